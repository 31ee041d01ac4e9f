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

public class DocumentSignDetailItemActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, ChooseListener, ConnectServiceListener,OnReloadReplaceUserSign, SignInOtherListener, SignInPDFViewListener, SignListener
{
	/**
	 * These static fields are shared by every instance of this activity. signMode 0, together with
	 * userRole 1, decides whether signers' replace flags are kept in parseSignList.
	 */
	public static int signMode;
	static boolean isSigning2;
	public static ArrayList selectedItems;
	public static boolean isLoading2;
	public static boolean hasCommentPdf;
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
	DocumentSignObj documentSign;
	EditText commentEdit;
	ImageButton ibSendMess;
	ImageButton ibTextMarkSign;
	private TextView txtSendMess;
	private TextView txtTextMarkSign;
	private List listTitleSign;
	private String assignerName, assignerComment;
	private String documentCode;
	private Popup_SelectUser selectUserPopup;
	Dialog dialog;
	Popup_CountUp countUpPopup;
	private HttpAsyncTask asyncTask;
	private List listExtraDocument;
	ArrayList signerList, attachPaths, attachIds;
	private TextView enactListTitle, actionText, tvFileSign, rejectText, infoText;
	TextView commentCountText;
	private TextView detailText;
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
	private BroasCastUpdateDetailDocSign updateDetailReceiver;
	TextView titleView;
	Dialog confirmDialog;
	ArrayList attachStorages;
	private DocumentSignDetailDTOObj documentDetail;
	Toast toast;
	int attachMode;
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
	ArrayList attachList;
	private ExpandableLayout expandAttach;
	ImageView imgExpandAttach;
	private TextView countTextView;
	private ExpandableLayout expandReject;
	ImageView imgExpandReject;
	private TextView rejectCountText;
	ArrayList rejectList;
	private TextRejectAdapter rejectAdapter;
	private ExpandableLayout expandVote;
	private ImageView imgExpandVote;
	private ArrayList voteList;
	private LinearListView voteListView;
	private ListVoteAdapter listVoteAdapter;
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
	private ServerRequest requestTask;
	private ServerRequest commentRequestTask;
	ServerRequest detailRequestTask;
	private TextView replaceSignerText;
	private String replaceSignerId;
	LinearListView signListView;
	LinearListView signOtherListView;
	String currentDate;
	BroasCastReLoadDetail reloadDetailReceiver;
	public ArrayList selectedFiles;
	private RelativeLayout rlBackReceiver;
	private ImageView imgBack;
	private ImageView imgMenu;
	private boolean isDocumentInfoExpanded = true, isMainSignExpanded = false, isReviewSignExpanded = false,
			isDocumentDetailExpanded = false, isSignerExpanded = false;
	private boolean attachExpanded = false;
	String documentStatus = "0";
	private boolean isEditMode = false;
	boolean isSigning = false;
	boolean sendSms = true;
	boolean isLoading = false;
	private String selectedUserId = "";
	boolean isMark = false;
	private boolean hideSignActions = false;
	String comment = "";
	String documentIdText = "";
	private String documentId = "0";
	private String documentTitle = "";
	boolean isUserLoading = false;
	boolean isGroupLoading = false;
	boolean isRefreshing = false;
	boolean isFirstLoad = false;
	private int startIndex = 0;
	private int startPage = 1;
	private boolean isSignDone = false;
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
	private List signMultiList = new ArrayList<>();
	boolean canSign = false;
	private String signType = "3";
	int selectedIndex = 0;
	private final int requestCode34 = 34;
	private final int requestCode35 = 35;
	private boolean enactSubmitted = false;
	private boolean enactConfirmed = false;
	boolean canDrawOverlay = true;
	private final int requestCode11111 = 11111;
	private final int requestCode16 = 16;
	boolean isSigning3 = false;
	boolean canFlashSign = false;
	boolean textMarkChecked = false;
	boolean isMultiSign = false;

	public DocumentSignDetailItemActivity()
	{
		super();
	}

	/**
	 * Every row is inflated without a convertView and measured with no size limit, so the cost
	 * grows with the adapter size. The adapter must be set before this call. For example, rows of
	 * 40, 40 and 50 px with a 2 px divider give 130 + 3 × 2 = 136 px, because one divider is
	 * counted per row.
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
		// A null response, or a response without the key, yields an empty list. In that case
		// enactList is left untouched.
		List signArray = new ArrayList<>();
		if (response == null)
		{
			return signArray;
		}

		// This flag is not reset per entry. After a submitter with state "0" or "3" is seen, that
		// entry and every later one in the same call get setSigned(true) when canFlashSign is set.
		boolean isSubmitted = false;
		if (response.has(key))
		{
			JSONArray array = response.getJSONArray(key);
			JSONObject userObject ;
			for (int i = 0; i < array.length(); i++)
			{
				userObject=array.getJSONObject(i);
				ItemListsSign item = new ItemListsSign();
				if(userObject.has("empVhrId"))
				{
					item.setOwnerUnit(userObject.getString("empVhrId"));
				}else
				{
					item.setSignerDept("");
				}
				// org.json's getString turns a JSON null into the text "null", so this check
				// treats both an absent key and a JSON null as empty.
				if (userObject.has("departmentName") && !userObject.getString("departmentName").equals("null"))
				{
					item.setSignerRole(userObject.getString("departmentName"));
				}
				else
				{
					item.setSignerRole("");
				}
				if (userObject.has("chiefName") && !userObject.getString("chiefName").equals("null"))
				{
					item.setSignerDept(userObject.getString("chiefName"));
				} else {
					item.setSignerDept("");
				}
				// When chiefName is missing or null, the plain signer field is used as a fallback.
				if (item.getSignerDept().equals("") && userObject.has("signer"))
				{
					item.setSignerDept(userObject.getString("signer"));
				}

				// State codes map to labels as follows: "0", "3" and "5" mean unsigned, "1"
				// secretary refused, "2" refused, "4" and "43" signed, "42" initial signed, "41"
				// reviewed. Any other code leaves signCode unset.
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
				if (userObject.has("chiefId") && !userObject.getString("chiefId").equals("null"))
				{
					item.setSignerTitle(userObject.getString("chiefId"));
				}
				else
				{
					item.setSignerTitle("");
				}
				// When chiefId is missing or null, signerId is used as a fallback.
				if (item.getSignerTitle().equals("") && userObject.has("signerId"))
				{
					item.setSignerTitle(userObject.getString("signerId"));
				}
				if (userObject.has("textComment") && !userObject.getString("textComment").equals("null"))
				{
					item.setSignUser(userObject.getString("textComment"));
				}
				else
				{
					item.setSignUser("");
				}
				// Whenever note is present it replaces textComment, even when its value is "null".
				if(userObject.has("note"))
				{
					item.setSignUser(userObject.getString("note"));
				}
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
				// equals GlobalInfo.userEmail keeps it, and every other entry gets "0".
				if (GlobalInfo.userRole == 1 && (GlobalInfo.userRole == 1 && DocumentSignDetailItemActivity.signMode == 0) && !isSignDone && !hideSignActions)
				{
					if (userObject.has("isReplaceSigner"))
					{
						item.setDocStatus(userObject.getString("isReplaceSigner"));
					}
				}
				else
				{
					item.setDocStatus(item.getDocTitle().equals(GlobalInfo.userEmail) && userObject.has("isReplaceSigner") ? userObject.getString("isReplaceSigner") : "0");
				}

				if (userObject.has("mobile") && (!userObject.has("mobile") || !userObject.getString("mobile").equals("null")))
				{
					item.setDocType(userObject.getString("mobile"));
				}
				else
				{
					item.setDocType("");
				}
				if (userObject.has("lstFilesCommentSign"))
				{
					try
					{
						// The comment files arrive as a string holding a JSON array and are parsed
						// a second time here. If parsing fails partway, the entries read so far
						// stay on the item, and the item is still listed.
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

				// An absent isChangeSigner key gives an empty string, not null.
				item.setOwnerName(userObject.has("isChangeSigner")?userObject.getString("isChangeSigner"):"");

				// the last entry of the submitter list is kept apart from the returned list
				if (!Utils.equalsIgnoreCase(key, "listSubmitter") || (i != array.length() - 1))
				{
					signArray.add(item);
				} else {
					// enactList is reused and cleared, so it holds only the last submitter from
					// the latest parse. It is shown immediately from inside the loop.
					if (enactList == null) enactList = new ArrayList();
						else enactList.clear();
					enactList.add(item);
					showEnactList(enactList);
				}
			}
		}

		return signArray;
	}

	private void sendSignRequest(int requestCode, String encodedSign, String signType)
	{
		// Without a network, nothing is sent. The error toast is posted 200 ms later through a
		// Handler, so this must run on a thread with a Looper.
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

		// The comment is sent trimmed, so a comment of only spaces goes out as an empty string.
		String text = commentEdit.getText().toString().trim();
		// Any earlier request has its callback suppressed, so only the answer to the newest sign
		// request reaches this listener.
		if (this.requestTask != null)
		{
			this.requestTask.setCallbackSuppressed(true);
			this.requestTask = null;
		}
		// currentDate is stamped before the request is sent, so it records when signing was
		// attempted, not when the server answered.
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

	private void sendSignAttachments(int requestCode, List signerList)
	{
		// This follows the same offline rule as sendSignRequest: no request is sent, and the toast
		// appears after 200 ms.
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
		// This shares requestTask with sendSignRequest, so starting one kind of sign request
		// silences the callback of the other.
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
		// The old users are cleared and the adapter is refreshed before the dialog opens, so the
		// dialog never shows the previous group's members while the new list loads.
		isUserLoading = true;
		groupReceiverList.clear();
		userSendInGroupAdapter.notifyDataSetChanged();
		DocumentPopupListUser.showUserSendInGroupDialog(activity, userSendInGroupAdapter, object.getName());

		// build param
		ServerRequest request = new ServerRequest();
		// The callback uses this request id to tell the group's user list apart from other
		// responses.
		request.setRequestId(requestCode24);
		Map params = new HashMap<>();
		params.put("documentId",documentId);
		params.put("receiverGroupIdVof1",object.getUserId());
		params.put("receiverGroupIdVof2",object.getReceiveDate());

		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListReceivedStaffInDepartment",
				DocumentSignDetailItemActivity.this);
	}

	private void loadGroupUserReceivers(GroupUserReceiverObject object)
	{
		// As with department groups, the list is emptied before the dialog appears so that stale
		// entries are not shown.
		groupUserReceiverList.clear();
		userInGroupUserAdapter.notifyDataSetChanged();
		showGroupUsersDialog(object.getName(),documentSign.getUserId());
		// build param
		ServerRequest request = new ServerRequest();
		request.setRequestId(20451800);
		Map params = new HashMap<>();
		params.put("documentId",documentId);
		params.put("cvGroupId",object.getGroupId());

		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListReceivedStaffInPersonalGroup",
				DocumentSignDetailItemActivity.this);
	}

	private void loadReceivers(String id, String orgId, String type, String userId)
	{
		showLoadingDialog();
		// build param
		ServerRequest request = new ServerRequest();
		request.setRequestId(15811189);
		DocumentRequest requestObj = new DocumentRequest();
		Map params = null;
		// If the parameters cannot be built, params stays null and the request is still executed
		// with it.
		try 	{
			params = requestObj.buildDocumentDetailParams(id, orgId, currentUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListReceiver", DocumentSignDetailItemActivity.this);
	}

	private void showExtendDocuments(List listExtendJson)
	{
		// The file-sign title is shown even when there are no extend documents.
		tvFileSign.setVisibility(View.VISIBLE);
		if (listExtendJson != null && listExtendJson.size() > 0)
		{
			// The container is cleared only when there is something to show. An empty or null list
			// leaves the previous views in place.
			extendDocumentContainer.removeAllViews();
			for (int j = 0; j < listExtendJson.size(); j++)
			{
				DocumentExtendsDTOView documentObject = (DocumentExtendsDTOView) listExtendJson.get(j);

				ItemDocumentExtendmain extendItem = new ItemDocumentExtendmain(DocumentSignDetailItemActivity.this, documentStatus, isSigning, DocumentSignDetailItemActivity.this , documentSign, documentSign.getUserId(), attachMode);
				extendItem.setAttached(canSign);
				// The created date is overwritten with the document's unit name before the item
				// view is built from it.
				documentObject.setCreatedDate(documentSign.getUnitName());
				// The full info view is used only when both the folder and the modified date are
				// non-empty. Otherwise the document is set as is.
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

				// These five lists are appended together, so one index refers to the same document
				// in each of them. They are not cleared here, so a second call appends after the
				// earlier entries.
				signerList.add(documentObject.getFileName());
				attachStorages.add(documentObject.getCategory());
				attachPaths.add(documentObject.getFilePath());
				attachIds.add(documentObject.getAuthor());
				// A non-public document contributes an empty string, which keeps the indexes
				// aligned.
				extendRequiredList.add(documentObject.isPublic() ? documentObject.getAuthor() : "");

				int fontSize;
				try
				{
					// A folder value that is not numeric, for example "abc" or an empty string, is
					// recorded as 0.
					fontSize = Integer.parseInt(documentObject.getFolder());
				} catch (Exception e) 	{
					e.printStackTrace();
					fontSize = 0;
				}

				extendFolderNumbers.add(fontSize);

			}

		}
	}

	private void sendAfterSignBroadcast( int isSigning, String message, boolean isOk, boolean isSignPDF, int signCount)
	{
		String id = documentIdText;
		// Receivers listen for the "aftersign" action. The "type" extra carries the isSigning
		// argument, and "index" carries signCount.
		Intent intent = new Intent("aftersign");
		// Concatenating with an empty string always makes the id a String extra. A null
		// documentIdText would be sent as "null".
		intent.putExtra("id", "" + id);
		intent.putExtra("isShowPopup", isSignPDF);
		intent.putExtra("isOk", isOk);
		intent.putExtra("mess", message);
		intent.putExtra("index", signCount);
		intent.putExtra("type", isSigning);
		DocumentSignDetailItemActivity.this.sendBroadcast(intent);
	}

	private void loadGroups(String orgId, String documentCode, String userName, String orgName)
	{
		showLoadingDialog();
		// build param
		ServerRequest request = new ServerRequest();
		request.setRequestId(15811190);
		DocumentRequest requestObj = new DocumentRequest();
		Map params = null;
		// Only orgId is used to build the parameters. If building fails, params is null and the
		// request is still sent.
		try {
			params = requestObj.buildDocumentIdParams(orgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.executeParallel(DocumentSignDetailItemActivity.this, params, "DocumentAction.getListGroup", DocumentSignDetailItemActivity.this);

	}

	private void  updateCountText(List lst)
	{
		// A null list shows a count of 0.
		countTextView.setText(lst!=null?activity.getResources().getString(com.jalrolix.hoaphat.R.string.count_type_string, lst.size()):activity.getResources().getString(com.jalrolix.hoaphat.R.string.count_type_string,0));
		// A null list leaves attachList as it was. Otherwise attachList is emptied and refilled
		// with the entries of lst, so later changes to lst do not reach the adapter.
		if (lst!=null){
			attachList.clear();
			attachList.addAll(lst);
			attachAdapter.notifyDataSetChanged();
		}
	}
}
