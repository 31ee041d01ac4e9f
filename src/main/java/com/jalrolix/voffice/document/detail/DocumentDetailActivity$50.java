/*
 * Click handler that finishes the activity, dismisses its dialog and resets isFirstLoad2 to false.
 * Calling finish does not stop this method, so the later statements still run on the same call.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DocumentDetailActivity$50 implements View.OnClickListener {
    final DocumentDetailActivity detailActivity;
    final Dialog dialog;

    DocumentDetailActivity$50(DocumentDetailActivity activity, Dialog dialog) {
        this.detailActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.detailActivity.finish();
        this.dialog.dismiss();
        this.detailActivity.isFirstLoad2 = false;
    }
}
