/*
 * Shows a membership purchase screen for the logged-in user. On creation, if the application
 * reports a login, it fetches the user's profile and a list of plans from separate backend
 * endpoints through Retrofit, and fills a three-column grid and a banner image keyed on the
 * selected plan's id. Tapping buy opens a dialog with two payment routes: each asks the backend
 * for order data for the shared id and token, then hands it to the WeChat or Alipay SDK. The
 * Alipay result comes back through mHandler on the main thread. On success it posts EventBus
 * events, and this activity receives one of them itself and reloads the profile. The id field is
 * shared state: the first loaded plan sets it, grid taps overwrite it, and the payment calls read
 * it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minovik.invoice.R;
import com.minovik.invoice.adapter.VipMembersAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.PayBean;
import com.minovik.invoice.bean.PayResult;
import com.minovik.invoice.bean.PaymentSuccessfulBean;
import com.minovik.invoice.bean.PersnolInfoBean;
import com.minovik.invoice.bean.WXPayBean;
import com.minovik.invoice.bean.ZhiFuBaoPayBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VipMembersActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VipMembersActivity";
    private ImageView mHead;
    private TextView mUserName, mVipUser;
    private ImageView iv_viptu;

    /**
     * Message code the Alipay worker thread uses so handleMessage can pick out its result;
     * handleMessage ignores messages with any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private VipMembersAdapter adapter;
    private Context mContext;
    /**
     * Holds the most recently created payment dialog, so its own close button and onResume can
     * dismiss it.
     */
    private AlertDialog dialog;
    private PayReq req;
    /**
     * Created only in the WeChat option's click handler; wxPay's response callback calls sendReq
     * on it, so wxPay relies on that handler having run first.
     */
    public IWXAPI msgApi;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Order string from the Alipay endpoint; the network callback writes it and the worker thread
     * it starts reads it.
     */
    private String orderInfo;
    /**
     * Read once in onCreate and never refreshed, so the purchase-records button routes by the
     * login state at creation time.
     */
    private boolean islogin;
    private String token;
    /**
     * Plan id sent to both payment endpoints; stays null until a plan list loads or a grid item is
     * tapped.
     */
    private String id;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // msg.obj is the map returned by authV2 on the worker thread; PayResult reads
                    // the status out of it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipMembersActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Two events go out. PaymentSuccessfulBean is delivered to this activity's
                        // own subscriber, which refetches the profile so the expiry text updates.
                        EventBus.getDefault().post(new ModifyBean());
                        EventBus.getDefault().post(new PaymentSuccessfulBean());

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000"，支付结果确认中
                        Toast.makeText(VipMembersActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // Any status other than the two handled above lands here, including a null
                        // status.
                        Toast.makeText(VipMembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Backing list shared with the adapter: initView passes this same reference in, and grid
     * positions index into it.
     */
    private List<PayBean.ResultBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_members);
        mContext = this;
        // Registration is paired with the unregister in onDestroy; without it PaymentSuccessful
        // would never be called.
        EventBus.getDefault().register(this);
        // Must come before the requests below, because their callbacks write into the adapter and
        // views that initView assigns.
        initView();
        islogin = MyApplication.isLogin();
        Log.e(TAG, "islogin------ " + islogin);
        // When no user is logged in, no request is made, so the grid stays empty and id stays
        // null.
        if (islogin) {
            token = MyApplication.getToken();
            // Logs only whether the token is empty, never its value.
            Log.e(TAG, "token------ " + (TextUtils.isEmpty(token) ? "empty" : "***"));
            getUserInfo();
            goodList();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PaymentSuccessful(PaymentSuccessfulBean bean) {
        Log.e(TAG, "微信、支付宝支付成功------ " );
        getUserInfo();
    }

    /**
     * 获取商品列表
     */
    private void goodList() {
        // Each request method builds its own Retrofit instance for a different base path. The
        // RxJava adapter is registered, but every call here uses plain Call.enqueue.
        String baseUrl = "https://bill.invoice-app.example/iospay/";
        Retrofit retrofit = new Retrofit.Builder()
                // 设置支持RxJava
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();

        // 对网络环境进行封装
        MyApi api = retrofit.create(MyApi.class);

        // 调用接口方法，获得请求
        Call<PayBean> call = api.getGoodList(token);

        call.enqueue(new retrofit2.Callback<PayBean>() {
            @Override
            public void onResponse(Call<PayBean> call, Response<PayBean> response) {
                // A response without a parsed body ends here silently and leaves the grid
                // unchanged.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "商品列表------ " + response.body());
                List<PayBean.ResultBean> result = response.body().getResult();
                if (result != null && result.size() > 0) {
                    // Appends rather than replaces; goodList is called only from onCreate, so the
                    // list is filled once per activity instance.
                    list.addAll(result);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    // The first plan becomes the default selection. For example, if the first
                    // result has id "3", the banner shows vip_yinian, and buying without tapping a
                    // plan uses "3".
                    id = list.get(0).getId();
                    // Ids other than "1" to "4" leave the banner as it was; "1" and "4" share the
                    // same image. The tap handler in initView repeats this mapping.
                    if ("1".equals(id)) {
                        iv_viptu.setImageResource(R.mipmap.vip_yiyue);
                    } else if ("2".equals(id)) {
                        iv_viptu.setImageResource(R.mipmap.vip_bannian);
                    } else if ("3".equals(id)) {
                        iv_viptu.setImageResource(R.mipmap.vip_yinian);
                    } else if ("4".equals(id)) {
                        iv_viptu.setImageResource(R.mipmap.vip_yiyue);
                    }

                }

            }

            // Failures are ignored, so a network error leaves an empty grid and id null.
            @Override
            public void onFailure(Call<PayBean> call, Throwable t) {

            }
        });

    }


    /**
     * 支付宝支付
     */
    private void initPay(String id) {
        // The parameter shadows the field; the only caller passes the field's current value.
        Log.e(TAG, "支付宝支付--id------ " + id );
        String baseUrl = "https://bill.invoice-app.example/pay/";
        Retrofit retrofit = new Retrofit.Builder()
                // 设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                // 设置支持RxJava
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        // 对网络环境进行封装
        MyApi api = retrofit.create(MyApi.class);

        // 调用接口方法，获得请求
        retrofit2.Call<ZhiFuBaoPayBean> call = api.getZhiFuBaoPay(id, "android", token);
        call.enqueue(new retrofit2.Callback<ZhiFuBaoPayBean>() {
            @Override
            public void onResponse(retrofit2.Call<ZhiFuBaoPayBean> call, Response<ZhiFuBaoPayBean> response) {
                Log.i(TAG, "支付宝支付------ " + response.body().toString());
                // Kept in the field because the Runnable below reads orderInfo when it runs.
                orderInfo = response.body().getResult();

                // authV2 blocks while the SDK works, so it runs on a new thread, and its result is
                // sent back to the main thread through mHandler.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask alipay = new AuthTask(VipMembersActivity.this);
                        // 调用授权接口，获取结果
                        Map<String, String> result = alipay.authV2(orderInfo, true);

                        // what tells handleMessage which branch to use; obj carries the SDK's
                        // result map.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 在子线程中调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailure(retrofit2.Call<ZhiFuBaoPayBean> call, Throwable t) {
                // Only logs; the dialog stays open and no message reaches mHandler.
                Log.e(TAG, "zfb onFailure: " + t.getMessage());
            }
        });
    }

    private void initView() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_tital = findViewById(R.id.tv_titile_name);
        tv_tital.setText(R.string.vip_members);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.purchase_records);
        tv_right.setOnClickListener(this);
        mHead = findViewById(R.id.head);
        mUserName = findViewById(R.id.user_name);
        RelativeLayout mQuestion = findViewById(R.id.question);
        mQuestion.setOnClickListener(this);
        RelativeLayout mPricy = findViewById(R.id.pricy);
        mPricy.setOnClickListener(this);
        Button mBuy = findViewById(R.id.buy);
        mBuy.setOnClickListener(this);
        //获取RecyclerView对象
        RecyclerView recyclerView = findViewById(R.id.rlv);
        mVipUser = findViewById(R.id.vip_user);
        iv_viptu = findViewById(R.id.iv_viptu);
        // The adapter gets the same list object that goodList later fills.
        adapter = new VipMembersAdapter(mContext, list);
        recyclerView.setAdapter(adapter);

        //设置行布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        // The adapter reports the tapped position, which indexes into list to pick the plan used
        // for the next payment.
        adapter.setOnitem(new VipMembersAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                id = list.get(position).getId();
                Log.e(TAG, "选择套餐返回的id:------ " + id);
                if ("1".equals(id)) {
                    iv_viptu.setImageResource(R.mipmap.vip_yiyue);
                } else if ("2".equals(id)) {
                    iv_viptu.setImageResource(R.mipmap.vip_bannian);
                } else if ("3".equals(id)) {
                    iv_viptu.setImageResource(R.mipmap.vip_yinian);
                } else if ("4".equals(id)) {
                    iv_viptu.setImageResource(R.mipmap.vip_yiyue);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Runs on every resume. On the first resume dialog is still null; after returning from a
        // payment app, the open payment dialog is closed.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Profile request authenticated by the token captured in onCreate; it is called at start
        // and again after each PaymentSuccessfulBean event.
        String baseUrl = "https://bill.invoice-app.example/user/";
        // 创建Retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                // 设置网络请求的Url地址
                .baseUrl(baseUrl)
                // 设置支持RxJava
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 对 发送请求 进行封装
        MyApi api = retrofit.create(MyApi.class);

        // 调用接口方法，获得请求
        Call<PersnolInfoBean> call = api.getUserInfo(token);

        call.enqueue(new retrofit2.Callback<PersnolInfoBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<PersnolInfoBean> call, Response<PersnolInfoBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "用户信息---------- " + response.body());
                PersnolInfoBean.ResultBean result = response.body().getResult();
                // A body without a result object also ends silently and keeps the previous texts
                // and avatar.
                if (result == null) {
                    return;
                }

                String headImg = result.getUhead();
                String uvip = result.getUvip();
                String totime = result.getTotime();
                String nickname = result.getNickname();
                String phone = result.getPhone();
                // Only the value "1" counts as a member and shows the expiry time; any other value
                // shows the non-member text.
                if (uvip.equals("1")) {
                    mVipUser.setText("有效日期至" + totime);
                } else {
                    mVipUser.setText("您还不是会员");
                }
                // Persists the VIP flag in the "UserInfor" preferences under user_uvip, so other
                // screens can read membership without a request; commit writes it out.
                SharedPrefUtil sp = new SharedPrefUtil(mContext, "UserInfor");
                sp.putString("user_uvip", uvip);
                sp.commit();
                // Falls back to the phone number when there is no nickname.
                if (!PublicUtil.isEmpty(nickname)) {
                    mUserName.setText(nickname);
                } else {
                    mUserName.setText(phone);
                }


                if (!PublicUtil.isEmpty(headImg)) {
                    // A head value equal to the bare site root is treated like a missing avatar
                    // and gets the default image.
                    if (headImg.equals("http://bill.invoice-app.example/")) {
                        mHead.setImageResource(R.mipmap.moren);
                    } else {
                        // Glide loads the remote avatar asynchronously and crops it to a circle.
                        RequestOptions options = new RequestOptions()
                                .circleCrop();//圆形
                        Glide.with(VipMembersActivity.this).load(headImg).apply(options).into(mHead);
                    }
                } else {
                    mHead.setImageResource(R.mipmap.moren);
                }

            }

            @Override
            public void onFailure(Call<PersnolInfoBean> call, Throwable t) {

            }
        });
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
            case R.id.tv_right:
                // Users who were not logged in at creation are sent to login instead of their
                // purchase records.
                if (islogin) {
                    startActivity(new Intent(mContext, PurchaseRecordsActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.buy:
                Log.e(TAG, "立即续费id:------ " + id );
                // The dialog opens whatever id currently holds; the payment request uses id as it
                // stands when an option is tapped.
                initDialog();
                break;
            case R.id.question:
                startActivity(new Intent(mContext, QuestionActivity.class));
                break;
            case R.id.pricy:
                startActivity(new Intent(mContext, PrivacyActivity.class));
                break;


        }
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.layout_dialog, null);
        ImageView off = view.findViewById(R.id.off);
        RelativeLayout wechat = view.findViewById(R.id.wechat);
        RelativeLayout zhifubao = view.findViewById(R.id.zhifubao);
        builder.setView(view);
        // Assigned to the field before the listeners are set, so the close button dismisses this
        // dialog and onResume can dismiss it later.
        dialog = builder.create();
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new API object is created and registered on each tap, before wxPay, because
                // wxPay's callback sends the request through msgApi.
                msgApi = WXAPIFactory.createWXAPI(VipMembersActivity.this, APP_ID, false);
                msgApi.registerApp(APP_ID);

                wxPay();
            }
        });
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPay(id);
            }
        });

        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 调起微信支付
     */
    private void wxPay() {
        String baseUrl = "https://bill.invoice-app.example/wxpay/";
        Retrofit retrofit = new Retrofit.Builder()
                // 设置支持RxJava
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();

        // 对网络环境进行封装
        MyApi api = retrofit.create(MyApi.class);

        // 调用接口方法，获得请求
        Call<WXPayBean> call = api.getWxPay(id, "android", token);

        call.enqueue(new retrofit2.Callback<WXPayBean>() {
            @Override
            public void onResponse(Call<WXPayBean> call, Response<WXPayBean> response) {
                Log.i(TAG, "微信支付------ " + String.valueOf(response.body()));
                // A new PayReq is built for each response. Its fields come straight from the
                // backend, except packageValue, which is fixed, and timeStamp, which is turned
                // into a string by concatenation.
                req = new PayReq();
                if (response.body() != null) {
                    req.appId = response.body().getAppid();
                    req.nonceStr = response.body().getNoncestr();
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = response.body().getPartnerid();
                    req.prepayId = response.body().getPrepayid();
                    req.timeStamp = response.body().getTimestamp() + "";
                    req.sign = response.body().getSign();
                    // Hands the request to the WeChat app. No result is handled in this class; the
                    // payment dialog stays until onResume dismisses it.
                    msgApi.sendReq(req);
                }

            }

            // Failures are ignored, so no payment screen opens and the user gets no message.
            @Override
            public void onFailure(Call<WXPayBean> call, Throwable t) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events are no longer delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
