/*
 * Handles a date picked for UnitsAssignedFragment's date range, writing it into the owner's shared
 * fields and reading them back. The picked date is formatted as dd/MM/yyyy, and the range is
 * checked by parsing both ends. A valid range closes the picker, clears old results and starts a
 * new count and first-page search. An invalid one puts back the previous value and shows a toast.
 */
package com.jalrolix.voffice.datefilter;

import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.OnEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the picked Date. isEnd true writes endDate and false writes startDate. The data
 * reloads only when start is not after end.
 */
class DateSetListener implements OnEventListener {
    final UnitsAssignedFragment owner;
    final boolean isEnd;

    DateSetListener(UnitsAssignedFragment owner, boolean isEnd) {
        this.owner = owner;
        this.isEnd = isEnd;
    }

    @Override
    public void onEvent(int event, Object object) {
        // Clears the busy flag set when a date span was tapped, whether or not the date is
        // accepted, so a span can open the picker again.
        owner.searchFocused = false;
        // previous value, restored if the new range is invalid
        String tmp;
        if (isEnd) {
            tmp = owner.endDate;
            Date date = (Date) object;
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(date);
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            if (day.length() < 2) day = "0" + day;
            // Calendar.MONTH counts from 0, hence the +1; day 5 of month index 2 becomes "05/03/"
            // followed by the year.
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            if (month.length() < 2) month = "0" + month;
            owner.endDate = day + "/" + month + "/" + String.valueOf(cal.get(Calendar.YEAR));
        } else {
            tmp = owner.startDate;
            Date date = (Date) object;
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(date);
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            if (day.length() < 2) day = "0" + day;
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            if (month.length() < 2) month = "0" + month;
            owner.startDate = day + "/" + month + "/" + String.valueOf(cal.get(Calendar.YEAR));
        }
        try {
            // Equal start and end dates pass because the compare allows 0.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            if (sdf.parse(owner.startDate).compareTo(sdf.parse(owner.endDate)) <= 0) {
                // The picker is closed only for a valid range; otherwise it stays open for another
                // pick.
                owner.calendarGrid.dismiss();
                owner.showDateRange();
                // Old results are cleared first so rows from the previous range never mix with the
                // new load.
                if (owner.missions != null) owner.missions.clear();
                if (owner.searchMissions != null) owner.searchMissions.clear();
                if (owner.missionAdapter != null) owner.missionAdapter.notifyDataSetChanged();
                owner.showStatusText(owner.defaultStatus);
                owner.noDataText.setVisibility(View.GONE);
                {
                    owner.loadingLayout.setVisibility(View.GONE);
                    owner.progressBar.setVisibility(View.VISIBLE);
                    owner.noDataText.setVisibility(View.GONE);
                    // With no units the empty text is shown and loading stops without any request.
                    if (owner.units.size() == 0) {
                        owner.noDataText.setVisibility(View.VISIBLE);
                        owner.emptyShown = true;
                        owner.loadingLayout.setVisibility(View.GONE);
                        owner.progressBar.setVisibility(View.GONE);
                    } else {
                        // The unit name header appears only when there is more than one unit.
                        if (owner.units.size() > 1) {
                            owner.showUnitName();
                            owner.layoutHeader();
                        } else {
                            owner.unitLabel.setVisibility(View.GONE);
                        }
                        owner.noDataText.setVisibility(View.GONE);
                        owner.emptyShown = false;
                        // Requests the count, then reloads from offset 0, using the saved keyword
                        // when present and an empty keyword otherwise.
                        owner.requestMissionCount();
                        if (owner.searchKeyword != null && owner.searchKeyword.length() > 0) {
                            owner.searchOffset = 0;
                            owner.searchMissions(owner.searchKeyword, owner.searchOffset);
                        } else {
                            owner.unitOffset = 0;
                            owner.searchMissions("", owner.unitOffset);
                        }
                    }
                }
            } else {
                // Restores only the field written above; the other end of the range is left as it
                // was.
                if (isEnd)
                    owner.endDate = tmp;
                else
                    owner.startDate = tmp;
                Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.alert_value_date), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            // A parse failure is only logged; the field written above keeps its new value and
            // nothing reloads.
            e.printStackTrace();
        }
    }
}
