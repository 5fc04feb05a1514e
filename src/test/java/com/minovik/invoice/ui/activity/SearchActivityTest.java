/*
 * Robolectric tests of invoice search. Typing a key loads the user's matching bills page by page
 * with a total, and Enter stores the key in a local history read through DbHelper. An empty key
 * clears the results without storing anything, and an error or unreadable reply keeps the results
 * already shown. rows counts the adapter's items rather than laid-out children, and total reads
 * the price view.
 */
package com.minovik.invoice.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.model.utils.DbHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends AppTest {

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static int rows(SearchActivity a) {
        return ((RecyclerView) a.findViewById(R.id.rlv)).getAdapter().getItemCount();
    }

    private static String total(SearchActivity a) {
        return ((TextView) a.findViewById(R.id.price)).getText().toString();
    }

    private static void enter(EditText box) {
        // Only an ACTION_DOWN Enter event is sent.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void findsPageByPageAndKeepsTheKey() throws Exception {
        Store.User me = logIn("13900000067");
        Store.User other = store.addUser();
        synchronized (store) {
            // Twelve matching bills of the user at 10.25 each, plus a matching bill of another
            // user and a non-matching bill of the user.
            for (int i = 0; i < 12; i++) {
                store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", me.id)
                        .with("buyname", "星河科技有限公司").with("amount", "10.25"));
            }
            store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", other.id).with("buyname", "星河"));
            store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", me.id).with("buyname", "别家"));
        }
        SearchActivity a = open();
        EditText box = a.findViewById(R.id.et_search);
        box.setText("星河");
        // The first page holds 10 rows, while 123.00 is 12 × 10.25, so the total covers every
        // match and not just the page shown.
        waitFor(() -> rows(a) == 10);
        assertEquals("123.00", total(a));
        a.onLoadMore((SmartRefreshLayout) a.findViewById(R.id.refreshLayout));
        // Loading more adds the remaining 2 matches.
        waitFor(() -> rows(a) == 12);
        // Enter with 星河 in the box stores it in the history.
        enter(box);
        // A new key starts again at the first page.
        box.setText("别家");
        waitFor(() -> rows(a) == 1);

        // A new screen lists the history with only 星河, since 别家 was typed but never entered.
        RecyclerView history = open().findViewById(R.id.search_rlv);
        waitFor(() -> history.getChildCount() == 1);
        View row = history.getChildAt(0);
        assertEquals("星河", ((TextView) row.findViewById(R.id.history_title)).getText().toString());
        row.findViewById(R.id.history_delete).performClick();
        // Deleting that history row leaves the database query empty.
        assertTrue(DbHelper.getMyDbHelper().query().isEmpty());
    }

    @Test
    public void anEmptyKeyClearsTheResultsAndIsNotKept() throws Exception {
        Store.User me = logIn("13900000068");
        synchronized (store) {
            store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", me.id).with("buyname", "云帆").with("amount", "5.00"));
        }
        SearchActivity a = open();
        EditText box = a.findViewById(R.id.et_search);
        box.setText("云帆");
        waitFor(() -> rows(a) == 1);
        box.setText("");
        // The results are cleared at once, with no wait: no rows, a 0.00 total and the lt view
        // visible.
        assertEquals(0, rows(a));
        assertEquals("0.00", total(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lt).getVisibility());
        enter(box);
        // Enter on an empty key stores nothing in the history.
        assertTrue(DbHelper.getMyDbHelper().query().isEmpty());
    }

    @Test
    public void anErrorReplyOrAFailedRequestKeepsTheResults() throws Exception {
        Store.User me = logIn("13900000071");
        synchronized (store) {
            store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", me.id).with("buyname", "海风").with("amount", "8.00"));
        }
        SearchActivity a = open();
        EditText box = a.findViewById(R.id.et_search);
        box.setText("海风");
        waitFor(() -> rows(a) == 1);
        Backend.status = 500;
        box.setText("海风号");
        // After a 500 reply the earlier single row is still shown.
        settle(1000);
        assertEquals(1, rows(a));
        // A reply that cannot be read, as when the network fails, is told.
        Backend.status = 1000;
        box.setText("海");
        String failed = a.getString(R.string.scr_network_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request the total still shows the earlier 8.00.
        assertEquals("8.00", total(a));
    }
}
