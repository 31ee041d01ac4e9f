/*
 * Broadcast receiver that ignores the intent's extras and forwards every delivery to
 * onSignCompleted() on the activity it was built with.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "broadsact_signCard": the card was signed, so the screen reloads it.
 */
class CardAssignActivity$BroasCastUpdateAfterSign extends BroadcastReceiver {
	final CardAssignActivity activity;

	CardAssignActivity$BroasCastUpdateAfterSign(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.activity.onSignCompleted();
	}
}
