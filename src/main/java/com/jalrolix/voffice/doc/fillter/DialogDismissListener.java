package com.jalrolix.voffice.doc.fillter;

import android.content.DialogInterface;

/**
 * The user picker closed without a choice: the add dialog it hid comes back.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final FillterDocActivity activity;

    DialogDismissListener(FillterDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.addUserDialog != null && !activity.addUserDialog.isShowing()) {
            activity.addUserDialog.show();
        }
    }
}
