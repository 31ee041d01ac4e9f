/*
 * Holds one task as a set of string fields and fills them from a JSON object through loadFromJson.
 * Each known key that is present is read with getString and passed to its setter. Absent keys
 * leave the field at its prior value, which for a new object is an empty string, or 0 as text for
 * isMajor. Flags such as isMajor, isCompleted and isClosed, and the percentage and delay values,
 * are kept as text, so callers compare or parse them themselves.
 */
package com.jalrolix.object;

import org.json.JSONObject;

public class TaskFromMissObj {

    private String startTime = "";
    /**
     * The one field with a non-empty default, so an object loaded from JSON without isMajor still
     * reports it as the text 0.
     */
    private String isMajor = "0";
    private String taskId = "";
    private String delayTime = "";
    private String commanderName = "";
    private String status = "";
    private String enforcementName = "";
    private String completedPercent = "";
    private String enforcementId = "";
    private String commanderId = "";
    private String endTime = "";
    private String taskName = "";
    private String taskType = "";
    private String commandType = "";
    private String isCompleted = "";
    private String taskResult = "";
    private String isClosed = "";


    private String enforcementEmail = "";
    private String enforcementMobilePhone = "";

    public String getEnforcementEmail() {
        return enforcementEmail;
    }

    public void setEnforcementEmail(String enforcementEmail) {
        this.enforcementEmail = enforcementEmail;
    }

    /**
     * Keys are read in a fixed order inside one try block. If any call throws, the catch prints
     * the stack trace and the method returns, so fields read before the failure keep their new
     * values and the rest keep their old ones. Example: if the getString for status threw, the two
     * enforcement contact fields, startTime, taskId, delayTime and commanderName would be updated,
     * and nothing from status onward would be. A null obj fails at the first has call, is caught
     * the same way and changes nothing.
     */
    public void loadFromJson(JSONObject obj) {
        try {

            // The contact fields are read first, so they are updated even when a later key fails.
            if (obj.has("enforcementEmail"))
                this.setEnforcementEmail(obj.getString("enforcementEmail"));
            if (obj.has("enforcementMobilePhone"))
                this.setEnforcementMobilePhone(obj.getString("enforcementMobilePhone"));

            // Calling loadFromJson again on the same object overwrites only the keys present in
            // the new JSON; the others keep their values from the earlier load.
            if (obj.has("startTime"))
                this.setStartTime(obj.getString("startTime"));
            if (obj.has("taskId"))
                this.setTaskId(obj.getString("taskId"));
            if (obj.has("delayTime"))
                this.setDelayTime(obj.getString("delayTime"));
            if (obj.has("commanderName"))
                this.setCommanderName(obj.getString("commanderName"));
            if (obj.has("status"))
                this.setStatus(obj.getString("status"));
            if (obj.has("enforcementName"))
                this.setEnforcementName(obj.getString("enforcementName"));
            if (obj.has("completedPercent"))
                this.setCompletedPercent(obj.getString("completedPercent"));
            if (obj.has("enforcementId"))
                this.setEnforcementId(obj.getString("enforcementId"));
            if (obj.has("commanderId"))
                this.setCommanderId(obj.getString("commanderId"));
            if (obj.has("endTime"))
                this.setEndTime(obj.getString("endTime"));
            if (obj.has("taskName"))
                this.setTaskName(obj.getString("taskName"));
            if (obj.has("isMajor"))
                this.setIsMajor(obj.getString("isMajor"));
            if (obj.has("taskType"))
                this.setTaskType(obj.getString("taskType"));
            if (obj.has("commandType"))
                this.setCommandType(obj.getString("commandType"));
            if (obj.has("isCompleted"))
                this.setIsCompleted(obj.getString("isCompleted"));
            if (obj.has("taskResult"))
                this.setTaskResult(obj.getString("taskResult"));
            if (obj.has("isClosed"))
                this.setIsClosed(obj.getString("isClosed"));



        } catch (Exception e) {
            // The error is only printed, and the method returns void without rethrowing, so the
            // caller gets no signal that loading stopped early.
            e.printStackTrace();
        }

    }


    public String getEnforcementMobilePhone() {
        return enforcementMobilePhone;
    }

    public void setEnforcementMobilePhone(String enforcementMobilePhone) {
        this.enforcementMobilePhone = enforcementMobilePhone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIsMajor() {
        return isMajor;
    }

    public void setIsMajor(String isMajor) {
        this.isMajor = isMajor;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getCommanderName() {
        return commanderName;
    }

    public void setCommanderName(String commanderName) {
        this.commanderName = commanderName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnforcementName() {
        return enforcementName;
    }

    public void setEnforcementName(String enforcementName) {
        this.enforcementName = enforcementName;
    }

    public String getCompletedPercent() {
        return completedPercent;
    }

    public void setCompletedPercent(String completedPercent) {
        this.completedPercent = completedPercent;
    }

    public String getEnforcementId() {
        return enforcementId;
    }

    public void setEnforcementId(String enforcementId) {
        this.enforcementId = enforcementId;
    }

    public String getCommanderId() {
        return commanderId;
    }

    public void setCommanderId(String commanderId) {
        this.commanderId = commanderId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

}
