/*
 * Holds one department node with string ids. DepartmentListTTNSObj fills it, using comment for the
 * org level and expanded for level-"0" nodes. It has a smaller set of display flags than the
 * integer-id node, a loader that reads a single nested tree-group object, and a copy that carries
 * only the identity fields.
 */
package com.jalrolix.object;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentTTNSObj{
	/**
	 * Kept as the raw text from JSON, so values that are not numeric survive unchanged.
	 */
	String groupId;
	String name;
	String code;
	String parentId;
	String description;
	String shortName;
	String alias;
	String level;
	/**
	 * DepartmentListTTNSObj writes the org level here instead of into level.
	 */
	String comment;
	int rank;
	int childCount = 0;
	int order;
	Boolean marked = false;
	/**
	 * Set to true by the list loaders for level "0" nodes and false otherwise.
	 */
	Boolean expanded = false;
	Boolean visible = true;
	/**
	 * Has no default, so getSelectable returns null until it is set.
	 */
	Boolean selectable;
	Boolean enabled = false;
	int depth = 0;
	Boolean checked = false;
	String displayName;
	
	String treeLabel;
	
	
	
	public String getGroupId() {
		return groupId;
	}
	public String getName() {
		return name;
	}
	public String getComment() {
		return comment;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public void setMarked(Boolean marked) {
		this.marked = marked;
	}
	public Boolean getMarked() {
		return marked;
	}
	/**
	 * Does nothing when json or "listTreeGroup" is null. It keeps ids as strings and maps the
	 * literal name "null" to an empty string.
	 */
	public void loadFromTreeGroupJson(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull("listTreeGroup"))) return;
		JSONObject obj = json.getJSONObject("listTreeGroup");
		this.setGroupId(obj.getString("groupID"));
		this.setParentId(obj.getString("parentID"));
		this.setName(obj.getString("name").equals("null") ? "":obj.getString("name"));;
		
	}	
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	
	// copies only the id, parent id and name
	public DepartmentTTNSObj copy() {
		// The copy shares the same String references; every other field keeps its default, such as
		// expanded false and visible true.
		DepartmentTTNSObj newNode = new DepartmentTTNSObj();
        newNode.setGroupId(this.getGroupId());
        newNode.setParentId(this.getParentId());
        newNode.setName(this.getName());
        return newNode;
	}	
	@Override
	public Object clone() {
		return this.copy();
	}	
	public int getDepth() {
		return depth;
	}
	public void setOrder(int order) {
		this.order = order;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Boolean getChecked() {
		return checked;
	}
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
	public void setTreeLabel(String treeLabel) {
		this.treeLabel = treeLabel;
	}	
	public void setName(String name) {
		this.name = name;
	}
	public int getChildCount() {
		return childCount;
	}
	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getOrder() {
		return order;
	}
	public Boolean getVisible() {
		return visible;
	}
	public String getCode() {
		return code;
	}

	public String getAlias() {
		return alias;
	}
	public String getShortName() {
		return shortName;
	}
	public String getLevel() {
		return level;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDescription() {
		return description;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public Boolean getSelectable() {
		return selectable;
	}
	public void setSelectable(Boolean selectable) {
		this.selectable = selectable;
	}
	public Boolean getExpanded() {
		return expanded;
	}
	public int getRank() {
		return rank;
	}
	public String getParentId() {
		return parentId;
	}
	public String getTreeLabel() {
		return treeLabel;
	}
}
