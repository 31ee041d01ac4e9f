/*
 * Sets imgExpandReceiver to the minus icon when expanded and groupReceivedList is non-empty, and
 * to the plus icon otherwise; the check uses the received list, not a signer list.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ExpandSignListener implements m {
    final DocumentDetailActivity activity;

    ExpandSignListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(boolean isExpanded) {
        if (isExpanded && activity.groupReceivedList.size() > 0) {
            activity.imgExpandReceiver.setImageResource(R.drawable.ic_tru_black_06);
        } else
            activity.imgExpandReceiver.setImageResource(R.drawable.ic_cong_black_03);

    }
}
