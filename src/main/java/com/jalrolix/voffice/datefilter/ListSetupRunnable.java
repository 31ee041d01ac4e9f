package com.jalrolix.voffice.datefilter;

import android.view.View;

/** Shows the list once it is laid out (it starts invisible). */
class ListSetupRunnable implements Runnable {
    final UnitsAssignedFragment2 owner;

    ListSetupRunnable(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.pullRefreshList.setVisibility(View.VISIBLE);
    }
}
