// Stand-in for the retry policy of the app's download manager (obfuscated com.g.a.a_2):
// time-out in ms, number of retries after a time-out, and the time-out growth factor per retry.
package com.g.a;

public class a_2 {

    final int timeoutMs;
    final int maxRetries;
    final float backoff;

    public a_2(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoff = backoff;
    }
}
