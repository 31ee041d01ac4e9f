package com.jalrolix.voffice.workpersonal;

import android.view.View;

import com.jalrolix.voffice.utils.FunctionCommon;

/**
 * No network when loading the card: tells the user and stops the progress bar.
 */
class CardAssignActivity$6 implements Runnable {
	final CardAssignActivity activity;

	CardAssignActivity$6(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FunctionCommon.showErrorMessage(-1, "", this.activity);
		this.activity.progressBar.setVisibility(View.GONE);
	}
}
