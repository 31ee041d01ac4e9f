/*
 * Dismiss listener that clears the fragment's isRejectSent flag and restores the window through
 * Utils, so PasswordInputOkListener accepts a click again.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class OnDismissResetListener implements android.content.DialogInterface.OnDismissListener {
    final PdfSignFragment pdfViewer;

    OnDismissResetListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        pdfViewer.isRejectSent = false;
        Utils.restoreWindow(pdfViewer.activity);
    }
}
