package com.minovik.invoice;

import android.os.Looper;

import com.minovik.invoice.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
