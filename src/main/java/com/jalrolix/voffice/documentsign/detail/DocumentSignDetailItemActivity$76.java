/*
 * Click handler that finishes the activity, dismisses its dialog and clears dialogShowing;
 * finish() returns at once, so the two following lines still run on this instance.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

class DocumentSignDetailItemActivity$76
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$76(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        activity.finish();
        dialog.dismiss();
        activity.dialogShowing = false;
    }
}
