/*
 * Runs one HTTPRequest off the main thread with HttpURLConnection and reports back on the main
 * thread through the request's HTTPListenner. doInBackground fills an HTTPResponse and sets
 * succeeded only after a 200 body has been read in full; onPostExecute chooses onMessage or
 * onResponse from that flag.
 */
package com.jalrolix.voffice.lib.network.http;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one HTTPRequest of the JSON-RPC channel: to its query string, with its method, content type
 * and data (HTTPRequest.fillDataCommon), the session id in the "session_id" header. A 200 reply is
 * read into an HTTPResponse (text in its url slot) and handed to the listener's onMessage; anything
 * else goes to onResponse with the result code set (-1 offline or no answer, else the HTTP status).
 */
public class HttpAsyncTask extends AsyncTask<Void, Void, HTTPResponse> {
    private final HTTPRequest request;
    private final int timeout;
    private final Context context;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    private boolean succeeded;

    public HttpAsyncTask(HTTPRequest request, int timeout, Context context) {
        this.request = request;
        this.timeout = timeout;
        this.context = context;
    }

    @Override
    protected HTTPResponse doInBackground(Void... params) {
        HTTPResponse response = new HTTPResponse(request);
        // A null context skips the offline check and tries the connection anyway.
        if (context != null && !Utils.isNetworkAvailable(context)) {
            response.setResultCode(-1);
            return response;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getQueryString()).openConnection();
            connection.setConnectTimeout(timeout);
            // The same timeout, in milliseconds, bounds connecting and each read.
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(request.getMethod());
            if (request.getContentType() != null) {
                connection.setRequestProperty("Content-Type", request.getContentType());
            }
            // The session header is sent only once a non-empty session id exists.
            if (GlobalInfo.sessionId != null && GlobalInfo.sessionId.length() > 0) {
                connection.setRequestProperty(GlobalInfo.authHeaderName, GlobalInfo.sessionId);
            }
            if (HTTPRequest.METHOD_POST.equals(request.getMethod())) {
                DataSupplier.DataCommon data = new DataSupplier.DataCommon();
                request.fillDataCommon(data);
                connection.setDoOutput(true);
                // Fixed-length mode sends data.length as the Content-Length, so fillDataCommon
                // must set length to the number of bytes it supplies.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                if (data.data != null) {
                    out.write(data.data, 0, data.length);
                }
                out.close();
            }
            int status = connection.getResponseCode();
            response.setResultCode(status);
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                response.readStream(in);
                succeeded = true;
            }
        } catch (IOException e) {
            // Also covers a read failure after a 200: the code becomes -1 and succeeded stays
            // false, so the listener gets onResponse.
            response.setResultCode(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(HTTPResponse response) {
        HTTPListenner listener = request.getListener();
        // With no listener, the response is dropped.
        if (listener == null) {
            return;
        }
        if (succeeded) {
            try {
                listener.onMessage(response);
            } catch (Exception e) {
                // If onMessage throws, the same response goes to onResponse with result code 201.
                response.setResultCode(201);
                listener.onResponse(response);
            }
        } else {
            listener.onResponse(response);
        }
    }
}
