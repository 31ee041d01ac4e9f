/*
 * Key listener for the activity's sign dialog.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the sign dialog; every key is consumed.
 */
class CardAssignActivity$8 implements DialogInterface.OnKeyListener {
	final CardAssignActivity activity;

	CardAssignActivity$8(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.signAssignDialog.dismiss();
		}
		// Every key is consumed, so Back only dismisses signAssignDialog and no other key reaches
		// the dialog; dismissing still runs any dismiss listener set on it.
		return true;
	}
}
