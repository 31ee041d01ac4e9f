/*
 * Click handler that dismisses the dialog it was built with and does nothing when that dialog is
 * null.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final PdfSignFragment fragment;
	final Dialog dialog;

	DismissDialogClickListener(PdfSignFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		if (dialog != null) dialog.dismiss();
	}

}
