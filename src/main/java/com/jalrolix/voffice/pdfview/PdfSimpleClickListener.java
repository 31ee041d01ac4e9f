/*
 * Click handler that only asks the fragment to show its reset-file dialog, with no checks of its
 * own.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class PdfSimpleClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfSimpleClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.showResetFileDialog();
    }
}
