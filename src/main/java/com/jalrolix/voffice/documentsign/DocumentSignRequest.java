/*
 * Builds request payloads for the document-signing screens and parses the server's replies into
 * ModelEvent results. Request builders come in two kinds: some return plain HashMaps of query
 * fields, and others return JSONObjects whose keys come from FieldDocumentSign constants. The
 * parse methods all read the same envelope, a "result" object holding an int "errorCode" and a
 * "response" value, from the string returned by HTTPMessage.getUrl(). A code of 200 means success
 * and fills the message or payload. Any other server code is copied through, and any parsing
 * exception becomes code 201. Each parser also copies the message tag into the event's action, so
 * callers can tell which request a result answers.
 */
package com.jalrolix.voffice.documentsign;

import android.app.Activity;
import android.content.Context;

import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.document.ListDocumentDTOView;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every method depends only on its arguments and one instance can serve every
 * request. The parsers differ only in which part of "response" they read and where they put it: a
 * trimmed "resultf" or "result" string, an int converted to text, the raw JSONObject, or an object
 * built by a DTO class.
 */
public class DocumentSignRequest extends RequestUtil {

    /**
     * Requires response.resultf to be present even when errorCode is not 200. When it is missing,
     * getString throws and the event gets 201 plus the exception text instead of the server's
     * code. parseOptionalStringResponse is the variant that tolerates a missing field.
     */
    public ModelEvent parseStringResponse(HTTPMessage httpMessage, Activity activity) {
        int errorCode;
        String message;
        ModelEvent modelOut = new ModelEvent();
        // The tag is cast to ActionEvent before the try, so a tag of another type throws out of
        // this method instead of becoming a 201 result.
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        try {
            // The whole reply is expected to be JSON text returned by getUrl(). A non-JSON string
            // throws here and lands in the 201 branch.
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            message = jsonResponse.getString("resultf").trim();
            if (errorCode == 200) {
                try {
                    modelOut.setCode(errorCode);
                    modelOut.setMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modelOut.setCode(errorCode);
                }
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            // 201 marks a failure on the client side, such as a malformed body, a missing key or a
            // wrong type. The exception text becomes the message.
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }


    /**
     * On success the payload is the untouched "response" JSONObject, and the caller does any
     * further decoding. On a non-200 code the payload stays unset.
     */
    public ModelEvent parseObjectResponse(HTTPMessage httpMessage, Context context) {
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        int errorCode;
        JSONObject response;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            response = jsonResult.getJSONObject("response");
            if (errorCode == 200) {
                modelOut.setCode(errorCode);
                modelOut.setPayload(response);
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }
        return modelOut;
    }

    /**
     * Reads the integer under the caller-chosen key inside "response" and returns it as a decimal
     * string in the message. For example, {"errorCode":200,"response":{"n":7}} with field "n"
     * gives code 200 and message "7".
     */
    public ModelEvent parseIntFieldResponse(HTTPMessage httpMessage, Context context,String field) {
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((ActionEvent) httpMessage.getTag());
        int errorCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            errorCode = jsonResult.getInt("errorCode");
            // The field is read before the code check, so a non-200 reply that lacks the field
            // yields 201 rather than the server's code.
            int numFileQuantityNotApproval = jsonResponse.getInt(field);
            modelOut.setCode(errorCode);
            if (errorCode == 200) {
                modelOut.setMessage(String.valueOf(numFileQuantityNotApproval));
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * Merges four optional lists into one JSONArray under "additionalFavouriteList". The lists are
     * appended in order: filter users, favourite users, favourite departments, then user groups.
     * Each list sits in its own try block, so a bad element ends only that list; rows already
     * appended from it are kept and the later lists are still processed. Null or empty lists, as
     * judged by CommonUtils.isEmpty, add nothing.
     */
    public Map buildAdditionalFavouriteMap(List listUserFill,ArrayList listFavoriteUserObjs,ArrayList listFavoriteDepartObjs,List listGroupUserObjs){
        HashMap params = new HashMap();
        JSONArray favouriteRows = new JSONArray();
        try {
            if(!CommonUtils.isEmpty(listUserFill)) {
                for (int i = 0; i < listUserFill.size(); i++) {
                    // The cast assumes each element is a FillterUser. An element of another type
                    // throws ClassCastException, which the surrounding catch logs before skipping
                    // the rest of this list.
                    FillterUser item = (FillterUser) listUserFill.get(i);
                    JSONObject row = new JSONObject();

                    // Filter-user rows carry functionType 3. All three other lists use
                    // functionType 1.
                    row.put("functionType", 3);

                    // The sign of "count" carries the selection state. A selected user sends the
                    // value from Utils.nextColor as is, and an unselected one sends its negation,
                    // so the same colour gives +c or -c.
                    if(item.isSelected()) {
                        row.put("count", Utils.nextColor(item.getColor()));
                    } else {
                        row.put("count", -Utils.nextColor(item.getColor()));
                    }

                    row.put("employeeId", item.getId());

                    favouriteRows.put(row);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            if (!CommonUtils.isEmpty(listFavoriteUserObjs)) {
                for (int i = 0; i < listFavoriteUserObjs.size(); i++) {
                    FavoriteUserObjV2 obj = (FavoriteUserObjV2) listFavoriteUserObjs.get(i);
                    JSONObject row = new JSONObject();

                    row.put("functionType", 1);
                    row.put("count", obj.getUserOrder());
                    // The favourite-user row sends getUserStatus() under "employeeId" and
                    // getUserOrder() under "count".
                    row.put("employeeId", obj.getUserStatus());

                    favouriteRows.put(row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (!CommonUtils.isEmpty(listFavoriteDepartObjs)) {
                for (int i = 0; i < listFavoriteDepartObjs.size(); i++) {
                    FavoriteDepartObjV2 obj = (FavoriteDepartObjV2) listFavoriteDepartObjs.get(i);
                    JSONObject row = new JSONObject();

                    row.put("functionType", 1);
                    row.put("count", obj.getDepartOrder());
                    // Department rows use "orgId" in place of "employeeId", filled from
                    // getDepartPhone().
                    row.put("orgId", obj.getDepartPhone());

                    favouriteRows.put(row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (!CommonUtils.isEmpty(listGroupUserObjs)) {
                for (int i = 0; i < listGroupUserObjs.size(); i++) {
                    ItemGroupUserSendDocToCC obj = (ItemGroupUserSendDocToCC) listGroupUserObjs.get(i);
                    JSONObject row = new JSONObject();

                    row.put("functionType", 1);
                    row.put("count", obj.getSortIndex());
                    // Group rows use "cvGroupId", filled from getUserCode(), with getSortIndex()
                    // as the "count".
                    row.put("cvGroupId", obj.getUserCode());

                    favouriteRows.put(row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key is always present. When every list is empty it maps to an empty JSONArray.
        params.put("additionalFavouriteList", favouriteRows);

        return params;
    }

    /**
     * @param isCount : đếm số văn bản
     */
    public Map buildSearchParams(String key, String dateFrom, String dateTo, int state, int isCount) throws JSONException {
        // The search type is fixed at 4. The date bounds go under FieldDocumentSign keys, while
        // the other fields use literal keys.
        HashMap params = new HashMap();

        params.put("type", 4);
        params.put("keyword", key);
        params.put(FieldDocumentSign.FROM_DATE, dateFrom);
        params.put(FieldDocumentSign.TO_DATE, dateTo);
        params.put("state", state);
        params.put("isCount",isCount);

        return params;
    }
    /**
     * @param isCount : đếm số văn bản
     */
    public Map buildFinancialSearchParams(String state, String isFinancial, String key, String emId, String dateFrom, String dateTo,
                                          String page, String year, String isCount) {
        // The search type is fixed at 3. Every argument is stored as a string, including state and
        // isCount. The emId and page arguments are not put into the map.
        HashMap params = new HashMap();

        params.put("type", 3);
        params.put("state", state);
        params.put("keyword", key);
        params.put(FieldDocumentSign.FROM_DATE, dateFrom);
        params.put(FieldDocumentSign.TO_DATE, dateTo);
        params.put("isFinancial", isFinancial);
        params.put("isCount",isCount);

        // A year of "-1", compared through Utils.equalsIgnoreCase2, is cleared so that it is then
        // left out. For example, year "-1" gives no YEAR key and year "2020" gives YEAR=2020.
        if (Utils.equalsIgnoreCase2(year, "-1")) {
            year = "";
        }
        // year must not be null when it reaches this line, because length() is called on it
        // directly.
        if (year.length() > 0) {
            params.put(FieldDocumentSign.YEAR, year);
        }

        return params;
    }

    /**
     * Uses the same type 3 as buildFinancialSearchParams but sends only the keyword and the
     * financial flag, without dates, state or a count flag.
     */
    public Map buildFinancialKeywordParams(String isFinancial, String key) {
        HashMap params = new HashMap();

        params.put("type", 3);
        params.put("keyword", key);
        params.put("isFinancial", isFinancial);

        return params;
    }

    /**
     * Copies each count key that exists in jsonObj into a new map as an Integer. Absent keys are
     * skipped, so the map may hold any subset. The context argument is not used.
     */
    public HashMap extractIntFields(JSONObject jsonObj, Context context) {
        HashMap field = new HashMap();

        try {
            // If a value is not an int, getInt throws and the catch ends the scan. Keys copied
            // before it stay in the map, and the later keys are dropped.
            if (jsonObj.has(FieldDocumentSign.COUNT_WAIT_SIGN)) {
                field.put(FieldDocumentSign.COUNT_WAIT_SIGN, jsonObj.getInt(FieldDocumentSign.COUNT_WAIT_SIGN));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_SIGNED)) {
                field.put(FieldDocumentSign.COUNT_SIGNED, jsonObj.getInt(FieldDocumentSign.COUNT_SIGNED));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_ALL_DOCUMENT)) {
                // The total is read from COUNT_ALL_DOCUMENT but stored under COUNT_ALL, so callers
                // look it up by COUNT_ALL.
                field.put(FieldDocumentSign.COUNT_ALL, jsonObj.getInt(FieldDocumentSign.COUNT_ALL_DOCUMENT));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_REFUSED_SIGN)) {
                field.put(FieldDocumentSign.COUNT_REFUSED_SIGN, jsonObj.getInt(FieldDocumentSign.COUNT_REFUSED_SIGN));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN)) {
                field.put(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN, jsonObj.getInt(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_FLASH_SIGNED)) {
                field.put(FieldDocumentSign.COUNT_FLASH_SIGNED, jsonObj.getInt(FieldDocumentSign.COUNT_FLASH_SIGNED));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_AFTER_REJECT)) {
                field.put(FieldDocumentSign.COUNT_AFTER_REJECT, jsonObj.getInt(FieldDocumentSign.COUNT_AFTER_REJECT));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN)) {
                field.put(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN, jsonObj.getInt(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_ENACT)) {
                field.put(FieldDocumentSign.COUNT_ENACT, jsonObj.getInt(FieldDocumentSign.COUNT_ENACT));
            }
            if (jsonObj.has(FieldDocumentSign.DOCUMENT_COUNT_FIELD)) {
                field.put(FieldDocumentSign.DOCUMENT_COUNT_FIELD, jsonObj.getInt(FieldDocumentSign.DOCUMENT_COUNT_FIELD));
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return field;
    }

    /**
     * Parses the full reply envelope itself and copies a different set of count keys from
     * "response". It does not check errorCode. A body that does not parse, or has no "response"
     * object, returns an empty map.
     */
    public HashMap extractIntFieldsFromMessage(HTTPMessage httpMessage, Context context) {
        HashMap field = new HashMap();

        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONObject jsonObj = jsonResult.getJSONObject("response");

            if (jsonObj.has(FieldDocumentSign.COUNT_WAITING)) {
                field.put(FieldDocumentSign.COUNT_WAITING, jsonObj.getInt(FieldDocumentSign.COUNT_WAITING));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_SIGNED)) {
                field.put(FieldDocumentSign.COUNT_SIGNED, jsonObj.getInt(FieldDocumentSign.COUNT_SIGNED));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_ALL)) {
                field.put(FieldDocumentSign.COUNT_ALL, jsonObj.getInt(FieldDocumentSign.COUNT_ALL));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_REJECTED)) {
                field.put(FieldDocumentSign.COUNT_REJECTED, jsonObj.getInt(FieldDocumentSign.COUNT_REJECTED));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_PROCESSING)) {
                field.put(FieldDocumentSign.COUNT_PROCESSING, jsonObj.getInt(FieldDocumentSign.COUNT_PROCESSING));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_EXPIRED)) {
                field.put(FieldDocumentSign.COUNT_EXPIRED, jsonObj.getInt(FieldDocumentSign.COUNT_EXPIRED));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_NEW)) {
                field.put(FieldDocumentSign.COUNT_NEW, jsonObj.getInt(FieldDocumentSign.COUNT_NEW));
            }
            if (jsonObj.has(FieldDocumentSign.COUNT_RETURNED)) {
                field.put(FieldDocumentSign.COUNT_RETURNED, jsonObj.getInt(FieldDocumentSign.COUNT_RETURNED));
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return field;
    }

    /**
     * Returns a one-key object. A JSONException is only logged, so the caller still gets an
     * object, possibly without the key.
     */
    public JSONObject buildIdJson(String documentId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, documentId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    public JSONObject buildFileIdJson(String documentId, String fileId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, documentId);
            documentObj.put(FieldDocumentSign.FILE_ID, fileId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * Values go under keys by position, not by parameter name. textProcessId is stored under
     * DOCUMENT_ID, and signed is stored under OPINION.
     */
    public JSONObject buildTextJson(String textId, String textProcessId, String signed, String processId, String avatarId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.TEXT_ID, textId);
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, textProcessId);
            documentObj.put(FieldDocumentSign.OPINION, signed);
            documentObj.put(FieldDocumentSign.PROCESS_ID, processId);
            documentObj.put(FieldDocumentSign.AVATAR_ID, avatarId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * Unlike most builders here, it throws JSONException to the caller instead of logging it. The
     * same holds for buildDocumentJson.
     */
    public JSONObject buildFourFieldJson(String firstField, String secondField, String thirdField, String fourField) throws JSONException {
        JSONObject documentObj = new JSONObject();

        documentObj.put(FieldDocumentSign.SIGN_TYPE, firstField);
        documentObj.put(FieldDocumentSign.NOTE, secondField);
        documentObj.put(FieldDocumentSign.VALUE, thirdField);
        documentObj.put(FieldDocumentSign.SIGN_ID, fourField);

        return documentObj;
    }

    public JSONObject buildIdAndProcessJson(String textId, String textProcessId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, textId);
            documentObj.put(FieldDocumentSign.PROCESS_TEXT_ID, textProcessId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * The first argument goes under SIGN_ID and the second under DOCUMENT_ID, which is the reverse
     * of what the parameter names suggest.
     */
    public JSONObject buildIdPairJson(String documentId, String processId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.SIGN_ID, documentId);
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, processId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * Uses literal keys rather than FieldDocumentSign constants. groupReplaceId is sent as a
     * single string under "arrGroupReplaceId", not as a JSON array.
     */
    public JSONObject buildReplaceJson(String textId, String textProcessId, String userReplaceId, String groupReplaceId, String typeId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put("textId", textId);
            documentObj.put("strUserReplaceId", userReplaceId);
            documentObj.put("strTextProcessId", textProcessId);
            documentObj.put("arrGroupReplaceId", groupReplaceId);
            documentObj.put("sTypeId", typeId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * NOTE is written only when note is non-null and non-empty. NAME_ID and VALUE are always put,
     * even when their values are null.
     */
    public JSONObject buildOptionalNoteJson(String nameId, String note, String value) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.NAME_ID, nameId);
            if ((note != null) && (note.length() > 0)) {
                documentObj.put(FieldDocumentSign.NOTE, note);
            }
            documentObj.put(FieldDocumentSign.VALUE, value);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * The mapping is positional. signId goes under DOCUMENT_ID, id under SIGN_ID, and opinion
     * under COMMENT.
     */
    public JSONObject buildFiveFieldJson(String signId, String id, String signerName, String opinion, String avtUrl) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, signId);
            documentObj.put(FieldDocumentSign.SIGN_ID, id);
            documentObj.put(FieldDocumentSign.SIGNER_NAME, signerName);
            documentObj.put(FieldDocumentSign.COMMENT, opinion);
            documentObj.put(FieldDocumentSign.AVATAR_URL, avtUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * The mapping is positional. name goes under COMMENT, opinion under TAG, replacePosition under
     * PUBLISHER, and signerPosition under SIGNER_NAME.
     */
    public JSONObject buildSevenFieldJson(String docId, String signId, String name, String opinion, String replacePosition,
                                          String signerPosition, String lastDraw) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, docId);
            documentObj.put(FieldDocumentSign.SIGN_ID, signId);
            documentObj.put(FieldDocumentSign.COMMENT, name);
            documentObj.put(FieldDocumentSign.TAG, opinion);
            documentObj.put(FieldDocumentSign.PUBLISHER, replacePosition);
            documentObj.put(FieldDocumentSign.SIGNER_NAME, signerPosition);
            documentObj.put(FieldDocumentSign.LAST_DRAW, lastDraw);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * The first seven values are always written, with docCategoryCode going under SIGNER_NAME. The
     * last four are written only when non-empty.
     */
    public JSONObject buildDetailedDocumentJson(String textId, String apprNum, String oper, String tag, String publisher, String docCategoryCode, String lastDraw,
                                                String documentType, String strLimitTime, String creator, String textProcessId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, textId);
            documentObj.put(FieldDocumentSign.SIGN_ID, apprNum);
            documentObj.put(FieldDocumentSign.COMMENT, oper);
            documentObj.put(FieldDocumentSign.TAG, tag);
            documentObj.put(FieldDocumentSign.PUBLISHER, publisher);
            documentObj.put(FieldDocumentSign.SIGNER_NAME, docCategoryCode);
            documentObj.put(FieldDocumentSign.LAST_DRAW, lastDraw);

            // documentType, strLimitTime and creator must be non-null, because length() is called
            // directly and only JSONException is caught. textProcessId alone is null-checked.
            if (documentType.length() > 0){
                documentObj.put(FieldDocumentSign.DOCUMENT_TYPE, documentType);
            }

            if (strLimitTime.length() > 0){
                documentObj.put(FieldDocumentSign.LIMIT_TIME, strLimitTime);
            }

            if (creator.length() > 0){
                documentObj.put(FieldDocumentSign.CREATOR, creator);
            }

            if ((textProcessId != null) && (textProcessId.length() > 0)){
                documentObj.put(FieldDocumentSign.TEXT_PROCESS_ID, textProcessId);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * Each value goes under the key one position along from its name. For example, lastDraw is
     * stored as TEXT_PROCESS_ID and creator as LIMIT_TIME.
     */
    public JSONObject buildEightFieldJson(String processId, String apprNum, String oper, String tag, String publisher, String docCategoryCode,
                                          String lastDraw, String creator) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, processId);
            documentObj.put(FieldDocumentSign.COMMENT, apprNum);
            documentObj.put(FieldDocumentSign.TAG, oper);
            documentObj.put(FieldDocumentSign.PUBLISHER, tag);
            documentObj.put(FieldDocumentSign.SIGNER_NAME, publisher);
            documentObj.put(FieldDocumentSign.LAST_DRAW, docCategoryCode);
            documentObj.put(FieldDocumentSign.TEXT_PROCESS_ID, lastDraw);
            documentObj.put(FieldDocumentSign.LIMIT_TIME, creator);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * processId is stored under SIGNER_NAME.
     */
    public JSONObject buildKeyValueFieldsJson(String textId, String textProcessId, String processId) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.DOCUMENT_ID, textId);
            documentObj.put(FieldDocumentSign.TEXT_PROCESS_ID, textProcessId);
            documentObj.put(FieldDocumentSign.SIGNER_NAME, processId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * textId goes under SIGN_TYPE. textProcessId goes under NOTE only when non-null and non-empty.
     * The remaining four values are always written.
     */
    public JSONObject buildSignerJson(String textId, String textProcessId, String conditional, String avatarId, String signName, String opinion) {
        JSONObject documentObj = new JSONObject();

        try {
            documentObj.put(FieldDocumentSign.SIGN_TYPE, textId);
            if ((textProcessId!=null) && (textProcessId.length() > 0)) {
                documentObj.put(FieldDocumentSign.NOTE, textProcessId);
            }
            documentObj.put(FieldDocumentSign.CONDITIONAL, conditional);
            documentObj.put(FieldDocumentSign.VALUE, avatarId);
            documentObj.put(FieldDocumentSign.SIGN_ID, signName);
            documentObj.put(FieldDocumentSign.OPINION, opinion);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }


    /**
     * Writes exactly one key. CONDITION_TEXT_ID is used when textId is non-empty; otherwise
     * CONDITION_PROCESS_ID is used, even if textProcessId is null or empty.
     */
    public JSONObject buildConditionalJson(String textId, String textProcessId) {
        JSONObject documentObj = new JSONObject();

        try {
            if ((textId!=null) && (textId.length() > 0)) {
                documentObj.put(FieldDocumentSign.CONDITION_TEXT_ID, textId);
            } else {
                documentObj.put(FieldDocumentSign.CONDITION_PROCESS_ID, textProcessId);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return documentObj;
    }

    /**
     * The first eight values are always written, with sevenField and eightQuery going under the
     * date keys. Two keys depend on conditions, and JSONException reaches the caller.
     */
    public JSONObject buildDocumentJson(String firstField, String secondField, String thirdField, String fourField, String fivField, String sixField,
                                        String sevenField, String eightQuery, String typeProvideId, String replaceSigner) throws JSONException {
        JSONObject documentObj = new JSONObject();

        documentObj.put(FieldDocumentSign.SIGN_TYPE, firstField);
        documentObj.put(FieldDocumentSign.NOTE, secondField);
        documentObj.put(FieldDocumentSign.VALUE, thirdField);
        documentObj.put(FieldDocumentSign.CONDITIONAL, fourField);
        documentObj.put(FieldDocumentSign.SIGN_ID, fivField);
        documentObj.put(FieldDocumentSign.OPINION, sixField);
        documentObj.put(FieldDocumentSign.FROM_DATE, sevenField);
        documentObj.put(FieldDocumentSign.TO_DATE, eightQuery);

        // TYPE_PROVIDE_ID is added only when firstField equals "1", compared through
        // Utils.equalsIgnoreCase2. Any other sign type omits it.
        if (Utils.equalsIgnoreCase2(firstField, "1")) {
            documentObj.put(FieldDocumentSign.TYPE_PROVIDE_ID, typeProvideId);
        }
        // replaceSigner is stored under YEAR when non-empty. It must be non-null, since length()
        // is called directly.
        if (replaceSigner.length() > 0) {
            documentObj.put(FieldDocumentSign.YEAR, replaceSigner);
        }

        return documentObj;
    }

    /**
     * Works like parseStringResponse, but a missing "resultf" is allowed. In that case the message
     * stays "" and the server's code is kept instead of becoming 201.
     */
    public ModelEvent parseOptionalStringResponse(HTTPMessage httpMessage, Activity activity) {
        int errorCode;
        String message = "";
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            if (jsonResponse.has("resultf")) {
                message = jsonResponse.getString("resultf").trim();
            }

            if (errorCode == 200) {
                try {
                    modelOut.setCode(errorCode);
                    modelOut.setMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modelOut.setCode(errorCode);
                }
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * On success the payload is whatever DocumentSignObj.fromJsonSigners builds from "response".
     * "response" is read before errorCode, so a reply without it gives 201 whatever the server's
     * code was.
     */
    public ModelEvent parseDocumentSignResponse(HTTPMessage httpMessage, Context context) {
        ArrayList listTextAttach = new ArrayList();
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        int errorCode;
        JSONObject response;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            response = jsonResult.getJSONObject("response");
            errorCode = jsonResult.getInt("errorCode");
            if (errorCode == 200) {
                modelOut.setCode(errorCode);
                DocumentSignObj documentSignObj = new DocumentSignObj();
                modelOut.setPayload(documentSignObj.fromJsonSigners(response));
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }
        return modelOut;
    }

    /**
     * Unlike most parsers here, a failure sets code 201 with no message and prints the stack trace
     * instead.
     */
    public ModelEvent parseDocumentSignListResponse(HTTPMessage httpMessage, Context context) {
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        int errorCode;
        JSONObject response;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            response = jsonResult.getJSONObject("response");
            errorCode = jsonResult.getInt("errorCode");
            if (errorCode == 200) {
                DocumentSignObj documentSignObj = new DocumentSignObj();
                modelOut.setCode(errorCode);
                List emptyList = new ArrayList();
                // an empty list stands in when nothing could be parsed
                modelOut.setPayload(documentSignObj.fromJsonObject(response) != null ? documentSignObj.fromJsonObject(response) : emptyList);
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            modelOut.setCode(201);
        }
        return modelOut;
    }

    /**
     * Reads the envelope keys through StringUtil constants instead of literals. The payload is the
     * object returned by DocumentSignDetailDTOObj.fromJson. A non-200 code leaves the payload
     * unset.
     */
    public ModelEvent parseDocumentDetailResponse(HTTPMessage httpMessage, Context context) {
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        int errorCode=0;
        JSONObject response;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject(StringUtil.KEY_RESULT);
            errorCode = jsonResult.getInt(StringUtil.KEY_ERROR_CODE);
            response = jsonResult.getJSONObject(StringUtil.KEY_RESPONSE);

            if (errorCode == 200) {
                DocumentSignDetailDTOObj detailDTOObj = new DocumentSignDetailDTOObj();
                modelOut.setCode(errorCode);
                modelOut.setPayload(detailDTOObj.fromJson(response));
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * Sends fixed flags alongside the id: isListFile 0, type 1 and isVersionNew 1.
     */
    public Map buildListFileParams(String processId) {
        HashMap params = new HashMap();

        params.put(FieldDocumentSign.DOCUMENT_ID, processId);
        params.put("isListFile", 0);
        params.put("type", 1);
        params.put("isVersionNew",1);

        return params;
    }

    /**
     * Wraps a single signer object in a one-element array under "listNewSigner", so the server
     * receives the list form even for one signer.
     */
    public Map buildNewSignerParams(String textId, String textProcessId, String empId, String empName,
                                    String orgId, String orgName) {
        HashMap params = new HashMap();

        JSONObject obj = new JSONObject();
        try {
            obj.put("textId", textId);
            obj.put("textProcessId", textProcessId);
            obj.put("empVhrId", empId);
            obj.put("empVhrName", empName);
            obj.put("orgVhrId", orgId);
            obj.put("orgVhrName", orgName);

        } catch (JSONException e) {
            // A JSONException is only logged, and the possibly partial object is still added to
            // the array.
            e.printStackTrace();
        }

        JSONArray array = new JSONArray();
        array.put(obj);

        params.put("listNewSigner", array);

        return params;
    }

    /**
     * Reads "response" with getString instead of getJSONObject, for replies whose response is a
     * plain value. It is also read only after errorCode is 200, so a non-200 reply does not need
     * it.
     */
    public ModelEvent parseRawStringResponse(HTTPMessage httpMessage, Activity activity) {
        int errorCode;
        String message;
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            if (errorCode == 200) {
                try {
                    modelOut.setCode(errorCode);
                    message = jsonResult.getString("response");
                    modelOut.setMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modelOut.setCode(errorCode);
                }
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * On success the payload comes from ListDocumentDTOView.parseTextAttachments. listTextAttach
     * stays null on any other path.
     */
    public ModelEvent parseDocumentListResponse(HTTPMessage httpMessage, Context context) {
        ListDocumentDTOView listTextAttach = null;
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        int errorCode;
        JSONObject response;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            response = jsonResult.getJSONObject("response");

            if (errorCode == 200) {
                listTextAttach = new ListDocumentDTOView();
                modelOut.setCode(errorCode);
                modelOut.setPayload(listTextAttach.parseTextAttachments(response));
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * Same flow as parseStringResponse, except that the trimmed message is read from "result"
     * rather than "resultf".
     */
    public ModelEvent parseResultStringResponse(HTTPMessage httpMessage, Activity activity) {
        int errorCode;
        String message;
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            message = jsonResponse.getString("result").trim();
            if (errorCode == 200) {
                try {
                    modelOut.setCode(errorCode);
                    modelOut.setMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modelOut.setCode(errorCode);
                }
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * Returns the int "result" as text on success. It is read before the code check, so a non-200
     * reply without it yields 201.
     */
    public ModelEvent parseResultCountResponse(HTTPMessage httpMessage, Context context) {
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((ActionEvent) httpMessage.getTag());
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            int errorCode = jsonResult.getInt("errorCode");
            int result = jsonResponse.getInt("result");
            modelOut.setCode(errorCode);
            if (errorCode == 200) {
                modelOut.setMessage(String.valueOf(result));
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * Same as parseResultCountResponse but reads the int from "resultf". For example, resultf 3
     * with code 200 gives message "3".
     */
    public ModelEvent parseResultFieldResponse(HTTPMessage httpMessage, Context context) {
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((ActionEvent) httpMessage.getTag());
        int errorCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            JSONObject jsonResponse = jsonResult.getJSONObject("response");
            int resultf = jsonResponse.getInt("resultf");
            if (errorCode == 200) {
                modelOut.setCode(errorCode);
                modelOut.setMessage(String.valueOf(resultf));
            } else {
                modelOut.setCode(errorCode);
            }

        } catch (Exception ex) {
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }
        return modelOut;
    }

    /**
     * Behaves like parseResultFieldResponse, and additionally prints the stack trace when parsing
     * fails.
     */
    public ModelEvent parseResultCodeResponse(HTTPMessage httpMessage, Context context) {
        ModelEvent modelOut = new ModelEvent();
        modelOut.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());
        int errorCode;
        int resultf;
        JSONObject response;
        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            errorCode = jsonResult.getInt("errorCode");
            response = jsonResult.getJSONObject("response");
            resultf = response.getInt("resultf");
            if (errorCode == 200) {
                modelOut.setCode(errorCode);
                modelOut.setMessage(String.valueOf(resultf));
            } else {
                modelOut.setCode(errorCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            modelOut.setCode(201);
            modelOut.setMessage(ex.getMessage());
        }

        return modelOut;
    }

    /**
     * Only the envelope's code is read, and "response" is ignored. The message is "OK" for 200 and
     * "NOTOK" for any other server code.
     */
    public ModelEvent parseStatusResponse(HTTPMessage httpMessage, Context context) {
        ModelEvent modelOutEV = new ModelEvent();
        modelOutEV.setAction((com.jalrolix.voffice.obj.ActionEvent) httpMessage.getTag());

        try {
            JSONObject jsonObject = new JSONObject(httpMessage.getUrl());
            JSONObject jsonResult = jsonObject.getJSONObject(StringUtil.KEY_RESULT);
            int errorCode = jsonResult.getInt(StringUtil.KEY_ERROR_CODE);
            String json = "";
            if (errorCode == 200) {
                modelOutEV.setCode(errorCode);
                json = "OK";
            } else {
                modelOutEV.setCode(errorCode);
                json = "NOTOK";
            }
            modelOutEV.setMessage(json);
        } catch (Exception ex) {
            // A body that fails to parse gets 201 with no message, so callers cannot look for
            // "NOTOK" to detect this case.
            modelOutEV.setCode(201);
        }
        return modelOutEV;
    }

}
