package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.header.view.ExpandableHeader;
import com.header.view.OnSignListener;
import com.listview.ItemClickListener;
import com.listview.OnRefreshListener;
import com.listview.ServiceResult;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DocumentDetailActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener,
		ItemClickListener,
		OnRefreshListener, OnSignListener,
		DocumentPopupListUser.RecoverListener,
		ClickDownloadFileListener,
		ConnectServiceListener,
		SignListener {

	public static DocListener docListener;
	public static final int MODE_VIEW = 1;
	public static final int MODE_PROCESS = 2;
	static final int REQUEST_CODE = 115;
	public static ArrayList allReceivers;
	public static boolean hasAttachment;
	public static boolean isFileOpened;
	static boolean isInForeground;
	public static String currentCode = "";

	private Dialog dialog;
	private ProgressBar groupUsersProgressBar;
	private TextView emptyView;
	private UserInGroupUserAdapter userInGroupAdapter;
	private ImageButton backButton;
	List groupReceiverList;
	List groupReceivedList;
	List receiverList;
	private ListView groupUserListView;
	Activity activity;
	List attachFiles;
	List commentFiles;
	List comments;
	private TextView receiverCountText;
	private TextView groupCountText;
	String documentId;
	String documentCode;
	DocumentDetailObject detailObject;
	List groupUserList;
	private GroupUserReceiverAdapter groupUserAdapter;
	private UserReceiverAdapter userReceiverAdapter;
	List attachFileList;
	private List extraList;
	private Toast errorToast;
	Toast noInternetToast;
	String currentFileName;
	private ProgressDialog progressDialog;
	private boolean isReceiverLoaded;
	ArrayList attachmentItems;
	ArrayList attachmentTitles;
	ArrayList attachmentCodes;
	ArrayList attachmentStorages;
	ArrayList fileUrls;
	ArrayList fileNames;
	ArrayList attachmentPages;
	ArrayList attackFiles;
	String currentOwnerId;
	PopupProcessedDetail processedDetailPopup;
	ExpandableHeader loadingDialog;
	RelativeLayout bottomLayout;
	DocumentPopupListUser listUserPopup;
	private boolean isHistoryLoaded = false;
	private String docCreatorName = "";
	private String docCreatorCode = "";
	boolean isDownloading = false;
	private int currentPage;
	boolean isFirstLoad2;
	boolean isDownloading2;
	int receiverCount;
	boolean isHidden;

	// A missing field or the literal string "null" becomes "". employeeId falls back to 0 only
	// when its key is missing, and sysOrganizationId falls back to 0 when it is missing or "null".
	// A JSONException from any item aborts the whole list and passes to the caller.
	public ArrayList parseContacts(Context context, JSONArray items) throws JSONException{
        ArrayList receivers = new ArrayList();
        for(int i=0;i<items.length();i++){ 
                JSONObject obj = items.getJSONObject(i);
                ContactToCCObj item = new ContactToCCObj();
                if(!obj.has("employeeId"))
                		item.setEmployeeId(0);
                	else item.setEmployeeId(obj.getInt("employeeId"));
                item.setDisplayName(obj.has("displayName") && !obj.getString("displayName").equals("null")?obj.getString("displayName"):"");
                item.setEmail(obj.has("email") && !obj.getString("email").equals("null")?obj.getString("email"):"");
                item.setPosition(obj.has("position") && !obj.getString("position").equals("null")?obj.getString("position"):"");
                item.setMobilePhone(obj.has("mobilePhone") && !obj.getString("mobilePhone").equals("null")?obj.getString("mobilePhone"):"");
                item.setOrgName(obj.has("orgName") && !obj.getString("orgName").equals("null")?obj.getString("orgName"):"");
                if(obj.has("sysOrganizationId") && !obj.getString("sysOrganizationId").equals("null"))
                	item.setSysOrganizationId(obj.getInt("sysOrganizationId"));
                else item.setSysOrganizationId(0);
                item.setLoginName(obj.has("loginname") && !obj.getString("loginname").equals("null")?obj.getString("loginname"):"");
                // "1" maps to the male string, and any other non-null value maps to the female
                // string.
                item.setSex(obj.has("sex") && !obj.getString("sex").equals("null")
                		? context.getString(obj.getString("sex").equals("1") ? R.string.male : R.string.female) : "");
                item.setBirthDay(obj.has("birthDay") && !obj.getString("birthDay").equals("null")?obj.getString("birthDay"):"");
                item.setPathName(obj.has("pathName") && !obj.getString("pathName").equals("null")?obj.getString("pathName"):"");
                item.setEmployeeCode(obj.has("employeeCode") && !obj.getString("employeeCode").equals("null")?obj.getString("employeeCode"):"");
                receivers.add(item);
        }
        return receivers;
	}

	// A missing listStaffReceive key yields an empty list. On any exception, the receivers parsed
	// so far are returned.
	protected List parseUserReceivers(JSONObject path) {
		List receivers = new ArrayList();
		try {

			if (path.has(FieldDocument.listStaffReceive)) {
				JSONArray items = new JSONArray();
				items = path.getJSONArray(FieldDocument.listStaffReceive);
				for (int i = 0; i < items.length(); i++) {
					UserReceiverObject receiver = new UserReceiverObject();
					JSONObject object = items.getJSONObject(i);
					receiver.setStaffCode(object.has(FieldDocument.staffCode) ? object
							.getString(FieldDocument.staffCode) : "");
					receiver.setGroupName(object.has(FieldDocument.groupName) ? object
							.getString(FieldDocument.groupName) : "");
					receiver.setReceiveDate(object.has(FieldDocument.revcDate) ? object
							.getString(FieldDocument.revcDate) : "");
					// revcDate is preferred. receiveDate is used when revcDate is absent or empty.
					if (receiver.getReceiveDate().equals("")) {
						receiver.setReceiveDate(object.has(FieldDocument.receiveDate) ? object
								.getString(FieldDocument.receiveDate) : "");
					}
					receiver.setStaffId(object.has(FieldDocument.staffId) ? object
							.getString(FieldDocument.staffId) : "");
					receiver.setReceiveDirect(object.has(FieldDocument.isReceiveDirect) ? object
							.getString(FieldDocument.isReceiveDirect) : "");
					receiver.setRoleName(object.has(FieldDocument.roleName) ? object
							.getString(FieldDocument.roleName) : "");
					receiver.setEmail(object.has(FieldDocument.email) ? object
							.getString(FieldDocument.email) : "");
					receiver.setReceiverId(object.has(FieldDocument.receiverId) ? object
							.getString(FieldDocument.receiverId) : "");
					receiver.setReceiverGroupId(object.has(FieldDocument.receiverGroupId) ? object
							.getString(FieldDocument.receiverGroupId) : "");
					receiver.setReceiveName(object.has(FieldDocument.receiveName) ? object
							.getString(FieldDocument.receiveName) : "");
					receiver.setCommentContent(object.has(FieldDocument.commentContent) ? object
							.getString(FieldDocument.commentContent) : "");
					receiver.setFullName(object.has(FieldDocument.fullName) ? object
							.getString(FieldDocument.fullName) : "");
					receiver.setMobile(object.has(FieldDocument.mobile) ? object
							.getString(FieldDocument.mobile) : "");
					receivers.add(receiver);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return receivers;
	}

	// Nulling the field makes repeated calls no-ops, which is why the cancel and dismiss listeners
	// can both call this. If dismiss throws, the field stays set.
	public void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onDownloadClicked(int position) {
		FileObject item = (FileObject) this.attachFileList.get(position);
		try {
			if (!Utils.isNetworkAvailable(this)) {
				if (noInternetToast != null)
					noInternetToast.cancel();
				noInternetToast = Toast.makeText(this,
						getString(R.string.no_internet), Toast.LENGTH_SHORT);
				noInternetToast.show();
				return;
			}

			// A non-empty extra marks a comment-draft file. Its title must parse as an int; for
			// example, "abc" throws NumberFormatException, the catch shows the read-file error,
			// and the download is skipped.
			if (item.getExtra() != null && item.getExtra().length() > 0) {
				Utils.loadTextNotes(this, item.getExtra(), "",
						Integer.parseInt(item.getTitle()), false);
			}

			downloadFile(item);
			// Set only after downloadFile returns without throwing.
			Utils.counter = position;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (errorToast != null) {
				errorToast.cancel();
			}
			this.errorToast = Toast
					.makeText(
							activity,
							activity.getResources().getString(
									R.string.document_alert_error_readfile),
							Toast.LENGTH_SHORT);
			errorToast.show();
		}

	}

	// Dispatches on the request id that each call was sent with. 120 comes from
	// loadProcessedDetail, and 15811189 and 15811199 come from the two loadReceivers calls in
	// onSigned. Unknown ids are ignored.
	@Override
	public void onApiResponse(final int id, final ServiceResponse response) {
		switch (id) {
		case 1:
			handleDocumentListResponse(response);
			break;
		case 16:
			handleSaveFileResponse(response);
			break;
		case 110:
			handleDetailResponse(response);
			// Logged after handling, with the response code converted to a string.
			Utils.logVipAction(this, "DocumentAction.getDocumentDetail",
					currentOwnerId, Utils.nowFormatted(), documentId, ""
							+ response.getCode());
			break;
		case 111:
			handleTaskResponse(response);
			break;
		case 112:
			handleWorkResponse(response);
			break;
		case 113:
			handleRecallResponse(response);
			break;
		case 115:
			handleFavoriteResponse(response);
			break;
		case 120:
			// The progress dialog shown by loadProcessedDetail is closed before the result is
			// handled.
			dismissProgress();
			handleProcessedDetailResponse(response);
			break;
		case 11111:
			updateOnlineReceiverIcon(response);
			break;
		case 15811189:
			// Resets the unread counter and marks receivers as loaded before the handler runs.
			// parseUserReceiverList only ever adds to receiverCount.
			receiverCount = 0;
			isReceiverLoaded = true;
			handleGroupUserResponse(response);
			break;
		case 15811190:
			handleUserInGroupResponse(response);
			break;
		case 15811194:
			handleReceivedGroupResponse(response);
			break;
		case 15811199:
			handleUserReceiverResponse(response);
			break;
		case 20451800:
			handleDocumentStatusResponse(response);
			break;
		case 20451803:
			handleDocumentActionResponse(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSigned(int code, String message, boolean isFileExist,
			boolean isOnline) {
		// Nothing happens unless the file exists. The alert is shown only when online, but the
		// reload below runs either way.
		if (!isFileExist) {
			return;
		}
		if (isOnline) {
			showAlert(message);
		}

		// Every list field must be non-null here, because each one is cleared before the document
		// is reloaded from scratch.
		attachFileList.clear();
		attackFiles.clear();
		extraList.clear();
		groupReceiverList.clear();
		groupReceivedList.clear();
		receiverList.clear();
		comments.clear();
		commentFiles.clear();
		attachFiles.clear();
		attachmentItems.clear();
		attachmentStorages.clear();
		attachmentTitles.clear();
		fileUrls.clear();
		attachmentPages.clear();
		fileNames.clear();
		attachmentCodes.clear();

		docCreatorName = "1";
		docCreatorCode = "1";
		backButton.setVisibility(View.GONE);
		detailObject = new DocumentDetailObject();
		// The listener is told about action 20451801 before the reload requests go out.
		if (docListener != null) {
			docListener.onAction(20451801, documentId);
		}

		loadDocumentDetail(documentId, documentCode, currentFileName);
		loadReceivedPersonalGroup();
		checkOnlyReceiveDoc();
		// Two receiver loads go out with different ids. Their responses come back through
		// onApiResponse and are told apart by those ids.
		loadReceivers(documentId, GlobalInfo.userId, GlobalInfo.userName,
				15811189);
		loadReceivers(documentId, documentCode, currentFileName,
				15811199);
		isHistoryLoaded = true;
		syncFavouriteList();
	}

	@Override
	public void onSignedWithCode(int code, String message, boolean isFileExist,
			boolean isOnline, int procedureCode) {
	}

	public void showUserListPopup(Activity context, final List receiverLst,
			String docTitle) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The popup takes 90% of each screen dimension; for example, 1080x1920 gives 972x1728.
		int dialogWidth = (int) (dm.widthPixels * 90 / 100);
		int dialogHeight = (int) (dm.heightPixels * 90 / 100);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(
				R.layout.document_popup_listuserfolowrec, null);
		final Dialog popup = new Dialog(context, R.style.MyDialogTheme);
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(layout);
		popup.show();
		popup.getWindow().setLayout(dialogWidth, dialogHeight);
		popup.getWindow().setGravity(Gravity.CENTER);
		ListView lsUser = (ListView) layout.findViewById(R.id.lv_listuser);
		Button btnClose = (Button) layout
				.findViewById(R.id.popupdocumentuserfolow_btn_close);

		Button btn = (Button) layout.findViewById(R.id.btRecover);
		btn.setVisibility(View.GONE);
		layout.findViewById(R.id.viewLineAction).setVisibility(View.GONE);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		GroupReceiverAdapter listUserAdapter = new GroupReceiverAdapter(
				receiverLst, context);
		lsUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long rowId) {
				// Clicks index into receiverLst, the same list the adapter shows, so positions
				// line up.
				showGroupReceiverDetail((GroupReceiverObject) receiverLst.get(i));
			}
		});
		lsUser.setAdapter(listUserAdapter);

		ImageView back = (ImageView) layout.findViewById(R.id.ic_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		((TextView) layout.findViewById(R.id.title_popup)).setText(docTitle);
	}

	@Override
	public void onItemToggled(View row, int position, boolean status) {
	}

	@Override
	public void onItemClick(ServiceResult row, int position) {
		row.getType();
	}

	void handleUserReceiverResponse(ServiceResponse response) {
		if (response.getCode() != 200) {
			dismissProgress();
			if (response.getMessage() != null
					&& response.getMessage().length() > 0) {
				FunctionCommon.showErrorMessage(-100, response.getMessage(), this);
			} else {
				FunctionCommon.showErrorMessage(404, "", this);
			}
		} else {
			dismissProgress();
			if (groupReceivedList != null || groupReceivedList.size() > 0) {
				groupReceivedList.clear();
			}
			// The list is refilled in place, so the adapter that holds it sees the new rows on
			// notifyDataSetChanged.
			groupReceivedList.addAll(parseUserReceiverList(response.getData()));
			// The count shown is the size after the refill.
			receiverCountText.setText(activity.getResources().getString(
					R.string.count_type_string,
					Integer.valueOf(groupReceivedList.size())));
			userReceiverAdapter.notifyDataSetChanged();
		}
	}

	protected void downloadFile(FileObject file) {
		if (!(Utils.isNetworkAvailable(this)))
			FunctionCommon.showErrorMessage(-1, "", this.activity);
		else {
			// A checked file puts the activity into comment-draft mode. The pending list then
			// holds only this file's extra.
			if (file.isChecked()) {
				Utils.isCommentDraft = true;
				Utils.pendingList.clear();
				Utils.pendingList.add(file.getExtra());
			} else
				Utils.isCommentDraft = false;
			Map params = new HashMap();
			params.put(FieldDocumentSign.fileType, "0");
			params.put(FieldDocumentSign.fileName, file.getName());
			params.put(FieldDocumentSign.documentId, file.getDocumentId());
			if (file.getStorage() != null && file.getStorage().length() > 0)
				params.put("storage", file.getStorage());
			DowloadFileV2 downloader;
			// Draft files send their category as filePath and their extra as fileCommentDraffId.
			// Other files send their path.
			if (file.getExtra() != null && file.getExtra().length() > 0) {
				params.put(FieldDocumentSign.filePath, file.getCategory());
				params.put("fileCommentDraffId", file.getExtra());
				downloader = new DowloadFileV2(
						this,
						params,
						file.getName(),
						false,
						file.getName(),
						0,
						docListener,
						file.getDocumentId(),
						file.getCategory(),
						getResources().getString(
								R.string.log_type_congvan), 0);
			} else {
				params.put(FieldDocumentSign.filePath, file.getPath());
				downloader = new DowloadFileV2(this, params, file.getName(),
						false, file.getName(), 0, docListener,
						file.getDocumentId(), file.getPath(), getResources()
								.getString(R.string.log_type_congvan), 0);
			}

			downloader.download("Files.DownloadContentFile");
			// isFileOpened becomes true only when no other download was flagged as running.
			if (!isDownloading)
				isFileOpened = true;
			else
				isFileOpened = false;
		}

	}

    // isHidden is the in-flight guard for this request. A second call while it is true is ignored.
    // It is set before sending and cleared only when the user cancels the progress dialog, so a
    // finished request leaves further calls blocked.
    public void loadProcessedDetail(UserReceiverObject processer){
    	if (isHidden) {
			return;
		}
    	this.showProgress(getResources().getString(R.string.LOADING));
    	isHidden = true;
    	ServerRequest request = new ServerRequest();
    	request.setRequestId(120);
    	Map params = new HashMap();
		params.put("documentId", documentId);
		params.put("senderIdVof1", processer.getSenderIdVof1());
		params.put("senderIdVof2", processer.getSenderIdVof2());
		request.send(this, params, "DocumentAction.getProcessedDetailByUser", this);
    }

	// Replaces any dialog already showing. The back key can cancel it, which clears isHidden, but
	// a touch outside cannot.
	public void showProgress(String msg) {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				dismissProgress();
			}
			progressDialog = ProgressDialog.show(this, "", msg, true, true);

			if(progressDialog != null){
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						isHidden = false;
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showGroupUsersDialog(String docId, final String documentOwner) {
		final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		final Display display = activity.getWindowManager()
				.getDefaultDisplay();
		int dialogWidth;
		int dialogHeight;
		// Width is always 90% of the screen, and height is 50% in portrait or 90% in landscape.
		// The multiply comes first and the divide by 100 happens below. For example, a portrait
		// height of 1920 gives 50 * 1920 = 96000, then 960.
		if (display.getWidth() < display.getHeight()) {
			dialogWidth = (int) (90 * dm.widthPixels) / 100;
			dialogHeight = (int) (50 * dm.heightPixels);
		} else {
			dialogWidth = (int) (90 * dm.widthPixels) / 100;
			dialogHeight = (int) (90 * dm.heightPixels);
		}
		dialogHeight /= 100;
		if (dialog != null)
			dialog = null;
		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(
				R.layout.layout_dialog_user_send_group, null);

		((TextView) view.findViewById(R.id.tv_title_dialog_list_user))
				.setText(docId.toUpperCase());
		groupUsersProgressBar = (ProgressBar) view
				.findViewById(R.id.pr_loaddingUserInGroup);
		groupUsersProgressBar.setVisibility(View.VISIBLE);
		emptyView = (TextView) view.findViewById(R.id.no_user_in_group);
		emptyView.setVisibility(View.GONE);
		dialog.setContentView(view);
		dialog.setCancelable(true);

		ListView listView = (ListView) view
				.findViewById(R.id.lv_userSend_in_Group);

		listView.setAdapter(userInGroupAdapter);

		dialog.show();
		dialog.getWindow().setLayout(dialogWidth, dialogHeight);
		dialog.getWindow().setGravity(Gravity.CENTER);

		// Cancel and dismiss both close the progress dialog. Calling it twice is harmless because
		// dismissProgress nulls its field.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dismissProgress();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dismissProgress();
			}
		});
	}

	@Override
	public void onListAction(List checkedValues, int actionId) {
		// The action id is kept as currentPage before the status update.
		this.currentPage = actionId;
		this.updateReceiverStatus(checkedValues, this.documentId);
	}

	// The list is cleared before parsing. After a JSONException, it stays empty or partly filled,
	// and the count and adapter still update.
	void showGroupUserReceivers(JSONArray items) {
		GroupUserReceiverObject parser = new GroupUserReceiverObject();
		groupUserList.clear();
		try {
			groupUserList.addAll(parser.parseList(items));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		groupCountText.setText(activity.getResources().getString(
				R.string.count_type_string,
				Integer.valueOf(groupUserList.size())));
		groupUserAdapter.notifyDataSetChanged();
		// The height is set explicitly after the data changes, so the view's size follows the new
		// row count.
		ViewGroup.LayoutParams layoutParams = groupUserListView.getLayoutParams();
		layoutParams.height = getListViewHeight(groupUserListView);
		groupUserListView.setLayoutParams(layoutParams);
	}

	@Override
	public void onListItemSelected(int position) {
	}

	// Parses receivers of a processed document, including the files attached to their comments
	protected List parseUserReceiverList(String data) {
		List receivers = new ArrayList();
		try {
			JSONArray items = new JSONArray(data);
			for (int i = 0; i < items.length(); i++) {
				UserReceiverObject receiver = new UserReceiverObject();
				JSONObject object = items.getJSONObject(i);
				receiver.setReceiverId(object.has(FieldDocument.receiverId) ? object
						.getString(FieldDocument.receiverId) : "");
				receiver.setReceiveDate(object.has(FieldDocument.revcDate) ? object
						.getString(FieldDocument.revcDate) : "");
				if (receiver.getReceiveDate().equals("")) {
					receiver.setReceiveDate(object.has(FieldDocument.receiveDate) ? object
							.getString(FieldDocument.receiveDate) : "");
				}
				// receiverName fills both receiveName and fullName.
				receiver.setReceiveName(object.has("receiverName") ? object
						.getString("receiverName") : "");
				receiver.setEmail(object.has("receiverEmail") ? object
						.getString("receiverEmail") : "");
				receiver.setGroupName(object.has("receiverGroupName") ? object
						.getString("receiverGroupName") : "");
				receiver.setMobile(object.has("receiverMobile") ? object
						.getString("receiverMobile") : "");
				receiver.setFullName(object.has("receiverName") ? object
						.getString("receiverName") : "");
				receiver.setReceiverId2(object.has("receiverId2") ? object
						.getString("receiverId2") : "");
				receiver.setStatus(object.has("status") ? object
						.getString("status") : "");
				receiver.setCommentContent(object.has(FieldDocument.commentContent) ? object
						.getString(FieldDocument.commentContent) : "");
				if (object.has("isProcessed")) {
					receiver.setProcessed(object.getInt("isProcessed"));
				} else {
					receiver.setCommentContent("");
				}
				if (object.has("isInDepartment")) {
					receiver.setInDepartment(object.getInt("isInDepartment"));
				} else {
					receiver.setCommentContent("");
				}
				// Counts receivers whose read status is "0" into the activity-wide receiverCount.
				// This method never resets the counter, so repeated parses keep adding to it.
				if (receiver.getReadStatus().equals("0")) {
					receiverCount++;
				}
				if (object.has("listFileAttachComment")) {
					List commentFileList = new ArrayList();
					// The nested list is read with getString and parsed again. This works whether
					// the server sends it as a JSON array or as JSON text.
					JSONArray fileItems = new JSONArray(
							object.getString("listFileAttachComment"));
					for (int j = 0; j < fileItems.length(); j++) {
						JSONObject fileJson = fileItems.getJSONObject(j);
						FileObject file = new FileObject();
						// Comment files always take this activity's documentId rather than any id
						// from the JSON.
						file.setDocumentId(documentId);
						file.setName(fileJson.has("fileNameComment") ? fileJson
								.getString("fileNameComment") : "");
						file.setFileId(fileJson.has(FieldDocument.fileAttachmentId) ? fileJson
								.getString(FieldDocument.fileAttachmentId) : "");
						file.setCommentAttachmentId(fileJson.has("filesAttachmentCommentId") ? fileJson
								.getString("filesAttachmentCommentId") : "");
						file.setCommentPath(fileJson.has("pathFileComment") ? fileJson
								.getString("pathFileComment") : "");
						file.setCommentId(fileJson.has("documentCommentId") ? fileJson
								.getString("documentCommentId") : "");
						file.setStorage(fileJson.has("storage") ? fileJson
								.getString("storage") : "");
						file.setFilePage(fileJson.has("filePage") ? fileJson
								.getString("filePage") : "");
						file.setFileSize(fileJson.has("fileSize") ? fileJson
								.getString("fileSize") : "");
						commentFileList.add(file);
					}
					receiver.setAttachFiles(commentFileList);
				}
				receivers.add(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receivers;
	}
}
