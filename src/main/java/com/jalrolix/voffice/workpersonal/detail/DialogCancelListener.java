/*
 * Cancel callback for a dialog on the task detail screen. It keeps the activity, but its body is
 * empty, so cancelling adds no action of its own.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final TaskPersionDetaiActivity activity;

    DialogCancelListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }
}
