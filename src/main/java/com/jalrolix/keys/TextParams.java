package com.jalrolix.keys;

public class TextParams {
	public static String timeProcessKey = "Time_process";
	public static String listTextTimeProcessKey = "listTextTimeProcess";

	/**
	 * Các danh action liên quan đến text
	 */
	public static final String getDetailAction = "text.getDetail";
	public static final String getDetailWithCommentAction = "text.getDetailWithComment";
	public static String textIdKey = "textId";
	public static String preSignerListKey = "lstPreSigern";
	public static String signDraftListKey = "lstSignDraff";
	public static String stateKey = "state";
	public static String officePublishedNameKey = "officePublishedName";
	public static String areaIdKey = "areaId";
	public static String officeSenderIdKey = "officeSenderId";
	public static String titleKey = "title";
	public static String receiverPlaceKey = "recieverPlace";
	public static String descriptionKey = "description";
	public static String priorityNameKey = "priorityName";
	public static String priorityIdKey = "priorityId";
	public static String createDateKey = "createDate";
	public static String publishDateKey = "publishDate";
	public static String loginNameKey = "loginName";
	public static String signLevelKey = "signLevel";
	public static String otherAttachKey ="OtherAttach";
	public static String creatorIdKey = "creatorId";
	public static String officeSenderKey = "officeSender";
	public static String codeKey = "code";
	public static String isDeletedKey = "isDeleted";
	public static String typeNameKey = "typeName";
	public static final String searchTextAction = "text.searchText";
	public static String commentKey ="comment";
	public static String rejectTypeKey = "rejectType";
	public static String phoneNumberKey = "phoneNumber";		//so dien thoai
	public static final String transformToPreSignerAction = "MobileDigitalSign.actionTranformToPreSigner";
	public static final String replaceUserSignAction = "text.replaceUserSign";
	public static final String signSoftAction = "MobileDigitalSign.actionSignSoft";
	public static final String getCertStatusAction = "MobileDigitalSign.getCertStatus";
	public static final String transferToPreSignerAction = "textAction.transferToPreSigner";
	public static final String getSignInfoTransitionAction = "text.getInforTranstionSign";
	public static final String rejectSignDocByVTAction = "textAction.rejectSignDocByVTAction";
	public static final String rejectSignDocumentAction = "textAction.rejectSignDocument";
    public static final String textActionGetDetail= "textAction.getTextDetail";
    public static final String getTextVoteDetailAction = "textAction.getTextVoteDetail";
	public static final String updateListSignerAction = "textAction.updateListSigner";
	public static final String signTextByCasimAction = "Sign.SignTextByCASIM";
	
	
	public static String sTypeNameKey = "sTypeName";	// loai van ban	
	public static String creatorNameKey = "creatorName";// nguoi tao
	public static String areaNameKey = "areaName";		// Don vi phat hanh
	public static String stypeIdKey = "stypeId";		// id loai van ban
	public static String registerNumberKey = "registerNumber";// So dang ky
	public static String typeIdKey = "typeId";			// Loai van ban
	public static String documentIdKey = "documentId";		//document id
	public static String signatureTypeKey = "signatureType";//loai chu ki
	public static String attackKey = "attack";				// xem tep dinh kem
	public static String mainStatusKey = "mainStatus";		// trang thai
	public static String listTextKey = "listText";			// danh sach cac tep van ban
	public static String isDocKey ="isDoc";					// xem tep van ban
	public static final String getTextProcessByTextIdAction = "text.getTextProcessByTextId";//Quá trình VB
	public static final String getTextProcessSignMainReviewAction = "text.getTextProcessSignMainReviewFlashingByTextId";	//Lay quy trinh nhay bay
	public static String groupNameKey = "groupName";		// tem nhom
	public static String chiefNameKey = "chiefName";		// tên nguoi phe duyet
	public static String stateNameKey = "stateName";		// tên trang thai
	public static String textProcessIdKey = "textProcesssId";	// vb quy trinh
	public static String textCommentKey = "textComment";	// y kien
	public static String signDateKey = "signDate";			// ngay ky
	public static String chiefIdKey = "chiefId";			// id nguoi phe duyet
	public static String receivedIdKey = "receivedId";			// id nguoi nhan
	public static String senderIdKey = "senderId";
	public static final String countTextAction = "text.countText";	
	public static String roleUserIdKey = "roleUserId";		
	public static String jobNameKey = "jobName";			// chuc danh		
	public static final String getInforTransitionSignAction = "text.getInforTranstionSign";
	public static final String getTextDetailAction = "text.getTextDetail";
	public static final String getTextAttachListAction = "text.getLstTextTextAttach";
	public static final String searchTextByVanthuAction = "text.searchTextByVanthu";
	public static final String countTextByVanthuAction = "text.countTextByVanthu";
	public static String areaTypeKey = "areaType";
	public static String searchStringKey = "strSearch";
	public static String groupIdStringKey = "strGroupId";
	public static String sendSmsCheckKey = "chkSendSms"; // kiem tra gui tin nhan
	public static String roleIdKey = "roleId";
	public static String userIdKey = "userId";
	public static String groupIdKey = "groupId";
	public static String pageSizeKey = "pageSize";
	public static String startRecordKey = "startRecord";
	public static String isOrderDescKey = "isOrderDesc";
	public static String isFromReadFileKey = "isFromReadFile";
	public static String assignerCommentKey = "assignerComment";//y kien chi dao
	public static String assignerNameKey ="assignerName";// ten lanh dao chi dao
	public static String emailKey = "email";				//email nguoi chi dao
	public static String staffIdKey = "staffId";			// id nguoi dc chi dao
	public static String listTextIdKey = "listTextId";		//danh sach id cac van ban truoc khi chuyen
	public static String listInfoFlashSignKey = "listInfoFlashSign";	// Danh sach nguoi ky
	public static String listTextProcessSignMainKey = "listTextProcessSignMain";
	public static String listTextProcessSignReviewKey = "listTextProcessSignReview";
	public static String listTextProcessSignFlashingKey = "listTextProcessSignFlasing";
}
