package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;

/**
 * Serializable employee record shown by EmployeePersonalAdapter. String fields start empty so the
 * adapter's length checks work, and a null stored here makes those checks throw.
 */
public class EmployeePersonalObject implements Serializable {

    String code = "";
    String name = "";
    String position = "";
    String phone = "";
    String email = "";
    int level = 0;
    boolean checked = false;
    String note = "";
    String department = "";
    /**
     * Rating is text, not a number. "0" is shown until a value is set.
     */
    String rating = "0";
    String remark = "";

    public String getCode() {
        return code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * setChecked and setActive write the same field, so isChecked and isActive always agree.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean checked) {
        this.checked = checked;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLevel() {
        return level;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setRating(final String rating) {
        this.rating = rating;
    }

    public boolean isActive() {
        return checked;
    }

    public String getNote() {
        return note;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public String getDepartment() {
        return department;
    }

    public String getRating() {
        return rating;
    }

    public String getRemark() {
        return remark;
    }
}
