/*
 * Swaps the previous-month header arrow image whenever a(boolean) is called.
 * DataUsageActivity.setListeners registers it through m.listen.
 */
package com.jalrolix.voffice.datausage;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class LastMonthToggleListener implements m {
    final DataUsageActivity activity;

    LastMonthToggleListener(DataUsageActivity dataUsageActivity) {
        activity = dataUsageActivity;
    }

    @Override
    public void a(boolean isOpen) {
        if (isOpen) {
            // When isOpen is true, this shows ic_tru_black_06; when it is false, it shows
            // ic_cong_black_03.
            activity.lastMonthArrow.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            activity.lastMonthArrow.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
