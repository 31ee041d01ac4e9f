/*
 * Long-click listener that shows the sign-all hint as a toast above the pressed button.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

/**
 * A long press on sign-all shows what the button does.
 */
class RatingWorkActivity$7 implements View.OnLongClickListener {
    final RatingWorkActivity activity;

    RatingWorkActivity$7(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        Utils.showToastAbove(activity, activity.getResources().getString(R.string.cf_multi_signdoc), view);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
