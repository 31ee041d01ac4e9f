// Part of the stand-in back end (see StubServer): the personal-work services (task list, detail
// and its actions, the task form, requests sent and received). Rows live in "personalTasks",
// "taskFields" and "personalRequests"; dates are kept as day offsets from today ("...Days") so
// the seed stays inside the list's default 30-day window.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WorkPersonalServices {

    static final String DAY = "dd/MM/yyyy";

    public static void register(StubServer s) {
        s.add("taskAction.getListTask", WorkPersonalServices::listTasks);
        s.add("taskAction.getTaskDetail", WorkPersonalServices::detail);
        s.add("taskAction.getUpdateTaskHistory", WorkPersonalServices::history);
        s.add("taskAction.getTaskReceiverHistory", WorkPersonalServices::receivers);
        s.add("taskAction.getRequestList", WorkPersonalServices::taskRequests);
        s.add("taskAction.getFileAttachmentTask", WorkPersonalServices::files);
        s.add("taskAction.getSourceTask", c -> task(c).getJSONArray("sources"));
        s.add("taskAction.getListRatioConfig", c -> ratioConfig(c, task(c).opt("orgId")));
        s.add("taskAction.getListRatioConfigByOrg", c -> ratioConfig(c, c.param("orgId")));
        s.add("taskAction.updateTaskProcess", WorkPersonalServices::updateProcess);
        s.add("taskAction.approveOrRejectTaskProcess", WorkPersonalServices::approve);
        s.add("taskAction.closeTask", c -> { task(c).put("isClosed", "1"); return "1"; });
        s.add("taskAction.deleteTask", WorkPersonalServices::delete);
        s.add("taskAction.receiveTaskStatus", WorkPersonalServices::receive);
        s.add("TaskService.addTask", WorkPersonalServices::addTask);
        s.add("TaskService.getTreeEnforcement", WorkPersonalServices::tree);
        s.add("TaskService.getListSource", WorkPersonalServices::sources);
        // Meeting.getListField and staffAction.getUserInfor (the form's fields and assigner) are WorkServices'.
        s.add("requestAction.getListRequestAdvance", WorkPersonalServices::requests);
        s.add("taskAction.GetEmployeeListToAssign", c -> employees(c, ""));
        s.add("taskAction.GetEmployeeListToAssess", c -> employees(c, "2"));
        s.add("taskAction.getListTaskToAssign", WorkPersonalServices::periodInfo);
        s.add("taskAction.getListTaskToAssess", WorkPersonalServices::periodInfo);
        s.add("taskAction.GetTaskListToAssignByEmployee", WorkPersonalServices::card);
        s.add("taskAction.GetTaskListToAssessByEmployee", WorkPersonalServices::rating);
        s.add("taskAction.exportListTaskFile", WorkPersonalServices::export);
        s.add("taskAction.CancelSignedTaskFileByEmployee", WorkPersonalServices::cancelSigned);
    }

    static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(DAY).format(cal.getTime());
    }

    static Date parseDay(String text) {
        try {
            return new SimpleDateFormat(DAY).parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    static String me(Call c) throws Exception {
        return String.valueOf(c.user().get("userId"));
    }

    static JSONObject userRow(Call c, Object id) throws Exception {
        JSONObject u = c.store.find("users", "userId", id);
        return u == null ? new JSONObject() : u;
    }

    static JSONObject task(Call c) throws Exception {
        JSONObject t = c.store.find("personalTasks", "taskId", c.param("taskId"));
        if (t == null) throw Call.fail(404, "Không tìm thấy công việc");
        return t;
    }

    /** The list row of a task, with the names, phones and mails of its two people. */
    static JSONObject row(Call c, JSONObject t) throws Exception {
        JSONObject commander = userRow(c, t.opt("commanderId"));
        JSONObject performer = userRow(c, t.opt("enforcementId"));
        int late = t.optInt("status") != 3 && t.optInt("endDays") < 0 ? -t.optInt("endDays") : -1;
        return new JSONObject().put("taskId", String.valueOf(t.get("taskId"))).put("taskName", t.getString("taskName"))
                .put("startTime", day(t.optInt("startDays"))).put("endTime", day(t.optInt("endDays")))
                .put("commanderId", String.valueOf(t.get("commanderId"))).put("commanderName", commander.optString("fullName"))
                .put("commanderMobilePhone", commander.optString("mobile")).put("commanderEmail", commander.optString("email"))
                .put("enforcementId", String.valueOf(t.get("enforcementId"))).put("enforcementName", performer.optString("fullName"))
                .put("enforcementEmail", performer.optString("email")).put("completedPercent", t.optInt("completedPercent"))
                .put("isMajor", t.optInt("isMajor", 1)).put("status", t.optInt("status"))
                .put("delayTime", late < 0 ? "-1" : late + ":0");
    }

    /** The row of a task listed under what it came from (a document, a mission). */
    static JSONObject linkedRow(Call c, JSONObject t) throws Exception {
        return row(c, t).put("taskResult", t.optString("taskResult")).put("taskType", t.optString("taskType"))
                .put("isCompleted", t.optInt("status") == 3 ? "1" : "0").put("commandType", me(c).equals(String.valueOf(t.opt("commanderId"))) ? "1" : "2")
                .put("enforcementMobilePhone", userRow(c, t.opt("enforcementId")).optString("mobile"));
    }

    /**
     * type 1 = tasks I perform, 2 = tasks of a staff member (enforcementId; all I assigned when
     * empty), 3 = tasks I assigned, 4 = tasks waiting for my approval. status 0 = any, 1..3 = the
     * task status, 4 = waiting for approval, 5 = approved. isCount "1" answers the count only.
     */
    static Object listTasks(Call c) throws Exception {
        String me = me(c);
        int type = c.intParam("type", 1);
        int status = c.intParam("status", 0);
        String keyword = c.param("keyword").trim().toLowerCase();
        Date from = parseDay(c.param("startDateFrom"));
        Date to = parseDay(c.param("startDateTo"));
        JSONArray all = new JSONArray();
        for (JSONObject t : Call.rows(c.store.table("personalTasks"))) {
            String commander = String.valueOf(t.get("commanderId"));
            String performer = String.valueOf(t.get("enforcementId"));
            boolean waiting = t.optInt("status") == 3 && t.optString("approvalState").isEmpty();
            boolean mine;
            if (type == 1) mine = performer.equals(me);
            else if (type == 2) mine = c.param("enforcementId").isEmpty() ? commander.equals(me) : performer.equals(c.param("enforcementId"));
            else if (type == 3) mine = commander.equals(me);
            else mine = commander.equals(me) && waiting;
            if (!mine) continue;
            if (status >= 1 && status <= 3 && t.optInt("status") != status) continue;
            if (status == 4 && !waiting) continue;
            if (status == 5 && !"1".equals(t.optString("approvalState"))) continue;
            if (!keyword.isEmpty() && !t.getString("taskName").toLowerCase().contains(keyword)) continue;
            Date start = parseDay(day(t.optInt("startDays")));
            if (from != null && start.before(from) || to != null && start.after(to)) continue;
            all.put(t);
        }
        if ("1".equals(c.param("isCount"))) return String.valueOf(all.length());
        int first = c.intParam("startRecord", 0);
        int size = c.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (int i = first; i < all.length() && i < first + size; i++) out.put(row(c, all.getJSONObject(i)));
        return out;
    }

    static String flag(boolean allowed) {
        return allowed ? "1" : "0";
    }

    static Object detail(Call c) throws Exception {
        JSONObject t = task(c);
        String me = me(c);
        boolean assigner = String.valueOf(t.get("commanderId")).equals(me);
        boolean performer = String.valueOf(t.get("enforcementId")).equals(me);
        boolean open = "0".equals(t.optString("isClosed"));
        boolean waiting = t.optInt("status") == 3 && t.optString("approvalState").isEmpty();
        boolean received = !"0".equals(t.optString("receiver"));
        JSONObject field = c.store.find("taskFields", "fieldId", t.optString("fieldId"));
        JSONObject d = row(c, t);
        JSONObject performerRow = userRow(c, t.opt("enforcementId"));
        JSONObject org = c.store.find("orgs", "orgId", t.opt("orgId"));
        JSONObject assigning = c.store.find("orgs", "orgId", userRow(c, t.opt("commanderId")).opt("orgId"));
        d.put("content", t.optString("content")).put("taskResult", t.optString("taskResult"))
                .put("taskType", t.optString("taskType")).put("taskType2", t.optString("taskType2"))
                .put("fieldId", t.optString("fieldId")).put("fieldName", field == null ? "" : field.optString(c.english() ? "fieldNameEn" : "fieldName"))
                .put("fileName", t.optString("fileName")).put("fileId", t.optString("fileName").isEmpty() ? "" : "task" + t.get("taskId"))
                .put("filePath", t.optString("fileName")).put("updateFrequency", t.optString("updateFrequency"))
                .put("status", String.valueOf(t.optInt("status"))).put("receiver", t.optString("receiver"))
                .put("completedPercent", String.valueOf(t.optInt("completedPercent"))).put("ratingPoint", t.optString("ratingPoint"))
                .put("commandType", assigner ? "1" : "2").put("taskPath", "/" + t.get("taskId") + "/")
                .put("approvalComment", t.optString("approvalComment")).put("isMajor", String.valueOf(t.optInt("isMajor", 1)))
                .put("orgId", String.valueOf(t.opt("orgId"))).put("orgName", org == null ? "" : org.optString("orgName"))
                .put("departToName", assigning == null ? "" : assigning.optString("orgName"))
                .put("isClosed", t.optString("isClosed")).put("isCompleted", t.optInt("status") == 3 ? "1" : "0")
                .put("parentId", t.optString("parentId")).put("enforcementMobilePhone", performerRow.optString("mobile"))
                .put("permissionsForTask", new JSONObject()
                        .put("delete", flag(assigner && open)).put("edit", flag(assigner && open))
                        .put("close", flag(assigner && open)).put("reAssign", "0")
                        .put("update", flag(performer && open && received && !"1".equals(t.optString("approvalState"))))
                        .put("approve", flag(assigner && open && waiting)).put("rejectApprove", flag(assigner && open && waiting))
                        .put("receiveTask", flag(performer && !received)).put("rejectReceive", flag(performer && !received)));
        if (!t.optString("approvalState").isEmpty()) d.put("approvalState", t.optString("approvalState"));
        return d;
    }

    static Object history(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject h : Call.rows(task(c).getJSONArray("history"))) {
            out.put(new JSONObject(h.toString()).put("createdDate", day(h.optInt("createdDays"))));
        }
        return out;
    }

    static Object receivers(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(task(c).getJSONArray("receivers"))) {
            out.put(new JSONObject(r.toString()).put("createdName", userRow(c, r.opt("createdBy")).optString("fullName"))
                    .put("createdDate", day(r.optInt("createdDays"))));
        }
        return out;
    }

    static Object files(Call c) throws Exception {
        JSONObject t = task(c);
        JSONArray out = new JSONArray();
        if (!t.optString("fileName").isEmpty()) {
            byte[] bytes = c.store.file(t.getString("fileName"));
            out.put(new JSONObject().put("fileName", t.getString("fileName")).put("fileAttachmentId", "task" + t.get("taskId"))
                    .put("filePath", t.getString("fileName")).put("fileSize", String.valueOf(bytes == null ? 0 : bytes.length))
                    .put("storage", "1"));
        }
        return out;
    }

    /**
     * The rating table of a unit (table "ratioConfigs": orgId, points = [min, max, default] for
     * marks 1..6), or of the nearest unit above it that has one.
     */
    static JSONArray ratioConfig(Call c, Object orgId) throws Exception {
        JSONObject config = null;
        for (JSONObject org = c.store.find("orgs", "orgId", orgId); config == null && org != null; org = c.store.find("orgs", "orgId", org.opt("parentId"))) {
            config = c.store.find("ratioConfigs", "orgId", org.opt("orgId"));
        }
        JSONArray out = new JSONArray();
        JSONArray points = config == null ? new JSONArray() : config.getJSONArray("points");
        for (int status = 1; status <= 3; status++) {
            for (int mark = 1; mark <= points.length(); mark++) {
                JSONArray p = points.getJSONArray(mark - 1);
                out.put(new JSONObject().put("ratioMinPoint", String.valueOf(p.get(0))).put("ratioMaxPoint", String.valueOf(p.get(1)))
                        .put("ratioDefaultPoint", String.valueOf(p.get(2))).put("xAxisId", String.valueOf(mark)).put("yAxisId", String.valueOf(status)));
            }
        }
        return out;
    }

    static void addHistory(Call c, JSONObject t, String processType) throws Exception {
        JSONArray history = t.getJSONArray("history");
        JSONArray copy = new JSONArray().put(new JSONObject().put("taskProcessId", history.length() + 1)
                .put("status", String.valueOf(t.optInt("status"))).put("completedPercent", String.valueOf(t.optInt("completedPercent")))
                .put("createdBy", c.user().optString("fullName")).put("createdDays", 0).put("createdDate", day(0))
                .put("taskResult", t.optString("taskResult")).put("ratingPoint", t.optString("ratingPoint"))
                .put("processType", processType).put("isCompleted", t.optInt("status") == 3 ? "1" : "0"));
        for (int i = 0; i < history.length(); i++) copy.put(history.get(i));
        t.put("history", copy);
    }

    static Object updateProcess(Call c) throws Exception {
        JSONObject t = task(c);
        if (!String.valueOf(t.get("enforcementId")).equals(me(c))) throw Call.fail(403, "Bạn không phải người thực hiện");
        int percent = c.intParam("completedPercent", -1);
        if (percent < 0 || percent > 100) throw Call.fail(400, "Tiến độ không hợp lệ");
        t.put("status", c.intParam("status", t.optInt("status"))).put("completedPercent", percent)
                .put("taskResult", c.param("taskResult")).put("ratingPoint", c.param("ratingPoint"));
        addHistory(c, t, "0");
        return "1";
    }

    static Object approve(Call c) throws Exception {
        JSONObject t = task(c);
        if (!String.valueOf(t.get("commanderId")).equals(me(c))) throw Call.fail(403, "Bạn không phải người giao việc");
        boolean ok = "1".equals(c.param("isApprove"));
        t.put("approvalState", ok ? "1" : "2").put("approvalComment", c.param("taskResult"));
        if (ok) {
            t.put("ratingPoint", c.param("ratingQuality")).put("ratingScore", c.param("ratingPoint"));
        } else {
            t.put("status", 2);
        }
        addHistory(c, t, ok ? "1" : "2");
        return "1";
    }

    static Object delete(Call c) throws Exception {
        JSONObject t = task(c);
        if (!String.valueOf(t.get("commanderId")).equals(me(c))) throw Call.fail(403, "Bạn không có quyền xóa");
        JSONArray rows = c.store.table("personalTasks");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i) == t) rows.remove(i);
        }
        return "true";
    }

    /** receiverType "2" = receive, "3" = refuse (the task goes back to its assigner). */
    static Object receive(Call c) throws Exception {
        JSONObject t = task(c);
        boolean accept = "2".equals(c.param("receiverType"));
        t.put("receiver", accept ? "1" : "2");
        t.getJSONArray("receivers").put(new JSONObject().put("status", accept ? "1" : "2").put("createdBy", c.user().get("userId"))
                .put("createdDays", 0).put("commanderId", t.get("commanderId")).put("receiverComment", c.param("receiverComment")));
        if (!accept) t.put("isClosed", "1");
        return "true";
    }

    /** Create (taskId empty) or edit: the first enforcement row is the performer. */
    static Object addTask(Call c) throws Exception {
        String name = c.param("taskName").trim();
        if (name.isEmpty()) throw Call.fail(400, "Thiếu tên công việc");
        JSONArray performers = c.params.optJSONArray("listEnforcement");
        if (performers == null && c.params.opt("listEnforcement") instanceof String) {
            performers = new JSONArray(c.param("listEnforcement"));
        }
        JSONObject t;
        if (c.param("taskId").isEmpty()) {
            if (performers == null || performers.length() == 0) throw Call.fail(400, "Thiếu người thực hiện");
            t = new JSONObject().put("history", new JSONArray()).put("receivers", new JSONArray())
                    .put("sources", new JSONArray()).put("isClosed", "0").put("approvalState", "").put("receiver", "0");
            c.store.insert("personalTasks", "taskId", t);
            t.put("taskId", 700 + t.getInt("taskId"));
        } else {
            t = task(c);
        }
        if (performers != null && performers.length() > 0) {
            JSONObject p = performers.getJSONObject(0);
            t.put("enforcementId", Integer.parseInt(p.optString("enforcementId")));
            t.put("isMajor", p.optInt("isMajor", 1));
            if (!p.optString("orgId").isEmpty()) t.put("orgId", Integer.parseInt(p.optString("orgId")));
        }
        t.put("taskName", name).put("content", c.param("content"))
                .put("commanderId", Integer.parseInt(c.param("commanderId").isEmpty() ? me(c) : c.param("commanderId")))
                .put("startDays", offset(c.param("startTime"))).put("endDays", offset(c.param("endTime")))
                .put("status", c.intParam("status", 1)).put("completedPercent", c.intParam("completedPercent", 0))
                .put("taskType", c.param("taskType")).put("taskType2", c.param("taskType2"))
                .put("updateFrequency", c.param("updateFrequency")).put("fieldId", c.param("fieldId"))
                .put("ratingPoint", c.param("ratingPoint")).put("taskResult", c.param("taskResult"));
        if (!t.has("orgId")) t.put("orgId", c.user().opt("orgId"));
        // the sources picked in the form (listSourceMap [{sourceType, sourceId, sourceName}]), numbered
        JSONArray sources = DocumentsServices.array(c.params.opt("listSourceMap"));
        for (int i = 0; i < sources.length(); i++) {
            JSONObject src = sources.getJSONObject(i);
            t.getJSONArray("sources").put(new JSONObject().put("sourceMapId", t.getJSONArray("sources").length() + 1)
                    .put("sourceType", src.optString("sourceType")).put("sourceId", src.optString("sourceId")).put("sourceName", src.optString("sourceName")));
        }
        return "1";
    }

    /** Days from today to a dd/MM/yyyy[ HH:mm] date (0 when it does not parse). */
    static int offset(String text) {
        Date date = parseDay(text.length() >= 10 ? text.substring(0, 10) : text);
        if (date == null) return 0;
        Date today = parseDay(day(0));
        return (int) Math.round((date.getTime() - today.getTime()) / 86400000.0);
    }

    /** type 1: the units under orgParentId (the root units without one); type 2: the staff. */
    static Object tree(Call c) throws Exception {
        JSONObject me = c.user();
        JSONObject myOrg = c.store.find("orgs", "orgId", me.opt("orgId"));
        if (c.intParam("type", 2) == 1) {
            String parent = c.param("orgParentId");
            JSONArray orgs = new JSONArray();
            for (JSONObject o : Call.rows(c.store.table("orgs"))) {
                boolean root = parent.isEmpty() ? String.valueOf(o.get("orgId")).equals(String.valueOf(me.opt("orgId")))
                        : String.valueOf(o.opt("parentId")).equals(parent);
                if (!root) continue;
                boolean leaf = c.store.where("orgs", "parentId", o.get("orgId")).length() == 0;
                orgs.put(new JSONObject().put("type", "1").put("path", o.optString("path"))
                        .put("orgParentId", String.valueOf(o.opt("parentId"))).put("orgLevel", String.valueOf(o.opt("orgLevel")))
                        .put("isRoot", parent.isEmpty() ? "1" : "0").put("isLeaf", leaf ? "1" : "0")
                        .put("orgId", String.valueOf(o.get("orgId"))).put("orgCode", "ORG" + o.get("orgId"))
                        .put("orgName", o.getString("orgName")).put("roleId", "1").put("orgLead", "0").put("isConfig", "0"));
            }
            return new JSONObject().put("listOrg", orgs);
        }
        String keyword = c.param("keyword").trim().toLowerCase();
        JSONArray people = new JSONArray();
        for (JSONObject u : Call.rows(c.store.table("users"))) {
            if (u.optBoolean("locked") || !keyword.isEmpty() && !u.optString("fullName").toLowerCase().contains(keyword)) continue;
            people.put(new JSONObject().put("sysOrganizationId", String.valueOf(u.opt("orgId"))).put("displayName", u.optString("fullName"))
                    .put("employeeId", String.valueOf(u.get("userId"))).put("position", u.optString("jobTitle")).put("email", u.optString("email")));
        }
        int first = c.intParam("startRecord", 0);
        int size = c.intParam("pageSize", 10);
        JSONArray page = new JSONArray();
        for (int i = first; i < people.length() && i < first + size; i++) page.put(people.get(i));
        return new JSONObject().put("listCommander", page).put("curOrgId", String.valueOf(me.opt("orgId")))
                .put("curOrgName", myOrg == null ? "" : myOrg.optString("orgName"));
    }

    /** The requests raised on a task (personalRequests with its taskId), as the task detail lists them. */
    static Object taskRequests(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.where("personalRequests", "taskId", task(c).get("taskId")))) {
            JSONObject creator = userRow(c, r.get("createdBy"));
            out.put(new JSONObject().put("requestId", String.valueOf(r.get("requestId"))).put("sourceType", "1").put("title", r.getString("title"))
                    .put("content", r.optString("content")).put("expiredDate", r.has("dateDone") ? r.getString("dateDone") : day(r.optInt("expiredDays"))).put("requestLevel", r.optString("requestLevel"))
                    .put("recipientId", String.valueOf(r.get("recipientId"))).put("recipientName", userRow(c, r.get("recipientId")).optString("fullName"))
                    .put("createdDate", r.has("startDate") ? r.getString("startDate") : day(r.optInt("effectiveDays"))).put("createdBy", String.valueOf(r.get("createdBy")))
                    .put("createdName", creator.optString("fullName")).put("status", r.optString("status")));
        }
        return out;
    }

    /** Sources a task can be made from: 2 = tasks, 3 = documents, 5 = requests. */
    static Object sources(Call c) throws Exception {
        JSONArray out = new JSONArray();
        int type = c.intParam("sourceType", 0);
        if (type == 2) {
            for (JSONObject t : Call.rows(c.store.table("personalTasks"))) out.put(new JSONObject().put("sourceId", String.valueOf(t.get("taskId"))).put("sourceName", t.getString("taskName")));
        } else if (type == 3) {
            for (JSONObject d : Call.rows(c.store.table("documents"))) out.put(new JSONObject().put("sourceId", String.valueOf(d.get("documentId"))).put("sourceName", d.getString("title")));
        } else if (type == 5) {
            for (JSONObject r : Call.rows(c.store.table("personalRequests"))) out.put(new JSONObject().put("sourceId", String.valueOf(r.get("requestId"))).put("sourceName", r.getString("title")));
        }
        return out;
    }

    /** type 1 = received (I am the recipient), 2 = sent; listStatus [{status}] filters by status. */
    static Object requests(Call c) throws Exception {
        String me = me(c);
        boolean received = c.intParam("type", 1) == 1;
        String status = "";
        JSONArray statuses = c.params.optJSONArray("listStatus");
        if (statuses != null && statuses.length() > 0) status = statuses.getJSONObject(0).optString("status");
        String keyword = c.param("keyword").trim().toLowerCase();
        JSONArray all = new JSONArray();
        for (JSONObject r : Call.rows(c.store.table("personalRequests"))) {
            String who = String.valueOf(r.get(received ? "recipientId" : "createdBy"));
            if (!who.equals(me)) continue;
            if (!status.isEmpty() && !status.equals(r.optString("status"))) continue;
            if (!keyword.isEmpty() && !r.getString("title").toLowerCase().contains(keyword)) continue;
            all.put(r);
        }
        int first = c.intParam("startRecord", 0);
        int size = c.intParam("pageSize", 20);
        JSONArray out = new JSONArray();
        for (int i = first; i < all.length() && i < first + size; i++) {
            JSONObject r = all.getJSONObject(i);
            JSONObject creator = userRow(c, r.get("createdBy"));
            JSONObject recipient = userRow(c, r.get("recipientId"));
            JSONObject org = c.store.find("orgs", "orgId", creator.opt("orgId"));
            out.put(new JSONObject().put("totalRows", String.valueOf(all.length())).put("requestId", String.valueOf(r.get("requestId")))
                    .put("title", r.getString("title")).put("content", r.optString("content"))
                    .put("effectiveDate", day(r.optInt("effectiveDays"))).put("expiredDate", day(r.optInt("expiredDays")))
                    .put("requestLevel", r.optString("requestLevel")).put("status", r.optString("status"))
                    .put("createdBy", String.valueOf(r.get("createdBy"))).put("cFullname", creator.optString("fullName"))
                    .put("cEmail", creator.optString("email")).put("cEmployeeCode", creator.optString("employeeCode"))
                    .put("curRecipientId", String.valueOf(r.get("recipientId"))).put("curRecipientFullname", recipient.optString("fullName"))
                    .put("curRecipientEmail", recipient.optString("email")).put("curRecipientCode", recipient.optString("employeeCode"))
                    .put("cOrgName", org == null ? "" : org.optString("orgName")).put("numSolved", r.optString("numSolved")));
        }
        return out;
    }

    // ---- monthly task card (type "" / 1) and rating (type "2"); their signatures are the rows of
    // "fileSignatures" that PdfviewServices' Sign.SignByCASIM / Sign.SignSoft write (key id|type|period).

    static String thisPeriod() {
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }

    static String period(Call c) {
        return c.param("period").isEmpty() ? thisPeriod() : c.param("period");
    }

    static JSONObject signature(Call c, String employeeId, String type, String period) throws Exception {
        return c.store.find("fileSignatures", "key", employeeId + "|" + type + "|" + period);
    }

    static boolean signed(Call c, String employeeId, String type, String period) throws Exception {
        JSONObject row = signature(c, employeeId, type, period);
        return row != null && "signed".equals(row.optString("status"));
    }

    static JSONArray tasksOf(Call c, String employeeId) throws Exception {
        return c.store.where("personalTasks", "enforcementId", Integer.valueOf(employeeId));
    }

    /** The staff of the unit orgId, each with the number of its tasks and whether its file is signed. */
    static Object employees(Call c, String type) throws Exception {
        String period = period(c);
        JSONArray out = new JSONArray();
        for (JSONObject u : Call.rows(c.store.table("users"))) {
            if (!String.valueOf(u.opt("orgId")).equals(c.param("orgId")) || u.optBoolean("locked")) continue;
            String id = String.valueOf(u.get("userId"));
            out.put(new JSONObject().put("employeeId", id).put("fullName", u.optString("fullName"))
                    .put("employeeCode", u.optString("employeeCode")).put("mobilePhone", u.optString("mobile"))
                    .put("email", u.optString("email")).put("labourContractTypeId", "1")
                    .put("isSigned", signed(c, id, type, period) ? "1" : "0")
                    .put("totalTask", String.valueOf(tasksOf(c, id).length())).put("position", u.optString("jobTitle")));
        }
        return out;
    }

    /** The period now open for cards and ratings: the current month, days 1 to 5 for signing. */
    static Object periodInfo(Call c) throws Exception {
        String month = new SimpleDateFormat("MM/yyyy").format(new Date());
        return new JSONObject().put("isAssessPeriod", 1).put("period", thisPeriod()).put("assessTime", "01/" + month + "-05/" + month);
    }

    static JSONObject file(Call c, String employeeId, String type, String period) throws Exception {
        JSONObject row = signature(c, employeeId, type, period);
        String name = row == null ? "" : row.optString("fileName");
        if (name.isEmpty()) return null;
        byte[] bytes = c.store.file(name);
        return new JSONObject().put("fileName", name).put("fileAttachmentId", "card" + employeeId + type + period)
                .put("filePath", name).put("fileSize", String.valueOf(bytes == null ? 0 : bytes.length));
    }

    static Object card(Call c) throws Exception {
        String id = c.param("keyEmployeeId");
        String period = period(c);
        JSONArray tasks = new JSONArray();
        for (JSONObject t : Call.rows(tasksOf(c, id))) {
            tasks.put(row(c, t).put("content", t.optString("content")).put("taskType", t.optString("taskType"))
                    .put("approvalState", t.optString("cardApproval", "1")).put("approvalComment", t.optString("cardComment")));
        }
        JSONObject employee = new JSONObject().put("isSigned", signed(c, id, "", period) ? "1" : "0").put("listPerformTask", tasks);
        JSONObject f = file(c, id, "", period);
        if (f != null) employee.put("file", f.toString());
        return new JSONObject().put("isAssignPeriod", 1).put("isCurrentPeriod", thisPeriod().equals(period) ? 1 : 0)
                .put("period", period).put("listEmployee", new JSONArray().put(employee));
    }

    static Object rating(Call c) throws Exception {
        String id = c.param("employeeId");
        String period = period(c);
        JSONArray month = new JSONArray();
        JSONArray more = new JSONArray();
        for (JSONObject t : Call.rows(tasksOf(c, id))) {
            JSONObject r = row(c, t).put("content", t.optString("content")).put("taskType", t.optString("taskType"))
                    .put("completedStatus", String.valueOf(Math.max(2, t.optInt("status"))))
                    .put("ratingQuality", t.optString("ratingPoint").isEmpty() ? "3" : t.optString("ratingPoint"))
                    .put("ratingComment", t.optString("approvalComment"))
                    .put("completedPercent", String.valueOf(t.optInt("completedPercent")))
                    .put("enforcementPosition", userRow(c, t.opt("enforcementId")).optString("jobTitle"));
            // an unscored task scores the default point of its mark in its unit's rating table
            String score = "";
            for (JSONObject p : Call.rows(ratioConfig(c, t.opt("orgId")))) {
                if (p.optString("xAxisId").equals(r.optString("ratingQuality")) && p.optString("yAxisId").equals(r.optString("completedStatus"))) score = p.optString("ratioDefaultPoint");
            }
            r.put("ratingPoint", t.optString("ratingScore", score));
            ("1".equals(t.optString("taskType2")) ? month : more).put(r);
        }
        JSONObject out = new JSONObject().put("isAssessPeriod", 1).put("isCurrentPeriod", thisPeriod().equals(period) ? 1 : 0)
                .put("period", period).put("isSigned", signed(c, id, "2", period) ? "1" : "0")
                .put("listRegistrationTask", month).put("listAdditionalTask", more);
        JSONObject f = file(c, id, "2", period);
        if (f != null) out.put("file", f.toString());
        return out;
    }

    /** Makes the card (type 1) or rating (type 2) file of the employee sent, ready for the sign screen. */
    static Object export(Call c) throws Exception {
        JSONArray list = c.params.optJSONArray("listEmployee");
        if (list == null && c.params.opt("listEmployee") instanceof String) list = new JSONArray(c.param("listEmployee"));
        if (list == null || list.length() == 0) throw Call.fail(400, "Thiếu nhân viên");
        String type = "2".equals(c.param("type")) ? "2" : "";
        String period = period(c);
        JSONArray out = new JSONArray();
        for (JSONObject e : Call.rows(list)) {
            String id = e.optString("employeeId");
            String key = id + "|" + type + "|" + period;
            JSONObject row = c.store.find("fileSignatures", "key", key);
            if (row == null) {
                row = new JSONObject().put("key", key).put("id", id).put("type", type).put("period", period).put("status", "waiting");
                c.store.table("fileSignatures").put(row);
            }
            String name = ("2".equals(type) ? "phieu-danh-gia-" : "phieu-giao-viec-") + id + "-" + period + ".pdf";
            c.store.made.put(name, taskFile(c, id, type, period));
            row.put("fileName", name);
            out.put(new JSONObject().put("employeeId", id).put("fullName", e.optString("fullName"))
                    .put("taskFileName", name).put("taskFilePath", name).put("storage", "1"));
        }
        return out;
    }

    /** The card (or rating) of an employee for a period: a PDF listing the employee's tasks, in letters without accents (the PDF's own font). */
    static byte[] taskFile(Call c, String employeeId, String type, String period) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        com.itextpdf.text.Document pdf = new com.itextpdf.text.Document();
        com.itextpdf.text.pdf.PdfWriter.getInstance(pdf, out);
        pdf.open();
        pdf.add(new com.itextpdf.text.Paragraph(latin(("2".equals(type) ? "Phiếu đánh giá " : "Phiếu giao việc ") + period.substring(4) + "/" + period.substring(0, 4)
                + " - " + userRow(c, employeeId).optString("fullName"))));
        for (JSONObject t : Call.rows(tasksOf(c, employeeId))) {
            pdf.add(new com.itextpdf.text.Paragraph(latin(t.getString("taskName") + " (" + day(t.optInt("startDays")) + " - " + day(t.optInt("endDays"))
                    + ", " + t.optInt("completedPercent") + "%)")));
        }
        pdf.close();
        return out.toByteArray();
    }

    static String latin(String text) {
        return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    static Object cancelSigned(Call c) throws Exception {
        String id = c.param("keyEmployeeId").isEmpty() ? c.param("employeeId") : c.param("keyEmployeeId");
        String type = "2".equals(c.param("type")) ? "2" : "";
        JSONObject row = signature(c, id, type, period(c));
        if (row == null || !"signed".equals(row.optString("status"))) throw Call.fail(806, "Phiếu chưa được ký");
        row.put("status", "waiting");
        return "1";
    }
}
