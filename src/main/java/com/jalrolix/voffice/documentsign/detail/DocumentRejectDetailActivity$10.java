/*
 * Swaps imgStateTextReject between ic_tru_black_06 for isExpanded true and ic_cong_black_03 for
 * false, but only while activity.rejectTexts has entries.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentRejectDetailActivity$10 implements m {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$10(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean isExpanded) {
        // With an empty rejectTexts the call does nothing, so the icon keeps whatever image it
        // last had instead of being reset.
        if (this.activity.rejectTexts.size() > 0) {
            if (isExpanded) {
                this.activity.imgStateTextReject.setImageResource(R.drawable.ic_tru_black_06);
            } else {
                this.activity.imgStateTextReject.setImageResource(R.drawable.ic_cong_black_03);
            }
        }
    }
}
