/*
 * Toggles the history section's indicator icon on expand and collapse. The open icon shows only
 * while expanded with a non-empty historyUpdateList, so an empty history keeps the closed icon
 * even when expanded.
 */
package com.jalrolix.voffice.workpersonal.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class HistoryExpandListener implements m {
    final TaskPersionDetaiActivity activity;

    HistoryExpandListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void a(boolean expanded) {
        if (expanded && activity.historyUpdateList.size() > 0) {
            activity.historyImage.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            activity.historyImage.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
