/*
 * Drives the main screen's first fragment, the home folder list, through Robolectric against the
 * in-memory backend store. Each test seeds users, folders or bills in the store, opens
 * MainActivity, waits for the list to show them, then clicks through the banner, add, rename,
 * delete, invite-code join, hide and reorder, and logout flows. It then checks both the list and
 * the store rows. The helpers look up the home view and its rows again on every call, so a wait
 * sees rows rebuilt after a reload. openMain must run before any of them.
 */
package com.minovik.invoice.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.adapter.SetFolderAdapter;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ExitLoginBean;
import com.minovik.invoice.model.utils.MyItemTouchCallback;
import com.minovik.invoice.ui.activity.BannerInfoActivity;
import com.minovik.invoice.ui.activity.InviteMemberActivity;
import com.minovik.invoice.ui.activity.InvoiceFolderActivity;
import com.minovik.invoice.ui.activity.MainActivity;
import com.minovik.invoice.ui.activity.SetFolderActivity;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

    /**
     * Set by openMain and read by home(), rows(), titles() and rename(); it is null until openMain
     * runs.
     */
    private MainActivity main;

    private void openMain() {
        // setup() takes the activity through create, start and resume, so its fragments have views
        // by the time home() reads them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View home() {
        // The home fragment is taken to be the first one the manager lists. Its view is fetched
        // anew on every call rather than cached.
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private List<View> rows() {
        return rows(home().findViewById(R.id.rlv));
    }

    /** The home list's titles, the default folder's row as "默认". */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Rows are read in display order, so comparing against a list checks both which folders
        // show and their order.
        for (View row : rows()) {
            TextView title = row.findViewById(R.id.title);
            titles.add(title == null ? "默认" : title.getText().toString());
        }
        return titles;
    }

    /** A folder as folderadd and incode leave it. */
    static Store.Row folder(Store.User owner, String title, Store.User... members) {
        List<String> uids = new ArrayList<>();
        for (Store.User m : members) {
            uids.add(m.id);
        }
        // Ids come from the store's counter. The invite code is the string "9" followed by a
        // second id drawn from it, the value joinsAFolderByItsInviteCodeOnly types in. members
        // keeps user ids only: folder(owner, "共享", member) stores [member.id].
        Store.Row f = new Store.Row().with("id", store.nextId()).with("uid", owner.id).with("title", title)
                .with("incode", "9" + store.nextId()).with("members", uids);
        // Synchronized on the store, as this class's other writes to the store's lists are.
        synchronized (store) {
            store.folders.add(f);
        }
        return f;
    }

    private static void confirm() {
        // Presses the positive button of the most recently shown dialog, which in these tests is
        // the delete confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        // Polls rather than asserting once, so a toast that appears only after a reply still
        // matches. Only the latest toast's text is compared.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void rename(int row, String title) {
        // Opens the row's rename dialog, types into its name field and presses the layout's own ok
        // view rather than a dialog button.
        rows().get(row).findViewById(R.id.txt_rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(title);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void bannerShowsAndOpensItsPage() throws Exception {
        openMain();
        Banner banner = home().findViewById(R.id.banner);
        // Waits until the banner has one child per stored banner and the first child has a
        // drawable, so the click lands on a populated banner.
        waitFor(() -> banner.getChildCount() == store.banners.size()
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        banner.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        String url = store.banners.get(0).s("photourl");
        // The click starts a page carrying the first banner's photourl as its url extra, and
        // BannerInfoActivity loads that same address into its WebView.
        assertEquals(url, next.getStringExtra("url"));
        BannerInfoActivity page = Robolectric.buildActivity(BannerInfoActivity.class, next).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void newFolderAppearsOnHomeButNotWithoutATitle() throws Exception {
        logIn("13900000001");
        openMain();
        // A fresh login shows a single row, the default folder.
        waitFor(() -> rows().size() == 1);
        home().findViewById(R.id.add).performClick();
        InvoiceFolderActivity add = Robolectric.buildActivity(InvoiceFolderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.save).performClick();
        // The empty-name toast is checked without waiting, so it is shown synchronously by the
        // save click.
        assertEquals("请输入发票夹名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.folder_name)).setText("差旅");
        add.findViewById(R.id.save).performClick();
        // The add screen finishes once saved, and the home list then shows the new folder after
        // the default row.
        waitFor(add::isFinishing);
        waitFor(() -> titles().equals(Arrays.asList("默认", "差旅")));
    }

    @Test
    public void renamesAFolderButNotToNothing() throws Exception {
        Store.Row f = folder(logIn("13900000002"), "旧名");
        openMain();
        waitFor(() -> rows().size() == 2);
        // A title of one space gets the same empty-name prompt as no title at all.
        rename(1, " ");
        waitForToast("请输入发票夹名称");
        rename(1, "新名");
        waitFor(() -> titles().get(1).equals("新名"));
        // The store row carries the new title, so the rename reached the backend and not just the
        // list.
        assertEquals("新名", f.s("title"));
    }

    @Test
    public void deletesAFolderWithItsInvoices() throws Exception {
        Store.User u = logIn("13900000003");
        Store.Row f = folder(u, "待删");
        synchronized (store) {
            store.bills.add(new Store.Row().with("id", store.nextId()).with("uid", u.id).with("folderid", f.s("id"))
                    .with("amount", "5.5"));
        }
        openMain();
        waitFor(() -> rows().size() == 2);
        // One bill of 5.5 shows as the sum with two decimals, "5.50", and a count of 1.
        assertEquals("5.50", ((TextView) rows().get(1).findViewById(R.id.price)).getText().toString());
        assertEquals("1", ((TextView) rows().get(1).findViewById(R.id.num)).getText().toString());
        rows().get(1).findViewById(R.id.txt_delete).performClick();
        confirm();
        waitFor(() -> rows().size() == 1);
        assertFalse(store.folders.contains(f));
        // No stored bill still points at the deleted folder's id, so its invoices went with it.
        for (Store.Row b : store.bills) {
            assertFalse(b.s("folderid").equals(f.s("id")));
        }
    }

    @Test
    public void memberCannotDeleteTheFolder() throws Exception {
        // The folder belongs to another user; the logged-in user is only listed as a member.
        Store.User owner = store.addUser();
        Store.Row f = folder(owner, "共享", logIn("13900000004"));
        openMain();
        waitFor(() -> rows().size() == 2);
        View row = rows().get(1);
        // A member's row offers exit and hides delete.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lt_exit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_delete).getVisibility());
        // Even a request the screen does not offer is refused.
        row.findViewById(R.id.txt_delete).performClick();
        confirm();
        waitForToast("只有创建者可以删除发票夹");
        assertTrue(store.folders.contains(f));
    }

    @Test
    public void joinsAFolderByItsInviteCodeOnly() throws Exception {
        Store.Row f = folder(store.addUser(), "团队");
        logIn("13900000005");
        openMain();
        waitFor(() -> rows().size() == 1);
        home().findViewById(R.id.code).performClick();
        InviteMemberActivity invite = Robolectric.buildActivity(InviteMemberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText code = invite.findViewById(R.id.rt_invitecode);
        // A code no folder carries is answered with the not-found toast, and the list stays at its
        // single row.
        code.setText("000000");
        invite.findViewById(R.id.ok).performClick();
        waitForToast("邀请码不存在");
        code.setText(f.s("incode"));
        invite.findViewById(R.id.ok).performClick();
        waitFor(() -> titles().equals(Arrays.asList("默认", "团队")));
        // Joined through the code, the user is a member, so the new row offers exit.
        assertEquals(View.VISIBLE, rows().get(1).findViewById(R.id.lt_exit).getVisibility());
    }

    @Test
    public void hideAndReorderReachHome() throws Exception {
        Store.User u = logIn("13900000006");
        folder(u, "甲");
        folder(u, "乙");
        folder(u, "丙");
        openMain();
        // Three seeded folders plus the default row.
        waitFor(() -> rows().size() == 4);
        main.findViewById(R.id.set_folder).performClick();
        SetFolderActivity set = Robolectric.buildActivity(SetFolderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = set.findViewById(R.id.rlv);
        // The settings list has 3 rows against 4 on home, since the default folder is not among
        // them.
        waitFor(() -> rows(rv).size() == 3);
        rows(rv).get(1).findViewById(R.id.hide).performClick();
        // Hiding the second settings row, 乙, drops it from home while the default stays first.
        waitFor(() -> titles().equals(Arrays.asList("默认", "甲", "丙")));
        set.findViewById(R.id.sort).performClick();
        set.findViewById(R.id.complete).performClick();
        waitForToast("排序成功");
        // Sort is tapped a second time so the check below can see whether another touch helper was
        // attached.
        set.findViewById(R.id.sort).performClick();
        // One touch helper however often sort is tapped, so a drag moves a row once.
        assertEquals(1, rv.getItemDecorationCount());
        rows(rv);
        // 丙 dragged to the top, as the touch helper reports it.
        new MyItemTouchCallback((SetFolderAdapter) rv.getAdapter()).onMove(rv,
                rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(0));
        set.findViewById(R.id.complete).performClick();
        // After completing, home lists 丙 before 甲, with the hidden 乙 still absent.
        waitFor(() -> titles().equals(Arrays.asList("默认", "丙", "甲")));
    }

    @Test
    public void logOutEmptiesTheList() throws Exception {
        folder(logIn("13900000007"), "甲");
        openMain();
        waitFor(() -> rows().size() == 2);
        // The same RecyclerView is kept so the check below is on the list already shown, not on a
        // view found later.
        RecyclerView rv = home().findViewById(R.id.rlv);
        MyApplication.clearInfo();
        EventBus.getDefault().post(new ExitLoginBean());
        waitFor(() -> rv.getChildCount() == 0);
    }

    @Test
    public void deletingTheOnlyFolderEmptiesTheList() throws Exception {
        Store.User u = logIn("13900000008");
        folder(u, "唯一");
        // A server that lists no default folder answers an empty list once this one is gone.
        synchronized (store) {
            store.folders.removeIf(f -> f.s("id").equals("0") && f.s("uid").equals(u.id));
        }
        openMain();
        // With the default folder removed from the store, the seeded folder is row 0 and the only
        // row.
        waitFor(() -> rows().size() == 1);
        rows().get(0).findViewById(R.id.txt_delete).performClick();
        confirm();
        // The list ends empty rather than keeping the deleted row.
        waitFor(() -> rows().isEmpty());
    }

    @Test
    public void aReplyAfterHomeLeftIsDropped() throws Exception {
        folder(logIn("13900000009"), "待删");
        openMain();
        waitFor(() -> rows().size() == 2);
        rows().get(1).findViewById(R.id.txt_delete).performClick();
        confirm();
        // The fragment is removed right after the delete is confirmed, before its reply is
        // awaited. settle then lets the reply arrive. The test has no assertion: it passes as long
        // as handling that reply without a fragment throws nothing.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().getFragments().get(0)).commitNow();
        settle(1000);
    }
}
