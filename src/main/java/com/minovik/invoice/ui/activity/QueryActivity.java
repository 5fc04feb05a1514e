/*
 * Checks an invoice against the server using five text fields typed by the user. The check button
 * passes the raw field text to checkInvoice, which builds a parameter map, sends it with the login
 * token and reacts to the response code. A verified invoice opens InvoiceInfoActivity, and a code
 * of 3 sends the user to VipMembersActivity; both close this screen.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.CheckInvoiceBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class QueryActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtInvoicecode;
    private EditText mEtInvoicephone;
    private EditText mEtDate;
    private EditText mEtPrice;
    private EditText mEtCheckcode;
    /**
     * Read once in onCreate, and null when the user is not logged in.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
    }

    private void initView() {
        mEtInvoicecode = findViewById(R.id.et_invoicecode);
        mEtInvoicephone = findViewById(R.id.et_invoicephone);
        mEtDate = findViewById(R.id.et_date);
        mEtCheckcode = findViewById(R.id.et_checkcode);
        findViewById(R.id.bt_check).setOnClickListener(this);
        mEtPrice = findViewById(R.id.et_price);
        findViewById(R.id.rl_back).setOnClickListener(this);
        TextView tvTitile = findViewById(R.id.tv_titile_name);
        tvTitile.setText("查验发票");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_check:
                // The type is always "0" from this screen. The text of mEtInvoicephone is sent as
                // the number parameter, and mEtPrice as extaxtotalfee.
                checkInvoice("0",
                        mEtInvoicecode.getText().toString(),
                        mEtInvoicephone.getText().toString(),
                        mEtDate.getText().toString(),
                        mEtPrice.getText().toString(),
                        mEtCheckcode.getText().toString());
                break;
        }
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

    /**
     * type is always put into the map. Each other value is added only when non-empty, so blank
     * fields are left out of the request rather than sent as empty strings.
     */
    private void checkInvoice(String type, String code, String number, String date, String extaxtotalfee, String checkcode) {
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.invoice.example/electron/")
                .build()
                .create(MyApi.class);

        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        if (!StringUtils.isEmpty(code)) {
            params.put("code", code);
        }
        if (!StringUtils.isEmpty(number)) {
            params.put("number", number);
        }
        if (!StringUtils.isEmpty(date)) {
            params.put("date", date);
        }
        if (!StringUtils.isEmpty(extaxtotalfee)) {
            params.put("extaxtotalfee", extaxtotalfee);
        }
        if (!StringUtils.isEmpty(checkcode)) {
            params.put("checkcode", checkcode);
        }
        myApi.checkInvoice(params, token).enqueue(new Callback<CheckInvoiceBean>() {
            @Override
            public void onResponse(Call<CheckInvoiceBean> call, Response<CheckInvoiceBean> response) {
                // A null body ends here with no message, and network failures are also ignored in
                // onFailure.
                if (response.body() == null) {
                    return;
                }
                Log.i("kkkk", "checkInvoiceBean onResponse: " + response.body().toString());
                if (response.body().getCode() == 0){
                    // The server message is shown first. A checkstate of "1" then leads on to the
                    // invoice details, and any other value only shows a second toast.
                    Toast.makeText(QueryActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    if (response.body().getResult().getCheckstate().equals("1")){
                        Toast.makeText(QueryActivity.this, "验证成功！", Toast.LENGTH_SHORT).show();
                        // The details screen gets tag 3 plus the id and type id from the result.
                        // finish then removes the query screen from the back stack.
                        Intent intent = new Intent(QueryActivity.this, InvoiceInfoActivity.class);
                        intent.putExtra("tag",3);
                        intent.putExtra("id",response.body().getResult().getId());
                        intent.putExtra("typid",response.body().getResult().getTypeid());
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(QueryActivity.this, "发票已作废！", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(QueryActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // This check runs after the if/else above, so a code of 3 first shows the server
                // message from the else branch and then also acts here. For code 3 the sequence
                // is: message toast, VIP toast, start VipMembersActivity, finish.
                if (response.body().getCode() == 3){
                    Toast.makeText(QueryActivity.this, "请享受VIP功能！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(QueryActivity.this, VipMembersActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CheckInvoiceBean> call, Throwable t) {

            }
        });
    }
}
