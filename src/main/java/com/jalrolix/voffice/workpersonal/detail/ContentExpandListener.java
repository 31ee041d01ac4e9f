/*
 * Switches the content section's indicator icon on expand and collapse. Unlike the list sections
 * it checks no list size, so expanding always shows the open icon.
 */
package com.jalrolix.voffice.workpersonal.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ContentExpandListener implements m {
    final TaskPersionDetaiActivity activity;

    ContentExpandListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void a(boolean expanded) {
        if (expanded) {
            activity.contentImage.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            activity.contentImage.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
