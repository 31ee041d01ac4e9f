/*
 * On dialog cancel, clears the activity's isUserLoaded flag so GroupUserItemClickListener will
 * start a group-user load again.
 */
package com.jalrolix.voffice.document.detail;

import android.content.DialogInterface;

class CancelUserLoadedListener implements DialogInterface.OnCancelListener {
    final DocumentDetailActivity activity;

    CancelUserLoadedListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.isUserLoaded = false;
    }
}
