/*
 * Serializable holder, filled through setters, for one file of a full-text search hit. Its string
 * fields start as "", so unset ones read as empty, while highlightTable stays null until it is
 * set.
 */
package com.jalrolix.voffice.document.libsearch;

import java.io.Serializable;

/**
 * One attached file of a full-text search hit ("listFileInfo"), with its own highlight table.
 */
public class FileInfoObject implements Serializable {
    String fileId = "", fileName = "", filePath = "", fileSize = "", pages = "";
    /**
     * Fragments highlighted within this file only, separate from the table of the whole hit.
     */
    HighlightTableObject highlightTable;

    public void setFileId(String fileId) { this.fileId = fileId; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public void setPages(String pages) { this.pages = pages; }
    public void setHighlightTable(HighlightTableObject highlightTable) { this.highlightTable = highlightTable; }
}
