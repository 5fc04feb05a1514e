/*
 * Drives the settings screen under Robolectric against the test store. Each test logs in a fresh
 * phone number, opens MainActivity, waits until the mine tab shows that user, and builds
 * SettingActivity from the intent the setting button starts. The tests cover setting an email
 * through SetEmailActivity and passing its result back, switch and ordering choices persisting in
 * shared preferences, logout resetting the mine tab, and account deletion removing only what the
 * user owns. open keeps main and intent in fields, so later steps of a test reuse that same main
 * screen and can rebuild settings.
 */
package com.minovik.invoice.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Store;

import static com.minovik.invoice.ui.fragment.MineFragmentTest.click;
import static com.minovik.invoice.ui.fragment.MineFragmentTest.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    /**
     * Set by open. The logout and delete tests read the mine tab of this same main screen after
     * settings finishes.
     */
    private MainActivity main;
    /**
     * The intent that opened settings, kept so switchesPersist can build a second SettingActivity
     * and read what the first one saved.
     */
    private Intent intent;

    /** The settings screen, opened from "我的" once it shows the user. */
    private SettingActivity open(Store.User user) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mine(main);
        // The tab is used only once its username field shows this user's phone. The setting button
        // is clicked after that, so settings opens for this user.
        waitFor(() -> text(mine, R.id.username).equals(user.phone));
        intent = click(main, mine, R.id.setting);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void emailSetReachesSettings() throws Exception {
        Store.User user = logIn("13800000021");
        SettingActivity setting = open(user);
        // With no email set, the email row shows the prompt text instead of an address.
        assertEquals("去设置", text(setting.getWindow().getDecorView(), R.id.tv_email));
        setting.findViewById(R.id.rt_email).performClick();
        // The email row starts SetEmailActivity for a result. The request is kept so its reply can
        // be fed back to settings at the end.
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        SetEmailActivity screen = Robolectric.buildActivity(SetEmailActivity.class, request.intent).setup().get();
        screen.findViewById(R.id.ok).performClick();
        // An empty address is refused with this toast.
        assertEquals("请输入您的邮箱地址", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_email)).setText("me@mail.example");
        // With the backend answering 500, the store still receives the email, but the screen must
        // stay open. settle(300) gives a late finish time to show up before the check.
        Backend.status = 500;
        screen.findViewById(R.id.ok).performClick();
        waitFor(() -> "me@mail.example".equals(user.email));
        settle(300);
        assertFalse(screen.isFinishing());
        // Only when the backend answers 200 does the same save finish the screen.
        Backend.status = 200;
        screen.findViewById(R.id.ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals("me@mail.example", user.email);
        // Settings is handed SetEmailActivity's result code and intent by hand, as on a real
        // return, and must then show the new address.
        shadowOf(setting).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("me@mail.example", text(setting.getWindow().getDecorView(), R.id.tv_email));
    }

    @Test
    public void switchesPersist() throws Exception {
        SettingActivity setting = open(logIn("13800000022"));
        Switch detail = setting.findViewById(R.id.switch_detail);
        // The detail switch starts on for a new user.
        assertTrue(detail.isChecked());
        detail.setChecked(false);
        // Tapping the invoice ordering button saves the choices. Rebuilding SettingActivity from
        // the kept intent must then read both back.
        setting.findViewById(R.id.invoice).performClick();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_detail)).isChecked());
        // The switch is stored as flag in the user preferences. The default of true makes this
        // check fail if nothing was written.
        assertFalse(again.getSharedPreferences("user", 0).getBoolean("flag", true));
        SharedPreferences zjl = again.getSharedPreferences("zjl", 0);
        // The ordering lives in the zjl preferences as type: 1 after invoice, 0 after taketime.
        // Each read passes the opposite default, so a missing key fails.
        assertEquals(1, zjl.getInt("type", 0));
        again.findViewById(R.id.taketime).performClick();
        assertEquals(0, zjl.getInt("type", 1));
    }

    @Test
    public void logoutResetsMine() throws Exception {
        Store.User user = logIn("13800000023");
        // Making the user a VIP first lets the test see the VIP badge hidden after logout.
        user.uvip = "1";
        SettingActivity setting = open(user);
        setting.findViewById(R.id.exit_login).performClick();
        // Idling the main looper for a second runs whatever the logout posts with a delay, before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(setting.isFinishing());
        assertFalse(MyApplication.isLogin());
        assertEquals("点击登录", text(mine(main), R.id.username));
        assertEquals(View.GONE, mine(main).findViewById(R.id.vip_head).getVisibility());
        // Logout keeps the account in the store, unlike deleteAccount below.
        assertTrue(store.users.contains(user));
    }

    @Test
    public void deleteAccountRemovesWhatOnlyTheUserOwns() throws Exception {
        Store.User user = logIn("13800000024");
        Store.User other = store.addUser();
        String folder = store.nextId();
        // A folder the user owns. It must vanish, along with the other user's bill filed in it.
        store.folders.add(new Store.Row().with("id", folder).with("uid", user.id).with("title", "差旅"));
        List<String> members = new ArrayList<>(Arrays.asList(user.id, other.id));
        // Another user's folder listing both users as members. Deletion must drop the user from
        // this very list object, which is checked through members below.
        store.folders.add(new Store.Row().with("id", store.nextId()).with("uid", other.id).with("members", members));
        store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", user.id).with("folderid", "0"));
        store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", other.id).with("folderid", folder));
        // A bill of the other user outside the user's folder, which must survive.
        Store.Row kept = new Store.Row().with("id", store.nextId()).with("uid", other.id).with("folderid", "0");
        store.bills.add(kept);
        store.takes.add(new Store.Row().with("uid", user.id));
        store.feedback.add(new Store.Row().with("uid", user.id).with("type", "0").with("content", "你好"));
        SettingActivity setting = open(user);
        // tv_right opens a confirm dialog, and its positive button starts the deletion.
        setting.findViewById(R.id.tv_right).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(setting::isFinishing);
        assertFalse(MyApplication.isLogin());
        assertEquals("点击登录", text(mine(main), R.id.username));
        assertNull(store.userById(user.id));
        assertEquals(Collections.singletonList(other.id), members);
        // No row in any of the four tables may still name the user or the deleted folder. The loop
        // calls equals on s for keys some rows lack, such as folderid on takes, so it relies on s
        // returning non-null for them.
        for (List<Store.Row> rows : Arrays.asList(store.folders, store.bills, store.takes, store.feedback)) {
            for (Store.Row r : rows) {
                assertFalse(r.s("uid").equals(user.id) || r.s("folderid").equals(folder));
            }
        }
        assertTrue(store.bills.contains(kept));
    }
}
