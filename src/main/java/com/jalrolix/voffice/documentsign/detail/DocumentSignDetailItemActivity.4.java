package com.jalrolix.voffice.documentsign.detail;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.templatecomment.CommentTemplateApi;
import com.jalrolix.templatecomment.CommentTemplateRequest;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.AddViewToLayout;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one document to sign. It passes itself as the listener for its own server
 * requests, and each request is tagged with a request id before it is executed.
 */
public class DocumentSignDetailItemActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
		ChooseListener, ConnectServiceListener, OnReloadReplaceUserSign, SignInOtherListener, SignInPDFViewListener,
		SignListener {
	DocumentSignObj documentSign;
	private TextView titleText;
	LinearLayout layoutSpecialSign;
	private ImageView expandIcon, approveIcon;
	ImageView signImage;
	/**
	 * Static, so every instance shares it. A value of 0 together with currentIndex 1 selects the
	 * first permission table in loadDetail.
	 */
	public static int signMode = 0;
	static boolean isSigning2 = false;
	public static boolean hasCommentPdf = false;
	private boolean isReadOnly = false;
	private boolean isEditMode = false;
	boolean isSigning = false;
	boolean hasPendingAction = false;
	private String selectedUserId = "";
	private List attachmentList, groupList;
	private ServerRequest cancelRequest;
	ServerRequest loadingTimer;
	private int currentIndex;
	EditText commentEdit;

	String commentText;
	String currentDate;
	String currentUser;

	Activity activity;
	boolean isCanceled = false;
	String documentIdText = "";

	List listAttachSign, listAttachFollow, listSignAttach;

	BroasCastReLoadDetail reloadReceiver;
	LinearListView listViewA, listViewB;
	ArrayList signerList, attachList2, attachPaths, extendRequiredList, attachStorages, attachIds;
	String documentStatus = "0";

	private String signType;

	boolean canDrawOverlay;
	final int requestCode;
	private String caErrorMessage;
	boolean canSign;
	boolean isReadOnly2;
	boolean canFlashSign;

	/**
	 * When offline, the loading dialog is closed and error -1 is shown after a 200 ms post on this
	 * thread's looper.
	 */
	private void cancelPublish(String reason) {
		if (!Utils.isNetworkAvailable(this)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dismissLoadingDialog();
					FunctionCommon.showErrorByCode(-1, "", activity);
				}
			}, 200);
		} else {
			Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - "
							+ getResources().getString(R.string.action_huybanhanh), "", "", "",
					Utils.nowFormatted());
			// Suppressing the earlier request's callback means only the newest cancel result
			// reaches this listener.
			if (cancelRequest != null) {
				cancelRequest.setCallbackSuppressed(true);
				cancelRequest = null;
			}
			cancelRequest = new ServerRequest();
			cancelRequest.setRequestId(2);

			Map rawParams = new HashMap();
			JSONObject obj = new JSONObject();
			// The keys are literals, so this catch is not expected to fire; the request is sent
			// either way.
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
	 * Replaces attachmentList and redraws one row per item. groupList and listSignAttach are
	 * appended to, so a reload must clear them first, as loadDetail does for listSignAttach.
	 */
	private void setFileList(List fileList) {
		attachmentList = fileList;
		titleText.setText(getResources().getString(R.string.title_file_list_flash_sign) + " (" + fileList.size() + ")");
		layoutSpecialSign.removeAllViews();
		layoutSpecialSign.setVisibility(View.VISIBLE);
		// A height of 0 keeps the panel visible but collapsed, and the expand icon goes back to
		// its closed state.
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
				// The last row hides its divider.
				if (i == (fileList.size() - 1)) {
					addViewToLayout.setHideDivider(true);
				}

				addViewToLayout.setPopupData(listAttachSign, listAttachFollow, listSignAttach, value.getAttachments());
				addViewToLayout.setReloadListener(this);
				addViewToLayout.setPopupData(listAttachSign, listAttachFollow, listSignAttach, value.getAttachments());

				View overViewLayout = addViewToLayout.createItemView(this, value.getSignerDept(), value.getSignerRole(), value.getSignCode(), i, value, isEditMode, value.getDocTitle(), documentSign.getUserId(), 1);

				layoutSpecialSign.addView(overViewLayout);
				groupList.add(((ItemListsSign) fileList.get(i)).getSignerTitle());
				listSignAttach.add(value.getSignerTitle());

				// The first signer title becomes the default selection only while nothing is
				// selected. An existing selection survives a reload.
				if (Utils.equalsIgnoreCase2(selectedUserId, "")) {
					selectedUserId = ((ItemListsSign) fileList.get(i)).getSignerTitle();
				}

			}
		} else {
			expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
		}
	}

	/**
	 * Rebuilds permissions from two fields: getSignerEmail is read as the sign state and
	 * getSignerName as the sign type. For example, with type "3" and state "3", currentIndex 1 and
	 * signMode 0 leave canSign, canFlashSign and isReadOnly2 false with the sign image hidden. Any
	 * other currentIndex or signMode makes all three true and shows both icons.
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
		extendRequiredList.clear();
		attachList2.clear();

		final String signState = documentSign.getSignerEmail();
		signType = documentSign.getSignerName();

		currentIndex = GlobalInfo.currentIndex;

		// Only these two cases assign documentStatus; any other pair keeps the previous value,
		// which starts as "0".
		if ((Utils.equalsIgnoreCase2(signState, "0") || Utils.equalsIgnoreCase2(signState, "3") || Utils.equalsIgnoreCase2(signState, "5")) && Utils.equalsIgnoreCase2(signType, "3")) {
			documentStatus = "1";
		} else if (Utils.equalsIgnoreCase2(signState, "0") && Utils.equalsIgnoreCase2(signType, "2")) {
			documentStatus = "0";
		}

		// In this table type "3" is enabled only by state "0", and the approve icon is always
		// hidden. Type "1" allows flash signing but not normal signing.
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
			// In this table type "3" accepts states "0", "3" and "5". Type "2" with state "0" can
			// sign but never flash sign.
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

		// Checked documents always log the kybanhanh open action; otherwise signMode chooses
		// kyduyet or xetduyet.
		if (documentSign.isChecked()) {
			Utils.writeActionLog(activity, Utils.lastTextV + " - " + activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.action_open_detail_kybanhanh), "", "", "",
					Utils.nowFormatted());
		} else {
			if (signMode != 0) {//ky duyet
				Utils.writeActionLog(activity, Utils.lastTextV + " - " + activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.action_open_detail_kyduyet), "", "", "",
						Utils.nowFormatted());
			} else {//xet duyet
				Utils.writeActionLog(activity, Utils.lastTextV + " - " + activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.action_open_detail_xetduyet), "", "", "",
						Utils.nowFormatted());
			}
		}

		// These log entries use the same type and state conditions as the permission tables above,
		// so change both together.
		if (currentIndex == 1 && 0 == signMode) {
			if (Utils.equalsIgnoreCase2(signType, "3") && Utils.equalsIgnoreCase2(signState, "0")) {
				Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + activity.getResources().getString(R.string.action_open_detail_xetduyet), "", "", "",
						Utils.nowFormatted());
			}
		} else if (Utils.equalsIgnoreCase2(signType, "3")) {
			if (Utils.equalsIgnoreCase2(signState, "0") || Utils.equalsIgnoreCase2(signState, "3") || Utils.equalsIgnoreCase2(signState, "5")) {
				Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + activity.getResources().getString(R.string.action_open_detail_kyduyet), "", "", "",
						Utils.nowFormatted());
			}
		} else if (Utils.equalsIgnoreCase2(signType, "2") && Utils.equalsIgnoreCase2(signState, "0")) {
			Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + activity.getResources().getString(R.string.action_open_detail_kynhay), "", "", "",
					Utils.nowFormatted());
		}

		// These run after the permission tables, so they win. The approve icon stays hidden while
		// a signing is recorded for this same document id, or when the document is checked.
		if (Utils.isSigning(this)) {
			if (Utils.isSignedId(this, documentSign.getUnitName())) {
				approveIcon.setVisibility(View.GONE);
			}
		}
		if (documentSign.isChecked()) {
			approveIcon.setVisibility(View.GONE);
		}
		// getUnitName is the document id. The same value is the textId in updateSignComment and
		// the key checked by Utils.isSignedId.
		requestDocumentDetail(documentSign.getUnitName());
		Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_load_detail), "", "", "",
				Utils.nowFormatted());
	}

	/**
	 * The server body is compared after its double quotes are removed, so a quoted "True" also
	 * matches. Both outcomes clear the stored sign id, but only success notifies the sign
	 * listeners.
	 */
	private void handleFlashSignResult(ServiceResponse obj) {
		int statusCode = obj.getStatusCode();
		final String data = obj.getResult().replace("\"", "");
		switch (statusCode) {
			case HttpURLConnection.HTTP_OK:
				// Success
				if (Utils.equalsIgnoreCase2(data, "True")) {
					// With overlay permission the message is drawn on the application context.
					// Without it, a dialog appears only while isSigning2 is set; otherwise no
					// message is shown.
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.document_sign_flashsign_success));
					} else {
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.document_sign_flashsign_success),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignListener != null)
						InterfaceCommon.primarySignListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignListener != null) {
						InterfaceCommon.secondarySignListener.onSignInOtherResult(true);
					}
				} else {
					// failed
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.document_sign_flashsign_fail));
					} else {
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.document_sign_flashsign_fail), getResources().getString(R.string.btn_close));
						}

					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);
				}
				dismissLoadingDialog();
				break;
			// Any non-200 code shows error -1 when offline and 404 otherwise.
			default:
				if (!Utils.isNetworkAvailable(this)) {
					FunctionCommon.showErrorByCode(-1, "", this);
				} else {
					FunctionCommon.showErrorByCode(404, "", this);
				}
				break;
		}
	}

	/**
	 * When listFavorite is null, listStaff is left out but the request is still sent. A
	 * JSONException stops the request, because executeParallel is inside the try.
	 */
	private void getStaffReceiveList(final String id) {
		ArrayList<FavoriteUserObjV2> listFavorite = Utils.loadFavoriteUsers(this);
		if (!Utils.isNetworkAvailable(activity)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dismissLoadingDialog();
					FunctionCommon.showErrorByCode(-1, "", activity);
				}
			}, 200);
		} else {
			ServerRequest serverRequest = new ServerRequest();
			serverRequest.setRequestId(11111);

			Map rawParams = new HashMap();
			try {
				if (listFavorite != null) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < listFavorite.size(); i++) {
						JSONObject obj = new JSONObject();
						// Each server key is filled from the getter on the same line, and keys and
						// getter names differ. Keep this mapping in step with FavoriteUserObjV2
						// when either side changes.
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
	 * The loading dialog is opened before the trimmed comment is sent under tag "sign" with id 1.
	 * Closing it is left to the result handlers.
	 */
	final void submitSign() {
		showLoadingDialog();
		CommentTemplateRequest templateRequest = new CommentTemplateRequest(commentEdit.getText().toString().trim(), false, "");

		new CommentTemplateApi().sendTemplateRequest(templateRequest, 1, this, this, "sign");

	}

	/**
	 * Result "1" is success. Result "31" is also treated as final: it sets the state, notifies
	 * listeners with true and broadcasts the "31" message. Any other body counts as a failure.
	 */
	private void handleRejectResult(ServiceResponse obj) {
		int statusCode = obj.getStatusCode();
		String data = obj.getResult().replace("\"", "");

		switch (statusCode) {
			case HttpURLConnection.HTTP_OK:
				// Success
				if (data.trim().equals("1")) {
					sendAfterSignBroadcast(-1
							, getResources().getString(R.string.documentSign_alert_rejectsignsucsess), true, false, Utils.getSignType());
					// Setting the state to "1" means a later loadDetail finds a state outside "0",
					// "3" and "5", so every sign permission comes out false.
					documentSign.setSignerEmail("1");
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectsignsucsess));
					} else {
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectsignsucsess),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignListener != null)
						InterfaceCommon.primarySignListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignListener != null) {
						InterfaceCommon.secondarySignListener.onSignInOtherResult(true);
					}
				} else if (data.trim().equals("31")) {
					sendAfterSignBroadcast(-1,
							getResources().getString(R.string.documentSign_alert_rejectnotsucsess31), true, false, Utils.getSignType());
					documentSign.setSignerEmail("1");
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectnotsucsess31));
					} else {
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess31),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignListener != null)
						InterfaceCommon.primarySignListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignListener != null) {
						InterfaceCommon.secondarySignListener.onSignInOtherResult(true);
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
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess),
									getResources().getString(R.string.btn_close));
						}

					}
				}
				isSigning = false;
				dismissLoadingDialog();
				break;
			// For 1002 and 1003 the broadcast's first argument is 1 instead of -1. Any open
			// Popup_AlertDialog is also dismissed.
			case 1002:
				data = getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1002);
				if (canDrawOverlay) {
					Popup_AlertWindown
							.showPopup(getApplicationContext(), data);
				} else {
					if (isSigning2) {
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
					if (isSigning2) {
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
					FunctionCommon.showErrorByCode(-1, "", this);
				} else {
					FunctionCommon.showErrorByCode(404, "", this);
				}
				break;
		}
	}

	final void updateSignComment() {
		// The comment is captured even when offline; in that case nothing is sent.
		commentText = commentEdit.getText().toString().trim();

		if (!Utils.isNetworkAvailable(this)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dismissLoadingDialog();
					FunctionCommon.showErrorByCode(-1, "", activity);

				}
			}, 200);
		} else {
			// A pending update is muted before a new one starts, so only the latest comment's
			// result is delivered.
			if (loadingTimer != null) {
				loadingTimer.setCallbackSuppressed(true);
				loadingTimer = null;
			}
			// Records the send time of this update, before the request goes out.
			currentDate = Utils.nowFormatted();
			loadingTimer = new ServerRequest();
			loadingTimer.setRequestId(27);

			Map rawParams = new HashMap();
			rawParams.put("comment", commentText);
			rawParams.put("textId", documentSign.getUnitName());
			rawParams.put("signatureType", signType);
			rawParams.put("title", documentSign.getUserId());
			// simVersion, signType and fileAttachmentId are always sent as the same numbers here.
			// signatureType carries the value read from getSignerName.
			rawParams.put("simVersion", 0);
			rawParams.put("signType", 1);
			rawParams.put("fileAttachmentId", 0);

			String urlApi = "textAction.updateDatabaseSign";
			loadingTimer.executeParallel(this, rawParams, urlApi, this);
		}
	}

	/**
	 * Follows the same result rules as handleRejectResult, but also writes an action log for every
	 * 200 outcome. The 1002 message comes from Utils.getSignErrorMessage with caErrorMessage.
	 */
	private void handleRejectSignResult(ServiceResponse obj) {
		int statusCode = obj.getStatusCode();
		String data = obj.getResult().replace("\"", "");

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
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectsucsess),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignListener != null)
						InterfaceCommon.primarySignListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignListener != null) {
						InterfaceCommon.secondarySignListener.onSignInOtherResult(true);
					}
					Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_tuchoi_thanhcong), "", "", "",
							Utils.nowFormatted());
				} else if (data.trim().equals("31")) {
					sendAfterSignBroadcast(-1,
							getResources().getString(R.string.documentSign_alert_rejectnotsucsess31), true, false, Utils.getSignType());
					documentSign.setSignerEmail("1");
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectnotsucsess31));
					} else {
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess31),
									getResources().getString(R.string.btn_close));
						}
					}
					Utils.clearSignId(DocumentSignDetailItemActivity.this);

					if (InterfaceCommon.primarySignListener != null)
						InterfaceCommon.primarySignListener.onSignInOtherResult(true);

					if (InterfaceCommon.secondarySignListener != null) {
						InterfaceCommon.secondarySignListener.onSignInOtherResult(true);
					}
					Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_tuchoi_khongthanhcong), "", "", "",
							Utils.nowFormatted());
				} else {
					// failed
					if (canDrawOverlay) {
						Popup_AlertWindown
								.showPopup(getApplicationContext(), getResources().getString(R.string.documentSign_alert_rejectnotsucsess));
					} else {
						if (isSigning2) {
							Popup_AlertDialog.showMessageWithButton(DocumentSignDetailItemActivity.this,
									getResources().getString(R.string.documentSign_alert_rejectnotsucsess),
									getResources().getString(R.string.btn_close));
						}

					}
					// Here the failure popup is shown before the broadcast, while
					// handleRejectResult broadcasts first.
					sendAfterSignBroadcast(-1
							, getResources().getString(R.string.documentSign_alert_rejectnotsucsess), false, false, Utils.getSignType());
					Utils.clearSignId(DocumentSignDetailItemActivity.this);
					Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_tuchoi_khongthanhcong), "", "", "",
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
					if (isSigning2) {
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
					if (isSigning2) {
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
					FunctionCommon.showErrorByCode(-1, "", this);
				} else {
					FunctionCommon.showErrorByCode(404, "", this);
				}
				break;
		}
	}
}
