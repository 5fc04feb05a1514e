/*
 * Shows how many inspections the user has left against the total recharged, lists purchasable
 * inspection packages from the server, and lets the user pay for one with WeChat or Alipay.
 * initView fills the header from intent extras and builds the list, and cinumber then fills it. A
 * tap on an item stores its id and opens a dialog whose two buttons start wxpaycs or alipaycs with
 * that id. An Alipay result comes back through mHandler, and a success posts PaymentSuccessfulBean
 * on EventBus. This activity receives that event itself and calls getUserInfo to refresh the
 * counts and progress bar, so the EventBus registration in onCreate must stay paired with the
 * unregistration in onDestroy.
 */
package com.minovik.invoice.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minovik.invoice.R;
import com.minovik.invoice.adapter.BalanceTimesAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.BalanceTimesBean;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.PayResult;
import com.minovik.invoice.bean.PaymentSuccessfulBean;
import com.minovik.invoice.bean.PersnolInfoBean;
import com.minovik.invoice.bean.WXPayBean;
import com.minovik.invoice.bean.ZhiFuBaoPayBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/*
* 余额-充值
* */

public class BalanceTimesActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BalanceTimesActivity.class.getSimpleName();
    /**
     * Used both to create the WeChat API object and to register the app with WeChat before each
     * WeChat payment request.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Context mContext;
    private String token;
    private TextView tv_check;
    private ProgressBar mProgressBar;
    /**
     * Count strings taken first from intent extras and later from user info; both are parsed as
     * floats for the progress bar, so they must hold numbers.
     */
    private String frequency;
    private String totalnum;
    private TextView inspection_times;
    private BalanceTimesAdapter adapter;
    /**
     * Backing list shared with the adapter; the item click handler indexes into it to find the
     * package id.
     */
    private List<BalanceTimesBean.ResultBean> list;
    /**
     * Kept as a field so onResume can close the dialog once the screen is in the foreground again,
     * for example after the payment app hands control back.
     */
    private AlertDialog dialog;
    /**
     * Created only when the WeChat button is tapped, and then used in the wxpaycs response
     * callback to send the request.
     */
    public IWXAPI msgApi;
    private PayReq req;
    /**
     * Order string returned by alipaycs; written on the main thread before the payment thread
     * starts, which then reads it.
     */
    private String orderInfo;//支付宝
    /**
     * Package id of the last tapped list item, read by both dialog buttons.
     */
    private String id;
    /**
     * 支付宝异步
     */

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    @SuppressWarnings("unused")
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BalanceTimesActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ModifyBean());
                        EventBus.getDefault().post(new PaymentSuccessfulBean());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BalanceTimesActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(BalanceTimesActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_times);
        mContext = this;
        // Registered before any payment can start so the PaymentSuccessful subscriber is live when
        // an Alipay success is posted.
        EventBus.getDefault().register(this);
        // When not logged in the token stays null and is passed as is to the payment and user-info
        // calls.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        // initView must run before cinumber because the response callback writes into list and
        // adapter, which initView creates.
        initView();
        cinumber();
    }

    /*
     *  腾讯支付宝支付成功 支付回调----使用EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PaymentSuccessful(PaymentSuccessfulBean paymentSuccessfulBean) {
        Log.e(TAG, "微信、支付宝支付成功------ ");
        getUserInfo(token);
    }

    /*
     *  获取次数列表接口
     * */
    private void cinumber() {
        // Each request builds its own Retrofit instance because each endpoint family uses a
        // different base URL.
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.invoice-app.example/iospay/")
                .build()
                .create(MyApi.class);
        myApi.cinumber().enqueue(new Callback<BalanceTimesBean>() {
            @Override
            public void onResponse(Call<BalanceTimesBean> call, Response<BalanceTimesBean> response) {
                // A missing body returns early, and an empty or null result leaves the list as it
                // is.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "购买次数列表---------- " + response.body());
                List<BalanceTimesBean.ResultBean> result = response.body().getResult();
                if (result != null && result.size() > 0) {
                    // Appends to the list shared with the adapter, then hands it over and redraws
                    // all rows.
                    list.addAll(result);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, so the list simply stays empty.
            @Override
            public void onFailure(Call<BalanceTimesBean> call, Throwable t) {

            }
        });
    }

    /**
     * Asks the server for a signed order string for the package id, then runs Alipay's authV2 on a
     * new thread because it returns its result map synchronously and would otherwise block the
     * main thread.
     */
    private void alipaycs(String id) {
        Log.e(TAG, "id ---商品的id--购买次数支付宝支付----- " + id);
        MyApi myApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.invoice-app.example/pay/")
                .build()
                .create(MyApi.class);
        myApi.alipaycs(id, "android", token).enqueue(new Callback<ZhiFuBaoPayBean>() {
            @Override
            public void onResponse(Call<ZhiFuBaoPayBean> call, Response<ZhiFuBaoPayBean> response) {
                Log.e(TAG, "购买次数支付宝支付 ---------- " + response.body().toString());
                orderInfo = response.body().getResult();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        AuthTask alipay = new AuthTask(BalanceTimesActivity.this);
                        Map<String, String> result = alipay.authV2(orderInfo, true);
                        // what = 1 is the only case mHandler acts on; the result map is cast back
                        // to Map<String, String> there.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(Call<ZhiFuBaoPayBean> call, Throwable t) {
                Log.e(TAG, "zfb onFailure: " + t.getMessage());
            }
        });

    }

    private void initView() {
        //第一次进入的数据
        Intent intent = getIntent();
        // The avatar URL and the two counts arrive as string extras; the counts feed the progress
        // calculation below.
        String uhead = intent.getStringExtra("uhead");
        frequency = intent.getStringExtra("frequency");
        totalnum = intent.getStringExtra("totalnum");
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_title_name = findViewById(R.id.tv_titile_name);
        tv_title_name.setText(R.string.vip_members);
        ImageView head = findViewById(R.id.head);
        // An empty avatar URL falls back to the default image; otherwise Glide loads it cropped
        // into a circle.
        if (!PublicUtil.isEmpty(uhead)) {
            RequestOptions options = new RequestOptions().circleCrop();
            Glide.with(this)
                    .load(uhead)
                    .apply(options)
                    .into(head);
        } else {
            head.setImageResource(R.mipmap.moren);
        }
        tv_check = findViewById(R.id.tv_check);
        inspection_times = findViewById(R.id.inspection_times);
        tv_check.setText(frequency + "次查验");
        inspection_times.setText("已充值" + totalnum + "检验次数");
        mProgressBar = findViewById(R.id.progress_bar);
        // Percentage of the total still available: frequency "30" with totalnum "120" gives 30 *
        // 100 / 120 = 25.0; "7" of "9" gives 77.77, which the cast truncates to 77.
        float progress = Float.valueOf(frequency) * 100 / Float.valueOf(totalnum);
        int pro = (int) progress;
        Log.i(TAG, "progress--float------- " + progress);
        Log.i(TAG, "pro--int------- " + pro);
        mProgressBar.setProgress(pro);
        RecyclerView rlv = findViewById(R.id.rlv);
        rlv.setLayoutManager(new LinearLayoutManager(mContext));
        list = new ArrayList<>();
        adapter = new BalanceTimesAdapter(mContext, list);
        rlv.setAdapter(adapter);
        // Stores the tapped package's id in the field before the dialog opens, since both payment
        // buttons read that field.
        adapter.setOnitem(new BalanceTimesAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                id = list.get(position).getId();
                Log.i(TAG, "查验购买选择的id------ " + id);
                initDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }

    /*
     * 布局弹窗
     * */
    private void initDialog() {
        // A new dialog is inflated on every item tap and replaces the one held in the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.layout_dialog, null);
        ImageView off = view.findViewById(R.id.off);
        RelativeLayout wechat = view.findViewById(R.id.wechat);//微信
        RelativeLayout zhifubao = view.findViewById(R.id.zhifubao);//支付宝
        builder.setView(view);
        dialog = builder.create();
        //关闭弹窗
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //微信
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat API object is created and registered on each tap, before wxpaycs, so
                // that msgApi is set by the time its response arrives.
                msgApi = WXAPIFactory.createWXAPI(BalanceTimesActivity.this, APP_ID, false);
                // 将该app注册到微信
                msgApi.registerApp(APP_ID);
                wxpaycs(id);
            }

        });
        //支付宝
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaycs(id);
            }

        });
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /*
    微信支付 接口
    */
    private void wxpaycs(String id) {
        Log.i(TAG, "id ---商品的id--购买次数微信支付接口----- " + id);
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.invoice-app.example/wxpay/")
                .build()
                .create(MyApi.class);
        myApi.wxpaycs(id, "android", token).enqueue(new Callback<WXPayBean>() {
            @Override
            public void onResponse(Call<WXPayBean> call, Response<WXPayBean> response) {
                Log.i(TAG, "购买次数微信支付接口 ---------- " + response.body());
                // Fills the WeChat pay request from the server's fields; packageValue is the fixed
                // "Sign=WXPay" and the numeric timestamp is turned into a string by concatenation.
                req = new PayReq();
                if (response.body() != null) {
                    req.appId = response.body().getAppid();
                    req.nonceStr = response.body().getNoncestr();
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = response.body().getPartnerid();
                    req.prepayId = response.body().getPrepayid();
                    req.timeStamp = response.body().getTimestamp() + "";
                    req.sign = response.body().getSign();
                    // 发送
                    msgApi.sendReq(req);
                }
            }

            @Override
            public void onFailure(Call<WXPayBean> call, Throwable t) {

            }
        });

    }

    /*
     * 获取用户信息
     * */
    private void getUserInfo(String token) {
        MyApi myApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.invoice-app.example/user/")
                .build()
                .create(MyApi.class);
        myApi.getUserInfo(token).enqueue(new Callback<PersnolInfoBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<PersnolInfoBean> call, Response<PersnolInfoBean> response) {
                Log.e(TAG, "用户信息---------- " + response.body().toString());
                PersnolInfoBean.ResultBean result = response.body().getResult();
                if (result == null) {
                    return;
                }
                // Stores the fresh counts and repeats the same text and percentage update that
                // initView performs for the intent extras.
                frequency = result.getFrequency();
                totalnum = result.getTotalnum();
                tv_check.setText(frequency + "次查验");
                inspection_times.setText("已充值" + totalnum + "检验次数");
                mProgressBar = findViewById(R.id.progress_bar);
                float progress = Float.valueOf(frequency) * 100 / Float.valueOf(totalnum);
                int pro = (int) progress;
                Log.e(TAG, "progress--float------- " + progress);
                Log.e(TAG, "pro--int------- " + pro);
                mProgressBar.setProgress(pro);
            }

            @Override
            public void onFailure(Call<PersnolInfoBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity no longer receives
        // payment events.
        EventBus.getDefault().unregister(this);//反注册EventBus
    }
}
