/*
 * Cancel listener whose body is empty, so cancelling the dialog triggers no extra work from it.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
	final PdfSignFragment fragment;

	EmptyCancelListener(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

}
