// Stand-in for the status listener of the app's download manager (obfuscated com.g.a.n); all calls
// come on the main thread.
package com.g.a;

public interface n {

    /** The download with this id finished. */
    void a(int id);

    /** The download failed (1002 HTTP status, 1004 transfer error, 1008 cancelled, 1009 time-out, 1010 file not writable or not permitted). */
    void a(int id, int errorCode, String errorMessage);

    /** Progress: total bytes (Long.MAX_VALUE when unknown), bytes so far, percent. */
    void a(int id, long totalBytes, long downloadedBytes, int progress);

    /** The server answered: HTTP status code and message. */
    void a(String response);
}
