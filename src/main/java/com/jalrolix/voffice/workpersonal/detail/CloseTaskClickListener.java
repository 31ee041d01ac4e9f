/*
 * Sends a close request for the task on screen, reading the activity's taskId when the click
 * happens rather than at construction.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.view.View;

class CloseTaskClickListener implements View.OnClickListener {
    final TaskPersionDetaiActivity activity;

    CloseTaskClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onClick(View view) {
        activity.sendCloseTask(activity.taskId);
    }
}
