package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import com.jalrolix.hoaphat.R;

class TaskPersionCommentPopup$2 implements TextWatcher {
    final TaskPersionCommentPopup popup;

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    TaskPersionCommentPopup$2(TaskPersionCommentPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    /**
     * Shows the characters remaining out of 2000; 150 typed gives 1850. The number goes negative
     * once the text passes 2000.
     */
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        popup.resultCountView.setText(Html.fromHtml(activity.getString(R.string.srt_task_result_update_task, 2000 - (charSequence.length()))));
    }

    final Activity activity;

    public void afterTextChanged(Editable editable) {

    }
}
