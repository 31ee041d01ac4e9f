package com.jalrolix.voffice.datefilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "broadsact_delete" (a mission deleted, edited or its progress approved) the owner's list is
 * loaded again from the first page.
 */
class MissionActionReceiver extends BroadcastReceiver {
    final UnitsAssignedFragment2 owner;

    MissionActionReceiver(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshAllMissions();
    }
}
