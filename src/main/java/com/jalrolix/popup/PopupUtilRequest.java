/*
 * Parses department responses into ModelEvent objects and builds the JSON bodies and parameter
 * maps used to request them. The three parse methods share one shape: the event takes its action
 * from the message tag, the text from getUrl() is read as JSON, and result.errorCode and
 * result.response are extracted. A code of 200 adds a DepartmentListObj payload, any other code is
 * copied alone, and any exception inside the try yields 201. The list and summary parsers fill the
 * payload with loadTreeDepartments, and the tree parser uses loadFromJsonObject.
 */
package com.jalrolix.popup;

import com.jalrolix.keys.RequestKeys;
import com.jalrolix.object.DepartmentListObj;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupUtilRequest extends RequestUtil {

    public ModelEvent parseDepartmentList(HTTPMessage message) {
        ModelEvent evt = new ModelEvent();
        // The tag cast sits outside the try, so a tag that is not an ActionEvent throws instead of
        // producing code 201.
        evt.setAction((ActionEvent) message.getTag());
        try {
            JSONObject res = new JSONObject(message.getUrl()).getJSONObject("result");
            int errorCode = res.getInt("errorCode");
            // response is read before errorCode is checked, so a non-200 result without a response
            // object ends as 201 rather than its own code; for example, 500 becomes 201.
            JSONObject response = res.getJSONObject("response");
            if(errorCode==200){
                evt.setCode(errorCode);
                DepartmentListObj data = new DepartmentListObj();
                data.loadTreeDepartments(response);
                evt.setPayload(data);
            }else {
                evt.setCode(errorCode);
            }
        } catch (Exception e) {
            evt.setCode(201);
        }
        return evt;
    }
    /**
     * A JSONException is only printed and the object is returned as built; a null keyword leaves
     * the object empty.
     */
    public JSONObject buildKeywordJson(String keyword){
        JSONObject json = new JSONObject();
        try {
            json.put(RequestKeys.KEY_KEYWORD,keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public ModelEvent parseDepartmentTree(HTTPMessage message) {
        ModelEvent evt = new ModelEvent();
        evt.setAction((ActionEvent) message.getTag());
        try {
            JSONObject res = new JSONObject(message.getUrl()).getJSONObject("result");
            int errorCode = res.getInt("errorCode");
            JSONObject response = res.getJSONObject("response");
            if(errorCode==200){
                evt.setCode(errorCode);
                DepartmentListObj data = new DepartmentListObj();
                data.loadFromJsonObject(response);
                evt.setPayload(data);
            }else {
                evt.setCode(errorCode);
            }
        } catch (Exception e) {
            evt.setCode(201);
        }
        return evt;
    }
    public JSONObject buildParentIdJson(String parentId){
        JSONObject json = new JSONObject();
        try {
            json.put(RequestKeys.KEY_PARENT_ID,parentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    public ModelEvent parseDepartmentSummary(HTTPMessage message) {
        ModelEvent evt = new ModelEvent();
        evt.setAction((ActionEvent) message.getTag());
        try {
            JSONObject res = new JSONObject(message.getUrl()).getJSONObject("result");
            int errorCode = res.getInt("errorCode");
            JSONObject response = res.getJSONObject("response");
            if(errorCode==200){
                evt.setCode(errorCode);
                DepartmentListObj data = new DepartmentListObj();
                data.loadTreeDepartments(response);
                evt.setPayload(data);
            }else {
                evt.setCode(errorCode);
            }
        } catch (Exception e) {
            evt.setCode(201);
        }
        return evt;
    }
    /**
     * Builds the same single-key object as buildKeywordJson.
     */
    public JSONObject buildSearchJson(String keyword){
        JSONObject json = new JSONObject();
        try {
            json.put(RequestKeys.KEY_KEYWORD,keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * A null or empty departmentId falls back to parentId "148842". The other filters are fixed,
     * with startRecord 0 and pageSize 1000000, and the values mix strings and integers.
     */
    public Map buildDepartmentParams(String departmentId) throws JSONException {
        Map mapFilter = new HashMap();
        if( departmentId != null && departmentId.length() > 0) {
            mapFilter.put("parentId", departmentId);
        } else{
            mapFilter.put("parentId", "148842");
        }
        mapFilter.put("status", "2");
        mapFilter.put("startRecord", 0);
        mapFilter.put("pageSize", 1000000);
        mapFilter.put("keyword", "");
        mapFilter.put("type", 0);
        return mapFilter;

    }

}
