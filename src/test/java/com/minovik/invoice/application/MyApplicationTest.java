/*
 * Checks the login state that MyApplication keeps behind static accessors. The Robolectric
 * application is the singleton, a token and an id make isLogin true and read back unchanged, and
 * clearInfo ends the login and drops the id.
 */
package com.minovik.invoice.application;

import com.minovik.invoice.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MyApplicationTest extends AppTest {

    @Test
    public void keepsAndClearsTheLogin() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getMyApplication());
        assertFalse(MyApplication.isLogin());
        MyApplication.setToken("t1");
        MyApplication.setId("7");
        assertTrue(MyApplication.isLogin());
        assertEquals("t1", MyApplication.getToken());
        assertEquals("7", MyApplication.getId());
        // After clearing, only isLogin and the id are checked; getToken is not asserted.
        MyApplication.clearInfo();
        assertFalse(MyApplication.isLogin());
        assertNull(MyApplication.getId());
    }
}
