package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.PaifapiaoBean;
import com.minovik.invoice.bean.TakeInvoiceBean;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 拍发票 screen (Home's "take"; FolderInfoActivity's camera with extra "id" = folder id). The user
 * takes a photo of an invoice or picks one; it is uploaded, then filed with takeInvoice into that
 * folder (none given: the server's default folder). On success Home and Export are told to reload
 * (PaifapiaoBean) and the new invoice opens in InvoiceInfoActivity.
 */
public class TakeInvoiceActivity extends Main2Activity {
    private static final String TAG = "TakeInvoiceActivity";
    // The photo kind sent with takeInvoice: always a photographed (or picked) invoice picture here.
    private static final String TYPE_PHOTO = "1";

    private String token;
    private String folderId;

    public TakeInvoiceActivity() {
        titleRes = R.string.scr_take_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        // Absent when started from Home: the field is then left out of the request.
        folderId = getIntent().getStringExtra("id");
    }

    @Override
    protected void onUploaded(String furl) {
        takeInvoice(furl);
    }

    private void takeInvoice(String img) {
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.TAKE_INVOICE)
                .build()
                .create(MyApi.class);
        myApi.takeInvoice(img, TYPE_PHOTO, folderId, token).enqueue(new Callback<TakeInvoiceBean>() {
            @Override
            public void onResponse(Call<TakeInvoiceBean> call, Response<TakeInvoiceBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "takeInvoice onResponse: " + response.body().toString());
                Toast.makeText(TakeInvoiceActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                if (response.body().getCode() == 0) {
                    EventBus.getDefault().post(new PaifapiaoBean());
                    Intent intent = new Intent(TakeInvoiceActivity.this, InvoiceInfoActivity.class);
                    intent.putExtra("id", response.body().getResult().getId());
                    intent.putExtra("typid", response.body().getResult().getTypeid());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<TakeInvoiceBean> call, Throwable t) {
                Toast.makeText(TakeInvoiceActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
