/*
 * A mutable record for one department entry, with an accessor pair for each field. It holds code,
 * name, path, phone, email, address, note and status strings, a sort order, an update time and a
 * favorite flag. Strings start empty and the numbers and flag start at zero or false, so an unset
 * field reads back as empty rather than null. The setters store their argument as given, null
 * included, with no checks.
 */
package com.jalrolix.voffice.obj;

public class FavoriteDepartObjV2 {
	String departCode = "";
	String departName = "";
	String departPath = "";
	String departPhone = "";
	String departEmail = "";
	String departAddress = "";
	String departNote = "";
	String departStatus = "";
	/**
	 * Starts at 0, and the setter accepts any int, negatives included.
	 */
	int departOrder = 0;
	
	/**
	 * Kept as a raw long that the setter stores unchanged, with no unit conversion.
	 */
	long departUpdatedAt = 0;
	
	boolean departFavorite = false;
	
	public String getDepartCode() {
		return departCode;
	}
	public void setDepartOrder(int departOrder) {
		this.departOrder = departOrder;
	}
	public void setDepartUpdatedAt(long departUpdatedAt) {
		this.departUpdatedAt = departUpdatedAt;
	}
	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}
	
	public void setDepartFavorite(boolean departFavorite) {
		this.departFavorite = departFavorite;
	}
	
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		this.departName = departName;
	}
	public String getDepartPath() {
		return departPath;
	}
	public void setDepartPath(String departPath) {
		this.departPath = departPath;
	}
	public String getDepartPhone() {
		return departPhone;
	}
	public void setDepartPhone(String departPhone) {
		this.departPhone = departPhone;
	}
	public String getDepartEmail() {
		return departEmail;
	}
	public void setDepartEmail(String departEmail) {
		this.departEmail = departEmail;
	}
	public String getDepartAddress() {
		return departAddress;
	}
	public void setDepartAddress(String departAddress) {
		this.departAddress = departAddress;
	}
	public String getDepartNote() {
		return departNote;
	}
	public void setDepartNote(String departNote) {
		this.departNote = departNote;
	}
	public String getDepartStatus() {
		return departStatus;
	}
	public void setDepartStatus(String departStatus) {
		this.departStatus = departStatus;
	}
	public int getDepartOrder() {
		return departOrder;
	}
	public long getDepartUpdatedAt() {
		return departUpdatedAt;
	}
	
	public boolean isDepartFavorite() {
		return departFavorite;
	}
				
}
