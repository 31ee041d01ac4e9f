// Part of the stand-in back end (see StubServer): the work part's services - missions (lists,
// counts, detail and its sections, create, edit, delete, transfer, progress approval), meeting
// minute conclusions, and the request (kien nghi) detail and its actions. Store tables: missions,
// meetingMinutes (seed), taskFields, personalRequests, personalTasks, documents, orgs, users.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers handlers for named services on the given StubServer, after `resolveDays` turns the
 * seed rows' day offsets into dd/MM/yyyy dates counted from today; any exception from that step is
 * rethrown as an IllegalStateException. Handlers read rows from the shared Store and edit the
 * returned JSONObjects in place, so a write made by one call shows up in later calls. Mission
 * lists keep only rows matched to the session user's unit by `inList`, then slice the hits with
 * startRecord and pageSize. A row that is not found gives `Call.fail` 404, a user without rights
 * gets 806, and missing required input gets 400.
 */
public final class WorkServices {

    static final String[][] STATUSES = {{"1", "Chưa thực hiện", "Not started"}, {"2", "Đang thực hiện", "In progress"},
            {"3", "Hoàn thành", "Completed"}, {"8", "Chưa hoàn thành", "Not completed"}, {"11", "Đã đóng", "Closed"}};

    public static void register(StubServer s) {
        try {
            resolveDays(s.store);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.add("missionAction.getListMissionStatus", WorkServices::statuses);
        s.add("Meeting.getListOrgPerformInAdvanceSearch", c -> orgsOf(c, "orgPerformId", 1));
        s.add("Meeting.getListOrganizationsAssign", c -> orgsOf(c, "orgAssignId", 5));
        s.add("missionAction.findMissionByCondition", WorkServices::findMissions);
        s.add("missionAction.getCountByOrgPerformSpecialized", WorkServices::countByOrg);
        s.add("missionAction.getCountMissionSpecialized", c -> {
            int n = 0;
            for (JSONObject m : Call.rows(c.store.table("missions"))) if (inList(c, m, c.intParam("objectType", 0))) n++;
            return String.valueOf(n);
        });
        s.add("Meeting.getListMeetingMinutes", WorkServices::meetingMinutes);
        s.add("Meeting.countListMeetingMinutes", c -> String.valueOf(minutesOf(c).length()));
        s.add("Meeting.getMissionByMeetingId", WorkServices::missionsOfMeeting);
        s.add("missionAction.getMissionDetail", WorkServices::detail);
        s.add("missionAction.getListFileAttachment", WorkServices::files);
        s.addPath("Files/Download/", WorkServices::download);
        s.add("missionAction.getMissionProcessHistory", WorkServices::processes);
        s.add("missionAction.getListMissionLog", c -> mission(c).has("logs") ? mission(c).getJSONArray("logs") : new JSONArray());
        s.add("missionAction.getLastMissionProcessOfSubMissions", c -> related(c, "parentMissionId"));
        s.add("missionAction.getListTransferredMission", c -> related(c, "transferredFrom"));
        s.add("missionAction.getListCombinationOrg", WorkServices::combinations);
        s.add("taskAction.getListTaskFromMission", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : Call.rows(c.store.where("personalTasks", "missionId", mission(c).get("missionId")))) out.put(WorkPersonalServices.linkedRow(c, t));
            return out;
        });
        s.add("Meeting.getSourceMapMission", WorkServices::sourceMap);
        s.add("missionAction.deleteMission", WorkServices::delete);
        s.add("missionAction.approveOrRejectProcess", WorkServices::approve);
        s.add("Meeting.forwardMission", WorkServices::forward);
        s.add("missionAction.updateMission", WorkServices::update);
        s.add("Meeting.addMission", WorkServices::add);
        s.add("Meeting.getListOrganizationByUser", WorkServices::assigners);
        s.add("Meeting.getListField", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : Call.rows(c.store.table("taskFields")))
                out.put(new JSONObject().put("fieldId", f.get("fieldId")).put("fieldName", c.english() ? f.optString("fieldNameEn") : f.optString("fieldName")));
            return out;
        });
        s.add("staffAction.getUserInfor", c -> new JSONObject().put("userId", String.valueOf(c.user().get("userId")))
                .put("fullName", c.user().optString("fullName")).put("adOrgId", String.valueOf(c.user().get("orgId"))));
        s.add("Meeting.getListOrganization", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : Call.rows(c.store.table("orgs")))
                if (!String.valueOf(o.get("orgId")).equals(c.param("orgId"))) out.put(unit(o));
            return out;
        });
        s.add("requestAction.getRequestDetail", WorkServices::requestDetail);
        s.add("requestAction.getRoleRequest", WorkServices::requestRole);
        s.add("taskAction.updateCommentRequest", c -> {
            request(c).put("solution", c.param("solution"));
            addProcess(c, "2", c.param("solution"));
            return "true";
        });
        s.add("requestAction.confirmSolutionRequest", WorkServices::confirmSolution);
        s.add("requestAction.assignRequest", c -> {
            request(c).put("status", "2");
            return "1";
        });
        s.add("requestAction.deleteRequest", WorkServices::deleteRequest);
        s.add("requestAction.closeRequest", c -> requestStep(c, "4"));
        s.add("requestAction.forwardRequest", c -> requestStep(c, "2"));
        s.add("requestAction.sendRequest", c -> requestStep(c, "3"));
        s.add("requestAction.processRequest", c -> requestStep(c, "2"));
        s.add("requestAction.createRequest", WorkServices::saveRequest);
        s.add("requestAction.updateRequest", WorkServices::saveRequest);
        s.add("TaskService.getListPropose", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject u : Call.rows(c.store.table("users")))
                if (!u.get("userId").equals(c.user().get("userId")) && !u.optBoolean("locked"))
                    out.put(new JSONObject().put("sysOrganizationId", String.valueOf(u.get("orgId"))).put("displayName", u.getString("fullName"))
                            .put("employeeId", String.valueOf(u.get("userId"))).put("position", u.optString("jobTitle")));
            return out;
        });
        s.add("TaskService.forwardRequest", c -> {
            JSONObject r = request(c);
            if (c.store.find("users", "userId", Integer.valueOf(c.param("receiverCode"))) == null) throw Call.fail(404, "");
            r.put("recipientId", Integer.valueOf(c.param("receiverCode"))).put("title", c.param("title")).put("content", c.param("content"))
                    .put("forwardCount", String.valueOf(Integer.parseInt(r.optString("forwardCount", "0")) + 1));
            return "1";
        });
    }

    // ---- dates: seed rows carry day offsets from today; they become dd/MM/yyyy dates at start
    static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
    }

    static void resolveDays(Store store) throws Exception {
        for (JSONObject m : Call.rows(store.table("missions"))) {
            if (m.has("startDays")) m.put("startDate", day(m.getInt("startDays")));
            if (m.has("endDays")) m.put("completeDate", day(m.getInt("endDays")));
            for (JSONObject p : Call.rows(m.optJSONArray("processes") == null ? new JSONArray() : m.getJSONArray("processes")))
                if (p.has("updateDays")) p.put("updateDate", day(p.getInt("updateDays")));
        }
        for (JSONObject m : Call.rows(store.table("meetingMinutes")))
            if (m.has("conclusionDays")) m.put("conclusionDate", day(m.getInt("conclusionDays")));
    }

    static Date parse(String s) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").parse(s.trim().split(" ")[0]);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- helpers
    static String orgName(Call c, Object orgId) throws Exception {
        JSONObject o = c.store.find("orgs", "orgId", orgId);
        return o == null ? "" : o.getString("orgName");
    }

    static String userName(Call c, Object userId) throws Exception {
        JSONObject u = c.store.find("users", "userId", userId);
        return u == null ? "" : u.getString("fullName");
    }

    static JSONObject unit(JSONObject org) throws Exception {
        return new JSONObject().put("sysOrganizationId", String.valueOf(org.get("orgId"))).put("name", org.getString("orgName"));
    }

    static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    static Object myOrg(Call c) throws Exception {
        return c.user().get("orgId");
    }

    static boolean coordinates(JSONObject m, Object org) {
        JSONArray comb = m.optJSONArray("combinations");
        for (int i = 0; comb != null && i < comb.length(); i++) if (same(comb.optJSONObject(i).opt("orgId"), org)) return true;
        return false;
    }

    /** The user sees missions his unit assigns, performs or coordinates, and those he assigned. */
    static boolean visible(Call c, JSONObject m) throws Exception {
        Object org = myOrg(c);
        return same(m.opt("orgAssignId"), org) || same(m.opt("orgPerformId"), org) || coordinates(m, org)
                || same(m.opt("assignId"), c.user().get("userId"));
    }

    static JSONObject mission(Call c) throws Exception {
        JSONObject m = c.store.find("missions", "missionId", Integer.valueOf(c.param("missionId").trim()));
        if (m == null) throw Call.fail(404, "");
        return m;
    }

    static void log(Call c, JSONObject m, String action, String content) throws Exception {
        if (!m.has("logs")) m.put("logs", new JSONArray());
        m.getJSONArray("logs").put(new JSONObject().put("actorId", String.valueOf(c.user().get("userId")))
                .put("actorName", c.user().getString("fullName")).put("actionDate", day(0)).put("action", action).put("content", content));
    }

    static JSONObject row(Call c, JSONObject m) throws Exception {
        String assignName = orgName(c, m.get("orgAssignId")), performName = orgName(c, m.get("orgPerformId"));
        return new JSONObject().put("missionId", String.valueOf(m.get("missionId"))).put("missionName", m.getString("missionName"))
                .put("dateStart", m.optString("startDate")).put("dateComplete", m.optString("completeDate"))
                .put("orgAssignId", String.valueOf(m.get("orgAssignId"))).put("ORG_ASSIGN_NAME", assignName).put("orgAssignName", assignName)
                .put("orgPerformId", String.valueOf(m.get("orgPerformId"))).put("ORG_PERFORM_NAME", performName).put("orgPerformName", performName)
                .put("orgType", same(m.get("orgPerformId"), m.opt("viewerOrg")) ? "1" : "2")
                .put("status", String.valueOf(m.optInt("status") - 1)).put("percent", m.optString("percent", "0"))
                .put("isCompleted", m.optInt("status") == 3 ? "1" : "0");
    }

    static boolean statusMatches(JSONArray list, int status) {
        if (list == null || list.length() == 0) return true;
        for (int i = 0; i < list.length(); i++) {
            int want = list.optInt(i, -1);
            if (want == status || (want == 8 && (status == 1 || status == 2))) return true;
        }
        return false;
    }

    // ---- mission lists
    static Object statuses(Call c) throws Exception {
        boolean en = "en".equals(c.param("locale"));
        JSONArray out = new JSONArray();
        for (String[] st : STATUSES) out.put(new JSONObject().put("value", st[0]).put("name", en ? st[2] : st[1]));
        return out;
    }

    /** Units in the filter of a list: type 1 = performers of missions my unit assigned; 5 = assigners of missions given to it. */
    static Object orgsOf(Call c, String field, int type) throws Exception {
        JSONArray out = new JSONArray();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (JSONObject m : Call.rows(c.store.table("missions"))) {
            if (m.optInt("objectType") == 2 && inList(c, m, type)) seen.add(String.valueOf(m.get(field)));
        }
        for (String id : seen) out.put(unit(c.store.find("orgs", "orgId", Integer.valueOf(id))));
        return out;
    }

    static boolean inList(Call c, JSONObject m, int type) throws Exception {
        Object org = myOrg(c);
        switch (type) {
            case 1:
                return m.optInt("objectType") == 2 && same(m.get("orgAssignId"), org);
            case 5:
                return m.optInt("objectType") == 2 && (same(m.get("orgPerformId"), org) || coordinates(m, org));
            case 6:
                return m.optInt("objectType") == 6;
            case 7:
                return m.optInt("objectType") == 7 && (same(m.get("orgPerformId"), org) || coordinates(m, org));
            default:
                return false;
        }
    }

    static Object findMissions(Call c) throws Exception {
        int type = c.intParam("type", 1);
        String kw = c.param("keyword").toLowerCase();
        Date from = parse(c.param("dateStartFrom")), to = parse(c.param("dateStartTo"));
        JSONArray list = c.params.optJSONArray("listStatus");
        JSONArray hits = new JSONArray();
        for (JSONObject m : Call.rows(c.store.table("missions"))) {
            if (!inList(c, m, type)) continue;
            if (c.params.has("orgPerformId") && !same(m.get("orgPerformId"), c.param("orgPerformId"))) continue;
            if (c.params.has("orgAssignId") && !same(m.get("orgAssignId"), c.param("orgAssignId"))) continue;
            if (c.param("assignId").length() > 0 && !same(m.get("assignId"), c.param("assignId"))) continue;
            if (kw.length() > 0 && !(m.getString("missionName").toLowerCase().contains(kw) || m.optString("content").toLowerCase().contains(kw))) continue;
            if (!statusMatches(list, m.optInt("status"))) continue;
            Date start = parse(m.optString("startDate"));
            if (from != null && start != null && start.before(from)) continue;
            if (to != null && start != null && start.after(to)) continue;
            m.put("viewerOrg", myOrg(c));
            hits.put(row(c, m));
            m.remove("viewerOrg");
        }
        if (c.intParam("isCount", 0) == 1) return String.valueOf(hits.length());
        int start = c.intParam("startRecord", 0), size = c.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (int i = start; i < hits.length() && i < start + size; i++) out.put(hits.get(i));
        return out;
    }

    static Object countByOrg(Call c) throws Exception {
        int objectType = c.intParam("objectType", 6);
        JSONArray out = new JSONArray();
        for (JSONObject o : Call.rows(c.store.table("orgs"))) {
            int n = 0;
            for (JSONObject m : Call.rows(c.store.table("missions")))
                if (m.optInt("objectType") == objectType && same(m.get("orgPerformId"), o.get("orgId"))
                        && (c.param("status").length() == 0 || statusMatches(new JSONArray().put(c.intParam("status", 0)), m.optInt("status")))) n++;
            out.put(new JSONObject().put("orgId", String.valueOf(o.get("orgId"))).put("countMission", String.valueOf(n)));
        }
        return out;
    }

    // ---- meeting minutes (conclusions)
    static JSONArray minutesOf(Call c) throws Exception {
        String kw = c.param("strSearch").toLowerCase();
        JSONArray out = new JSONArray();
        for (JSONObject m : Call.rows(c.store.table("meetingMinutes"))) {
            boolean mine = false;
            JSONArray orgs = m.optJSONArray("orgIds");
            for (int i = 0; orgs != null && i < orgs.length(); i++) if (same(orgs.get(i), myOrg(c))) mine = true;
            if (mine && (kw.length() == 0 || m.getString("title").toLowerCase().contains(kw))) out.put(m);
        }
        return out;
    }

    static Object meetingMinutes(Call c) throws Exception {
        JSONArray all = minutesOf(c);
        int start = c.intParam("startRecord", 0), size = c.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (int i = start; i < all.length() && i < start + size; i++) {
            JSONObject m = all.getJSONObject(i);
            JSONObject r = new JSONObject();
            for (String k : new String[]{"meetingMinutesId", "title", "conclusionId", "conclusionName", "orgConclusionId", "orgConclusionName",
                    "conclusionDate", "typeOfRecordId", "status", "textState", "createdBy", "createdName"}) r.put(k, m.opt(k));
            out.put(r.put("delFlag", 0).put("code", "BB-" + m.get("meetingMinutesId")));
        }
        return out;
    }

    static Object missionsOfMeeting(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject m : Call.rows(c.store.table("missions")))
            if ("3".equals(m.optString("sourceType")) && same(m.opt("sourceId"), c.param("meetingMinutesId"))) out.put(row(c, m));
        return out;
    }

    // ---- mission detail
    static Object detail(Call c) throws Exception {
        JSONObject m = mission(c);
        if (!visible(c, m)) throw Call.fail(806, "");
        String status = "";
        for (String[] st : STATUSES) if (same(st[0], m.opt("status"))) status = c.english() ? st[2] : st[1];
        String field = "";
        JSONObject f = c.store.find("taskFields", "fieldId", m.optString("fieldId"));
        if (f != null) field = c.english() ? f.optString("fieldNameEn") : f.optString("fieldName");
        JSONArray sources = new JSONArray();
        if (m.has("sourceType"))
            sources.put(new JSONObject().put("sourceType", m.getString("sourceType")).put("sourceMapId", m.optString("sourceMapId"))
                    .put("objectId", m.optString("sourceId")).put("sourceName", m.optString("sourceName")));
        return new JSONObject().put("missionId", String.valueOf(m.get("missionId"))).put("missionName", m.getString("missionName"))
                .put("content", m.optString("content")).put("target", m.optString("target"))
                .put("startDate", m.optString("startDate")).put("completeDate", m.optString("completeDate"))
                .put("orgAssignId", String.valueOf(m.get("orgAssignId"))).put("orgAssignName", orgName(c, m.get("orgAssignId")))
                .put("assignId", String.valueOf(m.get("assignId"))).put("assignName", userName(c, m.get("assignId")))
                .put("orgPerformId", String.valueOf(m.get("orgPerformId"))).put("orgPerformName", orgName(c, m.get("orgPerformId")))
                .put("fieldId", m.optString("fieldId")).put("fieldName", field).put("weight", m.optInt("weight", 1))
                .put("objectType", m.optInt("objectType", 2)).put("status", String.valueOf(m.opt("status"))).put("statusName", status)
                .put("listSource", sources);
    }

    static Object processes(Call c) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ps = mission(c).optJSONArray("processes");
        for (int i = 0; ps != null && i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            out.put(new JSONObject().put("processId", String.valueOf(p.get("processId"))).put("orgName", orgName(c, p.get("orgId")))
                    .put("updateDate", p.optString("updateDate")).put("statusName", p.optString("statusName"))
                    .put("content", p.optString("content")).put("isApproved", p.optString("isApproved")));
        }
        return out;
    }

    static Object related(Call c, String link) throws Exception {
        Object id = mission(c).get("missionId");
        JSONArray out = new JSONArray();
        for (JSONObject m : Call.rows(c.store.table("missions")))
            if (same(m.opt(link), id)) {
                JSONObject r = row(c, m);
                for (String[] st : STATUSES) if (same(st[0], m.opt("status"))) r.put("statusName", c.english() ? st[2] : st[1]);
                out.put(r.put("startDate", m.optString("startDate")).put("completeDate", m.optString("completeDate")).put("content", m.optString("content")));
            }
        return out;
    }

    static Object combinations(Call c) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray comb = mission(c).optJSONArray("combinations");
        for (int i = 0; comb != null && i < comb.length(); i++) {
            JSONObject o = comb.getJSONObject(i);
            out.put(new JSONObject().put("orgId", String.valueOf(o.get("orgId"))).put("orgName", orgName(c, o.get("orgId")))
                    .put("content", o.optString("content")).put("statusName", o.optString("statusName")));
        }
        return out;
    }

    /** The mission's attachments, each with the byte size of its stored file. */
    static Object files(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject f : Call.rows(mission(c).optJSONArray("files"))) {
            byte[] bytes = c.store.file(f.getString("name"));
            out.put(new JSONObject(f.toString()).put("fileSize", String.valueOf(bytes == null ? 0 : bytes.length)));
        }
        return out;
    }

    /**
     * Files/Download/ (the mission detail's attachment): the attachment whose fileAttachmentId the
     * form's data names, in a mission the session user sees, sealed as DownloadFileVer2 opens it
     * (AES/CBC, key the user's id, IV his login name).
     */
    static Object download(Call c) throws Exception {
        String id = StubServer.form(new String(c.body, java.nio.charset.StandardCharsets.UTF_8)).getOrDefault("data", "");
        for (JSONObject m : Call.rows(c.store.table("missions"))) {
            if (c.user() == null || !visible(c, m)) continue;
            for (JSONObject f : Call.rows(m.optJSONArray("files"))) {
                byte[] bytes = id.equals(f.optString("fileAttachmentId")) ? c.store.file(f.getString("name")) : null;
                if (bytes == null) continue;
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                        new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf(String.valueOf(c.user().get("userId")).getBytes("UTF-8"), 16), "AES"),
                        new javax.crypto.spec.IvParameterSpec(java.util.Arrays.copyOf(c.user().getString("loginName").getBytes("UTF-8"), 16)));
                byte[] sealed = cipher.doFinal(bytes);
                return new Call.Raw(sealed, "application/octet-stream").header("filesize", String.valueOf(sealed.length));
            }
        }
        throw Call.fail(404, "No such file");
    }

    static Object sourceMap(Call c) throws Exception {
        String type = c.param("sourceType");
        if ("2".equals(type)) {
            JSONObject d = c.store.find("documents", "documentId", Integer.valueOf(c.param("objectId").trim()));
            if (d == null) throw Call.fail(404, "");
            JSONObject item = new JSONObject().put("registerNumber", String.valueOf(d.get("documentId"))).put("officeSender", orgName(c, d.opt("orgId")))
                    .put("code", d.optString("code")).put("title", d.getString("title")).put("promulgateDate", d.optString("date"))
                    .put("signer", userName(c, d.opt("senderId"))).put("receiveDate", d.optString("date")).put("deadlineDate", "")
                    .put("isArrive", "").put("priority", "").put("content", d.getString("title")).put("type", "").put("area", "").put("stypeId", "1");
            JSONArray files = new JSONArray().put(new JSONObject().put("name", d.optString("fileName")).put("fileAttachmentId", String.valueOf(d.get("documentId")))
                    .put("attachment", d.optString("fileName")).put("storage", "1").put("lFilePage", String.valueOf(c.store.pages(d.optString("fileName"))))
                    .put("lFileSize", String.valueOf(c.store.file(d.optString("fileName")) == null ? 0 : c.store.file(d.optString("fileName")).length)));
            return new JSONObject().put("documentItem", item).put("listAttachment", files);
        }
        if ("3".equals(type)) {
            JSONObject m = c.store.find("meetingMinutes", "meetingMinutesId", Integer.valueOf(c.param("sourceMapId").trim()));
            if (m == null) throw Call.fail(404, "");
            return new JSONObject().put("documentItem", new JSONObject().put("title", m.getString("title"))
                    .put("content", m.optString("conclusionName") + " - " + m.optString("conclusionDate")));
        }
        throw Call.fail(404, "");
    }

    // ---- mission writes
    /** Only the assigner, or a user of the assigning unit, may delete a mission. */
    static Object delete(Call c) throws Exception {
        JSONObject m = mission(c);
        if (!same(m.get("assignId"), c.user().get("userId")) && !same(m.get("orgAssignId"), myOrg(c))) throw Call.fail(806, "");
        JSONArray missions = c.store.table("missions");
        for (int i = 0; i < missions.length(); i++) if (missions.getJSONObject(i) == m) missions.remove(i);
        return "1";
    }

    /** The assigning unit approves (isApprove 1) or rejects (0, comment required) a pending progress update. */
    static Object approve(Call c) throws Exception {
        JSONObject m = mission(c);
        if (!same(m.get("orgAssignId"), myOrg(c)) && !same(m.get("assignId"), c.user().get("userId"))) throw Call.fail(806, "");
        int approve = c.intParam("isApprove", -1);
        if (approve == 0 && c.param("comment").trim().length() == 0) throw Call.fail(400, "");
        JSONArray ps = m.optJSONArray("processes");
        for (int i = 0; ps != null && i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (same(p.get("processId"), c.param("processId"))) {
                if (!"0".equals(p.optString("isApproved"))) throw Call.fail(400, "");
                p.put("isApproved", approve == 1 ? "1" : "2").put("approvalComment", c.param("comment"));
                log(c, m, approve == 1 ? "approve" : "reject", c.param("comment"));
                return "1";
            }
        }
        throw Call.fail(404, "");
    }

    /** The performing unit is handed to the first chosen unit; the mission keeps its link to the old one. */
    static Object forward(Call c) throws Exception {
        JSONObject m = mission(c);
        JSONArray units = c.params.optJSONArray("listPerform");
        if (units == null || units.length() == 0) throw Call.fail(400, "");
        Object unit = Integer.valueOf(units.getString(0));
        if (c.store.find("orgs", "orgId", unit) == null) throw Call.fail(404, "");
        m.put("transferredFromOrg", m.get("orgPerformId")).put("orgPerformId", unit);
        log(c, m, "transfer", orgName(c, unit));
        return "1";
    }

    static Object update(Call c) throws Exception {
        JSONObject m = mission(c);
        if (!same(m.get("assignId"), c.user().get("userId")) && !same(m.get("orgAssignId"), myOrg(c))) throw Call.fail(806, "");
        if (c.param("missionName").trim().length() == 0) throw Call.fail(400, "");
        for (String k : new String[]{"missionName", "content", "target", "fieldId", "startDate", "completeDate"}) m.put(k, c.param(k));
        m.put("orgAssignId", Integer.valueOf(c.param("orgAssignId"))).put("assignId", Integer.valueOf(c.param("assignId")))
                .put("orgPerformId", Integer.valueOf(c.param("orgPerformId"))).put("weight", c.intParam("weight", 1));
        JSONArray comb = m.optJSONArray("combinations") == null ? new JSONArray() : m.getJSONArray("combinations");
        JSONArray kept = new JSONArray();
        JSONArray remove = c.params.optJSONArray("removeOrgCombinationIds");
        for (JSONObject o : Call.rows(comb)) {
            boolean gone = false;
            for (int i = 0; remove != null && i < remove.length(); i++) if (same(remove.getJSONObject(i).opt("orgId"), o.get("orgId"))) gone = true;
            if (!gone) kept.put(o);
        }
        for (String key : new String[]{"editOrgCombinationIds", "addOrgCombinationIds"}) {
            JSONArray list = c.params.optJSONArray(key);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject in = list.getJSONObject(i);
                JSONObject found = null;
                for (JSONObject o : Call.rows(kept)) if (same(o.get("orgId"), in.opt("orgId"))) found = o;
                if (found == null) kept.put(found = new JSONObject().put("orgId", Integer.valueOf(in.getString("orgId"))));
                found.put("content", in.optString("content"));
            }
        }
        m.put("combinations", kept);
        log(c, m, "update", m.getString("missionName"));
        return "1";
    }

    /** One mission per perform unit of each listed mission; name, dates, assigning unit and assigner are required. */
    static Object add(Call c) throws Exception {
        JSONArray list = c.params.optJSONArray("listMission");
        if (list == null || list.length() == 0 || c.param("orgAssignId").length() == 0 || c.param("assignId").length() == 0) throw Call.fail(400, "");
        for (JSONObject in : Call.rows(list)) {
            JSONArray perform = in.optJSONArray("listPerform");
            if (in.optString("missionName").trim().length() == 0 || perform == null || perform.length() == 0
                    || parse(in.optString("startDate")) == null || parse(in.optString("completeDate")) == null) throw Call.fail(400, "");
        }
        for (JSONObject in : Call.rows(list)) {
            JSONArray perform = in.getJSONArray("listPerform");
            for (int j = 0; j < perform.length(); j++) {
                JSONArray comb = new JSONArray();
                JSONArray inComb = in.optJSONArray("listCombination");
                for (int k = 0; inComb != null && k < inComb.length(); k++)
                    comb.put(new JSONObject().put("orgId", Integer.valueOf(inComb.getJSONObject(k).getString("orgCombinationId")))
                            .put("content", inComb.getJSONObject(k).optString("content")));
                JSONObject m = new JSONObject().put("missionName", in.getString("missionName")).put("content", in.optString("content"))
                        .put("target", in.optString("target")).put("startDate", in.getString("startDate")).put("completeDate", in.getString("completeDate"))
                        .put("orgAssignId", Integer.valueOf(c.param("orgAssignId"))).put("assignId", Integer.valueOf(c.param("assignId")))
                        .put("orgPerformId", Integer.valueOf(perform.getString(j))).put("fieldId", c.param("fieldId"))
                        .put("status", 1).put("weight", in.optInt("weight", 1)).put("objectType", Integer.parseInt(c.param("objectType").length() > 0 ? c.param("objectType") : "2"))
                        .put("combinations", comb).put("processes", new JSONArray()).put("files", new JSONArray())
                        .put("sourceType", c.param("sourceType")).put("sourceId", c.param("sourceId")).put("sourceMapId", c.param("sourceId"))
                        .put("sourceName", c.param("sourceName"));
                c.store.insert("missions", "missionId", m);
            }
        }
        return "1";
    }

    /** Assigning units and assigners open to the user: his unit and its parent, each with its leaders and himself. */
    static Object assigners(Call c) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject org = c.store.find("orgs", "orgId", myOrg(c));
        for (Object orgId : new Object[]{org.get("orgId"), org.get("parentId")}) {
            JSONObject o = c.store.find("orgs", "orgId", orgId);
            if (o == null) continue;
            for (JSONObject u : Call.rows(c.store.table("users"))) {
                if (!same(u.get("orgId"), orgId) || u.optBoolean("locked")) continue;
                if (u.optInt("roleId", 9) > 2 && !same(u.get("userId"), c.user().get("userId"))) continue;
                out.put(new JSONObject().put("sysOrganizationId", String.valueOf(orgId)).put("pathName", o.getString("orgName"))
                        .put("employeeId", String.valueOf(u.get("userId"))).put("displayName", u.getString("fullName")).put("position", u.optString("jobTitle")));
            }
        }
        return out;
    }

    // ---- requests (kien nghi): rows of personalRequests
    static JSONObject request(Call c) throws Exception {
        JSONObject r = c.store.find("personalRequests", "requestId", Integer.valueOf(c.param("requestId").trim()));
        if (r == null) throw Call.fail(404, "");
        if (!same(r.get("createdBy"), c.user().get("userId")) && !same(r.get("recipientId"), c.user().get("userId"))) throw Call.fail(806, "");
        return r;
    }

    static void addProcess(Call c, String status, String content) throws Exception {
        JSONObject r = request(c);
        if (!r.has("process")) r.put("process", new JSONArray());
        JSONArray old = r.getJSONArray("process");
        JSONArray ps = new JSONArray().put(new JSONObject().put("status", status).put("content", content)
                .put("createdName", c.user().getString("fullName")).put("createdDate", day(0)));
        for (int i = 0; i < old.length(); i++) ps.put(old.get(i));
        r.put("process", ps);
    }

    static Object requestDetail(Call c) throws Exception {
        JSONObject r = request(c);
        JSONObject requester = c.store.find("users", "userId", r.get("createdBy"));
        JSONObject recipient = c.store.find("users", "userId", r.get("recipientId"));
        JSONObject detail = new JSONObject().put("requestId", String.valueOf(r.get("requestId"))).put("title", r.getString("title"))
                .put("content", r.optString("content")).put("requestType", r.optString("requestLevel"))
                .put("requestTypeName", "1".equals(r.optString("sourceType")) ? (c.english() ? "Work" : "Công việc") : (c.english() ? "Other" : "Khác"))
                .put("status", r.optString("status")).put("confirmType", r.optString("confirmType", "0"))
                .put("requesterName", requester.getString("fullName")).put("requesterEmail", requester.optString("email"))
                .put("requesterMobile", requester.optString("mobile")).put("requesterOrgName", orgName(c, requester.get("orgId")))
                .put("curRecipientFullname", recipient.getString("fullName")).put("recipientEmail", recipient.optString("email"))
                .put("recipientMobile", recipient.optString("mobile")).put("recipientId", String.valueOf(recipient.get("userId")))
                .put("curOrgName", orgName(c, recipient.get("orgId"))).put("curOrgId", String.valueOf(recipient.get("orgId")))
                .put("startDate", r.has("startDate") ? r.getString("startDate") : day(r.optInt("effectiveDays")))
                .put("dateDone", r.has("dateDone") ? r.getString("dateDone") : day(r.optInt("expiredDays")));
        return new JSONObject().put("detail", detail).put("process", r.has("process") ? r.getJSONArray("process") : new JSONArray())
                .put("fileAttachment", new JSONArray());
    }

    /** The recipient handles the request; its writer edits or deletes it while new and accepts or rejects a sent solution. */
    static Object requestRole(Call c) throws Exception {
        JSONObject r = request(c);
        boolean recipient = same(r.get("recipientId"), c.user().get("userId"));
        boolean open = !"4".equals(r.optString("status"));
        boolean isNew = "1".equals(r.optString("status"));
        String rec = recipient && open ? "1" : "0", own = !recipient && isNew ? "1" : "0";
        return new JSONObject().put("assignUnit", rec).put("assignPerson", rec).put("process", rec).put("send", rec).put("forward", rec)
                .put("close", rec).put("edit", own).put("delete", own)
                .put("approve", !recipient && "3".equals(r.optString("status")) ? "1" : "0");
    }

    static Object confirmSolution(Call c) throws Exception {
        JSONObject r = request(c);
        if (same(r.get("recipientId"), c.user().get("userId")) || !"3".equals(r.optString("status"))) throw Call.fail(806, "");
        String type = c.param("confirmType");
        if (!"0".equals(type) && c.param("solution").trim().length() == 0) throw Call.fail(400, "");
        r.put("status", "0".equals(type) ? "4" : "6").put("confirmType", "0".equals(type) ? "1" : "0");
        addProcess(c, "0".equals(type) ? "4" : "6", c.param("solution"));
        return "1";
    }

    static Object deleteRequest(Call c) throws Exception {
        JSONObject r = request(c);
        if (!same(r.get("createdBy"), c.user().get("userId")) || !"1".equals(r.optString("status"))) throw Call.fail(806, "");
        JSONArray rows = c.store.table("personalRequests");
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i) == r) rows.remove(i);
        return "1";
    }

    static Object requestStep(Call c, String status) throws Exception {
        JSONObject r = request(c);
        if (!same(r.get("recipientId"), c.user().get("userId"))) throw Call.fail(806, "");
        r.put("status", status);
        addProcess(c, status, c.param("content"));
        return "1";
    }

    static Object saveRequest(Call c) throws Exception {
        if (c.param("title").trim().length() == 0 || c.param("recipientId").trim().length() == 0) throw Call.fail(400, "");
        JSONObject r;
        if (c.param("requestId").length() > 0) {
            r = request(c);
            if (!same(r.get("createdBy"), c.user().get("userId"))) throw Call.fail(806, "");
        } else {
            r = new JSONObject().put("createdBy", c.user().get("userId")).put("status", "1").put("numSolved", "0").put("requestLevel", "1")
                    .put("startDate", day(0));
            c.store.insert("personalRequests", "requestId", r);
        }
        r.put("title", c.param("title")).put("content", c.param("content")).put("recipientId", Integer.valueOf(c.param("recipientId")));
        if (c.param("dateDone").length() > 0) r.put("dateDone", c.param("dateDone"));
        return "1";
    }
}
