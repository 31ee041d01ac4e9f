/*
 * Click listener that only dismisses the dialog it was built with and changes no activity state,
 * so it acts as a plain close button.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

class DocumentSignDetailItemActivity$68
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$68(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
