package com.jalrolix.voffice.pdfview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Touch on a PIN dialog: a touch outside the PIN field clears its focus and hides the keyboard,
 * as OutsideTouchListener does for the sign note.
 */
class SoftPinTouchListener implements View.OnTouchListener {
    final PdfSignFragment fragment;
    final EditText passEdit;

    SoftPinTouchListener(PdfSignFragment fragment, EditText passEdit) {
        this.fragment = fragment;
        this.passEdit = passEdit;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && passEdit.isFocused()) {
            Rect outRect = new Rect();
            passEdit.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                passEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return false;
    }
}
