/*
 * Click handler that closes the fragment's note list dialog, reached through the noteListDialog
 * field of the held PdfSignFragment.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class PdfBeDialogClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfBeDialogClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.noteListDialog.dismiss();
    }
}
