/*
 * Runnable that displays FunctionCommon's generic error for code -1 and an empty message, then
 * dismisses the activity's loading dialog.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

class DocumentSignDetailItemActivity$67
    implements Runnable
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$67(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        FunctionCommon.showErrorMessage(-1, "", activity);
        activity.dismissLoadingDialog();
    }
}
