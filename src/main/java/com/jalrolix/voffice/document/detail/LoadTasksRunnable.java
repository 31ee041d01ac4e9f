/*
 * Runnable wrapper that invokes the activity's loadTasksFromDocument each time it runs.
 */
package com.jalrolix.voffice.document.detail;

class LoadTasksRunnable implements Runnable {
    final DocumentDetailActivity activity;

    LoadTasksRunnable(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.loadTasksFromDocument();
    }
}
