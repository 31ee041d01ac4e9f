// Part of the stand-in back end (see StubServer): one request as a service sees it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** What a service reads (params, session user, store) and the ways it answers (return data, throw Fail, Raw bytes). */
public final class Call {
    public final StubServer server;
    public final Store store;
    public final String service;
    public final HttpExchange exchange;
    /** Main channel / RPC: the decrypted JSON params. Paths: the query values. */
    public JSONObject params = new JSONObject();
    /** The logged-in session, or null. */
    public StubServer.Session session;
    /** The request body as sent. */
    public final byte[] body;
    String aesKey;
    String aesIv;

    Call(StubServer server, HttpExchange exchange, String service, Map<String, String> query, byte[] body) throws Exception {
        this.server = server;
        this.store = server.store;
        this.exchange = exchange;
        this.service = service;
        this.body = body;
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) params.put(e.getKey(), e.getValue());
        }
    }

    /** A param as text ("" when absent). */
    public String param(String key) {
        Object value = params.opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(param(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The session's user row (from the store's "users"), or null. */
    public JSONObject user() {
        return session == null ? null : session.user;
    }

    /** "en" when the app asks in English (param "language"), else "vi". */
    public boolean english() {
        return "en".equals(param("language"));
    }

    /** The last part of the request path, e.g. the login name of Files/DownloadStaffImage/lan. */
    public String pathTail(int fromEnd) {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        return parts.length > fromEnd ? parts[parts.length - 1 - fromEnd] : "";
    }

    public static Fail fail(int code, String message) {
        return new Fail(code, message, null);
    }

    public static Fail fail(int code, String message, Object data) {
        return new Fail(code, message, data);
    }

    /** Thrown by a service: errorCode, message and (optional, sent plain for login) data. */
    public static final class Fail extends Exception {
        public final int code;
        public final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** Raw bytes sent as the HTTP body (file downloads, images, version text), with extra headers. */
    public static final class Raw {
        public final byte[] bytes;
        public final String type;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Rows of a JSON array as objects (for loops). */
    public static Iterable<JSONObject> rows(JSONArray array) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }
}
