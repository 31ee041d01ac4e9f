/*
 * Holds the fields of one sign entry and also parses JSON into raw Lists of such entries, each
 * parser creating a new DocumentSignObj per JSON element. Some parser state lands on the instance
 * that runs the parser, not on the entries: fromJsonArrayFiltered and fromJsonObject set its mine
 * and changed fields, and fromJsonArray and fromJsonArrayFiltered rewrite its processedIds.
 * fromJsonArrayFiltered grows that processedIds string to drop entries whose key it has already
 * seen. mine compares unit names with currentUserId, so that id is assigned before parsing.
 */
package com.jalrolix.object;

import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mobiledeeplinking.android.LoginActivity;

/**
 * clone() is overridden without implementing Cloneable and returns copy(), so it never reaches
 * Object.clone and never throws CloneNotSupportedException.
 */
public class DocumentSignObj implements Serializable {
    private static final long serialVersionUID = 1L;
    String signerName = "";
    String userId = "";
    String signerEmail = "";
    String unitName = "";
    String signerCode = "";
    String receiveDate = "";
    String signNote = "";
    String signComment = "";
    String remark = "";
    String score = "";
    /**
     * Boolean wrappers, so their setters accept null and a caller unboxing the getter's result
     * would then get a NullPointerException; the parsers here only pass true or false.
     */
    Boolean urgent = false;
    Boolean signed = false;
    Boolean rejected = false;
    Boolean finished = false;
    String approverId = "";
    boolean checked = false;
    String delegateId = "";

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getApproverId() {
        return approverId;
    }

    /**
     * initialIds is a lone comma so that the first key appended after it is also wrapped in
     * commas, which the ",key," check in fromJsonArrayFiltered needs to find it again.
     */
    String initialIds = ",";
    String delimiter = ",";

    public String getDelegateId() {
        return delegateId;
    }

    /**
     * Comma-joined duplicate keys collected by fromJsonArrayFiltered, for example ",Unit AAnn,Unit
     * BBen,"; empty on a new instance until a parser or setter fills it.
     */
    String processedIds = "";
    /**
     * Raw integer from the "isCommentFile" key, 0 when the key is absent.
     */
    int commentFlag = 0;
    boolean changed;
    List files;
    boolean mine;
    int level;
    /**
     * Not set by any parser nor copied by copy(). The field is not transient, so serializing this
     * object with a non-serializable listener throws NotSerializableException.
     */
    SignListener listener;
    int position;
    /**
     * Filled from the "rejectBefor" key by fromJsonArrayFiltered, 0 when absent.
     */
    int rejectBefore = 0;
    /**
     * Compared with each parsed entry's unit name to set mine, so it is assigned through
     * setCurrentUserId or assignCurrentUserId, which do the same, before a parser runs; the new
     * entries keep "" here.
     */
    private String currentUserId = "";

    public String getProcessedIds() {
        return processedIds;
    }

    /**
     * Builds a new entry carrying user id, email, comment, name, unit, code, receive date, files,
     * score and urgent; every other field keeps its default, so signed, rejected, finished, mine,
     * changed, listener and the id strings are not carried over.
     */
    public DocumentSignObj copy() {
        DocumentSignObj obj = new DocumentSignObj();
        obj.setUserId(this.getUserId());
        obj.setSignerEmail(this.getSignerEmail());
        obj.setSignComment(this.getComment());
        obj.setSignerName(this.getSignerName());
        obj.setUnitName(this.getUnitName());
        obj.setSignerCode(this.getSignerCode());
        obj.setReceiveDate(this.getReceiveDate());
        // Shares the same files List object, so adding to the copy's list also changes this
        // entry's list.
        obj.setFiles(this.getFiles());
        obj.setUserId(this.getUserId());
        obj.setScoreText(this.getScoreText());
        obj.setUrgent(isUrgent());
        return obj;
    }

    public String getRemark() {
        return remark;
    }

    public int getCommentFlag() {
        return commentFlag;
    }

    public int getRejectBefore() {
        return rejectBefore;
    }

    public String getInitialIds() {
        return initialIds;
    }

    public String getDelimiter() {
        return delimiter;
    }

    /**
     * Reads only user id, unit name, sign note and receive date, each guarded by has(), so a
     * missing key gives "" instead of an exception. There is no duplicate check and no deep-link
     * filter, and a null array gives null.
     */
    public List fromJsonArray(JSONArray json) throws JSONException {

        if (json == null) {
            return null;
        }
        List items = new ArrayList();
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.getJSONObject(i);
            DocumentSignObj sign = new DocumentSignObj();
            sign.setUserId(!item.has(FieldDocumentSign.USER_ID) || item.getString(FieldDocumentSign.USER_ID).equals("null") ? "" : item.getString(FieldDocumentSign.USER_ID));
            sign.setUnitName(!item.has(FieldDocumentSign.UNIT_NAME) || item.getString(FieldDocumentSign.UNIT_NAME).equals("null") ? "" : item.getString(FieldDocumentSign.UNIT_NAME));
            // The note is copied as read, without the "null" to "" mapping used for the other
            // keys.
            if (item.has(FieldDocumentSign.SIGN_NOTE))
                sign.setSignNote(item.getString(FieldDocumentSign.SIGN_NOTE));
            sign.setReceiveDate(item.has("receiveDate") && !item.getString("receiveDate").equals("null") ? item.getString("receiveDate") : "");
            items.add(sign);

        }
        // Resets this instance's processedIds to initialIds (","), the starting form that the
        // containment check in fromJsonArrayFiltered needs.
        processedIds = initialIds;
        return items;
    }

    /**
     * Returns the entries whose key is new and that pass the deep-link check. The processedIds
     * parameter is the starting key string and hides the field of the same name; the grown string
     * reaches the field only after the loop, so a JSONException part-way leaves the field
     * unchanged. A null processedIds throws NullPointerException at the first contains call.
     */
    public List fromJsonArrayFiltered(JSONArray json, String processedIds) throws JSONException {
        List items = new ArrayList();

        if (json == null) {
            return null;
        }
        String temProcessedIds = processedIds;
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.getJSONObject(i);
            DocumentSignObj sign = new DocumentSignObj();

            // signerName and unitName stay "" when the JSON value is "null", so that part of the
            // key is empty. Each element must have SIGNER_NAME, USER_ID, SIGNER_EMAIL, UNIT_NAME
            // and SIGN_COMMENT, or getString throws.
            String signerName = "";
            if (item.getString(FieldDocumentSign.SIGNER_NAME).equals("null")) {
                sign.setSignerName("");
            } else {
                signerName = item.getString(FieldDocumentSign.SIGNER_NAME);
                sign.setSignerName(signerName);
            }

            sign.setUserId(item.getString(FieldDocumentSign.USER_ID).equals("null") ? "" : item.getString(FieldDocumentSign.USER_ID));
            sign.setSignerEmail(item.getString(FieldDocumentSign.SIGNER_EMAIL).equals("null") ? "" : item.getString(FieldDocumentSign.SIGNER_EMAIL));
            String unitName = "";
            if (item.getString(FieldDocumentSign.UNIT_NAME).equals("null")) {
                sign.setUnitName("");
            } else {
                unitName = item.getString(FieldDocumentSign.UNIT_NAME);
                sign.setUnitName(unitName);
            }
            // 0 marks an entry that is parsed but left out of the result
            int id = LoginActivity.hasDeepLink && unitName.length() > 0 && !LoginActivity.deepLinkItem.equals(unitName) ? 0 : 1;
            // Trimming covers only the ends: unit "Unit A " and signer " Ann" give the key "Unit
            // AAnn".
            String ind = (unitName.trim() + signerName.trim());
            // skip entries whose key is already in the processed ids
            if (temProcessedIds.contains("," + ind + ",")) {
                continue;
            } else {
                // The key is appended before the id check takes effect, so an entry left out by id
                // 0 still blocks later entries with the same key. Starting from ",", key "K1"
                // gives ",K1,", and a second "K1" is then skipped.
                temProcessedIds = temProcessedIds + ind + ",";
            }
            // Sets mine on this instance, not on the new entry, so after the loop it reflects the
            // last entry that passed the duplicate check.
            if (sign.getUnitName().equals(currentUserId)) {
                mine = true;
            } else {
                mine = false;
            }
            sign.setReceiveDate(item.has("receiveDate") && !item.getString("receiveDate").equals("null") ? item.getString("receiveDate") : "");
            sign.setSignComment(item.getString(FieldDocumentSign.SIGN_COMMENT).equals("null") ? "" : item.getString(FieldDocumentSign.SIGN_COMMENT));
            sign.setSignNote(item.has(FieldDocumentSign.SIGN_NOTE) && !item.getString(FieldDocumentSign.SIGN_NOTE).equals("null") ? item.getString(FieldDocumentSign.SIGN_NOTE) : "");

            // A missing count stays 0 and a non-numeric one is caught and set to 0. Example:
            // oldCount 3 and newCount 5 give changed true; both absent give 0 and 0, so false.
            int oldCount = 0;
            try {
                if (item.has(FieldDocumentSign.OLD_COUNT))
                    oldCount = item.getInt(FieldDocumentSign.OLD_COUNT);
            } catch (Exception e) {
                oldCount = 0;
                e.printStackTrace();
            }
            int newCount = 0;
            try {
                if (item.has(FieldDocumentSign.NEW_COUNT))
                    newCount = item.getInt(FieldDocumentSign.NEW_COUNT);

            } catch (Exception e) {
                e.printStackTrace();
                newCount = 0;
            }
            // Stored both on the entry and on this instance, where it reflects the last processed
            // entry.
            changed = (oldCount != newCount);
            sign.setChanged(changed);

            String score = "";
            if (item.has(FieldDocumentSign.SCORE))
                score = item.getString(FieldDocumentSign.SCORE).equals("null") ? "" : item.getString(FieldDocumentSign.SCORE);
            // An entry is urgent when its numeric score is at least 120: "120" is urgent, "119.5"
            // is not. An empty, absent or "null" score is not urgent. Any other non-numeric score
            // makes Float.valueOf throw NumberFormatException, which is not caught
            // here.
            sign.setUrgent(score != null && score.length() != 0 && Float.valueOf(score) >= 120.0);
            sign.setScoreText(score);

            //get attachs
            JSONArray jsonAttachs = item.getJSONArray("listFileSignMain");
            List files = new ArrayList();
            for (int k = 0; k < jsonAttachs.length(); k++) {
                JSONObject jsonAttach = jsonAttachs.getJSONObject(k);
                DocumentAttachObj attach = new DocumentAttachObj();
                attach.setFileId(jsonAttach.getString("fileName").equals("null") ? "" : jsonAttach.getString("fileName"));
                attach.setFileName(jsonAttach.getString("filePath").equals("null") ? "" : jsonAttach.getString("filePath"));
                attach.setFileType(jsonAttach.getString("fileAttachmentId").equals("null") ? "" : jsonAttach.getString("fileAttachmentId"));
                files.add(attach);
            }
            // A value equal to StringUtil.NULL_STRING is stored as ""; when the key is absent
            // delegateId keeps its "" default.
            if (item.has("senderId2")) {
                sign.setDelegateId(item.getString("senderId2").equals(StringUtil.NULL_STRING) ? "" : item.getString("senderId2"));
            }
            // These getInt calls are not inside a try, so a non-numeric "isCommentFile" or
            // "rejectBefor" throws JSONException out of the whole parse.
            if (item.has("isCommentFile")) {
                sign.setCommentFlag(item.getInt("isCommentFile"));
            } else {
                sign.setCommentFlag(0);
            }
            if (item.has("rejectBefor")) {
                sign.setRejectBefore(item.getInt("rejectBefor"));
            } else {
                sign.setRejectBefore(0);
            }
            sign.setFiles(files);
            sign.setFinished(false);

            if (id != 0)
                items.add(sign);
        }
        this.processedIds = temProcessedIds;
        return items;
    }

    /**
     * Parses every element of the SIGN_LIST array without duplicate or deep-link filtering.
     * Returns null when json is null or when SIGN_LIST is absent or JSON null, since isNull is
     * true in both cases.
     */
    public List fromJsonObject(JSONObject json) throws JSONException {

        List items = new ArrayList();
        if (json == null) {
            return null;
        }
        if (json.isNull(FieldDocumentSign.SIGN_LIST)) {
            return null;
        }
        JSONArray jsonArray = json.getJSONArray(FieldDocumentSign.SIGN_LIST);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            DocumentSignObj sign = new DocumentSignObj();
            sign.setSignerName(item.getString(FieldDocumentSign.SIGNER_NAME).equals("null") ? "" : item.getString(FieldDocumentSign.SIGNER_NAME));
            sign.setUserId(item.getString(FieldDocumentSign.USER_ID).equals("null") ? "" : item.getString(FieldDocumentSign.USER_ID));
            sign.setSignerEmail(item.getString(FieldDocumentSign.SIGNER_EMAIL).equals("null") ? "" : item.getString(FieldDocumentSign.SIGNER_EMAIL));
            sign.setUnitName(item.getString(FieldDocumentSign.UNIT_NAME).equals("null") ? "" : item.getString(FieldDocumentSign.UNIT_NAME));
            if (sign.getUnitName().equals(currentUserId)) {
                mine = true;
            } else {
                mine = false;
            }
            // Receive date and sign note are read without has(), so each element must carry
            // RECEIVE_DATE and SIGN_NOTE or getString throws JSONException.
            sign.setReceiveDate(item.getString(FieldDocumentSign.RECEIVE_DATE).equals("null") ? "" : item.getString(FieldDocumentSign.RECEIVE_DATE));
            sign.setSignComment(item.getString(FieldDocumentSign.SIGN_COMMENT).equals("null") ? "" : item.getString(FieldDocumentSign.SIGN_COMMENT));
            sign.setSignNote(item.getString(FieldDocumentSign.SIGN_NOTE).equals("null") ? "" : item.getString(FieldDocumentSign.SIGN_NOTE));
            int oldCount = 0;
            try {
                if (item.has(FieldDocumentSign.OLD_COUNT))
                    oldCount = item.getInt(FieldDocumentSign.OLD_COUNT);
            } catch (Exception e) {
                oldCount = 0;
                e.printStackTrace();
            }
            int newCount = 0;
            try {
                if (item.has(FieldDocumentSign.NEW_COUNT))
                    newCount = item.getInt(FieldDocumentSign.NEW_COUNT);

            } catch (Exception e) {
                e.printStackTrace();
                newCount = 0;
            }
            changed = (oldCount != newCount);
            sign.setChanged(changed);
            String score = "";
            if (item.has(FieldDocumentSign.SCORE))
                score = item.getString(FieldDocumentSign.SCORE).equals("null") ? "" : item.getString(FieldDocumentSign.SCORE);
            // Same 120 threshold and same uncaught NumberFormatException for a non-numeric score
            // as in fromJsonArrayFiltered.
            sign.setUrgent(score != null && score.length() != 0 && Float.valueOf(score) >= 120.0);
            sign.setScoreText(score);

            // Each element of the ATTACHMENTS array maps "name" to fileId, "path" to fileName and
            // "attachId" to fileType.
            JSONArray jsonAttachs = item.getJSONArray(FieldDocumentSign.ATTACHMENTS);
            List files = new ArrayList();
            for (int k = 0; k < jsonAttachs.length(); k++) {
                JSONObject jsonAttach = jsonAttachs.getJSONObject(k);
                DocumentAttachObj attach = new DocumentAttachObj();
                attach.setFileId(jsonAttach.getString("name").equals("null") ? "" : jsonAttach.getString("name"));
                attach.setFileName(jsonAttach.getString("path").equals("null") ? "" : jsonAttach.getString("path"));
                attach.setFileType(jsonAttach.getString("attachId").equals("null") ? "" : jsonAttach.getString("attachId"));
                files.add(attach);
            }
            sign.setFiles(files);
            sign.setFinished(false);
            items.add(sign);
        }
        return items;
    }

    public void assignCurrentUserId(String code) {

        currentUserId = code;
    }

    public void setFinished(Boolean Finished) {

        this.finished = Finished;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;

    }

    /**
     * isMine and isOwner both return the same mine field.
     */
    public boolean isMine() {
        return mine;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setSignComment(String signComment) {
        this.signComment = signComment;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    /**
     * isFinished and isFinishedFlag both return the same field; the parsers always leave it false.
     */
    public Boolean isFinished() {

        return finished;
    }

    public void setListener(SignListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSignerEmail(String signerEmail) {
        this.signerEmail = signerEmail;
    }

    public boolean isOwner() {
        return mine;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public boolean isChanged() {
        return changed;
    }

    public int getPosition() {
        return position;
    }

    public void setSignerCode(String signerCode) {
        this.signerCode = signerCode;
    }

    public SignListener getListener() {
        return listener;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSignNote(String signNote) {
        this.signNote = signNote;
    }

    public Boolean isRejected() {
        return rejected;
    }

    /**
     * setScoreText and setScore both write score, and getScore and getScoreText both read it.
     */
    public void setScoreText(String scoreText) {
        this.score = scoreText;
    }

    public String getScoreText() {
        return score;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public Boolean isSigned() {
        return signed;
    }

    public Boolean isUrgent() {
        return urgent;
    }

    public void setDelegateId(String delegateId) {
        this.delegateId = delegateId;
    }

    public String getScore() {
        return score;
    }

    public Boolean isFinishedFlag() {
        return finished;
    }

    /**
     * Same effect as setProcessedIds; a value fed to fromJsonArrayFiltered needs to begin with ","
     * so the first stored key is found by the ",key," check.
     */
    public void setProcessedIdList(String processedIds) {
        this.processedIds = processedIds;
    }

    public String getSignerName() {
        return signerName;
    }

    public String getComment() {
        return signComment;
    }

    public void setRejectBefore(int rejectBefore) {
        this.rejectBefore = rejectBefore;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCommentFlag(int commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getSignerEmail() {
        return signerEmail;
    }

    public void setSigned(Boolean signed) {
        this.signed = signed;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSignerCode() {
        return signerCode;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSignNote() {
        return signNote;
    }

    public void setFiles(List files) {
        this.files = files;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    /**
     * Returns a copy() result, so it carries the same subset of fields and shares the files list.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public int getLevel() {
        return level;
    }

    public void setRejected(Boolean rejected) {
        this.rejected = rejected;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public void setProcessedIds(String processedIds) {
        this.processedIds = processedIds;
    }

    /**
     * Reads only unit name and SCORE_TEXT from each element of SIGNER_LIST, both required; urgent
     * is not derived here, so every entry stays not urgent. Returns null when json is null or
     * SIGNER_LIST is absent or JSON null.
     */
    public List fromJsonSigners(JSONObject json) throws JSONException {
        List items = new ArrayList();
        if (json == null) {
            return null;
        }
        if (json.isNull(FieldDocumentSign.SIGNER_LIST)) {
            return null;
        }
        JSONArray jsonArray = json.getJSONArray(FieldDocumentSign.SIGNER_LIST);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            DocumentSignObj sign = new DocumentSignObj();
            sign.setUnitName(item.getString(FieldDocumentSign.UNIT_NAME).equals("null") ? "" : item.getString(FieldDocumentSign.UNIT_NAME));
            sign.setScoreText(item.getString(FieldDocumentSign.SCORE_TEXT).equals("null") ? "" : item.getString(FieldDocumentSign.SCORE_TEXT));
            items.add(sign);
        }

        return items;
    }

    /**
     * Returns the stored list itself; null until setFiles or a parser assigns it.
     */
    public List getFiles() {
        return files;
    }

}
