/*
 * Holds one attached document's fields as plain mutable strings plus a raw attachment list, filled
 * through setters. DocumentAttackAdapter reads its name, sendDate and summary.
 */
package com.jalrolix.voffice.document.detail;

import java.util.ArrayList;

public class DocumentAttackObject {
    String documentCode;
    String senderName;
    /**
     * DocumentAttackAdapter calls length() on this without a null check, so it must be set,
     * possibly empty, before the object is displayed.
     */
    String sendDate;
    String documentType;
    String priority;
    /**
     * May be null or empty, in which case the adapter shows the no_comment label instead.
     */
    String summary;
    String name;
    String category;
    /**
     * Starts as an empty list, so getAttachments returns non-null unless setAttachments is given
     * null.
     */
    ArrayList attachments = new ArrayList();

    public String getDocumentCode() {
        return documentCode;
    }

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList getAttachments() {
        return attachments;
    }
}
