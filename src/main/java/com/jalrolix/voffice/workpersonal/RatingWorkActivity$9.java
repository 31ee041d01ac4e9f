package com.jalrolix.voffice.workpersonal;

import android.view.View;

import com.jalrolix.voffice.utils.FunctionCommon;

/**
 * No network when loading the rating: tells the user and stops the progress bar.
 */
class RatingWorkActivity$9 implements Runnable {
    final RatingWorkActivity activity;

    RatingWorkActivity$9(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FunctionCommon.showErrorMessage(-1, "", activity);
        activity.loadingBar.setVisibility(View.GONE);
    }
}
