/*
 * Holds one document linked to a mission as plain text fields plus an attachment list, filled
 * through setters and read through getters with no checks.
 */
package com.jalrolix.voffice.work;

import java.util.ArrayList;

public class DocumentFromMissionObject {
    /**
     * Package-private, so code in this package can read and write these fields without the
     * accessors.
     */
    String title, code, type, signer, issuer, fieldName, status, content, note,
            sourceName, createdBy, createdName, createdDate;
    /**
     * Raw list with no fixed element type; it stays null until setAttachments, unlike the text
     * fields.
     */
    ArrayList attachments;


    /**
     * Every text field starts as "", so getters return "" rather than null until a setter stores
     * another value.
     */
    public DocumentFromMissionObject() {
        title = "";
        code = "";
        type = "";
        signer = "";
        issuer = "";
        fieldName = "";
        status = "";
        content = "";
        note = "";
        sourceName = "";
        createdBy = "";
        createdName = "";
        createdDate = "";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The list reference is stored as is, so later changes to the caller's list show through
     * getAttachments.
     */
    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSigner() {
        return signer;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedName() {
        return createdName;
    }

    public void setCreatedName(String createdName) {
        this.createdName = createdName;
    }

    /**
     * Returns the stored reference itself, so changes made through it alter this object's list.
     */
    public ArrayList getAttachments() {
        return attachments;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
