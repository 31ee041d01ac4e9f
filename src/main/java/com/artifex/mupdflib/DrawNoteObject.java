/*
 * Holds one note placed on a page: its two ids, page number, position, size, title, content, time
 * and two flags, read and written through plain getters and setters. It implements Serializable so
 * it can be written with Java serialization. That works here because every field is a primitive or
 * a String.
 */
package com.artifex.mupdflib;

import java.io.Serializable;

public class DrawNoteObject implements Serializable {
    int page;
    long textNoteId,attachId;
    String noteTime,title,content;
    boolean isNew,isNoteWithDraw;
    float xCoordi;
    /**
     * Sets every field to zero, false or an empty string, so no String field starts as null.
     * yCoordi, width and height are assigned here even though they are declared further down,
     * which Java allows for instance fields.
     */
    public DrawNoteObject(){
        textNoteId = 0;
        attachId = 0;
        page = 0;
        title = "";
        content = "";
        xCoordi = 0;
        yCoordi = 0;
        noteTime = "";
        // Width and height start at 0, so a note has no size until setWidth and setHeight are
        // called.
        width = 0;
        isNew = false;
        height = 0;
        isNoteWithDraw = false;
    }
    /**
     * Runs the no-argument constructor first to fill every default, then overrides only the id and
     * coordinates. For example, (5, 10f, 20f) gives a note on page 0 with empty title and content
     * and isNew false.
     */
    public DrawNoteObject(long textNoteId,float xCoordi,float yCoordi){
        this();
        this.textNoteId = textNoteId;
        this.xCoordi = xCoordi;
        this.yCoordi = yCoordi;
    }

    public long getTextNoteId() {
        return textNoteId;
    }

    public void setTextNoteId(long textNoteId) {
        this.textNoteId = textNoteId;
    }

    public float getxCoordi() {
        return xCoordi;
    }

    public void setxCoordi(float xCoordi) {
        this.xCoordi = xCoordi;
    }

    public float getyCoordi() {
        return yCoordi;
    }

    public void setyCoordi(float yCoordi) {
        this.yCoordi = yCoordi;
    }

    /**
     * Declared after the coordinate accessors, but it is an instance field like the others and is
     * already set by the constructors.
     */
    float yCoordi;
    float width,height;
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public long getAttachId() {
        return attachId;
    }

    public void setAttachId(long attachId) {
        this.attachId = attachId;
    }

    public boolean isNoteWithDraw() {
        return isNoteWithDraw;
    }

    public void setNoteWithDraw(boolean noteWithDraw) {
        isNoteWithDraw = noteWithDraw;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Returns an empty string, not null, unless setNoteTime was passed null.
     */
    public String getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(String noteTime) {
        this.noteTime = noteTime;
    }
}
