/*
 * Runnable that shows the localized error_openfile string as a long toast on the fragment's
 * activity.
 */
package com.jalrolix.voffice.pdfview;

import android.widget.Toast;

import com.jalrolix.hoaphat.R;

class PdfOpenErrorRunnable implements Runnable {
    final PdfSignFragment controller;

    PdfOpenErrorRunnable(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Toast.makeText(controller.activity, controller.activity.getResources()
                .getString(R.string.error_openfile), Toast.LENGTH_LONG).show();
    }
}
