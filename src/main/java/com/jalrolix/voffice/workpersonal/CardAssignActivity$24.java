/*
 * Cancel handler for a signing dialog that shows the sign button again, refreshes the task adapter
 * and closes the dialog.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;

class CardAssignActivity$24 implements View.OnClickListener {
	final CardAssignActivity activity;
	final Dialog dialog;

	CardAssignActivity$24(CardAssignActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.activity.signButton.setVisibility(0);
		this.activity.taskAdapter.notifyDataSetChanged();
		this.dialog.dismiss();
	}
}
