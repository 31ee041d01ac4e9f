package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;

/**
 * Serializable employee record of the monthly card and rating lists (GetEmployeeListToAssign /
 * GetEmployeeListToAssess), shown by EmployeePersonalAdapter. String fields start empty so the
 * adapter's length checks work, and a null stored here makes those checks throw.
 */
public class EmployeePersonalObject implements Serializable {

    String employeeId = "";
    String fullName = "";
    String employeeCode = "";
    String position = "";
    String mobilePhone = "";
    String email = "";
    String labourContractTypeId = "";
    /** "1" when the employee's card or rating of the period is signed. */
    String isSigned = "";
    /**
     * Number of tasks, as text. "0" is shown until a value is set.
     */
    String totalTask = "0";
    /** Row number in the list the employee came in. */
    int index = 0;
    boolean checked = false;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLabourContractTypeId() {
        return labourContractTypeId;
    }

    public void setLabourContractTypeId(String labourContractTypeId) {
        this.labourContractTypeId = labourContractTypeId;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    public String getTotalTask() {
        return totalTask;
    }

    public void setTotalTask(String totalTask) {
        this.totalTask = totalTask;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * setChecked and setActive write the same field, so isChecked and isActive always agree.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setActive(boolean active) {
        this.checked = active;
    }

    public boolean isActive() {
        return checked;
    }

    /** Unit of the employee; the lists do not send it, so it stays empty. */
    String unitName = "";

    public String getUnitName() {
        return unitName;
    }
}
