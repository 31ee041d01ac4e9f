/*
 * Click handler that forwards a tap to the hosting activity's onBackPressed, so the view acts like
 * the system back button.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class BackPressClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;

    BackPressClickListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onClick(View v) {
        pdfViewer.activity.onBackPressed();
    }
}
