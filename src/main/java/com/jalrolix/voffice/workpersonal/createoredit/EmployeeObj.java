/*
 * Holds one employee's details as plain strings plus a selection flag, with getters and setters
 * and no other logic. Every string field starts as an empty string, so a getter returns null only
 * if a setter or the five-argument constructor was given null.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

public class EmployeeObj {
    private String name = "";
    private String code = "";
    private String phone = "";
    private String email = "";
    private String position = "";
    private String department = "";
    /**
     * One flag shared by four methods: setSelected and setSelectedFlag both write it, and
     * isSelected and isActive both read it.
     */
    private boolean selected = false;
    private String address = "";
    private String birthday = "";
    private String gender = "";
    private String roleName = "";
    private String note = "";

    public EmployeeObj() {

    }

    /**
     * Sets only these five fields. Position, address, birthday, gender, role name, note,
     * phoneNumber and unitName keep their empty-string defaults, and selected stays false.
     */
    public EmployeeObj(String name, String code, String phone, String email, String department) {
        this.name = name;
        this.code = code;
        this.phone = phone;
        this.email = email;
        this.department = department;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSelectedFlag(boolean isSelectedFlag) {
        this.selected = isSelectedFlag;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDepartment() {
        return department;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public void setBirthday(String birthday){
        this.birthday = birthday;
    }

    /**
     * Returns the same selected flag as isSelected; the class keeps no separate active state.
     */
    public boolean isActive() {
        return selected;
    }

    public String getAddress(){
        return address;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGender() {
        return gender;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getNote() {
        return note;
    }

    /**
     * phoneNumber is a separate field from phone, so setPhoneNumber does not change what getPhone
     * returns.
     */
    private String phoneNumber = "";
    private String unitName = "";

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
