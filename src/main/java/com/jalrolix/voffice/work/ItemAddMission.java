/*
 * A mission entry form for the conclusion-creation screen. It binds to an already inflated root
 * view and collects a name, content, target, start and end dates, and two lists of units:
 * performing and coordinating. Date fields open a CalendarGridCustom that reports back through
 * onEvent. The unit buttons open cached selection popups that report back through onUnitsSelected.
 * On add, validateInput must pass; then a NewMissionObj is built, passed to
 * AddNewMissionListener.onMissionUpdated, and the form is reset. The two unit lists are single
 * ArrayList instances shared with their adapters and popups, so they are always changed in place.
 */
package com.jalrolix.voffice.work;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.m;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_Unit_Coordination;
import com.jalrolix.popup.Popup_Unit_Perform;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.listnener.AddNewMissionListener;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemAddMission extends LinearLayout implements View.OnClickListener, ChooseUnitListener, OnEventListener {

    /**
     * Host activity, used for the input manager, window flags, string resources, dialogs, popups
     * and calendars. The view's own context is only the activity's base context.
     */
    public Activity activity;

    private LinearLayout itemAddLayout;
    ImageView performStateImage;
    ImageView coordinationStateImage;
    private LinearListView performListView;
    private LinearListView coordinationListView;

    public ImageButton performButton;
    public ImageButton coordinationButton;

    public EditText taskNameEdit, taskContentEdit, taskTargetEdit;
    public TextView startDateView, endDateView, cancelView, addView, countNameView, countContentView, countTargetView;
    public ImageView startDateButton, endDateButton;
    CalendarGridCustom calendarGrid;

    public LinearLayout addLayout, cancelLayout;


    public NewMissionObj mission;

    private Popup_Unit_Coordination coordinationPopup;
    private Popup_Unit_Perform performPopup;

    private UnitPerformAdapter unitPerformAdapter;
    private UnitCoordinationAdapter unitCoordinationAdapter;

    private ExpandableLayout performLayout;
    private ExpandableLayout coordinationLayout;

    /**
     * Units chosen to perform the mission. The same list object backs unitPerformAdapter and is
     * handed to both popups, so it is refilled with clear/addAll rather than replaced.
     */
    public ArrayList performUnits;
    /**
     * Units chosen to coordinate. Like performUnits, it is shared with unitCoordinationAdapter and
     * the popups, and it is only changed in place.
     */
    public ArrayList coordinationUnits;

    /**
     * The department id that the cached popups were built for. It starts as
     * CreateConclusionActivity.departId, and a mismatch on a later click discards both popups.
     */
    private String currentTabKey = "";

    public AddNewMissionListener listener;


    /**
     * The listener fields must be assigned before initViews, and initViews must run before
     * setClickListeners, because the latter dereferences every view found there.
     */
    public ItemAddMission(Activity activity, View rootView, AddNewMissionListener listener) {
        super(activity.getBaseContext());
        this.activity = activity;
        this.listener = listener;

        currentTabKey = CreateConclusionActivity.departId;
        initViews(rootView);
        setClickListeners();
    }

    private void setClickListeners() {
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        addView.setOnClickListener(this);
        performButton.setOnClickListener(this);
        coordinationButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        // Any touch on the form background hides the soft keyboard. Returning false lets the touch
        // continue to the views underneath.
        itemAddLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * For each multi-line field, the parent is blocked from intercepting touches from the first
     * event, so a drag scrolls the field instead of the surrounding ScrollView. Interception is
     * released on ACTION_UP. Each listener returns false, so the EditText still handles the touch
     * itself.
     */
    private void setTouchListeners() {
        taskNameEdit.setOnTouchListener(new OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edTaskName) {
                    taskNameEdit.setFocusableInTouchMode(true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        taskTargetEdit.setOnTouchListener(new OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edTaskTarget) {
                    taskTargetEdit.setFocusableInTouchMode(true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        taskContentEdit.setOnTouchListener(new OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edTaskContent) {
                    taskContentEdit.setFocusableInTouchMode(true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Checks run in a fixed order: name, content, target, start date, end date, date order,
     * perform units present, then no unit in both lists. The first failure shows a dialog with the
     * re-enter button and returns false. Fields are compared after trimming, so whitespace-only
     * input counts as missing.
     */
    private boolean validateInput() {
        String nameOfTask = taskNameEdit.getText().toString().trim();
        String contentOfTask = taskContentEdit.getText().toString().trim();
        String targetOfTask = taskTargetEdit.getText().toString().trim();
        String startDate = startDateView.getText().toString().trim();
        String endDate = endDateView.getText().toString().trim();

        if (Utils.equalsIgnoreCase2(nameOfTask, "")) {
            Popup_AlertDialog.showMessageWithButton(activity,
                    activity.getString(R.string.str_validate_missionName), activity.getString(R.string.re_enter));
            taskNameEdit.requestFocus();
            return false;
        } else if (Utils.equalsIgnoreCase2(contentOfTask, "")) {
            Popup_AlertDialog.showMessageWithButton(activity,
                    activity.getString(R.string.str_validate_missionContent), activity.getString(R.string.re_enter));
            taskContentEdit.requestFocus();
            return false;

        } else if (Utils.equalsIgnoreCase2(targetOfTask, "")) {
            Popup_AlertDialog.showMessageWithButton(activity,
                    activity.getString(R.string.str_validate_missionTarget), activity.getString(R.string.re_enter));
            taskTargetEdit.requestFocus();
            return false;

        } else if (Utils.equalsIgnoreCase2(startDate, "")) {
            Popup_AlertDialog.showMessageWithButton(activity,
                    activity.getString(R.string.str_validate_missionStart), activity.getString(R.string.re_enter));
            startDateView.requestFocus();
            return false;

        } else if (Utils.equalsIgnoreCase2(endDate, "")) {
            Popup_AlertDialog.showMessageWithButton(activity,
                    activity.getString(R.string.str_validate_missionEnd), activity.getString(R.string.re_enter));
            endDateView.requestFocus();
            return false;
        }

        if (!Utils.equalsIgnoreCase2(startDate, "") && !Utils.equalsIgnoreCase2(endDate, "")) {
            // Both texts are parsed into dates. Only a start strictly after the end is rejected,
            // so equal start and end dates pass.
            Date startDateValue = DateConvert.parseFlexibleDate(startDate);
            Date endDateValue = DateConvert.parseFlexibleDate(endDate);

            if (startDateValue.after(endDateValue)) {
                Popup_AlertDialog.showMessageWithButton(activity,
                        activity.getString(R.string.str_validate_before), activity.getString(R.string.re_enter));
                return false;
            }
        }

        // A mission needs at least one performing unit. Coordinating units are optional.
        if ((performUnits == null) || (performUnits.size() == 0)) {
            Popup_AlertDialog.showMessageWithButton(activity,
                    activity.getString(R.string.str_validate_perform), activity.getString(R.string.re_enter));
            return false;
        }

//	cho nay` validate don vi phoi hop va thuc hien xem co bi trung hay k' di`
        if (performUnits != null && performUnits.size() > 0 && coordinationUnits != null && coordinationUnits.size() > 0) {
            // Every performing unit is compared with every coordinating unit by getUnitId. With 3
            // and 4 units this makes up to 12 comparisons, and the first shared id rejects the
            // form.
            for (int i = 0; i < performUnits.size(); i++) {
                for (int j = 0; j < coordinationUnits.size(); j++) {
                    if (((UnitObj) performUnits.get(i)).getUnitId().equals(((UnitObj) coordinationUnits.get(j)).getUnitId())) {
                        Popup_AlertDialog.showMessageWithButton(activity, activity.getString(R.string.str_validate_depart), activity.getString(R.string.re_enter));
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Resets the form after an add or cancel. The start date goes back to today rather than blank.
     * The lists are cleared in place, so the adapters bound to them only need
     * notifyDataSetChanged.
     */
    private void clearForm() {
        taskNameEdit.setText("");
        taskContentEdit.setText("");
        taskTargetEdit.setText("");
        endDateView.setText("");
        startDateView.setText(DateConvert.getDateCurrent());
        coordinationUnits.clear();
        performUnits.clear();
        unitPerformAdapter.notifyDataSetChanged();
        unitCoordinationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(int eventType, Object data) {
        // The static CalendarGridCustom.currentType, set when a calendar is shown, decides which
        // date field receives the picked date.
        switch (eventType) {
            // a date was picked in the calendar
            case 158111109:
                if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_START_DATE)) {
                    Date dateValue = (Date) data;
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTime(dateValue);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based, hence the +1. Nothing is zero-padded, so day 5
                    // with month index 2 gives "5/3/" followed by the year.
                    String dateFormat = String.valueOf(dayOfMonth) + "/"
                            + String.valueOf(month + 1) + "/" + String.valueOf(year);
                    startDateView.setText(dateFormat);
                }

                if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_END_DATE)) {
                    Date dateValue = (Date) data;
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTime(dateValue);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    String dateFormat = String.valueOf(dayOfMonth) + "/"
                            + String.valueOf(month + 1) + "/" + String.valueOf(year);
                    endDateView.setText(dateFormat);
                }

                // The calendar is dismissed for this event whichever field was updated.
                calendarGrid.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onUnitsSelected(int forType, List listSelect) {
        // 0: performing units, 1: coordinating units
        if (forType == 0) {
            performUnits.clear();
            performUnits.addAll(listSelect);
            unitPerformAdapter.notifyDataSetChanged();

        } else if (forType == 1) {
            coordinationUnits.clear();
            coordinationUnits.addAll(listSelect);
            unitCoordinationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnitsDeselected(int forType, List listDeselect) {
    }

    /**
     * Runs once from the constructor. Both unit lists are created here before their adapters,
     * which hold onto them.
     */
    void initViews(View v) {
        itemAddLayout = (LinearLayout) v.findViewById(R.id.ll_item_add);

        performStateImage = (ImageView) v.findViewById(R.id.img_state_unnit_perform);
        coordinationStateImage = (ImageView) v.findViewById(R.id.img_state_unit_coordination);

        coordinationLayout = (ExpandableLayout) v.findViewById(R.id.ll_unit_coordination);
        // The state icon shows ic_tru_black_06 only while the section is open and has at least one
        // unit. Otherwise it shows ic_cong_black_03.
        m.listen(coordinationLayout, new m() {

            @Override
            public void a(boolean isOpen) {
                if (isOpen && coordinationUnits.size() > 0) {
                    coordinationStateImage.setImageResource(R.drawable.ic_tru_black_06);
                } else {
                    coordinationStateImage.setImageResource(R.drawable.ic_cong_black_03);
                }
            }

        });
        performLayout = (ExpandableLayout) v.findViewById(R.id.ll_unit_perform);
        m.listen(performLayout, new m() {

            @Override
            public void a(boolean isOpen) {
                if (isOpen && performUnits.size() > 0) {
                    performStateImage.setImageResource(R.drawable.ic_tru_black_06);
                } else {
                    performStateImage.setImageResource(R.drawable.ic_cong_black_03);
                }
            }

        });

        coordinationUnits = new ArrayList();
        unitCoordinationAdapter = new UnitCoordinationAdapter(coordinationUnits, activity, coordinationLayout);
        coordinationListView = (LinearListView) v.findViewById(R.id.lv_don_vi_phoi_hop);
        coordinationListView.setAdapter(unitCoordinationAdapter);

        performUnits = new ArrayList();
        // The boolean argument to UnitPerformAdapter is false here. The coordination adapter takes
        // no such flag.
        unitPerformAdapter = new UnitPerformAdapter(performUnits, activity, performLayout, false);
        performListView = (LinearListView) v.findViewById(R.id.lv_don_vi_thuc_hien);
        performListView.setAdapter(unitPerformAdapter);

        taskNameEdit = (EditText) v.findViewById(R.id.edTaskName);
        taskContentEdit = (EditText) v.findViewById(R.id.edTaskContent);
        taskTargetEdit = (EditText) v.findViewById(R.id.edTaskTarget);
        startDateView = (TextView) v.findViewById(R.id.tvStartDate);
        endDateView = (TextView) v.findViewById(R.id.tvEndDate);
        countTargetView = (TextView) v.findViewById(R.id.tvCountTaskTarget);
        countContentView = (TextView) v.findViewById(R.id.tvCountTaskContent);
        countNameView = (TextView) v.findViewById(R.id.tvCountTaskName);
        cancelView = (TextView) v.findViewById(R.id.tv_cancel);
        addView = (TextView) v.findViewById(R.id.tv_add);
        startDateButton = (ImageView) v.findViewById(R.id.imvChooseStartDate);
        endDateButton = (ImageView) v.findViewById(R.id.imvChooseEndDate);
        performButton = (ImageButton) v.findViewById(R.id.img_don_vi_thuc_hien);
        coordinationButton = (ImageButton) v.findViewById(R.id.img_don_vi_phoi_hop);
        addLayout = (LinearLayout) v.findViewById(R.id.ll_add);
        cancelLayout = (LinearLayout) v.findViewById(R.id.ll_cancel);

        // The start date defaults to the current date, as clearForm also does. The end date starts
        // empty.
        startDateView.setText(DateConvert.getDateCurrent());

        // Each field gets a live character counter. The target field reuses the content length
        // limit, MAX_LENGTH_CONTENT.
        FunctionCommon.setupTextCounter(countNameView, taskNameEdit, GlobalInfo.MAX_LENGTH_NAME);
        FunctionCommon.setupTextCounter(countContentView, taskContentEdit, GlobalInfo.MAX_LENGTH_CONTENT);
        FunctionCommon.setupTextCounter(countTargetView, taskTargetEdit, GlobalInfo.MAX_LENGTH_CONTENT);
    }


    /**
     * Prefills name, content and target from the mission. The end date is copied in and its picker
     * button disabled only when the mission reports it is not editable. Otherwise the end-date
     * view is left as it is.
     */
    public void setMission(NewMissionObj mission, int position) {
        this.mission = mission;
        taskNameEdit.setText(this.mission.getName());
        taskContentEdit.setText(this.mission.getContent());
        taskTargetEdit.setText(this.mission.getTarget());
        if (!this.mission.isEndDateEditable()) {
            endDateView.setText(this.mission.getEndDate());
            endDateButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each text view and its surrounding layout share one handler, so a tap on either triggers
        // the same action.
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.ll_cancel:
                clearForm();
                break;
            case R.id.tv_add:
            case R.id.ll_add:
                if (validateInput()) {
                    String name = taskNameEdit.getText().toString().trim();
                    String content = taskContentEdit.getText().toString().trim();
                    String target = taskTargetEdit.getText().toString().trim();
                    String startDate = startDateView.getText().toString().trim();
                    String endDate = endDateView.getText().toString().trim();

                    NewMissionObj item = new NewMissionObj();
                    item.setName(name);
                    item.setContent(content);
                    item.setTarget(target);
                    item.setStartDate(startDate);
                    item.setEndDate(endDate);
                    item.setPerformUnits(performUnits);
                    // Each coordinating unit's typed note is read from its bound holder's
                    // contentEdit and stored with setContent. This happens before the list is
                    // attached to the mission, so the listener sees the notes.
                    for (int i = 0; i < coordinationUnits.size(); i++) {
                        String unitContent = ((UnitObj) coordinationUnits.get(i)).getHolder().contentEdit.getText().toString().trim();
                        ((UnitObj) coordinationUnits.get(i)).setContent(unitContent);
                    }
                    item.setCoordinationUnits(coordinationUnits);
                    // The order matters: the listener receives the mission, then the form and
                    // lists are cleared, then the activity's static scrollView is scrolled to the
                    // bottom.
                    listener.onMissionUpdated(item);
                    clearForm();
                    CreateConclusionActivity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                break;

            case R.id.imvChooseStartDate:
            case R.id.tvStartDate:
                // Any open calendar is dismissed before a new one is created. The initial date is
                // parsed from the field's current text.
                if (calendarGrid != null) {
                    calendarGrid.dismiss();
                }
                calendarGrid = new CalendarGridCustom();
                Date startDate = DateConvert.parseDate(startDateView.getText().toString(), activity);
                calendarGrid.show(activity, GlobalInfo.TYPE_START_DATE, startDate,
                        this);
                break;

            case R.id.imvChooseEndDate:
            case R.id.tvEndDate:
                if (calendarGrid != null) {
                    calendarGrid.dismiss();
                }
                calendarGrid = new CalendarGridCustom();
                Date endDate = DateConvert.parseDate(endDateView.getText().toString(), activity);
                calendarGrid.show(activity, GlobalInfo.TYPE_END_DATE, endDate,
                        this);
                break;

            case R.id.img_don_vi_phoi_hop:
                // A change of department since the last click invalidates both cached popups.
                if (!currentTabKey.equals(CreateConclusionActivity.departId)) {
                    currentTabKey = CreateConclusionActivity.departId;
                    performPopup = null;
                    if (coordinationPopup != null) {
                        coordinationPopup = null;
                    }
                }
                // The coordination popup is built with the current perform list. When the perform
                // adapter reports changed data, the popup is rebuilt and the flag is reset.
                if (unitPerformAdapter.isDataChanged()) {
                    coordinationPopup = null;
                    unitPerformAdapter.setDataChanged(false);
                }
                if (coordinationPopup == null) {
                    coordinationPopup = new Popup_Unit_Coordination(activity, performUnits, currentTabKey, this);
                }
                // Whether the popup is new or reused, it is refreshed with the current
                // coordination selection.
                coordinationPopup.refreshSelection(coordinationUnits);
                break;

            case R.id.img_don_vi_thuc_hien:
                if (!currentTabKey.equals(CreateConclusionActivity.departId)) {
                    currentTabKey = CreateConclusionActivity.departId;
                    coordinationPopup = null;
                    if (performPopup != null) {
                        performPopup = null;
                    }
                }
                // This mirrors the coordination branch: changed coordination data forces a new
                // perform popup.
                if (unitCoordinationAdapter.isDataChanged()) {
                    performPopup = null;
                    unitCoordinationAdapter.setDataChanged(false);
                }
                if (performPopup == null) {
                    performPopup = new Popup_Unit_Perform(activity, currentTabKey, coordinationUnits, CreateConclusionActivity.assignerId, true, this);
                } else {
                    // A reused perform popup is updated with the current department and assigner
                    // ids instead of being rebuilt.
                    performPopup.changeAssign(currentTabKey, CreateConclusionActivity.assignerId);
                }
                performPopup.setSelectedUnits(performUnits);
                break;
        }
    }
}
