/*
 * Clears activity.isLoadingUserInGroup whenever its dialog is dismissed, which also covers a
 * cancel, since Android dismisses a cancelled dialog.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;

class DocumentRejectDetailActivity$27 implements DialogInterface.OnDismissListener {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$27(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.isLoadingUserInGroup = false;
    }
}
