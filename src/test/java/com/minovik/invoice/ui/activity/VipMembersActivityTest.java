/*
 * Tests the VIP membership screen: its three plans, how it shows a non-member and a member,
 * purchases through WeChat and Alipay, and its links to questions, privacy, login and purchase
 * records. plans, pay and orders are static so other tests can reuse them. plans reads the title
 * and price of each list row through PurchaseRecordsActivityTest.rows, pay opens the payment
 * dialog and taps one option, and orders collects one user's orders under the store lock. The
 * WeChat test installs a package whose metadata names a pay entry class, so the payment request
 * shows up as a started activity.
 */
package com.minovik.invoice.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Store;

import static com.minovik.invoice.ui.activity.PurchaseRecordsActivityTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class VipMembersActivityTest extends AppTest {

    /**
     * Each row becomes a pair of texts: tv_title, then tv_product.
     */
    static List<List<String>> plans(VipMembersActivity a) {
        return PurchaseRecordsActivityTest.rows((RecyclerView) a.findViewById(R.id.rlv), R.id.tv_title, R.id.tv_product);
    }

    /** Picks a way to pay in the dialog the buy button opens. */
    static void pay(android.app.Activity a, int way) {
        a.findViewById(R.id.buy).performClick();
        // way is a view id inside the dialog, such as R.id.wechat or R.id.zhifubao.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(way).performClick();
    }

    static List<Store.Row> orders(Store.User u) {
        List<Store.Row> mine = new ArrayList<>();
        // Reads store.orders under the same lock the other test code takes when it writes.
        synchronized (store) {
            for (Store.Row o : store.orders) {
                if (o.s("uid").equals(u.id)) {
                    mine.add(o);
                }
            }
        }
        return mine;
    }

    @Test
    public void showsThePlansAndTheUsersState() throws Exception {
        logIn("13800000311");
        VipMembersActivity a = Robolectric.buildActivity(VipMembersActivity.class).setup().get();
        // Both the plans and the user's state must have arrived. For a non-member, the status line
        // reads 您还不是会员.
        waitFor(() -> plans(a).size() == 3 && text(a, R.id.vip_user).equals("您还不是会员"));
        assertEquals("[[月度会员, ¥18], [半年会员, ¥88], [年度会员, ¥158]]", plans(a).toString());
        assertEquals("13800000311", text(a, R.id.user_name));
        // A non-member gets the vip_yiyue picture resource.
        assertEquals(R.mipmap.vip_yiyue, shadowOf(((ImageView) a.findViewById(R.id.iv_viptu)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aMemberSeesTheExpiryAndTheirPictureWithoutANickname() throws Exception {
        Store.User u = logIn("13800000312");
        // A real 40x40 PNG is stored so the head image can decode into a BitmapDrawable.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        synchronized (store) {
            u.uvip = "1";
            u.totime = "2031-06-30";
            u.uhead = store.putFile("me.png", png.toByteArray());
        }
        VipMembersActivity a = Robolectric.buildActivity(VipMembersActivity.class).setup().get();
        ImageView head = a.findViewById(R.id.head);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && text(a, R.id.vip_user).equals("有效日期至2031-06-30"));
        // Any drawable other than the moren default shows that the stored picture was loaded.
        assertNotEquals(R.mipmap.moren, shadowOf(head.getDrawable()).getCreatedFromResId());
        // The screen stores the VIP flag in the UserInfor preferences as user_uvip.
        assertEquals("1", a.getSharedPreferences("UserInfor", 0).getString("user_uvip", ""));
    }

    @Test
    public void weChatAndAlipayPurchasesLeaveUnpaidOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The metadata names a pay entry class, and the started intent is checked below to target
        // it.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Store.User u = logIn("13800000313");
        VipMembersActivity a = Robolectric.buildActivity(VipMembersActivity.class).setup().get();
        waitFor(() -> plans(a).size() == 3);

        pay(a, R.id.wechat);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.PayEntry", toWeChat.getComponent().getClassName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        // The prepay id is wx followed by the order number. The first order is the ¥18 monthly
        // plan, bought without picking a row.
        assertEquals("wx" + orders(u).get(0).s("orderno"), req.prepayId);
        assertEquals("18", orders(u).get(0).s("money"));

        ((RecyclerView) a.findViewById(R.id.rlv)).getChildAt(2).findViewById(R.id.rl_setmeal).performClick();
        pay(a, R.id.zhifubao);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.tv_right).performClick();
        PurchaseRecordsActivity records = Robolectric.buildActivity(PurchaseRecordsActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Both orders appear in the records, newest first and still unfinished, and the user stays
        // a non-member.
        waitFor(() -> records(records).size() == 2);
        assertEquals("[[年度会员, 158, 交易未完成], [月度会员, 18, 交易未完成]]", records(records).toString());
        assertEquals("0", u.uvip);
    }

    @Test
    public void opensTheQuestionsAndTheAgreement() throws Exception {
        VipMembersActivity a = Robolectric.buildActivity(VipMembersActivity.class).setup().get();
        a.findViewById(R.id.question).performClick();
        // With no one logged in, question opens QuestionActivity with the question text, pricy
        // opens PrivacyActivity, and tv_right opens LoginActivity rather than the purchase
        // records.
        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(a.getString(R.string.acct_question_text), text(q, R.id.tv_question));
        a.findViewById(R.id.pricy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
