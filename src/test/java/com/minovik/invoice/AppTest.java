package com.minovik.invoice;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in runs, and replies are awaited on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final Store store = Backend.store;

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.status = 200;
        Backend.cleartext.clear();
    }

    /** No request of the app's travels over plain http. */
    @After
    public void checkCleartext() {
        assertEquals("[]", Backend.cleartext.toString());
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time, for replies that change nothing on screen. */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A user in the backend's store, logged in on the app as the login screen would leave it. */
    protected static Store.User logIn(String phone) {
        Store.User user = store.addUser();
        user.phone = phone;
        MyApplication.setToken(user.token);
        MyApplication.setId(user.id);
        return user;
    }

    /** Lays a view out at a phone's width and the given height, as a screen would. */
    protected static void layOut(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** A list's rows, laid out. */
    protected static List<View> rows(RecyclerView rv) {
        layOut(rv, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
