/*
 * Click handler that dismisses the given dialog and then calls the fragment's resetFileComments,
 * so the reset runs only after the dialog is closed.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

class PdfDialogCloseAndNotifyClickListener implements View.OnClickListener {
    final PdfSignFragment controller;
    final Dialog dialog;

    PdfDialogCloseAndNotifyClickListener(PdfSignFragment controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        controller.resetFileComments();
    }
}
