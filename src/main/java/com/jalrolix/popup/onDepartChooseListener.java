package com.jalrolix.popup;

import java.util.ArrayList;

/**
 * What the staff picker (PopupSelectUserSendDocToCC) hears from the department pickers: onStart
 * before a pick is applied, then the first picked department (name, id, level, and whether the
 * pick was a leaf). The two ChartObj forms report staff chosen on the org chart.
 */
public interface onDepartChooseListener {
    void onStart();

    void onDepartChoose(String departName, String departId, String depthLevel, Boolean isLeader);

    void onDepartChoose(ArrayList<ChartObj> arrChartStaff);

    void onDepartChoose(String departName, String departId, String depthLevel, boolean isLeader,
                        ArrayList<ChartObj> arrChartStaff);
}
