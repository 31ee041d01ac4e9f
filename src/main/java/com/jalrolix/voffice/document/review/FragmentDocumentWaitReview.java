/*
 * Shows a pull-to-refresh, paged list of documents awaiting review, fetched from the server, and
 * keeps a result count for the host activity's tab badge and an AdapterListener. A non-empty
 * searchText switches every step to a parallel set of state (searchList, searchOffset,
 * searchEndReached, searchSignedIds, searchCount) in place of list, listOffset, endReached,
 * signedIds and totalCount. Page loads go through loadList, which sends a SEARCH_ACTION
 * ServerRequest, and counts go through loadSearchCount with COUNT_ACTION. Replies arrive either in
 * onServiceResponse or as parsed events through onMessage and dispatchEvent, and failures arrive
 * in onResponse. The loading, refreshing and updatingItem flags are shared by all these paths and
 * are cleared by whichever handler finishes a request.
 */
package com.jalrolix.voffice.document.review;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentDocumentWaitReview extends Fragment implements HTTPListenner, ConnectServiceListener, SignListener {
    /**
     * Raw lists whose elements are cast to DocumentSignObj wherever they are read. list backs the
     * unfiltered view and searchList the search view, and the adapter is pointed at whichever one
     * is active.
     */
    List list;
    List searchList;
    PullToRefreshListView listView;
    LinearLayout loadingLayout;
    DocumentReviewAdapter adapter;
    VOfficeActivity activity;
    /**
     * Holds the previous scroll position, so onScroll can set scrolledDown by comparing the new
     * position against it.
     */
    int firstVisibleItem = 0;
    boolean scrolledDown = false;
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Offset of the next page for the unfiltered list. It is set from list.size() before a
     * load-more and reset to 0 by loadAllList.
     */
    protected int listOffset = 0;
    /**
     * listTask carries page requests and searchTask carries count requests. A replaced listTask
     * has its callbacks suppressed, so its late reply never reaches the handlers.
     */
    ServerRequest listTask, searchTask;
    Boolean endReached = false;
    protected Boolean loadingMore = false;
    String searchText = "";
    AdapterListener adapterListener;
    int totalCount = 0;
    BroadcastReceiver signReceiver;
    private ProgressBar progressBar;
    private boolean viewCreated = false;
    boolean refreshing = false;
    /**
     * Guards against starting a second page request while one is outstanding. Each response
     * handler and error callback clears it.
     */
    boolean loading = false;
    /**
     * Start time of the current page request, passed with the end time to Utils.logVipAction when
     * the reply arrives.
     */
    String sessionTime;
    private boolean visibleToUser = false;
    /**
     * updatingItem makes the next page load re-fetch a range starting at updateIndex and splice it
     * into the current list through replaceItems instead of appending. updatedItemId is the key
     * matched against getUnitName.
     */
    private boolean updatingItem = false;
    private String updatedItemId = "";
    private int updateIndex = 0;
    /**
     * Each of these two values is used both as the ServerRequest request id and as the HTTPMessage
     * code, so replies are routed back to the matching handler.
     */
    private final int SEARCH_ACTION = 10;
    private final int COUNT_ACTION = 11;
    /**
     * Both id strings are passed into DocumentSignObj.fromJsonArrayFiltered with each page and
     * replaced by its getProcessedIds result. Each starts as a single comma and is set back to one
     * whenever its paging restarts from offset 0.
     */
    private String signedIds = ",";
    private String searchSignedIds = ",";
    /**
     * Set in onStop when a page load was in flight, so onStart knows to issue it again.
     */
    private boolean loadInterrupted = false;

    /**
     * Receiver registered for the "Reload_List_Sign" action in onCreateView. Each broadcast
     * re-requests the currently held items through reloadList.
     */
    class BroasCastReLoadList extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    }

    BroasCastReLoadList reloadReceiver;
    boolean dialogShowing = false;
    private TextView noDataView;
    /**
     * Counts the connection-error popups shown since the last successful reply. It picks the
     * message text, the popup icon, and whether the popup button retries or logs out.
     */
    int connectErrors = 0;
    String pendingText = "";
    int searchCount = 0, searchOffset = 0;
    boolean searchEndReached = false;
    /**
     * Retry taps are ignored until this turns true, 800 ms after the error popup is built.
     */
    boolean retryEnabled = false;

    public static FragmentDocumentWaitReview newInstance() {
        FragmentDocumentWaitReview fragmentDocSignation = new FragmentDocumentWaitReview();
        return fragmentDocSignation;
    }

    /**
     * Routes an event from parseMessage by its action type. Page events go to the search or list
     * handler according to the current searchText, and count events go to handleCountEvent.
     * Exceptions from the handlers are printed and swallowed, and the method returns null in every
     * case.
     */
    private ModelEvent dispatchEvent(ModelEvent event) {
        switch (event.getAction().actionType) {

            case SEARCH_ACTION:
                try {
                    if (searchText != null && searchText.length() > 0)
                        handleSearchEvent(event);
                    else
                        handleListEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case COUNT_ACTION:
                try {
                    handleCountEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        return null;
    }

    /**
     * Binds the layout views and wires the pull and scroll listeners. The list and adapter are
     * created here only when none exist, so a recreated view reuses the existing items.
     */
    private void initViews(View v) {

        loadingLayout = v.findViewById(R.id.ll_loading);

        listView = v.findViewById(R.id.pull_refresh_list);
        progressBar = v.findViewById(R.id.prBar);
        noDataView = v.findViewById(R.id.tvNodata);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down sets refreshing, so the response handlers clear the active list
                // before adding the first page. It also sets loading, so onScroll starts no page
                // request in the meantime.
                refreshing = true;
                loading = true;
                loadingLayout.setVisibility(View.GONE);
                reload();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh), "", "", "",
                        Utils.nowFormatted());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItemP,
                                 int visibleItemCount, int totalItemCount) {
                // The comparison runs before firstVisibleItem is overwritten. scrolledDown is true
                // only when the top row moved forward since the last callback.
                if (firstVisibleItemP > firstVisibleItem)
                    scrolledDown = true;
                else
                    scrolledDown = false;

                firstVisibleItem = firstVisibleItemP;

                // Paging is skipped during a pull refresh. A load starts once the last visible row
                // is within the final two rows; for example, with 20 rows loaded, a last visible
                // position of 18 or more triggers it.
                if (!listView.isRefreshing()) {
                    if (view.getLastVisiblePosition() >= totalItemCount - 2) {
                        if (searchText != null && searchText.length() > 0) {
                            if (searchList != null && !searchEndReached) {
                                if (searchList.size() > 0) {
                                    if (!loading) {
                                        loadingMore = true;
                                        loading = true;
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        // The next search page starts right after the rows already
                                        // held, so with 25 search rows the request uses offset 25.
                                        searchOffset = searchList.size();
                                        loadList(searchOffset);
                                        Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more),
                                                searchList.size() + "", "", "", Utils.nowFormatted());
                                    }

                                }
                            }
                        } else {
                            // In list mode a count request is also sent when no total has been
                            // received yet but rows are present, so the badge gets filled in.
                            if (totalCount == 0 && list != null && list.size() > 0)
                                loadSearchCount();
                            if (!endReached && list != null) {
                                if (list.size() > 0 && !loading) {
                                    loadingMore = true;
                                    loading = true;
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more),
                                            list.size() + "", "", "", Utils.nowFormatted());
                                    listOffset = list.size();
                                    loadList(listOffset);
                                }
                            }
                        }
                    }
                }


            }
        });
        if (list == null)
            list = new ArrayList();
        if (adapter == null) {
            adapter = new DocumentReviewAdapter(activity, list, this, true, true, 0);
        }
        listView.setAdapter(adapter);

    }

    /**
     * Handles a page reply for the unfiltered list delivered through onServiceResponse. Flags and
     * progress views are cleared first, so a failed reply still leaves the screen idle. A non-OK
     * code shows the connection popup and returns without touching the data.
     */
    private void handleListResponse(ServiceResponse serviceResponse) {
        loadingLayout.setVisibility(View.GONE);
        loading = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;

            listView.onRefreshComplete();

            // A pull refresh replaces the list, so the old rows are removed now. The exception is
            // an item update in progress, because replaceItems needs the existing rows to splice
            // into.
            if (list != null) {
                if (!updatingItem)
                    list.clear();
            }

        }

        if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
            adapter.notifyDataSetChanged();
            showConnectError(connectErrors < 2 ? activity.getString(R.string.error_connect1) : activity.getString(R.string.error_connect2));
            loadingMore = false;
            return;
        } else {
            connectErrors = 0;

        }

        JSONArray jsonArray = null;

        try {
            // Malformed data is printed and leaves jsonArray null, which is then handed on to
            // fromJsonArrayFiltered.
            jsonArray = new JSONArray(serviceResponse.getData());
            if (jsonArray.length() > 0) {
                String logStr = activity.getResources().getString(R.string.tab_revew_0) + ": " + list.size();
                Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_xetduyet), activity.getResources().getString(R.string.enable_list_data_ky), logStr, "", "",
                        Utils.nowFormatted());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        List resultArray = new ArrayList();
        try {
            DocumentSignObj obj = new DocumentSignObj();
            // The returned ids become the filter for the next page of this same listing.
            resultArray = obj.fromJsonArrayFiltered(jsonArray, signedIds);
            signedIds = obj.getProcessedIds();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!updatingItem) {

            if (resultArray != null)
                list.addAll(resultArray);

            // Paging ends when the reply added nothing or the accumulated list still holds fewer
            // than 20 rows, and the total is then simply the list size. For example, a first page
            // of 15 rows sets endReached and a badge of 15. A first page of 25 keeps paging and
            // advances listOffset by 25.
            if (resultArray == null || resultArray.size() == 0 || list.size() < 20) {
                endReached = true;
                try {
                    totalCount = Integer.valueOf(list.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapterListener.onPositionChanged(totalCount, 0);
                activity.updateTabBadge(totalCount, "tab_review");
            } else {
                listOffset += resultArray.size();
                endReached = false;
            }
        } else {

            // In update mode the reply is a re-fetched range, not a new page, so it replaces rows
            // rather than extending the list.
            replaceItems(list, resultArray);
        }

        adapter.notifyDataSetChanged();
        if (this.list.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        loading = false;
        loadingMore = false;
        updatingItem = false;
        progressBar.setVisibility(View.GONE);
        // Once paging has ended, the held rows are the whole result. A total that disagrees with
        // them, for example one from an earlier count reply, is corrected to the list size and
        // pushed to the listener and badge.
        if (endReached && totalCount != list.size()) {
            totalCount = list.size();
            adapterListener.onPositionChanged(totalCount, 0);
            activity.updateTabBadge(totalCount, "tab_review");
        }
    }

    // Swaps the stale entries up to the updated item for the freshly loaded ones
    private void replaceItems(List sourceList, List results) {
        // Finds the first row whose getUnitName equals updatedItemId. Walking down from that index
        // plus the result count, it removes rows until it has removed the matched row, then
        // inserts the results at the match index. Example: for rows A,B,C,D,E with the match C at
        // 2 and two results, positions 4, 3 and 2 are removed, leaving A,B, and the results go in
        // at 2. An index past the end throws inside the try, so tmp stays empty and the walk
        // continues. With no results only the matched row is removed.
        for (int i = 0; i < sourceList.size(); i++) {
            if (((DocumentSignObj) sourceList.get(i)).getUnitName().equals(updatedItemId)) {

                int remPos = i;
                if (results == null || results.size() == 0) {
                    remPos = i;

                } else {
                    remPos = i + results.size();
                }
                for (int j = remPos; j >= 0; j--) {
                    String tmp = "";
                    try {
                        tmp = ((DocumentSignObj) sourceList.get(j)).getUnitName();
                        sourceList.remove(j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (tmp.equals(updatedItemId))
                        break;
                }
                if (results != null) sourceList.addAll(i, results);
                break;
            }
        }

        // Tells the detail screen whether the updated item is still in the fresh results.
        // isCloseMethod is false when a returned row has that id. It is true otherwise, including
        // when the results or the list are empty.
        final Intent statusIntent = new Intent("broadCastUpdateDocSignDetail");
        if (results != null && results.size() != 0 && sourceList != null && sourceList.size() != 0) {
            boolean contain = false;
            for (int i = 0; i < results.size(); i++) {
                if (((DocumentSignObj) results.get(i)).getUnitName().equals(updatedItemId)) {
                    contain = true;
                    break;
                }
            }

            if (contain) {
                statusIntent.putExtra("isCloseMethod", false);
                activity.sendBroadcast(statusIntent);
                return;
            }
        }

        statusIntent.putExtra("isCloseMethod", true);
        activity.sendBroadcast(statusIntent);
    }

    /**
     * Turns an HTTPMessage into a ModelEvent with DocumentReviewRequest, choosing the list parser
     * or the integer-field parser by the message code. If parsing throws, the freshly constructed
     * ModelEvent is returned unchanged. For page messages updatingItem is also cleared, so the
     * next load is a normal page.
     */
    private ModelEvent parseMessage(HTTPMessage message) {
        DocumentReviewRequest documentExReq = new DocumentReviewRequest();
        ModelEvent event = new ModelEvent();
        switch (message.getCode()) {
            case SEARCH_ACTION:
                try {

                    event = documentExReq.parseDocumentList(message, activity);
                } catch (Exception e) {
                    updatingItem = false;
                    e.printStackTrace();
                }

                break;

            case COUNT_ACTION:
                try {
                    event = documentExReq.parseIntField(message, activity, FieldDocumentSign.DOCUMENT_SIGN_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        return event;
    }

    /**
     * Search-mode counterpart of handleListResponse, working on searchList and searchSignedIds.
     * Unlike the list version, paging ends only when the reply is empty, and the tab badge is not
     * updated.
     */
    private void handleSearchResponse(ServiceResponse serviceResponse) {
        loadingLayout.setVisibility(View.GONE);
        loading = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;

            listView.onRefreshComplete();

            if (searchList != null) {
                if (!updatingItem) searchList.clear();
            }

        }

        if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
            adapter.notifyDataSetChanged();
            showConnectError(connectErrors < 2 ? activity.getString(R.string.error_connect1) : activity.getString(R.string.error_connect2));
            loadingMore = false;
            return;
        } else {
            connectErrors = 0;

        }

        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(serviceResponse.getData());
            if (jsonArray.length() > 0) {
                String logStr = activity.getResources().getString(R.string.tab_revew_0) + ": " + searchList.size();
                Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_xetduyet), activity.getResources().getString(R.string.enable_list_data_ky), logStr, "",
                        "", Utils.nowFormatted());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        List resultArray = new ArrayList();
        try {
            DocumentSignObj obj = new DocumentSignObj();
            resultArray = obj.fromJsonArrayFiltered(jsonArray, searchSignedIds);
            searchSignedIds = obj.getProcessedIds();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!updatingItem) {

            if (resultArray != null)
                searchList.addAll(resultArray);

            // When nothing more comes back, the held search rows are the full result, so their
            // number becomes searchCount.
            if (resultArray == null || resultArray.size() == 0) {
                searchEndReached = true;

                if (searchText != null && searchText.length() > 0) {
                    try {
                        searchCount = Integer.valueOf(searchList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapterListener.onPositionChanged(searchCount, 0);
                }
            } else {
                // The next search page starts after all the rows now held.
                searchOffset = searchList.size();
                searchEndReached = false;
            }
        } else {

            replaceItems(searchList, resultArray);

        }

        adapter.notifyDataSetChanged();
        if (this.searchList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        loading = false;
        loadingMore = false;
        updatingItem = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Applies a parsed count. The trimmed source id text is read as an integer and stored as
     * searchCount or totalCount by mode, and only the unfiltered total goes to the tab badge. A
     * non-numeric value throws NumberFormatException, which dispatchEvent catches.
     */
    private void handleCountEvent(ModelEvent event) {

        String source = event.getSourceId().toString().trim();
        if (event.getSourceId() != null && source.length() > 0) {
            if (searchText != null && searchText.length() > 0) {
                searchCount = Integer.valueOf(source);
                adapterListener.onPositionChanged(searchCount, 0);
            } else {
                totalCount = Integer.valueOf(source);
                adapterListener.onPositionChanged(totalCount, 0);
                activity.updateTabBadge(totalCount, "tab_review");
            }
        }

    }

    /**
     * Issues one page request from offset for the active mode. Any earlier page request is
     * detached first, so only the newest reply is handled. Without a network it shows the
     * no-internet popup and hides the spinners; if a pull refresh was running, it ends the refresh
     * indicator after half a second.
     */
    private void loadList(int offset) {

        if (listTask != null) {
            listTask.setCallbackSuppressed(true);
            listTask = null;
        }
        if (!Utils.isNetworkAvailable(activity)) {
            loading = false;
            showConnectError(activity.getResources().getString(R.string.no_internet));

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

        sessionTime = Utils.nowFormatted();

        DocumentReviewRequest reviewRequest = new DocumentReviewRequest();

        listTask = new ServerRequest();
        listTask.setRequestId(SEARCH_ACTION);
        Map<String, String> params = null;
        if (updatingItem) {
            // Reload the page range around the item being updated
            offset = updateIndex;
            // The range runs from updateIndex to one page past it, trimmed to the rows held.
            // Example with a page size of 10: updateIndex 3 gives a count of 13. With 8 rows held
            // the count becomes 5 (rows 3 to 7); with 30 rows held it stays 13.
            int count = GlobalInfo.pageSize + offset;
            if (searchText != null && searchText.length() != 0) {

                if (searchList.size() >= 1) {
                    if (searchList.size() <= count) {
                        count = searchList.size() - offset;
                    }
                }
            } else {
                if (list.size() >= 1) {
                    if (list.size() <= count) {
                        count = list.size() - offset;
                    }
                }
            }

            params = reviewRequest.buildFilterParams("0", searchText, "" + count, offset + "", "0");
        } else {
            // pageSize is refreshed from GlobalInfo on each normal load because handleListEvent
            // and handleSearchEvent compare reply sizes against it.
            pageSize = GlobalInfo.pageSize;
            params = reviewRequest.buildFilterParams("0", searchText, "" + pageSize, offset + "", "0");
        }

        // Replies come back to this fragment as the listener, through onServiceResponse, onMessage
        // or onResponse.
        listTask.executeParallel(activity, params, "textAction.searchText", this);
    }

    /**
     * Event-path counterpart of handleListResponse. Paging continues only while a reply is at
     * least pageSize long; with a page size of 10, a reply of 7 rows sets endReached. listOffset
     * always moves to the list size.
     */
    private void handleListEvent(ModelEvent event) {

        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (list != null) {
                if (!updatingItem)
                    list.clear();
            }
        }
        List result = (List) event.getPayload();


        if (!updatingItem) {
            if (result != null)
                list.addAll(result);

            if (result == null) {
                endReached = true;
            } else {
                if (result.size() >= pageSize) {
                    listOffset = list.size();
                    endReached = false;
                } else {
                    listOffset = list.size();
                    endReached = true;
                }

            }
        } else {
            replaceItems(list, result);
        }

        adapter.notifyDataSetChanged();
        if (this.list.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        loading = false;
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
        }
        loadingMore = false;
        updatingItem = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Restarts the active listing from scratch. The listing is chosen from the static
     * FragmentTabDocumentReview.searchText, not from this fragment's own searchText, which
     * restoreSearch copies it into. The progress bar stays hidden during a pull refresh because
     * the pull header already shows progress.
     */
    final void reload() {
        loadingMore = false;
        if (!refreshing)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);

        if (FragmentTabDocumentReview.searchText != null && FragmentTabDocumentReview.searchText.length() > 0) {
            restoreSearch();
        } else {
            searchText = "";
            loadAllList();
        }
    }

    /**
     * Event-path counterpart for search results. It updates searchList, searchOffset and
     * searchEndReached with the same pageSize rule as handleListEvent.
     */
    private void handleSearchEvent(ModelEvent event) {
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (searchList != null) {
                if (!updatingItem) searchList.clear();
            }
        }
        List result = (List) event.getPayload();

        if (!updatingItem) {
            if (result != null)
                searchList.addAll(result);

            if (result == null) {
                searchEndReached = true;
            } else {
                if (result.size() >= pageSize) {
                    searchOffset = searchList.size();
                    searchEndReached = false;
                } else {
                    searchOffset = searchList.size();
                    searchEndReached = true;
                }

            }
        } else {
            replaceItems(searchList, result);
        }
        adapter.notifyDataSetChanged();
        if (this.searchList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        loading = false;
        loadingMore = false;
        updatingItem = false;
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Shows results for FragmentTabDocumentReview.searchText by copying it into searchText and
     * loading from offset 0.
     */
    private void restoreSearch() {
        if (searchList == null) {
            searchList = new ArrayList();
        }
        // A changed query resets the end flag and clears the old results, so pages of two
        // different queries never mix.
        if (!searchText.equals(FragmentTabDocumentReview.searchText)) {
            searchText = FragmentTabDocumentReview.searchText;
            searchEndReached = false;
            searchList.clear();
        }
        if (!refreshing)
            searchList.clear();

        noDataView.setVisibility(View.GONE);
        if (!refreshing && searchList != null && searchList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            if (totalCount == 0) {
                loadSearchCount();
            } else {
                adapterListener.onPositionChanged(totalCount, 0);
            }
            loading = false;
            return;
        }
        // Outside a refresh or update, a new adapter over searchList replaces the current one,
        // since the adapter built in initViews points at list.
        searchOffset = 0;
        if (!updatingItem && !refreshing) {
            searchList.clear();
            adapter = new DocumentReviewAdapter(activity, searchList, this, true, true, 0);
            listView.setAdapter(adapter);
        }
        // Search paging restarts at offset 0, so its id filter restarts too.
        searchSignedIds = ",";
        loadList(searchOffset);
    }

    /**
     * Restarts the unfiltered listing at offset 0. Outside a refresh or update the rows are
     * cleared at once and the adapter is pointed back at list, which restoreSearch may have
     * swapped out. A pull refresh also asks the activity to reset the review tab.
     */
    private void loadAllList() {
        if (!updatingItem && !refreshing) {

            list.clear();

            if (adapter == null) {

                adapter = new DocumentReviewAdapter(activity, list, this, true, true, 0);
                listView.setAdapter(adapter);
            } else {
                adapter.updateItems(list);
                adapter.notifyDataSetChanged();
            }
        }

        noDataView.setVisibility(View.GONE);
        listOffset = 0;
        if (refreshing) {
            activity.resetTabFragment(-1, "tab_review");
        }
        signedIds = ",";

        loadList(listOffset);
    }

    /**
     * Requests the total count for the current searchText. The request has an empty page size and
     * offset and a final "1" flag, where page loads pass "0". Without a network it resets
     * listOffset and shows the no-internet popup instead.
     */
    final void loadSearchCount() {

        if (!Utils.isNetworkAvailable(activity)) {
            listOffset = 0;
            showConnectError(activity.getResources().getString(R.string.no_internet));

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

        DocumentReviewRequest reviewRequest = new DocumentReviewRequest();
        searchTask = new ServerRequest();
        searchTask.setRequestId(COUNT_ACTION);

        Map<String, String> params = reviewRequest.buildFilterParams("0", searchText, "", "", "1");
        searchTask.executeParallel(activity, params, "textAction.searchText", this);
    }

    /**
     * Runs on the "Reload_List_Sign" broadcast. It resets both id filters, detaches the pending
     * page request and asks for a fresh count. It then empties the active list and re-requests the
     * same number of rows from offset 0; for instance, 35 held rows become a request for 35 rows
     * starting at 0.
     */
    final void reloadList() {

        signedIds = ",";
        searchSignedIds = ",";

        if (listTask != null) {
            listTask.setCallbackSuppressed(true);
            listTask = null;
        }
        if (!Utils.isNetworkAvailable(activity)) {
            showConnectError(activity.getResources().getString(R.string.no_internet));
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

        if (refreshing) {
            activity.resetTabFragment(-1, "tab_review");
        }

        loadSearchCount();

        sessionTime = Utils.nowFormatted();

        DocumentReviewRequest reviewRequest = new DocumentReviewRequest();

        listTask = new ServerRequest();
        listTask.setRequestId(SEARCH_ACTION);

        int count = 0;
        if (searchText != null && searchText.length() > 0) {
            count = searchList.size();
            searchList.clear();
        } else {
            count = list.size();
            list.clear();
        }
        // The list is cleared before the reply arrives, so the adapter is told now and stops
        // showing rows that are gone.
        adapter.notifyDataSetChanged();

        Map<String, String> params = reviewRequest.buildFilterParams("0", searchText, "" + count, "0", "0");

        listTask.executeParallel(activity, params, "textAction.searchText", this);
    }

    public void setAdapterListener(AdapterListener listener) {
        adapterListener = listener;
    }

    /**
     * Stores an externally supplied count into searchCount or totalCount, depending on whether a
     * search is active.
     */
    public void setCount(int count) {
        if (searchText != null && searchText.length() > 0) {
            searchCount = count;
        } else {
            totalCount = count;
        }
    }

    /**
     * Entry point for ServerRequest replies. A page reply first broadcasts "enableCountHome" and
     * "enableCountTabReview", then goes to the search or list handler by mode and is logged with
     * its start and end times. A count reply with a non-OK code shows the connection popup
     * instead.
     */
    @Override
    public void onServiceResponse(int requestId, ServiceResponse serviceResponse) {
        switch (requestId) {
            case SEARCH_ACTION: {

                Intent countIntent = new Intent("enableCountHome");
                activity.sendBroadcast(countIntent);

                Intent countIntentTab = new Intent("enableCountTabReview");
                activity.sendBroadcast(countIntentTab);

                if (searchText != null && searchText.length() > 0) {
                    handleSearchResponse(serviceResponse);
                } else {
                    handleListResponse(serviceResponse);
                }
                Utils.logVipAction(activity, "textAction.searchText", sessionTime, Utils.nowFormatted(), "", "" + serviceResponse.getErrorCode());
            }
            break;
            case COUNT_ACTION: {
                if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    showConnectError(connectErrors < 2 ? activity.getString(R.string.error_connect1) : activity.getString(R.string.error_connect2));
                    loadingMore = false;
                    return;
                } else {
                    connectErrors = 0;

                }
                // A count that fails to parse keeps the previous value, and that value is still
                // sent to the listener.
                String source = serviceResponse.getData().toString().trim();
                if (source != null && source.length() > 0) {
                    if (searchText != null && searchText.length() > 0) {
                        try {
                            searchCount = Integer.valueOf(source);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapterListener.onPositionChanged(searchCount, 0);
                    } else {
                        try {
                            totalCount = Integer.valueOf(source);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapterListener.onPositionChanged(totalCount, 0);
                        activity.updateTabBadge(totalCount, "tab_review");
                    }
                }
            }
            break;

            default:
                break;
        }

    }

    /**
     * Parsed-message path. An event code of 200 is dispatched. Other codes show an error for page
     * messages only, and reset the flags and progress views so the list can load again. Nothing
     * happens while the fragment is detached.
     */
    @Override
    public void onMessage(HTTPMessage message) {
        ModelEvent event = parseMessage(message);


        if (event.getCode() == 200) {

            dispatchEvent(event);
        } else if (getActivity() != null) {
            if (message.getCode() != COUNT_ACTION) {

                FunctionCommon.showErrorMessage(event.getCode(), event.getMessage(), activity);

                loading = false;
                refreshing = false;
                updatingItem = false;
                listView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

            }
        }

    }

    @Override
    public void onResponse(HTTPResponse response) {
        // Count failures are silent, so only page failures interrupt the user.
        if (response.getCode() == COUNT_ACTION) return;

        loading = false;
        refreshing = false;
        updatingItem = false;
        // The result code is reduced to one of three codes for FunctionCommon.showErrorMessage: -1
        // and 500 pass through, and anything else becomes 404.
        int r = -1;
        if (response.getResultCode() == -1) {
            r = -1;
        } else if (response.getResultCode() == 500) {
            r = 500;
        } else {
            r = 404;
        }
        // The message shows only while the fragment is attached and visible, but the flags and
        // indicators are reset regardless.
        if (getActivity() != null && visibleToUser)
            FunctionCommon.showErrorMessage(r, "", activity);

        progressBar.setVisibility(View.GONE);
        listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a non-cancelable connection-error popup, one at a time and only while the fragment is
     * visible; otherwise the call does nothing and connectErrors is unchanged. The counter is
     * bumped after callers pick the message, so the first two failures get error_connect1 and
     * later ones error_connect2.
     */
    public void showConnectError(String error) {
        if (!dialogShowing && visibleToUser) {
            connectErrors++;
            retryEnabled = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryEnabled = true;
                }
            }, 800);
            dialogShowing = true;

            LayoutInflater inflater = LayoutInflater.from(activity);
            View popupConnectError = inflater.inflate(R.layout.popup_connect_confirm, null);
            final Dialog dialog;
            dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(popupConnectError);
            dialog.setCancelable(false);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // The width is half the screen in landscape and 90% in portrait. For example, 1920 by
            // 1080 gives 960 pixels, and 1080 by 1920 gives 972.
            int popupWidth = (width > height) ? width * 50 / 100 : width * 90 / 100;
            dialog.getWindow().setLayout(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();

            TextView tile = popupConnectError.findViewById(R.id.tile);
            tile.setText(error);
            ImageView img_refresh = popupConnectError.findViewById(R.id.img_refresh);

            Drawable dr;
            // The first three popups offer a retry with a refresh icon. From the fourth on, the
            // same button logs out.
            if (connectErrors < 3) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    dr = getResources().getDrawable(R.drawable.refresh);
                } else {
                    dr = activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
                }

            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    dr = getResources().getDrawable(R.drawable.ic_logout);
                } else {
                    dr = activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
                }
            }
            img_refresh.setImageDrawable(dr);

            LinearLayout ll_refresh = popupConnectError.findViewById(R.id.ll_refresh);
            ll_refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps within 800 ms of the popup appearing are ignored.
                    if (!retryEnabled) return;
                    dialog.dismiss();
                    // Only the retry branch clears dialogShowing, so later errors can show a popup
                    // again. The other branch marks the user logged out and opens the login
                    // screen.
                    if (connectErrors < 3) {
                        dialogShowing = false;
                        if (totalCount == 0 && list != null && list.size() > 0)
                            loadSearchCount();

                        Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload), "", "", "",
                                Utils.nowFormatted());

                        // With nothing paged yet, listView.setRefreshing() is called instead of requesting a
                        // page. Otherwise the next page is requested the same way the scroll
                        // listener does it.
                        if (listOffset == 0) {
                            listView.setRefreshing();
                        } else {
                            if (searchText != null && searchText.length() > 0) {
                                if (searchList != null && !searchEndReached) {
                                    if (searchList.size() > 0) {
                                        if (!loading) {
                                            loadingMore = true;
                                            loading = true;
                                            loadingLayout.setVisibility(View.VISIBLE);
                                            searchOffset = searchList.size();
                                            loadList(searchOffset);
                                            Utils.writeActionLog(activity, Utils.lastText,
                                                    Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchList.size() + "", "", "",
                                                    Utils.nowFormatted());
                                        }

                                    }
                                }
                            } else {
                                if (!endReached && list != null) {
                                    if (list.size() > 0 && !loading) {
                                        loadingMore = true;
                                        loading = true;
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        listOffset = list.size();
                                        loadList(listOffset);
                                        Utils.writeActionLog(activity, Utils.lastText,
                                                Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), list.size() + "", "", "",
                                                Utils.nowFormatted());
                                    }
                                }
                            }
                        }
                    } else {
                        Bundle extra = new Bundle();
                        Utils.setLoginState(activity, false);
                        GotoOtherActivity.gotoLogin(activity, extra);
                    }
                }

            });
        }
    }

    /**
     * Public counterpart of reload that marks loading before starting. When the tab's query is
     * empty, it also drops stale search rows and detaches any pending page request before
     * reloading the full list.
     */
    public void refreshSearch() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        if (FragmentTabDocumentReview.searchText != null && FragmentTabDocumentReview.searchText.length() != 0) {
            restoreSearch();
        } else {
            searchText = "";
            if (searchList != null)
                searchList.clear();
            if (listTask != null) {
                listTask.setCallbackSuppressed(true);
                listTask = null;
            }
            loadAllList();
        }
    }

    /**
     * Walks backward from index to 0 and removes the first row whose getUnitName equals
     * Utils.getSignId(). Indices past the end are skipped, so a stale index still reaches the item
     * if it has moved toward the top.
     */
    public void removeItem(int index) {
        for (int i = index; i >= 0; i--) {
            if (adapter.getItems().size() > i) {
                if (((DocumentSignObj) adapter.getItems().get(i)).getUnitName().equals(Utils.getSignId())) {
                    adapter.getItems().remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onSigned(int requestId, String error, boolean isSuccess, boolean showAlert) {

    }

    /**
     * After a sign action, optionally shows the error text. On success it asks the activity to
     * refresh the review tab with the returned code; a detached fragment stops after the alert.
     */
    @Override
    public void onSignedWithCode(int requestId, String error, boolean isSuccess, boolean showAlert, int code) {

        if (showAlert)
            Popup_AlertDialog.showContextMessage(activity, error);

        if (isSuccess) {

            if (null == getActivity()) {
                return;
            }

            activity.onTabPageChanged(-1, "tab_review", 0, code);
        }
    }

    /**
     * Prepares an in-place refresh around the adapter's selected row. updateIndex and
     * updatedItemId make loadList fetch that range and replaceItems splice it in. refreshing and
     * updatingItem together keep reload from clearing the list or swapping the adapter.
     */
    public void startSignUpdate() {
        refreshing = true;
        updatingItem = true;
        updateIndex = adapter.getSelectedPosition();
        updatedItemId = adapter.getSelectedTitle();
        reload();
    }

    @Override
    public void onSignCompleted() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to be a VOfficeActivity; any other host throws
        // ClassCastException.
        this.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change.
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.document_sign_list, container, false);
        initViews(v);
        viewCreated = true;
        // The first view creation starts a load and treats the fragment as visible. If a load is
        // already running, only the spinner is shown, and only when the network is up and no pull
        // refresh is active.
        if (!loading) {
            visibleToUser = true;
            loading = true;
            reload();

        } else {
            if (!refreshing) {
                if (Utils.isNetworkAvailable(activity))
                    progressBar.setVisibility(View.VISIBLE);
            }
        }
        try {
            // Each receiver is registered once per view; onDestroyView unregisters it and nulls
            // the field.
            if (signReceiver == null) {
                // Handles the "aftersign" broadcast. On success with an index, it walks backward
                // from that index to the row with the signed id, removes it, lowers totalCount and
                // updates the listener and badge. Example: index 5 with the item now at 3 checks
                // 5, 4, then 3. If totalCount is already 0, the row is removed but no counts are
                // sent. Out-of-range indices throw inside the try and are skipped.
                signReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Boolean showAlert = intent.getBooleanExtra("isShowPopup", false);
                        Boolean isSuccess = intent.getBooleanExtra("isOk", false);
                        String error = intent.getStringExtra("mess");
                        int pos = intent.getIntExtra("index", -1);
                        int type = intent.getIntExtra("type", -1);
                        String signId = intent.getStringExtra("id");
                        if (showAlert)
                            Popup_AlertDialog.showContextMessage(activity, error);

                        if (isSuccess) {
                            if (pos != -1) {
                                for (int i = pos; i >= 0; i--) {
                                    try {
                                        if (((DocumentSignObj) adapter.getItems().get(i)).getUnitName()
                                                .equals(signId)) {
                                            adapter.getItems().remove(i);
                                            adapter.notifyDataSetChanged();
                                            if (totalCount == 0) {
                                                return;
                                            } else
                                                totalCount--;

                                            adapterListener.onPositionChanged(totalCount, 0);
                                            adapterListener.onCountChanged(0, type);
                                            activity.updateTabBadge(totalCount, "tab_review");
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
                IntentFilter filter = new IntentFilter("aftersign");
                activity.registerReceiver(signReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (reloadReceiver == null) {
                reloadReceiver = new BroasCastReLoadList();
                IntentFilter filter = new IntentFilter("Reload_List_Sign");
                activity.registerReceiver(reloadReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the same activity used for registering, and nulls the fields so the
        // next onCreateView registers fresh receivers.
        if (reloadReceiver != null) {
            activity.unregisterReceiver(reloadReceiver);
            reloadReceiver = null;
        }
        if (signReceiver != null) {
            activity.unregisterReceiver(signReceiver);
            signReceiver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending responses are dropped here. The task references are kept, and an interrupted
        // load is started again in onStart.
        if (listTask != null) {
            if (loading)
                loadInterrupted = true;
            listTask.setCallbackSuppressed(true);
        }
        // Count replies are dropped too, but a pending count is not re-requested in onStart.
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-issues the load dropped in onStop. loading is set first, so onScroll and
        // setUserVisibleHint do not start another load.
        if (loadInterrupted) {
            loadInterrupted = false;
            loading = true;
            reload();
        }
    }

    /**
     * Tracks visibility for the error popups and loads when the tab is shown with a created view
     * and no load running. Before onCreateView nothing is loaded here, because initViews has not
     * bound the views yet.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (viewCreated) {

                if (!loading) {
                    loading = true;
                    reload();
                } else {
                    if (!refreshing) {
                        if (Utils.isNetworkAvailable(activity))
                            progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
