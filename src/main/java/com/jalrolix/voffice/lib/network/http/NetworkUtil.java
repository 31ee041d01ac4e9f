package com.jalrolix.voffice.lib.network.http;

/** Network constants of the HTTP layer. */
public class NetworkUtil {
    private static final String BOUNDARY = "----VOfficeFormBoundary7MA4YWxkTrZu0gW";

    /** The multipart boundary every multipart body of the app uses. */
    public static String getBoundary() {
        return BOUNDARY;
    }
}
