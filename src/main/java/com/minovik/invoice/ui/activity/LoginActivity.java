/*
 * Logs a user in by phone number and SMS code, or through WeChat authorization; both paths end in
 * one shared Retrofit callback. Phone login sends phone, code, the device's ANDROID_ID and the app
 * version. WeChat login sends a SendAuth request, and when EventWxUserinfo arrives on EventBus it
 * sends openid, nickname and avatar URL instead. On code 0 the callback stores token and id in
 * MyApplication, saves nickname and phone under "UserInfor", posts LoginSuccessBean and closes.
 * Requesting a code starts a countdown on the code button.
 */
package com.minovik.invoice.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import com.minovik.invoice.bean.EventWxUserinfo;
import com.minovik.invoice.bean.LoginBean;
import com.minovik.invoice.bean.LoginSuccessBean;
import com.minovik.invoice.bean.PhoneCodeBean;
import com.minovik.invoice.bean.WxUserinfo;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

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
 * 登录：手机号 + 验证码，或微信授权（WXEntryActivity 取回用户信息后发 EventWxUserinfo）。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * WeChat app id passed to createWXAPI; wxAuth's requests go through the api object created
     * with it.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private Context mContext;
    private EditText mPhone;
    private EditText mEtCode;
    private Button mPhoneCode;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // Registered here and unregistered in onDestroy, so onWxUserinfo receives events only
        // while this screen exists.
        EventBus.getDefault().register(this);
        // The third argument, true, asks the WeChat SDK to check the app's signature.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        initView();
    }

    private void initView() {
        TextView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mPhone = findViewById(R.id.phone);
        mEtCode = findViewById(R.id.et_code);
        mPhoneCode = findViewById(R.id.phone_code);
        mPhoneCode.setOnClickListener(this);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(this);
        TextView wxLogin = findViewById(R.id.wx_login);
        wxLogin.setOnClickListener(this);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so the handler no longer touches the button after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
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
            case R.id.login:
                // Both fields are trimmed and must be non-empty. Phone is checked first, so with
                // both empty only the phone prompt appears.
                String phone = mPhone.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, R.string.acct_enter_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mContext, R.string.acct_enter_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                phoneLogin(phone, code);
                break;
            case R.id.wx_login:
                wxAuth();
                break;
        }
    }

    /**
     * Builds a new client on LOGIN_URL for each request; Gson turns the replies into the bean
     * types.
     */
    private MyApi createApi() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.LOGIN_URL)
                .build()
                .create(MyApi.class);
    }

    /**
     * ANDROID_ID from Settings.Secure, sent as the device identifier with both kinds of login.
     */
    private String getIdfa() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 手机号登录
     */
    private void phoneLogin(String phone, String code) {
        // Same getLogin name as in wxLogin but a different argument list: phone, code, device id,
        // version.
        createApi().getLogin(phone, code, getIdfa(), PublicUtil.getVersion(mContext))
                .enqueue(loginCallback);
    }

    /**
     * 微信登录：openid、昵称、头像来自微信
     */
    private void wxLogin(WxUserinfo userinfo) {
        // Openid, nickname and avatar URL take the place of phone and code; device id and version
        // are sent as in phoneLogin.
        createApi().getLogin(userinfo.getOpenid(), userinfo.getNickname(), userinfo.getHeadimgurl(),
                getIdfa(), PublicUtil.getVersion(mContext))
                .enqueue(loginCallback);
    }

    /**
     * Shared by both login paths, so success, refusal and failure are handled the same for phone
     * and WeChat.
     */
    private final Callback<LoginBean> loginCallback = new Callback<LoginBean>() {
        @Override
        public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
            LoginBean body = response.body();
            // A null body, as Retrofit gives for an HTTP error status, is reported as a network
            // error.
            if (body == null) {
                Toast.makeText(mContext, R.string.acct_network_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i(TAG, "login onResponse: " + body.getCode());
            // Any non-zero code is a refusal: the server's message is shown and the screen stays
            // open for another try.
            if (body.getCode() != 0) {
                Toast.makeText(mContext, body.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            LoginBean.ResultBean result = body.getResult();
            // Other screens take the token from MyApplication.getToken after checking isLogin.
            MyApplication.setToken(result.getToken());
            MyApplication.setId(result.getId());
            SharedPrefUtil util = new SharedPrefUtil(mContext, "UserInfor");
            util.putString("user_nickname", result.getNickname());
            util.putString("user_phone", result.getPhone());
            util.commit();
            Toast.makeText(mContext, R.string.acct_login_success, Toast.LENGTH_SHORT).show();
            // LoginSuccessBean is built with no arguments; it only tells subscribers that a login
            // happened.
            EventBus.getDefault().post(new LoginSuccessBean());
            finish();
        }

        @Override
        public void onFailure(Call<LoginBean> call, Throwable t) {
            Log.e(TAG, "login onFailure: " + t.getMessage());
            Toast.makeText(mContext, R.string.acct_network_error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 发起微信授权，结果由 WXEntryActivity 接收
     */
    private void wxAuth() {
        // Without WeChat installed no request is sent; only a toast appears.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, R.string.acct_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that grants access to the user's profile; the state
        // value is returned with the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    /**
     * Runs on the main thread, so the login call's toasts and finish happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxUserinfo(EventWxUserinfo event) {
        Log.i(TAG, "微信授权成功，openid 登录");
        wxLogin(event.getWxUserinfo());
    }

    /**
     * 验证码
     */
    private void getSupportPhone(String phone) {
        createApi().getPhoneCode(phone).enqueue(new Callback<PhoneCodeBean>() {
            @Override
            public void onResponse(Call<PhoneCodeBean> call, Response<PhoneCodeBean> response) {
                // A null body shows nothing; otherwise the server's message is shown for success
                // and refusal alike.
                if (response.body() == null) {
                    return;
                }
                Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<PhoneCodeBean> call, Throwable t) {
                Toast.makeText(mContext, R.string.acct_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Seconds left on the code button's countdown. Reset to 60 when it reaches 0.
     */
    int time = 60;
    // 验证码按钮倒计时，每秒更新一次
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent first by getSmgCode and then by each tick, one second apart.
            if (msg.what == 1) {
                // Trace: the first tick shows 60 and sets time to 59; the sixtieth shows 1 and
                // leaves time at 0. The next tick, about 61 seconds after the request, restores
                // the label, enables the button and resets time to 60.
                if (time >= 1) {
                    mPhoneCode.setText("" + time);
                    time--;
                    mPhoneCode.setEnabled(false);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mPhoneCode.setText(R.string.acct_get_code);
                    mPhoneCode.setEnabled(true);
                    time = 60;
                }
            }
        }
    };

    private void getSmgCode() {
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, R.string.acct_enter_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        getSupportPhone(phone);
        // Disabled at once, before the first tick a second later, so a second tap cannot start
        // another countdown. The countdown runs even when the code request fails.
        mPhoneCode.setEnabled(false);
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
