/*
 * Collects the string keys, server action names and numeric limits used by the task screens. Two
 * kinds of member sit side by side. Public static final constants are inlined by the compiler into
 * the code that reads them. Public static fields without final can be reassigned by any code at
 * runtime and are read fresh on each use. Several keys share the same text, so each such pair
 * addresses one value under two names.
 */
package com.jalrolix.keys;

public class TaskParams {

	/**
	 * Reassignable like every non-final key here; a change made at runtime is seen by all later
	 * readers in the process.
	 */
	public static String stateLayoutKey = "stateLayOut";

	/**
	 * These four map keys share the LL_ prefix and are final, so their text is fixed at compile
	 * time in every user.
	 */
	public static final String listUserAssignKey = "LL_LISTUSERASSIGN";// Key value hasmap
	public static final String listReceivedKey = "LL_LISTRECEIVED";		// Key value hasmap
	public static final String listLeaderCodeKey = "LL_LISTLEADER";		// Key value hasmap
	public static final String listDepartKey = "LL_LISTDEPART";			// Key value hasmap

	/**
	 * Action values are a prefix such as task or taskPointHandler, a dot, and an operation name;
	 * the text must match exactly, including case.
	 */
	public static final String getTaskPointSummaryAction = "taskPointHandler.getTaskPointSummary";
	public static final String deleteTaskAction = "task.deleteTask";
	public static final String searchTaskByLeaderAction = "task.searchTaskByLeader"; // lấy dữ liệu nhiệm vụ đã giao
	public static final String searchTaskByGroupAction = "task.searchTaskByGroup";	// lấy dữ liệu nhiệm vụ đã nhận
	public static final String countTaskGivenByLeaderAction = "task.getTaskGiveByLeaderCount"; // đếm số nv đã giao count
	public static final String countTaskGivenByMeAction = "task.getTaskGiveByMeCount";			// đếm số nv bản thân giao
	/**
	 * The value spells 'Taks', so any lookup by literal must use that spelling.
	 */
	public static final String countTaskGroupByDeptAction = "task.getTaksGroupByDeptCount";		// đếm số nv của nhóm đã nhận
	public static final String countMyTaskAction = "task.getMyTaskCount";						// đếm số nv bản thân nhận
	/**
	 * Function keys use the FN_ prefix and are final, unlike the parameter keys below.
	 */
	public static final String getCountSelectedFunction = "FN_GETCOUNTSELECTED";
	public static final String userSelectFunction = "FN_USERSELECT";

	public static String statusIdKey = "statusId";// cột hiển thi trạng thái nhiệm vụ
	public static String isGetTaskCurrentDateKey = "isGetTaskCurrentDate";//sắp tới hạn

	public static String approveStatusKey = "approveStatus";
	public static String userIdKey = "userId";
	public static String taskNameKey = "taskName";// tên nhiệm vụ
	public static String isMainKey= "isMain";
	/**
	 * pageSizeKey and startRecordKey carry the same text as the matching keys in TextParams, so
	 * both classes address the same request fields.
	 */
	public static String pageSizeKey = "pageSize";// kích thước trương phân trang 
	public static String startRecordKey = "startRecord";//bắt đầu trương phân trang
	public static String monthKey ="month";// tháng
	public static String yearKey = "year"; //năm
	public static String isNotExpiredKey = "isNotExprired";
	/**
	 * Key text is case-sensitive: this one starts with a capital F while toDateKey is all lower
	 * case, and both must be sent as written.
	 */
	public static String fromDateKey = "FromDate";			// From Date
	public static String toDateKey = "toDate";				// To date
	public static String recvGroupIdKey = "recvGroupId";
	public static String progressKey = "progress";			// tiến độ	
	public static String startDateKey = "startDate";		// ngày bắt đầu
	public static String parentWorkIdKey = "parentWorkId";
	public static String groupNameKey = "groupName";
	public static String statusKey = "status";				// trạng thái
	/**
	 * A compile-time int constant, so callers hold a copy of 45; changing it needs those callers
	 * rebuilt.
	 */
	public static final int maxRowLimit = 45;
	public static String dateCompleteKey = "dateComplete";
	public static String fieldIdKey = "fieldId";
	public static String fieldNameKey = "fieldName";
	public static String statusNameKey = "statusName";
	public static String frequenceUpdateNameKey = "frequenceUpdateName";
	
	public static String orgTypeKey = "orgType";
	public static String sourceMapIdKey = "sourceMapId";
	public static String sourceTypeKey = "sourceType";
	public static String sourceNameKey = "sourceName";
	public static String sourceIdKey = "sourceId";
	public static String orientationItemKey = "orientationItem";
	public static String orientationIdKey = "orientationId";	
	/**
	 * Holds the same text as orientationIdKey, so both names read and write the one orientationId
	 * field.
	 */
	public static String orientationRefKey = "orientationId";
	public static String empIdKey = "empId";
	public static String orientationDateKey = "orientationDate";
	public static String orientationTypeKey = "orientationType";
	public static String createdDateKey = "createdDate";
	public static String orgNameKey = "orgName";
	public static String displayNameKey = "displayName";
	public static String fileAttachmentKey = "fileAttachment";
	public static String meetingItemKey = "meetingItem";
	public static String meetingMinutesIdKey = "meetingMinutesId";
	public static String titleKey = "title";
	public static String codeKey = "code";
	public static String conclusionIdKey = "conclusionId";
	public static String conclusionNameKey = "conclusionName";
	public static String creatorIdKey = "creatorId";
	public static String isDeptWorkKey = "isDeptWork"; 
	public static String mainGroupNameKey = "mainGroupName";
	/**
	 * The value ends in upper-case ID, unlike the other id keys here.
	 */
	public static String taskIdKey = "taskID";
	public static String recvStaffIdKey = "recvStaffId";
	public static String parentGroupIdKey = "parentGroupId";
	public static String parentGroupNameKey = "parentGroupName";
	public static String creatorNameKey = "creatorName";
	
	/**
	 * The stored text is 'endtDate'; requests and parsing that use this constant follow that exact
	 * spelling.
	 */
	public static String endDateKey = "endtDate";
	public static String mainRecvGroupIdKey = "mainRecvGroupId";
	public static String recvStaffNameKey = "recvStaffName";
	public static String leaderListKey = "listLeader";
	/**
	 * Lower-case 'fullname' differs from the 'fullName' key in LoginParams; JSON keys are
	 * case-sensitive, so the two are not interchangeable.
	 */
	public static String fullNameKey = "fullname";
	public static String missionIdKey = "missionId";
	
	public static String missionNameKey = "missionName";
	public static String orgPerformIdKey = "orgPerformId";
	public static String frequenceUpdateKey = "frequenceUpdate";
	
	public static String sourceListKey = "listSource";
	public static String dateStartKey = "dateStart";
	public static String orgAssignNameKey = "orgAssignName";
	public static String contentKey = "content";
	public static String orgPerformNameKey = "orgPerformName";
	public static String orgAssignIdKey = "orgAssignId";
	public static String assignNameKey = "assignName";
	public static String targetKey = "target";
	public static String assignIdKey = "assignId";
	
	/**
	 * A final int like maxRowLimit and fetchLimit, inlined at every use.
	 */
	public static final int batchLimit = 40;
	
	public static String difficultKey="difficult";
	/**
	 * Same text as createdDateKey, and difficultLevelKey below matches difficultKey, so each pair
	 * names one field.
	 */
	public static String createdDateTimeKey="createdDate";// ngày tạo nhiệm vụ
	public static String difficultLevelKey="difficult";
	
	public static String proposeKey="propose";// bien chua y kien
	
	public static String orgCombinationIdKey = "orgCombinationId";
	public static String orgCombinationNameKey = "orgCombinationName";
	
	public static String missionResultKey="missionResult";
	/**
	 * Permission keys are listed under three group keys: permissionOfAssignOrg,
	 * permissionOfPerformOrg and permissionOfCombinationOrg.
	 */
	public static String permissionOfAssignOrgKey="permissionOfAssignOrg";
	public static String createdPermissionKey ="created";
	public static String deliverPermissionKey ="deliver";
	public static String guidePermissionKey ="guide";
	public static String editPermissionKey ="edit";
	public static String deletePermissionKey ="delete";
	public static String transferPermissionKey ="transfer";
	public static String permissionOfPerformOrgKey="permissionOfPerformOrg";
	public static String rejectPermissionKey ="reject";
	public static String approvePermissionKey ="approve";
	public static String updatePermissionKey ="update";
	/**
	 * createPermissionKey is 'create' while createdPermissionKey is 'created'; they are distinct
	 * keys.
	 */
	public static String createPermissionKey ="create";
	public static String permissionOfCombinationOrgKey ="permissionOfCombinationOrg";
	
	public static String conclusionEmployeeCodeKey ="conclusionEmployeeCode";
	public static String conclusionEmailKey  ="conclusionEmail";
	public static String orgConclusionNameKey  ="orgConclusionName";
	public static String orgConclusionPathNameKey  ="orgConclusionPathName";
	public static String orgConclusionIdKey ="orgConclusionId";
	public static String conclusionDateKey ="conclusionDate";
	public static String typeOfRecordIdKey="typeOfRecordId";
	public static String createdNameKey="createdName";
	public static String delFlagKey="delFlag";
	public static String orgConclusionCodeKey="orgConclusionCode";
	
	public static String sourceItemKey="sourceItem";
	public static String objectIdKey="objectId";
	public static String objectTypeKey="objectType";
	public static String fileAttachmentIdKey="fileAttachmentId";
	public static String fileNameKey="fileName";
	public static String filePathKey="filePath";
	public static String fileSizeKey="fileSize";
	public static String actionKey ="action";
	public static String createdByKey ="createdBy";
	public static String createdByNameKey ="createdByName";
	/**
	 * The perform-org and assign-org status, status name and comment keys form parallel triples
	 * that differ only in the OrgPerform or OrgAssign suffix.
	 */
	public static String statusApprovedOrgPerformKey="statusApprovedOrgPerform";
	public static String statusApprovedOrgPerformNameKey="statusApprovedOrgPerformName";
	public static String commentOrgPerformKey="commentOrgPerform";
	
	
	public static String statusApprovedOrgAssignKey="statusApprovedOrgAssign";
	public static String statusApprovedOrgAssignNameKey="statusApprovedOrgAssignName";
	public static String commentOrgAssignKey="commentOrgAssign";

	/***************** OTHER CONST VALUE
	 * ***************************************************/
	public static final int fetchLimit = 50;
	/**
	 * Status codes are Strings, so compare them with equals rather than as numbers.
	 */
	public static final String activeStatusCode = "0";
	public static final String statusCodeTwo = "2";
	
	
	/**
	 * Upper-case and final, unlike the camel-case field keys above; the value spells 'MISSON'.
	 */
	public static final String missionIdTaskKey = "MISSONIDTASK";
	public static final String bundleTaskItemKey = "BUNDLE_DATA_ITEM_TASK";	
	
	// task point handle

	public static final String createOrUpdateAssignTaskAction = "taskPointHandler.createOrUpdateAssignTask";
	public static final String searchTaskProposalAction = "taskPointHandler.searchTaskProposal";
	public static final String searchAssignTaskAction = "taskPointHandler.searchAssignTask";
	public static final String searchPointAssignTaskAction = "taskPointHandler.searchPointAssignTask";
	public static final String searchPointTaskFromLeaderAction = "taskPointHandler.searchPointTaskFromLeader";
	
	public static final String sendProposalAssignTaskAction = "taskPointHandler.sendProposalAssignTask";
	/**
	 * Same text as searchTaskProposalAction, so both names send the one server action.
	 */
	public static final String searchTaskProposalListAction = "taskPointHandler.searchTaskProposal";
	public static final String getListStaffTaskPointAction="taskPointHandler.getListStaffTaskPoint";
	public static final String getAllTaskMarkAction="taskPointHandler.getAllTaskMark";
	public static final String pointSelfAssignTaskAction = "taskPointHandler.pointSelfAssignTask";
	public static final String pointDirectorAssignTaskAction = "taskPointHandler.pointDirectorAssignTask";
	
}
