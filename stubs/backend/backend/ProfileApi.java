package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.ok;
import static backend.Backend.store;

/** The backend stand-in's profile, settings and feedback endpoints (/user/userinfo, combination, withdraw, dcwms). */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register() {
        Backend.route("userinfo", q -> {
            Store.User u = q.user();
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (store) {
                result.put("uhead", headUrl(u.uhead));
                result.put("nickname", u.nickname);
                result.put("phone", u.phone);
                result.put("email", u.email);
                result.put("openid", u.openid);
                result.put("uvip", u.uvip);
                result.put("totime", u.totime);
                result.put("frequency", String.valueOf(u.frequency));
                result.put("totalnum", String.valueOf(u.totalnum));
            }
            return ok("获取成功", result);
        });
        // Changes the fields that were sent; a phone comes with the code sent to it. The app's
        // screens read `status` (0: done), so a refusal carries status 1 as well as its code.
        Backend.route("combination", q -> {
            Store.User u = store.userByToken(q.header("token"));
            String phone = q.get("phone");
            if (u == null) {
                return refusal(401, "请先登录");
            }
            if (q.fields.containsKey("phone") && !q.get("code").equals(store.codes.get(phone))) {
                return refusal(1, "验证码错误");
            }
            synchronized (store) {
                if (q.fields.containsKey("phone")) {
                    store.codes.remove(phone);
                    u.phone = phone;
                }
                if (q.fields.containsKey("nickname")) {
                    u.nickname = q.get("nickname");
                }
                if (q.fields.containsKey("uhead")) {
                    u.uhead = q.get("uhead");
                }
                if (q.fields.containsKey("email")) {
                    u.email = q.get("email");
                }
                if (q.fields.containsKey("openid")) {
                    u.openid = q.get("openid");
                }
            }
            Map<String, Object> answer = ok("修改成功", null);
            answer.put("status", 0);
            return answer;
        });
        // Closes the account: the user and what only they own; they leave the folders they joined.
        // A folder they made goes with the invoices in it, even when others joined it (kept simple).
        Backend.route("withdraw", q -> {
            Store.User u = q.user();
            synchronized (store) {
                Set<String> folderIds = new HashSet<>();
                for (Store.Row f : store.folders) {
                    if (f.s("uid").equals(u.id) && !f.s("id").equals("0")) {
                        folderIds.add(f.s("id"));
                    }
                    if (f.get("members") instanceof List) {
                        ((List<?>) f.get("members")).remove(u.id);
                    }
                }
                store.users.remove(u);
                removeByUid(store.folders, u.id);
                removeByUid(store.bills, u.id);
                store.bills.removeIf(b -> folderIds.contains(b.s("folderid")));
                removeByUid(store.takes, u.id);
                removeByUid(store.orders, u.id);
                removeByUid(store.feedback, u.id);
            }
            return ok("注销成功", null);
        });
        // Feedback: a message (when content is sent) joins the user's thread; the whole thread is
        // answered, the user's own messages type "0", the answers type "1".
        Backend.route("dcwms", q -> {
            Store.User u = q.user();
            List<Map<String, Object>> thread = new ArrayList<>();
            synchronized (store) {
                if (!q.get("content").isEmpty()) {
                    store.feedback.add(new Store.Row().with("uid", u.id).with("type", "0").with("content", q.get("content")));
                }
                for (Store.Row r : store.feedback) {
                    if (r.s("uid").equals(u.id)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("type", r.s("type"));
                        m.put("content", r.s("content"));
                        thread.add(m);
                    }
                }
            }
            return ok(q.get("content").isEmpty() ? "获取成功" : "提交成功", thread);
        });
    }

    private static Map<String, Object> refusal(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("status", 1);
        return answer;
    }

    private static void removeByUid(List<Store.Row> rows, String uid) {
        rows.removeIf(r -> r.s("uid").equals(uid));
    }

    /** The avatar as a URL the app can load ("" for none): an upload's furl is served by the stand-in. */
    static String headUrl(String uhead) {
        return uhead.startsWith("files/") ? UserApi.FILE_HOST + uhead : uhead;
    }
}
