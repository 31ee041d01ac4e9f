/*
 * Carries one user's profile fields as strings plus an integer index, each with a plain getter and
 * setter. The strings start empty and index starts at zero.
 */
package com.jalrolix.object;

/**
 * Đối tượng phản hồi thông tin 1 user
 */
public class Statistic_UserObj {
    /**
     * Statistic_UserListObj.parseUsers does not fill fullName or phone, so users built there
     * report empty strings for both.
     */
    String fullName = "";
    String userId = "";
    String userName = "";
    String phone = "";
    String email = "";
    String chiefId = "";
    String position = "";
    String departmentName = "";
    /**
     * Not read from JSON anywhere shown. It changes only through setIndex and otherwise stays at
     * zero.
     */
    int index = 0;
    String chiefName = "";
    /**
     * parseUsers sets this from the literal key empId, while userId, userName, email, position and
     * chiefName come from ApiKeys2 constants.
     */
    String empId = "";

    public String getChiefName() {
        return chiefName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChiefName(String chiefName) {
        this.chiefName = chiefName;
    }

    public int getIndex() {
        return index;
    }


    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setChiefId(String chiefId) {
        this.chiefId = chiefId;
    }

    public String getChiefId() {
        return chiefId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpId() {
        return empId;
    }
}
