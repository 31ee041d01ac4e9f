/*
 * On dialog dismiss, resets the activity's isUserLoaded flag, so a later tap in
 * GroupUserItemClickListener loads group users again.
 */
package com.jalrolix.voffice.document.detail;

import android.content.DialogInterface;

class DismissUserLoadedListener implements DialogInterface.OnDismissListener {
    final DocumentDetailActivity activity;

    DismissUserLoadedListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.isUserLoaded = false;
    }
}
