package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.common.ItemClickListener;
import com.common.OnRefreshListener;
import com.common.ServiceResult;
import com.support.core.ExpandableHeader;
import com.support.core.OnSignListener;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.ItemUserInGroupUser;
import com.jalrolix.voffice.document.ItemUserSendInGroup;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a document's details: its receivers, receiver groups, attached files and saved state.
 * docListener, allReceivers, hasAttachment, isInForeground and currentCode are static, so they are
 * shared by all instances and kept after an activity closes.
 */
public class DocumentDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
        ItemClickListener, OnRefreshListener, OnSignListener, DocumentPopupListUser.RecoverListener,
        ClickDownloadFileListener, ConnectServiceListener, SignListener {
    public static DocListener docListener;
    public static final int REQUEST_CREATE_WORK = 1;
    public static final int MODE_PROCESS = 2;
    static final int REQUEST_CODE = 115;

    public static ArrayList allReceivers;
    public static boolean hasAttachment;
    static boolean isInForeground;

    boolean isHidden;
    private boolean isFileLoaded;
    private boolean isLoading;
    private boolean isBusy = false;
    boolean isReceiverLoaded = false;

    private TextView headerText;
    private TextView countText;
    private TextView emptyView;

    private ImageView attachIcon;
    private ImageButton backButton;
    private ImageView cancelIcon;
    private ImageView imgExpandLabel;

    private ListView groupUserListView;
    private ProgressBar groupUsersProgressBar;

    private TextView groupCountText;

    Activity activity;
    String currentOwnerId;
    int receiverCount;

    private UserInGroupUserAdapter userInGroupAdapter;
    private UserSendInGroupAdapter userSendInGroupAdapter;
    private GroupUserReceiverAdapter groupUserAdapter;
    private UserReceiverAdapter userReceiverAdapter2;

    ExpandableHeader loadingDialog;

    private List userInGroupList;
    private List userSendInGroupList;
    List receiverList;
    List groupReceiverList2;
    List attachFileList;

    String documentId;

    public static String currentCode = "";

    DocumentDetailObject detailObject;
    PopupProcessedDetail processedDetailPopup;
    ArrayList fileUrls;
    ArrayList fileNames;

    boolean isFirstLoad2;
    boolean isDownloading2;

    /**
     * Required by the implemented listener interface, and does nothing here.
     */
    @Override
    public void onDocumentChanged(int fileIndex) {
    }

    /**
     * Required by the implemented listener interface, and does nothing here.
     */
    @Override
    public void onItemAction(ServiceResult result, int actionType) {
    }

    protected List parseGroupReceivers(JSONObject jsonResponse) {
        List list = new ArrayList<>();
        try {
            String key = FieldDocument.listStaffReceive;
            // A missing key gives an empty list, and absent fields become "". Any parse error
            // stops the loop and returns the entries parsed so far.
            if (jsonResponse.has(key)) {
                JSONArray jsonArray = new JSONArray();
                jsonArray = jsonResponse.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    GroupReceiverObject groupReceiverObject = new GroupReceiverObject();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    groupReceiverObject.setName(jsonObject.has(FieldDocument.groupName) ? jsonObject.getString(FieldDocument.groupName) : "");
                    groupReceiverObject.setReceiveDate(jsonObject.has(FieldDocument.receiveDate) ? jsonObject.getString(FieldDocument.receiveDate) : "");
                    groupReceiverObject.setUserId(jsonObject.has(FieldDocument.receiverGroupId) ? jsonObject.getString(FieldDocument.receiverGroupId) : "");
                    groupReceiverObject.setDepartment(jsonObject.has(FieldDocument.documentId) ? jsonObject.getString(FieldDocument.documentId) : "");
                    groupReceiverObject.setComment(jsonObject.has(FieldDocument.commentContent) ? jsonObject.getString(FieldDocument.commentContent) : "");
                    list.add(groupReceiverObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void showFileListDialog() {
        // Both lists are cleared and rebuilt on every call, so opening the dialog again does not
        // append duplicates.
        ArrayList arrayList = this.fileUrls;
        if (arrayList != null) {
            arrayList.clear();
        }
        ArrayList arrayList2 = this.fileNames;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
        if (this.attachFileList != null) {
            for (int i = 0; i < this.attachFileList.size(); i++) {
                // fileUrls and fileNames stay index-aligned with attachFileList. A file with an
                // empty category adds "" to both lists instead of being skipped.
                if (((FileObject) this.attachFileList.get(i)).getCategory().length() > 0) {
                    this.fileUrls.add(((FileObject) this.attachFileList.get(i)).getCategory());
                    this.fileNames.add(((FileObject) this.attachFileList.get(i)).getExtra());
                } else {
                    this.fileUrls.add("");
                    this.fileNames.add("");
                }
            }
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.popup_logout, (ViewGroup) null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        // 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(mView);
        dialog.setCancelable(false);
        dialog.show();
        TextView txtMessage = (TextView) mView.findViewById(R.id.tv_message);
        LinearLayout linearButton = (LinearLayout) mView.findViewById(R.id.ll_logout);
        TextView txtSubmit = (TextView) mView.findViewById(R.id.tv_close);
        TextView txtCancel = (TextView) mView.findViewById(R.id.tv_confirm);
        txtMessage.setText(getString(R.string.TEXT_CF_SEEALL));
        linearButton.setVisibility(View.VISIBLE);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
                Intent listfileactivity = new Intent(DocumentDetailActivity.this, ListFileActivity_v2.class);
                Bundle bundle = new Bundle();
                // Empty lists are left out of the bundle, so the list screen finds the key missing
                // rather than an empty list.
                if (DocumentDetailActivity.this.fileUrls != null && DocumentDetailActivity.this.fileUrls.size() > 0) {
                    bundle.putStringArrayList("filelist", DocumentDetailActivity.this.fileUrls);
                }
                if (DocumentDetailActivity.this.fileNames != null && DocumentDetailActivity.this.fileNames.size() > 0) {
                    bundle.putStringArrayList("filenames", DocumentDetailActivity.this.fileNames);
                }
                bundle.putInt("mode", 0);
                listfileactivity.putExtras(bundle);
                DocumentDetailActivity.this.startActivity(listfileactivity);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
                // 4 is KeyEvent.KEYCODE_BACK. Consuming it, together with setCancelable(false),
                // leaves the two buttons as the only way to close the dialog.
                if (keyCode == 4) {
                    return true;
                }
                return false;
            }
        });
    }

    void handleGroupReceivedResponse(ServiceResponse serviceResult) {
        // A non-200 response with no message is reported as 404 with empty text. One with a
        // message is reported as -100 with that message. The progress is dismissed in both
        // branches.
        if (serviceResult.getCode() != 200) {
            dismissProgress();
            if (serviceResult.getMessage() == null || serviceResult.getMessage().length() <= 0) {
                FunctionCommon.showServiceError(404, "", this);
            } else {
                FunctionCommon.showServiceError(-100, serviceResult.getMessage(), this);
            }
        } else {
            dismissProgress();
            // The response data is parsed as a bare JSON array of groups, not as an object.
            showUserListPopup(this, parseCommentFiles(serviceResult.getData()), getResources().getString(R.string.document_item_list_groupreceived));
        }
    }

    ArrayList parseFileObjects(JSONObject jsonResponse) {
        String str = "receiverEmail";
        String str2 = FieldDocument.receiveName;
        String str3 = FieldDocument.receiverGroupId;
        String str4 = FieldDocument.receiverId;
        String str5 = FieldDocument.roleName;
        String str6 = FieldDocument.isReceiveDirect;
        String str7 = FieldDocument.staffId;
        String str8 = FieldDocument.receiveDate;
        String str9 = "receiverGroupName";
        String str10 = FieldDocument.staffCode;
        String str11 = "listReceiverSameUser";
        ArrayList list = new ArrayList();
        // If the key is absent, the result is an empty list and signer is left unchanged.
        if (jsonResponse.has(str11)) {
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = jsonResponse.getJSONArray(str11);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty array, or one that failed to read, sets signer to "0". Otherwise signer
            // comes from "total" on the first element.
            if (jsonArray == null || jsonArray.length() == 0) {
                detailObject.setSigner("0");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                UserReceiverObject receiverObject = new UserReceiverObject();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // Each field is read in its own try, so one bad field leaves only that setter
                // uncalled and the row is still added.
                try {
                    receiverObject.setName(jsonObject.has(str10) ? jsonObject.getString(str10) : "");
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                try {
                    receiverObject.setPhone(jsonObject.has(str9) ? jsonObject.getString(str9) : "");
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
                try {
                    receiverObject.setEmail(jsonObject.has(str8) ? jsonObject.getString(str8) : "");
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
                try {
                    receiverObject.setPosition(jsonObject.has(str7) ? jsonObject.getString(str7) : "");
                } catch (JSONException e6) {
                    e6.printStackTrace();
                }
                try {
                    receiverObject.setDepartment(jsonObject.has(str6) ? jsonObject.getString(str6) : "");
                } catch (JSONException e7) {
                    e7.printStackTrace();
                }
                try {
                    receiverObject.setAddress(jsonObject.has(str5) ? jsonObject.getString(str5) : "");
                } catch (JSONException e8) {
                    e8.printStackTrace();
                }
                try {
                    receiverObject.setFax(jsonObject.has(str) ? jsonObject.getString(str) : "");
                } catch (JSONException e9) {
                    e9.printStackTrace();
                }
                try {
                    receiverObject.setWebsite(jsonObject.has(str4) ? jsonObject.getString(str4) : "");
                } catch (JSONException e10) {
                    e10.printStackTrace();
                }
                try {
                    receiverObject.setNote(jsonObject.has(str3) ? jsonObject.getString(str3) : "");
                } catch (JSONException e11) {
                    e11.printStackTrace();
                }
                try {
                    receiverObject.setCode(jsonObject.has(str2) ? jsonObject.getString(str2) : "");
                } catch (JSONException e12) {
                    e12.printStackTrace();
                }
                try {
                    receiverObject.setTitle(jsonObject.has(FieldDocument.commentContent) ? jsonObject.getString(FieldDocument.commentContent) : "");
                } catch (JSONException e13) {
                    e13.printStackTrace();
                }
                try {
                    receiverObject.setType(jsonObject.has("receiverName") ? jsonObject.getString("receiverName") : "");
                } catch (JSONException e14) {
                    e14.printStackTrace();
                }
                try {
                    receiverObject.setStatus(jsonObject.has("receiverMobile") ? jsonObject.getString("receiverMobile") : "");
                } catch (JSONException e15) {
                    e15.printStackTrace();
                }
                if (i == 0) {
                    try {
                        detailObject.setSigner(jsonObject.getString("total"));
                    } catch (JSONException e16) {
                        e16.printStackTrace();
                    }
                }
                list.add(receiverObject);
            }
        }
        return list;
    }

    protected List parseCommentFiles(String jsonStr) {
        List list = new ArrayList<>();
        try {
            // Input that is not a JSON array gives an empty list. An error partway through returns
            // the entries read before it.
            JSONArray jSONArray = new JSONArray(jsonStr);
            for (int i = 0; i < jSONArray.length(); i++) {
                GroupReceiverObject groupReceiverObject = new GroupReceiverObject();
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                groupReceiverObject.setName(jSONObject.has("receiverGroupName") ? jSONObject.getString("receiverGroupName") : "");
                groupReceiverObject.setReceiveDate(jSONObject.has(FieldDocument.receiveDate) ? jSONObject.getString(FieldDocument.receiveDate) : "");
                groupReceiverObject.setUserId(jSONObject.has(FieldDocument.receiverGroupId) ? jSONObject.getString(FieldDocument.receiverGroupId) : "");
                groupReceiverObject.setDepartment(jSONObject.has(FieldDocument.documentId) ? jSONObject.getString(FieldDocument.documentId) : "");
                groupReceiverObject.setComment(jSONObject.has(FieldDocument.commentContent) ? jSONObject.getString(FieldDocument.commentContent) : "");
                if (jSONObject.has("receiverGroupId2")) {
                    groupReceiverObject.setSecondGroupId(jSONObject.getString("receiverGroupId2"));
                } else {
                    groupReceiverObject.setUserId("");
                }
                list.add(groupReceiverObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void showSeeAllDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.popup_logout, (ViewGroup) null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setContentView(mView);
        dialog.setCancelable(false);
        dialog.show();
        TextView txtMessage = (TextView) mView.findViewById(R.id.tv_message);
        LinearLayout linearButton = (LinearLayout) mView.findViewById(R.id.ll_logout);
        TextView txtSubmit = (TextView) mView.findViewById(R.id.tv_close);
        TextView txtCancel = (TextView) mView.findViewById(R.id.tv_confirm);
        txtMessage.setText(getString(R.string.TEXT_CF_SEEALL));
        linearButton.setVisibility(View.VISIBLE);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
                // The staff request starts after the dialog is dismissed. With no network it only
                // posts an error.
                DocumentDetailActivity.this.requestStaffList();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
                if (keyCode == 4) {
                    return true;
                }
                return false;
            }
        });
    }

    public void showResetConfirm(int pos) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.popup_logout, (ViewGroup) null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setContentView(mView);
        dialog.setCancelable(false);
        dialog.show();
        TextView txtMessage = (TextView) mView.findViewById(R.id.tv_message);
        LinearLayout linearButton = (LinearLayout) mView.findViewById(R.id.ll_logout);
        TextView txtSubmit = (TextView) mView.findViewById(R.id.tv_close);
        TextView txtCancel = (TextView) mView.findViewById(R.id.tv_confirm);
        txtMessage.setText(getResources().getString(R.string.reset_file_confirm));
        linearButton.setVisibility(View.VISIBLE);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // pos is copied into a final local so the click listener can read it.
        final int i2 = pos;
        // The reset runs from the tv_confirm view, held in txtCancel. The tv_close view, held in
        // txtSubmit, only dismisses.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The reset request starts before the dialog closes. With no network it only posts
                // an error.
                DocumentDetailActivity.this.resetFileComment(i2);
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
                if (keyCode == 4) {
                    return true;
                }
                return false;
            }
        });
    }

    void handleReceiverListResponse(ServiceResponse serviceResult) {
        if (serviceResult.getCode() != 200) {
            dismissProgress();
            // A non-200 response with no message is reported as 404 with empty text. One with a
            // message is reported as -100 with that message.
            if (serviceResult.getMessage() == null || serviceResult.getMessage().length() <= 0) {
                FunctionCommon.showServiceError(404, "", this);
            } else {
                FunctionCommon.showServiceError(-100, serviceResult.getMessage(), this);
            }
        } else {
            dismissProgress();
            // Clearing empties the old list object itself, so anything still holding that
            // reference sees it empty before the new list is assigned.
            List list = this.receiverList;
            if (list != null) {
                list.clear();
            }
            this.receiverList = parseUserReceivers(serviceResult.getData());
            this.userReceiverAdapter2.setItems(this.receiverList);
            // The cast needs parseUserReceivers to return an ArrayList. Any other List type throws
            // ClassCastException here.
            detailObject.setHistory((ArrayList) this.receiverList);
            this.countText.setText(this.activity.getResources().getString(R.string.count_type_string, new Object[]{Integer.valueOf(this.receiverList.size())}));
            List list2 = this.receiverList;
            // The cancel and expand icons are hidden when the list is null or empty, or when it
            // already holds receiverCount entries. They show only when some receivers came back
            // and the count differs from receiverCount.
            if (list2 == null || list2.size() <= 0 || this.receiverList.size() == this.receiverCount) {
                this.cancelIcon.setVisibility(View.GONE);
                this.imgExpandLabel.setVisibility(View.GONE);
                return;
            }
            this.cancelIcon.setVisibility(View.VISIBLE);
            this.imgExpandLabel.setVisibility(View.VISIBLE);
        }
    }

    public void requestStaffList() {
        ArrayList<FavoriteUserObjV2> listUser = Utils.loadFavoriteUsers(this);
        // Without a network the request is not sent. The error is posted 200 ms later instead of
        // being shown at once.
        if (!Utils.isNetworkAvailable((Context) this.activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    FunctionCommon.showServiceError(-100, "", DocumentDetailActivity.this);
                }
            }, 200);
            return;
        }
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(11111);
        Map<String, Object> params = new HashMap<>();
        try {
            // A null favourites list sends the request without listStaff, while an empty list
            // sends an empty array.
            if (listUser != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < listUser.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    // Each key is filled from the getter paired with it here. Changing a pairing
                    // changes what the server receives.
                    jsonObject.put("employeeId", ((FavoriteUserObjV2) listUser.get(i)).getUserStatus());
                    jsonObject.put("orgName", ((FavoriteUserObjV2) listUser.get(i)).getUserName());
                    jsonObject.put("sysOrganizationId", ((FavoriteUserObjV2) listUser.get(i)).getUserCode());
                    jsonObject.put("displayName", ((FavoriteUserObjV2) listUser.get(i)).getUserPhone());
                    jsonObject.put("employeeCode", ((FavoriteUserObjV2) listUser.get(i)).getUserGroup());
                    jsonObject.put("mobilePhone", ((FavoriteUserObjV2) listUser.get(i)).getUserAvatar());
                    jsonObject.put("email", ((FavoriteUserObjV2) listUser.get(i)).getUserEmail());
                    jsonArray.put(jsonObject);
                }
                params.put("listStaff", jsonArray);
            }
            params.put("docId", this.documentId);
            params.put("isGetAll", "10");
            // The response comes back to this activity through its ConnectServiceListener
            // callbacks.
            serverRequest.executeParallel(this.activity,
                    params, "DocumentAction.getListStaffReceiveFromDoc",
                    this);
        } catch (JSONException e) {
            // A JSONException while building the params skips executeParallel, so no request is
            // sent.
            e.printStackTrace();
        }
    }

    public void resetFileComment(int position) {
        if (!Utils.isNetworkAvailable((Context) this.activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    FunctionCommon.showServiceError(-100, "", DocumentDetailActivity.this);
                }
            }, 200);
            return;
        }
        ServerRequest request = new ServerRequest();
        request.setRequestId(11112);
        Map<String, Object> params = new HashMap<>();
        // position must be a valid index into attachFileList. The FileObject's extra value is sent
        // as the draft id.
        params.put("fileCommentDraffId", ((FileObject) this.attachFileList.get(position)).getExtra());
        request.executeParallel(this.activity, params, "TextFileCommentAction.resetFileCommentDraff", new ServiceListener() {
            public void onServiceStart() {
            }

            @Override
            public void onServiceStop(ServiceResponse response) {
                // This callback runs for every response, error or not. It always passes the
                // response code and message to the error helper and then sets the file's state and
                // extra to "0".
                FunctionCommon.showServiceError(response.getCode(), response.getMessage(), DocumentDetailActivity.this);
                ((FileObject) DocumentDetailActivity.this.attachFileList.get(position)).setStateDepartment("0");
                ((FileObject) DocumentDetailActivity.this.attachFileList.get(position)).setExtra("0");
            }
        });
    }

    void handleSaveFileResponse(ServiceResponse serviceResult) {
        if (serviceResult.getCode() == 200) {
            dismissProgress();
            // Only a 200 response whose data equals "1" toggles the saved state. Every other
            // response falls through to the error toast below.
            if (Utils.equalsIgnoreCase2(serviceResult.getData(), "1")) {
                // isFileLoaded flips on each accepted response. Alpha 255 draws the button fully
                // opaque, while 155 dims it. The dimmed icon goes with isFileLoaded being true.
                if (this.isFileLoaded) {
                    this.isFileLoaded = false;
                    this.backButton.setImageResource(R.drawable.ic_download);
                    showAlert2(this.activity.getResources().getString(R.string.document_alert_unsave));
                    this.backButton.setAlpha(255);
                    // docListener is static and must be set before this response arrives, or the
                    // call throws NullPointerException.
                    docListener.onActionFailed(20451803, this.documentId);
                } else {
                    showAlert2(this.activity.getResources().getString(R.string.document_alert_save));
                    this.backButton.setImageResource(R.drawable.ic_download);
                    this.backButton.setAlpha(155);
                    this.isFileLoaded = true;
                    docListener.onActionFailed(20451802, this.documentId);
                }
                return;
            }
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.document_alert_error_savefile), 0).show();
    }

    public void showAlert(String message) {
        Popup_AlertDialog.showMessageWithButton(this.activity, message, this.activity.getResources().getString(R.string.btn_close));
    }

    @Override
    public void onSignCompleted() {
        // A completed sign refreshes the favourites through syncFavouriteList.
        syncFavouriteList();
    }

    void handleGroupUserResponse(ServiceResponse serviceResult) {
        // Failure reports code 100 with the server message, and the group list is left as it was.
        if (serviceResult.getCode() != 200) {
            FunctionCommon.showServiceError(100, serviceResult.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                // If the data is not a JSON array, jsonArray stays null and is passed on as null.
                jsonArray = new JSONArray(serviceResult.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GroupUserReceiverObject groupUserItem = new GroupUserReceiverObject();
            // The list is cleared before parsing, so a parse failure leaves it empty and the count
            // shows 0.
            this.groupReceiverList2.clear();
            try {
                this.groupReceiverList2.addAll(groupUserItem.parseGroupsFromArray(jsonArray));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.groupCountText.setText(this.activity.getResources().getString(R.string.count_type_string, new Object[]{Integer.valueOf(this.groupReceiverList2.size())}));
            this.groupUserAdapter.notifyDataSetChanged();
            // The height is measured after notifyDataSetChanged so the new rows are counted, and
            // the ListView is then sized to fit them.
            ViewGroup.LayoutParams layoutParams = this.groupUserListView.getLayoutParams();
            layoutParams.height = measureListViewHeight(this.groupUserListView);
            this.groupUserListView.setLayoutParams(layoutParams);
        }
        // isBusy is cleared after both success and failure. The progress stays up while isLoading
        // is set, so another running load keeps it visible.
        this.isBusy = false;
        if (!this.isLoading) {
            dismissProgress();
        }
    }

    public void showSignConfirm(String message) {
        // Nothing happens while isFirstLoad2 is true or isInForeground is false. The first call
        // that shows the dialog sets isFirstLoad2, so later calls return without showing anything.
        if (!this.isFirstLoad2 && isInForeground) {
            // isDownloading2 stays false for 800 ms after the dialog opens and then turns true.
            // The reload button sets it false again.
            this.isDownloading2 = false;
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    DocumentDetailActivity.this.isDownloading2 = true;
                }
            }, 800);
            this.isFirstLoad2 = true;
            LayoutInflater inflater = LayoutInflater.from(this);
            View mView = inflater.inflate(R.layout.popup_setting_sign_confirm, (ViewGroup) null);
            final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
            dialog.requestWindowFeature(1);
            dialog.setContentView(mView);
            dialog.setCancelable(false);
            // For a 1080 x 1920 portrait screen the dialog is 1080 * 90 / 100 = 972 px wide. For
            // 1920 x 1080 it is 1920 * 50 / 100 = 960 px. Multiplying before dividing keeps
            // integer rounding to a single step.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // half the screen width in landscape, most of it in portrait
            int dialogWidth = (width > height ? width * 50 : width * 90) / 100;
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so only the width is fixed and the height
            // follows the content.
            dialog.getWindow().setLayout(dialogWidth, -2);
            dialog.show();
            TextView txtMessage = (TextView) mView.findViewById(R.id.tile);
            txtMessage.setText(message);
            TextView txtSubmit = (TextView) mView.findViewById(R.id.tv_close);
            txtSubmit.setText(getResources().getString(R.string.btn_close));
            TextView txtCancel = (TextView) mView.findViewById(R.id.tv_confirm);
            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            txtCancel.setText(getResources().getString(R.string.title_reload));
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    DocumentDetailActivity.this.isDownloading2 = false;
                    dialog.dismiss();
                    // Reload goes through onSignCompleted, which calls syncFavouriteList.
                    DocumentDetailActivity.this.onSignCompleted();
                }
            });
        }
    }

    void handleUserInGroupResponse(ServiceResponse serviceResult) {
        if (serviceResult.getCode() != 200) {
            this.groupUsersProgressBar.setVisibility(View.GONE);
            FunctionCommon.showServiceError(100, serviceResult.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(serviceResult.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserInGroupUser userInGroupItem = new ItemUserInGroupUser();
            // The list is cleared before parsing, so a parse failure leaves the adapter showing no
            // users.
            this.userInGroupList.clear();
            try {
                this.userInGroupList.addAll(userInGroupItem.parseList(jsonArray));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.userInGroupAdapter.notifyDataSetChanged();
            this.groupUsersProgressBar.setVisibility(View.GONE);
            // An empty result shows emptyView. This method never hides it again when later results
            // are non-empty.
            if (this.userInGroupList.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
        // isReceiverLoaded is cleared whatever the result. The progress is dismissed only when
        // isLoading is not set.
        this.isReceiverLoaded = false;
        if (!this.isLoading) {
            dismissProgress();
        }
    }

    void handleUserSendResponse(ServiceResponse serviceResult) {
        if (serviceResult.getCode() != 200) {
            // loadingProgress and noUserText are static fields of DocumentPopupListUser. They must
            // be assigned before a response arrives, or these calls throw NullPointerException.
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);
            FunctionCommon.showServiceError(100, serviceResult.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(serviceResult.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserSendInGroup userSendItem = new ItemUserSendInGroup();
            this.userSendInGroupList.clear();
            try {
                this.userSendInGroupList.addAll(userSendItem.parseList(jsonArray));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.userSendInGroupAdapter.notifyDataSetChanged();
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);
            if (this.userSendInGroupList.size() == 0) {
                DocumentPopupListUser.noUserText.setVisibility(View.VISIBLE);
            }
        }
        // isReceiverLoaded is cleared whatever the result. The progress is dismissed only when
        // isLoading is not set.
        this.isReceiverLoaded = false;
        if (!this.isLoading) {
            dismissProgress();
        }
    }

    void handleDocumentListResponse(ServiceResponse serviceResult) {
        if (serviceResult.getCode() != 200) {
            // Failure reports the response code with empty text and then hides the loading
            // indicator.
            FunctionCommon.showServiceError(serviceResult.getCode(), "", this);
        } else {
            ArrayList arrayList = allReceivers;
            if (arrayList == null) {
                allReceivers = new ArrayList<>();
            } else {
                arrayList.clear();
            }
            try {
                // allReceivers is static and shared by every instance. It was cleared just above,
                // so if parsing throws it is left as an empty list.
                allReceivers = parseContacts(this, new JSONArray(serviceResult.getData()));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FunctionCommon.hideLoading();
    }

}
