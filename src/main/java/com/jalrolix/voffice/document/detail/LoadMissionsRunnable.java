/*
 * Runnable wrapper that calls the activity's loadMissionsByMeeting when it is run.
 */
package com.jalrolix.voffice.document.detail;

class LoadMissionsRunnable implements Runnable {
    final DocumentDetailActivity activity;

    LoadMissionsRunnable(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.loadMissionsByMeeting();
    }
}
