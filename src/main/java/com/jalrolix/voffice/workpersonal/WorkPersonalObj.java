/*
 * Serializable record of one personal work item: task and people ids, recipient and creator,
 * title, summary, description, note, comment, times, progress, level, status, deadline, file URL
 * and contact details. Every String field starts as "" and every int as 0, so a new object can be
 * rendered before any setter runs. WorkPersonalAdapter reads progress, level, status and deadline
 * to choose how a row looks. That adapter's click listener sets position and then puts the whole
 * object into an intent bundle, which is why the class is Serializable.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;

public class WorkPersonalObj implements Serializable {
    String taskId = "";
    String recipientName = "";
    String startTime = "";
    String endTime = "";
    String title = "";
    String summary = "";
    String note = "";
    String description = "";
    /**
     * WorkPersonalAdapter reads this field directly, feeding it to a ProgressBar and to a label
     * that appends "%".
     */
    int progress = 0;
    /**
     * In the adapter's edit mode, the value 1 selects one title template, and every other value
     * selects the other.
     */
    int level = 0;
    /**
     * The values 1 and 2 make the adapter consult deadline to decide whether the time range uses
     * the red template.
     */
    int status = 0;
    /**
     * The adapter compares this with the exact string "-1", so it must not be null when status is
     * 1 or 2. The default "" counts as different from "-1".
     */
    String deadline = "";
    String creator = "";
    String category = "";
    String comment = "";
    String fileUrl = "";
    /**
     * Stays 0 until OpenDetailClickListener stores the tapped row index here, just before the
     * object is sent to the detail screen.
     */
    int position = 0;

    public String getCategory() {
        return category;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComment() {
        return comment;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCreator() {
        return creator;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProgress() {
        return progress;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getLevel() {
        return level;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDeadline() {
        return deadline;
    }

    public int getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The commander and enforcement fields below follow the same pattern as the rest: empty-string
     * defaults and plain get/set pairs. No phone or email format is checked.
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

    String commanderMobilePhone = "";

    public String getCommanderMobilePhone() {
        return commanderMobilePhone;
    }

    public void setCommanderMobilePhone(String commanderMobilePhone) {
        this.commanderMobilePhone = commanderMobilePhone;
    }

    String commanderEmail = "";

    public String getCommanderEmail() {
        return commanderEmail;
    }

    public void setCommanderEmail(String commanderEmail) {
        this.commanderEmail = commanderEmail;
    }

    String enforcementEmail = "";

    public String getEnforcementEmail() {
        return enforcementEmail;
    }

    public void setEnforcementEmail(String enforcementEmail) {
        this.enforcementEmail = enforcementEmail;
    }
}
