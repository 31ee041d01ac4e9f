/*
 * Runnable that reports a generic error, code -1 with no message text, through FunctionCommon and
 * then hides the activity's loading dialog.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

class DocumentSignDetailItemActivity$66
    implements Runnable
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$66(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        FunctionCommon.showErrorMessage(-1, "", activity);
        activity.dismissLoadingDialog();
    }
}
