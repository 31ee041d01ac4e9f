/*
 * Runnable that defers soft signing with the captured PIN, for example to run it on another
 * thread.
 */
package com.jalrolix.voffice.workpersonal;

class CardAssignActivity$28 implements Runnable {
	final CardAssignActivity activity;
	final String pin;

	CardAssignActivity$28(CardAssignActivity activity, String pin) {
		this.activity = activity;
		this.pin = pin;
	}

	@Override
	public void run() {
		this.activity.signWithSoft(this.pin);
	}
}
