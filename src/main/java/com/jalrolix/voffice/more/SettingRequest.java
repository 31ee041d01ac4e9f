/*
 * Builds the JSON body for a password change and turns the server's reply into a ModelEvent that
 * carries the ActionEvent tag, a status code and an "OK" or "NOTOK" result.
 */
package com.jalrolix.voffice.more;

import android.content.Context;

import com.jalrolix.keys.SettingTable;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingRequest extends RequestUtil {

    public ModelEvent parseResponse(HTTPMessage httpMsg, Context context) {
        int code;
        ModelEvent eventBack = new ModelEvent();
        String nodeId = null;
        ActionEvent action = (ActionEvent) (httpMsg.getTag());
        eventBack.setAction(action);
        try {
            String bodyResponse = httpMsg.getUrl();
            nodeId = bodyResponse;

            // The reply must have result.errorCode and result.response.result. If the response
            // object is missing, parsing fails even for a non-200 code.
            JSONObject root = new JSONObject(nodeId).getJSONObject("result");
            code = root.getInt("errorCode");
            JSONObject data = root.getJSONObject("response");
            int result = data.getInt("result");
            // For example, errorCode 200 with response.result 0 gives code 200 and "NOTOK". A
            // non-200 code sets only the code, and sourceId is left unset.
            if (code == 200) {
                eventBack.setCode(code);
                if (result == 1) {
                    eventBack.setSourceId("OK");
                } else eventBack.setSourceId("NOTOK");
            } else eventBack.setCode(code);
        } catch (Exception e) {
            // Malformed JSON or a missing key is reported as code 201. The ActionEvent cast
            // happens before the try block, so a failure there is not caught.
            eventBack.setCode(201);
        }

        return eventBack;
    }

    public JSONObject buildRequestJson(String username, String oldPass, String newPass) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(SettingTable.KEY_USERNAME, username);
            jObj.put(SettingTable.KEY_OLD_PASSWORD, oldPass);
            jObj.put(SettingTable.KEY_NEW_PASSWORD, newPass);
        } catch (JSONException e) {
            // On a put failure the error is printed and the object built so far is returned.
            e.printStackTrace();
        }
        return jObj;
    }
}
