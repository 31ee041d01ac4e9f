/*
 * Builds the parameter maps sent with the service actions named by the string constants, and turns
 * one JSON record into a ConclusionObj. Each build method makes a fresh HashMap, puts its
 * arguments under fixed keys and returns it. No state is kept between calls, so the methods can be
 * called in any order. Most values pass through unchanged. The solr builder clamps its page
 * length, and the mission builders turn object lists into org.json arrays nested in the map.
 */
package com.jalrolix.voffice.work;

import com.jalrolix.object.TaskDepartCombinationObj;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConclusionRequest extends RequestUtil {
    /**
     * Action names are plain prefix.method strings, used exactly as written; case differs between
     * prefixes, as in Meeting and missionAction, and inside names, as in CountMission.
     */
    public static final String CANCEL_REG_CERT_ACTION = "P12CertAction.cancelRegCert";
    public static final String GET_LIST_ORGANIZATIONS_ASSIGN = "Meeting.getListOrganizationsAssign";
    public static final String GET_LIST_ORG_PERFORM_IN_ADVANCE_SEARCH = "Meeting.getListOrgPerformInAdvanceSearch";
    public static final String GET_LIST_MISSION_STATUS = "missionAction.getListMissionStatus";
    public static final String FIND_MISSION_BY_CONDITION = "missionAction.findMissionByCondition";
    public static final String SOLR_GET_LIST_ITEM = "solrSearch.getListItem";
    public static final String SOLR_GET_COUNT_ITEM = "solrSearch.getCountItem";

    public static final String RECEIVE_TASK_STATUS = "taskAction.receiveTaskStatus";


    public static final String GET_LIST_TASK = "taskAction.getListTask";
    public static final String GET_LIST_MEETING_MINUTES = "Meeting.getListMeetingMinutes";

    public static final String COUNT_LIST_MEETING_MINUTES = "Meeting.countListMeetingMinutes";

    public static final String GET_LIST_FILE_ATTACHMENT = "Meeting.getListFileAttachment";
    public static final String GET_MISSION_BY_MEETING_ID = "Meeting.getMissionByMeetingId";
    public static final String GET_LIST_MISSION_GROUP = "missionAction.getListMissionGroup";
    public static final String GET_LIST_MISSION = "missionAction.getListMission";
    public static final String GET_LIST_ORGANIZATION_BY_USER = "Meeting.getListOrganizationByUser";
    public static final String COUNT_MISSION = "missionAction.CountMission";
    public static final String GET_LIST_ORGANIZATION = "Meeting.getListOrganization";

    public static final String GET_LIST_ORGANIZATION_ASSIGN = "Meeting.getListOrganizationAssign";
    public static final String GET_LIST_FIELD = "Meeting.getListField";
    public static final String ADD_MISSION = "Meeting.addMission";
    public static final String UPDATE_MISSION = "missionAction.updateMission";

    public static final String FILE_SIZE = "Files.FileSize";
    public static final String GET_LIST_SOURCE = "Meeting.GetListSource";
    public static final String GET_SUPPORT_CUSTOMER_INFO = "commonAction.getSupportCustomerInfo";
    public static final String INSERT_ACTION_LOG_MOBILE = "Log.InsertActionLogMobile";
    public static final String UPDATE_FILE_PAGE_FILE_SIZE = "Files.updateFilePageFileSize";

    public static final String GET_LIST_ORG_SPECIALIZED = "missionAction.getListOrgSpecialized";
    public static final String GET_COUNT_BY_ORG_PERFORM_SPECIALIZED = "missionAction.getCountByOrgPerformSpecialized";
    public static final String GET_COUNT_MISSION_SPECIALIZED = "missionAction.getCountMissionSpecialized";

    public static final String GET_P12_CERT_INFORMATION = "Sign.getP12CertInformation";


    /**
     * Static, so it needs no instance: copies each known key of one JSON record into a new
     * ConclusionObj and returns it, never null.
     */
    public static ConclusionObj parseConclusion(JSONObject item) {
        ConclusionObj meetingMinutesObj = new ConclusionObj();
        try {
            // Each key is read only when present, so a missing key leaves whatever value the
            // ConclusionObj constructor set.
            if (item.has("meetingMinutesId")) {
                // getInt and getString throw JSONException when a value has the wrong type; the
                // catch below then ends parsing, so every field after the failing key stays unset.
                meetingMinutesObj.setMeetingMinutesId(item.getInt("meetingMinutesId"));
            }
            if (item.has("title")) {
                meetingMinutesObj.setTitle(item.getString("title"));
            }
            if (item.has("conclusionId")) {
                meetingMinutesObj.setConclusionId(item.getInt("conclusionId"));
            }
            if (item.has("conclusionName")) {
                meetingMinutesObj.setConclusionName(item.getString("conclusionName"));
            }
            if (item.has("conclusionEmployeeCode")) {
                meetingMinutesObj.setConclusionEmployeeCode(item.getString("conclusionEmployeeCode"));
            }
            if (item.has("conclusionPhoneNumber")) {
                meetingMinutesObj.setConclusionPhoneNumber(item.getString("conclusionPhoneNumber"));
            }
            if (item.has("conclusionEmail")) {
                meetingMinutesObj.setConclusionEmail(item.getString("conclusionEmail"));
            }
            if (item.has("orgConclusionName")) {
                meetingMinutesObj.setOrgConclusionName(item.getString("orgConclusionName"));
            }
            if (item.has("orgConclusionPathName")) {
                meetingMinutesObj.setOrgConclusionPathName(item.getString("orgConclusionPathName"));
            }
            // Unlike meetingMinutesId and conclusionId, orgConclusionId and typeOfRecordId are
            // read as strings.
            if (item.has("orgConclusionId")) {
                meetingMinutesObj.setOrgConclusionId(item.getString("orgConclusionId"));
            }
            if (item.has("conclusionDate")) {
                meetingMinutesObj.setConclusionDate(item.getString("conclusionDate"));
            }
            if (item.has("typeOfRecordId")) {
                meetingMinutesObj.setTypeOfRecordId(item.getString("typeOfRecordId"));
            }
            if (item.has("status")) {
                meetingMinutesObj.setStatus(item.getInt("status"));
            }
            if (item.has("createdBy")) {
                meetingMinutesObj.setCreatedBy(item.getString("createdBy"));
            }
            if (item.has("createdName")) {
                meetingMinutesObj.setCreatedName(item.getString("createdName"));
            }
            if (item.has("createdDate")) {
                meetingMinutesObj.setCreatedDate(item.getString("createdDate"));
            }
            if (item.has("delFlag")) {
                meetingMinutesObj.setDelFlag(item.getInt("delFlag"));
            }
            if (item.has("orgConclusionCode")) {
                meetingMinutesObj.setOrgConclusionCode(item.getString("orgConclusionCode"));
            }

        } catch (JSONException e) {
            // The exception is only printed; the caller still gets the partly filled object.
            e.printStackTrace();
        }
        return meetingMinutesObj;
    }


    /**
     * pageSize here is the total record count as text, not a page length. The page sent is the
     * smaller of GlobalInfo.pageSize and the records left after numberRecords.
     */
    public Map buildSolrSearchParams(int numberRecords, int numberTask, String keyword, String assignType, String pageSize) {
        // Starts from the global page length; only a parsable, smaller remainder replaces it.
        int maxPageSize = GlobalInfo.pageSize;
        String typeSearch = (assignType);
        // Limit the page size to the records remaining after the start record
        if (!Utils.equalsIgnoreCase2(pageSize, "")) {
            try {
                // Example: with pageSize "45", numberRecords 40 and GlobalInfo.pageSize 20, tmp is
                // 5, so 5 is sent; with numberRecords 0, tmp is 45, so 20 is kept.
                int tmp = Integer.parseInt(pageSize) - numberRecords;
                if (tmp < GlobalInfo.pageSize) {
                    maxPageSize = tmp;
                }
            } catch (Exception e) {
                // A non-numeric pageSize lands here and leaves maxPageSize at GlobalInfo.pageSize.
                e.printStackTrace();
            }
        }
        String type = typeSearch;
        // An assignType of "1" is sent as an empty type; any other value is sent unchanged.
        if (Utils.equalsIgnoreCase2(typeSearch, "1")) {
            type = "";
        }

        // Raw HashMap: the int arguments are stored as Integer objects.
        Map params = new HashMap();

        params.put("keyword", keyword);
        params.put("type", type);
        params.put("startRecord", numberRecords);
        params.put("pageSize", maxPageSize);

        return params;
    }


    /**
     * orgIdsByRole is always sent as an empty string; the long paging values are stored as Long.
     */
    public Map buildOrgSearchParams(long startRecord, long pageSize, String strSearch) {
        Map param = new HashMap();
        param.put("orgIdsByRole", "");
        param.put("startRecord", startRecord);
        param.put("pageSize", pageSize);
        param.put("strSearch", strSearch);
        return param;
    }


    /**
     * One-key map holding only the search text.
     */
    public Map buildSearchByStrParams(String strSearch) {
        Map params = new HashMap();
        params.put("strSearch", strSearch);
        return params;
    }


    /**
     * The search text is sent under the key sourceId, with paging stored as Long values.
     */
    public Map buildSourceParams(String strSearch, long startRecord, long pageSize) {
        Map param = new HashMap();

        param.put("sourceId", strSearch);
        param.put("startRecord", startRecord);
        param.put("pageSize", pageSize);

        return param;
    }


    /**
     * keyword and type pass through unchanged, with no mapping of type "1" as in the solr builder.
     */
    public Map buildKeywordTypeParams(String keyword, String type) {
        Map params = new HashMap();
        params.put("keyword", keyword);
        params.put("type", type);
        return params;
    }


    /**
     * del, language and type are stored under typeDel, language and fieldType.
     */
    public Map buildFieldTypeParams(String del, String language, String type) {
        Map params = new HashMap();
        params.put("typeDel", del);
        params.put("language", language);
        params.put("fieldType", type);

        return params;
    }


    /**
     * id, note, userId, enforceId and receiveType go to taskId, receiverComment, commanderId,
     * enforcementId and receiverType.
     */
    public Map buildReceiveTaskParams(String id, String note, String userId, String enforceId, String receiveType) {
        Map params = new HashMap();
        params.put("taskId", id);
        params.put("receiverComment", note);
        params.put("commanderId", userId);
        params.put("enforcementId", enforceId);
        params.put("receiverType", receiveType);
        return params;
    }


    /**
     * Puts the scalar mission fields under fixed keys, then three arrays of organisation changes;
     * heSoGiaoViec is stored as the Integer weight.
     */
    public Map buildMissionWithOrgParams(String ten, String noiDung, String keQuaMongDoi, String nguoiChiDao,
                                         String donViChuTri, String nguoiPhoiHop, String linhVuc, String tuNgay, String denNgay,
                                         String nguoiThucHien, List<TaskDepartCombinationObj> removeList,
                                         List<TaskDepartCombinationObj> addList, List<TaskDepartCombinationObj> editList, int heSoGiaoViec) {
        Map param = new HashMap();

        param.put("missionName", ten);
        param.put("content", noiDung);
        param.put("target", keQuaMongDoi);
        param.put("missionId", nguoiChiDao);
        param.put("orgAssignId", donViChuTri);
        param.put("assignId", nguoiPhoiHop);
        param.put("fieldId", linhVuc);
        param.put("startDate", tuNgay);
        param.put("completeDate", denNgay);
        param.put("orgPerformId", nguoiThucHien);

        param.put("weight", heSoGiaoViec);

        // The three arrays are created up front, so each key is always present; a null or empty
        // list yields an empty array.
        JSONArray removeListJsonArray = new JSONArray();
        JSONArray addListJsonArray = new JSONArray();
        JSONArray editListJsonArray = new JSONArray();

        if (removeList != null && removeList.size() > 0) {
            for (int i = 0; i < removeList.size(); i++) {
                JSONObject itemRemove = new JSONObject();
                TaskDepartCombinationObj object = removeList.get(i);
                try {
                    // Removal entries carry only orgId, taken from the combination code.
                    itemRemove.put("orgId", object.getCombinationCode());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The entry is appended even if a put failed, so such a failure leaves an empty
                // object in the array rather than a skipped entry.
                removeListJsonArray.put(itemRemove);
            }
        }

        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                JSONObject itemAdd = new JSONObject();
                TaskDepartCombinationObj object = addList.get(i);
                try {
                    // Add and edit entries share one shape: orgId from the combination code and
                    // content from the department code.
                    itemAdd.put("orgId", object.getCombinationCode());
                    itemAdd.put("content", object.getDepartmentCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addListJsonArray.put(itemAdd);
            }

        }

        if (editList != null && editList.size() > 0) {
            for (int i = 0; i < editList.size(); i++) {
                JSONObject itemEdit = new JSONObject();
                TaskDepartCombinationObj object = editList.get(i);
                try {
                    itemEdit.put("orgId", object.getCombinationCode());
                    itemEdit.put("content", object.getDepartmentCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editListJsonArray.put(itemEdit);
            }
        }

        // The arrays are stored as JSONArray objects, not as strings.
        param.put("removeOrgCombinationIds", removeListJsonArray);
        param.put("addOrgCombinationIds", addListJsonArray);
        param.put("editOrgCombinationIds", editListJsonArray);

        return param;
    }


    /**
     * Builds a batch of new missions: source and ownership fields go at the top level, and each
     * AddNewMissionObj becomes one JSON object in listMission; missionTypeId is sent as
     * missionParentId and nameMeeting as sourceName.
     */
    public Map buildNewMissionListParams(String sourceType, String missionPath, String approved, String missionTypeId, String paraId, String orgCodeAssign, String nameMeeting, List<AddNewMissionObj> listData, String orgCodeAssignOfMeeting, String isTransferOrgPerform, String fieldId, String objectType, String sourceId) {
        Map param = new HashMap();

        param.put("sourceType", sourceType);
        param.put("missionPath", missionPath);
        param.put("approved", approved);
        param.put("missionParentId", missionTypeId);
        param.put("orgAssignId", orgCodeAssign);
        param.put("sourceName", nameMeeting);
        param.put("assignId", orgCodeAssignOfMeeting);
        param.put("isTransferOrgPerform", isTransferOrgPerform);
        param.put("fieldId", fieldId);

        param.put("objectType", objectType);
        param.put("sourceId", sourceId);


        JSONArray jsonArray = new JSONArray();

        // listData is read without a null check, so it must be non-null, as must each item's
        // perform and combination lists.
        for (int i = 0; i < listData.size(); i++) {
            JSONObject missionItem = new JSONObject();
            AddNewMissionObj obj = listData.get(i);
            try {
                missionItem.put("missionName", obj.getMissionName());
                missionItem.put("content", obj.getContent());
                missionItem.put("target", obj.getTarget());
                missionItem.put("startDate", obj.getStartDate());
                missionItem.put("completeDate", obj.getCompleteDate());

                JSONArray performList = new JSONArray();
                // Perform entries are copied into the array as they are, in list order.
                for (int j = 0; j < obj.getListPerform().size(); j++) {
                    performList.put(obj.getListPerform().get(j));
                }

                missionItem.put("listPerform", performList);

                JSONArray combinationList = new JSONArray();
                for (int j = 0; j < obj.getListCombination().size(); j++) {
                    JSONObject combination = new JSONObject();
                    // Each combination element is cast to CombinationObj; any other type throws
                    // ClassCastException, which the JSONException catch does not handle.
                    combination.put("orgCombinationId", ((CombinationObj) obj.getListCombination().get(j)).getOrgCombinationId());
                    combination.put("content", ((CombinationObj) obj.getListCombination().get(j)).getContent());
                    combinationList.put(combination);
                }

                missionItem.put("listCombination", combinationList);
                missionItem.put("weight", obj.getWeight());

                // The mission is appended only after all its puts succeed, so a JSONException
                // drops that mission from listMission and the loop goes on with the next one.
                jsonArray.put(missionItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        param.put("listMission", jsonArray);


        return param;
    }


    /**
     * Count query: startRecord is fixed at 0 and the caller's pageSize sets how many rows are
     * asked for; currentTime goes to isCount, typeTime to type and currentMission to status.
     */
    public Map buildCountMissionParams(String currentTime, String strTextSearch, int typeTime, int currentMission, String fromDate, String toDate, int pageSize) {
        Map params = new HashMap();
        params.put("isCount", currentTime);
        params.put("keyword", strTextSearch);
        params.put("type", typeTime);
        params.put("status", currentMission);
        params.put("startDateFrom", fromDate);
        params.put("startDateTo", toDate);
        params.put("startRecord", 0);
        params.put("pageSize", pageSize);

        return params;
    }


    public Map buildMissionListParams(String currentTime, String strTextSearch, int typeTime, int currentMission, String fromDate, String toDate, int page, String userLogin) {
        Map params = new HashMap();
        params.put("isCount", currentTime);
        params.put("keyword", strTextSearch);
        params.put("type", typeTime);
        params.put("status", currentMission);
        params.put("startDateFrom", fromDate);
        // enforcementId is added only for typeTime 2; for any other type the key is absent, not
        // empty.
        if (typeTime == 2) {
            params.put("enforcementId", userLogin);
        }
        params.put("startDateTo", toDate);
        // page is sent as startRecord unchanged; the page length is fixed at GlobalInfo.pageSize.
        params.put("startRecord", page);
        params.put("pageSize", GlobalInfo.pageSize);
        return params;
    }


    /**
     * numberRecord and numberMeeting become startRecord and pageSize as Long values, and
     * typeSearch is sent as isSecurity.
     */
    public Map buildObjectSecurityParams(String type, String idObject, long numberRecord, long numberMeeting, String typeSearch) {
        Map params = new HashMap();

        params.put("objectId", type);
        params.put("objectType", idObject);
        params.put("startRecord", numberRecord);
        params.put("pageSize", numberMeeting);
        params.put("isSecurity", typeSearch);

        return params;
    }


    /**
     * Same keys as DetailTaskRequest.buildSourceMapParams: type, id and action become sourceMapId,
     * objectId and sourceType.
     */
    public Map buildSourceMapParams(String type, String id, String action) {
        Map params = new HashMap();
        params.put("sourceMapId", type);
        params.put("objectId", id);
        params.put("sourceType", action);
        return params;
    }
}
