/*
 * Shows a pull-to-refresh list of documents for review, loaded page by page from the server
 * through "textAction.searchText". It runs in one of two modes chosen by searchKeyword: the plain
 * list in documentList when the keyword is empty, and a search in searchResults otherwise.
 * Requests carry id 10 for a page and 11 for a total count, and results return through
 * onServiceResponse or through onMessage and onResponse. Each path updates the current mode's
 * rows, paging offsets and the count reported to adapterListener. The shared flags isBusy,
 * isRefreshing and isUpdatingItem coordinate these paths, and repeated connection failures open a
 * retry dialog that ends in logout.
 */
package com.jalrolix.voffice.document.review;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ActionEvent;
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
import org.mobiledeeplinking.android.LoginActivity;

/**
 * Acts as the result listener for its own ServerRequest calls (HTTPListenner,
 * ConnectServiceListener) and receives sign callbacks (SignListener).
 */
public class FragmentAllDocumentReview extends Fragment implements HTTPListenner, ConnectServiceListener, SignListener {
    /**
     * Host activity, set in onAttach by a cast; every network call, broadcast and dialog here uses
     * it as the Context.
     */
    VOfficeActivity activity;
    /**
     * Receives count updates through onCountChanged, which is called without a null check, so
     * setAdapterListener must run before the first response arrives.
     */
    private AdapterListener adapterListener;
    /**
     * Time the last page request was sent, set in requestPage and logged with the finish time in
     * onServiceResponse.
     */
    String currentTime;
    /**
     * Kept so that requestPage, reloadList and onStop can suppress the callback of a pending page
     * request.
     */
    ServerRequest listRequestTask;
    ServerRequest countRequestTask;
    /**
     * Rows of search mode; created lazily by refreshSearchData, so it is null until the first
     * search.
     */
    List searchResults;
    /**
     * Registered in onCreateView for the "aftersign" broadcast and unregistered in onDestroyView.
     */
    BroadcastReceiver afterSignReceiver;
    List documentList;
    /**
     * Created in initViews over documentList; refreshSearchData binds a new adapter over
     * searchResults when a fresh search starts.
     */
    DocumentReviewAdapter documentAdapter;
    LinearLayout loadingLayout;
    PullToRefreshListView listView;
    private ProgressBar progressBar;
    private TextView noDataView;
    /**
     * First visible row from the previous scroll event, compared in onScroll to set
     * isScrollingDown.
     */
    int firstVisiblePosition = 0;
    boolean isScrollingDown = false;
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Start of the next plain-list page; while it is 0 the retry dialog does a full pull-down
     * refresh instead of loading more.
     */
    protected int listOffset = 0;
    String searchKeyword = "";
    /**
     * Total count of the plain list; 0 means not yet known, which makes scrolling and retry ask
     * the server with requestCount.
     */
    int totalCount = 0;
    Boolean countUpdated = false;
    private boolean viewCreated = false;
    boolean isRefreshing = false;
    boolean isBusy = false;
    /**
     * Set in onStop when a page load was still running, so onStart can start it again.
     */
    private boolean loadInterrupted = false;
    protected Boolean isLoading = false;
    Boolean noMoreData = false;
    /**
     * Mirrors setUserVisibleHint; error popups and the connect dialog appear only while it is
     * true.
     */
    private boolean isVisibleToUser = false;
    private boolean isUpdatingItem = false;
    /**
     * Unit name of the document being updated, matched against getUnitName in
     * replaceUpdatedDocument.
     */
    private String currentDocId = "";
    /**
     * Adapter position of the selected document when beginItemUpdate ran; requestPage reloads from
     * this offset.
     */
    private int adapterOffset = 0;
    private final int searchRequestType = 10;
    private final int listRequestType = 11;
    /**
     * Passed into fromJsonArrayFiltered with each plain-list page and replaced by getProcessedIds
     * afterwards; reset to "," when a load restarts from offset 0.
     */
    private String listPagingCursor = ",";
    /**
     * Same role as listPagingCursor, for search pages.
     */
    private String searchPagingCursor = ",";
    /**
     * Stops a second connect dialog from opening over the first; it is cleared only when the user
     * picks retry.
     */
    boolean isDialogShowing = false;
    /**
     * False for the first 800 ms after the connect dialog opens, so taps in that time are ignored.
     */
    boolean canRetry = false;
    /**
     * Failures since the last successful response; it picks the dialog message, and from 3 on,
     * retry becomes logout.
     */
    int connectErrorCount = 0;
    String lastSearchText = "";
    int searchResultCount = 0;
    /**
     * Start of the next search page, the search counterpart of listOffset.
     */
    int searchListOffset = 0;
    /**
     * Search counterpart of noMoreData: once true, scrolling no longer loads search pages.
     */
    boolean searchListEnd = false;

    public static FragmentAllDocumentReview newInstance() {
        return new FragmentAllDocumentReview();
    }

    /**
     * Routes a parsed event from onMessage. Action type 10 is a page, sent to the list or search
     * handler by the current mode, and 11 is a count. Handler exceptions are logged and swallowed,
     * and the result is always null.
     */
    private ModelEvent handleEvent(ModelEvent event) {
        switch (event.getAction().actionType) {
            case 10:
                try {
                    if (searchKeyword == null || searchKeyword.length() <= 0) {
                        handleListEvent(event);
                    } else {
                        handleSearchEvent(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            case 11:
                try {
                    handleCountEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Binds views and listeners. The list and adapter are created only if missing, so a recreated
     * view rebinds the existing rows instead of starting empty.
     */
    private void initViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        noDataView = (TextView) view.findViewById(R.id.tvNodata);
        listView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Set before refreshData, so the response handler clears the current rows before
                // adding the new page rather than appending.
                isRefreshing = true;
                isBusy = true;
                // The pull-down header already shows progress, so the footer loader is hidden.
                loadingLayout.setVisibility(View.GONE);
                refreshData();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > firstVisiblePosition) {
                    isScrollingDown = true;
                } else {
                    isScrollingDown = false;
                }
                firstVisiblePosition = firstVisibleItem;
                // Load the next page once the last rows become visible
                if (!listView.isRefreshing() && view.getLastVisiblePosition() >= totalItemCount - 2) {
                    if (searchKeyword == null || searchKeyword.length() <= 0) {
                        // The total is still unknown although rows exist, so it is requested
                        // alongside the next page.
                        if (totalCount == 0 && documentList != null && documentList.size() > 0) {
                            requestCount();
                        }
                        // Example: with 22 items and the last visible position at 20, 20 >= 22 -
                        // 2, so the next page is requested. isBusy then blocks further scroll
                        // events until a response or failure clears it.
                        if (!noMoreData && documentList != null && !isBusy && documentList.size() > 0) {
                            isBusy = true;
                            isLoading = true;
                            loadingLayout.setVisibility(View.VISIBLE);
                            // The next page starts after the rows already held, so the offset is
                            // the list size rather than the running listOffset.
                            listOffset = documentList.size();
                            requestPage(listOffset);
                            Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), documentList.size() + "", "", "", Utils.nowFormatted());
                        }
                    } else if (searchResults != null && !searchListEnd && searchResults.size() > 0 && !FragmentAllDocumentReview.this.isBusy) {
                        // Search mode applies the same rule, with searchListEnd and
                        // searchListOffset in place of noMoreData and listOffset.
                        isBusy = true;
                        isLoading = true;
                        isBusy = true;
                        loadingLayout.setVisibility(View.VISIBLE);
                        searchListOffset = searchResults.size();
                        requestPage(searchListOffset);
                        Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchResults.size() + "", "", "", Utils.nowFormatted());
                    }
                }
            }
        });
        // documentList must exist before the adapter is built over it.
        if (documentList == null) {
            documentList = new ArrayList();
        }
        if (documentAdapter == null) {
            documentAdapter = new DocumentReviewAdapter(activity, documentList, this, false, false, 4);
        }
        listView.setAdapter(documentAdapter);
    }

    /**
     * Handles a plain-list page delivered through onServiceResponse. Busy and pull state are reset
     * first, so they are cleared even when the request failed. A pull-down refresh then empties
     * the list, except during an item update, whose rows are replaced later instead.
     */
    private void handleListResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        isBusy = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            if (!(documentList == null || isUpdatingItem)) {
                documentList.clear();
                documentAdapter.notifyDataSetChanged();
            }
        }
        // On a non-200 code the connect dialog opens and the method returns before parsing, so the
        // list stays as it was after any refresh clear. With connectErrorCount at 0 or 1 the first
        // message is used, and from 2 on the second.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (connectErrorCount < 2) {
                showConnectDialog(activity.getString(R.string.error_connect1));
            } else {
                showConnectDialog(activity.getString(R.string.error_connect2));
            }
            isLoading = false;
            return;
        }
        // A success restarts the failure count, so the next failure again shows the first message.
        connectErrorCount = 0;
        JSONArray jsonArray = null;
        try {
            // If the body is not a JSON array, the exception is logged and jsonArray stays null;
            // it is still passed to fromJsonArrayFiltered below.
            jsonArray = new JSONArray(response.getData());
            if (jsonArray.length() > 0) {
                Utils.writeActionLog(this.activity, this.activity.getResources().getString(R.string.title_type_xetduyet), this.activity.getResources().getString(R.string.enable_list_data_ky), this.activity.getResources().getString(R.string.tab_ky_8) + ": " + documentList.size(), "", "", Utils.nowFormatted());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If fromJsonArrayFiltered throws, docs keeps this empty list, so the code below treats
        // the page as the last one.
        List<DocumentSignObj> docs = new ArrayList();
        try {
            DocumentSignObj obj = new DocumentSignObj();
            docs = obj.fromJsonArrayFiltered(jsonArray, listPagingCursor);
            listPagingCursor = obj.getProcessedIds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isUpdatingItem) {
            if (docs != null) {
                documentList.addAll(docs);
            }
            // An empty page marks the end. The rows held become the total and are reported with -1
            // as the second argument.
            if (docs == null || docs.size() == 0) {
                noMoreData = true;
                try {
                    totalCount = documentList.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapterListener.onCountChanged(totalCount, -1);
            } else {
                // Example: with 40 rows held and a page of 20 added, listOffset moves from 40 to
                // 60.
                listOffset = listOffset + docs.size();
                noMoreData = false;
            }
        } else {
            // During an item update the page is not appended; it is spliced in place of the
            // selected document.
            replaceUpdatedDocument(documentList, docs);
        }
        documentAdapter.notifyDataSetChanged();
        if (documentList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        isBusy = false;
        isLoading = false;
        isUpdatingItem = false;
        progressBar.setVisibility(View.GONE);
        // When the end is reached and the known total differs from the rows held, the row count
        // wins, so the reported count matches the list.
        if (noMoreData && totalCount != documentList.size()) {
            totalCount = documentList.size();
            adapterListener.onCountChanged(totalCount, -1);
        }
    }

    // Puts the reloaded page in place of the updated document and tells the detail screen whether it is still listed
    private void replaceUpdatedDocument(List listDocument, List listUpdate) {
        // Finds the first row whose unit name equals currentDocId. From that index i it removes
        // rows up to i + listUpdate.size(), from the highest index down so lower indices stay
        // valid, then inserts listUpdate at i. Example: i = 5 with 3 updated rows removes indices
        // 8, 7, 6 and 5 and inserts the 3 rows at 5; with an empty update only index 5 is removed.
        // A remove past the end throws, is logged, and the loop continues.
        int i = 0;
        boolean isFindIndex = false;
        while (i < listDocument.size() && !isFindIndex) {
            if (((DocumentSignObj) listDocument.get(i)).getUnitName().equals(currentDocId)) {
                isFindIndex = true;
                int j = 0;
                if (listUpdate == null || listUpdate.size() == 0) {
                    j = i;
                } else {
                    j = i + listUpdate.size();
                }
                do {
                    try {
                        listDocument.remove(j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    j--;
                } while (j >= i);
                if (listUpdate != null) {
                    listDocument.addAll(i, listUpdate);
                }
            }
            // After a match the loop ends, because isFindIndex is checked before the next index is
            // tried.
            i++;
        }
        // The broadcast is sent whether or not the document was found in the list.
        Intent intentPopup = new Intent("broadCastUpdateDocSignDetail");
        boolean isFindNewDoc = false;
        // isCloseMethod is false only when the reloaded rows still contain currentDocId. An empty
        // update, an empty list, or a reload without that document sends true.
        if (!(listUpdate == null || listUpdate.size() == 0 || listDocument == null || listDocument.size() == 0)) {
            i = 0;
            int updateIndex = i;
            while (updateIndex < listUpdate.size() && !isFindNewDoc) {
                if (((DocumentSignObj) listUpdate.get(updateIndex)).getUnitName().equals(currentDocId)) {
                    isFindNewDoc = true;
                }
                updateIndex++;
            }
        }
        if (isFindNewDoc) {
            intentPopup.putExtra("isCloseMethod", false);
            activity.sendBroadcast(intentPopup);
            return;
        }
        intentPopup.putExtra("isCloseMethod", true);
        activity.sendBroadcast(intentPopup);
    }

    /**
     * Turns a raw HTTPMessage into a ModelEvent by its code: 10 parses a document list and 11
     * reads the count field. A parse failure returns an empty ModelEvent; for a list it also ends
     * item-update mode, so the next list response appends normally.
     */
    private ModelEvent buildEvent(HTTPMessage response) {
        DocumentReviewRequest listRequest = new DocumentReviewRequest();
        ModelEvent event = new ModelEvent();
        switch (response.getCode()) {
            case 10:
                try {
                    return listRequest.parseDocumentList(response, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    isUpdatingItem = false;
                    return event;
                }
            case 11:
                try {
                    return listRequest.parseIntField(response, activity, FieldDocumentSign.countField);
                } catch (Exception e) {
                    e.printStackTrace();
                    return event;
                }
            default:
                return event;
        }
    }

    /**
     * Search counterpart of handleListResponse, working on searchResults, searchPagingCursor and
     * searchListEnd. It differs in three ways: a failed request also refreshes the adapter, the
     * count is reported only while a keyword is set, and no final count correction is made.
     */
    private void handleSearchResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        isBusy = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            if (!(searchResults == null || isUpdatingItem)) {
                searchResults.clear();
            }
        }
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (connectErrorCount < 2) {
                showConnectDialog(activity.getString(R.string.error_connect1));
            } else {
                showConnectDialog(activity.getString(R.string.error_connect2));
            }
            isLoading = false;
            documentAdapter.notifyDataSetChanged();
            return;
        }
        connectErrorCount = 0;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response.getData());
            if (jsonArray.length() > 0) {
                Utils.writeActionLog(this.activity, this.activity.getResources().getString(R.string.title_type_xetduyet), this.activity.getResources().getString(R.string.enable_list_data_ky), this.activity.getResources().getString(R.string.tab_ky_8) + ": " + searchResults.size(), "", "", Utils.nowFormatted());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<DocumentSignObj> docs = new ArrayList();
        try {
            DocumentSignObj obj = new DocumentSignObj();
            docs = obj.fromJsonArrayFiltered(jsonArray, searchPagingCursor);
            searchPagingCursor = obj.getProcessedIds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isUpdatingItem) {
            if (docs != null) {
                searchResults.addAll(docs);
            }
            if (docs == null || docs.size() == 0) {
                searchListEnd = true;
                if (searchKeyword != null && searchKeyword.length() > 0) {
                    try {
                        searchResultCount = searchResults.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapterListener.onCountChanged(searchResultCount, -1);
                }
            } else {
                // Unlike the plain list, the offset is set to the rows held rather than advanced
                // by the page size.
                searchListOffset = searchResults.size();
                searchListEnd = false;
            }
        } else {
            replaceUpdatedDocument(searchResults, docs);
        }
        documentAdapter.notifyDataSetChanged();
        if (searchResults.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        isBusy = false;
        isLoading = false;
        isUpdatingItem = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Opens the detail screen for a document named by a pending deep link, after a search page
     * arrives on the onServiceResponse path. The static hasDeepLink flag is cleared first, so the
     * link is handled once. The first search row whose unit name ends with deepLinkItem is
     * selected in the adapter and sent to DocumentSignDetailItemActivity with its row index. The
     * keyword and link fields are cleared whether or not a row matched.
     */
    private void autoSignFromLogin() {
        if (LoginActivity.hasDeepLink && Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "ky")) {
            LoginActivity.hasDeepLink = false;
            for (int i = 0; i < searchResults.size(); i++) {
                if (((DocumentSignObj) searchResults.get(i)).getUnitName().endsWith(LoginActivity.deepLinkItem)) {
                    DocumentSignObj obj = (DocumentSignObj) searchResults.get(i);
                    int idDoc = i;
                    String docId = ((DocumentSignObj) searchResults.get(i)).getUnitName();
                    documentAdapter.setSelectedPosition(idDoc);
                    documentAdapter.setSelectedTitle(docId);
                    obj.setChanged(false);
                    Intent detail = new Intent();
                    detail.setClass(activity, DocumentSignDetailItemActivity.class);
                    detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", obj);
                    detail.putExtra("index", idDoc);
                    detail.putExtra("isWithSecretary", 0);
                    detail.putExtras(bundle);
                    activity.startActivity(detail);
                    break;
                }
            }
            searchKeyword = "";
            LoginActivity.deepLinkItem = "";
            LoginActivity.deepLinkTarget = "";
        }
    }

    /**
     * Count handler for the onMessage path. The payload text is parsed as an int, stored in
     * totalCount or searchResultCount by the current mode, and reported with -3. A non-numeric
     * payload throws NumberFormatException, which handleEvent logs, leaving the counts and
     * countUpdated as they were.
     */
    private void handleCountEvent(ModelEvent event) {
        String strCount = event.getPayload().toString().trim();
        if (event.getPayload() != null && strCount.length() > 0) {
            if (searchKeyword == null || searchKeyword.length() <= 0) {
                totalCount = Integer.valueOf(strCount).intValue();
                adapterListener.onCountChanged(totalCount, -3);
            } else {
                searchResultCount = Integer.valueOf(strCount).intValue();
                adapterListener.onCountChanged(searchResultCount, -3);
            }
            countUpdated = true;
        }
    }

    /**
     * Page handler for the onMessage path, which infers the end from page size. With pageSize 20,
     * a page of 20 rows leaves more to load, and a page of 7 ends the list. A null payload also
     * ends it, without moving listOffset. In both non-null cases listOffset becomes the number of
     * rows held.
     */
    private void handleListEvent(ModelEvent event) {
        loadingLayout.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            if (!(documentList == null || isUpdatingItem)) {
                documentList.clear();
            }
        }
        List<DocumentSignObj> docs = (List) event.getPayload();
        if (!isUpdatingItem) {
            if (docs != null) {
                documentList.addAll(docs);
            }
            Boolean isEnd = Boolean.valueOf(true);
            if (docs != null) {
                if (docs.size() >= pageSize) {
                    isEnd = Boolean.valueOf(false);
                    listOffset = documentList.size();
                } else {
                    isEnd = Boolean.valueOf(true);
                    listOffset = documentList.size();
                }
            }
            noMoreData = isEnd;
        } else {
            replaceUpdatedDocument(documentList, docs);
        }
        documentAdapter.notifyDataSetChanged();
        if (documentList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        isBusy = false;
        isLoading = false;
        isUpdatingItem = false;
        progressBar.setVisibility(View.GONE);
        // At the end of the list a mismatched total is fetched again from the server, whereas
        // handleListResponse takes the row count instead.
        if (noMoreData && totalCount != documentList.size()) {
            requestCount();
        }
    }

    /**
     * Search counterpart of handleListEvent, using searchResults, searchListOffset and
     * searchListEnd; it does not ask for a new count.
     */
    private void handleSearchEvent(ModelEvent event) {
        loadingLayout.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            if (!(searchResults == null || isUpdatingItem)) {
                searchResults.clear();
            }
        }
        List<DocumentSignObj> docs = (List) event.getPayload();
        if (!isUpdatingItem) {
            if (docs != null) {
                searchResults.addAll(docs);
            }
            if (docs == null) {
                searchListEnd = true;
            } else if (docs.size() >= pageSize) {
                searchListOffset = searchResults.size();
                searchListEnd = false;
            } else {
                searchListOffset = searchResults.size();
                searchListEnd = true;
            }
        } else {
            replaceUpdatedDocument(searchResults, docs);
        }
        documentAdapter.notifyDataSetChanged();
        if (searchResults.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        isBusy = false;
        isLoading = false;
        isUpdatingItem = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sends one page request for the current mode. Any pending page request has its callback
     * suppressed first, so only the newest response updates the list. The last parameter "0" asks
     * for rows, where requestCount sends "1" with empty paging values.
     */
    private void requestPage(int offset) {
        if (this.listRequestTask != null) {
            this.listRequestTask.setCallbackSuppressed(true);
            this.listRequestTask = null;
        }
        if (Utils.isNetworkAvailable(this.activity)) {
            this.currentTime = Utils.nowFormatted();
            ActionEvent actEvt = new ActionEvent();
            actEvt.actionType = 10;
            DocumentReviewRequest listRequest = new DocumentReviewRequest();
            this.listRequestTask = new ServerRequest();
            this.listRequestTask.setRequestId(10);
            Map nameValuePairs;
            // After an item update, reload the list from that item's position
            if (this.isUpdatingItem) {
                // Both modes use the same pattern. Example with pageSize 20 and adapterOffset 30:
                // holding 100 rows sends "50" and "30", and holding 40 rows sends "10" and "30".
                // The offset passed in is replaced by adapterOffset.
                if (this.searchKeyword == null || this.searchKeyword.length() == 0) {
                    if (this.documentList.size() > this.adapterOffset + GlobalInfo.pageSize) {
                        offset = this.adapterOffset;
                        nameValuePairs = listRequest.buildFilterParams("-1", this.searchKeyword, (GlobalInfo.pageSize + offset) + "", offset + "", "0");
                    } else {
                        offset = this.adapterOffset;
                        nameValuePairs = listRequest.buildFilterParams("-1", this.searchKeyword, (this.documentList.size() - offset) + "", offset + "", "0");
                    }
                } else if (this.searchResults.size() > this.adapterOffset + GlobalInfo.pageSize) {
                    offset = this.adapterOffset;
                    nameValuePairs = listRequest.buildFilterParams("-1", this.searchKeyword, (GlobalInfo.pageSize + offset) + "", offset + "", "0");
                } else {
                    offset = this.adapterOffset;
                    nameValuePairs = listRequest.buildFilterParams("-1", this.searchKeyword, (this.searchResults.size() - offset) + "", offset + "", "0");
                }
            } else {
                // A normal page re-reads GlobalInfo.pageSize, so handleListEvent compares against
                // the size actually requested.
                this.pageSize = GlobalInfo.pageSize;
                nameValuePairs = listRequest.buildFilterParams("-1", this.searchKeyword, this.pageSize + "", offset + "", "0");
            }
            this.listRequestTask.executeParallel(this.activity, nameValuePairs, "textAction.searchText", this);
            return;
        }
        // Offline, the dialog is shown and the spinners hidden. A pull-down refresh is finished
        // 500 ms later, and isBusy is cleared so the next scroll can try again.
        showConnectDialog(this.activity.getResources().getString(R.string.no_internet));
        this.progressBar.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        if (this.isRefreshing) {
            this.isRefreshing = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);
        }
        this.isBusy = false;
    }

    /**
     * Asks the server for the total of the current mode with request id 11; the reply reaches
     * onServiceResponse or onMessage. Offline it also resets listOffset to 0, so a retry from the
     * connect dialog performs a full pull-down refresh.
     */
    final void requestCount() {
        if (Utils.isNetworkAvailable(this.activity)) {
            DocumentReviewRequest countRequest = new DocumentReviewRequest();
            this.countRequestTask = new ServerRequest();
            this.countRequestTask.setRequestId(11);
            this.countRequestTask.executeParallel(this.activity, countRequest.buildFilterParams("-1", this.searchKeyword, "", "", "1"), "textAction.searchText", this);
            return;
        }
        this.listOffset = 0;
        showConnectDialog(this.activity.getResources().getString(R.string.no_internet));
        this.progressBar.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        if (this.isRefreshing) {
            this.isRefreshing = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);
        }
    }

    /**
     * Stores a count from outside into the counter of the mode chosen by searchKeyword.
     */
    public void setCount(int count) {
        if (this.searchKeyword == null || this.searchKeyword.length() <= 0) {
            this.totalCount = count;
        } else {
            this.searchResultCount = count;
        }
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        switch (requestId) {
            case 10:
                Intent i = new Intent("enableCountHome");
                activity.sendBroadcast(i);
                Intent intent = new Intent("enableCountTabReview");
                activity.sendBroadcast(intent);
                if (this.searchKeyword == null || this.searchKeyword.length() <= 0) {
                    handleListResponse(response);
                } else {
                    handleSearchResponse(response);
                    autoSignFromLogin();
                }
                Utils.logVipAction(this.activity, "textAction.searchText", this.currentTime, Utils.nowFormatted(), "", response.getErrorCode() + "");
                return;
            // A count reply uses the same error rules as a page. A non-numeric body is logged, and
            // the previous count is reported again.
            case 11:
                if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    if (this.connectErrorCount < 2) {
                        showConnectDialog(this.activity.getString(R.string.error_connect1));
                    } else {
                        showConnectDialog(this.activity.getString(R.string.error_connect2));
                    }
                    this.isLoading = false;
                    return;
                }
                this.connectErrorCount = 0;
                String strCount = response.getData().toString().trim();
                if (strCount != null && strCount.length() > 0) {
                    if (this.searchKeyword == null || this.searchKeyword.length() <= 0) {
                        try {
                            this.totalCount = Integer.valueOf(strCount).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.adapterListener.onCountChanged(this.totalCount, -1);
                    } else {
                        try {
                            this.searchResultCount = Integer.valueOf(strCount).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.adapterListener.onCountChanged(this.searchResultCount, -1);
                    }
                    this.countUpdated = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSigned(int isSigned, String mess, boolean isClose, boolean showMess) {
    }

    @Override
    public void onSignedWithCode(int isSigned, String mess, boolean isClose, boolean showMess, int index) {
        // Shows the message when asked and, when isClose is set, calls onTabPageChanged on the
        // host with "tab_review", -3 and the given index.
        if (showMess) {
            Popup_AlertDialog.showActivityMessage(activity, mess);
        }
        if (isClose) {
            activity.onTabPageChanged(-1, "tab_review", -3, index);
        }
    }

    @Override
    public void onSignCompleted() {
    }

    @Override
    public void onMessage(HTTPMessage response) {
        // Result path for HTTPMessage. A non-200 event ends the load and shows an error, unless it
        // belongs to a count request (code 11) or getActivity() is null; in those cases it is
        // dropped silently.
        ModelEvent event = buildEvent(response);
        if (event.getCode() != 200) {
            if (getActivity() != null && response.getCode() != 11) {
                FunctionCommon.showErrorMessage(event.getCode(), event.getMessage(), this.activity);
                this.isBusy = false;
                this.isRefreshing = false;
                this.isUpdatingItem = false;
                this.listView.onRefreshComplete();
                this.progressBar.setVisibility(View.GONE);
                this.loadingLayout.setVisibility(View.GONE);
            }
            return;
        }
        handleEvent(event);
    }

    @Override
    public void onResponse(HTTPResponse response) {
        // Failure path for HTTPResponse. isBusy is cleared for any code so scrolling can retry.
        // For a page request, refresh and update state are also reset and the result code is
        // mapped for the message: -1 stays -1, 500 stays 500, and any other value shows as 404.
        this.isBusy = false;
        if (response.getCode() != 11) {
            this.isRefreshing = false;
            this.isUpdatingItem = false;
            int errorCode = 404;
            if (response.getResultCode() == -1) {
                errorCode = -1;
            } else if (response.getResultCode() == 500) {
                errorCode = 500;
            }
            if (getActivity() != null && this.isVisibleToUser) {
                FunctionCommon.showErrorMessage(errorCode, "", this.activity);
            }
            this.progressBar.setVisibility(View.GONE);
            this.listView.onRefreshComplete();
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void showConnectDialog(String notification) {
        // Opens the modal connect dialog, one at a time and only while the fragment is visible,
        // counting each opening as a failure. Trace: the first failure shows the first message and
        // raises connectErrorCount to 1, and the second shows it again and raises it to 2. The
        // third shows the second message, raises the count to 3 and shows the logout icon, so a
        // tap then logs out. A successful response resets the count to 0.
        if (!this.isDialogShowing && this.isVisibleToUser) {
            this.connectErrorCount++;
            this.canRetry = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canRetry = true;
                }
            }, 800);
            this.isDialogShowing = true;
            View view = LayoutInflater.from(this.activity).inflate(R.layout.popup_connect_confirm, null);
            final Dialog dialog = new Dialog(this.activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
            // Width is 50% of the screen when it is wider than tall, else 90%: 1920x1080 gives 960
            // px and 1080x1920 gives 972 px.
            dialog.getWindow().setLayout((metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels * 50 : metrics.widthPixels * 90) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            ((TextView) view.findViewById(R.id.tile)).setText(notification);
            // Before API 21 the drawable is loaded without a theme, because the themed getDrawable
            // overload needs API 21.
            if (Build.VERSION.SDK_INT < 21) {
                if (this.connectErrorCount < 3) {
                    ((ImageView) view.findViewById(R.id.img_refresh)).setImageDrawable(getResources().getDrawable(R.drawable.refresh));
                } else {
                    ((ImageView) view.findViewById(R.id.img_refresh)).setImageDrawable(getResources().getDrawable(R.drawable.ic_logout));
                }
            } else if (this.connectErrorCount < 3) {
                ((ImageView) view.findViewById(R.id.img_refresh)).setImageDrawable(this.activity.getResources().getDrawable(R.drawable.refresh, this.activity.getApplicationContext().getTheme()));
            } else {
                ((ImageView) view.findViewById(R.id.img_refresh)).setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_logout, this.activity.getApplicationContext().getTheme()));
            }
            ((LinearLayout) view.findViewById(R.id.ll_refresh)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before canRetry turns true do nothing and leave the dialog open.
                    if (canRetry) {
                        dialog.dismiss();
                        // Retry while under three failures, otherwise log out
                        if (connectErrorCount < 3) {
                            isDialogShowing = false;
                            // Same choices as the scroll handler: fetch the total if unknown, do a
                            // full refresh when nothing has been paged yet, otherwise load the
                            // next page of the current mode.
                            if (totalCount == 0 && documentList != null && documentList.size() > 0) {
                                requestCount();
                            }
                            Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload), "", "", "", Utils.nowFormatted());
                            if (listOffset == 0) {
                                listView.setRefreshing();
                            } else if (searchKeyword == null || searchKeyword.length() <= 0) {
                                if (!noMoreData && documentList != null && !isBusy && documentList.size() > 0) {
                                    isBusy = true;
                                    isLoading = true;
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    listOffset = documentList.size();
                                    requestPage(listOffset);
                                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), documentList.size() + "", "", "", Utils.nowFormatted());
                                }
                            } else if (searchResults != null && !searchListEnd && searchResults.size() > 0 && !FragmentAllDocumentReview.this.isBusy) {
                                isBusy = true;
                                isLoading = true;
                                isBusy = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                searchListOffset = searchResults.size();
                                requestPage(searchListOffset);
                                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchResults.size() + "", "", "", Utils.nowFormatted());
                            }
                        } else {
                            // From three failures the stored login state is cleared and the login
                            // screen opened; isDialogShowing stays true.
                            Bundle b = new Bundle();
                            Utils.setLoginState(activity, false);
                            GotoOtherActivity.gotoLogin(activity, b);
                        }
                        return;
                    }
                }
            });
        }
    }

    public void onFlagChanged(boolean flag) {
    }

    /**
     * Reloads on request from outside with a progress bar, taking the mode from the static
     * FragmentTabDocumentReview.searchText. With no search text it leaves search mode, empties
     * searchResults and drops the pending request before reloading the plain list.
     */
    public void reloadList() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.isBusy = true;
        if (FragmentTabDocumentReview.searchText == null || FragmentTabDocumentReview.searchText.length() == 0) {
            this.searchKeyword = "";
            if (this.searchResults != null) {
                this.searchResults.clear();
            }
            if (this.listRequestTask != null) {
                this.listRequestTask.setCallbackSuppressed(true);
                this.listRequestTask = null;
            }
            refreshListData();
            return;
        }
        refreshSearchData();
    }

    /**
     * Shared entry for pull-down, item updates, onStart and visibility changes. The centre
     * progress bar is shown only when not pulling down, since the pull header already shows
     * progress.
     */
    final void refreshData() {
        this.isLoading = false;
        if (!this.isRefreshing) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
        }
        if (FragmentTabDocumentReview.searchText == null || FragmentTabDocumentReview.searchText.length() <= 0) {
            this.searchKeyword = "";
            refreshListData();
        } else {
            refreshSearchData();
        }
    }

    /**
     * Starts a search load. A changed keyword resets searchListEnd and the rows, and outside a
     * pull-down the rows are cleared too, so the load always restarts at offset 0 with the cursor
     * reset to ",". Outside a pull-down or item update a new adapter is bound over searchResults;
     * a pull-down keeps the old rows on screen until the response clears them.
     */
    private void refreshSearchData() {
        if (this.searchResults == null) {
            this.searchResults = new ArrayList();
        }
        if (!this.searchKeyword.equals(FragmentTabDocumentReview.searchText)) {
            this.searchKeyword = FragmentTabDocumentReview.searchText;
            this.searchListEnd = false;
            this.searchResults.clear();
        }
        if (!this.isRefreshing) {
            this.searchResults.clear();
        }
        this.noDataView.setVisibility(View.GONE);
        if (this.isRefreshing || this.searchResults == null || this.searchResults.size() <= 0) {
            this.searchListOffset = 0;
            if (!this.isUpdatingItem && !this.isRefreshing) {
                this.searchResults.clear();
                this.documentAdapter = new DocumentReviewAdapter(this.activity, this.searchResults, this, false, false, 4);
                this.listView.setAdapter(this.documentAdapter);
            }
            this.searchPagingCursor = ",";
            requestPage(this.searchListOffset);
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        if (this.totalCount == 0) {
            requestCount();
        } else {
            this.adapterListener.onCountChanged(this.totalCount, -1);
        }
        this.isBusy = false;
    }

    /**
     * Outside a pull-down or item update the rows are cleared first, and setItems points the
     * existing adapter at documentList. Then, while refreshing or with no rows, the load restarts
     * at offset 0: the total is requested and the paging cursor reset before the first page is
     * sent.
     */
    private void refreshListData() {
        if (!this.isUpdatingItem && !this.isRefreshing) {
            this.documentList.clear();
            if (this.documentAdapter == null) {
                this.documentAdapter = new DocumentReviewAdapter(this.activity, this.documentList, this, false, false, 4);
                this.listView.setAdapter(this.documentAdapter);
            } else {
                this.documentAdapter.setItems(this.documentList);
                this.documentAdapter.notifyDataSetChanged();
            }
        }
        this.noDataView.setVisibility(View.GONE);
        if (this.isRefreshing || this.documentList == null || this.documentList.size() <= 0) {
            this.listOffset = 0;
            requestCount();
            this.listPagingCursor = ",";
            requestPage(this.listOffset);
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        this.isBusy = false;
    }

    /**
     * Reloads the rows around the document selected in the adapter. Its position and title are
     * saved before refreshData, so requestPage reloads from that position. The response, seeing
     * isUpdatingItem, goes through replaceUpdatedDocument instead of appending, and the handlers
     * then clear both flags.
     */
    public void beginItemUpdate() {
        this.isRefreshing = true;
        this.isUpdatingItem = true;
        this.adapterOffset = this.documentAdapter.getSelectedPosition();
        this.currentDocId = this.documentAdapter.getSelectedTitle();
        refreshData();
    }

    /**
     * Removes the row for Utils.getSignId(), searching back from position to 0 and stopping at the
     * first match. Example: position 5 with the match at 3 checks 5, 4 and 3. Indexes past the end
     * are skipped, and a negative position removes nothing.
     */
    public void removeDocument(int position) {
        int i = position;
        while (true) {
            int index = i;
            if (index >= 0) {
                if (this.documentAdapter.getItems().size() > index && ((DocumentSignObj) this.documentAdapter.getItems().get(index)).getUnitName().equals(Utils.getSignId())) {
                    this.documentAdapter.getItems().remove(index);
                    this.documentAdapter.notifyDataSetChanged();
                    return;
                }
                i = index - 1;
            } else {
                return;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this.activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_sign_list, container, false);
        initViews(view);
        try {
            // Registered once per view; onDestroyView unregisters it and sets it to null, so the
            // next onCreateView registers a fresh one.
            if (afterSignReceiver == null) {
                afterSignReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Handles a finished review: it passes "afterReviewAtTabAll" on, shows the
                        // message if asked, and marks the matching row by setting its signer email
                        // to "1".
                        Boolean isShowPopup = false;
                        Intent i = new Intent("afterReviewAtTabAll");
                        activity.sendBroadcast(i);
                        isShowPopup = intent.getBooleanExtra("isShowPopup", false);
                        String mess = intent.getStringExtra("mess");
                        int index = intent.getIntExtra("index", -1);
                        String docId = intent.getStringExtra("id");
                        if (isShowPopup) {
                            Popup_AlertDialog.showActivityMessage(activity, mess);
                        }
                        // Mark the reviewed document, searching back from its last known index
                        for (int k = index; k >= 0; k--) {
                            // A failing lookup at one index throws and is logged, and the search
                            // moves down; the default index of -1 skips the search.
                            try {
                                if (((DocumentSignObj) documentAdapter.getItems().get(k)).getUnitName().equals(docId)) {
                                    ((DocumentSignObj) documentAdapter.getItems().get(k)).setSignerEmail("1");
                                    documentAdapter.notifyDataSetChanged();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                IntentFilter afterSign = new IntentFilter("aftersign");
                activity.registerReceiver(afterSignReceiver, afterSign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set last, so visibility changes and onStart only reload once the views exist.
        this.viewCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        if (this.afterSignReceiver != null) {
            this.activity.unregisterReceiver(this.afterSignReceiver);
            this.afterSignReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts a page load that onStop interrupted, once the view exists.
        if (this.loadInterrupted && this.viewCreated) {
            this.loadInterrupted = false;
            refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Suppressed callbacks mean a response arriving while stopped is dropped, so isBusy is
        // kept in loadInterrupted to reload in onStart.
        if (this.listRequestTask != null) {
            this.listRequestTask.setCallbackSuppressed(true);
            this.loadInterrupted = this.isBusy;
        }
        if (this.countRequestTask != null) {
            this.countRequestTask.setCallbackSuppressed(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser2) {
        // Becoming visible reloads the list unless a load is already running. In that case, if
        // online and not pulling down, only the progress bar is shown.
        this.isVisibleToUser = isVisibleToUser2;
        super.setUserVisibleHint(isVisibleToUser2);
        if (isVisibleToUser2 && this.viewCreated) {
            if (!this.isBusy) {
                this.isBusy = true;
                refreshData();
            } else if (!this.isRefreshing && Utils.isNetworkAvailable(this.activity)) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
