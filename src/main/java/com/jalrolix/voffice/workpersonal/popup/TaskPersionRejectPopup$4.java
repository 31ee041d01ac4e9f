package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.workpersonal.detail.LitenerRejectPreOk;

class TaskPersionRejectPopup$4 implements View.OnClickListener {
    final TaskPersionRejectPopup popup;

    @Override
    public void onClick(View v) {
        // Non-empty trimmed text goes to onReject, and the dialog stays open. Otherwise the
        // missing-input message is shown and the field is cleared, which removes any whitespace
        // and resets the counter to 2000.
        if (popup.editComment.getText().toString().trim().length() > 0) {
            listener.onReject(popup.editComment.getText().toString().trim());
        } else if (popup.editComment.getText().toString().trim().length() <= 0) {
            FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.reject_not_input) , activity);
            popup.editComment.setText("");
        }
    }

    TaskPersionRejectPopup$4(TaskPersionRejectPopup popup, LitenerRejectPreOk litenerRejectPreOk, Activity activity) {
        this.popup = popup;
        this.listener = litenerRejectPreOk;
        this.activity = activity;
    }

    final LitenerRejectPreOk listener;
    final Activity activity;
}
