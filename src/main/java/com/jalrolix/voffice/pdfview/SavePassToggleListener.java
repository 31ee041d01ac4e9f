/*
 * Click handler that toggles the per-user SAVEPASS_ preference and its check icon. Each change is
 * also written to the action log, with one text for turning saving on and another for clearing it.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;
import android.widget.ImageView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class SavePassToggleListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final ImageView checkIcon;

    SavePassToggleListener(PdfSignFragment pdfViewer, ImageView checkIcon) {
        this.pdfViewer = pdfViewer;
        this.checkIcon = checkIcon;
    }

    @Override
    public void onClick(View v) {
        // The preference defaults to false, so a first tap turns saving on, shows the check icon
        // and logs the enable action.
        if (!Utils.getBooleanPrefFrom(pdfViewer.activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
            Utils.putBooleanPref(pdfViewer.activity, "SAVEPASS_" + GlobalInfo.userId, true);
            checkIcon.setImageResource(R.drawable.ic_check);
            Utils.writeActionLog(pdfViewer.activity, Utils.lastText, Utils.lastViewerText + " - " + pdfViewer.activity.getResources().getString(R.string.action_click_save_pass_cert), "", "", "", Utils.nowFormatted());
        } else {
            // Turning it off wipes the in-memory saved password and its time before storing false,
            // then logs the clear action.
            GlobalInfo.savedPassTime = 0;
            GlobalInfo.savedPass = "";
            Utils.putBooleanPref(pdfViewer.activity, "SAVEPASS_" + GlobalInfo.userId, false);
            checkIcon.setImageResource(R.drawable.ic_uncheck);
            Utils.writeActionLog(pdfViewer.activity, Utils.lastText, Utils.lastViewerText + " - " + pdfViewer.activity.getResources().getString(R.string.action_clear_pass_cert), "", "", "", Utils.nowFormatted());
        }
    }
}
