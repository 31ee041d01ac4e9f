/*
 * Click handler that only dismisses the captured dialog.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;

class CardAssignActivity$29 implements View.OnClickListener {
	final CardAssignActivity activity;
	final Dialog dialog;

	CardAssignActivity$29(CardAssignActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
