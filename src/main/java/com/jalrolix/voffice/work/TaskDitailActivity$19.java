/*
 * Dismiss listener that resets actionPending to false whenever its dialog is dismissed, so another
 * action can be started afterwards.
 */
package com.jalrolix.voffice.work;

import android.content.DialogInterface;

class TaskDitailActivity$19 implements DialogInterface.OnDismissListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$19(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.actionPending = false;
    }
}
