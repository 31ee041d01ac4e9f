package com.jalrolix.object;

/** An organisation unit the user belongs to or manages: its id (sysOrganizationId) and name. */
public class OrgObj {
    private String orgId;
    private String orgName;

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
}
