/*
 * Plain holder for a source item's label, value, code, category, location and note.
 */
package com.jalrolix.object;

public class SourceItemObj {
    /**
     * All six start as "", so getters return non-null text unless a setter receives null.
     */
    String label = "", value = "", code = "", category = "", location = "", note = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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
}
