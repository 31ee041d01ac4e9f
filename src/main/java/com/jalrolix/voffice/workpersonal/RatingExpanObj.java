/*
 * Serializable holder for one expandable group of RatingObj entries with a label. It starts
 * expanded and not selected.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;
import java.util.List;

public class RatingExpanObj implements Serializable {
	private String label = "";
	@SuppressWarnings("rawtypes")
	private List<RatingObj> items;
	private boolean expanded = true;
	private boolean selected = false;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@SuppressWarnings("rawtypes")
	public void setItems(List<RatingObj> items) {
		this.items = items;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@SuppressWarnings("rawtypes")
	public List<RatingObj> getItems() {
		return items;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isSelected() {
		return selected;
	}
}
