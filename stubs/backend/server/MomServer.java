package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server, which can't be had: an HTTP server on 127.0.0.1 (an ephemeral
 * port) that answers the paths of ApiService/SecondApiService in the envelope BaseEntity reads,
 * {"code": "0", "desc": ..., "content": ...}, each path doing its work on the in-memory Store seeded
 * from stubs/backend/seed.json. Its root also takes Qiniu form uploads (see Qiniu).
 *
 * Tests call start() before each test: it starts the server on the first call in its class loader
 * and reseeds the store on every call. Robolectric loads this class again in each of its sandbox
 * class loaders, so each loader gets its own server (and port); start() sets the settings the app
 * reads to its own port on every call, so the ApiClient of the same loader, which reads them once,
 * stays on it. Call start() before anything touches ApiClient or QiniuHelper. The seed file is read
 * from the working directory, the project's root under Maven.
 *
 * To add a path: get(...) or post(...) as ApiService declares it, with a handler that reads the
 * request, works on the store and returns the content or throws Fail(code, desc). Each area of the
 * app has a class of its own with a static routes() that the static block below calls.
 */
public final class MomServer {
    /** Envelope codes: success, a missing or stale token (the app then asks to log in), other failures. */
    public static final String OK = "0";
    public static final String NO_LOGIN = "100001";
    public static final String FAIL = "1";

    /** What a path does. */
    public interface Handler {
        Object handle(Request req, Store store);
    }

    /** A failed call: answered as the envelope with this code and desc. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        // api/sys
        get("api/sys/getCity", (req, store) -> store.cities(req.param("parentId")));
        get("api/sys/getUpToken", (req, store) -> Qiniu.upToken(req.user()));
        // each area of the app adds its paths in a class of its own
        CircleApi.routes();
        MyApi.routes();
        NurseApi.routes();
        UserApi.routes();
        WalletApi.routes();
        OrderApi.routes();
        HomeApi.routes();
    }

    static void get(String path, Handler handler) {
        ROUTES.put("GET " + path, handler);
    }

    static void post(String path, Handler handler) {
        ROUTES.put("POST " + path, handler);
    }

    private static final File SEED = new File("stubs/backend/seed.json");
    private static final Gson JSON = new GsonBuilder().serializeNulls().create();
    private static MomServer instance;

    private final HttpServer http;
    private volatile Store store;

    private MomServer(HttpServer http) {
        this.http = http;
    }

    /**
     * Starts the server (once per class loader), gives it a fresh store from seed.json and points the
     * app at it: "mom.api.url" (ApiClient.BASE_URL) and "qiniu.upload.host" (QiniuHelper).
     */
    public static synchronized MomServer start() {
        try {
            if (instance == null) {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                instance = new MomServer(http);
                http.createContext("/", instance::serve);
                // Started from a daemon thread, so its dispatcher thread (which inherits that) does
                // not keep the JVM alive after the tests.
                Thread starter = new Thread(http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
            instance.store = Store.load(SEED);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("mom.api.url", instance.url());
        System.setProperty("qiniu.upload.host", "127.0.0.1:" + instance.port());
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's Retrofit uses, e.g. http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** What the server holds now (users, cities, uploaded files...). */
    public Store store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Store store = this.store;
        Request req = new Request(exchange, readAll(exchange.getRequestBody()), store);
        if (req.path.isEmpty() && "POST".equals(req.method)) {
            synchronized (store) {
                Qiniu.upload(req, store, exchange);
            }
            return;
        }
        Handler handler = ROUTES.get(req.method + " " + req.path);
        int status = 200;
        JsonObject answer = new JsonObject();
        if (handler == null) {
            System.err.println("MomServer: no path " + req.method + " " + req.path);
            status = 404;
            answer.addProperty("code", "404");
            answer.addProperty("desc", "接口不存在");
        } else {
            try {
                Object content;
                synchronized (store) {
                    content = handler.handle(req, store);
                }
                answer.addProperty("code", OK);
                answer.addProperty("desc", "操作成功");
                if (content != null) {
                    answer.add("content", JSON.toJsonTree(content));
                }
            } catch (Fail f) {
                answer.addProperty("code", f.code);
                answer.addProperty("desc", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer.addProperty("code", "500");
                answer.addProperty("desc", "服务器内部错误");
            }
        }
        // no content is sent as "" (the app's ApiClient turns it into null)
        if (!answer.has("content")) {
            answer.addProperty("content", "");
        }
        send(exchange, status, JSON.toJson(answer));
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One call: its path (without the leading "/"), fields, headers and body. */
    public static class Request {
        public final String method;
        public final String path;
        public final byte[] body;
        private final HttpExchange exchange;
        private final Map<String, String> query;
        private final Map<String, String> form;
        private final Store store;

        Request(HttpExchange exchange, byte[] body, Store store) {
            this.exchange = exchange;
            this.body = body;
            this.store = store;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            query = decode(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decode(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form field (@Field) or query parameter (@Query); a missing one fails the call. */
        public String param(String name) {
            String value = form.containsKey(name) ? form.get(name) : query.get(name);
            if (value == null) {
                throw new Fail(FAIL, "缺少参数" + name);
            }
            return value;
        }

        /** The JSON body of a @Body call. */
        public JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** The user the "token" header belongs to; without a valid token the call fails with 100001. */
        public JsonObject user() {
            String token = header("token");
            if (token == null || token.isEmpty()) {
                throw new Fail(NO_LOGIN, "请先登录");
            }
            JsonObject user = store.userByToken(token);
            if (user == null) {
                throw new Fail(NO_LOGIN, "登录已失效，请重新登录");
            }
            return user;
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> fields = new HashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return fields;
            }
            try {
                for (String pair : encoded.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return fields;
        }
    }
}
