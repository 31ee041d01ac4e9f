/*
 * Dismisses the dialog given at construction on any click; the clicked view and the held activity
 * do not affect the result.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener4 implements View.OnClickListener {
    final DocumentDetailActivity activity;
    final Dialog dialog;

    DismissDialogClickListener4(DocumentDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
