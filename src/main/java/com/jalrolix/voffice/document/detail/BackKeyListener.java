/*
 * Dialog key handler that closes the dialog on the back key.
 */
package com.jalrolix.voffice.document.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final DocumentDetailActivity activity;

    BackKeyListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        // Returning true for every key code marks each key event as handled, not only back, so no
        // key reaches the dialog's default handling.
        return true;
    }
}
