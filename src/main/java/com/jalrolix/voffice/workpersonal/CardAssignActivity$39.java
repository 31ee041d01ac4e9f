/*
 * Key listener for the export loading dialog.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the loading dialog; every key is consumed.
 */
class CardAssignActivity$39 implements DialogInterface.OnKeyListener {
	final CardAssignActivity activity;

	CardAssignActivity$39(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.loadingDialog.dismiss();
		}
		// Consuming every key, Back included, stops the dialog's own Back handling, so Back
		// dismisses instead of cancelling, and dismiss() does not fire an OnCancelListener.
		return true;
	}
}
