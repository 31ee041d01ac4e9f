/*
 * Serializable holder for a note, raw employee and unit lists, and two flags (expanded, checked),
 * exposed through plain getters and setters. Cards built from it start expanded and unchecked.
 * Both lists stay null until their setters run.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;
import java.util.List;

public class CardAssignExpanObj implements Serializable{
    private String note = "";
    /**
     * Raw List with no element type checked here; getEmployeeList returns this same reference, so
     * changes made by a caller show up in this object.
     */
    private List employeeList;
    private List unitList;
    private boolean expanded = true;
    private boolean checked = false;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEmployeeList(List employeeList) {
        this.employeeList = employeeList;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List getEmployeeList() {
        return employeeList;
    }

    public void setUnitList(List unitList) {
        this.unitList = unitList;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public List getUnitList() {
        return unitList;
    }
}
