package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.b.f;
import com.b.g;
import com.h.a.k;
import com.h.a.o;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing one document's detail. It receives every server response through its listener
 * interfaces, which tell the calls apart by request id.
 */
public class DocumentDetailActivity extends Activity implements
        View.OnClickListener, View.OnLongClickListener, f, g, o, DocumentPopupListUser.RecoverListener, ClickDownloadFileListener, ConnectServiceListener, SignListener {

    public static final int REQUEST_CREATE_WORK = 1;
    /**
     * These static fields are shared by every instance of this screen and persist after it closes.
     * Reset them when opening another document.
     */
    public static boolean hasAttachment = false;
    public static ArrayList allReceivers = null;
    static final int REQUEST_CODE = 115;
    static boolean isInForeground = false;
    public static String currentCode = "";
    public static DocListener docListener;
    List receiverList;
    Activity activity;
    private boolean isLoading2;
    String currentOwnerId;
    PopupProcessedDetail processedDetailPopup;
    k loadingDialog;
    DocumentPopupListUser listUserPopup;
    private ImageView imgMailSign;

    /**
     * isHidden is declared alongside the two flags on this line.
     */
    boolean isFirstLoad2, isDownloading2, isHidden;
    String currentFileName;
    private int currentPage;

    /**
     * Cleared by getUniqueReceivers.
     */
    int receiverCount;
    String documentId, documentCode;

    private int documentInStaffId;

    /**
     * Handles the recall result. Only the data value "1" counts as success. On success the user
     * popup is closed and the only-receiver check is re-run. Then whichever page is showing is
     * reloaded, the receivers list on page 2 or the document detail otherwise, and the staff list
     * is requested again.
     */
    private void handleRecallResponse(ServiceResponse response) {
        dismissProgress();
        if (response.getData().equals("1")) {

            if (listUserPopup != null) {
                DocumentPopupListUser.dismissUserListDialog();
            }
            checkOnlyReceiveDoc();
            if (currentPage == 2) {
                // The user id, account id and the constant 15811189 are passed as given.
                loadReceivers(documentId, GlobalInfo.userId, GlobalInfo.accountId, 15811189);
            } else {
                loadDocumentDetail(documentId, documentCode, currentFileName);
            }

            Toast.makeText(this,
                    getResources().getString(R.string.thu_hoi_van_ban_thanh_cong), Toast.LENGTH_SHORT).show();

            requestStaffList();

        } else {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.thu_hoi_van_ban_khong_thanh_cong),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Request id 20451803 routes the response back to this screen's handler. A missing network
     * shows error -1 and sends nothing.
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

    /**
     * Shows the only-receiver icon only when the status is 200 and the data is exactly "0". A null
     * response or null data hides it. Any other status leaves the icon in its current state.
     */
    private void updateOnlineReceiverIcon(ServiceResponse response) {

        ImageView imgOnLyReceiver = (ImageView) findViewById(R.id.imgOnLyReceiver);

        if (response == null) {
            imgOnLyReceiver.setVisibility(View.GONE);
            return;
        }
        if (response.getStatusCode() == 200) {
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
     * Request id 111 identifies the task-list response for this document. With no network, error
     * -1 is shown instead.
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
     * Builds the processed-detail popup from up to five optional arrays. A list is set only when
     * its key is present, so a missing key leaves that list unset rather than empty. A
     * JSONException anywhere skips the popup entirely. A non-200 status shows the server message
     * with error code 100.
     */
    private void parseProcessedDetail(ServiceResponse response) {
        if (response.getStatusCode() == 200) {
            try {
                ProcessedDetailObject processedDetailObject = new ProcessedDetailObject();
                JSONObject jsonObject = new JSONObject(response.getData());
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


                        // An empty or missing comment is shown as the localized "no comment" text.
                        // The same rule applies to group and CV group rows below.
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

                        // The receiver name doubles as the display name when fullName gave an
                        // empty string.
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
                    processedDetailObject.setPersonalReceivers(receivers);
                }

                if (jsonObject.has("listTransferedToGroup")) {
                    ArrayList receivers = new ArrayList();
                    JSONArray arr = new JSONArray(
                            jsonObject.getString("listTransferedToGroup"));
                    for (int i = 0; i < arr.length(); i++) {
                        GroupReceiverObject obj = new GroupReceiverObject();

                        JSONObject row = arr.getJSONObject(i);

                        if (row.has("receiverGroupId")) {
                            obj.setReceiverGroupId(row.getString("receiverGroupId"));
                        }

                        if (row.has("staffId")) {
                            obj.setStaffId(row
                                    .getString("staffId"));
                        }
                        if (row.has("receiveDate")) {
                            obj.setReceiveDate(row
                                    .getString("receiveDate"));
                        }
                        if (row.has("documentId")) {
                            obj.setDocumentId(row
                                    .getString("documentId"));
                        }
                        if (row.has("commentContent")) {
                            obj.setCommentContent(row
                                    .getString("commentContent"));
                        }

                        if (obj.getCommentContent().length() == 0) {
                            obj.setCommentContent(getResources().getString(R.string.no_comment));

                        }
                        if (row.has("receiverGroupId2")) {
                            obj.setReceiverGroupId2(row.getString("receiverGroupId2"));
                        }

                        // The abbreviation takes precedence. receiverGroupName is used only when
                        // "abbreviation" is absent, and if neither key exists the group name stays
                        // unset.
                        String abbr = null;
                        if (row.has("abbreviation")) {
                            abbr = row.getString("abbreviation");
                            obj.setGroupName(abbr);
                        } else if (row.has("receiverGroupName")) {
                            abbr = row.getString("receiverGroupName");
                            obj.setGroupName(abbr);
                        }

                        receivers.add(obj);
                    }
                    processedDetailObject.setGroupReceivers(receivers);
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
                            obj.setCommentContent(row
                                    .getString("commentContent"));
                        }

                        if (obj.getCommentContent().length() == 0) {
                            obj.setCommentContent(getResources().getString(R.string.no_comment));

                        }

                        receivers.add(obj);
                    }
                    processedDetailObject.setCvGroupReceivers(receivers);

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
                            obj.setContent(row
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
                        // The abbreviation takes precedence here too. orgPerformName fills in only
                        // when the abbreviation left the name empty.
                        if (row.has("orgPerformAbbreviation")) {
                            obj.setOrgPerformName(row
                                    .getString("orgPerformAbbreviation"));
                        }
                        if (row.has("orgPerformName") && obj.getOrgPerformName().length() == 0) {
                            obj.setOrgPerformName(row
                                    .getString("orgPerformName"));
                        }

                        if (row.has("status")) {
                            obj.setStatus(row
                                    .getString("status"));
                        }
                        if (row.has("createdDate")) {
                            obj.setCreatedDate(row
                                    .getString("createdDate"));
                        }
                        // Any non-zero isCompleted counts as completed.
                        if (row.has("isCompleted")) {
                            obj.setCompleted(row
                                    .getInt("isCompleted") == 0 ? false : true);
                        }

                        receivers.add(obj);

                    }

                    processedDetailObject.setMissions(receivers);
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
                            obj.setTaskName(row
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
                            obj.setCommanderName(row
                                    .getString("commanderName"));
                        }

                        if (row.has("enforcementId")) {
                            obj.setEnforcementId(row
                                    .getString("enforcementId"));
                        }

                        if (row.has("enforcementName")) {
                            obj.setEnforcementName(row
                                    .getString("enforcementName"));
                        }

                        if (row.has("enforcementEmail")) {
                            obj.setEnforcementEmail(row
                                    .getString("enforcementEmail"));
                        }

                        // completedPercent is sent as a string and parsed to an int. For example,
                        // "75" becomes 75.
                        if (row.has("completedPercent")) {
                            obj.setCompletedPercent(Integer.parseInt(row
                                    .getString("completedPercent")));
                        }

                        if (row.has("status")) {
                            obj.setStatus(row
                                    .getInt("status"));
                        }
                        if (row.has("isMajor")) {
                            obj.setIsMajor(row
                                    .getInt("isMajor"));
                        }

                        if (row.has("delayTime")) {
                            obj.setDelayTime(row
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

                        if (row.has("createdDate")) {
                            obj.setCreatedDate(row
                                    .getString("createdDate"));
                        }

                        receivers.add(obj);

                    }

                    processedDetailObject.setTasks(receivers);
                }

                processedDetailPopup = new PopupProcessedDetail();
                processedDetailPopup.show(this, processedDetailObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 3 * 1000);

        } else {
            FunctionCommon.showErrorMessage(100, response.getMessage(),
                    this);
        }
    }

    /**
     * Runs only when the global mission list or meeting list is non-empty. Both sizes are
     * evaluated because of the single "|". Fetches one page starting at record 0 with at most 1000
     * missions, so any missions past the first 1000 are not returned.
     */
    final void loadMissionsByMeeting() {
        if (GlobalInfo.missionList.size() > 0 | GlobalInfo.meetingList.size() > 0) {
            if (!Utils.isNetworkAvailable(activity)) {
                FunctionCommon.showErrorMessage(-1, "", this);
                return;
            }

            ServerRequest request = new ServerRequest();
            request.setRequestId(112);
            Map parram = new HashMap();
            parram.put("sourceId", documentId);
            parram.put(FieldDocument.pageSize, 1000);
            parram.put(FieldDocument.startRecord, 0);
            parram.put(FieldDocument.type, 2);
            request.executeParallel(this, parram, "Meeting.getMissionByMeetingId",
                    this);
        }
    }

    /**
     * Merges the server's favourite list into local storage. Rows without "functionType" are
     * skipped. Type "3" rows become filter users, and type "1" rows become users, departments or
     * CV groups. Any parse error stops the loop, but the change markers below are still cleared
     * and the reload broadcast still goes out, so a partial list can be saved as complete.
     */
    private void handleFavoriteResponse(ServiceResponse response) {
        if (response.getStatusCode() == 200) {
            try {
                ArrayList favoriteUsers;
                favoriteUsers = new ArrayList();
                ArrayList favoriteDeparts = new ArrayList();
                List favoriteGroups = new ArrayList();

                JSONArray arrCmts = new JSONArray(response.getData());
                for (int i = 0; i < arrCmts.length(); i++) {
                    JSONObject jsonObject = (JSONObject) arrCmts.get(i);

                    if (!jsonObject.has("functionType")) {
                        continue;
                    }
                    if (jsonObject.getString("functionType").equals("3")) {// load favorite filters
                        FillterUser fillterData = new FillterUser();
                        if (jsonObject.has("employeeFullName")) {
                            fillterData.setName(jsonObject.getString("employeeFullName"));
                        }
                        if (jsonObject.has("employeeId")) {
                            fillterData.setEmployeeId(jsonObject.getInt("employeeId"));
                        }

                        // A negative count disables the filter. The same count, negative or not,
                        // is still passed to getColorForIndex to pick the colour.
                        if (jsonObject.has("count")) {
                            if (jsonObject.getInt("count") < 0) {
                                fillterData.setEnabled(false);
                            } else {
                                fillterData.setEnabled(true);
                            }
                            fillterData.setColor(Utils
                                    .getColorForIndex(jsonObject
                                            .getInt("count")));
                        }

                        // Filter users are merged into the shared GlobalInfo.filterUsers, not
                        // rebuilt. A row is skipped when any existing entry has the same
                        // employeeId, so repeated loads do not grow the list.
                        boolean flagAdd = true;
                        for (int j = 0; j < GlobalInfo.filterUsers.size(); j++) {
                            if (((FillterUser) GlobalInfo.filterUsers.get(j)).getEmployeeId() == fillterData
                                    .getEmployeeId()) {
                                flagAdd = false;
                            }
                        }
                        if (flagAdd) {
                            GlobalInfo.filterUsers.add(fillterData);
                        }
                    }
                    if (jsonObject.getString("functionType").equals("1")) {// load user data and depart data
                        if (jsonObject.has("orgId")) {

                            // A row that has "orgId" and "employeeId" is a user. One with "orgId"
                            // but no "employeeId" is a department. "cvGroupId" is checked
                            // separately below, so a single row can yield both a user or
                            // department and a group.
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
                            groups.setGroupId(jsonObject.getString("cvGroupId"));
                            if (jsonObject.has("cvGroupName")) {
                                groups.setGroupName(jsonObject.getString("cvGroupName"));
                            }

                            if (jsonObject.has("cvGroupIsPublic")) {
                                groups.setIsPublic(jsonObject.getString("cvGroupIsPublic"));
                            }

                            if (jsonObject.has("count")) {
                                groups.setCount(jsonObject.getInt("count"));
                            }
                            favoriteGroups.add(groups);
                        }
                    }
                }
                // The filter users are always saved, even when nothing new was added. The other
                // three lists are saved only when non-empty, so an empty response leaves the
                // stored favourites as they were.
                Utils.saveUserSendDoc(GlobalInfo.filterUsers, this);
                if (favoriteUsers.size() > 0) {
                    Utils.saveFavoriteUsers(this, favoriteUsers, false);
                    // These "_firl" flags switch syncFavouriteList from the full stored lists to
                    // the "Change" lists for users, departments and groups.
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
            // The pending-change markers are keyed by userId when it is set, and otherwise by
            // accountId. The key must match the one used when the changes were written, or stale
            // changes will survive.
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                Utils.putStringPref(this, "Favo_Group_User_Change_V2" + GlobalInfo.userId, "");
                Utils.putStringPref(this, "Favo_User_Change_V2" + GlobalInfo.userId, "");
                Utils.putStringPref(this, "Favo_Depart_Change_V2" + GlobalInfo.userId, "");
            } else {
                Utils.putStringPref(this, "Favo_Group_User_Change_V2"
                        + GlobalInfo.accountId, "");
                Utils.putStringPref(this, "Favo_User_Change_V2" + GlobalInfo.accountId, "");
                Utils.putStringPref(this, "Favo_Depart_Change_V2" + GlobalInfo.accountId, "");
            }

            requestStaffList();
            // Other screens listening for "broadCastReloadFV" reload their favourites after a
            // merge.
            sendBroadcast(new Intent("broadCastReloadFV"));
        }
    }

    /**
     * Returns the receivers without those whose comment is "0". Entries that share both userId and
     * note with an earlier entry are dropped, so the first occurrence is kept. For example, (u1,
     * g1), (u1, g1), (u1, g2) yields two entries. Every receiver examined here, duplicates
     * included, is unchecked. receiverCount is reset to 0 and not counted here.
     */
    final List getUniqueReceivers() {
        receiverCount = 0;
        List uniqueList = new ArrayList();
        for (int i = 0; i < receiverList.size(); i++) {
            UserReceiverObject userReceiver = (UserReceiverObject) receiverList
                    .get(i);
            if (!"0".equals(userReceiver.getComment())) {
                boolean isUnique = true;
                for (int j = 0; j < uniqueList.size(); j++) {
                    if (((UserReceiverObject) uniqueList.get(j)).getUserId()
                            .equals(userReceiver.getUserId())
                            && ((UserReceiverObject) uniqueList.get(j)).getNote()
                            .equals(userReceiver.getNote())) {
                        isUnique = false;
                        break;
                    }
                }
                userReceiver.setChecked(false);
                if (isUnique) {
                    uniqueList.add(userReceiver);
                }
            }
        }
        return uniqueList;
    }


    /**
     * Asks whether the current user is the only receiver, by documentInStaffId.
     */
    private void checkOnlyReceiveDoc() {
        ServerRequest request = new ServerRequest();
        request.setRequestId(115);

        Map<String, Object> map = new HashMap<>();
        map.put("documentInStaffId", documentInStaffId);

        request.executeParallel(this, map, "DocumentAction.checkIsOnlyReceiveDoc", this);
    }

    /**
     * For each of users, departments and groups, the "Change" list is sent once the matching
     * "_firl" flag is set. Before that, the full stored list is sent. The flags are written in
     * handleFavoriteResponse.
     */
    private void syncFavouriteList() {
        List userSendDoc = Utils.loadUserSendDoc(this);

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
        request.setRequestId(16);

        // The four lists are combined into a single request map. Request id 16 identifies the
        // reply.
        Map parram = documentSignRequest.buildAdditionalFavouriteMap(userSendDoc, favoriteUsers, favoriteDeparts, groupUser);
        request.executeParallel(this, parram, "Authenticate.SyncFavouriteList", this);
    }

    /**
     * Padding is 8dp converted to pixels and truncated to int. At density 2.0 this gives 16px, and
     * at density 2.625 it gives 21px, not 21.0.
     */
    public View createTextView(String text, int fontColor, int bgColor) {
        int convertSize = (int) (8 * getResources().getDisplayMetrics().density);
        TextView tv = new TextView(this);
        tv.setPadding(convertSize, convertSize, convertSize, convertSize);
        tv.setText(text);
        tv.setTextColor(fontColor);
        tv.setBackgroundColor(bgColor);
        return tv;
    }
}
