package com.jalrolix.templatecomment;

/** Runs shortly after edit mode ends: the screen shows the empty state again if nothing is left. */
class HideGuideRunnable implements Runnable {
    final CommentTemplateActivity activity;

    HideGuideRunnable(CommentTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshEmptyState();
    }
}
