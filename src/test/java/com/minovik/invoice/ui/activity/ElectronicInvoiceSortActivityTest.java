/*
 * Drives the invoice-import screens under Robolectric by tapping views and handing each started
 * Intent to the next screen by hand. Robolectric only records started activities, so every step
 * reads the recorded Intent and builds the next screen from it. Result codes travel back the same
 * way: receiveResult feeds 105, 106 or 130 into the screen that started the child. Each test then
 * reads the shared store for the logged-in user's bill rows and, where it opened one, the export
 * tab's folder count. Helpers write PDFs to external storage, lay out lists so their rows exist,
 * and build WeChat's reply intent.
 */
package com.minovik.invoice.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.ui.fragment.ExportFragmentTest;
import com.minovik.invoice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The import sources of ElectronicInvoiceSortActivity: PDF, batch, WeChat card package, e-invoice link. */
public class ElectronicInvoiceSortActivityTest extends AppTest {

    /**
     * ShadowLog tag searched in anUnknownCardFilesNothing: the simple class name of
     * ElectronicInvoiceSortActivity.
     */
    private static final String CARD_SCREEN = ElectronicInvoiceSortActivity.class.getSimpleName();
    /**
     * Set anew before every test; bills() keeps only the store rows whose uid equals this user's
     * id.
     */
    private Store.User user;

    @Before
    public void logInAndAllowStorage() {
        // The number is "139" plus nanoTime modulo 10^8, so each test logs in as a new user; e.g.
        // nanoTime 123456789012 leaves 56789012 and the number 13956789012, while a remainder
        // under 10^7 gives a shorter number.
        user = logIn("139" + System.nanoTime() % 100000000);
        // Granted on the application's shadow before any screen is built, so screens that check
        // READ_EXTERNAL_STORAGE find it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so its
     * views can be found and clicked at once.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent it returns from the shadow's queue, so each call
     * yields the next one; null when nothing more was started, as pickDefaultFolder shows in the
     * WeChat test.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Without a measure and layout pass the RecyclerView has no child views, so getChildCount
     * stays 0; the width is fixed at 1080 px and the height left unspecified so the list takes the
     * height its items ask for.
     */
    private static RecyclerView laidOut(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rlv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /**
     * commit() writes synchronously, so the value is in place before the next screen or resume
     * reads "UserInfor".
     */
    private static void prefs(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfor", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** A PDF on the device's storage whose pages have content or (false) none. */
    private static void pdf(String name, boolean... pages) throws Exception {
        // Object 1 is the page tree with /Count equal to the number of flags; page i becomes
        // object i + 2 and gets a /Contents reference only when its flag is true. E.g.
        // pdf("c.pdf", true, false) writes /Count 2, object 2 with contents and object 3 without.
        StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj<</Type /Pages /Count " + pages.length + ">>endobj\n");
        for (int i = 0; i < pages.length; i++) {
            s.append(i + 2).append(" 0 obj<</Type /Page /Parent 1 0 R").append(pages[i] ? " /Contents 9 0 R" : "")
                    .append(">>endobj\n");
        }
        // The file goes straight into the external storage root under the given name; ISO-8859-1
        // maps every character of this ASCII text to one byte.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            out.write(s.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** MyFolderListActivity: picks the default folder and confirms; answers what it started, if anything. */
    private static Intent pickDefaultFolder(MyFolderListActivity folders) throws Exception {
        // The list is laid out again on every check, since its rows only exist after a layout
        // pass; row 0 is the default folder in these tests.
        waitFor(() -> laidOut(folders).getChildCount() > 0);
        laidOut(folders).getChildAt(0).performClick();
        folders.findViewById(R.id.add_folder).performClick();
        // PDFSearchActivity's Intent in the PDF tests; null in the WeChat test, where confirming
        // starts no screen here.
        return next(folders);
    }

    /** PDFSearchActivity: taps the listed files by name, then confirms. */
    private static void choose(PDFSearchActivity pdfs, int listed, String... names) throws Exception {
        // Waits until the adapter holds exactly the number of PDFs written in this test; with no
        // names, as in refusesAnImportWithNoFileOrNoLink, nothing is tapped before confirming.
        waitFor(() -> pdfs.<RecyclerView>findViewById(R.id.rlv).getAdapter().getItemCount() == listed);
        for (String name : names) {
            // Laid out afresh for each name, so the rows searched reflect the previous tap.
            RecyclerView rv = laidOut(pdfs);
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Rows are matched on their tv_name text; a name no row shows is skipped silently.
                if (text(rv.getChildAt(i), R.id.tv_name).equals(name)) {
                    rv.getChildAt(i).performClick();
                }
            }
        }
        // Confirms even when nothing was tapped, which the refusal test depends on.
        pdfs.findViewById(R.id.sure).performClick();
    }

    /** The default folder's invoice count on the export tab. */
    private static String count(View exportTab) {
        // Row 0 of the export tab's folder list is the default folder here; its num text is the
        // invoice count compared as a string.
        return text(ExportFragmentTest.row(exportTab.findViewById(R.id.rlv), 0), R.id.num);
    }

    private List<Store.Row> bills() {
        List<Store.Row> mine = new ArrayList<>();
        // The store's lists are read under its monitor, as every test here does when touching
        // them; a new list is returned on each call, so callers may keep it.
        synchronized (store) {
            for (Store.Row b : store.bills) {
                if (b.s("uid").equals(user.id)) {
                    mine.add(b);
                }
            }
        }
        return mine;
    }

    /**
     * WeChat answers the card choice by starting the app's WXEntryActivity with the chosen cards:
     * the answer's bundle plus WeChat's token, package and checksum, which handleIntent checks.
     */
    private static void weChatAnswers(String cards) {
        // The SDK's own response type serializes the card list into the bundle with toBundle,
        // giving the extras WXEntryActivity expects for a card-package answer.
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        resp.cardItemList = cards;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The content, SDK version and package passed to the checksum are the same values as the
        // extras beside it, so changing one means changing both places.
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // Only create() runs: WXEntryActivity gets the answer in onCreate and is never started or
        // resumed.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
    }

    @Test
    public void importsOnePdfIntoTheChosenFolder() throws Exception {
        pdf("a.pdf", true);
        pdf("b.pdf", true);
        View export = ExportFragmentTest.exportTab();
        // The count starts at "0", so the later "1" proves this import reached the export tab.
        assertEquals("0", count(export));
        ElectronicInvoiceSortActivity sort = open(ElectronicInvoiceSortActivity.class, null);
        // rl_pdf starts the folder picker, which in turn starts PDFSearchActivity.
        sort.findViewById(R.id.rl_pdf).performClick();
        MyFolderListActivity folders = open(MyFolderListActivity.class, next(sort));
        Intent search = pickDefaultFolder(folders);
        PDFSearchActivity pdfs = open(PDFSearchActivity.class, search);
        // Single import: tapping b after a leaves only b ticked.
        choose(pdfs, 2, "a.pdf", "b.pdf");
        waitFor(pdfs::isFinishing);
        // 105 is the result code of a single-file import; the batch flow answers 106 instead.
        assertEquals(105, shadowOf(pdfs).getResultCode());
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bills().size());
        Store.Row bill = bills().get(0);
        assertEquals("b", bill.s("invoicename"));
        // folderid "0" is the default folder picked by pickDefaultFolder; source "1" marks a PDF
        // import, against "2" for a WeChat card.
        assertEquals("0", bill.s("folderid"));
        assertEquals("1", bill.s("source"));
        // The stored file name ends in "_b.pdf": the chosen file's name with a prefix before it.
        assertTrue(bill.s("pdf").endsWith("_b.pdf"));
        waitFor(() -> count(export).equals("1"));
        // Handing 105 back to the folder picker makes it finish, closing the chain back to the
        // sort screen.
        shadowOf(folders).receiveResult(search, 105, null);
        assertTrue(folders.isFinishing());
    }

    @Test
    public void importsABatchAndListsItsState() throws Exception {
        // VIP is set both on the server user and in the local prefs; the sort screen reads
        // "user_uvip" from prefs before letting the batch entry through, as
        // batchImportIsForVipUsersOnly shows.
        user.uvip = "1";
        prefs("user_uvip", "1");
        pdf("c.pdf", true, false);
        pdf("d.pdf", true);
        ElectronicInvoiceSortActivity sort = open(ElectronicInvoiceSortActivity.class, null);
        sort.findViewById(R.id.rl_piliang).performClick();
        ImportListActivity jobs = open(ImportListActivity.class, next(sort));
        // The job list is first empty, shown by the no-data image, before the upload button is
        // used.
        waitFor(() -> jobs.findViewById(R.id.img_nodata).getVisibility() == View.VISIBLE);
        jobs.findViewById(R.id.tv_upload).performClick();
        Intent pick = next(jobs);
        MyFolderListActivity folders = open(MyFolderListActivity.class, pick);
        Intent search = pickDefaultFolder(folders);
        PDFSearchActivity pdfs = open(PDFSearchActivity.class, search);
        choose(pdfs, 2, "c.pdf", "d.pdf");
        waitFor(pdfs::isFinishing);
        // 106 marks a batch import; the folder picker turns it into 130 for its own caller, and
        // 130 makes ImportListActivity reload its jobs.
        assertEquals(106, shadowOf(pdfs).getResultCode());
        shadowOf(folders).receiveResult(search, 106, null);
        assertEquals(130, shadowOf(folders).getResultCode());
        shadowOf(jobs).receiveResult(pick, 130, null);
        waitFor(() -> laidOut(jobs).getChildCount() == 2);
        assertEquals("未处理", text(laidOut(jobs).getChildAt(0), R.id.tv_state));
        assertEquals("默认发票夹", text(laidOut(jobs).getChildAt(0), R.id.tv_name));
        // Each look at the list moves the jobs on: in progress, then done or failed.
        ImportListActivity again = open(ImportListActivity.class, pick);
        waitFor(() -> laidOut(again).getChildCount() == 2);
        // Each fresh ImportListActivity built from the same Intent loads the list again, which is
        // what moves the jobs from one state to the next.
        assertEquals("处理中", text(laidOut(again).getChildAt(1), R.id.tv_state));
        ImportListActivity last = open(ImportListActivity.class, pick);
        waitFor(() -> laidOut(last).getChildCount() == 2);
        assertEquals("处理完成", text(laidOut(last).getChildAt(0), R.id.tv_state));
        View failed = laidOut(last).getChildAt(1);
        assertEquals("处理有误", text(failed, R.id.tv_state));
        failed.findViewById(R.id.rl_import).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("默认发票夹", text(popup, R.id.tv_fpj_name));
        // The popup for a failed job shows the folder name and tv_yema "2", the count of pages in
        // that batch.
        assertEquals("2", text(popup, R.id.tv_yema));
        // Two bills exist for the user after the batch: both jobs' rows reached the store.
        assertEquals(2, bills().size());
        // A new job moves the rows down: only the failed one shows the failure icon.
        pdf("e.pdf", true);
        last.findViewById(R.id.tv_upload).performClick();
        Intent more = next(last);
        PDFSearchActivity pdfs2 = open(PDFSearchActivity.class, pickDefaultFolder(open(MyFolderListActivity.class, more)));
        // Three files are now listed, c, d and e, though only e is chosen.
        choose(pdfs2, 3, "e.pdf");
        waitFor(pdfs2::isFinishing);
        // 130 is fed straight to the job list, without relaying through the folder picker as
        // before.
        shadowOf(last).receiveResult(more, 130, null);
        waitFor(() -> laidOut(last).getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = laidOut(last).getChildAt(i);
            // Each row's failure icon is checked against its own state, so a view rebound from a
            // failed row must not keep the icon visible.
            assertEquals(text(row, R.id.tv_state).equals("处理有误") ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.iv_abnormal).getVisibility());
        }
    }

    @Test
    public void folderPickerBearsAnErrorStatus() throws Exception {
        // Backend.status is set to 500 before the picker loads; the test passes as long as
        // building it and settling for a second throws nothing.
        Backend.status = 500;
        open(MyFolderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyFolderListActivity.class)
                .putExtra("invoiceType", "PDF单张导入"));
        settle(1000);
    }

    @Test
    public void batchImportIsForVipUsersOnly() {
        // "0" in prefs makes the batch entry show the buy popup instead of starting
        // ImportListActivity.
        prefs("user_uvip", "0");
        ActivityController<ElectronicInvoiceSortActivity> c =
                Robolectric.buildActivity(ElectronicInvoiceSortActivity.class).setup();
        c.get().findViewById(R.id.rl_piliang).performClick();
        assertNull(next(c.get()));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // tv_gobuy both dismisses the popup and starts VipMembersActivity.
        popup.getContentView().findViewById(R.id.tv_gobuy).performClick();
        assertFalse(popup.isShowing());
        assertEquals(VipMembersActivity.class.getName(), next(c.get()).getComponent().getClassName());
        // Bought: the level is read again when the screen comes back.
        prefs("user_uvip", "1");
        // Only a pause and resume happen between the two taps, so the level must be read again in
        // the resume path.
        c.pause().resume();
        c.get().findViewById(R.id.rl_piliang).performClick();
        assertEquals(ImportListActivity.class.getName(), next(c.get()).getComponent().getClassName());
    }

    @Test
    public void importsAnInvoiceFromTheWeChatCardPackage() throws Exception {
        // Money fields are in cents: fee 1234 becomes pretax "12.34", fee_without_tax 1165 becomes
        // amount "11.65", and tax 69 becomes taxamount "0.69".
        Store.Row info = new Store.Row().with("fee", 1234).with("title", "某某科技有限公司").with("billing_time", 1504085973)
                .with("billing_no", "00012345").with("billing_code", "044001900111").with("fee_without_tax", 1165)
                .with("tax", 69).with("check_code", "12345678901234567890").with("pdf_url", "https://invoice.example/w.pdf")
                .with("buyer_number", "91440300MA5XXXXX1X").with("seller_number", "91440300MA5YYYYY2Y");
        // The card is stored under "card-" plus the user id, and its encrypt_code must match the
        // one in WeChat's answer.
        store.wechatCards.put("card-" + user.id, new Store.Row().with("encrypt_code", "enc-" + user.id)
                .with("type", "增值税电子普通发票").with("payee", "某某餐饮有限公司").with("user_info", info));
        View export = ExportFragmentTest.exportTab();
        ElectronicInvoiceSortActivity sort = open(ElectronicInvoiceSortActivity.class, null);
        sort.findViewById(R.id.rl_wechat).performClick();
        MyFolderListActivity folders = open(MyFolderListActivity.class, next(sort));
        // The access token lands in prefs only after the WeChat entry opens the folder picker; the
        // card request needs it.
        waitFor(() -> sort.getSharedPreferences("UserInfor", Context.MODE_PRIVATE).contains("access_token"));
        // The card request goes to WeChat (not installed here), and the picker closes.
        assertNull(pickDefaultFolder(folders));
        assertTrue(folders.isFinishing());
        weChatAnswers("[{\"card_id\":\"card-" + user.id + "\",\"encrypt_code\":\"enc-" + user.id
                + "\",\"app_id\":\"YOUR_WECHAT_APP_ID\"}]");
        waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        Store.Row bill = bills().get(0);
        // billing_code fills billcode and billing_no fills invoicecode: the names cross over.
        assertEquals("044001900111", bill.s("billcode"));
        assertEquals("00012345", bill.s("invoicecode"));
        assertEquals("12.34", bill.s("pretax"));
        assertEquals("11.65", bill.s("amount"));
        assertEquals("0.69", bill.s("taxamount"));
        assertEquals("某某餐饮有限公司", bill.s("salename"));
        assertEquals("某某科技有限公司", bill.s("buyname"));
        assertEquals("服务", bill.s("consumetype"));
        // source "2" marks a WeChat card import; the pdf field keeps the card's pdf_url unchanged.
        assertEquals("2", bill.s("source"));
        assertEquals("0", bill.s("folderid"));
        assertEquals("https://invoice.example/w.pdf", bill.s("pdf"));
        waitFor(() -> count(export).equals("1"));
    }

    @Test
    public void anUnknownCardFilesNothing() throws Exception {
        // The app token is registered in the store and in prefs, and folderid is set, since this
        // test skips the picker that would normally set them.
        store.wechatAppTokens.put("tok-" + user.id, "YOUR_WECHAT_APP_ID");
        prefs("access_token", "tok-" + user.id);
        prefs("folderid", "0");
        open(ElectronicInvoiceSortActivity.class, null);
        weChatAnswers("[{\"card_id\":\"no-such-card\",\"encrypt_code\":\"x\",\"app_id\":\"YOUR_WECHAT_APP_ID\"}]");
        // The card lookup failure is seen only as a log line containing 40073 under the card
        // screen's tag.
        waitFor(() -> ShadowLog.getLogsForTag(CARD_SCREEN).stream().anyMatch(l -> l.msg.contains("40073")));
        // The half-second sleep gives any late insert time to land before checking that no bill
        // was filed.
        Thread.sleep(500);
        assertEquals(0, bills().size());
    }

    @Test
    public void importsAnInvoiceFromALink() throws Exception {
        View export = ExportFragmentTest.exportTab();
        ElectronicInvoiceSortActivity sort = open(ElectronicInvoiceSortActivity.class, null);
        sort.findViewById(R.id.rl_link).performClick();
        ElectronicInvoiceActivity link = open(ElectronicInvoiceActivity.class, next(sort));
        ((EditText) link.findViewById(R.id.et_link)).setText(" https://invoice.example/e/abc.pdf ");
        link.findViewById(R.id.bt_import).performClick();
        waitFor(link::isFinishing);
        Store.Row bill = bills().get(0);
        // The surrounding spaces typed into the field are trimmed before the link is stored.
        assertEquals("https://invoice.example/e/abc.pdf", bill.s("pdf"));
        assertEquals("0", bill.s("folderid"));
        Intent details = next(link);
        assertEquals(InvoiceInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(bill.s("id"), details.getStringExtra("id"));
        // The details screen gets the new bill's id and typid "1".
        assertEquals("1", details.getStringExtra("typid"));
        waitFor(() -> count(export).equals("1"));
    }

    @Test
    public void refusesAnImportWithNoFileOrNoLink() throws Exception {
        pdf("e.pdf", true);
        PDFSearchActivity pdfs = open(PDFSearchActivity.class, new Intent()
                .putExtra("folderId", "0").putExtra("invoiceType", "PDF单张导入"));
        // One PDF is listed but none tapped, so the confirm is refused with scr_pdf_none and the
        // screen stays open.
        choose(pdfs, 1);
        assertEquals(pdfs.getString(R.string.scr_pdf_none), ShadowToast.getTextOfLatestToast());
        assertFalse(pdfs.isFinishing());
        ElectronicInvoiceActivity link = open(ElectronicInvoiceActivity.class, null);
        ((EditText) link.findViewById(R.id.et_link)).setText("  ");
        link.findViewById(R.id.bt_import).performClick();
        // A link of spaces alone is refused just like an empty one.
        assertEquals(link.getString(R.string.scr_link_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(link.isFinishing());
        assertEquals(0, bills().size());
    }

    @Test
    public void showsTheImportGuide() throws Exception {
        MyFolderListActivity folders = open(MyFolderListActivity.class,
                new Intent().putExtra("invoiceType", "PDF单张导入"));
        // tv_right on the picker opens CourseActivity, whose WebView URL depends on the
        // invoiceType extra.
        folders.findViewById(R.id.tv_right).performClick();
        CourseActivity course = open(CourseActivity.class, next(folders));
        String url = shadowOf((WebView) course.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://api.example/xieyi/pdfadan.html", url);
        // The page is fetched over HTTP with OkHttp outside the WebView, to check its text names
        // the same import kind.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("PDF单张导入"));
    }
}
