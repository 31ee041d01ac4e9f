/*
 * Click handler bound to one Dialog at construction; the click just dismisses that dialog, with no
 * other effect.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

class DocumentRejectDetailActivity$33 implements View.OnClickListener {
    final  DocumentRejectDetailActivity activity;
    final  Dialog dialog;

    DocumentRejectDetailActivity$33(DocumentRejectDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
