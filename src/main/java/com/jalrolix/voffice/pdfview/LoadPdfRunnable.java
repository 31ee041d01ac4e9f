package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.FunctionCommon;

class LoadPdfRunnable implements Runnable {
	final PdfSignFragment v;

	LoadPdfRunnable(PdfSignFragment piv) {
		v = piv;
	}
	/**
	 * Reports result -1 and hides loading; nothing else is reset.
	 */
	@Override
	public void run() {
				FunctionCommon.showErrorMessage(-1, "",  v.activity);
				v.dismissLoading();
	}

}
