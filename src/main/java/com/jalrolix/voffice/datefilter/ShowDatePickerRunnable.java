package com.jalrolix.voffice.datefilter;

/**
 * Run a second after a date picker opens: clears the busy flag the date links set, so they accept
 * taps again.
 */
class ShowDatePickerRunnable implements Runnable {
    final UnitsAssignedFragment2 owner;

    ShowDatePickerRunnable(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.animating = false;
    }
}
