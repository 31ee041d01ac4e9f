/*
 * Shows a pageable, pull-to-refresh list of missions for one unit, filtered by status, a date
 * range and an optional search keyword read from FragmentTabWork.searchText. Every request is sent
 * through ServerRequest.executeParallel with this fragment as listener, and onServiceResponse
 * routes each reply by request id: 1 for mission pages, 2 for the count shown beside the status, 3
 * for the unit list, 4 for the status list and 6 for per-unit counts. The first load must fetch
 * statuses before missions, because mission and count requests read
 * statuses.get(selectedStatusIndex); showStatuses then calls reloadUnits, which asks for the first
 * page and the count. Two row lists are kept: missions for unit browsing and searchMissions for
 * keyword search, each with its own offset and end-of-data flag, and the adapter is bound to
 * whichever mode is active. The status and unit pickers are dialogs built once and resized on
 * rotation, and their dismiss listeners reload only when the choice changed.
 */
package com.jalrolix.voffice.datefilter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.listnener.OnEventListener;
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
 * Fragment hien thi danh sach cong viec theo don vi
 */
@SuppressLint("NewApi")
public class UnitsAssignedFragment extends Fragment implements View.OnClickListener, ConnectServiceListener, TaskRefreshUpdateAffterTranferLitener {
    /**
     * Sent as objectType in every mission, count and unit-count request, handed to WorkAdapter,
     * passed to onMissionCountUp, and compared in updateMission so only edits for this list type
     * are applied.
     */
    public int objectType = 6;
    public static String callType = "TYPE_CALL";
    public static int typeCode = 11;
    /**
     * Rows for unit browsing with no keyword; appendUnitMissions fills it. It stays null until
     * loadUnitsFromCache creates it and binds the adapter to it.
     */
    List missions;
    ProgressBar progressBar;
    TextView noDataText;
    LinearLayout loadingLayout;
    WorkAdapter missionAdapter;
    /**
     * True while a page request is pending; loadMoreData refuses to start another page while it is
     * set, and every mission reply path except code 802 clears it.
     */
    boolean isLoading;
    int totalCount;
    int lastCount;
    private CountMissionListener countMissionListener;
    private RefreshReceiver refreshReceiver;
    CalendarGridCustom calendarGrid;
    ChooseTypeAdapter unitAdapter;
    TextView unitLabel;
    ListView unitListView;

    PullToRefreshListView missionListView;
    private RelativeLayout searchLayout;

    private TextView statusView;
    private TextView timeView;
    private ImageView refreshButton;

    Activity activity;
    // Popup trang thai
    Dialog statusDialog;
    Dialog unitDialog;

    ChooseTypeAdapter statusAdapter;

    /**
     * The most recent mission-page request (id 1). Before a new one replaces it, the old one is
     * flagged with setCallbackSuppressed(true); count, status and unit-count requests are local
     * variables and are never stored here.
     */
    private ServerRequest currentRequest;
    /**
     * Rows for keyword search, kept apart from missions so that leaving a search can show the
     * cached unit list again without a new load.
     */
    List searchMissions;
    /**
     * An index into statuses, not a status value. showStatuses presets it to the entry whose value
     * is 8 and the status dialog changes it on dismiss; it must be below statuses.size() whenever
     * a request is built.
     */
    public int selectedStatusIndex = 0;
    /**
     * Both dates use the dd/MM/yyyy pattern and are sent as the date filters; initViews fills them
     * only when empty, so a picked range survives re-creation of the view.
     */
    String endDate = "";
    String startDate = "";
    /**
     * Request ids that onServiceResponse switches on; they must match the setRequestId calls: 1
     * for list pages, 2 for the total count, 3 for the unit list and 6 for per-unit counts.
     */
    private final int modeAll = 1;
    private final int modeSearch = 2;
    private final int modeUnit = 3;
    private final int modeCount = 6;
    String searchKeyword = "";
    /**
     * Set once a page comes back shorter than pageSize, or with code 404 or 806; while set,
     * loadMoreData stops paging the matching list.
     */
    private boolean hasNoMoreUnits = false;
    private boolean hasNoMoreSearch = false;
    /**
     * When true, the next successful page replaces the active list instead of being appended, and
     * a 404 or 806 reply empties it.
     */
    boolean isRefreshing = false;
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Start index for the next page of each list: after every successful page it becomes that
     * list's size, and the refresh paths reset it to 0.
     */
    int unitOffset = 0;
    int searchOffset = 0;
    protected Boolean loadMore = false;
    /**
     * False until the first onCreateView finishes; later calls reuse the existing adapter and rows
     * instead of loading again.
     */
    private boolean viewCreated = false;

    /**
     * Set by onConfigurationChanged right after it starts showSearchBar; the show animation's end
     * callback finds it and runs hideSearchBar, so the bar slides in and out once.
     */
    boolean layoutPending = false;
    /**
     * Count string from the last count reply received while no search text was set; it is what the
     * status line shows in unit browsing.
     */
    String defaultStatus = "0";
    /**
     * Count string from the most recent count reply (request id 2), in either mode; showStatusText
     * turns it into the bracketed number.
     */
    private String selectedStatus = "0";
    int lastResponseCode = 0;
    /**
     * Top padding in dp given to the list so its rows start below the header; layoutHeader sets it
     * from the orientation and whether the unit label is shown.
     */
    private int headerPadding = 0;
    /**
     * Mirrors the visibility of noDataText so initViews can restore the empty message after the
     * view is re-created.
     */
    boolean emptyShown = false;
    boolean searchFocused = false;
    /**
     * Set when any show or hide animation of the search bar ends; onConfigurationChanged plays the
     * show-then-hide sequence only while it is still false.
     */
    boolean animated = false;
    /**
     * Index into units; entry 0 is the all-units item whose kind 0 is sent as the unit parameter.
     */
    int selectedUnitIndex = 0;
    /**
     * Entry 0 is always the all-units item whose description holds the summed count, and the rest
     * are organisations. unitAdapter shares this list, so it is cleared and refilled in place
     * rather than replaced.
     */
    ArrayList units = new ArrayList();
    /**
     * Entry 0 is the all-statuses item with kind 100; statusAdapter shares this list and
     * showStatuses refills it in place.
     */
    private ArrayList statuses = new ArrayList();

    /**
     * Request id 4, used only for the status-list request.
     */
    private final int statusMode = 4;

    /**
     * Converts dp to pixels with the display density and truncates to int; for example 55 dp at
     * density 2.0 gives 110 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = activity.getResources()
                .getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                displayMetrics);

    }

    /**
     * Binds the views and restores state that outlives the view. units is seeded only when empty,
     * with the all-units entry (kind 0, count "0") followed by GlobalInfo.specializedOrgs, and the
     * date range defaults to the 30 days ending today only for a bound that is not already set.
     */
    private void initViews(View view) {
        // don vi tui quan ly
        if (units.size() == 0) {
            TypeObj item = new TypeObj();
            item.setKind(0);
            item.setName(activity.getResources().getString(
                    R.string.documentlist));
            item.setDescription("0");
            units.add(item);
            units.addAll(GlobalInfo.specializedOrgs);
        }
        noDataText = (TextView) view.findViewById(R.id.tvNodata);
        if (emptyShown) {
            noDataText.setVisibility(View.VISIBLE);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        statusView = (TextView) view.findViewById(R.id.tvStatus);
        // With search text the latest count is shown; without it, the count saved for unit
        // browsing.
        String statusToShow = selectedStatus;
        if (FragmentTabWork.searchText == null || FragmentTabWork.searchText.length() == 0) {
            statusToShow = defaultStatus;
        }
        showStatusText(statusToShow);
        missionListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_refresh_list);
        // Hidden until the runnable posted by setupListListeners shows it after layout.
        missionListView.setVisibility(View.INVISIBLE);

        timeView = (TextView) view.findViewById(R.id.tvTime);
        refreshButton = (ImageView) view.findViewById(R.id.img_refresh);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        Date result = cal.getTime();
        if (endDate.length() <= 0) {
            endDate = sdf.format(result);
        }

        Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.DATE, -30);
        Date startDay = startCal.getTime();
        if (startDate.length() <= 0) {
            startDate = sdf.format(startDay);
        }

        showDateRange();

        unitLabel = (TextView) view.findViewById(R.id.tvUnit);

        searchLayout = (RelativeLayout) view.findViewById(R.id.rlTopSearch);
    }

    /**
     * handle server response for list of mission
     *
     * @param response ServiceResponse object
     */
    private void handleMissionResponse(ServiceResponse response) {
        int code = response.getErrorCode();
        String des = response.getMessage();
        JSONArray array = null;

        // A body that is not a JSON array leaves array null; parseMissions then returns an empty
        // list, so a 200 reply with unreadable data counts as an empty page.
        try {
            array = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (code) {
            case 200:
                // The receiving list is chosen by searchKeyword at reply time: a non-empty keyword
                // appends to searchMissions, an empty one to missions.
                if (searchKeyword != null && searchKeyword.length() > 0) {
                    appendMissions(array);
                } else {
                    appendUnitMissions(array);
                }
                break;
            // 404 and 806 both end paging for the active mode. After a refresh they empty that
            // list; else the empty text shows only if it holds nothing yet.
            case 404:
                if (searchKeyword != null && searchKeyword.length() > 0) {
                    hasNoMoreSearch = true;
                    if (isRefreshing && searchMissions != null) {
                        searchMissions.clear();
                        missionAdapter.notifyDataSetChanged();
                    }
                    if (searchMissions.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        emptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        emptyShown = true;
                    }
                } else {
                    hasNoMoreUnits = true;
                    if (isRefreshing && missions != null) {
                        missions.clear();
                        missionAdapter.notifyDataSetChanged();
                    }
                    if (missions.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        emptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        emptyShown = true;
                    }
                }
                loadingLayout.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                missionListView.onRefreshComplete();
                break;
            // Code 802 returns at once, leaving isLoading, both indicators and the pull-to-refresh
            // state as they were.
            case 802:
                return;
            case 806:
                if (searchKeyword != null && searchKeyword.length() > 0) {
                    hasNoMoreSearch = true;
                    if (isRefreshing && searchMissions != null) {
                        searchMissions.clear();
                        missionAdapter.notifyDataSetChanged();
                    }
                    if (searchMissions.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        emptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        emptyShown = true;
                    }
                } else {
                    hasNoMoreUnits = true;
                    if (isRefreshing && missions != null) {
                        missions.clear();
                        missionAdapter.notifyDataSetChanged();
                    }
                    if (missions.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        emptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        emptyShown = true;
                    }
                }
                loadingLayout.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                missionListView.onRefreshComplete();
                break;
            // Any other code stops every loading indicator and shows an error: the server message
            // with code -100 when there is one, else the generic message for 404. getActivity() is
            // null once the fragment is detached, and the message is then skipped.
            default:
                loadingLayout.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                missionListView.onRefreshComplete();
                if (des != null && des.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, des,
                                getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;
        }
    }

    /**
     * show the selected status and the number of missions found
     *
     * @param count number of missions
     */
    void showStatusText(String count) {
        // Does nothing until the status list has loaded. The suffix is added only when count
        // parses as an integer: "12" gives the label, a space, the status name and " (12)", while
        // a non-number drops the suffix. The span starts at the end of the label, so the space,
        // name and count all open the status dialog.
        if (statuses != null && statuses.size() > 0) {
            String countText = "";
            try {
                countText = " (" + Integer.parseInt(count) + ")";
            } catch (Exception e) {
                e.printStackTrace();
            }
            String label = activity.getResources().getString(R.string.text_status);
            SpannableStringBuilder ssb = new SpannableStringBuilder(label + " "
                    + ((TypeObj) statuses.get(selectedStatusIndex)).getName() + countText);
            ssb.setSpan(new StatusClickSpan(), label.length(), ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the ClickableSpan receive taps; the black highlight colours
            // the pressed span.
            statusView.setMovementMethod(LinkMovementMethod.getInstance());
            statusView.setHighlightColor(Color.BLACK);
            statusView.setText(ssb);
        }
    }

    /**
     * search task assign
     *
     * @param key           - search key
     * @param start         - start index
     */
    void searchMissions(String key, int start) {
        // Only one list request is current: the previous one is flagged as suppressed before
        // currentRequest is replaced.
        if (currentRequest != null) {
            currentRequest.setCallbackSuppressed(true);
        }

        // With no network the method returns without sending anything; the posted runnable has an
        // empty body, and every flag keeps whatever the caller set.
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 200);
            return;
        }
        currentRequest = new ServerRequest();
        currentRequest.setRequestId(1);
        WorkRequest missionRequest = new WorkRequest();
        // Sends the selected unit kind (0 for all units) and the selected status kind, so statuses
        // must already be loaded, which is why the first load starts with requestStatusList. The
        // reply arrives as request id 1.
        Map map = missionRequest.buildTaskAdvancedSearchParams(key,
                "" + ((TypeObj) units.get(selectedUnitIndex)).getKind(), objectType,
                ((TypeObj) (statuses.get(selectedStatusIndex))).getKind(),
                startDate, endDate, start, "2");
        currentRequest.executeParallel(activity, map,
                "missionAction.findMissionByCondition",
                this);
    }

    /**
     * Opens the calendar on startDate and passes the flag true to showCalendar.
     */
    private class StartDateSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            showCalendar(startDate, true);
        }
    }

    /**
     * Opens the calendar on endDate and passes the flag false to showCalendar.
     */
    private class EndDateSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            showCalendar(endDate, false);
        }
    }

    /**
     * Picker callback that knows which end of the range it edits: true writes startDate, false
     * writes endDate.
     */
    private class DateSetListener implements OnEventListener {
        boolean isStartDate;

        public DateSetListener(boolean isStartDate) {
            this.isStartDate = isStartDate;
        }

        @Override
        public void onEvent(int event, Object date) {
            // The picked day arrives as a Date; the list then reloads from offset 0 with the new
            // range.
            calendarGrid.dismiss();
            String result = new SimpleDateFormat("dd/MM/yyyy").format((Date) date);
            if (isStartDate) {
                startDate = result;
            } else {
                endDate = result;
            }

            showDateRange();
            refreshData();
        }
    }

    /**
     * Keeps one calendar open at a time by dismissing any previous grid. The current string is
     * parsed back with DateConvert.parseDate so the picker opens on it, and isEnd is passed with
     * this fragment to the datefilter DateSetListener.
     */
    void showCalendar(String dateStr, boolean isEnd) {
        if (calendarGrid != null) {
            calendarGrid.dismiss();
        }
        calendarGrid = new CalendarGridCustom();
        Date date = DateConvert.parseDate(dateStr, activity);
        calendarGrid.show(activity,
                GlobalInfo.calendarType, date,
                new com.jalrolix.voffice.datefilter.DateSetListener(this, isEnd));
        Handler handler = new Handler();
        // a second picker may open a second after this one (searchFocused)
        handler.postDelayed(new ResetBusyRunnable(this), 1000);
    }

    /**
     * map the array missions to the list
     * */
    private void appendMissions(JSONArray array) {
        // add task
        loadingLayout.setVisibility(View.GONE);

        // A refresh replaces the results, but the list is cleared only here, after the new page
        // has arrived, so the old rows stay on screen until then.
        if (isRefreshing) {
            isRefreshing = false;
            missionListView.onRefreshComplete();

            if (searchMissions != null) {
                searchMissions.clear();
            }
        }

        missionListView.onRefreshComplete();

        List list = parseMissions(array);
        if (list != null) {
            searchMissions.addAll(list);
        }

        // Paging rule: the offset becomes the list size after appending, and a page shorter than
        // pageSize ends paging. With a page size of 20, pages of 20 and then 7 give offsets 20 and
        // 27, and the second one sets hasNoMoreSearch.
        if (list != null) {
            if (list.size() < pageSize) {
                searchOffset = searchMissions.size();
                hasNoMoreSearch = true;
            } else {
                searchOffset = searchMissions.size();
                hasNoMoreSearch = false;
            }
        } else {
            hasNoMoreSearch = true;
        }

        missionAdapter.notifyDataSetChanged();

        if (searchMissions.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            emptyShown = true;
        } else {
            noDataText.setVisibility(View.GONE);
            emptyShown = false;
        }

        // Clearing these lets loadMoreData request the next page.
        isLoading = false;
        loadMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * map the array of units to the list
     *
     * @param array JSONArray
     * */
    private void showUnits(JSONArray array) {

        // Rebuilds units in place so unitAdapter keeps the same list: the all-units entry first,
        // then one entry per JSON object with orgId as kind, orgName as name and count "0". An
        // object that throws is still added with whatever fields were set before the exception.
        if (units != null) {
            units.clear();
        }

        List list = new ArrayList();

        // TAT CA
        TypeObj item = new TypeObj();
        item.setKind(0);
        item.setName(activity.getResources().getString(
                R.string.documentlist));
        item.setDescription("0");
        list.add(item);

        // Handle data
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                TypeObj unitObj = new TypeObj();

                try {
                    JSONObject jsonObj = array.getJSONObject(i);
                    if (jsonObj.has("orgId")) {
                        unitObj.setKind(jsonObj.getInt("orgId"));
                    }
                    if (jsonObj.has("orgName")) {
                        unitObj.setName(jsonObj.getString("orgName"));
                    }
                    // Set so cong viec
                    unitObj.setDescription("0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(unitObj);
            }
        }

        units.addAll(list);

        resizeUnitDialog();
        unitAdapter.notifyDataSetChanged();

        if (units.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            emptyShown = true;

            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // The unit label shows only when there is a real unit besides the all-units entry;
            // layoutHeader then leaves room for it.
            if (units.size() > 1) {
                showUnitName();
                layoutHeader();
            } else {
                unitLabel.setVisibility(View.GONE);
            }
            noDataText.setVisibility(View.GONE);
            emptyShown = false;

            requestMissionCount();

            // The active mode's offset restarts at 0, then the first page is requested after the
            // count request.
            String s = "";
            int index = 0;

            if (searchKeyword != null && searchKeyword.length() > 0) {
                searchOffset = 0;
                s = searchKeyword;
                index = searchOffset;
            } else {
                unitOffset = 0;
                s = "";
                index = unitOffset;
            }

            searchMissions(s, index);
        }
    }

    /**
     * load list of mission
     *
     * @param key           : search key
     * @param start         : page index
     */
    void loadMissions(String key, int start) {
        // Same guards and request id as searchMissions, but the parameters come from
        // buildAssignSearchParams. reloadData uses it for pull-up, and its reply also goes through
        // handleMissionResponse.
        if (currentRequest != null) {
            currentRequest.setCallbackSuppressed(true);
        }
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 200);
            return;
        }

        currentRequest = new ServerRequest();
        currentRequest.setRequestId(1);
        WorkRequest missionRequest = new WorkRequest();
        Map map = missionRequest.buildAssignSearchParams(key,
                "" + ((TypeObj) units.get(selectedUnitIndex)).getKind(), objectType,
                ((TypeObj) (statuses.get(selectedStatusIndex))).getKind(),
                startDate, endDate, start, "2");
        currentRequest.executeParallel(activity, map,
                "missionAction.findMissionByCondition",
                this);

    }

    /**
     * Unit-browsing counterpart of appendMissions, with the same refresh and paging rules applied
     * to missions, unitOffset and hasNoMoreUnits; a first page of 20 with a page size of 20 leaves
     * hasNoMoreUnits false and unitOffset at 20.
     */
    private void appendUnitMissions(JSONArray array) {
        loadingLayout.setVisibility(View.GONE);

        if (isRefreshing) {
            isRefreshing = false;
            missionListView.onRefreshComplete();

            if (missions != null) {
                missions.clear();
            }
        }

        missionListView.onRefreshComplete();

        List list = parseMissions(array);
        if (list != null) {
            missions.addAll(list);
        }

        if (list != null) {
            if (list.size() < pageSize) {
                unitOffset = missions.size();
                hasNoMoreUnits = true;
            } else {
                unitOffset = missions.size();
                hasNoMoreUnits = false;
            }
        } else {
            hasNoMoreUnits = true;
        }

        missionAdapter.notifyDataSetChanged();

        if (missions.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            emptyShown = true;
        } else {
            noDataText.setVisibility(View.GONE);
            emptyShown = false;
        }

        isLoading = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * map json data to MissionObj objects
     *
     * @param array JSONArray
     * */
    private List parseMissions(JSONArray array) {
        // Never returns null; a null or empty array gives an empty list. Each element becomes a
        // MissionObj with only the keys present copied, and an element that throws is still added
        // with the fields set before the exception. The assign and perform names are read from
        // upper-case keys, while the ids use camel case.
        List list = new ArrayList();
        // Handle data
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                MissionObj obj = new MissionObj();

                try {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("missionId")) {
                        obj.setMissionId(object.getString("missionId"));
                    }
                    if (object.has("missionName")) {
                        obj.setMissionName(object.getString("missionName"));
                    }
                    if (object.has("dateStart")) {
                        obj.setDateStart(object.getString("dateStart"));
                    }

                    if (object.has("dateComplete")) {
                        obj.setDateComplete(object.getString("dateComplete"));
                    }

                    // Extra values
                    if (object.has("orgAssignId")) {
                        obj.setOrgAssignId(object.getString("orgAssignId"));
                    }

                    if (object.has("ORG_ASSIGN_NAME")) {
                        obj.setOrgAssignName(object.getString("ORG_ASSIGN_NAME"));
                    }

                    if (object.has("orgPerformId")) {
                        obj.setOrgPerformId(object.getString("orgPerformId"));
                    }

                    if (object.has("orgType")) {
                        obj.setOrgType(object.getString("orgType"));
                    }

                    if (object.has("ORG_PERFORM_NAME")) {
                        obj.setOrgPerformName(object.getString("ORG_PERFORM_NAME"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(obj);
            }

        }

        return list;
    }

    /**
     * load la so luong mission cua don vi
     */
    private void handleCountResponse(ServiceResponse response) {
        JSONArray array = null;

        int responseCode = response.getErrorCode();
        String des = response.getMessage();
        try {
            array = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (responseCode) {
            case 200:
                try {
                    // Sums countMission over every organisation into total and writes each
                    // organisation's count into the unit with the same kind. For org 5 with "3"
                    // and org 7 with "4", unit kind 5 shows 3, kind 7 shows 4 and entry 0 shows 7.
                    int total = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);

                        String orgKey = "";
                        if (object.has("orgId")) {
                            orgKey = object.getString("orgId");
                        }

                        // A missing or empty countMission is shown as "0"; a non-numeric value is
                        // shown as it is but left out of total.
                        String value = "0";
                        if (object.has("countMission")) {
                            value = object.getString("countMission");
                            if (value.length() > 0) {
                                try {
                                    total = total + Integer.parseInt(value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                value = "0";
                            }
                        }

                        for (int unitCount = 0; unitCount < units.size(); unitCount++) {
                            // orgId is compared as text with the unit kind, ignoring case; index 0
                            // is skipped because it holds the total.
                            if (unitCount != 0 && orgKey.equalsIgnoreCase(""
                                    + ((TypeObj) (units.get(unitCount))).getKind())) {
                                ((TypeObj) units.get(unitCount)).setDescription(value);
                            }
                        }
                    }
                    ((TypeObj) units.get(0)).setDescription("" + total);
                    unitAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (des != null && des.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, des,
                                getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;
        }

        // showUnitDialog hides this list until a count reply arrives; it is shown again here
        // whatever the code.
        unitListView.setVisibility(View.VISIBLE);
    }

    /**
     * On 200 the array goes to showStatuses, which starts the mission load. Codes 404, 802 and 806
     * are ignored, so no statuses are set and no missions are requested; other codes show the
     * server message or the generic error.
     */
    private void handleStatusListResponse(ServiceResponse response) {
        int code = response.getErrorCode();
        String des = response.getMessage();

        switch (code) {
            case 200:
                try {
                    JSONArray array = new JSONArray(response.getData());
                    showStatuses(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 404:
                break;
            case 802:
                break;
            case 806:
                break;
            default:
                if (des != null && des.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, des,
                                getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds statuses in place, starting with an all-statuses entry of kind 100, which
     * requestUnitCounts treats as no status filter. An entry without "value" keeps typeValue 1 and
     * the default kind of TypeObj.
     */
    private void showStatuses(JSONArray array) {

        if (statuses != null) {
            statuses.clear();
        }

        List list = new ArrayList();

        // TAT CA
        TypeObj item = new TypeObj();
        item.setKind(100);
        item.setName(activity.getResources().getString(
                R.string.title_all_status));
        list.add(item);

        // Handle data
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                TypeObj obj = new TypeObj();

                try {
                    JSONObject object = array.getJSONObject(i);
                    int typeValue = 1;

                    // value
                    if (object.has("value")) {
                        obj.setKind(object.getInt("value"));
                        typeValue = object.getInt("value");
                    }

                    if (typeValue == 8) {
                        // The entry is added at the current list size, after the all-statuses
                        // entry and the entries kept so far. The entry with value 8 becomes the
                        // preselected status.
                        selectedStatusIndex = list.size();
                    }

                    // name
                    if (object.has("name")) {
                        obj.setName(object.getString("name"));
                    }

                    // Entries with value 11 are left out. The preselected index is taken only for
                    // value 8, so skipping 11 cannot shift it: server values 1, 8, 11, 9 give the
                    // list all, 1, 8, 9 with index 2 preselected.
                    if (typeValue != 11) {
                        list.add(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        statuses.addAll(list);
        String s = selectedStatus;

        if (FragmentTabWork.searchText == null || FragmentTabWork.searchText.length() == 0) {
            s = defaultStatus;
        }

        showStatusText(s);

        // The dialog and the reload both come after statuses is filled, since the dialog's adapter
        // and the mission and count requests read it.
        buildStatusDialog();
        reloadUnits();
    }

    /**
     *
     * @param response server response
     */
    private void handleStatusResponse(ServiceResponse response) {
        // Reply to requestMissionCount (id 2). The data string is stored as the count whatever the
        // code, and is also saved as defaultStatus while no search text is set; it is shown only
        // on 200 with non-empty data.
        int code = response.getErrorCode();
        String des = response.getData();

        selectedStatus = des;

        // Luu lai thong tin de tai su dung
        if (FragmentTabWork.searchText == null || FragmentTabWork.searchText.length() == 0) {
            defaultStatus = selectedStatus;
        }

        switch (code) {
            case 200:
                if (des != null && des.length() > 0) {
                    showStatusText(des);
                }
                break;
            default:
                break;
        }
    }

    /**
     * <p> set the pull event, pull refresh and last item visible listeners of missionListView</p>
     */
    private void setupListListeners() {
        // The list becomes visible on the next frame, after initViews hid it.
        missionListView.post(new Runnable() {
            @Override
            public void run() {
                missionListView.setVisibility(View.VISIBLE);
                missionListView.requestLayout();
            }
        });
        missionListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener() {
            @Override
            public void onPullEvent(
                    PullToRefreshBase refreshView,
                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            }
        });

        // Pulling down restarts the active list from offset 0; pulling up continues from the
        // current offset through reloadData.
        missionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                reloadData();
            }
        });

        // Reaching the last row also asks for the next page; the guards in loadMoreData drop
        // requests that are pending, useless or past the end.
        missionListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMoreData();
            }
        });
    }

    /**
     * refresh the data
     */
    final void refreshData() {
        // Used by pull-down, a newly picked date and the delete broadcast. isRefreshing makes the
        // next page replace the list; onMissionCountUp is called with objectType, then the count
        // and the first page are requested.
        isRefreshing = true;
        isLoading = true;
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        emptyShown = false;
        loadMore = false;

        if (countMissionListener != null) {
            countMissionListener.onMissionCountUp(objectType);
        }

        if (units.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            emptyShown = true;

            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            if (units.size() > 1) {
                showUnitName();
                layoutHeader();
            } else {
                unitLabel.setVisibility(View.GONE);
            }
            noDataText.setVisibility(View.GONE);
            emptyShown = false;

            requestMissionCount();

            String s = "";
            int index = 0;

            if (searchKeyword != null && searchKeyword.length() > 0) {
                searchOffset = 0;
                s = searchKeyword;
                index = searchOffset;
            } else {
                unitOffset = 0;
                s = "";
                index = unitOffset;
            }

            searchMissions(s, index);
        }
    }

    /**
     * reload the data
     */
    final void reloadData() {
        // Set flag
        isRefreshing = false;
        isLoading = true;
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        emptyShown = false;
        loadMore = false;

        if (countMissionListener != null) {
            countMissionListener.onMissionCountUp(objectType);
        }

        requestMissionCount();

        String s = "";
        int start = 0;

        if (searchKeyword != null && searchKeyword.length() > 0) {
            s = searchKeyword;
            start = searchOffset;
        } else {
            s = "";
            start = unitOffset;
        }

        loadMissions(s, start);
    }

    /**
     * task action for bottom refresh
     * */
    final void loadMoreData() {
        // Pages only the active list, and only when it already has rows, more pages remain and no
        // request is pending; the key and offset come from that mode.
        String key = "";
        int pageIndex = 0;

        if (searchKeyword != null && searchKeyword.length() > 0) {
            key = searchKeyword;
            pageIndex = searchOffset;

            if (hasNoMoreSearch) {
                return;
            }

            if (searchMissions == null || searchMissions.size() <= 0) {
                return;
            }

            if (isLoading) {
                return;
            }
        } else {
            key = "";
            pageIndex = unitOffset;

            if (hasNoMoreUnits) {
                return;
            }

            if (isLoading) {
                return;
            }

            if (missions == null || missions.size() <= 0) {
                return;
            }
        }

        searchMissions(key, pageIndex);

        // loadingLayout is the footer indicator; every mission reply except code 802 hides it
        // again.
        loadMore = true;
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * show and request to server to update the count of mission
     * */
    final void requestMissionCount() {
        // Asks the mission endpoint for a count: the usual filters plus isCount 1, with 1000 in
        // the start slot. The reply arrives as id 2 and sets the number beside the status; without
        // a network nothing is sent.
        if (!Utils.isNetworkAvailable(activity)) {
            return;
        }
        ServerRequest pushRequest = new ServerRequest();
        pushRequest.setRequestId(2);
        WorkRequest missionRequest = new WorkRequest();
        Map map = missionRequest.buildTaskAdvancedSearchParams(searchKeyword, "" + ((TypeObj) (units.get(selectedUnitIndex))).getKind(),
                objectType, ((TypeObj) (statuses.get(selectedStatusIndex))).getKind(), startDate, endDate, 1000,
                "2");
        map.put("isCount", 1);
        pushRequest.executeParallel(activity, map, "missionAction.findMissionByCondition", this);
    }

    /**
     * Canh chinh tren man hinh (lungscape, portrait)
     * */
    final void layoutHeader() {
        // Landscape puts the time to the right of the status and the unit label under the status;
        // any other result, a square display included, stacks status, time and unit label. The
        // list padding is 55 or 35 dp in landscape and 82 or 62 dp otherwise, the larger value
        // when there is more than one unit. The refresh icon shows only in landscape.
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams statusLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            statusLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            statusView.setLayoutParams(statusLayout);

            RelativeLayout.LayoutParams timeLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeLayout.addRule(RelativeLayout.RIGHT_OF, statusView.getId());
            timeView.setLayoutParams(timeLayout);

            RelativeLayout.LayoutParams unitsLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            unitsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            unitsLayout.addRule(RelativeLayout.BELOW, statusView.getId());
            unitLabel.setLayoutParams(unitsLayout);
            headerPadding = units.size() > 1 ? 55 : 35;
            missionListView.getRefreshableView().setPadding(0, dpToPx(headerPadding), 0,
                    0);
            refreshButton.setVisibility(View.VISIBLE);

        } else {
            RelativeLayout.LayoutParams statusLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            statusView.setLayoutParams(statusLayout);

            RelativeLayout.LayoutParams timeLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeLayout.addRule(RelativeLayout.BELOW, statusView.getId());
            timeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeView.setLayoutParams(timeLayout);

            RelativeLayout.LayoutParams unitsLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            unitsLayout.addRule(RelativeLayout.BELOW, timeView.getId());
            unitsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            unitLabel.setLayoutParams(unitsLayout);
            headerPadding = units.size() > 1 ? 82 : 62;
            missionListView.getRefreshableView().setPadding(0, dpToPx(headerPadding), 0,
                    0);
            refreshButton.setVisibility(View.GONE);
        }

    }

    /**
     * Sizes the dialog from the current display each time: 90% by 90% when taller than wide, 50%
     * width by 90% height otherwise. A 1080 by 1920 portrait screen gives 972 by 1728 pixels.
     */
    final void showStatusDialog() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        int popupWidth = screenWidth;
        int popupHeight = screenHeight;

        if (screenWidth < screenHeight) {
            popupWidth = (screenWidth * 90) / 100;
            popupHeight = (screenHeight * 90) / 100;
        } else {
            popupWidth = (screenWidth * 50) / 100;
            popupHeight = (screenHeight * 90) / 100;
        }

        statusDialog.show();
        statusDialog.getWindow().setGravity(Gravity.CENTER);
        statusDialog.getWindow().setLayout(popupWidth, popupHeight);
    }

    /**
     * Built once; later calls return at once. Its starting size uses 70% height in landscape,
     * which showStatusDialog and resizeStatusDialog replace with 90%.
     */
    private void buildStatusDialog() {
        if (statusDialog != null) {
            return;
        }

        DisplayMetrics dm = activity.getBaseContext().getResources()
                .getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int popupHeight = (screenHeight * 90) / 100;
        int popupWidth = (screenWidth * 90) / 100;

        if (screenHeight > screenWidth) {
            popupHeight = (screenHeight * 90) / 100;
            popupWidth = (screenWidth * 90) / 100;
        } else {
            popupHeight = (screenHeight * 70) / 100;
            popupWidth = (screenWidth * 50) / 100;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupview = inflater.inflate(R.layout.popup_choose_status, null);
        // Create our Popup Window
        statusDialog = new Dialog(activity, R.style.MyDialogTheme);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(popupview);
        statusDialog.getWindow().setLayout(popupWidth, popupHeight);

        statusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The adapter position holds the pick from the list; cancel and outside taps leave
                // it unchanged, so only a different choice reloads.
                int pos = statusAdapter.getPosition();

                if (pos != selectedStatusIndex) {
                    selectedStatusIndex = pos;
                    // The previous count is shown beside the new status name until the count reply
                    // for the new filter arrives.
                    showStatusText(selectedStatus);
                    reloadUnits();
                }
            }
        });

        statusDialog.setCanceledOnTouchOutside(true);
        ListView listview = (ListView) popupview
                .findViewById(R.id.lv_chooseStatus);
        statusAdapter = new ChooseTypeAdapter(activity,
                selectedStatusIndex, statuses);
        listview.setAdapter(statusAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                statusAdapter.setPosition(position);
                statusAdapter.notifyDataSetChanged();
                statusDialog.dismiss();
            }
        });

        // Keeps the checked row in line with selectedStatusIndex, which showStatuses may have set
        // to the value-8 entry.
        statusAdapter.setPosition(selectedStatusIndex);
        TextView textCancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusDialog.dismiss();
            }
        });

    }

    /***
     * truyen cac tham so cho muc de hien thi len hop thoai dạng list
     */
    private void resizeStatusDialog() {
        // Same size rule as showStatusDialog, applied on rotation and only when the dialog exists.
        if (statusDialog != null) {
            DisplayMetrics dm = activity.getBaseContext().getResources()
                    .getDisplayMetrics();

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int popupWidth = screenWidth;
            int popupHeight = screenHeight;

            if (screenWidth < screenHeight) {
                popupWidth = (screenWidth * 90) / 100;
                popupHeight = (screenHeight * 90) / 100;
            } else {
                popupWidth = (screenWidth * 50) / 100;
                popupHeight = (screenHeight * 90) / 100;
            }

            statusDialog.getWindow().setLayout(popupWidth, popupHeight);
        }
    }

    /**
     * The full-screen progress bar shows unless a pull refresh is running, which has its own
     * indicator. Search text picks the mode, and unit mode also clears searchKeyword so later
     * replies go to missions.
     */
    private void loadInitialData() {
        loadMore = false;

        if (!isRefreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (FragmentTabWork.searchText != null && FragmentTabWork.searchText.length() > 0) {
            loadSearchCache();
        } else {
            searchKeyword = "";
            loadUnitsFromCache();
        }
    }

    /**
     * Rebinds the adapter to missions. With cached rows and no refresh the list is shown as it is
     * with the saved count; otherwise loading restarts from the status list, which leads to
     * showStatuses and reloadUnits.
     */
    private void loadUnitsFromCache() {
        if (missions == null) {
            missions = new ArrayList();
        }

        missionAdapter = new WorkAdapter(missions, activity, objectType);
        missionListView.setAdapter(missionAdapter);
        noDataText.setVisibility(View.GONE);
        emptyShown = false;

        if (isRefreshing || missions == null || missions.size() <= 0) {
            unitOffset = 0;
            requestStatusList();
        } else {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            showStatusText(defaultStatus);
        }
    }

    private void loadSearchCache() {
        if (searchMissions == null) {
            searchMissions = new ArrayList();
        }

        missionAdapter = new WorkAdapter(searchMissions, activity, objectType);
        missionListView.setAdapter(missionAdapter);

        // A new search text resets the search results and their end flag; the same text reuses the
        // cached rows.
        if (!searchKeyword.equals(FragmentTabWork.searchText)) {
            searchKeyword = FragmentTabWork.searchText;
            hasNoMoreSearch = false;
            searchMissions.clear();
        }

        noDataText.setVisibility(View.GONE);
        emptyShown = false;

        if (isRefreshing || searchMissions == null
                || searchMissions.size() <= 0) {
            searchOffset = 0;
            requestStatusList();
        } else {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
        }
    }

    /**
     * Restarts the active list from offset 0 with isRefreshing set, so the reply replaces it, and
     * asks for a fresh count. It runs after a status or unit change and once the status list
     * loads.
     */
    private void reloadUnits() {
        resizeUnitDialog();
        isRefreshing = true;
        String s = "";
        int index = 0;

        if (searchKeyword != null && searchKeyword.length() > 0) {
            searchOffset = 0;
            s = searchKeyword;
            index = searchOffset;
        } else {
            unitOffset = 0;
            s = "";
            index = unitOffset;
        }

        searchMissions(s, index);
        requestMissionCount();
    }

    // Dinh nghia popup cua don vi
    private void buildUnitDialog() {
        // Built once; later calls return at once. Portrait starts at 90% width with wrapped height
        // and landscape at 50% by 70%, before resizeUnitDialog applies the rule based on the
        // number of units.
        if (unitDialog != null) {
            return;
        }

        DisplayMetrics dm = activity.getBaseContext().getResources()
                .getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int popupWidth = screenWidth;
        int popupHeight = screenHeight;
        if (screenWidth < screenHeight) {
            popupWidth = (screenWidth * 90) / 100;
            popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        } else {
            popupWidth = (screenWidth * 50) / 100;
            popupHeight = (screenHeight * 70) / 100;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupview = inflater.inflate(
                R.layout.popup_choose_unit_specialized, null);
        // Create our Popup Window
        unitDialog = new Dialog(activity, R.style.MyDialogTheme);
        unitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unitDialog.setContentView(popupview);
        unitDialog.getWindow().setLayout(popupWidth, popupHeight);

        unitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A different unit restarts the list and updates the label; picking the same unit
                // or cancelling does nothing.
                int index = unitAdapter.getPosition();
                if (index != selectedUnitIndex) {
                    selectedUnitIndex = index;
                    reloadUnits();
                    showUnitName();
                }
            }

        });
        unitDialog.setCanceledOnTouchOutside(true);
        TextView tvTitle = (TextView) popupview.findViewById(R.id.tv_title_popup);
        tvTitle.setText(activity.getResources().getString(
                R.string.title_choose_unit));
        unitListView = (ListView) popupview.findViewById(R.id.lv_chooseStatus);
        unitAdapter = new ChooseTypeAdapter(activity,
                selectedUnitIndex, units);
        unitListView.setAdapter(unitAdapter);
        unitListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        unitAdapter.setPosition(position);
                        unitAdapter.notifyDataSetChanged();
                        unitDialog.dismiss();
                    }
                });

        TextView textCancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog.dismiss();
            }
        });

        // With only the all-units entry the label is hidden; real units show it and refit the
        // header padding.
        if (units.size() > 1) {
            showUnitName();
            layoutHeader();
        } else {
            unitLabel.setVisibility(View.GONE);
        }

        resizeUnitDialog();
    }

    /**
     * Counts are reset to "0" first, so old numbers are not shown while the reply is pending. The
     * status parameter is left out for the all-statuses kind 100, while the dates, objectType and
     * the fixed type and version flag are always sent; the reply arrives as request id 6.
     */
    private void requestUnitCounts() {
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                ((TypeObj) units.get(i)).setDescription("0");
            }
        }

        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 200);
            return;
        }

        ServerRequest countRequest = new ServerRequest();
        countRequest.setRequestId(6);
        int statusKind = ((TypeObj) statuses.get(selectedStatusIndex)).getKind();
        Map map = new HashMap();
        if (statusKind != 100) {
            map.put("status", statusKind);
        }
        map.put("startDate", startDate);
        map.put("completeDate", endDate);
        map.put("objectType", objectType);
        map.put("type", 3);
        // flag check phien ban
        map.put("isVersionNew", true);
        countRequest.executeParallel(activity, map,
                "missionAction.getCountByOrgPerformSpecialized", this);
    }

    /**
     * <p> show the unit popup and request the mission count of each unit</p>
     */
    final void showUnitDialog() {
        // The list stays invisible until handleCountResponse shows it, so the counts appear
        // together.
        unitDialog.show();
        unitListView.setVisibility(View.INVISIBLE);
        requestUnitCounts();
    }

    /**
     * The locale is "en" when the english_text preference is true and "vi" otherwise; the reply
     * arrives as id 4.
     */
    private void requestStatusList() {

        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 200);
            return;
        }

        ServerRequest statusRequest = new ServerRequest();
        statusRequest.setRequestId(4);
        Map map = new HashMap();
        map.put("locale", Utils.getBooleanPrefFrom(activity, getResources().getString(R.string.english_text), false) ? "en" : "vi");

        statusRequest.executeParallel(activity, map, "missionAction.getListMissionStatus", this);
    }

    /**
     * Slides the search layout back to translation 0 over 300 ms. When the animation ends the
     * header is laid out again, and a layout left pending by onConfigurationChanged hides the bar
     * at once.
     */
    public void showSearchBar() {
        searchLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(searchLayout,
                View.TRANSLATION_Y, 0);
        animatorSet.playTogether(bounceAnim);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animated = true;
                layoutHeader();

                if (layoutPending) {
                    layoutPending = false;
                    hideSearchBar();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    void updateMission(MissionObj item) {
        // Ignores updates for another object type. The scan runs backward from the item's recorded
        // position, clamped to the last index, down to 0: position 8 in a list of 5 checks indexes
        // 4 to 0. The first row with the same missionId gets the item's non-empty fields, and the
        // scan stops there.
        if (item.getObjectType() != objectType) {
            return;
        }

        int position = item.getPosition();
        String missionId = item.getMissionId();
        int count = Math.min(position, missionAdapter.getMissions().size() - 1);
        while (count >= 0) {
            if (!((MissionObj) missionAdapter.getMissions()
                    .get(count)).getMissionId().equals(missionId)) {
                count--;
                continue;
            } else {

                if (item.getMissionName() != null
                        && item.getMissionName().length() > 0) {
                    ((MissionObj) missionAdapter.getMissions()
                            .get(count)).setMissionName(item.getMissionName());

                }

                if (item.getOrgAssignName() != null
                        && item.getOrgAssignName().length() > 0) {
                    ((MissionObj) missionAdapter.getMissions()
                            .get(count)).setOrgAssignName(item.getOrgAssignName());

                }

                if (item.getOrgAssignId() != null && item.getOrgAssignId().length() > 0) {
                    ((MissionObj) missionAdapter.getMissions()
                            .get(count)).setOrgAssignId(item.getOrgAssignId());

                }

                if (item.getDateStart() != null
                        && item.getDateStart().length() > 0) {
                    ((MissionObj) missionAdapter.getMissions()
                            .get(count)).setDateStart(item.getDateStart());

                }

                if (item.getDateComplete() != null && item.getDateComplete().length() > 0) {
                    ((MissionObj) missionAdapter.getMissions()
                            .get(count)).setDateComplete(item.getDateComplete());

                }

                break;
            }
        }

        missionAdapter.notifyDataSetChanged();

    }

    @SuppressLint("NewApi")
    public void hideSearchBar() {
        // Moves the bar up by twice its measured height over 300 ms; a 100 px bar ends at a
        // translation of -200 px.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(searchLayout,
                View.TRANSLATION_Y, -searchLayout.getHeight() * 2);
        animatorSet.playTogether(bounceAnim);
        animatorSet.setDuration(300);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animated = true;
                layoutHeader();

                if (layoutPending) {
                    layoutPending = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public void onTaskUpdated(String comment) {
        // The comment goes to the row the adapter marks as selected.
        missionAdapter.updateItemComment(missionAdapter.getSelectedPosition(), comment);
    }

    /**
     * In search mode it reuses or resets the search cache. In unit mode it clears the search
     * results, suppresses and drops the pending list request, then reloads units from the cache.
     */
    public void resetAndReload() {
        progressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        isLoading = true;

        if (FragmentTabWork.searchText != null && FragmentTabWork.searchText.length() != 0) {
            loadSearchCache();
        } else {
            searchKeyword = "";

            if (searchMissions != null) {
                searchMissions.clear();
            }

            if (currentRequest != null) {
                currentRequest.setCallbackSuppressed(true);
                currentRequest = null;
            }

            loadUnitsFromCache();
        }
    }

    /***
     * truyen cac tham so cho muc don vi để hien thi len hop thoai dạng list
     */
    public void resizeUnitDialog() {
        if (unitDialog != null) {
            // dimension
            DisplayMetrics dm = activity
                    .getBaseContext().getResources().getDisplayMetrics();

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int popupWidth = screenWidth;
            int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (screenWidth < screenHeight) {
                popupWidth = (screenWidth * 90) / 100;

                if (units.size() >= 10) {
                    popupHeight = (screenHeight * 90) / 100;
                }
            } else {
                popupWidth = (screenWidth * 50) / 100;

                if (units.size() >= 5) {
                    popupHeight = (screenHeight * 90) / 100;
                }
            }

            unitDialog.getWindow().setLayout(popupWidth, popupHeight);
        }
    }

    /**
     * Compares the display width with its height: equal gives square, narrower gives portrait,
     * otherwise landscape. layoutHeader lays out square like portrait.
     */
    public int getScreenOrientation() {
        Display getOrient = activity.getWindowManager()
                .getDefaultDisplay();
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
     * Requests, dialogs and resource lookups in this class all read this field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The refresh icon, shown only in landscape, puts the list into its pull-to-refresh state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_refresh:
                missionListView.setRefreshing();
                break;

            default:
                break;
        }
    }

    /**
     * Re-applies the language, resizes both dialogs and lays out the header for the new
     * orientation. If the search bar has never animated, it is shown and layoutPending is set
     * right after; when the show animation ends it finds the flag and hides the bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
        resizeStatusDialog();
        // Set lai giao dien
        layoutHeader();
        resizeUnitDialog();

        if (searchLayout != null) {
            layoutPending = false;

            if (!animated) {
                showSearchBar();
                layoutPending = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound and listeners set before any loading, so the replies have targets. The
        // first creation loads data; a later creation keeps the fragment's lists and adapter and
        // only binds them to the new views.
        View rootView = inflater.inflate(R.layout.fragment_units_assigned_layout, container, false);
        initViews(rootView);
        setupListListeners();
        layoutHeader();
        setRefreshClick();
        buildUnitDialog();

        if (!viewCreated) {
            progressBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadInitialData();
        } else {
            loadingLayout.setVisibility(View.GONE);
            missionListView.setAdapter(missionAdapter);
            showUnitName();
        }

        // The receiver for the delete broadcast is registered once per fragment and unregistered
        // in onDestroy; each broadcast refreshes the list.
        try {
            if (refreshReceiver == null) {
                IntentFilter filterDelete = new IntentFilter("broadsact_delete");
                refreshReceiver = new RefreshReceiver(this);
                activity.registerReceiver(refreshReceiver, filterDelete);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        viewCreated = true;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if(refreshReceiver != null) {
                activity.unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * process server response
     * */
    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Routes each reply by the id set on its request; an unknown id is ignored.
        switch (requestId) {
            case modeAll:
                handleMissionResponse(response);
                break;
            case modeSearch:
                handleStatusResponse(response);
                break;
            case modeUnit:
                handleUnitResponse(response);
                break;
            case statusMode:
                handleStatusListResponse(response);
                break;
            case modeCount:
                handleCountResponse(response);
                break;
            default:
                break;
        }
    }

    /**
     * Optional; when set, refreshData and reloadData call onMissionCountUp with objectType.
     */
    public void setCountMissionListener(CountMissionListener countMissionListener) {
        this.countMissionListener = countMissionListener;
    }

    /**
     * <p> get units data from server and show it to the screen</p>
     *
     * @param response server response
     */
    private void handleUnitResponse(ServiceResponse response) {
        // Request id 3. On 200 the array rebuilds the unit list and restarts loading; other codes
        // show the server message or the generic error.
        int code = response.getErrorCode();
        String des = response.getMessage();
        JSONArray array = null;

        try {
            array = new JSONArray(response.getData());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (code) {
            case 200:
                showUnits(array);
                break;
            default:
                if (des != null && des.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, des,
                                getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;

        }

    }

    @Override
    public void setUserVisibleHint(boolean v) {
        // Only forwards to the base class; visibility changes start no loading here.
        super.setUserVisibleHint(v);
    }

    /**
     * Builds the from label, start date, to label and end date, separated by spaces. The first
     * span covers exactly the start date: with a 4-character label and a 10-character date it runs
     * from 5 to 15. The second starts at the length of the from label, start date and to label, so
     * it also covers the space before the end date.
     */
    void showDateRange() {
        String start_s = activity.getResources().getString(
                R.string.text_from);
        String from_text = start_s + " " + startDate;

        String end_s = activity.getResources().getString(
                R.string.text_to);
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                start_s + " " + startDate + " " + end_s + " " + endDate);

        // The datefilter spans, drawn blue without underline: EndDateSpan opens the start date (flag
        // false) and StartDateSpan the end date (flag true), the flags DateSetListener reads.
        ClickableSpan cs = new com.jalrolix.voffice.datefilter.EndDateSpan(this);
        ClickableSpan css = new com.jalrolix.voffice.datefilter.StartDateSpan(this);
        ssb.setSpan(cs, start_s.length() + 1, start_s.length()
                + startDate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(css, (from_text + " " + end_s).length(),
                ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        timeView.setMovementMethod(LinkMovementMethod.getInstance());
        timeView.setHighlightColor(Color.BLACK);
        timeView.setText(ssb);
    }

    private void setRefreshClick() {
        refreshButton.setOnClickListener(this);
    }

    /**
     * <p> set the name of the selected unit</p>
     * */
    final void showUnitName() {

        // Nothing shows until units has an entry. The label is made visible only when real units
        // exist and is never hidden here; the span starts right after the label text, so the space
        // and unit name open the unit dialog.
        if (units.size() == 0) {
            return;
        }

        if (units.size() > 1) {
            unitLabel.setVisibility(View.VISIBLE);
        }

        String s = activity.getResources().getString(R.string.contacts_donvilabel);
        String t = s + " " + ((TypeObj) units.get(selectedUnitIndex)).getName();
        SpannableStringBuilder ssb = new SpannableStringBuilder(t);

        ClickableSpan cs = new UnitClickSpan();
        ssb.setSpan(cs, s.length(), ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitLabel.setMovementMethod(LinkMovementMethod.getInstance());
        unitLabel.setHighlightColor(Color.BLACK);
        unitLabel.setText(ssb);
    }

    /**
     * dinh nghia su kien click vao don vi
     * */
    private class UnitClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            showUnitDialog();
        }
    }

    /**
     * <p> opens the status popup when the status text is clicked</p>
     * */
    private class StatusClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            showStatusDialog();
        }
    }

    /**
     * broadcast receiver for app -> this will be called after the delete task actioncompleted
     */
    private class RefreshReceiver extends BroadcastReceiver {

        /**
         * Holds the fragment explicitly and calls refreshData on every broadcast it receives,
         * which restarts the active list from offset 0.
         */
        private UnitsAssignedFragment handler;

        public RefreshReceiver(UnitsAssignedFragment handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.refreshData();
        }

    }

}
