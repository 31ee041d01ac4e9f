/*
 * Dismiss listener that, whenever its dialog closes, hands the fragment's activity to
 * Utils.runDelayed; it reads nothing from the dismissed dialog.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class PdfDialogDismissListener implements DialogInterface.OnDismissListener {
    final PdfSignFragment controller;

    PdfDialogDismissListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Utils.runDelayed(controller.activity);
    }
}
