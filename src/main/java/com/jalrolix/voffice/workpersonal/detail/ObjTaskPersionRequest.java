/*
 * Models one request attached to a personal task and fills itself from a server JSON object.
 * parseJson copies each present key into the matching field. It also turns the numeric sourceType
 * and status codes into localized names through the stored Context, and rebuilds requestProcesses
 * from lstRequestProcess as ObjRequestProcessRequest entries. AdapterRequestTask then reads the
 * title, status name and dates to render a row. The Context must be set before parseJson whenever
 * the JSON carries sourceType or status.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.Context;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjTaskPersionRequest {
	private String requestId = "";
	private String sourceType = "";
	private String sourceTypeName = "";
	private String title = "";
	private String content = "";
	private String expiredDate = "";
	private String requestLevel = "";
	private String recipientId = "";
	private String recipientName = "";
	private String createdDate = "";
	private String createdBy = "";
	private String createdName = "";
	private String solution = "";
	private String status = "";
	private String statusName = "";
	private String rootUserId = "";
	private String rootUserName = "";
	/**
	 * Used only to look up the string resources for sourceTypeName and statusName, and passed on
	 * to each ObjRequestProcessRequest.
	 */
	private Context context;

	/**
	 * Package-private and handed out by reference through getRequestProcesses, so callers and
	 * parseJson work on the same list.
	 */
	ArrayList requestProcesses = new ArrayList();

	public ObjTaskPersionRequest(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * Replaces the list reference. A later parseJson that finds lstRequestProcess clears and
	 * refills the list passed in here.
	 */
	public void setRequestProcesses(ArrayList requestProcesses) {
		this.requestProcesses = requestProcesses;
	}

	/**
	 * All reads share one try block. Any exception, such as a null context when sourceType or
	 * status is present, is printed and skips every key after it, while fields already set keep
	 * their new values. Missing keys leave fields unchanged, so parsing into a reused object keeps
	 * values from the earlier parse.
	 */
	public void parseJson(JSONObject jsonObject) {
		try {
			if (jsonObject.has("requestId")) {
				setRequestId(jsonObject.getString("requestId"));
			}
			if (jsonObject.has("sourceType")) {
				setSourceType(jsonObject.getString("sourceType"));
				// Only codes "1" and "2" have names. Any other code leaves sourceTypeName as it
				// was, which is empty on a new object.
				if (jsonObject.getString("sourceType").equals("1")) {

					setSourceTypeName(context.getResources().getString(R.string.task_persion_request_sourcetype1));
				} else if (jsonObject.getString("sourceType").equals("2")) {
					setSourceTypeName(context.getResources().getString(R.string.task_persion_request_sourcetype2));
				}
			}
			if (jsonObject.has("title")) {
				setTitle(jsonObject.getString("title"));
			}
			if (jsonObject.has("content")) {
				setContent(jsonObject.getString("content"));
			}
			if (jsonObject.has("expiredDate")) {
				setExpiredDate(jsonObject.getString("expiredDate"));
			}
			if (jsonObject.has("requestLevel")) {
				setRequestLevel(jsonObject.getString("requestLevel"));
			}
			if (jsonObject.has("recipientId")) {
				setRecipientId(jsonObject.getString("recipientId"));
			}
			if (jsonObject.has("recipientName")) {
				setRecipientName(jsonObject.getString("recipientName"));
			}
			if (jsonObject.has("createdDate")) {
				setCreatedDate(jsonObject.getString("createdDate"));
			}
			if (jsonObject.has("createdBy")) {
				setCreatedBy(jsonObject.getString("createdBy"));
			}
			if (jsonObject.has("createdName")) {
				setCreatedName(jsonObject.getString("createdName"));
			}
			if (jsonObject.has("solution")) {
				setSolution(jsonObject.getString("solution"));
			}
			if (jsonObject.has("status")) {
				setStatus(jsonObject.getString("status"));
				// Codes "1" to "3" map to localized status names. For example, "4" sets status to
				// "4" but leaves statusName unchanged, so the adapter shows the previous or empty
				// name.
				if (jsonObject.getString("status").equals("1")) {
					setStatusName(context.getResources().getString(R.string.task_persion_request_status1));
				} else if (jsonObject.getString("status").equals("2")) {
					setStatusName(context.getResources().getString(R.string.task_persion_request_status2));
				} else if (jsonObject.getString("status").equals("3")) {
					setStatusName(context.getResources().getString(R.string.task_persion_request_status3));
				}
			}
			if (jsonObject.has("rootUserId")) {
				setRootUserId(jsonObject.getString("rootUserId"));
			}
			if (jsonObject.has("rootUserName")) {
				setRootUserName(jsonObject.getString("rootUserName"));
			}
			if (jsonObject.has("lstRequestProcess")) {
				// Clearing first makes the list mirror the JSON array instead of adding to earlier
				// entries. An empty array leaves the list empty.
				requestProcesses.clear();

				JSONArray jsonHistoryArray = jsonObject.getJSONArray("lstRequestProcess");

				for (int i = 0; i < jsonHistoryArray.length(); i++) {
					// Each element must be a JSON object. A non-object element throws, ending the
					// loop with only the earlier entries added.
					JSONObject jsObject = jsonHistoryArray.getJSONObject(i);
					ObjRequestProcessRequest obj = new ObjRequestProcessRequest(getContext());
					obj.parseJson(jsObject);
					requestProcesses.add(obj);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getStatusName() {
		return statusName;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSolution() {
		return solution;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getStatus() {
		return status;
	}

	public void setSourceTypeName(String sourceTypeName) {
		this.sourceTypeName = sourceTypeName;
	}

	public String getSourceTypeName() {
		return sourceTypeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setRequestLevel(String requestLevel) {
		this.requestLevel = requestLevel;
	}

	public String getRequestLevel() {
		return requestLevel;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedName(String createdName) {
		this.createdName = createdName;
	}

	public String getCreatedName() {
		return createdName;
	}

	public void setRootUserId(String rootUserId) {
		this.rootUserId = rootUserId;
	}

	public String getRootUserId() {
		return rootUserId;
	}

	public void setRootUserName(String rootUserName) {
		this.rootUserName = rootUserName;
	}

	public String getRootUserName() {
		return rootUserName;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes are seen by this object.
	 */
	public ArrayList getRequestProcesses() {
		return requestProcesses;
	}

}
