/*
 * Keeps a single DownloadListener, set through setListener, and maps each broadcast to one of its
 * two calls.
 */
package com.jalrolix.voffice.downloadbackground;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** On each connectivity change: resumes the background download when connected, pauses it otherwise. */
public class NetworkStateReceiver extends BroadcastReceiver {
    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener is called are dropped.
        if (listener == null) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected and pauses.
        if (network != null && network.isConnected()) {
            listener.startOrResumeDownload();
        } else {
            listener.pauseDownload();
        }
    }
}
