/*
 * Reloads the owner's data on any broadcast it receives, without checking the intent.
 */
package com.jalrolix.voffice.datefilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final UnitsAssignedFragment owner;

    RefreshReceiver(UnitsAssignedFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.reloadData();
    }
}
