package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

/**
 * No network for cancelling the signature: tells the user.
 */
class CardAssignActivity$40 implements Runnable {
	final CardAssignActivity activity;

	CardAssignActivity$40(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FunctionCommon.showErrorMessage(-1, "", this.activity);
	}
}
