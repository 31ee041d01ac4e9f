/*
 * Task that shows the error message for code -1 with empty text, then dismisses the fragment's
 * loading indicator.
 */
package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.FunctionCommon;

class LoadPdfRunnable implements Runnable {
	final PdfSignFragment fragment;

	LoadPdfRunnable(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
				FunctionCommon.showErrorMessage(-1, "",  fragment.activity);
				fragment.dismissLoading();
	}

}
