package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.store;

/**
 * Stand-in for WeChat's sign-in API (api.weixin.qq.com), in the same server. A code that WeChat
 * handed out (Store.wechatCodes: code to openid) buys an access token, which reads the account.
 */
final class WeChatApi {

    private WeChatApi() {
    }

    static void register() {
        Backend.route("/sns/oauth2/access_token", q -> {
            String openid = store.wechatCodes.remove(q.get("code"));
            if (openid == null) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString();
            store.wechatTokens.put(token, openid);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            answer.put("openid", openid);
            answer.put("scope", "snsapi_userinfo");
            return answer;
        });
        Backend.route("/sns/userinfo", q -> {
            String openid = store.wechatTokens.get(q.get("access_token"));
            if (openid == null || !openid.equals(q.get("openid"))) {
                return error(40001, "invalid access_token");
            }
            return store.wechatAccounts.get(openid);
        });
    }

    static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", code);
        answer.put("errmsg", msg);
        return answer;
    }
}
