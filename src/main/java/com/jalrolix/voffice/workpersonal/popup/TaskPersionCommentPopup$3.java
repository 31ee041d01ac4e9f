package com.jalrolix.voffice.workpersonal.popup;

import android.view.View;

class TaskPersionCommentPopup$3 implements View.OnClickListener {
    final TaskPersionCommentPopup popup;

    @Override
    public void onClick(View view) {
        // Cancel closes the dialog without sending anything or calling the listener.
        popup.dialog.dismiss();
    }

    TaskPersionCommentPopup$3(TaskPersionCommentPopup popup) {
        this.popup = popup;

    }

}
