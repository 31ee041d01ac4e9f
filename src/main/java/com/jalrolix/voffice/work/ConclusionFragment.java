/*
 * Shows a paged, pull-to-refresh list of meeting-minute conclusions loaded from the server, and
 * keeps a separate paged result set whenever the shared search text in FragmentTabWork is
 * non-empty. refresh, reloadList and the visibility callbacks pick a mode and call showList or
 * showSearchResults, which either reuse rows already loaded or start a count request and a
 * first-page request. onServiceResponse sends replies by request id to handleListResponse or
 * handleCountResponse, and page replies are parsed into ConclusionObj items and appended to the
 * active list. Scrolling to the bottom asks for the next page from the stored offset. The shared
 * flags loading and refreshing and the two end markers decide when a new request may start and
 * whether a reply replaces or extends the list.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConclusionFragment extends Fragment implements
        ConnectServiceListener {

    private PullToRefreshListView listView;
    private ProgressBar progressBar;
    private TextView noDataView;
    private BroasCastReloadDataConclusion reloadReceiver;
    /**
     * Rebuilt by showList and showSearchResults over whichever list is active; item taps and
     * reloadSearch read from it.
     */
    ConclusionAdapter adapter;
    VOfficeActivity activity;
    /**
     * The latest page request, kept so a newer request or reloadList can flag its callback as
     * suppressed.
     */
    ServerRequest task;
    /**
     * Request ids: 1 marks page requests, which go to handleListResponse, and 2 marks count
     * requests, which go to handleCountResponse.
     */
    final private int tabListType = 1, tabSearchType = 2;

    /**
     * True while a page request is pending or a load is starting; scroll paging and
     * visibility-triggered loads do nothing while it is set.
     */
    boolean loading;
    /**
     * Offset of the next page for each mode, always set to the number of rows already held in that
     * mode's list.
     */
    private int listStart = 0;
    private int searchStart = 0;
    private int pageSize = GlobalInfo.pageSize;
    String searchKeyword = "";
    /**
     * The last count string received while no search text was set, shown again when the cached
     * main list is redisplayed.
     */
    private String totalCountText = "";
    LinearLayout loadingLayout;
    /**
     * Set by pull-down and by the reload broadcast; the next page reply then clears the active
     * list before adding rows.
     */
    boolean refreshing = false;
    /**
     * Set once a page comes back shorter than pageSize or the server reports no more data, which
     * stops scroll paging for that mode.
     */
    boolean listEnded = false;
    boolean searchEnded = false;

    protected Boolean loadingMore = false;
    /**
     * Rows for the unfiltered list and for the current search are kept apart, so switching mode
     * can reuse what was already loaded.
     */
    List meetingList;
    List searchList;
    private AdapterListener listener;
    private boolean visibleToUser = false;
    /**
     * Set once the view exists, so setUserVisibleHint knows whether a load can start.
     */
    private boolean viewCreated = false;

    /** Used by the system to re-create the fragment; it has no listener until setListener. */
    public ConclusionFragment() {
    }

    /**
     * Takes the listener that receives the total row count through onPositionChanged, with 2 as
     * the second argument.
     */
    public ConclusionFragment(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Turns each array element into a ConclusionObj, copying only the keys that are present, so
     * missing keys keep the object's defaults. A null or empty array gives an empty list and never
     * null, so callers treat a failed parse as a short final page. A JSONException on one element,
     * such as a non-object entry or a value of the wrong type, drops only that element, because
     * the add is inside the try.
     */
    private List parseConclusions(JSONArray ar) {
        List conclusionList = new ArrayList();
        if (ar != null && ar.length() > 0) {
            for (int i = 0; i < ar.length(); i++) {
                ConclusionObj obj = new ConclusionObj();
                JSONObject object = null;
                try {
                    object = ar.getJSONObject(i);
                    if (object.has("meetingMinutesId"))
                        obj.setMeetingMinutesId(object.getInt("meetingMinutesId"));
                    if (object.has("title"))
                        obj.setTitle(object.getString("title"));
                    if (object.has("conclusionId"))
                        obj.setConclusionId(object.getInt("conclusionId"));
                    if (object.has("conclusionName"))
                        obj.setConclusionName(object.getString("conclusionName"));
                    if (object.has("conclusionEmployeeCode"))
                        obj.setConclusionEmployeeCode(object.getString("conclusionEmployeeCode"));
                    if (object.has("conclusionPhoneNumber"))
                        obj.setConclusionPhoneNumber(object.getString("conclusionPhoneNumber"));
                    if (object.has("conclusionEmail"))
                        obj.setConclusionEmail(object.getString("conclusionEmail"));
                    if (object.has("orgConclusionName"))
                        obj.setOrgConclusionName(object
                                .getString("orgConclusionName"));
                    if (object.has("orgConclusionPathName"))
                        obj.setOrgConclusionPathName(object
                                .getString("orgConclusionPathName"));
                    if (object.has("orgConclusionId"))
                        obj.setOrgConclusionId(object.getString("orgConclusionId"));
                    if (object.has("conclusionDate"))
                        obj.setConclusionDate(object.getString("conclusionDate"));

                    // The record type code becomes a localized label from string resources; any
                    // code other than 1 to 8 gives an empty label.
                    if (object.has("typeOfRecordId")) {
                        String conclusionType = "";
                        if (object.getString("typeOfRecordId").equals("1"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_week);
                        else if (object.getString("typeOfRecordId").equals("2"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_month);
                        else if (object.getString("typeOfRecordId").equals("3"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_quater);
                        else if (object.getString("typeOfRecordId").equals("4"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_chuyende);
                        else if (object.getString("typeOfRecordId").equals("5"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_soket);
                        else if (object.getString("typeOfRecordId").equals("6"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_chidao);
                        else if (object.getString("typeOfRecordId").equals("7"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_other);
                        else if (object.getString("typeOfRecordId").equals("8"))
                            conclusionType = activity.getResources().getString(R.string.conclusion_type_day);
                        obj.setTypeOfRecordName(conclusionType);
                    }

                    if (object.has("status"))
                        obj.setStatus(object.getInt("status"));
                    if (object.has("createdBy"))
                        obj.setCreatedBy(object.getString("createdBy"));
                    if (object.has("createdName"))
                        obj.setCreatedName(object.getString("createdName"));
                    if (object.has("createdDate"))
                        obj.setCreatedDate(object.getString("createdDate"));
                    if (object.has("delFlag"))
                        obj.setDelFlag(object.getInt("delFlag"));
                    if (object.has("orgConclusionCode"))
                        obj.setOrgConclusionCode(object.getString("orgConclusionCode"));
                    if (object.has("code"))
                        obj.setCode(object.getString("code"));
                    if (object.has("target"))
                        obj.setTarget(object.getString("target"));
                    if (object.has("sourceMapId"))
                        obj.setSourceMapId(object.getString("sourceMapId"));
                    if (object.has("objectId"))
                        obj.setObjectId(object.getString("objectId"));
                    if (object.has("sourceType"))
                        obj.setSourceType(object.getString("sourceType"));
                    if (object.has("sourceName"))
                        obj.setSourceName(object.getString("sourceName"));
                    if (object.has("sourceId"))
                        obj.setSourceId(object.getString("sourceId"));
                    if (object.has("textState"))
                        obj.setTextState(object.getString("textState"));
                    if (object.has("textId"))
                        obj.setTextId(object.getString("textId"));
                    conclusionList.add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return conclusionList;

    }

    /**
     * Starts an asynchronous request for pageSize rows from startRecord, filtered by searchKey,
     * with request id 1 so the reply reaches handleListResponse. When offline, it shows the
     * network error and clears every loading flag and indicator, so the list is not left spinning.
     */
    private void loadConclusions(int startRecord, String searchKey) {
        if (task != null)
            task.setCallbackSuppressed(true);

        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", activity);
            loadingMore = false;
            loading = false;
            refreshing = false;
            listView.onRefreshComplete();
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        task = new ServerRequest();
        task.setRequestId(tabListType);
        ConclusionRequest request = new ConclusionRequest();
        // The same server method serves both modes; only searchKey tells a search page from a
        // main-list page.
        Map conclusionParams = request.buildOrgSearchParams(startRecord, pageSize, searchKey);
        task.executeParallel(activity, conclusionParams,
                "Meeting.getListMeetingMinutes", this);
    }

    /**
     * Decides by error code what a page reply means. On 200 the rows go to the search list when a
     * keyword is set, and to the main list otherwise. A body that is not a JSON array leaves
     * jsonarray null, which parses to no rows and so ends paging for that mode.
     */
    private void handleListResponse(ServiceResponse response) {
        JSONArray jsonarray = null;
        try {
            jsonarray = new JSONArray(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (response.getErrorCode()) {
            case 200:
                if (searchKeyword != null && searchKeyword.length() > 0)
                    appendSearchResults(jsonarray);
                else
                    appendConclusions(jsonarray);
                break;
            // 806 and 404 are handled identically as the end of data for the active mode. No
            // further pages are requested, the loading footer is hidden, and the empty view appears
            // only if nothing is loaded yet.
            case 806:
                if (searchKeyword != null && searchKeyword.length() > 0) {
                    searchEnded = true;
                    if (searchList.size() != 0)
                        noDataView.setVisibility(View.GONE);
                    else
                        noDataView.setVisibility(View.VISIBLE);
                } else {
                    listEnded = true;
                    if (meetingList.size() != 0)
                        noDataView.setVisibility(View.GONE);
                    else
                        noDataView.setVisibility(View.VISIBLE);
                }
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                loading = false;
                listView.onRefreshComplete();
                break;
            case 404:
                if (searchKeyword != null && searchKeyword.length() > 0) {
                    searchEnded = true;
                    if (searchList.size() != 0)
                        noDataView.setVisibility(View.GONE);
                    else
                        noDataView.setVisibility(View.VISIBLE);
                } else {
                    listEnded = true;
                    if (meetingList.size() != 0)
                        noDataView.setVisibility(View.GONE);
                    else
                        noDataView.setVisibility(View.VISIBLE);
                }
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                loading = false;
                listView.onRefreshComplete();
                break;
            // Any other code ends loading. The server's message is shown when present, unless the
            // code is 803, 804 or 805; otherwise the generic message for code 404 is shown.
            // Nothing is shown once the fragment has left its activity.
            default:
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                loading = false;
                listView.onRefreshComplete();
                loadingLayout.setVisibility(View.GONE);
                String strResponse = "";
                if ((response.getMessage() != null) && (response.getMessage().length() > 0)
                        && response.getErrorCode() != 803 && response.getErrorCode() != 804
                        && response.getErrorCode() != 805) {
                    if (getActivity() == null)
                        return;
                    strResponse = response.getMessage();
                    FunctionCommon.showErrorMessage(-100, strResponse, getActivity());
                    return;
                }
                if (getActivity() == null)
                    return;
                FunctionCommon.showErrorMessage(404, strResponse, getActivity());
                break;
        }

    }

    /**
     * Asks the server for the total number of rows matching searchKey, using request id 2 so the
     * reply reaches handleCountResponse; it returns quietly when offline.
     */
    private void loadCount(String searchKey) {
        if (!Utils.isNetworkAvailable(activity))
            return;
        ServerRequest taskCount = new ServerRequest();
        taskCount.setRequestId(2);
        ConclusionRequest request = new ConclusionRequest();
        Map conclusionParams = request.buildSearchByStrParams(searchKey);
        taskCount.executeParallel(activity, conclusionParams,
                "Meeting.countListMeetingMinutes", this);
    }

    /**
     * Caches the count text only while no search text is set, so totalCountText always belongs to
     * the unfiltered list. A successful numeric reply goes to the listener. A non-numeric body, or
     * a null listener from the no-argument constructor, is caught and only prints a stack trace.
     */
    private void handleCountResponse(ServiceResponse response) {
        String strCount = response.getData();
        if (null == FragmentTabWork.searchText || FragmentTabWork.searchText.length() == 0)
            totalCountText = strCount;

        if (response.getErrorCode() == HttpURLConnection.HTTP_OK && strCount != null && strCount.length() > 0) {
            try {
                listener.onPositionChanged(Integer.parseInt(strCount), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds a parsed page to meetingList, clearing the list first when the reply answers a refresh,
     * so reloaded rows replace the old ones. A full page keeps paging open and a shorter one ends
     * it: with a page size of 10, replies of 10 and then 4 rows set listStart to 10 and then to
     * 14, with listEnded set.
     */
    private void appendConclusions(JSONArray jsonarray) {
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (this.meetingList != null)
                this.meetingList.clear();
        }

        List ls = parseConclusions(jsonarray);
        if (ls != null)
            meetingList.addAll(ls);
        if (ls != null) {
            if (ls.size() >= pageSize) {
                listStart = meetingList.size();
                listEnded = false;
            } else {
                listStart = meetingList.size();
                listEnded = true;
            }
        } else {
            listEnded = true;
        }
        adapter.notifyDataSetChanged();
        // The empty view depends on the whole list, not on the last page, so an empty later page
        // still leaves the rows visible.
        if (this.meetingList.size() == 0)
            noDataView.setVisibility(View.VISIBLE);
        else
            noDataView.setVisibility(View.GONE);
        loading = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Picks the mode from the shared search text and hands over to showSearchResults or showList.
     * The centre progress bar is shown only for a load that is not a pull, since a pull-down shows
     * the list's own refresh indicator.
     */
    final void refresh() {
        loadingMore = false;
        if (!refreshing) {
            progressBar.setVisibility(View.VISIBLE);

        } else {
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
            if (null != FragmentTabWork.searchText && FragmentTabWork.searchText.length() > 0) {
                showSearchResults();
            } else {
                // Clearing the keyword here makes later replies and scroll paging use the main
                // list.
                searchKeyword = "";
                showList();
            }
    }

    /**
     * Works like appendConclusions, but on searchList and searchStart, and it also clears
     * loadingMore.
     */
    private void appendSearchResults(JSONArray result) {
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (searchList != null)
                searchList.clear();
        }
        List ls = parseConclusions(result);
        if (ls != null)
            searchList.addAll(ls);
        if (ls != null) {
            if (ls.size() >= pageSize) {
                searchStart = searchList.size();
                searchEnded = false;
            } else {
                searchStart = searchList.size();
                searchEnded = true;
            }
        } else
            searchEnded = true;
        adapter.notifyDataSetChanged();
        if (searchList.size() == 0)
            noDataView.setVisibility(View.VISIBLE);
        else
            noDataView.setVisibility(View.GONE);
        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A changed search text resets the result list and its end marker. Results already loaded for
     * the same text are shown again without a request, unless a refresh is running. Otherwise the
     * adapter is rebuilt over searchList, and the count and the first page are requested from
     * offset 0.
     */
    private void showSearchResults() {
        if (null == searchList)
            searchList = new ArrayList();

        if (!searchKeyword.equals(FragmentTabWork.searchText)) {
            searchKeyword = FragmentTabWork.searchText;
            searchEnded = false;
            searchList.clear();
        }

        noDataView.setVisibility(View.GONE);
        if (!refreshing && searchList != null && searchList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            loading = false;
            return;
        }

        searchStart = 0;
        adapter = new ConclusionAdapter(activity,
                searchList);
        listView.setAdapter(adapter);
        if (!Utils.isNetworkAvailable(activity)) {
            hideLoadingDelayed();
            return;
        }
        loadCount(searchKeyword);
        loadConclusions(searchStart, searchKeyword);
    }

    /**
     * Rebuilds the adapter over meetingList. If rows are already loaded and no refresh is running,
     * it reuses them; an empty or non-numeric totalCountText then only prints a stack trace.
     * Otherwise it requests the count and the first page from offset 0.
     */
    private void showList() {
        if (null == meetingList)
            meetingList = new ArrayList();
        adapter = new ConclusionAdapter(activity, meetingList);
        listView.setAdapter(adapter);
        noDataView.setVisibility(View.GONE);
        if (!refreshing && meetingList != null && meetingList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            // Already loaded: only show the cached total count again
            try {
                listener.onPositionChanged(Integer.parseInt(totalCountText), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loading = false;
            return;
        }

        listStart = 0;
        if (!Utils.isNetworkAvailable(activity)) {
            hideLoadingDelayed();
            return;
        }
        // Both callers, refresh and reloadList, empty searchKeyword first, so the count here
        // covers the whole list.
        loadCount(searchKeyword);
        loadConclusions(listStart, "");
    }

    /**
     * Wires up pull-to-refresh, bottom-of-list paging and item taps. bindViews must have run
     * first, so that listView exists.
     */
    void setupListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Marking the load as a refresh makes the reply replace the list, and loading
                // blocks scroll paging until the reply arrives.
                refreshing = true;
                loading = true;
                if (!Utils.isNetworkAvailable(activity)) {
                    hideLoadingDelayed();
                    return;
                }
                refresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                refreshing = true;
                loading = true;

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Loads the next page when the last row is on screen. For example, with
            // firstVisibleItem 5, visibleItemCount 10 and totalItemCount 15, the sum matches and a
            // request starts. Nothing starts during a pull refresh, after the end marker is set,
            // on an empty list, or while a request is pending.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (listView.isRefreshing())
                    return;
                if (firstVisibleItem + visibleItemCount != totalItemCount)
                    return;
                // In search mode the next page comes from searchStart with the keyword, and the
                // main list is never paged while a keyword is set.
                if (searchKeyword != null && searchKeyword.length() > 0) {
                    if (searchEnded || searchList.size() <= 0 || loading)
                        return;
                    if (Utils.isNetworkAvailable(activity)) {
                        // Load next data
                        loadingMore = true;
                        loading = true;
                        // The footer spinner shows while the next page loads, and the reply hides
                        // it.
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadConclusions(searchStart, searchKeyword);
                    } else {
                        hideLoadingDelayed();
                    }
                    return;
                }

                if (listEnded || loading || meetingList.size() <= 0) {
                    return;
                }
                if (Utils.isNetworkAvailable(activity)) {
                    loadConclusions(listStart, "");
                    loadingMore = true;
                    loading = true;
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    if (Utils.isNetworkAvailable(activity))
                        return;
                    hideLoadingDelayed();
                }
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The adapter index is one less than the click position, so position 1 is item 0.
                // The item is passed to ConclusionDetailActivity as a Serializable extra under
                // ITEM_CLICK.
                Intent intentLeaveDetail = new Intent(activity,
                        ConclusionDetailActivity.class);
                Bundle bundle = new Bundle();
                ConclusionObj conclusionObj = (ConclusionObj) adapter
                        .getItem(position - 1);
                bundle.putSerializable("ITEM_CLICK", conclusionObj);
                intentLeaveDetail.putExtras(bundle);
                activity.startActivity(intentLeaveDetail);

            }
        });
    }

    /**
     * Routes each reply by the request id its ServerRequest was given: 1 for pages and 2 for
     * counts; any other id is ignored.
     */
    @Override
    public void onServiceResponse(int serviceId, ServiceResponse response) {
        switch (serviceId) {
            case tabListType:
                handleListResponse(response);
                break;
            case tabSearchType:
                handleCountResponse(response);
                break;
            default:
                break;

        }
    }

    /**
     * Looks up the views that every other method uses; it must run before setupListeners or any
     * load.
     */
    void bindViews(View view) {
        noDataView = (TextView) view.findViewById(R.id.tvNodata);
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.pull_refresh_list);
    }

    /**
     * Supplies the count listener to an instance made with the no-argument constructor.
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Lets outside callers reload the active mode. In list mode it empties the search results and
     * drops the pending page request, flagging its callback as suppressed and clearing task. If
     * the main list already holds rows and no refresh is flagged, showList then only redisplays
     * the cached rows.
     */
    public void reloadList() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        if (null != FragmentTabWork.searchText && FragmentTabWork.searchText.length() != 0) {
            showSearchResults();
        } else {
            searchKeyword = "";
            if (null != searchList)
                searchList.clear();
        if (task != null) {
            task.setCallbackSuppressed(true);
            task = null;
            }
            showList();
        }
    }

    /**
     * Used when a load cannot start because there is no network. If the network is still down,
     * then after 200 ms, on a Handler for the calling thread's looper, it shows the network error,
     * clears the loading flags, ends any pull refresh and hides both indicators. If the network is
     * back when it is called, it does nothing.
     */
    final void hideLoadingDelayed() {
        if (!Utils.isNetworkAvailable(activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunctionCommon.showErrorMessage(-1, "", activity);
                    loadingMore = false;
                    loading = false;
                    if (refreshing) {
                        refreshing = false;
                        listView.onRefreshComplete();
                        listView.scrollBy(0, 0);
                    }
                    progressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }, 200);

        }

    }

    /**
     * Re-fetches every row now in the adapter in one request from record 0, using the adapter
     * count as the page size: with 25 rows loaded it asks for 25. The broadcast receiver sets
     * refreshing before calling it, so the reply replaces the active list instead of extending it.
     * The reply goes to the search or the main list according to searchKeyword.
     */
    final void reloadSearch() {
        if (task != null)
            task.setCallbackSuppressed(true);
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", activity);
            loadingMore = false;
            loading = false;
            refreshing = false;
            listView.onRefreshComplete();
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        task = new ServerRequest();
        task.setRequestId(tabListType);
        Map taskParams = new HashMap();
        taskParams.put("orgIdsByRole", "");
        taskParams.put("startRecord", 0);
        // With an empty adapter this sends a page size of 0.
        taskParams.put("pageSize", adapter.getCount());
        taskParams.put("strSearch", searchKeyword);
        task.executeParallel(activity, taskParams,
                "Meeting.getListMeetingMinutes", this);
    }

    /**
     * Keeps the host as VOfficeActivity for every network, resource and receiver call; any other
     * host class fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the app language again when the configuration changes.
        Utils.applyLanguage(activity);
    }

    /**
     * The first view load starts the initial fetch unless one is already running.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conclusion_layout,
                container, false);
        bindViews(view);
        setupListeners();
        viewCreated = true;
        // Setting loading before refresh stops setUserVisibleHint from starting a second load for
        // the same view. If a load is already running, only the centre progress bar is shown, and
        // not during a pull refresh.
        if (!loading) {
            loading = true;
            visibleToUser = true;
            refresh();

        } else {
            if (!refreshing)
                progressBar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Clears the support Fragment's private child fragment manager through reflection.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If the support library in use has no such field, the lookup fails and detaching
            // throws a RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers the reload receiver each time the fragment starts: after its view is made, and
     * again after onStop, for example on return from the detail screen, where no new view is made.
     * It is registered only while the field is null, so at most once per onStop cycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (reloadReceiver == null) {
                IntentFilter filter = new IntentFilter("broadCastReloadConclusion");
                reloadReceiver = new BroasCastReloadDataConclusion(this);
                activity.registerReceiver(reloadReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is unregistered before super.onStop. Nulling the field lets the next onStart
     * register it again.
     */
    @Override
    public void onStop() {
        if (reloadReceiver != null) {
            activity.unregisterReceiver(reloadReceiver);
            reloadReceiver = null;
        }
        super.onStop();

    }

    /**
     * Static nested receiver that holds the fragment in a field and answers the
     * broadCastReloadConclusion action registered in onStart.
     */
    static class BroasCastReloadDataConclusion extends BroadcastReceiver {
        final ConclusionFragment fragment;
        BroasCastReloadDataConclusion(ConclusionFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // refreshing must be set before reloadSearch, so the reply clears the active list
            // before the re-fetched rows are added.
            fragment.refreshing = true;
            fragment.reloadSearch();
        }
    }

    /**
     * Starts a load when the fragment becomes visible after its view exists and nothing is
     * loading, and shows the progress bar during a load that is not a pull. Before onCreateView it
     * only records the hint, and onCreateView does the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (visibleToUser && viewCreated) {
            if (!loading) {
                loading = true;
                refresh();
            } else if (!refreshing)
                progressBar.setVisibility(View.VISIBLE);
        }

    }
}
