/*
 * Click listener that dismisses the dialog passed to its constructor and nothing more, leaving
 * every activity field as it was.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DocumentDetailActivity$44 implements View.OnClickListener {
    final DocumentDetailActivity detailActivity;
    final Dialog dialog;

    DocumentDetailActivity$44(DocumentDetailActivity activity, Dialog dialog) {
        this.detailActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
