/*
 * Shows a paged, pull-to-refresh list of missions for one object type, filtered by unit, status
 * and a date range, and loaded from the server. On the first view creation it fetches the mission
 * status list, and parsing that list builds the status dialog and then requests the first page and
 * the total count, so every mission request depends on statusTypes being filled first. Two lists
 * are kept: allMissions while selectedUnitCode is empty, and unitMissions while it holds the
 * search text from FragmentTabWork, each with its own offset and end-of-data flag. Server replies
 * come back through onServiceResponse and are routed by request id. Header texts carry clickable
 * spans whose handlers live in separate helper classes.
 */
package com.jalrolix.voffice.datefilter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.CountMissionListener;
import com.jalrolix.voffice.listnener.TaskRefreshUpdateAffterTranferLitener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.FragmentTabWork;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.WorkAdapter;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.ChooseTypeAdapter;
import com.jalrolix.voffice.workpersonal.TypeObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work list filtered by unit, status and date range.
 * Shows WorkAdapter with pull-to-refresh and infinite scroll,
 * unit/status dropdown, and date range filter.
 */
@SuppressLint("NewApi")
public class UnitsAssignedFragment2 extends Fragment implements View.OnClickListener, ConnectServiceListener, TaskRefreshUpdateAffterTranferLitener {

    int lastRequestCount;
    /**
     * Missions loaded for the searched unit code; this list is active while selectedUnitCode is
     * non-empty and is paged with unitOffset and endReachedUnit.
     */
    List unitMissions;
    /**
     * Missions for the unfiltered case, paged with allOffset and endReachedAll; both lists are
     * created lazily and reused when the view is re-created.
     */
    List allMissions;
    /**
     * Rebuilt by showAllMissions and showUnitMissions to wrap whichever list is active;
     * updateMission and onTaskUpdated work on the items it holds.
     */
    WorkAdapter adapter;
    /**
     * Empty means the all-missions list is active; otherwise it holds the search text the unit
     * list was loaded for, and it is sent as the unit code.
     */
    String selectedUnitCode;
    PullToRefreshListView pullRefreshList;
    /**
     * Set while a mission page request is outstanding; loadMoreMissions will not start another
     * page until a response handler clears it.
     */
    boolean loading;
    ProgressBar loadingProgress;
    LinearLayout loadingLayout;
    TextView noDataView;
    /**
     * True during a pull refresh or reload; the next page reply then empties the active list
     * before appending and calls onRefreshComplete.
     */
    boolean refreshing;

    protected int pageSize;
    /**
     * Start index for the next page of the all list, equal to that list's size after each appended
     * page.
     */
    int allOffset;
    int unitOffset;
    int lastLoadedCount;
    protected Boolean loadingMore;

    public static int excludedStatusType = 11;
    public int selectedStatusIndex;
    /**
     * Set to 7 in the constructor; it is sent with every mission and count request, and
     * updateMission ignores updates for any other object type.
     */
    public int objectType;
    public static String typeCall = "TYPE_CALL";
    /**
     * Raw count text from the last count reply received while no search text was set; unitCount
     * receives every count reply.
     */
    String totalCount;
    private String unitCount;
    private int topPaddingDp;

    /**
     * Range bounds in dd/MM/yyyy; initViews fills them only while they are empty, so a chosen
     * range survives view re-creation.
     */
    String endDate;
    String startDate;
    Activity activity;

    Dialog statusDialog;
    ChooseTypeAdapter statusAdapter;
    /**
     * After parseStatusTypes, index 0 is the all-statuses entry with kind 100; until then the list
     * is empty, and the request builders still index it with selectedStatusIndex.
     */
    private ArrayList statusTypes;

    Dialog unitDialog;
    ListView unitListView;
    ChooseTypeAdapter unitAdapter;
    ArrayList unitTypes;

    /**
     * Index into unitTypes, where 0 is the all-units entry; the request builders and showUnitName
     * read the entry at this index.
     */
    int selectedUnitIndex;
    CalendarGridCustom calendarGrid;

    private MissionActionReceiver missionReceiver;
    private CountMissionListener countListener;
    private final int statusRequestType = 4;
    private final int firstRequestType = 1;
    private final int secondRequestType;
    private final int thirdRequestType = 6;
    private ServerRequest requestTask;
    private boolean endReachedAll;
    private boolean endReachedUnit;
    /**
     * False until the first onCreateView completes; later view creations reuse the adapter and
     * data instead of loading again.
     */
    private boolean viewCreated;
    boolean searchShown;
    boolean emptyVisible;
    boolean animating;
    boolean searchHidden;
    int pendingIndex;
    private RelativeLayout topSearchLayout;
    private TextView dateText;
    private TextView statusText;
    private ImageView refreshImage;
    TextView unitTextView;

    /**
     * Converts density-independent pixels with the activity's display metrics, truncating to int;
     * for example, 55 dp at density 2.0 gives 110 px.
     */
    int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, displayMetrics);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources, dialogs, receiver registration and network checks; the view setup
        // methods assume it is already set.
        this.activity = activity;
    }

    public void setCountListener(CountMissionListener listener) {
        this.countListener = listener;
    }

    @Override
    public void onClick(View clickedView) {
        // Starts the list's refresh programmatically, so the same refresh listener runs as for a
        // pull gesture.
        if (clickedView.getId() == R.id.img_refresh) {
            this.pullRefreshList.setRefreshing();
        }
    }

    /**
     * Fields set here keep their values while the fragment instance lives, even when its view is
     * destroyed, which lets cached lists, dates and selections be reused.
     */
    public UnitsAssignedFragment2() {
        this.secondRequestType = 2;
        this.objectType = 7;
        this.selectedStatusIndex = 0;
        this.totalCount = "0";
        this.unitCount = "0";
        this.selectedUnitCode = "";
        this.endReachedAll = false;
        this.endReachedUnit = false;
        this.refreshing = false;
        // The page size decides end of data: a page shorter than it marks the active list as
        // complete.
        this.pageSize = GlobalInfo.pageSize;
        this.allOffset = 0;
        this.unitOffset = 0;
        this.loadingMore = false;
        this.endDate = "";
        this.startDate = "";
        this.viewCreated = false;
        this.searchShown = false;
        this.animating = false;
        this.searchHidden = false;
        this.pendingIndex = 0;
        this.topPaddingDp = 0;
        this.selectedUnitIndex = 0;
        this.unitTypes = new ArrayList();
        this.statusTypes = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View contentView = layoutInflater.inflate(R.layout.fragment_units_assigned_layout, viewGroup, false);
        // Views must be bound before the listeners, layout params and unit dialog below use them.
        this.initViews(contentView);
        this.setListListeners();
        this.applyLayoutParams();
        this.setRefreshClickListener();
        // createUnitDialog returns at once when the dialog already exists, so a re-created view
        // keeps the earlier dialog and its list view.
        this.createUnitDialog();
        // On the first creation data is requested from the server; on later ones the existing
        // adapter is set on the new list view and no request is made.
        if (!viewCreated) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadInitialData();
        } else {
            loadingLayout.setVisibility(View.GONE);
            pullRefreshList.setAdapter(adapter);
            showUnitName();
        }

        try {
            // Registered once per fragment instance and unregistered only in onDestroy, so
            // re-creating the view does not register a second receiver.
            if (missionReceiver == null) {
                IntentFilter intentFilter = new IntentFilter("broadsact_delete");
                missionReceiver = new MissionActionReceiver(this);
                activity.registerReceiver(missionReceiver, intentFilter);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        viewCreated = true;
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (missionReceiver != null) {
                // Unregisters through the same activity used to register; clearing the field lets
                // a later onCreateView register again.
                activity.unregisterReceiver(missionReceiver);
                missionReceiver = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language is applied again before layout, then both dialogs are resized for the new
        // screen shape and the header views are rearranged.
        Utils.applyLanguage(activity);
        resizeStatusDialog();
        applyLayoutParams();
        resizeUnitDialog();
        // The search bar is animated back into place unless searchHidden records that it was
        // hidden.
        if (topSearchLayout != null) {
            searchShown = false;
            if (!searchHidden) {
                showSearchBar();
                searchShown = true;
            }
        }
    }

    private void initViews(View rootView) {
        // unitTypes is filled only once. Index 0 is always the "all units" entry with id 0,
        // followed by GlobalInfo.specializedOrgs, and later code relies on that order.
        if (unitTypes.size() == 0) {
            TypeObj typeObj = new TypeObj();
            typeObj.setKind(0);
            typeObj.setName(activity.getResources().getString(R.string.documentlist));
            // The all-units entry starts with the description "0"; handleCountResponse later
            // replaces that with the summed count.
            typeObj.setDescription("0");
            unitTypes.add(typeObj);
            unitTypes.addAll(GlobalInfo.specializedOrgs);
        }
        noDataView = (TextView) rootView.findViewById(R.id.tvNodata);
        // emptyVisible carries the empty-state view's visibility over to a re-created view.
        if (emptyVisible) {
            noDataView.setVisibility(View.VISIBLE);
        }

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.prBar);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        statusText = (TextView) rootView.findViewById(R.id.tvStatus);
        // With search text the unit count is shown, otherwise the overall count;
        // showSelectedStatus does nothing until statusTypes is filled.
        if (FragmentTabWork.searchText != null && FragmentTabWork.searchText.length() != 0) {
            showSelectedStatus(unitCount);
        } else {
            showSelectedStatus(totalCount);
        }
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setVisibility(View.INVISIBLE);

        dateText = (TextView) rootView.findViewById(R.id.tvTime);
        refreshImage = (ImageView) rootView.findViewById(R.id.img_refresh);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        // Adding zero days leaves today, so the default range runs from 30 days ago up to today.
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        Date endDateObj = calendar.getTime();
        if (endDate.length() <= 0) {
            endDate = dateFormat.format(endDateObj);
        }

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_MONTH, -30);
        Date startDateObj = startCalendar.getTime();
        if (startDate.length() <= 0) {
            startDate = dateFormat.format(startDateObj);
        }
        showDateRange();
        unitTextView = (TextView) rootView.findViewById(R.id.tvUnit);
        topSearchLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopSearch);
    }

    /**
     * Applies an edit made elsewhere to the matching list item, copying only non-empty fields, so
     * blank values never overwrite what the item already holds.
     */
    void updateMission(MissionObj updatedMission) {
        if (updatedMission.getObjectType() != objectType) {
            return;
        }

        boolean found = false;
        // For example, with a stored position of 5 and the item now at index 3, the loop checks 5,
        // 4 and 3, then stops; if no id matches down to 0, nothing is changed but the adapter is
        // still notified.
        int startIndex = updatedMission.getPosition();
        String iMissionId = updatedMission.getMissionId();

        // search backwards from the item's last known position
        while (startIndex >= 0) {
            if (((MissionObj) adapter.getMissions().get(startIndex)).getMissionId().equals(iMissionId)) {
                found = true;
                break;
            }
            startIndex--;
        }

        if (found) {
            if (updatedMission.getMissionName() != null && updatedMission.getMissionName().length() > 0) {
                ((MissionObj) adapter.getMissions().get(startIndex)).setMissionName(updatedMission.getMissionName());
            }
            if (updatedMission.getOrgAssignName() != null && updatedMission.getOrgAssignName().length() > 0) {
                ((MissionObj) adapter.getMissions().get(startIndex)).setOrgAssignName(updatedMission.getOrgAssignName());
            }
            if (updatedMission.getOrgAssignId() != null && updatedMission.getOrgAssignId().length() > 0) {
                ((MissionObj) adapter.getMissions().get(startIndex)).setOrgAssignId(updatedMission.getOrgAssignId());
            }
            if (updatedMission.getDateStart() != null && updatedMission.getDateStart().length() > 0) {
                ((MissionObj) adapter.getMissions().get(startIndex)).setDateStart(updatedMission.getDateStart());
            }
            if (updatedMission.getDateComplete() != null && updatedMission.getDateComplete().length() > 0) {
                ((MissionObj) adapter.getMissions().get(startIndex)).setDateComplete(updatedMission.getDateComplete());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadInitialData() {
        loadingMore = false;
        // The progress bar is hidden while refreshing and shown for a normal load; search text
        // then decides which list is shown.
        if (!refreshing) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
        if (FragmentTabWork.searchText != null && FragmentTabWork.searchText.length() > 0) {
            showUnitMissions();
        } else {
            selectedUnitCode = "";
            showAllMissions();
        }
    }

    private void setListListeners() {
        // ListSetupRunnable is posted to the list view's queue; the refresh, scroll and item-tap
        // listeners are helper classes that hold this fragment.
        pullRefreshList.post(new ListSetupRunnable(this));
        pullRefreshList.setOnRefreshListener(new RefreshListener2(this));
        pullRefreshList.setOnScrollListener(new ListScrollListener(this));
        pullRefreshList.setOnItemClickListener(new TaskItemClickListener(this));
    }

    public void showSearchBar() {
        topSearchLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves the bar back to translation 0, its resting place, over 300 ms; hideSearchBar
        // animates the same property the other way.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(topSearchLayout, View.TRANSLATION_Y, 0);
        animatorSet.playTogether(translateY);
        animatorSet.setDuration(300L);
        animatorSet.start();
        animatorSet.addListener(new AnimationEndShowListener(this));
    }

    public void hideSearchBar() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The bar moves up by twice its height; for example, a 50 px bar ends at -100 px.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(topSearchLayout, View.TRANSLATION_Y, -topSearchLayout.getHeight() * 2);
        animatorSet.playTogether(translateY);
        animatorSet.setDuration(300L);
        animatorSet.start();
        animatorSet.addListener(new AnimationEndHideListener(this));
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // The ids match those set with setRequestId in the request methods: 1 for a mission page,
        // 2 for the count, 4 for statuses and 6 for per-unit counts; other ids are ignored.
        switch (requestId) {
            case 1:
                handleMissionResponse(response);
                break;
            case 2:
                handleStatusCountResponse(response);
                break;
            case 4:
                handleStatusListResponse(response);
                break;
            case 6:
                handleCountResponse(response);
                break;
        }
    }

    @Override
    public void onTaskUpdated(String orgPerformId) {
        // Updates the comment of the item currently selected in the adapter with the given org id.
        adapter.updateItemComment(adapter.getSelectedPosition(), orgPerformId);
    }

    public void reloadList() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loading = true;
        // With search text only the unit list is shown again; the branch below also empties the
        // unit list and silences any outstanding page request before showing the all list.
        if (FragmentTabWork.searchText != null && FragmentTabWork.searchText.length() != 0) {
            showUnitMissions();
            return;
        }
        selectedUnitCode = "";
        if (unitMissions != null) {
            unitMissions.clear();
        }
        if (requestTask != null) {
            // The old request is flagged and dropped, so a reply to it does not land in the list
            // being reloaded.
            requestTask.setCallbackSuppressed(true);
            requestTask = null;
        }
        showAllMissions();
    }

    /**
     * Pull-refresh path: it resets paging of the active list to 0 and requests the count and the
     * first page; refreshing makes the page handler replace the items rather than append.
     */
    final void refreshAllMissions() {
        refreshing = true;
        loading = true;
        loadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        emptyVisible = false;
        loadingMore = false;

        if (countListener != null) {
            countListener.onMissionCountUp(objectType);
        }

        // The unit line is shown only when unitTypes has entries beyond the all-units one.
        if (unitTypes.size() != 0) {
            if (unitTypes.size() > 1) {
                showUnitName();
                applyLayoutParams();
            } else {
                unitTextView.setVisibility(View.GONE);
            }
            noDataView.setVisibility(View.GONE);
            emptyVisible = false;
            requestMissionCount();

            String requestCode = "";
            int startIndex = 0;
            if (selectedUnitCode != null && selectedUnitCode.length() > 0) {
                unitOffset = 0;
                startIndex = unitOffset;
                requestCode = selectedUnitCode;
            } else {
                allOffset = 0;
                startIndex = allOffset;
            }
            requestMissionList(requestCode, startIndex);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            emptyVisible = true;
            loadingLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Same reset as refreshAllMissions, but it leaves the unit line alone and builds the page
     * request with buildAssignSearchParams.
     */
    final void reloadUnitMissions() {
        refreshing = true;
        loading = true;
        loadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        emptyVisible = false;
        loadingMore = false;
        if (countListener != null) {
            countListener.onMissionCountUp(objectType);
        }
        requestMissionCount();

        String requestCode = "";
        int startIndex = 0;
        // As in refreshAllMissions, paging restarts at 0 for the active list, but the filtered
        // parameters are used.
        if (selectedUnitCode != null && selectedUnitCode.length() > 0) {
            requestCode = selectedUnitCode;
            unitOffset = 0;
            startIndex = unitOffset;
        } else {
            allOffset = 0;
            startIndex = allOffset;
        }
        requestMissionListFiltered(requestCode, startIndex);
    }

    /**
     * Infinite-scroll entry: it asks for the next page only when the active list is non-empty, not
     * at its end and has no page in flight, starting at the offset left by the last appended page.
     */
    final void loadMoreMissions() {
        if (selectedUnitCode != null && selectedUnitCode.length() > 0) {
            if (!endReachedUnit && unitMissions != null && unitMissions.size() > 0 && !loading) {
                loadingMore = true;
                loading = true;
                loadingLayout.setVisibility(View.VISIBLE);
                requestMissionList(selectedUnitCode, unitOffset);
            }
        } else if (!endReachedAll && !loading && allMissions != null && allMissions.size() > 0) {
            int startIndex = allOffset;
            requestMissionList("", startIndex);
            loadingMore = true;
            loading = true;
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the search from the unit code, the selected unit's kind, the object type, the
     * selected status kind, the date range and the start index; the reply arrives as request id 1.
     */
    void requestMissionList(String unitCode, int startIndex) {
        // An earlier page request is flagged before it is replaced, and requestTask tracks only
        // the newest one.
        if (requestTask != null) {
            requestTask.setCallbackSuppressed(true);
        }
        // When offline, no request is sent and ClearStateRunnable is posted with a 200 ms delay.
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new ClearStateRunnable(this), 200L);
        } else {
            requestTask = new ServerRequest();
            requestTask.setRequestId(1);
            WorkRequest workRequest = new WorkRequest();
            // Both lookups need statusTypes and unitTypes to hold the selected indexes, so this
            // must not run before parseStatusTypes has filled the statuses.
            Map params = workRequest.buildTaskAdvancedSearchParams(
                    unitCode,
                    "" + ((TypeObj) unitTypes.get(selectedUnitIndex)).getKind(),
                    objectType,
                    ((TypeObj) statusTypes.get(selectedStatusIndex)).getKind(),
                    startDate, endDate, startIndex, "2");
            params.put("assignId", GlobalInfo.assignId);
            requestTask.executeParallel(activity, params, "missionAction.findMissionByCondition", this);
        }
    }

    /**
     * Counts missions for the same filters as a page request, with isCount added and a fixed start
     * value; the reply comes back as request id 2 and is shown in the status text. When offline it
     * does nothing.
     */
    final void requestMissionCount() {
        if (!Utils.isNetworkAvailable(activity)) return;

        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(2);

        WorkRequest workRequest = new WorkRequest();
        Map params = workRequest.buildTaskAdvancedSearchParams(
                selectedUnitCode,
                "" + ((TypeObj) unitTypes.get(selectedUnitIndex)).getKind(),
                objectType,
                ((TypeObj) statusTypes.get(selectedStatusIndex)).getKind(),
                startDate, endDate, 1000, "2");
        params.put("assignId", GlobalInfo.assignId);
        params.put("isCount", 1);
        serverRequest.executeParallel(activity, params, "missionAction.findMissionByCondition", this);
    }

    /**
     * Fetches the status names in English or Vietnamese, depending on the stored preference; the
     * reply, request id 4, drives parseStatusTypes and the first page load.
     */
    private void requestStatusList() {
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new ResetStateRunnable2(this), 200L);
        } else {
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setRequestId(4);
            Map params = new HashMap();
            params.put("locale", Utils.getBooleanPrefFrom(activity, activity.getResources().getString(R.string.english_text), false) ? "en" : "vi");
            serverRequest.executeParallel(activity, params, "missionAction.getListMissionStatus", this);
        }
    }

    private void requestUnitCounts() {
        if (unitTypes != null) {
            // Every count is reset to "0" first, so the unit dialog shows no stale values for
            // units the reply leaves out.
            for (int countIndex = 0; countIndex < unitTypes.size(); countIndex++) {
                ((TypeObj) unitTypes.get(countIndex)).setDescription("0");
            }
        }
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new ReloadStateRunnable(this), 200L);
        } else {
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setRequestId(6);
            int statusId = ((TypeObj) statusTypes.get(selectedStatusIndex)).getKind();
            Map params = new HashMap();
            // Kind 100 is the all-statuses entry added by parseStatusTypes, so no status filter is
            // sent while it is selected.
            if (statusId != 100) {
                params.put("status", statusId);
            }
            params.put("startDate", startDate);
            params.put("completeDate", endDate);
            params.put("objectType", objectType);
            params.put("type", 3);
            params.put("isVersionNew", true);
            // The reply arrives as request id 6 and is handled by handleCountResponse, which fills
            // the unit dialog's counts.
            serverRequest.executeParallel(activity, params, "missionAction.getCountByOrgPerformSpecialized", this);
        }
    }

    private void handleMissionResponse(ServiceResponse response) {
        int respId = response.getErrorCode();
        String respObj = response.getData();
        String errorMsg = response.getMessage();
        JSONArray missionArray = null;

        try {
            // If the data is not a JSON array, missionArray stays null; parseMissions then returns
            // an empty list, so the page counts as the last one.
            missionArray = new JSONArray(respObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (respId) {
            case 200:
                // A 200 reply is appended to whichever list is active, as decided by
                // selectedUnitCode at the time the reply arrives.
                if (selectedUnitCode != null && selectedUnitCode.length() > 0) {
                    addUnitMissions(missionArray);
                } else {
                    addMissions(missionArray);
                }
                break;
            case 404:
            // 404 and 806 are both treated as "no more items": the active list is marked complete.
            // After a refresh the list is emptied; the empty view appears only if it holds nothing.
            case 806:
                if (selectedUnitCode != null && selectedUnitCode.length() > 0) {
                    endReachedUnit = true;
                    if (refreshing && unitMissions != null) {
                        unitMissions.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (unitMissions.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    } else {
                        noDataView.setVisibility(View.GONE);
                        emptyVisible = false;
                    }
                } else {
                    endReachedAll = true;
                    if (refreshing && allMissions != null) {
                        allMissions.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (allMissions.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    } else {
                        noDataView.setVisibility(View.GONE);
                        emptyVisible = false;
                    }
                }
                loadingLayout.setVisibility(View.GONE);
                refreshing = false;
                loadingProgress.setVisibility(View.GONE);
                loading = false;
                pullRefreshList.onRefreshComplete();
                break;
            // 802 returns without changing any flag or view.
            case 802:
                break;
            default:
                loadingLayout.setVisibility(View.GONE);
                refreshing = false;
                loadingProgress.setVisibility(View.GONE);
                loading = false;
                pullRefreshList.onRefreshComplete();
                // A server message is shown with code -100; without one, a generic message with
                // code 404 is shown. Nothing is shown once the fragment has no activity.
                if (errorMsg != null && errorMsg.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, errorMsg, getActivity());
                    }
                } else if (getActivity() != null) {
                    FunctionCommon.showErrorMessage(404, "", getActivity());
                }
        }
    }

    /**
     * Fills each unit entry's description with its mission count and puts the total on the
     * all-units entry, for display in the unit dialog.
     */
    private void handleCountResponse(ServiceResponse response) {
        int respId = response.getErrorCode();
        String respObj = response.getData();
        String errorMsg = response.getMessage();
        JSONArray countArray = null;

        try {
            countArray = new JSONArray(respObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (respId == 200) {
            try {
                // Example: [{orgId:"5",countMission:"3"},{orgId:"7",countMission:"2"}] sets the
                // entries of kind 5 and 7 to "3" and "2" and the all-units entry to "5". An
                // element without countMission gets "0" and adds nothing.
                int totalCount = 0;
                for (int arrayIndex = 0; arrayIndex < countArray.length(); arrayIndex++) {
                    JSONObject countObj = (JSONObject) countArray.get(arrayIndex);
                    String orgId = "";
                    if (countObj.has("orgId")) {
                        orgId = countObj.getString("orgId");
                    }
                    String countValue = "0";
                    if (countObj.has("countMission")) {
                        countValue = countObj.getString("countMission");
                        // A value that cannot be parsed is left out of the total but is still
                        // stored as that unit's description.
                        if (countValue.length() > 0) {
                            try {
                                totalCount += Integer.parseInt(countValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            countValue = "0";
                        }
                    }

                    // index 0 is the "all units" entry, it receives the total below
                    for (int typeIndex = 0; typeIndex < unitTypes.size(); typeIndex++) {
                        // The org id is compared case-insensitively with each entry's kind as
                        // text, and more than one entry can match the same id.
                        if (typeIndex != 0 && orgId.equalsIgnoreCase("" + ((TypeObj) unitTypes.get(typeIndex)).getKind())) {
                            ((TypeObj) unitTypes.get(typeIndex)).setDescription(countValue);
                        }
                    }
                }

                ((TypeObj) unitTypes.get(0)).setDescription("" + totalCount);
                unitAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (errorMsg != null && errorMsg.length() > 0) {
            if (getActivity() != null) {
                FunctionCommon.showErrorMessage(-100, errorMsg, getActivity());
            }
        } else if (getActivity() != null) {
            FunctionCommon.showErrorMessage(404, "", getActivity());
        }

        // The list is revealed whatever the reply code, undoing the hiding done in showUnitDialog.
        unitListView.setVisibility(View.VISIBLE);
    }

    private void handleStatusCountResponse(ServiceResponse response) {
        int respId = response.getErrorCode();
        String respObj = response.getData();
        // The raw data is stored even when the reply failed; showSelectedStatus later drops a
        // count that is not a number.
        unitCount = respObj;
        if (FragmentTabWork.searchText == null || FragmentTabWork.searchText.length() == 0) {
            totalCount = respObj;
        }
        if (respId == 200 && respObj != null && respObj.length() > 0) {
            showSelectedStatus(respObj);
        }
    }

    /**
     * Only a 200 reply rebuilds the statuses and starts loading missions; 404, 802 and 806 are
     * ignored silently, leaving statusTypes as it was.
     */
    private void handleStatusListResponse(ServiceResponse response) {
        int respId = response.getErrorCode();
        String errorMsg = response.getMessage();
        switch (respId) {
            case 200:
                JSONArray statusArray = null;
                try {
                    statusArray = new JSONArray(response.getData());
                    parseStatusTypes(statusArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 404:
            case 802:
            case 806:
                break;
            default:
                if (errorMsg != null && errorMsg.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, errorMsg, getActivity());
                    }
                } else if (getActivity() != null) {
                    FunctionCommon.showErrorMessage(404, "", getActivity());
                }
        }
    }

    private void addMissions(JSONArray newMissions) {
        loadingLayout.setVisibility(View.GONE);
        // The first reply after a refresh drops the old items before adding the new ones, so stale
        // and fresh items are never mixed.
        if (refreshing) {
            refreshing = false;
            pullRefreshList.onRefreshComplete();
            if (allMissions != null) {
                allMissions.clear();
            }
        }

        List missions = parseMissions(newMissions);
        if (missions != null) {
            allMissions.addAll(missions);
        }

        if (missions != null) {
            // Example with a page size of 10: a full page of 10 sets the offset to 10 and keeps
            // paging; a following page of 4 sets it to 14 and marks the end.
            if (missions.size() >= pageSize) {
                allOffset = allMissions.size();
                endReachedAll = false;
            } else {
                allOffset = allMissions.size();
                endReachedAll = true;
            }
        } else {
            endReachedAll = true;
        }

        adapter.notifyDataSetChanged();
        if (allMissions.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            emptyVisible = true;
        } else {
            noDataView.setVisibility(View.GONE);
            emptyVisible = false;
        }
        loading = false;
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Mirrors addMissions for unitMissions, and it also clears loadingMore.
     */
    private void addUnitMissions(JSONArray newMissions) {
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            pullRefreshList.onRefreshComplete();
            if (unitMissions != null) {
                unitMissions.clear();
            }
        }

        List missions = parseMissions(newMissions);
        if (missions != null) {
            unitMissions.addAll(missions);
        }

        if (missions != null) {
            if (missions.size() >= pageSize) {
                unitOffset = unitMissions.size();
                endReachedUnit = false;
            } else {
                unitOffset = unitMissions.size();
                endReachedUnit = true;
            }
        } else {
            endReachedUnit = true;
        }

        adapter.notifyDataSetChanged();
        if (unitMissions.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            emptyVisible = true;
        } else {
            noDataView.setVisibility(View.GONE);
            emptyVisible = false;
        }
        loading = false;
        loadingMore = false;
        loadingProgress.setVisibility(View.GONE);
    }

    private void parseStatusTypes(JSONArray statusArray) {
        if (statusTypes != null) {
            statusTypes.clear();
        }
        List statusList = new ArrayList();
        // The all-statuses entry always comes first with kind 100, and requestUnitCounts relies on
        // that kind to omit the status filter.
        TypeObj allTypeObj = new TypeObj();
        allTypeObj.setKind(100);
        allTypeObj.setName(activity.getResources().getString(R.string.title_all_status));
        statusList.add(allTypeObj);
        if (statusArray != null && statusArray.length() > 0) {
            for (int arrayIndex = 0; arrayIndex < statusArray.length(); arrayIndex++) {
                TypeObj typeObj = new TypeObj();
                try {
                    JSONObject statusObj = statusArray.getJSONObject(arrayIndex);
                    // An entry without a value keeps the kind of a fresh TypeObj but is treated as
                    // value 1 in the checks below.
                    int statusValue = 1;
                    if (statusObj.has("value")) {
                        typeObj.setKind(statusObj.getInt("value"));
                        statusValue = statusObj.getInt("value");
                    }
                    // The index is the position this entry takes in statusList, after the "all
                    // statuses" entry and any kept entries. A status whose value is 8 becomes the
                    // initial selection.
                    if (statusValue == 8) {
                        // Example: with entries of value 3 and 8 after the all-statuses entry at
                        // index 0, value 3 takes index 1 and value 8 takes index 2.
                        selectedStatusIndex = statusList.size();
                    }
                    if (statusObj.has("name")) {
                        typeObj.setName(statusObj.getString("name"));
                    }
                    // Entries with value 11 are left out, so they never take an index.
                    if (statusValue != 11) {
                        statusList.add(typeObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        statusTypes.addAll(statusList);
        if (FragmentTabWork.searchText != null && FragmentTabWork.searchText.length() != 0) {
            showSelectedStatus(unitCount);
        } else {
            showSelectedStatus(totalCount);
        }

        // The dialog is built only once; reloadAll then requests the first page and the count, now
        // that the status index can be resolved.
        createStatusDialog();
        reloadAll();
    }

    /**
     * Each array element yields one MissionObj, even when reading it throws, in which case the
     * object keeps only the fields read before the error and absent keys stay unset. A null or
     * empty array gives an empty list, never null.
     */
    private List parseMissions(JSONArray missionArray) {
        List missionList = new ArrayList();
        if (missionArray != null && missionArray.length() > 0) {
            for (int arrayIndex = 0; arrayIndex < missionArray.length(); arrayIndex++) {
                MissionObj missionObj = new MissionObj();
                try {
                    JSONObject jsonObj = missionArray.getJSONObject(arrayIndex);
                    if (jsonObj.has("missionId")) {
                        missionObj.setMissionId(jsonObj.getString("missionId"));
                    }
                    if (jsonObj.has("missionName")) {
                        missionObj.setMissionName(jsonObj.getString("missionName"));
                    }
                    if (jsonObj.has("dateStart")) {
                        missionObj.setDateStart(jsonObj.getString("dateStart"));
                    }
                    if (jsonObj.has("dateComplete")) {
                        missionObj.setDateComplete(jsonObj.getString("dateComplete"));
                    }
                    if (jsonObj.has("orgAssignId")) {
                        missionObj.setOrgAssignId(jsonObj.getString("orgAssignId"));
                    }
                    if (jsonObj.has("ORG_ASSIGN_NAME")) {
                        missionObj.setOrgAssignName(jsonObj.getString("ORG_ASSIGN_NAME"));
                    }
                    if (jsonObj.has("orgPerformId")) {
                        missionObj.setOrgPerformId(jsonObj.getString("orgPerformId"));
                    }
                    if (jsonObj.has("orgType")) {
                        missionObj.setOrgType(jsonObj.getString("orgType"));
                    }
                    if (jsonObj.has("ORG_PERFORM_NAME")) {
                        missionObj.setOrgPerformName(jsonObj.getString("ORG_PERFORM_NAME"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                missionList.add(missionObj);
            }
        }
        return missionList;
    }

    private void showUnitMissions() {
        if (unitMissions == null) {
            unitMissions = new ArrayList();
        }
        // A fresh adapter is bound over the unit list each time, so the list view shows this list
        // from now on.
        adapter = new WorkAdapter(unitMissions, activity, objectType);
        pullRefreshList.setAdapter(adapter);
        // New search text resets the unit list and its end flag; the same text keeps the cached
        // items.
        if (!selectedUnitCode.equals(FragmentTabWork.searchText)) {
            selectedUnitCode = FragmentTabWork.searchText;
            endReachedUnit = false;
            unitMissions.clear();
        }
        noDataView.setVisibility(View.GONE);
        emptyVisible = false;
        // Cached items are shown directly; otherwise loading starts with the status list, whose
        // reply leads to the first page request.
        if (!refreshing && unitMissions != null && unitMissions.size() > 0) {
            loadingProgress.setVisibility(View.GONE);
            loading = false;
        } else {
            unitOffset = 0;
            requestStatusList();
        }
    }

    private void showAllMissions() {
        if (allMissions == null) {
            allMissions = new ArrayList();
        }
        adapter = new WorkAdapter(allMissions, activity, objectType);
        pullRefreshList.setAdapter(adapter);
        noDataView.setVisibility(View.GONE);
        emptyVisible = false;
        // Cached items are shown with the last known total; otherwise paging restarts at 0 through
        // the status list request.
        if (!refreshing && allMissions != null && allMissions.size() > 0) {
            loadingProgress.setVisibility(View.GONE);
            loading = false;
            showSelectedStatus(totalCount);
        } else {
            allOffset = 0;
            requestStatusList();
        }
    }

    /**
     * Resizes the unit dialog, then requests page 0 of the active list and the count; it is called
     * once parseStatusTypes has filled the statuses.
     */
    private void reloadAll() {
        resizeUnitDialog();
        String requestCode = "";
        int startIndex = 0;
        if (selectedUnitCode != null && selectedUnitCode.length() > 0) {
            unitOffset = 0;
            startIndex = unitOffset;
            requestCode = selectedUnitCode;
        } else {
            allOffset = 0;
            startIndex = allOffset;
        }
        requestMissionList(requestCode, startIndex);
        requestMissionCount();
    }

    /**
     * Same as requestMissionList except that the parameters come from buildAssignSearchParams; the
     * reply is still request id 1.
     */
    private void requestMissionListFiltered(String unitCode, int startIndex) {
        if (requestTask != null) {
            requestTask.setCallbackSuppressed(true);
        }
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new ResetStateRunnable(this), 200L);
        } else {
            requestTask = new ServerRequest();
            requestTask.setRequestId(1);
            WorkRequest workRequest = new WorkRequest();
            Map params = workRequest.buildAssignSearchParams(
                    unitCode,
                    "" + ((TypeObj) unitTypes.get(selectedUnitIndex)).getKind(),
                    objectType,
                    ((TypeObj) statusTypes.get(selectedStatusIndex)).getKind(),
                    startDate, endDate, startIndex, "2");
            params.put("assignId", GlobalInfo.assignId);
            requestTask.executeParallel(activity, params, "missionAction.findMissionByCondition", this);
        }
    }

    final void applyLayoutParams() {
        // Type 2 is the landscape case from getScreenLayoutType: status and date share one row,
        // the unit line goes below and the refresh icon is shown; otherwise all three stack and
        // the icon is hidden.
        if (getScreenLayoutType() == 2) {
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(-2, -2);
            statusParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            statusText.setLayoutParams(statusParams);

            RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(-2, -2);
            dateParams.addRule(RelativeLayout.RIGHT_OF, statusText.getId());
            dateText.setLayoutParams(dateParams);

            RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(-2, -2);
            unitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            unitParams.addRule(RelativeLayout.BELOW, statusText.getId());
            unitTextView.setLayoutParams(unitParams);

            // The list's top padding is 20 dp larger when the unit line is shown, which happens
            // when unitTypes has more than one entry.
            topPaddingDp = unitTypes.size() > 1 ? 55 : 35;
            pullRefreshList.getRefreshableView().setPadding(0, dpToPx(topPaddingDp), 0, 0);
            refreshImage.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(-2, -2);
            statusText.setLayoutParams(statusParams);

            RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(-2, -2);
            dateParams.addRule(RelativeLayout.BELOW, statusText.getId());
            dateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            dateText.setLayoutParams(dateParams);

            RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(-2, -2);
            unitParams.addRule(RelativeLayout.BELOW, dateText.getId());
            unitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            unitTextView.setLayoutParams(unitParams);

            topPaddingDp = unitTypes.size() > 1 ? 82 : 62;
            pullRefreshList.getRefreshableView().setPadding(0, dpToPx(topPaddingDp), 0, 0);
            refreshImage.setVisibility(View.GONE);
        }
    }

    private void setRefreshClickListener() {
        refreshImage.setOnClickListener(this);
    }

    /**
     * Example: count "5" shows the label, the status name and " (5)"; a count that is not a number
     * drops the bracket part, and nothing happens while statusTypes is empty.
     */
    void showSelectedStatus(String countStr) {
        if (statusTypes != null && statusTypes.size() > 0) {
            String countLabel = "";
            try {
                countLabel = " (" + Integer.parseInt(countStr) + ")";
            } catch (Exception e) {
                e.printStackTrace();
            }
            String textStatus = activity.getResources().getString(R.string.text_status);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(textStatus + " " + ((TypeObj) statusTypes.get(selectedStatusIndex)).getName() + countLabel);
            RefreshClickSpan refreshSpan = new RefreshClickSpan(this);
            // The RefreshClickSpan covers everything after the status label, from the space
            // through the count.
            spanBuilder.setSpan(refreshSpan, textStatus.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusText.setMovementMethod(LinkMovementMethod.getInstance());
            statusText.setHighlightColor(Color.BLACK);
            statusText.setText(spanBuilder);
        }
    }

    private void createStatusDialog() {
        if (statusDialog != null) return;

        // Example in portrait with heightPixels 1920: 1920 times 90 is 172800, divided by 100
        // gives 1728, which is 90 percent of the height; landscape uses 70 percent.
        DisplayMetrics displayMetrics = this.activity.getBaseContext().getResources().getDisplayMetrics();
        int dialogWidth = 0;
        int dialogHeight = 0;

        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            dialogWidth = (int) (displayMetrics.widthPixels * 90 / 100.0f);
            dialogHeight = displayMetrics.heightPixels * 90;
        } else {
            dialogWidth = (int) (displayMetrics.widthPixels * 50 / 100.0f);
            dialogHeight = displayMetrics.heightPixels * 70;
        }

        int popupHeight = dialogHeight / 100;
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.popup_choose_status, null);

        statusDialog = new Dialog(this.activity, R.style.MyDialogTheme);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(dialogView);
        statusDialog.getWindow().setLayout(dialogWidth, popupHeight);
        // Built once per fragment instance; the adapter starts with selectedStatusIndex marked.
        statusDialog.setOnDismissListener(new DismissResetListener(this));
        statusDialog.setCanceledOnTouchOutside(true);

        ListView statusListView = (ListView) dialogView.findViewById(R.id.lv_chooseStatus);
        statusAdapter = new ChooseTypeAdapter(this.activity, selectedStatusIndex, statusTypes);
        statusListView.setAdapter(statusAdapter);
        statusListView.setOnItemClickListener(new FilterItemClickListener(this));
        statusAdapter.setPosition(selectedStatusIndex);

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new DialogCloseListener(this));
    }

    /**
     * The size is recomputed on every show, using 90 percent of the height in both orientations,
     * and is applied after show().
     */
    final void showStatusDialog() {
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        int dialogWidth = 0;
        int dialogHeight = 0;

        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            dialogWidth = (int) (displayMetrics.widthPixels * 90 / 100.0f);
            dialogHeight = (int) (displayMetrics.heightPixels * 90 / 100.0f);
        } else {
            dialogWidth = (int) (displayMetrics.widthPixels * 50 / 100.0f);
            dialogHeight = (int) (displayMetrics.heightPixels * 90 / 100.0f);
        }

        statusDialog.show();
        statusDialog.getWindow().setGravity(Gravity.CENTER);
        statusDialog.getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * The start date span begins after the label and a space; with a label of length 4 and a
     * 10-character date it covers indexes 5 to 15, and the second span runs from the end of the
     * "to" label to the end, covering the end date.
     */
    final void showDateRange() {
        String textFrom = activity.getResources().getString(R.string.text_from);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
                textFrom + " " + startDate + " " + activity.getResources().getString(R.string.text_to) + " " + endDate
        );

        ShowListClickSpan listClickSpan = new ShowListClickSpan(this);
        ShowAltClickSpan altClickSpan = new ShowAltClickSpan(this);

        String afterFromStr = textFrom + " " + startDate + " " + activity.getResources().getString(R.string.text_to);
        spanBuilder.setSpan(listClickSpan, textFrom.length() + 1, textFrom.length() + startDate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(altClickSpan, afterFromStr.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateText.setMovementMethod(LinkMovementMethod.getInstance());
        dateText.setHighlightColor(Color.BLACK);
        dateText.setText(spanBuilder);
    }

    /**
     * Any open picker is dismissed first; the new one opens at the parsed date, and its listener
     * is told whether the end date is being set. ShowDatePickerRunnable runs one second later.
     */
    void showDatePicker(String dateText, boolean isEnd) {
        if (calendarGrid != null) {
            calendarGrid.dismiss();
        }
        calendarGrid = new CalendarGridCustom();
        Date currentDate = DateConvert.parseDate(dateText, activity);
        calendarGrid.show(activity, GlobalInfo.calendarType, currentDate, new DatePickerListener(this, isEnd));
        Handler handler = new Handler();
        handler.postDelayed(new ShowDatePickerRunnable(this), 1000L);
    }

    /**
     * Shows the label and the name of the selected unit; the ExpandClickSpan covers everything
     * after the label.
     */
    final void showUnitName() {
        if (unitTypes.size() == 0) return;

        if (unitTypes.size() > 1) {
            unitTextView.setVisibility(View.VISIBLE);
        }

        String textUnit = activity.getResources().getString(R.string.contacts_donvilabel);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(textUnit + " " + ((TypeObj) unitTypes.get(selectedUnitIndex)).getName());
        ExpandClickSpan expandClickSpan = new ExpandClickSpan(this);
        spanBuilder.setSpan(expandClickSpan, textUnit.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitTextView.setMovementMethod(LinkMovementMethod.getInstance());
        unitTextView.setHighlightColor(Color.BLACK);
        unitTextView.setText(spanBuilder);
    }

    /**
     * The list stays hidden until handleCountResponse returns, since requestUnitCounts refreshes
     * the per-unit counts on each opening.
     */
    final void showUnitDialog() {
        unitDialog.show();
        unitListView.setVisibility(View.INVISIBLE);
        requestUnitCounts();
    }

    private void createUnitDialog() {
        if (unitDialog != null) return;

        DisplayMetrics displayMetrics = this.activity.getBaseContext().getResources().getDisplayMetrics();
        int dialogWidth = 0;
        int dialogHeight = 0;

        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            dialogWidth = (int) (displayMetrics.widthPixels * 90 / 100.0f);
            // -2 is WRAP_CONTENT, so in portrait the dialog starts at its content height;
            // landscape starts at 70 percent of the height.
            dialogHeight = -2;
        } else {
            dialogWidth = (int) (displayMetrics.widthPixels * 50 / 100.0f);
            dialogHeight = (int) (displayMetrics.heightPixels * 70 / 100.0f);
        }

        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.popup_choose_unit_specialized, null);
        unitDialog = new Dialog(this.activity, R.style.MyDialogTheme);
        unitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unitDialog.setContentView(dialogView);
        unitDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        unitDialog.setOnDismissListener(new DismissClearListener(this));
        unitDialog.setCanceledOnTouchOutside(true);

        TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title_popup);
        titleView.setText(this.activity.getResources().getString(R.string.title_choose_unit));

        unitListView = (ListView) dialogView.findViewById(R.id.lv_chooseStatus);
        unitAdapter = new ChooseTypeAdapter(this.activity, selectedUnitIndex, unitTypes);
        unitListView.setAdapter(unitAdapter);
        unitListView.setOnItemClickListener(new SortItemClickListener(this));

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new DialogDismissListener(this));

        if (unitTypes.size() > 1) {
            showUnitName();
            applyLayoutParams();
        } else {
            unitTextView.setVisibility(View.GONE);
        }
        // Applies the size rule based on the number of units right after creation, replacing the
        // initial height.
        resizeUnitDialog();
    }

    public void resizeStatusDialog() {
        if (statusDialog != null) {
            DisplayMetrics displayMetrics = this.activity.getBaseContext().getResources().getDisplayMetrics();
            int dialogWidth = 0;
            int dialogHeight = 0;

            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                dialogWidth = (int) (displayMetrics.widthPixels * 90 / 100.0f);
                dialogHeight = (int) (displayMetrics.heightPixels * 90 / 100.0f);
            } else {
                dialogWidth = (int) (displayMetrics.widthPixels * 50 / 100.0f);
                dialogHeight = (int) (displayMetrics.heightPixels * 90 / 100.0f);
            }

            statusDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    public void resizeUnitDialog() {
        if (unitDialog != null) {
            DisplayMetrics displayMetrics = this.activity.getBaseContext().getResources().getDisplayMetrics();
            int unitDialogWidth = 0;
            int unitDialogHeight = 0;

            // long lists get a fixed height, short ones wrap their content
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                unitDialogWidth = (int) (displayMetrics.widthPixels * 90 / 100.0f);
                // Example in portrait: 12 units give 90 percent of the screen height, while 4
                // units wrap the content; landscape switches at 5 units.
                unitDialogHeight = unitTypes.size() >= 10 ? (int) (displayMetrics.heightPixels * 90 / 100.0f) : -2;
            } else {
                unitDialogWidth = (int) (displayMetrics.widthPixels * 50 / 100.0f);
                unitDialogHeight = unitTypes.size() >= 5 ? (int) (displayMetrics.heightPixels * 90 / 100.0f) : -2;
            }

            unitDialog.getWindow().setLayout(unitDialogWidth, unitDialogHeight);
        }
    }

    public int getScreenLayoutType() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Returns 1 when the display is taller than it is wide, 2 when it is wider than it is
        // tall, and 3 when both sides are equal.
        return width == height ? 3 : (width < height ? 1 : 2);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
