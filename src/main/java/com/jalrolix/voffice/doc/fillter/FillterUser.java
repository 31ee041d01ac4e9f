/*
 * Holds one filter entry: the user's id, display name, swatch color and selected flag, with plain
 * getters and setters. The fields are package-private, so code in this package such as
 * showUserPicker reads id directly. No equals is defined, so matching between lists is done by
 * comparing getId values.
 */
package com.jalrolix.voffice.doc.fillter;

public class FillterUser {

    int id;
    String name;
    boolean selected;
    int color;

    public FillterUser() {

    }

    public FillterUser(String name, int id, int color, boolean selected) {
        this.name = name;
        this.id = id;
        this.color = color;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {

        return id;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }
}
