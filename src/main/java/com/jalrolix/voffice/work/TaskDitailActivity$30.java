/*
 * Cancel listener that calls the activity's reloadAfterAction when its dialog is cancelled. A
 * plain dismiss does not reach it.
 */
package com.jalrolix.voffice.work;

import android.content.DialogInterface;

class TaskDitailActivity$30 implements DialogInterface.OnCancelListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$30(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.reloadAfterAction();
    }
}
