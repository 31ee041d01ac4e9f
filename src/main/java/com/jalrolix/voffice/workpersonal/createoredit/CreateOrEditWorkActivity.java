/*
 * Runs one Android screen that either creates a personal work task or edits an existing one,
 * picked by the KEY_CREATE intent extra. onCreate inflates the layout, initViews reads the intent
 * extras and fills the edit or the create form, bindClickListeners wires the widgets, and
 * loadFieldList starts the first server request. Each request carries an id, and onServiceResponse
 * routes the reply by that id: 2 is the field list, 3 user info, 4 the commander list, and every
 * other id a save result. Menus, date pickers and employee popups write into shared fields such as
 * assigner, processors, fieldId and the 1-based menu values, which the validate and submit methods
 * read when the execute button is tapped.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupListFileAttackDocument;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.lib.common.ChooseSuggestUserListener;
import com.jalrolix.voffice.lib.common.CustomAutoCompleteView;
import com.jalrolix.voffice.lib.common.SuggestCreateWorkAdapter;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ConclusionRequest;
import com.jalrolix.voffice.work.FieldObj;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.EmployeePersonalObject;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetailObj;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionSourceAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, long-click and touch listener and also receives employee-picker,
 * server and calendar callbacks, so every popup and request it starts reports back to this same
 * instance through onClick, onUnitsDeselected, onServiceResponse or onEvent.
 */
public class CreateOrEditWorkActivity extends Activity implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        ChooseUnitListener, ConnectServiceListener, OnEventListener {

    /**
     * Mode values read from the KEY_CREATE extra in initViews; a missing extra gives EDIT_MODE
     * (0), and the mode decides which form is filled, which validator runs and which save request
     * is sent.
     */
    public static final int EDIT_MODE = 0;
    public static final int CREATE_MODE = 1;
    /**
     * Source-type menu positions are stored 1-based in selectedSourceType, so SOURCE_TYPE_FIRST is
     * the first menu entry, the one that hides the add-source button.
     */
    public static final int SOURCE_TYPE_FIRST = 1;
    public static final int SOURCE_TYPE_SECOND = 2;
    public static final int SOURCE_TYPE_THIRD = 3;
    /**
     * Filled by loadEmployeeSuggestions in step with suggestEmployees and displayNames, so the
     * same index in all three lists refers to one suggested employee.
     */
    public ArrayList employeeIds;
    SuggestCreateWorkAdapter suggestAdapter;
    ImageView attachFileButton;
    PopupListFileAttackDocument attachFilePopup;
    LinearLayout sourceLayout;
    TextView typeSourceText;
    ImageView typeSourceArrow;
    ImageView addSourceButton;
    LinearLayout newSourceFormLayout;
    Menu_QuickAction typeSourceMenu;
    /**
     * Holds SourceObj entries only when the screen was opened with source type "100"; initViews
     * creates it only in that case, so elsewhere it stays null and resetForm checks for that.
     */
    ArrayList sourceItems;
    LinearLayout userProcessLayout;
    LinearListView sourceListView;
    LinearListView sourceEditListView;
    SourceCreateTaskAdapter sourceAdapter;
    Dialog sourceDialog;
    private ImageView backButton;
    private ImageView assignerImage;
    private ImageView userProcessImage;
    private ImageView typeWorkImage;
    private ImageView dateEndIcon;
    private ImageView groupWorkIcon;
    private ImageView frequencyIcon;
    private ImageView dateAssignIcon;
    private ImageView markIcon;
    private ImageView executeButton;
    private ImageView fieldIcon;
    private ImageView statusIcon;
    private ImageView userProcessIcon;

    private TextView titleText;
    private TextView assignerNameText;
    private TextView processorNameText;
    TextView typeWorkText;
    TextView groupWorkText;
    TextView frequencyText;
    private TextView dateAssignText;
    private TextView dateEndText;
    private TextView resultLabelText;
    TextView markText;
    TextView fieldText;
    TextView statusText;

    private TextView userProcessTitleText;
    private TextView assignerTitleText;
    TextView workNameCountText;
    TextView contentCountText;
    private TextView assignedWorkTab;

    EditText enterSourceEdit;
    TextView enterSourceCountText;

    PopupEmployee assignerPopup;
    PopupEmployee processorPopup;
    PopupSelectSource sourceSelectPopup;

    /**
     * Each quick-action menu is created on first use and then cleared and rebuilt on every later
     * open, so the check mark always reflects the value stored at that moment.
     */
    Menu_QuickAction markMenu, frequencyMenu, groupMenu, statusMenu,
            typeWorkMenu, fieldMenu;

    /**
     * Set from the field-list reply; until that reply arrives, or if its data cannot be parsed, it
     * is null and showFieldMenu returns without showing anything.
     */
    List fieldList;
    ListView processorListView;
    /**
     * EmployeeObj entries for the chosen processors; the name slot holds a role code, "1" for the
     * main processor and "2" for co-processors, and the list object is shared with
     * processorAdapter.
     */
    List processors;
    EmployeeAdapter processorAdapter;
    /**
     * Filled from the user-info reply, the dateDone/recipient extras, the edit detail or a pick in
     * the assigner popup; its email slot carries the display name shown in assignerNameText.
     */
    private EmployeeObj assigner;
    // copy of the logged-in user, used to restore the assigner when the form is reset
    private EmployeeObj originalAssigner;
    private EmployeeObj processor;
    private TaskPersionSourceAdapter taskSourceAdapter;
    private ArrayList suggestEmployees;
    private EmployeePersonalObject personalObject;
    private EditText documentNoteEdit;
    TextView contentCountView;
    private List attachedFiles;
    /**
     * Holds the current assigner as a single entry and is passed to the assigner popup as its
     * preselection; the tab handler also reads its first entry to restore the assigner.
     */
    private List assignerCandidates;
    private TextView professionalWorkTab;
    TextView resultTitleText;
    private TextView sourceText;
    private TextView createManyWorkText;
    private TextView selectManyWorkText;
    private TextView dateAssignTitle;
    private TextView dateEndTitle;
    private TextView progressTitle;
    private TextView fieldTitle;
    private TextView itemCategoryTitle;
    private TextView groupTitle;
    private TextView frequencyTitle;
    private TextView statusTitle;
    private TextView processorCreateTitle;
    private TextView markTitle;
    EditText titleEdit;
    EditText contentEdit;
    EditText resultEdit;
    EditText progressEdit;
    private LinearLayout markLayout;
    private LinearLayout frequencyLayout;
    private LinearLayout userProcessEditLayout;
    private LinearLayout assignerLayout;
    private LinearLayout enterContentSourceLayout;
    private RelativeLayout typeCreateWorkLayout;
    RelativeLayout chooseManyWorkLayout;
    // processors kept aside while switching to professional work
    List tempProcessors;
    EmployeeObj currentEmployee;
    TaskPersionDetailObj workDetail;
    CalendarGridCustom calendarGrid;
    public CustomAutoCompleteView suggestAutoComplete;
    public ArrayAdapter suggestArrayAdapter;
    public ArrayList displayNames;
    /**
     * The value "1" serves several purposes: the success reply data, the main-processor role code,
     * the first source type and the progress-changed flag sent on edit.
     */
    private String successCode = "1";
    private String sourceType5Code = "5";
    String progressDefault = "";
    private String processorNameValue = "";
    /**
     * Overwritten in initViews from the intent, so this default only lasts until then.
     */
    int mode = CREATE_MODE;
    int sourceFlag = 1;
    /**
     * Switches between assignerRole and processorRole through the assigned and professional tabs;
     * it decides which pickers open, what validation requires and which assigner and processors
     * are sent.
     */
    int userRole = 1;
    final int assignerRole = 1;
    final int processorRole = 2;
    String sourceName = "";
    /**
     * Taken from the intent in create mode only; edit mode leaves them empty.
     */
    String sourceId = "";
    /**
     * Holds the string form of the int sourceType extra, so a missing extra becomes "0" and
     * matches none of the source-title branches.
     */
    String sourceType = "";
    /**
     * Like the other menu values, a 1-based index into its string array: 1 selects the first entry
     * of menu_group_work.
     */
    int groupWorkType = 1;

    JSONArray sourceJson = null;
    JSONArray processorJson = null;
    /**
     * In edit mode this holds the task's parent id; when it is non-empty, onClick refuses to open
     * the field, group, type-of-work and source-type menus.
     */
    private String workStatusCode = "";
    String extraText1 = "";
    String extraText2 = "";
    /**
     * True while many tasks are created at once: the adapter hides the role column and no main
     * processor is required; false assigns roles and requires exactly one main processor.
     */
    private boolean multiCreateMode = true;
    /**
     * Sources of this type are typed text, not picked items, so choosing type 4 opens the
     * enter-source dialog instead of the selection popup.
     */
    final int sourceType4Code = 4;
    String searchKeyword = "";
    int selectedSourceType = 1;
    /**
     * Filled by showEnterSourceDialog with the type-4 entry of sourceItems and its position, or
     * null and 0 when there is none.
     */
    SourceObj enterSource = null;
    int enterSourceIndex = 0;
    /**
     * Set by fillCreateForm for source type "100"; a successful save then keeps the screen open
     * with the success dialog.
     */
    private boolean isRequestFromSource100 = false;
    /**
     * Defaults that initViews shows as labels and resetForm restores: mark 3, frequency 1, status
     * 1 and work type 2, each an index into its menu array plus one.
     */
    int markTypeValue = 3;
    int frequencyTypeValue = 1;
    int statusTypeValue = 1;
    int workTypeValue = 2;
    String fieldId = "";
    /**
     * Raised only when loadFieldList finds no network; it is cleared again at the start of each
     * load.
     */
    boolean fieldLoadFailed = false;
    private final int defaultWorkType = 2;

    /**
     * Builds one entry per string in menu_type_source, checks the one matching selectedSourceType,
     * and anchors the menu on the arrow; a pick updates the label, the stored type and the
     * add-source button.
     */
    private void showSourceTypeMenu() {
        if (typeSourceMenu == null) {
            typeSourceMenu = new Menu_QuickAction(this, 1, true);
        } else {
            typeSourceMenu.clearActionItems();
        }
        String[] items = getResources().getStringArray(
                R.array.menu_type_source);
        Menu_ActionItem menuItem = null;
        for (int i = 0; i < items.length; i++) {
            if (selectedSourceType == i + 1)
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_check));
            else
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_uncheck));

            // The second argument is true for every entry except the last; with four entries,
            // positions 0 to 2 get true and position 3 gets false.
            typeSourceMenu.addActionItem(menuItem, (i < items.length - 1));
        }
        typeSourceMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int code) {
                        // Positions are 0-based and types 1-based, so picking position 2 stores
                        // type 3 and shows the third label.
                        typeSourceText.setText(items[pos]);
                        selectedSourceType = pos + 1;
                        // Type 1 offers nothing to add, so the plus button is hidden; any other
                        // type shows it.
                        if (selectedSourceType == SOURCE_TYPE_FIRST) {
                            addSourceButton.setVisibility(View.GONE);
                        } else {
                            addSourceButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

        typeSourceMenu.show(
                typeSourceArrow, true);

    }

    /**
     * Finds the typed-text source already in the list, builds the dialog once and reuses it, then
     * loads that source's name or an empty text and shows the remaining-character count.
     */
    private void showEnterSourceDialog(){
        enterSource = null;
        enterSourceIndex = 0;
        // The loop does not stop at the first match, so with several type-4 entries the last one
        // and its position are kept.
        for (int i = 0; i < sourceItems.size(); i++){
            if (((SourceObj)(sourceItems.get(i))).getType() == sourceType4Code){
                enterSource = (SourceObj)(sourceItems.get(i));
                enterSourceIndex = i;
            }

        }
        // Views and listeners are created only on the first call; later calls skip this block and
        // only refill the text, which relies on enterSourceEdit and enterSourceCountText having
        // been kept from the first build.
        if (sourceDialog == null) {
            View customView = LayoutInflater.from(CreateOrEditWorkActivity.this).inflate(
                    R.layout.popup_enter_source, null);
            sourceDialog = new Dialog(CreateOrEditWorkActivity.this,
                    R.style.MyDialogTheme);
            sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sourceDialog.setContentView(customView);
            // Back-key and outside taps do not close the dialog; only the close and confirm
            // buttons do.
            sourceDialog.setCancelable(false);
            // Sized before first display and again on every configuration change, because the
            // width depends on orientation.
            resizeSourceDialog();
            enterSourceCountText = (TextView) customView
                    .findViewById(R.id.tv_count_enter);
            TextView closeButton = (TextView) customView
                    .findViewById(R.id.tv_close);
            enterSourceEdit = (EditText)customView
                    .findViewById(R.id.edit_enter_source);
            enterSourceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // The counter shows 2000 minus the typed length, so 150 characters display
                    // 1850 left.
                    enterSourceCountText.setText(Html.fromHtml(getString(
                            R.string.title_count_enter_source, 2000 - editable.length())));
                }
            });
            closeButton.setText(getResources().getString(R.string.btn_close));
            TextView confirmButton = (TextView) customView
                    .findViewById(R.id.tv_confirm);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // hide keeps the Dialog object, so sourceDialog stays non-null and the next
                    // call reuses it instead of building a new one.
                    sourceDialog.hide();
                }});

            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sourceDialog.hide();

                }});
        }

        if(enterSource != null) {
            enterSourceEdit.setText(enterSource.getName());
        }else {
            enterSourceEdit.setText("");
        }

        // Recomputed from the text just loaded, so a stored 300-character source opens showing
        // 1700 left.
        enterSourceCountText.setText(Html.fromHtml(getString(
                R.string.title_count_enter_source, 2000 - enterSourceEdit.getText().length())));
        // Puts the cursor after the loaded text so typing appends to it.
        enterSourceEdit.setSelection(enterSourceEdit.getText().length());
        sourceDialog.show();

    }

    /**
     * Landscape screens (wider than tall) get half the width and portrait screens 90 percent; 1920
     * by 1080 gives 960, 1080 by 1920 gives 972. The height argument -2 is WRAP_CONTENT.
     */
    private void resizeSourceDialog()
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if(width > height) {
            width = width * 50 / 100;
        }else {
            width = width * 90 / 100;
        }

        sourceDialog.getWindow().setLayout(width, -2);
    }

    // groups sources of the same type together before sorting
    final void sortSourceList(){
        // Clears every index first so values left from an earlier sort cannot be mistaken for
        // assigned groups.
        for(int i = 0; i < sourceItems.size(); i++) {
            ((SourceObj)sourceItems.get(i)).setIndex(-1);
        }
        // An entry with no index yet takes its own position, and every later unassigned entry of
        // the same type copies it, so each type group carries the position of its first entry.
        for(int i = 0; i < sourceItems.size(); i++) {
            if(((SourceObj)sourceItems.get(i)).getIndex() < 0) {
                ((SourceObj)sourceItems.get(i)).setIndex(i);
            }
            // Types [2,3,2,1,3] end with indexes [0,1,0,3,1]; after sorting the order is
            // 2,2,3,3,1, grouping types in order of first appearance.
            for (int j = i + 1;j < sourceItems.size(); j++) {
                if(((SourceObj)sourceItems.get(j)).getIndex() < 0 && ((SourceObj)sourceItems.get(i)).getType() == ((SourceObj)sourceItems.get(j)).getType()) {
                    ((SourceObj)sourceItems.get(j)).setIndex(((SourceObj)sourceItems.get(i)).getIndex());
                }
            }
        }
        // Collections.sort is stable, so entries inside one type group keep their relative order.
        Collections.sort(sourceItems, new CustomComparator());
    }

    /**
     * Gives the list an explicit pixel height equal to all its rows by measuring only the first
     * row and multiplying by the count, so rows are assumed to share one height: 3 rows of 120
     * pixels give 360.
     */
    private void fitListViewHeight(ListView listview, EmployeeAdapter adapter) {
        int totalHeight = 0;
        int itemCount = adapter.getCount();
        // With no rows the height stays 0, which collapses the list after the last processor is
        // removed.
        if (itemCount > 0) {
            View listItem = adapter.getView(0, null, listview);
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight = listItem.getMeasuredHeight() * adapter.getCount();
        }
        // The width fills the parent; these LinearLayout params replace whatever params the list
        // had before.
        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
        listview.setLayoutParams(prams);

    }

    /**
     * Non-200 replies show the server message, or a generic error when the message is empty or the
     * code is 803, 804 or 805; on 200 the reply data "1" means success, anything else failure.
     */
    private void handleCreateOrEditResponse(ServiceResponse response) {
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (response.getMessage() != null
                    && response.getMessage().length() > 0 && response.getErrorCode() != 803 && response.getErrorCode() != 804 && response.getErrorCode() != 805) {
                FunctionCommon.showErrorMessage(-100, response.getMessage(), this);
            } else {
                FunctionCommon.showErrorMessage(404, "", this);
            }

        } else {
            if (response.getData().equals(successCode)) {
                // The caller gets RESULT_OK with its own intent back as soon as the save succeeds,
                // whichever path follows.
                setResult(RESULT_OK, getIntent());
                // For a content source or a source-100 request the screen stays open so the user
                // can create another task; the sign listener is told here because the return skips
                // the notice below.
                if(hasContentSource || isRequestFromSource100){
                    showSuccessDialog();
                    if (WorkRequest.signFileListener != null) {
                        WorkRequest.signFileListener.onSignCompleted();
                    }
                    return;
                }
                // finish does not stop this method, so the success toast below still shows while
                // the screen closes.
                finish();
                if (Utils.equalsIgnoreCase2(sourceType,"100")) {
                    sendBroadcast(new Intent("broadsact_work_update"));
                }
            }
            // Create mode notifies the sign listener here; the dialog path above has already
            // returned, so one success notifies it at most once.
            if (mode == CREATE_MODE && response.getData().equals(successCode)) {
                Toast.makeText(this, getResources().getString(R.string.taskrank_createtasksucess), Toast.LENGTH_LONG).show();
                if (WorkRequest.signFileListener != null) {
                    WorkRequest.signFileListener.onSignCompleted();
                }
            } else if (mode == EDIT_MODE && response.getData().equals(successCode)) {
                Toast.makeText(this, getResources().getString(R.string.edit_task_success), Toast.LENGTH_LONG).show();
            } else if (response.getData().equals(successCode)) {
                // Reached only when mode is neither EDIT_MODE nor CREATE_MODE.
                Toast.makeText(this, getResources().getString(R.string.edit_mission_success), Toast.LENGTH_LONG).show();
            }

            // A 200 reply whose data is not "1" counts as failure and gets a failure toast matched
            // to the mode.
            if (!response.getData().equals(successCode) && mode == CREATE_MODE) {

                Toast.makeText(this, getResources().getString(R.string.taskrank_createtask_unsucess), Toast.LENGTH_LONG).show();
            } else if (!response.getData().equals(successCode) && mode == EDIT_MODE) {
                Toast.makeText(this, getResources().getString(R.string.edit_task_unsuccess), Toast.LENGTH_LONG).show();
            } else if (!response.getData().equals(successCode)) {
                Toast.makeText(this, getResources().getString(R.string.edit_mission_unsuccess), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parses the reply data before checking the status code; a parse failure leaves jsonArray
     * null, parseFieldList then returns null and fieldList becomes null.
     */
    private void handleFieldListResponse(ServiceResponse response) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (response.getMessage() != null
                    && response.getMessage().length() > 0 && response.getErrorCode() != 803 && response.getErrorCode() != 804 && response.getErrorCode() != 805) {
                FunctionCommon.showErrorMessage(-100, response.getMessage(), this);
            } else {
                FunctionCommon.showErrorMessage(404, "", this);
            }
        } else {

            try {
                // parseFieldList also sets the field label when one entry's code matches fieldId,
                // which is how an edited task or the areaId extra shows its field name.
                fieldList = parseFieldList(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each commander JSON object onto an EmployeeObj, appends it to the three parallel
     * suggestion lists, then rebuilds the adapters and attaches the suggestion adapter to the
     * autocomplete view.
     */
    private void loadEmployeeSuggestions(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            EmployeeObj obj = new EmployeeObj();
            try {
                JSONObject item = data.getJSONObject(i);

                // The JSON keys land in other slots: sysOrganizationId goes to phone, displayName
                // to email, employeeId to code and email to department, and the rest of the screen
                // reads them from those slots.
                if (item.has("sysOrganizationId")) {
                    obj.setPhone(item.getString("sysOrganizationId"));
                }
                if (item.has("displayName")) {
                    obj.setEmail(item.getString("displayName"));
                }
                if (item.has("employeeId")) {
                    obj.setCode(item.getString("employeeId"));
                }
                if (item.has("position")) {
                    obj.setPosition(item.getString("position"));
                }
                if (item.has("email")) {
                    obj.setDepartment(item.getString("email"));
                }
                // These adds sit inside the try, so an entry that throws while being read is
                // skipped entirely and the three lists stay the same length.
                suggestEmployees.add(obj);
                displayNames.add(obj.getEmail());
                employeeIds.add(obj.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The lists are never cleared here, so a second reply would append to the first one's
        // entries.
        suggestArrayAdapter = new ArrayAdapter(this,
                R.layout.item_list, displayNames);
        suggestAutoComplete = (CustomAutoCompleteView) findViewById(R.id.tv_popupmenu_user_send);
        suggestAdapter = new SuggestCreateWorkAdapter(this,
                R.layout.layout_item_group_user_send_to_cc, suggestEmployees,
                new ChooseSuggestUserListener() {

                    @Override
                    public void onSuggestUserChosen(EmployeeObj employee, String type) {
                        // A picked suggestion becomes the assigner, as a pick in the assigner list.
                        ArrayList chosen = new ArrayList();
                        chosen.add(employee);
                        // Type 1 routes the pick through the assigner branch of onUnitsDeselected,
                        // which also clears assignerCandidates and resets the processor popup.
                        onUnitsDeselected(1, chosen);
                    }
                });
        suggestAutoComplete.setAdapter(suggestAdapter);
    }

    /**
     * Builds the logged-in user as assigner plus a separate copy for resetForm, shows the name,
     * then asks for the commander list. The status code is not checked; unparsable data simply
     * ends the method.
     */
    private void handleUserInfoResponse(ServiceResponse response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or malformed reply leaves assigner unchanged and starts no commander request.
        if (jsonObject == null) {
            return;
        }

        // Two distinct objects are built, so later changes to assigner do not alter
        // originalAssigner.
        assigner = new EmployeeObj();
        originalAssigner = new EmployeeObj();

        try {
            if (jsonObject.has("userId")) {
                assigner.setCode(jsonObject.getString("userId"));
                originalAssigner.setCode(jsonObject.getString("userId"));
            }
            if (jsonObject.has("fullName")) {
                assigner.setEmail(jsonObject.getString("fullName"));
                originalAssigner.setEmail(jsonObject.getString("fullName"));
            }
            if (jsonObject.has("adOrgId")) {
                assigner.setPhone(jsonObject.getString("adOrgId"));
                originalAssigner.setPhone(jsonObject.getString("adOrgId"));
            }

            assignerNameText.setText(assigner.getEmail());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must come after assigner is set, because the commander request reads assigner's code;
        // without a userId key that code stays empty.
        loadTreeEnforcement();

    }

    /**
     * Only a 200 reply is read; its listCommander array feeds loadEmployeeSuggestions, and any
     * JSON error is printed and leaves the suggestions unchanged.
     */
    private void handleCommanderListResponse(ServiceResponse response) {
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(response.getData());
                // Throws when the key is missing, which lands in the catch and skips the
                // suggestions.
                JSONArray data = json.getJSONArray("listCommander");
                loadEmployeeSuggestions(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the layout to edit widgets and copies the stored task into the fields; each menu
     * value is parsed from its string and used to pick the label, and a string that fails to parse
     * keeps the default value.
     */
    private void fillEditForm() {
        titleText.setText(getResources().getString(R.string.edit_work_persional));
        // Edit mode shows the single-processor text row and hides the create-time processor list,
        // the work-type tabs and the choose-many row.
        userProcessLayout.setVisibility(View.GONE);
        processorListView.setVisibility(View.GONE);
        userProcessTitleText.setVisibility(View.VISIBLE);
        userProcessEditLayout.setVisibility(View.VISIBLE);
        typeCreateWorkLayout.setVisibility(View.GONE);
        chooseManyWorkLayout.setVisibility(View.GONE);

        sourceText.setVisibility(View.GONE);
        // The edit source list shows workDetail's sources through TaskPersionSourceAdapter in
        // place of the single source line.
        sourceEditListView.setVisibility(View.VISIBLE);
        taskSourceAdapter = new TaskPersionSourceAdapter(workDetail.getSourceList(), CreateOrEditWorkActivity.this, true);
        sourceEditListView.setAdapter(taskSourceAdapter);

        if (workDetail != null) {
            if (workDetail.getTaskName() != null) {
                titleEdit.setText(workDetail.getTaskName());
            }
            processor = new EmployeeObj();
            if (workDetail.getContent() != null) {
                contentEdit.setText(workDetail.getContent());
            }
            // A non-empty parent id locks the field, group, type-of-work and source-type menus in
            // onClick.
            workStatusCode = workDetail.getParentId();
            if (workDetail.getCommanderName() != null) {
                assignerNameText.setText(workDetail.getCommanderName());
                // The stored commander becomes the assigner and the only candidate handed to the
                // assigner popup.
                assigner = new EmployeeObj(workDetail.getCommandType(), workDetail.getCommanderId(), "", workDetail.getCommanderName(), "");
                assignerCandidates.add(assigner);
            }
            if (workDetail.getEnforcementName() != null) {
                processorNameText.setText(workDetail.getEnforcementName());
                processor.setEmail(workDetail.getEnforcementName());
                processor.setCode(workDetail.getEnforcementId());
                processor.setPhone(workDetail.getOrgId());
                processor.setName(workDetail.getCommandType());
                // The processor list was seeded in initViews from the "oject" extra if one was
                // passed, so this add can bring it to two entries and show the choose-many row.
                processors.add(processor);
                // Two or more processors are needed before the choose-many row is offered.
                if (processors.size() >= 2) {
                    chooseManyWorkLayout.setVisibility(View.VISIBLE);
                } else {
                    chooseManyWorkLayout.setVisibility(View.GONE);
                }
            }
            if (workDetail.getTaskType2() != null) {

                try {
                    // A task type such as "3" gives workTypeValue 3 and the label at index 2 of
                    // menu_typeOfWork.
                    workTypeValue = Integer
                            .parseInt(workDetail.getTaskType2());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Label lookups subtract 1 because stored values are 1-based and the arrays are
                // 0-based.
                typeWorkText.setText(getResources().getStringArray(
                        R.array.menu_typeOfWork)[workTypeValue - 1]);
            }

            if (workDetail.getTaskType() != null) {

                try {
                    groupWorkType = Integer.parseInt(workDetail
                            .getTaskType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                groupWorkText.setText(getResources().getStringArray(
                        R.array.menu_group_work)[groupWorkType - 1]);
            }
            if (workDetail.getUpdateFrequency() != null) {
                try {
                    frequencyTypeValue = Integer.parseInt(workDetail
                            .getUpdateFrequency());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                frequencyText.setText(getResources().getStringArray(
                        R.array.menu_frequencey)[frequencyTypeValue - 1]);
            }
            // Empty times leave the defaults: today's date set in initViews for the start and an
            // empty end.
            if (workDetail.getStartTime() != null
                    && workDetail.getStartTime().length() > 0) {
                dateAssignText.setText(workDetail.getStartTime());
            }
            if (workDetail.getEndTime() != null
                    && workDetail.getEndTime().length() > 0) {
                dateEndText.setText(workDetail.getEndTime());
            }
            // fieldId drives both validation and the check mark in the field menu, so it is copied
            // even before the field list has loaded.
            if (workDetail.getFieldId() != null) {
                fieldId = workDetail.getFieldId();
                fieldText.setText(workDetail.getFieldName());
            }
            if (workDetail.getStatus() != null) {

                try {
                    statusTypeValue = Integer.parseInt(workDetail
                            .getStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                statusText.setText(getResources().getStringArray(
                        R.array.menu_status)[statusTypeValue - 1]);
                // Any status other than the first opens the mark, progress and result block, whose
                // fields validation then requires.
                if (statusTypeValue != 1) {
                    setMarkAndProcessVisible(true);
                }
            }
            // Progress is copied as stored; submitEditTask later compares the text with this same
            // value to flag a change.
            if (workDetail != null && workDetail.getCompletedPercent() != null) {
                progressEdit.setText(workDetail
                        .getCompletedPercent());
            }
            if (workDetail != null && workDetail.getTaskResult() != null) {
                resultEdit.setText(workDetail.getTaskResult());
            }

        }

    }


    /**
     * Sets up create mode from the intent: source title by source type, title prefilled, processor
     * list with adapter, the note counter, the content-source layout when it applies, and a
     * user-info request when needed.
     */
    private void fillCreateForm() {
        titleText.setText(getResources().getString(R.string.create_work_persional));
        userProcessLayout.setVisibility(View.VISIBLE);
        processorListView.setVisibility(View.VISIBLE);
        userProcessTitleText.setVisibility(View.GONE);
        userProcessEditLayout.setVisibility(View.GONE);
        typeCreateWorkLayout.setVisibility(View.VISIBLE);
        userRole = assignerRole;

        resultLabelText.setVisibility(View.GONE);
        // getIntExtra returns 0 for a missing extra, so sourceType is then "0" and no branch below
        // matches.
        sourceType = Integer.toString(getIntent().getIntExtra(
                "sourceType", 0));
        sourceName = getIntent().getStringExtra("sourceName");
        sourceId = getIntent().getStringExtra("sourceId");
        // areaId preselects a field; parseFieldList later shows its name once the list arrives.
        if (getIntent().hasExtra("areaId")) {
            fieldId = getIntent().getStringExtra("areaId");
        }

        // the source title depends on the source type passed by the caller
        if (Utils.equalsIgnoreCase2(sourceType, successCode)) {
            // successCode is "1" here, so this branch handles source type 1.
            sourceText.setText(Html.fromHtml(getResources().getString(
                    R.string.title_source,
                    new Object[]{sourceName,
                            getResources().getString(
                                    R.string.str_tas_persion_source_type1)})));
        } else if (Utils.equalsIgnoreCase2(sourceType, "3")) {
            sourceText.setText(Html.fromHtml(getResources().getString(
                    R.string.title_source,
                    new Object[]{sourceName, getResources().getString(R.string.str_tas_persion_source_type3)})));
        } else if (Utils.equalsIgnoreCase2(sourceType, "4")) {
            sourceText.setText(Html.fromHtml(getResources().getString(
                    R.string.title_source,
                    new Object[]{sourceName, getResources().getString(R.string.str_tas_persion_source_type4)})));
        } else if (Utils.equalsIgnoreCase2(sourceType, sourceType5Code)) {
            // Type 5 shows the typed-content box instead of the source list; the note typed there
            // is required by validateCreateForm and sent as the source name by submitNewTask.
            enterContentSourceLayout.setVisibility(View.VISIBLE);
            sourceEditListView.setVisibility(View.GONE);
            sourceText.setText("(" + getResources().getString(
                    R.string.str_tas_persion_source_type5) + ")");
            // hasContentSource also changes the success path in handleCreateOrEditResponse to keep
            // the screen open.
            hasContentSource = true;
        } else if (Utils.equalsIgnoreCase2(sourceType, "6")) {
            sourceText.setText(Html.fromHtml(getResources().getString(
                    R.string.title_source,
                    new Object[]{sourceName,
                            getResources().getString(R.string.str_tas_persion_source_type8)})));
        } else if (Utils.equalsIgnoreCase2(sourceType, "7")) {
            sourceText.setText(Html.fromHtml(getResources().getString(
                    R.string.title_source,
                    new Object[]{sourceName,
                            getResources().getString(R.string.str_tas_persion_source_type7)})));
        } else if (Utils.equalsIgnoreCase2(sourceType, "8")) {
            sourceText.setText(Html.fromHtml(getResources().getString(
                    R.string.title_source,
                    new Object[]{sourceName,
                            getResources().getString(R.string.str_tas_persion_source_type8)})));
        } else if (Utils.equalsIgnoreCase2(sourceType, "100")) {
            // Source 100 keeps the default source line but switches save handling to the success
            // dialog.
            isRequestFromSource100 = true;
        }


        // The task title starts as the source name, which the user can then edit.
        titleEdit.setText(sourceName);

        tempProcessors = new ArrayList();
        // The adapter holds the same processors list, so changes made elsewhere appear after
        // notifyDataSetChanged.
        processorAdapter = new EmployeeAdapter(processors,
                CreateOrEditWorkActivity.this, 2);
        // The role column is hidden while multiCreateMode is true, which is the starting state.
        processorAdapter.setHidePosition(multiCreateMode);
        // The list has no scrolling height of its own, so each row removal must refit it or the
        // list keeps its old size.
        processorAdapter
                .setHeightListener(new UpdateHeightListener() {

                    @Override
                    public void updateHeight() {
                        // The list has a fixed pixel height, so it is measured again after each
                        // removal (the adapter removes the row).
                        fitListViewHeight(processorListView, processorAdapter);
                    }
                });
        processorListView.setAdapter(processorAdapter);
        if (processors.size() >= 2) {
            chooseManyWorkLayout.setVisibility(View.VISIBLE);
        } else {
            chooseManyWorkLayout.setVisibility(View.GONE);
        }

        // The note box and its counter exist only in create mode and are looked up here, not in
        // initViews.
        documentNoteEdit = (EditText) findViewById(R.id.ed_document_note);
        contentCountView = (TextView) findViewById(R.id.tv_countlengthconten);
        // This local watcher, not the field of the same name, is attached to the note box; it
        // updates contentCountView with 2000 minus the note length.
        TextWatcher contentWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                contentCountView.setText(Html.fromHtml(getResources()
                        .getString(R.string.title_count_conten_source,
                                2000 - editable.length())));
            }
        };
        // Starts at 2000 because the note box is empty when the form opens.
        contentCountView.setText(Html.fromHtml(getResources()
                .getString(R.string.title_count_conten_source, 2000)));
        // Only the note box uses this local watcher; contentEdit received the field watcher in
        // initViews.
        documentNoteEdit.addTextChangedListener(contentWatcher);

        // A content source fixes the processor: the pickers for both roles are hidden and
        // disabled, and the edit-style single-name row shows the first processor.
        if (hasContentSource) {
            userProcessLayout.setVisibility(View.GONE);
            processorListView.setVisibility(View.GONE);
            userProcessIcon.setVisibility(View.GONE);
            userProcessTitleText.setVisibility(View.VISIBLE);
            userProcessEditLayout.setVisibility(View.VISIBLE);
            typeCreateWorkLayout.setVisibility(View.GONE);
            chooseManyWorkLayout.setVisibility(View.GONE);

            sourceText.setVisibility(View.GONE);
            userProcessImage.setVisibility(View.INVISIBLE);
            userProcessImage.setClickable(false);
            assignerImage.setVisibility(View.INVISIBLE);
            assignerImage.setClickable(false);
            sourceEditListView.setVisibility(View.VISIBLE);
            // Needs at least one processor, which only the "oject" extra supplies in initViews.
            processorNameText.setText(((EmployeeObj) processors.get(0)).getEmail());
        }
        // A source-100 request, or a non-empty delegate list, fetches the logged-in user as
        // assigner, which in turn loads the commander suggestions.
        if (Utils.equalsIgnoreCase2(sourceType, "100") || (GlobalInfo.delegateList != null && !GlobalInfo.delegateList.isEmpty())) {
            loadUserInfo();
        }
    }

    /**
     * Sends taps on every interactive widget to onClick, adds the progress limiter, gives the four
     * text boxes the keyboard touch handler, and makes a touch anywhere on the root hide the
     * keyboard.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        assignerImage.setOnClickListener(this);
        userProcessImage.setOnClickListener(this);
        typeWorkImage.setOnClickListener(this);
        dateEndIcon.setOnClickListener(this);
        groupWorkIcon.setOnClickListener(this);
        frequencyIcon.setOnClickListener(this);
        markLayout.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);

        groupWorkText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        statusIcon.setOnClickListener(this);
        typeWorkImage.setOnClickListener(this);
        typeWorkText.setOnClickListener(this);
        dateAssignText.setOnClickListener(this);
        dateAssignIcon.setOnClickListener(this);
        dateEndText.setOnClickListener(this);
        dateEndIcon.setOnClickListener(this);
        fieldText.setOnClickListener(this);
        fieldIcon.setOnClickListener(this);
        executeButton.setOnClickListener(this);

        // progressWatcher trims any input that is not a whole number from 0 to 100.
        progressEdit.addTextChangedListener(progressWatcher);
        assignedWorkTab.setOnClickListener(this);
        professionalWorkTab.setOnClickListener(this);
        // These four boxes go through onTouch, which casts the view to EditText, so only EditText
        // views may be given this listener.
        contentEdit.setOnTouchListener(this);
        titleEdit.setOnTouchListener(this);
        resultEdit.setOnTouchListener(this);
        progressEdit.setOnTouchListener(this);
        selectManyWorkText.setOnClickListener(this);
        createManyWorkText.setOnClickListener(this);
        userProcessIcon.setOnClickListener(this);
        typeSourceText.setOnClickListener(this);
        typeSourceArrow.setOnClickListener(this);
        addSourceButton.setOnClickListener(this);
        newSourceFormLayout.setOnClickListener(this);

        // Returns false so the touch still reaches the views beneath after the keyboard is hidden.
        findViewById(R.id.rlRootCreateWorkPersional).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // setOnClickListener makes this layout clickable, so it takes taps on its own area even
        // though the handler does nothing.
        findViewById(R.id.lnInScroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    // the first processor is the main one, the others are co-processors
    private void updateProcessorRoles() {
        // The first processor gets role "1" and all the others "2": three processors end as
        // "1","2","2". An empty or null list is left alone.
        if (processors == null || processors.isEmpty()) {
            return;
        }
        int i = 0;
        while (i < processors.size()) {
            // successCode is "1", the main-processor role code checked by validateCreateForm.
            if (i == 0) {
                ((EmployeeObj) processors.get(0)).setName(successCode);
            } else {
                ((EmployeeObj) processors.get(i)).setName(String.valueOf(2));
            }
            i++;
        }
    }

    /**
     * Keeps a copy of the processor list so the assigned-work tab can restore it, then hides the
     * assigner and processor widgets that a processor-role task does not use.
     */
    private void showProfessionalView() {
        // Cleared first so repeated tab switches do not stack copies.
        tempProcessors.clear();
        tempProcessors.addAll(processors);
        userProcessEditLayout.setVisibility(View.GONE);
        processorListView.setVisibility(View.GONE);
        assignerLayout.setVisibility(View.GONE);
        userProcessLayout.setVisibility(View.GONE);
        assignerTitleText.setVisibility(View.GONE);
    }

    /**
     * Same pattern as the other menus: the entry equal to markTypeValue gets the check icon, and a
     * pick stores its position plus one, so position 0 becomes mark 1.
     */
    private void showMarkMenu() {
        if (markMenu == null) {
            markMenu = new Menu_QuickAction(this, 1, true);
        } else {
            markMenu.clearActionItems();
        }
        String[] items = getResources().getStringArray(R.array.menu_mark);
        Menu_ActionItem menuItem = null;
        for (int i = 0; i < items.length; i++) {
            if (markTypeValue == i + 1)
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_check));
            else
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_uncheck));

            // Every entry except the last gets true as the second argument, as in the other menus.
            markMenu.addActionItem(menuItem, (i < items.length - 1));
        }
        markMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int code) {

                        // The stored value is sent as-is by all three submit methods.
                        markTypeValue = pos + 1;
                        markText.setText(items[pos]);
                    }
                });

        markMenu.show(
                markIcon, true);
    }

    /**
     * Frequency menu anchored on its icon; a pick stores the 1-based frequency that the submit
     * methods send.
     */
    private void showFrequencyMenu() {

        if (frequencyMenu == null) {
            frequencyMenu = new Menu_QuickAction(this, 1, true);
        } else {
            frequencyMenu.clearActionItems();
        }
        String[] items = getResources().getStringArray(
                R.array.menu_frequencey);
        Menu_ActionItem menuItem = null;
        for (int i = 0; i < items.length; i++) {
            if (frequencyTypeValue == i + 1)
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_check));
            else
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_uncheck));

            frequencyMenu.addActionItem(menuItem,
                    (i < items.length - 1));
        }
        frequencyMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int code) {

                        frequencyText.setText(items[pos]);
                        frequencyTypeValue = pos + 1;
                    }
                });

        frequencyMenu.show(
                frequencyIcon, true);


    }

    /**
     * Group menu; a pick stores the 1-based group that the submit methods send as groupWorkType.
     */
    private void showGroupMenu() {

        if (groupMenu == null) {
            groupMenu = new Menu_QuickAction(this, 1, true);
        } else {
            groupMenu.clearActionItems();
        }
        String[] items = getResources().getStringArray(R.array.menu_group_work);
        Menu_ActionItem menuItem = null;
        for (int i = 0; i < items.length; i++) {
            if (groupWorkType == i + 1)
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_check));
            else
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_uncheck));

            groupMenu.addActionItem(menuItem, (i < items.length - 1));
        }
        groupMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int code) {
                        groupWorkType = pos + 1;
                        groupWorkText.setText(items[pos]);

                    }
                });

        groupMenu.show(
                groupWorkIcon, true);

    }

    /**
     * Status menu; besides storing the value, a pick decides whether the mark, progress and result
     * block is shown.
     */
    private void showStatusMenu() {

        if (statusMenu == null) {
            statusMenu = new Menu_QuickAction(this, 1, true);
        } else {
            statusMenu.clearActionItems();
        }
        String[] items = getResources().getStringArray(
                R.array.menu_status);
        Menu_ActionItem menuItem = null;
        for (int i = 0; i < items.length; i++) {
            if (statusTypeValue == i + 1)
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_check));
            else
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_uncheck));

            statusMenu.addActionItem(menuItem, (i < items.length - 1));
        }
        statusMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int code) {

                        statusTypeValue = pos + 1;
                        statusText.setText(items[pos]);
                        // Position 0 is status 1, which hides the block; any later status shows it
                        // and makes validation require result and progress.
                        if (pos != 0) {
                            setMarkAndProcessVisible(true);
                        } else {
                            setMarkAndProcessVisible(false);
                        }

                    }

                });

        statusMenu.show(
                statusIcon, true);
    }

    /**
     * Type-of-work menu; a pick stores the 1-based value that the submit methods send.
     */
    private void showTypeOfWorkMenu() {

        if (typeWorkMenu == null) {
            typeWorkMenu = new Menu_QuickAction(this, 1, true);
        } else {
            typeWorkMenu.clearActionItems();
        }
        String[] items = getResources().getStringArray(
                R.array.menu_typeOfWork);
        Menu_ActionItem menuItem = null;
        for (int i = 0; i < items.length; i++) {
            if (workTypeValue == i + 1)
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_check));
            else
                menuItem = new Menu_ActionItem(i, items[i], getResources()
                        .getDrawable(R.drawable.ic_uncheck));

            typeWorkMenu.addActionItem(menuItem, (i < items.length - 1));
        }
        typeWorkMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int code) {

                        typeWorkText.setText(items[pos]);
                        workTypeValue = pos + 1;
                    }
                });

        typeWorkMenu.show(
                typeWorkImage, true);
    }

    /**
     * Lists the loaded fields with their numeric codes as item codes and checks the one equal to
     * fieldId; a pick stores that code as the new fieldId and its title as the label.
     */
    private void showFieldMenu() {
        // Does nothing until the field-list reply has supplied entries.
        if (fieldList == null || fieldList.isEmpty()) {
            return;
        }
        if (fieldMenu == null) {
            fieldMenu = new Menu_QuickAction(this, 1, true);
        }
        // Cleared every time, including right after creation, so entries never accumulate.
        fieldMenu.clearActionItems();
        for (int i = 0; i < fieldList.size(); i++) {
            FieldObj fieldObj = (FieldObj) fieldList.get(i);
            // Code and name are trimmed so stray spaces do not stop the match with fieldId.
            String id = fieldObj.getCode().trim();
            String label = fieldObj.getName().trim();

            Menu_ActionItem actionItem = null;
            int itemCode = -1;
            try {
                // "12" becomes 12; a code that is not a number stays -1, and picking it would
                // store "-1" as fieldId.
                itemCode = Integer.valueOf(id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The check compares the trimmed code text with fieldId, so a code "07" is checked
            // only while fieldId is exactly "07".
            if (fieldId.equals(id)) {
                actionItem = new Menu_ActionItem(itemCode, label,
                        getResources().getDrawable(R.drawable.ic_check));
            } else {
                actionItem = new Menu_ActionItem(itemCode, label,
                        getResources().getDrawable(R.drawable.ic_uncheck));
            }

            fieldMenu.addActionItem(actionItem, (i < fieldList.size() - 1));
        }
        fieldMenu
                .setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(Menu_QuickAction source, int pos,
                                            int code) {

                        // fieldId is rebuilt from the int code, so an id such as "007" is stored
                        // as "7". The picked item's title is shown as the field name.
                        fieldId = String.valueOf(code);
                        // The title is read back from the menu so the label matches the trimmed
                        // name shown in the menu.
                        fieldText.setText(source.getActionItem(pos).getTitle());
                    }

                });

        fieldMenu.show(
                fieldIcon, true);

    }

    /**
     * Requests the list of fields that the field menu offers; offline it shows the no-network
     * error, raises fieldLoadFailed and sends nothing.
     */
    private void loadFieldList() {
        fieldLoadFailed = false;
        // The flag reset above means a later successful call clears an earlier failure.
        if (!Utils.isNetworkAvailable(this)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            fieldLoadFailed = true;
            FunctionCommon.dismissProgressDialog();
            return;
        }
        FunctionCommon.showProgressDialog(getString(R.string.TEXT_LOADING), this, null);

        ServerRequest request = new ServerRequest();
        // Id 2 sends the reply to handleFieldListResponse.
        request.setRequestId(2);

        // The language code follows the stored English preference: "en" when set, "vi" otherwise.
        String lang = Utils.getBooleanPrefFrom(
                this,
                this.getResources().getString(R.string.english_text),
                false) ? "en" : "vi";
        // The trailing argument is successCode, so "1" is passed along with "0" and the language.
        request.executeParallel(this, new ConclusionRequest().buildFieldTypeParams("0", lang, successCode),
                "Meeting.getListField", this);

    }

    /**
     * Asks for the logged-in user's details under id 3; the reply makes that user the assigner and
     * then triggers loadTreeEnforcement.
     */
    private void loadUserInfo() {
        FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), CreateOrEditWorkActivity.this, null);
        Map params = new HashMap();
        // The call carries a single "data" parameter with an empty value.
        params.put("data", "");
        ServerRequest request = new ServerRequest();
        request.setRequestId(3);
        request.executeParallel(this, params, "staffAction.getUserInfor", this);
    }

    /**
     * Request id 4 asks for the commanders under the current assigner, filtered by searchKeyword;
     * the reply feeds the autocomplete suggestions. No progress dialog is shown for it.
     */
    private void loadTreeEnforcement() {
        ServerRequest request = new ServerRequest();
        request.setRequestId(4);
        // Reads assigner's code, so assigner must already be set, as handleUserInfoResponse does
        // before calling this.
        request.executeParallel(this, new CreateOrEditWorkRequest()
                .buildCommanderQuery(2, assigner.getCode(), null, null, 0, 100000, null,
                        null, searchKeyword),
                "TaskService.getTreeEnforcement", this);
    }

    /**
     * Offers to create another task. YES clears the form and keeps the screen open; NO closes it.
     */
    private void showSuccessDialog() {
        // A new dialog is built on each success and not kept in a field.
        View customView = LayoutInflater.from(CreateOrEditWorkActivity.this).inflate(
                R.layout.popup_setting_sign_confirm, null);
        final Dialog d = new Dialog(CreateOrEditWorkActivity.this,
                R.style.MyDialogTheme);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(customView);
        // Outside taps do not close it, so the user must pick YES or NO.
        d.setCanceledOnTouchOutside(false);
        d.show();

        TextView tvTitle = (TextView) customView.findViewById(R.id.tile);
        tvTitle.setText(getResources().getString(R.string.taskrank_createtasksucess)+". "+getResources().getString(R.string.text_cf_create_multi_cv));

        TextView closeButton = (TextView) customView.findViewById(R.id.tv_close);
        closeButton.setText(getResources().getString(R.string.NO));
        TextView confirmButton = (TextView) customView
                .findViewById(R.id.tv_confirm);
        confirmButton.setText(getResources().getString(R.string.YES));

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(d!=null){
                    d.dismiss();
                }
                // NO ends the screen; the caller already got RESULT_OK from
                // handleCreateOrEditResponse.
                finish();
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(d!=null){
                    d.dismiss();
                }

                // YES keeps the screen and clears the form for another task.
                resetForm();

            }

        });
    }

    /**
     * Puts the create form back to the values initViews starts with, while keeping the start date,
     * the source fields and the source-type display setup.
     */
    final void  resetForm() {
        titleEdit.setText("");
        contentEdit.setText("");
        // An empty fieldId makes validation ask for a field again and shows the placeholder label.
        fieldId = "";
        fieldText.setText(getResources().getString(R.string.text_title_input_feild));
        // Only the end date is cleared; the start date keeps its current text.
        dateEndText.setText("");
        statusTypeValue = 1;
        statusText.setText(getResources().getStringArray(
                R.array.menu_status)[statusTypeValue - 1]);
        // statusTypeValue was just set to 1, so this hides the block.
        if (statusTypeValue - 1 == 0) {
            setMarkAndProcessVisible(false);
        } else {
            setMarkAndProcessVisible(true);
        }
        documentNoteEdit.setText("");
        workTypeValue = 2;
        typeWorkText.setText(getResources().getStringArray(
                R.array.menu_typeOfWork)[workTypeValue - 1]);
        groupWorkType = 1;
        groupWorkText.setText(getResources().getStringArray(
                R.array.menu_group_work)[groupWorkType - 1]);
        frequencyTypeValue = 1;
        frequencyText.setText(getResources().getStringArray(
                R.array.menu_frequencey)[frequencyTypeValue - 1]);
        // A fresh object is built from originalAssigner, which only handleUserInfoResponse sets.
        // Without it the current assigner stays.
        if (originalAssigner != null) {
            // Only code and name are copied into the fresh object.
            assigner = new EmployeeObj();
            assigner.setCode(originalAssigner.getCode());
            assigner.setEmail(originalAssigner.getEmail());
        }
        // When originalAssigner is null, the current assigner is shown and kept as the candidate.
        assignerNameText.setText(assigner.getEmail());
        // The candidate list ends with exactly one entry, the assigner now shown.
        assignerCandidates.clear();
        assignerCandidates.add(assigner);
        resultEdit.setText("");
        progressEdit.setText("0");
        markTypeValue = 3;
        markText.setText(getResources().getStringArray(R.array.menu_mark)[markTypeValue - 1]);
        selectedSourceType = 1;
        if (typeSourceText != null) {
            typeSourceText.setText(getResources().getStringArray(
                    R.array.menu_type_source)[selectedSourceType - 1]);
            addSourceButton.setVisibility(View.GONE);
            typeSourceArrow.setVisibility(View.VISIBLE);
        }
        // sourceItems exists only for source 100, so other sources skip this.
        if(sourceItems != null) {
            sourceItems.clear();
            sourceAdapter.notifyDataSetChanged();

        }
        // Clearing processors and refitting drops the list's height to 0.
        if(processors != null) {
            processors.clear();
            processorAdapter.notifyDataSetChanged();
            fitListViewHeight(processorListView, processorAdapter);
        }
    }

    /**
     * Turns each JSON object into a FieldObj, with a missing key or a value equal to
     * StringUtil.NULL_STRING giving an empty string, and returns null when given null.
     */
    public List parseFieldList(JSONArray jsonArray) throws JSONException {

        // A null array comes from unparsable reply data; returning null leaves the field menu
        // disabled.
        if (jsonArray == null) {
            return null;
        }
        List lst = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            FieldObj field = new FieldObj();
            // A missing fieldId key short-circuits before getString, so it yields "" without
            // throwing.
            field.setCode(object.has("fieldId")
                    && !object.getString("fieldId").equals(
                    StringUtil.NULL_STRING) ? object
                    .getString("fieldId") : "");
            field.setName(object.has("fieldName")
                    && !object.getString("fieldName").equals(
                    StringUtil.NULL_STRING) ? object
                    .getString("fieldName") : "");
            // Sets the label while parsing so a preselected fieldId shows its name as soon as the
            // list arrives.
            if (field.getCode().equals(fieldId)) {
                fieldText.setText(field.getName());
            }

            lst.add(field);
        }
        return lst;
    }

    /**
     * Reads the intent extras, finds the views and sets their starting labels, seeds the processor
     * list, then fills the edit or create form. Some views are looked up after that fill, so the
     * fill methods must not use them.
     */
    void initViews() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The key spelling "oject" must match what the caller puts in the extras.
            Serializable object = extras.getSerializable("oject");
            if (object != null) {
                personalObject = (EmployeePersonalObject) object;
            }

            // Attached files are shown by the attach button, which is visible only for source type
            // "4".
            Serializable serializable = extras.getSerializable("listFile");
            if (serializable != null) {
                attachedFiles = (List) serializable;
            }
        }
        enterContentSourceLayout = (LinearLayout) findViewById(R.id.ll_enter_content_source);
        sourceEditListView = (LinearListView) findViewById(R.id.lvSourceEdit);
        backButton = (ImageView) findViewById(R.id.imgBack);

        assignerImage = (ImageView) findViewById(R.id.imvAssigner);

        titleText = (TextView) findViewById(R.id.tvTitleCreateWorkPersional);

        assignerNameText = (TextView) findViewById(R.id.tvAssigner);
        titleEdit = (EditText) findViewById(R.id.editTitleWork);
        contentEdit = (EditText) findViewById(R.id.editContentWork);
        processorNameText = (TextView) findViewById(R.id.tvUserProcess);
        assignerTitleText = (TextView) findViewById(R.id.tvTitleAssigner);
        assignerTitleText.setText(Html.fromHtml(getResources().getString(R.string.create_work_assigner)));
        markTitle = (TextView) findViewById(R.id.title_danhgia);
        markTitle.setText(Html.fromHtml(getResources().getString(R.string.danh_gia_html)));
        userProcessImage = (ImageView) findViewById(R.id.imgUserProcess);
        typeWorkText = (TextView) findViewById(R.id.tvTypeWork);
        typeWorkImage = (ImageView) findViewById(R.id.imgTypeOfWork);
        groupWorkText = (TextView) findViewById(R.id.tvGroupWork);
        groupWorkIcon = (ImageView) findViewById(R.id.imgGroupWork);
        frequencyText = (TextView) findViewById(R.id.tvFrequency);
        frequencyIcon = (ImageView) findViewById(R.id.imgFrequency);
        dateAssignText = (TextView) findViewById(R.id.tvDateAssign);
        dateAssignIcon = (ImageView) findViewById(R.id.imgDateAssign);
        dateEndText = (TextView) findViewById(R.id.tvDateEnd);
        dateEndIcon = (ImageView) findViewById(R.id.imgDateEnd);
        resultLabelText = (TextView) findViewById(R.id.tvResult);
        resultEdit = (EditText) findViewById(R.id.editTextResult);
        progressEdit = (EditText) findViewById(R.id.editProcess);
        markText = (TextView) findViewById(R.id.tvMark);
        markIcon = (ImageView) findViewById(R.id.imgMark);
        markLayout = (LinearLayout) findViewById(R.id.lnMark);
        frequencyLayout = (LinearLayout) findViewById(R.id.lnFrequency);
        statusText = (TextView) findViewById(R.id.tvStatus);
        statusIcon = (ImageView) findViewById(R.id.imgStatus);
        fieldText = (TextView) findViewById(R.id.tvFeild);
        fieldIcon = (ImageView) findViewById(R.id.imgFeild);
        // Default labels come from the 1-based values: workTypeValue 2 shows the second entry of
        // menu_typeOfWork.
        typeWorkText.setText(getResources().getStringArray(R.array.menu_typeOfWork)[workTypeValue - 1]);
        groupWorkText.setText(getResources().getStringArray(R.array.menu_group_work)[groupWorkType - 1]);
        frequencyText.setText(getResources().getStringArray(R.array.menu_frequencey)[frequencyTypeValue - 1]);
        statusText.setText(getResources().getStringArray(R.array.menu_status)[statusTypeValue - 1]);
        if (statusTypeValue - 1 == 0) {
            setMarkAndProcessVisible(false);
        } else {
            setMarkAndProcessVisible(true);
        }
        markText.setText(getResources().getStringArray(R.array.menu_mark)[markTypeValue - 1]);
        fieldText.setText(getResources().getString(R.string.text_title_input_feild));
        // The start date defaults to the current date text from DateConvert.
        dateAssignText.setText(DateConvert.getDateCurrent());
        // progressDefault is "", so progress starts empty; submitNewTask and submitSourceTask send
        // "0" for empty text.
        progressEdit.setText(progressDefault);

        userProcessLayout = (LinearLayout) findViewById(R.id.rlUserProcessCreate);
        userProcessTitleText = (TextView) findViewById(R.id.tvTitleUseprocessEdit);
        userProcessTitleText.setText(Html.fromHtml(getResources().getString(R.string.work_received_progress_task_title_ex_person)));
        dateAssignTitle = (TextView) findViewById(R.id.title_date_assign);
        dateAssignTitle.setText(Html.fromHtml(getResources().getString(R.string.date_assign_html)));
        dateEndTitle = (TextView) findViewById(R.id.title_date_end);
        dateEndTitle.setText(Html.fromHtml(getResources().getString(R.string.date_end_html)));
        progressTitle = (TextView) findViewById(R.id.title_tien_do);
        progressTitle.setText(Html.fromHtml(getResources().getString(R.string.tien_do_html)));
        fieldTitle = (TextView) findViewById(R.id.title_linh_vuc);
        fieldTitle.setText(Html.fromHtml(getResources().getString(R.string.linh_vuc_html)));
        itemCategoryTitle = (TextView) findViewById(R.id.title_item_category);
        itemCategoryTitle.setText(Html.fromHtml(getResources().getString(R.string.task_item_category)));
        groupTitle = (TextView) findViewById(R.id.title_group);
        groupTitle.setText(Html.fromHtml(getResources().getString(R.string.text_title_group)));
        frequencyTitle = (TextView) findViewById(R.id.title_frequency);
        frequencyTitle.setText(Html.fromHtml(getResources().getString(R.string.text_title_frequency)));
        statusTitle = (TextView) findViewById(R.id.title_status);
        statusTitle.setText(Html.fromHtml(getResources().getString(R.string.text_title_status)));

        processorCreateTitle = (TextView) findViewById(R.id.tvTitleProcesserCreate);
        processorCreateTitle.setText(Html.fromHtml(getResources().getString(R.string.task_received_progress_task_title_ex_person_html)));

        userProcessEditLayout = (LinearLayout) findViewById(R.id.lnUserProcessEdit);
        processorListView = (ListView) findViewById(R.id.lvUserProcessCreate);

        executeButton = (ImageView) findViewById(R.id.imgExcute);
        executeButton.setOnLongClickListener(this);

        typeCreateWorkLayout = (RelativeLayout) findViewById(R.id.rlTypeCreateWork);
        chooseManyWorkLayout = (RelativeLayout) findViewById(R.id.rl_choose_many_work);

        assignedWorkTab = (TextView) findViewById(R.id.tvWorkAssigned);
        professionalWorkTab = (TextView) findViewById(R.id.tvWorkProfessional);
        contentCountText = (TextView) findViewById(R.id.tvCountContent);
        workNameCountText = (TextView) findViewById(R.id.tvCountWorkName);

        // The title, content and result watchers update their remaining-character counters on
        // every change.
        contentEdit.addTextChangedListener(contentWatcher);
        titleEdit.addTextChangedListener(titleWatcher);
        resultEdit.addTextChangedListener(resultWatcher);
        resultTitleText = (TextView) findViewById(R.id.tvTitleResult);
        sourceText = (TextView) findViewById(R.id.tvSource);
        sourceLayout = (LinearLayout) findViewById(R.id.ln_source);
        sourceText.setText(sourceName);
        userProcessIcon = (ImageView) findViewById(R.id.imgUserProcessCreate);

        // Counters start at the full limits, 500 for the title and 2000 for the content.
        workNameCountText.setText(Html.fromHtml(getResources().getString(R.string.text_title_work, 500)));
        contentCountText.setText(Html.fromHtml(getResources().getString(R.string.text_title_content_work, 2000)));
        // The result counter is computed from the current text, which is empty at this point.
        resultTitleText.setText(Html.fromHtml(getResources().getString(R.string.ket_qua_html, 2000 - resultEdit.getText().toString().length())));

        processors = new ArrayList();
        // An employee passed by the caller becomes the first processor with role "1", and the
        // orgID extra becomes its org value in the phone slot.
        if (personalObject != null) {

            String orgId = getIntent().getStringExtra("orgID");

            EmployeeObj processor = new EmployeeObj();
            processor.setEmail(personalObject.getFullName());
            processor.setCode(personalObject.getEmployeeId());
            processor.setDepartment(personalObject.getEmail());
            processor.setPhoneNumber(personalObject.getMobilePhone());
            processor.setUnitName(personalObject.getUnitName());
            processor.setPhone(orgId);
            // successCode "1" marks this employee as the main processor.
            processor.setName(successCode);
            processors.add(processor);
        }
        // Created before the edit fill, which adds the stored commander to it.
        assignerCandidates = new ArrayList();


        // A missing KEY_CREATE extra opens the edit form.
        mode = getIntent().getIntExtra("KEY_CREATE", EDIT_MODE);
        createManyWorkText = (TextView) findViewById(R.id.tvCreateManyWork);
        selectManyWorkText = (TextView) findViewById(R.id.tvSelectManyWork);
        createManyWorkText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_check), null);
        // Edit mode needs the WORK_DETAIL extra; fillEditForm, validateEditForm and submitEditTask
        // all read workDetail.
        if (mode == EDIT_MODE) {
            workDetail = (TaskPersionDetailObj) getIntent().getExtras()
                    .getSerializable("WORK_DETAIL");
            fillEditForm();
        } else {
            fillCreateForm();
            String maturityDate = getIntent().getStringExtra("dateDone");
            String recipientId = getIntent().getStringExtra("recipientId");
            String recipientName = getIntent().getStringExtra("curRecipientFullname");

            // A due date from the caller fixes the end date at its day with " 00:00" appended,
            // disables the end-date icon and makes the recipient the assigner.
            if (maturityDate != null) {
                assignerNameText.setText(recipientName);
                dateEndText.setText(maturityDate.trim()
                        + " 00:00");
                dateEndIcon.setEnabled(false);
                assigner = new EmployeeObj();
                assigner.setCode(recipientId);
                assigner.setEmail(recipientName);
            }
        }

        assignerLayout = (LinearLayout) findViewById(R.id.lnAsigner);

        hideKeyboard();

        suggestEmployees = new ArrayList();
        displayNames = new ArrayList();
        employeeIds = new ArrayList();
        attachFileButton = (ImageView) findViewById(R.id.img_file_attach);
        // The attach button is shown and wired only for source type "4".
        if(Utils.equalsIgnoreCase2(sourceType, "4")) {
            attachFileButton.setVisibility(View.VISIBLE);
            attachFileButton.setOnClickListener(this);
        }else {
            attachFileButton.setVisibility(View.GONE);
        }
        typeSourceText = (TextView) findViewById(R.id.tvTypeSource);
        typeSourceArrow = (ImageView) findViewById(R.id.imgTypeSource);
        addSourceButton = (ImageView) findViewById(R.id.img_add_source_task);
        addSourceButton.setVisibility(View.GONE);
        newSourceFormLayout = (LinearLayout) findViewById(R.id.ln_create_new_task_form_task_personal);
        typeSourceText.setText(getResources().getStringArray(
                R.array.menu_type_source)[selectedSourceType - 1]);
        sourceListView = (LinearListView) findViewById(R.id.lv_list_source);

        // Source 100 replaces the fixed source line with the source form and gives it its own list
        // and adapter.
        if (Utils.equalsIgnoreCase2(sourceType, "100")) {
            newSourceFormLayout.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.GONE);
            sourceItems = new ArrayList();
            sourceAdapter = new SourceCreateTaskAdapter(this,sourceItems);
            sourceListView.setAdapter(sourceAdapter);
        } else {
            newSourceFormLayout.setVisibility(View.GONE);
            sourceLayout.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.title_form_source)).setText(Html.fromHtml(getString(R.string.title_popup_source_html)));
    }

    // rejects anything that is not a whole number from 0 to 100
    TextWatcher progressWatcher = new TextWatcher() {

        // The text must match 0-9, 10-99 or 100; otherwise a warning toast shows and the last
        // character is removed, which triggers this watcher again on the shorter text.
        public void afterTextChanged(Editable editable) {

            if (editable != null && editable.length() > 0) {
                // "100" passes, "101" fails and becomes "10", and "05" fails and becomes "0".
                String all = "^(([0-9])|([1-9][0-9])|100)$";
                String step = progressEdit.length() > 0 ? progressEdit
                        .getText().toString() : "";
                if (!Pattern.matches(all, step)) {
                    Toast.makeText(
                            CreateOrEditWorkActivity.this,
                            getResources().getString(
                                    R.string.task_process_update_alert),
                            Toast.LENGTH_SHORT).show();
                    // The last character is removed, not the one just typed: typing "1" in front
                    // of "50" gives "150", which becomes "15".
                    if (editable.length() > 1) {
                        editable.delete(editable.length() - 1, editable.length());
                        progressEdit.setSelection(progressEdit
                                .length());

                    } else {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    /**
     * Warns at the 500-character title limit and keeps the counter at 500 minus the length.
     */
    TextWatcher titleWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void afterTextChanged(Editable editable) {

            // The toast only warns; this watcher does not cut the text.
            if (editable.length() >= 500) {
                Toast.makeText(
                        CreateOrEditWorkActivity.this,
                        getResources().getString(
                                R.string.taskrank_notification_limit_500),
                        Toast.LENGTH_SHORT).show();
            }
            workNameCountText.setText(Html
                    .fromHtml(getResources().getString(
                            R.string.text_title_work, 500 - editable.length())));

        }
    };

    /**
     * Content counter and warning for contentEdit, limit 2000.
     */
    TextWatcher contentWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        // 1990 characters show 10 left; at 2000 the toast also appears.
        public void afterTextChanged(Editable editable) {

            if (editable.length() >= 2000) {
                Toast.makeText(
                        CreateOrEditWorkActivity.this,
                        getResources().getString(
                                R.string.taskrank_notification_limit_2000),
                        Toast.LENGTH_SHORT).show();
            }
            contentCountText.setText(Html.fromHtml(getResources().getString(
                    R.string.text_title_content_work,
                    2000 - editable.length())));

        }
    };

    /**
     * Result counter and warning, limit 2000; the counter sits in the result title text.
     */
    TextWatcher resultWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        // Like the others, only a toast and a counter; the text is left as typed.
        public void afterTextChanged(Editable editable) {

            if (editable.length() >= 2000) {
                Toast.makeText(
                        CreateOrEditWorkActivity.this,
                        getResources().getString(
                                R.string.taskrank_notification_limit_2000),
                        Toast.LENGTH_SHORT).show();
            }
            resultTitleText.setText(Html.fromHtml(getResources().getString(
                    R.string.ket_qua_html, 2000 - editable.length())));

        }
    };

    /**
     * Set only by fillCreateForm for source type "5"; it changes the create layout, requires the
     * note in validation and keeps the screen open after a successful save.
     */
    private boolean hasContentSource = false;

    /**
     * Every reply first closes the progress dialog, then goes to the handler for its request id.
     */
    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Replies to requests that showed no dialog, such as id 4, also pass through this dismiss.
        FunctionCommon.dismissProgressDialog();
        // Ids 0 and 1, the edit and create saves, fall to the default branch.
        switch (requestId) {
            case 2:
                handleFieldListResponse(response);
                break;

            case 3:
                handleUserInfoResponse(response);
                break;
            case 4:
                handleCommanderListResponse(response);
                break;
            default:
                handleCreateOrEditResponse(response);
                break;
        }
    }


    /**
     * Handles the calendar's picked-date event; CalendarGridCustom.currentType tells whether the
     * start or the end date was being chosen.
     */
    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            // Any other event code is ignored.
            case 158111109:
                if (CalendarGridCustom.currentType
                        .equals(GlobalInfo.TYPE_START_DATE)) {
                    Date date = (Date) data;
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTime(date);
                    // Calendar.MONTH is 0-based, hence the +1; day and month are not padded, while
                    // hour and minute are padded below, so day 5, month index 2, 9:07 gives
                    // "5/3/<year> 09:07".
                    String dateString = String.valueOf(calendar
                            .get(Calendar.DATE))
                            + "/"
                            + String.valueOf(calendar.get(Calendar.MONTH) + 1)
                            + "/"
                            + String.valueOf(calendar.get(Calendar.YEAR));
                    // hours + minute
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        dateString += " 0"
                                + String.valueOf(calendar
                                .get(Calendar.HOUR_OF_DAY));
                    } else {
                        dateString += " "
                                + String.valueOf(calendar
                                .get(Calendar.HOUR_OF_DAY));
                    }

                    // Minutes below 10 get a leading zero, so 7 becomes ":07".
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        dateString += ":0"
                                + String.valueOf(calendar.get(Calendar.MINUTE));
                    } else {
                        dateString += ":"
                                + String.valueOf(calendar.get(Calendar.MINUTE));
                    }

                    dateAssignText.setText(dateString);
                }
                // Same formatting for the end date; both checks run, but currentType matches only
                // one of them.
                if (CalendarGridCustom.currentType
                        .equals(GlobalInfo.TYPE_END_DATE)) {
                    Date date = (Date) data;
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTime(date);
                    String dateString = String.valueOf(calendar
                            .get(Calendar.DATE)
                    )
                            + "/"
                            + String.valueOf(calendar.get(Calendar.MONTH) + 1)
                            + "/"
                            + String.valueOf(calendar.get(Calendar.YEAR));
                    // hours + minute

                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        dateString += " 0"
                                + String.valueOf(calendar
                                .get(Calendar.HOUR_OF_DAY));
                    } else {
                        dateString += " "
                                + String.valueOf(calendar
                                .get(Calendar.HOUR_OF_DAY));
                    }

                    if (calendar.get(Calendar.MINUTE) < 10) {
                        dateString += ":0"
                                + String.valueOf(calendar.get(Calendar.MINUTE));
                    } else {
                        dateString += ":"
                                + String.valueOf(calendar.get(Calendar.MINUTE));
                    }

                    dateEndText.setText(dateString);
                }
                // The grid is dismissed after either date is written.
                calendarGrid.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onUnitsSelected(int type, List list) {

    }

    /**
     * Focuses the view before asking the input manager to show the keyboard for it.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * Shows or removes the mark/progress rows, their title, the result title and the result box
     * together; GONE also frees their space.
     */
    void setMarkAndProcessVisible(boolean visible) {

        findViewById(R.id.lnMarkAndProcess).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.lnTitleMarkAndProcess).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvTitleResult).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.editTextResult).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs when multiCreateMode turns false: unchecks create-many, shows the role column and gives
     * the first processor the main role before redrawing.
     */
    void refreshSelectionUI() {
        createManyWorkText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_uncheck), null);
        processorAdapter.setHidePosition(multiCreateMode);
        updateProcessorRoles();
        processorAdapter.notifyDataSetChanged();
    }

    /**
     * Receives picks from the employee popups: type 1 sets the assigner; any other type sets
     * processors, the whole list in create mode or just the first pick in edit mode.
     */
    @Override
    public void onUnitsDeselected(int type, List selectedUnits) {
        // Type 1 is the assigner popup's role, the same value as assignerRole.
        if (type == 1) {
            assigner = (EmployeeObj) selectedUnits.get(0);

            // Dropping the processor popup makes the next open through the processor-name row
            // build a new one with the new assigner's code.
            processorPopup = null;
            assignerNameText.setText(assigner.getEmail());
            assignerCandidates.clear();
            assignerCandidates.add(assigner);
            return;
        }
        // Create mode takes every picked employee, redraws, and refits the list height.
        if (mode == CREATE_MODE) {
            processors.clear();
            processors.addAll(selectedUnits);
            if (processors.size() >= 2) {
                chooseManyWorkLayout.setVisibility(View.VISIBLE);
            } else {
                chooseManyWorkLayout.setVisibility(View.GONE);
            }
            // With a single main required, roles are renumbered so the first pick becomes main.
            if (multiCreateMode) {
                processorAdapter.notifyDataSetChanged();
            } else {
                updateProcessorRoles();
                processorAdapter.notifyDataSetChanged();
            }
            fitListViewHeight(processorListView, processorAdapter);

        } else {
            // Edit mode keeps one processor, the first pick, and gives it the stored command type
            // as its role.
            processor = (EmployeeObj) selectedUnits.get(0);
            processor.setName(workDetail.getCommandType());

            processorNameText.setText(processor.getEmail());
            processors.clear();
            processors.add(processor);
            if (processors.size() >= 2) {
                chooseManyWorkLayout.setVisibility(View.VISIBLE);
            } else {
                chooseManyWorkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs when multiCreateMode turns true: checks create-many again and hides the role column;
     * existing role codes are left as they were.
     */
    void restoreSelectionUI() {
        createManyWorkText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_check), null);
        processorAdapter.setHidePosition(multiCreateMode);
        processorAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the edit form in order and stops at the first problem with a message: title, content,
     * assigner, processor name, dates, result and progress when status is not 1, then field.
     */
    boolean validateEditForm() {
        String taskName = titleEdit.getText().toString().trim();
        if (taskName == null || taskName.length() == 0) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.alert_textemtytitle));
            return false;
        }
        String taskContent = contentEdit.getText().toString().trim();
        if (taskContent == null || taskContent.length() == 0) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.alert_textemtyconten));
            return false;
        }

        // Reads assigner directly, so fillEditForm must have set it from the stored commander
        // name.
        if (assigner.getEmail() == null
                || assigner.getEmail().length() == 0) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.task_assigntaskuser_alert_emty));
            return false;
        }
        processorNameValue = processorNameText.getText().toString()
                .trim();
        if (processorNameValue == null || processorNameValue.length() == 0) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.user_process_empty));
            return false;
        }
        // Command type "1" with no delegates triggers the same-person check, which only warns.
        if ((workDetail.getCommandType().equals(successCode) && GlobalInfo.delegateList == null)
                || workDetail.getCommandType().equals(successCode) && GlobalInfo.delegateList.isEmpty()) {
            // only a warning here, saving still goes on
            if ((userRole == 1 || userRole == 3) && assigner.getCode()
                    .equals(processor.getCode())) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.assigner_processer_is_same));
            }
        }
        // Both dates are required, and the start may equal the end but not come after it.
        String datetime = dateAssignText.getText().toString();
        String dateend = dateEndText.getText().toString();
        if (Utils.equalsIgnoreCase2(datetime, "")) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.str_validate_missionStart));
            dateAssignText.requestFocus();
            return false;
        }
        if (Utils.equalsIgnoreCase2(dateend, "")) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.str_validate_missionEnd));
            dateEndText.requestFocus();
            return false;
        }
        if (!Utils.equalsIgnoreCase2(datetime, "")
                && !Utils.equalsIgnoreCase2(dateend, "")) {
            // parseFlexibleDate accepts the texts written by onEvent and by the edit fill.
            Date processDate = DateConvert.parseFlexibleDate(datetime);
            Date dateEnd = DateConvert.parseFlexibleDate(dateend);
            if (processDate.after(dateEnd)) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.str_validate_before));
                return false;
            }
        }
        // A status other than 1 requires a result text.
        if (statusTypeValue != 1) {
            String result = resultEdit.getText().toString().trim();
            if (result.length() == 0) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.result_is_empty));
                resultEdit.requestFocus();
                return false;
            }
        }
        if (statusTypeValue != 1) {
            String process = progressEdit.getText().toString().trim();
            if (process.length() == 0) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.process_is_empty));
                progressEdit.requestFocus();
                return false;
            }
        }
        // The progress must parse as an integer in 0 to 100: " 50 " trims to 50 and passes, 120
        // gives the invalid message, "abc" the not-a-number message.
        if (statusTypeValue != 1) {
            String process = progressEdit.getText().toString().trim();
            try {
                int progress = Integer.parseInt(process);
                if (progress < 0 || progress > 100) {
                    Popup_AlertDialog.showContextMessage(this,
                            getString(R.string.process_invalid));
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.process_is_not_number));
                return false;
            }
        }

        // An empty fieldId means no field was chosen or loaded.
        if (Utils.equalsIgnoreCase2(fieldId, "")) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.str_validate_field));
            fieldText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Checks the create form in order and stops at the first problem; title, content and note use
     * a message with a re-enter button, the others a plain message.
     */
    boolean validateCreateForm() {
        String taskName = titleEdit.getText().toString().trim();
        if (taskName == null || taskName.length() == 0) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.alert_textemtytitle),
                    getResources().getString(R.string.re_enter));
            titleEdit.requestFocus();
            return false;
        }
        String taskContent = contentEdit.getText().toString().trim();
        if (taskContent == null || taskContent.length() == 0) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.alert_textemtyconten),
                    getResources().getString(R.string.re_enter));
            contentEdit.requestFocus();
            return false;
        }

        // Assigner and processors are required only in the assigned-work role; the professional
        // role skips both checks.
        if (userRole == assignerRole
                && (assigner == null
                || assigner.getEmail() == null || assigner.getEmail().length() == 0)) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.task_assigntaskuser_alert_emty));
            return false;
        }
        // An empty processor list fails in the assigner role.
        if (userRole == assignerRole
                && (processors == null || processors.isEmpty())) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.user_process_empty));
            return false;
        }
        // exactly one main processor is allowed
        if (!multiCreateMode) {
            // countIsMain counts role "1" entries and index counts the others.
            int countIsMain = 0;
            int index = 0;
            for (int i = 0; i < processors.size(); i++) {
                if (((EmployeeObj) processors.get(i)).getName().equals(successCode)) {
                    countIsMain++;
                } else {
                    index++;
                }
                // Stops as soon as a second main appears: roles "1","1","2" fail at the second
                // entry.
                if (countIsMain > 1) {
                    Popup_AlertDialog.showContextMessage(this,
                            getString(R.string.processer_ismajor_1_is_only));
                    return false;
                }

            }
            // When every entry was counted in index, there is no main: "2","2" gives 2 equal to
            // the size and fails.
            if (index == processors.size()) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.processer_ismajor_1_is_empty));
                return false;
            }
        }

        // Outside source 100, with no delegates in the assigner role, the assigner may not also be
        // a processor.
        if (!Utils.equalsIgnoreCase2(sourceType, "100")) {
            if (GlobalInfo.delegateList == null && userRole == assignerRole
                    || GlobalInfo.delegateList != null && GlobalInfo.delegateList.isEmpty() && userRole == assignerRole) {
                for (int i = 0; i < processors.size(); i++) {
                    if (assigner.getCode()
                            .equals(((EmployeeObj) processors.get(i))
                                    .getCode())) {
                        Popup_AlertDialog.showContextMessage(this,
                                getString(R.string.assigner_processer_is_same));
                        return false;
                    }
                }
            }
        } else if (selectedSourceType != 1) {
            // Source 100 with any source type but the first needs at least one source entry.
            if (sourceItems == null || sourceItems.size() <= 0) {
                Popup_AlertDialog.showMessageWithButton(this,
                        getResources().getString(R.string.title_nonguongoc),
                        getResources().getString(R.string.btn_close));
                return false;
            }
        }

        // The date, status and field rules below match validateEditForm.
        String datetime = dateAssignText.getText().toString();
        String dateend = dateEndText.getText().toString();
        if (Utils.equalsIgnoreCase2(datetime, "")) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.str_validate_missionStart));
            dateAssignText.requestFocus();
            return false;
        }
        if (Utils.equalsIgnoreCase2(dateend, "")) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.str_validate_missionEnd));
            dateEndText.requestFocus();
            return false;
        }
        if (!Utils.equalsIgnoreCase2(datetime, "")
                && !Utils.equalsIgnoreCase2(dateend, "")) {
            Date processDate = DateConvert.parseFlexibleDate(datetime);
            Date dateEnd = DateConvert.parseFlexibleDate(dateend);
            if (processDate.after(dateEnd)) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.str_validate_before));
                return false;
            }
        }
        if (statusTypeValue != 1) {
            String result = resultEdit.getText().toString().trim();
            if (result.length() == 0) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.result_is_empty));
                resultEdit.requestFocus();
                return false;
            }
        }
        if (statusTypeValue != 1) {
            String process = progressEdit.getText().toString().trim();
            if (process.length() == 0) {
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.process_is_empty));
                progressEdit.requestFocus();
                return false;
            }
        }
        if (statusTypeValue != 1) {
            String process = progressEdit.getText().toString().trim();
            try {
                int progress = Integer.parseInt(process);
                if (progress < 0 || progress > 100) {
                    Popup_AlertDialog.showContextMessage(this,
                            getString(R.string.process_invalid));
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.process_is_not_number));
                return false;
            }
        }

        if (Utils.equalsIgnoreCase2(fieldId, "")) {
            Popup_AlertDialog.showContextMessage(this,
                    getString(R.string.str_validate_field));
            fieldText.requestFocus();
            return false;
        }

        // A content source also needs the typed note, which submitNewTask sends as the source
        // name.
        if(hasContentSource) {
            String noidung = documentNoteEdit.getText().toString().trim();
            if (noidung == null || noidung.length() == 0) {
                Popup_AlertDialog.showMessageWithButton(this,
                        getResources().getString(R.string.alert_textemty_source_content),
                        getResources().getString(R.string.re_enter));
                documentNoteEdit.requestFocus();
                return false;
            }
        }
        return true;
    }


    /**
     * Validates, then sends the new task under id 1 with every form value; progress text defaults
     * to "0" and the network is checked before the progress dialog opens.
     */
    void submitNewTask() {
        if (validateCreateForm()) {
            ServerRequest request = new ServerRequest();
            request.setRequestId(1);
            // cs_text returns the raw progress text, which the next check turns into "0" when
            // empty.
            String tien_do = cs_text();
            if (tien_do.length() == 0) {
                tien_do = "0";
            }
            // The network check comes after validation, so form problems are reported even
            // offline.
            if (!Utils.isNetworkAvailable(this)) {
                FunctionCommon.showErrorMessage(-1, "", this);
                FunctionCommon.dismissProgressDialog();
                return;
            }
            FunctionCommon.showProgressDialog(getString(R.string.EXECUTING),
                    CreateOrEditWorkActivity.this, null);

            String assignerId;
            List processorList;
            // The professional role sends an empty assigner id and a null processor list.
            if (userRole == processorRole) {
                assignerId = "";
                processorList = null;
            } else {
                // for a content source the entered content is sent as the source name
                if (sourceType.equals("5")) {
                    // Content sources send the typed note in the source-name slot.
                    sourceName = documentNoteEdit.getText().toString().trim();
                }
                assignerId = assigner.getCode();
                processorList = processors;
            }
            // Request id 1 makes the reply go to handleCreateOrEditResponse through the default
            // branch.
            request.executeParallel(this, new CreateOrEditWorkRequest().buildAddTaskParams(
                            titleEdit.getText().toString(), contentEdit.getText().toString().trim(),
                            dateAssignText.getText().toString(), dateEndText.getText().toString(),
                            Integer.toString(groupWorkType), assignerId,
                            Integer.toString(frequencyTypeValue), fieldId,
                            Integer.toString(userRole), resultEdit.getText().toString(),
                            Integer.toString(markTypeValue),
                            Integer.toString(workTypeValue), Integer.toString(statusTypeValue),
                            sourceId, sourceName, sourceType, Integer.toString(sourceFlag),
                            processorList, tien_do),
                    "TaskService.addTask", this);
        }


    }

    /**
     * Returns the progress text untrimmed.
     */
    private String cs_text() {
        return progressEdit.getText().toString();
    }

    /**
     * Validates, then sends the update under id 0 with the task and parent ids from workDetail,
     * plus a flag telling whether the progress text changed.
     */
    void submitEditTask() {
        if (validateEditForm()) {

            ServerRequest request = new ServerRequest();
            request.setRequestId(0);
            if (!Utils.isNetworkAvailable(this)) {
                FunctionCommon.showErrorMessage(-1, "", this);
                FunctionCommon.dismissProgressDialog();
                return;
            }
            FunctionCommon.showProgressDialog(getString(R.string.EXECUTING),
                    CreateOrEditWorkActivity.this, null);

            // flags whether the progress value was changed
            String progress = !progressEdit.getText().toString().equals(workDetail.getCompletedPercent()) ? successCode : "";
            // The change flag is "1" when the text differs from the stored percent ("40" to "60"
            // gives "1") and empty otherwise; the trimmed progress goes last.
            request.executeParallel(this, new CreateOrEditWorkRequest().buildUpdateTaskParams(titleEdit.getText().toString(),
                    contentEdit.getText().toString().trim(), dateAssignText.getText().toString(),
                    dateEndText.getText().toString(),
                    Integer.toString(groupWorkType),
                    "" + assigner.getCode(), Integer.toString(frequencyTypeValue),
                    fieldId, Integer.toString(userRole), resultEdit.getText().toString(),
                    Integer.toString(markTypeValue),
                    Integer.toString(workTypeValue), Integer
                            .toString(statusTypeValue), progress,
                    processors, workDetail.getTaskId(),
                    workDetail.getParentId(), progressEdit.getText()
                            .toString().trim()), "TaskService.addTask", this);
        }

    }

    /**
     * Hides the keyboard only when some view has focus, since the token comes from that view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
    }

    /**
     * Returns the list itself, so a caller that changes it changes this screen's processors.
     */
    public List getProcessors() {
        return processors;
    }

    /**
     * Save path for source 100: runs validateCreateForm, then sends the form with sourceItems and
     * userRole under id 1; unlike submitNewTask, assigner and processors are sent in either role.
     */
    void submitSourceTask() {

        if (validateCreateForm()) {

            ServerRequest request = new ServerRequest();
            request.setRequestId(1);

            String tien_do = progressEdit.getText().toString();
            if (tien_do.length() == 0) {
                tien_do = "0";
            }
            if (!Utils.isNetworkAvailable(this)) {
                FunctionCommon.showErrorMessage(-1, "", this);
                FunctionCommon.dismissProgressDialog();
                return;
            }
            FunctionCommon.showProgressDialog(getString(R.string.EXECUTING),
                    CreateOrEditWorkActivity.this, null);

            // Empty progress has already been replaced by "0" above.
            request.executeParallel(this, new CreateOrEditWorkRequest().buildCommandTaskParams(titleEdit.getText().toString(),
                    contentEdit.getText().toString().trim(),
                    dateAssignText.getText().toString(), dateEndText.getText().toString(),
                    Integer.toString(groupWorkType),
                    assigner.getCode(), Integer.toString(frequencyTypeValue),
                    fieldId, Integer.toString(markTypeValue),
                    Integer.toString(workTypeValue), Integer
                            .toString(statusTypeValue),
                    processors, tien_do, sourceItems, userRole), "TaskService.addTask", this);
        }

    }

    /**
     * One dispatcher for all taps; several menus are blocked in edit mode when the task has a
     * parent id, and the pickers are blocked in the role that does not use them.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgBack:
                finish();
                break;
            // Both date cases parse the current text as the grid's starting value, close any open
            // grid and open a new one; the chosen date returns through onEvent.
            case R.id.imgDateAssign:
            case R.id.imvChooseStartDate:
                Date dateStarts = DateConvert.parseDateTime(
                        dateAssignText.getText().toString(), this);

                if (calendarGrid != null) {
                    calendarGrid.dismiss();
                }
                // A fresh grid per open; the type constant tells onEvent which field to fill.
                calendarGrid = new CalendarGridCustom();
                calendarGrid.showWithTime(this, GlobalInfo.TYPE_START_DATE,
                        dateStarts, this, mode);
                break;
            case R.id.imgDateEnd:
            case R.id.imvChooseEndDate:
                Date dateEnds = DateConvert.parseDateTime(
                        dateEndText.getText().toString(), this);

                if (calendarGrid != null) {
                    calendarGrid.dismiss();
                }
                calendarGrid = new CalendarGridCustom();
                calendarGrid.showWithTime(this, GlobalInfo.TYPE_END_DATE,
                        dateEnds, this, mode);
                break;
            // Source 100 uses its own save; other sources choose by mode.
            case R.id.imgExcute:
                if (Utils.equalsIgnoreCase2(sourceType, "100")) {
                    submitSourceTask();
                } else {
                    if (mode == CREATE_MODE) {
                        submitNewTask();
                    } else {
                        submitEditTask();
                    }
                }
                break;
            // The field menu is blocked for edited tasks that have a parent id.
            case R.id.imgFeild:
            case R.id.tvFeild:

                if (mode == EDIT_MODE && workStatusCode != null
                        && workStatusCode.length() != 0) {
                    break;
                }
                showFieldMenu();
                break;
            case R.id.imgFrequency:
            case R.id.lnFrequency:
                showFrequencyMenu();

                break;
            case R.id.tvGroupWork:
            case R.id.imgGroupWork:
                if (mode == EDIT_MODE && workStatusCode != null
                        && workStatusCode.length() != 0) {
                    break;
                }
                showGroupMenu();

                break;
            case R.id.imgMark:
            case R.id.lnMark:
                showMarkMenu();

                break;
            case R.id.imgStatus:
            case R.id.tvStatus:
                showStatusMenu();

                break;
            case R.id.tvTypeWork:
            case R.id.imgTypeOfWork:
                if (mode == EDIT_MODE && workStatusCode != null
                        && workStatusCode.length() != 0) {
                    break;
                }
                showTypeOfWorkMenu();

                break;
            case R.id.imgTypeSource:
            case R.id.tvTypeSource:
                if (mode == EDIT_MODE && workStatusCode != null
                        && workStatusCode.length() != 0) {
                    break;
                }
                showSourceTypeMenu();
                break;
            // The processor-name row used in edit mode; its popup is built once with the
            // assigner's code and the final argument true.
            case R.id.tvUserProcess:
            case R.id.imgUserProcess:
                if (userRole == processorRole) {
                    break;
                }
                // This popup is kept until onUnitsDeselected drops it after an assigner change.
                if (processorPopup == null) {
                    processorPopup = new PopupEmployee(this, assigner.getCode(),
                            processorRole, this, true);
                }
                processorPopup
                        .show(processors);

                break;
            // The create-mode processor picker needs an assigner with a code; an existing popup
            // gets the current assigner's code instead of being rebuilt.
            case R.id.imgUserProcessCreate:
                if (userRole == processorRole) {
                    break;
                }
                // Without an assigner code, the alert below asks for an assigner first.
                if (assigner != null && assigner.getCode() != null && assigner.getCode().length() != 0) {
                    if (processorPopup == null) {
                        processorPopup = new PopupEmployee(this, assigner.getCode(),
                                processorRole, this, false);
                        processorPopup.setActivity(this);
                    } else {
                        processorPopup.setAssignerId(assigner.getCode());
                    }
                    processorPopup.show(processors);
                    break;
                }
                Popup_AlertDialog.showContextMessage(this,
                        getString(R.string.task_assigntaskuser_alert_emty));
                break;
            // Source types other than 4 open the selection popup; type 4 opens the text dialog.
            case R.id.img_add_source_task:
                if (selectedSourceType != 4) {
                    if (sourceSelectPopup == null) {
                        // The popup is built once with the type selected at that time; later opens
                        // pass the current type to show.
                        sourceSelectPopup = new PopupSelectSource(CreateOrEditWorkActivity.this, selectedSourceType, new PopupSelectSource.onActionListener() {
                            @Override
                            public void onSelectedUnit(List selectedUnits) {
                                sortSourceList();
                                sourceAdapter.notifyDataSetChanged();
                            }
                        });

                    }

                    // The callback ignores its argument and re-sorts sourceItems, the same list
                    // handed to show here.
                    sourceSelectPopup.show(selectedSourceType, sourceItems);
                } else {
                    showEnterSourceDialog();
                }
                break;
            // Opens the attached-file list only when files were passed in the intent.
            case R.id.img_file_attach:
                if (attachedFiles != null && attachedFiles.size() > 0) {
                    if (attachFilePopup == null) {
                        attachFilePopup = new PopupListFileAttackDocument();
                    }
                    attachFilePopup.show(this, attachedFiles);
                }
                break;
            // The professional role has no assigner to choose; otherwise the popup opens with the
            // current assigner preselected.
            case R.id.imvAssigner:
            case R.id.tvAssigner:
                if (userRole == processorRole) {
                    break;
                }
                if (assignerCandidates == null) {
                    assignerCandidates = new ArrayList();
                }
                // An empty candidate list gets the current assigner so the popup has a
                // preselection.
                if (assignerCandidates.isEmpty()) {
                    assignerCandidates.add(assigner);
                }
                if (assignerPopup == null) {
                    assignerPopup = new PopupEmployee(
                            this, assignerRole, this);
                    assignerPopup.setActivity(this);
                }

                assignerPopup
                        .show(assignerCandidates);
                break;
            // Tapping either label flips multiCreateMode and updates the role column to match.
            case R.id.tvCreateManyWork:
            case R.id.tvSelectManyWork:
                if (multiCreateMode) {
                    multiCreateMode = false;
                    refreshSelectionUI();
                } else {
                    multiCreateMode = true;
                    restoreSelectionUI();
                }

                break;
            // Switching back to assigned work restores the assigner from the candidates and the
            // processors saved by showProfessionalView, then shows the assigner and processor
            // widgets again.
            case R.id.tvWorkAssigned:
                if (userRole == assignerRole) {
                    break;
                }
                // The first candidate is the assigner that was shown before the switch.
                if (assignerCandidates != null && !assignerCandidates.isEmpty()) {
                    assigner = new EmployeeObj();
                    assigner = ((EmployeeObj) assignerCandidates.get(0));
                }
                // tempProcessors is created in fillCreateForm, so this branch needs create mode.
                processors.clear();
                processors.addAll(tempProcessors);
                if (processors.size() >= 2) {
                    chooseManyWorkLayout.setVisibility(View.VISIBLE);
                } else {
                    chooseManyWorkLayout.setVisibility(View.GONE);
                }
                assignedWorkTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_check), null, null, null);
                professionalWorkTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_uncheck), null, null, null);
                userRole = assignerRole;
                processorAdapter.setClickable(true);
                processorAdapter.notifyDataSetChanged();
                processorListView.setVisibility(View.VISIBLE);
                assignerLayout.setVisibility(View.VISIBLE);
                userProcessLayout.setVisibility(View.VISIBLE);
                assignerTitleText.setVisibility(View.VISIBLE);
                break;
            // Switching to professional work sets the processor role and hides the assigner and
            // processor widgets; a second tap on this tab does nothing.
            case R.id.tvWorkProfessional:
                if (userRole == processorRole) {
                    break;
                }
                professionalWorkTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_check), null, null, null);
                assignedWorkTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_uncheck), null, null, null);
                userRole = processorRole;
                showProfessionalView();
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the app language and resizes every popup or dialog already built, so they fit the
     * new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language is applied again because the configuration change can reset it.
        Utils.applyLanguage(this);

        // Each popup is resized only if it was already built.
        if (assignerPopup != null) {
            assignerPopup.resizePopup(this);
        }
        if (processorPopup != null) {
            processorPopup.resizePopup(this);
        }
        if (attachFilePopup != null) {
            attachFilePopup.resizeDialog(this);
        }
        if (sourceDialog != null) {
            resizeSourceDialog();
        }
    }

    /**
     * Order matters: the layout must exist before initViews finds views, listeners need those
     * views, and the field list loads last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLanguage(this);
        setContentView(R.layout.create_work_personal);
        // initViews also fills the edit or create form.
        initViews();
        bindClickListeners();
        loadFieldList();
    }

    /**
     * A long press on the execute button shows its description above the button.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.imgExcute) {
            Utils.showToastAbove(this, getResources().getString(R.string.description_button_create_task), view);
        }
        // Returning true consumes the long press, so the tap action does not also run.
        return true;
    }

    /**
     * On touch-down, shows the keyboard depending on how much of the root's height the touched box
     * covers, and makes the box focusable in touch mode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // show the keyboard only when it is not already taking space
            double softKeybHeightPercent = (double) (v.getRootView().getHeight() - v.getHeight())/v.getRootView().getHeight();
            // The ratio is the share of root height not covered by the touched view: root 2000 and
            // view 1700 give 0.15, below 0.2, so the keyboard is shown; a view of 200 gives 0.9
            // and it is not.
            if (softKeybHeightPercent<.2){
                showKeyboard(v);
            }
            ((EditText) v).setFocusableInTouchMode(true);
        }
        // Returning false lets the EditText handle the touch itself, placing the cursor as usual.
        return false;
    }

    /** Told when a list of the form changed its rows, so its height is measured again. */
    public interface UpdateHeightListener {
        void updateHeight();
    }

    /** Orders sources by their index. */
    static class CustomComparator implements java.util.Comparator<SourceObj> {
        @Override
        public int compare(SourceObj a, SourceObj b) {
            // Integer.compare avoids overflow from subtraction; equal indexes give 0, so the
            // stable sort keeps same-type entries in order.
            return Integer.compare(a.getIndex(), b.getIndex());
        }
    }
}
