/*
 * Runnable that shows an error message through FunctionCommon with code -1 and an empty text, then
 * closes the progress dialog.
 */
package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.FunctionCommon;

class PdfFileOpenRunnable implements Runnable {
    final PdfSignFragment controller;

    PdfFileOpenRunnable(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        FunctionCommon.showErrorMessage(-1, "", controller.activity);
        FunctionCommon.dismissProgressDialog();
    }
}
