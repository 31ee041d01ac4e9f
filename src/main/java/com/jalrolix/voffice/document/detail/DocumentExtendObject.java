/*
 * Serializable holder for one extended document entry, which DocumentExtentAdapter shows as a list
 * row and hands to PopupDocumentExtentDetail on click. Text fields start as empty strings and
 * level starts at 0, so the adapter's length() and split() calls work on a fresh object.
 */
package com.jalrolix.voffice.document.detail;

import java.io.Serializable;

public class DocumentExtendObject implements Serializable {
    String code = "";
    String title = "";
    String summary = "";
    /**
     * Dates are kept as text. The adapter shows only the part before the first space and treats an
     * empty endDate as having no end, so setting either date to null makes its getView throw.
     */
    String startDate = "";
    String endDate = "";
    String status = "";
    String type = "";
    int level = 0;
    String unit = "";
    String owner = "";
    String department = "";

    public String getCode() {
        return code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }
}
