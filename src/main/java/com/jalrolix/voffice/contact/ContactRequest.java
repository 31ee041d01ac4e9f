/*
 * Builds request parameter maps and JSON objects for the contact, department and search services,
 * and turns their HTTP replies into ModelEvent results. The two parse methods follow the same
 * path: the message tag becomes the event action, the message text is parsed as JSON, and
 * result.errorCode and result.response are read from it. A DepartmentListTTNSObj or ContactListObj
 * payload is attached only when the code is 200. The builder methods share no state, so they can
 * be called in any order and each call returns a new container.
 */
package com.jalrolix.voffice.contact;

import android.content.Context;

import com.jalrolix.keys.CommonJsonKeys;
import com.jalrolix.object.ContactListObj;
import com.jalrolix.object.DepartmentListTTNSObj;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class extends RequestUtil for Contact modules
 */
public class ContactRequest extends RequestUtil {

    /**
     * parse contact
     *
     * @param httpMessage http message
     * @param context     context
     * @return model event
     */
    public ModelEvent parseContactResponse(HTTPMessage httpMessage, Context context) {
        // The event is created before the try block so that it is still returned, with code 201,
        // when any step below throws.
        ModelEvent modelEvent = new ModelEvent();

        try {
            // The tag must be an ActionEvent; any other type throws ClassCastException and ends in
            // code 201.
            modelEvent.setAction((ActionEvent) httpMessage.getTag());

            // The reply JSON is read from the string that getUrl() returns, and it must contain a
            // "result" object holding both "response" and "errorCode".
            JSONObject jsonResult = new JSONObject(httpMessage.getUrl());
            JSONObject result = jsonResult.getJSONObject("result");

            JSONObject response = result.getJSONObject("response");
            // "response" is read before the code, so a reply that has no "response" object ends in
            // code 201 even when errorCode is not 200.
            int errorCode = result.getInt("errorCode");

            if (errorCode == 200) {
                modelEvent.setCode(errorCode);
                ContactListObj object = new ContactListObj();
                // The staff list is filled from the response object; the context is passed on to
                // the parser.
                object.parseStaffList(context, response);

                modelEvent.setPayload(object);
            } else {
                // Codes other than 200 are passed through unchanged and no payload is set.
                modelEvent.setCode(errorCode);
            }
        } catch (Exception ex) {
            // Any failure, including malformed JSON, a missing key or a parser exception, is
            // reported as code 201 with no payload.
            modelEvent.setCode(201);
        }

        return modelEvent;
    }

    /**
     * @param groupID  group id
     * @param keyWord  key word
     * @param startRec start rec
     * @param pageSize page Size
     * @return http param
     */
    public Map buildContactListParams(String groupID, String keyWord, int startRec, int pageSize) {
        Map httpParam = new HashMap();
        JSONArray lstGroupID = new JSONArray();
        // groupID must not be null. It is split on commas with no trimming, so "12,34" becomes
        // ["12","34"], and an empty string becomes [""].
        String[] groupIDSplit = groupID.split(",");
        for (int i = 0; i < groupIDSplit.length; i++) {
            lstGroupID.put(groupIDSplit[i]);
        }
        httpParam.put("type", 0);
        httpParam.put("startRecord", startRec);
        httpParam.put("pageSize", pageSize);
        httpParam.put("keyword", keyWord);
        // The list is sent as a JSON string, for example "[\"12\",\"34\"]", and not as a JSONArray
        // object.
        httpParam.put("lstGroupId", lstGroupID.toString());
        return httpParam;
    }

    /**
     * build sub department
     *
     * @param groupID  group id
     * @param keyWord  key word
     * @param startRec start rec
     * @param pageSize page size
     * @param typeLoad type load
     * @return http param
     */
    public Map buildSubDepartmentParams(String groupID, String keyWord, int startRec, int pageSize, String typeLoad) {
        Map subDepartParams = new HashMap();
        // A null or empty groupID falls back to the fixed parent id below.
        if (groupID != null && groupID.length() > 0) {
            subDepartParams.put("parentId", groupID);
        } else {
            subDepartParams.put("parentId", "148842");
        }
        // status is always sent as the string "2".
        subDepartParams.put("status", "2");
        subDepartParams.put("startRecord", startRec);
        subDepartParams.put("pageSize", pageSize);
        subDepartParams.put("keyword", keyWord);
        subDepartParams.put("type", typeLoad);
        return subDepartParams;
    }

    /**
     * build group search
     *
     * @param groupID         department id
     * @param keyWord         key word
     * @param startRec        start rec
     * @param pageSize        page size
     * @param typeLoad        type load
     * @param onlyParentGroup is only parent group
     * @param searchType      search type
     * @return http param
     */
    public Map buildGroupSearchParams(String groupID, String keyWord, int startRec, int pageSize, String typeLoad, String onlyParentGroup, String searchType)
            throws JSONException {
        Map httpParam = new HashMap();

        // groupID must not be null. Each comma-separated part becomes its own object, so "12,34"
        // gives [{"groupId":"12"},{"groupId":"34"}].
        String[] groupIDSplit = groupID.split(",");
        //lstGroupId: [{"groupId": ...},{"groupId": ...}]
        if (groupIDSplit != null) {
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < groupIDSplit.length; i++) {
                JSONObject object = new JSONObject();
                object.put("groupId", groupIDSplit[i]);
                jsonArr.put(object);
            }
            // Unlike buildContactListParams, the JSONArray itself is stored here, not its string
            // form.
            httpParam.put("lstGroupId", jsonArr);
        }
        // onlyParentGroup and searchType must not be null; each is sent only when it is non-empty.
        if (onlyParentGroup.length() > 0) {
            httpParam.put("onlyParentGroup", onlyParentGroup);
        }
        if (searchType.length() > 0) {
            httpParam.put("searchType", searchType);
        }
        httpParam.put("type", typeLoad);
        httpParam.put("startRecord", startRec);
        httpParam.put("pageSize", pageSize);
        httpParam.put("keyword", keyWord);

        return httpParam;
    }

    /**
     * Wraps only the request id; if the put fails, the trace is printed and an empty object is
     * returned.
     */
    public JSONObject buildParamObject(String requestId) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put(CommonJsonKeys.REQUEST_ID, requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestData;
    }

    public JSONObject buildConfidentialParams(String requestId, String groupId, int offset, int limit, String departmentName, String confidentialType) {
        JSONObject requestData = new JSONObject();
        try {
            // isConfidential is "1" only when Utils.equalsIgnoreCase2 matches confidentialType
            // against "2", and "0" otherwise.
            String isConf = Utils.equalsIgnoreCase2(confidentialType, "2") ? "1" : "0";
            requestData.put("isConfidential", isConf);
            requestData.put(CommonJsonKeys.REQUEST_ID, requestId);
            requestData.put(CommonJsonKeys.GROUP_ID, groupId);
            requestData.put(CommonJsonKeys.OFFSET, offset);
            requestData.put(CommonJsonKeys.LIMIT, limit);
            requestData.put(CommonJsonKeys.DEPARTMENT_NAME, departmentName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestData;
    }

    public JSONObject buildSearchParams(String requestId, String keyword, String departmentName) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put(CommonJsonKeys.REQUEST_ID, requestId);
            // The keyword is sent wrapped in literal double quotes, so abc is sent as "abc" with
            // the quotes included.
            requestData.put(CommonJsonKeys.KEYWORD, "\"" + keyword + "\"");
            // A search always asks for the first page: offset 0 and limit GlobalInfo.pageSize.
            requestData.put(CommonJsonKeys.OFFSET, 0);
            requestData.put(CommonJsonKeys.LIMIT, GlobalInfo.pageSize);
            requestData.put(CommonJsonKeys.DEPARTMENT_NAME, departmentName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestData;
    }

    /**
     * called when department service
     *
     * @param httpMessage http message
     * @param context     activity context
     */
    public ModelEvent parseDepartmentResponse(HTTPMessage httpMessage, Context context) {
        // Follows the same steps and error codes as parseContactResponse, but the payload is a
        // DepartmentListTTNSObj loaded from "response".
        ModelEvent modelEvent = new ModelEvent();

        try {
            modelEvent.setAction((ActionEvent) httpMessage.getTag());

            JSONObject jsonResult = new JSONObject(httpMessage.getUrl());
            JSONObject result = jsonResult.getJSONObject("result");

            JSONObject response = result.getJSONObject("response");
            int errorCode = result.getInt("errorCode");

            if (errorCode == 200) {
                modelEvent.setCode(errorCode);
                DepartmentListTTNSObj object = new DepartmentListTTNSObj();
                object.loadFromJsonObject(response);

                modelEvent.setPayload(object);
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelEvent.setCode(201);
        }

        return modelEvent;
    }

    public Map buildDepartmentParams(String groupId, String keyWord, int startRec, int pageSize, String typeLoad, String canAssign, String searchType) throws JSONException {
        Map httpParam = new HashMap();

        // sysOrgId is nested in a JSON object that is sent as the "user" parameter string, for
        // example {"sysOrgId":"12"}; an empty groupId uses the fixed default id.
        JSONObject json = new JSONObject();
        if (groupId != null && groupId.length() > 0) {
            json.put("sysOrgId", groupId);
        } else {
            json.put("sysOrgId", "148842");
        }

        // searchType must not be null; it is sent only when non-empty.
        if (searchType.length() > 0) {
            httpParam.put("searchType", searchType);
        }
        httpParam.put("user", json.toString());
        // canAssign is sent under the key onlyParentGroup.
        httpParam.put("onlyParentGroup", canAssign);
        httpParam.put("type", typeLoad);
        httpParam.put("startRecord", startRec);
        httpParam.put("pageSize", pageSize);
        httpParam.put("keyword", keyWord);

        return httpParam;
    }

}
