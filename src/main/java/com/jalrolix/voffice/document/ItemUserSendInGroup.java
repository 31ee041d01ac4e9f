/*
 * Turns server JSON into records of staff in a send group, one ItemUserSendInGroup per array
 * element, holding names, ids, contact data and a count as text. The two parsers build the same
 * record from two payload shapes. parseList takes a bare array with mostly camel-case keys.
 * parseListFromObject takes a wrapper object and reads its "listStaff" array, where several keys
 * are lower case. Neither parser reads the instance it is called on.
 */
package com.jalrolix.voffice.document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemUserSendInGroup {
    /**
     * All fields start as "", so a key missing from an entry leaves that field empty rather than
     * null.
     */
    String loginName = "";
    String groupName = "";
    /**
     * count is kept as text, and getString converts a numeric value, so 3 in the JSON is stored as
     * "3".
     */
    String count = "";
    String email = "";
    String staffId = "";
    String groupId = "";
    String fullName = "";
    String jobTitle = "";
    String mobile = "";

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns null for a null array and an empty list for an empty one. Any JSONException aborts
     * the whole parse.
     */
    public List parseList(final JSONArray in) throws JSONException {
        final List list = new ArrayList();

        if (in == null) {
            return null;
        }

        final int numMenu = in.length();

        JSONObject o;
        ItemUserSendInGroup info;

        for (int i = 0; i < numMenu; i++) {
            o = in.getJSONObject(i);
            info = new ItemUserSendInGroup();

            if (o.has("loginName")) {
                info.setLoginName(o.getString("loginName").equals("") ? ""
                        : o.getString("loginName"));
            }

            if (o.has("groupName")) {
                info.setGroupName(o.getString("groupName").equals("") ? ""
                        : o.getString("groupName"));
            }

            if (o.has("count")) {
                info.setCount(o.getString("count").equals("") ? ""
                        : o.getString("count"));
            }

            if (o.has("email")) {
                info.setEmail(o.getString("email").equals("") ? ""
                        : o.getString("email"));
            }

            if (o.has("staffId")) {
                info.setStaffId(o.getString("staffId").equals("") ? ""
                        : o.getString("staffId"));
            }

            // The group id key is the lowercase "groupid" in this payload, even though the other
            // keys here are camel case.
            if (o.has("groupid")) {
                info.setGroupId(o.getString("groupid").equals("") ? ""
                        : o.getString("groupid"));
            }

            if (o.has("fullName")) {
                info.setFullName(o.getString("fullName").equals("") ? ""
                        : o.getString("fullName"));
            }

            if (o.has("jobTitle")) {
                info.setJobTitle(o.getString("jobTitle").equals("") ? ""
                        : o.getString("jobTitle"));
            }

            if (o.has("mobile")) {
                info.setMobile(o.getString("mobile").equals("") ? ""
                        : o.getString("mobile"));
            }

            list.add(info);
        }

        return list;
    }
    /**
     * Returns null when the wrapper is null or "listStaff" is absent or JSON null. Callers must
     * distinguish that from the empty list an empty array gives.
     */
    public List parseListFromObject(final JSONObject in) throws JSONException {
        final List list = new ArrayList();

        if (in == null) {
            return null;
        }
        if(in.isNull("listStaff")){
            return null;
        }

        final JSONArray temp = in.getJSONArray("listStaff");

        final int numMenu = temp.length();

        JSONObject o;
        ItemUserSendInGroup info;

        for (int i = 0; i < numMenu; i++) {
            o = temp.getJSONObject(i);
            info = new ItemUserSendInGroup();

            // In this shape "loginname", "staffid" and "fullname" are lower case, while
            // "groupName", "jobTitle" and the other keys match parseList. An entry using
            // parseList's spelling would leave those three fields "".
            if (o.has("loginname")) {
                info.setLoginName(o.getString("loginname").equals("") ? ""
                        : o.getString("loginname"));
            }

            if (o.has("groupName")) {
                info.setGroupName(o.getString("groupName").equals("") ? ""
                        : o.getString("groupName"));
            }

            if (o.has("count")) {
                info.setCount(o.getString("count").equals("") ? ""
                        : o.getString("count"));
            }
            if (o.has("email")) {
                info.setEmail(o.getString("email").equals("") ? ""
                        : o.getString("email"));
            }

            if (o.has("staffid")) {
                info.setStaffId(o.getString("staffid").equals("") ? ""
                        : o.getString("staffid"));
            }
            if (o.has("groupid")) {
                info.setGroupId(o.getString("groupid").equals("") ? ""
                        : o.getString("groupid"));
            }

            if (o.has("fullname")) {
                info.setFullName(o.getString("fullname").equals("") ? ""
                        : o.getString("fullname"));
            }

            if (o.has("jobTitle")) {
                info.setJobTitle(o.getString("jobTitle").equals("") ? ""
                        : o.getString("jobTitle"));
            }

            if (o.has("mobile")) {
                info.setMobile(o.getString("mobile").equals("") ? ""
                        : o.getString("mobile"));
            }


            list.add(info);
        }

        return list;
    }
}
