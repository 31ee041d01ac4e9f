/*
 * Cancel handler with an empty body, so cancelling the dialog it is attached to changes no state
 * in the activity.
 */
package com.jalrolix.voffice.document.detail;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
    final DocumentDetailActivity activity;

    EmptyCancelListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
