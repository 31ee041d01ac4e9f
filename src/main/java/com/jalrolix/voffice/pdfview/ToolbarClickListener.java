/*
 * Click handler that forwards each tap to the fragment's saveSignCommentTemplate.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class ToolbarClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;

    ToolbarClickListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onClick(View v) {
        pdfViewer.saveSignCommentTemplate();
    }
}
