/*
 * Carries the full detail of one task. Identifiers, names, times, status and priority codes with
 * their display names, people, unit, dates and free text are strings, alongside two progress
 * integers, three permission objects and a raw item list. Most fields are public and also have a
 * getter and setter that only assign or return, so code may read or write either way with the same
 * effect. Strings start empty and numbers at zero. The permission objects and the item list stay
 * null until their setters run.
 */
package com.jalrolix.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing members changes it. Serialized forms written before such a change then no longer read
 * back.
 */
public class TaskDetailObject implements Serializable {

    /**
     * Public so callers can assign directly. The setters add no checks, so both paths leave the
     * object in the same state.
     */
    public String taskId = "";
    public String taskCode = "";
    public String taskName = "";
    /**
     * Times and dates here are kept as text and never parsed, so no order between start, end and
     * deadline is enforced.
     */
    public String startTime = "";
    public String endTime = "";
    /**
     * status holds the code and statusName its display text. The two are set separately and
     * nothing keeps them matched; the same holds for priority with priorityName and taskType with
     * taskTypeName.
     */
    public String status = "";
    public String statusName = "";
    public String createdBy = "";
    public String createdById = "";
    public String assignedTo = "";
    public String assignedToId = "";
    public String description = "";
    public String priority = "";
    public String priorityName = "";
    /**
     * A plain string; nothing here links to or loads the parent task.
     */
    public String parentTaskId = "";
    public String commandType = "";

    public String taskType = "";
    public String taskTypeName = "";

    /**
     * Package-private, unlike the public fields around it, so code outside com.jalrolix.object
     * must use the getter and setter. Neither setter bounds its value, so a percentage above 100
     * or a negative delay is kept as given.
     */
    int percentCompleted = 0;
    int delayDays = 0;

    public String departmentName = "";
    public String unitName = "";
    public String unitId = "";
    /**
     * level and completedFlag are stored as text, and their allowed values are not checked here.
     */
    public String level = "";
    public String completedFlag = "";
    public String resultNote = "";
    public String deadline = "";
    public String reportedDate = "";
    public String closedDate = "";
    public String modifiedDate = "";
    public String modifiedBy = "";
    public String orderCode = "";
    public String orderName = "";
    /**
     * Public and also reachable through getRank and setRank; it starts at zero.
     */
    public int rank = 0;
    public String remarks = "";
    public String reason = "";

    /**
     * These three start null and stay null unless set, so callers of the getters must handle null.
     * Each permission class is Serializable, which lets this object serialize when they are
     * present.
     */
    TaskPermissionOfCombinationOrg combinationPermission;
    TaskPermissionOfAssignOrg assignPermission;
    TaskPermissionOfPerformOrg performPermission;
    /**
     * Raw ArrayList with no element type. setItems stores the caller's list itself, so changes the
     * caller makes later are seen through getItems. Serializing this object also serializes the
     * list, which succeeds only if every element is Serializable.
     */
    ArrayList items;

    public String getStartTime() {
        return startTime;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }


    public String getEndTime() {
        return endTime;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getStatus() {
        return status;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setAssignedToId(String assignedToId) {
        this.assignedToId = assignedToId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public String getAssignedToId() {
        return assignedToId;
    }

    public String getDescription() {
        return description;
    }

    public String getPriority() {
        return priority;
    }

    public String getPriorityName() {
        return priorityName;
    }


    public int getPercentCompleted() {
        return percentCompleted;
    }

    public int getDelayDays() {
        return delayDays;
    }

    public int getRank() {
        return rank;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setPercentCompleted(int percentCompleted) {
        this.percentCompleted = percentCompleted;
    }

    public void setAssignPermission(TaskPermissionOfAssignOrg assignPermission) {
        this.assignPermission = assignPermission;
    }

    public void setCombinationPermission(TaskPermissionOfCombinationOrg combinationPermission) {
        this.combinationPermission = combinationPermission;
    }

    public void setPerformPermission(TaskPermissionOfPerformOrg performPermission) {
        this.performPermission = performPermission;
    }


    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }


    public void setDelayDays(int delayDays) {
        this.delayDays = delayDays;
    }

    public TaskPermissionOfCombinationOrg getCombinationPermission() {
        return combinationPermission;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public TaskPermissionOfPerformOrg getPerformPermission() {
        return performPermission;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setReportedDate(String reportedDate) {
        this.reportedDate = reportedDate;
    }

    public String getLevel() {
        return level;
    }

    public void setClosedDate(String closedDate) {
        this.closedDate = closedDate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getReportedDate() {
        return reportedDate;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getClosedDate() {
        return closedDate;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setCompletedFlag(String completedFlag) {
        this.completedFlag = completedFlag;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getCompletedFlag() {
        return completedFlag;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public TaskPermissionOfAssignOrg getAssignPermission() {
        return assignPermission;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReason() {
        return reason;
    }


    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Returns null until setItems has been called.
     */
    public ArrayList getItems() {
        return items;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }
}
