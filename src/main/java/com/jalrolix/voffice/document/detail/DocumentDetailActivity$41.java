/*
 * Key listener that dismisses its dialog when the back key arrives and returns true for every key,
 * so no key event, back or otherwise, reaches the dialog's own handling.
 */
package com.jalrolix.voffice.document.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DocumentDetailActivity$41 implements DialogInterface.OnKeyListener {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$41(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return true;
    }
}
