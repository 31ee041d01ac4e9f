package com.jalrolix.voffice.work;

import com.jalrolix.voffice.listnener.DeleteMissionListener;

import java.io.Serializable;

/**
 * Serializable holder for one mission's fields. Every String field starts as "", so a getter
 * returns null only after a setter was given null.
 */
public class MissionObj implements Serializable {
    private String title = "";
    private String content = "";
    /**
     * Dates are kept as plain Strings, and no setter checks their format, so any text is stored as
     * given.
     */
    private String dueDate = "";
    private String startDate = "";
    private String endDate = "";
    private String unit = "";
    private String assignee = "";
    private String creator = "";
    private String approver = "";
    private String status = "";
    private String remark = "";
    private String location = "";
    private String description = "";
    private String fileName = "";
    private String filePath = "";
    private String reporter = "";
    private String attachment = "";
    private String department = "";
    private String leader = "";
    private String participants = "";
    private String note = "";
    /**
     * The flags are boxed Booleans: a setter can store null, and unboxing that null, as in an if
     * test, throws NullPointerException.
     */
    private Boolean finished = false;
    /**
     * Defaults to 0 until setPriority is called.
     */
    private int priority;
    private String kind = "";
    private Boolean urgent = false;
    private String projectCode = "";
    private String projectName = "";
    private String contractNo = "";
    private String organization = "";
    private String code = "";
    private Boolean completed = false;
    /**
     * Not transient. If this is set when the object is serialized, the listener must itself be
     * Serializable, or writing fails with NotSerializableException.
     */
    DeleteMissionListener deleteListener;
    /**
     * Package-private with default 0, so classes in this package can read or write it without the
     * setter.
     */
    int type;

    public String getProjectName() {
        return projectName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getOrganization() {
        return organization;
    }

    public DeleteMissionListener getDeleteListener() {
        return deleteListener;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public String getCode() {
        return code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeleteListener(DeleteMissionListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public Boolean getUrgent() {
        return urgent;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

}
