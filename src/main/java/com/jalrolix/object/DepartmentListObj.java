/*
 * Converts department payloads from parsed JSON into DepartmentObj entries collected in
 * departments, along with a count. Each of the five loaders reads a differently shaped array under
 * its own key set and adds one DepartmentObj per element to the current list. Every loader
 * overwrites count with the length of the array it read, so repeated calls keep adding to the list
 * while count reflects only the last array. Call setParentName before loadFromJsonArray if display
 * names should carry the parent's name.
 */
package com.jalrolix.object;

import com.jalrolix.keys.CommonJsonKeys;
import com.jalrolix.keys.RequestKeys;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentListObj {
	/**
	 * Appended to each display name by loadFromJsonArray when it is neither null nor empty; the
	 * other loaders ignore it.
	 */
	String parentName = "";
	/**
	 * Raw list that every loader adds DepartmentObj entries to, including a list supplied through
	 * setDepartments.
	 */
	List departments = new ArrayList();
	/**
	 * Set by each loader to the length of the array it read, not to the size of departments.
	 */
	int count = 0;
	
	public String getParentName() {
		return parentName;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public void setDepartments(List departments) {
		 this.departments = departments;
	}
	/**
	 * Takes the array directly with no null check, and treats every field as optional: a missing
	 * orgId or orgParentId becomes 0.
	 */
	public void loadFromJsonArray(JSONArray jArr) throws JSONException{
		this.setCount(jArr.length());
		String tmp = "";
		for(int i=0; i< this.getCount(); i++){
			JSONObject obj = jArr.getJSONObject(i);
			DepartmentObj dep = new DepartmentObj();
			if(obj.has("orgId"))
				dep.setGroupId(obj.getInt("orgId"));
			else 
				dep.setGroupId(0);
			
			if(obj.has("orgParentId"))
				dep.setParentId(obj.getInt("orgParentId"));
			else 
				dep.setParentId(0);
			
			// The name is empty when orgName is absent or equals StringUtil.NULL_STRING.
			dep.setName(obj.has("orgName") && !obj.getString("orgName").equals(StringUtil.NULL_STRING) ? obj.getString("orgName") : "");
			// Leaf is false only when isLeaf is present and not "0", so "1" gives false while "0"
			// or a missing key gives true.
			dep.setLeaf(obj.has("isLeaf") && !obj.getString("isLeaf").equals("0") ? false : true);
			tmp = this.parentName;
			// For example, name "Sales" with parentName "HQ" gives "Sales - HQ".
			if(tmp!=null && !tmp.equals(""))
				dep.setDisplayName(dep.getName() + " - " + this.parentName);
			else
				dep.setDisplayName(dep.getName());
				
			this.getDepartments().add(dep);
		}
	}
	/**
	 * Returns without any change when json is null or has no usable list; otherwise each element
	 * must carry id, parent id and name, or getInt/getString throw JSONException.
	 */
	public void loadFromJsonObject(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull(CommonJsonKeys.DEPARTMENT_LIST))) return;
		JSONArray jArr = json.getJSONArray(CommonJsonKeys.DEPARTMENT_LIST);
		this.setCount(jArr.length());
		for(int i=0; i< this.getCount(); i++){
			JSONObject obj = jArr.getJSONObject(i);
			DepartmentObj dep = new DepartmentObj();
			dep.setGroupId(obj.getInt(CommonJsonKeys.GROUP_ID));
			dep.setParentId(obj.getInt(CommonJsonKeys.PARENT_ID));
			dep.setName(obj.getString(CommonJsonKeys.NAME).equals(StringUtil.NULL_STRING) ? "":obj.getString(CommonJsonKeys.NAME));
			this.getDepartments().add(dep);
		}
	}
	public int getCount() {
		return count;
	}

	/**
	 * Same flow as loadFromJsonObject but uses the RequestKeys names and also copies the comment,
	 * mapping NULL_STRING to empty.
	 */
	public void loadDepartmentsFromJson(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull(RequestKeys.DEPARTMENT_LIST))) return;
		JSONArray jArr = json.getJSONArray(RequestKeys.DEPARTMENT_LIST);
		this.setCount(jArr.length());
		for(int i=0; i< this.getCount(); i++){
			JSONObject obj = jArr.getJSONObject(i);
			DepartmentObj dep = new DepartmentObj();
			dep.setGroupId(obj.getInt(RequestKeys.GROUP_ID));
			dep.setParentId(obj.getInt(RequestKeys.PARENT_ID));
			dep.setName(obj.getString(RequestKeys.NAME).equals(StringUtil.NULL_STRING) ? "":obj.getString(RequestKeys.NAME));
			dep.setComment(obj.getString(RequestKeys.COMMENT).equals(StringUtil.NULL_STRING) ? "":obj.getString(RequestKeys.COMMENT));
			this.getDepartments().add(dep);
		}
	}
	
	public List getDepartments() {
		return departments;
	}
	
	/**
	 * Reads the tree array. Here leaf flag "0" means leaf true, the reverse of how isLeaf is read
	 * in loadFromJsonArray.
	 */
	public void loadTreeDepartments(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull(RequestKeys.DEPARTMENT_TREE))) return;
		JSONArray jArr = json.getJSONArray(RequestKeys.DEPARTMENT_TREE);
		this.setCount(jArr.length());
		for(int i=0; i< this.getCount(); i++){
			JSONObject obj = jArr.getJSONObject(i);
			DepartmentObj dep = new DepartmentObj();
			dep.setGroupId(obj.getInt(RequestKeys.GROUP_ID));
			dep.setParentId(obj.getInt(RequestKeys.PARENT_ID));
			dep.setName(obj.getString(RequestKeys.NAME).equals(StringUtil.NULL_STRING) ? "":obj.getString(RequestKeys.NAME));
			dep.setLeaf(obj.getString(RequestKeys.LEAF_FLAG).equals("0") ? true : false);
			this.getDepartments().add(dep);
		}
	}

	/**
	 * Ids arrive as strings that may carry an "_OUN" suffix.
	 */
	public void loadOunDepartments(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull(CommonJsonKeys.ORG_UNIT_LIST))) return;
		JSONArray jArr = json.getJSONArray(CommonJsonKeys.ORG_UNIT_LIST);
		this.setCount(jArr.length());
		for(int i=0; i< this.getCount(); i++){
			JSONObject obj = jArr.getJSONObject(i);
			DepartmentObj dep = new DepartmentObj();
			// The suffix is removed before parsing, so "12_OUN" gives 12; any other non-numeric
			// remainder makes Integer.valueOf throw NumberFormatException.
			dep.setGroupId(Integer.valueOf(obj.getString(CommonJsonKeys.GROUP_ID).replace("_OUN", "")));
			dep.setParentId(Integer.valueOf(obj.getString(CommonJsonKeys.PARENT_ID).replace("_OUN", "")));
			dep.setLevel(obj.getString(CommonJsonKeys.LEVEL));
			// The level text is kept as is, and level "0" alone marks the node as a leaf.
			dep.setLeaf(obj.getString(CommonJsonKeys.LEVEL).equals("0") ? true : false);
			dep.setName(obj.getString(CommonJsonKeys.NAME).equals(StringUtil.NULL_STRING) ? "":obj.getString(CommonJsonKeys.NAME));
			this.getDepartments().add(dep);
		}
	}
}
