/*
 * Holds one rated task as plain mutable fields with getters and setters and no logic beyond
 * assignment. Most string fields start as "" and point, score, weight and percent as "0", so their
 * getters return non-null until a setter stores null; receiverName has no initializer and starts
 * null. Two flags carry UI state for RatingListAdapter: checked is the tick a user toggles, and
 * selected hides the ticks of the child's whole group. Instances are Serializable so the adapter
 * can pass one to the detail screen through a Bundle.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;

/**
 * Implementing Serializable makes every non-transient field part of the serialized form, so any
 * field added later must itself be serializable or be marked transient for putSerializable to keep
 * working.
 */
public class RatingObj implements Serializable {
    /**
     * level and rank are plain ints defaulting to 0; no setter checks them against any range.
     */
    int level = 0;
    /**
     * Tick state toggled by the adapter's per-child and check-all icons; the adapter treats a
     * group as selected only when every child has this set.
     */
    boolean checked = false;
    /**
     * These fields are package-private, so code in this package can read or write them directly
     * without the setters; receiverName, alone in this list, has no initializer and starts as
     * null.
     */
    String taskId = "",
    recipientName = "",
    comment = "",
    status = "",
    dueDate = "",
    content = "",
    createdDate = "",
    point = "0",
    score = "0",
    weight = "0",
    ratingNote = "",
    approver = "",
    reviewer = "",
    remark = "",
    percent = "0",
    receiverName,
    detail = "";

    /**
     * Unlike the fields above, these two are private and reachable only through their getters and
     * setters.
     */
    private String sourceName = "",
    sourceCode = "";

    int rank =0;

    /**
     * Distinct from checked: the adapter reads it but never sets it, and when any child in a group
     * has it set, every tick and the check-all icon of that group are hidden.
     */
    boolean selected = false;

    /**
     * Kept as text with default "0"; the adapter hands it to a resource format without parsing it
     * as a number.
     */
    public String getPoint() {
        return point;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Plain assignment with no effect on the group flag; the adapter recomputes that after each
     * tap.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setRatingNote(String ratingNote) {
        this.ratingNote = ratingNote;
    }

    public String getRatingNote() {
        return ratingNote;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public int getRank() {
        return rank;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getApprover() {
        return approver;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The only setter whose field starts null, so getReceiverName returns null until this is
     * called.
     */
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getLevel() {
        return level;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Default "0"; like point, it is passed unparsed to a format in the adapter.
     */
    public String getPercent() {
        return percent;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getDetail() {
        return detail;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    /**
     * The fields from here down sit between methods but behave like those above: package-private,
     * defaulting to "", 0 or false, with plain getters and setters.
     */
    String commanderId = "";

    public String getCommanderId() {
        return commanderId;
    }

    public void setCommanderId(String commanderId) {
        this.commanderId = commanderId;
    }

    String enforcementId = "";

    public String getEnforcementId() {
        return enforcementId;
    }

    public void setEnforcementId(String enforcementId) {
        this.enforcementId = enforcementId;
    }

    String enforcementPosition = "";

    public String getEnforcementPosition() {
        return enforcementPosition;
    }

    public void setEnforcementPosition(String enforcementPosition) {
        this.enforcementPosition = enforcementPosition;
    }

    String taskType = "";

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    String period = "";

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    String departmentId = "";

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    String taskName = "";

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    String startTime = "";

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    String endTime = "";

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    String commanderName = "";

    public String getCommanderName() {
        return commanderName;
    }

    public void setCommanderName(String commanderName) {
        this.commanderName = commanderName;
    }

    String enforcementName = "";

    public String getEnforcementName() {
        return enforcementName;
    }

    public void setEnforcementName(String enforcementName) {
        this.enforcementName = enforcementName;
    }

    String completedStatus = "";

    public String getCompletedStatus() {
        return completedStatus;
    }

    public void setCompletedStatus(String completedStatus) {
        this.completedStatus = completedStatus;
    }

    String ratingQuality = "";

    public String getRatingQuality() {
        return ratingQuality;
    }

    public void setRatingQuality(String ratingQuality) {
        this.ratingQuality = ratingQuality;
    }

    /**
     * Starts as "" rather than the "0" used for percent, so a number can't be assumed here by
     * default.
     */
    String completedPercent = "";

    public String getCompletedPercent() {
        return completedPercent;
    }

    public void setCompletedPercent(String completedPercent) {
        this.completedPercent = completedPercent;
    }

    /**
     * Separate from point: it starts as "" and the adapter reads getPoint, not this getter.
     */
    String ratingPoint = "";

    public String getRatingPoint() {
        return ratingPoint;
    }

    public void setRatingPoint(String ratingPoint) {
        this.ratingPoint = ratingPoint;
    }

    /** 1 = task of the month, 2 = extra task. */
    int listType = 0;
    /** Row of the task in its list. */
    int position = 0;
    /** The rating of the period is signed, so the task can no longer be rated. */
    boolean signed = false;

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * Only assigns the flag; nothing here stops the setters from changing other fields once it is
     * true.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
