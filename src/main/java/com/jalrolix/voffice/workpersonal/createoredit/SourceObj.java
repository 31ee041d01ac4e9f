/*
 * A mutable record for one selectable source, holding a name, a string id, a signature, an email,
 * a numeric type, a checked flag and an index. The list adapters in this package read and write
 * it.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

public class SourceObj {
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Strings default to empty rather than null. Type 0 matches none of the adapters' type
     * branches, so an unset entry hides its extra lines and ignores row taps.
     */
    String name = "";
    String id = "";
    String signature = "";
    String email = "";
    int type = 0;

    public String getId() {
        return id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Holds -1 until setIndex is called.
     */
    int index = -1;

    boolean checked = false;

    public void setId(String id) {
        this.id = id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getIndex() {
        return index;
    }
}
