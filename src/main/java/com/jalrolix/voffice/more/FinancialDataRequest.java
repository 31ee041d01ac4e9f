/*
 * Builds JSON request objects for the financial report calls and turns their replies into
 * ModelEvent results. Each builder puts its arguments under ApiKeys constants into a new
 * JSONObject. Each parser copies the HTTPMessage tag into the event as its action. It then reads a
 * top-level "result" object holding an int "errorCode" and a "response" object, and fills the
 * payload with an SLKD list object only when the code is 200. Any other code is copied into the
 * event without a payload, and any exception raised while parsing becomes code 201.
 */
package com.jalrolix.voffice.more;

import android.content.Context;

import com.jalrolix.keys.ApiKeys;
import com.jalrolix.object.SLKD_DepartListObj;
import com.jalrolix.object.SLKD_ImageListObj;
import com.jalrolix.object.SLKD_IndicatorListObj;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialDataRequest extends RequestUtil {
    /**
     * Parses the reply into a department tree through parseRegionTree. For example,
     * {"result":{"errorCode":200,"response":{...}}} yields code 200 with an SLKD_DepartListObj
     * payload, while an errorCode of 500 yields code 500 and no payload.
     */
    public ModelEvent parseDepartList(HTTPMessage httpResponse, Context context){
        ModelEvent result = new ModelEvent();
        // The cast sits outside the try, so a tag that isn't an ActionEvent throws to the caller
        // instead of producing 201.
        result.setAction((ActionEvent) httpResponse.getTag());//Set Action

        try {
            // The string returned by getUrl() is what gets parsed as the JSON reply.
            JSONObject jsonResponse = new JSONObject(httpResponse.getUrl());
            jsonResponse = jsonResponse.getJSONObject("result");
            int errorCode = jsonResponse.getInt("errorCode");
            // "response" is read before errorCode is checked, so an error reply that has no
            // response object throws and ends as 201 rather than keeping its own code.
            JSONObject jo = jsonResponse.getJSONObject("response");
            if(errorCode == 200) {
                result.setCode(200);
                SLKD_DepartListObj lst = new SLKD_DepartListObj();
                lst.parseRegionTree(jo);
                result.setPayload(lst);
            }else {
                result.setCode(errorCode);

            }
        } catch (Exception e) {
            // 201 covers every failure here: malformed JSON, a missing key, or parseRegionTree
            // throwing.
            result.setCode(201);
        }
        return result;
    }

    /**
     * Returns an object with a single key. With org.json, a null reportCode removes the mapping,
     * so the object comes back empty.
     */
    public JSONObject buildSearchRequest(String reportCode) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(ApiKeys.SEARCH_REPORT_CODE, reportCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    /**
     * Pairs the date with its type under REPORT_DATE and DATE_TYPE. A JSONException is only
     * printed, and the object is returned with whatever keys were already put.
     */
    public JSONObject buildDateRequest(String date, String type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(ApiKeys.REPORT_DATE, date);
            jo.put(ApiKeys.DATE_TYPE, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Uses the plain REPORT_DATE and REPORT_TYPE keys, unlike buildFullRequest. Null arguments
     * leave their keys out.
     */
    public JSONObject buildDepartRequest(String reportCode, String reportDate, String reportType, String type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(ApiKeys.REPORT_CODE, reportCode);
            jo.put(ApiKeys.REPORT_DATE, reportDate);
            jo.put(ApiKeys.REPORT_TYPE, reportType);
            jo.put(ApiKeys.TYPE, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Adds REPORT_ID and ID_LIST_REGION to the department fields. idListRegion is stored as one
     * string, not as a JSON array.
     */
    public JSONObject buildDetailRequest(String reportCode, String reportId, String reportDate, String reportType, String idListRegion, String type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(ApiKeys.REPORT_CODE, reportCode);
            jo.put(ApiKeys.REPORT_ID, reportId);
            jo.put(ApiKeys.REPORT_DATE, reportDate);
            jo.put(ApiKeys.REPORT_TYPE, reportType);
            jo.put(ApiKeys.ID_LIST_REGION, idListRegion);
            jo.put(ApiKeys.TYPE, type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Sends the date and type under FULL_REPORT_DATE and FULL_REPORT_TYPE rather than the keys
     * used by the other builders, and adds PARENT_ID, LAST_ID and ITEM_ID.
     */
    public JSONObject buildFullRequest(String reportCode, String parentId, String reportDate, String reportType, String idListRegion, String lastId, String itemId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(ApiKeys.REPORT_CODE, reportCode);
            jo.put(ApiKeys.PARENT_ID, parentId);
            jo.put(ApiKeys.FULL_REPORT_DATE, reportDate);
            jo.put(ApiKeys.FULL_REPORT_TYPE, reportType);
            jo.put(ApiKeys.ID_LIST_REGION, idListRegion);
            jo.put(ApiKeys.LAST_ID, lastId);
            jo.put(ApiKeys.ITEM_ID, itemId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Follows the same steps as parseDepartList, but loads the payload from the INDICATOR_LIST
     * entry of the response.
     */
    public ModelEvent parseIndicatorList(HTTPMessage httpResponse, Context context){
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) httpResponse.getTag());//Set Action

        try {
            JSONObject jsonResponse = new JSONObject(httpResponse.getUrl());
            jsonResponse = jsonResponse.getJSONObject("result");
            int errorCode = jsonResponse.getInt("errorCode");
            JSONObject jo = jsonResponse.getJSONObject("response");
            if(errorCode == 200) {
                result.setCode(200);
                SLKD_IndicatorListObj lst = new SLKD_IndicatorListObj();
                lst.loadFromJsonObject(jo, ApiKeys.INDICATOR_LIST);
                result.setPayload(lst);
            }else {
                result.setCode(errorCode);

            }
        } catch (Exception e) {
            result.setCode(201);
        }
        return result;
    }

    /**
     * Same as parseIndicatorList except that the list is read from SECOND_INDICATOR_LIST.
     */
    public ModelEvent parseIndicatorListSecond(HTTPMessage httpResponse, Context context){
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) httpResponse.getTag());//Set Action

        try {
            JSONObject jsonResponse = new JSONObject(httpResponse.getUrl());
            jsonResponse = jsonResponse.getJSONObject("result");
            int errorCode = jsonResponse.getInt("errorCode");
            JSONObject jo = jsonResponse.getJSONObject("response");
            if(errorCode == 200) {
                result.setCode(200);
                SLKD_IndicatorListObj lst = new SLKD_IndicatorListObj();
                lst.loadFromJsonObject(jo, ApiKeys.SECOND_INDICATOR_LIST);
                result.setPayload(lst);
            }else {
                result.setCode(errorCode);

            }
        } catch (Exception e) {
            result.setCode(201);
        }
        return result;
    }

    /**
     * Loads an SLKD_ImageListObj from the whole response object. Other codes and failures follow
     * the same rules as parseDepartList.
     */
    public ModelEvent parseImageList(HTTPMessage httpResponse, Context context){
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) httpResponse.getTag());//Set Action

        try {
            JSONObject jsonResponse = new JSONObject(httpResponse.getUrl());
            jsonResponse = jsonResponse.getJSONObject("result");
            int errorCode = jsonResponse.getInt("errorCode");
            JSONObject jo = jsonResponse.getJSONObject("response");
            if(errorCode == 200) {
                result.setCode(200);
                SLKD_ImageListObj lst = new SLKD_ImageListObj();
                lst.loadFromJsonObject(jo);
                result.setPayload(lst);
            }else {
                result.setCode(errorCode);

            }
        } catch (Exception e) {
            result.setCode(201);
        }
        return result;
    }

    /**
     * Runs the same steps as parseImageList and returns the same payload type.
     */
    public ModelEvent parseImageListSecond(HTTPMessage httpResponse, Context context){
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) httpResponse.getTag());//Set Action

        try {
            JSONObject jsonResponse = new JSONObject(httpResponse.getUrl());
            jsonResponse = jsonResponse.getJSONObject("result");
            int errorCode = jsonResponse.getInt("errorCode");
            JSONObject jo = jsonResponse.getJSONObject("response");
            if(errorCode == 200) {
                result.setCode(200);
                SLKD_ImageListObj lst = new SLKD_ImageListObj();
                lst.loadFromJsonObject(jo);
                result.setPayload(lst);
            }else {
                result.setCode(errorCode);

            }
        } catch (Exception e) {
            result.setCode(201);
        }
        return result;
    }

    /**
     * Runs the same steps as parseImageList and returns the same payload type.
     */
    public ModelEvent parseImageListThird(HTTPMessage httpResponse, Context context){
        ModelEvent result = new ModelEvent();
        result.setAction((ActionEvent) httpResponse.getTag());//Set Action

        try {
            JSONObject jsonResponse = new JSONObject(httpResponse.getUrl());
            jsonResponse = jsonResponse.getJSONObject("result");
            int errorCode = jsonResponse.getInt("errorCode");
            JSONObject jo = jsonResponse.getJSONObject("response");
            if(errorCode == 200) {
                result.setCode(200);
                SLKD_ImageListObj lst = new SLKD_ImageListObj();
                lst.loadFromJsonObject(jo);
                result.setPayload(lst);
            }else {
                result.setCode(errorCode);

            }
        } catch (Exception e) {
            result.setCode(201);
        }
        return result;
    }

}
