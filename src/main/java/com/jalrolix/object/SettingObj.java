/*
 * Holds one setting entry: label, key, title and extra text, a mode and a sort order, and enabled,
 * visible and selected flags, with plain getters and setters. It implements Serializable, so
 * instances can be written with Java serialization, and every field is a String or a primitive.
 */
package com.jalrolix.object;

import java.io.Serializable;

public class SettingObj implements Serializable {
    /**
     * The Strings start null, mode and sortOrder start at 0, and the three flags start false.
     */
    String label, key, title, extra;
    int mode, sortOrder;
    boolean enabled = false, visible = false, selected = false;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getLabel() {
        return label;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }
}
