/*
 * Click handler that opens the comment template chooser through the activity's
 * showCommentTemplates.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

class CardAssignActivity$16 implements View.OnClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$16(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.showCommentTemplates();
	}
}
