/*
 * Plain mutable holder for a comment record: four strings set and read through paired accessors,
 * each starting as "", plus a documentId that has only a getter.
 */
package com.jalrolix.object;

public class FilesCommentSignObj {
    /**
     * Starting at "" means getters return "" rather than null until a setter is given a value.
     */
    String commentId = "",
    fileName = "",
    content = "",
            author = "";

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /** The document the file belongs to (not sent with the file list: empty unless known). */
    private String documentId = "";

    public String getDocumentId() {
        return documentId;
    }
}
