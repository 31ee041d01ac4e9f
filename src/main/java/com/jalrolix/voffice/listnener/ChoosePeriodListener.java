/*
 * Callback delivering a from/to date pair and a refresh flag.
 */
package com.jalrolix.voffice.listnener;

public interface ChoosePeriodListener {
    void onPeriodChosen(String fromDate, String toDate, boolean isRefresh);
}
