/*
 * Robolectric tests of the login screen: logging in by phone and code after opening it from Home,
 * refusing empty fields and a wrong code, and logging in through a WeChat auth response. Each test
 * registers the test object on the default EventBus, so onLogin collects every LoginSuccessBean
 * posted into the posted list, and the @After method unregisters it. Users and sent codes are read
 * back from the shared store and compared with the token and id the app keeps in MyApplication.
 */
package com.minovik.invoice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.LoginSuccessBean;
import com.minovik.invoice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * JUnit builds a new test object for each test, so this list only counts events posted during
     * the current test.
     */
    private final List<LoginSuccessBean> posted = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginSuccessBean bean) {
        posted.add(bean);
    }

    @After
    public void unregister() {
        // Runs after every test, including logsInByPhoneFromHome, which registers itself instead
        // of calling openLogin. Without it the default bus would keep delivering events to a
        // finished test object.
        EventBus.getDefault().unregister(this);
    }

    private LoginActivity openLogin() {
        // Registration happens before the activity is built, so an event posted during setup is
        // still caught.
        EventBus.getDefault().register(this);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Linear search of store.users by exact phone. It returns null when no user has that phone,
     * which the wrong-code test relies on to show that no account was made.
     */
    private static Store.User user(String phone) {
        for (Store.User u : store.users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void logsInByPhoneFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.user).performClick();
        // Clicking the user view must start the login screen; its intent is reused so the login
        // activity is built exactly as Home launched it.
        Intent next = shadowOf(main).getNextStartedActivity();
        EventBus.getDefault().register(this);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.phone, "13800000001");
        login.findViewById(R.id.phone_code).performClick();
        // The code appears in store.codes only after the request is handled, so waiting here keeps
        // the next line from typing null.
        waitFor(() -> store.codes.containsKey("13800000001"));
        type(login, R.id.et_code, store.codes.get("13800000001"));
        login.findViewById(R.id.login).performClick();
        // Finishing is the signal that login completed; checking the token earlier could still see
        // the old value.
        waitFor(login::isFinishing);
        assertEquals(user("13800000001").token, MyApplication.getToken());
        assertEquals(user("13800000001").id, MyApplication.getId());
        assertEquals(1, posted.size());
        // Home stayed open the whole time, and its user view now shows the phone, so the login
        // result reaches the screen that opened login.
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.user)).getText().toString());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongCode() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login).performClick();
        // The checks run in order, phone first and then code, so an empty phone gives the phone
        // prompt even though the code is empty too.
        assertEquals(login.getString(R.string.acct_enter_phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "13800000002");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.acct_enter_code), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.phone_code).performClick();
        waitFor(() -> store.codes.containsKey("13800000002"));
        // Types a fixed value instead of the code the store holds for this phone.
        type(login, R.id.et_code, "0000");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.isLogin());
        assertFalse(login.isFinishing());
        // No user exists for this phone afterwards, so a rejected code creates no account.
        assertNull(user("13800000002"));
    }

    @Test
    public void logsInThroughWeChat() throws Exception {
        // Seeds the account and an auth code that maps to its openid, so auth-code-1 can be
        // resolved to wx-open-1.
        store.wechatAccounts.put("wx-open-1", new Store.Row().with("openid", "wx-open-1")
                .with("nickname", "微信用户").with("headimgurl", "http://invoice.example/h.png"));
        store.wechatCodes.put("auth-code-1", "wx-open-1");
        LoginActivity login = openLogin();
        // The WeChat app answers the auth request by starting the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // These args carry what the SDK delivers: the target package and WXEntryActivity class,
        // the SDK token and the response bundle.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.minovik.invoice";
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts an activity instead of calling one directly, so the started intent is
        // captured here and gets the token extra before WXEntryActivity is created from it.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Only create() runs, so the response must be handled while the activity is being created
        // for the login screen to finish.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
        waitFor(login::isFinishing);
        Store.User user = null;
        // Keeps the last stored user whose openid matches wx-open-1.
        for (Store.User u : store.users) {
            if (u.openid.equals("wx-open-1")) {
                user = u;
            }
        }
        assertEquals(user.token, MyApplication.getToken());
        assertEquals("微信用户", user.nickname);
        assertEquals(1, posted.size());
    }
}
