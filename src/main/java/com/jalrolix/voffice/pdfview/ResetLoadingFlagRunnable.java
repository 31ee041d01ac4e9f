/*
 * Task that sets the fragment's isSingleTapBusy flag back to false.
 */
package com.jalrolix.voffice.pdfview;

class ResetLoadingFlagRunnable implements Runnable {
	final PdfSignFragment fragment;

	ResetLoadingFlagRunnable(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.isSingleTapBusy = false;
	}

}
