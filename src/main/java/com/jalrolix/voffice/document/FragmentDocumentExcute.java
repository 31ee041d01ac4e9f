/*
 * Shows a pull-to-refresh, paged list of documents for one tab. It fetches pages and a document
 * count from a server and narrows them by a sender filter kept in per-user preferences. Loads
 * start from refreshList, reloadList, a pull-down, scrolling near the end, or applyFilter after
 * the filter screen returns. Each sends a search whose reply comes back through onServiceResponse
 * into handleSearchResponse and handleListResponse, which fill the shared documentView list behind
 * the adapter. The flags searchInProgress, loadingNextPage, loadingMore and noMoreData decide
 * whether a request may go out and whether a reply replaces or extends the list. Network failures
 * open a retry dialog from showConnectError, and the first load waits until the view exists and
 * the fragment is visible.
 */
package com.jalrolix.voffice.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.jalrolix.voffice.doc.fillter.FillterDocActivity;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentDocumentExcute extends Fragment implements View.OnClickListener, ConnectServiceListener,DocListener {
    /**
     * Request code passed with startActivityForResult when the filter screen is opened from the
     * filter icon.
     */
    public final static int filterRequestCode = 3030;
    /**
     * Passed as the mode when the adapter is first built, and sent with every onPositionChanged
     * call so the listener can tell which list reported.
     */
    public final static int adapterMode = 2;
    List documents;

    /**
     * Set in onAttach. Being static, it is shared by every instance and holds whichever activity
     * attached last.
     */
    public static VOfficeActivity activity;
    /**
     * The last search and count requests are kept so that onStop can suppress their callbacks.
     */
    ServerRequest searchTask;
    ServerRequest countTask;
    ListDocumentDTOView documentView;
    PullToRefreshListView listView;
    LinearLayout loadingLayout;
    LinearLayout filterLayout;
    ImageView filterIcon;
    TextView filterText;
    /**
     * Time the latest search was sent; onServiceResponse logs it together with the time the reply
     * was handled.
     */
    String requestTime;
    /**
     * Request ids that onServiceResponse switches on to tell search replies from count replies.
     */
    private final int searchRequestCode = 10;
    private final int countRequestCode = 12;
    private DocumentAdapter adapter;
    /**
     * Passed unchanged as the search type of every page request; static, so shared by all
     * instances.
     */
    public static String searchType = "4";
    public static String processingKind = "docProcessing";
    /**
     * Position of the first visible row from the previous onScroll call, compared with the new one
     * to set scrollingDown.
     */
    int firstVisibleItem = 0;
    boolean scrollingDown = false;
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Row index the next page request starts from; handleListResponse sets it to the list size
     * after every reply.
     */
    protected int loadOffset = 0;
    /**
     * Set when a reply holds fewer than pageSize rows, which stops further page requests from
     * scrolling and from the retry dialog.
     */
    Boolean noMoreData = false;
    /**
     * True when the next search reply should be appended to the list; false when it should replace
     * it.
     */
    protected Boolean loadingMore = false;
    /**
     * Running row number stamped on each document through setLimit; it keeps counting across
     * appended pages.
     */
    private int itemCounter = 0;
    /**
     * Total reported to adapterListener. Zero means no total is known yet, which makes scrolling
     * and the retry dialog ask for the count again.
     */
    int documentCount = 0;
    private TextView emptyText;
    /**
     * Read from the per-user "fillterDoc" preference. When false, searches send read "1"; when
     * true, they send an empty read value.
     */
    boolean filterEnabled;
    /**
     * The first load waits until both visibleToUser and viewCreated are true.
     */
    private boolean visibleToUser = false;
    private boolean viewCreated = false;
    boolean refreshing = false;
    /**
     * The FragmentTabDocument.searchFilter value used by the last load; refreshList clears and
     * reloads when it differs.
     */
    private String lastTab = "";
    /**
     * Comma-separated ids of the selected senders, or empty for all senders.
     */
    String filterIds = "";
    String filterLabel = "";
    /**
     * Total shown in brackets after the filter label, taken from the first document of the latest
     * non-empty reply.
     */
    int totalDocuments = 0;
    /**
     * Selects the default label: 0 for all documents, 1 for the "to" label, any other value for
     * the "cc" label.
     */
    private int filterType = 0;
    private AdapterListener adapterListener;
    private boolean searchInProgress = false;
    private ProgressBar progressBar;
    /**
     * connectErrorShown blocks a second dialog while one is open; retryReady blocks taps during
     * the dialog's first 800 ms; connectErrorCount counts dialogs since the last successful reply.
     */
    boolean connectErrorShown = false;
    boolean retryReady = false;
    int connectErrorCount = 0;
    public static int pageIndex;
    Boolean loadingNextPage = false;
    String keyword = "";
    int selectedFilter = 0;
    int selectedPosition = 0;
    boolean filterChanged = false;
    /**
     * Blocks repeated reloadList calls for 300 ms after a reload starts.
     */
    boolean reloadPending = false;

    public static FragmentDocumentExcute newInstance(int sectionNumber) {
        FragmentDocumentExcute fragment = new FragmentDocumentExcute();
        return fragment;
    }

    /**
     * Binds the views and installs the pull, scroll and filter-icon listeners. It builds
     * documentView and the adapter only when they do not exist yet, so rows already loaded survive
     * a new view. It also sets the filter label text.
     */
    private void initViews(View v) {
        emptyText = (TextView) v.findViewById(R.id.tvNodata);
        loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading);
        listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);

        progressBar = (ProgressBar) v.findViewById(R.id.prBar);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                // A pull-down always reloads from row 0. Setting refreshing makes the no-network
                // paths end the pull animation.
                loadOffset = 0;
                refreshing = true;
                requestCount(processingKind);
                // With refreshing still set, refreshList leaves the rows in place, hides the
                // progress bar and searches from 0. Because loadingMore becomes false, the reply
                // replaces the list.
                refreshList();
                Utils.writeActionLog(activity, Utils.lastText,
                        Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh),
                        "", "", "", Utils.nowFormatted());
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase pullToRefreshBase) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the scroll direction by comparing the new first visible row with the one
                // from the previous call.
                if (firstVisibleItem > FragmentDocumentExcute.this.firstVisibleItem) {
                    FragmentDocumentExcute.this.scrollingDown = true;
                } else {
                    FragmentDocumentExcute.this.scrollingDown = false;
                }
                FragmentDocumentExcute.this.firstVisibleItem = firstVisibleItem;

                // Fires when the last visible position is within two rows of the end; for example,
                // with totalItemCount 20 it fires once position 18 is visible.
                if (!listView.isRefreshing()
                        && view.getLastVisiblePosition() >= totalItemCount - 2) {
                    // Asks for the total again when rows are shown but no total has been stored
                    // yet.
                    if (documentCount == 0 && documentView.getDocuments().size() > 0) {
                        requestCount(processingKind);
                    }
                    // noMoreData stops requests past the last page. loadingNextPage stops a second
                    // request while one is pending; handleListResponse clears it, and so does
                    // onStop, which mutes the pending reply.
                    if (!noMoreData && !loadingNextPage && !searchInProgress) {
                        loadingMore = true;
                        loadingNextPage = true;
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                        // The next page starts after the rows already held; with 20 rows loaded,
                        // the request asks from offset 20.
                        loadOffset = documentView.getDocuments().size();
                        searchDocuments(loadOffset, searchType);
                        Utils.writeActionLog(activity, Utils.lastText,
                                Utils.lastSubTabText + " - "
                                        + activity.getResources().getString(R.string.action_load_list_more),
                                "" + documentView.getDocuments().size(), "", "", Utils.nowFormatted());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // Created only once, so a recreated view keeps the same list object and adapter.
        if (documentView == null) {
            documentView = new ListDocumentDTOView();
        }
        if (adapter == null) {
            adapter = new DocumentAdapter(getActivity(), documentView.getDocuments(), this, adapterMode,false);
        }

        // The preference key is built from userId, or from defaultUserId when userId is null or
        // empty. The label is picked by filterType only while the filter is off; otherwise
        // loadFilterState's label is kept.
        if ((GlobalInfo.userId != null && GlobalInfo.userId.length() > 0)
                ? Utils.getBooleanPrefFrom(activity, GlobalInfo.userId + "fillterDoc", false) == false
                : Utils.getBooleanPrefFrom(activity, GlobalInfo.defaultUserId + "fillterDoc", false) == false) {
            if (filterType == 0) {
                filterLabel = activity.getResources().getString(R.string.documetReviewSign_nemu_all);
            } else if (filterType == 1) {
                filterLabel = activity.getResources().getString(R.string.select_DocumentTo);
            } else {
                filterLabel = activity.getResources().getString(R.string.select_DocumentCC);
            }
        }

        listView.setAdapter(adapter);
        filterLayout = (LinearLayout) v.findViewById(R.id.lnFillter);
        filterText = (TextView) v.findViewById(R.id.tvFillter);
        // Shows the label with the total in brackets, for example "label (25)".
        filterText.setText(filterLabel + " (" + totalDocuments + ")");
        filterLayout.setVisibility(View.VISIBLE);

        filterIcon = (ImageView) v.findViewById(R.id.imgFillter);
        filterIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, FillterDocActivity.class);
                // Started through the host activity, so the result is delivered to that activity.
                activity.startActivityForResult(i, filterRequestCode);
            }
        });
    }

    /**
     * Requests the document counts. The reply reaches onServiceResponse under countRequestCode and
     * is passed to DocumentRequest.updateCounts. Without a network it shows the error dialog,
     * hides both indicators and returns.
     */
    private void requestCount(String type) {
        if (Utils.isNetworkAvailable(activity) == false) {
            showConnectError(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            // Clearing refreshing here means that a pull-down with no network reaches refreshList
            // with refreshing already false.
            if (refreshing == true) {
                refreshing = false;
                Handler handlerTimer = new Handler();
                // The pull indicator is closed 500 ms later rather than at once.
                handlerTimer.postDelayed(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            return;
        }
        countTask = new ServerRequest();
        countTask.setRequestId(countRequestCode);
        DocumentRequest dR = new DocumentRequest();
        Map<String, Object> params = null;
        try {
            params = dR.buildCountTypeParams();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        countTask.executeParallel(activity, params, "DocumentAction.countDocument", this);

    }

    /**
     * Requests one page of pageSize rows starting at offset. The tab comes from
     * FragmentTabDocument.searchFilter, and the sender ids and filterType come from
     * loadFilterState. The reply arrives later in onServiceResponse.
     */
    final void searchDocuments(int offset, String searchType) {

        // Only one search may be pending. A second call while searchInProgress is set is dropped
        // rather than queued. The flag is cleared in onServiceResponse after the search response is
        // handled, whatever its status, in onStop, or at once on the no-network path.
        if (searchInProgress) {
            return;
        }
        searchInProgress = true;

        emptyText.setVisibility(View.GONE);

        // Load document
        if (!Utils.isNetworkAvailable(activity)) {
            searchInProgress = false;
            showConnectError(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                Handler handlerTimer = new Handler();
                handlerTimer.postDelayed(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }

            return;
        }
        requestTime = Utils.nowFormatted();
        searchTask = new ServerRequest();
        searchTask.setRequestId(searchRequestCode);
        DocumentRequest dR = new DocumentRequest();
        String tabtype = FragmentTabDocument.searchFilter;
        Map<String, Object> params = null;
        String read = "";

        // With the filter off, the request carries read "1"; with it on, read is empty.
        if (filterEnabled) {
            read = "";
        } else {
            read = "1";
        }
        try {
            params = dR.buildSearchParams(searchType, tabtype, String.valueOf(offset),
                    String.valueOf(pageSize), filterIds, read, filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchTask.executeParallel(activity, params, "DocumentAction.search", this);
    }

    /**
     * Has the same guards as searchDocuments but asks from row "0", with a page size equal to the
     * given count, so one reply covers everything already loaded. For example, with 40 rows held
     * it sends start "0" and size "40". handleAction clears loadingMore first, so the reply
     * replaces the list.
     */
    private void searchDocumentsAt(int offset, String searchType) {

        if (searchInProgress) {
            return;
        }
        searchInProgress = true;
        emptyText.setVisibility(View.GONE);

        // Load document
        if (!Utils.isNetworkAvailable(activity)) {
            searchInProgress = false;
            showConnectError(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                Handler handlerTimer = new Handler();
                handlerTimer.postDelayed(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            return;
        }
        requestTime = Utils.nowFormatted();

        searchTask = new ServerRequest();
        searchTask.setRequestId(searchRequestCode);
        DocumentRequest dR = new DocumentRequest();
        String tabtype = FragmentTabDocument.searchFilter;
        Map<String, Object> params = null;
        String read = "";
        if (filterEnabled) {
            read = "";
        } else {
            read = "1";
        }
        try {
            params = dR.buildSearchParams(searchType, tabtype, "0", String.valueOf(offset),
                    filterIds, read, filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchTask.executeParallel(activity, params, "DocumentAction.search", this);
    }

    /**
     * Reloads the list from row 0 unless rows are shown and the tab filter is unchanged; in that
     * case it only redraws. When not pulling, it clears the rows and shows the progress bar before
     * sending. During a pull-down it keeps the rows until the reply replaces them.
     */
    final void refreshList() {
        // Cleared so that the coming reply replaces the list instead of being appended.
        loadingMore = false;

        if ((this.refreshing == false) && (documentView != null) && (documentView.getDocuments().size() > 0)) {
            progressBar.setVisibility(View.GONE);
            // A different tab filter since the last load makes the rows invalid, so they are
            // cleared and the count and first page are fetched again.
            if (!lastTab.equals(FragmentTabDocument.searchFilter)) {
                lastTab = FragmentTabDocument.searchFilter;
                if (refreshing == false) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                itemCounter = 0;
                documentView.getDocuments().clear();
                adapter.notifyDataSetChanged();
                requestCount(processingKind);
                loadOffset = 0;
                searchDocuments(loadOffset, searchType);
                refreshing = false;

            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            if (refreshing == false) {
                progressBar.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
                documentView.getDocuments().clear();
                adapter.notifyDataSetChanged();
            } else {
                progressBar.setVisibility(View.GONE);
            }
            itemCounter = 0;
            // Records the tab filter so the next call can tell whether it changed.
            lastTab = FragmentTabDocument.searchFilter;
            requestCount(processingKind);
            loadOffset = 0;
            searchDocuments(loadOffset, searchType);
            // Reset so that later calls take the normal, non-pull path.
            refreshing = false;

        }

    }

    /**
     * Reads filterEnabled, filterType, the sender ids and the label from per-user preferences. It
     * clears the rows when the filter is off, or when the ids or type changed, so the next load
     * starts fresh. On first creation it runs before initViews, when documentView is still null,
     * hence the null checks.
     */
    private void loadFilterState() {
        int oldFilterType = filterType;
        String oldIds = filterIds;

        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            filterEnabled = Utils.getBooleanPrefFrom(activity, GlobalInfo.userId + "fillterDoc", false);
            filterType = Utils.getIntPref(activity, "type_fillter_document"+GlobalInfo.userId, 0);
        } else {
            filterEnabled = Utils.getBooleanPrefFrom(activity, GlobalInfo.defaultUserId + "fillterDoc", false);
            filterType = Utils.getIntPref(activity, "type_fillter_document"+GlobalInfo.defaultUserId, 0);
        }

        if (filterEnabled == false) {
            filterIds = "";
            if (documentView != null) {
                documentView.getDocuments().clear();
            }

            if ((GlobalInfo.userId != null && GlobalInfo.userId.length() > 0)
                    ? Utils.getBooleanPrefFrom(activity, GlobalInfo.userId + "fillterDoc", false) == false
                    : Utils.getBooleanPrefFrom(activity, GlobalInfo.defaultUserId + "fillterDoc", false) == false) {
                if (filterType == 0) {
                    filterLabel = activity.getResources().getString(R.string.documetReviewSign_nemu_all);
                } else if (filterType == 1) {
                    filterLabel = activity.getResources().getString(R.string.select_DocumentTo);
                } else {
                    filterLabel = activity.getResources().getString(R.string.select_DocumentCC);
                }
            }

            if (filterText != null) {
                filterText.setText(filterLabel + " (" + totalDocuments + ")");
            }
            // With the filter off the ids stay empty and only the label text is refreshed.
            return;
        }
        boolean filterAll = false;
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            filterAll = Utils.getBooleanPrefFrom(activity, "fillter_all_doc" + GlobalInfo.userId, false);
        } else {
            filterAll = Utils.getBooleanPrefFrom(activity, "fillter_all_doc" + GlobalInfo.defaultUserId, false);
        }
        // "All senders" leaves the ids empty and uses the label for the current filterType.
        if (filterAll) {
            filterIds = "";
            filterLabel = getResources().getString(R.string.documetReviewSign_nemu_all);
            if (filterType == 0) {
                filterLabel = activity.getResources().getString(R.string.documetReviewSign_nemu_all);
            } else if (filterType == 1) {
                filterLabel = activity.getResources().getString(R.string.select_DocumentTo);
            } else {
                filterLabel = activity.getResources().getString(R.string.select_DocumentCC);
            }
        } else {
            // Joins the selected users' ids and names. For example, users 5 "A" and 9 "B" give ids
            // "5,9" and label "A; B" after the trailing "," and "; " are cut off.
            List listUser = Utils.loadUserSendDoc(activity);
            StringBuffer sbIds = new StringBuffer();
            StringBuffer sbValue = new StringBuffer();
            if (listUser != null && listUser.size() > 0) {
                for (int i = 0; i < listUser.size(); i++) {
                    if (((FillterUser) listUser.get(i)).isSelected()) {
                        sbIds.append(((FillterUser) listUser.get(i)).getId()).append(',');
                        sbValue.append(((FillterUser) listUser.get(i)).getName()).append("; ");
                    }
                }
            }

            if (sbIds.length() > 0) {
                filterIds = sbIds.substring(0, sbIds.length() - 1);
            } else {
                filterIds = "";
            }

            if (sbValue.length() > 0) {
                filterLabel = sbValue.substring(0, sbValue.length() - 2);
            } else {
                filterLabel = getResources().getString(R.string.documetReviewSign_nemu_all);
                if (filterType == 0) {
                    filterLabel = activity.getResources().getString(R.string.documetReviewSign_nemu_all);
                } else if (filterType == 1) {
                    filterLabel = activity.getResources().getString(R.string.select_DocumentTo);
                } else {
                    filterLabel = activity.getResources().getString(R.string.select_DocumentCC);
                }
            }

            // Long labels are cut to 40 characters plus "..."; a 52-character label keeps its
            // first 40.
            if (filterLabel.length() > 40) {
                filterLabel = filterLabel.substring(0, 40) + "...";
            }
        }
        // A changed sender set or filter type makes the held rows invalid, so they are dropped.
        if (oldIds.equals(filterIds) == false) {
            if (documentView != null) {
                documentView.getDocuments().clear();
            }
        }
        if (oldFilterType != filterType) {
            if (documentView != null) {
                documentView.getDocuments().clear();
            }
        }
    }

    /**
     * Clears the list and fetches the count and the first page again. The 300 ms timer is posted
     * before reloadPending is set, so calls within about 300 ms of the first one return at once.
     */
    public void reloadList() {
        if (reloadPending) {
            return;
        }
        Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
            public void run() {
                reloadPending = false;
            }
        }, 300);

        lastTab = FragmentTabDocument.searchFilter;
        loadingMore = false;
        reloadPending = true;

        loadOffset = 0;
        progressBar.setVisibility(View.VISIBLE);
        documentView.getDocuments().clear();
        adapter.notifyDataSetChanged();
        requestCount(processingKind);
        searchDocuments(loadOffset, searchType);

    }

    @Override
    public void onDocumentDeleted() {


    }


    /**
     * Dispatches replies by request id. A search reply first sends the "enableCountHome" and
     * "enableCountTabDoc" broadcasts, then is handled and logged with its start and end times.
     * searchInProgress is cleared after handling, whatever the status.
     */
    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        switch (requestId) {
            case searchRequestCode:
                Intent countHomeDoc = new Intent("enableCountHome");
                activity.sendBroadcast(countHomeDoc);

                Intent countTabDoc = new Intent("enableCountTabDoc");
                activity.sendBroadcast(countTabDoc);

                this.handleSearchResponse(response);
                Utils.logVipAction(activity, "DocumentAction.search", requestTime, Utils.nowFormatted(),
                        "", response.getErrorCode() + "");
                searchInProgress = false;
                break;
            case countRequestCode:
                // Only an HTTP 200 count reply resets the error count and is passed on to update
                // the counts through adapterListener.
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                    connectErrorCount = 0;
                    DocumentRequest dR = new DocumentRequest();
                    dR.updateCounts(response, adapterListener, activity);
                } else {
                    // The first message is used while fewer than two errors are counted; the count
                    // is raised only when the dialog actually opens. For example, counts 0 and 1
                    // give error_connect1 and count 2 gives error_connect2.
                    int strreErr = R.string.error_connect2;
                    if (connectErrorCount < 2) {
                        strreErr = R.string.error_connect1;
                    }
                    this.showConnectError(activity.getString(strreErr));
                    // If a search is still pending, loadingMore is left as it is so that its reply
                    // is still appended.
                    if (!searchInProgress) {
                        loadingMore = false;
                    }
                }
                break;
        }
    }

    /**
     * Handles two action codes. The first re-fetches every row already loaded, from row 0, and the
     * count. The second marks rows as starred: rows whose status text equals nodeId ignoring case,
     * or else the selected row and every row sharing its status. When the fragment is not visible,
     * or there is nothing to mark, it rebuilds the adapter and reloads the list.
     */
    public void handleAction(int actionCode, String nodeId) {
        switch (actionCode) {
            case 20451801:
                loadingMore = false;
                // Numbering restarts because the reply replaces the list.
                itemCounter = 0;
                searchDocumentsAt(documentView.getDocuments().size(), searchType);
                requestCount(processingKind);
                break;
            case 20451804:
                int pos = adapter.getSelectedPosition();
                if (visibleToUser && nodeId.length() > 0 && adapter.getDocuments().size() > 0) {
                    for (int i = 0; i < adapter.getDocuments().size(); i++) {
                        String docstatusClick = nodeId;
                        String docstatus = adapter.getDocuments().get(i).getStatus() + "";
                        if (docstatusClick.equalsIgnoreCase(docstatus)) {
                            adapter.getDocuments().get(i).setStarred(true);
                        }
                    }
                } else if (visibleToUser && pos >= 0 && adapter.getDocuments().size() > 0) {
                    adapter.getDocuments().get(pos).setStarred(true);
                    for (int i = 0; i < adapter.getDocuments().size(); i++) {
                        if (adapter.getDocuments().get(i).getStatus()
                                == adapter.getDocuments().get(pos).getStatus()) {
                            adapter.getDocuments().get(i).setStarred(true);
                        }
                    }
                } else {
                    if (documentView != null) {
                        loadOffset = 0;
                        refreshing = true;
                        // Blocks scroll paging until handleListResponse handles the reload's reply
                        // and clears the flag.
                        loadingNextPage = true;
                        documentView.getDocuments().clear();
                        // The new adapter uses mode 0 instead of adapterMode but wraps the same
                        // list, which was just emptied.
                        adapter = new DocumentAdapter(activity, documentView.getDocuments(), this, 0,false);
                        listView.setAdapter(adapter);
                        refreshList();
                    }
                    return;
                }
                // Redraws once after all the starred flags have been set.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFinished() {


    }

    /**
     * Hides the paging footer for every reply. An HTTP 200 reply goes on to handleListResponse;
     * any other status hides the progress bar, ends a running pull refresh and opens the error
     * dialog.
     */
    void handleSearchResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            connectErrorCount = 0;
            handleListResponse(response);
        } else {
            progressBar.setVisibility(View.GONE);
            if (listView.isRefreshing())
                listView.onRefreshComplete();
            int strreErr = R.string.error_connect2;
            if (connectErrorCount < 2) {
                strreErr = R.string.error_connect1;
            }
            this.showConnectError(activity.getString(strreErr));
        }
    }

    @Override
    public void onDocumentSelected(DocumentDTOView doc) {
    }

    @Override
    public void onDocumentOpened() {
    }

    @Override
    public void onDocumentUpdated() {
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Opens a retry dialog with the message, unless one is already open or the fragment is hidden;
     * in those cases nothing is counted. Each dialog it opens adds one to connectErrorCount, and a
     * successful search or count reply sets it back to 0.
     */
    public void showConnectError(String message) {
        if (connectErrorShown || !visibleToUser) {
            return;
        }
        connectErrorCount++;
        retryReady = false;
        Handler hand = new Handler();

        // Taps on the retry row are ignored for the first 800 ms after the dialog opens.
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryReady = true;

            }
        }, 800);

        // Stays set until a retry tap below the three-error limit clears it.
        connectErrorShown = true;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialoglayout = inflater.inflate(R.layout.popup_connect_confirm, null);
        final Dialog builder = new Dialog(activity, R.style.MyDialogTheme);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(dialoglayout);

        // Not cancelable, so the retry row is the only way to close the dialog.
        builder.setCancelable(false);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width = (displayMetrics.widthPixels > displayMetrics.heightPixels ?
                (displayMetrics.widthPixels * 50) : displayMetrics.widthPixels * 90) / 100;
        // 50% of the screen width in landscape, 90% in portrait
        builder.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.show();
        TextView tvContent = (TextView) dialoglayout.findViewById(R.id.tile);
        tvContent.setText(message);
        ImageView v = (ImageView) dialoglayout.findViewById(R.id.img_refresh);
        Drawable dasdasd;
        // The refresh icon is shown for the first two dialogs; from the third on, the logout icon
        // is shown instead.
        if (connectErrorCount < 3) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Below Lollipop the single-argument getDrawable is used; from Lollipop on, the
            // theme-aware overload is used.
            if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
                dasdasd = getResources().getDrawable(R.drawable.refresh);
            } else {
                dasdasd = activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
            }
            v.setImageDrawable(dasdasd);
        } else {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
                dasdasd = getResources().getDrawable(R.drawable.ic_logout);
            } else {
                dasdasd = activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
            }

            v.setImageDrawable(dasdasd);
        }

        LinearLayout llRefresh = (LinearLayout) dialoglayout.findViewById(R.id.ll_refresh);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!retryReady) {
                    return;
                }
                builder.dismiss();
                // Below three errors, a tap retries. With no rows paged yet, it starts a pull
                // refresh; otherwise it requests the next page unless noMoreData is set. From the
                // third error on, the tap logs the user out instead.
                if (connectErrorCount < 3) {
                    connectErrorShown = false;

                    // Re load count
                    if (documentCount == 0 && documentView.getDocuments().size() > 0) {
                        requestCount(processingKind);
                    }
                    Utils.writeActionLog(activity, Utils.lastText,
                            Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload),
                            "", "", "", Utils.nowFormatted());
                    // Re load document
                    if (loadOffset == 0) {
                        listView.setRefreshing();
                    } else {
                        if (!noMoreData) {
                            loadingMore = true;
                            loadingNextPage = true;
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                            loadOffset = documentView.getDocuments().size();
                            searchDocuments(loadOffset, searchType);
                            Utils.writeActionLog(activity, Utils.lastText,
                                    Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh),
                                    "", "", "", Utils.nowFormatted());
                        }
                    }
                } else {
                    // Marks the user as logged out before opening the login screen.
                    Bundle bundle = new Bundle();
                    Utils.setLoginState(activity, false);
                    GotoOtherActivity.gotoLogin(activity, bundle);
                }
            }
        });
    }

    /**
     * Parses the reply into a temporary list, then either replaces or extends documentView. A
     * parse failure is only printed, so the reply counts as an empty page: the empty text appears
     * when not appending, and noMoreData is set. Finally it updates the paging state, redraws and
     * ends any running pull refresh.
     */
    void handleListResponse(ServiceResponse response) {
        ListDocumentDTOView listDocumentDto = new ListDocumentDTOView();
        try {
            JSONArray jsonarray = new JSONArray(response.getData());
            listDocumentDto.parseDocumentArray(jsonarray);
            if (jsonarray.length() > 0) {
                String contentLog = activity.getResources().getString(R.string.tab_congvan_2) + ": "
                        + documentView.getDocuments().size();
                Utils.writeActionLog(activity, Utils.lastText,
                        Utils.lastSubTabText + " - "
                                + activity.getResources().getString(R.string.enable_list_data_congvan),
                        contentLog, "", "", Utils.nowFormatted());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listDocumentDto.getDocuments().size() > 0) {

            // The total shown in the label is read from the first document's selected index.
            this.totalDocuments = listDocumentDto.getDocuments().get(0).getSelectedIndex();

            filterText.setText(filterLabel + " (" + totalDocuments + ")");

            // No sender selected, first tab, all types: report the total
            if (filterIds.length() == 0 && filterEnabled && lastTab.length() == 0 && filterType == 0) {
                documentCount = this.totalDocuments;
                adapterListener.onPositionChanged(documentCount, adapterMode);
            }
        } else if (documentView.getDocuments().size() == 0) {
            this.totalDocuments = 0;
            filterText.setText(filterLabel + " (" + 0 + ")");

        }

        // A reply that is not a scroll page replaces the list; an empty reply shows the no-data
        // text.
        if (!loadingMore) {
            if (listDocumentDto.getDocuments().size() > 0) {
                emptyText.setVisibility(View.GONE);
                documentView.getDocuments().clear();
                for (int i = 0; i < listDocumentDto.getDocuments().size(); i++) {
                    // itemCounter numbers documents across pages and is reset to 0 when a
                    // fresh load starts in refreshList or handleAction.
                    itemCounter++;

                    documentView.getDocuments().add(listDocumentDto.getDocuments().get(i));
                    // Index i matches the row just added because the list was cleared first.
                    documentView.getDocuments().get(i).setLimit(itemCounter);
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
                documentView.getDocuments().clear();
            }
        } else {
            // A scroll page is appended, and each new last row gets the next running number.
            for (int i = 0; i < listDocumentDto.getDocuments().size(); i++) {
                itemCounter++;

                documentView.getDocuments().add(listDocumentDto.getDocuments().get(i));
                documentView.getDocuments().get(documentView.getDocuments().size() - 1).setLimit(itemCounter);
            }
        }
        // A short page ends paging. With pageSize 20, a reply of 7 rows sets noMoreData and
        // reports the list size as the total; a reply of 20 rows keeps paging open.
        if (listDocumentDto.getDocuments().size() < pageSize) {
            noMoreData = true;
            loadOffset = documentView.getDocuments().size();
            documentCount = documentView.getDocuments().size();
            adapterListener.onPositionChanged(documentCount, adapterMode);
        } else {
            noMoreData = false;
            loadOffset = documentView.getDocuments().size();
        }
        // Cleared so that the next scroll to the end may request another page.
        loadingNextPage = false;
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        if (listView.isRefreshing())
            listView.onRefreshComplete();
    }

    /**
     * Passes the failed action's tab and column on to adapterListener.
     */
    @Override
    public void onActionFailed(int tabSelected, String columnName) {
        adapterListener.onResult(tabSelected, columnName);
    }

    /**
     * Called with the filter screen's result. On RESULT_OK, or when the per-user "is_edit"
     * preference is set, it reloads the filter state and writes "fillter_all_doc" as true when no
     * sender is selected and false otherwise. It then requests the first page and clears the list.
     * For any other result it only redraws.
     */
    public void applyFilter(int resultCode) {
        adapter.loadFillters();
        boolean is_Edit;
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            is_Edit = Utils.getBooleanPrefFrom(activity, "is_edit" + GlobalInfo.userId, false);
        } else {
            is_Edit = Utils.getBooleanPrefFrom(activity, "is_edit" + GlobalInfo.defaultUserId, false);
        }
        if (resultCode == Activity.RESULT_OK || is_Edit == true) {

            loadFilterState();
            if (filterIds.length() == 0) {
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    Utils.putBooleanPref(activity, "fillter_all_doc" + GlobalInfo.userId, true);
                } else {
                    Utils.putBooleanPref(activity, "fillter_all_doc" + GlobalInfo.defaultUserId, true);
                }
            } else {
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    Utils.putBooleanPref(activity, "fillter_all_doc" + GlobalInfo.userId, false);
                } else {
                    Utils.putBooleanPref(activity, "fillter_all_doc" + GlobalInfo.defaultUserId, false);
                }

            }

            // The search is sent before the list is cleared. Its response only arrives later
            // through onServiceResponse.
            loadOffset = 0;
            searchDocuments(loadOffset, searchType);
            refreshing = false;

            documentView.getDocuments().clear();
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a VOfficeActivity.
        this.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change.
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.document_doc_list, container, false);
        // The filter state is read before the views are built, so initViews can show the right
        // label and the first search uses the right ids.
        loadFilterState();
        initViews(v);
        if (visibleToUser) {
            refreshList();
        }
        // Set after the first load, so setUserVisibleHint loads from now on, while earlier hints
        // only record visibility.
        viewCreated = true;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both pending requests are muted, and the search flags are cleared so that a new search
        // may go out when the fragment returns.
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
        }
        searchInProgress = false;
        loadingNextPage = false;
        if (countTask != null) {
            countTask.setCallbackSuppressed(true);
        }

    }

    /**
     * A hint that arrives before the view exists only records visibility, and onCreateView loads
     * later. Once the view exists, becoming visible rereads the filter and refreshes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;

        if (visibleToUser && viewCreated) {
            loadFilterState();
            refreshList();
        }
    }
}
