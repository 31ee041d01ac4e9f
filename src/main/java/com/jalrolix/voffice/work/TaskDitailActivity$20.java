/*
 * Text watcher that rewrites a counter TextView with the characters left, out of 2000, after every
 * edit.
 */
package com.jalrolix.voffice.work;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

class TaskDitailActivity$20 implements TextWatcher {
    final TaskDitailActivity activity;
    final TextView textView;

    TaskDitailActivity$20(TaskDitailActivity taskDitailActivity, TextView textView) {
        this.activity = taskDitailActivity;
        this.textView = textView;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Remaining is 2000 minus the current length, put into the str_direct_task HTML string.
        // For example, 150 typed characters show 1850. Text longer than 2000 characters gives a
        // negative number.
        this.textView.setText(Html.fromHtml(this.activity.getResources().getString(R.string.str_direct_task, new Object[]{Integer.valueOf(2000 - s.length())})));
    }

    public void afterTextChanged(Editable editable) {
    }
}
