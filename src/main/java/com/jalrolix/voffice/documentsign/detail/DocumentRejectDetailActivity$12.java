/*
 * Runnable that, when run, asks the activity to show its reload popup with the no_internet text,
 * read from resources at run time rather than at construction.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.hoaphat.R;

class DocumentRejectDetailActivity$12 implements Runnable {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$12(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showReloadPopup(this.activity.getResources().getString(R.string.no_internet));
    }
}
