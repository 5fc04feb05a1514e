package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's data, kept in memory for the life of the JVM. Tests read and set it
 * directly (the code a phone was sent, a user's VIP state), as the backend's own database would be.
 */
public final class Store {

    /** A user, as /user/userinfo reports it; strings, never null. */
    public static final class User {
        public String id;
        public String token = UUID.randomUUID().toString();
        public String phone = "";
        public String openid = "";
        public String nickname = "";
        public String uhead = "";
        public String email = "";
        public String uvip = "0";
        public String totime = "";
        public int frequency;
        public int totalnum;
    }

    /** A record of any other kind: its fields by the names the app reads. */
    public static final class Row extends LinkedHashMap<String, Object> {
        public String s(String key) {
            Object v = get(key);
            return v == null ? "" : String.valueOf(v);
        }

        public Row with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    public final List<User> users = new ArrayList<>();
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The devices the app reported on first launch (idfa, phonemodel). */
    public final List<Row> devices = new ArrayList<>();
    /** Folders: each user's default one (id "0") and the folders they made. */
    public final List<Row> folders = new ArrayList<>();
    /**
     * Invoices: fields by the names of InvoiceInfoBean.ResultBean (strings; amounts as "12.50"),
     * `uid` the user who filed it, `folderid` its folder ("0": that user's default folder).
     */
    public final List<Row> bills = new ArrayList<>();
    /** Home-screen banners: `photo` the image URL, `photourl` the page a tap opens (both served from files). */
    public final List<Row> banners = new ArrayList<>();
    /** Invoice titles (抬头) of each user, by `uid`. */
    public final List<Row> takes = new ArrayList<>();
    /** Orders a user started (`uid`, `state` "1" once paid). */
    public final List<Row> orders = new ArrayList<>();
    /** Feedback messages, by `uid`. */
    public final List<Row> feedback = new ArrayList<>();
    /** Exports made, the mails sent, the batch imports asked for. */
    public final List<Row> exports = new ArrayList<>();
    public final List<Row> mails = new ArrayList<>();
    public final List<Row> batches = new ArrayList<>();
    /** WeChat's side: accounts by openid, the auth codes WeChat handed out and its access tokens. */
    public final Map<String, Row> wechatAccounts = new ConcurrentHashMap<>();
    public final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    public final Map<String, String> wechatTokens = new ConcurrentHashMap<>();
    /** WeChat's card API: the app's access tokens (token to appid) and the invoice cards in users' WeChat wallets by card_id. */
    public final Map<String, String> wechatAppTokens = new ConcurrentHashMap<>();
    public final Map<String, Row> wechatCards = new ConcurrentHashMap<>();
    /** Files the stand-in serves, by path without its leading slash ("files/3_a.jpg"). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A new user, with the default folder (id "0") that every folder list shows first. */
    public synchronized User addUser() {
        User u = new User();
        u.id = nextId();
        users.add(u);
        folders.add(new Row().with("id", "0").with("uid", u.id).with("title", "默认发票夹"));
        return u;
    }

    public synchronized User userByToken(String token) {
        for (User u : users) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** Keeps bytes under files/ and answers the path they are served at. */
    public String putFile(String name, byte[] bytes) {
        String path = "files/" + nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return path;
    }
}
