/*
 * Builds lists of SLKD_IndicatorObj from JSON. loadFromJsonArray parses a top-level array with
 * literal key names, appends the rows and then sorts the whole list by name through
 * CustomComparator. loadFromJsonObject reads the array stored under a given key using ApiKeys
 * names and appends without sorting. Both set count to the length of the array just read, not to
 * the total list size, and both add to what the list already holds.
 */
package com.jalrolix.object;

import com.jalrolix.keys.ApiKeys;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLKD_IndicatorListObj {
    /**
     * Raw list. The comparator casts each element to SLKD_IndicatorObj, so sorting throws
     * ClassCastException if anything else has been put in through setIndicators.
     */
    List indicators = new ArrayList();
    int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void loadFromJsonArray(String s) throws JSONException {
        JSONArray jsonArr = new JSONArray(s);

        // count is overwritten with this array's length and also bounds the loop.
        setCount(jsonArr.length());
        for (int i = 0; i < getCount(); i++) {
            JSONObject item = jsonArr.getJSONObject(i);
            SLKD_IndicatorObj obj = new SLKD_IndicatorObj();
            obj.setCode(item.has("code") && !item.getString("code").equals(StringUtil.NULL_STRING) ? item.getString("code") : "");
            obj.setIdNumber(item.has("idnumber") && !item.getString("idnumber").equals(StringUtil.NULL_STRING) ? item.getString("idnumber") : "");
            obj.setName(item.has("name") && !item.getString("name").equals(StringUtil.NULL_STRING) ? item.getString("name") : "");
            // The key repeats the value of the code field.
            obj.setKey(item.has("code") && !item.getString("code").equals(StringUtil.NULL_STRING) ? item.getString("code") : "");
            obj.setLeafFlag(item.has("isLeaf") && !item.getString("isLeaf").equals(StringUtil.NULL_STRING) ? item.getString("isLeaf") : "");
            obj.setLevelIndicator(item.has("level_indicator") && !item.getString("level_indicator").equals(StringUtil.NULL_STRING) ? item.getString("level_indicator") : "");
            // When "name" is missing or equals StringUtil.NULL_STRING, the name falls back to
            // "strName". getName cannot be null here, because the setter above received "" at
            // worst.
            if (obj.getName().length() <= 0) {
                obj.setName(item.has("strName") && !item.getString("strName").equals(StringUtil.NULL_STRING) ? item.getString("strName") : "");
            }
            // Replaces the idnumber set above: the text under ApiKeys.ID_NUMBER wins, and the row
            // gets "" when that key is absent.
            obj.setIdNumber(item.has(ApiKeys.ID_NUMBER) && !item.getString(ApiKeys.ID_NUMBER).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.ID_NUMBER) : "");
            obj.setParentId(item.has("parentId") && !item.getString("parentId").equals(StringUtil.NULL_STRING) ? item.getString("parentId") : "");

            indicators.add(obj);
        }

        if (indicators.size() > 0) {
            // The sort covers rows left from earlier loads too, so the whole list ends ordered by
            // name.
            Collections.sort(indicators, new CustomComparator());
        }
    }

    public void setIndicators(List indicators) {
        this.indicators = indicators;
    }

    public List getIndicators() {
        return indicators;
    }

    /**
     * Non-static inner class, so each instance is bound to a list object. It compares the
     * normalized names in lower case, giving ascending order. Names that compare equal return 0,
     * and Collections.sort is stable, so such rows keep their load order.
     */
    public class CustomComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareIndicatorNames((SLKD_IndicatorObj) o1, (SLKD_IndicatorObj) o2);
        }

        public int compareIndicatorNames(final SLKD_IndicatorObj A, final SLKD_IndicatorObj B) {
            String name1 = StringUtil.normalize(A.getName());
            String name2 = StringUtil.normalize(B.getName());
            // ascending order
            return name1.toLowerCase().compareTo(name2.toLowerCase());
        }

    }

    /**
     * Returns without change when obj is null or the key is missing or null. A non-array value
     * makes getJSONArray throw JSONException.
     */
    public void loadFromJsonObject(JSONObject obj, String key) throws JSONException {
        if (obj == null)
            return;
        if (obj.isNull(key))
            return;
        JSONArray jsonArr = obj.getJSONArray(key);
        setCount(jsonArr.length());
        for (int i = 0; i < getCount(); i++) {
            JSONObject item = jsonArr.getJSONObject(i);
            SLKD_IndicatorObj indicator = new SLKD_IndicatorObj();
            indicator.setCode(item.has(ApiKeys.CODE) && !item.getString(ApiKeys.CODE).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.CODE) : "");
            indicator.setIdNumber(item.has(ApiKeys.ID_NUMBER) && !item.getString(ApiKeys.ID_NUMBER).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.ID_NUMBER) : "");
            indicator.setName(item.has(ApiKeys.NAME) && !item.getString(ApiKeys.NAME).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.NAME) : "");
            indicator.setSecondaryInfo(item.has(ApiKeys.SECONDARY_INFO) && !item.getString(ApiKeys.SECONDARY_INFO).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.SECONDARY_INFO) : "");
            indicator.setParentId(item.has(ApiKeys.PARENT_ID) && !item.getString(ApiKeys.PARENT_ID).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.PARENT_ID) : "");
            indicator.setLeafFlag(item.has(ApiKeys.LEAF_FLAG) && !item.getString(ApiKeys.LEAF_FLAG).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.LEAF_FLAG) : "");
            indicator.setLevelIndicator(item.has(ApiKeys.LEVEL_INDICATOR) && !item.getString(ApiKeys.LEVEL_INDICATOR).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.LEVEL_INDICATOR) : "");
            indicator.setKey(item.has(ApiKeys.KEY) && !item.getString(ApiKeys.KEY).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.KEY) : "");
            getIndicators().add(indicator);
        }

    }
}
