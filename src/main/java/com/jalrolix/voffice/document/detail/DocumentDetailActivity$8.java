/*
 * Sets imgExpandHistory to ic_tru_black_06 when the boolean passed to a is true and to
 * ic_cong_black_03 when it is false. No list size is checked, so the icon always follows that
 * boolean.
 */
package com.jalrolix.voffice.document.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentDetailActivity$8 implements m {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$8(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        if (isExpanded) {
            this.detailActivity.imgExpandHistory.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            this.detailActivity.imgExpandHistory.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
