/*
 * Key listener that consumes every key on its dialog and closes the activity's loadingDialog on
 * Back.
 */
package com.jalrolix.voffice.work;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TaskDitailActivity$32 implements DialogInterface.OnKeyListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$32(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Every other key still returns true, so the dialog
        // ignores it.
        if (keycode != 4) {
            return true;
        }
        // It always dismisses the activity's loadingDialog, not the dialog passed in.
        this.activity.loadingDialog.dismiss();
        return true;
    }
}
