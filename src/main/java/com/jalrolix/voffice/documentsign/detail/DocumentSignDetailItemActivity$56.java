package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

/**
 * Posted by confirmCaPassword when there is no network: shows the no-connection error (-1) and closes the
 * loading dialog.
 */
class DocumentSignDetailItemActivity$56 implements Runnable
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$56(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        FunctionCommon.showErrorMessage(-1, "", activity);
        activity.dismissLoadingDialog();
    }
}
