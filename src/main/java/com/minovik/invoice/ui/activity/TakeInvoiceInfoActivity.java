/*
 * Shows one buyer invoice-title record passed in through intent extras, lets the user copy its
 * fields, switch into an edit mode, save the changes to a server, or share a web link to the
 * record. onCreate reads the login token, then initView binds the views and registers this
 * activity as the one click listener, then initData fills the six fields from the extras. onClick
 * dispatches by view id: the save button collects the field text and hands it to saveInvoice,
 * which posts it through Retrofit and closes the screen on success. The record id from initData is
 * shared by the share link and the save request, and the token is used only by the save.
 */
package com.minovik.invoice.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.UpdateTakeInvoiceBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.CopyButtonLibrary;
import com.minovik.invoice.model.utils.WxShareUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TakeInvoiceInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText mBuyname;
    private EditText mBuyduty;
    private EditText mBuyplace;
    private EditText mBuyphone;
    private EditText mBuybank;
    private EditText mBuybankcode;
    private TextView mEdit;
    private TextView mSave;
    /**
     * Set from the "id" extra in initData, appended to the share URL and sent as the "id"
     * parameter on save; it is null if the extra is absent.
     */
    private String id;
    /**
     * Assigned only when the user is logged in; otherwise it stays null and is still passed to
     * updateTakeInvoice as is.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_invoice_info);
        if (MyApplication.isLogin()){
            token = MyApplication.getToken();
        }
        // initView must run before initData, because initData calls setText on fields that
        // initView assigns; in the reverse order those fields would still be null.
        initView();
        initData();
    }

    private void initData() {
        // Each extra that the caller did not supply comes back as null from getStringExtra.
        id = getIntent().getStringExtra("id");
        String buyName = getIntent().getStringExtra("buyname");
        String buyDuty = getIntent().getStringExtra("buyduty");
        String buyPlace = getIntent().getStringExtra("buyplace");
        String buyPhone = getIntent().getStringExtra("buyphone");
        String buyaBank = getIntent().getStringExtra("buybank");
        String buyCode = getIntent().getStringExtra("buybankcode");
        mBuyname.setText(buyName);
        mBuyduty.setText(buyDuty);
        mBuyplace.setText(buyPlace);
        mBuyphone.setText(buyPhone);
        mBuybank.setText(buyaBank);
        mBuybankcode.setText(buyCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below so each visible period of
        // this screen is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        mEdit = findViewById(R.id.edit);
        mEdit.setOnClickListener(this);
        mBuyname = findViewById(R.id.buyname);
        mBuyduty = findViewById(R.id.buyduty);
        mBuyplace = findViewById(R.id.buyplace);
        mBuyphone = findViewById(R.id.buyphone);
        mBuybank = findViewById(R.id.buybank);
        mBuybankcode = findViewById(R.id.buybankcode);
        Button share = findViewById(R.id.share);
        share.setOnClickListener(this);
        ImageView copy1 = findViewById(R.id.copy1);
        copy1.setOnClickListener(this);
        ImageView copy2 = findViewById(R.id.copy2);
        copy2.setOnClickListener(this);
        ImageView copy3 = findViewById(R.id.copy3);
        copy3.setOnClickListener(this);
        ImageView copy4 = findViewById(R.id.copy4);
        copy4.setOnClickListener(this);
        ImageView copy5 = findViewById(R.id.copy5);
        copy5.setOnClickListener(this);
        ImageView copy6 = findViewById(R.id.copy6);
        copy6.setOnClickListener(this);
        mSave = findViewById(R.id.save);
        mSave.setOnClickListener(this);
        Button copy_save = findViewById(R.id.bt_copy);
        copy_save.setOnClickListener(this);
    }

    /**
     * copy1 to copy6 map one-to-one onto the six fields in the order name, tax number, address,
     * phone, bank, bank account.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.copy1:
                new CopyButtonLibrary(getApplicationContext(), mBuyname).init();
                break;
            case R.id.copy2:
                new CopyButtonLibrary(getApplicationContext(), mBuyduty).init();
                break;
            case R.id.copy3:
                new CopyButtonLibrary(getApplicationContext(), mBuyplace).init();
                break;
            case R.id.copy4:
                new CopyButtonLibrary(getApplicationContext(), mBuyphone).init();
                break;
            case R.id.copy5:
                new CopyButtonLibrary(getApplicationContext(), mBuybank).init();
                break;
            case R.id.copy6:
                new CopyButtonLibrary(getApplicationContext(), mBuybankcode).init();
                break;
            case R.id.edit:
                // Edit and save act as one toggle: only one of the two is visible at a time, and
                // the save branch swaps them back.
                mEdit.setVisibility(View.GONE);
                mSave.setVisibility(View.VISIBLE);
                mBuyname.setFocusable(true);//获取焦点
                // Setting focusable in touch mode as well lets a tap place the cursor in the field
                // so it can be typed into.
                mBuyname.setFocusableInTouchMode(true);
                mBuyduty.setFocusable(true);
                mBuyduty.setFocusableInTouchMode(true);
                mBuyplace.setFocusable(true);
                mBuyplace.setFocusableInTouchMode(true);
                mBuyphone.setFocusable(true);
                mBuyphone.setFocusableInTouchMode(true);
                mBuybank.setFocusable(true);
                mBuybank.setFocusableInTouchMode(true);
                mBuybankcode.setFocusable(true);
                mBuybankcode.setFocusableInTouchMode(true);
                break;
            case R.id.save:
                // The buttons return to view mode before the request is sent, so they stay that
                // way even if the save then fails.
                mEdit.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.GONE);
                // Text is read at click time, so whatever the user typed since pressing edit is
                // what gets sent.
                String buyname = mBuyname.getText().toString();
                String buyduty = mBuyduty.getText().toString();
                String buyplace = mBuyplace.getText().toString();
                String buyphone = mBuyphone.getText().toString();
                String buybank = mBuybank.getText().toString();
                String buybankcode = mBuybankcode.getText().toString();
                saveInvoice(buyname, buyduty, buyplace, buyphone, buybank, buybankcode, id);
                break;
            case R.id.share:
                // Glide loads the app icon as a bitmap asynchronously, and sharing starts only
                // from one of the two callbacks below, not from this line.
                Glide.with(this)
                        .asBitmap()
                        .load(R.mipmap.tubiao)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady( Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // The loaded icon becomes the share thumbnail; the link points at
                                // the record through the id query parameter.
                                WxShareUtils.shareWeb(TakeInvoiceInfoActivity.this,"WX_APP_ID_PLACEHOLDER","http://bill.example/index/taitou?id="+id, "发票全能王", "网页描述", bitmap);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // When the icon fails to load, the share still goes ahead, with a
                                // null thumbnail, so a missing image does not block sharing.
                                WxShareUtils.shareWeb(TakeInvoiceInfoActivity.this, "WX_APP_ID_PLACEHOLDER","http://bill.example/index/taitou?id="+id, "发票全能王", "网页描述", null);
                            }
                        });
                break;
            case R.id.bt_copy:
                // Passes all six fields at once, bank account first and buyer name last, and calls
                // init1 instead of the single-field init.
                new CopyButtonLibrary(getApplicationContext(), mBuybankcode,mBuybank,mBuyphone,
                        mBuyplace,mBuyduty,mBuyname).init1();
                break;
        }
    }

    /**
     * Builds a new Retrofit instance with a Gson converter on every save, then sends the edited
     * fields as a map together with the token.
     */
    private void saveInvoice(String buyname, String buyduty, String buyplace, String buyphone,
                             String buybank, String buybankcode,String id) {
        //准备配置好Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://bill.example/take/")
                .build();
        //创建访问API的请求
        MyApi myApi = retrofit.create(MyApi.class);
        // Only fields with text go into the map: StringUtils.isEmpty treats null and "" alike, so
        // a cleared field sends no key at all rather than an empty value. For example, if only
        // name and phone hold text, the map is {buyname, buyphone, id}.
        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(buyname)) {
            map.put("buyname", buyname);
        }
        if (!StringUtils.isEmpty(buyduty)) {
            map.put("buyduty", buyduty);
        }
        if (!StringUtils.isEmpty(buyplace)) {
            map.put("buyplace", buyplace);
        }
        if (!StringUtils.isEmpty(buyphone)) {
            map.put("buyphone", buyphone);
        }
        if (!StringUtils.isEmpty(buybank)) {
            map.put("buybank", buybank);
        }
        if (!StringUtils.isEmpty(buybankcode)) {
            map.put("buybankcode", buybankcode);
        }
        // The id is added without a check, so it is sent even when it is null.
        map.put("id", id);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, which is why Toast and finish can be called directly.
        myApi.updateTakeInvoice(map, token)
                .enqueue(new Callback<UpdateTakeInvoiceBean>() {
                    @Override
                    public void onResponse(Call<UpdateTakeInvoiceBean> call, Response<UpdateTakeInvoiceBean> response) {
                        // Error responses carry no body
                        if (response.body() == null) {
                            Toast.makeText(TakeInvoiceInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.i("kkkk", "updateTakeInvoiceBean onResponse: " + response.body().toString());
                        // A code of 0 means success: the server message is shown and the screen
                        // closes. Any other code shows the message and leaves the edited values on
                        // screen.
                        if (response.body().getCode() == 0) {
                            Toast.makeText(TakeInvoiceInfoActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(TakeInvoiceInfoActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateTakeInvoiceBean> call, Throwable t) {
                        // Covers requests that never produced a response, such as no connection or
                        // a body that cannot be converted, and shows the string resource for
                        // network failure.
                        Toast.makeText(TakeInvoiceInfoActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
