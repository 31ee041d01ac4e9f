/*
 * Updates the source section's indicator icon on expand and collapse. It shows the open icon only
 * when expanded with a non-empty sourceList; otherwise it sets the closed icon.
 */
package com.jalrolix.voffice.workpersonal.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class SourceExpandListener implements m {
    final TaskPersionDetaiActivity activity;

    SourceExpandListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void a(boolean expanded) {
        if (expanded && activity.sourceList.size() > 0) {
            activity.sourceImage.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            activity.sourceImage.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
