/*
 * Records the performing organization by id, name, code and type as strings that start empty, with
 * accessors that only store and return them. TaskDetailObject keeps one as its perform permission,
 * and the String-only fields let it serialize with that object.
 */
package com.jalrolix.object;

import java.io.Serializable;

public class TaskPermissionOfPerformOrg implements Serializable {
    String performOrgId = "";
    String performOrgName = "";
    String performOrgCode = "";
    String performOrgType = "";


    public String getPerformOrgId() {
        return performOrgId;
    }

    public void setPerformOrgId(String performOrgId) {
        this.performOrgId = performOrgId;
    }

    public String getPerformOrgName() {
        return performOrgName;
    }

    public void setPerformOrgName(String performOrgName) {
        this.performOrgName = performOrgName;
    }

    public String getPerformOrgCode() {
        return performOrgCode;
    }

    public void setPerformOrgCode(String performOrgCode) {
        this.performOrgCode = performOrgCode;
    }

    public String getPerformOrgType() {
        return performOrgType;
    }

    public void setPerformOrgType(String performOrgType) {
        this.performOrgType = performOrgType;
    }
}
