/*
 * Holds one source record: a single SourceItemObj, a raw list of items, and fourteen descriptive
 * strings for id, name, code, type, status, date, owner, description, level, unit, unit id,
 * channel, reference number and note. The strings start empty, while sourceItem and sourceItems
 * start null. Readers of those two must therefore handle null until the setters run.
 */
package com.jalrolix.object;

import java.util.ArrayList;

/**
 * Doi tuong chua thong tin nguon dinh huong
 */
public class TaskSourceOrientedObj {
    /**
     * Set and read only through setSourceItem and getSourceItem; this class does not build or copy
     * it.
     */
    SourceItemObj sourceItem;
    /**
     * Raw ArrayList with no element type. setSourceItems stores the caller's list itself, so
     * changes the caller makes afterwards show through getSourceItems.
     */
    ArrayList sourceItems;
    String sourceId = "";
    String sourceName = "";
    String sourceCode = "";
    String sourceType = "";
    String sourceStatus = "";
    String sourceDate = "";
    String sourceOwner = "";
    String sourceDescription = "";
    String sourceLevel = "";
    String sourceUnit = "";
    /**
     * sourceUnit and sourceUnitId are set separately, and nothing keeps them matched.
     */
    String sourceUnitId = "";
    String sourceChannel = "";
    String sourceRefNo = "";
    String sourceNote = "";

    public void setSourceItem(SourceItemObj sourceItem) {
        this.sourceItem = sourceItem;
    }

    public void setSourceItems(ArrayList sourceItems) {
        this.sourceItems = sourceItems;
    }

    public SourceItemObj getSourceItem() {
        return sourceItem;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSourceChannel(String sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    public void setSourceDate(String sourceDate) {
        this.sourceDate = sourceDate;
    }

    public void setSourceLevel(String sourceLevel) {
        this.sourceLevel = sourceLevel;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Stores its argument in sourceNote, which getSourceNote returns.
     */
    public void setSourceNote(String sourceNode) {
        this.sourceNote = sourceNode;
    }

    public void setSourceOwner(String sourceOwner) {
        this.sourceOwner = sourceOwner;
    }

    public void setSourceStatus(String sourceStatus) {
        this.sourceStatus = sourceStatus;
    }

    public void setSourceUnit(String sourceUnit) {
        this.sourceUnit = sourceUnit;
    }

    public void setSourceUnitId(String sourceUnitId) {
        this.sourceUnitId = sourceUnitId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceStatus() {
        return sourceStatus;
    }

    public String getSourceDate() {
        return sourceDate;
    }

    public String getSourceOwner() {
        return sourceOwner;
    }

    public String getSourceLevel() {
        return sourceLevel;
    }

    public String getSourceUnit() {
        return sourceUnit;
    }

    public String getSourceUnitId() {
        return sourceUnitId;
    }

    public String getSourceChannel() {
        return sourceChannel;
    }

    public String getSourceNote() {
        return sourceNote;
    }

    public ArrayList getSourceItems() {
        return sourceItems;
    }


    public void setSourceRefNo(String sourceRefNo) {
        this.sourceRefNo = sourceRefNo;
    }

    public String getSourceRefNo() {
        return sourceRefNo;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public void setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
    }
}
