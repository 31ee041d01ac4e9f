package com.jalrolix.voffice.workpersonal.popup;

import android.view.MotionEvent;
import android.view.View;

class TaskPersionRejectPopup$1 implements View.OnTouchListener {
    final TaskPersionRejectPopup popup;

    TaskPersionRejectPopup$1(TaskPersionRejectPopup popup) {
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
