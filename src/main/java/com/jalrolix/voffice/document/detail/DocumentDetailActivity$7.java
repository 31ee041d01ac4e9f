/*
 * Sets imgExpandTask's drawable from the boolean passed to a: ic_tru_black_06 when it is true and
 * comments holds at least one item, and ic_cong_black_03 in every other case, including expanded
 * with an empty list.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentDetailActivity$7 implements m {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$7(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        if (isExpanded && this.detailActivity.comments.size() > 0) {
            this.detailActivity.imgExpandTask.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            this.detailActivity.imgExpandTask.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
