/*
 * Lets a logged-in user set the account email address. The user id and token are read from
 * MyApplication once, at creation. When the confirm button is tapped, the entered text is checked
 * for emptiness and then sent, together with the id, as a form map through MyApi.updateInfo. If
 * the reply's status is 0, the email is handed back to the calling screen under result code 101, a
 * ModifyBean is posted on the default EventBus, and the screen closes. Otherwise only the server's
 * message is shown.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.UpdatePersnalBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SetEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtEmail;
    private static final String TAG = SetEmailActivity.class.getSimpleName();
    /**
     * Both stay null if MyApplication.isLogin() is false when the screen is created, and are then
     * passed to the request unchanged.
     */
    private String id;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        if (MyApplication.isLogin()) {
            id = MyApplication.getId();
            token = MyApplication.getToken();
        }
        // initView runs after the login values are read, but neither step depends on the other.
        initView();
    }

    private void initView() {
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        TextView mTvTitileName = findViewById(R.id.tv_titile_name);
        mTvTitileName.setText("设置邮箱地址");
        // The only input field; onClick reads it again on every confirm tap, so the latest text is
        // what gets sent.
        mEtEmail = findViewById(R.id.et_email);
        Button mOk = findViewById(R.id.ok);
        mOk.setOnClickListener(this);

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ok:
                String strEmail = mEtEmail.getText().toString();
                // Only empty input is stopped here. The text is not checked for email format, so a
                // value like "abc" still reaches the server, and the server's reply message is
                // what the user sees.
                if (!PublicUtil.isEmpty(strEmail)) {
                    bindingEmail(id, strEmail);
                } else {
                    Toast.makeText(this, "请输入您的邮箱地址", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void bindingEmail(String id, String strEmail) {
        // A new Retrofit client is built on each confirm tap. The base URL ends with a slash,
        // which Retrofit needs so that relative endpoint paths resolve under "/user/".
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl("https://api.invoice.example/user/").build();
        MyApi myApi = retrofit.create(MyApi.class);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("uid", id);
        // When called from onClick, strEmail has already passed the emptiness check, so this guard
        // always adds the "email" entry.
        if (!StringUtils.isEmpty(strEmail)) {
            stringMap.put("email", strEmail);
        }
        Call<UpdatePersnalBean> call = myApi.updateInfo(stringMap, token);
        call.enqueue(new Callback<UpdatePersnalBean>() {
            @Override
            public void onResponse(Call<UpdatePersnalBean> call, Response<UpdatePersnalBean> response) {
                // A null body, which is what Retrofit gives for a non-2xx HTTP reply, ends the
                // callback without a toast.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "修改邮箱------ " + response.body().toString());
                // Retrofit on Android runs this callback on the main thread, so the toast can be
                // shown directly.
                Toast.makeText(SetEmailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                // Status 0 means success. Result code 101 together with the "email" extra is
                // exactly what SettingActivity checks under its request code 11 to refresh its
                // email label.
                if (response.body().getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("email", strEmail);
                    setResult(101, intent);
                    EventBus.getDefault().post(new ModifyBean());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UpdatePersnalBean> call, Throwable t) {

            }
        });

    }
}
