/*
 * Click handler that asks the viewer activity to open the document template and then writes an
 * action log entry for it.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class PdfOpenFormTemplateClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfOpenFormTemplateClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The template is opened first, so an exception thrown by openDocTemplate skips the log
        // entry.
        controller.activity.openDocTemplate();
        // Logs after opening the template, appending the localized action name to Utils.lastViewerText.
        Utils.writeActionLog(controller.activity, Utils.lastText, Utils.lastViewerText + " - " + controller.activity.getResources().getString(R.string.action_open_form_template), "", "", "", Utils.nowFormatted());
    }
}
