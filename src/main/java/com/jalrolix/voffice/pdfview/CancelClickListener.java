package com.jalrolix.voffice.pdfview;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PdfSignFragment c;

	CancelClickListener(PdfSignFragment piv) {
		c = piv;
	}

	/**
	 * Closes the comment dialog only; commentDialog must already exist.
	 */
	@Override
	public void onClick(View arg0) {
		c.commentDialog.dismiss();
	}

}
