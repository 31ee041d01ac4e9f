/*
 * Broadcast receiver that ignores the intent's contents and hands every delivery to onSignFailed()
 * on the activity it was built with.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "sign_false": the signature failed, so the sign dialog closes.
 */
class CardAssignActivity$BroasCastUpdateAfterRating2 extends BroadcastReceiver {
	final CardAssignActivity activity;

	CardAssignActivity$BroasCastUpdateAfterRating2(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.activity.onSignFailed();
	}
}
