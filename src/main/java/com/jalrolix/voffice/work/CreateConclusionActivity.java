/*
 * Collects one or more tasks under a meeting conclusion or a document and sends them to the server
 * in one Meeting.addMission call. onCreate reads the intent extras to set the mode, title and
 * default task name. loadInitialData then fetches the organization list and the field list in
 * parallel; their responses fill the department, assigner and field quick menus, and two flags
 * close the loading dialog once both have finished. The add button stores the form as a task in
 * newMissions, while create validates the form and posts it together with every stored task. The
 * static assignerId and departId hold the current choice across menus, popups and the submit.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.h.a.k;
import com.h.a.o;
import com.linearlistview.LinearListView;
import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.adapter.LstNewMissionAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.OrgObj;
import com.jalrolix.popup.PopupEditMission;
import com.jalrolix.popup.PopupListFileAttackDocument;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_Unit_Coordination;
import com.jalrolix.popup.Popup_Unit_Perform;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.listnener.AddNewMissionListener;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.andexert.expandablelayout.library.m;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view. The activity passes itself as the callback to each
 * ServerRequest, to both unit popups and to the calendar grid, so server replies, unit choices and
 * picked dates all arrive through the overrides below.
 */
public class CreateConclusionActivity extends Activity implements
        DialogInterface.OnCancelListener, View.OnClickListener, o, AddNewMissionListener, ChooseUnitListener, ConnectServiceListener, OnEventListener {

    /**
     * Current assigner id. It is set by the organization response, applyUserInfo, the assigner
     * menu and the recipient extra, and cleared by a department change and by onDestroy. While it
     * is empty, both create paths stop with a validation message.
     */
    public static String assignerId = "";
    /**
     * Current department code. It picks which assigner group showAssignerMenu offers, decides when
     * the unit popups are rebuilt, and is sent with the submit. Being static, it is reset in
     * onDestroy.
     */
    public static String departId = "";
    /**
     * Request id given to the field-list call; onServiceResponse sends replies with this code to
     * handleFieldResponse.
     */
    public static final int REQUEST_FIELDS = 2;

    /**
     * Static, so it outlives this instance; onDestroy clears it only when it still belongs to this
     * activity.
     */
    public static ScrollView scrollView;
    private RelativeLayout rootLayout;
    private DocumentDTOView documentView;
    ImageView fileAttachImage;
    PopupListFileAttackDocument fileAttachPopup;
    private LinearLayout fileAttachLayout;
    private LinearLayout addMissionHeaderLayout;
    private TextView conclusionCountText;
    private TextView conclusionListTitle;
    TextView departText;
    TextView assignerText;
    TextView fieldText;
    TextView frequencyText;
    LinearLayout frequencyLayout;
    private TextView departTitle;
    private TextView assignerTitle;
    private TextView fieldTitle;
    private TextView frequencyTitle;
    private TextView originText;
    private ImageView backIcon;
    private ImageView assignerIcon;
    private ImageView departIcon;
    private ImageView frequencyIcon;
    private ImageView fieldIcon;
    ImageView listIcon;
    ImageView conclusionFileIcon;
    private ImageView createTaskIcon;
    Menu_QuickAction frequencyMenu;
    private Menu_QuickAction extraMenu;
    Menu_QuickAction assignerMenu;
    Menu_QuickAction departMenu;
    Menu_QuickAction fieldMenu;
    RelativeLayout createLayout;

    private LinearListView newMissionList;
    private LstNewMissionAdapter newMissionAdapter;
    /**
     * Tasks stored with the add button and not yet sent. They are shown through newMissionAdapter
     * and appended after the form's own task when creating.
     */
    List newMissions;
    UnitPerformAdapter performAdapter;
    private ExpandableLayout coordinationExpand;
    private ExpandableLayout performExpand;
    ImageView performStateIcon;
    ImageView coordinationStateIcon;
    private LinearLayout addItemLayout;
    /**
     * Files from the listFile extra; the attach icon opens its popup only when this list is
     * non-empty.
     */
    private List attachFiles;
    k listHelper;
    /**
     * Favourite assigner read in bindViews, before any response arrives. When a user list is
     * cached, handleDepartResponse prefers it if its department code occurs anywhere in the
     * response.
     */
    private AssignerDepartObj selectedAssigner;
    /***** for task weight *****/
    private TextView weightTitle;
    TextView weightText;
    private Menu_QuickAction weightMenu;
    private ImageView weightIcon;
    ImageView weightInfoIcon;

    /**
     * Same value as the literal id that loadUserInfo sets and onServiceResponse matches for the
     * user-info reply.
     */
    public static final int REQUEST_USER_INFO = 10;

    //for task add
    public ExpandableLayout addMissionExpand;
    public ExpandableLayout listMissionExpand;
    //progress dialog
    ProgressDialog progressDialog;

    //for add detail task
    public EditText taskNameInput;
    public EditText taskContentInput;
    public EditText taskTargetInput;
    public TextView startDateText;
    public TextView endDateText;
    public TextView cancelText;
    public TextView addText;
    public LinearLayout addLayout;
    public LinearLayout cancelLayout;
    public ImageView startDateIcon;
    public ImageView endDateIcon;
    public NewMissionObj currentMission;
    public ImageButton performButton;
    public ImageButton coordinationButton;
    /**
     * Units chosen in the coordination popup. The list object is created once in bindDetailViews
     * and later refilled in place by onUnitsSelected, so the adapter built on it keeps seeing the
     * current choice.
     */
    public ArrayList coordinationUnits;
    /**
     * Units chosen in the perform popup, kept the same way as coordinationUnits. validateInput
     * requires at least one entry.
     */
    public ArrayList performUnits;
    CalendarGridCustom calendarGrid;
    private LinearListView performList;
    private LinearListView coordinationList;
    private UnitCoordinationAdapter coordinationAdapter;
    TextView taskNameTitle;
    TextView taskContentTitle;
    TextView taskTargetTitle;
    private TextView startDateTitle;
    private TextView endDateTitle;
    private TextView performDepartTitle;


    private final int modeCreate = 1;
    private final int modeDocument = 2;
    private final int modeDetail = 3;
    private final int modeRecipient = 4;
    /**
     * Id of the checked frequency item. 2 matches the weekly text that bindViews writes, but
     * onCreate hides the whole frequency row.
     */
    int frequencyType = 2;
    /**
     * Chosen field code. In the document path it may start from the areaId extra;
     * handleFieldResponse clears it when that code is not among the returned fields. While it is
     * empty, creation is refused.
     */
    String fieldId = "";
    /**
     * Organization response grouped by department. Each element is a list of AssignerDepartObj
     * sharing one department code, and the first entry of each list supplies the department's code
     * and name for the menus.
     */
    List assignerGroups = new ArrayList();
    /**
     * FieldObj entries appended by handleFieldResponse and listed by showFieldMenu.
     */
    List fieldList = new ArrayList();

    private Popup_Unit_Perform performPopup;

    private Popup_Unit_Coordination coordinationPopup;


    /**
     * Payload for Meeting.addMission. It is cleared on each create, then filled with the form's
     * task first and one entry per stored task.
     */
    private List submitMissions = new ArrayList();

    private final int typeDay = 1;
    private final int typeWeek = 2;
    private final int typeMonth = 3;

    /**
     * Each load sets its flag when it ends by any path, whether success, error or no network.
     * Whichever of the two ends second dismisses the shared loading dialog.
     */
    private Boolean departLoaded = false;
    private Boolean fieldLoaded = false;

    ServerRequest organizationRequest;
    ServerRequest departRequest;
    ServerRequest fieldRequest;
    private Bundle argsBundle;
    private ConclusionObj conclusionObj;
    /**
     * Stays -1 unless a conclusion or document extra supplies an id; it is sent as text with the
     * submit.
     */
    private int conclusionId = -1;
    private String conclusionTitle = "";
    private String originTitle = "";
    int selectedIndex = 0;
    /**
     * Entries of the group whose department code equals departId. showAssignerMenu rebuilds it,
     * and submitMission searches it for the chosen assigner.
     */
    List assignerDeparts;
    /**
     * "3" by default, "7" when the dateDone extra is present, and "2" whenever a document is
     * passed. It is the first argument of buildNewMissionListParams, and "7" also locks the
     * department and the end date.
     */
    private String missionMode = "";
    private String dateDone = "";
    private String curOrgName = "";
    private String curOrgId = "";
    /**
     * Department the unit popups were last built for. When it differs from departId, the next
     * popup open discards both popups and rebuilds them.
     */
    private String lastDepartId = "";
    String curUserId = "";
    String curFullName = "";
    /**
     * Task name prefilled from the conclusion title or the document; resetForm restores it after
     * each add or cancel.
     */
    private String defaultTaskName = "";

    /***** for task weight *****/
    int weightIndex = 0;

    /**
     * Handles the reply to request 1. It stores the department groups, picks a starting department
     * and, when a user list is cached, a starting assigner. It then builds the menus and shows a
     * blank task, and finally marks the organization load as finished.
     */
    private void handleDepartResponse(ServiceResponse response) {
        JSONArray departArray = new JSONArray();
        List assignerList = new ArrayList();
        try {
            // If parsing fails the array stays empty, parseDepartments returns null and nothing is
            // chosen, yet the loaded flag at the end is still set.
            departArray = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (response.getErrorCode()) {
            case 200:
                try {
                    assignerList = parseDepartments(departArray);
                    if (assignerList != null && assignerList.size() > 0) {
                        // Appended, not replaced, so every later lookup goes through
                        // assignerGroups rather than this local list.
                        assignerGroups.addAll(assignerList);
                        Boolean assignerFound = false;
                        // Without a cached user list, the assigner comes from applyUserInfo, so
                        // only the department is chosen here. It is the group whose code equals
                        // the name of the first entry in GlobalInfo.managementOrgs, or else the first
                        // group.
                        if (GlobalInfo.userList == null || GlobalInfo.userList.size() <= 0) {

                            if (GlobalInfo.managementOrgs != null && GlobalInfo.managementOrgs.size() > 0) {
                                for (int i = 0; i < assignerList.size(); i++) {
                                    AssignerDepartObj assignerObj = (AssignerDepartObj) ((List) assignerList.get(i)).get(0);
                                    String departCode = assignerObj.getDepartCode();
                                    // Compared with getOrgId of the first management org; the loop
                                    // stops at the first group whose leading entry matches.
                                    if (departCode.equals(((OrgObj) GlobalInfo.managementOrgs.get(0)).getOrgId())) {
                                        departId = assignerObj.getDepartCode();
                                        String departName = assignerObj.getDepartName();
                                        departText.setText(departName);
                                        assignerFound = true;
                                        break;
                                    }
                                }
                                // No group matched, so the first group's department is used and
                                // the assigner is left to applyUserInfo.
                                if (!assignerFound) {
                                    AssignerDepartObj assignerObj = (AssignerDepartObj) ((List) assignerList.get(0)).get(0);
                                    departId = assignerObj.getDepartCode();
                                    String departName = assignerObj.getDepartName();
                                    departText.setText(departName);
                                }
                            }
                        } else {
                            Boolean find = false;
                            if (selectedAssigner != null) {
                                // Every entry of every group is searched, not only the leading
                                // one; the find flag breaks out of both loops.
                                for (int i = 0; i < assignerList.size(); i++) {
                                    for (int j = 0; j < ((List) assignerList.get(i)).size(); j++) {
                                        AssignerDepartObj assignerObj = (AssignerDepartObj) ((List) assignerList.get(i)).get(j);
                                        String departCode = assignerObj.getDepartCode();
                                        // On a match, department and assigner are both taken from
                                        // selectedAssigner itself, its parent code becoming
                                        // assignerId.
                                        if (departCode.equals(selectedAssigner.getDepartCode())) {
                                            departId = selectedAssigner.getDepartCode();
                                            String departName = selectedAssigner.getDepartName();
                                            departText.setText(departName);
                                            assignerId = selectedAssigner.getParentCode();
                                            assignerText.setText(selectedAssigner.getAssignerName());
                                            find = true;
                                            break;
                                        }
                                    }
                                    if (find) {
                                        break;
                                    }
                                }
                            }

                            // No cached favourite, or it was not found: the first entry of the
                            // first group gives both department and assigner.
                            if (!find) {
                                AssignerDepartObj assignerObj = (AssignerDepartObj) ((List) assignerList.get(0)).get(0);
                                departId = assignerObj.getDepartCode();
                                String departName = assignerObj.getDepartName();
                                departText.setText(departName);
                                assignerId = assignerObj.getParentCode();
                                assignerText.setText(assignerObj.getAssignerName());
                            }
                        }

                        // The menu is built before the mode "7" override below, so its check marks
                        // follow the earlier choice. onClick rebuilds the menu before showing it,
                        // so what the user sees reflects the override.
                        showDepartMenu();
                        if (Utils.equalsIgnoreCase2(missionMode, "7") && curOrgId != null && curOrgId.length() > 0) {
                            departText.setText(curOrgName);
                            departId = curOrgId;
                        }

                        // Built after any override, so the assigner list belongs to the final
                        // departId.
                        showAssignerMenu();

                        // In mode "7" the blank task carries dateDone as a fixed end date, and
                        // showMission disables the end date icon.
                        NewMissionObj mission = new NewMissionObj();
                        if (Utils.equalsIgnoreCase2(missionMode, "7")) {
                            mission.setEndDate(dateDone);
                            mission.setEndDateEditable(false);
                        }
                        showMission(mission);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Codes 801 and 802 return the user to the login screen and close this one.
            case 801:
            case 802:
                redirectToLogin();
                finish();
                break;
            // A non-empty message is shown as is (code -100) unless the code is 803, 804 or 805;
            // otherwise the generic 404 message is shown.
            default:
                if (response.getMessage() != null && response.getMessage().length() > 0
                        && response.getErrorCode() != 803 && response.getErrorCode() != 804
                        && response.getErrorCode() != 805) {
                    FunctionCommon.showErrorMessage(-100, response.getMessage(), this);
                } else {
                    FunctionCommon.showErrorMessage(404, "", this);
                }
                break;
        }
        // Set whatever the code was, so the loading dialog can still close after an error.
        departLoaded = true;
        if (fieldLoaded) {
            FunctionCommon.dismissProgressDialog();
        }
    }

    /**
     * Handles the reply to request 2 the same way handleDepartResponse does. It appends the parsed
     * fields, keeps fieldId only if it names one of them, rebuilds the field menu and marks the
     * field load as finished.
     */
    private void handleFieldResponse(ServiceResponse response) {
        JSONArray fieldArray = new JSONArray();
        // This local list shadows the member; the member is reached below as this.fieldList.
        List fieldList = new ArrayList();
        try {
            fieldArray = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (response.getErrorCode()) {
            case 200:
                try {
                    fieldList = parseFields(fieldArray);
                    if (fieldList != null && fieldList.size() > 0) {
                        this.fieldList.addAll(fieldList);
                        Boolean fieldFound = false;
                        // Example: the document passed areaId "5". If no returned field has code
                        // "5", fieldId becomes "", the field text keeps its placeholder, and
                        // create stops on the field check until one is picked.
                        for (int i = 0; i < this.fieldList.size(); i++) {
                            String fieldCode = ((FieldObj) this.fieldList.get(i)).getCode();
                            if (fieldCode.equals(fieldId)) {
                                fieldText.setText(((FieldObj) this.fieldList.get(i)).getName());
                                fieldFound = true;
                                break;
                            }
                        }
                        if (!fieldFound) {
                            fieldId = "";
                        }
                        showFieldMenu();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 801:
            case 802:
                redirectToLogin();
                finish();
                break;
            default:
                if (response.getMessage() != null && response.getMessage().length() > 0
                        && response.getErrorCode() != 803 && response.getErrorCode() != 804
                        && response.getErrorCode() != 805) {
                    FunctionCommon.showErrorMessage(-100, response.getMessage(), this);
                } else {
                    FunctionCommon.showErrorMessage(404, "", this);
                }
                break;
        }
        fieldLoaded = true;
        if (departLoaded) {
            FunctionCommon.dismissProgressDialog();
        }
    }

    /**
     * Each touch handler hides the keyboard and returns false, so the touch is not consumed and
     * scrolling and clicks on these views still happen.
     */
    private void bindListeners() {
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });

        fileAttachLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });
        addMissionHeaderLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });

        assignerIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });
        departIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });
        frequencyIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });
        fieldIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });
        // Keeps the keyboard hidden when the window gains focus, so it does not open on the
        // prefilled task name at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Handles the reply to request 10. Its userId becomes both assignerId and curUserId, and its
     * fullName becomes the assigner text and curFullName. Either key may be missing, in which case
     * that part is left as it was.
     */
    private void applyUserInfo(ServiceResponse response) {
        JSONObject userInfo = null;
        try {
            userInfo = new JSONObject(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Data that is not a JSON object leaves userInfo null, and nothing changes.
        if (userInfo == null) {
            return;
        }
        try {
            if (userInfo.has("userId")) {
                assignerId = userInfo.getString("userId");
                curUserId = userInfo.getString("userId");
            }
            if (userInfo.has("fullName")) {
                assignerText.setText(userInfo.getString("fullName"));
                curFullName = userInfo.getString("fullName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a task's name, content, target and end date into the form and makes it currentMission.
     */
    private void showMission(NewMissionObj mission) {
        currentMission = mission;
        // The name is written only when non-empty, so the defaultTaskName prefilled in
        // bindDetailViews is kept for a blank task.
        if (currentMission.getName().length() > 0) {
            taskNameInput.setText(currentMission.getName());
        }
        taskContentInput.setText(currentMission.getContent());
        taskTargetInput.setText(currentMission.getTarget());
        // A fixed end date is shown and its icon disabled, so that icon no longer opens the
        // calendar.
        if (!currentMission.isEndDateEditable()) {
            endDateText.setText(currentMission.getEndDate());
            endDateIcon.setEnabled(false);
        }
    }

    /**
     * Opens the loading dialog with this activity as its cancel listener, then starts both loads.
     * Each load's handler, or its early exit, sets its flag, and the one that ends second
     * dismisses the dialog.
     */
    private void loadInitialData() {
        FunctionCommon.showProgressDialog(getString(R.string.TEXT_LOADING), this, this);
        conclusionCountText.requestFocus();
        loadOrganizations();
        loadFields();
    }

    /**
     * Stores an added task, reveals the create icon, and refreshes the count shown in the list
     * header.
     */
    private void addMissionToList(NewMissionObj newMission) {
        newMissions.add(newMission);
        createTaskIcon.setVisibility(View.VISIBLE);
        refreshMissionList();
    }

    /**
     * Finds and labels the header views, the task list and the weight row, and wires the create
     * long press. It then calls bindDetailViews and setDetailClickListeners, which must run before
     * setClickListeners and bindListeners use those views.
     */
    private void bindViews() {
        listHelper = new k(this);
        createLayout = (RelativeLayout) findViewById(R.id.rl_createlayout);
        // Read here, before any response arrives, so handleDepartResponse can look for it.
        selectedAssigner = Utils.loadFavoriteUserCreateConclusion(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_createlayout);
        fileAttachLayout = (LinearLayout) findViewById(R.id.ll_fileattach_folowdoc);
        addMissionHeaderLayout = (LinearLayout) findViewById(R.id.ll_header_addmission);
        conclusionListTitle = (TextView) findViewById(R.id.tv_list_conclusion);
        conclusionCountText = (TextView) findViewById(R.id.tv_file_finh_fem_conclusion);
        departText = (TextView) findViewById(R.id.tvDepart);
        assignerText = (TextView) findViewById(R.id.tvAssigner);
        fieldText = (TextView) findViewById(R.id.tvTaskField);
        fieldText.setText(getResources().getString(R.string.text_title_input_feild));
        frequencyText = (TextView) findViewById(R.id.tvFrequency);
        originText = (TextView) findViewById(R.id.tvOrigin);
        backIcon = (ImageView) findViewById(R.id.ic_back);
        assignerIcon = (ImageView) findViewById(R.id.imvAssigner);
        departIcon = (ImageView) findViewById(R.id.imvDepart);
        frequencyIcon = (ImageView) findViewById(R.id.imvFrequency);
        fieldIcon = (ImageView) findViewById(R.id.imvTaskField);
        listIcon = (ImageView) findViewById(R.id.imgLeft_list_conclusion);
        conclusionFileIcon = (ImageView) findViewById(R.id.imgLeft_file_finh_fem_conclusion);
        createTaskIcon = (ImageView) findViewById(R.id.img_create_task);
        departTitle = (TextView) findViewById(R.id.title_create_task_depart);
        assignerTitle = (TextView) findViewById(R.id.title_create_task_assigner);
        fieldTitle = (TextView) findViewById(R.id.title_create_task_field);
        frequencyTitle = (TextView) findViewById(R.id.title_create_task_frequency);
        frequencyLayout = (LinearLayout) findViewById(R.id.ll_task_frequency);
        departTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_depart_html)));
        assignerTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_assigner_html)));
        fieldTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_field_html)));
        frequencyTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_frequency_html)));
        // Long pressing create follows the same steps as tapping it in onClick. The only
        // differences are that the assigner and field checks are written inline and that the
        // coordination list is tested with CommonUtils.isEmpty before its texts are copied.
        createTaskIcon.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Assigner, then field: the first empty one gets a message and focus, and the
                // press is not treated as handled.
                if (Utils.equalsIgnoreCase2(assignerId, "")) {
                    Popup_AlertDialog.showMessageWithButton(
                            CreateConclusionActivity.this,
                            getResources().getString(R.string.str_validate_assigner),
                            getResources().getString(R.string.re_enter));
                    assignerText.requestFocus();
                    return false;
                }
                if (Utils.equalsIgnoreCase2(fieldId, "")) {
                    Popup_AlertDialog.showMessageWithButton(
                            CreateConclusionActivity.this,
                            getResources().getString(R.string.str_validate_field),
                            getResources().getString(R.string.re_enter));
                    fieldText.requestFocus();
                    return false;
                }
                // The payload is rebuilt from scratch, so tasks from an earlier failed attempt are
                // not sent twice.
                if (submitMissions != null) {
                    submitMissions.clear();
                }
                if (validateInput()) {
                    String missionName = taskNameInput.getText().toString()
                            .trim();
                    String missionContent = taskContentInput.getText()
                            .toString().trim();
                    String missionTarget = taskTargetInput.getText()
                            .toString().trim();
                    String startDate = startDateText.getText().toString()
                            .trim();
                    String endDate = endDateText.getText().toString().trim();
                    // Menu index 0 is sent as weight 1, index 1 as weight 2, and so on.
                    int weight = weightIndex + 1;
                    AddNewMissionObj submitMission = new AddNewMissionObj();
                    submitMission.setMissionName(missionName);
                    submitMission.setContent(missionContent);
                    submitMission.setTarget(missionTarget);
                    submitMission.setStartDate(startDate);
                    submitMission.setCompleteDate(endDate);
                    submitMission.setWeight(weight);
                    String proxyAssignedUserId = "";
                    // Each coordination unit's text is read from its row's contentEdit and stored
                    // as the unit's content before CombinationObj copies it.
                    if (!CommonUtils.isEmpty(coordinationUnits)) {
                        for (int i = 0; i < coordinationUnits.size(); i++) {
                            EditText evPercent = ((UnitObj) coordinationUnits.get(i)).getHolder().contentEdit;
                            proxyAssignedUserId = evPercent.getText().toString()
                                    .trim();
                            ((UnitObj) coordinationUnits.get(i)).setContent(proxyAssignedUserId);
                        }
                    }

                    // Perform units become a plain list of unit ids; coordination units become
                    // CombinationObj pairs of unit id and content.
                    List handlerDepartList = new ArrayList();
                    List combinationList = new ArrayList();
                    for (int i = 0; i < performUnits.size(); i++) {

                        handlerDepartList.add(((UnitObj) performUnits.get(i)).getUnitId());
                    }
                    for (int i = 0; i < coordinationUnits.size(); i++) {
                        CombinationObj combinationObj = new CombinationObj();
                        combinationObj
                                .setOrgCombinationId(((UnitObj) coordinationUnits.get(i)).getUnitId());
                        combinationObj
                                .setContent(((UnitObj) coordinationUnits.get(i)).getContent());
                        combinationList.add(combinationObj);
                    }
                    submitMission.setListPerform(handlerDepartList);
                    submitMission.setListCombination(combinationList);
                    // The form's task always goes first, ahead of the stored tasks.
                    submitMissions.add(submitMission);

                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    {

                        // Each stored task is converted the same way, using the units and weight
                        // saved with it when it was added.
                        for (int j = 0; j < newMissions.size(); j++) {
                            AddNewMissionObj submitMissionJ = new AddNewMissionObj();
                            List handlerDepartListJ = new ArrayList();
                            List combinationListJ = new ArrayList();
                            List performUnitsJ = ((NewMissionObj) newMissions.get(j))
                                    .getPerformUnits();
                            List coordinationUnitsJ = ((NewMissionObj) newMissions.get(j))
                                    .getCoordinationUnits();
                            for (int i = 0; i < performUnitsJ.size(); i++) {

                                handlerDepartListJ.add(((UnitObj) performUnitsJ.get(i)).getUnitId());
                            }
                            for (int i = 0; i < coordinationUnitsJ.size(); i++) {
                                CombinationObj combinationObj = new CombinationObj();
                                combinationObj
                                        .setOrgCombinationId(((UnitObj) coordinationUnitsJ.get(i)).getUnitId());
                                combinationObj
                                        .setContent(((UnitObj) coordinationUnitsJ.get(i)).getContent());
                                combinationListJ.add(combinationObj);
                            }
                            submitMissionJ
                                    .setMissionName(((NewMissionObj) newMissions.get(j))
                                            .getName());
                            submitMissionJ
                                    .setContent(((NewMissionObj) newMissions.get(j))
                                            .getContent());
                            submitMissionJ
                                    .setTarget(((NewMissionObj) newMissions.get(j))
                                            .getTarget());
                            submitMissionJ
                                    .setStartDate(((NewMissionObj) newMissions.get(j))
                                            .getStartDate());
                            submitMissionJ
                                    .setCompleteDate(((NewMissionObj) newMissions.get(j))
                                            .getEndDate());
                            submitMissionJ
                                    .setListPerform(handlerDepartListJ);
                            submitMissionJ.setListCombination(combinationListJ);
                            submitMissionJ
                                    .setWeight(((NewMissionObj) newMissions.get(j))
                                            .getWeight());
                            submitMissions.add(submitMissionJ);
                        }
                        // submitMission repeats the assigner and field check, then posts
                        // submitMissions.
                        submitMission();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                        imm.hideSoftInputFromWindow(
                                createTaskIcon.getWindowToken(), 2);
                    }
                }

                // Returning true consumes the long press, so the normal click handler does not
                // also run for it.
                return true;
            }
        });

        addMissionExpand = (ExpandableLayout) findViewById(R.id.ll_add_mission);
        listMissionExpand = (ExpandableLayout) findViewById(R.id.ll_list_new_mission);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // The adapter below is handed this list, and refreshMissionList notifies it after each
        // change.
        newMissions = new ArrayList();

        if (newMissionAdapter == null) {
            newMissionAdapter = new LstNewMissionAdapter(newMissions,
                    this, this, false);
        }

        newMissionList = (LinearListView) findViewById(R.id.lv_file_attach);
        newMissionList.setAdapter(newMissionAdapter);

        m.listen(addMissionExpand, new m() {

            @Override
            public void a(boolean isOpen) {
            }

            public void onExpandProgress(View view, float progress) {
            }

        });

        m.listen(listMissionExpand, new m() {

            @Override
            public void a(boolean isOpen) {
                // The header icon switches between ic_tru_black_06 when the list is open and
                // ic_cong_black_03 when it is closed.
                if (isOpen) {
                    listIcon.setImageDrawable(getResources()
                            .getDrawable(
                                    R.drawable.ic_tru_black_06));
                } else {
                    listIcon.setImageDrawable(getResources()
                            .getDrawable(
                                    R.drawable.ic_cong_black_03));
                }
            }

            public void onExpandProgress(View view, float progress) {
            }
        });

        // The header count starts at (0); refreshMissionList rewrites it with newMissions.size().
        conclusionCountText.setText(getString(R.string.list_conclusion)
                + " (0) ");
        conclusionListTitle.setText(getString(R.string.taskdetail));
        frequencyText.setText(getString(R.string.task_menu_report_week));
        originText.setText(originTitle);

        m.show(addMissionExpand);
        m.show(listMissionExpand);
        bindDetailViews();
        setDetailClickListeners();
        fileAttachImage = (ImageView) findViewById(R.id.img_file_attach);
        // The attachment icon is shown, and wired to onClick, only when the screen was opened from
        // a document.
        if (documentView != null) {
            fileAttachImage.setVisibility(View.VISIBLE);
            fileAttachImage.setOnClickListener(this);
        } else {
            fileAttachImage.setVisibility(View.GONE);
        }

        weightTitle = (TextView) findViewById(R.id.title_item_weight);
        weightTitle.setText(Html.fromHtml(getResources().getString(R.string.title_item_weight_html)));
        weightText = (TextView) findViewById(R.id.tvTypeWork);
        // Shows the label for weightIndex, which is 0 here.
        weightText.setText(getResources().getStringArray(R.array.menu_weight_of_mission)[weightIndex]);
        weightIcon = (ImageView) findViewById(R.id.imgTypeOfWork);

        weightInfoIcon = (ImageView) findViewById(R.id.weight_info);
    }

    /**
     * Every view here is routed to onClick, which switches on the view id.
     */
    private void setClickListeners() {
        backIcon.setOnClickListener(this);
        assignerIcon.setOnClickListener(this);
        assignerText.setOnClickListener(this);
        departIcon.setOnClickListener(this);
        departText.setOnClickListener(this);
        frequencyIcon.setOnClickListener(this);
        frequencyText.setOnClickListener(this);
        fieldIcon.setOnClickListener(this);
        fieldText.setOnClickListener(this);
        conclusionFileIcon.setOnClickListener(this);
        listIcon.setOnClickListener(this);
        createTaskIcon.setOnClickListener(this);
        weightText.setOnClickListener(this);
        weightIcon.setOnClickListener(this);
        weightInfoIcon.setOnClickListener(this);
    }

    /**
     * Posts submitMissions to Meeting.addMission as request 3. It checks assigner and field, then
     * network; if the network is down it shows error -1 and closes the shared dialog. Before
     * posting it saves the chosen assigner's entry.
     */
    private void submitMission() {
        if (validateAssignerAndField()) {
            // Any earlier request held in departRequest has its callback suppressed, so only the
            // newest reply is handled.
            if (departRequest != null) {
                departRequest.setCallbackSuppressed(true);
            }
            if (!Utils.isNetworkAvailable(this)) {
                FunctionCommon.showErrorMessage(
                        -1, "", this);
                FunctionCommon.dismissProgressDialog();
                return;
            }
            departRequest = new ServerRequest();
            departRequest.setRequestId(3);
            ConclusionRequest request = new ConclusionRequest();
            // Sends the mode, department, conclusion title, payload, assigner, field and
            // conclusion id; the remaining literal arguments are passed unchanged on every call.
            Map buildParams = request.buildNewMissionListParams(
                    missionMode, "", "1", "", "1", departId, conclusionTitle,
                    submitMissions, assignerId, "0",
                    fieldId, "2", String.valueOf(conclusionId));
            // This dialog is the activity's own progressDialog, which onServiceResponse dismisses
            // on any reply.
            showProgress(getResources().getString(R.string.TEXT_LOADING));
            // The entry of the current department whose parent code equals assignerId is saved
            // with Utils.saveAssignerDepart; if none matches, nothing is saved.
            if (assignerDeparts != null) {
                for (int j = 0; j < assignerDeparts.size(); j++) {
                    if (assignerId.equals(((AssignerDepartObj) assignerDeparts
                            .get(j)).getParentCode())) {
                        Utils.saveAssignerDepart(this,
                                (AssignerDepartObj) assignerDeparts.get(j));
                        break;
                    }
                }
            }
            departRequest.executeParallel(this, buildParams, "Meeting.addMission", this);
        }
    }

    /**
     * Requests the organizations and assigners of the current user as request 1. With no network
     * it shows error -1, marks this load finished, and dismisses the dialog if the field load is
     * already done.
     */
    private void loadOrganizations() {
        departLoaded = false;
        if (organizationRequest != null) {
            // An earlier request's callback is suppressed and the flag set to true before the new
            // request is made.
            organizationRequest.setCallbackSuppressed(true);

            departLoaded = true;
        }
        if (!Utils.isNetworkAvailable(this)) {
            FunctionCommon.showErrorMessage(
                    -1, "", this);
            departLoaded = true;
            if (fieldLoaded) {
                FunctionCommon.dismissProgressDialog();
            }
            return;
        }
        organizationRequest = new ServerRequest();
        organizationRequest.setRequestId(1);

        organizationRequest.executeParallel(this, null, "Meeting.getListOrganizationByUser", this);
    }

    /**
     * Requests the field list as request 2, in English or Vietnamese. With no network it shows
     * error -1, marks this load finished, and dismisses the dialog if the organization load is
     * already done.
     */
    private void loadFields() {
        fieldLoaded = false;
        if (fieldRequest != null) {
            fieldLoaded = true;
            fieldRequest.setCallbackSuppressed(true);
        }
        if (!Utils.isNetworkAvailable(this)) {
            FunctionCommon.showErrorMessage(
                    -1, "", this);
            fieldLoaded = true;
            if (departLoaded) {
                FunctionCommon.dismissProgressDialog();
            }
            return;
        }
        fieldRequest = new ServerRequest();
        fieldRequest.setRequestId(REQUEST_FIELDS);

        // "en" when the boolean preference stored under the english_text string is true, otherwise
        // "vi".
        String language = Utils.getBooleanPrefFrom(this,
                getResources().getString(R.string.english_text), false) ? "en" : "vi";
        ConclusionRequest request = new ConclusionRequest();
        Map fieldParams = request
                .buildFieldTypeParams("0", language, "1");
        fieldRequest.executeParallel(this, fieldParams, "Meeting.getListField", this);
    }

    /**
     * Fills the frequency menu with day, week, month and three-month items (ids 1 to 4), checking
     * the one equal to frequencyType. A tap on an unchecked item makes it the new frequency.
     */
    private void showFrequencyMenu() {
        if (frequencyMenu == null) {
            frequencyMenu = new Menu_QuickAction(this,
                    1, true);
        }
        // The menu object is reused, so its old items are cleared before they are added again.
        frequencyMenu.clearActionItems();
        Menu_ActionItem daily;
        if (frequencyType == 1) {
            daily = new Menu_ActionItem(1, getString(R.string.task_menu_report_day), getResources().getDrawable(R.drawable.ic_check));
        } else {
            daily = new Menu_ActionItem(1, getString(R.string.task_menu_report_day), getResources().getDrawable(R.drawable.ic_uncheck));
        }
        Menu_ActionItem weekly;
        if (frequencyType == 2) {
            weekly = new Menu_ActionItem(2, getString(R.string.task_menu_report_week), getResources().getDrawable(R.drawable.ic_check));
        } else {
            weekly = new Menu_ActionItem(2, getString(R.string.task_menu_report_week), getResources().getDrawable(R.drawable.ic_uncheck));
        }
        Menu_ActionItem monthly;
        if (frequencyType == 3) {
            monthly = new Menu_ActionItem(3, getString(R.string.task_menu_report_month), getResources().getDrawable(R.drawable.ic_check));
        } else {
            monthly = new Menu_ActionItem(3, getString(R.string.task_menu_report_month), getResources().getDrawable(R.drawable.ic_uncheck));
        }
        Menu_ActionItem every3Month;

        if (frequencyType == 4) {
            every3Month = new Menu_ActionItem(4, getString(R.string.task_menu_report_3month), getResources().getDrawable(R.drawable.ic_check));
        } else {
            every3Month = new Menu_ActionItem(4, getString(R.string.task_menu_report_3month), getResources().getDrawable(R.drawable.ic_uncheck));
        }
        frequencyMenu.addActionItem(daily, true);
        frequencyMenu.addActionItem(weekly, true);
        frequencyMenu.addActionItem(monthly, true);
        frequencyMenu.addActionItem(every3Month, false);
        frequencyMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int actionId) {
                        // Tapping the already checked item changes nothing.
                        Menu_ActionItem actionItem = source.getActionItem(pos);
                        if (!actionItem.isChecked()) {
                            frequencyType = actionId;
                            frequencyText.setText(actionItem.getTitle());
                        }
                    }
                });
    }

    /**
     * Lists the assigners of the department in departId, checking the one whose parent code equals
     * assignerId. A pick replaces assignerId and the shown name; if no group matches departId, the
     * menu is left as it was.
     */
    final void showAssignerMenu() {
        assignerDeparts = new ArrayList();
        for (int i = 0; i < assignerGroups.size(); i++) {
            String assignerGroup = ((AssignerDepartObj) ((List) assignerGroups
                    .get(i)).get(0)).getDepartCode().trim();
            // A group is matched on its first entry's code, trimmed here; only the first matching
            // group is used.
            if (departId.equals(assignerGroup)) {
                assignerDeparts.addAll((List) assignerGroups.get(i));
                break;
            }
        }
        if (assignerDeparts != null && assignerDeparts.size() > 0) {
            if (assignerMenu == null) {
                assignerMenu = new Menu_QuickAction(this,
                        1, true);
            }
            assignerMenu.clearActionItems();
            for (int i = 0; i < assignerDeparts.size(); i++) {
                AssignerDepartObj assigner = (AssignerDepartObj) assignerDeparts.get(i);
                String parentId = assigner.getParentCode();
                String displayName = assigner.getAssignerName();
                String position = assigner.getAssignerId();
                // The menu item id is the parent code parsed as an int, or -1 when it is not a
                // number, and a pick turns that int back into assignerId.
                int parent_id = -1;
                try {
                    parent_id = Integer.valueOf(parentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Menu_ActionItem assignerItem;
                // Only the entry whose parent code equals assignerId gets the check icon.
                if (assignerId.equals(parentId)) {
                    assignerItem = new Menu_ActionItem(parent_id, displayName,
                            position, getResources().getDrawable(R.drawable.ic_check));
                } else {
                    assignerItem = new Menu_ActionItem(parent_id, displayName,
                            position, getResources().getDrawable(R.drawable.ic_uncheck));
                }

                // Every item but the last is added with true and the last with false, as in the
                // other menus.
                if (i < assignerDeparts.size() - 1) {
                    assignerMenu.addActionItem(assignerItem, true);
                } else {
                    assignerMenu.addActionItem(assignerItem, false);
                }

            }
            assignerMenu
                    .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {

                        @Override
                        public void onItemClick(Menu_QuickAction source,
                                                int pos, int actionId) {
                            Menu_ActionItem actionItem = source.getActionItem(pos);
                            if (!actionItem.isChecked()) {
                                // Example: an item with id 123 sets assignerId to "123".
                                assignerId = actionId + "";
                                String displayName = actionItem.getTitle();
                                assignerText.setText(displayName);
                            }
                        }
                    });
        }
    }

    /**
     * Lists one item per department group, using each group's first entry, and checks the one
     * equal to departId.
     */
    private void showDepartMenu() {
        if (assignerGroups != null && assignerGroups.size() > 0) {
            if (departMenu == null) {
                departMenu = new Menu_QuickAction(this,
                        1, true);
            }
            departMenu.clearActionItems();
            for (int i = 0; i < assignerGroups.size(); i++) {
                AssignerDepartObj depart = (AssignerDepartObj) ((List) assignerGroups
                        .get(i)).get(0);
                String departCode = depart.getDepartCode().trim();
                String departName = depart.getDepartName();
                int depart_id = -1;
                try {
                    // Department codes that are not numbers get id -1.
                    depart_id = Integer.valueOf(departCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Menu_ActionItem departItem;
                if (departId.equals(departCode)) {
                    departItem = new Menu_ActionItem(depart_id, departName,
                            getResources().getDrawable(R.drawable.ic_check));
                } else {
                    departItem = new Menu_ActionItem(depart_id, departName,
                            getResources().getDrawable(R.drawable.ic_uncheck));
                }
                if (i < assignerGroups.size() - 1) {
                    departMenu.addActionItem(departItem, true);
                } else {
                    departMenu.addActionItem(departItem, false);
                }
            }
            departMenu
                    .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {

                        @Override
                        public void onItemClick(Menu_QuickAction source,
                                                int pos, int actionId) {
                            Menu_ActionItem actionItem = source.getActionItem(pos);
                            if (!actionItem.isChecked()) {
                                // A new department clears the assigner id and name, because
                                // assigners are listed per department; create then refuses until
                                // one is chosen from the rebuilt assigner menu.
                                departId = actionId + "";
                                String departName = actionItem.getTitle();
                                departText.setText(departName);
                                assignerId = "";
                                assignerText.setText("");
                            }
                        }
                    });
        }
    }

    /**
     * Lists every field, checks the one equal to fieldId, and on a pick of an unchecked item
     * replaces fieldId and the shown name. Codes that are not numbers get id -1.
     */
    private void showFieldMenu() {
        if (fieldList != null && fieldList.size() > 0) {
            if (fieldMenu == null) {
                fieldMenu = new Menu_QuickAction(this,
                        1, true);
            }
            fieldMenu.clearActionItems();

            for (int i = 0; i < fieldList.size(); i++) {
                FieldObj field = (FieldObj) fieldList.get(i);
                String fieldCode = field.getCode().trim();
                String fieldName = field.getName().trim();
                int field_id = -1;
                try {
                    field_id = Integer.valueOf(fieldCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Menu_ActionItem fieldItem;
                if (fieldId.equals(fieldCode)) {
                    fieldItem = new Menu_ActionItem(field_id, fieldName,
                            getResources().getDrawable(R.drawable.ic_check));
                } else {
                    fieldItem = new Menu_ActionItem(field_id, fieldName,
                            getResources().getDrawable(R.drawable.ic_uncheck));
                }
                if (i < fieldList.size() - 1) {
                    fieldMenu.addActionItem(fieldItem, true);
                } else {
                    fieldMenu.addActionItem(fieldItem, false);
                }
            }
            fieldMenu
                    .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {

                        @Override
                        public void onItemClick(Menu_QuickAction source,
                                                int pos, int actionId) {
                            Menu_ActionItem actionItem = source.getActionItem(pos);
                            if (!actionItem.isChecked()) {
                                fieldId = actionId + "";
                                String fieldName = actionItem.getTitle();
                                fieldText.setText(fieldName);
                            }
                        }
                    });
        }
    }

    /**
     * Opens the login screen in a cleared task and closes this one. The static loginScreenActive
     * flag makes sure only the first failing reply launches it when several fail together.
     */
    private void redirectToLogin() {
        if (LoginActivity2.loginScreenActive == false) {
            LoginActivity2.loginScreenActive = true;
            Intent i = new Intent(this, LoginActivity2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra(GlobalInfo.ACTION_LOGIN, -1);
            startActivity(i);
            finish();
        }
    }

    /**
     * Requests the user info as request 10, behind the shared dialog, which this call opens
     * without a cancel listener. onCreate calls it only when no user list is cached.
     */
    private void loadUserInfo() {
        FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), this, null);
        Map param = new HashMap();
        param.put("data", "");
        ServerRequest request = new ServerRequest();
        request.setRequestId(10);
        String functionCode = "staffAction.getUserInfor";
        request.executeParallel(this, param, functionCode, this);
    }

    /**
     * Binds the task form and its two unit sections. It creates the perform and coordination lists
     * with their adapters, prefills the name and start date, and sets the HTML titles.
     */
    private void bindDetailViews() {
        // for add another mission
        addItemLayout = (LinearLayout) findViewById(R.id.ll_item_add);
        performStateIcon = (ImageView) findViewById(R.id.img_state_unnit_perform);
        coordinationStateIcon = (ImageView) findViewById(R.id.img_state_unit_coordination);
        coordinationExpand = (ExpandableLayout) findViewById(R.id.ll_unit_coordination);
        m.listen(coordinationExpand, new m() {

            @Override
            public void a(final boolean isOpen) {
                if (isOpen) {
                    coordinationStateIcon.setImageDrawable(getResources()
                            .getDrawable(
                                    R.drawable.ic_tru_black_06));
                    FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                    // With more than one unit, the view scrolls to the bottom of the section 200
                    // ms after it opens rather than at once.
                    if (coordinationUnits.size() > 1) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, coordinationExpand.getBottom());
                            }
                        }, 200L);
                    }

                } else {
                    coordinationStateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
            }

            public void onExpandProgress(View view, float progress) {
            }
        }); // for coordination unit
        performExpand = (ExpandableLayout) findViewById(R.id.ll_unit_perform);
        m.listen(performExpand, new m() {

            @Override
            public void a(final boolean isOpen) {
                if (isOpen) {
                    performStateIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_tru_black_06));
                    FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);

                    // Same as the coordination section, but after scrolling to the section it also
                    // scrolls the whole view to the bottom.
                    if (performUnits.size() > 1) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, performExpand.getBottom());
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 200L);

                    }

                } else {
                    performStateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
            }

            public void onExpandProgress(View view, float progress) {
            }
        }); // for perform unit
        // These list objects are kept for the life of the screen; later changes clear and refill
        // them rather than replacing them.
        coordinationUnits = new ArrayList();

        coordinationAdapter = new UnitCoordinationAdapter(
                coordinationUnits, this, coordinationExpand);
        coordinationList = (LinearListView) findViewById(R.id.lv_don_vi_phoi_hop);
        coordinationList.setAdapter(coordinationAdapter);

        performUnits = new ArrayList();

        performAdapter = new UnitPerformAdapter(performUnits, this, performExpand, false);
        performList = (LinearListView) findViewById(R.id.lv_don_vi_thuc_hien);
        performList.setAdapter(performAdapter);
        // for detail task add
        taskNameInput = (EditText) findViewById(R.id.edTaskName);
        // The cursor goes to the end of the prefilled name so typing continues it.
        taskNameInput.setText(defaultTaskName);
        taskNameInput.setSelection(taskNameInput.getText().length());
        taskContentInput = (EditText) findViewById(R.id.edTaskContent);
        taskTargetInput = (EditText) findViewById(R.id.edTaskTarget);
        startDateText = (TextView) findViewById(R.id.tvStartDate);
        endDateText = (TextView) findViewById(R.id.tvEndDate);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        addText = (TextView) findViewById(R.id.tv_add);
        startDateIcon = (ImageView) findViewById(R.id.imvChooseStartDate);
        endDateIcon = (ImageView) findViewById(R.id.imvChooseEndDate);
        performButton = (ImageButton) findViewById(R.id.img_don_vi_thuc_hien);
        coordinationButton = (ImageButton) findViewById(R.id.img_don_vi_phoi_hop);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        // The start date defaults to today, in the format DateConvert.getDateCurrent returns.
        startDateText.setText(DateConvert
                .getDateCurrent());
        taskNameTitle = (TextView) findViewById(R.id.tvTaskName);
        // 500 is filled into the title's HTML string; the content and target titles below get
        // 2000.
        taskNameTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_name_html, 500)));
        TextWatcher nameTitleWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        taskNameInput.addTextChangedListener(nameTitleWatcher);
        taskContentTitle = (TextView) findViewById(R.id.tvTaskContent);
        taskContentTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_content_html, 2000)));
        TextWatcher contentTitleWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        taskContentInput.addTextChangedListener(contentTitleWatcher);
        taskTargetTitle = (TextView) findViewById(R.id.tvTaskTarget);
        taskTargetTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_target_html, 2000)));
        TextWatcher targetTitleWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        taskTargetInput.addTextChangedListener(targetTitleWatcher);

        startDateTitle = (TextView) findViewById(R.id.title_create_task_startdate);
        startDateTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_startdate_html)));
        endDateTitle = (TextView) findViewById(R.id.title_create_task_enddate);
        endDateTitle.setText(Html.fromHtml(getResources().getString(R.string.create_task_enddate_html)));
        performDepartTitle = (TextView) findViewById(R.id.tv_don_vi_thuc_hien);
        performDepartTitle.setText(Html.fromHtml(getResources().getString(R.string.task_create_selectdepart_html)));
    }

    /**
     * Routes the form's date, add, cancel and unit buttons to onClick, and hides the keyboard on a
     * touch of the add-item area.
     */
    private void setDetailClickListeners() {
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        startDateIcon.setOnClickListener(this);
        endDateIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        addText.setOnClickListener(this);
        performButton.setOnClickListener(this);
        coordinationButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);

        addItemLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                FunctionCommon.hideKeyboard(CreateConclusionActivity.this, true);
                return false;
            }
        });
    }

    /**
     * Checks the form in order: name, content, target, start date, end date, date order, then
     * units. The first failure shows its message, focuses the field where one applies and returns
     * false. Values are trimmed, so text made only of spaces counts as empty.
     */
    private boolean validateInput() {
        String missionName = taskNameInput.getText().toString().trim();
        String missionContent = taskContentInput.getText().toString().trim();
        String missionTarget = taskTargetInput.getText().toString().trim();
        String startDate = startDateText.getText().toString().trim();
        String endDate = endDateText.getText().toString().trim();

        if (Utils.equalsIgnoreCase2(missionName, "")) {
            Popup_AlertDialog
                    .showMessageWithButton(
                            this,
                            getResources().getString(R.string.str_validate_missionName),
                            getResources().getString(R.string.re_enter));
            taskNameInput.requestFocus();
            return false;
        } else if (Utils.equalsIgnoreCase2(missionContent, "")) {
            Popup_AlertDialog
                    .showMessageWithButton(
                            this,
                            getResources().getString(R.string.str_validate_missionContent),
                            getResources().getString(R.string.re_enter));
            taskContentInput.requestFocus();
            return false;
        } else if (Utils.equalsIgnoreCase2(missionTarget, "")) {
            Popup_AlertDialog.showMessageWithButton(
                    this,
                    getResources().getString(R.string.str_validate_missionTarget),
                    getResources().getString(R.string.re_enter));
            taskTargetInput.requestFocus();
            return false;
        } else if (Utils.equalsIgnoreCase2(startDate, "")) {
            Popup_AlertDialog.showMessageWithButton(
                    this,
                    getResources().getString(R.string.str_validate_missionStart),
                    getResources().getString(R.string.re_enter));
            startDateText.requestFocus();
            return false;
        } else if (Utils.equalsIgnoreCase2(endDate, "")) {
            Popup_AlertDialog.showMessageWithButton(
                    this,
                    getResources().getString(R.string.str_validate_missionEnd),
                    getResources().getString(R.string.re_enter));
            endDateText.requestFocus();
            return false;
        } else if (!Utils.equalsIgnoreCase2(startDate, "")
                && !Utils.equalsIgnoreCase2(endDate, "")
                && DateConvert.parseFlexibleDate(startDate).after(DateConvert.parseFlexibleDate(endDate))) {
            // Reached only when the start parses to a later time than the end; equal dates pass.
            Popup_AlertDialog.showMessageWithButton(
                    this,
                    getResources().getString(R.string.str_validate_before),
                    getResources().getString(R.string.re_enter));
            return false;
        }

        // At least one perform unit is required.
        if (performUnits != null && performUnits.size() > 0) {
            if (!CommonUtils.isEmpty(performUnits) && !CommonUtils.isEmpty(coordinationUnits)) {
                for (int i = 0; i < performUnits.size(); i++) {
                    for (int j = 0; j < coordinationUnits.size(); j++) {
                        // No unit may be both performer and coordinator. Example: perform [X] and
                        // coordination [Y, X] fail at i = 0, j = 1.
                        if (((UnitObj) performUnits.get(i)).getUnitId().equals(((UnitObj) coordinationUnits.get(j)).getUnitId())) {
                            Popup_AlertDialog
                                    .showMessageWithButton(
                                            this,
                                            getResources().getString(R.string.str_validate_depart),
                                            getResources().getString(R.string.re_enter));
                            return false;
                        }
                    }

                }
            }
        } else {
            Popup_AlertDialog
                    .showMessageWithButton(
                            this,
                            getResources().getString(R.string.str_validate_perform),
                            getResources().getString(R.string.btn_close_reselect));
            return false;
        }

        return true;
    }

    /**
     * Clears the task form after an add or a cancel: the name returns to defaultTaskName, the
     * start date to today, units and weight to their defaults. Assigner, department, field and
     * stored tasks stay as they are.
     */
    private void resetForm() {

        taskNameInput.setText(defaultTaskName);
        taskNameInput.setSelection(taskNameInput.getText().length());
        taskContentInput.setText("");
        taskTargetInput.setText("");
        endDateText.setText("");
        startDateText.setText(DateConvert
                .getDateCurrent());
        // Cleared in place, so both adapters show empty lists after the notifications below.
        coordinationUnits.clear();
        performUnits.clear();
        performAdapter.notifyDataSetChanged();
        coordinationAdapter.notifyDataSetChanged();
        /***** for task weight *****/
        weightIndex = 0;
        weightText.setText(getResources().getStringArray(R.array.menu_weight_of_mission)[weightIndex]);

    }

    /***** for task weight *****/
    private void showWeightMenu() {
        if (weightMenu == null) {
            weightMenu = new Menu_QuickAction(this,
                    1, true);
        } else {
            weightMenu.clearActionItems();
        }

        final String[] weightList = getResources().getStringArray(R.array.menu_weight_of_mission);

        for (int i = 0; i < weightList.length; i++) {

            Menu_ActionItem actionItem;
            // Each item's id equals its array index, so actionId below is also the index into
            // weightList.
            if (weightIndex == i) {
                actionItem = new Menu_ActionItem(i, weightList[i], getResources().getDrawable(R.drawable.ic_check));
            } else {
                actionItem = new Menu_ActionItem(i, weightList[i], getResources().getDrawable(R.drawable.ic_uncheck));
            }
            if (i < weightList.length - 1) {
                weightMenu.addActionItem(actionItem, true);
            } else {
                weightMenu.addActionItem(actionItem, false);
            }
        }

        weightMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(Menu_QuickAction source,
                                            int pos, int actionId) {
                        Menu_ActionItem actionItem = source.getActionItem(pos);
                        // Example: picking the third label sets weightIndex to 2, which is sent as
                        // weight 3.
                        if (!actionItem.isChecked()) {
                            weightText.setText(weightList[actionId]);
                            weightIndex = actionId;
                        }
                    }
                });

        weightMenu.show(weightIcon, true);
    }

    /**
     * Groups the organization reply by sysOrganizationId, in first-seen order, into lists of
     * AssignerDepartObj. A missing key, or a value equal to StringUtil.NULL_STRING, becomes "".
     * Example: codes A, B, A give [[entry0, entry2], [entry1]]. Index 0 opens a group, index 1
     * matches no group and opens another, index 2 joins the first. A null or empty array returns
     * null.
     */
    public List parseDepartments(JSONArray departments) throws JSONException {
        List depart;
        if (departments == null || departments.length() == 0) {
            return null;
        }
        List departsGroup = new ArrayList();
        for (int i = 0; i < departments.length(); i++) {
            JSONObject depart_json = departments.getJSONObject(i);
            AssignerDepartObj assignerDepartObj = new AssignerDepartObj();
            // sysOrganizationId is the department code, pathName its name, employeeId the parent
            // code that becomes assignerId, displayName the assigner name, and position the value
            // stored as assigner id.
            assignerDepartObj.setDepartCode(depart_json.has("sysOrganizationId") && !depart_json.getString("sysOrganizationId").equals(StringUtil.NULL_STRING) ? depart_json.getString("sysOrganizationId") : "");
            assignerDepartObj.setDepartName(depart_json.has("pathName") && !depart_json.getString("pathName").equals(StringUtil.NULL_STRING) ? depart_json.getString("pathName") : "");
            assignerDepartObj.setParentCode(depart_json.has("employeeId") && !depart_json.getString("employeeId").equals(StringUtil.NULL_STRING) ? depart_json.getString("employeeId") : "");
            assignerDepartObj.setAssignerName(depart_json.has("displayName") && !depart_json.getString("displayName").equals(StringUtil.NULL_STRING) ? depart_json.getString("displayName") : "");
            assignerDepartObj.setAssignerId(depart_json.has("position") && !depart_json.getString("position").equals(StringUtil.NULL_STRING) ? depart_json.getString("position") : "");
            if (i == 0) {
                depart = new ArrayList();
            } else {
                Boolean findDepart = false;
                // Each group's first entry is compared. The flag is reset after every miss, so it
                // is true only when the loop left by break.
                for (int j = 0; j < departsGroup.size(); j++) {
                    String departCode = ((AssignerDepartObj) ((List) departsGroup.get(j)).get(0)).getDepartCode();
                    if (departCode.equals(assignerDepartObj.getDepartCode())) {
                        findDepart = true;
                        ((List) departsGroup.get(j)).add(assignerDepartObj);
                        break;
                    }
                    findDepart = false;
                }
                if (findDepart) {
                    continue;
                }
                depart = new ArrayList();
            }
            depart.add(assignerDepartObj);
            departsGroup.add(depart);
        }
        return departsGroup;
    }

    /**
     * Notifies the task adapter and rewrites the header count, for example "(2)" after two adds.
     * The icon becomes ic_tru_black_06 when tasks exist and ic_cong_black_03 when there are none.
     */
    public void refreshMissionList() {
        newMissionAdapter.notifyDataSetChanged();
        conclusionCountText.setText(getString(R.string.list_conclusion) + " (" + newMissions.size() + ") ");
        if (!CommonUtils.isEmpty(newMissions)) {
            conclusionFileIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
        } else {
            conclusionFileIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Removes the task at index; an index outside the list makes List.remove throw.
     */
    @Override
    public void onMissionAddFailed(int index) {
        newMissions.remove(index);
        refreshMissionList();
    }

    /**
     * Dispatches each reply by the id set with setRequestId: 10 user info, 1 organizations, 2
     * fields, 3 task creation. The activity's own progress dialog is dismissed first, whichever
     * reply it is.
     */
    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        switch (requestCode) {
            case 10:
                applyUserInfo(response);
                return;
            case 1:
                handleDepartResponse(response);
                return;
            case REQUEST_FIELDS:
                handleFieldResponse(response);
                return;
            case 3: {
                int code;
                String message;
                switch (response.getErrorCode()) {
                    case 200:
                        // Only the data "1" counts as success. Any other data gives the failure
                        // toast and keeps the screen open with its contents, so create can be
                        // pressed again.
                        if (!response.getData().equals("1")) {
                            Toast.makeText(this,
                                    getResources().getString(R.string.create_mission_unsuccess),
                                    Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(this,
                                    getResources().getString(R.string.create_mission_success),
                                    Toast.LENGTH_LONG).show();
                            // The intent that started the screen is returned as the RESULT_OK
                            // data.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                        break;
                    case 801:
                    case 802:
                        redirectToLogin();
                        finish();
                        break;
                    // Same message rule as the load handlers: the server text unless it is empty
                    // or the code is 803, 804 or 805.
                    default:
                        if (response.getMessage() != null && response.getMessage().length() > 0
                                && response.getErrorCode() != 803
                                && response.getErrorCode() != 804
                                && response.getErrorCode() != 805) {
                            code = -100;
                            message = response.getMessage();
                        } else {
                            code = 404;
                            message = "";
                        }
                        FunctionCommon.showErrorMessage(code, message, this);
                        break;
                }
                return;
            }
        }
    }

    /**
     * Receives the date picked in the calendar grid opened by onClick. The static
     * CalendarGridCustom.currentType tells which field asked, and only that field is written. Any
     * other action type is ignored.
     */
    @Override
    public void onEvent(int actionType, final Object data) {
        switch (actionType) {
            case 158111109:
                if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_START_DATE)) {
                    Date date = (Date) data;
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTime(date);
                    // Day/month/year without zero padding. Calendar.MONTH counts from zero, hence
                    // the + 1, so the fifth day of the third month gives "5/3/" followed by the
                    // year.
                    String selectedDate = String.valueOf(calendar.get(Calendar.DATE)) + "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendar.get(Calendar.YEAR));
                    startDateText.setText(selectedDate);
                }
                if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_END_DATE)) {
                    Date date = (Date) data;
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTime(date);
                    String selectedDate = String.valueOf(calendar.get(Calendar.DATE)) + "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendar.get(Calendar.YEAR));
                    endDateText.setText(selectedDate);

                }
                // The grid is closed after writing the date.
                calendarGrid.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Receives the popup's choice. Type 0 replaces the perform units and type 1 the coordination
     * units, refilling the existing lists in place and notifying their adapters.
     */
    @Override
    public void onUnitsSelected(int adapterType, List selectedUnits) {
        if (adapterType == 0) {
            performUnits.clear();
            performUnits.addAll(selectedUnits);
            performAdapter.notifyDataSetChanged();
        } else if (adapterType == 1) {
            coordinationUnits.clear();
            coordinationUnits.addAll(selectedUnits);
            coordinationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnitsDeselected(int type, List units) {

    }

    @Override
    public void a(View source, int position, boolean isLongClick) {
    }

    @Override
    public void onMissionAdded(NewMissionObj newMission) {
    }

    @Override
    public void onMissionUpdated(NewMissionObj newMission) {

    }

    /**
     * Shows the activity's own spinner for the submit. Back cancels it, but a touch outside does
     * not. The cancel listener does nothing, so cancelling only hides the dialog and the request
     * keeps running.
     */
    public void showProgress(String message) {
        try {
            this.progressDialog = ProgressDialog.show(this, "", message, true, true);

            if (progressDialog != null) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()

                {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds FieldObj entries from fieldId and fieldName, with missing or NULL_STRING values as
     * "". It also writes the shown field name when a code equals fieldId. Returns null for a null
     * or empty array.
     */
    public List parseFields(JSONArray fields) throws JSONException {
        if (fields == null || fields.length() == 0) {
            return null;
        }
        List fieldsList = new ArrayList();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field_json = fields.getJSONObject(i);
            FieldObj field = new FieldObj();
            field.setCode(field_json.has("fieldId") && !field_json.getString("fieldId").equals(StringUtil.NULL_STRING) ? field_json.getString("fieldId") : "");
            field.setName(field_json.has("fieldName") && !field_json.getString("fieldName").equals(StringUtil.NULL_STRING) ? field_json.getString("fieldName") : "");
            if (field.getCode().equals(fieldId)) {
                fieldText.setText(field.getName());
            }
            fieldsList.add(field);
        }
        return fieldsList;
    }

    /**
     * Checks the assigner, then the field. The first empty one gets a message and focus, and the
     * method returns false.
     */
    public boolean validateAssignerAndField() {
        if (Utils.equalsIgnoreCase2(assignerId, "")) {
            Popup_AlertDialog.showMessageWithButton(this,
                    getString(R.string.str_validate_assigner),
                    getResources().getString(R.string.re_enter));
            assignerText.requestFocus();
            return false;
        } else if (Utils.equalsIgnoreCase2(fieldId, "")) {
            Popup_AlertDialog.showMessageWithButton(this,
                    getString(R.string.str_validate_field),
                    getResources().getString(R.string.re_enter));
            fieldText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Finishes through the default back handling, then plays the slide_in2/slide_out2 transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Handles every click by view id: menus, create, add, cancel, dates, unit popups, attachments
     * and weight help.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.imgTypeOfWork:
            case R.id.tvTypeWork:
                showWeightMenu();
                break;
            case R.id.img_create_task:

                // Same steps as the create long press: check assigner and field, validate the
                // form, then send the form's task followed by every stored task.
                if (validateAssignerAndField()) {
                    if (submitMissions != null) {
                        submitMissions.clear();
                    }
                    if (validateInput()) {
                        String missionName = taskNameInput.getText().toString()
                                .trim();
                        String missionContent = taskContentInput.getText()
                                .toString().trim();
                        String missionTarget = taskTargetInput.getText()
                                .toString().trim();
                        String startDate = startDateText.getText().toString()
                                .trim();
                        String endDate = endDateText.getText().toString().trim();
                        // Weight is the menu index plus one, as in the long-press path.
                        int weight = weightIndex + 1;
                        AddNewMissionObj submitMission = new AddNewMissionObj();
                        submitMission.setMissionName(missionName);
                        submitMission.setContent(missionContent);
                        submitMission.setTarget(missionTarget);
                        submitMission.setStartDate(startDate);
                        submitMission.setCompleteDate(endDate);
                        submitMission.setWeight(weight);
                        String proxyAssignedUserId = "";
                        // Copies each coordination row's typed text into its unit before the
                        // CombinationObj list is built.
                        for (int i = 0; i < coordinationUnits.size(); i++) {

                            EditText evPercent = ((UnitObj) coordinationUnits.get(i)).getHolder().contentEdit;
                            proxyAssignedUserId = evPercent.getText().toString()
                                    .trim();
                            ((UnitObj) coordinationUnits.get(i)).setContent(proxyAssignedUserId);
                        }

                        List handlerDepartList = new ArrayList();
                        List combinationList = new ArrayList();
                        for (int i = 0; i < performUnits.size(); i++) {

                            handlerDepartList.add(((UnitObj) performUnits.get(i)).getUnitId());
                        }
                        for (int i = 0; i < coordinationUnits.size(); i++) {
                            CombinationObj combinationObj = new CombinationObj();
                            combinationObj
                                    .setOrgCombinationId(((UnitObj) coordinationUnits.get(i)).getUnitId());
                            combinationObj
                                    .setContent(((UnitObj) coordinationUnits.get(i)).getContent());
                            combinationList.add(combinationObj);
                        }
                        submitMission.setListPerform(handlerDepartList);
                        submitMission.setListCombination(combinationList);
                        submitMissions.add(submitMission);

                        // After the scroll, the stored tasks are converted and appended behind the
                        // form's task.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        {

                            for (int j = 0; j < newMissions.size(); j++) {
                                AddNewMissionObj submitMissionJ = new AddNewMissionObj();
                                List handlerDepartListJ = new ArrayList();
                                List combinationListJ = new ArrayList();
                                List performUnitsJ = ((NewMissionObj) newMissions.get(j))
                                        .getPerformUnits();
                                List coordinationUnitsJ = ((NewMissionObj) newMissions.get(j))
                                        .getCoordinationUnits();
                                for (int i = 0; i < performUnitsJ.size(); i++) {

                                    handlerDepartListJ.add(((UnitObj) performUnitsJ.get(i)).getUnitId());
                                }
                                for (int i = 0; i < coordinationUnitsJ.size(); i++) {
                                    CombinationObj combinationObj = new CombinationObj();
                                    combinationObj
                                            .setOrgCombinationId(((UnitObj) coordinationUnitsJ.get(i)).getUnitId());
                                    combinationObj
                                            .setContent(((UnitObj) coordinationUnitsJ.get(i)).getContent());
                                    combinationListJ.add(combinationObj);
                                }
                                submitMissionJ
                                        .setMissionName(((NewMissionObj) newMissions.get(j))
                                                .getName());
                                submitMissionJ
                                        .setContent(((NewMissionObj) newMissions.get(j))
                                                .getContent());
                                submitMissionJ
                                        .setTarget(((NewMissionObj) newMissions.get(j))
                                                .getTarget());
                                submitMissionJ
                                        .setStartDate(((NewMissionObj) newMissions.get(j))
                                                .getStartDate());
                                submitMissionJ
                                        .setCompleteDate(((NewMissionObj) newMissions.get(j))
                                                .getEndDate());
                                submitMissionJ
                                        .setListPerform(handlerDepartListJ);
                                submitMissionJ.setListCombination(combinationListJ);
                                submitMissionJ
                                        .setWeight(((NewMissionObj) newMissions.get(j))
                                                .getWeight());
                                submitMissions.add(submitMissionJ);
                            }
                            submitMission();
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    createTaskIcon.getWindowToken(), 2);
                        }
                    }
                }
                break;
            case R.id.imvAssigner:
            case R.id.tvAssigner:
                // The menu is rebuilt from the current departId before it is shown, so a
                // department change is reflected at once.
                showAssignerMenu();
                if (assignerMenu != null) {
                    assignerMenu.show(assignerIcon, true);
                }
                break;
            case R.id.imvDepart:
            case R.id.tvDepart:
                showDepartMenu();
                if (departMenu != null) {
                    departMenu.show(departIcon, true);
                }
                break;
            case R.id.imvFrequency:
            case R.id.tvFrequency:
                showFrequencyMenu();
                if (frequencyMenu != null) {
                    frequencyMenu.show(frequencyIcon, true);
                }
                break;
            case R.id.imvTaskField:
            case R.id.tvTaskField:
                showFieldMenu();
                if (fieldMenu != null) {
                    fieldMenu.show(fieldIcon, true);
                }
                break;
            case R.id.img_file_attach:
                // Without attachments the click does nothing; the popup is created once and
                // reused.
                if (attachFiles != null && attachFiles.size() > 0) {
                    if (fileAttachPopup == null) {
                        //Initialize files attach popup
                        fileAttachPopup = new PopupListFileAttackDocument();
                    }
                    fileAttachPopup.show(this, attachFiles);
                }
                break;
            case R.id.img_don_vi_phoi_hop:
                // A department change since the popups were built discards both popups and records
                // the new department.
                if (!lastDepartId.equals(departId)) {
                    //Department changed, the coordination popup has to be rebuilt
                    lastDepartId = departId;
                    performPopup = null;
                    if (coordinationPopup != null) {
                        coordinationPopup = null;
                    }
                }
                // A change in the chosen perform units also forces a new coordination popup, since
                // that popup is built with the perform list.
                if (performAdapter.isDataChanged()) {
                    coordinationPopup = null;
                    performAdapter.setDataChanged(false);
                }
                if (coordinationPopup == null) {
                    coordinationPopup = new Popup_Unit_Coordination(
                            this, performUnits, lastDepartId, this);
                }
                // The popup is handed the current coordination choice before it appears.
                coordinationPopup.refreshSelection(coordinationUnits);
                break;
            case R.id.img_don_vi_thuc_hien:
                // Mirror of the coordination case: a department change discards both popups.
                if (!lastDepartId.equals(departId)) {
                    //Department changed, the perform popup has to be rebuilt
                    lastDepartId = departId;
                    coordinationPopup = null;
                    if (performPopup != null) {
                        performPopup = null;
                    }
                }

                // A change in the coordination units forces a new perform popup, which is built
                // with them.
                if (coordinationAdapter.isDataChanged()) {
                    performPopup = null;
                    coordinationAdapter.setDataChanged(false);
                }
                if (performPopup == null) {
                    performPopup = new Popup_Unit_Perform(
                            this, lastDepartId, coordinationUnits, assignerId,
                            true, this);
                } else {
                    // A reused popup is only told the current department and assigner.
                    performPopup.changeAssign(lastDepartId, assignerId);
                }
                performPopup.setSelectedUnits(performUnits);
                break;
            case R.id.tvStartDate:
            case R.id.imvChooseStartDate:
                // Any open grid is closed, and a new one starts on the date currently shown in the
                // field.
                if (calendarGrid != null) {
                    calendarGrid.dismiss();
                }
                calendarGrid = new CalendarGridCustom();
                Date fromDate = DateConvert.parseDate(startDateText.getText().toString(), this);
                calendarGrid.show(this, GlobalInfo.TYPE_START_DATE, fromDate, this);
                break;
            case R.id.tvEndDate:
            case R.id.imvChooseEndDate:
                if (calendarGrid != null) {
                    calendarGrid.dismiss();
                }
                calendarGrid = new CalendarGridCustom();
                Date toDate = DateConvert.parseDate(endDateText.getText().toString(), this);
                calendarGrid.show(this, GlobalInfo.TYPE_END_DATE, toDate, this);
                break;
            // Cancel clears the form but keeps the stored tasks.
            case R.id.ll_cancel:
            case R.id.tv_cancel:
                resetForm();
                break;
            case R.id.ll_add:
            case R.id.tv_add:
                // After validation the form becomes a stored task; the form is then reset, and
                // nothing is sent until create.
                if (validateInput()) {
                    String missionName = taskNameInput.getText().toString()
                            .trim();
                    String missionContent = taskContentInput.getText()
                            .toString().trim();
                    String missionTarget = taskTargetInput.getText()
                            .toString().trim();
                    String startDate = startDateText.getText().toString()
                            .trim();
                    String endDate = endDateText.getText().toString().trim();
                    int weight = weightIndex + 1;
                    NewMissionObj newMission = new NewMissionObj();
                    newMission.setName(missionName);
                    newMission.setContent(missionContent);
                    newMission.setTarget(missionTarget);
                    newMission.setStartDate(startDate);
                    newMission.setEndDate(endDate);
                    // The same list objects that resetForm clears are passed to the task here.
                    newMission.setPerformUnits(performUnits);
                    newMission.setWeight(weight);
                    String proxyAssignedUserId = "";
                    for (int i = 0; i < coordinationUnits.size(); i++) {

                        EditText evPercent = ((UnitObj) coordinationUnits.get(i)).getHolder().contentEdit;
                        proxyAssignedUserId = evPercent.getText().toString()
                                .trim();
                        ((UnitObj) coordinationUnits.get(i)).setContent(proxyAssignedUserId);
                    }

                    newMission.setCoordinationUnits(coordinationUnits);
                    addMissionToList(newMission);
                    resetForm();
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                break;
            case R.id.weight_info:
                // The keyboard is hidden first, and the weight explanation is posted 300 ms later
                // rather than shown at once.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Popup_AlertDialog.showMessageWithButton(CreateConclusionActivity.this, getResources().getString(R.string.weight_work_decription), getResources().getString(R.string.orther_close));
                    }
                }, 300L);
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the app language, then resizes the unit popups, the edit popup and whichever menus
     * and file popup already exist.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
        Popup_Unit_Coordination.resizeDialog(this);
        Popup_Unit_Perform.setDialogSize(this);
        if (frequencyMenu != null) {

            frequencyMenu.resize();
        }
        if (extraMenu != null) {
            extraMenu.resize();
        }
        if (assignerMenu != null) {
            assignerMenu.resize();
        }

        PopupEditMission.resizeDialog();
        if (fileAttachPopup != null) {
            fileAttachPopup.resizeDialog(this);
        }
    }

    /**
     * Reads the extras, binds views, sets the mode, then starts the loads. Because bindViews runs
     * first, the recipient branch can write to the department and assigner text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLanguage(this);
        setContentView(R.layout.create_mission_layout);
        argsBundle = getIntent().getExtras();
        if (argsBundle != null) {
            // A conclusion gives the default task name; a document, read next, overrides it with
            // its urgency value.
            if (argsBundle.getSerializable("ADD_NEW_MISSION") != null) {
                conclusionObj = (ConclusionObj) argsBundle
                        .getSerializable("ADD_NEW_MISSION");
                defaultTaskName = conclusionObj.getTitle();
            }
            if (argsBundle.getSerializable("ADD_NEW_MISSION_FORM_DOC") != null) {
                documentView = (DocumentDTOView) argsBundle
                        .getSerializable("ADD_NEW_MISSION_FORM_DOC");
                defaultTaskName = documentView.getUrgency();
            }
            if (argsBundle.getSerializable("listFile") != null) {
                attachFiles = (List) argsBundle.getSerializable("listFile");
            }
        }
        // The conclusion wins for id and title. A document is used only when no conclusion was
        // passed, and only then can areaId preset the field.
        if (conclusionObj != null) {
            conclusionId = conclusionObj.getMeetingMinutesId();
            conclusionTitle = conclusionObj.getTitle();
            originTitle = conclusionObj.getTitle();
        } else if (documentView != null) {
            conclusionId = documentView.getStatus();
            conclusionTitle = documentView.getUrgency();
            originTitle = documentView.getUrgency();
            if (getIntent().hasExtra("areaId")) {
                fieldId = getIntent().getStringExtra("areaId");
            }
        }
        bindViews();
        setClickListeners();
        // dateDone switches to mode "7". A non-empty curOrgId fixes the department, and a
        // non-empty recipientId fixes the assigner.
        dateDone = argsBundle != null ? argsBundle.getString("dateDone") : null;
        if (dateDone != null) {
            missionMode = "7";
            String recipientId = argsBundle.getString("recipientId");
            String recipientName = argsBundle.getString("curRecipientFullname");
            curOrgName = argsBundle.getString("curOrgName");
            curOrgId = argsBundle.getString("curOrgId");

            if (curOrgId != null && curOrgId.length() > 0) {
                departText.setText(curOrgName);
                departId = curOrgId;
            }
            if (recipientId != null && recipientId.length() > 0) {
                assignerId = recipientId;
                assignerText.setText(recipientName);
            }
        } else {
            missionMode = "3";
        }
        // A document forces mode "2" even when dateDone set mode "7".
        if (documentView != null) {
            missionMode = "2";
        }
        bindListeners();
        loadInitialData();
        // Without a cached user list, applyUserInfo supplies the assigner once request 10 answers.
        if (GlobalInfo.userList == null || GlobalInfo.userList.size() <= 0) {
            loadUserInfo();
        }

        // The frequency title and row are hidden for this screen.
        frequencyTitle.setVisibility(View.GONE);
        frequencyLayout.setVisibility(View.GONE);


    }

    /**
     * Clears the static choices so the next instance starts empty. scrollView is nulled only when
     * its context is this activity, since a newer instance may already have replaced the static.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        assignerId = "";
        departId = "";
        if (scrollView != null && scrollView.getContext() == this) {
            scrollView = null;
        }

    }

}
