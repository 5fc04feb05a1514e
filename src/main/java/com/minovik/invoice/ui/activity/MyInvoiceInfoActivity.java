/*
 * Lists the user's invoice titles, fetched from the TAKE_URL service with the login token and
 * reloaded on every onResume. Tapping a row opens TakeInvoiceInfoActivity with that title's id and
 * buyer fields as extras. The row's delete control calls deleteTakeInvoice and reloads on code 0.
 * The add control opens AddInvoiceActivity. One list object is shared with the adapter, and both
 * row handlers index into it by the adapter's position.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.MyInvoiceInfoAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.DeleteTakeInvoiceBean;
import com.minovik.invoice.bean.MyInvoiceInfoBean;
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

/**
 * 发票抬头 list (Mine's "rt_myinfo"). Shows the user's invoice titles (takelist); a tap opens one in
 * TakeInvoiceInfoActivity, the row's delete control removes it (takedel), the add control opens
 * AddInvoiceActivity. The list is loaded again whenever the screen comes back.
 */
public class MyInvoiceInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyInvoiceInfoActivity";

    /**
     * Null unless the user was logged in at creation; sent unchanged with every list and delete
     * call.
     */
    private String token;
    /**
     * This same object is handed to the adapter and refilled in place, so adapter positions index
     * straight into it.
     */
    private List<MyInvoiceInfoBean.ResultBean> list = new ArrayList<>();
    private MyInvoiceInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invoice_info);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(R.string.scr_myinfo_title);
        findViewById(R.id.add).setOnClickListener(this);
        RecyclerView rlv = findViewById(R.id.rlv);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyInvoiceInfoAdapter(this, list);
        rlv.setAdapter(adapter);
        adapter.setOnItemClick(new MyInvoiceInfoAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // The position comes from the adapter and indexes the same list it displays.
                MyInvoiceInfoBean.ResultBean item = list.get(position);
                Intent intent = new Intent(MyInvoiceInfoActivity.this, TakeInvoiceInfoActivity.class);
                // Each buyer field goes under its own extra key, and the id goes under "id".
                intent.putExtra("id", item.getId());
                intent.putExtra("buyname", item.getBuyname());
                intent.putExtra("buyduty", item.getBuyduty());
                intent.putExtra("buyplace", item.getBuyplace());
                intent.putExtra("buyphone", item.getBuyphone());
                intent.putExtra("buybank", item.getBuybank());
                intent.putExtra("buybankcode", item.getBuybankcode());
                startActivity(intent);
            }
        });
        adapter.setOnItem(new MyInvoiceInfoAdapter.OnItem() {
            @Override
            public void onItemClick(int position) {
                // Deletes by the row's id on the server. The row stays on screen until the reload
                // that follows a code-0 reply.
                deleteTakeInvoice(list.get(position).getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.add:
                // No result is awaited; a new title appears because onResume reloads the list on
                // return.
                startActivity(new Intent(MyInvoiceInfoActivity.this, AddInvoiceActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Also the first load: a title added or edited in another screen shows on return.
        getMyInvoiceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A new client on TAKE_URL is built for each call.
     */
    private MyApi createApi() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.TAKE_URL)
                .build()
                .create(MyApi.class);
    }

    private void getMyInvoiceList() {
        createApi().getMyInvoiceList(token).enqueue(new Callback<MyInvoiceInfoBean>() {
            @Override
            public void onResponse(Call<MyInvoiceInfoBean> call, Response<MyInvoiceInfoBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "getMyInvoiceList onResponse: " + response.body().toString());
                // The list is cleared before the code check, so a refusal or null result leaves it
                // empty rather than showing stale rows. A null body returns above and keeps the
                // old rows.
                list.clear();
                // Code 0 with a null result shows an empty list without any message.
                if (response.body().getCode() == 0 && response.body().getResult() != null) {
                    list.addAll(response.body().getResult());
                } else if (response.body().getCode() != 0) {
                    Toast.makeText(MyInvoiceInfoActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Passes the same list object back to the adapter, then notifyDataSetChanged
                // redraws every row.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<MyInvoiceInfoBean> call, Throwable t) {
                // On a transport failure the previous rows stay on screen.
                Toast.makeText(MyInvoiceInfoActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteTakeInvoice(String id) {
        createApi().deleteTakeInvoice(id, token).enqueue(new Callback<DeleteTakeInvoiceBean>() {
            @Override
            public void onResponse(Call<DeleteTakeInvoiceBean> call, Response<DeleteTakeInvoiceBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "deleteTakeInvoice onResponse: " + response.body().toString());
                // The server's message is shown whether or not the delete succeeded.
                Toast.makeText(MyInvoiceInfoActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                if (response.body().getCode() == 0) {
                    // Reloads from the server instead of removing the row locally, so the screen
                    // shows what the server now holds.
                    getMyInvoiceList();
                }
            }

            @Override
            public void onFailure(Call<DeleteTakeInvoiceBean> call, Throwable t) {
                Toast.makeText(MyInvoiceInfoActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
