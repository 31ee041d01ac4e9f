/*
 * Click handler that closes its dialog and then calls resetFileComment with the index fixed at
 * construction. Each listener instance is therefore tied to one file position in the activity's
 * lists.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DocumentDetailActivity$45 implements View.OnClickListener {
    final DocumentDetailActivity detailActivity;
    final Dialog dialog;
    final int index;

    DocumentDetailActivity$45(DocumentDetailActivity activity, Dialog dialog, int index) {
        this.detailActivity = activity;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.detailActivity.resetFileComment(this.index);
    }
}
