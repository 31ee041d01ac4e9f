/*
 * Swaps the attachment section's indicator icon when the section expands or collapses. The "open"
 * icon shows only when the section is expanded and attachList has items, so an empty list always
 * shows the closed icon.
 */
package com.jalrolix.voffice.workpersonal.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class AttachExpandListener implements m {
    final TaskPersionDetaiActivity activity;

    AttachExpandListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void a(boolean expanded) {
        if (expanded && activity.attachList.size() > 0) {
            activity.attachImage.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            activity.attachImage.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
