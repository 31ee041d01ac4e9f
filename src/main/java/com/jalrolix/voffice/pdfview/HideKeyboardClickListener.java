/*
 * Cancel handler of the PIN dialog: hides the keyboard when the OTP field has focus, closes the
 * dialog, resets the window through Utils and clears the static isSigning flag.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalrolix.voffice.utils.Utils;

class HideKeyboardClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;

    HideKeyboardClickListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared before the keyboard is hidden; when the field is not focused, both
        // steps are skipped.
        if (pdfViewer.otpEdit.isFocused()) {
            pdfViewer.otpEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) pdfViewer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        pdfViewer.pinDialog.dismiss();
        Utils.resetWindow(pdfViewer.activity);
        PdfSignFragment.isSigning = false;
    }
}
