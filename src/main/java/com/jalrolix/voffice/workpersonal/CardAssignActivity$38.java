/*
 * Cancel listener for the export loading dialog that reads and clears the activity's
 * exportRequest.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog drops the export in flight.
 */
class CardAssignActivity$38 implements DialogInterface.OnCancelListener {
	final CardAssignActivity activity;

	CardAssignActivity$38(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.activity.exportRequest != null) {
			// Suppresses the reply's callback, then drops the reference so a second cancel skips
			// this block.
			this.activity.exportRequest.setCallbackSuppressed(true);
			this.activity.exportRequest = null;
		}
	}
}
