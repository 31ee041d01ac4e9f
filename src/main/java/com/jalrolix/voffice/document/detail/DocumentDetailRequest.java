/*
 * Builds the JSON request bodies for document-detail calls and turns their JSON replies into
 * ModelEvent results. Most build methods make a fresh JSONObject, put their arguments under
 * FieldDocument, RequestKeys2 or ExtraRequestKeys constants or literal names, and return it;
 * buildSearchParams returns a HashMap instead. Each parse method reads the text from msg.getUrl()
 * as the JSON root, takes its result object, and reads errorCode and response from it. A code of
 * 200 leads to a payload or a status string in sourceId, any other code is copied to the event,
 * and an exception that escapes the parsing sets code 201. The class declares no fields, so the
 * methods share no state and can be called in any order.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Context;

import com.jalrolix.keys.ExtraRequestKeys;
import com.jalrolix.keys.RequestKeys2;
import com.jalrolix.object.ContactListObj;
import com.jalrolix.object.DepartmentListObj;
import com.jalrolix.voffice.document.DepartmentListDTOView;
import com.jalrolix.voffice.document.DocumentListGroupReceivedDTOView;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetailRequest extends RequestUtil {


    /**
     * On errorCode 200 the whole response object goes back to the caller as JSON text in sourceId,
     * to be parsed there; on failure sourceId holds the exception message. Unlike the other
     * parsers, this one also copies the message tag into the event's action.
     */
    public ModelEvent parseDocumentDetail (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        // The cast runs before the try, so a tag that is not an ActionEvent throws
        // ClassCastException to the caller instead of becoming code 201.
        event.setAction((ActionEvent) msg.getTag());
        int errorCode;
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            JSONObject jResponse;
            // The response object is read before errorCode, so a reply without a response object
            // ends as 201 even when it carries its own error code.
            jResponse = jResult.getJSONObject("response");

            errorCode = jResult.getInt("errorCode");
            // The code is already set here, so the else branch below only sets the same value
            // again.
            event.setCode(errorCode);

            if (errorCode == 200) {
                event.setSourceId(jResponse.toString());
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            // 201 is the local failure code for text that is not JSON or lacks one of the keys
            // read above.
            event.setCode(201);
            event.setSourceId(e.getMessage());
        }
        return event;
    }

    /**
     * Uses FieldDocument.DOCUMENT_ID, while most builders below send the document id under DOC_ID.
     */
    public JSONObject buildIdRequest (String docId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DOCUMENT_ID, docId);
        } catch (JSONException e) {
            // A failed put is only logged; the method still returns the object, possibly missing
            // keys, and never returns null. The builders below handle errors the same way.
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildPairRequest (String sysOrgId, String orgId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.SYS_ORG_ID, sysOrgId);
            json.put(FieldDocument.DEPT_ID, orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * build json with param
     *
     * @param docId id văn bản
     * @param deptReceptionId id department phòng của user
     * @param chat chat with user
     * @return object
     */
    public JSONObject buildTripleRequest (String docId, String deptReceptionId, String chat) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DEPT_ID, deptReceptionId);
            json.put(FieldDocument.DOC_ID, docId);
            json.put(FieldDocument.CHAT, chat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * build json with param
     *
     * @param docId id văn bản
     * @return object
     */
    public JSONObject buildQuadRequest (String docId, String deptReceptionId, String startRecord, String pageSize) {
        // startRecord and pageSize go in as strings here, while buildLeaderGroupRequest sends its
        // paging values as JSON numbers.
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DOC_ID, docId);
            json.put(FieldDocument.DEPT_ID, deptReceptionId);
            json.put(FieldDocument.START_RECORD, startRecord);
            json.put(FieldDocument.PAGE_SIZE, pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * build json with param
     *
     * @param publisher  id văn bản
     * @param syncName  published code
     * @param signNumber  sign_number of văn bản
     * @param conclude conclude of văn bản
     * @param signStaffId  staff sign văn bản
     * @param documentId  id văn bản đến
     * @param isProcessing  flag điền băng true, bỏ trống false
     * @return object
     */
    public JSONObject buildSevenFieldRequest (String publisher, String syncName, String signNumber, String conclude,
                                              String signStaffId, String documentId, String isProcessing) {
        // Each argument goes under the RequestKeys2 key in the same position, from
        // KEY_RECEIVE_STAFF_ID for the first to KEY_RECEIVE_DEPART_ID for the seventh, so the
        // call's argument order decides which value lands under which key. The key set is the same
        // as in buildSevenFieldAckRequest.
        JSONObject json = new JSONObject();
        try {
            json.put(RequestKeys2.KEY_RECEIVE_STAFF_ID, publisher);
            json.put(RequestKeys2.KEY_IS_COOP_HANDLING, syncName);
            json.put(RequestKeys2.KEY_RECEIVE_DATE, signNumber);
            json.put(RequestKeys2.KEY_DEADLINE, conclude);
            json.put(RequestKeys2.KEY_DOC_ID, signStaffId);
            json.put(RequestKeys2.KEY_STAFF_LEVEL, documentId);
            json.put(RequestKeys2.KEY_RECEIVE_DEPART_ID, isProcessing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * build json with param
     *
     * @param publisher  id văn bản
     * @param syncName  published code
     * @param signNumber  sign_number of văn bản
     * @param conclude conclude of văn bản
     * @param signStaffId  staff sign văn bản
     * @param documentId  id văn bản đến
     * @param isProcessing  flag điền băng true, bỏ trống false
     * @param formDabAo  str form used dab ao
     * @return object
     */
    public JSONObject buildEightFieldRequest (String publisher, String syncName, String signNumber, String conclude,
                                              String signStaffId, String documentId, String isProcessing, String formDabAo) {
        // publisher and formDabAo must not be null: their length() calls throw
        // NullPointerException, which the JSONException handler does not catch.
        JSONObject json = new JSONObject();
        try {
            // An empty publisher leaves KEY_RECEIVE_STAFF_ID out of the body rather than sending
            // an empty value.
            if(publisher.length() > 0)
            json.put(RequestKeys2.KEY_RECEIVE_STAFF_ID, publisher);

            json.put(RequestKeys2.KEY_IS_COOP_HANDLING, syncName);
            json.put(RequestKeys2.KEY_RECEIVE_DATE, signNumber);
            json.put(RequestKeys2.KEY_CONCLUDE, conclude);
            json.put(RequestKeys2.KEY_SIGNER_ID, signStaffId);
            json.put(RequestKeys2.KEY_DEADLINE, documentId);
            json.put(RequestKeys2.KEY_IS_PROCESSING, isProcessing);
            // The form key is likewise sent only when formDabAo is non-empty; for example, with
            // both publisher and formDabAo set the body has eight keys, and with both empty it has
            // six.
            if(formDabAo.length() > 0)
                json.put(RequestKeys2.KEY_FORM, formDabAo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildTwentyFieldRequest(String sysOrgId, String docId, String orgId, String sign_user,
                                              String sign_staff, String publisher, String signNumber, String conclude, String signStaffId,
                                              String userComment,
                                              String note_edit_sign, String fileName, String signDate, String note_staff, String orgLogo, String content, String signDepatId, String deparName, String froderName,
                                              String remark) {
        // Writes all twenty arguments in parameter order, one key each, and unlike
        // buildEightFieldRequest it does not skip empty values.
        JSONObject json = new JSONObject();
        try {
            json.put(RequestKeys2.KEY_SYS_ORG_ID, sysOrgId);
            json.put(RequestKeys2.KEY_DOCUMENT_ID, docId);
            json.put(RequestKeys2.KEY_ORG_ID, orgId);
            json.put(RequestKeys2.KEY_SIGN_USER, sign_user);
            json.put(RequestKeys2.KEY_SIGN_STAFF, sign_staff);
            json.put(RequestKeys2.KEY_PUBLISHER, publisher);
            json.put(RequestKeys2.KEY_SIGN_NUMBER, signNumber);
            json.put(RequestKeys2.KEY_SIGN_CONCLUDE, conclude);
            json.put(RequestKeys2.KEY_SIGN_STAFF_ID, signStaffId);
            json.put(RequestKeys2.KEY_USER_COMMENT, userComment);
            json.put(RequestKeys2.KEY_NOTE_EDIT_SIGN, note_edit_sign);
            json.put(RequestKeys2.KEY_FILE_NAME, fileName);
            json.put(RequestKeys2.KEY_SIGN_DATE, signDate);
            json.put(RequestKeys2.KEY_NOTE_STAFF, note_staff);
            json.put(RequestKeys2.KEY_ORG_LOGO, orgLogo);
            json.put(RequestKeys2.KEY_CONTENT, content);
            json.put(RequestKeys2.KEY_SIGN_DEPARTMENT_ID, signDepatId);
            json.put(RequestKeys2.KEY_DEPART_NAME, deparName);
            json.put(RequestKeys2.KEY_FOLDER_NAME, froderName);
            json.put(RequestKeys2.KEY_REMARK, remark);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * On 200 a DepartmentListObj is built from the response through loadTreeDepartments and set as
     * payload, and the raw response text is also kept in sourceId. This parser does not copy the
     * message tag, and on failure it sets only code 201, with no sourceId.
     */
    public ModelEvent parseDepartmentListResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();

        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode;

            JSONObject jResponse = jResult.getJSONObject("response");

            errorCode = jResult.getInt("errorCode");
            if (errorCode == 200) {
                event.setCode(errorCode);
                DepartmentListObj departTreeList = new DepartmentListObj();
                // If loadTreeDepartments throws, the outer catch replaces the 200 already set with
                // 201, and no payload is set.
                departTreeList.loadTreeDepartments(jResponse);
                event.setPayload(departTreeList);
                event.setSourceId(jResponse.toString());
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
        }
        return event;
    }

    public JSONObject buildDepartmentIdRequest (String docId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DEPT_ID, docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildSearchPairRequest (String intent, String staffPosition) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.SYS_ORG_ID, intent);
            json.put(FieldDocument.STAFF_POSITION, staffPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Values are positional: the second, third and fourth arguments go under KEY_DEADLINE,
     * KEY_RECEIVE_DEPART_ID and KEY_PROCESS_DEADLINE, so callers must pass values in that key
     * order.
     */
    public JSONObject buildAuthRequest (String authorizeReceiveStaffId, String isSub, String receiveDate,
                                        String deadline) {
        JSONObject json = new JSONObject();
        try {
            json.put(RequestKeys2.KEY_AUTHORIZE_RECEIVE_STAFF_ID, authorizeReceiveStaffId);
            json.put(RequestKeys2.KEY_DEADLINE, isSub);
            json.put(RequestKeys2.KEY_RECEIVE_DEPART_ID, receiveDate);
            json.put(RequestKeys2.KEY_PROCESS_DEADLINE, deadline);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Produces the same seven keys as buildSevenFieldRequest, here with parameter names that
     * follow the keys.
     */
    public JSONObject buildSevenFieldAckRequest (String receiveStaffId, String isCoopHandling, String receiveDate,
                                                 String deadline, String docId,
                                                 String staffLevel, String signDepartId) {
        JSONObject json = new JSONObject();
        try {
            json.put(RequestKeys2.KEY_RECEIVE_STAFF_ID, receiveStaffId);
            json.put(RequestKeys2.KEY_IS_COOP_HANDLING, isCoopHandling);
            json.put(RequestKeys2.KEY_RECEIVE_DATE, receiveDate);
            json.put(RequestKeys2.KEY_DEADLINE, deadline);
            json.put(RequestKeys2.KEY_DOC_ID, docId);
            json.put(RequestKeys2.KEY_STAFF_LEVEL, staffLevel);
            json.put(RequestKeys2.KEY_RECEIVE_DEPART_ID, signDepartId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * On 200 a ContactListObj is filled through parseStaffDocs and set as payload; nothing is put
     * in sourceId. A failure inside parseStaffDocs turns the code into 201.
     */
    public ModelEvent parseContactListResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode;

            JSONObject jResponse = jResult.getJSONObject("response");

            errorCode = jResult.getInt("errorCode");
            if (errorCode == 200) {
                event.setCode(errorCode);
                ContactListObj resultAPI = new ContactListObj();
                resultAPI.parseStaffDocs(jResponse);
                event.setPayload(resultAPI);
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
        }
        return event;
    }

    public JSONObject buildDepartmentRequest (String intent) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.UNIT_ID, intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildClPairRequest (String docId, String isProcessing) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DOC_ID, docId);
            json.put(FieldDocument.DEPT_ID, isProcessing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The caller supplies the from/to range here, whereas buildPagedRequest fixes it.
     */
    public JSONObject buildQuadCodeRequest (String sysOrgId, String staffId, String fromNumber,
                                            String toNumber) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DOC_ID, sysOrgId);
            json.put(ExtraRequestKeys.KEY_STAFF_ID, staffId);
            json.put(FieldDocument.FROM_NUMBER, fromNumber);
            json.put(FieldDocument.TO_NUMBER, toNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Maps the response's result number to a three-way status in sourceId: 1 gives OK, 2 gives
     * NOCONFIG and anything else gives NOTOK.
     */
    public ModelEvent parseResultStatusResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode;

            errorCode = jResult.getInt("errorCode");
            JSONObject jResponse = jResult.getJSONObject("response");
            // result stays 0 when the response has no readable result value, because the inner
            // catch swallows the error; on a 200 reply that 0 yields NOTOK rather than code 201.
            // The parsers below use the same fallback.
            int result = 0;
            try {
                result = jResponse.getInt("result");
            } catch (Exception ex) {
            }

            if (errorCode == 200) {
                event.setCode(errorCode);
                // For example, errorCode 200 with result 2 gives code 200 and sourceId NOCONFIG,
                // while errorCode 500 gives code 500 and no sourceId, whatever the result.
                if (result == 1)
                    event.setSourceId("OK");
                else if (result == 2)
                    event.setSourceId("NOCONFIG");
                else
                    event.setSourceId("NOTOK");
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
            event.setSourceId(e.getMessage());
        }
        return event;
    }

    public JSONObject buildClRequest (String docId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DOC_ID, docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fixes the range at 0 to 5000 and the load type at 1, all sent as strings through
     * String.valueOf; the caller supplies only the two ids.
     */
    public JSONObject buildPagedRequest (String sysOrgId, String orgId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DOC_ID, sysOrgId);
            json.put(FieldDocument.DEPT_ID, orgId);
            json.put(FieldDocument.FROM_NUMBER, String.valueOf(0));
            json.put(FieldDocument.TO_NUMBER, String.valueOf(5000));
            json.put(FieldDocument.LOAD_TYPE, String.valueOf(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The third and fourth arguments fill START_RECORD and PAGE_SIZE, so callers pass the paging
     * start and size in those positions.
     */
    public JSONObject buildFourFieldRequest (String docId, String intent, String sysOrgId,
                                             String userStaffId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.DOC_ID, docId);
            json.put(ExtraRequestKeys.KEY_INTENT, intent);
            json.put(FieldDocument.START_RECORD, sysOrgId);
            json.put(FieldDocument.PAGE_SIZE, userStaffId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * On 200 the payload is a DepartmentListDTOView filled by parseGroups; no sourceId is set on
     * any path.
     */
    public ModelEvent parseDepartmentDtoResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");

            int errorCode;
            JSONObject jResponse = jResult.getJSONObject("response");
            errorCode = jResult.getInt("errorCode");

            if (errorCode == 200) {
                event.setCode(errorCode);
                DepartmentListDTOView departDto = new DepartmentListDTOView();
                departDto.parseGroups(jResponse);
                event.setPayload(departDto);
            } else
                event.setCode(errorCode);

        } catch (Exception e) {
            event.setCode(201);
        }
        return event;
    }

    public JSONObject buildDepartmentDtoRequest (String sysOrgId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.UNIT_ID, sysOrgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildDtoPairRequest (String sign_id, String orgId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.UNIT_ID, sign_id);
            json.put(FieldDocument.DOC_ID, orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Follows the same flow as the other payload parsers, but reads the result, response and
     * errorCode keys through StringUtil constants, so changing those constants changes what this
     * parser looks for.
     */
    public ModelEvent parseGroupReceivedResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject(StringUtil.KEY_RESULT);
            int errorCode;

            JSONObject jResponse = jResult.getJSONObject(StringUtil.KEY_RESPONSE);

            errorCode = jResult.getInt(StringUtil.KEY_ERROR_CODE);
            if (errorCode == 200) {
                event.setCode(errorCode);
                DocumentListGroupReceivedDTOView resultAPI = new DocumentListGroupReceivedDTOView();
                // The payload is the list parseGroupList returns.
                event.setPayload(resultAPI.parseGroupList(jResponse));
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
        }
        return event;
    }

    /**
     * Uses literal key names rather than FieldDocument constants. isLeader is the string "true",
     * while startRecord 0 and pageSize 100 go in as JSON numbers, asking for a first page of 100.
     */
    public JSONObject buildLeaderGroupRequest (String sysOrgId) {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", sysOrgId);
            json.put("isLeader", "true");
            json.put("startRecord", 0);
            json.put("pageSize", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildGroupPairRequest (String groupId, String orgId) {
        JSONObject json = new JSONObject();
        try {
            json.put(FieldDocument.GROUP_ID, groupId);
            json.put(FieldDocument.DOC_ID, orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A two-way version of parseResultStatusResponse: only result 1 gives OK, so a result of 2
     * reads as NOTOK here.
     */
    public ModelEvent parseOkNotOkResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode;

            errorCode = jResult.getInt("errorCode");
            JSONObject jResponse = jResult.getJSONObject("response");
            int result = 0;
            try {
                result = jResponse.getInt("result");
            } catch (Exception ex) {
            }

            if (errorCode == 200) {
                event.setCode(errorCode);
                if (result == 1)
                    event.setSourceId("OK");
                else
                    event.setSourceId("NOTOK");
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
            event.setSourceId(e.getMessage());
        }
        return event;
    }

    /**
     * Returns a raw HashMap instead of JSON, with mixed value types: type is the string "2",
     * startRecord 0 and pageSize 10000 are boxed Integers, and strSearch carries no search text.
     */
    public Map buildSearchParams (String sysOrgId) {
        Map paramMap = new HashMap();
        paramMap.put("sysOrgId", sysOrgId);
        paramMap.put("type", "2");
        paramMap.put("startRecord", 0);
        paramMap.put("pageSize", 10000);
        paramMap.put("strSearch", "");
        return paramMap;
    }

    /**
     * Reads the response's resultUpdateDocProcessing count and reports OK whenever it is above
     * zero, rather than only when it equals 1 as the other status parsers do.
     */
    public ModelEvent parseUpdateDocResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode = 0;
            int result = 1;

            if (jResult != null) {
                JSONObject jResponse = jResult.getJSONObject("response");
                result = 0;
                // errorCode and the count share one inner try. If either read fails, errorCode
                // becomes 201 even when the reply's own code was read, so a 200 reply that lacks
                // resultUpdateDocProcessing ends as code 201 with no sourceId.
                try {
                    errorCode = jResult.getInt("errorCode");
                    result = jResponse.getInt("resultUpdateDocProcessing");
                } catch (Exception ex) {
                    errorCode = 201;
                }
            }
            if (errorCode == 200) {
                event.setCode(errorCode);
                // For example, errorCode 200 with a count of 3 gives OK, and a count of 0 or a
                // negative count gives NOTOK.
                if (result > 0)
                    event.setSourceId("OK");
                else
                    event.setSourceId("NOTOK");
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
            event.setSourceId(e.getMessage());
        }
        return event;
    }

    /**
     * Uses the same OK/NOTOK mapping as parseOkNotOkResponse: result 1 is OK, and any other or
     * missing value is NOTOK.
     */
    public ModelEvent parseResultFlagResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode;

            errorCode = jResult.getInt("errorCode");
            JSONObject jResponse = jResult.getJSONObject("response");
            int result = 0;
            try {
                result = jResponse.getInt("result");
            } catch (Exception ex) {
            }

            if (errorCode == 200) {
                event.setCode(errorCode);
                if (result == 1)
                    event.setSourceId("OK");
                else
                    event.setSourceId("NOTOK");
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
            event.setSourceId(e.getMessage());
        }
        return event;
    }

    /**
     * Has the same logic as parseResultFlagResponse; a change to the status mapping has to be made
     * in each copy.
     */
    public ModelEvent parseActionResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode;

            errorCode = jResult.getInt("errorCode");
            JSONObject jResponse = jResult.getJSONObject("response");
            int result = 0;
            try {
                result = jResponse.getInt("result");
            } catch (Exception ex) {
            }

            if (errorCode == 200) {
                event.setCode(errorCode);
                if (result == 1)
                    event.setSourceId("OK");
                else
                    event.setSourceId("NOTOK");
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
            event.setSourceId(e.getMessage());
        }
        return event;
    }

    /**
     * Another copy of the two-way mapping; an errorCode other than 200 leaves sourceId unset and
     * ignores the result.
     */
    public ModelEvent parseStatusResponse (HTTPMessage msg, Context context) {
        ModelEvent event = new ModelEvent();
        try {
            final JSONObject jRoot = new JSONObject(msg.getUrl());
            final JSONObject jResult = jRoot.getJSONObject("result");
            int errorCode;

            errorCode = jResult.getInt("errorCode");
            JSONObject jResponse = jResult.getJSONObject("response");
            int result = 0;
            try {
                result = jResponse.getInt("result");
            } catch (Exception ex) {
            }

            if (errorCode == 200) {
                event.setCode(errorCode);
                if (result == 1)
                    event.setSourceId("OK");
                else
                    event.setSourceId("NOTOK");
            } else
                event.setCode(errorCode);
        } catch (Exception e) {
            event.setCode(201);
            event.setSourceId(e.getMessage());
        }
        return event;
    }

}
