/*
 * Sends a typed e-invoice link, with the login token, to the ELERT_URL service through Retrofit. A
 * reply with code 0 posts InvoiceSuccessBean on EventBus, opens InvoiceInfoActivity with the new
 * record's id and type id, and closes this screen. Any other reply only shows the server's
 * message. The token is read once in onCreate, so it stays null if the user was not logged in
 * then.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ElertronicBean;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 链接导入 screen (ElectronicInvoiceSortActivity's "rl_link", no extras). The user pastes an
 * e-invoice link; getElertronic files the invoice behind it and answers its record, which then opens
 * in InvoiceInfoActivity. An empty link is refused before any call.
 */
public class ElectronicInvoiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ElectronicInvoice";

    private EditText mEtLink;
    /**
     * Null unless the user was logged in when the screen was created; it is passed unchanged to
     * the import call.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_invoice);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(R.string.scr_link_title);
        mEtLink = findViewById(R.id.et_link);
        findViewById(R.id.bt_import).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_import:
                // Trimming makes a link of only spaces count as empty, so it is refused below with
                // a toast.
                String link = mEtLink.getText().toString().trim();
                if (StringUtils.isEmpty(link)) {
                    Toast.makeText(this, R.string.scr_link_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                getElertronic(link);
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

    /**
     * A new Retrofit client is built for each import. enqueue runs the call in the background, and
     * on Android Retrofit delivers its callbacks on the main thread, so they can show toasts and
     * start activities.
     */
    private void getElertronic(String imgurl) {
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.ELERT_URL)
                .build()
                .create(MyApi.class);
        myApi.getElertronic(imgurl, token).enqueue(new Callback<ElertronicBean>() {
            @Override
            public void onResponse(Call<ElertronicBean> call, Response<ElertronicBean> response) {
                // A null body, as Retrofit gives for an HTTP error status, ends the import quietly
                // with no message.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "getElertronic onResponse: " + response.body().toString());
                // The server's message is shown whether or not the import succeeded.
                Toast.makeText(ElectronicInvoiceActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                if (response.body().getCode() == 0) {
                    // Tells every EventBus subscriber to InvoiceSuccessBean that an invoice was
                    // filed.
                    EventBus.getDefault().post(new InvoiceSuccessBean());
                    Intent intent = new Intent(ElectronicInvoiceActivity.this, InvoiceInfoActivity.class);
                    // The new record's id and type id go under extras "id" and "typid".
                    intent.putExtra("id", response.body().getResult().getId());
                    intent.putExtra("typid", response.body().getResult().getTypeid());
                    startActivity(intent);
                    // Finishing drops the link screen, so backing out of the invoice skips it.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ElertronicBean> call, Throwable t) {
                // Only transport failures land here; replies the server refuses arrive in
                // onResponse with a non-zero code.
                Toast.makeText(ElectronicInvoiceActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
