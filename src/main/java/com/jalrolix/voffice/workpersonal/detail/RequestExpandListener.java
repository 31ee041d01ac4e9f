/*
 * Updates the request section's indicator icon on expand and collapse. It shows the open icon only
 * when expanded with a non-empty requestList; otherwise it sets the closed icon.
 */
package com.jalrolix.voffice.workpersonal.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class RequestExpandListener implements m {
    final TaskPersionDetaiActivity activity;

    RequestExpandListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }


    @Override
    public void a(boolean expanded) {
        if (expanded && activity.requestList.size() > 0) {
            activity.requestImage.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            activity.requestImage.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
