/*
 * Blue, non-underlined date link that opens the owner's calendar with its start date and false,
 * unless the busy flag is already set.
 */
package com.jalrolix.voffice.datefilter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalrolix.hoaphat.R;

class EndDateSpan extends ClickableSpan {
    final UnitsAssignedFragment owner;

    EndDateSpan(UnitsAssignedFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View textView) {
        // The flag blocks repeat taps; DateSetListener or ResetBusyRunnable clears it.
        if (owner.searchFocused) return;
        owner.searchFocused = true;
        owner.showCalendar(owner.startDate, false);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(owner.activity.getResources().getColor(R.color.BLUE_COLOR));
    }
}
