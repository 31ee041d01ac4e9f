/*
 * Holds one attached file as the adapters and downloaders use it: name, server path, ids, storage,
 * selection state and extra labels. Every string field starts as "" except fileId, which starts as
 * null. FileEditAdapter keeps the page count in title and the byte count in size, both as strings.
 */
package com.jalrolix.voffice.document.detail;

import java.io.Serializable;

public class FileObject implements Serializable {
    /**
     * size holds a byte count as text and title holds a page count as text. Both must be non-empty
     * for FileEditAdapter to skip the server lookup.
     */
    String name = "", path = "", fileId, size = "", title = "", documentId = "", storage = "";
    boolean checked = false;

    String extra = "";
    String category = "";
    String owner = "";

    /**
     * pages is a separate int count; FileEditAdapter does not read or write it.
     */
    int pages = 0;

    public String getDocumentId() {
        return documentId;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String id) {
        this.fileId = id;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public int getPages() {
        return pages;
    }
}
