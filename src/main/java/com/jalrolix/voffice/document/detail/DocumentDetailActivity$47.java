/*
 * Runnable that shows the shared error message for code -1 with an empty text against the
 * activity, then dismisses the common progress dialog.
 */
package com.jalrolix.voffice.document.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

class DocumentDetailActivity$47 implements Runnable {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$47(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void run() {
        FunctionCommon.showErrorMessage(-1, "", this.detailActivity.activity);
        FunctionCommon.dismissProgressDialog();
    }
}
