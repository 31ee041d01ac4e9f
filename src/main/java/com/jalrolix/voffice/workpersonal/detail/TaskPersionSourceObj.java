/*
 * Serializable record of one source attached to a personal task, so it can be passed in an Intent
 * or Bundle. Every field starts as an empty string, so getters return "" rather than null unless a
 * setter is given null. The fields are public, so callers may read or write them directly as well
 * as through the accessors.
 */
package com.jalrolix.voffice.workpersonal.detail;

import java.io.Serializable;

public class TaskPersionSourceObj implements Serializable {

    public String code = "";

    public String sourceName = "";

    public String content = "";

    /**
     * The adapter compares this with "1" to choose its row layout, and the comparison throws if
     * the value is null.
     */
    public String sourceType = "";

    /**
     * Holds the text shown as the type, or as the whole name when sourceType is "1".
     */
    public String typeLabel = "";

    public String detail = "";

    public String note = "";

    public String link = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
