/*
 * Click handler that closes the dialog fixed at construction, whatever view was clicked; the
 * activity reference is only held.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final DocumentDetailActivity activity;
    final Dialog dialog;

    DismissDialogClickListener2(DocumentDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
