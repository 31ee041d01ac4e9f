/*
 * Serializable holder for one request's fields, all of them Strings, so it can travel between
 * screens as an Intent extra; ForwardRequestActivity reads it from "DATA". Every field starts as
 * an empty string except forwardCount, which starts as "0", so each getter returns non-null until
 * a setter stores null. Getters and setters are plain field accessors with no checks or
 * conversions.
 */
package com.jalrolix.voffice.work.request.detail;

import java.io.Serializable;

/**
 * Serialization works as a whole because each field is a String.
 */
public class NewRequsetDetailObj implements Serializable {

	/**
	 * ForwardRequestActivity sends this as the id of the request being forwarded.
	 */
	private String requestId = "";
	/**
	 * Title and content prefill the forward form's edits and may be changed there before sending.
	 */
	private String title = "";
	private String creator = "";
	private String creatorName = "";
	private String content = "";
	private String sendDate = "";
	private String deadline = "";
	private String receiver = "";
	/**
	 * Independent of forwardCount; the forward screen computes its level from forwardCount, not
	 * from this field.
	 */
	private String level = "";
	private String attachments = "";
	private String comments = "";
	private String statusName = "";
	private String processor = "";
	private String processorName = "";
	/**
	 * Shown in the forward screen's requesterFirstView; with the "" default, its null check passes
	 * and sets empty text.
	 */
	private String department = "";
	private String note = "";
	private String reference = "";
	private String category = "";
	
	private String subject = "";
	private String endTime = "";
	private String startTime = "";
	private String unit = "";
	private String location = "";
	/**
	 * Separate from forwardCount; neither field updates the other.
	 */
	private String count = "";
	private String description = "";
	
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Defaults to "0", which ForwardRequestActivity parses and increments, so an unforwarded
	 * request shows level 1; text that does not parse as an integer also leads to level 1.
	 */
	private String forwardCount = "0";

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getUnit() {
		return unit;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	
	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns the raw text; parsing is left to the caller.
	 */
	public String getForwardCount() {
		return forwardCount;
	}

	/**
	 * Accepts any string; null makes ForwardRequestActivity skip the level display and send 0.
	 */
	public void setForwardCount(String forwardCount) {
		this.forwardCount = forwardCount;
	}

	public String getProcessor() {
		return processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}


    // The request as the detail screen shows it (requestAction.getRequestDetail "detail").
    private String requestType = "";

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    private String requestTypeName = "";

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    private String requesterName = "";

    public String getRequesterName() {
        return requesterName;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    /**
     * Stored independently of statusName; setting one leaves the other unchanged.
     */
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String requesterEmail = "";

    public String getRequesterEmail() {
        return requesterEmail;
    }

    public void setRequesterEmail(String requesterEmail) {
        this.requesterEmail = requesterEmail;
    }

    private String requesterMobile = "";

    public String getRequesterMobile() {
        return requesterMobile;
    }

    public void setRequesterMobile(String requesterMobile) {
        this.requesterMobile = requesterMobile;
    }

    private String requesterOrgName = "";

    public String getRequesterOrgName() {
        return requesterOrgName;
    }

    public void setRequesterOrgName(String requesterOrgName) {
        this.requesterOrgName = requesterOrgName;
    }

    /**
     * Independent of receiver and recipientId; no setter keeps them in step.
     */
    private String curRecipientFullname = "";

    public String getCurRecipientFullname() {
        return curRecipientFullname;
    }

    public void setCurRecipientFullname(String curRecipientFullname) {
        this.curRecipientFullname = curRecipientFullname;
    }

    private String recipientEmail = "";

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    private String recipientMobile = "";

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    private String recipientId = "";

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Separate from startTime and sendDate; each holds whatever its own setter was given.
     */
    private String startDate = "";

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    private String dateDone = "";

    public String getDateDone() {
        return dateDone;
    }

    public void setDateDone(String dateDone) {
        this.dateDone = dateDone;
    }

    private String curOrgName = "";

    public String getCurOrgName() {
        return curOrgName;
    }

    public void setCurOrgName(String curOrgName) {
        this.curOrgName = curOrgName;
    }

    private String curOrgId = "";

    public String getCurOrgId() {
        return curOrgId;
    }

    public void setCurOrgId(String curOrgId) {
        this.curOrgId = curOrgId;
    }

    private String confirmType = "";

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }
}
