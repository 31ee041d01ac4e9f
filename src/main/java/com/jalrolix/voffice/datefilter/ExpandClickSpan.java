/*
 * Clickable text span on UnitsAssignedFragment2 that opens the unit dialog and draws in the app's
 * blue colour with no underline.
 */
package com.jalrolix.voffice.datefilter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalrolix.hoaphat.R;

class ExpandClickSpan extends ClickableSpan {
    final UnitsAssignedFragment2 owner;

    ExpandClickSpan(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View tv) {
        // Nothing happens while no unit types are loaded. The animating flag blocks a second
        // dialog until a dismiss listener clears it.
        if (owner.unitTypes.size() > 0) {
            if (owner.animating) {
                return;
            }
            owner.animating = true;
            owner.showUnitDialog();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // set to false to remove underline
        ds.setColor(owner.activity.getResources().getColor(R.color.BLUE_COLOR));
    }
}
