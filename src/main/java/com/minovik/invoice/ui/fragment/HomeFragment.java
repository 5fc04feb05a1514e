/*
 * Runs the home screen: a banner carousel, a label showing the user's nickname or phone, a row of
 * shortcut buttons, and a swipe-menu list of invoice folders. Login state is read from
 * MyApplication when the view is created and re-read when EventBus login or logout events arrive.
 * Any event that changes folders leads to initData, which refetches the list with the cached token
 * and refills the list that the adapter renders. Rename and delete each open a dialog and then
 * make a Retrofit call, and a rename that succeeds reaches the reload through this fragment's own
 * InvoiceSuccess subscriber.
 */
package com.minovik.invoice.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.minovik.invoice.R;
import com.minovik.invoice.adapter.FolderListAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.BannerBean;
import com.minovik.invoice.bean.DeleteFolderBean;
import com.minovik.invoice.bean.DeleteSuccessBean;
import com.minovik.invoice.bean.ExitLoginBean;
import com.minovik.invoice.bean.FolderListBean;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.bean.LoginSuccessBean;
import com.minovik.invoice.bean.MoveFilesBean;
import com.minovik.invoice.bean.NicenameBean;
import com.minovik.invoice.bean.PaifapiaoBean;
import com.minovik.invoice.bean.UpdateFolderNameBean;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.model.utils.SlideRecyclerView;
import com.minovik.invoice.ui.activity.BannerInfoActivity;
import com.minovik.invoice.ui.activity.ElectronicInvoiceSortActivity;
import com.minovik.invoice.ui.activity.FolderInfoActivity;
import com.minovik.invoice.ui.activity.InviteMemberActivity;
import com.minovik.invoice.ui.activity.InvoiceCheckActivity;
import com.minovik.invoice.ui.activity.InvoiceFolderActivity;
import com.minovik.invoice.ui.activity.LoginActivity;
import com.minovik.invoice.ui.activity.ScanActivity;
import com.minovik.invoice.ui.activity.SearchActivity;
import com.minovik.invoice.ui.activity.TakeInvoiceActivity;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * The same instance is handed to the adapter and later to setList, and it is only changed in
     * place, so adapter positions always index straight into it.
     */
    private List<FolderListBean.ResultBean> list = new ArrayList<>();
    /**
     * Photo paths fed to the Banner, filled in the same order as bannersList so a banner click
     * index finds its entry there.
     */
    private List<String> banners = new ArrayList<>();
    private List<BannerBean.ResultBean> bannersList = new ArrayList<>();
    private Banner mBanner;
    private SlideRecyclerView mRlv;
    private FolderListAdapter adapter;
    private TextView mUser;
    /**
     * Holds the rename dialog so its OK and cancel listeners can dismiss it; each call to
     * initAlerDialog replaces it.
     */
    private AlertDialog dialog;
    /**
     * Snapshot of MyApplication.isLogin(), taken at view creation and on login or logout events;
     * every shortcut in onClick checks it.
     */
    private boolean islogin;
    /**
     * Cached at login and reused by the folder list, rename and delete requests, including reloads
     * triggered by events.
     */
    private String token;
    private Context mContext;
    /**
     * Shown by rename and delete, and dismissed in their callbacks and in initData's callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home,null);
        mContext = getActivity();
        loadingDialog = new LoadingDialog(mContext);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events posted from other screens.
        EventBus.getDefault().register(this);
        // Runs before the login branch because that branch writes to mUser, which initView
        // assigns.
        initView(view);
        islogin = MyApplication.isLogin();
        if (islogin){
            token = MyApplication.getToken();
            SharedPrefUtil util = new SharedPrefUtil(mContext, "UserInfor");
            String nickname = util.getString("user_nickname",null);
            String phone = util.getString("user_phone",null);
            Log.i(TAG, "nickname ---------- " + nickname);
            Log.i(TAG, "phone ---------- " + phone);
            // Falls back to the phone number when the stored nickname is empty, e.g. nickname ""
            // with a saved phone shows the phone.
            if (!PublicUtil.isEmpty(nickname)){
                mUser.setText(nickname);
            }else {
                mUser.setText(phone);
            }
            initData(token);
        }
        // The banner loads whether or not the user is logged in.
        initBanner();
        return view;
    }

    private void initView(View view) {
        ImageView search = view.findViewById(R.id.et_seach);
        ImageView add = view.findViewById(R.id.add);
        LinearLayout take = view.findViewById(R.id.take);
        LinearLayout electronic = view.findViewById(R.id.electronic);
        LinearLayout scan = view.findViewById(R.id.scan);
        LinearLayout check = view.findViewById(R.id.check);
        ImageView code = view.findViewById(R.id.code);
        mUser = view.findViewById(R.id.user);
        search.setOnClickListener(this);
        add.setOnClickListener(this);
        take.setOnClickListener(this);
        electronic.setOnClickListener(this);
        scan.setOnClickListener(this);
        check.setOnClickListener(this);
        code.setOnClickListener(this);
        mUser.setOnClickListener(this);
        mBanner = view.findViewById(R.id.banner);
        mRlv = view.findViewById(R.id.rlv);
        adapter = new FolderListAdapter(getActivity(),list);
        mRlv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRlv.setLayoutManager(manager);
        // Tapping the delete action of a row asks for confirmation before deleting the folder at
        // position i.
        adapter.setOnItemClick(new FolderListAdapter.OnItemClick() {

            @Override
            public void onClick(int i) {
                initDialog(i);
            }
        });
        adapter.setOnClick(new FolderListAdapter.OnClick() {
            @Override
            public void onClick(int i) {
                // Saves the chosen folder's id, title and invite code under "UserInfor" and also
                // passes them as extras with tag 3; commit is called before the activity starts.
                int id = list.get(i).getId();
                String name = list.get(i).getTitle();
                String code = list.get(i).getInvitecode();
                SharedPrefUtil util = new SharedPrefUtil(mContext, "UserInfor");
                util.putString("folderid",String.valueOf(id));
                util.putString("folder_title",name);
                util.putString("invitecode",code);
                util.commit();
                Intent intent = new Intent(getActivity(), FolderInfoActivity.class);
                intent.putExtra("tag",3);
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("title",name);
                intent.putExtra("invoicecode",code);
                startActivity(intent);
            }
        });
        // The rename action passes the folder id as a String (the int joined with "") and the
        // row's TextView.
        adapter.setOnItem(new FolderListAdapter.OnItem() {
            @Override
            public void onItem(int i, TextView editname) {
                initAlerDialog(list.get(i).getId()+"",editname);
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // The index i is a position in bannersList; an empty photourl means there is no
                // detail page, so the click is ignored.
                String photourl = bannersList.get(i).getPhotourl();
                if (PublicUtil.isEmpty(photourl))
                    return;
                Intent intent = new Intent(getActivity(),BannerInfoActivity.class);
                intent.putExtra("url",photourl);
                startActivity(intent);
            }
        });
    }

    /**
     * Re-reads the login state and, when logged in, caches the token, reloads the folder list and
     * refreshes the name label from "UserInfor".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoignSuccess(LoginSuccessBean loginSuccessBean){
        islogin = MyApplication.isLogin();
        Log.e(TAG, "登录成功-------------islogin--- "+islogin);
        if (islogin){
            token = MyApplication.getToken();
            initData(token);
            SharedPrefUtil util = new SharedPrefUtil(mContext, "UserInfor");
            String nickname = util.getString("user_nickname",null);
            String phone = util.getString("user_phone",null);
            Log.e(TAG, "登录成功------nickname ---------- " + nickname);
            Log.e(TAG, "登录成功------phone ---------- " + phone);
            if (!PublicUtil.isEmpty(nickname)) {
                mUser.setText(nickname);
            } else {
                mUser.setText(phone);
            }
        }
    }

    /**
     * Clears the folder list and notifies the adapter so the rows disappear, and resets the label;
     * the token field keeps its old value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitLoginSuccess(ExitLoginBean exitLoginBean){
        islogin = MyApplication.isLogin();
        Log.e(TAG, "退出登录-------------islogin--- "+islogin);
        mUser.setText("未登录");
        if (list!=null&&list.size()>0)
            list.clear();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Nicename(NicenameBean nicenameBean){
        Log.i(TAG,"--修改个人信息昵称nickname----首页----------"+nicenameBean.getNickname());
        mUser.setText(nicenameBean.getNickname());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InvoiceSuccess(InvoiceSuccessBean invoiceSuccessBean){
        Log.e(TAG, "添加发票夹、更改发票夹名称------ ");
        initData(token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MoveFiles(MoveFilesBean moveFilesBean){
        Log.e(TAG, "--主界面-首页-----移动文件成功");
        initData(token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Paifapiao(PaifapiaoBean paifapiaoBean){
        Log.e(TAG, "--主界面-首页-----拍发票成功");
        initData(token);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_seach:
                if (islogin){
                    skipActivity(SearchActivity.class);
                }else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.add:
                if (islogin){
                    skipActivity(InvoiceFolderActivity.class);
                }else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.take:
                if (islogin){
                    skipActivity(TakeInvoiceActivity.class);
                }else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.electronic:
                if (islogin){
                    skipActivity(ElectronicInvoiceSortActivity.class);
                }else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.scan:
                if (islogin){
                    // Scan is the one shortcut that sends an extra, tag 2.
                    Intent intent1 = new Intent(getActivity(),ScanActivity.class);
                    intent1.putExtra("tag",2);
                    startActivity(intent1);
                }else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.check:
                if (islogin){
                    skipActivity(InvoiceCheckActivity.class);
                }else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.code:
                if (islogin){
                    skipActivity(InviteMemberActivity.class);
                }else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.user:
                if (!islogin){
                    skipActivity(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Requests the banner list once; the results are appended to banners and bannersList, then
     * Glide is set as the image loader and the carousel starts.
     */
    private void initBanner() {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.example/banner/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<BannerBean> call = myApi.getBanner();
        call.enqueue(new Callback<BannerBean>() {
            @Override
            public void onResponse(Call<BannerBean> call, Response<BannerBean> response) {
                // Skips the update when there is no body or the fragment is no longer attached to
                // an activity.
                if (response.body() == null || getActivity() == null)
                    return;
                Log.i(TAG,"benner列表------ "+String.valueOf(response.body()));
                List<BannerBean.ResultBean> result = response.body().getResult();
                // A null or empty result leaves the carousel unconfigured and not started.
                if (result!=null&&result.size()>0){
                    bannersList.addAll(result);
                    for (int i = 0; i < result.size(); i++) {
                        banners.add(result.get(i).getPhoto());
                    }
                    mBanner.setImages(banners);
                    mBanner.setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            Glide.with(context).load(path).into(imageView);
                        }
                    }).start();
                }
            }

            @Override
            public void onFailure(Call<BannerBean> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the folder list for this token and the app version, then swaps the response into
     * list in place.
     */
    private void initData(String token) {
        String version = PublicUtil.getVersion(mContext);
        Log.e(TAG, "version -首页--------- "+version);
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.example/folder/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<FolderListBean> call = myApi.getFolderList(token, version);
        call.enqueue(new Callback<FolderListBean>() {
            @Override
            public void onResponse(Call<FolderListBean> call, Response<FolderListBean> response) {
                // Dismisses any loading dialog that a rename or delete left open, before the body
                // check so it closes even on an empty body.
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
                if (response.body() == null)
                    return;
                Log.i(TAG,"首页我的发票夹列表 ---------- "+String.valueOf(response.body()));
                List<FolderListBean.ResultBean> result = response.body().getResult();
                // A null result keeps the current rows, while an empty result clears them: list is
                // cleared and nothing is added.
                if (result!=null){
                    if (list!=null&&list.size()>0){
                        list.clear();
                    }
                    list.addAll(result);
                    // Passes the same list instance the adapter already holds, then notifies it to
                    // redraw.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<FolderListBean> call, Throwable t) {
                // The failure toast needs an attached activity, so the callback returns early once
                // the fragment is detached.
                if (getActivity() == null)
                    return;
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
                Toast.makeText(getActivity(),"请求数据失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the rename dialog from layout_editname; OK sends the typed text to upDateFolderName
     * and closes, cancel just closes.
     */
    private void initAlerDialog(String id, TextView editname) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.layout_editname, null);
        builder.setView(view);
        dialog = builder.create();

        EditText mEtName = view.findViewById(R.id.et_name);
        TextView mOk = view.findViewById(R.id.ok);
        TextView mCancle = view.findViewById(R.id.cancle);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, with no trim or empty check.
                upDateFolderName(id, mEtName.getText().toString());
                dialog.dismiss();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void upDateFolderName(String id, String title) {
        // The loading dialog shown here is dismissed in either callback below.
        loadingDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.example/folder/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<UpdateFolderNameBean> call = myApi.updateFolderName(id,title,token);
        call.enqueue(new Callback<UpdateFolderNameBean>() {
            @Override
            public void onResponse(Call<UpdateFolderNameBean> call, Response<UpdateFolderNameBean> response) {
                if (getActivity() == null)
                    return;
                loadingDialog.dismiss();
                if (response.body() == null)
                    return;
                Log.i(TAG,"发票夹重命名------ "+String.valueOf(response.body()));
                // A code of 0 means success; the server's message is shown as a toast in every
                // case that has a body.
                if (response.body().getCode()==0){
                    // This fragment also handles this event in InvoiceSuccess, so success leads to
                    // a reload; closeMenu closes the open swipe menu.
                    EventBus.getDefault().post(new InvoiceSuccessBean());
                    mRlv.closeMenu();
                }
                Toast.makeText(getActivity(),response.body().getMsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UpdateFolderNameBean> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation dialog whose message warns that deleting a folder also deletes every record in
     * it; only the confirm button starts the delete.
     */
    private void initDialog(int position) {
        new AlertDialog.Builder(getActivity())
                .setMessage("删除发票夹会同时删除该发票夹内的所有记录")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The folder is looked up by position when confirm is pressed, not when
                        // the dialog opens.
                        deleteFolder(list.get(position).getId()+"",token);
                    }
                })
                .setNegativeButton("取消",null)
                .create()
                .show();
    }

    private void deleteFolder(String id, String token) {
        // The loading dialog is dismissed in both callbacks, after the attached check.
        loadingDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.example/folder/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<DeleteFolderBean> call = myApi.deleteFolder(id,token);
        call.enqueue(new Callback<DeleteFolderBean>() {
            @Override
            public void onResponse(Call<DeleteFolderBean> call, Response<DeleteFolderBean> response) {
                if (getActivity() == null)
                    return;
                loadingDialog.dismiss();
                if (response.body() == null)
                    return;
                Log.i(TAG,"删除发票夹 ---------- "+String.valueOf(response.body()));
                if (response.body().getCode()==0){
                    // DeleteSuccessBean is for other subscribers, since this fragment has no
                    // handler for it, so the list is reloaded here directly.
                    EventBus.getDefault().post(new DeleteSuccessBean());
                    mRlv.closeMenu();
                    initData(token);
                }
                Toast.makeText(getActivity(),response.body().getMsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DeleteFolderBean> call, Throwable t) {
                if (getActivity() == null)
                    return;
                loadingDialog.dismiss();
                Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView so this fragment gets no more events after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 实现跳转
    private void skipActivity(Class activityClass){
        // Starts the given activity with no extras, using the fragment's activity as the context.
        Intent intent = new Intent(getActivity(),activityClass);
        startActivity(intent);
    }
}
