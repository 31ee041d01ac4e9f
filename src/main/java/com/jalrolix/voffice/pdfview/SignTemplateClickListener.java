/*
 * Click handler that opens CommentTemplateActivity with TYPE "sign" through the fragment, so the
 * chosen template comes back to the fragment's onActivityResult under request code 1113.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Intent;
import android.view.View;

import com.jalrolix.templatecomment.CommentTemplateActivity;

class SignTemplateClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;

    SignTemplateClickListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(pdfViewer.activity, CommentTemplateActivity.class);
        mIntent.putExtra("TYPE", "sign");
        pdfViewer.startActivityForResult(mIntent, 1113);
    }
}
