/*
 * Holds one comment's fields as plain mutable strings plus a raw attachment list, filled through
 * setters and read by CommentAdapter. No field has an initial value, so each getter returns null
 * until its setter runs.
 */
package com.jalrolix.voffice.document.detail;

import java.util.List;

public class CommentObject {
    String commentCode;
    String creatorName;
    String commentDate;
    String content;
    String status;
    String email;
    String unit;
    String department;
    String title;
    String position;
    String note;
    String fullName;
    String phone;

    /**
     * CommentAdapter treats the elements as FileObject and hides the attachment list when this is
     * null or empty.
     */
    private List attachments;

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public void setAttachments(List attachments) {
        this.attachments = attachments;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * CommentAdapter calls length() on the email and the phone without a null check. Both must be
     * set, possibly to empty strings, before the comment is displayed.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * CommentAdapter shows this value in the comment's third text line.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List getAttachments() {
        return attachments;
    }
}
