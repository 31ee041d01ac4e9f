/*
 * Click handler for the directDialog that needs text in the given EditText before it proceeds.
 */
package com.jalrolix.voffice.work;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class TaskDitailActivity$22 implements View.OnClickListener {
    final TaskDitailActivity activity;
    final EditText editText;

    TaskDitailActivity$22(TaskDitailActivity taskDitailActivity, EditText editText) {
        this.activity = taskDitailActivity;
        this.editText = editText;
    }

    public void onClick(View v) {
        // With at least one character, it shows a fixed toast, dismisses directDialog and returns.
        if (this.editText.getText().length() > 0) {
            Toast.makeText(this.activity.context, "thuc hien tu choi", Toast.LENGTH_SHORT).show();
            this.activity.directDialog.dismiss();
            return;
        }
        // With an empty field, it shows a different toast and leaves the dialog open, so the user
        // can type and tap again.
        Toast.makeText(this.activity.context, "tu choi phai nhan noi dung phe duyet", Toast.LENGTH_SHORT).show();
    }
}
