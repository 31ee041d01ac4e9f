/*
 * Toggles textMarkChecked on the activity and records the change. Each click writes back the
 * opposite value, switches textMarkSyncButton between ic_check and ic_uncheck, and writes an
 * action log entry typed with Utils.lastText, using the activity field as context.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Activity;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$27 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$27(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Each click flips textMarkChecked and the textMarkSyncButton icon, then logs. The text is
     * Utils.lastDetailText, then " - ", then action_click_check_erp or action_click_uncheck_erp. The
     * remaining fields are empty strings, plus the current time.
     */
    @Override
    public void onClick(final View view) {
        // A false flag is turned on, so a click that starts from false logs
        // action_click_check_erp.
        if (!this.activity.textMarkChecked) {
            this.activity.textMarkChecked = true;
            this.activity.textMarkSyncButton.setImageResource(R.drawable.ic_check);
            // The context for the log write is the activity's activity field, not the clicked
            // view.
            final Activity activity = this.activity.activity;
            final String logType = Utils.lastText;
            final StringBuilder sb = new StringBuilder();
            sb.append(Utils.lastDetailText);
            sb.append(" - ");
            sb.append(this.activity.getResources().getString(R.string.action_click_check_erp));
            // If lastDetailText is "Detail", the logged text reads "Detail - " plus the resolved
            // action_click_check_erp string.
            Utils.writeActionLog(activity, logType, sb.toString(), "", "", "", Utils.nowFormatted());
        }
        else {
            // The unchecked path sets the flag and icon the same way but logs
            // action_click_uncheck_erp.
            this.activity.textMarkChecked = false;
            this.activity.textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
            final Activity activity = this.activity.activity;
            final String logType = Utils.lastText;
            final StringBuilder sb = new StringBuilder();
            sb.append(Utils.lastDetailText);
            sb.append(" - ");
            sb.append(this.activity.getResources().getString(R.string.action_click_uncheck_erp));
            Utils.writeActionLog(activity, logType, sb.toString(), "", "", "", Utils.nowFormatted());
        }
    }
}
