/*
 * Implements a(from, to): when the two positions differ, it stores them on the activity as
 * selectedPosition and targetPosition, shows progress, then calls sendPositionUpdate; equal
 * positions do nothing.
 */
package com.jalrolix.templatecomment;

import com.mobeta.android.dslv.q;
import com.jalrolix.hoaphat.R;

class ReorderListener implements q {
    final CommentTemplateActivity activity;

    ReorderListener(CommentTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int from, int to) {
        if (from != to) {
            activity.selectedPosition = from;
            this.activity.targetPosition = to;
            this.activity.showProgress(this.activity.getResources().getString(R.string.TEXT_LOADING));
            this.activity.sendPositionUpdate();
        }
    }
}
