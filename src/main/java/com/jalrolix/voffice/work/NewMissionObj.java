package com.jalrolix.voffice.work;

import com.jalrolix.adapter.AddMissionAdapter.ViewHolder;

import java.util.ArrayList;

/**
 * Per-entry state for the add-mission form, including the ViewHolder currently showing this entry.
 */
public class NewMissionObj {

    private int selectedIndex = 0;
    private String title = "";
    private String content = "";
    private String location = "";
    private String remark = "";
    private String owner = "";
    private ViewHolder viewHolder;
    /**
     * This list object is never replaced; the setters copy into it, and the getter hands out the
     * live list, so callers' edits change this entry.
     */
    private ArrayList selectedUsers = new ArrayList();
    private ArrayList selectedUnits = new ArrayList();
    private boolean enabled = true;
    /**
     * Starts at 1, not 0.
     */
    private int pageSize = 1;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null argument keeps the current selection. Passing the list from getSelectedUsers empties
     * it, because clear() runs before addAll.
     */
    public void setSelectedUsers(ArrayList selectedUsers) {
        if (selectedUsers != null) {
            this.selectedUsers.clear();
            this.selectedUsers.addAll(selectedUsers);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSelectedUnits(ArrayList selectedUnits) {
        if (selectedUnits != null) {
            this.selectedUnits.clear();
            this.selectedUnits.addAll(selectedUnits);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList getSelectedUsers() {
        return selectedUsers;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ArrayList getSelectedUnits() {
        return selectedUnits;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }

    public String getRemark() {
        return remark;
    }

    public String getOwner() {
        return owner;
    }

    public int getPageSize() {
        return pageSize;
    }
}
