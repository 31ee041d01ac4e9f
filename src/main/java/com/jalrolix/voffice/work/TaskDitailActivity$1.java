/*
 * Touch listener that closes the activity's more-menu on any touch of the view it is attached to.
 */
package com.jalrolix.voffice.work;

import android.view.MotionEvent;
import android.view.View;

class TaskDitailActivity$1 implements View.OnTouchListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$1(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        this.activity.hideMoreMenu();
        // Returning true consumes the touch, so the view's own touch handling does not run after
        // the menu is hidden.
        return true;
    }
}
