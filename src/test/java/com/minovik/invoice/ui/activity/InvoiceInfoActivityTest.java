/*
 * Tests InvoiceInfoActivity, the screen for a single invoice, against the backend Store. Each test
 * files a row with bill(), opens the screen with open(), drives it by clicks, and then reads the
 * row back. Screens started from it are built from its started Intents with next(), and their
 * results go back through returnTo(), so a flow across several screens runs in order inside one
 * test. setUp runs before each test: it logs in me, grants the calendar and camera permissions,
 * and registers the Calendar provider. The Calendar provider records inserts per table, and
 * ShadowPrints keeps every adapter passed to PrintManager.print.
 */
package com.minovik.invoice.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.datepicker.DateFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvoiceInfoActivityTest extends AppTest {

    /**
     * Put in front of paths from store.putFile to build the URLs held in the photourl and pdf
     * fields.
     */
    private static final String HOST = "http://bill.invoice-app.example/";
    /**
     * Set in setUp; bill() and open() use its id as the uid of each row.
     */
    private Store.User me;

    /** The device calendar: rows inserted per table (calendars, events, reminders). */
    public static class Calendar extends ContentProvider {
        /**
         * Keyed by the first path segment of the URI, for example "events" for
         * CalendarContract.Events.CONTENT_URI. The map is static so tests can read what the screen
         * wrote; onCreate empties it.
         */
        static final Map<String, List<ContentValues>> rows = new HashMap<>();

        static List<ContentValues> rows(Uri uri) {
            // computeIfAbsent returns an empty list for a table nothing was written to, which the
            // isEmpty assertions rely on; even a read adds the key.
            return rows.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns only an _id column. Each id is the row's position plus one, which matches
            // the id insert gave that row: a match at index 1 gets _id 2.
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            List<ContentValues> list = rows(uri);
            for (int i = 0; i < list.size(); i++) {
                // Compares args[0] with ACCOUNT_NAME and ignores the selection text.
                if (list.get(i).getAsString(CalendarContract.Calendars.ACCOUNT_NAME).equals(args[0])) {
                    c.addRow(new Object[]{i + 1});
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows(uri).add(values);
            // The new id is the list size after the add, so the first insert into a table returns
            // .../1.
            return ContentUris.withAppendedId(uri, rows(uri).size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Keeps the documents handed to the print service, which Robolectric lacks. */
    @Implements(PrintManager.class)
    public static class ShadowPrints {
        /**
         * Never cleared here, so tests read the last entry rather than the first.
         */
        static final List<PrintDocumentAdapter> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(adapter);
            // No PrintJob goes back to the caller; the test calls the adapter's layout and write
            // steps itself.
            return null;
        }
    }

    @Before
    public void setUp() {
        // Runs before every helper that reads me.
        me = logIn("13900000006");
        // Granted on the application before any screen is built, so the screen's calendar and
        // camera permission checks find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA);
        // A new provider instance under the calendar authority; its onCreate empties rows, so each
        // test starts with no calendar rows.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
    }

    /**
     * Builds a bill with default fields, then applies fields as key/value pairs, so bill("remind",
     * "1") replaces the default "0". fields must have an even length.
     */
    private Store.Row bill(String... fields) {
        Store.Row b = new Store.Row().with("id", store.nextId()).with("uid", me.id).with("folderid", "0")
                .with("typeid", "1").with("checkbill", "0").with("remind", "0");
        for (int i = 0; i < fields.length; i += 2) {
            b.with(fields[i], fields[i + 1]);
        }
        // Adds the row under store's lock, the lock the folder insert in movesItToAnotherFolder
        // also takes.
        synchronized (store) {
            store.bills.add(b);
        }
        return b;
    }

    /** Opened as a folder's invoice list opens it: id, typid and the filer's uid. */
    private InvoiceInfoActivity open(Store.Row b) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceInfoActivity.class)
                .putExtra("id", b.s("id")).putExtra("typid", b.s("typeid")).putExtra("uid", b.s("uid"));
        InvoiceInfoActivity a = Robolectric.buildActivity(InvoiceInfoActivity.class, intent).setup().get();
        // The folder name stays empty until the detail reply has been applied, so this wait keeps
        // tests from reading blank fields.
        waitFor(() -> text(a, R.id.foldername).length() > 0);
        return a;
    }

    private static int shown(Activity a, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE, so tests compare it with those constants.
        return a.findViewById(id).getVisibility();
    }

    private void save(InvoiceInfoActivity a) throws Exception {
        a.findViewById(R.id.save).performClick();
        // Saving finishes the screen, so waiting for that means the reply came before the toast
        // and the row are checked.
        waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the screen a's last startActivity asked for. */
    private static <T extends Activity> T next(Activity a, Class<T> type) {
        // Takes the Intent off the queue; asking again for the same start gives null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands callee's result to caller, which started it for a result. */
    private static void returnTo(Activity caller, Activity callee) {
        // Uses the callee's own launching Intent as the request, with whatever result code and
        // Intent the callee set.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    @Test
    public void showsEditsAndSavesAnInvoice() throws Exception {
        Store.Row b = bill("invoicename", "办公用品", "invoicecode", "044031900111", "billcode", "12345678",
                "amount", "113.00", "salename", "文具店");
        InvoiceInfoActivity a = open(b);
        assertEquals("办公用品", text(a, R.id.title));
        assertEquals("默认发票夹", text(a, R.id.foldername));
        assertEquals("044031900111", text(a, R.id.invoicecode));
        assertEquals("113.00", text(a, R.id.atmout));
        assertEquals("文具店", text(a, R.id.salename));
        // With no buyer or name fields in the row, those two rows are hidden.
        assertEquals(View.GONE, shown(a, R.id.rt_buyname));
        assertEquals(View.GONE, shown(a, R.id.rt_name));
        assertEquals(View.VISIBLE, shown(a, R.id.tv_inspection));

        a.findViewById(R.id.consumetype).performClick();
        // The consumption-type click opens a PopupWindow, which is found through the application
        // shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.food).performClick();
        ((EditText) a.findViewById(R.id.et_command)).setText("出差");
        ((EditText) a.findViewById(R.id.atmout)).setText("120.00");
        save(a);
        // Compared with the popup's own label rather than a literal, so the test follows the
        // layout text.
        assertEquals(((TextView) popup.findViewById(R.id.food)).getText().toString(), b.s("consumetype"));
        assertEquals("出差", b.s("remarks"));
        assertEquals("120.00", b.s("amount"));
        // The reminder switch was not touched, so remind keeps its default and no calendar event
        // is inserted.
        assertEquals("0", b.s("remind"));
        assertTrue(Calendar.rows(CalendarContract.Events.CONTENT_URI).isEmpty());
        assertEquals(FolderInfoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movesItToAnotherFolder() throws Exception {
        // A second folder for me; the list then shows two entries, and this folder is the second.
        String folder = store.nextId();
        synchronized (store) {
            store.folders.add(new Store.Row().with("id", folder).with("uid", me.id).with("title", "差旅"));
        }
        Store.Row b = bill();
        InvoiceInfoActivity a = open(b);
        a.findViewById(R.id.rt_folder).performClick();
        FolderListActivity list = next(a, FolderListActivity.class);
        RecyclerView rlv = list.findViewById(R.id.rlv);
        // The folder list loads in the background, so the test waits until both entries are bound.
        waitFor(() -> rlv.getChildCount() == 2);
        rlv.getChildAt(1).performClick();
        // The result has to reach the info screen before saving, or the row would keep folderid
        // "0".
        returnTo(a, list);
        assertEquals("差旅", text(a, R.id.foldername));
        save(a);
        assertEquals(folder, b.s("folderid"));
    }

    @Test
    public void replacesItsPhoto() throws Exception {
        Store.Row b = bill("photourl", HOST + store.putFile("old.jpg", new byte[]{1}));
        InvoiceInfoActivity a = open(b);
        a.findViewById(R.id.img).performClick();
        Main2Activity photo = next(a, Main2Activity.class);
        assertEquals(b.s("photourl"), photo.getIntent().getStringExtra("img"));
        photo.findViewById(R.id.pick_photo).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A media row whose bytes the shadow resolver serves when the photo screen opens the
        // picked Uri.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{2, 3}));
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(photo::isFinishing);
        // 20 is the result code the photo screen sets after the upload finishes.
        assertEquals(20, shadowOf(photo).getResultCode());
        returnTo(a, photo);
        // Handing the photo result back makes the info screen save and finish without a save
        // click.
        waitFor(a::isFinishing);
        // furl is the store path of the upload; the row's photourl must be HOST plus that path,
        // and the stored bytes must be the picked ones.
        String furl = shadowOf(photo).getResultIntent().getStringExtra("furl");
        assertEquals(HOST + furl, b.s("photourl"));
        assertArrayEquals(new byte[]{2, 3}, store.files.get(furl));
    }

    @Test
    public void verifiesItInOneClick() throws Exception {
        Store.Row b = bill("invoicecode", "044031900111", "billcode", "12345678");
        InvoiceInfoActivity a = open(b);
        a.findViewById(R.id.tv_inspection).performClick();
        waitFor(a::isFinishing);
        assertEquals("查验成功", ShadowToast.getTextOfLatestToast());
        // One click on the inspection label is enough to mark the row verified.
        assertEquals("1", b.s("checkbill"));
    }

    @Test
    @Config(shadows = ShadowPrints.class)
    public void printsTheInvoicesPdf() throws Exception {
        // A minimal PDF body, so the printed bytes can be compared exactly.
        byte[] pdf = "%PDF-1.4\n1 0 obj<<>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII);
        String path = store.putFile("invoice.pdf", pdf);
        InvoiceInfoActivity a = open(bill("pdf", HOST + path));
        assertEquals(View.VISIBLE, shown(a, R.id.image_printing));
        // The screen downloads the PDF to loadPDF/ under the stored path minus its first six
        // characters.
        File loaded = new File(a.getFilesDir(), "loadPDF/" + path.substring(6));
        // Waits until the whole file is on disk, not just created.
        waitFor(() -> loaded.length() == pdf.length);
        Thread.sleep(100); // the download's listener keeps the path just after writing the file
        a.findViewById(R.id.image_printing).performClick();
        // Takes the adapter from the latest print call.
        PrintDocumentAdapter job = ShadowPrints.jobs.get(ShadowPrints.jobs.size() - 1);

        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Null old attributes and extras are passed; the callback keeps the PrintDocumentInfo for
        // the name check.
        job.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                        info[0] = i;
                    }
                }, null);
        // The document is named after the downloaded file.
        assertEquals(path.substring(6), info[0].getName());
        File out = new File(a.getCacheDir(), "printed.pdf");
        boolean[] written = new boolean[1];
        // The print output goes to a file in the cache directory, opened for create and write.
        job.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = true;
                    }
                });
        // The write callback has already run when onWrite returns, so no wait is needed.
        assertTrue(written[0]);
        // The printed output must match the downloaded bytes exactly.
        assertArrayEquals(pdf, Files.readAllBytes(out.toPath()));
    }

    /** Switches the reminder on and picks the offered date and time; answers what was picked. */
    private String setReminder(InvoiceInfoActivity a) {
        a.findViewById(R.id.slide_button).performClick();
        ReimbursementReminderActivity r = next(a, ReimbursementReminderActivity.class);
        r.findViewById(R.id.rl_date).performClick();
        // Accepts the date the dialog offers without changing it; the time dialog below is handled
        // the same way.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        r.findViewById(R.id.rl_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        r.findViewById(R.id.rl_back).performClick();
        // Going back from the reminder screen sets result code 10 before it is handed to the info
        // screen.
        assertEquals(10, shadowOf(r).getResultCode());
        returnTo(a, r);
        // The joined text is what reminddate plus remindtime must equal after saving.
        return text(r, R.id.tv_date) + text(r, R.id.tv_time);
    }

    @Test
    public void setsAReminderThatReachesTheCalendar() throws Exception {
        Store.Row b = bill();
        InvoiceInfoActivity a = open(b);
        String when = setReminder(a);
        save(a);
        assertEquals("1", b.s("remind"));
        assertEquals(when, b.s("reminddate") + b.s("remindtime"));
        List<ContentValues> events = Calendar.rows(CalendarContract.Events.CONTENT_URI);
        assertEquals(1, events.size());
        // The event starts at the picked moment, parsed by the same str2Long(when, true) the
        // assertion uses.
        assertEquals(DateFormatUtils.str2Long(when, true),
                (long) events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        // One reminder row goes with the one event.
        assertEquals(1, Calendar.rows(CalendarContract.Reminders.CONTENT_URI).size());
        // Saved again with only the remark edited, it keeps the reminder the switch shows.
        InvoiceInfoActivity again = open(b);
        ((EditText) again.findViewById(R.id.et_command)).setText("报销");
        save(again);
        assertEquals("1", b.s("remind"));
        assertEquals(when, b.s("reminddate") + b.s("remindtime"));
    }

    @Test
    public void aReminderSwitchedOffIsDroppedAndNotPutInTheCalendar() throws Exception {
        // Stored with the reminder on; joined, the date and time read "2030-01-01 09:00".
        Store.Row b = bill("remind", "1", "reminddate", "2030-01-01", "remindtime", " 09:00");
        InvoiceInfoActivity a = open(b);
        // The switch starts on, so one click turns it off.
        a.findViewById(R.id.slide_button).performClick();
        save(a);
        assertEquals("0", b.s("remind"));
        // Turning the reminder off also clears the stored date to an empty string.
        assertEquals("", b.s("reminddate"));
        assertTrue(Calendar.rows(CalendarContract.Events.CONTENT_URI).isEmpty());
    }

    @Test
    public void errorRepliesKeepTheScreenAndItsReminderSwitch() throws Exception {
        Store.Row b = bill("invoicecode", "044031900111", "billcode", "12345678");
        // Set before the screen is built, so the detail request is answered with an error.
        Backend.status = 500;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceInfoActivity.class)
                .putExtra("id", b.s("id")).putExtra("typid", b.s("typeid")).putExtra("uid", b.s("uid"));
        InvoiceInfoActivity a = Robolectric.buildActivity(InvoiceInfoActivity.class, intent).setup().get();
        // Gives the error reply time to be handled; no folder name will appear to wait on.
        settle(1000);
        // No detail came, so no reminder was set: switching it on asks for one.
        a.findViewById(R.id.slide_button).performClick();
        // next() fails unless the click started the reminder screen.
        next(a, ReimbursementReminderActivity.class);

        Backend.status = 200;
        // The detail loads with status 200; the actions below then get 500.
        InvoiceInfoActivity shown = open(b);
        Backend.status = 500;
        for (int button : new int[]{R.id.tv_inspection, R.id.save}) {
            shown.findViewById(button).performClick();
            // Waits until the latest dialog is closed, which happens once the reply has been
            // handled.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(shown.isFinishing());
        }
        // The detail comes after the screen was closed.
        Backend.status = 200;
        // Destroys the screen right away, so the detail reply comes in after destroy; settle gives
        // it time to be delivered.
        Robolectric.buildActivity(InvoiceInfoActivity.class, intent).setup().pause().stop().destroy();
        settle(1000);
    }
}
