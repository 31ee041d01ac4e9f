package com.jalrolix.voffice.workpersonal.popup;

import com.jalrolix.voffice.utils.FunctionCommon;

class TaskPersionCommentPopup$6 implements Runnable {
    final TaskPersionCommentPopup popup;

    @Override
    public void run() {
        // Runs 200 ms after sendRequest finds no network and shows message code -1.
        FunctionCommon.showErrorMessage(-1, "", popup.activity);

    }

    TaskPersionCommentPopup$6(TaskPersionCommentPopup popup) {
        this.popup = popup;
    }
}
