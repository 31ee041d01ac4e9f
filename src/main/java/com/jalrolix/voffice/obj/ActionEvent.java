/*
 * Holds the data for one action: public slots for type, target, value, extra and result, plus
 * priority and two flags. It also keeps string name, title, code, data and note fields behind
 * getters and setters, which start empty, and nothing checks or copies the values stored.
 */
package com.jalrolix.voffice.obj;

public class ActionEvent {

	public int priority = 0;
	public int actionType;
	public Object actionTarget;
	public Object actionValue;
	public Object actionExtra;
	public Object actionResult;
	public boolean enabled ;
	public boolean selected = false;
	
	
	/**
	 * Sets the type back to 0 and the four object slots to null so the instance can be reused.
	 * Priority, the flags and the string fields keep their values.
	 */
	public void reset()
	{
		actionType = 0 ;
		actionTarget = null ;
		actionValue = null ;
		actionExtra = null ;
		actionResult = null;
	}
	
	
	String actionName = "";
	public void setActionName(String s)
	{
		this.actionName = s;
	}
	
	public String getActionName()
	{
		return this.actionName;
	}

	
	String actionTitle = "";
	public void setActionTitle(String s)
	{
		this.actionTitle = s;
	}
	
	public String getActionTitle()
	{
		return this.actionTitle;
	}

	
	String actionCode = "";
	public void setActionCode(String s)
	{
		this.actionCode = s;
	}
	
	public String getActionCode()
	{
		return this.actionCode;
	}

	String actionData = "";
	public void setActionData(String s)
	{
		this.actionData = s;
	}
	
	public String getActionData()
	{
		return this.actionData;
	}

	String actionNote = "";
	public void setActionNote(String s)
	{
		this.actionNote = s;
	}
	
	public String getActionNote()
	{
		return this.actionNote;
	}
	
	
	
}
