/*
 * Shows one mission and its related sections, each a collapsible header over a list. onCreate
 * binds the views and builds an adapter over each list field, then loadAll sends one request per
 * section, tagged with a REQ_ id. onServiceResponse routes each reply by that id to showDetail or
 * fill, which refill the lists in place before the matching adapter is notified. Editing,
 * transferring and approving progress end by reloading everything. A successful delete broadcasts
 * the mission id and closes the screen. actionPending keeps the direction dialog from opening
 * twice.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.adapter.TaskDepratCombinationAdapter;
import com.jalrolix.adapter.TaskFileAttackAdapter;
import com.jalrolix.adapter.TaskFromMissAdapter;
import com.jalrolix.adapter.TaskHisImpactAdapter;
import com.jalrolix.adapter.TaskProcessOfSubMissionsAdapter;
import com.jalrolix.adapter.TaskSourceAdapter;
import com.jalrolix.adapter.TaskTransferredMissionAdapter;
import com.jalrolix.adapter.TaskUpdateProcessHistoryAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskDepartCombinationObj;
import com.jalrolix.object.TaskDetailObject;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.object.TaskFromMissObj;
import com.jalrolix.object.TaskHisImpactObj;
import com.jalrolix.object.TaskOriginObj;
import com.jalrolix.object.TaskProcessOfSubMissionsObj;
import com.jalrolix.object.TaskTransferredMissionObj;
import com.jalrolix.object.TaskUpdateProcessHistoryObj;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.TaskRefreshUpdateAffterTranferLitener;
import com.jalrolix.voffice.listnener.TaskTransferDipartPerformListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.linearlistview.LinearListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.net.HttpURLConnection;

/**
 * Mission detail: its fields, sources, attachments, progress history, sub-missions, combination
 * units, transferred missions, tasks made from it and impacts; delete, edit, transfer to units and
 * approve or reject a progress update. Reached with extra "BUNDLE_DATA_ITEM_TASK" (MissionObj, the
 * mission id in content). The listeners live in the TaskDitailActivity$N classes.
 */
public class TaskDitailActivity extends Activity implements ConnectServiceListener, TaskTransferDipartPerformListener {
    /**
     * Static, so a screen that never holds this activity can still be told about a transfer; it
     * can be null, and it is checked before use.
     */
    public static TaskRefreshUpdateAffterTranferLitener taskRefreshUpdateListener;

    /**
     * Replies are routed by these ids alone, so each id must stay distinct.
     */
    static final int REQ_DETAIL = 1, REQ_ATTACH = 2, REQ_PROCESS = 3, REQ_SUB = 4, REQ_COMBINATION = 5,
            REQ_TRANSFERRED = 6, REQ_DELETE = 7, REQ_FROM_MISSION = 8, REQ_LOG = 9, REQ_TRANSFER = 10,
            REQ_SOURCE_MAP = 12;

    Activity activity;
    Context context;
    /**
     * loadFailed turns true when the detail request fails or cannot be parsed, and false once
     * showDetail runs. actionPending is set when the direction dialog opens and cleared by
     * reloadAfterAction.
     */
    boolean loadFailed, isViewOnly, actionPending;
    String missionId = "";
    /**
     * The number of sources in the last detail reply.
     */
    int sourceCount;
    /**
     * Each list is held by the adapter built over it in onCreate, so it is cleared and refilled
     * but never reassigned.
     */
    ArrayList sourceList = new ArrayList(), attachList = new ArrayList(), updateProcessList = new ArrayList(),
            subMissionsList = new ArrayList(), departCombinationList = new ArrayList(),
            transferredMissionList = new ArrayList(), fromMissionList = new ArrayList(), impactList = new ArrayList();
    TaskSourceAdapter sourceAdapter;
    TaskFileAttackAdapter attachAdapter;
    TaskUpdateProcessHistoryAdapter updateProcessAdapter;
    TaskProcessOfSubMissionsAdapter subMissionsAdapter;
    TaskDepratCombinationAdapter departCombinationAdapter;
    TaskTransferredMissionAdapter transferredMissionAdapter;
    TaskFromMissAdapter fromMissionAdapter;
    TaskHisImpactAdapter impactAdapter;
    ImageView stateSourceImage, stateAttachImage, stateUpdateProgressImage, stateSubMissionsImage,
            stateDipartImage, stateTransferredImage, stateAssignedFromImage, stateImpactImage;
    String conclusionCode = "", conclusionParam = "", conclusionExtra = "";
    Dialog directDialog, confirmPopup, loadingDialog;
    View moreMenu;
    TaskDetailObject taskDetail;
    MissionObj mission;
    /**
     * The name of the first unit in the last transfer, kept until that transfer's reply arrives.
     */
    String transferredTo = "";
    TextView nameText, contentText, targetText, assignText, performText, timeText, statusText, fieldText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(R.layout.activity_task_ditail);
        // A missing extra or id leaves missionId as "", and every load below is then sent with
        // that value.
        mission = (MissionObj) getIntent().getSerializableExtra("BUNDLE_DATA_ITEM_TASK");
        if (mission != null && mission.getMissionId() != null) {
            missionId = mission.getMissionId();
        }
        nameText = (TextView) findViewById(R.id.tv_task_name);
        contentText = (TextView) findViewById(R.id.tv_task_content);
        targetText = (TextView) findViewById(R.id.tv_task_target);
        assignText = (TextView) findViewById(R.id.tv_task_assign);
        performText = (TextView) findViewById(R.id.tv_task_perform);
        timeText = (TextView) findViewById(R.id.tv_task_time);
        statusText = (TextView) findViewById(R.id.tv_task_status);
        fieldText = (TextView) findViewById(R.id.tv_task_field);
        moreMenu = findViewById(R.id.ll_task_more_menu);
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        // Toggles the more menu; each menu action hides it again before doing its work.
        findViewById(R.id.img_task_more).setOnClickListener(v ->
                moreMenu.setVisibility(moreMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(android.R.id.content).setOnTouchListener(new TaskDitailActivity$1(this));
        findViewById(R.id.tv_task_edit).setOnClickListener(v -> openEdit());
        findViewById(R.id.tv_task_transfer).setOnClickListener(v -> {
            hideMoreMenu();
            // This activity is the listener, so the chosen units come back through
            // onTransferPerformed.
            new PopupTransferDipartPerform(missionId, activity, new ArrayList(), this, "").show();
        });
        findViewById(R.id.tv_task_delete).setOnClickListener(v -> showDeleteConfirm());
        findViewById(R.id.tv_task_direct).setOnClickListener(v -> showDirectDialog());

        // Each header toggles its list. bindSection returns the header's child tagged "state" so
        // that the section's listener, like the one for transferred missions below, can change
        // that icon.
        stateSourceImage = bindSection(R.id.ll_header_source, R.id.lv_task_source, new TaskDitailActivity$4(this));
        stateAttachImage = bindSection(R.id.ll_header_attach, R.id.lv_task_attach, new TaskDitailActivity$5(this));
        stateUpdateProgressImage = bindSection(R.id.ll_header_process, R.id.lv_task_process, new TaskDitailActivity$6(this));
        stateSubMissionsImage = bindSection(R.id.ll_header_sub_missions, R.id.lv_task_sub_missions, new TaskDitailActivity$7(this));
        stateDipartImage = bindSection(R.id.ll_header_combination, R.id.lv_task_combination, new TaskDitailActivity$8(this));
        // Changes nothing while the detail load has failed. Otherwise, the open icon appears only
        // when the section is open and has rows. For example, opening the section with 0
        // transferred rows keeps the closed icon.
        stateTransferredImage = bindSection(R.id.ll_header_transferred, R.id.lv_task_transferred, opened -> {
            if (!loadFailed) {
                stateTransferredImage.setImageResource(opened && transferredMissionList.size() > 0
                        ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03);
            }
        });
        stateAssignedFromImage = bindSection(R.id.ll_header_from_mission, R.id.lv_task_from_mission, new TaskDitailActivity$10(this));
        stateImpactImage = bindSection(R.id.ll_header_impact, R.id.lv_task_impact, new TaskDitailActivity$11(this));

        sourceAdapter = new TaskSourceAdapter(sourceList, this);
        attachAdapter = new TaskFileAttackAdapter(attachList, this);
        updateProcessAdapter = new TaskUpdateProcessHistoryAdapter(updateProcessList, this);
        subMissionsAdapter = new TaskProcessOfSubMissionsAdapter(subMissionsList, this);
        departCombinationAdapter = new TaskDepratCombinationAdapter(departCombinationList, this);
        transferredMissionAdapter = new TaskTransferredMissionAdapter(transferredMissionList, this);
        impactAdapter = new TaskHisImpactAdapter(impactList, this);
        LinearListView fromList = (LinearListView) findViewById(R.id.lv_task_from_mission);
        // Unlike the other adapters, this one is also given its list view.
        fromMissionAdapter = new TaskFromMissAdapter(fromMissionList, this, true, fromList);
        bindList(R.id.lv_task_source, sourceAdapter, new TaskDitailActivity$3(this));
        bindList(R.id.lv_task_attach, attachAdapter, new TaskDitailActivity$2(this));
        bindList(R.id.lv_task_process, updateProcessAdapter, new TaskDitailActivity$12(this));
        bindList(R.id.lv_task_impact, impactAdapter, new TaskDitailActivity$13(this));
        bindList(R.id.lv_task_sub_missions, subMissionsAdapter, new TaskDitailActivity$14(this));
        bindList(R.id.lv_task_combination, departCombinationAdapter, new TaskDitailActivity$15(this));
        bindList(R.id.lv_task_transferred, transferredMissionAdapter, new TaskDitailActivity$16(this));
        bindList(R.id.lv_task_from_mission, fromMissionAdapter, new TaskDitailActivity$17(this));

        // Built once and reused. It is shown for a transfer and dismissed when a delete or
        // transfer reply arrives.
        loadingDialog = new Dialog(this, R.style.MyDialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.loading_view);
        loadingDialog.setOnKeyListener(new TaskDitailActivity$32(this));
        // Runs only after every adapter exists, because each reply notifies one of them.
        loadAll();
    }

    /**
     * On a header click, the body's visibility flips and the new open state is passed to the
     * listener; open is true when the body was hidden. findViewWithTag searches only the header's
     * own subtree and gives null if no child carries the tag.
     */
    private ImageView bindSection(int headerId, int bodyId, final m listener) {
        final View body = findViewById(bodyId);
        findViewById(headerId).setOnClickListener(v -> {
            boolean open = body.getVisibility() != View.VISIBLE;
            body.setVisibility(open ? View.VISIBLE : View.GONE);
            listener.a(open);
        });
        return (ImageView) findViewById(headerId).findViewWithTag("state");
    }

    private void bindList(int listId, android.widget.ListAdapter adapter, LinearListView.OnItemClickListener l) {
        LinearListView list = (LinearListView) findViewById(listId);
        list.setAdapter(adapter);
        list.setOnItemClickListener(l);
    }

    /**
     * Every request uses this activity as its listener, so the request id is the only thing that
     * tells the replies apart.
     */
    private void send(int requestId, java.util.Map params, String service) {
        ServerRequest request = new ServerRequest();
        request.setRequestId(requestId);
        request.executeParallel(this, params, service, this);
    }

    /** Loads the mission and every section again. */
    void loadAll() {
        // The language is "en" when the English preference is set and "vi" otherwise. The paged
        // lists all pass the same "0" and "50" pair, and the combination request also passes org
        // type "4". The source-map request is not sent here; it goes out only on demand.
        DetailTaskRequest r = new DetailTaskRequest();
        String language = Utils.getBooleanPrefFrom(this, getString(R.string.english_text), false) ? "en" : "vi";
        send(REQ_DETAIL, r.buildMissionLanguageParams(missionId, language), DetailTaskRequest.GET_MISSION_DETAIL);
        send(REQ_ATTACH, r.buildMissionIdParams(missionId), DetailTaskRequest.GET_MISSION_FILE_ATTACHMENT);
        send(REQ_PROCESS, r.buildMissionIdParams(missionId), DetailTaskRequest.GET_MISSION_PROCESS_HISTORY);
        send(REQ_LOG, r.buildLogPageParams(missionId, "0", "50"), DetailTaskRequest.GET_LIST_MISSION_LOG);
        send(REQ_SUB, r.buildSubMissionPageParams(missionId, "0", "50"), DetailTaskRequest.GET_LAST_MISSION_PROCESS_OF_SUB_MISSIONS);
        send(REQ_COMBINATION, r.buildOrgTypePageParams(missionId, "4", "0", "50"), DetailTaskRequest.GET_LIST_COMBINATION_ORG);
        send(REQ_TRANSFERRED, r.buildMissionIdParams(missionId), DetailTaskRequest.GET_LIST_TRANSFERRED_MISSION);
        send(REQ_FROM_MISSION, r.buildMissionIdParams(missionId), DetailTaskRequest.GET_LIST_TASK_FROM_MISSION);
    }

    void hideMoreMenu() {
        if (moreMenu != null) {
            moreMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Clears actionPending before reloading, so the direction dialog can be opened again
     * afterwards.
     */
    void reloadAfterAction() {
        actionPending = false;
        loadAll();
    }

    private void openEdit() {
        hideMoreMenu();
        // Until the detail reply has arrived, taskDetail is null and edit does nothing beyond
        // closing the menu.
        if (taskDetail == null) {
            return;
        }
        // The combination rows are copied into a new ArrayList for the bundle.
        ArrayList combinations = new ArrayList();
        for (Object o : departCombinationList) {
            combinations.add(o);
        }
        Intent intent = new Intent(this, EditConclusionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ITEM_CLICK", taskDetail);
        bundle.putSerializable("LIST_PHOI_HOP", combinations);
        intent.putExtras(bundle);
        // Request code 100 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 100);
    }

    private void showDeleteConfirm() {
        hideMoreMenu();
        // A new confirm dialog is built on every call.
        confirmPopup = new Dialog(this, R.style.MyDialogTheme);
        confirmPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmPopup.setContentView(R.layout.popup_logout);
        ((TextView) confirmPopup.findViewById(R.id.tv_message)).setText(R.string.confirm_delete_mission);
        confirmPopup.findViewById(R.id.tv_confirm).setOnClickListener(new TaskDitailActivity$28(this));
        confirmPopup.findViewById(R.id.tv_close).setOnClickListener(new TaskDitailActivity$29(this, confirmPopup));
        confirmPopup.setOnCancelListener(new TaskDitailActivity$31(this));
        confirmPopup.show();
    }

    private void showDirectDialog() {
        hideMoreMenu();
        // Refuses a second direction dialog while an action is still pending.
        if (actionPending) {
            return;
        }
        actionPending = true;
        directDialog = new Dialog(this, R.style.MyDialogTheme);
        directDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        directDialog.setContentView(R.layout.popup_direct_task);
        TextView counter = (TextView) directDialog.findViewById(R.id.tv_direct_count);
        EditText edit = (EditText) directDialog.findViewById(R.id.ed_direct_content);
        // The counter starts from the string resource formatted with 2000, and the text watcher
        // updates it as the user types.
        counter.setText(Html.fromHtml(getString(R.string.str_direct_task, 2000)));
        edit.addTextChangedListener(new TaskDitailActivity$20(this, counter));
        directDialog.findViewById(R.id.tv_direct_agree).setOnClickListener(new TaskDitailActivity$21(this));
        directDialog.findViewById(R.id.tv_direct_reject).setOnClickListener(new TaskDitailActivity$22(this, edit));
        directDialog.findViewById(R.id.tv_direct_close).setOnClickListener(new TaskDitailActivity$23(this));
        directDialog.setOnDismissListener(new TaskDitailActivity$18(this));
        directDialog.show();
    }

    /** A row's full text; sub-missions (4), transferred missions (6), impacts (13), sources (101). */
    static void showDetailDialog(TaskDitailActivity act, int type, Object item) {
        String text;
        // The text is chosen by the row's class, not by the type argument, and any other class
        // returns without showing a dialog. Each case joins four getters with newlines; for a
        // sub-mission, that is the name, process type, assignee and progress.
        if (item instanceof TaskProcessOfSubMissionsObj) {
            TaskProcessOfSubMissionsObj o = (TaskProcessOfSubMissionsObj) item;
            text = o.getSubMissionName() + "\n" + o.getProcessType() + "\n" + o.getAssignee() + "\n" + o.getProgressPercent();
        } else if (item instanceof TaskTransferredMissionObj) {
            TaskTransferredMissionObj o = (TaskTransferredMissionObj) item;
            text = o.getTransferredBy() + "\n" + o.getTransferDate() + "\n" + o.getTransferReason() + "\n" + o.getTransferCode();
        } else if (item instanceof TaskHisImpactObj) {
            TaskHisImpactObj o = (TaskHisImpactObj) item;
            text = o.getImpactDuration() + "\n" + o.getAffectedArea() + "\n" + o.getImpactStartTime() + "\n" + o.getImpactNote();
        } else if (item instanceof TaskOriginObj) {
            text = ((TaskOriginObj) item).getOriginCode();
        } else {
            return;
        }
        new AlertDialog.Builder(act).setMessage(text).setPositiveButton(R.string.close_text, null).show();
    }

    /** A progress update; a pending one can be approved or rejected here. */
    static void showHistoryDialog(final TaskDitailActivity act, Object item) {
        final TaskUpdateProcessHistoryObj o = (TaskUpdateProcessHistoryObj) item;
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setMessage(o.getStatus() + "\n" + o.getUpdatedAt() + "\n" + o.getRemarks() + "\n" + o.getName());
        // fill stores isApproved in description, so only rows whose value is "0" get approve and
        // reject buttons; all other rows show text only.
        if ("0".equals(o.getDescription())) {
            builder.setPositiveButton(R.string.title_approve_work, (d, w) -> act.showApprove(o, ApproveProprogressingPopup.TYPE_APPROVE));
            builder.setNegativeButton(R.string.title_reject_work, (d, w) -> act.showApprove(o, ApproveProprogressingPopup.TYPE_REJECT));
        }
        builder.show();
    }

    private void showApprove(TaskUpdateProcessHistoryObj o, int actionType) {
        // The popup receives the row's position in the current list, which is -1 if that row is no
        // longer there. When the popup finishes, reloadAfterAction runs.
        ApproveProprogressingPopup popup = new ApproveProprogressingPopup(0, o.getCode(), missionId, actionType,
                updateProcessList.indexOf(o));
        popup.setRefreshListener(this::reloadAfterAction);
        popup.showPopup(this);
    }

    static void showCombinationDialog(TaskDitailActivity act, Object item) {
        TaskDepartCombinationObj o = (TaskDepartCombinationObj) item;
        new AlertDialog.Builder(act).setTitle(o.getCombinationName())
                .setMessage(o.getDepartmentCode() + "\n" + o.getDepartmentName())
                .setPositiveButton(R.string.close_text, null).show();
    }

    /**
     * The reply comes back under the id the caller passes. Under REQ_SOURCE_MAP, the document's
     * title and content are shown in a dialog.
     */
    static void sendSourceMapRequest(TaskDitailActivity act, int requestId, String sourceMapId, String objectId, String sourceType) {
        act.send(requestId, new DetailTaskRequest().buildSourceMapParams(sourceMapId, objectId, sourceType),
                DetailTaskRequest.GET_SOURCE_MAP_MISSION);
    }

    @Override
    public void onTransferPerformed(String taskId, ArrayList list) {
        // Needs at least one unit, and only the first unit's name is kept; for units [A, B],
        // transferredTo becomes A's name.
        transferredTo = ((UnitObj) list.get(0)).getUnitName();
        loadingDialog.show();
        send(REQ_TRANSFER, new WorkRequest().buildPerformParams(taskId, list), "Meeting.forwardMission");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            reloadAfterAction();
        }
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Replies can arrive after the screen has started closing; they are dropped so that no
        // view or dialog is touched.
        if (isFinishing()) {
            return;
        }
        if (requestId == REQ_DELETE || requestId == REQ_TRANSFER) {
            // Dismissed before the error check, so a failed delete or transfer does not leave the
            // loading dialog on screen.
            loadingDialog.dismiss();
        }
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            // Only a failed detail request marks the load as failed; a failed section request just
            // shows its message.
            if (requestId == REQ_DETAIL) {
                loadFailed = true;
            }
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
            return;
        }
        try {
            String data = response.getData();
            switch (requestId) {
                case REQ_DETAIL:
                    // Each case touches only its own list and adapter, so replies can arrive in
                    // any order.
                    showDetail(new JSONObject(data));
                    break;
                case REQ_ATTACH:
                    fill(attachList, new JSONArray(data), requestId);
                    attachAdapter.notifyDataSetChanged();
                    break;
                case REQ_PROCESS:
                    fill(updateProcessList, new JSONArray(data), requestId);
                    updateProcessAdapter.notifyDataSetChanged();
                    break;
                case REQ_LOG:
                    fill(impactList, new JSONArray(data), requestId);
                    impactAdapter.notifyDataSetChanged();
                    break;
                case REQ_SUB:
                    fill(subMissionsList, new JSONArray(data), requestId);
                    subMissionsAdapter.notifyDataSetChanged();
                    break;
                case REQ_COMBINATION:
                    fill(departCombinationList, new JSONArray(data), requestId);
                    departCombinationAdapter.notifyDataSetChanged();
                    break;
                case REQ_TRANSFERRED:
                    fill(transferredMissionList, new JSONArray(data), requestId);
                    transferredMissionAdapter.notifyDataSetChanged();
                    break;
                case REQ_FROM_MISSION:
                    fill(fromMissionList, new JSONArray(data), requestId);
                    fromMissionAdapter.notifyDataSetChanged();
                    break;
                case REQ_DELETE:
                    // Only a data value of "1" counts as deleted; anything else is shown as a
                    // failure with code -100.
                    if ("1".equals(data)) {
                        // Receivers of "broadsact_delete" get the mission id and the object type,
                        // which is 0 when no mission was passed in.
                        Intent i = new Intent("broadsact_delete");
                        i.putExtra("missionId", missionId);
                        i.putExtra("TYPE_CALL", mission != null ? mission.getObjectType() : 0);
                        sendBroadcast(i);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        FunctionCommon.showErrorMessage(-100, getString(R.string.delete_task_unsuccess), this);
                    }
                    break;
                case REQ_TRANSFER:
                    // The list row that opened this screen shows the new performing unit.
                    if (taskRefreshUpdateListener != null) {
                        taskRefreshUpdateListener.onTaskUpdated(transferredTo);
                    }
                    reloadAfterAction();
                    break;
                case REQ_SOURCE_MAP:
                    // A reply without documentItem shows nothing.
                    JSONObject doc = new JSONObject(data).optJSONObject("documentItem");
                    if (doc != null) {
                        new AlertDialog.Builder(this).setTitle(doc.optString("title"))
                                .setMessage(doc.optString("content")).setPositiveButton(R.string.close_text, null).show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A section reply that cannot be parsed is ignored without a message; only the detail
            // reply marks loadFailed.
            if (requestId == REQ_DETAIL) {
                loadFailed = true;
            }
        }
    }

    private void showDetail(JSONObject o) throws Exception {
        // Reset here so that, after a successful reload, the transferred header's icon responds
        // again.
        loadFailed = false;
        taskDetail = new TaskDetailObject();
        // EditConclusionActivity reads these fields under the names below.
        taskDetail.setTaskId(o.optString("missionId"));
        taskDetail.setTaskCode(o.optString("missionName"));
        taskDetail.setStatusName(o.optString("content"));
        taskDetail.setAssignedToId(o.optString("target"));
        taskDetail.setReason(o.optString("startDate"));
        taskDetail.setEndTime(o.optString("completeDate"));
        taskDetail.setTaskName(o.optString("orgPerformId"));
        taskDetail.setCreatedBy(o.optString("orgPerformName"));
        taskDetail.setStatus(o.optString("orgAssignName"));
        taskDetail.setCreatedById(o.optString("orgAssignId"));
        taskDetail.setDescription(o.optString("assignId"));
        taskDetail.setAssignedTo(o.optString("assignName"));
        taskDetail.setCommandType(o.optString("fieldId"));
        taskDetail.setRemarks(o.optString("fieldName"));
        // When a key is missing or not a number, optInt falls back to 1 for weight and 0 for
        // weightType and objectType.
        taskDetail.setRank(o.optInt("weight", 1));
        taskDetail.setPercentCompleted(o.optInt("weightType", 0));
        taskDetail.setDelayDays(o.optInt("objectType", 0));
        // Cleared first so a reload replaces the sources instead of adding to them; a missing
        // listSource leaves the section empty.
        sourceList.clear();
        JSONArray sources = o.optJSONArray("listSource");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject s = sources.getJSONObject(i);
            TaskOriginObj origin = new TaskOriginObj();
            // originId holds sourceMapId, originType holds objectId and originName holds
            // sourceType; DetailSourceOrientedTask depends on this mapping.
            origin.setOriginId(s.optString("sourceMapId"));
            origin.setOriginName(s.optString("sourceType"));
            origin.setOriginType(s.optString("objectId"));
            origin.setOriginCode(s.optString("sourceName"));
            sourceList.add(origin);
        }
        sourceCount = sourceList.size();
        // A copy, so clearing sourceList on the next reload leaves the sources already stored in
        // taskDetail unchanged.
        taskDetail.setItems(new ArrayList(sourceList));
        sourceAdapter.notifyDataSetChanged();
        nameText.setText(o.optString("missionName"));
        contentText.setText(o.optString("content"));
        targetText.setText(o.optString("target"));
        // Missing keys become "", so a mission with neither name still shows " - ".
        assignText.setText(o.optString("orgAssignName") + " - " + o.optString("assignName"));
        performText.setText(o.optString("orgPerformName"));
        timeText.setText(o.optString("startDate") + " - " + o.optString("completeDate"));
        statusText.setText(o.optString("statusName"));
        fieldText.setText(o.optString("fieldName"));
    }

    private void fill(ArrayList list, JSONArray arr, int requestId) throws Exception {
        // Replaces the list contents, so a reply of [] empties the section. Every element must be
        // a JSON object; otherwise getJSONObject throws, and the caller drops the reply.
        list.clear();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject j = arr.getJSONObject(i);
            switch (requestId) {
                case REQ_ATTACH:
                    TaskFileAttachObj f = new TaskFileAttachObj();
                    f.setFileId(j.optString("fileAttachmentId"));
                    f.setFileUrl(j.optString("name"));
                    f.setFileSize(j.optString("fileSize"));
                    f.setFilePathType(j.optString("storage"));
                    f.setUploadDate(j.optString("createDate"));
                    list.add(f);
                    break;
                case REQ_PROCESS:
                    TaskUpdateProcessHistoryObj p = new TaskUpdateProcessHistoryObj();
                    p.setCode(j.optString("processId"));
                    p.setStatus(j.optString("orgName"));
                    p.setUpdatedAt(j.optString("updateDate"));
                    p.setRemarks(j.optString("statusName"));
                    p.setName(j.optString("content"));
                    // isApproved goes into description, which showHistoryDialog tests for "0".
                    // Each row also carries this mission's id.
                    p.setDescription(j.optString("isApproved"));
                    p.setTaskId(missionId);
                    list.add(p);
                    break;
                case REQ_LOG:
                    TaskHisImpactObj h = new TaskHisImpactObj();
                    h.setImpactDuration(j.optString("actorName"));
                    h.setAffectedArea(j.optString("actionDate"));
                    h.setImpactStartTime(j.optString("action"));
                    h.setImpactNote(j.optString("content"));
                    h.setImpactId(j.optString("actorId"));
                    list.add(h);
                    break;
                case REQ_SUB:
                    TaskProcessOfSubMissionsObj s = new TaskProcessOfSubMissionsObj();
                    s.setSubMissionId(j.optString("missionId"));
                    s.setProcessType(j.optString("orgPerformName"));
                    s.setSubMissionName(j.optString("missionName"));
                    s.setAssignee(j.optString("statusName"));
                    s.setAssigneeId(j.optString("content"));
                    s.setProgressPercent(j.optString("completeDate"));
                    list.add(s);
                    break;
                case REQ_COMBINATION:
                    TaskDepartCombinationObj c = new TaskDepartCombinationObj();
                    c.setCombinationCode(j.optString("orgId"));
                    c.setCombinationName(j.optString("orgName"));
                    c.setDepartmentCode(j.optString("content"));
                    c.setDepartmentName(j.optString("statusName"));
                    list.add(c);
                    break;
                case REQ_TRANSFERRED:
                    TaskTransferredMissionObj t = new TaskTransferredMissionObj();
                    t.setTransferId(j.optString("missionId"));
                    t.setTransferredBy(j.optString("orgPerformName"));
                    t.setTransferDate(j.optString("startDate"));
                    t.setTransferReason(j.optString("completeDate"));
                    t.setTransferType(j.optString("statusName"));
                    t.setTransferCode(j.optString("missionName"));
                    list.add(t);
                    break;
                // Of the calls in onServiceResponse, only REQ_FROM_MISSION reaches this branch,
                // and TaskFromMissObj reads its fields from the object itself.
                default:
                    TaskFromMissObj m = new TaskFromMissObj();
                    m.loadFromJson(j);
                    list.add(m);
                    break;
            }
        }
    }
}
