package backend;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.ok;
import static backend.Backend.store;

/**
 * The backend stand-in's invoice title (抬头) endpoints (/take/*): each user's titles in
 * Store.takes, by `uid`, with the six buyer fields of MyInvoiceInfoBean.ResultBean.
 */
final class TakeApi {

    /** The buyer fields a title keeps, as the app sends and reads them. */
    static final String[] FIELDS = {"buyname", "buyduty", "buyplace", "buyphone", "buybank", "buybankcode"};

    private TakeApi() {
    }

    static void register() {
        Backend.route("takelist", q -> {
            Store.User u = q.user();
            List<Store.Row> result = new ArrayList<>();
            synchronized (store) {
                for (Store.Row t : store.takes) {
                    if (t.s("uid").equals(u.id)) {
                        Store.Row row = new Store.Row().with("id", t.s("id"));
                        for (String f : FIELDS) {
                            row.with(f, t.s(f));
                        }
                        result.add(row);
                    }
                }
            }
            return ok("获取成功", result);
        });
        Backend.route("takeadd", q -> {
            Store.User u = q.user();
            if (q.get("buyname").isEmpty()) {
                throw new Backend.Refused(1, "请输入抬头名称");
            }
            Store.Row t = new Store.Row().with("id", store.nextId()).with("uid", u.id);
            for (String f : FIELDS) {
                t.with(f, q.get(f));
            }
            synchronized (store) {
                store.takes.add(t);
            }
            return ok("添加成功", null);
        });
        // Only the fields sent change: the app leaves blank ones out.
        Backend.route("takeup", q -> {
            Store.User u = q.user();
            synchronized (store) {
                Store.Row t = find(u, q.get("id"));
                for (String f : FIELDS) {
                    if (!q.get(f).isEmpty()) {
                        t.with(f, q.get(f));
                    }
                }
            }
            return ok("修改成功", null);
        });
        Backend.route("takedel", q -> {
            Store.User u = q.user();
            synchronized (store) {
                store.takes.remove(find(u, q.get("id")));
            }
            return ok("删除成功", null);
        });
    }

    /** The user's title with this id; refuses when the user has none. */
    private static Store.Row find(Store.User u, String id) {
        for (Store.Row t : store.takes) {
            if (t.s("uid").equals(u.id) && t.s("id").equals(id)) {
                return t;
            }
        }
        throw new Backend.Refused(1, "抬头不存在");
    }
}
