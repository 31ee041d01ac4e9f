package com.jalrolix.voffice.datefilter;

import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.OnEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives the picked Date: isEnd true writes endDate (the link after "to"), false writes
 * startDate. A range whose start is after its end is rolled back with a toast; otherwise the list
 * reloads from the first page.
 */
class DatePickerListener implements OnEventListener {
    final UnitsAssignedFragment2 owner;
    final boolean isEnd;

    DatePickerListener(UnitsAssignedFragment2 owner, boolean isEnd) {
        this.owner = owner;
        this.isEnd = isEnd;
    }

    @Override
    public void onEvent(int event, Object object) {
        owner.animating = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String picked = sdf.format((Date) object);
        String start = isEnd ? owner.startDate : picked;
        String end = isEnd ? picked : owner.endDate;
        try {
            if (sdf.parse(start).compareTo(sdf.parse(end)) > 0) {
                Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.alert_value_date), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (java.text.ParseException e) {
            return;
        }
        owner.startDate = start;
        owner.endDate = end;
        owner.calendarGrid.dismiss();
        owner.showDateRange();
        owner.refreshAllMissions();
    }
}
