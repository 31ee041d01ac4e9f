/*
 * Pairs a combination code and name with a department code and name, all strings that start empty.
 * The class is Serializable and all four fields are Strings, so the whole object serializes. No
 * serialVersionUID is declared, so the JVM derives one from the class shape.
 */
package com.jalrolix.object;

import java.io.Serializable;

public class TaskDepartCombinationObj implements Serializable {
    String combinationCode = "";
    String combinationName = "";
    String departmentCode = "";
    String departmentName = "";

    public String getCombinationCode() {
        return combinationCode;
    }

    public void setCombinationCode(String combinationCode) {
        this.combinationCode = combinationCode;
    }

    public String getCombinationName() {
        return combinationName;
    }

    public void setCombinationName(String combinationName) {
        this.combinationName = combinationName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
