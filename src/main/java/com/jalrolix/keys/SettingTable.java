package com.jalrolix.keys;

/**
 * Table and column names of the local settings table, and the change-password request keys.
 * Values are the wire keys the stand-in server reads too.
 */
public class SettingTable {
    public static final String KEY_NEW_PASSWORD = "keyNewPassword";
    public static final String KEY_OLD_PASSWORD = "keyOldPassword";
    public static final String KEY_USERNAME = "keyUsername";
    public static final String settingExtraName1 = "settingExtraName1";
    public static final String settingExtraName2 = "settingExtraName2";
    public static final String settingKeyName = "settingKeyName";
    public static final String settingTableName = "settingTableName";
    public static final String settingValueName = "settingValueName";
}
