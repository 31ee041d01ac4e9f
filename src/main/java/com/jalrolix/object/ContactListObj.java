/*
 * Reads contact lists from server JSON into ContactObj items appended to one shared list.
 * parseContacts takes a bare array with keys such as "displayName" and "mobilePhone".
 * parseStaffList and parseStaffDocs take an object holding "listStaff" or "listStaffDoc" and read
 * staff keys such as "staffid" and "fullname". String fields turn JSON nulls into empty strings by
 * comparing getString's text with "null", which is what org.json gives for a JSON null. The
 * Context is used only to look up the localized male and female labels.
 */
package com.jalrolix.object;

import android.content.Context;

import com.jalrolix.hoaphat.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListObj implements Serializable {
    /**
     * Raw list of ContactObj that parsers add to and never clear, so repeated parses accumulate.
     */
    List contacts = new ArrayList();
    /**
     * Set only by parseStaffList and parseStaffDocs, to the length of the last array they read;
     * parseContacts leaves it unchanged.
     */
    int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void parseContacts(Context ctx, JSONArray jsonResponse) throws JSONException{
        // Loops over the array length directly, since count is not set here.
        for(int i = 0; i < jsonResponse.length(); i++) {
            JSONObject objCurrent = jsonResponse.getJSONObject(i);

            ContactObj obj = new ContactObj();
            // A missing id gives 0. A present non-numeric id makes getInt throw JSONException,
            // leaving the items already added in the list.
            if (!objCurrent.has("employeeId")) {
                obj.setEmployeeId(0);
            } else {
                obj.setEmployeeId(objCurrent.getInt("employeeId"));
            }

            obj.setDisplayName(objCurrent.has("displayName") && !objCurrent.getString("displayName").equals("null") ? objCurrent.getString("displayName") : "");
            obj.setEmail(objCurrent.has("email") && !objCurrent.getString("email").equals("null") ? objCurrent.getString("email") : "");
            obj.setPosition(objCurrent.has("position") && !objCurrent.getString("position").equals("null") ? objCurrent.getString("position") : "");
            obj.setMobilePhone(objCurrent.has("mobilePhone") && !objCurrent.getString("mobilePhone").equals("null") ? objCurrent.getString("mobilePhone") : "");
            obj.setGroupName(objCurrent.has("orgName") && !objCurrent.getString("orgName").equals("null") ? objCurrent.getString("orgName") : "");
            // Group id is 0 when the key is missing or holds JSON null.
            if (!objCurrent.has("sysOrganizationId") || objCurrent.getString("sysOrganizationId").equals("null")) {
                obj.setGroupId(0);
            } else {
                obj.setGroupId(objCurrent.getInt("sysOrganizationId"));
            }
            obj.setLoginName(objCurrent.has("loginname") && !objCurrent.getString("loginname").equals("null") ? objCurrent.getString("loginname") : "");
            // The sex code is stored as a localized label in the department field. "1" gives the
            // male string, any other non-null value such as "0" or "2" gives the female string,
            // and a missing or null key gives empty.
            obj.setDepartment(objCurrent.has("sex") && !objCurrent.getString("sex").equals("null") ? (objCurrent.getString("sex").equals("1") ? ctx.getString(R.string.male) : ctx.getString(R.string.female)) : "");
            obj.setBirthDay(objCurrent.has("birthDay") && !objCurrent.getString("birthDay").equals("null") ? objCurrent.getString("birthDay") : "");

            getContacts().add(obj);
        }
    }

    public void parseStaffList(Context ctx, JSONObject response) throws JSONException {
        if (response == null) {
            return;
        }
        // An absent or null "listStaff" returns with the list and count unchanged.
        if (response.isNull("listStaff")) {
            return;
        }
        JSONArray json_list_contacts = response.getJSONArray("listStaff");
        setCount(json_list_contacts.length());

        for(int i = 0; i < getCount(); i++) {
            JSONObject objCurrent = json_list_contacts.getJSONObject(i);

            ContactObj obj = new ContactObj();
            // "staffid" is required here; an entry without it throws JSONException and stops the
            // loop.
            obj.setEmployeeId(objCurrent.getInt("staffid"));
            obj.setDisplayName(objCurrent.has("fullname") && !objCurrent.getString("fullname").equals("null") ? objCurrent.getString("fullname") : "");
            obj.setEmail(objCurrent.has("email") && !objCurrent.getString("email").equals("null") ? objCurrent.getString("email") : "");
            obj.setPosition(objCurrent.has("position") && !objCurrent.getString("position").equals("null") ? objCurrent.getString("position") : "");
            obj.setDepartment(objCurrent.has("sex") && !objCurrent.getString("sex").equals("null") ? (objCurrent.getString("sex").equals("1") ? ctx.getString(R.string.male) : ctx.getString(R.string.female)) : "");
            obj.setBirthDay(objCurrent.has("birthDay") && !objCurrent.getString("birthDay").equals("null") ? objCurrent.getString("birthDay") : "");
            // This source names the phone "mobile" and the group "groupid" and "groupName", unlike
            // the keys parseContacts reads.
            obj.setMobilePhone(objCurrent.has("mobile") && !objCurrent.getString("mobile").equals("null") ? objCurrent.getString("mobile") : "");
            if (!objCurrent.has("groupid") || objCurrent.getString("groupid").equals("null")) {
                obj.setGroupId(0);
            } else {
                obj.setGroupId(objCurrent.getInt("groupid"));
            }
            obj.setGroupName(objCurrent.has("groupName") && !objCurrent.getString("groupName").equals("null") ? objCurrent.getString("groupName") : "");
            obj.setLoginName(objCurrent.has("loginname") && !objCurrent.getString("loginname").equals("null") ? objCurrent.getString("loginname") : "");

            getContacts().add(obj);
        }
    }

    public void setContacts(List contacts) {
        this.contacts = contacts;
    }

    public void parseStaffDocs(JSONObject response) throws JSONException {
        if (response == null) {
            return;
        }
        // Same early return as parseStaffList for an absent or null list.
        if (response.isNull("listStaffDoc")) {
            return;
        }
        JSONArray json_list_contacts = response.getJSONArray("listStaffDoc");

        setCount(json_list_contacts.length());

        for(int i = 0; i < getCount(); i++) {
            JSONObject objCurrent = json_list_contacts.getJSONObject(i);

            ContactObj obj = new ContactObj();
            obj.setEmployeeId(objCurrent.getInt("staffid"));
            // Only id and name are filled, and "fullname" must be present or getString throws.
            obj.setDisplayName(objCurrent.getString("fullname").equals("null")? "" : objCurrent.getString("fullname"));

            getContacts().add(obj);
        }
    }

    public List getContacts() {
        return this.contacts;
    }
}
