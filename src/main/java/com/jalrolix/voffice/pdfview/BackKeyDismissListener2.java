/*
 * Key listener for the loading dialog: a back press dismisses the fragment's loadingDialog, and
 * because it returns true for every key, no key reaches the dialog's own handling.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener2 implements android.content.DialogInterface.OnKeyListener {
    final PdfSignFragment pdfViewer;

    BackKeyDismissListener2(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pdfViewer.loadingDialog.dismiss();
        }
        return true;
    }
}
