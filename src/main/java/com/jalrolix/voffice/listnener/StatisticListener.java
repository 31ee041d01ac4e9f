/*
 * Callback delivering statistic data as a single string.
 */
package com.jalrolix.voffice.listnener;

public interface StatisticListener {
    void onStatistic(String data);
}
