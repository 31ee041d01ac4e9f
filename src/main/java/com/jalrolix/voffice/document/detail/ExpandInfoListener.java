/*
 * Sets imgExpandInfo to the minus icon only for an expanded section with a non-empty
 * taskFromMissList; otherwise the plus icon is shown.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ExpandInfoListener implements m {
    final DocumentDetailActivity activity;

    ExpandInfoListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        if (isExpanded && activity.taskFromMissList.size() > 0) {
            activity.imgExpandInfo.setImageResource(R.drawable.ic_tru_black_06);
        } else
            activity.imgExpandInfo.setImageResource(R.drawable.ic_cong_black_03);
    }
}
