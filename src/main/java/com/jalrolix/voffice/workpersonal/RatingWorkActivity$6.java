/*
 * Item click listener for the rating's attachment list; the row position picks the
 * TaskFileAttachObj from attachFiles, so both must stay in the same order.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

import com.jalrolix.object.TaskFileAttachObj;
import com.linearlistview.LinearListView;

/**
 * Downloads the tapped attachment of the rating.
 */
class RatingWorkActivity$6 implements LinearListView.OnItemClickListener {
    final RatingWorkActivity activity;

    RatingWorkActivity$6(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // The "3" is passed unchanged to downloadAttachment.
        activity.downloadAttachment("3", (TaskFileAttachObj) activity.attachFiles.get(position));
    }
}
