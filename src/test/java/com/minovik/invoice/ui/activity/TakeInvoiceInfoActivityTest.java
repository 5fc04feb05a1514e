/*
 * Exercises the screen for one invoice title (buyer name, tax number, address, phone, bank and
 * account), opened with the extras the list passes. Titles come from title in
 * MyInvoiceInfoActivityTest. FIELDS from that test names the extras in the same order as IDS lists
 * the edit fields, so index i of both refers to one field. The tests cover editing and saving,
 * emptied fields keeping old values, a title deleted before saving, failed saves, copying to the
 * clipboard, and sharing without WeChat.
 */
package com.minovik.invoice.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

import static com.minovik.invoice.ui.activity.MyInvoiceInfoActivityTest.FIELDS;
import static com.minovik.invoice.ui.activity.MyInvoiceInfoActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TakeInvoiceInfoActivityTest extends AppTest {

    /**
     * The six edit fields, ordered to match FIELDS. editsEveryField writes now[i] into IDS[i] and
     * reads it back through FIELDS[i].
     */
    private static final int[] IDS = {R.id.buyname, R.id.buyduty, R.id.buyplace, R.id.buyphone,
            R.id.buybank, R.id.buybankcode};

    /** The screen on one title, with the extras the list puts. */
    private static TakeInvoiceInfoActivity open(Store.Row t) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeInvoiceInfoActivity.class);
        // Puts the title's id plus every field, each extra named after its field.
        intent.putExtra("id", t.s("id"));
        for (String f : FIELDS) {
            intent.putExtra(f, t.s(f));
        }
        return Robolectric.buildActivity(TakeInvoiceInfoActivity.class, intent).setup().get();
    }

    private static Store.Row sample(Store.User u) {
        return title(u, "甲科技有限公司", "91330100MA2B3C4D5E", "杭州市西湖区文三路1号",
                "0571-88886666", "中国工商银行杭州西湖支行", "6222021209900012345");
    }

    private static EditText field(TakeInvoiceInfoActivity a, int id) {
        return a.findViewById(id);
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. This throws if nothing was ever copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void editsEveryFieldIncludingTheBankAccount() throws Exception {
        Store.Row t = sample(logIn("13800000821"));
        TakeInvoiceInfoActivity a = open(t);
        assertEquals("6222021209900012345", field(a, R.id.buybankcode).getText().toString());
        // The fields are read-only until edit is pressed.
        assertFalse(field(a, R.id.buyname).isFocusable());
        a.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.save).getVisibility());
        String[] now = {"乙科技有限公司", "91330100MA9Z8Y7X6W", "杭州市上城区解放路2号", "0571-66668888",
                "中国银行杭州上城支行", "6013821000123456789"};
        for (int i = 0; i < IDS.length; i++) {
            assertTrue(field(a, IDS[i]).isFocusable());
            field(a, IDS[i]).setText(now[i]);
        }
        // Save switches back to the edit button at once, and the screen finishes only after the
        // reply.
        a.findViewById(R.id.save).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit).getVisibility());
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // FIELDS and now have the same six entries in the same order.
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(now[i], t.s(FIELDS[i]));
        }
    }

    @Test
    public void savingWithEmptyFieldsKeepsThemAndARefusalKeepsTheScreen() throws Exception {
        Store.User u = logIn("13800000822");
        Store.Row t = sample(u);
        TakeInvoiceInfoActivity a = open(t);
        a.findViewById(R.id.edit).performClick();
        field(a, R.id.buyname).setText("丙有限公司");
        // Emptied fields are not stored as blanks. The phone and account keep their old values
        // while the changed name is saved.
        field(a, R.id.buyphone).setText("");
        field(a, R.id.buybankcode).setText("");
        a.findViewById(R.id.save).performClick();
        waitFor(a::isFinishing);
        assertEquals("丙有限公司", t.s("buyname"));
        assertEquals("0571-88886666", t.s("buyphone"));
        assertEquals("6222021209900012345", t.s("buybankcode"));
        // A title deleted meanwhile: the message shows and the screen stays.
        Store.Row gone = sample(u);
        TakeInvoiceInfoActivity b = open(gone);
        // The title is removed from the store after its screen opened, so this save is refused.
        synchronized (store) {
            store.takes.remove(gone);
        }
        b.findViewById(R.id.edit).performClick();
        b.findViewById(R.id.save).performClick();
        waitFor(() -> "抬头不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
    }

    @Test
    public void copiesAFieldAndTheWholeTitle() {
        TakeInvoiceInfoActivity a = open(sample(logIn("13800000823")));
        // copy6 copies the bank account alone.
        a.findViewById(R.id.copy6).performClick();
        assertEquals("6222021209900012345", clipboard());
        assertEquals(a.getString(R.string.util_copied), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bt_copy).performClick();
        // bt_copy copies all six fields as labelled lines joined by newlines, with no trailing
        // newline.
        assertEquals("公司：甲科技有限公司\n公司税号：91330100MA2B3C4D5E\n地址：杭州市西湖区文三路1号\n"
                + "电话：0571-88886666\n开户银行：中国工商银行杭州西湖支行\n银行账户：6222021209900012345", clipboard());
    }

    @Test
    public void sharesWithoutWeChatSaysSo() throws Exception {
        TakeInvoiceInfoActivity a = open(sample(logIn("13800000824")));
        // No WeChat package is installed in this test, so sharing ends in the not-installed toast.
        a.findViewById(R.id.share).performClick();
        String notInstalled = a.getString(R.string.util_wx_not_installed);
        waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedSaveIsTold() throws Exception {
        TakeInvoiceInfoActivity a = open(sample(logIn("13800000825")));
        a.findViewById(R.id.edit).performClick();
        field(a, R.id.buyname).setText("丁有限公司");
        // A 500 reply makes save show 修改失败. As the last assert shows, neither failure finishes the
        // screen.
        Backend.status = 500;
        a.findViewById(R.id.save).performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // A reply that cannot be read, as when the network fails.
        Backend.status = 1000;
        a.findViewById(R.id.save).performClick();
        String failed = a.getString(R.string.scr_network_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
