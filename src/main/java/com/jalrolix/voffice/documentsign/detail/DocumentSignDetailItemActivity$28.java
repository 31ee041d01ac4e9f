/*
 * Flips textMarkChecked on each click, showing ic_check on textMarkSyncButton when it becomes true
 * and ic_uncheck when it becomes false. No log is written.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;

import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$28 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$28(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // The flag is read before it is written, so a click that starts from true clears it and
        // shows ic_uncheck.
        if (!this.activity.textMarkChecked) {
            this.activity.textMarkChecked = true;
            this.activity.textMarkSyncButton.setImageResource(R.drawable.ic_check);
        }
        else {
            this.activity.textMarkChecked = false;
            this.activity.textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
        }
    }
}
