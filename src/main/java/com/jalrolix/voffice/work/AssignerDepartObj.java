/*
 * Mutable record for one department entry and its assigner: department code and name, parent code,
 * assigner name and id, a status and a timestamp. Strings default to empty, and status and
 * timestamp default to 0. timestamp is package-private, so classes in this package can set it
 * directly as well as through setTimestamp.
 */
package com.jalrolix.voffice.work;

public class AssignerDepartObj {

    private String departCode = "";
    private String departName = "";
    private String parentCode = "";
    private String assignerName = "";
    private String assignerId = "";
    private int status = 0;
    long timestamp = 0;

    public String getDepartCode() {
        return departCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getAssignerName() {
        return assignerName;
    }

    public void setAssignerName(String assignerName) {
        this.assignerName = assignerName;
    }

    public String getAssignerId() {
        return assignerId;
    }

    public void setAssignerId(String assignerId) {
        this.assignerId = assignerId;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
