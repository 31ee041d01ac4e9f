/*
 * Cancel listener whose onCancel does nothing, so cancelling the dialog it is attached to triggers
 * no extra fragment action.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

class EmptyCancelListener2 implements android.content.DialogInterface.OnCancelListener {
    final PdfSignFragment pdfViewer;

    EmptyCancelListener2(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Empty
    }
}
