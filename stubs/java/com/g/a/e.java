// Stand-in for the download request of the app's download manager (obfuscated com.g.a.e):
// source address, headers, optional POST body, retry policy, destination, priority, listener.
package com.g.a;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class e {

    final Uri uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    byte[] body;
    a_2 retry = new a_2(5000, 1, 1f);
    Uri destination;
    f priority = f.HIGH;
    n listener;
    int id;
    volatile boolean cancelled;

    public e(Uri uri) {
        this.uri = uri;
    }

    /** Adds a request header. */
    public e a(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Sends this body with POST. */
    public e a(byte[] body) {
        this.body = body;
        return this;
    }

    public e a(a_2 retry) {
        this.retry = retry;
        return this;
    }

    /** Where the downloaded file is written. */
    public e b(Uri destination) {
        this.destination = destination;
        return this;
    }

    public e a(f priority) {
        this.priority = priority;
        return this;
    }

    public e a(n listener) {
        this.listener = listener;
        return this;
    }
}
