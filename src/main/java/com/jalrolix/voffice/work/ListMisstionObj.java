/*
 * Converts a JSON array of mission objects from a response into MissionObj instances. Each string
 * field is read defensively, and the status code is mapped to a localized label through the stored
 * Context. The resulting list is returned to the caller; the missions field is separate and only
 * touched through its getter and setter.
 */
package com.jalrolix.voffice.work;

import android.content.Context;
import android.content.res.Resources;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMisstionObj {
    /**
     * Starts as an empty list. setMissions replaces it, and parseMissions neither reads nor writes
     * it.
     */
    List missions = new ArrayList();
    Context context;

    public List getMissions() {
        return missions;
    }

    public void setMissions(List missions) {
        this.missions = missions;
    }

    /**
     * The context is needed by parseMissions to resolve status strings.
     */
    public ListMisstionObj(Context context) {
        this.context = context;
    }

    // parse list Mission tu JSONArray

    public List parseMissions(JSONArray arr) throws JSONException {
        // A null array returns null, while an empty array returns an empty list. A non-object
        // element makes getJSONObject throw a JSONException that propagates, and the partly built
        // list is discarded.
        if (arr != null && !arr.equals("")) {
            List mMissionArray = new ArrayList();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                MissionObj mission = new MissionObj();
                // Each field becomes "" when its key is missing or its value equals
                // StringUtil.NULL_STRING. The result key is spelled "mission_result", unlike the
                // others.
                mission.setMissionId(obj.has("missionId") && !obj.getString("missionId").equals(StringUtil.NULL_STRING) ? obj.getString("missionId") : "");
                mission.setMissionName(obj.has("missionName") && !obj.getString("missionName").equals(StringUtil.NULL_STRING) ? obj.getString("missionName") : "");
                mission.setOrgAssignName(obj.has("orgAssignName") && !obj.getString("orgAssignName").equals(StringUtil.NULL_STRING) ? obj.getString("orgAssignName") : "");
                mission.setOrgPerformName(obj.has("orgPerformName") && !obj.getString("orgPerformName").equals(StringUtil.NULL_STRING) ? obj.getString("orgPerformName") : "");
                mission.setDateStart(obj.has("dateStart") && !obj.getString("dateStart").equals(StringUtil.NULL_STRING) ? obj.getString("dateStart") : "");
                mission.setDateComplete(obj.has("dateComplete") && !obj.getString("dateComplete").equals(StringUtil.NULL_STRING) ? obj.getString("dateComplete") : "");
                mission.setPercent(obj.has("percent") && !obj.getString("percent").equals(StringUtil.NULL_STRING) ? obj.getString("percent") : "");
                mission.setMissionResult(obj.has("mission_result") && !obj.getString("mission_result").equals(StringUtil.NULL_STRING) ? obj.getString("mission_result") : "");
                // A missing or NULL_STRING status gives "". The three known codes map to their
                // strings, and any other value falls through to the R.string.mission_dong_ket_luan
                // label.
                String status = "";
                if (!obj.has("status") || obj.getString("status").equals(StringUtil.NULL_STRING)) {
                    status = "";
                } else if (obj.getString("status").equals(StringUtil.statusNotStarted)) {
                    status = context.getResources().getString(R.string.mission_chua_thuc_hien);
                } else if (obj.getString("status").equals(StringUtil.statusInProgress)) {
                    status = context.getResources().getString(R.string.mission_dang_thuc_hien);
                } else if (obj.getString("status").equals(StringUtil.statusCompleted)) {
                    status = context.getResources().getString(R.string.mission_da_hoan_thanh);
                } else {
                    status = context.getResources().getString(R.string.mission_dong_ket_luan);
                }
                mission.setStatusName(status);
                // The flag is true only when isCompleted is present, is not NULL_STRING, and
                // equals StringUtil.statusNotStarted. Any other value or a missing key gives
                // false.
                mission.setCompleted(obj.has("isCompleted") && !obj.getString("isCompleted").equals(StringUtil.NULL_STRING)
                        && obj.getString("isCompleted").equals(StringUtil.statusNotStarted) ? true : false);
                mMissionArray.add(mission);
            }
            return mMissionArray;
        }
        return null;
    }
}
