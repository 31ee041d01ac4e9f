package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

/**
 * The sign dialog closed: the sign button shows again.
 */
class CardAssignActivity$7 implements DialogInterface.OnDismissListener {
	final CardAssignActivity activity;

	CardAssignActivity$7(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.signButton.setVisibility(0);
	}
}
