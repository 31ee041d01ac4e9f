/*
 * A mutable record for one user entry, with a getter and setter for each field. It holds eleven
 * strings (code, name, email, phone, department, position, avatar, note, status, group, title), a
 * sort order, an update time and three flags: favorite, hidden and pinned. Strings start empty,
 * numbers at zero and flags at false, and the setters store their argument as given, null
 * included, with no checks.
 */
package com.jalrolix.voffice.obj;

public class FavoriteUserObjV2 {
	String userCode = "";
	String userName = "";
	String userEmail = "";
	String userPhone = "";
	String userDepart = "";
	String userPosition = "";
	String userAvatar = "";
	String userNote = "";
	String userStatus = "";
	String userGroup = "";
	String userTitle = "";
	int userOrder = 0;
	
	/**
	 * A raw long that the setter stores unchanged, with no unit conversion.
	 */
	long userUpdatedAt = 0;
	
	/**
	 * The three flags are independent: setting one never changes another, so a user can be
	 * favorite, hidden and pinned at once.
	 */
	boolean userFavorite = false;
	boolean userHidden = false;
	boolean userPinned = false;
	
	public String getUserCode() {
		return userCode;
	}
	public void setUserOrder(int userOrder) {
		this.userOrder = userOrder;
	}
	public void setUserUpdatedAt(long userUpdatedAt) {
		this.userUpdatedAt = userUpdatedAt;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	/**
	 * Its parameter name differs from the field, but it writes userPinned, the value isUserPinned
	 * returns.
	 */
	public void setUserPinned(boolean isPin){
		this.userPinned = isPin;
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setUserFavorite(boolean userFavorite) {
		this.userFavorite = userFavorite;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public void setUserHidden(boolean userHidden) {
		this.userHidden = userHidden;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserDepart() {
		return userDepart;
	}
	public void setUserDepart(String userDepart) {
		this.userDepart = userDepart;
	}
	public String getUserPosition() {
		return userPosition;
	}
	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public String getUserNote() {
		return userNote;
	}
	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
	public String getUserGroup() {
		return userGroup;
	}
	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}
	public String getUserTitle() {
		return userTitle;
	}
	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}
	public int getUserOrder() {
		return userOrder;
	}
	public long getUserUpdatedAt() {
		return userUpdatedAt;
	}
	public boolean isUserPinned() {
		return userPinned;
	}
	public boolean isUserFavorite() {
		return userFavorite;
	}
	public boolean isUserHidden() {
		return userHidden;
	}
	
	
	

}
