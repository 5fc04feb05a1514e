/*
 * Lists the user's folders as move targets and, depending on the intent extra tag, either returns
 * the chosen folder to its caller or moves an invoice into it. onCreate wires the views and
 * adapter first, then requests the folder list with the login token and fills the shared list in
 * the response callback, and finally sets up the add button. With tag 1, tapping a folder ends the
 * screen with result code 200; with tag 2, a tap only records folderId and the add button sends
 * the move request. A successful move posts MoveFilesBean over EventBus and closes the screen.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.MoveFolderAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.AddFolderBean;
import com.minovik.invoice.bean.MoveFilesBean;
import com.minovik.invoice.bean.MoveFolderListBean;
import com.minovik.invoice.model.base.BaseActivity;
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

public class FolderListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRlv;
    /**
     * Handed to the adapter and refilled in place, never reassigned, so the adapter and the item
     * clicks read the same entries.
     */
    private List<MoveFolderListBean.ResultBean> list = new ArrayList<>();
    private static final String TAG = "FolderListActivity";
    private MoveFolderAdapter adapter;
    private Context mContext;
    private String id;
    private String token;
    private Button mAddFolder;
    private int tag;
    /**
     * Id of the last tapped folder. It is null until an item is tapped and is overwritten on each
     * tap, so with tag 2 the move uses the most recent choice.
     */
    private String folderId;
    private ImageView mNotRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);

        mContext = this;

        // token stays null when the user is not logged in, and that null is passed to both
        // requests.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }

        id = getIntent().getStringExtra("id");
        tag = getIntent().getIntExtra("tag", 0);
        Log.e(TAG, " -移动的发票-id------------ " + id);
        Log.e(TAG, " --tag------------ " + tag);

        // initView must run first because the list callback writes to adapter, mRlv and
        // mNotRecord, and getData uses mAddFolder.
        initView();
        initData(token);

        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only tag 1 and tag 2 change the add button. Tag 1 hides it; tag 2 shows it and makes it move
     * invoice id into folderId, which is read at click time rather than when the listener is set.
     */
    private void getData() {
        if (tag == 1) {
            //正常显示
            mAddFolder.setVisibility(View.GONE);
        }
        if (tag == 2) {
            mAddFolder.setVisibility(View.VISIBLE);
            mAddFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFolder(id, folderId);
                    Log.e(TAG, " --id---移动--------- " + id);
                    Log.e(TAG, " --folderId---移动--------- " + folderId);
                }
            });
        }
    }

    private void initData(String token) {
        // Gson converts the JSON body into MoveFolderListBean. The call is enqueued, so onResponse
        // runs later on Retrofit's callback executor, which on Android is the main thread; that
        // lets it update views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.example/folder/")
                .build();

        MyApi api = retrofit.create(MyApi.class);
        Call<MoveFolderListBean> call = api.getMoveList(token);
        call.enqueue(new Callback<MoveFolderListBean>() {
            @Override
            public void onResponse(Call<MoveFolderListBean> call, Response<MoveFolderListBean> response) {
                // A missing body, as for a non-2xx response, or a null result leaves the views as
                // they are.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "请选择你要移动的发票---------" + response.body().toString());

                if (response.body().getResult() == null) {
                    return;
                }

                if (list != null) {
                    mNotRecord.setVisibility(View.GONE);
                    mRlv.setVisibility(View.VISIBLE);

                    // Clearing before addAll makes each response replace the entries; for example,
                    // a response with 3 folders leaves exactly 3 rows.
                    list.clear();
                    list.addAll(response.body().getResult());
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                } else {
                    mNotRecord.setVisibility(View.VISIBLE);
                    mRlv.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the list and views unchanged.
            @Override
            public void onFailure(Call<MoveFolderListBean> call, Throwable t) {
            }
        });
    }

    private void initView() {

        findViewById(R.id.rl_back).setOnClickListener(this);

        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(R.string.move_to);

        mRlv = findViewById(R.id.rlv);
        mAddFolder = findViewById(R.id.add_folder);
        mNotRecord = findViewById(R.id.notrecord);

        adapter = new MoveFolderAdapter(FolderListActivity.this, list);
        mRlv.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FolderListActivity.this);
        mRlv.setLayoutManager(linearLayoutManager);

        // The listeners depend on tag, read in onCreate before initView; any tag other than 1 or 2
        // sets no item listener here.
        if (tag == 1) {
            adapter.setOnItemClick(new MoveFolderAdapter.OnClick() {
                @Override
                public void onClick(int position) {
                    folderId = list.get(position).getId();
                    Intent intent = new Intent(FolderListActivity.this, InvoiceInfoActivity.class);
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("folderId", folderId);
                    // The caller receives result code 200 with title and folderId, and finish
                    // returns it at once.
                    setResult(200, intent);
                    finish();
                }
            });
        }

        if (tag == 2) {
            adapter.setOnItemClick(new MoveFolderAdapter.OnClick() {
                @Override
                public void onClick(int position) {
                    folderId = list.get(position).getId();
                    Log.e(TAG, " --folderId---选择的发票夹id--------- " + folderId);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * id is the invoice being moved and folderID the target; this request uses a different base
     * path from the list request.
     */
    private void addFolder(String id, String folderID) {
        Log.i(TAG, " --id--移动发票---------- " + id);
        Log.i(TAG, " --folderId--移动发票夹---------- " + folderID);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.example/bill/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<AddFolderBean> call = api.addFolder(id, folderID, token);

        call.enqueue(new retrofit2.Callback<AddFolderBean>() {
            @Override
            public void onResponse(Call<AddFolderBean> call, Response<AddFolderBean> response) {

                if (response.body() != null) {
                    Log.e(TAG, "移动发票夹------ " + response.body().toString());
                    int code = response.body().getCode();
                    String msg = response.body().getMsg();

                    Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();

                    // The server message is shown for every body. Only code 0 counts as success:
                    // it posts MoveFilesBean, so FolderInfoActivity closes too, and then finishes
                    // this screen.
                    if (code == 0) {
                        EventBus.getDefault().post(new MoveFilesBean());
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<AddFolderBean> call, Throwable t) {

                // Network or conversion errors show the exception message and keep the screen open
                // for another try.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
