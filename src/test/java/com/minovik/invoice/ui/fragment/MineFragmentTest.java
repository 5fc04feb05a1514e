/*
 * Checks the main screen's "我的" tab against the in-memory store. For a logged-in user it checks
 * the name, the VIP badge, the default avatar and the uvip value saved to preferences. It checks
 * that the fragment survives detach, attach and removal with work still pending, and which screen
 * each entry opens when no one is logged in. mine() and click() are public statics so other tests
 * can reuse them.
 */
package com.minovik.invoice.ui.fragment;

import android.content.Intent;
import android.widget.ImageView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.ui.activity.AboutActivity;
import com.minovik.invoice.ui.activity.ContactActivity;
import com.minovik.invoice.ui.activity.LoginActivity;
import com.minovik.invoice.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {

    /** The view of the main screen's "我的" tab. */
    public static View mine(MainActivity main) {
        // Searches by type, so it works whatever the tab's position among the manager's fragments,
        // and fails the test when no MineFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no MineFragment");
    }

    /** Clicks a view of the screen and answers the intent it started. */
    public static Intent click(android.app.Activity screen, View view, int id) {
        view.findViewById(id).performClick();
        // Robolectric answers null here when the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsTheUser() throws Exception {
        Store.User user = logIn("13800000001");
        // Set before the screen opens, so the tab's first load of the user already sees VIP.
        user.uvip = "1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mine(main);
        waitFor(() -> text(mine, R.id.username).equals("13800000001"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.vip_head).getVisibility());
        ImageView head = mine.findViewById(R.id.iv_login_head);
        // With no uhead set, the avatar falls back to the moren mipmap.
        assertEquals(R.mipmap.moren, shadowOf(head.getDrawable()).getCreatedFromResId());
        // Read by the invoice sort screen, whatever the avatar.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("UserInfor", 0)
                .getString("user_uvip", null));
    }

    @Test
    public void outlivesItsViewAndItsScreen() throws Exception {
        // A non-empty uhead gives the tab an avatar to fetch, which can still be pending after the
        // view and fragment are gone.
        logIn("13800000002").uhead = "files/h.png";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment mine = ExportFragmentTest.fragment(main, MineFragment.class);
        // Detach drops the view, attach rebuilds it, and remove ends the fragment. settle then
        // lets pending replies land, and the test only requires that none of them throws.
        fm.beginTransaction().detach(mine).commitNow();
        fm.beginTransaction().attach(mine).commitNow();
        fm.beginTransaction().remove(mine).commitNow();
        settle(1000);
    }

    @Test
    public void entriesAskForLoginWhenNoOneIsLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mine(main);
        // Without a login, each of these four entries opens LoginActivity instead of its own
        // screen.
        for (int id : new int[]{R.id.iv_login_head, R.id.setting, R.id.rt_feedback, R.id.bt_vip}) {
            assertEquals(LoginActivity.class.getName(), click(main, mine, id).getComponent().getClassName());
        }
        assertEquals(ContactActivity.class.getName(), click(main, mine, R.id.rt_contact).getComponent().getClassName());
        Intent about = click(main, mine, R.id.rt_about);
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // About opens regardless of login and shows the version line.
        assertEquals("当前版本：1.0", text(screen.getWindow().getDecorView(), R.id.tv_version));
    }
}
