/*
 * Shows a non-cancelable change-password dialog over an Activity, either for a weak password or
 * for an expired one (mode), and on dismissal tells a PopupChangePassDismissListener whether the
 * change succeeded. onCreate sizes the window and calls initViews, which wires the three password
 * fields and the submit button to onClick; in expired mode it also wires the 1, 3 and 5 day
 * reminder rows. Submit runs validateInputs and then sendChangePassword, which checks a stored
 * blacklist and posts Authenticate.changePass. The response callback or the HTTPListenner methods
 * show the result and clear isRequesting. On success they set passwordChanged before dismiss(), so
 * onDismiss passes true. Picking a reminder row instead stores the next alert date through
 * saveAlertTime and dismisses without setting passwordChanged.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.more.PopupChangePassDismissListener;
import com.jalrolix.voffice.more.SettingRequest;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.PasswordValidator;
import com.jalrolix.voffice.utils.Utils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class PopupChangePassword extends Dialog implements
		DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener,
		HTTPListenner {
	Activity activity;
	/**
	 * Holds the new password from the moment the request is sent until a success response, when it
	 * is copied into GlobalInfo.password.
	 */
	String pendingPassword;
	EditText oldPassEdit, newPassEdit, confirmPassEdit;
	private Button submitButton;
	private TextView detailText, specialCharacterText, correctPasswordText;
	/**
	 * True while an Authenticate.changePass request is in flight, and onSubmit sends no other
	 * request while it is set. The response callback, onMessage and onResponse each set it back to
	 * false.
	 */
	boolean isRequesting = false;

	public static final int TYPE_WEAK = 0;
	public static final int TYPE_EXPIRED = 1;
	/**
	 * Either TYPE_WEAK or TYPE_EXPIRED, and initViews treats any value other than TYPE_EXPIRED as
	 * the weak case. saveAlertTime appends it to its preference keys, so each mode keeps its own
	 * reminder.
	 */
	int mode;
	/**
	 * Read by onDismiss, and set to true only just before dismiss() after a successful change.
	 */
	boolean passwordChanged = false;
	PopupChangePassDismissListener dismissListener;
	private final int requestCode = 1110;
	private LinearLayout day1Layout, day3Layout, day5Layout;
	private ImageView day1Image, day3Image, day5Image;
	/**
	 * Middle part of the preference keys that saveAlertTime writes, placed between the user name
	 * and the mode.
	 */
	public static String alertTimeKey = "alert_time";

	public PopupChangePassword(final Activity activity, final int mode,
			final PopupChangePassDismissListener dismissListener) {
		super(activity);
		this.activity = activity;
		this.mode = mode;
		this.dismissListener = dismissListener;
	}

	/**
	 * Must run after setContentView, because every view here is looked up with findViewById on the
	 * inflated popup layout.
	 */
	private void initViews() {
		oldPassEdit = (EditText) findViewById(R.id.ed_oldpass);
		oldPassEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Strips every space as text is typed or pasted, so "ab c" becomes "abc" with the
				// cursor at 3. The setText call fires this watcher again, but the new text has no
				// spaces, so the equality check ends the recursion.
				String strValue = editable.toString().replaceAll(" ", "");
				if (!editable.toString().equals(strValue)) {
					oldPassEdit.setText(strValue);
					oldPassEdit.setSelection(strValue.length());
				}
			}
		});
		newPassEdit = (EditText) findViewById(R.id.ed_newpass);
		newPassEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The new password field strips spaces the same way, so validateInputs never sees
				// a space in the new password.
				String strValue = editable.toString().replaceAll(" ", "");
				if (!editable.toString().equals(strValue)) {
					newPassEdit.setText(strValue);
					newPassEdit.setSelection(strValue.length());
				}
			}
		});
		confirmPassEdit = (EditText) findViewById(R.id.ed_confirmpass);
		confirmPassEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The confirm field strips spaces the same way, and its value must then equal the
				// new password exactly.
				String strValue = editable.toString().replaceAll(" ", "");
				if (!editable.toString().equals(strValue)) {
					confirmPassEdit.setText(strValue);
					confirmPassEdit.setSelection(strValue.length());
				}
			}
		});
		detailText = (TextView) findViewById(R.id.tvDetail);
		submitButton = (Button) findViewById(R.id.task_btn_write);
		specialCharacterText = (TextView) findViewById(R.id.special_character);
		correctPasswordText = (TextView) findViewById(R.id.correct_password);
		submitButton.setOnClickListener(this);
		// The special-character list is passed as the format argument of
		// R.string.changepass_regular_2, and the formatted string is then rendered as HTML.
		CharSequence textRegular_2 = activity.getResources().getString(
				R.string.changepass_regular_2,
				"~ ! @ # $ % ^ & * ( ) _ + | \\ - = { } [ ] : \" ; . < > ? ' / ,");

		specialCharacterText.setText(Html.fromHtml(textRegular_2.toString()));
		CharSequence textRegular_3 = activity.getResources().getString(
				R.string.changepass_regular_3, "123a@Ba123");
		correctPasswordText.setText(Html.fromHtml(textRegular_3.toString()));

		((LinearLayout) findViewById(R.id.ll_changepas))
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the outer layout hides the soft keyboard. Returning false
						// leaves the event unconsumed, so it still goes on to the touched views.
						InputMethodManager inputMethodManager = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						return false;
					}
				});
		// Only the expired mode shows the reminder title and day rows. In the weak mode they are
		// GONE, so the user can pick a reminder only in expired mode.
		if (mode == TYPE_EXPIRED) {
			detailText.setText(activity.getResources().getString(
					R.string.mat_khau_qua_han));
		} else {
			detailText.setText(activity.getResources().getString(
					R.string.mat_khau_chua_manh));
			findViewById(R.id.tvAlertTitle).setVisibility(View.GONE);
			findViewById(R.id.lnTimeAlert).setVisibility(View.GONE);
		}

		day1Layout = (LinearLayout) findViewById(R.id.ln1Day);
		day3Layout = (LinearLayout) findViewById(R.id.ln3Day);
		day5Layout = (LinearLayout) findViewById(R.id.ln5Day);
		day1Image = (ImageView) findViewById(R.id.img1Day);
		day3Image = (ImageView) findViewById(R.id.img3Day);
		day5Image = (ImageView) findViewById(R.id.img5Day);
		day1Layout.setOnClickListener(this);
		day3Layout.setOnClickListener(this);
		day5Layout.setOnClickListener(this);
		
		((ScrollView) findViewById(R.id.sv_popup_change_pass)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a finger down while one of the password fields has focus, the raw screen
				// coordinates are tested against each field's global visible rectangle. A touch
				// outside all three fields clears focus and hides the keyboard, and a touch inside
				// any field changes nothing. Returning false lets the ScrollView scroll as usual.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (oldPassEdit.isFocused()
							|| newPassEdit.isFocused()
							|| confirmPassEdit.isFocused()) {
						Rect oldPassword = new Rect();
						Rect newPassword = new Rect();
						Rect confimPassword = new Rect();
						oldPassEdit.getGlobalVisibleRect(oldPassword);
						newPassEdit.getGlobalVisibleRect(newPassword);
						confirmPassEdit.getGlobalVisibleRect(confimPassword);
						boolean isKeyboardShowing = true;
						if (confimPassword.contains((int) event.getRawX(),
								(int) event.getRawY())
								|| newPassword.contains((int) event.getRawX(),
										(int) event.getRawY())
								|| oldPassword.contains((int) event.getRawX(),
										(int) event.getRawY())) {
							isKeyboardShowing = false;
						}
						
						if (isKeyboardShowing) {
							if (oldPassEdit.isFocused())
								oldPassEdit.clearFocus();
							if (newPassEdit.isFocused()) {
								newPassEdit.clearFocus();
							}
							if (confirmPassEdit.isFocused()) {
								confirmPassEdit.clearFocus();
							}
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * The parameter mode is a number of days (1, 3 or 5) and shadows the field, while this.mode
	 * (the popup type) goes into the keys. For example, user name "abc", an expired popup (1) and
	 * a 3-day pick store today plus 3 days as dd/MM/yyyy under "abcalert_time1", and the current
	 * hour of day under "abcalert_timehour1".
	 */
	private void saveAlertTime(int mode) {
		Calendar cal = GregorianCalendar.getInstance();
		Date curDate = new Date();
		cal.setTime(curDate);
		int curHour = cal.get(Calendar.HOUR_OF_DAY);
		// Calendar.add carries the days over month and year ends, so the stored date is always a
		// real calendar date.
		cal.add(Calendar.DAY_OF_YEAR, mode);
		Date alertDate = cal.getTime();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		String alertStringDate = format.format(alertDate);
		Utils.putStringPref(activity, GlobalInfo.userName + alertTimeKey + this.mode,
				alertStringDate);
		Utils.putIntPref(activity, GlobalInfo.userName + alertTimeKey + "hour" + this.mode,
				curHour);
	}

	/**
	 * handle when clicking submit button
	 */
	private void onSubmit() {
		// validateInputs is evaluated first, so its messages still appear while a request is
		// pending. Only the send itself is blocked by isRequesting.
		if (validateInputs().booleanValue() && !isRequesting) {
			sendChangePassword();
		}
	}

	/**
	 * Handle change password
	 */
	private void sendChangePassword() {
		String oldPass = "";
		final String newPass = newPassEdit.getText().toString();
		// Stored in a field because the response callback runs later and needs the value that was
		// actually sent.
		pendingPassword = newPass;
		String repeatPass = confirmPassEdit.getText().toString();
		oldPass = oldPassEdit.getText().toString();
		// Rejects the new password if it occurs anywhere in the string stored under BLACK_LIST,
		// since this is a substring test, and no request is sent. The alert opens only while
		// Popup_AlertDialog.okClicked is false, and the flag is set before showing it.
		String blackList = Utils.getStringPref(activity, "BLACK_LIST", "");
		if (blackList.contains(newPass)) {
			if (!Popup_AlertDialog.okClicked) {
				Popup_AlertDialog.okClicked = true;
				Popup_AlertDialog.showMessageWithAction(
						activity,
						activity.getResources().getString(
								R.string.mat_khau_chua_manh),
						activity.getResources()
								.getString(R.string.btn_close), this);
			}
			return;
		}
		// The progress dialog is shown before the network check, so the no-network branch has to
		// dismiss it too.
		FunctionCommon.showProgressDialog(activity.getResources().getString(R.string.TEXT_LOADING),
				activity, this);

		if (Utils.isNetworkAvailable(this.activity)) {
			isRequesting = true;
			ServerRequest serverRequest = new ServerRequest();
			// The request is sent with id 1, but the callback below does not read the requestId it
			// receives.
			serverRequest.setRequestId(1);
			Map<String, String> params = new HashMap<String, String>();
			params.put("newPass", newPass);
			params.put("oldPassWord", oldPass);
			params.put("renewPass", repeatPass);
			serverRequest.executeParallel(this.activity, params, "Authenticate.changePass",
					new ConnectServiceListener() {

						@Override
						public void onServiceResponse(int requestId,
								ServiceResponse response) {
							// isRequesting is cleared and the progress dialog dismissed before any
							// parsing, so even a parse failure leaves the popup ready for another
							// submit.
							isRequesting = false;
							FunctionCommon.dismissProgressDialog();
							int statusCode = response.getErrorCode();
							// The server's id field decides the message. "1" means success, and
							// "-2" shows R.string.mat_khau_chua_manh. "-3", a missing id, a parse
							// exception or a non-200 status show
							// setting_changepass_alertnotsucess, and "-1" or any other id shows
							// setting_changepass_unsuccess.
							if (statusCode == 200) {
								try {
									JSONObject jsonObject = new JSONObject(
											response.getData());
									if (jsonObject.has("id")) {
										String id = jsonObject
												.getString("id");
										if (id.equals("1")) {
											Popup_AlertDialog
													.showMessageWithAction(
															activity,
															activity.getResources()
																	.getString(
																			R.string.setting_changepass_alertsucess),
															activity.getResources()
																	.getString(
																			R.string.btn_close),
															PopupChangePassword.this);
											// Both assignments come before dismiss(), because
											// dismiss() triggers onDismiss, which reports
											// passwordChanged to the listener.
											GlobalInfo.password = pendingPassword;
											passwordChanged = true;
											PopupChangePassword.this
													.dismiss();
										} else if (id.equals("-1")) {
											Popup_AlertDialog
													.showMessageWithButton(
															activity,
															activity.getResources()
																	.getString(
																			R.string.setting_changepass_unsuccess),
															activity.getResources()
																	.getString(
																			R.string.btn_close));
										} else if (id.equals("-2")) {
											Popup_AlertDialog
													.showMessageWithButton(
															activity,
															activity.getResources()
																	.getString(
																			R.string.mat_khau_chua_manh),
															activity.getResources()
																	.getString(
																			R.string.btn_close));
										} else if (id.equals("-3")) {
											Popup_AlertDialog
													.showMessageWithButton(
															activity,
															activity.getResources()
																	.getString(
																			R.string.setting_changepass_alertnotsucess),
															activity.getResources()
																	.getString(
																			R.string.btn_close));
										} else {
											Popup_AlertDialog
													.showMessageWithButton(
															activity,
															activity.getResources()
																	.getString(
																			R.string.setting_changepass_unsuccess),
															activity.getResources()
																	.getString(
																			R.string.btn_close));
										}
									} else {
										Popup_AlertDialog
												.showMessageWithButton(
														activity,
														activity.getResources()
																.getString(
																		R.string.setting_changepass_alertnotsucess),
														activity.getResources()
																.getString(
																		R.string.btn_close));
									}
								} catch (Exception e) {
									e.printStackTrace();
									Popup_AlertDialog.showMessageWithButton(
											activity,
											activity.getResources()
													.getString(
															R.string.setting_changepass_alertnotsucess),
											activity.getResources()
													.getString(
															R.string.btn_close));

								}
							} else {
								Popup_AlertDialog.showMessageWithButton(
										activity,
										activity.getResources()
												.getString(
														R.string.setting_changepass_alertnotsucess),
										activity.getResources()
												.getString(
														R.string.btn_close));
							}
						}
					});
		} else {
			// With no network the request is never sent and isRequesting stays false, so the user
			// can retry at once.
			FunctionCommon.dismissProgressDialog();
			Popup_AlertDialog.showMessageWithButton(
					activity,
					activity.getResources()
							.getString(
									R.string.setting_changepass_alertnotsucess),
					activity.getResources()
							.getString(
									R.string.btn_close));
			return;
		}
	}

	/**
	 * check validate before sending serverrequest
	 * 
	 * @return boolean
	 */
	private Boolean validateInputs() {
		String oldPass = oldPassEdit.getText().toString();
		String newPass = newPassEdit.getText().toString();
		String repeatPass = confirmPassEdit.getText().toString();

		PasswordValidator validator = PasswordValidator.create(true, false,
				false, 8, 50);
		// Checks run in a fixed order and stop at the first failure: old, new or confirm field
		// empty, new password shorter than 8, validator rejection, confirm mismatch, then new
		// equal to old. Each failure sets Popup_AlertDialog.okClicked, shows a message and focuses
		// the matching field. The exceptions are a validator rejection, which selects all of the
		// new password, and the old-equals-new case, which moves no focus.
		if (TextUtils.isEmpty(oldPass)) {
			Popup_AlertDialog.okClicked = true;
			Popup_AlertDialog.showContextMessage(activity, activity
					.getResources().getString(R.string.setting_changepass_alertoldpass));
			oldPassEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(newPass)) {
			Popup_AlertDialog.okClicked = true;
			Popup_AlertDialog.showContextMessage(activity, activity
					.getResources().getString(R.string.setting_changepass_alertnewpass));
			newPassEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(repeatPass)) {
			Popup_AlertDialog.okClicked = true;
			Popup_AlertDialog.showContextMessage(activity, activity
					.getResources().getString(R.string.setting_changepass_alertconfirmpass));
			confirmPassEdit.requestFocus();
			return false;
		}
		// Spaces are stripped as they are typed, so "abc 12" arrives here as "abc12" (length 5)
		// and fails this check.
		if (newPass == null || newPass.length() < 8) {
			Popup_AlertDialog.okClicked = true;
			Popup_AlertDialog.showContextMessage(activity, activity
					.getResources()
					.getString(R.string.setting_changepass_minlenght8));
			newPassEdit.requestFocus();
			return false;
		}
		if (!validator.validate(newPass)) {
			Popup_AlertDialog.okClicked = true;
			Popup_AlertDialog
					.showContextMessage(
							activity,
							activity.getResources()
									.getString(
											R.string.setting_changepass_alertnewpasslengerr));
			newPassEdit.selectAll();
			return false;
		}
		// The comparison is exact and case-sensitive, so "Abc12345@" and "abc12345@" count as a
		// mismatch.
		if (!newPass.equals(repeatPass)) {
			Popup_AlertDialog.okClicked = true;
			Popup_AlertDialog.showContextMessage(activity, activity
					.getResources().getString(R.string.setting_changepass_alertnotaspass));
			confirmPassEdit.requestFocus();
			return false;
		} else if (oldPass.equals(newPass)) {
			Popup_AlertDialog.okClicked = true;
			Popup_AlertDialog
					.showContextMessage(
							activity,
							activity.getResources()
									.getString(
											R.string.setting_changepass_alertduplicatepass));
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, whether it follows a successful change or a reminder pick, and
		// passwordChanged tells the listener which one it was.
		dismissListener.onPopupDismissed(passwordChanged);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Applied before setContentView, so the layout is inflated after the language change.
		Utils.applyLanguage(activity);
		setContentView(R.layout.popup_change_passsword_layout);
		// The dialog is not cancelable, so back presses and outside touches do not close it, and
		// the super call in onBackPressed then does nothing. The popup closes only when dismiss()
		// is called.
		this.setCancelable(false);
		this.setOnDismissListener(this);
		DisplayMetrics display = activity.getResources()
				.getDisplayMetrics();
		// Portrait uses 98% of the screen width and landscape 50%, in integer pixels: 1080x1920
		// gives 1058 and 1920x1080 gives 960.
		int width = display.widthPixels < display.heightPixels ? 98
				* display.widthPixels / 100 : 50 * display.widthPixels / 100;
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		initViews();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onMessage(HTTPMessage msg) {
		// HTTPListenner success path: a SettingRequest parses the message, and a sourceId of "OK"
		// is handled like id "1" above, storing the password and setting passwordChanged before
		// dismiss().
		FunctionCommon.dismissProgressDialog();
		SettingRequest settingRequest = new SettingRequest();
		ModelEvent modelEvent = settingRequest.parseResponse(msg,
				activity);
		if (modelEvent.getCode() != 200) {
			FunctionCommon.showErrorMessage(modelEvent.getCode(), "",
					activity);
		} else {
			if (modelEvent.getSourceId().equals("OK")) {
				Popup_AlertDialog.showMessageWithAction(activity,
						activity.getResources().getString(
								R.string.setting_changepass_alertsucess),
						activity.getResources().getString(
								R.string.btn_close),
						PopupChangePassword.this);
				GlobalInfo.password = pendingPassword;
				passwordChanged = true;
				PopupChangePassword.this.dismiss();
			} else {
				Popup_AlertDialog.showMessageWithButton(activity,
						activity.getResources().getString(
								R.string.setting_changepass_alertnotsucess),
						activity.getResources().getString(
								R.string.btn_close));
			}
		}
		isRequesting = false;
	}

	@Override
	public void onResponse(HTTPResponse response) {
		FunctionCommon.dismissProgressDialog();
		// Any result code other than -1 or 500 is reported as 404, so 403 becomes 404; the
		// starting value 200 is always overwritten.
		int statusCode = 200;
		if (response.getResultCode() == -1)
			statusCode = -1;
		else if (response.getResultCode() == 500)
			statusCode = 500;
		else
			statusCode = 404;
		FunctionCommon.showErrorMessage(statusCode, "",
				activity);
		isRequesting = false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// This popup passes itself as the action listener to
		// Popup_AlertDialog.showMessageWithAction, and a tv_OK click closes that alert.
		case R.id.tv_OK:
			Popup_AlertDialog.dismiss();
			break;
		case R.id.task_btn_write:
			onSubmit();
			break;
		case R.id.ln1Day:
		case R.id.ln3Day:
		case R.id.ln5Day:
			// Each day row marks its own radio image, saves a reminder 1, 3 or 5 days from today
			// and closes the popup without setting passwordChanged. The default of 1 is never
			// used, because only these three ids reach the inner switch.
			int mode = 1;
			switch (id) {
			case R.id.ln1Day:
				day1Image.setImageResource(R.drawable.ic_radio_check);
				mode = 1;
				break;
			case R.id.ln3Day:
				day3Image.setImageResource(R.drawable.ic_radio_check);
				mode = 3;
				break;
			case R.id.ln5Day:
				day5Image.setImageResource(R.drawable.ic_radio_check);
				mode = 5;
				break;
			default:
				break;
			}
			saveAlertTime(mode);
			dismiss();
			break;
		default:
			break;
		}
	}
}
