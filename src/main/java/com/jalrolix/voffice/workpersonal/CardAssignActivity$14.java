/*
 * Click handler that closes the activity's comment dialog without acting on the comment.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

class CardAssignActivity$14 implements View.OnClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$14(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.commentDialog.dismiss();
	}
}
