package com.jalrolix.popup;

/**
 * A unit or person picked on the org chart (onDepartChooseListener's chart form): its id, name,
 * organisation id and whether it has children. No picker sends one yet.
 */
public class ChartObj {
    private String id = "";
    private String name = "";
    private String orgId = "";
    private boolean expandable;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public boolean isExpandable() {
        return expandable;
    }
}
