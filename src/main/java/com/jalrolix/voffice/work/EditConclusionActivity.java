/*
 * Edits an existing mission. It prefills a form from a TaskDetailObject and a coordination list
 * taken from the launching intent, lets the user pick department, assigner, field, weight, dates
 * and the perform and coordination units, and sends the edit to the server. In onCreate two
 * lookups, organizations with their staff and the field list, are started with executeParallel
 * behind a loading dialog. Each response handler sets its own flag, and the dialog is dismissed
 * once both flags are true. Pick menus are rebuilt from the parsed lists and write the choice into
 * shared fields, two of them static, which the unit popups and the update request later read. On
 * submit the form is validated, the current coordination units are compared with the initial list
 * to fill three change lists, and an update request is sent; on success a broadcast goes out and a
 * result is returned before the screen closes.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.h.a.k;
import com.h.a.o;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskDepartCombinationObj;
import com.jalrolix.object.TaskDetailObject;
import com.jalrolix.object.TaskOriginObj;
import com.jalrolix.popup.PopupEditMission;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_Unit_Coordination;
import com.jalrolix.popup.Popup_Unit_Perform;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.common.Menu_TextView;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies arrive through onServiceResponse, picked calendar dates through onEvent, unit
 * choices from the popups through onUnitsSelected, and taps on the form's views through onClick,
 * which switches on the view id.
 */
public class EditConclusionActivity extends Activity implements DialogInterface.OnCancelListener, View.OnClickListener, o, ChooseUnitListener, ConnectServiceListener, OnEventListener {
    /**
     * The three request codes tag outgoing ServerRequest objects so onServiceResponse can route
     * each reply to its handler. The user-info request uses the literal 10 instead, which matches
     * none of these codes.
     */
    private final int orgRequestCode = 1;
    private final int fieldRequestCode = 2;
    private final int updateRequestCode = 3;
    Menu_QuickAction assignerMenu, departMenu, fieldMenu;
    private Popup_Unit_Coordination coordinationPopup;
    Dialog loadingDialog;
    ServerRequest orgService, fieldService, updateService;
    /**
     * Both flags must be true before the loading dialog is dismissed, so the dialog stays up until
     * both parallel lookups have answered, been skipped for lack of network, or been replaced.
     */
    private Boolean assignersLoaded = false, fieldsLoaded = false;
    private Menu_QuickAction weightMenu, menu;
    /**
     * Taken from the task's percentCompleted value in onCreate and only passed on as the position
     * of the MissionObj broadcast after a successful update.
     */
    private int weightType = 0;
    /**
     * Lists that back the two unit adapters. onUnitsSelected empties them and refills them in
     * place instead of replacing them, so the adapters and popups that hold these same list
     * objects keep seeing the current selection.
     */
    public ArrayList coordinationUnits, performUnits;
    private CalendarGridCustom calendar;
    private UnitCoordinationAdapter coordinationAdapter;
    UnitPerformAdapter performAdapter;
    private LinearListView coordinationListView, performListView;
    private ExpandableLayout coordinationExpand, performExpand;
    private Bundle intentExtras;
    private TaskDetailObject taskDetail;
    /**
     * initialCoordination holds the coordination units the mission had when the screen opened,
     * from the LIST_PHOI_HOP extra. The collect methods compare it with coordinationUnits.
     * originList holds ConclusionObj entries built in onCreate from the task's items.
     */
    private List initialCoordination = new ArrayList<>(), originList = new ArrayList<>();
    private ImageView assignerIcon, departIcon, fieldIcon, createIcon, startDateIcon, endDateIcon, typeIcon, backIcon;
    ImageView weightInfoIcon;
    private TextView titleText, startDateText, endDateText, originText, startDateTitle, endDateTitle, departTitle, assignerTitle, fieldTitle, weightTitle;
    TextView departText, assignerText, fieldText, nameHint, contentHint, targetHint, typeText;
    private ImageView performAddButton, coordinationAddButton;
    ImageView performStateIcon, coordinationStateIcon;
    private EditText nameEdit, contentEdit, targetEdit;
    /**
     * Static, so the scroll view outlives this activity instance and can be reached from other
     * classes without a reference to it.
     */
    public static ScrollView scrollView;
    /**
     * departName, assignerName and fieldName are copied from the task in onCreate. The mission
     * text and date strings are captured from the form when the save icon is tapped, then read
     * both by the update request and by the success path in onServiceResponse.
     */
    private String departName = "", assignerName = "", fieldName = "", ownerId = "", startDate = "", endDate = "", missionName = "", missionContent = "", missionTarget = "";
    /**
     * Filled fresh on each save tap by collectCoordinationUnits and collectPerformUnits, then
     * passed unchanged into the update request parameters.
     */
    private List coordinationToAdd = new ArrayList<>(), performToAdd = new ArrayList<>(),
            performToRemove = new ArrayList<>();
    String fieldId = "";
    List assignerGroups = new ArrayList<>(), fieldList = new ArrayList<>();
    /**
     * Static, so the selected assigner and organization survive this activity and are shared with
     * any other code reading them. onCreate overwrites both only when a task arrives in the
     * intent; otherwise earlier values stay in place.
     */
    public static String assignerEmployeeId = "", assignerOrgId = "";
    RelativeLayout editLayout;
    k loader;
    String userId = "", userFullName = "";
    public static final int MAX_COUNT = 10;
    private Popup_Unit_Perform performPopup;
    /**
     * Organization id the perform popup was last built for. Comparing it with assignerOrgId on the
     * perform-add tap shows whether the department has changed since then.
     */
    private String previousOrgId="";
    /**
     * Zero-based index into the weight string array. The task's rank minus one is stored here, and
     * the request sends it plus one, so rank 3 becomes index 2 and goes back to the server as 3.
     */
    int weightIndex = 0;

    /**
     * Copies the task's values into the form. It relies on bindViews having already created the
     * unit lists and adapters, and onCreate calls it only after departName, assignerName and
     * originList have been filled from the same task.
     */
    private void fillForm(TaskDetailObject task, List coordination) {
        departText.setText(departName);
        assignerText.setText(assignerName);

        // Builds one line per origin entry. The label is chosen by the entry's source type, and
        // HTML in both the label and the source name is rendered and then flattened to plain text
        // by the string concatenation.
        if (originList != null && originList.size() > 0) {
            String okkk = "";
            for (int i = 0; i < originList.size(); i++) {
                // Types "1", "2", "3" and "5" each give a label followed by ": " and the source
                // name. A type outside "1" to "5" adds no text, only the newline below.
                if (((ConclusionObj) originList.get(i)).getSourceType().equals("1")) {
                    okkk = okkk + Html.fromHtml(getString(R.string.origin_nguon_goc)) + ": " + Html.fromHtml(((ConclusionObj) originList.get(i)).getSourceName());
                }
                if (((ConclusionObj) originList.get(i)).getSourceType().equals("2")) {
                    okkk = okkk + Html.fromHtml(getString(R.string.origin_van_ban)) + ": " + Html.fromHtml(((ConclusionObj) originList.get(i)).getSourceName());
                }
                if (((ConclusionObj) originList.get(i)).getSourceType().equals("3")) {
                    okkk = okkk + Html.fromHtml(getString(R.string.origin_bien_ban_hop)) + ": " + Html.fromHtml(((ConclusionObj) originList.get(i)).getSourceName());
                }
                if (((ConclusionObj) originList.get(i)).getSourceType().equals("4")) {
                    // Type "4" adds only its label, with no source name after it.
                    okkk = okkk + Html.fromHtml(getString(R.string.origin_de_xuat));
                }
                if (((ConclusionObj) originList.get(i)).getSourceType().equals("5")) {
                    okkk = okkk + Html.fromHtml(getString(R.string.origin_dinh_huong)) + ": " + Html.fromHtml(((ConclusionObj) originList.get(i)).getSourceName());
                }
                // i is always below the list size inside the loop, so every entry, the last one
                // included, is followed by a newline. Two origins therefore give two lines of text
                // plus a trailing line break.
                if (i < originList.size()) {
                    okkk = okkk + "\n";
                }
            }
            originText.setText(okkk);
        } else {
            // With no origin entries the text view shows a fixed string resource rendered from
            // HTML.
            originText.setText(Html.fromHtml(getString(R.string.text_data_xml)));
        }

        // Each form control is filled from the getter shown here, whatever that getter's name
        // suggests. The name box, for example, takes the task code and the content box takes the
        // status name.
        nameEdit.setText(task.getTaskCode());
        // Puts the cursor after the last character of the prefilled name, so typing continues at
        // the end.
        nameEdit.setSelection(nameEdit.getText().length());
        contentEdit.setText(task.getStatusName());
        targetEdit.setText(task.getAssignedToId());
        startDateText.setText(task.getReason());
        endDateText.setText(task.getEndTime());

        // The single perform unit takes its id from the task name getter and its label from the
        // created-by getter. It is appended to the list, so the perform list starts with exactly
        // this one unit.
        UnitObj dv = new UnitObj();
        dv.setUnitId(task.getTaskName());
        dv.setUnitName(task.getCreatedBy());
        performUnits.add(dv);
        performAdapter.notifyDataSetChanged();

        // Each coordination entry becomes a UnitObj whose content holds the department code.
        // collectCoordinationUnits later copies that content back into the department code of the
        // request objects.
        if (coordination != null && coordination.size() > 0) {
            for (int i = 0; i < coordination.size(); i++) {
                UnitObj phoiHop = new UnitObj();
                phoiHop.setUnitId(((TaskDepartCombinationObj) coordination.get(i)).getCombinationCode());
                phoiHop.setUnitName(((TaskDepartCombinationObj) coordination.get(i)).getCombinationName());
                phoiHop.setContent(((TaskDepartCombinationObj) coordination.get(i)).getDepartmentCode());
                coordinationUnits.add(phoiHop);
            }
            coordinationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the organization lookup. On success the parsed groups are appended to assignerGroups
     * and both pick menus are rebuilt. In every case it marks the assigner lookup as done and
     * dismisses the loading dialog if the field lookup is done too.
     */
    private void handleAssignerResponse(ServiceResponse response) {
        List assignerObjes = new ArrayList<>();
        JSONArray info = null;
        // If the data is not a JSON array the exception is only printed and info stays null.
        // parseAssigners then returns null, the size check below skips the menus, and no groups
        // are added.
        try {
            info = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-OK code with a non-empty message shows that message through code -100, unless the
        // code is 803, 804 or 805. Every other failure, those three codes included, shows error
        // 404 with an empty message.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (response.getMessage() != null && response.getMessage().length() > 0 && response.getErrorCode() != 803 && response.getErrorCode() != 804 && response.getErrorCode() != 805) {
                FunctionCommon.showErrorMessage(-100, response.getMessage(), EditConclusionActivity.this);
            } else
                FunctionCommon.showErrorMessage(404, "", EditConclusionActivity.this);
        } else {
            try {
                // Menus are rebuilt only when at least one group came back, so an empty answer
                // leaves any earlier menus as they were.
                assignerObjes = parseAssigners(info);
                if (assignerObjes != null && assignerObjes.size() > 0) {
                    assignerGroups.addAll(assignerObjes);
                    buildDepartMenu();
                    buildAssignerMenu();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set after both the success and the error path, so a failed lookup still releases the
        // loading dialog once the other lookup has finished.
        assignersLoaded = true;
        if (assignersLoaded && fieldsLoaded)
            dismissLoading();
    }

    /**
     * Same flow as the assigner handler, but for the field list. It fills fieldList, shows the
     * task's field name and rebuilds the field menu, then sets its own completion flag.
     */
    private void handleFieldResponse(ServiceResponse response) {
        List assignerFields = new ArrayList<>();
        JSONArray info = null;
        try {
            info = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (response.getMessage() != null && response.getMessage().length() > 0 && response.getErrorCode() != 803 && response.getErrorCode() != 804 && response.getErrorCode() != 805) {
                FunctionCommon.showErrorMessage(-100, response.getMessage(), EditConclusionActivity.this);
            } else
                FunctionCommon.showErrorMessage(404, "", EditConclusionActivity.this);
        } else {
            try {
                assignerFields = parseFields(info);
                if (assignerFields != null && assignerFields.size() > 0) {
                    fieldList.addAll(assignerFields);
                    // The field label is shown only once the field list has loaded with entries.
                    // If the list is empty or the lookup fails, the field text view keeps whatever
                    // it showed before.
                    fieldText.setText(Html.fromHtml(fieldName));
                    buildFieldMenu();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fieldsLoaded = true;
        if (assignersLoaded && fieldsLoaded)
            dismissLoading();
    }

    /**
     * Shows the loading dialog before starting both lookups, so initLoadingDialog must already
     * have run. Each lookup clears its own flag at the start.
     */
    private void loadData() {
        loadingDialog.show();
        loadAssigners();
        loadFields();
    }

    /**
     * Reads userId and fullName from the user-info reply. A missing key keeps the previous value,
     * and data that does not parse as a JSON object leaves both fields unchanged.
     */
    private void parseUserInfo(ServiceResponse Response) {
        JSONObject info = null;
        try {
            info = new JSONObject(Response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse failures are caught above and leave info null, so this return is the only path
        // taken for non-JSON data.
        if (info == null)
            return;
        try {
            if (info.has("userId"))
                userId = info.getString("userId");

            if (info.has("fullName"))
                userFullName = info.getString("fullName");

            // the organization id is looked up but not kept
            info.has("adOrgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view, wires the expand arrows and length limits, and creates both unit lists
     * with their adapters. It must run before fillForm and bindListeners, which use these
     * references.
     */
    private void bindViews() {
        loader = new k(this);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit_layout);
        titleText = (TextView) findViewById(R.id.tv_title_task);
        departText = (TextView) findViewById(R.id.tvDepart);
        assignerText = (TextView) findViewById(R.id.tvAssigner);
        fieldText = (TextView) findViewById(R.id.tvTaskField);
        originText = (TextView) findViewById(R.id.tvOrigin);
        backIcon = (ImageView) findViewById(R.id.ic_back);
        assignerIcon = (ImageView) findViewById(R.id.imvAssigner);
        departIcon = (ImageView) findViewById(R.id.imvDepart);
        fieldIcon = (ImageView) findViewById(R.id.imvTaskField);
        createIcon = (ImageView) findViewById(R.id.img_create_task);
        startDateIcon = (ImageView) findViewById(R.id.imvChooseStartDate);
        endDateIcon = (ImageView) findViewById(R.id.imvChooseEndDate);
        nameEdit = (EditText) findViewById(R.id.edTaskName);
        contentEdit = (EditText) findViewById(R.id.edTaskContent);
        targetEdit = (EditText) findViewById(R.id.edTaskTarget);
        startDateText = (TextView) findViewById(R.id.tvStartDate);
        endDateText = (TextView) findViewById(R.id.tvEndDate);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        departText.requestFocus();
        performStateIcon = (ImageView) findViewById(R.id.img_state_unnit_perform);
        coordinationStateIcon = (ImageView) findViewById(R.id.img_state_unit_coordination);
        coordinationExpand = (ExpandableLayout) findViewById(
                R.id.ll_unit_coordination);
        // The arrow icon beside each expandable section points up while the section is open and
        // down while it is closed.
        com.andexert.expandablelayout.library.m.listen(coordinationExpand, new com.andexert.expandablelayout.library.ExpandableLayoutListener() {
            @Override
            public void onOpened() {
                coordinationStateIcon.setImageResource(R.drawable.ic_arrow_to_top);
            }

            @Override
            public void onClosed() {
                coordinationStateIcon.setImageResource(R.drawable.ic_arrow_to_bottom);
            }
        });
        performExpand = (ExpandableLayout) findViewById(
                R.id.ll_unit_perform);
        com.andexert.expandablelayout.library.m.listen(performExpand, new com.andexert.expandablelayout.library.ExpandableLayoutListener() {

            @Override
            public void onOpened() {
                performStateIcon.setImageResource(R.drawable.ic_arrow_to_top);
            }

            @Override
            public void onClosed() {
                performStateIcon.setImageResource(R.drawable.ic_arrow_to_bottom);
            }
        });
        // The adapter is given this list object and the expandable layout. Later changes go
        // through the same list, followed by notifyDataSetChanged.
        coordinationUnits = new ArrayList();
        coordinationAdapter = new UnitCoordinationAdapter(coordinationUnits,
                this, coordinationExpand);
        coordinationListView = (LinearListView) findViewById(
                R.id.lv_don_vi_phoi_hop);
        coordinationListView.setAdapter(coordinationAdapter);
        performUnits = new ArrayList();
        performAdapter = new UnitPerformAdapter(performUnits, this, performExpand, false);
        performListView = (LinearListView) findViewById(
                R.id.lv_don_vi_thuc_hien);
        performListView.setAdapter(performAdapter);
        performAddButton = (ImageButton) findViewById(R.id.img_don_vi_thuc_hien);
        coordinationAddButton = (ImageButton) findViewById(R.id.img_don_vi_phoi_hop);
        titleText.setText(getString(R.string.edit_mission));

        // Only the perform-add button gets its click listener here. The coordination-add button
        // and the other controls are wired in bindListeners.
        performAddButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_don_vi_thuc_hien))
                .setText(Html.fromHtml(getResources().getString(R.string.task_create_selectdepart_html)));

        weightTitle = (TextView) findViewById(R.id.title_item_weight);
        weightTitle.setText(Html.fromHtml(getResources().getString(R.string.title_item_weight_html)));
        typeText = (TextView) findViewById(R.id.tvTypeWork);
        typeIcon = (ImageView) findViewById(R.id.imgTypeOfWork);
        departTitle = (TextView) findViewById(R.id.title_create_task_depart);
        departTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_depart_html)));
        assignerTitle = (TextView) findViewById(R.id.title_create_task_assigner);
        assignerTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_assigner_html)));
        fieldTitle = (TextView) findViewById(R.id.title_create_task_field);
        fieldTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_field_html)));
        nameHint = (TextView) findViewById(R.id.tvTaskName);
        // The limit 500 is passed as a format argument to the hint string. The text watcher below
        // enforces the same limit on the name box.
        nameHint.setText(Html.fromHtml(getResources().getString(R.string.create_task_name_html, 500)));
        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Cuts the text back to its first 500 characters. Pasting 520 characters leaves the
            // first 500, moves the cursor to the end, and shows a toast with the kept text and a
            // too-long notice. setText calls this watcher again, but with 500 characters the check
            // no longer fires, so it does not loop.
            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                int strLength = str.length();
                if (strLength > 500) {
                    String newStr = str.substring(0, 500);
                    nameEdit.setText(newStr);
                    nameEdit.setSelection(nameEdit.getText().length());
                    Toast.makeText(getApplicationContext(), newStr + "...Nội dung quá dài...!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        nameEdit.addTextChangedListener(nameWatcher);
        contentHint = (TextView) findViewById(R.id.tvTaskContent);
        contentHint.setText(Html.fromHtml(getResources().getString(R.string.create_task_content_html, 2000)));
        TextWatcher contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                int strLength = str.length();
                // Content and target use the same truncate-and-toast steps with a limit of 2000,
                // which matches the number passed to their hint strings.
                if (strLength > 2000) {
                    String newStr = str.substring(0, 2000);
                    contentEdit.setText(newStr);
                    contentEdit.setSelection(contentEdit.getText().length());
                    Toast.makeText(getApplicationContext(), newStr + "...Nội dung quá dài...!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        contentEdit.addTextChangedListener(contentWatcher);
        targetHint = (TextView) findViewById(R.id.tvTaskTarget);
        targetHint.setText(Html.fromHtml(getResources().getString(R.string.create_task_target_html, 2000)));
        TextWatcher targetWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                int strLength = str.length();
                if (strLength > 2000) {
                    String newStr = str.substring(0, 2000);
                    targetEdit.setText(newStr);
                    targetEdit.setSelection(targetEdit.getText().length());
                    Toast.makeText(getApplicationContext(), newStr + "...Nội dung quá dài...!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        targetEdit.addTextChangedListener(targetWatcher);
        startDateTitle = (TextView) findViewById(R.id.title_create_task_startdate);
        startDateTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_startdate_html)));
        endDateTitle = (TextView) findViewById(R.id.title_create_task_enddate);
        endDateTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_enddate_html)));
        weightInfoIcon = (ImageView) findViewById(R.id.weight_info);
    }

    /**
     * Sends taps on the pickers, date fields, weight controls, back and save icons to onClick, and
     * sets up keyboard hiding. It needs the views from bindViews.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        assignerIcon.setOnClickListener(this);
        departIcon.setOnClickListener(this);
        createIcon.setOnClickListener(this);
        fieldIcon.setOnClickListener(this);
        coordinationAddButton.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        startDateIcon.setOnClickListener(this);
        endDateIcon.setOnClickListener(this);
        assignerText.setOnClickListener(this);
        departText.setOnClickListener(this);
        fieldText.setOnClickListener(this);
        // Returns false, so the touch still reaches the scroll view and scrolling works while the
        // keyboard is being hidden.
        scrollView.setOnTouchListener(new View.OnTouchListener() {//ẩn keyboard khi touch ra ngoài scrollview
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        // Asks the window to keep the soft keyboard hidden when the screen opens, so it appears
        // only after the user taps an input box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        typeText.setOnClickListener(this);
        typeIcon.setOnClickListener(this);
        weightInfoIcon.setOnClickListener(this);
    }

    /**
     * Sorts the current coordination units against the initial ones. A unit whose id equals any
     * initial combination code goes to performToRemove, and every other unit goes to performToAdd.
     * With initial {A, B} and current {B, C}, B goes to performToRemove and C to performToAdd.
     */
    private void collectCoordinationUnits() {
        for (int i = 0; i < coordinationUnits.size(); i++) {
            Boolean isToAdd = false;
            UnitObj unit = (UnitObj) coordinationUnits.get(i);
            if (initialCoordination != null && initialCoordination.size() > 0) {
                // isToAdd is overwritten on every miss and cleared on the first match, so after
                // the loop it is true only when no initial code matched this unit.
                for (int j = 0; j < initialCoordination.size(); j++) {
                    if (unit.getUnitId().equals(
                            ((TaskDepartCombinationObj) initialCoordination
                                    .get(j)).getCombinationCode())) {
                        isToAdd = false;
                        break;
                    } else
                        isToAdd = true;
                }
            } else
                isToAdd = true;
            // The request object copies id, name and content (the department code) from the
            // UnitObj, mirroring the conversion fillForm made when loading.
            TaskDepartCombinationObj obj = new TaskDepartCombinationObj();
            obj.setCombinationCode(unit.getUnitId());
            obj.setCombinationName(unit.getUnitName());
            obj.setDepartmentCode(unit.getContent());
            if (isToAdd)
                performToAdd.add(obj);
            else
                performToRemove.add(obj);
        }
    }

    /**
     * Finds initial coordination units that are no longer selected and puts them in
     * coordinationToAdd. With initial {A, B} and current {B, C}, only A is added. When the current
     * list is empty, every initial unit is added.
     */
    private void collectPerformUnits() {
        Boolean isToAdd = false;
        if (coordinationUnits != null && coordinationUnits.size() > 0) {
            // The inner loop runs at least once because the current list is non-empty here, so
            // isToAdd always reflects this initial unit and not the one before it.
            for (int j = 0; j < initialCoordination.size(); j++) {
                TaskDepartCombinationObj initialUnit = (TaskDepartCombinationObj) initialCoordination.get(j);
                for (int i = 0; i < coordinationUnits.size(); i++) {
                    if (initialUnit.getCombinationCode().equals(
                            ((UnitObj) coordinationUnits
                                    .get(i)).getUnitId())) {
                        isToAdd = false;
                        break;
                    } else
                        isToAdd = true;
                }
                if (isToAdd) {
                    coordinationToAdd.add(initialUnit);
                }
            }
        } else {
            coordinationToAdd.addAll(initialCoordination);
        }
    }

    /**
     * Runs only when validateInput passes. Validation popups therefore appear without the loading
     * dialog, and nothing is sent until every check succeeds.
     */
    private void submitMission() {
        if (validateInput()) {
            // setCallbackSuppressed(true) is called on any earlier update request before it is
            // replaced, so only the newest request is tracked.
            if (updateService != null)
                updateService.setCallbackSuppressed(true);

            // Without network an error is shown and the method returns before a request is built
            // or the loading dialog is shown.
            if (!Utils.isNetworkAvailable(this)) {
                FunctionCommon.showErrorMessage(-1, "", this);
                dismissLoading();
                return;
            }
            updateService = new ServerRequest();
            updateService.setRequestId(updateRequestCode);

            // Only the first perform unit's id is sent. It stays empty if no perform unit is
            // selected, although validation has already required at least one.
            String performCode = "";
            if (performUnits != null && performUnits.size() > 0)
                performCode = ((UnitObj) performUnits.get(0)).getUnitId();

            ConclusionRequest request = new ConclusionRequest();
            // Sends weightIndex + 1, so the first weight in the menu goes out as 1.
            Map params = request.buildMissionWithOrgParams(missionName, missionContent,
                    missionTarget, ownerId, assignerOrgId, assignerEmployeeId,
                    fieldId, startDate, endDate, performCode,
                    coordinationToAdd, performToAdd, performToRemove, weightIndex + 1);

            loadingDialog.show();
            updateService.executeParallel(this, params, "missionAction.updateMission", this);
        }
    }

    /**
     * Starts the organization lookup. The flag is cleared first so the dialog waits for this
     * reply, unless an earlier request exists, a case described next.
     */
    private void loadAssigners() {
        assignersLoaded = false;
        // When an earlier lookup exists, setCallbackSuppressed(true) is called on it and the flag
        // is set to true at once, so the loading dialog is not held waiting for this request.
        if (orgService != null) {
            orgService.setCallbackSuppressed(true);
            assignersLoaded = true;
        }

        // With no network the lookup counts as finished, so the dialog can still close once the
        // field lookup is also done.
        if (!Utils.isNetworkAvailable(this)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            assignersLoaded = true;
            if (assignersLoaded && fieldsLoaded)
                dismissLoading();
            return;
        }

        orgService = new ServerRequest();
        orgService.setRequestId(orgRequestCode);
        orgService.executeParallel(this, null, "Meeting.getListOrganizationByUser", this);
    }

    private void loadFields() {
        fieldsLoaded = false;
        if (fieldService != null) {
            fieldsLoaded = true;
            fieldService.setCallbackSuppressed(true);
        }
        if (!Utils.isNetworkAvailable(this)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            fieldsLoaded = true;
            if (assignersLoaded && fieldsLoaded)
                dismissLoading();
            return;
        }
        fieldService = new ServerRequest();
        fieldService.setRequestId(fieldRequestCode);

        // Field names are requested in English when the boolean preference keyed by the
        // english_text string is set, and in Vietnamese otherwise.
        String language = "vi";
        if (Utils.getBooleanPrefFrom(this, getResources().getString(R.string.english_text), false))
            language = "en";

        ConclusionRequest request = new ConclusionRequest();
        Map params = request.buildFieldTypeParams("0", language, "1");
        fieldService.executeParallel(this, params, "Meeting.getListField", this);
    }

    /**
     * Builds the assigner menu from the group whose first member's department code equals
     * assignerOrgId. Only the first matching group is used. If no group matches, the menu is left
     * untouched and may still show a previous department's staff.
     */
    final void buildAssignerMenu() {
        List groupAssigners = new ArrayList<>();
        for (int i = 0; i < assignerGroups.size(); i++) {
            String depart = ((AssignerDepartObj) ((List) assignerGroups.get(i))
                    .get(0)).getDepartCode().trim();
            if (assignerOrgId.equals(depart)) {
                groupAssigners.addAll((List) assignerGroups.get(i));
                break;
            }
        }

        Menu_ActionItem action_item;
        // The menu object is created once and cleared before refilling, so it can be rebuilt on
        // every tap without piling up items.
        if (groupAssigners.size() > 0) {
            if (assignerMenu == null)
                assignerMenu = new Menu_QuickAction(this, 1, true);
            assignerMenu.clearActionItems();
            Boolean defaultSelected = false;
            for (int j = 0; j < groupAssigners.size(); j++) {
                int code = -1;
                AssignerDepartObj object = (AssignerDepartObj) groupAssigners
                        .get(j);
                // This local shadows the static field of the same name, which is why the
                // comparison below names the class to reach the current selection.
                String assignerEmployeeId = object.getParentCode();
                String name = object.getAssignerName();
                String position = object.getAssignerId();
                // A non-numeric employee id leaves the item code at -1. The click listener does
                // not use that code; it looks the assigner up by position instead.
                try {
                    code = Integer.valueOf(assignerEmployeeId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (EditConclusionActivity.assignerEmployeeId.equals(assignerEmployeeId)) {
                    defaultSelected = true;
                    action_item = new Menu_ActionItem(code, name, position,
                            getResources().getDrawable(R.drawable.ic_check));
                } else {
                    action_item = new Menu_ActionItem(code, name, position,
                            getResources().getDrawable(R.drawable.ic_uncheck));
                }
                // The second argument is true for every item except the last, so items are
                // separated from one another but the list does not end with a separator.
                if (j < groupAssigners.size() - 1)
                    assignerMenu.addActionItem(action_item, true);
                else
                    assignerMenu.addActionItem(action_item, false);
            }
            // When the selected employee is not in this department's group, the shown assigner
            // name is cleared. The static id itself is kept, so validation can still pass with it.
            if (!defaultSelected) {
                assignerText.setText("");
            }
            assignerMenu
                    .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(Menu_QuickAction source, int pos,
                                                int actionId) {

                            Menu_ActionItem action_item = assignerMenu
                                    .getActionItem(pos);
                            assignerText.setText(
                                    Html.fromHtml(((AssignerDepartObj) groupAssigners.get(pos)).getAssignerName()));

                            if (source.getView() != null) {
                                if (pos < source.getView().getChildCount()) {
                                    View target = source.getView().getChildAt(pos);
                                    if (target != null && target instanceof Menu_TextView)
                                        target.setTag(action_item.getTitle());
                                }
                            }
                            // The list position indexes groupAssigners directly, which relies on
                            // the menu items having been added in the same order as the group
                            // members.
                            assignerEmployeeId = ((AssignerDepartObj) groupAssigners.get(pos)).getParentCode();
                        }
                    });
        }
    }

    /**
     * Builds one menu item per organization group, labelled with the first member's department
     * name, and checks the item whose code equals assignerOrgId.
     */
    private void buildDepartMenu() {
        if (assignerGroups != null && assignerGroups.size() > 0) {
            if (departMenu == null)
                departMenu = new Menu_QuickAction(this, 1, true);
            departMenu.clearActionItems();

            for (int j = 0; j < assignerGroups.size(); j++) {
                int code = -1;
                AssignerDepartObj object = (AssignerDepartObj) ((List) assignerGroups
                        .get(j)).get(0);
                String departCode = object.getDepartCode().trim();
                String name = object.getDepartName();
                try {
                    code = Integer.valueOf(departCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Menu_ActionItem action_item;
                // Codes are compared after trimming, and the click listener below trims before
                // storing, so surrounding spaces in server data do not break the check mark.
                if (assignerOrgId.equals(departCode))
                    action_item = new Menu_ActionItem(code, name,
                            getResources().getDrawable(R.drawable.ic_check));
                else
                    action_item = new Menu_ActionItem(code, name,
                            getResources().getDrawable(R.drawable.ic_uncheck));
                if (j < assignerGroups.size() - 1)
                    departMenu.addActionItem(action_item, true);
                else
                    departMenu.addActionItem(action_item, false);
            }

            departMenu
                    .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(Menu_QuickAction source, int pos,
                                                int actionId) {

                            Menu_ActionItem action_item = departMenu
                                    .getActionItem(pos);

                            departText.setText(
                                    Html.fromHtml(((AssignerDepartObj) ((List) assignerGroups.get(pos)).get(0)).getDepartName()));

                            if (source.getView() != null) {
                                if (pos < source.getView().getChildCount()) {
                                    View target = source.getView().getChildAt(pos);
                                    if (target != null && target instanceof Menu_TextView)
                                        target.setTag(action_item.getTitle());
                                }
                            }
                            // Picking a department changes only the department label and
                            // assignerOrgId. The assigner label is updated on the next assigner
                            // tap, when buildAssignerMenu runs for the new department.
                            assignerOrgId = ((AssignerDepartObj) ((List) assignerGroups.get(pos)).get(0)).getDepartCode().trim();
                        }
                    });
        }
    }

    /**
     * Builds the field menu from fieldList in server order and checks the entry whose trimmed code
     * equals fieldId.
     */
    private void buildFieldMenu() {
        if (fieldList != null && fieldList.size() > 0) {
            if (fieldMenu == null)
                fieldMenu = new Menu_QuickAction(this, 1, true);
            fieldMenu.clearActionItems();

            for (int j = 0; j < fieldList.size(); j++) {
                int code = -1;
                FieldObj object = (FieldObj) fieldList.get(j);
                String fieldCode = object.getCode().trim();
                String name = object.getName().trim();
                try {
                    code = Integer.valueOf(fieldCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Menu_ActionItem action_item;
                if (fieldId.equals(fieldCode))
                    action_item = new Menu_ActionItem(code, name, getResources().getDrawable(R.drawable.ic_check));
                else
                    action_item = new Menu_ActionItem(code, name, getResources().getDrawable(R.drawable.ic_uncheck));
                if (j < fieldList.size() - 1)
                    fieldMenu.addActionItem(action_item, true);
                else
                    fieldMenu.addActionItem(action_item, false);
            }

            fieldMenu
                    .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(Menu_QuickAction source, int pos,
                                                int actionId) {

                            Menu_ActionItem action_item = fieldMenu
                                    .getActionItem(pos);
                            fieldText.setText(
                                    Html.fromHtml(((FieldObj) fieldList.get(pos)).getName().trim()));
                            if (source.getView() != null) {
                                if (pos < source.getView().getChildCount()) {
                                    View target = source.getView().getChildAt(pos);
                                    if (target != null && target instanceof Menu_TextView)
                                        target.setTag(action_item.getTitle());
                                }
                            }
                            // The stored field id is trimmed, so it compares equal to the trimmed
                            // codes when the menu is next rebuilt.
                            fieldId = ((FieldObj) fieldList.get(pos)).getCode().trim();
                        }
                    });
        }
    }

    /**
     * Creates the loading dialog once; later calls return early and reuse it.
     */
    private void initLoadingDialog() {
        if (loadingDialog != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.loading_view, null);
        loadingDialog = new Dialog(this, R.style.MyDialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        loadingDialog.setContentView(layout);
        TextView loadingText = (TextView) layout
                .findViewById(R.id.title_progress);

        loadingText.setText(getResources()
                .getString(R.string.TEXT_LOADING));

        // Not cancelable, so a touch outside does not close it. The back key is handled by the key
        // listener below, which closes the dialog and finishes the activity.
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EditConclusionActivity.this.finish();
            }
        });

        // Returns false even after finishing, so the key event is not marked as consumed.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    EditConclusionActivity.this.finish();
                }
                return false;
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Requests the current user's information, sending an empty data parameter. The reply is
     * routed by request id 10 to parseUserInfo.
     */
    private void loadUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "");

        ServerRequest request = new ServerRequest();
        request.setRequestId(10);
        request.executeParallel(this, params, "staffAction.getUserInfor", EditConclusionActivity.this);
    }

    /**
     * Builds the weight menu from a string array each time it is shown, checking the entry at
     * weightIndex. If weightIndex is -1, no entry is checked.
     */
    private void showWeightMenu() {
        if (weightMenu == null) {
            weightMenu = new Menu_QuickAction(this, 1, true);
        } else {
            weightMenu.clearActionItems();
        }
        Menu_ActionItem action_item;
        String[] weightArray = getResources().getStringArray(R.array.menu_weight_of_mission);
        for (int i = 0; i < weightArray.length; i++) {
            if (weightIndex == i) {
                action_item = new Menu_ActionItem(i, weightArray[i], getResources().getDrawable(R.drawable.ic_check));
            } else
                action_item = new Menu_ActionItem(i, weightArray[i], getResources().getDrawable(R.drawable.ic_uncheck));
            if (i < weightArray.length - 1)
                weightMenu.addActionItem(action_item, true);
            else
                weightMenu.addActionItem(action_item, false);
        }
        // The position is stored as the new zero-based weightIndex, and the label is set from the
        // same array entry.
        weightMenu.setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
                typeText.setText(Html.fromHtml(weightArray[pos]));
                weightIndex = pos;
            }
        });
        weightMenu.show(typeIcon, true);
    }

    @Override
    public void a(View source, int position, boolean isLongClick) {

    }

    /**
     * Parses organization and staff entries and groups them by organization code, keeping the
     * order in which codes first appear. Entries for orgs X, Y, X give [[X1, X2], [Y1]]. A null
     * array gives null, not an empty list.
     */
    public List parseAssigners(JSONArray info) throws JSONException {
        List groupAssigners = null;
        if (info == null || info.equals(""))
            return groupAssigners;
        groupAssigners = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            Boolean isHas = false;
            JSONObject assigner = info.getJSONObject(i);
            AssignerDepartObj assignerObject = new AssignerDepartObj();
            // A key that is missing, or whose value equals StringUtil.NULL_STRING, becomes an
            // empty string. Entries without an organization therefore share one group keyed by "".
            assignerObject.setDepartCode(assigner.has("sysOrganizationId")
                    && !assigner.getString("sysOrganizationId").equals(
                    StringUtil.NULL_STRING) ? assigner
                    .getString("sysOrganizationId") : "");
            assignerObject.setDepartName(assigner.has("pathName")
                    && !assigner.getString("pathName").equals(StringUtil.NULL_STRING) ? assigner
                    .getString("pathName") : "");
            assignerObject.setParentCode(assigner.has("employeeId")
                    && !assigner.getString("employeeId").equals(StringUtil.NULL_STRING) ? assigner
                    .getString("employeeId") : "");
            assignerObject.setAssignerName(assigner.has("displayName")
                    && !assigner.getString("displayName").equals(StringUtil.NULL_STRING) ? assigner
                    .getString("displayName") : "");
            assignerObject.setAssignerId(assigner.has("position")
                    && !assigner.getString("position").equals(StringUtil.NULL_STRING) ? assigner
                    .getString("position") : "");
            // assigners are grouped by their organization
            if (i == 0) {
                List<AssignerDepartObj> assignerObjes = new ArrayList<>();
                assignerObjes.add(assignerObject);
                groupAssigners.add(assignerObjes);
            } else {
                // Only the first member of each group is compared, since every member of a group
                // was added under the same code.
                for (int j = 0; j < groupAssigners.size(); j++) {
                    if (((AssignerDepartObj) ((List) groupAssigners
                            .get(j)).get(0)).getDepartCode().equals(
                            assignerObject.getDepartCode())) {
                        isHas = true;
                        ((List) groupAssigners.get(j)).add(assignerObject);
                        break;
                    } else
                        isHas = false;
                }
                if (!isHas) {
                    List<AssignerDepartObj> assignerObjes = new ArrayList<>();
                    assignerObjes.add(assignerObject);
                    groupAssigners.add(assignerObjes);
                }
            }
        }
        return groupAssigners;
    }

    /**
     * Adds to each text box a touch listener that, on a touch while the box has focus, removes
     * itself and makes the box focusable, enabled and clickable, so the work happens once per box.
     */
    public void bindEditTouch() {
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (nameEdit.hasFocus()) {
                    v.setOnTouchListener(null);
                    nameEdit.setFocusable(true);
                    nameEdit.setEnabled(true);
                    nameEdit.setClickable(true);
                    nameEdit.setFocusableInTouchMode(true);

                }
                // Returns false, so the EditText still handles the touch itself, for example
                // placing the cursor.
                return false;
            }
        });
        targetEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (targetEdit.hasFocus()) {
                    v.setOnTouchListener(null);
                    targetEdit.setFocusable(true);
                    targetEdit.setEnabled(true);
                    targetEdit.setClickable(true);
                    targetEdit.setFocusableInTouchMode(true);

                }
                return false;
            }
        });
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (contentEdit.hasFocus()) {
                    v.setOnTouchListener(null);
                    contentEdit.setFocusable(true);
                    contentEdit.setEnabled(true);
                    contentEdit.setClickable(true);
                    contentEdit.setFocusableInTouchMode(true);

                }
                return false;
            }
        });
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // The loading dialog is dismissed here only for the update response. The two parallel
        // loads close it in their handlers once both flags are set.
        if (requestId == updateRequestCode)
            dismissLoading();
        // Requests tagged 1 and 2 run their handlers, which set the loading flags. Request 10
        // matches no case here and is handled after the switch.
        switch (requestId) {
            case orgRequestCode:
                handleAssignerResponse(response);
                break;
            case fieldRequestCode:
                handleFieldResponse(response);
                break;
            case updateRequestCode:
                // Errors use the same 803 to 805 rule as the load handlers. The return skips the
                // request-10 check below, which cannot match for this request anyway.
                if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    if (response.getMessage() != null && response.getMessage().length() > 0 && response.getErrorCode() != 803 && response.getErrorCode() != 804 && response.getErrorCode() != 805) {
                        FunctionCommon.showErrorMessage(-100, response.getMessage(), EditConclusionActivity.this);
                    } else
                        FunctionCommon.showErrorMessage(404, "", EditConclusionActivity.this);
                    return;
                }
                String status = response.getData();
                // The server signals success with the data string "1". Any other data counts as
                // failure, shows a toast, and keeps the screen open so the user can try again.
                if (status.equals("1")) {
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.edit_mission_success),
                            Toast.LENGTH_LONG).show();
                    // The object carries the edited name, department name, dates and weightType.
                    // Its id is the task id, and its object type is taken from the task's
                    // delayDays.
                    MissionObj mss = new MissionObj();
                    mss.setMissionName(missionName);
                    mss.setOrgAssignName(departName);
                    mss.setMissionId(taskDetail.getTaskId());
                    mss.setDateStart(startDate);
                    mss.setDateComplete(endDate);
                    mss.setObjectType(taskDetail.getDelayDays());
                    mss.setPosition(weightType);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data_object", mss);
                    // The broadcast uses the action "broadsact_delete" and carries the MissionObj
                    // under "data_object", plus a FragmentUnitsAssigned key and value that
                    // receivers use to tell callers apart.
                    Intent intent = new Intent("broadsact_delete");
                    intent.putExtras(bundle);
                    intent.putExtra(FragmentUnitsAssigned.typeCallKey, FragmentUnitsAssigned.excludedStatus);
                    sendBroadcast(intent);
                    // The caller receives RESULT_OK with the original launch intent before this
                    // activity closes.
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.edit_mission_unsuccess),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }

        // request 10 loads the current user's info
        if (requestId == 10) {
            parseUserInfo(response);
        }
    }


    @Override
    public void onEvent(int type, Object obj) {
        // a date was picked in the calendar
        if (type == 158111109) {
            // The static currentType field of CalendarGridCustom tells which date box the picked
            // date is for. It is set by the show call made in onClick.
            if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_START_DATE)) {
                Date date = (Date) obj;
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                cal.setTime(date);
                // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so a
                // date on day 5 with month value 2 is shown as 5/3/ followed by the year.
                String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "/" + String.valueOf(cal.get(Calendar.YEAR));
                startDateText.setText(day);
            }
            if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_END_DATE)) {
                Date date = (Date) obj;
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                cal.setTime(date);
                String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "/" + String.valueOf(cal.get(Calendar.YEAR));
                endDateText.setText(day);
            }
            // The calendar is closed after any date is picked, whichever box it was for.
            calendar.dismiss();
        }
    }

    /**
     * Type 0 replaces the perform units and type 1 replaces the coordination units; other types
     * are ignored. Both lists are changed in place.
     */
    @Override
    public void onUnitsSelected(int type, List selectedUnits) {
        if (type == 0) {
            performUnits.clear();
            performUnits.addAll(selectedUnits);
            performAdapter.notifyDataSetChanged();
        } else if (type == 1) {
            coordinationUnits.clear();
            coordinationUnits.addAll(selectedUnits);
            coordinationAdapter.notifyDataSetChanged();
            // Marking the coordination data as changed makes the next add tap rebuild the perform
            // popup, and the coordination popup too, so both see the new list.
            coordinationAdapter.setDataChanged(true);
        }
    }

    /**
     * Parses the field list into FieldObj entries, each with code and name. Missing or null-marked
     * values become empty strings, and a null array gives null.
     */
    public List parseFields(JSONArray info) throws JSONException {
        List groupFields = null;
        if (info == null || info.equals(""))
            return groupFields;
        groupFields = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            JSONObject field = info.getJSONObject(i);
            FieldObj fieldObject = new FieldObj();
            fieldObject.setCode(field.has("fieldId") && !field.getString("fieldId").equals(
                    StringUtil.NULL_STRING) ? field
                    .getString("fieldId") : "");
            fieldObject.setName(field.has("fieldName") && !field.getString("fieldName").equals(
                    StringUtil.NULL_STRING) ? field
                    .getString("fieldName") : "");
            groupFields.add(fieldObject);
        }
        return groupFields;
    }

    @Override
    public void onUnitsDeselected(int type, List deselectedUnits) {
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing a popup and usually
     * focusing the offending view. The order is assigner, field, name, content, target, start
     * date, end date, date order, then the unit checks.
     */
    public boolean validateInput() {
        // Check assigner information
        if (Utils.equalsIgnoreCase2(assignerEmployeeId, "")) {
            Popup_AlertDialog.showMessageWithButton(this,
                    getString(R.string.str_validate_assigner),
                    getResources().getString(R.string.re_enter));
            assignerText.requestFocus();
            return false;
        }
        // Check field
        if (Utils.equalsIgnoreCase2(fieldId, "")) {
            Popup_AlertDialog.showMessageWithButton(this,
                    getString(R.string.str_validate_field),
                    getResources().getString(R.string.re_enter));
            fieldText.requestFocus();
            return false;
        }
        // Texts are trimmed first, so an entry made only of spaces counts as empty.
        String misionName = nameEdit.getText().toString().trim();
        String misionContent = contentEdit.getText().toString().trim();
        String misionTarget = targetEdit.getText().toString().trim();
        String start = startDateText.getText().toString().trim();
        String end = endDateText.getText().toString().trim();
        // Check mission name/content/target/period input
        if (Utils.equalsIgnoreCase2(misionName, "")) {
            Popup_AlertDialog
                    .showMessageWithButton(this,
                            getString(R.string.str_validate_missionName),
                            getResources().getString(R.string.re_enter));
            nameEdit.requestFocus();
            return false;
        }
        if (Utils.equalsIgnoreCase2(misionContent, "")) {
            Popup_AlertDialog.showMessageWithButton(this,
                    getString(R.string.str_validate_missionContent),
                    getResources().getString(R.string.re_enter));
            contentEdit.requestFocus();
            return false;
        }
        if (Utils.equalsIgnoreCase2(misionTarget, "")) {
            Popup_AlertDialog.showMessageWithButton(this,
                    getString(R.string.str_validate_missionTarget),
                    getResources().getString(R.string.re_enter));
            targetEdit.requestFocus();
            return false;
        }
        if (Utils.equalsIgnoreCase2(start, "")) {
            Popup_AlertDialog
                    .showMessageWithButton(this,
                            getString(R.string.str_validate_missionStart),
                            getResources().getString(R.string.re_enter));
            startDateText.requestFocus();
            return false;
        }
        if (Utils.equalsIgnoreCase2(end, "")) {
            Popup_AlertDialog
                    .showMessageWithButton(this,
                            getString(R.string.str_validate_missionEnd),
                            getResources().getString(R.string.re_enter));
            endDateText.requestFocus();
            return false;
        }
        // Both dates are known to be non-empty here, since empty ones returned above.
        if (!Utils.equalsIgnoreCase2(start, "")
                && !Utils.equalsIgnoreCase2(end, "")) {
            Date startDate = DateConvert.parseFlexibleDate(start);
            Date endDate = DateConvert.parseFlexibleDate(end);
            // Only a start strictly after the end is rejected, so a mission that starts and ends
            // on the same day passes.
            if (startDate.after(endDate)) {
                Popup_AlertDialog.showMessageWithButton(this,
                        getString(R.string.str_validate_before),
                        getResources().getString(R.string.re_enter));
                return false;
            }
        }
        // Check conflict between perform units and coordination units
        if (performUnits != null && performUnits.size() > 0) {
            // A unit may not be both performer and coordinator. If perform unit id 12 also appears
            // among the coordination units, the form is rejected.
            if (performUnits != null && performUnits.size() > 0 && coordinationUnits != null && coordinationUnits.size() > 0) {
                for (int i = 0; i < performUnits.size(); i++) {
                    UnitObj perform = (UnitObj) performUnits.get(i);
                    for (int j = 0; j < coordinationUnits.size(); j++) {
                        UnitObj coordination = (UnitObj) coordinationUnits
                                .get(j);
                        if (perform.getUnitId().equals(coordination.getUnitId())) {
                            Popup_AlertDialog
                                    .showMessageWithButton(
                                            this,
                                            getString(R.string.str_validate_depart),
                                            getResources().getString(
                                                    R.string.re_enter));
                            return false;
                        }
                    }
                }
            }
        } else {
            // No perform unit selected fails validation with its own message and a reselect button
            // label.
            Popup_AlertDialog.showMessageWithButton(this,
                    getResources().getString(R.string.str_validate_perform),
                    getResources().getString(R.string.btn_close_reselect));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom slide animation is applied after the activity starts finishing, so it
        // replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Dispatches taps by view id. Several cases rely on fall-through so that a label and its icon
     * share one action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ic_back:
                onBackPressed();
                break;
            // This case has no break, so tapping the assigner text runs the same code as tapping
            // its icon.
            case R.id.tvAssigner:

            case R.id.imvAssigner:
                // The menu is rebuilt on every tap, so it follows the latest department choice. It
                // may remain null if no department group matches, in which case nothing is shown.
                buildAssignerMenu();
                if (assignerMenu != null)
                    assignerMenu.show(assignerIcon, true);
                break;

            case R.id.imvDepart:
            case R.id.tvDepart:
                buildDepartMenu();
                if (departMenu != null)
                    departMenu.show(departIcon, true);
                break;
            case R.id.imvTaskField:
            case R.id.tvTaskField:
                buildFieldMenu();
                if (fieldMenu != null)
                    fieldMenu.show(fieldIcon, true);
                break;

            // Captures the form texts into fields first, because both the request and the success
            // handler read these fields, not the views.
            case R.id.img_create_task:
                missionName = nameEdit.getText().toString().trim();
                missionContent = contentEdit.getText().toString().trim();
                missionTarget = targetEdit.getText().toString().trim();
                startDate = startDateText.getText().toString().trim();
                endDate = endDateText.getText().toString().trim();

                // The three change lists are emptied before being recomputed, so repeated taps,
                // for example after a failed validation, do not pile up entries.
                coordinationToAdd.clear();
                performToAdd.clear();
                performToRemove.clear();
                collectCoordinationUnits();
                collectPerformUnits();

                // The keyboard is hidden whether or not validation passes and the request is sent.
                submitMission();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(createIcon.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.img_don_vi_thuc_hien:
                // The perform popup is built with an organization id and the coordination list. It
                // is dropped and rebuilt when either has changed since it was created, so its
                // choices follow the current department and coordination units. A department
                // change drops the coordination popup too, as it was built for the old one.
                if (!previousOrgId.equals(assignerOrgId)) {
                    previousOrgId = assignerOrgId;
                    coordinationPopup = null;
                    if (performPopup != null)
                        performPopup = null;
                }
                if (coordinationAdapter.isDataChanged()) {
                    performPopup = null;
                    coordinationAdapter.setDataChanged(false);
                }
                if (performPopup == null)
                    performPopup = new Popup_Unit_Perform(this, previousOrgId, coordinationUnits, assignerEmployeeId, true, EditConclusionActivity.this, performUnits, 1);
                // changeAssign and setSelectedUnits run on every tap, so even a reused popup gets
                // the current organization, assigner and perform selection.
                performPopup.changeAssign(previousOrgId, assignerEmployeeId);
                performPopup.setSelectedUnits(performUnits);
                break;

            case R.id.img_don_vi_phoi_hop:
                // The coordination popup is rebuilt only when one exists and the coordination data
                // has changed. The changed flag is cleared here, so the perform popup will not see
                // it afterwards.
                if (coordinationAdapter != null && coordinationPopup != null && coordinationAdapter.isDataChanged()) {
                    coordinationAdapter.setDataChanged(false);
                    coordinationPopup = null;
                }
                // A new coordination popup is built with the first perform unit's id, or "" when
                // none is selected, together with the current organization.
                String performCode = "";
                if (coordinationPopup == null) {
                    if (performUnits != null && performUnits.size() > 0)
                        performCode = ((UnitObj) performUnits.get(0)).getUnitId();
                    coordinationPopup = new Popup_Unit_Coordination(this, assignerOrgId, performCode, coordinationUnits, EditConclusionActivity.this);
                }
                coordinationPopup.refreshSelection(coordinationUnits);
                break;

            case R.id.tvStartDate:

            case R.id.imvChooseStartDate:
                // The current text is parsed so the calendar opens on the date already shown. A
                // previous calendar is closed first, so only one is open at a time.
                Date date = DateConvert.parseDate(startDateText.getText()
                        .toString(), this);

                if (calendar != null) {
                    calendar.dismiss();
                }
                calendar = new CalendarGridCustom();
                calendar.show(this, GlobalInfo.TYPE_START_DATE, date, this);
                break;

            case R.id.tvEndDate:
            case R.id.imvChooseEndDate:
                Date endDate = DateConvert.parseDate(endDateText.getText().toString(), this);
                if (calendar != null) {
                    calendar.dismiss();
                }
                calendar = new CalendarGridCustom();
                calendar.show(this, GlobalInfo.TYPE_END_DATE, endDate, this);
                break;
            case R.id.imgTypeOfWork:
            case R.id.tvTypeWork:
                showWeightMenu();
                break;
            case R.id.weight_info:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Waits 300 ms after asking the keyboard to hide before showing the weight
                // description popup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Popup_AlertDialog.showMessageWithButton(EditConclusionActivity.this,
                                getResources().getString(R.string.weight_work_decription),
                                getResources().getString(R.string.orther_close));
                    }
                }, 300);
                break;
        }
    }

    /**
     * Reapplies the app language, resizes the two popup dialogs, and closes the open menus, since
     * their layout was computed for the old configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
        Popup_Unit_Coordination.resizeDialog(this);
        if (menu != null) {
            menu.dismiss();
        }
        if (assignerMenu != null) {
            assignerMenu.dismiss();
        }
        PopupEditMission.resizeDialog();
    }

    /**
     * Sets up the screen in order: language, layout, loading dialog, views, listeners, then the
     * two lookups. After that it reads the intent extras and fills the form, and finally requests
     * user info when the global user list is not empty.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the language and layout are set, so the screen slides in with the custom
        // animation.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLanguage(this);
        setContentView(R.layout.edit_mission_layout);
        initLoadingDialog();
        bindViews();
        bindListeners();
        loadData();

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // The task arrives under ITEM_CLICK and the initial coordination list under
            // LIST_PHOI_HOP. Either may be missing; without a task the form stays empty.
            Serializable dataObject = intentExtras.getSerializable("ITEM_CLICK");
            Serializable listPhoiHop = intentExtras.getSerializable("LIST_PHOI_HOP");
            if (dataObject != null) {
                taskDetail = (TaskDetailObject) dataObject;
                weightType = taskDetail.getPercentCompleted();
            }
            if (listPhoiHop != null)
                initialCoordination = (List) listPhoiHop;
        }
        // Each selection value is copied from the getter shown here, whatever its name says. The
        // organization id comes from createdById and the assigner's employee id from the
        // description.
        if (taskDetail != null) {
            departName = taskDetail.getStatus();
            assignerOrgId = taskDetail.getCreatedById();
            assignerEmployeeId = taskDetail.getDescription();
            assignerName = taskDetail.getAssignedTo();
            fieldId = taskDetail.getCommandType();
            fieldName = taskDetail.getRemarks();
            if (taskDetail.getItems() != null && taskDetail.getItems().size() > 0) {
                for (int i = 0; i < taskDetail.getItems().size(); i++) {
                    ConclusionObj con = new ConclusionObj();

                    // The origin code becomes the source name and the origin name becomes the
                    // source type, which fillForm then compares with "1" to "5".
                    con.setSourceName(((TaskOriginObj) taskDetail.getItems().get(i)).getOriginCode());
                    con.setSourceType(((TaskOriginObj) taskDetail.getItems().get(i)).getOriginName());
                    originList.add(con);
                }
            }
            ownerId = taskDetail.getTaskId();
            try {
                // weightIndex is assigned before the array lookup, so a rank of 0 leaves it at -1
                // even though the lookup throws and is caught. The request would then send 0 as
                // the weight.
                weightIndex = taskDetail.getRank() - 1;
                typeText.setText(getResources().getStringArray(R.array.menu_weight_of_mission)[weightIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs only with a task present, after the unit lists from bindViews and the origin
            // list above have been built.
            fillForm(taskDetail, initialCoordination);
        }
        // User information is requested only when GlobalInfo.userList exists and has entries.
        if (GlobalInfo.userList != null && GlobalInfo.userList.size() > 0) {
            loadUserInfo();
        }
    }
}
