package com.jalrolix.voffice.documentsign.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.popup.Popup_FlashSign;
import com.jalrolix.popup.Popup_SelectUser;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.documentsign.SignMultiObj;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one document to sign. It issues the update-sign, reject and transfer requests
 * and handles their replies. Each request kind keeps one ServerRequest field, and a new request
 * suppresses the previous one's callback before replacing it.
 */
public class DocumentSignDetailItemActivity extends Activity
        implements View.OnClickListener, View.OnLongClickListener, ChooseListener, ConnectServiceListener,
        OnReloadReplaceUserSign, SignInOtherListener, SignInPDFViewListener,SignListener {

    DocumentSignObj documentSign;
    EditText commentEdit;
    private DocumentSignDetailItemActivity$BroasCastUpdateDetailDocSign updateDetailReceiver;
    DocumentSignDetailItemActivity$BroasCastReLoadDetail reloadReceiver;
    ServerRequest loadingTimer;
    ImageView signImage;
    Popup_CountUp countUpPopup;
    private String caPassword;
    private String caErrorMessage;
    private ServerRequest cancelRequest;
    /**
     * Static, so selectedItems is shared by every instance of this screen.
     */
    public static ArrayList selectedItems;
    int selectedIndex;
    String currentDate;
    int attachMode;
    boolean isSigning = false;
    boolean sendSms = true;
    String currentUser;
    private String selectedUserId = "";
    private List signMultiList;
    /**
     * These static flags are shared across instances. isSigning2 decides whether a result dialog
     * is shown when overlays are not allowed.
     */
    public static boolean isLoading2;
    static boolean isSigning2;
    public static boolean hasCommentPdf;
    boolean hasPendingAction = false;

    // Reject type sent with the reject request
    String documentStatus = "0";
    final int requestCode;

    boolean isCanceled = false;
    private boolean isSignDone = false;
    boolean canFlashSign;
    boolean isReadOnly2;
    boolean canDrawOverlay;

    /**
     * Sends update-sign request 28. When offline, it only schedules
     * DocumentSignDetailItemActivity$39 after 200 ms and sends nothing.
     */
    final void sendUpdateSign() {

        String comment = commentEdit.getText().toString().trim();
        String sendSms = "0";
        // The local sendSms shadows the field, so the field is read through this. true is sent as
        // "1" and false as "0".
        if (this.sendSms) {
            sendSms = "1";
        }

        if (!Utils.isNetworkAvailable(this)) {
            final Handler handler = new Handler();
            handler.postDelayed(new DocumentSignDetailItemActivity$39(this), 200);
            return;
        }

        // The earlier request's callback is suppressed before the field is replaced, so its late
        // reply is not handled alongside the new one.
        if (loadingTimer != null) {
            loadingTimer.setCallbackSuppressed(true);
            loadingTimer = null;
        }

        // currentDate records the time this request was sent.
        currentDate = Utils.nowFormatted();
        loadingTimer = new ServerRequest();
        loadingTimer.setRequestId(28);
        Map data = new HashMap();
        data.put("comment", comment);
        // The document id comes from getUnitName(), the same value the reject and transfer
        // requests send as textId.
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
     * Handles the update-sign reply. For code 200, data "true" and "31" are both success; "true"
     * shows the standard success text and "31" shows its mapped message. Any other data is a
     * failure. Code 1002 builds its message from the code itself. isSigning is reset after every
     * path.
     */
    private void handleUpdateSignResponse(ServiceResponse response) {

        dismissLoadingDialog();
        switch (response.getCode()) {
            case 200:
                boolean success = false;
                // The count-up popup is stopped and the timer request's callback is suppressed
                // only while the popup exists.
                if (countUpPopup != null) {
                    countUpPopup.close();
                    countUpPopup.setStopped(true);
                    loadingTimer.setCallbackSuppressed(true);
                }

                String error = response.getData();
                String errorMessage = Utils.getSignErrorMessage(this, error, caErrorMessage);
                if (Utils.equalsIgnoreCase2(error, "true")) {
                    success = true;
                    // With the SAVEPASS_<userId> preference on, a successful sign caches the CA
                    // password and the sign time in GlobalInfo.
                    boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                    if (config) {
                        GlobalInfo.lastSignTime = System.currentTimeMillis();
                        GlobalInfo.savedCaPassword = caPassword;
                    }
                    String msg = getResources().getString(R.string.documentSign_alert_signsucess);
                    sendAfterSignBroadcast(1,msg, success,false, Utils.getSignType());
                    // The result goes to an overlay window when canDrawOverlay is set, or to a
                    // dialog when isSigning2 is set. With neither set, nothing is shown, but the
                    // broadcast is still sent.
                    if (canDrawOverlay) {
                        Popup_AlertWindown.showPopup(this, getResources().getString(R.string.documentSign_alert_signsucess));
                    } else if (isSigning2) {
                        Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.documentSign_alert_signsucess), getResources().getString(R.string.btn_close));
                    }

                    Popup_AlertDialog.dismiss();

                    if (InterfaceCommon.primarySignInListener != null) {
                        InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                    }
                    if (InterfaceCommon.secondarySignInListener != null) {
                        InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                    }
                    // With the update receiver registered, the sign-done broadcast hands
                    // completion to it. Otherwise the saved sign id is cleared here.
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
                        } else if (isSigning2) {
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
                        } else if (isSigning2) {
                            Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                        }
                        sendAfterSignBroadcast(1, errorMessage, success,false, Utils.getSignType());
                        Utils.clearSignId(this);
                        Popup_AlertDialog.dismiss();
                    }

                }
                break;
            case 1002:
                errorMessage = Utils.getSignErrorMessage(this, response.getCode() + "", caErrorMessage);
                if (canDrawOverlay) {
                    Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                } else if (isSigning2) {
                    Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                }
                sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();

                break;
            default: {
                Utils.clearSignId(this);
                // Any code other than -1 or 500 is shown as 404. For example, 503 shows the 404
                // popup and 500 shows the 500 popup.
                int errorCode = response.getCode() == -1 ? -1 : response
                        .getCode() == 500 ? 500 : 404;
                FunctionCommon.showErrorPopup(errorCode, "", this);
                if (countUpPopup != null){
                    countUpPopup.close();
                }
            }
            break;
        }
        isSigning = false;
    }

    /**
     * Sends reject-sign request 22. The sign id is saved before sending, so it stays pending until
     * a reply handler clears it.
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
        // iscommentFile is added only when hasCommentPdf is set. Otherwise the key is absent, not
        // 0.
        if(hasCommentPdf) {
            data.put("iscommentFile", 1);
        }
        cancelRequest.executeParallel(this, data, "textAction.rejectSignDocByVTAction", this);
    }

    /**
     * Handles the reply to the reject-sign request. A 200 reply with data "true" or "31" counts as
     * success; any other data is a failure. The step after the branches runs for every 200
     * outcome.
     */
    private void handleRejectSignResponse(ServiceResponse response) {
        dismissLoadingDialog();
        int errorCode = response.getCode() ;
        switch (errorCode) {
            case 200:
                if (countUpPopup != null){
                    countUpPopup.close();
                    countUpPopup.setStopped(true);
                    // loadingTimer belongs to the update-sign request, so it is null-checked
                    // before being suppressed here.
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
                    } else if (isSigning2) {
                        Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.documentSign_alert_signsucess), getResources().getString(R.string.btn_close));
                    }
                    if (InterfaceCommon.primarySignInListener != null) {
                        InterfaceCommon.primarySignInListener.onSignInOtherResult(true);
                    }
                    if (InterfaceCommon.secondarySignInListener != null) {
                        InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                    }
                    // isSignDone is set only when the reply data is "true", not when it is "31".
                    isSignDone = true;
                    if (updateDetailReceiver == null) {
                        Utils.clearSignId(this);
                    } else {
                        Intent intent = new Intent("broadsact_signdone");
                        intent.putExtra("TypeSign", 0);
                        DocumentSignDetailItemActivity.this.sendBroadcast(intent);
                    }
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
                        } else if (isSigning2) {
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
                    } else if (isSigning2) {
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
                errorMessage = Utils.getSignErrorMessage(this, response.getCode() + "", caErrorMessage);

                if (canDrawOverlay) {
                    Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                } else if (isSigning2) {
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
                int errorLayout = response.getCode() == -1 ? -1 : response
                        .getCode() == 500 ? 500 : 404;
                FunctionCommon.showErrorPopup(errorLayout, "", this);
                if (countUpPopup != null){
                    countUpPopup.close();
                }
                isSigning = false;
                break;

        }
    }

    /**
     * Sends reject-document request 23. It matches request 22 but also sends rejectType, taken
     * from documentStatus ("0" unless changed).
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
     * fills a SignMultiObj: "id" goes to userName, "hash" to jobTitle and "strUrl" to signDate.
     * Objects with no id or no hash are skipped.
     */
    private void handleRejectDocumentResponse(ServiceResponse response) {
        Utils.clearSignId(this);
        String errorMessage;
        isSigning = false;
        int code = response.getCode();
        String data = response.getData();
        switch (code) {
            case 200:

                try {
                    JSONArray json = new JSONArray(data);
                    // When several objects carry "error", the last one wins. For
                    // [{"error":"a"},{"error":"b"}] the value checked is "b".
                    String error = "";
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jobj = (JSONObject) json.get(i);
                        SignMultiObj multiSign = new SignMultiObj();
                        if (jobj.has("error")) {
                            error = jobj.getString("error");
                        }
                        multiSign.setUserName(jobj.has("id") ? jobj.getString("id") : "");
                        multiSign.setJobTitle(jobj.has("hash") ? jobj.getString("hash") : "");
                        multiSign.setSignDate(jobj.has("strUrl") ? jobj.getString("strUrl") : "");
                        if (multiSign.getUserName().equals("") || multiSign.getJobTitle().equals("")) {
                            continue;
                        }
                        signMultiList.add(multiSign);
                    }
                    // Any entry collected means the CA password dialog opens instead of the
                    // request finishing. signMultiList is not cleared in this method, so entries
                    // added by earlier replies stay in it.
                    if (signMultiList.size() > 0) {
                        showCaPasswordDialog();
                    } else {
                        // Quotes are stripped before matching, so a value of "\"1581113\"" still
                        // matches "1581113".
                        error = error.replace("\"", "");
                        errorMessage = Utils.getSignErrorMessage(this, error, caErrorMessage);
                        if (Utils.equalsIgnoreCase2(error, "1581113")) {
                            boolean config = Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false);
                            if (config) {
                                GlobalInfo.lastSignTime = System.currentTimeMillis();
                                GlobalInfo.savedCaPassword = caPassword;
                            }
                            // This code hides the sign image and sets the local document's signer
                            // email to "1" and signer name to "3".
                            signImage.setVisibility(View.GONE);
                            documentSign.setSignerEmail("1");
                            documentSign.setSignerName("3");
                            boolean success = true;
                            sendAfterSignBroadcast(1,errorMessage, success,false, Utils.getSignType());
                            Utils.clearSignId(this);

                            if (canDrawOverlay) {
                                Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                            } else if (isSigning2) {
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
                            } else if (isSigning2) {
                                Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                            }
                            sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                            Utils.clearSignId(this);
                            Popup_AlertDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = Utils.getSignErrorMessage(this, data.replace("\"", ""), caErrorMessage);
                    if (canDrawOverlay) {
                        Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                    } else if (isSigning2) {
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
                } else if (isSigning2) {
                    Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                }
                sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
                break;

            default:
                // With no network, only the -1 popup appears and no after-sign broadcast is sent.
                // When the network is up, a 404 popup appears and a failure broadcast goes out
                // with an empty message.
                if (!Utils.isNetworkAvailable(this)) {
                    FunctionCommon.showErrorPopup(-1, "", this);
                } else {
                    FunctionCommon.showErrorPopup(404, "", this);
                    errorMessage = "";
                    sendAfterSignBroadcast(1, errorMessage, false,false, Utils.getSignType());
                    Utils.clearSignId(this);
                    Popup_AlertDialog.dismiss();
                }
                break;

        }

    }

    /**
     * Sends the transfer only when at least one user is selected in Popup_SelectUser. Otherwise
     * the user is asked to choose one.
     */
    private void transferToPreSigner() {

        if (Popup_SelectUser.selectedIds != null && Popup_SelectUser.selectedIds.size() > 0) {

            showLoadingDialog();
            String groupIds = "";
            String preSigners = "";
            // Orders and ids are joined with ";" in the same index order, so selectedOrders must
            // hold at least as many items as selectedIds. For ids [7, 9] and orders [1, 2] this
            // sends groupIdAdd "1;2" and lstPreSigern "7;9".
            for (int i = 0; i < Popup_SelectUser.selectedIds.size(); i++) {
                if (i == 0) {
                    groupIds = Popup_SelectUser.selectedOrders.get(i).toString();
                    preSigners = Popup_SelectUser.selectedIds.get(i).toString();

                } else {
                    groupIds += ";" + Popup_SelectUser.selectedOrders.get(i);
                    preSigners += ";" + Popup_SelectUser.selectedIds.get(i);
                }
            }
            // The comment for a transfer is read from Popup_FlashSign.commentInput, not from
            // commentEdit.
            String comment = Popup_FlashSign.commentInput.getText().toString().trim();

            // The network check comes after the loading dialog is shown. When offline, the method
            // returns with that dialog still on screen and DocumentSignDetailItemActivity$42
            // posted to run in 200 ms.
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
            // selectedUserId defaults to "", so the request always carries lstSignDraff, possibly
            // empty.
            data.put("lstSignDraff", selectedUserId);
            cancelRequest.executeParallel(this, data, "textAction.transferToPreSigner", this);
        } else {
            showAlertMessage(StringUtil.getString(R.string.document_sign_arlert_choose_user));
        }
    }

    /**
     * Handles the transfer-to-pre-signer reply. An "error" value of "1" is success with the
     * standard success text. "1581113" is also success, but its text comes from
     * getSignErrorMessage. Any other value is a failure. If no object carries "error", the value
     * stays "0" and the reply counts as a failure.
     */
    private void handleTransferResponse(ServiceResponse response) {
        SignInOtherListener signInListener;
        int code = response.getCode();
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
                        } else if (isSigning2) {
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
                        } else if (isSigning2) {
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
                        } else if (isSigning2) {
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
                    } else if (isSigning2) {
                        Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                    }
                    sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                    Utils.clearSignId(this);
                    Popup_AlertDialog.dismiss();
                    // Returns directly, so the isSigning reset after the switch does not run when
                    // the transfer reply cannot be parsed.
                    return;
                }
                isSigning = false;
                break;
            case 1002:
                String errorMessage = Utils.getSignErrorMessage(this, response.getCode() + "", caErrorMessage);
                if (canDrawOverlay) {
                    Popup_AlertWindown.showPopup(getApplicationContext(), errorMessage);
                } else if (isSigning2) {
                    Popup_AlertDialog.showMessageWithButton(this, errorMessage, getResources().getString(R.string.btn_close));
                }
                sendAfterSignBroadcast(1,errorMessage, false,false, Utils.getSignType());
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
                break;
            default: {
                Utils.clearSignId(this);
                int errorCode = response.getCode() == -1 ? -1 : response
                        .getCode() == 500 ? 500 : 404;
                FunctionCommon.showErrorPopup(errorCode, "", this);
                if (countUpPopup != null){
                    countUpPopup.close();
                }
            }
            break;
        }
        isSigning = false;

    }

    /**
     * Hides the keyboard only when a view has focus; with no focused view it does nothing.
     */
    final void hideSoftInput() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), 0);
        }
    }


}
