/*
 * Dialog key listener that returns true for every key, so the dialog takes no action on any key
 * press, back included.
 */
package com.jalrolix.voffice.pdfview;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeKeyListener implements DialogInterface.OnKeyListener {
	final PdfSignFragment fragment;

	ConsumeKeyListener(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

}
