/*
 * Builds the parameter maps that go with named server calls for meeting minutes, missions, task
 * assignment and assessment, employee ratings, file download and document signing. Each builder
 * creates a new HashMap, fills it with flat keys, and nests lists as org.json JSONArray values,
 * except buildSignaturesParams, which stores its array as a string. The caller pairs a map with
 * one of the method-name constants and hands both to the request layer; requestFileSize does this
 * itself through ServerRequest. The builders share no state and can be called in any order, while
 * the two static listener fields are shared by the whole process.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;

import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.documentsign.SignMultiObj;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignFileInPDFViewListener;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.CardAssignWorkObj;
import com.jalrolix.voffice.workpersonal.EmployeePersonalObject;
import com.jalrolix.voffice.workpersonal.PerformTaskObj;
import com.jalrolix.voffice.workpersonal.RatingObj;
import com.jalrolix.voffice.workpersonal.SignFileObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits from RequestUtil. None of the shown builders call anything from it. All instance
 * methods read only their arguments, plus GlobalInfo.pageSize in two search builders.
 */
public class WorkRequest extends RequestUtil {

    /**
     * Each value is sent as-is as a server method identifier, so changing its spelling or case
     * changes which server action is called.
     */
    public static final String getListMeetingMinutes = "Metting.getListMeetingMinutes";
    public static final String countListMeetingMinutes = "Meeting.countListMeetingMinutes";
    public static final String getMissionByMeetingId = "Metting.getMissionByMeetingId";
    public static final String deleteMission = "missionAction.deleteMission";
    public static final String approveOrRejectProcess = "missionAction.approveOrRejectProcess";
    public static final String updateOrgCombinationContent = "missionAction.updateContentOrResultOfCombinationOrg";
    public static final String forwardMission = "Meeting.forwardMission";
    public static final String getListTaskToAssign = "taskAction.getListTaskToAssign";
    public static final String getListRequestAdvance = "requestAction.getListRequestAdvance";
    public static final String getListEmployeeOfOrganization = "Org.getListEmployeeOfOrganization";
    public static final String exportListTaskFile = "taskAction.exportListTaskFile";
    public static final String downloadContentFile = "Files.DownloadContentFile";
    public static final String getListTaskToAssess = "taskAction.getListTaskToAssess";
    public static final String getTaskListToAssessByEmployee = "taskAction.GetTaskListToAssessByEmployee";
    public static final String getTaskListToAssignByEmployee = "taskAction.GetTaskListToAssignByEmployee";
    public static final String cancelSignedTaskFileByEmployee = "taskAction.CancelSignedTaskFileByEmployee";
    /**
     * Names of the signing actions. The single-file and the two multi-file soft-signing calls are
     * distinct endpoints, and buildSignSoftParams and buildSignaturesParams build the maps for
     * them.
     */
    public static final String signByCasim = "Sign.SignByCASIM";
    public static final String signSoft = "Sign.SignSoft";
    public static final String signSoftHashMultiFile = "Sign.SignSoftHashMutiFile";
    public static final String signSoftAttachMultiFile = "Sign.SignSoftAttachMutiFile";
    /**
     * Static, so one listener is held for every instance and screen. Whatever is assigned stays
     * reachable until the field is set back to null. Neither field is read or written by the code
     * here.
     */
    public static SignFileInPDFViewListener signFileListener;
    public static SignFileInPDFViewListener signFileListenerSecondary;
    /**
     * Method names for fetching the employees that can be assigned or assessed, paired with
     * buildTaskParams or buildTaskPagedParams.
     */
    public static final String getEmployeeListToAssign = "taskAction.GetEmployeeListToAssign";
    public static final String getEmployeeListToAssess = "taskAction.GetEmployeeListToAssess";

    /**
     * Null arguments are stored as null values, which HashMap allows, and type is boxed to
     * Integer.
     */
    public Map buildTaskParams(int type, String orgId, String empId, String period) {

        Map param = new HashMap();

        param.put(FieldDocumentSign.TYPE, type);
        param.put(FieldDocumentSign.ORG_ID, orgId);
        param.put(FieldDocumentSign.ID, empId);
        param.put(FieldDocumentSign.PERIOD, period);

        return param;
    }

    /**
     * The same four keys as buildTaskParams plus paging. Here start is the record offset and limit
     * the page size, passed through without checks.
     */
    public Map buildTaskPagedParams(int type, String orgId, String empId, String period, int start, int limit) {

        Map param = new HashMap();

        param.put(FieldDocumentSign.TYPE, type);
        param.put(FieldDocumentSign.ORG_ID, orgId);
        param.put(FieldDocumentSign.ID, empId);
        param.put(FieldDocumentSign.PERIOD, period);
        param.put(FieldDocumentSign.START_RECORD, start);
        param.put(FieldDocumentSign.PAGE_SIZE, limit);

        return param;

    }

    /**
     * Uses the literal key "missionId", which buildCombinationActionParams, buildPerformParams,
     * buildMissionApprovalParams and createApproveOrRejectParams also use.
     */
    public Map buildMissionIdParams(String missionId) {

        Map param = new HashMap();

        param.put("missionId", missionId);

        return param;

    }

    /**
     * Always asks for the first page. page is the page size and START_RECORD is fixed at 0, so
     * page=20 returns records 0 to 19.
     */
    public Map buildTaskSearchParams(String keyWord, int type, int status,
                                     String dateFrom, String dateTo, int page) {
        Map params = new HashMap();

        params.put(FieldDocumentSign.KEYWORD, keyWord);
        params.put(FieldDocumentSign.TYPE, type);
        // A status of 0 leaves out the STATUS key, so the search is not filtered by status. Any
        // other value, including negatives, is sent.
        if (status != 0) params.put(FieldDocumentSign.STATUS, status);
        params.put(FieldDocumentSign.DATE_FROM, dateFrom);
        params.put(FieldDocumentSign.DATE_TO, dateTo);
        params.put(FieldDocumentSign.PAGE_SIZE, page);
        params.put(FieldDocumentSign.START_RECORD, 0);
        return params;
    }

    /**
     * tao map param chu ky trên web voffice
     * @param sessionId
     * @param signatures
     * @return
     */
    public Map buildSignDocumentParams(String sessionId, int type, String signatures) {

        Map param = new HashMap();

        // An empty sessionId returns an empty map, and a null one throws NullPointerException from
        // length().
        if (sessionId.length() > 0) {

            param.put("documents", sessionId);
            // certificate and comment are always empty strings and scope is fixed at 2. The
            // signatures argument travels under the key "publicKey".
            param.put("certificate", "");
            param.put("comment", "");
            param.put("signType", type);
            param.put("scope", 2);
            param.put("publicKey", signatures);
        }
        return param;
    }

    /**
     * Paging differs from buildStatusTaskParams. Here the page size is fixed at 20 and page is the
     * record offset, so page=40 returns records 40 to 59.
     */
    public Map buildTaskStatusParams(String keyWord, int type, String taskType,
                                     String dateFrom, String dateTo, int page) {
        Map params = new HashMap();

        params.put(FieldDocumentSign.KEYWORD, keyWord);
        params.put(FieldDocumentSign.START_DATE, dateFrom);
        params.put(FieldDocumentSign.END_DATE, dateTo);
        params.put(FieldDocumentSign.TYPE, type);
        params.put(FieldDocumentSign.PAGE_SIZE, 20);
        params.put(FieldDocumentSign.START_RECORD, page);
        // A taskType matching "0" under Utils.equalsIgnoreCase2 sends no listStatus. Any other
        // value is wrapped as [{"status": taskType}], an array holding one object.
        if (!Utils.equalsIgnoreCase2(taskType, "0")) {
            JSONArray listStatus = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("status", taskType);
                listStatus.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSONArray object itself goes into the map. It is not converted to a string here.
            params.put("listStatus", listStatus);
        }
        return params;

    }

    /**
     * Merges perform tasks and ratings into one listTask array, with every perform task first and
     * then every rating. Each getter result has length() called on it, so a null field throws
     * NullPointerException, which the JSONException catch does not stop.
     */
    public Map buildSignFileParams(String userName, SignFileObj file) {

        Map param = new HashMap();

        param.put(FieldDocumentSign.FILE_DATA, file.getFilePath());
        param.put(FieldDocumentSign.TYPE, file.getType());
        param.put(FieldDocumentSign.ID, file.getId());
        param.put(FieldDocumentSign.USER_NAME, userName);

        // storage is sent only when it is non-null and non-empty, unlike buildDownloadParams,
        // which always sends it.
        if (file.getStorage() != null && file.getStorage().length() > 0) param.put("storage", file.getStorage());

        JSONArray listTask = new JSONArray();

        if (file.getPerformTasks() != null) {

            for (int i = 0; i < file.getPerformTasks().size(); i++) {
                JSONObject taskJson = new JSONObject();
                // Every element of getPerformTasks() must be a PerformTaskObj, or the cast throws
                // ClassCastException.
                PerformTaskObj task = (PerformTaskObj) file.getPerformTasks().get(i);
                try {
                    if (task.getTaskId().length() > 0) taskJson.put("taskId", task.getTaskId());
                    // approvalState is always present, as 1 for approved and 2 for anything else,
                    // even when every other field of the task is empty.
                    if (task.isApproved()) taskJson.put("approvalState", 1);
                    else taskJson.put("approvalState", 2);

                    if (task.getApprovalComment().length() > 0) taskJson.put("approvalComment", task.getApprovalComment());
                    if (task.getCommanderId().length() > 0) taskJson.put("commanderId", task.getCommanderId());
                    if (task.getEnforcementId().length() > 0) taskJson.put("enforcementId", task.getEnforcementId());
                    if (task.getEnforcementName().length() > 0) taskJson.put("enforcementName", task.getEnforcementName());
                    if (task.getTaskType().length() > 0) taskJson.put("taskType", task.getTaskType());
                    if (task.getPeriod().length() > 0) taskJson.put("period", task.getPeriod());
                    // If a put throws, the catch drops only this task's entry and the loop goes on
                    // to the next one.
                    listTask.put(taskJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Rating entries have no approvalState. Their comment is sent under "approvalComment", the
        // same key perform tasks use, so the server sees one list shape.
        if (file.getRatings() != null) {
            for (int i = 0; i < file.getRatings().size(); i++) {
                JSONObject ratingJson = new JSONObject();
                RatingObj rating = (RatingObj) file.getRatings().get(i);
                try {
                    if (rating.getTaskId().length() > 0) ratingJson.put("taskId", rating.getTaskId());
                    if (rating.getComment().length() > 0) ratingJson.put("approvalComment", rating.getComment());
                    if (rating.getCommanderId().length() > 0) ratingJson.put("commanderId", rating.getCommanderId());
                    if (rating.getEnforcementId().length() > 0) ratingJson.put("enforcementId", rating.getEnforcementId());
                    if (rating.getEnforcementName().length() > 0) ratingJson.put("enforcementName", rating.getEnforcementName());
                    if (rating.getRatingPoint().length() > 0) ratingJson.put("ratingPoint", rating.getRatingPoint());
                    if (rating.getRatingQuality().length() > 0) ratingJson.put("ratingQuality", rating.getRatingQuality());
                    if (rating.getCompletedStatus().length() > 0) ratingJson.put("completedStatus", rating.getCompletedStatus());
                    if (rating.getTaskType().length() > 0) ratingJson.put("taskType", rating.getTaskType());
                    listTask.put(ratingJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // fileName and period are added at the top level whether or not any tasks or ratings were
        // added. The array may be empty.
        param.put("listTask", listTask);
        param.put("fileName", file.getFileName());
        param.put("period", file.getPeriod());

        return param;
    }

    /**
     * Builds one step of a two-step signing exchange. Step 1 carries the public key, and every
     * other step carries the signature with fileName and period. For example, step=1 with
     * publicKey "K" sends step 1 and publicKey "K" with no signature key, while step=2 sends the
     * signature, fileName and period and leaves out publicKey.
     */
    public Map buildSignFileStepParams(String userName, SignFileObj file, int step, String publicKey, String signature) {

        Map param = new HashMap();

        param.put(FieldDocumentSign.FILE_DATA, file.getFilePath());
        param.put(FieldDocumentSign.TYPE, file.getType());
        param.put(FieldDocumentSign.ID, file.getId());

        // userName is left out when it matches "" under Utils.equalsIgnoreCase2, so later steps
        // can be sent without a user.
        if (!Utils.equalsIgnoreCase2(userName, "")) {
            param.put(FieldDocumentSign.USER_NAME, userName);
        }

        param.put("step", step);

        // Only step == 1 takes the public-key branch. Every other value, including 0 and 3, is
        // handled as a signature step.
        if (step == 1) {
            if (!Utils.equalsIgnoreCase2(publicKey, "")) {
                param.put("publicKey", publicKey);
            }
        } else {
            // signature is put even when null or empty. Only publicKey is guarded.
            param.put("signature", signature);
            param.put("fileName", file.getFileName());
            param.put("period", file.getPeriod());
        }

        // listTask is built exactly as in buildSignFileParams, so a change to one loop must be
        // mirrored in the other to keep both requests in the same shape.
        JSONArray listTask = new JSONArray();

        if (file.getPerformTasks() != null) {

            for (int i = 0; i < file.getPerformTasks().size(); i++) {
                JSONObject taskJson = new JSONObject();
                PerformTaskObj task = (PerformTaskObj) file.getPerformTasks().get(i);
                try {
                    if (task.getTaskId().length() > 0) taskJson.put("taskId", task.getTaskId());
                    if (task.isApproved()) taskJson.put("approvalState", 1);
                    else taskJson.put("approvalState", 2);

                    if (task.getApprovalComment().length() > 0) taskJson.put("approvalComment", task.getApprovalComment());
                    if (task.getCommanderId().length() > 0) taskJson.put("commanderId", task.getCommanderId());
                    if (task.getEnforcementId().length() > 0) taskJson.put("enforcementId", task.getEnforcementId());
                    if (task.getEnforcementName().length() > 0) taskJson.put("enforcementName", task.getEnforcementName());
                    if (task.getTaskType().length() > 0) taskJson.put("taskType", task.getTaskType());
                    if (task.getPeriod().length() > 0) taskJson.put("period", task.getPeriod());
                    listTask.put(taskJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (file.getRatings() != null) {
            for (int i = 0; i < file.getRatings().size(); i++) {
                JSONObject ratingJson = new JSONObject();
                RatingObj rating = (RatingObj) file.getRatings().get(i);
                try {
                    if (rating.getTaskId().length() > 0) ratingJson.put("taskId", rating.getTaskId());
                    if (rating.getComment().length() > 0) ratingJson.put("approvalComment", rating.getComment());
                    if (rating.getCommanderId().length() > 0) ratingJson.put("commanderId", rating.getCommanderId());
                    if (rating.getEnforcementId().length() > 0) ratingJson.put("enforcementId", rating.getEnforcementId());
                    if (rating.getEnforcementName().length() > 0) ratingJson.put("enforcementName", rating.getEnforcementName());
                    if (rating.getRatingPoint().length() > 0) ratingJson.put("ratingPoint", rating.getRatingPoint());
                    if (rating.getRatingQuality().length() > 0) ratingJson.put("ratingQuality", rating.getRatingQuality());
                    if (rating.getCompletedStatus().length() > 0) ratingJson.put("completedStatus", rating.getCompletedStatus());
                    if (rating.getTaskType().length() > 0) ratingJson.put("taskType", rating.getTaskType());
                    listTask.put(ratingJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        param.put("listTask", listTask);

        return param;
    }

    /**
     * The second id is sent under the PERIOD key, not under a type key.
     */
    public Map buildIdPairParams(String idE, String idType) {

        Map param = new HashMap();

        param.put(FieldDocumentSign.ID, idE);
        param.put(FieldDocumentSign.PERIOD, idType);

        return param;
    }

    /**
     * Callers pass the start record third and the page size fourth, so limit is sent as the start
     * record and start as the page size.
     */
    public Map buildParentPageParams(String parentId, String keyWord, int limit, int start) {
        Map param = new HashMap();

        param.put("parentId", parentId);
        param.put(FieldDocumentSign.KEYWORD, keyWord);
        param.put(FieldDocumentSign.START_RECORD, limit);
        param.put(FieldDocumentSign.PAGE_SIZE, start);
        return param;

    }

    /**
     * Uses GlobalInfo.pageSize for the page size, and page as the start record.
     */
    public Map buildTaskFilterParams(String keyWord, String orgId, int type, int status,
                                     String dateFrom, String dateTo, int page) {
        Map param = new HashMap();

        param.put(FieldDocumentSign.KEYWORD, keyWord);
        param.put(FieldDocumentSign.TYPE, type);
        if (status != 0) param.put(FieldDocumentSign.STATUS, status);
        param.put(FieldDocumentSign.DATE_FROM, dateFrom);
        param.put(FieldDocumentSign.DATE_TO, dateTo);
        param.put(FieldDocumentSign.PAGE_SIZE, GlobalInfo.pageSize);
        param.put(FieldDocumentSign.START_RECORD, page);
        // An orgId matching "0" sends an empty ID, meaning no organisation filter. Other values
        // are passed unchanged.
        if ((Utils.equalsIgnoreCase2(orgId, "0"))) param.put(FieldDocumentSign.ID, "");
        else param.put(FieldDocumentSign.ID, orgId);
        return param;
    }

    /**
     * type chooses the mission kind and the org key. Type 1 sends typeMission 2 and orgPerformId,
     * type 5 sends typeMission 8 and orgAssignId, and types 6 and 7 send orgPerformId without
     * typeMission. Any other type sends neither. An empId of "0" omits the org key. For example,
     * type=5 with empId "12" gives typeMission 8 and orgAssignId "12".
     */
    public Map buildTaskAdvancedSearchParams( String keyWord, String empId, int type, int status,
                                     String dateFrom, String dateTo, int page, String displayOrg) {
        Map param = new HashMap();

        param.put("displayOrg", displayOrg);
        param.put("dateStartFrom", dateFrom);
        param.put("dateStartTo", dateTo);

        param.put(FieldDocumentSign.KEYWORD, keyWord);
        param.put("type", type);

        if (type == 1) {
            param.put("typeMission", 2);
            if (!Utils.equalsIgnoreCase2(empId, "0")) param.put("orgPerformId", empId);
        } else if (type == 5) {
            param.put("typeMission", 8);
            if (!Utils.equalsIgnoreCase2(empId, "0")) param.put("orgAssignId", empId);
        } else if (type == 6 || type == 7) {
            if (!Utils.equalsIgnoreCase2(empId, "0")) param.put("orgPerformId", empId);
        }

        // 100 means no status filter
        if (status != 100) {
            // This listStatus holds the bare status number, [status], not the {"status": ...}
            // objects that buildTaskStatusParams sends.
            JSONArray listStatus = new JSONArray();
            listStatus.put(status);
            param.put("listStatus", listStatus);
        }

        // The page size comes from the shared GlobalInfo.pageSize and page is the record offset.
        // isSearchAdvanced is always 1.
        param.put(FieldDocumentSign.PAGE_SIZE, GlobalInfo.pageSize);
        param.put(FieldDocumentSign.START_RECORD, page);
        param.put("isSearchAdvanced", 1);
        return param;
    }

    /**
     * type is sent as the isApprove number. isOrgAssign stays a string, passed through unchanged.
     */
    public Map buildMissionApprovalParams(String missionId, String isOrgAssign, int type, String content) {

        Map param = new HashMap();

        param.put("missionId", missionId);
        param.put("isOrgAssign", isOrgAssign);
        param.put("isApprove", type);
        param.put("comment", content);

        return param;
    }

    /**
     * orgType is fixed at 4 for every combination action. The value of action is passed through
     * unchecked.
     */
    public Map buildCombinationActionParams(String missionId, String orgCombinationId, String action) {
        Map param = new HashMap();

        param.put("orgCombinationId", orgCombinationId);
        param.put("missionId", missionId);
        param.put("action", action);
        param.put("orgType", 4);
        return param;
    }

    /**
     * Wraps one employee card and its tasks into a listEmployee array of one entry. The string
     * fields are compared with equals(""), so a null getter result throws NullPointerException.
     * Empty task fields are left out, and approvalState is always sent as 1 or 2.
     */
    public Map buildAssignEmployeeParams(String type, String orgId, String orgName, CardAssignWorkObj card) {
        Map param = new HashMap();

        param.put("type", type);
        param.put("orgId", orgId);
        param.put("orgName", orgName);
        JSONArray listEmployee = new JSONArray();
        JSONObject object = new JSONObject();

        try {

            object.put("employeeId", card.getEmployeeId());
            object.put("employeeCode", card.getEmployeeCode());
            object.put("fullName", card.getFullName());
            object.put("email", card.getEmail());
            object.put("mobilePhone", card.getMobilePhone());
            // labourContractTypeId is sent only when it is non-empty. The other employee fields
            // are always put.
            if (!card.getLabourContractTypeId().equals("")) {
                object.put("labourContractTypeId", card.getLabourContractTypeId());
            }

            JSONArray listPerform = new JSONArray();

            // Every element of card.getTasks() must be a PerformTaskObj. The task order in
            // listPerformTask follows the list order.
            for (int i = 0; i < card.getTasks().size(); i++) {
                JSONObject perform = new JSONObject();
                PerformTaskObj performTask = (PerformTaskObj) card.getTasks().get(i);
                if (!performTask.getStartTime().equals("")) perform.put("startTime", performTask.getStartTime());
                if (!performTask.getTaskId().equals("")) perform.put("taskId", performTask.getTaskId());
                if (performTask.isApproved())
                    perform.put("approvalState", 1);
                else
                    perform.put("approvalState", 2);
                if (!performTask.getCommanderId().equals(""))
                    perform.put("commanderId", performTask.getCommanderId());
                if (!performTask.getCommanderName().equals(""))
                    perform.put("commanderName", performTask.getCommanderName());
                if (!performTask.getEndTime().equals(""))
                    perform.put("endTime", performTask.getEndTime());
                if (!performTask.getTaskName().equals(""))
                    perform.put("taskName", performTask.getTaskName());
                if (!performTask.getApprovalComment().equals(""))
                    perform.put("approvalComment", performTask.getApprovalComment());
                if (!performTask.getContent().equals(""))
                    perform.put("content", performTask.getContent());
                if (!performTask.getEnforcementId().equals(""))
                    perform.put("enforcementId", performTask.getEnforcementId());
                if (!performTask.getEnforcementName().equals(""))
                    perform.put("enforcementName", performTask.getEnforcementName());
                if (!performTask.getTaskType().equals(""))
                    perform.put("taskType", performTask.getTaskType());
                listPerform.put(perform);
            }


            object.put("listPerformTask", listPerform);

            // If any put in the try block throws, the employee is never added and the request goes
            // out with an empty listEmployee.
            listEmployee.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request period is taken from the first task only, so the card must hold at least one
        // task, or get(0) throws IndexOutOfBoundsException. Other tasks' periods are not sent at
        // the top level.
        param.put("period", ((PerformTaskObj) card.getTasks().get(0)).getPeriod());
        param.put("listEmployee", listEmployee);
        return param;
    }

    /**
     * tao map file
     *
     * @param type
     * @param name
     * @param sessionId
     * @param signatures
     * @return
     */
    public Map buildFileParams(String type, String name, String sessionId, String signatures) {

        Map param = new HashMap();

        param.put(FieldDocumentSign.TYPE, type);
        param.put(FieldDocumentSign.FILE_NAME, name);
        param.put(FieldDocumentSign.FILE_DATA, sessionId);
        // The signatures argument is sent as fileId, and only when it is non-null and non-empty.
        // sessionId is sent as FILE_DATA.
        if (signatures != null && signatures.length() > 0) {
            param.put("fileId", signatures);
        }
        return param;
    }

    /**
     * Builds the same payload as buildAssignEmployeeParams but takes the employee and task list
     * separately and the period from time. It also sends position, and an empty listTask is
     * allowed, giving an empty listPerformTask.
     */
    public Map buildEmployeeTaskParams(String type, String orgId, String orgName, String time,
                                       EmployeePersonalObject employee, List listTask) {
        Map param = new HashMap();

        param.put("type", type);
        param.put("orgId", orgId);
        param.put("orgName", orgName);

        JSONArray listEmployee = new JSONArray();
        JSONObject object = new JSONObject();

        try {

            object.put("employeeId", employee.getEmployeeId());
            object.put("position", employee.getPosition());
            object.put("employeeCode", employee.getEmployeeCode());
            object.put("fullName", employee.getFullName());
            object.put("email", employee.getEmail());
            object.put("mobilePhone", employee.getMobilePhone());
            // The other employee fields are put unconditionally, and only labourContractTypeId is
            // skipped when empty. buildEmployeeRatingParams makes the opposite choice.
            if (!employee.getLabourContractTypeId().equals("")) {
                object.put("labourContractTypeId", employee.getLabourContractTypeId());
            }

            JSONArray listPerform = new JSONArray();

            for (int i = 0; i < listTask.size(); i++) {
                JSONObject perform = new JSONObject();
                PerformTaskObj performTask = (PerformTaskObj) listTask.get(i);
                if (!performTask.getStartTime().equals("")) perform.put("startTime", performTask.getStartTime());
                if (!performTask.getTaskId().equals("")) perform.put("taskId", performTask.getTaskId());
                if (performTask.isApproved())
                    perform.put("approvalState", 1);
                else
                    perform.put("approvalState", 2);
                if (!performTask.getCommanderId().equals(""))
                    perform.put("commanderId", performTask.getCommanderId());
                if (!performTask.getCommanderName().equals(""))
                    perform.put("commanderName", performTask.getCommanderName());
                if (!performTask.getEndTime().equals(""))
                    perform.put("endTime", performTask.getEndTime());
                if (!performTask.getTaskName().equals(""))
                    perform.put("taskName", performTask.getTaskName());
                if (!performTask.getApprovalComment().equals(""))
                    perform.put("approvalComment", performTask.getApprovalComment());
                if (!performTask.getContent().equals(""))
                    perform.put("content", performTask.getContent());
                if (!performTask.getEnforcementId().equals(""))
                    perform.put("enforcementId", performTask.getEnforcementId());
                if (!performTask.getEnforcementName().equals(""))
                    perform.put("enforcementName", performTask.getEnforcementName());
                if (!performTask.getTaskType().equals(""))
                    perform.put("taskType", performTask.getTaskType());
                listPerform.put(perform);
            }


            object.put("listPerformTask", listPerform);

            // An exception inside the try leaves listEmployee empty, while type, orgId, orgName
            // and period are still sent.
            listEmployee.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        param.put("period", time);
        param.put("listEmployee", listEmployee);
        return param;
    }

    /**
     * Only ratings with isChecked() true are sent. Task ratings come before perform ratings in
     * one listPerformTask array, so the order of the two lists is kept. If nothing is selected, an
     * employee with an empty listPerformTask is still sent.
     */
    public Map buildEmployeeRatingParams(String type, String orgId, String orgName, String period,
                                       EmployeePersonalObject employee, List listTaskRating, List listPerformRating) {
        // period goes at the top level from the argument and is not read from the ratings.
        Map param = new HashMap();

        param.put("type", type);
        param.put("orgId", orgId);
        param.put("orgName", orgName);
        param.put("period", period);

        JSONArray listEmployee = new JSONArray();
        JSONObject object = new JSONObject();

        try {

            // Employee fields are sent only when non-empty, except position, which is always put.
            if (employee.getEmployeeId().length() > 0) object.put("employeeId", employee.getEmployeeId());
            if (employee.getEmployeeCode().length() > 0) object.put("employeeCode", employee.getEmployeeCode());
            if (employee.getFullName().length() > 0) object.put("fullName", employee.getFullName());
            if (employee.getEmail().length() > 0) object.put("email", employee.getEmail());
            if (employee.getMobilePhone().length() > 0) object.put("mobilePhone", employee.getMobilePhone());
            object.put("position", employee.getPosition());

            JSONArray listPerform = new JSONArray();

            for (int i = 0; i < listTaskRating.size(); i++) {

                RatingObj perform = (RatingObj) listTaskRating.get(i);
                // Ratings whose isChecked() is false are skipped entirely, with no placeholder, so
                // indices in listPerformTask do not match the source list.
                if (perform.isChecked()) {
                    JSONObject performTask = new JSONObject();
                    if (perform.getStartTime().length() > 0) performTask.put("startTime", perform.getStartTime());
                    if (perform.getTaskId().length() > 0) performTask.put("taskId", perform.getTaskId());
                    if (perform.getCommanderId().length() > 0) performTask.put("commanderId", perform.getCommanderId());
                    if (perform.getCommanderName().length() > 0) performTask.put("commanderName", perform.getCommanderName());
                    if (perform.getEndTime().length() > 0) performTask.put("endTime", perform.getEndTime());
                    if (perform.getTaskName().length() > 0) performTask.put("taskName", perform.getTaskName());
                    // comment and content are put even when empty, while the other rating fields
                    // are guarded by length(). No approvalState is sent for ratings.
                    performTask.put("comment", perform.getComment());
                    if (perform.getRatingPoint().length() > 0) performTask.put("ratingPoint", perform.getRatingPoint());
                    if (perform.getRatingQuality().length() > 0) performTask.put("ratingQuality", perform.getRatingQuality());
                    if (perform.getCompletedStatus().length() > 0) performTask.put("completedStatus", perform.getCompletedStatus());
                    performTask.put("content", perform.getContent());
                    if (perform.getEnforcementId().length() > 0) performTask.put("enforcementId", perform.getEnforcementId());
                    if (perform.getEnforcementName().length() > 0) performTask.put("enforcementName", perform.getEnforcementName());
                    if (perform.getTaskType().length() > 0) performTask.put("taskType", perform.getTaskType());
                    listPerform.put(performTask);
                }
            }

            // This loop repeats the loop above for the second list, appending after it, so the two
            // loops must stay identical in the keys they send.
            for (int i = 0; i < listPerformRating.size(); i++) {

                RatingObj perform = (RatingObj) listPerformRating.get(i);
                if (perform.isChecked()) {
                    JSONObject performTask = new JSONObject();
                    if (perform.getStartTime().length() > 0) performTask.put("startTime", perform.getStartTime());
                    if (perform.getTaskId().length() > 0) performTask.put("taskId", perform.getTaskId());
                    if (perform.getCommanderId().length() > 0) performTask.put("commanderId", perform.getCommanderId());
                    if (perform.getCommanderName().length() > 0) performTask.put("commanderName", perform.getCommanderName());
                    if (perform.getEndTime().length() > 0) performTask.put("endTime", perform.getEndTime());
                    if (perform.getTaskName().length() > 0) performTask.put("taskName", perform.getTaskName());
                    performTask.put("comment", perform.getComment());
                    if (perform.getRatingPoint().length() > 0) performTask.put("ratingPoint", perform.getRatingPoint());
                    if (perform.getRatingQuality().length() > 0) performTask.put("ratingQuality", perform.getRatingQuality());
                    if (perform.getCompletedStatus().length() > 0) performTask.put("completedStatus", perform.getCompletedStatus());
                    performTask.put("content", perform.getContent());
                    if (perform.getEnforcementId().length() > 0) performTask.put("enforcementId", perform.getEnforcementId());
                    if (perform.getEnforcementName().length() > 0) performTask.put("enforcementName", perform.getEnforcementName());
                    if (perform.getTaskType().length() > 0) performTask.put("taskType", perform.getTaskType());
                    listPerform.put(performTask);
                }
            }


            object.put("listPerformTask", listPerform);

            // If a put throws partway, no employee is added and listEmployee goes out empty.
            listEmployee.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        param.put("listEmployee", listEmployee);
        return param;
    }

    /**
     * tao map param chu ky trên web voffice
     *
     * @param sessionId
     * @param signatures
     * @return
     */
    public Map buildSignSoftParams(String sessionId, String content, String sendSMS, String type,
                                   String signatures) {

        Map param = new HashMap();

        // An empty sessionId gives an empty map, as in buildSignDocumentParams. A null sessionId,
        // type or sendSMS throws NullPointerException on these calls.
        if (sessionId.length() > 0) {

            param.put("documents", sessionId);
            param.put("certificate", "");

            param.put("comment", content);
            // Any type ending in "3" is sent as "1". For example, "3" becomes "1" and so does
            // "13", while "2" goes through unchanged.
            param.put("signType", type.endsWith("3") ? "1" : type);
            param.put("scope", 2);
            param.put("publicKey", signatures);
            // sendSMS is added only when non-empty, so the server sees the key missing rather than
            // empty.
            if (sendSMS.length() > 0) {
                param.put("sendSMS", sendSMS);
            }
        }
        return param;
    }

    /**
     * Collects only the unit ids, in list order. Every element of listUnit must be a UnitObj or
     * the cast throws ClassCastException.
     */
    public Map buildPerformParams(String missionId, ArrayList listUnit) {

        Map param = new HashMap();

        JSONArray listPerform = new JSONArray();

        for (int i = 0; i < listUnit.size(); i++) {
            UnitObj obj = (UnitObj) listUnit.get(i);
            listPerform.put(obj.getUnitId());
        }

        param.put("missionId", missionId);
        param.put("listPerform", listPerform);
        return param;
    }

    /**
     * Each entry is an object with "id" from getId() and "signature" from getSignType(). The catch
     * covers every Exception, including a ClassCastException on a bad element, so entries built
     * before a failure are still sent.
     */
    public Map buildSignaturesParams(List signList) {
        Map map = new HashMap();

        JSONArray signatures = new JSONArray();

        try {


            for (int i = 0; i < signList.size(); i++) {
                SignMultiObj signObj = (SignMultiObj) signList.get(i);
                JSONObject object = new JSONObject();
                object.put("id", signObj.getId());
                object.put("signature", signObj.getSignType());
                signatures.put(object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array is stored as its JSON string, not as a JSONArray object like the other
        // builders' lists.
        map.put("signatures", signatures.toString());
        return map;
    }

    /**
     * Sends a request itself instead of returning a map. It uses a new ServerRequest on each call
     * and sends the attachment id under "attachId". The requestId lets the listener tell this
     * response apart from others delivered to the same listener.
     */
    public void requestFileSize(Activity activity, String idAttack, int requestId, ConnectServiceListener connectServiceListener) {

        Map param = new HashMap();
        param.put("attachId", idAttack);

        ServerRequest request = new ServerRequest();
        request.setRequestId(requestId);

        // Uses the literal "Files.FileSize" method name, which has no constant in this class.
        request.executeParallel(activity, param, "Files.FileSize", connectServiceListener);

    }

    /**
     * The single argument is sent under the ID key, whatever its name suggests.
     */
    public Map buildIdParams(String keyWord) {

        Map param = new HashMap();

        param.put(FieldDocumentSign.ID, keyWord);

        return param;
    }

    /**
     * Paging differs from buildTaskStatusParams. Here page is the page size and START_RECORD is
     * fixed at 0, so page=20 always returns the first 20 records.
     */
    public Map buildStatusTaskParams(String keyWord, int type, String taskType,
                                     String dateFrom, String dateTo, int page) {
        Map params = new HashMap();

        params.put(FieldDocumentSign.KEYWORD, keyWord);
        params.put(FieldDocumentSign.START_DATE, dateFrom);
        params.put(FieldDocumentSign.END_DATE, dateTo);
        params.put(FieldDocumentSign.TYPE, type);
        params.put(FieldDocumentSign.PAGE_SIZE, page);
        params.put(FieldDocumentSign.START_RECORD, 0);
        if (!Utils.equalsIgnoreCase2(taskType, "0")) {
            JSONArray listStatus = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("status", taskType);
                listStatus.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("listStatus", listStatus);
        }
        return params;
    }

    /**
     * Works like buildTaskAdvancedSearchParams with three differences: workType picks the branch
     * and is sent as "type", and types 6 and 7 get no org key. type is the status, with 100
     * meaning no filter, and page is the page size with the start record fixed at 0.
     */
    public Map buildAssignSearchParams( String keyWord, String empId, int workType, int type,
                                     String dateFrom, String dateTo, int page, String displayOrg) {
        Map param = new HashMap();

        param.put("displayOrg", displayOrg);
        param.put("dateStartFrom", dateFrom);
        param.put("dateStartTo", dateTo);

        param.put(FieldDocumentSign.KEYWORD, keyWord);
        param.put("type", workType);

        if (workType == 1) {
            param.put("typeMission", 2);
            if (!Utils.equalsIgnoreCase2(empId, "0")) param.put("orgPerformId", empId);
        } else if (workType == 5) {
            param.put("typeMission", 8);
            if (!Utils.equalsIgnoreCase2(empId, "0")) param.put("orgAssignId", empId);
        }

        if (type != 100) {
            JSONArray listStatus = new JSONArray();
            listStatus.put(type);
            param.put("listStatus", listStatus);
        }

        param.put(FieldDocumentSign.PAGE_SIZE, page);
        param.put(FieldDocumentSign.START_RECORD, 0);
        param.put("isSearchAdvanced", 1);
        return param;
    }

    /**
     * tao map param lay thong tin ve cong viec
     *
     * @param keyWord
     * @return
     */
    public Map buildInfoParams(String keyWord) {

        Map param = new HashMap();

        // keyWord is sent under the PERIOD key, so it carries the period value.
        param.put(FieldDocumentSign.PERIOD, keyWord);

        return param;
    }

    /** missionAction.approveOrRejectProcess: type 1 approves the progress update, 0 rejects it. */
    public Map createApproveOrRejectParams(String missionId, String processId, int type, String content) {
        Map param = new HashMap();
        param.put("missionId", missionId);
        param.put("processId", processId);
        param.put("isApprove", type);
        param.put("comment", content);
        return param;
    }

    /** Files.DownloadContentFile: which file of which document (or request) to send. */
    public Map buildDownloadParams(String documentId, String fileName, String filePath, String storage) {
        Map param = new HashMap();
        // USER_ID is always the string "0". storage is put even when null or empty, unlike
        // buildSignFileParams.
        param.put(FieldDocumentSign.USER_ID, "0");
        param.put(FieldDocumentSign.DOCUMENT_ID, documentId);
        param.put(FieldDocumentSign.FILE_NAME, fileName);
        param.put(FieldDocumentSign.FILE_PATH, filePath);
        param.put("storage", storage);
        return param;
    }
}
