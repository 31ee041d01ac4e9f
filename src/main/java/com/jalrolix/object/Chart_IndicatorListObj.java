/*
 * Turns a server report list into indicator objects and links them into a tree. parseIndicatorList
 * reads a JSON array string and appends one Chart_IndicatorObj per element to the shared
 * indicators list. It then sorts the whole list with CustomComparator by level and then report
 * order, and calls buildTreePaths, which fills each child's parent code chain and arrow-joined
 * display name from its parent. parseAllReportTypes appends items from a JSON object's
 * "listAllReportType" array without sorting or linking. Both parsers overwrite count with the
 * length of the array they just read, while the list keeps every item added so far.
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

public class Chart_IndicatorListObj {
    /**
     * Raw list of Chart_IndicatorObj that each parse appends to. Calling a parser twice keeps the
     * first batch, and the sort and tree pass in parseIndicatorList then cover both batches.
     */
    List indicators = new ArrayList();
    /**
     * Holds the length of the last parsed array, not the list size: after parsing arrays of 3 and
     * then 2 items, count is 2 while the list holds 5.
     */
    int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void parseIndicatorList(String response) throws JSONException {
        // Throws JSONException when the response is not JSON array text, before anything is added.
        JSONArray json_list_indicators = new JSONArray(response);

        setCount(json_list_indicators.length());

        // Loops to count, which was just set to this array's length, so the bound matches the
        // array.
        for(int i = 0; i < getCount(); i++) {
            JSONObject objCurrent = json_list_indicators.getJSONObject(i);

            Chart_IndicatorObj objIndicator = new Chart_IndicatorObj();
            // Each string field is empty when its key is missing or its value equals
            // StringUtil.NULL_STRING, and an empty result lets the next key be tried.
            objIndicator.setLevelTree(objCurrent.has("levelTree") && !objCurrent.getString("levelTree").equals(StringUtil.NULL_STRING) ? objCurrent.getString("levelTree") : "");
            if (objIndicator.getLevelTree().length() <=0) {
                objIndicator.setLevelTree(objCurrent.has("level") && !objCurrent.getString("level").equals(StringUtil.NULL_STRING) ? objCurrent.getString("level") : "");
            }
            // Level falls back from "levelTree" to "level" and finally to "0", so the comparator
            // always gets a string, and an item with no level sorts among level 0.
            if (objIndicator.getLevelTree().length() <= 0) {
                objIndicator.setLevelTree("0");
            }
            objIndicator.setName(objCurrent.has("strName") && !objCurrent.getString("strName").equals(StringUtil.NULL_STRING) ? objCurrent.getString("strName") : "");
            if (objIndicator.getName().length() <= 0) {
                // Name and code use the same fallback, "strName" then "reportName" and "code" then
                // "reportCode"; with neither key present they stay empty.
                objIndicator.setName(objCurrent.has("reportName") && !objCurrent.getString("reportName").equals(StringUtil.NULL_STRING) ? objCurrent.getString("reportName") : "");
            }
            objIndicator.setCode(objCurrent.has("code") && !objCurrent.getString("code").equals(StringUtil.NULL_STRING) ? objCurrent.getString("code") : "");
            if (objIndicator.getCode().length() <= 0) {
                objIndicator.setCode(objCurrent.has("reportCode") && !objCurrent.getString("reportCode").equals(StringUtil.NULL_STRING)? objCurrent.getString("reportCode") : "");
            }
            objIndicator.setLeaf(objCurrent.has("isLeaf") && !objCurrent.getString("isLeaf").equals(StringUtil.NULL_STRING) ? objCurrent.getString("isLeaf") : "");
            // Missing numeric keys default to 0. A present but non-numeric value makes getInt
            // throw JSONException and stops the parse with earlier items already in the list.
            if (!objCurrent.has("reportType")) {
                objIndicator.setReportType(0);
            } else {
                objIndicator.setReportType(objCurrent.getInt("reportType"));
            }
            if (!objCurrent.has("reportOrder")) {
                objIndicator.setReportOrder(0);
            } else {
                objIndicator.setReportOrder(objCurrent.getInt("reportOrder"));
            }
            objIndicator.setListImageId(objCurrent.has("listImageId") && !objCurrent.getString("listImageId").equals(StringUtil.NULL_STRING) ? objCurrent.getString("listImageId") : "");
            // Left empty when absent; buildTreePaths compares this value against the other items'
            // codes.
            objIndicator.setReportCodeParent(objCurrent.has("reportCodeParent") && !objCurrent.getString("reportCodeParent").equals(StringUtil.NULL_STRING) ? objCurrent.getString("reportCodeParent") : "");

            getIndicators().add(objIndicator);
        }

        // Sorting comes before linking. When buildTreePaths reaches a parent it reads that
        // parent's own chain and display name, so grandparents must be handled first, which the
        // ascending level order gives.
        if (getIndicators() != null && getIndicators().size() > 0) {
            Collections.sort(getIndicators(), new CustomComparator(this));
        }

        buildTreePaths();
    }

    public void setIndicators(List indicators) {
        this.indicators = indicators;
    }

    /**
     * Returns with nothing changed when the response is null or "listAllReportType" is missing or
     * null. These items are not sorted and are not linked. reportCodeParent stays null, so
     * buildTreePaths never links them as children.
     */
    public void parseAllReportTypes(JSONObject response) throws JSONException {
        if (response == null) {
            return;
        }
        if (response.isNull("listAllReportType")) {
            return;
        }

        JSONArray json_list_indicators = response.getJSONArray("listAllReportType");

        setCount(json_list_indicators.length());

        for(int i = 0; i < getCount(); i++) {
            JSONObject objCurrent = json_list_indicators.getJSONObject(i);

            Chart_IndicatorObj objIndicator = new Chart_IndicatorObj();
            objIndicator.setLevelTree(objCurrent.has(ApiKeys.LEVEL_TREE) && !objCurrent.getString(ApiKeys.LEVEL_TREE).equals(StringUtil.NULL_STRING) ? objCurrent.getString(ApiKeys.LEVEL_TREE) : "0");
            objIndicator.setName(objCurrent.has(ApiKeys.NAME) && !objCurrent.getString(ApiKeys.NAME).equals(StringUtil.NULL_STRING) ? objCurrent.getString(ApiKeys.NAME) : "");
            objIndicator.setCode(objCurrent.has(ApiKeys.CODE) && !objCurrent.getString(ApiKeys.CODE).equals(StringUtil.NULL_STRING) ? objCurrent.getString(ApiKeys.CODE) : "");
            objIndicator.setLeaf(objCurrent.has(ApiKeys.LEAF) && !objCurrent.getString(ApiKeys.LEAF).equals(StringUtil.NULL_STRING) ? objCurrent.getString(ApiKeys.LEAF) : "");

            getIndicators().add(objIndicator);
        }
    }

    public List getIndicators() {
        return this.indicators;
    }

    // Links each indicator to its parent by code, building the chain of parent codes and the name path.
    public void buildTreePaths() {
        // For each item taken as parent, scans the whole list for items naming its code as
        // reportCodeParent, so the work grows with the square of the list size.
        for(int i = 0; i < getIndicators().size(); i++) {
            Chart_IndicatorObj objCurrent = (Chart_IndicatorObj) getIndicators().get(i);
            for(int j = 0; j < getIndicators().size(); j++) {
                Chart_IndicatorObj objCompare = (Chart_IndicatorObj) getIndicators().get(j);
                if (objCurrent.getCode().equals(objCompare.getReportCodeParent())) {
                    // Chart_IndicatorObj starts parentCodes as an empty string, so the null branch
                    // is not taken for parsed items. A child of root "A" gets ",A", and its own
                    // child then gets ",A,B".
                    objCompare.setParentCodes(objCurrent.getParentCodes() != null ? objCurrent.getParentCodes() + "," + objCurrent.getCode() : objCurrent.getCode());
                    // Uses the parent's display name if set, else its plain name. Root "Sales",
                    // child "North" and grandchild "Q1" give "Sales -> North" and "Sales -> North
                    // -> Q1".
                    objCompare.setDisplayName((objCurrent.getDisplayName() != null ? objCurrent.getDisplayName() : objCurrent.getName()) + " -> " + objCompare.getName());
                }
            }
        }
    }
    /**
     * Comparator over the raw list; compare casts both arguments to Chart_IndicatorObj, so any
     * other element type throws ClassCastException.
     */
    public static class CustomComparator implements Comparator {
        final Chart_IndicatorListObj indicatorList;

        public CustomComparator(Chart_IndicatorListObj indicatorList) {
            super();
            this.indicatorList = indicatorList;
        }

        // Orders by numeric level first, then by report order.
        public int compareIndicators(Chart_IndicatorObj obj1, Chart_IndicatorObj obj2) {
            // A level that is not a whole number makes parseInt throw NumberFormatException. The
            // stack trace is printed and the pair is then ordered by report order alone.
            try {
                if(Integer.parseInt(obj1.getLevelTree()) > Integer.parseInt(obj2.getLevelTree())) {
                    return 1;
                }
                else if(Integer.parseInt(obj1.getLevelTree()) < Integer.parseInt(obj2.getLevelTree())) {
                    return -1;
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // Equal levels reach this line: report orders 3 and 5 give -2, so order 3 sorts first.
            // Levels "1" and "2" instead return -1 above without looking at order.
            return obj1.getReportOrder() - obj2.getReportOrder();
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareIndicators(((Chart_IndicatorObj)o1), ((Chart_IndicatorObj)o2));
        }
    }
}
