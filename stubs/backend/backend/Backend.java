package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here. A small server on 127.0.0.1 (or the
 * address -Dbackend.address names, the one stubs/hosts points at), port 80
 * (http) and 443 (https, the self-signed certificate in stubs/backend.jks), that the hosts the app
 * names reach through stubs/hosts. It routes by path and ignores the host, keeps its data in memory
 * ({@link Store}) and answers every request with HTTP 200 (or the status a test sets) and the JSON envelope the app's beans read:
 * {"code":0,"msg":"…","result":…}. The endpoints live in the *Api classes beside this one.
 */
public final class Backend {

    /** What a route answers with. */
    public interface Route {
        Object call(Req q) throws Exception;
    }

    /** Thrown by a route to refuse a request: answered as the envelope with this code and message. */
    public static final class Refused extends RuntimeException {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Store store = new Store();
    /** For tests: the HTTP status that the endpoints answer with, and the endpoints asked over plain http. */
    public static volatile int status = 200;
    public static final List<String> cleartext = new CopyOnWriteArrayList<>();
    private static final Map<String, Route> routes = new HashMap<>();
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private static boolean started;

    static {
        UserApi.register();
        WeChatApi.register();
        ProfileApi.register();
        FolderApi.register();
        BillApi.register();
        ImportApi.register();
        TakeApi.register();
        ExportApi.register();
        PayApi.register();
    }

    private Backend() {
    }

    /** Registers a route under an endpoint name ("login") or a whole path ("/sns/userinfo"). */
    static void route(String name, Route route) {
        routes.put(name, route);
    }

    /** Starts both listeners once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        String address = System.getProperty("backend.address", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/backend.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        started = true;
    }

    static Map<String, Object> ok(String msg, Object result) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", 0);
        env.put("msg", msg);
        env.put("result", result);
        return env;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = store.files.get(path.replaceFirst("^/+", ""));
            if (file != null) {
                body = file;
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            } else {
                code = status;
                Req q = new Req(ex);
                Route route = routes.get(path);
                if (route == null) {
                    route = routes.get(path.substring(path.lastIndexOf('/') + 1));
                }
                if (route != null && !(ex instanceof HttpsExchange)) {
                    cleartext.add(path);
                }
                Object answer;
                if (route == null) {
                    answer = refusal(404, "no such endpoint: " + path);
                } else {
                    try {
                        answer = route.call(q);
                    } catch (Refused r) {
                        answer = refusal(r.code, r.getMessage());
                    }
                }
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = gson.toJson(refusal(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> refusal(int code, String msg) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg);
        return env;
    }

    /** One request: its query and form fields, uploaded files and headers. */
    public static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        /** The body's text when it is not multipart (a JSON body, say). */
        String body = "";
        private final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parseForm(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
            } else {
                body = buf.toString("UTF-8");
                parseForm(body);
            }
        }

        /** A field's value, "" when it was not sent. */
        public String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** The user the `token` header names; refuses the request when there is none. */
        public Store.User user() {
            Store.User u = store.userByToken(header("token"));
            if (u == null) {
                throw new Refused(401, "请先登录");
            }
            return u;
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void parseMultipart(byte[] data, String boundary) {
            String text = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    files.put(name, bytes);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }
    }
}
