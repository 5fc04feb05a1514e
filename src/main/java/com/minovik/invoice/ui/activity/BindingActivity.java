/*
 * Binds a phone number to the logged-in account. The user enters a phone number and taps the code
 * button, which requests an SMS code through getSupportPhone and starts a 60-second countdown on
 * the same button through handler. The OK button sends the phone, the code and the stored uid to
 * updateInfo with the token. On status 0 it posts ModifyBean, returns the phone to the caller as
 * the "phone" extra with RESULT_OK and closes.
 */
package com.minovik.invoice.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.PhoneCodeBean;
import com.minovik.invoice.bean.UpdatePersnalBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 绑定手机
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * The code-request button also shows the countdown seconds and is disabled while it runs.
     */
    private Button mPhoneCode;
    private EditText mPhone;
    private EditText mEtCode;
    private Button mOk;
    /**
     * Token and id stay null when not logged in; id is sent as the "uid" form field.
     */
    private String token;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        mContext = this;
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
            id = MyApplication.getId();
        }
        initView();
    }

    private void initView() {
        TextView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mPhone = findViewById(R.id.phone);
        mEtCode = findViewById(R.id.et_code);
        mPhoneCode = findViewById(R.id.phone_code);
        mPhoneCode.setOnClickListener(this);
        mOk = findViewById(R.id.ok);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.phone_code:
                getSmgCode();
                break;
            case R.id.ok:
                // Passes the raw field texts; the server response decides whether the binding
                // succeeds.
                postLogin(mPhone.getText().toString(), mEtCode.getText().toString());
                break;

        }
    }


    /*
     *
     * 绑定接口
     * */
    private void postLogin(String tv_phone, String et_yzcode) {
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.invoice-app.example/user/")
                .build()
                .create(MyApi.class);
        //表单提交
        Map<String, String> map = new HashMap<>();
        map.put("phone", tv_phone);//手机
        map.put("code", et_yzcode);//验证码
        map.put("uid", id);
        myApi.updateInfo(map, token).enqueue(new Callback<UpdatePersnalBean>() {
            @Override
            public void onResponse(Call<UpdatePersnalBean> call, Response<UpdatePersnalBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.i("kkkk", "updateInvoiceBean onResponse: " + response.body().toString());
                // Status 0 hands the bound phone back and closes the screen. Any other status keeps
                // it open. Both branches show the server's message.
                if (response.body().getStatus() == 0) {
                    Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ModifyBean());
                    // The caller receives the newly bound number under the "phone" extra.
                    setResult(RESULT_OK, new Intent().putExtra("phone", tv_phone));
                    finish();
                } else {
                    String msg = response.body().getMsg();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

            }

            // Failures are ignored: no message is shown and the screen stays open.
            @Override
            public void onFailure(Call<UpdatePersnalBean> call, Throwable t) {

            }
        });

    }

    /**
     * 验证码
     */

    private void getSupportPhone(String Phone) {
        MyApi myApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.invoice-app.example/user/")
                .build()
                .create(MyApi.class);
        myApi.getPhoneCode(Phone).enqueue(new Callback<PhoneCodeBean>() {
            @Override
            public void onResponse(Call<PhoneCodeBean> call, Response<PhoneCodeBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.i("kkkk", "phoneCodeBean onResponse: " + response.body().toString());
                // Code 0 and any other code both show the server's message, so the user sees the
                // same kind of feedback either way.
                if (response.body().getCode() == 0) {
                    Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    String msg = response.body().getMsg();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PhoneCodeBean> call, Throwable t) {
            }
        });

    }

    /**
     * Seconds left on the countdown; reset to 60 when it runs out so the next request starts
     * fresh.
     */
    int time = 60;
    // 验证码按钮倒计时，每秒更新一次
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the current value and then decrements it, so the button reads 60
            // down to 1; the tick that finds 0 restores the label and re-enables the button, about
            // 61 seconds after the tap.
            if (msg.what == 1) {
                if (time >= 1) {
                    mPhoneCode.setText("" + time);
                    time--;
                    mPhoneCode.setEnabled(false);
                    // Each tick schedules the next one a second later, which keeps the countdown
                    // going until time reaches 0.
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mPhoneCode.setText("获取验证码");
                    mPhoneCode.setEnabled(true);
                    time = 60;
                }
            }
        }
    };

    private void getSmgCode() {
        // An empty phone field stops here with a prompt, so no request is sent and no countdown
        // starts.
        if (TextUtils.isEmpty(mPhone.getText().toString())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        //phone（发送验证码的手机号码）
        getSupportPhone(mPhone.getText().toString());
        // Disabled right away because the first tick, which also disables it, only arrives one
        // second later.
        mPhoneCode.setEnabled(false);
        Message msg = new Message();
        msg.what = 1;
        // The first tick arrives after 1000 ms and starts the countdown loop in handler.
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
