package com.jalrolix.voffice.pdfview;

import android.view.View;

class AdapterRefreshListener implements View.OnClickListener {
	final PdfSignFragment v;

	AdapterRefreshListener(PdfSignFragment piv) {
		v = piv;
	}
	/**
	 * Checks readerView but refreshes pageAdapter, so pageAdapter must be set whenever readerView
	 * is.
	 */
	@Override
	public void onClick(View view) {
		if (v.readerView != null) {
			v.pageAdapter.notifyDataSetChanged();
		}
	}

}
