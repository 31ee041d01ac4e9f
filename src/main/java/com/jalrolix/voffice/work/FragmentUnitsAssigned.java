/*
 * Shows a paged, pull-to-refresh list of missions for one list type, filtered by status, unit and
 * date range, and keeps a separate list for keyword search. Loading is a chain of server calls,
 * and each reply comes back through onServiceResponse keyed by request id: statuses (4), then
 * units (3), then counts (2) and mission pages (1), since the last two index into statusList and
 * unitList. Reload, load-more and the response handlers share the paging flags and offsets, and
 * the static FragmentTabWork.searchText decides search mode. Header links open status, unit and
 * calendar pickers that restart loading; a delete broadcast and a detail-screen callback patch
 * rows in place.
 */
package com.jalrolix.voffice.work;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.CountMissionListener;
import com.jalrolix.voffice.listnener.TaskRefreshUpdateAffterTranferLitener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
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
 * Must be attached before any view or request method runs, because nearly every method reads the
 * activity field that onAttach sets.
 */
@SuppressLint("NewApi")
public class FragmentUnitsAssigned extends Fragment implements View.OnClickListener, ConnectServiceListener, TaskRefreshUpdateAffterTranferLitener {
    /**
     * Selects which mission set this instance shows. It is sent in every mission and count
     * request, compared with the object type in updateMission and with the type in delete
     * broadcasts, and its values 1 and 5 pick the unit-list server method.
     */
    public int listType = 1;
    /**
     * Extras key under which a delete broadcast carries the list type that
     * BroasCastUpdateAfterDelete compares with listType.
     */
    public static String typeCallKey = "TYPE_CALL";
    public static int excludedStatus = 11;
    Activity activity;
    WorkAdapter adapter;
    PullToRefreshListView listView;
    private RelativeLayout searchLayout;
    CalendarGridCustom calendarGrid;
    /**
     * Rows for browsing without a keyword. The adapter built in loadAllList is given this list,
     * and a refresh clears it before the new first page is added.
     */
    List missionList; // list task
    TextView emptyView;
    /**
     * Footer indicator shown by loadMore while a further page is out; every reply path and every
     * reset hides it again.
     */
    LinearLayout loadingLayout; // loading layout
    Dialog statusDialog; // dialog to choose status
    Dialog unitDialog; // dialog to choose unit list
    ChooseTypeAdapter statusAdapter; // adapter of dialog
    ChooseTypeAdapter unitChooserAdapter;
    private TextView statusText; // text view status
    private TextView dateText; // text view choose date
    TextView unitText; // text view unit
    private ImageView refreshButton; // image view refresh button
    /**
     * Rows for keyword mode, kept apart from missionList so that leaving search mode can reuse the
     * browse rows already loaded. loadSearchList empties it when the keyword changes.
     */
    List searchMissionList; // search result list
    /**
     * Full-screen spinner for a first load; a refresh uses the pull-to-refresh indicator instead,
     * so resets hide it.
     */
    ProgressBar progressBar;
    /**
     * Index into statusList, read by every mission and count request. bindStatusList moves it to
     * the kind-8 entry each time the status list loads.
     */
    public int selectedStatusIndex = 0;
    /**
     * Both dates are dd/MM/yyyy strings sent as the bounds of the search range; an empty value
     * makes bindViews fill in its default.
     */
    String endDate = "";
    String startDate = "";
    private final int stepOne = 1; // step 1 : select status
    private final int stepTwo = 2; // step 2 : select date
    private final int stepThree = 3; // step3 : select date

    /**
     * Active keyword. A non-empty value routes replies, offsets and load-more to searchMissionList
     * instead of missionList.
     */
    String searchKeyword = "";
    boolean isEnglish;
    /**
     * Set once a page comes back shorter than pageSize or the server answers 806 or 404; loadMore
     * sends nothing while it is true. allSearchLoaded plays the same role for the search list.
     */
    private boolean allLoaded = false;
    private boolean allSearchLoaded = false;
    /**
     * isLoading blocks overlapping load-more calls until a reply handler clears it. refreshing
     * marks that the next page reply replaces the list instead of extending it.
     */
    boolean isLoading;
    boolean refreshing = false;
    /**
     * A reply with at least this many rows means more may follow; a shorter reply ends paging for
     * the active mode.
     */
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Offset of the next browse page, equal to the number of rows held after the last reply.
     * searchOffset is the same for the search list.
     */
    int offset = 0;
    int totalLoaded;
    int totalCount;
    int searchOffset = 0;
    /**
     * Set by loadMore while a further page is out; cleared by resets, initData and appendMissions.
     */
    protected Boolean pendingLoad = false;
    /**
     * False only until the first onCreateView finishes. After that a recreated view reuses the
     * adapter and rows instead of starting the load chain again.
     */
    private boolean initialized = false;
    boolean wasVisible = false;
    /**
     * Count body from the last count reply, kept only when no search text is set.
     * pendingStatusFilter always takes the latest body, and the label shows whichever one matches
     * the current mode.
     */
    String statusFilter = "0";
    private String pendingStatusFilter = "0";
    int lastSelectedIndex = 0;
    private int headerPadding = 0;
    /**
     * Mirrors the empty view's visibility so that bindViews can restore it on a recreated view.
     */
    boolean emptyShown = false;
    /**
     * Checked together with refreshing by the header link handlers, which ignore taps while either
     * one is true.
     */
    boolean pendingRefresh = false;
    boolean suppressAnimation = false;
    /**
     * Index into unitList. Entry 0 is the all-units entry that bindUnitList always puts first, and
     * its kind 0 is what gets sent.
     */
    int selectedUnitIndex = 0;
    ArrayList unitList = new ArrayList();
    /**
     * Latest mission-page or unit-list request. Each new one of these marks the previous one with
     * setCallbackSuppressed(true) before replacing it. Count and status requests use local objects
     * and are not tracked here.
     */
    private ServerRequest requestTask;
    private final int defaultMode = 4;
    /**
     * Registered on the activity in the first onCreateView and unregistered in onDestroy; the null
     * check keeps it to one registration.
     */
    private BroasCastUpdateAfterDelete broadcastReceiver;
    /**
     * Set through setCountListener. It receives onMissionCountUp on resets and onMissionCountDown
     * when a delete broadcast removes a row.
     */
    private CountMissionListener countListener;

    /**
     * Index 0 is the all-statuses entry. bindStatusList clears and refills this list object
     * instead of assigning a new one, so the reference passed to the status dialog's adapter stays
     * the one being filled.
     */
    private ArrayList statusList = new ArrayList(); // list status

    public FragmentUnitsAssigned() {
    }

    // intit data
    public FragmentUnitsAssigned(int _listType) {
        listType = _listType;
    }

    // convert dp to px
    private int dpToPx(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates, so 55 dp gives
        // 110 px at density 2.0 and 82 px at density 1.5.
        Resources r = activity.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    // bind view
    private void bindViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.tvNodata);
        if (emptyShown) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // init list
        progressBar = (ProgressBar) rootView.findViewById(R.id.prBar);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        statusText = (TextView) rootView.findViewById(R.id.tvStatus);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        // Stays invisible until setupListeners posts the switch to visible, which runs after the
        // view is attached.
        listView.setVisibility(View.INVISIBLE);

        dateText = (TextView) rootView.findViewById(R.id.tvTime);
        refreshButton = (ImageView) rootView.findViewById(R.id.img_refresh);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy"); // format date
        Calendar todayCal = Calendar.getInstance();
        todayCal.add(Calendar.DATE, 0);
        Date today = todayCal.getTime(); // today date

        // endDate defaults to today and startDate to thirty days before it. bindDateRange shows
        // startDate first, so startDate is the start of the range and endDate is the end. Both keep any
        // value already set, so a recreated view keeps the range the user picked.
        if (endDate.length() <= 0) {
            endDate = simpledateformat.format(today);
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        Date datepre = cal.getTime(); // prior 30 days
        if (startDate.length() <= 0) {
            startDate = simpledateformat.format(datepre);
        }
        // Must run after both dates are set, because it builds the link offsets from their
        // lengths.
        bindDateRange(); // init date range

        unitText = (TextView) rootView.findViewById(R.id.tvUnit);

        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopSearch);
    }

    // handle data into list when user searches for
    private void handleMissionListResponse(ServiceResponse response) {
        // A body that is not a JSON array leaves missions null. parseMissions then returns an
        // empty list, which the append methods treat as a final short page.
        int code = response.getErrorCode();
        String message = response.getMessage();
        JSONArray missions = null;
        try {
            missions = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (code) {

            case 200:
                // The list that receives the rows depends on searchKeyword when the reply arrives,
                // not when the request was sent.
                if (searchKeyword != null
                        && searchKeyword.length() > 0) {
                    appendMissions(missions);
                } else {
                    appendAllMissions(missions); // save all task in to missionList

                }
                break;
            // A reply with 802 changes nothing, including the loading flags and indicators.
            case 802:
                break;
            // 806 and 404 end paging for the active mode. After a reset they empty the list; else
            // the empty view depends on whether earlier pages already filled the list.
            case 806:
            case 404:
                if (searchKeyword != null
                        && searchKeyword.length() > 0) {
                    allSearchLoaded = true;
                    // The rows are cleared only during a refresh, so a 404 for a later page keeps
                    // the rows already shown and only closes paging.
                    if (refreshing && searchMissionList != null) {
                        searchMissionList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // After a clear, an empty list shows the empty view. When earlier pages
                    // remain, the empty view stays hidden.
                    if (searchMissionList.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyShown = false;
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyShown = true;
                    }

                } else { // if task list is empty, display error
                    allLoaded = true;
                    if (refreshing && missionList != null) {
                        missionList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (missionList.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyShown = false;
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyShown = true;
                    }

                }
                // Both modes end the loading state here so that a later reset or load-more can
                // start.
                loadingLayout.setVisibility(View.GONE);
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                listView.onRefreshComplete();
                break;
            // Any other code ends the refresh and loading state and keeps the rows already shown.
            // It shows the server message, or a generic 404 error when the message is empty.
            default:
                loadingLayout.setVisibility(View.GONE);
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                listView.onRefreshComplete();
                if (message != null
                        && message.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, message, getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;
        }

    }

    // write task list content ( parse json )
    private List parseMissions(JSONArray missions) {
        // Adds one MissionObj per array element, including one whose read failed part-way. That
        // count is what the append methods compare with pageSize. A key that is absent leaves the
        // matching field unset.
        List result = new ArrayList();
        if (missions != null && missions.length() > 0) {
            for (int i = 0; i < missions.length(); i++) {
                MissionObj mission = new MissionObj();
                try {
                    JSONObject missionObj = missions.getJSONObject(i);

                    // updateMission and the delete receiver match rows by getMissionId.
                    if (missionObj.has("missionId")) {
                        mission.setMissionId(missionObj.getString("missionId")); // id work
                    }
                    if (missionObj.has("missionName")) {
                        mission.setMissionName(missionObj.getString("missionName"));
                    }
                    if (missionObj.has("dateStart")) {
                        mission.setDateStart(missionObj.getString("dateStart"));
                    }
                    if (missionObj.has("dateComplete")) {
                        mission.setDateComplete(missionObj.getString("dateComplete"));
                    }
                    if (missionObj.has("orgAssignId")) {
                        mission.setOrgAssignId(missionObj.getString("orgAssignId")); // ID organization assign
                    }
                    if (missionObj.has("ORG_ASSIGN_NAME")) {
                        mission.setOrgAssignName(missionObj.getString("ORG_ASSIGN_NAME"));
                    }
                    if (missionObj.has("orgPerformId")) {
                        mission.setOrgPerformId(missionObj.getString("orgPerformId")); // ID organization perform
                    }
                    if (missionObj.has("orgType")) {
                        mission.setOrgType(missionObj.getString("orgType"));
                    }
                    if (missionObj.has("ORG_PERFORM_NAME")) {
                        mission.setOrgPerformName(missionObj.getString("ORG_PERFORM_NAME"));
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
                result.add(mission); // add into list to display on UI
            }

        }
        return result;

    }

    // show information of status label
    private void showStatusLabel(String result) {
        // Does nothing until the status list has loaded. A count body that is not an integer drops
        // the count but still shows the name. For the body "12" the text is the status prefix, a
        // space, the selected status name and " (12)".
        if (statusList != null && statusList.size() > 0) {
            String statusCount = "";
            try {
                statusCount = " (" + Integer.parseInt(result) + ")";
            } catch (Exception e) {
                e.printStackTrace();
            }
            String leadingText = activity.getResources().getString(R.string.text_status);
            Spannable value = new SpannableStringBuilder(leadingText + " "
                    + ((TypeObj) statusList.get(selectedStatusIndex)).getName() + statusCount);

            ClickableSpan ops = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (refreshing
                            || pendingRefresh) {
                        return;
                    }
                    showStatusPopup(); // display status chooser list
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };
            // The link starts right after the prefix, so it covers the space, the status name and
            // the count.
            value.setSpan(ops, leadingText.length(), value.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
            statusText.setMovementMethod(LinkMovementMethod.getInstance());
            statusText.setHighlightColor(Color.BLACK);
            statusText.setText(value);
        }
    }

    // Requets to load search task with search keyword
    private void requestMissions(String searchString, int _offset) {
        // Sends request id 1 with the selected unit kind, status kind, date range and the given
        // offset. statusList and unitList must both be non-empty, because the selected indexes are
        // read from them.
        if (requestTask != null) {
            requestTask.setCallbackSuppressed(true);
        }
        // When offline, a toast is posted 200 ms later and no request is sent. The loading flags
        // the caller already set are left as they are.
        if (!Utils.isNetworkAvailable((Context) activity)) {
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            activity, getResources().getString(R.string.no_network_text), Toast.LENGTH_LONG)
                            .show();
                }
            }, 200);
            return;
        }

        requestTask = new ServerRequest();
        requestTask.setRequestId(1);

        // The unit kind is sent as a string and the status kind as the selected entry's kind, so
        // the two all entries send 0 and 100.
        Map request = new WorkRequest().buildTaskAdvancedSearchParams(searchString, "" + ((TypeObj) unitList.get(selectedUnitIndex)).getKind(), listType,
                ((TypeObj) statusList.get(selectedStatusIndex)).getKind(), startDate, endDate, _offset, "1"); // server call
        requestTask.executeParallel(activity, request, "missionAction.findMissionByCondition", this);
    }

    // show calendar pop up
    private void showCalendar(String selectedDate, final boolean fromOption) {
        // Dismisses any open picker so that only one is showing, then opens a new one on the date
        // currently shown for that end of the range.
        if (calendarGrid != null) {
            calendarGrid.dismiss();
        }
        calendarGrid = new CalendarGridCustom();

        Date pickingDate = DateConvert.parseDate(selectedDate, activity);
        // The chosen date is applied 200 ms after the pick, through a Handler on the main thread.
        calendarGrid.show(activity, GlobalInfo.calendarType, pickingDate, new OnEventListener() {
            // on choose date
            @Override
            public void onEvent(int event, Object data) {
                final Date date = (Date) data;
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                        // fromOption is true for the first (startDate) link, so it writes startDate and
                        // otherwise endDate. The label and the list (with the counts, once the
                        // unit list is loaded) are refreshed only after the field is updated,
                        // because all of them read it.
                        if (fromOption) {
                            startDate = format.format(date);

                        } else {
                            endDate = format.format(date);

                        }
                        bindDateRange(); // update date range displayed
                        resetAndReload(); // reload
                    }
                }, 200);
            }

        });
        // Hides the picker's alertView one second after opening. calendarGrid then refers to the
        // picker created here, unless another one was opened in between.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                calendarGrid.alertView.setVisibility(View.GONE);
            }
        }, 1000);

    }

    // receive response of status list
    private void handleStatusListResponse(ServiceResponse response) {
        // Only a 200 reply with a parsable array continues the chain to bindStatusList and from
        // there to the unit list. Other codes and parse errors send no further request. Codes
        // other than 200, 802, 806 and 404 also show an error.
        int code = response.getErrorCode();
        String message = response.getMessage();
        switch (code) {
            case 200:
                JSONArray statuses = null;
                try {
                    statuses = new JSONArray(response.getData());
                    bindStatusList(statuses);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 802:
                break;
            case 806:
            case 404:

                break;

            default:
                if (message != null
                        && message.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, message, getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;
        }

    }

    // update data mission ( after when user comment to a task )
    void updateMission(MissionObj mission) {
        // Ignores updates meant for another list type. The object's type and position were stored
        // on it when the row was opened in onItemClick.
        if (mission.getObjectType() != listType) {
            return;
        }
        int type = mission.getPosition(); // position stored when comment
        String missionId = mission.getMissionId();
        // Scans from the stored position down to 0 and stops at the first row with the same id.
        // Rows only move to lower indexes here (a delete removes one, paging appends at the end),
        // so a row still present is found. The stored position must still be a valid index.
        for (int i = type; i >= 0; i--) { // with position of task selected
            if (!((MissionObj) adapter.getMissions().get(i)).getMissionId().equals(missionId)) {
                continue;
            }

            // Only non-empty fields overwrite, so a partial update keeps the other values of the
            // row.
            if (mission.getMissionName() != null
                    && mission.getMissionName().length() > 0) {
                ((MissionObj) adapter.getMissions().get(i)).setMissionName(mission.getMissionName());
            }
            if (mission.getOrgAssignName() != null
                    && mission.getOrgAssignName().length() > 0) {
                ((MissionObj) adapter.getMissions().get(i))
                        .setOrgAssignName(mission.getOrgAssignName());
            }
            if (mission.getOrgAssignId() != null
                    && mission.getOrgAssignId().length() > 0) {
                ((MissionObj) adapter.getMissions().get(i)).setOrgAssignId(mission.getOrgAssignId());
            }
            if (mission.getDateStart() != null
                    && mission.getDateStart().length() > 0) {
                ((MissionObj) adapter.getMissions().get(i)).setDateStart(mission.getDateStart());
            }
            if (mission.getDateComplete() != null
                    && mission.getDateComplete().length() > 0) {
                ((MissionObj) adapter.getMissions().get(i)).setDateComplete(mission.getDateComplete());
            }

            break;
        }

        // Runs even when no row matched.
        adapter.notifyDataSetChanged(); // update data UI

    }

    // append search mission
    private void appendMissions(JSONArray missions) {
        // During a refresh the old search rows are cleared first, so the reply replaces the list;
        // otherwise it extends the list.
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (searchMissionList != null) {
                searchMissionList.clear();
            }
        }
        List missionResults = parseMissions(missions); // parse task content
        if (missionResults != null) {
            searchMissionList.addAll(missionResults);
        }
        // Example with a page size of 20: after two full pages searchOffset is 40. A third page of
        // 7 rows makes it 47 and sets allSearchLoaded, so loadMore stops asking.
        if (missionResults != null) {
            if (missionResults.size() >= pageSize) {
                searchOffset = searchMissionList.size();
                allSearchLoaded = false;
            } else {
                searchOffset = searchMissionList.size();
                allSearchLoaded = true;
            }
        } else {
            allSearchLoaded = true;
        }
        adapter.notifyDataSetChanged();
        if (searchMissionList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
        } else {
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
        }
        isLoading = false;
        pendingLoad = false;
        progressBar.setVisibility(View.GONE);
    }

    // hand unit list response
    private void handleUnitListResponse(ServiceResponse response) {
        // On a 200 reply, a parse failure leaves units null, and bindUnitList still builds a list
        // that holds only the all-units entry.
        int code = response.getErrorCode();
        String message = response.getMessage();
        JSONArray units = null;
        try {
            units = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (code) {
            case 200:
                bindUnitList(units);
                break;

            case 802:
                break;
            case 806:
            case 404:

                break;

            default:
                if (message != null
                        && message.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, message, getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;
        }

    }

    // reload missions when new changes
    private void reloadMissions(String searchString, int _offset) {
        if (requestTask != null) {
            requestTask.setCallbackSuppressed(true);
        }
        if (!Utils.isNetworkAvailable((Context) activity)) {
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            activity, getResources().getString(R.string.no_network_text), Toast.LENGTH_LONG)
                            .show();
                }
            }, 200);
            return;
        }

        requestTask = new ServerRequest();
        requestTask.setRequestId(1);

        Map request = new WorkRequest().buildAssignSearchParams(searchString, "" + ((TypeObj) unitList.get(selectedUnitIndex)).getKind(), listType,
                ((TypeObj) statusList.get(selectedStatusIndex)).getKind(), startDate, endDate, _offset, "1");
        requestTask.executeParallel(activity, request, "missionAction.findMissionByCondition", this);
    }

    // bind unit list in UI
    private void bindUnitList(JSONArray units) {
        // Rebuilds unitList in place. The all-units entry (kind 0) comes first, then one entry per
        // server row that reads without error.
        if (unitList != null) {
            unitList.clear();
        }
        List unitResults = new ArrayList();
        TypeObj all = new TypeObj();
        all.setKind(0);
        all.setName(activity.getResources().getString(R.string.documentlist));
        unitResults.add(all);
        if (units != null && units.length() > 0) {
            for (int i = 0; i < units.length(); i++) {
                TypeObj unit = new TypeObj();
                try {
                    JSONObject unitObj = units.getJSONObject(i);

                    if (unitObj.has("sysOrganizationId")) {
                        unit.setKind(unitObj.getInt("sysOrganizationId"));
                    }
                    if (unitObj.has("name")) {
                        unit.setName(unitObj.getString("name"));
                    }
                    unitResults.add(unit);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }
        // The unit dialog from createUnitPopup must already exist, because its adapter is notified
        // right after. onCreateView creates the dialog before any request starts.
        unitList.addAll(unitResults);

        resizeUnitPopup();
        unitChooserAdapter.notifyDataSetChanged();
        // A single entry is only the all-units entry, so the unit label is hidden and layoutHeader
        // is not rerun.
        if (unitList.size() != 0) {
            if (unitList.size() > 1) {
                showUnitLabel();
                layoutHeader();
            } else {
                unitText.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
            // Counts and the first page are requested together. The first page starts at offset 0
            // for the active mode.
            requestCounts();
            String searchStr = "";
            // off starts as offset but becomes 0 in both branches, and the matching offset field
            // is reset along with it.
            int off = offset;
            if (searchKeyword != null && searchKeyword.length() > 0) {
                off = searchOffset = 0;
                searchStr = searchKeyword;
            } else {
                off = offset = 0;
            }
            // load missions
            requestMissions(searchStr, off);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    // save status count
    private void handleStatusCountResponse(ServiceResponse response) {
        // The raw body is stored before the code is checked, so any reply overwrites the saved
        // count text. showStatusLabel later drops a value that is not numeric.
        int code = response.getErrorCode();
        String body = response.getData();
        String result = "";
        pendingStatusFilter = body;
        // Outside search mode the body also becomes statusFilter, the text shown while browsing.
        if (FragmentTabWork.searchText == null
                || FragmentTabWork.searchText.length() == 0) {
            statusFilter = body;
        }
        switch (code) {
            case 200:
                result = body;
                if (result != null && result.length() > 0) {
                    showStatusLabel(result); // show status label
                }
                break;

            case 806:
                break;
            // 802 closes the host activity. With no break it falls into default, which leaves the
            // switch.
            case 802:
                activity.finish();
            default:
                break;
        }
    }

    // appen all mission into list
    private void appendAllMissions(JSONArray missions) {
        // Follows the same steps as appendMissions for the browse list, except that pendingLoad is
        // not cleared here.
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (missionList != null) {
                missionList.clear();
            }
        }
        List missionResults = parseMissions(missions);
        if (missionResults != null) {
            missionList.addAll(missionResults);
        }
        if (missionResults != null) {
            // Example with a page size of 20 and 20 rows held: a full page of 20 sets offset to 40
            // and keeps paging open. An empty page leaves offset at 20 and sets allLoaded.
            if (missionResults.size() >= pageSize) { // ecxeed size, load more when scoll
                offset = missionList.size();
                allLoaded = false;
            } else {
                offset = missionList.size();
                allLoaded = true;
            }
        } else {
            allLoaded = true;
        }
        adapter.notifyDataSetChanged(); // notify to update UI
        if (missionList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
        } else {
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
        }
        isLoading = false;
        progressBar.setVisibility(View.GONE);
    }

    // bind status list
    private void bindStatusList(JSONArray statuses) {

        // Rebuilds statusList in place. Each load moves selectedStatusIndex to the kind-8 entry
        // when the server sends one; otherwise the index keeps its value.
        if (statusList != null) {
            statusList.clear();
        }
        List statusResults = new ArrayList();
        TypeObj all = new TypeObj();
        // Index 0 is a synthetic "all statuses" entry with kind 100. That pushes server entries
        // one place down, so the default index below is the entry's place in statusResults.
        all.setKind(100);
        all.setName(activity.getResources().getString(R.string.title_all_status));
        statusResults.add(all);
        if (statuses != null && statuses.length() > 0) {
            for (int i = 0; i < statuses.length(); i++) {
                TypeObj stat = new TypeObj();
                try {
                    JSONObject statObj = statuses.getJSONObject(i);
                    // An entry without value gets kind 1 for the checks below, while its own kind
                    // stays unset.
                    int kind = 1;
                    if (statObj.has("value")) {
                        stat.setKind(statObj.getInt("value"));
                        kind = statObj.getInt("value");
                    }
                    // status 8 is selected by default
                    if (kind == 8) {
                        // Example: server values 1, 11, 8 give the list [all, 1, 8]. When 8 is
                        // read the list holds two entries, so the index is 2, which is where 8
                        // lands because 11 is never added.
                        selectedStatusIndex = statusResults.size();
                    }
                    if (statObj.has("name")) {
                        stat.setName(statObj.getString("name"));
                    }
                    // Entries of kind 11 are left out of both the list and the dialog.
                    if (kind != 11) {
                        statusResults.add(stat); // bind status list data
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }
        statusList.addAll(statusResults);
        // The label uses the count text that matches the current mode.
        if (FragmentTabWork.searchText == null
                || FragmentTabWork.searchText.length() == 0) {
            showStatusLabel(statusFilter);
        } else {
            showStatusLabel(pendingStatusFilter);
        }
        // createStatusPopup builds the dialog only once, so later loads reuse it.
        createStatusPopup();
        // The unit request goes out only once the statuses are in place, because bindUnitList goes
        // on to requests that read statusList.
        requestUnitList(); // get unit list
    }

    // set listeners for list
    private void setupListeners() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
            }
        });

        // Pull-down restarts from offset 0 through resetAndReload; pull-up asks for the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    final PullToRefreshBase<ListView> refreshView) {
                resetAndReload();
            }

            @Override
            public void onPullUpToRefresh(
                    final PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }

        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Fires on each scroll callback while the last row is visible. The guards in
                // loadMore keep this to one request at a time.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount != 0) {
                    loadMore();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the refreshable list is its header, so rows start at position 1.
                MissionObj mission = (MissionObj) adapter.getItem(position - 1);
                adapter.setSelectedPosition(position - 1);
                mission.setObjectType(listType);
                mission.setPosition(position - 1);
                // The detail screen calls back through this static field into onTaskUpdated.
                TaskDitailActivity.taskRefreshUpdateListener = FragmentUnitsAssigned.this;
                Intent intent = new Intent(activity, TaskDitailActivity.class);
                intent.putExtra("BUNDLE_DATA_ITEM_TASK", mission);
                startActivity(intent);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });
    }

    // reload content on list
    final void resetAndReload() {
        // Entry point for pull-down, status and unit picks and date picks. refreshing makes the
        // next page replace the rows, and isLoading blocks load-more until a reply arrives.
        refreshing = true;
        isLoading = true;
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyShown = false;
        pendingLoad = false;
        if (countListener != null) {
            countListener.onMissionCountUp(listType);
        }

        // Until the unit list has loaded there is no unit to send, so only the empty view is
        // shown.
        if (unitList.size() != 0) {
            if (unitList.size() > 1) {
                showUnitLabel();
                layoutHeader();
            } else {
                unitText.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
            requestCounts();
            String searchStr = "";
            int off = offset;
            if (searchKeyword != null && searchKeyword.length() > 0) {
                off = searchOffset = 0;
                searchStr = searchKeyword;
            } else {
                off = offset = 0;
            }
            requestMissions(searchStr, off);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    // reload after searching
    final void reloadAfterSearch() {
        // Unlike resetAndReload, it keeps the current offset, skips the unit-list check and sends
        // the parameters from buildAssignSearchParams through reloadMissions. countListener must
        // already be set.
        refreshing = true;
        isLoading = true;
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyShown = false;
        pendingLoad = false;
        countListener.onMissionCountUp(listType);
        requestCounts();
        String searchStr = "";
        int off = offset;
        if (searchKeyword != null && searchKeyword.length() > 0) {
            searchStr = searchKeyword;
            off = searchOffset;
        }
        reloadMissions(searchStr, off);
    }

    // load more
    final void loadMore() {
        // Sends nothing while a request is out, after the last page has arrived, or while the list
        // is empty, so a first page has to come from a reset or from bindUnitList.
        if (searchKeyword != null && searchKeyword.length() > 0) {
            if (!allSearchLoaded && searchMissionList != null
                    && searchMissionList.size() > 0 && !isLoading) {
                pendingLoad = true;
                isLoading = true;
                // The footer indicator shows while the next search page is out.
                loadingLayout.setVisibility(View.VISIBLE);
                requestMissions(searchKeyword, searchOffset);
            }
        } else {
            if (!allLoaded && !isLoading && missionList != null
                    && missionList.size() > 0) {
                requestMissions("", offset);
                pendingLoad = true;
                isLoading = true;
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // binding date range
    final void bindDateRange() {
        // Rebuilds the whole label on each call, so it must run after any change to startDate or
        // endDate to keep the link positions right.
        String leadingText = activity.getResources().getString(
                R.string.text_from);
        Spannable value = new SpannableStringBuilder(leadingText + " "
                + startDate + " "
                + activity.getResources().getString(R.string.text_to) + " "
                + endDate);
        ClickableSpan startDateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps are ignored while a refresh is in progress.
                if (refreshing || pendingRefresh) {
                    return;
                }
                showCalendar(startDate, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan endDateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (refreshing || pendingRefresh) {
                    return;
                }
                showCalendar(endDate, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        String frontText = leadingText + " " + startDate;
        String backText = frontText + " "
                + activity.getResources().getString(R.string.text_to);
        // The first link covers only the startDate text. It starts one character after the leading
        // text to skip the space. A dd/MM/yyyy date is always 10 characters, so with a 4-character
        // leading text the link runs from 5 to 15.
        value.setSpan(startDateSpan, leadingText.length() + 1, leadingText.length()
                        + startDate.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // backText stops just before the space that comes before endDate, so the second link runs
        // from that space to the end of the text.
        value.setSpan(endDateSpan, backText.length(), value.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateText.setMovementMethod(LinkMovementMethod.getInstance());
        dateText.setHighlightColor(Color.BLACK);
        dateText.setText(value);
    }

    // set click listener for button refresh
    private void setRefreshClick() {
        // onClick in this fragment handles the refresh icon by putting the list into its
        // refreshing state.
        refreshButton.setOnClickListener(this);
    }

    // show status pop up
    final void showStatusPopup() {
        // Width is 90% of the screen in portrait and 50% in landscape; height is 90%. Multiplying
        // before dividing keeps integer precision: a 1080x1920 portrait screen gives 972x1728, and
        // a 1920x1080 landscape one gives 960x972.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                ? displayMetrics.widthPixels * 90
                : displayMetrics.widthPixels * 50;
        int screenHeight = displayMetrics.heightPixels * 90;
        int width = screenWidth / 100;
        int height = screenHeight / 100;

        // The size is applied after show, so it replaces the sizes set by createStatusPopup and
        // resizeStatusPopup.
        statusDialog.show();
        statusDialog.getWindow().setGravity(Gravity.CENTER);
        statusDialog.getWindow().setLayout(width, height);
    }

    // dialog to choose status
    private void createStatusPopup() {
        // Builds the dialog once; later calls return at once.
        if (statusDialog != null) {
            return;
        }
        DisplayMetrics displayMetrics = activity.getBaseContext().getResources().getDisplayMetrics();
        int screenWidth = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                ? displayMetrics.widthPixels * 90
                : displayMetrics.widthPixels * 50;
        // Landscape height here is 70%, but showStatusPopup sets 90% each time the dialog opens.
        int screenHeight = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                ? displayMetrics.heightPixels * 90
                : displayMetrics.heightPixels * 70;
        int width = screenWidth / 100;
        int height = screenHeight / 100;


        View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose_status, null);

        statusDialog = new Dialog(activity, R.style.MyDialogTheme);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(view);
        statusDialog.getWindow().setLayout(width, height);
        statusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        statusDialog.setCanceledOnTouchOutside(true);
        ListView lvChooseStatus = (ListView) view.findViewById(R.id.lv_chooseStatus);
        // The adapter gets the selection when it is built, which happens after the first status
        // load, so it starts on the kind-8 entry when there is one.
        statusAdapter = new ChooseTypeAdapter(activity, selectedStatusIndex, statusList);
        lvChooseStatus.setAdapter(statusAdapter);

        lvChooseStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is set before resetAndReload because the new requests and the count
                // read it.
                selectedStatusIndex = i;
                resetAndReload();
                statusAdapter.setPosition(i);
                statusAdapter.notifyDataSetChanged();
                statusDialog.dismiss();
            }
        });
        statusAdapter.setPosition(selectedStatusIndex);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusDialog.dismiss();
            }
        });
    }

    // initialize data
    private void initData() {
        // The static FragmentTabWork.searchText decides the mode. Browse mode also clears the
        // stored keyword so that replies go to missionList.
        pendingLoad = false;

        // A refresh has its own indicator, so the progress bar only shows on a plain load.
        if (!refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (FragmentTabWork.searchText != null
                && FragmentTabWork.searchText.length() > 0) {
            loadSearchList();
        } else {
            searchKeyword = "";
            loadAllList();
        }
    }

    // load task list data
    private void loadAllList() {
        // Builds a new adapter over missionList each time. Rows already held are reused without a
        // request unless a refresh is pending; otherwise paging restarts at 0, beginning with the
        // status list request.
        if (missionList == null) {
            missionList = new ArrayList();
        }

        adapter = new WorkAdapter(missionList, activity, listType); // adpater work
        listView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
        emptyShown = false;
        if (!refreshing && missionList != null && missionList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            showStatusLabel(statusFilter);
        } else {
            offset = 0;
            requestStatusFilter();
        }
    }

    private void loadSearchList() {
        if (searchMissionList == null) {
            searchMissionList = new ArrayList();
        }

        adapter = new WorkAdapter(searchMissionList, activity, listType);
        listView.setAdapter(adapter);
        // A changed keyword empties the old search rows and reopens paging; the same keyword keeps
        // them.
        if (!searchKeyword.equals(FragmentTabWork.searchText)) {
            searchKeyword = FragmentTabWork.searchText;
            allSearchLoaded = false;
            searchMissionList.clear();
        }
        emptyView.setVisibility(View.GONE);
        emptyShown = false;
        if (!refreshing && searchMissionList != null
                && searchMissionList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
        } else {
            searchOffset = 0;
            requestStatusFilter();
        }
    }

    // request unit list
    private void requestUnitList() {
        // Request id 3. Only list types 1 and 5 send a call, each to a different server method.
        // For any other type no reply comes, and the chain stops before missions are requested.
        if (requestTask != null) {
            requestTask.setCallbackSuppressed(true);
        }
        if (!Utils.isNetworkAvailable((Context) activity)) {
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            activity, getResources().getString(R.string.no_network_text), Toast.LENGTH_LONG)
                            .show();
                }
            }, 200);
            return;
        }

        requestTask = new ServerRequest();
        requestTask.setRequestId(3);
        Map request = new HashMap();
        if (listType == 1) {
            request.put(FieldDocumentSign.KEY_TYPE, 1);
            requestTask.executeParallel(activity, request, "Meeting.getListOrgPerformInAdvanceSearch", this);
        } else if (listType == 5) {
            requestTask.executeParallel(activity, request, "Meeting.getListOrganizationsAssign", this);
        }

    }

    // request count
    final void requestCounts() {
        // Request id 2 with the same filters as a mission request, plus isCount set to 1; its
        // reply updates the count on the status label. When offline it returns without a toast.
        if (!Utils.isNetworkAvailable((Context) activity)) {
            return;
        }
        ServerRequest requestTask = new ServerRequest();
        requestTask.setRequestId(2);

        Map countRequest = new WorkRequest().buildTaskAdvancedSearchParams(searchKeyword, "" + ((TypeObj) unitList.get(selectedUnitIndex)).getKind(), listType,
                ((TypeObj) statusList.get(selectedStatusIndex)).getKind(), startDate, endDate, 1000, "1");
        // The request object is local, so it neither suppresses nor replaces requestTask.
        countRequest.put("isCount", 1);
        requestTask.executeParallel(
                activity, countRequest, "missionAction.findMissionByCondition", this);
    }

    // layout header
    final void layoutHeader() {

        // Landscape puts status and date on one row and the unit label below them; otherwise the
        // three labels stack. The list's top padding leaves room for the header and adds 20 dp
        // when the unit label is shown, which happens with more than one unit.
        if ((getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            statusText.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dateParams.addRule(RelativeLayout.RIGHT_OF, statusText.getId());
            dateText.setLayoutParams(dateParams);

            RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            unitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            unitParams.addRule(RelativeLayout.BELOW, statusText.getId());
            unitText.setLayoutParams(unitParams);

            headerPadding = ((unitList.size() > 1) ? 55 : 35);
            listView.getRefreshableView().setPadding(0, dpToPx(headerPadding), 0, 0);

            // The refresh icon only appears in landscape; in portrait a refresh comes from pulling
            // the list down.
            refreshButton.setVisibility(View.VISIBLE);

        } else {
            // Square screens also take this branch, because only ORIENTATION_LANDSCAPE selects the
            // other one.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusText.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dateParams.addRule(RelativeLayout.BELOW, statusText.getId());
            dateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            dateText.setLayoutParams(dateParams);

            RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            unitParams.addRule(RelativeLayout.BELOW, dateText.getId());
            unitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            unitText.setLayoutParams(unitParams);
            headerPadding = ((unitList.size() > 1) ? 82 : 62);
            listView.getRefreshableView().setPadding(0, dpToPx(headerPadding), 0, 0);

            refreshButton.setVisibility(View.GONE);

        }
    }

    // show unit label
    final void showUnitLabel() {
        // Makes the label visible only when there is more than one unit; it never hides the label
        // itself.
        if (unitList.size() == 0)
            return;
        if (unitList.size() > 1) {
            unitText.setVisibility(View.VISIBLE);
        }
        String title = activity.getResources().getString(R.string.contacts_donvilabel);
        Spannable span = new SpannableStringBuilder(title + " "
                + ((TypeObj) unitList.get(selectedUnitIndex)).getName());

        ClickableSpan content = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (refreshing
                        || pendingRefresh) {
                    return;
                }
                // Resized after show so that the height fits the current unit count.
                unitDialog.show();
                resizeUnitPopup();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // The link starts at the end of the title, so it covers the space and the unit name.
        span.setSpan(content, title.length(), span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitText.setMovementMethod(LinkMovementMethod.getInstance());
        unitText.setHighlightColor(Color.BLACK);
        unitText.setText(span);
    }

    /**
     * Built in onCreateView before any unit list exists, so bindUnitList can notify its adapter.
     * Later calls return at once.
     */
    private void createUnitPopup() {
        if (unitDialog != null) {
            return;
        }
        DisplayMetrics displayMetrics = activity.getBaseContext().getResources().getDisplayMetrics();
        int screenWidth = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                ? displayMetrics.widthPixels * 90
                : displayMetrics.widthPixels * 50;
        int width = screenWidth / 100;
        // -2 is the layout value for wrap content, so in portrait the dialog fits its rows;
        // landscape uses 70% of the screen height.
        int height = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                ? -2
                : displayMetrics.heightPixels * 70 / 100;


        View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose_status, null);

        unitDialog = new Dialog(activity, R.style.MyDialogTheme);
        unitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unitDialog.setContentView(view);
        unitDialog.getWindow().setLayout(width, height);
        unitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        unitDialog.setCanceledOnTouchOutside(true);
        TextView title = (TextView) view.findViewById(R.id.tv_title_popup);
        title.setText(activity.getResources().getString(R.string.title_choose_unit));
        ListView lvChooseStatus = (ListView) view.findViewById(R.id.lv_chooseStatus);
        unitChooserAdapter = new ChooseTypeAdapter(activity, selectedUnitIndex, unitList);
        lvChooseStatus.setAdapter(unitChooserAdapter);

        lvChooseStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                selectedUnitIndex = i;
                unitChooserAdapter.setPosition(i);
                unitChooserAdapter.notifyDataSetChanged();
                unitDialog.dismiss();
                resetAndReload();
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitDialog.dismiss();
            }
        });
    }

    // resize unit pupop for orientation change
    public void resizeUnitPopup() {
        // Height grows to 90% only for a long list: 10 or more units in portrait, or 5 or more in
        // landscape. Shorter lists wrap their content (-2). A 1080x1920 portrait screen with 12
        // units gives 972x1728.
        if (unitDialog != null) {
            DisplayMetrics displayMetrics = activity.getBaseContext().getResources().getDisplayMetrics();
            int screenWidth = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                    ? displayMetrics.widthPixels * 90
                    : displayMetrics.widthPixels * 50;
            int width = screenWidth / 100;
            int height = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                    ? (unitList.size() >= 10 ? displayMetrics.heightPixels * 90 / 100 : -2)
                    : (unitList.size() >= 5 ? displayMetrics.heightPixels * 90 / 100 : -2);
            unitDialog.getWindow().setLayout(width, height);
        }

    }

    // get screen orientation
    public int getScreenOrientation() {
        // Compares the display's current width and height rather than reading the configuration.
        Display getOrient = activity.getWindowManager().getDefaultDisplay();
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

    // fetch status filter from server
    private void requestStatusFilter() {
        // Request id 4, the first link of the loading chain. The locale follows the language
        // preference read in onCreateView. It uses a local request object, so requestTask is left
        // unchanged.
        if (!Utils.isNetworkAvailable((Context) activity)) {
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            activity, getResources().getString(R.string.no_network_text), Toast.LENGTH_LONG)
                            .show();
                }
            }, 200);
            return;
        }
        ServerRequest requestTask = new ServerRequest();
        requestTask.setRequestId(4);

        Map request = new HashMap();
        request.put("locale", isEnglish ? "en" : "vi");
        requestTask.executeParallel(activity, request,
                "missionAction.getListMissionStatus", this);

    }

    // show animation on UI
    public void showSearchBar() {
        // Slides the search bar back to its resting position over 300 ms; hideSearchBar moves it
        // up by twice its height.
        searchLayout.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(searchLayout, View.TRANSLATION_Y, 0)
        );
        set.setDuration(300);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every method that reads activity needs the fragment to be attached first.
        this.activity = activity;
    }

    // click on refresh button
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_refresh:
                // Puts the pull-to-refresh list into its refreshing state.
                listView.setRefreshing();
                break;

            default:
                break;
        }


    }

    // Orientation Changed
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The language is reapplied before the header is laid out again and the dialogs are
        // resized for the new screen size.
        Utils.applyLanguage(activity);

        resizeStatusPopup();
        layoutHeader();
        resizeUnitPopup();

        // The search bar is shown again after a configuration change unless suppressAnimation is
        // set; wasVisible records whether that happened.
        if (searchLayout != null) {
            wasVisible = false;
            if (!suppressAnimation) {
                showSearchBar();
                wasVisible = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_units_assigned_layout, container, false);
        // The language preference is read before loading starts, because requestStatusFilter sends
        // it as the locale.
        isEnglish = Utils.getBooleanPrefFrom(activity, this.getResources().getString(R.string.english_text),
                false);
        bindViews(layout);
        setupListeners();
        layoutHeader();
        setRefreshClick();
        createUnitPopup();

        if (!initialized) { // Hasn't been initialized yet
            progressBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            initData();
        } else {
            // A recreated view reuses the existing adapter and rows instead of starting the load
            // chain.
            loadingLayout.setVisibility(View.GONE);
            listView.setAdapter(adapter);
            showUnitLabel();
        }


        try {
            if (broadcastReceiver == null) {
                IntentFilter intentFilter = new IntentFilter("broadsact_delete");
                broadcastReceiver = new BroasCastUpdateAfterDelete();
                activity.registerReceiver(broadcastReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = true;

        // Shows the saved count text. Before the status list has loaded, this does nothing.
        if (FragmentTabWork.searchText == null
                || FragmentTabWork.searchText.length() == 0) {
            showStatusLabel(statusFilter);
        } else {
            showStatusLabel(pendingStatusFilter);
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receiver was registered on; any failure is only
        // logged.
        super.onDestroy();
        try {
            if (broadcastReceiver != null) {
                activity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Request ids: 1 is a mission page (requestMissions and reloadMissions), 2 a count, 3 the
        // unit list and 4 the status list.
        switch (requestId) {
            case 1:
                // receiver -- for loading list work
                handleMissionListResponse(response);
                break;
            case 2:
                // receiver -- handle calculate when choosing status
                handleStatusCountResponse(response);
                break;
            case 3:
                // receiver -- handle get unit list
                handleUnitListResponse(response);
                break;
            case 4:
                // receiver -- find status
                handleStatusListResponse(response);
                break;
            default:
                break;
        }

    }

    // set count listener
    public void setCountListener(CountMissionListener listener) {
        countListener = listener;

    }

    /**
     * Removes a deleted mission from the adapter's rows when the list type in the broadcast
     * matches this fragment; the broadcast must carry extras.
     */
    class BroasCastUpdateAfterDelete extends BroadcastReceiver { // update after delete broadcast

        @Override
        public void onReceive(Context context, Intent intent) {
            String missid = intent.getExtras().getString("missionId");
            Bundle bundle = intent.getExtras();
            int TypeWork = bundle.getInt(typeCallKey);
            // Only the first row with that id is removed. The count is then requested again and
            // the listener is told that one row is gone.
            if (adapter != null && TypeWork == listType) {
                int i = 0;
                int missionCount = adapter.getMissions().size();
                while (i < missionCount) {
                    if (!((MissionObj) adapter.getMissions().get(i)).getMissionId().equals(missid)) {
                        i++;
                        continue;
                    } else {
                        adapter.getMissions().remove(i);
                        adapter.notifyDataSetChanged();
                        requestCounts();
                        if (countListener != null) countListener.onMissionCountDown(listType);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibly) {

        super.setUserVisibleHint(isVisibly);
    }

    @SuppressLint("NewApi")
    public void hideSearchBar() {
        AnimatorSet set = new AnimatorSet();
        // Moving up by twice its height takes the bar above its resting place; the view itself
        // stays VISIBLE.
        set.playTogether(
                ObjectAnimator.ofFloat(searchLayout, View.TRANSLATION_Y, -searchLayout.getHeight() * 2)
        );
        set.setDuration(300);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Called from outside to match the shared search text. Leaving search mode clears the keyword
     * and the search rows, then reloads the browse list.
     */
    public void resetList() {
        progressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        isLoading = true;
        if (FragmentTabWork.searchText == null
                || FragmentTabWork.searchText.length() == 0) {
            searchKeyword = "";
            if (searchMissionList != null) {
                searchMissionList.clear();
            }
            // The pending request is suppressed and dropped, so the next request in the chain
            // starts with no earlier one to suppress.
            if (requestTask != null) {
                requestTask.setCallbackSuppressed(true);
                requestTask = null;
            }
            loadAllList();
        } else {
            loadSearchList(); // update content request server
        }
    }

    @Override
    public void onTaskUpdated(String comment) {
        // Writes the comment into the row opened last, whose position onItemClick stored in the
        // adapter.
        adapter.updateItemComment(adapter.getSelectedPosition(), comment);
    }

    /**
     * Applies the same sizes as showStatusPopup to a dialog that is already built, after a
     * configuration change.
     */
    public void resizeStatusPopup() {
        if (statusDialog != null) {
            DisplayMetrics displayMetrics = activity.getBaseContext().getResources().getDisplayMetrics();
            int screenWidth = (displayMetrics.widthPixels < displayMetrics.heightPixels)
                    ? displayMetrics.widthPixels * 90
                    : displayMetrics.widthPixels * 50;
            int screenHeight = displayMetrics.heightPixels * 90;
            int width = screenWidth / 100;
            int height = screenHeight / 100;
            statusDialog.getWindow().setLayout(width, height);
        }

    }
}
