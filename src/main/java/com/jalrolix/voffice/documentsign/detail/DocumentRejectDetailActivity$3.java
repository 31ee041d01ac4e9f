/*
 * Sets imgStateGroupUserReceived to ic_tru_black_06 only for a(true) with a non-empty
 * activity.groupUserReceivers; every other call shows ic_cong_black_03.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentRejectDetailActivity$3 implements m {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$3(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        // An empty groupUserReceivers keeps ic_cong_black_03 even when isExpanded is true.
        if (!isExpanded || this.activity.groupUserReceivers.size() <= 0) {
            this.activity.imgStateGroupUserReceived.setImageResource(R.drawable.ic_cong_black_03);
        } else {
            this.activity.imgStateGroupUserReceived.setImageResource(R.drawable.ic_tru_black_06);
        }
    }
}
