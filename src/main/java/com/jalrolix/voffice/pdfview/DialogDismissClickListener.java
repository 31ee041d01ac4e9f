/*
 * Click handler that only dismisses the dialog given at construction, leaving all fragment state
 * unchanged on every tap.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final Dialog dialog;

    DialogDismissClickListener(PdfSignFragment pdfViewer, Dialog dialog) {
        this.pdfViewer = pdfViewer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
