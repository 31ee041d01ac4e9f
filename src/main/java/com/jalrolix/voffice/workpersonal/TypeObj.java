/*
 * Serializable holder for a name, a description and an integer kind; the strings start empty and
 * kind starts at 0, so the getters return null only if a setter stored null.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;

public class TypeObj implements Serializable {
    String name = "";
    int kind = 0;
    String description = "";

    public String getName() {
        return name;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKind() {
        return kind;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
