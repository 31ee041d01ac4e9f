/*
 * Click handler that flips the per-user save-password preference and swaps the check icon to
 * match. Turning the preference off also clears the saved password and its time in GlobalInfo.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;
import android.widget.ImageView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

/**
 * The same SAVEPASS_ plus accountId toggle as SavePassToggleListener, without logging.
 */
class SavePassCheckListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final ImageView checkIcon;

    SavePassCheckListener(PdfSignFragment pdfViewer, ImageView checkIcon) {
        this.pdfViewer = pdfViewer;
        this.checkIcon = checkIcon;
    }

    @Override
    public void onClick(View v) {
        // The preference defaults to false, so the first tap for a user with nothing stored turns
        // saving on.
        if (!Utils.getBooleanPrefFrom(pdfViewer.activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
            Utils.putBooleanPref(pdfViewer.activity, "SAVEPASS_" + GlobalInfo.userId, true);
            checkIcon.setImageResource(R.drawable.ic_check);
        } else {
            // Clearing savedPass and savedPassTime before storing false means no kept password
            // outlives the switch being turned off.
            GlobalInfo.savedPassTime = 0;
            GlobalInfo.savedPass = "";
            Utils.putBooleanPref(pdfViewer.activity, "SAVEPASS_" + GlobalInfo.userId, false);
            checkIcon.setImageResource(R.drawable.ic_uncheck);
        }
    }
}
