/*
 * Calls the activity's hideSoftInput on every close of the dialog it is set on; a cancel also ends
 * in dismissal, so this one listener covers both.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;

/**
 * Hides the keyboard when the dialog closes.
 */
class DocumentSignDetailItemActivity$51 implements DialogInterface.OnDismissListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$51(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog)
    {
        activity.hideSoftInput();
    }
}
