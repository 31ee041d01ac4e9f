/*
 * Click handler that passes the note field's text, trimmed of leading and trailing whitespace, to
 * the fragment's requestDocComment. A blank field is passed as an empty string.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class PdfCommentClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfCommentClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.requestDocComment(controller.sendNoteEdit.getText().toString().trim());
    }
}
