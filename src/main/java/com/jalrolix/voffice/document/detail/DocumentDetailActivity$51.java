/*
 * Click handler that acts only while isDownloading2 is true. It then closes the dialog, clears
 * isFirstLoad2 and reloads the document detail with the activity's current documentId,
 * documentCode and currentFileName. While the flag is false, a tap leaves the dialog open and
 * changes nothing.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DocumentDetailActivity$51 implements View.OnClickListener {
    final DocumentDetailActivity detailActivity;
    final Dialog dialog;

    DocumentDetailActivity$51(DocumentDetailActivity activity, Dialog dialog) {
        this.detailActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.detailActivity.isDownloading2) {
            this.dialog.dismiss();
            this.detailActivity.isFirstLoad2 = false;
            this.detailActivity.loadDocumentDetail(this.detailActivity.documentId, this.detailActivity.documentCode, this.detailActivity.currentFileName);
        }
    }
}
