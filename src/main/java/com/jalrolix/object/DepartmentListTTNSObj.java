/*
 * Builds a list of DepartmentTTNSObj entries, with ids kept as strings, from an org-unit JSON
 * payload. Both loaders set count to the array length and add to the list held in departments, so
 * earlier entries stay. The org level is stored in each entry's comment field, and level "0"
 * entries start expanded.
 */
package com.jalrolix.object;

import com.jalrolix.keys.CommonJsonKeys;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentListTTNSObj {
	
	List<DepartmentTTNSObj> departments = new ArrayList<DepartmentTTNSObj>();
	/**
	 * Overwritten by each loader with the array length, not the list size.
	 */
	int count = 0;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setDepartments(List departments) {
		 this.departments = departments;
	}
	/**
	 * Null-safe, and every key is optional: a missing orgId or orgParentId leaves the id null, and
	 * a missing orgLevel leaves the comment null and expanded false.
	 */
	public void loadFromJsonArray(JSONArray jArr) throws JSONException{
		if((jArr == null)) return;
		this.setCount(jArr.length());
		for(int i=0; i< this.getCount(); i++){
			JSONObject obj = jArr.getJSONObject(i);
			DepartmentTTNSObj dep = new DepartmentTTNSObj();
			if(obj.has("orgId"))
				dep.setGroupId(obj.getString("orgId"));
			
			if(obj.has("orgParentId"))
				dep.setParentId(obj.getString("orgParentId"));
			
			if(obj.has("orgLevel"))
			{
				dep.setComment(obj.getString("orgLevel"));
				if(obj.getString("orgLevel").equals("0"))
				{
					dep.setExpanded(true);
				}
			}
			dep.setName(obj.has("orgName") && !obj.getString("orgName").equals(StringUtil.NULL_STRING) ? obj.getString("orgName") : "");
				
			this.getDepartments().add(dep);
		}
	}
	/**
	 * Returns unchanged when json is null or the org-unit list is null. Every element must contain
	 * id, parent id, level and name, or getString throws JSONException.
	 */
	public void loadFromJsonObject(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull(CommonJsonKeys.ORG_UNIT_LIST))) return;
		JSONArray jArr = json.getJSONArray(CommonJsonKeys.ORG_UNIT_LIST);
		this.setCount(jArr.length());
		for(int i=0; i< this.getCount(); i++){
			JSONObject obj = jArr.getJSONObject(i);
			DepartmentTTNSObj dep = new DepartmentTTNSObj();
			dep.setGroupId(obj.getString(CommonJsonKeys.GROUP_ID));
			dep.setParentId(obj.getString(CommonJsonKeys.PARENT_ID));
			dep.setComment(obj.getString(CommonJsonKeys.LEVEL));
			if(obj.getString(CommonJsonKeys.LEVEL).equals("0"))
			{
				dep.setExpanded(true);
			}
			dep.setName(obj.getString(CommonJsonKeys.NAME).equals(StringUtil.NULL_STRING) ? "":obj.getString(CommonJsonKeys.NAME));
			this.getDepartments().add(dep);
		}
	}

	public List<DepartmentTTNSObj> getDepartments() {
		return departments;
	}
}
