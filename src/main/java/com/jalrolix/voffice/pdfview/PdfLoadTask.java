/*
 * Background task that opens the PDF named by the decoded document title. It drops the core when
 * opening fails or finds no pages. On the UI thread it then sets up the viewer unless an alert is
 * marked as shown, and closes the progress dialog.
 */
package com.jalrolix.voffice.pdfview;

import android.net.Uri;
import android.os.AsyncTask;

class PdfLoadTask extends AsyncTask<Void, Void, Void> {
	final ScreenStateReceiver receiver;

	PdfLoadTask(ScreenStateReceiver receiver) {
		this.receiver = receiver;
	}
	/**
	 * Cleared in onCancelled. The background step checks it only once, before opening the file.
	 */
	private volatile boolean running = true;

	protected Void doInBackground(Void... params) {
		if (running) {
			receiver.fragment.pdfCore = receiver.fragment.openMuPdfCore(
					Uri.decode(PdfSignFragment.docTitle));

			if (receiver.fragment.pdfCore == null
					|| (receiver.fragment.pdfCore != null && receiver.fragment.pdfCore.countPages() == 0))
				receiver.fragment.pdfCore = null;

			if (receiver.fragment.pdfCore != null) {
				receiver.fragment.updateLayoutFlag(isCancelled());
			}
		}
		return null;
	}

	@Override

	protected void onCancelled() {
		super.onCancelled();
		running = false;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!receiver.fragment.isAlertShown ) {
			receiver.fragment.setupPdfView();
		}
		receiver.fragment.dismissProgress();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		receiver.fragment.progressDialog.show();
	}

}
