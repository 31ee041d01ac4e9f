/*
 * Callbacks for counting up or down, each carrying a dedication percentage.
 */
package com.jalrolix.voffice.listnener;

public interface CountMissionListener {
    void onMissionCountUp(int percentDedication);
    void onMissionCountDown(int percentDedication);
}
