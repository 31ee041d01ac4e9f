/*
 * Describes one attached file as a set of string fields plus two flags, and toJSON turns six of
 * them into a JSON object. DocumentDTOView.fillFromJson sets only fileName, filePath and
 * createdDate, the last from the parent document's status. The other fields keep their empty or
 * false defaults unless a setter is called.
 */
package com.jalrolix.voffice.document;

import java.io.Serializable;

public class DocumentExtendsDTOView implements Serializable {
	String fileName = "";
	String filePath = "";
	String sizeText = "";
	String author = "";
	String createdDate = "";
	String modifiedDate = "";
	String owner = "";
	String label = "";
	String extension = "";
	String folder = "";
	String category = "";
	boolean isPublic = false;
	String description = "";
	boolean readOnly = false;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public String getSizeText() {
		return sizeText;
	}

	public void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public String getDescription() {
		return description;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Sets the same empty values the field initializers already give, so a new instance starts
	 * with non-null name, path and size text.
	 */
	public DocumentExtendsDTOView() {
		setFileName("");
		setFilePath("");
		setSizeText("");
	}

	/**
	 * The attachment as textAction.documentPromulgate takes it in lstAttachOrther (the enact form):
	 * attachId (author), fileName, filePath, pageCount (folder), fileSize (modifiedDate), storage (category).
	 */
	public org.json.JSONObject toJSON() {
		org.json.JSONObject json = new org.json.JSONObject();
		try {
			// Each key takes the field listed for it above. If a field has been set to null, put
			// drops that key instead of writing a null, so the object can lack keys that a reader
			// expects.
			json.put("attachId", author).put("fileName", fileName).put("filePath", filePath)
					.put("pageCount", folder).put("fileSize", modifiedDate).put("storage", category);
		} catch (org.json.JSONException e) {
			// A JSONException is only printed. The object built so far is still returned, so the
			// caller gets no sign that anything failed.
			e.printStackTrace();
		}
		return json;
	}
}
