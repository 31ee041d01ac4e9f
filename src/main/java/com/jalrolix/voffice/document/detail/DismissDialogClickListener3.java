/*
 * Closes the dialog passed to the constructor when its view is clicked; the view argument and the
 * stored activity are not read.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener3 implements View.OnClickListener {
    final DocumentDetailActivity activity;
    final Dialog dialog;

    DismissDialogClickListener3(DocumentDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
