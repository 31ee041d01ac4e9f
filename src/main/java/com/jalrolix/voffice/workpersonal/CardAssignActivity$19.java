/*
 * Runnable that shows the generic error message with code -1 and an empty text, and leaves all
 * activity state unchanged.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

class CardAssignActivity$19 implements Runnable {
	final CardAssignActivity activity;

	CardAssignActivity$19(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FunctionCommon.showErrorMessage(-1, "", this.activity);
	}
}
