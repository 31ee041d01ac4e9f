/*
 * Click handler that closes the fragment's note dialog; the PdfSignFragment is held only to reach
 * its noteDialog field.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class PdfBdDialogClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfBdDialogClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.noteDialog.dismiss();
    }
}
