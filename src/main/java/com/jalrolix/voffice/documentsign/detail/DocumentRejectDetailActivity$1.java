/*
 * Sets imgStateDepartReceived to ic_tru_black_06 only when a(true) arrives and
 * activity.groupReceivers is non-empty; every other call shows ic_cong_black_03.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentRejectDetailActivity$1 implements m {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$1(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        // An empty groupReceivers keeps ic_cong_black_03 even when isExpanded is true, so a(true)
        // with size 0 takes this branch.
        if (!isExpanded || this.activity.groupReceivers.size() <= 0) {
            this.activity.imgStateDepartReceived.setImageResource(R.drawable.ic_cong_black_03);
        } else {
            this.activity.imgStateDepartReceived.setImageResource(R.drawable.ic_tru_black_06);
        }
    }
}
