package com.jalrolix.voffice.datefilter;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener that clears the owner's animating flag, so the click spans that check it
 * can open another dialog.
 */
class DismissClearListener implements DialogInterface.OnDismissListener {
    final UnitsAssignedFragment2 owner;

    DismissClearListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.animating = false;
    }
}
