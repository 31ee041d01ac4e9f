package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

/**
 * Error handler that reports against activity.activity and closes the shared progress dialog
 * instead of calling hideLoading.
 */
class DocumentSignDetailItemActivity$74
    implements Runnable
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$74(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        FunctionCommon.showErrorMessage(-1, "", activity.activity);
        FunctionCommon.dismissProgressDialog();
    }
}
