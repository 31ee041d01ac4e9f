/*
 * Runnable that shows the generic error message (code -1, empty text) on the activity, then hides
 * the fragment's loading indicator.
 */
package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.FunctionCommon;

class RedrawRunnable implements Runnable {
    final PdfSignFragment pdfViewer;

    RedrawRunnable(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void run() {
        FunctionCommon.showErrorMessage(-1, "", pdfViewer.activity);
        pdfViewer.dismissLoading();
    }
}
