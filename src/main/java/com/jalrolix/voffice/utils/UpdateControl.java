/*
 * Independent static helpers with no shared state. They locate the app data folder, fetch a URL's
 * text, test whether a URL answers, pick out a regex match, copy a stream to a file, delete a
 * folder tree, read the device id and clear WebView cookies.
 */
package com.jalrolix.voffice.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateControl {

    /**
     * Returns a path ending in '/'. If the package info can't be read, it falls back to the
     * internal files folder.
     */
    public static String getAppDataPath(Context context) {

        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir + "/";
        } catch (Exception ex) {
            return context.getFilesDir().getAbsolutePath() + "/";

        }
    }

    /**
     * Returns the body as text with a '\n' after every line, so even a one-line reply ends with a
     * newline. Any failure returns "", so callers can't tell an error from an empty body.
     */
    public static String fetchUrlContent(String url) {
        try {

            java.net.URL uri = new java.net.URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) uri
                    .openConnection();
            urlConnection.setDoOutput(true);

            urlConnection.setChunkedStreamingMode(0);
            InputStream in = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in, "utf-8"));
            StringBuilder loginHtmlResponse = new StringBuilder();
            String rawline;
            while ((rawline = bufferedReader.readLine()) != null) {
                loginHtmlResponse.append(rawline + "\n");
            }
            in.close();
            return loginHtmlResponse.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the whole text of the first match, or "" when there is none. Example: pattern "\\d+"
     * on "v12.3" gives "12". The pattern is compiled again on every call.
     */
    public static String firstRegexMatch(String pattern, String text) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        if (m.find())
            return m.group(0);
        else
            return "";
    }

    /**
     * Children are removed first because a directory must be empty before delete can succeed; the
     * results of delete are not checked.
     */
    public static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (File child : f.listFiles()) {
                deleteRecursively(child);
            }
        }
        f.delete();
    }


    /**
     * Overwrites fileName with everything read from in, in 1 KB chunks. Both streams are closed
     * here whatever happens, and the nested finally still closes out if closing in throws.
     */
    public static void copyStreamToFile(InputStream in, String fileName)
            throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(fileName));
            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }


    /**
     * Returns false without sending any request when there is no connected network. Otherwise only
     * a 200 answer counts as reachable; any other code gives false. Connection errors and the
     * 6-second timeouts throw IOException to the caller.
     */
    public static boolean isUrlReachable(String url, Activity context) throws IOException {
        boolean value = false;
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setRequestProperty("Connection", "close");
            httpConn.setConnectTimeout(6000);
            httpConn.setReadTimeout(6000);
            try {
                httpConn.connect();
                return (httpConn.getResponseCode() == 200);
            } finally {
                httpConn.disconnect();
            }
        }
        return value;
    }

    public static String getDeviceImei(Context context) {
        return ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static void clearCookies(Context context) {
        // Creates the sync manager instance before CookieManager is used, as older Android
        // releases require.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
