/*
 * Broadcast receiver that finishes the viewer activity, but only when a sign file is loaded and
 * its id matches the activity's signId, compared ignoring case.
 */
package com.jalrolix.voffice.pdfview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PdfFinishReceiver extends BroadcastReceiver {
    final ViewPDFActivity activity;

    PdfFinishReceiver(ViewPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.signFile != null && activity.signId.equalsIgnoreCase(activity.signFile.getId())) {
            activity.finish();
        }
    }
}
