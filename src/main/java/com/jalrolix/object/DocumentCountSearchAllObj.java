/*
 * Carries the filter values for a document count search as plain strings: department code,
 * category, status filter, keyword, document type and a from/to date range. Every field starts
 * null and is stored as given, with no parsing, trimming or range checks.
 */
package com.jalrolix.object;

public class DocumentCountSearchAllObj {
	String departmentCode;
	String category;
	String statusFilter;
	/**
	 * Kept as text; nothing here checks its format or that it comes before toDate.
	 */
	String fromDate;
	String keyword;
	String toDate;
	String docType;
	
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	public String getCategory() {
		return category;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getStatusFilter() {
		return statusFilter;
	}
	public void setStatusFilter(String statusFilter) {
		this.statusFilter = statusFilter;
	}
	public String getFromDate() {
		return fromDate;
	}
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	public String getToDate() {
		return toDate;
	}
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	public String getDepartmentCode() {
		return departmentCode;
	}
	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}
}
