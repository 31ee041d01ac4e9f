/*
 * Error runnable that shows the generic error message and then reloads the task list through
 * reloadTasks.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

class CardAssignActivity$21 implements Runnable {
	final CardAssignActivity activity;

	CardAssignActivity$21(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FunctionCommon.showErrorMessage(-1, "", this.activity);
		this.activity.reloadTasks();
	}
}
