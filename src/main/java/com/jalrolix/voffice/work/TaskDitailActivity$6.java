/*
 * Expand-state callback for the update-progress section that picks the stateUpdateProgressImage
 * icon from the open flag and the size of updateProcessList.
 */
package com.jalrolix.voffice.work;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class TaskDitailActivity$6 implements m {
    final TaskDitailActivity activity;

    TaskDitailActivity$6(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void a(boolean opened) {
        // Skipped entirely when loading failed.
        if (!this.activity.loadFailed) {
            // An opened section with an empty list still shows ic_cong_black_03, so the icon
            // matches the empty state.
            if (!opened || this.activity.updateProcessList.size() <= 0) {
                this.activity.stateUpdateProgressImage.setImageResource(R.drawable.ic_cong_black_03);
            } else {
                this.activity.stateUpdateProgressImage.setImageResource(R.drawable.ic_tru_black_06);
            }
        }
    }
}
