package com.jalrolix.voffice.documentsign.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.ExpandableLayoutListener;
import com.linearlistview.LinearListView;
import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.object.FilesCommentSignObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.popup.Popup_SelectUser;
import com.jalrolix.voffice.document.DocumentExtendsDTOView;
import com.jalrolix.voffice.document.DocumentRequest;
import com.jalrolix.voffice.document.detail.DocumentAttackAdapter;
import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.document.detail.GroupReceiverAdapter;
import com.jalrolix.voffice.document.detail.GroupReceiverObject;
import com.jalrolix.voffice.document.detail.GroupUserReceiverAdapter;
import com.jalrolix.voffice.document.detail.GroupUserReceiverObject;
import com.jalrolix.voffice.document.detail.UserInGroupUserAdapter;
import com.jalrolix.voffice.document.detail.UserReceiverAdapter;
import com.jalrolix.voffice.document.detail.UserSendInGroupAdapter;
import com.jalrolix.voffice.documentsign.ListVoteAdapter;
import com.jalrolix.voffice.lib.network.http.HttpAsyncTask;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.work.WorkRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.AddViewToLayout;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.detail.DocumentAttackObject;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.StringUtil;
import android.animation.ValueAnimator;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import java.text.NumberFormat;
import java.util.Locale;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.templatecomment.CommentTemplateActivity;
import com.jalrolix.templatecomment.CommentTemplateApi;
import com.jalrolix.templatecomment.CommentTemplateRequest;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import java.net.HttpURLConnection;
import android.view.inputmethod.InputMethodManager;
import com.jalrolix.popup.Popup_FlashSign;
import com.jalrolix.voffice.documentsign.SignMultiObj;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import android.widget.AdapterView;
import com.jalrolix.voffice.document.detail.UserReceiverObject;
import android.content.DialogInterface;
import android.view.Display;
import android.widget.Button;
import com.jalrolix.object.ContactObj;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.ScrollView;
import com.jalrolix.voffice.document.ItemUserInGroupUser;
import com.jalrolix.voffice.document.ItemUserSendInGroup;
import java.text.ParseException;
import android.content.res.Configuration;
import com.jalrolix.popup.Popup_Get_List_Depart;
import com.jalrolix.popup.Popup_Get_List_Depart_BGD;
import com.jalrolix.popup.Popup_ListFileAttack;
import com.jalrolix.popup.Popup_SelectUser_Send_Doc;
import com.jalrolix.voffice.document.detail.DocumentSendActivity;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import org.mobiledeeplinking.android.LoginActivity;

/**
 * Implements the listener interfaces through which ServerRequest, the user selector, the send
 * screen and the other sign flows call back into this screen, besides plain click and long-click
 * handling.
 */
public class DocumentSignDetailItemActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, ChooseListener, ConnectServiceListener,OnReloadReplaceUserSign, SignInOtherListener, SignInPDFViewListener, SignListener
{
	/**
	 * Set in onCreate from the "isWithSecretary" extra. A value of 0 together with
	 * GlobalInfo.isSecretary 1 puts the sign dialog and the reject confirmation into the
	 * secretary's review form, and 0 together with userRole 1 lets parseSignList keep the server's
	 * replace-signer flag. Being static, the value of the most recently created instance is what
	 * every reader sees.
	 */
	public static int signMode;
	/**
	 * Static, so it reflects whichever instance last passed through onStart, onResume or onStop.
	 * When overlays cannot be drawn, result messages are shown as dialogs only while it is true,
	 * and showLoadingDialog and showReloadPopup check it as well.
	 */
	static boolean isScreenVisible;
	/**
	 * Static contact list: handleSignerListResponse replaces it with the contacts parsed from the
	 * staff-receive reply, the hash reply (case 31) resets it to a new empty list, and onDestroy
	 * sets it to null, so readers have to allow null.
	 */
	public static ArrayList selectedItems;
	/**
	 * Static; onResume resets it to false each time the screen comes back to the foreground.
	 */
	public static boolean isDownloadingFile;
	/**
	 * Static; set to true when any sign file or attachment path contains "_en_cm.pdf" and reset
	 * only in onDestroy. While it is true, both reject requests add iscommentFile = 1 to their
	 * parameters.
	 */
	public static boolean hasCommentPdf;
	/**
	 * Static; true from the end of onCreate until onDestroy of the latest instance.
	 */
	public static boolean isCreated;
	private ImageView imgSms;
	private ImageView imgSmsSignFlash;
	private ImageView imgMobileSignFlash;
	private ImageView imgMailSignFlash;
	private Bundle bundle;
	Activity activity;
	private RelativeLayout layoutFileAttachTop, layoutIssueTop, layoutReviewTop, layoutDocumentDetailTop,
			layoutSignerTop, layoutExtendDocumentDetailTop;
	LinearLayout layoutDocumentInfo, layoutMainSign, layoutReview, layoutSpecialSign, layoutExtra;
	private ImageView imgArrowInfo, imgArrowMainSign, imgArrowReview, imgArrowExtendDocument,
			imgArrowSignExtendDocument, approveIcon, imgSignFlash;
	private TextView signListTitle;
	RelativeLayout rootLayout;
	/**
	 * The list item passed in the "data" extra. Its getUnitName is used as the text id in
	 * requests, getUserId as the document title, getSignerEmail as the sign state and
	 * getSignerName as the sign type; the sign handlers write "1" and "3" back into those two
	 * fields so the item reads as signed.
	 */
	DocumentSignObj documentSign;
	EditText commentEdit;
	ImageButton ibSendMess;
	ImageButton ibTextMarkSign;
	private TextView txtSendMess;
	private TextView txtTextMarkSign;
	private List listTitleSign;
	/**
	 * Both start as the text_EmptyValue string in onCreate. bindDetail replaces them only with
	 * non-blank server values and compares them with that string to decide whether to show them in
	 * italics.
	 */
	private String assignerName, assignerComment;
	/**
	 * Copied from documentSign.getSignerName in onCreate; bindDetail shows the assigner block only
	 * when it equals one of StringUtil's assigned-sign, assigned-review or assigned-enact codes.
	 */
	private String documentCode;
	private Popup_SelectUser selectUserPopup;
	Dialog dialog;
	/**
	 * When present, the sign result handlers close it and mark it stopped before reporting the
	 * outcome, and also suppress the request held in loadingTimer.
	 */
	Popup_CountUp countUpPopup;
	private HttpAsyncTask asyncTask;
	private List listExtraDocument;
	/**
	 * signerList, attachPaths and attachIds are parallel lists with one entry per file, appended
	 * in step with attachStorages, extendRequiredList and pageCounts by showExtendDocuments and
	 * then bindAttachments. signerList holds file names. Index i in any of them refers to the same
	 * file, so they are cleared and filled together.
	 */
	ArrayList signerList, attachPaths, attachIds;
	private TextView enactListTitle, actionText, tvFileSign, rejectText, infoText;
	TextView commentCountText;
	private TextView detailText;
	/**
	 * Signer ids (each row's getSignerTitle) collected while rows are built: listAttachSign from
	 * the submitter and enact lists, listAttachFollow from reviewers and listSignAttach from
	 * initial signers. They are handed to every row and to Popup_SelectUser, and loadDetail()
	 * empties them before each reload so ids are not repeated.
	 */
	List listAttachSign, listAttachFollow, listSignAttach;
	private TextView infoText1, infoText2, titleText, titleText2;
	private TextView issuerName;
	private TextView majorDepartment;
	private TextView documentCodeText;
	private LinearLayout extendDocumentContainer;
	ImageView signImage;
	private ImageView imgSeeAll;
	private ImageView replaceSign;
	LinearLayout actionContainer;
	private UserReceiverAdapter adapReceiver;
	private ListView listViewSign, listViewSignOther;
	private LinearListView receiverListView;
	private List groupReceiverList;
	private UserSendInGroupAdapter userSendInGroupAdapter;
	private List groupUserReceiverList;
	private UserInGroupUserAdapter userInGroupUserAdapter;
	private ProgressBar progressBar;
	private TextView tvSignList;
	private Dialog popupDialog;
	private TextView tvSignListOther;
	private TextView assignerCommentView;
	private TextView tvReview;
	private TextView enactStatusText;
	private TextView signerCountText;
	/**
	 * Receiver for the "broadsact_signdone" action, registered in onCreate. The sign result
	 * handlers check it: while it is set they send that broadcast, and while it is null they clear
	 * the stored sign id themselves.
	 */
	private DocumentSignDetailItemActivity$BroasCastUpdateDetailDocSign updateDetailReceiver;
	TextView titleView;
	Dialog confirmDialog;
	/**
	 * Storage value for each file, kept at the same index as its name in signerList.
	 */
	ArrayList attachStorages;
	private DocumentSignDetailDTOObj documentDetail;
	Toast toast;
	/**
	 * The "index" extra; passed to each sign-file row and to Utils.saveSignId when a rejection
	 * starts.
	 */
	int attachMode;
	/**
	 * The detail's "state". parseDocumentDetail keeps the previous value when the server sends
	 * "null". States "3" and "4" open the receiver sections and enable some header icons, and "27"
	 * shows the cancel reason.
	 */
	String documentState;
	private int selectedPosition;
	private ImageView enactListArrow;
	private ImageView videoHelp;
	private ImageView imgCheckSign;
	List receiverList, groupList, groupUserList;
	private GroupReceiverAdapter groupAdapter;
	private GroupUserReceiverAdapter groupUserAdapter;
	private ExpandableLayout expandReceiver, expandGroup, expandGroupUser;
	ImageView imgExpandReceiver, imgExpandGroup, imgExpandGroupUser;
	private DocumentAttackAdapter attachAdapter;
	/**
	 * Backing list of attachAdapter; updateCountText replaces its content in place, so the adapter
	 * keeps pointing at the same list object.
	 */
	ArrayList attachedDocuments;
	private ExpandableLayout expandAttach;
	ImageView imgExpandAttach;
	private TextView countTextView;
	private ExpandableLayout expandReject;
	ImageView imgExpandReject;
	private TextView rejectCountText;
	/**
	 * Backing list of rejectAdapter, refilled in place by updateRejectList.
	 */
	ArrayList rejectList;
	private TextRejectAdapter rejectAdapter;
	private ExpandableLayout expandVote;
	private ImageView imgExpandVote;
	private ArrayList voteList;
	private LinearListView voteListView;
	private ListVoteAdapter listVoteAdapter;
	/**
	 * For each file, the file's id when its filePathOld was non-empty (the file is marked public)
	 * and "" otherwise; kept parallel to signerList.
	 */
	ArrayList extendRequiredList;
	ArrayList extendFolderNumbers;
	EditText etDocCode;
	String docCode;
	Dialog signDialog;
	private String signerId;
	private DocumentSignDetailDTOObj cachedDocumentDetail;
	private List listMultiSign;
	ListenerEditText listenerEditText;
	private List enactList;
	/**
	 * Slot for the soft CA requests, the hash request and the signed-hash request. Before a new
	 * request is created the old one is marked with setCallbackSuppressed(true) and dropped, and
	 * replies 30, 31 and 33 do the same to the request that answered.
	 */
	private ServerRequest requestTask;
	private ServerRequest commentRequestTask;
	ServerRequest detailRequestTask;
	private TextView replaceSignerText;
	private String replaceSignerId;
	LinearListView signListView;
	LinearListView signOtherListView;
	/**
	 * Time stamp from Utils.nowFormatted, taken just before a request goes out; onServiceResponse
	 * passes it together with the reply time to Utils.logVipAction.
	 */
	String currentDate;
	/**
	 * Receiver for "broadsact_Reload_detail_sign", registered in onCreate and released in
	 * onDestroy.
	 */
	DocumentSignDetailItemActivity$BroasCastReLoadDetail reloadReceiver;
	public ArrayList selectedFiles;
	private RelativeLayout rlBackReceiver;
	private ImageView imgBack;
	private ImageView imgMenu;
	private boolean isDocumentInfoExpanded = true, isMainSignExpanded = false, isReviewSignExpanded = false,
			isDocumentDetailExpanded = false, isSignerExpanded = false;
	private boolean attachExpanded = false;
	/**
	 * Becomes "1" when loadDetail() sees sign type "3" with state "0", "3" or "5", and "0" for
	 * type "2" with state "0"; any other combination keeps the previous value. It is sent as
	 * rejectType, passed to the file rows and copied into the data handed to the enact screen.
	 */
	String documentStatus = "0";
	private boolean isEditMode = false;
	/**
	 * Reset to false by loadDetail() and by each sign and reject result handler; passed to the
	 * file rows when they are built.
	 */
	boolean isSigning = false;
	/**
	 * Starts true and keeps its value across sign dialogs. sendUpdateSign sends it as sendSMS "1"
	 * or "0", and the soft CA path passes the same "1"/"0" to sendSignRequest.
	 */
	boolean sendSms = true;
	/**
	 * While true, the list binders leave their section's height alone instead of collapsing it to
	 * 0. handleDocumentDetailResponse sets it to false after every reply.
	 */
	boolean isLoading = false;
	/**
	 * Id of the first initial signer with a non-empty signerTitle; setFileList fills it only while
	 * it is still "", so it keeps that value across reloads. transferToPreSigner sends it as
	 * lstSignDraff.
	 */
	private String selectedUserId = "";
	/**
	 * Taken from the text-mark settings reply; when true the sign dialog hides the text-mark
	 * toggle and shows a fixed label instead.
	 */
	boolean isMark = false;
	/**
	 * While true, bindDetail hides the sign and img_chuyen_ky icons and parseSignList keeps the
	 * replace-signer flag only for the user's own entry.
	 */
	private boolean hideSignActions = false;
	/**
	 * Last comment taken from the sign dialog: set when OK is pressed, when a template comes back,
	 * or when a template save succeeds.
	 */
	String comment = "";
	/**
	 * Starts as documentSign.getUnitName() and is replaced by the detail's "textId". It is the
	 * text id in the cancel and text-mark requests, in each file's description and in the
	 * "aftersign" broadcast.
	 */
	String documentIdText = "";
	/**
	 * Name of the last sign file parsed by parseSignFiles; "" when that entry had neither a name
	 * nor a fileName.
	 */
	String mainFileName = "0";
	private String documentTitle = "";
	boolean isUserLoading = false;
	boolean isGroupLoading = false;
	boolean reloadReady = false;
	boolean dialogShowing = false;
	private int startIndex = 0;
	private int startPage = 1;
	/**
	 * Set after a completed signature in handleSignResponse or handleRejectSignResponse; once set,
	 * parseSignList keeps the replace-signer flag only for the user's own entry.
	 */
	private boolean isSignDone = false;
	/**
	 * Request codes. The id a request is sent with selects the branch of onServiceResponse that
	 * handles its reply, so a code and its case have to change together.
	 */
	private final int requestCode1112 = 1112;
	private final int requestCode66666 = 66666;
	final int requestCode1 = 1;
	String signNote = "";
	private final int requestCode2 = 2;
	String currentUser = "";
	private final int requestCode20 = 20;
	private final int requestCode22 = 22;
	private final int requestCode23 = 23;
	private final int requestCode24 = 24;
	private final int requestCode27 = 27;
	private final int requestCode28 = 28;
	private final int requestCode30 = 30;
	private final int requestCode31 = 31;
	private final int requestCode33 = 33;
	/**
	 * Files to sign in the soft CA flow: filled from the hash reply with id, hash and URL, then
	 * each entry gets its signature in confirmCaPassword before the list is sent as request 33.
	 */
	private List signMultiList = new ArrayList<>();
	/**
	 * Set by loadDetail() from the sign type and state; passed to each sign-file row through
	 * setAttached.
	 */
	boolean canSign = false;
	/**
	 * Starts as "3" and is replaced by documentSign.getSignerName() in loadDetail(). With "3" both
	 * the sign icon and the img_chuyen_ky icon can show, with "2" only the sign icon;
	 * updateSignComment sends it as signatureType.
	 */
	private String signType = "3";
	/**
	 * Passed to each attachment row built by bindAttachments.
	 */
	int selectedIndex = 0;
	private final int requestCode34 = 34;
	private final int requestCode35 = 35;
	private boolean enactSubmitted = false;
	private boolean enactConfirmed = false;
	/**
	 * True unless onCreate finds, on Android 6.0 or later, that drawing overlays is not permitted.
	 * While true, result messages go to Popup_AlertWindown on the application context, which does
	 * not depend on this screen being visible.
	 */
	boolean canDrawOverlay = true;
	private final int requestCode11111 = 11111;
	private final int requestCode16 = 16;
	boolean isSigning3 = false;
	/**
	 * Set by loadDetail(); parseSignList marks submitters as signed only while it is true.
	 */
	boolean canFlashSign = false;
	boolean textMarkChecked = false;
	boolean isMultiSign = false;

	public DocumentSignDetailItemActivity()
	{
		super();
	}

	/**
	 * Adds the height each adapter row measures to with no size limit, plus one divider per item.
	 * Three rows of 60 px with 2 px dividers give 180 + 6 = 186. Callers set the result as the
	 * ListView's height so every row is laid out at once instead of the list scrolling within
	 * itself.
	 */
	private int measureListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		totalHeight += listView.getDividerHeight() * listView.getCount();
		return totalHeight;
	}

	/**
	 * Parses the signer list stored under the given key.
	 */
	private List parseSignList(JSONObject response, String key) throws JSONException
	{
		// A null response gives an empty list, and so does a missing key. Each array element
		// becomes one ItemListsSign whose setter names do not follow the JSON keys; a string value
		// of "null" is stored as "", and most absent keys leave "" as well.
		List signArray = new ArrayList<>();
		if (response == null)
		{
			return signArray;
		}

		// Declared outside the loop and assigned only for states "0" and "3", so its value carries
		// from one entry to the next: after a submitter in one of those states, later entries of
		// the same list are marked too.
		boolean isSubmitted = false;
		if (response.has(key))
		{
			JSONArray array = response.getJSONArray(key);
			JSONObject userObject ;
			for (int i = 0; i < array.length(); i++)
			{
				userObject=array.getJSONObject(i);
				ItemListsSign item = new ItemListsSign();
				// empVhrId goes to the owner unit; the signer name set when it is absent is
				// replaced a few lines below.
				if(userObject.has("empVhrId"))
				{
					item.setOwnerUnit(userObject.getString("empVhrId"));
				}else
				{
					item.setSignerDept("");
				}
				if (userObject.has("departmentName") && !userObject.getString("departmentName").equals("null"))
				{
					item.setSignerRole(userObject.getString("departmentName"));
				}
				else
				{
					item.setSignerRole("");
				}
				// The signer name comes from chiefName and falls back to "signer" when chiefName
				// is missing or "null".
				if (userObject.has("chiefName") && !userObject.getString("chiefName").equals("null"))
				{
					item.setSignerDept(userObject.getString("chiefName"));
				} else {
					item.setSignerDept("");
				}
				if (item.getSignerDept().equals("") && userObject.has("signer"))
				{
					item.setSignerDept(userObject.getString("signer"));
				}

				// Maps stateUserSign to the shown status: "0", "3" and "5" read as unsigned, "1"
				// as secretary refusal, "2" as refused, "4" and "43" as signed, "42" as
				// initial-signed and "41" as reviewed. Any other value keeps the raw code in
				// signFile with no status text.
				if (userObject.has("stateUserSign") && !userObject.getString("stateUserSign").equals("null"))
				{
					item.setSignFile(userObject.getString("stateUserSign"));
					if (item.getSignFile().equals("0"))
					{
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_unsigned));
						isSubmitted = key.equals("listSubmitter");
					}

					if (item.getSignFile().equals("1"))
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_secretary_refuse));
					if (item.getSignFile().equals("2"))
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_refused));
					if (item.getSignFile().equals("3"))
					{
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_unsigned));
						isSubmitted = key.equals("listSubmitter");
					}
					if (item.getSignFile().equals("4"))
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_signed));
					if (item.getSignFile().equals("5"))
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_unsigned));
					if (item.getSignFile().equals("43"))
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_signed));

					if (item.getSignFile().equals("42"))
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_initial_signed));

					if (item.getSignFile().equals("41"))
						item.setSignCode(getResources().getString(com.jalrolix.hoaphat.R.string.sign_status_reviewed));
				}
				else
				{
					item.setSignFile("");
				}
				if (this.canFlashSign)
				{
					item.setSigned(isSubmitted);
				} else
				{
					item.setSigned(false);
				}

				// signDate is stored as the sign place and textProcessId as the description.
				if (userObject.has("signDate") && !userObject.getString("signDate").equals("null"))
				{
					item.setSignPlace(userObject.getString("signDate"));
				}
				else
				{
					item.setSignPlace("");
				}
				if (userObject.has("textProcessId") && !userObject.getString("textProcessId").equals("null"))
				{
					item.setSignDesc(userObject.getString("textProcessId"));
				}
				else
				{
					item.setSignDesc("");
				}
				// chiefId is the signer's id, with signerId as fallback; this id is what the list
				// builders add to listAttachSign and its sibling lists.
				if (userObject.has("chiefId") && !userObject.getString("chiefId").equals("null"))
				{
					item.setSignerTitle(userObject.getString("chiefId"));
				}
				else
				{
					item.setSignerTitle("");
				}
				if (item.getSignerTitle().equals("") && userObject.has("signerId"))
				{
					item.setSignerTitle(userObject.getString("signerId"));
				}
				// textComment is the signer's comment, but a "note" key, when present, replaces
				// it, even when its value is the literal "null".
				if (userObject.has("textComment") && !userObject.getString("textComment").equals("null"))
				{
					item.setSignUser(userObject.getString("textComment"));
				}
				else
				{
					item.setSignUser("");
				}
				if(userObject.has("note"))
				{
					item.setSignUser(userObject.getString("note"));
				}
				// senderIdVO2, receivedId, assignerComment and phoneNumber go to the time, group,
				// name and status fields in that order.
				if (userObject.has("senderIdVO2") && !userObject.getString("senderIdVO2").equals("null"))
					item.setSignTime(userObject.getString("senderIdVO2"));
				else
					item.setSignTime("");
				if (userObject.has("receivedId") && !userObject.getString("receivedId").equals("null"))
					item.setSignGroup(userObject.getString("receivedId"));
				else
					item.setSignGroup("");
				if (userObject.has("assignerComment") && !userObject.getString("assignerComment").equals("null"))
					item.setSignerName(userObject.getString("assignerComment"));
				else
					item.setSignerName("");
				if (userObject.has("phoneNumber") && !userObject.getString("phoneNumber").equals("null"))
				{
					item.setSignStatus(userObject.getString("phoneNumber"));
				}
				else
				{
					item.setSignStatus("");
				}
				// The repeated has check reduces to: present and not "null". The email lands in
				// docTitle, which the replace-signer rule below compares with GlobalInfo.email.
				if (userObject.has("email") && (!userObject.has("email") || !userObject.getString("email").equals("null")))
				{
					item.setDocTitle(userObject.getString("email"));
				}
				else
				{
					item.setDocTitle("");
				}

				// The replace-signer flag is taken as sent only when userRole is 1, signMode is 0,
				// and signing is neither done nor hidden. Otherwise only the entry whose email
				// equals GlobalInfo.email keeps it, and every other entry gets "0".
				if (GlobalInfo.userRole == 1 && (GlobalInfo.userRole == 1 && DocumentSignDetailItemActivity.signMode == 0) && !isSignDone && !hideSignActions)
				{
					if (userObject.has("isReplaceSigner"))
					{
						item.setDocStatus(userObject.getString("isReplaceSigner"));
					}
				}
				else
				{
					item.setDocStatus(item.getDocTitle().equals(GlobalInfo.email) && userObject.has("isReplaceSigner") ? userObject.getString("isReplaceSigner") : "0");
				}

				// Same form as the email test; the mobile number is kept in docType.
				if (userObject.has("mobile") && (!userObject.has("mobile") || !userObject.getString("mobile").equals("null")))
				{
					item.setDocType(userObject.getString("mobile"));
				}
				else
				{
					item.setDocType("");
				}
				// The value is read as a string and parsed again, so both a nested array and its
				// string form work. Failures are caught per signer, and comments parsed before the
				// failing element stay attached.
				if (userObject.has("lstFilesCommentSign"))
				{
					try
					{
						JSONArray comments= new JSONArray(userObject.getString("lstFilesCommentSign") );
						for(int j = 0; j < comments.length(); j++){

							JSONObject obj = (JSONObject) comments.get(j);
							FilesCommentSignObj signObj = new FilesCommentSignObj();
							if(obj.has("filesCommentSignId"))
							{
								signObj.setCommentId(obj.getString("filesCommentSignId"));
							}
							if(obj.has("path"))
							{
								signObj.setFileName(obj.getString("path"));
							}
							if(obj.has("name"))
							{
								signObj.setContent(obj.getString("name"));
							}
							if(obj.has("storage"))
							{
								signObj.setAuthor(obj.getString("storage"));
							}
							item.getAttachments().add(signObj);

						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// isChangeSigner is kept as sent, or "" when absent.
				item.setOwnerName(userObject.has("isChangeSigner")?userObject.getString("isChangeSigner"):"");

				// the last entry of the submitter list is kept apart from the returned list
				if (!Utils.equalsIgnoreCase2(key, "listSubmitter") || (i != array.length() - 1))
				{
					signArray.add(item);
				} else {
					// Example: a listSubmitter array of three entries returns two and puts the
					// third alone into enactList, which showEnactList renders at once; with a
					// single entry the returned list is empty and only the enact list is filled.
					if (enactList == null) enactList = new ArrayList();
						else enactList.clear();
					enactList.add(item);
					showEnactList(enactList);
				}
			}
		}

		return signArray;
	}

	/**
	 * Starts the soft CA flow by asking Sign.SignSoftHashMutiFile for the hashes of this text's
	 * files. The sign dialog calls it with requestCode31, so the reply reaches
	 * handleRejectDocumentResponse, which opens the CA password dialog when hashes come back. The
	 * second argument is handed to buildSignSoftParams unchanged.
	 */
	private void sendSignRequest(int requestCode, String encodedSign, String signType)
	{
		// Offline, only a toast appears 200 ms later; no request state is touched.
		if (!Utils.isNetworkAvailable(this))
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run() {

					Toast.makeText(DocumentSignDetailItemActivity.this, com.jalrolix.hoaphat.R.string.general_error,
							Toast.LENGTH_SHORT).show();
				}
			}, 200);
			return;
		}

		String text = commentEdit.getText().toString().trim();
		// Only one soft CA request is tracked; the previous one is told to suppress its callback
		// and dropped before the new one is created.
		if (this.requestTask != null)
		{
			this.requestTask.setCallbackSuppressed(true);
			this.requestTask = null;
		}
		currentDate = Utils.nowFormatted();

		// build param
		this.requestTask = new ServerRequest();
		this.requestTask.setRequestId(requestCode);
		WorkRequest workRequest = new WorkRequest();
		Map params = workRequest.buildSignSoftParams(documentSign.getUnitName(), text, encodedSign, signType, "");
		// execute
		this.requestTask.executeParallel(DocumentSignDetailItemActivity.this, params, "Sign.SignSoftHashMutiFile",
				DocumentSignDetailItemActivity.this);
	}

	/**
	 * Sends the signed hashes to Sign.SignSoftAttachMutiFile. confirmCaPassword calls it with
	 * requestCode33, and handleSignResponse turns that reply into the final result.
	 */
	private void sendSignAttachments(int requestCode, List signerList)
	{
		if (!Utils.isNetworkAvailable(this))
		{
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					Toast.makeText(DocumentSignDetailItemActivity.this, com.jalrolix.hoaphat.R.string.general_error,
							Toast.LENGTH_SHORT).show();
				}
			}, 200);
			return;
		}
		if (this.requestTask != null)
		{
			this.requestTask.setCallbackSuppressed(true);
			this.requestTask = null;
		}
		currentDate = Utils.nowFormatted();
		// build param
		this.requestTask = new ServerRequest();
		this.requestTask.setRequestId(requestCode);
		WorkRequest workRequest = new WorkRequest();
		Map params = workRequest.buildSignaturesParams(signerList);
		// execute
		this.requestTask.executeParallel(DocumentSignDetailItemActivity.this, params, "Sign.SignSoftAttachMutiFile",
				DocumentSignDetailItemActivity.this);
	}

	// lay danh sach nguoi dung theo nhom
	private void loadGroupReceivers(GroupReceiverObject object)
	{
		// The list is emptied and the adapter refreshed before the dialog opens, so the dialog
		// does not show the previous department's users. isUserLoading stays true until
		// handleSendInGroupResponse, the handler of request 24, clears it.
		isUserLoading = true;
		groupReceiverList.clear();
		userSendInGroupAdapter.notifyDataSetChanged();
		DocumentPopupListUser.showUserSendInGroupDialog(activity, userSendInGroupAdapter, object.getName());

		// build param
		ServerRequest request = new ServerRequest();
		request.setRequestId(requestCode24);
		Map params = new HashMap<>();
		// Sent with the enacted document id and the department's user id and receive date, the
		// latter holding receiverGroupId2 as stored by parseReceiverGroups.
		params.put("documentId",enactedDocumentId);
		params.put("receiverGroupIdVof1",object.getUserId());
		params.put("receiverGroupIdVof2",object.getReceiveDate());

		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListReceivedStaffInDepartment",
				DocumentSignDetailItemActivity.this);
	}

	/**
	 * Opens the personal-group dialog with its progress bar, then fetches the group's members as
	 * request 20451800; handleUserInGroupResponse fills the list and hides the bar.
	 */
	private void loadGroupUserReceivers(GroupUserReceiverObject object)
	{
		groupUserReceiverList.clear();
		userInGroupUserAdapter.notifyDataSetChanged();
		showGroupUsersDialog(object.getName(),documentSign.getUserId());
		// build param
		ServerRequest request = new ServerRequest();
		request.setRequestId(20451800);
		Map params = new HashMap<>();
		params.put("documentId",enactedDocumentId);
		params.put("cvGroupId",object.getGroupId());

		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListReceivedStaffInPersonalGroup",
				DocumentSignDetailItemActivity.this);
	}

	/**
	 * Fetches the users who received the enacted document as request 15811189, handled by
	 * handleUserReceiversResponse. The params come from buildDocumentDetailParams with the
	 * document id, the org id and the current user name; if building them throws, the request is
	 * sent with null params.
	 */
	private void loadReceivers(String id, String orgId, String type, String userId)
	{
		showLoadingDialog();
		// build param
		ServerRequest request = new ServerRequest();
		request.setRequestId(15811189);
		DocumentRequest requestObj = new DocumentRequest();
		Map params = null;
		try 	{
			params = requestObj.buildDocumentDetailParams(id, orgId, currentUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListReceiver", DocumentSignDetailItemActivity.this);
	}

	/**
	 * Builds one row per sign file into extendDocumentContainer and appends each file to the
	 * parallel per-file lists. It runs before bindAttachments in the detail handler, so the sign
	 * files take the first indexes of those lists.
	 */
	private void showExtendDocuments(List listExtendJson)
	{
		// The sign-file title becomes visible even for an empty list; its click offers to download
		// all sign files.
		tvFileSign.setVisibility(View.VISIBLE);
		if (listExtendJson != null && listExtendJson.size() > 0)
		{
			extendDocumentContainer.removeAllViews();
			for (int j = 0; j < listExtendJson.size(); j++)
			{
				DocumentExtendsDTOView documentObject = (DocumentExtendsDTOView) listExtendJson.get(j);

				ItemDocumentExtendmain extendItem = new ItemDocumentExtendmain(DocumentSignDetailItemActivity.this, documentStatus, isSigning, DocumentSignDetailItemActivity.this , documentSign, documentSign.getUserId(), attachMode);
				// canSign is handed to the row through setAttached, and the text id is stored in
				// the file's createdDate for the row to use.
				extendItem.setAttached(canSign);
				documentObject.setCreatedDate(documentSign.getUnitName());
				// Rows with both a page count and a size show the file info; others show the plain
				// document.
				if (documentObject.getFolder().length() > 0 && documentObject.getModifiedDate().length() > 0)
				{
					extendItem.showDocumentInfo(documentObject);
				}
				else
				{
					extendItem.setDocument(documentObject);
				}
				extendItem.setPageInfo(documentObject.getAuthor());

				extendDocumentContainer.addView(extendItem);

				signerList.add(documentObject.getFileName());
				attachStorages.add(documentObject.getCategory());
				attachPaths.add(documentObject.getFilePath());
				attachIds.add(documentObject.getAuthor());
				extendRequiredList.add(documentObject.isPublic() ? documentObject.getAuthor() : "");

				// Example: "12" records 12 pages; an empty or non-numeric value records 0, so
				// pageCounts stays aligned with the other lists.
				int pageCount;
				try
				{
					pageCount = Integer.parseInt(documentObject.getFolder());
				} catch (Exception e) 	{
					e.printStackTrace();
					pageCount = 0;
				}

				pageCounts.add(pageCount);

			}

		}
	}

	/**
	 * Announces a sign or reject outcome with the "aftersign" action. The id is documentIdText;
	 * "type" carries the first argument (1 or -1 from the callers), "isOk" the outcome,
	 * "isShowPopup" the PDF flag and "index" the count passed in.
	 */
	private void sendAfterSignBroadcast( int isSigning, String message, boolean isOk, boolean isSignPDF, int signCount)
	{
		String id = documentIdText;
		Intent intent = new Intent("aftersign");
		intent.putExtra("id", "" + id);
		intent.putExtra("isShowPopup", isSignPDF);
		intent.putExtra("isOk", isOk);
		intent.putExtra("mess", message);
		intent.putExtra("index", signCount);
		intent.putExtra("type", isSigning);
		DocumentSignDetailItemActivity.this.sendBroadcast(intent);
	}

	/**
	 * Fetches the departments that received the document as request 15811190, handled by
	 * handleGroupReceiversResponse. Callers pass enactedDocumentId as the first argument, and that
	 * value is what buildDocumentIdParams receives.
	 */
	private void loadGroups(String orgId, String documentCode, String userName, String orgName)
	{
		showLoadingDialog();
		// build param
		ServerRequest request = new ServerRequest();
		request.setRequestId(15811190);
		DocumentRequest requestObj = new DocumentRequest();
		Map params = null;
		try {
			params = requestObj.buildDocumentIdParams(orgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListGroup", DocumentSignDetailItemActivity.this);

	}

	/**
	 * Shows the number of attached documents, or 0 for a null list.
	 */
	private void  updateCountText(List lst)
	{
		countTextView.setText(lst!=null?activity.getResources().getString(com.jalrolix.hoaphat.R.string.count_type_string, lst.size()):activity.getResources().getString(com.jalrolix.hoaphat.R.string.count_type_string,0));
		// A null list leaves attachedDocuments as it was. Otherwise attachedDocuments is emptied and
		// refilled with the entries of lst, so later changes to lst do not reach the adapter.
		if (lst!=null){
			attachedDocuments.clear();
			attachedDocuments.addAll(lst);
			attachAdapter.notifyDataSetChanged();
		}
	}

	// ---- from piece .2 ----
	static boolean needReload;
	LinearLayout enactContainer;
	private TextView detailInfoText;
	private TextView officeSenderText;
	private TextView creatorText;
	private TextView assignerNameText;
	private TextView assignerCommentText;
	private TextView assignerInfoText;
	private DocumentSignDetailDTOObj detailDto;
	private ExpandableLayout expandTextReject;
	private TextView rejectTitleText;
	ArrayList pageCounts;
	private DocumentSignDetailDTOObj detailData;
	private List signItemList;
	private TextView cancelReasonText;
	public ArrayList oldFileAttachIds;
	private RelativeLayout bottomLayout;
	private ImageView imgMail;
	private ImageView imgMobile;
	private boolean enactListExpanded = false;
	boolean detailLoaded = false;
	boolean listLoaded = false;
	int requestType;
	boolean isReadOnly2;


	/**
	 * Builds one DocumentExtendsDTOView per entry of "fileMainSign", in array order. getJSONArray
	 * throws JSONException when the key is absent, so an absent key never yields an empty list
	 * here. Side effects: mainFileName ends up holding the name of the last entry, hasCommentPdf is
	 * only ever set to true, and broadcastList is appended to without clearing, so it must be
	 * non-null before this runs.
	 */
	private List parseSignFiles(JSONObject json) throws JSONException {
		JSONArray fileMainSign = json.getJSONArray("fileMainSign");
		List list = new ArrayList<>();
		if (fileMainSign != null && fileMainSign.length() > 0) {
			for (int i = 0; i < fileMainSign.length(); i++) {
				JSONObject mainSignObj = fileMainSign.getJSONObject(i);
				DocumentExtendsDTOView mainSign = new DocumentExtendsDTOView();
				// Each field is read from its main key and, when that is missing, "null" or empty,
				// from a fallback key: name then fileName, path then filePath, attachId then
				// fileAttachmentId.
				if (mainSignObj.has("name") && !mainSignObj.getString("name").equals("null")) {
					mainSign.setFileName(mainSignObj.getString("name"));
					mainFileName = mainSignObj.getString("name");
				} else {
					mainSign.setFileName("");
					mainFileName = "";
				}
				if (mainSign.getFileName().equals("") && mainSignObj.has("fileName")) {
					mainSign.setFileName(mainSignObj.getString("fileName"));
					mainFileName = mainSignObj.getString("fileName");
				}
				if (mainSignObj.has("path") && !mainSignObj.getString("path").equals("null")) {
					mainSign.setFilePath(mainSignObj.getString("path"));
				} else {
					mainSign.setFilePath("");
				}
				if (mainSign.getFilePath().equals("") && mainSignObj.has("filePath")) {
					mainSign.setFilePath(mainSignObj.getString("filePath"));
				}
				// A comment PDF among the sign files turns on hasCommentPdf for later reject
				// requests.
				if (mainSign.getFilePath().length() > 0) {
					if (mainSign.getFilePath().contains("_en_cm.pdf")) {
						hasCommentPdf = true;
					}
				}
				if (mainSignObj.has("attachId") && !mainSignObj.getString("attachId").equals("null")) {
					mainSign.setAuthor(mainSignObj.getString("attachId"));
				} else {
					mainSign.setAuthor("");
				}
				if (mainSign.getAuthor().equals("") && mainSignObj.has("fileAttachmentId")) {
					mainSign.setAuthor(mainSignObj.getString("fileAttachmentId"));
				}
				// A non-empty filePathOld marks the file public and records its id in
				// broadcastList, and later in extendRequiredList.
				if (mainSignObj.has("filePathOld") && mainSignObj.getString("filePathOld").length() > 0) {
					mainSign.setPublic(true);
					broadcastList.add(mainSign.getAuthor());
				} else {
					mainSign.setPublic(false);
				}
				mainSign.setReadOnly(isReadOnly2);
				// lFilePage, lFileSize and storage fill the page count, size and storage only
				// while those are still empty on the new object.
				if (mainSign.getFolder().equals("") && mainSignObj.has("lFilePage")) {
					mainSign.setFolder(mainSignObj.getString("lFilePage"));
				}
				if (mainSign.getModifiedDate().equals("") && mainSignObj.has("lFileSize")) {
					mainSign.setModifiedDate(mainSignObj.getString("lFileSize"));
				}
				if (mainSign.getCategory().equals("") && mainSignObj.has("storage")) {
					mainSign.setCategory(mainSignObj.getString("storage"));
				}
				// The description carries the text id, so each file row knows which text it
				// belongs to.
				mainSign.setDescription(documentIdText);
				list.add(mainSign);

			}

		}
		return list;

	}

	/**
	 * Titles the earlier-rejections section: two or more use the plural string, one the singular,
	 * and none shows 0 and hides the section. A null list hides the section but leaves rejectList
	 * as it was.
	 */
	private void updateRejectList(List rejectTexts) {
		if (rejectTexts != null && rejectTexts.size() > 0) {
			if (rejectTexts.size() > 1) {
				rejectTitleText.setText(activity.getResources().getString(
						R.string.title_text_reject_befor2, rejectTexts
								.size()));
			} else {
				rejectTitleText.setText(activity.getResources().getString(
						R.string.title_text_reject_befor, rejectTexts
								.size()));
			}
			expandTextReject.setVisibility(View.VISIBLE);
		} else {
			rejectTitleText.setText(activity.getResources().getString(
					R.string.title_text_reject_befor, 0));
			expandTextReject.setVisibility(View.GONE);
		}
		if (rejectTexts != null) {
			rejectList.clear();
			rejectList.addAll(rejectTexts);
			rejectAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * Reads "fileAttachFromDoc" into DocumentAttackObject entries. A null object, a missing or
	 * JSON-null key, or an empty array yields an empty list, which updateCountText then shows as
	 * 0.
	 */
	private List parseAttachments(JSONObject json) throws JSONException {
		List list = new ArrayList<>();
		if (json == null) {
			return list;
		}
		if (json.isNull("fileAttachFromDoc")) {
			return list;
		}
		JSONArray attachments = json.getJSONArray("fileAttachFromDoc");
		if (attachments == null || attachments.length() == 0) {
			return list;
		}

		for (int i = 0; i < attachments.length(); i++) {
			DocumentAttackObject attachment = new DocumentAttackObject();
			JSONObject attachmentObj = attachments.getJSONObject(i);
			if (attachmentObj.has(FieldDocument.code)) {
				attachment.setDocumentCode(attachmentObj
						.getString(FieldDocument.code));
			} else {
				attachment.setDocumentCode("");
			}
			// The document id is stored as senderName and also copied into every FileObject, so
			// each file carries the id of its document.
			String attachDocumentId = "";
			if (attachmentObj.has(FieldDocument.documentId)) {
				attachment.setSenderName(attachmentObj
						.getString(FieldDocument.documentId));
				attachDocumentId = attachmentObj.getString(FieldDocument.documentId);
			} else {
				attachment.setSenderName("");
			}

			// promulgateDate, receiveDate, sendDocType, signer, title and type go to the send
			// date, document type, priority, summary, name and category fields in that order.
			if (attachmentObj.has(FieldDocument.promulgateDate)) {
				attachment.setSendDate(attachmentObj
						.getString(FieldDocument.promulgateDate));
			} else {
				attachment.setSendDate("");
			}
			if (attachmentObj.has("receiveDate")) {
				attachment.setDocumentType(attachmentObj.getString("receiveDate"));
			} else {
				attachment.setDocumentType("");
			}
			if (attachmentObj.has("sendDocType")) {
				attachment.setPriority(attachmentObj.getString("sendDocType"));
			} else {
				attachment.setPriority("");
			}
			if (attachmentObj.has("signer")) {
				attachment.setSummary(attachmentObj.getString("signer"));
			} else {
				attachment.setSummary("");
			}
			if (attachmentObj.has("title")) {
				attachment.setName(attachmentObj.getString("title"));
			} else {
				attachment.setName("");
			}
			if (attachmentObj.has("type")) {
				attachment.setCategory(attachmentObj.getString("type"));
			} else {
				attachment.setCategory("");
			}
			// Files are set only when "fileAttach" exists; otherwise the object keeps its default
			// attachments.
			ArrayList attachFiles = new ArrayList<>();
			if (attachmentObj.has("fileAttach")) {
				JSONArray attachFileList = new JSONArray();
				attachFileList = attachmentObj.getJSONArray("fileAttach");
				if (attachFileList != null) {
					for (int j = 0; j < attachFileList.length(); j++) {
						FileObject fileObject = new FileObject();
						JSONObject obj = attachFileList.getJSONObject(j);
						if (obj.has(FieldDocument.name)) {
							fileObject.setName(obj
									.getString(FieldDocument.name));
						} else {
							fileObject.setName("");
						}
						if (obj.has(FieldDocument.fileAttachmentId)) {
							fileObject.setFileId(obj
									.getString(FieldDocument.fileAttachmentId));
						} else {
							fileObject.setFileId("");

						}
						if (obj.has(FieldDocument.attachment)) {
							fileObject.setPath(obj
									.getString(FieldDocument.attachment));
						} else {
							fileObject.setPath("");
						}
						fileObject.setDocumentId(attachDocumentId);
						if (obj.has("storage")) {
							fileObject
									.setStorage(obj.getString("storage"));
						} else {
							fileObject.setStorage("");
						}
						attachFiles.add(fileObject);
					}
				}
				attachment.setAttachments(attachFiles);

			}
			list.add(attachment);
		}
		return list;
	}

	/**
	 * Fills the info block from the first entry of the parsed detail, which is the same object as
	 * detailData. Every label starts as an italic "empty" placeholder and is replaced only by a
	 * non-blank value.
	 */
	private void bindDetail(List list) {
		detailDto = (DocumentSignDetailDTOObj) list.get(0);
		String signTypeName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String OfficeSender = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String Code = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String creatorName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String description = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String recieverPlace = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String stypeId = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String priorityName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String areaName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String createDate = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String registerNumber = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String officePublishedName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String deadLine = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		if (detailDto.getTypeName().trim().length() > 0) {
			signTypeName = detailDto.getTypeName();
		}
		if (detailDto.getOfficeSender().trim().length() > 0) {
			OfficeSender = detailDto.getOfficeSender();
		}
		if (detailDto.getCode().trim().length() > 0) {
			Code = detailDto.getCode();
		}
		if (detailDto.getCreatorName().trim().length() > 0) {
			creatorName = detailDto.getCreatorName();
		}
		if (detailDto.getDescription().trim().length() > 0) {
			description = detailDto.getDescription();
		}
		if (detailDto.getRecieverPlace().trim().length() > 0) {
			recieverPlace = detailDto.getRecieverPlace();
		}
		// Security: "2" selects text_security2, any other non-blank code text_security, and a
		// blank code keeps the placeholder.
		if (detailDto.getStypeId().trim().length() > 0) {
			if (detailDto.getStypeId().equals("2")) {
				stypeId = getResources().getString(R.string.text_security2);
			} else {
				stypeId = getResources().getString(R.string.text_security);
			}
		}
		if (detailDto.getPriorityName().trim().length() > 0) {
			priorityName = detailDto.getPriorityName();
		}
		if (detailDto.getAreaName().trim().length() > 0) {
			areaName = detailDto.getAreaName();
		}
		// Values longer than 10 characters keep only their first 10, so a 19-character date-time
		// is cut to its first 10 characters.
		if (detailDto.getCreateDate().trim().length() > 0) {
			if (detailDto.getCreateDate().length() > 10) {
				createDate = detailDto.getCreateDate().substring(0, 10);

			} else {
				createDate = detailDto.getCreateDate();
			}
		}
		if (detailDto.getRegisterNumber().trim().length() > 0) {
			registerNumber = detailDto.getRegisterNumber();
		}
		if (detailDto.getOfficePublishedName().trim().length() > 0) {
			officePublishedName = detailDto.getOfficePublishedName();
		}
		if (detailDto.getAssignerName().trim().length() > 0) {
			assignerName = detailDto.getAssignerName();
		}
		// Line breaks become <br> for Html.fromHtml, with one more in front: "a\nb" becomes
		// "<br>a<br>b". A comment without a line break is shown unchanged.
		if (detailDto.getAssignerComment().trim().length() > 0) {
			assignerComment = detailDto.getAssignerComment();
			if (assignerComment.contains("\n")) {
				assignerComment = "<br>" + assignerComment.replace("\n", "<br>");
			}
		}
		titleText.setText(Html.fromHtml(getResources().getString(
				R.string.documetSign_title, documentSign.getUserId())));
		// The deadline comes from detailData's tag, which holds sendDate, with the same
		// 10-character cut; when blank it is the plain empty text rather than the italic
		// placeholder.
		if (detailData.getTag().trim().length() > 0) {
			if (detailData.getTag().length() > 10) {
				deadLine = detailData.getTag().substring(0, 10);
			} else {
				deadLine = detailData.getTag();
			}
		} else {
			deadLine = getApplicationContext().getString(
					R.string.text_EmptyValue);
		}
		// A checked item uses the enactment info template and any other item the sign info
		// template.
		if (documentSign.isChecked()) {

			infoText.setText(Html.fromHtml(getResources().getString(
					R.string.document_enact_infor, description, deadLine)));
		} else {
			infoText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_infor, description, deadLine)));
		}

		officeSenderText.setVisibility(View.VISIBLE);
		officeSenderText.setText(Html.fromHtml(getResources().getString(
				R.string.documetSign_itemdetail_infor1, OfficeSender)));

		creatorText.setVisibility(View.VISIBLE);
		creatorText.setText(Html.fromHtml(getResources().getString(
				R.string.documetSign_itemdetail_infor2, creatorName)));
		creatorText.setOnClickListener(this);
		bottomLayout.setVisibility(View.VISIBLE);
		String subject = "";
		detailInfoText.setVisibility(View.VISIBLE);
		// A non-empty deadline field holds the formatted money amount here, so the money-transfer
		// template is used, with unitMoneyText as the subject or the italic placeholder when that
		// is empty.
		if (detailDto.getDeadline().length() > 0) {

			if (detailDto.getSubject().length() > 0) {
				subject = detailDto.getSubject();
			} else {
				subject = "<i>"
						+ getResources().getString(R.string.text_EmptyValue)
						+ "</>";
			}
			detailInfoText.setText(Html.fromHtml(getResources()
					.getString(
							R.string.documetSign_itemdetail_infor_money_tranfer,
							createDate, Code, stypeId, priorityName, areaName, signTypeName,
							detailDto.getDeadline(), subject, registerNumber,
							officePublishedName, recieverPlace, description)));
		} else {
			detailInfoText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_itemdetail_infor, createDate, Code,
					stypeId, priorityName, areaName, signTypeName,
					registerNumber, officePublishedName, recieverPlace,
					description)));
		}
		// Hidden here and shown again below only for the assigned codes.
		rootLayout.setVisibility(View.GONE);

		// The flash-sign contact icons turn gray when the assigner has no email or no mobile.
		if (detailDto.getAssignerEmail().length() > 0) {
			imgMailSignFlash.setImageResource(R.drawable.bg_button_mail_click);
		} else {
			imgMailSignFlash.setImageResource(R.drawable.ic_mail_gray);
		}
		if (detailDto.getAssignerMobile().length() > 0) {
			imgSmsSignFlash.setImageResource(R.drawable.bg_button_sms_click);
			imgMobileSignFlash.setImageResource(R.drawable.bg_button_phone_click);
		} else {
			imgSmsSignFlash.setImageResource(R.drawable.ic_sms_gray);
			imgMobileSignFlash.setImageResource(R.drawable.ic_mobile_gray);
		}

		// Still equal to the default text means the server sent nothing, so the text is wrapped in
		// italics.
		if (assignerComment.equals(getResources().getString(R.string.text_EmptyValue))) {
			assignerCommentText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerComment_flash_sign, "<i>"
							+ assignerComment + "</>")));
		} else {
			assignerCommentText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerComment_flash_sign,
					assignerComment)));
		}

		if (assignerName.equals(getResources().getString(R.string.text_EmptyValue))) {
			assignerNameText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerName_flash_sign, "<i>"
							+ assignerName + "</>")));
		} else {
			assignerNameText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerName_flash_sign,
					assignerName)));
		}

		// With a number or an email the creator's contact icons are made visible; without one they
		// get the gray drawable and keep their layout visibility.
		if (detailDto.getMobile().length() > 0) {
			imgSms.setVisibility(View.VISIBLE);
			imgMobile.setVisibility(View.VISIBLE);
		} else {
			imgSms.setImageResource(R.drawable.ic_sms_gray);
			imgMobile.setImageResource(R.drawable.ic_mobile_gray);
		}

		if (detailDto.getEmail().length() > 0) {
			imgMail.setVisibility(View.VISIBLE);
		} else {
			imgMail.setImageResource(R.drawable.ic_mail_gray);
		}

		// Assigned codes show the assigner block and set isEditMode false; any other code hides it
		// and sets isEditMode true, which setFileList passes to the rows it builds.
		if (documentCode.equals(StringUtil.CODE_ASSIGNED_SIGN) || documentCode.equals(StringUtil.CODE_ASSIGNED_REVIEW) || documentCode.equals(StringUtil.CODE_ASSIGNED_ENACT)) {
			assignerNameText.setVisibility(View.VISIBLE);
			assignerCommentText.setVisibility(View.VISIBLE);
			rootLayout.setVisibility(View.VISIBLE);

			isEditMode = false;
		} else {
			assignerNameText.setVisibility(View.GONE);
			assignerCommentText.setVisibility(View.GONE);
			rootLayout.setVisibility(View.GONE);
			assignerInfoText.setVisibility(View.GONE);

			isEditMode = true;
		}
		if (hideSignActions == true) {
			approveIcon.setVisibility(View.GONE);
			signImage.setVisibility(View.GONE);

		}
		String recallText = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		if (detailDto.getNote() != null && detailDto.getNote().length() > 0) {
			recallText = detailDto.getNote();
		}
		// Only state "27" shows the cancel reason, with line breaks turned into <br>; a blank
		// reason shows the italic placeholder.
		if (Utils.equalsIgnoreCase2(documentState, "27")) {
			cancelReasonText.setVisibility(View.VISIBLE);
			cancelReasonText.setText(Html.fromHtml(getResources().getString(R.string.cancel_reason, recallText.replaceAll("\n", "<br>"))));
		} else
			cancelReasonText.setVisibility(View.GONE);
	}

	/**
	 * Reads "lstTextRejectBefor" into TextRejectObject entries with the same empty-list cases as
	 * parseAttachments; each missing key becomes "".
	 */
	private List parseRejectTexts(JSONObject json) throws JSONException {
		List list = new ArrayList<>();
		if (json == null) {
			return list;
		}
		if (json.isNull("lstTextRejectBefor")) {
			return list;
		}
		JSONArray rejectTexts = json.getJSONArray("lstTextRejectBefor");
		if (rejectTexts == null || rejectTexts.length() == 0) {
			return list;
		}

		for (int i = 0; i < rejectTexts.length(); i++) {
			TextRejectObject rejectText = new TextRejectObject();
			JSONObject rejectTextObj = rejectTexts.getJSONObject(i);
			String keyTextId = "textId";
			if (rejectTextObj.has(keyTextId)) {
				rejectText.setTextId(rejectTextObj
						.getString(keyTextId));
			} else {
				rejectText.setTextId("");
			}
			String keyRejectSignDate = "rejectSignDate";
			if (rejectTextObj.has(keyRejectSignDate)) {
				rejectText.setRejectDate(rejectTextObj
						.getString(keyRejectSignDate));
			} else {
				rejectText.setRejectDate("");
			}
			String keyUserReject = "userReject";
			if (rejectTextObj.has(keyUserReject)) {
				rejectText.setUserReject(rejectTextObj
						.getString(keyUserReject));
			} else {
				rejectText.setUserReject("");
			}
			String keyNoteReject = "noteReject";
			if (rejectTextObj.has(keyNoteReject)) {
				rejectText.setNoteReject(rejectTextObj
						.getString(keyNoteReject));
			} else {
				rejectText.setNoteReject("");
			}
			String keyTitle = "title";
			if (rejectTextObj.has(keyTitle)) {
				rejectText.setTitle(rejectTextObj
						.getString(keyTitle));
			} else {
				rejectText.setTitle("");
			}
			list.add(rejectText);
		}
		return list;
	}
	/**
	 * Rebuilds the submitter section: title with the count, one row per signer, last row without
	 * divider, and each signer's id added to listAttachSign. While isLoading is false the section
	 * is collapsed to height 0 with the closed icon, and the header click opens it again. An empty
	 * list updates only the title and icon, leaving earlier rows in place.
	 */
	private void showSignList(List signItemList) {
		this.signItemList = signItemList;
		signListTitle.setText(
				getResources().getString(
						R.string.documetSign_itemdetail_titledetail_list_sign)
						+ " (" + signItemList.size() + ")");
		if (!CommonUtils.isEmpty(signItemList)) {
			layoutMainSign.removeAllViews();
			layoutMainSign.setVisibility(View.VISIBLE);
			if (!isLoading) {
				ViewGroup.LayoutParams layoutParams = layoutMainSign
						.getLayoutParams();
				layoutParams.height = 0;
				layoutMainSign.setLayoutParams(layoutParams);
			}

			imgArrowMainSign.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
			isMainSignExpanded = false;
			for (int i = 0; i < signItemList.size(); i++) {
				ItemListsSign signItem = (ItemListsSign) signItemList.get(i);
				AddViewToLayout addViewToLayout = new AddViewToLayout();
				addViewToLayout.setShowEditControls(true);
				if (i == signItemList.size() - 1) {
					addViewToLayout.setHideDivider(true);
				}
				addViewToLayout.setPopupData(listAttachSign,
						listAttachFollow,listSignAttach, signItem
								.getAttachments());
				// Each row gets the text id and the security code from detailData, so
				// parseDocumentDetail has to run before this.
				addViewToLayout.setDocId(documentSign.getUnitName());
				addViewToLayout.setDocCode(detailData.getStypeId());
				addViewToLayout.setReloadListener(this);
				View v = addViewToLayout.createItemView(this,
						signItem.getSignerDept(), signItem.getSignerRole(),
						signItem.getSignCode(), i, signItem, false,
						signItem.getDocTitle(), documentSign.getUserId(), 1);
				layoutMainSign.addView(v);
				listAttachSign.add(signItem.getSignerTitle());
			}
		} else {
			imgArrowMainSign.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
		}

	}

	/**
	 * Requests the detail as request 2045180 (textAction.getTextDetail). Without a network it
	 * reposts itself every 300 ms until one appears, without showing anything in the meantime.
	 */
	void loadDetail(final String id) {
		if(! Utils.isNetworkAvailable((Context) this)) {
			// retry later while the network is unavailable
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDetail(id);
				}
			}, 300);
			return;
		}
		// Only the per-file lists are cleared here; the signer-id lists are cleared by
		// loadDetail(), which ends by calling this method.
		if (extendRequiredList != null) {
			extendRequiredList.clear();
		}
		if (pageCounts != null) {
			pageCounts.clear();
		}
		if (signerList != null) {
			signerList.clear();
		}
		if (attachPaths != null) {
			attachPaths.clear();
		}
		if (attachIds != null) {
			attachIds.clear();
		}
		if (attachStorages != null) {
			attachStorages.clear();
		}
		currentDate = Utils.nowFormatted();
		showLoadingDialog();
		DocumentSignRequest documentSignRequest = new DocumentSignRequest();
		ServerRequest request = new ServerRequest();
		request.setRequestId(2045180);
		request.executeParallel(this, documentSignRequest.buildListFileParams(id),
				"textAction.getTextDetail", this);
	}

	/**
	 * The text's document in the documents part (the "documentId" of the detail, "0" before
	 * enactment; the send screen and the receiver lists read it from enactedDocumentId). What else the
	 * missing original loaded for it is not in the code; it must not load this text's detail
	 * again, whose reply carries the same id.
	 */
	private void loadDocumentById(String id) {
		enactedDocumentId = id;
	}




	/**
	 * Renders the enact list, filled by parseSignList with the last submitter, into layoutPublish
	 * the same way showSignList renders submitters. A null argument becomes an empty list so the
	 * title still shows 0.
	 */
	private void showEnactList(List enactList) {
		if (enactList == null)
			this.enactList = new ArrayList();
		else
			this.enactList = enactList;
		enactListTitle.setText(
				getResources().getString(
						R.string.documetSign_itemdetail_title_list_user_enact)
						+ " (" + this.enactList.size() + ")");
		if (enactList != null && enactList.size() > 0) {
			layoutPublish.removeAllViews();
			layoutPublish.setVisibility(View.VISIBLE);
			if (!isLoading) {
				ViewGroup.LayoutParams layoutParams = layoutPublish
						.getLayoutParams();
				layoutParams.height = 0;
				layoutPublish.setLayoutParams(layoutParams);
			}

			enactListArrow.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
			enactListExpanded = false;
			for (int i = 0; i < enactList.size(); i++) {
				ItemListsSign signItem = (ItemListsSign) enactList.get(i);
				AddViewToLayout addViewToLayout = new AddViewToLayout();
				addViewToLayout.setShowEditControls(true);
				if (i == enactList.size() - 1) {
					addViewToLayout.setHideDivider(true);
				}
				addViewToLayout.setPopupData(listAttachSign,
						listAttachFollow, listSignAttach,signItem
								.getAttachments());
				addViewToLayout.setDocId(documentSign.getUnitName());
				addViewToLayout.setDocCode(detailData.getStypeId());
				addViewToLayout.setReloadListener(this);
				View v = addViewToLayout.createItemView(this,
						signItem.getSignerDept(), signItem.getSignerRole(),
						signItem.getSignCode(), i, signItem, false,
						signItem.getDocTitle(), documentSign.getUserId(), 1);
				layoutPublish.addView(v);
				listAttachSign.add(signItem.getSignerTitle());
			}
		} else {
			enactListArrow.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
		}

	}

	// ---- from piece .3 ----
	private RelativeLayout commentRow;
	private RelativeLayout fileRow;
	private RelativeLayout enactRow;
	LinearLayout layoutActions;
	LinearLayout attachLayout;
	private ImageView attachToggleIcon;
	private ImageView deleteIcon;
	private ImageView enactIcon;
	private ImageView editIcon;
	private TextView attachTitleText;
    /**
     * Ids of files that had a filePathOld. Reset at the start of each successful detail reply,
     * before the parsers append to it.
     */
    public ArrayList broadcastList;
	ArrayList attachNames;
	/**
	 * "0" until the detail carries a "documentId" or EnactActivity returns one. The receiver
	 * requests and the send screen use it, and values other than "0" and "" make the detail reply
	 * fetch the receiver lists.
	 */
	private String enactedDocumentId = "0";
	/**
	 * The detail's securityCode; "2" limits the send icon to state "4", and the value is passed on
	 * to DocumentSendActivity.
	 */
	private String isConfidential = "";
    /**
     * Number of receiver replies that should close the loading dialog: 1 by default, 4 once a real
     * document id is seen. The receiver handlers compare responseCount with it.
     */
    private int documentFlow = 1;
    int currentPage;

    /**
     * Builds the attachment section from "fileAttachFromSign". A missing key, or a missing
     * lFilePage on any entry, throws before anything is shown; the caller catches it and the
     * section keeps its previous content.
     */
    private void bindAttachments(JSONObject jsonObject) throws JSONException {
        JSONArray allAttachs = jsonObject.getJSONArray("fileAttachFromSign");
        List listFilesAttach = new ArrayList();
        if (allAttachs != null && allAttachs.length() > 0) {
            for (int i = 0; i < allAttachs.length(); i++) {
                JSONObject _obj = allAttachs.getJSONObject(i);
                DocumentExtendsDTOView doc = new DocumentExtendsDTOView();
                // Unlike the sign files there are no fallback keys here; absent or "null" values
                // become "".
                doc.setFileName(_obj.has("fileName") && !_obj.getString("fileName").equals("null") ? _obj.getString("fileName") : "");
                doc.setFilePath(_obj.has("filePath") && !_obj.getString("filePath").equals("null") ? _obj.getString("filePath") : "");
                if (doc.getFilePath().length() > 0) {
                    if (doc.getFilePath().contains("_en_cm.pdf")) {
                        hasCommentPdf = true;
                    }
                }
                doc.setAuthor(_obj.has("fileAttachmentId") && !_obj.getString("fileAttachmentId").equals("null") ? _obj.getString("fileAttachmentId") : "");
                if (_obj.has("filePathOld") && _obj.getString("filePathOld").length() > 0) {
                    doc.setPublic(true);
                    broadcastList.add(doc.getAuthor());
                } else {
                    doc.setPublic(false);
                }
                doc.setReadOnly(isReadOnly2);
                doc.setOwner(_obj.has("attachment") && !_obj.getString("attachment").equals("null") ? _obj.getString("attachment") : "");
                // The fileAttachmentId is stored twice, as author and as extension; the extension
                // is what the row's setPageCount receives and what attachIds records.
                doc.setExtension(_obj.has("fileAttachmentId") && !_obj.getString("fileAttachmentId").equals("null") ? _obj.getString("fileAttachmentId") : "");
                doc.setFolder(_obj.getString("lFilePage"));
                doc.setModifiedDate(_obj.has("lFileSize") ? _obj.getString("lFileSize") : "");
                doc.setCategory(_obj.has("storage") ? _obj.getString("storage") : "");
                doc.setDescription(documentIdText);

                listFilesAttach.add(doc);
            }
        }
        // Stored on detailData so the attachment list travels with the detail, including to
        // EnactActivity.
        detailData.setExtraFiles(listFilesAttach);
        attachTitleText.setText(getResources().getString(R.string.title_file_attath) + " (" + listFilesAttach.size() + ")");
        if (listFilesAttach.size() > 0) {
            attachLayout.removeAllViews();
            attachLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
            layoutParams.height = 0;
            attachLayout.setLayoutParams(layoutParams);
            attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));

            // Set false here and true after the animation starts below, so this section opens
            // itself on every load while the other sections start closed.
            attachExpanded = false;

            for (int i = 0; i < listFilesAttach.size(); i++) {
                ItemDocumentExtend item = new ItemDocumentExtend(DocumentSignDetailItemActivity.this, documentStatus, isSigning, this, documentSign, documentSign.getUserId(), selectedIndex);
                DocumentExtendsDTOView file = (DocumentExtendsDTOView) listFilesAttach.get(i);
                file.setCreatedDate(documentSign.getUnitName());
                if (file.getFolder().length() > 0 && file.getModifiedDate().length() > 0) {
                    // Rows are numbered from 1.
                    item.bindFileInfo(file, i + 1);
                } else {
                    item.bindRecipient(file, i + 1);
                }
                item.setPageCount(file.getExtension());
                attachLayout.addView(item);
                signerList.add(file.getFileName());
                attachStorages.add(file.getCategory());
                attachPaths.add(file.getFilePath());
                attachIds.add(file.getExtension());
                extendRequiredList.add(file.isPublic() ? file.getAuthor() : "");
                // An empty or non-numeric lFilePage is recorded as 0, as in showExtendDocuments.
                int pageCount;
                try {
                    pageCount = Integer.parseInt(file.getFolder());
                } catch (NumberFormatException e) {
                    pageCount = 0;
                }
                pageCounts.add(pageCount);
            }

            // Opened by animating the height from 0 to the measured content height; the minus icon
            // appears only when that height is above 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            attachLayout.measure(widthSpec, heightSpec);
            ValueAnimator mAnimator = ValueAnimator.ofInt(0, attachLayout.getMeasuredHeight());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    //Update Height
                    int value = (int) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
                    layoutParams.height = value;
                    attachLayout.setLayoutParams(layoutParams);
                }
            });
            mAnimator.start();
            attachExpanded = true;
            if (attachLayout.getMeasuredHeight() > 0) {
                attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
            }
        } else {
            attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Copies the detail JSON into a new detailData and returns it as a one-element list for
     * bindDetail, or null for null input. Besides parsing, it updates documentState,
     * documentIdText, isConfidential, enactedDocumentId and documentFlow, and sets the visibility
     * of the three header icons.
     */
    private List parseDocumentDetail(JSONObject jsonDocument) throws JSONException {
        List listData = new ArrayList();
        detailData = new DocumentSignDetailDTOObj();
        if (jsonDocument == null) return null;

        detailData = new DocumentSignDetailDTOObj();

        if (jsonDocument.has("state")) {
            if (jsonDocument.getString("state").equals("null")) {
                detailData.setState("");
            } else {
                detailData.setState(jsonDocument.getString("state"));
                documentState = jsonDocument.getString("state");
            }
        }

        if (jsonDocument.has("textId")) {
            if (jsonDocument.getString("textId").equals("null")) {
                detailData.setTextId("");
            } else {
                detailData.setTextId(jsonDocument.getString("textId"));
                documentIdText = jsonDocument.getString("textId");
            }
        }

        if (jsonDocument.has("officePublishedName")) {
            detailData.setOfficePublishedName(jsonDocument.getString("officePublishedName").equals("null") ? "" : jsonDocument.getString("officePublishedName"));
        }

        if (jsonDocument.has("officePublishedId")) {
            detailData.setPriorityCode(jsonDocument.getString("officePublishedId").equals("null") ? "" : jsonDocument.getString("officePublishedId"));
        }

        // promulgatingDepart, when present, replaces officePublishedName and is taken as sent,
        // "null" included.
        if (jsonDocument.has("promulgatingDepart")) {
            detailData.setOfficePublishedName(jsonDocument.getString("promulgatingDepart"));
        }

        if (jsonDocument.has("areaId")) {
            detailData.setAreaId(jsonDocument.getString("areaId").equals("null") ? "" : jsonDocument.getString("areaId"));
        }

        if (jsonDocument.has("departSentSignId")) {
            detailData.setOfficeSenderId(jsonDocument.getString("departSentSignId").equals("null") ? "" : jsonDocument.getString("departSentSignId"));
        }

        if (jsonDocument.has("officeSender")) {
            detailData.setOfficeSender(jsonDocument.getString("officeSender").equals("null") ? "" : jsonDocument.getString("officeSender"));
        }
        // departSentSign is the fallback sender when officeSender is missing or "null".
        if (detailData.getOfficeSender().equals("") && jsonDocument.has("departSentSign")) {
            detailData.setOfficeSender(jsonDocument.getString("departSentSign"));
        }

        if (jsonDocument.has("title")) {
            detailData.setTitle(jsonDocument.getString("title").equals("null") ? "" : jsonDocument.getString("title"));
        }

        if (jsonDocument.has("recieverPlace")) {
            detailData.setRecieverPlace(jsonDocument.getString("recieverPlace").equals("null") ? "" : jsonDocument.getString("recieverPlace"));
        }

        if (jsonDocument.has("content")) {
            detailData.setDescription(jsonDocument.getString("content").equals("null") ? "" : jsonDocument.getString("content"));
        }

        if (jsonDocument.has("urgencyName")) {
            detailData.setPriorityName(jsonDocument.getString("urgencyName").equals("null") ? "" : jsonDocument.getString("urgencyName"));
        }

        if (jsonDocument.has("urgencyCode")) {
            detailData.setPriorityId(jsonDocument.getString("urgencyCode").equals("null") ? "" : jsonDocument.getString("urgencyCode"));
        }

        if (jsonDocument.has("createDate")) {
            detailData.setCreateDate(jsonDocument.getString("createDate").equals("null") ? "" : jsonDocument.getString("createDate"));
        }

        // sendDate is stored as the tag, which bindDetail shows as the deadline.
        if (jsonDocument.has("sendDate")) {
            detailData.setTag(jsonDocument.getString("sendDate").equals("null") ? "" : jsonDocument.getString("sendDate"));
        }

        if (jsonDocument.has("publishDate")) {
            detailData.setPublishDate(jsonDocument.getString("publishDate").equals("null") ? "" : jsonDocument.getString("publishDate"));
        }

        if (jsonDocument.has("loginName")) {
            detailData.setLoginName(jsonDocument.getString("loginName").equals("null") ? "" : jsonDocument.getString("loginName"));
        }

        if (jsonDocument.has("signLevel")) {
            detailData.setSignLevel(jsonDocument.getString("signLevel").equals("null") ? "" : jsonDocument.getString("signLevel"));
        }

        if (jsonDocument.has("creatorId")) {
            detailData.setCreatorId(jsonDocument.getString("creatorId").equals("null") ? "" : jsonDocument.getString("creatorId"));
        }

        if (jsonDocument.has("code")) {
            detailData.setCode(jsonDocument.getString("code").equals("null") ? "" : jsonDocument.getString("code"));
        }

        if (jsonDocument.has("typeName")) {
            detailData.setTypeName(jsonDocument.getString("typeName").equals("null") ? "" : jsonDocument.getString("typeName"));
        }

        if (jsonDocument.has("securityName")) {
            detailData.setSTypeName(jsonDocument.getString("securityName").equals("null") ? "" : jsonDocument.getString("securityName"));
        }

        if (jsonDocument.has("securityCode")) {
            if (jsonDocument.getString("securityCode").equals("null")) {
                detailData.setStypeId("");
                isConfidential = "";
            } else {
                detailData.setStypeId(jsonDocument.getString("securityCode"));
                isConfidential = jsonDocument.getString("securityCode");
            }

        }
        // The doc_img_send icon: with securityCode "2" only state "4" shows it, otherwise states
        // "3" and "4" do. For example code "1" in state "3" shows it and code "2" in state "3"
        // hides it.
        if (Utils.equalsIgnoreCase2(isConfidential, "2")) {
            if (Utils.equalsIgnoreCase2(documentState, "4")) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        } else {
            if (Utils.equalsIgnoreCase2(documentState, "4") || Utils.equalsIgnoreCase2(documentState, "3")) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        }

        // imgCancelEnact is shown for checked items in state "3" or "4"; this method only ever
        // shows it, and handleEnactResult hides it after a successful cancel.
        if (Utils.equalsIgnoreCase2(documentState, "4") && documentSign.isChecked()
                || Utils.equalsIgnoreCase2(documentState, "3") && documentSign.isChecked()) {
            enactIcon.setVisibility(View.VISIBLE);
        }

        // imgEnact is shown only for checked items in state "3".
        if (Utils.equalsIgnoreCase2(documentState, "3") && documentSign.isChecked()) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.GONE);
        }


        if (jsonDocument.has("creator")) {
            detailData.setCreatorName(jsonDocument.getString("creator").equals("null") ? "" : jsonDocument.getString("creator"));
        }

        if (jsonDocument.has("areaId")) {
            detailData.setAreaId(jsonDocument.getString("areaId").equals("null") ? "" : jsonDocument.getString("areaId"));
        }

        if (jsonDocument.has("areaString")) {
            detailData.setAreaName(jsonDocument.getString("areaString").equals("null") ? "" : jsonDocument.getString("areaString"));
        }

        if (jsonDocument.has("typeId")) {
            detailData.setSignerTitle(jsonDocument.getString("typeId").equals("null") ? "" : jsonDocument.getString("typeId"));
        }
        if (jsonDocument.has("registerNumber")) {
            detailData.setRegisterNumber(jsonDocument.getString("registerNumber").equals("null") ? "" : jsonDocument.getString("registerNumber"));
        }

        // A real document id means the receiver lists will be fetched, so documentFlow moves to 4.
        if (jsonDocument.has("documentId")) {
            if (jsonDocument.getString("documentId").equals("null")) {
                detailData.setDocumentId("");
            } else {
                detailData.setDocumentId(jsonDocument.getString("documentId"));
                enactedDocumentId = jsonDocument.getString("documentId");
                if ((!Utils.equalsIgnoreCase2(enactedDocumentId, "0")) && (!Utils.equalsIgnoreCase2(enactedDocumentId, ""))) {
                    documentFlow = 4;
                }
                loadDocumentById(enactedDocumentId);

            }
        }
        if (jsonDocument.has("assignerComment")) {
            detailData.setAssignerComment(jsonDocument.getString("assignerComment").equals("null") ? "" : jsonDocument.getString("assignerComment"));
        }

        if (jsonDocument.has("assignerName")) {
            detailData.setAssignerName(jsonDocument.getString("assignerName").equals("null") ? "" : jsonDocument.getString("assignerName"));
        }

        if (jsonDocument.has("email")) {
            detailData.setEmail(jsonDocument.getString("email").equals("null") ? "" : jsonDocument.getString("email"));
        }
        if (jsonDocument.has("phoneNumber")) {
            detailData.setMobile(jsonDocument.getString("phoneNumber").equals("null") ? "" : jsonDocument.getString("phoneNumber"));
        }
        if (jsonDocument.has("assignerEmail")) {
            detailData.setAssignerEmail(jsonDocument.getString("assignerEmail").equals("null") ? "" : jsonDocument.getString("assignerEmail"));
        }
        if (jsonDocument.has("assignerMobile")) {
            detailData.setAssignerMobile(jsonDocument.getString("assignerMobile").equals("null") ? "" : jsonDocument.getString("assignerMobile"));
        }
        if (jsonDocument.has("cancelReason")) {
            detailData.setNote(jsonDocument.getString("cancelReason").equals("null") ? "" : jsonDocument.getString("cancelReason"));
        }
        // The amount is parsed and formatted as US currency without the dollar sign, so "1234567"
        // becomes "1,234,567.00" and an unparsable value "0.00". The result is stored as the
        // deadline, whose presence makes bindDetail use the money template.
        if (jsonDocument.has("moneyTranfer")) {
            if (jsonDocument.getString("moneyTranfer").equals("null")) {
                detailData.setDeadline("");
            } else {
                String tranferMoney = jsonDocument.getString("moneyTranfer");
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
                double amount = 0.0;
                try {
                    amount = Double.parseDouble(tranferMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String MoneyTransfer = currencyFormat.format(amount);
                detailData.setDeadline(MoneyTransfer.replace("$", ""));
            }
        }

        if (jsonDocument.has("unitMoneyText")) {/*text loai tien te*/
            if (jsonDocument.getString("unitMoneyText").equals("null")) {
                detailData.setSubject("");
            } else {
                detailData.setSubject(jsonDocument.getString("unitMoneyText"));
            }
        }
        listData.add(detailData);
        return listData;
    }

    void showAlertMessage(String message) {
       Popup_AlertDialog.showContextMessage(this,  message);
    }

    /**
     * Renders the reviewer list into layoutReview the way showSignList renders submitters;
     * reviewer ids go to listAttachFollow.
     */
    private void bindSignUsers(List listPermissiomGroup) {
        int size = listPermissiomGroup != null ? listPermissiomGroup.size() : 0;
        tvReview.setText(getResources().getString(R.string.documetSign_itemdetail_titledetail_listuser_review) + " (" + size + ")");
        if (listPermissiomGroup != null && listPermissiomGroup.size() > 0) {
            layoutReview.removeAllViews();
            layoutReview.setVisibility(View.VISIBLE);
            if (!isLoading) {
                ViewGroup.LayoutParams layoutParams = layoutReview.getLayoutParams();
                layoutParams.height = 0;
                layoutReview.setLayoutParams(layoutParams);
            }
            imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));

            isReviewSignExpanded = false;

            for (int i = 0; i < listPermissiomGroup.size(); i++) {
                ItemListsSign itemUser = (ItemListsSign) listPermissiomGroup.get(i);
                AddViewToLayout addView = new AddViewToLayout();
                addView.setShowEditControls(true);
                if (i == listPermissiomGroup.size() - 1) {
                    addView.setHideDivider(true);
                }
                addView.setPopupData(listAttachSign, listAttachFollow, listSignAttach, itemUser.getAttachments());
                addView.setDocId(documentSign.getUnitName());
                addView.setDocCode(detailData.getStypeId());
                addView.setReloadListener(this);
                View view = addView.createItemView(this, itemUser.getSignerDept(), itemUser.getSignerRole(),
                        itemUser.getSignCode(), i, itemUser, false, itemUser.getDocTitle(), documentSign.getUserId(), 1);
                layoutReview.addView(view);
                listAttachFollow.add(itemUser.getSignerTitle());
            }
        } else {
            imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Runs after every successful detail reply; setting the same listener again only replaces the
     * previous one.
     */
    private void bindClickListeners() {
        layoutFileAttachTop.setOnClickListener(this);
        fileRow.setOnClickListener(this);
        commentRow.setOnClickListener(this);
        layoutReviewTop.setOnClickListener(this);
        layoutPublish.setOnClickListener(this);
        enactRow.setOnClickListener(this);
        approveIcon.setOnClickListener(this);
        signImage.setOnClickListener(this);
        imgSeeAll.setOnClickListener(this);
        signImage.setOnLongClickListener(this);
        approveIcon.setOnLongClickListener(this);
        imgSeeAll.setOnLongClickListener(this);
        assignerNameText.setOnClickListener(this);
        layoutIssueTop.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        editIcon.setOnLongClickListener(this);
        enactIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        deleteIcon.setOnLongClickListener(this);
        enactIcon.setOnLongClickListener(this);
        // the sign files' title and the attached documents' count offer to download them all
        tvFileSign.setOnClickListener(this);
        countTextView.setOnClickListener(this);
    }

    /**
     * Handles request 2, the cancel-enactment reply of cancelPublish. Only "1", once quotes are
     * removed, counts as success: the cancel icon hides, the detail reloads and
     * "reload_enact_sign" is broadcast. A non-200 code shows the offline message (-1) without a
     * network and the generic one (404) otherwise.
     */
    private void handleEnactResult(ServiceResponse serviceResponse) {

        int resultCode = serviceResponse.getErrorCode();
        String res = serviceResponse.getData().replace("\"", "");

        if (resultCode == HttpURLConnection.HTTP_OK) {

            if (Utils.equalsIgnoreCase2(res, "1")) {
                Toast.makeText(this, getResources().getString(R.string.deject_enact_success), Toast.LENGTH_LONG).show();
                enactIcon.setVisibility(View.GONE);
                loadDetail();
                sendBroadcast(new Intent("reload_enact_sign"));

            } else {
                Toast.makeText(this, getResources().getString(R.string.deject_enact_unsuccess), Toast.LENGTH_LONG).show();
            }

        } else {
            if (!Utils.isNetworkAvailable(this)) {
                FunctionCommon.showErrorMessage(-1, "", this);
            } else {
                FunctionCommon.showErrorMessage(404, "", this);
            }
        }


    }

	// ---- from piece .4 ----
	private ImageView expandIcon;
	private boolean isReadOnly = false;
	boolean hasPendingAction = false;
	private List attachmentList;
	private ServerRequest cancelRequest;
	ServerRequest loadingTimer;
	private int currentIndex;

	String commentText;
	boolean isCanceled = false;
	LinearListView listViewA;
	LinearListView listViewB;
	private String caErrorMessage;

	/**
	 * Asks textAction.cancelDocumentPublish to cancel the enactment, sending textId and the reason
	 * inside an "entityText" JSON object; the reply is request 2. Offline, the loading dialog
	 * closes and the offline error appears after 200 ms.
	 */
	void cancelPublish(String reason) {
		if (!Utils.isNetworkAvailable(this)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dismissLoadingDialog();
					FunctionCommon.showErrorMessage(-1, "", activity);
				}
			}, 200);
		} else {
			Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - "
							+ getResources().getString(R.string.action_huybanhanh), "", "", "",
					Utils.nowFormatted());
			if (cancelRequest != null) {
				cancelRequest.setCallbackSuppressed(true);
				cancelRequest = null;
			}
			cancelRequest = new ServerRequest();
			cancelRequest.setRequestId(2);

			Map rawParams = new HashMap();
			JSONObject obj = new JSONObject();
			try {
				obj.put("textId", documentIdText);
				obj.put("cancelReason", reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rawParams.put("entityText", obj);

			String urlApi = "textAction.cancelDocumentPublish";
			cancelRequest.executeParallel(this, rawParams, urlApi, this);
		}
	}

	/**
	 * Renders the initial-signer list into layoutSpecialSign and keeps it as attachmentList, which
	 * the header click checks before toggling. Each signer's id goes into groupList and
	 * listSignAttach, and rows are built with the isEditMode set by bindDetail.
	 */
	private void setFileList(List fileList) {
		attachmentList = fileList;
		titleText.setText(getResources().getString(R.string.title_file_list_flash_sign) + " (" + fileList.size() + ")");
		layoutSpecialSign.removeAllViews();
		layoutSpecialSign.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = layoutSpecialSign.getLayoutParams();
		params.height = 0;
		layoutSpecialSign.setLayoutParams(params);
		expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
		isReadOnly = false;

		if (fileList != null & fileList.size() > 0) {
			for (int i = 0; i < fileList.size(); i++) {
				ItemListsSign value = (ItemListsSign) fileList.get(i);
				AddViewToLayout addViewToLayout = new AddViewToLayout();
				addViewToLayout.setShowEditControls(true);
				if (i == (fileList.size() - 1)) {
					addViewToLayout.setHideDivider(true);
				}

				addViewToLayout.setPopupData(listAttachSign, listAttachFollow, listSignAttach, value.getAttachments());
				addViewToLayout.setReloadListener(this);
				addViewToLayout.setPopupData(listAttachSign, listAttachFollow, listSignAttach, value.getAttachments());

				View overViewLayout = addViewToLayout.createItemView(this, value.getSignerDept(), value.getSignerRole(), value.getSignCode(), i, value, isEditMode, value.getDocTitle(), documentSign.getUserId(), 1);

				layoutSpecialSign.addView(overViewLayout);
				// groupList becomes Popup_SelectUser.pendingIds when the user selector is opened.
				groupList.add(((ItemListsSign) fileList.get(i)).getSignerTitle());
				listSignAttach.add(value.getSignerTitle());

				if (Utils.equalsIgnoreCase2(selectedUserId, "")) {
					selectedUserId = ((ItemListsSign) fileList.get(i)).getSignerTitle();
				}

			}
		} else {
			expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
		}
	}

	/**
	 * Full reload: clears every per-file and signer-id list, works out from the item's sign type
	 * and state which actions the user may take, writes the action logs and requests the detail.
	 * loadDetail(String) clears only the per-file lists.
	 */
	private void loadDetail() {
		isSigning = false;
		attachPaths.clear();
		attachStorages.clear();
		signerList.clear();
		attachIds.clear();
		listAttachSign.clear();
		listAttachFollow.clear();
		listSignAttach.clear();
		groupList.clear();
		extendRequiredList.clear();
		pageCounts.clear();

		// The sign state is kept in the item's signer email and the sign type in its signer name;
		// the sign handlers write "1" and "3" there after a success.
		final String signState = documentSign.getSignerEmail();
		signType = documentSign.getSignerName();

		currentIndex = GlobalInfo.currentIndex;

		if ((Utils.equalsIgnoreCase2(signState, "0") || Utils.equalsIgnoreCase2(signState, "3") || Utils.equalsIgnoreCase2(signState, "5")) && Utils.equalsIgnoreCase2(signType, "3")) {
			documentStatus = "1";
		} else if (Utils.equalsIgnoreCase2(signState, "0") && Utils.equalsIgnoreCase2(signType, "2")) {
			documentStatus = "0";
		}

		// With currentIndex 1 and signMode 0, signing is possible only for type "3" in state "0",
		// type "1" enables only canFlashSign, and the img_chuyen_ky icon is hidden in every
		// branch.
		if (currentIndex == 1 && 0 == signMode) {
			if (Utils.equalsIgnoreCase2(signType, "3")) {
				if (Utils.equalsIgnoreCase2(signState, "0")) {
					canFlashSign = true;
					canSign = true;
					isReadOnly2 = true;
					signImage.setVisibility(View.VISIBLE);
				} else {
					canFlashSign = false;
					canSign = false;
					isReadOnly2 = false;
					signImage.setVisibility(View.GONE);
				}
				approveIcon.setVisibility(View.GONE);
			} else if (Utils.equalsIgnoreCase2(signType, "1")) {
				canFlashSign = true;
				canSign = false;
				isReadOnly2 = false;
				signImage.setVisibility(View.GONE);
				approveIcon.setVisibility(View.GONE);
			} else {
				canFlashSign = false;
				canSign = false;
				isReadOnly2 = false;
				signImage.setVisibility(View.GONE);
				approveIcon.setVisibility(View.GONE);
			}
		} else {
			// Otherwise type "3" in state "0", "3" or "5" shows both icons and type "2" in state
			// "0" shows only the sign icon. Example: type "3", state "5" gives canSign true, both
			// icons visible and documentStatus "1".
			if (Utils.equalsIgnoreCase2(signType, "3")) {
				if (Utils.equalsIgnoreCase2(signState, "0") || Utils.equalsIgnoreCase2(signState, "3") || Utils.equalsIgnoreCase2(signState, "5")) {
					canFlashSign = true;
					canSign = true;
					isReadOnly2 = true;
					signImage.setVisibility(View.VISIBLE);
					approveIcon.setVisibility(View.VISIBLE);
				} else {
					canFlashSign = false;
					canSign = false;
					isReadOnly2 = false;
					signImage.setVisibility(View.GONE);
					approveIcon.setVisibility(View.GONE);
				}
			} else if (Utils.equalsIgnoreCase2(signType, "2")) {
				canFlashSign = false;
				if (Utils.equalsIgnoreCase2(signState, "0")) {
					canSign = true;
					isReadOnly2 = false;
					signImage.setVisibility(View.VISIBLE);
				} else {
					canSign = false;
					isReadOnly2 = false;
					signImage.setVisibility(View.GONE);
				}
				approveIcon.setVisibility(View.GONE);
			} else {
				canFlashSign = false;
				canSign = false;
				isReadOnly2 = false;
				signImage.setVisibility(View.GONE);
				approveIcon.setVisibility(View.GONE);
			}
		}

		if (documentSign.isChecked()) {
			Utils.writeActionLog(activity, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.action_open_detail_kybanhanh), "", "", "",
					Utils.nowFormatted());
		} else {
			if (signMode != 0) {//ky duyet
				Utils.writeActionLog(activity, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.action_open_detail_kyduyet), "", "", "",
						Utils.nowFormatted());
			} else {//xet duyet
				Utils.writeActionLog(activity, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.action_open_detail_xetduyet), "", "", "",
						Utils.nowFormatted());
			}
		}

		if (currentIndex == 1 && 0 == signMode) {
			if (Utils.equalsIgnoreCase2(signType, "3") && Utils.equalsIgnoreCase2(signState, "0")) {
				Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_open_detail_xetduyet), "", "", "",
						Utils.nowFormatted());
			}
		} else if (Utils.equalsIgnoreCase2(signType, "3")) {
			if (Utils.equalsIgnoreCase2(signState, "0") || Utils.equalsIgnoreCase2(signState, "3") || Utils.equalsIgnoreCase2(signState, "5")) {
				Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_open_detail_kyduyet), "", "", "",
						Utils.nowFormatted());
			}
		} else if (Utils.equalsIgnoreCase2(signType, "2") && Utils.equalsIgnoreCase2(signState, "0")) {
			Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_open_detail_kynhay), "", "", "",
					Utils.nowFormatted());
		}

		// A signature in progress for this same text hides the img_chuyen_ky icon, and so does a
		// checked item.
		if (Utils.isSignPending(this)) {
			if (Utils.isSignedId(this, documentSign.getUnitName())) {
				approveIcon.setVisibility(View.GONE);
			}
		}
		if (documentSign.isChecked()) {
			approveIcon.setVisibility(View.GONE);
		}
		loadDetail(documentSign.getUnitName());
		Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_load_detail), "", "", "",
				Utils.nowFormatted());
	}

	/**
	 * The server body is compared after its double quotes are removed, so a quoted "True" also
	 * matches. Both outcomes clear the stored sign id, but only success notifies the sign
	 * listeners and lets the lists and counts reload.
	 */
	private void handleFlashSignResult(ServiceResponse response) {
		int statusCode = response.getErrorCode();
		final String data = response.getData().replace("\"", "");
		switch (statusCode) {
			case HttpURLConnection.HTTP_OK:
				// Success
				if (Utils.equalsIgnoreCase2(data, "True")) {
					// With overlay permission the message is drawn on the application context.
					// Without it, a dialog appears only while isScreenVisible is set; otherwise no
					// message is shown.
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.document_sign_flashsign_success));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.document_sign_flashsign_success),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);
					// Index -1: no list marks the transferred text as signed.
					sendAfterSignBroadcast(1, getResources().getString(R.string.document_sign_flashsign_success), true, false, -1);

					if (InterfaceCommon.primarySignInListener != null)
						InterfaceCommon.primarySignInListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignInListener != null) {
						InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
					}
				} else {
					// failed
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.document_sign_flashsign_fail));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.document_sign_flashsign_fail), getResources().getString(R.string.btn_close));
						}

					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);
				}
				dismissLoadingDialog();
				break;
			// Other codes only show the error and leave the stored sign id in place.
			default:
				if (!Utils.isNetworkAvailable(this)) {
					FunctionCommon.showErrorMessage(-1, "", this);
				} else {
					FunctionCommon.showErrorMessage(404, "", this);
				}
				break;
		}
	}

	/**
	 * Sends the stored favourite users with the document id to
	 * DocumentAction.getListStaffReceiveFromDoc as request 11111, handled by
	 * handleSignerListResponse. Each favourite's fields are read from where handleFavoriteList put
	 * them: getUserStatus holds the employee id, getUserCode the org id, getUserPhone the full
	 * name, getUserAvatar the mobile and getUserGroup the employee code.
	 */
	private void getStaffReceiveList(final String id) {
		ArrayList<FavoriteUserObjV2> listFavorite = Utils.loadFavoriteUsers(this);
		if (!Utils.isNetworkAvailable(activity)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dismissLoadingDialog();
					FunctionCommon.showErrorMessage(-1, "", activity);
				}
			}, 200);
		} else {
			ServerRequest serverRequest = new ServerRequest();
			serverRequest.setRequestId(11111);

			Map rawParams = new HashMap();
			try {
				// Without stored favourites listStaff is left out; isGetAll is always sent as
				// "10".
				if (listFavorite != null) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < listFavorite.size(); i++) {
						JSONObject obj = new JSONObject();
						obj.put("employeeId", listFavorite.get(i).getUserStatus());
						obj.put("orgName", listFavorite.get(i).getUserName());
						obj.put("sysOrganizationId", listFavorite.get(i).getUserCode());
						obj.put("displayName", listFavorite.get(i).getUserPhone());
						obj.put("employeeCode", listFavorite.get(i).getUserGroup());
						obj.put("mobilePhone", listFavorite.get(i).getUserAvatar());
						obj.put("email", listFavorite.get(i).getUserEmail());
						array.put(obj);
					}
					rawParams.put("listStaff", array);
				}
				rawParams.put("docId", id);
				rawParams.put("isGetAll", "10");

				String urlApi = "DocumentAction.getListStaffReceiveFromDoc";
				serverRequest.executeParallel(activity, rawParams, urlApi, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the current comment as a template through CommentTemplateApi, passing 1 and this
	 * activity as callback; case 1 of onServiceResponse checks the save with isSaveSuccessful,
	 * hides the save label and keeps the comment.
	 */
	final void submitSign() {
		showLoadingDialog();
		CommentTemplateRequest templateRequest = new CommentTemplateRequest(commentEdit.getText().toString().trim(), false, "");

		new CommentTemplateApi().sendTemplateRequest(templateRequest, 1, this, this, "sign");

	}

	/**
	 * Handles request 22, the reply of rejectSignDocByVT. After quotes are removed, "1" is success
	 * and "31" is also reported as accepted, each with its own message; both set the item's signer
	 * email to "1" and notify the sign listeners. Anything else is a failure. Codes 1002 and 1003
	 * show fixed messages, and other codes clear the sign id and show the network error.
	 */
	private void handleRejectResult(ServiceResponse response) {
		int statusCode = response.getErrorCode();
		String data = response.getData().replace("\"", "");

		switch (statusCode) {
			case HttpURLConnection.HTTP_OK:
				// Success
				if (data.trim().equals("1")) {
					sendAfterSignBroadcast(-1
							, getResources().getString(R.string.documentSign_alert_rejectsignsucsess), true, false, Utils.getSignType());
					documentSign.setSignerEmail("1");
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectsignsucsess));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectsignsucsess),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignInListener != null)
						InterfaceCommon.primarySignInListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignInListener != null) {
						InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
					}
				} else if (data.trim().equals("31")) {
					sendAfterSignBroadcast(-1,
							getResources().getString(R.string.documentSign_alert_rejectnotsucsess31), true, false, Utils.getSignType());
					documentSign.setSignerEmail("1");
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectnotsucsess31));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess31),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignInListener != null)
						InterfaceCommon.primarySignInListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignInListener != null) {
						InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
					}
				} else {
					// failed
					Utils.clearSignId(DocumentSignDetailItemActivity.this);
					sendAfterSignBroadcast(-1
							, getResources().getString(R.string.documentSign_alert_rejectnotsucsess), false, false, Utils.getSignType());
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectnotsucsess));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess),
									getResources().getString(R.string.btn_close));
						}

					}
				}
				isSigning = false;
				dismissLoadingDialog();
				break;
			case 1002:
				data = getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1002);
				if (canDrawOverlay) {
					Popup_AlertWindown
							.showPopup(getApplicationContext(), data);
				} else {
					if (isScreenVisible) {
						Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
								data, getResources().getString(R.string.btn_close));
					}
				}
				sendAfterSignBroadcast(1
						, data, false, false, Utils.getSignType());
				Utils.clearSignId(DocumentSignDetailItemActivity.this);
				Popup_AlertDialog.dismiss();
				isSigning = false;
				dismissLoadingDialog();
				break;
			case 1003:
				data = getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1003);
				if (canDrawOverlay) {
					Popup_AlertWindown
							.showPopup(getApplicationContext(), data);
				} else {
					if (isScreenVisible) {
						Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
								data, getResources().getString(R.string.btn_close));
					}
				}
				sendAfterSignBroadcast(1
						, data, false, false, Utils.getSignType());
				Utils.clearSignId(DocumentSignDetailItemActivity.this);
				Popup_AlertDialog.dismiss();
				isSigning = false;
				dismissLoadingDialog();
				break;
			default:
				Utils.clearSignId(DocumentSignDetailItemActivity.this);
				if (!Utils.isNetworkAvailable(this)) {
					FunctionCommon.showErrorMessage(-1, "", this);
				} else {
					FunctionCommon.showErrorMessage(404, "", this);
				}
				break;
		}
	}

	/**
	 * Signs through textAction.updateDatabaseSign with the current signType as signatureType and
	 * signType 1, as request 27 handled by handleUpdateSignResponse. Any request still held in
	 * loadingTimer is suppressed first.
	 */
	final void updateSignComment() {
		commentText = commentEdit.getText().toString().trim();

		if (!Utils.isNetworkAvailable(this)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dismissLoadingDialog();
					FunctionCommon.showErrorMessage(-1, "", activity);

				}
			}, 200);
		} else {
			if (loadingTimer != null) {
				loadingTimer.setCallbackSuppressed(true);
				loadingTimer = null;
			}
			currentDate = Utils.nowFormatted();
			loadingTimer = new ServerRequest();
			loadingTimer.setRequestId(27);

			Map rawParams = new HashMap();
			rawParams.put("comment", commentText);
			rawParams.put("textId", documentSign.getUnitName());
			rawParams.put("signatureType", signType);
			rawParams.put("title", documentSign.getUserId());
			rawParams.put("simVersion", 0);
			rawParams.put("signType", 1);
			rawParams.put("fileAttachmentId", 0);

			String urlApi = "textAction.updateDatabaseSign";
			loadingTimer.executeParallel(this, rawParams, urlApi, this);
		}
	}

	/**
	 * Handles request 23, the reply of rejectSignDocument, with the same outcomes as
	 * handleRejectResult plus action logs for success and failure; its 1002 message comes from
	 * Utils.getSignErrorMessage with caErrorMessage.
	 */
	private void handleRejectSignResult(ServiceResponse response) {
		int statusCode = response.getErrorCode();
		String data = response.getData().replace("\"", "");

		switch (statusCode) {
			case HttpURLConnection.HTTP_OK:
				// Success
				if (data.trim().equals("1")) {
					sendAfterSignBroadcast(-1
							, getResources().getString(R.string.documentSign_alert_rejectsucsess), true, false, Utils.getSignType());
					documentSign.setSignerEmail("1");
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectsucsess));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectsucsess),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignInListener != null)
						InterfaceCommon.primarySignInListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignInListener != null) {
						InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
					}
					Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_tuchoi_thanhcong), "", "", "",
							Utils.nowFormatted());
				} else if (data.trim().equals("31")) {
					sendAfterSignBroadcast(-1,
							getResources().getString(R.string.documentSign_alert_rejectnotsucsess31), true, false, Utils.getSignType());
					documentSign.setSignerEmail("1");
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectnotsucsess31));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess31),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignInListener != null)
						InterfaceCommon.primarySignInListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignInListener != null) {
						InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
					}
					Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_tuchoi_khongthanhcong), "", "", "",
							Utils.nowFormatted());
				} else {
					// failed
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectnotsucsess));
					} else {
						if (isScreenVisible) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess),
									getResources().getString(R.string.btn_close));
						}

					}
					sendAfterSignBroadcast(-1
							, getResources().getString(R.string.documentSign_alert_rejectnotsucsess), false, false, Utils.getSignType());
					Utils.clearSignId(DocumentSignDetailItemActivity.this);
					Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_tuchoi_khongthanhcong), "", "", "",
							Utils.nowFormatted());
				}
				dismissLoadingDialog();
				isSigning = false;
				break;
			case 1002:
				data = Utils.getSignErrorMessage(DocumentSignDetailItemActivity.this, "1002", caErrorMessage);
				if (canDrawOverlay) {
					Popup_AlertWindown
							.showPopup(getApplicationContext(), data);
				} else {
					if (isScreenVisible) {
						Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
								data, getResources().getString(R.string.btn_close));
					}
				}
				sendAfterSignBroadcast(1
						, data, false, false, Utils.getSignType());
				Utils.clearSignId(DocumentSignDetailItemActivity.this);
				Popup_AlertDialog.dismiss();
				isSigning = false;
				dismissLoadingDialog();
				break;
			case 1003:
				data = getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1003);
				if (canDrawOverlay) {
					Popup_AlertWindown
							.showPopup(getApplicationContext(), data);
				} else {
					if (isScreenVisible) {
						Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
								data, getResources().getString(R.string.btn_close));
					}
				}
				sendAfterSignBroadcast(1
						, data, false, false, Utils.getSignType());
				Utils.clearSignId(DocumentSignDetailItemActivity.this);
				Popup_AlertDialog.dismiss();
				isSigning = false;
				dismissLoadingDialog();
				break;
			default:
				Utils.clearSignId(DocumentSignDetailItemActivity.this);
				if (!Utils.isNetworkAvailable(this)) {
					FunctionCommon.showErrorMessage(-1, "", this);
				} else {
					FunctionCommon.showErrorMessage(404, "", this);
				}
				break;
		}
	}

	// ---- from piece .5 ----
    private String caPassword;

    /**
     * Signs through textAction.updateDatabaseSign with signatureType 1, signType 0 and the SMS
     * choice, as request 28 handled by handleRejectSignResponse. The sign dialog's OK runs this
     * when the soft CA preference is off.
     */
    final void sendUpdateSign() {

        String comment = commentEdit.getText().toString().trim();
        // The local sendSms shadows the field and holds its "1"/"0" form.
        String sendSms = "0";
        if (this.sendSms) {
            sendSms = "1";
        }

        if (!Utils.isNetworkAvailable(this)) {
            final Handler handler = new Handler();
            handler.postDelayed(new DocumentSignDetailItemActivity$39(this), 200);
            return;
        }

        if (loadingTimer != null) {
            loadingTimer.setCallbackSuppressed(true);
            loadingTimer = null;
        }

        currentDate = Utils.nowFormatted();
        loadingTimer = new ServerRequest();
        loadingTimer.setRequestId(28);
        Map data = new HashMap();
        data.put("comment", comment);
        data.put("textId", documentSign.getUnitName());
        data.put("signatureType", 1);
        data.put("sendSMS", sendSms);
        data.put("title", documentSign.getUserId());
        data.put("simVersion", 0);
        data.put("signType",0);
        data.put("fileAttachmentId", 0);
        loadingTimer.executeParallel(this, data, "textAction.updateDatabaseSign",
                this);

    }

    /**
     * Handles request 27. The body "true" is success and "31" is also treated as done, with the
     * server's message; both keep the CA password when the user chose to save it. Any other body
     * is a failure with the message from getSignErrorMessage.
     */
    private void handleUpdateSignResponse(ServiceResponse response) {

        dismissLoadingDialog();
        switch (response.getErrorCode()) {
            case 200:
                boolean success = false;
                if (countUpPopup != null) {
                    countUpPopup.close();
                    countUpPopup.setStopped(true);
                    loadingTimer.setCallbackSuppressed(true);
                }

                String error = response.getData();
                String errorMessage = Utils.getSignErrorMessage(this, error, caErrorMessage);
                if (Utils.equalsIgnoreCase2(error, "true")) {
                    success = true;
                    // With SAVEPASS_<userId> on, the sign time goes to GlobalInfo.lastSignTime and
                    // the password to GlobalInfo.savedCaPassword.
                    boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                    if (config) {
                        GlobalInfo.lastSignTime = System.currentTimeMillis();
                        GlobalInfo.savedCaPassword = caPassword;
                    }
                    String msg = getResources().getString(R.string.documentSign_alert_signsucess);
                    sendAfterSignBroadcast(1,msg, success,false, Utils.getSignType());
                    // The result goes to an overlay window when canDrawOverlay is set, or to a
                    // dialog when isScreenVisible is set. With neither set, nothing is shown, but the
                    // broadcast is still sent.
                    if (canDrawOverlay) {
                        Popup_AlertWindown.showPopup(this, getResources().getString(R.string.documentSign_alert_signsucess));
                    } else if (isScreenVisible) {
                        Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.documentSign_alert_signsucess), getResources().getString(R.string.btn_close));
                    }

                    Popup_AlertDialog.dismiss();

                    if (InterfaceCommon.primarySignInListener != null) {
                        InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                    }
                    if (InterfaceCommon.secondarySignInListener != null) {
                        InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                    }
                    // While this activity's own receiver is registered, the done broadcast goes
                    // out, and that receiver listens for this action; otherwise the sign id is
                    // cleared here.
                    if (updateDetailReceiver == null) {
                        Utils.clearSignId(this);
                    } else {
                        Intent intent = new Intent("broadsact_signdone");
                        intent.putExtra("TypeSign", 0);
                        DocumentSignDetailItemActivity.this.sendBroadcast(intent);
                    }
                } else {
                    if (Utils.equalsIgnoreCase2(error,"31")){
                        boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                        if (config) {
                            GlobalInfo.lastSignTime = System.currentTimeMillis();
                            GlobalInfo.savedCaPassword = caPassword;
                        }
                        success = true;
                        sendAfterSignBroadcast(1,errorMessage, success,false, Utils.getSignType());
                        if (canDrawOverlay) {
                            Popup_AlertWindown.showPopup(this, errorMessage);
                        } else if (isScreenVisible) {
                            Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                        }
                        Popup_AlertDialog.dismiss();
                        if (InterfaceCommon.primarySignInListener != null) {
                            InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                        }
                        if (InterfaceCommon.secondarySignInListener != null) {
                            InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                        }
                        if (updateDetailReceiver == null) {
                            Utils.clearSignId(this);
                        } else {
                            Intent intent = new Intent("broadsact_signdone");
                            intent.putExtra("TypeSign", 0);
                            DocumentSignDetailItemActivity.this.sendBroadcast(intent);
                        }
                    }else{
                        if (canDrawOverlay) {
                            Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                        } else if (isScreenVisible) {
                            Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                        }
                        sendAfterSignBroadcast(1, errorMessage, success,false, Utils.getSignType());
                        Utils.clearSignId(this);
                        Popup_AlertDialog.dismiss();
                    }

                }
                break;
            case 1002:
                errorMessage = Utils.getSignErrorMessage(this, response.getErrorCode() + "", caErrorMessage);
                if (canDrawOverlay) {
                    Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                } else if (isScreenVisible) {
                    Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                }
                sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();

                break;
            default: {
                Utils.clearSignId(this);
                // -1 and 500 pass through and every other code is shown as 404, so a 403 shows the
                // 404 message.
                int errorCode = response.getErrorCode() == -1 ? -1 : response
                        .getErrorCode() == 500 ? 500 : 404;
                FunctionCommon.showErrorMessage(errorCode, "", this);
                if (countUpPopup != null){
                    countUpPopup.close();
                }
            }
            break;
        }
        isSigning = false;
    }

    /**
     * Sends the secretary's rejection to textAction.rejectSignDocByVTAction as request 22. The
     * text id is stored with Utils.saveSignId before sending, and the result handlers clear it
     * again with Utils.clearSignId.
     */
    final void rejectSignDocByVT(){

        if (!Utils.isNetworkAvailable(this)) {
            final Handler handler = new Handler();
            handler.postDelayed(new DocumentSignDetailItemActivity$40(this), 200);
            return;
        }
        String comment = commentEdit.getText().toString().trim();

        showLoadingDialog();
        Utils.saveSignId(this,documentSign.getUnitName(), attachMode);
        if (cancelRequest != null) {
            cancelRequest.setCallbackSuppressed(true);
            cancelRequest = null;
        }
        cancelRequest = new ServerRequest();
        cancelRequest.setRequestId(22);
        Map data = new HashMap();
        data.put("comment", comment);
        data.put("textId", documentSign.getUnitName());
        data.put("isSearchTextAll", 0);
        // iscommentFile is added only when a comment PDF was seen among the files.
        if(hasCommentPdf) {
            data.put("iscommentFile", 1);
        }
        cancelRequest.executeParallel(this, data, "textAction.rejectSignDocByVTAction", this);
    }

    /**
     * Handles request 28, the reply of sendUpdateSign. "true" is a completed signature and sets
     * isSignDone, "31" is reported as accepted with the server's message, and anything else is a
     * failure. Afterwards the done broadcast is sent while the receiver is registered, or the sign
     * id is cleared.
     */
    private void handleRejectSignResponse(ServiceResponse response) {
        dismissLoadingDialog();
        int errorCode = response.getErrorCode() ;
        switch (errorCode) {
            case 200:
                if (countUpPopup != null){
                    countUpPopup.close();
                    countUpPopup.setStopped(true);
                    if (loadingTimer != null){
                        loadingTimer.setCallbackSuppressed(true);
                    }
                }
                Popup_AlertDialog.dismiss();
                String success = response.getData();
                boolean isShowConfige = false;
                String errorMessage = Utils.getSignErrorMessage(this, success, caErrorMessage);
                if (Utils.equalsIgnoreCase2(success, "true")) {
                    isShowConfige = true;
                    boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                    if (config) {
                        GlobalInfo.lastSignTime = System.currentTimeMillis();
                        GlobalInfo.savedCaPassword = caPassword;
                    }
                    String message = getResources().getString(R.string.documentSign_alert_signsucess);
                        sendAfterSignBroadcast(1,message, isShowConfige,false, Utils.getSignType());
                    if (canDrawOverlay) {
                        Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_signsucess));
                    } else if (isScreenVisible) {
                        Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.documentSign_alert_signsucess), getResources().getString(R.string.btn_close));
                    }
                    if (InterfaceCommon.primarySignInListener != null) {
                        InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                    }
                    if (InterfaceCommon.secondarySignInListener != null) {
                        InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                    }
                    isSignDone = true;
                } else if(Utils.equalsIgnoreCase2(success, "31")){
                        boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                        if (config) {
                            GlobalInfo.lastSignTime = System.currentTimeMillis();
                            GlobalInfo.savedCaPassword = caPassword;
                        }
                        isShowConfige = true;
                        sendAfterSignBroadcast(1,errorMessage, isShowConfige,false, Utils.getSignType());
                        Utils.clearSignId(this);
                        if (canDrawOverlay) {
                            Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                        } else if (isScreenVisible) {
                            Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                        }
                        if (InterfaceCommon.primarySignInListener != null) {
                            InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                        }
                        if (InterfaceCommon.secondarySignInListener != null) {
                            InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                        }
                } else {
                    if (canDrawOverlay) {
                        Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                    } else if (isScreenVisible) {
                        Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                    }
                    sendAfterSignBroadcast(1,errorMessage, isShowConfige,false, Utils.getSignType());
                    Utils.clearSignId(this);
                    Utils.clearSignId(this);
                    Utils.clearSignId(this);
                }
                isSigning = false;
                // Notify the list screen when present, otherwise clear the pending sign id
                if (updateDetailReceiver != null) {
                    Intent intent = new Intent("broadsact_signdone");
                    intent.putExtra("TypeSign", 0);
                    DocumentSignDetailItemActivity.this.sendBroadcast(intent);
                } else {
                    Utils.clearSignId(this);
                }
                break;
            case 1002:
                errorMessage = Utils.getSignErrorMessage(this, response.getErrorCode() + "", caErrorMessage);

                if (canDrawOverlay) {
                    Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                } else if (isScreenVisible) {
                    Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                }

                sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                Utils.clearSignId(this);
                Utils.clearSignId(this);
                Utils.clearSignId(this);
                isSigning = false;

                if (updateDetailReceiver != null) {
                    Intent intent = new Intent("broadsact_signdone");
                    intent.putExtra("TypeSign", 0);
                    DocumentSignDetailItemActivity.this.sendBroadcast(intent);
                } else {
                    Utils.clearSignId(this);
                }
                break;

            default:
                Utils.clearSignId(this);
                int errorLayout = response.getErrorCode() == -1 ? -1 : response
                        .getErrorCode() == 500 ? 500 : 404;
                FunctionCommon.showErrorMessage(errorLayout, "", this);
                if (countUpPopup != null){
                    countUpPopup.close();
                }
                isSigning = false;
                break;

        }
    }

    /**
     * Sends the signer's rejection to textAction.rejectSignDocument as request 23, with
     * documentStatus as rejectType. Like the secretary variant it stores the text id with
     * saveSignId first and drops any request still held in cancelRequest.
     */
    final void rejectSignDocument(){
        if (!Utils.isNetworkAvailable(this)) {
            final Handler handler = new Handler();
            handler.postDelayed(new DocumentSignDetailItemActivity$41(this), 200);
            return;
        }
        String comment = commentEdit.getText().toString().trim();


        showLoadingDialog();
        Utils.saveSignId(this,documentSign.getUnitName(), attachMode);
        if (cancelRequest != null) {
            cancelRequest.setCallbackSuppressed(true);
            cancelRequest = null;
        }
        cancelRequest = new ServerRequest();
        cancelRequest.setRequestId(23);
        Map data = new HashMap();
        data.put("comment", comment);
        data.put("rejectType", documentStatus);
        data.put("textId", documentSign.getUnitName());
        data.put("isSearchTextAll", 0);
        if(hasCommentPdf) {
            data.put("iscommentFile", 1);
        }
        cancelRequest.executeParallel(this, data, "textAction.rejectSignDocument", this);
    }

    /**
     * Handles the reject-document reply. The sign id and isSigning are reset before the switch, so
     * every response code starts from that state. A 200 reply is read as a JSON array. Each object
     * fills a SignMultiObj with its "id", "hash" and "strUrl".
     * Objects with no id or no hash are skipped.
     */
    private void handleRejectDocumentResponse(ServiceResponse response) {
        Utils.clearSignId(this);
        String errorMessage;
        isSigning = false;
        int code = response.getErrorCode();
        String data = response.getData();
        switch (code) {
            case 200:

                try {
                    JSONArray json = new JSONArray(data);
                    signMultiList.clear();
                    String error = "";
                    // The "error" field of the last object that has one is the value that counts.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jobj = (JSONObject) json.get(i);
                        SignMultiObj multiSign = new SignMultiObj();
                        if (jobj.has("error")) {
                            error = jobj.getString("error");
                        }
                        multiSign.setId(jobj.has("id") ? jobj.getString("id") : "");
                        multiSign.setHash(jobj.has("hash") ? jobj.getString("hash") : "");
                        multiSign.setStrUrl(jobj.has("strUrl") ? jobj.getString("strUrl") : "");
                        if (multiSign.getId().equals("") || multiSign.getHash().equals("")) {
                            continue;
                        }
                        signMultiList.add(multiSign);
                    }
                    // Any entry collected means the CA password dialog opens instead of the
                    // request finishing. signMultiList is cleared above, so it holds only the
                    // entries of this reply.
                    if (signMultiList.size() > 0) {
                        showCaPasswordDialog();
                    } else {
                        error = error.replace("\"", "");
                        errorMessage = Utils.getSignErrorMessage(this, error, caErrorMessage);
                        // "1581113" is handled as a finished signature: the item is marked signed,
                        // the sign icon hidden and the listeners notified.
                        if (Utils.equalsIgnoreCase2(error, "1581113")) {
                            boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                            if (config) {
                                GlobalInfo.lastSignTime = System.currentTimeMillis();
                                GlobalInfo.savedCaPassword = caPassword;
                            }
                            signImage.setVisibility(View.GONE);
                            documentSign.setSignerEmail("1");
                            documentSign.setSignerName("3");
                            boolean success = true;
                            sendAfterSignBroadcast(1,errorMessage, success,false, Utils.getSignType());
                            Utils.clearSignId(this);

                            if (canDrawOverlay) {
                                Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                            } else if (isScreenVisible) {
                                Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                            }
                            Utils.clearSignId(this);
                            Popup_AlertDialog.dismiss();
                            if (InterfaceCommon.primarySignInListener != null) {
                                InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                            }
                            if (InterfaceCommon.secondarySignInListener != null) {
                                InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                            }
                        } else {
                            if (canDrawOverlay) {
                                Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                            } else if (isScreenVisible) {
                                Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                            }
                            sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                            Utils.clearSignId(this);
                            Popup_AlertDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not a JSON array is read as an error code once its quotes are
                    // removed.
                    errorMessage = Utils.getSignErrorMessage(this, data.replace("\"", ""), caErrorMessage);
                    if (canDrawOverlay) {
                        Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                    } else if (isScreenVisible) {
                        Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                    }
                    sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                    Utils.clearSignId(this);
                    Popup_AlertDialog.dismiss();
                }
                break;

            case 1002:
                errorMessage = Utils.getSignErrorMessage(this, code + "", caErrorMessage);
                if (canDrawOverlay) {
                    Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                } else if (isScreenVisible) {
                    Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                }
                sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
                break;

            // Offline shows only the network error; online it also reports failure and clears the
            // sign id.
            default:
                if (!Utils.isNetworkAvailable(this)) {
                    FunctionCommon.showErrorMessage(-1, "", this);
                } else {
                    FunctionCommon.showErrorMessage(404, "", this);
                    errorMessage = "";
                    sendAfterSignBroadcast(1, errorMessage, false,false, Utils.getSignType());
                    Utils.clearSignId(this);
                    Popup_AlertDialog.dismiss();
                }
                break;

        }

    }

    /**
     * Forwards the text to the chosen pre-signers through textAction.transferToPreSigner as
     * request 20, handled by handleFlashSignResult. Orders and ids from Popup_SelectUser are
     * joined with ";" in matching order: ids [a, b] with orders [1, 2] give lstPreSigern "a;b" and
     * groupIdAdd "1;2", so selectedOrders has to be at least as long as selectedIds.
     */
    private void transferToPreSigner() {

        if (Popup_SelectUser.selectedIds != null && Popup_SelectUser.selectedIds.size() > 0) {

            showLoadingDialog();
            String groupIds = "";
            String preSigners = "";
            for (int i = 0; i < Popup_SelectUser.selectedIds.size(); i++) {
                if (i == 0) {
                    groupIds = Popup_SelectUser.selectedOrders.get(i).toString();
                    preSigners = Popup_SelectUser.selectedIds.get(i).toString();

                } else {
                    groupIds += ";" + Popup_SelectUser.selectedOrders.get(i);
                    preSigners += ";" + Popup_SelectUser.selectedIds.get(i);
                }
            }
            // The comment is read from the flash-sign popup, not from the sign dialog.
            String comment = Popup_FlashSign.commentInput.getText().toString().trim();

            if (!Utils.isNetworkAvailable(this)) {
                final Handler handler = new Handler();
                handler.postDelayed(new DocumentSignDetailItemActivity$42(this), 200);
                return;
            }

            if (cancelRequest != null) {
                cancelRequest.setCallbackSuppressed(true);
                cancelRequest = null;
            }
            cancelRequest = new ServerRequest();
            cancelRequest.setRequestId(20);
            Map data = new HashMap();
            data.put("comment", comment);
            data.put("textId", documentSign.getUnitName());
            data.put("groupIdAdd", groupIds);
            data.put("lstPreSigern", preSigners);
            data.put("lstSignDraff", selectedUserId);
            cancelRequest.executeParallel(this, data, "textAction.transferToPreSigner", this);
        } else {
            showAlertMessage(StringUtil.getString(R.string.document_sign_arlert_choose_user));
        }
    }

    /**
     * Handles the soft-CA signing reply (request 30). An "error" value of "1" is success with the
     * standard success text. "1581113" is also success, but its text comes from
     * getSignErrorMessage. Any other value is a failure. If no object carries "error", the value
     * stays "0" and the reply counts as a failure.
     */
    private void handleTransferResponse(ServiceResponse response) {
        SignInOtherListener signInListener;
        int code = response.getErrorCode();
        String data = response.getData();
        switch (code) {
            case 200:
                String signSuccess = "0";
                try {
                    JSONArray json = new JSONArray(data);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jobj = (JSONObject) json.get(i);
                        if (jobj.has("error")) {
                            signSuccess = jobj.getString("error");
                        }
                    }
                    if (Utils.equalsIgnoreCase2(signSuccess, "1")) {
                        boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                        if (config) {
                            GlobalInfo.lastSignTime = System.currentTimeMillis();
                            GlobalInfo.savedCaPassword = caPassword;
                        }
                        signImage.setVisibility(View.GONE);
                        documentSign.setSignerEmail("1");
                        documentSign.setSignerName("3");
                        boolean success = true;
                        String errorMessage = getResources().getString(R.string.documentSign_alert_signsucess);
                        sendAfterSignBroadcast(1,errorMessage, success,false, Utils.getSignType());

                        if (canDrawOverlay) {
                            Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_signsucess));
                        } else if (isScreenVisible) {
                            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.documentSign_alert_signsucess), getResources().getString(R.string.btn_close));
                        }

                        Utils.clearSignId(this);
                        Popup_AlertDialog.dismiss();

                        if (InterfaceCommon.primarySignInListener != null) {
                            InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                        }
                        if (InterfaceCommon.secondarySignInListener != null) {
                            signInListener = InterfaceCommon.secondarySignInListener;
                            signInListener.onSignInOtherResult(true);
                        }
                    } else if (Utils.equalsIgnoreCase2(signSuccess, "1581113")) {
                        boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                        if (config) {
                            GlobalInfo.lastSignTime = System.currentTimeMillis();
                            GlobalInfo.savedCaPassword = caPassword;
                        }
                        signImage.setVisibility(View.GONE);
                        documentSign.setSignerEmail("1");
                        documentSign.setSignerName("3");
                        boolean sendEmail = true;
                        String errorMessage = Utils.getSignErrorMessage(this, signSuccess, caErrorMessage);
                        sendAfterSignBroadcast(1,errorMessage, sendEmail,false, Utils.getSignType());

                        if (canDrawOverlay) {
                            Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                        } else if (isScreenVisible) {
                            Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                        }
                        Utils.clearSignId(this);
                        Popup_AlertDialog.dismiss();

                        if (InterfaceCommon.primarySignInListener != null) {
                            InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                        }
                        if (InterfaceCommon.secondarySignInListener != null) {
                            signInListener = InterfaceCommon.secondarySignInListener;
                            signInListener.onSignInOtherResult(true);
                        }
                    } else {
                        String errorMessage = Utils.getSignErrorMessage(this, signSuccess, caErrorMessage);
                        if (canDrawOverlay) {
                            Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                        } else if (isScreenVisible) {
                            Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                        }
                        sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                        Utils.clearSignId(this);
                        Popup_AlertDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errorMessage = Utils.getSignErrorMessage(this, data.replace("\"", ""), caErrorMessage);
                    if (canDrawOverlay) {
                        Popup_AlertWindown.showPopup(this, errorMessage);
                    } else if (isScreenVisible) {
                        Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                    }
                    sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                    Utils.clearSignId(this);
                    Popup_AlertDialog.dismiss();
                    return;
                }
                isSigning = false;
                break;
            case 1002:
                String errorMessage = Utils.getSignErrorMessage(this, response.getErrorCode() + "", caErrorMessage);
                if (canDrawOverlay) {
                    Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                } else if (isScreenVisible) {
                    Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                }
                sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
                break;
            default: {
                Utils.clearSignId(this);
                int errorCode = response.getErrorCode() == -1 ? -1 : response
                        .getErrorCode() == 500 ? 500 : 404;
                FunctionCommon.showErrorMessage(errorCode, "", this);
                if (countUpPopup != null){
                    countUpPopup.close();
                }
            }
            break;
        }
        isSigning = false;

    }

    /**
     * Hides the keyboard for the focused view and does nothing when no view has focus.
     */
    final void hideSoftInput() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), 0);
        }
    }

	// ---- from piece .6 ----
	Dialog loadingDialog;
	private boolean isTextMarkSelected;
	EditText caPasswordEdit;
	Dialog caPasswordDialog;
	ListenerEditText reasonEdit;
	private GroupUserReceiverAdapter groupUserReceiverAdapter;
	/**
	 * Static flag that handleSignResponse checks, in place of isScreenVisible, before showing a
	 * result dialog.
	 */
	static boolean isShowing;

	/**
	 * Handles request 33, the reply to the signed hashes. The last "error" value in the array
	 * decides: "1" is success, "1581113" is also a finished signature with the server's message,
	 * anything else is a failure; both successes mark the item signed, hide both icons and notify
	 * the sign listeners. Among the result handlers only this one stores savedCaPasswordTime,
	 * which showCaPasswordDialog checks before prefilling.
	 */
	private void handleSignResponse(ServiceResponse response) {
		final int responseCode = response.getErrorCode();
		final String responseBody = response.getData();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			try {
				// CA response
				final JSONArray responseArray = new JSONArray(responseBody);
				String errorCode = "0";
				for (int i = 0; i < responseArray.length(); i++) {
					final JSONObject obj = (JSONObject) responseArray.get(i);
					if (obj.has("error")) {
						errorCode = obj.getString("error");
					}
				}

				if (Utils.equalsIgnoreCase2(errorCode, "1")) // Sign success
				{
					if (Utils.getBooleanPrefFrom(this,
							"SAVEPASS_" + GlobalInfo.userId, false)) {
						GlobalInfo.savedCaPasswordTime = System.currentTimeMillis();
						GlobalInfo.savedCaPassword = caPassword;
					}
					sendAfterSignBroadcast(1, getResources()
							.getString(R.string.documentSign_alert_signsucess),
							true, false, Utils.getSignType());
					signImage.setVisibility(View.GONE);

					// set status sign
					documentSign.setSignerEmail("1");
					documentSign.setSignerName("3");

					approveIcon.setVisibility(View.GONE);

					String msgSuccess = getResources().getString(
							R.string.documentSign_alert_signsucess);
					if (canDrawOverlay) {
						Popup_AlertWindown.showPopup(getApplicationContext(),
								msgSuccess);
					} else if (isShowing) {
						Popup_AlertDialog.showMessageWithButton(this,
								msgSuccess,
								getResources().getString(R.string.btn_close));
					}

					Utils.clearSignId(this);
					if (InterfaceCommon.primarySignInListener != null) {
						InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
					}
					if (InterfaceCommon.secondarySignInListener != null) {
						InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
					}
					isSignDone = true;

				} else if (Utils.equalsIgnoreCase2(errorCode, "1581113")) {
					if (Utils.getBooleanPrefFrom(this,
							"SAVEPASS_" + GlobalInfo.userId, false)) {
						GlobalInfo.savedCaPasswordTime = System.currentTimeMillis();
						GlobalInfo.savedCaPassword = caPassword;
					}
					sendAfterSignBroadcast(1, "", true, false, Utils.getSignType());
					signImage.setVisibility(View.GONE);

					// set status sign
					documentSign.setSignerEmail("1");
					documentSign.setSignerName("3");

					approveIcon.setVisibility(View.GONE);
					String message = Utils.getSignErrorMessage(this,
							errorCode, caErrorMessage);
					if (canDrawOverlay)
					{
						Popup_AlertWindown.showPopup(this.getApplicationContext(), message);
					}
					else if (isShowing) {
						Popup_AlertDialog.showMessageWithButton(this, message,	getResources().getString(R.string.btn_close));
					}

					Utils.clearSignId(this);
					if (InterfaceCommon.primarySignInListener != null) {
						InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
					}
					if (InterfaceCommon.secondarySignInListener != null) {
						InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
					}
				} else {
					String message = Utils.getSignErrorMessage(this,
							errorCode, caErrorMessage);
					if (canDrawOverlay)
					{
						Popup_AlertWindown.showPopup(this.getApplicationContext(), message);
					}
					else if (isShowing)
					{
						Popup_AlertDialog.showMessageWithButton(this, message,	getResources().getString(R.string.btn_close));
					}

					sendAfterSignBroadcast(1, message, false, false, Utils.getSignType());
					Utils.clearSignId(this);

				}

				isSigning = false;

			} catch (JSONException e) {
				e.printStackTrace();
				String message = Utils.getSignErrorMessage(this, responseBody.replace("\"", ""),
						caErrorMessage);

				if (canDrawOverlay)
				{
					Popup_AlertWindown.showPopup(this, message);
				}
				else if (isShowing)
				{
					Popup_AlertDialog.showMessageWithButton(this, message,
							getResources().getString(R.string.btn_close));
				}
				sendAfterSignBroadcast(1, message, false, false, Utils.getSignType());
				Utils.clearSignId(this);
				return;
			}

		} else if (responseCode == 1002) {
			String message = Utils.getSignErrorMessage(this, responseCode + "",
					caErrorMessage);
			if (canDrawOverlay)
			{
				Popup_AlertWindown.showPopup(this.getApplicationContext(), message);
			}
			else if (isShowing)
			{
				Popup_AlertDialog.showMessageWithButton(this, message, getResources().getString(R.string.btn_close));
			}

			sendAfterSignBroadcast(1, message, false, false, Utils.getSignType());
			Utils.clearSignId(this);
			Popup_AlertDialog.dismiss();
		} else {
			Utils.clearSignId(this);
			// -1 and 500 pass through and other codes become 404.
			int errorCode = 500;
			if (response.getErrorCode() == -1) {
				errorCode = -1;
			} else if (response.getErrorCode() != 500) {
				errorCode = 404;
			}
			FunctionCommon.showErrorMessage(errorCode, "", this);
			if (countUpPopup != null) {
				countUpPopup.close();
			}
		}
		isSigning = false;
	}

		/**
		 * Fetches the personal groups that received the document through
		 * DocumentAction.getListReceivedPersonalGroup as request 20451803, handled by
		 * handleGroupReceiverResponse, using enactedDocumentId.
		 */
		private void loadReceivedGroups() {
			showLoadingDialog();
			groupUserReceiverList.clear();
			groupUserReceiverAdapter.notifyDataSetChanged();
			final ServerRequest request = new ServerRequest();
			request.setRequestId(20451803);
			final Map params = new HashMap<>();
			params.put(FieldDocument.documentId, enactedDocumentId);
			request.executeParallel(this, params, "DocumentAction.getListReceivedPersonalGroup",
					this);
		}


	/**
	 * Handles request 34. On any 200 reply the sign dialog opens, with isTextMarkSelected and
	 * isMark taken from the reply when it parses; a bad body keeps their previous values. Other
	 * codes show the generic error online and the offline error otherwise, and no dialog opens.
	 */
	private void handleMarkSettings(ServiceResponse response) {
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			try {
				final JSONObject object = new JSONObject(response.getData());

				if (object.has("isTextMarkSyncCheck")) {
					isTextMarkSelected = object
							.getBoolean("isTextMarkSyncCheck");
				}
				if (object.has("isMark")) {
					isMark = object.getBoolean("isMark");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showSignDialog();

		} else {
			if (Utils.isNetworkAvailable(this)) {
				FunctionCommon.showErrorMessage(404, "", this);
			} else {
				FunctionCommon.showErrorMessage(-1, "", this);
			}
		}
	}

	/**
	 * Opens the CA password prompt of the soft CA flow. The saved password is prefilled only while
	 * Utils.isRecent accepts savedCaPasswordTime; otherwise both saved values are wiped. The width
	 * is 90% of the screen in portrait and 50% in landscape, so 1080×1920 gives 972 px and
	 * 1920×1080 gives 960 px.
	 */
	private void showCaPasswordDialog() {
		if (caPasswordDialog != null) {
			caPasswordDialog = null;
		}

		final View v = LayoutInflater.from(this).inflate(
				R.layout.popup_enter_pass_ca, null);

		caPasswordDialog = new Dialog(this, R.style.MyDialogTheme);
		caPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		caPasswordDialog.setContentView(v);
		caPasswordDialog.setCanceledOnTouchOutside(true);

		caPasswordDialog
				.setOnDismissListener(new DocumentSignDetailItemActivity$51(this));

		caPasswordEdit = (EditText) v.findViewById(R.id.edit_enter_otp);
		if(Utils.isRecent(GlobalInfo.savedCaPasswordTime)){
			caPasswordEdit.setText(GlobalInfo.savedCaPassword);
		}
		else{
			GlobalInfo.savedCaPasswordTime = 0L;
			GlobalInfo.savedCaPassword = "";
		}
		caPasswordEdit.setSelection(caPasswordEdit.getText().toString().length());
		LinearLayout parentView = (LinearLayout) v
				.findViewById(R.id.parent_view);
		parentView.setOnTouchListener(new DocumentSignDetailItemActivity$52(this));

		((TextView) v.findViewById(R.id.content))
				.setText(getResources().getString(
						R.string.title_content_docname, documentSign.getUserId()));

		v.findViewById(R.id.tv_otp_cancel).setOnClickListener(new DocumentSignDetailItemActivity$53(this));

		v.findViewById(R.id.tv_otp_ok).setOnClickListener(new DocumentSignDetailItemActivity$54(this));

		ImageView cb_save_pass_ca = (ImageView) v.findViewById(R.id.cb_save_pass_ca);
		// The save-password box reflects the SAVEPASS_<userId> preference that the result handlers
		// read.
		if (Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId,
				false))
			cb_save_pass_ca
					.setImageResource(R.drawable.ic_check);
		else
			cb_save_pass_ca
					.setImageResource(R.drawable.ic_uncheck);
		v.findViewById(R.id.ln_save_pass_ca).setOnClickListener(new DocumentSignDetailItemActivity$55(this, cb_save_pass_ca));

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		final int widthDialog = (width < height) ? (width * 90) / 100
				: (width * 50) / 100;
		caPasswordDialog.show();
		caPasswordDialog.getWindow().setGravity(Gravity.CENTER);
		caPasswordDialog.getWindow().setLayout(widthDialog,
				LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Handles request 16, the favourites sync reply. Entries with functionType "3" become
	 * FillterUser items added to GlobalInfo.userSendDocList unless one with the same id is there;
	 * entries with functionType "1" become favourite users (orgId and employeeId), favourite
	 * departments (orgId only) and, independently, groups (cvGroupId). A non-200 reply does
	 * nothing.
	 */
	private void handleFavoriteList(ServiceResponse response) {
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			try {
				ArrayList<FavoriteUserObjV2> listUser = new ArrayList<>();
				ArrayList<FavoriteDepartObjV2> listDepart = new ArrayList<>();
				List<ItemGroupUserSendDocToCC> listGroup = new ArrayList<>();
				JSONArray arrays = new JSONArray(response.getData());
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject obj = (JSONObject) arrays.get(i);

					if (obj.has("functionType")) {
						if (obj.getString("functionType").equals("3")) {
							FillterUser it = new FillterUser();
							if (obj.has("employeeFullName"))
								it.setName(obj.getString("employeeFullName"));
							if (obj.has("employeeId"))
								it.setId(obj.getInt("employeeId"));
							// A negative count means not selected, and the count also picks the
							// colour.
							if (obj.has("count")) {
								if (obj.getInt("count") < 0) {
									it.setSelected(false);
								} else {
									it.setSelected(true);
								}
								it.setColor(Utils.getColorForIndex(obj
										.getInt("count")));
							}
							boolean isContain = true;
							for (int j = 0; j < GlobalInfo.userSendDocList.size(); j++) {
								if (((FillterUser) GlobalInfo.userSendDocList.get(j)).getId() == it
										.getId()) {
									isContain = false;
								}
							}
							if (isContain)
								GlobalInfo.userSendDocList.add(it);
						}

						if (obj.getString("functionType").equals("1")) {
							// danh sach nguoi yeu thich
							if (obj.has("orgId")) {
								if (obj.has("employeeId")) {
									final FavoriteUserObjV2 user = new FavoriteUserObjV2();
									user.setUserStatus(obj
											.getString("employeeId"));
									if (obj.has("employeeCode")) {
										user.setUserGroup(obj
												.getString("employeeCode"));
									}
									if (obj.has("employeeFullName")) {
										user.setUserPhone(obj
												.getString("employeeFullName"));
									}

									if (obj.has("employeeMobilePhone")) {
										user.setUserAvatar(obj
												.getString("employeeMobilePhone"));
									}

									if (obj.has("employeeEmail")) {
										user.setUserEmail(obj
												.getString("employeeEmail"));
									}
									if (obj.has("employeePositionName")) {
										user.setUserDepart(obj
												.getString("employeePositionName"));
									}
									user.setUserCode(obj.getString("orgId"));
									if (obj.has("orgPathName")) {
										user.setUserName(obj
												.getString("orgPathName"));
									}
									if (obj.has("count")) {
										user.setUserOrder(obj.getInt("count"));
									}

									// Users are de-duplicated by employee id ignoring case;
									// departments and groups are added as they come.
									boolean isContain = true;
									for (int j = 0; j < listUser.size(); j++) {
										if (user.getUserStatus()
												.equalsIgnoreCase(
														listUser.get(j)
																.getUserStatus())) {
											isContain = false;
											break;
										}
									}
									if (isContain)
										listUser.add(user);
								} else {
									final FavoriteDepartObjV2 depart = new FavoriteDepartObjV2();
									depart.setDepartPhone(obj.getString("orgId"));
									if (obj.has("orgPathName")) {
										depart.setDepartEmail(obj
												.getString("orgPathName"));
									}
									if (obj.has("count")) {
										depart.setDepartOrder(obj
												.getInt("count"));
									}
									if (obj.has("orgLevel")) {
										depart.setDepartPath(obj
												.getString("orgLevel"));
									}

									listDepart.add(depart);
								}
							}

							// get group
							if (obj.has("cvGroupId")) {
								ItemGroupUserSendDocToCC group = new ItemGroupUserSendDocToCC();
								group.setUserCode(obj.getString("cvGroupId"));
								if (obj.has("cvGroupName")) {
									group.setGroupCode(obj
											.getString("cvGroupName"));
								}
								if (obj.has("cvGroupIsPublic")) {
									group.setGroupName(obj
											.getString("cvGroupIsPublic"));
								}
								if (obj.has("count")) {
									group.setSortIndex(obj.getInt("count"));
								}

								listGroup.add(group);
							}

						}

					}
				}

				// Lists are saved only when non-empty, and each save sets its "_firl" flag, after
				// which syncFavouriteList sends the changed set instead of the full one.
				Utils.saveUserSendDoc(GlobalInfo.userSendDocList, this);

				if (listUser.size() > 0) {
					Utils.saveFavoriteUsers(this, listUser, false);
					Utils.putBooleanPref(this, "Sys_favorite_user_firl", true);
				}
				if (listDepart.size() > 0) {
					Utils.saveFavoriteDeparts(this, listDepart, false);
					Utils.putBooleanPref(this, "Sys_favorite_depart_firl", true);
				}
				if (listGroup.size() > 0) {
					Utils.saveFavoriteGroups(this, listGroup, false);
					Utils.putBooleanPref(this, "Sys_favorite_group_firl", true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The change markers are reset under the user id, or under defaultUserId when there is
			// none, even when parsing failed above.
			if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
				Utils.putStringPref(this, "Favo_Group_User_Change_V2"
						+ GlobalInfo.userId, "");
				Utils.putStringPref(this, "Favo_User_Change_V2"
						+ GlobalInfo.userId, "");
				Utils.putStringPref(this, "Favo_Depart_Change_V2"
						+ GlobalInfo.userId, "");
			} else {
				Utils.putStringPref(this, "Favo_Group_User_Change_V2"
						+ GlobalInfo.defaultUserId, "");
				Utils.putStringPref(this, "Favo_User_Change_V2"
						+ GlobalInfo.defaultUserId, "");
				Utils.putStringPref(this, "Favo_Depart_Change_V2"
						+ GlobalInfo.defaultUserId, "");
			}

			// Then the staff list is fetched again for the enacted document and
			// "broadCastReloadFV" is broadcast.
			getStaffReceiveList(enactedDocumentId);
			sendBroadcast(new Intent("broadCastReloadFV"));
		}
	}

	/**
	 * Signs every hash from the hash reply with the entered password and sends the results as
	 * request 33. Offline, nothing is signed and a task is posted 200 ms later.
	 */
	final void confirmCaPassword() {
		final boolean isConnected = Utils.isNetworkAvailable(this);

		// Co mang
		if (isConnected) {
			caPassword = caPasswordEdit.getText().toString();

			isSigning = false;

			dismissLoadingDialog();

			// The stored sign id is cleared before the signatures go out.
			Utils.clearSignId(this);
			// Each hash is signed with the entered password and the signatures are sent.
			for (int i = 0; i < signMultiList.size(); i++) {
				SignMultiObj multiSign = (SignMultiObj) signMultiList.get(i);
				multiSign.setSignType(SignMultiObj.signHash(caPassword, multiSign.getHash()));
			}
			caPasswordDialog.dismiss();
			showLoadingDialog();
			sendSignAttachments(requestCode33, signMultiList);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new DocumentSignDetailItemActivity$56(this), 200);
		}
	}

	/**
	 * Creates the loading dialog once and reuses it afterwards. setCancelable(false) blocks the
	 * default back-key cancel, and its own cancel and key listeners are attached here.
	 */
	private void initLoadingDialog() {
		if (loadingDialog != null) {
			return;
		}

		final View v = LayoutInflater.from(this).inflate(R.layout.loading_view,
				null);

		loadingDialog = new Dialog(this, R.style.MyDialogTheme);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(v);

		TextView title_progress = (TextView) v.findViewById(R.id.title_progress);
		title_progress.setText(getResources().getString(R.string.TEXT_LOADING));

		loadingDialog.setCancelable(false);
		loadingDialog.getWindow().setGravity(Gravity.CENTER);

		loadingDialog.setOnCancelListener(new DocumentSignDetailItemActivity$57(this));
		loadingDialog.setOnKeyListener(new DocumentSignDetailItemActivity$58(this));
	}

	/**
	 * Opens the cancel-enactment reason form from the imgCancelEnact icon. The label states a
	 * 1000-character limit, and the width follows the same 90%/50% rule as the CA dialog.
	 */
	private void showRejectDialog() {
		final View v = LayoutInflater.from(this).inflate(
				R.layout.layout_deject_enact, null);

		DisplayMetrics displayMetrics = getBaseContext().getResources()
				.getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		final int widthDialog = (width < height) ? (90 * width) / 100
				: (50 * width) / 100;
		Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.getWindow().setLayout(widthDialog, LayoutParams.WRAP_CONTENT);

		dialog.setOnDismissListener(new DocumentSignDetailItemActivity$60(this));

		dialog.setCanceledOnTouchOutside(true);
		TextView tv_result_daipart_assign_persion = (TextView) v
				.findViewById(R.id.tv_result_daipart_assign_persion);
		tv_result_daipart_assign_persion.setText(Html.fromHtml(getResources()
				.getString(R.string.title_reason_html, 1000)));
		reasonEdit = (ListenerEditText) v
				.findViewById(R.id.ed_result_daipart_assign_persion);
		reasonEdit.addTextChangedListener(new DocumentSignDetailItemActivity$61(this, tv_result_daipart_assign_persion));

		TextView tv_can_tai_lieu_FORM_DU_HOP = (TextView) v
				.findViewById(R.id.popup_update_cancel);
		tv_can_tai_lieu_FORM_DU_HOP.setOnClickListener(new DocumentSignDetailItemActivity$62(this, dialog));

		TextView tv_download_tai_lieu_FORM_DU_HOP = (TextView) v
				.findViewById(R.id.popup_update_select);
		tv_download_tai_lieu_FORM_DU_HOP
				.setOnClickListener(new DocumentSignDetailItemActivity$63(this, dialog));

		dialog.show();

		Utils.writeActionLog(
				activity,
				Utils.lastText,
				Utils.lastDetailText
						+ " - "
						+ getResources().getString(
								R.string.action_open_form_huybanhanh), "", "",
				"", Utils.nowFormatted());
	}

	/**
	 * First step of signing from the sign icon: fetches the text-mark settings for this text as
	 * request 34, and handleMarkSettings then opens the sign dialog.
	 */
	private void getTextMarkSync() {
		final boolean isConnected = Utils.isNetworkAvailable(this);

		// Co mang
		if (isConnected) {
			showLoadingDialog();
			final ServerRequest request = new ServerRequest();
			request.setRequestId(34);

			final Map params = new HashMap();
			params.put("textId", documentIdText);

			request.executeParallel(this, params,
					"textMarkSyncAction.getTextMarkSync", this);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new DocumentSignDetailItemActivity$67(this), 200);
		}
	}

	/**
	 * Records a text-mark sync for this text as request 35.
	 */
	private void addTextMarkSync() {
		final ServerRequest request = new ServerRequest();
		request.setRequestId(35);

		final Map params = new HashMap();
		params.put("textId", documentIdText);

		request.executeParallel(this, params,
				"textMarkSyncAction.addTextMarkSync", this);
	}

	/**
	 * Sends the locally stored favourites to Authenticate.SyncFavouriteList as request 16. For
	 * users, departments and groups each, the changed list is sent once its "_firl" flag is set,
	 * and the full list before that; onSignCompleted starts this.
	 */
	private void syncFavouriteList() {
		final List docSendList = Utils.loadUserSendDoc(this);
		final ArrayList favUserList = Utils.getBooleanPrefFrom(this,
				"Sys_favorite_user_firl", false) ? Utils
				.loadFavoriteUsersChange(this) : Utils.loadFavoriteUsers(this);
		final ArrayList favDepartList = Utils.getBooleanPrefFrom(this,
				"Sys_favorite_depart_firl", false) ? Utils
				.loadFavoriteDepartsChange(this) : Utils.loadFavoriteDeparts(this);
		final ArrayList favDocList = Utils.getBooleanPrefFrom(this,
				"Sys_favorite_group_firl", false) ? Utils
				.loadFavoriteGroupUsersChange(this) : Utils.loadFavoriteGroupUsers(this);

		final DocumentSignRequest signRequest = new DocumentSignRequest();
		ServerRequest request = new ServerRequest();
		request.setRequestId(16);
		request.executeParallel(
				this,
				signRequest.buildAdditionalFavouriteMap(docSendList, favUserList,
						favDepartList, favDocList), "Authenticate.SyncFavouriteList",
				this);
	}

	/**
	 * Turns the staff array into ContactToCCObj entries. Missing or "null" text values become ""
	 * and missing numeric ids 0; a non-numeric employeeId or sysOrganizationId throws out of the
	 * method. sex "1" shows the male label and any other value the female one.
	 */
	public ArrayList parseContacts(Context context, JSONArray arrays)
			throws JSONException {
		ArrayList conList = new ArrayList();
		
		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);
			ContactToCCObj con = new ContactToCCObj();
			if (!obj.has("employeeId")) {
				con.setEmployeeId(0);
			} else {
				con.setEmployeeId(obj.getInt("employeeId"));
			}
			con.setDisplayName(obj.has("displayName")
					&& !obj.getString("displayName").equals("null") ? obj
					.getString("displayName") : "");
			con.setEmail(obj.has("email")
					&& !obj.getString("email").equals("null") ? obj
					.getString("email") : "");
			con.setDepartment(obj.has("position")
					&& !obj.getString("position").equals("null") ? obj
					.getString("position") : "");
			con.setMobilePhone(obj.has("mobilePhone")
					&& !obj.getString("mobilePhone").equals("null") ? obj
					.getString("mobilePhone") : "");
			con.setOrgName(obj.has("orgName")
					&& !obj.getString("orgName").equals("null") ? obj
					.getString("orgName") : "");
			if (obj.has("sysOrganizationId")
					&& !obj.getString("sysOrganizationId").equals("null")) {
				con.setGroupId(obj.getInt("sysOrganizationId"));
			} else {
				con.setGroupId(0);
			}
			con.setLoginName(obj.has("loginname")
					&& !obj.getString("loginname").equals("null") ? obj
					.getString("loginname") : "");
			con.setPosition(obj.has("sex")
					&& !obj.getString("sex").equals("null") ? (obj.getString(
					"sex").equals("1") ? context.getString(R.string.male)
					: context.getString(R.string.female)) : "");
			con.setEmail(obj.has("birthDay")
					&& !obj.getString("birthDay").equals("null") ? obj
					.getString("birthDay") : "");
			con.setNote(obj.has("pathName")
					&& !obj.getString("pathName").equals("null") ? obj
					.getString("pathName") : "");
			con.setRemark(obj.has("employeeCode")
					&& !obj.getString("employeeCode").equals("null") ? obj
					.getString("employeeCode") : "");
			conList.add(con);
		}

		return conList;

	}

	// ---- from piece .7 ----
	public static ArrayList sharedItems;
	private RelativeLayout rootLayoutPlaceholderUnused;
	LinearLayout layoutIssueList;
	private LinearLayout attachSignLayout;
	private ImageView imgArrowIssue;
	String extraValue;
	int itemPosition;
	boolean isReady;
	public ArrayList itemList;
	List userReceiverList;
	private UserReceiverAdapter userReceiverAdapter;
	private GroupReceiverAdapter groupReceiverAdapter;
	private TextView groupReceiverCountText;
	private TextView countText;
	private TextView tvCountUser;
	private TextView tvUserReceivedViewAll;
	private TextView tvGroupReceivedViewAll;
	List groupReceivers;
	List groupUserReceivers;
	private ExpandableLayout expandUserReceived;
	private ExpandableLayout expandDepartReceived;
	private ExpandableLayout expandGroupUserReceived;
	ImageView imgStateDepartReceived;
	ImageView imgStateUserReceived;
	ImageView imgStateGroupUserReceived;
	private ImageView imgVote;
	private ListView groupReceiverListView;
	private ListView lvGroupUserReceived;
	private  ExpandableLayout expandAttachFollow;
	ImageView imgStateAttachFollow;
	ImageView imgStateTextReject;
	private LinearListView lvUserSend;
	private LinearListView lvVote;
	LinearListView lvFileAttachFollow;
	LinearListView lvTextReject;
	TextView saveCommentText;

	/**
	 * Reads FieldDocument.listStaffReceive into UserReceiverObject entries; the revcDate value
	 * falls back to receiveDate. The type is set twice and the fullName step wins, leaving "" when
	 * fullName is missing. Any failure ends parsing with the entries read so far.
	 */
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
						userReceiver.setCode(json.getString(FieldDocument.staffCode));
					} else {
						userReceiver.setCode("");
					}
					if (json.has(FieldDocument.groupName)) {
						userReceiver.setPhone(json.getString(FieldDocument.groupName));
					} else {
						userReceiver.setPhone("");
					}
					if (json.has(FieldDocument.revcDate)) {
						userReceiver.setEmail(json.getString(FieldDocument.revcDate));
					} else {
						userReceiver.setEmail("");
					}

					if (userReceiver.getEmail().equals("")) {
						if (json.has(FieldDocument.receiveDate)) {
							userReceiver.setEmail(json.getString(FieldDocument.receiveDate));
						} else {
							userReceiver.setEmail("");
						}
					}
					if (json.has(FieldDocument.staffId)) {
						userReceiver.setComment(json.getString(FieldDocument.staffId));
					} else {
						userReceiver.setComment("");
					}
					if (json.has(FieldDocument.isReceiveDirect)) {
						userReceiver.setIsReceiveDirect(json.getString(FieldDocument.isReceiveDirect));
					} else {
						userReceiver.setIsReceiveDirect("");
					}

					if (json.has(FieldDocument.roleName)) {
						userReceiver.setRole(json.getString(FieldDocument.roleName));
					} else {
						userReceiver.setRole("");
					}

					if (json.has(FieldDocument.email)) {
						userReceiver.setFax(json.getString(FieldDocument.email));
					} else {
						userReceiver.setFax("");
					}

					if (json.has(FieldDocument.receiverId)) {
						userReceiver.setWebsite(json.getString(FieldDocument.receiverId));
					} else {
						userReceiver.setWebsite("");
					}

					if (json.has(FieldDocument.receiverGroupId)) {
						userReceiver.setNote(json.getString(FieldDocument.receiverGroupId));
					} else {
						userReceiver.setNote("");
					}

					if (json.has(FieldDocument.receiveName)) {
						userReceiver.setType(json.getString(FieldDocument.receiveName));
					} else {
						userReceiver.setType("");
					}

					if (json.has(FieldDocument.commentContent)) {
						userReceiver.setTitle(json.getString(FieldDocument.commentContent));
					} else {
						userReceiver.setTitle("");
					}

					if (json.has(FieldDocument.fullName)) {
						userReceiver.setType(json.getString(FieldDocument.fullName));
					} else {
						userReceiver.setType("");
					}

					if (json.has(FieldDocument.mobile)) {
						userReceiver.setStatus(json.getString(FieldDocument.mobile));
					} else {
						userReceiver.setStatus("");
					}
					temp.add(userReceiver);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Looks up views, creates the per-file and signer-id lists, builds the receiver adapters and
	 * wires the expandable sections. It reads documentSign for the adapters, so onCreate sets that
	 * first, and loadDetail() relies on the lists created here. Lists and adapters are created
	 * only while still null, so a second call keeps their content.
	 */
	@SuppressWarnings("unchecked")
	public void initViews() {
		editIcon = (ImageView) findViewById(R.id.doc_img_send);
		enactIcon = (ImageView) findViewById(R.id.imgCancelEnact);
		deleteIcon = (ImageView) findViewById(R.id.imgEnact);

		// Makes this activity the shared primary sign listener; the result handlers call it
		// through InterfaceCommon, and its onSignInOtherResult reloads the detail. onDestroy
		// clears it.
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
		expandIcon = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Nhay);
		attachToggleIcon = (ImageView) findViewById(R.id.imgLeft_File_Dinh_Kem_Ky);
		imgArrowInfo = (ImageView) findViewById(R.id.imgLeft_Thong_Tin_Van_Ban);
		imgArrowMainSign = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Chinh);
		imgArrowReview = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Ra_Soat);
		enactListArrow = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Ban_hanh);

		tvFileSign = (TextView) findViewById(R.id.tv_file_sign);
		tvFileSign.setVisibility(View.GONE);
		attachTitleText = (TextView) findViewById(R.id.tv_File_Dinh_Kem_Ky);
		signListTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Chinh);
		tvReview = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Ra_Soat);
		enactListTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Nhay);
		detailInfoText = (TextView) findViewById(R.id.documentsign_status);
		detailInfoText.setVisibility(View.GONE);
		officeSenderText = (TextView) findViewById(R.id.documentsign_status1);
		officeSenderText.setVisibility(View.GONE);
		creatorText = (TextView) findViewById(R.id.documentsign_status2);
		creatorText.setVisibility(View.GONE);
		infoText = (TextView) findViewById(R.id.tv_inforSign);
		assignerInfoText = (TextView) findViewById(R.id.tvshowAssignerComment);
		assignerNameText = (TextView) findViewById(R.id.documentsign_itemdetail_assignername);
		assignerCommentText = (TextView) findViewById(R.id.documetSign_assignerComment_flash_sign);

		groupList = new ArrayList<>();
		extendDocumentContainer = (LinearLayout) findViewById(R.id.ll_documentsign_listattacksign);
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
		layoutPublish = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Ban_hanh);

		signImage = (ImageView) findViewById(R.id.img_ky);
		approveIcon = (ImageView) findViewById(R.id.img_chuyen_ky);
		imgSeeAll = (ImageView) findViewById(R.id.img_see_all);
		signerList = new ArrayList<>();
		attachStorages = new ArrayList<>();
		attachPaths = new ArrayList<>();
		attachIds = new ArrayList<>();
		listAttachSign = new ArrayList<>();
		listAttachFollow = new ArrayList<>();
		listSignAttach = new ArrayList<>();
		pageCounts = new ArrayList<>();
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

		if (groupReceiverList == null)
			groupReceiverList = new ArrayList<>();
		if (userSendInGroupAdapter == null)
			userSendInGroupAdapter = new UserSendInGroupAdapter(this, 0, groupReceiverList, documentSign.getUserId());

		if (groupReceivers == null)
			groupReceivers = new ArrayList<>();
		if (groupReceiverAdapter == null)
			groupReceiverAdapter = new GroupReceiverAdapter(groupReceivers, this);

		if (userReceiverList == null)
			userReceiverList = new ArrayList<>();
		if (userReceiverAdapter == null) {
			userReceiverAdapter = new UserReceiverAdapter(userReceiverList, this, 0, documentSign.getUserId(), false, false);
			// Takes documentIdText as it is at this point, the unit name set in onCreate, before
			// the detail replaces it.
			userReceiverAdapter.setDocumentId(documentIdText);
		}

		if (groupUserReceivers == null)
			groupUserReceivers = new ArrayList<>();
		if (groupUserReceiverAdapter == null)
			groupUserReceiverAdapter = new GroupUserReceiverAdapter(groupUserReceivers, this);

		if (groupUserReceiverList == null)
			groupUserReceiverList = new ArrayList<>();
		if (userInGroupUserAdapter == null)
			userInGroupUserAdapter = new UserInGroupUserAdapter(activity, 0, groupUserReceiverList, documentSign.getUserId());

		expandDepartReceived = (ExpandableLayout) findViewById(R.id.ll_listdepart_received);
		com.andexert.expandablelayout.library.m.listen(expandDepartReceived, new ExpandableLayoutListener() {

			@Override
			public void onPreClose() {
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
		com.andexert.expandablelayout.library.m.listen(expandUserReceived, new ExpandableLayoutListener() {

			@Override
			public void onPreOpen() {
				// The view-all label is shown only from three users up.
				if (userReceiverList.size() >= 3) {
					tvUserReceivedViewAll.setVisibility(View.VISIBLE);
				}
				imgStateUserReceived.setBackgroundResource(R.drawable.ic_up);

			}

			@Override
			public void onPreClose() {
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
		com.andexert.expandablelayout.library.m.listen(expandGroupUserReceived, new ExpandableLayoutListener() {

			@Override
			public void onPreOpen() {
				// This section uses groupUserReceiverList to decide on "view all", while the
				// item-click handler below counts groupUserReceivers. The two lists can differ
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
				// Tapping a user row writes the count into the label and shows the label from
				// three users up.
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
				// Same rule for the personal-group list: the count label shows from three groups
				// up.
				if (groupUserReceivers.size() >= 3) {
					tvGroupReceivedViewAll.setVisibility(View.VISIBLE);
				}
				tvGroupReceivedViewAll.setText("(" + String.valueOf(groupUserReceivers.size()) + ")");
			}
		});

		countTextView = (TextView) findViewById(R.id.tv_attachfolowdoc_count);
		if (attachedDocuments == null) {
			attachedDocuments = new ArrayList<>();
		}
		lvFileAttachFollow = (LinearListView) findViewById(R.id.lv_file_attack_folowdoc);
		if (attachAdapter == null) {
			attachAdapter = new DocumentAttackAdapter(attachedDocuments, this);
		}
		lvFileAttachFollow.setAdapter(attachAdapter);
		// A tap on an attached document opens it.
		lvFileAttachFollow.setOnItemClickListener(new DocumentSignDetailItemActivity$7(this));

		imgStateAttachFollow = (ImageView) findViewById(R.id.img_state_fileattachfolowdoc);
		expandAttachFollow = (ExpandableLayout) findViewById(R.id.ll_listattachfolowdoc);
		com.andexert.expandablelayout.library.m.listen(expandAttachFollow, new ExpandableLayoutListener() {

			@Override
			public void onPreOpen() {
				// Opening reveals the count only from 3 attachments up. Closing below always hides
				// it.
				if (attachedDocuments.size() >= 3) {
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
		// The expand icon follows the section while it holds documents.
		com.andexert.expandablelayout.library.m.listen(expandAttachFollow, new DocumentSignDetailItemActivity$8(this));

		rejectTitleText = (TextView) findViewById(R.id.title_text_rejecrt);
		if (rejectList == null) {
			rejectList = new ArrayList<>();
		}

		lvTextReject = (LinearListView) findViewById(R.id.lv_text_reject);
		if (rejectAdapter == null) {
			rejectAdapter = new TextRejectAdapter(this, rejectList);
		}
		lvTextReject.setAdapter(rejectAdapter);
		// A tap on an earlier rejection opens its detail.
		lvTextReject.setOnItemClickListener(new DocumentSignDetailItemActivity$9(this));

		imgStateTextReject = (ImageView) findViewById(R.id.img_state_text_reject);
		expandTextReject = (ExpandableLayout) findViewById(R.id.ll_list_text_reject);
		com.andexert.expandablelayout.library.m.listen(expandTextReject, new ExpandableLayoutListener() {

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
	public void onServiceResponse(int callbackType, ServiceResponse response) {
		// Every reply first closes the loading dialog; handlers that start another request show it
		// again.
		dismissLoadingDialog();
		switch (callbackType) {
		case 1:
			// Case 1 is the template save started by submitSign.
			if (new CommentTemplateApi().isSaveSuccessful(response, this)) {
				saveCommentText.setVisibility(View.GONE);
				comment = commentEdit.getText().toString().trim();
			}
			return;
		case 2:
			handleEnactResult(response);
			return;
		case 16:
			handleFavoriteList(response);
			return;
		case 20:
			handleFlashSignResult(response);
			return;
		case 22:
			handleRejectResult(response);
			return;
		case 23:
			handleRejectSignResult(response);
			return;
		case 24:
			handleSendInGroupResponse(response);
			return;
		// Requests 27 and 28 come from the two updateDatabaseSign senders; their replies are also
		// logged with the send time.
		case 27:
			handleUpdateSignResponse(response);
			Utils.logVipAction(DocumentSignDetailItemActivity.this, "Sign.SignTextByCASIM", currentDate, Utils.nowFormatted(), documentIdText, ""+response.getData());
			return;
		case 28:
			handleRejectSignResponse(response);
			Utils.logVipAction(DocumentSignDetailItemActivity.this, "Sign.SignTextByCASIM", currentDate, Utils.nowFormatted(), documentIdText, ""+response.getData());
			return;
		case 30:
			// The soft CA replies release requestTask before handling, so the next sign attempt
			// starts with an empty slot.
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			dismissLoadingDialog();
			handleTransferResponse(response);
			Utils.logVipAction(DocumentSignDetailItemActivity.this, "Sign.SignSoftAttachMutiFile", currentDate, Utils.nowFormatted(), documentIdText, ""+response.getData());
			return;
		case 31:
			// The hash reply also resets the static selectedItems.
			selectedItems = new ArrayList();
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			dismissLoadingDialog();
			handleRejectDocumentResponse(response);
			Utils.logVipAction(DocumentSignDetailItemActivity.this, "Sign.SignSoftHashMutiFile", currentDate, Utils.nowFormatted(), documentIdText, ""+response.getData());
			return;
		case 33:
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			dismissLoadingDialog();
			handleSignResponse(response);
			Utils.logVipAction(DocumentSignDetailItemActivity.this, "Sign.SignSoftAttachMutiFile", currentDate, Utils.nowFormatted(), documentIdText, ""+response.getData());
			return;
		case 34:
			dismissLoadingDialog();
			handleMarkSettings(response);
			return;
		case 11111:
			handleSignerListResponse(response);
			return;
		case 2045180:
			handleDocumentDetailResponse(response);
			Utils.logVipAction(DocumentSignDetailItemActivity.this, "textAction.getTextDetail", currentDate, Utils.nowFormatted(), documentIdText, ""+response.getData());
			return;
		case 15811189:
			handleUserReceiversResponse(response);
			return;
		case 15811190:
			handleGroupReceiversResponse(response);
			return;
		case 20451800:
			handleUserInGroupResponse(response);
			return;
		case 20451803:
			handleGroupReceiverResponse(response);
			return;
		// Replies with any other id are ignored.
		default:
			return;
		}
	}

	/**
	 * Acts only when createNewHSM is true: shows the message when allowed, then reloads.
	 */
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

	/**
	 * Reloads the detail whatever the code.
	 */
	@Override
	public void onSignedWithCode(int signCode, String signMsg, boolean createNewHSM, boolean canShowSuccessMsg, int mCode) {
		loadDetail();
	}

	// ---- from piece .8 ----
    private Dialog groupUserDialog;
	private TextView emptyText;
    private ProgressBar groupUserProgress;


    /**
     * Lists the given departments in a dialog sized 90% of the screen each way, with its own
     * adapter; taps on rows do nothing.
     */
    public void showGroupReceiverPopup(Activity activity, List groupReceivers, String title) {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        // tính kích thước theo chiều rộng và chiều cao của màn hình
        int w = outMetrics.widthPixels * 90 / 100;
        int h = outMetrics.heightPixels * 90 / 100;

        View view = LayoutInflater.from(activity).inflate(R.layout.document_popup_listuserfolowrec, null);

        final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(w, h);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ListView lv_userFollow = (ListView) view.findViewById(R.id.lv_listuser);
        Button btnCancel = (Button) view.findViewById(R.id.popupdocumentuserfolow_btn_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        GroupReceiverAdapter adapter = new GroupReceiverAdapter(groupReceivers, activity);
        lv_userFollow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
            }
        });
        lv_userFollow.setAdapter(adapter);
        ImageView imgBack = (ImageView) view.findViewById(R.id.ic_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        TextView tittle_popup = (TextView) view.findViewById(R.id.title_popup);
        tittle_popup.setText(title);
    }

    /**
     * Result of the user selector. With at least one user chosen, the selector is hidden and
     * Popup_FlashSign opens with the flash-sign list; with none, an alert asks to choose. A
     * cancelled selection does nothing.
     */
    @Override
    public void onContactChosen(ContactObj contact, List selectedUsers, List flashSignList, List allUsers, Boolean isCancelled, Boolean isUpdated) {
        if (!isCancelled) {
            if (selectedUsers != null && selectedUsers.size() > 0) {
                Popup_SelectUser.hideDialog();
                Popup_FlashSign.show(DocumentSignDetailItemActivity.this, this, this, flashSignList);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_open_form_chuyen_ky_nhay), "", "", "", Utils.nowFormatted());
            } else {
                showAlertMessage(this.getResources().getString(R.string.document_sign_arlert_choose_user));
            }
        }
    }

    /**
     * Receiver replies counted so far; when it equals documentFlow the loading dialog is closed.
     */
    private int responseCount = 0;

    /**
     * Applies the detail reply. A failure opens the reload popup with the server's message or the
     * connection error. On success each section is parsed in its own try block, so a malformed
     * section is skipped and the rest still show.
     */
    void handleDocumentDetailResponse(ServiceResponse response) {

        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            isLoading = false;
            String message = response.getMessage() == null || response.getMessage().length() <= 0
                    ? getResources().getString(R.string.error_connect1) : response.getMessage();
            showReloadPopup(message);
        } else {
            // broadcastList is emptied before parseSignFiles and bindAttachments append to it.
            if (broadcastList != null) {
                broadcastList.clear();
            } else {
                broadcastList = new ArrayList();
            }
            JSONObject msgData = null;
            try {
                msgData = new JSONObject(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A body that is not JSON ends here without touching the screen.
            if (msgData == null) {
                return;
            }

            try {
                // Order matters: parseDocumentDetail sets detailData, documentState and
                // enactedDocumentId, which later steps read, and sign files enter the per-file
                // lists before attachments.
                bindDetail(parseDocumentDetail(msgData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                showExtendDocuments(parseSignFiles(msgData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                bindAttachments(msgData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                updateCountText(parseAttachments(msgData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                updateRejectList(parseRejectTexts(msgData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Parsing the submitters may also render the enact list from the last submitter.
            try {
                showSignList(parseSignList(msgData, "listSubmitter"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                bindSignUsers(parseSignList(msgData, "listReviewer"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                setFileList(parseSignList(msgData, "listInnitialSigner"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The see-all icon shows when more than one file is counted over both sections; one
            // sign file plus one attachment is enough.
            if (signerList.size() > 1) {
                imgSeeAll.setVisibility(View.VISIBLE);
            } else {
                imgSeeAll.setVisibility(View.GONE);
            }

            if (responseCount == documentFlow) {
                dismissLoadingDialog();
            }


            bindClickListeners();
            isLoading = false;

            // The receiver sections are shown only in states "3" and "4".
            if (Utils.equalsIgnoreCase2(documentState, "3") || Utils.equalsIgnoreCase2(documentState, "4")) {
                expandDepartReceived.setVisibility(View.VISIBLE);
                expandUserReceived.setVisibility(View.VISIBLE);
                expandGroupUserReceived.setVisibility(View.VISIBLE);
                // When enactedDocumentId is "0" or empty, the counts come from the lists already held.
                // Otherwise the receiver lists are fetched from the server, and their handlers
                // update the counts.
                if (Utils.equalsIgnoreCase2(enactedDocumentId, "0") || Utils.equalsIgnoreCase2(enactedDocumentId, "")) {
                    countText.setText(activity.getResources().getString(R.string.count_type_string, groupUserReceivers.size()));
                    tvCountUser.setText(activity.getResources().getString(R.string.count_type_string, userReceiverList.size()));
                    groupReceiverCountText.setText(activity.getResources().getString(R.string.count_type_string, groupReceivers.size()));
                } else {
                    loadReceivedGroups();
                    // The selected org, when set, is used instead of the user's own org.
                    if (GlobalInfo.selectedOrgId != null && GlobalInfo.selectedOrgId.length() > 0) {
                        loadReceivers(enactedDocumentId, GlobalInfo.selectedOrgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                        loadGroups(enactedDocumentId, GlobalInfo.selectedOrgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                    } else {
                        loadReceivers(enactedDocumentId, GlobalInfo.orgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                        loadGroups(enactedDocumentId, GlobalInfo.orgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                    }
                }
            }

        }

    }

    /**
     * Asks before downloading every sign file of the text (DocumentSignDetailItemActivity$69).
     * Close and the back key only close it.
     */
    void showDownloadSignFilesDialog() {
        Dialog dialog = downloadDialog(R.string.documentsign_download_sign_files);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new DocumentSignDetailItemActivity$68(this, dialog));
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new DocumentSignDetailItemActivity$69(this, dialog));
        dialog.setOnKeyListener(new DocumentSignDetailItemActivity$70(this));
        dialog.show();
    }

    /**
     * Asks before downloading the files of every attached document into one PDF
     * (DocumentSignDetailItemActivity$72). Close and the back key only close it.
     */
    void showDownloadAttachedDocumentsDialog() {
        Dialog dialog = downloadDialog(R.string.documentsign_download_attached_documents);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new DocumentSignDetailItemActivity$71(this, dialog));
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new DocumentSignDetailItemActivity$72(this, dialog));
        dialog.setOnKeyListener(new DocumentSignDetailItemActivity$73(this));
        dialog.show();
    }

    /** The download question: its title and a Download button (tv_confirm) beside Close (tv_close). */
    private Dialog downloadDialog(int title) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_setting_sign_confirm, null);
        Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tile)).setText(getResources().getString(title));
        ((TextView) view.findViewById(R.id.tv_confirm)).setText(getResources().getString(R.string.documentsign_download));
        return dialog;
    }

    public void showReloadPopup(String message) {
        // Shown only when no reload popup is showing (dialogShowing) and the screen is in the
        // foreground (isScreenVisible); a message that comes while one shows is dropped.
        if (!dialogShowing && isScreenVisible) {
            reloadReady = false;

            // Reload answers only 800 ms after the popup opens (reloadReady).
            new Handler().postDelayed(new DocumentSignDetailItemActivity$75(this), 800);

            dialogShowing = true;

            View view = LayoutInflater.from(this).inflate(R.layout.popup_setting_sign_confirm, null);
            final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            // Back and outside taps cannot close it; only its two buttons do.
            dialog.setCancelable(false);

            DisplayMetrics dm = getResources().getDisplayMetrics();

            // half the width in landscape, 90% in portrait
            final int w = (dm.widthPixels > dm.heightPixels ? dm.widthPixels * 50
                    : dm.widthPixels * 90) / 100;

            dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();

            TextView tvMessage = view.findViewById(R.id.tile);
            tvMessage.setText(message);

            TextView tvCancel = view.findViewById(R.id.tv_close);
            tvCancel.setText(getResources().getString(R.string.btn_close));

            TextView tvOK = view.findViewById(R.id.tv_confirm);

            // Close leaves the screen; Reload loads the detail again.
            tvCancel.setOnClickListener(new DocumentSignDetailItemActivity$76(this, dialog));

            tvOK.setText(getResources().getString(R.string.title_reload));
            tvOK.setOnClickListener(new DocumentSignDetailItemActivity$77(this, dialog));

        }
    }

    /**
     * Dialog for a personal group's members, backed by userInGroupUserAdapter: 90% wide and 50%
     * tall in portrait, 90% both ways in landscape. The progress bar stays until
     * handleUserInGroupResponse hides it.
     */
    public void showGroupUsersDialog(String groupName, String groupId) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        int w = 0;
        int h = 0;
        // tính kích thước theo chiều rộng và chiều cao của màn hình
        if (display.getWidth() < display.getHeight()) {
            w = outMetrics.widthPixels * 90 / 100;
            h = outMetrics.heightPixels * 50 / 100;
        } else {
            w = outMetrics.widthPixels * 90 / 100;
            h = outMetrics.heightPixels * 90 / 100;
        }
        if (groupUserDialog != null) {
            groupUserDialog = null;
        }
        groupUserDialog = new Dialog(activity, R.style.MyDialogTheme);
        groupUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_dialog_user_send_group, null);

        TextView tv_group_name = (TextView) view.findViewById(R.id.tv_title_dialog_list_user);
        tv_group_name.setText(groupName.toUpperCase());
        groupUserProgress = (ProgressBar) view.findViewById(R.id.pr_loaddingUserInGroup);
        groupUserProgress.setVisibility(View.VISIBLE);
        emptyText = (TextView) view.findViewById(R.id.no_user_in_group);
        emptyText.setVisibility(View.GONE);
        groupUserDialog.setContentView(view);
        groupUserDialog.setCancelable(true);
        ListView lvUserSendInGroup = (ListView) view.findViewById(R.id.lv_userSend_in_Group);
        lvUserSendInGroup.setAdapter(userInGroupUserAdapter);
        groupUserDialog.show();
        groupUserDialog.getWindow().setLayout(w, h);
        groupUserDialog.getWindow().setGravity(Gravity.CENTER);
        groupUserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        groupUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Result of a sign done in another flow. The count-up popup and its pending request are
     * stopped first. On success the item is marked signed and the detail reloaded only if the
     * stored sign id is this text's; the stored id is cleared in both outcomes.
     */
    @Override
    public void onSignResult(String signerEmail, boolean success) {

        if (countUpPopup != null) {
            countUpPopup.close();
            countUpPopup.setStopped(true);
            if (loadingTimer != null) {
                loadingTimer.setCallbackSuppressed(true);
                loadingTimer = null;
            }
        }
        if (success) {
            sendAfterSignBroadcast(1, signerEmail, true, false, Utils.getSignType());
            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                signImage.setVisibility(View.GONE);
                documentSign.setSignerEmail("1");
                documentSign.setSignerName("3");
                Popup_AlertDialog.dismiss();
                if (InterfaceCommon.primarySignInListener != null) {
                    InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                }
                loadDetail();
            }
            Utils.clearSignId(this);
        } else {
            sendAfterSignBroadcast(1, signerEmail, false, false, Utils.getSignType());
            Utils.clearSignId(this);
            Popup_AlertDialog.dismiss();
        }
        dismissLoadingDialog();
        isSigning = false;
    }

    /**
     * Called by the result handlers through InterfaceCommon while this activity is the primary
     * listener. On success the item is marked signed if the stored sign id is this text's; the
     * detail reloads in both cases.
     */
    @Override
    public void onSignInOtherResult(boolean success) {

        if (success) {
            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                documentSign.setSignerEmail("1");
            }
        }
        loadDetail();
    }

    public String getSignerLabel(String signerEmail, String unitName) {
        return "";
    }

    /**
     * Reads FieldDocument.listGroupReceiver into GroupReceiverObject entries; the department id
     * falls back to documentInGroupId. A failure keeps the entries already read.
     */
    protected List parseGroupReceivers(JSONObject msgData) {
        List receiverGroupList = new ArrayList();
        try {
            if (msgData.has(FieldDocument.listGroupReceiver)) {
                JSONArray array = new JSONArray();
                array = msgData.getJSONArray(FieldDocument.listGroupReceiver);
                for (int i = 0; i < array.length(); i++) {
                    GroupReceiverObject object = new GroupReceiverObject();
                    JSONObject json = array.getJSONObject(i);
                    object.setName(json.has(FieldDocument.groupName) ? json.getString(FieldDocument.groupName) : "");
                    object.setRole(json.has(FieldDocument.receiverId) ? json.getString(FieldDocument.receiverId) : "");
                    object.setUserId(json.has(FieldDocument.receiverUserId) ? json.getString(FieldDocument.receiverUserId) : "");
                    object.setDepartment(json.has(FieldDocument.documentGroupId) ? json.getString(FieldDocument.documentGroupId) : "");
                    if (object.getDepartment().equals("") && json.has("documentInGroupId")) {
                        object.setDepartment(json.getString("documentInGroupId"));
                    }
                    object.setComment(json.has(FieldDocument.comment) ? json.getString(FieldDocument.comment) : "");
                    object.setStatus(json.has("staffId") ? json.getString("staffId") : "");
                    receiverGroupList.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiverGroupList;
    }

    public void showLoadingDialog() {
        // The dialog is shown only while the static isScreenVisible flag is set. Because the flag is
        // static, it is shared by all instances of this activity.
        initLoadingDialog();
        if (loadingDialog != null && isScreenVisible == true) {
            loadingDialog.show();
        }
    }

    /**
     * Handles request 15811190. The department list is replaced in place, the adapter refreshed,
     * and the ListView resized to the summed row heights so all rows show.
     */
    void handleGroupReceiversResponse(ServiceResponse resObj) {
        responseCount++;
        if (responseCount == documentFlow) {
            dismissLoadingDialog();
        }

        if (resObj.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(resObj.getErrorCode(), resObj.getMessage(), activity);
        } else {
            String res = resObj.getData();
            groupReceivers.clear();
            groupReceivers.addAll(parseReceiverGroups(res));
            groupReceiverAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams params = groupReceiverListView.getLayoutParams();
            params.height = measureListViewHeight(groupReceiverListView);
            groupReceiverListView.setLayoutParams(params);
            groupReceiverCountText.setText(activity.getResources().getString(R.string.count_type_string, groupReceivers.size()));

        }
    }

    /**
     * A message the user must close with its confirm button; back and outside taps are ignored.
     */
    public void showOtpConfirmPopup(String message) {
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_setting_otp_confirm, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();

        TextView tv_message = (TextView) layout.findViewById(R.id.tv_confirm);
        TextView title = (TextView) layout.findViewById(R.id.tile);
        title.setText(message);
        tv_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Reject counterpart of onSignResult: reports type -1 and, when the stored id is this text's,
     * marks the item, notifies the primary listener and reloads.
     */
    @Override
    public void onRejectSignResult(String signerEmail, boolean success) {
        if (success) {
            sendAfterSignBroadcast(-1, signerEmail, true, false, Utils.getSignType());
            dismissLoadingDialog();
            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                documentSign.setSignerEmail("1");
                Popup_AlertDialog.dismiss();
                if (InterfaceCommon.primarySignInListener != null) {
                    InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                }
                Utils.clearSignId(this);
                loadDetail();
            } else {
                Utils.clearSignId(this);
            }
        } else {
            sendAfterSignBroadcast(-1, signerEmail, false, false, Utils.getSignType());
            Utils.clearSignId(this);
        }
        dismissLoadingDialog();
        isSigning = false;
    }

    /**
     * After a signer is replaced the screen closes and "Reload_List_Sign" is broadcast.
     */
    @Override
    public void onReloadReplaced(boolean reload) {
        finish();
        sendBroadcast(new Intent("Reload_List_Sign"));
    }

    /**
     * Parses the department reply into GroupReceiverObject entries named by receiverGroupName.
     */
    protected List parseReceiverGroups(String res) {
        List receiverGroupList = new ArrayList();
        try {
            JSONArray array = new JSONArray(res);
            for (int i = 0; i < array.length(); i++) {
                GroupReceiverObject object = new GroupReceiverObject();
                JSONObject json = array.getJSONObject(i);
                object.setName(json.has("receiverGroupName") ? json.getString("receiverGroupName") : "");
                object.setRole(json.has(FieldDocument.receiverId) ? json.getString(FieldDocument.receiverId) : "");
                object.setUserId(json.has(FieldDocument.receiverUserId) ? json.getString(FieldDocument.receiverUserId) : "");
                object.setDepartment(json.has(FieldDocument.documentGroupId) ? json.getString(FieldDocument.documentGroupId) : "");
                object.setComment(json.has(FieldDocument.comment) ? json.getString(FieldDocument.comment) : "");

                // When receiverGroupId2 is present it becomes the receive date. When it is absent,
                // the receive date is empty and the user id read above is kept.
                if (json.has("receiverGroupId2")) {
                    object.setReceiveDate(json.getString("receiverGroupId2"));
                } else {
                    object.setReceiveDate("");
                }
                receiverGroupList.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiverGroupList;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Handles request 15811189: replaces the user list in place and updates its count.
     */
    void handleUserReceiversResponse(ServiceResponse resObj) {
        responseCount++;

        if (responseCount == documentFlow) {
            dismissLoadingDialog();
        }

        if (resObj.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(resObj.getErrorCode(), resObj.getMessage(), activity);
        } else {
            String res = resObj.getData();
            userReceiverList.clear();

            userReceiverList.addAll(parseUserReceivers(res));
            userReceiverAdapter.notifyDataSetChanged();
            tvCountUser.setText(activity.getResources().getString(R.string.count_type_string, userReceiverList.size()));
        }
    }

    /**
     * Sign result for this document from another flow; like onSignResult, but it also hides the
     * img_chuyen_ky icon and closes the dialogs before reloading.
     */
    @Override
    public void onSignDocResult(String signerEmail, boolean success) {

        // Same teardown as in onSignResult: the count-up popup is stopped, and the pending
        // request is suppressed and released.
        if (countUpPopup != null) {
            countUpPopup.close();
            countUpPopup.setStopped(true);
            if (loadingTimer != null) {
                loadingTimer.setCallbackSuppressed(true);
                loadingTimer = null;
            }
        }
        Popup_AlertDialog.dismiss();
        if (success) {
            sendAfterSignBroadcast(1, signerEmail, true, false, Utils.getSignType());
            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                signImage.setVisibility(View.GONE);
                documentSign.setSignerEmail("1");
                documentSign.setSignerName("3");
                approveIcon.setVisibility(View.GONE);
                dismissLoadingDialog();
                Popup_AlertDialog.dismiss();
                if (InterfaceCommon.primarySignInListener != null) {
                    InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                }
                loadDetail();
            }
            Utils.clearSignId(this);

        } else {
            sendAfterSignBroadcast(1, signerEmail, false, false, Utils.getSignType());
            Utils.clearSignId(this);
            dismissLoadingDialog();
        }
        isSigning = false;
        dismissLoadingDialog();

    }

    /**
     * Parses the user reply. The email falls back to the receiver id, receiverName fills both code
     * and type, and receiverEmail the fax field.
     */
    protected List parseUserReceivers(String res) {
        List receiverList = new ArrayList();

        try {
            JSONArray array = new JSONArray(res);

            for (int i = 0; i < array.length(); i++) {
                UserReceiverObject object = new UserReceiverObject();
                JSONObject json = array.getJSONObject(i);
                object.setWebsite(json.has(FieldDocument.receiverWebsite) ? json.getString(FieldDocument.receiverWebsite) : "");
                object.setEmail(json.has(FieldDocument.email) ? json.getString(FieldDocument.email) : "");
                if (object.getEmail().equals("")) {
                    object.setEmail(json.has(FieldDocument.receiverId) ? json.getString(FieldDocument.receiverId) : "");
                }
                object.setCode(json.has("receiverName") ? json.getString("receiverName") : "");
                object.setFax(json.has("receiverEmail") ? json.getString("receiverEmail") : "");
                object.setPhone(json.has("receiverGroupName") ? json.getString("receiverGroupName") : "");
                object.setStatus(json.has("receiverMobile") ? json.getString("receiverMobile") : "");
                object.setType(json.has("receiverName") ? json.getString("receiverName") : "");
                object.setTitle(json.has(FieldDocument.comment) ? json.getString(FieldDocument.comment) : "");
                receiverList.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiverList;
    }

	// ---- from piece .9 ----
	ImageButton sendSmsButton;
	ImageButton textMarkSyncButton;
	private TextView sendMessageText;
	private TextView textMarkSyncText;

    /**
     * Handles request 20451800. An unparsable body leaves a null array for parseList, and any
     * exception from it is caught, so the list stays empty and the empty label shows. Both loading
     * flags are cleared whatever the outcome.
     */
    void handleUserInGroupResponse(ServiceResponse response) {
        dismissLoadingDialog();

        int status = response.getErrorCode();
        if (status != HttpURLConnection.HTTP_OK) {
            groupUserProgress.setVisibility(View.GONE);
            FunctionCommon.showErrorMessage(status, response.getData(), activity);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserInGroupUser object = new ItemUserInGroupUser();
            groupUserReceiverList.clear();
            try {
                groupUserReceiverList.addAll(object.parseList(jsonArray));
            } catch (Exception e) {
                e.printStackTrace();
            }
            userInGroupUserAdapter.notifyDataSetChanged();
            groupUserProgress.setVisibility(View.GONE);

            if (groupUserReceiverList.size() == 0)
                emptyText.setVisibility(View.VISIBLE);
        }
        isUserLoading = false;
        isGroupLoading = false;
    }

    /**
     * Handles request 24: refills the department's user list shown through DocumentPopupListUser
     * and clears isUserLoading.
     */
    void handleSendInGroupResponse(ServiceResponse response) {
        dismissLoadingDialog();

        int status = response.getErrorCode();
        if (status != HttpURLConnection.HTTP_OK) {
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);
            FunctionCommon.showErrorMessage(status, response.getMessage(), activity);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserSendInGroup object = new ItemUserSendInGroup();
            // Cleared first, as in the user list, so a parse failure leaves an empty list and the
            // no-data label. Only JSON errors are caught here; anything else from
            // parseList leaves this handler.
            groupReceiverList.clear();
            try {
                groupReceiverList.addAll(object.parseList(jsonArray));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userSendInGroupAdapter.notifyDataSetChanged();
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);

            if (groupReceiverList.size() == 0)
                DocumentPopupListUser.noUserText.setVisibility(View.VISIBLE);
        }
        isUserLoading = false;
    }

    /**
     * Handles request 20451803: replaces the personal groups, updates their count and resizes the
     * list to full height.
     */
    void handleGroupReceiverResponse(ServiceResponse response) {
        responseCount++;
        if (responseCount == documentFlow)
            dismissLoadingDialog();

        int status = response.getErrorCode();// get status code of response
        if (status != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(status, response.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());// get data after successful connection
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            GroupUserReceiverObject object = new GroupUserReceiverObject();
            groupUserReceivers.clear();// clear list
            try {
                groupUserReceivers.addAll(object.parseGroupsFromArray(jsonArray));
            } catch (Exception e) {

                e.printStackTrace();
            }

            countText.setText(activity
                    .getResources()
                    .getString(
                            R.string.count_type_string,
                            groupUserReceivers.size()));
            groupUserReceiverAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams params = lvGroupUserReceived
                    .getLayoutParams();
            params.height = measureListViewHeight(lvGroupUserReceived);
            lvGroupUserReceived.setLayoutParams(params);
        }
        hasPendingAction = false;
        if (!isCanceled)
            dismissLoadingDialog();
    }

    /**
     * Opens the sign dialog once the text-mark settings have arrived. It restores the saved
     * comment draft, offers the SMS toggle in the secretary's review form and the text-mark toggle
     * when configured, and on OK sends the signature by soft CA or through updateDatabaseSign. A
     * previous dialog is cancelled first.
     */
    public void showSignDialog() {

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_open_form_sign), "", "", "", Utils.nowFormatted());

        // create dialog
        dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set view for dialog
        LayoutInflater inflate = LayoutInflater.from(this);
        View v = inflate.inflate(R.layout.layout_dialog_ky, null);
        dialog.setContentView(v);
        dialog.setCancelable(true);

        Button okButton = (Button) v.findViewById(R.id.btn_ok);
        Button noButton = (Button) v.findViewById(R.id.btn_cancel);
        Button btnClose = (Button) v.findViewById(R.id.btn_close);
        TextView docSignTitle = (TextView) v.findViewById(R.id.document_sign_title);

        commentCountText = (TextView) v.findViewById(R.id.idcountlengthconten);

        LinearLayout btnSendMessage = (LinearLayout) v.findViewById(R.id.ll_sendSMSDocument);
        // Secretary review form (isSecretary 1, signMode 0): SMS row shown, OK labelled as
        // approval and the title as review.
        if (GlobalInfo.isSecretary == 1 && signMode == 0) {
            btnSendMessage.setVisibility(View.VISIBLE);
            okButton.setText(getResources().getString(
                    R.string.document_sign_approval_title));
            docSignTitle.setText(getResources().getString(
                    R.string.title_document_review));
        } else
            btnSendMessage.setVisibility(View.GONE);

        LinearLayout llTextMarkSync = (LinearLayout) v.findViewById(R.id.ll_text_mark_sync);
        // The text-mark row appears only when a text-mark sync config is set.
        if (GlobalInfo.textMarkSyncConfig.length() > 0)
            llTextMarkSync.setVisibility(View.VISIBLE);
        else
            llTextMarkSync.setVisibility(View.GONE);

        sendSmsButton = (ImageButton) v.findViewById(R.id.imbt_sendSMSReviewDoc);
        sendMessageText = (TextView) v.findViewById(R.id.tv_sendmesseage);
        // The box starts from sendSms (on until the user unticks it), not from the layout.
        sendSmsButton.setImageResource(sendSms ? R.drawable.ic_check : R.drawable.ic_uncheck);

        sendSmsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon and its label toggle the same sendSms flag, which is sent with the
                // sign request.
                if (sendSms) {
                    sendSms = false;
                    sendSmsButton.setImageResource(R.drawable.ic_uncheck);
                } else {
                    sendSms = true;
                    sendSmsButton.setImageResource(R.drawable.ic_check);
                }
            }
        });

        sendMessageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sendSms) {
                    sendSms = false;
                    sendSmsButton.setImageResource(R.drawable.ic_uncheck);
                } else {
                    sendSms = true;
                    sendSmsButton.setImageResource(R.drawable.ic_check);
                }
            }
        });

        textMarkSyncButton = (ImageButton) v.findViewById(R.id.imbt_text_mark_sync);
        textMarkSyncText = (TextView) v.findViewById(R.id.tv_text_mark_sync);

        // The toggle starts from the server setting each time the dialog opens.
        if (isTextMarkSelected) {
            textMarkChecked = true;
            textMarkSyncButton.setImageResource(R.drawable.ic_check);
        } else {
            textMarkChecked = false;
            textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
        }

        // When the text is already marked the toggle is hidden and the label says so; otherwise
        // the icon and its label both toggle textMarkChecked.
        if (!isMark) {

            textMarkSyncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (textMarkChecked) {
                        textMarkChecked = false;
                        textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
                    } else {
                        textMarkChecked = true;
                        textMarkSyncButton.setImageResource(R.drawable.ic_check);
                    }
                }
            });

            textMarkSyncText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (textMarkChecked) {
                        textMarkChecked = false;
                        textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
                    } else {
                        textMarkChecked = true;
                        textMarkSyncButton.setImageResource(R.drawable.ic_check);
                    }
                }
            });

        } else {
            textMarkSyncButton.setVisibility(View.INVISIBLE);
            textMarkSyncText.setText(getResources().getString(R.string.type_text_mark_sync_title_dadanhdau));
        }

        ImageButton infoButton = (ImageButton) v.findViewById(R.id.imbt_text_mark_sync_info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DocumentSignDetailItemActivity.this)
                        .setMessage(textMarkSyncText.getText())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        commentEdit = (EditText) v.findViewById(R.id.document_sign_note);

        // Drafts are keyed by the delegate's id when one is set, else the user's id, plus the text
        // id and "COMMENT". The counter shows what is left of 2000, so a 150-character draft shows
        // "(1850)".
        if (GlobalInfo.delegateUserId != null
                && GlobalInfo.delegateUserId.length() > 0) {
            commentEdit.setText(Utils.getStringPref(this, GlobalInfo.delegateUserId + documentSign.getUnitName() + "COMMENT", ""));
            commentEdit.setSelection(commentEdit.getText().toString().length());

            commentCountText.setText("(" + (2000 - Utils.getStringPref(this,
                    GlobalInfo.delegateUserId + documentSign.getUnitName() + "COMMENT", "").length()) + ")");
        } else {
            commentEdit.setText(Utils.getStringPref(this, GlobalInfo.userId + documentSign.getUnitName() + "COMMENT", ""));
            commentEdit.setSelection(commentEdit.getText().toString().length());

            commentCountText.setText("(" + (2000 - Utils.getStringPref(this, GlobalInfo.userId + documentSign.getUnitName() + "COMMENT", "").length()) + ")");
        }
        // Forces the keyboard open for the comment field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press the comment field's ancestors may intercept the touch; once the finger
                // moves they may not, so the drag stays with the field.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        commentEdit.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        commentEdit.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });

        // Reject: needs a reason, then asks for confirmation (showLogoutPopup).
        noButton.setOnClickListener(new DocumentSignDetailItemActivity$32(this));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get comment
                comment = commentEdit.getText().toString().trim();

                // The dialog is cancelled before the request starts, so the comment is captured
                // first.
                dialog.cancel();

                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a soft CA set up the file hashes are asked for (then the CA password);
                // otherwise the signature goes through the SIM CA record.
                showLoadingDialog();
                if (Utils.getBooleanPrefFrom(activity, "DIGITALCA_" + GlobalInfo.userId, false)) {
                    sendSignRequest(requestCode31, sendSms ? "1" : "0", signType);
                } else {
                    sendUpdateSign();
                }
            }
        });

        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Recounts on every change; the save label appears when there is text, or on any
                // change when no delegate id is set.
                commentCountText.setText("(" + (2000 - commentEdit.getText().toString().length()) + ")");

                if (GlobalInfo.delegateUserId == null
                        || commentEdit.getText().toString().length() > 0)
                    saveCommentText.setVisibility(View.VISIBLE);
            }
        };

        TextView selectTemplateText = (TextView) v.findViewById(R.id.tvSelectTemplate);
        saveCommentText = (TextView) v.findViewById(R.id.tvSaveComment);
        saveCommentText.setVisibility(View.GONE);

        // The watcher is attached after the draft is restored, so restoring it does not show the
        // save label.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        commentEdit.addTextChangedListener(fieldValidatorTextWatcher);

        saveCommentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves under the same key the draft was restored from.
                if (GlobalInfo.delegateUserId != null
                        && GlobalInfo.delegateUserId.length() > 0)
                    Utils.putStringPref(DocumentSignDetailItemActivity.this, GlobalInfo.delegateUserId + documentSign.getUnitName() + "COMMENT", commentEdit.getText().toString());
                else
                    Utils.putStringPref(DocumentSignDetailItemActivity.this, GlobalInfo.userId + documentSign.getUnitName() + "COMMENT", commentEdit.getText().toString());
                saveCommentText.setVisibility(View.GONE);
            }
        });

        selectTemplateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the chosen template comes back in onActivityResult
                Intent i = new Intent(DocumentSignDetailItemActivity.this, CommentTemplateActivity.class);
                startActivityForResult(i, 1112);
                overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
            }
        });
    }

    /**
     * Confirmation popup with the see-all text; both buttons and the back key only close it.
     */
    public void showConfirmLogoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvMessShowall = view.findViewById(R.id.tv_message);
        LinearLayout llLogout = view.findViewById(R.id.ll_logout);
        TextView tvCancel = view.findViewById(R.id.tv_close);
        TextView tvOK = view.findViewById(R.id.tv_confirm);

        tvMessShowall.setText(getString(R.string.TEXT_CF_SEEALL));
        llLogout.setVisibility(View.VISIBLE);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Confirms a rejection: OK closes the sign dialog and sends the rejection with its reason, as
     * the secretary's (review mode) or as the signer's.
     */
    public void showLogoutPopup(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_logout, null);
        final Dialog confirm = new Dialog(this, R.style.MyDialogTheme);
        confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirm.setContentView(view);
        confirm.show();
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.dismiss();
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (GlobalInfo.isSecretary == 1 && signMode == 0) {
                    rejectSignDocByVT();
                } else {
                    rejectSignDocument();
                }
            }
        });
    }

    /**
     * Same popup as showConfirmLogoutDialog, opened by the see-all icon.
     */
    public void showLogoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvMessShowall = view.findViewById(R.id.tv_message);
        LinearLayout llLogout = view.findViewById(R.id.ll_logout);
        TextView tvCancel = view.findViewById(R.id.tv_close);
        TextView tvOK = view.findViewById(R.id.tv_confirm);

        tvMessShowall.setText(getString(R.string.TEXT_CF_SEEALL));
        llLogout.setVisibility(View.VISIBLE);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Reject outcome reported by another flow. Both branches report isOk true; only when the flag
     * is true and the stored id is this text's is the item marked, the secondary listener notified
     * and the detail reloaded.
     */
    @Override
    public void onRejectResult(String sessionTransId, boolean isSignFaceSMS) {
        if (isSignFaceSMS) {
            sendAfterSignBroadcast(-1, sessionTransId, true, false, Utils.getSignType());

            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                documentSign.setSignerEmail("1");
                approveIcon.setVisibility(View.GONE);

                Popup_AlertDialog.dismiss();

                if (InterfaceCommon.secondarySignInListener != null)
                    InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                Utils.clearSignId(this);
                loadDetail();
            } else {
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
            }

        } else {
            sendAfterSignBroadcast(-1, sessionTransId, true, false, Utils.getSignType());
            Utils.clearSignId(this);
        }

        dismissLoadingDialog();
        isSigning = false;
    }

    /**
     * Sign outcome reported by another flow: stops the count-up popup, reports the result with
     * type 1, and reloads when the flag is true and the stored id is this text's.
     */
    @Override
    public void onSignInPending(String sessionTransId, boolean isSignFaceSMS) {
        if (countUpPopup != null) {
            countUpPopup.close();
            countUpPopup.setStopped(true);
            if (loadingTimer != null) {
                loadingTimer.setCallbackSuppressed(true);
                loadingTimer = null;
            }
        }

        if (isSignFaceSMS) {
            sendAfterSignBroadcast(1, sessionTransId, true, false, Utils.getSignType());

            if (Utils.isSignedId(this, documentSign.getUnitName())) {

                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();

                if (InterfaceCommon.secondarySignInListener != null)
                    InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);

                loadDetail();
            } else {
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
            }
        } else {
            sendAfterSignBroadcast(1, sessionTransId, false, false, Utils.getSignType());
            Utils.clearSignId(this);
        }

        dismissLoadingDialog();
        isSigning = false;
    }

    /**
     * Starts the favourites sync; its reply fetches the staff list again, and that reply fills
     * selectedItems.
     */
    @Override
    public void onSignCompleted() {
        syncFavouriteList();
    }

    /**
     * Handles request 11111. selectedItems is reset to an empty list and filled with the parsed
     * contacts; on failure it stays empty and the shared progress dialog is closed.
     */
    void handleSignerListResponse(ServiceResponse response) {
        int statusCode = response.getErrorCode();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            selectedItems = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(response.getData());
                selectedItems = parseContacts(this, jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
                FunctionCommon.dismissProgressDialog();
            }
        }
    }

    /**
     * 1112 brings back a comment template, applied only while the sign dialog is still open; 66666
     * returns from EnactActivity with the new document id, reloads the detail and broadcasts
     * "reload_enact_sign".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            String template = data.getStringExtra("data");
            if (dialog != null && dialog.isShowing()) {
                if (commentEdit != null) {
                    commentEdit.setText(template);
                    commentEdit.setSelection(template.length());
                    // The template replaces the draft, so the save label is hidden until the user
                    // edits again.
                    saveCommentText.setVisibility(View.GONE);

                    comment = template;
                }
            }
        }

        if (requestCode == 66666 && resultCode == Activity.RESULT_OK) {
            loadDetail();
            try {
                enactedDocumentId = data.getStringExtra("docId");
                Intent intent = new Intent("reload_enact_sign");
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

	// ---- from piece .10 ----
    LinearLayout layoutPublish;
    private boolean isFlashSignExpanded = false;

    /**
     * Routes every click this activity listens to by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.documentsign_status2:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_open_info_user),
                        "", "", "", Utils.nowFormatted());
                // The creator line opens the creator's profile by email.
                final String userInfoEmail = detailDto.getEmail();
                Utils.showUserInfo(DocumentSignDetailItemActivity.this, userInfoEmail);
                break;
            case R.id.documentsign_itemdetail_assignername:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_open_info_user),
                        "", "", "", Utils.nowFormatted());
                if (detailDto.getAssignerEmail() != null) {
                    final String email = detailDto.getAssignerEmail();
                    // check k null mới load
                    Utils.showUserInfo(DocumentSignDetailItemActivity.this, email);
                }
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.ic_back_popup_flash_sign:
                Popup_SelectUser.showDialog();
                Popup_FlashSign.dismissPopup();
                break;
            case R.id.btn_request_flashsign:
                //Click chuyen ky nhay
                groupList.clear();
                // groupList is emptied and handed over as pendingIds before the transfer reads the
                // selector's choice.
                Popup_SelectUser.pendingIds = groupList;
                Popup_FlashSign.dismissPopup();
                transferToPreSigner();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_chuyen_ky_nhay), "", "", "", Utils.nowFormatted());
                break;
            case R.id.btn_cancel_flashsign:
                Popup_SelectUser.hideDialog();
                Popup_SelectUser.clearSelection();
                Popup_FlashSign.dismissPopup();
                break;
            case R.id.layout_Thong_Tin_Van_Ban_Top:
                // Section headers share one pattern: opening measures the content without limits
                // and animates the height from 0, closing animates from the current height to 0.
                // The flag flips on every click, but the icon changes only when there was some
                // height.
                if (!isDocumentInfoExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutDocumentInfo.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutDocumentInfo.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutDocumentInfo.getLayoutParams();
                            layoutParams.height = value;
                            layoutDocumentInfo.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isDocumentInfoExpanded = true;
                    if (layoutDocumentInfo.getMeasuredHeight() > 0)
                        imgArrowInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = layoutDocumentInfo.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutDocumentInfo.getLayoutParams();
                            layoutParams.height = value;
                            layoutDocumentInfo.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isDocumentInfoExpanded = false;
                    if (initialHeight > 0)
                        imgArrowInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Chinh_Top:
                if (!isMainSignExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutMainSign.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutMainSign.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutMainSign.getLayoutParams();
                            layoutParams.height = value;
                            layoutMainSign.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isMainSignExpanded = true;
                    layoutMainSign.requestFocus();
                    if (layoutMainSign.getMeasuredHeight() > 0)
                        imgArrowMainSign.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = layoutMainSign.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutMainSign.getLayoutParams();
                            layoutParams.height = value;
                            layoutMainSign.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isMainSignExpanded = false;
                    if (initialHeight > 0)
                        imgArrowMainSign.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.img_see_all:

                showLogoutDialog();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_view_all), "", "", "", Utils.nowFormatted());

                break;
            case R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top:
                if (!isReviewSignExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutReview.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutReview.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutReview.getLayoutParams();
                            layoutParams.height = value;
                            layoutReview.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isReviewSignExpanded = true;
                    if (layoutReview.getMeasuredHeight() > 0)
                        imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = layoutReview.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutReview.getLayoutParams();
                            layoutParams.height = value;
                            layoutReview.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isReviewSignExpanded = false;
                    if (initialHeight > 0)
                        imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.imgEnact:
                if (!Utils.isNetworkAvailable(DocumentSignDetailItemActivity.this)) {
                    Toast.makeText(DocumentSignDetailItemActivity.this, getResources()
                            .getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The enact screen gets detailData filled with the first file name, the first
                // path, documentStatus and the last submitter's signer name, and answers with
                // request code 66666.
                Intent enactIntent = new Intent(DocumentSignDetailItemActivity.this, EnactActivity.class);
                Bundle bundle = new Bundle();
                if (signerList != null && signerList.size() > 0) {
                    detailData.setAssignerRole((String) signerList.get(0));
                }
                if (attachPaths != null && attachPaths.size() > 0) {
                    detailData.setAssignerGroup((String) attachPaths.get(0));
                }
                detailData.setSignStatus(documentStatus);
                if (signItemList != null && signItemList.size() > 0) {
                    detailData.setRemark(((ItemListsSign) signItemList.get(signItemList.size() - 1)).getSignerDept());
                }
                bundle.putSerializable("data", detailData);
                bundle.putSerializable("objSign", documentSign);
                enactIntent.putExtras(bundle);
                startActivityForResult(enactIntent, 66666);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_open_form_banhanh), "", "", "", Utils.nowFormatted());
                break;
            case R.id.imgCancelEnact:
                showRejectDialog();
                break;

            case R.id.img_mail_sign_flash:

                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_email), detailDto.getAssignerName(), "", "", Utils.nowFormatted());
                String flashEmail = detailDto.getAssignerEmail();
                Utils.sendEmail(DocumentSignDetailItemActivity.this, flashEmail, documentSign.getUserId(), 1);

                break;
            case R.id.img_mobile_sign_flash:

                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_phone), detailDto.getAssignerName(), "", "", Utils.nowFormatted());
                String flashPhone = detailDto.getAssignerMobile();
                Utils.callPhone(DocumentSignDetailItemActivity.this, flashPhone);
                break;
            case R.id.img_sms_sign_flash:

                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_sms), detailDto.getAssignerName(), "", "", Utils.nowFormatted());
                String flashSms = detailDto.getAssignerMobile();
                Utils.sendSms(DocumentSignDetailItemActivity.this, flashSms);
                break;
            case R.id.img_mail:

                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_email), detailDto.getCreatorName(), "", "", Utils.nowFormatted());
                String email = detailDto.getEmail();
                Utils.sendEmail(DocumentSignDetailItemActivity.this, email, documentSign.getUserId(), 1);

                break;
            case R.id.img_sms:

                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_sms), detailDto.getCreatorName(), "", "", Utils.nowFormatted());
                String sms = detailDto.getMobile();
                Utils.sendSms(DocumentSignDetailItemActivity.this, sms);
                break;
            case R.id.img_mobile:

                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_phone), detailDto.getCreatorName(), "", "", Utils.nowFormatted());
                String phone = detailDto.getMobile();
                Utils.callPhone(DocumentSignDetailItemActivity.this, phone);
                break;
            case R.id.doc_img_send:
                // DocumentSendActivity reports back through its static signListener, set to this
                // screen.
                Intent send = new Intent(this, DocumentSendActivity.class);
                send.putExtra("title", documentSign.getUserId());
                // idDoc and idDocText both carry enactedDocumentId.
                send.putExtra("idDoc", enactedDocumentId);
                send.putExtra("idDocText", enactedDocumentId);
                send.putExtra("state", documentState);
                send.putExtra("idText", documentIdText);
                send.putExtra("isConfidential", isConfidential);
                send.putExtra("isUserV2", true);

                DocumentSendActivity.signListener = this;
                startActivity(send);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_button_chuyen_truoc_ban_hanh), "", "", "", Utils.nowFormatted());
                break;
            case R.id.layout_file_dinh_kem_top:
                if (!attachExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    attachLayout.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, attachLayout.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
                            layoutParams.height = value;
                            attachLayout.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    attachExpanded = true;
                    if (attachLayout.getMeasuredHeight() > 0)
                        attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = attachLayout.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
                            layoutParams.height = value;
                            attachLayout.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    attachExpanded = false;
                    if (initialHeight > 0)
                        attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.tv_file_sign:
                showDownloadSignFilesDialog();
                break;
            case R.id.tv_attachfolowdoc_count:
                showDownloadAttachedDocumentsDialog();
                break;
            case R.id.layout_Danh_Sach_Ky_ban_hanh_top:
                if (!enactListExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutPublish.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutPublish.getMeasuredHeight());
                    mAnimator.addUpdateListener(new DocumentSignDetailItemActivity$20(this));
                    mAnimator.start();
                    enactListExpanded = true;
                    layoutPublish.requestFocus();
                    if (layoutPublish.getMeasuredHeight() > 0)
                        enactListArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = layoutPublish.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new DocumentSignDetailItemActivity$21(this));
                    mAnimator.start();
                    enactListExpanded = false;
                    if (initialHeight > 0)
                        enactListArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Nhay_Top:
                // The initial-signer section toggles only when it has entries.
                if (attachmentList != null && attachmentList.size() > 0) {
                    if (!isFlashSignExpanded) {
                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        layoutSpecialSign.measure(widthSpec, heightSpec);
                        ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutSpecialSign.getMeasuredHeight());
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                final int value = (int) animation.getAnimatedValue();
                                final ViewGroup.LayoutParams layoutParams = layoutSpecialSign.getLayoutParams();
                                layoutParams.height = value;
                                layoutSpecialSign.setLayoutParams(layoutParams);
                            }
                        });
                        mAnimator.start();
                        isFlashSignExpanded = true;
                        expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                    } else {
                        final int initialHeight = layoutSpecialSign.getHeight();
                        final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                final int value = (int) animation.getAnimatedValue();
                                final ViewGroup.LayoutParams layoutParams = layoutSpecialSign.getLayoutParams();
                                layoutParams.height = value;
                                layoutSpecialSign.setLayoutParams(layoutParams);
                            }
                        });
                        mAnimator.start();
                        isFlashSignExpanded = false;
                        if (initialHeight > 0)
                            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                    }
                }
                break;
            // img_chuyen_ky: while this text is being signed only a notice shows; otherwise the
            // user selector opens with the three signer-id lists and this activity as its
            // listener.
            case R.id.img_chuyen_ky:
                //Click chuyen ky
                if (Utils.isSignedId(DocumentSignDetailItemActivity.this, documentSign.getUnitName())) {
                    showAlertMessage(getResources().getString(R.string.doc_signning));
                } else {
                    Popup_SelectUser.pendingIds = groupList;
                    selectUserPopup = new Popup_SelectUser(this, DocumentSignDetailItemActivity.this, listAttachSign, listAttachFollow, listSignAttach, this);
                    selectUserPopup.createDialog(null, null, null);
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_open_form_select_user), "", "", "", Utils.nowFormatted());
                }
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_change_flash_sign), "", "", "", Utils.nowFormatted());
                break;
            // img_ky: any pending signature blocks a new one, with a message that tells whether it
            // is this text; otherwise the text-mark settings are fetched and their reply opens the
            // sign dialog.
            case R.id.img_ky:
                //Click ky
                if (Utils.isSignPending(this)) {
                    String message = Utils.isSignedId(this, documentSign.getUnitName()) ?
                            getResources().getString(R.string.doc_signning) : getResources().getString(R.string.cf_multi_signdoc);
                    showAlertMessage(message);
                } else {
                    getTextMarkSync();
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + this.getResources().getString(R.string.action_click_sign), "", "", "", Utils.nowFormatted());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the language and resizes any open popups for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
        if (selectUserPopup != null) {
            selectUserPopup.updateDialogSize();
        }

        Popup_SelectUser.resizeDialog(activity);
        Popup_SelectUser_Send_Doc.setDialogSizeByOrientation(activity);
        Popup_Get_List_Depart.resizeDialog(activity);
        Popup_Get_List_Depart_BGD.resizeDialog(activity);
        Popup_ListFileAttack.resizePopup(activity);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DocumentPopupListUser.resizeDetailDialog(this.activity, false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DocumentPopupListUser.resizeDetailDialog(this.activity, true);
        }
    }

	// ---- from piece .11 ----
	private Bundle extras;

	/**
	 * Reads the intent, builds the views, then loads. The "data", "index" and "isWithSecretary"
	 * extras have to be present, because the two numbers are unboxed directly.
	 */
	@SuppressWarnings("static-access")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		activity = this;
		Utils.applyLanguage(this);
		// Below Android 6.0 canDrawOverlay keeps its default of true.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // case up 6.0
			canDrawOverlay = Settings.canDrawOverlays(this);
		}
	 
		setContentView(R.layout.layout_activity_detail_van_ban_ky);
		Utils.lastDetailText = Utils.lastSubTabText
				+ " - "
				+ getResources().getString(R.string.title_documentsign_detail);
		// The support text shown with sign errors, from the CustomerInfo preference or the default
		// string.
		caErrorMessage = Utils.getStringPref(this, "CustomerInfo",
				getResources().getString(R.string.supportCustomerInfoDefaut));
		extras = getIntent().getExtras();
		documentSign = (DocumentSignObj) extras.getSerializable("data");
		currentUser = GlobalInfo.userName;
		documentCode = documentSign.getSignerName();
		documentIdText = documentSign.getUnitName();
		attachMode = (Integer) getIntent().getExtras().get("index");
		signMode = (Integer) getIntent().getExtras().get("isWithSecretary");
		// These defaults are what bindDetail compares against to detect missing assigner data.
		assignerComment = getResources().getString(R.string.text_EmptyValue);
		assignerName = getResources().getString(R.string.text_EmptyValue);
		// Called before initViews; showLoadingDialog builds the dialog itself when needed.
		showLoadingDialog();
		initViews();
		loadDetail();
		try {
			// Each receiver is registered once, and a failure is only logged.
			if (updateDetailReceiver == null) {
				IntentFilter intentfilter = new IntentFilter(
						"broadsact_signdone");
				updateDetailReceiver = new DocumentSignDetailItemActivity$BroasCastUpdateDetailDocSign(this);
				registerReceiver(updateDetailReceiver, intentfilter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (reloadReceiver == null) {
				IntentFilter intentfilter = new IntentFilter(
						"broadsact_Reload_detail_sign");
				reloadReceiver = new DocumentSignDetailItemActivity$BroasCastReLoadDetail(this);
				registerReceiver(reloadReceiver, intentfilter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		isCreated = true;
	}
 
	/**
	 * Unregisters both receivers, clears the shared listener and the static flags, then writes the
	 * close log.
	 */
	@Override
	protected void onDestroy() {

		if (updateDetailReceiver != null) {
			unregisterReceiver(updateDetailReceiver);
			updateDetailReceiver = null;
		}

		if (reloadReceiver != null) {
			unregisterReceiver(reloadReceiver);
			reloadReceiver = null;
		}

		if (InterfaceCommon.primarySignInListener != null) {
			InterfaceCommon.primarySignInListener = null;
		}
		hasCommentPdf = false;
		selectedItems = null;
		isCreated = false;
		// Uses lastDetailText as built in onCreate, and resources are read before super.onDestroy.
		Utils.writeActionLog( activity, Utils.lastText, Utils.lastDetailText + " - "
				+ getResources().getString(R.string.action_close_form_sign), String.valueOf(""), String
				.valueOf(""), String.valueOf(""), Utils.nowFormatted());
		super.onDestroy();
	}

	/**
	 * Shows a tooltip above the long-pressed icon; the sign icon's text depends on currentIndex.
	 * Other ids are consumed without a tooltip.
	 */
	@Override
	public boolean onLongClick(View v) {
		String descriptions = "";
		switch (v.getId()) {
		case R.id.img_ky:
			if (currentIndex == 1) {
				descriptions = getResources().getString(
						R.string.description_button_sign_review);
			} else {
				descriptions = getResources().getString(
						R.string.description_button_sign);
			}
			break;
		 
	  
		case R.id.img_see_all:
			descriptions = getResources().getString(
					R.string.description_button_see_all);
			break;
		case R.id.img_chuyen_ky:
			descriptions = getResources().getString(
					R.string.description_button_fowad_sign);
			break;

		case R.id.doc_img_send:
			descriptions = getResources().getString(
					R.string.title_send_text);
			break;
		case R.id.imgEnact:
			descriptions = getResources().getString(
					R.string.text_ban_hanh);
			break;
		case R.id.imgCancelEnact:
			descriptions = getResources().getString(
					R.string.text_huy_ban_hanh);
			break;
		default:
			return true;
		}
		Utils.showToastAbove(this, descriptions, v);
		return true;
	}

	@Override
	protected void onResume() {
		// isScreenVisible is static and stays true from onStart until onStop, so other code can tell
		// this screen is visible.
		isScreenVisible = true;

		// A pending deep link is consumed here so it is not followed again.
		if (LoginActivity.hasDeepLink) {
			LoginActivity.hasDeepLink = false;
			LoginActivity.deepLinkItem = "";
			LoginActivity.deepLinkTarget = "";
		}

		isDownloadingFile = false;
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		isScreenVisible = true;
	}

 
	@Override
	public void onStop() {
		super.onStop();
		isScreenVisible = false;
	}
}
