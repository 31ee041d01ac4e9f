package com.jalrolix.templatecomment;

import android.content.DialogInterface;

/**
 * Back pressed on a template request's progress dialog: the dialog closes, the request goes on and
 * its reply is still handled.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Object owner;

    ProgressCancelListener(CommentTemplateActivity activity) {
        this.owner = activity;
    }

    ProgressCancelListener(CommentTemplateAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
