/*
 * Tests the invoice verification screen under Robolectric. Each test clicks one row of
 * InvoiceCheckActivity, takes the Intent that click started, and builds the next screen from that
 * Intent. The scan path checks that a decoded QR code files a verified bill for the logged-in
 * user. The manual-entry path has two tests: a user whose uvip is left as logIn returned it is
 * sent to VipMembersActivity with no bill added, and a backend status of 500 leaves QueryActivity
 * open.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class InvoiceCheckActivityTest extends AppTest {

    /** The way to verify behind the given row of the verification screen. */
    private static Intent way(int row) {
        // Builds a new InvoiceCheckActivity on every call, so each row is clicked on a screen in
        // its first state.
        InvoiceCheckActivity check = Robolectric.buildActivity(InvoiceCheckActivity.class).setup().get();
        check.findViewById(row).performClick();
        // Takes the queued Intent off the shadow, so this returns null if the click started
        // nothing.
        return shadowOf(check).getNextStartedActivity();
    }

    @Test
    public void verifiesAScannedInvoiceForAVip() throws Exception {
        Store.User me = logIn("13900000065");
        // Setting uvip to "1" is what sets this test apart from
        // sendsAUserWhoIsNoVipToTheVipScreen, which leaves the field unchanged.
        me.uvip = "1";
        Intent scan = way(R.id.rl_scan);
        // The default of 0 makes the assertion fail if the scan row did not pass a tag extra.
        assertEquals(1, scan.getIntExtra("tag", 0));
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // Passes the sample code from ScanActivityTest straight to the success callback, with no
        // camera involved.
        a.onScanQRCodeSuccess(ScanActivityTest.QR);
        Store.Row bill = ScanActivityTest.opened(a);
        assertEquals(me.id, bill.s("uid"));
        assertEquals("1", bill.s("checkbill"));
        assertEquals("验证成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsAUserWhoIsNoVipToTheVipScreen() throws Exception {
        logIn("13900000066");
        // Counted before the check, so the last assertion proves that no bill was filed.
        int before = store.bills.size();
        QueryActivity a = Robolectric.buildActivity(QueryActivity.class, way(R.id.rl_input)).setup().get();
        ((EditText) a.findViewById(R.id.et_invoicecode)).setText("044031900111");
        ((EditText) a.findViewById(R.id.et_invoicephone)).setText("12345678");
        ((EditText) a.findViewById(R.id.et_date)).setText("20200102");
        ((EditText) a.findViewById(R.id.et_price)).setText("100.50");
        a.findViewById(R.id.bt_check).performClick();
        // The check's reply is handled off the test thread; waiting for the screen to finish
        // ensures the redirect has already been started.
        waitFor(a::isFinishing);
        assertEquals(VipMembersActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, store.bills.size());
    }

    @Test
    public void anErrorReplyToACheckKeepsTheScreen() throws Exception {
        Store.User me = logIn("13900000070");
        me.uvip = "1";
        int before = store.bills.size();
        // Set before the check is sent, so the reply to it carries status 500.
        Backend.status = 500;
        QueryActivity a = Robolectric.buildActivity(QueryActivity.class, way(R.id.rl_input)).setup().get();
        ((EditText) a.findViewById(R.id.et_invoicecode)).setText("044031900111");
        ((EditText) a.findViewById(R.id.et_invoicephone)).setText("12345678");
        ((EditText) a.findViewById(R.id.et_date)).setText("20200102");
        a.findViewById(R.id.bt_check).performClick();
        // The stand-in files the invoice, then answers with the error status.
        waitFor(() -> store.bills.size() > before);
        // Waiting on the bill count shows only that the request arrived; settle gives the error
        // reply time to be handled before the screen is checked.
        settle(1000);
        assertFalse(a.isFinishing());
    }
}
