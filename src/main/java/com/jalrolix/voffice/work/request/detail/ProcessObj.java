/*
 * Plain holder for one handling step, with four string fields read by ProcessAdapter and
 * PopupShowDetailPrecessRequest.
 */
package com.jalrolix.voffice.work.request.detail;

/** One step of a request's handling history. */
public class ProcessObj {
    /**
     * Every field starts as an empty string, so an unset value shows as blank text; the setters do
     * no check, so a setter given null stores null.
     */
    private String status = "";
    private String content = "";
    private String createdName = "";
    private String createdDate = "";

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

    public String getCreatedName() {
        return createdName;
    }

    public void setCreatedName(String createdName) {
        this.createdName = createdName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
