/*
 * Sets imgExpandSend to the minus icon only for an expanded section whose approvers list is
 * non-empty; otherwise the plus icon is shown.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ExpandSendListener implements m {
    final DocumentDetailActivity activity;

    ExpandSendListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        if (isExpanded && activity.approvers.size() > 0) {
            activity.imgExpandSend.setImageResource(R.drawable.ic_tru_black_06);
        } else
            activity.imgExpandSend.setImageResource(R.drawable.ic_cong_black_03);
    }
}
