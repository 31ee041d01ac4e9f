/*
 * Closes the activity's logoutDialog when the bound view is clicked; that dialog must already
 * exist when the click arrives.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.view.View;

class LogoutDismissListener implements View.OnClickListener {
    final TaskPersionDetaiActivity activity;

    LogoutDismissListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onClick(View view) {
        activity.logoutDialog.dismiss();
    }
}
