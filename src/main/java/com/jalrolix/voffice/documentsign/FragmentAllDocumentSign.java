/*
 * Shows a paged, pull-to-refresh list of documents to sign. Pages come from ServerRequest with the
 * "textAction.searchText" action, as the full list or, when FragmentTabElectronicSign.searchText
 * is non-empty, as search results. reloadData picks the mode, loadAll or loadSearch reset that
 * list and its cursor, and loadList sends one page. The reply reaches onServiceResponse and then
 * handleListResponse, which appends the parsed rows to allSignList or searchResults for the
 * adapter. requestCount fetches a total that is reported to the AdapterListener. The shared flags
 * loading, refreshing and loadingMore are checked before scroll, visibility and retry paths start
 * a load.
 */
package com.jalrolix.voffice.documentsign;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.mobiledeeplinking.android.LoginActivity;

/**
 * Passes itself to ServerRequest, which delivers replies to onServiceResponse, and to
 * DocumentSignAdapter as the third constructor argument.
 */
public class FragmentAllDocumentSign extends Fragment implements ConnectServiceListener, SignListener {

    LinearLayout loadingLayout;
    PullToRefreshListView listView;
    /**
     * Host set in onAttach; used for resources, broadcasts, network checks and the dialog.
     */
    VOfficeActivity activity;
    /**
     * Set through setListener. It must be set before a count reply or an end-of-list page arrives,
     * because onPositionChanged is called on it without a null check.
     */
    private AdapterListener listener;

    /**
     * First visible row seen by the previous onScroll call; the next call compares against it to
     * set scrollDown.
     */
    int firstVisibleItem = 0;
    boolean scrollDown = false;
    /**
     * Page size sent with every list page request.
     */
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Offset of the next full-list page. The retry dialog treats 0 as "no page added yet" and
     * restarts with a full refresh instead of loading more.
     */
    protected int allOffset = 0;
    /**
     * Set true when a full-list page comes back empty. It stops onScroll and retry from asking for
     * more, and stays true until a later full-list reply returns rows.
     */
    Boolean allListEnd = false;
    /**
     * True while a next-page request from scrolling or retry is out; cleared by reloadData and by
     * each handled reply.
     */
    protected Boolean loadingMore = false;
    /**
     * Timestamp stamped in loadList and written to the log when the ACTION_LOAD_ALL reply arrives.
     */
    String listRequestId;
    /**
     * With 0, loadList sends FragmentTabElectronicSign.filterType as the filter type; any other
     * value sends an empty one. It is also passed to onTabPageChanged after a sign.
     */
    private int filterId = 0;

    /**
     * Term the current search rows belong to. loadSearch compares it with the tab's search text to
     * detect a new term, and an empty value means full-list mode everywhere.
     */
    String searchText = "";
    /**
     * Total for the full list, from the count reply or the number of rows loaded when the list
     * ends. A value of 0 counts as unknown, so scroll and retry then call requestCount.
     */
    int searchTotal = 0;

    /**
     * Set at the end of onCreateView. setUserVisibleHint and onStart only load once it is true,
     * because they touch views found in bindViews.
     */
    private boolean viewCreated = false;
    /**
     * A pull-to-refresh is running. While it is true, loadAll and loadSearch keep the old rows on
     * screen, and handleListResponse clears them when the reply arrives.
     */
    boolean refreshing = false;
    /**
     * A first-page or next-page load is under way. Callers set it before reloadData or loadList;
     * it is cleared when the reply is handled or when the no-network path gives up.
     */
    boolean loading = false;
    /**
     * Set by onStop when it cut a load short. onStart then reloads, because onStop also suppresses
     * the callbacks of the pending requests.
     */
    private boolean loadInterrupted = false;

    /**
     * Latest value from setUserVisibleHint; showConnectDialog shows nothing while it is false.
     */
    private boolean visibleToUser = false;

    /**
     * Count request from requestCount, kept so onStop can suppress its callback.
     */
    ServerRequest listTask;
    /**
     * Request ids given to setRequestId and matched as actionId in onServiceResponse: the count
     * request, a full-list page and a search page.
     */
    private final int ACTION_LOAD = 10;
    private final int ACTION_LOAD_ALL = 12;
    private final int ACTION_SEARCH = 15;

    /**
     * Built once in bindViews and kept across view recreation; loadAll and loadSearch swap its
     * rows with setItems.
     */
    DocumentSignAdapter adapter;

    /**
     * Timestamp written to the log with the ACTION_SEARCH reply.
     */
    String searchRequestId;

    /**
     * Cursor strings handed to DocumentSignObj.fromJsonArrayFiltered with each page and replaced
     * by its getProcessedIds afterwards. Each is reset to "," whenever its list starts again from
     * offset 0.
     */
    private String allPageCursor = ",";
    private String searchPageCursor = ",";

    /**
     * Blocks a second connection dialog. It is cleared only by a retry tap while retryCount is
     * below 3, so after the logout stage no new dialog appears.
     */
    boolean connectPopupShown = false;
    /**
     * False for the first 800 ms of each dialog, so an early tap on retry is ignored.
     */
    boolean retryEnabled = false;
    /**
     * Number of dialogs shown since the last successful reply. Below 2 the error text is
     * error_connect1, otherwise error_connect2. From 3 up, the dialog's button logs the user out.
     */
    int retryCount = 0;
    /**
     * Registered for "aftersign" in onCreateView and unregistered in onDestroyView; the null check
     * keeps it to one registration per view.
     */
    BroadcastReceiver signReceiver;

    private ProgressBar progressBar;
    private TextView mNoData;

    /**
     * Search rows, created lazily in loadSearch. allSignList holds the full-list rows and is
     * created once in bindViews.
     */
    List searchResults;
    List allSignList;

    private List pendingList;

    String statusText = "";

    public FragmentAllDocumentSign() {
    }

    /**
     * Factory with no arguments; the fragment reads its settings from setters and static tab state
     * instead of a Bundle.
     */
    public static FragmentAllDocumentSign
    newInstance() {
        FragmentAllDocumentSign f = new FragmentAllDocumentSign();
        return f;
    }

    /**
     * Most recent page request. loadList suppresses callbacks on the previous one before replacing
     * it, so the field only ever refers to the newest page request.
     */
    ServerRequest searchTask = new ServerRequest();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a VOfficeActivity; any other host makes this cast throw
        // ClassCastException.
        this.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's language to the host after a configuration change such as rotation.
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_sign_list, container,
                false);
        // Views and list listeners are bound before the receiver and the deep-link load below can
        // use them.
        bindViews(view);
        try {
            if (signReceiver == null) {
                signReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Forwards the event as "afterSignAtTabAll" first, whether or not a row is
                        // updated here.
                        Intent i = new Intent("afterSignAtTabAll");
                        activity.sendBroadcast(i);

                        Boolean isShowPopup = intent.getBooleanExtra("isShowPopup", false);
                        Boolean isOk = intent.getBooleanExtra("isOk", false);
                        String mess = intent.getStringExtra("mess");
                        // An index of -1, the default when the extra is missing, means there is no
                        // row to update.
                        int index = intent.getIntExtra("index", -1);
                        intent.getIntExtra("type", -1);
                        String id = intent.getStringExtra("id");

                        if (isShowPopup) {
                            Popup_AlertDialog.showContextMessage(activity, mess);
                        }

                        if (index != -1) {
                            if (isOk) {
                                // Rows may have shifted since the sign began, so the loop walks
                                // back from index toward 0. An index past the end throws inside
                                // the try and the loop keeps going: with index 25 and 20 rows,
                                // positions 25 to 20 fail and checking starts at 19.
                                for (int itemIndex = index; itemIndex >= 0; itemIndex--) {
                                    try {
                                        if (( (DocumentSignObj) adapter.getItems().get(itemIndex)).getUnitName().equals(id)) {
                                            ( (DocumentSignObj) adapter.getItems().get(itemIndex)).setSignerEmail("1");
                                            // Only the first matching row is marked before the
                                            // loop stops.
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                };
                // Receives the "aftersign" broadcast on the host for as long as the view exists.
                IntentFilter filter = new IntentFilter("aftersign");
                activity.registerReceiver(signReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before the deep-link load, since later visibility changes check it.
        viewCreated = true;
        // a voffice://ky link: this page loads unseen so that its answer opens the linked text
        if (LoginActivity.hasDeepLink && Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "ky")) {
            // Setting loading first means a later setUserVisibleHint only shows the spinner
            // instead of starting a second load.
            loading = true;
            reloadData();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters once and nulls the field, so the next onCreateView registers a fresh
        // receiver.
        if (signReceiver != null) {
            activity.unregisterReceiver(signReceiver);
            signReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the load that onStop interrupted, but only when the views exist.
        if (loadInterrupted && viewCreated) {
            loadInterrupted = false;
            loading = true;
            reloadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A load that is running counts as interrupted: its callback is about to be suppressed, so
        // loading is cleared here and onStart repeats it.
        if (loading) {
            loadInterrupted = true;
            loading = false;
        }
        // Suppresses callbacks of both the page request and the count request while the fragment
        // is stopped.
        if (searchTask != null)
            searchTask.setCallbackSuppressed(true);

        if (listTask != null)
            listTask.setCallbackSuppressed(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Becoming visible with views ready starts a first load unless one is already running.
        if (visibleToUser && viewCreated) {
            if (!loading) {
                loading = true;
                progressBar.setVisibility(View.VISIBLE);
                reloadData();
            } else {
                // A load is already running, for example one started unseen by a deep link. The
                // spinner is shown only outside pull-to-refresh and only with network, since the
                // no-network path hides it.
                if (!refreshing) {
                    if (Utils.isNetworkAvailable(activity)) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Sends one page request at pageOffset for either the full list or the search, and uses
     * actionEvent as the request id. A lack of network ends the load here instead.
     */
    private void loadList(int pageOffset, final int actionEvent) {
        // Drops the previous page request before a new one is made.
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
            searchTask = null;
        }
        // No network: shows the dialog, hides both loaders, ends a pull-to-refresh animation after
        // 500 ms, and clears loading so a later scroll or retry can try again.
        if (!Utils.isNetworkAvailable(activity)) {
            showConnectDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();

                    }
                }, 500);
            }
            loading = false;
            return;
        }

        // Both log ids get the same timestamp, whichever kind of page is requested.
        listRequestId = Utils.nowFormatted();
        searchRequestId = Utils.nowFormatted();

        ActionEvent event = new ActionEvent();
        event.actionType = actionEvent;

        DocumentSignRequest request = new DocumentSignRequest();
        searchTask = new ServerRequest();
        searchTask.setRequestId(actionEvent);

        Map<String, String> mmap = null;
        // The tab's filter type is sent only for filterId 0.
        if (filterId == 0) {
            mmap = request.buildFinancialSearchParams("-3", filterId + "", searchText,
                    GlobalInfo.userId + "", pageSize + "", pageOffset + "", 1 + "",
                    FragmentTabElectronicSign.filterType + "", "0");
        } else {
            mmap = request.buildFinancialSearchParams("-3", filterId + "", searchText,
                    GlobalInfo.userId + "", pageSize + "", pageOffset + "", 1 + "", "", "0");
        }
        // The reply comes back to onServiceResponse with actionId equal to actionEvent.
        searchTask.executeParallel(activity, mmap,
                "textAction.searchText", this);
    }

    /**
     * Finds the views, attaches the refresh and scroll listeners, and creates the full list and
     * the adapter the first time.
     */
    private void bindViews(View view) {

        this.loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.pull_refresh_list);

        this.progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        this.mNoData = (TextView) view.findViewById(R.id.tvNodata);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Both flags are set before reloadData, so the old rows stay until the reply
                // replaces them; the footer loader is hidden because the pull header shows
                // progress.
                refreshing = true;
                loading = true;
                loadingLayout.setVisibility(View.GONE);
                reloadData();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
            }

            // Pulling up does nothing; paging is driven by onScroll instead.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view,
                                 int first, int cout, int count) {

                // Compares with the previous first row to record scroll direction.
                if (first > firstVisibleItem) {
                    scrollDown = true;
                } else {
                    scrollDown = false;
                }
                firstVisibleItem = first;

                // Asks for more when the last visible position is within two of the total. With
                // count 22 the check is true once the last visible position reaches 20; at 19 it
                // is false.
                boolean loadMore = view.getLastVisiblePosition() >= count - 2;

                // No paging while a pull-to-refresh is running.
                if (!listView.isRefreshing()) {
                    if (loadMore) {
                        // Search mode pages only when earlier search pages returned rows and the
                        // end has not been reached.
                        if (searchText != null && searchText.length() > 0) {
                            if (searchResults != null && (!searchEnd)
                                    && searchResults.size() > 0) {
                                if (!loading) {
                                    loadingMore = true;
                                    loading = true;
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    // The next offset is the number of rows already held.
                                    searchOffset = searchResults.size();
                                    loadList(searchOffset, ACTION_SEARCH);
                                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchResults.size() + "", "", "", Utils.nowFormatted());
                                }
                            }
                        } else {
                            // Fetches the full-list total first if it is still unknown.
                            if (searchTotal == 0 && allSignList != null && allSignList.size() > 0) {
                                requestCount();
                            }
                            if (!allListEnd && allSignList != null && !loading && allSignList.size() > 0) {
                                loadingMore = true;
                                loading = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), allSignList.size() + "", "", "", Utils.nowFormatted());
                                // Full-list mode pages from the number of rows held, under the
                                // same guards as search.
                                allOffset = allSignList.size();
                                loadList(allOffset, ACTION_LOAD_ALL);
                            }
                        }

                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }
        });

        // Created once so the adapter and handlers keep a single list instance.
        if (allSignList == null) {
            allSignList = new ArrayList();
        }

        // The adapter survives view recreation; only the ListView is re-attached to it.
        if (adapter == null)
            adapter = new DocumentSignAdapter(activity,
                    searchResults, this, false, false, 8);
        listView.setAdapter(adapter);
    }

    int searchOffset = 0;
    boolean searchEnd = false;

    /**
     * Appends one full-list page to allSignList, detects the end of the list, reports the total at
     * the end and clears the loading flags.
     */
    private void handleAllResponse(ServiceResponse response) {
        JSONArray resultAll = null;
        try {
            resultAll = new JSONArray(response.getData());

            if (resultAll.length() > 0) {
                // The logged number is the row count before this page is appended.
                String userData = activity.getResources().getString(R.string.tab_ky_8) + ": " + allSignList.size();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.enable_list_data_ky), userData, "", "", Utils.nowFormatted());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List list = new ArrayList();
        // If parsing throws, list stays the empty list created above, and the page is then treated
        // as the end of the list.
        try {

            DocumentSignObj signObj = new DocumentSignObj();
            list = signObj.fromJsonArrayFiltered(resultAll, allPageCursor);
            allPageCursor = signObj.getProcessedIds();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (list != null) {
            allSignList.addAll(list);
        }
        // A page with rows moves allOffset on by its size; an empty page marks the end.
        if (list != null && list.size() != 0) {
            allOffset += list.size();
            allListEnd = false;
        } else {
            allListEnd = true;
            try {
                // At the end, the total becomes the number of rows loaded and is reported to the
                // listener.
                searchTotal = Integer.valueOf(allSignList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onPositionChanged(searchTotal,
                    -3);
        }
        adapter.notifyDataSetChanged();

        // The "no data" label shows only when no rows are held at all.
        if (allSignList.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);
        }
        // Clears the flags so scrolling can request the next page.
        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
        if (allListEnd) {
            if (searchTotal != allSignList.size()) {
                if (FragmentTabElectronicSign.filterType == -1) {
                    searchTotal = allSignList.size();
                    listener.onPositionChanged(searchTotal,
                            -3);
                }
            }
        }
    }

    /**
     * Same as handleAllResponse but for searchResults and searchPageCursor; at the end it reports
     * searchCount instead of searchTotal.
     */
    private void handleSearchResponse(ServiceResponse response) {
        JSONArray resultAll = null;
        try {
            resultAll = new JSONArray(response.getData());
            if (resultAll.length() > 0) {
                String userData = activity.getResources().getString(R.string.tab_ky_8) + ": " + searchResults.size();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.enable_list_data_ky), userData, "", "", Utils.nowFormatted());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List list = new ArrayList();
        try {
            DocumentSignObj signObj = new DocumentSignObj();
            list = signObj.fromJsonArrayFiltered(resultAll, searchPageCursor);
            searchPageCursor = signObj.getProcessedIds();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (list != null) {
            searchResults.addAll(list);
        }
        if (list != null && list.size() != 0) {
            // The next search offset is the number of rows now held.
            searchOffset = searchResults.size();
            searchEnd = false;
        } else {
            searchEnd = true;
            // The end-of-search count is reported only while a search term is active.
            if (searchText != null && searchText.length() > 0) {
                try {
                    searchCount = Integer.valueOf(searchResults.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onPositionChanged(searchCount,
                        -3);
            }
        }

        adapter.notifyDataSetChanged();
        if (searchResults.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);
        }

        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Starts over from the first page in whichever mode the tab's search text selects.
     */
    final void reloadData() {
        loadingMore = false;
        // During pull-to-refresh the list header shows progress, so the separate spinner stays
        // hidden.
        if (!refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The tab's static search text decides the mode. Without it, the local searchText is
        // cleared so scroll and count paths treat the list as the full one.
        if (FragmentTabElectronicSign.searchText != null
                && FragmentTabElectronicSign.searchText.length() > 0) {
            loadSearch();
        } else {
            searchText = "";
            loadAll();
        }
    }

    /**
     * Starts a search from offset 0 and, when the term is new, adopts it and refreshes the count.
     */
    private void loadSearch() {
        if (searchResults == null) {
            searchResults = new ArrayList();
        }

        // For a new term, the end flag is reset and the old rows are dropped.
        if (!searchText.equals(FragmentTabElectronicSign.searchText)) {
            searchText = FragmentTabElectronicSign.searchText;
            searchEnd = false;
            // With no known total, a count request is sent using the new term, and its reply goes
            // to searchCount. Otherwise the stored searchTotal is reported at once.
            if (searchTotal == 0) {
                requestCount();
            } else {
                listener.onPositionChanged(searchTotal,
                        -3);
            }

            searchResults.clear();
        }

        // During pull-to-refresh the rows are kept until handleListResponse clears them.
        if (!refreshing) {
            searchResults.clear();
        }
        mNoData.setVisibility(View.GONE);
        searchOffset = 0;
        if (adapter == null) {
               adapter = new DocumentSignAdapter(activity,
                       searchResults, this, false, false, 8);
               listView.setAdapter(adapter);
        } else {
            adapter.setItems(searchResults);
        }

        // Resets the cursor so the first page is filtered from scratch.
        searchPageCursor = ",";

        loadList(searchOffset, ACTION_SEARCH);
    }

    /**
     * Starts the full list from offset 0 and swaps the adapter to allSignList.
     */
    private void loadAll() {
        if (!refreshing) {
            allSignList.clear();
        }

        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity,
                    allSignList, this, false, false, 8);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(allSignList);
        }

        mNoData.setVisibility(View.GONE);
        allOffset = 0;
        // The count is requested only when the tab's filter type is -1.
        if (FragmentTabElectronicSign.filterType == -1) {
            requestCount();
        }

        allPageCursor = ",";

        loadList(allOffset, ACTION_LOAD_ALL);
    }

    int searchCount = 0;

    /**
     * Requests the total for the current term and filter; the number arrives as the ACTION_LOAD
     * reply.
     */
    final void requestCount() {
        if (!Utils.isNetworkAvailable(activity)) {
            // Resetting allOffset makes a later retry choose a full refresh.
            allOffset = 0;
            showConnectDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();

                    }
                }, 500);
            }
            return;
        }

        ActionEvent event = new ActionEvent();
        event.actionType = ACTION_LOAD;

        DocumentSignRequest request = new DocumentSignRequest();
        listTask = new ServerRequest();
        listTask.setRequestId(ACTION_LOAD);

        Map<String, String> mmap = null;
        // Unlike loadList, this sends empty page size and offset and puts "-1" and "1" in the last
        // two places. The reply data is a plain number parsed in onServiceResponse.
        mmap = request.buildFinancialSearchParams("-3", filterId + "",
                searchText, GlobalInfo.userId + "", ""
                + "", ""
                + "", "",
                "-1", "1");
        listTask.executeParallel(activity, mmap,
                "textAction.searchText", this);
    }

    /**
     * Opens the row named by a pending deep link, checked after every handled page.
     */
    private void openPendingSignDetail() {
        if (LoginActivity.hasDeepLink
                && Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "ky")) {

            // The flag is cleared before searching, so the link is acted on once even if no row
            // matches.
            LoginActivity.hasDeepLink = false;
            for (int i = 0; i < adapter.getItems().size(); i++) {
                DocumentSignObj signObj = (DocumentSignObj) adapter.getItems().get(i);
                // The first row whose unit name ends with the linked item wins.
                if (signObj.getUnitName().endsWith(LoginActivity.deepLinkItem)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DocumentSignDetailItemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    DocumentSignObj item = (DocumentSignObj)adapter.getItems().get(i);
                    item.setChecked(false);
                    // Marks the row as the adapter's current position before the detail screen
                    // opens.
                    adapter.setPosition(i);
                    bundle.putSerializable("data", item);
                    intent.putExtra("index", i);
                    intent.putExtra("isWithSecretary", 1);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                }
            }

            // Clears the search term and link fields whether or not a row was found.
            searchText = "";
            LoginActivity.deepLinkItem = "";
            LoginActivity.deepLinkTarget = "";
        }
    }

    /**
     * Takes effect on the next page or count request.
     */
    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public void onServiceResponse(int actionId, ServiceResponse respone) {
        // Dispatches on the request id set in loadList or requestCount.
        switch (actionId) {
            case ACTION_LOAD:

                // A failed count shows the connection dialog, and the error text depends on
                // retryCount.
                if (respone.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    if (retryCount < 2) {
                        showConnectDialog(activity
                                .getString(R.string.error_connect1));
                    } else {
                        showConnectDialog(activity
                                .getString(R.string.error_connect2));
                    }
                    loadingMore = false;
                    return;
                }
                retryCount = 0;

                // A blank reply leaves the counts unchanged.
                String listJson = respone.getData().toString()
                        .trim();

                if (listJson == null || listJson.length() <= 0) {
                    return;
                }
                // The number goes to searchCount in search mode and to searchTotal otherwise. A
                // value that fails to parse keeps the old count, which is still reported.
                if (searchText != null && searchText.length() > 0) {
                    try {
                        searchCount = Integer.valueOf(listJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onPositionChanged(searchCount,
                            -3);
                } else {
                    try {
                        searchTotal = Integer.valueOf(listJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onPositionChanged(searchTotal,
                            -3);
                }
                break;
            case ACTION_LOAD_ALL:
                // The broadcasts are sent for every page reply, including failed ones, before it
                // is handled.
                Intent intent = new Intent("enableCountHome");
                activity.sendBroadcast(intent);
                Intent tabCountIntent = new Intent("enableCountTabSign");
                activity.sendBroadcast(tabCountIntent);
                handleListResponse(respone, actionId);
                // Logs the request id stamped in loadList together with the reply's error code.
                Utils.logVipAction(activity, "textAction.searchText", listRequestId, Utils.nowFormatted(), "", respone
                        .getErrorCode() + "");
                break;
            case ACTION_SEARCH:
                Intent iSearch = new Intent("enableCountHome");
                activity.sendBroadcast(iSearch);
                Intent searchTabCountIntent = new Intent("enableCountTabSign");
                activity.sendBroadcast(searchTabCountIntent);
                handleListResponse(respone, actionId);
                Utils.logVipAction(activity, "textAction.searchText", searchRequestId, Utils.nowFormatted(), "", respone
                        .getErrorCode() + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSigned(int tabType, String response, boolean status,
                         boolean isTechProblem) {

    }

    @Override
    public void onSignedWithCode(int tabType, String response, boolean status,
                                 boolean isTechProblem, int statusCode) {
        // A technical problem is shown even when the sign failed; only success goes on.
        if (isTechProblem) {
            Popup_AlertDialog.showContextMessage(activity, response);
        }
        if (status == false) {
            return;
        }

        // Returns if the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        // Tells the host that a sign on this filter finished, along with its status code.
        activity.onTabPageChanged(filterId,
                "tab_sign", -3, statusCode);
    }

    @Override
    public void onSignCompleted() {

    }

    /**
     * Hàm update giao diện load dữ liệu
     */
    void handleListResponse(ServiceResponse respone, int type) {

        // onRefreshComplete is called on every reply so the pull header always stops.
        loadingLayout.setVisibility(View.GONE);
        loading = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        // Clears the rows kept during pull-to-refresh so the fresh page replaces them instead of
        // being appended.
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (allSignList != null) {
                allSignList.clear();
            }
            if (searchResults != null) {
                searchResults.clear();
            }
        }
        // On a failed page, the dialog text follows retryCount and every indicator is reset so the
        // user can retry.
        if (respone.getErrorCode() != HttpURLConnection.HTTP_OK) {

            if (retryCount < 2) {
                showConnectDialog(activity
                        .getString(R.string.error_connect1));
            } else {
                showConnectDialog(activity
                        .getString(R.string.error_connect2));
            }
            loading = false;
            refreshing = false;
            listView.onRefreshComplete();
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();

            return;
        }
        // A successful reply resets the retry counter.
        retryCount = 0;
        if (type == ACTION_SEARCH) {
            handleSearchResponse(respone);
        } else {
            handleAllResponse(respone);
        }
        // Checks for a pending deep link after each handled page.
        openPendingSignDetail();

    }

    /**
     * Must be called before the first count or end-of-list reply arrives.
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a modal connection-error dialog whose button retries or, from the third dialog on,
     * logs out. Only one dialog is shown at a time, and only while the fragment is visible.
     */
    public void showConnectDialog(String mess) {
        if (connectPopupShown) {
            return;
        }
        if (visibleToUser == false) {
            return;
        }
        // Each shown dialog counts toward the logout threshold.
        retryCount++;
        retryEnabled = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryEnabled = true;
            }
        }, 800);
        connectPopupShown = true;
        View popupView = LayoutInflater.from(activity).inflate(
                R.layout.popup_connect_confirm, null);
        final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        // The dialog cannot be cancelled; only its button closes it.
        dialog.setCancelable(false);

        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();

        int deviceHeight = displaymetrics.heightPixels;
        int deviceWidth = displaymetrics.widthPixels;
        // Landscape uses half the screen width and portrait 90%. On a 1080x1920 portrait screen
        // that gives 972 px; on 1920x1080 landscape it gives 960 px.
        int checkWidth = deviceWidth > deviceHeight ? deviceWidth * 50
                : deviceWidth * 90;
        int layoutWidth = checkWidth / 100;

        // (width, height)
        dialog.getWindow().setLayout(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView tile = (TextView) popupView.findViewById(R.id.tile);
        tile.setText(mess);

        ImageView img = (ImageView) popupView.findViewById(R.id.img_refresh);
        Drawable drawable;
        // Below three dialogs the button shows the refresh icon, from three on the logout icon,
        // matching what a tap does.
        if (retryCount < 3) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = getResources()
                        .getDrawable(R.drawable.refresh);
            } else {
                drawable = activity.getResources().getDrawable(R.drawable.refresh,
                        activity.getApplicationContext().getTheme());
            }
            img.setImageDrawable(drawable);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = getResources()
                        .getDrawable(R.drawable.ic_logout);
            } else {
                drawable = activity.getResources().getDrawable(R.drawable.ic_logout,
                        activity.getApplicationContext().getTheme());
            }
            img.setImageDrawable(drawable);
        }
        LinearLayout refresh = (LinearLayout) popupView.findViewById(R.id.ll_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 800 ms of showing are ignored.
                if (!retryEnabled) {
                    return;
                }
                dialog.dismiss();
                // Retry clears the dialog flag, refetches an unknown total, and then picks a full
                // refresh or a next-page load.
                if (retryCount < 3) {
                    connectPopupShown = false;
                    if (searchTotal == 0 && allSignList != null
                            && allSignList.size() > 0) {
                        requestCount();
                    }
                    Utils.writeActionLog(activity, Utils.lastText,
                            Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload), "", "", "", Utils.nowFormatted());

                    // With no full-list page yet, the list is put into its refreshing state to
                    // start again from the top.
                    if (allOffset == 0) {
                        listView.setRefreshing();
                    } else {
                        if (searchText != null && searchText.length() > 0) {
                            if (searchResults != null && (!searchEnd)
                                    && searchResults.size() > 0) {
                                if (!loading) {
                                    loadingMore = true;
                                    loading = true;
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    searchOffset = searchResults.size();
                                    loadList(searchOffset, ACTION_SEARCH);
                                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchResults.size() + "", "", "", Utils.nowFormatted());
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            // Otherwise the next page is loaded under the same guards as onScroll.
                            if (!allListEnd && allSignList != null && !loading
                                    && allSignList.size() > 0) {
                                loadingMore = true;
                                loading = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                allOffset = allSignList.size();
                                loadList(allOffset, ACTION_LOAD_ALL);
                                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), allSignList.size() + "", "", "", Utils.nowFormatted());
                            } else {
                                return;
                            }
                        }

                    }

                } else {
                    // Third failure and beyond: marks the user logged out and opens the login
                    // screen.
                    Bundle bundle = new Bundle();
                    Utils.setLoginState(activity, false);
                    GotoOtherActivity.gotoLogin(activity, bundle);
                }

            }
        });
    }

    /**
     * Public entry for a changed search term. It runs loadSearch, or, when the term was cleared,
     * drops the search rows and request and reloads the full list.
     */
    public void refreshSearch() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        if (FragmentTabElectronicSign.searchText != null
                && FragmentTabElectronicSign.searchText.length() != 0) {
            loadSearch();
        } else {
            searchText = "";
            if (searchResults != null)
                searchResults.clear();
            if (searchTask != null) {
                searchTask.setCallbackSuppressed(true);
                searchTask = null;
            }
            loadAll();
        }
    }

    /**
     * Stores an outside count as searchCount or searchTotal, depending on whether a search term is
     * active.
     */
    public void setCount(int count) {
        if (searchText != null && searchText.length() > 0) {
            searchCount = count;
        } else {
            searchTotal = count;
        }
    }

    /**
     * Empties the full list at once, then reloads it unless a load is already running.
     */
    public void restartAll(int index) {
        allSignList.clear();
        adapter.notifyDataSetChanged();

        if (!loading) {
            loading = true;
            reloadData();
        } else {
            if (!refreshing) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Walks back from index to 0 and removes the first row whose unit name equals
     * Utils.getSignId(); positions past the end are skipped.
     */
    public void removeSignedItem(int index) {
        for (int i = index; i >= 0; i--) {
            if (adapter.getItems().size() > i) {
                if (( (DocumentSignObj) adapter.getItems().get(i)).getUnitName().equals(Utils.getSignId())) {
                    adapter.getItems().remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
