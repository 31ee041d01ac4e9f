/*
 * Callback reporting a delete result code together with the mission id.
 */
package com.jalrolix.voffice.listnener;

public interface DeleteMissionListener {
    void onMissionDeleted(int retCode, String missionId);
}
