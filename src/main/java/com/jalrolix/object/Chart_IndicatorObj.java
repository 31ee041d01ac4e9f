package com.jalrolix.object;

/**
 * One indicator node. Parsing fills the data fields; buildTreePaths fills parentCodes and
 * displayName.
 */
public class Chart_IndicatorObj {
    int reportId;
    String name;
    String code;
    String leaf;
    int reportType;
    int reportOrder;
    String listImageId;
    String reportCodeParent;
    String extraInfo;
    /**
     * Kept as text, but the comparator parses it as an integer to order by level.
     */
    String levelTree;
    /**
     * Null until buildTreePaths links this item under a parent. Until then, children built from it
     * use the plain name instead.
     */
    String displayName;
    /**
     * The flags are boxed but start as false, not null.
     */
    Boolean selected = false;
    Boolean checked = false;
    Boolean disabled = false;
    /**
     * Starts empty rather than null, so the first link produces a leading comma, as in ",A".
     */
    String parentCodes = "";

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLevelTree(String levelTree) {
        this.levelTree = levelTree;
    }

    public void setListImageId(String listImageId) {
        this.listImageId = listImageId;
    }

    public void setReportCodeParent(String reportCodeParent) {
        this.reportCodeParent = reportCodeParent;
    }

    public void setReportOrder(int reportOrder) {
        this.reportOrder = reportOrder;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setParentCodes(String parentCodes) {
        this.parentCodes = parentCodes;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public String getLeaf() {
        return this.leaf;
    }

    public Boolean getChecked() {
        return this.checked;
    }

    public Boolean getSelected() {
        return this.selected;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getLevelTree() {
        return this.levelTree;
    }

    public String getListImageId() {
        return this.listImageId;
    }

    public int getReportType() {
        return this.reportType;
    }

    public int getReportOrder() {
        return this.reportOrder;
    }

    public String getReportCodeParent() {
        return this.reportCodeParent;
    }

    public int getReportId() {
        return this.reportId;
    }

    public String getParentCodes() {
        return this.parentCodes;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Boolean getDisabled() {
        return this.disabled;
    }
}
