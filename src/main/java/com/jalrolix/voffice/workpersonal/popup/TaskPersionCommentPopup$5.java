package com.jalrolix.voffice.workpersonal.popup;

import android.view.MotionEvent;
import android.view.View;

class TaskPersionCommentPopup$5 implements View.OnTouchListener {
    final TaskPersionCommentPopup popup;

    TaskPersionCommentPopup$5(TaskPersionCommentPopup popup) {
        this.popup = popup;
    }

    /**
     * Hides the keyboard on any touch; returning false lets the touch continue.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        popup.hideKeyboard();
        return false;
    }
}
