/*
 * Settings screen for a logged-in user. It shows the email passed in by the calling screen, a
 * detail switch and a two-way choice of time display, and offers the privacy and agreement pages,
 * email editing, logout and account cancellation. The switch writes the boolean "flag" to the
 * "user" preferences, and the time choice writes the int "type" (0 or 1) to "zjl"; both are
 * restored when the screen is built. Email editing opens SetEmailActivity with request code 11 and
 * reads result code 101 back into the label. Logout and a successful cancellation both clear
 * MyApplication, post ExitLoginBean on the EventBus and finish.
 */
package com.minovik.invoice.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ExitLoginBean;
import com.minovik.invoice.bean.UnRegiestBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView mTaketime;
    private ImageView mInvoice;
    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Starts as the caller's "email" extra and is replaced by the value SetEmailActivity returns
     * in onActivityResult.
     */
    private String email;
    private LoadingDialog dialog;
    private TextView mTvEmail;
    /**
     * Mirror of the "type" value last written by a time-choice tap. initView reads the preference
     * directly instead of this field.
     */
    private int type;
    private String token;
    /**
     * The caller's "uvip" extra. onClick only handles "0" and "1" when choosing the cancellation
     * text; any other non-null value shows no dialog.
     */
    private String uvip;
    private Switch mSwitchDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        uvip = intent.getStringExtra("uvip");
        Log.e(TAG, "email--------- " + email);
        Log.e(TAG, "uvip--------- " + uvip);
        // One loading dialog is created per screen and shown only by the logout path.
        dialog = new LoadingDialog(mContext);

        // Read without an isLogin check, and passed unchanged to unregiest if the user confirms
        // cancellation.
        token = MyApplication.getToken();
        initView();
        // initListner must follow initView, because it uses mSwitchDetail, which initView looks
        // up.
        initListner();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化监听
     */

    private void initListner() {
        //恢复开关状态
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        if (sharedPreferences != null) {
            // The default is true, so with no saved value the switch starts on.
            boolean flag = sharedPreferences.getBoolean("flag", true);
            // setChecked runs before the listener is attached, so restoring the saved state does
            // not write it back to the preferences.
            mSwitchDetail.setChecked(flag);
        }
        //设置监听
        mSwitchDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //保存checksBox 的布尔值
                if (isChecked) {
                    // commit writes synchronously, so the new value is stored before the listener
                    // returns. Both branches use the same key and differ only in the value.
                    SharedPreferences.Editor sp = getSharedPreferences("user", MODE_PRIVATE).edit();
                    sp.putBoolean("flag", true);
                    sp.commit();
                } else {
                    SharedPreferences.Editor sp = getSharedPreferences("user", MODE_PRIVATE).edit();
                    sp.putBoolean("flag", false);
                    sp.commit();
                }
            }
        });

    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titile_name)).setText("设置");
        TextView mTvRight = findViewById(R.id.tv_right);
        mTvRight.setText("注销");
        mTvRight.setOnClickListener(this);
        findViewById(R.id.rt_privacy).setOnClickListener(this);
        findViewById(R.id.useragreement).setOnClickListener(this);
        findViewById(R.id.rt_email).setOnClickListener(this);
        findViewById(R.id.exit_login).setOnClickListener(this);
        mTaketime = findViewById(R.id.taketime);
        mTaketime.setOnClickListener(this);
        mInvoice = findViewById(R.id.invoice);
        mInvoice.setOnClickListener(this);
        mTvEmail = findViewById(R.id.tv_email);
        mSwitchDetail = findViewById(R.id.switch_detail);
        // An empty or missing email extra shows a "set it" prompt instead of an address.
        if (!PublicUtil.isEmpty(email)) {
            mTvEmail.setText(email);
        } else {
            mTvEmail.setText("去设置");
        }
        //判断展示时间状态
        SharedPreferences sharedPreferences1 = getSharedPreferences("zjl", MODE_PRIVATE);
        // Only 0 and 1 pick icons. Any other stored value leaves the images the layout defines,
        // and 0 is the default when nothing has been saved yet.
        int statetype = sharedPreferences1.getInt("type", 0); // 取出值
        Log.e("tag11", "initView: " + statetype);
        if (statetype == 0) {
            mTaketime.setImageResource(R.mipmap.take_time_select);
            mInvoice.setImageResource(R.mipmap.invoice_time);
        } else if (statetype == 1) {
            mInvoice.setImageResource(R.mipmap.invoce_time_select);
            mTaketime.setImageResource(R.mipmap.take_time);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rt_privacy:
                Intent intentPrivacy = new Intent(mContext, PrivacyActivity.class);
                startActivity(intentPrivacy);
                break;
            case R.id.useragreement:
                Intent intentAgreement = new Intent(mContext, UserActivity.class);
                startActivity(intentAgreement);
                break;
            case R.id.exit_login:
                dialog.show();
                // The Handler is created on the main thread, so the runnable runs there one second
                // later. No server call is made for logout; only the local session is cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The session is cleared before ExitLoginBean is posted, so subscribers
                        // already see the logged-out state.
                        MyApplication.clearInfo();
                        EventBus.getDefault().post(new ExitLoginBean());
                        Toast.makeText(mContext, "退出成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }, 1000);
                break;
            case R.id.rt_email:
                Intent intentModify = new Intent(mContext, SetEmailActivity.class);
                // Request code 11 is the value onActivityResult checks before reading the returned
                // email.
                startActivityForResult(intentModify, 11);
                break;
            case R.id.tv_right:
                // Each known uvip value gets its own warning text. The confirm button in either
                // dialog leads to the same unregiest call.
                if (uvip.equals("0")) {
                    initDialog("注销后账号相关的用户、数据信息将被删除，注销后无法恢复");
                } else if (uvip.equals("1")) {
                    initDialog("注销后账号相关的用户、数据信息及vip权益都将被删除，注销后无法恢复");
                }
                break;
            case R.id.invoice:
                mInvoice.setImageResource(R.mipmap.invoce_time_select);
                mTaketime.setImageResource(R.mipmap.take_time);
                // Tapping invoice stores type 1 in "zjl". initView reads the same key to pick the
                // icons the next time the screen opens.
                type = 1;
                SharedPreferences sharedPreferences1 = getSharedPreferences("zjl", MODE_PRIVATE);
                SharedPreferences.Editor edit1 = sharedPreferences1.edit();
                edit1.putInt("type", type);
                edit1.commit();
                break;
            case R.id.taketime:
                mTaketime.setImageResource(R.mipmap.take_time_select);
                mInvoice.setImageResource(R.mipmap.invoice_time);
                // Tapping taketime stores type 0, which is also what initView assumes when nothing
                // is saved.
                type = 0;
                SharedPreferences sharedPreferences = getSharedPreferences("zjl", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("type", type);
                edit.commit();


                break;
        }

    }

    /**
     * 注销弹窗
     */

    private void initDialog(String content) {
        new AlertDialog.Builder(this)

                .setMessage(content)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is queued and the dialog closed at once. The outcome arrives
                        // later through unregiest's callback.
                        unregiest(token);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }


    private void unregiest(String token) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.invoice.example/user/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        // The token is the only argument, so the account to remove is identified by the token
        // alone.
        Call<UnRegiestBean> call = myApi.unRegiest(token);
        call.enqueue(new Callback<UnRegiestBean>() {
            @Override
            public void onResponse(Call<UnRegiestBean> call, Response<UnRegiestBean> response) {
                // A null body, as with a non-2xx HTTP reply, ends the callback without a toast or
                // any change.
                if (response.body() == null) return;
                Log.i("kkkk", "unRegiestBean onResponse: " + response.body().toString());
                Toast.makeText(SettingActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                // Only code 0 clears the session, posts ExitLoginBean and closes the screen. Other
                // codes show the server's message and leave the user logged in.
                if (response.body().getCode() == 0) {
                    MyApplication.clearInfo();

                    EventBus.getDefault().post(new ExitLoginBean());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UnRegiestBean> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: 11 is this screen's request to SetEmailActivity, and 101 is what
        // that screen sets on success. A back press returns RESULT_CANCELED and leaves the label
        // unchanged.
        if (requestCode == 11) {
            if (resultCode == 101) {
                email = data.getStringExtra("email");
                mTvEmail.setText(email);
            }
        }

    }
}
