/*
 * Builds JSON request bodies and parses JSON replies for user-list and document-list statistics.
 * Each parse method reads the raw reply text from message.getUrl(), expects an object shaped as
 * result holding errorCode and response, and returns a ModelEvent whose action is the message's
 * tag. A code of 200 adds a payload filled from the response object. Any other code is copied
 * through without a payload, and any exception while parsing gives code 201. The build methods
 * return an object holding the user id and, in the two-argument forms, a token as well.
 */
package com.jalrolix.voffice.more;

import android.content.Context;

import com.jalrolix.keys.ApiKeys2;
import com.jalrolix.object.Statistic_DocListObj;
import com.jalrolix.object.Statistic_UserListObj;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticRequest extends RequestUtil {
    /**
     * contextCtx is not used. Example: a reply with errorCode 200 and a response object gives code
     * 200 and a Statistic_UserListObj payload. A reply with errorCode 401 but no response object
     * throws at getJSONObject before the code is checked, so it ends with 201, not 401.
     */
    public ModelEvent parseUserListResponse(HTTPMessage message,
                                            Context contextCtx) {
        ModelEvent modelEvent = new ModelEvent();
        // The cast sits outside the try, so a tag that is not an ActionEvent throws to the caller
        // instead of becoming code 201; a null tag passes.
        modelEvent.setAction((ActionEvent) message.getTag());
        try {
            // The text returned by getUrl() is parsed as the whole JSON reply.
            JSONObject jsMsg = new JSONObject(message.getUrl());
            JSONObject result = jsMsg.getJSONObject("result");
            int errCode = result.getInt("errorCode");
            JSONObject documents = result.getJSONObject("response");

            if (errCode == 200) {
                modelEvent.setCode(errCode);

                Statistic_UserListObj objJs = new Statistic_UserListObj();
                objJs.loadFromJson(documents);
                modelEvent.setPayload(objJs);
            } else {
                modelEvent.setCode(errCode);
            }
        } catch (Exception e) {
            // 201 stands for any local failure: malformed JSON, a missing key, a non-integer
            // errorCode, or an exception thrown by loadFromJson.
            modelEvent.setCode(201);
        }

        return modelEvent;
    }

    /**
     * On JSONException the error is printed and the object is returned as filled so far.
     */
    public JSONObject buildUserParams(String userId) {
        JSONObject objItem = new JSONObject();
        try {
            objItem.put(ApiKeys2.USER_ID, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objItem;
    }

    public JSONObject buildUserParams(String userId, String token) {
        JSONObject objItem = new JSONObject();
        try {
            objItem.put(ApiKeys2.USER_ID, userId);
            objItem.put(ApiKeys2.TOKEN, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objItem;
    }

    /**
     * Ham parse du lieu tra ve
     */
    public ModelEvent parseDocListResponse(HTTPMessage message,
                                           Context contextCtx) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) message.getTag());
        try {
            JSONObject jsMsg = new JSONObject(message.getUrl());
            JSONObject result = jsMsg.getJSONObject("result");
            int errCode = result.getInt("errorCode");
            JSONObject documents = result.getJSONObject("response");

            if (errCode == 200) {
                modelEvent.setCode(errCode);
                Statistic_DocListObj objJs = new Statistic_DocListObj();
                // Document payloads load through loadFromJsonObject, while user payloads load
                // through loadFromJson.
                objJs.loadFromJsonObject(documents);
                modelEvent.setPayload(objJs);

            } else {
                modelEvent.setCode(errCode);
            }
        } catch (Exception ex) {
            modelEvent.setCode(201);
        }

        return modelEvent;
    }

    /**
     * Returns the same shape as the one-argument buildUserParams.
     */
    public JSONObject buildDocParams(String userId) {
        JSONObject objItem = new JSONObject();
        try {
            objItem.put(ApiKeys2.USER_ID, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objItem;
    }

    public JSONObject buildDocParams(String userId, String token) {
        JSONObject objItem = new JSONObject();
        try {
            objItem.put(ApiKeys2.USER_ID, userId);
            objItem.put(ApiKeys2.TOKEN, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objItem;
    }

    /**
     * Follows the same steps and gives the same codes as parseUserListResponse.
     */
    public ModelEvent parseUserListResponse2(HTTPMessage message,
                                             Context contextCtx) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) message.getTag());
        try {
            JSONObject jsMsg = new JSONObject(message.getUrl());
            JSONObject result = jsMsg.getJSONObject("result");
            int errCode = result.getInt("errorCode");
            JSONObject documents = result.getJSONObject("response");

            if (errCode == 200) {
                modelEvent.setCode(errCode);

                Statistic_UserListObj objJs = new Statistic_UserListObj();
                objJs.loadFromJson(documents);
                modelEvent.setPayload(objJs);
            } else {
                modelEvent.setCode(errCode);
            }
        } catch (Exception e) {
            modelEvent.setCode(201);
        }

        return modelEvent;
    }

    /**
     * Follows the same steps and gives the same codes as parseDocListResponse, including 201 on
     * any exception.
     */
    public ModelEvent parseDocListResponse2(HTTPMessage message,
                                            Context contextCtx) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) message.getTag());
        try {
            JSONObject jsMsg = new JSONObject(message.getUrl());
            JSONObject result = jsMsg.getJSONObject("result");
            int errCode = result.getInt("errorCode");
            JSONObject documents = result.getJSONObject("response");

            if (errCode == 200) {
                modelEvent.setCode(errCode);
                Statistic_DocListObj objJs = new Statistic_DocListObj();
                objJs.loadFromJsonObject(documents);
                modelEvent.setPayload(objJs);

            } else {
                modelEvent.setCode(errCode);
            }
        } catch (Exception ex) {
            modelEvent.setCode(201);
        }

        return modelEvent;
    }
}
