package com.jalrolix.voffice.documentsign.detail;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.document.detail.GroupUserReceiverAdapter;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ListenerEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSignDetailItemActivity extends Activity implements
		View.OnClickListener, View.OnLongClickListener, ChooseListener,
		ConnectServiceListener, OnReloadReplaceUserSign,
		SignInPDFViewListener, SignInOtherListener, SignListener {

	final int requestCode;
	private boolean canDrawOverlay;
	boolean isSigning = false;
	String documentIdText = "";
	Dialog loadingDialog;
	Activity activity;
	String currentUser;
	private boolean isMark;
	private boolean isTextMarkSelected;
	private String caPassword;
	EditText caPasswordEdit;
	private String documentId = "0";
	private String caErrorMessage;
	DocumentSignObj documentSign;
	ImageView signImage;
	Dialog caPasswordDialog;
	private ImageView approveIcon;
	ListenerEditText reasonEdit;
	Popup_CountUp countUpPopup;
	public static ArrayList selectedItems;
	private RelativeLayout bottomLayout;
	public static boolean isCreated;
	private ImageView imgMail;
	boolean hasPendingAction = false;
	boolean isCanceled = false;
	List groupUserReceiverList;
	private GroupUserReceiverAdapter groupUserReceiverAdapter;
	private boolean isSignDone = false;
	static boolean isShowing;
	boolean canFlashSign;
	public ArrayList broadcastList;
	DocumentSignDetailItemActivity$BroasCastReLoadDetail reloadReceiver;
	boolean isFirstLoad;
	boolean isRefreshing;
	RelativeLayout rootLayout;
	boolean isReadOnly;

	private void handleSignResponse(ServiceResponse response) {
		final int responseCode = response.getStatusCode();
		final String responseBody = response.getResponseBody();
		if (responseCode == 200) {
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

				// Only the last element that carries an "error" key decides the outcome. If none
				// carries one, the code stays "0" and the failure branch runs.
				if (Utils.equalsIgnoreCase2(errorCode, "1")) // Sign success
				{
					// The entered CA password is kept in GlobalInfo only when the per-user
					// SAVEPASS_<userId> preference is on. The timestamp stored with it is what
					// showCaPasswordDialog checks before prefilling.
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
					// An overlay window, using the application context, is preferred when allowed.
					// Otherwise a dialog appears only while isShowing is set. If neither holds,
					// the message is not shown at all.
					if (canDrawOverlay) {
						Popup_AlertWindown.showPopup(getApplicationContext(),
								msgSuccess);
					} else if (isShowing) {
						Popup_AlertDialog.showMessageWithButton(this,
								msgSuccess,
								getResources().getString(R.string.btn_close));
					}

					Utils.clearSignId(this);
					if (InterfaceCommon.signInOtherListener != null) {
						InterfaceCommon.signInOtherListener.onSignInOtherResult(true);
					}
					if (InterfaceCommon.signListener != null) {
						InterfaceCommon.signListener.onSignInOtherResult(true);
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
					if (InterfaceCommon.signInOtherListener != null) {
						InterfaceCommon.signInOtherListener.onSignInOtherResult(true);
					}
					if (InterfaceCommon.signListener != null) {
						InterfaceCommon.signListener.onSignInOtherResult(true);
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
				// A body that is not a JSON array is passed on, with its quotes stripped, as the
				// error code for the message lookup. This branch returns early and so skips the
				// isSigning reset below.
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
			// Status codes are mapped to the three cases the error screen knows. -1 and 500 pass
			// through, and anything else becomes 404, so 403 is reported as 404.
			int errorCode = 500;
			if (response.getStatusCode() == -1) {
				errorCode = -1;
			} else if (response.getStatusCode() != 500) {
				errorCode = 404;
			}
			FunctionCommon.showConnectError(errorCode, "", this);
			if (countUpPopup != null) {
				countUpPopup.close();
			}
		}
		isSigning = false;
	}

		private void loadReceivedGroups() {
			showLoadingDialog();
			// The list is emptied and the adapter refreshed before the request, so old rows are
			// not shown while the new ones load.
			groupUserReceiverList.clear();
			groupUserReceiverAdapter.notifyDataSetChanged();
			final ServerRequest request = new ServerRequest();
			request.setRequestId(20451803);
			final Map params = new HashMap<>();
			params.put(FieldDocument.documentId, documentId);
			request.executeParallel(this, params, "DocumentAction.getListReceivedPersonalGroup",
					this);
		}


	private void handleMarkSettings(ServiceResponse response) {
		if (response.getStatusCode() == 200) {
			try {
				final JSONObject object = new JSONObject(response.getResponseBody());

				// A missing key leaves the previous value of the flag in place.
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
			// The sign dialog opens for any 200 response, even when the body failed to parse.
			showSignDialog();

		} else {
			// A failed request is shown as a connection error: -1 when the device is offline, 404
			// otherwise.
			if (Utils.isNetworkAvailable(this)) {
				FunctionCommon.showConnectError(404, "", this);
			} else {
				FunctionCommon.showConnectError(-1, "", this);
			}
		}
	}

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
		// The saved password is prefilled only while Utils.isRecent accepts its timestamp.
		// Otherwise both globals are wiped, so an expired password cannot be reused later.
		if(Utils.isRecent(GlobalInfo.savedCaPasswordTime)){
			caPasswordEdit.setText(GlobalInfo.savedCaPassword);
		}
		else{
			GlobalInfo.savedCaPasswordTime = 0L;
			GlobalInfo.savedCaPassword = "";
		}
		// Puts the cursor after any prefilled text.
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

		// The dialog takes 90% of the width in portrait and 50% in landscape, with integer
		// division. For example, 1080 wide by 1920 high gives 972 px, and 1920 by 1080 gives 960
		// px.
		final int widthDialog = (width < height) ? (width * 90) / 100
				: (width * 50) / 100;
		caPasswordDialog.show();
		caPasswordDialog.getWindow().setGravity(Gravity.CENTER);
		caPasswordDialog.getWindow().setLayout(widthDialog,
				LayoutParams.WRAP_CONTENT);

	}

	private void handleFavoriteList(ServiceResponse response) {
		if (response.getStatusCode() == 200) {
			try {
				ArrayList<FavoriteUserObjV2> listUser = new ArrayList<>();
				ArrayList<FavoriteDepartObjV2> listDepart = new ArrayList<>();
				List<ItemGroupUserSendDocToCC> listGroup = new ArrayList<>();
				JSONArray arrays = new JSONArray(response.getResponseBody());
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject obj = (JSONObject) arrays.get(i);

					// Rows are routed by functionType. "3" feeds the global send-to filter list.
					// "1" can yield a favourite user, a department and a group from the same row.
					if (obj.has("functionType")) {
						if (obj.getString("functionType").equals("3")) {
							FillterUser it = new FillterUser();
							if (obj.has("employeeFullName"))
								it.setName(obj.getString("employeeFullName"));
							if (obj.has("employeeId"))
								it.setId(obj.getInt("employeeId"));
							if (obj.has("count")) {
								// A negative count marks the entry as unselected. Any count,
								// including negatives, is still used to pick the colour.
								if (obj.getInt("count") < 0) {
									it.setSelected(false);
								} else {
									it.setSelected(true);
								}
								it.setColor(Utils.getColorForIndex(obj
										.getInt("count")));
							}
							// The row is appended only when no entry in GlobalInfo.userSendDocList
							// has the same id. Despite its name, isContain is true when the id is
							// absent.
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
								// With orgId and employeeId the row is a user. With orgId only, it
								// is a department. A row without orgId yields neither.
								if (obj.has("employeeId")) {
									final FavoriteUserObjV2 user = new FavoriteUserObjV2();
									// The setter names do not match the JSON keys here. employeeId
									// is stored through setUserStatus, and the duplicate check
									// below compares that value case-insensitively.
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

									// Departments are added without a duplicate check, unlike
									// users.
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

				Utils.saveUserSendDoc(GlobalInfo.userSendDocList, this);

				// Each "_firl" flag is set only when its list is non-empty. syncFavouriteList
				// reads these flags to choose between the change lists and the full lists.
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

			// A null or empty accountKey falls back to defaultAccountKey, so the markers are
			// always written under some key.
			if (GlobalInfo.accountKey != null && GlobalInfo.accountKey.length() > 0) {
				Utils.putStringPref(this, "Favo_Group_User_Change_V2"
						+ GlobalInfo.accountKey, "");
				Utils.putStringPref(this, "Favo_User_Change_V2"
						+ GlobalInfo.accountKey, "");
				Utils.putStringPref(this, "Favo_Depart_Change_V2"
						+ GlobalInfo.accountKey, "");
			} else {
				Utils.putStringPref(this, "Favo_Group_User_Change_V2"
						+ GlobalInfo.defaultAccountKey, "");
				Utils.putStringPref(this, "Favo_User_Change_V2"
						+ GlobalInfo.defaultAccountKey, "");
				Utils.putStringPref(this, "Favo_Depart_Change_V2"
						+ GlobalInfo.defaultAccountKey, "");
			}

			getStaffReceiveList(documentId);
			sendBroadcast(new Intent("broadCastReloadFV"));
		}
	}

	final void confirmCaPassword() {
		final boolean isConnected = Utils.isNetworkAvailable(this);

		// Co mang
		if (isConnected) {
			caPassword = caPasswordEdit.getText().toString();

			isSigning = false;

			dismissLoadingDialog();

			Utils.clearSignId(this);
			showOtpConfirmPopup(getResources().getString(R.string.sign_ca_pw_fail));
		} else {
			// While offline, the work is deferred by 200 ms through the posted runnable instead of
			// starting a request.
			Handler handler = new Handler();
			handler.postDelayed(new DocumentSignDetailItemActivity$56(this), 200);
		}
	}

	private void initLoadingDialog() {
		// The loading dialog is built only once and then reused.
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

		// Back presses and outside touches cannot close the dialog. Only the key listener below
		// can react to keys.
		loadingDialog.setCancelable(false);
		loadingDialog.getWindow().setGravity(Gravity.CENTER);

		loadingDialog.setOnCancelListener(new DocumentSignDetailItemActivity$57(this));
		loadingDialog.setOnKeyListener(new DocumentSignDetailItemActivity$58(this));
	}

	private void showRejectDialog() {
		final View v = LayoutInflater.from(this).inflate(
				R.layout.layout_deject_enact, null);

		DisplayMetrics displayMetrics = getBaseContext().getResources()
				.getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		// Uses the same width rule as the CA password dialog: 90% of the width in portrait, 50% in
		// landscape.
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
				Utils.lastTextV
						+ " - "
						+ getResources().getString(
								R.string.action_open_form_huybanhanh), "", "",
				"", Utils.nowFormatted());
	}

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
			// When offline, no request is sent and the posted runnable runs after 200 ms.
			Handler handler = new Handler();
			handler.postDelayed(new DocumentSignDetailItemActivity$67(this), 200);
		}
	}

	private void addTextMarkSync() {
		final ServerRequest request = new ServerRequest();
		request.setRequestId(35);

		final Map params = new HashMap();
		params.put("textId", documentIdText);

		request.executeParallel(this, params,
				"textMarkSyncAction.addTextMarkSync", this);
	}

	private void syncFavouriteList() {
		final List docSendList = Utils.loadUserSendDoc(this);
		// Each list comes from its change store once the matching "_firl" flag has been set by
		// handleFavoriteList, and from the full store before that.
		final ArrayList favUserList = Utils.getBooleanPrefFrom(this,
				"Sys_favorite_user_firl", false) ? Utils
				.loadFavoriteUsersChange(this) : Utils.loadFavoriteUsers(this);
		final ArrayList favDepartList = Utils.getBooleanPrefFrom(this,
				"Sys_favorite_depart_firl", false) ? Utils
				.loadFavoriteDepartsChange(this) : Utils.loadFavoriteDeparts(this);
		final ArrayList favDocList = Utils.getBooleanPrefFrom(this,
				"Sys_favorite_group_firl", false) ? Utils
				.loadFavoriteGroupUsersChange(this) : Utils.loadFavoriteGroupUsers(this);

		final DocumentSignRequest request2 = new DocumentSignRequest();
		ServerRequest request = new ServerRequest();
		request.setRequestId(16);
		request.executeParallel(
				this,
				request2.buildAdditionalFavouriteMap(docSendList, favUserList,
						favDepartList, favDocList), "Authenticate.SyncFavouriteList",
				this);
	}

	public ArrayList parseContacts(Context context, JSONArray arrays)
			throws JSONException {
		ArrayList conList = new ArrayList();
		
		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);
			ContactToCCObj con = new ContactToCCObj();
			// A missing employeeId becomes 0. A present value is read with getInt, so a
			// non-numeric value such as the text "null" throws JSONException to the caller.
			if (!obj.has("employeeId")) {
				con.setEmployeeId(0);
			} else {
				con.setEmployeeId(obj.getInt("employeeId"));
			}
			// A missing key or the literal string "null" becomes "" for text fields and 0 for ids.
			con.setDisplayName(obj.has("displayName")
					&& !obj.getString("displayName").equals("null") ? obj
					.getString("displayName") : "");
			con.setEmail2(obj.has("email")
					&& !obj.getString("email").equals("null") ? obj
					.getString("email") : "");
			// The setters do not follow the keys. position goes to department, sex to position,
			// and birthDay to email.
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
			// A sex value of "1" maps to the male string. Any other non-null value maps to the
			// female string.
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
}
