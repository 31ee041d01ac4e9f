/*
 * Holds a code, name and description as strings, each starting empty.
 */
package com.jalrolix.voffice.work;

public class FieldObj {
    private String code;
    private String name;
    private String description;

    /**
     * Getters return "" rather than null until a setter stores another value.
     */
    public FieldObj() {
        this.code = "";
        this.name = "";
        this.description = "";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
