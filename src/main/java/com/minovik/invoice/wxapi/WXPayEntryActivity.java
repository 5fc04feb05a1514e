/*
 * Handles WeChat Pay's result through the SDK's handleIntent, in the same way as the login
 * callback activity. A successful payment posts ModifyBean and PaymentSuccessfulBean on EventBus
 * for the screens that refresh on them and shows a success toast. Any other result shows the
 * failure toast, and the activity then finishes.
 */
package com.minovik.invoice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.PaymentSuccessfulBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：支付成功通知会员页、余额页与“我的”刷新。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type: " + resp.getType() + " errCode: " + resp.errCode);
        // Only a pay-type response with ERR_OK counts as paid. A cancelled payment, an error, or a
        // response of any other type takes the else branch.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Both events are posted before the toast and finish(), so subscribers are notified
            // even though this activity closes immediately.
            EventBus.getDefault().post(new ModifyBean());
            EventBus.getDefault().post(new PaymentSuccessfulBean());
            // The toast uses the application context because the activity finishes right after,
            // and the toast has to outlive it.
            Toast.makeText(getApplicationContext(), R.string.acct_pay_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.acct_pay_failed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
