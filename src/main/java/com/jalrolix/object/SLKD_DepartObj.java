/*
 * Holds one region unit: the fields read from the reply, plus row state that the picker changes.
 * The string fields start as "", so their getters do not return null unless null is set.
 * CompFullName orders units by full name.
 */
package com.jalrolix.object;

import java.util.Comparator;

/**
 * One unit of the region tree of the financial-data (SLKD) screens: identity, names, its level in
 * the tree and the row state of the picker (expanded, shown, selected, position in the shown list).
 */
public class SLKD_DepartObj {
    private String departId = "";
    private String departCode = "";
    private String departName = "";
    private String parentId = "";
    private String level = "";
    private String regionLevel = "";
    private String fullName = "";
    private String shortName = "";
    private String displayName = "";
    /**
     * The unit's index in the picker's list of shown rows.
     */
    private int position;
    private boolean active;
    /**
     * Starts true, and only a getter reads it.
     */
    private boolean enabled = true;
    private boolean expanded;
    private boolean shown;
    private boolean selected;

    public String getDepartId() { return departId; }
    public void setDepartId(String departId) { this.departId = departId; }
    public String getDepartCode() { return departCode; }
    public void setDepartCode(String departCode) { this.departCode = departCode; }
    public String getDepartName() { return departName; }
    public void setDepartName(String departName) { this.departName = departName; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    /**
     * Stores the number as decimal text: 2 becomes "2".
     */
    public void setLevel(int level) { this.level = String.valueOf(level); }
    public String getRegionLevel() { return regionLevel; }
    public void setRegionLevel(String regionLevel) { this.regionLevel = regionLevel; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getShortName() { return shortName; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public boolean getActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public boolean getEnabled() { return enabled; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public boolean isShown() { return shown; }
    public void setShown(boolean shown) { this.shown = shown; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /** Alphabetical by full name. */
    public static class CompFullName implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            // Ignores case, so "ha noi" and "Ha Noi" compare as equal (0), while "abc" sorts
            // before "ABD".
            return ((SLKD_DepartObj) a).getFullName().compareToIgnoreCase(((SLKD_DepartObj) b).getFullName());
        }
    }
}
