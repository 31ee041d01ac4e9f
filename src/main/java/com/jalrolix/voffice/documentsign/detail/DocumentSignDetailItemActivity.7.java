package com.jalrolix.voffice.documentsign.detail;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.templatecomment.CommentTemplateApi;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.detail.DocumentAttackAdapter;
import com.jalrolix.voffice.document.detail.GroupReceiverAdapter;
import com.jalrolix.voffice.document.detail.GroupUserReceiverAdapter;
import com.jalrolix.voffice.document.detail.UserInGroupUserAdapter;
import com.jalrolix.voffice.document.detail.UserReceiverAdapter;
import com.jalrolix.voffice.document.detail.UserReceiverObject;
import com.jalrolix.voffice.document.detail.UserSendInGroupAdapter;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentSignDetailItemActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ChooseListener, ConnectServiceListener, OnReloadReplaceUserSign, SignInOtherListener, SignInPDFViewListener, SignListener {

	public static boolean isSigning2;
	public static int signMode;
	public static boolean isLoading2;
	public static ArrayList sharedItems;

	final int documentType;
	static boolean hasCommentPdf;

	private String documentIdText = "";
	private RelativeLayout rootLayoutPlaceholderUnused;
	private ImageView imgSms;
	private ImageView imgMail;
	private ImageView imgMailSignFlash;
	private ImageView imgMobileSignFlash;
	private ImageView imgSmsSignFlash;
	Activity activity;
	LinearLayout layoutDocumentInfo;
	LinearLayout layoutMainSign;
	LinearLayout layoutReview;
	LinearLayout layoutSpecialSign;
	LinearLayout layoutIssueList;
	LinearLayout attachLayout;
	private LinearLayout attachSignLayout;
	private RelativeLayout layoutFileAttachTop;
	private RelativeLayout fileRow;
	private RelativeLayout commentRow;
	private RelativeLayout layoutReviewTop;
	private RelativeLayout enactRow;
	private RelativeLayout layoutIssueTop;
	private RelativeLayout bottomLayout;
	RelativeLayout rootLayout;
	private ImageView attachToggleIcon;
	private ImageView imgArrowInfo;
	private ImageView imgArrowMainSign;
	private ImageView imgArrowIssue;
	private ImageView imgArrowReview;
	private ImageView enactListArrow;
	private ImageView imgBack;
	private ImageView editIcon;
	private ImageView enactIcon;
	private ImageView deleteIcon;
	private TextView attachTitleText;
	private TextView signListTitle;
	private TextView tvReview;
	private TextView tvFileSign;
	private TextView enactListTitle;
	private TextView expandIcon;
	private TextView detailText;
	private TextView titleText;
	private TextView infoText;
	private TextView infoText1;
	private TextView infoText2;
	private TextView actionText;
	private TextView rejectText;
	private TextView cancelReasonText;
	private TextView assignerCommentView;
	boolean hasPendingAction = false;
	boolean isCanceled = false;
	DocumentSignObj documentSign;
	String currentDate;
	String comment;
	String extraValue;
	int itemPosition;
	boolean isReady;
	boolean needReload;
	public ArrayList itemList;
	private List groupReceiverList, groupUserReceiverList, groupList;
	List userReceiverList;
	private List selectedItems;
	private UserSendInGroupAdapter userSendInGroupAdapter;
	private UserReceiverAdapter userReceiverAdapter;
	private GroupReceiverAdapter groupReceiverAdapter;
	private GroupUserReceiverAdapter groupUserReceiverAdapter;
	private TextView groupReceiverCountText, countText, tvCountUser;
	private TextView tvUserReceivedViewAll, tvGroupReceivedViewAll;

	List groupReceiverList2, groupUserReceiverList2;

	private ExpandableLayout expandUserReceived, expandDepartReceived, expandGroupUserReceived, expandVote;
	ImageView imgStateDepartReceived, imgStateUserReceived, imgStateGroupUserReceived;
	private ImageView imgMobile, imgVote;
	ArrayList attachmentList;
	private ListView groupReceiverListView, lvGroupUserReceived;
	private DocumentAttackAdapter attachAdapter;
	private UserInGroupUserAdapter userInGroupUserAdapter;

	private TextView countTextView;
	@SuppressWarnings("rawtypes")
	ArrayList attachList;
	ArrayList attachStorages, attachPaths, attachIds;
	private  ExpandableLayout expandAttachFollow;
	ImageView imgStateAttachFollow;
	private ExpandableLayout expandTextReject;
	ImageView imgStateTextReject;
	private TextRejectAdapter rejectAdapter;
	List listAttachSign, listAttachFollow, listSignAttach;
	private TextView rejectTitleText;
	@SuppressWarnings("rawtypes")
	ArrayList rejectList;
	private LinearListView lvUserSend;
	private LinearListView lvVote;
	LinearListView lvFileAttachFollow;
	LinearListView lvTextReject;
	@SuppressWarnings("rawtypes")
	ArrayList extendRequiredList;
	ArrayList attachList2;
	TextView saveCommentText;
	EditText commentEdit;
	ImageView signImage;
	private ImageView approveIcon;
	private ImageView imgSeeAll;
	BroasCastReLoadDetail reloadReceiver;
	private ServerRequest requestTask;

	@SuppressWarnings("unchecked")
	protected List parseUserReceivers(JSONObject jRoot) {
		UserReceiverObject userReceiver = null;
		List temp = new ArrayList<>();
		try {
			if (jRoot.has(FieldDocument.listStaffReceive)) {
				JSONArray jList = new JSONArray();
				jList = jRoot.getJSONArray(FieldDocument.listStaffReceive);
				for (int i = 0; i < jList.length(); i++) {
					userReceiver = new UserReceiverObject();
					JSONObject json = jList.getJSONObject(i);

					if (json.has(FieldDocument.staffCode)) {
						userReceiver.setStaffCode(json.getString(FieldDocument.staffCode));
					} else {
						userReceiver.setStaffCode("");
					}
					if (json.has(FieldDocument.groupName)) {
						userReceiver.setGroupName(json.getString(FieldDocument.groupName));
					} else {
						userReceiver.setGroupName("");
					}
					if (json.has(FieldDocument.revcDate)) {
						userReceiver.setReceiveDate(json.getString(FieldDocument.revcDate));
					} else {
						userReceiver.setReceiveDate("");
					}

					// When revcDate is missing or holds "", the receive date falls back to the
					// receiveDate key. Example: {revcDate:"", receiveDate:"01/02"} gives "01/02";
					// with neither key it stays "".
					if (userReceiver.getReceiveDate().equals("")) {
						if (json.has(FieldDocument.receiveDate)) {
							userReceiver.setReceiveDate(json.getString(FieldDocument.receiveDate));
						} else {
							userReceiver.setReceiveDate("");
						}
					}
					if (json.has(FieldDocument.staffId)) {
						userReceiver.setStaffId(json.getString(FieldDocument.staffId));
					} else {
						userReceiver.setStaffId("");
					}
					if (json.has(FieldDocument.isReceiveDirect)) {
						userReceiver.setIsReceiveDirect(json.getString(FieldDocument.isReceiveDirect));
					} else {
						userReceiver.setIsReceiveDirect("");
					}

					if (json.has(FieldDocument.roleName)) {
						userReceiver.setRoleName(json.getString(FieldDocument.roleName));
					} else {
						userReceiver.setRoleName("");
					}

					if (json.has(FieldDocument.email)) {
						userReceiver.setEmail(json.getString(FieldDocument.email));
					} else {
						userReceiver.setEmail("");
					}

					if (json.has(FieldDocument.receiverId)) {
						userReceiver.setReceiverId(json.getString(FieldDocument.receiverId));
					} else {
						userReceiver.setReceiverId("");
					}

					if (json.has(FieldDocument.receiverGroupId)) {
						userReceiver.setReceiverGroupId(json.getString(FieldDocument.receiverGroupId));
					} else {
						userReceiver.setReceiverGroupId("");
					}

					if (json.has(FieldDocument.receiveName)) {
						userReceiver.setReceiveName(json.getString(FieldDocument.receiveName));
					} else {
						userReceiver.setReceiveName("");
					}

					if (json.has(FieldDocument.commentContent)) {
						userReceiver.setCommentContent(json.getString(FieldDocument.commentContent));
					} else {
						userReceiver.setCommentContent("");
					}

					if (json.has(FieldDocument.fullName)) {
						userReceiver.setFullName(json.getString(FieldDocument.fullName));
					} else {
						userReceiver.setFullName("");
					}

					if (json.has(FieldDocument.mobile)) {
						userReceiver.setMobile(json.getString(FieldDocument.mobile));
					} else {
						userReceiver.setMobile("");
					}
					// The receiver is added only after every field is read. A JSON error partway
					// through an entry therefore drops that entry and all later ones.
					temp.add(userReceiver);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	@SuppressWarnings("unchecked")
	public void initViews() {
		editIcon = (ImageView) findViewById(R.id.doc_img_send);
		enactIcon = (ImageView) findViewById(R.id.imgCancelEnact);
		deleteIcon = (ImageView) findViewById(R.id.imgEnact);

		// Sign callbacks routed through InterfaceCommon.primarySignInListener reach this instance
		// from here on. The static reference outlives the screen until something else replaces it.
		InterfaceCommon.primarySignInListener = this;

		bottomLayout = (RelativeLayout) findViewById(R.id.layout_creator);
		bottomLayout.setVisibility(View.GONE);
		imgMail = (ImageView) findViewById(R.id.img_mail);
		imgMail.setOnClickListener(this);
		imgSms = (ImageView) findViewById(R.id.img_sms);
		imgSms.setOnClickListener(this);
		imgMobile = (ImageView) findViewById(R.id.img_mobile);
		imgMobile.setOnClickListener(this);
		imgMailSignFlash = (ImageView) findViewById(R.id.img_mail_sign_flash);
		imgMailSignFlash.setOnClickListener(this);
		imgMobileSignFlash = (ImageView) findViewById(R.id.img_mobile_sign_flash);
		imgMobileSignFlash.setOnClickListener(this);
		imgSmsSignFlash = (ImageView) findViewById(R.id.img_sms_sign_flash);
		imgSmsSignFlash.setOnClickListener(this);

		imgBack = (ImageView) findViewById(R.id.ic_back);
		imgBack.setOnClickListener(this);
		expandIcon = (TextView) findViewById(R.id.tvDetailVanBanKy);
		attachToggleIcon = (ImageView) findViewById(R.id.imgLeft_File_Dinh_Kem_Ky);
		imgArrowInfo = (ImageView) findViewById(R.id.imgLeft_Thong_Tin_Van_Ban);
		imgArrowMainSign = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Chinh);
		imgArrowReview = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Ra_Soat);
		enactListArrow = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Nhay);

		tvFileSign = (TextView) findViewById(R.id.tv_file_sign);
		tvFileSign.setVisibility(View.GONE);
		attachTitleText = (TextView) findViewById(R.id.tv_File_Dinh_Kem_Ky);
		signListTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Chinh);
		tvReview = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Ra_Soat);
		enactListTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Nhay);
		detailText = (TextView) findViewById(R.id.documentsign_status);
		detailText.setVisibility(View.GONE);
		infoText1 = (TextView) findViewById(R.id.documentsign_status1);
		infoText1.setVisibility(View.GONE);
		infoText2 = (TextView) findViewById(R.id.documentsign_status2);
		infoText2.setVisibility(View.GONE);
		infoText = (TextView) findViewById(R.id.tv_inforSign);
		rejectText = (TextView) findViewById(R.id.tvshowAssignerComment);
		actionText = (TextView) findViewById(R.id.documentsign_itemdetail_assignername);
		assignerCommentView = (TextView) findViewById(R.id.documetSign_assignerComment_flash_sign);

		groupList = new ArrayList<>();
		attachSignLayout = (LinearLayout) findViewById(R.id.ll_documentsign_listattacksign);
		attachLayout = (LinearLayout) findViewById(R.id.ll_documentsign_listattach);

		layoutFileAttachTop = (RelativeLayout) findViewById(R.id.layout_file_dinh_kem_top);
		fileRow = (RelativeLayout) findViewById(R.id.layout_Thong_Tin_Van_Ban_Top);
		commentRow = (RelativeLayout) findViewById(R.id.layout_Danh_Sach_Ky_Chinh_Top);
		layoutReviewTop = (RelativeLayout) findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top);
		enactRow = (RelativeLayout) findViewById(R.id.layout_Danh_Sach_Ky_Nhay_Top);

		layoutDocumentInfo = (LinearLayout) findViewById(R.id.layout_Thong_Tin_Van_Ban);
		layoutMainSign = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Chinh);
		layoutReview = (LinearLayout) findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat);
		layoutSpecialSign = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Nhay);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_assign_sign_flash);
		layoutIssueTop = (RelativeLayout) findViewById(R.id.layout_Danh_Sach_Ky_ban_hanh_top);
		imgArrowIssue = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Ban_hanh);
		titleText = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Ban_hanh);
		layoutIssueList = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Ban_hanh);

		signImage = (ImageView) findViewById(R.id.img_ky);
		approveIcon = (ImageView) findViewById(R.id.img_chuyen_ky);
		imgSeeAll = (ImageView) findViewById(R.id.img_see_all);
		attachmentList = new ArrayList<>();
		attachStorages = new ArrayList<>();
		attachPaths = new ArrayList<>();
		attachIds = new ArrayList<>();
		listAttachSign = new ArrayList<>();
		listAttachFollow = new ArrayList<>();
		listSignAttach = new ArrayList<>();
		attachList2 = new ArrayList<>();
		extendRequiredList = new ArrayList<>();

		tvUserReceivedViewAll = (TextView) findViewById(R.id.tv_user_received_viewall);
		tvUserReceivedViewAll.setVisibility(View.GONE);
		tvGroupReceivedViewAll = (TextView) findViewById(R.id.tv_group_received_viewall);
		tvGroupReceivedViewAll.setVisibility(View.GONE);
		groupReceiverCountText = (TextView) findViewById(R.id.tv_listdepart_count_group_user);
		tvCountUser = (TextView) findViewById(R.id.tv_listuser_count);
		countText = (TextView) findViewById(R.id.tv_listdepart_count);
		imgStateDepartReceived = (ImageView) findViewById(R.id.img_state_listdepart_received);
		imgStateUserReceived = (ImageView) findViewById(R.id.img_state_listuser_received);
		imgStateGroupUserReceived = (ImageView) findViewById(R.id.img_state_listdepart_group_user_received);
		cancelReasonText = (TextView) findViewById(R.id.tvCancelReason);

		// Lists and adapters are created only when still null, so a second initViews call keeps
		// data already loaded. Each adapter is built over these exact list objects. Later updates
		// must fill or clear these lists in place; assigning a new list to the field leaves the
		// adapter showing the old one.
		if (groupReceiverList == null)
			groupReceiverList = new ArrayList<>();
		if (userSendInGroupAdapter == null)
			userSendInGroupAdapter = new UserSendInGroupAdapter(this, 0, groupReceiverList, documentSign.getUserId());

		if (groupReceiverList2 == null)
			groupReceiverList2 = new ArrayList<>();
		if (groupReceiverAdapter == null)
			groupReceiverAdapter = new GroupReceiverAdapter(groupReceiverList2, this);

		if (userReceiverList == null)
			userReceiverList = new ArrayList<>();
		if (userReceiverAdapter == null) {
			userReceiverAdapter = new UserReceiverAdapter(userReceiverList, this, 0, documentSign.getUserId(), false, false);
			// The document id is passed only when the adapter is first created. If documentIdText
			// is still "" here, a later change to the field does not reach this call again.
			userReceiverAdapter.setDocumentId(documentIdText);
		}

		if (groupUserReceiverList2 == null)
			groupUserReceiverList2 = new ArrayList<>();
		if (groupUserReceiverAdapter == null)
			groupUserReceiverAdapter = new GroupUserReceiverAdapter(groupUserReceiverList2, this);

		if (groupUserReceiverList == null)
			groupUserReceiverList = new ArrayList<>();
		if (userInGroupUserAdapter == null)
			userInGroupUserAdapter = new UserInGroupUserAdapter(activity, 0, groupUserReceiverList, documentSign.getUserId());

		expandDepartReceived = (ExpandableLayout) findViewById(R.id.ll_listdepart_received);
		expandDepartReceived.a(new ExpandableLayoutListener() {

			@Override
			public void onPreClose() {
				// Arrow icons are swapped in the pre-open and pre-close hooks, so the icon changes
				// as the section starts to move, not after it settles.
				imgStateDepartReceived.setBackgroundResource(R.drawable.ic_user_sign_in);

			}

			@Override
			public void onPreOpen() {
				imgStateDepartReceived.setBackgroundResource(R.drawable.ic_up);

			}

			@Override
			public void onOpened() {

			}

			@Override
			public void onClosed() {

			}
		});

		expandUserReceived = (ExpandableLayout) findViewById(R.id.ll_listuser_received);
		expandUserReceived.a(new ExpandableLayoutListener() {

			@Override
			public void onPreOpen() {
				// "View all" appears only with 3 or more receivers. With fewer, it keeps whatever
				// visibility it already had, which is GONE from initViews.
				if (userReceiverList.size() >= 3) {
					tvUserReceivedViewAll.setVisibility(View.VISIBLE);
				}
				imgStateUserReceived.setBackgroundResource(R.drawable.ic_up);

			}

			@Override
			public void onPreClose() {
				// Hidden on close only under the same 3-or-more rule used on open. Visibility
				// therefore stays consistent with the open state for the same list size.
				if (userReceiverList.size() >= 3) {
					tvUserReceivedViewAll.setVisibility(View.GONE);
				}
				imgStateUserReceived.setBackgroundResource(R.drawable.ic_user_sign_in);

			}

			@Override
			public void onOpened() {

			}

			@Override
			public void onClosed() {

			}
		});

		expandVote = (ExpandableLayout) findViewById(R.id.ll_vote);
		imgVote = (ImageView) findViewById(R.id.img_vote);lvVote = (LinearListView) findViewById(R.id.lv_vote);

		expandGroupUserReceived = (ExpandableLayout) findViewById(R.id.ll_listdepart_group_user_received);
		expandGroupUserReceived.a(new ExpandableLayoutListener() {

			@Override
			public void onPreOpen() {
				// This section uses groupUserReceiverList to decide on "view all", while the
				// item-click handler below counts groupUserReceiverList2. The two lists can differ
				// in size.
				if (groupUserReceiverList.size() >= 3) {
					tvGroupReceivedViewAll.setVisibility(View.VISIBLE);
				}
				imgStateGroupUserReceived.setBackgroundResource(R.drawable.ic_user_sign_in);

			}

			@Override
			public void onPreClose() {
				if (groupUserReceiverList.size() >= 3) {
					tvGroupReceivedViewAll.setVisibility(View.GONE);
				}
				imgStateGroupUserReceived.setBackgroundResource(R.drawable.ic_up);

			}

			@Override
			public void onOpened() {

			}

			@Override
			public void onClosed() {

			}
		});

		// Bo phan chuyen mon tham dinh
		groupReceiverListView = (ListView) findViewById(R.id.lv_group_received);
		groupReceiverListView.setAdapter(groupReceiverAdapter);
		groupReceiverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// Gui nguoi ky
		lvUserSend = (LinearListView) findViewById(R.id.lv_user_send);
		lvUserSend.setAdapter(userReceiverAdapter);
		lvUserSend.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				// The count is revealed only from 3 items up, but its text is refreshed on every
				// click. Example: 5 receivers sets "(5)" and shows it; 2 receivers sets "(2)" but
				// leaves it hidden.
				if (userReceiverList.size() >= 3) {
					tvCountUser.setVisibility(View.VISIBLE);
				}
				tvCountUser.setText("(" + String.valueOf(userReceiverList.size()) + ")");
			}
		});

		lvGroupUserReceived = (ListView) findViewById(R.id.lv_group_user_received);
		lvGroupUserReceived.setAdapter(groupUserReceiverAdapter);
		lvGroupUserReceived.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (groupUserReceiverList2.size() >= 3) {
					tvGroupReceivedViewAll.setVisibility(View.VISIBLE);
				}
				// The count is written into the "view all" label itself, in the form "(n)".
				// Example: 4 group users gives "(4)".
				tvGroupReceivedViewAll.setText("(" + String.valueOf(groupUserReceiverList2.size()) + ")");
			}
		});

		countTextView = (TextView) findViewById(R.id.tv_attachfolowdoc_count);
		if (attachList == null) {
			attachList = new ArrayList<>();
		}
		lvFileAttachFollow = (LinearListView) findViewById(R.id.lv_file_attack_folowdoc);
		if (attachAdapter == null) {
			attachAdapter = new DocumentAttackAdapter(attachList, this);
		}
		lvFileAttachFollow.setAdapter(attachAdapter);
		lvFileAttachFollow.setOnItemClickListener(new LinearListView.OnItemClickListener() {

			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				// Any non-empty list reveals this count, with no parentheses. Example: 4
				// attachments shows "4". An empty list sets "0" but leaves the view as it was.
				if (attachList.size() > 0) {
					countTextView.setVisibility(View.VISIBLE);
				}
				countTextView.setText("" + attachList.size());

			}
		});

		imgStateAttachFollow = (ImageView) findViewById(R.id.img_state_fileattachfolowdoc);
		expandAttachFollow = (ExpandableLayout) findViewById(R.id.ll_listattachfolowdoc);
		expandAttachFollow.a(new ExpandableLayoutListener() {

			@Override
			public void onPreOpen() {
				// Opening reveals the count only from 3 attachments up. Closing below always hides
				// it, even if an item click made it visible earlier.
				if (attachList.size() >= 3) {
					countTextView.setVisibility(View.VISIBLE);
				}
				imgStateAttachFollow.setBackgroundResource(R.drawable.ic_user_sign_in);

			}

			@Override
			public void onPreClose() {
				imgStateAttachFollow.setBackgroundResource(R.drawable.ic_up);
				countTextView.setVisibility(View.GONE);

			}

			@Override
			public void onOpened() {

			}

			@Override
			public void onClosed() {

			}
		});

		rejectTitleText = (TextView) findViewById(R.id.title_text_rejecrt);
		if (rejectList == null) {
			rejectList = new ArrayList<>();
		}

		lvTextReject = (LinearListView) findViewById(R.id.lv_text_reject);
		if (rejectAdapter == null) {
			rejectAdapter = new TextRejectAdapter(this, rejectList);
		}
		lvTextReject.setAdapter(rejectAdapter);
		lvTextReject.setOnItemClickListener(new LinearListView.OnItemClickListener() {

			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				// The reject title is reused as a count. Any click with a non-empty reject list
				// shows the number of rejections in place of the title text.
				if (rejectList.size() > 0) {
					rejectTitleText.setVisibility(View.VISIBLE);
				}
				rejectTitleText.setText("" + rejectList.size());

			}
		});

		imgStateTextReject = (ImageView) findViewById(R.id.img_state_text_reject);
		expandTextReject = (ExpandableLayout) findViewById(R.id.ll_list_text_reject);
		expandTextReject.a(new ExpandableLayoutListener() {

			@Override
			public void onPreOpen() {
				if (rejectList.size() >= 3) {
					rejectTitleText.setVisibility(View.VISIBLE);
				}
				imgStateTextReject.setBackgroundResource(R.drawable.ic_user_sign_in);

			}

			@Override
			public void onPreClose() {
				imgStateTextReject.setBackgroundResource(R.drawable.ic_up);
				// Closing always hides the title and count, whatever the list size. Reopening
				// restores it only when there are 3 or more rejections.
				rejectTitleText.setVisibility(View.GONE);

			}

			@Override
			public void onOpened() {

			}

			@Override
			public void onClosed() {

			}
		});

	}

	// Dispatches each service result by the request code it was sent with
	@Override
	public void handleServiceResponse(int callbackType, ServiceResponse response) {
		// The loading dialog is dismissed first for every request code, including unknown ones
		// that are then ignored.
		dismissLoadingDialog();
		switch (callbackType) {
		case 1:
			// The field comment takes the trimmed editor text only after the server confirms the
			// save. The save hint is hidden only in that case, so a failed save leaves it showing.
			if (new CommentTemplateApi().isSaveSuccessful(response, this)) {
				saveCommentText.setVisibility(View.GONE);
				comment = commentEdit.getText().toString().trim();
			}
			return;
		case 2:
			handleEnactResult(response);
			return;
		case 16:
			handleMarkSettings(response);
			return;
		case 20:
			handleUserReceiversResponse(response);
			return;
		case 22:
			handleRejectResult(response);
			return;
		case 23:
			handleFavoriteList(response);
			return;
		case 24:
			handleFlashSignResult(response);
			return;
		case 27:
			handleUpdateSignResponse(response);
			// currentDate is logged as the start time and the current time as the end. ""+ turns a
			// null body into the text "null" instead of throwing.
			Utils.logServiceCall(DocumentSignDetailItemActivity.this, "Sign.SignTextByCASIM", currentDate, Utils.getCurrentTime(), documentIdText, ""+response.getBody());
			return;
		case 28:
			handleRejectSignResponse(response);
			Utils.logServiceCall(DocumentSignDetailItemActivity.this, "Sign.SignTextByCASIM", currentDate, Utils.getCurrentTime(), documentIdText, ""+response.getBody());
			return;
		case 30:
			// requestTask must be non-null when codes 30, 31 and 33 arrive, or this line throws.
			// The task is flagged with setCallbackSuppressed(true) before the reference is
			// dropped, and the result is handled only afterwards.
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			dismissLoadingDialog();
			handleTransferResponse(response);
			Utils.logServiceCall(DocumentSignDetailItemActivity.this, "Sign.SignSoftAttachMutiFile", currentDate, Utils.getCurrentTime(), documentIdText, ""+response.getBody());
			return;
		case 31:
			// The selection is cleared before handleRejectDocumentResponse runs, so that handler
			// always sees an empty selectedItems.
			selectedItems.clear();
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			dismissLoadingDialog();
			handleRejectDocumentResponse(response);
			Utils.logServiceCall(DocumentSignDetailItemActivity.this, "Sign.SignSoftHashMutiFile", currentDate, Utils.getCurrentTime(), documentIdText, ""+response.getBody());
			return;
		case 33:
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			dismissLoadingDialog();
			handleSignResponse(response);
			Utils.logServiceCall(DocumentSignDetailItemActivity.this, "Sign.SignSoftAttachMutiFile", currentDate, Utils.getCurrentTime(), documentIdText, ""+response.getBody());
			return;
		case 34:
			// Dismissing again here repeats the call already made at the top of the method.
			dismissLoadingDialog();
			handleHashSignResult(response);
			return;
		case 11111:
			handleSignerListResponse(response);
			return;
		case 2045180:
			handleDocumentDetailResponse(response);
			Utils.logServiceCall(DocumentSignDetailItemActivity.this, "textAction.getTextDetail", currentDate, Utils.getCurrentTime(), documentIdText, ""+response.getBody());
			return;
		case 15811189:
			handleSendInGroupResponse(response);
			return;
		case 15811190:
			handleGroupReceiverResponse(response);
			return;
		case 20451800:
			handleGroupReceiversResponse(response);
			return;
		case 20451803:
			handleUserInGroupResponse(response);
			return;
		default:
			return;
		}
	}

	@Override
	public void onSigned(int signCode, String signMsg, boolean createNewHSM, boolean canShowSuccessMsg) {
		if (!createNewHSM) {
			return;
		}
		if (canShowSuccessMsg) {
			Popup_AlertDialog.showMessageWithButton(activity, signMsg, activity.getResources().getString(R.string.btn_close));
		}
		loadDetail();
	}

	@Override
	public void onSignedWithCode(int signCode, String signMsg, boolean createNewHSM, boolean canShowSuccessMsg, int mCode) {
		loadDetail();
	}
}
