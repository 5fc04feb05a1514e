package backend;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.Backend.ok;
import static backend.Backend.store;

/**
 * The backend stand-in's export endpoints (/export/exportxin, readexcel, sendemail). An export is
 * a set of files the stand-in then serves: the "workbooks" are tab-separated text under .xls names
 * (the plain stand-in for a spreadsheet, which Excel opens too), photos and PDFs go into zips.
 */
final class ExportApi {

    /** More invoices than this and the detailed preview is refused (jin 1): not_accessible_details. */
    private static final int DETAIL_LIMIT = 50;
    /** Every field of an invoice, as the full export (`excel`) holds them. */
    private static final List<String> ALL = Arrays.asList("id", "uid", "typeid", "photourl", "invoicetype",
            "photodate", "opendate", "consumetype", "billcode", "invoicecode", "pretax", "invoicename",
            "taxamount", "amount", "checkcode", "salename", "saleduty", "saleplace", "salebank", "buyname",
            "buyduty", "buyplace", "buybank", "remarks", "ctime", "folderid", "name", "idcard", "frompl",
            "topl", "seattype", "foldername", "checkbill", "remind", "remindtime", "reminddate", "pdf",
            "mileage");
    /** The columns of the detailed table, with their headings. */
    private static final String[][] DETAIL = {{"invoicetype", "发票类型"}, {"photodate", "拍照时间"},
            {"opendate", "开票时间"}, {"consumetype", "消费类型"}, {"billcode", "发票号码"},
            {"invoicecode", "发票代码"}, {"pretax", "税前金额"}, {"taxamount", "税额"}, {"amount", "金额"},
            {"checkcode", "校验码"}, {"salename", "销售方名称"}, {"saleduty", "销售方纳税识别号"},
            {"saleplace", "销售方地址电话"}, {"salebank", "销售方开户行及账户"}, {"buyname", "购买方名称"},
            {"buyduty", "购买纳税人识别号"}, {"buyplace", "购买方地址电话"}, {"buybank", "购买方开户行及账户"},
            {"name", "姓名"}, {"idcard", "身份证号"}, {"frompl", "起始"}, {"topl", "结束"},
            {"mileage", "里程"}, {"seattype", "座位类别"}, {"remarks", "备注"}};

    private ExportApi() {
    }

    static void register() {
        // type "1": the whole folder `folderid` ("0": the user's default folder); type "0": the
        // invoices whose ids `id` lists, comma-joined.
        Backend.route("exportxin", q -> {
            Store.User u = q.user();
            if (!u.uvip.equals("1")) {
                throw new Backend.Refused(3, "导出到邮箱是VIP功能");
            }
            if (u.email.isEmpty()) {
                throw new Backend.Refused(1, "请先绑定邮箱");
            }
            List<Store.Row> bills = new ArrayList<>();
            synchronized (store) {
                List<String> ids = Arrays.asList(q.get("id").split(","));
                String folder = q.get("folderid");
                for (Store.Row b : store.bills) {
                    boolean inFolder = b.s("folderid").equals(folder)
                            && (!folder.equals("0") || b.s("uid").equals(u.id));
                    if (q.get("type").equals("1") ? inFolder : ids.contains(b.s("id"))) {
                        bills.add(b);
                    }
                }
            }
            if (bills.isEmpty()) {
                throw new Backend.Refused(1, "没有可导出的发票");
            }
            StringBuilder all = new StringBuilder(String.join("\t", ALL));
            StringBuilder details = new StringBuilder();
            for (String[] column : DETAIL) {
                details.append(details.length() == 0 ? "" : "\t").append(column[1]);
            }
            for (Store.Row b : bills) {
                List<String> cells = new ArrayList<>();
                for (String key : ALL) {
                    cells.add(cell(b.s(key)));
                }
                all.append('\n').append(String.join("\t", cells));
                cells.clear();
                for (String[] column : DETAIL) {
                    cells.add(cell(b.s(column[0])));
                }
                details.append('\n').append(String.join("\t", cells));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("email", u.email);
            result.put("excel", url(store.putFile("invoices.xls", bytes(all))));
            result.put("jin", bills.size() > DETAIL_LIMIT ? 1 : 0);
            result.put("exceljh", url(store.putFile("summary.xls", summaryFile(summary(readTable(all.toString()))))));
            result.put("excelxx", url(store.putFile("details.xls", bytes(details))));
            result.put("compress", zip(bills, "photourl", "photos.zip"));
            result.put("pdfplace", zip(bills, "pdf", "pdf.zip"));
            synchronized (store) {
                Store.Row export = new Store.Row().with("uid", u.id).with("type", q.get("type"))
                        .with("folderid", q.get("folderid")).with("count", bills.size());
                export.putAll(result);
                store.exports.add(export);
            }
            return ok("导出成功", result);
        });
        // The preview of an export, read back from its full workbook: type 0 a line per kind
        // (count and total amount), type 1 the detailed table.
        Backend.route("readexcel", q -> {
            q.user();
            byte[] file = store.files.get(path(q.get("excel")));
            if (file == null) {
                throw new Backend.Refused(1, "导出文件不存在");
            }
            List<Map<String, String>> rows = readTable(new String(file, StandardCharsets.UTF_8));
            if (q.get("type").equals("0")) {
                return ok("获取成功", summary(rows));
            }
            List<Map<String, String>> details = new ArrayList<>();
            for (Map<String, String> row : rows) {
                Map<String, String> d = new LinkedHashMap<>();
                for (String[] column : DETAIL) {
                    d.put(column[0], row.get(column[0]));
                }
                details.add(d);
            }
            return ok("获取成功", details);
        });
        // The mail service is outside: this records the mail with the files it would attach
        // (the summary, the details, and the photos and PDFs when sent) and answers.
        Backend.route("sendemail", q -> {
            Store.User u = q.user();
            if (q.get("email").isEmpty()) {
                throw new Backend.Refused(1, "请填写邮箱");
            }
            List<String> attachments = new ArrayList<>();
            for (String key : new String[]{"exceljh", "excelxx", "compress", "pdfplace"}) {
                if (store.files.containsKey(path(q.get(key)))) {
                    attachments.add(path(q.get(key)));
                }
            }
            synchronized (store) {
                store.mails.add(new Store.Row().with("uid", u.id).with("email", q.get("email"))
                        .with("cpemail", q.get("cpemail")).with("attachments", attachments));
            }
            return ok("发送成功", null);
        });
    }

    /** One line per kind of invoice: invoicetype, billnumber (count), amountsum (total amount). */
    private static List<Map<String, String>> summary(List<Map<String, String>> rows) {
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            String kind = row.get("invoicetype");
            String amount = row.get("amount");
            totals.merge(kind, new BigDecimal(amount.isEmpty() ? "0" : amount), BigDecimal::add);
            counts.merge(kind, 1, Integer::sum);
        }
        List<Map<String, String>> lines = new ArrayList<>();
        for (String kind : totals.keySet()) {
            Map<String, String> line = new LinkedHashMap<>();
            line.put("invoicetype", kind);
            line.put("billnumber", String.valueOf(counts.get(kind)));
            line.put("amountsum", totals.get(kind).setScale(2, RoundingMode.HALF_UP).toPlainString());
            lines.add(line);
        }
        return lines;
    }

    private static byte[] summaryFile(List<Map<String, String>> lines) {
        StringBuilder text = new StringBuilder("类别\t发票张数\t总计");
        for (Map<String, String> line : lines) {
            text.append('\n').append(cell(line.get("invoicetype"))).append('\t').append(line.get("billnumber"))
                    .append('\t').append(line.get("amountsum"));
        }
        return bytes(text);
    }

    /** The rows of a tab-separated table, by the names in its first line. */
    private static List<Map<String, String>> readTable(String text) {
        String[] lines = text.split("\n");
        String[] names = lines[0].split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            String[] cells = lines[i].split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int j = 0; j < names.length; j++) {
                row.put(names[j], cells[j]);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * A zip of the files the invoices' `key` URLs name, where the stand-in serves them; answers
     * its URL, or "" when there is none.
     */
    private static String zip(List<Store.Row> bills, String key, String name) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Store.Row b : bills) {
            String path = path(b.s(key));
            if (store.files.containsKey(path)) {
                files.put(path.substring("files/".length()), store.files.get(path));
            }
        }
        if (files.isEmpty()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return url(store.putFile(name, out.toByteArray()));
    }

    private static String cell(String value) {
        return value.replaceAll("[\t\r\n]", " ");
    }

    private static byte[] bytes(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String url(String path) {
        return UserApi.FILE_HOST + path;
    }

    /** A served file's path from its URL ("http://host/files/3_a.xls" gives "files/3_a.xls"). */
    private static String path(String url) {
        int i = url.indexOf("files/");
        return i < 0 ? url : url.substring(i);
    }
}
