/*
 * Runnable that reports a generic error through FunctionCommon.showErrorMessage with code -1 and
 * an empty message, then closes the activity's loading dialog.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

class DocumentSignDetailItemActivity$64
    implements Runnable
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$64(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        FunctionCommon.showErrorMessage(-1, "", activity);
        activity.dismissLoadingDialog();
    }
}
