// Part of the stand-in back end (see StubServer): the calendar tab (the week's meetings and work
// of a user, the board, the general director; who is on duty) and the contacts tab (staff search,
// the department tree). Store tables: meetings (seed; "weekDay" 2..8 places a meeting on that day
// of the asked week), users, orgs.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class CalendarContactServices {

    public static void register(StubServer s) {
        s.add("MettingWeek.getLstMeetingWeek", c -> meetings(c, c.param("type"), c.intParam("weekAmount", 0), false));
        // The work services send a date of the asked week under "page".
        s.add("MettingWeek.getWorkMeetingDirector", c -> meetings(c, "4", weekOf(c.param("page")), true));
        s.add("myMeeting.getWorkMeetingBGD", c -> new JSONObject().put("lstMeeting", meetings(c, "4", weekOf(c.param("page")), true)));
        s.add("MettingWeek.getMeetingComanderResult", CalendarContactServices::commanders);
        s.add("solrSearch.getEmployeeList", CalendarContactServices::staff);
        s.add("DocumentService.getTreeDepartSign", CalendarContactServices::departments);
        s.add("staffAction.getListUserMutiGroup", CalendarContactServices::groupStaff);
        s.add("staffAction.getOrgInfoById", c -> {
            JSONObject o = HomeServices.orgOf(c, c.param("groupId").replace(";", "").trim());
            return new JSONObject().put("orgId", String.valueOf(o.opt("orgId"))).put("orgName", o.optString("orgName"));
        });
    }

    /**
     * The staff pickers: the active staff of the units in lstGroupId ([{groupId}], an id may end
     * with ";") and the units under them, matching the keyword (name, mail or phone, with or
     * without accents), a page of pageSize from startRecord.
     */
    static Object groupStaff(Call c) throws Exception {
        JSONArray groups = DocumentsServices.array(c.params.opt("lstGroupId"));
        String kw = plain(c.param("keyword").trim());
        JSONArray hits = new JSONArray();
        for (JSONObject u : Call.rows(c.store.table("users"))) {
            if (u.optBoolean("locked")) continue;
            JSONObject org = HomeServices.orgOf(c, u.get("orgId"));
            boolean in = false;
            for (JSONObject g : Call.rows(groups)) {
                for (String id : g.optString("groupId").split("[;,]")) in |= id.trim().length() > 0 && org.optString("path").contains("/" + id.trim() + "/");
            }
            if (!in || kw.length() > 0 && !plain(u.getString("fullName") + " " + u.optString("email") + " " + u.optString("mobile")).contains(kw)) continue;
            hits.put(new JSONObject().put("employeeId", u.getInt("userId")).put("displayName", u.getString("fullName"))
                    .put("email", u.optString("email")).put("position", u.optString("jobTitle")).put("mobilePhone", u.optString("mobile"))
                    .put("orgName", org.optString("orgName")).put("sysOrganizationId", u.getInt("orgId")).put("pathName", org.optString("orgName"))
                    .put("loginname", u.getString("loginName")).put("sex", u.optString("sex")).put("birthDay", u.optString("birthDay"))
                    .put("employeeCode", u.optString("employeeCode")));
        }
        int start = c.intParam("startRecord", 0), size = c.intParam("pageSize", 20);
        JSONArray out = new JSONArray();
        for (int i = start; i < hits.length() && i < start + size; i++) out.put(hits.get(i));
        return out;
    }

    /** Monday of the current week moved by weekAmount weeks, then the meeting's weekDay (2 = Monday .. 8 = Sunday). */
    static Calendar dayOf(int weekAmount, int weekDay) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.WEEK_OF_YEAR, weekAmount);
        cal.add(Calendar.DAY_OF_MONTH, weekDay - 2);
        return cal;
    }

    /** Weeks from the current week to the week of date ("dd/MM/yyyy[ HH:mm]"); 0 when it can't be read. */
    static int weekOf(String date) {
        try {
            Calendar asked = Calendar.getInstance();
            asked.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(date.trim()));
            asked.add(Calendar.DAY_OF_MONTH, -((asked.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            return (int) Math.round((asked.getTimeInMillis() - dayOf(0, 2).getTimeInMillis()) / (7 * 86400000.0));
        } catch (Exception e) {
            return 0;
        }
    }

    static String names(Call c, JSONArray ids) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = c.store.find("users", "userId", ids.get(i));
            if (u != null) out.append(out.length() > 0 ? ", " : "").append(u.getString("fullName"));
        }
        return out.toString();
    }

    /**
     * type 2: meetings the user takes part in; 3: the board's (unit 1); 4: the general director's
     * (chaired by a role-1 user); 5: meetings of the user's unit. Work items only when asked,
     * grouped under the leader who chairs them.
     */
    static JSONArray meetings(Call c, String type, int weekAmount, boolean work) throws Exception {
        Object me = c.param("userId").length() > 0 ? c.param("userId") : String.valueOf(c.user().get("userId"));
        // getWorkMeetingDirector sends the login name (the user or the one picked) under userId.
        JSONObject user = String.valueOf(me).matches("\\d+") ? c.store.find("users", "userId", Integer.valueOf(String.valueOf(me)))
                : c.store.find("users", "loginName", me);
        if (user != null) me = String.valueOf(user.get("userId"));
        JSONArray out = new JSONArray();
        for (JSONObject m : Call.rows(c.store.table("meetings"))) {
            if (m.optBoolean("work") != work) continue;
            boolean keep;
            switch (type) {
                case "2":
                    keep = HomeServices.holds(m.optJSONArray("participantIds"), me);
                    break;
                case "3":
                    keep = String.valueOf(c.store.find("orgs", "parentId", 0).get("orgId")).equals(String.valueOf(m.opt("orgId")));
                    break;
                case "4": {
                    JSONObject chair = c.store.find("users", "userId", m.opt("presidentId"));
                    keep = chair != null && chair.optInt("roleId") == 1;
                    break;
                }
                default:
                    keep = user != null && m.optInt("orgId") == user.optInt("orgId");
            }
            if (!keep) continue;
            String day = m.has("weekDay") ? new SimpleDateFormat("dd/MM/yyyy").format(dayOf(weekAmount, m.getInt("weekDay")).getTime())
                    : m.optString("date");
            String duration = m.optString("startTime") + "-" + m.optString("endTime");
            out.put(new JSONObject().put("meetingId", m.getInt("meetingId")).put("president", m.optString("president"))
                    .put("supporter", m.optString("supporter"))
                    // only a work item has work hours; a meeting shows its date and time
                    .put("startWorkTime", work ? m.optString("startTime") : "").put("endtWorkTime", work ? m.optString("endTime") : "").put("status", "1").put("subject", m.optString("subject"))
                    .put("meetingTime", m.optString("startTime")).put("date", m.optString("startTime"))
                    .put("meetingScope", m.optString("scope")).put("duration", duration).put("mainMeeting", m.optString("president"))
                    .put("roomName", m.optString("roomName")).put("preMeetingTask", "").put("participant", names(c, m.optJSONArray("participantIds")))
                    .put("userFullName", work ? m.optString("president") : user == null ? "" : user.getString("fullName"))
                    .put("startday", day + " " + m.optString("startTime")).put("meetingDate", day + " " + m.optString("startTime")));
        }
        return out;
    }

    /**
     * Who commands on duty this week: for a unit other than the root (id) its leaders (its active
     * staff of the highest rank), else (the board, the director's room) the general director.
     */
    static Object commanders(Call c) throws Exception {
        JSONObject unit = c.store.find("orgs", "orgId", c.param("id"));
        boolean ofUnit = unit != null && unit.optInt("parentId") != 0;
        int rank = ofUnit ? 9 : 1;
        for (JSONObject u : Call.rows(c.store.table("users"))) {
            if (ofUnit && !u.optBoolean("locked") && String.valueOf(u.get("orgId")).equals(c.param("id"))) rank = Math.min(rank, u.optInt("roleId", 9));
        }
        JSONArray out = new JSONArray();
        for (JSONObject u : Call.rows(c.store.table("users"))) {
            if (u.optInt("roleId", 9) != rank || u.optBoolean("locked") || ofUnit && !String.valueOf(u.get("orgId")).equals(c.param("id"))) continue;
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            int week = c.intParam("weekAmount", 0);
            out.put(new JSONObject().put("staffId", String.valueOf(u.get("userId"))).put("staffName", u.getString("fullName"))
                    .put("groupLevel", "1").put("groupComanderId", String.valueOf(u.get("orgId"))).put("mmMeetingComanderId", "1")
                    .put("fromDate", f.format(dayOf(week, 2).getTime())).put("toDate", f.format(dayOf(week, 8).getTime())));
        }
        return out;
    }

    static String plain(String s) {
        return Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd');
    }

    /** Staff of the asked units and the units under them (parentId: ids with commas, "_OUN" after an id is dropped), matching the keyword. */
    static Object staff(Call c) throws Exception {
        String units = c.param("parentId");
        String kw = plain(c.param("keyword").replace("\"", "").trim());
        JSONArray hits = new JSONArray();
        for (JSONObject u : Call.rows(c.store.table("users"))) {
            String path = HomeServices.orgOf(c, u.get("orgId")).optString("path");
            boolean in = units.length() == 0;
            for (String unit : units.split(",")) in |= unit.length() > 0 && path.contains("/" + unit.replace("_OUN", "").trim() + "/");
            if (!in) continue;
            String text = plain(u.getString("fullName") + " " + u.optString("email") + " " + u.optString("mobile"));
            if (kw.length() > 0 && !text.contains(kw)) continue;
            JSONObject org = c.store.find("orgs", "orgId", u.get("orgId"));
            JSONObject row = new JSONObject().put("staffId", u.getInt("userId")).put("fullName", u.getString("fullName"))
                    .put("email", u.optString("email")).put("position", u.optString("jobTitle")).put("sex", u.optString("sex"))
                    .put("birthDay", u.optString("birthDay")).put("mobile", u.optString("mobile")).put("groupId", u.getInt("orgId"))
                    .put("groupName", org == null ? "" : org.getString("orgName")).put("loginName", u.getString("loginName"));
            if (kw.length() > 0) row.put("highlighting", new JSONArray().put(c.param("keyword").replace("\"", "").trim()));
            hits.put(row);
        }
        int start = c.intParam("startRecord", 0), size = c.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (int i = start; i < hits.length() && i < start + size; i++) out.put(hits.get(i));
        return out;
    }

    /** The units right under parentId (all units without one). */
    static Object departments(Call c) throws Exception {
        String parent = c.param("parentId");
        JSONArray out = new JSONArray();
        for (JSONObject o : Call.rows(c.store.table("orgs"))) {
            boolean under = parent.length() == 0 || String.valueOf(o.get("parentId")).equals(parent);
            if (!under) continue;
            out.put(new JSONObject().put("orgId", String.valueOf(o.get("orgId"))).put("orgParentId", String.valueOf(o.get("parentId")))
                    .put("orgLevel", String.valueOf(o.optInt("orgLevel") - 1)).put("orgName", o.getString("orgName")));
        }
        return out;
    }
}
