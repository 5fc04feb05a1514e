/*
 * Builds users, bills and screens in steps that other tests reuse through public static helpers.
 * vipWithInvoices seeds a VIP user, and exportTab opens MainActivity on its second tab and waits
 * for the folders. From there, exportFolder leads to the EmailActivity intent and mailbox to
 * ExportMailboxActivity, where takeList and exportChosen work on the photo-date list. row lays a
 * RecyclerView out before taking a row, and started waits for and consumes the next started
 * activity. The tests check export contents, the VIP and email gates, empty choices, per-row and
 * per-month state, and replies that arrive after a reload or after the list has gone.
 */
package com.minovik.invoice.ui.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.DeleteSuccessBean;
import com.minovik.invoice.ui.activity.EmailActivity;
import com.minovik.invoice.ui.activity.ExportMailboxActivity;
import com.minovik.invoice.ui.activity.MainActivity;
import com.minovik.invoice.ui.activity.SetEmailActivity;
import com.minovik.invoice.ui.activity.VipMembersActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The export tab and ExportMailboxActivity: exporting a whole folder or the chosen invoices. */
public class ExportFragmentTest extends AppTest {

    /**
     * Host prefix of file URLs. file and the key checks cut exactly this many characters off a URL
     * to get the store key.
     */
    private static final String HOST = "http://bill.invoice-app.example/";

    /**
     * A logged-in VIP user with an email and three invoices in the default folder: two photographed
     * in March 2024 (the later one has a PDF, the earlier one a photo), one in February.
     */
    public static Store.User vipWithInvoices(String phone) {
        Store.User u = logIn(phone);
        u.uvip = "1";
        u.email = phone + "@mail.example";
        bill(u, "增值税普通发票", "100.00", "2024-03-06").with("billcode", "0001")
                .with("photourl", HOST + store.putFile("a.jpg", new byte[]{1, 2, 3}));
        bill(u, "出租车票", "23.50", "2024-03-20").with("pdf", HOST + store.putFile("b.pdf", new byte[]{4, 5}));
        bill(u, "增值税普通发票", "50.00", "2024-02-11");
        return u;
    }

    public static Store.Row bill(Store.User u, String kind, String amount, String date) {
        // Both opendate and photodate are set to date, so the invoice-date and photo-date lists
        // put the bill in the same month. Every bill goes into the default folder 0.
        Store.Row b = new Store.Row().with("id", store.nextId()).with("uid", u.id).with("folderid", "0")
                .with("invoicetype", kind).with("amount", amount).with("opendate", date).with("photodate", date);
        // Adds under the store's lock, as the other writes here do.
        synchronized (store) {
            store.bills.add(b);
        }
        return b;
    }

    /** The export tab of a new main screen, its folder list loaded. */
    public static View exportTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops what the main screen started (its permission request).
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        // The fragment for tab 1 is looked up only after that tab was selected above.
        View tab = fragment(main, ExportFragment.class).getView();
        RecyclerView rlv = tab.findViewById(R.id.rlv);
        waitFor(() -> rlv.getAdapter().getItemCount() > 0);
        return tab;
    }

    /** The whole default folder exported from the export tab: the EmailActivity intent. */
    public static Intent exportFolder() throws Exception {
        View tab = exportTab();
        // choose turns on selection mode, so tapping row 0 (the default folder) selects it instead
        // of opening it.
        tab.findViewById(R.id.choose).performClick();
        row(tab.findViewById(R.id.rlv), 0).performClick();
        tab.findViewById(R.id.export).performClick();
        return started();
    }

    /** The default folder tapped on the export tab, its ExportMailboxActivity open. */
    public static ExportMailboxActivity mailbox() throws Exception {
        // Without choose, tapping the folder row opens ExportMailboxActivity.
        row(exportTab().findViewById(R.id.rlv), 0).performClick();
        return Robolectric.buildActivity(ExportMailboxActivity.class, started()).setup().get();
    }

    /** The photo-date list of the mailbox (the tab it opens on), loaded. */
    public static View takeList(ExportMailboxActivity mailbox) throws Exception {
        // TakeTimeExportFragment is the photo-date tab, and InvoiceTimeExportFragment is the
        // invoice-date tab.
        View list = fragment(mailbox, TakeTimeExportFragment.class).getView();
        RecyclerView rlv = list.findViewById(R.id.rlv);
        waitFor(() -> rlv.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Every invoice chosen and exported from the mailbox: the EmailActivity intent. */
    public static Intent exportChosen(ExportMailboxActivity mailbox) throws Exception {
        View list = takeList(mailbox);
        // The mailbox's choose button ticks every invoice, as the count of 3 in
        // exportsTheChosenInvoices shows.
        mailbox.findViewById(R.id.choose).performClick();
        list.findViewById(R.id.export).performClick();
        return started();
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the given type, or null if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A row of a list, laid out first as a screen would. */
    public static View row(RecyclerView rlv, int position) {
        // Lays the list out first (layOut with 4000), since findViewHolderForAdapterPosition
        // returns null for a position without a laid-out holder, and itemView would then throw.
        layOut(rlv, 4000);
        return rlv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen the app starts. */
    public static Intent started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Peeking lets the wait poll without consuming anything. Getting then removes the intent,
        // so the next call sees the following one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    public static String file(String url) {
        // Reads a stored file as UTF-8 text, using the URL minus HOST as its key.
        return new String(store.files.get(url.substring(HOST.length())), StandardCharsets.UTF_8);
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void exportsAWholeFolder() throws Exception {
        vipWithInvoices("13900000101");
        Intent email = exportFolder();
        assertStarts(EmailActivity.class, email);
        // Folder 0 is the default folder, and jin is 0 for a whole-folder export.
        assertEquals("0", email.getStringExtra("id"));
        assertEquals(0, email.getIntExtra("jin", -1));
        String summary = file(email.getStringExtra("exceljh"));
        // The summary is tab-separated, with each kind, its count and its total. The two ordinary
        // invoices sum to 100.00 + 50.00 = 150.00, and the one taxi ticket is 23.50.
        assertTrue(summary, summary.contains("增值税普通发票\t2\t150.00") && summary.contains("出租车票\t1\t23.50"));
        // Splitting the detail file on newlines gives four parts for the three bills.
        assertEquals(4, file(email.getStringExtra("excelxx")).split("\n").length);
        // The compress and pdfplace URLs must both name files in the store.
        assertTrue(store.files.containsKey(email.getStringExtra("compress").substring(HOST.length())));
        assertTrue(store.files.containsKey(email.getStringExtra("pdfplace").substring(HOST.length())));
    }

    @Test
    public void sendsANonVipToVipAndAUserWithoutEmailToSetOne() throws Exception {
        Store.User u = logIn("13900000102");
        bill(u, "出租车票", "12.00", "2024-03-01");
        View tab = exportTab();
        tab.findViewById(R.id.choose).performClick();
        row(tab.findViewById(R.id.rlv), 0).performClick();
        tab.findViewById(R.id.export).performClick();
        // A non-VIP is sent to VipMembersActivity. Once uvip is 1, the same export, still without
        // an email, goes to SetEmailActivity with a toast.
        assertStarts(VipMembersActivity.class, started());
        u.uvip = "1";
        tab.findViewById(R.id.export).performClick();
        assertStarts(SetEmailActivity.class, started());
        assertEquals("请先绑定邮箱", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marksAPretaxPriceWhenTheAmountIsZero() throws Exception {
        // A zero amount with typeid 1 and pretax 8 makes the row show the pretax mark and the
        // price 8.00, with two decimals.
        bill(logIn("13900000111"), "增值税专用发票", "0", "2024-03-06").with("typeid", "1").with("pretax", "8");
        RecyclerView months = takeList(mailbox()).findViewById(R.id.rlv);
        // Each row of the month list holds its own inner list, rlv_list. row lays out both levels.
        View invoice = row(row(months, 0).findViewById(R.id.rlv_list), 0);
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.pretax).getVisibility());
        assertEquals("8.00", ((TextView) invoice.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void exportsTheChosenInvoices() throws Exception {
        vipWithInvoices("13900000103");
        ExportMailboxActivity mailbox = mailbox();
        Intent email = exportChosen(mailbox);
        assertStarts(EmailActivity.class, email);
        Store.Row export = store.exports.get(store.exports.size() - 1);
        // The last export record holds the count 3 and the excel URL that is passed on to
        // EmailActivity.
        assertEquals(3, export.get("count"));
        assertEquals(export.get("excel"), email.getStringExtra("excel"));
        // mulId1 is the comma-joined list of exported bill ids.
        assertEquals(3, email.getStringExtra("mulId1").split(",").length);
        // Exporting from the mailbox finishes it.
        assertTrue(mailbox.isFinishing());
    }

    @Test
    public void deleteDropsOnlyTheTappedInvoiceFromTheExport() throws Exception {
        Store.User u = vipWithInvoices("13900000104");
        ExportMailboxActivity mailbox = mailbox();
        RecyclerView months = takeList(mailbox).findViewById(R.id.rlv);
        // The March row lists the invoice of 03-20 first.
        RecyclerView march = row(months, 0).findViewById(R.id.rlv_list);
        // txt_delete drops the invoice from this export only. The bill stays in the store, so left
        // is built from the store and excludes only 03-20.
        row(march, 0).findViewById(R.id.txt_delete).performClick();
        String[] ids = exportChosen(mailbox).getStringExtra("mulId1").split(",");
        Set<String> left = new HashSet<>();
        for (Store.Row b : store.bills) {
            if (b.s("uid").equals(u.id) && !b.s("photodate").equals("2024-03-20")) {
                left.add(b.s("id"));
            }
        }
        // Comparing as sets ignores the order of mulId1.
        assertEquals(left, new HashSet<>(Arrays.asList(ids)));
    }

    @Test
    public void exportsNothingUnchosen() throws Exception {
        vipWithInvoices("13900000105");
        View tab = exportTab();
        tab.findViewById(R.id.choose).performClick();
        tab.findViewById(R.id.export).performClick();
        assertEquals("请选择要导出的文件夹！", ShadowToast.getTextOfLatestToast());
        ExportMailboxActivity mailbox = mailbox();
        takeList(mailbox).findViewById(R.id.export).performClick();
        assertEquals("请选择要导出的发票！", ShadowToast.getTextOfLatestToast());
        assertFalse(mailbox.isFinishing());
    }

    @Test
    public void keepsEachChoiceAndEachMonthsOwnState() throws Exception {
        Store.User u = vipWithInvoices("13900000106");
        bill(u, "出租车票", "9.00", "2024-03-10");
        Store.Row january = bill(u, "出租车票", "8.00", "2024-01-15");
        for (Store.Row b : store.bills) {
            if (b.s("uid").equals(u.id) && b.s("photodate").equals("2024-03-06")) {
                // checkstate 2 makes the 03-06 bill the void invoice that the comments below refer
                // to.
                b.put("checkstate", "2");
            }
        }
        ExportMailboxActivity mailbox = mailbox();
        View take = takeList(mailbox);
        RecyclerView months = take.findViewById(R.id.rlv);
        mailbox.findViewById(R.id.choose).performClick();
        // In selection mode, the circle on the March row acts on the whole month before any single
        // row is deleted.
        row(months, 0).findViewById(R.id.cicle).performClick();
        // After the month's circle, deletes still drop invoices: the void one of 03-06 (its row
        // then waits for reuse), then 03-20, whose going draws 03-10 again, without the void mark.
        RecyclerView march = row(months, 0).findViewById(R.id.rlv_list);
        // March lists 03-20, 03-10 and 03-06 in that order, so position 2 is the void 03-06.
        row(march, 2).findViewById(R.id.txt_delete).performClick();
        row(march, 0);
        // row(march, 0) lays the list out again. Idling the looper for two seconds then lets the
        // pending removal finish before the next delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(march, 0).findViewById(R.id.txt_delete).performClick();
        assertEquals(View.GONE, row(march, 0).findViewById(R.id.zuofei).getVisibility());
        // Unticking 03-10 stays when February's only invoice is deleted and the months are drawn
        // again.
        row(march, 0).findViewById(R.id.cicle).performClick();
        // February's only invoice goes, which leaves March and January.
        RecyclerView february = row(months, 1).findViewById(R.id.rlv_list);
        row(february, 0).findViewById(R.id.txt_delete).performClick();
        assertEquals(2, months.getAdapter().getItemCount());
        // Each month's header collapses its own list.
        row(months, 0).findViewById(R.id.rtt).performClick();
        row(months, 1).findViewById(R.id.rtt).performClick();
        assertEquals(View.GONE, row(months, 1).findViewById(R.id.rlv_list).getVisibility());
        take.findViewById(R.id.export).performClick();
        // Only January's id is left in mulId1. Both March deletions, the unticked 03-10 and
        // February's deletion leave nothing else chosen.
        assertEquals(january.s("id"), started().getStringExtra("mulId1"));
    }

    @Test
    public void emptiesTheFolderListWhenNoFolderIsLeft() throws Exception {
        Store.User u = vipWithInvoices("13900000107");
        View tab = exportTab();
        synchronized (store) {
            // Every folder of the user is removed before DeleteSuccessBean is posted. The reload
            // must then show ll_login and empty the list.
            store.folders.removeIf(f -> f.s("uid").equals(u.id));
        }
        EventBus.getDefault().post(new DeleteSuccessBean());
        waitFor(() -> tab.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.rlv)).getAdapter().getItemCount());
    }

    @Test
    public void survivesANewViewAReloadAndAnErrorStatus() throws Exception {
        vipWithInvoices("13900000108");
        FragmentActivity main = (FragmentActivity) exportTab().getContext();
        ExportFragment export = fragment(main, ExportFragment.class);
        // Detaching and then attaching destroys and recreates the fragment's view, and the new
        // view must load the folders again.
        main.getSupportFragmentManager().beginTransaction().detach(export).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(export).commitNow();
        RecyclerView folders = export.getView().findViewById(R.id.rlv);
        waitFor(() -> folders.getAdapter().getItemCount() > 0);
        row(folders, 0).performClick();
        Intent open = started();
        ExportMailboxActivity mailbox = Robolectric.buildActivity(ExportMailboxActivity.class, open).setup().get();
        takeList(mailbox);
        // Both mailbox tabs get the same recreate, reload and scroll checks.
        for (Fragment f : new Fragment[]{fragment(mailbox, InvoiceTimeExportFragment.class), fragment(mailbox, TakeTimeExportFragment.class)}) {
            mailbox.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            mailbox.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            RecyclerView months = f.getView().findViewById(R.id.rlv);
            waitFor(() -> months.getAdapter().getItemCount() == 2);
            // A reload empties the list at once; a scroll before its reply binds no old month.
            layOut(months, 60);
            EventBus.getDefault().post(new DeleteSuccessBean());
            months.scrollBy(0, 3000);
            waitFor(() -> months.getAdapter().getItemCount() == 2);
        }
        // With the backend at 500, a new mailbox must still dismiss its loading dialog.
        Backend.status = 500;
        Robolectric.buildActivity(ExportMailboxActivity.class, open).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void dropsAnExportReplyThatComesAfterTheScreenIsLeft() throws Exception {
        vipWithInvoices("13900000109");
        View tab = exportTab();
        tab.findViewById(R.id.choose).performClick();
        row(tab.findViewById(R.id.rlv), 0).performClick();
        leaveDuringExport((FragmentActivity) tab.getContext(), tab);
        // A fresh main screen is used to reach the mailbox, because the first one's ExportFragment
        // was removed.
        row(exportTab().findViewById(R.id.rlv), 0).performClick();
        ExportMailboxActivity mailbox = Robolectric.buildActivity(ExportMailboxActivity.class, started()).setup().get();
        View take = takeList(mailbox);
        // The invoice-date tab is loaded too, so both lists can be left in the middle of an
        // export.
        View invoice = fragment(mailbox, InvoiceTimeExportFragment.class).getView();
        waitFor(() -> ((RecyclerView) invoice.findViewById(R.id.rlv)).getAdapter().getItemCount() > 0);
        mailbox.findViewById(R.id.choose).performClick();
        leaveDuringExport(mailbox, invoice);
        leaveDuringExport(mailbox, take);
        // None of the three exports, each answered after its list was removed, may start a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Presses export, removes the list's fragment before the reply comes, then lets the reply come. */
    private static void leaveDuringExport(FragmentActivity a, View list) throws Exception {
        // Counts exports first, so the wait below ends once this press's export has reached the
        // store.
        int before = store.exports.size();
        list.findViewById(R.id.export).performClick();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() == list) {
                // Removes whichever fragment owns the list view before the reply arrives. settle
                // then gives the reply time to land on the removed fragment.
                a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
        waitFor(() -> store.exports.size() > before);
        settle(500);
    }
}
