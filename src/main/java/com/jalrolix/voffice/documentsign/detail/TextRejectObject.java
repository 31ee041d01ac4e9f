/*
 * Serializable holder of one rejection's text id, title, rejecting user, note and date, so it can
 * travel in an Intent extra.
 */
package com.jalrolix.voffice.documentsign.detail;

import java.io.Serializable;

/**
 * One earlier rejection of a document (an entry of "lstTextRejectBefor"): passed to the
 * rejected-document detail under the "rejectObj" extra.
 */
public class TextRejectObject implements Serializable {
	/**
	 * Every field starts as "", so a getter returns null only if a setter was handed null.
	 */
	private String textId = "";
	private String title = "";
	private String userReject = "";
	private String noteReject = "";
	/**
	 * Kept as a string; nothing here parses or checks the date.
	 */
	private String rejectDate = "";

	public String getTextId() {
		return textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserReject() {
		return userReject;
	}

	public void setUserReject(String userReject) {
		this.userReject = userReject;
	}

	public String getNoteReject() {
		return noteReject;
	}

	public void setNoteReject(String noteReject) {
		this.noteReject = noteReject;
	}

	public String getRejectDate() {
		return rejectDate;
	}

	public void setRejectDate(String rejectDate) {
		this.rejectDate = rejectDate;
	}
}
