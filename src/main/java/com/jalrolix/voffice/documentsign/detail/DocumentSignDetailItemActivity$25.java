/*
 * Toggles the activity's SMS flag and logs the choice. A click reads sendSms, writes back the
 * opposite value, shows the matching ic_check or ic_uncheck icon on sendSmsButton, and records an
 * action log entry typed with Utils.lastText.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Activity;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$25 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$25(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Each click flips sendSms and its check icon, then writes a log entry. The text is
     * Utils.lastDetailText, then " - ", then action_click_send_sms_review or
     * action_click_unsend_sms_review. The other log fields are empty strings, with the current
     * time.
     */
    @Override
    public void onClick(final View view) {
        if (!this.activity.sendSms) {
            this.activity.sendSms = true;
            this.activity.sendSmsButton.setImageResource(R.drawable.ic_check);
            // The activity's own activity field supplies the context for the log write.
            final Activity activity = this.activity.activity;
            final String logType = Utils.lastText;
            final StringBuilder sb = new StringBuilder();
            sb.append(Utils.lastDetailText);
            sb.append(" - ");
            sb.append(this.activity.getResources().getString(R.string.action_click_send_sms_review));
            // If lastDetailText is "Detail", the logged text is "Detail - " followed by the
            // resolved action_click_send_sms_review string.
            Utils.writeActionLog(activity, logType, sb.toString(), "", "", "", Utils.nowFormatted());
        }
        else {
            // The flag and the icon change together, so after this click sendSmsButton's image
            // matches sendSms.
            this.activity.sendSms = false;
            this.activity.sendSmsButton.setImageResource(R.drawable.ic_uncheck);
            final Activity activity = this.activity.activity;
            final String logType = Utils.lastText;
            final StringBuilder sb = new StringBuilder();
            sb.append(Utils.lastDetailText);
            sb.append(" - ");
            // The unset path differs only in this string resource.
            sb.append(this.activity.getResources().getString(R.string.action_click_unsend_sms_review));
            Utils.writeActionLog(activity, logType, sb.toString(), "", "", "", Utils.nowFormatted());
        }
    }
}
