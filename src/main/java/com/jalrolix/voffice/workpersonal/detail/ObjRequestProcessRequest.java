/*
 * Holds one entry of a request's process history, filled from a JSON object by parseJson.
 * ObjTaskPersionRequest creates one of these for each element of lstRequestProcess. All six fields
 * are strings that start empty.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.Context;

import org.json.JSONObject;

public class ObjRequestProcessRequest {
	private String solution = "";
	private String index = "";
	private String requestProcessId = "";
	private String createdDate = "";
	private String createdBy = "";
	private String action = "";

	public ObjRequestProcessRequest(Context context) {

	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Reads six keys named like the fields, each only when present, so a missing key keeps the
	 * field's previous value. A failing read is printed and ends parsing, leaving later keys
	 * unread. For example, a failure on createdBy leaves action, solution and index untouched.
	 */
	public void parseJson(JSONObject jsonObject) {
		try {
			if (jsonObject.has("requestProcessId")) {
				setRequestProcessId(jsonObject.getString("requestProcessId"));
			}
			if (jsonObject.has("createdDate")) {
				setCreatedDate(jsonObject.getString("createdDate"));
			}
			if (jsonObject.has("createdBy")) {
				setCreatedBy(jsonObject.getString("createdBy"));
			}
			if (jsonObject.has("action")) {
				 setAction(jsonObject.getString("action"));
			}
			if (jsonObject.has("solution")) {
				setSolution(jsonObject.getString("solution"));
			}
			if (jsonObject.has("index")) {
				setIndex(jsonObject.getString("index"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getRequestProcessId() {
		return requestProcessId;
	}

	public void setRequestProcessId(String requestProcessId) {
		this.requestProcessId = requestProcessId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
