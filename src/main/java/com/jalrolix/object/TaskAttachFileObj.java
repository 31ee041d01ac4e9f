/*
 * Holds an attached file's name, path and type as strings that start empty. The accessors store
 * and return them unchanged, with no check that the path exists or matches the type.
 */
package com.jalrolix.object;

public class TaskAttachFileObj {

    String fileName = "";
    String filePath = "";
    String fileType = "";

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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
