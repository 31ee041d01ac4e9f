/*
 * Data holder for one chart indicator, filled by Chart_IndicatorListObj from report JSON and then
 * given a parent code chain and display name by its buildTreePaths. The picker accessors are
 * second names over the same fields, so writing through either name changes what the other
 * returns; for example setIndicatorId and setIndicatorCode both replace code.
 */
package com.jalrolix.object;

public class Chart_IndicatorObj {
    /**
     * Defaults to 0; the parsers in Chart_IndicatorListObj do not set it.
     */
    int reportId;
    String name;
    String code;
    /**
     * Raw text from "isLeaf", or empty when that key is absent.
     */
    String leaf;
    int reportType;
    /**
     * Sort key within one level; the comparator subtracts two of these values.
     */
    int reportOrder;
    String listImageId;
    /**
     * Null until set. buildTreePaths links this item as a child only when this value equals
     * another item's code.
     */
    String reportCodeParent;
    String extraInfo;
    /**
     * Numeric level stored as text. CustomComparator parses it with Integer.parseInt, so "2" and
     * "10" order as numbers, while a non-number falls back to report order.
     */
    String levelTree;
    /**
     * Stays null for roots. buildTreePaths sets it to "parent -> name" for each linked child, and
     * uses it in place of the plain name when this item is itself a parent.
     */
    String displayName;
    /**
     * Boxed flags that start false. A setter can store null, and unboxing that getter result would
     * then throw NullPointerException.
     */
    Boolean selected = false;
    Boolean checked = false;
    Boolean disabled = false;
    /**
     * Starts empty rather than null, so buildTreePaths always takes its append branch and a root's
     * child gets a chain beginning with a comma.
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

    // The indicator picker (Popup_Choose_Indicator) reads the report fields under its own names:
    // id and code = code, parent id = reportCodeParent, level = levelTree, name = name,
    // description = extraInfo, chart type = reportType; position and the flags are its row state.
    int position;
    boolean expanded;
    boolean shown;

    /**
     * Reads the same field as getIndicatorCode and getCode.
     */
    public String getIndicatorId() {
        return this.code;
    }

    public void setIndicatorId(String indicatorId) {
        this.code = indicatorId;
    }

    public String getIndicatorCode() {
        return this.code;
    }

    public void setIndicatorCode(String indicatorCode) {
        this.code = indicatorCode;
    }

    /**
     * Same field as getReportCodeParent, so setting a parent id here changes how buildTreePaths
     * links the item.
     */
    public String getParentId() {
        return this.reportCodeParent;
    }

    public void setParentId(String parentId) {
        this.reportCodeParent = parentId;
    }

    /**
     * Returns levelTree, the text CustomComparator sorts by.
     */
    public String getLevel() {
        return this.levelTree;
    }

    public void setLevel(String level) {
        this.levelTree = level;
    }

    public String getIndicatorName() {
        return this.name;
    }

    public void setIndicatorName(String indicatorName) {
        this.name = indicatorName;
    }

    public String getDescription() {
        return this.extraInfo;
    }

    public void setDescription(String description) {
        this.extraInfo = description;
    }

    /**
     * Chart type and report type are one field, so setChartType changes what getReportType
     * returns.
     */
    public int getChartType() {
        return this.reportType;
    }

    public void setChartType(int chartType) {
        this.reportType = chartType;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isShown() {
        return this.shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /** Unit, value and chart colour shown with the indicator (the report list does not send them). */
    private String unit = "";
    private String value = "";
    /**
     * Colour as an int, 0 until set.
     */
    private int color;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
