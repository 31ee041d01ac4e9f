/*
 * Error runnable that shows the generic error message and ends a refresh by clearing refreshing
 * and hiding the loading layout and progress bar.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

class CardAssignActivity$18 implements Runnable {
	final CardAssignActivity activity;

	CardAssignActivity$18(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FunctionCommon.showErrorMessage(-1, "", this.activity);
		this.activity.refreshing = false;
		this.activity.loadingLayout.setVisibility(8);
		this.activity.progressBar.setVisibility(8);
	}
}
