package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's AuthTask, which no registry serves. There is no payment service
 * here, so every call answers as a cancelled/unpaid order (resultStatus "6001"); it never
 * answers success.
 */
public class AuthTask {
    private static final String TAG = "AuthTask";

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the caller's worker thread and returns at once with the unpaid answer.
     */
    public Map<String, String> authV2(String orderInfo, boolean showLoading) {
        Log.d(TAG, "authV2 from " + activity.getClass().getSimpleName() + ": no payment service, answering unpaid");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "No payment service is available here; the order was not paid.");
        return result;
    }
}
