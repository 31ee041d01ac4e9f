/*
 * Dialog key listener that dismisses the dialog on the back key and returns true for every key, so
 * the dialog consumes all key events, including those it ignores.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DocumentSignDetailItemActivity$70
    implements android.content.DialogInterface.OnKeyListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$70(DocumentSignDetailItemActivity activity)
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
