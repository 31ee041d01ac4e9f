/*
 * Carries one mission's data as plain values: mostly text fields that start empty, three Boolean
 * flags that start as false, an int object type, and a delete listener with a list position for
 * code that shows the mission in a list. Every accessor is a bare getter or setter with no checks,
 * conversion or derived values, so whatever a caller stores, null included, is returned unchanged.
 * Because the class implements Serializable, Java serialization writes every non-static,
 * non-transient field, the listener reference among them.
 */
package com.jalrolix.voffice.work;

import com.jalrolix.voffice.listnener.DeleteMissionListener;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and instances serialized before such a change can no longer be
 * read back.
 */
public class MissionObj implements Serializable {
    /**
     * Text fields start as empty strings, not null, so a getter on a fresh object never returns
     * null until a caller passes null to its setter.
     */
    private String orgType = "";
    private String missionId = "";
    private String missionName = "";
    private String startDate = "";
    private String endDate = "";
    private String unit = "";
    /**
     * dateStart and dateComplete are stored apart from startDate and endDate, and no setter copies
     * one into the other, so a caller must fill the pair it later reads.
     */
    private String dateStart = "";
    private String dateComplete = "";
    private String approver = "";
    private String orgAssignId = "";
    private String remark = "";
    private String orgPerformId = "";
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
     * The Boolean flags start as false, but their setters accept null, and a caller that unboxes a
     * null result to boolean gets a NullPointerException.
     */
    private Boolean finished = false;
    /**
     * objectType has no initializer, so as a primitive int it reads 0 until setObjectType is
     * called.
     */
    private int objectType;
    private String kind = "";
    private Boolean urgent = false;
    private String projectCode = "";
    private String orgAssignName = "";
    private String orgPerformName = "";
    private String organization = "";
    private String code = "";
    /**
     * completed is independent of finished; setting either one leaves the other unchanged.
     */
    private Boolean completed = false;
    /**
     * The listener and position have no access modifier, so classes in the same package may read
     * or write them directly as well as through the accessors; they start as null and 0.
     */
    DeleteMissionListener deleteListener;
    int position;

    public String getOrgAssignName() {
        return orgAssignName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrgPerformName() {
        return orgPerformName;
    }

    public String getOrganization() {
        return organization;
    }

    public DeleteMissionListener getDeleteListener() {
        return deleteListener;
    }

    public int getPosition() {
        return position;
    }

    public int getObjectType() {
        return objectType;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public String getCode() {
        return code;
    }

    /**
     * No range check is made here, so the stored position matches a list index only while the
     * caller keeps it updated when items are added, removed or moved.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only the reference is stored; nothing in this class invokes the listener, so the holder of
     * the object decides when it fires.
     */
    public void setDeleteListener(DeleteMissionListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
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

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public String getMissionName() {
        return missionName;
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

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateComplete() {
        return dateComplete;
    }

    public void setDateComplete(String dateComplete) {
        this.dateComplete = dateComplete;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getOrgAssignId() {
        return orgAssignId;
    }

    public void setOrgAssignId(String orgAssignId) {
        this.orgAssignId = orgAssignId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrgPerformId() {
        return orgPerformId;
    }

    public void setOrgPerformId(String orgPerformId) {
        this.orgPerformId = orgPerformId;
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

    public void setOrgAssignName(String orgAssignName) {
        this.orgAssignName = orgAssignName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setOrgPerformName(String orgPerformName) {
        this.orgPerformName = orgPerformName;
    }


    // Values read by the mission lists of conclusions and documents (ListMisstionObj, ListMissionAdapter).
    private String percent = "";
    private String missionResult = "";
    private String statusName = "";
    private String target = "";
    private String createdDate = "";

    /**
     * percent is kept as text rather than a number, so any parsing, range check or formatting
     * falls to the code that reads it.
     */
    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getMissionResult() {
        return missionResult;
    }

    public void setMissionResult(String missionResult) {
        this.missionResult = missionResult;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
