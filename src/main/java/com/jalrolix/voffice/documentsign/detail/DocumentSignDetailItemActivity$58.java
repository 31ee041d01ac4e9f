/*
 * Returning true consumes KEYCODE_SEARCH and KEYCODE_BACK, so back cannot close the loading dialog
 * and search is ignored while it shows; every other key returns false and keeps its default
 * handling.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The loading dialog swallows the search and back keys.
 */
class DocumentSignDetailItemActivity$58 implements DialogInterface.OnKeyListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$58(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
    }
}
