package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.adapter.SelectUserToCCAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.contact.ContactRequest;
import com.jalrolix.voffice.listnener.ChooseToCCListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description Popup chọn người dùng người nhận
 */
public class PopupSelectUserSendDocToCC implements DialogInterface.OnCancelListener, View.OnClickListener,
        ConnectServiceListener, OnEventListener {
    /**
     * Request id for the paged group staff search; onServiceResponse uses it to send the reply to
     * handleStaffPageResponse, which then starts the second request.
     */
    private static final int REQUEST_STAFF_LIST_PAGE = 26;
    /**
     * Request id for the receive-state query that loadStaffList sends with the document id; its
     * reply is merged by handleStaffResponse.
     */
    private static final int REQUEST_STAFFTOCC_LIST = 11111;
    /**
     * Request id for the group info lookup made by loadDepartInfo; its reply only updates
     * departName and the department label.
     */
    private static final int REQUEST_ORG_INFO = 11110;

    /**
     * Receives the final selection; it is called only from the select button branch of onClick,
     * with the four selection lists passed as the same List objects this class keeps changing.
     */
    public ChooseToCCListener chooseListener;
    /**
     * Adapter over displayedContacts; it is created in setupList, so every path that calls
     * notifyDataSetChanged or setContacts needs openDialog to have run first.
     */
    SelectUserToCCAdapter adapter;

    EditText searchEdit;
    LinearLayout selectLayout;
    RelativeLayout rootLayout;
    LinearLayout chooseClickLayout;
    PullToRefreshListView staffListView;
    TextView deleteButton, selectButton, emptyText, departText;
    ImageView clearSearchIcon, searchGroupIcon;
    ImageView departCheckIcon;
    CheckBox ckSelectCc;
    CheckBox ckSelectTo;
    /**
     * Kept between clicks so an open picker can be reused; it is set to null on select and on
     * delete so the next click builds a fresh picker.
     */
    Popup_Get_List_Depart departPopup;
    Popup_Get_List_Depart_BGD departBgdPopup;
    ProgressBar loadingBar;
    /**
     * Rows the adapter shows; setupList replaces it with a new empty list on each openDialog, and
     * handleStaffResponse either rebuilds it or appends to it.
     */
    ArrayList<ContactToCCObj> displayedContacts;
    /**
     * Staff returned by the receive-state request; any displayed row whose employee id appears
     * here is marked pinned in handleStaffResponse and restoreSelection.
     */
    ArrayList<ContactToCCObj> serverStaffList;

    /**
     * Selected users
     */
    public List selectedIds = new ArrayList();
    /**
     * Together with selectedIds, selectedTypes and selectedOrgIds this forms one record per index:
     * entry j of every list describes the same person, so each add or remove has to touch all four
     * lists at the same position or later lookups read the wrong name or type.
     */
    public List selectedNames = new ArrayList();
    /**
     * Holds "1" for a To choice and "2" for a CC choice; updateSelection writes them from a row's
     * expanded and disabled flags and syncCheckStates turns them back into those flags.
     */
    public List selectedTypes = new ArrayList();
    public List selectedOrgIds = new ArrayList();

    public Dialog dialog = null;
    public List tempStaffIds = new ArrayList();
    private ProgressBar listLoadingBar;
    Context appContext;
    Activity activity;
    String searchText = "";
    String groupId = "";
    /**
     * Offset of the next page sent to the server; every new query resets it to 0 and each merged
     * reply advances it by fetchedCount.
     */
    int pageOffset = 0;							// offset loadmore
    public final int startPage = 1;
    /**
     * Page size sent with the group search: 20 in normal paging and 20000 when the "isLeafGroup"
     * preference is set, so a leaf group arrives in one request.
     */
    int pageSize = 20;			// so luong item tren 1 page

    /**
     * Compared against TYPE_DEPART_BGD and TYPE_DEPART_KEEP_PARENT in openDialog, initViews,
     * onClick, loadStaffPage and handleStaffResponse; 0 means neither mode.
     */
    int selectMode = 0;

    /**
     * Compared as strings against String.valueOf of each employee id in handleStaffResponse, so
     * entries must be strings to match.
     */
    private List presetToIds;
    private List presetCcIds;
    private List presetOtherIds;

    /**
     * Department ids and names gathered by the multi-select picker callbacks; they are appended
     * to, handed back to a reused picker through setSelection, and cleared when the department
     * filter is removed.
     */
    List departIds = new ArrayList();
    List departNames = new ArrayList();

    /**
     * True while a pull-to-refresh is running; the loaders then hide the list progress bar, and
     * handleStaffResponse resets it when the merge ends.
     */
    Boolean isRefreshing = false; 				// refresh data from server
    /**
     * Blocks the scroll listener from starting a second load; it is set by both loaders, so it
     * stays true across the two chained requests until a handler or the no-network branch clears
     * it.
     */
    Boolean isLoadingMore = false; 				// load more data from server
    /**
     * Set when a merged reply holds fewer items than pageSize; while true the scroll listener
     * requests no further pages.
     */
    Boolean reachedEnd = false; 				// reach end page data from server
    /**
     * When true, handleStaffResponse appends the new page to displayedContacts instead of
     * replacing it; the scroll listener sets it before loading the next page and every fresh query
     * clears it.
     */
    Boolean isSearchMode = false; 				// is in search mode, not view mode
    /**
     * Size of the last group page; it decides reachedEnd and is added to pageOffset.
     */
    private int fetchedCount = 0; 				// number of item fetch by each request

    /**
     * Name of the department currently filtering the list; when it is non-empty, a tap on the
     * department icon removes the filter instead of opening a picker.
     */
    String selectedDepartName = "";
    private String emptyMessage = "";
    /**
     * Values of selectMode; mode 2 starts the list at the department set by setDepartInfo and
     * ignores department changes while departLevel is "0".
     */
    private final static int TYPE_DEPART_BGD = 1;
    private final static int TYPE_DEPART_KEEP_PARENT = 2;
    Activity currentActivity;

    /**
     * Mirrors the "isLeafGroup" preference after each reload; while true the select-all row is
     * visible and pageSize is 20000.
     */
    Boolean isLeafGroup = false;

    Boolean selectAllMode = false;

    /**
     * Number of rows matched by preset ids or fixedStaffIds in the last merge; when it equals the
     * row count, handleStaffResponse returns to 20-row paging. The picker callbacks also reset it.
     */
    public int checkedCount = 0;                //dung de check xem da check bao nhieu don vi

    /**
     * Counts expandable entries in a picker result: 0 for none, 1 for one, 2 for two; a third
     * expandable entry makes the callback return at once, before any reload.
     */
    int pendingSelectType = 0;
    /**
     * Captured once in the constructor; a department choice equal to it is treated as going back
     * to the whole organisation rather than as a filter.
     */
    String rootGroupId = "";

    /**
     * Clear all selected list
     */
    public void clearSelection() {
        // The four lists are emptied in place, so anything holding the same List objects, such as
        // chooseListener after an earlier select, sees them empty too.
        if (selectedIds != null) {
            selectedIds.clear();
            selectedNames.clear();
            selectedNames.clear();
            selectedOrgIds.clear();
            selectedTypes.clear();
        }

        // syncCheckStates walks displayedContacts and notifies the adapter, so it only runs once
        // setupList has built both; with empty lists it clears the To and CC flags of every row.
        if (adapter != null)
            syncCheckStates();
    }

    /**
     * set type to choose
     */
    public void setMode(int selectmode) {
        // Read later by openDialog, initViews, the loaders and onClick, so a change after
        // openDialog only affects those later reads.
        this.selectMode = selectmode;
    }

    public PopupSelectUserSendDocToCC(Context context,
                                      Activity mActivity,
                                      String docType,
                                      List staffList,
                                      ChooseToCCListener chooseToCCListener,
                                      boolean isAuthGroup,
                                      String docId) {

        // Nothing is drawn here: the constructor only stores its arguments and reads preferences,
        // and openDialog builds the dialog and views.
        appContext = context;
        // Taken from GlobalInfo.orgId at construction, so later department callbacks compare
        // choices against this value even if GlobalInfo.orgId changes afterwards.
        rootGroupId = GlobalInfo.orgId;
        this.activity = mActivity;
        this.chooseListener = chooseToCCListener;
        this.docType = docType;
        this.isAuthGroup = isAuthGroup;
        this.docId = docId;
        // Message shown by the select button when no person has been chosen outside mode 2.
        emptyMessage = mActivity.getResources().getString(
                R.string.documentsendoc_alert_emty);
        // The stored preference sets the starting page size: 0, which is also the default when
        // nothing is stored, gives 20 rows per page, and any other value gives 20000.
        if (Utils.getIntPref(mActivity, "isLeafGroup", 0) == 0) {
            isLeafGroup = false;
            pageSize = 20;
        } else {
            isLeafGroup = true;
            pageSize = 20000;
        }

        selectedCount = 0;

    }

    /**
     * Sent as "docId" with every receive-state request built by loadStaffList.
     */
    String docId = "";
    /**
     * Last page returned by the group search; refreshList sends this same list again, so a
     * pull-to-refresh repeats only the receive-state request and not the group search.
     */
    ArrayList<ContactToCCObj> fullStaffList = new ArrayList<>();

    /**
     * Count of chosen people shown on the select button label; restoreSelection and a non-append
     * merge recount it, and updateSelection raises or lowers it.
     */
    int selectedCount = 0;

    /**
     * Parent department set through setDepartInfo; in mode 2 openDialog uses it as the starting
     * groupId and removing a filter returns to it.
     */
    String departId = "";
    private String departName = "";
    /**
     * setDepartInfo resets it to "1", and the multi-select callbacks overwrite it with the id of
     * each non-expandable entry they receive.
     */
    String departType = "1";                    // loai truong phong = 1
    private String departLevel = "0";
    private String docType = "";
    boolean isAuthGroup = false;

    /**
     * When true the adapter is put in filtered mode, the delete button clears the adapter's
     * selected contact, and every merge returns to 20-row paging.
     */
    boolean keepSelection = false;

    public void setRetainSelection(boolean keepSelect) {
        this.keepSelection = keepSelect;
    }

    /**
     * Open the selection popup
     */
    public void openDialog(List toselectedIds, List toselectedOrgIds,
                           List toselectedNames, List cacheStaffIds, List toselectedTypes) {

        // view main layout
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each call builds a new dialog and view tree; reopenWithSelection, showWithSelection and
        // showDialog later reuse the dialog made here.
        currentActivity = activity;
        View rootView = inflater.inflate(R.layout.popuplistuser, null);

        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        // The dialog is shown and then sized: fitDialogLandscape sets the window to a share of the
        // screen and returns early only when dialog is null.
        dialog.show();
        fitDialogLandscape(activity);

        dialog.getWindow().setGravity(Gravity.CENTER);

        // call initialize function
        initViews(rootView);
        bindClickListeners();
        setupList(appContext);

        // Each open starts with no search text and the first page.
        searchText = "";
        pageOffset = 0;
        // Mode 2 lists the department given to setDepartInfo; every other mode lists
        // GlobalInfo.orgId.
        groupId = (selectMode == TYPE_DEPART_KEEP_PARENT) ? departId :
                (isAuthGroup ? GlobalInfo.orgId : GlobalInfo.orgId);

        // clear selection
        clearSelection();
        // Group info is fetched only in mode 2, to put the name of the department stored in
        // groupId on the label once the reply arrives.
        if (selectMode == TYPE_DEPART_KEEP_PARENT) {
            loadDepartInfo();
        }
        // The request starts before the selection lists are filled below; handleStaffResponse
        // reads selectedIds when it merges, so rows still come out marked if the reply is handled
        // after this method returns.
        loadStaffPage();

        // restore selection
        fixedStaffIds = new ArrayList();
        // fixedStaffIds is replaced by a new list on every open; a null cache leaves it empty, so
        // no row is pinned by it.
        if (cacheStaffIds != null)
            fixedStaffIds.addAll(cacheStaffIds);

        if (toselectedIds != null && toselectedIds.size() >= 0) {
            // New list objects are made here, unlike reopenWithSelection, which refills the
            // existing ones.
            selectedIds = new ArrayList();
            selectedNames = new ArrayList();
            selectedTypes = new ArrayList();
            selectedIds.addAll(toselectedIds);
            // toselectedTypes must be non-null and line up with toselectedIds, since entry j of
            // both is read together by the merge and by syncCheckStates.
            selectedTypes.addAll(toselectedTypes);
            selectedOrgIds = new ArrayList();
            if (toselectedOrgIds != null)
                selectedOrgIds.addAll(toselectedOrgIds);
            if (toselectedNames != null)
                this.selectedNames.addAll(toselectedNames);

            // If no reply has been merged yet, displayedContacts is the empty list from setupList
            // and this only sets selectedCount to 0.
            restoreSelection(toselectedIds, toselectedNames, toselectedTypes);
        }

        // Any touch on the root hides the keyboard of the view holding focus, then returns false
        // so the view's normal touch handling still runs.
        rootView.findViewById(R.id.lnRootlistUser).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    /**
     * restore lai danh sach da check
     */
    public void restoreSelection(List selectedIds, List selectedNames, List selectedTypes) {
        // Each row is first cleared and then marked from every matching selected entry: type "1"
        // sets the To flag (expanded), any other type the CC flag (disabled). Example: ids [12,
        // 40] with types ["1", "2"] make row 12 To and row 40 CC, clear all other rows and leave
        // selectedCount at 2.
        selectedCount = 0;
        if (displayedContacts != null && displayedContacts.size() > 0) {
            for (int i = 0; i < displayedContacts.size(); i++) {
                displayedContacts.get(i).setExpanded(false);
                displayedContacts.get(i).setDisabled(false);
                for (int j = 0; j < selectedIds.size(); j++) {
                    // The cast to int needs every entry of selectedIds to be an Integer; a null
                    // entry throws on unboxing.
                    if ((int) selectedIds.get(j) == displayedContacts.get(i).getEmployeeId()) {
                        if (((String) selectedTypes.get(j)).equals("1")) {
                            displayedContacts.get(i).setExpanded(true);
                            displayedContacts.get(i).setDisabled(false);
                        } else {
                            displayedContacts.get(i).setExpanded(false);
                            displayedContacts.get(i).setDisabled(true);
                        }
                        selectedCount++;
                    }
                }

                // Pinned is recomputed for each row: true only when fixedStaffIds contains the
                // row's employee id, which needs Integer entries for contains to match.
                displayedContacts.get(i).setPinned(this.fixedStaffIds != null && this.fixedStaffIds.size() > 0
                        && this.fixedStaffIds.contains(displayedContacts.get(i).getEmployeeId()));

                // khong phai pin va rong serverStaffList
                if (!displayedContacts.get(i).getPinned()) {
                    if (serverStaffList != null && serverStaffList.size() > 0) {
                        for (int j = 0; j < serverStaffList.size(); j++) {
                            if (serverStaffList.get(j).getEmployeeId() == displayedContacts.get(i).getEmployeeId()) {
                                displayedContacts.get(i).setPinned(true);
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reopen popup and restore selection
     */
    public void reopenWithSelection(List toselectedIds, List toselectedOrgIds,
                                    List selectedNames, List cacheStaffIds, List selectedTypes) {
        // fixedStaffIds is cleared and refilled in place, so the merge and restoreSelection below
        // see the new cache.
        if (this.fixedStaffIds == null)
            this.fixedStaffIds = new ArrayList();
        else
            this.fixedStaffIds.clear();
        // Stops a pull-to-refresh animation left from earlier unless a refresh is still running;
        // staffListView exists only after openDialog.
        if (!isRefreshing)
            staffListView.onRefreshComplete();
        if (cacheStaffIds != null)
            this.fixedStaffIds.addAll(cacheStaffIds);

        // check lai trang thai chuc vu neu da tung duoc chon tu truoc
        if (dialog != null) {
            dialog.show();
            // The lists are cleared and refilled in place, so a listener that received them on an
            // earlier select sees the new content; toselectedIds and selectedTypes must be
            // non-null here.
            if (this.selectedIds != null && this.selectedIds.size() >= 0) {
                this.selectedIds.clear();
                this.selectedNames.clear();
                this.selectedTypes.clear();
                this.selectedOrgIds.clear();
                this.selectedIds.addAll(toselectedIds);
                this.selectedTypes.addAll(selectedTypes);
                if (toselectedOrgIds != null)
                    this.selectedOrgIds.addAll(toselectedOrgIds);
                if (selectedNames != null)
                    this.selectedNames.addAll(selectedNames);
                restoreSelection(toselectedIds, selectedNames, selectedTypes);
            }
        }

        // Both select-all boxes are recomputed from the restored row flags; with no rows, both end
        // up checked.
        updateToCheckAll();
        updateCcCheckAll();
    }

    /**
     * Dismiss popup
     */
    public void dismissDialog() {
        // The dialog object is kept after dismiss so showDialog and the reopen methods can show it
        // again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * mo lai ds da check
     */
    public void showWithSelection(List toselectedIds, List ccIds, List otherIds) {
        if (dialog != null) {
            dialog.show();

            // This marks rows through their selected, enabled and visible flags; it does not touch
            // the To and CC selection lists.
            this.applyPreselection(toselectedIds, ccIds, otherIds);
        }
    }

    /**
     * mo lai ds da check
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * resize dialog to previous ratio
     */
    public void fitDialogAfterShow() {
        // Returns early before openDialog has built a dialog.
        if (dialog == null)
            return;

        currentActivity = activity;
        // resize dialog to 90% screen width
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

        // Both sides are 90% of the screen in pixels; example: a 1080 x 1920 screen gives a 972 x
        // 1728 window.
        int screenW = metrics.widthPixels * 90 / 100;
        int screenH = metrics.heightPixels * 90 / 100;

        dialog.getWindow().setLayout(screenW, screenH);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    public void fitDialogLandscape(Context context) {
        if (dialog == null)
            return;

        // resize dialog to 90% screen width in portrait, 50% in landscape
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is 90% when the screen is taller than wide and 50% otherwise; the multiplication
        // happens before the division so integer math keeps precision. Example: 1080 x 1920 gives
        // 972 x 1728, and 1920 x 1080 gives 960 x 972.
        int screenW = (metrics.widthPixels < metrics.heightPixels ?
                metrics.widthPixels * 90 : metrics.widthPixels * 50) / 100;
        int screenH = metrics.heightPixels * 90 / 100;

        dialog.getWindow().setLayout(screenW, screenH);
    }

    public void fitDialogToScreen(Context context) {
        if (dialog == null)
            return;

        // resize dialog to 90% screen width
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Same 90% by 90% size as fitDialogAfterShow, but measured on the given context and
        // without setting gravity.
        int screenW = metrics.widthPixels * 90 / 100;
        int screenH = metrics.heightPixels * 90 / 100;
        dialog.getWindow().setLayout(screenW, screenH);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Click listeners
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; the checkboxes are wired in initViews and the
        // rest in bindClickListeners, all pointing to this method.
        switch (v.getId()) {
            case R.id.ck_select_to:
                // The To box marks every shown row To, or clears To from every row, according to
                // the state the box has just taken.
                applyToSelectAll();
                break;
            case R.id.ck_select_cc:
                // The CC box does the same for CC, through the rows' disabled flag.
                applyCcSelectAll();
                break;
            case R.id.img_popupchoseuser_searchgroup:
            case R.id.tv_check_depart:
                // In mode 2 with departLevel "0" the department cannot be changed, so the click is
                // ignored.
                if (selectMode == TYPE_DEPART_KEEP_PARENT &&
                        Utils.equalsIgnoreCase2(departLevel, "0")) {
                    return;
                }
                // event thay doi group
                onDepartChooseListener changeEvent = new onDepartChooseListener() {
                    @Override
                    public void onStart() {
                        // Rows are emptied when the picker starts a change, so staff of the old
                        // group are not shown next to the new reply.
                        displayedContacts.clear();
                    }

                    @Override
                    public void onDepartChoose(String departName, String departId, String depthLevel, Boolean isLeader) {
                        // A real department (neither the root id nor empty) becomes the filter and
                        // shows the remove icon; picking the root or an empty id brings back the
                        // organisation label.
                        if (!Utils.equalsIgnoreCase2(departId, rootGroupId) && !Utils.equalsIgnoreCase2(departId, "")) {
                            departCheckIcon.setVisibility(View.VISIBLE);
                            selectedDepartName = departName;
                            departCheckIcon.setImageResource(R.drawable.ic_remove);
                            departText.setText(activity.getString(R.string.chart_depart) + " " + departName);
                            groupId = departId.trim();
                        } else {
                            departCheckIcon.setVisibility(View.GONE);
                            String groupName = (isAuthGroup) ? GlobalInfo.orgName : GlobalInfo.orgName;
                            departText.setText(activity.getString(R.string.chart_depart) + " " + groupName);
                            // An id containing "never" is kept as the group; any other root or
                            // empty choice sets the group back to GlobalInfo.orgId.
                            groupId = (departId.contains("never")) ? departId.trim() :
                                    ((isAuthGroup) ? GlobalInfo.orgId : GlobalInfo.orgId);
                        }

                        // Each department change restarts paging at the first page and leaves
                        // append mode, so the next merge replaces the rows.
                        pageOffset = 0;
                        isSearchMode = false;
                        if (departType.equals("1")) {
                            departId = "";
                        }
                        // The page size is read from the preference again on each change; in leaf
                        // mode the select-all row is shown.
                        if (Utils.getIntPref(activity, "isLeafGroup", 0) == 0) {
                            isLeafGroup = false;
                            pageSize = 20;
                            selectLayout.setVisibility(View.GONE);
                        } else {
                            isLeafGroup = true;
                            pageSize = 20000;
                            selectLayout.setVisibility(View.VISIBLE);
                        }
                        // Reload the first page of the newly chosen group.
                        loadStaffPage();
                    }

                    @Override
                    public void onDepartChoose(ArrayList<ChartObj> arrChartStaff) {
                    }

                    @Override
                    public void onDepartChoose(String departName, String departId, String depthLevel, boolean isLeader, ArrayList<ChartObj> arrChartStaff) {

                    }
                };
                // neu dang trong qua trinh chon
                if (departPopup != null && Popup_Get_List_Depart.dialog != null) {
                    // A picker whose static dialog is still set is reused with this listener and
                    // the current multi-select ids and names; otherwise a new picker is built and
                    // shown.
                    departPopup.setOnDepartChooseListener(changeEvent);
                    departPopup.setSelection(departIds, departNames);
                } else {
                    departPopup = new Popup_Get_List_Depart(activity, activity,
                            this, Boolean.valueOf(false), changeEvent, isAuthGroup);
                    if (selectMode == TYPE_DEPART_KEEP_PARENT) {
                        // In mode 2 the new picker is rooted at the parent department given to
                        // setDepartInfo.
                        departPopup.setCustomParent(departId, departName);
                    }
                    departPopup.showPopup(null, null, null, null);
                }
                break;
            case R.id.imv_check_depart:
                // Xoa don vi
                if (!Utils.equalsIgnoreCase2(selectedDepartName, "")) {
                    if (departPopup != null)
                        departPopup.currentId = rootGroupId;
                    if (departIds != null && departIds.size() > 0)
                        departIds.clear();
                    departCheckIcon.setVisibility(View.GONE);
                    if (departNames != null && departNames.size() > 0)
                        departNames.clear();
                    // clear selection
                    if (Popup_Get_List_Depart_BGD.selectedNames != null)
                        Popup_Get_List_Depart_BGD.selectedNames.clear();
                    if (Popup_Get_List_Depart.selectedNames != null)
                        Popup_Get_List_Depart.selectedNames.clear();
                    selectedDepartName = "";
                    if (selectMode == TYPE_DEPART_KEEP_PARENT) {
                        groupId = departId;
                        departText.setText(activity.getString(R.string.chart_depart) + " " + departName);
                    } else {
                        // set ve don vi cha
                        if (isAuthGroup) {
                            departText.setText(activity.getString(R.string.chart_depart) + " " + GlobalInfo.orgName);
                        } else
                            departText.setText(activity.getString(R.string.chart_depart) + " " + GlobalInfo.orgName);
                        groupId = (isAuthGroup) ? GlobalInfo.orgId.trim() : GlobalInfo.orgId.trim();
                    }

                    pageOffset = 0;
                    isSearchMode = false;
                    // As after a department change, the page size is reset from the preference
                    // before the first page is reloaded.
                    if (Utils.getIntPref(activity, "isLeafGroup", 0) == 0) {
                        isLeafGroup = false;
                        pageSize = 20;
                        selectLayout.setVisibility(View.GONE);
                    } else {
                        isLeafGroup = true;
                        pageSize = 20000;
                        selectLayout.setVisibility(View.VISIBLE);
                    }
                    loadStaffPage();
                    // Returning here keeps the picker below from opening in the same tap.
                    return;
                }

                // Without a filter, the icon opens a multi-select picker; an existing picker is
                // first pointed at the current organisation when one is set, or at the root
                // organisation.
                if (departPopup != null) {
                    departPopup.currentId = (GlobalInfo.currentOrg != null ? GlobalInfo.currentOrg.getOrgId() :
                            isAuthGroup ? GlobalInfo.rootOrgId : GlobalInfo.rootOrgId);
                }
                // The remove icon is shown before any choice, so the next tap on it reaches the
                // branch above once a department name has been stored.
                departCheckIcon.setImageResource(R.drawable.ic_remove);
                departCheckIcon.setVisibility(View.VISIBLE);
                // When GlobalInfo.unitCode equals "681" the BGD picker is used; any other code
                // uses the standard picker with the same callbacks.
                if (GlobalInfo.unitCode.equals("681")) {
                    departBgdPopup = new Popup_Get_List_Depart_BGD(appContext, activity,
                            this, new onDepartChooseListener() {
                        @Override
                        public void onStart() {
                            // Rows are emptied when the picker starts, as in the single-choice
                            // listener.
                            displayedContacts.clear();
                        }

                        @Override
                        public void onDepartChoose(String departName, String departId, String depthLevel, Boolean isLeader) {

                        }

                        @Override
                        public void onDepartChoose(ArrayList<ChartObj> arrChartStaff) {
                            // Gathers a multi-selection. Each expandable entry raises
                            // pendingSelectType from 0 to 1 to 2, and a third one returns at once,
                            // skipping the remaining entries and the reload; a non-expandable
                            // entry sets departType to its id. Example: [expandable A, plain B,
                            // expandable C, expandable D] appends A, B and C, then returns at D
                            // without calling loadStaffPage.
                            checkedCount = 0;
                            pendingSelectType = 0;
                            if (arrChartStaff != null) {
                                for (int i = 0; i < arrChartStaff.size(); i++) {
                                    if (arrChartStaff.get(i).isExpandable()) {
                                        if (pendingSelectType == 0)
                                            pendingSelectType = 1;
                                        else if (pendingSelectType == 1)
                                            pendingSelectType = 2;
                                        else return;                        // check 2 lan r thi bo
                                    } else departType = arrChartStaff.get(i).getId();
                                    // Names and ids are appended to the lists already gathered,
                                    // not put in their place.
                                    departNames.add(arrChartStaff.get(i).getName());
                                    departIds.add(arrChartStaff.get(i).getOrgId());
                                }
                                // Reloads with the current groupId and search text; departIds and
                                // departNames are kept for the picker's setSelection.
                                loadStaffPage();
                            }
                        }

                        @Override
                        public void onDepartChoose(final String departName,
                                                   String departID,
                                                   String infoDepartLevel,
                                                   boolean isLeader,
                                                   final ArrayList<ChartObj> arrChartStaff) {
                            // A single choice other than the root becomes the filter, exactly as
                            // in the single-choice listener above, with paging and page size reset
                            // before the reload.
                            checkedCount = 0;
                            pendingSelectType = 0;
                            if (!Utils.equalsIgnoreCase2(departID, rootGroupId)) {
                                selectedDepartName = departName;
                                departCheckIcon.setVisibility(View.VISIBLE);
                                departCheckIcon.setImageResource(R.drawable.ic_remove);
                                departText.setText(activity.getString(R.string.chart_depart) + " " + departName);
                                groupId = departID.trim();
                                isSearchMode = false;
                                pageOffset = 0;

                                if (Utils.getIntPref(activity, "isLeafGroup", 0) == 0) {
                                    isLeafGroup = false;
                                    pageSize = 20;
                                    selectLayout.setVisibility(View.GONE);
                                } else {
                                    isLeafGroup = true;
                                    pageSize = 20000;
                                    selectLayout.setVisibility(View.VISIBLE);
                                }
                                loadStaffPage();
                            } else {
                                // Choosing the root sets the group back to the organisation and
                                // hides the remove icon, then gathers arrChartStaff with the same
                                // limit of two expandable entries.
                                pageOffset = 0;
                                departText.setText(activity.getString(R.string.chart_depart) + " " + GlobalInfo.orgName);
                                groupId = GlobalInfo.orgId.trim();

                                departCheckIcon.setVisibility(View.GONE);
                                if (arrChartStaff != null) {
                                    for (int i = 0; i < arrChartStaff.size(); i++) {
                                        if (arrChartStaff.get(i).isExpandable()) {
                                            if (pendingSelectType == 0)
                                                pendingSelectType = 1;
                                            else if (pendingSelectType == 1)
                                                pendingSelectType = 2;
                                            else return;                        // check 2 lan r thi bo
                                        } else departType = arrChartStaff.get(i).getId();
                                        departNames.add(arrChartStaff.get(i).getName());
                                        departIds.add(arrChartStaff.get(i).getOrgId());
                                    }

                                    // The chosen name is stored, so the icon's next tap removes
                                    // the filter; the reload runs only if the loop ends without
                                    // returning.
                                    selectedDepartName = departName;
                                    loadStaffPage();
                                }
                            }
                        }
                    });
                    if (selectMode == TYPE_DEPART_KEEP_PARENT) {
                        // In mode 2 the BGD picker is limited to the parent department given to
                        // setDepartInfo.
                        departBgdPopup.setParentFilter(departId, departName);
                    }
                    departBgdPopup.show(null, null, null, null);
                } else {
                    // The standard picker gets callbacks with the same rules as the BGD ones
                    // above.
                    departPopup = new Popup_Get_List_Depart(activity, activity,
                            this, Boolean.valueOf(false), new onDepartChooseListener() {
                        @Override
                        public void onStart() {
                            displayedContacts.clear();
                        }

                        @Override
                        public void onDepartChoose(String departName, String departId, String depthLevel, Boolean isLeader) {

                        }

                        @Override
                        public void onDepartChoose(ArrayList<ChartObj> arrChartStaff) {
                            // Same multi-selection rule as the BGD callback: at most two
                            // expandable entries are taken, and a third ends the callback before
                            // the reload.
                            checkedCount = 0;
                            pendingSelectType = 0;
                            if (arrChartStaff != null) {
                                for (int i = 0; i < arrChartStaff.size(); i++) {
                                    if (arrChartStaff.get(i).isExpandable()) {
                                        if (pendingSelectType == 0)
                                            pendingSelectType = 1;
                                        else if (pendingSelectType == 1)
                                            pendingSelectType = 2;
                                        else return;                        // check 2 lan r thi bo
                                    } else departType = arrChartStaff.get(i).getId();
                                    departNames.add(arrChartStaff.get(i).getName());
                                    departIds.add(arrChartStaff.get(i).getOrgId());
                                }
                                loadStaffPage();
                            }
                        }

                        @Override
                        public void onDepartChoose(final String departName,
                                                   String departID,
                                                   String infoDepartLevel,
                                                   boolean isLeader,
                                                   final ArrayList<ChartObj> arrChartStaff) {
                            // Same single-choice rule as the BGD callback: a non-root choice
                            // filters the list, and the root gathers arrChartStaff instead.
                            checkedCount = 0;
                            pendingSelectType = 0;
                            if (!Utils.equalsIgnoreCase2(departID, rootGroupId)) {
                                selectedDepartName = departName;
                                departCheckIcon.setVisibility(View.VISIBLE);
                                departCheckIcon.setImageResource(R.drawable.ic_remove);
                                departText.setText(activity.getString(R.string.chart_depart) + " " + departName);
                                groupId = departID.trim();
                                isSearchMode = false;
                                pageOffset = 0;

                                if (Utils.getIntPref(activity, "isLeafGroup", 0) == 0) {
                                    isLeafGroup = false;
                                    pageSize = 20;
                                    selectLayout.setVisibility(View.GONE);
                                } else {
                                    isLeafGroup = true;
                                    pageSize = 20000;
                                    selectLayout.setVisibility(View.VISIBLE);
                                }
                                loadStaffPage();
                            } else {
                                pageOffset = 0;

                                departText.setText(activity.getString(R.string.chart_depart) + " " + GlobalInfo.orgName);
                                groupId = GlobalInfo.orgId.trim();

                                departCheckIcon.setVisibility(View.GONE);
                                if (arrChartStaff != null) {
                                    for (int i = 0; i < arrChartStaff.size(); i++) {
                                        if (arrChartStaff.get(i).isExpandable()) {
                                            if (pendingSelectType == 0)
                                                pendingSelectType = 1;
                                            else if (pendingSelectType == 1)
                                                pendingSelectType = 2;
                                            else return;                        // check 2 lan r thi bo
                                        } else departType = arrChartStaff.get(i).getId();
                                        departNames.add(arrChartStaff.get(i).getName());
                                        departIds.add(arrChartStaff.get(i).getOrgId());
                                    }
                                    selectedDepartName = departName;
                                    loadStaffPage();
                                }
                            }
                        }

                    }, isAuthGroup);
                    if (selectMode == TYPE_DEPART_KEEP_PARENT) {
                        // In mode 2 the new picker is rooted at the parent department given to
                        // setDepartInfo.
                        departPopup.setCustomParent(departId, departName);
                    }
                    departPopup.showPopup(null, null, null, null);
                }


                break;
            case R.id.popuplistuser_btn_select:
                // The select button goes through in mode 2 even with nothing chosen, and in other
                // modes only when at least one person is selected; otherwise an alert asks the
                // user to choose again.
                if ((selectMode == TYPE_DEPART_KEEP_PARENT)
                        || (selectedIds != null && selectMode != TYPE_DEPART_KEEP_PARENT && selectedIds.size() > 0)) {
                    // The listener gets the adapter's selected contact and the four selection
                    // lists themselves, in the same index order; the two trailing false flags are
                    // passed as they are.
                    chooseListener.onContactToCCChosen(adapter.getSelectedContact(),
                            selectedIds, selectedNames, selectedOrgIds, selectedTypes, false, false);

                    // After the hand-over, the adapter's selected contact and both pickers with
                    // their static dialogs are dropped, so the next open builds new pickers.
                    adapter.setSelectedContact(null);

                    departPopup = null;
                    departBgdPopup = null;
                    Popup_Get_List_Depart.dialog = null;
                    Popup_Get_List_Depart_BGD.dialog = null;
                    dismissDialog();
                } else
                    Popup_AlertDialog.showMessageWithButton(activity,
                            emptyMessage,
                            activity.getResources().getString(R.string.btn_close_reselect));
                // The action log is written whether or not the selection was accepted.
                Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_ok_select_user), "", "", "", Utils.nowFormatted());
                break;
            case R.id.popuplistuser_btn_delete:
                // Delete closes without calling chooseListener; the selection lists are emptied in
                // place but row flags are left as they are.
                clearSelectionLists();
                departPopup = null;
                departBgdPopup = null;
                Popup_Get_List_Depart.dialog = null;
                Popup_Get_List_Depart_BGD.dialog = null;
                if (keepSelection)
                    adapter.setSelectedContact(null);
                dismissDialog();
                Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_close_select_user), "", "", "", Utils.nowFormatted());
                break;
            case R.id.imgClearSearch:
                // Clearing the text also fires searchWatcher, which hides the clear icon; the rows
                // are emptied and the unfiltered first page is requested.
                searchEdit.setText("");
                searchText = "";
                pageOffset = 0;
                isSearchMode = false;
                displayedContacts.clear();
                adapter.notifyDataSetChanged();
                clearSearchIcon.setVisibility(View.GONE);
                // The keyboard is hidden through the tapped view's token only while the search box
                // has focus; hideKeyboard below runs in either case.
                if (searchEdit.isFocused()) {
                    searchEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                loadStaffPage();
                FunctionCommon.hideKeyboard(activity, Boolean.valueOf(true));

                Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_cancel_search_user), "", "", "", Utils.nowFormatted());

                break;
            default:
                break;
        }
    }

    /**
     * Select all to
     */
    private void applyToSelectAll() {
        // Each row takes the To flag from the box's new state and loses its CC flag, and
        // updateSelection then adds it as type "1", retypes it, or removes it. Example: three rows
        // with the box checked end as three entries of type "1"; with the box unchecked all three
        // are removed.
        for (int i = 0; i < displayedContacts.size(); i++) {
            displayedContacts.get(i).setExpanded(ckSelectTo.isChecked());
            displayedContacts.get(i).setDisabled(false);

            // updateSelection ends with syncCheckStates, which rebuilds every row's flags from the
            // lists, so only the current row's flags need setting before each call.
            updateSelection(displayedContacts.get(i));
        }
        adapter.notifyDataSetChanged();
        // To and CC are kept exclusive, so checking all To unchecks the CC box.
        ckSelectCc.setChecked(false);
    }

    /**
     * Select all Cc
     */
    private void applyCcSelectAll() {
        for (int i = 0; i < displayedContacts.size(); i++) {
            // Each row takes the CC flag from the box's new state and loses To, so updateSelection
            // adds or retypes it as "2", or removes it when the box is unchecked.
            displayedContacts.get(i).setDisabled(ckSelectCc.isChecked());
            displayedContacts.get(i).setExpanded(false);

            updateSelection(displayedContacts.get(i));
        }
        adapter.notifyDataSetChanged();
        // The To box is unchecked for the same exclusivity.
        ckSelectTo.setChecked(false);
    }

    /**
     * Select or unselect all displayed users as To, depending on selectAllMode
     */
    private void toggleSelectAll() {
        for (int i = 0; i < displayedContacts.size(); i++) {
            ContactToCCObj contact = displayedContacts.get(i);
            if (!selectAllMode) {
                contact.setExpanded(false);
                contact.setDisabled(false);
                selectedCount--;
                for (int j = 0; j < selectedIds.size(); j++) {
                    if (contact.getEmployeeId() == (int) selectedIds.get(j)) {
                        selectedIds.remove(j);
                        selectedTypes.remove(j);
                        selectedNames.remove(j);
                        if (selectedOrgIds.size() > i) {
                            selectedOrgIds.remove(j);
                        }
                        break;
                    }
                }
            } else {
                contact.setExpanded(true);
                contact.setDisabled(false);
                selectedCount++;
                int notMatched = 0;
                for (int j = 0; j < selectedIds.size() && contact.getEmployeeId() != (int) selectedIds.get(j); j++) {
                    notMatched++;
                }
                if (notMatched == selectedIds.size() || selectedIds.size() == 0) {
                    selectedIds.add(contact.getEmployeeId());
                    selectedNames.add(contact.getDisplayName());
                    selectedOrgIds.add(contact.getGroupId());
                    selectedTypes.add("1");
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Bind click action to button
     */
    private void bindClickListeners() {
        // Buttons and department controls all route to onClick; the two checkboxes were wired in
        // initViews.
        deleteButton.setOnClickListener(PopupSelectUserSendDocToCC.this);
        selectButton.setOnClickListener(PopupSelectUserSendDocToCC.this);
        searchGroupIcon.setOnClickListener(PopupSelectUserSendDocToCC.this);
        clearSearchIcon.setOnClickListener(PopupSelectUserSendDocToCC.this);
        departCheckIcon.setOnClickListener(PopupSelectUserSendDocToCC.this);
        departText.setOnClickListener(PopupSelectUserSendDocToCC.this);

    }

    /**
     * Parse contact list from json
     */
    public ArrayList<ContactToCCObj> parseContacts(Context context,
                                                   JSONArray listUsers) throws JSONException {
        // Builds one contact per JSON object; a JSONException from any field propagates to the
        // caller's catch, so one bad entry fails the whole list.
        ArrayList<ContactToCCObj> enterpriseContacts = new ArrayList<>();
        for (int j = 0; j < listUsers.length(); j++) {

            JSONObject mainObject = listUsers.getJSONObject(j);

            Log.d("JSS", mainObject.toString());

            ContactToCCObj contact = new ContactToCCObj();

            // A missing employeeId becomes 0.
            if (!mainObject.has("employeeId"))
                contact.setEmployeeId(0);
            else
                contact.setEmployeeId(mainObject.getInt("employeeId"));

            // A value equal to the text "null" is treated as absent and stored as an empty string,
            // like a missing key.
            contact.setDisplayName((mainObject.has("displayName")
                    && !mainObject.getString("displayName").equals("null") ? mainObject
                    .getString("displayName") : ""));

            contact.setEmail((mainObject.has("email")
                    && !mainObject.getString("email").equals("null") ? mainObject
                    .getString("email") : ""));


            // "position" is stored as the department, "pathName" as the note and "employeeCode" as
            // the remark; loadStaffList writes them back under the same keys.
            contact.setDepartment((mainObject.has("position")
                    && !mainObject.getString("position").equals("null") ? mainObject
                    .getString("position") : ""));

            contact.setMobilePhone((mainObject.has("mobilePhone")
                    && !mainObject.getString("mobilePhone").equals("null") ? mainObject
                    .getString("mobilePhone") : ""));
            contact.setOrgName((mainObject.has("orgName")
                    && !mainObject.getString("orgName").equals("null") ? mainObject
                    .getString("orgName") : ""));

            // getInt throws JSONException when the value is not numeric, which ends the parse.
            if (mainObject.has("sysOrganizationId")
                    && !mainObject.getString("sysOrganizationId").equals(
                    "null")) {
                contact.setGroupId(mainObject
                        .getInt("sysOrganizationId"));
            } else {
                contact.setGroupId(0);
            }

            contact.setLoginName((mainObject.has("loginname")
                    && !mainObject.getString("loginname").equals("null") ? mainObject
                    .getString("loginname") : ""));

            // "1" becomes the male string, any other non-null value the female string, and an
            // absent value an empty string.
            contact.setSex((mainObject.has("sex")
                    && !mainObject.getString("sex").equals("null") ? (mainObject
                    .getString("sex").equals("1") ? context
                    .getString(R.string.male) : context
                    .getString(R.string.female)) : ""));

            contact.setBirthDay((mainObject.has("birthDay")
                    && !mainObject.getString("birthDay").equals("null") ? mainObject
                    .getString("birthDay") : ""));

            contact.setNote((mainObject.has("pathName")
                    && !mainObject.getString("pathName").equals("null") ? mainObject
                    .getString("pathName") : ""));

            contact.setRemark((mainObject.has("employeeCode")
                    && !mainObject.getString("employeeCode")
                    .equals("null") ? mainObject
                    .getString("employeeCode") : ""));

            enterpriseContacts.add(contact);

        }

        return enterpriseContacts;
    }


    /**
     * Cached ids from the caller; rows whose employee id it contains are pinned. contains compares
     * by equals, so entries must be Integers to match the boxed int id.
     */
    public List fixedStaffIds;

    // text change listener for search edit box
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // search text is edited
            if (s.toString().trim().length() > 0) {
                clearSearchIcon.setVisibility(View.VISIBLE);
            } else
                clearSearchIcon.setVisibility(View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Load more list view
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {
            // The label is updated and the next page requested only when the list is idle, not
            // loading, not at the end, and scrolled far enough.
            if (reachedEnd
                    || isLoadingMore
                    || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || view.getLastVisiblePosition() < (displayedContacts
                    .size() - 1))
                return;
            try {
                // The label shows the chosen count through the formatted docSend_from string, or
                // the plain select text when nothing is chosen.
                if (selectedCount > 0) {
                    selectButton.setText(activity
                            .getString(R.string.addCallNew_tvSelect) + " " + appContext.getResources().
                            getString(R.string.docSend_from, selectedCount));
                } else {
                    selectButton
                            .setText(activity
                                    .getString(R.string.addCallNew_tvSelect));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Append mode makes the merge add the next page below the rows already shown.
            isSearchMode = true;
            loadStaffPage();

        }
    };

    /**
     * Setup input elements
     */
    private void initViews(View containerView) {

        this.selectLayout = (LinearLayout) containerView.findViewById(R.id.ll_select);
        // The To and CC boxes are wired here, since bindClickListeners does not cover them.
        this.ckSelectTo = (CheckBox) containerView.findViewById(R.id.ck_select_to);
        this.ckSelectTo.setOnClickListener(this);
        this.ckSelectCc = (CheckBox) containerView.findViewById(R.id.ck_select_cc);
        this.ckSelectCc.setOnClickListener(this);
        this.chooseClickLayout = (LinearLayout) containerView
                .findViewById(R.id.popuplistuse_ll_choseclick);

        this.deleteButton = (TextView) containerView
                .findViewById(R.id.popuplistuser_btn_delete);
        this.selectButton = (TextView) containerView
                .findViewById(R.id.popuplistuser_btn_select);
        listLoadingBar = (ProgressBar) containerView.findViewById(R.id.prBar);

        loadingBar = (ProgressBar) containerView
                .findViewById(R.id.progress_loadding);
        // Search group text
        searchEdit = (EditText) containerView.findViewById(R.id.editSearch);
        searchEdit.setHint(appContext.getResources().getString(R.string.popupSearch_titleSearch_staff));

        // search on enter pressed
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both down and up so it never reaches the text box, but the
                // query runs only on ACTION_UP, once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // update search text
                        searchText = searchEdit.getText().toString().trim();
                        // A new search restarts at the first page and leaves append mode, so the
                        // results replace the current rows.
                        pageOffset = 0;
                        isSearchMode = false;

                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) v
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        // load search result
                        loadStaffPage();

                    }
                    return true;
                }
                return false;
            }
        });

        // The watcher only toggles the clear icon as the text changes.
        searchEdit.addTextChangedListener(searchWatcher);

        searchGroupIcon = (ImageView) containerView
                .findViewById(R.id.img_popupchoseuser_searchgroup);
        clearSearchIcon = (ImageView) containerView.findViewById(R.id.imgClearSearch);

        emptyText = (TextView) containerView.findViewById(R.id.tv_nodata);

        rootLayout = (RelativeLayout) containerView.findViewById(R.id.rl_popuplistuser);
        // A touch outside the search box hides the keyboard and clears its focus, then returns
        // false so the touch is not consumed.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) v
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // remove focused state of editbox and wrapper
                searchEdit.clearFocus();
                return false;
            }
        });

        staffListView = (PullToRefreshListView) containerView.findViewById(R.id.lv_user);

        // hide keyboard
        Activity uiContext = activity;
        // The activity window is asked to keep the keyboard hidden by default while the popup is
        // in use.
        uiContext.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        departCheckIcon = (ImageView) containerView.findViewById(R.id.imv_check_depart);
        departText = (TextView) containerView.findViewById(R.id.tv_check_depart);
        // A department chosen before is kept in selectedDepartName and shown again with its remove
        // icon; otherwise the label shows the parent in mode 2 or the organisation name.
        if (!selectedDepartName.equals("")) {
            departText.setText(activity.getString(R.string.chart_depart) + " " + selectedDepartName);
            departCheckIcon.setImageResource(R.drawable.ic_remove);
            departCheckIcon.setVisibility(View.VISIBLE);
        } else {
            String groupName = "";
            if (selectMode == TYPE_DEPART_KEEP_PARENT)
                groupName = departName;
            else
                groupName = (isAuthGroup ? GlobalInfo.orgName : GlobalInfo.orgName);
            departText.setText(activity.getString(R.string.chart_depart) + " " + groupName);
            departCheckIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Setup custom listview
     */
    private void setupList(Context context) {
        // A fresh row list per open; the adapter keeps this list, so handlers change it in place
        // and then notify.
        displayedContacts = new ArrayList<>();
        adapter = new SelectUserToCCAdapter(context, displayedContacts,
                this, PopupSelectUserSendDocToCC.this, ckSelectTo, ckSelectCc);
        // keepSelection is read here, so setRetainSelection has to be called before openDialog to
        // affect the adapter.
        adapter.setFiltered(this.keepSelection);
        staffListView.setAdapter(adapter);
        staffListView.setOnScrollListener(scrollListener);
        staffListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh resends fullStaffList for receive state only; isRefreshing is set
                // after the request has been started.
                refreshList();
                isRefreshing = true;
                listLoadingBar.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Update check all cho to
     */
    private void updateToCheckAll() {

        // find if there are any unchecked To item
        boolean bChoseToAll = true;
        // The To box ends checked only when no shown row lacks the To flag; an empty list leaves
        // it checked.
        for (int i = 0; i < displayedContacts.size(); i++) {
            if (!displayedContacts.get(i).getExpanded()) {
                bChoseToAll = false;
                break;
            }
        }

        // update select all status
        ckSelectTo.setChecked(bChoseToAll);
    }

    /**
     * Update check all cho CC
     */
    private void updateCcCheckAll() {

        // find if there are any unchecked Cc item
        boolean bChoseCcAll = true;
        // The CC box ends checked only when every shown row has the CC flag; an empty list leaves
        // it checked.
        for (int i = 0; i < displayedContacts.size(); i++) {
            if (!displayedContacts.get(i).getDisabled()) {
                bChoseCcAll = false;
                break;
            }
        }

        // update select all status
        ckSelectCc.setChecked(bChoseCcAll);
    }

    /**
     * Update selected user data
     */
    public void updateSelection(ContactToCCObj contact) {
        // A To row is added as type "1" when its id is new, or only retyped when already present;
        // selectedCount rises only for new ids. Example: ids [5, 9] with types ["1", "2"] and row
        // 9 set to To give types ["1", "1"] with the count unchanged.
        if (contact.getExpanded()) {
            if (selectedIds == null || selectedIds.size() <= 0) {
                selectedIds.add(contact.getEmployeeId());
                selectedNames.add(contact.getDisplayName());
                selectedOrgIds.add(contact.getGroupId());
                selectedTypes.add("1");
                selectedCount++;
            } else {
                boolean isFind = true;
                int index = 0;
                for (int i = 0; i < selectedIds.size(); i++) {
                    // The scan runs to the end, so with duplicate ids the index of the last match
                    // is used.
                    if (((Integer) selectedIds.get(i)).equals(contact.getEmployeeId())) {
                        isFind = false;
                        index = i;
                    }
                }
                if (isFind) {
                    selectedIds.add(contact.getEmployeeId());
                    selectedNames.add(contact.getDisplayName());
                    selectedOrgIds.add(contact.getGroupId());
                    selectedTypes.add("1");
                    selectedCount++;
                } else {
                    selectedTypes.set(index, "1");
                }
            }
        } else if (contact.getDisabled()) {
            // A CC row follows the same rule with type "2".
            if (selectedIds == null || selectedIds.size() <= 0) {
                selectedIds.add(contact.getEmployeeId());
                selectedNames.add(contact.getDisplayName());
                selectedOrgIds.add(contact.getGroupId());
                selectedTypes.add("2");
                selectedCount++;
            } else {
                boolean isFind = true;
                int index = 0;
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (((Integer) selectedIds.get(i)).equals(contact.getEmployeeId())) {
                        isFind = false;
                        index = i;
                    }
                }
                if (isFind) {
                    selectedIds.add(contact.getEmployeeId());
                    selectedNames.add(contact.getDisplayName());
                    selectedOrgIds.add(contact.getGroupId());
                    selectedTypes.add("2");
                    selectedCount++;
                } else {
                    selectedTypes.set(index, "2");
                }
            }
        } else { //xoa khong chon
            // A row with neither flag is removed from all four lists; selectedCount drops only
            // when an org id existed at that index and the count is above 0.
            for (int i = 0; i < selectedIds.size(); i++) {
                if (((Integer) selectedIds.get(i)).equals(contact.getEmployeeId())) {
                    selectedIds.remove(i);
                    selectedNames.remove(i);
                    selectedTypes.remove(i);
                    if (i < selectedOrgIds.size()) {
                        selectedOrgIds.remove(i);
                        if (selectedCount > 0)
                            selectedCount--;
                    }
                }
            }
        }

        // All rows are then re-derived from the lists, so two rows with the same employee id
        // always show the same choice.
        syncCheckStates();
    }

    private void syncCheckStates() {
        // Each row is cleared and then set from matching entries; if an id appears twice, the
        // later entry decides the row's flags.
        for (int i = 0; i < displayedContacts.size(); i++) {
            displayedContacts.get(i).setExpanded(false);
            displayedContacts.get(i).setDisabled(false);
            for (int j = 0; j < selectedIds.size(); j++) {
                if ((int) selectedIds.get(j) == displayedContacts.get(i).getEmployeeId()) {
                    if (selectedTypes.get(j).equals("1")) {
                        displayedContacts.get(i).setExpanded(true);
                        displayedContacts.get(i).setDisabled(false);
                    } else {
                        displayedContacts.get(i).setDisabled(true);
                        displayedContacts.get(i).setExpanded(false);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * select department name
     *
     */
    public void setDepartName(String name) {
        // Only updates the label; groupId and the loaded list are not changed.
        if (name.length() >= 0)
            departText.setText(activity.getString(R.string.chart_depart) + " " + name);
    }

    /**
     * select department Id
     */
    public void setDepartInfo(String departId, String departLevel, String departName) {
        // Stores the parent department that mode 2 starts from and returns to; departType goes
        // back to "1".
        this.departId = departId;
        this.departLevel = departLevel;
        this.departName = departName;
        this.departType = "1";
    }

    /**
     * Load receive state of the staff list from server
     */
    public void loadStaffList(ArrayList<ContactToCCObj> staffList) {
        // Marks a load as pending and shows the list bar unless a pull-to-refresh already shows
        // progress.
        emptyText.setVisibility(View.GONE);
        isLoadingMore = true;

        if (!isRefreshing)
            listLoadingBar.setVisibility(View.VISIBLE);
        else {
            listLoadingBar.setVisibility(View.GONE);

        }

        // Check network state and send service request
        if (Utils
                .isNetworkAvailable(activity)) {
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setRequestId(REQUEST_STAFFTOCC_LIST);
            Map params = new HashMap();
            try {
                // Each contact is written with the keys parseContacts reads, so the reply can be
                // parsed the same way; with a null list only docId and isGetAll are sent.
                if (staffList != null) {
                    JSONArray listStaff = new JSONArray();
                    for (int i = 0; i < staffList.size(); i++) {
                        JSONObject contactObj = new JSONObject();
                        contactObj.put("employeeId", staffList.get(i).getEmployeeId());
                        contactObj.put("orgName", staffList.get(i).getOrgName());
                        contactObj.put("sysOrganizationId", staffList.get(i).getGroupId());
                        contactObj.put("pathName", staffList.get(i).getNote());
                        contactObj.put("displayName", staffList.get(i).getDisplayName());
                        contactObj.put("position", staffList.get(i).getDepartment());
                        contactObj.put("employeeCode", staffList.get(i).getRemark());
                        contactObj.put("mobilePhone", staffList.get(i).getMobilePhone());
                        contactObj.put("email", staffList.get(i).getEmail());

                        listStaff.put(contactObj);
                    }
                    params.put("listStaff", listStaff);
                }
                params.put("docId", docId);
                // docId and isGetAll "10" are sent with every receive-state request.
                params.put("isGetAll", "10");
                // set parmas
                serverRequest.executeParallel(activity, params,
                        "DocumentAction.getListStaffReceiveFromDoc", this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {			// no network connection
            // Without a network the pending flag and bar are reset at once, and the error is
            // posted 200 ms later on a Handler bound to the calling thread's looper.
            isLoadingMore = false;
            listLoadingBar.setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunctionCommon.showErrorMessage(FunctionCommon.CODE_NO_CONNECTION, "", activity);
                }
            }, 200);
        }
    }

    /**
     * load staff list fromserver for tree view
     */
    public void loadStaffPage() {
        // Same pending flag and progress handling as loadStaffList.
        emptyText.setVisibility(View.GONE);
        isLoadingMore = true;

        if (!isRefreshing)
            listLoadingBar.setVisibility(View.VISIBLE);
        else {
            listLoadingBar.setVisibility(View.GONE);

        }

        // Check network state and send service request
        if (Utils
                .isNetworkAvailable(activity)) {
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setRequestId(REQUEST_STAFF_LIST_PAGE);
            ContactRequest request = new ContactRequest();
            try {
                // get staffs in group
                String groupId = selectMode == TYPE_DEPART_KEEP_PARENT ?
                        this.groupId : this.groupId;

                // Mode 2 sends the normalized search text and "0" in place of docType; every mode
                // sends the current groupId, pageOffset and pageSize, so these must be set before
                // the call.
                Map params = request.buildGroupSearchParams(groupId,
                        (selectMode == TYPE_DEPART_KEEP_PARENT ? StringUtil.normalize(searchText) : searchText),
                        pageOffset, pageSize,
                        (selectMode == TYPE_DEPART_KEEP_PARENT ? "0" : docType),
                        "",
                        "1");
                // set parmas
                serverRequest.executeParallel(activity, params,
                        "staffAction.getListUserMutiGroup", this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {            // no network connection
            isLoadingMore = false;
            listLoadingBar.setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunctionCommon.showErrorMessage(FunctionCommon.CODE_NO_CONNECTION, "", activity);
                }
            }, 200);
        }
    }

    /**
     * Clear selected lists
     */
    public void clearSelectionLists() {
        // Unlike clearSelection, this leaves the row flags and the adapter alone.
        if (selectedIds != null) {
            selectedIds.clear();
            selectedNames.clear();
            selectedNames.clear();
            selectedOrgIds.clear();
            selectedTypes.clear();
        }
    }

    @Override
    public void onServiceResponse(int serviceCode, ServiceResponse serviceResponse) {
        // Routes each reply by the request id it was sent with; other ids are ignored.
        switch (serviceCode) {
            case REQUEST_STAFFTOCC_LIST:
                handleStaffResponse(serviceResponse);
                break;
            case REQUEST_STAFF_LIST_PAGE:
                handleStaffPageResponse(serviceResponse);
                break;
            case REQUEST_ORG_INFO:
                try {
                    // The label changes only when the reply has an "orgName" key; a parse failure
                    // is printed and the label stays as it was.
                    JSONObject res = new JSONObject(serviceResponse.getData());
                    if (res.has("orgName")) {
                        departName = res.getString("orgName");
                        departText.setText(activity.getString(R.string.chart_depart) + " " + departName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void refreshList() {
        // Repeats the receive-state request for the last group page without a new group search.
        loadStaffList(fullStaffList);
    }

    /**
     * Handle receive state of the staff list from server
     */
    private void handleStaffResponse(ServiceResponse serviceResponse) {
        // convert response to JSONArray
        if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
            // On an HTTP error the rows are reset to the raw group page without marks; the
            // finishing steps after this branch still run.
            displayedContacts.clear();
            displayedContacts.addAll(fullStaffList);
            FunctionCommon.dismissProgressDialog();
        } else {
            // Both select-all boxes are unchecked before the merge and recomputed at the end.
            ckSelectCc.setChecked(false);
            ckSelectTo.setChecked(false);
            loadingBar.setVisibility(View.GONE);
            if (serverStaffList != null) {
                serverStaffList.clear();
            } else {
                serverStaffList = new ArrayList<>();
            }

            try {
                JSONArray list = new JSONArray(serviceResponse.getData());
                serverStaffList = this.parseContacts(appContext, list);
                // fetchedCount is the size of the group page, not of the receive-state list, so
                // paging follows the group search.
                if (fullStaffList != null)
                    fetchedCount = fullStaffList.size();
                // Outside append mode the rows are rebuilt and selectedCount is recounted from
                // zero.
                if (!isSearchMode) {
                    if ((fullStaffList != null) && (fullStaffList.size() > 0)) {
                        checkedCount = 0;
                        emptyText.setVisibility(View.GONE);
                        staffListView.setVisibility(View.VISIBLE);
                        displayedContacts.clear();
                        selectedCount = 0;
                        for (int i = 0; i < fullStaffList.size(); i++) {
                            ContactToCCObj obj = fullStaffList.get(i);
                            Boolean isTo = false;
                            Boolean isOther = false;
                            // preset To Ids
                            if (presetToIds != null && presetToIds.size() > 0) {
                                for (int l = 0; l < presetToIds.size(); l++) {
                                    if (String.valueOf(obj.getEmployeeId()).equals(presetToIds.get(l))) {
                                        obj.setSelected(true);
                                        isTo = true;
                                        checkedCount++;
                                        break;
                                    }
                                }
                            }
                            // preset other Ids
                            if (!isTo && presetOtherIds != null && presetOtherIds.size() > 0) {
                                for (int l = 0; l < presetOtherIds.size(); l++) {
                                    if (String.valueOf(obj.getEmployeeId()).equals(presetOtherIds.get(l))) {
                                        obj.setEnabled(true);
                                        isOther = true;
                                        checkedCount++;
                                        break;
                                    }
                                }
                            }

                            // preset Cc Ids
                            if (!isTo && !isOther && presetCcIds != null && presetCcIds.size() > 0) {
                                for (int l = 0; l < presetCcIds.size(); l++) {
                                    if (String.valueOf(obj.getEmployeeId()).equals(presetCcIds.get(l))) {
                                        obj.setVisible(true);
                                        checkedCount++;
                                        break;
                                    }
                                }
                            }
                            // fix in already selected list
                            if (fixedStaffIds != null && fixedStaffIds.size() > 0) {
                                if (fixedStaffIds.contains(obj.getEmployeeId())) {
                                    obj.setPinned(true);
                                    checkedCount++;
                                }
                            }

                            // Rows listed in the receive-state reply are pinned too, but they do
                            // not add to checkedCount.
                            if (!obj.getPinned() && serverStaffList != null && serverStaffList.size() > 0) {
                                for (int j = 0; j < serverStaffList.size(); j++) {
                                    if (serverStaffList.get(j).getEmployeeId() == obj.getEmployeeId()) {
                                        obj.setPinned(true);
                                    }
                                }
                            }
                            // neu da duoc chon
                            if (selectedIds != null && selectedIds.size() > 0) {

                                for (int j = 0; j < selectedIds.size(); j++) {
                                    if ((int) selectedIds.get(j) == obj.getEmployeeId()) {
                                        if (selectedTypes.get(j).equals("1")) {
                                            obj.setExpanded(true);
                                            obj.setDisabled(false);
                                        } else {
                                            obj.setDisabled(true);
                                            obj.setExpanded(false);
                                        }
                                        selectedCount++;
                                        break;
                                    }
                                }
                            }
                            displayedContacts.add(obj);
                        }

                    } else {		// neu list tra ve rong
                        // An empty group page shows the empty text and leaves no rows.
                        emptyText.setVisibility(View.VISIBLE);
                        displayedContacts.clear();
                    }
                } else {
                    // In append mode the rows are added to those already shown, selectedCount
                    // keeps growing from its current value, and rows listed in the receive-state
                    // reply are not pinned.
                    if ((fullStaffList != null) && (fullStaffList.size() > 0)) {
                        checkedCount = 0;
                        for (int i = 0; i < fullStaffList.size(); i++) {
                            ContactToCCObj obj = fullStaffList.get(i);
                            Boolean isTo = false;
                            Boolean isOther = false;
                            if (presetToIds != null && presetToIds.size() > 0) {
                                for (int l = 0; l < presetToIds.size(); l++) {
                                    if (String.valueOf(obj.getEmployeeId()).equals(presetToIds.get(l))) {
                                        obj.setSelected(true);
                                        isTo = true;
                                        checkedCount++;
                                        break;
                                    }
                                }
                            }
                            if (!isTo && presetOtherIds != null && presetOtherIds.size() > 0) {
                                for (int l = 0; l < presetOtherIds.size(); l++) {
                                    if (String.valueOf(obj.getEmployeeId()).equals(presetOtherIds.get(l))) {
                                        obj.setEnabled(true);
                                        isOther = true;
                                        checkedCount++;
                                        break;
                                    }
                                }
                            }

                            if (!isTo && !isOther && presetCcIds != null && presetCcIds.size() > 0) {
                                for (int l = 0; l < presetCcIds.size(); l++) {
                                    if (String.valueOf(obj.getEmployeeId()).equals(presetCcIds.get(l))) {
                                        obj.setVisible(true);
                                        checkedCount++;
                                        break;
                                    }
                                }
                            }
                            // fix in already selected list
                            if (fixedStaffIds != null && fixedStaffIds.size() > 0) {
                                if (fixedStaffIds.contains(obj.getEmployeeId())) {
                                    obj.setPinned(true);
                                    checkedCount++;
                                }
                            }
                            // neu da duoc chon
                            if (selectedIds != null && selectedIds.size() > 0) {

                                for (int j = 0; j < selectedIds.size(); j++) {
                                    if ((int) selectedIds.get(j) == obj.getEmployeeId()) {
                                        if (selectedTypes.get(j).equals("1")) {
                                            obj.setExpanded(true);
                                            obj.setDisabled(false);
                                        } else {
                                            obj.setDisabled(true);
                                            obj.setExpanded(false);
                                        }
                                        selectedCount++;
                                        break;
                                    }
                                }
                            }
                            displayedContacts.add(obj);
                        }
                    }

                }


                // Normal paging returns when the list is not a leaf group, every row was matched,
                // or keepSelection is set, and only while the search box is empty. Example: a leaf
                // group with 150 rows, none matched and no search keeps leaf mode and its 20000
                // page size.
                if ((!isLeafGroup || displayedContacts.size() == checkedCount || keepSelection)
                        && searchEdit.getText().length() == 0) {
                    isLeafGroup = false;
                    pageSize = 20;
                }
                //reached end if have invalid result
                reachedEnd = (fetchedCount < pageSize) ? true : false;

                // update offset
                pageOffset += this.fetchedCount;

                // No rows shows the empty text; otherwise leaf mode shows the select-all row with
                // page size 20000 and normal mode hides it with 20.
                if (displayedContacts.size() <= 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    selectLayout.setVisibility(View.GONE);
                } else if (isLeafGroup) {
                    pageSize = 20000;
                    selectLayout.setVisibility(View.VISIBLE);
                } else {
                    selectLayout.setVisibility(View.GONE);
                    pageSize = 20;
                }

                // Modes 1 and 2 and keepSelection always return to 20-row paging after the layout
                // is set.
                if (selectMode == TYPE_DEPART_BGD || selectMode == TYPE_DEPART_KEEP_PARENT || keepSelection) {
                    isLeafGroup = false;
                    pageSize = 20;
                }
            } catch (Exception ex) {
                // A parse failure empties the rows and shows the empty text; the finishing steps
                // still run.
                ex.printStackTrace();
                FunctionCommon.dismissProgressDialog();
                isRefreshing = false;
                isLoadingMore = false;
                listLoadingBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                displayedContacts.clear();
            }

        }
        // These steps run after every receive-state reply, success or failure, so loading and
        // refresh state never stay on.
        staffListView.onRefreshComplete();
        isRefreshing = false;
        isLoadingMore = false;
        listLoadingBar.setVisibility(View.GONE);        // loading bar from refresh
        loadingBar.setVisibility(View.GONE);            // loading bar from bottom
        // update check all state
        updateToCheckAll();
        updateCcCheckAll();

        // The adapter gets the same list object it already holds, then redraws.
        adapter.setContacts(displayedContacts);
        adapter.notifyDataSetChanged();
    }

    public void applyPreselection(List toIds, List ccIds, List otherIds) {
        // Rows are matched by the string form of their employee id; To ids win over other ids, and
        // other ids over CC ids. Nothing happens while no rows are shown.
        if (displayedContacts != null && displayedContacts.size() > 0) {
            for (int i = 0; i < displayedContacts.size(); i++) {
                ContactToCCObj obj = displayedContacts.get(i);

                Boolean isFind = false;
                if (toIds != null && toIds.size() > 0) {
                    for (int j = 0; j < toIds.size(); j++) {
                        if (String.valueOf(obj.getEmployeeId()).equals(toIds.get(j))) {
                            displayedContacts.get(i).setSelected(true);
                            isFind = true;
                            break;
                        }
                    }
                }

                if (!isFind && otherIds != null && otherIds.size() > 0) {
                    for (int j = 0; j < otherIds.size(); j++) {
                        if (String.valueOf(obj.getEmployeeId()).equals(otherIds.get(j))) {
                            displayedContacts.get(i).setEnabled(true);
                            isFind = true;
                            break;
                        }
                    }
                }
                if (!isFind && ccIds != null && ccIds.size() > 0) {
                    for (int j = 0; j < ccIds.size(); j++) {
                        if (String.valueOf(obj.getEmployeeId()).equals(ccIds.get(j))) {
                            displayedContacts.get(i).setVisible(true);
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(int type, Object obj) {
        // event check change
        updateSelection((ContactToCCObj) obj);
    }

    /**
     * Load group info by id
     */
    public void loadDepartInfo() {
        // Sends the current groupId, so openDialog calls this only after setting groupId; without
        // a network only the error is shown, 200 ms later.
        if (Utils.isNetworkAvailable(activity)) {
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setRequestId(REQUEST_ORG_INFO);
            Map params = new HashMap();
            params.put("groupId", groupId);
            // set parmas
            serverRequest.executeParallel(activity, params,
                    "staffAction.getOrgInfoById", this);
        } else {            // no network connection
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunctionCommon.showErrorMessage(FunctionCommon.CODE_NO_CONNECTION, "", activity);
                }
            }, 200);
        }
    }

    /**
     * Handle search staff list
     */
    private void handleStaffPageResponse(ServiceResponse serviceResponse) {
        // convert response to JSONArray
        if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
            // On an HTTP error the message is shown and loading and refresh state are reset; the
            // rows are left as they were.
            FunctionCommon.showErrorMessage(serviceResponse.getErrorCode(), "", appContext);
            FunctionCommon.dismissProgressDialog();
            staffListView.onRefreshComplete();
            isRefreshing = false;
            isLoadingMore = false;
            listLoadingBar.setVisibility(View.GONE);
        } else {
            // The old group page is dropped before the new one is parsed.
            if (fullStaffList != null)
                fullStaffList.clear();

            try {
                JSONArray list = new JSONArray(serviceResponse.getData());
                // A parsed page goes straight into the receive-state request, which finishes the
                // chain in handleStaffResponse.
                fullStaffList = this.parseContacts(appContext, list);
                loadStaffList(fullStaffList);

            } catch (Exception ex) {
                // A parse failure ends the chain here: loading state is reset, the rows are
                // emptied and the empty text is shown.
                ex.printStackTrace();
                FunctionCommon.dismissProgressDialog();
                isRefreshing = false;
                isLoadingMore = false;
                listLoadingBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                displayedContacts.clear();
            }
        }
    }
}
