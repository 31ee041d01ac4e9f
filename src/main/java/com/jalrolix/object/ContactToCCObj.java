/*
 * Serializable contact record for recipient lists, holding the same server fields as ContactObj
 * plus disabled, remark and sex, together with list-screen flags. It has no parser, so callers
 * fill it through the setters. Unlike ContactObj it defines no writeObject, so default
 * serialization writes every field, the avatar included.
 */
package com.jalrolix.object;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ContactToCCObj implements Serializable {
    /**
     * Stays 0 until set, because neither constructor assigns it.
     */
    int employeeId;
    String displayName;
    String email;
    String groupName;
    String mobilePhone;
    int groupId;
    String keyword = "";
    /**
     * Boxed flag that starts false; a null stored through its setter makes unboxing the getter's
     * result throw NullPointerException.
     */
    Boolean selected = false;
    String loginName;
    String position = "";
    String department;
    String orgName;
    String birthDay;
    String workPhone;
    String groupTree;
    Boolean starred = false;
    Boolean pinned = false;
    /**
     * Bitmap does not implement Serializable, so writing this object while avatar is non-null
     * throws NotSerializableException; it can be written only with the avatar null.
     */
    Bitmap avatar = null;
    String subtitle = "";
    Boolean enabled = false;
    Boolean visible = false;
    /**
     * Primitive, so unlike selected it can never be null.
     */
    boolean checked = false;
    Boolean expanded = false;
    /**
     * Starts false and has no counterpart in ContactObj.
     */
    Boolean disabled = false;
    String note = "";
    /**
     * Empty by default, and read and written only through its own accessors.
     */
    String remark = "";

    public ContactToCCObj() {
    }

    /**
     * Sets only the three given fields; the numeric ids stay 0 and the other strings keep their
     * defaults.
     */
    public ContactToCCObj(String displayName, String email, String groupName) {
        this.displayName = displayName;
        this.email = email;
        this.groupName = groupName;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Bitmap getAvatar() {
        return this.avatar;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public Boolean getStarred() {
        return starred;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPosition() {
        return this.position;
    }

    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getEmployeeId() {
        return this.employeeId;
    }

    /**
     * Has a setter but no getter in this class.
     */
    private String sex = "";

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Stored as given, since this class has nothing like ContactObj.parseGroupTree to build the
     * text.
     */
    public void setGroupTree(String s) { this.groupTree = s; }

    public String getBirthDay() {
        return this.birthDay;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getWorkPhone() {
        return this.workPhone;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEmail() {
        return this.email;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getGroupTree() { return this.groupTree; }

    public String getDepartment() {
        return this.department;
    }

    public Boolean getSelected() {
        return selected;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getVisible() {
        return visible;
    }

    public Boolean getExpanded() { return expanded; }

    public Boolean getDisabled() {
        return disabled;
    }

    public String getNote() {
        return this.note;
    }

    public String getRemark() {
        return this.remark;
    }
}
