/*
 * Cancel handler: stops the progress indicator, calls onCancel on each WorkRequest sign listener
 * that is set, then dismisses the dialog.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;

class WorkCancelClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final Dialog dialog;

    WorkCancelClickListener(PdfSignFragment pdfViewer, Dialog dialog) {
        this.pdfViewer = pdfViewer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Utils.stopProgress(pdfViewer.activity);
        // Each listener is checked for null separately, so either one may be absent without
        // stopping the other.
        if (WorkRequest.signFileListener != null) {
            WorkRequest.signFileListener.onCancel();
        }
        if (WorkRequest.signFileListenerSecondary != null) {
            WorkRequest.signFileListenerSecondary.onCancel();
        }
        dialog.dismiss();
    }
}
