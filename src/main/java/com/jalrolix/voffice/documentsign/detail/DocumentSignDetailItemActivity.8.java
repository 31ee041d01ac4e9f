package com.jalrolix.voffice.documentsign.detail;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.popup.Popup_FlashSign;
import com.jalrolix.popup.Popup_SelectUser;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.detail.GroupReceiverAdapter;
import com.jalrolix.voffice.document.detail.GroupReceiverObject;
import com.jalrolix.voffice.document.detail.UserInGroupUserAdapter;
import com.jalrolix.voffice.document.detail.UserReceiverAdapter;
import com.jalrolix.voffice.document.detail.UserReceiverObject;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSignDetailItemActivity extends Activity implements
        View.OnClickListener, View.OnLongClickListener, ChooseListener,
        ConnectServiceListener, OnReloadReplaceUserSign, SignInOtherListener,
        SignInPDFViewListener, SignListener {
    final int requestCode;
    public static int signMode;

    Activity activity;

    static boolean isSigning2;
    boolean canDrawOverlay;
    public ArrayList broadcastList;
    int selectedIndex;
    RelativeLayout rootLayout;

    DocumentSignObj documentSign;
    String currentUser;
    Popup_CountUp countUpPopup;
    ImageView signImage;

    ArrayList signerList;
    private ImageView imgSeeAll, approveIcon;
    private ListView groupReceiverListView;
    private UserReceiverAdapter userReceiverAdapter;
    private UserInGroupUserAdapter userInGroupUserAdapter;
    private Dialog groupUserDialog;
    private TextView countText, groupReceiverCountText, tvCountUser,
            emptyText;
    private GroupReceiverAdapter groupReceiverAdapter;
    private ExpandableLayout expandUserReceived, expandDepartReceived,
            expandGroupUserReceived;

    List groupReceiverList2, userReceiverList, groupUserReceiverList2;

    Dialog loadingDialog;
    ServerRequest loadingTimer;
    private ProgressBar groupUserProgress;


    /**
     * Item clicks are ignored. The popup only lists the groups and closes on the close button or
     * the back icon.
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
        // The size is applied to the dialog's window after show().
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

    @Override
    public void onContactChosen(ContactObj contact, List selectedUsers, List flashSignList, List allUsers, Boolean isCancelled, Boolean isUpdated) {
        if (!isCancelled) {
            // isCancelled must not be null, since unboxing a null Boolean throws. The flash-sign
            // popup opens only when at least one user was chosen. Otherwise an alert asks for a
            // choice and the selection dialog stays open.
            if (selectedUsers != null && selectedUsers.size() > 0) {
                Popup_SelectUser.hideDialog();
                Popup_FlashSign.show(DocumentSignDetailItemActivity.this, this, this, flashSignList);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_open_form_chuyen_ky_nhay), "", "", "", Utils.nowFormatted());
            } else {
                showAlertMessage(this.getResources().getString(R.string.document_sign_arlert_choose_user));
            }
        }
    }

    boolean isSigning = false;
    boolean isLoading = false;
    String documentState = "";
    private String documentId2 = "0";
    boolean hasPendingAction = false;
    boolean isCanceled = false;

    private int responseCount = 0;
    private int documentFlow = 1;

    void handleDocumentDetailResponse(ServiceResponse response) {

        if (response.getStatusCode() != 200) {
            isLoading = false;
            // A null or empty server message falls back to the generic connection error text.
            String message = response.getMessage() == null || response.getMessage().length() <= 0
                    ? getResources().getString(R.string.error_connect1) : response.getMessage();
            showErrorPopup(message);
        } else {
            // The existing list is cleared and reused when present.
            if (broadcastList != null) {
                broadcastList.clear();
            } else {
                broadcastList = new ArrayList();
            }
            JSONObject msgData = null;
            try {
                msgData = new JSONObject(response.getBody());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A body that is not a JSON object ends handling here. No section is bound, no
            // listener is attached and isLoading is not reset.
            if (msgData == null) {
                return;
            }

            // Each section is parsed and bound in its own try block. A JSONException in one
            // section is logged, and the sections after it are still bound.
            try {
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
            // The see-all icon appears only when more than one signer is listed. signerList must
            // already be set.
            if (signerList.size() > 1) {
                imgSeeAll.setVisibility(View.VISIBLE);
            } else {
                imgSeeAll.setVisibility(View.GONE);
            }

            // The loading dialog is closed here only when responseCount has already reached
            // documentFlow. This handler never raises responseCount; only the group and user
            // receiver handlers do. With documentFlow at 1, the dialog stays up until one of those
            // responses has arrived.
            if (responseCount == documentFlow) {
                dismissLoadingDialog();
            }


            bindClickListeners();
            isLoading = false;

            // The receiver sections are shown only for states "3" and "4", compared without regard
            // to case.
            if (Utils.equalsIgnoreCase(documentState, "3") || Utils.equalsIgnoreCase(documentState, "4")) {
                expandDepartReceived.setVisibility(View.VISIBLE);
                expandUserReceived.setVisibility(View.VISIBLE);
                expandGroupUserReceived.setVisibility(View.VISIBLE);
                // When documentId2 is "0" or empty, the counts come from the lists already held.
                // Otherwise the receiver lists are fetched from the server, and their handlers
                // update the counts.
                if (Utils.equalsIgnoreCase(documentId2, "0") || Utils.equalsIgnoreCase(documentId2, "")) {
                    countText.setText(activity.getResources().getString(R.string.count_type_string, groupUserReceiverList2.size()));
                    tvCountUser.setText(activity.getResources().getString(R.string.count_type_string, userReceiverList.size()));
                    groupReceiverCountText.setText(activity.getResources().getString(R.string.count_type_string, groupReceiverList2.size()));
                } else {
                    loadReceivedGroups();
                    // A non-empty selected organization takes precedence over GlobalInfo.orgId.
                    // Paging values are sent as decimal strings; for example, startIndex 0 and
                    // pageSize 20 become "0" and "20".
                    if (GlobalInfo.selectedOrgId != null && GlobalInfo.selectedOrgId.length() > 0) {
                        loadReceivers(documentId2, GlobalInfo.selectedOrgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                        loadGroups(documentId2, GlobalInfo.selectedOrgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                    } else {
                        loadReceivers(documentId2, GlobalInfo.orgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                        loadGroups(documentId2, GlobalInfo.orgId, Integer.toString(GlobalInfo.startIndex), Integer.toString(GlobalInfo.pageSize));
                    }
                }
            }

        }

    }

    public void showReloadPopup(String message) {

        View layout = LayoutInflater.from(this).inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The popup is not cancelable. Only the two buttons or the back key handled below close
        // it, and every path except accept also finishes the activity.
        dialog.setCancelable(false);
        dialog.show();

        TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_close);
        TextView tv_accept = (TextView) layout.findViewById(R.id.tv_confirm);

        tv_message.setText(message);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        tv_accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Accept retries by loading the detail again.
                loadDetail();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Back closes the popup and finishes the activity. Returning true consumes the
                // key, so the dialog's own cancel handling is skipped. Other keys keep their
                // default handling.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

    }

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
        // groupName must not be null. Upper-casing uses the device's default locale.
        tv_group_name.setText(groupName.toUpperCase());
        groupUserProgress = (ProgressBar) view.findViewById(R.id.pr_loaddingUserInGroup);
        // The progress bar is visible and the empty-state text is hidden while the group's users
        // are loading.
        groupUserProgress.setVisibility(View.VISIBLE);
        emptyText = (TextView) view.findViewById(R.id.no_user_in_group);
        emptyText.setVisibility(View.GONE);
        groupUserDialog.setContentView(view);
        groupUserDialog.setCancelable(true);
        ListView lvUserSendInGroup = (ListView) view.findViewById(R.id.lv_userSend_in_Group);
        // The list uses the shared userInGroupUserAdapter field, so every dialog opened here shows
        // that adapter's current rows.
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

    @Override
    public void onSignInSuccess(String signerEmail, boolean success) {

        // The count-up popup is closed and stopped. Callbacks on the pending request are then
        // suppressed and the request is released. That release happens only when a count-up popup
        // exists.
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
            // The signer fields and sign image are updated, other listeners are notified and the
            // detail is reloaded only when Utils.isSignedId accepts the document's unit name.
            // Otherwise only the broadcast and the cleanup below run.
            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                signImage.setVisibility(View.GONE);
                documentSign.setSignerEmail("1");
                documentSign.setSignerName("3");
                Popup_AlertDialog.dismiss();
                if (InterfaceCommon.signInOtherListener != null) {
                    InterfaceCommon.signInOtherListener.onSignInOtherResult(true);
                }
                loadDetail();
            }
            // The stored sign id is cleared in both outcomes, after the check above has used it.
            Utils.clearSignId(this);
        } else {
            sendAfterSignBroadcast(1, signerEmail, false, false, Utils.getSignType());
            Utils.clearSignId(this);
            Popup_AlertDialog.dismiss();
        }
        // This runs for both outcomes, so isSigning is false again once any result callback
        // returns.
        dismissLoadingDialog();
        isSigning = false;
    }

    @Override
    public void onSignInOtherResult(boolean success) {

        // The detail is reloaded whether or not signing elsewhere succeeded. Only the signer email
        // depends on the result.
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
                    // documentInGroupId is used only when documentGroupId is missing or empty.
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
        // The dialog is shown only while the static isSigning2 flag is set. Because the flag is
        // static, it is shared by all instances of this activity.
        if (loadingDialog != null && isSigning2 == true) {
            loadingDialog.show();
        }
    }

    void handleGroupReceiversResponse(ServiceResponse resObj) {
        // The count goes up before the status check, so a failed response counts toward closing
        // the loading dialog just as a good one does. With documentFlow at 1, whichever receiver
        // response arrives first closes it.
        responseCount++;
        if (responseCount == documentFlow) {
            dismissLoadingDialog();
        }

        if (resObj.getStatusCode() != 200) {
            FunctionCommon.showResponseError(resObj.getStatusCode(), resObj.getMessage(), activity);
        } else {
            String res = resObj.getBody();
            // The list is cleared and refilled in place rather than replaced. The adapter is then
            // notified and the list height is recomputed for the new rows.
            groupReceiverList2.clear();
            groupReceiverList2.addAll(parseReceiverGroups(res));
            groupReceiverAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams params = groupReceiverListView.getLayoutParams();
            // The height is taken from measureListViewHeight after the data change, so it follows
            // the new row count.
            params.height = measureListViewHeight(groupReceiverListView);
            groupReceiverListView.setLayoutParams(params);
            groupReceiverCountText.setText(activity.getResources().getString(R.string.count_type_string, groupReceiverList2.size()));

        }
    }

    public void showOtpConfirmPopup(String message) {
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_setting_otp_confirm, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The popup is not cancelable, so only the confirm view closes it. The message is shown in
        // the title view.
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

    @Override
    public void onSignInFailed(String signerEmail, boolean success) {
        if (success) {
            // The first argument is -1 here, while the success and cancel callbacks pass 1.
            sendAfterSignBroadcast(-1, signerEmail, true, false, Utils.getSignType());
            dismissLoadingDialog();
            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                documentSign.setSignerEmail("1");
                Popup_AlertDialog.dismiss();
                if (InterfaceCommon.signInOtherListener != null) {
                    InterfaceCommon.signInOtherListener.onSignInOtherResult(true);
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

    @Override
    public void onReloadReplaced(boolean reload) {
        // finish() does not end this method, so the reload broadcast is still sent after it.
        finish();
        sendBroadcast(new Intent("Reload_List_Sign"));
    }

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
                // the user id read above is reset to empty.
                if (json.has("receiverGroupId2")) {
                    object.setReceiveDate(json.getString("receiverGroupId2"));
                } else {
                    object.setUserId("");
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

    void handleUserReceiversResponse(ServiceResponse resObj) {
        responseCount++;

        if (responseCount == documentFlow) {
            dismissLoadingDialog();
        }

        if (resObj.getStatusCode() != 200) {
            FunctionCommon.showResponseError(resObj.getStatusCode(), resObj.getMessage(), activity);
        } else {
            String res = resObj.getBody();
            userReceiverList.clear();

            userReceiverList.addAll(parseUserReceivers(res));
            userReceiverAdapter.notifyDataSetChanged();
            tvCountUser.setText(activity.getResources().getString(R.string.count_type_string, userReceiverList.size()));
        }
    }

    @Override
    public void onSignInCancelled(String signerEmail, boolean success) {

        // Same teardown as in onSignInSuccess: the count-up popup is stopped, and the pending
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
                if (InterfaceCommon.signInOtherListener != null) {
                    InterfaceCommon.signInOtherListener.onSignInOtherResult(true);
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

    protected List parseUserReceivers(String res) {
        List receiverList = new ArrayList();

        try {
            JSONArray array = new JSONArray(res);

            for (int i = 0; i < array.length(); i++) {
                UserReceiverObject object = new UserReceiverObject();
                JSONObject json = array.getJSONObject(i);
                object.setWebsite(json.has(FieldDocument.receiverWebsite) ? json.getString(FieldDocument.receiverWebsite) : "");
                object.setEmail(json.has(FieldDocument.email) ? json.getString(FieldDocument.email) : "");
                // The email falls back to receiverId when the email field is missing or empty.
                if (object.getEmail().equals("")) {
                    object.setEmail(json.has(FieldDocument.receiverId) ? json.getString(FieldDocument.receiverId) : "");
                }
                // receiverName fills both the code and the type.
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
}
