/*
 * Click handler that toggles the fragment's send-SMS flag, swaps the check icon to match, and logs
 * which way it switched.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class PdfSmsCheckClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfSmsCheckClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // Flag and icon change together, and checking and unchecking write different action names
        // to the log.
        if (!controller.isSendSmsChecked) {
            controller.isSendSmsChecked = true;
            controller.sendSmsButton.setImageResource(R.drawable.ic_check);
            Utils.writeActionLog(controller.activity, Utils.lastText, Utils.lastViewerText + " - " + controller.activity.getResources().getString(R.string.action_click_send_sms_review), "", "", "", Utils.nowFormatted());
        } else {
            controller.isSendSmsChecked = false;
            controller.sendSmsButton.setImageResource(R.drawable.ic_uncheck);
            Utils.writeActionLog(controller.activity, Utils.lastText, Utils.lastViewerText + " - " + controller.activity.getResources().getString(R.string.action_click_unsend_sms_review), "", "", "", Utils.nowFormatted());
        }
    }
}
