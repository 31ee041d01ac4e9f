/*
 * Turns server JSON into leader records, one ItemLeaderInGroup per array element, and holds each
 * leader's contact and organization fields as text. parseList reads a bare array with fixed key
 * names: it gives every field it handles a default first and maps the text "null" to that default.
 * parseListFromObject reads the array held under the LEADER_LIST key of a wrapper object and
 * copies only the keys that are present. Neither parser uses the state of the instance it is
 * called on, so a freshly constructed instance can serve as the parser.
 */
package com.jalrolix.voffice.document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemLeaderInGroup {
    /**
     * These fields have no initializer, so any field a parser does not set stays null. parseList
     * never sets remark, and parseListFromObject leaves a field null whenever its key is absent
     * from the entry.
     */
    String email;
    String employeeId;
    String sysOrganizationId;
    String displayName;
    String position;
    String mobilePhone;
    String orgName;
    String loginName;
    String remark;

    /**
     * Returns null for a null array and an empty list for an empty one. A non-object element or an
     * unreadable value makes the JSONException propagate, and the entries already built are
     * discarded.
     */
    public List parseList(final JSONArray in) throws JSONException {
        final List list = new ArrayList();

        if (in == null) {
            return null;
        }

        final int numMenu = in.length();

        JSONObject o;
        ItemLeaderInGroup info;

        for (int i = 0; i < numMenu; i++) {
            o = in.getJSONObject(i);
            info = new ItemLeaderInGroup();
            // employeeId is read as an int and turned back into decimal text, so 42 becomes "42".
            // When the key is absent the id is "0" rather than empty.
            String localEmployeeId = "0";
            if(o.has("employeeId")){
                localEmployeeId = "" + o.getInt("employeeId");
            }
            info.setEmployeeId(localEmployeeId);

            String localDisplayName = "";
            // A JSON null reaches this check as the text "null" and is turned into the empty
            // default. A literal string "null" is treated the same way, and the same rule applies
            // to each string field below.
            if(o.has("displayName") && !(o.getString("displayName").equals("null"))){
                localDisplayName = o.getString("displayName");
            }
            info.setDisplayName(localDisplayName);

            String localEmail = "";
            if(o.has("email") && !(o.getString("email").equals("null"))){
                localEmail = o.getString("email");
            }
            info.setEmail(localEmail);

            String localPosition = "";
            if(o.has("position") && !(o.getString("position").equals("null"))){
                localPosition = o.getString("position");
            }
            info.setPosition(localPosition);
            String localMobilePhone = "";
            if(o.has("mobilePhone") && !(o.getString("mobilePhone").equals("null"))){
                localMobilePhone = o.getString("mobilePhone");
            }
            info.setMobilePhone(localMobilePhone);

            String localOrgName = "";
            if(o.has("orgName") && !(o.getString("orgName").equals("null"))){
                localOrgName = o.getString("orgName");
            }
            info.setOrgName(localOrgName);

            // The "null" check runs on the string form before getInt, so a null value keeps the
            // "0" default. A numeric value such as 7 is stored as "7".
            String localSysOrganizationId = "0";
            if(o.has("sysOrganizationId") && !(o.getString("sysOrganizationId").equals("null"))){
                localSysOrganizationId = "" + o.getInt("sysOrganizationId");
            }
            info.setSysOrganizationId(localSysOrganizationId);

            String localLoginName = "";
            // The source key is the all-lowercase "loginname", unlike the camel-case keys read
            // above.
            if(o.has("loginname") && !(o.getString("loginname").equals("null"))){
                localLoginName = o.getString("loginname");
            }
            info.setLoginName(localLoginName);

            list.add(info);
        }

        return list;
    }

    /**
     * Returns null when the wrapper is null or when LEADER_LIST is missing or JSON null. Callers
     * must tell that case apart from the empty list returned for an empty array.
     */
    public List parseListFromObject(final JSONObject in) throws JSONException {
        final List list = new ArrayList();

        if (in == null) {
            return null;
        }
        if (in.isNull(FieldDocument.LEADER_LIST)) {
            return null;
        }

        final JSONArray temp = in.getJSONArray(FieldDocument.LEADER_LIST);

        final int numMenu = temp.length();

        JSONObject o;
        ItemLeaderInGroup info;

        for (int i = 0; i < numMenu; i++) {
            o = temp.getJSONObject(i);
            info = new ItemLeaderInGroup();

            if (o.has(FieldDocument.GROUP_USER_LOGIN_NAME)) {
                // Each field below is stored as the exact text getString returns, empty strings
                // included. There is no "null" mapping and no "0" default here, so ids stay in
                // whatever text form the server sent.
                info.setLoginName(o.getString(FieldDocument.LEADER_LOGIN_NAME).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_LOGIN_NAME));
            }

            if (o.has(FieldDocument.LEADER_EMAIL)) {
                info.setEmail(o.getString(FieldDocument.LEADER_EMAIL).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_EMAIL));
            }

            if (o.has(FieldDocument.LEADER_EMPLOYEE_ID)) {
                info.setEmployeeId(o.getString(FieldDocument.LEADER_EMPLOYEE_ID).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_EMPLOYEE_ID));
            }
            if (o.has(FieldDocument.LEADER_DISPLAY_NAME)) {
                info.setDisplayName(o.getString(FieldDocument.LEADER_DISPLAY_NAME).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_DISPLAY_NAME));
            }
            if (o.has(FieldDocument.LEADER_MOBILE_PHONE)) {
                info.setMobilePhone(o.getString(FieldDocument.LEADER_MOBILE_PHONE).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_MOBILE_PHONE));
            }
            if (o.has(FieldDocument.LEADER_POSITION)) {
                info.setPosition(o.getString(FieldDocument.LEADER_POSITION).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_POSITION));
            }
            if (o.has(FieldDocument.LEADER_REMARK)) {
                info.setRemark(o.getString(FieldDocument.LEADER_REMARK).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_REMARK));
            }
            if (o.has(FieldDocument.LEADER_SYS_ORGANIZATION_ID)) {
                info.setSysOrganizationId(o.getString(FieldDocument.LEADER_SYS_ORGANIZATION_ID).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_SYS_ORGANIZATION_ID));
            }
            if (o.has(FieldDocument.LEADER_ORG_NAME)) {
                info.setOrgName(o.getString(FieldDocument.LEADER_ORG_NAME).equals("") ? ""
                        : o.getString(FieldDocument.LEADER_ORG_NAME));
            }

            list.add(info);
        }

        return list;
    }
    public ItemLeaderInGroup(){}

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getSysOrganizationId() {
        return sysOrganizationId;
    }

    public void setSysOrganizationId(String sysOrganizationId) {
        this.sysOrganizationId = sysOrganizationId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
