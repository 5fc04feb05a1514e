/*
 * Shows the user's invoice folders in a list and lets the user pick one and ask the server to
 * export it by email. onCreateView inflates the layout and wires the views through initView. If
 * MyApplication reports a login, it loads the folders with initData; otherwise it shows the login
 * panel. EventBus subscribers reload the list with the stored token after login, delete, folder
 * change, move and photo events, and clear it on logout. The list field is shared with
 * ExportAdapter, so it is cleared and refilled in place. The adapter's item callback sets
 * folder_id, which the export button passes to exportFolder.
 */
package com.minovik.invoice.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.ExportAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.DeleteSuccessBean;
import com.minovik.invoice.bean.ExitLoginBean;
import com.minovik.invoice.bean.ExportEmailBean;
import com.minovik.invoice.bean.FolderListBean;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.bean.LoginSuccessBean;
import com.minovik.invoice.bean.MoveFilesBean;
import com.minovik.invoice.bean.PaifapiaoBean;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.ui.activity.EmailActivity;
import com.minovik.invoice.ui.activity.ExportMailboxActivity;
import com.minovik.invoice.ui.activity.LoginActivity;
import com.minovik.invoice.ui.activity.SetEmailActivity;
import com.minovik.invoice.ui.activity.VipMembersActivity;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the click listener for the four buttons wired in initView. The chosen folder and the
 * token stay in fields between callbacks.
 */
public class ExportFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ExportFragment";
    private TextView mChoose;
    private TextView mCancle;
    private Button mExport;
    private ExportAdapter adapter;
    /**
     * The same instance is handed to the adapter in initView and again through setList, so the
     * code empties and refills it instead of assigning a new list.
     */
    private List<FolderListBean.ResultBean> list;
    /**
     * Set from MyApplication on create and on login. The refresh subscribers pass it on unchanged,
     * so it stays null if neither set it in this fragment.
     */
    private String token;
    private LoadingDialog dialog;
    private Context mContext;
    /**
     * Holds the id of the folder last picked through the adapter's item callback, as text. The
     * export button sends it only when PublicUtil.isEmpty reports it non-empty.
     */
    private String folder_id;
    private LinearLayout ll_login;

    /**
     * 600 seconds is ten minutes for each of connect, read and write. Being static, this one
     * client serves the export calls of every instance of the fragment; initData does not pass it,
     * so folder list requests use Retrofit's default client.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(600, TimeUnit.SECONDS)
            .readTimeout(600, TimeUnit.SECONDS)
            .writeTimeout(600, TimeUnit.SECONDS)
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout parameters are not applied to
        // the root view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_export, null);
        // mContext must be set before initData runs, because initData reads the app version
        // through it.
        mContext = getActivity();
        // Registering here lets the subscribers below refresh the folder list after login, delete,
        // rename, move or photo events. It is unregistered in onDestroy, so a view made again for
        // the same fragment does not register it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dialog = new LoadingDialog(getActivity());
        // The list must exist before initView, since the adapter is built around this instance.
        list = new ArrayList<>();
        initView(view);
        // Only a logged-in user gets a folder request. Otherwise the list stays empty until
        // LoignSuccess runs.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
            initData(token);
        }else {
            ll_login.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Reads the login state from MyApplication rather than from the event, then reloads the
     * folders with the new token. If the user is still not logged in, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoignSuccess(LoginSuccessBean loginSuccess) {
        boolean islogin = MyApplication.isLogin();
        Log.e(TAG, "登录成功---islogin--- " + islogin);
        if (islogin) {
            token = MyApplication.getToken();
            Log.e(TAG, "登录成功---token--- ");
            initData(token);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitLoginSuccess(ExitLoginBean exitLoginBean) {
        Log.e(TAG, "退出登录------ ");
        // This clears the list the adapter shares and redraws it; the buttons are hidden so no
        // selection or export can start.
        if (list != null && list.size() > 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // This is the same panel that initData hides once folders arrive.
        ll_login.setVisibility(View.VISIBLE);
        mChoose.setVisibility(View.GONE);
        mCancle.setVisibility(View.GONE);
        mExport.setVisibility(View.GONE);

    }

    /**
     * The delete, folder change, move and photo subscribers all reload the whole list with the
     * stored token; none of them reads its event object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteSuccess(DeleteSuccessBean deleteSuccessBean) {
        Log.e(TAG, "删除发票或者发票夹------ ");
        initData(token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InvoiceSuccess(InvoiceSuccessBean invoiceSuccessBean) {
        Log.e(TAG, "添加发票夹、更改发票夹名称------ ");
        initData(token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MoveFiles(MoveFilesBean moveFilesBean) {
        Log.e(TAG, "---主界面-导出----移动文件成功----token-- ");
        initData(token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Paifapiao(PaifapiaoBean paifapiaoBean) {
        Log.e(TAG, "--主界面-导出-----拍发票成功----token-- ");
        initData(token);
    }


    /**
     * The RecyclerView stays local because every later update goes through the adapter.
     */
    private void initView(View view) {
        mChoose = view.findViewById(R.id.choose);
        mCancle = view.findViewById(R.id.cancle);
        RecyclerView rlv = view.findViewById(R.id.rlv);
        mExport = view.findViewById(R.id.export);
        ll_login = view.findViewById(R.id.ll_login);
        TextView mLogin = view.findViewById(R.id.bt_login);
        mCancle.setOnClickListener(this);
        mChoose.setOnClickListener(this);
        mExport.setOnClickListener(this);
        mLogin.setOnClickListener(this);

        adapter = new ExportAdapter(getActivity(), list);
        rlv.setAdapter(adapter);
        rlv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The row action saves the folder's id, title and invite code in the UserInfor preferences
        // before the count check, so they are stored even for an empty folder.
        adapter.setOnClick(new ExportAdapter.OnClick() {
            @Override
            public void onClick(int position) {

                int id = list.get(position).getId();
                String title = list.get(position).getTitle();
                String invitecode = list.get(position).getInvitecode();
                int number = list.get(position).getNumber();
                SharedPrefUtil sp = new SharedPrefUtil(getActivity(), "UserInfor");
                sp.putString("folderid", String.valueOf(id));
                sp.putString("folder_title",title);
                sp.putString("invitecode",invitecode);
                sp.commit();

                // A folder with number 5 opens ExportMailboxActivity with tag 2; a folder with 0
                // only shows a toast. The invite code is sent under the key invoicecode.
                if (number>0) {

                    Intent intent = new Intent(getActivity(), ExportMailboxActivity.class);
                    intent.putExtra("tag", 2);                   //2 从导出Fragment跳转  来源于发票夹
                    intent.putExtra("id", String.valueOf(id));
                    intent.putExtra("title",title);
                    intent.putExtra("invoicecode",invitecode);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "此发票夹没有发票", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Selecting a row only records its folder id as a string for the export button. The
        // position indexes the shared list, so it must match what the adapter draws.
        adapter.setOnItemClick(new ExportAdapter.OnItemClick() {
            @Override
            public void onItem(int position) {
                int id = list.get(position).getId();
                folder_id = String.valueOf(id);
                Log.e(TAG,"folder_id--选择发票夹id---- " + folder_id);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // choose and cancel switch between a normal state (choose shown, edit mode 0) and a
        // selection state (export and cancel shown, edit mode 1).
        switch (v.getId()) {
            case R.id.cancle:
                mExport.setVisibility(View.GONE);
                mCancle.setVisibility(View.GONE);
                mChoose.setVisibility(View.VISIBLE);
                adapter.setEditMode(0);
                break;
            case R.id.bt_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.choose:
                mExport.setVisibility(View.VISIBLE);
                mCancle.setVisibility(View.VISIBLE);
                mChoose.setVisibility(View.GONE);
                adapter.setEditMode(1);
                break;
            case R.id.export:
                Log.e(TAG,"folder_id--导出到邮箱---- " + folder_id);
                Log.e(TAG,"token--导出到邮箱---- ");
                // The export request sends type "1" with the chosen folder. With no folder chosen,
                // a toast asks the user to pick one.
                if (!PublicUtil.isEmpty(folder_id)) {
                    exportFolder("1", folder_id, token);
                } else {
                    Toast.makeText(getActivity(), "请选择要导出的文件夹！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds a new Retrofit instance on each call and requests the folder list with the token and
     * the app version from PublicUtil. On Android, Retrofit runs the callback on the main thread,
     * which lets it update views directly.
     */
    private void initData(String token) {
        String version = PublicUtil.getVersion(mContext);
        Log.e(TAG,"version -导出--------- " + version);
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice-api.example/folder/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<FolderListBean> call = myApi.getFolderList(token,version);
        call.enqueue(new Callback<FolderListBean>() {
            @Override
            public void onResponse(Call<FolderListBean> call, Response<FolderListBean> response) {
                // A null body, as for a non-2xx reply, leaves the current list and views
                // unchanged.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "导出我的发票夹列表---------- " + response.body().toString());
                // Only code 0 changes the UI. An empty result empties the list, shows the login
                // panel and hides "choose".
                if (response.body().getCode() == 0) {
                    List<FolderListBean.ResultBean> result = response.body().getResult();
                    if (result != null && result.size()>0) {
                        ll_login.setVisibility(View.GONE);
                        mChoose.setVisibility(View.VISIBLE);
                        // Clearing before addAll keeps old rows from repeating. For example, 3
                        // shown rows and 4 returned leave 4 rows, not 7.
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                        list.addAll(response.body().getResult());
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }else {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        ll_login.setVisibility(View.VISIBLE);
                        mChoose.setVisibility(View.GONE);
                    }
                }
            }

            // A network failure leaves the list with its last contents and shows nothing.
            @Override
            public void onFailure(Call<FolderListBean> call, Throwable t) {

            }
        });

    }

    /**
     * Sends the type and folder id as a map, along with the token, through a Retrofit instance
     * that uses the long-timeout client. It then acts on the reply code.
     */
    private void exportFolder(String type, String id, String token) {
        // Both callbacks below dismiss this dialog, so it is closed on success, on failure and on
        // a missing body; once the fragment has left its activity they do nothing.
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice-api.example/export/")
                .client(client)
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("folderid", id);
        Call<ExportEmailBean> call = myApi.exportEmail(map, token);
        call.enqueue(new Callback<ExportEmailBean>() {
            @Override
            public void onResponse(Call<ExportEmailBean> call, Response<ExportEmailBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "导出到邮箱失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "导出到邮箱 ---------- " + response.body());
                // Code 0 shows the server message and opens EmailActivity with tag 0, the folder
                // id, and the result's excel, jin, exceljh, excelxx, compress and pdfplace values
                // as extras.
                if (response.body().getCode() == 0) {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), EmailActivity.class);
                    intent.putExtra("tag", 0);
                    intent.putExtra("id", id);
                    intent.putExtra("excel", response.body().getResult().getExcel());
                    intent.putExtra("jin", response.body().getResult().getJin());
                    intent.putExtra("exceljh", response.body().getResult().getExceljh());
                    intent.putExtra("excelxx", response.body().getResult().getExcelxx());
                    intent.putExtra("compress", response.body().getResult().getCompress());
                    intent.putExtra("pdfplace", response.body().getResult().getPdfplace());
                    intent.putExtra("folderType", "folderType");
                    startActivity(intent);

                }
                else {
                    // Any other code shows the server's message. One particular message text also
                    // opens SetEmailActivity.
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    if (response.body().getMsg().equals("请先绑定邮箱")){
                        Intent intent = new Intent(getActivity(), SetEmailActivity.class);
                        startActivity(intent);
                    }
                }
                // This check sits after the if/else. So a code 3 reply first shows the server
                // message from the else branch, then a second toast, then opens
                // VipMembersActivity.
                if (response.body().getCode() == 3) {
                    Toast.makeText(getActivity(), "享受vip功能！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), VipMembersActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<ExportEmailBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // The failure's message is shown as a toast before the dialog closes.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Pairs with the registration in onCreateView. After this, none of the subscribers here
     * receives events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
