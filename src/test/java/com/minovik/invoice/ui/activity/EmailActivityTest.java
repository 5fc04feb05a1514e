/*
 * Hands exports built by ExportFragmentTest's helpers to EmailActivity, sends them from its ok
 * button or from PreviewActivity's send button, and checks the last entry of store.mails.
 * PreviewActivity is built from ExportFragmentTest.started() and holds a SimpleFragment and a
 * DetailFragment, whose material tables are checked cell by cell. Attachments are compared as sets
 * of URLs, so their order never matters. The photo and PDF switches decide which of the export's
 * files go along, while the two Excel files always do.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.ui.fragment.DetailFragment;
import com.minovik.invoice.ui.fragment.SimpleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Backend;
import backend.Store;

import static com.minovik.invoice.ui.fragment.ExportFragmentTest.bill;
import static com.minovik.invoice.ui.fragment.ExportFragmentTest.exportChosen;
import static com.minovik.invoice.ui.fragment.ExportFragmentTest.exportFolder;
import static com.minovik.invoice.ui.fragment.ExportFragmentTest.fragment;
import static com.minovik.invoice.ui.fragment.ExportFragmentTest.mailbox;
import static com.minovik.invoice.ui.fragment.ExportFragmentTest.started;
import static com.minovik.invoice.ui.fragment.ExportFragmentTest.vipWithInvoices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** EmailActivity and PreviewActivity: sending an export by email, previewing it first. */
public class EmailActivityTest extends AppTest {

    /** The email screen for an export, once it shows the user's address. */
    private static EmailActivity open(Intent export, Store.User u) throws Exception {
        // Returns only once the address field shows u.email, so the user's address has loaded and
        // a send goes to it.
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, export).setup().get();
        EditText address = email.findViewById(R.id.et_email);
        waitFor(() -> address.getText().toString().equals(u.email));
        return email;
    }

    private static PreviewActivity preview() throws Exception {
        // The preview screen is built from ExportFragmentTest.started(), read right after a simple
        // or detail tap.
        return Robolectric.buildActivity(PreviewActivity.class, started()).setup().get();
    }

    private static void loaded(List<Fragment> fragments) throws Exception {
        for (Fragment f : fragments) {
            TableLayout table = f.getView().findViewById(R.id.tbl_material);
            // A loaded detail table has 8 children and a simple one 6; waiting per fragment checks
            // both tables filled.
            waitFor(() -> table.getChildCount() == (f instanceof DetailFragment ? 8 : 6));
        }
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** The files the last mail carried, by the URLs the export answered. */
    @SuppressWarnings("unchecked")
    private static HashSet<String> attached() {
        HashSet<String> urls = new HashSet<>();
        // The mail stores paths relative to the bill host, so each is prefixed to compare with the
        // full URLs the export carries.
        for (String path : (List<String>) store.mails.get(store.mails.size() - 1).get("attachments")) {
            urls.add("http://bill.invoice-app.example/" + path);
        }
        return urls;
    }

    private static HashSet<String> files(Intent export, String... keys) {
        HashSet<String> urls = new HashSet<>();
        for (String key : keys) {
            // Each key reads one extra; a key the export lacks would add null to the set.
            urls.add(export.getStringExtra(key));
        }
        return urls;
    }

    @Test
    public void sendsWithAndWithoutPhotosAndPdfs() throws Exception {
        Store.User u = vipWithInvoices("13900000201");
        Intent export = exportFolder();
        EmailActivity plain = open(export, u);
        plain.findViewById(R.id.ok).performClick();
        waitFor(plain::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(u.email, store.mails.get(store.mails.size() - 1).get("email"));
        // With both switches off, exactly the two Excel files go.
        assertEquals(files(export, "exceljh", "excelxx"), attached());
        EmailActivity full = open(export, u);
        ((Switch) full.findViewById(R.id.photo)).setChecked(true);
        ((Switch) full.findViewById(R.id.pdf)).setChecked(true);
        full.findViewById(R.id.ok).performClick();
        waitFor(full::isFinishing);
        // Both switches on adds the compress and pdfplace files to the two Excel files.
        assertEquals(files(export, "exceljh", "excelxx", "compress", "pdfplace"), attached());
    }

    @Test
    public void previewsTheChosenInvoicesAndSendsFromThere() throws Exception {
        Store.User u = vipWithInvoices("13900000202");
        Intent export = exportChosen(mailbox());
        EmailActivity email = open(export, u);
        ((Switch) email.findViewById(R.id.photo)).setChecked(true);
        email.findViewById(R.id.simple).performClick();
        // simple opens the preview; its SimpleFragment table is read through that screen.
        TableLayout simple = fragment(preview(), SimpleFragment.class).getView().findViewById(R.id.tbl_material);
        // The heading, then a row per kind, each followed by a rule.
        waitFor(() -> simple.getChildCount() == 6);
        // Row 2 is the first data row after the heading and its rule: the kind, 2 invoices and
        // their total 150.00.
        assertEquals(Arrays.asList("增值税普通发票", "2", "150.00"),
                Arrays.asList(cell(simple, 2, 0), cell(simple, 2, 1), cell(simple, 2, 2)));
        email.findViewById(R.id.detail).performClick();
        PreviewActivity preview = preview();
        DetailFragment detail = fragment(preview, DetailFragment.class);
        assertFalse(detail.isHidden());
        // The detail fragment's private id field is read by reflection and must be the export's
        // mulId1.
        assertEquals(export.getStringExtra("mulId1"), ReflectionHelpers.getField(detail, "id"));
        TableLayout table = detail.getView().findViewById(R.id.tbl_material);
        waitFor(() -> table.getChildCount() == 8);
        // Row 2, column 4 is the first invoice's detail cell, "0001".
        assertEquals("0001", cell(table, 2, 4));
        // Only the photo switch was on: the photos go, the PDFs don't.
        preview.findViewById(R.id.send).performClick();
        waitFor(preview::isFinishing);
        assertEquals(files(export, "exceljh", "excelxx", "compress"), attached());
    }

    @Test
    public void refusesAnEmptyAddress() throws Exception {
        Store.User u = vipWithInvoices("13900000203");
        EmailActivity email = open(exportFolder(), u);
        ((EditText) email.findViewById(R.id.et_email)).setText("");
        // The mail count is taken before the taps so the last check can show that neither refusal
        // sent anything.
        int mails = store.mails.size();
        email.findViewById(R.id.ok).performClick();
        assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());
        email.findViewById(R.id.simple).performClick();
        PreviewActivity preview = preview();
        preview.findViewById(R.id.send).performClick();
        // The preview refuses with its own toast, distinct from EmailActivity's.
        assertEquals("请输入要发送的邮箱！", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing() || preview.isFinishing());
        assertEquals(mails, store.mails.size());
    }

    @Test
    public void refusesTheDetailedPreviewOverFiftyInvoices() throws Exception {
        Store.User u = logIn("13900000204");
        u.uvip = "1";
        u.email = "many@mail.example";
        // 51 invoices, one over the detail preview's limit of fifty.
        for (int i = 0; i < 51; i++) {
            bill(u, "出租车票", "10.00", "2024-03-01");
        }
        Intent export = exportFolder();
        // An export of this many invoices carries jin = 1, which the detail button acts on.
        assertEquals(1, export.getIntExtra("jin", 0));
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, export).setup().get();
        email.findViewById(R.id.detail).performClick();
        assertEquals(email.getString(R.string.not_accessible_details), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewsTheDetailsOfOneInvoiceAndSendsTheEnteredAddress() throws Exception {
        Store.User u = vipWithInvoices("13900000205");
        // tag 1 on the export Intent is the case under test; the copy address typed into
        // et_byemail goes out as cpemail.
        Intent export = exportFolder().putExtra("tag", 1);
        EmailActivity email = open(export, u);
        ((EditText) email.findViewById(R.id.et_byemail)).setText("copy@mail.example");
        ((Switch) email.findViewById(R.id.pdf)).setChecked(true);
        email.findViewById(R.id.detail).performClick();
        PreviewActivity preview = preview();
        preview.findViewById(R.id.send).performClick();
        waitFor(preview::isFinishing);
        assertEquals(u.email, store.mails.get(store.mails.size() - 1).get("email"));
        assertEquals("copy@mail.example", store.mails.get(store.mails.size() - 1).get("cpemail"));
        // Only the PDF switch was on.
        assertEquals(files(export, "exceljh", "excelxx", "pdfplace"), attached());
    }

    @Test
    public void staysOpenWhenTheServerAnswersAnError() throws Exception {
        Store.User u = vipWithInvoices("13900000206");
        Intent export = exportFolder();
        // With Backend.status at 500 the address never loads, so it is typed by hand after
        // settling.
        Backend.status = 500;
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, export).setup().get();
        settle(2000);
        ((EditText) email.findViewById(R.id.et_email)).setText(u.email);
        int mails = store.mails.size();
        email.findViewById(R.id.ok).performClick();
        // dialog is a private field read by reflection; it hiding marks that the first send got
        // its reply.
        LoadingDialog dialog = ReflectionHelpers.getField(email, "dialog");
        waitFor(() -> !dialog.isShowing());
        email.findViewById(R.id.simple).performClick();
        PreviewActivity preview = preview();
        preview.findViewById(R.id.send).performClick();
        // Both sends still reach the store, adding two mails, yet neither screen finishes on the
        // error reply.
        waitFor(() -> store.mails.size() == mails + 2);
        settle(2000);
        assertFalse(email.isFinishing() || preview.isFinishing());
    }

    @Test
    public void previewSurvivesRecreationAndLeavingBeforeTheReply() throws Exception {
        Store.User u = vipWithInvoices("13900000207");
        open(exportFolder(), u).findViewById(R.id.detail).performClick();
        Intent shown = started();
        // Built from the Intent the detail tap started, so each new PreviewActivity shows the same
        // export.
        ActivityController<PreviewActivity> rotated = Robolectric.buildActivity(PreviewActivity.class, shown).setup();
        loaded(rotated.get().getSupportFragmentManager().getFragments());
        rotated.recreate();
        // One pair of fragments, each loading its export's table.
        assertEquals(2, rotated.get().getSupportFragmentManager().getFragments().size());
        loaded(rotated.get().getSupportFragmentManager().getFragments());
        // The fragments leave their screen before their replies arrive (start() runs no reply).
        FragmentManager left = Robolectric.buildActivity(PreviewActivity.class, shown).create().start().get()
                .getSupportFragmentManager();
        for (Fragment f : left.getFragments()) {
            left.beginTransaction().remove(f).commitNow();
        }
        settle(2000);
        assertTrue(left.getFragments().isEmpty());
    }
}
