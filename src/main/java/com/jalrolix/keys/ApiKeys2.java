/*
 * Holds string constants used both as reply keys and as extras keys of the detail screens, so a
 * value must match whatever reads or writes the same key elsewhere.
 */
package com.jalrolix.keys;

/**
 * Keys of the staff statistics service replies and the extras handed to its detail screens.
 * Values are the wire keys the stand-in server reads too.
 */
public class ApiKeys2 {
    public static final String BUNDLE_MODE = "bundleMode";
    public static final String CHIEF_NAME = "chiefName";
    public static final String DETAIL_KEY = "detailKey";
    public static final String DOCUMENT_NAME = "documentName";
    public static final String DOCUMENT_NUMBER = "documentNumber";
    public static final String EMAIL = "email";
    public static final String FILE_SOURCE = "fileSource";
    public static final String IS_EDITABLE = "isEditable";
    public static final String IS_SECRETARY_MODE = "isSecretaryMode";
    public static final String KEY_ALLOW_ACTION = "keyAllowAction";
    /**
     * Same string as RequestKeys2.KEY_DOC_ID.
     */
    public static final String KEY_DOC_ID = "keyDocId";
    public static final String KEY_DOC_TYPE = "keyDocType";
    public static final String KEY_FROM_STATISTIC = "keyFromStatistic";
    public static final String KEY_MONTH_YEAR = "keyMonthYear";
    /**
     * Same string as ExtraRequestKeys.KEY_STAFF_ID.
     */
    public static final String KEY_STAFF_ID = "keyStaffId";
    public static final String KEY_STAFF_NAME = "keyStaffName";
    public static final String POSITION = "position";
    /**
     * This value and the next name services rather than fields, and are made of two parts joined
     * by a dot.
     */
    public static final String SERVICE_STATISTIC_DOC_LIST = "statisticAction.getListDocRefuse";
    public static final String SERVICE_STATISTIC_IMAGE = "statisticAction.getListImage";
    public static final String TOKEN = "token";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String WORKFLOW_TYPE = "workflowType";
}
