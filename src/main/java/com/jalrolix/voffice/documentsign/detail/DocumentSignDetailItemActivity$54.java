package com.jalrolix.voffice.documentsign.detail;

import android.view.View;

/**
 * OK on the CA password dialog: signs with the entered password.
 */
class DocumentSignDetailItemActivity$54 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$54(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.confirmCaPassword();
    }
}
