/*
 * Dismiss listener that stops the activity's progress indicator when its dialog closes.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$12 implements DialogInterface.OnDismissListener {
	final CardAssignActivity activity;

	CardAssignActivity$12(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Utils.stopProgress(this.activity);
	}
}
