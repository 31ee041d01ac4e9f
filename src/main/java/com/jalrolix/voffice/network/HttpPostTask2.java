/*
 * Background task that sends one form-encoded POST to the selected service URL and hands the
 * status code and body to ServerRequest on the UI thread. The request body carries the params as
 * JSON under "data". When a global AES key is set, that JSON is encrypted and isSecurity is added.
 * Request and response byte counts are added to a per-network daily counter, and the first
 * Set-Cookie value is kept for later calls. onPostExecute passes responseCode and responseBody to
 * server.handleResponse, even when the request was skipped or failed.
 */
package com.jalrolix.voffice.network;

import android.os.AsyncTask;

import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class HttpPostTask2 extends AsyncTask<Void, Void, Void> {

    final ServerRequest server;
    final ConnectServiceListener listener;
    final Map params;
    final String path;
    /**
     * Reset at the start of each sendRequest; if no response is received, -1 and an empty body are
     * what reach handleResponse.
     */
    int responseCode = -1;
    String responseBody = "";

    HttpPostTask2(ServerRequest server, ConnectServiceListener listener, Map params, String path) {
        this.server = server;
        this.listener = listener;
        this.params = params;
        this.path = path;
    }

    protected Void sendRequest(Void... nothing){

        // Set before any early return, so the ServerRequest always holds this task's listener when
        // handleResponse runs.
        this.server.listener = this.listener;

        HttpURLConnection connection = null;
        try {
            responseCode = -1;

            responseBody = "";

            // Insertion order is kept, so isSecurity, when present, is encoded ahead of data in
            // the form body.
            Map<String, Object> data_request = new LinkedHashMap();

            String cypher_data = "";

            // With a cipher key set, deviceName is added and the JSON is encrypted. If encryption
            // throws, nothing is sent.
            if (GlobalInfo.aesKey != null) {

                try {

                    String deviceName = "Android " + FunctionCommon.getOsVersion() + " VOffice " + FunctionCommon.getAppVersion(server.activity);

                    if (params != null) {
                        // deviceName goes into the caller's params map itself, so it is still in
                        // that map after the request.
                        params.put("deviceName", deviceName);
                    }

                    RequestEncryptor request = new RequestEncryptor();
                    String plain = StringCodec.toJsonString(params);
                    cypher_data = request.encrypt(plain, GlobalInfo.aesKey, GlobalInfo.aesIv);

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

                // cypher_data starts empty, so a caught crypto exception leads to this early
                // return, and handleResponse later gets -1 and "".
                if (cypher_data == null || cypher_data.length() == 0) {
                    return null;
                }

                data_request.put("isSecurity", "1");
            }
            else {
                // Without a key, the plain JSON is sent and isSecurity is left out of the body.
                cypher_data = StringCodec.toJsonString(params);
            }

            data_request.put("data", cypher_data);

            Calendar calendar = Calendar.getInstance();

            // Counts the bytes of the map's toString() in the default charset, not the encoded
            // body. The counter key is the network name plus day, month and year, e.g. 5 March 2025
            // gives suffix "5/3/2025".
            long currentRequestClize = data_request.toString().getBytes().length;
            // Calendar.MONTH counts from 0, hence the +1 to get the calendar month.
            int monthOfYear = calendar.get(Calendar.MONTH) + 1;
            String totalStr = Utils.getStringPrefOrZero(Utils.getNetworkName(server.activity) + calendar.get(Calendar.DAY_OF_MONTH) + "/" + monthOfYear + "/" + calendar.get(Calendar.YEAR));
            try {
                // If the stored counter is not a number, Long.valueOf throws, and the catch leaves
                // the counter as it was.
                long totalValue = currentRequestClize + Long.valueOf(totalStr);
                Utils.putPref(Utils.getNetworkName(server.activity) + calendar.get(Calendar.DAY_OF_MONTH) + "/" + monthOfYear + "/" + calendar.get(Calendar.YEAR), totalValue + "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Dots in the path become slashes, so "a.b" is appended to the service URL as "a/b".
            String FULL_URL = ServerPath.selectedServiceUrl + path.replace(".", "/");

            // Create connection
            URL url = new URL(FULL_URL);
            StringBuilder postData = new StringBuilder();
            // Each key and value is URL-encoded in UTF-8 and pairs are joined with '&'; for
            // example data={"x":1} becomes data=%7B%22x%22%3A1%7D.
            for (Map.Entry<String, Object> param : data_request.entrySet()) {
                if (postData.length() != 0) {
                    postData.append('&');
                }
                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append('=');
                postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            byte[] postDataBytes = postData.toString().getBytes("UTF-8");


            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // The length comes from the same UTF-8 bytes that are written to the output stream, so
            // the header matches the body.
            connection.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
            connection.setRequestProperty("session_id", GlobalInfo.sessionId);

            if (ServerRequest.sessionCookie != null && ServerRequest.sessionCookie.length() > 0) {
                connection.setRequestProperty("Cookie", ServerRequest.sessionCookie);
            }

            //timeout
            connection.setConnectTimeout(this.server.timeout);

            connection.setDoOutput(true);
            connection.getOutputStream().write(postDataBytes);
            // getResponseCode sends the request and waits for the status. Only a 200 has its body
            // read; the lines are joined without their line breaks.
            responseCode = connection.getResponseCode();

            //response body
            if (responseCode == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                connection.disconnect();
                responseBody = response.toString();

            }

            // A cookie is captured only when none is stored yet, keeping the text before the first
            // ';', so "sid=abc; Path=/" gives "sid=abc".
            if (ServerRequest.sessionCookie == null) {
                String cookie = connection.getHeaderField("Set-Cookie");
                if (cookie != null) {
                    try {
                        ServerRequest.sessionCookie = cookie.split(";")[0];
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // The same calendar as the request is used, so the response size is added under the
            // key of the day the request started.
            String totalContentSize = Utils.getStringPrefOrZero(Utils.getNetworkName(server.activity) + calendar.get(Calendar.DAY_OF_MONTH) + "/" + monthOfYear + "/" + calendar.get(Calendar.YEAR));
            try {
                long totalContent = responseBody.getBytes().length + Long.valueOf(totalContentSize);
                Utils.putPref(Utils.getNetworkName(server.activity) + calendar.get(Calendar.DAY_OF_MONTH) + "/" + monthOfYear + "/" + calendar.get(Calendar.YEAR), totalContent + "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Called from onPostExecute on the UI thread, after the background work; it forwards the
     * stored code and body to server.handleResponse.
     */
    protected void deliverResult(Void result) {

        super.onPostExecute(result);
        server.handleResponse(responseCode, responseBody);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }
}
