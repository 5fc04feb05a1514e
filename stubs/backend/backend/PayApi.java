package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import static backend.Backend.ok;
import static backend.Backend.store;

/**
 * The backend stand-in's membership, top-up and order endpoints. The pay endpoints only start an
 * order (state "0") and answer what the app hands to WeChat or Alipay; no payment service answers
 * here, so no order is ever paid and nobody becomes VIP or gets checks through them.
 */
final class PayApi {

    /** The WeChat app id the app registers with, and the merchant the orders are made out to. */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WX_PARTNER_ID = "1600000001";
    private static final String WX_KEY = "stand-in-merchant-key";
    static final String ALIPAY_APP_ID = "2021000000000001";

    /** VIP plans: id ("1" a month, "2" half a year, "3" a year), title, list price, price paid. */
    private static final String[][] PLANS = {
            {"1", "月度会员", "30", "18"},
            {"2", "半年会员", "180", "88"},
            {"3", "年度会员", "360", "158"},
    };
    /** Check-count packages: id, title, price. */
    private static final String[][] PACKAGES = {
            {"11", "100次查验", "10"},
            {"12", "500次查验", "45"},
            {"13", "1000次查验", "80"},
    };

    private PayApi() {
    }

    static void register() {
        Backend.route("goodlist", q -> {
            List<Store.Row> plans = new ArrayList<>();
            for (String[] p : PLANS) {
                plans.add(new Store.Row().with("id", p[0]).with("title", p[1]).with("rulprice", p[2])
                        .with("product", p[3]).with("photourl", UserApi.FILE_HOST + card(p[0])));
            }
            return ok("获取成功", plans);
        });
        Backend.route("cinumber", q -> {
            List<Store.Row> packages = new ArrayList<>();
            for (String[] p : PACKAGES) {
                packages.add(new Store.Row().with("id", p[0]).with("title", p[1]).with("rulprice", p[2]));
            }
            return ok("获取成功", packages);
        });
        Backend.route("wxpay", q -> wechat(order(q, PLANS, 3, "vip", "wxpay")));
        Backend.route("wxpaycs", q -> wechat(order(q, PACKAGES, 2, "checks", "wxpay")));
        Backend.route("alipay", q -> ok("下单成功", alipay(order(q, PLANS, 3, "vip", "alipay"))));
        Backend.route("alipaycs", q -> ok("下单成功", alipay(order(q, PACKAGES, 2, "checks", "alipay"))));
        Backend.route("orderlist", q -> {
            Store.User u = q.user();
            List<Store.Row> mine = new ArrayList<>();
            synchronized (store) {
                for (Store.Row o : store.orders) {
                    if (o.s("uid").equals(u.id)) {
                        mine.add(0, new Store.Row().with("orderno", o.s("orderno")).with("title", o.s("title"))
                                .with("money", o.s("money")).with("etime", o.s("etime")).with("state", o.s("state")));
                    }
                }
            }
            return ok("获取成功", mine);
        });
    }

    /** Starts an unpaid order of the product `productid` names, in the user's name. */
    private static Store.Row order(Backend.Req q, String[][] products, int price, String kind, String pay) {
        Store.User u = q.user();
        for (String[] p : products) {
            if (p[0].equals(q.get("productid"))) {
                Store.Row o = new Store.Row().with("orderno", "P" + store.nextId()).with("uid", u.id)
                        .with("productid", p[0]).with("kind", kind).with("pay", pay).with("source", q.get("source"))
                        .with("title", p[1]).with("money", p[price])
                        .with("etime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).with("state", "0");
                synchronized (store) {
                    store.orders.add(o);
                }
                return o;
            }
        }
        throw new Backend.Refused(1, "商品不存在");
    }

    /** The signed pay request WeChat's app is handed (flat, as WXPayBean reads it). */
    private static Map<String, Object> wechat(Store.Row order) throws Exception {
        Map<String, Object> req = new TreeMap<>();
        req.put("appid", WX_APP_ID);
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", WX_PARTNER_ID);
        req.put("prepayid", "wx" + order.s("orderno"));
        req.put("timestamp", System.currentTimeMillis() / 1000);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + WX_KEY).getBytes(StandardCharsets.UTF_8));
        req.put("sign", String.format("%032X", new BigInteger(1, md5)));
        req.put("code", 0);
        req.put("msg", "下单成功");
        return req;
    }

    /** The order string the Alipay SDK is handed. */
    private static String alipay(Store.Row order) throws Exception {
        String biz = "{\"out_trade_no\":\"" + order.s("orderno") + "\",\"total_amount\":\"" + order.s("money")
                + "\",\"subject\":\"" + order.s("title") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        return "app_id=" + ALIPAY_APP_ID + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "UTF-8") + "&version=1.0";
    }

    /** The plan card's picture, made once and served under files/. */
    private static String card(String id) throws Exception {
        String path = "files/plan_" + id + ".png";
        if (!store.files.containsKey(path)) {
            BufferedImage img = new BufferedImage(180, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(0xF7EBDD));
            g.fillRect(0, 0, 180, 120);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            store.files.put(path, out.toByteArray());
        }
        return path;
    }
}
