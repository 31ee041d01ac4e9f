package com.jalrolix.voffice.document.detail;

/**
 * Posted when the detail load finds no network: tries the load of the same document again.
 */
class ReloadDetailTask implements Runnable {
    final DocumentDetailActivity activity;

    ReloadDetailTask(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.loadDocumentDetail(activity.documentId, activity.documentCode, activity.currentFileName);
        }
    }
}
