/*
 * Shows a form for forwarding an existing request to another employee. The request comes in the
 * "DATA" extra and prefills the title, content, department and forward level, while the default
 * start and deadline times come from the current clock. onCreate builds the views, binds the
 * clicks, then asks the server for the receivers it can forward to. That call and the forward call
 * both return through onServiceResponse, which routes by request id to handleReceivers or
 * handleForward. The receivers list and selectedReceiver are shared: handleReceivers fills the
 * list and preselects the first entry, the quick-action menu changes the choice, and
 * forwardRequest sends that employee's code once validateInput passes.
 */
package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardRequestActivity extends Activity implements View.OnClickListener, ConnectServiceListener {
	private NewRequsetDetailObj requestDetail;
	/**
	 * Raw list of EmployeeObj entries appended by handleReceivers; every read casts its items back
	 * to EmployeeObj.
	 */
	List receivers;
	/**
	 * Starts as an empty EmployeeObj rather than null, so the getCode() checks in showReceiverMenu
	 * and validateInput work before any receiver is chosen; its code is what the forward call
	 * sends as the receiver.
	 */
	EmployeeObj selectedReceiver;
	/**
	 * Ids handed to ServerRequest.setRequestId and matched in onServiceResponse to tell the two
	 * calls apart. Being constant finals, they can serve as switch case labels, and they must stay
	 * distinct.
	 */
	private final int loadReceiversCode = 1;
	private final int forwardCode = 2;
	private Menu_QuickAction actionMenu;
	private int forwardCount = 0;
	EditText titleEdit, contentEdit;
	TextView titleCountView, contentCountView, receiverLabel, receiverView,
			startDateLabel, endDateLabel, startDateView, endDateView,
			requesterFirstView, requesterView, levelView;
	private ImageView backButton, endDateButton, receiverButton, forwardButton;
	/**
	 * Kept as a field so an open picker can be dismissed before a new one opens, and so the
	 * picker's own callback can dismiss it.
	 */
	CalendarGridCustom calendarGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_request_layout);
		// The cast expects a NewRequsetDetailObj under "DATA"; requestDetail may still be null,
		// which initViews and forwardRequest check for.
		requestDetail = (NewRequsetDetailObj) getIntent().getExtras()
				.getSerializable("DATA");
		receivers = new ArrayList();
		selectedReceiver = new EmployeeObj();
		initViews();
		bindListeners();
		// Runs after initViews because handleReceivers writes into receiverView once the server
		// answers.
		loadReceivers();
	}

	void initViews() {
		titleCountView = (TextView) findViewById(R.id.tvCountTitleRequest);
		contentCountView = (TextView) findViewById(R.id.tvCountContentRequest);
		startDateLabel = (TextView) findViewById(R.id.tvTitleStartDate);
		endDateLabel = (TextView) findViewById(R.id.tvTitleEndDate);
		receiverLabel = (TextView) findViewById(R.id.tvTitleReceiver);
		receiverView = (TextView) findViewById(R.id.tvReceiver);
		startDateView = (TextView) findViewById(R.id.tvDateStart);
		endDateView = (TextView) findViewById(R.id.tvDateEnd);
		requesterFirstView = (TextView) findViewById(R.id.tvFirstUserRequest);
		requesterView = (TextView) findViewById(R.id.tvUserRequest);
		levelView = (TextView) findViewById(R.id.tvLevel);
		contentEdit = (EditText) findViewById(R.id.editContentRequest);
		titleEdit = (EditText) findViewById(R.id.editTitleRequest);

		// Labels go through Html.fromHtml so their string resources can carry markup.
		startDateLabel.setText(Html.fromHtml(getResources().getString(
				R.string.ngay_bat_dau)));
		endDateLabel.setText(Html.fromHtml(getResources().getString(
				R.string.han_xu_ly)));

		// Count labels start at 0 and are then kept current by the two TextWatchers.
		titleCountView.setText(Html.fromHtml(getResources().getString(
				R.string.tieu_de, 0)));
		contentCountView.setText(Html.fromHtml(getResources().getString(
				R.string.noi_dung, 0)));

		receiverLabel.setText(Html.fromHtml(getResources().getString(
				R.string.nguoi_nhan_yeu_cau)));

		// The watchers are attached before the title and content are prefilled below, so the
		// prefilled lengths already show in the count labels.
		contentEdit.addTextChangedListener(contentWatcher);
		titleEdit.addTextChangedListener(titleWatcher);

		backButton = (ImageView) findViewById(R.id.imgBackForwordScreen);
		endDateButton = (ImageView) findViewById(R.id.imgDateEnd);
		receiverButton = (ImageView) findViewById(R.id.imgReceiver);
		forwardButton = (ImageView) findViewById(R.id.imgForward);

		// set value for views
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(new Date());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Zero-pads to two digits, e.g. 9:05 becomes "09" and "05"; the same h and m are reused
		// for the deadline.
		String h = (hour < 10 ? "0" : "") + hour;
		String m = (minute < 10 ? "0" : "") + minute;
		startDateView.setText(DateConvert.getDateCurrent() + " " + h + ":" + m);
		// default deadline offset depends on the current day of week
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		// The deadline is the start day plus an offset, e.g. Monday +3 gives Thursday, Tuesday +3
		// gives Friday, Wednesday +5 gives Monday, Saturday +5 gives Thursday, and Sunday +4 gives
		// Thursday.
		case Calendar.WEDNESDAY:
		case Calendar.THURSDAY:
		case Calendar.FRIDAY:
		case Calendar.SATURDAY:
			c.add(Calendar.DAY_OF_YEAR, 5);
			break;
		case Calendar.SUNDAY:
			c.add(Calendar.DAY_OF_YEAR, 4);
			break;
		default:
			c.add(Calendar.DAY_OF_YEAR, 3);
			break;
		}
		// The deadline keeps the start's hour and minute, so starting on a Monday at 14:07 yields
		// Thursday's date at 14:07.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		endDateView.setText(sdf.format(c.getTime()) + " " + h + ":" + m);

		// set thong tin nguoi yeu cau
		requesterView.setText(GlobalInfo.fullName);

		// The department of the request fills requesterFirstView; the current user's name goes in
		// requesterView.
		if (requestDetail != null && requestDetail.getDepartment() != null) {
			requesterFirstView.setText(requestDetail.getDepartment());
		}

		if (requestDetail != null && requestDetail.getTitle() != null) {
			titleEdit.setText(requestDetail.getTitle());
		}

		if (requestDetail != null && requestDetail.getContent() != null) {
			contentEdit.setText(requestDetail.getContent());
		}
		// The shown level is one more than the forward count, e.g. "2" shows 3. If
		// parsing fails, forwardCount stays 0 and the level shows 1. The same value is sent with
		// the forward.
		if (requestDetail != null && requestDetail.getForwardCount() != null) {
			try {
				forwardCount = Integer.parseInt(requestDetail.getForwardCount());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			forwardCount += 1;
			levelView.setText("" + forwardCount);
		}

	}

	void bindListeners() {
		backButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		receiverButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		// Any touch on the root hides the keyboard; returning false leaves the touch unconsumed so
		// normal handling continues.
		findViewById(R.id.rlRootForward).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideKeyboard();
						return false;
					}

				});
		findViewById(R.id.lnViewContent).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard();

					}
				});
	}

	public void hideKeyboard() {
		// The focused view's window token is needed by hideSoftInputFromWindow, so nothing happens
		// when no view has focus.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBackForwordScreen:
			finish();
			break;
		case R.id.imgDateEnd:
			hideKeyboard();
			// The current deadline text is parsed so the picker opens at the date already shown.
			Date date = DateConvert.parseDateTime(
					endDateView.getText().toString(), this);

			if (calendarGrid != null) {
				calendarGrid.dismiss();
			}

			calendarGrid = new CalendarGridCustom();
			calendarGrid.showWithTime(ForwardRequestActivity.this,
					GlobalInfo.calendarType, date, new OnEventListener() {

						@Override
						public void onEvent(int action, Object object) {
							Date objDate = (Date) object;
							Calendar calendar = Calendar.getInstance(Locale
									.getDefault());
							calendar.setTime(objDate);

							// Calendar.MONTH is zero-based, hence +1. Day and month are not
							// padded, unlike the dd/MM/yyyy default, so day 5 of month 3 gives
							// "5/3/" plus the year.
							String s = String.valueOf(calendar
									.get(Calendar.DATE))
									+ "/"
									+ String.valueOf(calendar
											.get(Calendar.MONTH) + 1)
									+ "/"
									+ String.valueOf(calendar
											.get(Calendar.YEAR));

							// Hour and minute are padded, so 9:05 appends " 09:05".
							s += calendar.get(Calendar.HOUR_OF_DAY) < 10 ? " 0"
									: " ";
							s += String.valueOf(calendar
									.get(Calendar.HOUR_OF_DAY));
							s += calendar.get(Calendar.MINUTE) < 10 ? ":0"
									: ":";
							s += String
									.valueOf(calendar.get(Calendar.MINUTE));
							endDateView.setText(s);
							calendarGrid.dismiss();
						}
					}, 1);

			break;
		case R.id.imgReceiver:
			hideKeyboard();
			// The menu opens only once the receivers have loaded and the list is non-empty.
			if ((receivers != null) && (receivers.size() > 0))
				showReceiverMenu();
			break;
		case R.id.imgForward:
			hideKeyboard();
			forwardRequest();
			break;
		default:
			break;
		}
	}

	private void showReceiverMenu() {
		// One menu is created lazily and reused; each opening clears and rebuilds its items so the
		// check marks follow the current selection.
		if (actionMenu == null)
			actionMenu = new Menu_QuickAction(this, 1, true);
		else
			actionMenu.clearActionItems();
		Menu_ActionItem item;
		for (int i = 0; i < receivers.size(); i++) {
			// The entry whose code equals the selected receiver's code gets the check icon. Labels
			// use getEmail, which handleReceivers filled from "displayName".
			if((selectedReceiver.getCode() != null) && (selectedReceiver.getCode().equals(((EmployeeObj) receivers.get(i)).getCode())))
				item = new Menu_ActionItem(i, ((EmployeeObj) receivers.get(i))
						.getEmail(), getResources().getDrawable(R.drawable.ic_check));
			else
				item = new Menu_ActionItem(i, ((EmployeeObj) receivers.get(i))
						.getEmail(), getResources().getDrawable(R.drawable.ic_uncheck));
			
			// Only the last item is added with false; all earlier ones get true.
			if (i < receivers.size() - 1)
				actionMenu.addActionItem(item, true);
			else
				actionMenu.addActionItem(item, false);
		}

		actionMenu
				.setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(Menu_QuickAction source,
							int pos, int actionId) {
						// pos indexes receivers directly, which works because the items were added
						// in list order with the index as their id.
						selectedReceiver = (EmployeeObj) receivers.get(pos);
						receiverView.setText(selectedReceiver.getEmail());
					}
				});
		actionMenu.show(receiverButton, true);
	}

	private void loadReceivers() {
		// Offline, the error is shown and any progress dialog is dismissed, and no request is
		// sent.
		if (!Utils.isNetworkAvailable(this)) {
			FunctionCommon.showErrorMessage(-1, "", this);
			FunctionCommon.dismissProgressDialog();
		} else {
			FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), this, null);
			FunctionCommon.showProgressDialog(getString(R.string.TEXT_LOADING), this,
					null);
			ServerRequest request = new ServerRequest();
			request.setRequestId(loadReceiversCode);
			// No params are passed; the answer reaches onServiceResponse with loadReceiversCode as
			// its id.
			request.executeParallel(this, null,
					"TaskService.getListPropose", this);
		}
	}

	private void forwardRequest() {
		// Validation runs before the null check and the network check, so a form error is reported
		// even without a request or connection.
		if (!validateInput())
			return;
		// Without the request data extra there is no request to forward.
		if (requestDetail == null) {
			FunctionCommon.showErrorMessage(404, "", this);
			return;
		}
		if (!Utils.isNetworkAvailable(this)) {
			FunctionCommon.showErrorMessage(-1, "", this);
			FunctionCommon.dismissProgressDialog();
		} else {
			FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), this, null);
			FunctionCommon.showProgressDialog(getString(R.string.TEXT_LOADING), this,
					null);
			ServerRequest request = new ServerRequest();
			request.setRequestId(forwardCode);
			RequestDetailRequest requestDetailRequest = new RequestDetailRequest();
			// Sends the request id, the trimmed title and content, the start and deadline texts
			// exactly as displayed, forwardCount as text, the receiver code and "1".
			request.executeParallel(
					this,
					requestDetailRequest.buildUpdateRequestParams(
							requestDetail.getRequestId(), titleEdit.getText()
									.toString().trim(), contentEdit.getText()
									.toString().trim(), startDateView.getText()
									.toString(), endDateView.getText()
									.toString(), "" + forwardCount,
							selectedReceiver.getCode(), "1"),
					"TaskService.forwardRequest", this);
		}
	}

	private boolean validateInput() {
		int messageId = 0;
		// Checks run in order (title, content, receiver, dates), and only the first failure's
		// message is shown in the popup.
		if ((titleEdit.getText() == null)
				|| (titleEdit.getText().toString().trim().length() == 0))
			messageId = R.string.chua_nhap_tieu_de;
		else if ((contentEdit.getText() == null)
				|| (contentEdit.getText().toString().trim().length() == 0))
			messageId = R.string.alert_textemtyconten;
		else if ((selectedReceiver == null)
				|| (selectedReceiver.getCode() == null)
				|| (selectedReceiver.getCode().length() == 0))
			messageId = R.string.chua_chon_nguoi_nhan_yeu_cau;
		else {
			String strStartDate = startDateView.getText().toString();
			String strEndDate = endDateView.getText().toString();

			// If either date text is empty, the date comparison is skipped and input is accepted.
			if ((Utils.equalsIgnoreCase2(strStartDate, ""))
					|| (Utils.equalsIgnoreCase2(strEndDate, "")))
				return true;

			Date startDate = DateConvert.parseDateTime(strStartDate, this);
			Date endDate = DateConvert.parseDateTime(strEndDate, this);

			// Only a start strictly after the deadline is rejected; equal times pass.
			if (startDate.after(endDate))
				messageId = R.string.str_validate_before_forward;
			else
				return true;
		}

		Popup_AlertDialog.showActivityMessage(this, getString(messageId));
		return false;
	}

	@Override
	public void onServiceResponse(int id, ServiceResponse serviceResponse) {
		// The progress dialog is dismissed for every answer; ids other than the two codes are
		// otherwise ignored.
		FunctionCommon.dismissProgressDialog();
		switch (id) {
		case loadReceiversCode:
			handleReceivers(serviceResponse);
			break;
		case forwardCode:
			handleForward(serviceResponse);
			break;
		}
	}

	private void handleReceivers(ServiceResponse svrps) {
		boolean isError = true;

		// On HTTP 200, each array element becomes an EmployeeObj: sysOrganizationId goes to phone,
		// displayName to email, employeeId to code and position to position, and missing keys
		// leave that field untouched.
		if (svrps.getErrorCode() == HttpURLConnection.HTTP_OK) {
			isError = false;
			try {
				JSONArray jsonArr = new JSONArray(svrps.getData());
				for (int i = 0; i < jsonArr.length(); i++) {
					EmployeeObj obj = new EmployeeObj();
					JSONObject json = jsonArr.getJSONObject(i);

					if (json.has("sysOrganizationId")) {
						obj.setPhone(json.getString("sysOrganizationId"));
					}
					if (json.has("displayName")) {
						obj.setEmail(json.getString("displayName"));
					}
					if (json.has("employeeId")) {
						obj.setCode(json.getString("employeeId"));
					}
					if (json.has("position")) {
						obj.setPosition(json.getString("position"));
					}

					receivers.add(obj);
				}
			} catch (JSONException ex) {
				// A JSON error stops parsing but keeps the entries already added.
				ex.printStackTrace();
			}

			// An empty result counts as an error; otherwise the first receiver is preselected and
			// shown.
			if (receivers.size() == 0) {
				isError = true;
			} else {
				selectedReceiver = (EmployeeObj) receivers.get(0);
				receiverView.setText(selectedReceiver.getEmail());
			}
		} else if ((!(svrps.getMessage() == null))
				&& (svrps.getMessage().length() > 0)
				&& (!((svrps.getErrorCode() == 803)
						|| (svrps.getErrorCode() == 804) || (svrps
						.getErrorCode() == 805)))) {
			// A non-empty server message is shown as is unless the code is 803, 804 or 805, and
			// then the method returns; every other failure falls through to the generic 404 error.
			FunctionCommon.showErrorMessage(
					-100,
					svrps.getMessage(), this);
			return;
		}

		if (isError)
			FunctionCommon.showErrorMessage(404, "", this);
	}

	private void handleForward(ServiceResponse svrps) {
		// Success needs both HTTP 200 and a data string of exactly "1"; any other data shows the
		// failure toast and keeps the screen open.
		if (svrps.getErrorCode() == HttpURLConnection.HTTP_OK) {
			if(svrps.getData().equals("1")){
			Toast.makeText(this,
					getResources().getString(R.string.chuyen_tiep_kien_nghi_dx_thanh_cong),
					Toast.LENGTH_LONG).show();
			// Broadcasts with update_after_forward=true, then returns RESULT_OK with the launching
			// intent and closes.
			Intent intentBro = new Intent("fragmentMotional_broadsast_delete");
			intentBro.putExtra("update_after_forward", true);
			sendBroadcast(intentBro);
			setResult(Activity.RESULT_OK, getIntent());
			this.finish();
			}else{
				Toast.makeText(this,
						getResources().getString(R.string.chuyen_tiep_kien_nghi_dx_that_bai),
						Toast.LENGTH_LONG).show();
			}
		} else if ((!(svrps.getMessage() == null))
				&& (svrps.getMessage().length() > 0)
				&& (!((svrps.getErrorCode() == 803)
						|| (svrps.getErrorCode() == 804) || (svrps
						.getErrorCode() == 805)))) {
			// Error handling mirrors handleReceivers: a server message is shown unless the code is
			// 803–805, otherwise the generic 404 error.
			FunctionCommon.showErrorMessage(
					-100,
					svrps.getMessage(), this);
		} else {
			FunctionCommon.showErrorMessage(404, "", this);
		}
	}

	TextWatcher titleWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts the full untrimmed text of titleEdit, so "Hi " counts as 3.
			titleCountView
					.setText(Html.fromHtml(getResources().getString(
							R.string.tieu_de,
							"" + titleEdit.getText().toString().length())));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	TextWatcher contentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts the full untrimmed text of contentEdit, spaces included, the same way as the
			// title watcher.
			contentCountView.setText(Html.fromHtml(getResources().getString(
					R.string.noi_dung,
					"" + contentEdit.getText().toString().length())));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
