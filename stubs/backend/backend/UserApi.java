package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static backend.Backend.ok;
import static backend.Backend.store;

/** The backend stand-in's /user/ endpoints: codes, login, first-launch record, upload. */
final class UserApi {

    /** The host the stand-in serves files from: every base URL's host reaches it. */
    static final String FILE_HOST = "http://bill.invoice-app.example/";
    private static final Random random = new Random();

    private UserApi() {
    }

    static void register() {
        Backend.route("sendcode", q -> {
            String phone = q.get("phone");
            if (phone.isEmpty()) {
                throw new Backend.Refused(1, "请输入手机号");
            }
            String code = String.valueOf(1000 + random.nextInt(9000));
            store.codes.put(phone, code);
            // No SMS leaves this machine: the code is written here for a person to read.
            System.out.println("backend stand-in: code for " + phone + " is " + code);
            return ok("验证码已发送", null);
        });
        Backend.route("login", q -> {
            Store.User user;
            if (!q.get("openid").isEmpty()) {
                user = findOrMake(u -> u.openid.equals(q.get("openid")));
                synchronized (store) {
                    user.openid = q.get("openid");
                    if (user.nickname.isEmpty()) {
                        user.nickname = q.get("nickname");
                        user.uhead = q.get("face");
                    }
                }
            } else {
                String phone = q.get("phone");
                String code = store.codes.get(phone);
                if (code == null || !code.equals(q.get("code"))) {
                    throw new Backend.Refused(1, "验证码错误");
                }
                store.codes.remove(phone);
                user = findOrMake(u -> u.phone.equals(phone));
                user.phone = phone;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("token", user.token);
            result.put("id", user.id);
            result.put("nickname", user.nickname);
            result.put("phone", user.phone);
            return ok("登录成功", result);
        });
        Backend.route("useridfa", q -> {
            synchronized (store) {
                store.devices.add(new Store.Row().with("idfa", q.get("idfa")).with("phonemodel", q.get("phonemodel")));
            }
            return ok("ok", null);
        });
        Backend.route("upload", q -> {
            byte[] bytes = q.files.get("file");
            if (bytes == null) {
                throw new Backend.Refused(1, "没有文件");
            }
            String furl = store.putFile(q.fileNames.get("file"), bytes);
            Map<String, Object> answer = ok("上传成功", null);
            answer.put("furl", furl);
            answer.put("url", FILE_HOST + furl);
            return answer;
        });
    }

    private interface Match {
        boolean test(Store.User u);
    }

    /** The user that matches, or a new one. */
    private static Store.User findOrMake(Match match) {
        synchronized (store) {
            for (Store.User u : store.users) {
                if (match.test(u)) {
                    return u;
                }
            }
            return store.addUser();
        }
    }
}
