/*
 * Cancel listener whose onCancel body is empty, so cancelling its dialog changes no activity
 * state.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;

class DocumentRejectDetailActivity$31 implements DialogInterface.OnCancelListener {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$31(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
