/*
 * Shows the detail of one personal task and lets the user act on it. onCreate reads the task id
 * and display flags from the intent and builds the views, then reloadAll sends four parallel
 * requests: detail, update history, request list and receiver history. A successful detail
 * response binds the header and sends two more requests, for attachments and sources. Every
 * response returns through onServiceResponse, keyed by the same ACTION_ constants, and each parser
 * refills a list its adapter holds. Six loading flags share one progress dialog, which closes only
 * when all of them are false. Approve, reject, update and close requests reload the detail when
 * they succeed and send the "broadsact_work_update" broadcast.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.text.span.ClickableSpanHelper;
import com.text.span.SpanUtils;
import com.andexert.expandablelayout.library.ExpandableLayout;
import com.linearlistview.LinearListView;
import com.jalrolix.keys.TaskParams;
import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.adapter.TaskFileAttackAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.RequestTaskPersionListener;
import com.jalrolix.voffice.utils.DownloadFileVer3;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.RatingObj;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;
import com.jalrolix.voffice.workpersonal.popup.DeleteTaskPersionPopup;
import com.jalrolix.voffice.workpersonal.popup.TaskPersionApprovePopup;
import com.jalrolix.voffice.workpersonal.popup.TaskPersionCommentPopup;
import com.jalrolix.voffice.workpersonal.popup.TaskPersionRejectPopup;
import com.jalrolix.voffice.workpersonal.popup.TaskPersionUpdateProPopup;
import com.jalrolix.voffice.workpersonal.popup.TaskPersonalRatingPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPersionDetaiActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
		ConnectServiceListener, RequestTaskPersionListener, LitenerApprovePreOk, LitenerRejectPreOk,
		LitenerUpdateProOk {

	/**
	 * Any result that comes back with this request code runs reloadAll, whatever the resultCode.
	 * Request code 0, used by openEditWork, is handled separately.
	 */
	static final int REQUEST_REFRESH_CODE = 100;
	/**
	 * Each ServerRequest is tagged with one of these ids through setRequestId, and
	 * onServiceResponse switches on the same constants to choose a handler. Ids 1, 2, 4, 5, 6 and
	 * 7 each own a loading flag; 3, 8, 9 and 10 (update progress, close, approve, reject) set
	 * none.
	 */
	private static final int ACTION_DETAIL = 1;// khai bao request detail
	private static final int ACTION_UPDATE_HISTORY = 2;// khai bao request update
	private static final int ACTION_UPDATE_PROGRESS = 3;// khai bao request update progress
	private static final int ACTION_FILES = 4;// khai bao request attachmentFile
	private static final int ACTION_SOURCE = 5;// khai bao request sourece
	private static final int ACTION_RECEIVER_HISTORY = 6;// khai bao request receiver historys
	private static final int ACTION_REQUEST_LIST = 7;
	private static final int ACTION_CLOSE = 8;
	private static final int ACTION_APPROVE = 9;
	private static final int ACTION_REJECT = 10;

	/**
	 * Stays null until the first detail response parses. The contact, delete, rating and approve
	 * click paths check it before use.
	 */
	TaskPersionDetailObj taskDetail;

	ArrayList<TaskFileAttachObj> attachList;
	/**
	 * Raw list filled with ObjTaskPersionRequest items by parseRequestList. It is the same
	 * instance requestAdapter was built with, so it must be cleared and refilled, never
	 * reassigned.
	 */
	ArrayList requestList;
	ArrayList<TaskPersionSourceObj> sourceList;
	/**
	 * Holds TaskPersionHisUpdateObj items; the approve click casts each element back to that type.
	 * The adapter shares this instance, so it is refilled in place.
	 */
	ArrayList historyUpdateList;
	ArrayList<TaskPersionHisReciverObj> receiverList;

	// adapter request task
	AdapterRequestTask requestAdapter;

	private TextView nameContentView;
	private TextView resultView;
	private TextView noteAssignView;
	private TextView timeView;
	private TextView statusTaskView;
	private TextView progressTextView;
	private TextView userAssignView;
	private TextView userPerformView;
	private TextView departStatusView;
	private TextView statusCommentView;
	private TextView statusGetView;
	private TextView commentView;

	private TextView attachCountView;
	private TextView sourceCountView;
	private TextView historyCountView;
	private TextView requestCountView;
	private TextView receiverCountView;

	// expanLayout
	private ExpandableLayout contentLayout;
	private ExpandableLayout attachLayout;
	private ExpandableLayout sourceLayout;
	private ExpandableLayout historyLayout;
	private ExpandableLayout requestLayout;
	private ExpandableLayout missLayout;

	// Listview
	private LinearListView receiverListView;
	private LinearListView attachListView;
	private LinearListView sourceListView;
	private LinearListView historyListView;
	private LinearListView requestListView;

	// image state expandable
	ImageView contentImage;
	ImageView attachImage;
	ImageView sourceImage;
	ImageView historyImage;
	ImageView requestImage;
	ImageView receiverImage;

	// layout
	private LinearLayout moreMenuLayout;
	private LinearLayout deleteLayout;
	private LinearLayout modifyLayout;
	private LinearLayout closeLayout;

	private ProgressBar progressBar;
	private RelativeLayout progressLayout;

	private ImageView backButton;
	private ImageButton moreButton, updateButton, receiveButton, unreceiveButton, approveButton,rejectButton,ratingButton;

	// dialog
	private Dialog historyUpdateDialog;
	private Dialog receiverDialog;
	Dialog logoutDialog;

	String taskId;
	Context context;
	Activity activity;

	private int fromType;
	private WorkPersonalObj workPersonalObj;
	private TaskPersionUpdateProPopup updateProPopup;
	private TaskPersionApprovePopup approvePopup;
	private TaskPersionRejectPopup rejectPopup;
	private TaskPersionCommentPopup receivePopup;
	private TaskPersionCommentPopup unreceivePopup;

	private TaskPersionSourceAdapter sourceAdapter;
	private TaskFileAttackAdapter attachAdapter;
	private TaskPersionHisUpdateAdapter historyUpdateAdapter;
	private TaskPersionHisReciverAdapter receiverAdapter;

	private TaskPersonalRatingPopup ratingPopup;
	private RatingObj ratingObj;

	// object mail
	private ImageView mailAssignImage;
	private ImageView smsAssignImage;
	private ImageView mobileAssignImage;

	private ImageView mailPerformImage;
	private ImageView smsPerformImage;
	private ImageView mobilePerformImage;

	private ServerRequest requestSender;
	private ProgressDialog progressDialog;

	/**
	 * One flag per list or detail request that is in flight. Each load method sets its flag just
	 * before sending, and the matching response handler clears it. dismissProgress checks all six,
	 * so the dialog stays up until the last of the parallel requests returns.
	 */
	private boolean loadingDetail = false;
	private boolean loadingUpdateHistory = false;
	private boolean loadingSource = false;
	private boolean loadingFiles = false;
	private boolean loadingReceiver = false;
	private boolean loadingRequest = false;
	/**
	 * Limits the generic error from handleListResponse to once per batch of list requests. Each
	 * list loader resets it to false right after sending.
	 */
	private boolean errorShown = false;
	/**
	 * Filled in onCreate from a string resource. It stands in for empty content, results and
	 * comments in the bound text and the dialogs.
	 */
	private String emptyText = "";
	private boolean moreMenuShown = false;

	/**
	 * Copied from the level of the list item passed in the intent. It is echoed back unchanged in
	 * the edit broadcast, because the detail response does not supply it here.
	 */
	private int taskPriority = 0;
	/**
	 * Set once an edit returns RESULT_OK. Nothing in this class resets it, so from then on every
	 * parseTaskDetail also broadcasts a rebuilt WorkPersonalObj.
	 */
	private boolean fromWorkEdit = false;

	/**
	 * Read from the intent. After each detail response, 1 hides the action buttons and the rating
	 * button, 2 hides the action buttons but shows rating, and any other value only hides rating.
	 */
	private int bundleType = 0;
	/**
	 * Starts at 2. It is overwritten from the first update-history entry, decremented by one when
	 * positive, and handed to TaskPersionUpdateProPopup.
	 */
	int ratingPoint = 2;
	/**
	 * Static, so every instance of this activity shares the last value assigned. It is passed
	 * through to DeleteTaskPersionPopup on delete.
	 */
	public static LitenerRemoveTaskPersionOk removeTaskListener;

	/**
	 * Compares two dd/MM/yyyy strings. It returns 0 when they fall on the same day, -1 when b is
	 * later than a, and 1 when a is later. If either string fails to parse, the exception is
	 * caught and 0 is returned, so a parse failure looks like equal dates to callers.
	 */
	private int compareDate(String a, String b) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date dateA = new Date();
		Date dateB = new Date();

		try {
			dateA = sdf.parse(a);
			dateB = sdf.parse(b);

			// Kiem tra hai chuoi có la ngay giong nhau khong
			if (dateA.compareTo(dateB) == 0) {
				return 0;
			}
			// Kiem tra ngay b co sau ngay a khong ?
			else if (dateB.after(dateA)) {
				return -1;
			}
			// Ngay a đa xay ra
			else {
				return 1;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 comes from openEditWork. Only the detail and update history are reloaded;
		// setting fromWorkEdit first makes the coming parseTaskDetail broadcast the edited summary
		// to listeners.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			fromWorkEdit = true;
			loadTaskDetail(taskId);
			loadUpdateHistory(taskId);
		} else if (requestCode == REQUEST_REFRESH_CODE) {
			reloadAll();
		}
	}

	// Bat su kien back
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the finish transition uses the reverse slide pairs set in onCreate.
		overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
	}

	/**
	 * fromType 1 or 3, taken from the KEY_FROM extra, hides every action button whatever the
	 * server permissions say. Any other value lets updateActionButtons apply the permission flags.
	 * It is called at the end of bindDetail, so it re-runs on every detail reload.
	 */
	private void showActionsByStatus(int fromStatus, TaskPersionDetailObj obj) {
		if (fromStatus == 3 || fromStatus == 1) {
			hideActionButtons();
			return;
		} else {
			updateActionButtons(obj);
		}
	}

	/**
	 * type "1" picks the note label and any other value picks the rate label. The clickable span
	 * must start after the label's parsed length, not its raw HTML length, because tags vanish
	 * once parsed. For example, a label that parses to 12 characters followed by 8 characters of
	 * content gives a span of 12 to 20. Clicks on it go to AddAttachListener.
	 */
	private void setSpannableText(TextView tv, String content, String type) {
		String mainText = "";
		if (Utils.equalsIgnoreCase2(type, "1")) {
			mainText = getResources().getString(R.string.task_persion_note_asign);
		} else {
			mainText = getResources().getString(R.string.task_persion_rate_asign);
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(Html.fromHtml(mainText));
		int start = Html.fromHtml(mainText).length();
		int end = Html.fromHtml(mainText).length() + content.length();
		ssb.append(content);
		ClickableSpanHelper helper = new ClickableSpanHelper();
		helper.setStart(start);
		helper.setEnd(end);
		helper.setBuilder(ssb);
		helper.setText(content);
		helper.setOnClickListener(new AddAttachListener(this));
		SpanUtils.addSpan(helper);
		SpanUtils.applyText(tv, ssb, context.getResources().getColor(R.color.text_color));
	}

	/**
	 * On 200, parseTaskDetail runs first and ends in showActionsByStatus, which may make buttons
	 * visible. The bundleType rules are applied after it so they override those permissions. A
	 * JSON failure is printed and the previous view is left as it was.
	 */
	private void handleDetailResponse(ServiceResponse res) {
		int code = res.getErrorCode();
		switch (code) {
		case 200:
			try {
				JSONObject responseObj = new JSONObject(res.getData());
				parseTaskDetail(responseObj);
				if (bundleType == 1) {
					hideActionButtons();
					ratingButton.setVisibility(View.GONE);
				} else if (bundleType == 2) {
					hideActionButtons();
					ratingButton.setVisibility(View.VISIBLE);
				} else {
					ratingButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Both codes send the user to login and close this screen. 404 is silent, 806 shows a
		// no-access toast, and any other code shows the generic error.
		case 801:
		case 802:
			redirectToLogin();
			finish();
			break;
		case 404:
			break;
		case 806:
			Toast.makeText(context, getResources().getString(R.string.str_task_not_access), Toast.LENGTH_SHORT).show();
			break;
		default:
			FunctionCommon.showErrorMessage(404, "", context);
			break;
		}
		// Runs for every code, so a failed detail load cannot keep the shared progress dialog up
		// forever.
		loadingDetail = false;
		dismissProgress();
	}

	/**
	 * Shared handler for the five list requests. action selects both the parser and the loading flag
	 * to clear.
	 */
	private void handleListResponse(ServiceResponse res, int action) {
		// If the body is not a JSON array, jsonArray stays null. The parser chosen below then
		// fails inside its own try/catch, after already clearing its list.
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(res.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (res.getErrorCode()) {
		case 200:
			switch (action) {
			case ACTION_UPDATE_HISTORY:
				parseUpdateHistory(jsonArray);
				break;
			case ACTION_FILES:
				parseFileAttachments(jsonArray);
				break;
			case ACTION_SOURCE:
				parseSourceTask(jsonArray);
				break;
			case ACTION_RECEIVER_HISTORY:
				parseReceiverHistory(jsonArray);
				break;
			case ACTION_REQUEST_LIST:
				parseRequestList(jsonArray);
				break;
			}
			break;
		case 801:
		case 802:
			redirectToLogin();
			finish();
			break;
		case 404:
		case 806:
			break;
		default:
			// All five list requests return separately. errorShown makes sure that, when several
			// of them fail in one batch, only one generic error is shown.
			if (!errorShown) {
				FunctionCommon.showErrorMessage(404, "", context);
				errorShown = true;
			}
			break;
		}
		// The flag is cleared for every error code, not only on success, so dismissProgress can
		// still close the dialog after failures.
		switch (action) {
		case ACTION_UPDATE_HISTORY:
			loadingUpdateHistory = false;
			break;
		case ACTION_FILES:
			loadingFiles = false;
			break;
		case ACTION_SOURCE:
			loadingSource = false;
			break;
		case ACTION_RECEIVER_HISTORY:
			loadingReceiver = false;
			break;
		case ACTION_REQUEST_LIST:
			loadingRequest = false;
			break;
		}
		dismissProgress();
	}

	/**
	 * Public, and safe to call after any response. It dismisses only when no detail or list load
	 * is pending, then nulls the dialog so the next showProgress builds a new one. The action
	 * requests own no flag, so their handlers rely on this check alone.
	 */
	public void dismissProgress() {
		if (progressDialog != null && !loadingDetail && !loadingUpdateHistory && !loadingFiles && !loadingSource
				&& !loadingReceiver && !loadingRequest) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One parser instance is reused to build every item. ratingPoint is read only from the first
	 * element, when that element has the key. A positive value is lowered by one (3 becomes 2) and
	 * 0 stays 0. The count label is refreshed after the adapter is notified.
	 */
	private void parseUpdateHistory(JSONArray jsonArray) {
		TaskPersionHisUpdateObj parser = new TaskPersionHisUpdateObj(context);
		historyUpdateList.clear();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				if (i == 0 && jo.has("ratingPoint")) {
					ratingPoint = jo.getInt("ratingPoint");
					if (ratingPoint > 0) {
						ratingPoint = ratingPoint - 1;
					}
				}
				TaskPersionHisUpdateObj item = parser.parseJson(jo);
				historyUpdateList.add(item);
			}
			historyUpdateAdapter.notifyDataSetChanged();
			historyCountView.setText(Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count,
					historyUpdateList.size())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server detail is tagged with this screen's taskId, because the parsed object does not
	 * carry it. Attachments and sources are requested only from here, so they are not part of
	 * reloadAll and wait for a successful detail.
	 */
	private void parseTaskDetail(JSONObject jsonObj) {
		TaskPersionParserJson parserJson = new TaskPersionParserJson(context);
		taskDetail = parserJson.parseDetail(jsonObj);
		taskDetail.setTaskId(taskId);
		bindDetail(taskDetail);
		String task_id;
		// The task path is split on "/". With more than two parts, the second part is used for the
		// attachment and source requests. For example, "/12/34" splits to "", "12" and "34", so
		// "12" is used; a shorter or empty path uses this task's own id.
		if (taskDetail.getTaskPath().length() > 0) {
			String[] ids = taskDetail.getTaskPath().toString().split("/");
			if (ids.length > 2) {
				task_id = ids[1];
			} else {
				task_id = taskId;
			}
		} else {
			task_id = taskId;
		}
		loadFileAttachments(task_id);
		loadSourceTask(task_id);

		// A completed percent that is not an integer leaves 0. Inside the edit branch it is parsed
		// again with the same fallback.
		int percent = 0;
		try {
			percent = Integer.parseInt(taskDetail.getCompletedPercent());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Only after an edit does this screen push a fresh summary, carrying creator, times,
		// progress and the priority it kept, to list screens under "VALUE_EDIT". Plain reloads do
		// not broadcast.
		if (fromWorkEdit) {
			Intent i = new Intent("broadsact_work_update");
			WorkPersonalObj workPersionObj = new WorkPersonalObj();
			workPersionObj.setCreator(taskDetail.getCommanderName());
			workPersionObj.setRecipientName(taskDetail.getTaskName());
			workPersionObj.setStartTime(taskDetail.getStartTime());
			workPersionObj.setEndTime(taskDetail.getEndTime());
			try {
				percent = Integer.parseInt(taskDetail.getCompletedPercent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			workPersionObj.setProgress(percent);
			workPersionObj.setLevel(taskPriority);
			Bundle extras = new Bundle();
			extras.putSerializable("VALUE_EDIT", workPersionObj);
			i.putExtras(extras);
			activity.sendBroadcast(i);
		}
	}

	/**
	 * Called from the receiver list's item click with the clicked row. An empty comment is
	 * replaced by emptyText before HTML formatting. The dialog is kept in a field so
	 * refreshDialogSizes can resize it on rotation.
	 */
	void showReceiverDialog(Object o) {
		TaskPersionHisReciverObj object = (TaskPersionHisReciverObj) o;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		receiverDialog = new Dialog(TaskPersionDetaiActivity.this, R.style.MyDialogTheme);
		receiverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = LayoutInflater.from(TaskPersionDetaiActivity.this);
		View v = li.inflate(R.layout.layout_dialog_detail_item_task, null);
		receiverDialog.setContentView(v);
		receiverDialog.setCancelable(true);
		receiverDialog.getWindow().setGravity(Gravity.CENTER);
		TextView content = (TextView) v.findViewById(R.id.tv_str_detail_item_task);
		content.setTypeface(null, Typeface.NORMAL);
		TextView valueContent = (TextView) v.findViewById(R.id.tv_dialog_task_item_title);
		valueContent.setTypeface(null, Typeface.NORMAL);
		String status = object.getStatus();
		String actionText = object.getStatusText();
		String creator = object.getCreatedName();
		String receiveDate = object.getCreatedDate();
		String commentContent = Utils.formatHtml(object.getReceiverComment());
		if (commentContent.length() == 0) {
			commentContent = emptyText;
		}
		content.setText(Html.fromHtml(context.getResources().getString(R.string.str_task_persion_his_recive, status,
				actionText, creator, receiveDate, Utils.formatHtmlFull(commentContent))));
		valueContent.setText(context.getResources().getString(R.string.str_task_persion_his_recive_title));

		// Portrait uses 90% of the width by 50% of the height, and landscape uses 50% by 90%. For
		// example, 1080x1920 gives a 972x960 dialog. After a configuration change,
		// refreshDialogSizes switches these to 90/60 and 60/90.
		if (width < height) {
			receiverDialog.getWindow().setLayout((width * 90) / 100, (height * 50) / 100);
		} else {
			receiverDialog.getWindow().setLayout((width * 50) / 100, (height * 90) / 100);
		}

		receiverDialog.show();
	}

	/**
	 * Builds a fresh dialog for the clicked history row each time, including its own attachment
	 * list, adapter and expand listener.
	 */
	void showHistoryUpdateDialog(Object o) {
		TaskPersionHisUpdateObj object = (TaskPersionHisUpdateObj) o;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		historyUpdateDialog = new Dialog(TaskPersionDetaiActivity.this, R.style.MyDialogTheme);
		historyUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = LayoutInflater.from(TaskPersionDetaiActivity.this);
		View v = li.inflate(R.layout.layout_dialog_detail_history_update_process_task_persion, null);
		historyUpdateDialog.setContentView(v);
		historyUpdateDialog.setCancelable(true);
		historyUpdateDialog.getWindow().setGravity(Gravity.CENTER);

		if (width < height) {
			historyUpdateDialog.getWindow().setLayout((width * 90) / 100, (height * 50) / 100);
		} else {
			historyUpdateDialog.getWindow().setLayout((width * 50) / 100, (height * 90) / 100);
		}

		TextView title = (TextView) v.findViewById(R.id.tv_dialog_task_his_process_title);
		title.setTypeface(null, Typeface.NORMAL);
		title.setText(getResources().getString(R.string.title_detail_update_tasj_persion));
		ImageView stateImage = (ImageView) v.findViewById(R.id.img_state_list_attach_his_pro_task_persion);
		// The expand listener below is given this list before it is filled. It still sees the
		// attachments because addAll fills the same instance. A null attachment list leaves it
		// empty, and the count then shows 0.
		ArrayList fileList = new ArrayList();
		com.andexert.expandablelayout.library.m.listen((ExpandableLayout) v.findViewById(R.id.ll_att_his_pr_task_persion),
				new ListExpandListener(this, fileList, stateImage));
		LinearListView fileListView = (LinearListView) v.findViewById(R.id.lv_list_attach_his_pro_task_persion);
		if (object.getFileAttachments() != null) {
			fileList.addAll(object.getFileAttachments());
		}
		TaskFileAttackAdapter fileAdapter = new TaskFileAttackAdapter(fileList, activity);
		fileListView.setAdapter(fileAdapter);
		fileListView.setOnItemClickListener(new AttachAdapterClickListener(this, fileAdapter));
		((TextView) v.findViewById(R.id.tv_list_attach_his_pro_task_persion_count)).setText(Html.fromHtml(
				context.getResources().getString(R.string.task_persion_detail_count, fileList.size())));

		TextView content = (TextView) v.findViewById(R.id.tv_str_detail_his_process_task_persion);
		content.setTypeface(null, Typeface.NORMAL);
		String updater = object.getCreatedBy();
		String updateDate = object.getCreatedDate();
		String finishDate = object.getCreatedDate();
		String updateContent = object.getTaskResult();
		// An empty result text is shown as emptyText. The percent gets a "%" suffix before all
		// values are escaped by Utils.formatHtml.
		if (updateContent.length() == 0) {
			updateContent = emptyText;
		}
		String statusName = object.getStatusText();
		String percent = object.getCompletedPercent() + "%";
		String comment = object.getRatingText();
		content.setText(Html.fromHtml(getResources().getString(R.string.str_task_detail_history_process_persion,
				updater, updateDate, finishDate, Utils.formatHtml(updateContent), Utils.formatHtml(percent),
				Utils.formatHtml(comment), statusName)));

		historyUpdateDialog.show();
	}

	/**
	 * Each element builds its own ObjTaskPersionRequest and parses itself into it. The shared list
	 * is refilled in place so requestAdapter keeps pointing at it.
	 */
	private void parseRequestList(JSONArray jsonArray) {
		ObjTaskPersionRequest taskPersionRequest;
		requestList.clear();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jo = jsonArray.getJSONObject(i);
				taskPersionRequest = new ObjTaskPersionRequest(context);
				taskPersionRequest.parseJson(jo);

				requestList.add(taskPersionRequest);
			}
			requestAdapter.notifyDataSetChanged();
			requestCountView.setText(Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count,
					requestList.size())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other parsers, notifyDataSetChanged and the count run outside the try. The list
	 * and label therefore refresh even when an element fails to parse part way through.
	 */
	private void parseReceiverHistory(JSONArray jsonArray) {
		TaskPersionHisReciverObj receiver;
		receiverList.clear();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				receiver = new TaskPersionHisReciverObj(context);
				receiver.parseJson(jsonArray.getJSONObject(i));
				receiverList.add(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		receiverAdapter.notifyDataSetChanged();
		receiverCountView.setText(Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count,
				receiverList.size())));
	}

	/**
	 * Several parallel responses can report the same login error. The static
	 * LoginActivity2.loginScreenActive flag makes sure only the first of them starts the login
	 * screen. NEW_TASK with CLEAR_TASK drops the existing back stack.
	 */
	private void redirectToLogin() {
		if (!LoginActivity2.loginScreenActive) {
			LoginActivity2.loginScreenActive = true;
			Intent loginActivity = new Intent(this, LoginActivity2.class);
			loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			loginActivity.putExtra(GlobalInfo.ACTION_LOGIN, -1);
			startActivity(loginActivity);
			finish();
		}
	}

	/**
	 * Without network it only clears its flag and returns, staying silent, because loadTaskDetail
	 * in the same batch already shows the network error.
	 */
	private void loadReceiverHistory(String taskId) {
		if (!Utils.isNetworkAvailable(context)) {
			loadingReceiver = false;
			return;
		}
		// requestSender is overwritten by every loader. The field only ever holds the latest
		// request, and each response is told apart by its id, not by the sender.
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_RECEIVER_HISTORY);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		loadingReceiver = true;
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.taskIdParams(taskId);
		requestSender.executeParallel(activity, m, "taskAction.getTaskReceiverHistory", TaskPersionDetaiActivity.this);
		errorShown = false;
	}

	/**
	 * Must run after setContentView and after context is assigned, since it calls findViewById and
	 * context.getResources(). onCreate keeps that order.
	 */
	private void initViews() {
		// ImageView
		backButton = (ImageView) findViewById(R.id.ic_back);
		backButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.pr_task_presion);
		progressLayout = (RelativeLayout) findViewById(R.id.layout_process_task);
		progressLayout.setVisibility(View.GONE);
		progressTextView = (TextView) findViewById(R.id.tv_task_presion_process);

		// TextView
		nameContentView = (TextView) findViewById(R.id.tv_task_persion_detail_name_content);
		resultView = (TextView) findViewById(R.id.tv_task_persion_detail_result);
		noteAssignView = (TextView) findViewById(R.id.tv_task_persion_note_asign);
		timeView = (TextView) findViewById(R.id.tv_task_persion_detail_time);
		statusTaskView = (TextView) findViewById(R.id.tv_task_detail_persion_status_task);

		nameContentView.setTypeface(null, Typeface.NORMAL);
		resultView.setTypeface(null, Typeface.NORMAL);
		noteAssignView.setTypeface(null, Typeface.NORMAL);
		timeView.setTypeface(null, Typeface.NORMAL);
		statusTaskView.setTypeface(null, Typeface.ITALIC);
		progressTextView.setTypeface(null, Typeface.NORMAL);

		userAssignView = (TextView) findViewById(R.id.tv_task_persion_user_asign);
		userAssignView.setOnClickListener(this);
		userPerformView = (TextView) findViewById(R.id.tv_task_persion_user_perform);
		userPerformView.setOnClickListener(this);
		departStatusView = (TextView) findViewById(R.id.tv_task_detail_persion_depart_to_status_task);
		statusCommentView = (TextView) findViewById(R.id.tv_task_detail_persion_status_commet);
		statusGetView = (TextView) findViewById(R.id.tv_task_detail_persion_status_get);
		commentView = (TextView) findViewById(R.id.tv_task_detail_persion_comment);

		userAssignView.setTypeface(null, Typeface.NORMAL);
		userPerformView.setTypeface(null, Typeface.NORMAL);
		departStatusView.setTypeface(null, Typeface.NORMAL);
		statusCommentView.setTypeface(null, Typeface.NORMAL);
		statusGetView.setTypeface(null, Typeface.NORMAL);
		userAssignView.setTypeface(null, Typeface.NORMAL);
		commentView.setTypeface(null, Typeface.NORMAL);

		attachCountView = (TextView) findViewById(R.id.tv_list_attach_ditail_task_count);
		sourceCountView = (TextView) findViewById(R.id.tv_source_task_count);
		historyCountView = (TextView) findViewById(R.id.tv_history_update_progress_task_count);
		requestCountView = (TextView) findViewById(R.id.tv_task_persion_request_content_count);
		receiverCountView = (TextView) findViewById(R.id.tv_task_persion_his_recive_count);

		attachCountView.setTypeface(null, Typeface.NORMAL);
		sourceCountView.setTypeface(null, Typeface.NORMAL);
		historyCountView.setTypeface(null, Typeface.NORMAL);
		requestCountView.setTypeface(null, Typeface.NORMAL);
		receiverCountView.setTypeface(null, Typeface.NORMAL);
		/**
		 * Set gia tri ban dau cho sy luong
		 */
		attachCountView.setText(
				Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count, "0")));
		sourceCountView.setText(
				Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count, "0")));
		historyCountView.setText(
				Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count, "0")));
		requestCountView.setText(
				Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count, "0")));
		receiverCountView.setText(
				Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count, "0")));

		/**
		 * Khia bao gia tri cho listview danh sach file
		 */
		attachListView = (LinearListView) findViewById(R.id.lv_list_attach_ditail_task);
		// attachList is always replaced here, while the other lists are created only when null.
		// Each adapter is built over the same list object its parser later clears and refills.
		attachList = new ArrayList();
		attachAdapter = new TaskFileAttackAdapter(attachList, activity);

		attachListView.setAdapter(attachAdapter);
		attachListView.setOnItemClickListener(new AttachItemClickListener(this));

		/**
		 * Khia bao gia tri cho listview Ngong cong viec
		 */

		sourceListView = (LinearListView) findViewById(R.id.lv_list_sourse_ditail_task_pesion);
		if (sourceList == null) {
			sourceList = new ArrayList();
		}

		if (sourceAdapter == null) {
			sourceAdapter = new TaskPersionSourceAdapter(sourceList, activity);
		}

		sourceListView.setAdapter(sourceAdapter);
		sourceListView.setOnItemClickListener(new SourceItemClickListener(this));

		/**
		 * Khia bao gia tri cho listview lich su cap nhat cong viec
		 */

		historyListView = (LinearListView) findViewById(R.id.lv_history_update_progress_task);
		if (historyUpdateList == null) {
			historyUpdateList = new ArrayList();
		}

		if (historyUpdateAdapter == null) {
			historyUpdateAdapter = new TaskPersionHisUpdateAdapter(historyUpdateList, activity);
		}

		historyListView.setAdapter(historyUpdateAdapter);
		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));

		/**
		 * Khia bao gia tri cho listview noi dung yeu cau
		 */

		requestListView = (LinearListView) findViewById(R.id.lv_task_persion_request_content);
		if (requestList == null) {
			requestList = new ArrayList();
		}

		if (requestAdapter == null) {
			requestAdapter = new AdapterRequestTask(requestList, activity);
		}

		requestListView.setAdapter(requestAdapter);
		requestListView.setOnItemClickListener(new RequestItemClickListener(this));
		/**
		 * Khia bao gia tri cho listview lich su tiep nhan cong viec
		 */

		receiverListView = (LinearListView) findViewById(R.id.lv_task_persion_his_recive_content);
		if (receiverList == null) {
			receiverList = new ArrayList();
		}

		if (receiverAdapter == null) {
			receiverAdapter = new TaskPersionHisReciverAdapter(receiverList, activity);
		}

		receiverListView.setAdapter(receiverAdapter);
		receiverListView.setOnItemClickListener(new ReceiverItemClickListener(this));

		/**
		 * Khia bao gia tri cho anh trang thai cua cai layout expanable
		 */

		contentImage = (ImageView) findViewById(R.id.img_task_persion_content);
		attachImage = (ImageView) findViewById(R.id.img_state_list_attach_ditail_task);
		sourceImage = (ImageView) findViewById(R.id.img_state_source_task);
		historyImage = (ImageView) findViewById(R.id.img_state_history_update_progress_task);
		requestImage = (ImageView) findViewById(R.id.imgLeft_file_task_persion_request);
		receiverImage = (ImageView) findViewById(R.id.imgLeft_task_persion_his_recive);

		/**
		 * Khia bato layout expanable
		 */

		contentLayout = (ExpandableLayout) findViewById(R.id.ll_task_persion_content_task);
		attachLayout = (ExpandableLayout) findViewById(R.id.ll_task_persion_list_attach_ditail_task_persion);
		sourceLayout = (ExpandableLayout) findViewById(R.id.ll_task_persion_source_task);
		historyLayout = (ExpandableLayout) findViewById(R.id.ll_task_persion_history_update_progress_task);
		requestLayout = (ExpandableLayout) findViewById(R.id.ll_task_persion_request);
		missLayout = (ExpandableLayout) findViewById(R.id.ll_task_persion_task_from_miss);
		// Hidden until bindDetail finds task type "4". It is wired to ReceiverExpandListener
		// below, so the receiver history section lives inside it.
		missLayout.setVisibility(View.GONE);
		/**
		 * thay doi trang thai khi expanable show hay hide
		 */

		com.andexert.expandablelayout.library.m.listen(contentLayout, new ContentExpandListener(this));
		com.andexert.expandablelayout.library.m.listen(attachLayout, new AttachExpandListener(this));
		com.andexert.expandablelayout.library.m.listen(sourceLayout, new SourceExpandListener(this));
		com.andexert.expandablelayout.library.m.listen(historyLayout, new HistoryExpandListener(this));
		com.andexert.expandablelayout.library.m.listen(requestLayout, new RequestExpandListener(this));
		com.andexert.expandablelayout.library.m.listen(missLayout, new ReceiverExpandListener(this));

		/**
		 * khai bao cho moreMenulayout
		 */

		moreMenuLayout = (LinearLayout) findViewById(R.id.layout_task_persion_more_show);
		// Starts hidden. It becomes reachable only through moreButton, and hideActionButtons keeps
		// that button hidden until permissions arrive.
		moreMenuLayout.setOnTouchListener(new HideMenuTouchListener(this));
		moreMenuLayout.setVisibility(View.GONE);
		deleteLayout = (LinearLayout) findViewById(R.id.ll_img_btn_delete_task_persion);
		deleteLayout.setOnClickListener(this);
		modifyLayout = (LinearLayout) findViewById(R.id.ll_img_btn_modify_task_persion);
		modifyLayout.setOnClickListener(this);
		closeLayout = (LinearLayout) findViewById(R.id.ll_img_btn_close_task_persion);
		closeLayout.setOnClickListener(this);

		/**
		 * Khai bao va thiet lap su kien cho nut task_persion_img_more
		 */
		moreButton = (ImageButton) findViewById(R.id.task_persion_img_more);
		moreButton.setOnClickListener(this);
		// Every action button gets both listeners. A long press shows a hint label in onLongClick
		// instead of acting.
		moreButton.setOnLongClickListener(this);
		/**
		 * Khai bao va thiet lap su kien cho cac nut con lai
		 */
		updateButton = (ImageButton) findViewById(R.id.task_persion_img_update);
		updateButton.setOnClickListener(this);
		updateButton.setOnLongClickListener(this);
		receiveButton = (ImageButton) findViewById(R.id.task_persion_img_receive);
		receiveButton.setOnClickListener(this);
		receiveButton.setOnLongClickListener(this);
		unreceiveButton = (ImageButton) findViewById(R.id.task_persion_img_unreceive);
		unreceiveButton.setOnClickListener(this);
		unreceiveButton.setOnLongClickListener(this);
		approveButton = (ImageButton) findViewById(R.id.task_persion_img_approve);
		approveButton.setOnClickListener(this);
		approveButton.setOnLongClickListener(this);
		rejectButton = (ImageButton) findViewById(R.id.task_persion_img_reject);
		rejectButton.setOnClickListener(this);
		rejectButton.setOnLongClickListener(this);
		ratingButton = (ImageButton) findViewById(R.id.task_persion_img_rating);
		ratingButton.setOnClickListener(this);
		ratingButton.setOnLongClickListener(this);
		// Khai bao cho icon thung giac nguoi giao cong viec
		mailAssignImage = (ImageView) findViewById(R.id.img_mail_user_asign);
		smsAssignImage = (ImageView) findViewById(R.id.img_sms_user_asign);
		mobileAssignImage = (ImageView) findViewById(R.id.img_mobile_user_asign);
		mailAssignImage.setOnClickListener(this);
		smsAssignImage.setOnClickListener(this);
		mobileAssignImage.setOnClickListener(this);
		// Khai bao cho icon thung giac nguoi nhan cong viec
		mailPerformImage = (ImageView) findViewById(R.id.img_mail_user_perform);
		smsPerformImage = (ImageView) findViewById(R.id.img_sms_user_perform);
		mobilePerformImage = (ImageView) findViewById(R.id.img_mobile_user_perform);
		mailPerformImage.setOnClickListener(this);
		smsPerformImage.setOnClickListener(this);
		mobilePerformImage.setOnClickListener(this);
	}

	/**
	 * Unlike the list loaders, it reports a missing network to the user, so a batch started by
	 * reloadAll shows that error once. The language parameter is "en" when the English preference
	 * is set and "vi" otherwise.
	 */
	private void loadTaskDetail(String taskId) {
		if (!Utils.isNetworkAvailable(context)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			loadingDetail = false;
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_DETAIL);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		loadingDetail = true;
		String language;
		if (Utils.getBooleanPref(TaskPersionDetaiActivity.this, getResources().getString(R.string.english_text), false)) {
			language = "en";
		} else {
			language = "vi";
		}
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.languageParams(taskId, language);
		requestSender.executeParallel(activity, m, "taskAction.getTaskDetail", TaskPersionDetaiActivity.this);
	}

	private void loadUpdateHistory(String taskId) {
		if (!Utils.isNetworkAvailable(context)) {
			loadingUpdateHistory = false;
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_UPDATE_HISTORY);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		loadingUpdateHistory = true;
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.taskIdParams(taskId);
		requestSender.executeParallel(activity, m, "taskAction.getUpdateTaskHistory", TaskPersionDetaiActivity.this);
		errorShown = false;
	}

	/**
	 * Called from onConfigurationChanged. It resizes only dialogs that have been created at least
	 * once, using the new display size. Portrait gets 90% width by 60% height, landscape the
	 * reverse.
	 */
	public void refreshDialogSizes() {
		DisplayMetrics ds = getResources().getDisplayMetrics();
		if (historyUpdateDialog != null) {
			if (ds.widthPixels < ds.heightPixels) {
				historyUpdateDialog.getWindow().setLayout((ds.widthPixels * 90) / 100, (ds.heightPixels * 60) / 100);
			} else {
				historyUpdateDialog.getWindow().setLayout((ds.widthPixels * 60) / 100, (ds.heightPixels * 90) / 100);
			}
		}
		if (receiverDialog != null) {
			if (ds.widthPixels < ds.heightPixels) {
				receiverDialog.getWindow().setLayout((ds.widthPixels * 90) / 100, (ds.heightPixels * 60) / 100);
			} else {
				receiverDialog.getWindow().setLayout((ds.widthPixels * 60) / 100, (ds.heightPixels * 90) / 100);
			}
		}
	}

	/**
	 * Routes every response by the request type it was sent with. Unknown actions are ignored.
	 */
	@Override
	public void onServiceResponse(int action, ServiceResponse res) {
		switch (action) {
		case ACTION_DETAIL:
			handleDetailResponse(res);
			break;
		case ACTION_UPDATE_HISTORY:
		case ACTION_FILES:
		case ACTION_SOURCE:
		case ACTION_REQUEST_LIST:
		case ACTION_RECEIVER_HISTORY:
			handleListResponse(res, action);
			break;
		// These four user actions share handleActionResponse. They set no loading flag, so their
		// progress dialog closes as soon as their response is handled, unless a reload they
		// trigger is still pending.
		case ACTION_UPDATE_PROGRESS:
		case ACTION_CLOSE:
		case ACTION_APPROVE:
		case ACTION_REJECT:
			handleActionResponse(action, res);
			break;

		}
	}

	/**
	 * Triggered through onUpdate by TaskPersionUpdateProPopup. Without network it shows the error
	 * and sends nothing.
	 */
	private void sendUpdateProgress(String taskId, ObjUpdatePro progress) {
		if (!Utils.isNetworkAvailable(context)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_UPDATE_PROGRESS);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.updateProcessParams(taskId, progress);
		requestSender.executeParallel(activity, m, "taskAction.updateTaskProcess", TaskPersionDetaiActivity.this);

	}

	/**
	 * Every permission string is compared with "1". moreButton is shown only if at least one of
	 * delete, modify or close is visible, because those three entries are what the more menu
	 * holds. Receive, update, reject, approve and unreceive are standalone buttons.
	 */
	private void updateActionButtons(TaskPersionDetailObj detailObj) {
		if (detailObj == null || detailObj.getPermissionsForTask() == null) {
			return;
		}
				boolean showMore = false; // kiem tra trang thai cua popup more
				String deletePermission = detailObj.getPermissionsForTask().getDeletePermission();
				if (deletePermission.equals("1")) {
					deleteLayout.setVisibility(View.VISIBLE);
					showMore = true;
				} else {
					deleteLayout.setVisibility(View.GONE);
				}
				String updatePermission = detailObj.getPermissionsForTask().getEditPermission();
				if (updatePermission.equals("1")) {
					modifyLayout.setVisibility(View.VISIBLE);
					showMore = true;
				} else {
					modifyLayout.setVisibility(View.GONE);
				}
				String reAssignPermission = detailObj.getPermissionsForTask().getReAssignPermission();
				if (reAssignPermission.equals("1")) {
				} else {
				}
				String closePermission = detailObj.getPermissionsForTask().getClosePermission();
				if (closePermission.equals("1")) {
					closeLayout.setVisibility(View.VISIBLE);
					showMore = true;
				} else {
					closeLayout.setVisibility(View.GONE);
				}
				String receivePermission = detailObj.getPermissionsForTask().getReceiveTaskPermission();
				if (receivePermission.equals("1")) {
					receiveButton.setVisibility(View.VISIBLE);
				} else {
					receiveButton.setVisibility(View.GONE);
				}
				String updateProgressPermission = detailObj.getPermissionsForTask().getUpdatePermission();
				if (updateProgressPermission.equals("1")) {
					updateButton.setVisibility(View.VISIBLE);
				} else {
					updateButton.setVisibility(View.GONE);
				}
				String rejectPermission = detailObj.getPermissionsForTask().getRejectApprovePermission();
				if (rejectPermission.equals("1")) {
					rejectButton.setVisibility(View.VISIBLE);
				} else {
					rejectButton.setVisibility(View.GONE);
				}
				String approvePermission = detailObj.getPermissionsForTask().getApprovePermission();
				if (approvePermission.equals("1")) {
					approveButton.setVisibility(View.VISIBLE);
				} else {
					approveButton.setVisibility(View.GONE);
				}
				String unReceivePermission = detailObj.getPermissionsForTask().getRejectReceivePermission();
				if (unReceivePermission.equals("1")) {
					unreceiveButton.setVisibility(View.VISIBLE);
				} else {
					unreceiveButton.setVisibility(View.GONE);
				}
				if (showMore) {
					moreButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.GONE);
				}
			}

	/**
	 * Plays the fade animation and sets the menu gone in the same call. moreMenuShown is kept in
	 * step so the more button toggles correctly.
	 */
	final void hideMoreMenu() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_image_in);
		moreMenuLayout.startAnimation(anim);
		moreMenuLayout.setVisibility(View.GONE);
		moreMenuShown = false;
	}

	/**
	 * Approve and reject post to the same endpoint and differ only in the parameters
	 * DetailPersionTaskRequest builds. Both are told apart on return by ACTION_APPROVE and
	 * ACTION_REJECT.
	 */
	private void sendApprove(String taskId, ObjApprovePersion approvePersion) {
		if (!Utils.isNetworkAvailable(context)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_APPROVE);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.approveParams(taskId, approvePersion);
		requestSender.executeParallel(activity, m, "taskAction.approveOrRejectTaskProcess", TaskPersionDetaiActivity.this);

	}

	/**
	 * A new TaskPersionParserJson is made for each element. The list is also passed to the edit
	 * screen by openEditWork, so it must hold the latest sources before editing.
	 */
	private void parseSourceTask(JSONArray jsonArrray) {
		TaskPersionSourceObj source;
		sourceList.clear();
		try {
			for (int i = 0; i < jsonArrray.length(); i++) {
				JSONObject jo = jsonArrray.getJSONObject(i);
				TaskPersionParserJson obj = new TaskPersionParserJson(context);
				source = obj.parseSource(jo);
				sourceList.add(source);
				// nguon cong viec
			}
			sourceAdapter.notifyDataSetChanged();
			sourceCountView.setText(Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count,
					sourceList.size())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills every header view from the parsed detail, then finishes with showActionsByStatus so
	 * the buttons match the permissions that arrived in this response.
	 */
	private void bindDetail(TaskPersionDetailObj taskDetail) {
		String taskTitle = Utils.formatHtml(taskDetail.getTaskName());
		String taskContent = taskDetail.getContent().length() > 0 ? taskDetail.getContent() : emptyText;
		taskContent = Utils.formatHtml(taskContent);
		nameContentView.setText(Html.fromHtml(
				context.getResources().getString(R.string.task_persion_name_content, taskTitle, taskContent)));
		if (taskDetail.getTaskResult().length() > 0) {
			resultView.setVisibility(View.VISIBLE);
			String result = taskDetail.getTaskResult();
			result = Utils.formatHtml(result);
			resultView.setText(
					Html.fromHtml(context.getResources().getString(R.string.task_persion_result, result)));
		} else {
			resultView.setVisibility(View.GONE);
		}
		// With no phone number, the SMS and call icons turn grey and stop taking clicks. Nothing
		// here turns them back on if a later reload brings a number.
		if (taskDetail.getCommanderMobilePhone().length() <= 0) {
			smsAssignImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms_gray));
			smsAssignImage.setClickable(false);
			mobileAssignImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_gray));
			mobileAssignImage.setClickable(false);
		}
		// noi dung giao vioec
		String userAssign = taskDetail.getCommanderName();
		if (taskDetail.getTaskType().equals("4")) {
			userAssignView.setText(Html.fromHtml(
					context.getResources().getString(R.string.task_persion_user_asign_conbina, userAssign)));
		} else {
			userAssignView.setText(
					Html.fromHtml(context.getResources().getString(R.string.task_persion_user_asign, userAssign)));
		}
		// ghi chu giao cong viec
		if (((taskDetail.getTaskType().equals("1") || taskDetail.getTaskType().equals("3"))
				&& (taskDetail.getNoteType().equals("1") || taskDetail.getNoteType().equals("3")))
				&& taskDetail.getReferenceId().length() > 0) {
			noteAssignView.setVisibility(View.VISIBLE);
			setSpannableText(noteAssignView, taskDetail.getNote(), taskDetail.getNoteType());
		} else {
			noteAssignView.setVisibility(View.GONE);
		}

		// time
		String time = taskDetail.getStartTime() + " - " + taskDetail.getEndTime();
		timeView.setText(Html.fromHtml(context.getResources().getString(R.string.task_persion_time, time)));

		// user perform --- tinh nang ico thung thu
		String userPerform = taskDetail.getEnforcementName();
		// Type "4" uses the combined performer label. Types "1" and "3" add the lead or
		// co-operator label, picked by the major flag, and any other type uses the plain performer
		// label.
		if (taskDetail.getTaskType().equals("4")) {
			userPerformView.setText(Html.fromHtml(
					context.getResources().getString(R.string.task_persion_user_perform_combina, userPerform)));
		} else if (taskDetail.getTaskType().equals("1") || taskDetail.getTaskType().equals("3")) {
			if (taskDetail.getIsMajor().equals("1")) {
				userPerformView.setText(Html.fromHtml(context.getResources().getString(R.string.task_persion_user_perform,
						userPerform, context.getResources().getString(R.string.lable_chu_tri))));
			} else {
				userPerformView.setText(Html
						.fromHtml(
								context.getResources().getString(R.string.task_persion_user_perform, userPerform,
										context.getResources().getString(R.string.lable_combina))));
			}
		} else {
			userPerformView.setText(Html.fromHtml(
					context.getResources().getString(R.string.task_persion_user_perform_other, userPerform)));
		}
		/* -------- Icon mail ---------------------------*/
		if (taskDetail.getEnforcementMobilePhone().length() <= 0) {
			smsPerformImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms_gray));
			smsPerformImage.setClickable(false);
			mobilePerformImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_gray));
			mobilePerformImage.setClickable(false);
		}
		// phong to
		String departToName = taskDetail.getDepartToName();
		String departToNameLocation=taskDetail.getDepartToLocation();
		String departToCode=taskDetail.getDepartToCode();
		// phong thuc hien
		String departPerformName= taskDetail.getDepartPerformName();
		String departPerformNameLocation=taskDetail.getDepartPerformLocation();
		// Load trang thai task
		String statusTask = "";
		// For type "4" the closed label depends on the combined-closed flag. Otherwise it appears
		// only when status is "3" and the closed flag is "1"; in every other case the server's
		// status text is shown.
		if (taskDetail.getTaskType().equals("4")) {
			if (taskDetail.getCombinaClosed().equals("1")) {
				statusTask = getResources().getString(R.string.str_task_closed);
			} else {
				statusTask = taskDetail.getStatusText();
			}
		} else {
			if (taskDetail.getStatus().equals("3")) {
				if (taskDetail.getIsClosed().equals("1")) {
					statusTask = getResources().getString(R.string.str_task_closed);
				} else {
					statusTask = taskDetail.getStatusText();
				}
			} else {
				statusTask = taskDetail.getStatusText();
			}
		}
		departStatusView.setText(Html.fromHtml(context.getResources().getString(
				R.string.task_persion_depart_to_status_task, departToName ,departToNameLocation,departToCode,departPerformName,departPerformNameLocation, statusTask)));
		// noi dung so kieu task
		String typeTaask = taskDetail.getTaskTypeText();
		// Types "2" and "4" hide both the task-type line and the instruction comment. Only type
		// "4" shows the approval-state line.
		if (taskDetail.getTaskType().equals("2") || taskDetail.getTaskType().equals("4")) {
			statusCommentView.setVisibility(View.GONE);
		} else {
			statusCommentView.setVisibility(View.VISIBLE);
			statusCommentView.setText(Html.fromHtml(
					context.getResources().getString(R.string.task_persion_status_comment, typeTaask)));
		}
		// noi dung nguoi phe duyet
		String approve = taskDetail.getApprovalStateText();
		if (taskDetail.getTaskType().equals("4")) {
			statusGetView.setVisibility(View.VISIBLE);
			statusGetView.setText(
					Html.fromHtml(context.getResources().getString(R.string.task_persion_status_get, approve)));
		} else {
			statusGetView.setVisibility(View.GONE);
		}
		/* --- noi dung chi thi --- */
		String actionText = taskDetail.getApprovalComment();
		actionText = actionText.length() > 0 ? Utils.formatHtml(actionText) : emptyText;
		if (taskDetail.getTaskType().equals("2") || taskDetail.getTaskType().equals("4")) {
			commentView.setVisibility(View.GONE);
		} else {
			commentView.setVisibility(View.VISIBLE);
			commentView.setText(Html.fromHtml(
					context.getResources().getString(R.string.task_persion_comment, actionText)));
		}
		// Set trạng thái binh thường hay cham tien ñoc

		String timeRemaining;
		try {
			if (workPersonalObj != null) {
				// The deadline comes from the list item in the intent, not from the detail
				// response, so without that extra this whole section is skipped. It is hidden when
				// the deadline has one character or fewer, is "-1", or the task status is "3".
				if (workPersonalObj.getDeadline().length() <= 1 || workPersonalObj.getDeadline().equals("-1") ||taskDetail.getStatus().equals("3")) {
					statusTaskView.setVisibility(View.GONE);
				} else {
					statusTaskView.setVisibility(View.VISIBLE);
					// The deadline is split on ":" into days and hours. "0:0" gives the plain
					// timeout label; "0:5" gives (label 5 h); "2:0" gives (label 2 days); "2:5"
					// gives both parts. A value with no colon throws on arr[1], is caught, and
					// leaves the view visible with its old text.
					String[] arr = workPersonalObj.getDeadline().split(":");
					if (arr[0].equals("0")) {
						if (arr[1].equals("0")) {
							timeRemaining = getResources().getString(R.string.task_persion_status_timeout);
						} else {
							timeRemaining = "("
									+ getResources().getString(R.string.task_persion_status_timeout_h)
									+ " " + arr[1] + " "
									+ getResources().getString(R.string.h_string) + ")";
						}
					} else {
						if (arr[1].equals("0")) {
							timeRemaining = "("
									+ getResources().getString(R.string.task_persion_status_timeout_h)
									+ " " + arr[0] + " "
									+ getResources().getString(R.string.day_string) + ")";
						} else {
							timeRemaining = "("
									+ getResources().getString(R.string.task_persion_status_timeout_h)
									+ " " + arr[0] + " "
									+ getResources().getString(R.string.day_string) + " " + arr[1]
									+ " " + getResources().getString(R.string.h_string) + ")";
						}
					}
					statusTaskView.setText(timeRemaining);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// bind progress layout
		int donePercent = 0;
		try {
			donePercent = Integer.parseInt(taskDetail.getCompletedPercent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressBar.setProgress(donePercent);
		progressTextView.setText(taskDetail.getCompletedPercent() + "%");
		progressLayout.setVisibility(View.VISIBLE);

		// noi dung nhiem vu mo rong
		if (taskDetail.getTaskType().equals("4")) {
			missLayout.setVisibility(View.VISIBLE);
		} else {
			missLayout.setVisibility(View.GONE);
		}

		showActionsByStatus(fromType, taskDetail);

	}

	/**
	 * Called by CloseTaskClickListener from the confirm dialog. It sends only the task id; success
	 * is handled in handleCloseResponse.
	 */
	final void sendCloseTask(String taskId) {
		if (!Utils.isNetworkAvailable(context)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_CLOSE);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.taskIdParams(taskId);
		requestSender.executeParallel(activity, m, "taskAction.closeTask", TaskPersionDetaiActivity.this);

	}

	/**
	 * The rating button is left out on purpose. Its visibility is decided only by bundleType in
	 * handleDetailResponse.
	 */
	private void hideActionButtons() {
		moreButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		receiveButton.setVisibility(View.GONE);
		unreceiveButton.setVisibility(View.GONE);
		approveButton.setVisibility(View.GONE);
		rejectButton.setVisibility(View.GONE);
	}

	/**
	 * A missing key becomes an empty string. storage is set only when present, which lets
	 * onTaskPersionRequested skip it when the item is downloaded.
	 */
	private void parseFileAttachments(JSONArray response) {
		TaskFileAttachObj file;
		attachList.clear();
		try {
			for (int i = 0; i < response.length(); i++) {
				file = new TaskFileAttachObj();
				JSONObject jsonObj = response.getJSONObject(i);
				file.setFileUrl(jsonObj.has(TaskParams.fileNameKey) ? jsonObj.getString(TaskParams.fileNameKey) : "");
				file.setFileId(jsonObj.has(TaskParams.fileAttachmentIdKey)
						? jsonObj.getString(TaskParams.fileAttachmentIdKey) : "");
				file.setFilePathType(jsonObj.has(TaskParams.filePathKey) ? jsonObj.getString(TaskParams.filePathKey) : "");
				file.setFileSize(jsonObj.has(TaskParams.fileSizeKey) ? jsonObj.getString(TaskParams.fileSizeKey) : "");
				if (jsonObj.has("storage")) {
					file.setStorage(jsonObj.getString("storage"));
				}
				attachList.add(file);
			}
			attachAdapter.notifyDataSetChanged();
			attachCountView.setText(Html.fromHtml(context.getResources().getString(R.string.task_persion_detail_count,
					attachList.size())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only from parseTaskDetail, with the id derived from the task path, which may be a
	 * different task's id. Without network it clears its flag and stays silent.
	 */
	private void loadFileAttachments(String taskId) {
		if (!Utils.isNetworkAvailable(context)) {
			loadingFiles = false;
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_FILES);

		showProgress(getResources().getString(R.string.TEXT_LOADING));
		loadingFiles = true;
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.taskIdParams(taskId);

		requestSender.executeParallel(activity, m, "taskAction.getFileAttachmentTask", TaskPersionDetaiActivity.this);
		errorShown = false;

	}

	// Handle response of api close task
	private void handleCloseResponse(ServiceResponse response) {
		// Success means the body is "1", ignoring case. The confirm dialog is closed and only the
		// detail is reloaded; the broadcast carries no extras, so receivers must refresh on their
		// own.
		if (response.getData().equalsIgnoreCase("1")) {
			if (logoutDialog != null) {
				logoutDialog.dismiss();
			}
			FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.close_task_success), context);
			loadTaskDetail(taskId);
			Intent i = new Intent("broadsact_work_update");
			activity.sendBroadcast(i);
		} else {
			FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.close_task_unsuccess), context);
		}
	}

	private void handleUpdateProgressResponse(ServiceResponse response) {
		// On success the popup is closed, and both the detail and the update history reload so the
		// new entry and percent appear. Any body other than "1" is reported as a failure and
		// leaves the popup open.
		if (response.getData().equalsIgnoreCase("1")) {
			FunctionCommon.showErrorMessage(-100,
					context.getResources().getString(R.string.task_persion_update_process_success),
					context);
			if (updateProPopup != null) {
				updateProPopup.dismiss();
			}
			loadTaskDetail(taskId);
			loadUpdateHistory(taskId);

			Intent i = new Intent("broadsact_work_update");
			activity.sendBroadcast(i);
		} else {
			FunctionCommon.showErrorMessage(-100,
					context.getResources().getString(R.string.task_persion_update_process_unsuccess),
					context);
		}

	}

	private void handleApproveResponse(ServiceResponse response) {
		// Same pattern as the progress update: a "1" body closes the popup, reloads the detail and
		// history, and broadcasts. Any other body shows the failure text.
		if (response.getData().equalsIgnoreCase("1")) {
			FunctionCommon.showErrorMessage(-100,
					context.getResources().getString(R.string.task_persion_approve_success), context);
			if (approvePopup != null) {
				approvePopup.dismissDialog();
			}
			loadTaskDetail(taskId);
			loadUpdateHistory(taskId);

			Intent i = new Intent("broadsact_work_update");
			activity.sendBroadcast(i);
		} else {
			FunctionCommon.showErrorMessage(-100,
					context.getResources().getString(R.string.task_persion_approve_unsuccess), context);
		}

	}

	private void handleRejectResponse(ServiceResponse response) {
		if (response.getData().equalsIgnoreCase("1")) {
			if (rejectPopup != null) {
				rejectPopup.dismiss();
			}
			FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.task_persion_reject_success),
					context);
			loadTaskDetail(taskId);
			loadUpdateHistory(taskId);

			Intent i = new Intent("broadsact_work_update");
			activity.sendBroadcast(i);
		} else {
			FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.task_persion_reject_unsuccess),
					context);
		}

	}

	/**
	 * The 806 code gets an action-specific failure message, other codes share the generic
	 * handling, and every branch dismisses the progress dialog.
	 */
	private void handleActionResponse(int actionFlag, ServiceResponse response) {
		switch (response.getErrorCode()) {
		case 200:
			switch (actionFlag) {
			case ACTION_CLOSE:
				handleCloseResponse(response);
				break;
			case ACTION_UPDATE_PROGRESS:
				handleUpdateProgressResponse(response);
				break;
			case ACTION_APPROVE:
				handleApproveResponse(response);
				break;
			case ACTION_REJECT:
				handleRejectResponse(response);
				break;
			default:
				break;
			}
			// Runs after the success handlers. Those handlers have already called loadTaskDetail,
			// which set loadingDetail again, so the dialog usually stays up until that reload
			// returns.
			dismissProgress();
			break;
		case 801:
			dismissProgress();
			redirectToLogin();
			finish();
			break;
		case 802:
			redirectToLogin();
			dismissProgress();
			finish();
			break;
		case 404:
			dismissProgress();
			break;
		case 806:
			if (actionFlag == ACTION_UPDATE_PROGRESS) {
				FunctionCommon.showErrorMessage(-100,
						context.getResources()
								.getString(R.string.task_persion_update_process_unsuccess),
						context);
			} else if (actionFlag == ACTION_CLOSE) {
				FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.close_task_unsuccess),
						context);
			} else if (actionFlag == ACTION_APPROVE) {
				FunctionCommon.showErrorMessage(-100,
						context.getResources().getString(R.string.task_persion_approve_unsuccess), context);
			} else if (actionFlag == ACTION_REJECT) {
				FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.task_persion_reject_unsuccess),
						context);
			}
			dismissProgress();
			break;

		default:
			dismissProgress();
			FunctionCommon.showErrorMessage(404, "", context);
			break;
		}

	}

	/**
	 * Builds a dialog only when none exists, so all parallel loaders share one dialog and the
	 * first caller's text is shown. Back can cancel it, handled by DialogCancelListener, but
	 * touching outside cannot.
	 */
	public void showProgress(String text) {
		try {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "", text, true, true);
				if (this.progressDialog != null) {
					this.progressDialog.setCancelable(true);
					this.progressDialog.setCanceledOnTouchOutside(false);
					this.progressDialog.setOnCancelListener(new DialogCancelListener(this));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Part of reloadAll only. Without network it clears its flag and returns silently.
	 */
	private void loadRequestList(String taskId) {
		if (!Utils.isNetworkAvailable(context)) {
			loadingRequest = false;
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_REQUEST_LIST);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		loadingRequest = true;
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.taskIdParams(taskId);
		requestSender.executeParallel(activity, m, "taskAction.getRequestList", TaskPersionDetaiActivity.this);
		errorShown = false;
	}

	/**
	 * Called from parseTaskDetail with the derived id. Like the other list loaders it resets
	 * errorShown after sending.
	 */
	private void loadSourceTask(String taskId) {
		if (!Utils.isNetworkAvailable(context)) {
			loadingSource = false;
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_SOURCE);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		loadingSource = true;
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.taskIdParams(taskId);
		requestSender.executeParallel(activity, m, "taskAction.getSourceTask", TaskPersionDetaiActivity.this);
		errorShown = false;
	}

	// show dialog confirm close task
	public void showCloseConfirm() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View promptsView = inflater.inflate(R.layout.popup_logout, null);
		logoutDialog = new Dialog(context, R.style.MyDialogTheme);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(promptsView);
		logoutDialog.setCancelable(false);
		logoutDialog.show();

		TextView message_TextView = (TextView) promptsView.findViewById(R.id.tv_message);
		LinearLayout logoutLayout = (LinearLayout) promptsView.findViewById(R.id.ll_logout);

		TextView closeTV = (TextView) promptsView.findViewById(R.id.tv_close);
		TextView confirmTV = (TextView) promptsView.findViewById(R.id.tv_confirm);
		message_TextView.setText(context.getResources().getString(R.string.confirm_close_task_persion));
		logoutLayout.setVisibility(View.VISIBLE);

		closeTV.setOnClickListener(new LogoutDismissListener(this));

		confirmTV.setOnClickListener(new CloseTaskClickListener(this));
	}

	/**
	 * Shows the menu first, then plays its fade, and records the state that the more button's
	 * toggle reads.
	 */
	private void showMoreMenu() {
		moreMenuLayout.setVisibility(View.VISIBLE);
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_image_out);
		moreMenuLayout.startAnimation(myFadeInAnimation);
		moreMenuShown = true;
	}

	/**
	 * Reached only from the more menu, which is shown only after a detail response set taskDetail.
	 * The current sources are attached to the detail before it is serialized. Request code 0 ties
	 * the result to onActivityResult.
	 */
	private void openEditWork() {
		Intent intent = new Intent(this, CreateOrEditWorkActivity.class);
		Bundle extras = new Bundle();
		taskDetail.setSourceList(sourceList);
		extras.putSerializable("WORK_DETAIL", taskDetail);
		intent.putExtra("KEY_CREATE", 0);
		intent.putExtras(extras);
		startActivityForResult(intent, 0);
	}

	/**
	 * Handles every clicked view in this screen. The contact icons do nothing until the detail has
	 * loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			onBackPressed();
			break;
		case R.id.tv_task_persion_user_asign:
			if (taskDetail != null) {
				Utils.searchContacts(TaskPersionDetaiActivity.this, taskDetail.getCommanderEmail());
			}
			break;
		case R.id.tv_task_persion_user_perform:
			if (taskDetail != null) {
				Utils.searchContacts(TaskPersionDetaiActivity.this, taskDetail.getEnforcementEmail());
			}
			break;
		case R.id.ll_img_btn_delete_task_persion:
			hideMoreMenu();
			DeleteTaskPersionPopup deletePopup = new DeleteTaskPersionPopup();
			if (taskDetail != null) {
				deletePopup.show(activity, context, taskDetail, taskId, removeTaskListener);
			}
			break;
		case R.id.ll_img_btn_modify_task_persion:
			hideMoreMenu();
			openEditWork();
			break;
		case R.id.ll_img_btn_close_task_persion:
			hideMoreMenu();
			showCloseConfirm();
			break;
		// Any open rating popup is dismissed and replaced. The new one is shown only if the intent
		// carried a RatingObj; otherwise the click just creates an unused popup.
		case R.id.task_persion_img_rating:
			if (!Utils.isNetworkAvailable(context)) {
				FunctionCommon.showErrorMessage(-1, "", context);
				return;
			}
			if (ratingPopup != null) {
				ratingPopup.dismissPopup();
				ratingPopup = null;
			}
			ratingPopup = new TaskPersonalRatingPopup();
			if (ratingObj != null) {
				ratingPopup.show(activity, ratingObj, ratingObj.getDepartmentId());
			}
			break;
		// The popup is built once and re-shown afterwards. The "3" action type passed here comes
		// back through onTaskPersionRequested, which shows the unreceive messages for it.
		case R.id.task_persion_img_unreceive:
			if (unreceivePopup != null) {
				unreceivePopup.showDialog();
			} else {
				unreceivePopup = new TaskPersionCommentPopup();
				unreceivePopup.show(activity, taskId, taskDetail.getCommanderId(), taskDetail.getEnforcementId(), "3", this);
			}
			break;
		case R.id.task_persion_img_reject:
			rejectPopup = new TaskPersionRejectPopup();
			rejectPopup.show(activity, taskId, this);
			break;
		case R.id.task_persion_img_approve:
			if (!Utils.isNetworkAvailable(context)) {
				FunctionCommon.showErrorMessage(-1, "", context);
				return;
			}
			// Finds the latest created date among history entries with status "3", starting from
			// the first entry's date. compareDate returning -1 means the candidate is later.
			// Nothing happens when the history is empty.
			String getMaxFinish = "";
			if (historyUpdateList != null && historyUpdateList.size() > 0) {
				getMaxFinish = ((TaskPersionHisUpdateObj) historyUpdateList.get(0)).getCreatedDate();
				for (int i = 0; i < historyUpdateList.size(); i++) {
					if (((TaskPersionHisUpdateObj) historyUpdateList.get(i)).getStatus().equals("3")) {
						if (compareDate(getMaxFinish, ((TaskPersionHisUpdateObj) historyUpdateList.get(i)).getCreatedDate()) == -1) {
							getMaxFinish = ((TaskPersionHisUpdateObj) historyUpdateList.get(i)).getCreatedDate();
						}
					}
				}
				if (approvePopup != null) {
					approvePopup.dismissDialog();
					approvePopup = null;
				}
				approvePopup = new TaskPersionApprovePopup();
				if (historyUpdateList.get(0) != null) {
					if (taskDetail != null) {
						// The third argument compares the task end time with that latest finish
						// date: -1 if the finish is later than the end time, 1 if earlier, 0 if
						// they are the same day or either date fails to parse.
						approvePopup.show(activity, taskDetail, compareDate(taskDetail.getEndTime(), getMaxFinish),
								taskId, this);
					}
				}
			}
			break;
		case R.id.task_persion_img_update:
			// A new popup is created on every click, so it always receives the current detail and
			// ratingPoint.
			updateProPopup = new TaskPersionUpdateProPopup();
			updateProPopup.show(activity, this, taskDetail, ratingPoint);
			break;
		case R.id.task_persion_img_receive:
			if (receivePopup != null) {
				receivePopup.showDialog();
			} else {
				// Same reuse as unreceive. Action type "2" maps to the receive messages in
				// onTaskPersionRequested.
				receivePopup = new TaskPersionCommentPopup();
				receivePopup.show(activity, taskId, taskDetail.getCommanderId(), taskDetail.getEnforcementId(), "2", this);
			}
			break;
		case R.id.task_persion_img_more:
			if (moreMenuShown) {
				hideMoreMenu();
			} else {
				showMoreMenu();
			}
			break;
		/* ---------- Start mail icon ----------------- */
		case R.id.img_mail_user_asign:
			if (taskDetail != null) {
				Utils.sendEmail(TaskPersionDetaiActivity.this, taskDetail.getCommanderEmail() ,taskDetail.getTaskName(), 2);
			}
			break;
		case R.id.img_sms_user_asign:
			if (taskDetail != null) {
				Utils.sendSms(TaskPersionDetaiActivity.this, taskDetail.getCommanderMobilePhone());
			}
			break;
		case R.id.img_mobile_user_asign:
			if (taskDetail != null) {
				Utils.callPhone(TaskPersionDetaiActivity.this, taskDetail.getCommanderMobilePhone());
			}
			break;
		case R.id.img_mail_user_perform:
			if (taskDetail != null) {
				Utils.sendEmail(TaskPersionDetaiActivity.this, taskDetail.getEnforcementEmail(),taskDetail.getTaskName(), 2);
			}
			break;
		case R.id.img_sms_user_perform:
			if (taskDetail != null) {
				Utils.sendSms(TaskPersionDetaiActivity.this, taskDetail.getEnforcementMobilePhone());
			}
			break;
		case R.id.img_mobile_user_perform:
			if (taskDetail != null) {
				Utils.callPhone(TaskPersionDetaiActivity.this, taskDetail.getEnforcementMobilePhone());
			}
			break;
		}
	}

	@Override
	public void onApprove(ObjApprovePersion approvePersion) {
		sendApprove(taskId, approvePersion);
	}

	@Override
	public void onUpdate(ObjUpdatePro progress) {
		sendUpdateProgress(taskId, progress);
	}

	@Override
	public void onReject(String commnet) {
		sendReject(taskId, commnet);
	}

	private void sendReject(String taskId, String commnet) {
		if (!Utils.isNetworkAvailable(context)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(ACTION_REJECT);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		DetailPersionTaskRequest request = new DetailPersionTaskRequest();
		Map m = request.rejectParams(taskId, commnet);
		requestSender.executeParallel(activity, m, "taskAction.approveOrRejectTaskProcess", TaskPersionDetaiActivity.this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		Utils.applyLanguage(this);
		setContentView(R.layout.layout_task_persion_detail);
		context = this;
		activity = this;
		emptyText = getResources().getString(R.string.text_data_xml);
		initViews();
		Bundle extras = getIntent().getExtras();
		taskId = extras.getString("KEY_TASK_ID");
		bundleType = extras.getInt("TYPE_BUNDLE");
		fromType = extras.getInt("KEY_FROM");
		workPersonalObj = (WorkPersonalObj) extras.getSerializable("ITEM_TASK");
		if (extras.getSerializable("ITEM_RATE") != null) {
			ratingObj = (RatingObj) extras.getSerializable("ITEM_RATE");
		}
		if (workPersonalObj != null) {
			taskPriority = workPersonalObj.getLevel();
		}

		// Buttons stay hidden until the first detail response applies permissions, so nothing can
		// be pressed on a null detail. reloadAll then starts the initial batch.
		hideActionButtons();
		reloadAll();

	}

	/**
	 * Sends four requests at once. Attachments and sources are not here because they follow from
	 * the detail response's task path.
	 */
	private void reloadAll() {
		loadTaskDetail(taskId);
		loadUpdateHistory(taskId);
		loadRequestList(taskId);
		loadReceiverHistory(taskId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(this);
		refreshDialogSizes();
		if (updateProPopup != null) {
			updateProPopup.updateDialogSize();
		}
		if (rejectPopup != null) {
			rejectPopup.resizeDialog();
		}
		if (approvePopup != null) {
			approvePopup.updateDialogSize();
		}
		if(ratingPopup != null){
			ratingPopup.updateWindowLayout();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.task_persion_img_more:
			Utils.showToastAbove(activity, getResources().getString(R.string.string_mo_rong), v);
			break;
		case R.id.task_persion_img_receive:
			Utils.showToastAbove(activity, getResources().getString(R.string.task_persion_str_reciver), v);
			break;
		case R.id.task_persion_img_unreceive:
			Utils.showToastAbove(activity, getResources().getString(R.string.task_persion_str_unreciver), v);
			break;
		case R.id.task_persion_img_reject:
			Utils.showToastAbove(activity, getResources().getString(R.string.btn_tasknotapproval), v);
			break;
		case R.id.task_persion_img_approve:
			Utils.showToastAbove(activity, getResources().getString(R.string.btn_taskapproval), v);
			break;
		case R.id.task_persion_img_rating:
			Utils.showToastAbove(activity, getResources().getString(R.string.str_task_persion_title_approve_task), v);
			break;
		case R.id.task_persion_img_update:
			Utils.showToastAbove(activity, getResources().getString(R.string.taskrank_updatetask), v);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Builds file-download parameters from the file and the detail's reference id, adding storage
	 * only when it is non-empty, then starts the download. It needs taskDetail to be loaded.
	 */
	public void onTaskPersionRequested(String actionType, TaskFileAttachObj file) {
		if (!Utils.isNetworkAvailable((Context) this)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			return;
		}
		WorkRequest request = new WorkRequest();
		Map m = request.buildFileParams(actionType, file.getFileUrl(), file.getFilePathType(), taskDetail.getReferenceId());
		if (file.getStorage() != null && file.getStorage().length() > 0) {
			m.put("storage", file.getStorage());
		}
		DownloadFileVer3 downFile = new DownloadFileVer3(TaskPersionDetaiActivity.this, file.getFileUrl(),
				"TaskPersionDetai", null, getResources().getString(R.string.log_type_congviec), file.getFileId(),
				file.getFilePathType());
		downFile.startDownload(m, "Files.DownloadContentFile");
	}

	@Override
	public void onTaskPersionRequested(String actionType, boolean isSuccess) {
		if (Utils.equalsIgnoreCase2(actionType, "2")) {
			if (isSuccess) {
				FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.receive_task_success), activity);
				reloadAll();
			} else {
				FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.receive_task_unsuccess), activity);
			}
		} else if (Utils.equalsIgnoreCase2(actionType, "3")) {
			if (isSuccess) {
				FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.reject_task_success), activity);
				reloadAll();
			} else {
				FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.reject_task_unsuccess), activity);
			}
		} else {
			if (isSuccess) {
				FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.assign_task_again_success), activity);
				reloadAll();
			} else {
				FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.assign_task_again_unsuccess),
						activity);
			}
		}

	}
}
