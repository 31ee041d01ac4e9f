/*
 * Serializable holder for a raw list together with a selection flag and an expansion flag;
 * expanded starts false, and the no-argument constructor leaves items null.
 */
package com.jalrolix.voffice.calendar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DTO Lich biểu
 */
public class ItemCalenderLeader implements Serializable{
	boolean expanded = false;
	ArrayList items;
	boolean selected;

	public ItemCalenderLeader(){
	}

	/**
	 * Sets the items and the selection; expanded keeps its initial false.
	 */
	public ItemCalenderLeader(ArrayList items, boolean selected){
		this.items = items;
		this.selected = selected;
	}

	public void setItems(ArrayList items){
		this.items = items;
	}

	public void setExpanded(boolean expanded){
		this.expanded = expanded;
	}

	public boolean isExpanded(){
		return expanded;
	}

	public ArrayList getItems(){
		return items;
	}

	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public boolean isSelected(){
		return selected;
	}

}
