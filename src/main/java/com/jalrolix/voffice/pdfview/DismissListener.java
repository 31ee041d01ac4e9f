/*
 * Dialog dismiss handler that hides the soft keyboard through the fragment, so it does not stay
 * open after the dialog closes.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener{

    final PdfSignFragment fragment;

    DismissListener(final PdfSignFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.hideKeyboard();
    }
}
