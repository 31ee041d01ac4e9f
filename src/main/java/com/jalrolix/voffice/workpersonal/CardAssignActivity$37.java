package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

/**
 * No network for the export: tells the user and closes the loading dialog.
 */
class CardAssignActivity$37 implements Runnable {
	final CardAssignActivity activity;

	CardAssignActivity$37(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FunctionCommon.showErrorMessage(-1, "", this.activity);
		this.activity.loadingDialog.dismiss();
	}
}
