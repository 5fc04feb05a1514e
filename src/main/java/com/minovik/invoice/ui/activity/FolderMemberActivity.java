/*
 * Shows the members of one invoice folder, deletes a member when a row's item callback fires, and
 * shares an invite link for the folder. onCreate wires the views first, then initData reads the
 * folderid, invoicecode and title extras and calls getMemberList. The list field is the same
 * instance the adapter holds, so getMemberList refills it in place and deleteMember calls
 * getMemberList again after a successful delete. A folderid of "0" hides mLt and makes the invite
 * button show a toast instead of sharing.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minovik.invoice.R;
import com.minovik.invoice.adapter.FolderMemberAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.DeleteMemberBean;
import com.minovik.invoice.bean.FolderMemberListBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.SlideRecyclerView;
import com.minovik.invoice.model.utils.WxShareUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 发票夹管理人员列表
 */
public class FolderMemberActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private static final String TAG=FolderMemberActivity.class.getSimpleName();
    /**
     * Passed to the adapter in initView and again through setList, so clearing and refilling it
     * changes what the adapter shows; item-click positions index into it.
     */
    private List<FolderMemberListBean.ResultBean> list=new ArrayList<>();
    /**
     * Stays null when no user is logged in, and is then sent as null in every request below.
     */
    private String token;
    private String folderid;
    private String invoicecode;
    private FolderMemberAdapter adapter;
    private TextView mTitle;
    private TextView mInvitecode;
    private LinearLayout mLt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_member);
        mContext=this;
        // The token is read once here, so a login that happens while this screen is open is not
        // picked up.
        if(MyApplication.isLogin()){
           token= MyApplication.getToken();
        }
        // initView must come first: initData writes to mLt, mTitle and mInvitecode, and the
        // member-list callback uses adapter, all of which initView assigns.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        folderid = intent.getStringExtra("folderid");
        invoicecode = intent.getStringExtra("invoicecode");
        String foldername = intent.getStringExtra("title");
        // The folderid extra must be present, since equals is called on it; "0" is the same id
        // that onClick refuses to share.
        if(folderid.equals("0")){
            mLt.setVisibility(View.GONE);
        }
        mTitle.setText(foldername);
        mInvitecode.setText(invoicecode);
        getMemberList(folderid);
    }

    //发票夹人员列表
    private void getMemberList(String folderid) {
        Log.i(TAG,"发票夹管理人员列表----folderid-- "+folderid);
        // A new Retrofit client is built for each request; the Gson converter turns the response
        // body into FolderMemberListBean.
        Retrofit retrofit=new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://invoice-app.example/folder/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<FolderMemberListBean>call=api.getFolderMemberList(folderid,token);
        call.enqueue(new Callback<FolderMemberListBean>() {
            @Override
            public void onResponse(Call<FolderMemberListBean> call, Response<FolderMemberListBean> response) {
                Log.i(TAG,"发票夹管理人员列表------ "+String.valueOf(response.body()));
                // A null body or null result returns early and keeps the rows already shown, while
                // a non-null empty result clears the list.
                if(response.body()==null||response.body().getResult()==null){
                    return;
                }
                if(list!=null){
                    // Clearing before addAll replaces the rows instead of appending; for example,
                    // 3 old members and 2 returned leave exactly 2.
                    list.clear();
                }
                list.addAll(response.body().getResult());
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            // A failed request does nothing, so the current list stays on screen.
            @Override
            public void onFailure(Call<FolderMemberListBean> call, Throwable t) {

            }
        });
    }

    private void initView() {
        RelativeLayout rlBack= this.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        SlideRecyclerView rlv= findViewById(R.id.rlv);
        Button invite_member= findViewById(R.id.invite_member);
        invite_member.setOnClickListener(this);
        adapter = new FolderMemberAdapter(mContext,list);
        rlv.setAdapter(adapter);
        rlv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemClick(new FolderMemberAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // The member id is taken from list at the clicked position, so list must match the
                // adapter's rows when this runs.
                deleteMember(list.get(position).getId(), folderid);
            }
        });
        mTitle= findViewById(R.id.title);
        mInvitecode= findViewById(R.id.invitecode);
        mLt= findViewById(R.id.lt);
    }

    //删除发票夹成员
    private void deleteMember(String id, String folderid) {
        Log.e(TAG," --id---删除发票夹成员--------- "+id );
        Log.e(TAG," --folderid---删除发票夹成员--------- "+folderid );
        Retrofit retrofit=new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://invoice-app.example/folder/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        // The folder id goes first and the member id second, in the order MyApi.deleteMember takes
        // them.
        Call<DeleteMemberBean>call=api.deleteMember(folderid,id,token);
        call.enqueue(new Callback<DeleteMemberBean>() {
            @Override
            public void onResponse(Call<DeleteMemberBean> call, Response<DeleteMemberBean> response) {
                if(response.body()==null){
                    return;
                }
                Log.e(TAG,"删除发票夹成员------- "+response.body().toString());
                // Both outcomes toast the server's msg; only code 0 reloads the member list so the
                // removed member disappears.
                if(response.body().getCode()==0){
                    Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    getMemberList(folderid);
                }else {
                    Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<DeleteMemberBean> call, Throwable t) {

            }
        });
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.invite_member:
                // The default folder id "0" cannot be shared, as the toast says.
                if(folderid.equals("0")){
                    Toast.makeText(this,"无法分享默认文件夹！",Toast.LENGTH_SHORT).show();
                }else {
                    // Glide loads the app icon as a Bitmap to use as the share thumbnail, so
                    // sharing starts only after the load finishes.
                    Glide.with(this)
                                .asBitmap()
                                .load(R.mipmap.tubiao)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // The shared link carries invoicecode as its incode query
                                        // parameter.
                                        WxShareUtils.shareWeb(mContext, "YOUR_WECHAT_APP_ID", "http://invoice-app.example/index/foldergx?incode="+invoicecode,
                                                "发票全能王", "网页描述", resource);
                                    }
                                                @Override
                                         public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // If the icon fails to load, the same link is shared with
                                        // a null thumbnail, so the share still happens.
                                        WxShareUtils.shareWeb(mContext, "YOUR_WECHAT_APP_ID", "http://invoice-app.example/index/foldergx?incode="+invoicecode,
                                                "发票全能王", "网页描述", null);
                                    }
                            });
                }
                break;
             }
    }

}
