package com.jalrolix.voffice.workpersonal;

import android.os.Handler;

/**
 * Runs 1.5 s after the task adapter is set: redraws the task rows once the list has its size.
 */
class CardAssignActivity$5 implements Runnable {
	final CardAssignActivity activity;
	final Handler handler;

	CardAssignActivity$5(CardAssignActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		this.activity.taskAdapter.notifyDataSetChanged();
	}
}
