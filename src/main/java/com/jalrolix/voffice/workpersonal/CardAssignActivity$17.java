/*
 * Click handler that opens CommentTemplateActivity with TYPE set to "sign".
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Intent;
import android.view.View;

import com.jalrolix.templatecomment.CommentTemplateActivity;

/**
 * click item list comment post: start intent comment template activity
 */
class CardAssignActivity$17 implements View.OnClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$17(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.activity, CommentTemplateActivity.class);
		intent.putExtra("TYPE", "sign");
		// The result comes back to the activity's onActivityResult under request code 1112, so
		// that code must match there.
		this.activity.startActivityForResult(intent, 1112);
	}
}
