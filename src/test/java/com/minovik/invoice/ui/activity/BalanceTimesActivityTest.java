/*
 * Tests the top-up screen as the Mine screen opens it. The intent's frequency and totalnum drive
 * the count texts and the progress bar, the packages load from the backend, and buying a package
 * opens a dialog to choose how to pay. open, packages and buy are static so that other screens'
 * tests can reuse them.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

import static com.minovik.invoice.ui.activity.PurchaseRecordsActivityTest.records;
import static com.minovik.invoice.ui.activity.VipMembersActivityTest.orders;
import static org.junit.Assert.assertEquals;

public class BalanceTimesActivityTest extends AppTest {

    /** The screen as Mine opens it, with the counts it read from userinfo. */
    public static BalanceTimesActivity open(String frequency, String totalnum) {
        // The screen is opened with all three extras as strings; uhead is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceTimesActivity.class)
                .putExtra("uhead", "").putExtra("frequency", frequency).putExtra("totalnum", totalnum);
        return Robolectric.buildActivity(BalanceTimesActivity.class, intent).setup().get();
    }

    static List<List<String>> packages(BalanceTimesActivity a) {
        return PurchaseRecordsActivityTest.rows((RecyclerView) a.findViewById(R.id.rlv), R.id.tv_chayan, R.id.tv_price);
    }

    /** Taps a package's buy button, then a way to pay in the dialog it opens. */
    static void buy(BalanceTimesActivity a, int row, int way) {
        ((RecyclerView) a.findViewById(R.id.rlv)).getChildAt(row).findViewById(R.id.btn_buynow).performClick();
        // The dialog is taken as the latest AlertDialog, so this step must come right after the
        // buy button's click.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(way).performClick();
    }

    @Test
    public void showsTheCountsAndThePackages() throws Exception {
        logIn("13800000321");
        BalanceTimesActivity a = open("30", "120");
        waitFor(() -> packages(a).size() == 3);
        assertEquals("[[100次查验, 10], [500次查验, 45], [1000次查验, 80]]", packages(a).toString());
        assertEquals("30次查验", text(a, R.id.tv_check));
        assertEquals("已充值120检验次数", text(a, R.id.inspection_times));
        // With 30 of 120 checks, the bar shows 25, that is 30 × 100 / 120.
        assertEquals(25, ((ProgressBar) a.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void weChatAndAlipayTopUpsLeaveUnpaidOrders() throws Exception {
        Store.User u = logIn("13800000322");
        BalanceTimesActivity a = open("0", "0");
        waitFor(() -> packages(a).size() == 3);
        buy(a, 0, R.id.wechat);
        // A WeChat purchase leaves an order in the store before any payment, and waiting on that
        // count keeps the next tap from racing it.
        waitFor(() -> orders(u).size() == 1);
        buy(a, 1, R.id.zhifubao);
        // The Alipay path ends in the failure toast here, yet it also leaves an order, as the two
        // records below show.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        PurchaseRecordsActivity records = Robolectric.buildActivity(PurchaseRecordsActivity.class).setup().get();
        waitFor(() -> records(records).size() == 2);
        // The records list puts the newer order first, and both are unpaid; no payment completed,
        // so the user's count stays 0.
        assertEquals("[[500次查验, 45, 交易未完成], [100次查验, 10, 交易未完成]]", records(records).toString());
        assertEquals(0, u.frequency);
        assertEquals("0次查验", text(a, R.id.tv_check));
    }
}
