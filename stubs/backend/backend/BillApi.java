package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.ok;
import static backend.Backend.store;

/**
 * The backend stand-in's invoice endpoints: taking a photo (/billinfo/unthumbs), scanning
 * (/scan/checkbill), verifying (/electron/billcheck, /electron/verification), showing and editing
 * (/bill/billxq, /bill/upbill) and searching (/billinfo/billss). Invoices are Store.bills rows;
 * photourl and pdf keep the URLs their files are served at ("" when none). Reading a photographed
 * invoice and the tax office's verification are outside services: plain stand-ins here.
 */
final class BillApi {

    /** The kind of a VAT invoice (its QR code carries code, number, amount, date, check code). */
    static final String KIND_VAT = "1";
    /** The kind of a photo nothing was read from yet. */
    static final String KIND_PHOTO = "0";
    /** Every field an invoice answers with, as strings. */
    static final String[] FIELDS = {"id", "uid", "typeid", "photourl", "invoicetype", "photodate", "opendate",
            "consumetype", "billcode", "invoicecode", "pretax", "invoicename", "taxamount", "amount", "checkcode",
            "salename", "saleduty", "saleplace", "salebank", "buyname", "buyduty", "buyplace", "buybank", "remarks",
            "ctime", "folderid", "checkbill", "checkstate", "remind", "remindtime", "reminddate", "pdf", "source"};
    /** A ticket's fields: kept, and answered, only for invoices that have them. */
    static final String[] TICKET = {"name", "idcard", "frompl", "topl", "seattype", "mileage"};
    /** What upbill may change (besides folderid and photourl). */
    static final String[] EDITABLE = {"invoicetype", "photodate", "opendate", "consumetype", "remarks", "billcode",
            "invoicecode", "pretax", "taxamount", "amount", "checkcode", "salename", "saleduty", "saleplace",
            "salebank", "buyname", "buyduty", "buyplace", "buybank", "name", "idcard", "frompl", "topl",
            "mileage", "seattype"};
    /** What a search key is looked for in. */
    static final String[] SEARCHED = {"invoicename", "buyname", "salename", "amount", "billcode", "invoicecode",
            "invoicetype", "consumetype", "remarks"};
    static final int PAGE = 10;

    private BillApi() {
    }

    static void register() {
        // The recognition service stand-in reads nothing: the photo is filed with today's date.
        Backend.route("unthumbs", q -> {
            Store.User u = q.user();
            String img = q.get("img");
            if (img.isEmpty() || !store.files.containsKey(img)) {
                throw new Backend.Refused(1, "没有收到发票照片");
            }
            synchronized (store) {
                Store.Row bill = newBill(u, folderFor(u, q.get("folderid")), KIND_PHOTO);
                bill.with("photourl", url(img));
                store.bills.add(bill);
                return ok("拍票成功", idAndKind(bill));
            }
        });
        Backend.route("checkbill", q -> {
            Store.User u = q.user();
            Store.Row read = readQr(q.get("strcode"));
            synchronized (store) {
                Store.Row bill = fileOrFind(u, read);
                return ok("识别成功", idAndKind(bill));
            }
        });
        Backend.route("billcheck", q -> {
            Store.User u = q.user();
            if (!"1".equals(u.uvip)) {
                throw new Backend.Refused(3, "发票查验是VIP功能");
            }
            Store.Row read = "1".equals(q.get("type")) ? readQr(q.get("strcode")) : readTyped(q);
            synchronized (store) {
                Store.Row bill = fileOrFind(u, read);
                bill.with("checkbill", "1").with("checkstate", "1");
                return ok("查验成功", view(bill));
            }
        });
        Backend.route("/electron/verification", q -> {
            Store.User u = q.user();
            synchronized (store) {
                Store.Row bill = own(u, q.get("billid"));
                if (bill.s("invoicecode").isEmpty() || bill.s("billcode").isEmpty()) {
                    throw new Backend.Refused(1, "请先填写发票代码和发票号码");
                }
                bill.with("checkbill", "1").with("checkstate", "1");
                return ok("查验成功", view(bill));
            }
        });
        Backend.route("billxq", q -> {
            q.user();
            synchronized (store) {
                return ok("获取成功", view(find(q.get("id"))));
            }
        });
        // Only the fields sent change: the app leaves blank ones out; the reminder always comes.
        Backend.route("upbill", q -> {
            Store.User u = q.user();
            synchronized (store) {
                Store.Row bill = own(u, q.get("id"));
                if (!q.get("folderid").isEmpty()) {
                    bill.with("folderid", folderFor(u, q.get("folderid")));
                }
                if (!q.get("photourl").isEmpty()) {
                    bill.with("photourl", url(q.get("photourl")));
                }
                for (String f : EDITABLE) {
                    if (!q.get(f).isEmpty()) {
                        bill.with(f, q.get(f));
                    }
                }
                bill.with("remind", "1".equals(q.get("remind")) ? "1" : "0")
                        .with("reminddate", q.get("reminddate")).with("remindtime", q.get("remindtime"));
                return ok("保存成功", null);
            }
        });
        Backend.route("billss", q -> {
            Store.User u = q.user();
            String key = q.get("key").trim();
            int page = q.get("page").isEmpty() ? 0 : Integer.parseInt(q.get("page"));
            List<Map<String, Object>> list = new ArrayList<>();
            double total = 0;
            int found = 0;
            synchronized (store) {
                for (int i = store.bills.size() - 1; i >= 0 && !key.isEmpty(); i--) {
                    Store.Row b = store.bills.get(i);
                    if (!b.s("uid").equals(u.id) || !matches(b, key)) {
                        continue;
                    }
                    total += money(b.s("amount"));
                    if (found++ / PAGE == page) {
                        Store.Row row = new Store.Row();
                        for (String f : new String[]{"id", "typeid", "invoicename", "amount", "photodate", "buyname", "billcode"}) {
                            row.with(f, b.s(f));
                        }
                        list.add(row.with("photourl", url(b.s("photourl"))));
                    }
                }
            }
            Store.Row result = new Store.Row().with("total", String.format(Locale.ROOT, "%.2f", total)).with("list", list);
            return ok("搜索成功", result);
        });
    }

    /** A new invoice of the user's, in that folder, photographed today, its fields left to fill in. */
    static Store.Row newBill(Store.User u, String folderid, String kind) {
        Store.Row bill = new Store.Row();
        for (String f : FIELDS) {
            bill.with(f, "");
        }
        return bill.with("id", store.nextId()).with("uid", u.id).with("folderid", folderid).with("typeid", kind)
                .with("photodate", today()).with("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .with("checkbill", "0").with("checkstate", "0").with("remind", "0");
    }

    /** The folder asked for ("" = the default one), refused unless the user owns or joined it. */
    private static String folderFor(Store.User u, String folderid) {
        if (folderid.isEmpty() || folderid.equals("0")) {
            return "0";
        }
        for (Store.Row f : store.folders) {
            Object members = f.get("members");
            if (f.s("id").equals(folderid) && (f.s("uid").equals(u.id)
                    || members instanceof List && ((List<?>) members).contains(u.id))) {
                return folderid;
            }
        }
        throw new Backend.Refused(1, "发票夹不存在");
    }

    /**
     * The fields a VAT invoice's QR text carries: version 01, kind, invoice code, number, amount
     * before tax, date yyyyMMdd, check code, …; anything else is refused.
     */
    static Store.Row readQr(String text) {
        String[] p = text.split(",", -1);
        if (p.length < 7 || !p[0].equals("01") || !p[2].matches("\\d{10,12}") || !p[3].matches("\\d{8,20}")
                || !p[4].matches("\\d+(\\.\\d{1,2})?") || date(p[5]) == null) {
            throw new Backend.Refused(1, "无法识别的发票二维码");
        }
        String kind = p[1].equals("01") ? "增值税专用发票" : p[1].equals("04") ? "增值税普通发票"
                : p[1].equals("10") ? "增值税电子普通发票" : "增值税发票";
        return new Store.Row().with("invoicetype", kind).with("invoicecode", p[2]).with("billcode", p[3])
                .with("pretax", p[4]).with("opendate", date(p[5])).with("checkcode", p[6]);
    }

    /** The fields typed in on the verification screen: code and number needed, the date checked. */
    private static Store.Row readTyped(Backend.Req q) {
        if (q.get("code").isEmpty() || q.get("number").isEmpty()) {
            throw new Backend.Refused(1, "请输入发票代码和发票号码");
        }
        String date = date(q.get("date").replace("-", ""));
        if (date == null) {
            throw new Backend.Refused(1, "请输入正确的开票日期");
        }
        return new Store.Row().with("invoicetype", "增值税发票").with("invoicecode", q.get("code"))
                .with("billcode", q.get("number")).with("pretax", q.get("extaxtotalfee"))
                .with("opendate", date).with("checkcode", q.get("checkcode"));
    }

    /** The user's invoice with the same code and number, or a new one in the default folder. */
    private static Store.Row fileOrFind(Store.User u, Store.Row read) {
        for (Store.Row b : store.bills) {
            if (b.s("uid").equals(u.id) && b.s("invoicecode").equals(read.s("invoicecode"))
                    && b.s("billcode").equals(read.s("billcode"))) {
                return b;
            }
        }
        Store.Row bill = newBill(u, "0", KIND_VAT);
        bill.putAll(read);
        store.bills.add(bill);
        return bill;
    }

    private static Map<String, Object> idAndKind(Store.Row bill) {
        return new Store.Row().with("id", bill.s("id")).with("typeid", bill.s("typeid"));
    }

    static Store.Row find(String id) {
        for (Store.Row b : store.bills) {
            if (b.s("id").equals(id)) {
                return b;
            }
        }
        throw new Backend.Refused(1, "发票不存在");
    }

    /** An invoice the user filed; others' invoices can be seen but not changed. */
    private static Store.Row own(Store.User u, String id) {
        Store.Row bill = find(id);
        if (!bill.s("uid").equals(u.id)) {
            throw new Backend.Refused(1, "只能修改自己的发票");
        }
        return bill;
    }

    /** All of an invoice's fields as strings, its folder's name, and its files as URLs. */
    static Map<String, Object> view(Store.Row bill) {
        Store.Row v = new Store.Row();
        for (String f : FIELDS) {
            v.with(f, bill.s(f));
        }
        for (String f : TICKET) {
            if (bill.containsKey(f)) {
                v.with(f, bill.s(f));
            }
        }
        v.with("photourl", url(bill.s("photourl")));
        v.with("pdf", bill.s("pdf").isEmpty() ? "" : url(bill.s("pdf")));
        v.with("foldername", "");
        for (Store.Row f : store.folders) {
            if (f.s("id").equals(bill.s("folderid")) && (!f.s("id").equals("0") || f.s("uid").equals(bill.s("uid")))) {
                v.with("foldername", f.s("title"));
            }
        }
        return v;
    }

    /** A stored path as the URL it is served at (the bare host when there is none, as the app expects). */
    static String url(String path) {
        return path.startsWith("http") ? path : UserApi.FILE_HOST + path;
    }

    private static boolean matches(Store.Row bill, String key) {
        for (String f : SEARCHED) {
            if (bill.s(f).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static double money(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** yyyyMMdd as yyyy-MM-dd, or null when it is no date. */
    private static String date(String s) {
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
        in.setLenient(false);
        try {
            return s.matches("\\d{8}") ? new SimpleDateFormat("yyyy-MM-dd").format(in.parse(s)) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
