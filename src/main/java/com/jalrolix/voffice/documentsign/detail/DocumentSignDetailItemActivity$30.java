/*
 * Lets a touch elsewhere end typing in the comment field. On ACTION_DOWN (action 0) outside a
 * focused commentEdit, it clears that focus and hides the soft keyboard.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$30 implements View.OnTouchListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$30(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0 && this.activity.commentEdit.isFocused() && Utils.isTouchOutside(this.activity.commentEdit, motionEvent)) {
            this.activity.commentEdit.clearFocus();
            ((InputMethodManager)view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Returning false leaves the touch unconsumed, so the touched view still gets its normal
        // handling.
        return false;
    }
}
