/*
 * Click handler that cancels the given dialog. Cancel, unlike dismiss, also runs any
 * OnCancelListener set on that dialog.
 */
package com.jalrolix.voffice.work;

import android.app.Dialog;
import android.view.View;

class TaskDitailActivity$29 implements View.OnClickListener {
    final TaskDitailActivity activity;
    final Dialog dialog;

    TaskDitailActivity$29(TaskDitailActivity taskDitailActivity, Dialog dialog) {
        this.activity = taskDitailActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.cancel();
    }
}
