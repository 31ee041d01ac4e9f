/*
 * Clickable span that opens the date picker on the owner's endDate, passing true as the second
 * argument, and draws in the app's blue colour without an underline.
 */
package com.jalrolix.voffice.datefilter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalrolix.hoaphat.R;

class ShowAltClickSpan extends ClickableSpan {
    final UnitsAssignedFragment2 owner;

    ShowAltClickSpan(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View tv) {
        // While animating is true the tap is ignored. Setting it before the picker opens keeps a
        // quick second tap from opening another one.
        if (owner.animating) {
            return;
        }
        owner.animating = true;
        owner.showDatePicker(owner.endDate, true);
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // set to false to remove underline
        ds.setColor(owner.activity.getResources().getColor(R.color.BLUE_COLOR));
    }
}
