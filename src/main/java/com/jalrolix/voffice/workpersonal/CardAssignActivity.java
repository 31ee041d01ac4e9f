/*
 * Shows one employee's assigned-task card for a period and lets the user sign it, cancel a
 * signature, create tasks and open attachments. onCreate reads the employee, unit index, ratio
 * configs and period from the intent, builds the views and calls reloadTasks, which sends
 * taskAction.GetTaskListToAssignByEmployee. Every server reply comes back through
 * onServiceResponse and is routed by request id to one handle* method. The list reply refills the
 * shared tasks and attachFiles lists and sets the sign and create buttons from the period flags
 * and isSigned. Signing starts with requestExportTasks, whose reply opens the sign dialog for the
 * first returned file; the CA and soft signing replies report through popups, reload the list and
 * broadcast a done or a retry action.
 */
package com.jalrolix.voffice.workpersonal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.linearlistview.LinearListView;
import com.jalrolix.adapter.TaskFileAttackAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.OrgObj;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.templatecomment.CommentTemplateRequest;
import com.jalrolix.templatecomment.CommentTemplateApi;
import com.jalrolix.voffice.documentsign.SignMultiObj;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignFileInPDFViewListener;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.DownloadFileVer3;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;
import com.jalrolix.voffice.workpersonal.detail.ObjRatioConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, long-click, server-response and sign-file listener. One instance
 * therefore receives the button events, every ServerRequest callback and the sign outcomes.
 * onCreate also stores it in the static WorkRequest.signFileListener, and onDestroy clears that
 * field again.
 */
@SuppressLint("NewApi")
public class CardAssignActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ConnectServiceListener, SignFileInPDFViewListener {
    private ImageView backButton;
    private TextView titleText;
    private ExpandableLayout taskListLayout;
    private ExpandableLayout fileListLayout;
    private TextView taskCountText;
    private TextView attachCountText;
    private TextView noDataText;
    RelativeLayout parentLayout;
    private ListenerEditText commentEditText;
    private TextView selectTemplateText;
    TextView saveCommentText;

    /**
     * Tasks of the card. initViews creates the list empty, and setupTaskAdapter hands this same
     * object to TaskAssignAdapter. applyTaskList clears and refills it in place, so the adapter
     * and any SignFileObj built from it keep pointing at one list.
     */
    List tasks;
    /**
     * Attachments taken from the employees' file entries. initViews hands this same object to
     * TaskFileAttackAdapter, so reloads clear and refill it rather than assigning a new list.
     */
    ArrayList attachFiles;
    /**
     * Support text set by loadCustomerInfo. Each sign and cancel handler passes it to
     * Utils.getSignErrorMessage when it turns a reply body into display text.
     */
    private String customerInfo;

    private LinearListView taskListView;
    TaskAssignAdapter taskAdapter;
    private LinearListView fileListView;
    private TaskFileAttackAdapter attachFileAdapter;

    /**
     * Created anew on each showCommentDialog call. onActivityResult writes to the comment box only
     * while this dialog is showing.
     */
    Dialog commentDialog;
    /**
     * Holds at most one sign dialog. showSignFileDialog dismisses the previous one before it
     * creates the next, and onCancel, onFinish, onSignFailed and onSignCompleted dismiss it.
     */
    Dialog signAssignDialog;
    /**
     * Built by createLoadingDialog in onCreate. cancelSignedFile, requestExportTasks and
     * signWithCa call show() on it without a null check, so they rely on onCreate having run.
     */
    Dialog loadingDialog;
    /**
     * Started by signByCa. onServiceResponse closes it and marks it stopped when the SIGN_CA reply
     * arrives.
     */
    Popup_CountUp countUpPopup;

    /**
     * Stays null when the ratio extra is absent or empty; see parseRatioConfigs for partial
     * results.
     */
    private ArrayList ratioConfigs;
    ProgressBar progressBar;
    LinearLayout loadingLayout;
    EmployeePersonalObject employee;
    private ImageView createTaskButton;
    ImageView signButton;

    protected Boolean refreshing = false;
    private boolean listInitialized = false;

    /**
     * Each ServerRequest field holds the request last started for one request id.
     * cancelSignRequest, exportRequest and signSoftRequest suppress their previous request's
     * callback before they are replaced.
     */
    private ServerRequest loadTasksRequest;
    private ServerRequest cancelSignRequest;
    ServerRequest exportRequest;
    ServerRequest signSoftRequest;

    /**
     * A final field with a constant initializer is a constant variable, which is what lets it
     * serve as a case label in onServiceResponse. It is the id handed to CommentTemplateApi, so it
     * must stay distinct from the other request ids 1, 2, 3, 5 and 6.
     */
    final int commentRequestCode = 10;
    /**
     * onActivityResult acts on a result only when it carries this request code and RESULT_OK.
     */
    private final int pickCommentRequestCode = 1112;
    ImageView taskListStateIcon;
    ImageView fileStateIcon;

    /**
     * Set once in initViews from Utils.isSignFileId for this employee. onCancel does nothing while
     * it is false.
     */
    boolean hasPermission = false;
    /**
     * Stage of the soft signing exchange. handleSignByCaResult reads a reply at step 1 as the
     * first stage and moves the field to 2, so every later SIGN_SOFT reply is read as the final
     * result. signWithSoft sends the current value with each request.
     */
    int signStep = 1;
    /**
     * File being signed, set by showSignFileDialog. showCommentDialog, showPasswordDialog,
     * signByCa and signWithSoft read it without a null check, so the sign dialog must have been
     * opened first.
     */
    SignFileObj selectedSignFile;
    /**
     * After a step-2 reply with body 1 or 31, this value is copied into GlobalInfo.savedPass, but
     * only when the user's save-password preference is on.
     */
    String signPassword;
    boolean isSigning = false;
    ServerRequest signCaRequest;

    /**
     * Request ids passed to ServerRequest.setRequestId. onServiceResponse matches each one to a
     * single handler.
     */
    private static final int LOAD_TASKS_REQUEST_CODE = 1;
    private static final int CANCEL_SIGNED_REQUEST_CODE = 2;
    private static final int EXPORT_TASKS_REQUEST_CODE = 3;
    private static final int SIGN_CA_REQUEST_CODE = 5;
    private static final int SIGN_SOFT_REQUEST_CODE = 6;

    /**
     * Index into GlobalInfo.managementOrgs, read from the intent. parseSignFiles,
     * requestExportTasks and onClick look up the org with it and do not check its range.
     */
    private int unitIndex = 0;
    /**
     * Period as last reported by a list reply. It is copied into each SignFileObj and sent with
     * the export request. The list request itself sends periodParam, the value taken from the
     * intent.
     */
    private String period = "";
    /**
     * Signed flag of the last employee entry parsed, "0" when that entry has no isSigned key.
     * onClick and onLongClick read it to choose between cancelling a signature and starting one.
     */
    private String isSigned = "0";
    /**
     * Both period flags keep their previous value when a reply omits the key. parseTaskList offers
     * the sign and create buttons only when both equal 1.
     */
    private int assignPeriodFlag = 0;
    private int currentPeriodFlag = 0;
    String periodParam = "";
    /**
     * Approval state of the task last opened in showTaskStateDialog, which sets it each time the
     * dialog opens.
     */
    boolean isApprove;

    /**
     * Receivers registered in onCreate for broadsact_signCard and sign_false. broadsact_signCard
     * is also the action the sign handlers in this class send after a failed attempt.
     */
    private CardAssignActivity$BroasCastUpdateAfterSign signReceiver;
    private CardAssignActivity$BroasCastUpdateAfterRating2 ratingReceiver;

    /**
     * True by default. From API 23, onCreate replaces it with Settings.canDrawOverlays. When it is
     * false, results fall back to an in-app dialog, shown only while isVisible is true; otherwise
     * no message appears.
     */
    boolean canShowAlertWindow = true;
    public static final String CALL_TYPE_KEY = "TYPE_CALL";
    public static final int REQUEST_CODE_ALT = 11;

    /**
     * Static, so it is shared by every instance of this activity. It gates the in-app dialog
     * fallback: onStart and onResume set it, and onPause clears it.
     */
    static boolean isVisible;
    /**
     * Builds one SignFileObj per element of the export reply and copies only the keys that are
     * present. Each entry also gets the shared tasks list, the current period, the org name at
     * unitIndex and sign type "1". A JSONException partway through still adds the partly filled
     * object, so the result has one entry per array element. A null or empty array gives an empty
     * list.
     */
    private List parseSignFiles(JSONArray arrayTask) {
        List listSign = new ArrayList();
        if (arrayTask != null && arrayTask.length() > 0) {
            for (int i = 0; i < arrayTask.length(); i++) {
                SignFileObj signFile = new SignFileObj();
                try {
                    JSONObject taskObj = arrayTask.getJSONObject(i);
                    if (taskObj.has("employeeId")) {
                        signFile.setId(taskObj.getString("employeeId"));
                    }

                    if (taskObj.has("fullName")) {
                        signFile.setFullName(taskObj.getString("fullName"));
                    }

                    if (taskObj.has("taskFileName")) {
                        signFile.setFileName(taskObj.getString("taskFileName"));
                    }

                    if (taskObj.has("taskFilePath")) {
                        signFile.setFilePath(taskObj.getString("taskFilePath"));
                    }

                    if (taskObj.has("taskFilePath")) {
                        signFile.setFilePath(taskObj.getString("taskFilePath"));
                    }

                    // When an element carries both taskStorage and storage, the storage key wins
                    // because it is applied second.
                    if (taskObj.has("taskStorage")) {
                        signFile.setStorage(taskObj.getString("taskStorage"));
                    }

                    if (taskObj.has("storage")) {
                        signFile.setStorage(taskObj.getString("storage"));
                    }
                    signFile.setPerformTasks(tasks);
                    signFile.setPeriod(period);
                    // unitIndex comes from the launching intent and must be a valid index into
                    // GlobalInfo.managementOrgs.
                    signFile.setOrgName(((OrgObj) GlobalInfo.managementOrgs.get(unitIndex)).getOrgName());
                    signFile.setSignType("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listSign.add(signFile);
            }

        }

        return listSign;
    }

    /**
     * Handles the SIGN_CA reply. Double quotes are stripped from the body first, so a body sent as
     * "1" with quotes compares equal to 1. For code 200, bodies 1 and 31 both hide the buttons,
     * reload the list and broadcast the done action; any other body restores the sign button and
     * sends broadsact_signCard. Codes 814 and 1002 also restore the button and send
     * broadsact_signCard, while 815 and 816 only show their message.
     */
    private void handleSignResult(ServiceResponse mServiceResponse) {
        Intent mIntent = null;
        int actionCode = mServiceResponse.getErrorCode();
        String message = mServiceResponse.getData();
        message = message.replace("\"", "");
        // The display text is mapped from the stripped body before the switch. The branches
        // without a fixed string resource reuse it.
        String mesageDisplay = Utils.getSignErrorMessage(this, message, customerInfo);

        switch (actionCode) {
            case 200:
                if (Utils.equalsIgnoreCase2(message, "1")) {
                    // Every message in this class follows one rule: an overlay popup when overlay
                    // drawing is allowed, else an in-app dialog while the activity is visible,
                    // else nothing.
                    if (canShowAlertWindow) {
                        Popup_AlertWindown.showPopup(CardAssignActivity.this,
                                getResources().getString(R.string.documentSign_alert_signsucess));
                    } else if (isVisible) {
                        Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                                getResources().getString(R.string.documentSign_alert_signsucess),
                                getResources().getString(R.string.btn_close));
                    }
                    // The tool-view finish action goes out at once. The done action is sent after
                    // the switch through mIntent, so it comes after the reload request has been
                    // started.
                    sendBroadcast(new Intent("broadcatst_finish_toolview"));
                    signButton.setVisibility(View.GONE);
                    createTaskButton.setVisibility(View.GONE);
                    // loadTaskList asks the server again, and its reply sets both buttons from the
                    // new isSigned. Hiding them here only covers the time until that reply
                    // arrives.
                    loadTaskList();
                    mIntent = new Intent("broadcast_sign_card_assign_done");
                } else if (Utils.equalsIgnoreCase2(message, "31")) {
                    if (canShowAlertWindow) {
                        Popup_AlertWindown.showPopup(CardAssignActivity.this, mesageDisplay);
                    } else if (isVisible) {
                        Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this, mesageDisplay, getResources().getString(R.string.btn_close));
                    }
                    sendBroadcast(new Intent("broadcatst_finish_toolview"));
                    signButton.setVisibility(View.GONE);
                    createTaskButton.setVisibility(View.GONE);
                    loadTaskList();
                    mIntent = new Intent("broadcast_sign_card_assign_done");
                } else {
                    if (canShowAlertWindow) {
                        Popup_AlertWindown.showPopup(CardAssignActivity.this, mesageDisplay);
                    } else if (isVisible) {
                        Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this, mesageDisplay, getResources().getString(R.string.btn_close));
                    }
                    signButton.setVisibility(View.VISIBLE);
                    taskAdapter.notifyDataSetChanged();
                    mIntent = new Intent("broadsact_signCard");
                }
                break;
            case 814:
                if (canShowAlertWindow) {
                    Popup_AlertWindown.showPopup(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_814));
                } else if (isVisible) {
                    Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_814),
                            getResources().getString(R.string.btn_close));
                }
                signButton.setVisibility(View.VISIBLE);
                taskAdapter.notifyDataSetChanged();
                mIntent = new Intent("broadsact_signCard");
                break;
            case 815:
                if (canShowAlertWindow) {
                    Popup_AlertWindown.showPopup(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_815));
                } else if (isVisible) {
                    Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_815),
                            getResources().getString(R.string.btn_close));
                }
                break;
            case 816:
                if (canShowAlertWindow) {
                    Popup_AlertWindown.showPopup(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_816));
                } else if (isVisible) {
                    Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_816),
                            getResources().getString(R.string.btn_close));
                }
                break;
            case 1002:
                String msg = Utils.getSignErrorMessage(this, "1002", customerInfo);
                if (canShowAlertWindow) {
                    Popup_AlertWindown.showPopup(CardAssignActivity.this, msg);
                } else if (isVisible) {
                    Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this, msg, getResources().getString(R.string.btn_close));
                }
                signButton.setVisibility(View.VISIBLE);
                taskAdapter.notifyDataSetChanged();
                mIntent = new Intent("broadsact_signCard");
                break;
            default:
                // Without network, error -1 is shown with the mapped text and the sign button is
                // left as it was. With network, the mapped text is shown under -100, or an empty
                // message under 404 when the text is empty, and the button is restored. This case
                // sends no broadcast.
                if (!Utils.isNetworkAvailable(CardAssignActivity.this)) {
                    FunctionCommon.showErrorMessage(-1, mesageDisplay, this);
                } else {
                    if (mesageDisplay != null && mesageDisplay.length() > 0) {
                        FunctionCommon.showErrorMessage(-100, mesageDisplay, this);
                    } else {
                        FunctionCommon.showErrorMessage(404, "", this);
                    }
                    signButton.setVisibility(View.VISIBLE);
                    taskAdapter.notifyDataSetChanged();
                }
                break;
        }

        // Broadcasts only from the branches that set mIntent. Codes 815, 816 and the default case
        // send nothing here.
        if (mIntent != null) {
            sendBroadcast(mIntent);
        }
    }

    /**
     * Applies a LOAD_TASKS reply. On 200 the data body is parsed as a JSON object and passed to
     * applyTaskList. Any other code hides the loading views and the sign button, then shows the
     * server message under -100, or 404 when the message is empty. responseCode is passed on
     * unchanged, and onServiceResponse calls this method with 1.
     */
    private void handleLoadTasksResult(ServiceResponse mServiceResponse, int responseCode) {
        int actionCode = mServiceResponse.getErrorCode();
        String message = mServiceResponse.getMessage();

        switch (actionCode) {
            case 200:
                String jsonString = mServiceResponse.getData();
                try {
                    applyTaskList(new JSONObject(jsonString), responseCode);
                } catch (JSONException e) {
                    // The body is not a JSON object. The lists are not cleared on this path, so
                    // the layout choice below reflects whatever the previous load left, while both
                    // counters are forced to (0).
                    e.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    signButton.setVisibility(View.GONE);
                    if (CommonUtils.isEmpty(tasks)
                            && CommonUtils.isEmpty(attachFiles)) {
                        titleText.setVisibility(View.GONE);
                        taskListLayout.setVisibility(View.GONE);
                        fileListLayout.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);

                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        taskListLayout.setVisibility(View.VISIBLE);
                        fileListLayout.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                    }
                    taskCountText.setText(" (" + 0 + ")");
                    attachCountText.setText(" (" + 0 + ")");
                }
                break;
            default:
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                signButton.setVisibility(View.GONE);
                if (message != null
                        && message.length() > 0) {
                    FunctionCommon.showErrorMessage(-100, message, this);
                } else {
                    FunctionCommon.showErrorMessage(404, "", this);
                }

                break;
        }
    }

    /**
     * Opens the sign dialog for the first parsed file only and ignores further entries. A null or
     * empty array, or one whose parsing gave no entries, shows the create-file error toast
     * instead.
     */
    private void openSignFileFromJson(JSONArray arrayTask, int responseCode) {
        List list = parseSignFiles(arrayTask);
        if (!CommonUtils.isEmpty(list)) {
            selectedSignFile = (SignFileObj) list.get(0);
            showSignFileDialog(selectedSignFile);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_create_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both lists are cleared before parseTaskList runs because parseTaskList adds attachments
     * straight into attachFiles; clearing afterwards would drop them. Parsed tasks come back as a
     * separate list and are appended to tasks. The title and both sections show when either list
     * has items, otherwise only the no-data text. For example, 3 tasks and no files give the
     * counters " (3)" and " (0)".
     */
    private void applyTaskList(JSONObject jsonResponse, int responseCode) {
        loadingLayout.setVisibility(View.GONE);

        if (tasks != null) {
            tasks.clear();
        }

        if (attachFiles != null) {
            attachFiles.clear();
        }

        List tempList = parseTaskList(jsonResponse, responseCode);
        if (tempList != null) {
            tasks.addAll(tempList);
            com.andexert.expandablelayout.library.m.show(taskListLayout);
        }

        // No tasks means nothing to sign, so the sign button is hidden even if parseTaskList has
        // just shown it.
        if (CommonUtils.isEmpty(tasks)) {
            signButton.setVisibility(View.GONE);
        }

        if (CommonUtils.isEmpty(tasks)
                && CommonUtils.isEmpty(attachFiles)) {
            titleText.setVisibility(View.GONE);
            taskListLayout.setVisibility(View.GONE);
            fileListLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            taskListLayout.setVisibility(View.VISIBLE);
            fileListLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }

        // tasks and attachFiles are both created in initViews, so the counters can read their
        // sizes here without null checks.
        taskCountText.setText(" (" + tasks.size() + ")");
        attachCountText.setText(" (" + attachFiles.size() + ")");
        taskAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reads the period flags and the period, then walks listEmployee. Each employee records
     * isSigned, turns each listPerformTask element into a PerformTaskObj stamped with that state,
     * and may add one file entry to attachFiles. The button update runs once per employee, so the
     * last employee decides the buttons and the final isSigned. An exception while reading the
     * listEmployee value or a file entry stops the walk and skips the adapter refresh; the tasks
     * gathered so far are still returned.
     */
    private List parseTaskList(JSONObject jsonResponse, int responseCode) {
        List listTasks = new ArrayList();
        if (jsonResponse.has("isAssignPeriod")) {
            try {
                // A non-integer value is logged and the previous flag is kept.
                assignPeriodFlag = jsonResponse.getInt("isAssignPeriod");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonResponse.has("isCurrentPeriod")) {
            try {
                currentPeriodFlag = jsonResponse.getInt("isCurrentPeriod");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (jsonResponse.has("period")) {
                period = jsonResponse.getString("period");
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        if (jsonResponse.has("listEmployee")) {
            try {
                // The value is read with getString and parsed again, which accepts listEmployee
                // whether it arrives as a JSON array or as a string holding one.
                JSONArray employees = new JSONArray(jsonResponse.getString("listEmployee"));
                for (int i = 0; i < employees.length(); i++) {
                    JSONObject obj = employees.getJSONObject(i);
                    if (obj.has("isSigned")) {
                        isSigned = obj.getString("isSigned");
                    } else {
                        isSigned = "0";
                    }
                    if (obj.has("listPerformTask")) {

                        try {
                            JSONArray performTasks = obj.getJSONArray("listPerformTask");
                            if (performTasks != null && performTasks.length() > 0) {
                                for (int j = 0; j < performTasks.length(); j++) {
                                    PerformTaskObj performTask = new PerformTaskObj();
                                    try {
                                        JSONObject taskObj = performTasks.getJSONObject(j);
                                        // The signed state is set before any field is read, so
                                        // even a task whose fields fail to parse carries its
                                        // employee's state. showTaskStateDialog relies on it to
                                        // lock signed tasks.
                                        performTask.setSignedState(isSigned);
                                        if (taskObj.has("taskId")) {
                                            performTask.setTaskId(taskObj.getString("taskId"));
                                        }

                                        if (taskObj.has("taskName")) {
                                            performTask.setTaskName(taskObj.getString("taskName"));
                                        }

                                        if (taskObj.has("content")) {
                                            performTask.setContent(taskObj.getString("content"));
                                        }

                                        if (taskObj.has("startTime")) {
                                            performTask.setStartTime(taskObj.getString("startTime"));
                                        }

                                        if (taskObj.has("endTime")) {
                                            performTask.setEndTime(taskObj.getString("endTime"));
                                        }

                                        if (taskObj.has("taskType")) {
                                            performTask.setTaskType(taskObj.getString("taskType"));
                                        }

                                        if (taskObj.has("commanderId")) {
                                            performTask.setCommanderId(taskObj.getString("commanderId"));
                                        }

                                        if (taskObj.has("commanderName")) {
                                            performTask.setCommanderName(taskObj.getString("commanderName"));
                                        }
                                        if (taskObj.has("enforcementId")) {
                                            performTask.setEnforcementId(taskObj.getString("enforcementId"));
                                        }

                                        if (taskObj.has("enforcementName")) {
                                            performTask.setEnforcementName(taskObj.getString("enforcementName"));
                                        }

                                        if (taskObj.has("approvalComment")) {
                                            performTask.setApprovalComment(taskObj.getString("approvalComment"));
                                        }

                                        // approved becomes true only for approvalState "1", and
                                        // false for any other value. When the key is absent,
                                        // setApproved is not called.
                                        if (taskObj.has("approvalState")) {
                                            performTask.setApprovalState(taskObj.getString("approvalState"));
                                            if (taskObj.getString("approvalState").equals("1")) {
                                                performTask.setApproved(true);
                                            } else {
                                                performTask.setApproved(false);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The task is added even after a JSONException, so each array
                                    // element yields one task.
                                    listTasks.add(performTask);
                                }

                            }

                        } catch (Exception es) {
                            es.printStackTrace();
                        }
                    }

                    if (obj.has("file")) {
                        // The file value is also read as a string and parsed again into a
                        // JSONObject. A failure here is caught by the outer handler and ends the
                        // walk over employees.
                        JSONObject objFile = new JSONObject(obj.getString("file"));
                        TaskFileAttachObj attachObj = new TaskFileAttachObj();
                        if (objFile.has("fileName")) {
                            attachObj.setFileUrl(objFile.getString("fileName"));
                        } else {
                            attachObj.setFileName("");
                        }

                        if (objFile.has("fileAttachmentId")) {
                            attachObj.setFileId(objFile.getString("fileAttachmentId"));
                        } else {
                            attachObj.setFileId("");
                        }

                        if (objFile.has("filePath")) {
                            attachObj.setFilePathType(objFile.getString("filePath"));
                        } else {
                            attachObj.setFilePathType("");
                        }

                        if (objFile.has("fileSize")) {
                            attachObj.setFileSize(objFile.getString("fileSize"));
                        } else {
                            attachObj.setFileSize("");
                        }

                        // An attachment is kept only when its URL, id and path type are all
                        // non-empty. A missing id, path type or size has already been set to an
                        // empty string above.
                        if (attachObj.getFileUrl().length() > 0
                                && attachObj.getFileId().length() > 0
                                && attachObj.getFilePathType().length() > 0) {
                            attachFiles.add(attachObj);
                        }
                    }
                    // The buttons are offered only when the reply marks the period as both current
                    // and assignable. Unsigned: the sign image plus the create button. Signed: the
                    // other image, which onClick maps to cancel, and no create button.
                    if (currentPeriodFlag == 1 && assignPeriodFlag == 1) {
                        if (!isSigned.equals("1")) {
                            signButton.setVisibility(View.VISIBLE);
                            signButton.setImageResource(R.drawable.bt_capnhatykienchidao);
                            createTaskButton.setVisibility(View.VISIBLE);
                        } else {
                            signButton.setVisibility(View.VISIBLE);
                            signButton.setImageResource(R.drawable.bt_huykyvb);
                            createTaskButton.setVisibility(View.GONE);
                        }
                    } else {
                        signButton.setVisibility(View.GONE);
                        createTaskButton.setVisibility(View.GONE);
                    }


                }

                if (!CommonUtils.isEmpty(attachFiles)) {
                    com.andexert.expandablelayout.library.m.show(fileListLayout);
                }
                // The attachment adapter is refreshed once, after every employee has been read.
                attachFileAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return listTasks;
    }

    /**
     * Handles the SIGN_SOFT reply in two stages keyed by signStep. At step 1 it moves to step 2; a
     * stripped body whose length halved is 20 opens the password dialog with that body as the data
     * to sign, while any other length is shown as an error and the sign button returns. At step 2,
     * bodies 1 and 31 hide the buttons, reload and broadcast the done action, and they also save
     * the entered password when saving is on. Any other body restores the button and sends
     * broadsact_signCard.
     */
    private void handleSignByCaResult(ServiceResponse mServiceResponse) {
        int actionCode = mServiceResponse.getErrorCode();
        String message = mServiceResponse.getData();
        message = message.replace("\"", "");
        Intent mIntent = null;
        switch (actionCode) {
            case 200:
                if (signStep == 1) {
                    // signStep becomes 2 before the length check, so it is already 2 even when
                    // this reply ends in an error.
                    signStep = 2;

                    // Integer division: 40 / 2 = 20 and 41 / 2 = 20 both open the dialog, while 38
                    // / 2 = 19 shows the mapped error.
                    int numberzSign = message.length() / 2;
                    if (numberzSign == 20) {
                        showPasswordDialog(message);
                    } else {
                        String msg = Utils.getSignErrorMessage(this, message, customerInfo);
                        if (canShowAlertWindow) {
                            Popup_AlertWindown.showPopup(CardAssignActivity.this, msg);
                        } else if (isVisible) {
                            Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this, msg,
                                    getResources().getString(R.string.btn_close));
                        }
                        signButton.setVisibility(View.VISIBLE);
                        taskAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (Utils.equalsIgnoreCase2(message, "1")) {
                        // The preference key is SAVEPASS_ followed by GlobalInfo.userId. The time
                        // stored with the password is what showPasswordDialog later checks with
                        // Utils.isRecent.
                        if (Utils.getBooleanPref(this, "SAVEPASS_" + GlobalInfo.userId, false)) {
                            GlobalInfo.savedPassTime = System.currentTimeMillis();
                            GlobalInfo.savedPass = signPassword;
                        }
                        if (canShowAlertWindow) {
                            Popup_AlertWindown.showPopup(CardAssignActivity.this,
                                    getResources().getString(R.string.documentSign_alert_signsucess));
                        } else if (isVisible) {
                            Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                                    getResources().getString(R.string.documentSign_alert_signsucess),
                                    getResources().getString(R.string.btn_close));
                        }
                        signButton.setVisibility(View.GONE);
                        createTaskButton.setVisibility(View.GONE);
                        loadTaskList();
                        mIntent = new Intent("broadcast_sign_card_assign_done");
                    } else if (Utils.equalsIgnoreCase2(message, "31")) {
                        if (Utils.getBooleanPref(this, "SAVEPASS_" + GlobalInfo.userId, false)) {
                            GlobalInfo.savedPassTime = System.currentTimeMillis();
                            GlobalInfo.savedPass = signPassword;
                        }
                        String msg = Utils.getSignErrorMessage(this, message, customerInfo);
                        if (canShowAlertWindow) {
                            Popup_AlertWindown.showPopup(CardAssignActivity.this, msg);
                        } else if (isVisible) {
                            Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this, msg, getResources().getString(R.string.btn_close));
                        }
                        signButton.setVisibility(View.GONE);
                        createTaskButton.setVisibility(View.GONE);
                        loadTaskList();
                        mIntent = new Intent("broadcast_sign_card_assign_done");
                    } else {
                        String msg = Utils.getSignErrorMessage(this, message, customerInfo);
                        if (canShowAlertWindow) {
                            Popup_AlertWindown.showPopup(CardAssignActivity.this, msg);
                        } else if (isVisible) {
                            Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this, msg, getResources().getString(R.string.btn_close));
                        }
                        signButton.setVisibility(View.VISIBLE);
                        taskAdapter.notifyDataSetChanged();
                        mIntent = new Intent("broadsact_signCard");
                    }
                }
                break;
            case 1002:
                String msg = Utils.getSignErrorMessage(this, "1002", customerInfo);
                if (canShowAlertWindow) {
                    Popup_AlertWindown.showPopup(CardAssignActivity.this, msg);
                } else if (isVisible) {
                    Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this, msg,
                            getResources().getString(R.string.btn_close));
                }
                signButton.setVisibility(View.VISIBLE);
                taskAdapter.notifyDataSetChanged();
                mIntent = new Intent("broadsact_signCard");
                break;
            // Remaining codes go through the inner switch. 815 and 816 show their message and
            // broadcast broadsact_signCard directly. Utils.stopProgress then runs for every inner
            // case except the no-network one.
            default:
                switch (actionCode) {
                    case 815:
                        if (canShowAlertWindow) {
                            Popup_AlertWindown.showPopup(CardAssignActivity.this,
                                    getResources().getString(R.string.documentSign_alert_sign_fail_815));
                        } else if (isVisible) {
                            Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                                    getResources().getString(R.string.documentSign_alert_sign_fail_815),
                                    getResources().getString(R.string.btn_close));
                        }
                        sendBroadcast(new Intent("broadsact_signCard"));
                        break;
                    case 816:
                        if (canShowAlertWindow) {
                            Popup_AlertWindown.showPopup(CardAssignActivity.this,
                                    getResources().getString(R.string.documentSign_alert_sign_fail_816));
                        } else if (isVisible) {
                            Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                                    getResources().getString(R.string.documentSign_alert_sign_fail_816),
                                    getResources().getString(R.string.btn_close));
                        }
                        sendBroadcast(new Intent("broadsact_signCard"));
                        break;
                    default:
                        if (!Utils.isNetworkAvailable(CardAssignActivity.this)) {
                            FunctionCommon.showErrorMessage(-1, "", this);
                            // Returning here skips Utils.stopProgress and the broadcast at the end
                            // of the method.
                            return;
                        } else {
                            FunctionCommon.showErrorMessage(404, "", this);
                            signButton.setVisibility(View.VISIBLE);
                            taskAdapter.notifyDataSetChanged();
                        }
                        break;
                }

                Utils.stopProgress(this);
                break;
        }

        if (mIntent != null) {
            sendBroadcast(mIntent);
        }
    }

    /**
     * Handles the export reply. The body is parsed as a JSON array before the code is checked. If
     * that parse fails, arrayFile stays null and code 200 falls through to the error toast in
     * openSignFileFromJson. Other codes show the server message under -100, or 404 when it is
     * empty.
     */
    private void handleFileListResponse(ServiceResponse mServiceResponse, int responseCode) {
        int actionCode = mServiceResponse.getErrorCode();
        String message = mServiceResponse.getMessage();
        JSONArray arrayFile = null;

        try {
            arrayFile = new JSONArray(mServiceResponse.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (actionCode) {
            case 200:
                openSignFileFromJson(arrayFile, responseCode);
                break;
            default:
                if (message != null
                        && message.length() > 0) {
                    FunctionCommon.showErrorMessage(-100, message, this);
                } else {
                    FunctionCommon.showErrorMessage(404, "", this);
                }
                break;
        }
    }

    /**
     * Handles the CANCEL_SIGNED reply; onServiceResponse has already closed the loading dialog.
     * Code 200 with body 1 reports success, hides both buttons, reloads and broadcasts the done
     * action. Any other 200 body reports failure and restores the sign button. Both 200 paths
     * return before Utils.stopProgress, while 815, 816 and the default case with network reach it.
     */
    private void handleCancelSignResult(ServiceResponse mServiceResponse) {
        int actionCode = mServiceResponse.getErrorCode();
        String message = mServiceResponse.getData();
        message = message.replace("\"", "");

        switch (actionCode) {
            case 200:
                if (Utils.equalsIgnoreCase2(message, "1")) {
                    if (canShowAlertWindow) {
                        Popup_AlertWindown.showPopup(CardAssignActivity.this,
                                getResources().getString(R.string.documentSign_alert_cancel_sign_sucess));
                    } else if (isVisible) {
                        Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                                getResources().getString(R.string.documentSign_alert_cancel_sign_sucess),
                                getResources().getString(R.string.btn_close));
                    }
                    signButton.setVisibility(View.GONE);
                    createTaskButton.setVisibility(View.GONE);
                    loadTaskList();
                    sendBroadcast(new Intent("broadcast_sign_card_assign_done"));
                } else {
                    if (canShowAlertWindow) {
                        Popup_AlertWindown.showPopup(CardAssignActivity.this,
                                getResources().getString(R.string.documentSign_alert_cancel_sign_unsucess));
                    } else if (isVisible) {
                        Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                                getResources().getString(R.string.documentSign_alert_cancel_sign_unsucess),
                                getResources().getString(R.string.btn_close));
                    }
                    signButton.setVisibility(View.VISIBLE);
                    taskAdapter.notifyDataSetChanged();
                }
                return;
            case 815:
                if (canShowAlertWindow) {
                    Popup_AlertWindown.showPopup(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_815));
                } else if (isVisible) {
                    Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_815),
                            getResources().getString(R.string.btn_close));
                }
                sendBroadcast(new Intent("broadsact_signCard"));
                break;
            case 816:
                if (canShowAlertWindow) {
                    Popup_AlertWindown.showPopup(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_816));
                } else if (isVisible) {
                    Popup_AlertDialog.showMessageWithButton(CardAssignActivity.this,
                            getResources().getString(R.string.documentSign_alert_sign_fail_816),
                            getResources().getString(R.string.btn_close));
                }
                sendBroadcast(new Intent("broadsact_signCard"));
                break;
            default:
                if (!Utils.isNetworkAvailable(CardAssignActivity.this)) {
                    // Without network the method returns here, so Utils.stopProgress is skipped.
                    FunctionCommon.showErrorMessage(-1, "", this);
                    return;
                } else {
                    FunctionCommon.showErrorMessage(404, "", this);
                    signButton.setVisibility(View.VISIBLE);
                    taskAdapter.notifyDataSetChanged();
                }
                break;
        }

        Utils.stopProgress(this);
    }

    /**
     * Parses the ratio extra into ObjRatioConfig items. Null or empty input returns early and
     * leaves ratioConfigs as it was. The new list is assigned before the loop, so a bad element
     * leaves it holding only the items before that element. A string that is not a JSON array
     * leaves the field unchanged.
     */
    private void parseRatioConfigs(String response) {
        if (StringUtil.isNullOrEmpty(response)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(response);
            ratioConfigs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ObjRatioConfig ratioConfig = new ObjRatioConfig();
                ratioConfig.parseJson(array.getJSONObject(i));
                ratioConfigs.add(ratioConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encryptData(String pass, String data) {
        return "";
    }

    /**
     * Signs data with the entered password through signData. A non-empty signature shows the
     * loading dialog and posts CardAssignActivity$28 with it after 1000 ms. An empty signature or
     * any exception shows the password failure popup and restores the sign button. Without network
     * nothing is signed, and CardAssignActivity$27 is posted after 200 ms.
     */
    final void signWithCa(String pass, String data) {
        if (!Utils.isNetworkAvailable(this)) {
            new Handler().postDelayed(new CardAssignActivity$27(this), 200);
            return;
        }
        try {
            String sign = signData(pass, data);
            if (!Utils.equalsIgnoreCase2(sign, "")) {
                loadingDialog.show();
                new Handler().postDelayed(new CardAssignActivity$28(this, sign), 1000);
            } else {
                showConfirmPopup(getResources().getString(R.string.sign_ca_pw_fail));
                signButton.setVisibility(View.VISIBLE);
                taskAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showConfirmPopup(getResources().getString(R.string.sign_ca_pw_fail));
            signButton.setVisibility(View.VISIBLE);
            taskAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends Sign.SignSoft under request id 6. The trimmed comment, selectedSignFile, the current
     * signStep and data go into the parameters from WorkRequest.buildSignFileStepParams, and
     * handleSignByCaResult reads the reply by signStep. commentEditText is set only in
     * showCommentDialog, which must have run first. Without network nothing is sent, and
     * CardAssignActivity$21 is posted after 200 ms.
     */
    final void signWithSoft(String data) {
        if (!Utils.isNetworkAvailable(CardAssignActivity.this)) {
            new Handler().postDelayed(new CardAssignActivity$21(this), 200);
        } else {
            // The earlier request is marked with setCallbackSuppressed(true) and released before
            // the new one is built, so signSoftRequest holds only the newest request.
            if (signSoftRequest != null) {
                signSoftRequest.setCallbackSuppressed(true);
                signSoftRequest = null;
            }

            signSoftRequest = new ServerRequest();
            signSoftRequest.setRequestId(SIGN_SOFT_REQUEST_CODE);
            String comment = commentEditText.getText().toString().trim();
            Map params = new WorkRequest().buildSignFileStepParams(comment, selectedSignFile, signStep, "", data);
            signSoftRequest.executeParallel(this, params, "Sign.SignSoft", this);
        }
    }

    /**
     * Builds the password dialog for the data returned at step 1. The field is prefilled with
     * GlobalInfo.savedPass only while Utils.isRecent accepts savedPassTime; otherwise both saved
     * values are wiped. The OK handler CardAssignActivity$25 receives the field, the data and the
     * dialog. Width is 90% of the screen width in portrait and 50% in landscape: 1080 px in
     * portrait gives 972, and 2400 px in landscape gives 1200.
     */
    private void showPasswordDialog(String data) {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.popup_enter_pass_ca, null);

        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new CardAssignActivity$22(this));

        final EditText edtCaPass = (EditText) viewDialog.findViewById(R.id.edit_enter_otp);
        if (Utils.isRecent(GlobalInfo.savedPassTime)) {
            edtCaPass.setText(GlobalInfo.savedPass);
        } else {
            GlobalInfo.savedPassTime = 0;
            GlobalInfo.savedPass = "";
        }
        // Moves the cursor after any prefilled text.
        edtCaPass.setSelection(edtCaPass.getText().toString().length());

        LinearLayout parentLayout = (LinearLayout) viewDialog.findViewById(R.id.parent_view);
        parentLayout.setOnTouchListener(new CardAssignActivity$23(this, edtCaPass));

        TextView contentText = (TextView) viewDialog.findViewById(R.id.content);
        contentText.setText(getResources().getString(
                R.string.title_content_docname, selectedSignFile.getFileName()));

        TextView cancelTextView = (TextView) viewDialog.findViewById(R.id.tv_otp_cancel);
        cancelTextView.setOnClickListener(new CardAssignActivity$24(this, dialog));

        TextView okTextView = (TextView) viewDialog.findViewById(R.id.tv_otp_ok);
        okTextView.setOnClickListener(new CardAssignActivity$25(this, edtCaPass, data, dialog));

        ImageView cbSavePass = (ImageView) viewDialog.findViewById(R.id.cb_save_pass_ca);
        // The check image shows the same per-user SAVEPASS_ preference that handleSignByCaResult
        // reads; CardAssignActivity$26 gets this image when the row is tapped.
        cbSavePass.setImageResource(Utils.getBooleanPref(this, "SAVEPASS_" + GlobalInfo.userId, false)
                ? R.drawable.ic_check : R.drawable.ic_uncheck);
        LinearLayout contboxSavePass = (LinearLayout) viewDialog.findViewById(R.id.ln_save_pass_ca);
        contboxSavePass.setOnClickListener(new CardAssignActivity$26(this, cbSavePass));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width;
        if (dm.widthPixels < dm.heightPixels) {
            width = (dm.widthPixels * 90) / 100;
        } else {
            width = (dm.widthPixels * 50) / 100;
        }
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Here the size is applied after show(). The comment, task-state and sign dialogs set it
        // before show().
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds the views and sets up the state the rest of the class assumes: hasPermission, a fresh
     * empty tasks list, and attachFiles with its adapter, created only if still null. employee
     * must already have been read from the intent. The list-section listeners CardAssignActivity$1
     * and $2 are attached last.
     */
    private void initViews() {

        hasPermission = Utils.isSignFileId(this, employee.getEmployeeId());

        // A new list on each call. setupTaskAdapter later passes this same object to the task
        // adapter.
        tasks = new ArrayList();

        backButton = (ImageView) findViewById(R.id.ic_back);
        createTaskButton = (ImageView) findViewById(R.id.icon_create_task);
        signButton = (ImageView) findViewById(R.id.button_sign);

        createTaskButton.setOnClickListener(this);
        signButton.setOnClickListener(this);

        createTaskButton.setOnLongClickListener(this);
        signButton.setOnLongClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_tab_title);
        titleText.setText(employee.getFullName());

        taskCountText = (TextView) findViewById(R.id.tv_list_task_count);
        attachCountText = (TextView) findViewById(R.id.tv_attach_count);
        noDataText = (TextView) findViewById(R.id.tvNodata);

        progressBar = (ProgressBar) findViewById(R.id.prBar);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);

        taskListView = (LinearListView) findViewById(R.id.lv_task_personal);
        taskListView.setVisibility(View.INVISIBLE);

        if (attachFiles == null) {
            attachFiles = new ArrayList();
        }

        fileListView = (LinearListView) findViewById(R.id.lv_file_document_detail);
        if (attachFileAdapter == null) {
            attachFileAdapter = new TaskFileAttackAdapter(attachFiles, this);
        }
        fileListView.setAdapter(attachFileAdapter);

        taskListStateIcon = (ImageView) findViewById(R.id.img_state_list_task);
        fileStateIcon = (ImageView) findViewById(R.id.img_state_fileattach);
        taskListLayout = (ExpandableLayout) findViewById(R.id.ll_list_task);
        fileListLayout = (ExpandableLayout) findViewById(R.id.ll_list_file_personal);

        com.andexert.expandablelayout.library.m.listen(taskListLayout, new CardAssignActivity$1(this));

        com.andexert.expandablelayout.library.m.listen(fileListLayout, new CardAssignActivity$2(this));

    }

    /**
     * Must run after initViews, which assigns both list views.
     */
    private void initListeners() {
        taskListView.setOnItemClickListener(new CardAssignActivity$3(this));
        fileListView.setOnItemClickListener(new CardAssignActivity$4(this));
    }

    private void bindBackButton() {
        backButton.setOnClickListener(this);
    }

    /**
     * Load lai danh sach job
     */
    void reloadTasks() {
        // The adapter is rebuilt through setupTaskAdapter. The server is asked only when tasks is
        // empty, so callers that need fresh data clear tasks first, as onFinish does.
        refreshing = false;
        progressBar.setVisibility(View.VISIBLE);
        setupTaskAdapter();
    }

    /**
     * Creates a new TaskAssignAdapter over the shared tasks list on each call and attaches it.
     * CardAssignActivity$5 is posted after 1500 ms with the same handler. If tasks is empty the
     * list is requested from the server; otherwise the current list is shown and the progress bar
     * is hidden.
     */
    private void setupTaskAdapter() {
        final Handler handler = new Handler();

        handler.postDelayed(new CardAssignActivity$5(this, handler), 1500);
        taskAdapter = new TaskAssignAdapter(this, tasks, taskListView, employee);
        taskListView.setAdapter(taskAdapter);
        if (tasks == null || CommonUtils.isEmpty(tasks)) {
            loadTaskList();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the employee's tasks for periodParam under request id 1; the reply reaches
     * handleLoadTasksResult through onServiceResponse. Without network the progress bar stays
     * visible and CardAssignActivity$6 is posted after 200 ms.
     */
    private void loadTaskList() {
        progressBar.setVisibility(View.VISIBLE);
        if (!Utils.isNetworkAvailable(CardAssignActivity.this)) {
            new Handler().postDelayed(new CardAssignActivity$6(this), 200);
            return;
        } else {
            loadTasksRequest = new ServerRequest();
            loadTasksRequest.setRequestId(LOAD_TASKS_REQUEST_CODE);
            Map mParams = new HashMap();
            mParams.put(FieldDocumentSign.KEY_EMPLOYEE_ID, employee.getEmployeeId());
            mParams.put("period", periodParam);
            loadTasksRequest.executeParallel(this, mParams,
                    "taskAction.GetTaskListToAssignByEmployee", this);
        }
    }

    /**
     * Opens the comment dialog and assigns commentEditText, saveCommentText and
     * selectTemplateText, which signByCa, signWithSoft, showCommentTemplates, onServiceResponse
     * and onActivityResult read later. The starting text is selectedSignFile's comment when
     * non-empty, otherwise a stored comment for this user and employee. Width follows the same
     * rule as the other dialogs: 90% of the screen width in portrait, 50% in landscape.
     */
    final void showCommentDialog() {
        DisplayMetrics dm = this.getBaseContext().getResources().getDisplayMetrics();
        int width;
        if (dm.widthPixels < dm.heightPixels) {
            width = (dm.widthPixels * 90) / 100;
        } else {
            width = (dm.widthPixels * 50) / 100;
        }

        View vPopupUpdate = LayoutInflater.from(this).inflate(R.layout.layout_comment_after_sign, null);
        commentDialog = new Dialog(this, R.style.MyDialogTheme);

        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(vPopupUpdate);
        commentDialog.getWindow().setLayout(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        commentDialog.setOnDismissListener(new CardAssignActivity$12(this));

        commentDialog.setCanceledOnTouchOutside(true);
        final TextView noteCountText = (TextView) vPopupUpdate
                .findViewById(R.id.tv_result_daipart_assign_persion);

        commentEditText = (ListenerEditText) vPopupUpdate
                .findViewById(R.id.ed_result_daipart_assign_persion);
        String strComment = "";

        if (selectedSignFile.getComment() != null
                && !"".equals(selectedSignFile.getComment())) {
            strComment = selectedSignFile.getComment();
        } else {
            // The preference key joins GlobalInfo.userId (or GlobalInfo.defaultUserId when userId
            // is empty), the employee id and CARD_COMMENT. For example, user id u1 and employee id
            // 42 give u142CARD_COMMENT.
            if (GlobalInfo.userId != null
                    && GlobalInfo.userId.length() > 0) {
                strComment = Utils.getStringPref(CardAssignActivity.this, GlobalInfo.userId + employee.getEmployeeId() + "CARD_COMMENT", "");
            } else {
                strComment = Utils.getStringPref(CardAssignActivity.this, GlobalInfo.defaultUserId + employee.getEmployeeId() + "CARD_COMMENT", "");
            }
        }

        commentEditText.setText(strComment);
        commentEditText.setSelection(commentEditText.getText().toString().length());
        // The counter shows 2000 minus the current length, so a 150-character stored comment shows
        // the label followed by (1850). CardAssignActivity$13 receives this label to update it as
        // the text changes.
        noteCountText.setText(getResources().getString(
                R.string.document_sign_label_note)
                + " ("
                + (2000 - commentEditText.getText().toString().length()) + ")");
        commentEditText.addTextChangedListener(new CardAssignActivity$13(this, noteCountText));
        TextView cancelButton = (TextView) vPopupUpdate.findViewById(R.id.popup_update_cancel);
        cancelButton.setOnClickListener(new CardAssignActivity$14(this));

        TextView selectButton = (TextView) vPopupUpdate.findViewById(R.id.popup_update_select);
        selectButton.setOnClickListener(new CardAssignActivity$15(this));

        selectTemplateText = (TextView) vPopupUpdate.findViewById(R.id.tvSelectTemplate);
        saveCommentText = (TextView) vPopupUpdate.findViewById(R.id.tvSaveComment);
        // The save link starts hidden. onServiceResponse and onActivityResult hide it again after
        // a comment is saved or picked.
        saveCommentText.setVisibility(View.GONE);
        saveCommentText.setOnClickListener(new CardAssignActivity$16(this));
        selectTemplateText.setOnClickListener(new CardAssignActivity$17(this));

        commentDialog.show();
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // dp is multiplied by the ratio densityDpi / 160. At 480 dpi the ratio is 3
        // and 10 gives 30; at 240 dpi the ratio is 1.5.
        int px = Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Delegates to SignMultiObj.signHash with the password and the data. signWithCa treats an
     * empty result as a wrong password.
     */
    public String signData(String pass, String data) {
        return SignMultiObj.signHash(pass, data);
    }

    /**
     * Starts CA signing with Sign.SignByCASIM under request id 5, building its parameters from the
     * trimmed comment and selectedSignFile. First it resets an int preference for the file to 0,
     * hides the sign button, and starts a Popup_CountUp with CardAssignActivity$20.
     * onServiceResponse closes that popup and passes the reply to handleSignResult. Without
     * network it only posts CardAssignActivity$19 after 200 ms.
     */
    final void signByCa() {
        if (!Utils.isNetworkAvailable(CardAssignActivity.this)) {
            new Handler().postDelayed(new CardAssignActivity$19(this), 200);


        } else {
            // The key is the file id followed by card; for example, id 7 gives 7card.
            Utils.putIntPref(CardAssignActivity.this, selectedSignFile.getId() + "card", 0);
            signButton.setVisibility(View.GONE);
            taskAdapter.notifyDataSetChanged();

            countUpPopup = new Popup_CountUp();
            countUpPopup.start(CardAssignActivity.this,
                    new CardAssignActivity$20(this));

            signCaRequest = new ServerRequest();
            signCaRequest.setRequestId(SIGN_CA_REQUEST_CODE);
            // commentEditText exists only after showCommentDialog has run at least once.
            String comment = commentEditText.getText().toString().trim();
            Map params = new WorkRequest().buildSignFileParams(comment, selectedSignFile);
            signCaRequest.executeParallel(this, params, "Sign.SignByCASIM", this);
        }
    }

    /**
     * Uses the supportCustomerInfoDefaut string resource when the CustomerInfo preference is
     * unset.
     */
    private void loadCustomerInfo() {
        customerInfo = Utils.getStringPref(CardAssignActivity.this, "CustomerInfo", getResources().getString(R.string.supportCustomerInfoDefaut));
    }

    /**
     * Builds the loading dialog shared by the export, cancel, CA-sign and template paths;
     * dismissLoadingDialog hides it. setCancelable(false) keeps the back key and outside touches
     * from closing it. The cancel and key listeners CardAssignActivity$38 and $39 are still
     * attached. onCreate builds it once, and showCommentTemplates builds it again only when the
     * field is null.
     */
    private void createLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog = null;
        }

        View vLoading = LayoutInflater.from(this).inflate(
                R.layout.loading_view, null);
        loadingDialog = new Dialog(this, R.style.MyDialogTheme);

        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(vLoading);

        TextView textView = (TextView) vLoading
                .findViewById(R.id.title_progress);
        textView.setText(getResources().getString(R.string.TEXT_LOADING));
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);

        loadingDialog.setOnCancelListener(new CardAssignActivity$38(this));

        loadingDialog.setOnKeyListener(new CardAssignActivity$39(this));
    }

    /**
     * Ham huy file da ky
     */
    final void cancelSignedFile() {
        // Sends taskAction.CancelSignedTaskFileByEmployee for this employee with type 1 under
        // request id 2. The loading dialog stays up until onServiceResponse dismisses it just
        // before handleCancelSignResult runs. Without network nothing is sent and
        // CardAssignActivity$40 is posted after 200 ms.
        if (!Utils.isNetworkAvailable(this)) {
            new Handler().postDelayed(new CardAssignActivity$40(this), 200);
            return;
        }
        loadingDialog.show();

        // The earlier request's callback is suppressed and its reference dropped, so
        // cancelSignRequest holds only the newest request.
        if (cancelSignRequest != null) {
            cancelSignRequest.setCallbackSuppressed(true);
            cancelSignRequest = null;
        }

        cancelSignRequest = new ServerRequest();
        cancelSignRequest.setRequestId(CANCEL_SIGNED_REQUEST_CODE);
        Map mParams = new HashMap();
        mParams.put(FieldDocumentSign.KEY_EMPLOYEE_ID, employee.getEmployeeId());
        mParams.put("type", 1);
        cancelSignRequest.executeParallel(this, mParams, "taskAction.CancelSignedTaskFileByEmployee", this);
    }

    /**
     * Sends the trimmed comment to CommentTemplateApi under commentRequestCode. The reply comes
     * back to onServiceResponse, which closes the loading dialog and, when
     * CommentTemplateApi.isSaveSuccessful reports success, hides the save link and records
     * lastComment.
     */
    final void showCommentTemplates() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
        CommentTemplateRequest request = new CommentTemplateRequest(commentEditText.getText().toString().trim(), false, "");
        new CommentTemplateApi().sendTemplateRequest(request, commentRequestCode, CardAssignActivity.this,
                this, "sign");
    }

    /**
     * Closes the sign dialog only when initViews found sign permission for this employee.
     * Otherwise the call has no effect.
     */
    @Override
    public void onCancel() {
        if (!hasPermission)
            return;
        if (signAssignDialog != null) {
            signAssignDialog.dismiss();
        }

    }

    /**
     * The single entry point for server replies, keyed by the id set on each ServerRequest. The
     * export and soft-sign requests are suppressed and released before their handlers run. The CA
     * request is released only when a count-up popup exists. Only the SIGN_CA and SIGN_SOFT cases
     * break out of the switch and reach Utils.stopProgress; every other case returns.
     */
    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        switch (requestCode) {
            case LOAD_TASKS_REQUEST_CODE:
                handleLoadTasksResult(response, 1);
                return;
            case CANCEL_SIGNED_REQUEST_CODE:
                // The loading dialog opened by cancelSignedFile is closed before any result popup
                // appears.
                dismissLoadingDialog();
                handleCancelSignResult(response);
                return;
            case EXPORT_TASKS_REQUEST_CODE:
                exportRequest.setCallbackSuppressed(true);
                exportRequest = null;
                dismissLoadingDialog();
                handleFileListResponse(response, requestCode);
                return;
            case SIGN_CA_REQUEST_CODE:
                // signCaRequest is released only inside this check, so when no count-up popup
                // exists the reference is kept.
                if (countUpPopup != null) {
                    countUpPopup.close();
                    countUpPopup.setStopped(true);
                    signCaRequest.setCallbackSuppressed(true);
                    signCaRequest = null;
                }
                // Any open Popup_AlertDialog is dismissed before the handler shows the next
                // message.
                Popup_AlertDialog.dismiss();
                handleSignResult(response);
                break;
            case SIGN_SOFT_REQUEST_CODE:
                signSoftRequest.setCallbackSuppressed(true);
                signSoftRequest = null;
                Popup_AlertDialog.dismiss();
                dismissLoadingDialog();
                handleSignByCaResult(response);
                break;
            case commentRequestCode:
                dismissLoadingDialog();
                boolean isSuccess = new CommentTemplateApi().isSaveSuccessful(response, CardAssignActivity.this);
                if (isSuccess) {
                    saveCommentText.setVisibility(View.GONE);
                    // lastComment stores the text just saved; onActivityResult updates it in the
                    // same way for a picked comment.
                    lastComment = commentEditText.getText().toString().trim();
                }
                return;
            default:
                return;
        }

        Utils.stopProgress(this);
    }

    /**
     * Walks the view tree depth-first. Every view that is not an EditText gets the touch listener
     * CardAssignActivity$36, so text fields keep their own touch handling. A ViewGroup receives
     * the listener itself and then passes the walk to each child; a leaf ends the recursion.
     */
    public void attachTouchListener(View rootv) {
        if (!(rootv instanceof EditText)) {
            rootv.setOnTouchListener(new CardAssignActivity$36(this));
        }

        if (rootv instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootv).getChildCount(); i++) {
                View innerView = ((ViewGroup) rootv).getChildAt(i);
                attachTouchListener(innerView);
            }
        }
    }

    /**
     * Last comment saved through the template API or picked in onActivityResult, empty until one
     * of those happens.
     */
    String lastComment = "";

    /**
     * Shows approve or reject details for one task. The label and the counter follow the task's
     * approved flag. Approved tasks show the comment title with 2000 minus the comment length, so
     * a 40-character comment gives (1960). Other tasks show the HTML reason text with the same
     * count. When the task's signed state is "1", the text box and approve button are disabled and
     * the toggle image is hidden, so a signed card cannot be edited here.
     */
    public void showTaskStateDialog(PerformTaskObj businessNodeObj) {
        isApprove = businessNodeObj.isApproved();
        DisplayMetrics dm = CardAssignActivity.this.getResources()
                .getDisplayMetrics();
        int width;
        if (dm.widthPixels < dm.heightPixels) {
            width = (dm.widthPixels * 90) / 100;
        } else {
            width = (dm.widthPixels * 50) / 100;
        }

        LayoutInflater inflater = LayoutInflater.from(CardAssignActivity.this);

        View dialogView = inflater.inflate(R.layout.popup_change_state_work,
                null);

        final Dialog dialog = new Dialog(CardAssignActivity.this,
                R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new CardAssignActivity$30(this));
        dialog.setCanceledOnTouchOutside(true);

        TextView tvClose = (TextView) dialogView
                .findViewById(R.id.tvCancel);
        TextView tvApprove = (TextView) dialogView
                .findViewById(R.id.tvApprove);
        TextView tvMarkContent = (TextView) dialogView
                .findViewById(R.id.tvMarkContent);
        TextView tvDipartApprove = (TextView) dialogView
                .findViewById(R.id.tv_dipart_combine);
        tvDipartApprove.setText(isApprove == true ? getResources().getString(
                R.string.text_approve) : getResources().getString(
                R.string.str_btn_reject_task));
        final EditText edtContent = (EditText) dialogView
                .findViewById(R.id.editContent);

        // The signed state was stamped on each task from its employee's isSigned in parseTaskList.
        if (businessNodeObj.getSignedState().equals("1")) {
            edtContent.setEnabled(false);
        } else {
            edtContent.setEnabled(true);
        }
        edtContent.setText(businessNodeObj.getApprovalComment());
        final ImageView imgViewPerUpdate = (ImageView) dialogView
                .findViewById(R.id.img_choose_dipart);
        tvMarkContent
                .setText(isApprove ? getResources().getString(
                        R.string.title_comment)
                        + " ("
                        + (2000 - businessNodeObj.getApprovalComment().length())
                        + ")"
                        : Html.fromHtml(getResources().getString(
                        R.string.title_reason_html,
                        (2000 - businessNodeObj.getApprovalComment().length()))));

        tvApprove.setOnClickListener(new CardAssignActivity$31(this, businessNodeObj, edtContent, dialog));
        if (businessNodeObj.getSignedState().equals("1")) {
            tvApprove.setTextColor(getResources()
                    .getColor(R.color.GRAY_COLOR));
            tvApprove.setEnabled(false);
            imgViewPerUpdate.setVisibility(View.INVISIBLE);
        } else {
            tvApprove.setTextColor(getResources().getColor(
                    R.color.COLOR_BUTTON));
            tvApprove.setEnabled(true);
            imgViewPerUpdate.setVisibility(View.VISIBLE);
            // The toggle listener CardAssignActivity$32 is attached only for unsigned tasks and
            // receives the label, the counter and the text box.
            imgViewPerUpdate
                    .setOnClickListener(new CardAssignActivity$32(this, tvDipartApprove, tvMarkContent, edtContent));
        }

        tvClose.setOnClickListener(new CardAssignActivity$33(this, dialog));

        edtContent.addTextChangedListener(new CardAssignActivity$34(this, tvMarkContent));
        edtContent.setOnTouchListener(new CardAssignActivity$35(this));
        attachTouchListener(dialogView.findViewById(R.id.rootv));

        dialog.show();
    }

    /**
     * Stores the file as selectedSignFile and opens the sign dialog with the signer's name, a
     * status line and the file name. Any earlier sign dialog is dismissed and dropped first. The
     * file name, cancel and OK texts run CardAssignActivity$9, $10 and $11, and the dismiss and
     * key listeners are CardAssignActivity$7 and $8.
     */
    public void showSignFileDialog(SignFileObj attachObj) {
        selectedSignFile = attachObj;

        DisplayMetrics dm = CardAssignActivity.this.getResources()
                .getDisplayMetrics();
        int width;
        if (dm.widthPixels < dm.heightPixels) {
            width = (dm.widthPixels * 90) / 100;
        } else {
            width = (dm.widthPixels * 50) / 100;
        }

        LayoutInflater inflater = LayoutInflater.from(CardAssignActivity.this);

        View dialogView = inflater.inflate(R.layout.popup_sign_assign_singer, null);
        if (signAssignDialog != null) {
            signAssignDialog.dismiss();
            signAssignDialog = null;
        }
        signAssignDialog = new Dialog(CardAssignActivity.this, R.style.MyDialogTheme);

        signAssignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signAssignDialog.setContentView(dialogView);
        signAssignDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        signAssignDialog.setOnDismissListener(new CardAssignActivity$7(this));

        signAssignDialog.setOnKeyListener(new CardAssignActivity$8(this));

        signAssignDialog.setCanceledOnTouchOutside(true);
        TextView tvPerMarkContent = (TextView) dialogView
                .findViewById(R.id.tv1);

        TextView tvPer = (TextView) dialogView
                .findViewById(R.id.tv2);
        TextView tvPerUpdate = (TextView) dialogView
                .findViewById(R.id.tv3);
        tvPerMarkContent.setText(Html.fromHtml(getResources().getString(
                R.string.task_persion_user_perform_other_font,
                selectedSignFile.getFullName())));
        tvPer.setText(Html.fromHtml(getResources().getString(
                R.string.state_sign)));
        tvPerUpdate.setText(selectedSignFile.getFileName());

        tvPerUpdate.setOnClickListener(new CardAssignActivity$9(this));

        TextView tvClose = (TextView) dialogView
                .findViewById(R.id.tv_cancel);
        tvClose.setOnClickListener(new CardAssignActivity$10(this));

        TextView tvApprove = (TextView) dialogView
                .findViewById(R.id.tv_ok);
        tvApprove.setOnClickListener(new CardAssignActivity$11(this));

        signAssignDialog.show();
    }

    public void onSignResultMessage(String resultMessage) {

    }

    /**
     * Downloads an attachment through Files.DownloadContentFile using its URL, path type and id,
     * tagged TaskPersionDetai. Without network it shows error -1 and starts nothing.
     */
    public void downloadTaskFile(String name, TaskFileAttachObj attachObj) {
        if (!Utils.isNetworkAvailable(this)) {
            FunctionCommon.showErrorMessage(-1, "", this);
        } else {
            Map mParams = new WorkRequest().buildDownloadParams(
                    name,
                    attachObj.getFileUrl(),
                    attachObj.getFilePathType(),
                    attachObj.getFileId());
            DownloadFileVer3 downloadFile = new DownloadFileVer3(this,
                    attachObj.getFileUrl(), "TaskPersionDetai", null, getResources().getString(
                    R.string.log_type_congviec), attachObj.getFileId(),
                    attachObj.getFilePathType());
            downloadFile.startDownload(mParams,
                    "Files.DownloadContentFile");
        }
    }

    /**
     * Sign-file callback for a finished signature. It stops the progress, closes the sign dialog,
     * hides the sign button and empties both lists before reloadTasks. Emptying tasks first is
     * what makes setupTaskAdapter fetch from the server instead of showing the old list. The done
     * action is broadcast last.
     */
    @Override
    public void onFinish() {
        Utils.stopProgress(this);
        if (this.signAssignDialog != null) {
            this.signAssignDialog.dismiss();
        }


        this.signButton.setVisibility(View.GONE);

        if (this.tasks != null) {
            this.tasks.clear();
        }

        if (this.attachFiles != null) {
            this.attachFiles.clear();
        }

        this.taskAdapter.notifyDataSetChanged();
        this.reloadTasks();

        sendBroadcast(new Intent("broadcast_sign_card_assign_done"));
    }

    /**
     * Downloads the file to be signed through Files.DownloadContentFile. The storage parameter is
     * added only when the file has a non-empty storage value. The SignFileObj itself is handed to
     * DownloadFileVer3 under the cardAssign tag. Without network it posts CardAssignActivity$18
     * after 200 ms.
     */
    public void downloadSignFile(SignFileObj signAssignObj) {
        if (!Utils.isNetworkAvailable(CardAssignActivity.this)) {
            new Handler().postDelayed(new CardAssignActivity$18(this), 200);
            return;
        } else {
            Map mParams = new WorkRequest().buildDownloadParams("1", signAssignObj.getFileName(), signAssignObj.getFilePath(), "");
            if (signAssignObj.getStorage() != null
                    && signAssignObj.getStorage().length() > 0) {
                mParams.put("storage", signAssignObj.getStorage());
            }

            DownloadFileVer3 downloadFile = new DownloadFileVer3(CardAssignActivity.this,
                    signAssignObj.getFileName(), "cardAssign", signAssignObj, getResources().getString(
                    R.string.log_type_congviec), "", signAssignObj.getFilePath());
            downloadFile.startDownload(mParams, "Files.DownloadContentFile");

        }
    }

    /**
     * One-button message dialog used for the password failure text. setCancelable(false) keeps it
     * open on back and outside touches; the confirm text carries CardAssignActivity$29 with the
     * dialog.
     */
    public void showConfirmPopup(String message) {
        View vCancelConfirmPopup = LayoutInflater.from(CardAssignActivity.this).inflate(
                R.layout.popup_setting_otp_confirm, null);
        final Dialog confirmDialog = new Dialog(CardAssignActivity.this, R.style.MyDialogTheme);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(vCancelConfirmPopup);
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        TextView tvConfirm = (TextView) vCancelConfirmPopup
                .findViewById(R.id.tv_confirm);
        TextView tvTiTle = (TextView) vCancelConfirmPopup
                .findViewById(R.id.tile);

        tvTiTle.setText(message);


        tvConfirm.setOnClickListener(new CardAssignActivity$29(this, confirmDialog));
    }

    /**
     * Only closes the sign dialog. Lists, buttons and broadcasts stay as they are.
     */
    @Override
    public void onSignFailed() {
        if (this.signAssignDialog != null) {
            this.signAssignDialog.dismiss();
        }
    }

    /**
     * Same reset as onFinish: clear, reload from the server, and broadcast the done
     * event.
     */
    @Override
    public void onSignCompleted() {
        Utils.stopProgress(this);
        if (this.signAssignDialog != null) {
            this.signAssignDialog.dismiss();
        }


        this.signButton.setVisibility(View.GONE);

        if (this.tasks != null) {
            this.tasks.clear();
        }

        if (this.attachFiles != null) {
            this.attachFiles.clear();
        }

        this.taskAdapter.notifyDataSetChanged();
        this.reloadTasks();

        sendBroadcast(new Intent("broadcast_sign_card_assign_done"));
    }

    /**
     * Compares the default display's width and height. Equal sizes give ORIENTATION_SQUARE, 1080 x
     * 1920 gives PORTRAIT and 1920 x 1080 gives LANDSCAPE.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * Checks for null, so reply handlers can call it whether or not a loading dialog was built.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Request export of the task list file
     */
    public void requestExportTasks() {
        // The loading dialog is shown before the network check, so it is already up when the
        // no-network path posts CardAssignActivity$37 after 200 ms. The request, under id 3,
        // carries the org code and name at unitIndex, the server-reported period, the employee and
        // the current tasks. Its reply opens the sign dialog through handleFileListResponse.
        loadingDialog.show();
        if (!Utils.isNetworkAvailable(this)) {
            new Handler().postDelayed(new CardAssignActivity$37(this), 200);
            return;
        } else {
            // The earlier export request's callback is suppressed and its reference dropped before
            // the new one starts.
            if (exportRequest != null) {
                exportRequest.setCallbackSuppressed(true);
                exportRequest = null;
            }
            exportRequest = new ServerRequest();
            exportRequest.setRequestId(EXPORT_TASKS_REQUEST_CODE);
            String orgName = ((OrgObj) GlobalInfo.managementOrgs.get(unitIndex)).getOrgName();
            String orgCode = ((OrgObj) GlobalInfo.managementOrgs.get(unitIndex)).getOrgId();
            Map params = new WorkRequest().buildEmployeeTaskParams("1", orgCode, orgName, period, employee, tasks);
            exportRequest.executeParallel(CardAssignActivity.this, params, "taskAction.exportListTaskFile", this);

        }
    }

    /**
     * Asks before a signature is cancelled. The dialog closes on an outside touch, and its close
     * and confirm texts carry CardAssignActivity$41 and $42 with the dialog.
     */
    public void showCancelSignConfirm() {
        View vCancelConfirmPopup = LayoutInflater.from(CardAssignActivity.this).inflate(
                R.layout.popup_setting_sign_confirm, null);
        final Dialog confirmDialog = new Dialog(CardAssignActivity.this, R.style.MyDialogTheme);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(vCancelConfirmPopup);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
        TextView tvTiTle = (TextView) vCancelConfirmPopup.findViewById(R.id.tile);
        tvTiTle.setText(getResources().getString(R.string.title_confirm_cancel_signed));

        TextView tvClose = (TextView) vCancelConfirmPopup
                .findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) vCancelConfirmPopup
                .findViewById(R.id.tv_confirm);

        tvClose.setOnClickListener(new CardAssignActivity$41(this, confirmDialog));
        tvConfirm.setOnClickListener(new CardAssignActivity$42(this, confirmDialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only for pickCommentRequestCode with RESULT_OK, and only while the
        // comment dialog is open with its text box bound. The picked text replaces the comment,
        // the cursor moves to its end, the save link is hidden and the text becomes lastComment.
        if (requestCode == pickCommentRequestCode) {
            if (resultCode == RESULT_OK) {
                String comment = data.getStringExtra("data");
                if (commentDialog != null && commentDialog.isShowing() && commentEditText != null) {
                    commentEditText.setText(comment);
                    commentEditText.setSelection(comment.length());
                    saveCommentText.setVisibility(View.GONE);
                    lastComment = comment;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The create button opens CreateOrEditWorkActivity for this employee with the org id at
        // unitIndex, sourceType 5 and KEY_CREATE 1, under request code 1. The sign button reads
        // isSigned: "1" asks to cancel the signature, and any other value starts the export that
        // leads to the sign dialog.
        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.icon_create_task:
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("oject", employee);

                Intent mIntent = new Intent(CardAssignActivity.this, CreateOrEditWorkActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtras(mBundle);
                mIntent.putExtra("sourceId", "");
                mIntent.putExtra("sourceName", "");
                mIntent.putExtra("sourceType", 5);
                mIntent.putExtra("orgID", ((OrgObj) GlobalInfo.managementOrgs.get(unitIndex)).getOrgId());
                mIntent.putExtra("KEY_CREATE", 1);

                startActivityForResult(mIntent, 1);
                break;
            case R.id.button_sign:
                if (isSigned.equals("1")) {
                    showCancelSignConfirm();
                } else {
                    requestExportTasks();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Applies the app language again after a configuration change handled here, as onCreate
        // does before setting the layout.
        super.onConfigurationChanged(configuration);
        Utils.applyLanguage(this);
    }

    /**
     * The extras must be present. employee is required by initViews, and unitIndex must be valid
     * for GlobalInfo.managementOrgs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLanguage(CardAssignActivity.this);
        setContentView(R.layout.card_assign_layout);
        // From API 23 drawing over other apps needs permission, so this result chooses between
        // overlay popups and in-app dialogs. Older versions keep the default true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canShowAlertWindow = Settings.canDrawOverlays(this);
        }
        // getExtras must not be null. employee, ratios, unitIndex and periodParam are all read
        // from it before any view is built.
        Bundle mBundle = getIntent().getExtras();
        employee = (EmployeePersonalObject) mBundle.getSerializable("BUNDLE_DATA_ITEM_TASK");
        String ratios = mBundle.getString("arrayListRatioConfig");
        unitIndex = mBundle.getInt("indexUnit");
        periodParam = mBundle.getString("period");
        // Order matters: initViews creates tasks and the views that initListeners and reloadTasks
        // use, and customerInfo is ready before any reply is handled.
        parseRatioConfigs(ratios);
        loadCustomerInfo();
        initViews();
        initListeners();

        // Registers this instance as the static sign-file listener and clears the secondary one.
        // onDestroy undoes the first only while it still points here.
        WorkRequest.signFileListener = this;
        WorkRequest.signFileListenerSecondary = null;

        bindBackButton();


        // reloadTasks runs while listInitialized is false, its initial value.
        if (!listInitialized) {
            reloadTasks();
        } else {
            taskListView.setAdapter(taskAdapter);
        }

        // Each receiver is registered only while its field is null and is unregistered in
        // onDestroy. A failure to register is logged and onCreate continues.
        try {
            if (signReceiver == null) {
                IntentFilter intentFilter = new IntentFilter("broadsact_signCard");
                signReceiver = new CardAssignActivity$BroasCastUpdateAfterSign(this);
                registerReceiver(signReceiver, intentFilter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Created here, so cancelSignedFile and requestExportTasks, which call show() without a
        // null check, find it ready.
        createLoadingDialog();


        try {
            if (ratingReceiver == null) {
                IntentFilter intentFilter = new IntentFilter("sign_false");
                ratingReceiver = new CardAssignActivity$BroasCastUpdateAfterRating2(this);
                registerReceiver(ratingReceiver, intentFilter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers and clears the static listener fields. signFileListener is
        // cleared only when it still refers to this instance, so a newer instance that registered
        // itself keeps its registration. Any exception during cleanup is logged and ignored.
        super.onDestroy();

        try {
            if (signReceiver != null) {
                unregisterReceiver(signReceiver);
                signReceiver = null;
            }

            if (ratingReceiver != null) {
                unregisterReceiver(ratingReceiver);
                ratingReceiver = null;
            }

            WorkRequest.signFileListenerSecondary = null;
            if (WorkRequest.signFileListener == this) {
                WorkRequest.signFileListener = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Shows a hint above the pressed button; for the sign button the text follows isSigned, as
        // in onClick. Returning true consumes the long press, so no click follows it.
        switch (v.getId()) {
            case R.id.icon_create_task:
                Utils.showToastAbove(CardAssignActivity.this,
                        getResources().getString(R.string.description_button_create_task), v);
                break;
            case R.id.button_sign:
                if (isSigned.equals("1")) {
                    Utils.showToastAbove(CardAssignActivity.this,
                            getResources().getString(R.string.task_approval_cancel_title), v);
                } else {
                    Utils.showToastAbove(CardAssignActivity.this,
                            getResources().getString(R.string.task_card_asign_title), v);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume(), together with onStart, so the in-app dialog fallback is
        // allowed again as soon as the activity returns.
        isVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause(), so a reply that arrives while paused shows no in-app
        // dialog unless overlay drawing is allowed.
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
    }
}
