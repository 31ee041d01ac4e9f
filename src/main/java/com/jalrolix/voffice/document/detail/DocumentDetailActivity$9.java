/*
 * Sets imgExpandComment from the boolean passed to a, using ic_tru_black_06 for true and
 * ic_cong_black_03 for false, but only while attackFiles is non-empty.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentDetailActivity$9 implements m {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$9(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        // With an empty attackFiles neither branch runs, so the icon keeps whatever drawable it
        // already had.
        if (this.detailActivity.attackFiles.size() > 0) {
            if (isExpanded) {
                this.detailActivity.imgExpandComment.setImageResource(R.drawable.ic_tru_black_06);
            } else {
                this.detailActivity.imgExpandComment.setImageResource(R.drawable.ic_cong_black_03);
            }
        }
    }
}
