/*
 * Confirm handler of the PIN dialog: hides the keyboard if the OTP field has focus, shows the
 * loading dialog, starts signing through beginSign, closes the PIN dialog and writes an action log
 * entry for the password step.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class CertPasswordClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;

    CertPasswordClickListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onClick(View v) {
        if (pdfViewer.otpEdit.isFocused()) {
            pdfViewer.otpEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) pdfViewer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // The loading dialog is shown before beginSign is called, and the PIN dialog is dismissed
        // only after the call returns.
        pdfViewer.loadingDialog.show();
        pdfViewer.beginSign();
        pdfViewer.pinDialog.dismiss();
        Utils.writeActionLog(pdfViewer.activity, Utils.lastText,
                Utils.lastViewerText + " " + pdfViewer.activity.getResources().getString(R.string.action_enter_pass_cert), "", "", "", Utils.nowFormatted());
    }
}
