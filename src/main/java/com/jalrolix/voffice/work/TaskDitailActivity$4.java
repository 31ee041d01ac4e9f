/*
 * Expand-state callback for the source section that sets stateSourceImage from the open flag and
 * the activity's sourceCount.
 */
package com.jalrolix.voffice.work;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class TaskDitailActivity$4 implements m {
    final TaskDitailActivity activity;

    TaskDitailActivity$4(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void a(boolean opened) {
        // After a failed load the icon is not touched.
        if (!this.activity.loadFailed) {
            // This check uses the int sourceCount, not a list size. Opened with a count of 0 shows
            // ic_cong_black_03; a count of 1 or more shows ic_tru_black_06.
            if (!opened || this.activity.sourceCount <= 0) {
                this.activity.stateSourceImage.setImageResource(R.drawable.ic_cong_black_03);
            } else {
                this.activity.stateSourceImage.setImageResource(R.drawable.ic_tru_black_06);
            }
        }
    }
}
