// Stand-in for the app's download manager (obfuscated com.g.a.q; a ThinDownloadManager-like queue
// that can POST a body): a(request) queues and returns the id, b(id) gives the status (64 = no such
// request queued), a(id) cancels one, a() cancels all. Callbacks come on the main thread.
package com.g.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class q {

    static final int STATUS_QUEUED = 1;
    static final int STATUS_NOT_FOUND = 64;
    static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    static final int ERROR_HTTP_DATA_ERROR = 1004;
    static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    static final int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1009;
    /** The file could not be written, or the server refused it (header filePermission 0). */
    static final int ERROR_FILE_ERROR = 1010;

    private static final AtomicInteger nextId = new AtomicInteger();

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, e> queued = new ConcurrentHashMap<>();

    public q() {
        this("", 1);
    }

    public q(String name, int threads) {
        executor = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    public int a(final e request) {
        request.id = nextId.incrementAndGet();
        queued.put(request.id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return request.id;
    }

    public int b(int id) {
        return queued.containsKey(id) ? STATUS_QUEUED : STATUS_NOT_FOUND;
    }

    public int a(int id) {
        e request = queued.get(id);
        if (request == null) {
            return 0;
        }
        request.cancelled = true;
        return 1;
    }

    public void a() {
        for (e request : queued.values()) {
            request.cancelled = true;
        }
    }

    private void download(final e request) {
        int timeout = request.retry.timeoutMs;
        for (int attempt = 0; ; attempt++) {
            try {
                transfer(request, timeout);
                return;
            } catch (SocketTimeoutException ex) {
                if (attempt >= request.retry.maxRetries) {
                    failed(request, ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES, ex.toString());
                    return;
                }
                timeout += (int) (timeout * request.retry.backoff);
            } catch (IOException ex) {
                failed(request, ERROR_HTTP_DATA_ERROR, ex.toString());
                return;
            }
        }
    }

    private void transfer(final e request, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body);
            }
        }
        final int code = connection.getResponseCode();
        final String message = code + " " + connection.getResponseMessage();
        post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.a(message);
                }
            }
        });
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            failed(request, ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + message);
            return;
        }
        if ("0".equals(connection.getHeaderField("filePermission"))) {
            connection.disconnect();
            failed(request, ERROR_FILE_ERROR, "No permission to read the file");
            return;
        }
        long length = connection.getContentLengthLong();
        final long total = length < 0 ? Long.MAX_VALUE : length;
        File file = new File(request.destination.getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException ex) {
            connection.disconnect();
            failed(request, ERROR_FILE_ERROR, ex.toString());
            return;
        }
        long done = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (request.cancelled) {
                    break;
                }
                out.write(buffer, 0, read);
                done += read;
                progress(request, total, done);
            }
        } finally {
            out.close();
            connection.disconnect();
        }
        if (request.cancelled) {
            file.delete();
            failed(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
            return;
        }
        if (total == Long.MAX_VALUE) {
            progress(request, done, done);
        }
        queued.remove(request.id);
        post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.a(request.id);
                }
            }
        });
    }

    private void progress(final e request, final long total, final long done) {
        final int percent = total == Long.MAX_VALUE || total == 0 ? 0 : (int) (done * 100 / total);
        post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.a(request.id, total, done, percent);
                }
            }
        });
    }

    private void failed(final e request, final int errorCode, final String errorMessage) {
        queued.remove(request.id);
        post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.a(request.id, errorCode, errorMessage);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
