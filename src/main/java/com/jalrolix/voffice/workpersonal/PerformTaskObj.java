/*
 * Serializable record of one task, with text fields for its identity, dates and times, people,
 * approval and signing state and rating, plus two boolean flags. Every field is read and written
 * only through its own getter and setter, and no method here derives one field from another.
 * String fields start as empty strings except rating, which starts as "0"; active starts true and
 * approved starts false. Fields are declared next to their accessors, so the full field list is
 * spread through the class.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;

public class PerformTaskObj implements Serializable {

    private String taskId = "";
    private String taskName = "";
    private String content = "";
    /**
     * Dates are plain text with no format checks, held apart from startTime and endTime.
     */
    private String startDate = "";
    private String endDate = "";
    private String status = "";
    private String assignee = "";
    private String department = "";
    /**
     * Starts true, so a new task reads as active until setActive(false) is called; this flag is
     * independent of approved.
     */
    private boolean active = true;
    private String priority = "";
    private String remark = "";
    private String reporter = "";
    private String progress = "";
    private String comment = "";
    /**
     * Starts as "0", so a task that was never rated reads "0" rather than empty; the value is text
     * and must be parsed before numeric use.
     */
    private String rating = "0";

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public String getPriority() {
        return priority;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
    public String getTaskId(){
        return taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    public String getTaskName(){
        return taskName;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public String getContent(){
        return content;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public String getStartDate(){
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public String getEndDate(){
        return endDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus(){
        return status;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }
    public String getAssignee(){
        return assignee;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
    public String getDepartment(){
        return department;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getRemark(){
        return remark;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getReporter() {
        return reporter;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
    public String getProgress() {
        return progress;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getComment() {
        return comment;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating(){
        return rating;
    }

    /**
     * Held separately from startDate; this class never combines the two or checks their format.
     */
    private String startTime = "";

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private String endTime = "";

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private String taskType = "";

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Commander and enforcement fields each come as an id and name pair set independently, so
     * nothing here keeps a name consistent with its id.
     */
    private String commanderId = "";

    public String getCommanderId() {
        return commanderId;
    }

    public void setCommanderId(String commanderId) {
        this.commanderId = commanderId;
    }

    private String commanderName = "";

    public String getCommanderName() {
        return commanderName;
    }

    public void setCommanderName(String commanderName) {
        this.commanderName = commanderName;
    }

    private String enforcementId = "";

    public String getEnforcementId() {
        return enforcementId;
    }

    public void setEnforcementId(String enforcementId) {
        this.enforcementId = enforcementId;
    }

    private String enforcementName = "";

    public String getEnforcementName() {
        return enforcementName;
    }

    public void setEnforcementName(String enforcementName) {
        this.enforcementName = enforcementName;
    }

    private String approvalComment = "";

    public String getApprovalComment() {
        return approvalComment;
    }

    public void setApprovalComment(String approvalComment) {
        this.approvalComment = approvalComment;
    }

    /**
     * approvalState is text and approved is a separate boolean; setting one never changes the
     * other.
     */
    private String approvalState = "";

    public String getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(String approvalState) {
        this.approvalState = approvalState;
    }

    /**
     * Starts false and changes only through setApproved.
     */
    private boolean approved = false;

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    /**
     * Signing state as text, separate from the approval fields and empty until set.
     */
    private String signedState = "";

    public String getSignedState() {
        return signedState;
    }

    public void setSignedState(String signedState) {
        this.signedState = signedState;
    }

    /**
     * Period as free text, empty until set; no format is enforced.
     */
    private String period = "";

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
