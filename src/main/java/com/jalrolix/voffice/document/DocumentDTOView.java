/*
 * Holds one document's display fields, paging values and UI selection state, and fills many of
 * them from a server JSON reply. fillFromJson unwraps the response object and copies each value
 * into a setter, turning the text "null" into an empty string or a default. It then appends one
 * DocumentExtendsDTOView per entry of the "attack" array to the attachment list, and one
 * NoteDTOView per entry of "note" to the note list. Those lists are created by the constructor,
 * and fillFromJson adds to whatever lists are set when it runs. The other members are plain
 * accessors, and several pairs of them share one field.
 */
package com.jalrolix.voffice.document;

import android.widget.LinearLayout;

import com.jalrolix.voffice.utils.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are Java-serializable, so every non-transient field is written, including the
 * attachment and note lists; the elements of those lists must be serializable too for that to
 * succeed.
 */
public class DocumentDTOView implements Serializable {

	/**
	 * The constructor replaces this 0 with -1, so an unfilled instance reports -1. fillFromJson
	 * overwrites it with the integer under FieldDocument.documentId.
	 */
	int status = 0;
	/**
	 * Shared by two accessor pairs: setCount and setTotalCount both write it, and getCount and
	 * getTotalCount both read it.
	 */
	int count = 0;
	int order = 0;
	String title = "";
	String summary = "";
	String description = "";
	/**
	 * Written by both setDocumentCode and setDocumentCodeValue, and read by both getDocumentCode
	 * and getCode.
	 */
	String documentCode = "";
	String signature = "";
	/**
	 * Paging values start at index 0 with 10 per page; nothing in this class reads them except
	 * their own getters.
	 */
	int pageIndex = 0;
	int pageSize = 10;

	String senderName = "";
	String receiverName = "";
	String issuer = "";
	String issueDate = "";
	String deadline = "";
	String category = "";
	String urgency = "";
	String signer = "";
	String documentType = "";
	String documentNumber = "";

	String subjectLine = "";
	String reference = "";
	String handler = "";
	String recipient = "";
	String reply = "";
	String receiverList = "";
	String deliveryInfo = "";
	String ccList = "";
	String bccList = "";
	int replyCount = 0;

	String attachmentName = "";
	int attachmentCount = 0;
	/**
	 * Raw lists. fillFromJson adds DocumentExtendsDTOView items to attachments and NoteDTOView
	 * items to notes.
	 */
	List attachments;
	List notes;

	/**
	 * Starts at 1 and is read back through getLimitValue.
	 */
	int limit = 1;
	int selectedIndex = 0;
	/**
	 * Transient, so it is skipped by serialization and comes back null in a deserialized copy; it
	 * must be set again with setContainer.
	 */
	transient LinearLayout container;
	boolean selected;
	private int position;
	boolean starred;
	boolean draft;
	boolean signed;

	/**
	 * Field initializers, including those declared below this constructor, run before its body, so
	 * every value assigned here wins. The two empty lists are the ones fillFromJson later appends
	 * to.
	 */
	public DocumentDTOView() {
		status = -1;
		order = 1;
		draft = false;
		signed = false;
		urgency = "";
		title = "";
		category = "";
		summary = "";
		attachments = new ArrayList();
		notes = new ArrayList();
		reply = "";
		detail = "";

	}

	String ownerName = "";
	String extraText = "";
	String hintText = "";
	String typeName = "";
	int priority = 0;
	/**
	 * Has no initializer, so it is null until the constructor sets it to "".
	 */
	String detail;

	public String getReceiverList() {
		return receiverList;
	}

	public String getHandler() {
		return handler;
	}

	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getStatus() {
		return status;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public int getCount() {
		return count;
	}

	// A full date (day/month/year) is parsed as such; anything else is read as a year only
	public Date parseDate(String dateString) throws ParseException {
		SimpleDateFormat dateFormat;

		// Dates are split on "/" to choose the pattern. "05/03/2021" gives three parts and is
		// parsed as dd/MM/yyyy (5 March 2021), while "2021" gives one part and is parsed as a
		// year. A null string fails at split before any pattern is chosen, and text the pattern
		// can't match raises ParseException.
		if (dateString.split("/").length > 2) {
			dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		} else {
			dateFormat = new SimpleDateFormat("yyyy");
		}

		return dateFormat.parse(dateString);
	}

	public int getOrder() {
		return order;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;

	}

	public String getDocumentCode() {
		return documentCode;
	}

	public int getTotalCount() {
		return count;
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isStarred() {
		return starred;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getUrgency() {
		return urgency;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public String getSummary() {
		return summary;
	}

	public List getAttachments() {
		return attachments;
	}

	public List getNotes() {
		return notes;
	}

	public String getReply() {
		return reply;
	}

	public String getCode() {
		return documentCode;
	}

	public String getDetail() {
		return detail;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getRecipientName() {
		return recipient;
	}

	public int getPriority() {
		return priority;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Replaces the list outright. fillFromJson adds to whatever list is set here, so it must be
	 * non-null and modifiable when that runs.
	 */
	public void setAttachments(List attachments) {
		this.attachments = attachments;
	}

	/**
	 * Fields are set one after another. If a key is missing or has the wrong type, the
	 * JSONException stops the method and leaves every field set before that point already changed.
	 */
	public void fillFromJson(JSONObject json) throws JSONException {

		// A null argument returns at once and leaves the object unchanged.
		if (json == null)
			return;

		// isNull is true both when "response" is absent and when it holds JSON null; either case
		// leaves the object untouched.
		if (json.isNull("response")) {

			return;
		}

		// From here on, json is the inner object. getJSONObject throws if that value is not an
		// object.
		json = json.getJSONObject(StringUtil.KEY_RESPONSE);
		// Status must be set first, because each attachment built below copies getStatus() into
		// its createdDate.
		setStatus( json
				.getInt(FieldDocument.documentId));
		// Each of these setters follows one convention: a value whose text is "null" becomes "",
		// and anything else is stored as read. The value stored is the one under the key named in
		// the call, whatever the setter's name.
		setSignature(json.getString(FieldDocument.revcDateAlt).equals("null") ? "" : json.getString(FieldDocument.revcDateAlt));
		setSenderName(json.getString(FieldDocument.deadlineDate).equals("null") ? "" : json.getString(FieldDocument.deadlineDate));
		setReceiverName(json.getString(FieldDocument.status).equals("null") ? "" : json.getString(FieldDocument.status));
		setIssuer(json.getString(FieldDocument.isNew).equals("null") ? ""
				: json.getString(FieldDocument.isNew));
		setIssueDate(json.getString(FieldDocument.officeSender).equals("null") ? ""
				: json.getString(FieldDocument.officeSender));
		setDeadline(json.getString(FieldDocument.endSearchDate).equals("null") ? ""
				: json.getString(FieldDocument.endSearchDate));
		setCategory(json.getString(FieldDocument.content).equals("null") ? ""
				: json.getString(FieldDocument.content));
		setUrgency(json.getString(FieldDocument.title).equals("null") ? ""
				: json.getString(FieldDocument.title));
		setSigner(json.getString(FieldDocument.signer).equals("null") ? ""
				: json.getString(FieldDocument.signer));
		setDocumentType(json
				.getString(FieldDocument.promulgateDate).equals("null") ? "" : json
						.getString(FieldDocument.promulgateDate));
		setDocumentNumber(json.getString(FieldDocument.staffName).equals("null") ? ""
				: json.getString(FieldDocument.staffName));
		setDocumentNumber(json.getString(FieldDocument.staffName).equals("null") ? ""
				: json.getString(FieldDocument.staffName));
		// Unlike the lines above, this test is for an empty string, not "null". An empty value
		// becomes StringUtil.DEFAULT_ID, and the text "null" is stored as is.
		setSubjectLine(json.getString(FieldDocument.staffId)
				.equals("") ? StringUtil.DEFAULT_ID : json
				.getString(FieldDocument.staffId));
		setOwnerName(json
				.getString("senderId2").equals("") ? StringUtil.DEFAULT_ID
				: json.getString("senderId2"));
		// A "null" value yields StringUtil.DEFAULT_FLAG. Otherwise only the exact text "1" gives
		// true, so "0", "true" or " 1" all give false.
		setSigned(json
				.getString(FieldDocument.isMark).equals("null") ? StringUtil.DEFAULT_FLAG
				: json.getString(FieldDocument.isMark).equals("1"));
		setHandler(json
				.getString(FieldDocument.registerNumber).equals("null") ? ""
				: json.getString(FieldDocument.registerNumber));
		// The value is used only when it is neither "null" nor empty. Either of those cases stores
		// the fixed fallback text instead.
		setRecipient(!json.getString(FieldDocument.documentExtra).equals("null")
				&& json.getString(FieldDocument.documentExtra).length() != 0
				? json.getString(FieldDocument.documentExtra)
				: " kh\u00f4ng c\u00f3.");
		setReply(json.getString(FieldDocument.docCode).equals("null") ? ""
				: json.getString(FieldDocument.docCode));
		setReceiverList(json.getString(FieldDocument.isLock).equals("null") ? ""
				: json.getString(FieldDocument.isLock));
		setDeliveryInfo(json.getString(FieldDocument.commentContent).equals("null") ? ""
				: json.getString(FieldDocument.commentContent));
		// When the value is "null", setCount is skipped and count keeps its earlier value, which
		// is 0 on a fresh object.
		if (!json.getString(FieldDocument.idDocumentInStaff).equals("null")){
			setCount(json.getInt(FieldDocument.idDocumentInStaff));
		}
		// "attack" is required; if it is absent, getJSONArray throws after all the fields above
		// are already set. Items are appended, so calling fillFromJson twice on the same object
		// lists each attachment twice.
		JSONArray attackArray = json.getJSONArray("attack");
		for (int i = 0; i < attackArray.length(); i++) {
			JSONObject obj = attackArray.getJSONObject(i);
			DocumentExtendsDTOView extends1 = new DocumentExtendsDTOView();
			// The attachment's createdDate receives the parent's status as text. For example, a
			// documentId of 42 gives createdDate "42".
			extends1.setCreatedDate(String.valueOf(this.getStatus()));
			extends1.setFileName(obj.getString("fileName").equals("null") ? "" : obj.getString("fileName"));
			extends1.setFilePath(obj.getString("path").equals("null") ? "" : obj.getString("path"));
			this.getAttachments().add(extends1);
		}
		// "note" is required in the same way, and noteId must be readable as an int or getInt
		// throws partway through the loop. Notes already added stay in the list.
		JSONArray attackNote = json.getJSONArray("note");
		for (int i = 0; i < attackNote.length(); i++) {
			JSONObject objNote = attackNote.getJSONObject(i);
			NoteDTOView note = new NoteDTOView();
			note.setNoteId(objNote.getInt("noteId"));
			note.setContent(objNote.getString("content").equals("null") ? "" : objNote.getString("content"));
			this.getNotes().add(note);
		}
	}

	public boolean isDraft() {
		return draft;
	}

	public String getHintText() {
		return hintText;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public void setNotes(List notes) {
		this.notes = notes;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSubjectLine(String subject) {
		subjectLine = subject;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public int getLimitValue() {
		return limit;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setDescription(String newDes) {
		description = newDes;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public String getSubjectLine() {
		return subjectLine;
	}

	public void setAttachmentName(String name) {
		attachmentName = name;
	}

	public void setAttachmentCount(int attachmentCount) {
		this.attachmentCount = attachmentCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCcList(String list) {
		ccList = list;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setBccList(String list) {
		bccList = list;
	}

	public String getDescription() {
		return description;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDeliveryInfo(String info) {
		deliveryInfo = info;
	}

	public int getAttachmentCount() {
		return attachmentCount;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Writes the same count field as setCount.
	 */
	public void setTotalCount(int count) {
		this.count = count;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public LinearLayout getContainer() {
		return container;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getCcList() {
		return ccList;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getBccList() {
		return bccList;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public String getDeliveryInfo() {
		return deliveryInfo;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getSignature() {
		return signature;
	}

	public void setDocumentNumber(String number) {
		documentNumber = number;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setReference(String number) {
		reference = number;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setReceiverList(String list) {
		receiverList = list;
	}

	public String getIssueDate() {
		return issueDate;
	}

	/**
	 * Writes the same documentCode field as setDocumentCode.
	 */
	public void setDocumentCodeValue(String code) {
		documentCode = code;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setUrgency(String value) {
		urgency = value;
	}

	public String getSigner() {
		return signer;
	}

	public void setTitle(String value) {
		title = value;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getReference() {
		return reference;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
