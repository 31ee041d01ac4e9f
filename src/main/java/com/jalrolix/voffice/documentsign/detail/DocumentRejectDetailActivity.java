/*
 * Shows the detail of a rejected signing text, opened with a TextRejectObject passed in the intent
 * extras. onCreate binds the views and calls reloadDetail, which sends textAction.getTextDetail.
 * onServiceResponse routes every reply by request id to a handler, and handleDetailResponse parses
 * the JSON section by section into the header, the attached files, the signer lists and the
 * earlier rejections. When the text is linked to a document and its state is "3" or "4", further
 * requests fill the receiver, group and personal-group lists, and taps on those open popups that
 * fetch their members. Each loaded file appends one entry to six parallel lists, and reloadDetail
 * clears them together with the signer id lists before each load.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.FilesCommentSignObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_FlashSign;
import com.jalrolix.popup.Popup_ListFileAttack;
import com.jalrolix.voffice.common.AddViewToLayout;
import com.jalrolix.voffice.document.DocumentExtendsDTOView;
import com.jalrolix.voffice.document.DocumentRequest;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.ItemUserInGroupUser;
import com.jalrolix.voffice.document.ItemUserSendInGroup;
import com.jalrolix.voffice.document.detail.DocumentAttackAdapter;
import com.jalrolix.voffice.document.detail.DocumentAttackObject;
import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.document.detail.GroupReceiverAdapter;
import com.jalrolix.voffice.document.detail.GroupReceiverObject;
import com.jalrolix.voffice.document.detail.GroupUserReceiverAdapter;
import com.jalrolix.voffice.document.detail.GroupUserReceiverObject;
import com.jalrolix.voffice.document.detail.UserInGroupUserAdapter;
import com.jalrolix.voffice.document.detail.UserReceiverAdapter;
import com.jalrolix.voffice.document.detail.UserReceiverObject;
import com.jalrolix.voffice.document.detail.UserSendInGroupAdapter;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mobiledeeplinking.android.LoginActivity;

/**
 * Activity that is also the callback for its own network requests, contact choices, sign results
 * and replace-signer reloads. Of the sign-result callbacks, only onSigned and onSignedWithCode do
 * anything here; the rest have empty bodies.
 */
public class DocumentRejectDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
        ChooseListener, ConnectServiceListener, OnReloadReplaceUserSign, SignInOtherListener, SignInPDFViewListener,
        SignListener {

    /**
     * Set true in onStart and onResume and false in onStop. While it is false, showLoading and
     * showReloadPopup do nothing, so no dialog opens on a screen in the background. Being static,
     * it is shared with any other instance of this class.
     */
    static boolean isForeground;
    /**
     * Contacts parsed from the DocumentAction.getListStaffReceiveFromDoc reply by
     * handleContactsResponse. It is static, so it outlives the instance until onDestroy sets it
     * back to null.
     */
    public static ArrayList contactToCcList;
    /**
     * Static flag that onResume resets to false; no other code in this class assigns it.
     */
    public static boolean isLoading;
    /**
     * Set true when a parsed main-sign file or sign attachment has a path containing "_en_cm.pdf".
     * Only onDestroy sets it back to false, so it stays true across reloads of the same screen.
     */
    public static boolean hasEnCmFile;
    /**
     * True from the end of onCreate until onDestroy.
     */
    public static boolean isActivityAlive;

    // request codes
    private final int requestCodeUserSendInGroup = 24;
    /**
     * Request id for the staff-list call in loadStaffReceiveFromDoc. Both request codes are
     * constant variables, which lets onServiceResponse use them as switch labels. The other ids
     * there are literal numbers that only pair a request with its reply.
     */
    private final int requestCodeListMailCc = 11111;

    /**
     * Set to this in onCreate and used wherever a Context or Activity is needed, including inside
     * callbacks.
     */
    Activity activity;
    /**
     * Intent extras; onCreate reads the serialized rejectObj from them.
     */
    private Bundle extras;

    /**
     * Expanded state of each collapsible section, flipped by onClick. Document info starts
     * expanded and the others start collapsed. Each show method sets its section's flag back to
     * false when it resets that section's height to 0.
     */
    private boolean isDocInfoExpanded = true, isMainSignersExpanded = false, isReviewersExpanded = false,
            isUrgentExpanded = false, isAttachExpanded = false, isIssuersExpanded = false;

    /**
     * Flash-sign assigner panel; showSignDetail hides it on every load.
     */
    RelativeLayout layoutAssignSignFlash;
    private ImageView imgSeeAll, imgSmsSignFlash, imgMobileSignFlash;
    private TextView tvShowAssignerComment, tvAssignerComment, tvAssignerName;
    /**
     * Both start as the empty-value string set in onCreate. showSignDetail replaces them only with
     * non-blank values, so a blank reply keeps the value from the previous load.
     */
    private String assignerComment, assignerName;
    /**
     * parseDocumentSignDetail creates signDocDetail, and showSignDetail then points signDetail at
     * the first list element, which is that same object. After a load, both fields name one
     * instance.
     */
    private DocumentSignDetailDTOObj signDetail;
    private DocumentSignDetailDTOObj signDocDetail;
    /**
     * Parallel lists filled per file by showAttachSignFiles and then showAttachFromSign. Entry i
     * of fileNames, filePaths, attachIds and storages, together with attachIdsToSign and
     * pageCounts, describes the same file. They must be cleared together, as reloadDetail and
     * loadDocumentDetail do, or the indexes drift apart.
     */
    ArrayList fileNames, filePaths, attachIds, storages;
    Toast toast;
    /**
     * Name of the main-sign file parsed last; parseFileMainSign overwrites it for each file.
     */
    String currentFileName;
    /**
     * Whether the app may draw over other apps. It is read from Settings.canDrawOverlays on API 23
     * and later and stays true on older versions.
     */
    boolean canDrawOverlays = true;

    /**
     * submitterList holds the issuer row that parseSignList splits off. flashSigners is the list
     * last shown by showUrgentSigners, and a non-empty one enables the urgent section toggle.
     * flashSignerIds gets one signer id per urgent row.
     */
    private List submitterList, flashSigners, flashSignerIds;
    /**
     * Signer ids collected while rows are drawn. showIssuers and showMainSigners append to
     * mainSignerIds, showReviewers to reviewerIds, and showUrgentSigners to urgentSignerIds. Every
     * row builder receives these same lists through setPopupData, and reloadDetail clears them.
     */
    List mainSignerIds, reviewerIds, urgentSignerIds;
    /**
     * Both are reset to false by reloadDetail. hasSignedFile becomes each parsed file's read-only
     * flag, and a read-only file puts its attach id into attachIdsToSign. isSubmitterMode decides
     * whether parseSignList marks rows as signed.
     */
    boolean hasSignedFile = false, isSubmitterMode = false;
    /**
     * docSignType is the reject object's title; it goes into the page title and is passed to the
     * adapters and row views. textId starts from the reject object and is refreshed from the
     * detail's textId key.
     */
    String docSignType = "", textId = "";
    /**
     * Reset by reloadDetail and handed to each main-sign file view through setAttached.
     */
    boolean isEditingAllowed = false;
    int currentIndex = 0;

    LinearListView lvAttackFromDoc, lvTextReject;
    private LinearListView lvUserSend;

    /**
     * Backing lists for the receiver adapters. The handlers clear and refill them in place, so the
     * adapters built in bindViews keep working on the same list objects.
     */
    List groupReceivers;
    List userReceivers;
    List groupUserReceivers;
    private List userSendInGroup;
    private List userInGroupUsers;

    private ListView lvGroupReceived, lvGroupUserReceived;
    private GroupReceiverAdapter groupReceiverAdapter;
    private GroupUserReceiverAdapter groupUserReceiverAdapter;
    private UserSendInGroupAdapter userSendInGroupAdapter;
    private UserInGroupUserAdapter userInGroupUserAdapter;
    private UserReceiverAdapter userReceiverAdapter;
    /**
     * Loading counter. Each of the three receiver handlers adds one to completedRequests and calls
     * dismissLoading when it equals expectedRequests. expectedRequests is 1 until
     * parseDocumentSignDetail sees a document id other than "0" or "", which sets it to 4.
     */
    private int completedRequests = 0, expectedRequests = 1;
    /**
     * isLoadingGroupUsers is true from loadGroupReceiverUsers until its reply is handled.
     * isLoadingUserInGroup is cleared by the user-in-group reply or by closing that dialog.
     * handleGroupUserReceiverResponse clears isLoadingPersonalGroups and keeps the spinner open
     * while isLoadingInfo is true.
     */
    boolean isLoadingGroupUsers = false, isLoadingUserInGroup = false, isLoadingPersonalGroups = false,
            isLoadingInfo = false;

    private RelativeLayout layoutCreator, layoutAttachFileTop, layoutDocInfoTop, layoutMainSignersTop,
            layoutReviewersTop, layoutUrgentSignersTop, layoutIssuersTop;
    LinearLayout layoutDocInfo, layoutMainSigners, layoutReviewers, layoutUrgentSigners, layoutIssuers;
    LinearLayout layoutAttachFiles;
    private LinearLayout layoutAttachSign;

    private ImageView imgMail, imgSms, imgMobile, imgMailSignFlash, imgBack, imgAttachArrow, imgDocInfoArrow,
            imgMainSignersArrow, imgIssuersArrow, imgReviewersArrow, imgUrgentSignersArrow;

    private TextView tvFileSign, tvAttachTitle, tvIssuersTitle, tvMainSignersTitle, tvReviewersTitle,
            tvUrgentSignersTitle, tvDocTitle, tvSignInfo, tvStatus, tvStatusLine1, tvStatusLine2;

    /**
     * Sign mode passed unchanged to every file item view.
     */
    String signMode = "0";
    /**
     * Time the detail request was sent. onServiceResponse logs it together with the reply time and
     * error code.
     */
    String requestTimestamp;
    /**
     * Set by showSignDetail and passed to each urgent-signer row; the other signer sections pass
     * false in that position.
     */
    private boolean isDetailLoaded = false;
    /**
     * isReloadPopupShown limits showReloadPopup to one popup at a time. isReloadRequested turns
     * true 800 ms after that popup opens.
     */
    boolean canEdit = false, isReloadPopupShown = false, isReloadRequested = false;
    /**
     * Id of the first urgent signer drawn while this field was still empty.
     */
    private String firstSignerId = "";
    /**
     * While true, the issuer, main-signer and reviewer sections keep their height instead of
     * collapsing to 0. handleDetailResponse sets it to false.
     */
    boolean isLoadingDetail = false;

    private boolean isReplaceHidden = false, isReplaceSignerLocked = false;
    /**
     * documentState is the detail's state value: "27" shows the cancel reason, and "3" or "4"
     * shows and loads the receiver sections. currentUser is GlobalInfo.defaultUserId and is sent
     * with the receiver-list params.
     */
    String documentState = "", currentUser = "";

    /**
     * Id of the linked document, "0" until a detail reply supplies one. Both "0" and "" mean no
     * linked document, and then no receiver requests are sent.
     */
    private String documentId = "0";

    /**
     * Attach ids of files whose JSON has a non-empty filePathOld. handleDetailResponse creates or
     * clears it before any parser appends to it.
     */
    public ArrayList<String> oldFileAttachIds;

    /**
     * Receiver for the broadsact_Reload_detail_sign broadcast; it is registered once in onCreate
     * and unregistered in onDestroy.
     */
    DocumentRejectDetailActivity$BroasCastReLoadDetail reloadReceiver;

    private ExpandableLayout layoutGroupUserReceived, layoutUserReceived, layoutDepartReceived;
    ImageView imgStateDepartReceived, imgStateUserReceived, imgStateGroupUserReceived;
    private TextView tvDepartCountGroupUser, tvUserCount, tvDepartCount;
    private TextView tvUserReceivedViewAll, tvGroupReceivedViewAll;
    private TextView tvCancelReason;

    /**
     * loadingDialog is built once by showLoadingDialog and reused by showLoading and
     * dismissLoading. dialogUserSendInGroup is replaced on each showUserInGroupDialog call.
     */
    Dialog loadingDialog, dialogUserSendInGroup;
    private ProgressBar progressUserInGroup;
    private TextView tvNoUserInGroup;

    private TextView tvAttachFromDocCount;
    private DocumentAttackAdapter attackAdapter;
    ArrayList attackObjects;
    private ExpandableLayout layoutAttachFromDoc;
    ImageView imgStateAttachFromDoc;

    /**
     * Parallel to fileNames: holds a file's attach id when that file is read-only and an empty
     * string otherwise, so the indexes line up.
     */
    ArrayList<String> attachIdsToSign;
    /**
     * Parallel to fileNames: holds each file's page count parsed from lFilePage, or 0 when that
     * text is not a whole number.
     */
    ArrayList<Integer> pageCounts;

    private ExpandableLayout layoutTextReject;
    ImageView imgStateTextReject;
    private TextView tvRejectTitle;
    ArrayList rejectTexts;
    private TextRejectAdapter rejectAdapter;
    /**
     * Reject record passed in the intent under "rejectObj". It supplies textId, docSignType and
     * the contents of the rejection panel.
     */
    private TextRejectObject rejectObj;
    private TextView tvRejectedReason, tvRejectedDate, tvRejector;
    ImageView imgExpandRejectedReason;
    private ExpandableLayout layoutRejectedReason;

    /**
     * Adds up the measured height of every row the adapter produces, plus one divider per item, so
     * a ListView placed inside the scrolling page can be sized to show all of its rows. Example:
     * three rows of 60 px with a 1 px divider give 180 + 3 = 183. Each row is created fresh with a
     * null convertView.
     */
    private int measureListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED in both directions asks each row for its natural size without any limit
            // from a parent.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        return totalHeight + listView.getDividerHeight() * listView.getCount();
    }

    /**
     * Turns one signer array of the detail JSON, named by dataKeyName, into ItemListsSign rows. A
     * null object or a missing key gives an empty list. Each JSON field goes into a fixed setter,
     * and the server's text "null" is stored as an empty string. For "listSubmitter" the last
     * element is not returned; it becomes the issuer list and showIssuers draws it at once, so
     * three submitters give a result of two rows. A malformed item throws JSONException and ends
     * the whole call.
     */
    private List parseSignList(JSONObject objectList, String dataKeyName) throws JSONException {
        List signUserList = new ArrayList<>();
        if (objectList == null) return signUserList;
        if (objectList.has(dataKeyName)) {
            JSONArray mainSignerJsonList = objectList.getJSONArray(dataKeyName);
            // Declared outside the loop, so once a "listSubmitter" row in state "0" or "3" sets
            // it, it stays true for the rows that follow.
            boolean isSubmitor = false;
            for (int i = 0; i < mainSignerJsonList.length(); i++) {
                JSONObject itemMainsigner = mainSignerJsonList.getJSONObject(i);
                ItemListsSign itemLists = new ItemListsSign();
                // empVhrId goes into ownerUnit when present.
                if (itemMainsigner.has("empVhrId")) {
                    itemLists.setOwnerUnit(itemMainsigner.getString("empVhrId"));
                } else {
                    itemLists.setSignerDept("");
                }
                // departmentName goes into signerRole and chiefName into signerDept. These
                // assignments replace whatever the empVhrId branch set on signerDept.
                itemLists.setSignerRole(itemMainsigner.has("departmentName") ? (itemMainsigner.getString("departmentName").equals("null") ? "" : itemMainsigner.getString("departmentName")) : "");
                itemLists.setSignerDept(itemMainsigner.has("chiefName") ? (itemMainsigner.getString("chiefName").equals("null") ? "" : itemMainsigner.getString("chiefName")) : "");
                // When chiefName is missing or "null", signerDept is empty and the signer key
                // fills it.
                if (itemLists.getSignerDept().equals("") && itemMainsigner.has("signer")) {
                    itemLists.setSignerDept(itemMainsigner.getString("signer"));
                }
                // stateUserSign is kept as signFile and mapped to a status label. "0", "3" and "5"
                // read as unsigned; "1" as secretary refusal; "2" as refused; "4" and "43" as
                // signed; "42" as initial-signed; "41" as reviewed. Any other value keeps its
                // signFile and gets no label. A missing or "null" state gives an empty signFile.
                if (itemMainsigner.has("stateUserSign") && !itemMainsigner.getString("stateUserSign").equals("null")) {
                    itemLists.setSignFile(itemMainsigner.getString("stateUserSign"));
                    if (itemLists.getSignFile().equals("0")) {
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_unsigned));
                        isSubmitor = dataKeyName.equals("listSubmitter");
                    }
                    if (itemLists.getSignFile().equals("1"))
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_secretary_refuse));
                    if (itemLists.getSignFile().equals("2"))
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_refused));
                    if (itemLists.getSignFile().equals("3")) {
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_unsigned));
                        isSubmitor = dataKeyName.equals("listSubmitter");
                    }
                    if (itemLists.getSignFile().equals("4"))
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_signed));
                    if (itemLists.getSignFile().equals("5"))
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_unsigned));
                    if (itemLists.getSignFile().equals("43"))
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_signed));
                    if (itemLists.getSignFile().equals("42"))
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_initial_signed));
                    if (itemLists.getSignFile().equals("41"))
                        itemLists.setSignCode(getResources().getString(R.string.sign_status_reviewed));
                } else {
                    itemLists.setSignFile("");
                }
                // Rows are flagged as signed only in submitter mode, using the current isSubmitor
                // value; reloadDetail turns that mode off.
                if (isSubmitterMode) {
                    itemLists.setSigned(isSubmitor);
                } else {
                    itemLists.setSigned(false);
                }

                // The remaining keys map in pairs: signDate to signPlace, textProcessId to
                // signDesc, chiefId (or signerId when empty) to signerTitle, textComment to
                // signUser, senderIdVO2 to signTime, receivedId to signGroup, assignerComment to
                // signerName, phoneNumber to signStatus, email to docTitle, and mobile to docType.
                itemLists.setSignPlace(itemMainsigner.has("signDate") ? (itemMainsigner.getString("signDate").equals("null") ? "" : itemMainsigner.getString("signDate")) : "");
                itemLists.setSignDesc(itemMainsigner.has("textProcessId") ? (itemMainsigner.getString("textProcessId").equals("null") ? "" : itemMainsigner.getString("textProcessId")) : "");
                itemLists.setSignerTitle(itemMainsigner.has("chiefId") ? (itemMainsigner.getString("chiefId").equals("null") ? "" : itemMainsigner.getString("chiefId")) : "");
                if (itemLists.getSignerTitle().equals("") && itemMainsigner.has("signerId")) {
                    itemLists.setSignerTitle(itemMainsigner.getString("signerId"));
                }
                itemLists.setSignUser(itemMainsigner.has("textComment") ? (itemMainsigner.getString("textComment").equals("null") ? "" : itemMainsigner.getString("textComment")) : "");
                // A present note key replaces textComment as it is, without the "null" check used
                // on the other keys.
                if (itemMainsigner.has("note"))
                    itemLists.setSignUser(itemMainsigner.getString("note"));
                itemLists.setSignTime(itemMainsigner.has("senderIdVO2") ? (itemMainsigner.getString("senderIdVO2").equals("null") ? "" : itemMainsigner.getString("senderIdVO2")) : "");
                itemLists.setSignGroup(itemMainsigner.has("receivedId") ? (itemMainsigner.getString("receivedId").equals("null") ? "" : itemMainsigner.getString("receivedId")) : "");
                itemLists.setSignerName(itemMainsigner.has("assignerComment") ? (itemMainsigner.getString("assignerComment").equals("null") ? "" : itemMainsigner.getString("assignerComment")) : "");
                itemLists.setSignStatus(itemMainsigner.has("phoneNumber") ? (itemMainsigner.getString("phoneNumber").equals("null") ? "" : itemMainsigner.getString("phoneNumber")) : "");
                itemLists.setDocTitle(itemMainsigner.has("email") ? (itemMainsigner.has("email") ? (itemMainsigner.getString("email").equals("null") ? "" : itemMainsigner.getString("email")) : "") : "");

                if (GlobalInfo.userType == 1 && GlobalInfo.userType != 1 && !isReplaceSignerLocked && !isReplaceHidden) {
                    if (itemMainsigner.has("isReplaceSigner")) {
                        itemLists.setDocStatus(itemMainsigner.getString("isReplaceSigner"));
                    }
                } else {
                    // The row's isReplaceSigner value is read only when its email equals the
                    // signed-in user's GlobalInfo.email; every other row gets "0".
                    String isReplaceSigner = "0";
                    if (itemLists.getDocTitle().equals(GlobalInfo.email)) {
                        if (itemMainsigner.has("isReplaceSigner"))
                            isReplaceSigner = itemMainsigner.getString("isReplaceSigner");
                    }
                    itemLists.setDocStatus(isReplaceSigner);
                }
                itemLists.setDocType(itemMainsigner.has("mobile") ? (itemMainsigner.has("mobile") ? (itemMainsigner.getString("mobile").equals("null") ? "" : itemMainsigner.getString("mobile")) : "") : "");

                // lstFilesCommentSign is read as a string and parsed again, so both an array and
                // the array's JSON text are accepted. A failure stops the rest of that row's
                // files, keeps the files already added, and is only logged.
                if (itemMainsigner.has("lstFilesCommentSign")) {
                    try {
                        JSONArray array = new JSONArray(itemMainsigner.getString("lstFilesCommentSign"));
                        for (int j = 0; j < array.length(); j++) {
                            // Each file maps filesCommentSignId to commentId, path to fileName,
                            // name to content and storage to author; absent keys leave the field
                            // unset.
                            JSONObject objFile = (JSONObject) array.get(j);
                            FilesCommentSignObj objFileCommentSign = new FilesCommentSignObj();
                            if (objFile.has("filesCommentSignId"))
                                objFileCommentSign.setCommentId(objFile.getString("filesCommentSignId"));
                            if (objFile.has("path"))
                                objFileCommentSign.setFileName(objFile.getString("path"));
                            if (objFile.has("name"))
                                objFileCommentSign.setContent(objFile.getString("name"));
                            if (objFile.has("storage"))
                                objFileCommentSign.setAuthor(objFile.getString("storage"));
                            itemLists.getAttachments().add(objFileCommentSign);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // isChangeSigner becomes ownerName, or an empty string when the key is absent.
                if (itemMainsigner.has("isChangeSigner")) {
                    itemLists.setOwnerName(itemMainsigner.getString("isChangeSigner"));
                } else {
                    itemLists.setOwnerName("");
                }
                // the last submitter is shown in the issuer list
                if (Utils.equalsIgnoreCase2(dataKeyName, "listSubmitter") && i == (mainSignerJsonList.length() - 1)) {
                    // The issuer list is reset so that it holds only this last submitter before
                    // showIssuers draws it.
                    if (submitterList == null)
                        submitterList = new ArrayList<>();
                    else {
                        submitterList.clear();
                    }
                    submitterList.add(itemLists);
                    showIssuers(submitterList);
                } else {
                    signUserList.add(itemLists);
                }
            }
        }
        return signUserList;
    }

    /**
     * Opens the members popup for a department group and asks
     * DocumentAction.getListReceivedStaffInDepartment for its staff. The group's userId and its
     * receiveDate, which parseGroupReceiversFromString fills from receiverGroupId2, are sent as
     * the two group ids. isLoadingGroupUsers stays true until handleUserSendInGroupResponse clears
     * it.
     */
    void loadGroupReceiverUsers(GroupReceiverObject objGroupReceiver) {
        isLoadingGroupUsers = true;
        // The shared list is emptied and the adapter notified before the dialog opens, so the
        // popup starts blank instead of showing the previous group's staff.
        userSendInGroup.clear();
        userSendInGroupAdapter.notifyDataSetChanged();
        DocumentPopupListUser.showUserSendInGroupDialog(activity, userSendInGroupAdapter, objGroupReceiver.getName());
        ServerRequest request = new ServerRequest();
        request.setRequestId(requestCodeUserSendInGroup);

        Map params = new HashMap<>();
        params.put("documentId", documentId);
        params.put("receiverGroupIdVof1", objGroupReceiver.getUserId());
        params.put("receiverGroupIdVof2", objGroupReceiver.getReceiveDate());
        request.executeParallel(this, params, "DocumentAction.getListReceivedStaffInDepartment", this);
    }

    /**
     * Same flow for a personal group. It empties userInGroupUsers, opens the user-in-group dialog
     * with its spinner, and requests DocumentAction.getListReceivedStaffInPersonalGroup with the
     * group id. Id 20451800 routes the reply to handleUserInGroupResponse.
     */
    private void loadGroupUserReceiverUsers(GroupUserReceiverObject objGroupUserReceiver) {
        userInGroupUsers.clear();
        userInGroupUserAdapter.notifyDataSetChanged();
        showUserInGroupDialog(objGroupUserReceiver.getName(), docSignType);
        ServerRequest request = new ServerRequest();
        request.setRequestId(20451800);

        Map params = new HashMap<>();
        params.put("documentId", documentId);
        params.put("cvGroupId", objGroupUserReceiver.getGroupId());
        request.executeParallel(this, params, "DocumentAction.getListReceivedStaffInPersonalGroup", this);
    }

    /**
     * Requests the individual receivers of the linked document, and id 15811189 routes the reply
     * to handleUserReceiverResponse. The params that DocumentRequest builds hold textId, userName
     * and currentUser. On a JSONException, params stays null and the request is still sent with
     * it.
     */
    private void loadReceivers(String textId, String userName, String page, String pageSize) {
        showLoading();
        ServerRequest documentRequest = new ServerRequest();
        documentRequest.setRequestId(15811189);
        DocumentRequest documentRequestObject = new DocumentRequest();
        Map params;
        try {
            params = documentRequestObject.buildDocumentDetailParams(textId, userName, currentUser);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        documentRequest.executeParallel(this, params, "DocumentAction.getListReceiver", this);
    }

    /**
     * Draws one ItemDocumentExtendmain per main-sign file into layoutAttachSign and appends that
     * file to each parallel list. A file with both a page count and a size is shown through
     * showDocumentInfo; any other file only through setDocument. With a null or empty list the
     * files title is still made visible and nothing else changes.
     */
    private void showAttachSignFiles(List listSignFiles) {
        tvFileSign.setVisibility(View.VISIBLE);
        if (listSignFiles != null && listSignFiles.size() > 0) {
            // Only the views are cleared here; loadDocumentDetail cleared the parallel lists
            // before the request went out.
            layoutAttachSign.removeAllViews();
            for (int i = 0; i < listSignFiles.size(); i++) {
                DocumentExtendsDTOView itemDoc = (DocumentExtendsDTOView) listSignFiles.get(i);
                ItemDocumentExtendmain doc = new ItemDocumentExtendmain(this, signMode, canEdit, this,
                        null, docSignType, 0);
                doc.setAttached(isEditingAllowed);
                itemDoc.setDescription(textId);
                if (itemDoc.getFolder().length() > 0 && itemDoc.getModifiedDate().length() > 0) {
                    doc.showDocumentInfo(itemDoc);
                } else {
                    doc.setDocument(itemDoc);
                }
                doc.setAttachId(itemDoc.getAuthor());
                layoutAttachSign.addView(doc);
                fileNames.add(itemDoc.getFileName());
                storages.add(itemDoc.getCategory());
                filePaths.add(itemDoc.getFilePath());
                attachIds.add(itemDoc.getAuthor());

                // attachIdsToSign gets an entry for every file, either an id or an empty string,
                // so it stays index-aligned with fileNames.
                if (itemDoc.isReadOnly()) {
                    attachIdsToSign.add(itemDoc.getAuthor());
                } else {
                    attachIdsToSign.add("");
                }
                // A page count that is not a whole number is stored as 0; for example, "12" gives
                // 12 and "" gives 0.
                int numPage;
                try {
                    numPage = Integer.parseInt(itemDoc.getFolder());
                } catch (Exception e) {
                    e.printStackTrace();
                    numPage = 0;
                }
                pageCounts.add(numPage);
            }
        }
    }

    /**
     * Requests the department groups that received the linked document, sending only the document
     * id. Id 15811190 routes the reply to handleGroupReceiverResponse. As in loadReceivers, a
     * JSONException leaves params null and the call still goes out.
     */
    private void loadGroups(String textId, String userName, String page, String pageSize) {
        showLoading();
        ServerRequest documentRequest = new ServerRequest();
        documentRequest.setRequestId(15811190);
        DocumentRequest documentRequestObject = new DocumentRequest();
        Map params;
        try {
            params = documentRequestObject.buildDocumentIdParams(textId);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        documentRequest.executeParallel(this, params, "DocumentAction.getListGroup", this);
    }

    /**
     * Shows how many documents are attached from other documents and replaces the adapter's rows
     * with them. A null list shows a count of 0 and leaves the old rows in place.
     */
    private void showAttachFromDocList(List results) {
        if (results != null) {
            tvAttachFromDocCount.setText(activity.getResources().getString(R.string.count_type_string, results.size()));
        } else {
            tvAttachFromDocCount.setText(activity.getResources().getString(R.string.count_type_string, 0));
        }

        if (results != null) {
            attackObjects.clear();
            attackObjects.addAll(results);
            attackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one DocumentExtendsDTOView per entry of fileMainSign. getJSONArray throws when the
     * key is missing or is not an array, and the caller's catch then skips the main-sign files.
     * Each field takes its first key and falls back to a second one when the first is empty: name
     * then fileName, path then filePath, attachId then fileAttachmentId. Every file's read-only
     * flag is copied from hasSignedFile.
     */
    private List parseFileMainSign(JSONObject jsonObject) throws JSONException {
        JSONArray fileJsonList = jsonObject.getJSONArray("fileMainSign");
        List listSignFiles = new ArrayList<>();
        if (fileJsonList != null && fileJsonList.length() > 0) {
            for (int i = 0; i < fileJsonList.length(); i++) {
                JSONObject fileObject = fileJsonList.getJSONObject(i);
                DocumentExtendsDTOView itemDoc = new DocumentExtendsDTOView();
                if (fileObject.has("name") && !fileObject.getString("name").equals("null")) {
                    itemDoc.setFileName(fileObject.getString("name"));
                    // currentFileName ends up holding the name of the last file in the array.
                    currentFileName = fileObject.getString("name");
                } else {
                    itemDoc.setFileName("");
                    currentFileName = "";
                }
                if (itemDoc.getFileName().equals("") && fileObject.has("fileName")) {
                    itemDoc.setFileName(fileObject.getString("fileName"));
                    currentFileName = fileObject.getString("fileName");
                }
                itemDoc.setFilePath(fileObject.has("path") ? (fileObject.getString("path").equals("null") ? "" : fileObject.getString("path")) : "");
                if (itemDoc.getFilePath().equals("") && fileObject.has("filePath")) {
                    itemDoc.setFilePath(fileObject.getString("filePath"));
                }
                if (itemDoc.getFilePath().length() > 0 && itemDoc.getFilePath().contains("_en_cm.pdf")) {
                    hasEnCmFile = true;
                }
                itemDoc.setAuthor(fileObject.has("attachId") ? (fileObject.getString("attachId").equals("null") ? "" : fileObject.getString("attachId")) : "");
                if (itemDoc.getAuthor().equals("") && fileObject.has("fileAttachmentId")) {
                    itemDoc.setAuthor(fileObject.getString("fileAttachmentId"));
                }
                // A non-empty filePathOld marks the file as public and records its attach id in
                // oldFileAttachIds.
                if (fileObject.has("filePathOld") && fileObject.getString("filePathOld").length() > 0) {
                    itemDoc.setPublic(true);
                    oldFileAttachIds.add(itemDoc.getAuthor());
                } else {
                    itemDoc.setPublic(false);
                }
                itemDoc.setReadOnly(hasSignedFile);
                // Page count and size come from lFilePage and lFileSize. showAttachSignFiles needs
                // both of them to draw the detailed file view.
                if (itemDoc.getFolder().equals("") && fileObject.has("lFilePage")) {
                    itemDoc.setFolder(fileObject.getString("lFilePage"));
                }
                if (itemDoc.getModifiedDate().equals("") && fileObject.has("lFileSize")) {
                    itemDoc.setModifiedDate(fileObject.getString("lFileSize"));
                }
                if (itemDoc.getCategory().equals("") && fileObject.has("storage")) {
                    itemDoc.setCategory(fileObject.getString("storage"));
                }
                itemDoc.setDescription(textId);
                listSignFiles.add(itemDoc);
            }
        }
        return listSignFiles;
    }

    /**
     * Sets the earlier-rejections title, using the plural string for two or more entries, and
     * replaces the adapter's rows with the new ones. The list panel is hidden on every call. A
     * null list shows 0 and keeps the old rows.
     */
    private void showRejectTexts(List results) {
        if (results != null && results.size() > 0) {
            if (results.size() > 1) {
                tvRejectTitle.setText(activity.getResources().getString(R.string.title_text_reject_befor2, results.size()));
            } else {
                tvRejectTitle.setText(activity.getResources().getString(R.string.title_text_reject_befor, results.size()));
            }
        } else {
            tvRejectTitle.setText(activity.getResources().getString(R.string.title_text_reject_befor, 0));
        }
        layoutTextReject.setVisibility(View.GONE);
        if (results != null) {
            rejectTexts.clear();
            rejectTexts.addAll(results);
            rejectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads fileAttachFromDoc into DocumentAttackObject rows. A null object, or a key that is
     * missing or JSON null, gives an empty list. Absent keys inside an entry give empty strings
     * instead of errors.
     */
    private List parseAttachFromDoc(JSONObject jsonObject) throws JSONException {
        List attachList = new ArrayList<>();
        if (jsonObject == null) return attachList;
        if (jsonObject.isNull("fileAttachFromDoc")) return attachList;
        JSONArray jsonArray = jsonObject.getJSONArray("fileAttachFromDoc");
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DocumentAttackObject attackObject = new DocumentAttackObject();
                JSONObject object = jsonArray.getJSONObject(i);
                // The document id is stored as senderName and kept in attachDocumentId, which each
                // file below copies as its own documentId.
                attackObject.setDocumentCode(object.has(FieldDocument.CODE) ? object.getString(FieldDocument.CODE) : "");
                String attachDocumentId = "";
                if (object.has(FieldDocument.DOCUMENT_ID)) {
                    attackObject.setSenderName(object.getString(FieldDocument.DOCUMENT_ID));
                    attachDocumentId = object.getString(FieldDocument.DOCUMENT_ID);
                } else {
                    attackObject.setSenderName("");
                }
                // publishDate, receiveDate, sendDocType, signer, title and type each go into the
                // setter beside them.
                attackObject.setSendDate(object.has(FieldDocument.PUBLISH_DATE) ? object.getString(FieldDocument.PUBLISH_DATE) : "");
                attackObject.setDocumentType(object.has("receiveDate") ? object.getString("receiveDate") : "");
                attackObject.setPriority(object.has("sendDocType") ? object.getString("sendDocType") : "");
                attackObject.setSummary(object.has("signer") ? object.getString("signer") : "");
                attackObject.setName(object.has("title") ? object.getString("title") : "");
                attackObject.setCategory(object.has("type") ? object.getString("type") : "");
                ArrayList fileList = new ArrayList<>();
                // Only entries that have a fileAttach key get an attachments list.
                if (object.has("fileAttach")) {
                    new JSONArray();
                    JSONArray fileArray = object.getJSONArray("fileAttach");
                    if (fileArray != null) {
                        for (int j = 0; j < fileArray.length(); j++) {
                            FileObject fileObject = new FileObject();
                            JSONObject fileJson = fileArray.getJSONObject(j);
                            fileObject.setFileId(fileJson.has(FieldDocument.ATTACH_ID) ? fileJson.getString(FieldDocument.ATTACH_ID) : "");
                            fileObject.setName(fileJson.has(FieldDocument.FILE_NAME) ? fileJson.getString(FieldDocument.FILE_NAME) : "");
                            fileObject.setPath(fileJson.has(FieldDocument.FILE_PATH) ? fileJson.getString(FieldDocument.FILE_PATH) : "");
                            fileObject.setDocumentId(attachDocumentId);
                            fileObject.setStorage(fileJson.has("storage") ? fileJson.getString("storage") : "");
                            fileList.add(fileObject);
                        }
                    }
                    attackObject.setAttachments(fileList);
                }
                attachList.add(attackObject);
            }
        }
        return attachList;
    }

    /**
     * Renders the header from the first element of signList, which parseDocumentSignDetail fills
     * with signDocDetail, so signDetail and signDocDetail become one object. Each display value
     * starts as the italic empty-value text and is replaced only by a non-blank field. The method
     * fills the title, info and status lines, picks contact icons by whether a mail address and
     * phone number exist, hides the assigner panel, and shows the cancel reason only for state
     * "27".
     */
    private void showSignDetail(List signList) {
        signDetail = (DocumentSignDetailDTOObj) signList.get(0);
        String signTimesString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String versionString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String docCodeString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String numberOfPageSignedString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String signMethodString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String mailSanFeNumString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String mailDueDateString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String mailToString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String demoString = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String primaryAssigner = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String leaderOrder = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String numbersOfNecessaryPerson = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        String CCPlace = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        // Each non-blank field replaces its placeholder. The getter on each line, not the local
        // variable's name, says what is shown.
        if (signDetail.getTypeName().trim().length() > 0)
            signTimesString = signDetail.getTypeName();
        if (signDetail.getOfficeSender().trim().length() > 0) {
            versionString = signDetail.getOfficeSender();
        }
        if (signDetail.getCode().trim().length() > 0) {
            docCodeString = signDetail.getCode();
        }
        if (signDetail.getCreatorName().trim().length() > 0) {
            numberOfPageSignedString = signDetail.getCreatorName();
        }
        if (signDetail.getDescription().trim().length() > 0) {
            signMethodString = signDetail.getDescription();
        }
        if (signDetail.getRecieverPlace().trim().length() > 0) {
            mailSanFeNumString = signDetail.getRecieverPlace();
        }
        // A non-blank security code of "2" shows text_security2; any other non-blank code shows
        // text_security.
        if (signDetail.getStypeId().trim().length() > 0) {
            if (signDetail.getStypeId().equals("2")) {
                mailDueDateString = getResources().getString(R.string.text_security2);
            } else {
                mailDueDateString = getResources().getString(R.string.text_security);
            }
        }
        if (signDetail.getPriorityName().trim().length() > 0) {
            mailToString = signDetail.getPriorityName();
        }
        if (signDetail.getAreaName().trim().length() > 0) {
            demoString = signDetail.getAreaName();
        }
        // A longer create date keeps only its first 10 characters; for example, a 19-character
        // timestamp loses its last 9.
        if (signDetail.getCreateDate().trim().length() > 0) {
            if (signDetail.getCreateDate().length() > 10) {
                primaryAssigner = signDetail.getCreateDate().substring(0, 10);
            } else {
                primaryAssigner = signDetail.getCreateDate();
            }
        }
        if (signDetail.getRegisterNumber().trim().length() > 0) {
            leaderOrder = signDetail.getRegisterNumber();
        }
        if (signDetail.getOfficePublishedName().trim().length() > 0) {
            numbersOfNecessaryPerson = signDetail.getOfficePublishedName();
        }
        if (signDetail.getAssignerName().trim().length() > 0) {
            assignerName = signDetail.getAssignerName();
        }
        if (signDetail.getAssignerComment().trim().length() > 0) {
            // Newlines become <br> for Html.fromHtml, and a multi-line comment also gets a leading
            // <br>; for example, "a\nb" becomes "<br>a<br>b".
            assignerComment = signDetail.getAssignerComment();
            if (assignerComment.contains("\n")) {
                assignerComment = "<br>" + assignerComment.replace("\n", "<br>");
            }
        }
        tvDocTitle.setText(Html.fromHtml(getResources().getString(R.string.documetSign_title, docSignType)));
        String summaryTitle;
        // The send date stored in tag is cut to 10 characters the same way, or replaced by the
        // empty-value text when blank.
        if (signDocDetail.getTag().trim().length() > 0) {
            if (signDocDetail.getTag().length() > 10) {
                summaryTitle = signDocDetail.getTag().substring(0, 10);
            } else {
                summaryTitle = signDocDetail.getTag();
            }
        } else {
            summaryTitle = getApplicationContext().getString(R.string.text_EmptyValue);
        }

        tvSignInfo.setText(Html.fromHtml(getResources().getString(R.string.documetSign_infor, signMethodString, summaryTitle)));
        tvStatusLine1.setVisibility(View.VISIBLE);
        tvStatusLine1.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor1, versionString)));

        tvStatusLine2.setVisibility(View.VISIBLE);
        tvStatusLine2.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor2, numberOfPageSignedString)));
        tvStatusLine2.setOnClickListener(this);

        layoutCreator.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        // A non-empty deadline, which parseDocumentSignDetail fills from moneyTranfer, selects the
        // money-transfer template with the amount and its unit. The unit falls back to the italic
        // empty-value text. Without a deadline, the plain template takes the same values minus
        // those two.
        if (signDetail.getDeadline().length() > 0) {
            String moneyUnit = signDetail.getSubject().length() > 0 ? signDetail.getSubject() : CCPlace;
            tvStatus.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor_money_tranfer,
                    primaryAssigner, docCodeString, mailDueDateString, mailToString, demoString, signTimesString,
                    signDetail.getDeadline(), moneyUnit, leaderOrder, numbersOfNecessaryPerson, mailSanFeNumString,
                    signMethodString)));
        } else {
            tvStatus.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor,
                    primaryAssigner, docCodeString, mailDueDateString, mailToString, demoString, signTimesString,
                    leaderOrder, numbersOfNecessaryPerson, mailSanFeNumString, signMethodString)));
        }
        layoutAssignSignFlash.setVisibility(View.GONE);
        // The assigner's mail icon, and its SMS and phone icons, get the active drawable only when
        // an email or a mobile number is known; otherwise they get the gray drawable.
        if (signDetail.getAssignerEmail().length() > 0) {
            imgMailSignFlash.setImageResource(R.drawable.bg_button_mail_click);
        } else {
            imgMailSignFlash.setImageResource(R.drawable.ic_mail_gray);
        }
        if (signDetail.getAssignerMobile().length() > 0) {
            imgSmsSignFlash.setImageResource(R.drawable.bg_button_sms_click);
            imgMobileSignFlash.setImageResource(R.drawable.bg_button_phone_click);
        } else {
            imgSmsSignFlash.setImageResource(R.drawable.ic_sms_gray);
            imgMobileSignFlash.setImageResource(R.drawable.ic_mobile_gray);
        }

        // A comment still equal to the empty-value text means none was supplied, and the
        // placeholder is shown in italics; the assigner name is handled the same way below.
        if (assignerComment.equals(getResources().getString(R.string.text_EmptyValue))) {
            tvAssignerComment.setText(Html.fromHtml(getResources().getString(R.string.documetSign_assignerComment_flash_sign, "<i>" + assignerComment + "</>")));
        } else {
            tvAssignerComment.setText(Html.fromHtml(getResources().getString(R.string.documetSign_assignerComment_flash_sign, assignerComment)));
        }

        if (assignerName.equals(getResources().getString(R.string.text_EmptyValue))) {
            tvAssignerName.setText(Html.fromHtml(getResources().getString(R.string.documetSign_assignerName_flash_sign, "<i>" + assignerName + "</>")));
        } else {
            tvAssignerName.setText(Html.fromHtml(getResources().getString(R.string.documetSign_assignerName_flash_sign, assignerName)));
        }

        // Without a mobile number or email, the icons are switched to gray drawables; their click
        // cases in onClick still run.
        if (signDetail.getMobile().length() > 0) {
            imgSms.setVisibility(View.VISIBLE);
            imgMobile.setVisibility(View.VISIBLE);
        } else {
            imgSms.setImageResource(R.drawable.ic_sms_gray);
            imgMobile.setImageResource(R.drawable.ic_mobile_gray);
        }
        if (signDetail.getEmail().length() > 0) {
            imgMail.setVisibility(View.VISIBLE);
        } else {
            imgMail.setImageResource(R.drawable.ic_mail_gray);
        }

        // The assigner name, the comment and the flash-sign panel are hidden on every load, after
        // being filled above.
        tvAssignerName.setVisibility(View.GONE);
        tvAssignerComment.setVisibility(View.GONE);
        layoutAssignSignFlash.setVisibility(View.GONE);
        tvShowAssignerComment.setVisibility(View.GONE);

        isDetailLoaded = true;

        // The cancel reason comes from the note field, which holds cancelReason; its newlines
        // become <br> before display.
        String cancelReason = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
        if (signDetail.getNote() != null && signDetail.getNote().length() > 0) {
            cancelReason = signDetail.getNote();
        }
        // state 27: the document was recalled
        if (Utils.equalsIgnoreCase2(documentState, "27")) {
            tvCancelReason.setVisibility(View.VISIBLE);
            tvCancelReason.setText(Html.fromHtml(getResources().getString(R.string.cancel_reason, cancelReason.replaceAll("\n", "<br>"))));
        } else {
            tvCancelReason.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the text's detail. reloadDetail passes textId here, and the parameter hides the
     * documentId field. Offline, it shows the reload popup 300 ms later and sends nothing.
     * Otherwise it empties the parallel file lists, because the show methods only append, stamps
     * requestTimestamp and sends textAction.getTextDetail, whose reply reaches
     * handleDetailResponse through id 2045180.
     */
    void loadDocumentDetail(String documentId) {
        if (!Utils.isNetworkAvailable((Context) this)) {
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showReloadPopup(getResources().getString(R.string.TEXT_ERROR_NETWORK));
                }
            }, 300);
            return;
        }
        if (attachIdsToSign != null) {
            attachIdsToSign.clear();
        }
        if (pageCounts != null) {
            pageCounts.clear();
        }
        if (fileNames != null) {
            fileNames.clear();
        }
        if (filePaths != null) {
            filePaths.clear();
        }
        if (attachIds != null) {
            attachIds.clear();
        }
        if (storages != null) {
            storages.clear();
        }
        requestTimestamp = Utils.nowFormatted();
        showLoading();
        DocumentSignRequest signDocumentRequest = new DocumentSignRequest();
        ServerRequest request = new ServerRequest();
        request.setRequestId(2045180);
        request.executeParallel(this, signDocumentRequest.buildListFileParams(documentId), "textAction.getTextDetail", this);
    }

    /**
     * Draws the main-signer rows. When isLoadingDetail is false it first collapses the section to
     * height 0. Each row's signer id is appended to mainSignerIds after any issuer ids that
     * showIssuers already added. The title count calls size() directly, which works because
     * parseSignList returns a list on every path. The last row hides its divider.
     */
    private void showMainSigners(List mainSigner) {
        tvMainSignersTitle.setText(getResources().getString(R.string.documetSign_itemdetail_titledetail_list_sign) + " (" + mainSigner.size() + ")");
        if (!CommonUtils.isEmpty(mainSigner)) {
            layoutMainSigners.removeAllViews();
            layoutMainSigners.setVisibility(View.VISIBLE);

            if (!isLoadingDetail) {
                ViewGroup.LayoutParams params = layoutMainSigners.getLayoutParams();
                params.height = 0;
                layoutMainSigners.setLayoutParams(params);
            }
            imgMainSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            isMainSignersExpanded = false;
            for (int i = 0; i < mainSigner.size(); i++) {
                ItemListsSign itemMainSigner = (ItemListsSign) mainSigner.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();
                addViewToLayout.setShowEditControls(true);
                if (i == mainSigner.size() - 1) addViewToLayout.setHideDivider(true);
                // Each row gets the shared id lists and its own comment attachments, the text id
                // and the security code, and it reports signer replacements back to this activity
                // as its reload listener.
                addViewToLayout.setPopupData(mainSignerIds, reviewerIds, urgentSignerIds, itemMainSigner.getAttachments());
                addViewToLayout.setDocId(textId);
                addViewToLayout.setDocCode(signDocDetail.getStypeId());
                addViewToLayout.setReloadListener(this);
                View v = addViewToLayout.createItemView(this, itemMainSigner.getSignerDept(),
                        itemMainSigner.getSignerRole(),
                        itemMainSigner.getSignCode(),
                        i,
                        itemMainSigner,
                        false, itemMainSigner.getDocTitle(),
                        docSignType,
                        1);

                layoutMainSigners.addView(v);
                mainSignerIds.add(itemMainSigner.getSignerTitle());
            }
        } else {
            imgMainSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Reads fileAttachFromSign into attachment DTOs, stores them on signDocDetail, draws them into
     * layoutAttachFiles and appends each to the parallel lists, then opens the section with an
     * animation. Unlike the signer sections, it expands itself after every load that has
     * attachments. A missing fileAttachFromSign key throws before anything is drawn.
     */
    private void showAttachFromSign(JSONObject jsonObject) throws JSONException {
        JSONArray fileJsonList = jsonObject.getJSONArray("fileAttachFromSign");
        List listAttachSign = new ArrayList<>();
        if (fileJsonList != null && fileJsonList.length() > 0) {
            for (int i = 0; i < fileJsonList.length(); i++) {
                JSONObject attachSignObject = fileJsonList.getJSONObject(i);
                DocumentExtendsDTOView objAttachSign = new DocumentExtendsDTOView();
                objAttachSign.setFileName(attachSignObject.has("fileName") ? (attachSignObject.getString("fileName").equals("null") ? "" : attachSignObject.getString("fileName")) : "");
                objAttachSign.setFilePath(attachSignObject.has("filePath") ? (attachSignObject.getString("filePath").equals("null") ? "" : attachSignObject.getString("filePath")) : "");
                if (objAttachSign.getFilePath().length() > 0 && objAttachSign.getFilePath().contains("_en_cm.pdf")) {
                    hasEnCmFile = true;
                }
                objAttachSign.setAuthor(attachSignObject.has("fileAttachmentId") ? (attachSignObject.getString("fileAttachmentId").equals("null") ? "" : attachSignObject.getString("fileAttachmentId")) : "");
                if (attachSignObject.has("filePathOld") && attachSignObject.getString("filePathOld").length() > 0) {
                    objAttachSign.setPublic(true);
                    oldFileAttachIds.add(objAttachSign.getAuthor());
                } else {
                    objAttachSign.setPublic(false);
                }
                objAttachSign.setReadOnly(hasSignedFile);
                objAttachSign.setOwner(attachSignObject.has("attachment") ? (attachSignObject.getString("attachment").equals("null") ? "" : attachSignObject.getString("attachment")) : "");
                // fileAttachmentId fills both author and extension; attachIds and the view's
                // attach id use extension.
                objAttachSign.setExtension(attachSignObject.has("fileAttachmentId") ? (attachSignObject.getString("fileAttachmentId").equals("null") ? "" : attachSignObject.getString("fileAttachmentId")) : "");
                attachSignObject.has("lFilePage");
                // getString throws when lFilePage is absent, so one such entry ends this method in
                // handleDetailResponse's catch, and no attachment is drawn.
                objAttachSign.setFolder(attachSignObject.getString("lFilePage"));
                objAttachSign.setModifiedDate(attachSignObject.has("lFileSize") ? attachSignObject.getString("lFileSize") : "");
                objAttachSign.setCategory(attachSignObject.has("storage") ? attachSignObject.getString("storage") : "");
                objAttachSign.setDescription(textId);
                listAttachSign.add(objAttachSign);
            }
        }
        signDocDetail.setAttachments(listAttachSign);
        tvAttachTitle.setText(getResources().getString(R.string.title_file_attath) + " (" + listAttachSign.size() + ")");
        if (listAttachSign.size() > 0) {
            layoutAttachFiles.removeAllViews();
            layoutAttachFiles.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = layoutAttachFiles.getLayoutParams();
            params.height = 0;
            layoutAttachFiles.setLayoutParams(params);
            imgAttachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            isAttachExpanded = false;
            for (int i = 0; i < listAttachSign.size(); i++) {
                ItemDocumentExtend doc = new ItemDocumentExtend(this, signMode, canEdit, this,
                        null, docSignType, 0);
                DocumentExtendsDTOView obj = (DocumentExtendsDTOView) listAttachSign.get(i);
                obj.setDescription(textId);
                // Files that have both a page count and a size are drawn by bindFileInfo, the
                // others by bindRecipient, each with its 1-based position.
                if (obj.getFolder().length() > 0 && obj.getModifiedDate().length() > 0) {
                    doc.bindFileInfo(obj, (i + 1));
                } else {
                    doc.bindRecipient(obj, (i + 1));
                }
                doc.setAttachId(obj.getExtension());
                layoutAttachFiles.addView(doc);
                fileNames.add(obj.getFileName());
                storages.add(obj.getCategory());
                filePaths.add(obj.getFilePath());
                attachIds.add(obj.getExtension());
                if (obj.isReadOnly()) {
                    attachIdsToSign.add(obj.getAuthor());
                } else {
                    attachIdsToSign.add("");
                }
                int numPage;
                try {
                    numPage = Integer.parseInt(obj.getFolder());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    numPage = 0;
                }
                pageCounts.add(numPage);
            }
            // The content is measured with unspecified specs to get its full height, and the
            // height is animated from 0 to that value. The final value stays a fixed pixel height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            layoutAttachFiles.measure(widthSpec, heightSpec);
            ValueAnimator mAnimator = ValueAnimator.ofInt(0,
                    layoutAttachFiles.getMeasuredHeight());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = layoutAttachFiles
                            .getLayoutParams();
                    layoutParams.height = value.intValue();
                    layoutAttachFiles.setLayoutParams(layoutParams);
                }
            });
            mAnimator.start();
            isAttachExpanded = true;
            // The expanded icon is set only when the content measured taller than 0.
            if (layoutAttachFiles.getMeasuredHeight() > 0)
                imgAttachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
        } else {
            imgAttachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Reads lstTextRejectBefor into TextRejectObject rows, one per entry, with empty strings for
     * absent keys. A null object, or a key that is missing or JSON null, gives an empty list.
     */
    private List parseRejectTexts(JSONObject jsonObject) throws JSONException {
        List rejectList = new ArrayList<>();
        if (jsonObject == null) return rejectList;
        if (jsonObject.isNull("lstTextRejectBefor")) return rejectList;
        JSONArray jsonArray = jsonObject.getJSONArray("lstTextRejectBefor");
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                TextRejectObject rejectObject = new TextRejectObject();
                JSONObject object = jsonArray.getJSONObject(i);
                rejectObject.setTextId(object.has("textId") ? object.getString("textId") : "");
                rejectObject.setRejectDate(object.has("rejectSignDate") ? object.getString("rejectSignDate") : "");
                rejectObject.setUserReject(object.has("userReject") ? object.getString("userReject") : "");
                rejectObject.setNoteReject(object.has("noteReject") ? object.getString("noteReject") : "");
                rejectObject.setTitle(object.has("title") ? object.getString("title") : "");
                rejectList.add(rejectObject);
            }
        }
        return rejectList;
    }

    /**
     * Binds the rejection panel and fills it from rejectObj: the date, the rejecting user and the
     * reason, with note_reject_null shown for a null or empty note. It then expands the panel. The
     * listener keeps the state icon matched to the panel's expanded state.
     */
    private void bindRejectReason() {
        imgExpandRejectedReason = (ImageView) findViewById(R.id.imgEpandRejectedReason);
        layoutRejectedReason = (ExpandableLayout) findViewById(R.id.expandRejectedReason);
        tvRejectedReason = (TextView) findViewById(R.id.tvRejectedReson);
        tvRejectedDate = (TextView) findViewById(R.id.tvRejectedDate);
        tvRejector = (TextView) findViewById(R.id.tvRejector);
        com.andexert.expandablelayout.library.m.listen(layoutRejectedReason, expanded -> imgExpandRejectedReason.setImageResource(
                expanded ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03));
        if (rejectObj != null) {
            layoutRejectedReason.setVisibility(View.VISIBLE);
            tvRejectedDate.setText(Html.fromHtml(getResources().getString(R.string.title_ngay_tuchoi_html, rejectObj.getRejectDate())));
            tvRejector.setText(Html.fromHtml(getResources().getString(R.string.title_nguoi_tuchoi_html, rejectObj.getUserReject())));
            String note = rejectObj.getNoteReject();
            String reason = note == null || note.length() <= 0
                    ? getResources().getString(R.string.note_reject_null) : note;
            tvRejectedReason.setText(Html.fromHtml(getResources().getString(R.string.title_noidung_tuchoi_html, reason)));
            com.andexert.expandablelayout.library.m.show(layoutRejectedReason);
        } else {
            layoutRejectedReason.setVisibility(View.GONE);
        }
    }

    private void showAlert(String message) {
        Popup_AlertDialog.showContextMessage((Context) this, message);
    }

    /**
     * Stores the issuer list, or a new empty list for null, and draws it the way showMainSigners
     * does; issuer ids also go into mainSignerIds. parseSignList calls it with a list holding only
     * the last submitter.
     */
    private void showIssuers(List issuers) {
        if (issuers == null) {
            submitterList = new ArrayList<>();
        } else {
            submitterList = issuers;
        }
        tvIssuersTitle.setText(getResources().getString(R.string.documetSign_itemdetail_title_list_user_enact) + " (" + submitterList.size() + ")");
        if (issuers != null && issuers.size() > 0) {
            layoutIssuers.removeAllViews();
            layoutIssuers.setVisibility(View.VISIBLE);

            if (!isLoadingDetail) {
                ViewGroup.LayoutParams params = layoutIssuers.getLayoutParams();
                params.height = 0;
                layoutIssuers.setLayoutParams(params);
            }
            imgIssuersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            isIssuersExpanded = false;
            for (int i = 0; i < issuers.size(); i++) {
                ItemListsSign itemIssuer = (ItemListsSign) issuers.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();
                addViewToLayout.setShowEditControls(true);
                if (i == issuers.size() - 1) addViewToLayout.setHideDivider(true);
                addViewToLayout.setPopupData(mainSignerIds, reviewerIds, urgentSignerIds, itemIssuer.getAttachments());
                addViewToLayout.setDocId(textId);
                addViewToLayout.setDocCode(signDocDetail.getStypeId());
                addViewToLayout.setReloadListener(this);
                View v = addViewToLayout.createItemView(this, itemIssuer.getSignerDept(),
                        itemIssuer.getSignerRole(),
                        itemIssuer.getSignCode(),
                        i,
                        itemIssuer,
                        false, itemIssuer.getDocTitle(),
                        docSignType,
                        1);

                layoutIssuers.addView(v);
                mainSignerIds.add(itemIssuer.getSignerTitle());
            }
        } else {
            imgIssuersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Copies the detail JSON into a new DocumentSignDetailDTOObj kept in signDocDetail and returns
     * it in a one-element list for showSignDetail. Most keys map to one setter, with "null" turned
     * into an empty string. It also updates the documentState, textId and documentId fields, and a
     * document id starts loadStaffReceiveFromDoc from inside the parse.
     */
    private List parseDocumentSignDetail(JSONObject object) throws JSONException {
        List list = new ArrayList<>();
        signDocDetail = new DocumentSignDetailDTOObj();
        if (object == null) return null;
        signDocDetail = new DocumentSignDetailDTOObj();
        if (object.has("state")) {
            if (object.getString("state").equals("null")) {
                signDocDetail.setState("");
            } else {
                signDocDetail.setState(object.getString("state"));
                documentState = object.getString("state");
            }
        }
        if (object.has("textId")) {
            if (object.getString("textId").equals("null")) {
                signDocDetail.setTextId("");
            } else {
                signDocDetail.setTextId(object.getString("textId"));
                textId = object.getString("textId");
            }
        }
        // officePublishedName is set first and then overwritten by promulgatingDepart when that
        // key exists, without the "null" check.
        if (object.has("officePublishedName")) {
            signDocDetail.setOfficePublishedName(object.getString("officePublishedName").equals("null") ? "" : object.getString("officePublishedName"));
        }
        if (object.has("officePublishedId")) {
            signDocDetail.setPriorityCode(object.getString("officePublishedId").equals("null") ? "" : object.getString("officePublishedId"));
        }
        if (object.has("promulgatingDepart")) {
            signDocDetail.setOfficePublishedName(object.getString("promulgatingDepart"));
        }
        if (object.has("areaId")) {
            signDocDetail.setAreaId(object.getString("areaId").equals("null") ? "" : object.getString("areaId"));
        }
        if (object.has("departSentSignId")) {
            signDocDetail.setOfficeSenderId(object.getString("departSentSignId").equals("null") ? "" : object.getString("departSentSignId"));
        }
        if (object.has("officeSender")) {
            signDocDetail.setOfficeSender(object.getString("officeSender").equals("null") ? "" : object.getString("officeSender"));
        }
        // officeSender falls back to departSentSign when it is missing or empty.
        if (signDocDetail.getOfficeSender().equals("") && object.has("departSentSign")) {
            signDocDetail.setOfficeSender(object.getString("departSentSign"));
        }
        if (object.has("title")) {
            signDocDetail.setTitle(object.getString("title").equals("null") ? "" : object.getString("title"));
        }
        if (object.has("recieverPlace")) {
            signDocDetail.setRecieverPlace(object.getString("recieverPlace").equals("null") ? "" : object.getString("recieverPlace"));
        }
        if (object.has("content")) {
            signDocDetail.setDescription(object.getString("content").equals("null") ? "" : object.getString("content"));
        }
        if (object.has("urgencyName")) {
            signDocDetail.setPriorityName(object.getString("urgencyName").equals("null") ? "" : object.getString("urgencyName"));
        }
        if (object.has("urgencyCode")) {
            signDocDetail.setPriorityId(object.getString("urgencyCode").equals("null") ? "" : object.getString("urgencyCode"));
        }
        if (object.has("createDate")) {
            signDocDetail.setCreateDate(object.getString("createDate").equals("null") ? "" : object.getString("createDate"));
        }
        // sendDate is kept as tag, and showSignDetail shows its first 10 characters.
        if (object.has("sendDate")) {
            signDocDetail.setTag(object.getString("sendDate").equals("null") ? "" : object.getString("sendDate"));
        }
        if (object.has("publishDate")) {
            signDocDetail.setPublishDate(object.getString("publishDate").equals("null") ? "" : object.getString("publishDate"));
        }
        if (object.has("loginName")) {
            signDocDetail.setLoginName(object.getString("loginName").equals("null") ? "" : object.getString("loginName"));
        }
        if (object.has("signLevel")) {
            signDocDetail.setSignLevel(object.getString("signLevel").equals("null") ? "" : object.getString("signLevel"));
        }
        if (object.has("creatorId")) {
            signDocDetail.setCreatorId(object.getString("creatorId").equals("null") ? "" : object.getString("creatorId"));
        }
        if (object.has("code")) {
            signDocDetail.setCode(object.getString("code").equals("null") ? "" : object.getString("code"));
        }
        if (object.has("typeName")) {
            signDocDetail.setTypeName(object.getString("typeName").equals("null") ? "" : object.getString("typeName"));
        }
        if (object.has("securityName")) {
            signDocDetail.setSTypeName(object.getString("securityName").equals("null") ? "" : object.getString("securityName"));
        }
        if (object.has("securityCode")) {
            signDocDetail.setStypeId(object.getString("securityCode").equals("null") ? "" : object.getString("securityCode"));
        }
        if (object.has("creator")) {
            signDocDetail.setCreatorName(object.getString("creator").equals("null") ? "" : object.getString("creator"));
        }
        if (object.has("areaId")) {
            signDocDetail.setAreaId(object.getString("areaId").equals("null") ? "" : object.getString("areaId"));
        }
        if (object.has("areaString")) {
            signDocDetail.setAreaName(object.getString("areaString").equals("null") ? "" : object.getString("areaString"));
        }
        if (object.has("typeId")) {
            signDocDetail.setSignerTitle(object.getString("typeId").equals("null") ? "" : object.getString("typeId"));
        }
        if (object.has("registerNumber")) {
            signDocDetail.setRegisterNumber(object.getString("registerNumber").equals("null") ? "" : object.getString("registerNumber"));
        }
        // Any id other than the text "null" is stored and starts the staff request; only an id
        // other than "0" and "" raises expectedRequests to 4.
        if (object.has("documentId")) {
            if (object.getString("documentId").equals("null")) {
                signDocDetail.setDocumentId("");
            } else {
                signDocDetail.setDocumentId(object.getString("documentId"));
                documentId = object.getString("documentId");
                if (!Utils.equalsIgnoreCase2(documentId, "0") && !Utils.equalsIgnoreCase2(documentId, "")) {
                    expectedRequests = 4;
                }
                loadStaffReceiveFromDoc(documentId);
            }
        }
        if (object.has("assignerComment")) {
            signDocDetail.setAssignerComment(object.getString("assignerComment").equals("null") ? "" : object.getString("assignerComment"));
        }
        if (object.has("assignerName")) {
            signDocDetail.setAssignerName(object.getString("assignerName").equals("null") ? "" : object.getString("assignerName"));
        }
        if (object.has("email")) {
            signDocDetail.setEmail(object.getString("email").equals("null") ? "" : object.getString("email"));
        }
        if (object.has("phoneNumber")) {
            signDocDetail.setMobile(object.getString("phoneNumber").equals("null") ? "" : object.getString("phoneNumber"));
        }
        if (object.has("assignerEmail")) {
            signDocDetail.setAssignerEmail(object.getString("assignerEmail").equals("null") ? "" : object.getString("assignerEmail"));
        }
        if (object.has("assignerMobile")) {
            signDocDetail.setAssignerMobile(object.getString("assignerMobile").equals("null") ? "" : object.getString("assignerMobile"));
        }
        if (object.has("cancelReason")) {
            signDocDetail.setNote(object.getString("cancelReason").equals("null") ? "" : object.getString("cancelReason"));
        }
        // The amount is formatted with US currency grouping and the dollar sign removed; for
        // example, "1234567" becomes "1,234,567.00". Text that is not a number is logged and
        // formats as "0.00".
        if (object.has("moneyTranfer")) {
            if (object.getString("moneyTranfer").equals("null")) {
                signDocDetail.setDeadline("");
            } else {
                String money = object.getString("moneyTranfer");
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
                double amount = 0.0;
                try {
                    amount = Double.parseDouble(money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String formatted = currencyFormat.format(amount);
                signDocDetail.setDeadline(formatted.replace("$", ""));
            }
        }
        // unitMoneyText is kept as subject and shown as the unit of the amount.
        if (object.has("unitMoneyText")) {
            if (object.getString("unitMoneyText").equals("null")) {
                signDocDetail.setSubject("");
            } else {
                signDocDetail.setSubject(object.getString("unitMoneyText"));
            }
        }
        list.add(signDocDetail);
        return list;
    }

    /**
     * Attaches this activity as click listener to the section headers, the see-all icon (also for
     * long clicks), the assigner name and the files title. handleDetailResponse calls it after
     * each successful load.
     */
    private void setClickListeners() {
        layoutAttachFileTop.setOnClickListener(this);
        layoutDocInfoTop.setOnClickListener(this);
        layoutMainSignersTop.setOnClickListener(this);
        layoutReviewersTop.setOnClickListener(this);
        layoutIssuers.setOnClickListener(this);
        layoutUrgentSignersTop.setOnClickListener(this);
        imgSeeAll.setOnClickListener(this);
        imgSeeAll.setOnLongClickListener(this);
        tvAssignerName.setOnClickListener(this);
        layoutIssuersTop.setOnClickListener(this);
        // the files' title offers to download them all
        tvFileSign.setOnClickListener(this);
    }

    /**
     * Sends the stored favourite users as "listStaff" together with the document id. Offline, it
     * sends nothing and 200 ms later shows the no-connection message. The response fills the
     * static contactToCcList and doesn't count toward completedRequests.
     */
    private void loadStaffReceiveFromDoc(String docId) {
        ArrayList<FavoriteUserObjV2> listStaffTmp = Utils.loadFavoriteUsers(this);
        if (!Utils.isNetworkAvailable((Context) activity)) {
            Handler handle = new Handler();
            handle.postDelayed(new DocumentRejectDetailActivity$40(this), 200);
            return;
        }
        ServerRequest request = new ServerRequest();
        request.setRequestId(requestCodeListMailCc);
        Map params = new HashMap<>();
        try {
            // Without stored favourites, the listStaff key is left out and only docId and isGetAll
            // are sent.
            if (listStaffTmp != null) {
                JSONArray jsonArray = new JSONArray();
                // Each favourite's getters are written under the keys shown on each line; the
                // pairing follows the getters as written, not their names.
                for (int i = 0; i < listStaffTmp.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("employeeId", listStaffTmp.get(i).getUserStatus());
                    object.put("orgName", listStaffTmp.get(i).getUserName());
                    object.put("sysOrganizationId", listStaffTmp.get(i).getUserCode());
                    object.put("displayName", listStaffTmp.get(i).getUserPhone());
                    object.put("employeeCode", listStaffTmp.get(i).getUserGroup());
                    object.put("mobilePhone", listStaffTmp.get(i).getUserAvatar());
                    object.put("email", listStaffTmp.get(i).getUserEmail());
                    jsonArray.put(object);
                }
                params.put("listStaff", jsonArray);
            }
            params.put("docId", docId);
            params.put("isGetAll", "10");
            request.executeParallel(activity, params, "DocumentAction.getListStaffReceiveFromDoc", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the reviewer rows the way showMainSigners does, accepting null, and records each
     * reviewer's signer id in reviewerIds.
     */
    private void showReviewers(List reviewers) {
        int reviewerCount = 0;
        if (reviewers != null)
            reviewerCount = reviewers.size();
        tvReviewersTitle.setText(getResources().getString(R.string.documetSign_itemdetail_titledetail_listuser_review) + " (" + reviewerCount + ")");
        if (reviewers != null && reviewerCount > 0) {
            layoutReviewers.removeAllViews();
            layoutReviewers.setVisibility(View.VISIBLE);

            if (!isLoadingDetail) {
                ViewGroup.LayoutParams params = layoutReviewers.getLayoutParams();
                params.height = 0;
                layoutReviewers.setLayoutParams(params);
            }
            imgReviewersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            isReviewersExpanded = false;
            for (int i = 0; i < reviewers.size(); i++) {
                ItemListsSign itemMainSigner = (ItemListsSign) reviewers.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();
                addViewToLayout.setShowEditControls(true);
                if (i == reviewers.size() - 1) addViewToLayout.setHideDivider(true);
                addViewToLayout.setPopupData(mainSignerIds, reviewerIds, urgentSignerIds, itemMainSigner.getAttachments());
                addViewToLayout.setDocId(textId);
                addViewToLayout.setDocCode(signDocDetail.getStypeId());
                addViewToLayout.setReloadListener(this);
                View v = addViewToLayout.createItemView(this, itemMainSigner.getSignerDept(),
                        itemMainSigner.getSignerRole(),
                        itemMainSigner.getSignCode(),
                        i,
                        itemMainSigner,
                        false, itemMainSigner.getDocTitle(),
                        docSignType,
                        1);

                layoutReviewers.addView(v);
                reviewerIds.add(itemMainSigner.getSignerTitle());
            }
        } else {
            imgReviewersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Starts a fresh load. It resets the mode flags and every per-file and signer id list, so the
     * append-only drawing of the next reply starts empty. It then loads by textId and writes an
     * action log entry.
     */
    private void reloadDetail() {
        isSubmitterMode = false;
        isEditingAllowed = false;
        hasSignedFile = false;
        canEdit = false;
        fileNames.clear();
        storages.clear();
        filePaths.clear();
        attachIds.clear();
        mainSignerIds.clear();
        reviewerIds.clear();
        urgentSignerIds.clear();
        attachIdsToSign.clear();
        pageCounts.clear();
        loadDocumentDetail(textId);
        Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_load_detail), "", "", "", Utils.nowFormatted());
    }

    /**
     * Draws the urgent signer rows. Unlike the other sections, it clears, shows and collapses
     * itself on every call. It keeps the list in flashSigners for the header toggle, passes
     * isDetailLoaded to each row, and records every id in both flashSignerIds and urgentSignerIds.
     * size() runs before the null test, so the list must not be null; parseSignList returns a list
     * on every path.
     */
    private void showUrgentSigners(List listUser) {
        flashSigners = listUser;
        tvUrgentSignersTitle.setText(getResources().getString(R.string.title_file_list_flash_sign) + " (" + listUser.size() + ")");
        layoutUrgentSigners.removeAllViews();
        layoutUrgentSigners.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = layoutUrgentSigners.getLayoutParams();
        params.height = 0;
        layoutUrgentSigners.setLayoutParams(params);
        imgUrgentSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        isUrgentExpanded = false;
        if ((listUser != null) & (listUser.size() > 0)) {
            for (int i = 0; i < listUser.size(); i++) {
                ItemListsSign itemUrgent = (ItemListsSign) listUser.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();

                addViewToLayout.setShowEditControls(true);
                if (i == listUser.size() - 1) addViewToLayout.setHideDivider(true);
                addViewToLayout.setPopupData(mainSignerIds, reviewerIds, urgentSignerIds, itemUrgent.getAttachments());
                addViewToLayout.setReloadListener(this);
                addViewToLayout.setPopupData(mainSignerIds, reviewerIds, urgentSignerIds, itemUrgent.getAttachments());
                View v = addViewToLayout.createItemView(this, itemUrgent.getSignerDept(),
                        itemUrgent.getSignerRole(),
                        itemUrgent.getSignCode(),
                        i,
                        itemUrgent,
                        isDetailLoaded,
                        itemUrgent.getDocTitle(),
                        docSignType,
                        1);

                layoutUrgentSigners.addView(v);
                flashSignerIds.add(((ItemListsSign) listUser.get(i)).getSignerTitle());
                urgentSignerIds.add(itemUrgent.getSignerTitle());
                // firstSignerId takes the first urgent signer id seen while the field is still
                // empty.
                if (Utils.equalsIgnoreCase2(firstSignerId, "")) {
                    firstSignerId = ((ItemListsSign) listUser.get(i)).getSignerTitle();
                }
            }
        } else {
            imgUrgentSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Shows the spinner, empties the personal-group list and requests
     * DocumentAction.getListReceivedPersonalGroup for the document. Id 20451803 routes the reply
     * to handleGroupUserReceiverResponse.
     */
    private void loadReceivedPersonalGroup() {
        showLoading();
        groupUserReceivers.clear();
        groupUserReceiverAdapter.notifyDataSetChanged();
        ServerRequest request = new ServerRequest();
        request.setRequestId(20451803);
        Map params = new HashMap<>();
        params.put(FieldDocument.DOCUMENT_ID, documentId);
        request.executeParallel(this, params, "DocumentAction.getListReceivedPersonalGroup", this);
    }

    /**
     * Builds the shared loading dialog once, without showing it; showLoading displays it. The back
     * key closes the whole screen, and the key listener consumes every key.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null)
            return;
        LayoutInflater alertDialog = LayoutInflater.from(this);
        View alert = alertDialog.inflate(R.layout.loading_view, null);
        loadingDialog = new Dialog(this, R.style.MyDialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(alert);
        TextView title = (TextView) alert.findViewById(R.id.title_progress);
        title.setText(getResources().getString(R.string.TEXT_LOADING));
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        loadingDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
    }

    /**
     * Confirmation popup for viewing everything. Close and Confirm both only dismiss it, and the
     * key listener consumes every key, so the back key cannot close it.
     */
    private void showViewAllDialog() {
        LayoutInflater alertDialog = LayoutInflater.from(this);
        View alert = alertDialog.inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(alert);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvMessage = (TextView) alert.findViewById(R.id.tv_message);
        LinearLayout llConfirmation = (LinearLayout) alert.findViewById(R.id.ll_logout);
        TextView tvClose = (TextView) alert.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) alert.findViewById(R.id.tv_confirm);
        tvMessage.setText(getString(R.string.TEXT_CF_SEEALL));
        llConfirmation.setVisibility(View.VISIBLE);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Asks before downloading every file of the text (DocumentRejectDetailActivity$35). Close and
     * the back key only close it.
     */
    void showDownloadSignFilesDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_setting_sign_confirm, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tile)).setText(getResources().getString(R.string.documentsign_download_sign_files));
        view.findViewById(R.id.tv_close).setOnClickListener(new DocumentRejectDetailActivity$34(this, dialog));
        TextView tvDownload = (TextView) view.findViewById(R.id.tv_confirm);
        tvDownload.setText(getResources().getString(R.string.documentsign_download));
        tvDownload.setOnClickListener(new DocumentRejectDetailActivity$35(this, dialog));
        dialog.setOnKeyListener(new DocumentRejectDetailActivity$36(this));
        dialog.show();
    }

    /**
     * Turns the staff JSON array into ContactToCCObj entries. String fields turn "null" into an
     * empty string. employeeId defaults to 0 when absent, and sysOrganizationId also defaults to 0
     * when it is "null". sex "1" gives the male label and any other non-null value the female one.
     * getInt throws for a non-numeric id, which ends the whole parse.
     */
    public ArrayList parseContactsToCc(Context context, JSONArray array) throws JSONException {
        ArrayList contactList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            ContactToCCObj obj = new ContactToCCObj();
            if (!jsonObject.has("employeeId")) obj.setEmployeeId(0);
            else obj.setEmployeeId(jsonObject.getInt("employeeId"));
            obj.setDisplayName(jsonObject.has("displayName") ?
                    (jsonObject.getString("displayName").equals("null") ? "" : jsonObject.getString("displayName")) : "");
            obj.setEmail(jsonObject.has("email") ?
                    (jsonObject.getString("email").equals("null") ? "" : jsonObject.getString("email")) : "");
            obj.setPosition(jsonObject.has("position") ?
                    (jsonObject.getString("position").equals("null") ? "" : jsonObject.getString("position")) : "");
            obj.setMobilePhone(jsonObject.has("mobilePhone") ?
                    (jsonObject.getString("mobilePhone").equals("null") ? "" : jsonObject.getString("mobilePhone")) : "");
            obj.setOrgName(jsonObject.has("orgName") ?
                    (jsonObject.getString("orgName").equals("null") ? "" : jsonObject.getString("orgName")) : "");
            if (!jsonObject.has("sysOrganizationId")) {
                obj.setGroupId(0);
            } else if (jsonObject.getString("sysOrganizationId").equals("null")) {
                obj.setGroupId(0);
            } else {
                obj.setGroupId(jsonObject.getInt("sysOrganizationId"));
            }
            // The key is the lower-case loginname; pathName becomes note and employeeCode becomes
            // remark.
            obj.setLoginName(jsonObject.has("loginname") ?
                    (jsonObject.getString("loginname").equals("null") ? "" : jsonObject.getString("loginname")) : "");
            obj.setSex(jsonObject.has("sex")
                    ? (jsonObject.getString("sex").equals("null") ?
                    "" : context.getString(jsonObject.getString("sex").equals("1") ? R.string.male : R.string.female)) : "");
            obj.setBirthDay(jsonObject.has("birthDay") ?
                    (jsonObject.getString("birthDay").equals("null") ? "" : jsonObject.getString("birthDay")) : "");
            obj.setNote(jsonObject.has("pathName") ?
                    (jsonObject.getString("pathName").equals("null") ? "" : jsonObject.getString("pathName")) : "");
            obj.setRemark(jsonObject.has("employeeCode") ?
                    (jsonObject.getString("employeeCode").equals("null") ? "" : jsonObject.getString("employeeCode")) : "");
            contactList.add(obj);
        }
        return contactList;
    }

    /**
     * Reads LIST_RECEIVER from an object into UserReceiverObject rows, each FieldDocument key
     * feeding the setter beside it. A missing key gives an empty list. An error stops the loop and
     * is logged, and the rows read so far are returned.
     */
    protected List parseUserReceivers(JSONObject jsonObject) {
        List userList = new ArrayList<>();
        try {
            if (jsonObject.has(FieldDocument.LIST_RECEIVER)) {
                new JSONArray();
                JSONArray jsonArray = jsonObject.getJSONArray(FieldDocument.LIST_RECEIVER);
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserReceiverObject userReceiverObject = new UserReceiverObject();
                    JSONObject object = jsonArray.getJSONObject(i);
                    userReceiverObject.setEmail(object.has(FieldDocument.RECEIVE_DATE) ? object.getString(FieldDocument.RECEIVE_DATE) : "");
                    userReceiverObject.setPhone(object.has(FieldDocument.GROUP_NAME) ? object.getString(FieldDocument.GROUP_NAME) : "");
                    // The receiver id falls back to USER_ID when RECEIVER_ID is absent or empty.
                    userReceiverObject.setWebsite(object.has(FieldDocument.RECEIVER_ID) ? object.getString(FieldDocument.RECEIVER_ID) : "");
                    if (userReceiverObject.getWebsite().equals(""))
                        userReceiverObject.setWebsite(object.has(FieldDocument.USER_ID) ? object.getString(FieldDocument.USER_ID) : "");
                    userReceiverObject.setPosition(object.has(FieldDocument.POSITION) ? object.getString(FieldDocument.POSITION) : "");
                    userReceiverObject.setDepartment(object.has(FieldDocument.DEPARTMENT_NAME) ? object.getString(FieldDocument.DEPARTMENT_NAME) : "");
                    userReceiverObject.setAddress(object.has(FieldDocument.PHONE) ? object.getString(FieldDocument.PHONE) : "");
                    userReceiverObject.setFax(object.has(FieldDocument.EMAIL) ? object.getString(FieldDocument.EMAIL) : "");
                    userReceiverObject.setSignature(object.has(FieldDocument.STATUS) ? object.getString(FieldDocument.STATUS) : "");
                    userReceiverObject.setNote(object.has(FieldDocument.GROUP_ID) ? object.getString(FieldDocument.GROUP_ID) : "");
                    userReceiverObject.setName(object.has(FieldDocument.NAME) ? object.getString(FieldDocument.NAME) : "");
                    userReceiverObject.setReadDate(object.has(FieldDocument.READ_DATE) ? object.getString(FieldDocument.READ_DATE) : "");
                    userReceiverObject.setType(object.has(FieldDocument.FULL_NAME) ? object.getString(FieldDocument.FULL_NAME) : "");
                    userReceiverObject.setStatus(object.has(FieldDocument.MOBILE) ? object.getString(FieldDocument.MOBILE) : "");
                    userList.add(userReceiverObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userList;
    }

    /**
     * Looks up every view, creates the file and id lists, and builds each adapter once around its
     * backing list, guarded by null checks. It registers this activity as
     * InterfaceCommon.primarySignInListener until onDestroy. It must run after onCreate sets
     * textId and docSignType, and before reloadDetail, which clears the lists created here.
     */
    public void bindViews() {
        InterfaceCommon.primarySignInListener = this;
        layoutCreator = (RelativeLayout) findViewById(R.id.layout_creator);
        layoutCreator.setVisibility(View.GONE);
        imgMail = (ImageView) findViewById(R.id.img_mail);
        imgMail.setOnClickListener(this);
        imgSms = (ImageView) findViewById(R.id.img_sms);
        imgSms.setOnClickListener(this);
        imgMobile = (ImageView) findViewById(R.id.img_mobile);
        imgMobile.setOnClickListener(this);
        imgMailSignFlash = (ImageView) findViewById(R.id.img_mail_sign_flash);
        imgMailSignFlash.setOnClickListener(this);
        imgMobileSignFlash = (ImageView) findViewById(R.id.img_mobile_sign_flash);
        imgMobileSignFlash.setOnClickListener(this);
        imgSmsSignFlash = (ImageView) findViewById(R.id.img_sms_sign_flash);
        imgSmsSignFlash.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.ic_back);
        imgBack.setOnClickListener(this);
        tvDocTitle = (TextView) findViewById(R.id.tvDetailVanBanKy);
        imgAttachArrow = (ImageView) findViewById(R.id.imgLeft_File_Dinh_Kem_Ky);
        imgDocInfoArrow = (ImageView) findViewById(R.id.imgLeft_Thong_Tin_Van_Ban);
        imgMainSignersArrow = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Chinh);
        imgReviewersArrow = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Ra_Soat);
        imgUrgentSignersArrow = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Nhay);
        tvFileSign = (TextView) findViewById(R.id.tv_file_sign);
        tvFileSign.setVisibility(View.GONE);
        tvAttachTitle = (TextView) findViewById(R.id.tv_File_Dinh_Kem_Ky);
        tvMainSignersTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Chinh);
        tvReviewersTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Ra_Soat);
        tvUrgentSignersTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Nhay);
        tvStatus = (TextView) findViewById(R.id.documentsign_status);
        tvStatus.setVisibility(View.GONE);
        tvStatusLine1 = (TextView) findViewById(R.id.documentsign_status1);
        tvStatusLine1.setVisibility(View.GONE);
        tvStatusLine2 = (TextView) findViewById(R.id.documentsign_status2);
        tvStatusLine2.setVisibility(View.GONE);
        tvSignInfo = (TextView) findViewById(R.id.tv_inforSign);
        tvShowAssignerComment = (TextView) findViewById(R.id.tvshowAssignerComment);
        tvAssignerName = (TextView) findViewById(R.id.documentsign_itemdetail_assignername);
        tvAssignerComment = (TextView) findViewById(R.id.documetSign_assignerComment_flash_sign);
        flashSignerIds = new ArrayList<>();
        layoutAttachSign = (LinearLayout) findViewById(R.id.ll_documentsign_listattacksign);
        layoutAttachFiles = (LinearLayout) findViewById(R.id.ll_documentsign_listattach);
        layoutAttachFileTop = (RelativeLayout) findViewById(R.id.layout_file_dinh_kem_top);
        layoutDocInfoTop = (RelativeLayout) findViewById(R.id.layout_Thong_Tin_Van_Ban_Top);
        layoutMainSignersTop = (RelativeLayout) findViewById(R.id.layout_Danh_Sach_Ky_Chinh_Top);
        layoutReviewersTop = (RelativeLayout) findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top);
        layoutUrgentSignersTop = (RelativeLayout) findViewById(R.id.layout_Danh_Sach_Ky_Nhay_Top);
        layoutDocInfo = (LinearLayout) findViewById(R.id.layout_Thong_Tin_Van_Ban);
        layoutMainSigners = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Chinh);
        layoutReviewers = (LinearLayout) findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat);
        layoutUrgentSigners = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Nhay);
        layoutAssignSignFlash = (RelativeLayout) findViewById(R.id.layout_assign_sign_flash);
        layoutIssuersTop = (RelativeLayout) findViewById(R.id.layout_Danh_Sach_Ky_ban_hanh_top);
        imgIssuersArrow = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Ban_hanh);
        tvIssuersTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Ban_hanh);
        layoutIssuers = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Ban_hanh);
        imgSeeAll = (ImageView) findViewById(R.id.img_see_all);
        // The parallel per-file lists and the signer id lists start empty here, and reloadDetail
        // clears them before each load.
        fileNames = new ArrayList<>();
        storages = new ArrayList<>();
        filePaths = new ArrayList<>();
        attachIds = new ArrayList<>();
        mainSignerIds = new ArrayList<>();
        reviewerIds = new ArrayList<>();
        urgentSignerIds = new ArrayList<>();
        attachIdsToSign = new ArrayList<>();
        pageCounts = new ArrayList<>();
        tvUserReceivedViewAll = (TextView) findViewById(R.id.tv_user_received_viewall);
        tvUserReceivedViewAll.setVisibility(View.GONE);
        tvGroupReceivedViewAll = (TextView) findViewById(R.id.tv_group_received_viewall);
        tvGroupReceivedViewAll.setVisibility(View.GONE);
        tvDepartCountGroupUser = (TextView) findViewById(R.id.tv_listdepart_count_group_user);
        tvUserCount = (TextView) findViewById(R.id.tv_listuser_count);
        tvDepartCount = (TextView) findViewById(R.id.tv_listdepart_count);
        imgStateDepartReceived = (ImageView) findViewById(R.id.img_state_listdepart_received);
        imgStateUserReceived = (ImageView) findViewById(R.id.img_state_listuser_received);
        imgStateGroupUserReceived = (ImageView) findViewById(R.id.img_state_listdepart_group_user_received);
        tvCancelReason = (TextView) findViewById(R.id.tvCancelReason);
        if (userSendInGroup == null) {
            userSendInGroup = new ArrayList<>();
        }
        if (userSendInGroupAdapter == null) {
            userSendInGroupAdapter = new UserSendInGroupAdapter(this, 0, userSendInGroup, docSignType);
        }
        if (groupReceivers == null) {
            groupReceivers = new ArrayList<>();
        }
        if (groupReceiverAdapter == null) {
            groupReceiverAdapter = new GroupReceiverAdapter(groupReceivers, this);
        }
        if (userReceivers == null) {
            userReceivers = new ArrayList<>();
        }
        if (userReceiverAdapter == null) {
            userReceiverAdapter = new UserReceiverAdapter(userReceivers, this, 0, docSignType, false, false);
            // The adapter is given the textId known at bind time.
            userReceiverAdapter.setDocumentId(textId);
        }
        if (groupUserReceivers == null) {
            groupUserReceivers = new ArrayList<>();
        }
        if (groupUserReceiverAdapter == null) {
            groupUserReceiverAdapter = new GroupUserReceiverAdapter(groupUserReceivers, this);
        }
        if (userInGroupUsers == null) {
            userInGroupUsers = new ArrayList<>();
        }
        if (userInGroupUserAdapter == null) {
            userInGroupUserAdapter = new UserInGroupUserAdapter(activity, 0, userInGroupUsers, docSignType);
        }
        layoutDepartReceived = (ExpandableLayout) findViewById(R.id.ll_listdepart_received);
        // Each expandable section's state icon follows its expanded state through this listener.
        com.andexert.expandablelayout.library.m.listen(layoutDepartReceived, expanded -> imgStateDepartReceived.setImageResource(
                expanded ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03));
        layoutUserReceived = (ExpandableLayout) findViewById(R.id.ll_listuser_received);
        com.andexert.expandablelayout.library.m.listen(layoutUserReceived, expanded -> imgStateUserReceived.setImageResource(
                expanded ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03));
        layoutGroupUserReceived = (ExpandableLayout) findViewById(R.id.ll_listdepart_group_user_received);
        com.andexert.expandablelayout.library.m.listen(layoutGroupUserReceived, expanded -> imgStateGroupUserReceived.setImageResource(
                expanded ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03));
        lvGroupReceived = (ListView) findViewById(R.id.lv_group_received);
        lvGroupReceived.setAdapter(groupReceiverAdapter);
        // A tap on a group lists its users, unless a group's users are still loading.
        lvGroupReceived.setOnItemClickListener(new DocumentRejectDetailActivity$4(this));
        lvUserSend = (LinearListView) findViewById(R.id.lv_user_send);
        lvUserSend.setAdapter(userReceiverAdapter);
        // A tap on a receiver opens that receiver's comment.
        lvUserSend.setOnItemClickListener(new DocumentRejectDetailActivity$5(this));
        lvGroupUserReceived = (ListView) findViewById(R.id.lv_group_user_received);
        lvGroupUserReceived.setAdapter(groupUserReceiverAdapter);
        // A tap on a personal group opens its members dialog and fetches its members.
        lvGroupUserReceived.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadGroupUserReceiverUsers((GroupUserReceiverObject) groupUserReceivers.get(position));
            }
        });
        tvAttachFromDocCount = (TextView) findViewById(R.id.tv_attachfolowdoc_count);
        if (attackObjects == null) {
            attackObjects = new ArrayList<>();
        }
        lvAttackFromDoc = (LinearListView) findViewById(R.id.lv_file_attack_folowdoc);
        if (attackAdapter == null) {
            attackAdapter = new DocumentAttackAdapter(attackObjects, this);
        }
        lvAttackFromDoc.setAdapter(attackAdapter);
        // A tap on an attached document does nothing here.
        lvAttackFromDoc.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
            }
        });
        imgStateAttachFromDoc = (ImageView) findViewById(R.id.img_state_fileattachfolowdoc);
        layoutAttachFromDoc = (ExpandableLayout) findViewById(R.id.ll_listattachfolowdoc);
        com.andexert.expandablelayout.library.m.listen(layoutAttachFromDoc, expanded -> imgStateAttachFromDoc.setImageResource(
                expanded ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03));
        tvRejectTitle = (TextView) findViewById(R.id.title_text_rejecrt);
        if (rejectTexts == null) {
            rejectTexts = new ArrayList<>();
        }
        lvTextReject = (LinearListView) findViewById(R.id.lv_text_reject);
        if (rejectAdapter == null) {
            rejectAdapter = new TextRejectAdapter(this, rejectTexts);
        }
        lvTextReject.setAdapter(rejectAdapter);
        lvTextReject.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
            }
        });
        imgStateTextReject = (ImageView) findViewById(R.id.img_state_text_reject);
        layoutTextReject = (ExpandableLayout) findViewById(R.id.ll_list_text_reject);
        layoutTextReject.setVisibility(View.GONE);
        com.andexert.expandablelayout.library.m.listen(layoutTextReject, expanded -> imgStateTextReject.setImageResource(
                expanded ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03));
        // Runs last, after the reject-list views are bound, and fills the rejection panel from
        // rejectObj.
        bindRejectReason();
    }

    /**
     * Single callback for every request this screen sends. It hides the loading dialog first and
     * then dispatches by request id; ids with no case are ignored. The detail reply is also logged
     * with its send time, reply time, textId and error code.
     */
    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        dismissLoading();
        switch (requestCode) {
            case requestCodeUserSendInGroup:
                handleUserSendInGroupResponse(response);
                break;
            case requestCodeListMailCc:
                handleContactsResponse(response);
                break;
            case 2045180:
                handleDetailResponse(response);
                Utils.logVipAction(this, "textAction.getTextDetail", requestTimestamp, Utils.nowFormatted(), textId, "" + response.getErrorCode());
                break;
            case 15811189:
                handleUserReceiverResponse(response);
                break;
            case 15811190:
                handleGroupReceiverResponse(response);
                break;
            case 20451800:
                handleUserInGroupResponse(response);
                break;
            case 20451803:
                handleGroupUserReceiverResponse(response);
                break;
            default:
                break;
        }
    }

    /**
     * After a successful sign action, shows the message when isAlert is set and reloads the
     * detail; a failed one does nothing.
     */
    @Override
    public void onSigned(int requestCode, String message, boolean response, boolean isAlert) {
        if (!response)
            return;
        if (isAlert) {
            Popup_AlertDialog.showMessageWithButton(activity, message, activity.getResources().getString(R.string.btn_close));
        }
        reloadDetail();
    }

    /**
     * Reloads the detail on every result, whatever the outcome.
     */
    @Override
    public void onSignedWithCode(int requestCode, String message, boolean response, boolean isAlert, int type) {
        reloadDetail();
    }

    /**
     * Popup listing department groups, sized to 90% of the screen in both directions; for example,
     * 1080 x 1920 px gives 972 x 1728. The size is set after show. Close and back only dismiss it,
     * and DocumentRejectDetailActivity$29 handles taps on the list.
     */
    public void showGroupReceiverDialog(Activity context, final List list, String title) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels * 90 / 100;
        int height = displayMetrics.heightPixels * 90 / 100;
        View view = LayoutInflater.from(context).inflate(R.layout.document_popup_listuserfolowrec, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ListView lvListUser = (ListView) view.findViewById(R.id.lv_listuser);
        ((Button) view.findViewById(R.id.popupdocumentuserfolow_btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        GroupReceiverAdapter adapter = new GroupReceiverAdapter(list, context);
        lvListUser.setOnItemClickListener(new DocumentRejectDetailActivity$29(this, list));
        lvListUser.setAdapter(adapter);
        ((ImageView) view.findViewById(R.id.ic_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title_popup)).setText(title);
    }

    /**
     * Handles a contact choice. When no group was picked, a non-empty user list opens the
     * flash-sign popup with groupReceivers and logs the action, and an empty one shows the
     * choose-a-user alert. A group selection is ignored.
     */
    @Override
    public void onContactChosen(ContactObj contact, List userList, List groupReceivers, List groups,
                                Boolean isGroupSelected, Boolean isGroupByFunction) {
        if (!isGroupSelected) {
            if (userList != null && userList.size() > 0) {
                Popup_FlashSign.show(this, this, this, groupReceivers);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_open_form_chuyen_ky_nhay), "", "", "", Utils.nowFormatted());
            } else {
                showAlert(getResources().getString(R.string.document_sign_arlert_choose_user));
            }
        }
    }

    /**
     * Handles the detail reply. On an HTTP error it shows the reload popup with the server's
     * message or a generic one. On success it runs each parse-and-show step in its own try block,
     * so a broken section is logged and the later ones still render. The header parse comes first
     * because it sets documentId, textId and documentState, which the later steps use. Afterwards
     * it wires the clicks and, for states "3" and "4", shows the receiver sections.
     */
    void handleDetailResponse(ServiceResponse response) {
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            isLoadingDetail = false;
            showReloadPopup(response.getMessage() != null && response.getMessage().length() > 0 ? response.getMessage()
                    : getResources().getString(R.string.error_connect1));
        } else {
            // Cleared before the parsers run, because parseFileMainSign and showAttachFromSign
            // append to it.
            if (oldFileAttachIds != null) {
                oldFileAttachIds.clear();
            } else
                oldFileAttachIds = new ArrayList<String>();

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.getData());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A body that is not a JSON object returns here, before isLoadingDetail is cleared and
            // before setClickListeners runs.
            if (jsonObject == null) return;
            try {
                showSignDetail(parseDocumentSignDetail(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                showAttachSignFiles(parseFileMainSign(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                showAttachFromSign(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                showAttachFromDocList(parseAttachFromDoc(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                showRejectTexts(parseRejectTexts(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // listSubmitter is parsed before the reviewers and urgent signers, and its last
                // element is drawn as the issuer during this call.
                showMainSigners(parseSignList(jsonObject, "listSubmitter"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                showReviewers(parseSignList(jsonObject, "listReviewer"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                showUrgentSigners(parseSignList(jsonObject, "listInnitialSigner"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // the see-all button is only useful with more than one file
            if (fileNames.size() > 1)
                imgSeeAll.setVisibility(View.VISIBLE);
            else
                imgSeeAll.setVisibility(View.GONE);

            // Closes the spinner if all the counted receiver replies have already arrived.
            if (completedRequests == expectedRequests)
                dismissLoading();

            setClickListeners();
            isLoadingDetail = false;

            // State "3" or "4" shows the three receiver sections. With a linked document, it
            // requests the personal groups, receivers and groups; without one, the counters show
            // the current list sizes.
            if (Utils.equalsIgnoreCase2(documentState, "3") || Utils.equalsIgnoreCase2(documentState, "4")) {
                layoutDepartReceived.setVisibility(View.VISIBLE);
                layoutUserReceived.setVisibility(View.VISIBLE);
                layoutGroupUserReceived.setVisibility(View.VISIBLE);
                if (!Utils.equalsIgnoreCase2(documentId, "0") && !Utils.equalsIgnoreCase2(documentId, "")) {
                    loadReceivedPersonalGroup();
                    // GlobalInfo.defaultUserId is used when userId is null or empty.
                    if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                        loadReceivers(documentId, GlobalInfo.userId,
                                Integer.toString(GlobalInfo.pageIndex), Integer.toString(GlobalInfo.pageSize));
                        loadGroups(documentId, GlobalInfo.userId,
                                Integer.toString(GlobalInfo.pageIndex), Integer.toString(GlobalInfo.pageSize));
                    } else {
                        loadReceivers(documentId, GlobalInfo.defaultUserId,
                                Integer.toString(GlobalInfo.pageIndex), Integer.toString(GlobalInfo.pageSize));
                        loadGroups(documentId, GlobalInfo.defaultUserId,
                                Integer.toString(GlobalInfo.pageIndex), Integer.toString(GlobalInfo.pageSize));
                    }
                } else {
                    tvDepartCountGroupUser.setText(activity.getResources().getString(R.string.count_type_string, groupUserReceivers.size()));
                    tvUserCount.setText(activity.getResources().getString(R.string.count_type_string, userReceivers.size()));
                    tvDepartCount.setText(activity.getResources().getString(R.string.count_type_string, groupReceivers.size()));
                }
            }
        }
    }

    /**
     * Non-cancelable message popup whose only button, confirm, dismisses it.
     */
    public void showConfirmMessage(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_setting_otp_confirm, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        ((TextView) view.findViewById(R.id.tile)).setText(message);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a fresh members dialog over userInGroupUserAdapter, with the title in upper case and
     * the spinner showing. Width is 90% of the screen; height is 50% in portrait and 90% in
     * landscape, so 1080 x 1920 px gives 972 x 960. Cancelling or dismissing it clears
     * isLoadingUserInGroup.
     */
    public void showUserInGroupDialog(String title, String docType) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int width;
        int heightPercent;
        // Portrait or landscape is decided by comparing the display's width with its height.
        if (defaultDisplay.getWidth() < defaultDisplay.getHeight()) {
            width = displayMetrics.widthPixels * 90 / 100;
            heightPercent = displayMetrics.heightPixels * 50;
        } else {
            width = displayMetrics.widthPixels * 90 / 100;
            heightPercent = displayMetrics.heightPixels * 90;
        }
        // Height is pixels times percent divided by 100; for example, 1920 x 50 / 100 = 960.
        int height = heightPercent / 100;
        if (dialogUserSendInGroup != null) {
            dialogUserSendInGroup = null;
        }
        dialogUserSendInGroup = new Dialog(activity, R.style.MyDialogTheme);
        dialogUserSendInGroup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_user_send_group, null);
        ((TextView) view.findViewById(R.id.tv_title_dialog_list_user)).setText(title.toUpperCase());
        progressUserInGroup = (ProgressBar) view.findViewById(R.id.pr_loaddingUserInGroup);
        progressUserInGroup.setVisibility(View.VISIBLE);
        tvNoUserInGroup = (TextView) view.findViewById(R.id.no_user_in_group);
        tvNoUserInGroup.setVisibility(View.GONE);
        dialogUserSendInGroup.setContentView(view);
        dialogUserSendInGroup.setCancelable(true);
        ((ListView) view.findViewById(R.id.lv_userSend_in_Group)).setAdapter(userInGroupUserAdapter);
        dialogUserSendInGroup.show();
        dialogUserSendInGroup.getWindow().setLayout(width, height);
        dialogUserSendInGroup.getWindow().setGravity(Gravity.CENTER);
        dialogUserSendInGroup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isLoadingUserInGroup = false;
            }
        });
        dialogUserSendInGroup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isLoadingUserInGroup = false;
            }
        });
    }

    @Override
    public void onSignResult(String message, boolean value) {
    }

    @Override
    public void onSignInOtherResult(boolean value) {
    }

    /**
     * Parses a JSON array body into group receivers. receiverGroupId2 is stored as receiveDate,
     * which loadGroupReceiverUsers later sends as the second group id. A parse error returns the
     * groups read so far.
     */
    protected List<GroupReceiverObject> parseGroupReceiversFromString(String body) {
        List<GroupReceiverObject> groupList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                GroupReceiverObject groupReceiverObject = new GroupReceiverObject();
                JSONObject object = array.getJSONObject(i);
                groupReceiverObject.setName(object.has("receiverGroupName") ? object.getString("receiverGroupName") : "");
                groupReceiverObject.setUserId(object.has(FieldDocument.USER_ID) ? object.getString(FieldDocument.USER_ID) : "");
                groupReceiverObject.setRole(object.has(FieldDocument.GROUP_ID) ? object.getString(FieldDocument.GROUP_ID) : "");
                groupReceiverObject.setDepartment(object.has(FieldDocument.DOCUMENT_ID) ? object.getString(FieldDocument.DOCUMENT_ID) : "");
                groupReceiverObject.setComment(object.has(FieldDocument.READ_DATE) ? object.getString(FieldDocument.READ_DATE) : "");
                if (object.has("receiverGroupId2")) {
                    groupReceiverObject.setReceiveDate(object.getString("receiverGroupId2"));
                } else {
                    groupReceiverObject.setReceiveDate("");
                }
                groupList.add(groupReceiverObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupList;
    }

    /**
     * Object form of the group parser. It reads LIST_RECEIVER, falls back to documentInGroupId for
     * the document id, and stores staffId as status. An error returns the groups read so far.
     */
    protected List parseGroupReceivers(JSONObject jsonObject) {
        List groupList = new ArrayList<>();
        try {
            if (jsonObject.has(FieldDocument.LIST_RECEIVER)) {
                new JSONArray();
                JSONArray jsonArray = jsonObject.getJSONArray(FieldDocument.LIST_RECEIVER);
                for (int i = 0; i < jsonArray.length(); i++) {
                    GroupReceiverObject groupReceiverObject = new GroupReceiverObject();
                    JSONObject object = jsonArray.getJSONObject(i);
                    groupReceiverObject.setName(object.has(FieldDocument.GROUP_NAME) ? object.getString(FieldDocument.GROUP_NAME) : "");
                    groupReceiverObject.setUserId(object.has(FieldDocument.USER_ID) ? object.getString(FieldDocument.USER_ID) : "");
                    groupReceiverObject.setRole(object.has(FieldDocument.GROUP_ID) ? object.getString(FieldDocument.GROUP_ID) : "");
                    groupReceiverObject.setDepartment(object.has(FieldDocument.DOCUMENT_ID) ? object.getString(FieldDocument.DOCUMENT_ID) : "");
                    if (groupReceiverObject.getDepartment().equals("") && object.has("documentInGroupId")) {
                        groupReceiverObject.setDepartment(object.getString("documentInGroupId"));
                    }
                    groupReceiverObject.setComment(object.has(FieldDocument.READ_DATE) ? object.getString(FieldDocument.READ_DATE) : "");
                    groupReceiverObject.setStatus(object.has("staffId") ? object.getString("staffId") : "");
                    groupList.add(groupReceiverObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupList;
    }

    /**
     * Shows the shared loading dialog only when it has been built and the screen is in the
     * foreground.
     */
    public void showLoading() {
        if (loadingDialog != null && isForeground) {
            loadingDialog.show();
        }
    }

    /**
     * Counts the reply toward the loading total. On success it replaces the group list, grows the
     * ListView to its full content height through measureListViewHeight and updates the count. On
     * failure it shows the server error and keeps the old list.
     */
    void handleGroupReceiverResponse(ServiceResponse response) {
        completedRequests++;
        if (completedRequests == expectedRequests) dismissLoading();
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), activity);
            return;
        }
        groupReceivers.clear();
        groupReceivers.addAll(parseGroupReceiversFromString(response.getData()));
        groupReceiverAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = lvGroupReceived.getLayoutParams();
        params.height = measureListViewHeight(lvGroupReceived);
        lvGroupReceived.setLayoutParams(params);
        tvDepartCount.setText(activity.getResources().getString(R.string.count_type_string, groupReceivers.size()));
    }

    @Override
    public void onRejectSignResult(String message, boolean value) {
    }

    /**
     * Closes this screen and broadcasts Reload_List_Sign to any receiver registered for that
     * action.
     */
    @Override
    public void onReloadReplaced(boolean value) {
        finish();
        sendBroadcast(new Intent("Reload_List_Sign"));
    }

    /**
     * Parses a JSON array body into user receivers. receiverName fills both name and type, and the
     * receiver id falls back to USER_ID when empty. A parse error returns the rows read so far.
     */
    protected List<UserReceiverObject> parseUserReceiversFromString(String body) {
        List<UserReceiverObject> userList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                UserReceiverObject userReceiverObject = new UserReceiverObject();
                JSONObject object = array.getJSONObject(i);
                userReceiverObject.setSignature(object.has(FieldDocument.STATUS) ? object.getString(FieldDocument.STATUS) : "");
                userReceiverObject.setWebsite(object.has(FieldDocument.RECEIVER_ID) ? object.getString(FieldDocument.RECEIVER_ID) : "");
                if (userReceiverObject.getWebsite().equals(""))
                    userReceiverObject.setWebsite(object.has(FieldDocument.USER_ID) ? object.getString(FieldDocument.USER_ID) : "");
                userReceiverObject.setName(object.has("receiverName") ? object.getString("receiverName") : "");
                userReceiverObject.setFax(object.has("receiverEmail") ? object.getString("receiverEmail") : "");
                userReceiverObject.setPhone(object.has("receiverGroupName") ? object.getString("receiverGroupName") : "");
                userReceiverObject.setStatus(object.has("receiverMobile") ? object.getString("receiverMobile") : "");
                userReceiverObject.setType(object.has("receiverName") ? object.getString("receiverName") : "");
                userReceiverObject.setReadDate(object.has(FieldDocument.READ_DATE) ? object.getString(FieldDocument.READ_DATE) : "");
                userList.add(userReceiverObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userList;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Counts the reply the same way as the group handler. On success it refills the receiver list
     * and updates its count; on failure it shows the server error.
     */
    void handleUserReceiverResponse(ServiceResponse response) {
        completedRequests++;
        if (completedRequests == expectedRequests) dismissLoading();
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), activity);
            return;
        }
        userReceivers.clear();
        userReceivers.addAll(parseUserReceiversFromString(response.getData()));
        userReceiverAdapter.notifyDataSetChanged();
        tvUserCount.setText(activity.getResources().getString(R.string.count_type_string, userReceivers.size()));
    }

    @Override
    public void onSignDocResult(String message, boolean value) {
    }

    /**
     * Same popup as showViewAllDialog: both buttons only dismiss it, and every key is consumed.
     */
    public void showSeeAllConfirmDialog() {
        LayoutInflater alertDialog = LayoutInflater.from(this);
        View alert = alertDialog.inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(alert);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvMessage = (TextView) alert.findViewById(R.id.tv_message);
        LinearLayout llConfirmation = (LinearLayout) alert.findViewById(R.id.ll_logout);
        TextView tvClose = (TextView) alert.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) alert.findViewById(R.id.tv_confirm);
        tvMessage.setText(getString(R.string.TEXT_CF_SEEALL));
        llConfirmation.setVisibility(View.VISIBLE);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Counts the reply, then on success parses the array into personal groups, refreshes the count
     * and resizes the ListView to fit all its rows. A body that is not an array leaves jsonArray
     * null, and the parse failure is only logged, giving an empty list. isLoadingPersonalGroups is
     * cleared on both paths, and the spinner closes unless isLoadingInfo is set.
     */
    void handleGroupUserReceiverResponse(ServiceResponse response) {
        completedRequests++;
        if (completedRequests == expectedRequests) dismissLoading();
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GroupUserReceiverObject groupUserReceiverObject = new GroupUserReceiverObject();
            groupUserReceivers.clear();
            try {
                groupUserReceivers.addAll(groupUserReceiverObject.parseGroupsFromArray(jsonArray));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvDepartCountGroupUser.setText(activity.getResources().getString(R.string.count_type_string, groupUserReceivers.size()));
            groupUserReceiverAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams params = lvGroupUserReceived.getLayoutParams();
            params.height = measureListViewHeight(lvGroupUserReceived);
            lvGroupUserReceived.setLayoutParams(params);
        }
        isLoadingPersonalGroups = false;
        if (!isLoadingInfo)
            dismissLoading();
    }

    /**
     * Shows one non-cancelable popup at a time with Close and Reload, and only while the screen is
     * in the foreground. Width is 50% of the screen in landscape and 90% in portrait; for example,
     * 1920 px wide in landscape gives 960.
     */
    public void showReloadPopup(String message) {
        if (!isReloadPopupShown && isForeground) {
            // isReloadRequested stays false for the first 800 ms after the popup opens.
            isReloadRequested = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReloadRequested = true;
                }
            }, 800);
            isReloadPopupShown = true;
            View view = LayoutInflater.from(this).inflate(R.layout.popup_setting_sign_confirm, null);
            final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = (displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels * 50
                    : displayMetrics.widthPixels * 90) / 100;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            ((TextView) view.findViewById(R.id.tile)).setText(message);
            TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
            tvClose.setText(getResources().getString(R.string.btn_close));
            TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            // Close leaves the screen entirely. Reload, from 800 ms on, fetches the detail again by
            // textId. Both buttons clear the guard first, so a later popup can appear.
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    isReloadPopupShown = false;
                    finish();
                }
            });
            tvConfirm.setText(getResources().getString(R.string.title_reload));
            tvConfirm.setOnClickListener(new DocumentRejectDetailActivity$43(this, dialog));
        }
    }

    @Override
    public void onRejectResult(String message, boolean value) {
    }

    @Override
    public void onSignCompleted() {
    }

    /**
     * Fills the personal-group members dialog. On error it hides the spinner and shows the error
     * with the reply body as its message. On success it refills the list, hides the spinner, and
     * shows the no-user text for an empty result. Both loading flags are cleared on either path.
     */
    void handleUserInGroupResponse(ServiceResponse response) {
        dismissLoading();
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            progressUserInGroup.setVisibility(View.GONE);
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getData(), activity);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserInGroupUser itemUserInGroupUser = new ItemUserInGroupUser();
            userInGroupUsers.clear();
            try {
                userInGroupUsers.addAll(itemUserInGroupUser.parseList(jsonArray));
            } catch (Exception e) {
                e.printStackTrace();
            }
            userInGroupUserAdapter.notifyDataSetChanged();
            progressUserInGroup.setVisibility(View.GONE);
            if (userInGroupUsers.size() == 0) {
                tvNoUserInGroup.setVisibility(View.VISIBLE);
            }
        }
        isLoadingGroupUsers = false;
        isLoadingUserInGroup = false;
    }

    @Override
    public void onSignInPending(String message, boolean value) {
    }

    /**
     * Fills the department members popup opened by loadGroupReceiverUsers, using the progress and
     * empty-text views that DocumentPopupListUser holds statically; an empty result shows the
     * no-user text. isLoadingGroupUsers is cleared on either path.
     */
    void handleUserSendInGroupResponse(ServiceResponse response) {
        dismissLoading();
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), activity);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserSendInGroup itemUserSendInGroup = new ItemUserSendInGroup();
            userSendInGroup.clear();
            try {
                userSendInGroup.addAll(itemUserSendInGroup.parseList(jsonArray));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userSendInGroupAdapter.notifyDataSetChanged();
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);
            if (userSendInGroup.size() == 0) {
                DocumentPopupListUser.noUserText.setVisibility(View.VISIBLE);
            }
        }
        isLoadingGroupUsers = false;
    }

    /**
     * On success, replaces contactToCcList with the parsed contacts. It first assigns a new empty
     * list, so a parse failure leaves the list empty and calls
     * FunctionCommon.dismissProgressDialog. An error reply leaves the old list in place.
     */
    void handleContactsResponse(ServiceResponse response) {
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            contactToCcList = new ArrayList<>();
            try {
                contactToCcList = parseContactsToCc(this, new JSONArray(response.getData()));
            } catch (Exception e) {
                e.printStackTrace();
                FunctionCommon.dismissProgressDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plays the reverse slide animation after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    /**
     * Routes every click by view id. The contact icons log the action and then mail, call or text
     * the creator or the assigner. The assigner name and the second status line search contacts.
     * The files title asks whether to download the files. The section headers toggle their section
     * with a height animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.documentsign_itemdetail_assignername:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_open_info_user), "", "", "", Utils.nowFormatted());
                // Returns without searching when the assigner email is null.
                String userMailFlashSign;
                if (signDetail.getAssignerEmail() != null) {
                    userMailFlashSign = signDetail.getAssignerEmail();
                } else return;
                Utils.searchContacts(this, userMailFlashSign);
                break;
            case R.id.documentsign_status2:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_open_info_user), "", "", "", Utils.nowFormatted());
                Utils.searchContacts(this, signDetail.getEmail());
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.tv_file_sign:
                showDownloadSignFilesDialog();
                break;
            case R.id.img_mail:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_email), signDetail.getCode(), "", "", Utils.nowFormatted());
                String userEmail = signDetail.getEmail();
                Utils.sendEmail(this, userEmail, docSignType, 1);
                break;
            case R.id.img_mail_sign_flash:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_email), signDetail.getTitle(), "", "", Utils.nowFormatted());
                userEmail = signDetail.getAssignerEmail();
                Utils.sendEmail(this, userEmail, docSignType, 1);
                break;
            case R.id.img_mobile:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_phone), signDetail.getCode(), "", "", Utils.nowFormatted());
                String userPhone = signDetail.getMobile();
                Utils.callPhone(this, userPhone);
                break;
            case R.id.img_mobile_sign_flash:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_phone), signDetail.getTitle(), "", "", Utils.nowFormatted());
                userPhone = signDetail.getAssignerMobile();
                Utils.callPhone(this, userPhone);
                break;
            case R.id.img_see_all:
                showViewAllDialog();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_view_all), "", "", "", Utils.nowFormatted());
                break;
            case R.id.img_sms:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_sms), signDetail.getCode(), "", "", Utils.nowFormatted());
                String userSms = signDetail.getMobile();
                Utils.sendSms(this, userSms);
                break;
            case R.id.img_sms_sign_flash:
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_sms), signDetail.getTitle(), "", "", Utils.nowFormatted());
                String userSmsSignFlash = signDetail.getAssignerMobile();
                Utils.sendSms(this, userSmsSignFlash);
                break;
            // Expanding measures the content with unspecified specs and animates from 0 to that
            // height; collapsing animates from the current height to 0. The flag flips at once,
            // and the icon changes only when there was height to show or hide. The section headers
            // below follow the same pattern.
            case R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top:
                if (!isReviewersExpanded) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    layoutReviewers.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0,
                            layoutReviewers.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutReviewers
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutReviewers.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isReviewersExpanded = true;
                    if (layoutReviewers.getMeasuredHeight() > 0)
                        imgReviewersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = layoutReviewers.getHeight();
                    ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutReviewers
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutReviewers.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isReviewersExpanded = false;
                    if (finalHeight > 0)
                        imgReviewersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Chinh_Top:
                if (!isMainSignersExpanded) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    layoutMainSigners.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0,
                            layoutMainSigners.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutMainSigners
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutMainSigners.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isMainSignersExpanded = true;
                    // The main signer and issuer sections also take focus when expanded.
                    layoutMainSigners.requestFocus();
                    if (layoutMainSigners.getMeasuredHeight() > 0)
                        imgMainSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = layoutMainSigners.getHeight();
                    ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutMainSigners
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutMainSigners.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isMainSignersExpanded = false;
                    if (finalHeight > 0)
                        imgMainSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Nhay_Top:
                // The urgent section toggles only while flashSigners holds rows, and on expand its
                // icon changes even when the content has zero height.
                if (flashSigners != null && flashSigners.size() > 0) {
                    if (!isUrgentExpanded) {
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        layoutUrgentSigners.measure(widthSpec, heightSpec);
                        ValueAnimator mAnimator = ValueAnimator.ofInt(0,
                                layoutUrgentSigners.getMeasuredHeight());
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animator) {
                                Integer value = (Integer) animator.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = layoutUrgentSigners
                                        .getLayoutParams();
                                layoutParams.height = value.intValue();
                                layoutUrgentSigners.setLayoutParams(layoutParams);
                            }
                        });
                        mAnimator.start();
                        isUrgentExpanded = true;
                        imgUrgentSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                    } else {
                        int finalHeight = layoutUrgentSigners.getHeight();
                        ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animator) {
                                Integer value = (Integer) animator.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = layoutUrgentSigners
                                        .getLayoutParams();
                                layoutParams.height = value.intValue();
                                layoutUrgentSigners.setLayoutParams(layoutParams);
                            }
                        });
                        mAnimator.start();
                        isUrgentExpanded = false;
                        if (finalHeight > 0)
                            imgUrgentSignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                    }
                }
                break;
            case R.id.layout_Danh_Sach_Ky_ban_hanh_top:
                if (!isIssuersExpanded) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    layoutIssuers.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0,
                            layoutIssuers.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutIssuers
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutIssuers.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isIssuersExpanded = true;
                    layoutIssuers.requestFocus();
                    if (layoutIssuers.getMeasuredHeight() > 0)
                        imgIssuersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = layoutIssuers.getHeight();
                    ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutIssuers
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutIssuers.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isIssuersExpanded = false;
                    if (finalHeight > 0)
                        imgIssuersArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            // Document info starts expanded, so the first tap collapses it.
            case R.id.layout_Thong_Tin_Van_Ban_Top:
                if (!isDocInfoExpanded) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    layoutDocInfo.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0,
                            layoutDocInfo.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutDocInfo
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutDocInfo.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isDocInfoExpanded = true;
                    if (layoutDocInfo.getMeasuredHeight() > 0)
                        imgDocInfoArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = layoutDocInfo.getHeight();
                    ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutDocInfo
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutDocInfo.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isDocInfoExpanded = false;
                    if (finalHeight > 0)
                        imgDocInfoArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_file_dinh_kem_top:
                if (!isAttachExpanded) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    layoutAttachFiles.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0,
                            layoutAttachFiles.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutAttachFiles
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutAttachFiles.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isAttachExpanded = true;
                    if (layoutAttachFiles.getMeasuredHeight() > 0)
                        imgAttachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = layoutAttachFiles.getHeight();
                    ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Integer value = (Integer) animator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = layoutAttachFiles
                                    .getLayoutParams();
                            layoutParams.height = value.intValue();
                            layoutAttachFiles.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isAttachExpanded = false;
                    if (finalHeight > 0)
                        imgAttachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the app language and resizes any open list popups for the new orientation. Android
     * calls this only for configuration changes the activity declares it handles; for other
     * changes it recreates the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
        Popup_ListFileAttack.resizePopup(activity);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DocumentPopupListUser.resizeDetailDialog(activity, false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DocumentPopupListUser.resizeDetailDialog(activity, true);
        }
    }

    /**
     * Sets up the screen. It applies the language, checks the overlay permission on API 23 and
     * later, inflates the layout, and reads rejectObj from the extras, which must be present
     * because textId and docSignType come from it. The loading dialog is built before bindViews,
     * and bindViews runs before reloadDetail, which clears lists that bindViews creates. The
     * reload receiver is registered once, and a failure is only logged.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        activity = this;
        Utils.applyLanguage(this);
        if (Build.VERSION.SDK_INT >= 23) {
            canDrawOverlays = Settings.canDrawOverlays(this);
        }
        setContentView(R.layout.layout_activity_detail_van_ban_tuchoi);
        // lastDetailText is the prefix of every action log entry this screen writes.
        Utils.lastDetailText = Utils.lastSubTabText + " - " + getResources().getString(R.string.title_documentsign_detail);
        extras = getIntent().getExtras();
        currentUser = GlobalInfo.defaultUserId;
        rejectObj = (TextRejectObject) extras.getSerializable("rejectObj");
        textId = rejectObj.getTextId();
        docSignType = rejectObj.getTitle();
        // Both assigner fields start as the empty-value text, which showSignDetail compares
        // against to decide whether to show a placeholder in italics.
        assignerComment = getResources().getString(R.string.text_EmptyValue);
        assignerName = getResources().getString(R.string.text_EmptyValue);

        showLoadingDialog();
        bindViews();
        reloadDetail();
        try {
            if (reloadReceiver == null) {
                IntentFilter intentFilter = new IntentFilter("broadsact_Reload_detail_sign");
                reloadReceiver = new DocumentRejectDetailActivity$BroasCastReLoadDetail(this);
                registerReceiver(reloadReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActivityAlive = true;
    }

    /**
     * Unregisters the reload receiver, drops the global sign-in listener, resets the static flags
     * and the contact list, and logs that the form closed.
     */
    @Override
    protected void onDestroy() {
        if (reloadReceiver != null) {
            unregisterReceiver(reloadReceiver);
            reloadReceiver = null;
        }
        if (InterfaceCommon.primarySignInListener != null)
            InterfaceCommon.primarySignInListener = null;
        hasEnCmFile = false;
        contactToCcList = null;
        isActivityAlive = false;
        Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_close_form_sign), "", "", "", Utils.nowFormatted());
        super.onDestroy();
    }

    /**
     * Long-pressing the see-all icon shows its description as a toast above it; every long click
     * is reported as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.img_see_all) {
            Utils.showToastAbove(this, getResources().getString(R.string.description_button_see_all), v);
        }
        return true;
    }

    /**
     * Marks the screen as in the foreground, clears any pending deep-link flag, item and target,
     * resets isLoading, and then resumes.
     */
    @Override
    protected void onResume() {
        isForeground = true;
        if (LoginActivity.hasDeepLink) {
            LoginActivity.hasDeepLink = false;
            LoginActivity.deepLinkItem = "";
            LoginActivity.deepLinkTarget = "";
        }
        isLoading = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        // isForeground, which gates the loading and reload popups, follows onStart and onStop.
        super.onStart();
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }
}
