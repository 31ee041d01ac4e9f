/*
 * Cancel listener whose onCancel is empty, so cancelling its dialog runs no extra code.
 */
package com.jalrolix.voffice.work;

import android.content.DialogInterface;

class TaskDitailActivity$31 implements DialogInterface.OnCancelListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$31(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
