/*
 * Names the login table and the string keys used for its fields and for login-related values. The
 * fields are public and not final, so any code can reassign them at runtime.
 */
package com.jalrolix.keys;

public class LoginParams {
	public static String loginTableName = "tbl_Login";
	public static String loginNameKey="loginName";
	public static String fullNameKey="fullName";
	public static String loginPasswordKey ="loginPass";
	public static String idUserKey="idUser";
	public static String dateLoginKey="dateLogin";
	public static String groupIdKey="groupId";
	public static String roleIdKey ="roleId";
	public static String jobTitleKey ="jobTitle";
	public static String groupNameKey = "groupName";
	public static String stateLoginKey ="stateLogin";// trạng thái đăng nhập thành công hay không 
	/**
	 * The stored key text is 'mutiSign', so reads and writes must go through this constant rather
	 * than a literal.
	 */
	public static String multiSignKey = "mutiSign";
	public static String isSecretaryKey = "isSecrectary";
	public static String groupIdListKey ="lstGroupId";
	public static String newFeatureKey ="newFeature";
	public static String emailKey = "email";
	public static String commonMessageKey ="messCommon";
	public static String openChangePassPopupKey ="ISOPEN_POPUP_CHANGE_PASS";
}
