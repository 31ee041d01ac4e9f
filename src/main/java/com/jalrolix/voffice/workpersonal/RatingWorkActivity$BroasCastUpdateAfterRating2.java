/*
 * Forwards a broadcast to RatingWorkActivity: onReceive ignores the intent's contents and calls
 * onSignFailed, so whichever action the receiver is registered for decides when that runs.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "sign_false": the signature failed, so the sign dialog closes.
 */
class RatingWorkActivity$BroasCastUpdateAfterRating2 extends BroadcastReceiver {
    final RatingWorkActivity activity;

    RatingWorkActivity$BroasCastUpdateAfterRating2(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onSignFailed();
    }
}
