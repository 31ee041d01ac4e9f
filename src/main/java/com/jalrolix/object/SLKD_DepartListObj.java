/*
 * Turns the region-tree reply into SLKD_DepartObj entries, one per array item, in reply order;
 * parent links are kept as strings, not as object references.
 */
package com.jalrolix.object;

import com.jalrolix.keys.ApiKeys;
import com.jalrolix.voffice.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The region tree of the financial-data screens, as a flat list of SLKD_DepartObj. */
public class SLKD_DepartListObj {
    /**
     * Raw list of SLKD_DepartObj; parseRegionTree appends to it, so parsing twice leaves duplicate
     * units.
     */
    private List list = new ArrayList();

    public List getList() {
        return list;
    }

    /**
     * Reads the units listed under ApiKeys.KEY_DEPART_LIST of the reply (absent: empty list); a
     * missing or "null" field becomes "".
     */
    public void parseRegionTree(JSONObject response) throws JSONException {
        // A null reply or an absent or null array leaves the list as it was and throws nothing.
        if (response == null || response.isNull(ApiKeys.KEY_DEPART_LIST)) {
            return;
        }
        JSONArray items = response.getJSONArray(ApiKeys.KEY_DEPART_LIST);
        for (int i = 0; i < items.length(); i++) {
            // getJSONObject throws JSONException if an entry is not an object, leaving the units
            // parsed so far in the list.
            JSONObject item = items.getJSONObject(i);
            SLKD_DepartObj depart = new SLKD_DepartObj();
            depart.setDepartId(text(item, ApiKeys.CODE));
            depart.setDepartCode(text(item, ApiKeys.CODE));
            depart.setParentId(text(item, ApiKeys.PARENT_CODE));
            depart.setDepartName(text(item, ApiKeys.NAME));
            depart.setFullName(text(item, ApiKeys.FULL_NAME));
            depart.setShortName(text(item, ApiKeys.SHORT_NAME));
            depart.setDisplayName(text(item, ApiKeys.DISPLAY_NAME));
            depart.setRegionLevel(text(item, ApiKeys.REGION_LEVEL));
            depart.setLevel(text(item, ApiKeys.LEVEL_TREE));
            list.add(depart);
        }
    }

    private static String text(JSONObject item, String key) throws JSONException {
        // getString returns the value as text; a key that is absent, or whose value equals
        // StringUtil.NULL_STRING, gives "".
        return item.has(key) && !item.getString(key).equals(StringUtil.NULL_STRING) ? item.getString(key) : "";
    }
}
