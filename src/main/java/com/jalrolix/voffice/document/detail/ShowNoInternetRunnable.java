/*
 * Runnable that shows the no-internet text through the activity's showSignConfirm; the string is
 * looked up from resources each time it runs.
 */
package com.jalrolix.voffice.document.detail;

import com.jalrolix.hoaphat.R;

class ShowNoInternetRunnable implements Runnable {
    final DocumentDetailActivity activity;

    ShowNoInternetRunnable(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.showSignConfirm(activity
                .getResources().getString(R.string.no_internet));
    }
}
