/*
 * Serializable data holder for one organisation unit, with plain getters and setters over string
 * fields that all start as "". The only derived value is isHeadOffice, and the only non-serialized
 * part is the holder for a row's edit box, which getHolder recreates on demand.
 */
package com.jalrolix.voffice.work;

import android.widget.EditText;

import java.io.Serializable;

/**
 * One organisation unit: a node of the unit trees and a perform or coordination unit of a mission
 * (content is what the coordination unit is asked to do, typed into its row).
 */
public class UnitObj implements Serializable {
    /**
     * All string fields start as "", so a getter returns null only if a setter was given null.
     */
    private String unitId = "";
    private String unitCode = "";
    private String unitName = "";
    private String parentId = "";
    /**
     * rootId, expandFlag, typeCode and typeLabel have getters but no setters in this class, so
     * code here leaves them at "".
     */
    private String rootId = "";
    private String unitPath = "";
    private String orgLevel = "";
    private String type = "";
    private String unitType = "";
    private String isRoot = "";
    private String isLeaf = "";
    private String roleId = "";
    private String orgLead = "";
    private String isConfig = "";
    private String isDepartment = "";
    private String headOffice = "";
    private String expandFlag = "";
    /**
     * Empty until typed; the coordination row's TextWatcher overwrites it on every edit.
     */
    private String content = "";
    private String typeCode = "";
    private String typeLabel = "";
    private boolean selected;
    /**
     * transient, so it is not serialized and is null after deserialization; getHolder replaces it
     * when asked.
     */
    private transient Holder holder = new Holder();

    /** The list row showing this unit; its edit box holds the content being typed. */
    public static class Holder {
        /**
         * Set by UnitCoordinationAdapter.getView to the row's edit box; null until such a row has
         * been built.
         */
        public EditText contentEdit;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRootId() {
        return rootId;
    }

    public String getUnitPath() {
        return unitPath;
    }

    public void setUnitPath(String unitPath) {
        this.unitPath = unitPath;
    }

    public void setOrgLevel(String orgLevel) {
        this.orgLevel = orgLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public void setIsLeaf(String isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getOrgLead() {
        return orgLead;
    }

    public void setOrgLead(String orgLead) {
        this.orgLead = orgLead;
    }

    public String getIsConfig() {
        return isConfig;
    }

    public void setIsConfig(String isConfig) {
        this.isConfig = isConfig;
    }

    public String getIsDepartment() {
        return isDepartment;
    }

    public void setIsDepartment(String isDepartment) {
        this.isDepartment = isDepartment;
    }

    /**
     * True only when headOffice is exactly "1"; "", "0", "true" or null all give false.
     */
    public boolean isHeadOffice() {
        return "1".equals(headOffice);
    }

    public void setHeadOffice(String headOffice) {
        this.headOffice = headOffice;
    }

    public String getExpandFlag() {
        return expandFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Holder getHolder() {
        // A deserialized unit comes back with a null holder; a new one is made here, and its
        // contentEdit stays null until a row sets it.
        if (holder == null) {
            holder = new Holder();
        }
        return holder;
    }
}
