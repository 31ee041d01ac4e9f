/*
 * Hides the activity's extra menu on any touch of the view this listener is attached to.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.view.MotionEvent;
import android.view.View;

class HideMenuTouchListener implements View.OnTouchListener {
    final TaskPersionDetaiActivity activity;

    HideMenuTouchListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.hideMoreMenu();
        // Returning true consumes the event, so the view's own touch handling, including its click
        // handling, does not run for it.
        return true;
    }
}
