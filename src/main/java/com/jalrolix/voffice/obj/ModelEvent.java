/*
 * Carries one event between parts of the app: a numeric level and code, a message, an arbitrary
 * payload, an attached ActionEvent, and source and target ids. All are set and read through plain
 * accessors.
 */
package com.jalrolix.voffice.obj;

public class ModelEvent {
		
	int level ;
	String message ;

	int code ;

	Object payload ;
	
	private ActionEvent action;
	public ActionEvent getAction()
	{
		return action;
	}
	
	/**
	 * The ids start empty, while the message, payload and action stay null until they are set.
	 */
	private String sourceId = "";
	private String targetId = "";
	
	public void setCode(int n)
	{
		code = n;		
	}

	public void setLevel(int n)
	{
		level = n;		
	}

	public void setMessage(String s)
	{
		message = s;
	}
	
	public void setSourceId(String id)
	{
		this.sourceId = id;
	}

	public void setTargetId(String id)
	{
		this.targetId = id;
	}

	public void setAction(ActionEvent e)
	{
		this.action = e;
	}
	
	public void setPayload(Object p)
	{
		this.payload = p;
	}

	public int getCode()
	{
		return code;
	}

	public int getLevel()
	{
		return level;
	}

	public String getMessage()
	{
		return message;
	}

	public String getSourceId()
	{
		return this.sourceId;
	}

	public String getTargetId()
	{
		return this.targetId;
	}
	
	
	public Object getPayload()
	{
		return this.payload;
	}
	
}
