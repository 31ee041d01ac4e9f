/*
 * Records the assigning organization for a task by id, name, code and parent id, with a permission
 * level and type, all strings that start empty. TaskDetailObject holds one of these, and because
 * the class is Serializable with only String fields it serializes along with that object.
 * parentOrgId is stored as text, and nothing here looks up or links to the parent.
 */
package com.jalrolix.object;

import java.io.Serializable;

public class TaskPermissionOfAssignOrg implements Serializable {

    String orgId = "";
    String orgName = "";
    String orgCode = "";
    String parentOrgId = "";
    String permissionLevel = "";
    String permissionType = "";

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(String parentOrgId) {
        this.parentOrgId = parentOrgId;
    }

    public String getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(String permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public String getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(String permissionType) {
        this.permissionType = permissionType;
    }
}
