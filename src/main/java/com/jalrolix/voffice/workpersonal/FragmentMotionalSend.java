/*
 * Shows a paged, pull-to-refresh list of requests from the server's
 * requestAction.getListRequestAdvance action, filtered by a status picked in a dialog and by a
 * date range picked from a calendar. When the parent tab holds a search keyword, the rows go to a
 * separate list. onCreateView builds the views and then either starts the first load or reattaches
 * the existing adapter. Each fetch goes out through a ServerRequest, and the reply returns through
 * onServiceResponse into handleResponse, which appends a page or marks the active list as
 * complete. The offsets, no-more flags, isLoading and isRefreshing are shared by the load, refresh
 * and load-more paths, and a broadcast receiver registered on the activity removes a deleted
 * request from the default list until onDestroy unregisters it.
 */
package com.jalrolix.voffice.workpersonal;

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
import android.text.format.DateUtils;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.document.libsearch.ValueObject;
import com.jalrolix.voffice.document.libsearch.ValueObjectAdapter;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.TaskRefreshUpdateAffterTranferLitener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.work.request.detail.CreateNewRequest;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the refresh and create buttons, as the service callback for
 * list replies, and as the task-update callback that refreshes the row last opened.
 */
public class FragmentMotionalSend extends Fragment implements View.OnClickListener,ConnectServiceListener,TaskRefreshUpdateAffterTranferLitener  {
    /**
     * Set in onAttach and used as the context for inflating, requests, dialogs and receiver
     * registration, so no view code here can run before the fragment is attached.
     */
    Activity activity;
    PullToRefreshListView pullRefreshList;
    TextView noDataText;
    private TextView tvTime;
    LinearLayout linearLayoutLoading;
    ProgressBar progressBar;
    private RelativeLayout topSearchLayout;

    MotionalAdapter motionalAdapter;

    /**
     * Each list has its own completion flag. A flag is set when a page comes back shorter than
     * pageSize or when the server answers 806 or 404, and loadMore does nothing while the active
     * list's flag is set.
     */
    private boolean noMoreDefault = false;
    private boolean noMoreSearch = false;
    /**
     * Offsets of the next page for each list. After every appended page they equal the list size,
     * so they count rows already held rather than pages.
     */
    private int defaultOffset;
    private int searchOffset;
    int scrollIndex, scrollOffset;
    /**
     * True while a fetch is in flight. loadMore checks it so that repeated last-item callbacks do
     * not start overlapping page requests.
     */
    boolean isLoading;

    /**
     * Keyword the current rows belong to; an empty value selects the default list. loadSearchList
     * compares it with the tab's shared keyword to detect a new search.
     */
    private String searchText;
    /**
     * Set at the end of the first onCreateView, so a later view recreation reuses the loaded lists
     * instead of fetching again.
     */
    private boolean hasInitialized;

    /**
     * Status choices built from a string array. Each choice's value is its index as a string, and
     * the value at selectedStatusIndex is what gets sent to the server.
     */
    private ArrayList statusOptions;
    ValueObjectAdapter statusAdapter;
    Dialog statusDialog;
    boolean isPanelHidden, isSearchPanelShown;
    /**
     * selectedStatusIndex starts at 2 from the constructor, so the status array needs at least
     * three entries; otherwise statusOptions.get(2) in setStatusText throws on first display.
     */
    int pendingPosition,selectedStatusIndex;
    CalendarGridCustom calendarView;
    /**
     * Receiver for the delete broadcast. It stays null until onCreateView registers it and is set
     * back to null after onDestroy unregisters it.
     */
    private BroasCastUpdateAfterDelete updateAfterDelete;


    boolean isCreating;
    public static String callType = "TYPE_CALL";
    public static int defaultRequestType = 11;
    /**
     * Fixed at 2 by the constructor and passed both into the request parameters and into every
     * MotionalAdapter built here.
     */
    private int requestMode;
    /**
     * Request id stamped on every ServerRequest; onServiceResponse handles only replies that carry
     * it.
     */
    private final int requestGetList = 1;

    /**
     * Most recent list request. Before a new one starts, the previous one is flagged with
     * setCallbackSuppressed(true).
     */
    private ServerRequest requestLoader;

    protected Boolean isLoadingMore;
    boolean isRefreshing;
    /**
     * defaultResults backs the adapter when no keyword is set, and searchResults when one is.
     * loadDefaultList and loadSearchList create them lazily, then pages are appended to them one
     * by one.
     */
    List defaultResults, searchResults;
    private int topPaddingDp = 0;

    /**
     * Remembers whether the empty-data text was visible, so initViews can restore it when the view
     * is recreated.
     */
    private boolean isEmptyShown;
    /**
     * Dates are held in dd/MM/yyyy. When empty, initViews fills fromDate with today plus ten days
     * and toDate with today, and setDateRangeText prints toDate first.
     */
    String fromDate = "", toDate = "";
    boolean isPanelBusy,isFirstLoad;

    /**
     * Counts shown in brackets after the status label; "0" means not yet known. The next appended
     * page fills each one from its first row's id, which parseMotionalObjects reads from
     * totalRows.
     */
    String defaultStatusId = "0";
    private String searchStatusId = "0";
    /**
     * Decides whether another page may exist: a page of at least 20 rows keeps loading more
     * enabled, and a shorter one ends it.
     */
    protected int pageSize = 20;

    private ImageView refreshImage;
    ImageView createRequestButton;
    private TextView statusText;

    /**
     * State is reset in the constructor rather than in onCreateView, so an instance whose view is
     * rebuilt keeps its lists, offsets and dates.
     */
    public FragmentMotionalSend(){
        requestMode = 2;
        selectedStatusIndex = 2;//Status default
        searchText = "";
        noMoreDefault = false;
        noMoreSearch = false;
        isRefreshing = false;
        defaultOffset = 0;
        searchOffset = 0;
        isLoadingMore = false;
        hasInitialized = false;
        isSearchPanelShown = false;
        defaultStatusId = "0";
        pendingPosition = 0;
        topPaddingDp = 0;
        isEmptyShown = false;
        isPanelBusy = false;
        isPanelHidden = false;
        isFirstLoad = false;
        isCreating = false;
    }
    /**
     * Factory with no arguments; all starting state comes from the constructor defaults.
     */
    public static FragmentMotionalSend newInstance() {
        FragmentMotionalSend fragment = new FragmentMotionalSend();

        return fragment;
    }

    /**
     * The order of steps matters. initViews must run first because the later steps use the views
     * it finds, and initStatusDialog needs the statusOptions that initViews loads.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_personal_layouts, container,
                false);
        initViews(view);
        setListeners();
        adjustLayoutForOrientation();
        bindClickListeners();
        initStatusDialog();


        // First creation fetches data. Later recreations only reattach the adapter, whose backing
        // list still holds the earlier rows.
        if (!hasInitialized) {
            loadInitialData();
        } else {
            pullRefreshList.setAdapter(motionalAdapter);
        }

        // The receiver is registered once per instance on the activity. The null check keeps a
        // view recreation from registering it twice, and onDestroy unregisters it.
        try {
            if (updateAfterDelete == null) {
                IntentFilter myFilter = new IntentFilter("fragmentMotional_broadsast_delete");
                updateAfterDelete = new BroasCastUpdateAfterDelete();
                activity.registerReceiver(updateAfterDelete, myFilter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Set flag
        hasInitialized = true;
        return view;
    }
    private void initViews (View v) {
        // Must precede setStatusText below, which reads statusOptions at selectedStatusIndex.
        loadStatusOptions();
        noDataText = (TextView) v.findViewById(R.id.tvNodata);
        if (isEmptyShown)
            noDataText.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) v.findViewById(R.id.prBar);
        linearLayoutLoading = (LinearLayout) v.findViewById(R.id.ll_loading);
        statusText = (TextView) v.findViewById(R.id.tvStatus);
        // The count shown depends on the tab's shared keyword: searchStatusId when a search is
        // active, defaultStatusId otherwise.
        setStatusText(FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0  ? searchStatusId : defaultStatusId);
        pullRefreshList = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        // A tapped row opens the request's detail (the list's first row is the pull header). The
        // row is kept for the delete broadcast.
        pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected index is kept in the adapter so that onTaskUpdated can later
                // refresh that same row.
                motionalAdapter.setSelectedPosition(position - 1);
                Bundle data = new Bundle();
                // The id sent to the detail screen is read through getTitle, which
                // parseMotionalObjects fills from the requestId key.
                data.putString("KEY_REQUEST_ID", ((MotionalObj) motionalAdapter.getItem(position - 1)).getTitle());
                data.putBoolean("viewHistory", true);
                Intent intent = new Intent(activity, NewRequestActivity.class);
                intent.putExtra("KEY_REQUEST_BUNDEL", data);
                startActivity(intent);
            }
        });
        // Stays hidden until the runnable posted in setListeners makes it visible after layout.
        pullRefreshList.setVisibility(View.INVISIBLE);

        tvTime = (TextView) v.findViewById(R.id.tvTime);
        refreshImage = (ImageView) v.findViewById(R.id.img_refresh);

        // If today is day D, fromDate becomes D+10 and toDate becomes D. Values that are already
        // set, for example from the calendar, are kept across view recreation.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance(); cal.add(Calendar.DATE, 10); Date newDateFrom = cal.getTime();
        if (fromDate.length() <= 0)
            fromDate = df.format(newDateFrom);
        cal = Calendar.getInstance(); cal.add(Calendar.DATE, 0); Date newDateTo = cal.getTime();
        if (toDate.length() <= 0)
            toDate = df.format(newDateTo);

        setDateRangeText();
        topSearchLayout = (RelativeLayout) v.findViewById(R.id.rlTopSearch);

        // Made visible here; a tap on it is handled in onClick, which opens the create screen.
        createRequestButton = (ImageButton) v.findViewById(R.id.imgBtnCreateRequest);
        createRequestButton.setVisibility(View.VISIBLE);
    }
    /**
     * Dispatches a list reply by its error code. 200 appends the parsed page to the list of the
     * current keyword. 806 and 404 mark that list complete and set the empty-data text. Any other
     * code ends loading and shows the server's message or a generic error.
     */
    private void handleResponse (ServiceResponse response) {
        int responseCode = response.getErrorCode();
        String errorDescription = response.getMessage();

        String json = response.getData();
        // requestItems stays null when the data is not a JSON array, and parseMotionalObjects then
        // yields an empty page.
        JSONArray requestItems = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            requestItems = jsonArray;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // When a pull-to-refresh gets 806 or 404, the old rows are cleared first. The list then
        // ends empty instead of keeping stale entries, and the cases below show the empty-data
        // text.
        if (isRefreshing && (responseCode == 806 || responseCode == 404)) {
            List activeResults = searchText != null && searchText.length() > 0 ? searchResults : defaultResults;
            if (activeResults != null)
                activeResults.clear();
            if (motionalAdapter != null)
                motionalAdapter.notifyDataSetChanged();
        }

        switch (responseCode) {
            case 200:
                String keyword = searchText;
                if (keyword != null && keyword.length() > 0) {
                    appendSearchResults(requestItems);
                } else {
                    appendDefaultResults(requestItems);
                }
            break;
            // 806 and the 404 case below do the same work: the active list's flag stops further
            // loadMore calls, and the empty-data text shows only if no earlier page was kept.
            case 806:
                keyword = searchText;
                if (keyword != null && keyword.length() > 0) {
                    noMoreSearch = true;

                    if (searchResults.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        isEmptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        isEmptyShown = true;
                    }
                } else {
                    noMoreDefault = true;

                    if (defaultResults.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        isEmptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        isEmptyShown = true;
                    }
                }

                // The progress views, both busy flags and the pull header are reset here because
                // the append methods, which normally do this, are not reached on this path.
                linearLayoutLoading.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                pullRefreshList.onRefreshComplete();

                break;
            case 404:
                keyword = searchText;
                if (keyword != null && keyword.length() > 0) {
                    noMoreSearch = true;

                    if (searchResults.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        isEmptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        isEmptyShown = true;
                    }
                } else {
                    noMoreDefault = true;

                    if (defaultResults.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        isEmptyShown = false;
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        isEmptyShown = true;
                    }
                }

                linearLayoutLoading.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                pullRefreshList.onRefreshComplete();

                break;
            // A non-empty server message is shown with code -100; otherwise a generic 404 error is
            // shown. The activity check skips the message once the fragment is detached.
            default:
                linearLayoutLoading.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                pullRefreshList.onRefreshComplete();

                if (errorDescription != null && errorDescription.length() > 0) {
                    if (getActivity() != null)
                        FunctionCommon.showErrorMessage(-100, errorDescription, getActivity());
                } else if (getActivity() != null)
                    FunctionCommon.showErrorMessage(404, "", getActivity());
                break;
        }
    }
    /**
     * Builds "<status word> <label> (<count>)" and makes everything after the status word open the
     * status dialog. A statusId that does not parse as a number leaves the count out; for example,
     * "12" adds " (12)".
     */
    private void setStatusText (String statusId) {
        String addendum = "";
        try {
            int _statusId = Integer.parseInt(statusId);
            addendum = " (" + _statusId + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String STATUS_WORD = activity.getResources().getString(R.string.text_status);
        final SpannableStringBuilder sb = new SpannableStringBuilder(STATUS_WORD + " " + ((ValueObject) statusOptions.get(selectedStatusIndex)).getLabel() + addendum);
        final ClickableSpan onStatus = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                // initStatusDialog returns at once when the dialog already exists, so the dialog
                // is built only on the first tap.
                initStatusDialog();
                showSearchPanel();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // The span starts at the end of the status word, so the leading space, the label and the
        // count form the tappable part.
        sb.setSpan(onStatus, STATUS_WORD.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the black highlight
        // colour is applied while the span is pressed.
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setHighlightColor(Color.BLACK);
        statusText.setText(sb);
    }
    /**
     * Starts one page request using the selected status value, the date range and the given
     * offset; the reply returns through onServiceResponse. Without a network nothing is sent, and
     * after 200 ms the loading state is cleared and a no-signal message is shown.
     */
    private void fetchRequests (String searchText, int offset) {
        if (requestLoader != null) {
            requestLoader.setCallbackSuppressed(true);
        }

        if (!Utils.isNetworkAvailable(activity)) {
            // The reset is posted instead of run inline. In loadMore's default branch, isLoading
            // is set to true after this method returns, so an inline reset would be overwritten
            // and loading would stay stuck.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                    isRefreshing = false;
                    progressBar.setVisibility(View.GONE);
                    linearLayoutLoading.setVisibility(View.GONE);
                    pullRefreshList.onRefreshComplete();
                    if (getActivity() != null)
                        FunctionCommon.showErrorMessage(0, getString(R.string.no_signal), getActivity());
                }
            }, 200);
            return;
        }

        requestLoader = new ServerRequest();
        requestLoader.setRequestId(requestGetList);
        WorkRequest getWorkRequest = new WorkRequest();
        // The status sent is the selected option's value, that is, its index as a string. The
        // offset is the number of rows already held for this list, or 0 on a refresh.
        Map params = getWorkRequest.buildTaskStatusParams(searchText, requestMode, ((ValueObject) statusOptions.get(selectedStatusIndex)).getValue(), fromDate, toDate, offset);
        requestLoader.executeParallel(activity, params, "requestAction.getListRequestAdvance", this);
    }
    /**
     * Same flow as fetchRequests, but the parameters are built with buildStatusTaskParams;
     * refreshSearchList is the caller.
     */
    private void fetchRequestsByKeyword(String searchText, int offset) {
        if (requestLoader != null) {
            requestLoader.setCallbackSuppressed(true);
        }

        if (!Utils.isNetworkAvailable(activity)) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                    isRefreshing = false;
                    progressBar.setVisibility(View.GONE);
                    linearLayoutLoading.setVisibility(View.GONE);
                    pullRefreshList.onRefreshComplete();
                    if (getActivity() != null)
                        FunctionCommon.showErrorMessage(0, getString(R.string.no_signal), getActivity());
                }
            }, 200);
            return;
        }

        requestLoader = new ServerRequest();
        requestLoader.setRequestId(requestGetList);
        WorkRequest getWorkRequest = new WorkRequest();
        Map params = getWorkRequest.buildStatusTaskParams(searchText, requestMode, ((ValueObject) statusOptions.get(selectedStatusIndex)).getValue(), fromDate, toDate, offset);
        requestLoader.executeParallel(activity, params, "requestAction.getListRequestAdvance", this);
    }

    /**
     * Adds one parsed page to defaultResults. On a refresh the old rows are cleared first, so the
     * reply replaces the list; otherwise the page extends it. Afterwards defaultOffset equals the
     * list size, and noMoreDefault is set when the page had fewer than pageSize rows.
     */
    private void appendDefaultResults (JSONArray jsonArray) {
        linearLayoutLoading.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            pullRefreshList.onRefreshComplete();
            if (defaultResults != null)
                defaultResults.clear();
        }
        List requests = parseMotionalObjects(jsonArray);
        // The first row's id, filled from totalRows, becomes the count shown. An empty page leaves
        // it at "0".
        String statusId = "0";
        if (requests.size() > 0)
            statusId = ((MotionalObj)requests.get(0)).getId();
        // Counts are filled only while they are still "0", so later pages do not overwrite the
        // value from the first page. A refresh resets both to "0" beforehand.
        if (Utils.equalsIgnoreCase2(searchStatusId, "0")) {
            searchStatusId = statusId;
        }
        if (Utils.equalsIgnoreCase2(defaultStatusId, "0") && (FragmentTabWorkPersonal.searchText == null || FragmentTabWorkPersonal.searchText.length() == 0)) {
            defaultStatusId = statusId;
        }

        setStatusText(FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? searchStatusId : defaultStatusId);
        if (requests != null)
            defaultResults.addAll(requests);

        if(requests != null){
            // Example: a first page of 20 rows sets defaultOffset to 20 and keeps loading on. A
            // following page of 7 rows sets it to 27 and stops further loads.
            if (requests.size() >= pageSize) {//20 => co the load them
                defaultOffset = defaultResults.size();
                noMoreDefault = false;
            } else {
                noMoreDefault = true;
                defaultOffset = defaultResults.size();
            }
        }else {
            noMoreDefault = true;
        }

        if (motionalAdapter != null)
        motionalAdapter.notifyDataSetChanged();

        // The empty-data text depends on the whole list rather than on this page, so an empty
        // later page does not hide the rows already shown.
        if (defaultResults.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            isEmptyShown = true;
        } else {
            noDataText.setVisibility(View.GONE);
            isEmptyShown = false;
        }

        isLoading = false;
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Mirrors appendDefaultResults, using searchResults, searchOffset and noMoreSearch, and also
     * clears isLoadingMore.
     */
    private void appendSearchResults (JSONArray jsonArray) {
        linearLayoutLoading.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            pullRefreshList.onRefreshComplete();
            if (searchResults != null)
                searchResults.clear();
        }
        List requests = parseMotionalObjects(jsonArray);
        String statusId = "0";
        if (requests.size() > 0)
            statusId = ((MotionalObj)requests.get(0)).getId();

        if (Utils.equalsIgnoreCase2(searchStatusId, "0")) {
            searchStatusId = statusId;
        }
        if (Utils.equalsIgnoreCase2(defaultStatusId, "0") && (FragmentTabWorkPersonal.searchText == null || FragmentTabWorkPersonal.searchText.length() == 0)) {
            defaultStatusId = statusId;
        }
        setStatusText(FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? searchStatusId : defaultStatusId);
        if (requests != null)
            searchResults.addAll(requests);

        if(requests != null){
            // Example: pages of 20 and then 5 rows leave searchOffset at 25 with noMoreSearch set.
            if (requests.size() >= pageSize) {
                searchOffset = searchResults.size();
                noMoreSearch = false;
            } else {
                searchOffset = searchResults.size();

                noMoreSearch = true;
            }
        }else {
            noMoreSearch = true;
        }

        if (motionalAdapter != null)
            motionalAdapter.notifyDataSetChanged();

        if (searchResults.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            isEmptyShown = true;
        } else {
            noDataText.setVisibility(View.GONE);
            isEmptyShown = false;
        }

        isLoading = false;
        isLoadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Turns each JSON object into a MotionalObj, copying only the keys that are present. Keys land
     * in setters with different names; for example, totalRows goes to setId and requestId to
     * setTitle, and the rest of this class reads them back through those same getters.
     */
    private List parseMotionalObjects (JSONArray jsonArray) {
        List requests = new ArrayList<>();
        // Null or empty input gives an empty list, so callers can test size() without a null
        // check.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MotionalObj obj = new MotionalObj();
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item.has("totalRows"))
                        obj.setId(item.getString("totalRows"));
                    if (item.has("requestId"))
                        obj.setTitle(item.getString("requestId"));
                    if (item.has("title"))
                        obj.setAssigneeName(item.getString("title"));
                    if (item.has("content"))
                        obj.setContent(item.getString("content"));
                    if (item.has("effectiveDate"))
                        obj.setStatus(item.getString("effectiveDate"));
                    if (item.has("expiredDate"))
                        obj.setExpiredDate(item.getString("expiredDate"));
                    if (item.has("requestLevel"))
                        obj.setCreatedDate(item.getString("requestLevel"));
                    if (item.has("status"))
                        obj.setPriority(item.getString("status"));
                    if (item.has("createdBy"))
                        obj.setSenderName(item.getString("createdBy"));
                    if (item.has("cFullname"))
                        obj.setReceiverName(item.getString("cFullname"));
                    if (item.has("cEmail"))
                        obj.setCode(item.getString("cEmail"));
                    if (item.has("cEmployeeCode"))
                        obj.setFileCount(item.getString("cEmployeeCode"));
                    if (item.has("curRecipientId"))
                        obj.setType(item.getString("curRecipientId"));
                    if (item.has("curRecipientFullname"))
                        obj.setSendDate(item.getString("curRecipientFullname"));
                    if (item.has("curRecipientEmail"))
                        obj.setDeadline(item.getString("curRecipientEmail"));
                    if (item.has("curRecipientCode"))
                        obj.setLocation(item.getString("curRecipientCode"));
                    if (item.has("curRecipientId2"))
                        obj.setNote(item.getString("curRecipientId2"));
                    if (item.has("curRecipientFullname2"))
                        obj.setReference(item.getString("curRecipientFullname2"));
                    if (item.has("curRecipientEmail2"))
                        obj.setAttachment(item.getString("curRecipientEmail2"));
                    if (item.has("curRecipientCode2"))
                        obj.setSigner(item.getString("curRecipientCode2"));
                    if (item.has("cOrgName"))
                        obj.setDepartment(item.getString("cOrgName"));
                    if (item.has("numSolved"))
                        obj.setComment(item.getString("numSolved"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The add sits outside the try, so an item that fails part-way still becomes a row
                // holding the fields set before the error.
                requests.add(obj);
            }
        }
        return requests;
    }

    /**
     * Wires pull-down refresh, loading more when the last row is reached, and bottom-navigation
     * toggling that follows the pull state.
     */
    private void setListeners () {
        // Posting defers making the list visible until after the current layout pass.
        pullRefreshList.post(new Runnable() {
            @Override
            public void run() {
                pullRefreshList.setVisibility(View.VISIBLE);
            }
        });

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label is set before the network check, so it changes even when
                // the refresh is not sent.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.setLastUpdatedLabel(label);
                if (Utils.isNetworkAvailable(getActivity())) {
                    progressBar.setVisibility(View.VISIBLE);
                    refreshList();
                } else {
                    // Without a network the refresh is not sent. The header is completed now and
                    // again after 1500 ms, and the no-signal message is shown.
                    isRefreshing = false;
                    pullRefreshList.onRefreshComplete();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshList.onRefreshComplete();
                        }
                    }, 1500);
                    if (getActivity() != null)
                        FunctionCommon.showErrorMessage(-100, getActivity().getResources().getString(R.string.no_signal), getActivity());
                }
            }

            // Pull-up does nothing here; further pages come from the last-item listener instead.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        // Fires when the last row becomes visible. loadMore decides whether a page is actually
        // requested.
        pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });

        pullRefreshList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener() {
            @Override
            public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // getActivity returns null once the fragment is detached. The casts below require
                // the hosting activity to be a MainContainer.
                if (getActivity() == null)
                    return;
                // PULL_TO_REFRESH shows the bottom navigation and MANUAL_REFRESHING hides it, each
                // only while no load is running.
                if (!isLoading && state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    ((MainContainer) getActivity()).showHideBottomNavigation(true);
                }

                if (!isLoading && state == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    ((MainContainer) getActivity()).showHideBottomNavigation(false);
                }
            }

        });
    }

    /**
     * Restarts the active list from offset 0. isRefreshing makes the reply clear the old rows
     * before appending, and both counts are reset so the first reply supplies them again. The
     * keyword passed is the fragment's own searchText, or "" for the default list.
     */
    final void refreshList () {
        isRefreshing = true;
        isLoading = true;
        isEmptyShown = false;
        isLoadingMore = false;
        searchStatusId = "0";
        defaultStatusId = "0";
        String searchText = "";
        int offset = 0;
        String keyword = this.searchText;
        if (keyword != null && keyword.length() > 0) {
            searchOffset = 0;
            searchText = this.searchText;
            offset = searchOffset;
        } else {
            defaultOffset = 0;
            offset =defaultOffset;
        }
        fetchRequests(searchText, offset);
    }
    /**
     * Like refreshList, but it keeps the current offset and requests offset + 1 through
     * fetchRequestsByKeyword; with 40 default rows held, it asks for offset 41. isRefreshing is
     * set, so the reply still clears the list before appending.
     */
    final void refreshSearchList () {

        isRefreshing = true;
        isLoading = true;
        linearLayoutLoading.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        isEmptyShown = false;
        isLoadingMore = false;
        searchStatusId = "0";
        defaultStatusId = "0";
        String searchText = "";
        int offset = 0;
        String keyword = this.searchText;
        if (keyword != null && keyword.length() > 0) {
            searchText = this.searchText;
            offset = searchOffset;
        }
        else {
            offset = defaultOffset;
        }
        fetchRequestsByKeyword( searchText, offset + 1);
    }
    /**
     * Requests the next page of the active list only when that list is not complete, already holds
     * rows and no load is running. An empty list is left to the initial load or to a refresh.
     */
    final void loadMore () {
        //Loads more data
        String keyword = searchText;
        if (keyword != null && keyword.length() > 0) {
            if (!noMoreSearch) {
                if (searchResults.size() > 0) {
                    if (!isLoading) {
                        isLoadingMore = true;
                        isLoading = true;
                        linearLayoutLoading.setVisibility(View.VISIBLE);
                        fetchRequests(searchText, searchOffset);
                    }
                }
            }
        } else {
            if (!noMoreDefault) {
                if (!isLoading && defaultResults.size() > 0) {
                    // The default list uses an empty keyword; its offset is the number of rows
                    // already held.
                    fetchRequests("", defaultOffset);
                    isLoadingMore = true;
                    isLoading = true;
                    linearLayoutLoading.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Converts dp to pixels, truncating toward zero. On a screen with density 2.0, 38 dp gives 76
     * px.
     */
    private int dpToPixels (final int DP) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, r.getDisplayMetrics());
        return px;
    }
    /**
     * Builds "<from word> <toDate> <to word> <fromDate>" with both dates tappable. The first span
     * covers toDate and sets toDate. The second starts right after the to word, so it includes the
     * following space, and sets fromDate.
     */
    final void setDateRangeText () {
        final String FROM_WORD = activity.getResources().getString(R.string.text_from);
        final SpannableStringBuilder sb = new SpannableStringBuilder(FROM_WORD + " " + toDate + " " + activity.getResources().getString(R.string.text_to) + " " + fromDate);
        final ClickableSpan fromDateClickable = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                // true makes showCalendarDialog write the picked day into toDate.
                showCalendarDialog(toDate, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        final ClickableSpan toDateClickable = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                showCalendarDialog(fromDate, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        String forMatch = FROM_WORD + " " + toDate + " " + activity.getResources().getString(R.string.text_to);
        // If the from word had 4 characters, the first span would run from 5 to 15 for a
        // ten-character dd/MM/yyyy date.
        sb.setSpan(fromDateClickable, FROM_WORD.length() + 1, FROM_WORD.length() + toDate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(toDateClickable, forMatch.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTime.setMovementMethod(LinkMovementMethod.getInstance());
        tvTime.setHighlightColor(Color.BLACK);
        tvTime.setText(sb);
    }
    /**
     * Both views route to this fragment's onClick, which switches on the view id.
     */
    private void bindClickListeners() {
        refreshImage.setOnClickListener(this);
        createRequestButton.setOnClickListener(this);
    }

    /**
     * Shows the status dialog centred, at 90% of the screen width in portrait and 50% otherwise; a
     * 1080 px wide portrait screen gives 972 px. The height wraps the content.
     */
    final void showSearchPanel () {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int popupWidth =0;
        if(metrics.widthPixels < metrics.heightPixels)
            popupWidth = metrics.widthPixels *90/100;
        else
            popupWidth = metrics.widthPixels*50/100;

        statusDialog.show();
        statusDialog.getWindow().setGravity(Gravity.CENTER);
        statusDialog.getWindow().setLayout(popupWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Builds the status picker once, and later calls return at once. In landscape the height is
     * 70% of the screen. Choosing a different row stores its index and reloads the list; choosing
     * the current row only closes the dialog.
     */
    private void initStatusDialog(){
        if(statusDialog != null)
            return;
        int popupWidth =0;
        int popupHeight = 0;
        DisplayMetrics metrics = activity.getBaseContext().getResources().getDisplayMetrics();
        if(metrics.widthPixels < metrics.heightPixels) {
            popupWidth = metrics.widthPixels * 90 / 100;
            popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            popupWidth = metrics.widthPixels * 50 / 100;
            popupHeight =  metrics.heightPixels * 70 / 100;
        }

        LayoutInflater inf = LayoutInflater.from(activity);
        View view = inf.inflate(R.layout.popup_choose_status, null);
        statusDialog = new Dialog(activity, R.style.MyDialogTheme);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(view);
        statusDialog.getWindow().setLayout(popupWidth,popupHeight);
        statusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing by any route clears the status text's selected state.
                statusText.setSelected(false);
            }
        });
        statusDialog.setCanceledOnTouchOutside(true);
        ListView lv = (ListView) view.findViewById(R.id.lv_chooseStatus);
        statusAdapter = new ValueObjectAdapter(this.activity,selectedStatusIndex,statusOptions);
        lv.setAdapter(statusAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                    long id) {
                if(index != selectedStatusIndex){
                    selectedStatusIndex = index;
                    resetAndReload();
                }
                statusDialog.dismiss();
            }
        });
        // Cancel closes the dialog without changing the status or reloading.
        TextView btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                statusText.setSelected(false);
                statusDialog.dismiss();
            }
        });
    }
    /**
     * Opens a calendar at currentDate; any earlier calendar is dismissed first so only one is
     * open. The picked day is written in dd/MM/yyyy to toDate when isStartDate is true and to
     * fromDate otherwise, then the range text is redrawn and the list reloaded.
     */
    private void showCalendarDialog(String currentDate, final boolean isStartDate) {
        if (calendarView != null)
            calendarView.dismiss();
        calendarView = new CalendarGridCustom();
        Date dueDate = DateConvert.parseDate(currentDate, activity);
        calendarView.show(activity,GlobalInfo.calendarType, dueDate, new OnEventListener() {

            @Override
            public void onEvent(int eventCode, Object data) {
                Date currentCalendar = (Date) data;
                calendarView.dismiss();
                // Formatting and the reload sit inside the try, so an error there is logged and
                // the list is not reloaded.
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    String dateStr = formatter.format(currentCalendar);
                    if (isStartDate) {
                        toDate = dateStr;
                    } else {
                        fromDate = dateStr;
                    }



                    setDateRangeText();

                    resetAndReload();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Handler forCalendarSelection = new Handler();
        forCalendarSelection.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 1000);
    }
    /**
     * Picks the list from the tab's shared keyword. The progress bar shows unless a refresh is
     * already running, in which case the pull header serves as the indicator.
     */
    private void loadInitialData () {
        isLoadingMore = false;
        if (!isRefreshing)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
        String keyword = FragmentTabWorkPersonal.searchText;
        if (keyword != null && keyword.length() > 0)
            loadSearchList();
        else {
            // Clearing searchText makes handleResponse and loadMore treat the coming replies as
            // default-list pages.
            searchText = "";
            loadDefaultList();
        }
    }
    /**
     * Binds a new adapter over defaultResults and fetches page 0 only when refreshing or when the
     * list is empty. Otherwise it keeps the rows held and just restores the status label.
     */
    private void loadDefaultList () {
        if (defaultResults == null)
            defaultResults = new ArrayList<>();
        motionalAdapter = new MotionalAdapter(defaultResults,activity,requestMode);
        pullRefreshList.setAdapter(motionalAdapter);
        noDataText.setVisibility(View.GONE);
        isEmptyShown = false;
        if (isRefreshing || defaultResults == null || defaultResults.size() <= 0) {
            defaultOffset = 0;
            fetchRequests("", defaultOffset);
        }else {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            setStatusText(defaultStatusId);
        }
    }
    /**
     * A keyword different from the one held clears the search rows and reopens paging. A new
     * adapter is bound only when fetching, so when rows are already held the adapter currently on
     * the list stays.
     */
    private void loadSearchList () {
        if (searchResults == null)
            searchResults = new ArrayList<>();
        if (!searchText.equals(FragmentTabWorkPersonal.searchText)) {
            //Clear search list
            searchText = FragmentTabWorkPersonal.searchText;
            noMoreSearch = false;
            searchResults.clear();
        }
        noDataText.setVisibility(View.GONE);
        isEmptyShown = false;
        if (isRefreshing || searchResults == null || searchResults.size() <= 0) {
            searchOffset = 0;
            motionalAdapter = new MotionalAdapter(searchResults,activity,requestMode);
            pullRefreshList.setAdapter(motionalAdapter);
            fetchRequests(searchText, searchOffset);
        } else {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
        }
    }
    /**
     * getScreenMode 2 puts the status and date texts side by side, pads the list by 38 dp and
     * shows the refresh image. Other modes, square included, put the dates below the status, pad
     * by 60 dp and hide the image.
     */
    private void adjustLayoutForOrientation() {
        if (getScreenMode() == 2) {//landscape
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.addRule(RelativeLayout.CENTER_VERTICAL);
            statusText.setLayoutParams(linearParams);

            RelativeLayout.LayoutParams lllParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lllParams.addRule(RelativeLayout.CENTER_VERTICAL);
            lllParams.addRule(RelativeLayout.RIGHT_OF, statusText.getId());
            tvTime.setLayoutParams(lllParams);
            topPaddingDp = 38;
            pullRefreshList.getRefreshableView().setPadding(0, dpToPixels(topPaddingDp), 0, 0);
            refreshImage.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            statusText.setLayoutParams(linearParams);

            RelativeLayout.LayoutParams lllParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lllParams.addRule(RelativeLayout.BELOW, statusText.getId());
            lllParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvTime.setLayoutParams(lllParams);
            topPaddingDp = 60;
            pullRefreshList.getRefreshableView().setPadding(0, dpToPixels(topPaddingDp), 0, 0);

            refreshImage.setVisibility(View.GONE);
        }
    }

    /**
     * Each label from the array gets its position as its value, so the first entry sends "0" and
     * the third sends "2".
     */
    private void loadStatusOptions () {
        statusOptions = new ArrayList<ValueObject>();
        String[] array = getResources().getStringArray(R.array.array_status_motional);
        for (int i = 0; i < array.length; i ++) {
            ValueObject vo = new ValueObject();
            vo.setLabel(array[i]);
            vo.setValue(i + "");
            statusOptions.add(vo);
        }
    }
    /**
     * Inverse of dpToPixels, with rounding: 76 px at 320 dpi gives 76 / 2 = 38.
     */
    public int toDp(int i){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.round((i / (metrics.densityDpi / 160f)));
    }
    /**
     * Replies with any other request id fall through the switch and are ignored.
     */
    @Override
    public void onServiceResponse(int responseId, ServiceResponse response) {
        switch (responseId) {
            case requestGetList: {
                handleResponse(response);
                break;
            }
        }
    }

    /**
     * Stores the activity before onCreateView runs, since view setup needs it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    /**
     * Makes the top panel visible and slides it back to translation 0 over 300 ms. isPanelBusy is
     * true between the animation's start and end callbacks.
     */
    @SuppressLint("NewApi")
    public void showSearchPanelAnimated() {
        topSearchLayout.setVisibility(View.VISIBLE);
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(
                ObjectAnimator.ofFloat(topSearchLayout, View.TRANSLATION_Y, 0)
        );

        animation.setDuration(300);
        animation.start();

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPanelBusy = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPanelBusy = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
    /**
     * Passes the code to the adapter together with the row last opened from the list.
     */
    @Override
    public void onTaskUpdated(String responseCode) {
        motionalAdapter.refreshList(motionalAdapter.getSelectedPosition(), responseCode);
    }

    /**
     * Moves the panel up by twice its height over 300 ms, so a 100 px panel ends at -200 px. Its
     * visibility is not changed.
     */
    @SuppressLint("NewApi")
    public void hideSearchPanel() {
        AnimatorSet animation = new AnimatorSet();
        float startY = -topSearchLayout.getHeight() * 2;
        animation.playTogether(
                ObjectAnimator.ofFloat(topSearchLayout, View.TRANSLATION_Y, startY)
        );
        animation.setDuration(300);
        animation.start();

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPanelBusy = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPanelBusy = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Runs after the status or a date changes. With a keyword, loadSearchList refetches because
     * isRefreshing is set. Without one, the keyword state is cleared, any running request is
     * suppressed and dropped, and loadDefaultList fetches page 0, whose reply clears the old rows.
     */
    public void resetAndReload() {

        searchStatusId = "0";
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        isRefreshing = true;
        String keyword = FragmentTabWorkPersonal.searchText;
       if (keyword != null && keyword.length() != 0 ) {
           loadSearchList();
        } else {
            searchText = "";
            defaultStatusId = "0";
            if (searchResults != null)
                searchResults.clear();
            if (requestLoader != null) {
                requestLoader.setCallbackSuppressed(true);
                requestLoader = null;
            }
           loadDefaultList();
        }
    }

    /**
     * Resizes an existing status dialog for the new orientation. Here landscape uses 90% of the
     * screen height, against 70% when the dialog was built.
     */
    public void updateDialogLayout() {
        // Adjust dialog layout if needed
        if (statusDialog != null) {
            int popupWidth =0;
            int popupHeight = 0;
            DisplayMetrics metrics = activity.getBaseContext().getResources().getDisplayMetrics();
            if(metrics.widthPixels < metrics.heightPixels) {
                popupWidth = metrics.widthPixels * 90 / 100;
                popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                popupWidth = metrics.widthPixels * 50 / 100;
                popupHeight =  metrics.heightPixels * 90 / 100;
            }
            statusDialog.getWindow().setLayout(popupWidth,popupHeight);
        }
    }
    /**
     * Compares the display's width and height: 1 means portrait, 2 landscape and 3 square.
     */
    public int getScreenMode() {

        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        if(width==height){
            return 3;//square
        } else if (width < height) {
            return 1;//portrait
        }
        return 2;
    }
    /**
     * The create button is debounced: taps within one second of the last accepted tap are ignored
     * until the posted runnable clears isCreating.
     */
    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.imgBtnCreateRequest:
                if(isCreating)
                    return;
                isCreating = true;
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        isCreating = false;
                    }
                }, 1 * 1000);
                final Bundle bundle = new Bundle();
                bundle.putString("TYPEDATA", "CREATE");
                android.content.Intent intent = new android.content.Intent();
                intent.setClass(activity, CreateNewRequest.class);
                intent.putExtra("INTENTDATA", bundle);
                startActivity(intent);
                break;
            case R.id.img_refresh:
                // Puts the list into its refreshing state as if it had been pulled, which leads to
                // the refresh listener set up in setListeners.
                pullRefreshList.setRefreshing();
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the language, resizes the dialog and lays out the header again. Unless
     * isPanelHidden is set, the search panel slides back into view and is recorded as shown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
        updateDialogLayout();
        adjustLayoutForOrientation();
        if (topSearchLayout != null) {
            isSearchPanelShown = false;

            if (!isPanelHidden) {
                showSearchPanelAnimated();
                isSearchPanelShown = true;
            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreateView; an exception thrown while unregistering
     * is logged rather than propagated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(updateAfterDelete != null){
                activity.unregisterReceiver(updateAfterDelete);
                updateAfterDelete = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * On a delete broadcast carrying a requestId, removes the first default row whose title equals
     * it and lowers the shown default count by one, so "15" becomes "14". The search list is left
     * as is.
     */
    class BroasCastUpdateAfterDelete extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String requestId = intent.getStringExtra("requestId");
            if(StringUtil.isNullOrEmpty(requestId))
                return;
            if(defaultResults == null)
                return;
            // The loop stops at the first match, so removing by index inside it does not skip a
            // row.
            for (int i = 0; i < defaultResults.size(); i++){
                MotionalObj obj = (MotionalObj) defaultResults.get(i);
                if(requestId.equals( obj.getTitle())){
                    defaultResults.remove(i);
                    defaultStatusId = String.valueOf(Integer.parseInt(defaultStatusId) - 1);
                    setStatusText(FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? searchStatusId : defaultStatusId);
                    break;
                }
            }

            if(motionalAdapter != null)
                motionalAdapter.notifyDataSetChanged();
        }
    }
}
