/*
 * Click handler that shows a fixed short toast and then dismisses the activity's directDialog.
 */
package com.jalrolix.voffice.work;

import android.view.View;
import android.widget.Toast;

class TaskDitailActivity$21 implements View.OnClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$21(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onClick(View v) {
        Toast.makeText(this.activity.context, "dong y va dong", Toast.LENGTH_SHORT).show();
        // The dialog is closed after the toast is queued.
        this.activity.directDialog.dismiss();
    }
}
