package com.jalrolix.voffice.pdfview;

import android.net.Uri;
import android.os.AsyncTask;

class PdfLoadTask extends AsyncTask<Void, Void, Void> {
	final ScreenStateReceiver v;

	PdfLoadTask(ScreenStateReceiver piv) {
		v = piv;
	}
	private volatile boolean running = true;

	/**
	 * A file that fails to open or has zero pages leaves pdfCore null and skips page sizing.
	 * isCancelled() is read once, when page sizing starts.
	 */
	protected Void doInBackground(Void... params) {
		if (running) {
			v.v.pdfCore = v.v.openMuPdfCore(
					Uri.decode(PdfSignFragment.docTitle));

			if (v.v.pdfCore == null
					|| (v.v.pdfCore != null && v.v.pdfCore.countPages() == 0))
				v.v.pdfCore = null;

			if (v.v.pdfCore != null) {
				v.v.updateLayoutFlag(isCancelled());
			}
		}
		return null;
	}

	@Override

	protected void onCancelled() {
		super.onCancelled();
		running = false;
	}

	/**
	 * finishLoading runs whether or not the document was displayed.
	 */
	@Override
	protected void onPostExecute(Void result) {
		if (!v.v.isAlertShown ) {
			v.v.setupPdfView();
		}
		v.v.dismissProgress();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		v.v.progressDialog.show();
	}

}
