package com.jalrolix.voffice.workpersonal.popup;

import android.view.View;

class TaskPersionRejectPopup$3 implements View.OnClickListener {
    final TaskPersionRejectPopup popup;

    @Override
    public void onClick(View view) {
        // Cancel closes the dialog without calling the listener.
        popup.dialog.dismiss();
    }

    TaskPersionRejectPopup$3(TaskPersionRejectPopup popup) {
        this.popup = popup;

    }

}
