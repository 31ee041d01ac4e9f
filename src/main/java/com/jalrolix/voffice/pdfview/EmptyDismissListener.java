/*
 * Dismiss listener with an empty body, so closing the dialog it is attached to changes no fragment
 * or window state.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

class EmptyDismissListener implements android.content.DialogInterface.OnDismissListener {
    final PdfSignFragment pdfViewer;

    EmptyDismissListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Empty
    }
}
