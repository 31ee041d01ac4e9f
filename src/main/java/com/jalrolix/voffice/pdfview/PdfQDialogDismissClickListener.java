/*
 * Click handler that closes the fragment's send-document dialog through its sendDocDialog field
 * and changes nothing else.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class PdfQDialogDismissClickListener implements View.OnClickListener {
    final PdfSignFragment controller;
    PdfQDialogDismissClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.sendDocDialog.dismiss();
    }
}
