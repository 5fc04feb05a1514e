/*
 * Shows the invoice-import menu, where each row opens the screen for one import source, and batch
 * photo import opens only for a user whose stored uvip is "1", otherwise a membership popup
 * appears. It also registers a listener for invoice cards picked in WeChat. The first card's id
 * and encrypt code are posted to WeChat's getinvoiceinfo API with the access token from the
 * "UserInfor" preferences, and an answer that carries user_info is copied into this activity's
 * fields and handed to JsonDatas.weibill as a flat form map with the login token. Those fields are
 * shared between the network callback and the form build, so each answer overwrites the previous
 * invoice's values.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.invoice.R;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.InvoiceInforParameter;
import com.minovik.invoice.bean.InvoiceInformationBean;
import com.minovik.invoice.callbak.ElectronicInvoiceCallBack;
import com.minovik.invoice.listener.ElectronicInvoiceListener;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.JsonDatas;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below hold one invoice as returned by WeChat; they are written on the network thread
 * in invoiceInfor's callback and read right after to build the upload form, so they only ever
 * describe the latest answer.
 */
public class ElectronicInvoiceSortActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ElectronicInvoiceSortActivity.class.getSimpleName();
    /**
     * Set in onCreate to this activity and used for preferences, intents, the popup inflater and
     * the weibill upload.
     */
    private Context mContext;
    /**
     * Holds the most recently shown membership popup; its two button listeners dismiss through
     * this field, so a new call to windows replaces what they close.
     */
    private PopupWindow popupW;
    /**
     * The int amounts (fee, fee_without_tax, tax) and billing_time are sent as String.valueOf of
     * the number exactly as WeChat returned it, with no unit conversion here.
     */
    private int fee;    //电子发票金额
    private String title;   //发票抬头
    private String type;
    private String payee;
    private int billing_time;
    private String billing_no;
    private String billing_code;
    private int fee_without_tax;
    private int tax;
    private String pdf_url;
    private String check_code;
    private String buyer_number;
    private String buyer_address_and_phone;
    private String buyer_bank_account;
    private String seller_number;
    private String seller_address_and_phone;
    private String seller_bank_account;
    private String remarks;
    /**
     * User level from the "UserInfor" preferences; only the exact string "1" unlocks batch photo
     * import, and null or any other value shows the popup.
     */
    private String uvip;
    /**
     * Login token passed to weibill; it stays null when the user was not logged in at onCreate,
     * since it is read only once there.
     */
    private String token;
    /**
     * Re-read from preferences on every WeChat callback, so a folder chosen after onCreate is
     * still used for the next upload.
     */
    private String folderid;  //上传发票的目标文件id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_invoice_sort);
        mContext = this;
        // The token is read only when isLogin() is true; a login made while this screen stays open
        // is not picked up until it is recreated.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
        // msg is expected to be a JSON array of chosen cards; only element 0 is used, so picking
        // several cards imports just the first one.
        ElectronicInvoiceCallBack.setListener(new ElectronicInvoiceListener() {
            @Override
            public void callback(String msg) {
                Log.i(TAG, "  --微信选择发票成功后-----------  " + msg);
                // The WeChat access_token comes from preferences, not from the login token above;
                // the two are sent to different servers.
                SharedPrefUtil prefUtil = new SharedPrefUtil(mContext, "UserInfor");
                String access_token = prefUtil.getString("access_token", null);
                folderid = prefUtil.getString("folderid", null);
                // Logs only whether the access token exists, never its value.
                Log.i(TAG, "  --微信access_token-----------  " + (access_token != null));
                Log.i(TAG, "  --发票夹id-----------  " + folderid);
                try {
                    JSONArray cardsArray = new JSONArray(msg);
                    // An empty array makes getJSONObject(0) throw, and a card missing card_id,
                    // encrypt_code or app_id makes getString throw; both land in the catch below
                    // and no request is made.
                    JSONObject cardObj = cardsArray.getJSONObject(0);
                    String card_id = cardObj.getString("card_id");
                    String enCode = cardObj.getString("encrypt_code");
                    String app_id = cardObj.getString("app_id");
                    Log.e(TAG, "cardId-----------: " + card_id);
                    Log.e(TAG, "encryptCode-----------: " + enCode);
                    Log.e(TAG, "appId-----------: " + app_id);
                    // app_id is read and logged but not passed on; the query needs only the access
                    // token, card id and encrypt code.
                    invoiceInfor(access_token, card_id, enCode);//查询发票接口
                } catch (JSONException e) {
                    // A malformed message is only printed to the stack trace; the user gets no
                    // feedback and nothing is uploaded.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "UserInfor");
        // Read here and again in onResume so the gate in onClick sees a level changed while this
        // screen was in the background.
        uvip = sharedPrefUtil.getString("user_uvip", null);  //用户等级
        Log.i(TAG, "uvip-----------" + uvip);
        //返回键
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        //标题栏名称
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.invoice_import);
        //微信卡包
        RelativeLayout rlWechat = findViewById(R.id.rl_wechat);
        //支付宝
        RelativeLayout rlAlipay = findViewById(R.id.rl_alipay);
        //app链接
        RelativeLayout rlLink = findViewById(R.id.rl_link);
        //pdf发票单张
        RelativeLayout rlPdf = findViewById(R.id.rl_pdf);
        //批量照片导入
        RelativeLayout rlPiliang = findViewById(R.id.rl_piliang);
        //事件监听
        rlWechat.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlLink.setOnClickListener(this);
        rlPdf.setOnClickListener(this);
        rlPiliang.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause for the analytics session of this screen.
        MobclickAgent.onResume(this);

        // Re-reads uvip after returning from another screen, e.g. after buying membership in
        // VipMembersActivity, so batch import unlocks without restarting this activity.
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "UserInfor");
        uvip = sharedPrefUtil.getString("user_uvip", null);  //用户等级
        Log.i(TAG, "uvip----onResume-------" + uvip);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View view) {
        // Only the WeChat, Alipay and PDF cases reuse this variable; the link and batch cases
        // build their own intents.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_back:  //返回
                finish();
                break;
            case R.id.rl_wechat:  //微信电子发票
                // WeChat, Alipay and PDF rows all open the same folder list and differ only in the
                // invoiceType extra string, which that screen receives as the chosen source.
                intent = new Intent(ElectronicInvoiceSortActivity.this, MyFolderListActivity.class);
                intent.putExtra("invoiceType", "微信卡包");
                startActivity(intent);
                break;
            case R.id.rl_alipay:  //支付宝
                intent = new Intent(ElectronicInvoiceSortActivity.this, MyFolderListActivity.class);
                intent.putExtra("invoiceType", "支付宝");
                startActivity(intent);
                break;
            case R.id.rl_link:  //App链接电子发票
                // The link source opens a separate screen and passes no invoiceType extra.
                Intent intent_link = new Intent(ElectronicInvoiceSortActivity.this, ElectronicInvoiceActivity.class);
                startActivity(intent_link);
                break;
            case R.id.rl_pdf:  //pdf发票
                intent = new Intent(ElectronicInvoiceSortActivity.this, MyFolderListActivity.class);
                intent.putExtra("invoiceType", "PDF单张导入");
                startActivity(intent);
                break;
            case R.id.rl_piliang:  //批量照片导入
                Log.i(TAG, "uvip----111111-------" + uvip);
                // Constant-first equals avoids a NullPointerException when user_level was never
                // stored and uvip is null.
                if ("1".equals(uvip)) {
                    Intent intent_piliang = new Intent(ElectronicInvoiceSortActivity.this, ImportListActivity.class);
                    startActivity(intent_piliang);
                } else {
                    // Non-members get the membership popup anchored on the tapped row, centered on
                    // screen.
                    windows(mContext, view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts card_id and encrypt_code as JSON to WeChat and, asynchronously, turns a valid answer
     * into an upload through JsonDatas.weibill; the method itself returns before any of that
     * happens.
     */
    public void invoiceInfor(final String access_token, String card_id, String encrypt_code) {
        // The access token travels in the query string, while the card data goes in the JSON body.
        String INVOICE_INFORMATION = "https://api.weixin.qq.com/card/invoice/reimburse/getinvoiceinfo?access_token=" + access_token;
        // Timeouts are in seconds: 10 to connect, 10 to write the body, 20 to read the answer.
        int connectionTimeout = 10; // 网络连接超时
        int writeTimeout = 10; // 上传数据超时时间
        int readTimeout = 20; // 服务器发送数据超时时间
        //开启网络
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        //封装请求的参数
        InvoiceInforParameter invoice = new InvoiceInforParameter();
        // These two values are the only content of the request body.
        invoice.setCard_id(card_id);
        invoice.setEncrypt_code(encrypt_code);
        //将对象专成json 格式
        Gson gson = new Gson();
        // Gson serializes the parameter bean to a JSON string that becomes the POST body with a
        // JSON media type.
        String invoicestr = gson.toJson(invoice);
        //建立请求体，添加上传服务器的参数
        RequestBody formBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), invoicestr);
        //发起请求
        Request request = new Request.Builder()
                .url(INVOICE_INFORMATION)
                .post(formBody)
                .build();
        // A new client is built on each call, so the timeouts above apply only to this request.
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's worker thread; both callbacks below run there too,
        // not on the UI thread, which is why the fields are filled and weibill is called off the
        // main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure or timeout is only logged; there is no retry and nothing is
                // uploaded.
                Log.e(TAG, "连接失败--------: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求数据成功
                if (null != response) {
                    // The body can be read only once; resp is then both logged and parsed.
                    String resp = response.body().string();
                    if (null != resp) {
                        Log.e(TAG, "返回数据----resp----: " + resp);
                        Gson gsonbean = new Gson();
                        // Gson returns null for an empty body, and WeChat's error answer (an unknown
                        // card, say) has no user_info: either skips the upload below.
                        InvoiceInformationBean invoiceInformation = gsonbean.fromJson(resp, InvoiceInformationBean.class);
                        if (null != invoiceInformation && null != invoiceInformation.getUser_info()) {
                            type = invoiceInformation.getType();
                            payee = invoiceInformation.getPayee();
                            InvoiceInformationBean.UserInfoBean user_info = invoiceInformation.getUser_info();
                            if (null != user_info) {
                                fee = user_info.getFee();
                                title = user_info.getTitle();
                                billing_time = user_info.getBilling_time();
                                billing_no = user_info.getBilling_no();
                                billing_code = user_info.getBilling_code();
                                fee_without_tax = user_info.getFee_without_tax();
                                tax = user_info.getTax();
                                pdf_url = user_info.getPdf_url();
                                check_code = user_info.getCheck_code();
                                buyer_number = user_info.getBuyer_number();
                                buyer_address_and_phone = user_info.getBuyer_address_and_phone();
                                buyer_bank_account = user_info.getBuyer_bank_account();
                                seller_number = user_info.getSeller_number();
                                seller_address_and_phone = user_info.getSeller_address_and_phone();
                                seller_bank_account = user_info.getSeller_bank_account();
                                remarks = user_info.getRemarks();
                                user_info.getInfo();

                            }
                            // Every key is always put, with "" standing in for a missing string,
                            // so the server always receives the same set of fields.
                            Map<String, String> map_form_params = new HashMap<String, String>();//表单参数
                            // Empty or null folderid sends "", meaning no target folder id is
                            // supplied with the upload.
                            if (!PublicUtil.isEmpty(folderid)) {
                                map_form_params.put("folderid", folderid);//上传的微信目标文件夹的
                            } else {
                                map_form_params.put("folderid", "");
                            }
                            if (!PublicUtil.isEmpty(type)) {
                                map_form_params.put("invoicetype", type);//发票类型
                            } else {
                                map_form_params.put("invoicetype", "");
                            }
                            // String.valueOf of an int is never empty, so this branch always sends
                            // the number; a missing billing_time arrives as Gson's default 0 and
                            // is sent as "0".
                            if (!PublicUtil.isEmpty(String.valueOf(billing_time))) {
                                map_form_params.put("opendate", String.valueOf(billing_time));//发票上的时间 日期
                            } else {
                                map_form_params.put("opendate", "");
                            }
                            // consumetype is a fixed value for every WeChat import, not taken from
                            // the invoice.
                            map_form_params.put("consumetype", "服务");
                            if (!PublicUtil.isEmpty(billing_code)) {
                                map_form_params.put("billcode", billing_code);  //发票代码
                            } else {
                                map_form_params.put("billcode", "");
                            }
                            if (!PublicUtil.isEmpty(billing_no)) {
                                map_form_params.put("invoicecode", billing_no);  //发票编号
                            } else {
                                map_form_params.put("invoicecode", "");
                            }
                            // Like opendate, the three amounts always take the first branch; e.g.
                            // fee 12345 is sent as "12345".
                            if (!PublicUtil.isEmpty(String.valueOf(fee))) {
                                map_form_params.put("pretax", String.valueOf(fee));  //含税金额
                            } else {
                                map_form_params.put("pretax", "");
                            }
                            if (!PublicUtil.isEmpty(String.valueOf(tax))) {
                                map_form_params.put("taxamount", String.valueOf(tax));  //税额
                            } else {
                                map_form_params.put("taxamount", "");
                            }
                            if (!PublicUtil.isEmpty(String.valueOf(fee_without_tax))) {
                                map_form_params.put("amount", String.valueOf(fee_without_tax));  //不含税金额
                            } else {
                                map_form_params.put("amount", "");
                            }
                            if (!PublicUtil.isEmpty(check_code)) {
                                map_form_params.put("checkcode", check_code);  //校验码
                            } else {
                                map_form_params.put("checkcode", "");
                            }
                            // The seller name comes from the top-level payee field, not from
                            // user_info, while the buyer name below comes from user_info's title.
                            if (!PublicUtil.isEmpty(payee)) {
                                map_form_params.put("salename", payee);  //销售方名称
                            } else {
                                map_form_params.put("salename", "");
                            }
                            if (!PublicUtil.isEmpty(seller_number)) {
                                map_form_params.put("saleduty", seller_number);  //销售方代号
                            } else {
                                map_form_params.put("saleduty", "");
                            }
                            if (!PublicUtil.isEmpty(seller_address_and_phone)) {
                                map_form_params.put("saleplace", seller_address_and_phone);  //销售方地址
                            } else {
                                map_form_params.put("saleplace", "");
                            }
                            if (!PublicUtil.isEmpty(seller_bank_account)) {
                                map_form_params.put("salebank", seller_bank_account);   //销售方银行信息
                            } else {
                                map_form_params.put("salebank", "");
                            }
                            if (!PublicUtil.isEmpty(title)) {
                                map_form_params.put("buyname", title);  //购方名称 抬头
                            } else {
                                map_form_params.put("buyname", "");
                            }
                            if (!PublicUtil.isEmpty(buyer_number)) {
                                map_form_params.put("buyduty", buyer_number);//购方识别号
                            } else {
                                map_form_params.put("buyduty", "");
                            }
                            if (!PublicUtil.isEmpty(buyer_address_and_phone)) {
                                map_form_params.put("buyplace", buyer_address_and_phone);//购方地址
                            } else {
                                map_form_params.put("buyplace", "");
                            }
                            if (!PublicUtil.isEmpty(buyer_bank_account)) {
                                map_form_params.put("buybank", buyer_bank_account);//购方银行信息
                            } else {
                                map_form_params.put("buybank", "");
                            }
                            if (!PublicUtil.isEmpty(remarks)) {
                                map_form_params.put("remarks", remarks);//备注
                            } else {
                                map_form_params.put("remarks", "");
                            }
                            // source is the fixed value 2 for every import made through this
                            // callback.
                            map_form_params.put("source", String.valueOf(2));
                            if (!PublicUtil.isEmpty(pdf_url)) {
                                map_form_params.put("pdf_url", pdf_url);
                            } else {
                                map_form_params.put("pdf_url", "");
                            }
                            //调后台接口上传发票item
                            JsonDatas.weibill(map_form_params, token, mContext);

                        }
                    }
                }
            }
        });
    }

    //弹框提示开通会员
    public void windows(Context context, View v) {
        // The popup layout is inflated with no parent, so its root size comes from the PopupWindow
        // constructor's WRAP_CONTENT values.
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View contentView = mLayoutInflater.inflate(R.layout.popup_open_membership, null);
        TextView tv_think_again = contentView.findViewById(R.id.tv_think_again);
        tv_think_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing triggers the dismiss listener, which restores the window brightness.
                popupW.dismiss();
            }
        });
        TextView tv_gobuy = contentView.findViewById(R.id.tv_gobuy);
        tv_gobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before starting the purchase screen so the dimmed
                // background is restored first.
                popupW.dismiss();
                Intent intent = new Intent(mContext, VipMembersActivity.class);
                startActivity(intent);
            }
        });
        ///第一个、表明PopupWindow所加载的View------
        //第二个、第三个代表PopupWindow的宽高，这里代表的是包裹内容
        popupW = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupW.setTouchable(true);  //使得PopupWindow可以接收到触摸事件的相关消息
        // Every way of closing, either button or a touch outside, goes through this listener and
        // passes 1f, undoing the 0.4f passed before showing.
        popupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
//设置prent屏幕变亮-----
                PublicUtil.getAttributes(ElectronicInvoiceSortActivity.this, 1f);
            }
        });

        // Focusable together with outside-touchable lets a tap outside or the back key close the
        // popup instead of reaching the menu rows underneath.
        popupW.setFocusable(true);
        popupW.setOutsideTouchable(true);    //可以实现PopupWindow控件在外部点击的时候可以让PopupWindow消失掉
//背景变灰
        PublicUtil.getAttributes(ElectronicInvoiceSortActivity.this, 0.4f);
//        弹出框显示的位置,居中
        popupW.showAtLocation(v, Gravity.CENTER, 0, 0);
    }


}
