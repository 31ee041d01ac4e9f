/*
 * Holds one indicator node as parsed by SLKD_IndicatorListObj: text fields for id, name, parent
 * id, secondary info, leaf flag, code, level and key, plus view state for depth, collapse, check
 * and children.
 */
package com.jalrolix.object;

public class SLKD_IndicatorObj {
    /**
     * These Strings, and key below, are null until set. Both list loaders set code, id, name,
     * parent id, leaf flag, level and key, using "" at worst; only loadFromJsonObject sets
     * secondaryInfo.
     */
    String idNumber, name, parentId, secondaryInfo, leafFlag, code, levelIndicator;
    /**
     * The Boolean state starts false and depth starts at 0. hasChildren and isCollapsed return the
     * boxed value, so they return null if null was set.
     */
    Boolean hasChildren = false;
    int depth;
    Boolean collapsed = false;
    Boolean checked = false;
    String key;

    public String getKey() {
        return key;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setCollapsed(Boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setSecondaryInfo(String secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    public String getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setLeafFlag(String leafFlag) {
        this.leafFlag = leafFlag;
    }

    public String getLeafFlag() {
        return leafFlag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setLevelIndicator(String levelIndicator) {
        this.levelIndicator = levelIndicator;
    }

    public String getLevelIndicator() {
        return levelIndicator;
    }

    public Boolean hasChildren() {
        return hasChildren;
    }


    public Boolean isCollapsed() {
        return collapsed;
    }

    public int getDepth() {
        return depth;
    }
}
