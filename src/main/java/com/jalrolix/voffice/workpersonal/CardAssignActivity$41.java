/*
 * Click listener bound to one dialog at construction; a click only dismisses it, unlike $42, which
 * also cancels the signed card.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the cancel-signature confirmation.
 */
class CardAssignActivity$41 implements View.OnClickListener {
	final CardAssignActivity activity;
	final Dialog dialog;

	CardAssignActivity$41(CardAssignActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
