/*
 * Converts JSON document lists from the server into DocumentDTOView entries that accumulate in the
 * documents list, and separately turns a text-attachment array into DocumentExtendsDTOView
 * entries. parseDocumentArray reads a bare array, tolerates most absent keys and filters entries
 * by the static deep-link state held in LoginActivity. parseDocumentObject reads the array stored
 * under FieldDocument.DOCUMENTS, lets each view fill itself from the JSON first, then overwrites
 * selected fields, and requires several keys to be present. Both parsers append to the same list
 * and reset count to the raw array length, so repeated calls on one instance keep earlier
 * documents.
 */
package com.jalrolix.voffice.document;

import com.jalrolix.voffice.utils.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mobiledeeplinking.android.LoginActivity;

public class ListDocumentDTOView implements Serializable {
    /**
     * Grows only by appending in the two parse methods; setDocuments replaces it wholesale with
     * whatever list is passed.
     */
    List<DocumentDTOView> documents = new ArrayList<DocumentDTOView>();
    /**
     * Holds the length of the last parsed JSON array. It can exceed the number of documents kept
     * by that call when the deep-link filter drops entries, and it does not count documents kept
     * from earlier calls.
     */
    int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Takes a raw List, so the element type is not checked when the list is stored.
     */
    public void setDocuments(List documents) {
        this.documents = documents;
    }

    /**
     * Hàm dùng chung parse
     *
     * @param documents
     * @throws JSONException
     * @throws ParseException
     */
    public void parseDocumentArray(JSONArray documents) throws JSONException, ParseException {
        // A null array leaves both count and the list unchanged.
        if (documents == null) {
            return;
        }
        // The loop below is bounded by this count, so each array index is visited exactly once.
        this.setCount(documents.length());
        DocumentDTOView documentDTOView = null;
        //Nếu không đăng nhập , bắt đăng nhập và khong khi trạng thái tài liệu ==1 MDM
        boolean checkStatus = false;
        for (int i = 0; i < this.getCount(); i++) {
            // Reset for each entry so that a kept document does not pass its flag on to the next
            // one.
            checkStatus = false;
            JSONObject jDocument = documents.getJSONObject(i);
            documentDTOView = new DocumentDTOView();

            // getInt throws JSONException when the status key is missing or not numeric. That
            // aborts the loop, and documents appended before the failing entry stay in the list.
            int status = jDocument.getInt(FieldDocument.DOCUMENT_STATUS);
            // When LoginActivity.hasDeepLink is false every entry is kept. When it is true, only entries
            // whose status, as decimal text, equals LoginActivity.deepLinkItem are kept. The view is fully
            // built either way and is only dropped at the end.
            documentDTOView.setStatus(status);
            ///Nếu không đăng nhập , bắt đăng nhập và khong khi trạng thái tài liệu ==1 MDM
            if (LoginActivity.hasDeepLink) { //dang nhap roi
                ////dang o trang thai nao
                if (LoginActivity.deepLinkItem.equals(Integer.toString(status))) {
                    checkStatus = true;
                }
            } else {
                //Chưa đăng nhập
                checkStatus = true;
            }

            ///urgency
            String urgencyId;
            // A missing key and the NULL_STRING marker both become an empty string, so the view
            // never receives the marker text; the same rule applies to the owner, title, subject
            // line and hint below.
            if (!jDocument.has(FieldDocument.URGENCY_ID)
                    || jDocument.getString(FieldDocument.URGENCY_ID).
                    equals(StringUtil.NULL_STRING)) {
                urgencyId = "";
            } else {
                urgencyId = jDocument.getString(FieldDocument.URGENCY_ID);
            }
            documentDTOView.setUrgency(urgencyId);

            ///Item count
            if (jDocument.has("documentInStaffId")
                    && !jDocument.getString("documentInStaffId").
                    equals(StringUtil.NULL_STRING)) {
                // Set only when the key is present and not the marker; otherwise the view keeps
                // its default. The value must then be numeric, or getInt throws.
                documentDTOView.setCount(jDocument.getInt("documentInStaffId"));
            }

            ///CHuwcvu , Vi tri
            String ownerName;
            if (!jDocument.has("senderId2")
                    || jDocument.getString("senderId2").
                    equals(StringUtil.NULL_STRING)) {
                // Filled from senderId2; missing or marker values give an empty owner name.
                ownerName = "";
            } else {
                ownerName = jDocument.getString("senderId2");
            }
            documentDTOView.setOwnerName(ownerName);

            //// trich yeu
            String title;
            if (!jDocument.has(FieldDocument.TITLE)
                    || jDocument.getString(FieldDocument.TITLE).
                    equals(StringUtil.NULL_STRING)) {
                title = "";
            } else {
                title = jDocument.getString(FieldDocument.TITLE);
            }
            documentDTOView.setTitle(title);

            ///So van ban, ky hieu
            String subject_line;
            if (!jDocument.has(FieldDocument.SUBJECT_LINE)
                    || jDocument.getString(FieldDocument.SUBJECT_LINE).
                    equals(StringUtil.NULL_STRING)) {
                subject_line = "";
            } else {
                subject_line = jDocument.getString(FieldDocument.SUBJECT_LINE);
            }
            documentDTOView.setSubjectLine(subject_line);

            // When the key is absent, neither signed nor selected is touched. The marker writes
            // DEFAULT_TEXT into the subject line set just above, replacing it. TRUE_VALUE marks
            // the document both signed and selected, and any other text clears both.
            if (jDocument.has(FieldDocument.SIGNED)) {
                String unsigned;
                unsigned = jDocument.getString(FieldDocument.SIGNED);
                if (unsigned
                        .equals(StringUtil.NULL_STRING)) {
                    documentDTOView.setSubjectLine(StringUtil.DEFAULT_TEXT);
                } else if (unsigned.
                        equals(StringUtil.TRUE_VALUE)) {
                    documentDTOView.setSigned(true);
                    documentDTOView.setSelected(true);
                } else {
                    documentDTOView.setSigned(false);
                    documentDTOView.setSelected(false);
                }
            }

            ////che do uu tien
            String hintText;
            if (!jDocument.has("priorityId") || jDocument.getString("priorityId").equals(StringUtil.NULL_STRING)) {
                hintText = "";
            } else {
                hintText = jDocument.getString("priorityId");
            }
            // The hint text is filled from priorityId.
            documentDTOView.setHintText(hintText);

            ///Khong cho phep goi dien
            if (jDocument.has(FieldDocument.CALL_DISABLED)) {
                // The marker stores DEFAULT_TEXT as the description, which the date step below may
                // overwrite with a weekday. TRUE_VALUE sets draft, and any other text clears it.
                if (
                        jDocument.getString(FieldDocument.CALL_DISABLED)
                                .equals(StringUtil.NULL_STRING)) {
                    documentDTOView.setDescription(StringUtil.DEFAULT_TEXT);
                } else if (
                        jDocument.getString(FieldDocument.CALL_DISABLED)
                                .equals(StringUtil.TRUE_VALUE)) {
                    documentDTOView.setDraft(true);
                } else {
                    documentDTOView.setDraft(false);
                }
            }
            ///Thoi gian het han
            String summary;
            String days;
            // Prefers DOCUMENT_DATE and falls back to receiveDate. The raw text becomes the
            // summary, and the weekday of the parsed date becomes the description.
            if (jDocument.has(FieldDocument.DOCUMENT_DATE)) {
                if (jDocument.getString(FieldDocument.DOCUMENT_DATE).
                        equals(StringUtil.NULL_STRING)) {
                    documentDTOView.setSummary("");
                } else {
                    try {
                        summary = jDocument.getString(FieldDocument.DOCUMENT_DATE);
                        documentDTOView.setSummary(summary);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A new SimpleDateFormat is built for each entry from StringUtil.DATE_FORMAT;
                    // trim removes surrounding whitespace before parsing.
                    SimpleDateFormat sdf = new SimpleDateFormat(StringUtil.DATE_FORMAT);
                    Date dateExp = new Date();
                    // A parse failure here is not caught. A malformed DOCUMENT_DATE throws
                    // ParseException out of the method and the remaining entries are not
                    // processed.
                    dateExp = sdf.parse(jDocument.getString(FieldDocument.DOCUMENT_DATE).trim());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateExp);

                    // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, so a date falling
                    // on a Monday stores "2". The calendar uses the default time zone.
                    days = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
                    documentDTOView.setDescription(days);// lưu thứ trong tuần
                }
            } else {
                // The whole fallback sits in one try. A missing or unparsable receiveDate is
                // printed and skipped, leaving the description as it was. The summary is still
                // kept if it was read before the parse failed.
                try {
                    summary = jDocument.getString("receiveDate");
                    documentDTOView.setSummary(summary);


                    SimpleDateFormat sdf = new SimpleDateFormat(StringUtil.DATE_FORMAT);
                    Date dateExp = new Date();
                    dateExp = sdf.parse(jDocument.getString("receiveDate").trim());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateExp);

                    days = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
                    documentDTOView.setDescription(days);// lưu thứ trong tuần
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // CC and BCC are set only when their keys exist. BCC also checks for an empty string,
            // which maps to the same empty result it would have passed through.
            if (jDocument.has(FieldDocument.CC_LIST)) {
                String ccList;
                if (
                        jDocument.getString(FieldDocument.CC_LIST).
                                equals(StringUtil.NULL_STRING)) {
                    ccList = "";
                } else {
                    ccList = jDocument.getString(FieldDocument.CC_LIST);
                }
                documentDTOView.setCcList(ccList);
            }
            if (jDocument.has(FieldDocument.BCC_LIST)) {
                String bccList;
                if (
                        jDocument.getString(FieldDocument.BCC_LIST).
                                equals(StringUtil.NULL_STRING) || jDocument.getString(FieldDocument.BCC_LIST).
                        equals("")) {
                    bccList = "";
                } else {
                    bccList = jDocument.getString(FieldDocument.BCC_LIST);
                }
                documentDTOView.setBccList(bccList);
            }

            // A present attachment array replaces any attachments the view had, and an empty JSON
            // array yields an empty list. Each field of an entry defaults to an empty string when
            // it is missing or equals the marker.
            if (jDocument.has("listAttachment")) {
                JSONArray jFiels = jDocument.getJSONArray("listAttachment");
                List lstFiles = new ArrayList();
                for (int j = 0; j < jFiels.length(); j++) {
                    JSONObject jFile = jFiels.getJSONObject(j);
                    DocumentExtendsDTOView documentExt = new DocumentExtendsDTOView();
                    String fileName;
                    if (!jFile.has("name")
                            || jFile.getString("name").
                            equals(StringUtil.NULL_STRING)) {
                        fileName = "";
                    } else {
                        fileName = jFile.getString("name");
                    }
                    documentExt.setFileName(fileName);
                    documentExt.setFilePath(jFile.has("attachment")
                            && !jFile.getString("attachment").equals(StringUtil.NULL_STRING) ?
                            jFile.getString("attachment") : "");
                    // Pairing goes by JSON key: documentId feeds the label, fileAttachmentId the
                    // extension and storage the category.
                    documentExt.setLabel(jFile.has("documentId") && !jFile.getString("documentId").
                            equals(StringUtil.NULL_STRING) ?
                            jFile.getString("documentId") : "");
                    documentExt.setExtension(jFile.has("fileAttachmentId") && !jFile.getString("fileAttachmentId").
                            equals(StringUtil.NULL_STRING) ?
                            jFile.getString("fileAttachmentId") : "");
                    documentExt.setCategory(jFile.has("storage") && !jFile.getString("storage").
                            equals(StringUtil.NULL_STRING) ?
                            jFile.getString("storage") : "");
                    lstFiles.add(documentExt);
                }
                documentDTOView.setAttachments(lstFiles);
            }

            //// so van ban moi
            if (jDocument.has("total")) {
                // A non-numeric total or status is printed and that field is left untouched, and
                // the document is still kept.
                try {
                    documentDTOView.setSelectedIndex(jDocument.getInt("total"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            //Trang thai trinh chay moi
            if (jDocument.has("status")) {
                try {
                    // The status integer is stored as text, so 5 becomes "5".
                    documentDTOView.setReceiverName("" + jDocument.getInt("status"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            //status trinh chay moi
            if (jDocument.has("sendType")) {
                documentDTOView.setTypeName(jDocument.getString("sendType"));
            }
            //Độ khẩn chạy mới
            if (jDocument.has("documentCommentId")) {
                // An absent documentCommentId gives priority 0. A present but non-numeric value
                // throws and aborts the parse.
                documentDTOView.setPriority(jDocument.getInt("documentCommentId"));
            } else {
                documentDTOView.setPriority(0);
            }
            // only documents allowed for the current login state are kept
            if (checkStatus) {
                this.getDocuments().add(documentDTOView);
            }


        }
    }

    /**
     * Parses the document array held in the given object.
     *
     * @param jsonObject
     * @throws JSONException
     * @throws ParseException
     */
    public void parseDocumentObject(JSONObject jsonObject) throws JSONException, ParseException {
        // A null object, or a missing or JSON-null DOCUMENTS entry, returns without touching count
        // or the list.
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.isNull(FieldDocument.DOCUMENTS)) {
            return;
        }
        JSONArray documents = jsonObject.getJSONArray(FieldDocument.DOCUMENTS);
        this.setCount(documents.length());
        DocumentDTOView documentDTOView = null;
        for (int i = 0; i < this.getCount(); i++) {
            JSONObject jDocument = documents.getJSONObject(i);
            documentDTOView = new DocumentDTOView();

            // fillFromJson runs first, and every setter that follows overwrites whatever it stored
            // for the same field.
            documentDTOView.fillFromJson(jDocument);
            int status = jDocument.getInt(FieldDocument.DOCUMENT_STATUS);
            documentDTOView.setStatus(status);

            ///urgency
            String urgencyId;
            if (!jDocument.has(FieldDocument.URGENCY_ID)
                    || jDocument.getString(FieldDocument.URGENCY_ID).
                    equals(StringUtil.NULL_STRING)) {
                urgencyId = "";
            } else {
                urgencyId = jDocument.getString(FieldDocument.URGENCY_ID);
            }
            documentDTOView.setUrgency(urgencyId);

            //// trich yeu
            String title;
            if (!jDocument.has(FieldDocument.TITLE)
                    || jDocument.getString(FieldDocument.TITLE).
                    equals(StringUtil.NULL_STRING)) {
                title = "";
            } else {
                title = jDocument.getString(FieldDocument.TITLE);
            }
            documentDTOView.setTitle(title);


            ///So van ban, ky hieu
            String subject_line;
            if (!jDocument.has(FieldDocument.SUBJECT_LINE)
                    || jDocument.getString(FieldDocument.SUBJECT_LINE).
                    equals(StringUtil.NULL_STRING)) {
                subject_line = "";
            } else {
                subject_line = jDocument.getString(FieldDocument.SUBJECT_LINE);
            }
            documentDTOView.setSubjectLine(subject_line);

            String unsigned;
            // Unlike parseDocumentArray, SIGNED, CALL_DISABLED, CC_LIST and BCC_LIST are read
            // without a has check. A document lacking any of them makes getString throw
            // JSONException, which stops the method.
            unsigned = jDocument.getString(FieldDocument.SIGNED);
            if (unsigned
                    .equals(StringUtil.NULL_STRING)) {
                documentDTOView.setSubjectLine(StringUtil.DEFAULT_TEXT);
            } else if (unsigned.
                    equals(StringUtil.TRUE_VALUE)) {
                documentDTOView.setSigned(true);
                documentDTOView.setSelected(true);
            } else {
                documentDTOView.setSigned(false);
                documentDTOView.setSelected(false);
            }

            ///Khong cho phep goi dien
            if (jDocument.
                    getString(FieldDocument.CALL_DISABLED)
                    .equals(StringUtil.NULL_STRING)) {
                documentDTOView.setDescription(StringUtil.DEFAULT_TEXT);
            } else if (
                    jDocument.getString(FieldDocument.CALL_DISABLED)
                            .equals(StringUtil.TRUE_VALUE)) {
                documentDTOView.setDraft(true);
            } else {
                documentDTOView.setDraft(false);
            }

            ///Thoi gian het han
            String summary;
            String days;
            // Same date rules as in parseDocumentArray: an unparsable DOCUMENT_DATE propagates
            // ParseException, while receiveDate problems are printed and skipped.
            if (jDocument.has(FieldDocument.DOCUMENT_DATE)) {
                if (jDocument.getString(FieldDocument.DOCUMENT_DATE).
                        equals(StringUtil.NULL_STRING)) {
                    documentDTOView.setSummary("");
                } else {
                    try {
                        summary = jDocument.getString(FieldDocument.DOCUMENT_DATE);
                        documentDTOView.setSummary(summary);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat(StringUtil.DATE_FORMAT);
                    Date dateExp = new Date();
                    dateExp = sdf.parse(jDocument.getString(FieldDocument.DOCUMENT_DATE).trim());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateExp);

                    days = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
                    documentDTOView.setDescription(days);// lưu thứ trong tuần
                }
            } else {
                try {
                    summary = jDocument.getString("receiveDate");
                    documentDTOView.setSummary(summary);

                    SimpleDateFormat sdf = new SimpleDateFormat(StringUtil.DATE_FORMAT);
                    Date dateExp = new Date();
                    dateExp = sdf.parse(jDocument.getString("receiveDate").trim());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateExp);

                    days = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
                    documentDTOView.setDescription(days);// lưu thứ trong tuần
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            String ccList;
            if (
                    jDocument.getString(FieldDocument.CC_LIST).
                            equals(StringUtil.NULL_STRING)) {
                ccList = "";
            } else {
                ccList = jDocument.getString(FieldDocument.CC_LIST);
            }
            documentDTOView.setCcList(ccList);

            String bccList;
            if (
                    jDocument.getString(FieldDocument.BCC_LIST).
                            equals(StringUtil.NULL_STRING) || jDocument.getString(FieldDocument.BCC_LIST).
                    equals("")) {
                bccList = "";
            } else {
                bccList = jDocument.getString(FieldDocument.BCC_LIST);
            }

            documentDTOView.setBccList(bccList);

            // These attachments use FieldDocument keys and require FILE_NAME and FILE_PATH in
            // every entry. Only the name and the path are filled.
            if (jDocument.has(FieldDocument.ATTACHMENTS)) {
                JSONArray jFiels = jDocument.getJSONArray(FieldDocument.ATTACHMENTS);
                List lstFiles = new ArrayList();
                for (int j = 0; j < jFiels.length(); j++) {
                    JSONObject jFile = jFiels.getJSONObject(j);
                    DocumentExtendsDTOView documentExt = new DocumentExtendsDTOView();
                    documentExt.setFileName(
                            jFile.getString(FieldDocument.FILE_NAME).
                                    equals(StringUtil.NULL_STRING) ? "" : jFile.getString(FieldDocument.FILE_NAME)
                    );
                    documentExt.setFilePath(
                            jFile.getString(FieldDocument.FILE_PATH).
                                    equals(StringUtil.NULL_STRING) ? "" : jFile.getString(FieldDocument.FILE_PATH)
                    );
                    lstFiles.add(documentExt);
                }
                documentDTOView.setAttachments(lstFiles);
            }
            // This parser applies no status filter, so every entry in the array is appended.
            this.getDocuments().add(documentDTOView);
        }
    }

    public List<DocumentDTOView> getDocuments() {
        return this.documents;
    }

    /**
     * Returns null, not an empty list, when the object is null or listTextTextAttach is absent or
     * JSON null, so callers must check. Otherwise it builds a new list and leaves documents and
     * count unchanged.
     */
    public List parseTextAttachments(JSONObject jObjPos) throws JSONException {
        if (jObjPos == null) {
            return null;
        }
        if (jObjPos.isNull("listTextTextAttach")) {
            return null;
        }
        JSONArray jFiels = jObjPos.getJSONArray("listTextTextAttach");
        List lstFiles = new ArrayList();
        for (int j = 0; j < jFiels.length(); j++) {
            JSONObject jFile = jFiels.getJSONObject(j);
            DocumentExtendsDTOView documentExtDTOView = new DocumentExtendsDTOView();

            documentExtDTOView.setFileName(jFile.getString(FieldDocument.TEXT_FILE_NAME)
                    .equals(StringUtil.NULL_STRING) ? "" : jFile.getString(FieldDocument.TEXT_FILE_NAME));
            documentExtDTOView.setFilePath(jFile.getString(FieldDocument.TEXT_FILE_PATH)
                    .equals(StringUtil.NULL_STRING) ? "" : jFile.getString(FieldDocument.TEXT_FILE_PATH));
            // The DOCUMENT_STATUS value feeds both the label and the size text. For the marker
            // only the label is cleared, and the size text keeps the view's default.
            if (jFile.getString(FieldDocument.DOCUMENT_STATUS)
                    .equals(StringUtil.NULL_STRING)) {
                documentExtDTOView.setLabel("");
            } else {
                documentExtDTOView.setLabel(jFile.getString(FieldDocument.DOCUMENT_STATUS));
                documentExtDTOView.setSizeText(jFile.getString(FieldDocument.DOCUMENT_STATUS));
            }

            // Every key read in this loop is required; a missing one throws JSONException and
            // nothing is returned.
            documentExtDTOView.setExtension(jFile.getString(FieldDocument.EXTENSION)
                    .equals(StringUtil.NULL_STRING) ? "" : jFile.getString(FieldDocument.EXTENSION));

            lstFiles.add(documentExtDTOView);
        }
        return lstFiles;
    }
}
