/*
 * Expand-state callback for the assigned-from section that swaps its state icon, using the open
 * flag and whether fromMissionList has entries.
 */
package com.jalrolix.voffice.work;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class TaskDitailActivity$10 implements m {
    final TaskDitailActivity activity;

    TaskDitailActivity$10(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void a(boolean opened) {
        // When loading failed the icon is left as it is, so a failed load is not overwritten by
        // the normal open and closed icons.
        if (!this.activity.loadFailed) {
            // ic_tru_black_06 is shown only when the section is opened and the list has at least
            // one item; opening an empty list still shows ic_cong_black_03.
            if (!opened || this.activity.fromMissionList.size() <= 0) {
                this.activity.stateAssignedFromImage.setImageResource(R.drawable.ic_cong_black_03);
            } else {
                this.activity.stateAssignedFromImage.setImageResource(R.drawable.ic_tru_black_06);
            }
        }
    }
}
