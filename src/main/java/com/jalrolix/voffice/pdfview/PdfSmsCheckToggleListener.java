/*
 * Click handler that toggles the fragment's send-SMS flag and sets the matching check or uncheck
 * icon, writing no action log.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;

class PdfSmsCheckToggleListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfSmsCheckToggleListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // Both SMS listeners share isSendSmsChecked, so either one carries on from the state the
        // other left.
        if (!controller.isSendSmsChecked) {
            controller.isSendSmsChecked = true;
            controller.sendSmsButton.setImageResource(R.drawable.ic_check);
        } else {
            controller.isSendSmsChecked = false;
            controller.sendSmsButton.setImageResource(R.drawable.ic_uncheck);
        }
    }
}
