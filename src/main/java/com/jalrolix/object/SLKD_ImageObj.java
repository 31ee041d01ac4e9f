/*
 * Holds one report row built by SLKD_ImageListObj: criterion code and name, the formatted value
 * text, time title and code, year, unit, file path and a child flag, plus four row-state fields
 * reached through both plain and renamed accessors. Every String field starts as "" and the
 * Boolean fields start as false, so getters return non-null unless a setter is given null.
 */
package com.jalrolix.object;

public class SLKD_ImageObj {
    String criterionCode = "";
    String value = "";
    String timeTitle = "";
    String criterionName = "";
    String timeCode = "";
    String year = "";
    /**
     * The parsers set this to true only when the source text is present and matches neither
     * StringUtil.NULL_STRING nor StringUtil.FALSE_VALUE.
     */
    Boolean haveChild = false;
    String unit = "";
    String filePath = "";

    /**
     * These four fields are the same state that getCode, getParentCode, isExpanded and setPosition
     * reach, so writing through either name changes what the other returns.
     */
    int index = 0;
    String tag = "";
    String caption = "";
    Boolean flagged = false;

    public Boolean getHaveChild() {
        return haveChild;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHaveChild(Boolean haveChild) {
        this.haveChild = haveChild;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setCriterionCode(String criterionCode) {
        this.criterionCode = criterionCode;
    }

    public int getIndex() {
        return index;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getFlagged() {
        return flagged;
    }

    public void setTimeTitle(String timeTitle) {
        this.timeTitle = timeTitle;
    }

    public String getCriterionCode() {
        return criterionCode;
    }

    public void setCriterionName(String criterionName) {
        this.criterionName = criterionName;
    }

    public String getValue() {
        return value;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCriterionName() {
        return criterionName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getYear() {
        return year;
    }

    public String getUnit() {
        return unit;
    }

    public String getFilePath() {
        return filePath;
    }

    // The parameter dialog (AbstractPopupParameter) names the row state: code = tag,
    // parent code = caption, expanded = flagged, position = index.
    public String getCode() {
        return tag;
    }

    public void setCode(String code) {
        tag = code;
    }

    public String getParentCode() {
        return caption;
    }

    public void setParentCode(String parentCode) {
        caption = parentCode;
    }

    /**
     * Unboxes flagged, so a null passed to setFlagged makes this throw NullPointerException.
     */
    public boolean isExpanded() {
        return flagged;
    }

    public void setPosition(int position) {
        index = position;
    }
}
