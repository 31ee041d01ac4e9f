/*
 * Dismiss listener that takes no action when its dialog closes.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

class CardAssignActivity$30 implements DialogInterface.OnDismissListener {
	final CardAssignActivity activity;

	CardAssignActivity$30(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}
}
