/*
 * Compares the screen position of a press with the note field's on-screen bounds, and acts only
 * while that field has focus.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Clears the focus of the note field and hides the keyboard when touching outside of it.
 */
class OutsideTouchListener implements View.OnTouchListener{
    final PdfSignFragment fragment;

    OutsideTouchListener(final PdfSignFragment fragment) {this.fragment =fragment;

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the initial press is checked; moves and releases pass straight through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fragment.signNoteEdit.isFocused()) {
                Rect outRect = new Rect();
                fragment.signNoteEdit.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, as getGlobalVisibleRect is; for example, a
                // press at (10, 900) with the field at (0,100)-(720,300) clears the focus.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    fragment.signNoteEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // Returning false never consumes the event, so the touched view still handles the press.
        return false;
    }
}
