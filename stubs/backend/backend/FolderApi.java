/*
 * Registers the banner and folder routes with Backend; the private route wrapper runs each handler
 * while it holds the store's lock, so the handlers read and change store.folders and store.bills
 * without locking on their own. register first writes the banner images and pages into
 * store.files, so /banner/list answers with a filled list. Access checks start from folders(u),
 * which picks u's default folder and the folders u owns or joined, then sorts them by u's entry in
 * each folder's order map, with the default folder first and unsorted folders last. visible, own
 * and touchable narrow that to one folder, to a folder u created, or to invoices u filed or whose
 * folder u owns. The members, hidden and order collections are created empty by part the first
 * time they are asked for and are then changed in place, so those changes stay in the folder row.
 * folderxq groups a folder's invoices by month, newest first, after turning each date into
 * yyyy-MM-dd through day.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import backend.Store.Row;
import backend.Store.User;

import static backend.Backend.ok;
import static backend.Backend.store;

/**
 * The backend stand-in's banner and folder endpoints (/banner/list, /folder/*, /bill/movebill,
 * /bill/billdel). A folder row keeps id, uid (its owner), title, incode (the code others join it
 * with; none for a default folder), members (the uids that joined), hidden (the uids that hid it
 * from their home list) and order (uid to the place that user sorted it to). An invoice is in
 * folder f when its folderid is f's id, or for a default folder "0" and its uid is f's owner.
 */
final class FolderApi {

    private static final Random random = new Random();
    /** The invoice fields folderxq lists as strings (amount and pretax go as numbers). */
    private static final String[] BILL_FIELDS = {"id", "uid", "typeid", "invoicetype", "photodate", "opendate",
            "photourl", "checkbill", "checkstate", "buyname", "billcode", "invoicename", "source"};
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D?(\\d{1,2})(?:\\D?(\\d{1,2}))?");

    private FolderApi() {
    }

    static void register() {
        makeBanners();
        route("/banner/list", q -> ok("ok", store.banners));
        route("indexfolder", q -> {
            User u = q.user();
            List<Row> result = new ArrayList<>();
            for (Row f : folders(u)) {
                if (hidden(f).contains(u.id)) {
                    continue;
                }
                List<Row> bills = billsIn(f);
                result.add(new Row().with("id", Integer.parseInt(f.s("id"))).with("title", f.s("title"))
                        .with("amount", sum(bills)).with("number", bills.size())
                        .with("power", f.s("uid").equals(u.id) ? "0" : "1").with("invitecode", f.s("incode")));
            }
            return ok("ok", result);
        });
        route("folderadd", q -> {
            User u = q.user();
            String code;
            do {
                code = String.valueOf(100000 + random.nextInt(900000));
            } while (byCode(code) != null);
            store.folders.add(new Row().with("id", store.nextId()).with("uid", u.id).with("title", title(q))
                    .with("incode", code));
            return ok("创建成功", null);
        });
        route("folderxg", q -> {
            Row f = own(q.user(), q.get("id"), "只有创建者可以修改发票夹");
            f.put("title", title(q));
            return ok("修改成功", null);
        });
        route("folderdel", q -> {
            Row f = own(q.user(), q.get("id"), "只有创建者可以删除发票夹");
            store.folders.remove(f);
            store.bills.removeIf(b -> b.s("folderid").equals(f.s("id")));
            return ok("删除成功", null);
        });
        route("incode", q -> {
            User u = q.user();
            Row f = byCode(q.get("incode").trim());
            if (f == null) {
                throw new Backend.Refused(1, "邀请码不存在");
            }
            if (f.s("uid").equals(u.id) || members(f).contains(u.id)) {
                throw new Backend.Refused(1, "你已在该发票夹中");
            }
            members(f).add(u.id);
            return ok("加入成功", null);
        });
        route("pailist", q -> {
            User u = q.user();
            List<Row> result = new ArrayList<>();
            for (Row f : folders(u)) {
                if (!f.s("id").equals("0")) {
                    result.add(new Row().with("id", f.s("id")).with("title", f.s("title"))
                            .with("hide", hidden(f).contains(u.id) ? "1" : "0"));
                }
            }
            return ok("ok", result);
        });
        route("folderhide", q -> {
            User u = q.user();
            Row f = visible(u, q.get("folderid"));
            if ("1".equals(q.get("hide"))) {
                hidden(f).add(u.id);
                return ok("已隐藏", null);
            }
            hidden(f).remove(u.id);
            return ok("已显示", null);
        });
        route("foldersort", q -> {
            User u = q.user();
            List<String> ids = Arrays.asList(q.get("folderid").split(","));
            for (Row f : folders(u)) {
                if (ids.contains(f.s("id"))) {
                    order(f).put(u.id, ids.indexOf(f.s("id")));
                }
            }
            return ok("排序成功", null);
        });
        route("folderxq", q -> {
            // type "0": by month of opendate, "1": by month of photodate; newest first.
            String field = "1".equals(q.get("type")) ? "photodate" : "opendate";
            Map<String, List<Row>> months = new TreeMap<>(Comparator.reverseOrder());
            for (Row b : billsIn(visible(q.user(), q.get("folderid")))) {
                String day = day(b.s(field));
                months.computeIfAbsent(day.isEmpty() ? "" : day.substring(0, 7), k -> new ArrayList<>()).add(b);
            }
            List<Row> result = new ArrayList<>();
            for (Map.Entry<String, List<Row>> month : months.entrySet()) {
                List<Row> bills = month.getValue();
                bills.sort(Comparator.comparing((Row b) -> day(b.s(field))).reversed());
                List<Row> list = new ArrayList<>();
                for (Row b : bills) {
                    Row item = new Row();
                    for (String key : BILL_FIELDS) {
                        item.put(key, b.s(key));
                    }
                    list.add(item.with("amount", num(b.s("amount"))).with("pretax", num(b.s("pretax"))));
                }
                String key = month.getKey();
                result.add(new Row().with("yearmoth", key.isEmpty() ? "未知日期" : key.replace("-", "年") + "月")
                        .with("kindamount", sum(bills)).with("numgs", String.valueOf(bills.size())).with("list", list));
            }
            return ok("ok", result);
        });
        route("folderlist", q -> {
            List<Row> result = new ArrayList<>();
            for (Row f : folders(q.user())) {
                result.add(new Row().with("id", f.s("id")).with("title", f.s("title")));
            }
            return ok("ok", result);
        });
        route("movebill", q -> {
            User u = q.user();
            if (q.get("folderid").isEmpty()) {
                throw new Backend.Refused(1, "请选择发票夹");
            }
            Row to = visible(u, q.get("folderid"));
            for (Row b : touchable(u, q.get("id"), "只能移动自己的发票")) {
                b.put("folderid", to.s("id"));
            }
            return ok("移动成功", null);
        });
        route("billdel", q -> {
            store.bills.removeAll(touchable(q.user(), q.get("id"), "只能删除自己的发票"));
            return ok("删除成功", null);
        });
        route("userlist", q -> {
            Row f = visible(q.user(), q.get("folderid"));
            List<String> uids = new ArrayList<>();
            uids.add(f.s("uid"));
            uids.addAll(members(f));
            List<Row> result = new ArrayList<>();
            for (String id : uids) {
                User m = store.userById(id);
                if (m != null) {
                    result.add(new Row().with("id", m.id).with("nickname", m.nickname).with("phone", m.phone)
                            .with("uhead", m.uhead));
                }
            }
            return ok("ok", result);
        });
        route("deluser", q -> {
            Row f = own(q.user(), q.get("folderid"), "只有创建者可以移除成员");
            if (q.get("uid").equals(f.s("uid"))) {
                throw new Backend.Refused(1, "不能移除创建者");
            }
            if (!members(f).remove(q.get("uid"))) {
                throw new Backend.Refused(1, "该用户不是成员");
            }
            return ok("移除成功", null);
        });
    }

    /** Every route here works on the store under its lock. */
    private static void route(String name, Backend.Route route) {
        Backend.route(name, q -> {
            synchronized (store) {
                return route.call(q);
            }
        });
    }

    /** A few banners: each a served PNG of one colour and a short served page. */
    private static void makeBanners() {
        String[][] banners = {{"1", "发票夹共享", "邀请同事加入发票夹，一起整理报销发票。", "3B7DDD"},
                {"2", "拍照录入", "拍下纸质发票，自动识别发票信息。", "2BAE66"},
                {"3", "电子发票导入", "从微信卡包或 PDF 导入电子发票。", "F5A623"}};
        for (String[] b : banners) {
            BufferedImage image = new BufferedImage(360, 120, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[360 * 120];
            Arrays.fill(pixels, Integer.parseInt(b[3], 16));
            image.setRGB(0, 0, 360, 120, pixels, 0, 360);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            store.files.put("banner/" + b[0] + ".png", png.toByteArray());
            store.files.put("banner/" + b[0] + ".html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + b[1] + "</title></head><body><h1>" + b[1] + "</h1><p>" + b[2] + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            store.banners.add(new Row().with("photo", UserApi.FILE_HOST + "banner/" + b[0] + ".png")
                    .with("photourl", UserApi.FILE_HOST + "banner/" + b[0] + ".html"));
        }
    }

    /** u's default folder first, then the folders u owns or joined in u's order (unsorted ones last). */
    private static List<Row> folders(User u) {
        List<Row> result = new ArrayList<>();
        for (Row f : store.folders) {
            if (f.s("id").equals("0") ? f.s("uid").equals(u.id) : f.s("uid").equals(u.id) || members(f).contains(u.id)) {
                result.add(f);
            }
        }
        result.sort(Comparator.comparing((Row f) -> f.s("id").equals("0") ? -1 : order(f).getOrDefault(u.id, Integer.MAX_VALUE)));
        return result;
    }

    /** The folder u sees under this id ("0": u's default one). */
    private static Row visible(User u, String id) {
        for (Row f : folders(u)) {
            if (f.s("id").equals(id)) {
                return f;
            }
        }
        throw new Backend.Refused(1, "发票夹不存在");
    }

    /** A folder u made (not a default one); refused with msg otherwise. */
    private static Row own(User u, String id, String msg) {
        Row f = visible(u, id);
        if (id.equals("0") || !f.s("uid").equals(u.id)) {
            throw new Backend.Refused(1, msg);
        }
        return f;
    }

    private static Row byCode(String code) {
        for (Row f : store.folders) {
            if (!code.isEmpty() && code.equals(f.s("incode"))) {
                return f;
            }
        }
        return null;
    }

    private static List<Row> billsIn(Row f) {
        List<Row> in = new ArrayList<>();
        for (Row b : store.bills) {
            if (b.s("folderid").equals(f.s("id")) && (!f.s("id").equals("0") || b.s("uid").equals(f.s("uid")))) {
                in.add(b);
            }
        }
        return in;
    }

    /** The invoices of these comma-joined ids that u may change: u filed them or owns their folder. */
    private static List<Row> touchable(User u, String ids, String msg) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<Row> found = new ArrayList<>();
        for (Row b : store.bills) {
            if (wanted.contains(b.s("id")) && (b.s("uid").equals(u.id) || ownsFolder(u, b.s("folderid")))) {
                found.add(b);
            }
        }
        if (found.isEmpty()) {
            throw new Backend.Refused(1, msg);
        }
        return found;
    }

    private static boolean ownsFolder(User u, String id) {
        for (Row f : store.folders) {
            if (!id.equals("0") && f.s("id").equals(id)) {
                return f.s("uid").equals(u.id);
            }
        }
        return false;
    }

    private static String title(Backend.Req q) {
        String title = q.get("title").trim();
        if (title.isEmpty()) {
            throw new Backend.Refused(1, "请输入发票夹名称");
        }
        return title;
    }

    /** A date as "yyyy-MM-dd" from the forms invoices carry ("2024-03-05", "20240305", Unix time), or "". */
    private static String day(String date) {
        if (date.matches("\\d{10}|\\d{13}")) {
            long time = Long.parseLong(date);
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date.length() == 10 ? time * 1000 : time));
        }
        Matcher m = DATE.matcher(date);
        if (!m.find()) {
            return "";
        }
        int dayOfMonth = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
        return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), dayOfMonth);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double sum(List<Row> bills) {
        double sum = 0;
        for (Row b : bills) {
            sum += num(b.s("amount"));
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static List<String> members(Row f) {
        return part(f, "members", new ArrayList<String>());
    }

    private static Set<String> hidden(Row f) {
        return part(f, "hidden", new HashSet<String>());
    }

    private static Map<String, Integer> order(Row f) {
        return part(f, "order", new HashMap<String, Integer>());
    }

    /** A folder's collection under key, made empty the first time it is asked for. */
    @SuppressWarnings("unchecked")
    private static <T> T part(Row f, String key, T empty) {
        Object value = f.get(key);
        if (value == null) {
            f.put(key, empty);
            return empty;
        }
        return (T) value;
    }
}
