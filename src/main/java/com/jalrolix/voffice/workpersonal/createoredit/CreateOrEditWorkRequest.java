/*
 * Builds the parameter maps for task service calls: paged unit and commander queries, adding,
 * updating and commanding tasks, and parent role lookups. Each public builder fills a new HashMap
 * with plain values. Nested lists become JSONArray values through private helpers that read
 * SourceObj, EmployeeObj or UnitObj elements. No state is kept between calls, so the builders can
 * run in any order. A JSONException inside a helper is printed, and the partly filled object is
 * still appended.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.work.UnitObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrEditWorkRequest extends RequestUtil {

	/**
	 * GET_TREE_ENFORCEMENT and GET_TREE_ENFORCEMENT_ALT hold the same method name, set together in
	 * the static block.
	 */
	public static final String
			GET_TREE_ENFORCEMENT_ALT, ADD_TASK, GET_TREE_ENFORCEMENT, GET_COMMANDER_LIST;

	static {
		GET_TREE_ENFORCEMENT = GET_TREE_ENFORCEMENT_ALT = "TaskService.getTreeEnforcement";
		ADD_TASK = "TaskService.addTask";
		GET_COMMANDER_LIST = "TaskService.getListCommander";
	}

	// Maps the local source kinds to the server's source types
	private JSONArray buildSourceArray(ArrayList sources) {
		// A null or empty source list gives null rather than an empty array. Mapping: type 2
		// becomes sourceType 3, 5 becomes 7, and 6 becomes 8, each with sourceId. Type 3 becomes 4
		// with sourceId and with isSend and confidential both 1. Type 4 becomes 5 with no
		// sourceId. Any other type gets neither field.
		JSONArray arrParam = null;
		if ((sources != null) && (sources.size() != 0)) {
			arrParam = new JSONArray();
			for (int i = 0; i < sources.size(); i++) {
				SourceObj sourceObj = (SourceObj) sources.get(i);
				JSONObject itemMaps = new JSONObject();
				try {
					if (sourceObj.getType() == 2) {
						itemMaps.put("sourceType", 3);
						itemMaps.put("sourceId", sourceObj.getId());
					} else if (sourceObj.getType() == 3) {
						itemMaps.put("sourceType", 4);
						itemMaps.put("isSend",1);
						itemMaps.put("confidential",1);
						itemMaps.put("sourceId", sourceObj.getId());
					} else if (sourceObj.getType() == 4) {
						itemMaps.put("sourceType", 5);
					} else if (sourceObj.getType() == 5) {
						itemMaps.put("sourceType", 7);
						itemMaps.put("sourceId", sourceObj.getId());
					} else if (sourceObj.getType() == 6) {
						itemMaps.put("sourceType", 8);
						itemMaps.put("sourceId", sourceObj.getId());
					}
					// objectType 1 and sourceName are added whichever branch ran, including for
					// unmatched types.
					itemMaps.put("objectType", 1);
					itemMaps.put("sourceName", sourceObj.getName());
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				// The append sits outside the try, so an object is added even if one of its puts
				// failed.
				arrParam.put(itemMaps);
			}
		}

		return arrParam;
	}

	/**
	 * Returns null for a null or empty list. enforcementId comes from code, isMajor from the name
	 * field, and orgId from phone. EmployeeAdapter stores a position number as text, such as "1",
	 * in that name field.
	 */
	private JSONArray buildEmployeeArray(List employees) {
		JSONArray arrParam = null;
		if ((employees != null) && (employees.size() != 0)) {
			arrParam = new JSONArray();
			for (int i = 0; i < employees.size(); i++) {
				EmployeeObj employeeObj = (EmployeeObj) employees.get(i);
				JSONObject itemMaps = new JSONObject();
				try {
					itemMaps.put("enforcementId", employeeObj.getCode());
					itemMaps.put("isMajor", employeeObj.getName());
					itemMaps.put("orgId", employeeObj.getPhone());
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				arrParam.put(itemMaps);
			}
		}
		return arrParam;
	}

	/**
	 * There is no null check here; both callers only pass a non-empty list. The result is never
	 * null.
	 */
	private JSONArray buildUnitArray(List units) {
		JSONArray paramArr = new JSONArray();
		for (int i = 0; i < units.size(); ++i) {
			UnitObj unit = (UnitObj) units.get(i);
			JSONObject paramObj = new JSONObject();
			try {
				paramObj.put("parentId", unit.getParentId());
				paramObj.put("orgLead", unit.getOrgLead());
				paramObj.put("isConfig", unit.getIsConfig());

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			paramArr.put(paramObj);
		}
		return paramArr;
	}

	/**
	 * Same element layout as buildEmployeeArray, with the given commandType added to every entry.
	 * It also returns null for a null or empty list.
	 */
	private JSONArray buildEmployeeArrayWithCommand(List employees,
	                                                int commandType) {
		JSONArray arrParam = null;
		if ((employees != null) && (employees.size() != 0)) {
			arrParam = new JSONArray();
			for (int i = 0; i < employees.size(); i++) {
				EmployeeObj empObj = (EmployeeObj) employees.get(i);
				JSONObject itemMaps = new JSONObject();
				try {
					itemMaps.put("enforcementId", empObj.getCode());
					itemMaps.put("isMajor", empObj.getName());
					itemMaps.put("orgId", empObj.getPhone());
					itemMaps.put("commandType", commandType);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				arrParam.put(itemMaps);
			}
		}

		return arrParam;
	}

	/**
	 * keyword is put even when searchKey is null. listParent is added only when at least one unit
	 * is given.
	 */
	public Map buildPagedQuery(int type, int start, int size, List units,
	                           String searchKey) {
		Map params = new HashMap();
		params.put("type", type);
		params.put("pageSize", size);
		params.put("startRecord", start);
		params.put("keyword", searchKey);
		if (units != null && units.size() > 0) {
			JSONArray unitArr = buildUnitArray(units);
			params.put("listParent", unitArr);
		}
		return params;
	}

	public Map buildCommanderQuery(int type,
	                               String commanderId,
	                               String isConfig,
	                               String orgLead,
	                               int start, int size,
	                               String orgParentId,
	                               List units,
	                               String searchKey) {
		// Optional string filters are added only when non-null. type, paging and keyword are
		// always present.
		Map params = new HashMap();
		params.put("type", type);
		if (commanderId != null) {
			params.put("commanderId", commanderId);
		}
		if (isConfig != null) {
			params.put("isConfig", isConfig);
		}
		if (orgLead != null) {
			params.put("orgLead", orgLead);
		}
		params.put("pageSize", size);
		params.put("startRecord", start);
		params.put("keyword", searchKey);
		if (orgParentId != null) {
			params.put("orgParentId", orgParentId);
		}
		if (units != null && units.size() > 0) {
			JSONArray unitArr = buildUnitArray(units);
			params.put("listParent", unitArr);
		}
		return params;
	}

	public Map buildAddTaskParams(String taskName,
	                              String content,
	                              String startTime,
	                              String endTime,
	                              String taskType,
	                              String commanderId,
	                              String updateFrequency,
	                              String fieldId,
	                              String commandType,
	                              String taskResult,
	                              String ratingPoint,
	                              String taskType2,
	                              String status,
	                              String sourceId,
	                              String sourceName,
	                              String sourceType,
	                              String objectType,
	                              List enforcementList,
	                              String completedPercent) {
		// actionLog, processType, taskId and parentId are fixed to empty strings here, while
		// update takes the last three from the caller.
		Map params = new HashMap();
		params.put("taskName", taskName);
		params.put("startTime", startTime);
		params.put("content", content);
		params.put("endTime", endTime);
		params.put("taskType", taskType);
		params.put("commanderId", commanderId);
		params.put("updateFrequency", updateFrequency);
		params.put("fieldId", fieldId);
		params.put("commandType", commandType);
		params.put("taskResult", taskResult);

		params.put("ratingPoint", ratingPoint);
		params.put("taskType2", taskType2);
		params.put("status", status);
		params.put("actionLog", "");
		params.put("processType", "");
		params.put("sourceId", sourceId);
		params.put("sourceName", sourceName);
		params.put("sourceType", sourceType);
		params.put("objectType", objectType);
		params.put("taskId", "");
		params.put("parentId", "");
		params.put("completedPercent", completedPercent);

		// A null or empty enforcementList leaves a null value under listEnforcement.
		JSONArray commanderArr = buildEmployeeArray(enforcementList);
		params.put("listEnforcement", commanderArr);

		return params;
	}

	public Map buildUpdateTaskParams(String taskName,
	                                 String content,
	                                 String startTime,
	                                 String endTime,
	                                 String taskType,
	                                 String commanderId,
	                                 String updateFrequency,
	                                 String fieldId,
	                                 String commandType,
	                                 String taskResult,
	                                 String ratingPoint,
	                                 String taskType2,
	                                 String status,
	                                 String processType,
	                                 List commandList,
	                                 String taskId,
	                                 String parentId,
	                                 String completePercent) {
		// Unlike add, this builder carries no sourceId, sourceName, sourceType, objectType or
		// actionLog keys. processType, taskId and parentId come from the arguments.
		Map params = new HashMap();
		params.put("taskName", taskName);
		params.put("startTime", startTime);
		params.put("content", content);
		params.put("endTime", endTime);
		params.put("taskType", taskType);
		params.put("commanderId", commanderId);
		params.put("updateFrequency", updateFrequency);
		params.put("fieldId", fieldId);
		params.put("commandType", commandType);
		params.put("taskResult", taskResult);

		params.put("ratingPoint", ratingPoint);
		params.put("taskType2", taskType2);
		params.put("status", status);
		params.put("processType", processType);
		params.put("taskId", taskId);
		params.put("parentId", parentId);
		params.put("completedPercent", completePercent);

		JSONArray commanderArr = buildEmployeeArray(commandList);
		params.put("listEnforcement", commanderArr);

		return params;
	}

	public Map buildCommandTaskParams(String taskName,
	                                  String content,
	                                  String startTime,
	                                  String endTime,
	                                  String taskType,
	                                  String commanderId,
	                                  String updateFrequency,
	                                  String fieldId,
	                                  String ratingPoint,
	                                  String taskType2,
	                                  String status,
	                                  List commandList,
	                                  String completePercent,
	                                  ArrayList treeList,
	                                  int commandType) {
		// commandType arrives as an int and is stored both at the top level and in each
		// enforcement entry. actionLog 1, processType 0 and isWeb 1 are fixed.
		Map params = new HashMap();
		params.put("taskName", taskName);
		params.put("startTime", startTime);
		params.put("content", content);
		params.put("endTime", endTime);
		params.put("taskType", taskType);
		params.put("commanderId", commanderId);
		params.put("updateFrequency", updateFrequency);
		params.put("fieldId", fieldId);
		params.put("commandType", commandType);
		params.put("taskType2", taskType2);
		params.put("ratingPoint", ratingPoint);
		params.put("status", status);
		params.put("actionLog", 1);
		params.put("completedPercent", completePercent);
		params.put("processType", 0);
		params.put("isWeb", 1);

		JSONArray commanderArr = buildEmployeeArrayWithCommand(commandList, commandType);
		params.put("listEnforcement", commanderArr);

		// treeList must hold SourceObj elements. An empty or null list gives a null listSourceMap.
		JSONArray treeArr = buildSourceArray(treeList);
		params.put("listSourceMap", treeArr);

		return params;
	}

	/**
	 * Each unit contributes its parentId and roleId. The try wraps the whole loop, so an exception
	 * stops it before listParent is put, but type is still added after the catch.
	 */
	public Map buildParentRoleParams(List orgList, int type) {
		Map params = new HashMap();
		JSONArray orgArr = new JSONArray();
		try {
			if (orgList != null && orgList.size() > 0) {
				for (int i = 0; i < orgList.size(); i++) {
					UnitObj o = (UnitObj) (orgList.get(i));
					JSONObject orgObj = new JSONObject();
					orgObj.put("parentId", o.getParentId());
					orgObj.put("roleId", o.getRoleId());
					orgArr.put(orgObj);
				}
			}
			if (orgArr.length() > 0) {
				params.put("listParent", orgArr);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		params.put("type", type);
		return params;
	}
}
