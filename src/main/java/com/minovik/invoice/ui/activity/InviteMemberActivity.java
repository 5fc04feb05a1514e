/*
 * Lets a logged-in user join an invoice folder by typing an invite code. The ok button sends the
 * code through inviteMember only when PublicUtil.isEmpty rejects it as empty; otherwise it shows a
 * prompt toast. The server's msg is always toasted. On code 0 an InvoiceSuccessBean is posted on
 * the default EventBus for subscribers, and this screen stays open.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.InviteMemberBean;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 输入邀请码添加成员
 */
public class InviteMemberActivity extends BaseActivity implements View.OnClickListener {

    private EditText mRtInvitecode;
    private Context mContext;
    private static final String TAG=InviteMemberActivity.class.getSimpleName();
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        mContext=this;
        // token stays null when no user is logged in and is then sent as null.
        if(MyApplication.isLogin()){
            token=MyApplication.getToken();
        }
        initView();
    }

    private void initView() {
        RelativeLayout rlBack= this.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.tv_titile_name)).setText(R.string.enter_invitationcode);
        mRtInvitecode = this.findViewById(R.id.rt_invitecode);
        this.findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ok:
                String incode = mRtInvitecode.getText().toString();//邀请码
                // The emptiness test is left to PublicUtil.isEmpty, so which inputs count as empty
                // depends on that helper.
                if(!PublicUtil.isEmpty(incode)){
                    //请求接口
                    inviteMember(incode);
                }else {
                    Toast.makeText(mContext, R.string.please_enter_invitationcode , Toast.LENGTH_SHORT).show();
                }
                break;
        }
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

    //加入发票夹
    private void inviteMember(String incode) {
        Log.e(TAG,"incode -------------"+incode);
        // A new client is built per request against the folder service base URL, with Gson
        // converting the reply into InviteMemberBean.
        Retrofit retrofit=new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice-app.example/folder/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<InviteMemberBean>call=api.inviteMember(incode,token);
        call.enqueue(new Callback<InviteMemberBean>() {
            @Override
            public void onResponse(Call<InviteMemberBean> call, Response<InviteMemberBean> response) {
                // A null body ends the callback silently, with no toast.
                if(response.body()==null){
                    return;
                }
                Log.e(TAG,"邀请码添加成员 -------------"+ response.body().toString());
                int code = response.body().getCode();
                String msg = response.body().getMsg();
                Log.e(TAG,"msg -------------"+msg);
                // Prefixing an empty string turns msg into a String even when it is null, which is
                // then shown as "null".
                Toast.makeText(mContext, ""+msg, Toast.LENGTH_SHORT).show();
                // Only code 0 posts the success event; other codes show just the server's message.
                if(code==0){
                    EventBus.getDefault().post(new InvoiceSuccessBean());
                }
            }

            // Network failures produce no toast or event.
            @Override
            public void onFailure(Call<InviteMemberBean> call, Throwable t) {

            }
        });

    }
}
