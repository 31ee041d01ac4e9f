/*
 * Builds request parameters for calendar calls and turns calendar and commander responses into
 * ModelEvent results. The map and JSON builders fill fixed key sets from RequestKeys;
 * buildListParams also reads shared GlobalInfo state to choose the user. Both parsers follow one
 * path: the JSON text is read from message.getUrl(), the result object's code decides success, and
 * on code 200 the data object goes to CalendarDTOView.parseMeetingObject or
 * ItemCalendarComander.parseFromObject to become the payload.
 */
package com.jalrolix.voffice.calendar;

import android.content.Context;

import com.jalrolix.keys.RequestKeys;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarRequest extends RequestUtil {
   public Map buildListParams(String act, int week) {
      Map params = new HashMap();
      // A selected user, when set, takes the place of the logged-in one.
      if(GlobalInfo.selectedUserId != null && GlobalInfo.selectedUserId.length() > 0) {
         params.put(RequestKeys.USER_ID, GlobalInfo.selectedUserId);
      } else {
         params.put(RequestKeys.USER_ID, GlobalInfo.userId);
      }

      params.put(RequestKeys.STATUS, GlobalInfo.userStatus);
      // FLAG is always "0"; week is boxed as an Integer under "weekAmount", and act goes under
      // "type".
      params.put(RequestKeys.FLAG, "0");
      params.put("type", act);
      params.put("weekAmount", Integer.valueOf(week));
      return params;
   }

   /**
    * The action comes from the message tag. Any exception, whether malformed JSON, a missing key
    * or a ParseException from the date, sets code 201 and leaves the payload unset.
    */
   public ModelEvent parseCalendarResponse(HTTPMessage message, Context context) {
      ModelEvent modelEvent = new ModelEvent();
      modelEvent.setAction((ActionEvent)message.getTag());

      try {
         JSONObject response = new JSONObject(message.getUrl());
         JSONObject jsonRoot = response.getJSONObject(StringUtil.KEY_RESULT);
         // data is read before the code is checked, so a response without a data object ends as
         // 201 rather than with its own code.
         JSONObject data = jsonRoot.getJSONObject(StringUtil.KEY_DATA);
         int code = jsonRoot.getInt(StringUtil.KEY_CODE);
         if(code == 200) {
            modelEvent.setCode(code);
            CalendarDTOView parser = new CalendarDTOView();
            // The payload can be null when the data object has no "lstMeeting".
            List meetings = parser.parseMeetingObject(data);
            modelEvent.setPayload(meetings);
         } else {
            modelEvent.setCode(code);
         }
      } catch (Exception e) {
         modelEvent.setCode(201);
      }

      return modelEvent;
   }

   /**
    * If put fails, the stack trace is printed and the object is returned without the id.
    */
   public JSONObject buildIdJson(String id) {
      JSONObject obj = new JSONObject();

      try {
         obj.put(RequestKeys.ID, id);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return obj;
   }

   public Map buildWeekParams(String act, int week) {
      Map params = new HashMap();
      // Unlike buildListParams, act goes under the ID key here, and no user, status or flag is
      // added.
      params.put(RequestKeys.ID, act);
      params.put("weekAmount", Integer.valueOf(week));
      return params;
   }

   public JSONObject buildThreeFieldJson(String userId, String approveStatus, String roomId) {
      JSONObject list = new JSONObject();

      try {
         list.put(RequestKeys.USER_ID, userId);
         list.put(RequestKeys.STATUS, approveStatus);
         list.put(RequestKeys.ROOM_ID, roomId);
         // FLAG is "0", the same fixed value buildListParams uses.
         list.put(RequestKeys.FLAG, "0");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return list;
   }

   /**
    * Uses the same five keys as buildFiveFieldParams, but returns them as a JSON body instead of a
    * map.
    */
   public JSONObject buildFiveFieldJson(String id, String status, String subStatus, String page, String time) {
      JSONObject json = new JSONObject();

      try {
         json.put(RequestKeys.USER_ID, id);
         json.put(RequestKeys.STATUS, status);
         json.put(RequestKeys.SUB_STATUS, subStatus);
         json.put(RequestKeys.PAGE, page);
         json.put(RequestKeys.TIME, time);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return json;
   }

   public Map buildFiveFieldParams(String id, String status, String subStatus, String page, String time) {
      Map params = new HashMap();
      params.put(RequestKeys.USER_ID, id);
      params.put(RequestKeys.STATUS, status);
      params.put(RequestKeys.SUB_STATUS, subStatus);
      params.put(RequestKeys.PAGE, page);
      params.put(RequestKeys.TIME, time);
      return params;
   }

   /**
    * Follows the same code rules as parseCalendarResponse; the payload is the list of
    * ItemCalendarComander entries.
    */
   public ModelEvent parseCommanderResponse(HTTPMessage message, Context context) {
      ModelEvent modelEvent = new ModelEvent();
      modelEvent.setAction((ActionEvent)message.getTag());

      try {
         JSONObject response = new JSONObject(message.getUrl());
         JSONObject jsonRoot = response.getJSONObject(StringUtil.KEY_RESULT);
         // As in parseCalendarResponse, a missing data object throws before the code is read,
         // which gives 201.
         JSONObject data = jsonRoot.getJSONObject(StringUtil.KEY_DATA);
         int code = jsonRoot.getInt(StringUtil.KEY_CODE);
         if(code == 200) {
            modelEvent.setCode(code);
            ItemCalendarComander parser = new ItemCalendarComander();
            java.util.List commanders = parser.parseFromObject(data);
            modelEvent.setPayload(commanders);
         } else {
            modelEvent.setCode(code);
         }
      } catch (Exception e) {
         modelEvent.setCode(201);
      }

      return modelEvent;
   }
}
