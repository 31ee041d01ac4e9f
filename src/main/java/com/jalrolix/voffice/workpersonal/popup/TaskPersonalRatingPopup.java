/*
 * Shows a dialog for rating a personal task (completion status, quality mark, point and comment),
 * pre-filled from a RatingObj. show() builds the dialog and then asks the server for the ratio
 * configs of the task's organization. The reply comes back through onServiceResponse into
 * ratioConfigs, and findRatioConfig picks from it the min, max and default point for the current
 * status and mark pair. The status and mark quick-action menus change that pair and run the lookup
 * again. On confirm, the point is checked against minMark..maxMark, the RatingObj is updated and a
 * "broadsact_rating" broadcast carries the values. show() must run before the other public
 * methods, because it sets activity, dialog and the views they use.
 */
package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.common.Menu_QuickAction.OnActionItemClickListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.workpersonal.RatingObj;
import com.jalrolix.voffice.workpersonal.detail.DetailPersionTaskRequest;
import com.jalrolix.voffice.workpersonal.detail.ObjApprovePersion;
import com.jalrolix.voffice.workpersonal.detail.ObjRatioConfig;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class TaskPersonalRatingPopup implements OnClickListener, ConnectServiceListener {
	TextView commentCountView;
	TextView markView;
	TextView statusView;
	private ImageView markChooser;
	private ImageView statusChooser;
	ListenerEditText pointEdit;
	ListenerEditText commentEdit;
	private TextView titleView;
	private TextView selectButton;
	private TextView cancelButton;
	Menu_QuickAction statusMenu;
	Menu_QuickAction markMenu;
	String[] statusLabels;
	String[] markLabels;
	private ScrollView scrollView;
	private View approveContainer;
	Dialog dialog;
	private Activity activity;
	private ProgressDialog progressDialog;
	private int screenWidth;
	private int screenHeight;
	RatingObj ratingObj;
	/**
	 * Request id for the ratio-config call; onServiceResponse sends only responses with this id to
	 * handleRatioResponse.
	 */
	private final int ratioRequestCode = 7;
	private ObjRatioConfig ratioConfig;
	/**
	 * Status levels are listed from 3 down to 1 against statusLabels[0..2], so level n uses label
	 * index 3 - n. For example, level 3 uses label 0 and level 1 uses label 2.
	 */
	private final int statusLevel3 = 3;
	private final int statusLevel2 = 2;
	private final int statusLevel1 = 1;
	/**
	 * Holds the default status until show() parses the stored one.
	 */
	int completeStatus = statusLevel2;
	/**
	 * Mark levels 1..6 use markLabels[level - 1], in ascending order.
	 */
	private final int markLevel1 = 1;
	private final int markLevel2 = 2;
	private final int markLevel3 = 3;
	private final int markLevel4 = 4;
	private final int markLevel5 = 5;
	private final int markLevel6 = 6;
	int ratingMark = markLevel3;
	/**
	 * Raw list of ObjRatioConfig built from the server reply. It stays null until the first 200
	 * response, and findRatioConfig does nothing while it is null.
	 */
	private ArrayList ratioConfigs;
	/**
	 * Bounds used by the confirm check. They stay at 0..100 until a matching config is found, and
	 * keep their last values when a later lookup finds no match.
	 */
	int minMark = 0;
	int maxMark = 100;
	/**
	 * Starting point written into pointEdit once in show(); later lookups change this field but
	 * not the text field.
	 */
	private int processPoint = 0;
	/**
	 * Label indices worked out in show() for the initial status and mark text.
	 */
	private int statusIndex = 0;
	private int markIndex = 0;

	/**
	 * Scans the configs in order, treating the Y axis id as the status and the X axis id as the
	 * mark. The first match sets min, max and default point, then returns. For example, status 2
	 * with mark 3 matches a config whose Y id is "2" and X id is "3". An entry whose ids do not
	 * parse is skipped. If a point field fails to parse, the fields before it in the match branch
	 * are already overwritten.
	 */
	private void findRatioConfig(int currentStatus, int currentRatio) {
		if (ratioConfigs != null) {
			for (int i = 0; i < ratioConfigs.size(); i++) {
				try {
					int status = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getYAxisId());
					int ratio = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getXAxisId());
					if (currentStatus == status && currentRatio == ratio) {
						minMark = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getMinPoint());
						maxMark = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getMaxPoint());
						processPoint = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getDefaultPoint());
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * If the data is not a JSON array, array stays null. With code 200 the loop then throws, and
	 * the catch leaves ratioConfigs empty, so the lookup finds nothing and the default bounds
	 * remain.
	 */
	private void handleRatioResponse(ServiceResponse response) {
		int errorCode = response.getErrorCode();
		JSONArray array = null;
		try {
			array = new JSONArray(response.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (errorCode == 200) {
			// A fresh list replaces any earlier one on each successful reply.
			ratioConfigs = new ArrayList();
			try {
				// One try wraps the whole loop, so an item that fails to parse stops the loop;
				// items parsed before it are kept.
				for (int i = 0; i < array.length(); i++) {
					ratioConfig = new ObjRatioConfig();
					ratioConfig.parseJson(array.getJSONObject(i));
					ratioConfigs.add(ratioConfig);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			findRatioConfig(completeStatus, ratingMark);
		} else {
			// Any non-200 code shows a fixed error and closes the rating dialog.
			FunctionCommon.showErrorMessage(404, "", activity);
			dismissPopup();
		}
		// Runs on both branches, so the spinner started by requestRatioConfig is always removed.
		hideLoading();
	}

	private void requestRatioConfig(String taskOrg) {
		// Without a network the method returns before showLoading, so no spinner is left open. The
		// dialog stays usable with the current bounds.
		if (Utils.isNetworkAvailable(activity) == false) {
			FunctionCommon.showErrorMessage(-1, "", activity);
			return;
		}
		ServerRequest request = new ServerRequest();
		// Setting the id is what lets onServiceResponse route the reply back to
		// handleRatioResponse.
		request.setRequestId(ratioRequestCode);
		showLoading(activity.getResources().getString(R.string.TEXT_LOADING));
		DetailPersionTaskRequest requestActivity = new DetailPersionTaskRequest();
		@SuppressWarnings("rawtypes")
		Map input = requestActivity.orgParams(taskOrg);
		request.executeParallel(activity, input, "taskAction.getListRatioConfigByOrg", this);
	}

	/**
	 * Builds a new menu on every call, checking the item for the current completeStatus. Items are
	 * added in the order 3, 2, 1 to match label indices 0, 1, 2.
	 */
	private void showStatusMenu() {
		Menu_ActionItem menuItem3 = completeStatus == statusLevel3 ? new Menu_ActionItem(statusLevel3, statusLabels[0], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(statusLevel3, statusLabels[0], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		Menu_ActionItem menuItem2 = completeStatus == statusLevel2 ? new Menu_ActionItem(statusLevel2, statusLabels[1], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(statusLevel2, statusLabels[1], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		Menu_ActionItem menuItem1 = completeStatus == statusLevel1 ? new Menu_ActionItem(statusLevel1, statusLabels[2], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(statusLevel1, statusLabels[2], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		statusMenu = new Menu_QuickAction(activity, 1, true);
		statusMenu.addActionItem(menuItem3, true);
		statusMenu.addActionItem(menuItem2, true);
		statusMenu.addActionItem(menuItem1, true);
		statusMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
			@Override
			public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
				Menu_ActionItem item = statusMenu.getActionItem(pos);
				switch (item.getActionId()) {
				case statusLevel3:
					completeStatus = statusLevel3;
					statusView.setText(statusLabels[0]);
					refreshRatio();
					break;
				case statusLevel2:
					completeStatus = statusLevel2;
					statusView.setText(statusLabels[1]);
					refreshRatio();
					break;
				case statusLevel1:
					completeStatus = statusLevel1;
					statusView.setText(statusLabels[2]);
					refreshRatio();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Same pattern as the status menu, with six mark levels added in ascending order 1..6 against
	 * markLabels[0..5].
	 */
	private void showMarkMenu() {
		Menu_ActionItem menuItem6 = ratingMark == markLevel1 ? new Menu_ActionItem(markLevel1, markLabels[0], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(markLevel1, markLabels[0], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		Menu_ActionItem menuItem5 = ratingMark == markLevel2 ? new Menu_ActionItem(markLevel2, markLabels[1], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(markLevel2, markLabels[1], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		Menu_ActionItem menuItem4 = ratingMark == markLevel3 ? new Menu_ActionItem(markLevel3, markLabels[2], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(markLevel3, markLabels[2], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		Menu_ActionItem menuItem3 = ratingMark == markLevel4 ? new Menu_ActionItem(markLevel4, markLabels[3], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(markLevel4, markLabels[3], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		Menu_ActionItem menuItem2 = ratingMark == markLevel5 ? new Menu_ActionItem(markLevel5, markLabels[4], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(markLevel5, markLabels[4], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		Menu_ActionItem menuItem1 = ratingMark == markLevel6 ? new Menu_ActionItem(markLevel6, markLabels[5], activity.getResources().getDrawable(R.drawable.ic_check))
				: new Menu_ActionItem(markLevel6, markLabels[5], activity.getResources().getDrawable(R.drawable.ic_uncheck));
		markMenu = new Menu_QuickAction(activity, 1, true);
		markMenu.addActionItem(menuItem6, true);
		markMenu.addActionItem(menuItem5, true);
		markMenu.addActionItem(menuItem4, true);
		markMenu.addActionItem(menuItem3, true);
		markMenu.addActionItem(menuItem2, true);
		markMenu.addActionItem(menuItem1, true);
		markMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
			@Override
			public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
				Menu_ActionItem item = markMenu.getActionItem(pos);
				switch (item.getActionId()) {
				case markLevel1:
					ratingMark = markLevel1;
					markView.setText(markLabels[0]);
					refreshRatio();
					break;
				case markLevel2:
					ratingMark = markLevel2;
					markView.setText(markLabels[1]);
					refreshRatio();
					break;
				case markLevel3:
					ratingMark = markLevel3;
					markView.setText(markLabels[2]);
					refreshRatio();
					break;
				case markLevel4:
					ratingMark = markLevel4;
					markView.setText(markLabels[3]);
					refreshRatio();
					break;
				case markLevel5:
					ratingMark = markLevel5;
					markView.setText(markLabels[4]);
					refreshRatio();
					break;
				case markLevel6:
					ratingMark = markLevel6;
					markView.setText(markLabels[5]);
					refreshRatio();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Re-runs the lookup for the current pair. It changes minMark, maxMark and processPoint but
	 * not the point shown in pointEdit.
	 */
	final void refreshRatio() {
		findRatioConfig(completeStatus, ratingMark);
	}

	public void dismissPopup() {
		dialog.dismiss();
	}

	@Override
	public void onServiceResponse(int serviceId, ServiceResponse serviceResponse) {
		switch (serviceId) {
		case ratioRequestCode:
			handleRatioResponse(serviceResponse);
			break;
		default:
			break;
		}
	}

	/**
	 * The stored status must be 1..3 and the quality 1..6, or indexing the labels further down
	 * throws. If one parse in this block throws, the assignments after it keep their previous
	 * values.
	 */
	public void show(final Activity activity, RatingObj ratingObj, String taskOrg) {
		this.ratingObj = ratingObj;
		try {
			statusIndex = Integer.parseInt(this.ratingObj.getCompletedStatus()) - 1;
			markIndex = Integer.parseInt(this.ratingObj.getRatingQuality()) - 1;
			completeStatus = Integer.parseInt(this.ratingObj.getCompletedStatus());
			ratingMark = Integer.parseInt(this.ratingObj.getRatingQuality());
			// status labels are listed from level 3 down to level 1
			if (statusIndex == 2) {
				statusIndex = 0;
			} else if (statusIndex == 0) {
				statusIndex = 2;
			}
			processPoint = Integer.parseInt(this.ratingObj.getRatingPoint());
		} catch (Exception e) {
			e.printStackTrace();
		}
		statusLabels = activity.getResources().getStringArray(R.array.array_approve_task);
		markLabels = activity.getResources().getStringArray(R.array.menu_mark);
		this.activity = activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		View contentView;
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_task_persion_approve, null);
		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// A portrait screen gets 90% width and 60% height, and landscape gets 50% and 90%. For
		// example, 1080x1920 gives 972x1152.
		if (screenWidth < screenHeight) {
			dialog.getWindow().setLayout(screenWidth * 90 / 100, screenHeight * 60 / 100);
		} else {
			dialog.getWindow().setLayout(screenWidth * 50 / 100, screenHeight * 90 / 100);
		}
		LinearLayout main_layout = (LinearLayout) contentView.findViewById(R.id.layout_filAll);
		OnTouchListener hidekb = new OnTouchListener() {
			// Returns false so the touch still reaches the layout after the keyboard is hidden.
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		};
		main_layout.setOnTouchListener(hidekb);
		titleView = (TextView) contentView.findViewById(R.id.tv_title_approve);
		titleView.setText(activity.getResources().getString(R.string.taskrank_mytaskcheck));
		scrollView = (ScrollView) contentView.findViewById(R.id.my_sv_persion_approve);
		// Walks every view inside the scroll view, so touching any non-text child hides the
		// keyboard.
		attachTouchToDismiss(scrollView);
		approveContainer = contentView.findViewById(R.id.vg_persion_approve);
		commentCountView = (TextView) contentView.findViewById(R.id.tv_result_daipart_assign_persion_approve);
		// Shows how many of the 2000 characters are left; a 150-character comment shows 1850.
		// getComment() must not return null here.
		commentCountView.setText(Html.fromHtml(activity.getString(R.string.task_persion_approve_comment, 2000 - ratingObj.getComment().length())));
		TextView tvmark = (TextView) contentView.findViewById(R.id.point);
		tvmark.setText(Html.fromHtml(activity.getResources().getString(R.string.task_persion_approve_mark_new)));
		View tvRed = contentView.findViewById(R.id.tv_result_daipart_assign_red);
		tvRed.setVisibility(View.GONE);
		commentEdit = (ListenerEditText) contentView.findViewById(R.id.ed_result_daipart_assign_persion_approve);
		commentEdit.setText(ratingObj.getComment());
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputes the remaining count from the full current text on every edit.
				commentCountView.setText(Html.fromHtml(activity.getString(R.string.task_persion_approve_comment, 2000 - s.length())));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pointEdit = (ListenerEditText) contentView.findViewById(R.id.ed_process_approve);
		pointEdit.setText(processPoint + "");
		statusView = (TextView) contentView.findViewById(R.id.tv_content_status_persion_approve);
		statusView.setText(statusLabels[statusIndex]);
		statusChooser = (ImageView) contentView.findViewById(R.id.img_choose_status_persion_approve);
		statusChooser.setOnClickListener(this);
		markView = (TextView) contentView.findViewById(R.id.tv_content_danh_gia_persion_approve);
		markView.setText(markLabels[markIndex]);
		markChooser = (ImageView) contentView.findViewById(R.id.img_choose_danh_gia_persion_approve);
		markChooser.setOnClickListener(this);
		cancelButton = (TextView) contentView.findViewById(R.id.popup_update_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		selectButton = (TextView) contentView.findViewById(R.id.popup_update_select);
		// Validates the point and then writes all four values back before closing the dialog.
		selectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The range is checked only when the field is non-empty. Text that does not parse
				// as an int is rejected with the same range message.
				if (pointEdit.getText().toString().length() > 0) {
					try {
						int point = Integer.parseInt(pointEdit.getText().toString().trim());
						if (point < minMark || point > maxMark) {
							FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.task_persion_error_mark_inport) + " " + minMark + " - " + maxMark, activity);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.task_persion_error_mark_inport) + " " + minMark + " - " + maxMark, activity);
						return;
					}
				}
				if (pointEdit.getText().toString().trim().length() > 0 && commentEdit.getText().toString().trim().length() > 0) {
					@SuppressWarnings("unused")
					ObjApprovePersion approveObj = new ObjApprovePersion();
					approveObj.setCompletedStatus(completeStatus + "");
					approveObj.setRatingQuality(ratingMark + "");
					approveObj.setRatingPoint(pointEdit.getText().toString().trim());
					approveObj.setTaskResult(commentEdit.getText().toString().trim());
				} else {
					// An empty point stops with an error. An empty comment with a filled point
					// does not return here and goes on to be saved.
					if (pointEdit.getText().toString().trim().length() <= 0) {
						FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.task_persion_not_mark), activity);
						return;
					}
				}

				// Writes into the same RatingObj passed to show(), so the caller's object holds
				// the new values.
				String point = pointEdit.getText().toString().trim();
				TaskPersonalRatingPopup.this.ratingObj.setRatingPoint(point);
				TaskPersonalRatingPopup.this.ratingObj.setComment(commentEdit.getText().toString().trim());
				TaskPersonalRatingPopup.this.ratingObj.setCompletedStatus(completeStatus + "");
				TaskPersonalRatingPopup.this.ratingObj.setRatingQuality(ratingMark + "");
				// Status and mark go into the broadcast as ints, and point and comment as trimmed
				// strings. The list type and item position let a receiver find the row.
				Intent intent = new Intent("broadsact_rating");
				intent.putExtra("Type", TaskPersonalRatingPopup.this.ratingObj.getListType());
				intent.putExtra("point", point);
				intent.putExtra("completeStatus", completeStatus);
				intent.putExtra("comment", commentEdit.getText().toString().trim());
				intent.putExtra("rate", ratingMark);
				intent.putExtra("itemclick", TaskPersonalRatingPopup.this.ratingObj.getPosition());
				activity.sendBroadcast(intent);
				dialog.dismiss();

			}
		});
		// For a signed rating, every input and the confirm button are disabled and the choosers
		// are hidden; only cancel still closes the dialog.
		if (ratingObj.isSigned()) {
			statusChooser.setVisibility(View.INVISIBLE);
			statusChooser.setClickable(false);
			markChooser.setVisibility(View.INVISIBLE);
			markChooser.setClickable(false);
			pointEdit.setEnabled(false);
			commentEdit.setEnabled(false);
			selectButton.setTextColor(activity.getResources().getColor(R.color.GRAY_COLOR));
			selectButton.setEnabled(false);
		} else {
			statusChooser.setVisibility(View.VISIBLE);
			statusChooser.setClickable(true);
			markChooser.setVisibility(View.VISIBLE);
			markChooser.setClickable(true);
			pointEdit.setEnabled(true);
			commentEdit.setEnabled(true);
			selectButton.setTextColor(activity.getResources().getColor(R.color.COLOR_BUTTON));
			selectButton.setEnabled(true);
		}
		// The dialog is shown before the request starts, so the loading spinner appears over it.
		dialog.show();
		requestRatioConfig(taskOrg);
	}

	/**
	 * Works recursively down the view tree. EditText views get no listener, so tapping a field
	 * does not hide the keyboard, while every other view and container does.
	 */
	public void attachTouchToDismiss(final View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				attachTouchToDismiss(innerView);
			}
		}
	}

	/**
	 * Creates a spinner only when none exists, so a second call while one is showing changes
	 * nothing, not even the message. Back cancels it, a touch outside does not, and the cancel
	 * listener does nothing.
	 */
	public void showLoading(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(activity, "", message, true, true);
				if (progressDialog != null) {
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Besides hiding the keyboard, this also hides approveContainer every time a listener calls
	 * it. It needs show() to have set activity, dialog and approveContainer.
	 */
	public void hideKeyboard() {
		approveContainer.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the dialog's focused view, since the keyboard belongs to the dialog window; with no
		// focus nothing is hidden.
		View focus = dialog.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Applies the same portrait and landscape ratios as show(), using the current display metrics,
	 * so the size can follow an orientation change. It does nothing before show() has created the
	 * dialog.
	 */
	public void updateWindowLayout() {
		if (dialog != null) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			if (metrics.widthPixels < metrics.heightPixels) {
				dialog.getWindow().setLayout(metrics.widthPixels * 90 / 100, metrics.heightPixels * 60 / 100);
			} else {
				dialog.getWindow().setLayout(metrics.widthPixels * 50 / 100, metrics.heightPixels * 90 / 100);
			}
		}
	}

	public void hideLoading() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				// Clearing the field lets the next showLoading create a new spinner.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each click rebuilds its menu so the check marks reflect the current selection before it
		// is shown next to the tapped chooser.
		switch (v.getId()) {
		case R.id.img_choose_status_persion_approve:
			showStatusMenu();
			if (statusMenu == null) {
				return;
			}
			statusMenu.show(v, true, -225);
			break;
		case R.id.img_choose_danh_gia_persion_approve:
			showMarkMenu();
			if (markMenu == null) {
				return;
			}
			markMenu.show(v, true, -215);
			break;
		default:
			break;
		}
	}
}
