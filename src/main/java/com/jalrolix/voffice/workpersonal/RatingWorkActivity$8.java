package com.jalrolix.voffice.workpersonal;

import android.os.Handler;

/**
 * Runs 1.5 s after the load starts: redraws both task lists once they have their size.
 */
class RatingWorkActivity$8 implements Runnable {
    final RatingWorkActivity activity;
    final Handler handler;

    RatingWorkActivity$8(RatingWorkActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        activity.inMonthAdapter.notifyDataSetChanged();
        activity.moreAdapter.notifyDataSetChanged();
    }
}
