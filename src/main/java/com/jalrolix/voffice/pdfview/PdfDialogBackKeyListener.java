/*
 * Key handler for a dialog that dismisses the dialog when the back key arrives.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PdfDialogBackKeyListener implements DialogInterface.OnKeyListener {
    final PdfSignFragment controller;

    PdfDialogBackKeyListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        // Returning true for every key, not just back, marks each key event as consumed by this
        // handler.
        return true;
    }
}
