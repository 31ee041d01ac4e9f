/*
 * Key listener for a dialog: the back key dismisses it. Because onKey returns true for every key,
 * no key event reaches the dialog's own handling.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DocumentRejectDetailActivity$39
	implements DialogInterface.OnKeyListener
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$39(DocumentRejectDetailActivity detail)
	{
		this.activity = detail;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			dialogInterface.dismiss();
		return true;
	}
}
