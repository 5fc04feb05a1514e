/*
 * Handles WeChat's callbacks to the app. An authorization result is turned into an access token
 * and openid, then into the user's profile, which is posted on EventBus as a login event or a bind
 * event. A card-package choice goes to ElectronicInvoiceCallBack. onCreate and onNewIntent both
 * hand the intent to the SDK's handleIntent, which calls onReq or onResp here. The two HTTP
 * requests are chained on OkHttp's threads: getUserinfo only starts from getAccessToken's reply
 * and reuses its client, and results leave only through the posted events.
 */
package com.minovik.invoice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.minovik.invoice.bean.EventWxUserinfo;
import com.minovik.invoice.bean.EventWxUserinfoForBind;
import com.minovik.invoice.bean.WxUserinfo;
import com.minovik.invoice.callbak.ElectronicInvoiceCallBack;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 微信回调：授权登录 / 绑定（SendAuth.Resp，按 state 区分）与微信卡包选发票（ChooseCardFromWXCardPackage.Resp）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created once per instance; onNewIntent reuses it for later callbacks
        // to the same instance.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // When the SDK cannot handle the intent, the activity closes at once instead of staying
        // open with nothing to do.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that a later getIntent returns this callback rather than the
        // one that created the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not acted on; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type: " + resp.getType() + " errCode: " + resp.errCode);
        // Both kinds of result arrive through this one method, and the runtime type picks the
        // branch. For an auth result, a state of "bind" routes the profile to the bind event; any
        // other state, including null (the equals call is on the literal), routes it to login.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // A cancelled or denied authorization (any errCode other than ERR_OK) posts nothing,
            // so a waiting screen gets no event.
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                getAccessToken(authResp.code, "bind".equals(authResp.state));
            }
        } else if (resp instanceof ChooseCardFromWXCardPackage.Resp) {
            ChooseCardFromWXCardPackage.Resp cardResp = (ChooseCardFromWXCardPackage.Resp) resp;
            if (cardResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ElectronicInvoiceCallBack.showCallBack(cardResp.cardItemList);
            }
        }
        // The activity finishes after every response, successful or not, so it does not stay on
        // top of the screen that sent the request.
        finish();
    }

    /**
     * 用授权 code 换 access_token 与 openid
     */
    private void getAccessToken(String code, final boolean forBind) {
        // The code is the one-time value from the auth response and is appended to the query as it
        // is.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID
                + "&secret=" + APP_SECRET
                + "&code=" + code
                + "&grant_type=authorization_code";
        final OkHttpClient client = new OkHttpClient();
        // enqueue runs the request on OkHttp's threads. By then onResp has already called
        // finish(), so the reply can only reach the app through EventBus.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure is only logged. No event is posted for it.
                Log.e(TAG, "access_token onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject object = new JSONObject(json);
                    // getString throws JSONException when a key is missing, as in an error reply;
                    // the catch then logs the whole body and the chain stops.
                    String accessToken = object.getString("access_token");
                    String openid = object.getString("openid");
                    getUserinfo(client, accessToken, openid, forBind);
                } catch (JSONException e) {
                    Log.e(TAG, "access_token reply: " + json);
                }
            }
        });
    }

    /**
     * 取微信用户信息，交给登录或绑定
     */
    private void getUserinfo(OkHttpClient client, String accessToken, String openid, final boolean forBind) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken
                + "&openid=" + openid;
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e(TAG, "userinfo onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String json = response.body().string();
                // Gson returns null for an empty body, and an error reply parses to an object
                // without openid. Both cases are logged and dropped.
                WxUserinfo userinfo = new Gson().fromJson(json, WxUserinfo.class);
                if (userinfo == null || userinfo.getOpenid() == null) {
                    Log.e(TAG, "userinfo reply: " + json);
                    return;
                }
                // The event is posted from OkHttp's thread, so each subscriber's thread mode
                // decides where it runs.
                if (forBind) {
                    EventBus.getDefault().post(new EventWxUserinfoForBind(userinfo));
                } else {
                    EventBus.getDefault().post(new EventWxUserinfo(userinfo));
                }
            }
        });
    }
}
