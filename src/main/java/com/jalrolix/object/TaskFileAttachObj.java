/*
 * Describes one attached file by id, path type, upload date, name, URL, extension, size, storage
 * and attach type, all as strings with plain accessors.
 */
package com.jalrolix.object;

public class TaskFileAttachObj {

    String fileId = "";
    String filePathType = "";
    String uploadDate = "";
    String fileName = "";
    String fileUrl = "";
    /**
     * The only field without an initializer, so getFileExtension returns null until
     * setFileExtension runs, while every other getter starts at an empty string.
     */
    String fileExtension;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePathType() {
        return filePathType;
    }

    public void setFilePathType(String filePathType) {
        this.filePathType = filePathType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    /**
     * Fields declared below the methods still get their initial values when the object is built,
     * before any accessor can run. fileSize is text, so no unit or number format is enforced.
     */
    String fileSize = "";
    String storage = "";

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    /**
     * Starts empty like the other strings; nothing here limits which attach types are accepted.
     */
    String attachType = "";

    public String getAttachType() {
        return attachType;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }
}
