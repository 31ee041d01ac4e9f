/*
 * Builds request bodies and parses server replies for the document review and signing screens.
 * Each parser reads the text of HTTPMessage.getUrl() as JSON shaped {"result": {"errorCode",
 * "response": {...}}} and copies the message tag onto a ModelEvent as its action. It treats
 * errorCode 200 as success and uses code 201 for any parse failure. Builders return JSONObject or
 * Map bodies keyed mostly by FieldDocumentSign constants. parseDocumentList reads the userCode
 * given to setUserCode and leaves hasMore for isHasMore, so one instance carries state from a list
 * reply to the paging check that follows it.
 */
package com.jalrolix.voffice.document.review;

import android.content.Context;

import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentReviewRequest extends RequestUtil {

    /**
     * Given to each DocumentSignObj built in parseDocumentList; it stays empty until setUserCode
     * is called, so set it before parsing a list.
     */
    private String userCode = "";
    /**
     * Set only by a successful parseDocumentList, from the parsed object's isOwner(). A failed or
     * non-200 parse leaves the previous value.
     */
    private boolean hasMore = false;

    /**
     * Returns response[field] as a string sourceId when errorCode is 200. The field is read before
     * errorCode is checked. A reply without it therefore lands in the catch even on a non-200
     * code, giving code 201 with the exception message as sourceId.
     */
    public ModelEvent parseIntField(HTTPMessage message, Context context, String field) {
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) message.getTag());
        try {
            JSONObject jsonObject = new JSONObject(message.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            int code = jsonResult.getInt("errorCode");
            int sourceId = jsonResponse.getInt(field);
            result.setCode(code);
            if (code == 200) {
                result.setSourceId(String.valueOf(sourceId));
            } else {
                result.setCode(code);
            }
        } catch (Exception e) {
            result.setCode(201);
            result.setSourceId(e.getMessage());
        }
        return result;
    }

    /**
     * Collects whichever of the four counters the response holds, as Integer values under the
     * FieldDocumentSign names. A missing key is left out rather than set to 0, so callers must
     * check containsKey. On a parse failure the map keeps only the keys added before it, possibly
     * none. errorCode is never looked at.
     */
    public HashMap parseCountMap(HTTPMessage message, Context context) {
        HashMap result = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(message.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            if (jsonResponse.has(FieldDocumentSign.COUNT_WAITING)) {
                result.put(FieldDocumentSign.COUNT_WAITING, jsonResponse.getInt(FieldDocumentSign.COUNT_WAITING));
            }
            if (jsonResponse.has(FieldDocumentSign.COUNT_EXPIRED)) {
                result.put(FieldDocumentSign.COUNT_EXPIRED, jsonResponse.getInt(FieldDocumentSign.COUNT_EXPIRED));
            }
            if (jsonResponse.has(FieldDocumentSign.COUNT_SIGNED)) {
                result.put(FieldDocumentSign.COUNT_SIGNED, jsonResponse.getInt(FieldDocumentSign.COUNT_SIGNED));
            }
            if (jsonResponse.has(FieldDocumentSign.COUNT_RETURNED)) {
                result.put(FieldDocumentSign.COUNT_RETURNED, jsonResponse.getInt(FieldDocumentSign.COUNT_RETURNED));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same counter extraction as parseCountMap, but the caller passes the inner response object
     * itself, not the whole reply.
     */
    public HashMap parseCountMapFromJson(JSONObject jsonResult, Context context) {
        HashMap result = new HashMap();
        try {
            JSONObject jsonResponse = jsonResult;
            if (jsonResponse.has(FieldDocumentSign.COUNT_WAITING)) {
                result.put(FieldDocumentSign.COUNT_WAITING, jsonResponse.getInt(FieldDocumentSign.COUNT_WAITING));
            }
            if (jsonResponse.has(FieldDocumentSign.COUNT_EXPIRED)) {
                result.put(FieldDocumentSign.COUNT_EXPIRED, jsonResponse.getInt(FieldDocumentSign.COUNT_EXPIRED));
            }
            if (jsonResponse.has(FieldDocumentSign.COUNT_SIGNED)) {
                result.put(FieldDocumentSign.COUNT_SIGNED, jsonResponse.getInt(FieldDocumentSign.COUNT_SIGNED));
            }
            if (jsonResponse.has(FieldDocumentSign.COUNT_RETURNED)) {
                result.put(FieldDocumentSign.COUNT_RETURNED, jsonResponse.getInt(FieldDocumentSign.COUNT_RETURNED));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Login body with REQUEST_FLAG fixed at 1. A JSON error is printed and the partly filled
     * object is returned.
     */
    public JSONObject buildRequestWithFlag(String loginName, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FieldDocumentSign.LOGIN_NAME, loginName);
            jsonObject.put(FieldDocumentSign.TOKEN, token);
            jsonObject.put(FieldDocumentSign.REQUEST_FLAG, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike most builders here, a JSONException reaches the caller instead of being printed. The
     * PIN goes under the PASSWORD key.
     */
    public JSONObject buildDocumentRequest(String userCode, String docId, String token, String uSignedPin) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(FieldDocumentSign.USER_CODE, userCode);
        jsonObject.put(FieldDocumentSign.DOCUMENT_ID, docId);
        jsonObject.put(FieldDocumentSign.TOKEN, token);
        jsonObject.put(FieldDocumentSign.PASSWORD, uSignedPin);
        return jsonObject;
    }

    /**
     * The docId argument is stored under TYPE_ID, not DOCUMENT_ID.
     */
    public JSONObject buildSignInfoRequest(String userCode, String docId, String token, String password, String
            transactionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FieldDocumentSign.USER_CODE, userCode);
            jsonObject.put(FieldDocumentSign.TYPE_ID, docId);
            jsonObject.put(FieldDocumentSign.TOKEN, token);
            jsonObject.put(FieldDocumentSign.PASSWORD, password);
            jsonObject.put(FieldDocumentSign.TRANSACTION_ID, transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Arguments map to keys by position: sign goes under START_RECORD and task under PAGE_SIZE.
     * FILTER_TYPE is read from the static FragmentTabDocumentReview.filterType at call time, so
     * the body follows whatever that field holds when this runs.
     */
    public JSONObject buildFullSignRequest(String userCode, String id, String transactionId, String typeId, String
            token, String password, String sign, String task, String signDigitOverlay) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(FieldDocumentSign.USER_CODE, userCode);
        jsonObject.put(FieldDocumentSign.DOCUMENT_ID, id);
        jsonObject.put(FieldDocumentSign.TOKEN, token);
        jsonObject.put(FieldDocumentSign.TYPE_ID, typeId);
        jsonObject.put(FieldDocumentSign.PASSWORD, password);
        jsonObject.put(FieldDocumentSign.TRANSACTION_ID, transactionId);
        jsonObject.put(FieldDocumentSign.START_RECORD, sign);
        jsonObject.put(FieldDocumentSign.PAGE_SIZE, task);
        jsonObject.put(FieldDocumentSign.FILTER_TYPE, FragmentTabDocumentReview.filterType);
        // SIGN_DIGIT_OVERLAY is added only when Utils.equalsIgnoreCase2 matches userCode against
        // "1"; for any other userCode the key is absent.
        if (Utils.equalsIgnoreCase2(userCode, "1")) {
            jsonObject.put(FieldDocumentSign.SIGN_DIGIT_OVERLAY, signDigitOverlay);
        }
        return jsonObject;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Reads response.result as the document count and returns it as sourceId on errorCode 200. As
     * in parseIntField, a missing value gives code 201 with the exception message.
     */
    public ModelEvent parseResultCount(HTTPMessage message, Context context) {
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) message.getTag());
        try {
            JSONObject jsonObject = new JSONObject(message.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONObject jsonfResponse = jsonResult.getJSONObject("response");
            int code = jsonResult.getInt("errorCode");
            int documentCount = jsonfResponse.getInt("result");
            result.setCode(code);
            if (code == 200) {
                result.setSourceId(String.valueOf(documentCount));
            } else {
                result.setCode(code);
            }
        } catch (Exception e) {
            result.setCode(201);
            result.setSourceId(e.getMessage());
        }
        return result;
    }

    /**
     * USER_CODE is the integer 2 here, not a string, and the keyword is sent under "keyWord" with
     * a capital W.
     */
    public Map buildSearchParams(String keyWord) {
        Map params = new HashMap();
        params.put(FieldDocumentSign.USER_CODE, 2);
        params.put("keyWord", keyWord);
        return params;
    }

    /**
     * Arguments land under keys that differ from their names: userCode goes to "keyword",
     * textSearch to START_RECORD, start to PAGE_SIZE and count to "isCount". Callers must pass
     * values in that order.
     */
    public Map buildFilterParams(String key, String userCode, String textSearch, String start, String count) {
        Map params = new HashMap();
        params.put(FieldDocumentSign.USER_CODE, 2);
        params.put("state", key);
        params.put("keyword", userCode);
        params.put(FieldDocumentSign.START_RECORD, textSearch);
        params.put(FieldDocumentSign.PAGE_SIZE, start);
        params.put("isCount", count);
        return params;
    }

    /**
     * On errorCode 200, builds a DocumentSignObj tagged with userCode and uses its
     * fromJsonObject(response) list as the payload, or an empty list when that returns null.
     * isOwner() is read after parsing and copied into hasMore. Any exception gives code 201 with
     * no payload or sourceId.
     */
    public ModelEvent parseDocumentList(HTTPMessage message, Context context) {
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) message.getTag());
        try {
            JSONObject jsonObject = new JSONObject(message.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            int code = jsonResult.getInt("errorCode");
            if (code == 200) {
                DocumentSignObj documentObj = new DocumentSignObj();
                documentObj.assignCurrentUserId(userCode);
                result.setCode(code);
                List items = new ArrayList();
                // fromJsonObject runs twice on the same response; the second call supplies the
                // list.
                if (documentObj.fromJsonObject(jsonResponse) != null) {
                    items = documentObj.fromJsonObject(jsonResponse);
                }
                if (documentObj.isOwner()) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                result.setPayload(items);
            } else {
                result.setCode(code);
            }
        } catch (Exception e) {
            result.setCode(201);
        }
        return result;
    }
}
