package com.jalrolix.voffice.datefilter;

import android.view.View;

/**
 * Click listener whose only action is to dismiss the unitDialog of UnitsAssignedFragment2,
 * whatever view it is attached to.
 */
class DialogDismissListener implements View.OnClickListener {
    final UnitsAssignedFragment2 owner;

    DialogDismissListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.unitDialog.dismiss();
    }
}
