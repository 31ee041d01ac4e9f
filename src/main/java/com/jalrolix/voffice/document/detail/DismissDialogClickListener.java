/*
 * Click handler that dismisses the dialog it was built with; the clicked view and the stored
 * activity play no part in the click.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final DocumentDetailActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(DocumentDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
