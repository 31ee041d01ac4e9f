/*
 * Click handler that dismisses the dialog passed to its constructor and does nothing else; no
 * fragment state is changed.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final Dialog dialog;

    DialogCloseClickListener(PdfSignFragment pdfViewer, Dialog dialog) {
        this.pdfViewer = pdfViewer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
