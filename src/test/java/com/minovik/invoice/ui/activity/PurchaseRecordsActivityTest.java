/*
 * Robolectric tests of the purchase records list: it shows only the user's orders with a text for
 * each state, and it shows the no-data picture when the user has none. rows measures and lays out
 * a RecyclerView at 1080 pixels wide with unbounded height so every adapter row becomes a child
 * view, then reads the given TextViews of each. records applies rows to the num, price and
 * iscomplete views of the screen's list.
 */
package com.minovik.invoice.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;

public class PurchaseRecordsActivityTest extends AppTest {

    /** The rows a list shows, each as the texts of the given views. */
    public static List<List<String>> rows(RecyclerView rv, int... ids) {
        // An UNSPECIFIED height lets the list grow to fit every row instead of only those a screen
        // would hold.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int id : ids) {
                // Each id must name a TextView inside every row, or the cast or findViewById
                // result fails.
                row.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
            }
            rows.add(row);
        }
        return rows;
    }

    public static List<List<String>> records(PurchaseRecordsActivity screen) {
        return rows((RecyclerView) screen.findViewById(R.id.rlv), R.id.num, R.id.price, R.id.iscomplete);
    }

    static void order(Store.User u, String title, String money, String state) {
        // orderno is P plus a fresh store id, so each order is distinct; every order gets the same
        // etime.
        Store.Row o = new Store.Row().with("orderno", "P" + store.nextId()).with("uid", u.id).with("title", title)
                .with("money", money).with("etime", "2024-05-01 10:00").with("state", state);
        synchronized (store) {
            store.orders.add(o);
        }
    }

    @Test
    public void listsEveryOrderOfTheUserWithItsState() throws Exception {
        Store.User other = store.addUser();
        order(other, "年度会员", "158", "1");
        Store.User u = logIn("13800000301");
        order(u, "月度会员", "18", "1");
        order(u, "100次查验", "10", "0");
        PurchaseRecordsActivity screen = Robolectric.buildActivity(PurchaseRecordsActivity.class).setup().get();
        waitFor(() -> records(screen).size() == 2);
        // Rows come out in the reverse of insertion order, and state 0 and state 1 show different
        // texts.
        assertEquals("[[100次查验, 10, 交易未完成], [月度会员, 18, 交易完成]]", records(screen).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.img_nodata).getVisibility());
    }

    @Test
    public void showsTheNoDataPictureWithoutOrders() throws Exception {
        logIn("13800000302");
        // A first screen is built while the status is 500; after status returns to 200, a second
        // screen still shows the no-data picture and no rows for this orderless user.
        Backend.status = 500;
        Robolectric.buildActivity(PurchaseRecordsActivity.class).setup();
        settle(300);
        Backend.status = 200;
        PurchaseRecordsActivity screen = Robolectric.buildActivity(PurchaseRecordsActivity.class).setup().get();
        View none = screen.findViewById(R.id.img_nodata);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.rlv)).getChildCount());
    }
}
