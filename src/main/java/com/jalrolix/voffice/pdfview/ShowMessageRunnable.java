/*
 * Runnable that shows the generic error message (code -1, empty text) on the activity; unlike the
 * similar runnables, it leaves the loading indicator as it is.
 */
package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.FunctionCommon;

class ShowMessageRunnable implements Runnable {
    final PdfSignFragment pdfViewer;

    ShowMessageRunnable(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void run() {
        FunctionCommon.showErrorMessage(-1, "", pdfViewer.activity);
    }
}
