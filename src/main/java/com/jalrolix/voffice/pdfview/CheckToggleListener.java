/*
 * Click handler that flips isTextMarkChecked, sets the matching check or uncheck icon on the sync
 * button, and writes an action log entry for the new state.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class CheckToggleListener implements View.OnClickListener{
    final PdfSignFragment fragment;

    CheckToggleListener(final PdfSignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isTextMarkChecked) {
            fragment.isTextMarkChecked = true;
            fragment.textMarkSyncButton.setImageResource(R.drawable.ic_check);
            // These log entries pass no unit name, unlike the cancel and reject handlers; only the
            // label differs between the two branches.
            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastViewerText + " - " + fragment.activity.getResources().getString(R.string.action_click_check_erp), "", "", "", Utils.nowFormatted());
        } else {
            fragment.isTextMarkChecked = false;
            fragment.textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastViewerText + " - " + fragment.activity.getResources().getString(R.string.action_click_uncheck_erp), "", "", "", Utils.nowFormatted());
        }
    }
}
