/*
 * Click listener that simply dismisses its dialog, leaving all activity fields and flags
 * unchanged, so it works as a cancel button.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

class DocumentSignDetailItemActivity$71
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$71(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
