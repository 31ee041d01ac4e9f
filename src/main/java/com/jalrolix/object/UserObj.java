/*
 * Holds one user's profile and the organisations they manage or assist. It is filled in one of
 * three ways: parseResponse or parseResponseAlt read a server reply wrapped in a "response"
 * object; updateFromJson reads a flat object; or the setters are called one by one. Both parse
 * methods read the ids and five name fields, turning the literal text "null" into "". They then
 * append an OrgObj for each entry in the management and assistant arrays. Only the constructor and
 * reset put the object back to its "no user" defaults, and neither touches the organisation lists.
 */
package com.jalrolix.object;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserObj implements Serializable {

    /**
     * A userId of -1 marks "no user loaded"; the constructor and reset both restore it. groupId
     * defaults to 0.
     */
    public int userId = -1;
    public int groupId = 0;

    /**
     * These start as null, but the constructor sets loginName and fullName to "", so only the
     * remaining fields stay null until a setter or parser fills them.
     */
    public String positionName = null;
    public String loginName = null;
    public String fullName = null;
    public String roleId = null;
    public String groupName = null;
    public String jobTitle = null;
    public String remark = null;
    public String department;
    public String company;
    public String avatarUrl;
    public String deviceId;
    public String phoneNumber;
    public String gender;
    public String email;
    public String address;
    public String birthday;
    public String nickname;
    public String accessToken;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_PRIMARY = 1;
    public static final int LEVEL_SECONDARY = 2;

    public static final String TYPE_SCHOOL = "SCHOOL";
    public static final String TYPE_COMPANY = "COMPANY";
    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String ORDER_FIRST = "FIRST";
    public static final String ORDER_SECOND = "SECOND";


    /**
     * Raw lists of OrgObj entries, appended to by the parse methods. The setters store the
     * caller's list object itself, so later parsing adds to that same list.
     */
    public ArrayList managementOrgs = new ArrayList();
    public ArrayList assistantOrgs = new ArrayList();

    public ArrayList getManagementOrgs() {
        return managementOrgs;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public void setManagementOrgs(ArrayList managementOrgs) {
        this.managementOrgs = managementOrgs;
    }

    /**
     * Returns without changing anything when jObj is null or "response" is absent or JSON null.
     * Otherwise getInt and getString throw JSONException if a required key such as userId or
     * loginName is missing, and fields already set by that point keep their new values.
     */
    public void parseResponse(JSONObject jObj)  throws JSONException {
        if (jObj==null ) return;
        if (jObj.isNull("response")) return;
        JSONObject response = jObj.getJSONObject("response");

        this.setUserId(response.getInt("userId"));
        this.setGroupId(response.getInt("groupId"));
        // Each string that reads as the text "null" is stored as "", so these five fields never
        // hold the word "null".
        this.setLoginName(response.getString("loginName").equals("null")? "":response.getString("loginName"));
        this.setFullName(response.getString("fullName").equals("null")? "":response.getString("fullName"));
        this.setRoleId(response.getString("roleId").equals("null")? "":response.getString("roleId"));
        this.setJobTitle(response.getString("jobTitle").equals("null")? "":response.getString("jobTitle"));
        this.setGroupName(response.getString("groupName").equals("null")? "":response.getString("groupName"));

        //setting user management orgs
        if (response.has("listManagementVhrOrg") && !response.getString("listManagementVhrOrg").equals("null")){
            // The guard skips the list when the key is absent or its value reads as "null", so a
            // user with no management orgs leaves the list as it was.
            JSONArray orgs = response.getJSONArray("listManagementVhrOrg");
            // Each array element becomes one OrgObj built from "name" and "sysOrganizationId",
            // with "null" mapped to "". For example, a two-element array adds two entries. Entries
            // from an earlier call are not cleared, so parsing twice into one object lists each
            // org twice.
            for (int k = 0; k < orgs.length(); k++){
                OrgObj org = new OrgObj();
                JSONObject orgObj = orgs.getJSONObject(k);
                org.setOrgName(orgObj.getString("name").equals("null")? "":orgObj.getString("name"));
                org.setOrgId(orgObj.getString("sysOrganizationId").equals("null")? "":orgObj.getString("sysOrganizationId"));
                this.managementOrgs.add(org);
            }
        }

        // Same steps as the management loop, but the entries go into assistantOrgs.
        if (response.has("listAssistantVhrOrg") && !response.getString("listAssistantVhrOrg").equals("null")){
            JSONArray orgs = response.getJSONArray("listAssistantVhrOrg");
            for (int k = 0; k < orgs.length(); k++){
                OrgObj org = new OrgObj();
                JSONObject orgObj = orgs.getJSONObject(k);
                org.setOrgName(orgObj.getString("name").equals("null")? "":orgObj.getString("name"));
                org.setOrgId(orgObj.getString("sysOrganizationId").equals("null")? "":orgObj.getString("sysOrganizationId"));
                this.assistantOrgs.add(org);
            }
        }
    }

    public ArrayList getAssistantOrgs() {
        return assistantOrgs;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAssistantOrgs(ArrayList assistantOrgs) {
        this.assistantOrgs = assistantOrgs;
    }

    /**
     * Reads the same keys with the same "null" handling and appending as parseResponse, step for
     * step. A change made to one of the two methods is not carried over to the other.
     */
    public void parseResponseAlt(JSONObject jObj)  throws JSONException {
        if (jObj==null ) return;
        if (jObj.isNull("response")) return;
        JSONObject response = jObj.getJSONObject("response");

        this.setUserId(response.getInt("userId"));
        this.setGroupId(response.getInt("groupId"));
        this.setLoginName(response.getString("loginName").equals("null")? "":response.getString("loginName"));
        this.setFullName(response.getString("fullName").equals("null")? "":response.getString("fullName"));
        this.setRoleId(response.getString("roleId").equals("null")? "":response.getString("roleId"));
        this.setJobTitle(response.getString("jobTitle").equals("null")? "":response.getString("jobTitle"));
        this.setGroupName(response.getString("groupName").equals("null")? "":response.getString("groupName"));

        if (response.has("listManagementVhrOrg") && !response.getString("listManagementVhrOrg").equals("null")){
            JSONArray orgs = response.getJSONArray("listManagementVhrOrg");
            for (int k = 0; k < orgs.length(); k++){
                OrgObj org = new OrgObj();
                JSONObject orgObj = orgs.getJSONObject(k);
                org.setOrgName(orgObj.getString("name").equals("null")? "":orgObj.getString("name"));
                org.setOrgId(orgObj.getString("sysOrganizationId").equals("null")? "":orgObj.getString("sysOrganizationId"));
                this.managementOrgs.add(org);
            }
        }

        if (response.has("listAssistantVhrOrg") && !response.getString("listAssistantVhrOrg").equals("null")){
            JSONArray orgs = response.getJSONArray("listAssistantVhrOrg");
            for (int k = 0; k < orgs.length(); k++){
                OrgObj org = new OrgObj();
                JSONObject orgObj = orgs.getJSONObject(k);
                org.setOrgName(orgObj.getString("name").equals("null")? "":orgObj.getString("name"));
                org.setOrgId(orgObj.getString("sysOrganizationId").equals("null")? "":orgObj.getString("sysOrganizationId"));
                this.assistantOrgs.add(org);
            }
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Uses the setters so that a new object matches the state reset() produces for id and names.
     */
    public UserObj(){
        setUserId(-1);
        setLoginName("");
        setFullName("");
    }

    /**
     * Expects a flat object with no "response" wrapper. userId and groupId change only when their
     * keys are present, while the five string fields fall back to "" when absent. Example:
     * {"userId":5} sets userId to 5, keeps groupId, and sets loginName, fullName, roleId, jobTitle
     * and groupName to "". Values that read as "null" are stored as read, and the org lists are
     * left untouched.
     */
    public void updateFromJson(JSONObject jObj) throws JSONException{
        if (jObj==null) return;
        if (jObj.has("userId")) setUserId(jObj.getInt("userId"));
        if (jObj.has("groupId")) setGroupId(jObj.getInt("groupId"));
        setLoginName(jObj.has("loginName")? jObj.getString("loginName"): "");
        setFullName(jObj.has("fullName")? jObj.getString("fullName"): "");
        setRoleId(jObj.has("roleId")? jObj.getString("roleId"): "");
        setJobTitle(jObj.has("jobTitle")? jObj.getString("jobTitle"): "");
        setGroupName(jObj.has("groupName")? jObj.getString("groupName"): "");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getDepartment() {
        return department;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getUserId() {
        return userId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Restores only userId, fullName and loginName. Group, role, contact details, token and both
     * org lists keep their values.
     */
    public void reset(){
        setUserId(-1);
        setFullName("");
        setLoginName("");
    }
}
