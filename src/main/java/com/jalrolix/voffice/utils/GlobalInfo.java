package com.jalrolix.voffice.utils;

import com.jalrolix.object.DepartmentObj;
import com.jalrolix.object.DepartmentTTNSObj;
import com.jalrolix.object.OrgObj;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by every screen for the time of one login (session keys, the logged-in user, the
 * org-picker context) and a few app-wide constants. One field per value: see notes/core-api.md for
 * the names each field replaces.
 */
public class GlobalInfo {

    // ---- intent extra / constants ----
    /** Intent extra (int) telling LoginActivity2 why it was started: -1 = session ended. */
    public static final String ACTION_LOGIN = "actionLogin";
    public static final int MAX_LENGTH_NAME = 500;
    public static final int MAX_LENGTH_CONTENT = 2000;
    /** CalendarGridCustom type tags. TYPE_END_DATE defaults the picked time to the end of the day. */
    public static final String TYPE_START_DATE = "typeStartDate";
    public static final String TYPE_END_DATE = "typeEndDate";
    public static final String calendarType = "calendarType";
    public static final String MOBILE_ASSISTANT_DATA_RESPONSE = "mobileAssistantDataResponse";
    public static final String LOGIN_DATA_RESPONSE = "loginDataResponse";
    public static final String USER_SIGNED_DATA_RESPONSE = "userSignedDataResponse";
    public static final String USER_ROOM_ID = "userRoomId";
    /** Header that carries the session id on file downloads. */
    public static final String authHeaderName = "session_id";
    public static int pageSize = 10;

    // ---- session (set at login) ----
    public static String sessionId;
    /** Server RSA public key (Base64 X.509), from Authenticate.getRsaKeyPublic. */
    public static String rsaPublicKey;
    /** "key" + RequestEncryptor.SEPARATOR + "iv", generated for the login call. */
    public static String aesKeyPair;
    /** Session AES key and IV, taken from aesKeyPair once logged in. */
    public static String aesKey;
    public static String aesIv;
    public static String sessionData;
    public static String ssoAccount;
    public static String loginBySso;
    public static String isLoginSSO;
    public static int loginMode;
    public static String initData;

    // ---- logged-in user ----
    /** The user's id; also the per-user prefix of preference keys. */
    public static String userId;
    /** Prefix of per-user preference keys when userId is empty. */
    public static String defaultUserId;
    /** Login name. */
    public static String userName;
    public static String password;
    public static String fullName;
    public static String email;
    public static String jobTitle;
    public static String roleId;
    public static String orgId;
    public static String orgName;
    public static String cardNumber;
    public static String identification;
    public static int isChangePass;
    public static int isSecretary;
    public static String isDefault;
    public static String typeTextMarkSync;
    public static String extraInfo;
    public static String groupIds;
    public static String managedOrgIds;
    public static String secretaryOrgIds;
    public static int secretaryOrgCount;
    public static int defaultManagementOrgCount;
    public static ArrayList managementOrgs = new ArrayList();
    public static List<OrgObj> assistantVhrOrgs = new ArrayList<OrgObj>();
    public static OrgObj foreignOrg;
    public static String userIdV1;
    public static String userIdV2;
    public static int groupIdV1;
    public static int groupIdV2;
    public static int userType;
    public static int userRole;
    public static String delegateUserId;
    public static String unitId;
    public static String unitCode;
    public static String userStatus;
    public static String passwordState;
    public static int passwordAlertState;

    // ---- saved passwords (signing) ----
    public static String savedPass = "";
    public static long savedPassTime;
    public static String savedCaPassword = "";
    public static long savedCaPasswordTime;
    public static long lastSignTime;

    // ---- certificates ----
    public static String simCertTrusted = "0";
    public static int simCertDaysActive;
    public static String simCertMobile;
    public static String softCertStatus = "0";
    public static int softCertDaysActive;
    public static String certMessage = "";

    // ---- deep link / saved state ----
    public static List savedItems = new ArrayList();
    public static String savedDocumentId;
    public static String savedSignId;
    public static String savedTaskId;
    public static int savedDocumentCount;
    public static int savedSignCount;

    // ---- main screen ----
    public static int reviewReloadState;
    public static int appType;
    public static String searchOwnerId;
    public static List sendDocUsers = new ArrayList();
    public static List specializedOrgs = new ArrayList();

    // ---- storage ----
    /** Folder chosen for downloaded files; defaultStoragePath when empty. */
    public static String storagePath;
    public static String defaultStoragePath = "/sdcard/VOfficeFiles/";
    public static String filePrefix;

    // ---- org / department picker context ----
    public static OrgObj currentOrg;
    public static OrgObj rootGroup;
    public static DepartmentTTNSObj rootDepartment;
    public static DepartmentObj profileDepart;
    public static EmployeeObj currentSigner;
    /** Root of the organisation tree (the id ContactRequest, PopupUtilRequest and Utils also send). */
    public static String rootOrgId = "148842";
    public static String rootParentId;
    public static String departmentId;
    public static String defaultDepartmentId;
    public static String selectedOrgId;
    public static String selectedUserId;
    public static String selectedUserName;

    // ---- screen state ----
    public static String currentDocTitle;
    public static int currentIndex;
    public static int pageIndex;
    public static int pageStart;
    public static int startIndex;
    public static String paging;
    public static String assignId;
    public static int signFlowType;
    public static String signGroupIds;
    public static String textMarkSyncCode;
    public static String textMarkSyncConfig = "";
    public static int readRestrictedRight;
    public static int readRestrictedRole;
    public static Object alternateLabels;
    public static List motionalReceiveList = new ArrayList();
    public static List delegateList = new ArrayList();
    public static List employeeList = new ArrayList();
    public static List<FillterUser> fillterUsers = new ArrayList<FillterUser>();
    public static List meetingList = new ArrayList();
    public static List missionList = new ArrayList();
    public static List userList = new ArrayList();
    public static List users = new ArrayList();
    public static List userSendDocList = new ArrayList();
}
