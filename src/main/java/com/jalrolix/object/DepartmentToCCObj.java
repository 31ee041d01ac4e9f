/*
 * Holds one department node with integer ids, plus expandable and pinned flags, for use as a
 * selectable tree entry. Two loaders each fill id, parent id, name (and, for one, a comment) from
 * a single nested JSON object. copy and clone give a node with only the identity fields, and
 * CompFullName orders nodes by description or name. Every flag has a default except checkable.
 */
package com.jalrolix.object;

import java.util.Comparator;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentToCCObj{
	int groupId;
	String name;
	String code;
	int parentId;
	String description;
	String uniqueKey;
	String shortName;
	String alias;
	String level;
	String flag;
	String comment;
	int rank;
	int childCount = 0;
	int order;
	Boolean marked = false;
	int sortIndex = 0;
	Boolean visible = true;
	Boolean hasChildren = false;
	Boolean enabled = false;
	int depth = 0;
	Boolean checked = false;
	String displayName;
	/**
	 * Starts false; only setExpandable changes it.
	 */
	Boolean expandable = false;
	/**
	 * Starts false; only setPinned changes it.
	 */
	Boolean pinned = false;
	
	/**
	 * Starts true, so a new node counts as a leaf until setLeaf is called.
	 */
	Boolean leaf = true;
	/**
	 * No default, so getCheckable returns null until it is set.
	 */
	Boolean checkable;
	Boolean selected = false;
	Boolean hidden = false;
	Boolean disabled = false;
	
	
	
	public int getGroupId() {
		return groupId;
	}
	public String getName() {
		return name;
	}
	public String getComment() {
		return comment;
	}
	public Boolean getExpandable() {
		return expandable;
	}
	public Boolean getPinned() {
		return pinned;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public Boolean getSelected() {
		return selected;
	}
	public void setMarked(Boolean marked) {
		this.marked = marked;
	}
	public Boolean getMarked() {
		return marked;
	}
	/**
	 * Exits early when json is null or "listTreeGroup" is null. getInt throws JSONException if
	 * "groupID" or "parentID" is missing or not numeric, and a name that is the literal "null"
	 * becomes empty.
	 */
	public void loadFromTreeGroupJson(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull("listTreeGroup"))) return;
		JSONObject obj = json.getJSONObject("listTreeGroup");
		this.setGroupId(obj.getInt("groupID"));
		this.setParentId(obj.getInt("parentID"));
		this.setName(obj.getString("name").equals("null") ? "":obj.getString("name"));;
		
	}	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	/**
	 * Reads "listTreeDepart" and stores the description text in comment, leaving the description
	 * field unset.
	 */
	public void loadFromTreeDepart(JSONObject json) throws JSONException{
		if((json == null)) return;
		if((json.isNull("listTreeDepart"))) return;
		JSONObject obj = json.getJSONObject("listTreeDepart");
		this.setGroupId(obj.getInt("groupID"));
		this.setParentId(obj.getInt("parentID"));
		this.setName(obj.getString("name").equals("null") ? "":obj.getString("name"));;
		this.setComment(obj.getString("description").equals("null") ? "":obj.getString("description"));;
		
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
	
	public void setLeaf(Boolean leaf) {
		this.leaf = leaf;
	}
	public void setCheckable(Boolean checkable) {
		this.checkable = checkable;
	};
	// copies only the id, parent id and name
	public DepartmentToCCObj copy() {
		// The new node keeps defaults for everything else, including pinned false, expandable
		// false and leaf true.
		DepartmentToCCObj newNode = new DepartmentToCCObj();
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
	public void setHasChildren(Boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public Boolean getHasChildren() {
		return hasChildren;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public Boolean getDisabled() {
		return disabled;
	}
	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public Boolean getHidden() {
		return hidden;
	}
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getSortIndex() {
		return sortIndex;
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
	public Boolean getLeaf() {
		return leaf;
	}	
	public void setName(String name) {
		this.name = name;
	}
	public int getChildCount() {
		return childCount;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getOrder() {
		return order;
	}
	public void setExpandable(Boolean expandable) {
		this.expandable = expandable;
	}
	public void setPinned(Boolean pinned) {
		this.pinned = pinned;
	}
	public Boolean getVisible() {
		return visible;
	}
	public String getCode() {
		return code;
	}
	public String getFlag() {
		return flag;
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
	public String getUniqueKey() {
		return uniqueKey;
	}
	public String getDescription() {
		return description;
	}
	public Boolean getCheckable() {
		return checkable;
	}
	public int getRank() {
		return rank;
	}
	public int getParentId() {
		return parentId;
	}


	/**
	 * Raw Comparator whose compare casts to DepartmentToCCObj, so any other element type throws
	 * ClassCastException.
	 */
	public static class CompFullName implements Comparator
	{
	    // orders by description when both have one, otherwise by name
	    public int compareDepartments(DepartmentToCCObj ut1, DepartmentToCCObj ut2)
	    {
	    	// Stays 0 if either name is null, which makes such nodes tie when a description is
	    	// also missing.
	    	int resultName =0;
	    	if(ut1.getName()!=null && ut2.getName()!=null){
	    		resultName = ut1.getName().compareTo(ut2.getName());
	    	}
	    	// Both descriptions must be non-null for them to decide. For example, "B" against "A"
	    	// returns a positive value, while a null description on either side falls back to the
	    	// name comparison.
	    	if(ut1.getDescription()!=null && ut2.getDescription()!=null)
	    		return ut1.getDescription().compareTo(ut2.getDescription());
	    	else
	    		return resultName;
	    }
		@Override
		public int compare(Object o1, Object o2) {
			return compareDepartments((DepartmentToCCObj)o1, (DepartmentToCCObj)o2);
		} 
	}
}
