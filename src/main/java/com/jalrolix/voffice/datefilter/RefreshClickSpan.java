/*
 * Clickable span that opens the status dialog of UnitsAssignedFragment2, drawn in the app's blue
 * colour without an underline.
 */
package com.jalrolix.voffice.datefilter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalrolix.hoaphat.R;

class RefreshClickSpan extends ClickableSpan {
    final UnitsAssignedFragment2 owner;

    RefreshClickSpan(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View tv) {
        // While animating is true, taps are ignored, so a second status dialog can't open until a
        // dismiss listener clears the flag.
        if (owner.animating) {
            return;
        }
        owner.animating = true;
        owner.showStatusDialog();
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // set to false to remove underline
        ds.setColor(owner.activity.getResources().getColor(R.color.BLUE_COLOR));
    }
}
