package com.jalrolix.voffice.pdfview;

class ResetLoadingFlagRunnable implements Runnable {
	final PdfSignFragment v;

	ResetLoadingFlagRunnable(PdfSignFragment piv) {
		v = piv;
	}
	/**
	 * Lets single taps through again once this runs.
	 */
	@Override
	public void run() {
		v.isSingleTapBusy = false;
	}

}
