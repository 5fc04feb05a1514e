package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.ok;
import static backend.Backend.store;

/**
 * The backend stand-in's import endpoints: a PDF (/pdf/pdfadd), batch PDF jobs (/pdfpl/batch,
 * /pdfpl/pldaoru), an e-invoice link (/electron/billlink), an invoice from the WeChat card package
 * (/pdf/weibill), the two import guides (/xieyi/…), and WeChat's card API (api.weixin.qq.com) as a
 * plain stand-in: app token, card ticket, and the invoice of a card in the user's WeChat wallet
 * (Store.wechatCards).
 */
final class ImportApi {

    /** The fields of an imported invoice (InvoiceInfoBean.ResultBean's names but a ticket's, plus the list's checkstate, source). */
    private static final String[] BILL = {"id", "uid", "typeid", "photourl", "invoicetype", "photodate",
            "opendate", "consumetype", "billcode", "invoicecode", "pretax", "invoicename", "taxamount", "amount",
            "checkcode", "salename", "saleduty", "saleplace", "salebank", "buyname", "buyduty", "buyplace",
            "buybank", "remarks", "ctime", "folderid", "foldername", "checkbill", "checkstate", "remind",
            "remindtime", "reminddate", "pdf", "source"};
    /** What weibill is sent and keeps as is (amounts and date are converted). */
    private static final String[] WEIBILL = {"invoicetype", "consumetype", "billcode", "invoicecode", "checkcode",
            "salename", "saleduty", "saleplace", "salebank", "buyname", "buyduty", "buyplace", "buybank", "remarks"};
    /** A PDF's objects, and among them its pages (not the /Pages tree). */
    private static final Pattern OBJ = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private ImportApi() {
    }

    static void register() {
        guide("xieyi/pdfadan.html", "PDF单张导入", "选择发票夹，点“确定”，在列出的PDF文件中点选一张电子发票，再点“确定”。");
        guide("xieyi/pdfaduo.html", "PDF批量导入", "点“上传”，选择发票夹，勾选多个PDF文件后点“确定”；"
                + "每页一张发票，在列表中可看到处理状态，处理有误的可点开查看出错的页码。");
        // One PDF the app uploaded (img: its path under files/) becomes an invoice in the folder.
        Backend.route("pdfadd", q -> {
            Store.User u = q.user();
            String folder = folderName(u, q.get("folderid"));
            byte[] pdf = store.files.get(path(q.get("img")));
            if (!isPdf(pdf)) {
                throw new Backend.Refused(1, "不是PDF发票文件");
            }
            bill(u, q.get("folderid"), folder, "1").with("pdf", UserApi.FILE_HOST + path(q.get("img")))
                    .with("invoicename", name(path(q.get("img")).replaceFirst("^files/\\d+_", "")));
            return ok("导入成功", null);
        });
        // A batch job: processed as the list is asked for (see pldaoru).
        Backend.route("batch", q -> {
            Store.User u = q.user();
            String folder = folderName(u, q.get("folderid"));
            if (!store.files.containsKey(path(q.get("file")))) {
                throw new Backend.Refused(1, "文件不存在");
            }
            synchronized (store) {
                store.batches.add(new Store.Row().with("id", store.nextId()).with("uid", u.id)
                        .with("folderid", q.get("folderid")).with("foldername", folder).with("ctime", now())
                        .with("state", 0).with("erolist", "").with("file", path(q.get("file")))
                        .with("filename", q.get("filename")));
            }
            return ok("上传成功，请在列表中查看处理结果", null);
        });
        // The user's batch jobs, newest first. Each ask, once answered, moves every job one step on:
        // 0 (not started) to 2 (in progress); then each page with content becomes an invoice, and
        // the job ends in 1 (done) or 3 (erolist: the pages that could not be read).
        Backend.route("pldaoru", q -> {
            Store.User u = q.user();
            List<Store.Row> result = new ArrayList<>();
            synchronized (store) {
                for (Store.Row job : store.batches) {
                    if (job.s("uid").equals(u.id)) {
                        result.add(0, new Store.Row().with("id", job.s("id")).with("foldername", job.s("foldername"))
                                .with("ctime", job.s("ctime")).with("state", job.get("state"))
                                .with("erolist", job.s("erolist")));
                        if (job.get("state").equals(0)) {
                            job.put("state", 2);
                        } else if (job.get("state").equals(2)) {
                            process(u, job);
                        }
                    }
                }
            }
            return ok("获取成功", result);
        });
        // The issuer's platform stands behind the link: the invoice is filed with the link as its
        // PDF, in the default folder, and its record answered.
        Backend.route("billlink", q -> {
            Store.User u = q.user();
            String link = q.get("imgurl");
            if (!link.matches("https?://\\S+")) {
                throw new Backend.Refused(1, "请输入正确的电子发票链接");
            }
            Store.Row bill = bill(u, "0", folderName(u, "0"), "1").with("pdf", link).with("invoicename", "电子发票");
            return ok("导入成功", bill);
        });
        // An invoice from the WeChat card package: WeChat's amounts are in fen, its date a unix time.
        Backend.route("/pdf/weibill", q -> {
            Store.User u = q.user();
            String folder = folderName(u, q.get("folderid"));
            Store.Row bill = bill(u, q.get("folderid"), folder, q.get("source"));
            synchronized (store) {
                for (String f : WEIBILL) {
                    bill.with(f, q.get(f));
                }
                bill.with("invoicename", q.get("salename")).with("pdf", q.get("pdf_url"))
                        .with("pretax", yuan(q.get("pretax"))).with("taxamount", yuan(q.get("taxamount")))
                        .with("amount", yuan(q.get("amount"))).with("opendate", date(q.get("opendate")));
            }
            return ok("导入成功", null);
        });

        Backend.route("/cgi-bin/token", q -> {
            if (!q.get("grant_type").equals("client_credential")) {
                return WeChatApi.error(40002, "invalid grant_type");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            store.wechatAppTokens.put(token, q.get("appid"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            return answer;
        });
        Backend.route("/cgi-bin/ticket/getticket", q -> {
            if (!store.wechatAppTokens.containsKey(q.get("access_token"))) {
                return WeChatApi.error(40001, "invalid credential, access_token is invalid or not latest");
            }
            Map<String, Object> answer = WeChatApi.error(0, "ok");
            answer.put("ticket", UUID.randomUUID().toString().replace("-", ""));
            answer.put("expires_in", 7200);
            return answer;
        });
        Backend.route("/card/invoice/reimburse/getinvoiceinfo", q -> {
            if (!store.wechatAppTokens.containsKey(q.get("access_token"))) {
                return WeChatApi.error(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject body;
            try {
                body = new Gson().fromJson(q.body, JsonObject.class);
            } catch (JsonParseException e) {
                return WeChatApi.error(47001, "data format error");
            }
            String cardId = body != null && body.has("card_id") ? body.get("card_id").getAsString() : "";
            Store.Row card = store.wechatCards.get(cardId);
            if (card == null) {
                return WeChatApi.error(40073, "invalid card id");
            }
            if (!body.has("encrypt_code") || !card.s("encrypt_code").equals(body.get("encrypt_code").getAsString())) {
                return WeChatApi.error(40056, "invalid serial code");
            }
            Map<String, Object> answer = WeChatApi.error(0, "ok");
            answer.put("card_id", cardId);
            answer.putAll(card);
            answer.remove("encrypt_code");
            return answer;
        });
    }

    private static void guide(String path, String title, String text) {
        store.files.put(path, ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The name of the user's folder, refusing an unknown one ("0": the user's default folder). */
    private static String folderName(Store.User u, String id) {
        synchronized (store) {
            for (Store.Row f : store.folders) {
                if (f.s("id").equals(id) && (!id.equals("0") || f.s("uid").equals(u.id))) {
                    return f.s("title");
                }
            }
        }
        throw new Backend.Refused(1, id.isEmpty() ? "请选择发票夹" : "发票夹不存在");
    }

    /** A new VAT e-invoice of the user's in the folder, every field a string. */
    private static Store.Row bill(Store.User u, String folderid, String folder, String source) {
        Store.Row b = new Store.Row();
        for (String f : BILL) {
            b.put(f, "");
        }
        String now = now();
        b.with("id", store.nextId()).with("uid", u.id).with("typeid", "1").with("invoicetype", "增值税电子普通发票")
                .with("photodate", now.substring(0, 10)).with("ctime", now).with("folderid", folderid)
                .with("foldername", folder).with("checkbill", "0").with("checkstate", "0").with("source", source);
        synchronized (store) {
            store.bills.add(b);
        }
        return b;
    }

    private static void process(Store.User u, Store.Row job) {
        byte[] pdf = store.files.get(job.s("file"));
        List<String> failed = new ArrayList<>();
        int page = 0;
        if (isPdf(pdf)) {
            Matcher m = OBJ.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
            while (m.find()) {
                if (PAGE.matcher(m.group(1)).find()) {
                    page++;
                    if (m.group(1).contains("/Contents")) {
                        bill(u, job.s("folderid"), job.s("foldername"), "1")
                                .with("pdf", UserApi.FILE_HOST + job.s("file"))
                                .with("invoicename", name(job.s("filename")) + " 第" + page + "页");
                    } else {
                        failed.add(String.valueOf(page));
                    }
                }
            }
        }
        if (page == 0) {
            failed.add("1");
        }
        job.put("state", failed.isEmpty() ? 1 : 3);
        job.put("erolist", String.join(",", failed));
    }

    private static boolean isPdf(byte[] file) {
        return file != null && new String(file, 0, Math.min(5, file.length), StandardCharsets.ISO_8859_1).equals("%PDF-");
    }

    /** A served file's path from its path or URL ("http://host/files/3_a.pdf" gives "files/3_a.pdf"). */
    private static String path(String url) {
        int i = url.indexOf("files/");
        return i < 0 ? url : url.substring(i);
    }

    /** A file's name without its extension ("a.pdf" gives "a"). */
    private static String name(String file) {
        return file.replaceFirst("(?i)\\.pdf$", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Fen to yuan ("1234" gives "12.34"); anything else is kept. */
    private static String yuan(String fen) {
        return fen.matches("-?\\d+") ? String.format(Locale.ROOT, "%.2f", Long.parseLong(fen) / 100.0) : fen;
    }

    /** A unix time in seconds as a date ("1504085973" gives "2017-08-30"); "0" or anything else is kept. */
    private static String date(String seconds) {
        return seconds.matches("[1-9]\\d*")
                ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000)) : seconds;
    }
}
