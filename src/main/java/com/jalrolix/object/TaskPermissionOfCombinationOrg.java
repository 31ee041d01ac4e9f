/*
 * Holds one combination organization id as a string that starts empty; TaskDetailObject keeps it
 * as its combination permission.
 */
package com.jalrolix.object;

import java.io.Serializable;

public class TaskPermissionOfCombinationOrg implements Serializable {
    String combinationOrgId = "";


    public String getCombinationOrgId() {
        return combinationOrgId;
    }

    public void setCombinationOrgId(String combinationOrgId) {
        this.combinationOrgId = combinationOrgId;
    }
}
