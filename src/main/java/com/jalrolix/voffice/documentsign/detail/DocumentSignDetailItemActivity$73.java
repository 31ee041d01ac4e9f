/*
 * Key listener that closes its dialog when the back key arrives and returns true for every key, so
 * no key event passes beyond the dialog.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DocumentSignDetailItemActivity$73
    implements android.content.DialogInterface.OnKeyListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$73(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            dialog.dismiss();
        }
        return true;
    }
}
