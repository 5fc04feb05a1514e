/*
 * Robolectric tests of the main screen: the launch intent resolves to MainActivity, the tab bar
 * changes which fragment is visible, recreation keeps one fragment per tab, the privacy dialog
 * controls when the device is recorded, and two back presses exit. Tabs are identified by the
 * first fragment that isn't hidden, so the checks assume only one tab fragment is visible at a
 * time.
 */
package com.minovik.invoice.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.ui.fragment.ExportFragment;
import com.minovik.invoice.ui.fragment.HomeFragment;
import com.minovik.invoice.ui.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /**
     * Builds the activity from the package's launch intent after asserting that it targets
     * MainActivity, so the tests use the real entry path.
     */
    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Returns the first fragment that isn't hidden, or null. The order comes from getFragments, so
     * the result names the current tab only when every other tab fragment is hidden.
     */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void switchesTheThreeTabs() throws Exception {
        MainActivity main = launch();
        assertTrue(shown(main) instanceof HomeFragment);
        TabLayout tab = main.findViewById(R.id.tab);
        tab.getTabAt(1).select();
        // Each switch is awaited because the fragment change may not apply at the moment of the
        // click.
        waitFor(() -> shown(main) instanceof ExportFragment);
        tab.getTabAt(2).select();
        waitFor(() -> shown(main) instanceof MineFragment);
        tab.getTabAt(0).select();
        waitFor(() -> shown(main) instanceof HomeFragment);
    }

    @Test
    public void recreatedKeepsOneFragmentPerTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle(300);
        // recreate() destroys the activity and rebuilds it, and the fragment manager restores its
        // fragments from saved state.
        MainActivity main = controller.recreate().get();
        int tabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Counts fragments in the same package as HomeFragment. The expected 4 is the count
            // before recreation, so restored fragments added a second time beside new ones would
            // push it higher.
            tabs += f.getClass().getPackage() == HomeFragment.class.getPackage() ? 1 : 0;
        }
        assertEquals(4, tabs);
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> shown(main) instanceof ExportFragment);
    }

    @Test
    public void recordsTheDeviceOnlyOnceThePrivacyDialogIsAgreedTo() throws Exception {
        // Device counts are checked against this starting value rather than against an absolute
        // number.
        int before = store.devices.size();
        MainActivity declined = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining the dialog finishes the activity.
        assertTrue(declined.isFinishing());
        launch();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        settle(300);
        // Before the dialog is agreed to, no device is recorded even after waiting.
        assertEquals(before, store.devices.size());
        // Even under an error status the device is recorded, as the wait shows. The later launch
        // records no second device and shows no dialog, so agreement is remembered despite the
        // error reply.
        Backend.status = 500;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> store.devices.size() == before + 1);
        settle(300);
        // Status is reset before the next launch so that later requests get normal replies.
        Backend.status = 200;
        launch();
        settle(300);
        assertEquals(before + 1, store.devices.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = launch();
        // The first back press leaves the activity open, and the second, sent right after it,
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
