/*
 * Serializable record of one motional request, held as text fields with getters and setters and no
 * other logic. Every field starts as an empty string, so each getter returns "" unless a setter
 * has stored another value, null included. MotionalAdapter reads four fields per row: the assignee
 * name for the title, the send date or the receiver name for the detail line depending on its
 * display mode, and the expiry date.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;

public class MotionalObj implements Serializable {

    /**
     * Kept as text like every other field here; this class never parses or checks any value.
     */
    String id = "";
    String title = "";
    /**
     * MotionalAdapter shows this as the row title, after the 1-based row number.
     */
    String assigneeName = "";
    String content = "";
    String status = "";
    /**
     * Shown on every MotionalAdapter row, whatever the display mode.
     */
    String expiredDate = "";
    String createdDate = "";
    String priority = "";
    String senderName = "";
    /**
     * Shown by MotionalAdapter only in display mode 1.
     */
    String receiverName = "";
    String code = "";
    /**
     * A count held as a string, so it must be parsed before any arithmetic, and it is "" when
     * never set.
     */
    String fileCount = "";
    String type = "";
    /**
     * Shown by MotionalAdapter only in display mode 2.
     */
    String sendDate = "";
    String deadline = "";
    String location = "";
    String note = "";
    String reference = "";
    String attachment = "";
    String signer = "";
    String department = "";
    String comment = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFileCount() {
        return fileCount;
    }

    public void setFileCount(String fileCount) {
        this.fileCount = fileCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getSigner() {
        return signer;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
