/*
 * Reads the group list of a received document out of a JSON object. parseGroupList walks the array
 * under FieldDocument.listStaffReceive and builds one new instance per element, copying up to five
 * string values into it. The method uses none of the state of the instance it is called on, so any
 * instance, even a fresh one, can be used to call it. The result is a raw List of
 * DocumentListGroupReceivedDTOView.
 */
package com.jalrolix.voffice.document;

import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListGroupReceivedDTOView {
    /**
     * None of these fields has an initializer, so any field that parseGroupList skips, or never
     * sets, reads back as null.
     */
    String groupName;
    String groupType;
    String groupCode;
    String groupDate;
    String groupStatus;
    String groupNote;
    String groupOwner;

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns null, not an empty list, when the argument is null or the list key is absent or JSON
     * null. An empty array gives an empty list.
     */
    public List parseGroupList(JSONObject json) throws JSONException {
        List mlist = new ArrayList();
        if (json == null)
            return null;
        if (json.isNull(FieldDocument.listStaffReceive)) {
            return null;
        }
        JSONArray jsonArray = json.getJSONArray(FieldDocument.listStaffReceive);
        final int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // Each element must be an object holding all five keys read below; getString throws on
            // a missing key, and the whole parse then fails.
            JSONObject groupJson = jsonArray.getJSONObject(i);
            DocumentListGroupReceivedDTOView groupCheck = new DocumentListGroupReceivedDTOView();
            // A value equal to StringUtil.NO_VALUE is skipped, so the matching field stays null.
            // Each key's value goes to the setter named in its call, whatever the key's name:
            // groupId to groupName, groupName to groupType, receiveDate to groupCode,
            // receiverGroupId to groupStatus and commentContent to groupOwner.
            if (!groupJson.getString(FieldDocument.groupId).equals(StringUtil.NO_VALUE))
                groupCheck.setGroupName(groupJson
                        .getString(FieldDocument.groupId));
            if (!groupJson.getString(FieldDocument.groupName).equals(StringUtil.NO_VALUE))
                groupCheck.setGroupType(groupJson
                        .getString(FieldDocument.groupName));
            if (!groupJson.getString(FieldDocument.receiveDate).equals(
                    StringUtil.NO_VALUE))
                groupCheck.setGroupCode(groupJson
                        .getString(FieldDocument.receiveDate));
            if (!groupJson.getString(FieldDocument.receiverGroupId).equals(
                    StringUtil.NO_VALUE))
                groupCheck.setGroupStatus(groupJson
                        .getString(FieldDocument.receiverGroupId));
            if (!groupJson.getString(FieldDocument.commentContent).equals(
                    StringUtil.NO_VALUE))
                groupCheck.setGroupOwner(groupJson
                        .getString(FieldDocument.commentContent));
            // Every element is added, even when all five values were skipped, so the list has
            // exactly as many items as the array. groupDate and groupNote are never set here.
            mlist.add(groupCheck);
        }
        return mlist;

    }

    public void setGroupName(String name) {
        groupName = name;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String type) {
        groupType = type;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String code) {
        groupCode = code;
    }

    public String getGroupDate() {
        return groupDate;
    }

    public void setGroupDate(String date) {
        groupDate = date;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String status) {
        groupStatus = status;
    }

    public String getGroupNote() {
        return groupNote;
    }

    public void setGroupNote(String note) {
        groupNote = note;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String owner) {
        groupOwner = owner;
    }

}
