/*
 * Mirrors the isExpanded flag onto imgExpandRejectedReason: true shows ic_tru_black_06 and false
 * shows ic_cong_black_03.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentRejectDetailActivity$11 implements m {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$11(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        // Unlike the receiver and reject-text handlers, no list size is checked here, so the icon
        // always follows the flag.
        if (isExpanded) {
            this.activity.imgExpandRejectedReason.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            this.activity.imgExpandRejectedReason.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
