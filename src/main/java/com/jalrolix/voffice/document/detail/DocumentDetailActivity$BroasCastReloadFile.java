/*
 * Broadcast receiver that reads the "indexFile" extra, which falls back to -1 when absent. It asks
 * the activity to show the reset confirmation for that index only when the index is zero or more.
 */
package com.jalrolix.voffice.document.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DocumentDetailActivity$BroasCastReloadFile extends BroadcastReceiver {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$BroasCastReloadFile(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int index = intent.getIntExtra("indexFile", -1);
        if (index >= 0) {
            this.detailActivity.showResetConfirm(index);
        }
    }
}
