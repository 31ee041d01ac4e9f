/*
 * Only dismisses caPasswordDialog and leaves the typed password unread; the OK button goes through
 * confirmCaPassword instead.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;

/**
 * Cancel on the CA password dialog: closes it.
 */
class DocumentSignDetailItemActivity$53 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$53(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.caPasswordDialog.dismiss();
    }
}
