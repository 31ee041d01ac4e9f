/*
 * Holds one commander record of a meeting as seven strings and parses lists of these records from
 * server JSON. parseFromArray reads a JSONArray directly, and parseFromObject reads the array
 * under "lstMMMeetingComander". Both build one new item per element and copy each key that is
 * present. The server key mmMeetingComanderId is stored as meetingComanderId, and fields whose key
 * is absent stay null. Both return a raw List of ItemCalendarComander.
 */
package com.jalrolix.voffice.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lưu thông tin chỉ huy cho tiết hợp
 * 
 * 
 */
public class ItemCalendarComander implements Serializable{
	/**
	 * All fields stay null unless a parser finds the matching key.
	 */
	String staffId, fromDate, groupLevel, meetingComanderId, staffName, toDate,
			groupComanderId;

	public String getStaffId(){
		return staffId;
	}

	/**
	 * Phân tích dữ liệu nhận về từ server
	 * 
	 * @param inputJsonArray
	 * @return
	 * @throws JSONException
	 */
	public List parseFromArray(JSONArray inputJsonArray) throws JSONException{
		List list = new ArrayList();
		// A null array gives null rather than an empty list; an empty array gives an empty list.
		if(inputJsonArray == null){
			return null;
		}

		JSONObject jsonObject = null;

		int len = inputJsonArray.length();
		for(int i = 0; i < len; i++){
			// getJSONObject throws JSONException when an element is not an object; the exception
			// propagates, so no partial list is returned.
			jsonObject = inputJsonArray.getJSONObject(i);
			ItemCalendarComander item = new ItemCalendarComander();
			// The value is copied as text; org.json's getString also returns numbers as strings,
			// e.g. 12 becomes "12".
			if(jsonObject.has("staffId"))
				item.setStaffId((jsonObject.getString("staffId").equals("")) ? ""
						: jsonObject.getString("staffId"));

			if(jsonObject.has("fromDate"))
				item.setFromDate((jsonObject.getString("fromDate").equals("")) ? ""
						: jsonObject.getString("fromDate"));

			if(jsonObject.has("groupLevel"))
				item.setGroupLevel((jsonObject.getString("groupLevel")
						.equals("")) ? "" : jsonObject
						.getString("groupLevel"));

			// The server key carries an mm prefix that the field name drops.
			if(jsonObject.has("mmMeetingComanderId"))
				item.setMeetingComanderId((jsonObject
						.getString("mmMeetingComanderId").equals("")) ? ""
						: jsonObject.getString("mmMeetingComanderId"));

			if(jsonObject.has("staffName"))
				item.setStaffName((jsonObject.getString("staffName")
						.equals("")) ? "" : jsonObject
						.getString("staffName"));

			if(jsonObject.has("toDate"))
				item.setToDate((jsonObject.getString("toDate")
						.equals("")) ? "" : jsonObject.getString("toDate"));

			if(jsonObject.has("groupComanderId"))
				item.setGroupComanderId((jsonObject.getString(
						"groupComanderId").equals("")) ? "" : jsonObject
						.getString("groupComanderId"));

			list.add(item);
		}

		return list;
	}

	/**
	 * Phân tích danh sách chỉ huy trong trường lstMMMeetingComander
	 * 
	 * @param inputJsonObject
	 * @return
	 * @throws JSONException
	 */
	public List parseFromObject(JSONObject inputJsonObject)
			throws JSONException{
		List list = new ArrayList();
		if(inputJsonObject == null){
			return null;
		}

		// isNull is true both when the key is missing and when it holds JSON null; either case
		// returns null. A value that is not an array makes getJSONArray throw.
		if(inputJsonObject.isNull("lstMMMeetingComander")){
			return null;
		} 
		JSONArray tempJsonArray = inputJsonObject
					.getJSONArray("lstMMMeetingComander");

		JSONObject jsonObject = null;

		int len = tempJsonArray.length();
		// Each element goes through the same key-by-key copy as in parseFromArray.
		for(int i = 0; i < len; i++){
			jsonObject = tempJsonArray.getJSONObject(i);
			ItemCalendarComander item = new ItemCalendarComander();
			if(jsonObject.has("staffId"))
				item.setStaffId((jsonObject.getString("staffId").equals("")) ? ""
						: jsonObject.getString("staffId"));

			if(jsonObject.has("fromDate"))
				item.setFromDate((jsonObject.getString("fromDate").equals("")) ? ""
						: jsonObject.getString("fromDate"));

			if(jsonObject.has("groupLevel"))
				item.setGroupLevel((jsonObject.getString("groupLevel")
						.equals("")) ? "" : jsonObject
						.getString("groupLevel"));

			if(jsonObject.has("mmMeetingComanderId"))
				item.setMeetingComanderId((jsonObject
						.getString("mmMeetingComanderId").equals("")) ? ""
						: jsonObject.getString("mmMeetingComanderId"));

			if(jsonObject.has("staffName"))
				item.setStaffName((jsonObject.getString("staffName")
						.equals("")) ? "" : jsonObject
						.getString("staffName"));

			if(jsonObject.has("toDate"))
				item.setToDate((jsonObject.getString("toDate")
						.equals("")) ? "" : jsonObject.getString("toDate"));

			if(jsonObject.has("groupComanderId"))
				item.setGroupComanderId((jsonObject.getString(
						"groupComanderId").equals("")) ? "" : jsonObject
						.getString("groupComanderId"));

			list.add(item);
		}

		return list;
	}

	public void setStaffId(String staffId){
		this.staffId = staffId;
	}

	public String getFromDate(){
		return fromDate;
	}

	public void setFromDate(String fromDate){
		this.fromDate = fromDate;
	}

	public String getGroupLevel(){
		return groupLevel;
	}

	public void setGroupLevel(String groupLevel){
		this.groupLevel = groupLevel;
	}

	public String getMeetingComanderId(){
		return meetingComanderId;
	}

	public void setMeetingComanderId(String meetingComanderId){
		this.meetingComanderId = meetingComanderId;
	}

	public String getStaffName(){
		return staffName;
	}

	public void setStaffName(String staffName){
		this.staffName = staffName;
	}

	public String getToDate(){
		return toDate;
	}

	public void setToDate(String toDate){
		this.toDate = toDate;
	}

	public String getGroupComanderId(){
		return groupComanderId;
	}

	public void setGroupComanderId(String groupComanderId){
		this.groupComanderId = groupComanderId;
	}

}
