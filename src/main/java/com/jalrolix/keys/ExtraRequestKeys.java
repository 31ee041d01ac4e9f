package com.jalrolix.keys;

/**
 * Extra request parameter keys of the document detail services.
 * Values are the wire keys the stand-in server reads too.
 */
public class ExtraRequestKeys {
    public static final String KEY_INTENT = "keyIntent";
    public static final String KEY_STAFF_ID = "keyStaffId";
}
