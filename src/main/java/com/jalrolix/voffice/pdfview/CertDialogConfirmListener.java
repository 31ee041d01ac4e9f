/*
 * Confirm handler for a certificate dialog. It dismisses the dialog and, only when the static
 * signFile path exists in the app files, deletes filePath, finishes the activity and calls
 * onFinish on each WorkRequest sign listener that is set.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;

class CertDialogConfirmListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final Dialog dialog;

    CertDialogConfirmListener(PdfSignFragment pdfViewer, Dialog dialog) {
        this.pdfViewer = pdfViewer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // If the signed file is missing, the dialog just closes and the activity stays open with
        // no listener notified.
        if (Utils.fileExistsInFiles(PdfSignFragment.signFile.getFilePath())) {
            Utils.deleteFile(PdfSignFragment.filePath);
            pdfViewer.activity.finish();
            if (WorkRequest.signFileListener != null) {
                WorkRequest.signFileListener.onFinish();
            }

            if (WorkRequest.signFileListenerSecondary != null) {
                WorkRequest.signFileListenerSecondary.onFinish();
            }
        }
    }
}
