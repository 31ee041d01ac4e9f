/*
 * Click handler for a reload button that does nothing until reloadReady is true. After that, it
 * dismisses the dialog, clears dialogShowing and calls loadDetail with the document's unit name.
 * Earlier clicks are ignored and the dialog stays open.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

class DocumentSignDetailItemActivity$77
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$77(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        if(!activity.reloadReady)
        {
            return;
        } else
        {
            dialog.dismiss();
            activity.dialogShowing = false;
            activity.loadDetail(activity.documentSign.getUnitName());
            return;
        }
    }
}
