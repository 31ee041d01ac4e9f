/*
 * Turns chart-related server responses into ModelEvent objects and builds the JSON parameter
 * objects sent with chart requests. All four parsers share one shape: the ActionEvent comes from
 * the message tag, the body string is read as JSON, and result.errorCode becomes the event code. A
 * typed payload is attached only when that code is 200, and any exception during parsing yields
 * code 201 with no payload. The builders put string values under ApiKeys keys and return the
 * object even if a put fails.
 */
package com.jalrolix.voffice.more;

import android.content.Context;

import com.jalrolix.keys.ApiKeys;
import com.jalrolix.object.Chart_DepartListObj;
import com.jalrolix.object.Chart_ImageListObj;
import com.jalrolix.object.Chart_IndicatorListObj;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartRequest extends RequestUtil {

    /**
     * The payload is a Chart_DepartListObj filled from the KEY_DEPART_LIST entry of the response
     * object; parseDepartListByDept differs only in reading KEY_DEPART_LIST_BY_DEPT.
     */
    public ModelEvent parseDepartList(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        // The action is set before the try, so even a failed parse returns an event tagged with
        // its request.
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {
            // The string returned by getUrl() is what gets parsed as the JSON response.
            JSONObject response = new JSONObject(httpMessage.getUrl());
            JSONObject result = response.getJSONObject("result");
            final int errorCode = result.getInt("errorCode");
            // This is read before the code is checked, so a body without a response object gives
            // 201 even when errorCode is not 200.
            JSONObject data = result.getJSONObject("response");
            if (errorCode == 200) {
                modelEvent.setCode(errorCode);
                Chart_DepartListObj chartDepartListObj = new Chart_DepartListObj();
                chartDepartListObj.parseItemsFrom(data, ApiKeys.KEY_DEPART_LIST);
                modelEvent.setPayload(chartDepartListObj);
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            // Every exception lands here, so a malformed body, a missing key and a payload parser
            // that throws all give the same code 201.
            modelEvent.setCode(201);
        }
        return modelEvent;
    }

    /**
     * Builds the action and unit pair. On a JSONException the trace is printed and the object is
     * returned with whatever keys were already put.
     */
    public JSONObject buildActionUnitParams(String actionCode, String unitCode) {
        JSONObject myJsonObj = new JSONObject();
        try {
            myJsonObj.put(ApiKeys.KEY_ACTION_CODE, actionCode);
            myJsonObj.put(ApiKeys.KEY_UNIT_CODE, unitCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myJsonObj;
    }

    /**
     * Uses KEY_PARENT, KEY_GROUP and KEY_REPORT. These differ from the *_CODE keys used by
     * buildReportIndexParams and buildReportUnitIndexParams.
     */
    public JSONObject buildReportParams(String parentCode, String groupCode, String reportCode) {
        JSONObject myJsonObj = new JSONObject();
        try {
            myJsonObj.put(ApiKeys.KEY_PARENT, parentCode);
            myJsonObj.put(ApiKeys.KEY_GROUP, groupCode);
            myJsonObj.put(ApiKeys.KEY_REPORT, reportCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myJsonObj;
    }

    /**
     * The index goes under KEY_INDEX as a string, next to the three *_CODE keys.
     */
    public JSONObject buildReportIndexParams(String parentCode, String groupCode, String reportCode, String index) {
        JSONObject myJsonObj = new JSONObject();
        try {
            myJsonObj.put(ApiKeys.KEY_PARENT_CODE, parentCode);
            myJsonObj.put(ApiKeys.KEY_GROUP_CODE, groupCode);
            myJsonObj.put(ApiKeys.KEY_REPORT_CODE, reportCode);
            myJsonObj.put(ApiKeys.KEY_INDEX, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myJsonObj;
    }

    /**
     * Same as buildReportIndexParams plus the unit code. The index is sent as a string.
     */
    public JSONObject buildReportUnitIndexParams(String parentCode, String groupCode, String reportCode, String unit, String index) {
        JSONObject myJsonObj = new JSONObject();
        try {
            myJsonObj.put(ApiKeys.KEY_PARENT_CODE, parentCode);
            myJsonObj.put(ApiKeys.KEY_GROUP_CODE, groupCode);
            myJsonObj.put(ApiKeys.KEY_REPORT_CODE, reportCode);
            myJsonObj.put(ApiKeys.KEY_UNIT_CODE, unit);
            myJsonObj.put(ApiKeys.KEY_INDEX, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myJsonObj;
    }

    /**
     * The same flow as parseDepartList, with the list read from the KEY_DEPART_LIST_BY_DEPT entry.
     */
    public ModelEvent parseDepartListByDept(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {
            JSONObject response = new JSONObject(httpMessage.getUrl());
            JSONObject result = response.getJSONObject("result");
            final int errorCode = result.getInt("errorCode");
            JSONObject data = result.getJSONObject("response");
            if (errorCode == 200) {
                modelEvent.setCode(errorCode);
                Chart_DepartListObj chartDepartListObj = new Chart_DepartListObj();
                chartDepartListObj.parseItemsFrom(data, ApiKeys.KEY_DEPART_LIST_BY_DEPT);
                modelEvent.setPayload(chartDepartListObj);
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            modelEvent.setCode(201);
        }
        return modelEvent;
    }

    /**
     * The payload is a Chart_IndicatorListObj built by parseAllReportTypes over the whole response
     * object rather than over one keyed entry.
     */
    public ModelEvent parseIndicatorList(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {
            JSONObject response = new JSONObject(httpMessage.getUrl());
            JSONObject result = response.getJSONObject("result");
            final int errorCode = result.getInt("errorCode");
            JSONObject data = result.getJSONObject("response");
            if (errorCode == 200) {
                modelEvent.setCode(errorCode);
                Chart_IndicatorListObj chartIndicatorListObj = new Chart_IndicatorListObj();
                chartIndicatorListObj.parseAllReportTypes(data);
                modelEvent.setPayload(chartIndicatorListObj);
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            modelEvent.setCode(201);
        }
        return modelEvent;
    }

    /**
     * The payload is a Chart_ImageListObj filled by its parseItemsFrom, which is given the whole
     * response object and no key.
     */
    public ModelEvent parseImageList(HTTPMessage httpMessage, Context context) {
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setAction((ActionEvent) httpMessage.getTag());
        try {
            JSONObject response = new JSONObject(httpMessage.getUrl());
            JSONObject result = response.getJSONObject("result");
            final int errorCode = result.getInt("errorCode");
            JSONObject data = result.getJSONObject("response");
            if (errorCode == 200) {
                modelEvent.setCode(errorCode);
                Chart_ImageListObj chartImageListObj = new Chart_ImageListObj();
                chartImageListObj.parseItemsFrom(data);
                modelEvent.setPayload(chartImageListObj);
            } else {
                modelEvent.setCode(errorCode);
            }
        } catch (Exception e) {
            modelEvent.setCode(201);
        }
        return modelEvent;
    }
}
