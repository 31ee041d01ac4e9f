/*
 * Click handler that closes the fragment's comment dialog, which must already exist when it runs.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PdfSignFragment fragment;

	CancelClickListener(PdfSignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.commentDialog.dismiss();
	}

}
