// Part of the stand-in back end (see StubServer): the document-signing services (sign tab lists and
// counts, sign detail, soft-CA signing by hash then PIN, the SIM/database sign record, reject,
// transfer to the pre-signer, a change of signer, enactment, the user's certificate status). Rows live in the "signs" table
// (changes of signer in "signerChanges", certificates in "certificates"); each call reads and changes them for the session user.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DocumentSignServices {

    /** List states sent by the sign tab (DocumentSignRequest "state") and the row status they show. */
    static String statusOf(String state) {
        switch (state) {
            case "0": return "waiting";
            case "5": return "waitFlash";
            case "4": return "signed";
            case "45": return "flashSigned";
            case "2": return "refused";
            case "25": return "refusedFlash";
            case "7": return "afterReject";
            default: return null; // "-3": all of the user's rows
        }
    }

    public static void register(StubServer s) {
        try {
            // a text without a create date was created the day the server started
            for (JSONObject r : Call.rows(s.store.table("signs"))) if (!r.has("createDate")) r.put("createDate", WorkServices.day(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.add("textAction.countTextSignAll", DocumentSignServices::countAll);
        s.add("textAction.searchText", DocumentSignServices::search);
        s.add("textAction.getTextDetail", DocumentSignServices::detail);
        // the sync box starts ticked for a user who has marked a text before
        s.add("textMarkSyncAction.getTextMarkSync", c -> new JSONObject()
                .put("isTextMarkSyncCheck", c.store.find("signs", "markedBy", me(c)) != null)
                .put("isMark", row(c, c.param("textId")).optBoolean("marked")));
        s.add("textMarkSyncAction.addTextMarkSync", c -> {
            row(c, c.param("textId")).put("marked", true).put("markedBy", me(c));
            return "1";
        });
        // the user's certificates (table "certificates": isCertInSim 2 = soft CA, status "2" = in force, validToDays from today);
        // the answer's message tells their state (a Fail with code 200 answers with a message of its own)
        s.add("MobileDigitalSign.getCertStatus", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject cert : Call.rows(c.store.where("certificates", "userId", me(c)))) {
                out.put(new JSONObject().put("isCertInSim", cert.optInt("isCertInSim")).put("status", cert.optString("status"))
                        .put("daysOfCertActive", cert.optInt("validToDays")).put("validTo", WorkServices.day(cert.optInt("validToDays"))));
            }
            String message = out.length() == 0 ? (c.english() ? "No certificate" : "Chưa có chứng thư số")
                    : (out.getJSONObject(0).optInt("isCertInSim") == 2 ? (c.english() ? "The soft certificate" : "Chứng thư mềm") : (c.english() ? "The SIM certificate" : "Chứng thư SIM"))
                    + (c.english() ? " is valid until " : " còn hiệu lực đến ") + out.getJSONObject(0).getString("validTo");
            throw Call.fail(200, message, out);
        });
        s.add("Sign.SignSoftHashMutiFile", DocumentSignServices::hashFiles);
        s.add("Sign.SignSoftAttachMutiFile", DocumentSignServices::attachSignatures);
        s.add("textAction.updateDatabaseSign", DocumentSignServices::signRecord);
        s.add("textAction.rejectSignDocByVTAction", c -> reject(c, false));
        s.add("textAction.rejectSignDocument", c -> reject(c, true));
        s.add("textAction.transferToPreSigner", DocumentSignServices::transfer);
        s.add("textAction.updateListSigner", DocumentSignServices::changeSigner);
        s.add("textAction.GetHistoryOfSignerChange", c -> {
            // the latest change first
            JSONArray changes = c.store.where("signerChanges", "textProcessId", c.param("textProcessId")), out = new JSONArray();
            for (int i = changes.length() - 1; i >= 0; i--) out.put(changes.get(i));
            return out;
        });
        s.add("textAction.cancelDocumentPublish", c -> {
            JSONObject entity = c.params.optJSONObject("entityText");
            if (entity == null) entity = new JSONObject(c.param("entityText"));
            JSONObject row = row(c, entity.optString("textId"));
            row.put("enactState", 27).put("cancelReason", entity.optString("cancelReason"));
            return "1";
        });
        s.add("DocumentService.getListFields", c -> new JSONObject().put("listForm", fields(c, "listForm"))
                .put("listRegion", fields(c, "listRegion")).put("listSecurity", fields(c, "listSecurity")).put("listUrgency", fields(c, "listUrgency")));
        s.add("textAction.getListRegisterNumber", c -> {
            JSONArray out = new JSONArray();
            for (int stype = 1; stype <= 2; stype++) {
                out.put(new JSONObject().put("stypeId", String.valueOf(stype))
                        .put("registerNumber", String.valueOf(1 + c.store.where("enacted", "typeId", c.param("typeId")).length())));
            }
            return out;
        });
        s.add("textAction.documentPromulgate", DocumentSignServices::promulgate);
        s.add("DocumentAction.getListReceiver", c -> receivers(c, c.param("documentId")));
        s.add("DocumentAction.getListStaffReceiveFromDoc", c -> staff(c, c.param("docId")));
    }

    /** The choices of one list of the enactment form (table "documentFields": list, id, title). */
    static JSONArray fields(Call c, String list) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject f : Call.rows(c.store.where("documentFields", "list", list))) out.put(new JSONObject().put("id", f.optString("id")).put("title", f.optString("title")));
        return out;
    }

    /**
     * Enacts a signed text: a register number may be used once per document form (else 1001); the text's detail then reads
     * the form's register number, sender and enactment date (as its send date). Returns the new document id.
     */
    static Object promulgate(Call c) throws Exception {
        JSONObject r = row(c, c.param("textId"));
        JSONObject doc = c.params.optJSONObject("entityDocument");
        if (doc == null) doc = new JSONObject(c.param("entityDocument"));
        for (JSONObject e : Call.rows(c.store.table("enacted"))) {
            if (e.optString("typeId").equals(doc.optString("typeId")) && e.optString("registerNumber").equals(doc.optString("registerNumber"))) {
                throw Call.fail(1001, "Số đăng ký đã tồn tại");
            }
        }
        doc.put("textId", String.valueOf(r.get("signId")));
        int id = c.store.insert("enacted", "enactedId", doc);
        r.put("enactState", 4).put("registerNumber", doc.optString("registerNumber")).put("officeSender", doc.optString("officeSender"))
                .put("sendDate", doc.optString("promulgateDate"));
        return String.valueOf(id);
    }

    static String me(Call c) throws Exception {
        return String.valueOf(c.user().get("userId"));
    }

    /** The sign row of a text id (signId); an unknown id is the server's "document does not exist". */
    static JSONObject row(Call c, String textId) throws Exception {
        JSONObject row = c.store.find("signs", "signId", textId);
        if (row == null) throw Call.fail(404, "Văn bản không tồn tại");
        return row;
    }

    /** The text waits for the initial signature of the user me. */
    static boolean preSigns(JSONObject r, String me) {
        return "waitFlash".equals(r.optString("status")) && holds(r.optJSONArray("preSignerIds"), me);
    }

    /** The row's status as the user me sees it: a text she pre-signed (and is not asked to pre-sign again) is "flashSigned" for her. */
    static String statusFor(JSONObject r, String me) {
        return holds(r.optJSONArray("flashSignerIds"), me) && !preSigns(r, me) ? "flashSigned" : r.optString("status");
    }

    static boolean holds(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) if (String.valueOf(ids.opt(i)).equals(id)) return true;
        return false;
    }

    /** Rows of the session user shown in the list of that state, for the finance tab or not. */
    static JSONArray rows(Call c, String state, String financial, String keyword) throws Exception {
        String me = me(c);
        String status = statusOf(state);
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.table("signs"))) {
            boolean mine = me.equals(String.valueOf(r.opt("signerId"))) || holds(r.optJSONArray("preSignerIds"), me)
                    || holds(r.optJSONArray("flashSignerIds"), me);
            if (!mine) continue;
            if (status != null && !status.equals(statusFor(r, me))) continue;
            if (financial.length() > 0 && r.optBoolean("money") != "1".equals(financial)) continue;
            if (keyword.length() > 0 && !r.optString("title").toLowerCase().contains(keyword.toLowerCase())) continue;
            // the document-type filter (sent under "year"): 0 VOffice, 1 KTTS (rows without docType)
            if (c.param("year").length() > 0 && !c.param("year").equals(r.optString("docType", "1"))) continue;
            out.put(r);
        }
        return out;
    }

    /** The review tab's lists (userCode 2): the texts the user reviews as secretary; state 0 waiting for review, -1 all, 1 refused by the user, others reviewed by the user. */
    static JSONArray reviewRows(Call c, String state, String keyword) throws Exception {
        String me = me(c);
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.table("signs"))) {
            if (!me.equals(String.valueOf(r.opt("secretaryId")))) continue;
            if (!state.equals("-1") && (state.equals("0") ? !"review".equals(r.optString("status"))
                    : !me.equals(state.equals("1") ? r.optString("rejectUserId") : r.optString("reviewerId")))) continue;
            if (keyword.length() > 0 && !r.optString("title").toLowerCase().contains(keyword.toLowerCase())) continue;
            out.put(r);
        }
        return out;
    }

    /** Counts of the sign tab's pages for the user (type 3; isFinancial "1" = finance tab). */
    static Object countAll(Call c) throws Exception {
        String fin = c.param("isFinancial");
        return new JSONObject()
                .put("countWaitSign", rows(c, "0", fin, "").length())
                .put("countWaitFlashSign", rows(c, "5", fin, "").length())
                .put("countSigned", rows(c, "4", fin, "").length())
                .put("countFlashSigned", rows(c, "45", fin, "").length())
                .put("countRefusedSign", rows(c, "2", fin, "").length())
                .put("countRefusedFlashSign", rows(c, "25", fin, "").length())
                .put("countAfterReject", rows(c, "7", fin, "").length())
                .put("countAllDocument", rows(c, "-3", fin, "").length())
                .put("countEnact", enactRows(c, 3).length())
                .put("documentCountField", rows(c, "0", fin, "").length());
    }

    /** Signed rows waiting for enactment (3), enacted (4) or with enactment cancelled (27). */
    static JSONArray enactRows(Call c, int state) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.table("signs"))) {
            if ("signed".equals(r.optString("status")) && r.optInt("enactState", 3) == state) out.put(r);
        }
        return out;
    }

    /**
     * List or count of one page: type 3 (state, isFinancial) or type 4 (enact list, state 3/4/27).
     * The page size travels under fromDate and the offset under toDate (as the app sends them).
     */
    static Object search(Call c) throws Exception {
        JSONArray all = c.intParam("type", 3) == 4 ? enactRows(c, c.intParam("state", 3))
                : c.param("userCode").equals("2") ? reviewRows(c, c.param("state"), c.param("keyword"))
                : rows(c, c.param("state"), c.param("isFinancial"), c.param("keyword"));
        if (c.intParam("isCount", 0) == 1) return String.valueOf(all.length());
        int size = c.intParam("fromDate", 10), from = c.intParam("toDate", 0);
        JSONArray out = new JSONArray();
        for (int i = from; i < all.length() && i < from + size; i++) out.put(listRow(all.getJSONObject(i), me(c)));
        return out;
    }

    /**
     * A list row for the user me in the shape DocumentSignObj reads (unitName = text id, userId = title, signerEmail = state,
     * signerName = sign type "3" main / "2" initial): a text waiting for me's initial signature waits (state 0), one me pre-signed is signed (4).
     */
    public static JSONObject listRow(JSONObject r, String me) throws Exception {
        String status = statusFor(r, me);
        String state = "signed".equals(status) || "flashSigned".equals(status) ? "4" : "waiting".equals(status) || "review".equals(status)
                || preSigns(r, me) ? "0" : "2";
        return new JSONObject().put("unitName", String.valueOf(r.get("signId"))).put("userId", r.optString("title"))
                .put("signerName", "waitFlash".equals(status) || "flashSigned".equals(status) ? "2" : "3").put("signerEmail", state)
                .put("receiveDate", r.optString("createDate")).put("signComment", r.optString("comment"))
                .put("signNote", "").put("score", "0").put("isCommentFile", 0).put("rejectBefor", r.has("rejectNote") ? 1 : 0)
                .put("listFileSignMain", new JSONArray().put(new JSONObject().put("fileName", r.optString("fileName"))
                        .put("filePath", r.optString("fileName")).put("fileAttachmentId", String.valueOf(r.get("signId")))));
    }

    static JSONObject user(Call c, Object userId) throws Exception {
        JSONObject u = c.store.find("users", "userId", userId);
        return u == null ? new JSONObject() : u;
    }

    /** The detail of a text (textAction.getTextDetail): fields, files, signers and earlier rejections. */
    static Object detail(Call c) throws Exception {
        JSONObject r = row(c, c.param("documentId"));
        JSONObject signer = user(c, r.opt("signerId"));
        String id = String.valueOf(r.get("signId"));
        JSONObject d = new JSONObject();
        String[] empty = {"signLevel", "typeName", "securityName", "urgencyName", "areaString", "sendDate", "publishDate",
                "registerNumber", "officeSender", "officePublishedId", "officePublishedName", "promulgatingDepart", "recieverPlace",
                "moneyTranfer", "unitMoneyText", "cancelReason", "assignerName", "assignerEmail", "assignerMobile", "assignerComment",
                "departSentSign", "departSentSignId", "areaId", "typeId", "securityCode", "urgencyCode"};
        for (String k : empty) d.put(k, r.optString(k));
        d.put("moneyTranfer", JSONObject.NULL); // no amount: the app reads "null"
        d.put("documentId", id).put("textId", id).put("title", r.optString("title")).put("code", r.optString("code", "TT-" + id))
                .put("state", "signed".equals(r.optString("status")) ? String.valueOf(r.optInt("enactState", 3)) : "0").put("content", r.optString("title"))
                .put("creator", signer.optString("fullName")).put("creatorId", String.valueOf(r.opt("signerId")))
                .put("createDate", r.optString("createDate")).put("email", signer.optString("email"))
                .put("loginName", signer.optString("loginName")).put("phoneNumber", signer.optString("mobile"))
                .put("cancelReason", r.optString("cancelReason"));
        // a file with the user's comment drafts carries its earlier path (the file without them)
        boolean drafts = false;
        for (JSONObject draft : Call.rows(c.store.where("fileCommentDrafts", "attachId", id))) drafts |= draft.optString("textId").equals(id) && draft.optString("userId").equals(me(c));
        byte[] pdf = c.store.file(r.optString("fileName"));
        JSONObject file = new JSONObject().put("attachId", id).put("fileAttachmentId", id).put("fileName", r.optString("fileName"))
                .put("filePath", r.optString("fileName")).put("filePathOld", drafts ? r.optString("fileName") : "")
                .put("lFilePage", String.valueOf(c.store.pages(r.optString("fileName")))).put("lFileSize", String.valueOf(pdf == null ? 0 : pdf.length))
                .put("name", r.optString("fileName")).put("path", r.optString("fileName")).put("storage", "").put("attachment", "")
                .put("receiveDate", "").put("sendDocType", "").put("signer", signer.optString("fullName")).put("title", r.optString("title"))
                .put("type", "0");
        d.put("fileMainSign", new JSONArray().put(file)).put("fileAttachFromSign", new JSONArray())
                .put("fileAttach", new JSONArray()).put("fileAttachFromDoc", attachedDocuments(c, r));
        JSONArray rejects = new JSONArray();
        if (r.has("rejectNote")) {
            rejects.put(new JSONObject().put("textId", id).put("rejectSignDate", r.optString("rejectDate"))
                    .put("userReject", user(c, r.opt("rejectUserId")).optString("fullName")).put("noteReject", r.optString("rejectNote"))
                    .put("title", r.optString("title")));
        }
        d.put("lstTextRejectBefor", rejects);
        String st = r.optString("status");
        JSONObject signerOrg = c.store.find("orgs", "orgId", signer.opt("orgId"));
        JSONObject sub = new JSONObject().put("empVhrId", String.valueOf(r.opt("signerId"))).put("departmentName", signerOrg == null ? "" : signerOrg.optString("orgName"))
                .put("chiefName", signer.optString("fullName")).put("signer", signer.optString("fullName"))
                .put("stateUserSign", "signed".equals(st) ? "4" : st.startsWith("refused") ? "2" : "0")
                .put("signDate", r.optString("signDate")).put("textProcessId", id).put("chiefId", String.valueOf(r.opt("signerId")))
                .put("signerId", String.valueOf(r.opt("signerId"))).put("textComment", r.optString("comment")).put("note", "")
                .put("senderIdVO2", "").put("receivedId", "").put("assignerComment", "").put("phoneNumber", signer.optString("mobile"))
                .put("email", signer.optString("email")).put("mobile", signer.optString("mobile"))
                .put("isReplaceSigner", me(c).equals(String.valueOf(r.opt("secretaryId"))) && !"signed".equals(st) ? "1" : "0")
                .put("lstFilesCommentSign", new JSONArray()).put("isChangeSigner", c.store.find("signerChanges", "textProcessId", id) == null ? "0" : "1");
        d.put("listSubmitter", new JSONArray().put(sub)).put("listReviewer", new JSONArray()).put("listInnitialSigner", new JSONArray());
        return d;
    }

    /** The documents attached to a text (its "attachedDocumentIds"), each with its file. */
    static JSONArray attachedDocuments(Call c, JSONObject r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ids = r.optJSONArray("attachedDocumentIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject doc = c.store.find("documents", "documentId", ids.get(i));
            if (doc == null) continue;
            String docId = String.valueOf(doc.get("documentId"));
            out.put(new JSONObject().put("documentId", docId).put("code", doc.optString("code")).put("title", doc.optString("title"))
                    .put("promulgateDate", doc.optString("date")).put("receiveDate", doc.optString("date")).put("sendDocType", "")
                    .put("signer", user(c, doc.opt("senderId")).optString("fullName")).put("type", "1")
                    .put("fileAttach", new JSONArray().put(new JSONObject().put("name", doc.optString("fileName"))
                            .put("fileAttachmentId", docId).put("attachment", doc.optString("fileName")).put("storage", ""))));
        }
        return out;
    }

    static JSONArray receivers(Call c, String textId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject r = c.store.find("signs", "signId", textId);
        if (r == null) return out;
        JSONObject u = user(c, r.opt("secretaryId"));
        if (u.length() > 0) {
            out.put(new JSONObject().put("receiverName", u.optString("fullName")).put("receiverEmail", u.optString("email"))
                    .put("receiverMobile", u.optString("mobile")).put("receiverGroupName", ""));
        }
        return out;
    }

    /** The units that receive the text (its secretary's unit), as the detail screens' group rows: userId = the unit id. */
    static JSONArray groups(Call c, String textId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject r = c.store.find("signs", "signId", textId);
        JSONObject u = r == null ? new JSONObject() : user(c, r.opt("secretaryId"));
        JSONObject org = u.length() == 0 ? null : c.store.find("orgs", "orgId", u.opt("orgId"));
        if (org != null) {
            out.put(new JSONObject().put("receiverGroupName", org.optString("orgName")).put("userId", String.valueOf(org.get("orgId")))
                    .put("groupId", String.valueOf(org.get("orgId"))).put("documentId", textId).put("receiverGroupId2", ""));
        }
        return out;
    }

    /** The text's receivers in one of its units (receiverGroupIdVof1): its secretary when she is of that unit. */
    static JSONArray groupStaff(Call c, String textId, String orgId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject r = c.store.find("signs", "signId", textId);
        JSONObject u = r == null ? new JSONObject() : user(c, r.opt("secretaryId"));
        if (u.length() > 0 && String.valueOf(u.opt("orgId")).equals(orgId)) {
            out.put(new JSONObject().put("loginName", u.optString("loginName")).put("fullName", u.optString("fullName"))
                    .put("email", u.optString("email")).put("jobTitle", u.optString("jobTitle")).put("mobile", u.optString("mobile"))
                    .put("staffId", String.valueOf(u.get("userId"))).put("groupid", orgId));
        }
        return out;
    }

    /** The staff who receive the text (its secretary), as the detail screens' contact rows. */
    static JSONArray staff(Call c, String textId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject r = c.store.find("signs", "signId", textId);
        JSONObject u = r == null ? new JSONObject() : user(c, r.opt("secretaryId"));
        if (u.length() > 0) {
            JSONObject org = c.store.find("orgs", "orgId", u.opt("orgId"));
            out.put(new JSONObject().put("employeeId", u.get("userId")).put("displayName", u.optString("fullName"))
                    .put("email", u.optString("email")).put("position", u.optString("jobTitle")).put("mobilePhone", u.optString("mobile"))
                    .put("orgName", org == null ? "" : org.optString("orgName")).put("sysOrganizationId", u.opt("orgId")));
        }
        return out;
    }

    static String sha256(byte[] data) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
    }

    /** The soft-CA signature the app makes (SignMultiObj.signHash): Base64 HMAC-SHA256 keyed by the CA password. */
    static String signature(String password, String hash) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(hash.getBytes(StandardCharsets.UTF_8)));
    }

    /** Step 1 of soft signing: a hash for each text of "documents" ("id1;id2" or one id) the user may sign. */
    static Object hashFiles(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : c.param("documents").split("[;,]")) {
            if (id.trim().isEmpty()) continue;
            JSONObject r = row(c, id.trim());
            if ("signed".equals(r.optString("status"))) {
                out.put(new JSONObject().put("id", id.trim()).put("error", "1581113")); // already signed
                continue;
            }
            if (!me(c).equals(String.valueOf(r.opt("signerId"))) && !preSigns(r, me(c))) throw Call.fail(1002, "Bạn không có quyền ký văn bản này");
            byte[] pdf = c.store.file(r.optString("fileName"));
            String hash = sha256((new String(pdf == null ? new byte[0] : pdf, StandardCharsets.ISO_8859_1) + "|" + id.trim()
                    + "|" + System.nanoTime()).getBytes(StandardCharsets.ISO_8859_1));
            r.put("pendingHash", hash).put("comment", c.param("comment"));
            out.put(new JSONObject().put("id", id.trim()).put("hash", hash).put("strUrl", r.optString("fileName")).put("error", "0"));
        }
        return out;
    }

    /** Step 2: the signatures; each must be the user's CA password over the hash given in step 1 (else error "4", not verified). */
    static Object attachSignatures(Call c) throws Exception {
        JSONArray sigs = new JSONArray(c.param("signatures"));
        String password = c.user().optString("caPassword");
        JSONArray out = new JSONArray();
        for (int i = 0; i < sigs.length(); i++) {
            JSONObject s = sigs.getJSONObject(i);
            JSONObject r = row(c, s.optString("id"));
            String hash = r.optString("pendingHash");
            if (hash.isEmpty() || password.isEmpty() || !signature(password, hash).equals(s.optString("signature"))) {
                // a wrong CA password: the signature does not verify (the app's sign error "4")
                out.put(new JSONObject().put("id", s.optString("id")).put("error", "4"));
                continue;
            }
            if (preSigns(r, me(c))) preSigned(r, me(c));
            else markSigned(r);
            out.put(new JSONObject().put("id", s.optString("id")).put("error", "1"));
        }
        return out;
    }

    /** An initial signature passes the text back to its signer (it waits for no pre-signer) and keeps who gave it. */
    static void preSigned(JSONObject r, String me) throws Exception {
        r.put("status", "waiting").append("flashSignerIds", me).remove("pendingHash");
        r.remove("preSignerIds");
    }

    static void markSigned(JSONObject r) throws Exception {
        r.put("status", "signed").put("signDate", WorkServices.day(0)).put("enactState", 3).remove("pendingHash");
    }

    /** The SIM-CA / database sign record (or the secretary's review): "true" when recorded, "31" when the text was already signed. */
    static Object signRecord(Call c) throws Exception {
        JSONObject r = row(c, c.param("textId"));
        // the secretary's review of a text waiting for it passes the text on to its signer
        if ("review".equals(r.optString("status")) && me(c).equals(String.valueOf(r.opt("secretaryId")))) {
            r.put("status", "waiting").put("comment", c.param("comment")).put("reviewerId", me(c));
            return "true";
        }
        if (preSigns(r, me(c))) {
            preSigned(r.put("comment", c.param("comment")), me(c));
            return "true";
        }
        if (!me(c).equals(String.valueOf(r.opt("signerId")))) throw Call.fail(1002, "Bạn không có quyền ký văn bản này");
        if ("signed".equals(r.optString("status"))) return "31";
        r.put("comment", c.param("comment"));
        markSigned(r);
        return "true";
    }

    /** Reject by the secretary (VT), the signer or a pre-signer (rejectType "0", the text waiting for her: "Từ chối ký nháy"): needs a reason; "1" when done. */
    static Object reject(Call c, boolean bySigner) throws Exception {
        JSONObject r = row(c, c.param("textId"));
        if (c.param("comment").trim().isEmpty()) throw Call.fail(1003, "Chưa nhập lý do từ chối");
        if ("signed".equals(r.optString("status"))) return "31";
        boolean flash = bySigner && "0".equals(c.param("rejectType")) && preSigns(r, me(c));
        r.put("status", flash ? "refusedFlash" : "refused").put("rejectNote", c.param("comment")).put("rejectDate", WorkServices.day(0))
                .put("rejectUserId", c.user().get("userId")).put("rejectType", bySigner ? c.param("rejectType") : "vt");
        return "1";
    }

    /**
     * The secretary hands a text not yet signed to another signer (listNewSigner [{textId,
     * textProcessId, empVhrId, empVhrName, orgVhrId, orgVhrName}]); each change is kept in
     * "signerChanges" with the signer it replaced. Answers the changes made.
     */
    static Object changeSigner(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject n : Call.rows(DocumentsServices.array(c.params.opt("listNewSigner")))) {
            JSONObject r = row(c, n.optString("textId"));
            JSONObject old = user(c, r.opt("signerId"));
            if (!me(c).equals(String.valueOf(r.opt("secretaryId"))) || "signed".equals(r.optString("status"))) throw Call.fail(1002, "Bạn không có quyền đổi người ký");
            if (c.store.find("users", "userId", n.optString("empVhrId")) == null) throw Call.fail(404, "Không tìm thấy người ký");
            r.put("signerId", Integer.parseInt(n.optString("empVhrId")));
            JSONObject change = new JSONObject().put("textId", n.optString("textId")).put("textProcessId", n.optString("textProcessId"))
                    .put("empVhrIdOld", String.valueOf(old.opt("userId"))).put("empVhrNameOld", old.optString("fullName"))
                    .put("empVhrId", n.optString("empVhrId")).put("empVhrName", n.optString("empVhrName")).put("orgVhrName", n.optString("orgVhrName"))
                    .put("changeDate", WorkServices.day(0)).put("changedBy", me(c));
            c.store.table("signerChanges").put(change);
            out.put(change);
        }
        return out;
    }

    /** Transfer to pre-signers ("id1;id2"): the text waits for their initial signature; "true" when done, "false" for a signed text. */
    static Object transfer(Call c) throws Exception {
        JSONObject r = row(c, c.param("textId"));
        JSONArray ids = new JSONArray();
        for (String id : c.param("lstPreSigern").split(";")) if (!id.trim().isEmpty()) ids.put(id.trim());
        if (ids.length() == 0) throw Call.fail(1003, "Chưa chọn người ký nháy");
        if ("signed".equals(r.optString("status"))) return "false";
        r.put("preSignerIds", ids).put("status", "waitFlash").put("transferComment", c.param("comment")).put("transferDate", WorkServices.day(0));
        return "true";
    }
}
