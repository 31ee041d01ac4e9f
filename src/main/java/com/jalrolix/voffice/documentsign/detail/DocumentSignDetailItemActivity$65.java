/*
 * Runnable that shows the generic error message (code -1, empty text) for the activity and then
 * dismisses its loading dialog.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

class DocumentSignDetailItemActivity$65
    implements Runnable
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$65(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        FunctionCommon.showErrorMessage(-1, "", activity);
        activity.dismissLoadingDialog();
    }
}
