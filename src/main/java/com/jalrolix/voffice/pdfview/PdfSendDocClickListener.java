/*
 * Click handler that records the trimmed note as sent, broadcasts broadCastClickSendDoc, then
 * closes the dialog and finishes the activity.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Intent;
import android.view.View;

class PdfSendDocClickListener implements View.OnClickListener {
    final PdfSignFragment controller;

    PdfSendDocClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        Intent signIntent = new Intent("broadCastClickSendDoc");
        // PdfCommentTextWatcher compares against this value to hide the save button.
        controller.sendNoteSaved = controller.sendNoteEdit.getText().toString().trim();
        controller.activity.sendBroadcast(signIntent);
        controller.sendDocDialog.dismiss();
        controller.activity.finish();
    }
}
