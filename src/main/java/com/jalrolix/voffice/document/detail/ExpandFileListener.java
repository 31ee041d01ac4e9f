/*
 * Switches imgExpandFile between the minus icon when expanded and the plus icon when collapsed;
 * unlike the other section listeners, no list size is checked.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class ExpandFileListener implements m {
    final DocumentDetailActivity activity;

    ExpandFileListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        if (isExpanded) {
            activity.imgExpandFile.setImageResource(R.drawable.ic_tru_black_06);
        } else
            activity.imgExpandFile.setImageResource(R.drawable.ic_cong_black_03);
    }
}
