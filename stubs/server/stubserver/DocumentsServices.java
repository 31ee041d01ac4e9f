/*
 * Answers the document calls of the stub server from its in-memory store, with one receiver row
 * per copy of a document in the docReceivers table, which rows() builds from the seed documents
 * the first time any handler reads it. The list, count, full-text search and detail handlers read
 * the current user's rows through mine(), and the detail handler also sets that user's read flag.
 * Send inserts new rows for the chosen users, organisations and personal groups, plus one row per
 * organisation or group send, while save and recall change existing rows in place. The receiver
 * and staff list handlers reuse whatever service was already registered under the same name, so
 * they pass ids that are not documents on to it only if register runs after that service is added.
 * The group and department list handlers hand ids found in the signs table to
 * DocumentSignServices.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The documents part (incoming documents, their receivers, send/forward, save, recall).
 * Each receiver of a document is a row of "docReceivers" (made at first use from the seed
 * documents' processUserIds): id (= documentInStaffId / receiverId2), documentId, userId, senderId,
 * sendType "1" TO / "2" CC, status 1 (0 = recalled), read, processed, saved, receiveDate, comment,
 * and the id of the send it came through: docGroups (a department: documentId, orgId, senderId,
 * sendType, receiveDate, comment) or docCvGroups (a personal group: the same with groupId).
 * Registered after DocumentSignServices (name order), so for an id that is not a document the
 * shared DocumentAction services fall back to that part's answer.
 */
public final class DocumentsServices {
    static final String ROWS = "docReceivers";

    public static void register(StubServer s) {
        s.add("DocumentAction.search", DocumentsServices::search);
        s.add("DocumentAction.countDocument", DocumentsServices::count);
        s.add("DocumentAction.getDocumentDetail", DocumentsServices::detail);
        final StubServer.Service signReceivers = s.services.get("DocumentAction.getListReceiver");
        s.add("DocumentAction.getListReceiver", c -> {
            if (doc(c, c.param("documentId")) == null && signReceivers != null) return signReceivers.serve(c);
            return receivers(c);
        });
        final StubServer.Service signStaff = s.services.get("DocumentAction.getListStaffReceiveFromDoc");
        s.add("DocumentAction.getListStaffReceiveFromDoc", c -> {
            if (doc(c, c.param("docId")) == null && signStaff != null) return signStaff.serve(c);
            return staff(c);
        });
        s.add("DocumentAction.updateDocumentProcessing", DocumentsServices::save);
        s.add("DocumentAction.checkIsOnlyReceiveDoc", DocumentsServices::onlyReceiver);
        s.add("DocumentAction.updateStatusDocumentInStaff", DocumentsServices::recall);
        s.add("DocumentAction.getProcessedDetailByUser", DocumentsServices::processedDetail);
        s.add("DocumentAction.sendDocument", DocumentsServices::send);
        s.add("taskAction.getListTaskFromDocument", c -> tasks(c, c.param("documentId"), null));
        // a text to sign (the sign screens ask by its id) is received by its secretary's unit
        s.add("DocumentAction.getListGroup", c -> c.store.find("signs", "signId", c.param("documentId")) != null
                ? DocumentSignServices.groups(c, c.param("documentId")) : departments(c, c.param("documentId"), null));
        s.add("DocumentAction.getListReceivedStaffInDepartment", c -> c.store.find("signs", "signId", c.param("documentId")) != null
                ? DocumentSignServices.groupStaff(c, c.param("documentId"), c.param("receiverGroupIdVof1")) : copiesVia(c, "docGroups", c.param("receiverGroupIdVof2")));
        s.add("DocumentAction.getListReceivedPersonalGroup", c -> personalGroups(c, c.param("documentId"), null));
        s.add("DocumentAction.getListReceivedStaffInPersonalGroup", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject sent : Call.rows(c.store.where("docCvGroups", "documentId", c.param("documentId")))) {
                if (sent.optString("groupId").equals(c.param("cvGroupId"))) for (JSONObject u : Call.rows(copiesVia(c, "docCvGroups", sent.optString("id")))) out.put(u);
            }
            return out;
        });
        s.add("solrSearch.getListItem", DocumentsServices::fullText);
        s.add("solrSearch.getCountItem", c -> String.valueOf(fullTextHits(c).size()));
    }

    /** The departments the document was sent to (by the sender, or by anyone when null), as the detail and its group list read them. */
    static JSONArray departments(Call c, String documentId, String senderId) throws Exception {
        JSONArray sends = c.store.where("docGroups", "documentId", documentId), out = new JSONArray();
        for (JSONObject g : Call.rows(sends)) {
            if (senderId != null && !senderId.equals(String.valueOf(g.opt("senderId")))) continue;
            String name = orgName(c, g.opt("orgId"));
            out.put(new JSONObject().put("receiverGroupName", name).put("groupName", name).put("receiveDate", g.optString("receiveDate"))
                    .put("receiverGroupId", String.valueOf(g.opt("orgId"))).put("receiverGroupId2", String.valueOf(g.opt("id")))
                    .put("documentId", String.valueOf(g.opt("documentId"))).put("commentContent", g.optString("comment"))
                    .put("staffId", String.valueOf(g.opt("senderId"))));
        }
        for (int i = 0; i < out.length(); i++) out.getJSONObject(i).put("total", String.valueOf(out.length()));
        return out;
    }

    /** The personal groups the document was sent to (by the sender, or by anyone when null). */
    static JSONArray personalGroups(Call c, String documentId, String senderId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject g : Call.rows(c.store.where("docCvGroups", "documentId", documentId))) {
            if (senderId != null && !senderId.equals(String.valueOf(g.opt("senderId")))) continue;
            JSONObject group = c.store.find("personalGroups", "groupId", g.opt("groupId"));
            String name = group == null ? "" : group.optString("name");
            out.put(new JSONObject().put("groupID", String.valueOf(g.opt("groupId"))).put("groupId", String.valueOf(g.opt("groupId")))
                    .put("cvGroupId", String.valueOf(g.opt("groupId"))).put("name", name).put("cvGroupName", name)
                    .put("receiveDate", g.optString("receiveDate")).put("commentContent", g.optString("comment")));
        }
        return out;
    }

    /** The copies that came through one department or personal-group send (its row id), as staff rows. */
    static JSONArray copiesVia(Call c, String table, String sendId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.where(ROWS, table, sendId))) {
            JSONObject u = user(c, r.opt("userId"));
            out.put(new JSONObject().put("staffId", String.valueOf(u.opt("userId"))).put("userId", String.valueOf(u.opt("userId")))
                    .put("fullName", u.optString("fullName")).put("loginName", u.optString("loginName")).put("email", u.optString("email"))
                    .put("mobile", u.optString("mobile")).put("jobTitle", u.optString("jobTitle"))
                    .put("groupName", orgName(c, u.opt("orgId"))).put("groupid", String.valueOf(u.opt("orgId"))));
        }
        return out;
    }

    /** The personal tasks made from the document (a source of type 4 naming it), assigned by the given user or anyone when null. */
    static JSONArray tasks(Call c, String documentId, String commanderId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : Call.rows(c.store.table("personalTasks"))) {
            boolean fromDoc = false;
            for (JSONObject src : Call.rows(t.optJSONArray("sources") == null ? new JSONArray() : t.getJSONArray("sources"))) {
                fromDoc |= "4".equals(src.optString("sourceType")) && documentId.equals(src.optString("sourceId"));
            }
            if (!fromDoc || commanderId != null && !commanderId.equals(String.valueOf(t.opt("commanderId")))) continue;
            out.put(WorkPersonalServices.linkedRow(c, t));
        }
        return out;
    }

    /** Full-text search: the documents the user received whose title or code holds the keyword. */
    static List<JSONObject> fullTextHits(Call c) throws Exception {
        String keyword = c.param("keyword").trim().toLowerCase();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : mine(c)) {
            JSONObject d = doc(c, String.valueOf(r.opt("documentId")));
            if (d != null && (d.optString("title").toLowerCase().contains(keyword) || d.optString("code").toLowerCase().contains(keyword))) hits.add(r);
        }
        return hits;
    }

    static Object fullText(Call c) throws Exception {
        List<JSONObject> hits = fullTextHits(c);
        int start = Math.max(0, c.intParam("startRecord", 0));
        int size = c.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (int i = start; i < hits.size() && i < start + size; i++) {
            JSONObject d = doc(c, String.valueOf(hits.get(i).opt("documentId")));
            JSONObject sender = user(c, d.opt("senderId"));
            out.put(new JSONObject().put("documentId", String.valueOf(d.opt("documentId"))).put("documentTypeName", typeName(c, d))
                    .put("briefContent", d.optString("title")).put("executionRequirement", "").put("announceDate", d.optString("date"))
                    .put("documentCode", d.optString("code")).put("registrationNumber", d.optString("code"))
                    .put("signer", sender.optString("fullName")).put("sender", orgName(c, d.opt("orgId")))
                    .put("isRead", String.valueOf(hits.get(i).optInt("read"))).put("status", "1"));
        }
        return out;
    }

    /** The document's form (typeId) by its name in the enactment form's list. */
    static String typeName(Call c, JSONObject d) throws Exception {
        for (JSONObject f : Call.rows(c.store.where("documentFields", "list", "listForm"))) if (f.optString("id").equals(d.optString("typeId"))) return f.optString("title");
        return "";
    }

    static String me(Call c) {
        return String.valueOf(c.user().opt("userId"));
    }

    static JSONObject doc(Call c, String id) throws Exception {
        return id.isEmpty() ? null : c.store.find("documents", "documentId", id);
    }

    /** The receiver rows, made once from the seed documents (sender = the document's sender). */
    static JSONArray rows(Call c) throws Exception {
        if (!c.store.data.has(ROWS)) {
            c.store.table(ROWS);
            for (JSONObject d : Call.rows(c.store.table("documents"))) {
                JSONArray users = d.optJSONArray("processUserIds");
                for (int i = 0; users != null && i < users.length(); i++) {
                    c.store.insert(ROWS, "id", new JSONObject().put("documentId", d.opt("documentId"))
                            .put("userId", users.opt(i)).put("senderId", d.opt("senderId")).put("sendType", "1")
                            .put("status", 1).put("read", 0).put("processed", 0).put("saved", 0)
                            .put("receiveDate", d.optString("date")).put("comment", ""));
                }
            }
        }
        return c.store.table(ROWS);
    }

    static List<JSONObject> mine(Call c) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Call.rows(rows(c))) {
            if (me(c).equals(String.valueOf(r.opt("userId")))) out.add(r);
        }
        return out;
    }

    static JSONObject user(Call c, Object id) throws Exception {
        JSONObject u = c.store.find("users", "userId", id);
        return u == null ? new JSONObject() : u;
    }

    static String orgName(Call c, Object orgId) throws Exception {
        JSONObject o = c.store.find("orgs", "orgId", orgId);
        return o == null ? "" : o.optString("orgName");
    }

    /** status: "1" not processed, "2" unread, "4" read and being processed, "6" saved, other: all. */
    static boolean inTab(JSONObject r, String status) {
        switch (status) {
            case "1": return r.optInt("processed") == 0;
            case "2": return r.optInt("read") == 0;
            case "4": return r.optInt("read") == 1 && r.optInt("processed") == 0;
            case "6": return r.optInt("saved") == 1;
            default: return true;
        }
    }

    /** Rows of the list; ccList "1" marks a saved copy, bccList stays empty (both set hides the detail's save button). */
    static Object search(Call c) throws Exception {
        String status = c.param("status");
        String keyword = c.param("keyword").trim().toLowerCase();
        List<String> senders = new ArrayList<>();
        for (String id : c.param("staffIds").split(",")) if (!id.trim().isEmpty()) senders.add(id.trim());
        JSONObject filter = c.params.optJSONObject("document");
        String sendType = filter == null ? "" : filter.optString("sendType");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : mine(c)) {
            JSONObject d = doc(c, String.valueOf(r.opt("documentId")));
            if (d == null || !inTab(r, status)) continue;
            if (!keyword.isEmpty() && !d.optString("title").toLowerCase().contains(keyword)
                    && !d.optString("code").toLowerCase().contains(keyword)) continue;
            if (!senders.isEmpty() && !senders.contains(String.valueOf(r.opt("senderId")))) continue;
            if (!sendType.isEmpty() && !sendType.equals(r.optString("sendType"))) continue;
            hits.add(r);
        }
        int start = Math.max(0, c.intParam("startRecord", 0));
        int size = c.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (int i = start; i < hits.size() && i < start + size; i++) {
            JSONObject r = hits.get(i);
            JSONObject d = doc(c, String.valueOf(r.opt("documentId")));
            JSONObject sender = user(c, r.opt("senderId"));
            out.put(new JSONObject().put("documentStatus", d.opt("documentId")).put("urgencyId", d.optString("title"))
                    .put("documentInStaffId", r.opt("id")).put("senderId2", String.valueOf(r.opt("senderId")))
                    .put("title", sender.optString("fullName")).put("subjectLine", d.optString("code"))
                    .put("signed", "0").put("priorityId", "1").put("callDisabled", "0")
                    .put("documentDate", r.optString("receiveDate")).put("ccList", r.optInt("saved") == 1 ? "1" : "")
                    .put("bccList", "")
                    .put("listAttachment", new JSONArray().put(attachment(c, d)))
                    .put("total", hits.size()).put("status", r.optInt("status", 1)).put("sendType", r.optString("sendType")));
        }
        return out;
    }

    static JSONObject attachment(Call c, JSONObject d) throws Exception {
        byte[] file = c.store.file(d.optString("fileName"));
        return new JSONObject().put("name", d.optString("fileName")).put("attachment", d.optString("fileName"))
                .put("documentId", String.valueOf(d.opt("documentId"))).put("fileAttachmentId", String.valueOf(d.optInt("documentId") * 10))
                .put("storage", "1").put("filePage", String.valueOf(c.store.pages(d.optString("fileName"))))
                .put("fileSize", String.valueOf(file == null ? 0 : file.length)).put("lstAttachComment", new JSONArray());
    }

    static Object count(Call c) throws Exception {
        int all = 0, fresh = 0, unread = 0, saved = 0, processing = 0;
        for (JSONObject r : mine(c)) {
            all++;
            if (inTab(r, "1")) fresh++;
            if (inTab(r, "2")) unread++;
            if (inTab(r, "6")) saved++;
            if (inTab(r, "4")) processing++;
        }
        return new JSONObject().put("received", new JSONObject().put("all", "" + all).put("newDocument", "" + fresh)
                .put("unread", "" + unread).put("saved", "" + saved).put("processing", "" + processing));
    }

    static JSONObject myRow(Call c, String documentId) throws Exception {
        for (JSONObject r : mine(c)) if (documentId.equals(String.valueOf(r.opt("documentId")))) return r;
        return null;
    }

    static JSONObject receiverJson(Call c, JSONObject r) throws Exception {
        JSONObject u = user(c, r.opt("userId"));
        return new JSONObject().put("receiverId", String.valueOf(r.opt("userId"))).put("receiverId2", String.valueOf(r.opt("id")))
                .put("staffId", String.valueOf(r.opt("userId"))).put("staffCode", u.optString("employeeCode"))
                .put("receiverName", u.optString("fullName")).put("receiveName", u.optString("fullName"))
                .put("receiverEmail", u.optString("email")).put("receiverMobile", u.optString("mobile"))
                .put("receiverGroupName", orgName(c, u.opt("orgId"))).put("receiverGroupId", String.valueOf(u.opt("orgId")))
                .put("roleName", u.optString("jobTitle")).put("isReceiveDirect", "1")
                .put("revcDate", r.optString("receiveDate")).put("receiveDate", r.optString("receiveDate"))
                .put("commentContent", r.optString("comment")).put("status", String.valueOf(r.optInt("status", 1)))
                .put("isProcessed", r.optInt("processed")).put("isRead", r.optInt("read")).put("isInDepartment", 0);
    }

    /** Opening the detail marks the user's copy read. */
    static Object detail(Call c) throws Exception {
        JSONObject d = doc(c, c.param("documentId"));
        if (d == null) throw Call.fail(404, c.english() ? "Document not found" : "Không tìm thấy văn bản");
        JSONObject mineRow = myRow(c, String.valueOf(d.opt("documentId")));
        if (mineRow != null) mineRow.put("read", 1);
        JSONObject sender = user(c, d.opt("senderId"));
        JSONArray receivers = new JSONArray();
        for (JSONObject r : Call.rows(c.store.where(ROWS, "documentId", d.opt("documentId")))) receivers.put(receiverJson(c, r));
        for (int i = 0; i < receivers.length(); i++) receivers.getJSONObject(i).put("total", receivers.length());
        JSONArray departments = departments(c, String.valueOf(d.opt("documentId")), null);
        JSONArray tasks = tasks(c, String.valueOf(d.opt("documentId")), null);
        JSONObject senderRow = new JSONObject().put("staffCode", sender.optString("employeeCode")).put("receiverName", sender.optString("fullName"))
                .put("receiverEmail", sender.optString("email")).put("receiverMobile", sender.optString("mobile"))
                .put("receiverGroupName", orgName(c, sender.opt("orgId"))).put("receiverId", String.valueOf(sender.opt("userId")))
                .put("receiveDate", d.optString("date")).put("total", 1);
        return new JSONObject().put("documentId", String.valueOf(d.opt("documentId"))).put("title", d.optString("title"))
                .put("code", d.optString("code")).put("content", d.optString("title")).put("receiveDate", d.optString("date"))
                .put("promulgateDate", d.optString("date")).put("signer", sender.optString("fullName"))
                .put("officeSender", orgName(c, d.opt("orgId"))).put("receivedPlace", orgName(c, d.opt("orgId")))
                .put("staffName", sender.optString("fullName")).put("staffEmail", sender.optString("email"))
                .put("staffMobile", sender.optString("mobile")).put("stateNumber", "1").put("priorityId", "1").put("stypeId", d.optString("stypeId"))
                .put("isLock", "0").put("documentExtra", "").put("isForwardAgent", "0").put("areaId", "0").put("area", "")
                .put("count", new JSONObject().put("quantityTasksList", "" + tasks.length()).put("quantityNotesResult", "0")
                        .put("quantityEmpSendDoc", "1").put("quantityEmpRecipientDoc", "" + receivers.length())
                        .put("quantityAttachFiles", "1").put("quantityGroupReceiverDoc", "" + departments.length()))
                .put("listAttachment", new JSONArray().put(attachment(c, d)))
                .put("empRecipientDoc", receivers).put("empSendDoc", new JSONArray().put(senderRow))
                .put("groupReceiverDoc", departments).put("tasksList", new JSONArray()).put("commentFromDir", new JSONArray())
                .put("lstCvGroup", personalGroups(c, String.valueOf(d.opt("documentId")), null)).put("lstDocAttach", new JSONArray()).put("listDocumentExtend", new JSONArray());
    }

    /** Receivers of a document sent by senderId1 (else senderId2) when numeric, else every receiver. */
    static Object receivers(Call c) throws Exception {
        List<String> senders = new ArrayList<>();
        for (String key : Arrays.asList("senderId1", "senderId2")) if (senders.isEmpty() && c.param(key).matches("\\d+")) senders.add(c.param(key));
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.where(ROWS, "documentId", c.param("documentId")))) {
            if (senders.isEmpty() || senders.contains(String.valueOf(r.opt("senderId")))) out.put(receiverJson(c, r));
        }
        return out;
    }

    /** The staff holding a copy of the document, as contacts (the detail's receiver cache). */
    static Object staff(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.where(ROWS, "documentId", c.param("docId")))) {
            JSONObject u = user(c, r.opt("userId"));
            out.put(new JSONObject().put("employeeId", u.optInt("userId")).put("displayName", u.optString("fullName"))
                    .put("email", u.optString("email")).put("position", u.optString("jobTitle")).put("mobilePhone", u.optString("mobile"))
                    .put("orgName", orgName(c, u.opt("orgId"))).put("sysOrganizationId", u.optInt("orgId"))
                    .put("loginname", u.optString("loginName")).put("employeeCode", u.optString("employeeCode")));
        }
        return out;
    }

    /** Save / un-save the user's copy ("lưu"): "1" when done. */
    static Object save(Call c) throws Exception {
        JSONObject r = myRow(c, c.param("documentId"));
        if (r == null) throw Call.fail(404, c.english() ? "You did not receive this document" : "Bạn không nhận văn bản này");
        r.put("saved", r.optInt("saved") == 1 ? 0 : 1);
        return "1";
    }

    /** "0" while the user has sent the document on to no one. */
    static Object onlyReceiver(Call c) throws Exception {
        JSONObject r = c.store.find(ROWS, "id", c.param("documentInStaffId"));
        if (r == null) return "1";
        for (JSONObject o : Call.rows(c.store.where(ROWS, "documentId", r.opt("documentId")))) {
            if (me(c).equals(String.valueOf(o.opt("senderId")))) return "1";
        }
        return "0";
    }

    /** Recall: the chosen receivers' copies (receiverId2) sent by the user get status 0. */
    static Object recall(Call c) throws Exception {
        Object list = c.params.opt("listReceiverIdVof2");
        JSONArray items = list instanceof JSONArray ? (JSONArray) list : new JSONArray(String.valueOf(list));
        int done = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject r = c.store.find(ROWS, "id", items.getJSONObject(i).opt("receiverId2"));
            if (r != null && me(c).equals(String.valueOf(r.opt("senderId")))) {
                r.put("status", 0);
                done++;
            }
        }
        return done > 0 ? "1" : "0";
    }

    static Object processedDetail(Call c) throws Exception {
        String sender = c.param("senderIdVof1").matches("\\d+") ? c.param("senderIdVof1") : c.param("senderIdVof2");
        JSONArray personal = new JSONArray();
        for (JSONObject r : Call.rows(c.store.where(ROWS, "documentId", c.param("documentId")))) {
            if (sender.equals(String.valueOf(r.opt("senderId"))) && !r.has("docGroups") && !r.has("docCvGroups")) personal.put(receiverJson(c, r));
        }
        // missions the sender assigned from the document (a source of type 2 naming it)
        JSONArray missions = new JSONArray();
        for (JSONObject m : Call.rows(c.store.table("missions"))) {
            if ("2".equals(m.optString("sourceType")) && c.param("documentId").equals(m.optString("sourceId")) && sender.equals(String.valueOf(m.opt("assignId")))) {
                missions.put(WorkServices.row(c, m).put("content", m.optString("content")).put("target", m.optString("target")).put("status", String.valueOf(m.opt("status"))));
            }
        }
        return new JSONObject().put("listTransferedToPersonal", personal).put("listTransferedToGroup", departments(c, c.param("documentId"), sender))
                .put("listTransferedToCvGroup", personalGroups(c, c.param("documentId"), sender)).put("listMissionAssigned", missions)
                .put("listTaskAssigned", tasks(c, c.param("documentId"), sender));
    }

    /**
     * Send / forward (textId = document): each listStaffReceiver {userId, sendType}, each user of a
     * lstGroup org {sysOrgId, sendType} and each member of a lstGroupId personal group {groupId,
     * sendType} (table "personalGroups": groupId, name, isPublic, ownerId, memberIds) gets a copy from
     * the user; the user's own copy counts as processed.
     */
    static Object send(Call c) throws Exception {
        JSONObject d = doc(c, c.param("textId"));
        if (d == null) throw Call.fail(404, c.english() ? "Document not found" : "Không tìm thấy văn bản");
        JSONObject own = myRow(c, String.valueOf(d.opt("documentId")));
        if (own == null && !me(c).equals(String.valueOf(d.opt("senderId"))))
            throw Call.fail(403, c.english() ? "You did not receive this document" : "Bạn không nhận văn bản này");
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // each target: user id, send type, and the department (docGroups) or personal group (docCvGroups) send it came through
        List<Object[]> targets = new ArrayList<>();
        JSONArray staff = array(c.params.opt("listStaffReceiver"));
        for (int i = 0; i < staff.length(); i++) {
            targets.add(new Object[]{String.valueOf(staff.getJSONObject(i).opt("userId")), staff.getJSONObject(i).optString("sendType", "1"), null});
        }
        JSONArray orgs = array(c.params.opt("lstGroup"));
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject sent = new JSONObject().put("documentId", d.opt("documentId")).put("orgId", orgs.getJSONObject(i).opt("sysOrgId"))
                    .put("senderId", c.user().opt("userId")).put("sendType", orgs.getJSONObject(i).optString("sendType", "1"))
                    .put("receiveDate", today).put("comment", c.param("comment"));
            for (JSONObject u : Call.rows(c.store.where("users", "orgId", orgs.getJSONObject(i).opt("sysOrgId")))) {
                targets.add(new Object[]{String.valueOf(u.opt("userId")), orgs.getJSONObject(i).optString("sendType", "1"), sent});
            }
        }
        JSONArray groups = array(c.params.opt("lstGroupId"));
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = c.store.find("personalGroups", "groupId", groups.getJSONObject(i).opt("groupId"));
            JSONArray members = group == null ? new JSONArray() : group.getJSONArray("memberIds");
            JSONObject sent = new JSONObject().put("documentId", d.opt("documentId")).put("groupId", groups.getJSONObject(i).opt("groupId"))
                    .put("senderId", c.user().opt("userId")).put("sendType", groups.getJSONObject(i).optString("sendType", "1"))
                    .put("receiveDate", today).put("comment", c.param("comment"));
            for (int j = 0; j < members.length(); j++) targets.add(new Object[]{String.valueOf(members.opt(j)), groups.getJSONObject(i).optString("sendType", "1"), sent});
        }
        if (targets.isEmpty()) throw Call.fail(400, c.english() ? "Choose at least one receiver" : "Chọn ít nhất một người nhận");
        JSONArray processUsers = d.optJSONArray("processUserIds");
        if (processUsers == null) d.put("processUserIds", processUsers = new JSONArray());
        for (Object[] t : targets) {
            JSONObject sent = (JSONObject) t[2];
            String table = sent == null ? null : sent.has("orgId") ? "docGroups" : "docCvGroups";
            if (sent != null && !sent.has("id")) c.store.insert(table, "id", sent);
            if (c.store.find("users", "userId", t[0]) == null || t[0].equals(me(c))) continue;
            JSONObject copy = new JSONObject().put("documentId", d.opt("documentId")).put("userId", Integer.parseInt((String) t[0]))
                    .put("senderId", c.user().opt("userId")).put("sendType", t[1]).put("status", 1).put("read", 0)
                    .put("processed", 0).put("saved", 0).put("receiveDate", today).put("comment", c.param("comment"));
            if (sent != null) copy.put(table, sent.get("id"));
            c.store.insert(ROWS, "id", copy);
            if (!processUsers.toString().matches(".*\\b" + t[0] + "\\b.*")) processUsers.put(Integer.parseInt((String) t[0]));
        }
        if (own != null) {
            own.put("processed", 1).put("comment", c.param("comment"));
        }
        return "1";
    }

    static JSONArray array(Object value) throws Exception {
        if (value instanceof JSONArray) return (JSONArray) value;
        if (value == null || value == JSONObject.NULL || String.valueOf(value).isEmpty()) return new JSONArray();
        return new JSONArray(String.valueOf(value));
    }
}
