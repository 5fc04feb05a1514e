package com.minovik.invoice.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.bean.PublicSuccessBean;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Backend calls made from worker threads. They run synchronously on the caller's thread; the
 * server's message is toasted through the main looper.
 */
public class JsonDatas {

    private static final String TAG = JsonDatas.class.getSimpleName();

    /**
     * Uploads one invoice chosen from the WeChat card package (the form fields in map) into the
     * folder named by its "folderid", then toasts the server's message; once filed, posts
     * InvoiceSuccessBean so Home and Export reload.
     */
    public static void weibill(Map<String, String> map, String token, final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.WEIBILL_URL)
                .build();
        try {
            Response<PublicSuccessBean> response = retrofit.create(MyApi.class).weibill(map, token).execute();
            final PublicSuccessBean bean = response.body();
            if (bean == null) {
                Log.e(TAG, "weibill: empty reply, HTTP " + response.code());
                return;
            }
            Log.i(TAG, "weibill: code " + bean.getCode() + " msg " + bean.getMsg());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    if (bean.getCode() == 0) {
                        EventBus.getDefault().post(new InvoiceSuccessBean());
                    }
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "weibill failed: " + e.getMessage());
        }
    }
}
