/*
 * Holds one user/group entry with a selection flag and converts JSON arrays of such entries into
 * lists of new instances. parseArray takes the array directly and parseObject first pulls it out
 * of a wrapper object under FieldDocument.listGroup; both then map the same four keys per element
 * onto the setters. The parse methods read no state of the instance they are called on, so any
 * instance, such as one from the no-argument constructor, can serve as the parser.
 */
package com.jalrolix.voffice.document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parse methods return raw lists whose elements are ItemGroupUserSend instances.
 */
@SuppressWarnings("rawtypes")
public class ItemGroupUserSend {
    String userCode;
    String userName;
    String groupCode;
    String groupName;
    /**
     * Starts false and parsing never changes it, so parsed entries begin unselected.
     */
    Boolean selected = false;

    /**
     * Leaves the four string fields null; parsing sets only those whose keys are present.
     */
    public ItemGroupUserSend() {
    }

    public ItemGroupUserSend(String userCode, String userName, String groupCode,
                             String groupName, Boolean selected) {
        this.userCode = userCode;
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.userName = userName;
        this.selected = selected;

    }

    public Boolean getSelected() {
        return selected;
    }

    /**
     * Returns null, not an empty list, for a null array, while an empty array gives an empty list.
     * An element that is not a JSON object makes getJSONObject throw, and the exception leaves the
     * method with no partial list.
     */
    public List parseArray(JSONArray items) throws JSONException {
        List result = new ArrayList();

        if (items == null) {
            return null;
        }

        int len = items.length();

        for (int i = 0; i < len; i++) {
            JSONObject item = items.getJSONObject(i);
            ItemGroupUserSend entity = new ItemGroupUserSend();
            // Keys map across in a fixed way: groupIdAlt to userCode, descriptionAlt to userName,
            // nameAlt to groupCode and isPublic to groupName. The has check keeps getString from
            // throwing on an absent key.
            if (item.has(FieldDocument.groupIdAlt)) {
                String sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                // Both branches leave the string as read, so an empty value is stored as an empty
                // string and any other value unchanged.
                if (sgroupIdAlt.equals(""))
                    sgroupIdAlt = "";
                else
                    sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                entity.setUserCode(sgroupIdAlt);
            }

            if (item.has(FieldDocument.descriptionAlt)) {
                String sdescriptionAlt = item.getString(FieldDocument.descriptionAlt);
                if (sdescriptionAlt.equals(""))
                    sdescriptionAlt = "";
                else
                    sdescriptionAlt = item.getString(FieldDocument.descriptionAlt);
                entity.setUserName(sdescriptionAlt);
            }


            if (item.has(FieldDocument.nameAlt)) {
                String snameAlt = item.getString(FieldDocument.nameAlt);
                if (snameAlt.equals(""))
                    snameAlt = "";
                else
                    snameAlt = item.getString(FieldDocument.nameAlt);
                entity.setGroupCode(snameAlt);
            }

            if (item.has(FieldDocument.isPublic)) {
                String sisPublic = item.getString(FieldDocument.isPublic);
                if (sisPublic.equals(""))
                    sisPublic = "";
                else
                    sisPublic = item.getString(FieldDocument.isPublic);
                entity.setGroupName(sisPublic);
            }


            result.add(entity);
        }

        return result;
    }




    /**
     * isNull is true both when listGroup is absent and when it holds JSON null, and either case
     * returns null; a listGroup value that is not an array makes getJSONArray throw. The
     * per-element mapping repeats parseArray's, so a key change must be made in both.
     */
    public List parseObject(JSONObject object) throws JSONException {
        List result = new ArrayList();

        if (object == null) {
            return null;
        }

        if (object.isNull(FieldDocument.listGroup)) {
            return null;
        } else {
            JSONArray items = object.getJSONArray(FieldDocument.listGroup);
            int len = items.length();

            for (int i = 0; i < len; i++) {
                JSONObject item = items.getJSONObject(i);
                ItemGroupUserSend entity = new ItemGroupUserSend();

                if (item.has(FieldDocument.groupIdAlt)) {
                    String sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                    if (sgroupIdAlt.equals(""))
                        sgroupIdAlt = "";
                    else
                        sgroupIdAlt = item.getString(FieldDocument.groupIdAlt);
                    entity.setUserCode(sgroupIdAlt);
                }

                if (item.has(FieldDocument.descriptionAlt)) {
                    String sdescriptionAlt = item
                            .getString(FieldDocument.descriptionAlt);
                    if (sdescriptionAlt.equals(""))
                        sdescriptionAlt = "";
                    else
                        sdescriptionAlt = item
                                .getString(FieldDocument.descriptionAlt);
                    entity.setUserName(sdescriptionAlt);
                }


                if (item.has(FieldDocument.nameAlt)) {
                    String snameAlt = item.getString(FieldDocument.nameAlt);
                    if (snameAlt.equals(""))
                        snameAlt = "";
                    else
                        snameAlt = item.getString(FieldDocument.nameAlt);
                    entity.setGroupCode(snameAlt);
                }

                if (item.has(FieldDocument.isPublic)) {
                    String sisPublic = item.getString(FieldDocument.isPublic);
                    if (sisPublic.equals(""))
                        sisPublic = "";
                    else
                        sisPublic = item.getString(FieldDocument.isPublic);
                    entity.setGroupName(sisPublic);
                }

                result.add(entity);
            }
        }

        return result;
    }


    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserCode() {

        return userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {

        return userName;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupCode() {

        return groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {

        return groupName;
    }

}
