package com.jalrolix.voffice.documentsign.detail;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the CA password dialog's background hides the keyboard; the touch is not consumed.
 */
class DocumentSignDetailItemActivity$52 implements View.OnTouchListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$52(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        activity.hideSoftInput();
        return false;
    }
}
