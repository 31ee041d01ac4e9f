/*
 * Handles both halves of the RPC exchange with the server. buildRpcRequest turns a method name and
 * a parameter object into a POST HTTPRequest with a JSON body. checkSessionTimeout reads a reply
 * and decides whether the session has ended. The JSON text travels in the url field of both the
 * request and the response, while the endpoint goes in the query string. When a reply means the
 * session ended, the current activity is finished and the login screen is started, guarded by the
 * static LoginActivity2.loginScreenActive flag, which this code sets to true.
 */
package com.jalrolix.voffice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPRequest;
import com.jalrolix.voffice.lib.oAuth.builder.api.VT_Api;
import com.jalrolix.voffice.obj.ActionEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    /**
     * Returns true when the reply means the session ended, false otherwise. The defaults of 1 and
     * 0 mean that a reply without these fields, or one that fails to parse, counts as still valid.
     * Example: {"result":{"response":{"session_time_out":0}}} gives true, and
     * {"result":{"response":{"errCode":840}}} also gives true because session_time_out stays 1 but
     * errCode matches.
     */
    public static boolean checkSessionTimeout(HTTPMessage response, Context context) {
        int sessionTimeOut = 1;
        int errCode = 0;

        try {
            if (response.getUrl() != null && response.getUrl().length() > 0) {
                // Parsing stops at the first exception. If result or response is missing, or
                // session_time_out can't be read as an int, errCode is never read and keeps 0.
                JSONObject jsonResponse = new JSONObject(response.getUrl());
                JSONObject bodyObject = jsonResponse.getJSONObject("result");
                bodyObject = bodyObject.getJSONObject("response");

                if (bodyObject.has("session_time_out") && bodyObject.get("session_time_out") != null) {
                    sessionTimeOut = bodyObject.getInt("session_time_out");
                }

                if (bodyObject.has("errCode")) {
                    errCode = bodyObject.getInt("errCode");

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Session still valid unless it timed out, errCode 840 came back, or an empty reply arrived while online
        if (sessionTimeOut > 0
                && errCode != 840
                && (response.getUrl() == null
                || response.getUrl().length() != 0
                || !Utils.isNetworkAvailable(context))) {
            return false;
        }

        if (!LoginActivity2.loginScreenActive) {
            // The context must be an Activity, because it is cast here so it can be finished after
            // the login screen starts.
            Activity activity = (Activity) context;
            Utils.setLoginState(activity, false);

            LoginActivity2.loginScreenActive = true;
            Intent intent = new Intent(context, LoginActivity2.class);
            // NEW_TASK together with CLEAR_TASK replaces the existing back stack, so pressing back
            // on the login screen can't return to the expired screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(GlobalInfo.ACTION_LOGIN, -1);
            context.startActivity(intent);
            activity.finish();
        }
        // True is returned even when the login screen was already active and nothing was started.
        return true;
    }


    public HTTPRequest buildRpcRequest(String method, JSONObject params, ActionEvent logObject, Context context, String requestUrl, HTTPListenner listener) throws JSONException {
        String rpcUrl = ServerPath.rpcUrl;

        String url = requestUrl + "rpc";
        if (requestUrl.trim().length() > 0) {
            rpcUrl = url;
        }
        VT_Api.setBaseUrl(requestUrl);
        long timeStart = System.currentTimeMillis();
        // Stored in the shared static ClassVarCommon.savedValue; each call overwrites the value
        // left by the previous one.
        ClassVarCommon.savedValue = timeStart;

        StringBuffer message = new StringBuffer();
        HTTPRequest request = new HTTPRequest();

        // building jsonraw
        JSONObject jsonraw = new JSONObject();
        jsonraw.put("method", method);
        String sysInfo = "Android " + FunctionCommon.getOsVersion() + " VOffice " + FunctionCommon.getAppVersion(context);

        // The caller's params object is changed in place. tempTime holds the first 15 characters
        // of the current timestamp string with underscores removed, and deviceName holds "Android
        // <os version> VOffice <app version>".
        params.put("tempTime", DateConvert.getCurDateTimeStamp().substring(0, 15).replace("_", ""));
        params.put("deviceName", sysInfo);

        jsonraw.put("params", params);

        message.append(jsonraw.toString());

        logObject.setActionName(method);
        logObject.setActionData(DateConvert.getCurDateTimeStamp());
        // The action note records the body size in bytes in the platform default charset, which
        // can differ from the character count.
        logObject.setActionNote(String.valueOf(jsonraw.toString().getBytes().length));

        request.setQueryString(rpcUrl);
        request.setCode(logObject.actionType);
        request.setContentType("application/json");
        request.setMethod("POST");
        // The JSON body goes in the url field and the endpoint in the query string;
        // checkSessionTimeout reads replies from the same url field.
        request.setUrl(message.toString());
        request.setListener(listener);
        request.setTag(logObject);
        return request;

    }
}
