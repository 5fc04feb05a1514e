/*
 * Shows the user's invoice folders in a RecyclerView and lets the user hide or show single folders
 * and save a new order. onCreate builds the view and the adapter around the shared list field,
 * then getAllFolder fills that same list from MyApi.sortListFolder. Tapping sort switches the
 * header, sets the adapter's edit mode to 0 and attaches an ItemTouchHelper driven by
 * MyItemTouchCallback. Tapping complete sets mode 1, joins the folder ids in the order the list
 * then holds, and sends them through MyApi.sortFolder. Both hideFolder and saveFolderList post an
 * InvoiceSuccessBean on the EventBus when the server answers with code 0.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.SetFolderAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.HideInvoiceBean;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.bean.SortBean;
import com.minovik.invoice.bean.SortFolderListBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.MyItemTouchCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SetFolderActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private static final String TAG = SetFolderActivity.class.getSimpleName();
    private TextView mSort;
    private TextView mComplete;
    private RecyclerView mRlv;
    private SetFolderAdapter adapter;
    /**
     * The adapter receives this object in its constructor and again through setList, and the row
     * handlers look up items in it by adapter position. The two must therefore hold the same rows
     * in the same order, or a tap would act on the wrong folder.
     */
    private List<SortFolderListBean.ResultBean> list = new ArrayList<>();
    private String token;
    /**
     * Working values for the id string that onClick builds. If the list is empty the loop never
     * runs, so folderId keeps its previous value: "" on the first save, or the last saved string
     * after that.
     */
    private String mulId = "";
    private String id = "";
    private String folderId = "";
    private int state;
    /**
     * Created on the first sort tap and then kept. Later taps build a new MyItemTouchCallback, but
     * the helper still uses the first one, and attaching it again to the same RecyclerView does
     * nothing.
     */
    private ItemTouchHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_folder);
        mContext = this;
        // Stays null if the user is not logged in, and is then sent as is with every folder
        // request.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
        // initView has to run first, because the response handler calls adapter.setList and would
        // need the adapter to exist by the time the reply arrives.
        getAllFolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getAllFolder() {
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                        baseUrl("https://api.invoice.example/folder/").build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<SortFolderListBean> call = myApi.sortListFolder(token);
        call.enqueue(new Callback<SortFolderListBean>() {
            @Override
            public void onResponse(Call<SortFolderListBean> call, Response<SortFolderListBean> response) {
                if (response.body() != null) {
                    Log.i(TAG, "排序发票夹列表---------- " + response.body().toString());
                    List<SortFolderListBean.ResultBean> result = response.body().getResult();
                    // A missing or empty result leaves the rows already on screen untouched rather
                    // than clearing them.
                    if (result != null && result.size() > 0) {
                        if (list != null && list.size() > 0) {
                            // Clearing before addAll makes a repeated load replace the rows
                            // instead of appending duplicates after them.
                            list.clear();
                        }
                        list.addAll(result);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<SortFolderListBean> call, Throwable t) {

            }
        });
    }

    private void initView() {
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mSort = findViewById(R.id.sort);
        mSort.setOnClickListener(this);
        mRlv = findViewById(R.id.rlv);
        mComplete = findViewById(R.id.complete);
        mComplete.setOnClickListener(this);

        // The adapter is built around the same list instance that getAllFolder fills later, so at
        // this point it starts with no rows.
        adapter = new SetFolderAdapter(mContext, list);
        mRlv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRlv.setLayoutManager(layoutManager);

        adapter.setOnItem(new SetFolderAdapter.OnItem() {
            @Override
            public void onItem(int position) {
                // onItem sends state "1" and onClick sends "0" to isHideInvoice, and the row's hide
                // flag follows, so the row keeps its icon when redrawn. The field keeps whichever
                // value was sent last.
                state = 1;
                // The row's flag changes locally before the request is sent. hideFolder only
                // reports the server's reply through a toast and the EventBus.
                list.get(position).setHide(state + "");
                String id = list.get(position).getId();
                hideFolder(id, state + "");
            }
        });

        adapter.setOnClick(new SetFolderAdapter.OnClick() {
            @Override
            public void onClick(int position) {
                // Same steps as onItem, but with state 0.
                state = 0;
                list.get(position).setHide(state + "");
                String id = list.get(position).getId();
                hideFolder(id, state + "");
            }
        });
    }

    private void hideFolder(String id, String state) {
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl("https://api.invoice.example/folder/").build();
        MyApi myApi = retrofit.create(MyApi.class);
        // state reaches the server as text, "1" or "0", made from the int field by string
        // concatenation.
        Call<HideInvoiceBean> call = myApi.isHideInvoice(id, state, token);
        call.enqueue(new Callback<HideInvoiceBean>() {
            @Override
            public void onResponse(Call<HideInvoiceBean> call, Response<HideInvoiceBean> response) {
                if (response.body() != null) {
                    Log.e(TAG, "隐藏发票夹---------- " + response.body().toString());
                    int code = response.body().getCode();
                    String msg = response.body().getMsg();
                    // The toast shows for every code. Appending "" turns a null msg into the text
                    // "null" before it is passed to makeText.
                    Toast.makeText(mContext, msg + "", Toast.LENGTH_SHORT).show();
                    // Only code 0 posts InvoiceSuccessBean. The screen stays open either way.
                    if (code == 0) {
                        EventBus.getDefault().post(new InvoiceSuccessBean());
                    }
                }
            }

            @Override
            public void onFailure(Call<HideInvoiceBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.sort:
                mComplete.setVisibility(View.VISIBLE);
                mSort.setVisibility(View.GONE);
                // Edit mode 0 belongs to sorting and 1 to the finished state. Their meaning is
                // decided inside SetFolderAdapter.
                adapter.setEditMode(0);
                ItemTouchHelper.Callback callback = new MyItemTouchCallback(adapter);
                if (helper == null) helper = new ItemTouchHelper(callback);
                // The helper stays attached after complete is tapped, because onClick never
                // detaches it.
                helper.attachToRecyclerView(mRlv);
                break;
            case R.id.complete:
                mSort.setVisibility(View.VISIBLE);
                mComplete.setVisibility(View.GONE);
                adapter.setEditMode(1);
                // Rebuild the comma-separated id list from the current order
                mulId = "";
                // For ids "12", "7" and "30", mulId grows to "12,7,30,". On each pass folderId
                // takes mulId without its trailing comma, so it ends as "12,7,30". With one folder
                // "12", the result is "12".
                for (SortFolderListBean.ResultBean bean : list) {
                    id = bean.getId();
                    mulId += id + ",";
                    folderId = mulId.substring(0, mulId.length() - 1).toString();
                }
                // Only the joined id order is sent. The list is not reloaded after saving.
                saveFolderList(folderId);
                break;

        }
    }

    private void saveFolderList(String folderId) {
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                baseUrl("https://api.invoice.example/folder/").build();
        MyApi myApi = retrofit.create(MyApi.class);
        // The whole order travels as one comma-separated string along with the token.
        Call<SortBean> call = myApi.sortFolder(folderId, token);
        call.enqueue(new Callback<SortBean>() {
            @Override
            public void onResponse(Call<SortBean> call, Response<SortBean> response) {
                if (response.body() != null) {
                    Log.e(TAG, "排序---------- " + response.body().toString());
                    int code = response.body().getCode();
                    String msg = response.body().getMsg();
                    Toast.makeText(mContext, msg + "", Toast.LENGTH_SHORT).show();
                    // Same success rule and event as hideFolder. Other codes only show the
                    // message.
                    if (code == 0) {
                        EventBus.getDefault().post(new InvoiceSuccessBean());
                    }
                }
            }

            @Override
            public void onFailure(Call<SortBean> call, Throwable t) {

            }
        });
    }
}
