/*
 * Click handler for signing: while a signature is pending it shows an alert, otherwise it calls
 * syncTextMark, and either way it writes an action log entry.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class PdfSignClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfSignClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isSignPending(controller.activity)) {
            // Which alert text is shown depends on Utils.isSignedId for the unit name of the
            // static PdfSignFragment.signDoc.
            if (Utils.isSignedId(controller.activity, PdfSignFragment.signDoc.getUnitName()))
                controller.showAlert(controller.activity.getResources().getString(
                        R.string.doc_signning));
            else
                controller.showAlert(controller.activity.getResources().getString(
                        R.string.cf_multi_signdoc));
        } else
            controller.syncTextMark();
        Utils.writeActionLog(controller.activity, Utils.lastText, Utils.lastViewerText+ " - " + controller.activity.getResources().getString(R.string.action_click_sign), "", "", "", Utils.nowFormatted());
    }
}
