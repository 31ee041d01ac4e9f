/*
 * On a dialog's dismissal, passes the fragment's activity to Utils.runDelayed, which decides what
 * happens next.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class DismissCallbackListener implements DialogInterface.OnDismissListener {
	final PdfSignFragment fragment;

	DismissCallbackListener(PdfSignFragment pdfSignFragment) {
		fragment = pdfSignFragment;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		Utils.runDelayed(fragment.activity);
	}

}
