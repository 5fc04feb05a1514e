/*
 * Robolectric tests of the invoice QR scanner. A decoded code files a bill for the user and opens
 * InvoiceInfoActivity, and a picked picture is decoded the same way. Text that isn't an invoice is
 * refused, filing the same code twice yields one bill, and an error reply keeps the screen with
 * the camera restarted. opened waits for the scanner to finish, takes its next intent that has a
 * component, and finds the bill in store.bills by the id extra.
 */
package com.minovik.invoice.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Store;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScanActivityTest extends AppTest {

    /**
     * A comma-separated code; the first test's assertions show which fields become invoicecode,
     * billcode, pretax and opendate.
     */
    static final String QR = "01,04,044031900111,12345678,100.50,20200102,12345678901234567890,A1B2,";

    /** The scanner as Home opens it (tag 2), or as the verification screen does (tag 1). */
    static ScanActivity scanner(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("tag", tag);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    /** The next screen a started (skipping its permission requests). */
    static Intent next(Activity a) {
        // Intents without a component, such as permission requests, are skipped; null comes back
        // when nothing else was started.
        Intent next;
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The invoice the screen opened, after waiting for it. */
    static Store.Row opened(Activity a) throws Exception {
        waitFor(a::isFinishing);
        Intent next = next(a);
        assertEquals(InvoiceInfoActivity.class.getName(), next.getComponent().getClassName());
        Store.Row bill = null;
        // The bill is matched by the id extra of the opened screen, and the last match is kept.
        for (Store.Row b : store.bills) {
            if (b.s("id").equals(next.getStringExtra("id"))) {
                bill = b;
            }
        }
        // The extra is named typid while the bill column is typeid.
        assertEquals(bill.s("typeid"), next.getStringExtra("typid"));
        return bill;
    }

    @Test
    public void filesAScannedInvoiceInTheDefaultFolder() throws Exception {
        Store.User me = logIn("13900000062");
        ScanActivity a = scanner(2);
        a.onScanQRCodeSuccess(QR);
        Store.Row bill = opened(a);
        assertEquals(me.id, bill.s("uid"));
        // The scanned bill belongs to the logged-in user and has folderid 0.
        assertEquals("0", bill.s("folderid"));
        assertEquals("044031900111", bill.s("invoicecode"));
        assertEquals("12345678", bill.s("billcode"));
        assertEquals("100.50", bill.s("pretax"));
        // The date field 20200102 is stored as 2020-01-02.
        assertEquals("2020-01-02", bill.s("opendate"));
    }

    @Test
    public void readsTheQrCodeOfAPickedPicture() throws Exception {
        logIn("13900000063");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        // Renders QR into a 300 by 300 PNG in the cache dir, with set bits black (0) and the rest
        // white.
        BitMatrix code = new QRCodeWriter().encode(QR, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", picture);
        ScanActivity a = scanner(2);
        a.findViewById(R.id.take_photo).performClick();
        Intent pick = next(a);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(picture.getPath()))));
        assertEquals("12345678", opened(a).s("billcode"));
    }

    @Test
    public void refusesTextThatIsNoInvoiceAndFilesAnInvoiceOnce() throws Exception {
        logIn("13900000064");
        ScanActivity a = scanner(2);
        int before = store.bills.size();
        a.onScanQRCodeSuccess("https://example.com/not-an-invoice");
        waitFor(() -> "无法识别的发票二维码".equals(ShadowToast.getTextOfLatestToast()));
        // Refused text starts no next screen and adds no bill.
        assertNull(next(a));
        assertEquals(before, store.bills.size());

        a.onScanQRCodeSuccess(QR);
        String first = opened(a).s("id");
        ScanActivity again = scanner(2);
        again.onScanQRCodeSuccess(QR);
        // A second scanner given the same code opens the bill filed the first time, and the bill
        // count grew by exactly one.
        assertEquals(first, opened(again).s("id"));
        assertEquals(before + 1, store.bills.size());
    }

    /** Whether the scanner's camera runs. */
    private static boolean cameraOn(ScanActivity a) throws Exception {
        // Reads the private cameraOn field of QRCodeView by reflection, from the view with id
        // zxing.
        Field on = QRCodeView.class.getDeclaredField("cameraOn");
        on.setAccessible(true);
        return on.getBoolean(a.findViewById(R.id.zxing));
    }

    @Test
    public void scanningWaitsForTheReplyAndAnErrorReplyKeepsTheScreen() throws Exception {
        logIn("13900000069");
        Backend.status = 500;
        // Both tags, Home's and the verification screen's, are checked under an error status.
        for (int tag : new int[]{1, 2}) {
            ScanActivity a = scanner(tag);
            a.onScanQRCodeSuccess(QR);
            // No second read of the same code while its request runs.
            assertFalse(cameraOn(a));
            // The camera comes back on once the reply arrives, with no dialog showing and the
            // screen not finishing.
            waitFor(() -> cameraOn(a));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(a.isFinishing());
        }
    }
}
