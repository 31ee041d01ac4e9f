/*
 * Sets imgExpandOther to the minus icon when expanded and groupReceiverList2 has entries; with an
 * empty list or a collapsed section it shows the plus icon.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ExpandOtherListener implements m {
    final DocumentDetailActivity activity;

    ExpandOtherListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        if (isExpanded && activity.groupReceiverList2.size() > 0) {
            activity.imgExpandOther.setImageResource(R.drawable.ic_tru_black_06);
        } else
            activity.imgExpandOther.setImageResource(R.drawable.ic_cong_black_03);
    }
}
