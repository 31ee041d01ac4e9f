/*
 * Click handler that tells the fragment's page adapter its data changed, but only once the reader
 * view exists.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class AdapterRefreshListener implements View.OnClickListener {
	final PdfSignFragment fragment;

	AdapterRefreshListener(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		if (fragment.readerView != null) {
			fragment.pageAdapter.notifyDataSetChanged();
		}
	}

}
