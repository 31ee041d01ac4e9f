package com.jalrolix.voffice.workpersonal;

import android.view.View;

/**
 * The file name in the sign dialog opens the card file (the PDF sign screen).
 */
class CardAssignActivity$9 implements View.OnClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$9(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.downloadSignFile(this.activity.selectedSignFile);
	}
}
