package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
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
import com.callback.ItemClickListener;
import com.callback.OnRefreshListener;
import com.ui.widget.ExpandableHeader;
import com.ui.widget.OnSignListener;
import com.linearlistview.LinearListView;
import com.jalrolix.adapter.TaskFromMissAdapter;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.DocumentRequest;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.WorkAdapter;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback to every ServerRequest it starts, which is why it
 * implements ConnectServiceListener along with the UI listeners.
 */
public class DocumentDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ItemClickListener, OnRefreshListener, OnSignListener,
        DocumentPopupListUser.RecoverListener, ClickDownloadFileListener, ConnectServiceListener, SignListener {

    /**
     * Static, so one listener is shared by every instance of this activity and stays set after the
     * activity is gone until it is replaced.
     */
    public static DocListener docListener;
    public static final int REQUEST_CREATE_WORK = 1;
    public static final int MODE_PROCESS = 2;
    static final int REQUEST_CODE = 115;
    /**
     * This field and the flags below are static and shared across instances, not per-screen state.
     */
    public static ArrayList allReceivers;
    public static boolean hasAttachment;
    public static boolean isFileOpened;
    static boolean isInForeground;
    /**
     * Static and starts empty, so its value carries over from one opening of the screen to the
     * next.
     */
    public static String currentCode = "";
    private ImageView imgSeeAll;
    private LinearLayout layoutAttach;
    private Dialog dialog;
    private ProgressBar groupUsersProgressBar;
    private TextView groupUsersTitle;
    private UserInGroupUserAdapter userInGroupAdapter;
    private List userInGroupList;
    private UserSendInGroupAdapter userSendInGroupAdapter;
    private List userSendInGroupList;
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
    String documentId;
    String documentCode;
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
    private BroasCastReloadFile reloadFileReceiver;
    private BroasCastClickSend clickSendReceiver;
    private BroasCastResetFileDoc resetFileReceiver;
    String currentOwnerId;
    PopupProcessedDetail processedDetailPopup;
    ExpandableHeader loadingDialog;
    RelativeLayout rootLayout;
    DocumentPopupListUser popupListUser;
    private ImageView commentIcon, attachIcon, imgMobile, imgSign3;
    private ImageView imgMailSign, imgSign5, imgMobileSign;
    private boolean isBusy = false;
    boolean isUserLoaded = false;
    boolean isReceiverLoaded = false;
    private boolean isFileLoadedAgain = false;
    private boolean isFirstLoad = false;
    private String docCreatorName = "", docCreatorCode = "";
    boolean isDownloadingFlag = false;

    /**
     * The REQUEST_ codes identify each call passed to setRequestId. REQUEST_RECEIVER shares the
     * value 1 with REQUEST_CREATE_WORK.
     */
    private final int REQUEST_DETAIL = 110;
    private final int REQUEST_RECEIVER = 1;
    private final int REQUEST_SEND = 111;
    private final int REQUEST_UPDATE = 112;
    private final int REQUEST_GROUP = 113;
    private int currentPage = 1;
    private int documentInStaffId = 0;

    private final int REQUEST_ATTACH = 116;
    private final int REQUEST_EXTENT = 120;
    private final int REQUEST_CODE_PICK = 16;
    private final int REQUEST_CODE_DOWNLOAD = 11111;
    private final int REQUEST_CODE_SHARE = 11112;
    boolean isReloadNeeded = false;
    boolean isProcessed = false;
    int cbCounter = 0;
    boolean isFinished = false;

    // Total height of all list items plus dividers, measured without constraints
    private int measureListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        // Each row is inflated fresh (null convertView) and measured, so the cost grows with the
        // item count. A null adapter throws here.
        for (int size = 0; size < listAdapter.getCount(); size++) {
            View listItem = listAdapter.getView(size, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        // Dividers are counted once per item, not once per gap: three 40 px rows with a 2 px
        // divider give 120 + 3 × 2 = 126.
        return totalHeight + (listView.getDividerHeight() * (listView.getCount()));
    }

    //load danh sach user tu nhom receiver
    private void loadReceiverGroupUsers(GroupReceiverObject groupReceiverObject) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showError(-1, "", this);
            return;
        }
        // Set only after the network check passes, so an offline attempt leaves the flag
        // unchanged.
        isReceiverLoaded = true;
        // The old list is cleared and the adapter notified before the dialog opens, so the dialog
        // shows empty until the response arrives.
        userSendInGroupList.clear();
        userSendInGroupAdapter.notifyDataSetChanged();
        DocumentPopupListUser.showUserSendInGroupDialog(this, userSendInGroupAdapter, groupReceiverObject.getName());
        ServerRequest serverRequest = new ServerRequest();
        // REQUEST_RECEIVER is 1, the same value as REQUEST_CREATE_WORK.
        serverRequest.setRequestId(REQUEST_RECEIVER);
        Map request = new HashMap<>();

        request.put("documentId", documentId);
        // receiverGroupIdVof1 is filled from getUserId and receiverGroupIdVof2 from
        // getReceiveDate.
        request.put("receiverGroupIdVof1", groupReceiverObject.getUserId());
        request.put("receiverGroupIdVof2", groupReceiverObject.getReceiveDate());

        serverRequest.executeParallel(this, request,
                "DocumentAction.getListReceivedStaffInDepartment", this);
    }

    //load danh sach user tu nhom receiver
    private void loadGroupUserReceivers(GroupUserReceiverObject groupUserReceiverObject) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showError(-1, "", this);
            return;
        }
        userInGroupList.clear();
        userInGroupAdapter.notifyDataSetChanged();
        // The dialog opens before the request, with the document's urgency taken from
        // documentView, which must be non-null here.
        showGroupUsersDialog(groupUserReceiverObject.getName(), documentView.getUrgency());
        // Set after the dialog is shown but before the request is sent.
        isUserLoaded = true;
        ServerRequest serverRequest = new ServerRequest();
        // The request id is a fixed literal, not one of the REQUEST_ constants declared above.
        serverRequest.setRequestId(20451800);
        Map request = new HashMap<>();

        request.put("documentId", documentId);
        request.put("cvGroupId", groupUserReceiverObject.getGroupId());

        serverRequest.executeParallel(this, request,
                "DocumentAction.getListReceivedStaffInPersonalGroup", this);
    }

    /**
     * Replaces any earlier listener for all instances. Passing null clears it.
     */
    public static void setDocListener(DocListener listener) {
        docListener = listener;
    }

    private void loadDocumentDetail(String documentCode, String documentId, String type) {
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            // When offline the detail load is not failed; ReloadDetailTask is posted after 300 ms,
            // and no error is shown.
            handler.postDelayed(new ReloadDetailTask(this), 300L);
            return;
        }
        // Stamped with the current time before the request goes out, so it marks when this detail
        // load started.
        currentOwnerId = Utils.nowFormatted();

        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.LOADING));
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(REQUEST_DETAIL);

        Map request = null;
        try {
            // documentInStaffId is added to the params from createDetailParams. It starts at 0
            // unless set elsewhere.
            request = new DocumentRequest().createDetailParams(documentId, type, documentCode);
            request.put("documentInStaffId", documentInStaffId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The detail request runs serially, while the list and group requests in this class run in
        // parallel.
        serverRequest.executeSerial(this, request, "DocumentAction.getDocumentDetail",
                this);
    }

    /**
     * currentPage and recordOnPage are passed as strings. The caller chooses the request id
     * through action.
     */
    private void loadReceivers(String type, String currentPage, String recordOnPage, int action) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showError(-1, "", this);
            return;
        }

        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.LOADING));
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(action);

        Map request = null;
        try {
            request = new DocumentRequest()
                    .createReceiverParams(type, currentPage, recordOnPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        serverRequest.executeParallel(this, request, "DocumentAction.getListReceiver",
                this);
    }

    private void updateReceiverStatus(List<UserReceiverObject> listReceivers, String docId) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showError(-1, "", this);
            return;
        }
        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.TEXT_LOADING));
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(REQUEST_GROUP);

        // A null or empty list returns here, after the progress dialog is already shown, and sends
        // nothing.
        if (listReceivers == null || listReceivers.size() == 0) return;
        JSONObject item;
        Map extra = new HashMap<>();
        JSONArray jsonArray = new JSONArray();

        // One JSON object per receiver. A key is written only when its source value is non-empty,
        // so a receiver with neither value still adds {}. Comment "7" and an empty website give
        // {"receiverId2":"7"}.
        for (int i = 0; i < listReceivers.size(); i++) {
            item = new JSONObject();
            try {
                if (listReceivers.get(i).getComment() != null && listReceivers.get(i)
                        .getComment().length() > 0) {
                    // receiverId2 comes from getComment and receiverId1 from getWebsite. The
                    // pairing follows the getters as they stand.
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

        // The array goes in as a JSONArray object, not a string, under listReceiverIdVof2.
        extra.put("listReceiverIdVof2", jsonArray);
        extra.put("docId", docId);

        serverRequest.executeParallel(this, extra, "DocumentAction.updateStatusDocumentInStaff", this);
    }

    /**
     * Never returns null. A null or empty array gives an empty list.
     */
    private List parseTaskList(JSONArray taskList) {
        List results = new ArrayList();
        if (taskList == null || taskList.length() <= 0)
            return results;
        for (int i = 0; i < taskList.length(); i++) {
            WorkPersonalObj obj = new WorkPersonalObj();
            JSONObject jsonItem;
            // A JSONException ends the parsing of this item, but the object is still added with
            // whatever fields were set before the failure.
            try {
                jsonItem = taskList.getJSONObject(i);
                if (jsonItem.has("taskName")) {
                    obj.setTaskName(jsonItem.getString("taskName"));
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
                if (jsonItem.has("commanderName")) {
                    obj.setCommanderName(jsonItem.getString("commanderName"));
                } else {
                    // A missing commanderName is replaced by the text_notext string, so the name
                    // is never left unset. enforcementName below gets the same default.
                    obj.setCommanderName(getResources().getString(com.jalrolix.hoaphat.R.string.text_notext));
                }
                if (jsonItem.has("enforcementId")) {
                    obj.setEnforcementId(jsonItem.getString("enforcementId"));
                }
                if (jsonItem.has("enforcementName")) {
                    obj.setEnforcementName(jsonItem.getString("enforcementName"));
                } else {
                    obj.setEnforcementName(getResources().getString(com.jalrolix.hoaphat.R.string.text_notext));
                }
                if (jsonItem.has("completedPercent")) {
                    // getInt also accepts a numeric string such as "50". A non-numeric value
                    // throws and stops this item at that field.
                    obj.setCompletedPercent(jsonItem.getInt("completedPercent"));
                }
                if (jsonItem.has("isMajor")) {
                    obj.setIsMajor(jsonItem.getInt("isMajor"));
                }
                if (jsonItem.has("taskId")) {
                    obj.setTaskId(jsonItem.getString("taskId"));
                }
                if (jsonItem.has("status")) {
                    obj.setStatus(jsonItem.getInt("status"));
                }
                if (jsonItem.has("delayTime")) {
                    obj.setDelayTime(jsonItem.getString("delayTime"));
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
                e.printStackTrace();
            }
            results.add(obj);
        }
        return results;
    }

    private void loadGroupList(String type, String currentPage, String recordOnPage) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showError(-1, "", this);
            return;
        }
        showProgress(getResources().getString(com.jalrolix.hoaphat.R.string.LOADING));
        ServerRequest serverRequest = new ServerRequest();
        // The group list also uses a literal request id. The currentPage and recordOnPage
        // arguments are not used.
        serverRequest.setRequestId(15811190);

        Map request = null;
        try {
            request = new DocumentRequest().createGroupParams(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        serverRequest.executeParallel(this, request, "DocumentAction.getListGroup",
                this);
    }

    /**
     * Same contract as parseTaskList: an empty list for null or empty input, and one entry per
     * array element even when an element fails part way. No field gets a default here.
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
}
