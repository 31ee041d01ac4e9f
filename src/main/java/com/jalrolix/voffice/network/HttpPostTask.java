/*
 * Posts one service call to the server on a background thread and hands the status code and body
 * back to the ServerRequest that created it. doInBackground runs sendRequest, which builds the
 * form fields, adds the sent and received byte counts to a per-network daily preference, posts the
 * form, and stores responseCode and responseBody. For the login and lock-check services the
 * parameters are encrypted with the stored AES key pair, which is itself wrapped with the RSA
 * public key; other services are encrypted only when a session AES key is already held.
 * onPostExecute then runs deliverResult on the main thread, which passes both fields to
 * ServerRequest.handleResponse, and the task reads and writes shared static state in GlobalInfo
 * and ServerRequest.sessionCookie.
 */
package com.jalrolix.voffice.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class HttpPostTask extends AsyncTask<Void, Void, Void>{
    final ServerRequest owner;
    final Map params;
    final ConnectServiceListener listener;
    final String serviceName;
    /**
     * These defaults reach the owner when the request fails or is skipped: -1 and an empty body,
     * which ServerRequest cannot parse as JSON and so reports as code 0 with empty data.
     */
    int responseCode = -1;
    String responseBody = "";

    HttpPostTask(ServerRequest serverRequest, ConnectServiceListener connectServiceListener, Map params, String serviceUrl) {
        this.owner = serverRequest;
        this.listener = connectServiceListener;
        this.params = params;
        this.serviceName = serviceUrl;
    }

    /**
     * The session's AES key pair wrapped with the server's RSA public key, as the login and the
     * lock check post it; empty when the public key can't be read.
     */
    private static String wrapAesKeyPair() throws InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Only an IOException from reading the key is caught here; cipher exceptions propagate to
        // the caller's catch blocks, which skip the rest of that try and leave both
        // encryptedAesKey and encryptedData empty.
        try {
            // Encrypt AES key using RSA public key
            PublicKey publicKey = RsaCipher.loadPublicKey(FunctionCommon.decodeBase64(GlobalInfo.rsaPublicKey));
            byte[] encryptedBytes = RsaCipher.encrypt(GlobalInfo.aesKeyPair, publicKey);
            return FunctionCommon.encodeBase64(encryptedBytes);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    protected Void sendRequest(Void ... args) {
        // Copies this request's listener into the owner when the task runs, because parseResponse
        // calls the owner's listener field, not the task's.
        owner.listener = listener;

        //lay cac tham so truyen len server
        try {
            // Reset first so that any failure further down still reports -1 and an empty body.
            responseCode = -1;
            responseBody = "";

            // LinkedHashMap keeps insertion order, so the form fields are posted in the order they
            // are put below.
            Map<String, String> postData = new LinkedHashMap<String, String>();

            String encryptedData = "";
            if (owner.serviceName.equals("Authenticate.checkLockAccountSSO")) {
                String encryptedAesKey = "";
                try {
                    encryptedAesKey = wrapAesKeyPair();
                    // Joins the platform name, OS version, a fixed app label and the app version
                    // with single spaces.
                    String deviceName = "Android"
                            + " " + FunctionCommon.getOsVersion()
                            + " " + "VOffice" + " " + FunctionCommon.getAppVersion(owner.activity);
                    // params is changed in place, so the caller's own map gains the deviceName
                    // entry before it is serialized.
                    if (params != null) {
                        params.put("deviceName", deviceName);
                    }
                    String srcString = GlobalInfo.aesKeyPair;
                    // The stored pair holds the key and the IV joined by a fixed separator; index
                    // 0 is passed as the key and index 1 as the IV.
                    String[] keyString = srcString.split("VIAESKEYSPACE");
                    encryptedData = (new RequestEncryptor()).encrypt(
                            StringCodec.toJsonString(params), keyString[0], keyString[1]);
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                }
                // These fields are added even when wrapping or encryption failed; the empty-data
                // check further down then drops the request.
                postData.put("isSecurity", "1");
                postData.put("publicRsaKey", GlobalInfo.rsaPublicKey);
                postData.put("aesKey", encryptedAesKey);
            } else if (owner.serviceName.equals("Authenticate.login")) {
                String encryptedAesKey = "";
                try {
                    encryptedAesKey = wrapAesKeyPair();
                    String deviceName = "Android"
                            + " " + FunctionCommon.getOsVersion()
                            + " " + "VOffice" + " " + FunctionCommon.getAppVersion(owner.activity);
                    if (params != null) {
                        params.put("deviceName", deviceName);
                    }
                    String srcString = GlobalInfo.aesKeyPair;
                    String[] keyString = srcString.split("VIAESKEYSPACE");
                    // Only a pair with both halves is saved as the session key and IV, which every
                    // later request outside the two authentication services uses to encrypt and
                    // decrypt.
                    if (keyString.length > 1) {
                        GlobalInfo.aesKey = keyString[0];
                        GlobalInfo.aesIv = keyString[1];
                        encryptedData = (new RequestEncryptor()).encrypt(
                                StringCodec.toJsonString(params), keyString[0], keyString[1]);
                    }
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                }
                postData.put("isSecurity", "1");
                postData.put("publicRsaKey", GlobalInfo.rsaPublicKey);
                // Login is not sent when either the wrapped key or the encrypted payload is
                // missing; the owner still gets its callback with -1 and an empty body.
                if (encryptedAesKey.length() == 0 || encryptedData.length() == 0) {
                    return null;
                }
                postData.put("aesKey", encryptedAesKey);
                postData.put("isIos", "1");
            } else {
                // Encrypt data if AES key exists
                if (GlobalInfo.aesKey != null && GlobalInfo.aesKey.length() > 0) {
                    try {
                        String deviceName = "Android"
                                + " " + FunctionCommon.getOsVersion()
                                + " " + "VOffice" + " " + FunctionCommon.getAppVersion(owner.activity);
                        if (params != null) {
                            // Only this branch appends the device model, giving the three-part
                            // device name followed by " - " and the model.
                            params.put("deviceName", deviceName + " - " + Build.MODEL);
                        }
                        encryptedData = (new RequestEncryptor()).encrypt(
                                StringCodec.toJsonString(params), GlobalInfo.aesKey, GlobalInfo.aesIv);
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    }
                    postData.put("isSecurity", "1");
                } else {
                    encryptedData = StringCodec.toJsonString(params);
                }
            }

            // Any request marked as encrypted whose payload came out empty is dropped here rather
            // than sent.
            if (postData.containsKey("isSecurity") && encryptedData.length() == 0) {
                return null;
            }
            postData.put("data", encryptedData);
            // Count request bytes sent on network
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DATE);
            // Calendar.MONTH is zero-based, so 1 is added; for day 5 of the third month the
            // preference key is the network name + "5/3/" + the year.
            int month = calendar.get(Calendar.MONTH) + 1;
            String sentBytes = Utils.getStringPrefOrZero(Utils.getNetworkName((Context) owner.activity) + date + "/" + month + "/" + calendar.get(Calendar.YEAR));
            try {
                // Adds the byte length of the map's toString form to the stored daily total; a
                // stored value that fails to parse is only logged and the total is left unchanged.
                Utils.putPref(Utils.getNetworkName(
                        (Context) owner.activity) + date
                        + "/" + month + "/" + calendar.get(Calendar.YEAR),
                        "" + ((long) postData.toString().getBytes().length + Long.valueOf(sentBytes)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dots in the service name become slashes, so "Authenticate.login" is posted to the
            // selected base URL followed by "Authenticate/login".
            URL realUrl = new URL(ServerPath.selectedServiceUrl
                    + serviceName.replace(".", "/"));
            StringBuilder postContent = new StringBuilder();
            // Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded
            // as UTF-8 and the pairs are joined with '&'.
            for (Map.Entry<String, String> e : postData.entrySet()) {
                if (postContent.length() != 0) {
                    postContent.append('&');
                }
                postContent.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                postContent.append('=');
                postContent.append(URLEncoder.encode(String.valueOf(e
                        .getValue()), "UTF-8"));
            }
            byte[] postDataBytes = postContent.toString().getBytes(
                    "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) realUrl
                    .openConnection();
            // Only the connect timeout comes from the owner, 30000 ms unless setTimeout changed
            // it.
            conn.setConnectTimeout(owner.timeout);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(postDataBytes.length));
            // The session id header and the cookie captured from an earlier response are each sent
            // only when non-empty.
            if (GlobalInfo.sessionId != null && GlobalInfo.sessionId.length() > 0) {
                conn.setRequestProperty("session_id", GlobalInfo.sessionId);
            }
            if (ServerRequest.sessionCookie != null && ServerRequest.sessionCookie.length() > 0) {
                conn.setRequestProperty("Cookie", ServerRequest.sessionCookie);
            }
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            try {
                os.write(postDataBytes);
            } finally {
                os.close();
            }

            try {
            responseCode = conn.getResponseCode();
            // Only status 200 reads the body; any other code leaves responseBody empty. Lines are
            // concatenated without their line breaks.
            if (responseCode == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer outputText = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    outputText.append(inputLine);
                }
                in.close();
                conn.disconnect();
                responseBody = outputText.toString();
            }
            // The first Set-Cookie header seen is kept for all later requests, trimmed to the part
            // before the first ';'; once set it is not replaced here.
            if (ServerRequest.sessionCookie == null) {
                try {
                    String cookieString = conn.getHeaderField("Set-Cookie");
                    if (cookieString != null) {
                        ServerRequest.sessionCookie = cookieString.split(";")[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            } finally {
                // Runs even if reading the status or the body throws, so the connection is
                // released on every path past the write.
                conn.disconnect();
            }

            // calculate length of responseBody and update
            String receivedBytes = Utils.getStringPrefOrZero(Utils.getNetworkName((Context) owner.activity)
                    + date + "/" + month + "/" + calendar.get(Calendar.YEAR));
            // Adds the response body's byte length to the same daily key used for the sent bytes,
            // so both directions share one total.
            try {
                Utils.putPref(Utils.getNetworkName((Context) owner.activity)
                                + date + "/" + month + "/" + calendar.get(Calendar.YEAR),
                        ""
                                + ((long) responseBody.getBytes().length + Long
                                .valueOf(receivedBytes)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread from onPostExecute; the status code is passed on, but the owner's
     * handler parses only the body.
     */
    protected void deliverResult(Void result) {
        super.onPostExecute(result);
        owner.handleResponse(responseCode, responseBody);
    }

    @Override
    protected Void doInBackground(Void... args) {
        return sendRequest(args);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }
}
