/*
 * Builds the parameter maps for the mission detail actions named by the constants: detail,
 * attachments, history, logs, combination organisations, transfers, process updates and source
 * maps. Each method returns a new HashMap filled from its arguments under fixed keys. No state is
 * shared, so calls can come in any order. Paging values arrive and leave as strings, unlike the
 * numeric paging in ConclusionRequest.
 */
package com.jalrolix.voffice.work;

import com.jalrolix.voffice.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class DetailTaskRequest extends RequestUtil {
    public static final String GET_MISSION_DETAIL = "missionAction.getMissionDetail";
    public static final String GET_MISSION_FILE_ATTACHMENT = "missionAction.getListFileAttachment";
    public static final String GET_MISSION_PROCESS_HISTORY = "missionAction.getMissionProcessHistory";
    public static final String GET_LIST_MISSION_LOG = "missionAction.getListMissionLog";
    public static final String GET_LAST_MISSION_PROCESS_OF_SUB_MISSIONS = "missionAction.getLastMissionProcessOfSubMissions";
    public static final String GET_LIST_COMBINATION_ORG = "missionAction.getListCombinationOrg";
    public static final String GET_LIST_TRANSFERRED_MISSION = "missionAction.getListTransferredMission";
    public static final String UPDATE_PROCESS = "missionAction.updateProcess";
    public static final String GET_SOURCE_MAP_MISSION = "Meeting.getSourceMapMission";
    public static final String GET_LIST_TASK_FROM_MISSION = "taskAction.getListTaskFromMission";


    /**
     * Single-key map; missionId is the id string as given.
     */
    public Map buildMissionIdParams(String id) {
        Map params = new HashMap();
        params.put("missionId", id);


        return params;
    }
    /**
     * Gives the same map as buildMissionLanguageRequestParams: missionId and language.
     */
    public Map buildMissionLanguageParams(String id, String language) {
        Map params = new HashMap();
        params.put("missionId", id);
        params.put("language", language);


        return params;
    }

    public Map buildSourceMapParams(String type, String id, String action) {
        Map params = new HashMap();
        params.put("sourceMapId", type);
        params.put("objectId", id);
        params.put("sourceType", action);
        return params;
    }


    /**
     * startRecord and pageSize are stored as the strings passed in, with no parsing or bounds
     * check.
     */
    public Map buildOrgTypePageParams(String id, String orgType, String page, String pageSize) {
        Map params = new HashMap();

        params.put("missionId", id);
        params.put("orgType", orgType);
        params.put("startRecord", page);
        params.put("pageSize", pageSize);

        return params;
    }


    /**
     * The five arguments go, in order, to missionId, status, action, difficult and propose.
     */
    public Map buildProcessUpdateParams(String type, String id, String status, String content, String note) {
        Map params = new HashMap();

        params.put("missionId", type);
        params.put("status", id);
        params.put("action", status);
        params.put("difficult", content);
        params.put("propose", note);

        return params;
    }


    public Map buildMissionLanguageRequestParams(String type, String id) {
        Map params = new HashMap();

        params.put("missionId", type);
        params.put("language", id);

        return params;
    }


    /**
     * The log, combination and sub-mission paging builders make identical maps: type as missionId,
     * id as startRecord and page as pageSize, all as strings.
     */
    public Map buildLogPageParams(String type, String id, String page) {
        Map params = new HashMap();

        params.put("missionId", type);
        params.put("startRecord", id);
        params.put("pageSize", page);


        return params;
    }


    /**
     * Same keys and order as buildLogPageParams.
     */
    public Map buildCombinationPageParams(String type, String id, String page) {
        Map params = new HashMap();
        params.put("missionId", type);
        params.put("startRecord", id);
        params.put("pageSize", page);

        return params;
    }


    /**
     * Same keys and order as buildLogPageParams.
     */
    public Map buildSubMissionPageParams(String type, String id, String page) {
        Map params = new HashMap();
        params.put("missionId", type);
        params.put("startRecord", id);
        params.put("pageSize", page);
        return params;
    }
}
