/*
 * Holds one personal task as plain String fields plus a permissions object and a source list,
 * passed between screens by Java serialization. Parsing code fills it through the setters and
 * screens read it back through the getters. Every String field starts as an empty string, so a
 * getter returns null only after a setter was given null.
 */
package com.jalrolix.voffice.workpersonal.detail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One personal task as taskAction.getTaskDetail returns it (filled by TaskPersionParserJson).
 * It travels to the edit form as the WORK_DETAIL extra. Text fields start empty, never null.
 */
public class TaskPersionDetailObj implements Serializable {
    /**
     * Identity and description of the task; the empty-string defaults let callers compare or
     * display these without null checks unless a setter stored null.
     */
    private String taskId = "", taskName = "", content = "", taskResult = "";
    private String taskType = "", taskTypeText = "", taskType2 = "", taskType2Text = "";
    /**
     * Times, ids and flags are all kept as strings here, so any numeric or date handling happens
     * where they are read.
     */
    private String fieldId = "", fieldName = "", startTime = "", endTime = "";
    /**
     * The commander and enforcement contacts are flat fields rather than nested objects, so
     * copying a person means setting each of the four fields.
     */
    private String commanderId = "", commanderName = "", commanderMobilePhone = "", commanderEmail = "";
    private String enforcementId = "", enforcementName = "", enforcementMobilePhone = "", enforcementEmail = "";
    private String fileName = "", fileId = "", filePath = "";
    private String updateFrequency = "", updateFrequencyText = "", status = "", statusText = "", receiverText = "";
    /**
     * completedPercent and ratingPoint are strings; a reader that parses them must handle the
     * empty default, e.g. Integer.parseInt("") throws NumberFormatException.
     */
    private String completedPercent = "", ratingPoint = "", ratingText = "", commandType = "", taskPath = "";
    private String approvalState = "", approvalStateText = "", approvalComment = "", isMajor = "";
    /**
     * Flags such as isClosed are strings too, so checks compare text values and an unset flag is
     * the empty string rather than false.
     */
    private String orgId = "", isClosed = "", isCompleted = "", parentId = "";
    // Read by the detail screen; the service sends none of them but the two unit names, so the rest stay empty.
    private String note = "", noteType = "", referenceId = "", combinaClosed = "";
    private String departToName = "", departToLocation = "", departToCode = "", departPerformName = "", departPerformLocation = "";
    /**
     * No default object: getPermissionsForTask returns null until a permissions object is set, so
     * callers must check for null. Serializing this task needs the stored object's class to be
     * Serializable, otherwise writeObject throws NotSerializableException.
     */
    private ObjpermissionsForTask permissionsForTask;
    /**
     * Starts as an empty list so getSourceList is non-null by default; the raw ArrayList accepts
     * any element type, and each element must itself be serializable for the task to serialize.
     */
    private ArrayList sourceList = new ArrayList();

    /**
     * Accessors store and return references as given, with no trimming, validation or null
     * replacement.
     */
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTaskResult() { return taskResult; }
    public void setTaskResult(String taskResult) { this.taskResult = taskResult; }
    public String getTaskType() { return taskType; }
    public void setTaskType(String taskType) { this.taskType = taskType; }
    public String getTaskTypeText() { return taskTypeText; }
    public void setTaskTypeText(String taskTypeText) { this.taskTypeText = taskTypeText; }
    public String getTaskType2() { return taskType2; }
    public void setTaskType2(String taskType2) { this.taskType2 = taskType2; }
    public void setTaskType2Text(String taskType2Text) { this.taskType2Text = taskType2Text; }
    public String getFieldId() { return fieldId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    /**
     * startTime and endTime are unparsed strings, so ordering or range checks must be done by the
     * reader after parsing them.
     */
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getCommanderId() { return commanderId; }
    public void setCommanderId(String commanderId) { this.commanderId = commanderId; }
    public String getCommanderName() { return commanderName; }
    public void setCommanderName(String commanderName) { this.commanderName = commanderName; }
    public String getCommanderMobilePhone() { return commanderMobilePhone; }
    public void setCommanderMobilePhone(String commanderMobilePhone) { this.commanderMobilePhone = commanderMobilePhone; }
    public String getCommanderEmail() { return commanderEmail; }
    public void setCommanderEmail(String commanderEmail) { this.commanderEmail = commanderEmail; }
    public String getEnforcementId() { return enforcementId; }
    public void setEnforcementId(String enforcementId) { this.enforcementId = enforcementId; }
    public String getEnforcementName() { return enforcementName; }
    public void setEnforcementName(String enforcementName) { this.enforcementName = enforcementName; }
    public String getEnforcementMobilePhone() { return enforcementMobilePhone; }
    public void setEnforcementMobilePhone(String enforcementMobilePhone) { this.enforcementMobilePhone = enforcementMobilePhone; }
    public String getEnforcementEmail() { return enforcementEmail; }
    public void setEnforcementEmail(String enforcementEmail) { this.enforcementEmail = enforcementEmail; }
    /**
     * fileName, fileId and filePath have independent setters, so a reader should not assume all
     * three are filled together.
     */
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getUpdateFrequency() { return updateFrequency; }
    public void setUpdateFrequency(String updateFrequency) { this.updateFrequency = updateFrequency; }
    public void setUpdateFrequencyText(String updateFrequencyText) { this.updateFrequencyText = updateFrequencyText; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String statusText) { this.statusText = statusText; }
    public void setReceiverText(String receiverText) { this.receiverText = receiverText; }
    /**
     * completedPercent is returned exactly as stored, e.g. "75" stays the string "75".
     */
    public String getCompletedPercent() { return completedPercent; }
    public void setCompletedPercent(String completedPercent) { this.completedPercent = completedPercent; }
    public String getRatingPoint() { return ratingPoint; }
    public void setRatingPoint(String ratingPoint) { this.ratingPoint = ratingPoint; }
    public String getRatingText() { return ratingText; }
    public void setRatingText(String ratingText) { this.ratingText = ratingText; }
    public String getCommandType() { return commandType; }
    public void setCommandType(String commandType) { this.commandType = commandType; }
    /**
     * taskPath is stored as given; nothing here splits or validates it.
     */
    public String getTaskPath() { return taskPath; }
    public void setTaskPath(String taskPath) { this.taskPath = taskPath; }
    public void setApprovalState(String approvalState) { this.approvalState = approvalState; }
    public String getApprovalStateText() { return approvalStateText; }
    public void setApprovalStateText(String approvalStateText) { this.approvalStateText = approvalStateText; }
    public String getApprovalComment() { return approvalComment; }
    public void setApprovalComment(String approvalComment) { this.approvalComment = approvalComment; }
    /**
     * isMajor is a string flag; its empty default is distinct from any explicit value a parser may
     * set.
     */
    public String getIsMajor() { return isMajor; }
    public void setIsMajor(String isMajor) { this.isMajor = isMajor; }
    public String getOrgId() { return orgId; }
    public void setOrgId(String orgId) { this.orgId = orgId; }
    public void setDepartPerformName(String departPerformName) { this.departPerformName = departPerformName; }
    public void setDepartToName(String departToName) { this.departToName = departToName; }
    public String getIsClosed() { return isClosed; }
    public void setIsClosed(String isClosed) { this.isClosed = isClosed; }
    public void setIsCompleted(String isCompleted) { this.isCompleted = isCompleted; }
    /**
     * parentId stays empty unless set, so testing for an empty string, not null, tells whether a
     * parent id was given.
     */
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getNote() { return note; }
    public String getNoteType() { return noteType; }
    public String getReferenceId() { return referenceId; }
    public String getCombinaClosed() { return combinaClosed; }
    public String getDepartToName() { return departToName; }
    public String getDepartToLocation() { return departToLocation; }
    public String getDepartToCode() { return departToCode; }
    public String getDepartPerformName() { return departPerformName; }
    public String getDepartPerformLocation() { return departPerformLocation; }
    public ObjpermissionsForTask getPermissionsForTask() { return permissionsForTask; }
    public void setPermissionsForTask(ObjpermissionsForTask permissionsForTask) { this.permissionsForTask = permissionsForTask; }
    /**
     * Returns the live list, not a copy, so adding to it changes this task's sources.
     */
    public ArrayList getSourceList() { return sourceList; }
    /**
     * Replaces the list reference; passing null makes getSourceList return null afterwards.
     */
    public void setSourceList(ArrayList sourceList) { this.sourceList = sourceList; }
}
