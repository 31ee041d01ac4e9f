/*
 * Holds the request keys of the document-processing services. Each value is sent as written, so it
 * must match what the server reads. Most keys carry a "key" prefix; NAME and ORG_SERVICE do not,
 * and NAME has the same string as the NAME keys of the other key classes.
 */
package com.jalrolix.keys;

/**
 * Request parameter keys of the document-processing services.
 * Values are the wire keys the stand-in server reads too.
 */
public class RequestKeys2 {
    /**
     * Distinct from KEY_RECEIVE_STAFF_ID; the two strings are not interchangeable.
     */
    public static final String KEY_AUTHORIZE_RECEIVE_STAFF_ID = "keyAuthorizeReceiveStaffId";
    public static final String KEY_CONCLUDE = "keyConclude";
    public static final String KEY_CONTENT = "keyContent";
    public static final String KEY_DEADLINE = "keyDeadline";
    public static final String KEY_DEPART_NAME = "keyDepartName";
    /**
     * KEY_DOCUMENT_ID and KEY_DOC_ID are different strings, so using one where the other is
     * expected sends a key the receiver does not read.
     */
    public static final String KEY_DOCUMENT_ID = "keyDocumentId";
    public static final String KEY_DOC_ID = "keyDocId";
    public static final String KEY_FILE_NAME = "keyFileName";
    public static final String KEY_FOLDER_NAME = "keyFolderName";
    public static final String KEY_FORM = "keyForm";
    public static final String KEY_IS_COOP_HANDLING = "keyIsCoopHandling";
    public static final String KEY_IS_PROCESSING = "keyIsProcessing";
    public static final String KEY_NOTE_EDIT_SIGN = "keyNoteEditSign";
    public static final String KEY_NOTE_STAFF = "keyNoteStaff";
    /**
     * Distinct from KEY_SYS_ORG_ID.
     */
    public static final String KEY_ORG_ID = "keyOrgId";
    public static final String KEY_ORG_LOGO = "keyOrgLogo";
    public static final String KEY_PROCESS_DEADLINE = "keyProcessDeadline";
    public static final String KEY_PUBLISHER = "keyPublisher";
    public static final String KEY_RECEIVE_DATE = "keyReceiveDate";
    public static final String KEY_RECEIVE_DEPART_ID = "keyReceiveDepartId";
    public static final String KEY_RECEIVE_STAFF_ID = "keyReceiveStaffId";
    public static final String KEY_REMARK = "keyRemark";
    public static final String KEY_SIGNER_ID = "keySignerId";
    /**
     * Distinct from KEY_CONCLUDE, just as KEY_SIGN_STAFF and KEY_SIGN_STAFF_ID differ from each
     * other.
     */
    public static final String KEY_SIGN_CONCLUDE = "keySignConclude";
    public static final String KEY_SIGN_DATE = "keySignDate";
    public static final String KEY_SIGN_DEPARTMENT_ID = "keySignDepartmentId";
    public static final String KEY_SIGN_NUMBER = "keySignNumber";
    public static final String KEY_SIGN_STAFF = "keySignStaff";
    public static final String KEY_SIGN_STAFF_ID = "keySignStaffId";
    public static final String KEY_SIGN_USER = "keySignUser";
    public static final String KEY_STAFF_LEVEL = "keyStaffLevel";
    public static final String KEY_SYS_ORG_ID = "keySysOrgId";
    public static final String KEY_USER_COMMENT = "keyUserComment";
    public static final String NAME = "name";
    public static final String ORG_SERVICE = "orgService";
}
