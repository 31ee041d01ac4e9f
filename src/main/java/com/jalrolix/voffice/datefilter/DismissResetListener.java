package com.jalrolix.voffice.datefilter;

import android.content.DialogInterface;

/**
 * Dismiss listener that resets animating to false when its dialog closes, which lets the owner's
 * guarded click spans react again.
 */
class DismissResetListener implements DialogInterface.OnDismissListener {
    final UnitsAssignedFragment2 owner;

    DismissResetListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.animating = false;
    }
}
