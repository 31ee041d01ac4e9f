/*
 * Holds a department id and name as strings that start empty, with plain accessors that store and
 * return them unchanged.
 */
package com.jalrolix.object;

public class TaskDipartUnshowTranferObj {

    String departmentId = "";
    String departmentName = "";

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
