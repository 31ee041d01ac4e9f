/*
 * Key listener that dismisses the dialog it receives on KEYCODE_BACK and returns true for every
 * key, so that dialog gets no default key handling.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DocumentRejectDetailActivity$36 implements DialogInterface.OnKeyListener {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$36(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return true;
    }
}
