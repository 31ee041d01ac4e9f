/*
 * Builds request parameter maps for document-related server calls, and turns server replies into
 * ModelEvent objects or cached counters. Each builder returns a new HashMap keyed by server field
 * names, and list inputs become JSONArray values of small JSON objects. The parse methods read a
 * JSON string from httpMessage.getUrl() and expect a "result" object holding "response" and
 * "errorCode". They copy errorCode into the event, and any exception turns the event code into
 * 201. updateCounts is the only method that writes the public counter fields, which then keep
 * their last values between calls.
 */
package com.jalrolix.voffice.document;

import android.content.Context;

import com.jalrolix.keys.RequestKeys2;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.object.DocumentCountSearchAllObj;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentRequest extends RequestUtil {

    /**
     * Counters cached by updateCounts, one per key of the "received" object; they stay 0 until a
     * reply carrying that key arrives.
     */
    public int allCount = 0;
    public int processingCount = 0;
    public int unreadCount = 0;
    public int savedCount = 0;

    public int newDocumentCount = 0;


    /**
     * The event's action is the HTTPMessage tag, cast to ActionEvent, so the tag must be an
     * ActionEvent or the cast fails before the try block. On errorCode 200 the message becomes the
     * COUNT value as text, for example 7 becomes "7".
     */
    public ModelEvent parseCount(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {
            JSONObject j = new JSONObject(httpMessage.getUrl());
            JSONObject result = j.getJSONObject("result");
            JSONObject response = result.getJSONObject("response");
            int errorCode = result.getInt("errorCode");

            modelEvent.setCode(errorCode);
            if (errorCode == 200) {
                // org.json's get throws when the key is missing rather than returning null, so a
                // missing COUNT ends in the catch with code 201 and the exception text as the
                // message.
                if (response.get(FieldDocument.COUNT) != null) {
                    modelEvent.setMessage(String.valueOf(response.getInt(FieldDocument.COUNT)));
                }
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            modelEvent.setCode(201);
            modelEvent.setMessage(e.getMessage());
        }
        return modelEvent;
    }

    /**
     * Fixed countType of 1, with no other keys.
     */
    public Map buildCountTypeParams() throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("countType", 1);
        return params;
    }

    public Map buildDocumentIdParams(String id) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("documentId", id);
        return params;
    }

    /**
     * Puts the first argument under DOCUMENT_ID and the second under SENDER_ID.
     */
    public Map buildSenderDocParams(String senderId1, String senderId2) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(FieldDocument.DOCUMENT_ID, senderId1);
        params.put(FieldDocument.SENDER_ID, senderId2);
        return params;
    }

    /**
     * Keys are filled from the arguments in order: docId under "senderId1", documentId under
     * "senderId2" and isVersion under "documentId". isVersionNew is always the integer 1.
     */
    public Map buildVersionParams(String docId, String documentId, String isVersion) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("senderId1", docId);
        params.put("senderId2", documentId);
        params.put("documentId", isVersion);
        params.put("isVersionNew", 1);
        return params;
    }

    /**
     * Every string argument is stored as given, including null, under the key paired with it
     * below, and type is always 1.
     */
    public Map buildSearchParams(String status, String name, String fromDate, String toDate, String minusDay, String orgId, int searchAgain) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 1);
        params.put("status", status);
        params.put("keyword", name);
        params.put("startRecord", fromDate);
        params.put("pageSize", toDate);
        params.put("staffIds", minusDay);
        params.put("isSearchMobile ", orgId);
        // A nonzero searchAgain adds a nested JSON object {"sendType": searchAgain} under
        // "document". With 0 the key is left out entirely.
        if (searchAgain != 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendType", searchAgain);
            params.put("document", jsonObject);
        }
        return params;
    }

    /**
     * Each element of lstGroupPublish becomes {"sysOrgId": element} in lstGroup. A null list still
     * sends an empty array.
     */
    public Map buildPublishToGroupsParams(String docId, String publicStatus, String groupId,
                                          ArrayList lstGroupPublish) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("docId", docId);
        params.put("comment", publicStatus);
        params.put("publisherId", groupId);
        JSONArray jarray = new JSONArray();
        if (lstGroupPublish != null) {
            for (int i = 0; i < lstGroupPublish.size(); i++) {
                JSONObject entry = new JSONObject();
                try {
                    entry.put("sysOrgId", lstGroupPublish.get(i));
                    jarray.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("lstGroup", jarray);
        return params;
    }

    /**
     * content and orgService must not be null, since their lengths are read. The type lists must
     * be at least as long as the id lists they pair with, because an index past their end throws
     * an exception that the JSONException catches do not handle.
     */
    public Map buildSendToCcParams(String orgService, String content, String note,
                                   List<ItemGroupUserSendDocToCC> lstGroupSendId,
                                   ArrayList lstSysOrgReceivedId,
                                   ArrayList lstSysOrgReceivedType,
                                   ArrayList lstSysUserReceivedId,
                                   ArrayList lstSysUserReceivedType,
                                   ArrayList lstSysOrgParentId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty content or orgService leaves its key out instead of sending an empty string.
        if (content.length() > 0) {
            params.put("textId", content);
        }
        params.put("comment", note);
        if (orgService.length() > 0) {
            params.put(RequestKeys2.ORG_SERVICE, orgService);
        }

        JSONArray jarray = new JSONArray();
        if (lstGroupSendId != null) {
            for (int i = 0; i < lstGroupSendId.size(); i++) {
                JSONObject entry = new JSONObject();
                try {
                    entry.put("groupId", lstGroupSendId.get(i).getUserCode());
                    // getSelected() is unboxed, so a null Boolean throws. A selected group sends
                    // "1" and any other sends "2".
                    entry.put("sendType", lstGroupSendId.get(i).getSelected().booleanValue() ? "1" : "2");
                    jarray.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("lstGroupId", jarray);

        JSONArray orgArray = new JSONArray();
        // lstSysOrgReceivedId and lstSysOrgReceivedType are parallel lists: the id at index i is
        // paired with the type at the same index.
        if (lstSysOrgReceivedId != null) {
            for (int i = 0; i < lstSysOrgReceivedId.size(); i++) {
                JSONObject entry = new JSONObject();
                try {
                    entry.put("sysOrgId", lstSysOrgReceivedId.get(i));
                    entry.put("sendType", lstSysOrgReceivedType.get(i));
                    orgArray.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("lstGroup", orgArray);

        JSONArray staffArray = new JSONArray();
        // Three parallel lists are read by the same index: user id, parent org id and send type.
        // The loop length comes from the user id list only.
        if (lstSysUserReceivedId != null) {
            for (int i = 0; i < lstSysUserReceivedId.size(); i++) {
                JSONObject entry = new JSONObject();
                try {
                    entry.put("userId", lstSysUserReceivedId.get(i));
                    entry.put("sysOrgId", lstSysOrgParentId.get(i));
                    entry.put("sendType", lstSysUserReceivedType.get(i));
                    staffArray.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("listStaffReceiver", staffArray);
        return params;
    }

    /**
     * The loop runs over lstOrgPublishId, and lstUserPublishId is read at the same index. The user
     * list must be at least as long as the org list, and a null org list sends an empty
     * listStaffReceiver.
     */
    public Map buildPublishToStaffParams(String docId, String publicStatus, String groupId,
                                         List lstUserPublishId, List lstOrgPublishId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("docId", docId);
        params.put("comment", publicStatus);
        params.put("publisherId", groupId);
        JSONArray jarray = new JSONArray();
        if (lstOrgPublishId != null) {
            for (int i = 0; i < lstOrgPublishId.size(); i++) {
                JSONObject entry = new JSONObject();
                try {
                    entry.put("userId", lstUserPublishId.get(i));
                    entry.put("sysOrgId", lstOrgPublishId.get(i));
                    jarray.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("listStaffReceiver", jarray);
        return params;
    }

    /**
     * The list must not be null because its size is read directly. Each entry is added even if its
     * put failed, in which case an empty object is sent for that group.
     */
    public Map buildSendToGroupsParams(String id, String name, List<ItemGroupUserSend> ItemGroupUserSends) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(FieldDocument.DOCUMENT_ID, id);
        params.put(RequestKeys2.NAME, name);
        JSONArray jarray = new JSONArray();
        for (int i = 0; i < ItemGroupUserSends.size(); i++) {
            JSONObject entry = new JSONObject();
            try {
                entry.put("groupId", ItemGroupUserSends.get(i).getUserCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jarray.put(entry);
        }
        params.put("lstGroupId", jarray);
        return params;
    }

    /**
     * The arguments are written in order under FROM_DATE, TO_DATE, CONTENT and STATUS. A
     * JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject buildOrgJson(String orgId, String hostObject, String fContent, String toDate) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.FROM_DATE, orgId);
            json.put(FieldDocument.TO_DATE, hostObject);
            json.put(FieldDocument.CONTENT, fContent);
            json.put(FieldDocument.STATUS, toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Unlike buildOrgJson, a JSONException here propagates to the caller. complaintsObject goes
     * under TO_DATE and toDate under END_DATE.
     */
    public JSONObject buildStaffJson(String orgId, String deployer, String fromDate, String complaintsObject, String complainantId, String toDate) throws JSONException {
        JSONObject json = new JSONObject();

        json.put(FieldDocument.ORG_ID, orgId);
        json.put(FieldDocument.DEPLOYER, deployer);
        json.put(FieldDocument.FROM_DATE, fromDate);
        json.put(FieldDocument.TO_DATE, complaintsObject);
        json.put(FieldDocument.COMPLAINANT_ID, complainantId);
        json.put(FieldDocument.END_DATE, toDate);

        return json;
    }

    /**
     * Reads counts from the "received" object in the response data. Each key present is stored in
     * its field and reported to mListener as (count, index): all 0, newDocument 1, unread -1,
     * saved 3 and processing 2. Keys that are absent leave their field and the listener untouched.
     */
    public void updateCounts(ServiceResponse response, AdapterListener mListener,VOfficeActivity activity) {
        try {
            // Any failure here or below, including a null listener or activity, is caught by the
            // outer catch. Counters already updated before the failure keep their new values, and
            // the rest are skipped.
            JSONObject jsonObject = new JSONObject(response.getData());

            if (jsonObject.has("received")) {
                JSONObject countInfo = jsonObject.getJSONObject("received");
                int count_all = 0;
                int count_unread = 0;
                int count_processing = 0;
                int count_saved = 0;

                int count_new = 0;
                // a value that cannot be parsed is counted as 0
                if (countInfo.has("all")) {
                    try {
                        // Values are read as strings and then parsed, so both "5" and 5 give 5.
                        // Something like "5a" fails and leaves count_all at 0.
                        count_all = Integer.parseInt(countInfo.getString("all"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    allCount = count_all;
                    mListener.onPositionChanged(count_all, 0);
                }

                if (countInfo.has("newDocument")) {
                    try {
                        count_new = Integer.parseInt(countInfo.getString("newDocument"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newDocumentCount = count_new;
                    mListener.onPositionChanged(count_new, 1);
                    // Only the newDocument count also updates the "tab_document" badge on the
                    // activity.
                    activity.updateTabBadge(count_new, "tab_document");
                }
                if (countInfo.has("unread")) {
                    try {
                        count_unread = Integer.parseInt(countInfo.getString("unread"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    unreadCount = count_unread;
                    mListener.onPositionChanged(count_unread, -1);
                }
                if (countInfo.has("saved")) {
                    try {
                        count_saved = Integer.parseInt(countInfo.getString("saved"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    savedCount = count_saved;
                    mListener.onPositionChanged(count_saved, 3);
                }
                if (countInfo.has("processing")) {
                    try {
                        count_processing = Integer.parseInt(countInfo.getString("processing"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    processingCount = count_processing;
                    mListener.onPositionChanged(count_processing, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On errorCode 200 each count key that is present overwrites the message in turn. The message
     * therefore ends up holding the last one found in the order all, unread, processing, saved,
     * new. For example, with all=10 and saved=2 it becomes "2".
     */
    public ModelEvent parseCounts(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {
            JSONObject j = new JSONObject(httpMessage.getUrl());
            JSONObject result = j.getJSONObject("result");
            JSONObject response = result.getJSONObject("response");
            int errorCode = result.getInt("errorCode");

            modelEvent.setCode(errorCode);
            if (errorCode == 200) {
                // has() guards against a missing key, so an absent count is skipped rather than
                // causing code 201. A present but non-numeric value still makes getInt throw.
                if (response.has(FieldDocument.COUNT_ALL) && response.get(FieldDocument.COUNT_ALL) != null) {
                    modelEvent.setMessage(String.valueOf(response.getInt(FieldDocument.COUNT_ALL)));
                }
                if (response.has(FieldDocument.COUNT_UNREAD) && response.get(FieldDocument.COUNT_UNREAD) != null) {
                    modelEvent.setMessage(String.valueOf(response.getInt(FieldDocument.COUNT_UNREAD)));
                }
                if (response.has(FieldDocument.COUNT_PROCESSING) && response.get(FieldDocument.COUNT_PROCESSING) != null) {
                    modelEvent.setMessage(String.valueOf(response.getInt(FieldDocument.COUNT_PROCESSING)));
                }
                if (response.has(FieldDocument.COUNT_SAVED) && response.get(FieldDocument.COUNT_SAVED) != null) {
                    modelEvent.setMessage(String.valueOf(response.getInt(FieldDocument.COUNT_SAVED)));
                }
                if (response.has(FieldDocument.COUNT_NEW) && response.get(FieldDocument.COUNT_NEW) != null) {
                    modelEvent.setMessage(String.valueOf(response.getInt(FieldDocument.COUNT_NEW)));
                }
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            modelEvent.setCode(201);
            modelEvent.setMessage(e.getMessage());
        }
        return modelEvent;
    }

    /**
     * countType is always 2 and type always 3, and the argument is sent under "Status" with a
     * capital S.
     */
    public Map buildStatusParams(String docId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("countType", 2);
        params.put("type", 3);
        params.put("Status", docId);
        return params;
    }

    /**
     * Paging is fixed at startRecord 0 with a pageSize of 100000, so callers cannot request a
     * later page through this builder.
     */
    public Map buildDocumentDetailParams(String docId, String senderId1, String senderId2) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("documentId", docId);
        params.put("senderId1", senderId1);
        params.put("senderId2", senderId2);
        params.put("startRecord", 0);
        params.put("pageSize", 100000);
        return params;
    }

    /**
     * The arguments are stored in order under keyword, cvGroupPrivate, cvGroupPublic and cvGroup.
     */
    public Map buildCvGroupParams(String name, String description, String code, String privacy) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", name);
        params.put("cvGroupPrivate", description);
        params.put("cvGroupPublic", code);
        params.put("cvGroup", privacy);
        return params;
    }

    /**
     * On errorCode 200 the counts are stored as text in a DocumentCountSearchAllObj, which becomes
     * the payload. The mapping is: all to docType, unread to category, processing to keyword,
     * saved to statusFilter, new to fromDate and total to toDate. Absent keys leave those setters
     * uncalled, and the payload is set only on 200.
     */
    public ModelEvent parseCountAll(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {
            JSONObject j = new JSONObject(httpMessage.getUrl());
            JSONObject result = j.getJSONObject("result");
            JSONObject response = result.getJSONObject("response");
            int errorCode = result.getInt("errorCode");

            modelEvent.setCode(errorCode);
            if (errorCode == 200) {
                DocumentCountSearchAllObj documentCountSearchAllObj = new DocumentCountSearchAllObj();
                if (response.has(FieldDocument.COUNT_ALL) && response.get(FieldDocument.COUNT_ALL) != null) {
                    documentCountSearchAllObj.setDocType(String.valueOf(response.getInt(FieldDocument.COUNT_ALL)));
                }
                if (response.has(FieldDocument.COUNT_UNREAD) && response.get(FieldDocument.COUNT_UNREAD) != null) {
                    documentCountSearchAllObj.setCategory(String.valueOf(response.getInt(FieldDocument.COUNT_UNREAD)));
                }
                if (response.has(FieldDocument.COUNT_PROCESSING) && response.get(FieldDocument.COUNT_PROCESSING) != null) {
                    documentCountSearchAllObj.setKeyword(String.valueOf(response.getInt(FieldDocument.COUNT_PROCESSING)));
                }
                if (response.has(FieldDocument.COUNT_SAVED) && response.get(FieldDocument.COUNT_SAVED) != null) {
                    documentCountSearchAllObj.setStatusFilter(String.valueOf(response.getInt(FieldDocument.COUNT_SAVED)));
                }
                if (response.has(FieldDocument.COUNT_NEW) && response.get(FieldDocument.COUNT_NEW) != null) {
                    documentCountSearchAllObj.setFromDate(String.valueOf(response.getInt(FieldDocument.COUNT_NEW)));
                }
                if (response.has(FieldDocument.COUNT_TOTAL) && response.get(FieldDocument.COUNT_TOTAL) != null) {
                    documentCountSearchAllObj.setToDate(String.valueOf(response.getInt(FieldDocument.COUNT_TOTAL)));
                }
                modelEvent.setPayload(documentCountSearchAllObj);
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            modelEvent.setCode(201);
            modelEvent.setMessage(e.getMessage());
        }
        return modelEvent;
    }

    /**
     * The response object is handed whole to ListDocumentDTOView.parseDocumentObject, and the
     * filled view becomes the payload.
     */
    public ModelEvent parseDocumentList(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {

            JSONObject j = new JSONObject(httpMessage.getUrl());
            JSONObject result = j.getJSONObject("result");
            JSONObject response = result.getJSONObject("response");
            int errorCode = result.getInt("errorCode");

            // Unlike the count parsers, the code is set only inside each branch, but the result is
            // the same: the server errorCode in both branches.
            if (errorCode == 200) {
                modelEvent.setCode(errorCode);

                ListDocumentDTOView mListDocView = new ListDocumentDTOView();
                mListDocView.parseDocumentObject(response);

                modelEvent.setPayload(mListDocView);
            } else {

                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            // Only the code is set on failure here; the exception text is not copied into the
            // message as in the other parsers.
            modelEvent.setCode(201);
        }
        return modelEvent;
    }
}
