/*
 * Holds one department node with integer ids, text details and a set of tree-display flags with
 * defaults. The two loaders each pull id, parent id and name (and, for one, a comment) from a
 * single nested object under a fixed key; list classes fill the same fields through the setters.
 * copy and clone produce a shallow node holding only the three identity fields, and CompFullName
 * orders nodes for sorting.
 */
package com.jalrolix.object;

import java.util.Comparator;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentObj{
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
	/**
	 * Stored as given; nothing here counts children.
	 */
	int childCount = 0;
	int order;
	Boolean marked = false;
	int sortIndex = 0;
	Boolean expanded = false;
	Boolean visible = true;
	Boolean hasChildren = false;
	Boolean enabled = false;
	int depth = 0;
	Boolean checked = false;
	String displayName;
	
	String treeLabel;
	/**
	 * Starts true, so a node counts as a leaf until a loader or caller sets otherwise.
	 */
	Boolean leaf = true;
	/**
	 * Has no default, so getCheckable returns null until it is set.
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
	 * Does nothing when json is null or "listTreeGroup" is null. The literal text "null" for name
	 * becomes an empty string; the comment is left untouched.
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
	 * Like loadFromTreeGroupJson, but it reads "listTreeDepart" and puts the description text into
	 * comment, not into description.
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
	public DepartmentObj copy() {
		// Every other field of the new node keeps its default, for example leaf true, checked
		// false and checkable null.
		DepartmentObj newNode = new DepartmentObj();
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
	public void setTreeLabel(String treeLabel) {
		this.treeLabel = treeLabel;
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
	public Boolean getExpanded() {
		return expanded;
	}
	public int getRank() {
		return rank;
	}
	public int getParentId() {
		return parentId;
	}
	public String getTreeLabel() {
		return treeLabel;
	}


	/**
	 * A raw Comparator; compare casts both arguments, so passing anything other than DepartmentObj
	 * throws ClassCastException.
	 */
	public static class CompFullName implements Comparator
	{
	    // orders by description when both have one, otherwise by name
	    public int compareDepartments(DepartmentObj ut1, DepartmentObj ut2)
	    {
	    	// resultName stays 0 when either name is null, so such pairs compare as equal unless
	    	// both descriptions exist.
	    	int resultName =0;
	    	if(ut1.getName()!=null && ut2.getName()!=null){
	    		resultName = ut1.getName().compareTo(ut2.getName());
	    	}
	    	// Description wins whenever both are non-null. For example, descriptions "A" and "B"
	    	// give a negative result whatever the names are; if one description is null, names "X"
	    	// and "Y" decide and also give a negative result.
	    	if(ut1.getDescription()!=null && ut2.getDescription()!=null)
	    		return ut1.getDescription().compareTo(ut2.getDescription());
	    	else
	    		return resultName;
	    }
		@Override
		public int compare(Object o1, Object o2) {
			return compareDepartments((DepartmentObj)o1, (DepartmentObj)o2);
		} 
	}
}
