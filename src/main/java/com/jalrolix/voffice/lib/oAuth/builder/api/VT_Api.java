package com.jalrolix.voffice.lib.oAuth.builder.api;

/** The server API the RPC channel talks to: only its base address is kept. */
public class VT_Api {
    private static String baseUrl = "";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
