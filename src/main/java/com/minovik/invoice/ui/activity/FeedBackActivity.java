/*
 * Shows the user's feedback history and submits new feedback through one endpoint. An empty
 * content string only loads the list, while a non-empty one posts the text. postFeedBack clears
 * the shared list, sends content, token and app version, and on success refills the list the
 * adapter displays. feedxcode keeps the first successful load quiet and toasts the server message
 * on every later success.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.FeedBackAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.FeedBackBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FeedBackActivity.class.getSimpleName();
    /**
     * Null when the user is not logged in; it is still sent with each request.
     */
    private String token;
    private EditText mEtContent;
    private RecyclerView lvFeed;
    private FeedBackAdapter adapter;
    private int feedxcode = 0;//第一次进入不toast,第二次进入以后toast
    /**
     * Same list instance the adapter is built with, so refilling it in place changes what the
     * RecyclerView shows.
     */
    private List<FeedBackBean.ResultBean> list = new ArrayList<>();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //软键盘的模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_feed_back);
        mContext = this;

        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }


        initView();
        //获取意见反馈
        postFeedBack("");
    }


    private void initView() {
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        TextView titleName = findViewById(R.id.tv_titile_name);
        titleName.setText(R.string.feedback);
        mEtContent = findViewById(R.id.et_content);
        lvFeed = findViewById(R.id.lv_feed);
        Button mCommit = findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
        // The adapter holds the list reference above, so postFeedBack refills that same object
        // rather than handing over a new one.
        adapter = new FeedBackAdapter(FeedBackActivity.this, list);
        lvFeed.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FeedBackActivity.this);
        lvFeed.setLayoutManager(layoutManager);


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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.commit:
                // TextUtils.isEmpty checks only length, so whitespace-only feedback passes and is
                // posted.
                if (TextUtils.isEmpty(mEtContent.getText().toString())) {
                    Toast.makeText(FeedBackActivity.this, "请填写您宝贵的意见！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    postFeedBack(mEtContent.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends content together with token and version. Each successful reply carries a result list
     * that replaces the displayed history.
     */
    private void postFeedBack(String content) {
        String version = PublicUtil.getVersion(mContext);
        Log.i(TAG, "version--意见反馈----------- " + " " + version);
        // Cleared before the request so the later addAll replaces the history instead of appending
        // to it.
        if(list != null && list.size()>0){
            list.clear();
        }
        new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://server.example/user/")
                .build()
                .create(MyApi.class)
                .getFeedBack(content, token, version)
                .enqueue(new Callback<FeedBackBean>() {
                    @Override
                    public void onResponse(Call<FeedBackBean> call, Response<FeedBackBean> response) {
                        // With no body, the input text and the list are left as they are, with no
                        // message.
                        if (response.body() == null) {
                            return;
                        }
                        Log.i(TAG, "response-意见反馈--------------- " + " " + response.body().toString());
                        // Code 0 clears the input box and loads the returned entries into the
                        // shared list.
                        if (response.body().getCode() == 0) {
                            mEtContent.setText("");
                                Log.i(TAG, "size---------------- " + " " + response.body().getResult().size());
                                list.addAll(response.body().getResult());
                                Log.i(TAG, "list---------------- " + " " + list);
                                // The list passed in is the same instance the adapter already
                                // holds; the adapter is set again and told to refresh.
                                adapter.setList(list);
                                lvFeed.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Example: the initial load with "" runs while feedxcode is 0, so
                                // there is no toast, and it sets the flag to 1. Every successful
                                // submit after that shows the server message.
                                if (feedxcode == 1) {
                                    Toast.makeText(FeedBackActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                feedxcode = 1;
                        } else {
                            // A non-zero code always shows the server message, even on the first
                            // load.
                            Toast.makeText(FeedBackActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedBackBean> call, Throwable t) {

                    }
                });
    }
}
