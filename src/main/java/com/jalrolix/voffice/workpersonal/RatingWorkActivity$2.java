/*
 * Keeps moreStateImage in step with the flag passed to a, choosing between two drawables.
 */
package com.jalrolix.voffice.workpersonal;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class RatingWorkActivity$2 implements m {
    final RatingWorkActivity activity;

    RatingWorkActivity$2(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        // An empty moreTasks list shows ic_cong_black even when isExpanded is true.
        if (isExpanded && activity.moreTasks.size() > 0) {
            activity.moreStateImage.setImageResource(R.drawable.ic_tru_black);
        } else {
            activity.moreStateImage.setImageResource(R.drawable.ic_cong_black);
        }
    }
}
