/*
 * Serializable holder for one document attachment's file details and text fields. The constructor
 * sets file type, file id and file name to empty strings, so only filePath and docId start as
 * null. attachType and status start at "0", and note, title and content start empty.
 */
package com.jalrolix.object;

import java.io.Serializable;

public class DocumentAttachObj implements Serializable{
	String fileType;
	String fileId;
	String fileName;
	String filePath;
	String docId;
	/**
	 * Defaults to "0" and is stored as text, so callers compare strings, not numbers.
	 */
	String attachType = "0";
	String note = "";
	String title = "";
	String content = "";
	/**
	 * Also a string that starts at "0".
	 */
	String status = "0";
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Fills the three file fields with "" so that getters for them return non-null values on a
	 * fresh object.
	 */
	public DocumentAttachObj(){
		setFileType("");
		setFileId("");
		setFileName("");
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getAttachType() {
		return attachType;
	}
	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}
	
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
