/*
 * Holds the criteria of a document search, the results it returned and a highlight table, as one
 * Serializable value that can travel in a Bundle or Intent. Each criterion is a plain string that
 * starts empty, so its getter returns "" rather than null until it is set.
 */
package com.jalrolix.voffice.document.libsearch;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchObject  implements Serializable
{
	String keyword = "";
	String title = "";
	String code = "";
	String type = "";
	String status = "";
	String author = "";
	String department = "";
	String date = "";
	String description = "";
	/**
	 * Raw list whose element type is not fixed here; setResults stores the caller's list reference
	 * in its place.
	 */
	ArrayList results = new ArrayList<>();
	String sortKey = "";
	/**
	 * The page index is kept as a string starting at "0", so a caller that needs a number has to
	 * parse it.
	 */
	String pageIndex = "0";
	/**
	 * Created up front so getHighlightTable returns an object unless setHighlightTable is later
	 * passed null.
	 */
	HighlightTableObject highlightTable = new HighlightTableObject();

	public String getKeyword() {
		return keyword;
	}

	public void setHighlightTable(HighlightTableObject highlightTable) {
		this.highlightTable = highlightTable;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setResults(ArrayList results) {
		this.results = results;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public ArrayList getResults() {
        return results;
    }

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public HighlightTableObject getHighlightTable() {
		return highlightTable;
	}

	public String getPageIndex() {
		return pageIndex;
	}
}
