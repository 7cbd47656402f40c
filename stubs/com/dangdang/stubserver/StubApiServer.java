// Stand-in for the app's own HTTP API server (not part of this project): the media API
// (/media/api2.go?action=..., /media/api.go), the mobile API (/mobile/api2.do), its H5 pages,
// images and whole-book downloads. A small plain server on 127.0.0.1 with in-memory state and a
// small catalogue (catalogue.json beside this file), answering http and https at one port
// (SharedPort). Payments always answer unpaid.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code StubApiServer.start(0)} (0: any free port), point the app at {@link #url()}
 * (system property "dangdang.host"), and {@link #stop()} it when done. Every API answer is
 * {"status":{"code":"0"},"systemDate":..,"data":{..}}; a failure carries a non-zero code and a
 * message; an unknown action answers code "9999".
 */
public final class StubApiServer {

    /** One action of the API: its answer's "data", or an ApiError for a failure status. */
    public interface Action {
        Object run(Call call);
    }

    private final HttpServer server;
    private final HttpsServer https;
    private SharedPort port;
    private final ExecutorService executor;
    private final State state;
    private final Map<String, Action> actions = new HashMap<String, Action>();

    private StubApiServer(HttpServer server, HttpsServer https) {
        this.server = server;
        this.https = https;
        this.state = new State(Catalogue.load());
        AccountActions.register(actions);
        ShelfActions.register(actions);
        StoreActions.register(actions);
        CartActions.register(actions);
        PayActions.register(actions);
        BarActions.register(actions);
        CheckinActions.register(actions);
        PlanActions.register(actions);
        HomeActions.register(actions);
        AppActions.register(actions);
        TagActions.register(actions);
        ReadActions.register(actions);
        SocialActions.register(actions);
        GiftActions.register(actions);
        InviteActions.register(actions);
        IntegralShopActions.register(actions);
        StrategyActions.register(actions);
        executor = Executors.newFixedThreadPool(4);
        for (HttpServer s : new HttpServer[]{server, https}) {
            s.setExecutor(executor);
            s.createContext("/media/api2.go", this::api);
            s.createContext("/media/api.go", this::api);
            s.createContext("/mobile/api2.do", this::api);
            s.createContext("/images/", this::image);
            s.createContext("/", this::page);
        }
    }

    /**
     * Starts a server bound to 127.0.0.1 on the given port (0: any free port), serving http and
     * https there (SharedPort).
     */
    public static StubApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SharedPort.serverContext()));
        StubApiServer stub = new StubApiServer(http, https);
        http.start();
        https.start();
        stub.port = new SharedPort(port, http.getAddress(), https.getAddress());
        return stub;
    }

    /** "http://127.0.0.1:PORT", the value for the app's host setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return port.port();
    }

    public void stop() {
        port.close();
        server.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    State state() {
        return state;
    }

    /**
     * The SMS code last "sent" to a phone (sendSmsVcode), as a test reads it from its phone; null
     * when none was sent.
     */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** The digits of the captcha last shown (getCaptcha); null when none is pending. */
    public String captcha() {
        synchronized (state) {
            return state.captcha;
        }
    }

    /** Runs the server by hand: {@code java ... com.dangdang.stubserver.StubApiServer [port]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubApiServer stub = start(port);
        System.out.println("Stub API server on " + stub.url() + " (-Ddangdang.host=" + stub.url() + ")");
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseParams(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseParams(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String action = params.get("action");
            if (action == null) {
                action = "";
            }
            if ("downloadMediaWhole".equals(action)) {
                download(ex, params);
                return;
            }
            if ("getChapter".equals(action)) {
                chapter(ex, params);
                return;
            }
            if ("getCaptcha".equals(action)) {
                byte[] png;
                synchronized (state) {
                    png = Images.captcha(state.newCaptcha());
                }
                send(ex, 200, "image/png", png);
                return;
            }
            JSONObject answer;
            synchronized (state) {
                answer = "multiAction".equals(action) ? multi(params) : call(action, params);
            }
            send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One action with its parameters, wrapped in the status envelope. */
    JSONObject call(String action, Map<String, String> params) {
        Action a = actions.get(action);
        if (a == null) {
            return envelope("9999", "unknown action: " + action, null);
        }
        try {
            Object data = a.run(new Call(action, params, state, url()));
            return envelope("0", "", data == null ? new JSONObject() : data);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), e.data);
        }
    }

    /**
     * "multiAction": field={"dependActions"|"noDependActions":[{"action":..,"params":{..}},..]};
     * data.result holds each action's whole answer under its name (or its "alias"). Dependent actions stop at the
     * first failure.
     */
    private JSONObject multi(Map<String, String> params) {
        JSONObject field;
        try {
            field = JSON.parseObject(params.get("field"));
        } catch (RuntimeException e) {
            field = null;
        }
        if (field == null) {
            return envelope("10001", "field is missing or not JSON", null);
        }
        JSONObject result = new JSONObject(true);
        for (String group : new String[]{"noDependActions", "dependActions"}) {
            JSONArray list = field.getJSONArray(group);
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.size(); i++) {
                JSONObject one = list.getJSONObject(i);
                Map<String, String> sub = new LinkedHashMap<String, String>(params);
                JSONObject p = one.getJSONObject("params");
                if (p != null) {
                    for (String k : p.keySet()) {
                        sub.put(k, p.getString(k));
                    }
                }
                String name = one.getString("action");
                sub.put("action", name);
                JSONObject answer = call(name, sub);
                result.put(one.containsKey("alias") ? one.getString("alias") : name, answer);
                if ("dependActions".equals(group)
                        && !"0".equals(answer.getJSONObject("status").getString("code"))) {
                    break;
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("result", result);
        return envelope("0", "", data);
    }

    static JSONObject envelope(String code, String message, Object data) {
        long now = System.currentTimeMillis();
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("message", message);
        JSONObject json = new JSONObject(true);
        json.put("status", status);
        json.put("systemDate", now);
        if (data instanceof JSONObject && !((JSONObject) data).containsKey("systemDate")) {
            ((JSONObject) data).put("systemDate", now);
        }
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    /** Whole-book download: the book's file, with the headers the download task reads. */
    private void download(HttpExchange ex, Map<String, String> params) throws IOException {
        byte[] file;
        String type;
        synchronized (state) {
            Call call = new Call("downloadMediaWhole", params, state, url());
            JSONObject book = state.catalogue.book(params.get("mediaId"));
            String refusal = null;
            if (book == null) {
                refusal = "no such book";
            } else if (!state.mayDownload(call.user(), book, "1".equals(params.get("isFull")) || !params.containsKey("isFull"))) {
                refusal = "not bought";
            }
            if (refusal != null) {
                ex.getResponseHeaders().add("statusCode", "10010");
                send(ex, 403, "text/plain;charset=UTF-8", refusal.getBytes(StandardCharsets.UTF_8));
                return;
            }
            file = BookFiles.make(book, "0".equals(params.get("isFull")));
            type = BookFiles.contentType(book);
        }
        ex.getResponseHeaders().add("statusCode", "0");
        ex.getResponseHeaders().add("deadline", "0");
        send(ex, 200, type, file);
    }

    /**
     * A chapter of a book read in parts (StoreActions.chapterZip), with the headers the download task reads; a refusal
     * is its statusCode with the answer of the API (status and data) as the body.
     */
    private void chapter(HttpExchange ex, Map<String, String> params) throws IOException {
        byte[] file;
        synchronized (state) {
            try {
                file = StoreActions.chapterZip(new Call("getChapter", params, state, url()));
            } catch (ApiError e) {
                ex.getResponseHeaders().add("statusCode", e.code);
                send(ex, 200, "application/json;charset=UTF-8", envelope(e.code, e.getMessage(), e.data).toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        ex.getResponseHeaders().add("statusCode", "0");
        send(ex, 200, "application/zip", file);
    }

    /** /images/<anything>.png: a small PNG drawn from the path (covers, heads, bar images). */
    private void image(HttpExchange ex) throws IOException {
        send(ex, 200, "image/png", Images.tile(ex.getRequestURI().getPath()));
    }

    /**
     * The H5 pages (/media/h5/...): a small HTML page listing the catalogue's books, or an article's body (HomeActions.ARTICLE_PAGE),
     * or the books the user has read (ShelfActions.HISTORY_PAGE).
     */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/media/h5/")) {
            send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html;
        synchronized (state) {
            html = path.startsWith(HomeActions.ARTICLE_PAGE) ? HomeActions.articlePage(state, path)
                    : path.equals(ShelfActions.HISTORY_PAGE) ? ShelfActions.historyPage(state, ex.getRequestURI().getRawQuery())
                    : state.catalogue.page(path, ex.getRequestURI().getRawQuery());
        }
        if (html == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Adds "a=1&b=2" pairs. A name given twice keeps its first non-empty value (the common
     * parameters come after a request's own ones).
     */
    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            String old = into.get(name);
            if (old == null || (old.isEmpty() && !value.isEmpty())) {
                into.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
