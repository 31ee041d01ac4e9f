package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
	final PdfSignFragment v;

	EmptyCancelListener(PdfSignFragment piv) {
		v = piv;
	}
	/**
	 * Cancelling adds nothing beyond the dialog closing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

}
