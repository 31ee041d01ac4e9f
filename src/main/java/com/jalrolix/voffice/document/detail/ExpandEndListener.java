/*
 * Sets the end section's expand icon: the minus icon only when the section is expanded and
 * attachList has items, otherwise the plus icon, even when expanded.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ExpandEndListener implements m {
    final DocumentDetailActivity activity;

    ExpandEndListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        if (isExpanded && activity.attachList.size() > 0) {
            activity.imgExpandEnd.setImageResource(R.drawable.ic_tru_black_06);
        } else
            activity.imgExpandEnd.setImageResource(R.drawable.ic_cong_black_03);

    }
}
