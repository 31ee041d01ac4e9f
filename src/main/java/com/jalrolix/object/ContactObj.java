/*
 * Serializable record of one staff contact, carrying both server fields and list-screen state such
 * as selection, pinning, expansion and child rows. parseResponse copies a single staff profile
 * from JSON, and parseGroupTree turns an ordered group array into indented text stored in
 * groupTree. ContactListObj creates and fills instances through the setters. Custom serialization
 * leaves the Bitmap avatar out of the stream and puts it back afterwards, so a restored copy has
 * no avatar until one is set again.
 */
package com.jalrolix.object;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactObj implements Serializable {
    /**
     * Set to 0 when ContactListObj finds no "employeeId".
     */
    int employeeId;
    String displayName;
    String email;
    String groupName;
    String mobilePhone;
    int groupId;
    String keyword = "";
    /**
     * Boxed flag that starts false; storing null through its setter makes unboxing the getter's
     * result throw NullPointerException.
     */
    Boolean selected = false;
    String loginName;
    String position = "";
    /**
     * When filled by ContactListObj, this holds the localized gender label, not a department name.
     */
    String department;
    String orgName;
    String birthDay;
    String workPhone;
    String groupTree;
    /** Staff photo addresses: the 400x600 one and the full-size one. */
    String imageUrl = "";
    String fullImageUrl = "";
    Boolean starred = false;
    Boolean pinned = false;
    /**
     * Bitmap does not implement Serializable, which is why writeObject clears this field around
     * the default write.
     */
    Bitmap avatar = null;
    String subtitle = "";
    Boolean enabled = false;
    Boolean visible = false;
    /**
     * Raw list written with the object during serialization, so every element it holds must itself
     * be serializable.
     */
    ArrayList children;
    Boolean expanded = false;
    boolean online = false;
    /**
     * Primitive, unlike the boxed selected flag, so it can never be null.
     */
    private boolean checked = false;
    String note = "";

    public ContactObj() {
    }

    /**
     * Other fields keep their declared defaults, and the id and group id stay 0.
     */
    public ContactObj(String displayName, String email, String groupName) {
        this.displayName = displayName;
        this.email = email;
        this.groupName = groupName;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    // The avatar is display state only and is written as null.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Without clearing, defaultWriteObject would throw NotSerializableException on a non-null
        // Bitmap. The finally block restores the field even when the write fails, so the live
        // object keeps its avatar.
        Bitmap kept = this.avatar;
        this.avatar = null;
        try {
            out.defaultWriteObject();
        } finally {
            this.avatar = kept;
        }
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public void parseResponse(JSONObject response) throws JSONException {
        if (response == null) {
            return;
        }
        // An absent or null "response" leaves the object unchanged.
        if (response.isNull("response")) {
            return;
        }
        JSONObject staff_response = response.getJSONObject("response");
        // Each key is required, and the first missing one throws JSONException. Fields set before
        // it stay changed, and groupid is set first.
        setGroupId(staff_response.getInt("groupid"));
        // A JSON null name, email, mobile or group name becomes an empty string.
        setDisplayName(staff_response.getString("fullname").equals("null") ? "" : staff_response.getString("fullname"));
        setEmail(staff_response.getString("email").equals("null") ? "" : staff_response.getString("email"));
        setMobilePhone(staff_response.getString("mobile").equals("null") ? "" : staff_response.getString("mobile"));
        setGroupName(staff_response.getString("groupName").equals("null") ? "" : staff_response.getString("groupName"));
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    // Builds an indented text tree, one group per line, deeper levels prefixed with dashes and "> ".
    public void parseGroupTree(JSONObject response) throws JSONException {
        if (response == null) {
            return;
        }
        if (response.isNull("listStaffGroup")) {
            return;
        }
        // A missing or null "listStaffGroup" returns early and keeps the old groupTree.
        JSONArray json_tree = response.getJSONArray("listStaffGroup");

        // Depth comes from the array index, not from any field: entries A, B, C give "A\n-> B\n-->
        // C", so the array is read as one chain from the top group down.
        String group_tree = "";
        for(int i = 0; i < json_tree.length(); i++) {
            JSONObject objCurrent = json_tree.getJSONObject(i);

            if (i > 0) {
                group_tree += "\n";
            }
            // A null name adds an empty line but still uses up an index, so [A, null, C] gives
            // "A\n\n--> C".
            if (objCurrent.getString("fullName").equals("null")) {
                group_tree += "";
            } else {
                Boolean has_level = false;
                for(int j = 1; j <= i; j++) {
                    group_tree += "-";
                    has_level = true;
                }
                if (has_level) {
                    group_tree += "> ";
                }
                group_tree += objCurrent.getString("fullName");
            }
        }

        // An empty array stores an empty string.
        setGroupTree("" + group_tree);
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean getOnline() {
        return this.online;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Bitmap getAvatar() {
        return this.avatar;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public Boolean getStarred() {
        return starred;
    }

    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getEmployeeId() {
        return this.employeeId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setGroupTree(String s) { this.groupTree = s; }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }


    public String getBirthDay() {
        return this.birthDay;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWorkPhone() {
        return this.workPhone;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public String getGroupTree() { return this.groupTree; }

    public String getPosition() {
        return this.position;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getVisible() {
        return visible;
    }

    public Boolean getExpanded() { return expanded; }

    public String getNote() {
        return this.note;
    }

    public void setChildren(ArrayList children) { this.children = children; }

    public ArrayList getChildren() {
        return this.children;
    }
}
