/*
 * Clears the owner's busy flag so either date span can open the calendar again.
 */
package com.jalrolix.voffice.datefilter;

class ResetBusyRunnable implements Runnable {
    final UnitsAssignedFragment owner;

    ResetBusyRunnable(UnitsAssignedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.searchFocused = false;
    }
}
