/*
 * Tracks the progress of one sub-mission: its id, name and code, status, percent, start and end
 * dates, assignee name and id, remark and process type, all strings that start empty. The
 * accessors store and return values unchanged, so no field is parsed or checked against another.
 */
package com.jalrolix.object;

/**
 * lop doi tuong chua thong tin tien trinh thuc hien
 */
public class TaskProcessOfSubMissionsObj {

    String subMissionId = "";
    String subMissionName = "";
    String subMissionCode = "";
    String processStatus = "";
    /**
     * Kept as text, so a caller that needs a number must parse it and handle an empty string,
     * which is the default.
     */
    String progressPercent = "";
    /**
     * startDate and endDate are separate strings; nothing here makes the end fall after the start.
     */
    String startDate = "";
    String assignee = "";
    /**
     * assignee and assigneeId are set independently, so nothing keeps the name matching the id.
     */
    String assigneeId = "";
    String remark = "";
    String endDate = "";
    String processType = "";

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getSubMissionId() {
        return subMissionId;
    }

    public void setSubMissionId(String subMissionId) {
        this.subMissionId = subMissionId;
    }

    public String getSubMissionName() {
        return subMissionName;
    }

    public void setSubMissionName(String subMissionName) {
        this.subMissionName = subMissionName;
    }

    public String getSubMissionCode() {
        return subMissionCode;
    }

    public void setSubMissionCode(String subMissionCode) {
        this.subMissionCode = subMissionCode;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(String progressPercent) {
        this.progressPercent = progressPercent;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }
}
