// Stands in for the app's back end (ServiceMobile_V02 main channel, JSON-RPC, files, version check),
// which can't be had: a small working server on 127.0.0.1 over an in-memory Store.
package stubserver;

import com.jalrolix.voffice.network.RequestEncryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Start with {@code StubServer.start()} (free port) and point the app at it with
 * {@code ServerPath.useServer(server.url())}. Services come from every class
 * {@code stubserver.*Services} with a {@code public static void register(StubServer)}.
 */
public final class StubServer {

    /** A service: gets the call, returns its data (JSONObject, JSONArray, String, Raw) or throws Fail. */
    public interface Service {
        Object serve(Call call) throws Exception;
    }

    public final Store store;
    final Map<String, Service> services = new HashMap<>();
    final Map<String, Service> openServices = new HashMap<>();
    final Map<String, Service> paths = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** The AES pair the last login request of each cookie brought, refused or not: that cookie's later requests are sealed with it. */
    final Map<String, String[]> cookieKeys = new java.util.concurrent.ConcurrentHashMap<>();
    final KeyPair rsa;
    private final HttpServer http;
    private final AtomicInteger inFlight = new AtomicInteger();
    /** The app's AsyncTasks handed to an executor and not yet done (counted as they are started). */
    private final AtomicInteger tasks = new AtomicInteger();
    private volatile long lastActivity = System.currentTimeMillis();
    /** Prints one line a request (the start turns it on). */
    public boolean log = Boolean.getBoolean("stubserver.log");
    /** Session lifetime in ms without a call; a call after it gets 801. */
    public long sessionIdleLimit = 30 * 60 * 1000L;
    /** How far the sessions' clock runs ahead of the real one (the start's waits move it on). */
    private volatile long clockAhead;

    public static StubServer start() throws Exception {
        return start(0);
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    private StubServer(int port) throws Exception {
        store = Store.load();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        registerServices();
        http.start();
        countTasks();
    }

    /**
     * Under Robolectric: every AsyncTask the app starts is counted until its background part is
     * done (its result is then queued on the main looper), so settle() sees a request from the
     * moment it is started, before a pool thread picks it up. Tasks started with execute() keep
     * the serial executor, the others the thread pool, as without the count.
     */
    private void countTasks() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            boolean serial = false;
            for (StackTraceElement f : new Throwable().getStackTrace()) {
                serial |= f.getClassName().equals("android.os.AsyncTask") && f.getMethodName().endsWith("execute");
            }
            tasks.incrementAndGet();
            Runnable counted = () -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            };
            (serial ? android.os.AsyncTask.SERIAL_EXECUTOR : android.os.AsyncTask.THREAD_POOL_EXECUTOR).execute(counted);
        });
    }

    /** "http://127.0.0.1:port": give it to ServerPath.useServer. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A service that needs a logged-in session (no session: 802; an idle one: 801). */
    public void add(String name, Service service) {
        services.put(name, service);
    }

    /** A service answered without a session (login, status...). */
    public void addOpen(String name, Service service) {
        openServices.put(name, service);
    }

    /** A plain HTTP endpoint (GET or POST) whose path ends with the given suffix, e.g. "GetNewVersonInfoSrvl". */
    public void addPath(String suffix, Service service) {
        paths.put(suffix, service);
    }

    /** Makes every open session time out (its next call gets 801). */
    public void expireSessions() {
        synchronized (sessions) {
            for (Session s : sessions.values()) s.lastUse = 0;
        }
    }

    /** Moves the sessions' clock on by ms, as the app's clock is moved: open sessions idle that much longer. */
    public void passTime(long ms) {
        clockAhead += ms;
    }

    long now() {
        return System.currentTimeMillis() + clockAhead;
    }

    /** No request in flight and none for the given time. */
    public boolean quietFor(long ms) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity >= ms;
    }

    /**
     * Under Robolectric: runs the main looper until the app's work is done: no AsyncTask started and
     * not done, running or queued, no request in flight or for 200 ms, nothing due on the main
     * looper (at most 30 s).
     */
    public void settle() throws InterruptedException {
        org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        int calm = 0;
        while (System.currentTimeMillis() < end && calm < 3) {
            main.idle();
            Thread.sleep(50);
            boolean idle = tasks.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && quietFor(200) && main.isIdle();
            calm = idle ? calm + 1 : 0;
        }
    }

    private void registerServices() throws Exception {
        File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith("Services.class") && !name.contains("$")) {
                Class<?> type = Class.forName("stubserver." + name.substring(0, name.length() - 6));
                Method register = type.getMethod("register", StubServer.class);
                register.invoke(null, this);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (exchange.getRequestHeaders().getFirst("Cookie") == null) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
            }
            for (Map.Entry<String, Service> e : paths.entrySet()) {
                if (path.contains(e.getKey())) {
                    Call call = new Call(this, exchange, "", form(exchange.getRequestURI().getRawQuery()), body);
                    call.session = sessionOf(exchange);
                    send(exchange, 200, e.getValue().serve(call));
                    return;
                }
            }
            if (path.endsWith("/rpc")) {
                rpc(exchange, body);
            } else {
                main(exchange, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "");
        } finally {
            if (log) System.out.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + exchange.getResponseCode());
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    /** Main channel: form body (isSecurity, data, [publicRsaKey, aesKey]), JSON envelope back. */
    private void main(HttpExchange exchange, String path, byte[] body) throws Exception {
        String[] parts = path.split("/");
        String name = parts.length >= 2 ? parts[parts.length - 2] + "." + parts[parts.length - 1] : path;
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        String data = form.getOrDefault("data", "");
        boolean secure = "1".equals(form.get("isSecurity"));
        Session session = sessionOf(exchange);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String key = null, iv = null;
        if (name.equals("Authenticate.login") || name.equals("Authenticate.checkLockAccountSSO")) {
            String pair = form.getOrDefault("aesKey", "");
            if (pair.length() > 0) {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                pair = new String(cipher.doFinal(Base64.getMimeDecoder().decode(pair)), StandardCharsets.UTF_8);
            }
            String[] halves = pair.split(RequestEncryptor.SEPARATOR);
            if (halves.length == 2) {
                key = halves[0];
                iv = halves[1];
                if (name.equals("Authenticate.login") && cookie != null) cookieKeys.put(cookie, halves);
            }
        } else if (cookie != null && cookieKeys.containsKey(cookie)) {
            key = cookieKeys.get(cookie)[0];
            iv = cookieKeys.get(cookie)[1];
        } else if (session != null) {
            key = session.key;
            iv = session.iv;
        }
        Service service = openServices.get(name);
        boolean open = service != null;
        if (!open) service = services.get(name);
        if (service == null) {
            System.err.println("stub server: no service " + name);
            envelope(exchange, 404, "No service " + name, "", null, null);
            return;
        }
        if (!open) {
            if (session == null) {
                envelope(exchange, 802, "Session invalid", "", null, null);
                return;
            }
            if (now() - session.lastUse > sessionIdleLimit) {
                synchronized (sessions) { sessions.remove(session.id); }
                envelope(exchange, 801, "Session timeout", "", null, null);
                return;
            }
            session.lastUse = now();
        }
        JSONObject params;
        try {
            String json = secure ? (key == null ? "" : new RequestEncryptor().decrypt(data, key, iv)) : data;
            params = json.length() == 0 || json.equals("null") ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            envelope(exchange, 802, "Cannot read the request", "", null, null);
            return;
        }
        Call call = new Call(this, exchange, name, null, body);
        call.params = params;
        call.session = session;
        call.aesKey = key;
        call.aesIv = iv;
        Object result;
        int code = 200;
        String message = "Success";
        try {
            result = service.serve(call);
        } catch (Call.Fail fail) {
            code = fail.code;
            message = fail.getMessage();
            result = fail.data;
        }
        if (result instanceof Call.Raw) {
            send(exchange, 200, result);
            return;
        }
        boolean plain = name.equals("Authenticate.CheckServerStatus") || name.equals("Authenticate.getRsaKeyPublic")
                || name.equals("Authenticate.checkLockAccountSSO") || (name.equals("Authenticate.login") && code != 200);
        // every answer is sealed with the pair its request was read with
        envelope(exchange, code, message, result, plain ? null : key, iv);
    }

    private void envelope(HttpExchange exchange, int code, String message, Object data, String key, String iv) throws Exception {
        String text = data == null ? "" : data.toString();
        if (key != null && text.length() > 0) text = new RequestEncryptor().encrypt(text, key, iv);
        JSONObject mess = new JSONObject().put("errorCode", code).put("message", message);
        JSONObject result = new JSONObject().put("mess", mess).put("data", text);
        send(exchange, 200, new JSONObject().put("result", result).toString());
    }

    /** JSON-RPC: {"method","params"} -> {"result":{"errorCode","response"}}. */
    private void rpc(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String name = request.optString("method");
        Call call = new Call(this, exchange, name, null, body);
        call.params = request.optJSONObject("params") == null ? new JSONObject() : request.optJSONObject("params");
        call.session = sessionOf(exchange);
        Service service = services.containsKey(name) ? services.get(name) : openServices.get(name);
        JSONObject result = new JSONObject();
        if (service == null) {
            result.put("errorCode", 404);
        } else {
            try {
                Object value = service.serve(call);
                // CalendarRequest reads the reply under "data", the other RPC callers under "response".
                result.put("errorCode", 200).put("response", value).put("data", value);
            } catch (Call.Fail fail) {
                result.put("errorCode", fail.code).put("message", fail.getMessage());
            }
        }
        send(exchange, 200, new JSONObject().put("result", result).toString());
    }

    Session sessionOf(HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("session_id");
        synchronized (sessions) {
            if (id != null && sessions.containsKey(id)) return sessions.get(id);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (Session s : sessions.values()) if (cookie.equals(s.cookie)) return s;
            }
        }
        return null;
    }

    Session openSession(JSONObject user, String key, String iv, String cookie) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user, key, iv, cookie);
        s.lastUse = now();
        synchronized (sessions) {
            sessions.values().removeIf(old -> cookie != null && cookie.equals(old.cookie));
            sessions.put(s.id, s);
        }
        return s;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes;
        if (body instanceof Call.Raw) {
            Call.Raw raw = (Call.Raw) body;
            bytes = raw.bytes;
            for (Map.Entry<String, String> h : raw.headers.entrySet()) exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            exchange.getResponseHeaders().add("Content-Type", raw.type);
        } else {
            bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One logged-in user: its id (session_id header), cookie, AES key and IV. */
    public static final class Session {
        public final String id;
        public final JSONObject user;
        public final String key;
        public final String iv;
        final String cookie;
        volatile long lastUse;

        Session(String id, JSONObject user, String key, String iv, String cookie) {
            this.id = id;
            this.user = user;
            this.key = key;
            this.iv = iv;
            this.cookie = cookie;
        }
    }
}
