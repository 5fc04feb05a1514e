/*
 * Screen where the user enters invoice title details (company name, tax ID, bank, account number,
 * address and phone) and saves them to the server. Text pasted into the content box is parsed line
 * by line on each change, and the recognised values are written into the six fields, where they
 * can still be edited. The save button reads those six fields and posts the non-empty ones with
 * the login token captured in onCreate. A response code of 0 closes the screen.
 */
package com.minovik.invoice.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.AddInvoiceInfoBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.RegexpUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {
    private EditText mBuyname;
    private EditText mBuyduty;
    private EditText mBuybank;
    private EditText mBuyplace;
    private EditText mBuyphone;
    private EditText mEtContent;
    private String token;
    private EditText mBuybankcode;
    Handler handler=new Handler();
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        // token stays null when no user is logged in and is then sent as null with the save
        // request.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
    }


    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText("抬头信息");
        mBuyname = findViewById(R.id.buyname);
        mBuyduty = findViewById(R.id.buyduty);
        mBuyplace = findViewById(R.id.buyplace);
        mBuyphone = findViewById(R.id.buyphone);
        mBuybank = findViewById(R.id.buybank);
        mBuybankcode = findViewById(R.id.buybankcode);


        mEtContent = findViewById(R.id.et_content);
        Button save = findViewById(R.id.save);
        save.setOnClickListener(this);


        // The content box is meant for pasting, so the keyboard is hidden here and suppressed on
        // focus below.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0); //强制隐藏键盘

        try {
            // setShowSoftInputOnFocus is called through reflection with false, so focusing the box
            // does not bring up the keyboard. If the lookup or the call fails, the stack trace is
            // printed and the box keeps its default behaviour.
            Method method = EditText.class.getMethod(
                    "setShowSoftInputOnFocus"
                    , boolean.class);
            method.setAccessible(true);
            method.invoke(mEtContent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text is re-read and re-parsed on every change, not just the changed
                // range, so a value typed into a field by hand is overwritten whenever a matching
                // line is parsed again.
                String string = mEtContent.getText().toString();
                String[] split = string.split("\n");
                // Rules run in order for each line and every match overwrites its field, so later
                // lines win over earlier ones, and later rules win over earlier rules on the same
                // line.
                for (int i = 0; i < split.length; i++) {
                    // Prefix rules use the full-width colon "："; a line written with an ASCII ":"
                    // matches none of them. A line such as "公司：甲公司" first fills the name with the
                    // whole line, then the rule below replaces it with "甲公司".
                    if (split[i].endsWith("公司")) {
                        mBuyname.setText(split[i]);
                    }
                    if (split[i].startsWith("公司：")) {
                        String substring = split[i].substring(3);

                        mBuyname.setText(substring);
                    }

                    if (split[i].startsWith("公司税号：") || split[i].startsWith("发票税号：")) {
                        // Both prefixes are five characters long, so substring(5) keeps only the
                        // tax ID.
                        String substring = split[i].substring(5);
                        mBuyduty.setText(substring);
                    }
                    // With two or more lines, a second line that is a bare tax ID (15 to 20 digits
                    // and capital letters) is written to the tax-ID field on every pass, after the
                    // prefix rule, so it takes precedence.
                    if (split.length > 1 && split[1].trim().matches("[0-9A-Z]{15,20}")) {
                        mBuyduty.setText(split[1]);
                    }
                    if (split[i].startsWith("银行账户：")||split[i].startsWith("银行账号：")) {
                        String substring = split[i].substring(5);
                        mBuybankcode.setText(substring);
                    }
                    // A line that RegexpUtils accepts as an account number is taken whole and,
                    // running after the prefix rule, replaces that value.
                    if(RegexpUtils.isAccountNumber(split[i]) ){
                        mBuybankcode.setText(split[i]);
                    }
                    if (split[i].startsWith("开户银行：")) {
                        String substring = split[i].substring(5);
                        mBuybank.setText(substring);
                    }
                    if (split[i].startsWith("开户行：")) {
                        // "开户行：" is one character shorter than "开户银行：", hence substring(4); e.g.
                        // "开户行：工商银行" gives "工商银行".
                        String substring = split[i].substring(4);
                        mBuybank.setText(substring);
                    }
                    // Runs after the prefix rules and takes only unlabelled lines (no "："), so a
                    // prefixed line ending in 银行 or 支行 keeps the text after its prefix.
                    if ((split[i].endsWith("银行")||split[i].endsWith("支行")) && !split[i].contains("：")) {
                        mBuybank.setText(split[i]);
                    }

                    // None of the four address prefixes starts with another, so one line matches
                    // at most one of them; the last matching line still wins.
                    if (split[i].startsWith("开户地址：")) {
                        String substring = split[i].substring(5);

                        mBuyplace.setText(substring);
                    }
                    if (split[i].startsWith("开户址：")) {
                        String substring = split[i].substring(4);

                        mBuyplace.setText(substring);
                    }
                    if (split[i].startsWith("单位地址：") ) {

                        String substring = split[i].substring(5);

                        mBuyplace.setText(substring);
                    }
                    if (split[i].startsWith("地址：") ) {

                        String substring = split[i].substring(3);

                        mBuyplace.setText(substring);
                    }
                    // With five or more lines, an unlabelled fifth line (no "：") that is not a
                    // company or bank name, a number or empty overrides every address prefix match.
                    if (split.length > 4 && !split[4].contains("：") && !split[4].matches(".*(公司|银行|支行)|[-0-9A-Z ()（）]*")) {
                        mBuyplace.setText(split[4]);
                    }

                    if (split[i].startsWith("电话：") ) {
                        String substring = split[i].substring(3);
                        mBuyphone.setText(substring);
                    }

                    // The whole line becomes the phone when either RegexpUtils phone check accepts
                    // it, replacing a value taken from a "电话：" prefix.
                    if(RegexpUtils.isPhoneNumber(split[i])||RegexpUtils.isMobileNumber(split[i])) {
                        mBuyphone.setText(split[i]);
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is reported to the analytics agent and matched by the pause report in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.save:
                // Sends the current field contents, whether the parser filled them or they were
                // typed; the content box itself is not sent.
                addInvoice(mBuyname.getText().toString(), mBuyduty.getText().toString(), mBuybank.getText().toString(), mBuyplace.getText().toString(), mBuyphone.getText().toString(), mBuybankcode.getText().toString());
                break;
        }
    }

    private void addInvoice(String buyname, String buyduty, String buybank, String buyplace, String buyphone, String buybankcode) {
        // A new Retrofit instance and API proxy are built on every save.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.host.example/take/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);

        // Empty fields are left out of the map, so the request carries only keys that have text;
        // with all six empty, an empty map is still sent.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(buyname)) {
            map.put("buyname", buyname);
        }
        if (!TextUtils.isEmpty(buyduty)) {
            map.put("buyduty", buyduty);
        }
        if (!TextUtils.isEmpty(buybank)) {
            map.put("buybank", buybank);
        }
        if (!TextUtils.isEmpty(buyplace)) {
            map.put("buyplace", buyplace);
        }
        if (!TextUtils.isEmpty(buyphone)) {
            map.put("buyphone", buyphone);
        }
        if (!TextUtils.isEmpty(buybankcode)) {
            map.put("buybankcode", buybankcode);
        }
        myApi.addInvoiceInfo(map, token).enqueue(new Callback<AddInvoiceInfoBean>() {
            @Override
            public void onResponse(Call<AddInvoiceInfoBean> call, Response<AddInvoiceInfoBean> response) {
                // Retrofit leaves body() null for an unsuccessful HTTP status, and in that case
                // nothing is shown.
                if (response.body() == null) {
                    return;
                }
                Log.i("kkkk", "addInvoiceInfoBean onResponse: " + response.body().toString());
                int code = response.body().getCode();
                // Code 0 shows the server's message and closes the screen. Any other code shows
                // the message and keeps the entered data for another try.
                if(code==0) {
                    String msg = response.body().getMsg();
                    Toast.makeText(AddInvoiceActivity.this, msg, Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    String msg = response.body().getMsg();
                    Toast.makeText(AddInvoiceActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }

            // Network and conversion failures arrive here and are ignored, so the user sees no
            // message.
            @Override
            public void onFailure(Call<AddInvoiceInfoBean> call, Throwable t) {

            }
        });
    }

}
