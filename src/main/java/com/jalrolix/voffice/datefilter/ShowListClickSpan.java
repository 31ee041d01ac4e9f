/*
 * Clickable span that opens the date picker on the owner's startDate, passing false as the second
 * argument, and draws in the app's blue colour without an underline.
 */
package com.jalrolix.voffice.datefilter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalrolix.hoaphat.R;

class ShowListClickSpan extends ClickableSpan {
    final UnitsAssignedFragment2 owner;

    ShowListClickSpan(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View tv) {
        // A tap is dropped while animating is true. The flag is set before the picker is shown, so
        // a repeated tap can't open a second one.
        if (owner.animating) {
            return;
        }
        owner.animating = true;
        owner.showDatePicker(owner.startDate, false);
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // set to false to remove underline
        ds.setColor(owner.activity.getResources().getColor(R.color.BLUE_COLOR));
    }
}
