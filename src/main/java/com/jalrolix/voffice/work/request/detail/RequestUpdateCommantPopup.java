package com.jalrolix.voffice.work.request.detail;

import android.app.Dialog;

/** The popup to edit a request's solution text; NewRequestActivity closes it after the update. */
public class RequestUpdateCommantPopup {
    Dialog dialog;

    public void dismissPopup() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
