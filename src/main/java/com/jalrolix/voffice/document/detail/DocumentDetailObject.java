/*
 * Mutable holder for one document's detail data, made of String and raw ArrayList fields, each
 * with a matching getter and setter. Every accessor is a single assignment or return: nothing is
 * validated, converted or copied. Setters keep the caller's references, and getters hand out the
 * stored ones. Most fields start null; comment, note, recipient, remark and sender start as "" and
 * readFlag as "0", so those getters return a non-null value until a setter stores null. No method
 * reads or changes more than one field.
 */
package com.jalrolix.voffice.document.detail;

import java.util.ArrayList;

/**
 * Fields are package-private, so code in this package can read or replace them directly without
 * the accessors below.
 */
public class DocumentDetailObject {
    /**
     * The list fields use raw ArrayList, so element types are not checked at compile time, and
     * readers must cast each element they take out.
     */
    ArrayList actions;
    ArrayList approvers;
    ArrayList attachments;
    String author;
    String category;
    /**
     * Because of the "" default, string calls on getComment's result do not fail on a freshly
     * built object; note, recipient, remark and sender work the same way.
     */
    String comment = "";
    ArrayList comments;
    String content;
    ArrayList copies;
    String createdBy;
    String creationTime;
    String deadline;
    String department;
    String description;
    /**
     * docId and id are separate fields that both start null; setting one never changes the other.
     */
    String docId;
    String documentCode;
    String documentType;
    String editor;
    String extra;
    ArrayList files;
    /**
     * filePath, fileType and fileName are stored independently; setting the path does not fill in
     * the name or the type.
     */
    String filePath;
    String fileType;
    String group;
    ArrayList history;
    String id;
    String issueDate;
    String issuer;
    String language;
    ArrayList links;
    String location;
    String modifiedTime;
    String note = "";
    String organization;
    String owner;
    String priority;
    /**
     * Starts as "0" rather than null, so getReadFlag returns a value even for an object built
     * without calling setReadFlag.
     */
    String readFlag = "0";
    String receiver;
    /**
     * Unlike recipient, the receiver and sendTo fields have no initializer and read as null until
     * set.
     */
    String recipient = "";
    String remark = "";
    ArrayList reviewers;
    String sender = "";
    String sendTo;
    String signer;
    String status;
    ArrayList stepList;
    String subject;
    ArrayList tags;
    String title;
    String url;
    String urgency;
    String version;
    String folderName;
    String fileName;


    /**
     * Null until setWorkflow runs; the same holds for every other list field, since none of them
     * is initialised.
     */
    ArrayList workflow;

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this object's attachments too.
     */
    public ArrayList getAttachments() {
        return this.attachments;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns null when setComments has never been called, so check before iterating.
     */
    public ArrayList getComments() {
        return this.comments;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public ArrayList getFiles() {
        return this.files;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    /**
     * Returns null until setGroup is called, since group has no initializer.
     */
    public String getGroup() {
        return this.group;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getLocation() {
        return this.location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrganization() {
        return this.organization;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getPriority() {
        return this.priority;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getUrgency() {
        return this.urgency;
    }

    /**
     * The value is not checked; storing null here makes getReadFlag return null afterwards, losing
     * the "0" default.
     */
    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getStatus() {
        return this.status;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSendTo() {
        return this.sendTo;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getReceiver() {
        return this.receiver;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns null for an object whose title was never set, as the field has no default.
     */
    public String getTitle() {
        return this.title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return this.content;
    }

    public ArrayList getLinks() {
        return this.links;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public String getCreationTime() {
        return this.creationTime;
    }

    public String getModifiedTime() {
        return this.modifiedTime;
    }

    public String getReadFlag() {
        return this.readFlag;
    }

    /**
     * Returns "" until setSender stores another value, so callers get a non-null string by
     * default.
     */
    public String getSender() {
        return this.sender;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public ArrayList getTags() {
        return this.tags;
    }

    public String getSubject() {
        return this.subject;
    }

    /**
     * Returns "" by default; after setRemark(null) it returns null.
     */
    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Keeps the caller's reference, so later edits the caller makes to that list are seen through
     * getWorkflow.
     */
    public void setWorkflow(ArrayList workflow) {
        this.workflow = workflow;
    }

    public ArrayList getStepList() {
        return this.stepList;
    }

    public String getUrl() {
        return this.url;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setApprovers(ArrayList approvers) {
        this.approvers = approvers;
    }

    public String getComment() {
        return this.comment;
    }

    /**
     * Overwrites the "" default; passing null makes getComment return null from then on.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReviewers(ArrayList reviewers) {
        this.reviewers = reviewers;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCopies(ArrayList copies) {
        this.copies = copies;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setActions(ArrayList actions) {
        this.actions = actions;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHistory(ArrayList history) {
        this.history = history;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Stores the reference as given; replacing it drops any list held before without touching that
     * old list.
     */
    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setComments(ArrayList comments) {
        this.comments = comments;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFiles(ArrayList files) {
        this.files = files;
    }

    public ArrayList getWorkflow() {
        return this.workflow;
    }

    /**
     * Sets only id; getDocId keeps returning whatever setDocId stored.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLinks(ArrayList links) {
        this.links = links;
    }

    public ArrayList getApprovers() {
        return this.approvers;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    public ArrayList getReviewers() {
        return this.reviewers;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStepList(ArrayList stepList) {
        this.stepList = stepList;
    }

    public ArrayList getCopies() {
        return this.copies;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public ArrayList getActions() {
        return this.actions;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getId() {
        return this.id;
    }

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    /**
     * Returns the docId field, which setId does not touch.
     */
    public String getDocId() {
        return this.docId;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getVersion() {
        return this.version;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getEditor() {
        return this.editor;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public ArrayList getHistory() {
        return this.history;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * Null until setDocumentCode stores a value.
     */
    public String getDocumentCode() {
        return this.documentCode;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDocumentType() {
        return this.documentType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSigner() {
        return this.signer;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIssueDate() {
        return this.issueDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeadline() {
        return this.deadline;
    }

    /**
     * Stores the string as given, with no trimming or validation, like every other setter here.
     */
    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
