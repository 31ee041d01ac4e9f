/*
 * Turns server JSON into group-member records, one ItemUserInGroupUser per array element, with
 * every field kept as text. parseList accepts a bare array whose entries may give the same value
 * under different keys, and it takes the first non-empty one. parseListFromObject reads the array
 * under GROUP_USER_LIST in a wrapper object using one fixed key per field. Neither parser reads
 * the instance it is called on.
 */
package com.jalrolix.voffice.document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemUserInGroupUser {
    /**
     * Every field starts as the empty string, so getters return "" rather than null for anything a
     * parser did not set. The fallback checks in parseList rely on that starting value.
     */
    String jobTitle = "";
    String loginName = "";
    String email = "";
    String userId = "";
    String fullName = "";
    String mobile = "";
    /**
     * No parser in this class sets the three remark fields; they stay "" unless a caller uses the
     * setters.
     */
    String remarkOne = "";
    String remarkTwo = "";
    String remarkThree = "";

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRemarkOne() {
        return remarkOne;
    }

    public void setRemarkOne(String remarkOne) {
        this.remarkOne = remarkOne;
    }

    public String getRemarkTwo() {
        return remarkTwo;
    }

    public void setRemarkTwo(String remarkTwo) {
        this.remarkTwo = remarkTwo;
    }

    public String getRemarkThree() {
        return remarkThree;
    }

    public void setRemarkThree(String remarkThree) {
        this.remarkThree = remarkThree;
    }

    /**
     * Returns null for a null array and an empty list for an empty one. A JSONException from any
     * element propagates and drops the whole result.
     */
    public List parseList(final JSONArray in) throws JSONException {
        final List list = new ArrayList();

        if (in == null) {
            return null;
        }

        final int numMenu = in.length();

        JSONObject o;
        ItemUserInGroupUser info;

        for (int i = 0; i < numMenu; i++) {
            o = in.getJSONObject(i);
            info = new ItemUserInGroupUser();

            if (o.has("strEmail")) {
                info.setEmail(o.getString("strEmail").equals("") ? ""
                        : o.getString("strEmail"));
            }

            // "email" is read only when "strEmail" was absent or empty. For example,
            // {"strEmail":"","email":"x"} yields "x", while a non-empty strEmail wins even when
            // email is also present.
            if (o.has("email") && info.getEmail().length() == 0) {
                info.setEmail(o.getString("email").equals("") ? ""
                        : o.getString("email"));
            }

            if (o.has("userId")) {
                info.setUserId(o.getString("userId").equals("") ? ""
                        : o.getString("userId"));
            }

            // The id uses the same fallback order: userId first, then staffId when userId is
            // missing or empty. For example, {"userId":"","staffId":"15"} gives "15".
            if (o.has("staffId") && info.getUserId().length() == 0) {
                info.setUserId(o.getString("staffId").equals("") ? ""
                        : o.getString("staffId"));
            }

            if (o.has("fullName")) {
                info.setFullName(o.getString("fullName").equals("") ? ""
                        : o.getString("fullName"));
            }

            if (o.has("loginName")) {
                info.setLoginName(o.getString("loginName").equals("") ? ""
                        : o.getString("loginName"));
            }

            if (o.has("jobTitle")) {
                info.setJobTitle(o.getString("jobTitle").equals("") ? ""
                        : o.getString("jobTitle"));
            }

            if (o.has("mobileNumber")) {
                info.setMobile(o.getString("mobileNumber").equals("") ? ""
                        : o.getString("mobileNumber"));
            }

            // mobileNumber takes priority over mobile under the same empty-value rule.
            if (o.has("mobile") && info.getMobile().length() == 0) {
                info.setMobile(o.getString("mobile").equals("") ? ""
                        : o.getString("mobile"));
            }

            list.add(info);
        }

        return list;
    }

    /**
     * Returns null when the wrapper is null or GROUP_USER_LIST is absent or JSON null, and an
     * empty list for an empty array. There are no alternative keys, so a field whose key is
     * missing keeps its "" default.
     */
    public List parseListFromObject(final JSONObject in) throws JSONException {
        final List list = new ArrayList();

        if (in == null) {
            return null;
        }
        if(in.isNull(FieldDocument.GROUP_USER_LIST)){
            return null;
        }

        final JSONArray temp = in.getJSONArray(FieldDocument.GROUP_USER_LIST);

        final int numMenu = temp.length();

        JSONObject o;
        ItemUserInGroupUser info;

        for (int i = 0; i < numMenu; i++) {
            o = temp.getJSONObject(i);
            info = new ItemUserInGroupUser();

            if (o.has(FieldDocument.GROUP_USER_LOGIN_NAME)) {
                info.setLoginName(o.getString(FieldDocument.GROUP_USER_LOGIN_NAME).equals("") ? ""
                        : o.getString(FieldDocument.GROUP_USER_LOGIN_NAME));
            }

            if (o.has(FieldDocument.GROUP_USER_EMAIL)) {
                info.setEmail(o.getString(FieldDocument.GROUP_USER_EMAIL).equals("") ? ""
                        : o.getString(FieldDocument.GROUP_USER_EMAIL));
            }

            if (o.has(FieldDocument.GROUP_USER_ID)) {
                info.setUserId(o.getString(FieldDocument.GROUP_USER_ID).equals("") ? ""
                        : o.getString(FieldDocument.GROUP_USER_ID));
            }

            if (o.has(FieldDocument.GROUP_USER_FULL_NAME)) {
                info.setFullName(o.getString(FieldDocument.GROUP_USER_FULL_NAME).equals("") ? ""
                        : o.getString(FieldDocument.GROUP_USER_FULL_NAME));
            }
            if (o.has(FieldDocument.GROUP_USER_MOBILE)) {
                info.setMobile(o.getString(FieldDocument.GROUP_USER_MOBILE).equals("") ? ""
                        : o.getString(FieldDocument.GROUP_USER_MOBILE));
            }
            if (o.has(FieldDocument.GROUP_USER_JOB_TITLE)) {
                info.setJobTitle(o.getString(FieldDocument.GROUP_USER_JOB_TITLE).equals("") ? ""
                        : o.getString(FieldDocument.GROUP_USER_JOB_TITLE));
            }

            list.add(info);
        }

        return list;
    }

    public ItemUserInGroupUser(){

    }


}
