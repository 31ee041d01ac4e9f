package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;

/**
 * Confirms the cancel-signature question: closes it, then cancels the signed card.
 */
class CardAssignActivity$42 implements View.OnClickListener {
	final CardAssignActivity activity;
	final Dialog dialog;

	CardAssignActivity$42(CardAssignActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
		this.activity.cancelSignedFile();
	}
}
