/*
 * Robolectric tests of the profile screen reached from the avatar on the Mine tab. A nickname edit
 * shows on both Mine and Home, and a picked photo is uploaded with its URL reaching Mine. A phone
 * is bound with the code sent to it and then shows on the profile screen and on Mine. open keeps
 * the MainActivity in the main field so later checks can read its fragments after the profile
 * screen acts. The mine and click helpers come from MineFragmentTest.
 */
package com.minovik.invoice.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

import static com.minovik.invoice.ui.fragment.MineFragmentTest.click;
import static com.minovik.invoice.ui.fragment.MineFragmentTest.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInfoActivityTest extends AppTest {

    /**
     * Set by open; home() and the Mine checks read it, so each test must call open first.
     */
    private MainActivity main;

    /** The profile screen, opened from the avatar on "我的" once it shows the user. */
    private PersonalInfoActivity open(Store.User user) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mine(main);
        // Waits until Mine shows the nickname, or the phone when the nickname is empty, so the
        // avatar click carries the loaded profile.
        waitFor(() -> text(mine, R.id.username).equals(user.nickname.isEmpty() ? user.phone : user.nickname));
        Intent intent = click(main, mine, R.id.iv_login_head);
        return Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
    }

    private View home() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        // Fails the test when main holds no HomeFragment.
        throw new AssertionError("no HomeFragment");
    }

    @Test
    public void nicknameChangeReachesMineAndHome() throws Exception {
        Store.User user = logIn("13800000011");
        // Set on the stored user before open, so the screen loads this name.
        user.nickname = "旧名";
        PersonalInfoActivity screen = open(user);
        assertEquals("旧名", ((EditText) screen.findViewById(R.id.et_nickname)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("新名");
        screen.findViewById(R.id.save_nickname).performClick();
        // Home is waited on for the new name, and Mine is then checked without waiting.
        waitFor(() -> text(home(), R.id.user).equals("新名"));
        assertEquals("新名", text(mine(main), R.id.username));
        assertEquals("新名", user.nickname);
    }

    @Test
    public void avatarChangeIsUploadedAndShownOnMine() throws Exception {
        Store.User user = logIn("13800000012");
        PersonalInfoActivity screen = open(user);
        screen.findViewById(R.id.rl_head).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the choice dialog must start an ACTION_PICK for a result.
        shadowOf(choice).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        // Three bytes; the last assertion checks that the stored file has this length.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // uhead becomes a path under files/ once the upload is stored.
        waitFor(() -> user.uhead.startsWith("files/"));
        String url = "http://bill.invoice-app.example/" + user.uhead;
        // Mine reloads the profile and opens this screen with the new avatar's URL.
        waitFor(() -> url.equals(click(main, mine(main), R.id.iv_login_head).getStringExtra("uhead")));
        assertEquals(3, store.files.get(user.uhead).length);
    }

    @Test
    public void bindsPhoneWithTheCodeSentToIt() throws Exception {
        // An empty phone makes the screen show the not-bound text and lets the phone row open
        // BindingActivity.
        Store.User user = logIn("");
        user.nickname = "微信用户";
        user.openid = "wx-openid-13";
        PersonalInfoActivity screen = open(user);
        assertEquals(screen.getString(R.string.acct_not_bound), text(screen.getWindow().getDecorView(), R.id.tv_phone));
        Intent intent = click(screen, screen.getWindow().getDecorView(), R.id.rl_phone);
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, intent).setup().get();
        ((EditText) binding.findViewById(R.id.phone)).setText("13800000013");
        // The code request runs under an error status and still stores a code, as the wait shows;
        // the first ok press is also sent under that status.
        Backend.status = 500;
        binding.findViewById(R.id.phone_code).performClick();
        waitFor(() -> store.codes.containsKey("13800000013"));
        String code = store.codes.get("13800000013");
        ((EditText) binding.findViewById(R.id.et_code)).setText(code.equals("1111") ? "2222" : "1111");
        binding.findViewById(R.id.ok).performClick();
        settle(300);
        Backend.status = 200;
        binding.findViewById(R.id.ok).performClick();
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(binding.isFinishing());
        // A wrong code leaves the phone unbound and the binding screen open.
        assertEquals("", user.phone);
        ((EditText) binding.findViewById(R.id.et_code)).setText(code);
        binding.findViewById(R.id.ok).performClick();
        waitFor(binding::isFinishing);
        assertEquals("13800000013", user.phone);
        // The binding screen's result code and intent are handed to the profile screen, which then
        // shows the bound phone.
        shadowOf(screen).receiveResult(intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        assertEquals("13800000013", text(screen.getWindow().getDecorView(), R.id.tv_phone));
        // Mine learns the phone too, since its avatar click now carries it as the phone extra.
        waitFor(() -> "13800000013".equals(click(main, mine(main), R.id.iv_login_head).getStringExtra("phone")));
    }
}
