package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog drops the reply of the request in flight and closes the dialog.
 */
class DocumentSignDetailItemActivity$57 implements DialogInterface.OnCancelListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$57(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog)
    {
        if (activity.loadingTimer != null) {
            activity.loadingTimer.setCallbackSuppressed(true);
            activity.loadingTimer = null;
        }
        activity.dismissLoadingDialog();
    }
}
