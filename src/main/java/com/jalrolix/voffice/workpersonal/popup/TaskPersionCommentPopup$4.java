package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.FunctionCommon;

class TaskPersionCommentPopup$4 implements View.OnClickListener {
    final TaskPersionCommentPopup popup;

    @Override
    public void onClick(View v) {
        // The trimmed text is stored in comment for sendRequest. Input that is empty or only
        // whitespace is not sent; the missing result message is shown instead.
        popup.comment = popup.editComment.getText().toString().trim();
        if (popup.comment.length() > 0) {
            popup.sendRequest();

        } else if (popup.editComment.getText().toString().trim().length() <= 0) {
            FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.receive_status_not_result), activity);
        }
    }

    TaskPersionCommentPopup$4(TaskPersionCommentPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    final Activity activity;
}
