/*
 * Click handler that only dismisses the dialog passed to its constructor, without touching any
 * state of the fragment it also holds.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

class PdfDialogCloseClickListener implements View.OnClickListener {
    final PdfSignFragment controller;
    final Dialog dialog;

    PdfDialogCloseClickListener(PdfSignFragment controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
