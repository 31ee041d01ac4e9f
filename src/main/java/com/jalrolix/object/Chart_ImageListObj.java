/*
 * Turns JSON arrays of image records into Chart_ImageObj instances appended to items, with count
 * set to the length of the last array parsed. parseItems reads a raw JSON array string, while
 * parseItemsFrom reads the array stored under listImgReport in an already parsed object. For each
 * of the five fields, a key that is absent or whose text equals StringUtil.NULL_STRING yields an
 * empty string, so every parsed object has all fields non-null. Neither parser clears items first,
 * so repeated parsing accumulates entries.
 */
package com.jalrolix.object;

import com.jalrolix.keys.ApiKeys;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chart_ImageListObj {

	/**
	 * This is a raw list: the parsers only ever add Chart_ImageObj, but setItems accepts any list.
	 */
	List items = new ArrayList();
	int count = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void parseItems(String input) throws JSONException {
		JSONArray arrApps = new JSONArray(input);
		setCount(arrApps.length());
		for (int i = 0; i < getCount(); i++) {
			JSONObject object = arrApps.getJSONObject(i);
			Chart_ImageObj _obj = new Chart_ImageObj();
			_obj.setImageId(object.has(ApiKeys.IMAGE_ID) && !object.getString(ApiKeys.IMAGE_ID).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_ID) : "");
			_obj.setImageType(object.has(ApiKeys.IMAGE_TYPE) && !object.getString(ApiKeys.IMAGE_TYPE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_TYPE) : "");

			_obj.setImageCode(object.has(ApiKeys.IMAGE_CODE) && !object.getString(ApiKeys.IMAGE_CODE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_CODE) : "");

			// Here the name is read under the literal key strNameImg, whereas parseItemsFrom uses
			// ApiKeys.IMAGE_NAME.
			_obj.setImageName(object.has("strNameImg") && !object.getString("strNameImg").equals(StringUtil.NULL_STRING) ? object
					.getString("strNameImg") : "");
			
			_obj.setImageNote(object.has(ApiKeys.IMAGE_NOTE) && !object.getString(ApiKeys.IMAGE_NOTE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_NOTE) : "");
			getItems().add(_obj);
		}
	}

	public void setItems(List items) {
		this.items = items;
	}

	public List getItems() {
		return items;
	}

	/**
	 * Parses the image list stored under "listImgReport".
	 * 
	 * @param ob source object, may be null
	 * @throws JSONException
	 */
	public void parseItemsFrom(JSONObject ob) throws JSONException {

		// Returns with items and count untouched when the input is null, or when listImgReport is
		// absent or holds JSON null.
		if (ob == null)
			return;
		if (ob.isNull("listImgReport"))
			return;

		JSONArray arrApps = ob.getJSONArray("listImgReport");

		setCount(arrApps.length());
		for (int i = 0; i < getCount(); i++) {
			JSONObject object = arrApps.getJSONObject(i);
			Chart_ImageObj _obj = new Chart_ImageObj();
			_obj.setImageId(object.has(ApiKeys.IMAGE_ID) && !object.getString(ApiKeys.IMAGE_ID).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_ID) : "");
			_obj.setImageType(object.has(ApiKeys.IMAGE_TYPE) && !object.getString(ApiKeys.IMAGE_TYPE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_TYPE) : "");
			_obj.setImageCode(object.has(ApiKeys.IMAGE_CODE) && !object.getString(ApiKeys.IMAGE_CODE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_CODE) : "");
			_obj.setImageName(object.has(ApiKeys.IMAGE_NAME) && !object.getString(ApiKeys.IMAGE_NAME).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_NAME) : "");
			_obj.setImageNote(object.has(ApiKeys.IMAGE_NOTE) && !object.getString(ApiKeys.IMAGE_NOTE).equals(StringUtil.NULL_STRING) ? object
					.getString(ApiKeys.IMAGE_NOTE) : "");
			getItems().add(_obj);
		}
	}

}
