/*
 * Names the Intent extras, type codes and server action strings for task detail calls, and builds
 * the parameter maps sent with those actions. Each builder returns a new HashMap whose values are
 * strings, so a caller can add keys without affecting other calls. Which action a map goes with is
 * decided by the caller.
 */
package com.jalrolix.voffice.workpersonal.detail;

import com.jalrolix.voffice.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class DetailPersionTaskRequest extends RequestUtil {

	public static final String EXTRA_ITEM_TASK = "ITEM_TASK";
	public static final String EXTRA_ITEM_RATE = "ITEM_RATE";

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;

	public static final String EXTRA_FROM = "KEY_FROM";
	public static final String EXTRA_TASK_ID = "KEY_TASK_ID";
	public static final String EXTRA_TYPE_BUNDLE = "TYPE_BUNDLE";

	public static final String ACTION_GET_TASK_DETAIL = "taskAction.getTaskDetail";
	public static final String ACTION_GET_UPDATE_TASK_HISTORY = "taskAction.getUpdateTaskHistory";
	public static final String ACTION_GET_FILE_ATTACHMENT_TASK = "taskAction.getFileAttachmentTask";
	public static final String ACTION_GET_REQUEST_LIST = "taskAction.getRequestList";
	public static final String ACTION_GET_SOURCE_TASK = "taskAction.getSourceTask";
	public static final String ACTION_GET_TASK_RECEIVER_HISTORY = "taskAction.getTaskReceiverHistory";
	public static final String ACTION_DELETE_TASK = "taskAction.deleteTask";
	public static final String ACTION_CLOSE_TASK = "taskAction.closeTask";
	public static final String ACTION_UPDATE_TASK_PROCESS = "taskAction.updateTaskProcess";
	public static final String ACTION_APPROVE_OR_REJECT_TASK_PROCESS = "taskAction.approveOrRejectTaskProcess";
	public static final String ACTION_GET_LIST_RATIO_CONFIG = "taskAction.getListRatioConfig";
	public static final String ACTION_GET_LIST_RATIO_CONFIG_BY_ORG = "taskAction.getListRatioConfigByOrg";

	/**
	 * Holds taskId plus isSecurity fixed at "1". languageParams builds the same map with a
	 * language key added.
	 */
	public Map securityParams(String taskId) {
		Map params = new HashMap();
		params.put("taskId", taskId);
		params.put("isSecurity", "1");
		return params;
	}

	/**
	 * Approval sends isApprove "1" plus the four ObjApprovePersion fields under keys of the same
	 * names. obj must not be null, or a NullPointerException is thrown.
	 */
	public Map approveParams(String taskId, ObjApprovePersion obj) {
		Map params = new HashMap();
		params.put("taskId", taskId);
		params.put("isApprove", "1");
		params.put("completedStatus", obj.getCompletedStatus());
		params.put("ratingQuality", obj.getRatingQuality());
		params.put("ratingPoint", obj.getRatingPoint());
		params.put("taskResult", obj.getTaskResult());
		return params;
	}

	/**
	 * Copies the four ObjUpdatePro fields beside taskId. Any field that was never set goes as an
	 * empty string, its default.
	 */
	public Map updateProcessParams(String taskId, ObjUpdatePro obj) {
		Map params = new HashMap();
		params.put("taskId", taskId);
		params.put("status", obj.getStatus());
		params.put("taskResult", obj.getTaskResult());
		params.put("completedPercent", obj.getCompletedPercent());
		params.put("ratingPoint", obj.getRatingPoint());
		return params;
	}

	public Map languageParams(String taskId, String keyCode) {
		Map params = new HashMap();
		params.put("taskId", taskId);
		params.put("isSecurity", "1");
		params.put("language", keyCode);
		return params;
	}

	public Map taskIdParams(String taskId) {
		Map params = new HashMap();
		params.put("taskId", taskId);
		return params;
	}

	/**
	 * The rejecting counterpart of approveParams: it sends isApprove "0" and only a taskResult,
	 * with no rating or completion keys.
	 */
	public Map rejectParams(String taskId, String taskResult) {
		Map params = new HashMap();
		params.put("taskId", taskId);
		params.put("isApprove", "0");
		params.put("taskResult", taskResult);
		return params;
	}

	public Map orgParams(String orgId) {
		Map params = new HashMap();
		params.put("orgId", orgId);
		return params;
	}

	/**
	 * The referenced task's id is put under the key taskId, so the map has the same shape as the
	 * one taskIdParams builds.
	 */
	public Map taskRefParams(String taskRefId) {
		Map params = new HashMap();
		params.put("taskId", taskRefId);
		return params;
	}
}
