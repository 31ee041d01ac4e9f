/*
 * Shows everyone who received a given document from one sender, and lets the user walk further
 * down the forwarding chain or open a per-receiver processing summary. onCreate reads the sender,
 * document and history from the intent, initViews wires the list and shows the loading dialog, and
 * loadReceivers sends request id 1. onServiceResponse dismisses the dialog and routes each reply
 * by request id: 1 fills the list through parseReceivers, and 120 goes to showProcessedDetail,
 * which builds five lists into a ProcessedDetailObject and shows a popup. Tapping a row starts
 * another instance of this activity with that receiver as the new sender. The history string
 * passed along stops the same user from appearing twice in one chain.
 */
package com.jalrolix.voffice.document.detail.userfoward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.voffice.document.DocumentRequest;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.detail.GroupReceiverObject;
import com.jalrolix.voffice.document.detail.GroupUserReceiverObject;
import com.jalrolix.voffice.document.detail.ProcessedDetailObject;
import com.jalrolix.voffice.document.detail.UserReceiverObject;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acting as its own ConnectServiceListener means both server calls report back to
 * onServiceResponse, which tells them apart only by the request id each ServerRequest was given.
 */
public class UserFowardDocActivity extends Activity implements ConnectServiceListener{
    private TextView noDataView;
    private TextView userSendView;
    private ListView listView;
    private UserFowardAdapter adapter;
    /**
     * Raw list of UserReceiverObject, replaced wholesale after each load. The adapter is built
     * from this same list, so the click handler's position index lines up with the rows shown.
     */
    List receivers;
    private ImageView backButton;
    /**
     * Sender ids taken from the "userIdV1" and "userIdV2" extras and sent as senderId1 and
     * senderId2 when loading receivers.
     */
    private String senderIdV1 = "";
    private String senderIdV2 = "";
    String documentId = "";
    private String senderName = "";
    /**
     * Forwarding history received in the "userSelectID" extra. It is a run of entries shaped like
     * ",userIdV1:<id>userIdV2:<id>,", and each parsed receiver is tagged with it.
     */
    String selectedUserId ="";
    Context context;
    /**
     * Receive date from the intent, rewritten in place by loadReceivers into the minute-precision
     * form that formatDate produces.
     */
    String receiverDate = "";
    PopupProcessedDetail popupDetail;
    /**
     * Request id for the processed-detail call; it must match the case 120 branch in
     * onServiceResponse.
     */
    private final int detailRequestCode = 120;
    /**
     * Gate for requestProcessedDetail: set when a detail request starts, cleared at once on a
     * server error or three seconds after a successful reply.
     */
    boolean requesting = false;
    /**
     * Created once by showLoadingDialog and then reused for both requests; it stays non-null after
     * being dismissed.
     */
    Dialog progressDialog;

    /**
     * On a non-200 code it clears the gate and shows the error. Otherwise it fills up to five
     * lists from optional response keys. Each array is read with getString and then re-parsed,
     * which accepts either a nested array or an array encoded as a string. A JSONException skips
     * any remaining lists and the popup, but the gate is still cleared after the delay.
     */
    private void showProcessedDetail(ServiceResponse response) {

        int statusCode = response.getErrorCode();
        if (statusCode != 200) {
            requesting = false;
            FunctionCommon.showErrorMessage(100, response.getMessage(), this);
        } else {
            try {
                ProcessedDetailObject processedDetail = new ProcessedDetailObject();
                JSONObject jsonResponse = new JSONObject(response.getData());

                // Keys go into the same UserReceiverObject slots that parseReceivers uses:
                // receiverId to website, receiveDate to email, commentContent to title,
                // receiverId2 to comment, name to type, group name to phone, email to fax, mobile
                // to status, status to signature, isProcessed to sortOrder. This lets shared
                // getters read both kinds of object.
                if (jsonResponse.has("listTransferedToPersonal")) {
                    ArrayList<UserReceiverObject> personalTransfers = new ArrayList<>();
                    JSONArray jsPersonalTransfers = new JSONArray(jsonResponse.getString("listTransferedToPersonal"));
                    for (int i = 0; i < jsPersonalTransfers.length(); i++) {
                        JSONObject jsPersonalTransfer = jsPersonalTransfers.getJSONObject(i);
                        UserReceiverObject userReceiverObject = new UserReceiverObject();

                        // receiverId
                        if (jsPersonalTransfer.has("receiverId")) {
                            String receiverId = jsPersonalTransfer.getString("receiverId");
                            userReceiverObject.setWebsite(receiverId);
                        }

                        // receiveDate
                        if (jsPersonalTransfer.has("receiveDate")) {
                            String receiveDate = jsPersonalTransfer.getString("receiveDate");
                            userReceiverObject.setEmail(receiveDate);
                        }

                        // commentContent
                        if (jsPersonalTransfer.has("commentContent")) {
                            String commentContent = jsPersonalTransfer.getString("commentContent");
                            userReceiverObject.setTitle(commentContent);
                        }
                        // Covers both a missing key and an empty value, so the popup always has
                        // comment text to show.
                        if (userReceiverObject.getTitle() == null || userReceiverObject.getTitle().length() == 0) {
                            userReceiverObject.setTitle(getResources().getString(R.string.no_comment));
                        }

                        // receiverGroupId
                        if (jsPersonalTransfer.has("receiverGroupId")) {
                            String receiverGroupId = jsPersonalTransfer.getString("receiverGroupId");
                            userReceiverObject.setNote(receiverGroupId);
                        }

                        // receiverId2
                        if (jsPersonalTransfer.has("receiverId2")) {
                            String receiverId2 = jsPersonalTransfer.getString("receiverId2");
                            userReceiverObject.setComment(receiverId2);
                        }

                        // fullname
                        if (jsPersonalTransfer.has("fullName")) {
                            String fullName = jsPersonalTransfer.getString("fullName");
                            userReceiverObject.setType(fullName);
                        }

                        // groupName
                        if (jsPersonalTransfer.has("groupName")) {
                            String groupName = jsPersonalTransfer.getString("groupName");
                            userReceiverObject.setPhone(groupName);
                        }

                        // receiverName
                        if (jsPersonalTransfer.has("receiverName")) {
                            String receiverName = jsPersonalTransfer.getString("receiverName");
                            // receiverName is used only when fullName was absent or empty. For
                            // example, {"fullName":"","receiverName":"X"} gives a type of X, and a
                            // non-empty fullName always wins.
                            if (userReceiverObject.getType() == null || userReceiverObject.getType().length() <= 0) {
                                userReceiverObject.setType(jsPersonalTransfer.getString("receiverName"));
                            }
                        }

                        // email
                        if (jsPersonalTransfer.has("email")) {
                            String email = jsPersonalTransfer.getString("email");
                            userReceiverObject.setFax(email);
                        }
                        // mobile
                        if (jsPersonalTransfer.has("mobile")) {
                            String mobile = jsPersonalTransfer.getString("mobile");
                            userReceiverObject.setStatus(mobile);
                        }

                        // status
                        if (jsPersonalTransfer.has("status")) {
                            String status = jsPersonalTransfer.getString("status");
                            userReceiverObject.setSignature(status);
                        }
                        // isProcessed
                        if (jsPersonalTransfer.has("isProcessed")) {
                            // getInt throws JSONException on a non-numeric value, which ends the
                            // whole parse in the catch below.
                            userReceiverObject.setSortOrder(jsPersonalTransfer.getInt("isProcessed"));
                        }
                        personalTransfers.add(userReceiverObject);
                    }
                    processedDetail.setFirstList(personalTransfers);
                }

                // Chuyen don vi
                if (jsonResponse.has("listTransferedToGroup")) {
                    ArrayList<GroupReceiverObject> objGroups = new ArrayList<>();
                    JSONArray jsGroups = new JSONArray(jsonResponse.getString("listTransferedToGroup"));
                    for (int i = 0; i < jsGroups.length(); i++) {
                        GroupReceiverObject groupReceiverObject = new GroupReceiverObject();
                        JSONObject jsGroup = jsGroups.getJSONObject(i);
                        // receiverGroupId
                        if (jsGroup.has("receiverGroupId")) {
                            String receiverGroupId = jsGroup.getString("receiverGroupId");
                            groupReceiverObject.setUserId(receiverGroupId);
                        }
                        // staffId
                        if (jsGroup.has("staffId")) {
                            String staffId = jsGroup.getString("staffId");
                            groupReceiverObject.setStatus(staffId);
                        }
                        // receiveDate
                        if (jsGroup.has("receiveDate")) {
                            String receiveDate = jsGroup.getString("receiveDate");
                            groupReceiverObject.setRole(receiveDate);
                        }
                        // documentId
                        if (jsGroup.has("documentId")) {
                            String docId = jsGroup.getString("documentId");
                            groupReceiverObject.setDepartment(docId);
                        }
                        // commentContent
                        if (jsGroup.has("commentContent")) {
                            String commentContent = jsGroup.getString("commentContent");
                            groupReceiverObject.setComment(commentContent);
                        }
                        // Only a present but empty comment is replaced; when commentContent is
                        // missing the comment is left as the object's default.
                        if (groupReceiverObject.getComment() != null && groupReceiverObject.getComment().length() == 0) {
                            groupReceiverObject.setComment(getResources().getString(R.string.no_comment));
                        }

                        // receiverGroupId2
                        if (jsGroup.has("receiverGroupId2")) {
                            String receiverGroupId2 = jsGroup.getString("receiverGroupId2");
                            groupReceiverObject.setReceiveDate(receiverGroupId2);
                        }
                        // receiverGroupName
                        String groupName = "";
                        // The abbreviation takes priority. receiverGroupName is used only when no
                        // abbreviation key exists, even if the abbreviation is empty.
                        if (jsGroup.has("abbreviation")) {
                            groupName = jsGroup.getString("abbreviation");
                            groupReceiverObject.setName(groupName);
                        } else if (jsGroup.has("receiverGroupName")) {
                            groupName = jsGroup.getString("receiverGroupName");
                            groupReceiverObject.setName(groupName);
                        }
                        objGroups.add(groupReceiverObject);
                    }
                    processedDetail.setSecondList(objGroups);
                }

                if (jsonResponse.has("listTransferedToCvGroup")) {
                    ArrayList<GroupUserReceiverObject> objGroupUserReceivers = new ArrayList<>();
                    JSONArray jsGroupUserReceivers = new JSONArray(jsonResponse.getString("listTransferedToCvGroup"));
                    for (int i = 0; i < jsGroupUserReceivers.length(); i++) {
                        GroupUserReceiverObject groupUserReceiverObject = new GroupUserReceiverObject();
                        JSONObject jsGroupUserReceiver = jsGroupUserReceivers.getJSONObject(i);
                        // groupId
                        if (jsGroupUserReceiver.has("groupId")) {
                            String groupId = jsGroupUserReceiver.getString("groupId");
                            groupUserReceiverObject.setGroupId(groupId);
                        }
                        // name
                        if (jsGroupUserReceiver.has("name")) {
                            String groupName = jsGroupUserReceiver.getString("name");
                            groupUserReceiverObject.setName(groupName);
                        }
                        // receiveDate
                        if (jsGroupUserReceiver.has("receiveDate")) {
                            String receivedDate = jsGroupUserReceiver.getString("receiveDate");
                            groupUserReceiverObject.setReceiveDate(receivedDate);
                        }
                        // commentContent
                        if (jsGroupUserReceiver.has("commentContent")) {
                            String commentContent = jsGroupUserReceiver.getString("commentContent");
                            groupUserReceiverObject.setComment(commentContent);
                        }
                        // An empty comment is replaced with the localized no_comment text.
                        if (groupUserReceiverObject.getComment().length() == 0) {
                            groupUserReceiverObject.setComment(getResources().getString(R.string.no_comment));
                        }
                        objGroupUserReceivers.add(groupUserReceiverObject);
                    }
                    processedDetail.setThirdList(objGroupUserReceivers);
                }

                // Cong viec duoc giao
                if (jsonResponse.has("listMissionAssigned")) {
                    ArrayList<MissionObj> missionsAssigned = new ArrayList<>();
                    JSONArray jsMissionsAssigned = new JSONArray(jsonResponse.getString("listMissionAssigned"));
                    for (int i = 0; i < jsMissionsAssigned.length(); i++) {
                        MissionObj mission = new MissionObj();
                        JSONObject jsonMission = jsMissionsAssigned.getJSONObject(i);
                        if (jsonMission.has("missionId")) {
                            mission.setMissionId(jsonMission.getString("missionId"));
                        }
                        if (jsonMission.has("missionName")) {
                            mission.setMissionName(jsonMission.getString("missionName"));
                        }
                        if (jsonMission.has("content")) {
                            mission.setMissionId(jsonMission.getString("content"));
                        }
                        if (jsonMission.has("target")) {
                            mission.setTarget(jsonMission.getString("target"));
                        }
                        if (jsonMission.has("dateStart")) {
                            mission.setDateStart(jsonMission.getString("dateStart"));
                        }
                        if (jsonMission.has("dateComplete")) {
                            mission.setDateComplete(jsonMission.getString("dateComplete"));
                        }
                        if (jsonMission.has("orgAssignId")) {
                            mission.setOrgAssignId(jsonMission.getString("orgAssignId"));
                        }
                        if (jsonMission.has("orgAssignName")) {
                            mission.setOrgAssignName(jsonMission.getString("orgAssignName"));
                        }
                        if (jsonMission.has("orgPerformId")) {
                            mission.setOrgPerformId(jsonMission.getString("orgPerformId"));
                        }
                        if (jsonMission.has("orgPerformAbbreviation")) {
                            // The abbreviation is stored first. The full orgPerformName below
                            // fills in only when that left the name empty.
                            mission.setOrgPerformName(jsonMission.getString("orgPerformAbbreviation"));
                        }
                        if (jsonMission.has("orgPerformName") && mission.getOrgPerformName().length() == 0) {
                            mission.setOrgPerformName(jsonMission.getString("orgPerformName"));
                        }
                        if (jsonMission.has("status")) {
                            mission.setOrgAssignId(jsonMission.getString("status"));
                        }
                        if (jsonMission.has("createdDate")) {
                            mission.setCreatedDate(jsonMission.getString("createdDate"));
                        }
                        if (jsonMission.has("isCompleted")) {
                            // Any non-zero value counts as completed; for example, 2 gives true
                            // and 0 gives false.
                            mission.setCompleted(jsonMission.getInt("isCompleted") == 0 ? false : true);
                        }
                        missionsAssigned.add(mission);
                    }
                    processedDetail.setFourthList(missionsAssigned);
                }

                // Cong viec
                if (jsonResponse.has("listTaskAssigned")) {
                    ArrayList<WorkPersonalObj> taskList = new ArrayList<>();
                    JSONArray jsTaskList = new JSONArray(jsonResponse.getString("listTaskAssigned"));
                    for (int i = 0; i < jsTaskList.length(); i++) {
                        WorkPersonalObj workPersonalObj = new WorkPersonalObj();
                        JSONObject jsonTask = jsTaskList.getJSONObject(i);
                        if (jsonTask.has("taskId")) {
                            workPersonalObj.setTaskId(jsonTask.getString("taskId"));
                        }
                        // taskName
                        if (jsonTask.has("taskName")) {
                            workPersonalObj.setRecipientName(jsonTask.getString("taskName"));
                        }
                        // startTime
                        if (jsonTask.has("startTime")) {
                            workPersonalObj.setStartTime(jsonTask.getString("startTime"));
                        }
                        // endTime
                        if (jsonTask.has("endTime")) {
                            workPersonalObj.setEndTime(jsonTask.getString("endTime"));
                        }
                        // commanderId
                        if (jsonTask.has("commanderId")) {
                            workPersonalObj.setCommanderId(jsonTask.getString("commanderId"));
                        }
                        // commanderName
                        if (jsonTask.has("commanderName")) {
                            workPersonalObj.setCreator(jsonTask.getString("commanderName"));
                        }
                        // enforcementId
                        if (jsonTask.has("enforcementId")) {
                            workPersonalObj.setEnforcementId(jsonTask.getString("enforcementId"));
                        }
                        // enforcementName
                        if (jsonTask.has("enforcementName")) {
                            workPersonalObj.setSummary(jsonTask.getString("enforcementName"));
                        }
                        // enforcementEmail
                        if (jsonTask.has("enforcementEmail")) {
                            workPersonalObj.setEnforcementEmail(jsonTask.getString("enforcementEmail"));
                        }
                        // completedPercent
                        if (jsonTask.has("completedPercent")) {
                            // The value is read as a string and parsed with Integer.parseInt, so a
                            // plain JSON number such as 40 arrives as "40" and parses. Text that
                            // is not an integer throws NumberFormatException, which the
                            // JSONException handler below does not catch.
                            workPersonalObj.setProgress(Integer.parseInt(jsonTask.getString("completedPercent")));
                        }
                        // status
                        if (jsonTask.has("status")) {
                            workPersonalObj.setStatus(jsonTask.getInt("status"));
                        }
                        // isMajor
                        if (jsonTask.has("isMajor")) {
                            workPersonalObj.setLevel(jsonTask.getInt("isMajor"));
                        }
                        // delayTime
                        if (jsonTask.has("delayTime")) {
                            workPersonalObj.setDeadline(jsonTask.getString("delayTime"));
                        }
                        // commanderMobilePhone
                        if (jsonTask.has("commanderMobilePhone")) {
                            workPersonalObj.setCommanderMobilePhone(jsonTask.getString("commanderMobilePhone"));
                        }
                        // commanderEmail
                        if (jsonTask.has("commanderEmail")) {
                            workPersonalObj.setCommanderEmail(jsonTask.getString("commanderEmail"));
                        }
                        // createdDate
                        if (jsonTask.has("createdDate") && !jsonTask.has("startTime")) {
                            workPersonalObj.setStartTime(jsonTask.getString("createdDate"));
                        }
                        taskList.add(workPersonalObj);
                    }
                    processedDetail.setFifthList(taskList);
                }
                // Kept in a field so onConfigurationChanged can resize the popup while it is open.
                popupDetail = new PopupProcessedDetail();
                popupDetail.show(this, processedDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The gate stays closed for three seconds after the popup opens, so repeated taps do
            // not start overlapping detail requests. The Handler posts to the looper of the thread
            // that handles the response.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requesting = false;
                }
            },3000);
        }
    }

    /**
     * Sends request id 1 with this activity as listener, so the reply arrives in onServiceResponse
     * case 1. The 100000 page size from record 0 fetches every receiver in one page.
     */
    private void loadReceivers() {

        ServerRequest request = new ServerRequest();
        request.setRequestId(1);
        DocumentRequest urlRequest = new DocumentRequest();
        try {
            // MAN_HINH_NGUOI_NHAN
            Map<String, Object> params = new HashMap<>();
            params.put("documentId",documentId);
            params.put("senderId1",senderIdV1);
            params.put("senderId2",senderIdV2);
            // formatDate drops the seconds ("dd/MM/yyyy HH:mm:ss" becomes "dd/MM/yyyy HH:mm") and
            // returns "" when parsing fails. The field is overwritten with that result, and
            // running this again on an already shortened value would fail to parse and leave "".
            if (receiverDate != null && receiverDate.length() > 0) {
                receiverDate = formatDate(receiverDate);
            }
            params.put("receiverDate",receiverDate);
            params.put("startRecord",0);
            params.put("pageSize",100000);
            request.executeParallel(this, params, "DocumentAction.getListReceiver", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog but does not show it; callers call show() themselves. The early return
     * keeps one dialog for the life of the activity.
     */
    private void showLoadingDialog() {

        if(progressDialog != null) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
        progressDialog = new Dialog(this, R.style.MyDialogTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title_progress);
        title.setText(getResources().getString(R.string.TEXT_LOADING));
        // Touching outside or pressing back does not cancel the dialog; back is handled only by
        // the key listener below.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Back dismisses the dialog. Returning true consumes every key, so back never
                // reaches the activity while the dialog is up.
                if (i == KeyEvent.KEYCODE_BACK) {
                    progressDialog.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Every missing key defaults to "" or 0, so later equals and contains calls on these fields do
     * not meet null from this path. Any exception stops the loop and returns the receivers parsed
     * so far, so a bad element yields a shorter list rather than an error.
     */
    protected List parseReceivers(String responseString) {

        List receivers = new ArrayList();

        try {
            JSONArray receiversArray = new JSONArray(responseString);
            for (int i = 0; i < receiversArray.length(); i++) {
                UserReceiverObject receiverObject = new UserReceiverObject();
                JSONObject jsonObject = receiversArray.getJSONObject(i);
                // receiverId
                String receiverId = jsonObject.has(FieldDocument.receiverId) ? jsonObject.getString(FieldDocument.receiverId) : "";
                receiverObject.setWebsite(receiverId);
                // receiverId2
                String receiverId2 = jsonObject.has("receiverId2") ? jsonObject.getString("receiverId2") : "";
                receiverObject.setComment(receiverId2);
                // revcDate
                String revcDate = jsonObject.has(FieldDocument.revcDate) ? jsonObject.getString(FieldDocument.revcDate) : "";
                receiverObject.setEmail(revcDate);
                // Falls back to the receiveDate key when revcDate is missing or empty. The result
                // is later passed on as the child screen's receiverDate and used by
                // requestProcessedDetail.
                if (receiverObject.getEmail().equals("")) {
                    revcDate = jsonObject.has(FieldDocument.receiveDate) ? jsonObject.getString(FieldDocument.receiveDate) : "";
                    receiverObject.setEmail(revcDate);
                }
                // receiverName
                String receiverName = jsonObject.has("receiverName") ? jsonObject.getString("receiverName") : "";
                receiverObject.setType(receiverName);
                // email
                String email = jsonObject.has("receiverEmail") ? jsonObject.getString("receiverEmail") : "";
                receiverObject.setFax(email);
                // receiverGroupName
                String receiverGroupName = jsonObject.has("receiverGroupName") ? jsonObject.getString("receiverGroupName") : "";
                receiverObject.setPhone(receiverGroupName);
                // receiverMobile
                String receiverMobile = jsonObject.has("receiverMobile") ? jsonObject.getString("receiverMobile") : "";
                receiverObject.setStatus(receiverMobile);
                // fullName
                String fullName = jsonObject.has("receiverName") ? jsonObject.getString("receiverName") : "";
                receiverObject.setType(fullName);

                String commentContent = jsonObject.has("commentContent") ? jsonObject.getString("commentContent") : "";
                receiverObject.setTitle(commentContent);

                // isProcessed
                if (jsonObject.has("isProcessed")) {
                    // A missing isProcessed is stored as 0, the same as an explicit 0.
                    receiverObject.setSortOrder(jsonObject.getInt("isProcessed"));
                } else {
                    receiverObject.setSortOrder(0);
                }

                // isRead
                if (jsonObject.has("isRead")) {
                    // The read flag goes into the total slot, with 0 when the key is missing.
                    int isRead = jsonObject.getInt("isRead");
                    receiverObject.setTotal(isRead);
                } else {
                    receiverObject.setTotal(0);
                }

                // status
                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                receiverObject.setSignature(status);

                // users already in the forwarding tree
                receiverObject.appendHistory(selectedUserId);

                receivers.add(receiverObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receivers;
    }

    /**
     * Must run after the intent extras are read, because the header uses senderName. If
     * "userNameSend" is absent, string concatenation shows the text "null".
     */
    void initViews() {

        noDataView = (TextView)findViewById(R.id.tvNodata);
        userSendView = (TextView)findViewById(R.id.tvUserSend);
        listView = (ListView) findViewById(R.id.lvUserFoward);
        receivers = new ArrayList();

        backButton = (ImageView) findViewById(R.id.ic_back);

        userSendView.setText(getResources().getString(R.string.user_send) + " " + senderName);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // receivers with status "0" cannot be opened
                if(((UserReceiverObject) receivers.get(i)).getSignature().equals("0")) {
                    return;
                }

                String history = ((UserReceiverObject) receivers.get(i)).getHistory();
                // Builds this receiver's history entry. For example, ids 7 and 9 give
                // ",userIdV1:7userIdV2:9,". The leading and trailing commas stop 7 from matching
                // an entry such as 17 inside the history.
                String historyNeedSet = ",userIdV1:" + ((UserReceiverObject) receivers.get(i)).getWebsite() + "userIdV2:" + ((UserReceiverObject) receivers.get(i)).getComment() + ",";
                if (history.contains(historyNeedSet)) {
                    Toast.makeText(UserFowardDocActivity.this, getResources().getString(R.string.da_co_trong_cay_luan_chuyen), Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isNetworkAvailable(UserFowardDocActivity.this)) {
                        // Opens a new instance of this same screen with the tapped receiver as
                        // sender. It passes the receiver's date from the email slot and the
                        // history with this receiver's entry appended.
                        Intent intent = new Intent(context, UserFowardDocActivity.class);
                        intent.putExtra("userIdV1", ((UserReceiverObject) receivers.get(i)).getWebsite());
                        intent.putExtra("userIdV2", ((UserReceiverObject) receivers.get(i)).getComment());
                        intent.putExtra("userNameSend", ((UserReceiverObject) receivers.get(i)).getType());
                        intent.putExtra("receiverDate", ((UserReceiverObject) receivers.get(i)).getEmail());
                        intent.putExtra("userSelectID", history + historyNeedSet);
                        intent.putExtra("docId", documentId);
                        startActivity(intent);
                    } else {
                        Toast.makeText(UserFowardDocActivity.this,getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The dialog is shown before loadReceivers runs, and onServiceResponse dismisses it
        // whether the reply succeeds or fails.
        showLoadingDialog();
        progressDialog.show();
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        // Dismissal comes before the switch, so it also happens for request ids that neither case
        // handles.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        switch (requestCode) {
            case 1:
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {

                    // Both a reply with no receivers and a parse failure on the first element
                    // produce an empty list, which shows the no-data view.
                    receivers = parseReceivers(response.getData());
                    if (receivers.size() == 0) {
                        listView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        // The adapter gets the same list the click handler indexes, so row
                        // positions map directly to receivers.
                        adapter = new UserFowardAdapter(receivers, this, R.layout.item_user_foward_layout);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                } else {
                    // Falls back to the generic error text when the server message is null or
                    // empty.
                    String message = getString(R.string.ERROR_COMMON);
                    if (response.getMessage() != null && response.getMessage().length() > 0) {
                        message = response.getMessage();
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 120 :
                showProcessedDetail(response);
                break;
        }
    }

    /**
     * Does nothing while a previous detail request is still gated. It sends the receiver's
     * minute-precision date and both of its ids as senderIdVof1 and senderIdVof2 under request id
     * 120. It needs initViews to have run first, because it shows progressDialog directly.
     */
    public void requestProcessedDetail(UserReceiverObject user_obj) {
        if (requesting) {
            return;
        }
        String receiverDate = user_obj.getEmail();
        receiverDate = formatDate(receiverDate);
        progressDialog.show();
        requesting = true;
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(detailRequestCode);
        Map<String, Object> params = new HashMap<>();
        params.put("documentId", this.documentId);
        params.put("receiverDate", receiverDate);
        params.put("senderIdVof1", user_obj.getWebsite());
        params.put("senderIdVof2", user_obj.getComment());
        serverRequest.executeParallel(this, params, "DocumentAction.getProcessedDetailByUser", this);
    }

    /**
     * Parses with the default locale and the default lenient SimpleDateFormat, so an out-of-range
     * day such as 32 rolls into the next month. Any failure, including null input or input without
     * seconds, is caught and returns "".
     */
    public String formatDate(String date) {
        String outputPattern = "";
        try {

            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date date1 = inputFormat.parse(date);

            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "dd/MM/yyyy HH:mm");
            outputPattern = outputFormat.format(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputPattern;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after the configuration change. The popup is resized only if
        // a detail request has already created it.
        Utils.applyLanguage(this);
        if (popupDetail != null) {
            popupDetail.resizeDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before setContentView so the inflated layout and the strings
        // read later use it.
        super.onCreate(savedInstanceState);
        Utils.applyLanguage(this);
        setContentView(R.layout.user_foward_doc_layout);
        senderIdV1 = getIntent().getStringExtra("userIdV1");
        senderIdV2 = getIntent().getStringExtra("userIdV2");
        documentId = getIntent().getStringExtra("docId");
        senderName = getIntent().getStringExtra("userNameSend");
        selectedUserId = getIntent().getStringExtra("userSelectID");
        receiverDate = getIntent().getStringExtra("receiverDate");
        context = this;
        // initViews runs before loadReceivers because the reply handler needs listView, noDataView
        // and the already created progressDialog.
        initViews();
        loadReceivers();
    }
}
