package com.jalrolix.voffice.datausage;

import android.view.View;

/** The title bar's back button closes the data-usage screen. */
class BackClickListener implements View.OnClickListener {
    final DataUsageActivity activity;

    BackClickListener(DataUsageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
