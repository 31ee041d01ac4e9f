/*
 * Updates the receiver section's indicator icon on expand and collapse. It shows the open icon
 * only when expanded with a non-empty receiverList; otherwise it sets the closed icon.
 */
package com.jalrolix.voffice.workpersonal.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ReceiverExpandListener implements m {
    final TaskPersionDetaiActivity activity;

    ReceiverExpandListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }


    @Override
    public void a(boolean expanded) {
        if (expanded && activity.receiverList.size() > 0) {
            activity.receiverImage.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            activity.receiverImage.setImageResource(R.drawable.ic_cong_black_03);
        }

    }
}
