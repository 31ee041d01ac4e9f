/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and its own onTouchEvent never receives them.
 */
package com.jalrolix.voffice.pdfview;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements android.view.View.OnTouchListener {
    final PdfSignFragment pdfViewer;

    TouchConsumeListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
