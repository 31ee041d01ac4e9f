/*
 * Runnable that sets the activity's isDownloading2 flag to true, the flag that
 * DocumentDetailActivity$51 checks before reloading.
 */
package com.jalrolix.voffice.document.detail;

class DocumentDetailActivity$49 implements Runnable {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$49(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void run() {
        this.detailActivity.isDownloading2 = true;
    }
}
