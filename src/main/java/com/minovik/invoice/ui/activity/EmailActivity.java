/*
 * Lets the user enter a recipient email and an optional copy email, and choose with two switches
 * whether to include the compressed archive and the PDF location. From there the user can either
 * open PreviewActivity in simple or detail mode or send the export request directly. onCreate
 * reads the login token, binds views and copies the launching Intent's extras into fields.
 * onResume then fetches the user profile and pre-fills the email box. onClick forwards those
 * fields, plus the current text and switch states, to PreviewActivity, or sends them through
 * sendSuccess, which closes the screen once the server answers with a body.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.PersnolInfoBean;
import com.minovik.invoice.bean.SendSuccessBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.util.SharedPrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EmailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EmailActivity.class.getSimpleName();
    private Context mContext;
    private RelativeLayout mRlBack;
    private String token;
    private TextView mSimple;
    private TextView mDetail;
    private EditText mEtEmail;
    private EditText mEtByemail;
    private Switch mPhoto;
    private Switch mPdf;
    private Button mOk;
    private String id;
    private String mulId1;
    /**
     * Chooses which identifier goes to PreviewActivity: 0 sends mulId1 with tag 0, 1 sends id with
     * id1 = 1, and any other value makes the preview buttons do nothing.
     */
    private int tag;
    /**
     * Set to 1 when the photo switch is turned on and 2 when it is turned off; stays 0 until the
     * switch is first toggled, and is forwarded as the "photo" extra.
     */
    private int state;
    /**
     * Same scheme as state but for the PDF switch (0 untouched, 1 on, 2 off), forwarded as the
     * "pdf" extra.
     */
    private int pdfState;
    /**
     * When 1, the detail preview is refused with a toast; the value is also passed on to
     * PreviewActivity unchanged.
     */
    private int jin;
    private String excel;
    private String exceljh;
    private String excelxx;
    private String compress;
    private String pdfplace;
    private LoadingDialog dialog;
    /**
     * Send gate: 0 lets the OK button call sendSuccess, which sets it to 2; each OK tap schedules
     * a reset to 0 after 5000 ms.
     */
    private int sendType = 0;//是否发送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email);
        mContext = this;
        dialog = new LoadingDialog(mContext);

        // When not logged in, token stays null and is still passed into every API call below.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }

        // Views must be bound before onResume runs, because the profile fetch started there writes
        // into mEtEmail.
        initView();
        initData();
    }

    //获取用户信息
    private void getUserInfo(String token) {
        // Builds a fresh Retrofit client on every call; the Gson converter maps the JSON reply
        // onto PersnolInfoBean.
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://server.example/user/")
                .build().create(MyApi.class);
        // Asynchronous call; on Android, Retrofit delivers the callback on the main thread, so it
        // can write to mEtEmail directly.
        myApi.getUserInfo(token).enqueue(new Callback<PersnolInfoBean>() {
            @Override
            public void onResponse(Call<PersnolInfoBean> call, Response<PersnolInfoBean> response) {
                // A null body (for example a non-2xx reply) leaves the email field as it was.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "初始化数据 ---------- " + response.body().toString());
                // Only code 0 with a non-empty email fills the field. Because onResume refetches,
                // coming back from PreviewActivity overwrites whatever the user typed with the
                // profile email.
                if (response.body().getCode() == 0) {
                    if (!StringUtils.isEmpty(response.body().getResult().getEmail())) {
                        mEtEmail.setText(response.body().getResult().getEmail());
                    }
                }
            }

            @Override
            public void onFailure(Call<PersnolInfoBean> call, Throwable t) {

            }
        });
    }

    private void initData() {
        // Missing string extras come back as null and missing int extras as 0, so tag and jin
        // default to 0.
        id = getIntent().getStringExtra("id");
        mulId1 = getIntent().getStringExtra("mulId1");
        tag = getIntent().getIntExtra("tag", 0);
        jin = getIntent().getIntExtra("jin", 0);

        excel = getIntent().getStringExtra("excel");
        exceljh = getIntent().getStringExtra("exceljh");
        excelxx = getIntent().getStringExtra("excelxx");
        compress = getIntent().getStringExtra("compress");
        pdfplace = getIntent().getStringExtra("pdfplace");

        String folderType = getIntent().getStringExtra("folderType");

        Log.i(TAG, "id ---------- " + id);
        Log.i(TAG, "mulId1 ---------- " + mulId1);
        Log.i(TAG, "tag ---------- " + tag);
        Log.i(TAG, "jin ---------- " + jin);

        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(this, "UserInfor");
        String folderid = sharedPrefUtil.getString("folderid", null);
        String folder_title = sharedPrefUtil.getString("folder_title", null);
        String invitecode = sharedPrefUtil.getString("invitecode", null);
    }

    private void initView() {
        mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);

        TextView titleName = findViewById(R.id.tv_titile_name);
        titleName.setText("邮箱");

        mSimple = findViewById(R.id.simple);
        mSimple.setOnClickListener(this);
        mDetail = findViewById(R.id.detail);
        mDetail.setOnClickListener(this);
        mOk = findViewById(R.id.ok);
        mOk.setOnClickListener(this);
        mEtEmail = findViewById(R.id.et_email);
        mEtByemail = findViewById(R.id.et_byemail);
        mPhoto = findViewById(R.id.photo);
        mPdf = findViewById(R.id.pdf);

        mPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    state = 1;
                } else {
                    state = 2;
                }
            }
        });

        mPdf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pdfState = 1;
                } else {
                    pdfState = 2;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.isLogin()){
            getUserInfo(token);
        }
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
            case R.id.simple:
                // The simple preview forwards the live text of both email boxes and the switch
                // states, so edits made here carry into the preview.
                if (tag == 0) {
                    Intent intent5 = new Intent(EmailActivity.this, PreviewActivity.class);
                    intent5.putExtra("tag", 0);
                    intent5.putExtra("mulId1", mulId1);
                    intent5.putExtra("email", mEtEmail.getText().toString());
                    intent5.putExtra("cpemail", mEtByemail.getText().toString());
                    intent5.putExtra("photo", state);
                    intent5.putExtra("pdf", pdfState);
                    intent5.putExtra("exceljh", exceljh);
                    intent5.putExtra("excelxx", excelxx);
                    intent5.putExtra("compress", compress);
                    intent5.putExtra("pdfplace", pdfplace);
                    intent5.putExtra("excel", excel);
                    intent5.putExtra("jin", jin);
                    startActivity(intent5);
                } else if (tag == 1) {
                    Intent intent5 = new Intent(EmailActivity.this, PreviewActivity.class);
                    intent5.putExtra("id", id);
                    intent5.putExtra("id1", 1);
                    intent5.putExtra("email", mEtEmail.getText().toString());
                    intent5.putExtra("cpemail", mEtByemail.getText().toString());
                    intent5.putExtra("photo", state);
                    intent5.putExtra("pdf", pdfState);
                    intent5.putExtra("exceljh", exceljh);
                    intent5.putExtra("excelxx", excelxx);
                    intent5.putExtra("compress", compress);
                    intent5.putExtra("pdfplace", pdfplace);
                    intent5.putExtra("excel", excel);
                    intent5.putExtra("jin", jin);
                    startActivity(intent5);
                }
                break;
            case R.id.detail:
                // jin == 1 blocks the detail preview entirely; every other value falls through to
                // the same branches as the simple preview.
                if (jin == 1) {
                    Toast.makeText(this, R.string.not_accessible_details, Toast.LENGTH_LONG).show();
                } else {
                    if (tag == 0) {
                        Intent intent5 = new Intent(EmailActivity.this, PreviewActivity.class);
                        // idd = 3 is the only extra that separates this detail request from the
                        // simple one above.
                        intent5.putExtra("idd", 3);
                        intent5.putExtra("tag", 0);
                        intent5.putExtra("mulId1", mulId1);
                        intent5.putExtra("email", mEtEmail.getText().toString());
                        intent5.putExtra("cpemail", mEtByemail.getText().toString());
                        intent5.putExtra("photo", state);
                        intent5.putExtra("pdf", pdfState);
                        intent5.putExtra("exceljh", exceljh);
                        intent5.putExtra("excelxx", excelxx);
                        intent5.putExtra("compress", compress);
                        intent5.putExtra("pdfplace", pdfplace);
                        intent5.putExtra("excel", excel);
                        intent5.putExtra("jin", jin);
                        startActivity(intent5);
                    } else if (tag == 1) {
                        Intent intent5 = new Intent(EmailActivity.this, PreviewActivity.class);
                        intent5.putExtra("id", id);
                        intent5.putExtra("id1", 1);
                        intent5.putExtra("idd", 3);
                        intent5.putExtra("email", mEtEmail.getText().toString());
                        intent5.putExtra("cpemail", mEtByemail.getText().toString());
                        intent5.putExtra("photo", state);
                        intent5.putExtra("pdf", pdfState);
                        intent5.putExtra("exceljh", exceljh);
                        intent5.putExtra("excelxx", excelxx);
                        intent5.putExtra("compress", compress);
                        intent5.putExtra("pdfplace", pdfplace);
                        intent5.putExtra("excel", excel);
                        intent5.putExtra("jin", jin);
                        startActivity(intent5);
                    }
                }
                break;
            case R.id.ok:
                // The recipient email is mandatory; the copy email may be left blank.
                if (StringUtils.isEmpty(mEtEmail.getText().toString())) {
                    Toast.makeText(this, "请填写邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
                // sendSuccess sets sendType to 2 synchronously, so a second tap is skipped.
                // Example: a tap at 0 s sends, a tap at 2 s is ignored, and the reset scheduled by
                // the first tap reopens sending at 5 s.
                if (sendType == 0) {
                    sendSuccess(mEtEmail.getText().toString(), mEtByemail.getText().toString(), exceljh, excelxx, compress, pdfplace);
                }
                // A Handler built without a Looper binds to the current thread's looper, here the
                // main thread, so the reset runs on the UI thread. Every tap, including
                // empty-email taps that returned early, is excluded, but ignored taps still
                // schedule their own reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendType = 0;
                    }
                },5000);

                break;
            default:
                break;
        }
    }

    private void sendSuccess(String email, String cpemail, String exceljh, String excelxx,
                             String compress, String pdfplace) {
        // Closes the gate before any network work, so the guard in onClick holds while the request
        // is in flight.
        sendType = 2;
        dialog.show();
        // Reads the switches directly instead of using state and pdfState, so the untouched-switch
        // value 0 plays no part here.
        boolean photo = mPhoto.isChecked();
        boolean pdf = mPdf.isChecked();
        MyApi myApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://server.example/export/")
                .build().create(MyApi.class);
        // Email, copy email and the two Excel values are added only when non-empty. compress and
        // pdfplace are added whenever their switch is on, whatever their content.
        Map<String, String> bodyParams = new HashMap<>();
        if (!StringUtils.isEmpty(email)) {
            bodyParams.put("email", email);
        }
        if (!StringUtils.isEmpty(cpemail)) {
            bodyParams.put("cpemail", cpemail);
        }
        if (!StringUtils.isEmpty(exceljh)) {
            bodyParams.put("exceljh", exceljh);
        }
        if (!StringUtils.isEmpty(excelxx)) {
            bodyParams.put("excelxx", excelxx);
        }
        if (photo) {
            bodyParams.put("compress", compress);
        }
        if (pdf) {
            bodyParams.put("pdfplace", pdfplace);
        }

        // token is null for a logged-out user; the request is still sent.
        myApi.sendSuccess(bodyParams, token).enqueue(new Callback<SendSuccessBean>() {
            @Override
            public void onResponse(Call<SendSuccessBean> call, Response<SendSuccessBean> response) {
                // With no body, only the dialog closes; the screen stays open and sendType stays 2
                // until the delayed reset.
                if (response.body() == null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                Log.i(TAG, "确认发送 ---------- " + response.body().toString());
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Any non-null body counts as done: its message is shown and the activity
                // finishes, whatever its code.
                Toast.makeText(EmailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Call<SendSuccessBean> call, Throwable t) {
                // On a network failure, only the dialog is dismissed; the user can retry once the
                // 5-second reset has run.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键时的操作
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
