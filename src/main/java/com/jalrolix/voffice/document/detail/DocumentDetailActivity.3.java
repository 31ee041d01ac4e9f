package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.callback.ItemClickListener;
import com.callback.OnRefreshListener;
import com.widget.header.ExpandableHeader;
import com.widget.header.OnSignListener;
import com.jalrolix.object.FilesCommentSignObj;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity shows one document's detail and handles clicks, refresh, signing, recovery and
 * file downloads through the listener interfaces it implements.
 */
public class DocumentDetailActivity extends Activity implements
        View.OnClickListener, ConnectServiceListener, View.OnLongClickListener,
        ItemClickListener, OnRefreshListener, OnSignListener,
        DocumentPopupListUser.RecoverListener,
        ClickDownloadFileListener, SignListener {

    public final static int MODE_PROCESS = 2;

    /**
     * This static field is shared by every instance and outlives any single activity, so a value
     * set for one screen is still there for the next.
     */
    public static DocListener docListener;

    ExpandableHeader loadingDialog;
    static final int REQUEST_CODE = 115;
    /**
     * This static field is shared across instances; it starts as "" until assigned.
     */
    public static String currentCode = "";

    String documentId;


    DocumentDetailObject detailObject;
    private TextView extendCountText;
    private ImageView commentIcon;
    private List attachCommentFiles;
    /**
     * This static field is shared across instances and is not set in parseDocumentDetail.
     */
    public static ArrayList allReceivers;
    private List commentFiles2;

    String currentOwnerId;

    PopupProcessedDetail processedDetailPopup;

    /**
     * The attachment lists below are filled by parseDocumentDetail with one pass per
     * listAttachment entry.
     */
    ArrayList attachmentItems;
    ArrayList attachmentTitles;
    ArrayList attachmentCodes;
    ArrayList attachmentStorages;
    ArrayList attachmentPages;
    /**
     * Extension entries are appended by parseDocumentDetail and shown through
     * documentExtendAdapter.
     */
    ArrayList documentExtendList;
    private DocumentExtentAdapter documentExtendAdapter;
    private ExpandableLayout expandEnd;

    // Fills detailObject from the server's document detail reply.
    private void parseDocumentDetail(JSONObject jDetail) {
        // Any JSONException stops parsing at that point. Sections already stored on detailObject
        // keep their new values, and later sections keep whatever they held before. Runtime
        // exceptions are not caught here. detailObject, the attachment lists, documentExtendList,
        // documentExtendAdapter, commentIcon, expandEnd and extendCountText must exist before the
        // call, because this method creates only attachCommentFiles and commentFiles2.
        try {
            bindDetailFromJson(jDetail);
            // Order matters here. Issue date, signer, deadline and issuer set from the count
            // object are written again by the listAttachment, empRecipientDoc, groupReceiverDoc
            // and empSendDoc sections below. Only document code and document type keep the values
            // set here. Each count missing from the object falls back to "0".
            if (jDetail.has(FieldDocument.count)) {
                JSONObject jChild = jDetail.getJSONObject(FieldDocument.count);

                detailObject.setDocumentCode(jChild.has(FieldDocument.quantityTasksList) ? jChild.getString(FieldDocument.quantityTasksList) :
                        "0");
                detailObject.setDocumentCode(
                        jChild.has(FieldDocument.quantityTasksList) ? jChild.getString(FieldDocument.quantityTasksList) : "0");
                detailObject.setDocumentCode(
                        jChild.has(FieldDocument.quantityTasksList) ? jChild.getString(FieldDocument.quantityTasksList) : "0");
                detailObject.setDocumentType(
                        jChild.has(FieldDocument.quantityNotesResult) ? jChild.getString(FieldDocument.quantityNotesResult) : "0");
                detailObject.setIssuer(
                        jChild.has(FieldDocument.quantityEmpSendDoc) ? jChild.getString(FieldDocument.quantityEmpSendDoc) : "0");
                detailObject.setSigner(
                        jChild.has(FieldDocument.quantityEmpRecipientDoc) ? jChild.getString(FieldDocument.quantityEmpRecipientDoc) : "0");
                detailObject.setIssueDate(
                        jChild.has(FieldDocument.quantityAttachFiles) ? jChild.getString(FieldDocument.quantityAttachFiles) : "0");
                if (jChild.has(FieldDocument.quantityGroupReceiverDoc)) {
                    detailObject.setDeadline(jChild.getString(FieldDocument.quantityGroupReceiverDoc));
                } else {
                    detailObject.setDeadline("0");
                }
            }

            // The list is reused and cleared instead of replaced. A repeated parse starts from an
            // empty list, and any holder of this reference sees the new contents.
            if (attachCommentFiles == null) {
                attachCommentFiles = new ArrayList();
            } else {
                attachCommentFiles.clear();
            }

            //parse data from ListAttachment
            ArrayList atts = new ArrayList();
            if (jDetail.has("listAttachment")) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray("listAttachment");

                if (jsA == null) {
                    detailObject.setIssueDate("0");
                } else {
                    // The attachment count is the number of listAttachment entries stored as text,
                    // for example "3" for three files.
                    detailObject.setIssueDate("" + jsA.length());

                    for (int i = 0; i < jsA.length(); i++) {
                        FileObject a = new FileObject();
                        JSONObject item = jsA.getJSONObject(i);

                        if (item.has(FieldDocument.name)) {
                            a.setName(item.getString(FieldDocument.name));
                            attachmentItems.add(item.getString(FieldDocument.name));
                        } else {
                            a.setName("");
                        }

                        if (item.has(FieldDocument.fileAttachmentId)) {
                            a.setFileId(item.getString(FieldDocument.fileAttachmentId));
                            attachmentCodes.add(item.getString(FieldDocument.fileAttachmentId));
                        } else {
                            a.setFileId("");
                        }

                        if (item.has(FieldDocument.attachment)) {
                            a.setPath(item.getString(FieldDocument.attachment));
                            attachmentTitles.add(item.getString(FieldDocument.attachment));
                        } else {
                            a.setPath("");
                        }

                        if (item.has("documentId")) {
                            a.setDocumentId(item.getString("documentId"));
                        } else {
                            a.setDocumentId("");
                        }

                        // Storage gets an entry for every attachment, "" when the key is absent.
                        // Names, codes and titles are added only when their key is present.
                        if (item.has("storage")) {
                            a.setStorage(item.getString("storage"));
                            attachmentStorages.add(item.getString("storage"));
                        } else {
                            a.setStorage("");
                            attachmentStorages.add("");
                        }

                        if (attachmentItems.size() > attachmentTitles.size()) {
                            attachmentItems.remove(i);
                        } else if (attachmentTitles.size() > attachmentItems.size()) {
                            attachmentTitles.remove(i);
                        }

                        if (attachmentStorages.size() > attachmentItems.size()) {
                            attachmentStorages.remove(i);
                        }

                        if (item.has("filePage")) {
                            a.setTitle(item.getString("filePage"));
                            // filePage is read twice: as text for the file object and as an int
                            // for the page list. A non-numeric value throws here, so this
                            // attachment and every section after it are skipped.
                            attachmentPages.add(item.getInt("filePage"));
                        } else {
                            // Page gets an entry for every attachment as well, 0 when filePage is
                            // absent.
                            a.setTitle("");
                            attachmentPages.add(0);
                        }

                        if (attachmentPages.size() > attachmentItems.size()) {
                            attachmentPages.remove(i);
                        }

                        a.setSize(item.has("fileSize") ? item.getString("fileSize") : "");

                        if (item.has("lstAttachComment")) {
                            // The value is read with getString and then parsed again. This accepts
                            // both a nested array and an array sent as text, because getString
                            // turns a non-string value into its JSON text.
                            JSONArray jsAC = new JSONArray(item.getString("lstAttachComment"));

                            for (int j = 0; j < jsAC.length(); j++) {
                                JSONObject jsACItem = jsAC.getJSONObject(j);

                                FileObject fa = new FileObject();
                                fa.setName(jsACItem.has(FieldDocument.name) ? jsACItem.getString(FieldDocument.name) : "");
                                fa.setFileId(jsACItem.has(FieldDocument.fileAttachmentId) ?
                                        jsACItem.getString(FieldDocument.fileAttachmentId) : "");
                                fa.setPath(jsACItem.has(FieldDocument.attachment) ? jsACItem.getString(FieldDocument.attachment) : "");
                                fa.setDocumentId(jsACItem.has("documentId") ? jsACItem.getString("documentId") : "");
                                fa.setStorage(jsACItem.has("storage") ? jsACItem.getString("storage") : "");
                                fa.setTitle(jsACItem.has("filePage") ? jsACItem.getString("filePage") : "");
                                fa.setSize(jsACItem.has("fileSize") ? jsACItem.getString("fileSize") : "");
                                // extra carries fileCommentDraffId; the matching main attachment
                                // below copies it.
                                fa.setExtra(jsACItem.has("fileCommentDraffId") ? jsACItem.getString("fileCommentDraffId") : "");

                                attachCommentFiles.add(fa);
                            }
                        }

                        //cap nhat trang thai cua file tai lieu
                        if (attachCommentFiles != null) {
                            // This search covers every comment file gathered so far in this call,
                            // including those read under earlier attachments, and the first file
                            // with an equal id wins. An attachment without fileAttachmentId has id
                            // "", so it matches any comment file whose id is also "".
                            for (int j = 0; j < attachCommentFiles.size(); j++) {
                                if (a.getFileId().equals(((FileObject) attachCommentFiles.get(j)).getFileId())) {
                                    a.setChecked(true);
                                    // A matched attachment is marked checked and takes the comment
                                    // file's extra, and its path becomes the attachment's
                                    // category.
                                    a.setExtra(((FileObject) attachCommentFiles.get(j)).getExtra());
                                    a.setCategory(((FileObject) attachCommentFiles.get(j)).getPath());

                                    break;
                                }
                            }
                        }
                        atts.add(a);
                    }
                }

                // setAttachments runs only when listAttachment is present. Without that key, the
                // earlier attachment list on detailObject is kept and only the count is set to
                // "0".
                detailObject.setAttachments(atts);
            } else {
                detailObject.setIssueDate("0");
            }

            //parse data from lstDocAttachFile
            ArrayList copyAtts = new ArrayList();
            if (jDetail.has("lstDocAttachFile")) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray("lstDocAttachFile");

                if (jsA == null) {
                    detailObject.setCopies("0");
                } else {
                    // The copies count is the number of lstDocAttachFile entries as text, for
                    // example "2".
                    detailObject.setCopies("" + jsA.length());

                    for (int i = 0; i < jsA.length(); i++) {
                        FileObject a = new FileObject();
                        JSONObject item = jsA.getJSONObject(i);

                        a.setName(item.has(FieldDocument.name) ? item.getString(FieldDocument.name) : "");
                        a.setFileId(
                                item.has(FieldDocument.fileAttachmentId) ? item.getString(FieldDocument.fileAttachmentId) : "");
                        a.setPath(item.has(FieldDocument.attachment) ? item.getString(FieldDocument.attachment) : "");

                        if (item.has("documentId")) {
                            a.setDocumentId(item.getString("documentId"));
                        } else {
                            a.setDocumentId("");
                        }

                        a.setStorage(item.has("storage") ? item.getString("storage") : "");

                        copyAtts.add(a);
                    }
                }

                // Tags are replaced only when lstDocAttachFile is present; otherwise the earlier
                // value stays and only the copies count is set to "0".
                detailObject.setTags(copyAtts);
            } else {
                detailObject.setCopies("0");
            }

            //parse data from listFileAttachComment
            if (commentFiles2 == null) {
                commentFiles2 = new ArrayList();
            } else {
                commentFiles2.clear();
            }

            if (jDetail.has("listFileAttachComment")) {
                // The same getString-then-parse step as above, so both an array and array text are
                // accepted.
                JSONArray jsA = new JSONArray(jDetail.getString("listFileAttachComment"));

                for (int i = 0; i < jsA.length(); i++) {
                    JSONObject jsB = jsA.getJSONObject(i);
                    FileObject com = new FileObject();

                    // Comment files take this activity's documentId, not one from the reply.
                    com.setDocumentId(documentId);
                    com.setName(jsB.has("fileNameComment") ? jsB.getString("fileNameComment") : "");
                    com.setFileId(jsB.has(FieldDocument.fileAttachmentId) ? jsB.getString(FieldDocument.fileAttachmentId) : "");
                    com.setExtra(jsB.has("filesAttachmentCommentId") ? jsB.getString("filesAttachmentCommentId") : "");
                    com.setCategory(jsB.has("pathFileComment") ? jsB.getString("pathFileComment") : "");
                    com.setOwner(jsB.has("documentCommentId") ? jsB.getString("documentCommentId") : "");
                    com.setStorage(jsB.has("storage") ? jsB.getString("storage") : "");
                    com.setTitle(jsB.has("filePage") ? jsB.getString("filePage") : "");
                    com.setSize(jsB.has("fileSize") ? jsB.getString("fileSize") : "");
                    commentFiles2.add(com);
                }
            }

            // The comment icon shows only when at least one comment file was parsed.
            if (commentFiles2.size() > 0) {
                commentIcon.setVisibility(View.VISIBLE);

                // The tooltip preference is stored per user by appending GlobalInfo.currentUserId
                // to the key, and it defaults to true for a user with no stored value.
                if (Utils.getBooleanPrefFrom(this, "tooltip_comments" + GlobalInfo.currentUserId, true)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 300);
                }
            } else {
                commentIcon.setVisibility(View.GONE);
            }

            //parse data from empRecipientDoc
            ArrayList users = new ArrayList();
            // This reset comes before reading so that a reply without empRecipientDoc, or without
            // total, shows "0" instead of the value from the count object.
            detailObject.setSigner("0");

            if (jDetail.has(FieldDocument.empRecipientDoc)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.empRecipientDoc);

                for (int i = 0; i < jsA.length(); i++) {
                    UserReceiverObject u = new UserReceiverObject();
                    JSONObject item = jsA.getJSONObject(i);

                    u.setName(item.has(FieldDocument.staffCode) ? item.getString(FieldDocument.staffCode) : "");

                    if (item.has("receiverGroupName")) {
                        // Each recipient field has its own catch, so one unreadable value leaves
                        // that field at its default and the recipient is still added.
                        try {
                            u.setPhone(item.getString("receiverGroupName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setPhone("");
                    }

                    if (item.has(FieldDocument.receiveDate)) {
                        try {
                            u.setEmail(item.getString(FieldDocument.receiveDate));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setEmail("");
                    }

                    if (item.has(FieldDocument.staffId)) {
                        try {
                            u.setPosition(item.getString(FieldDocument.staffId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setPosition("");
                    }

                    if (item.has(FieldDocument.isReceiveDirect)) {
                        try {
                            u.setDepartment(item.getString(FieldDocument.isReceiveDirect));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setDepartment("");
                    }

                    if (item.has(FieldDocument.roleName)) {
                        try {
                            u.setAddress(item.getString(FieldDocument.roleName));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setAddress("");
                    }

                    if (item.has("receiverEmail")) {
                        try {
                            u.setFax(item.getString("receiverEmail"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setFax("");
                    }

                    if (item.has(FieldDocument.receiverId)) {
                        try {
                            u.setWebsite(item.getString(FieldDocument.receiverId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setWebsite("");
                    }

                    if (item.has(FieldDocument.receiverGroupId)) {
                        try {
                            u.setNote(item.getString(FieldDocument.receiverGroupId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setNote("");
                    }

                    if (item.has(FieldDocument.receiveName)) {
                        try {
                            u.setCode(item.getString(FieldDocument.receiveName));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setCode("");
                    }

                    if (item.has(FieldDocument.commentContent)) {
                        try {
                            u.setTitle(item.getString(FieldDocument.commentContent));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setTitle("");
                    }

                    if (item.has("receiverName")) {
                        try {
                            u.setType(item.getString("receiverName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setType("");
                    }

                    if (item.has("receiverMobile")) {
                        try {
                            u.setStatus(item.getString("receiverMobile"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setStatus("");
                    }

                    u.setComment(item.has("receiverId2") ? item.getString("receiverId2") : "");


                    // The signer count comes from "total" on the first recipient only. If it is
                    // missing, the catch logs it and the count stays at the "0" set above.
                    if (i == 0) {
                        try {
                            detailObject.setSigner(item.getString("total"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    u.setSignature(item.has("status") ? item.getString("status") : "");
                    users.add(u);
                }

                detailObject.setFiles(users);
            } else {
                // Without empRecipientDoc, the files list comes from parseFileObjects on the whole
                // reply instead.
                detailObject.setFiles(parseFileObjects(jDetail));
            }

            //parse data from groupReceiverDoc
            ArrayList groups = new ArrayList();
            detailObject.setDeadline("0");

            if (jDetail.has(FieldDocument.groupReceiverDoc)) {

                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.groupReceiverDoc);

                if (jsA != null && jsA.length() != 0) {
                    for (int i = 0; i < jsA.length(); i++) {
                        GroupReceiverObject group = new GroupReceiverObject();
                        JSONObject item = jsA.getJSONObject(i);

                        group.setName(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");
                        group.setRole(item.has(FieldDocument.receiveDate) ? item.getString(FieldDocument.receiveDate) : "");
                        group.setUserId(item.has(FieldDocument.receiverGroupId) ? item.getString(FieldDocument.receiverGroupId) : "");
                        group.setReceiveDate(
                                item.has("receiverGroupId2") ? item.getString("receiverGroupId2") : "");
                        group.setDepartment(item.has(FieldDocument.documentId) ? item.getString(FieldDocument.documentId) : "");
                        group.setComment(
                                item.has(FieldDocument.commentContent) ? item.getString(FieldDocument.commentContent) : "");

                        if (i == 0) {
                            // The deadline count comes from "total" on the first group only, and
                            // this read has no has() guard. A first group without total therefore
                            // ends the whole parse, while later groups are never read for it. An
                            // empty array leaves the "0" set above.
                            detailObject.setDeadline(item.getString("total"));
                        }

                        groups.add(group);
                    }
                } else {
                    detailObject.setDeadline("0");
                }

                detailObject.setGroupReceivers(groups);
            } else {
                detailObject.setGroupReceivers(groups);
            }

            //parse signers from empSendDoc
            ArrayList signers = new ArrayList();
            detailObject.setIssuer("0");

            if (jDetail.has(FieldDocument.empSendDoc)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.empSendDoc);

                if (jsA == null || jsA.length() == 0) {
                    detailObject.setIssuer("0");
                } else {
                    for (int i = 0; i < jsA.length(); i++) {
                        UserReceiverObject u = new UserReceiverObject();
                        JSONObject item = jsA.getJSONObject(i);

                        u.setName(item.has(FieldDocument.staffCode) ? item.getString(FieldDocument.staffCode) : "");
                        u.setPhone(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                        // Phone first takes the FieldDocument key and falls back to the literal
                        // receiverGroupName only when the first gave "". Email, fax, type and
                        // status below follow the same fallback rule.
                        if (u.getPhone().equals("") && item.has("receiverGroupName")) {
                            u.setPhone(item.getString("receiverGroupName"));
                        }

                        u.setEmail(item.has(FieldDocument.receiveDate) ? item.getString(FieldDocument.receiveDate) : "");

                        if (u.getEmail().equals("") && item.has("receiveDate")) {
                            u.setEmail(item.getString("receiveDate"));
                        }

                        u.setPosition(item.has(FieldDocument.staffId) ? item.getString(FieldDocument.staffId) : "");
                        u.setDepartment(
                                item.has(FieldDocument.isReceiveDirect) ? item.getString(FieldDocument.isReceiveDirect) : "");
                        u.setAddress(item.has(FieldDocument.roleName) ? item.getString(FieldDocument.roleName) : "");
                        u.setFax(item.has(FieldDocument.userEmail) ? item.getString(FieldDocument.userEmail) : "");

                        if (u.getFax().equals("") && item.has("receiverEmail")) {
                            u.setFax(item.getString("receiverEmail"));
                        }

                        u.setWebsite(item.has(FieldDocument.receiverId) ? item.getString(FieldDocument.receiverId) : "");
                        u.setNote(item.has(FieldDocument.receiverGroupId) ? item.getString(FieldDocument.receiverGroupId) : "");
                        u.setCode(item.has(FieldDocument.receiveName) ? item.getString(FieldDocument.receiveName) : "");
                        u.setTitle(item.has(FieldDocument.commentContent) ? item.getString(FieldDocument.commentContent) : "");
                        u.setType(item.has(FieldDocument.fullName) ? item.getString(FieldDocument.fullName) : "");

                        if (u.getType().equals("") && item.has("receiverName")) {
                            u.setType(item.getString("receiverName"));
                        }

                        u.setStatus(item.has(FieldDocument.mobile) ? item.getString(FieldDocument.mobile) : "");

                        if (u.getStatus().equals("") && item.has("receiverMobile")) {
                            u.setStatus(item.getString("receiverMobile"));
                        }

                        u.setComment(item.has("receiverId2") ? item.getString("receiverId2") : "");

                        if (i == 0 && item.has("total")) {
                            detailObject.setIssuer(item.getString("total"));
                            break;
                        }

                        u.setSignature(item.has("status") ? item.getString("status") : "");
                        signers.add(u);
                    }
                }
            }

            //parse approvers from textSignReview
            ArrayList aps = new ArrayList();

            if (jDetail.has(FieldDocument.textSignReview)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.textSignReview);

                for (int i = 0; i < jsA.length(); i++) {
                    SignObject s = new SignObject();
                    JSONObject item = jsA.getJSONObject(i);

                    s.setDepartment(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                    if (s.getDepartment().equals("") && item.has("departmentName")) {
                        s.setDepartment(item.getString("departmentName"));
                    }

                    s.setPosition(item.has(FieldDocument.position) ? item.getString(FieldDocument.position) : "");

                    if (item.has(FieldDocument.state)) {
                        s.setState(item.getInt(FieldDocument.state));
                    } else {
                        s.setState(0);
                    }

                    // State falls back to "status" when state is absent or 0. A sender whose state
                    // is 0 and who also has a status takes the status value. getInt on non-numeric
                    // text throws and ends the parse.
                    if (s.getState() == 0 && item.has("status")) {
                        s.setState(item.getInt("status"));
                    }

                    if (item.has(FieldDocument.senderId)) {
                        // senderId, textProcessId, signerId and receivedId default to 0 when
                        // absent, and a non-numeric value ends the parse.
                        s.setSenderId(item.getInt(FieldDocument.senderId));
                    } else {
                        s.setSenderId(0);
                    }

                    if (item.has("textProcessId")) {
                        s.setTextProcessId(item.getInt("textProcessId"));
                    } else {
                        s.setTextProcessId(0);
                    }

                    s.setTextComment(item.has(FieldDocument.textComment) ? item.getString(FieldDocument.textComment) : "");

                    // A present note replaces textComment, even when the note is empty.
                    if (item.has("note")) {
                        s.setTextComment(item.getString("note"));
                    }

                    s.setSendDate(item.has(FieldDocument.sendDate) ? item.getString(FieldDocument.sendDate) : "");
                    s.setSignDate(item.has(FieldDocument.signDate) ? item.getString(FieldDocument.signDate) : "");
                    s.setSigner(item.has("signer") ? item.getString("signer") : "");
                    s.setMobile(item.has("mobile") ? item.getString("mobile") : "");
                    s.setStateName(item.has(FieldDocument.stateName) ? item.getString(FieldDocument.stateName) : "");

                    if (item.has("signerId")) {
                        s.setSignerId(item.getInt("signerId"));
                    } else {
                        s.setSignerId(0);
                    }

                    if (item.has(FieldDocument.receivedId)) {
                        s.setReceivedId(item.getInt(FieldDocument.receivedId));
                    } else {
                        s.setReceivedId(0);
                    }

                    s.setStateUserSign(item.has("stateUserSign") ? item.getString("stateUserSign") : "");
                    s.setEmail(item.has("email") ? item.getString("email") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");

                    if (item.has("lstFilesCommentSign")) {
                        // Errors inside the comment-sign list are caught here. A malformed list
                        // keeps the files read before the error, and the signer is still added. An
                        // entry that is not an object fails the cast, and this broad catch absorbs
                        // that too.
                        try {
                            JSONArray listFiles = new JSONArray(item.getString("lstFilesCommentSign"));

                            for (int j = 0; j < listFiles.length(); j++) {
                                JSONObject jsonItem = (JSONObject) listFiles.get(j);
                                FilesCommentSignObj fcs = new FilesCommentSignObj();

                                if (jsonItem.has("filesCommentSignId")) {
                                    fcs.setCommentId(jsonItem.getString("filesCommentSignId"));
                                }

                                if (jsonItem.has("path")) {
                                    fcs.setFileName(jsonItem.getString("path"));
                                }

                                if (jsonItem.has("name")) {
                                    fcs.setContent(jsonItem.getString("name"));
                                }

                                if (jsonItem.has("storage")) {
                                    fcs.setAuthor(jsonItem.getString("storage"));
                                }

                                s.getCommentSigns().add(fcs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    aps.add(s);
                }

                // Approvers are always stored, as an empty list when textSignReview is absent, so
                // a list from an earlier parse is replaced. Reviewers, actions, flash signers,
                // tasks and comments below follow the same rule.
                detailObject.setApprovers(aps);
            } else {
                detailObject.setApprovers(aps);
            }

            //parse reviewers from textSignMain
            ArrayList reviewers = new ArrayList();
            ArrayList positions = new ArrayList();

            if (jDetail.has(FieldDocument.textSignMain)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.textSignMain);

                for (int i = 0; i < jsA.length(); i++) {
                    SignObject s = new SignObject();
                    JSONObject item = jsA.getJSONObject(i);

                    s.setDepartment(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                    if (s.getDepartment().equals("") && item.has("departmentName")) {
                        s.setDepartment(item.getString("departmentName"));
                    }

                    s.setPosition(item.has(FieldDocument.position) ? item.getString(FieldDocument.position) : "");

                    if (item.has(FieldDocument.state)) {
                        s.setState(item.getInt(FieldDocument.state));
                    } else {
                        s.setState(0);
                    }

                    // This is the same state fallback as for approvers: absent or 0 state takes
                    // "status" when present.
                    if (s.getState() == 0 && item.has("status")) {
                        s.setState(item.getInt("status"));
                    }

                    if (item.has(FieldDocument.senderId)) {
                        s.setSenderId(item.getInt(FieldDocument.senderId));
                    } else {
                        s.setSenderId(0);
                    }

                    if (item.has("textProcessId")) {
                        s.setTextProcessId(item.getInt("textProcessId"));
                    } else {
                        s.setTextProcessId(0);
                    }

                    s.setTextComment(item.has(FieldDocument.textComment) ? item.getString(FieldDocument.textComment) : "");

                    // A present note replaces textComment here too.
                    if (item.has("note")) {
                        s.setTextComment(item.getString("note"));
                    }

                    s.setSendDate(item.has(FieldDocument.sendDate) ? item.getString(FieldDocument.sendDate) : "");
                    s.setSignDate(item.has(FieldDocument.signDate) ? item.getString(FieldDocument.signDate) : "");
                    s.setSigner(item.has("signer") ? item.getString("signer") : "");
                    s.setMobile(item.has("mobile") ? item.getString("mobile") : "");
                    s.setStateName(item.has(FieldDocument.stateName) ? item.getString(FieldDocument.stateName) : "");

                    if (item.has("signerId")) {
                        s.setSignerId(item.getInt("signerId"));
                    } else {
                        s.setSignerId(0);
                    }

                    if (item.has(FieldDocument.receivedId)) {
                        s.setReceivedId(item.getInt(FieldDocument.receivedId));
                    } else {
                        s.setReceivedId(0);
                    }

                    s.setStateUserSign(item.has("stateUserSign") ? item.getString("stateUserSign") : "");
                    s.setEmail(item.has("email") ? item.getString("email") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");

                    if (item.has("lstFilesCommentSign")) {
                        // Errors inside the comment-sign list are caught here, so a bad list does
                        // not drop this entry.
                        try {
                            JSONArray listFiles = new JSONArray(item.getString("lstFilesCommentSign"));

                            for (int j = 0; j < listFiles.length(); j++) {
                                JSONObject jsonItem = (JSONObject) listFiles.get(j);
                                FilesCommentSignObj fcs = new FilesCommentSignObj();

                                if (jsonItem.has("filesCommentSignId")) {
                                    fcs.setCommentId(jsonItem.getString("filesCommentSignId"));
                                }

                                if (jsonItem.has("path")) {
                                    fcs.setFileName(jsonItem.getString("path"));
                                }

                                if (jsonItem.has("name")) {
                                    fcs.setContent(jsonItem.getString("name"));
                                }

                                if (jsonItem.has("storage")) {
                                    fcs.setAuthor(jsonItem.getString("storage"));
                                }

                                s.getCommentSigns().add(fcs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The last textSignMain entry goes to the actions list and every earlier entry
                    // goes to reviewers. With three entries, entries 0 and 1 become reviewers and
                    // entry 2 is the only action. One entry gives no reviewers, and an absent key
                    // gives two empty lists.
                    if (i == jsA.length() - 1) {
                        positions.add(s);
                    } else {
                        reviewers.add(s);
                    }
                }

                detailObject.setReviewers(reviewers);
                detailObject.setActions(positions);
            } else {
                detailObject.setReviewers(reviewers);
                detailObject.setActions(positions);
            }

            //parse actions from textSignFlasing
            ArrayList actions = new ArrayList();

            if (jDetail.has(FieldDocument.textSignFlasing)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.textSignFlasing);

                for (int i = 0; i < jsA.length(); i++) {
                    SignObject s = new SignObject();
                    JSONObject item = jsA.getJSONObject(i);

                    s.setDepartment(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                    if (s.getDepartment().equals("") && item.has("departmentName")) {
                        s.setDepartment(item.getString("departmentName"));
                    }

                    s.setPosition(item.has(FieldDocument.position) ? item.getString(FieldDocument.position) : "");

                    if (item.has(FieldDocument.state)) {
                        s.setState(item.getInt(FieldDocument.state));
                    } else {
                        s.setState(0);
                    }

                    // The same state fallback applies to flash signers.
                    if (s.getState() == 0 && item.has("status")) {
                        s.setState(item.getInt("status"));
                    }

                    if (item.has(FieldDocument.senderId)) {
                        s.setSenderId(item.getInt(FieldDocument.senderId));
                    } else {
                        s.setSenderId(0);
                    }

                    if (item.has("textProcessId")) {
                        s.setTextProcessId(item.getInt("textProcessId"));
                    } else {
                        s.setTextProcessId(0);
                    }

                    s.setTextComment(item.has(FieldDocument.textComment) ? item.getString(FieldDocument.textComment) : "");

                    if (item.has("note")) {
                        s.setTextComment(item.getString("note"));
                    }

                    s.setSendDate(item.has(FieldDocument.sendDate) ? item.getString(FieldDocument.sendDate) : "");
                    s.setSignDate(item.has(FieldDocument.signDate) ? item.getString(FieldDocument.signDate) : "");
                    s.setSigner(item.has("signer") ? item.getString("signer") : "");
                    s.setMobile(item.has("mobile") ? item.getString("mobile") : "");
                    s.setStateName(item.has(FieldDocument.stateName) ? item.getString(FieldDocument.stateName) : "");

                    if (item.has("signerId")) {
                        s.setSignerId(item.getInt("signerId"));
                    } else {
                        s.setSignerId(0);
                    }

                    if (item.has(FieldDocument.receivedId)) {
                        s.setReceivedId(item.getInt(FieldDocument.receivedId));
                    } else {
                        s.setReceivedId(0);
                    }

                    s.setStateUserSign(item.has("stateUserSign") ? item.getString("stateUserSign") : "");
                    s.setEmail(item.has("email") ? item.getString("email") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");

                    if (item.has("lstFilesCommentSign")) {
                        // Errors inside the comment-sign list are caught here, so a bad list does
                        // not drop this flash signer.
                        try {
                            JSONArray listFiles = new JSONArray(item.getString("lstFilesCommentSign"));

                            for (int j = 0; j < listFiles.length(); j++) {
                                JSONObject jsonItem = (JSONObject) listFiles.get(j);
                                FilesCommentSignObj fcs = new FilesCommentSignObj();

                                if (jsonItem.has("filesCommentSignId")) {
                                    fcs.setCommentId(jsonItem.getString("filesCommentSignId"));
                                }

                                if (jsonItem.has("path")) {
                                    fcs.setFileName(jsonItem.getString("path"));
                                }

                                if (jsonItem.has("name")) {
                                    fcs.setContent(jsonItem.getString("name"));
                                }

                                if (jsonItem.has("storage")) {
                                    fcs.setAuthor(jsonItem.getString("storage"));
                                }

                                s.getCommentSigns().add(fcs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    actions.add(s);
                }

                detailObject.setFlashSigners(actions);
            } else {
                detailObject.setFlashSigners(actions);
            }

            //parse data from tasksList
            ArrayList tasks = new ArrayList();

            if (jDetail.has(FieldDocument.tasksList)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.tasksList);

                // Every task field is read as a string with "" as the default. There is no getInt
                // in this loop, so numbers and text in the reply are both accepted.
                for (int i = 0; i < jsA.length(); i++) {
                    TaskListDocObj dtl = new TaskListDocObj();
                    JSONObject item = jsA.getJSONObject(i);

                    dtl.setRecvGroupId(item.has(FieldDocument.recvGroupId) ? item.getString(FieldDocument.recvGroupId) : "");
                    dtl.setProgress(item.has(FieldDocument.progress) ? item.getString(FieldDocument.progress) : "");
                    dtl.setConclusionName(
                            item.has(FieldDocument.conclusionName) ? item.getString(FieldDocument.conclusionName) : "");
                    dtl.setJoinGroupName(item.has(FieldDocument.joinGroupName) ? item.getString(FieldDocument.joinGroupName) : "");
                    dtl.setStartDate(item.has(FieldDocument.startDate) ? item.getString(FieldDocument.startDate) : "");
                    dtl.setParentWorkId(item.has(FieldDocument.parentWorkId) ? item.getString(FieldDocument.parentWorkId) : "");
                    dtl.setGroupName(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");
                    dtl.setParentWorkName(
                            item.has(FieldDocument.parentWorkName) ? item.getString(FieldDocument.parentWorkName) : "");
                    dtl.setTaskType(item.has(FieldDocument.taskType) ? item.getString(FieldDocument.taskType) : "");
                    dtl.setProposalStatus(
                            item.has(FieldDocument.proposalStatus) ? item.getString(FieldDocument.proposalStatus) : "");
                    dtl.setDeptWork(item.has(FieldDocument.isDeptWork) ? item.getString(FieldDocument.isDeptWork) : "");
                    dtl.setEndDate(item.has(FieldDocument.endDate) ? item.getString(FieldDocument.endDate) : "");
                    dtl.setLogUserName(item.has(FieldDocument.logUserName) ? item.getString(FieldDocument.logUserName) : "");
                    dtl.setTaskName(item.has(FieldDocument.taskName) ? item.getString(FieldDocument.taskName) : "");
                    dtl.setConclusionId(item.has(FieldDocument.conclusionId) ? item.getString(FieldDocument.conclusionId) : "");
                    dtl.setDescription(item.has(FieldDocument.description) ? item.getString(FieldDocument.description) : "");
                    dtl.setParentGroupName(
                            item.has(FieldDocument.parentGroupName) ? item.getString(FieldDocument.parentGroupName) : "");
                    dtl.setYear(item.has(FieldDocument.year) ? item.getString(FieldDocument.year) : "");
                    dtl.setMain(item.has(FieldDocument.isMain) ? item.getString(FieldDocument.isMain) : "");
                    dtl.setTaskId(item.has(FieldDocument.taskId) ? item.getString(FieldDocument.taskId) : "");
                    dtl.setOtherTask(item.has(FieldDocument.otherTask) ? item.getString(FieldDocument.otherTask) : "");
                    dtl.setStatus(item.has(FieldDocument.status) ? item.getString(FieldDocument.status) : "");
                    dtl.setCreatorId(item.has(FieldDocument.creatorId) ? item.getString(FieldDocument.creatorId) : "");
                    dtl.setJoinStaffName(
                            item.has(FieldDocument.joinStaffName) ? item.getString(FieldDocument.joinStaffName) : "");
                    dtl.setArrJoinStaffIdName(
                            item.has(FieldDocument.arrJoinStaffIdName) ? item.getString(FieldDocument.arrJoinStaffIdName) : "");
                    dtl.setArrJoinStaffGroupId(
                            item.has(FieldDocument.arrJoinStaffGroupId) ? item.getString(FieldDocument.arrJoinStaffGroupId) : "");
                    dtl.setMainGroupName(
                            item.has(FieldDocument.mainGroupName) ? item.getString(FieldDocument.mainGroupName) : "");
                    dtl.setOfficialDispatchId(
                            item.has(FieldDocument.officialDispatchId) ? item.getString(FieldDocument.officialDispatchId) : "");
                    dtl.setArrJoinGroupIdName(
                            item.has(FieldDocument.arrJoinGroupIdName) ? item.getString(FieldDocument.arrJoinGroupIdName) : "");
                    dtl.setRecvStaffId(item.has(FieldDocument.recvStaffId) ? item.getString(FieldDocument.recvStaffId) : "");
                    dtl.setCompletedDate(
                            item.has(FieldDocument.completedDate) ? item.getString(FieldDocument.completedDate) : "");
                    dtl.setCreatorName(item.has(FieldDocument.creatorName) ? item.getString(FieldDocument.creatorName) : "");
                    dtl.setParentGroupId(
                            item.has(FieldDocument.parentGroupId) ? item.getString(FieldDocument.parentGroupId) : "");
                    dtl.setTaskCount(item.has(FieldDocument.taskCount) ? item.getString(FieldDocument.taskCount) : "");
                    dtl.setMonth(item.has(FieldDocument.month) ? item.getString(FieldDocument.month) : "");
                    dtl.setMainRecvGroupId(
                            item.has(FieldDocument.mainRecvGroupId) ? item.getString(FieldDocument.mainRecvGroupId) : "");
                    dtl.setTaskProposalId(
                            item.has(FieldDocument.taskProposalId) ? item.getString(FieldDocument.taskProposalId) : "");
                    dtl.setRecvStaffName(item.has(FieldDocument.recvStaffName) ? item.getString(FieldDocument.recvStaffName) : "");
                    dtl.setTypeId(item.has(FieldDocument.typeId) ? item.getString(FieldDocument.typeId) : "");
                    tasks.add(dtl);
                }

                detailObject.setStepList(tasks);
            } else {
                detailObject.setStepList(tasks);
            }

            //parse data from commentFromDir
            ArrayList cs = new ArrayList();

            if (jDetail.has(FieldDocument.commentFromDir)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.commentFromDir);

                for (int i = 0; i < jsA.length(); i++) {
                    CommentObject c = new CommentObject();
                    JSONObject item = jsA.getJSONObject(i);

                    c.setCommentCode(item.has(FieldDocument.staffCode) ? item.getString(FieldDocument.staffCode) : "");
                    c.setCommentDate(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");
                    c.setContent(item.has(FieldDocument.receiveDate) ? item.getString(FieldDocument.receiveDate) : "");
                    c.setCreatorName(item.has(FieldDocument.staffId) ? item.getString(FieldDocument.staffId) : "");
                    c.setStatus(item.has(FieldDocument.isReceiveDirect) ? item.getString(FieldDocument.isReceiveDirect) : "");
                    c.setEmail(item.has(FieldDocument.senderEmail) ? item.getString(FieldDocument.senderEmail) : "");
                    c.setUnit(item.has(FieldDocument.receiverId) ? item.getString(FieldDocument.receiverId) : "");
                    c.setDepartment(item.has(FieldDocument.receiverGroupId) ? item.getString(FieldDocument.receiverGroupId) : "");
                    c.setTitle(item.has(FieldDocument.receiveName) ? item.getString(FieldDocument.receiveName) : "");
                    c.setPosition(item.has(FieldDocument.commentContent) ? item.getString(FieldDocument.commentContent) : "");
                    c.setNote(item.has(FieldDocument.roleName) ? item.getString(FieldDocument.roleName) : "");
                    c.setFullName(item.has(FieldDocument.fullName) ? item.getString(FieldDocument.fullName) : "");
                    c.setPhone(item.has(FieldDocument.senderMobile) ? item.getString(FieldDocument.senderMobile) : "");

                    if (item.has("listFileAttachComment")) {
                        List comAtt = new ArrayList();
                        // The same getString-then-parse step, so both an array and array text are
                        // accepted.
                        JSONArray jsB = new JSONArray(item.getString("listFileAttachComment"));

                        for (int j = 0; j < jsB.length(); j++) {
                            JSONObject jsCom = jsB.getJSONObject(j);
                            FileObject com = new FileObject();
                            com.setName(jsCom.has("fileNameComment") ? jsCom.getString("fileNameComment") : "");
                            com.setFileId(jsCom.has(FieldDocument.fileAttachmentId) ? jsCom.getString(FieldDocument.fileAttachmentId) : "");
                            com.setCategory(jsCom.has("pathFileComment") ? jsCom.getString("pathFileComment") : "");
                            // Nested comment files also take this activity's documentId.
                            com.setDocumentId(documentId);
                            com.setOwner(jsCom.has("documentCommentId") ? jsCom.getString("documentCommentId") : "");
                            com.setExtra(jsCom.has("filesAttachmentCommentId") ? jsCom.getString("filesAttachmentCommentId") : "");
                            com.setStorage(jsCom.has("storage") ? jsCom.getString("storage") : "");
                            com.setTitle(jsCom.has("filePage") ? jsCom.getString("filePage") : "");
                            com.setSize(jsCom.has("fileSize") ? jsCom.getString("fileSize") : "");

                            comAtt.add(com);
                        }

                        // Attachments are set on a comment only when it has listFileAttachComment.
                        // Otherwise the CommentObject keeps its own default.
                        c.setAttachments(comAtt);
                    }

                    cs.add(c);
                }

                detailObject.setComments(cs);
            } else {
                detailObject.setComments(cs);
            }

            //parse data from lstCvGroup
            JSONArray jsA = new JSONArray();

            // loadGroupUsers runs on every parse, with an empty array when lstCvGroup is absent.
            if (jDetail.has("lstCvGroup")) {
                loadGroupUsers(jDetail.getJSONArray("lstCvGroup"));
            } else {
                loadGroupUsers(jsA);
            }

            //parse data from lstDocAttach
            ArrayList docs = new ArrayList();

            if (jDetail.has("lstDocAttach")) {
                JSONArray jsA1 = new JSONArray();
                jsA1 = jDetail.getJSONArray("lstDocAttach");

                if (jsA1 == null) {
                    detailObject.setUrl("0");
                } else {
                    // The attached-document count is stored through setUrl as text, for example
                    // "2" for two documents, and it is "0" when the key is absent.
                    detailObject.setUrl("" + jsA1.length());

                    for (int i = 0; i < jsA1.length(); i++) {
                        DocumentAttackObject doc = new DocumentAttackObject();
                        JSONObject jDocument = jsA1.getJSONObject(i);

                        doc.setDocumentCode(jDocument.has(FieldDocument.code) ? jDocument.getString(FieldDocument.code) : "");
                        doc.setSenderName(jDocument.has(FieldDocument.documentId) ? jDocument.getString(FieldDocument.documentId) : "");
                        doc.setSendDate(
                                jDocument.has(FieldDocument.promulgateDate) ? jDocument.getString(FieldDocument.promulgateDate) : "");
                        doc.setDocumentType(jDocument.has("receiveDate") ? jDocument.getString("receiveDate") : "");
                        doc.setPriority(jDocument.has("sendDocType") ? jDocument.getString("sendDocType") : "");
                        doc.setSummary(jDocument.has("signer") ? jDocument.getString("signer") : "");
                        doc.setName(jDocument.has("title") ? jDocument.getString("title") : "");
                        doc.setCategory(jDocument.has("type") ? jDocument.getString("type") : "");

                        ArrayList lstFile = new ArrayList();
                        // Attachments are set on an attached document only when it has its own
                        // listAttachment.
                        if (jDocument.has("listAttachment")) {
                            JSONArray jsA3 = new JSONArray();
                            jsA3 = jDocument.getJSONArray("listAttachment");

                            if (jsA3 != null) {
                                for (int j = 0; j < jsA3.length(); j++) {
                                    FileObject a = new FileObject();
                                    JSONObject item = jsA3.getJSONObject(j);

                                    a.setName(item.has(FieldDocument.name) ? item.getString(FieldDocument.name) : "");
                                    a.setFileId(item.has(FieldDocument.fileAttachmentId) ? item.getString(FieldDocument.fileAttachmentId)
                                            : "");
                                    a.setPath(item.has(FieldDocument.attachment) ? item.getString(FieldDocument.attachment) : "");

                                    a.setDocumentId(item.has("documentId") ? item.getString("documentId") : "");
                                    a.setStorage(item.has("storage") ? item.getString("storage") : "");
                                    lstFile.add(a);
                                }
                            }

                            doc.setAttachments(lstFile);
                        }

                        docs.add(doc);
                    }
                }

                // Attached documents are replaced only when lstDocAttach is present; otherwise the
                // earlier list stays.
                detailObject.setAttachedDocuments(docs);
            } else {
                detailObject.setUrl("0");
            }

            // Parse data from listDocumentExtend
            if (jDetail.has("listDocumentExtend")) {
                JSONArray jsA4 = jDetail.getJSONArray("listDocumentExtend");
                // The extension section shows only for a non-empty array. An absent key or an
                // empty array hides it.
                if (jsA4.length() > 0) {
                    expandEnd.setVisibility(View.VISIBLE);
                    // The count is shown with a leading space and parentheses, for example " (4)"
                    // for four extensions.
                    extendCountText.setText(" (" + jsA4.length() + ")");
                    for (int i = 0; i < jsA4.length(); i++) {
                        DocumentExtendObject documentExtend = new DocumentExtendObject();
                        JSONObject jsonObject = jsA4.getJSONObject(i);
                        if (jsonObject.has("documentId")) {
                            documentExtend.setCode(jsonObject.getString("documentId"));
                        }
                        if (jsonObject.has("content")) {
                            documentExtend.setTitle(jsonObject.getString("content"));
                        }
                        if (jsonObject.has("description")) {
                            documentExtend.setSummary(jsonObject.getString("description"));
                        }
                        if (jsonObject.has("startDate")) {
                            documentExtend.setStartDate(jsonObject.getString("startDate"));
                        }
                        if (jsonObject.has("reason")) {
                            documentExtend.setStatus(jsonObject.getString("reason"));
                        }
                        if (jsonObject.has("applyFor")) {
                            documentExtend.setType(jsonObject.getString("applyFor"));
                        }
                        if (jsonObject.has("createdByVof2")) {
                            // createdByVof2 is read with getInt, so a non-numeric value ends the
                            // parse. Keys absent from an item leave the object's defaults.
                            documentExtend.setLevel(jsonObject.getInt("createdByVof2"));
                        }

                        if (jsonObject.has("createdDate")) {
                            documentExtend.setUnit(jsonObject.getString("createdDate"));
                        }

                        if (jsonObject.has("createdNameVof2")) {
                            documentExtend.setOwner(jsonObject.getString("createdNameVof2"));
                        }

                        if (jsonObject.has("createdEmailVof2")) {
                            documentExtend.setDepartment(jsonObject.getString("createdEmailVof2"));
                        }

                        if (jsonObject.has("endDate")) {
                            documentExtend.setEndDate(jsonObject.getString("endDate"));
                        }
                        // documentExtendList is not cleared first, so entries are appended and the
                        // adapter is notified after each one.
                        documentExtendList.add(documentExtend);
                        documentExtendAdapter.notifyDataSetChanged();
                    }
                } else {
                    expandEnd.setVisibility(View.GONE);
                }
            } else {
                expandEnd.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
