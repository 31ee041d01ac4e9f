package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final PdfSignFragment v;
	final Dialog d;

	DismissDialogClickListener(PdfSignFragment piv, Dialog pd) {
		v = piv;
		d = pd;
	}
	/**
	 * Only dismisses; with a null dialog the click does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (d != null) d.dismiss();
	}

}
