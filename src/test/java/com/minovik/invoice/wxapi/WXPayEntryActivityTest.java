/*
 * Feeds WXPayEntryActivity the Intent WeChat would start it with and checks how it reacts. A
 * success code finishes it with a success toast, posts two events and leads the VIP and balance
 * screens to show the user's new status from the store. A cancel code finishes it with a failure
 * toast, and an Intent without WeChat's token finishes it with no toast; neither posts an event.
 * Events records the posts and is unregistered after every test, so no listener carries over on
 * the shared default bus.
 */
package com.minovik.invoice.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.PaymentSuccessfulBean;
import com.minovik.invoice.ui.activity.BalanceTimesActivity;
import com.minovik.invoice.ui.activity.BalanceTimesActivityTest;
import com.minovik.invoice.ui.activity.VipMembersActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WXPayEntryActivityTest extends AppTest {

    /** Records the events the screen posts. */
    public static class Events {
        /**
         * Both handlers add to this one list, so its size counts events of both types together.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(ModifyBean e) {
            seen.add(e);
        }

        @Subscribe
        public void on(PaymentSuccessfulBean e) {
            seen.add(e);
        }
    }

    /**
     * Registered inside each test only after any screens are set up, so posts made while they open
     * are not counted.
     */
    private final Events events = new Events();

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** WeChat's answer to a pay request, in the Intent WeChat starts the app's pay entry with. */
    static Intent fromWeChat(int errCode) {
        // The pay response is written into a Bundle by the SDK's own toBundle. Only errCode
        // differs between the two tests.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The extras beside the bundle mark the Intent as a message from the WeChat package. The
        // second test removes the token extra to get one the screen does not act on.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    @Test
    public void aPaidAnswerMakesTheScreensReload() throws Exception {
        Store.User u = logIn("13800000331");
        VipMembersActivity vip = Robolectric.buildActivity(VipMembersActivity.class).setup().get();
        BalanceTimesActivity balance = BalanceTimesActivityTest.open("0", "0");
        waitFor(() -> text(vip, R.id.vip_user).equals("您还不是会员"));
        EventBus.getDefault().register(events);
        // WeChat's server told the backend the order was paid.
        synchronized (store) {
            u.uvip = "1";
            u.totime = "2031-06-30";
            u.frequency = 75;
            u.totalnum = 100;
        }
        // Only create() runs: the screen handles the Intent and finishes within it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK)).create().get();
        assertTrue(entry.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Two posts in all across the ModifyBean and PaymentSuccessfulBean handlers.
        assertEquals(2, events.seen.size());
        // Both screens now show the values written to the store above: the date 2031-06-30 and 75
        // checks, with the progress bar at 75.
        waitFor(() -> text(vip, R.id.vip_user).equals("有效日期至2031-06-30") && text(balance, R.id.tv_check).equals("75次查验"));
        assertEquals(75, ((ProgressBar) balance.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void otherAnswersSayThePaymentFailed() {
        EventBus.getDefault().register(events);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)).create().get();
        assertTrue(entry.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Cleared so the null check below shows that the Intent without a token produced no toast
        // at all.
        ShadowToast.reset();
        Intent notFromWeChat = fromWeChat(BaseResp.ErrCode.ERR_OK);
        notFromWeChat.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, notFromWeChat).create().get().isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Neither the cancelled answer nor the Intent without a token posted any event.
        assertTrue(events.seen.isEmpty());
    }
}
