/*
 * Holds one calendar entry and turns server JSON into lists of such entries. parseMeetingArray and
 * parseMeetingObject each build a new instance per JSON element and fill it through the setters;
 * they differ in how strict they are about missing keys and in which keys supply the meeting time
 * and date. When a date string is present, it is parsed with StringUtil.DATE_TIME_FORMAT to fill
 * dayOfWeek with Calendar's day number. Entries are Serializable so they can travel in an Intent
 * bundle, and CompFullName orders them by user full name.
 */
package com.jalrolix.voffice.calendar;

import com.jalrolix.voffice.utils.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDTOView implements Serializable {
   private String meetingId;
   private String subject;
   private String remark;
   private String roomName;
   private String duration;
   private String participant;
   private String content;
   private String extra;
   /**
    * Text of Calendar.DAY_OF_WEEK, from "1" for Sunday to "7" for Saturday; it stays null when no
    * date was parsed.
    */
   private String dayOfWeek;
   private String meetingDate;
   private String preMeetingTask;
   private String meetingScope;
   private String president;
   private String supporter;
   private String mainMeeting;
   private String note;
   private String status;
   private String userFullName;
   private String meetingTime;
   /**
    * The parsers always set this and endWorkTime, at least to "", which the adapter's equals("")
    * checks depend on.
    */
   private String startWorkTime;
   private String endWorkTime;
   /**
    * Stays null until setChecked is called; neither parser sets it.
    */
   private Boolean checked;
   /**
    * Set by copy from its argument; the parsers leave it at 0.
    */
   private int index;
   private int sequence;
   private int sortOrder;
   /**
    * Starts as false in every new instance, including those made by copy.
    */
   Boolean visible = Boolean.valueOf(false);

   /**
    * Returns null, not an empty list, when jsonRoot is null. Apart from meetingId, every key is
    * optional, and any JSONException or ParseException from one element aborts the whole array
    * with no partial result.
    */
   public List parseMeetingArray(JSONArray jsonRoot) throws ParseException, JSONException {
      List entries = new ArrayList();
      if(jsonRoot == null) {
         return null;
      } else {
         int length = jsonRoot.length();

         for(int i = 0; i < length; ++i) {
            JSONObject object = jsonRoot.getJSONObject(i);
            CalendarDTOView calendar = new CalendarDTOView();
            // meetingId must be present and numeric or getInt throws; the number is stored as
            // text, so 42 becomes "42".
            calendar.setMeetingId(String.valueOf(object.getInt("meetingId")));
            // For the optional keys an absent key leaves the field null, and a present value is
            // stored as it is read, empty or not.
            if(object.has("president")) {
               calendar.setPresident(object.getString("president").equals("")?"":object.getString("president"));
            }

            if(object.has("supporter")) {
               calendar.setSupporter(object.getString("supporter").equals("")?"":object.getString("supporter"));
            }

            // An absent or empty start time becomes "", never null.
            if(object.has("startWorkTime") && !object.getString("startWorkTime").equals("")) {
               calendar.setStartWorkTime(object.getString("startWorkTime"));
            } else {
               calendar.setStartWorkTime("");
            }

            // The end time is read from the key "endtWorkTime" exactly as written; without that
            // key the field becomes "".
            if(object.has("endtWorkTime") && !object.getString("endtWorkTime").equals("")) {
               calendar.setEndWorkTime(object.getString("endtWorkTime"));
            } else {
               calendar.setEndWorkTime("");
            }

            if(object.has("status")) {
               calendar.setStatus(object.getString("status").equals("")?"":object.getString("status"));
            }

            if(object.has("subject")) {
               calendar.setSubject(object.getString("subject").equals("")?"":object.getString("subject"));
            }

            if(object.has("meetingTime")) {
               calendar.setMeetingTime(object.getString("meetingTime").equals("")?"":object.getString("meetingTime"));
            }

            if(object.has("meetingScope")) {
               calendar.setMeetingScope(object.getString("meetingScope").equals("")?"":object.getString("meetingScope"));
            }

            if(object.has("duration")) {
               calendar.setDuration(object.getString("duration").equals("")?"":object.getString("duration"));
            }

            if(object.has("mainMeeting")) {
               calendar.setMainMeeting(object.getString("mainMeeting").equals("")?"":object.getString("mainMeeting"));
            }

            if(object.has("roomName")) {
               calendar.setRoomName(object.getString("roomName").equals("")?"":object.getString("roomName"));
            }

            if(object.has("preMeetingTask")) {
               calendar.setPreMeetingTask(object.getString("preMeetingTask").equals("")?"":object.getString("preMeetingTask"));
            }

            if(object.has("participant")) {
               calendar.setParticipant(object.getString("participant").equals("")?"":object.getString("participant"));
            }

            if(object.has("userFullName")) {
               calendar.setUserFullName(object.getString("userFullName").equals("")?"":object.getString("userFullName"));
            }

            // When startday is present, meetingDate keeps the raw string and dayOfWeek is derived
            // from it; an empty startday leaves dayOfWeek null.
            if(object.has("startday")) {
               if(object.getString("startday").equals("")) {
                  calendar.setMeetingDate("");
               } else {
                  calendar.setMeetingDate(object.getString("startday"));
                  SimpleDateFormat formatter = new SimpleDateFormat(StringUtil.DATE_TIME_FORMAT);
                  Date date = new Date();
                  // The string is trimmed before parsing; text that does not match
                  // DATE_TIME_FORMAT throws ParseException out of the method.
                  date = formatter.parse(object.getString("startday").trim());
                  Calendar c = Calendar.getInstance();
                  c.setTime(date);
                  // Field 7 is Calendar.DAY_OF_WEEK, worked out in the default time zone, so a
                  // date falling on a Monday stores "2".
                  calendar.setDayOfWeek(String.valueOf(c.get(7)));
               }
            }

            entries.add(calendar);
         }

         return entries;
      }
   }

   /**
    * Returns null when jsonRoot is null or when "lstMeeting" is missing or JSON null, since isNull
    * is true in both cases. Unlike parseMeetingArray, every listed key is required: getString
    * throws JSONException on any missing key, and that aborts the whole list.
    */
   public List parseMeetingObject(JSONObject jsonRoot) throws ParseException, JSONException {
      List entries = new ArrayList();
      if(jsonRoot == null) {
         return null;
      } else if(jsonRoot.isNull("lstMeeting")) {
         return null;
      } else {
         JSONArray jArray = jsonRoot.getJSONArray("lstMeeting");
         int length = jArray.length();

         for(int i = 0; i < length; ++i) {
            JSONObject object = jArray.getJSONObject(i);
            CalendarDTOView calendar = new CalendarDTOView();
            calendar.setMeetingId(String.valueOf(object.getInt("meetingId")));
            calendar.setPresident(object.getString("president").equals("")?"":object.getString("president"));
            calendar.setSupporter(object.getString("supporter").equals("")?"":object.getString("supporter"));
            // Start and end times come from "startWorkTime" and "endtWorkTime", as in
            // parseMeetingArray, but here both keys must exist.
            calendar.setStartWorkTime(object.getString("startWorkTime").equals("")?"":object.getString("startWorkTime"));
            calendar.setEndWorkTime(object.getString("endtWorkTime").equals("")?"":object.getString("endtWorkTime"));
            calendar.setStatus(object.getString("status").equals("")?"":object.getString("status"));
            calendar.setSubject(object.getString("subject").equals("")?"":object.getString("subject"));
            // meetingTime comes from the key "date" here, whereas parseMeetingArray reads
            // "meetingTime".
            calendar.setMeetingTime(object.getString("date").equals("")?"":object.getString("date"));
            calendar.setMeetingScope(object.getString("meetingScope").equals("")?"":object.getString("meetingScope"));
            calendar.setDuration(object.getString("duration").equals("")?"":object.getString("duration"));
            calendar.setMainMeeting(object.getString("mainMeeting").equals("")?"":object.getString("mainMeeting"));
            calendar.setRoomName(object.getString("roomName").equals("")?"":object.getString("roomName"));
            calendar.setPreMeetingTask(object.getString("preMeetingTask").equals("")?"":object.getString("preMeetingTask"));
            calendar.setParticipant(object.getString("participant").equals("")?"":object.getString("participant"));
            calendar.setUserFullName(object.getString("userFullName").equals("")?"":object.getString("userFullName"));
            // The date comes from "meetingDate" rather than "startday"; when it is empty,
            // dayOfWeek stays null.
            if(object.getString("meetingDate").equals("")) {
               calendar.setMeetingDate("");
            } else {
               calendar.setMeetingDate(object.getString("meetingDate"));
               SimpleDateFormat formatter = new SimpleDateFormat(StringUtil.DATE_TIME_FORMAT);
               Date date = new Date();
               date = formatter.parse(object.getString("meetingDate").trim());
               Calendar c = Calendar.getInstance();
               c.setTime(date);
               calendar.setDayOfWeek(String.valueOf(c.get(7)));
            }

            entries.add(calendar);
         }

         return entries;
      }
   }

   public void setSequence(int sequence) {
      this.sequence = sequence;
   }

   public Boolean getVisible() {
      return this.visible;
   }

   public void setVisible(Boolean visible) {
      this.visible = visible;
   }

   public void setStartWorkTime(String startWorkTime) {
      this.startWorkTime = startWorkTime;
   }

   public int getSequence() {
      return this.sequence;
   }

   public void setSortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
   }

   public void setChecked(Boolean checked) {
      this.checked = checked;
   }

   public void setEndWorkTime(String endWorkTime) {
      this.endWorkTime = endWorkTime;
   }

   public Boolean getChecked() {
      return this.checked;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setUserFullName(String userFullName) {
      this.userFullName = userFullName;
   }

   /**
    * Builds a new entry from the listed fields and gives it the index passed in. remark, status,
    * userFullName, meetingTime and mainMeeting are not copied and stay null, checked stays null,
    * visible is false, and sequence and sortOrder are 0. String fields are shared, which is
    * harmless because strings are immutable.
    */
   public CalendarDTOView copy(int index) {
      CalendarDTOView item = new CalendarDTOView();
      item.setMeetingId(this.meetingId);
      item.setSubject(this.subject);
      item.setRoomName(this.roomName);
      item.setDuration(this.duration);
      item.setParticipant(this.participant);
      item.setContent(this.content);
      item.setExtra(this.extra);
      item.setDayOfWeek(this.dayOfWeek);
      item.setMeetingDate(this.meetingDate);
      item.setPreMeetingTask(this.preMeetingTask);
      item.setMeetingScope(this.meetingScope);
      item.setPresident(this.president);
      item.setSupporter(this.supporter);
      item.setStartWorkTime(this.startWorkTime);
      item.setEndWorkTime(this.endWorkTime);
      item.setNote(this.note);
      item.setIndex(index);
      return item;
   }

   public String getStartWorkTime() {
      return this.startWorkTime;
   }

   public void setMainMeeting(String mainMeeting) {
      this.mainMeeting = mainMeeting;
   }

   public String getEndWorkTime() {
      return this.endWorkTime;
   }

   public void setMeetingTime(String meetingTime) {
      this.meetingTime = meetingTime;
   }

   public int getSortOrder() {
      return this.sortOrder;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public int getIndex() {
      return this.index;
   }

   public void setMeetingId(String meetingId) {
      this.meetingId = meetingId;
   }

   public String getUserFullName() {
      return this.userFullName;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public String getMainMeeting() {
      return this.mainMeeting;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public String getMeetingTime() {
      return this.meetingTime;
   }

   public void setRoomName(String roomName) {
      this.roomName = roomName;
   }

   public String getStatus() {
      return this.status;
   }

   public void setDuration(String duration) {
      this.duration = duration;
   }

   public String getMeetingId() {
      return this.meetingId;
   }

   public void setParticipant(String participant) {
      this.participant = participant;
   }

   public String getSubject() {
      return this.subject;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public String getRemark() {
      return this.remark;
   }

   public void setExtra(String extra) {
      this.extra = extra;
   }

   public String getRoomName() {
      return this.roomName;
   }

   public void setDayOfWeek(String dayOfWeek) {
      this.dayOfWeek = dayOfWeek;
   }

   public String getDuration() {
      return this.duration;
   }

   public void setMeetingDate(String meetingDate) {
      this.meetingDate = meetingDate;
   }

   public String getParticipant() {
      return this.participant;
   }

   public void setPreMeetingTask(String preMeetingTask) {
      this.preMeetingTask = preMeetingTask;
   }

   public String getContent() {
      return this.content;
   }

   public void setPresident(String president) {
      this.president = president;
   }

   public String getExtra() {
      return this.extra;
   }

   public void setMeetingScope(String meetingScope) {
      this.meetingScope = meetingScope;
   }

   public String getDayOfWeek() {
      return this.dayOfWeek;
   }

   public void setSupporter(String supporter) {
      this.supporter = supporter;
   }

   public String getMeetingDate() {
      return this.meetingDate;
   }

   public void setNote(String note) {
      this.note = note;
   }

   public String getPreMeetingTask() {
      return this.preMeetingTask;
   }

   public String getPresident() {
      return this.president;
   }

   public String getSupporter() {
      return this.supporter;
   }

   public String getMeetingScope() {
      return this.meetingScope;
   }

   public String getNote() {
      return this.note;
   }

   /**
    * A raw Comparator whose arguments must both be CalendarDTOView, or the casts throw
    * ClassCastException.
    */
   public static class CompFullName implements Comparator {
      public int compare(Object first, Object second) {
         return this.compareByFullName((CalendarDTOView)first, (CalendarDTOView)second);
      }

      public int compareByFullName(CalendarDTOView a, CalendarDTOView b) {
         // String.compareTo compares UTF-16 code units, so the order is case-sensitive ("B" sorts
         // before "a"); a null userFullName on the left-hand entry throws NullPointerException.
         return a.getUserFullName().compareTo(b.getUserFullName());
      }
   }
}
