/*
 * Turns JSON arrays of department records into a list of Chart_DepartObj held in items, with count
 * recording the length of the last array parsed. parseItems reads a raw JSON array string and
 * sorts the result by orderIndex. parseItemsFrom reads the array under a given key of an already
 * parsed object and keeps the array order. Both parsers append to the existing list, so parsing
 * twice accumulates items while count holds only the second array's length.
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

public class Chart_DepartListObj {

	/**
	 * The list starts empty so the parsers can append without a null check; setItems can replace
	 * it with any list.
	 */
	List<Chart_DepartObj> items = new ArrayList<Chart_DepartObj>();
	int count = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * A malformed string, or an element that is not an object, makes the org.json calls throw
	 * JSONException out of this method. Any items appended before the failure stay in the list.
	 */
	public void parseItems(String input) throws JSONException {
		JSONArray arrApps = new JSONArray(input);
		setCount(arrApps.length());
		for (int i = 0; i < getCount(); i++) {
			JSONObject object = arrApps.getJSONObject(i);
			Chart_DepartObj _obj = new Chart_DepartObj();
			// Each string field is copied only when its key exists and its text differs from
			// StringUtil.NULL_STRING; otherwise it becomes an empty string, so parsed fields are
			// never null.
			_obj.setCode(object.has(ApiKeys.CODE) && !object.getString(ApiKeys.CODE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.CODE) : "");
			// Here regionLevel and codeChartDefault are read under literal keys, while
			// parseItemsFrom looks up the same fields through ApiKeys constants.
			_obj.setRegionLevel(object.has("regionLevel") && !object.getString("regionLevel").equals(StringUtil.NULL_STRING) ? object
					.getString("regionLevel") : "");
			_obj.setParentCode(object.has(ApiKeys.PARENT_CODE) && !object.getString(ApiKeys.PARENT_CODE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.PARENT_CODE) : "");
			_obj.setShortName(object.has(ApiKeys.SHORT_NAME) && !object.getString(ApiKeys.SHORT_NAME).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.SHORT_NAME) : "");
			_obj.setFullName(object.has(ApiKeys.FULL_NAME) && !object.getString(ApiKeys.FULL_NAME).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.FULL_NAME) : "");
			_obj.setChartCode(object.has("codeChartDefault") && !object.getString("codeChartDefault").equals(StringUtil.NULL_STRING) ? object
					.getString("codeChartDefault") : "");
			_obj.setDisplayName(object.has(ApiKeys.DISPLAY_NAME) && !object.getString(ApiKeys.DISPLAY_NAME).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.DISPLAY_NAME) : "");
			_obj.setExtraText(object.has(ApiKeys.EXTRA_TEXT) && !object.getString(ApiKeys.EXTRA_TEXT).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.EXTRA_TEXT) : "");
			_obj.setRemark(object.has(ApiKeys.REMARK) && !object.getString(ApiKeys.REMARK).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.REMARK) : "");
			// A record without orderIndex gets order 0, so it sorts before records with positive
			// orderIndex values. A non-numeric orderIndex makes getInt throw.
			if (!object.has("orderIndex")){
				_obj.setOrder(0);
			}else{
				_obj.setOrder(object.getInt("orderIndex"));
			}
			getItems().add(_obj);
		}
		// sort by orderIndex
		if (getItems() != null && getItems().size() > 0) {
			// Collections.sort is stable, so records with equal orders keep their array order. For
			// example, orders 3, 0, 0, 1 come out as the two 0 records in their original order,
			// then 1, then 3.
			Collections.sort(getItems(), new CustomComparator());
		}
	}

	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * Returns without changing items or count when json is null, or when tag is absent or holds
	 * JSON null, since isNull covers both cases.
	 */
	public void parseItemsFrom(JSONObject json, String tag) throws JSONException {

		if (json == null)
			return;
		if (json.isNull(tag))
			return;

		JSONArray arrApps = json.getJSONArray(tag);

		setCount(arrApps.length());
		for (int i = 0; i < getCount(); i++) {
			JSONObject object = arrApps.getJSONObject(i);
			// This parser does not read orderIndex and does not sort the list, so these objects
			// keep Chart_DepartObj's default order of 10000.
			Chart_DepartObj _obj = new Chart_DepartObj();
			_obj.setCode(object.has(ApiKeys.CODE) && !object.getString(ApiKeys.CODE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.CODE) : "");
			_obj.setRegionLevel(object.has(ApiKeys.REGION_LEVEL) && !object.getString(ApiKeys.REGION_LEVEL).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.REGION_LEVEL) : "");
			_obj.setParentCode(object.has(ApiKeys.PARENT_CODE) && !object.getString(ApiKeys.PARENT_CODE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.PARENT_CODE) : "");
			_obj.setShortName(object.has(ApiKeys.SHORT_NAME) && !object.getString(ApiKeys.SHORT_NAME).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.SHORT_NAME) : "");
			_obj.setFullName(object.has(ApiKeys.FULL_NAME) && !object.getString(ApiKeys.FULL_NAME).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.FULL_NAME) : "");
			_obj.setChartCode(object.has(ApiKeys.CHART_CODE) && !object.getString(ApiKeys.CHART_CODE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.CHART_CODE) : "");
			_obj.setDisplayName(object.has(ApiKeys.DISPLAY_NAME) && !object.getString(ApiKeys.DISPLAY_NAME).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.DISPLAY_NAME) : "");
			_obj.setExtraText(object.has(ApiKeys.EXTRA_TEXT) && !object.getString(ApiKeys.EXTRA_TEXT).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.EXTRA_TEXT) : "");
			_obj.setRemark(object.has(ApiKeys.REMARK) && !object.getString(ApiKeys.REMARK).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.REMARK) : "");
			getItems().add(_obj);
		}
	}

	public List<Chart_DepartObj> getItems() {
		return items;
	}
	
	/**
	 * Inner class that orders departments by their order field. compareOrder returns m1's order
	 * minus m2's, so 2 against 5 gives -3 and the department with order 2 comes first.
	 */
	public class CustomComparator implements Comparator {
	    @Override
	    public int compare(Object o1, Object o2) {
	        return compareOrder((Chart_DepartObj) o1, (Chart_DepartObj) o2);
	    }

	    public int compareOrder(Chart_DepartObj m1, Chart_DepartObj m2){
	        return m1.getOrder() - m2.getOrder();
	    }
	}

}
