/*
 * FolderInfoActivity shows a folder's bills in two fragments, each grouping them by month: tab 0
 * by opendate, tab 1 by photodate, newest month first and newest bill first within a month. Tests
 * seed folders and bills into the shared store under its lock and open the screen with the extras
 * Home passes. They read the lists through monthRows, invoice and months, tap delete, move and
 * choose controls, and check the store and both lists. The last tests cover FolderMemberActivity,
 * which lists and removes a shared folder's members. Several tests remove views or fragments
 * before a reply arrives and pass as long as nothing throws.
 */
package com.minovik.invoice.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.DeleteSuccessBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FolderInfoActivityTest extends AppTest {

    /**
     * Set by start(); the tab and row helpers all read this latest screen.
     */
    private FolderInfoActivity screen;

    private static Store.Row folder(Store.User owner, String title, Store.User... members) {
        List<String> uids = new ArrayList<>();
        for (Store.User m : members) {
            uids.add(m.id);
        }
        // The id comes from store.nextId() and the invite code is "9" plus a second id; members
        // holds the given users' ids.
        Store.Row f = new Store.Row().with("id", store.nextId()).with("uid", owner.id).with("title", title)
                .with("incode", "9" + store.nextId()).with("members", uids);
        synchronized (store) {
            store.folders.add(f);
        }
        return f;
    }

    private static Store.Row bill(Store.User u, Store.Row f, String name, String amount, String opendate, String photodate) {
        // Amounts stay the strings given, e.g. "1", and both dates decide where the bill sits on
        // each tab.
        Store.Row b = new Store.Row().with("id", store.nextId()).with("uid", u.id).with("folderid", f.s("id"))
                .with("invoicename", name).with("amount", amount).with("opendate", opendate).with("photodate", photodate);
        synchronized (store) {
            store.bills.add(b);
        }
        return b;
    }

    /** Tab 0 lists by invoice date, tab 1 by photo date. */
    private View tab(int tab) {
        // Fragments are taken by index in the manager's order, where 0 is the invoice-date list
        // and 1 the photo-date list.
        return screen.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private List<View> monthRows(int tab) {
        return rows(tab(tab).findViewById(R.id.rlv));
    }

    /** An invoice row of a month, laid out with the month's list. */
    private View invoice(int tab, int month, int i) {
        RecyclerView items = monthRows(tab).get(month).findViewById(R.id.rlv_list);
        return items.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Each month as "month count total names…". */
    private List<String> months(int tab) {
        List<String> months = new ArrayList<>();
        for (View row : monthRows(tab)) {
            // E.g. March of tab 0 with 甲 (10.00, 03-05) and 乙 (2.50, 03-20) reads "2024年03月 2
            // 12.50 乙 甲": count 2, total 12.50, newest first.
            StringBuilder s = new StringBuilder(text(row, R.id.month) + " " + text(row, R.id.num) + " " + text(row, R.id.total));
            RecyclerView items = row.findViewById(R.id.rlv_list);
            for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
                s.append(" ").append(text(items.findViewHolderForAdapterPosition(i).itemView, R.id.title));
            }
            months.add(s.toString());
        }
        return months;
    }

    /** Opens the folder as Home does. */
    private void start(Store.Row f) {
        // tag 3 with id, title and invoicecode are the extras the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderInfoActivity.class).putExtra("tag", 3)
                .putExtra("id", f.s("id")).putExtra("title", f.s("title")).putExtra("invoicecode", f.s("incode"));
        screen = Robolectric.buildActivity(FolderInfoActivity.class, intent).setup().get();
    }

    private void open(Store.Row f) throws Exception {
        start(f);
        // Both tabs must show at least one month before a test taps rows.
        waitFor(() -> !monthRows(0).isEmpty() && !monthRows(1).isEmpty());
    }

    private static void confirm() {
        // Presses the positive button of the latest AlertDialog, the delete confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean gone(Store.Row b) {
        synchronized (store) {
            return !store.bills.contains(b);
        }
    }

    @Test
    public void showsTheFolderGroupedByEachDate() throws Exception {
        Store.User u = logIn("13700000001");
        Store.Row f = folder(u, "报销");
        bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        bill(u, f, "乙", "2.50", "2024-03-20", "2024-04-02");
        bill(u, f, "丙", "1", "2024-01-10", "2024-05-03");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rlv);
        // Home lists two folders, and row 1 is the one just made, as the months that follow show.
        waitFor(() -> rows(home).size() == 2);
        rows(home).get(1).performClick();
        screen = Robolectric.buildActivity(FolderInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> months(0).size() == 2 && months(1).size() == 2);
        assertEquals(Arrays.asList("2024年03月 2 12.50 乙 甲", "2024年01月 1 1.00 丙"), months(0));
        // By photo date May holds 丙 (05-03) and 甲 (05-01); 1 + 10.00 shows as 11.00.
        assertEquals(Arrays.asList("2024年05月 2 11.00 丙 甲", "2024年04月 1 2.50 乙"), months(1));
    }

    @Test
    public void deletesTheTappedInvoice() throws Exception {
        Store.User u = logIn("13700000002");
        Store.Row f = folder(u, "报销");
        bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        bill(u, f, "乙", "2.50", "2024-03-20", "2024-04-02");
        Store.Row c = bill(u, f, "丙", "1", "2024-01-10", "2024-05-03");
        open(f);
        ((TabLayout) screen.findViewById(R.id.tab)).getTabAt(0).select();
        // Tab 0, month 1 (January), item 0 is 丙, the only January bill, so its month disappears.
        invoice(0, 1, 0).findViewById(R.id.txt_delete).performClick();
        waitFor(() -> gone(c) && months(0).size() == 1);
        // The other two bills of the folder are still in the store.
        assertEquals(2, store.bills.stream().filter(b -> b.s("folderid").equals(f.s("id"))).count());
        assertEquals(Arrays.asList("2024年03月 2 12.50 乙 甲"), months(0));
        // The other list hears of the delete too and reloads.
        waitFor(() -> months(1).equals(Arrays.asList("2024年05月 1 10.00 甲", "2024年04月 1 2.50 乙")));
    }

    @Test
    public void deletesTheChosenInvoices() throws Exception {
        Store.User u = logIn("13700000003");
        Store.Row f = folder(u, "报销");
        Store.Row a = bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        Store.Row b = bill(u, f, "乙", "2.50", "2024-03-20", "2024-04-02");
        Store.Row c = bill(u, f, "丙", "1", "2024-01-10", "2024-05-03");
        open(f);
        screen.findViewById(R.id.edit).performClick();
        // 丙 chosen, the last row (乙) not: the next press acts at once too.
        invoice(1, 0, 0).findViewById(R.id.cicle).performClick();
        tab(1).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> gone(c) && months(1).equals(Arrays.asList("2024年05月 1 10.00 甲", "2024年04月 1 2.50 乙")));
        // With 丙 gone, month 1 of tab 1 is April, whose only bill is 乙.
        invoice(1, 1, 0).findViewById(R.id.cicle).performClick();
        tab(1).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> gone(b));
        // 甲 was never chosen, so it stays in the store.
        assertFalse(gone(a));
        waitFor(() -> months(1).equals(Arrays.asList("2024年05月 1 10.00 甲")));
    }

    @Test
    public void monthCircleKeepsTheRowControls() throws Exception {
        Store.User u = logIn("13700000004");
        Store.Row f = folder(u, "报销");
        Store.Row a = bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        Store.Row b = bill(u, f, "乙", "2.50", "2024-03-20", "2024-05-02");
        open(f);
        screen.findViewById(R.id.edit).performClick();
        // Month 0 of tab 1 is May, holding 乙 (05-02) at 0 and 甲 (05-01) at 1; after the month's
        // circle is tapped, the row tap and row delete must still work.
        monthRows(1).get(0).findViewById(R.id.cicle).performClick();
        invoice(1, 0, 0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvoiceInfoActivity.class.getName(), details.getComponent().getClassName());
        // Tapping row 0 opens 乙's details, and row 1's delete removes 甲 alone.
        assertEquals(b.s("id"), details.getStringExtra("id"));
        invoice(1, 0, 1).findViewById(R.id.txt_delete).performClick();
        waitFor(() -> gone(a));
        assertFalse(gone(b));
    }

    @Test
    public void movesTheChosenToAnotherFolder() throws Exception {
        Store.User u = logIn("13700000005");
        Store.Row f = folder(u, "报销");
        Store.Row to = folder(u, "归档");
        Store.Row a = bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        Store.Row b = bill(u, f, "乙", "2.50", "2024-03-20", "2024-04-02");
        open(f);
        screen.findViewById(R.id.edit).performClick();
        // By invoice date: 乙 chosen, then 甲 too; each press goes to the folder picker.
        invoice(0, 0, 0).findViewById(R.id.cicle).performClick();
        tab(0).findViewById(R.id.move).performClick();
        assertEquals(b.s("id"), shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
        invoice(0, 0, 1).findViewById(R.id.cicle).performClick();
        tab(0).findViewById(R.id.move).performClick();
        // The ids of the chosen bills are joined with a comma in the order they were chosen.
        assertEquals(b.s("id") + "," + a.s("id"), shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
        screen.findViewById(R.id.choose).performClick();
        // monthRows(1) lays out tab 1's list before its move button is pressed.
        monthRows(1);
        tab(1).findViewById(R.id.move).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // tag 2 asks the folder list for a move target.
        assertEquals(2, next.getIntExtra("tag", 0));
        FolderListActivity pick = Robolectric.buildActivity(FolderListActivity.class, next).setup().get();
        RecyclerView folders = pick.findViewById(R.id.rlv);
        waitFor(() -> rows(folders).size() == 3);
        // The picker lists three folders, with the target at row 2.
        assertEquals("归档", text(rows(folders).get(2), R.id.title));
        rows(folders).get(2).performClick();
        pick.findViewById(R.id.add_folder).performClick();
        // Confirming the target finishes both the picker and the folder screen; the store rows
        // then carry the new folder id.
        waitFor(() -> pick.isFinishing() && screen.isFinishing());
        assertEquals(to.s("id"), a.s("folderid"));
        assertEquals(to.s("id"), b.s("folderid"));
    }

    @Test
    public void memberDeletesOnlyTheirOwnInvoices() throws Exception {
        // The owner is added directly to the store while the member is the one logged in.
        Store.User owner = store.addUser();
        Store.User member = logIn("13700000006");
        Store.Row f = folder(owner, "共享", member);
        Store.Row a = bill(owner, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        Store.Row b = bill(member, f, "乙", "2.50", "2024-03-20", "2024-05-02");
        open(f);
        // In May of tab 1, 乙 (05-02) is row 0 and the owner's 甲 (05-01) row 1; the row delete is
        // hidden on a bill the viewer doesn't own.
        assertEquals(View.GONE, invoice(1, 0, 1).findViewById(R.id.txt_delete).getVisibility());
        screen.findViewById(R.id.edit).performClick();
        screen.findViewById(R.id.choose).performClick();
        monthRows(1);
        // After choose, delete removes the member's own 乙 and leaves the owner's 甲.
        tab(1).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> gone(b));
        assertFalse(gone(a));
    }

    @Test
    public void anErrorStatusLeavesTheListsAsTheyWere() throws Exception {
        Store.User u = logIn("13700000008");
        Store.Row f = folder(u, "报销");
        bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        Store.Row b = bill(u, f, "乙", "2.50", "2024-03-20", "2024-04-02");
        open(f);
        // The stand-in still deletes, but answers with no body.
        Backend.status = 500;
        invoice(0, 0, 0).findViewById(R.id.txt_delete).performClick();
        // The bill is gone from the store despite the error status, yet the list still shows both
        // bills.
        waitFor(() -> gone(b));
        settle(300);
        assertEquals(Arrays.asList("2024年03月 2 12.50 乙 甲"), months(0));
        // Reopening with Backend.status still at 500 leaves both lists empty once the loading
        // dialog closes.
        start(f);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle(300);
        assertTrue(monthRows(0).isEmpty());
    }

    @Test
    public void aScrollBeforeAReloadsReplyBindsNoOldMonth() throws Exception {
        Store.User u = logIn("13700000020");
        Store.Row f = folder(u, "报销");
        bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        bill(u, f, "乙", "2.50", "2024-04-20", "2024-06-02");
        open(f);
        RecyclerView[] months = {tab(0).findViewById(R.id.rlv), tab(1).findViewById(R.id.rlv)};
        for (RecyclerView rv : months) {
            // layOut is given a height of 60 so only part of each month list is on screen before
            // scrolling.
            layOut(rv, 60);
        }
        // Posting DeleteSuccessBean makes both lists reload, and both are scrolled before the
        // reload's reply arrives.
        EventBus.getDefault().post(new DeleteSuccessBean());
        for (RecyclerView rv : months) {
            rv.scrollBy(0, 3000);
        }
        // Both lists must end with the two months the store holds.
        waitFor(() -> monthRows(0).size() == 2 && monthRows(1).size() == 2);
    }

    @Test
    public void chosenInvoicesStayChosenWhenTheirMonthScrollsBack() throws Exception {
        Store.User u = logIn("13700000009");
        Store.Row f = folder(u, "报销");
        Store.Row a = bill(u, f, "甲", "10.00", "2024-06-05", "2024-06-05");
        for (int m = 1; m <= 5; m++) {
            // One bill per month from January to May, both dates on the 5th, so each month has its
            // own row.
            bill(u, f, "乙" + m, "1", "2024-0" + m + "-05", "2024-0" + m + "-05");
        }
        open(f);
        screen.findViewById(R.id.edit).performClick();
        screen.findViewById(R.id.choose).performClick();
        // After choose, tapping 甲 in June leaves it the only unchosen bill; the delete that
        // follows removes the five others.
        invoice(0, 0, 0).findViewById(R.id.cicle).performClick();
        RecyclerView rv = tab(0).findViewById(R.id.rlv);
        layOut(rv, 100);
        // Scrolling June off screen and back rebinds its row, and the choice must survive that.
        rv.scrollBy(0, 5000);
        rv.scrollBy(0, -5000);
        tab(0).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> months(0).equals(Arrays.asList("2024年06月 1 10.00 甲")));
        assertFalse(gone(a));
    }

    @Test
    public void monthsFoldOneByOne() throws Exception {
        Store.User u = logIn("13700000010");
        Store.Row f = folder(u, "报销");
        bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        bill(u, f, "丙", "1", "2024-01-10", "2024-04-03");
        open(f);
        // Folding one month, then another, folds both; editing keeps them folded.
        monthRows(1).get(0).findViewById(R.id.rtt).performClick();
        monthRows(1).get(1).findViewById(R.id.rtt).performClick();
        screen.findViewById(R.id.edit).performClick();
        assertEquals(View.GONE, monthRows(1).get(0).findViewById(R.id.rlv_list).getVisibility());
        assertEquals(View.GONE, monthRows(1).get(1).findViewById(R.id.rlv_list).getVisibility());
        // The down marker shows on a folded month.
        assertEquals(View.VISIBLE, monthRows(1).get(1).findViewById(R.id.down).getVisibility());
    }

    @Test
    public void listsComeBackWithTheirViews() throws Exception {
        Store.User u = logIn("13700000011");
        Store.Row f = folder(u, "报销");
        bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        open(f);
        FragmentManager fm = screen.getSupportFragmentManager();
        for (Fragment tab : fm.getFragments()) {
            // Detaching and attaching each fragment destroys and rebuilds its view, so the lists
            // must load again into the new views.
            fm.beginTransaction().detach(tab).commitNow();
            fm.beginTransaction().attach(tab).commitNow();
        }
        waitFor(() -> months(0).equals(Arrays.asList("2024年03月 1 10.00 甲"))
                && months(1).equals(Arrays.asList("2024年05月 1 10.00 甲")));
    }

    @Test
    public void aDeleteAnsweredAfterTheListsLeftCrashesNothing() throws Exception {
        Store.User u = logIn("13700000012");
        Store.Row f = folder(u, "报销");
        Store.Row a = bill(u, f, "甲", "10.00", "2024-03-05", "2024-05-01");
        Store.Row b = bill(u, f, "乙", "2.50", "2024-03-20", "2024-04-02");
        open(f);
        // Tab 0 March row 1 is 甲 and tab 1 April row 0 is 乙; both deletes are sent before the
        // fragments go.
        invoice(0, 0, 1).findViewById(R.id.txt_delete).performClick();
        invoice(1, 1, 0).findViewById(R.id.txt_delete).performClick();
        FragmentManager fm = screen.getSupportFragmentManager();
        for (Fragment tab : fm.getFragments()) {
            fm.beginTransaction().remove(tab).commitNow();
        }
        // Both deletes still reach the store after the fragments are removed; settling lets their
        // replies arrive with no view to update.
        waitFor(() -> gone(a) && gone(b));
        settle(300);
    }

    @Test
    public void listsAndRemovesAMember() throws Exception {
        Store.User owner = logIn("13700000007");
        // The member is added directly to the store with a nickname, while the owner has none.
        Store.User member = store.addUser();
        member.nickname = "小王";
        Store.Row f = folder(owner, "共享", member);
        start(f);
        screen.findViewById(R.id.invite).performClick();
        FolderMemberActivity members = Robolectric.buildActivity(FolderMemberActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView rv = members.findViewById(R.id.rlv);
        waitFor(() -> rows(rv).size() == 2);
        assertEquals(f.s("incode"), text(members.getWindow().getDecorView(), R.id.invitecode));
        // A member with no nickname, the owner here, is listed under their login number.
        assertEquals("13700000007", text(rows(rv).get(0), R.id.member_name));
        assertEquals("小王", text(rows(rv).get(1), R.id.member_name));
        rows(rv).get(1).findViewById(R.id.member_delete).performClick();
        waitFor(() -> rows(rv).size() == 1);
        // The members list on the folder row is emptied in place by the removal.
        assertTrue(((List<?>) f.get("members")).isEmpty());
        // Sharing the invite link needs WeChat, which is not installed here.
        members.findViewById(R.id.invite_member).performClick();
        waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void memberScreenBearsErrorReplies() throws Exception {
        Store.Row f = folder(logIn("13700000008"), "共享", store.addUser());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderMemberActivity.class)
                .putExtra("folderid", f.s("id")).putExtra("title", f.s("title")).putExtra("invoicecode", f.s("incode"));
        FolderMemberActivity members = Robolectric.buildActivity(FolderMemberActivity.class, intent).setup().get();
        RecyclerView rv = members.findViewById(R.id.rlv);
        waitFor(() -> rows(rv).size() == 2);
        Backend.status = 500;
        // Under Backend.status 500 the removal leaves both rows listed.
        rows(rv).get(1).findViewById(R.id.member_delete).performClick();
        settle(1000);
        assertEquals(2, rows(rv).size());
        // Deleted meanwhile: the folder's member list comes back without a result.
        Backend.status = 200;
        synchronized (store) {
            store.folders.remove(f);
        }
        // The rebuilt screen loads members for a folder the store no longer has; settling for a
        // second checks only that nothing throws.
        Robolectric.buildActivity(FolderMemberActivity.class, intent).setup();
        settle(1000);
    }
}
