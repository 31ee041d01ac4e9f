package com.jalrolix.object;

import java.util.ArrayList;

/**
 * One signer row of a document (an entry of listSubmitter / listReviewer / listInnitialSigner).
 * Each field holds one value of the reply; its JSON key is named beside it.
 */
public class ItemListsSign {
	/** empVhrId: the signer's staff id */
	private String ownerUnit = "";
	/** departmentName */
	private String signerRole = "";
	/** chiefName, else signer: the signer's name */
	private String signerDept = "";
	/** stateUserSign: 0/3/5 unsigned, 1 secretary refused, 2 refused, 4/43 signed, 42 initial signed, 41 reviewed */
	private String signFile = "";
	/** the label of stateUserSign */
	private String signCode = "";
	/** signDate */
	private String signPlace = "";
	/** textProcessId */
	private String signDesc = "";
	/** chiefId, else signerId */
	private String signerTitle = "";
	/** textComment, else note */
	private String signUser = "";
	/** senderIdVO2 */
	private String signTime = "";
	/** receivedId */
	private String signGroup = "";
	/** assignerComment */
	private String signerName = "";
	/** phoneNumber */
	private String signStatus = "";
	/** email */
	private String docTitle = "";
	/** isReplaceSigner */
	private String docStatus = "";
	/** mobile */
	private String docType = "";
	/** isChangeSigner */
	private String ownerName = "";
	/** true for a submitter row at or after the first unsigned submitter */
	private boolean signed;
	/** lstFilesCommentSign */
	private ArrayList<FilesCommentSignObj> attachments = new ArrayList<>();

	public String getOwnerUnit() {
		return ownerUnit;
	}

	public void setOwnerUnit(String ownerUnit) {
		this.ownerUnit = ownerUnit;
	}

	public String getSignerRole() {
		return signerRole;
	}

	public void setSignerRole(String signerRole) {
		this.signerRole = signerRole;
	}

	public String getSignerDept() {
		return signerDept;
	}

	public void setSignerDept(String signerDept) {
		this.signerDept = signerDept;
	}

	public String getSignFile() {
		return signFile;
	}

	public void setSignFile(String signFile) {
		this.signFile = signFile;
	}

	public String getSignCode() {
		return signCode;
	}

	public void setSignCode(String signCode) {
		this.signCode = signCode;
	}

	public String getSignPlace() {
		return signPlace;
	}

	public void setSignPlace(String signPlace) {
		this.signPlace = signPlace;
	}

	public String getSignDesc() {
		return signDesc;
	}

	public void setSignDesc(String signDesc) {
		this.signDesc = signDesc;
	}

	public String getSignerTitle() {
		return signerTitle;
	}

	public void setSignerTitle(String signerTitle) {
		this.signerTitle = signerTitle;
	}

	public String getSignUser() {
		return signUser;
	}

	public void setSignUser(String signUser) {
		this.signUser = signUser;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getSignGroup() {
		return signGroup;
	}

	public void setSignGroup(String signGroup) {
		this.signGroup = signGroup;
	}

	public String getSignerName() {
		return signerName;
	}

	public void setSignerName(String signerName) {
		this.signerName = signerName;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public void setDocStatus(String docStatus) {
		this.docStatus = docStatus;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public ArrayList<FilesCommentSignObj> getAttachments() {
		return attachments;
	}
}
