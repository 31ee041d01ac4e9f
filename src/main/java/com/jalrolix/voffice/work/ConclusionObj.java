/*
 * Holds one conclusion row from a server reply, with a getter and a setter for each field.
 * ConclusionFragment fills it key by key and passes it to the detail screen as a Serializable
 * extra, so every field has to stay serializable. Any field whose key is missing from the reply
 * keeps its initial value.
 */
package com.jalrolix.voffice.work;

import java.io.Serializable;

public class ConclusionObj implements Serializable {

    /**
     * Numeric fields start at -1, so -1 means the reply carried no such key, unless the server
     * itself sent -1.
     */
    private int conclusionId = -1;
    private int meetingMinutesId = -1;
    /**
     * Text fields start as empty strings and become null only if a setter is given null.
     */
    private String title = "";
    private String conclusionName = "";
    private String conclusionEmployeeCode = "";
    private String conclusionPhoneNumber = "";
    private String conclusionEmail = "";
    private String orgConclusionName = "";
    private String orgConclusionPathName = "";
    private String orgConclusionId = "";
    private String conclusionDate = "";
    /**
     * Holds the localized label that the fragment derives from the reply's typeOfRecordId, not the
     * code itself.
     */
    private String typeOfRecordName = "";
    private String code = "";
    private String target = "";
    private int status = -1;
    private String createdBy = "";
    private String createdName = "";
    private String createdDate = "";
    private int delFlag = -1;
    private String orgConclusionCode = "";
    private String sourceMapId = "";
    private String sourceType = "";
    private String objectId = "";
    private String sourceName = "";
    private String sourceId = "";
    /**
     * Not filled from the reply; it stays 0 until setRowFlag is called.
     */
    private int rowFlag = 0;
    /**
     * Starts as "3" rather than empty, and the reply's textState replaces it when present.
     */
    private String textState = "3";
    private String textId = "";

    public String getTextState() {
        return textState;
    }

    public String getTextId() {
        return textId;
    }

    public int getConclusionId() {
        return conclusionId;
    }

    public void setRowFlag(int rowFlag) {
        this.rowFlag = rowFlag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRowFlag() {
        return rowFlag;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setConclusionId(int conclusionId) {
        this.conclusionId = conclusionId;
    }

    public int getMeetingMinutesId() {
        return meetingMinutesId;
    }

    public void setConclusionEmployeeCode(String conclusionEmployeeCode) {
        this.conclusionEmployeeCode = conclusionEmployeeCode;
    }

    public void setMeetingMinutesId(int meetingMinutesId) {
        this.meetingMinutesId = meetingMinutesId;
    }

    public String getTitle() {
        return title;
    }

    public void setConclusionPhoneNumber(String conclusionPhoneNumber) {
        this.conclusionPhoneNumber = conclusionPhoneNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public void setConclusionEmail(String conclusionEmail) {
        this.conclusionEmail = conclusionEmail;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getConclusionEmployeeCode() {
        return conclusionEmployeeCode;
    }

    public void setOrgConclusionName(String orgConclusionName) {
        this.orgConclusionName = orgConclusionName;
    }

    public String getConclusionPhoneNumber() {
        return conclusionPhoneNumber;
    }

    public void setOrgConclusionPathName(String orgConclusionPathName) {
        this.orgConclusionPathName = orgConclusionPathName;
    }

    public String getConclusionEmail() {
        return conclusionEmail;
    }

    public void setOrgConclusionId(String orgConclusionId) {
        this.orgConclusionId = orgConclusionId;
    }

    public String getOrgConclusionName() {
        return orgConclusionName;
    }

    public void setConclusionDate(String conclusionDate) {
        this.conclusionDate = conclusionDate;
    }

    public String getOrgConclusionPathName() {
        return orgConclusionPathName;
    }

    public void setTypeOfRecordName(String typeOfRecordName) {
        this.typeOfRecordName = typeOfRecordName;
    }

    public String getOrgConclusionId() {
        return orgConclusionId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getConclusionDate() {
        return conclusionDate;
    }

    public void setCreatedName(String createdName) {
        this.createdName = createdName;
    }

    public String getTypeOfRecordName() {
        return typeOfRecordName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getStatus() {
        return status;
    }

    public void setOrgConclusionCode(String orgConclusionCode) {
        this.orgConclusionCode = orgConclusionCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreatedName() {
        return createdName;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setSourceMapId(String sourceMapId) {
        this.sourceMapId = sourceMapId;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getOrgConclusionCode() {
        return orgConclusionCode;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCode() {
        return code;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTarget() {
        return target;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceMapId() {
        return sourceMapId;
    }

    public void setTextState(String textState) {
        this.textState = textState;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    /** The meeting type code "1".."8" (week, month, quarter, topic, review, direction, other, day). */
    private String typeOfRecordId = "";

    public String getTypeOfRecordId() {
        return typeOfRecordId;
    }

    public void setTypeOfRecordId(String typeOfRecordId) {
        this.typeOfRecordId = typeOfRecordId;
    }
}
