/*
 * OK handler of a password dialog: stores the typed password on the fragment, calls signWithHash
 * with it and the field key, then closes the dialog.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class PasswordInputOkListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final EditText input;
    final String fieldKey;
    final Dialog dialog;

    PasswordInputOkListener(PdfSignFragment pdfViewer, EditText input, String fieldKey, Dialog dialog) {
        this.pdfViewer = pdfViewer;
        this.input = input;
        this.fieldKey = fieldKey;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // isRejectSent lets only the first tap sign; OnDismissResetListener clears it when a
        // dialog closes.
        if (!pdfViewer.isRejectSent) {
            pdfViewer.isRejectSent = true;
            pdfViewer.enteredPassword = input.getText().toString();
            pdfViewer.signWithHash(pdfViewer.enteredPassword, fieldKey);
            dialog.dismiss();
        }
    }
}
