/*
 * When the dialog it is attached to is cancelled, clears activity.isLoadingUserInGroup so the flag
 * no longer reads true.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;

class DocumentRejectDetailActivity$26 implements DialogInterface.OnCancelListener {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$26(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.isLoadingUserInGroup = false;
    }
}
