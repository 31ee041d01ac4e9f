/*
 * Click handler that only dismisses the activity's directDialog, with no toast or other action.
 */
package com.jalrolix.voffice.work;

import android.view.View;

class TaskDitailActivity$23 implements View.OnClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$23(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onClick(View v) {
        this.activity.directDialog.dismiss();
    }
}
