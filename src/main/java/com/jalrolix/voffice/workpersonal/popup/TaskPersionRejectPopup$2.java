package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import com.jalrolix.hoaphat.R;

class TaskPersionRejectPopup$2 implements TextWatcher {
    final TaskPersionRejectPopup popup;

    TaskPersionRejectPopup$2(TaskPersionRejectPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Shows the characters remaining out of 2000; 150 typed gives 1850. The number goes
        // negative past 2000.
        popup.resultCountView.setText(Html.fromHtml(activity.getString(R.string.task_persion_reject_comment, 2000 - (charSequence.length()))));
    }

    final Activity activity;

    public void afterTextChanged(Editable editable) {

    }
}
