/*
 * Plain holder of a file's attachment id, name, server path, document id and storage, filled by
 * the caller and read by BackgroundDownloader.
 */
package com.jalrolix.voffice.downloadbackground;

/** One file of a document waiting for signature, to download in the background. */
public class DownloadItem {
    /**
     * Fields default to "", so download() can call getStorage().length() and localPath can use
     * getFilePath() without null checks, unless a setter stores null.
     */
    private String fileAttachmentId = "";
    private String fileName = "";
    private String filePath = "";
    private String documentId = "";
    private String storage = "";

    public void setFileAttachmentId(String fileAttachmentId) {
        this.fileAttachmentId = fileAttachmentId;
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

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }
}
