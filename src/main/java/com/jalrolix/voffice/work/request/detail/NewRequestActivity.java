/*
 * Shows one request's detail screen and lets the user act on it according to the permissions the
 * server returns. onCreate reads the request id and display flags, then reloadRequest starts the
 * detail and role calls in parallel. Both replies come back through onServiceResponse, which
 * routes on the id set with setRequestId: detail data fills the text, attachment and process
 * lists, and role data decides which action buttons are visible. Each action (approve, reject,
 * close, forward, send, assign, edit, delete) opens a dialog, popup or screen and then reloads the
 * request and broadcasts a list update. A single loading dialog is shared by all calls, guarded by
 * the requestLoading and roleLoading flags.
 */
package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.ExpandableLayoutListener;
import com.linearlistview.LinearListView;
import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.adapter.TaskFileAttackAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.DownloadFileVer3;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.common.TooltipWindow;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ConclusionObj;
import com.jalrolix.voffice.work.CreateConclusionActivity;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, long-click, service and popup callback listener, so every view and
 * popup reports back to the one handler method for that event kind.
 */
public class NewRequestActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ConnectServiceListener, ListenerDeleteRequest, LitenerUpdateCommantRequestOk {
    private ImageButton accessButton, rejectButton, forwardButton, closeButton;
    private TextView userRequirementText, dvUserPerformText, userPerformText, requestContentText, detailText, redText, attachCountText, processCountText;
    private LinearLayout moreLayout, sendLayout, editLayout, assignLayout, assignDvLayout, deleteLayout, processBtnLayout;
    private ExpandableLayout contentExpandable,attachExpandable, processExpandable;
    private LinearListView attachListView,processListView;
    TaskFileAttackAdapter attachAdapter;
    private ProcessAdapter processAdapter;
    private ImageButton moreButton;
    ImageView contentStateIcon, attachStateIcon, processStateIcon;
    private ImageView backIcon, assignMailIcon, assignSmsIcon, assignMobileIcon, performMailIcon, performSmsIcon, performMobileIcon;
    private ServerRequest apiRequest;
    private ProgressDialog loadingDialog;
    /**
     * Service ids for the detail (1), comment update (2) and role (3) calls; onServiceResponse
     * matches them through the literals 1, 2 and 3, so these values must stay in step with those
     * cases.
     */
    private final int 
    	stateOne = 1,
    	stateTwo = 2,
    	stateThree = 3;
    /**
     * requestLoading and roleLoading stay true while the detail or role call is in flight;
     * dismissLoading keeps the shared dialog up until both are false.
     */
    boolean requestLoading = false, roleLoading = false, solutionUpdated = false;
    NewRequsetDetailObj requestDetail;
    /**
     * Raw list of ProcessObj, owned here and shared by reference with processAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList processes;
    PopupShowDetailPrecessRequest processDetailPopup;
    /**
     * Raw list of TaskFileAttachObj, shared by reference with attachAdapter and also handed to the
     * process detail popup.
     */
    ArrayList attachments;
    private PopupProcessRequest processPopup;
    private PopupForwarRequest forwardPopup;
    private PopupSendRequest sendPopup;
    private PopupCloseRequest closePopup;
    private RequestUpdateCommantPopup updateCommentPopup;
    private DeleteRequestPopup deletePopup;
    private boolean moreExpanded = false;
    private String requestId;
    /**
     * Result codes for screens started from here; onActivityResult treats a RESULT_OK from either
     * of them as a reason to reload.
     */
    private int accessRequestCode = 222,editRequestCode = 100;
    Context context;
    private Activity activity;
    /**
     * Solution text shown in the detail header. It is filled from the newest process entry when
     * that entry's status is "2" or "6", or from the reject dialog's note before it is sent.
     */
    String solution = "";
    /**
     * Result codes for the create-work and conclusion screens; a RESULT_OK from each one triggers
     * assignRequest with type 0 or 1.
     */
    final int
    	createWorkCode = 1110,
    	conclusionCode = 1119;
    /**
     * Service ids for the assign call (its reply only triggers a reload), the approve confirmation
     * and the reject confirmation.
     */
    private final int
    	refreshCode = 555,
    	solutionConfirmCode = 10,
    	solutionRejectCode = 11;
    /**
     * Debounce flag shared by the assign-person and edit buttons: a tap on either one blocks both
     * for one second.
     */
    boolean editClicked = false;
    /**
     * Field defaults are overwritten in onCreate; viewHistory then becomes false whenever the
     * nested bundle lacks the key, because getBoolean defaults to false.
     */
    private boolean viewHistory = true,viewOnly = false;

    /**
     * The request id and viewHistory come from a bundle nested under "KEY_REQUEST_BUNDEL", while
     * isView is a top-level extra. initViews must run before reloadRequest because the response
     * handlers write into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLanguage(this);
        setContentView(R.layout.lauyout_request_new);
        context = this;
        activity = this;
        Bundle bundle = getIntent().getExtras();
        bundle = bundle.getBundle("KEY_REQUEST_BUNDEL");
        requestId = bundle.getString("KEY_REQUEST_ID");
        viewHistory = bundle.getBoolean("viewHistory");
        viewOnly = getIntent().getBooleanExtra("isView",false);
        initViews();
        reloadRequest();
    }

    /**
     * Sends the assign action for this request with the given type (0 after a work item is
     * created, 1 after a conclusion). The reply carries refreshCode, so onServiceResponse reloads
     * the request whatever the reply holds. The ServerRequest is a local variable, so cancelling
     * the loading dialog does not suppress this call's callback.
     */
    private void assignRequest(int type) {
        if (!Utils.isNetworkAvailable(context)){
            FunctionCommon.showErrorMessage(-1, "", context);
            requestLoading = false;
            return;
        }
        showLoading(getResources().getString(R.string.TEXT_LOADING));
        ServerRequest assignApiRequest = new ServerRequest();
        assignApiRequest.setRequestId(refreshCode);
        showLoading(getResources().getString(R.string.TEXT_LOADING));
        Map<String, Object> baseRequest = new HashMap<String, Object>();
        baseRequest.put("type", type);
        baseRequest.put("requestId",requestDetail.getRequestId());
        assignApiRequest.executeParallel(activity, baseRequest, "requestAction.assignRequest", this);
    }

    /**
     * Handles the reply to the detail call. A body that is not valid JSON leaves jsonObject null,
     * and a 200 is then accepted without parsing. 801/802 send the user to login, 806 shows a
     * no-access toast, 404 is silent, and any other code shows the generic error. Every path
     * clears requestLoading so the shared dialog can close once the role call has also finished.
     */
    private void handleDetailResponse(ServiceResponse response) {
        response.getErrorCode();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (response.getErrorCode()) {
            case 200:
                if(jsonObject != null){
                    parseRequestDetail(jsonObject);
                }
                solutionUpdated = true;
                break;
            case 404:
                break;
            case 801:
            case 802:
                redirectToLogin();
                this.finish();
                break;
            case 806:
            	Toast.makeText(context, getResources().getString(R.string.str_task_not_access), Toast.LENGTH_SHORT).show();
                break;
            default:
                FunctionCommon.showErrorMessage(404, "", context);
                break;
        }
        requestLoading = false;
        dismissLoading();
    }

    /**
     * Fills the header and contact rows from a parsed detail. Empty title, type or type name fall
     * back to the placeholder label, and the type name also falls back when it is the text
     * "(null)". Status "1" to "4" map to their own strings, "5" maps to request_status6, and any
     * other status leaves the status empty.
     */
    private void bindRequestDetail(NewRequsetDetailObj detail){
        String requestTitle = detail.getTitle();
        String requesttype = detail.getRequestType();
        String requestTypeName  = detail.getRequestTypeName();
        String requestStatus = "";
        String taskNoLabel = getResources().getString(R.string.text_data_xml);
        String usersAsiign = detail.getRequesterName();

        String taskNo = taskNoLabel;
        if (requestTitle.length() > 0) {
            taskNo = Utils.formatHtml(requestTitle);
        }
        String requesttypeN = taskNoLabel;
        if (requesttype.length() > 0){
            requesttypeN = Utils.formatHtml(requesttype);
        }
        String typeName = taskNoLabel;
        if (requestTypeName.length() != 0 && !Utils.equalsIgnoreCase2(requestTypeName, "(null)")) {
            typeName = Utils.formatHtml(requestTypeName);
        }

        if (detail.getStatus().equals("1")){
            requestStatus = getString(R.string.request_status1);
        }else if(detail.getStatus().equals("2")){
            requestStatus = getString(R.string.request_status2);
        }else if(detail.getStatus().equals("3")){
            requestStatus = getString(R.string.request_status3);
        }else if(detail.getStatus().equals("4")){
            requestStatus = getString(R.string.request_status4);
        }else if(detail.getStatus().equals("5")){
            requestStatus = getString(R.string.request_status6);
        }
        // The requester name becomes a tappable link only when present; the click listener is
        // attached here, not in initViews, so an empty name stays inert.
        if (usersAsiign.length() == 0) {
            userRequirementText.setText(Html.fromHtml(getResources().getString(R.string.user_requirement_nolink, taskNoLabel)));
        }else{
            userRequirementText.setOnClickListener(NewRequestActivity.this);
            userRequirementText.setText(Html.fromHtml(getResources().getString(R.string.user_requirement_link, usersAsiign)));
        }
        // setOnClickListener in initViews made these icons clickable, so setClickable(false) here,
        // running later, is what disables them when the contact data is empty.
        if(detail.getRequesterEmail().length() <= 0){
            assignMailIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_gray));
            assignMailIcon.setClickable(false);
        }
        if(detail.getRequesterMobile().length() <= 0){
            assignSmsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms_gray));
            assignMobileIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_gray));
            assignSmsIcon.setClickable(false);
            assignMobileIcon.setClickable(false);
        }
        String dvAssignName = detail.getRequesterOrgName();
        dvUserPerformText.setText(Html.fromHtml(getResources().getString(R.string.dv_user_requirement, dvAssignName)));
        String senderName = detail.getCurRecipientFullname();
        if (senderName.length()  == 0) {
            userPerformText.setText(Html.fromHtml(getResources().getString(R.string.user_perform_nolink,taskNoLabel)));
        } else {
            userPerformText.setOnClickListener(NewRequestActivity.this);
            userPerformText.setText(Html.fromHtml(getResources().getString(R.string.user_perform_link, senderName)));
        }
        if(detail.getRecipientEmail().length() <= 0){
            performMailIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_gray));
            performMailIcon.setClickable(false);
        }
        if(detail.getRecipientMobile().length() <= 0){
            performSmsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms_gray));
            performMobileIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_gray));
            performSmsIcon.setClickable(false);
            performMobileIcon.setClickable(false);
        }
        // The deadline reads "start - done", built directly from the two date strings without
        // parsing.
        String deadlineDate = detail.getStartDate() + " - " + detail.getDateDone();
        String requestDetail = detail.getCurOrgName();
        if(requestDetail.length() == 0){
            requestDetail = taskNoLabel;
        }
        String requestContent = detail.getContent();
        requestContentText.setText(Html.fromHtml(getResources().getString(R.string.request_detail_botton, requestDetail, requestContent, deadlineDate)));

        // Picks the header template with or without a solution line; solution is run through
        // formatHtml before it is inserted.
        if(solution.length() > 0){
            solution = Utils.formatHtml(solution);
            detailText.setText(Html.fromHtml(getResources().getString(R.string.request_detail_top, taskNo, typeName, requesttypeN, requestStatus, solution)));
        }else{
            detailText.setText(Html.fromHtml(getResources().getString(R.string.request_detail_top_nosolu, taskNo, typeName, requesttypeN, requestStatus)));
        }
    }

    /**
     * Sets each action's visibility from a permission flag, where "1" means shown and any other
     * value means hidden. The more button appears only if at least one menu entry is shown (assign
     * unit, assign person, delete, edit, process, send). Close, approve and forward are top-level
     * buttons and do not count. For example, with only close = "1", the close button shows and the
     * more button stays hidden.
     */
    private void applyPermissions(RequestPermissObj roleObj){
        boolean showmore = false;
        if (roleObj.getAssignUnit().equals("1")){
            assignDvLayout.setVisibility(View.VISIBLE);
            showmore = true;
        }else{
        	 assignDvLayout.setVisibility(View.GONE);
        }
        if (roleObj.getAssignPerson().equals("1")){
            assignLayout.setVisibility(View.VISIBLE);
            showmore = true;
        }else{
            assignLayout.setVisibility(View.GONE);
        }
        if (roleObj.getClose().equals("1")){
            closeButton.setVisibility(View.VISIBLE);
        }else{
            closeButton.setVisibility(View.GONE);
        }
        if (roleObj.getApprove().equals("1")){
            rejectButton.setVisibility(View.VISIBLE);
            accessButton.setVisibility(View.VISIBLE);
        }else{
            rejectButton.setVisibility(View.GONE);
            accessButton.setVisibility(View.GONE);
        }
        if (roleObj.getDelete().equals("1")){
            deleteLayout.setVisibility(View.VISIBLE);
            showmore = true;
        }else{
            deleteLayout.setVisibility(View.GONE);
        }
        if (roleObj.getEdit().equals("1")){
            editLayout.setVisibility(View.VISIBLE);
            showmore = true;
        }else{
            editLayout.setVisibility(View.GONE);
        }
        if (roleObj.getForward().equals("1")){
            forwardButton.setVisibility(View.VISIBLE);
        }else{
            forwardButton.setVisibility(View.GONE);
        }
        if (roleObj.getProcess().equals("1")){
            processBtnLayout.setVisibility(View.VISIBLE);
            showmore = true;
        }else{
            processBtnLayout.setVisibility(View.GONE);
        }
        if (roleObj.getSend().equals("1")){
            sendLayout.setVisibility(View.VISIBLE);
            showmore = true;
        }else{
            sendLayout.setVisibility(View.GONE);
        }
        if(showmore){
            moreButton.setVisibility(View.VISIBLE);
        }else{
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the edited solution comment under service id stateTwo; handleCommentResponse receives
     * the reply.
     */
    private void updateComment(String requestId, String solution) {
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            return;
        }
        apiRequest = new ServerRequest();
        apiRequest.setRequestId(stateTwo);
        showLoading(getResources().getString(R.string.TEXT_LOADING));
        RequestDetailRequest request = new RequestDetailRequest();
        Map<String, Object> baseRequest = request.buildUpdateCommentParams(requestId, solution);
        apiRequest.executeParallel(activity, baseRequest, "taskAction.updateCommentRequest", this);
    }

    /**
     * Reads the three optional sections of a detail reply. A section that is absent leaves its
     * list and count unchanged. A section that is present clears the list, refills it and updates
     * the " (n)" counter, so an empty array shows " (0)". The header is then bound from
     * requestDetail, which may still hold the previous load's detail if "detail" was missing.
     */
    private void parseRequestDetail(JSONObject jsonObject){
        try {
            ParserJsonDetail parserJsonDetail = new ParserJsonDetail(context);
            if (jsonObject.has("detail")) {
                JSONObject requestObject = jsonObject.getJSONObject("detail");
                requestDetail = parserJsonDetail.parseDetail(requestObject);
            }
            if (jsonObject.has("process")) {
                processes.clear();
                JSONArray historyArray = jsonObject.getJSONArray("process");
                if(historyArray != null && historyArray.length() > 0) {
                    for (int i = 0; i < historyArray.length(); i++) {
                        JSONObject historyObject = historyArray.getJSONObject(i);
                        ProcessObj processObj  = parserJsonDetail.parseProcess(historyObject);
                        processes.add(processObj);
                    }
                }
                processCountText.setText(" ("+ processes.size() + ")");
                processAdapter.notifyDataSetChanged();
                // Only the first process entry is checked, as the newest step; its content becomes
                // the solution when its status is "2" or "6".
                if(processes.size() > 0 && (((ProcessObj)processes.get(0)).getStatus().equals("2") || ((ProcessObj)processes.get(0)).getStatus().equals("6"))){
                    solution = ((ProcessObj)processes.get(0)).getContent();
                }
            }
            if (jsonObject.has("fileAttachment")) {
                attachments.clear();
                JSONArray historyArray = jsonObject.getJSONArray("fileAttachment");
                if(historyArray != null && historyArray.length() > 0) {
                    for (int i = 0; i < historyArray.length(); i++) {
                        JSONObject historyObject = historyArray.getJSONObject(i);
                        TaskFileAttachObj attach = parserJsonDetail.parseAttachment(historyObject);
                        attachments.add(attach);
                    }
                }
                attachCountText.setText(" ("+ attachments.size() + ")");
                attachAdapter.notifyDataSetChanged();
            }
            bindRequestDetail(requestDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the role reply. On 200, the red notice is shown, and the permissions are parsed and
     * applied unless the screen was opened with isView, in which case every action button stays
     * hidden. Error codes are treated as in handleDetailResponse, and roleLoading is cleared on
     * every path.
     */
    private void handleRoleResponse(ServiceResponse response) {
        response.getErrorCode();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (response.getErrorCode()) {
            case 200:
            	redText.setVisibility(View.VISIBLE);
                if (!viewOnly){
                ParserJsonDetail parser = new ParserJsonDetail(context);
                RequestPermissObj roleObj = parser.parsePermission(jsonObject);
                applyPermissions(roleObj);
                }
                break;
            case 404:
                break;
            case 801:
            case 802:
                redirectToLogin();
                this.finish();
                break;
            case 806:
            	Toast.makeText(context, getResources().getString(R.string.str_task_not_access), Toast.LENGTH_SHORT).show();
                break;
            default:
                FunctionCommon.showErrorMessage(404, "", context);
                break;
        }
        roleLoading = false;
        dismissLoading();
    }

    /**
     * Handles the comment update reply. On 200 the loading dialog stays open, because
     * onCommentUpdated may reload the detail inside the same dialog. Every other code closes the
     * dialog itself.
     */
    private void handleCommentResponse(ServiceResponse response){
        switch (response.getErrorCode()) {
            case 200:
                onCommentUpdated(response);
                break;
            case 404:
                dismissLoading();
                break;
            case 801:
                dismissLoading();
                redirectToLogin();
                this.finish();
                break;
            case 802:
                redirectToLogin();
                dismissLoading();
                this.finish();
                break;
            case 806:
            	FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_update_solotion_unsuccess), context);
            	dismissLoading();
            	break;
            default:
            	dismissLoading();
                FunctionCommon.showErrorMessage(404, "", context);
            break;
        }
    }

    /**
     * Looks up the views, wires click and long-click listeners, sets up the three expandable
     * sections with arrow icons that follow their open state, and binds both lists to their
     * adapters. hideAllButtons runs before any role data arrives, so nothing is actionable until
     * handleRoleResponse shows the permitted buttons.
     */
    private void initViews(){
        userRequirementText = (TextView) findViewById(R.id.tv_user_requirement);
        userRequirementText.setTypeface(null, Typeface.NORMAL);
        dvUserPerformText = (TextView) findViewById(R.id.tvDVUserPerForm);
        dvUserPerformText.setTypeface(null, Typeface.NORMAL);
        userPerformText = (TextView) findViewById(R.id.tvUserPerform);
        userPerformText.setTypeface(null, Typeface.NORMAL);
        requestContentText = (TextView) findViewById(R.id.tvRequestContentBotton);
        requestContentText.setTypeface(null, Typeface.NORMAL);
        detailText = (TextView) findViewById(R.id.tv_dateil_request_1);
        detailText.setTypeface(null, Typeface.NORMAL);
        redText = (TextView) findViewById(R.id.tvRequestDetailRed);
        redText.setTypeface(null, Typeface.NORMAL);
        accessButton = (ImageButton) findViewById(R.id.imgBtnAccess);
        accessButton.setOnClickListener(this);
        accessButton.setOnLongClickListener(this);
        rejectButton = (ImageButton) findViewById(R.id.imgBtnReject);
        rejectButton.setOnClickListener(this);
        rejectButton.setOnLongClickListener(this);
        forwardButton = (ImageButton) findViewById(R.id.imgBtnChuyenCapTren);
        forwardButton.setOnClickListener(this);
        forwardButton.setOnLongClickListener(this);
        closeButton = (ImageButton) findViewById(R.id.imgBtnClose);
        closeButton.setOnClickListener(this);
        closeButton.setOnLongClickListener(this);
        moreButton = (ImageButton) findViewById(R.id.img_btn_request_more);
        moreButton.setOnClickListener(this);
        moreButton.setOnLongClickListener(this);
        sendLayout = (LinearLayout) findViewById(R.id.llSend);
        sendLayout.setOnClickListener(this);
        sendLayout.setOnLongClickListener(this);
        editLayout = (LinearLayout) findViewById(R.id.llEdit);
        editLayout.setOnClickListener(this);
        editLayout.setOnLongClickListener(this);
        processBtnLayout = (LinearLayout) findViewById(R.id.llTuGQ);
        processBtnLayout.setOnClickListener(this);
        processBtnLayout.setOnLongClickListener(this);
        assignLayout = (LinearLayout) findViewById(R.id.llGiaoCn);
        assignLayout.setOnClickListener(this);
        assignLayout.setOnLongClickListener(this);
        assignDvLayout = (LinearLayout) findViewById(R.id.llGiaoDv);
        assignDvLayout.setOnClickListener(this);
        assignDvLayout.setOnLongClickListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.llDelete);
        deleteLayout.setOnClickListener(this);
        deleteLayout.setOnLongClickListener(this);
        processBtnLayout = (LinearLayout) findViewById(R.id.llTuGQ);
        processBtnLayout.setOnClickListener(this);
        processBtnLayout.setOnLongClickListener(this);
        assignDvLayout = (LinearLayout) findViewById(R.id.llGiaoDv);
        assignDvLayout.setOnClickListener(this);
        assignDvLayout.setOnLongClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.layout_request_more_show);
        // The more overlay consumes every touch and closes itself when a finger lifts, which acts
        // as tap-outside-to-dismiss for the menu.
        moreLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if(event.getAction() == MotionEvent.ACTION_UP) {
                    hideMoreMenu();
            	}
                return true;
            }
        });
        moreLayout.setVisibility(View.GONE);
        contentStateIcon = (ImageView) findViewById(R.id.img_state_request_content);
        contentExpandable =  (ExpandableLayout) findViewById(R.id.ll_request_content);
        com.andexert.expandablelayout.library.m.listen(contentExpandable, new ExpandableLayoutListener() {
                @Override
                public void onClosed() {
                    contentStateIcon.setImageResource(R.drawable.ic_row_collapsed);
                }

                @Override
                public void onOpened() {
                    contentStateIcon.setImageResource(R.drawable.ic_row_expanded);
                }
            }
        );

        attachCountText = (TextView) findViewById(R.id.tv_list_attach_request_count);
        attachCountText.setText(" (0)");
        
        processCountText = (TextView) findViewById(R.id.tv_list_process_request_count);
        processCountText.setText(" (0)");
        
        attachExpandable = (ExpandableLayout) findViewById(R.id.ll_attach_request);
        attachStateIcon = (ImageView) findViewById(R.id.img_state_list_attach_request );
        attachListView = (LinearListView) findViewById(R.id.lv_list_attach_request);
        attachments = new ArrayList();
        attachAdapter = new TaskFileAttackAdapter(attachments, activity);
        attachListView.setAdapter(attachAdapter);
        attachListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view,
                          int position, long id) {
                // Tapping an attachment downloads it; the position indexes straight into the
                // shared attachments list.
                TaskFileAttachObj attach = (TaskFileAttachObj)attachments.get(position);
                downloadAttachment(requestId, attach);
            }
        });

        com.andexert.expandablelayout.library.m.listen(attachExpandable, new ExpandableLayoutListener() {
            @Override
            public void onClosed() {
                attachStateIcon.setImageResource(R.drawable.ic_row_collapsed);
            }

            @Override
            public void onOpened() {
                attachStateIcon.setImageResource(R.drawable.ic_row_expanded);
            }
        });
        
        processStateIcon = (ImageView) findViewById(R.id.img_state_list_request);
        processExpandable =  (ExpandableLayout) findViewById(R.id.ll_request_process);
        // With viewHistory false the whole process section is hidden, although its list is still
        // filled when data arrives.
        if(viewHistory){
        	processExpandable.setVisibility(View.VISIBLE);
        }else{
        	processExpandable.setVisibility(View.GONE);
        }
        com.andexert.expandablelayout.library.m.listen(processExpandable, new ExpandableLayoutListener() {
                @Override
                public void onClosed() {
                	processStateIcon.setImageResource(R.drawable.ic_row_collapsed);
                }

                @Override
                public void onOpened() {
                	processStateIcon.setImageResource(R.drawable.ic_row_expanded);
                }
            }
        );
        processListView = (LinearListView) findViewById(R.id.lv_request_process);
        processes = new ArrayList();
        processAdapter = new ProcessAdapter(processes, this);
        processListView.setAdapter(processAdapter);
        processListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view,
                          int position, long id) {
                // The detail popup gets the request's attachments too when there are any;
                // otherwise the single-argument constructor is used.
                ProcessObj process =  (ProcessObj)processes.get(position);
                if(attachments.size() > 0){
                    processDetailPopup =  new PopupShowDetailPrecessRequest(NewRequestActivity.this, attachments, process);
                }else{
                    processDetailPopup =  new PopupShowDetailPrecessRequest(NewRequestActivity.this, process);
                }

            }
        });

        backIcon = (ImageView) findViewById(R.id.ic_back);
        backIcon.setOnClickListener(this);
        hideAllButtons();
        assignMailIcon = (ImageView) findViewById(R.id.img_mail_user_asign);
        assignSmsIcon = (ImageView) findViewById(R.id.img_sms_user_asign);
        assignMobileIcon = (ImageView) findViewById(R.id.img_mobile_user_asign);
        assignMailIcon.setOnClickListener(this);
        assignSmsIcon.setOnClickListener(this);
        assignMobileIcon.setOnClickListener(this);
        performMailIcon = (ImageView) findViewById(R.id.img_mail_user_perform);
        performSmsIcon = (ImageView) findViewById(R.id.img_sms_user_perform);
        performMobileIcon = (ImageView) findViewById(R.id.img_mobile_user_perform);
        performMailIcon.setOnClickListener(this);
        performSmsIcon.setOnClickListener(this);
        performMobileIcon.setOnClickListener(this);
    }

    /**
     * A body of "true" closes the comment popup, shows success and reloads the detail.
     * loadRequestDetail's showLoading call finds the dialog still open, so the dialog created by
     * updateComment keeps spinning until the detail reply arrives. Any other body closes the
     * dialog and shows failure.
     */
    private void onCommentUpdated(ServiceResponse response){
        if (response.getData().equalsIgnoreCase("true")) {
            if (updateCommentPopup != null) {
                updateCommentPopup.dismissPopup();
            }
            FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_update_solotion_success), context);
            loadRequestDetail(requestId);
        } else {
            dismissLoading();
            FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_update_solotion_unsuccess), context);
        }
    }

    /**
     * Hides every action and the red notice; only handleRoleResponse via applyPermissions makes
     * actions visible again.
     */
    private void hideAllButtons(){
        moreLayout.setVisibility(View.GONE);
        sendLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        processBtnLayout.setVisibility(View.GONE);
        assignLayout.setVisibility(View.GONE);
        assignDvLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        accessButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        redText.setVisibility(View.GONE);
    }

    /**
     * Handles the approve confirmation reply, which arrives under solutionConfirmCode; only a 200
     * goes on to check the result value.
     */
    private void handleSolutionConfirmResponse(ServiceResponse response) {
        switch (response.getErrorCode()) {
            case 200:
                onAccessConfirmed(response);
                break;
            case 404:
                break;
            case 801:
            case 802:
                redirectToLogin();
                this.finish();
                break;
            case 806:
            	Toast.makeText(context, getResources().getString(R.string.str_task_not_access), Toast.LENGTH_SHORT).show();
                break;
            default:
                FunctionCommon.showErrorMessage(404, "", context);
                break;
        }
        roleLoading = false;
        dismissLoading();
    }

    /**
     * Starts the detail call under service id stateOne. solutionUpdated is reset first and set
     * again only by a 200 reply. Without a network, requestLoading is cleared so a pending role
     * call can still close the dialog.
     */
    private void loadRequestDetail(String requestId) {
    	solutionUpdated = false;
        if (!Utils.isNetworkAvailable(context)){
            FunctionCommon.showErrorMessage(-1, "", context);
            requestLoading = false;
            return;
        }
        apiRequest = new ServerRequest();
        apiRequest.setRequestId(stateOne);
        showLoading(getResources().getString(R.string.TEXT_LOADING));
        requestLoading = true;
        RequestDetailRequest request = new RequestDetailRequest();
        Map<String, Object> baseRequest = request.buildDetailParams(requestId);
        apiRequest.executeParallel(activity, baseRequest, "requestAction.getRequestDetail", this);
    }

    /**
     * The detail and role calls run in parallel, and both are needed before the loading dialog
     * closes. The role call starts second, so it is the one held in apiRequest.
     */
    final void reloadRequest(){
    	loadRequestDetail(requestId);
    	loadRoleRequest(requestId);
    }

    /**
     * A result of "1" counts as approved: both parts are reloaded, and a list refresh broadcast
     * with update_after_finished is sent. If reading the data throws, confirmed stays "0" and the
     * failure message is shown.
     */
    private void onAccessConfirmed(ServiceResponse response){
        String confirmed = "0";
        try{
        	confirmed = response.getData();
        }catch(Exception e){
        	e.printStackTrace();
        }
        if(Utils.equalsIgnoreCase2(confirmed, "1")){
            FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_access_success),context);
            reloadRequest();
            Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
            broadcastIntent.putExtra("update_after_finished", true);
            this.sendBroadcast(broadcastIntent);
        }else{
        	FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_access_unsuccess), context);
        }
    }

    /**
     * Starts the permission call under service id stateThree, setting roleLoading so
     * dismissLoading waits for it.
     */
    private void loadRoleRequest(String requestId){
        if (!Utils.isNetworkAvailable(context)){
            FunctionCommon.showErrorMessage(-1, "", context);
            roleLoading = false;
            return;
        }
        apiRequest = new ServerRequest();
        apiRequest.setRequestId(stateThree);
        showLoading(getResources().getString(R.string.TEXT_LOADING));
        roleLoading = true;
        RequestDetailRequest request = new RequestDetailRequest();
        Map<String, Object> baseRequest = request.buildRoleParams(requestId);
        apiRequest.executeParallel(activity, baseRequest, "requestAction.getRoleRequest", this);
    }

   /**
    * Computes a target date from today's weekday in a Monday-first week: Monday or Tuesday add 3
    * days, Wednesday to Friday add 5, Saturday adds 4, and Sunday adds 3. For example, Monday
    * gives Thursday, Wednesday gives the next Monday, and Saturday gives the next Wednesday. Days
    * are matched by comparing dd/MM/yyyy strings, so the time of day plays no part.
    */
   private String getDeadlineDate(){
       DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
       Calendar calendar = Calendar.getInstance();
       calendar.setFirstDayOfWeek(Calendar.MONDAY);
       calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
       ArrayList<String> cals = new ArrayList<String>();
       for(int i =0; i< 7; i++){
           Date date = calendar.getTime();
           String calDate = dateFormat.format(date);
           cals.add(calDate);
           calendar.add(Calendar.DATE, 1);
       }
       Calendar todayCal = Calendar.getInstance();
       String todayDate = dateFormat.format(todayCal.getTime());
       if(todayDate.equals(cals.get(0)) || todayDate.equals(cals.get(1))){
           todayCal.add(Calendar.DATE, 3);
       }else if(todayDate.equals(cals.get(2)) || todayDate.equals(cals.get(3)) || todayDate.equals(cals.get(4))){
           todayCal.add(Calendar.DATE, 5);
       }else if(todayDate.equals(cals.get(5))){
           todayCal.add(Calendar.DATE, 4);
       }else if(todayDate.equals(cals.get(6))){
           todayCal.add(Calendar.DATE, 3);
       }
       String resultDate = dateFormat.format(todayCal.getTime());
       return resultDate;
    }

    /**
     * Handles the reply to confirmSolution, which is sent under solutionRejectCode; a 200 goes on
     * to onRejectConfirmed.
     */
    private void handleSolutionRejectResponse(ServiceResponse response) {
        switch (response.getErrorCode()) {
            case 200:
                onRejectConfirmed(response);
                break;
            case 404:
                break;
            case 801:
            case 802:
                redirectToLogin();
                this.finish();
                break;
            case 806:
            	Toast.makeText(context, getResources().getString(R.string.str_task_not_access), Toast.LENGTH_SHORT).show();
                break;
            default:
                FunctionCommon.showErrorMessage(404, "", context);
                break;
        }
        roleLoading = false;
        dismissLoading();
    }

    /**
     * Sends the reject note with the loaded detail's confirm type, so the detail must be loaded
     * first. The reply id is solutionRejectCode, which routes it to the reject handler.
     */
    private void confirmSolution(String solution){
        if (requestDetail == null) {
            FunctionCommon.showErrorMessage(404, "", context);
            return;
        }
        if (!Utils.isNetworkAvailable(context)){
            FunctionCommon.showErrorMessage(-1, "", context);
            requestLoading = false;
            return;
        }
        apiRequest = new ServerRequest();
        apiRequest.setRequestId(solutionRejectCode);
        showLoading(getResources().getString(R.string.TEXT_LOADING));
        RequestDetailRequest request = new RequestDetailRequest();
        Map<String, Object> baseRequest = request.buildConfirmSolutionParams(requestId, solution, requestDetail.getConfirmType());
        apiRequest.executeParallel(activity, baseRequest, "requestAction.confirmSolutionRequest", this);
    }


    /**
     * On a result of "1" the message depends on the confirm type ("1" or other); the request is
     * then reloaded and list screens are told through the same broadcast as approval.
     */
    private void onRejectConfirmed(ServiceResponse response){
        String confirmed = "0";
        try{
        	confirmed = response.getData();
        }catch(Exception e){
        	e.printStackTrace();
        }
        if(Utils.equalsIgnoreCase2(confirmed, "1")){
            if(requestDetail.getConfirmType().equals("1")) {
                FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_deject_success), context);
            }else{
                FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_deject_success2), context);
            }
            reloadRequest();
            Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
            broadcastIntent.putExtra("update_after_finished", true);
            this.sendBroadcast(broadcastIntent);
        }else{
            FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.request_deject_unsuccess), context);
        }
    }

    /**
     * Allows sending only when the request's done date is on or after the date from
     * getDeadlineDate. For example, with a target of the 15th, a done date of the 15th gives 0 and
     * is allowed, while the 14th gives -1 and is refused. A date that fails to parse also refuses.
     */
    private boolean isSendable(){
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date rValue;
            Date rCompareValue;
            rValue = dateFormat.parse(getDeadlineDate());
            rCompareValue = dateFormat.parse(requestDetail.getDateDone());
            int result = daysBetween(rValue, rCompareValue);
            if (result >= 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hides the more menu with an animation and clears moreExpanded, which the more button reads
     * to decide whether to open or close the menu.
     */
    final void hideMoreMenu() {
        Animation slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_image_in);
        moreLayout.startAnimation(slideAnimation);
        moreLayout.setVisibility(View.GONE);
        moreExpanded = false;
    }

    private void showMoreMenu() {
        moreLayout.setVisibility(View.VISIBLE);
        Animation slideAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.alpha_image_out);
        moreLayout.startAnimation(slideAnimation);
        moreExpanded = true;
    }

    /**
     * LoginActivity2.loginScreenActive keeps parallel replies, such as a detail and a role reply
     * that both return 801, from opening two login screens. The intent flags clear the task, so
     * the user cannot go back to this screen.
     */
    private void redirectToLogin() {
        if (!LoginActivity2.loginScreenActive) {
            LoginActivity2.loginScreenActive = true;
            Intent loginIntent = new Intent(this, LoginActivity2.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginIntent.putExtra(GlobalInfo.ACTION_LOGIN, -1);
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * Approves with an empty solution and confirm type "0"; the reply id solutionConfirmCode
     * routes it to the approve handler.
     */
    final void autoConfirmSolution(){
        if (!Utils.isNetworkAvailable(context)){
            FunctionCommon.showErrorMessage(-1, "", context);
            requestLoading = false;
            return;
        }
        apiRequest = new ServerRequest();
        apiRequest.setRequestId(solutionConfirmCode);
        showLoading(getResources().getString(R.string.TEXT_LOADING));
        RequestDetailRequest request = new RequestDetailRequest();
        Map<String, Object> baseRequest = request.buildConfirmSolutionParams(requestId, "", "0");
        apiRequest.executeParallel(activity, baseRequest, "requestAction.confirmSolutionRequest", this);
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token comes from
     * that view.
     */
    final void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Whole days from d1 to d2: the millisecond difference divided by 86,400,000 and cast to int,
     * so part-days are dropped. For example, 36 hours gives 1, and -24 hours gives -1.
     */
    public int daysBetween(Date d1, Date d2){
        return (int)( (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Closes the shared dialog only when neither the detail nor the role call is still loading.
     * For example, after reloadRequest the first reply to arrive leaves it open, and the second
     * one closes it.
     */
    public void dismissLoading() {
        if (loadingDialog != null && !requestLoading && !roleLoading) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes each reply by the id its ServerRequest was given; unknown ids are ignored. A
     * refreshCode reply triggers a reload without looking at its content.
     */
    @Override
    public void onServiceResponse(int serviceCode, ServiceResponse response) {
    	switch (serviceCode) {
        case 1:
        	handleDetailResponse(response);
            break;
        case 2:
        	handleCommentResponse(response);
            break;
        case 3:
        	handleRoleResponse(response);
            break;
        case refreshCode:
            reloadRequest();
            break;
        case solutionConfirmCode:
        	handleSolutionConfirmResponse(response);
            break;
        case solutionRejectCode:
        	handleSolutionRejectResponse(response);
            break;
        default:
            break;
    }
    }

    /**
     * Shows a one-button message dialog; the button closes the dialog and also finishes the given
     * activity, so this is only used when the screen should close afterwards.
     */
    public void showAlertPopup(final Activity activity, String message, String btnNameLeft) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.popup_alert, null);
        final Dialog alert = new Dialog(activity, R.style.MyDialogTheme);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(dialogView);
        alert.show();
        alert.getWindow().setGravity(Gravity.CENTER);
        TextView messageTv = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView okTv = (TextView) dialogView.findViewById(R.id.tv_OK);
        messageTv.setText(message);
        okTv.setText(btnNameLeft);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                activity.finish();
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

	/**
	 * Called by the delete popup after a successful delete. It shows the closing alert and
	 * broadcasts the deleted id with update_after_delete so list screens can drop it.
	 */
	@Override
	public void onDeleteRequest(String requestId) {
        showAlertPopup(activity, context.getResources().getString(R.string.delete_request_success), context.getResources().getString(R.string.btn_close));
        Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
        broadcastIntent.putExtra("update_after_delete", true);
        broadcastIntent.putExtra("requestId", requestId);
        sendBroadcast(broadcastIntent);
    }

	/**
	 * Builds the download parameters for the file and adds "storage" only when the attachment has
	 * a non-empty value for it. The transfer itself is left to DownloadFileVer3.
	 */
	public void downloadAttachment(String requestId, TaskFileAttachObj attachFile) {
		if (!Utils.isNetworkAvailable(NewRequestActivity.this)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			return;
		}
		WorkRequest workRequest = new WorkRequest();
		Map<String, Object> baseRequest = workRequest.buildDownloadParams(requestId,
				attachFile.getFileId(), attachFile.getAttachType(), "");
		if (attachFile.getStorage() != null && attachFile.getStorage().length() > 0) {
			baseRequest.put("storage", attachFile.getStorage());
		}
		new DownloadFileVer3(NewRequestActivity.this,
				attachFile.getFileId(), "TaskPersionDetai", null, getResources()
						.getString(R.string.log_type_kiennghi), attachFile.getFileName(),
				attachFile.getAttachType()).startDownload(baseRequest,
				"Files.DownloadContentFile");
	}

    /**
     * Asks the user to confirm approval; confirming closes the dialog and calls
     * autoConfirmSolution, and a tap outside cancels.
     */
    public void showAccessConfirmDialog(){
        LayoutInflater inflater = LayoutInflater.from(NewRequestActivity.this);
        View dialogView = inflater.inflate(R.layout.popup_access_confirm, null);
        final Dialog alert = new Dialog(NewRequestActivity.this,
                R.style.MyDialogTheme);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(dialogView);
		alert.setCanceledOnTouchOutside(true);
        alert.show();

        TextView tvClose = (TextView) dialogView.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	alert.dismiss();
                autoConfirmSolution();
            }
        });
    }

	/**
	 * Callback from the comment popup with the edited text; it sends that text for the current
	 * request.
	 */
	@Override
	public void onUpdateCommentOk(String comment) {
            updateComment(requestId, comment);
	}

    /**
     * Shows the reject note dialog with a 2000-character counter. The OK button refuses a note
     * that is blank after trimming and keeps the dialog open.
     */
    public void showRejectDialog() {
        final Dialog dialog = new Dialog(NewRequestActivity.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(NewRequestActivity.this).inflate(R.layout.popup_deject, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        final TextView lengthTv = (TextView) dialogView.findViewById(R.id.idcountlengthconten);
        final EditText solutionEt = (EditText) dialogView.findViewById(R.id.document_sign_note);
        TextView yKienChiDaoLabel = (TextView) dialogView.findViewById(R.id.tvYKienchiDao);

        // The counter first shows "(2000)*". After edits it shows the remaining count, for example
        // 1850 after 150 characters, or plain "2000" once the text is blank again.
        int maxRejectContentLength = 2000;
		lengthTv.setText("(" + maxRejectContentLength + ")*");
        lengthTv.setTypeface(null, Typeface.BOLD);
        yKienChiDaoLabel.setText(Html.fromHtml(getString(R.string.y_kien_chidao_sao)));

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        ScrollView svScrollView = (ScrollView) dialogView.findViewById(R.id.scrollView);
        // When the note has focus, its parent may intercept touches again; otherwise interception
        // is blocked. Returning false lets the scroll view still process the touch itself.
        svScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (solutionEt.getText() != null) {
                    if (solutionEt.hasFocus()) {
                        v.findViewById(R.id.document_sign_note).getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    v.findViewById(R.id.document_sign_note).getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (solutionEt.getText() != null) {
                    hideKeyboard();
                    dialog.dismiss();
                } else {
                    dialog.show();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (solutionEt.getText() == null || solutionEt.getText().toString().trim().length() <= 0) {
                    FunctionCommon.showErrorMessage(-100, NewRequestActivity.this.getResources().getString(R.string.request_empty_reject_data), NewRequestActivity.this);
                    dialog.show();
                } else {
                    // The note is stored in the solution field before sending, so it also appears
                    // in the header if the screen is rebound.
                    solution = solutionEt.getText().toString();
                    dialog.dismiss();

                    // Confirm type "1" asks for a second confirmation before sending. Any other
                    // type sends at once; a request not yet loaded shows an error instead.
                    if(requestDetail != null &&requestDetail.getConfirmType() != null && requestDetail.getConfirmType().toString().trim().length() > 0 &&requestDetail.getConfirmType().equals("1")){
                        showRejectConfirmDialog(solution);
                    }
                    else{
                        confirmSolution(solution);
                    }
                }
            }

        });

        dialog.show();
        // Every way of closing the dialog hides the keyboard, including back and tapping outside,
        // since the dialog is cancelable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(final DialogInterface dialog) {
                hideKeyboard();
            }
        });


        solutionEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() <= 0) {
                    int maxRejectContentLength = 2000;
					lengthTv.setText(maxRejectContentLength + "");
                } else {
                    int maxRejectContentLength = 2000;
					String temp = s.toString();
                    int sizeMex = maxRejectContentLength - temp.length();
                    lengthTv.setText(sizeMex + "");
                }
            }
        });
    }

    /**
     * Creates the loading dialog only if none is showing, so overlapping calls share one dialog.
     * Cancelling it clears both loading flags and suppresses the callback of the request held in
     * apiRequest, which is the most recently started one stored in that field.
     */
    public void showLoading(String content) {
        try {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog.show(this, "", content, true, true);
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loadingDialog = null;
                            requestLoading = false;
                            roleLoading = false;
                            if (apiRequest != null) {
                                apiRequest.setCallbackSuppressed(true);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second confirmation shown for confirm type "1"; confirming sends the note that was captured
     * when the dialog was built.
     */
    public void showRejectConfirmDialog(final String solution){
        LayoutInflater inflater = LayoutInflater.from(NewRequestActivity.this);
        View dialogView = inflater.inflate(R.layout.popup_deject_confirm2, null);
        final Dialog alert = new Dialog(NewRequestActivity.this, R.style.MyDialogTheme);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(dialogView);
        alert.setCanceledOnTouchOutside(true);
        alert.show();

        TextView tvClose = (TextView) dialogView.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                confirmSolution(solution);
            }
        });
    }

    /**
     * RESULT_OK from request codes 222, 1, 100 or 200 reloads the request. After a work item or a
     * conclusion is created, a list broadcast is sent and the matching assign action (0 or 1) is
     * posted. Any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if((requestCode == accessRequestCode && resultCode == RESULT_OK) || (requestCode == 1 && resultCode == RESULT_OK)
         || (requestCode == editRequestCode && resultCode == RESULT_OK) || (requestCode == 200 && resultCode == RESULT_OK)){
            reloadRequest();
        }else if(requestCode == createWorkCode && resultCode == RESULT_OK){
            Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
            NewRequestActivity.this.sendBroadcast(broadcastIntent);
            assignRequest(0);
        }else if(requestCode == conclusionCode && resultCode == RESULT_OK){
            Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
            NewRequestActivity.this.sendBroadcast(broadcastIntent);
            assignRequest(1);
        }
     }
	
	@Override
	public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }
	
	@Override
    public void onClick(View v) {
        // Each popup branch first dismisses the previous popup's dialog, if any, so only one of
        // each kind stays open. Each popup's success callback reloads the request and broadcasts a
        // list update.
        switch (v.getId()) {
            case R.id.ic_back:
                this.onBackPressed();
                break;
            case R.id.imgBtnReject:
                showRejectDialog();
                break;
            case R.id.imgBtnClose:
                if (closePopup != null && closePopup.dialog != null) {
                    closePopup.dialog.dismiss();
                }
                closePopup = new PopupCloseRequest(requestId,this, new ListenerCloseRequestOk() {
                    @Override
                    public void onUpdateClose() {
                    	reloadRequest();
                        Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
                        broadcastIntent.putExtra("update_after_finished", true);
                        NewRequestActivity.this.sendBroadcast(broadcastIntent);
                    }
                });
                break;
            case R.id.imgBtnAccess:
                showAccessConfirmDialog();
                break;
            case R.id.imgBtnChuyenCapTren:
                if (!Utils.isNetworkAvailable(context)){
                    FunctionCommon.showErrorMessage(-1, "", context);
                    return;
                }
                if (forwardPopup != null && forwardPopup.dialog != null) {
                	forwardPopup.dialog.dismiss();
                }
                forwardPopup = new PopupForwarRequest(requestId, this, new ListenerforwardRequestOk() {
                    @Override
                    public void onUpdateForward() {
                    	reloadRequest();
                        Intent broadcastIntent = new Intent("forward_request");
                        broadcastIntent.putExtra("update_after_forward", true);
                        NewRequestActivity.this.sendBroadcast(broadcastIntent);
                    }
                });
                break;
            case R.id.tv_user_requirement:
                // Contact actions need a loaded detail; before the first successful detail reply
                // they do nothing.
                if (requestDetail == null) break;
                Utils.searchContacts(NewRequestActivity.this, requestDetail.getRequesterEmail());
                break;
            case R.id.tvUserPerform:
                if (requestDetail == null) break;
                Utils.searchContacts(NewRequestActivity.this, requestDetail.getRecipientEmail());
                break;
            case R.id.img_mail_user_asign:
                if (requestDetail == null) break;
                Utils.sendEmail(NewRequestActivity.this, requestDetail.getRequesterEmail(), requestDetail.getTitle(), 2);
                break;
            case R.id.img_sms_user_asign:
                if (requestDetail == null) break;
                Utils.sendSms(NewRequestActivity.this, requestDetail.getRequesterMobile());
                break;
            case R.id.img_mobile_user_asign:
                if (requestDetail == null) break;
                Utils.callPhone(NewRequestActivity.this, requestDetail.getRequesterMobile());
                break;
            case R.id.img_mail_user_perform:
                if (requestDetail == null) break;
                Utils.sendEmail(NewRequestActivity.this, requestDetail.getRecipientEmail(), requestDetail.getTitle(), 2);
                break;
            case R.id.img_sms_user_perform:
                if (requestDetail == null) break;
                Utils.sendSms(NewRequestActivity.this, requestDetail.getRecipientMobile());
                break;
            case R.id.img_mobile_user_perform:
                if (requestDetail == null) break;
                Utils.callPhone(NewRequestActivity.this, requestDetail.getRecipientMobile());
                break;
            case R.id.llGiaoCn:
            	// The one-second debounce keeps a double tap from opening two work-creation
            	// screens; the flag is cleared by a delayed runnable on the main looper.
            	if (editClicked) return;
            	editClicked = true;
            	Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                  public void run() {
                	  editClicked = false;
                  }
                };
                handler.postDelayed(runnable, 1000);
                hideMoreMenu();
                if (!Utils.isNetworkAvailable(context)) {
                    FunctionCommon.showErrorMessage(-1, "", context);
                    return;
                }
                // A work item needs both a request id and a non-empty title as its source;
                // otherwise the tap does nothing after closing the menu.
                if (requestId == null || requestId.length() == 0 || requestDetail == null
                        || requestDetail.getTitle() == null || requestDetail.getTitle().length() == 0) {
                    return;
                }
                Intent createWorkIntent = new Intent(this,CreateOrEditWorkActivity.class);
                createWorkIntent.putExtra("sourceId", requestId);
                createWorkIntent.putExtra("sourceName", requestDetail.getTitle());
                createWorkIntent.putExtra("sourceType", 7);
                createWorkIntent.putExtra("KEY_CREATE", 1);
                createWorkIntent.putExtra("dateDone", requestDetail.getDateDone());
                createWorkIntent.putExtra("recipientId", requestDetail.getRecipientId());
                createWorkIntent.putExtra("curRecipientFullname",requestDetail.getCurRecipientFullname());
                startActivityForResult(createWorkIntent, createWorkCode);
                break;
            case R.id.llGiaoDv:
                hideMoreMenu();
                ConclusionObj conclusionObj = new ConclusionObj();
                // If the id is not numeric, the conclusion id stays unset and the screen
                // still opens.
                try {
                	conclusionObj.setMeetingMinutesId(Integer.parseInt(requestDetail.getRequestId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conclusionObj.setTitle(requestDetail.getTitle());
                Bundle bundle = new Bundle();
                bundle.putSerializable("ADD_NEW_MISSION", conclusionObj);
                bundle.putString("dateDone", requestDetail.getDateDone());
                bundle.putString("recipientId", requestDetail.getRecipientId());
                bundle.putString("curRecipientFullname",requestDetail.getCurRecipientFullname());
                bundle.putString("curOrgName", requestDetail.getCurOrgName());
                bundle.putString("curOrgId",requestDetail.getCurOrgId());
                Intent conclusionIntent = new Intent(this,CreateConclusionActivity.class);
                conclusionIntent.putExtras(bundle);
                startActivityForResult(conclusionIntent,conclusionCode);
                break;
            case R.id.llSend:
                hideMoreMenu();
                // The send popup opens only if isSendable accepts the done date; otherwise an
                // error is shown.
                if (isSendable() == false){
                    FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.lable_error_send), context);
                    return;
                }
                if (sendPopup != null&& sendPopup.dialog != null) {
                	sendPopup.dialog.dismiss();
                }
                sendPopup = new PopupSendRequest(requestDetail, requestId, this, new ListenerSendRequestOk() {
                    @Override
                    public void onUpdateSend() {
                        reloadRequest();
                        Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
                        broadcastIntent.putExtra("update_after_finished", true);
                        NewRequestActivity.this.sendBroadcast(broadcastIntent);
                    }
                });
                break;
            case R.id.llEdit:
                // Shares editClicked with the assign-person button, so a tap on either blocks both
                // for one second.
                if (editClicked) return;
            	editClicked = true;
            	Handler editHandler = new Handler();
                Runnable clearEditClicked = new Runnable() {
                  public void run() {
                	  editClicked = false;
                  }
                };
                editHandler.postDelayed(clearEditClicked, 1000);
                hideMoreMenu();
                Bundle detailData = new Bundle();
                detailData.putString("TYPEDATA", "EDIT");
                detailData.putSerializable("DATA", requestDetail);
                Intent createIntent = new Intent();
                createIntent.setClass(this,CreateNewRequest.class);
                createIntent.putExtra("INTENTDATA", detailData);
                startActivityForResult(createIntent,
                        editRequestCode);
                break;
            case R.id.llTuGQ:
                hideMoreMenu();
                if (processPopup != null&& processPopup.dialog!= null) {
                	processPopup.dialog.dismiss();
                }
                processPopup = new PopupProcessRequest(requestDetail, requestId,this,new ListenerProcessRequestOk() {
                    @Override
                    public void onUpdateProcess() {
                        reloadRequest();
                        Intent broadcastIntent = new Intent("fragmentMotional_broadsast_delete");
                        broadcastIntent.putExtra("update_after_finished",true);
                        NewRequestActivity.this.sendBroadcast(broadcastIntent);
                    }
                });
                break;
            case R.id.llDelete:
                hideMoreMenu();
                if (deletePopup != null&& deletePopup.dialog != null) {
                	deletePopup.dialog.dismiss();
                }
                deletePopup = new DeleteRequestPopup();
                deletePopup.showPopup(activity, context, requestDetail.getRequestId(), this);
                break;
            case R.id.img_btn_request_more:
                if (moreExpanded) {
                    hideMoreMenu();
                } else {
                    showMoreMenu();
                }
                break;
        }
    }
	
	/**
	 * Reapplies the app language after a configuration change and lets an open process detail
	 * popup redo its layout.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
        if (processDetailPopup != null) {
        	processDetailPopup.updateLayout();
        }
    }
	
	/**
	 * Shows a tooltip with the action name for the five top buttons. Every other view returns true
	 * without a tooltip, so the long press is still consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
        String description = "";
        switch (v.getId()) {
            case R.id.imgBtnReject:
                description = getResources().getString(R.string.request_reject);
                break;
            case R.id.imgBtnClose:
                description = getResources().getString(R.string.request_close);
                break;
            case R.id.img_btn_request_more:
                description = getResources().getString(R.string.string_mo_rong);
                break;
            case R.id.imgBtnChuyenCapTren:
                description = getResources().getString(R.string.request_chuyen_cap_tren);
                break;
            case R.id.imgBtnAccess:
                description = getResources().getString(R.string.request_access);
                break;
            default:
                return true;
        }
        new TooltipWindow(this, description).show(v);
        return true;
    }
}
