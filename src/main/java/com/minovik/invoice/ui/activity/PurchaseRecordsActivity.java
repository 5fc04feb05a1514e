/*
 * Loads the logged-in user's purchase records once when the screen opens and shows them in a
 * vertical list, or an empty-state image when there are none. initView must run before buyRecord,
 * because the response callback uses adapter and imgnodata. The list field is shared with the
 * adapter: the callback refills it and then notifies the adapter.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.BuyRecordAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.BuyRecordBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PurchaseRecordsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PurchaseRecordsActivity.class.getSimpleName();
    private Context mContext;
    private RecyclerView mRlv;
    private BuyRecordAdapter adapter;
    /**
     * Created at declaration and handed to the adapter in initView. It is refilled in place rather
     * than replaced, so the adapter keeps seeing the same object.
     */
    private List<BuyRecordBean.ResultBean> list = new ArrayList<>();
    private String token;
    private ImageView imgnodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_records);
        mContext = this;
        if (MyApplication.isLogin()) {
            // When the user is not logged in, token stays null and the request is still sent with
            // it.
            token = MyApplication.getToken();
        }
        initView();
        buyRecord();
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
     * Builds a Retrofit client for the payment endpoint and fetches the records asynchronously.
     * The callback runs on the main thread, so it can touch the views directly.
     */
    private void buyRecord() {
        MyApi myApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.invoice.example/wxpay/")
                .build()
                .create(MyApi.class);

        myApi.getBuyRecord(token).enqueue(new Callback<BuyRecordBean>() {
            @Override
            public void onResponse(Call<BuyRecordBean> call, Response<BuyRecordBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.e(TAG, "购买记录:------ " + response.body().toString());
                // Only code 0 updates the screen. Other codes, a null body and network failures
                // all leave it as it is.
                if (response.body().getCode() == 0){
                    List<BuyRecordBean.ResultBean> result = response.body().getResult();
                    if (result != null && result.size() > 0) {
                        imgnodata.setVisibility(View.GONE);
                        // Clearing first keeps a repeated load from adding the same records twice.
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                        list.addAll(response.body().getResult());
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }else {
                        // An empty or null result shows the no-data image but leaves any entries
                        // already in the list in place.
                        imgnodata.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<BuyRecordBean> call, Throwable t) {

            }
        });
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_titile_name);
        tvTitle.setText(R.string.purchase_records);
        mRlv = findViewById(R.id.rlv);
        imgnodata = findViewById(R.id.img_nodata);
        adapter = new BuyRecordAdapter(mContext, list);
        mRlv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRlv.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
