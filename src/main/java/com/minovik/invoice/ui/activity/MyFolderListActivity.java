/*
 * Lets the user pick an invoice folder and then starts the import chosen by the caller's
 * "invoiceType" extra: WeChat card-package selection, or single or batch PDF import. On create it
 * loads the folder list from the server into a RecyclerView and, in parallel, fetches a WeChat
 * access token and, with it, a card ticket. Tapping a row records its folder id. The confirm
 * button then either sends a signed card-choosing request to WeChat or opens PDFSearchActivity for
 * a result. A matching result from that activity closes this one, and the batch case passes result
 * code 130 back to the caller.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.MyFolderListAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.MoveFolderListBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.DownloadUtil;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 选择发票夹
 */
public class MyFolderListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyFolderListActivity.class.getSimpleName();
    private RecyclerView mRlv;
    private Context mContext;
    /**
     * token stays null when the user is not logged in. ticket stays null until ticketDownload
     * succeeds.
     */
    private String token, invoiceType, ticket;
    private MyFolderListAdapter adapter;
    private List<MoveFolderListBean.ResultBean> list = new ArrayList<>();
    private ImageView mNotRecord;
    /**
     * Set by a row tap. The confirm button does nothing but show a toast while this is empty.
     */
    private String folderId;
    /**
     * Request URL for a WeChat access token using the client_credential grant, built from the app
     * id and secret.
     */
    private String token_url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);
        mContext = this;
        // When not logged in, token stays null and initData sends the request with a null token.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        invoiceType = getIntent().getStringExtra("invoiceType");
        initView();
        initData(token);
        // Runs alongside initData. Both the token and the ticket arrive asynchronously, so a quick
        // confirm can happen before ticket is set.
        tokenDownload();
    }

    /**
     * 工具类封装的获取access_token接口 ---用户获取调用微信API所需的凭证
     */
    private void tokenDownload() {
        // The token is requested first because the ticket request needs it.
        DownloadUtil.get().downloadUrl(token_url, new DownloadUtil.OnListener() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadSuccess(String info) {
                Log.e(TAG, "  获取access_token---成功----------------  ");
                SharedPrefUtil sp = new SharedPrefUtil(mContext, "UserInfor");
                // The downloaded text is stored as-is under "access_token" in the "UserInfor"
                // preferences, and the same text goes unchanged into the ticket URL.
                sp.putString("access_token", info);
                sp.commit();
                ticketDownload(info);
            }

            @Override
            public void onDownloadFailed() {
                Log.i(TAG, "  ---失败---  ");
            }
        });
    }

    private void ticketDownload(String info) {
        // The type=wx_card ticket is the one the card signature below is built from.
        String ticket_url = "https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=" + info + "&type=wx_card";
        Log.i(TAG, "  ---url----------------  ");
        DownloadUtil.get().downloadUrl(ticket_url, new DownloadUtil.OnListener() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadSuccess(String infor) {
                Log.i(TAG, "  ---成功-----infor-----------  ");
                // The ticket field is read only when the WeChat branch of the confirm button runs.
                ticket = infor;
                Log.i(TAG, "  官方提供的接口---成功-----ticket-----------  ");
            }

            @Override
            public void onDownloadFailed() {
                Log.i(TAG, "  ---失败---  ");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can measure the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.select_invoice_folder);

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.course);
        tv_right.setOnClickListener(this);

        mRlv = findViewById(R.id.rlv);
        Button add_folder = findViewById(R.id.add_folder);
        mNotRecord = findViewById(R.id.notrecord);
        // The adapter is given the same list object that initData later clears and refills.
        adapter = new MyFolderListAdapter(this, list);
        mRlv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRlv.setLayoutManager(layoutManager);
        add_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PublicUtil.isEmpty(folderId)) {
                    Log.i(TAG, "folderId ---确定选择-----  " + folderId);
                    Log.i(TAG, "invoiceType ---确定选择-----  " + invoiceType);
                    // These are separate if blocks rather than else-if, but invoiceType holds a
                    // single value, so at most one branch runs.
                    if ("微信卡包".equals(invoiceType)) {
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(MyFolderListActivity.this, "YOUR_WECHAT_APP_ID", true); //你的 appId
                        iwxapi.registerApp("YOUR_WECHAT_APP_ID"); //你的 appId
                        // A random UUID without its four dashes leaves 32 hex characters for the
                        // nonce.
                        String nonceStr = UUID.randomUUID().toString().replace("-", "");
                        // The timestamp is in seconds. For example, 1234567890123 ms becomes
                        // "1234567890".
                        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                        req.appId = "YOUR_WECHAT_APP_ID"; //你的 appId
                        req.cardType = "INVOICE";
                        // Without a ticket the signature is left null, and the request is then
                        // sent only if checkArgs still accepts it.
                        req.cardSign = ticket == null ? null : cardSign(ticket, req.appId, timeStamp, nonceStr, req.cardType);
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;
                        req.signType = "SHA256";
                        // The request goes to WeChat only when the SDK's own argument check
                        // passes, and otherwise it is dropped silently.
                        if (req.checkArgs()) {
                            iwxapi.sendReq(req);
                        }
                        // The activity finishes whether or not the request was sent.
                        finish();
                    }
                    if ("PDF单张导入".equals(invoiceType)) {
                        Intent pdf1 = new Intent(mContext, PDFSearchActivity.class);
                        pdf1.putExtra("folderId", folderId);
                        pdf1.putExtra("invoiceType", "PDF单张导入");
                        // Request code 15 pairs with RESULT_SINGLE in onActivityResult.
                        startActivityForResult(pdf1, 15);
                    }
                    if ("PDF批量导入".equals(invoiceType)) {
                        Intent pdf1 = new Intent(mContext, PDFSearchActivity.class);
                        pdf1.putExtra("folderId", folderId);
                        pdf1.putExtra("invoiceType", "PDF批量导入");
                        // Request code 16 pairs with RESULT_BATCH in onActivityResult.
                        startActivityForResult(pdf1, 16);
                    }
                } else {
                    Toast.makeText(MyFolderListActivity.this, "请选择发票夹", Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter.setOnItemClick(new MyFolderListAdapter.OnClick() {
            @Override
            public void onClick(int position) {
                // The position indexes the shared list, so it is valid only while the list matches
                // what the adapter shows.
                folderId = list.get(position).getId();
                Log.i(TAG, "folderId--发票夹id---点击条目-----  " + folderId);
                SharedPrefUtil sp = new SharedPrefUtil(mContext, "UserInfor");
                sp.putString("folderid", folderId);
                // The chosen id is also saved under "folderid" in "UserInfor", so it outlives this
                // screen.
                sp.commit();
            }
        });
    }

    /**
     * WeChat's card signature of the request: the values (card ticket, appId, timeStamp, nonceStr,
     * cardType; no location or card id) sorted as strings and joined, hashed as signType says
     * (SHA-256), in lower-case hex.
     */
    private static String cardSign(String... values) {
        // Sorting uses String's natural order, by UTF-16 code units, so digits come before upper
        // case and upper case before lower case. For example, "b1", "A2" and "9" join as "9A2b1".
        // The sort happens in place on the varargs array.
        Arrays.sort(values);
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(value);
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte of the 32-byte digest is formatted as two lower-case hex digits, which
            // gives a 64-character string.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // If SHA-256 or UTF-8 is unavailable, the signature is null instead of an exception.
            return null;
        }
    }

    private void initData(String token) {
        // Each call builds its own Retrofit instance for the folder base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.example/folder/")
                .build();
        Call<MoveFolderListBean> folderListBeanCall = retrofit.create(MyApi.class).getMoveList(token);
        folderListBeanCall.enqueue(new Callback<MoveFolderListBean>() {
            @Override
            public void onResponse(Call<MoveFolderListBean> call, Response<MoveFolderListBean> response) {
                // A null body or a null result leaves the list and the views as they were.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "发票夹列表 --------  " + response.body().toString());
                List<MoveFolderListBean.ResultBean> result = response.body().getResult();
                if (result == null) {
                    return;
                }
                if (null != list) {
                    mNotRecord.setVisibility(View.GONE);
                    mRlv.setVisibility(View.VISIBLE);
                    // The contents are replaced, not appended, so repeated loads do not duplicate
                    // rows.
                    list.clear();
                    list.addAll(response.body().getResult());
                    // The adapter is given the same list object and then redrawn in full.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    mNotRecord.setVisibility(View.VISIBLE);
                    mRlv.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the list empty and shows no message.
            @Override
            public void onFailure(Call<MoveFolderListBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the back area and the course link on the title bar.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right://课程
                Intent course = new Intent(mContext, CourseActivity.class);
                // The course page URL is passed to CourseActivity under "course_url".
                course.putExtra("course_url", "http://api.example/xieyi/pdfadan.html");
                startActivity(course);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode----------  " + requestCode);
        Log.i(TAG, "resultCode----------  " + resultCode);
        // Only the pairs (15, RESULT_SINGLE) and (16, RESULT_BATCH) close this screen. Any other
        // result, such as a cancel, keeps it open for another choice.
        if (requestCode == 15 && resultCode == PDFSearchActivity.RESULT_SINGLE) {
            finish();
        }
        if (requestCode == 16 && resultCode == PDFSearchActivity.RESULT_BATCH) {
            // Code 130 tells the caller that a batch import finished, and the single import
            // returns no result code of its own.
            setResult(130);
            finish();
        }
    }

}
