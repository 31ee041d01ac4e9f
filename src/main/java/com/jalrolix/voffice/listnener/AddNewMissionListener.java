/*
 * Callbacks for a mission being added, updated, or failing with a return code.
 */
package com.jalrolix.voffice.listnener;

import com.jalrolix.voffice.work.NewMissionObj;

public interface AddNewMissionListener {
    void onMissionAdded(NewMissionObj missionObj);
    void onMissionUpdated(NewMissionObj missionObjNew);
    void onMissionAddFailed(int retCode);
}
