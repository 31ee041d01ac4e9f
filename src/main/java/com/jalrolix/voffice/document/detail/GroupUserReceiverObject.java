/*
 * Holds one receiver group and parses lists of them from server JSON. Two parsers read the same
 * fields under different keys: "cvGroupId" and "cvGroupName" inside a "listGroup" array, or
 * "groupID" and "name" in a bare array. Keys that are missing leave a field unset: comment stays
 * "", while name, receiveDate and groupId stay null. Both parsers are instance methods that build
 * new objects, so a caller needs an instance first.
 */
package com.jalrolix.voffice.document.detail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserReceiverObject {
    String name, receiveDate, groupId, comment = "";

    public String getGroupId() {
        return groupId;
    }

    /**
     * Reads the "listGroup" array of the given object into new GroupUserReceiverObject instances,
     * in array order. Returns null for a null object or when "listGroup" is missing or JSON null.
     * Returns an empty list for an empty array.
     */
    public List parseGroupsFromObject(JSONObject object) throws JSONException {
        List array = new ArrayList();

        if (object == null) return null;
        if (object.isNull("listGroup")) return null;

        JSONArray json = object.getJSONArray("listGroup");

        int size = json.length();
        for (int i = 0; i < size; i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole parse rather than skipping that element.
            JSONObject objectJson = json.getJSONObject(i);

            GroupUserReceiverObject obj = new GroupUserReceiverObject();
            if (objectJson.has("cvGroupId")) {
                obj.setGroupId(objectJson.getString("cvGroupId").equals("") ? "" : objectJson.getString("cvGroupId"));
            }
            if (objectJson.has("commentContent")) {
                obj.setComment(objectJson.getString("commentContent").equals("") ? "" : objectJson.getString("commentContent"));
            }
            if (objectJson.has("cvGroupName")) {
                obj.setName(objectJson.getString("cvGroupName").equals("") ? "" : objectJson.getString("cvGroupName"));
            }
            if (objectJson.has("receiveDate")) {
                obj.setReceiveDate(objectJson.getString("receiveDate").equals("") ? "" : objectJson.getString("receiveDate"));
            }
            array.add(obj);
        }

        return array;
    }

    /**
     * Same as parseGroupsFromObject but takes the array directly and reads "groupID" and "name"
     * instead of the "cv" keys. It returns null only when the array itself is null.
     */
    public List parseGroupsFromArray(JSONArray arrayJson) throws JSONException {
        List array = new ArrayList();

        if (arrayJson == null) return null;

        int size = arrayJson.length();
        for (int i = 0; i < size; i++) {
            JSONObject objectJson = arrayJson.getJSONObject(i);

            // Each element becomes one object even when it has none of the known keys. Such an
            // element becomes a group with all fields at their defaults.
            GroupUserReceiverObject obj = new GroupUserReceiverObject();
            if (objectJson.has("groupID")) {
                obj.setGroupId(objectJson.getString("groupID").equals("") ? "" : objectJson.getString("groupID"));
            }
            if (objectJson.has("commentContent")) {
                obj.setComment(objectJson.getString("commentContent").equals("") ? "" : objectJson.getString("commentContent"));
            }
            if (objectJson.has("name")) {
                obj.setName(objectJson.getString("name").equals("") ? "" : objectJson.getString("name"));
            }
            if (objectJson.has("receiveDate")) {
                obj.setReceiveDate(objectJson.getString("receiveDate").equals("") ? "" : objectJson.getString("receiveDate"));
            }
            array.add(obj);
        }

        return array;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

}
