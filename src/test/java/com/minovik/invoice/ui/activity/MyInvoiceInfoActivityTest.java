/*
 * Robolectric tests of the invoice-title list. It shows only the logged-in user's titles and opens
 * one in TakeInvoiceInfoActivity with every field as an extra. It adds a title from pasted text
 * through AddInvoiceActivity and shows it once the list resumes, and it deletes a title. The title
 * and titles helpers write and read store.takes while holding the store's monitor, and they match
 * rows to a user by uid.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyInvoiceInfoActivityTest extends AppTest {

    /**
     * Column names of a title, in the order title() takes its values and the order the open
     * intent's extras are checked.
     */
    static final String[] FIELDS = {"buyname", "buyduty", "buyplace", "buyphone", "buybank", "buybankcode"};

    /** A title of the user in the store, its six fields given in FIELDS order. */
    static Store.Row title(Store.User u, String... values) {
        // Each title gets a fresh id from store.nextId and the user's id as uid.
        Store.Row t = new Store.Row().with("id", store.nextId()).with("uid", u.id);
        // values needs at least as many entries as FIELDS; fewer throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) {
            t.with(FIELDS[i], values[i]);
        }
        synchronized (store) {
            store.takes.add(t);
        }
        return t;
    }

    static List<Store.Row> titles(Store.User u) {
        List<Store.Row> mine = new ArrayList<>();
        synchronized (store) {
            for (Store.Row t : store.takes) {
                // Matching by uid leaves out titles of other users, and the list keeps the order
                // of store.takes.
                if (t.s("uid").equals(u.id)) {
                    mine.add(t);
                }
            }
        }
        return mine;
    }

    private static RecyclerView rows(MyInvoiceInfoActivity a) {
        return a.findViewById(R.id.rlv);
    }

    @Test
    public void listsTheUsersTitlesFromMineAndOpensOne() throws Exception {
        Store.User u = logIn("13800000801");
        Store.Row t = title(u, "甲科技有限公司", "91330100MA2B3C4D5E", "杭州市西湖区文三路1号",
                "0571-88886666", "中国工商银行杭州西湖支行", "6222021209900012345");
        // A title owned by a different, new user that the list must not show.
        title(store.addUser(), "别人的公司", "1", "", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rt_myinfo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MyInvoiceInfoActivity list = Robolectric.buildActivity(MyInvoiceInfoActivity.class, next).setup().get();
        // The child count only covers laid-out rows; the item count checked next confirms the
        // adapter holds exactly one title.
        waitFor(() -> rows(list).getChildCount() == 1);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        android.view.View row = rows(list).getChildAt(0);
        assertEquals("甲科技有限公司", text(row, R.id.title));
        assertEquals("91330100MA2B3C4D5E", text(row, R.id.taxid));
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TakeInvoiceInfoActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen gets the title's id and each FIELDS value under its column name.
        assertEquals(t.s("id"), open.getStringExtra("id"));
        for (String f : FIELDS) {
            assertEquals(t.s(f), open.getStringExtra(f));
        }
    }

    @Test
    public void addsATitleFromPastedTextAndShowsItOnReturn() throws Exception {
        Store.User u = logIn("13800000802");
        ActivityController<MyInvoiceInfoActivity> c = Robolectric.buildActivity(MyInvoiceInfoActivity.class).setup();
        MyInvoiceInfoActivity list = c.get();
        list.findViewById(R.id.add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The list is paused and stopped as if covered by the add screen, so the later restart and
        // resume must bring the new title in.
        c.pause().stop();
        AddInvoiceActivity add = Robolectric.buildActivity(AddInvoiceActivity.class, next).setup().get();
        // Bare lines, laid out as the positional rules expect: name, tax id, bank, account,
        // address, phone.
        ((EditText) add.findViewById(R.id.et_content)).setText("乙商贸有限公司\n91330100MA2B3C4D5E\n"
                + "招商银行杭州滨江支行\n6214 8301 2345 6789\n杭州市滨江区江南大道88号\n13912345678");
        add.findViewById(R.id.save).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new user's only title is the one just added. The asserts show the pasted lines were
        // mapped by position, and the account number kept its spaces.
        Store.Row t = titles(u).get(0);
        assertEquals("乙商贸有限公司", t.s("buyname"));
        assertEquals("91330100MA2B3C4D5E", t.s("buyduty"));
        assertEquals("杭州市滨江区江南大道88号", t.s("buyplace"));
        assertEquals("13912345678", t.s("buyphone"));
        assertEquals("招商银行杭州滨江支行", t.s("buybank"));
        assertEquals("6214 8301 2345 6789", t.s("buybankcode"));
        // Resuming the list, as when returning from the add screen, must show the stored title
        // without rebuilding the activity.
        c.restart().resume();
        waitFor(() -> rows(list).getChildCount() == 1);
        assertEquals("乙商贸有限公司", text(rows(list).getChildAt(0), R.id.title));
    }

    @Test
    public void deletesATitle() throws Exception {
        Store.User u = logIn("13800000803");
        title(u, "丙有限公司", "1", "", "", "", "");
        Store.Row kept = title(u, "丁有限公司", "2", "", "", "", "");
        MyInvoiceInfoActivity list = Robolectric.buildActivity(MyInvoiceInfoActivity.class).setup().get();
        waitFor(() -> rows(list).getChildCount() == 2);
        // Deletes the first row; the title left both on screen and in the store must be the second
        // one.
        rows(list).getChildAt(0).findViewById(R.id.txt_delete).performClick();
        waitFor(() -> rows(list).getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, titles(u).size());
        assertEquals(kept, titles(u).get(0));
        assertEquals("丁有限公司", text(rows(list).getChildAt(0), R.id.title));
    }
}
