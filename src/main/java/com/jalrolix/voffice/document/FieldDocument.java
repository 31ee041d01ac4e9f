/*
 * Holds only string constants as static fields: lower-case keys, dotted prefix.method names, three
 * tbl_ names and an upper-case block whose values are camelCase keys. Nothing in the class reads
 * them; callers refer to them by field name. The final fields are compile-time constants that Java
 * copies into every class using them, so changing one needs those classes recompiled. The many
 * non-final fields are read at run time and can be reassigned by any code. Many values repeat
 * under several field names, so renaming the value of one leaves its twins as they were.
 */
package com.jalrolix.voffice.document;

public class FieldDocument {
    /**
     * Every member is static, so an instance made through this constructor carries no state of its
     * own.
     */
    public FieldDocument(){}

    /**
     * countAlt and COUNT hold the same text, so a comparison against any of the three matches the
     * others.
     */
    public static String count= "count"; //tên trường dữ liệu đếm sl văn bản

    /**
     * The quantity-prefixed keys are separate from the unprefixed list keys further down; for
     * example, quantityAttachFiles and attachFiles hold different text.
     */
    public static String quantityTasksList = "quantityTasksList";
    public static String quantityNotesResult = "quantityNotesResult";
    public static String quantityEmpSendDoc = "quantityEmpSendDoc";
    public static String quantityEmpRecipientDoc = "quantityEmpRecipientDoc";
    public static String quantityAttachFiles = "quantityAttachFiles";
    public static String quantityGroupReceiverDoc = "quantityGroupReceiverDoc";

    public static String staffCode = "staffCode";

    public static String mobile = "mobile";
    public static String senderMobile = "senderMobile";
    public static String incomingNumber = "incomingNumber";
    public static String url = "url";
    /**
     * Ends in an upper-case ID, unlike creatorId further down. Java string comparison is
     * case-sensitive, so the two keys never compare equal.
     */
    public static String creatorIdKey = "creatorID";
    public static String isForwardAgent = "isForwardAgent";

    public static String assignerComment = "assignerComment";
    public static String state = "state";

    public static String textProcesssId = "textProcesssId";
    public static String textComment= "textComment";
    public static String sendDate = "sendDate";
    public static String signDate = "signDate";

    public static String chiefName = "chiefName";
    public static String stateName = "stateName";
    public static String chiefId = "chiefId";
    public static String revcDate = "revcDate";
    /**
     * Holds exactly the same text as revcDate. Both are non-final, so reassigning one at run time
     * leaves the other unchanged.
     */
    public static String revcDateAlt = "revcDate";
    public static String mainGroupName = "mainGroupName";

    public static String officialDispatchId = "officialDispatchId";
    public static String arrJoinGroupIdName = "arrJoinGroupIdName";
    public static String completedDate = "completedDate";
    public static String creatorName = "creatorName";
    public static String parentGroupId = "parentGroupId";
    public static String parentGroupName = "parentGroupName";

    public static String taskCount = "taskCount";
    public static String month = "month";
    public static String mainRecvGroupId = "mainRecvGroupId";
    public static String taskProposalId = "taskProposalId";
    public static String recvStaffName = "recvStaffName";

    public static String typeId = "typeId";
    public static String tasksList = "tasksList";
    public static String commentFromDir = "commentFromDir";
    public static String stateSign = "stateSign";
    public static String documentItem = "documentItem";
    public static String priority = "priority";
    public static String area = "area";
    public static String storage = "storage";

    /**
     * Unlike the plain keys around them, these dotted names are final, so their values are inlined
     * into calling classes at compile time.
     */
    public static final String getSyncDocumentName="document.getSyncDocument";
    public static final String countDocumentNotSyncName="document.countDocumentNotSync";
    public static final String updateListMarkName="document.updateListMark";
    public static final String updateReadDocumentName = "document.updateReadDocument";
    public static final String getListDocumentByStatusName="document.getListDocumentByStatus";
    public static String logUserName = "logUserName";
    public static String taskName = "taskName";
    public static String description = "description";

    public static String taskId = "taskId";
    public static String taskType = "taskType";
    public static String progress = "progress";
    public static String startDate = "startDate";
    public static String isMain = "isMain";
    public static String otherTask = "otherTask";
    public static String creatorId = "creatorId";
    public static String joinStaffName = "joinStaffName";
    public static String joinGroupName = "joinGroupName";
    public static String arrJoinStaffIdName = "arrJoinStaffIdName";
    public static String arrJoinStaffGroupId = "arrJoinStaffGroupId";
    public static String parentWorkId = "parentWorkId";
    public static String parentWorkName = "parentWorkName";
    public static String proposalStatus = "proposalStatus";
    public static String conclusionId = "conclusionId";
    public static String conclusionName = "conclusionName";

    public static String isDeptWork = "isDeptWork";
    public static String promulgateDate = "promulgateDate";

    public static String addGroup = "addGroup";
    public static String startSync = "startSync";

    public static final String countUnReadDocumentName = "document.countUnReadDocument";

    public static final String getCountDocByStatusName = "document.getCountDocByStatus";
    public static final String actionSearchDocName = "document.actionSearchDoc";
    public static final String countSearchDocName = "document.countSearchDoc";
    /**
     * staff. and text. prefixes appear among the document. names. The prefix is part of the value,
     * so two fields with the same method part still differ when their prefixes do.
     */
    public static final String getListStaffByGroupIdName = "staff.getListStaffByGroupId";
    public static final String getListGroupByStaffIdName = "staff.getListGroupByStaffId";
    public static final String getListStaffOfGroupName = "staff.getListStaffOfGroup";
    public static final String getInfoFlashSignName = "text.getInfoFlashSign";
    public static final String countTextTimeProcessName = "text.countTextTimeProcess";
    public static final String getDetailFromTaskName = "document.getDetailFromTask";

    /**
     * Three names with a tbl_ prefix, final like the dotted names.
     */
    public static final String documentTable = "tbl_Document";
    public static final String docAttachTable = "tbl_DocAttach";
    public static final String docNoteTable = "tbl_DocNote";

    public static final String getListCommentByIdName = "document.getListCommentById";
    public static final String getListSignUserByIdName = "document.getListSignUserById";
    public static final String getLstReceiveStaffDocName = "document.getLstReceiveStaffDoc";
    public static final String getListGroupDocSendToName = "document.getListGroupDocSendTo";
    /**
     * Several DocumentAction. values share a method part with a document. value, such as
     * sendDocumentToGroupName and sendDocumentToGroupAction. Those pairs hold different strings
     * and are not interchangeable.
     */
    public static final String getListStaffReceiveFromDocAction = "DocumentAction.getListStaffReceiveFromDoc";
    public static final String getProcessedDetailByUserAction = "DocumentAction.getProcessedDetailByUser";
    public static final String countReceiveFromDocName = "document.countReceiveFromDoc";
    public static final String sendDocumentToStaffName = "document.sendDocumentToStaff";
    public static final String sendDocumentToGroupName = "document.sendDocumentToGroup";
    public static final String sendDocumentToListPersonalGroupName = "document.sendDocumentToListPersonalGroup";
    public static final String getDetailDocumentName = "document.getDetailDocument";
    public static final String updateDocumentProcessingName = "document.updateDocumentProcessing";
    public static final String getListReceiveFromDocName = "document.getListReceiveFromDoc";

    public static String lstGroupId = "lstGroupId";
    public static String publisherId = "publisherId";
    public static String isProcessing = "isProcessing";
    public static String phoneNumber = "phoneNumber";
    public static String addInfor = "addInfor";
    public static String note = "note";
    public static String senderId = "senderId";
    public static String sendGroupId = "sendGroupId";
    public static String receiverGroupId = "receiverGroupId";
    public static String docCode = "docCode";
    public static String officeSender = "officeSender";
    public static String email = "email";
    public static String isArrive = "isArrive";
    /**
     * Differs from publisherId both in the middle letters and in its upper-case ID ending, so the
     * two never compare equal.
     */
    public static String publicerId = "publicerID";
    public static  String attachFiles = "attachFiles";
    public static  String empRecipientDoc = "empRecipientDoc";
    public static  String empSendDoc = "empSendDoc";
    public static  String groupReceiverDoc = "groupReceiverDoc";
    public static  String parentId = "parentId";
    public static String lstStaff = "lstStaff";
    public static String comment = "comment";
    public static String groupId = "groupId";
    public static String senderEmail = "senderEmail";
    public static String recevId = "recevId";
    public static String isCorporation = "isCorporation";

    /**
     * Lower case, distinct from the final Id field further down whose value starts with a capital.
     */
    public static String id = "id";

    public static String titleUnsigned = "titleUnsigned";
    public static String codeNumber = "codeNumber";
    public static String codeNumberUnsigned = "codeNumberUnsigned";

    /**
     * receiveDate, receiverId, fullName and fileName hold the same text as RECEIVE_DATE,
     * RECEIVER_ID, FULL_NAME and FILE_NAME in the upper-case block.
     */
    public static String receiveDate = "receiveDate";
    public static String receiverId = "receiverId";
    public static String roleName = "roleName";
    public static String fullName = "fullName";
    public static String userLogin = "userLogin";
    public static String isReceiveDirect = "isReceiveDirect";
    public static String fileName = "fileName";
    public static String path = "path";
    public static String fileAttachmentId = "fileAttachmentId";
    public static String name = "name";
    public static String attachment = "attachment";

    public static String pathClient = "pathClient";

    public static String noteText = "noteText";
    public static String noteTextUnsigned = "noteTextUnsigned";
    public static String dateNote = "dateNote";
    public static String staffId = "staffId";
    public static String docId = "docId";

    /**
     * userId holds the same text as USER_ID.
     */
    public static String userId = "userId";
    public static String searchStatus = "searchStatus";
    public static String isNotRead= "isNotRead";

    public static String isMark = "isMark";
    public static String isAll = "isAll";
    public static String loaded = "loaded";

    public static String perLoad = "perLoad";
    /**
     * pageSize and startRecord repeat as PAGE_SIZE and START_RECORD.
     */
    public static String pageSize = "pageSize";
    public static String startRecord = "startRecord";
    /**
     * The names say search dates, but the values are fromDate and toDate, the same text as
     * FROM_DATE and TO_DATE.
     */
    public static String startSearchDate = "fromDate";
    public static String endSearchDate = "toDate";

    /**
     * Same text as END_DATE.
     */
    public static String endDate = "endDate";
    public static String signer = "signer";

    /**
     * Same text as STATUS. strStatus further down is a separate key.
     */
    public static String status = "status";
    public static String keySearch = "keySearch";
    public static String commentContent = "commentContent";

    public static String confirmDate = "confirmDate";
    public static String documentExtra = "documentExtra";
    public static String idDocumentInStaff = "idDocumentInStaff";

    /**
     * documentId equals DOCUMENT_ID, and docId above equals DOC_ID.
     */
    public static String documentId = "documentId";
    public static String staffIdSendDoc = "staffIdSendDoc";
    public static String isRead = "isRead";

    public static String year = "year";
    /**
     * Same text as TITLE.
     */
    public static String title = "title";

    public static String homepage = "homepage";
    public static String dateNumberBefor = "dateNumberBefor";
    public static String strStatus = "strStatus";
    /**
     * code and content repeat as CODE and CONTENT.
     */
    public static String code = "code";
    public static String textId = "textId";
    public static String content = "content";
    public static String deadlineDate = "deadlineDate";
    public static String staffName = "staffName";
    public static String registerNumber = "registerNumber";

    public static String docNew = "docNew";
    public static String docProcessing = "docProcessing";
    public static String docSaved = "docSaved";
    public static String docAll = "docAll";
    public static String searchAll = "searchAll";
    public static String docNotRead = "docNotRead";
    public static String docIsRead = "docIsRead";
    /**
     * A plain key, separate from the dotted getCountDocByStatusName.
     */
    public static String countDocumentByStatus = "countDocumentByStatus";

    public static String countDoc = "countDoc";
    /**
     * Same text as groupNameAlt and GROUP_NAME.
     */
    public static String groupName = "groupName";
    public static String staffEmail = "staffEmail";
    public static String staffMobile = "staffMobile";


    /**
     * groupid, staffid, fullname and loginname are all lower case, so they differ from groupId,
     * staffId and fullName above. They match staffidAlt2, fullnameAlt2 and loginnameAlt further
     * down instead.
     */
    public static String groupid = "groupid";
    public static String staffid = "staffid";
    public static String jobTitle = "jobTitle";
    public static String fullname = "fullname";
    public static String loginname = "loginname";

    public static String noteId = "noteId";

    public static String keyword = "keyword";

    /**
     * Final, unlike the id field, whose value is all lower case.
     */
    public static final String Id = "Id";
    public static String rowid = "rowid";
    public static String isNew = "isNew";
    public static String isLock = "isLock";
    /**
     * tranferTextName shares its method part with tranferTextAction further down, but under the
     * document. prefix instead of DocumentAction.
     */
    public static final String quickSearchName = "document.quickSearch";
    public static final String tranferTextName = "document.tranferTextPromulgateOrNotPromulgate";

    public static String type = "type";

    /**
     * The only value in the class written entirely in capitals.
     */
    public static final String userSelectFunction="FN_USERSELECT";


    public static final String searchAction="DocumentAction.search";
    /**
     * countDocumentAction and countDocumentName share a method part but hold different strings.
     */
    public static final String countDocumentAction="DocumentAction.countDocument";
    public static final String getDocumentDetailAction="DocumentAction.getDocumentDetail";

    /**
     * Same text as getListGroupDocAction further down. getListGroupCvAction differs only in its
     * CvGroupAction prefix.
     */
    public static final String getListGroupAction="DocumentAction.getListGroup";

    public static final String sendDocumentToGroupAction="DocumentAction.sendDocumentToGroup";
    public static final String sendDocumentToStaffAction="DocumentAction.sendDocumentToStaff";
    public static final String countDocumentName="document.countDocument";

    public static final String updateDocumentProcessingAction="DocumentAction.updateDocumentProcessing";
    public static final String getListReceiverAction = "DocumentAction.getListReceiver";
    public static final String sendDocumentToListPersonalGroupAction="DocumentAction.sendDocumentToListPersonalGroup";
    /**
     * Prefixes other than DocumentAction appear here: Files, syncFavAction and CvGroupAction.
     */
    public static final String getInfoFileAction="Files.getInfoFile";
    public static final String syncOrganizationFavAction="syncFavAction.syncOrganizationFav";
    public static final String syncEmployeeFavAction="syncFavAction.syncEmployeeFav";
    public static final String getListStaffOfGroupAction="CvGroupAction.getListStaffOfGroup";
    public static final String getListGroupCvAction="CvGroupAction.getListGroup";

    /**
     * The method parts here mix a leading capital (CheckServerStatus) with lower case
     * (getRsaKeyPublic). Because strings compare case-sensitively, the case must be kept exactly
     * as written when a value is edited.
     */
    public static final String checkServerStatus="Authenticate.CheckServerStatus";
    public static final String encryptAccountSso="Authenticate.EncryptAccountSSOForSmartOffice";
    public static final String addTextMarkSync="textMarkSyncAction.addTextMarkSync";
    public static final String getTextMarkSync="textMarkSyncAction.getTextMarkSync";
    public static final String checkIsOnlyReceiveDoc="DocumentAction.checkIsOnlyReceiveDoc";
    public static final String syncFavouriteList="Authenticate.SyncFavouriteList";
    public static final String getRsaKeyPublic = "Authenticate.getRsaKeyPublic";
    public static final String checkLockAccountSso = "Authenticate.checkLockAccountSSO";

    public static final String login = "Authenticate.login";

    /**
     * More prefixes appear here: missionAction, staffAction, taskAction and Meeting.
     */
    public static final String getListMissionAction="missionAction.getListMission";
    public static final String getListUserAction="staffAction.getListUser";
    public static final String getListTaskFromDocumentAction="taskAction.getListTaskFromDocument";
    public static final String getMissionByMeetingIdAction="Meeting.getMissionByMeetingId";
    public static final String updateStatusDocumentInStaffAction = "DocumentAction.updateStatusDocumentInStaff";
    public static String cvGroupId = "cvGroupId";
    public static String isLeader = "isLeader";
    public static String isImportant = "isImportant";

    public static String attack = "attack";

    /**
     * Duplicates promulgateDate. Both are non-final, so the two can drift apart if either is
     * reassigned.
     */
    public static String promulgateDateAlt = "promulgateDate";
    public static String docDetail = "docDetail";
    /**
     * stateNumber and statusNumber are separate keys from state and status.
     */
    public static String stateNumber = "stateNumber";
    public static String statusNumber = "statusNumber";
    public static String receivedId = "receivedId";
    public static String receivedPlace = "receivedPlace";
    public static String recvStaffId = "recvStaffId";
    public static String recvGroupId = "recvGroupId";
    public static String receiveName = "receiveName";

/**
 * Starts at column zero but is an ordinary member of the class, with the same method part as
 * tranferTextName.
 */
public static final String tranferTextAction="DocumentAction.tranferTextPromulgateOrNotPromulgate";
    public static final String sendDocumentAction="DocumentAction.sendDocument";
    public static final String getUserInforAction="staffAction.getUserInfor";
    /**
     * Same string as getListGroupAction.
     */
    public static final String getListGroupDocAction="DocumentAction.getListGroup";
    /**
     * Each of these three DocumentAction.getListReceived names has a document.-prefixed twin with
     * the same method part further down.
     */
    public static final String getListReceivedStaffInDepartmentAction="DocumentAction.getListReceivedStaffInDepartment";
    public static final String getListReceivedPersonalGroupAction="DocumentAction.getListReceivedPersonalGroup";

    public static final String getListReceivedStaffInPersonalGroupAction="DocumentAction.getListReceivedStaffInPersonalGroup";
    /**
     * A separate key from attachment and from ATTACHMENTS; all three hold different text.
     */
    public static  String listAttachment = "listAttachment";

    public static String listTextSignMain = "listTextSignMain";
    public static String listTextSignReview = "listTextSignReview";
    public static String listTextSignFlasing = "listTextSignFlasing";
    public static  String listUserSign = "listUserSign";

    /**
     * groupNameAlt, emailAlt, jobTitleAlt, mobileAlt and countAlt repeat groupName, email,
     * jobTitle, mobile and count. The value "email" is now held by four fields.
     */
    public static String listStaff = "listStaff";
    public static String groupNameAlt = "groupName";
    public static String emailAlt = "email";
    public static String jobTitleAlt = "jobTitle";
    public static String mobileAlt = "mobile";
    public static String countAlt = "count";

    /**
     * groupIdAlt, descriptionAlt, nameAlt, listStaffAlt, loginnameAlt, emailAlt2 and mobileAlt2
     * also repeat earlier fields. staffidAlt2 and fullnameAlt2 match the lower-case staffid and
     * fullname, not staffId or fullName.
     */
    public static String listDoc = "listDoc";
    public static String groupIdAlt = "groupId";
    public static String descriptionAlt = "description";
    public static String nameAlt = "name";
    public static String listGroup = "listGroup";
    public static String listStaffAlt = "listStaff";
    public static String loginnameAlt = "loginname";
    public static String emailAlt2 = "email";
    public static String mobileAlt2 = "mobile";
    public static String staffidAlt2 = "staffid";
    public static String fullnameAlt2 = "fullname";
    public static  String listStaffReceive = "listStaffReceive";

    public static String processTime = "processTime";

    public static String isPublic = "isPublic";

    /**
     * The document.-prefixed twins of the three DocumentAction.getListReceived names above.
     */
    public static final String getListReceivedStaffInPersonalGroupName = "document.getListReceivedStaffInPersonalGroup";
    public static final String getListReceivedPersonalGroupName = "document.getListReceivedPersonalGroup";
    public static final String getListReceivedStaffInDepartmentName = "document.getListReceivedStaffInDepartment";

    // Wire keys the code names in upper case; each carries its own name in camelCase.
    public static final String ATTACHMENTS = "attachments";
    /**
     * From ATTACHMENTS on, the constants are sorted by field name, so a new key keeps that order
     * by going in at its sorted place. Several values here, such as CODE, CONTENT, EMAIL, MOBILE
     * and NAME, equal lower-case fields above.
     */
    public static final String ATTACH_ID = "attachId";
    public static final String BCC_LIST = "bccList";
    public static final String CALL_DISABLED = "callDisabled";
    public static final String CC_LIST = "ccList";
    public static final String CHAT = "chat";
    public static final String CODE = "code";
    public static final String COMPLAINANT_ID = "complainantId";
    public static final String CONTENT = "content";
    /**
     * COUNT repeats count and countAlt. The other COUNT_ values are defined only here and differ
     * from countDoc.
     */
    public static final String COUNT = "count";
    public static final String COUNT_ALL = "countAll";
    public static final String COUNT_NEW = "countNew";
    public static final String COUNT_PROCESSING = "countProcessing";
    public static final String COUNT_SAVED = "countSaved";
    public static final String COUNT_TOTAL = "countTotal";
    public static final String COUNT_UNREAD = "countUnread";
    public static final String DEPARTMENT_NAME = "departmentName";
    public static final String DEPLOYER = "deployer";
    public static final String DEPT_ID = "deptId";
    public static final String DOCUMENTS = "documents";
    public static final String DOCUMENT_DATE = "documentDate";
    public static final String DOCUMENT_ID = "documentId";
    public static final String DOCUMENT_STATUS = "documentStatus";
    public static final String DOC_ID = "docId";
    public static final String EMAIL = "email";
    public static final String END_DATE = "endDate";
    public static final String EXTENSION = "extension";
    /**
     * FILE_NAME repeats fileName. FILE_PATH is a separate key from path.
     */
    public static final String FILE_NAME = "fileName";
    public static final String FILE_PATH = "filePath";
    public static final String FROM_DATE = "fromDate";
    public static final String FROM_NUMBER = "fromNumber";
    public static final String FULL_NAME = "fullName";
    /**
     * GROUP_ID repeats groupId and groupIdAlt, and GROUP_NAME repeats groupName and groupNameAlt.
     */
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    /**
     * The group-user keys carry a groupUser prefix, so they never collide with the plain email,
     * fullName or mobile keys.
     */
    public static final String GROUP_USER_EMAIL = "groupUserEmail";
    public static final String GROUP_USER_FULL_NAME = "groupUserFullName";
    public static final String GROUP_USER_ID = "groupUserId";
    public static final String GROUP_USER_JOB_TITLE = "groupUserJobTitle";
    public static final String GROUP_USER_LIST = "groupUserList";
    public static final String GROUP_USER_LOGIN_NAME = "groupUserLoginName";
    public static final String GROUP_USER_MOBILE = "groupUserMobile";
    /**
     * The leader keys likewise carry a leader prefix and share no value with any other field.
     */
    public static final String LEADER_DISPLAY_NAME = "leaderDisplayName";
    public static final String LEADER_EMAIL = "leaderEmail";
    public static final String LEADER_EMPLOYEE_ID = "leaderEmployeeId";
    public static final String LEADER_LIST = "leaderList";
    public static final String LEADER_LOGIN_NAME = "leaderLoginName";
    public static final String LEADER_MOBILE_PHONE = "leaderMobilePhone";
    public static final String LEADER_ORG_NAME = "leaderOrgName";
    public static final String LEADER_POSITION = "leaderPosition";
    public static final String LEADER_REMARK = "leaderRemark";
    public static final String LEADER_SYS_ORGANIZATION_ID = "leaderSysOrganizationId";
    public static final String LIST_RECEIVER = "listReceiver";
    public static final String LOAD_TYPE = "loadType";
    public static final String MOBILE = "mobile";
    public static final String NAME = "name";
    public static final String ORG_ID = "orgId";
    public static final String PAGE_SIZE = "pageSize";
    public static final String PHONE = "phone";
    /**
     * Same text as the non-final position field at the end of the class.
     */
    public static final String POSITION = "position";
    public static final String PUBLISH_DATE = "publishDate";
    public static final String READ_DATE = "readDate";
    public static final String RECEIVER_ID = "receiverId";
    public static final String RECEIVE_DATE = "receiveDate";
    public static final String SENDER_ID = "senderId";
    public static final String SIGNED = "signed";
    public static final String STAFF_POSITION = "staffPosition";
    public static final String START_RECORD = "startRecord";
    public static final String STATUS = "status";
    public static final String SUBJECT_LINE = "subjectLine";
    public static final String SYS_ORG_ID = "sysOrgId";
    public static final String TEXT_FILE_NAME = "textFileName";
    public static final String TEXT_FILE_PATH = "textFilePath";
    public static final String TITLE = "title";
    /**
     * TO_DATE repeats endSearchDate, and FROM_DATE repeats startSearchDate.
     */
    public static final String TO_DATE = "toDate";
    public static final String TO_NUMBER = "toNumber";
    public static final String UNIT_ID = "unitId";
    public static final String URGENCY_ID = "urgencyId";
    public static final String USER_ID = "userId";
    /**
     * Five non-final keys follow the sorted block. position repeats POSITION; the other four
     * appear nowhere else in the class.
     */
    public static String documentGroupId = "documentGroupId";
    public static String listGroupReceiver = "listGroupReceiver";
    public static String position = "position";
    public static String receiverUserId = "receiverUserId";
    public static String receiverWebsite = "receiverWebsite";
}
