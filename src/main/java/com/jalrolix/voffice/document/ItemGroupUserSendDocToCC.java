/*
 * Holds one user/group entry for sending to CC recipients, with its organization details and
 * member users, and parses JSON arrays of these entries into lists of new instances. parseArray
 * works on the array itself and parseObject first takes it from a wrapper under
 * FieldDocument.listGroup. For each element the flat keys go to string fields, a nested JSON
 * string under vhrstaffGroupIdVof2 is parsed for the org fields, and a nested JSON array string
 * under lstUserSignEntity becomes ItemUserInGroupUser members. The two parse methods repeat the
 * same per-element mapping, so a key change must be made in both. selected, primary, sortIndex,
 * timestamp and flag are never read from JSON and are left for the caller to set.
 */
package com.jalrolix.voffice.document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parse methods return raw lists of ItemGroupUserSendDocToCC, and userList holds
 * ItemUserInGroupUser objects added during parsing.
 */
@SuppressWarnings("rawtypes")
public class ItemGroupUserSendDocToCC {
    String userCode;
    String userName;
    String groupCode;
    String groupName;
    Boolean selected = false;
    Boolean primary = false;
    String groupType;
    String staffGroupId;
    String createdUser;
    String createdDept;
    String orgId;
    String orgName;
    String orgPath;
    String orgLevel;
    String orgPathName;
    String orgActive;
    String orgOrder;
    String orgAbbreviation;
    /**
     * timestamp, flag and sortIndex change only through their setters; the constructors leave them
     * at 0, false and 0.
     */
    long timestamp;
    boolean flag;
    int sortIndex;
    /**
     * Each instance gets its own empty list, so members parsed for one entry are not shared with
     * another unless setUserList installs a shared list.
     */
    ArrayList userList = new ArrayList();

    /**
     * Every string field starts as an empty string rather than null, so a key missing from the
     * JSON leaves "" in the parsed entry, unlike ItemGroupUserSend, where such fields stay null.
     */
    public ItemGroupUserSendDocToCC() {
        userCode = "";
        userName = "";
        groupCode = "";
        groupName = "";
        selected = false;
        primary = false;
        groupType = "";
        staffGroupId = "";
        createdUser = "";
        createdDept = "";
        orgId = "";
        orgName = "";
        orgPath = "";
        orgLevel = "";
        orgPathName = "";
        orgActive = "";
        orgOrder = "";
        orgAbbreviation = "";
        timestamp = 0;
        flag = false;

    }

    /**
     * Calling this() first gives every field not passed here its empty-string or false default
     * before the six given values are stored; a null passed for a Boolean is stored as null.
     */
    public ItemGroupUserSendDocToCC(String userCode, String userName, String groupCode,
                                    String groupName, Boolean selected, Boolean primary) {
        this();
        this.userCode = userCode;
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.userName = userName;
        this.selected = selected;
        this.primary = primary;
    }

    public String getUserCode() {
        return userCode;
    }


    @SuppressWarnings("unchecked")
    public List parseArray(JSONArray items) throws JSONException {
        List result = new ArrayList();

        if (items == null) {
            return null;
        }

        int len = items.length();

        for (int i = 0; i < len; i++) {
            JSONObject item = items.getJSONObject(i);
            // A fresh entity per element means each one starts from the constructor's empty-string
            // defaults and its own empty userList.
            ItemGroupUserSendDocToCC entity = new ItemGroupUserSendDocToCC();
            // The four shared keys map as in ItemGroupUserSend: groupIdAlt to userCode,
            // descriptionAlt to userName, nameAlt to groupCode and isPublic to groupName.
            if (item.has(FieldDocument.groupIdAlt)) {
                String sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                // Either branch keeps the string as read, so the stored value equals the JSON
                // value, empty or not.
                if (sgroupIdAlt.equals(""))
                    sgroupIdAlt = "";
                else
                    sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                entity.setUserCode(sgroupIdAlt);
            }

            if (item.has(FieldDocument.descriptionAlt)) {
                String sdescriptionAlt = item.getString(FieldDocument.descriptionAlt);
                if (sdescriptionAlt.equals(""))
                    sdescriptionAlt = "";
                else
                    sdescriptionAlt = item.getString(FieldDocument.descriptionAlt);
                entity.setUserName(sdescriptionAlt);
            }


            if (item.has(FieldDocument.nameAlt)) {
                String snameAlt = item.getString(FieldDocument.nameAlt);
                if (snameAlt.equals(""))
                    snameAlt = "";
                else
                    snameAlt = item.getString(FieldDocument.nameAlt);
                entity.setGroupCode(snameAlt);
            }

            if (item.has(FieldDocument.isPublic)) {
                String sisPublic = item.getString(FieldDocument.isPublic);
                if (sisPublic.equals(""))
                    sisPublic = "";
                else
                    sisPublic = item.getString(FieldDocument.isPublic);
                entity.setGroupName(sisPublic);
            }

            // groupType and the three Vof2 keys are copied as strings onto groupType,
            // staffGroupId, createdUser and createdDept.
            if (item.has("groupType")) {
                String sgroupType = item.getString("groupType");
                if (sgroupType.equals(""))
                    sgroupType = "";
                else
                    sgroupType = item.getString("groupType");
                entity.setGroupType(sgroupType);
            }

            if (item.has("staffGroupIdVof2")) {
                String sstaffGroupIdVof2 = item.getString("staffGroupIdVof2");
                if (sstaffGroupIdVof2.equals(""))
                    sstaffGroupIdVof2 = "";
                else
                    sstaffGroupIdVof2 = item.getString("staffGroupIdVof2");
                entity.setStaffGroupId(sstaffGroupIdVof2);
            }

            if (item.has("createdUserVof2")) {
                String screatedUserVof2 = item.getString("createdUserVof2");
                if (screatedUserVof2.equals(""))
                    screatedUserVof2 = "";
                else
                    screatedUserVof2 = item.getString("createdUserVof2");
                entity.setCreatedUser(screatedUserVof2);
            }

            if (item.has("createdDeptVof2")) {
                String screatedDeptVof2 = item.getString("createdDeptVof2");
                if (screatedDeptVof2.equals(""))
                    screatedDeptVof2 = "";
                else
                    screatedDeptVof2 = item.getString("createdDeptVof2");
                entity.setCreatedDept(screatedDeptVof2);
            }

            // The organization is sent as a nested JSON string
            if (item.has("vhrstaffGroupIdVof2")) {
                // The value is read as text and parsed with new JSONObject, which throws
                // JSONException if the text is not a JSON object; for example
                // {"sysOrganizationId":"12","name":"Sales"} sets orgId to "12" and orgName to
                // "Sales" and leaves the other org fields at "".
                String org = item.getString("vhrstaffGroupIdVof2");
                JSONObject obj = new JSONObject(org);
                // Org keys map as sysOrganizationId to orgId, name to orgName, path to orgPath,
                // orgLevel to orgLevel, pathName to orgPathName, isActive to orgActive,
                // orderNumber to orgOrder and abbreviation to orgAbbreviation.
                if (obj.has("sysOrganizationId")) {
                    String soPathName = obj.getString("sysOrganizationId");
                    entity.setOrgId(soPathName);
                }
                if (obj.has("name")) {
                    String soLevel = obj.getString("name");
                    entity.setOrgName(soLevel);
                }
                if (obj.has("path")) {
                    String soPath = obj.getString("path");
                    entity.setOrgPath(soPath);
                }
                if (obj.has("orgLevel")) {
                    String soorgLevel = obj.getString("orgLevel");
                    entity.setOrgLevel(soorgLevel);
                }
                if (obj.has("pathName")) {
                    String sorgPathName = obj.getString("pathName");
                    entity.setOrgPathName(sorgPathName);
                }
                if (obj.has("isActive")) {
                    String sorgIsActive = obj.getString("isActive");
                    entity.setOrgActive(sorgIsActive);
                }
                if (obj.has("orderNumber")) {
                    String sorgorderNumber = obj.getString("orderNumber");
                    entity.setOrgOrder(sorgorderNumber);
                }
                if (obj.has("abbreviation")) {
                    String sorgabbre = obj.getString("abbreviation");
                    entity.setOrgAbbreviation(sorgabbre);
                }
            }

            // The member list is likewise a JSON array held as a string and parsed with new
            // JSONArray; each element becomes one ItemUserInGroupUser appended to this entry's
            // userList in array order.
            if (item.has("lstUserSignEntity")) {
                String org = item.getString("lstUserSignEntity");
                JSONArray obj = new JSONArray(org);

                for (int j = 0; j < obj.length(); j++) {
                    ItemUserInGroupUser itemu = new ItemUserInGroupUser();
                    JSONObject entity1 = obj.getJSONObject(j);
                    // Member keys land on setters whose names differ from the keys: employeeId to
                    // email, orgName to remarkOne, sysOrganizationId to remarkTwo, position to
                    // mobile, employeeCode to remarkThree, mobilePhone to fullName and email to
                    // loginName; code that reads these objects must use this mapping.
                    if (entity1.has("employeeId")) {
                        String employeeId = entity1.getString("employeeId");
                        itemu.setEmail(employeeId);
                    }
                    if (entity1.has("orgName")) {
                        String orgName = entity1.getString("orgName");
                        itemu.setRemarkOne(orgName);
                    }
                    if (entity1.has("sysOrganizationId")) {
                        String sysOrganizationId = entity1.getString("sysOrganizationId");
                        itemu.setRemarkTwo(sysOrganizationId);
                    }

                    // displayName fills both jobTitle and userId.
                    if (entity1.has("displayName")) {
                        String displayName = entity1.getString("displayName");
                        itemu.setJobTitle(displayName);
                        itemu.setUserId(displayName);
                    }

                    if (entity1.has("position")) {
                        String position = entity1.getString("position");
                        itemu.setMobile(position);
                    }

                    if (entity1.has("employeeCode")) {
                        String employeeCode = entity1.getString("employeeCode");
                        itemu.setRemarkThree(employeeCode);
                    }

                    if (entity1.has("mobilePhone")) {
                        String mobilePhone = entity1.getString("mobilePhone");
                        itemu.setFullName(mobilePhone);
                    }

                    if (entity1.has("email")) {
                        String email = entity1.getString("email");
                        itemu.setLoginName(email);
                    }

                    // A member is appended even when none of the keys are present, so the list
                    // length always matches the nested array length.
                    entity.getUserList().add(itemu);
                }
            }

            result.add(entity);
        }

        return result;
    }

    /**
     * Same null and empty rules as parseArray, plus a null return when listGroup is absent or
     * holds JSON null.
     */
    public List parseObject(JSONObject object) throws JSONException {
        List result = new ArrayList();

        if (object == null) {
            return null;
        }

        if (object.isNull(FieldDocument.listGroup)) {
            return null;
        } else {
            JSONArray items = object.getJSONArray(FieldDocument.listGroup);
            int len = items.length();

            for (int i = 0; i < len; i++) {
                JSONObject item = items.getJSONObject(i);
                ItemGroupUserSendDocToCC entity = new ItemGroupUserSendDocToCC();

                if (item.has(FieldDocument.groupIdAlt)) {
                    String sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                    if (sgroupIdAlt.equals(""))
                        sgroupIdAlt = "";
                    else
                        sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                    entity.setUserCode(sgroupIdAlt);
                }

                if (item.has(FieldDocument.descriptionAlt)) {
                    String sdescriptionAlt = item
                            .getString(FieldDocument.descriptionAlt);
                    if (sdescriptionAlt.equals(""))
                        sdescriptionAlt = "";
                    else
                        sdescriptionAlt = item
                                .getString(FieldDocument.descriptionAlt);
                    entity.setUserName(sdescriptionAlt);
                }


                if (item.has(FieldDocument.nameAlt)) {
                    String snameAlt = item.getString(FieldDocument.nameAlt);
                    if (snameAlt.equals(""))
                        snameAlt = "";
                    else
                        snameAlt = item.getString(FieldDocument.nameAlt);
                    entity.setGroupCode(snameAlt);
                }

                if (item.has(FieldDocument.isPublic)) {
                    String sisPublic = item.getString(FieldDocument.isPublic);
                    if (sisPublic.equals(""))
                        sisPublic = "";
                    else
                        sisPublic = item.getString(FieldDocument.isPublic);
                    entity.setGroupName(sisPublic);
                }

                if (item.has("groupType")) {
                    String sgroupType = item.getString("groupType");
                    if (sgroupType.equals(""))
                        sgroupType = "";
                    else
                        sgroupType = item.getString("groupType");
                    entity.setGroupType(sgroupType);
                }

                if (item.has("staffGroupIdVof2")) {
                    String sstaffGroupIdVof2 = item.getString("staffGroupIdVof2");
                    if (sstaffGroupIdVof2.equals(""))
                        sstaffGroupIdVof2 = "";
                    else
                        sstaffGroupIdVof2 = item.getString("staffGroupIdVof2");
                    entity.setStaffGroupId(sstaffGroupIdVof2);
                }

                if (item.has("createdUserVof2")) {
                    String screatedUserVof2 = item.getString("createdUserVof2");
                    if (screatedUserVof2.equals(""))
                        screatedUserVof2 = "";
                    else
                        screatedUserVof2 = item.getString("createdUserVof2");
                    entity.setCreatedUser(screatedUserVof2);
                }

                if (item.has("createdDeptVof2")) {
                    String screatedDeptVof2 = item.getString("createdDeptVof2");
                    if (screatedDeptVof2.equals(""))
                        screatedDeptVof2 = "";
                    else
                        screatedDeptVof2 = item.getString("createdDeptVof2");
                    entity.setCreatedDept(screatedDeptVof2);
                }

                // The organization is sent as a nested JSON string
                if (item.has("vhrstaffGroupIdVof2")) {
                    String org = item.getString("vhrstaffGroupIdVof2");
                    // As in parseArray, a string that is not a JSON object throws here and aborts
                    // the whole parse.
                    JSONObject obj = new JSONObject(org);
                    if (obj.has("sysOrganizationId")) {
                        String soPathName = obj.getString("sysOrganizationId");
                        entity.setOrgId(soPathName);
                    }
                    if (obj.has("name")) {
                        String soLevel = obj.getString("name");
                        entity.setOrgName(soLevel);
                    }
                    if (obj.has("path")) {
                        String soPath = obj.getString("path");
                        entity.setOrgPath(soPath);
                    }
                    if (obj.has("orgLevel")) {
                        String soorgLevel = obj.getString("orgLevel");
                        entity.setOrgLevel(soorgLevel);
                    }
                    if (obj.has("pathName")) {
                        String sorgPathName = obj.getString("pathName");
                        entity.setOrgPathName(sorgPathName);
                    }
                    if (obj.has("isActive")) {
                        String sorgIsActive = obj.getString("isActive");
                        entity.setOrgActive(sorgIsActive);
                    }
                    if (obj.has("orderNumber")) {
                        String sorgorderNumber = obj.getString("orderNumber");
                        entity.setOrgOrder(sorgorderNumber);
                    }
                    if (obj.has("abbreviation")) {
                        String sorgabbre = obj.getString("abbreviation");
                        entity.setOrgAbbreviation(sorgabbre);
                    }
                }

                // Same member mapping as in parseArray, including displayName filling both
                // jobTitle and userId.
                if (item.has("lstUserSignEntity")) {
                    String org = item.getString("lstUserSignEntity");
                    JSONArray obj = new JSONArray(org);

                    for (int j = 0; j < obj.length(); j++) {
                        ItemUserInGroupUser itemu = new ItemUserInGroupUser();
                        JSONObject entity1 = obj.getJSONObject(j);
                        if (entity1.has("employeeId")) {
                            String employeeId = entity1.getString("employeeId");
                            itemu.setEmail(employeeId);
                        }
                        if (entity1.has("orgName")) {
                            String orgName = entity1.getString("orgName");
                            itemu.setRemarkOne(orgName);
                        }
                        if (entity1.has("sysOrganizationId")) {
                            String sysOrganizationId = entity1.getString("sysOrganizationId");
                            itemu.setRemarkTwo(sysOrganizationId);
                        }

                        if (entity1.has("displayName")) {
                            String displayName = entity1.getString("displayName");
                            itemu.setJobTitle(displayName);
                            itemu.setUserId(displayName);
                        }

                        if (entity1.has("position")) {
                            String position = entity1.getString("position");
                            itemu.setMobile(position);
                        }

                        if (entity1.has("employeeCode")) {
                            String employeeCode = entity1.getString("employeeCode");
                            itemu.setRemarkThree(employeeCode);
                        }

                        if (entity1.has("mobilePhone")) {
                            String mobilePhone = entity1.getString("mobilePhone");
                            itemu.setFullName(mobilePhone);
                        }
                        if (entity1.has("email")) {
                            String email = entity1.getString("email");
                            itemu.setLoginName(email);
                        }

                        entity.getUserList().add(itemu);
                    }
                }

                result.add(entity);
            }
        }

        return result;
    }

    /**
     * Sort position and timestamp are not derived from JSON; callers set them after parsing.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Replaces the list object, so later getUserList calls return the passed list, and passing
     * null makes getUserList return null.
     */
    public void setUserList(ArrayList userList) {
        this.userList = userList;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getUserName() {

        return userName;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupCode() {

        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {

        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * getSelected and getPrimary return the boxed Boolean, which is null if null was set or passed
     * to the six-argument constructor; unboxing such a value throws NullPointerException.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public void setStaffGroupId(String staffGroupId) {
        this.staffGroupId = staffGroupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    public String getStaffGroupId() {
        return staffGroupId;
    }

    public void setCreatedDept(String createdDept) {
        this.createdDept = createdDept;
    }

    public String getCreatedUser() {
        return createdUser;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCreatedDept() {
        return createdDept;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgLevel(String orgLevel) {
        this.orgLevel = orgLevel;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgPathName(String orgPathName) {
        this.orgPathName = orgPathName;
    }

    public String getOrgLevel() {
        return orgLevel;
    }

    public void setOrgActive(String orgActive) {
        this.orgActive = orgActive;
    }

    public String getOrgPathName() {
        return orgPathName;
    }

    public void setOrgOrder(String orgOrder) {
        this.orgOrder = orgOrder;
    }

    public String getOrgActive() {
        return orgActive;
    }

    public void setOrgAbbreviation(String orgAbbreviation) {
        this.orgAbbreviation = orgAbbreviation;
    }

    public String getOrgOrder() {
        return orgOrder;
    }

    public String getOrgAbbreviation() {
        return orgAbbreviation;
    }

    /**
     * Returns the field itself, not a copy, so adding to it changes this entry's members; parsing
     * relies on this to fill the list.
     */
    public ArrayList getUserList() {
        return userList;
    }

    /**
     * sortIndex, timestamp and flag read back what their setters stored, or 0, 0 and false if
     * never set.
     */
    public int getSortIndex() {
        return sortIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFlag() {
        return flag;
    }

}
