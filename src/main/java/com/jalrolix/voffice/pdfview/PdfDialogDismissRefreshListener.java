/*
 * Dismiss listener that calls Utils.runDelayed with the fragment's activity each time its dialog
 * is dismissed, whichever dialog it is attached to.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class PdfDialogDismissRefreshListener implements DialogInterface.OnDismissListener {
    final PdfSignFragment controller;

    PdfDialogDismissRefreshListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Utils.runDelayed(controller.activity);
    }
}
