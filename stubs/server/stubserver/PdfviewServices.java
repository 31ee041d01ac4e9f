// Part of the stand-in back end (see StubServer): the files and PDF viewer part. File access on
// Files.DownloadContentFile, the notes of a file, the reset of a file's draft comments, and the
// signature of a card or rating file opened in the viewer (Sign.SignByCASIM, Sign.SignSoft).
package stubserver;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PdfviewServices {

    public static void register(StubServer s) {
        // Registered after FileServices (names are taken in order): the file itself still comes
        // from FileServices' service, once the session user may read it.
        StubServer.Service files = s.services.get("Files.DownloadContentFile");
        s.add("Files.DownloadContentFile", c -> download(c, files));
        s.add("TextFileCommentAction.getListTextNote", PdfviewServices::listTextNote);
        s.add("TextFileCommentAction.resetFileCommentDraff", PdfviewServices::resetFileCommentDraff);
        s.add("TextFileCommentAction.resetTextAttachComment", PdfviewServices::resetTextAttachComment);
        // the user opened a comment's attachment: kept once per user and attachment (table "attachmentReads")
        s.add("TextFileCommentAction.markAttachmentRead", c -> {
            String key = c.user().get("userId") + "|" + c.param("attachmentCommentId");
            if (c.store.find("attachmentReads", "key", key) == null) {
                c.store.table("attachmentReads").put(new JSONObject().put("key", key).put("attachmentCommentId", c.param("attachmentCommentId"))
                        .put("userId", c.user().get("userId")).put("type", c.param("type")).put("isDraft", c.param("isDraft")));
            }
            return "1";
        });
        s.add("Sign.SignByCASIM", PdfviewServices::signFileByCa);
        s.add("Sign.SignSoft", PdfviewServices::signFileSoft);
    }

    /**
     * The signature row of a card (type "" or 1) or rating (type 2) file, keyed as WorkPersonalServices
     * keys it (employee id|type|period; the period is the open one when the step sends none), made
     * at first use.
     */
    static JSONObject fileSignature(Call c) throws Exception {
        String type = "2".equals(c.param("type")) ? "2" : "";
        String key = c.param("id") + "|" + type + "|" + WorkPersonalServices.period(c);
        JSONObject row = c.store.find("fileSignatures", "key", key);
        if (row == null) {
            row = new JSONObject().put("key", key).put("id", c.param("id")).put("type", type).put("status", "waiting");
            c.store.table("fileSignatures").put(row);
        }
        row.put("period", WorkPersonalServices.period(c));
        return row;
    }

    /** A card or rating file signed with the SIM CA: "1", or 815 when that file is already signed. */
    static Object signFileByCa(Call c) throws Exception {
        if (c.param("id").isEmpty()) throw Call.fail(814, "Không ký được tệp");
        JSONObject row = fileSignature(c);
        if ("signed".equals(row.optString("status"))) throw Call.fail(815, "Tệp đã được ký");
        row.put("status", "signed").put("signerId", c.user().get("userId")).put("comment", c.param("userName")).put("by", "sim");
        return "1";
    }

    /**
     * The two-step soft signature of a card or rating file: step 1 gives a 40-character hash to sign;
     * step 2 records the file when the signature is the user's CA password over that hash
     * (SignMultiObj.signHash), else answers "-1" (the signature failed).
     */
    static Object signFileSoft(Call c) throws Exception {
        JSONObject row = fileSignature(c);
        if ("signed".equals(row.optString("status"))) throw Call.fail(816, "Tệp đã được ký");
        if (c.intParam("step", 1) == 1) {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-1")
                    .digest((row.optString("key") + "|" + System.nanoTime()).getBytes("UTF-8"));
            StringBuilder hash = new StringBuilder();
            for (byte b : digest) hash.append(String.format("%02x", b));
            row.put("pendingHash", hash.toString());
            return hash.toString();
        }
        String hash = row.optString("pendingHash");
        String password = c.user().optString("caPassword");
        if (hash.isEmpty() || password.isEmpty() || !DocumentSignServices.signature(password, hash).equals(c.param("signature"))) {
            return "-1";
        }
        row.remove("pendingHash");
        row.put("status", "signed").put("signerId", c.user().get("userId")).put("comment", c.param("userName")).put("by", "soft");
        return "1";
    }

    /**
     * A file of a document or a sign that the session user has no part in is refused: an empty body
     * with filePermission 0 (the app then shows its no-permission message). Other files as FileServices
     * serves them.
     */
    static Object download(Call c, StubServer.Service files) throws Exception {
        Object me = c.user().opt("userId");
        for (Iterator<String> keys = c.params.keys(); keys.hasNext(); ) {
            String value = c.param(keys.next());
            String name = value.substring(value.lastIndexOf('/') + 1);
            if (name.length() == 0 || c.store.file(name) == null) continue;
            boolean known = false;
            boolean allowed = false;
            for (JSONObject d : Call.rows(c.store.where("documents", "fileName", name))) {
                known = true;
                allowed |= same(d.opt("senderId"), me) || contains(d.optJSONArray("processUserIds"), me);
            }
            for (JSONObject sign : Call.rows(c.store.where("signs", "fileName", name))) {
                known = true;
                allowed |= same(sign.opt("signerId"), me) || same(sign.opt("secretaryId"), me);
            }
            if (known && !allowed) {
                return new Call.Raw(new byte[0], "application/pdf").header("filesize", "0").header("filePermission", "0");
            }
        }
        return files.serve(c);
    }

    /** The notes of one file (by fileAttachmentId, or by attachId), oldest first. */
    static Object listTextNote(Call c) throws Exception {
        String fileId = c.param("fileAttachmentId");
        String attachId = c.param("attachId");
        JSONArray out = new JSONArray();
        for (JSONObject note : Call.rows(c.store.table("textNotes"))) {
            if ((fileId.length() > 0 && fileId.equals(note.optString("fileAttachmentId")))
                    || (attachId.length() > 0 && attachId.equals(note.optString("attachId")))) {
                out.put(note);
            }
        }
        return out;
    }

    /** Deletes the draft-comment files named by fileCommentDraffId (one id or a list): "1", or "0" if none. */
    static Object resetFileCommentDraff(Call c) throws Exception {
        Set<String> ids = texts(c.params.opt("fileCommentDraffId"));
        return remove(c, row -> ids.contains(row.optString("fileCommentDraffId")));
    }

    /** Deletes the draft comments of the text's attachments in lstAttachId: "1", or "0" if none. */
    static Object resetTextAttachComment(Call c) throws Exception {
        Set<String> ids = texts(c.params.opt("lstAttachId"));
        String textId = c.param("textId");
        return remove(c, row -> textId.equals(row.optString("textId")) && ids.contains(row.optString("attachId")));
    }

    interface RowTest {
        boolean test(JSONObject row);
    }

    static String remove(Call c, RowTest test) throws Exception {
        JSONArray drafts = c.store.table("fileCommentDrafts");
        Object me = c.user().opt("userId");
        boolean removed = false;
        for (int i = drafts.length() - 1; i >= 0; i--) {
            JSONObject row = drafts.getJSONObject(i);
            if (same(row.opt("userId"), me) && test.test(row)) {
                drafts.remove(i);
                removed = true;
            }
        }
        return removed ? "1" : "0";
    }

    static Set<String> texts(Object value) throws Exception {
        Set<String> out = new HashSet<>();
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) out.add(String.valueOf(((JSONArray) value).get(i)));
        } else if (value != null && value != JSONObject.NULL) {
            String text = String.valueOf(value).trim();
            if (text.startsWith("[")) return texts(new JSONArray(text));
            out.add(text);
        }
        return out;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static boolean contains(JSONArray list, Object value) {
        if (list == null) return false;
        for (int i = 0; i < list.length(); i++) if (same(list.opt(i), value)) return true;
        return false;
    }
}
