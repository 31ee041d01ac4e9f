/*
 * Key listener that consumes every key on its dialog by returning true; only KEYCODE_BACK acts,
 * dismissing activity.loadingDialog rather than the dialog passed in.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DocumentRejectDetailActivity$32 implements DialogInterface.OnKeyListener {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$32(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.loadingDialog.dismiss();
        }
        return true;
    }
}
