package com.jalrolix.voffice.datefilter;

import android.view.View;

/**
 * Click listener whose only action is to dismiss the statusDialog of UnitsAssignedFragment2,
 * whatever view it is attached to.
 */
class DialogCloseListener implements View.OnClickListener {
    final UnitsAssignedFragment2 owner;

    DialogCloseListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.statusDialog.dismiss();
    }
}
