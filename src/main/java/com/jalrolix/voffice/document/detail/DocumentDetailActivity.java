/*
 * Shows the detail screen of one document and the actions around it. onCreate takes a
 * DocumentDTOView from the intent extras, initViews builds every list, adapter and expandable
 * section, and then server requests go out for the detail, tasks, missions, two receiver lists and
 * the only-receive check. Each request carries a numeric id, and onServiceResponse uses that id to
 * pick a handler that parses the JSON into the activity's lists and refreshes the matching
 * adapter. The detail reply takes the longest path: parseDocumentDetail fills detailObject,
 * fillDetailViews appends its lists into the adapters' lists, and bindDetailInfo writes the text
 * fields and header counts. Static fields such as docListener, hasAttachment, allReceivers and
 * isFileOpened reach beyond one instance, and onDestroy resets them and unregisters the three
 * broadcast receivers that onCreate registered.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.andexert.expandablelayout.library.ExpandableLayout;
import com.b.ItemClickListener;
import com.b.OnRefreshListener;
import com.jalrolix.adapter.TaskFromMissAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.object.FilesCommentSignObj;
import com.jalrolix.object.TaskFromMissObj;
import com.jalrolix.popup.PopupDocumentExtentDetail;
import com.jalrolix.popup.PopupListFileEdit;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_Comment_AlertDialog;
import com.jalrolix.popup.Popup_ListFileAttack;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.DocumentRequest;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.document.ItemUserInGroupUser;
import com.jalrolix.voffice.document.ItemUserSendInGroup;
import com.jalrolix.voffice.document.detail.userfoward.UserFowardDocActivity;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.CreateConclusionActivity;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.WorkAdapter;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;
import com.linearlistview.LinearListView;
import com.b.ServiceResult;
import com.h.a.k;
import com.h.a.o;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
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
 * The activity is its own listener for clicks, long clicks, list callbacks, download clicks,
 * service replies and sign results. That is why the requests below pass this as their callback,
 * and why their replies arrive in onServiceResponse or onSigned rather than in separate listener
 * objects.
 */
public class DocumentDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ItemClickListener, OnRefreshListener, o,
        DocumentPopupListUser.RecoverListener, ClickDownloadFileListener, ConnectServiceListener, SignListener {

    /**
     * Static, so it outlives a single screen. It is set through setDocListener and told about
     * saves, sign results and activity results, and onDestroy clears it. Code here checks it for
     * null before calling it, except downloadFile, which passes it straight to the downloader.
     */
    public static DocListener docListener;
    /**
     * Activity request code for the create-work screen. onActivityResult matches the literal 1 and
     * then reloads the task list from the server after a short delay.
     */
    public static final int REQUEST_CREATE_WORK = 1;
    public static final int MODE_PROCESS = 2;
    static final int REQUEST_CODE = 115;
    /**
     * Contacts parsed from the staff-list reply by handleDocumentListResponse. Being static, the
     * list can be read outside this instance, and onDestroy sets it to null.
     */
    public static ArrayList allReceivers;
    /**
     * Becomes true in fillDetailViews once any attachment has a matching comment draft. While it
     * is true, initViews hides the save, send, create-task and create-mission buttons, and onClick
     * passes it as isEdited to the send screen. Being static, it keeps its value until onDestroy
     * resets it.
     */
    public static boolean hasAttachment;
    /**
     * downloadFile sets this to the opposite of isDownloading. onResume and onDestroy clear it
     * again.
     */
    public static boolean isFileOpened;
    /**
     * True between onStart and onStop. showSignConfirm shows its dialog only while this is true,
     * so an error that arrives while the screen is hidden produces no dialog.
     */
    static boolean isInForeground;
    /**
     * String form of the DTO's status value. onCreate uses the same value for documentId.
     */
    public static String currentCode = "";
    private ImageView imgSeeAll;
    private LinearLayout layoutAttach;
    private Dialog dialog;
    private ProgressBar groupUsersProgressBar;
    private TextView groupUsersTitle;
    private UserInGroupUserAdapter userInGroupAdapter;
    /**
     * Members of a personal group. handleUserInGroupResponse fills it, and the dialog built by
     * showGroupUsersDialog shows it through userInGroupAdapter.
     */
    private List userInGroupList;
    private UserSendInGroupAdapter userSendInGroupAdapter;
    /**
     * Members of a receiver group. handleUserSendResponse fills it for the DocumentPopupListUser
     * dialog, and initViews recreates it together with its adapter on every call.
     */
    private List userSendInGroupList;
    /**
     * When false, handleGroupUserResponse, handleUserInGroupResponse and handleUserSendResponse
     * dismiss the progress dialog after handling their reply.
     */
    private boolean isLoading;
    private ImageView icBack;
    private ImageButton btnPrev;
    private ImageButton backButton;
    private TextView tvInfoDocumentDetail;
    private TextView tvInfoReceiver;
    private TextView tvAttachCount;
    private TextView tvAttachFollowDocCount;
    private TextView tvListUserSignCount;
    private TextView tvUserDemoSignInfoCount;
    private TextView tvUserFashingSignInfoCount;
    private TextView tvListTaskCount;
    private TextView tvListDepartCount;
    private TextView tvListMissionCount;
    List groupUserReceiverList;
    List userReceiverList;
    List userReceiverList2;
    private ListView listViewReceiver;
    private ListView groupReceiverListView;
    private ListView listViewGroup;
    private ListView attachListView;
    private ListView commentListView;
    private ListView groupUserListView;
    private ListView approverListView;
    private LinearListView linearListSign;
    private LinearListView linearListHistory;
    private LinearListView linearListComment;
    private LinearListView linearListReceiver;
    private LinearListView linearListGroup;
    private LinearListView linearListTask;
    private LinearListView linearListMission;
    /**
     * Whether the document is currently saved. initViews derives it from the creator fields,
     * sendProcessingUpdate sends readFile "0" when it is true and "1" when it is false, and
     * handleSaveFileResponse flips it when the server answers "1".
     */
    private boolean isFileLoaded;
    Activity activity;
    List attachFiles;
    List comments;
    List commentFiles;
    List approvers;
    private TextView countText;
    private TextView receiverCountText;
    private TextView countApprovers;
    private TextView titleView;
    private TextView commentCountText;
    private TextView signerHint;
    private TextView moreCommentsText;
    private TextView groupCountText;
    private TextView senderText;
    private TextView moneyText;
    private TextView signerText;
    private TextView dateText;
    private TextView taskCountText;
    private TextView extendCountText;
    /**
     * Built from DocumentDTOView.getStatus in onCreate. The requests below send it as the document
     * key, and the receiver and sign adapters receive it in initViews.
     */
    String documentId;
    String documentCode;
    /**
     * Holds the parsed detail reply. onCreate and onSigned create a fresh instance before the
     * detail is requested, because parseDocumentDetail and bindDetailFromJson write into it
     * without creating it.
     */
    DocumentDetailObject detailObject;
    FileAttackAdapter fileAttackAdapter;
    private TaskCreateAdapter taskCreateAdapter;
    private GroupReceiverAdapter groupReceiverAdapter;
    List attachFileList;
    private GroupUserReceiverAdapter groupUserAdapter;
    private UserReceiverAdapter userReceiverAdapter;
    private UserReceiverAdapter userReceiverAdapter2;
    List taskCreateList;
    private List extraList;
    ImageView arrowDocumentInfo, arrowReceiver, arrowAttach, arrowAttachFollow, arrowUserSign, arrowDemoSign, arrowFlashSign;
    ImageView arrowTask, arrowDepart, arrowMission, arrowExtent;
    private ImageView imgExpandAll;
    ImageView arrowComment, arrowGroup, arrowHistory;
    private ImageButton btnSend, btnMore;
    DocumentDTOView documentView;
    private Toast toast;
    Toast toastMessage;
    String filePath;
    private TaskFromMissAdapter taskFromMissAdapter;
    ArrayList taskFromMissionList;
    private WorkAdapter workAdapter;
    private SignAdapter signAdapter, demoSignAdapter, flashSignAdapter, approverSignAdapter;
    private ProgressDialog progressDialog;
    private ExpandableLayout expandDocumentInfo, expandReceiver, expandAttach, expandAttachFollow, expandUserSign, expandDemoSign, expandFlashSign;
    private ExpandableLayout expandTask, expandDepart, expandMission, expandExtent, expandComment, expandGroup, expandHistory;
    List groupReceiverList;
    private ImageView imgFlag;
    private boolean isFileLoadedFlag;
    ArrayList signerList, demoSignerList, flashSignerList, approverSignList, workList, missionList, departList;
    private DocumentAttackAdapter documentAttackAdapter;
    ArrayList documentAttackList;
    ArrayList documentExtentList;
    private DocumentExtentAdapter documentExtentAdapter;
    private List extentList, attackList;
    /**
     * Three receivers registered in onCreate for the broadCastResetFile, broadCastClickSendDoc and
     * broadCastResetFileDoc actions. Each is created only while its field is null, and onDestroy
     * unregisters it and sets the field back to null.
     */
    private DocumentDetailActivity$BroasCastReloadFile reloadFileReceiver;
    private DocumentDetailActivity$BroasCastClickSend clickSendReceiver;
    private DocumentDetailActivity$BroasCastResetFileDoc resetFileReceiver;
    /**
     * Timestamp taken when the detail request starts. When reply 110 arrives, onServiceResponse
     * logs it together with the reply time, the document id and the error code.
     */
    String currentOwnerId;
    /**
     * Kept so onConfigurationChanged can resize the processed-detail popup after a rotation. Only
     * parseProcessedDetail creates it, so it stays null until the first processed-detail reply.
     */
    PopupProcessedDetail processedDetailPopup;
    /**
     * Created in onCreate with this activity.
     */
    k loadingDialog;
    RelativeLayout rootLayout;
    DocumentPopupListUser popupListUser;
    private ImageView commentIcon, attachIcon, imgMobile, imgSign3;
    private ImageView imgMailSign, imgSign5, imgMobileSign;
    /**
     * handleGroupUserResponse clears it after every reply, success or error.
     */
    private boolean isBusy = false;
    /**
     * Set when loadGroupUserReceivers sends its request.
     */
    boolean isUserLoaded = false;
    /**
     * Set when a receiver-group user load is sent and when reply 15811189 arrives.
     * handleUserInGroupResponse and handleUserSendResponse clear it again.
     */
    boolean isReceiverLoaded = false;
    private boolean isFileLoadedAgain = false;
    private boolean isFirstLoad = false;
    /**
     * Taken from the DTO's CC and BCC list fields in onCreate. Together with hasAttachment they
     * select the save button's state in initViews, and onSigned sets both to "1".
     */
    private String docCreatorName = "", docCreatorCode = "";
    boolean isDownloadingFlag = false;

    /**
     * Server request ids. Each value used here matches a case in onServiceResponse, for example
     * 110 sends the detail reply to handleDetailResponse and 113 sends the status update reply to
     * handleRecallResponse.
     */
    private final int REQUEST_DETAIL = 110;
    /**
     * Same value as REQUEST_CREATE_WORK, but used as a server request id. onServiceResponse case 1
     * sends its reply to handleUserSendResponse.
     */
    private final int REQUEST_RECEIVER = 1;
    private final int REQUEST_SEND = 111;
    private final int REQUEST_UPDATE = 112;
    private final int REQUEST_GROUP = 113;
    /**
     * Holds the action id from the last recover call. handleRecallResponse reloads only the
     * receiver list when it is 2 and reloads the whole detail otherwise.
     */
    private int currentPage = 1;
    /**
     * The DTO's count field. It is sent as documentInStaffId with the detail request and with the
     * only-receive check.
     */
    private int documentInStaffId = 0;

    private final int REQUEST_ATTACH = 116;
    private final int REQUEST_EXTENT = 120;
    private final int REQUEST_CODE_PICK = 16;
    /**
     * 11111 is also the id requestStaffList sends with, and onServiceResponse passes that reply to
     * handleDocumentListResponse.
     */
    private final int REQUEST_CODE_DOWNLOAD = 11111;
    /**
     * 11112 is the id resetFileComment sends with. That reply goes to the request's own listener,
     * not to onServiceResponse.
     */
    private final int REQUEST_CODE_SHARE = 11112;
    boolean isReloadNeeded = false;
    boolean isProcessed = false;
    int cbCounter = 0;
    boolean isFinished = false;

    // Total height of all list items plus dividers, measured without constraints
    private int measureListViewHeight(ListView listView) {
        // Each row view is built fresh with a null convertView and measured without a size limit,
        // so this costs one getView call per row. Callers set the result as the list's layout
        // height, so every row is laid out at once.
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int size = 0; size < listAdapter.getCount(); size++) {
            View listItem = listAdapter.getView(size, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        // One divider height is added per row. For example, three rows of 40 px with a 2 px
        // divider give 120 + 3 × 2 = 126 px.
        return totalHeight + (listView.getDividerHeight() * (listView.getCount()));
    }

    //load danh sach user tu nhom receiver
    void loadReceiverGroupUsers(GroupReceiverObject groupReceiverObject) {
        // Without a network only the generic error is shown. The dialog stays closed and no
        // request is sent.
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }
        // handleUserSendResponse clears this again when the reply arrives.
        isReceiverLoaded = true;
        // The previous group's users are removed first, so the dialog opens empty and fills when
        // the reply arrives.
        userSendInGroupList.clear();
        userSendInGroupAdapter.notifyDataSetChanged();
        // The dialog is shown before the request goes out. handleUserSendResponse later hides the
        // dialog's loading indicator and shows its no-user text through static fields of
        // DocumentPopupListUser, so the dialog must exist by then.
        DocumentPopupListUser.showUserSendInGroupDialog(this, userSendInGroupAdapter, groupReceiverObject.getName());
        ServerRequest serverRequest = new ServerRequest();
        // Request id 1 sends the reply to handleUserSendResponse.
        serverRequest.setRequestId(REQUEST_RECEIVER);
        Map request = new HashMap<>();

        request.put("documentId", documentId);
        // The group object's userId and receiveDate fields carry the two group ids.
        // parseDocumentDetail and parseCommentFiles store receiverGroupId in userId and
        // receiverGroupId2 in receiveDate, so these two params follow that pairing.
        request.put("receiverGroupIdVof1", groupReceiverObject.getUserId());
        request.put("receiverGroupIdVof2", groupReceiverObject.getReceiveDate());

        serverRequest.executeParallel(this, request,
                "DocumentAction.getListReceivedStaffInDepartment", this);
    }

    //load danh sach user tu nhom receiver
    void loadGroupUserReceivers(GroupUserReceiverObject groupUserReceiverObject) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }
        // Old members are cleared so the dialog starts empty for the new group.
        userInGroupList.clear();
        userInGroupAdapter.notifyDataSetChanged();
        // The group name becomes the dialog title, upper-cased by showGroupUsersDialog. The dialog
        // must be built before the reply, because handleUserInGroupResponse uses its progress bar
        // and empty view.
        showGroupUsersDialog(groupUserReceiverObject.getName(), documentView.getUrgency());
        isUserLoaded = true;
        ServerRequest serverRequest = new ServerRequest();
        // The reply goes to handleUserInGroupResponse through onServiceResponse.
        serverRequest.setRequestId(20451800);
        Map request = new HashMap<>();

        request.put("documentId", documentId);
        request.put("cvGroupId", groupUserReceiverObject.getGroupId());

        serverRequest.executeParallel(this, request,
                "DocumentAction.getListReceivedStaffInPersonalGroup", this);
    }

    /**
     * Static setter. The listener stays in place across instances until onDestroy clears it.
     */
    public static void setDocListener(DocListener listener) {
        docListener = listener;
    }

    void loadDocumentDetail(String documentCode, String documentId, String type) {
        // Unlike the other loaders, a missing network shows no error here. ReloadDetailTask is
        // posted to run after 300 ms instead.
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new ReloadDetailTask(this), 300L);
            return;
        }
        // Start time for the log entry written when reply 110 arrives.
        currentOwnerId = Utils.nowFormatted();

        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.LOADING));
        ServerRequest serverRequest = new ServerRequest();
        // REQUEST_DETAIL sends the reply to handleDetailResponse, which runs parseDocumentDetail
        // and then fillDetailViews.
        serverRequest.setRequestId(REQUEST_DETAIL);

        Map request = null;
        try {
            request = new DocumentRequest().buildDocumentDetailParams(documentCode, documentId, type);
            // documentInStaffId comes from the DTO's count and is added to the params built above.
            request.put("documentInStaffId", documentInStaffId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This request goes through executeSerial, while the other loaders here use
        // executeParallel.
        serverRequest.executeSerial(this, request, "DocumentAction.getDocumentDetail",
                this);
    }

    private void loadReceivers(String type, String currentPage, String recordOnPage, int action) {
        // Offline: the generic error is shown and nothing is sent.
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }

        // The progress dialog opens here, and the handler that the action id selects dismisses it.
        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.LOADING));
        ServerRequest serverRequest = new ServerRequest();
        // The caller picks the reply handler through action: 15811189 goes to
        // handleReceiverListResponse and 15811199 goes to handleUserReceiverResponse.
        serverRequest.setRequestId(action);

        Map request = null;
        try {
            // The three string arguments go to buildDocumentDetailParams in order, and every
            // caller passes the document id first.
            request = new DocumentRequest()
                    .buildDocumentDetailParams(type, currentPage, recordOnPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        serverRequest.executeParallel(this, request, "DocumentAction.getListReceiver",
                this);
    }

    /**
     * Sends the receivers picked in the recall popup to
     * DocumentAction.updateStatusDocumentInStaff. It is reached through recover, which stores the
     * action id in currentPage first so the reply handler knows what to reload.
     */
    private void updateReceiverStatus(List<UserReceiverObject> listReceivers, String docId) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }
        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.TEXT_LOADING));
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(REQUEST_GROUP);

        // A null or empty selection sends no request.
        if (listReceivers == null || listReceivers.size() == 0) return;
        JSONObject item;
        Map extra = new HashMap<>();
        JSONArray jsonArray = new JSONArray();

        // Each receiver becomes one JSON object: receiverId2 from its comment field and
        // receiverId1 from its website field, with each key left out when its value is empty. For
        // example, website "12" with an empty comment gives {"receiverId1":"12"}, and both empty
        // give {}.
        for (int i = 0; i < listReceivers.size(); i++) {
            item = new JSONObject();
            try {
                if (listReceivers.get(i).getComment() != null && listReceivers.get(i)
                        .getComment().length() > 0) {
                    item.put("receiverId2", listReceivers.get(i).getComment());
                }

                if (listReceivers.get(i).getWebsite() != null && listReceivers.get(i)
                        .getWebsite().length() > 0) {
                    item.put("receiverId1", listReceivers.get(i).getWebsite());
                }

                jsonArray.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The array and the document id are the only params. REQUEST_GROUP sends the reply to
        // handleRecallResponse.
        extra.put("listReceiverIdVof2", jsonArray);
        extra.put("docId", docId);

        serverRequest.executeParallel(this, extra, "DocumentAction.updateStatusDocumentInStaff", this);
    }

    /**
     * Builds WorkPersonalObj rows from a task array. A null or empty array gives an empty list,
     * never null.
     */
    private List parseTaskList(JSONArray taskList) {
        List results = new ArrayList();
        if (taskList == null || taskList.length() <= 0)
            return results;
        for (int i = 0; i < taskList.length(); i++) {
            WorkPersonalObj obj = new WorkPersonalObj();
            JSONObject jsonItem;
            try {
                jsonItem = taskList.getJSONObject(i);
                if (jsonItem.has("taskName")) {
                    obj.setRecipientName(jsonItem.getString("taskName"));
                }
                if (jsonItem.has("startTime")) {
                    obj.setStartTime(jsonItem.getString("startTime"));
                }
                if (jsonItem.has("endTime")) {
                    obj.setEndTime(jsonItem.getString("endTime"));
                }
                if (jsonItem.has("commanderId")) {
                    obj.setCommanderId(jsonItem.getString("commanderId"));
                }
                // Missing commander and enforcement names fall back to the no-text string. Other
                // missing keys leave the object's own defaults.
                if (jsonItem.has("commanderName")) {
                    obj.setCreator(jsonItem.getString("commanderName"));
                } else {
                    obj.setCreator(getResources().getString(com.jalrolix.hoaphat.R.string.text_notext));
                }
                if (jsonItem.has("enforcementId")) {
                    obj.setEnforcementId(jsonItem.getString("enforcementId"));
                }
                if (jsonItem.has("enforcementName")) {
                    obj.setSummary(jsonItem.getString("enforcementName"));
                } else {
                    obj.setSummary(getResources().getString(com.jalrolix.hoaphat.R.string.text_notext));
                }
                if (jsonItem.has("completedPercent")) {
                    obj.setProgress(jsonItem.getInt("completedPercent"));
                }
                if (jsonItem.has("isMajor")) {
                    obj.setLevel(jsonItem.getInt("isMajor"));
                }
                if (jsonItem.has("taskId")) {
                    obj.setTaskId(jsonItem.getString("taskId"));
                }
                if (jsonItem.has("status")) {
                    obj.setStatus(jsonItem.getInt("status"));
                }
                if (jsonItem.has("delayTime")) {
                    obj.setDeadline(jsonItem.getString("delayTime"));
                }
                if (jsonItem.has("commanderMobilePhone")) {
                    obj.setCommanderMobilePhone(jsonItem.getString("commanderMobilePhone"));
                }
                if (jsonItem.has("commanderEmail")) {
                    obj.setCommanderEmail(jsonItem.getString("commanderEmail"));
                }
                if (jsonItem.has("enforcementEmail")) {
                    obj.setEnforcementEmail(jsonItem.getString("enforcementEmail"));
                }
            } catch (JSONException e) {
                // A JSONException part way through an item keeps the fields already set, and the
                // partly filled object is still added to the results.
                e.printStackTrace();
            }
            results.add(obj);
        }
        return results;
    }

    private void loadGroupList(String type, String currentPage, String recordOnPage) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }
        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.LOADING));
        ServerRequest serverRequest = new ServerRequest();
        // Id 15811190 sends the reply to handleGroupReceivedResponse, which opens the group
        // receiver popup.
        serverRequest.setRequestId(15811190);

        Map request = null;
        try {
            request = new DocumentRequest().buildDocumentIdParams(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        serverRequest.executeParallel(this, request, "DocumentAction.getListGroup",
                this);
    }

    /**
     * Used by handleWorkResponse. Like parseTaskList, it returns an empty list for a null or empty
     * array, and it still adds an item whose parsing failed part way.
     */
    private List parseMissionList(JSONArray missionList) {
        List results = new ArrayList();
        if (missionList == null || missionList.length() <= 0)
            return results;
        for (int i = 0; i < missionList.length(); i++) {
            MissionObj missionObj = new MissionObj();
            JSONObject jsonItem;
            try {
                jsonItem = missionList.getJSONObject(i);
                if (jsonItem.has("missionId")) {
                    missionObj.setMissionId(jsonItem.getString("missionId"));
                }
                if (jsonItem.has("missionName")) {
                    missionObj.setMissionName(jsonItem.getString("missionName"));
                }
                if (jsonItem.has("dateStart")) {
                    missionObj.setDateStart(jsonItem.getString("dateStart"));
                }
                if (jsonItem.has("dateComplete")) {
                    missionObj.setDateComplete(jsonItem.getString("dateComplete"));
                }
                if (jsonItem.has("orgAssignId")) {
                    missionObj.setOrgAssignId(jsonItem.getString("orgAssignId"));
                }
                if (jsonItem.has("orgAssignName")) {
                    missionObj.setOrgAssignName(jsonItem.getString("orgAssignName"));
                }
                if (jsonItem.has("orgPerformId")) {
                    missionObj.setOrgPerformId(jsonItem.getString("orgPerformId"));
                }
                if (jsonItem.has("orgType")) {
                    missionObj.setOrgType(jsonItem.getString("orgType"));
                }
                if (jsonItem.has("orgPerformName")) {
                    missionObj.setOrgPerformName(jsonItem.getString("orgPerformName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            results.add(missionObj);
        }
        return results;
    }

    // ---- members from DocumentDetailActivity.2.java ----
	public static ArrayList itemList;

	/**
	 * Copies the detail's top-level keys into detailObject. The setter names do not follow the
	 * keys, so every reader must use the same pairing. For example, the signer key goes into
	 * content, which bindDetailInfo reads as the signer, and staffEmail and staffMobile go into
	 * fileType and filePath, which drive the sender contact icons.
	 */
	private void bindDetailFromJson(JSONObject json) {
		
		try {
			// Each field is "" when its key is absent, except readFlag, which defaults to "0".
			detailObject.setPriority(json.has("receiveDate") ? json.getString("receiveDate") : "");
			detailObject.setNote(json.has("unitMoney") ? json.getString("unitMoney") : "");
			// amount is shown in US currency format without the dollar sign
			if (json.has("tranferMoney")) {
				// Worked example: "1234.5" formats as "$1,234.50" and is stored as "1,234.50". A
				// value that does not parse stays 0 and becomes "0.00", so comment is non-empty
				// whenever the key exists, which makes bindDetailInfo pick the template that shows
				// money.
				String rawbody = json.getString("tranferMoney");
				NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
				double parsedValue = 0;
				try{
					parsedValue = Double.parseDouble(rawbody);
				} catch (Exception e){
					e.printStackTrace();
				}
				
		        String moneyString = formatter.format(parsedValue);
		        detailObject.setComment(moneyString.replace("$", ""));
			} else {
				detailObject.setComment("");
			}
			detailObject.setUrgency(json.has(FieldDocument.stateNumber) ? json.getString(FieldDocument.stateNumber) : "");
			detailObject.setStatus(json.has(FieldDocument.deadlineDate) ? json.getString(FieldDocument.deadlineDate) : "");
			detailObject.setAuthor(json.has(FieldDocument.isCorporation) ? json.getString(FieldDocument.isCorporation) : "");
			detailObject.setSendTo(json.has(FieldDocument.officeSender) ? json.getString(FieldDocument.officeSender) : "");
			detailObject.setOrganization(json.has(FieldDocument.code) ? json.getString(FieldDocument.code) : "");
			detailObject.setDescription(json.has("documentId") ? json.getString("documentId") : "");
			detailObject.setReceiver(json.has(FieldDocument.content) ? json.getString(FieldDocument.content) : "");
			detailObject.setTitle(json.has(FieldDocument.title) ? json.getString(FieldDocument.title) : "");
			// This method also writes the title view, so it must run after initViews has assigned
			// titleView.
			titleView.setText(Html.fromHtml(activity.getResources().getString(com.jalrolix.hoaphat.R.string.document_detail_title, detailObject.getTitle())));
			titleView.setVisibility(View.VISIBLE);
			detailObject.setLocation(json.has(FieldDocument.isArrive) ? json.getString(FieldDocument.isArrive) : "");
			detailObject.setContent(json.has(FieldDocument.signer) ? json.getString(FieldDocument.signer) : "");

			detailObject.setRecipient(json.has("areaId") ? json.getString("areaId") : "");
			detailObject.setSender(json.has("area") ? json.getString("area") : "");
			detailObject.setExtra(json.has(FieldDocument.publicerId) ? json.getString(FieldDocument.publicerId) : "");
			if (json.has(FieldDocument.promulgateDateAlt)) {
				
				// A value longer than 10 characters keeps only its first 10. bindDetailInfo
				// applies the same cut again when it reads department.
				String time = json.getString(FieldDocument.promulgateDateAlt);
				if (time.length() > 10) {
					time = time.substring(0, 10);
				}
				detailObject.setDepartment(time);
			} else {
				detailObject.setDepartment("");
			}
			detailObject.setOwner(json.has(FieldDocument.statusNumber) ? json.getString(FieldDocument.statusNumber) : "");
			detailObject.setCreatedBy(json.has(FieldDocument.registerNumber) ? json.getString(FieldDocument.registerNumber) : "");
			detailObject.setGroup(json.has(FieldDocument.receivedPlace) ? json.getString(FieldDocument.receivedPlace) : "");
			// Here a value shorter than 10 characters becomes "" instead of being kept whole,
			// unlike the promulgation value above.
			detailObject.setFileName(json.has(FieldDocument.endSearchDate) && json.getString(FieldDocument.endSearchDate).length() >= 10 ? json.getString(FieldDocument.endSearchDate).substring(0, 10) : "");
			detailObject.setModifiedTime(json.has(FieldDocument.isLock) ? json.getString(FieldDocument.isLock) : "");
			detailObject.setId(json.has(FieldDocument.documentExtra) ? json.getString(FieldDocument.documentExtra) : "");
			detailObject.setDocId(json.has(FieldDocument.isForwardAgent) ? json.getString(FieldDocument.isForwardAgent) : "");
			detailObject.setVersion(json.has(FieldDocument.creatorIdKey) ? json.getString(FieldDocument.creatorIdKey) : "");
			detailObject.setEditor(json.has(FieldDocument.url) ? json.getString(FieldDocument.url) : "");
			detailObject.setLanguage(json.has(FieldDocument.incomingNumber) ? json.getString(FieldDocument.incomingNumber) : "");
			detailObject.setFolderName(json.has("staffName") ? json.getString("staffName") : "");
			detailObject.setFileType(json.has(FieldDocument.staffEmail) ? json.getString(FieldDocument.staffEmail) : "");
			detailObject.setFilePath(json.has(FieldDocument.staffMobile) ? json.getString(FieldDocument.staffMobile) : "");
			// bindDetailInfo picks one security text for a blank readFlag, another for "2", and a
			// third for any other value, including this "0" default.
			detailObject.setReadFlag(json.has("stypeId") ? json.getString("stypeId") : "0");
			detailObject.setRemark(json.has("priorityId") ? json.getString("priorityId") : "");
		} catch (JSONException e) {
			// A JSONException stops the copying at the failing key. Fields set before it keep
			// their new values, and the remaining ones keep whatever detailObject already held.
			e.printStackTrace();
		}
	}
	
	// converts a dp value to pixels
	private int countOwnerReceivers(int position) {
		// Worked example: at density 2.0, 10 dp gives 20.0, and the cast yields 20 px. Fractions
		// are truncated, so 1 dp at density 1.5 gives 1 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, position, getResources().getDisplayMetrics());
	}

    // ---- members from DocumentDetailActivity.3.java ----
    private List attachCommentFiles;
    /**
     * Files attached to comments, read from listFileAttachComment. PopupListFileEdit shows them
     * when the extend icon is tapped, and that icon is visible only while this list has entries.
     */
    private List commentFiles2;

    /**
     * These attachment lists run in step with the attachments. parseDocumentDetail trims them
     * after each item so items, titles, storages and pages stay the same length, initViews
     * recreates them, and onCreate and onSigned clear them before a new load.
     */
    ArrayList attachmentItems;
    ArrayList attachmentTitles;
    ArrayList attachmentCodes;
    ArrayList attachmentStorages;
    ArrayList attachmentPages;
    /**
     * Extension entries of the document, shown by documentExtendAdapter in the extension section.
     * The list is cleared before every parse.
     */
    ArrayList documentExtendList;
    private DocumentExtentAdapter documentExtendAdapter;
    /**
     * The extension section. parseDocumentDetail shows it only when listDocumentExtend has entries
     * and hides it otherwise.
     */
    private ExpandableLayout expandEnd;

    // Fills detailObject from the server's document detail reply.
    private void parseDocumentDetail(JSONObject jDetail) {
        // Runs bindDetailFromJson first and then parses each array section in turn. Each section
        // stores its list on detailObject, and several also store a count string that
        // bindDetailInfo shows in the section headers.
        try {
            bindDetailFromJson(jDetail);
            // The count object supplies string counts, with "0" as the default. The array sections
            // below overwrite issuer, signer, issueDate and deadline, so only documentCode (the
            // task count shown by tvListTaskCount) and documentType keep the values set here.
            if (jDetail.has(FieldDocument.count)) {
                JSONObject jChild = jDetail.getJSONObject(FieldDocument.count);

                detailObject.setDocumentCode(jChild.has(FieldDocument.quantityTasksList) ? jChild.getString(FieldDocument.quantityTasksList) :
                        "0");
                detailObject.setDocumentCode(
                        jChild.has(FieldDocument.quantityTasksList) ? jChild.getString(FieldDocument.quantityTasksList) : "0");
                detailObject.setDocumentCode(
                        jChild.has(FieldDocument.quantityTasksList) ? jChild.getString(FieldDocument.quantityTasksList) : "0");
                detailObject.setDocumentType(
                        jChild.has(FieldDocument.quantityNotesResult) ? jChild.getString(FieldDocument.quantityNotesResult) : "0");
                detailObject.setIssuer(
                        jChild.has(FieldDocument.quantityEmpSendDoc) ? jChild.getString(FieldDocument.quantityEmpSendDoc) : "0");
                detailObject.setSigner(
                        jChild.has(FieldDocument.quantityEmpRecipientDoc) ? jChild.getString(FieldDocument.quantityEmpRecipientDoc) : "0");
                detailObject.setIssueDate(
                        jChild.has(FieldDocument.quantityAttachFiles) ? jChild.getString(FieldDocument.quantityAttachFiles) : "0");
                if (jChild.has(FieldDocument.quantityGroupReceiverDoc)) {
                    detailObject.setDeadline(jChild.getString(FieldDocument.quantityGroupReceiverDoc));
                } else {
                    detailObject.setDeadline("0");
                }
            }

            // attachCommentFiles collects the comment-draft files of every attachment in this
            // parse. It is reset on each parse, so drafts matched on an earlier load do not mark
            // attachments in this one.
            if (attachCommentFiles == null) {
                attachCommentFiles = new ArrayList();
            } else {
                attachCommentFiles.clear();
            }

            //parse data from ListAttachment
            ArrayList atts = new ArrayList();
            // Without listAttachment, the attachments are not assigned and the attachment count
            // becomes "0".
            if (jDetail.has("listAttachment")) {
                JSONArray jsA = new JSONArray();
                // getJSONArray throws when the value is not an array, which ends the whole parse
                // through the outer catch.
                jsA = jDetail.getJSONArray("listAttachment");

                if (jsA == null) {
                    detailObject.setIssueDate("0");
                } else {
                    // The attachment count as a string, shown by tvAttachCount.
                    detailObject.setIssueDate("" + jsA.length());

                    for (int i = 0; i < jsA.length(); i++) {
                        FileObject a = new FileObject();
                        JSONObject item = jsA.getJSONObject(i);

                        if (item.has(FieldDocument.name)) {
                            a.setName(item.getString(FieldDocument.name));
                            // The name is added to attachmentItems only when present. The title
                            // and code lists follow the same rule for their own keys.
                            attachmentItems.add(item.getString(FieldDocument.name));
                        } else {
                            a.setName("");
                        }

                        if (item.has(FieldDocument.fileAttachmentId)) {
                            a.setFileId(item.getString(FieldDocument.fileAttachmentId));
                            attachmentCodes.add(item.getString(FieldDocument.fileAttachmentId));
                        } else {
                            a.setFileId("");
                        }

                        if (item.has(FieldDocument.attachment)) {
                            a.setPath(item.getString(FieldDocument.attachment));
                            attachmentTitles.add(item.getString(FieldDocument.attachment));
                        } else {
                            a.setPath("");
                        }

                        if (item.has("documentId")) {
                            a.setDocumentId(item.getString("documentId"));
                        } else {
                            a.setDocumentId("");
                        }

                        if (item.has("storage")) {
                            a.setStorage(item.getString("storage"));
                            attachmentStorages.add(item.getString("storage"));
                        } else {
                            a.setStorage("");
                            attachmentStorages.add("");
                        }

                        // Name and path are added only when present, so the two lists could drift
                        // apart by one per item. This step removes the extra entry. For example,
                        // an item with a name but no attachment key adds to attachmentItems only,
                        // and that entry is removed again so both lists keep equal length.
                        if (attachmentItems.size() > attachmentTitles.size()) {
                            attachmentItems.remove(attachmentItems.size() - 1);
                        } else if (attachmentTitles.size() > attachmentItems.size()) {
                            attachmentTitles.remove(attachmentTitles.size() - 1);
                        }

                        // A storage entry is added for every item, so it is trimmed whenever the
                        // storage list is longer than attachmentItems. In the example above, its
                        // entry is removed too.
                        if (attachmentStorages.size() > attachmentItems.size()) {
                            attachmentStorages.remove(attachmentStorages.size() - 1);
                        }

                        // filePage is stored as the title string and as an int page. A missing
                        // page adds 0, and a non-integer page throws and ends the parse.
                        if (item.has("filePage")) {
                            a.setTitle(item.getString("filePage"));
                            attachmentPages.add(item.getInt("filePage"));
                        } else {
                            a.setTitle("");
                            attachmentPages.add(0);
                        }

                        // The page list is trimmed the same way, so it stays aligned with
                        // attachmentItems.
                        if (attachmentPages.size() > attachmentItems.size()) {
                            attachmentPages.remove(attachmentPages.size() - 1);
                        }

                        a.setSize(item.has("fileSize") ? item.getString("fileSize") : "");

                        // lstAttachComment arrives as a string holding a JSON array, so it is
                        // parsed a second time. Its files are appended to attachCommentFiles,
                        // which collects drafts across all attachments.
                        if (item.has("lstAttachComment")) {
                            JSONArray jsAC = new JSONArray(item.getString("lstAttachComment"));

                            for (int j = 0; j < jsAC.length(); j++) {
                                JSONObject jsACItem = jsAC.getJSONObject(j);

                                FileObject fa = new FileObject();
                                fa.setName(jsACItem.has(FieldDocument.name) ? jsACItem.getString(FieldDocument.name) : "");
                                fa.setFileId(jsACItem.has(FieldDocument.fileAttachmentId) ?
                                        jsACItem.getString(FieldDocument.fileAttachmentId) : "");
                                fa.setPath(jsACItem.has(FieldDocument.attachment) ? jsACItem.getString(FieldDocument.attachment) : "");
                                fa.setDocumentId(jsACItem.has("documentId") ? jsACItem.getString("documentId") : "");
                                fa.setStorage(jsACItem.has("storage") ? jsACItem.getString("storage") : "");
                                fa.setTitle(jsACItem.has("filePage") ? jsACItem.getString("filePage") : "");
                                fa.setSize(jsACItem.has("fileSize") ? jsACItem.getString("fileSize") : "");
                                fa.setExtra(jsACItem.has("fileCommentDraffId") ? jsACItem.getString("fileCommentDraffId") : "");

                                attachCommentFiles.add(fa);
                            }
                        }

                        //cap nhat trang thai cua file tai lieu
                        if (attachCommentFiles != null) {
                            // The attachment is matched by file id against every draft collected
                            // so far, including drafts listed under earlier attachments. The first
                            // match marks it checked and copies the draft id into extra and the
                            // draft path into category, which downloadFile, onDownloadClicked and
                            // showFileListDialog use later.
                            for (int j = 0; j < attachCommentFiles.size(); j++) {
                                if (a.getFileId().equals(((FileObject) attachCommentFiles.get(j)).getFileId())) {
                                    a.setChecked(true);
                                    a.setExtra(((FileObject) attachCommentFiles.get(j)).getExtra());
                                    a.setCategory(((FileObject) attachCommentFiles.get(j)).getPath());

                                    break;
                                }
                            }
                        }
                        atts.add(a);
                    }
                }

                // Stored only when the key exists. fillDetailViews checks getAttachments for null
                // before using it.
                detailObject.setAttachments(atts);
            } else {
                detailObject.setIssueDate("0");
            }

            //parse data from lstDocAttachFile
            ArrayList copyAtts = new ArrayList();
            // Follow-up files from lstDocAttachFile go into tags, and their count goes into
            // subject.
            if (jDetail.has("lstDocAttachFile")) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray("lstDocAttachFile");

                if (jsA == null) {
                    detailObject.setSubject("0");
                } else {
                    detailObject.setSubject("" + jsA.length());

                    for (int i = 0; i < jsA.length(); i++) {
                        FileObject a = new FileObject();
                        JSONObject item = jsA.getJSONObject(i);

                        a.setName(item.has(FieldDocument.name) ? item.getString(FieldDocument.name) : "");
                        a.setFileId(
                                item.has(FieldDocument.fileAttachmentId) ? item.getString(FieldDocument.fileAttachmentId) : "");
                        a.setPath(item.has(FieldDocument.attachment) ? item.getString(FieldDocument.attachment) : "");

                        if (item.has("documentId")) {
                            a.setDocumentId(item.getString("documentId"));
                        } else {
                            a.setDocumentId("");
                        }

                        a.setStorage(item.has("storage") ? item.getString("storage") : "");

                        copyAtts.add(a);
                    }
                }

                detailObject.setTags(copyAtts);
            } else {
                detailObject.setSubject("0");
            }

            //parse data from listFileAttachComment
            if (commentFiles2 == null) {
                // Reset on each parse, like attachCommentFiles.
                commentFiles2 = new ArrayList();
            } else {
                commentFiles2.clear();
            }

            if (jDetail.has("listFileAttachComment")) {
                // This array also arrives as a string. Each file takes this screen's documentId
                // rather than a value from the reply.
                JSONArray jsA = new JSONArray(jDetail.getString("listFileAttachComment"));

                for (int i = 0; i < jsA.length(); i++) {
                    JSONObject jsB = jsA.getJSONObject(i);
                    FileObject com = new FileObject();

                    com.setDocumentId(documentId);
                    com.setName(jsB.has("fileNameComment") ? jsB.getString("fileNameComment") : "");
                    com.setFileId(jsB.has(FieldDocument.fileAttachmentId) ? jsB.getString(FieldDocument.fileAttachmentId) : "");
                    com.setExtra(jsB.has("filesAttachmentCommentId") ? jsB.getString("filesAttachmentCommentId") : "");
                    com.setCategory(jsB.has("pathFileComment") ? jsB.getString("pathFileComment") : "");
                    com.setOwner(jsB.has("documentCommentId") ? jsB.getString("documentCommentId") : "");
                    com.setStorage(jsB.has("storage") ? jsB.getString("storage") : "");
                    com.setTitle(jsB.has("filePage") ? jsB.getString("filePage") : "");
                    com.setSize(jsB.has("fileSize") ? jsB.getString("fileSize") : "");
                    commentFiles2.add(com);
                }
            }

            // The comment icon shows whenever any comment file exists and is hidden otherwise.
            if (commentFiles2.size() > 0) {
                commentIcon.setVisibility(View.VISIBLE);

                // The tooltip preference is stored per user by appending GlobalInfo.userId
                // to the key, and it defaults to true for a user with no stored value.
                if (Utils.getBooleanPrefFrom(this, "tooltip_comments" + GlobalInfo.userId, true)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 300);
                }
            } else {
                commentIcon.setVisibility(View.GONE);
            }

            //parse data from empRecipientDoc
            ArrayList users = new ArrayList();
            // Default receiver count. The first row's total replaces it when rows exist.
            detailObject.setSigner("0");

            if (jDetail.has(FieldDocument.empRecipientDoc)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.empRecipientDoc);

                for (int i = 0; i < jsA.length(); i++) {
                    UserReceiverObject u = new UserReceiverObject();
                    JSONObject item = jsA.getJSONObject(i);

                    // Keys go into setters whose names do not match them. For example,
                    // receiverGroupName goes into phone, receiveDate into email, receiverId into
                    // website and receiverId2 into comment. Other code reads them with the same
                    // pairing, such as loadProcessedDetail, which sends website and comment as the
                    // two sender ids.
                    u.setName(item.has(FieldDocument.staffCode) ? item.getString(FieldDocument.staffCode) : "");

                    if (item.has("receiverGroupName")) {
                        try {
                            u.setPhone(item.getString("receiverGroupName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setPhone("");
                    }

                    if (item.has(FieldDocument.receiveDate)) {
                        try {
                            u.setEmail(item.getString(FieldDocument.receiveDate));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setEmail("");
                    }

                    if (item.has(FieldDocument.staffId)) {
                        try {
                            u.setPosition(item.getString(FieldDocument.staffId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setPosition("");
                    }

                    if (item.has(FieldDocument.isReceiveDirect)) {
                        try {
                            u.setDepartment(item.getString(FieldDocument.isReceiveDirect));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setDepartment("");
                    }

                    if (item.has(FieldDocument.roleName)) {
                        try {
                            u.setAddress(item.getString(FieldDocument.roleName));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setAddress("");
                    }

                    if (item.has("receiverEmail")) {
                        try {
                            u.setFax(item.getString("receiverEmail"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setFax("");
                    }

                    if (item.has(FieldDocument.receiverId)) {
                        try {
                            u.setWebsite(item.getString(FieldDocument.receiverId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setWebsite("");
                    }

                    if (item.has(FieldDocument.receiverGroupId)) {
                        try {
                            u.setNote(item.getString(FieldDocument.receiverGroupId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setNote("");
                    }

                    if (item.has(FieldDocument.receiveName)) {
                        try {
                            u.setCode(item.getString(FieldDocument.receiveName));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setCode("");
                    }

                    if (item.has(FieldDocument.commentContent)) {
                        try {
                            u.setTitle(item.getString(FieldDocument.commentContent));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setTitle("");
                    }

                    if (item.has("receiverName")) {
                        try {
                            u.setType(item.getString("receiverName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setType("");
                    }

                    if (item.has("receiverMobile")) {
                        try {
                            u.setStatus(item.getString("receiverMobile"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        u.setStatus("");
                    }

                    u.setComment(item.has("receiverId2") ? item.getString("receiverId2") : "");


                    // Only the first row carries total, the size of the whole section, and it is
                    // stored in the signer field.
                    if (i == 0) {
                        try {
                            detailObject.setSigner(item.getString("total"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    u.setSignature(item.has("status") ? item.getString("status") : "");
                    users.add(u);
                }

                detailObject.setFiles(users);
            } else {
                // Without empRecipientDoc, parseFileObjects reads listReceiverSameUser instead and
                // sets the signer count the same way.
                detailObject.setFiles(parseFileObjects(jDetail));
            }

            //parse data from groupReceiverDoc
            ArrayList groups = new ArrayList();
            // Default group count, replaced by the first row's total. bindDetailInfo shows it as
            // the group count and shows the view-all link only when it is above 5.
            detailObject.setDeadline("0");

            if (jDetail.has(FieldDocument.groupReceiverDoc)) {

                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.groupReceiverDoc);

                if (jsA != null && jsA.length() != 0) {
                    for (int i = 0; i < jsA.length(); i++) {
                        GroupReceiverObject group = new GroupReceiverObject();
                        JSONObject item = jsA.getJSONObject(i);

                        // receiveDate goes into role, receiverGroupId into userId and
                        // receiverGroupId2 into receiveDate. loadReceiverGroupUsers sends userId
                        // and receiveDate as the two group ids.
                        group.setName(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");
                        group.setRole(item.has(FieldDocument.receiveDate) ? item.getString(FieldDocument.receiveDate) : "");
                        group.setUserId(item.has(FieldDocument.receiverGroupId) ? item.getString(FieldDocument.receiverGroupId) : "");
                        group.setReceiveDate(
                                item.has("receiverGroupId2") ? item.getString("receiverGroupId2") : "");
                        group.setDepartment(item.has(FieldDocument.documentId) ? item.getString(FieldDocument.documentId) : "");
                        group.setComment(
                                item.has(FieldDocument.commentContent) ? item.getString(FieldDocument.commentContent) : "");

                        if (i == 0) {
                            detailObject.setDeadline(item.getString("total"));
                        }

                        groups.add(group);
                    }
                } else {
                    detailObject.setDeadline("0");
                }

                // Both branches store the list, so workflow is assigned whenever parsing reaches
                // this section, and fillDetailViews adds it without a null check.
                detailObject.setWorkflow(groups);
            } else {
                detailObject.setWorkflow(groups);
            }

            //parse signers from empSendDoc
            ArrayList signers = new ArrayList();
            // Default sender count.
            detailObject.setIssuer("0");

            if (jDetail.has(FieldDocument.empSendDoc)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.empSendDoc);

                if (jsA == null || jsA.length() == 0) {
                    detailObject.setIssuer("0");
                } else {
                    for (int i = 0; i < jsA.length(); i++) {
                        UserReceiverObject u = new UserReceiverObject();
                        JSONObject item = jsA.getJSONObject(i);

                        u.setName(item.has(FieldDocument.staffCode) ? item.getString(FieldDocument.staffCode) : "");
                        // Each field tries a primary key and, when that gives "", falls back to a
                        // second key. For example, a row with no groupName but receiverGroupName
                        // "X" stores "X" in phone.
                        u.setPhone(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                        if (u.getPhone().equals("") && item.has("receiverGroupName")) {
                            u.setPhone(item.getString("receiverGroupName"));
                        }

                        u.setEmail(item.has(FieldDocument.receiveDate) ? item.getString(FieldDocument.receiveDate) : "");

                        if (u.getEmail().equals("") && item.has("receiveDate")) {
                            u.setEmail(item.getString("receiveDate"));
                        }

                        u.setPosition(item.has(FieldDocument.staffId) ? item.getString(FieldDocument.staffId) : "");
                        u.setDepartment(
                                item.has(FieldDocument.isReceiveDirect) ? item.getString(FieldDocument.isReceiveDirect) : "");
                        u.setAddress(item.has(FieldDocument.roleName) ? item.getString(FieldDocument.roleName) : "");
                        u.setFax(item.has(FieldDocument.email) ? item.getString(FieldDocument.email) : "");

                        if (u.getFax().equals("") && item.has("receiverEmail")) {
                            u.setFax(item.getString("receiverEmail"));
                        }

                        u.setWebsite(item.has(FieldDocument.receiverId) ? item.getString(FieldDocument.receiverId) : "");
                        u.setNote(item.has(FieldDocument.receiverGroupId) ? item.getString(FieldDocument.receiverGroupId) : "");
                        u.setCode(item.has(FieldDocument.receiveName) ? item.getString(FieldDocument.receiveName) : "");
                        u.setTitle(item.has(FieldDocument.commentContent) ? item.getString(FieldDocument.commentContent) : "");
                        u.setType(item.has(FieldDocument.fullName) ? item.getString(FieldDocument.fullName) : "");

                        if (u.getType().equals("") && item.has("receiverName")) {
                            u.setType(item.getString("receiverName"));
                        }

                        u.setStatus(item.has(FieldDocument.mobile) ? item.getString(FieldDocument.mobile) : "");

                        if (u.getStatus().equals("") && item.has("receiverMobile")) {
                            u.setStatus(item.getString("receiverMobile"));
                        }

                        u.setComment(item.has("receiverId2") ? item.getString("receiverId2") : "");

                        // When the first row has total, that count is stored as issuer and the
                        // loop stops at that row.
                        if (i == 0 && item.has("total")) {
                            detailObject.setIssuer(item.getString("total"));
                            break;
                        }

                        u.setSignature(item.has("status") ? item.getString("status") : "");
                        signers.add(u);
                    }
                }
            }

            //parse approvers from textSignReview
            ArrayList aps = new ArrayList();

            // Review signers become approvers. The last approver drives the contact icons and the
            // signer text in fillDetailViews, and the sign contact buttons in onClick.
            if (jDetail.has(FieldDocument.listTextSignReview)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.listTextSignReview);

                for (int i = 0; i < jsA.length(); i++) {
                    SignObject s = new SignObject();
                    JSONObject item = jsA.getJSONObject(i);

                    s.setDepartment(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                    if (s.getDepartment().equals("") && item.has("departmentName")) {
                        s.setDepartment(item.getString("departmentName"));
                    }

                    s.setPosition(item.has(FieldDocument.position) ? item.getString(FieldDocument.position) : "");

                    // The flag comes from the state key. When that key is missing or gives 0, the
                    // status key is used instead.
                    if (item.has(FieldDocument.state)) {
                        s.setFlag(item.getInt(FieldDocument.state));
                    } else {
                        s.setFlag(0);
                    }

                    if (s.getFlag() == 0 && item.has("status")) {
                        s.setFlag(item.getInt("status"));
                    }

                    if (item.has(FieldDocument.senderId)) {
                        s.setOrder(item.getInt(FieldDocument.senderId));
                    } else {
                        s.setOrder(0);
                    }

                    if (item.has("textProcessId")) {
                        s.setLevel(item.getInt("textProcessId"));
                    } else {
                        s.setLevel(0);
                    }

                    // note replaces textComment when present, so note wins when both exist.
                    s.setComment(item.has(FieldDocument.textComment) ? item.getString(FieldDocument.textComment) : "");

                    if (item.has("note")) {
                        s.setComment(item.getString("note"));
                    }

                    s.setRemark(item.has(FieldDocument.sendDate) ? item.getString(FieldDocument.sendDate) : "");
                    s.setCode(item.has(FieldDocument.signDate) ? item.getString(FieldDocument.signDate) : "");
                    s.setName(item.has("signer") ? item.getString("signer") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");
                    s.setNote(item.has(FieldDocument.stateName) ? item.getString(FieldDocument.stateName) : "");

                    if (item.has("signerId")) {
                        s.setStep(item.getInt("signerId"));
                    } else {
                        s.setStep(0);
                    }

                    if (item.has(FieldDocument.receivedId)) {
                        s.setRound(item.getInt(FieldDocument.receivedId));
                    } else {
                        s.setRound(0);
                    }

                    s.setTitle(item.has("stateUserSign") ? item.getString("stateUserSign") : "");
                    s.setEmail(item.has("email") ? item.getString("email") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");

                    // lstFilesCommentSign is a string holding an array. Any failure inside it
                    // stops adding files for this signer, but the signer itself is still added.
                    if (item.has("lstFilesCommentSign")) {
                        try {
                            JSONArray listFiles = new JSONArray(item.getString("lstFilesCommentSign"));

                            for (int j = 0; j < listFiles.length(); j++) {
                                JSONObject jsonItem = (JSONObject) listFiles.get(j);
                                FilesCommentSignObj fcs = new FilesCommentSignObj();

                                if (jsonItem.has("filesCommentSignId")) {
                                    fcs.setCommentId(jsonItem.getString("filesCommentSignId"));
                                }

                                if (jsonItem.has("path")) {
                                    fcs.setFileName(jsonItem.getString("path"));
                                }

                                if (jsonItem.has("name")) {
                                    fcs.setContent(jsonItem.getString("name"));
                                }

                                if (jsonItem.has("storage")) {
                                    fcs.setAuthor(jsonItem.getString("storage"));
                                }

                                s.getAttachments().add(fcs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    aps.add(s);
                }

                detailObject.setApprovers(aps);
            } else {
                detailObject.setApprovers(aps);
            }

            //parse reviewers from textSignMain
            ArrayList reviewers = new ArrayList();
            // Main signers are split in two: the last entry goes into positions (stored as
            // actions) and every earlier one goes into reviewers.
            ArrayList positions = new ArrayList();

            // For example, three entries give two reviewers and one action. fillDetailViews shows
            // the reviewers in the main sign list and the action entry in the flash sign list.
            if (jDetail.has(FieldDocument.listTextSignMain)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.listTextSignMain);

                for (int i = 0; i < jsA.length(); i++) {
                    SignObject s = new SignObject();
                    JSONObject item = jsA.getJSONObject(i);

                    s.setDepartment(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                    if (s.getDepartment().equals("") && item.has("departmentName")) {
                        s.setDepartment(item.getString("departmentName"));
                    }

                    s.setPosition(item.has(FieldDocument.position) ? item.getString(FieldDocument.position) : "");

                    if (item.has(FieldDocument.state)) {
                        s.setFlag(item.getInt(FieldDocument.state));
                    } else {
                        s.setFlag(0);
                    }

                    if (s.getFlag() == 0 && item.has("status")) {
                        s.setFlag(item.getInt("status"));
                    }

                    if (item.has(FieldDocument.senderId)) {
                        s.setOrder(item.getInt(FieldDocument.senderId));
                    } else {
                        s.setOrder(0);
                    }

                    if (item.has("textProcessId")) {
                        s.setLevel(item.getInt("textProcessId"));
                    } else {
                        s.setLevel(0);
                    }

                    s.setComment(item.has(FieldDocument.textComment) ? item.getString(FieldDocument.textComment) : "");

                    if (item.has("note")) {
                        s.setComment(item.getString("note"));
                    }

                    s.setRemark(item.has(FieldDocument.sendDate) ? item.getString(FieldDocument.sendDate) : "");
                    s.setCode(item.has(FieldDocument.signDate) ? item.getString(FieldDocument.signDate) : "");
                    s.setName(item.has("signer") ? item.getString("signer") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");
                    s.setNote(item.has(FieldDocument.stateName) ? item.getString(FieldDocument.stateName) : "");

                    if (item.has("signerId")) {
                        s.setStep(item.getInt("signerId"));
                    } else {
                        s.setStep(0);
                    }

                    if (item.has(FieldDocument.receivedId)) {
                        s.setRound(item.getInt(FieldDocument.receivedId));
                    } else {
                        s.setRound(0);
                    }

                    s.setTitle(item.has("stateUserSign") ? item.getString("stateUserSign") : "");
                    s.setEmail(item.has("email") ? item.getString("email") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");

                    if (item.has("lstFilesCommentSign")) {
                        try {
                            JSONArray listFiles = new JSONArray(item.getString("lstFilesCommentSign"));

                            for (int j = 0; j < listFiles.length(); j++) {
                                JSONObject jsonItem = (JSONObject) listFiles.get(j);
                                FilesCommentSignObj fcs = new FilesCommentSignObj();

                                if (jsonItem.has("filesCommentSignId")) {
                                    fcs.setCommentId(jsonItem.getString("filesCommentSignId"));
                                }

                                if (jsonItem.has("path")) {
                                    fcs.setFileName(jsonItem.getString("path"));
                                }

                                if (jsonItem.has("name")) {
                                    fcs.setContent(jsonItem.getString("name"));
                                }

                                if (jsonItem.has("storage")) {
                                    fcs.setAuthor(jsonItem.getString("storage"));
                                }

                                s.getAttachments().add(fcs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // With a single entry, that entry is also the last, so reviewers stays empty.
                    if (i == jsA.length() - 1) {
                        positions.add(s);
                    } else {
                        reviewers.add(s);
                    }
                }

                detailObject.setReviewers(reviewers);
                detailObject.setActions(positions);
            } else {
                detailObject.setReviewers(reviewers);
                detailObject.setActions(positions);
            }

            //parse actions from textSignFlasing
            ArrayList actions = new ArrayList();

            // Flashing signers become copies. fillDetailViews places them in attachFiles, which
            // the review sign list shows.
            if (jDetail.has(FieldDocument.listTextSignFlasing)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.listTextSignFlasing);

                for (int i = 0; i < jsA.length(); i++) {
                    SignObject s = new SignObject();
                    JSONObject item = jsA.getJSONObject(i);

                    s.setDepartment(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");

                    if (s.getDepartment().equals("") && item.has("departmentName")) {
                        s.setDepartment(item.getString("departmentName"));
                    }

                    s.setPosition(item.has(FieldDocument.position) ? item.getString(FieldDocument.position) : "");

                    if (item.has(FieldDocument.state)) {
                        s.setFlag(item.getInt(FieldDocument.state));
                    } else {
                        s.setFlag(0);
                    }

                    if (s.getFlag() == 0 && item.has("status")) {
                        s.setFlag(item.getInt("status"));
                    }

                    if (item.has(FieldDocument.senderId)) {
                        s.setOrder(item.getInt(FieldDocument.senderId));
                    } else {
                        s.setOrder(0);
                    }

                    if (item.has("textProcessId")) {
                        s.setLevel(item.getInt("textProcessId"));
                    } else {
                        s.setLevel(0);
                    }

                    s.setComment(item.has(FieldDocument.textComment) ? item.getString(FieldDocument.textComment) : "");

                    if (item.has("note")) {
                        s.setComment(item.getString("note"));
                    }

                    s.setRemark(item.has(FieldDocument.sendDate) ? item.getString(FieldDocument.sendDate) : "");
                    s.setCode(item.has(FieldDocument.signDate) ? item.getString(FieldDocument.signDate) : "");
                    s.setName(item.has("signer") ? item.getString("signer") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");
                    s.setNote(item.has(FieldDocument.stateName) ? item.getString(FieldDocument.stateName) : "");

                    if (item.has("signerId")) {
                        s.setStep(item.getInt("signerId"));
                    } else {
                        s.setStep(0);
                    }

                    if (item.has(FieldDocument.receivedId)) {
                        s.setRound(item.getInt(FieldDocument.receivedId));
                    } else {
                        s.setRound(0);
                    }

                    s.setTitle(item.has("stateUserSign") ? item.getString("stateUserSign") : "");
                    s.setEmail(item.has("email") ? item.getString("email") : "");
                    s.setPhone(item.has("mobile") ? item.getString("mobile") : "");

                    if (item.has("lstFilesCommentSign")) {
                        try {
                            JSONArray listFiles = new JSONArray(item.getString("lstFilesCommentSign"));

                            for (int j = 0; j < listFiles.length(); j++) {
                                JSONObject jsonItem = (JSONObject) listFiles.get(j);
                                FilesCommentSignObj fcs = new FilesCommentSignObj();

                                if (jsonItem.has("filesCommentSignId")) {
                                    fcs.setCommentId(jsonItem.getString("filesCommentSignId"));
                                }

                                if (jsonItem.has("path")) {
                                    fcs.setFileName(jsonItem.getString("path"));
                                }

                                if (jsonItem.has("name")) {
                                    fcs.setContent(jsonItem.getString("name"));
                                }

                                if (jsonItem.has("storage")) {
                                    fcs.setAuthor(jsonItem.getString("storage"));
                                }

                                s.getAttachments().add(fcs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    actions.add(s);
                }

                detailObject.setCopies(actions);
            } else {
                detailObject.setCopies(actions);
            }

            //parse data from tasksList
            ArrayList tasks = new ArrayList();

            // Each task row is copied key by key into TaskListDocObj's lettered fields. The
            // resulting list feeds taskCreateAdapter.
            if (jDetail.has(FieldDocument.tasksList)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.tasksList);

                for (int i = 0; i < jsA.length(); i++) {
                    TaskListDocObj dtl = new TaskListDocObj();
                    JSONObject item = jsA.getJSONObject(i);

                    dtl.setInfoA(item.has(FieldDocument.recvGroupId) ? item.getString(FieldDocument.recvGroupId) : "");
                    dtl.setInfoB(item.has(FieldDocument.progress) ? item.getString(FieldDocument.progress) : "");
                    dtl.setInfoC(
                            item.has(FieldDocument.conclusionName) ? item.getString(FieldDocument.conclusionName) : "");
                    dtl.setInfoD(item.has(FieldDocument.joinGroupName) ? item.getString(FieldDocument.joinGroupName) : "");
                    dtl.setInfoE(item.has(FieldDocument.startDate) ? item.getString(FieldDocument.startDate) : "");
                    dtl.setInfoF(item.has(FieldDocument.parentWorkId) ? item.getString(FieldDocument.parentWorkId) : "");
                    dtl.setInfoG(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");
                    dtl.setInfoH(
                            item.has(FieldDocument.parentWorkName) ? item.getString(FieldDocument.parentWorkName) : "");
                    dtl.setInfoI(item.has(FieldDocument.taskType) ? item.getString(FieldDocument.taskType) : "");
                    dtl.setInfoJ(
                            item.has(FieldDocument.proposalStatus) ? item.getString(FieldDocument.proposalStatus) : "");
                    dtl.setInfoK(item.has(FieldDocument.isDeptWork) ? item.getString(FieldDocument.isDeptWork) : "");
                    dtl.setInfoL(item.has(FieldDocument.endDate) ? item.getString(FieldDocument.endDate) : "");
                    dtl.setInfoM(item.has(FieldDocument.logUserName) ? item.getString(FieldDocument.logUserName) : "");
                    dtl.setInfoN(item.has(FieldDocument.taskName) ? item.getString(FieldDocument.taskName) : "");
                    dtl.setInfoO(item.has(FieldDocument.conclusionId) ? item.getString(FieldDocument.conclusionId) : "");
                    dtl.setInfoP(item.has(FieldDocument.description) ? item.getString(FieldDocument.description) : "");
                    dtl.setInfoQ(
                            item.has(FieldDocument.parentGroupName) ? item.getString(FieldDocument.parentGroupName) : "");
                    dtl.setInfoR(item.has(FieldDocument.year) ? item.getString(FieldDocument.year) : "");
                    dtl.setInfoS(item.has(FieldDocument.isMain) ? item.getString(FieldDocument.isMain) : "");
                    dtl.setInfoT(item.has(FieldDocument.taskId) ? item.getString(FieldDocument.taskId) : "");
                    dtl.setInfoU(item.has(FieldDocument.otherTask) ? item.getString(FieldDocument.otherTask) : "");
                    dtl.setInfoV(item.has(FieldDocument.status) ? item.getString(FieldDocument.status) : "");
                    dtl.setInfoW(item.has(FieldDocument.creatorId) ? item.getString(FieldDocument.creatorId) : "");
                    dtl.setInfoX(
                            item.has(FieldDocument.joinStaffName) ? item.getString(FieldDocument.joinStaffName) : "");
                    dtl.setInfoY(
                            item.has(FieldDocument.arrJoinStaffIdName) ? item.getString(FieldDocument.arrJoinStaffIdName) : "");
                    dtl.setInfoZ(
                            item.has(FieldDocument.arrJoinStaffGroupId) ? item.getString(FieldDocument.arrJoinStaffGroupId) : "");
                    dtl.setExtraA(
                            item.has(FieldDocument.mainGroupName) ? item.getString(FieldDocument.mainGroupName) : "");
                    dtl.setExtraB(
                            item.has(FieldDocument.officialDispatchId) ? item.getString(FieldDocument.officialDispatchId) : "");
                    dtl.setExtraC(
                            item.has(FieldDocument.arrJoinGroupIdName) ? item.getString(FieldDocument.arrJoinGroupIdName) : "");
                    dtl.setExtraD(item.has(FieldDocument.recvStaffId) ? item.getString(FieldDocument.recvStaffId) : "");
                    dtl.setExtraE(
                            item.has(FieldDocument.completedDate) ? item.getString(FieldDocument.completedDate) : "");
                    dtl.setExtraF(item.has(FieldDocument.creatorName) ? item.getString(FieldDocument.creatorName) : "");
                    dtl.setExtraG(
                            item.has(FieldDocument.parentGroupId) ? item.getString(FieldDocument.parentGroupId) : "");
                    dtl.setExtraH(item.has(FieldDocument.taskCount) ? item.getString(FieldDocument.taskCount) : "");
                    dtl.setExtraI(item.has(FieldDocument.month) ? item.getString(FieldDocument.month) : "");
                    dtl.setExtraJ(
                            item.has(FieldDocument.mainRecvGroupId) ? item.getString(FieldDocument.mainRecvGroupId) : "");
                    dtl.setExtraK(
                            item.has(FieldDocument.taskProposalId) ? item.getString(FieldDocument.taskProposalId) : "");
                    dtl.setExtraL(item.has(FieldDocument.recvStaffName) ? item.getString(FieldDocument.recvStaffName) : "");
                    dtl.setExtraM(item.has(FieldDocument.typeId) ? item.getString(FieldDocument.typeId) : "");
                    tasks.add(dtl);
                }

                detailObject.setStepList(tasks);
            } else {
                detailObject.setStepList(tasks);
            }

            //parse data from commentFromDir
            ArrayList cs = new ArrayList();

            // Direction comments. bindDetailInfo shows the first entry's content as the direction
            // text, and showCommentDialog passes the whole list to its popup.
            if (jDetail.has(FieldDocument.commentFromDir)) {
                JSONArray jsA = new JSONArray();
                jsA = jDetail.getJSONArray(FieldDocument.commentFromDir);

                for (int i = 0; i < jsA.length(); i++) {
                    CommentObject c = new CommentObject();
                    JSONObject item = jsA.getJSONObject(i);

                    c.setCommentCode(item.has(FieldDocument.staffCode) ? item.getString(FieldDocument.staffCode) : "");
                    c.setCommentDate(item.has(FieldDocument.groupName) ? item.getString(FieldDocument.groupName) : "");
                    c.setContent(item.has(FieldDocument.receiveDate) ? item.getString(FieldDocument.receiveDate) : "");
                    c.setCreatorName(item.has(FieldDocument.staffId) ? item.getString(FieldDocument.staffId) : "");
                    c.setStatus(item.has(FieldDocument.isReceiveDirect) ? item.getString(FieldDocument.isReceiveDirect) : "");
                    c.setEmail(item.has(FieldDocument.senderEmail) ? item.getString(FieldDocument.senderEmail) : "");
                    c.setUnit(item.has(FieldDocument.receiverId) ? item.getString(FieldDocument.receiverId) : "");
                    c.setDepartment(item.has(FieldDocument.receiverGroupId) ? item.getString(FieldDocument.receiverGroupId) : "");
                    c.setTitle(item.has(FieldDocument.receiveName) ? item.getString(FieldDocument.receiveName) : "");
                    c.setPosition(item.has(FieldDocument.commentContent) ? item.getString(FieldDocument.commentContent) : "");
                    c.setNote(item.has(FieldDocument.roleName) ? item.getString(FieldDocument.roleName) : "");
                    c.setFullName(item.has(FieldDocument.fullName) ? item.getString(FieldDocument.fullName) : "");
                    c.setPhone(item.has(FieldDocument.senderMobile) ? item.getString(FieldDocument.senderMobile) : "");

                    // A comment's files arrive as a string holding a JSON array. Each file takes
                    // this screen's documentId.
                    if (item.has("listFileAttachComment")) {
                        List comAtt = new ArrayList();
                        JSONArray jsB = new JSONArray(item.getString("listFileAttachComment"));

                        for (int j = 0; j < jsB.length(); j++) {
                            JSONObject jsCom = jsB.getJSONObject(j);
                            FileObject com = new FileObject();
                            com.setName(jsCom.has("fileNameComment") ? jsCom.getString("fileNameComment") : "");
                            com.setFileId(jsCom.has(FieldDocument.fileAttachmentId) ? jsCom.getString(FieldDocument.fileAttachmentId) : "");
                            com.setCategory(jsCom.has("pathFileComment") ? jsCom.getString("pathFileComment") : "");
                            com.setDocumentId(documentId);
                            com.setOwner(jsCom.has("documentCommentId") ? jsCom.getString("documentCommentId") : "");
                            com.setExtra(jsCom.has("filesAttachmentCommentId") ? jsCom.getString("filesAttachmentCommentId") : "");
                            com.setStorage(jsCom.has("storage") ? jsCom.getString("storage") : "");
                            com.setTitle(jsCom.has("filePage") ? jsCom.getString("filePage") : "");
                            com.setSize(jsCom.has("fileSize") ? jsCom.getString("fileSize") : "");

                            comAtt.add(com);
                        }

                        c.setAttachments(comAtt);
                    }

                    cs.add(c);
                }

                detailObject.setComments(cs);
            } else {
                detailObject.setComments(cs);
            }

            //parse data from lstCvGroup
            JSONArray jsA = new JSONArray();

            // A missing key passes an empty array, so the group-user list and its count are still
            // reset to zero.
            if (jDetail.has("lstCvGroup")) {
                showGroupUserReceivers(jDetail.getJSONArray("lstCvGroup"));
            } else {
                showGroupUserReceivers(jsA);
            }

            //parse data from lstDocAttach
            ArrayList docs = new ArrayList();

            // Linked documents. url holds their count for tvAttachFollowDocCount, and each link
            // may carry its own attachment list.
            if (jDetail.has("lstDocAttach")) {
                JSONArray jsA1 = new JSONArray();
                jsA1 = jDetail.getJSONArray("lstDocAttach");

                if (jsA1 == null) {
                    detailObject.setUrl("0");
                } else {
                    detailObject.setUrl("" + jsA1.length());

                    for (int i = 0; i < jsA1.length(); i++) {
                        DocumentAttackObject doc = new DocumentAttackObject();
                        JSONObject jDocument = jsA1.getJSONObject(i);

                        doc.setDocumentCode(jDocument.has(FieldDocument.code) ? jDocument.getString(FieldDocument.code) : "");
                        doc.setSenderName(jDocument.has(FieldDocument.documentId) ? jDocument.getString(FieldDocument.documentId) : "");
                        doc.setSendDate(
                                jDocument.has(FieldDocument.promulgateDate) ? jDocument.getString(FieldDocument.promulgateDate) : "");
                        doc.setDocumentType(jDocument.has("receiveDate") ? jDocument.getString("receiveDate") : "");
                        doc.setPriority(jDocument.has("sendDocType") ? jDocument.getString("sendDocType") : "");
                        doc.setSummary(jDocument.has("signer") ? jDocument.getString("signer") : "");
                        doc.setName(jDocument.has("title") ? jDocument.getString("title") : "");
                        doc.setCategory(jDocument.has("type") ? jDocument.getString("type") : "");

                        ArrayList lstFile = new ArrayList();
                        if (jDocument.has("listAttachment")) {
                            JSONArray jsA3 = new JSONArray();
                            jsA3 = jDocument.getJSONArray("listAttachment");

                            if (jsA3 != null) {
                                for (int j = 0; j < jsA3.length(); j++) {
                                    FileObject a = new FileObject();
                                    JSONObject item = jsA3.getJSONObject(j);

                                    a.setName(item.has(FieldDocument.name) ? item.getString(FieldDocument.name) : "");
                                    a.setFileId(item.has(FieldDocument.fileAttachmentId) ? item.getString(FieldDocument.fileAttachmentId)
                                            : "");
                                    a.setPath(item.has(FieldDocument.attachment) ? item.getString(FieldDocument.attachment) : "");

                                    a.setDocumentId(item.has("documentId") ? item.getString("documentId") : "");
                                    a.setStorage(item.has("storage") ? item.getString("storage") : "");
                                    lstFile.add(a);
                                }
                            }

                            doc.setAttachments(lstFile);
                        }

                        docs.add(doc);
                    }
                }

                detailObject.setLinks(docs);
            } else {
                // Without the key only the count is set, and links are not assigned.
                detailObject.setUrl("0");
            }

            // Parse data from listDocumentExtend
            documentExtendList.clear();
            // documentExtendList was cleared just before this, so entries left over from an
            // earlier parse are gone even when the key is missing.
            if (jDetail.has("listDocumentExtend")) {
                JSONArray jsA4 = jDetail.getJSONArray("listDocumentExtend");
                // The section and its " (n)" count appear only for a non-empty array. An empty or
                // missing array hides the section.
                if (jsA4.length() > 0) {
                    expandEnd.setVisibility(View.VISIBLE);
                    extendCountText.setText(" (" + jsA4.length() + ")");
                    for (int i = 0; i < jsA4.length(); i++) {
                        DocumentExtendObject documentExtend = new DocumentExtendObject();
                        JSONObject jsonObject = jsA4.getJSONObject(i);
                        if (jsonObject.has("documentId")) {
                            documentExtend.setCode(jsonObject.getString("documentId"));
                        }
                        if (jsonObject.has("content")) {
                            documentExtend.setTitle(jsonObject.getString("content"));
                        }
                        if (jsonObject.has("description")) {
                            documentExtend.setSummary(jsonObject.getString("description"));
                        }
                        if (jsonObject.has("startDate")) {
                            documentExtend.setStartDate(jsonObject.getString("startDate"));
                        }
                        if (jsonObject.has("reason")) {
                            documentExtend.setStatus(jsonObject.getString("reason"));
                        }
                        if (jsonObject.has("applyFor")) {
                            documentExtend.setType(jsonObject.getString("applyFor"));
                        }
                        if (jsonObject.has("createdByVof2")) {
                            // createdByVof2 is read as an int, so a non-integer value ends the
                            // parse.
                            documentExtend.setLevel(jsonObject.getInt("createdByVof2"));
                        }

                        if (jsonObject.has("createdDate")) {
                            documentExtend.setUnit(jsonObject.getString("createdDate"));
                        }

                        if (jsonObject.has("createdNameVof2")) {
                            documentExtend.setOwner(jsonObject.getString("createdNameVof2"));
                        }

                        if (jsonObject.has("createdEmailVof2")) {
                            documentExtend.setDepartment(jsonObject.getString("createdEmailVof2"));
                        }

                        if (jsonObject.has("endDate")) {
                            documentExtend.setEndDate(jsonObject.getString("endDate"));
                        }
                        // documentExtendList is cleared before parsing, so entries are appended to
                        // an empty list and the adapter is notified after each one.
                        documentExtendList.add(documentExtend);
                        documentExtendAdapter.notifyDataSetChanged();
                    }
                } else {
                    expandEnd.setVisibility(View.GONE);
                }
            } else {
                expandEnd.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A JSONException ends parsing at the failing section. Sections already handled keep
            // their values on detailObject, and later ones are not assigned.
            e.printStackTrace();
        }

    }

    // ---- members from DocumentDetailActivity.4.java ----
    public static boolean isDataChanged;
    /**
     * The main information block, filled by bindDetailInfo from the info_document_detail1
     * template.
     */
    private TextView tv_info_document_detail;
    private TextView tvInfoDocumentDetailSeeMore;
    /**
     * Receivers shown in the recipients list. fillDetailViews fills it from detailObject's files,
     * and handleUserReceiverResponse replaces its contents in place.
     */
    List groupReceivedList;
    /**
     * Receivers shown in the user-send list and stored as detailObject's history.
     * handleReceiverListResponse swaps in a new list, and getUniqueReceivers reads it.
     */
    List receiverList;
    private GroupReceiverAdapter groupReceiverAdapter2;
    /**
     * Personal-group receivers shown in groupUserListView. showGroupUserReceivers and
     * handleGroupUserResponse clear and refill it.
     */
    List groupReceiverList2;
    ImageView imgExpandSend;
    ImageView imgExpandHistory;
    ImageView imgExpandComment;
    ImageView imgExpandOther;
    private ImageView imgExpandLabel;
    ImageView imgExpandInfo;
    ImageView imgExpandEnd;
    ImageView imgExpandStatus;
    private ImageButton btnSign;
    DocumentDTOView documentDTOView;
    ArrayList taskFromMissList;
    private SignAdapter attachAdapter2;
    private SignAdapter signAdapter3;
    private SignAdapter commentAdapter2;
    private SignAdapter approverAdapter;
    private ExpandableLayout expandFile;
    private ExpandableLayout expandSend;
    private ExpandableLayout expandInfo;
    private ExpandableLayout expandApprover;
    private ExpandableLayout expandSigner;
    private ExpandableLayout expandApproverHeader;
    private ExpandableLayout expandComment2;
    private ExpandableLayout expandOther;
    private ExpandableLayout expandLabel;
    ImageView imgExpandFile;
    ImageView imgExpandReceiver;
    ImageView imgExpandEnact;
    ImageView imgExpandGroup;
    ImageView imgExpandTask;
    ImageView imgExpandMission;
    ImageView imgExpandExtent;
    List attachList;
    private ImageView cancelIcon;
    /**
     * Draft paths and draft ids of the attachments. showFileListDialog rebuilds them in attachment
     * order and passes them to ListFileActivity_v2.
     */
    ArrayList fileUrls;
    ArrayList fileNames;
    /**
     * Linked documents shown by documentAttackAdapter. fillDetailViews appends to it, and onSigned
     * clears it.
     */
    ArrayList attackFiles;

    /**
     * Must run after onCreate has read documentDTOView and documentId, because several adapters
     * take the DTO's urgency value and the document id. It must also run before setClickListeners,
     * which uses the views assigned here. Most lists and adapters are created only when null, so a
     * second call keeps them.
     */
    private void initViews(){
        if (attachFileList == null) {
            attachFileList = new ArrayList<>();
        }
        if (attackFiles == null) {
            attackFiles = new ArrayList<>();
        }
        if (taskCreateList == null) {
            taskCreateList = new ArrayList<>();
        }
        if (taskCreateAdapter == null) {
            taskCreateAdapter = new TaskCreateAdapter(taskCreateList, this);
        }
        if (groupReceiverList == null) {
            groupReceiverList = new ArrayList<>();
        }
        if (groupReceiverAdapter2 == null) {
            groupReceiverAdapter2 = new GroupReceiverAdapter(groupReceiverList,this);
        }
        if (groupReceivedList == null) {
            groupReceivedList = new ArrayList<>();
        }
        if (userReceiverAdapter == null) {
            // Both receiver adapters get documentId here, so it has to be set before this method
            // runs.
            userReceiverAdapter = new UserReceiverAdapter(groupReceivedList,this, 0, documentDTOView.getUrgency(), true, false);
            userReceiverAdapter.setDocumentId(documentId);
        }
        if (receiverList == null) {
            receiverList = new ArrayList<>();
        }
        if (userReceiverAdapter2 == null) {
            userReceiverAdapter2 = new UserReceiverAdapter(receiverList, this, 1, documentDTOView.getUrgency(), false, true);
            userReceiverAdapter2.setDocumentId(documentId);
            userReceiverAdapter2.setClickable(true);
            userReceiverAdapter2.setListener(this);
        }

        if (attachFiles == null) {
            attachFiles = new ArrayList<>();
        }
        if (attachAdapter2 == null) {
            attachAdapter2 = new SignAdapter(attachFiles, this,documentDTOView.getUrgency());
            attachAdapter2.setDocumentId(documentId);
        }

        if (commentFiles == null) {
            commentFiles = new ArrayList<>();
        }
        if (signAdapter3 == null) {
            signAdapter3 = new SignAdapter(commentFiles,this, documentDTOView.getUrgency());
            signAdapter3.setDocumentId(documentId);
        }
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (commentAdapter2 == null) {
            commentAdapter2 = new SignAdapter(comments,this,documentDTOView.getUrgency());
            commentAdapter2.setDocumentId(documentId);
        }
        if (groupReceiverList2 == null) {
            groupReceiverList2 = new ArrayList<>();
        }
        if (groupUserAdapter == null) {
            groupUserAdapter = new GroupUserReceiverAdapter(groupReceiverList2, this);
        }
        if (approvers == null) {
            approvers = new ArrayList<>();
        }
        if (approverAdapter == null) {
            approverAdapter = new SignAdapter(approvers, this,documentDTOView.getUrgency());
            approverAdapter.setDocumentId(documentId);
        }

        // The contact option row stays invisible until the detail is bound. bindDetailInfo and the
        // info section's listener decide later when it shows.
        layoutAttach = (LinearLayout) findViewById(R.id.layout_option_sign);
        layoutAttach.setVisibility(View.INVISIBLE);
        attachIcon = (ImageView) findViewById(R.id.img_mail);
        imgSign3 = (ImageView) findViewById(R.id.img_sms);
        imgMobile = (ImageView) findViewById(R.id.img_mobile);
        imgMobileSign = (ImageView) findViewById(R.id.img_mobile_sign);
        imgSign5 = (ImageView) findViewById(R.id.img_sms_sign);
        imgMailSign = (ImageView) findViewById(R.id.img_mail_sign);
        commentIcon = (ImageView) findViewById(R.id.ivDocumentExtend);
        imgSeeAll = (ImageView) findViewById(R.id.img_see_all);
        // Unlike the lists above, these are recreated on every call, so earlier entries are
        // dropped.
        attachmentStorages = new ArrayList();
        attachmentItems = new ArrayList();
        attachmentTitles = new ArrayList();
        attachmentCodes = new ArrayList();
        fileUrls = new ArrayList();
        fileNames = new ArrayList();
        attachmentPages = new ArrayList();
        imgMailSign.setOnClickListener(this);
        imgMobileSign.setOnClickListener(this);
        imgSign5.setOnClickListener(this);
        attachIcon.setOnClickListener(this);
        imgSign3.setOnClickListener(this);
        imgMobile.setOnClickListener(this);
        imgSeeAll.setOnClickListener(this);
        imgSeeAll.setOnLongClickListener(this);
        btnPrev = (ImageButton) findViewById(R.id.doc_img_send);
        backButton = (ImageButton) findViewById(R.id.doc_img_save);

        icBack = (ImageView) findViewById(R.id.ic_back);
        tv_info_document_detail = (TextView) findViewById(R.id.tv_info_document_detail);
        commentCountText = (TextView) findViewById(R.id.tv_detail_seemore);
        tvChiDao = (TextView) findViewById(R.id.ll_see_more);
        signerText = (TextView) findViewById(R.id.tv_detail_seemore_sign);
        signerText.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_detail_seemore_date);
        tvInfoDocumentDetailSeeMore = (TextView) findViewById(R.id.tv_info_document_detail_seemore);
        tvInfoDocumentDetailSeeMore.setVisibility(View.GONE);
        tvAttachCount = (TextView) findViewById(R.id.tv_attach_count);
        tvAttachFollowDocCount = (TextView) findViewById(R.id.tv_attachfolowdoc_count);
        tvListUserSignCount = (TextView) findViewById(R.id.tv_listusersign_count);
        tvUserDemoSignInfoCount = (TextView) findViewById(R.id.tv_userdemosignfo_count);
        tvUserFashingSignInfoCount = (TextView) findViewById(R.id.tv_userfashingsignfo_count);
        tvListTaskCount = (TextView) findViewById(R.id.tv_listtask_count);
        tvListDepartCount = (TextView) findViewById(R.id.tv_listdepart_count);
        countText = (TextView) findViewById(R.id.tv_listuser_count);
        receiverCountText = (TextView) findViewById(R.id.tv_listfolowuser_count);
        groupCountText = (TextView) findViewById(R.id.tv_listdepart_count_group_user);
        senderText = (TextView) findViewById(R.id.tv_info_document_detail_user_send);
        senderText.setOnClickListener(this);
        moneyText = (TextView) findViewById(R.id.tv_info_document_detail_button);
        titleView = (TextView) findViewById(R.id.tvTitleDetail);

        moreCommentsText = (TextView) findViewById(R.id.tv_group_received_viewall);
        signerHint = (TextView) findViewById(R.id.tv_user_received_viewall);
        linearListGroup = (LinearListView) findViewById(R.id.lv_file_document_detail);
        if (fileAttackAdapter == null) {
            // fileAttackAdapter is built over attachFileList, so fillDetailViews,
            // onDownloadClicked and resetFileComment share its positions.
            fileAttackAdapter = new FileAttackAdapter(attachFileList, null,this, this,linearListGroup,true);
        }
        linearListGroup.setAdapter(fileAttackAdapter);
        linearListTask = (LinearListView) findViewById(R.id.lv_file_attack_folowdoc);
        if (documentAttackAdapter == null) {
            documentAttackAdapter = new DocumentAttackAdapter(attackFiles,this);
        }
        linearListTask.setAdapter(documentAttackAdapter);

        // Taps on linked documents are handled by AttachmentClickListener, which holds this
        // activity.
        linearListTask.setOnItemClickListener(new AttachmentClickListener(this));

        linearListSign = (LinearListView) findViewById(R.id.lv_recipients_document);
        linearListSign.setAdapter(userReceiverAdapter);

        listViewReceiver = (ListView) findViewById(R.id.lv_task_create);
        listViewReceiver.setAdapter(taskCreateAdapter);
        groupReceiverListView = (ListView) findViewById(R.id.lv_group_received);
        groupReceiverListView.setAdapter(groupReceiverAdapter2);

        linearListReceiver = (LinearListView) findViewById(R.id.lv_user_send);
        linearListReceiver.setAdapter(userReceiverAdapter2);
        listViewGroup = (ListView) findViewById(R.id.lv_sign_main);
        listViewGroup.setAdapter(signAdapter3);

        attachListView = (ListView) findViewById(R.id.lv_sign_review);
        attachListView.setAdapter(attachAdapter2);

        commentListView = (ListView) findViewById(R.id.lv_sign_flash);
        groupUserListView = (ListView) findViewById(R.id.lv_group_user_received);
        groupUserListView.setAdapter(groupUserAdapter);
        commentListView.setAdapter(commentAdapter2);

        imgExpandFile = (ImageView) findViewById(R.id.img_state_infodocument);
        imgExpandReceiver = (ImageView) findViewById(R.id.img_state_listusersignempty);
        imgExpandGroup = (ImageView) findViewById(R.id.img_statedocumentsign_listuserdemosign);
        imgExpandTask = (ImageView) findViewById(R.id.img_statedocumentsign_listuserfashingsign);
        imgExpandMission = (ImageView) findViewById(R.id.img_state_listdepart_received);
        imgExpandExtent = (ImageView) findViewById(R.id.img_state_listuser_received);
        imgExpandSend = (ImageView) findViewById(R.id.img_state_listforlowuser_received);
        imgExpandOther= (ImageView) findViewById(R.id.img_state_listdepart_group_user_received);
        imgExpandHistory= (ImageView) findViewById(R.id.img_state_fileattach);
        imgExpandComment= (ImageView) findViewById(R.id.img_state_fileattachfolowdoc);
        // each expandable section turns its state icon when it opens or closes
        expandFile = (ExpandableLayout) findViewById(R.id.ll_listfolowuser_received);
        // A closed section's icon sits at 0 degrees and turns to 90 when the section opens. The
        // pairings below do not follow the ids' names: for example, the expandFile section turns
        // imgExpandSend.
        com.andexert.expandablelayout.library.m.listen(expandFile, opened -> imgExpandSend.setRotation(opened ? 90f : 0f));

        expandReceiver = (ExpandableLayout) findViewById(R.id.ll_listuser_received);
        com.andexert.expandablelayout.library.m.listen(expandReceiver, opened -> imgExpandExtent.setRotation(opened ? 90f : 0f));
        expandSigner = (ExpandableLayout) findViewById(R.id.ll_listusersign);
        com.andexert.expandablelayout.library.m.listen(expandSigner, opened -> imgExpandReceiver.setRotation(opened ? 90f : 0f));

        expandApprover = (ExpandableLayout) findViewById(R.id.ll_listusersign_check);
        com.andexert.expandablelayout.library.m.listen(expandApprover, opened -> imgExpandGroup.setRotation(opened ? 90f : 0f));

        expandSend = (ExpandableLayout) findViewById(R.id.ll_listdepart_received);
        com.andexert.expandablelayout.library.m.listen(expandSend, opened -> imgExpandMission.setRotation(opened ? 90f : 0f));
        expandInfo = (ExpandableLayout) findViewById(R.id.ll_listuserfashing);
        com.andexert.expandablelayout.library.m.listen(expandInfo, opened -> imgExpandTask.setRotation(opened ? 90f : 0f));
        expandComment2 = (ExpandableLayout) findViewById(R.id.ll_listattach);
        com.andexert.expandablelayout.library.m.listen(expandComment2, opened -> imgExpandHistory.setRotation(opened ? 90f : 0f));
        expandOther = (ExpandableLayout) findViewById(R.id.ll_listattachfolowdoc);
        com.andexert.expandablelayout.library.m.listen(expandOther, opened -> imgExpandComment.setRotation(opened ? 90f : 0f));
        expandExtent = (ExpandableLayout) findViewById(R.id.ll_infodocument);
        // The document info section also shows the see-more text and the contact option row while
        // it is open, and hides them when it closes.
        com.andexert.expandablelayout.library.m.listen(expandExtent, opened -> {
            imgExpandFile.setRotation(opened ? 90f : 0f);
            tvInfoDocumentDetailSeeMore.setVisibility(opened ? View.VISIBLE : View.GONE);
            layoutAttach.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        });
        expandHistory = (ExpandableLayout) findViewById(R.id.ll_listdepart_group_user_received);
        com.andexert.expandablelayout.library.m.listen(expandHistory, opened -> imgExpandOther.setRotation(opened ? 90f : 0f));

        if (taskFromMissList == null) {
            taskFromMissList = new ArrayList<>();
        }
        linearListHistory = (LinearListView) findViewById(R.id.lv_task_form_doc);
        if(taskFromMissAdapter == null){
            // Tasks created from the document appear here. RemoveTaskListener receives this
            // activity.
            taskFromMissAdapter = new TaskFromMissAdapter(taskFromMissList, this,true, linearListHistory,false, new RemoveTaskListener(this));
        }
        linearListHistory.setAdapter(taskFromMissAdapter);

        imgExpandInfo = (ImageView) findViewById(R.id.img_state_list_task);
        taskCountText = (TextView) findViewById(R.id.tv_list_task_count);
        expandLabel = (ExpandableLayout) findViewById(R.id.ll_list_task_form_doc);
        com.andexert.expandablelayout.library.m.listen(expandLabel, opened -> imgExpandInfo.setRotation(opened ? 90f : 0f));

        if(attachList == null){
            attachList = new ArrayList<>();
        }
        linearListComment = (LinearListView) findViewById(R.id.lv_list_misson_form_doc);
        if (workAdapter == null) {
            // Missions are shown through WorkAdapter over attachList, which handleWorkResponse
            // refills.
            workAdapter = new WorkAdapter(attachList,this,1, linearListComment);
        }
        linearListComment.setAdapter(workAdapter);

        imgExpandEnd = (ImageView) findViewById(R.id.img_state_list_mission);
        tvListMissionCount = (TextView) findViewById(R.id.tv_list_misson_count);
        expandMission = (ExpandableLayout) findViewById(R.id.ll_list_mission_form_doc);
        com.andexert.expandablelayout.library.m.listen(expandMission, opened -> imgExpandEnd.setRotation(opened ? 90f : 0f));

        // the mission section is only shown when mission data is available
        if (GlobalInfo.managementOrgs.size() > 0 || GlobalInfo.assistantVhrOrgs.size() > 0) {
            // The mission section is shown when the user manages or assists at least one unit.
            // Both lists are expected to be non-null.
            expandMission.setVisibility(View.VISIBLE);
        } else {
            expandMission.setVisibility(View.GONE);
        }


        // The save button has three set states. It is hidden when hasAttachment is true or both
        // creator fields are non-empty. It shows dimmed at alpha 155 with isFileLoaded true when
        // only the name is set, and at full alpha 255 with isFileLoaded false when both are empty.
        // A code without a name matches none of these cases and keeps the layout's state.
        if (hasAttachment||(docCreatorName.length()>0&&docCreatorCode.length()>0)) {
            backButton.setVisibility(View.GONE);
        }

        if (!hasAttachment&&docCreatorName.length()>0&&docCreatorCode.length()==0) {
            backButton.setVisibility(View.VISIBLE);
            isFileLoaded = true;
            backButton.setImageResource(R.drawable.ic_download);
            backButton.setAlpha(155);
        }

        if (!hasAttachment&&docCreatorName.length()==0&&docCreatorCode.length()==0) {
            backButton.setVisibility(View.VISIBLE);
            isFileLoaded = false;
            backButton.setImageResource(R.drawable.ic_download);
            backButton.setAlpha(255);
        }

        // Recreated on every call together with its adapter, so the receiver-group dialog always
        // uses the newest pair.
        userSendInGroupList = new ArrayList<>();
        userSendInGroupAdapter = new UserSendInGroupAdapter(this, 0, userSendInGroupList,documentDTOView.getUrgency());
        userInGroupList = new ArrayList<>();

        if (userInGroupAdapter == null) {
            userInGroupAdapter = new UserInGroupUserAdapter(activity, 0, userInGroupList,documentDTOView.getUrgency());
        }

        // A placeholder dialog. showGroupUsersDialog replaces it with a new one on each call.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogTheme);

        }
        btnSend = (ImageButton) findViewById(R.id.task_img_create_task);
        btnSign = (ImageButton) findViewById(R.id.img_create_mission);
        // This uses the same condition as the mission section's visibility, so the create-mission
        // button appears exactly when that section does, unless the attachment block below hides
        // it. GlobalInfo is read only here, so later changes to the unit lists are not
        // reflected until this runs again.
        if (GlobalInfo.managementOrgs.size() > 0 || GlobalInfo.assistantVhrOrgs.size() > 0) {
            btnSign.setVisibility(View.VISIBLE);
        } else {
            btnSign.setVisibility(View.GONE);
        }

        // initViews runs before the detail reply arrives, so hasAttachment here holds the value
        // already in the static field. If fillDetailViews changes it later, these buttons are not
        // hidden again.
        if (hasAttachment) {
            btnPrev.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            btnSend.setVisibility(View.GONE);
            btnSign.setVisibility(View.GONE);
        }
        expandApproverHeader = (ExpandableLayout) findViewById(R.id.ll_listuserEnact);
        imgExpandEnact = (ImageView) findViewById(R.id.img_state_listuser_enact_empty);
        countApprovers = (TextView) findViewById(R.id.tv_listuser_enact_count);
        approverListView = (ListView)findViewById(R.id.lv_sign_enact);
        approverListView.setAdapter(approverAdapter);

        com.andexert.expandablelayout.library.m.listen(expandApproverHeader, opened -> imgExpandEnact.setRotation(opened ? 90f : 0f));

        imgExpandLabel = (ImageView) findViewById(R.id.imgShowFoward);
        cancelIcon = (ImageView) findViewById(R.id.imgRecoverDoc);
        // The recall icon's taps go to ShowReceivedUsersClickListener. handleReceiverListResponse
        // decides whether the icon is visible.
        cancelIcon.setOnClickListener(new ShowReceivedUsersClickListener(this));


        linearListMission = (LinearListView) findViewById(R.id.lv_list_document_extend);
        if (documentExtendList == null) {
            documentExtendList = new ArrayList<>();
        }
        if (documentExtendAdapter == null) {
            documentExtendAdapter = new DocumentExtentAdapter(this, documentExtendList,linearListMission);
        }
        linearListMission.setAdapter(documentExtendAdapter);

        imgExpandStatus= (ImageView) findViewById(R.id.img_state_list_document_extend);
        extendCountText = (TextView) findViewById(R.id.tv_list_document_extend_count);
        // parseDocumentDetail shows or hides this section, so it must be assigned before the first
        // detail reply arrives.
        expandEnd = (ExpandableLayout) findViewById(R.id.ll_DocumentExtend);
        com.andexert.expandablelayout.library.m.listen(expandEnd, opened -> imgExpandStatus.setRotation(opened ? 90f : 0f));


    }


    /**
     * Shows a plain message through Popup_AlertDialog.showContextMessage. handleSaveFileResponse
     * uses it for the save and unsave confirmations.
     */
    private void showAlert2(String message) {


        Popup_AlertDialog.showContextMessage((Context) this, message);
    }
    /**
     * Relies on initViews having assigned every view it touches, so onCreate calls it right after
     * initViews.
     */
    private void setClickListeners(){
        btnPrev.setOnClickListener(this);
        backButton.setOnClickListener(this);
        btnPrev.setOnLongClickListener(this);
        backButton.setOnLongClickListener(this);
        icBack.setOnClickListener(this);
        tvInfoDocumentDetailSeeMore.setOnClickListener(this);
        signerHint.setOnClickListener(this);
        moreCommentsText.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSend.setOnLongClickListener(this);
        btnSign.setOnClickListener(this);
        btnSign.setOnLongClickListener(this);
        imgExpandLabel.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        setItemClickListeners();
    }

    /**
     * Each list gets its own click listener object, and each of those objects holds this activity.
     */
    private void setItemClickListeners(){
        listViewGroup.setOnItemClickListener(new CommentFileItemClickListener(this));
        attachListView.setOnItemClickListener(new AttachFileItemClickListener(this));

        commentListView.setOnItemClickListener(new CommentItemClickListener(this));

        groupReceiverListView.setOnItemClickListener(new GroupReceiverItemClickListener(this));

        linearListReceiver.setOnItemClickListener(new ReceiverItemClickListener(this));


        linearListSign.setOnItemClickListener(new GroupReceivedItemClickListener(this));

        groupUserListView.setOnItemClickListener(new GroupUserItemClickListener(this));

        approverListView.setOnItemClickListener(new ApproverItemClickListener(this));
    }

    // ---- members from DocumentDetailActivity.5.java ----
	private TextView tvChiDao;
	private SignAdapter attachAdapter;
	private SignAdapter signAdapter2;
	private SignAdapter commentAdapter;
	/**
	 * handleDetailResponse dismisses the progress dialog only while this is true. onCreate sets it
	 * to false before the first load.
	 */
	private boolean isLoading2;
	ArrayList seeAllItems;
	RelativeLayout bottomLayout;

	/**
	 * Handle data from server
	 */
	private void fillDetailViews() {
		//If contain file attachments
		if(detailObject.getAttachments() != null) {
			// The lists are appended to, not replaced, so callers must clear them first, as
			// onCreate and onSigned do, or entries appear twice.
			attachFileList.addAll(detailObject.getAttachments());
			fileAttackAdapter.notifyDataSetChanged();
			
			// hasAttachment turns true at the first attachment with a matched draft, and this loop
			// never sets it back to false.
			for (int i = 0; i < attachFileList.size(); i++) {
				if (((FileObject)attachFileList.get(i)).isChecked()) {
					hasAttachment = true;
					
				 break;
				}
			}
	 
		}
		
		if (detailObject.getLinks() != null) {
			attackFiles.addAll(detailObject.getLinks());
			documentAttackAdapter.notifyDataSetChanged();
		}
		// parseDocumentDetail assigns files whenever it reaches the receiver section, so this is
		// added without a null check.
		groupReceivedList.addAll(detailObject.getFiles());
		userReceiverAdapter.notifyDataSetChanged();
		if (groupReceivedList.size() > 0)
			linearListSign.setVisibility(View.VISIBLE);
		else
			linearListSign.setVisibility(View.GONE);
		
		//If contain task
		if(detailObject.getStepList() != null) {
			// Tasks are appended, and the list's height is then computed by hand so every row
			// shows.
			taskCreateList.addAll(detailObject.getStepList());
			taskCreateAdapter.notifyDataSetChanged();
			
			// Each row's measured height plus 10 dp, then 25 dp more at the end. For example, two
			// rows of 100 px at density 2 give 200 + 2 × 20 + 50 = 290 px.
			int totalHeight = 0;
			if (taskCreateList.size() >= 0) {
				for (int i = 0; i < taskCreateList.size(); i++) {
					View item = taskCreateAdapter.getView(i, null, listViewReceiver);
					item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				    totalHeight += item.getMeasuredHeight();
				    totalHeight += countOwnerReceivers(10);//Divier height
				}
				totalHeight += countOwnerReceivers(25);
				LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, totalHeight
						);
				listViewReceiver.setLayoutParams(mParam);
			}
		}
		
		groupReceiverList.addAll(detailObject.getWorkflow());
		groupReceiverAdapter2.notifyDataSetChanged();

		ViewGroup.LayoutParams mParam2 = groupReceiverListView
				.getLayoutParams();
		// Group receivers are sized with measureListViewHeight instead of the hand-made sums used
		// for the other lists.
		mParam2.height = measureListViewHeight(groupReceiverListView);
		groupReceiverListView.setLayoutParams(mParam2);
		
		//Danh sách người ký
		if (detailObject.getReviewers() != null) {
			// Reviewers, the main signers before the last one, go into commentFiles for the main
			// sign list.
			commentFiles.addAll(detailObject.getReviewers());
		}
		signAdapter3.notifyDataSetChanged();
		
		
		//Danh sach nguoi duyet 
		if (detailObject.getApprovers() != null) {
			// The approver list is emptied before it is filled, unlike the lists above, so
			// repeated calls do not duplicate approvers.
			approvers.clear();
		} else {
			approvers = new ArrayList<SignObject>();
		}
		approvers.addAll(detailObject.getApprovers());
		approverAdapter.notifyDataSetChanged();
		
				
		// Approver rows get 1 dp each plus 25 dp at the end. For example, three 80 px rows at
		// density 2 give 240 + 6 + 50 = 296 px.
		int totalHeight = 0;
		if (approvers.size() > 0) {
			for (int i = 0; i < approvers.size(); i++) {
				View item = approverAdapter.getView(i, null, approverListView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			    totalHeight += item.getMeasuredHeight();
			    totalHeight += countOwnerReceivers(1);//Divier height
			}
			totalHeight += countOwnerReceivers(25);
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, totalHeight
					);
			approverListView.setLayoutParams(mParam);
		}
			
		// With no approvers, four sections, including the signer sections, are hidden together.
		// With approvers, all four are shown.
		if(approvers.size() <= 0) {
			expandApproverHeader.setVisibility(View.GONE);
  		expandApprover.setVisibility(View.GONE);
  		expandSigner.setVisibility(View.GONE);
			expandComment2.setVisibility(View.GONE);
  	} else {
  		expandApproverHeader.setVisibility(View.VISIBLE);
  		expandApprover.setVisibility(View.VISIBLE);
  		expandSigner.setVisibility(View.VISIBLE);
			expandComment2.setVisibility(View.VISIBLE);
  	}

		//Danh sách người ký kèm ý kiến
		if (commentFiles.size() > 0) {
			// Same sizing as the approvers, but with 15 dp of padding at the end.
			int totalHeight3 = 0;
			for(int i = 0; i<commentFiles.size(); i++) {
				View item = signAdapter3.getView(i, null, listViewGroup);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		    totalHeight3 += item.getMeasuredHeight();
		    totalHeight3 += countOwnerReceivers(1);//Divier height
			}
			totalHeight3 += countOwnerReceivers(15);
			LinearLayout.LayoutParams mParam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight3);
			listViewGroup.setLayoutParams(mParam3);
			
			listViewGroup.setVisibility(View.VISIBLE);
		} else {
			listViewGroup.setVisibility(View.GONE);
		}
		
		
		//Bottom menu
		if (approvers.size() > 0) {
			// The approver contact icons are active only when the detail's signer, stored in
			// content, equals the last approver's name. For example, with content "A" and a last
			// approver "A" who has an email and a phone, mail, SMS and phone all use the clickable
			// drawables. With any other name all three stay gray.
			int imgRes = R.drawable.ic_mail_gray;
			if(detailObject.getContent().length() > 0) {
				String currentName = detailObject.getContent();
				String lastApproverName = ((SignObject) approvers.get(approvers.size() - 1)).getName();
				if (currentName.equals(lastApproverName)) {
					if(((SignObject) approvers.get(approvers.size() - 1)).getEmail().length() > 0)
						imgRes = R.drawable.bg_button_mail_click;
					imgMailSign.setImageResource(imgRes);		
					imgRes = R.drawable.ic_mobile_gray;
					if(((SignObject) approvers.get(approvers.size() - 1)).getPhone().length() >0) {
						imgSign5.setImageResource(R.drawable.bg_button_sms_click);
						imgRes = R.drawable.bg_button_phone_click;
					} else {
						imgSign5.setImageResource(R.drawable.ic_sms_gray);
					}
					imgMobileSign.setImageResource(imgRes);
				} else {
					imgMailSign.setImageResource(R.drawable.ic_mail_gray);
					imgSign5.setImageResource(R.drawable.ic_sms_gray);
					imgMobileSign.setImageResource(R.drawable.ic_mobile_gray);
				}
			} else {
				imgMailSign.setImageResource(R.drawable.ic_mail_gray);
				imgSign5.setImageResource(R.drawable.ic_sms_gray);
				imgMobileSign.setImageResource(R.drawable.ic_mobile_gray);
			}
			approverListView.setVisibility(View.VISIBLE);
		} else {
			imgMailSign.setImageResource(R.drawable.ic_mail_gray);
			imgSign5.setImageResource(R.drawable.ic_sms_gray);
			imgMobileSign.setImageResource(R.drawable.ic_mobile_gray);
			
			// Without approvers the three icons are hidden as well as grayed, and the approver
			// list is hidden.
			imgMailSign.setVisibility(View.GONE);
			imgSign5.setVisibility(View.GONE);
			imgMobileSign.setVisibility(View.GONE);
			approverListView.setVisibility(View.GONE);
		}
		
		// Made visible here. bindDetailInfo may hide it again when the signer is empty.
		layoutAttach.setVisibility(View.VISIBLE);
		
		if (detailObject.getCopies() != null) {
			// Flashing signers fill attachFiles, which the review sign list shows, sized the same
			// way as the main sign list.
			attachFiles.addAll(detailObject.getCopies());
		}
		attachAdapter2.notifyDataSetChanged();
		if (attachFiles.size() > 0) {
			int totalHeight4 = 0;
			for(int i = 0; i<attachFiles.size(); i++) {
				View item = attachAdapter2.getView(i, null, attachListView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			    totalHeight4 += item.getMeasuredHeight();
			    totalHeight4 += countOwnerReceivers(1);//Divier height
			}
			totalHeight4 += countOwnerReceivers(15);
			LinearLayout.LayoutParams mParam4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight4);
			attachListView.setLayoutParams(mParam4);
			
			attachListView.setVisibility(View.VISIBLE);
		} else {
			attachListView.setVisibility(View.GONE);
		}
		
		if (detailObject.getActions() != null) {
			// The last main signer, stored as actions, fills comments, which the flash sign list
			// shows.
			comments.addAll(detailObject.getActions());
		}
		
		commentAdapter2.notifyDataSetChanged();
		if (comments.size() > 0) {
			int totalHeight5 = 0;
			for(int i = 0; i<comments.size(); i++) {
				View item = commentAdapter2.getView(i, null, commentListView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			    totalHeight5 += item.getMeasuredHeight();
			    totalHeight5 += countOwnerReceivers(1);//Divier height
			}
			totalHeight5 += countOwnerReceivers(15);
			LinearLayout.LayoutParams mParam5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight5);
			commentListView.setLayoutParams(mParam5);
			
			commentListView.setVisibility(View.VISIBLE);
		} else {
			commentListView.setVisibility(View.GONE);
		}
		
		//Bind info su kien
		bindDetailInfo();
		
		
		//Điều chỉnh lại button xem thêm cho nhiệm vụ
		if(attachFileList.size() > 1){
			// The see-all button shows only when there is more than one attachment.
			imgSeeAll.setVisibility(View.VISIBLE);
		}else{
			imgSeeAll.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles reply 110 from loadDocumentDetail.
	 */
	private void handleDetailResponse(ServiceResponse response) {
		String error;
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			// The progress dialog is dismissed here only while isLoading2 is true.
			if (isLoading2) {
				dismissProgress();
			}
			// Uses the server message when it is non-empty, otherwise a generic connection error.
			// showSignConfirm then offers close and reload.
			error = (response.getMessage() != null && response.getMessage().length() > 0) ? response.getMessage() : getResources().getString(R.string.error_connect1);
			showSignConfirm(error);
		} else {
			try{
				// Parsing must finish before fillDetailViews reads detailObject. A reply that is
				// not a JSON object skips both steps.
				parseDocumentDetail(new JSONObject(response.getData()));
				fillDetailViews();
			}catch(JSONException e) {
				e.printStackTrace();
			}
			if (isLoading2) {
				dismissProgress();
			}
		} 
		
	}

	/**
	 * Runs at the end of fillDetailViews, after the sign lists are filled, because it reads their
	 * sizes for the header counts. Missing values are shown as the no-text string.
	 */
	private void bindDetailInfo() {
		String chidao = getResources().getString(R.string.no_chidao);
		// Direction text: with more than one comment, tvChiDao shows and the first comment's
		// content is used. With exactly one, the content is used but tvChiDao stays hidden. With
		// none, the no-direction string is used.
		if(detailObject.getComments().size() > 1){
			tvChiDao.setVisibility(View.VISIBLE);
			chidao = ((CommentObject) detailObject.getComments().get(0)).getContent();
		}else if(detailObject.getComments().size() != 1){
			tvChiDao.setVisibility(View.GONE);
		}else{
			tvChiDao.setVisibility(View.GONE);
			chidao = ((CommentObject) detailObject.getComments().get(0)).getContent();
		}
		
		chidao = Utils.formatHtml(chidao);
		
		// The info section and the task section are opened every time the detail is bound.
		expandExtent.show();
		com.andexert.expandablelayout.library.m.show(expandLabel);
		
		//Bind button content
		String lockText = getResources().getString(R.string.unlock);
		// A modifiedTime of "1", filled from the isLock key, selects the lock text. Any other
		// value selects unlock.
		if(detailObject.getModifiedTime().equals("1"))
			lockText = getResources().getString(R.string.lock);

		String acc = getResources().getString(R.string.text_notext);
		if(!(detailObject.getOrganization().equals("")))
			acc = detailObject.getOrganization();
		String emer = getResources().getString(R.string.text_notext);
		// The priority level "1" reads as normal, any other level as high.
		if(!(detailObject.getRemark().equals("")))
			emer = getResources().getString(detailObject.getRemark().equals("1") ? R.string.binh_thuong : R.string.uu_tien_cao);
		String docPublisher = getResources().getString(R.string.text_notext);
		if(!(detailObject.getExtra().equals("")))
			docPublisher = detailObject.getExtra();
		String docArea = getResources().getString(R.string.text_notext);
		
		// Without a sender name, the three sender contact icons are hidden.
		if(!(detailObject.getFolderName().equals(""))) 
			docArea = detailObject.getFolderName();
		else{
			attachIcon.setVisibility(View.GONE);
			imgSign3.setVisibility(View.GONE);
			imgMobile.setVisibility(View.GONE);
		}
			
		String m = getResources().getString(R.string.text_notext);
		// Department is cut to 10 characters again, matching the cut in bindDetailFromJson.
		if(!detailObject.getDepartment().equals("")) {
			m = detailObject.getDepartment().length() > 10 ? detailObject.getDepartment().substring(0, 10) : detailObject.getDepartment();
		}
		String currentApproverText = getResources().getString(R.string.text_notext);
		String currentApprover = detailObject.getContent();
		if(!currentApprover.equals(""))
			currentApproverText = detailObject.getContent();
		
		String docPublishPlaceValue = getResources().getString(R.string.text_notext);
		String docPublishPlace = detailObject.getGroup();
		if(!docPublishPlace.equals(""))
			docPublishPlaceValue = detailObject.getGroup();
		
		String docSendTo = getResources().getString(R.string.text_notext);
		String sendTo = detailObject.getSendTo();
		if(!sendTo.equals("")) {
			docSendTo = detailObject.getSendTo();
		}
		
		String signUser = getResources().getString(R.string.text_notext);
		String signUserValue = detailObject.getContent();
		if(!signUserValue.equals(""))
			signUser = detailObject.getContent();
		
		String security = "";
		// A blank readFlag gives text_security, "2" gives text_security2_doc, and any other value,
		// including the "0" default, gives text_security_doc.
		if(detailObject.getReadFlag().trim().length() > 0) {
			if(!detailObject.getReadFlag().equals("2"))
				security = getResources().getString(R.string.text_security_doc);
			else
				security = getResources().getString(R.string.text_security2_doc);
		}
		else
			security = getResources().getString(R.string.text_security);
		String urgency = getResources().getString(R.string.text_notext);
		// Urgency values "1" to "4" each pick their own resource string. Any other value keeps the
		// no-text placeholder.
		if(detailObject.getUrgency().trim().length() > 0) {
			String tmpUrgency = detailObject.getUrgency();
			if(tmpUrgency.equals("1"))
				urgency = getResources().getString(R.string.binh_thuong);
			if(tmpUrgency.equals("2"))
				urgency = getResources().getString(R.string.khan);
			if(tmpUrgency.equals("3"))
				urgency = getResources().getString(R.string.thuong_khan);
			if(tmpUrgency.equals("4"))
				urgency = getResources().getString(R.string.hoa_toc);
		}
		
		
		// Nine values fill the info template in this fixed order, which must match the
		// placeholders of info_document_detail1.
		tv_info_document_detail.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail1,docSendTo,docPublishPlaceValue,security,urgency,acc,emer,signUser,m,docArea)));
		
		int imgRes = R.drawable.ic_mail_gray;
		//Bind email icon
		if(detailObject.getFileType().length() >0)
			imgRes = R.drawable.bg_button_mail_click;
		// A non-empty sender email, from the staffEmail key, makes the mail icon clickable.
		// onClick then mails that address.
		attachIcon.setImageResource(imgRes);
		
		//Bind mobile icon
		imgRes = R.drawable.ic_mobile_gray;
		// A non-empty sender mobile, from the staffMobile key, makes both the SMS and phone icons
		// clickable.
		if(detailObject.getFilePath().length() >0){
			imgSign3.setImageResource(R.drawable.bg_button_sms_click);
			imgRes = R.drawable.bg_button_phone_click;
		}else{
			imgSign3.setImageResource(R.drawable.ic_sms_gray);
		}
		imgMobile.setImageResource(imgRes);
		
		senderText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail1_user_send, docArea)));
		
		// signer comes from getSigner, which parseDocumentDetail fills from the first receiver
		// row's total.
		String signer = getResources().getString(R.string.text_notext);
		String signerTmp = detailObject.getSigner();
		
		if(!signerTmp.equals(""))
			signer = detailObject.getSigner();

		// A non-empty comment, the formatted amount, picks the template with money. unitMoney,
		// held in note, falls back to the empty-value text in italics.
		if(detailObject.getComment() != null && detailObject.getComment().length() > 0){
			String moneyTmp = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
			
			if(detailObject.getNote().length() > 0)
				moneyTmp = detailObject.getNote();

			
			moneyText.setText(Html.fromHtml(activity.getResources()
					.getString(R.string.info_document_detail1_button_with_money, docPublisher,detailObject.getComment(),moneyTmp,signer, lockText)));
		}else{
			moneyText.setText(Html.fromHtml(activity.getResources()
					.getString(R.string.info_document_detail1_button, docPublisher,signer, lockText)));
		}
	
		commentCountText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail3_comment, chidao)));
		
		// Equal to the no-text string means the detail had no signer. The contact option row is
		// then hidden and the no-name signer text is shown.
		if(currentApproverText.equals((getResources().getString(R.string.text_notext)))) {
			signerText.setText(Html.fromHtml(activity.getResources()
					.getString(R.string.info_document_detail3_signer_noname, currentApproverText)));
			layoutAttach.setVisibility(View.INVISIBLE);
		} else {
			// With approvers, the detail3 signer template is used, and without them the detail4
			// template is used.
			if(approvers.size() > 0)
				signerText.setText(Html.fromHtml(activity.getResources()
						.getString(R.string.info_document_detail3_signer, currentApproverText)));
			else
				signerText.setText(Html.fromHtml(activity.getResources()
						.getString(R.string.info_document_detail4_signer, currentApproverText)));
			layoutAttach.setVisibility(View.VISIBLE);
		}
		
		String br = getResources().getString(R.string.text_notext);
		if(!detailObject.getStatus().equals(""))
			br = detailObject.getStatus();
		
		dateText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail3_date, br)));
		
		// Header counts: attachments and linked documents use counts parsed as strings, the three
		// sign lists use their current sizes, and tasks and groups use documentCode and deadline.
		tvAttachCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getIssueDate()));
		
		tvAttachFollowDocCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getUrl()));
		
		tvListUserSignCount.setText(activity.getResources()
				.getString(R.string.count_type_string,commentFiles.size()));
		
		tvUserDemoSignInfoCount.setText(activity.getResources()
				.getString(R.string.count_type_string,attachFiles.size()));
		
		tvUserFashingSignInfoCount.setText(activity.getResources()
				.getString(R.string.count_type_string,comments.size()));
		
		tvListTaskCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getDocumentCode()));
		tvListDepartCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getDeadline()));
			
		signerHint.setVisibility(View.GONE);
		
		// deadline, the group count, is parsed here. A non-number counts as 0, and the view-all
		// link shows only above 5, so "6" shows it and "5" hides it.
		int tmp = 0;
		try{
			tmp = Integer.parseInt(detailObject.getDeadline());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(tmp > 5)
			moreCommentsText.setVisibility(View.VISIBLE);
		else
			moreCommentsText.setVisibility(View.GONE);
		
		//Yeu cau show so luong nguoi duyet
		countApprovers.setText(activity.getResources()
		.getString(R.string.count_type_string, approvers.size()));
		
	}

	/**
	 * Handles reply 111 from loadTasksFromDocument.
	 */
	private void handleTaskResponse(ServiceResponse response) {
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			FunctionCommon.showErrorMessage(100, response.getMessage(), this);
		} else {
			try {
				// The list is cleared first, so it always holds only this reply's tasks.
				taskFromMissList.clear();
				JSONArray jsonArrayDataReceiver = new JSONArray(response.getData());
				for (int i = 0; i < jsonArrayDataReceiver.length(); i++) {

					TaskFromMissObj obj = new TaskFromMissObj();
					try {
						JSONObject jsonObject = jsonArrayDataReceiver
								.getJSONObject(i);
						// An item that fails to load is still added with whatever fields it got.
						obj.loadFromJson(jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					taskFromMissList.add(obj);
				}

				taskFromMissAdapter.notifyDataSetChanged();

				// The count shown is the reply array's length.
				taskCountText.setText(activity.getResources().getString(
						R.string.count_type_string, jsonArrayDataReceiver.length()));
				
				// An empty result passes the task section to m.hide.
				if(taskFromMissList.size()<=0){
					com.andexert.expandablelayout.library.m.hide(expandLabel);
				}
			} catch (JSONException e) {
				// If the reply is not a JSON array the count shows 0, and the cleared list stays
				// empty.
				taskCountText.setText(activity.getResources().getString(
						R.string.count_type_string, 0));
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the direction comments and the DTO's status, converted to a string, to the comment
	 * popup.
	 */
	private void showCommentDialog() {
		Popup_Comment_AlertDialog.showPopup(getApplicationContext(), detailObject.getComments(), this, "" + documentDTOView.getStatus());
	}

	/**
	 * Handles reply 112 from loadMissionsByMeeting.
	 */
	private void handleWorkResponse(ServiceResponse response) {
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			FunctionCommon.showErrorMessage(100, response.getMessage(), this);
		} else {
			try {
				attachList.clear();
				JSONArray jsonArrayDataReceiver = new JSONArray(response.getData());

				// parseMissionList returns an empty list rather than null, so the null check
				// always passes.
				List dataList = parseMissionList(jsonArrayDataReceiver);
				if (dataList != null) {
					attachList.addAll(dataList);
				}

				workAdapter.notifyDataSetChanged();

				tvListMissionCount.setText(activity.getResources().getString(
						R.string.count_type_string, jsonArrayDataReceiver.length()));
			} catch (JSONException e) {
				e.printStackTrace();
				tvListMissionCount.setText(activity.getResources().getString(
						R.string.count_type_string, 0));
			}
		}
	}

	
	/**
	 * Toggles the saved state on the server. readFile is "1" while the document is not saved and
	 * "0" once it is.
	 */
	private void sendProcessingUpdate() {
		if (!Utils
				.isNetworkAvailable(activity)) {
			FunctionCommon.showErrorMessage(-1, "", this);
			return;
		}

		String readFile = "0";
		if (isFileLoaded) {
			readFile = "0";
		} else {
			readFile = "1";
		}

		showProgress(getResources().getString(R.string.TEXT_LOADING));

		ServerRequest serverRequest = new ServerRequest();
		// Id 15811194 sends the reply to handleSaveFileResponse, which flips isFileLoaded and the
		// button when the server answers "1".
		serverRequest.setRequestId(15811194);

		DocumentRequest documentRequest = new DocumentRequest();
		Map params = null;
		try {
			params = documentRequest.buildSenderDocParams(documentId,
					readFile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		serverRequest.executeParallel(this, params,
				"DocumentAction.updateDocumentProcessing",
				this);
	}

    // ---- members from DocumentDetailActivity.6.java ----
    DocumentPopupListUser listUserPopup;

    /**
     * isFirstLoad2 limits showSignConfirm to one dialog per activity instance. isDownloading2 is
     * cleared by that dialog and set again 800 ms later.
     */
    boolean isFirstLoad2, isDownloading2, isHidden;
    String currentFileName;

    /**
     * The number of receivers with status "0", counted by parseUserReceiverList. It is reset
     * before reply 15811189 is parsed and then compared with the list size in
     * handleReceiverListResponse.
     */
    int receiverCount;

    /**
     * Handles reply 113 from updateReceiverStatus. The data "1" means the update succeeded.
     */
    private void handleRecallResponse(ServiceResponse response) {
        dismissProgress();
        if (response.getData().equals("1")) {

            if (listUserPopup != null) {
                DocumentPopupListUser.dismissUserListDialog();
            }
            // After success, the only-receive flag is checked again. Then either the receivers
            // (action id 2) or the whole detail are reloaded.
            checkOnlyReceiveDoc();
            if (currentPage == 2) {
                loadReceivers(documentId, GlobalInfo.userId, GlobalInfo.userId, 15811189);
            } else {
                loadDocumentDetail(documentId, documentCode, currentFileName);
            }

            Toast.makeText(this,
                    getResources().getString(R.string.thu_hoi_van_ban_thanh_cong), Toast.LENGTH_SHORT).show();

            // The staff list is also requested again after a successful update.
            requestStaffList();

        } else {
            // Any other data shows the failure toast and reloads nothing.
            Toast.makeText(
                    this,
                    getResources().getString(R.string.thu_hoi_van_ban_khong_thanh_cong),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Id 20451803 sends the reply to handleGroupUserResponse, which refills the personal-group
     * list.
     */
    private void loadReceivedPersonalGroup() {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }
        ServerRequest request = new ServerRequest();
        request.setRequestId(20451803);
        Map parram = new HashMap();
        parram.put(FieldDocument.documentId, documentId);
        request.executeParallel(this, parram, "DocumentAction.getListReceivedPersonalGroup", this);
    }

    private void updateOnlineReceiverIcon(ServiceResponse response) {

        ImageView imgOnLyReceiver = (ImageView) findViewById(R.id.imgOnLyReceiver);

        // Handles reply 115 from checkOnlyReceiveDoc. A null response hides the icon.
        if (response == null) {
            imgOnLyReceiver.setVisibility(View.GONE);
            return;
        }
        // On success, data "0" shows the icon, and any other or null data hides it. A non-200
        // reply leaves it as it was.
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            if (response.getData() != null) {
                if ("0".equals(response.getData())) {
                    imgOnLyReceiver.setVisibility(View.VISIBLE);
                } else {
                    imgOnLyReceiver.setVisibility(View.GONE);
                }
            } else {
                imgOnLyReceiver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Id 111 sends the reply to handleTaskResponse. onActivityResult calls this after the
     * create-work screen returns.
     */
    final void loadTasksFromDocument() {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }

        ServerRequest request = new ServerRequest();
        request.setRequestId(111);
        Map parram = new HashMap();
        parram.put(FieldDocument.documentId, documentId);
        request.executeParallel(this, parram, "taskAction.getListTaskFromDocument", this);
    }

    /**
     * Handles reply 120 from loadProcessedDetail. It builds up to five lists, one per key, and
     * shows them in PopupProcessedDetail. A missing key leaves its list unset.
     */
    private void parseProcessedDetail(ServiceResponse response) {
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            try {
                ProcessedDetailObject processedDetailObject = new ProcessedDetailObject();
                JSONObject jsonObject = new JSONObject(response.getData());
                // Each list arrives as a string holding a JSON array, so it is parsed again.
                if (jsonObject.has("listTransferedToPersonal")) {
                    ArrayList receivers = new ArrayList();
                    JSONArray arr = new JSONArray(
                            jsonObject.getString("listTransferedToPersonal"));
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject row = arr.getJSONObject(i);
                        UserReceiverObject obj = new UserReceiverObject();

                        if (row.has("receiverId"))
                            obj.setWebsite(row.getString("receiverId"));
                        if (row.has("receiveDate")) {
                            obj.setEmail(row
                                    .getString("receiveDate"));
                        }
                        if (row.has("commentContent")) {
                            obj.setTitle(row.getString("commentContent"));
                        }


                        // A missing or empty comment is replaced by the no-comment string. The
                        // group and personal-group lists below do the same.
                        if (obj.getTitle() == null || obj.getTitle().length() == 0) {
                            obj.setTitle(getResources().getString(R.string.no_comment));
                        }

                        if (row.has("receiverGroupId"))
                            obj.setNote(row
                                    .getString("receiverGroupId"));
                        if (row.has("receiverId2"))
                            obj.setComment(row.getString("receiverId2"));
                        if (row.has("fullName"))
                            obj.setType(row.getString("fullName"));
                        if (row.has("groupName"))
                            obj.setPhone(row.getString("groupName"));

                        // receiverName fills code, and also fills type when fullName left type
                        // empty.
                        if (row.has("receiverName")) {
                            obj.setCode(row.getString("receiverName"));
                            if (obj.getType().length() <= 0) {
                                obj.setType(row.getString("receiverName"));

                            }
                        }
                        if (row.has("email")) {
                            obj.setAddress(row.getString("email"));
                        }
                        if (row.has("mobile")) {
                            obj.setStatus(row.getString("mobile"));
                        }
                        if (row.has("status"))
                            obj.setSignature(row.getString("status"));
                        if (row.has("isProcessed")) {
                            obj.setSortOrder(row.getInt("isProcessed"));
                        }
                        receivers.add(obj);
                    }
                    processedDetailObject.setFirstList(receivers);
                }

                if (jsonObject.has("listTransferedToGroup")) {
                    ArrayList receivers = new ArrayList();
                    JSONArray arr = new JSONArray(
                            jsonObject.getString("listTransferedToGroup"));
                    for (int i = 0; i < arr.length(); i++) {
                        GroupReceiverObject obj = new GroupReceiverObject();

                        JSONObject row = arr.getJSONObject(i);

                        if (row.has("receiverGroupId")) {
                            obj.setUserId(row.getString("receiverGroupId"));
                        }

                        if (row.has("staffId")) {
                            obj.setStatus(row
                                    .getString("staffId"));
                        }
                        if (row.has("receiveDate")) {
                            obj.setRole(row
                                    .getString("receiveDate"));
                        }
                        if (row.has("documentId")) {
                            obj.setDepartment(row
                                    .getString("documentId"));
                        }
                        if (row.has("commentContent")) {
                            obj.setComment(row
                                    .getString("commentContent"));
                        }

                        if (obj.getComment().length() == 0) {
                            obj.setComment(getResources().getString(R.string.no_comment));

                        }
                        if (row.has("receiverGroupId2")) {
                            obj.setReceiveDate(row.getString("receiverGroupId2"));
                        }

                        // For the group's name, abbreviation wins over receiverGroupName.
                        String abbr = null;
                        if (row.has("abbreviation")) {
                            abbr = row.getString("abbreviation");
                            obj.setName(abbr);
                        } else if (row.has("receiverGroupName")) {
                            abbr = row.getString("receiverGroupName");
                            obj.setName(abbr);
                        }

                        receivers.add(obj);
                    }
                    processedDetailObject.setSecondList(receivers);
                }

                if (jsonObject.has("listTransferedToCvGroup")) {
                    ArrayList receivers = new ArrayList();
                    JSONArray arr = new JSONArray(
                            jsonObject.getString("listTransferedToCvGroup"));
                    for (int i = 0; i < arr.length(); i++) {
                        GroupUserReceiverObject obj = new GroupUserReceiverObject();

                        JSONObject row = arr.getJSONObject(i);

                        if (row.has("groupId")) {
                            obj.setGroupId(row.getString("groupId"));
                        }
                        if (row.has("name")) {
                            obj.setName(row
                                    .getString("name"));
                        }
                        if (row.has("receiveDate")) {
                            obj.setReceiveDate(row
                                    .getString("receiveDate"));
                        }

                        if (row.has("commentContent")) {
                            obj.setComment(row
                                    .getString("commentContent"));
                        }

                        if (obj.getComment().length() == 0) {
                            obj.setComment(getResources().getString(R.string.no_comment));

                        }

                        receivers.add(obj);
                    }
                    processedDetailObject.setThirdList(receivers);

                }

                if (jsonObject.has("listMissionAssigned")) {
                    ArrayList receivers = new ArrayList();
                    JSONArray arr = new JSONArray(
                            jsonObject.getString("listMissionAssigned"));
                    for (int i = 0; i < arr.length(); i++) {
                        MissionObj obj = new MissionObj();

                        JSONObject row = arr.getJSONObject(i);

                        if (row.has("missionId")) {
                            obj.setMissionId(row.getString("missionId"));
                        }
                        if (row.has("missionName")) {
                            obj.setMissionName(row
                                    .getString("missionName"));
                        }
                        if (row.has("content")) {
                            obj.setMissionId(row
                                    .getString("content"));
                        }
                        if (row.has("target")) {
                            obj.setTarget(row
                                    .getString("target"));
                        }
                        if (row.has("dateStart")) {
                            obj.setDateStart(row
                                    .getString("dateStart"));
                        }

                        if (row.has("dateComplete")) {
                            obj.setDateComplete(row
                                    .getString("dateComplete"));
                        }


                        // Lấy đơn vị chủ trì khi ban hành văn bản
                        if (row.has("orgAssignId")) {
                            obj.setOrgAssignId(row
                                    .getString("orgAssignId"));
                        }
                        if (row.has("orgAssignName")) {
                            obj.setOrgAssignName(row
                                    .getString("orgAssignName"));
                        }

                        // Lấy đơn vị phối hợp
                        if (row.has("orgPerformId")) {
                            obj.setOrgPerformId(row
                                    .getString("orgPerformId"));
                        }
                        // The performing unit's abbreviation is preferred. orgPerformName is used
                        // only when no abbreviation gave a value.
                        if (row.has("orgPerformAbbreviation")) {
                            obj.setOrgPerformName(row
                                    .getString("orgPerformAbbreviation"));
                        }
                        if (row.has("orgPerformName") && obj.getOrgPerformName().length() == 0) {
                            obj.setOrgPerformName(row
                                    .getString("orgPerformName"));
                        }

                        if (row.has("status")) {
                            obj.setOrgAssignId(row
                                    .getString("status"));
                        }
                        if (row.has("createdDate")) {
                            obj.setCreatedDate(row
                                    .getString("createdDate"));
                        }
                        // isCompleted 0 means not completed, and any other integer means
                        // completed.
                        if (row.has("isCompleted")) {
                            obj.setCompleted(row
                                    .getInt("isCompleted") == 0 ? false : true);
                        }

                        receivers.add(obj);

                    }

                    processedDetailObject.setFourthList(receivers);
                }

                if (jsonObject.has("listTaskAssigned")) {
                    ArrayList receivers = new ArrayList();
                    JSONArray arr = new JSONArray(
                            jsonObject.getString("listTaskAssigned"));
                    for (int i = 0; i < arr.length(); i++) {
                        WorkPersonalObj obj = new WorkPersonalObj();

                        JSONObject row = arr.getJSONObject(i);

                        if (row.has("taskId")) {
                            obj.setTaskId(row.getString("taskId"));
                        }
                        if (row.has("taskName")) {
                            obj.setRecipientName(row
                                    .getString("taskName"));
                        }
                        if (row.has("startTime")) {
                            obj.setStartTime(row
                                    .getString("startTime"));
                        }
                        if (row.has("endTime")) {
                            obj.setEndTime(row
                                    .getString("endTime"));
                        }

                        if (row.has("commanderId")) {
                            obj.setCommanderId(row
                                    .getString("commanderId"));
                        }

                        if (row.has("commanderName")) {
                            obj.setCreator(row
                                    .getString("commanderName"));
                        }

                        if (row.has("enforcementId")) {
                            obj.setEnforcementId(row
                                    .getString("enforcementId"));
                        }

                        if (row.has("enforcementName")) {
                            obj.setSummary(row
                                    .getString("enforcementName"));
                        }

                        if (row.has("enforcementEmail")) {
                            obj.setEnforcementEmail(row
                                    .getString("enforcementEmail"));
                        }

                        // completedPercent arrives as a string and is parsed to an int.
                        if (row.has("completedPercent")) {
                            obj.setProgress(Integer.parseInt(row
                                    .getString("completedPercent")));
                        }

                        if (row.has("status")) {
                            obj.setStatus(row
                                    .getInt("status"));
                        }
                        if (row.has("isMajor")) {
                            obj.setLevel(row
                                    .getInt("isMajor"));
                        }

                        if (row.has("delayTime")) {
                            obj.setDeadline(row
                                    .getString("delayTime"));
                        }
                        if (row.has("commanderMobilePhone")) {
                            obj.setCommanderMobilePhone(row
                                    .getString("commanderMobilePhone"));
                        }

                        if (row.has("commanderEmail")) {
                            obj.setCommanderEmail(row
                                    .getString("commanderEmail"));
                        }

                        // createdDate stands in for the start time only when startTime is missing.
                        if (row.has("createdDate") && !row.has("startTime")) {
                            obj.setStartTime(row
                                    .getString("createdDate"));
                        }

                        receivers.add(obj);

                    }

                    processedDetailObject.setFifthList(receivers);
                }

                // Each reply gets a new popup, which is kept in processedDetailPopup so rotation
                // can resize it.
                processedDetailPopup = new PopupProcessedDetail();
                processedDetailPopup.show(this, processedDetailObject);

            } catch (JSONException e) {
                // A JSONException skips the popup entirely, so the user sees nothing after the
                // progress dialog closes.
                e.printStackTrace();
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 3 * 1000);

        } else {
            // A non-200 reply shows the server message through the error helper.
            FunctionCommon.showErrorMessage(100, response.getMessage(),
                    this);
        }
    }

    final void loadMissionsByMeeting() {
        // Runs only when GlobalInfo has missions or meetings. The single | evaluates both sizes
        // and gives the same result as ||.
        if (GlobalInfo.missionList.size() > 0 | GlobalInfo.meetingList.size() > 0) {
            if (!Utils.isNetworkAvailable(activity)) {
                FunctionCommon.showErrorMessage(-1, "", this);
                return;
            }

            ServerRequest request = new ServerRequest();
            request.setRequestId(112);
            Map parram = new HashMap();
            parram.put("sourceId", documentId);
            // Asks for up to 1000 records from the start with type 2. Id 112 sends the reply to
            // handleWorkResponse.
            parram.put(FieldDocument.pageSize, 1000);
            parram.put(FieldDocument.startRecord, 0);
            parram.put(FieldDocument.type, 2);
            request.executeParallel(this, parram, "Meeting.getMissionByMeetingId",
                    this);
        }
    }

    /**
     * Handles reply 16 from syncFavouriteList. A non-200 reply changes nothing.
     */
    private void handleFavoriteResponse(ServiceResponse response) {
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            try {
                ArrayList favoriteUsers;
                favoriteUsers = new ArrayList();
                ArrayList favoriteDeparts = new ArrayList();
                List favoriteGroups = new ArrayList();

                JSONArray arrCmts = new JSONArray(response.getData());
                for (int i = 0; i < arrCmts.length(); i++) {
                    JSONObject jsonObject = (JSONObject) arrCmts.get(i);

                    // Rows without functionType are skipped. Type "3" rows are filter users, and
                    // type "1" rows are users, departments or personal groups.
                    if (!jsonObject.has("functionType")) {
                        continue;
                    }
                    if (jsonObject.getString("functionType").equals("3")) {// load favorite filters
                        FillterUser fillterData = new FillterUser();
                        if (jsonObject.has("employeeFullName")) {
                            fillterData.setName(jsonObject.getString("employeeFullName"));
                        }
                        if (jsonObject.has("employeeId")) {
                            fillterData.setId(jsonObject.getInt("employeeId"));
                        }

                        if (jsonObject.has("count")) {
                            // A negative count marks the filter as unselected. The count also
                            // picks the colour through Utils.getColorForIndex.
                            if (jsonObject.getInt("count") < 0) {
                                fillterData.setSelected(false);
                            } else {
                                fillterData.setSelected(true);
                            }
                            fillterData.setColor(Utils
                                    .getColorForIndex(jsonObject
                                            .getInt("count")));
                        }

                        // Filter users are merged into the shared GlobalInfo.fillterUsers, not
                        // rebuilt. A row is skipped when any existing entry has the same
                        // employeeId, so repeated loads do not grow the list.
                        boolean flagAdd = true;
                        for (int j = 0; j < GlobalInfo.fillterUsers.size(); j++) {
                            if (GlobalInfo.fillterUsers.get(j).getId() == fillterData
                                    .getId()) {
                                flagAdd = false;
                            }
                        }
                        if (flagAdd) {
                            GlobalInfo.fillterUsers.add(fillterData);
                        }
                    }
                    if (jsonObject.getString("functionType").equals("1")) {// load user data and depart data
                        // Within type "1", an orgId row with employeeId is a user and an orgId row
                        // without it is a department. A cvGroupId row adds a group whether or not
                        // orgId is present.
                        if (jsonObject.has("orgId")) {

                            if (jsonObject.has("employeeId")) {// user data
                                FavoriteUserObjV2 favoriteUser = new FavoriteUserObjV2();
                                // ID
                                favoriteUser.setUserStatus(jsonObject.getString("employeeId"));
                                if (jsonObject.has("employeeCode")) {
                                    favoriteUser.setUserGroup(jsonObject.getString("employeeCode"));
                                }
                                // Full name
                                if (jsonObject.has("employeeFullName")) {
                                    favoriteUser.setUserPhone(jsonObject.getString("employeeFullName"));
                                }
                                // phone
                                if (jsonObject.has("employeeMobilePhone")) {
                                    favoriteUser.setUserAvatar(jsonObject.getString("employeeMobilePhone"));
                                }
                                // Email
                                if (jsonObject.has("employeeEmail")) {
                                    favoriteUser.setUserEmail(jsonObject.getString("employeeEmail"));
                                }

                                // user position in this depart
                                if (jsonObject.has("employeePositionName")) {
                                    favoriteUser.setUserDepart(jsonObject.getString("employeePositionName"));
                                }
                                // depart id
                                favoriteUser.setUserCode(jsonObject
                                        .getString("orgId"));
                                // depart path
                                if (jsonObject.has("orgPathName")) {
                                    favoriteUser.setUserName(jsonObject.getString("orgPathName"));
                                }
                                // action sort
                                if (jsonObject.has("count")) {
                                    favoriteUser.setUserOrder(jsonObject.getInt("count"));
                                }

                                // check exist before add
                                boolean isAdd = true;
                                // Users are de-duplicated by employeeId, ignoring case, so the
                                // first row for an id wins. Departments and groups are added
                                // without such a check.
                                for (int m = 0; m < favoriteUsers.size(); m++) {
                                    FavoriteUserObjV2 temp = (FavoriteUserObjV2) favoriteUsers
                                            .get(m);
                                    if (favoriteUser.getUserStatus()
                                            .equalsIgnoreCase(temp.getUserStatus())) {
                                        isAdd = false;
                                        break;
                                    }
                                }
                                if (isAdd) {

                                    favoriteUsers.add(favoriteUser);
                                }

                            } else {// depart data

                                FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
                                // depart id
                                favoriteDepart.setDepartPhone(jsonObject.getString("orgId"));
                                // depart path
                                if (jsonObject.has("orgPathName")) {
                                    favoriteDepart.setDepartEmail(jsonObject.getString("orgPathName"));
                                }
                                // sort number
                                if (jsonObject.has("count")) {
                                    favoriteDepart.setDepartOrder(jsonObject.getInt("count"));
                                }
                                // depart level
                                if (jsonObject.has("orgLevel")) {
                                    favoriteDepart.setDepartPath(jsonObject.getString("orgLevel"));
                                }
                                favoriteDeparts.add(favoriteDepart);

                            }
                        }
                        if (jsonObject.has("cvGroupId")) {
                            ItemGroupUserSendDocToCC groups = new ItemGroupUserSendDocToCC();
                            groups.setUserCode(jsonObject.getString("cvGroupId"));
                            if (jsonObject.has("cvGroupName")) {
                                groups.setGroupCode(jsonObject.getString("cvGroupName"));
                            }

                            if (jsonObject.has("cvGroupIsPublic")) {
                                groups.setGroupName(jsonObject.getString("cvGroupIsPublic"));
                            }

                            if (jsonObject.has("count")) {
                                groups.setSortIndex(jsonObject.getInt("count"));
                            }
                            favoriteGroups.add(groups);
                        }
                    }
                }
                // Filter users are saved every time. Each other list is saved only when non-empty,
                // and its flag is then set so syncFavouriteList loads the changed copy next time.
                Utils.saveUserSendDoc(GlobalInfo.fillterUsers, this);
                if (favoriteUsers.size() > 0) {
                    Utils.saveFavoriteUsers(this, favoriteUsers, false);
                    Utils.putBooleanPref(this, "Sys_favorite_user_firl", true);
                }
                if (favoriteDeparts.size() > 0) {
                    Utils.saveFavoriteDeparts(this, favoriteDeparts, false);
                    Utils.putBooleanPref(this, "Sys_favorite_depart_firl", true);

                }
                if (favoriteGroups.size() > 0) {

                    Utils.saveFavoriteGroups(this, favoriteGroups, false);
                    Utils.putBooleanPref(this, "Sys_favorite_group_firl", true);

                }

            } catch (Exception arr) {
                arr.printStackTrace();
            }
            // Both branches clear the three change preferences keyed by GlobalInfo.userId.
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                Utils.putStringPref(this, "Favo_Group_User_Change_V2" + GlobalInfo.userId, "");
                Utils.putStringPref(this, "Favo_User_Change_V2" + GlobalInfo.userId, "");
                Utils.putStringPref(this, "Favo_Depart_Change_V2" + GlobalInfo.userId, "");
            } else {
                Utils.putStringPref(this, "Favo_Group_User_Change_V2"
                        + GlobalInfo.userId, "");
                Utils.putStringPref(this, "Favo_User_Change_V2" + GlobalInfo.userId, "");
                Utils.putStringPref(this, "Favo_Depart_Change_V2" + GlobalInfo.userId, "");
            }

            // After saving, the staff list is requested again and broadCastReloadFV is sent. A
            // non-200 reply does none of this.
            requestStaffList();
            sendBroadcast(new Intent("broadCastReloadFV"));
        }
    }

    final List getUniqueReceivers() {
        // Also resets receiverCount to 0 as a side effect.
        receiverCount = 0;
        List uniqueList = new ArrayList();
        for (int i = 0; i < receiverList.size(); i++) {
            UserReceiverObject userReceiver = (UserReceiverObject) receiverList
                    .get(i);
            // Rows whose comment field, filled from receiverId2, is "0" are left out.
            if (!"0".equals(userReceiver.getComment())) {
                boolean isUnique = true;
                // Duplicates are rows with the same website and note. For example, rows (5,1),
                // (5,1) and (6,1) give two rows.
                for (int j = 0; j < uniqueList.size(); j++) {
                    if (((UserReceiverObject) uniqueList.get(j)).getWebsite()
                            .equals(userReceiver.getWebsite())
                            && ((UserReceiverObject) uniqueList.get(j)).getNote()
                            .equals(userReceiver.getNote())) {
                        isUnique = false;
                        break;
                    }
                }
                // Every row that passes the "0" check is unchecked, including duplicates that are
                // not returned.
                userReceiver.setChecked(false);
                if (isUnique) {
                    uniqueList.add(userReceiver);
                }
            }
        }
        return uniqueList;
    }


    private void checkOnlyReceiveDoc() {
        // Sent without a network check. Id 115 sends the reply to updateOnlineReceiverIcon.
        ServerRequest request = new ServerRequest();
        request.setRequestId(115);

        Map<String, Object> map = new HashMap<>();
        map.put("documentInStaffId", documentInStaffId);

        request.executeParallel(this, map, "DocumentAction.checkIsOnlyReceiveDoc", this);
    }

    private void syncFavouriteList() {
        List userSendDoc = Utils.loadUserSendDoc(this);

        // Each favourites list comes from its changed copy when handleFavoriteResponse set its
        // flag, otherwise from the base copy.
        ArrayList favoriteUsers = Utils.getBooleanPrefFrom(this, "Sys_favorite_user_firl", false)
                ? Utils.loadFavoriteUsersChange(DocumentDetailActivity.this)
                : Utils.loadFavoriteUsers(DocumentDetailActivity.this);

        ArrayList favoriteDeparts = Utils.getBooleanPrefFrom(this, "Sys_favorite_depart_firl", false)
                ? Utils.loadFavoriteDepartsChange(DocumentDetailActivity.this)
                : Utils.loadFavoriteDeparts(DocumentDetailActivity.this);

        ArrayList groupUser = Utils.getBooleanPrefFrom(this, "Sys_favorite_group_firl", false)
                ? Utils.loadFavoriteGroupUsersChange(DocumentDetailActivity.this)
                : Utils.loadFavoriteGroupUsers(DocumentDetailActivity.this);

        DocumentSignRequest documentSignRequest = new DocumentSignRequest();

        ServerRequest request = new ServerRequest();
        // Id 16 sends the reply back to handleFavoriteResponse, which saves the lists and clears
        // the change preferences.
        request.setRequestId(16);

        Map parram = documentSignRequest.buildAdditionalFavouriteMap(userSendDoc, favoriteUsers, favoriteDeparts, groupUser);
        request.executeParallel(this, parram, "Authenticate.SyncFavouriteList", this);
    }

    public View createTextView(String text, int fontColor, int bgColor) {
        // Padding is 8 dp converted by screen density, so 24 px at density 3.
        int convertSize = (int) (8 * getResources().getDisplayMetrics().density);
        TextView tv = new TextView(this);
        tv.setPadding(convertSize, convertSize, convertSize, convertSize);
        tv.setText(text);
        tv.setTextColor(fontColor);
        tv.setBackgroundColor(bgColor);
        return tv;
    }

    // ---- members from DocumentDetailActivity.7.java ----
	public static final int MODE_VIEW = 1;
	private TextView emptyView;
	private Toast errorToast;
	Toast noInternetToast;
	/**
	 * Set by onSigned. onCreate rebuilds the lists from detailObject only while this is false.
	 */
	private boolean isHistoryLoaded = false;
	/**
	 * Taken from the isView extra. downloadFile sets isFileOpened to its opposite.
	 */
	boolean isDownloading = false;

	/**
	 * Parses staff contacts. The text "null" counts as missing and becomes "" or 0. A bad item
	 * throws JSONException to the caller, and handleDocumentListResponse catches it.
	 */
	public ArrayList parseContacts(Context context, JSONArray items) throws JSONException{
        ArrayList receivers = new ArrayList();
        for(int i=0;i<items.length();i++){ 
                JSONObject obj = items.getJSONObject(i);
                ContactToCCObj item = new ContactToCCObj();
                if(!obj.has("employeeId"))
                		item.setEmployeeId(0);
                	else item.setEmployeeId(obj.getInt("employeeId"));
                item.setDisplayName(obj.has("displayName") && !obj.getString("displayName").equals("null")?obj.getString("displayName"):"");
                item.setEmail(obj.has("email") && !obj.getString("email").equals("null")?obj.getString("email"):"");
                item.setPosition(obj.has("position") && !obj.getString("position").equals("null")?obj.getString("position"):"");
                item.setMobilePhone(obj.has("mobilePhone") && !obj.getString("mobilePhone").equals("null")?obj.getString("mobilePhone"):"");
                item.setOrgName(obj.has("orgName") && !obj.getString("orgName").equals("null")?obj.getString("orgName"):"");
                if(obj.has("sysOrganizationId") && !obj.getString("sysOrganizationId").equals("null"))
                	item.setGroupId(obj.getInt("sysOrganizationId"));
                else item.setGroupId(0);
                item.setLoginName(obj.has("loginname") && !obj.getString("loginname").equals("null")?obj.getString("loginname"):"");
                // Sex "1" maps to the male string and any other value to the female string. A
                // missing value or "null" gives "".
                item.setSex(obj.has("sex") && !obj.getString("sex").equals("null")
                		? context.getString(obj.getString("sex").equals("1") ? R.string.male : R.string.female) : "");
                item.setBirthDay(obj.has("birthDay") && !obj.getString("birthDay").equals("null")?obj.getString("birthDay"):"");
                item.setNote(obj.has("pathName") && !obj.getString("pathName").equals("null")?obj.getString("pathName"):"");
                item.setRemark(obj.has("employeeCode") && !obj.getString("employeeCode").equals("null")?obj.getString("employeeCode"):"");
                receivers.add(item);
        }
        return receivers;
	}

	protected List parseUserReceivers(JSONObject path) {
		List receivers = new ArrayList();
		try {

			if (path.has(FieldDocument.listStaffReceive)) {
				JSONArray items = new JSONArray();
				items = path.getJSONArray(FieldDocument.listStaffReceive);
				for (int i = 0; i < items.length(); i++) {
					UserReceiverObject receiver = new UserReceiverObject();
					JSONObject object = items.getJSONObject(i);
					receiver.setName(object.has(FieldDocument.staffCode) ? object
							.getString(FieldDocument.staffCode) : "");
					receiver.setPhone(object.has(FieldDocument.groupName) ? object
							.getString(FieldDocument.groupName) : "");
					// The receive date comes from revcDate, with receiveDate as the fallback when
					// that is empty.
					receiver.setEmail(object.has(FieldDocument.revcDate) ? object
							.getString(FieldDocument.revcDate) : "");
					if (receiver.getEmail().equals("")) {
						receiver.setEmail(object.has(FieldDocument.receiveDate) ? object
								.getString(FieldDocument.receiveDate) : "");
					}
					receiver.setPosition(object.has(FieldDocument.staffId) ? object
							.getString(FieldDocument.staffId) : "");
					receiver.setDepartment(object.has(FieldDocument.isReceiveDirect) ? object
							.getString(FieldDocument.isReceiveDirect) : "");
					receiver.setAddress(object.has(FieldDocument.roleName) ? object
							.getString(FieldDocument.roleName) : "");
					receiver.setFax(object.has(FieldDocument.email) ? object
							.getString(FieldDocument.email) : "");
					receiver.setWebsite(object.has(FieldDocument.receiverId) ? object
							.getString(FieldDocument.receiverId) : "");
					receiver.setNote(object.has(FieldDocument.receiverGroupId) ? object
							.getString(FieldDocument.receiverGroupId) : "");
					receiver.setCode(object.has(FieldDocument.receiveName) ? object
							.getString(FieldDocument.receiveName) : "");
					receiver.setTitle(object.has(FieldDocument.commentContent) ? object
							.getString(FieldDocument.commentContent) : "");
					receiver.setType(object.has(FieldDocument.fullName) ? object
							.getString(FieldDocument.fullName) : "");
					receiver.setStatus(object.has(FieldDocument.mobile) ? object
							.getString(FieldDocument.mobile) : "");
					receivers.add(receiver);
				}
			}
		} catch (Exception e) {
			// Any exception returns the rows parsed so far.
			e.printStackTrace();
		}

		return receivers;
	}

	public void dismissProgress() {
		// Sets the field to null after dismissing, so a second call does nothing. An exception
		// from dismiss is printed and swallowed, and the field keeps its value.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onDownloadClicked(int position) {
		// position indexes attachFileList, the list behind fileAttackAdapter.
		FileObject item = (FileObject) this.attachFileList.get(position);
		try {
			if (!Utils.isNetworkAvailable(this)) {
				// The earlier toast is cancelled first, so repeated taps while offline show one
				// toast.
				if (noInternetToast != null)
					noInternetToast.cancel();
				noInternetToast = Toast.makeText(this,
						getString(R.string.no_internet), Toast.LENGTH_SHORT);
				noInternetToast.show();
				return;
			}

			// A file with a draft id first loads its text notes, using its title parsed as the
			// page. A non-numeric title throws, which lands in the catch below, shows the read
			// error and skips the download.
			if (item.getExtra() != null && item.getExtra().length() > 0) {
				Utils.loadTextNotes(this, item.getExtra(), "",
						Integer.parseInt(item.getTitle()), false);
			}

			downloadFile(item);
			// The position is stored for a later file reset only after the download has started.
			Utils.resetFileIndex = position;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (errorToast != null) {
				errorToast.cancel();
			}
			this.errorToast = Toast
					.makeText(
							activity,
							activity.getResources().getString(
									R.string.document_alert_error_readfile),
							Toast.LENGTH_SHORT);
			errorToast.show();
		}

	}

	@Override
	public void onServiceResponse(final int id, final ServiceResponse response) {
		// Each request id maps to one handler, and ids not listed are ignored. resetFileComment's
		// reply does not pass through here.
		switch (id) {
		case 1:
			handleUserSendResponse(response);
			break;
		case 16:
			handleFavoriteResponse(response);
			break;
		case 110:
			handleDetailResponse(response);
			// The detail call is logged with its start time, end time, document id and error code.
			Utils.logVipAction(this, "DocumentAction.getDocumentDetail",
					currentOwnerId, Utils.nowFormatted(), documentId, ""
							+ response.getErrorCode());
			break;
		case 111:
			handleTaskResponse(response);
			break;
		case 112:
			handleWorkResponse(response);
			break;
		case 113:
			handleRecallResponse(response);
			break;
		case 115:
			updateOnlineReceiverIcon(response);
			break;
		case 120:
			dismissProgress();
			// isHidden is cleared before parsing, so loadProcessedDetail can be called again.
			isHidden = false;
			parseProcessedDetail(response);
			break;
		case 11111:
			handleDocumentListResponse(response);
			break;
		case 15811189:
			// receiverCount is reset before parsing, so it counts only this reply's receivers.
			receiverCount = 0;
			isReceiverLoaded = true;
			handleReceiverListResponse(response);
			break;
		case 15811190:
			handleGroupReceivedResponse(response);
			break;
		case 15811194:
			handleSaveFileResponse(response);
			break;
		case 15811199:
			handleUserReceiverResponse(response);
			break;
		case 20451800:
			handleUserInGroupResponse(response);
			break;
		case 20451803:
			handleGroupUserResponse(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSigned(int code, String message, boolean isFileExist,
			boolean isOnline) {
		// Without the file nothing changes, and no alert or reload happens.
		if (!isFileExist) {
			return;
		}
		if (isOnline) {
			showAlert(message);
		}

		// Every list is cleared before the reload, because fillDetailViews appends rather than
		// replaces.
		attachFileList.clear();
		attackFiles.clear();
		taskCreateList.clear();
		groupReceiverList.clear();
		groupReceivedList.clear();
		receiverList.clear();
		comments.clear();
		commentFiles.clear();
		attachFiles.clear();
		attachmentItems.clear();
		attachmentStorages.clear();
		attachmentTitles.clear();
		fileUrls.clear();
		attachmentPages.clear();
		fileNames.clear();
		attachmentCodes.clear();

		// Both creator fields are set to "1", so the save button stays hidden if initViews runs
		// again. It is also hidden right away.
		docCreatorName = "1";
		docCreatorCode = "1";
		backButton.setVisibility(View.GONE);
		detailObject = new DocumentDetailObject();
		if (docListener != null) {
			// docListener is told with id 20451801 and the document id.
			docListener.onActionFailed(20451801, documentId);
		}

		// Reloads the detail, the personal groups and the only-receive flag before the two
		// receiver lists.
		loadDocumentDetail(documentId, documentCode, currentFileName);
		loadReceivedPersonalGroup();
		checkOnlyReceiveDoc();
		// Two receiver loads go out with different ids. Their responses come back through
		// onServiceResponse and are told apart by those ids.
		loadReceivers(documentId, GlobalInfo.userId, GlobalInfo.userName,
				15811189);
		loadReceivers(documentId, documentCode, currentFileName,
				15811199);
		// Marks the history as loaded and then syncs favourites.
		isHistoryLoaded = true;
		syncFavouriteList();
	}

	@Override
	public void onSignedWithCode(int code, String message, boolean isFileExist,
			boolean isOnline, int procedureCode) {
	}

	public void showUserListPopup(Activity context, final List receiverLst,
			String docTitle) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The popup takes 90% of the screen in both directions. For example, 1080 × 1920 gives 972
		// × 1728.
		int dialogWidth = dm.widthPixels * 90 / 100;
		int dialogHeight = dm.heightPixels * 90 / 100;
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(
				R.layout.document_popup_listuserfolowrec, null);
		final Dialog popup = new Dialog(context, R.style.MyDialogTheme);
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(layout);
		popup.show();
		popup.getWindow().setLayout(dialogWidth, dialogHeight);
		popup.getWindow().setGravity(Gravity.CENTER);
		ListView lsUser = (ListView) layout.findViewById(R.id.lv_listuser);
		Button btnClose = (Button) layout
				.findViewById(R.id.popupdocumentuserfolow_btn_close);

		Button btn = (Button) layout.findViewById(R.id.btRecover);
		// The recover button and its divider are hidden, so this popup only lists groups.
		btn.setVisibility(View.GONE);
		layout.findViewById(R.id.viewLineAction).setVisibility(View.GONE);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		GroupReceiverAdapter listUserAdapter = new GroupReceiverAdapter(
				receiverLst, context);
		lsUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long rowId) {
				// Tapping a group loads its users into the receiver-group dialog through
				// loadReceiverGroupUsers.
				loadReceiverGroupUsers((GroupReceiverObject) receiverLst.get(i));
			}
		});
		lsUser.setAdapter(listUserAdapter);

		ImageView back = (ImageView) layout.findViewById(R.id.ic_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		((TextView) layout.findViewById(R.id.title_popup)).setText(docTitle);
	}

	@Override
	public void a(View row, int position, boolean status) {
	}

	@Override
	public void onRequestPermission(ServiceResult row, int position) {
		// Proceeds right away without asking the user.
		row.proceed();
	}

	void handleUserReceiverResponse(ServiceResponse response) {
		// Handles reply 15811199. An error shows the server message with -100, or 404 when the
		// message is empty.
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			dismissProgress();
			if (response.getMessage() != null
					&& response.getMessage().length() > 0) {
				FunctionCommon.showErrorMessage(-100, response.getMessage(), this);
			} else {
				FunctionCommon.showErrorMessage(404, "", this);
			}
		} else {
			dismissProgress();
			if (groupReceivedList != null || groupReceivedList.size() > 0) {
				// Cleared in place, so userReceiverAdapter keeps the same list object and a notify
				// is enough.
				groupReceivedList.clear();
			}
			groupReceivedList.addAll(parseUserReceiverList(response.getData()));
			// receiverCountText shows the new size.
			receiverCountText.setText(activity.getResources().getString(
					R.string.count_type_string,
					Integer.valueOf(groupReceivedList.size())));
			userReceiverAdapter.notifyDataSetChanged();
		}
	}

	protected void downloadFile(FileObject file) {
		if (!(Utils.isNetworkAvailable(this)))
			FunctionCommon.showErrorMessage(-1, "", this.activity);
		else {
			// A file with a matched draft sets canResetFile and leaves pendingList holding only
			// its draft id. Other files only clear canResetFile.
			if (file.isChecked()) {
				Utils.canResetFile = true;
				Utils.pendingList.clear();
				Utils.pendingList.add(file.getExtra());
			} else
				Utils.canResetFile = false;
			Map params = new HashMap();
			params.put(FieldDocumentSign.fileType, "0");
			params.put(FieldDocumentSign.FILE_NAME, file.getName());
			params.put(FieldDocumentSign.DOCUMENT_ID, file.getDocumentId());
			// storage is sent only when non-empty.
			if (file.getStorage() != null && file.getStorage().length() > 0)
				params.put("storage", file.getStorage());
			DowloadFileV2 downloader;
			// Draft files download by their draft path (category) plus the draft id. Other files
			// download by their own path.
			if (file.getExtra() != null && file.getExtra().length() > 0) {
				params.put(FieldDocumentSign.FILE_PATH, file.getCategory());
				params.put("fileCommentDraffId", file.getExtra());
				downloader = new DowloadFileV2(
						this,
						params,
						file.getName(),
						false,
						file.getName(),
						0,
						docListener,
						file.getDocumentId(),
						file.getCategory(),
						getResources().getString(
								R.string.log_type_congvan), 0);
			} else {
				params.put(FieldDocumentSign.FILE_PATH, file.getPath());
				downloader = new DowloadFileV2(this, params, file.getName(),
						false, file.getName(), 0, docListener,
						file.getDocumentId(), file.getPath(), getResources()
								.getString(R.string.log_type_congvan), 0);
			}

			// The download runs through the Files.DownloadContentFile service.
			downloader.downloadWithPermission("Files.DownloadContentFile");
			// isFileOpened is set to the opposite of isDownloading.
			if (!isDownloading)
				isFileOpened = true;
			else
				isFileOpened = false;
		}

	}

    // isHidden is the in-flight guard for this request. A second call while it is true is ignored.
    // It is set before sending and cleared when the response arrives or when the user cancels the
    // progress dialog.
    public void loadProcessedDetail(UserReceiverObject processer){
    	// isHidden guards this request against a second tap until the reply arrives or the
    	// progress dialog is cancelled.
    	if (isHidden) {
			return;
		}
    	this.showProgress(getResources().getString(R.string.LOADING));
    	isHidden = true;
    	ServerRequest request = new ServerRequest();
    	request.setRequestId(120);
    	Map params = new HashMap();
		params.put("documentId", documentId);
		// The two sender ids come from the receiver's website and comment fields, which hold
		// receiverId and receiverId2.
		params.put("senderIdVof1", processer.getWebsite());
		params.put("senderIdVof2", processer.getComment());
		request.executeParallel(this, params, "DocumentAction.getProcessedDetailByUser", this);
    }

	public void showProgress(String msg) {
		try {
			// An open dialog is dismissed first, so only one progress dialog shows at a time.
			if (progressDialog != null && progressDialog.isShowing()) {
				dismissProgress();
			}
			progressDialog = ProgressDialog.show(this, "", msg, true, true);

			if(progressDialog != null){
				// The back key cancels the dialog, but a tap outside does not. Cancelling clears
				// isHidden, so a processed-detail request can be sent again.
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						isHidden = false;
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showGroupUsersDialog(String docId, final String documentOwner) {
		final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		final Display display = activity.getWindowManager()
				.getDefaultDisplay();
		int dialogWidth;
		int dialogHeight;
		// Both orientations use 90% of the width. Portrait uses 50% of the height and landscape
		// uses 90%.
		if (display.getWidth() < display.getHeight()) {
			dialogWidth = 90 * dm.widthPixels / 100;
			dialogHeight = 50 * dm.heightPixels;
		} else {
			dialogWidth = 90 * dm.widthPixels / 100;
			dialogHeight = 90 * dm.heightPixels;
		}
		// The height is multiplied first and divided here. For example, 1920 × 50 / 100 = 960.
		dialogHeight /= 100;
		if (dialog != null)
			dialog = null;
		// A new dialog is built on every call.
		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(
				R.layout.layout_dialog_user_send_group, null);

		((TextView) view.findViewById(R.id.tv_title_dialog_list_user))
				.setText(docId.toUpperCase());
		groupUsersProgressBar = (ProgressBar) view
				.findViewById(R.id.pr_loaddingUserInGroup);
		groupUsersProgressBar.setVisibility(View.VISIBLE);
		emptyView = (TextView) view.findViewById(R.id.no_user_in_group);
		emptyView.setVisibility(View.GONE);
		dialog.setContentView(view);
		dialog.setCancelable(true);

		ListView listView = (ListView) view
				.findViewById(R.id.lv_userSend_in_Group);

		// The dialog shows userInGroupAdapter, so handleUserInGroupResponse only needs to notify
		// it.
		listView.setAdapter(userInGroupAdapter);

		dialog.show();
		dialog.getWindow().setLayout(dialogWidth, dialogHeight);
		dialog.getWindow().setGravity(Gravity.CENTER);

		// Cancelling or dismissing the dialog also closes the progress dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dismissProgress();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dismissProgress();
			}
		});
	}

	@Override
	public void recover(List checkedValues, int actionId) {
		// The action id is kept for handleRecallResponse, which uses it to choose what to reload.
		this.currentPage = actionId;
		this.updateReceiverStatus(checkedValues, this.documentId);
	}

	void showGroupUserReceivers(JSONArray items) {
		GroupUserReceiverObject parser = new GroupUserReceiverObject();
		// Replaces the personal-group list, then updates its count and resizes the list.
		groupReceiverList2.clear();
		try {
			groupReceiverList2.addAll(parser.parseGroupsFromArray(items));
		} catch (JSONException e) {
			// On a parse error the list stays empty, and the count shows 0.
			e.printStackTrace();
		}
		groupCountText.setText(activity.getResources().getString(
				R.string.count_type_string,
				Integer.valueOf(groupReceiverList2.size())));
		groupUserAdapter.notifyDataSetChanged();
		ViewGroup.LayoutParams layoutParams = groupUserListView.getLayoutParams();
		layoutParams.height = measureListViewHeight(groupUserListView);
		groupUserListView.setLayoutParams(layoutParams);
	}

	@Override
	public void onPermissionGranted(int position) {
	}

	// Parses receivers of a processed document, including the files attached to their comments
	protected List parseUserReceiverList(String data) {
		// Used for both receiver replies. The email field is assigned from the date keys and then
		// from receiverEmail.
		List receivers = new ArrayList();
		try {
			JSONArray items = new JSONArray(data);
			for (int i = 0; i < items.length(); i++) {
				UserReceiverObject receiver = new UserReceiverObject();
				JSONObject object = items.getJSONObject(i);
				receiver.setWebsite(object.has(FieldDocument.receiverId) ? object
						.getString(FieldDocument.receiverId) : "");
				receiver.setEmail(object.has(FieldDocument.revcDate) ? object
						.getString(FieldDocument.revcDate) : "");
				if (receiver.getEmail().equals("")) {
					receiver.setEmail(object.has(FieldDocument.receiveDate) ? object
							.getString(FieldDocument.receiveDate) : "");
				}
				receiver.setCode(object.has("receiverName") ? object
						.getString("receiverName") : "");
				receiver.setEmail(object.has("receiverEmail") ? object
						.getString("receiverEmail") : "");
				receiver.setPhone(object.has("receiverGroupName") ? object
						.getString("receiverGroupName") : "");
				receiver.setStatus(object.has("receiverMobile") ? object
						.getString("receiverMobile") : "");
				receiver.setType(object.has("receiverName") ? object
						.getString("receiverName") : "");
				receiver.setComment(object.has("receiverId2") ? object
						.getString("receiverId2") : "");
				receiver.setSignature(object.has("status") ? object
						.getString("status") : "");
				receiver.setTitle(object.has(FieldDocument.commentContent) ? object
						.getString(FieldDocument.commentContent) : "");
				// When isProcessed is absent the title is cleared, and the same happens when
				// isInDepartment is absent.
				if (object.has("isProcessed")) {
					receiver.setSortOrder(object.getInt("isProcessed"));
				} else {
					receiver.setTitle("");
				}
				if (object.has("isRead")) {
					receiver.setTotal(object.getInt("isRead"));
				}
				if (object.has("isInDepartment")) {
					receiver.setMaxCount(object.getInt("isInDepartment"));
				} else {
					receiver.setTitle("");
				}
				// Each status "0" adds one to receiverCount. This method never resets it, so
				// callers reset it first, as onServiceResponse does for 15811189.
				if (receiver.getSignature().equals("0")) {
					receiverCount++;
				}
				// Each receiver's draft files get this screen's documentId.
				if (object.has("listFileAttachComment")) {
					List commentFileList = new ArrayList();
					JSONArray fileItems = new JSONArray(
							object.getString("listFileAttachComment"));
					for (int j = 0; j < fileItems.length(); j++) {
						JSONObject fileJson = fileItems.getJSONObject(j);
						FileObject file = new FileObject();
						file.setDocumentId(documentId);
						file.setName(fileJson.has("fileNameComment") ? fileJson
								.getString("fileNameComment") : "");
						file.setFileId(fileJson.has(FieldDocument.fileAttachmentId) ? fileJson
								.getString(FieldDocument.fileAttachmentId) : "");
						file.setExtra(fileJson.has("filesAttachmentCommentId") ? fileJson
								.getString("filesAttachmentCommentId") : "");
						file.setCategory(fileJson.has("pathFileComment") ? fileJson
								.getString("pathFileComment") : "");
						file.setOwner(fileJson.has("documentCommentId") ? fileJson
								.getString("documentCommentId") : "");
						file.setStorage(fileJson.has("storage") ? fileJson
								.getString("storage") : "");
						file.setTitle(fileJson.has("filePage") ? fileJson
								.getString("filePage") : "");
						file.setSize(fileJson.has("fileSize") ? fileJson
								.getString("fileSize") : "");
						commentFileList.add(file);
					}
					receiver.setRecipients(commentFileList);
				}
				receivers.add(receiver);
			}
		} catch (Exception e) {
			// Any exception returns the rows parsed so far.
			e.printStackTrace();
		}
		return receivers;
	}

    // ---- members from DocumentDetailActivity.8.java ----

    private TextView headerText;

    @Override
    public void onPermissionDenied(int fileIndex) {
    }

    @Override
    public void onShowPermissionRationale(ServiceResult result, int actionType) {
    }

    protected List parseGroupReceivers(JSONObject jsonResponse) {
        List list = new ArrayList<>();
        try {
            // Reads listStaffReceive rows as group receivers.
            String key = FieldDocument.listStaffReceive;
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
        ArrayList urls = this.fileUrls;
        if (urls != null) {
            urls.clear();
        }
        ArrayList names = this.fileNames;
        if (names != null) {
            names.clear();
        }
        // One entry per attachment, in the same order. An attachment without a draft path adds ""
        // to both lists, so positions stay aligned.
        if (this.attachFileList != null) {
            for (int i = 0; i < this.attachFileList.size(); i++) {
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
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        // The dialog cannot be cancelled and the back key is swallowed below, so only its two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        TextView txtMessage = (TextView) mView.findViewById(R.id.tv_message);
        LinearLayout linearButton = (LinearLayout) mView.findViewById(R.id.ll_logout);
        TextView txtSubmit = (TextView) mView.findViewById(R.id.tv_close);
        TextView txtCancel = (TextView) mView.findViewById(R.id.tv_confirm);
        txtMessage.setText(getString(R.string.TEXT_CF_SEEALL));
        linearButton.setVisibility(View.VISIBLE);
        // Here tv_close opens the file list.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
                Intent listfileactivity = new Intent(DocumentDetailActivity.this, ListFileActivity_v2.class);
                Bundle bundle = new Bundle();
                // Each list goes into the bundle only when non-empty, and mode is always 0.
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
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes the back key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    void handleGroupReceivedResponse(ServiceResponse serviceResult) {
        if (serviceResult.getErrorCode() != HttpURLConnection.HTTP_OK) {
            dismissProgress();
            if (serviceResult.getMessage() == null || serviceResult.getMessage().length() <= 0) {
                FunctionCommon.showErrorMessage(404, "", this);
            } else {
                FunctionCommon.showErrorMessage(-100, serviceResult.getMessage(), this);
            }
        } else {
            dismissProgress();
            // Handles reply 15811190 from loadGroupList. On success it opens the group popup over
            // the parsed groups.
            showUserListPopup(this, parseCommentFiles(serviceResult.getData()), getResources().getString(R.string.document_item_list_groupreceived));
        }
    }

    ArrayList parseFileObjects(JSONObject jsonResponse) {
        String receiverEmailKey = "receiverEmail";
        String receiveNameKey = FieldDocument.receiveName;
        String receiverGroupIdKey = FieldDocument.receiverGroupId;
        String receiverIdKey = FieldDocument.receiverId;
        String roleNameKey = FieldDocument.roleName;
        String isReceiveDirectKey = FieldDocument.isReceiveDirect;
        String staffIdKey = FieldDocument.staffId;
        String receiveDateKey = FieldDocument.receiveDate;
        String receiverGroupNameKey = "receiverGroupName";
        String staffCodeKey = FieldDocument.staffCode;
        String receiverListKey = "listReceiverSameUser";
        ArrayList list = new ArrayList();
        // Reads listReceiverSameUser. parseDocumentDetail uses it when empRecipientDoc is missing.
        if (jsonResponse.has(receiverListKey)) {
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = jsonResponse.getJSONArray(receiverListKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty array sets the signer count to "0". Otherwise the first row's total is
            // used.
            if (jsonArray == null || jsonArray.length() == 0) {
                detailObject.setSigner("0");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                UserReceiverObject receiverObject = new UserReceiverObject();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each field has its own try, so one bad value does not skip the rest.
                try {
                    receiverObject.setName(jsonObject.has(staffCodeKey) ? jsonObject.getString(staffCodeKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setPhone(jsonObject.has(receiverGroupNameKey) ? jsonObject.getString(receiverGroupNameKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setEmail(jsonObject.has(receiveDateKey) ? jsonObject.getString(receiveDateKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setPosition(jsonObject.has(staffIdKey) ? jsonObject.getString(staffIdKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setDepartment(jsonObject.has(isReceiveDirectKey) ? jsonObject.getString(isReceiveDirectKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setAddress(jsonObject.has(roleNameKey) ? jsonObject.getString(roleNameKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setFax(jsonObject.has(receiverEmailKey) ? jsonObject.getString(receiverEmailKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setWebsite(jsonObject.has(receiverIdKey) ? jsonObject.getString(receiverIdKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setNote(jsonObject.has(receiverGroupIdKey) ? jsonObject.getString(receiverGroupIdKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setCode(jsonObject.has(receiveNameKey) ? jsonObject.getString(receiveNameKey) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setTitle(jsonObject.has(FieldDocument.commentContent) ? jsonObject.getString(FieldDocument.commentContent) : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setType(jsonObject.has("receiverName") ? jsonObject.getString("receiverName") : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    receiverObject.setStatus(jsonObject.has("receiverMobile") ? jsonObject.getString("receiverMobile") : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (i == 0) {
                    try {
                        detailObject.setSigner(jsonObject.getString("total"));
                    } catch (JSONException e) {
                        e.printStackTrace();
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
            JSONArray groupArray = new JSONArray(jsonStr);
            for (int i = 0; i < groupArray.length(); i++) {
                GroupReceiverObject groupReceiverObject = new GroupReceiverObject();
                JSONObject groupJson = groupArray.getJSONObject(i);
                groupReceiverObject.setName(groupJson.has("receiverGroupName") ? groupJson.getString("receiverGroupName") : "");
                groupReceiverObject.setReceiveDate(groupJson.has(FieldDocument.receiveDate) ? groupJson.getString(FieldDocument.receiveDate) : "");
                groupReceiverObject.setUserId(groupJson.has(FieldDocument.receiverGroupId) ? groupJson.getString(FieldDocument.receiverGroupId) : "");
                groupReceiverObject.setDepartment(groupJson.has(FieldDocument.documentId) ? groupJson.getString(FieldDocument.documentId) : "");
                groupReceiverObject.setComment(groupJson.has(FieldDocument.commentContent) ? groupJson.getString(FieldDocument.commentContent) : "");
                // receiveDate ends as receiverGroupId2, or "" when that key is missing, which is
                // what loadReceiverGroupUsers sends as the second group id.
                if (groupJson.has("receiverGroupId2")) {
                    groupReceiverObject.setReceiveDate(groupJson.getString("receiverGroupId2"));
                } else {
                    groupReceiverObject.setReceiveDate("");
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
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        dialog.setCancelable(false);
        dialog.show();
        TextView txtMessage = (TextView) mView.findViewById(R.id.tv_message);
        LinearLayout linearButton = (LinearLayout) mView.findViewById(R.id.ll_logout);
        TextView txtSubmit = (TextView) mView.findViewById(R.id.tv_close);
        TextView txtCancel = (TextView) mView.findViewById(R.id.tv_confirm);
        txtMessage.setText(getString(R.string.TEXT_CF_SEEALL));
        linearButton.setVisibility(View.VISIBLE);
        // Confirming requests the staff list again.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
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
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        dialog.setCancelable(false);
        dialog.show();
        TextView txtMessage = (TextView) mView.findViewById(R.id.tv_message);
        LinearLayout linearButton = (LinearLayout) mView.findViewById(R.id.ll_logout);
        TextView txtSubmit = (TextView) mView.findViewById(R.id.tv_close);
        TextView txtCancel = (TextView) mView.findViewById(R.id.tv_confirm);
        txtMessage.setText(getResources().getString(R.string.reset_file_confirm));
        linearButton.setVisibility(View.VISIBLE);
        // In this dialog tv_close only dismisses and tv_confirm runs resetFileComment, the reverse
        // of the button roles in showFileListDialog.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final int position = pos;
        // The position is captured so the reset targets the file that was tapped.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                DocumentDetailActivity.this.resetFileComment(position);
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    void handleReceiverListResponse(ServiceResponse serviceResult) {
        if (serviceResult.getErrorCode() != HttpURLConnection.HTTP_OK) {
            dismissProgress();
            if (serviceResult.getMessage() == null || serviceResult.getMessage().length() <= 0) {
                FunctionCommon.showErrorMessage(404, "", this);
            } else {
                FunctionCommon.showErrorMessage(-100, serviceResult.getMessage(), this);
            }
        } else {
            dismissProgress();
            // Handles reply 15811189. The old list is cleared and then replaced by a new one.
            List list = this.receiverList;
            if (list != null) {
                list.clear();
            }
            // The adapter gets the new list through setItems, and detailObject's history points to
            // it too.
            this.receiverList = parseUserReceiverList(serviceResult.getData());
            this.userReceiverAdapter2.setItems(this.receiverList);
            detailObject.setHistory((ArrayList) this.receiverList);
            this.countText.setText(this.activity.getResources().getString(R.string.count_type_string, new Object[]{Integer.valueOf(this.receiverList.size())}));
            List receivers = this.receiverList;
            // The recall and forward icons are hidden when there are no receivers or when every
            // receiver has status "0". For example, three receivers all with "0" hide them, and
            // one receiver with another status shows them.
            if (receivers == null || receivers.size() <= 0 || this.receiverList.size() == this.receiverCount) {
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
        // Offline: the error is posted to show after 200 ms, and nothing is sent.
        if (!Utils.isNetworkAvailable((Context) this.activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    FunctionCommon.showErrorMessage(-100, "", DocumentDetailActivity.this);
                }
            }, 200);
            return;
        }
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(11111);
        Map<String, Object> params = new HashMap<>();
        try {
            if (listUser != null) {
                // Each stored favourite user becomes one JSON object, using the same field pairing
                // that handleFavoriteResponse used to store it, such as employeeId held in
                // userStatus.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < listUser.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("employeeId", listUser.get(i).getUserStatus());
                    jsonObject.put("orgName", listUser.get(i).getUserName());
                    jsonObject.put("sysOrganizationId", listUser.get(i).getUserCode());
                    jsonObject.put("displayName", listUser.get(i).getUserPhone());
                    jsonObject.put("employeeCode", listUser.get(i).getUserGroup());
                    jsonObject.put("mobilePhone", listUser.get(i).getUserAvatar());
                    jsonObject.put("email", listUser.get(i).getUserEmail());
                    jsonArray.put(jsonObject);
                }
                params.put("listStaff", jsonArray);
            }
            params.put("docId", this.documentId);
            // isGetAll is sent as the string "10". Id 11111 sends the reply to
            // handleDocumentListResponse.
            params.put("isGetAll", "10");
            serverRequest.executeParallel(this.activity,
                    params, "DocumentAction.getListStaffReceiveFromDoc",
                    this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resetFileComment(int position) {
        if (!Utils.isNetworkAvailable((Context) this.activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    FunctionCommon.showErrorMessage(-100, "", DocumentDetailActivity.this);
                }
            }, 200);
            return;
        }
        ServerRequest request = new ServerRequest();
        request.setRequestId(11112);
        Map<String, Object> params = new HashMap<>();
        // position indexes attachFileList, and that file's draft id is sent.
        params.put("fileCommentDraffId", ((FileObject) this.attachFileList.get(position)).getExtra());
        request.executeParallel(this.activity, params, "TextFileCommentAction.resetFileCommentDraff", new ConnectServiceListener() {
            @Override
            public void onServiceResponse(int requestId, ServiceResponse response) {
                // This callback runs for every response, error or not. It always passes the
                // response code and message to the error helper, and on success it clears the
                // file's checked state and sets its extra to "0".
                FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), DocumentDetailActivity.this);
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                    ((FileObject) DocumentDetailActivity.this.attachFileList.get(position)).setChecked(false);
                    ((FileObject) DocumentDetailActivity.this.attachFileList.get(position)).setExtra("0");
                }
            }
        });
    }

    void handleSaveFileResponse(ServiceResponse serviceResult) {
        if (serviceResult.getErrorCode() == HttpURLConnection.HTTP_OK) {
            dismissProgress();
            // Handles reply 15811194. Only data "1" changes state.
            if (Utils.equalsIgnoreCase2(serviceResult.getData(), "1")) {
                // Saved to unsaved: full alpha and the unsave alert, and docListener gets id
                // 20451803.
                if (this.isFileLoaded) {
                    this.isFileLoaded = false;
                    this.backButton.setImageResource(R.drawable.ic_download);
                    showAlert2(this.activity.getResources().getString(R.string.document_alert_unsave));
                    this.backButton.setAlpha(255);
                    // docListener is static and may have been cleared, so it is told only when
                    // set.
                    if (docListener != null) {
                        docListener.onActionFailed(20451803, this.documentId);
                    }
                } else {
                    // Unsaved to saved: dimmed to alpha 155 and the save alert, and docListener
                    // gets id 20451802.
                    showAlert2(this.activity.getResources().getString(R.string.document_alert_save));
                    this.backButton.setImageResource(R.drawable.ic_download);
                    this.backButton.setAlpha(155);
                    this.isFileLoaded = true;
                    if (docListener != null) {
                        docListener.onActionFailed(20451802, this.documentId);
                    }
                }
                return;
            }
        }
        // A non-200 reply, or data other than "1", shows the save error toast. Duration 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.document_alert_error_savefile), 0).show();
    }

    public void showAlert(String message) {
        Popup_AlertDialog.showMessageWithButton(this.activity, message, this.activity.getResources().getString(R.string.btn_close));
    }

    /**
     * Syncs favourites after signing. showSignConfirm's reload calls it as well.
     */
    @Override
    public void onSignCompleted() {
        syncFavouriteList();
    }

    void handleGroupUserResponse(ServiceResponse serviceResult) {
        if (serviceResult.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(100, serviceResult.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(serviceResult.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GroupUserReceiverObject groupUserItem = new GroupUserReceiverObject();
            // The list is cleared before parsing, so a failed parse leaves it empty. The count and
            // height are updated either way.
            this.groupReceiverList2.clear();
            try {
                this.groupReceiverList2.addAll(groupUserItem.parseGroupsFromArray(jsonArray));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.groupCountText.setText(this.activity.getResources().getString(R.string.count_type_string, new Object[]{Integer.valueOf(this.groupReceiverList2.size())}));
            this.groupUserAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams layoutParams = this.groupUserListView.getLayoutParams();
            layoutParams.height = measureListViewHeight(this.groupUserListView);
            this.groupUserListView.setLayoutParams(layoutParams);
        }
        // isBusy is cleared after success and after an error alike.
        this.isBusy = false;
        if (!this.isLoading) {
            dismissProgress();
        }
    }

    public void showSignConfirm(String message) {
        // Shows at most once per instance, through isFirstLoad2, and only while in the foreground.
        // Otherwise the message is dropped.
        if (!this.isFirstLoad2 && isInForeground) {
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
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(mView);
            dialog.setCancelable(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // half the screen width in landscape, most of it in portrait
            int dialogWidth = (width > height ? width * 50 : width * 90) / 100;
            // -2 is WRAP_CONTENT for the height. For example, 1080 × 1920 portrait gives a width
            // of 972, and 1920 × 1080 landscape gives 960.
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
            // tv_confirm acts as the reload button here.
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    DocumentDetailActivity.this.isDownloading2 = false;
                    dialog.dismiss();
                    // Reload requests the detail again and syncs favourites through
                    // onSignCompleted.
                    DocumentDetailActivity.this.loadDocumentDetail(DocumentDetailActivity.this.documentId,
                            DocumentDetailActivity.this.documentCode, DocumentDetailActivity.this.currentFileName);
                    DocumentDetailActivity.this.onSignCompleted();
                }
            });
        }
    }

    void handleUserInGroupResponse(ServiceResponse serviceResult) {
        if (serviceResult.getErrorCode() != HttpURLConnection.HTTP_OK) {
            // Handles reply 20451800. It needs showGroupUsersDialog to have run, because the
            // progress bar and empty view belong to that dialog.
            this.groupUsersProgressBar.setVisibility(View.GONE);
            FunctionCommon.showErrorMessage(100, serviceResult.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(serviceResult.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserInGroupUser userInGroupItem = new ItemUserInGroupUser();
            this.userInGroupList.clear();
            try {
                this.userInGroupList.addAll(userInGroupItem.parseList(jsonArray));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.userInGroupAdapter.notifyDataSetChanged();
            this.groupUsersProgressBar.setVisibility(View.GONE);
            // An empty result shows the empty text.
            if (this.userInGroupList.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
        // isReceiverLoaded is cleared after success and after an error alike.
        this.isReceiverLoaded = false;
        if (!this.isLoading) {
            dismissProgress();
        }
    }

    void handleUserSendResponse(ServiceResponse serviceResult) {
        if (serviceResult.getErrorCode() != HttpURLConnection.HTTP_OK) {
            // Handles reply 1. It uses static views of DocumentPopupListUser, so the dialog opened
            // by loadReceiverGroupUsers must already exist.
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);
            FunctionCommon.showErrorMessage(100, serviceResult.getMessage(), this);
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.userSendInGroupAdapter.notifyDataSetChanged();
            DocumentPopupListUser.loadingProgress.setVisibility(View.GONE);
            if (this.userSendInGroupList.size() == 0) {
                DocumentPopupListUser.noUserText.setVisibility(View.VISIBLE);
            }
        }
        // isReceiverLoaded is cleared whatever the outcome.
        this.isReceiverLoaded = false;
        if (!this.isLoading) {
            dismissProgress();
        }
    }

    void handleDocumentListResponse(ServiceResponse serviceResult) {
        if (serviceResult.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(serviceResult.getErrorCode(), "", this);
        } else {
            // Handles reply 11111. A null list is replaced and an existing one is cleared, and
            // then the parsed list replaces both.
            ArrayList receivers = allReceivers;
            if (receivers == null) {
                allReceivers = new ArrayList<>();
            } else {
                receivers.clear();
            }
            try {
                // Success returns before dismissProgressDialog. Only the error path and a failed
                // parse reach that call.
                allReceivers = parseContacts(this, new JSONArray(serviceResult.getData()));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FunctionCommon.dismissProgressDialog();
    }

    // ---- members from DocumentDetailActivity.9.java ----
    boolean isUpdated;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1, the create-work screen, reloads tasks after 300 ms.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DocumentDetailActivity.this.loadTasksFromDocument();
                }
            }, 300L);
        }
        // Code 2, the create-mission screen, reloads missions after 300 ms.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DocumentDetailActivity.this.loadMissionsByMeeting();
                }
            }, 300L);
        }
        // Every result, including a cancelled one, calls docListener.onDocumentDeleted when a
        // listener is set.
        if (docListener != null) {
            docListener.onDocumentDeleted();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-out animation after the back press.
        this.overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Logs the tap and then toggles the saved state through sendProcessingUpdate.
            case R.id.doc_img_save:
                Intent approver;
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_save_vb), documentId, "", "", Utils.nowFormatted());
                sendProcessingUpdate();
                break;
            case R.id.doc_img_send:
                // The send screen gets the title, the id, the confidentiality flag from readFlag,
                // and hasAttachment as isEdited.
                approver = new Intent(activity, DocumentSendActivity.class);
                approver.putExtra("title", detailObject.getTitle());
                approver.putExtra("idDoc", documentId);
                approver.putExtra("isConfidential", detailObject.getReadFlag());
                approver.putExtra("isUserV2", true);
                approver.putExtra("isEdited", hasAttachment);
                // The static signListener is set to this, so sign results come back to onSigned
                // and onSignCompleted.
                DocumentSendActivity.signListener = this;
                startActivity(approver);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_chuyen), "", "", "", Utils.nowFormatted());
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.imgShowFoward:
                if (!Utils.isNetworkAvailable(this)) {
                    Toast.makeText(this, this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    approver = new Intent(activity, UserFowardDocActivity.class);
                    approver.putExtra("userIdV1", GlobalInfo.userIdV1);
                    approver.putExtra("userIdV2", GlobalInfo.userIdV2);
                    approver.putExtra("userNameSend", GlobalInfo.fullName);
                    approver.putExtra("docId", documentId);
                    // For example, ids 5 and 7 give ",userIdV1:5userIdV2:7,".
                    approver.putExtra("userSelectID", ",userIdV1:" + GlobalInfo.userIdV1 + "userIdV2:" + GlobalInfo.userIdV2 + ",");
                    startActivity(approver);
                }
                break;
            case R.id.img_create_mission:
                Bundle extras = new Bundle();
                // The mission screen gets the DTO, the attachment list and areaId, and request
                // code 2 makes onActivityResult reload missions.
                extras.putSerializable("ADD_NEW_MISSION_FORM_DOC", documentDTOView);
                extras.putSerializable("listFile", (Serializable) attachFileList);
                approver = new Intent(this, CreateConclusionActivity.class);
                approver.putExtras(extras);
                approver.putExtra("areaId", detailObject.getRecipient());
                startActivityForResult(approver, 2);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " " + getResources().getString(R.string.action_click_button_taonv_tuvb), documentId, "", "", Utils.nowFormatted());
                break;
            case R.id.img_mail:
                // Mails the sender's address from staffEmail, with the title as subject.
                Utils.sendEmail(this, detailObject.getFileType(), detailObject.getTitle(), 2);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_email), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.img_mail_sign:
                // The sign contact actions need at least one approver and use the last approver's
                // email or phone.
                if (approvers.size() > 0) {
                    Utils.sendEmail(this, ((SignObject) approvers.get(approvers.size() - 1)).getEmail(), detailObject.getTitle(), 2);
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_email), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.img_mobile:
                Utils.callPhone(this, detailObject.getFilePath());
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_phone), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.img_mobile_sign:
                if (approvers.size() > 0) {
                    Utils.callPhone(this, ((SignObject) approvers.get(approvers.size() - 1)).getPhone());
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_phone), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.img_see_all:
                showFileListDialog();
                break;
            case R.id.img_sms:
                Utils.sendSms(this, detailObject.getFilePath());
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_sms), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.img_sms_sign:
                if (approvers.size() > 0) {
                    Utils.sendSms(this, ((SignObject) approvers.get(approvers.size() - 1)).getPhone());
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_sms), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.ivDocumentExtend:
                // Shows the comment files collected from listFileAttachComment.
                PopupListFileEdit popupListFileEdit = new PopupListFileEdit();
                popupListFileEdit.show(this, commentFiles2, "");
                break;
            case R.id.task_img_create_task:
                Bundle b = new Bundle();
                b.putSerializable("listFile", (Serializable) attachFileList);
                approver = new Intent(this, CreateOrEditWorkActivity.class);
                approver.putExtras(b);
                approver.putExtra("sourceId", documentId);
                approver.putExtra("sourceName", documentDTOView.getUrgency());
                // The task screen gets source type 4, KEY_CREATE 1 and REQUEST_CREATE_WORK, so a
                // result reloads the tasks.
                approver.putExtra("sourceType", 4);
                approver.putExtra("areaId", detailObject.getRecipient());
                approver.putExtra("KEY_CREATE", 1);
                this.startActivityForResult(approver, REQUEST_CREATE_WORK);
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_click_button_taoviec_tuvb), documentId, "", "", Utils.nowFormatted());
                break;
            case R.id.tv_detail_seemore_sign:
                // Opens the signer's contact only when a signer exists and there is at least one
                // approver.
                if (detailObject.getContent().length() > 0 && approvers.size() > 0) {
                    Utils.searchContacts(this, ((SignObject) approvers.get(approvers.size() - 1)).getEmail());
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_open_info_user), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.tv_group_received_viewall:
                // The group view-all passes both group ids as strings.
                loadGroupList(documentId, Integer.toString(GlobalInfo.groupIdV1), Integer.toString(GlobalInfo.groupIdV2));
                break;
            case R.id.tv_info_document_detail_seemore:
                showCommentDialog();
                break;
            case R.id.tv_info_document_detail_user_send:
                Utils.searchContacts(this, detailObject.getFileType());
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(R.string.action_open_info_user), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.tv_user_received_viewall:
                // Reloads receivers with id 15811189, and that reply updates the recall icons.
                loadReceivers(documentId, GlobalInfo.userIdV1, GlobalInfo.userIdV2, 15811189);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the language and resizes every popup type that may be open.
        Utils.applyLanguage(this);
        DocumentPopupListUser.resizeUserListDialog(this.activity);
        Popup_ListFileAttack.resizePopup(activity);
        PopupListFileEdit.resizeDialog(this);
        // The detail dialog gets true in portrait and false in landscape.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DocumentPopupListUser.resizeDetailDialog(activity, false);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DocumentPopupListUser.resizeDetailDialog(activity, true);
        }

        Popup_Comment_AlertDialog.updateDialogSize(this.activity);
        PopupDocumentExtentDetail.resizeDialog(this.activity);
        // The processed-detail popup is resized only if one was created.
        if (processedDetailPopup != null) {
            processedDetailPopup.resizeDialog(this);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLanguage(this);
        setContentView(R.layout.document_detail_fragment);
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The DTO is read under the key "oject". documentId and currentCode come from status,
            // documentCode from the subject line, the creator fields from CC and BCC, the file
            // name from the owner name, and documentInStaffId from count.
            Serializable documentHolder = extras.getSerializable("oject");
            if (documentHolder != null) {
                documentDTOView = (DocumentDTOView) documentHolder;
                documentId = Integer.toString(documentDTOView.getStatus());
                currentCode = Integer.toString(documentDTOView.getStatus());
                documentCode = documentDTOView.getSubjectLine(); 
                docCreatorName = documentDTOView.getCcList(); 
                docCreatorCode = documentDTOView.getBccList();
                currentFileName = documentDTOView.getOwnerName();
                this.documentInStaffId = documentDTOView.getCount();
            }
        }
        // The isView extra is optional and sets isDownloading when present.
        if (this.getIntent().getExtras().get("isView") != null) {
            isDownloading = (Boolean) this.getIntent().getExtras().get("isView");
        }

        loadingDialog = new k(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // initViews must come before setClickListeners and before any load, because the replies
        // write into its adapters.
        initViews();
        setClickListeners();
        // The only-receive flag is checked every time the screen is created.
        checkOnlyReceiveDoc();
        // isFirstLoad starts false, so a fresh instance clears the attachment lists, makes a new
        // detailObject and sends all loads. The other branch rebuilds from the existing
        // detailObject unless isHistoryLoaded is set.
        if (!isFirstLoad) {
            attachmentStorages.clear();
            attachmentItems.clear();
            attachmentCodes.clear();
            attachmentTitles.clear();
            fileUrls.clear();
            attachmentPages.clear();
            fileNames.clear();
            detailObject = new DocumentDetailObject();
            loadDocumentDetail(documentId, documentCode, currentFileName);
            loadTasksFromDocument();
            loadMissionsByMeeting();
            isLoading2 = false;
            // The two receiver loads use different ids, so their replies reach different handlers.
            loadReceivers(documentId, GlobalInfo.userIdV1, GlobalInfo.userIdV2, 15811189);
            loadReceivers(documentId, documentCode, currentFileName, 15811199);
        } else if (!isHistoryLoaded) {
            attachFileList.clear();
            attackFiles.clear();
            taskCreateList.clear();
            groupReceiverList.clear();
            groupReceivedList.clear();
            receiverList.clear();
            fillDetailViews();
        }

        // Each receiver is registered only once. A failure is printed and leaves its field null,
        // so onDestroy skips it.
        if (reloadFileReceiver == null) {
            try {
                IntentFilter mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("broadCastResetFile");
                this.reloadFileReceiver = new DocumentDetailActivity$BroasCastReloadFile(this);
                this.registerReceiver(this.reloadFileReceiver, mIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (clickSendReceiver == null) {
            try {
                IntentFilter mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("broadCastClickSendDoc");
                this.clickSendReceiver = new DocumentDetailActivity$BroasCastClickSend(this);
                this.registerReceiver(this.clickSendReceiver, mIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resetFileReceiver == null) {
            try {
                IntentFilter mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("broadCastResetFileDoc");
                this.resetFileReceiver = new DocumentDetailActivity$BroasCastResetFileDoc(this);
                this.registerReceiver(this.resetFileReceiver, mIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static fields are reset so the next instance starts clean, and then the receivers are
        // unregistered.
        docListener = null;
        allReceivers = null;
        hasAttachment = false;
        isFileOpened = false;
        // Each receiver is unregistered only if it was registered, then set to null.
        if (reloadFileReceiver != null) {
            this.unregisterReceiver(this.reloadFileReceiver);
            this.reloadFileReceiver = null;
        }

        if (clickSendReceiver != null) {
            this.unregisterReceiver(this.clickSendReceiver);
            this.clickSendReceiver = null;
        }

        if (resetFileReceiver != null) {
            this.unregisterReceiver(this.resetFileReceiver);
            this.resetFileReceiver = null;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        switch(v.getId()) {
            case R.id.doc_img_save:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_save_doc), v);
                break;
            case R.id.doc_img_send:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_send_doc), v);
                break;
            case R.id.img_create_mission:
                Utils.showToastAbove(this, this.getResources().getString(R.string.title_add_mission), v);
                break;
            case R.id.img_see_all:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_see_all), v);
                break;
            case R.id.task_img_create_task:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_create_task), v);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    protected void onResume() {
        DocumentDetailActivity.isInForeground = true;
        // Clears the deep-link fields on LoginActivity each time the screen resumes.
        LoginActivity.hasDeepLink = false;
        LoginActivity.deepLinkItem = "";
        LoginActivity.deepLinkTarget = "";
        // The staff list is requested on every resume, and isFileOpened is cleared.
        requestStaffList();
        isFileOpened = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the screen as visible for showSignConfirm.
        DocumentDetailActivity.isInForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the screen as hidden, so showSignConfirm drops its dialog.
        DocumentDetailActivity.isInForeground = false;
    }
}
