/*
 * Click handler that closes the activity's sign-assign dialog and does nothing else.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

class CardAssignActivity$10 implements View.OnClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$10(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.signAssignDialog.dismiss();
	}
}
