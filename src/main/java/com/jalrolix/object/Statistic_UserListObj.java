/*
 * Turns JSON user arrays into Statistic_UserObj items and collects them in one shared list.
 * loadFromJson looks up two arrays in a response object and passes each to parseUsers. It appends
 * the parsed items to the list that getUsers returns, first those from listImg and then those from
 * listStaffTopFlashsign. parseUsers builds a fresh list on each call and copies eight string
 * fields per entry, turning a missing key or a value equal to StringUtil.NULL_STRING into an empty
 * string.
 */
package com.jalrolix.object;

import com.jalrolix.keys.ApiKeys2;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistic_UserListObj {

    /**
     * Raw list shared by getUsers and loadFromJson. Each loadFromJson call appends to it without
     * clearing, so loading the same response twice holds every user twice. setUsers swaps in the
     * caller's list, and later loads append to that list.
     */
    List users = new ArrayList();

    public List<Statistic_UserObj> getUsers() {
        return users;
    }

    /**
     * load danh sach user tu mang JSON
     */
    public List parseUsers(JSONArray listUsersJSON) throws JSONException {
        ArrayList<Statistic_UserObj> result = new ArrayList<Statistic_UserObj>();

        JSONObject tmpObjUserJSON;
        Statistic_UserObj item;
        // An empty array yields an empty list. getJSONObject throws JSONException for an element
        // that is not an object, which ends the whole parse.
        for (int i = 0; i < listUsersJSON.length(); i++) {
            tmpObjUserJSON = listUsersJSON.getJSONObject(i);
            item = new Statistic_UserObj();
            // Each field uses the same two-step test: an absent key gives an empty string, a key
            // holding the NULL_STRING value gives an empty string, and anything else is stored as
            // read. fullName, phone and index are not set here and keep their defaults.
            item.setUserId(tmpObjUserJSON.has(ApiKeys2.USER_ID) ? !tmpObjUserJSON.getString(ApiKeys2.USER_ID).equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString(ApiKeys2.USER_ID) : "" : "");
            item.setUserName(tmpObjUserJSON.has(ApiKeys2.USER_NAME) ? !tmpObjUserJSON.getString(ApiKeys2.USER_NAME).equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString(ApiKeys2.USER_NAME) : "" : "");
            item.setEmail(tmpObjUserJSON.has(ApiKeys2.EMAIL) ? !tmpObjUserJSON.getString(ApiKeys2.EMAIL).equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString(ApiKeys2.EMAIL) : "" : "");
            item.setChiefId(tmpObjUserJSON.has("chiefId") ? !tmpObjUserJSON.getString("chiefId").equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString("chiefId") : "" : "");
            item.setPosition(tmpObjUserJSON.has(ApiKeys2.POSITION) ? !tmpObjUserJSON.getString(ApiKeys2.POSITION).equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString(ApiKeys2.POSITION) : "" : "");
            item.setDepartmentName(tmpObjUserJSON.has("departmentName") ? !tmpObjUserJSON.getString("departmentName").equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString("departmentName") : "" : "");
            item.setChiefName(tmpObjUserJSON.has(ApiKeys2.CHIEF_NAME) ? !tmpObjUserJSON.getString(ApiKeys2.CHIEF_NAME).equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString(ApiKeys2.CHIEF_NAME) : "" : "");
            item.setEmpId(tmpObjUserJSON.has("empId") ? !tmpObjUserJSON.getString("empId").equals(StringUtil.NULL_STRING) ? tmpObjUserJSON.getString("empId") : "" : "");

            result.add(item);
        }

        return result;
    }

    public void setUsers(List users) {
        this.users = users;
    }


    public void loadFromJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) return;

        //parse list image
        if (!jsonObj.isNull("listImg") && !jsonObj.get("listImg").toString().equals("")) {
            JSONArray jsArrayListImg = jsonObj.getJSONArray("listImg");
            //parse Json array to list of users
            List<Statistic_UserObj> listImgFile = new ArrayList<Statistic_UserObj>();
            listImgFile = parseUsers(jsArrayListImg);

            if (listImgFile != null && listImgFile.size() > 0) {
                for (int j = 0; j < listImgFile.size(); j++) {
                    // Appends through getUsers, so the items land in the shared field list, not in
                    // a new one.
                    getUsers().add(listImgFile.get(j));
                }
            }
        }

        //parse list staff top flashsign
        if (!jsonObj.isNull("listStaffTopFlashsign") && jsonObj.getJSONArray("listStaffTopFlashsign").length() > 0) {
            JSONArray jsArrayListImg = jsonObj.getJSONArray("listStaffTopFlashsign");
            //parse Json array to list of users
            List<Statistic_UserObj> listVideoFile = new ArrayList<Statistic_UserObj>();
            listVideoFile = parseUsers(jsArrayListImg);
            if (listVideoFile != null && listVideoFile.size() > 0) {

                for (int j = 0; j < listVideoFile.size(); j++) {
                    // Example: start from an empty list, with two entries under listImg and three
                    // here. The list ends with five users, the two listImg ones first.
                    getUsers().add(listVideoFile.get(j));
                }

            }
        }


    }
}
