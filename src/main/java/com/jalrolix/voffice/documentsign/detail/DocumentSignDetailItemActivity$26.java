/*
 * Flips sendSms on each click, showing ic_check on sendSmsButton when it becomes true and
 * ic_uncheck when it becomes false. No log is written.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;

import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$26 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$26(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // The icon follows the new value, so two clicks bring both the flag and the image back to
        // where they started.
        if (!this.activity.sendSms) {
            this.activity.sendSms = true;
            this.activity.sendSmsButton.setImageResource(R.drawable.ic_check);
        }
        else {
            this.activity.sendSms = false;
            this.activity.sendSmsButton.setImageResource(R.drawable.ic_uncheck);
        }
    }
}
