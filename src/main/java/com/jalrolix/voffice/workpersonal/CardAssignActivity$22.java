/*
 * Dismiss listener for the signing dialog that clears isSigning, stops progress and shows the sign
 * button again.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$22 implements DialogInterface.OnDismissListener {
	final CardAssignActivity activity;

	CardAssignActivity$22(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clearing isSigning lets the PIN confirm handler accept a new submission.
		this.activity.isSigning = false;
		Utils.stopProgress(this.activity);
		this.activity.signButton.setVisibility(0);
		this.activity.taskAdapter.notifyDataSetChanged();
	}
}
