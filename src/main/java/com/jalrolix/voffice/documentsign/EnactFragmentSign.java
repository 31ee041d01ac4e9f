/*
 * Shows a paged, pull-to-refresh list of documents to sign, and switches between a plain list and
 * a search list depending on whether FragmentTabElectronicSign.searchText is non-empty.
 * loadInitialData picks loadSearchData or loadDocumentData, and requestDocuments then sends a
 * ServerRequest whose id is 0 for a list page, 1 for a count or 2 for a search page.
 * onServiceResponse routes pages through handleResponse into applyDocumentList or applySearchList,
 * and reports counts through listener.onPositionChanged. The loading flag stops a second page load
 * from starting while one is in flight. The refreshing flag makes the next page that arrives
 * replace the list instead of extending it. onStop suppresses pending callbacks and onStart
 * reloads if a load was cut off.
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
import android.view.WindowManager;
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
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EnactFragmentSign extends Fragment implements ConnectServiceListener, SignListener {
    int mode;
    PullToRefreshListView pullToRefreshList;
    LinearLayout loadingLayout;
    VOfficeActivity activity;
    AdapterListener listener;
    String requestId;
    String requestTag;
    ServerRequest listTask;
    ServerRequest countTask;
    List searchResults;
    BroadcastReceiver reloadReceiver;
    int firstVisibleItem = 0;
    boolean scrollingDown = false;
    private ProgressBar progressBar;
    private TextView noDataText;
    List documentList;
    DocumentSignAdapter adapter;
    /**
     * Number of rows asked for per page, sent as the page-size parameter of each request.
     */
    protected int pageSize = GlobalInfo.pageSize;
    protected int listOffset = 0;
    /**
     * Set once a list page comes back empty; it stops scroll-triggered paging until a non-empty
     * page clears it.
     */
    Boolean noMoreDocuments = false;
    protected Boolean loadingMore = false;
    String searchKeyword = "";
    /**
     * Total of plain-list documents as the server or local events report it; it feeds
     * listener.onPositionChanged and the tab badge.
     */
    int documentCount = 0;
    private boolean viewCreated = false;
    boolean refreshing = false;
    boolean loading = false;
    final int modeCount = 0;
    final int modeList = 1;
    /**
     * Request id of a search page; onServiceResponse sends it, like id 0, to handleResponse, which
     * uses it to choose applySearchList.
     */
    final int modeSearch = 2;
    /**
     * True while the connection dialog is open, so repeated failures do not stack dialogs; retry
     * clears it only while connectFailCount is below 3.
     */
    boolean connectPopupShown = false;
    /**
     * Mirrors setUserVisibleHint; showConnectPopup stays silent while the page is not shown.
     */
    private boolean userVisible = false;
    /**
     * Becomes true 800 ms after a connection dialog opens; until then the retry button ignores
     * taps.
     */
    boolean reloadReady = false;
    /**
     * Counts connection dialogs shown since the last OK response; it picks the error text, and at
     * 3 or more it turns retry into logout.
     */
    int connectFailCount = 0;
    String query = "";
    int searchCount = 0;
    int searchOffset = 0;
    boolean searchNoMore = false;
    /**
     * Set by onStop when a load was in flight, so onStart reloads once the view exists.
     */
    private boolean resumeLoad = false;

    public static EnactFragmentSign newInstance() {
        return new EnactFragmentSign();
    }

    private void initViews(View v) {
        loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading);
        pullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        progressBar = (ProgressBar) v.findViewById(R.id.prBar);
        noDataText = (TextView) v.findViewById(R.id.tvNodata);

        // A pull-down starts a refresh that keeps the current rows on screen until the first page
        // arrives, and then replaces them in applyDocumentList or applySearchList.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshing = true;
                loading = true;
                loadingLayout.setVisibility(View.GONE);
                loadInitialData();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        pullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Tracks the direction of the last scroll by comparing the new first visible row
                // with the one stored from the previous callback.
                if (firstVisibleItem > EnactFragmentSign.this.firstVisibleItem) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }
                EnactFragmentSign.this.firstVisibleItem = firstVisibleItem;
                if (!pullToRefreshList.isRefreshing()) {
                    // Paging starts when the last visible row is within two of the end; with 20
                    // rows, reaching position 18 fires it.
                    if ((view.getLastVisiblePosition() >= totalItemCount - 2)) {
                        if (searchKeyword != null && searchKeyword.length() > 0) {
                            // No next page is fetched when nothing was loaded yet, the last search
                            // page came back empty, or a request is already in flight.
                            if (searchResults == null || searchNoMore == true || searchResults.size() <= 0 || loading == true) {
                                return;
                            }
                            loadingMore = true;
                            loading = true;
                            loadingLayout.setVisibility(View.VISIBLE);
                            // The next search page starts right after the rows already held; with
                            // 20 results the offset is 20.
                            searchOffset = searchResults.size();

                            requestDocuments(searchOffset, modeSearch, 0);
                            Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchResults.size() + "", "", "", Utils.nowFormatted());
                        } else {
                            // If no total is known but rows are loaded, a count request (id 1)
                            // goes out again so the header total can be filled in.
                            if (documentCount == 0 && documentList.size() > 0) {
                                requestDocuments(listOffset, 1, 1);
                            }
                            if (noMoreDocuments || documentList == null || loading == true || documentList.size() <= 0) {
                                return;
                            }
                            loadingMore = true;
                            loading = true;
                            loadingLayout.setVisibility(View.VISIBLE);
                            Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), documentList.size() + "", "", "", Utils.nowFormatted());
                            // The offset is taken from the rows already held, not from the running
                            // listOffset, so the next page starts after the last row present.
                            listOffset = documentList.size();
                            requestDocuments(listOffset, 0, 0);
                        }
                    }
                }
            }
        });

        // The list and adapter survive view recreation; only the ListView is rebound to the
        // existing adapter.
        if (documentList == null) {
            documentList = new ArrayList();
        }
        if (adapter == null) {
            // Both the adapter and loadDocumentData work over this list, so appending to
            // documentList and calling notifyDataSetChanged updates the rows.
            adapter = new DocumentSignAdapter(activity, documentList, this, false, false, 7);
            adapter.setWithSecretary(true);
        }
        pullToRefreshList.setAdapter(adapter);
    }

    private void applyDocumentList(List serverReturnList) {
        loadingLayout.setVisibility(View.GONE);
        // A refresh clears the old rows only once the new first page is in hand, so the list is
        // not blank while the request runs.
        if (refreshing) {
            refreshing = false;
            pullToRefreshList.onRefreshComplete();
            if (documentList != null)
                documentList.clear();
        }
        if (serverReturnList != null)
            documentList.addAll(serverReturnList);
        // An empty or null page means the end was reached, so the total is taken as the number of
        // rows held and pushed to the listener.
        if (serverReturnList == null || serverReturnList.size() == 0) {
            noMoreDocuments = true;
            try {
                documentCount = documentList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onPositionChanged(documentCount, 10);
        } else {
            // A non-empty page advances listOffset by its size and re-enables paging.
            listOffset += serverReturnList.size();
            noMoreDocuments = false;
        }
        adapter.notifyDataSetChanged();
        if (documentList.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
        // Under status filter 3, once the end is reached, a stored total that differs from the
        // rows held is corrected; with 37 stored and 35 loaded it becomes 35.
        if (noMoreDocuments && documentCount != documentList.size() && FragmentTabElectronicSign.statusFilter == 3) {
            documentCount = documentList.size();
            listener.onPositionChanged(documentCount, 10);
        }
    }

    /**
     * Mirrors applyDocumentList for searchResults. A total is set from the rows held only while a
     * search text is still active, and there is no status-filter correction.
     */
    private void applySearchList(List serverReturnList) {
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            pullToRefreshList.onRefreshComplete();
            if (searchResults != null)
                searchResults.clear();
        }
        if (serverReturnList != null)
            searchResults.addAll(serverReturnList);
        if (serverReturnList == null || serverReturnList.size() == 0) {
            searchNoMore = true;
            if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0) {
                try {
                    searchCount = searchResults.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onPositionChanged(searchCount, 10);
            }
        } else {
            // The search offset is reset to the count held rather than incremented, so it always
            // points past the last result.
            searchOffset = searchResults.size();
            searchNoMore = false;
        }
        adapter.notifyDataSetChanged();
        if (searchResults.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Entry point for every fresh load. The spinner is hidden during a pull refresh because the
     * pull header already shows progress.
     */
    final void loadInitialData() {
        loadingMore = false;
        if (refreshing == false)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0)
            loadSearchData();
        else {
            // Leaving search mode clears the stored keyword, so the scroll handler pages the plain
            // list afterwards.
            searchKeyword = "";
            loadDocumentData();
        }
    }

    private void loadSearchData() {
        if (searchResults == null) {
            searchResults = new ArrayList();
        }
        // A changed search text restarts the search from scratch, discarding earlier results and
        // the end-of-results flag.
        if (searchKeyword.equals(FragmentTabElectronicSign.searchText) == false) {
            searchKeyword = FragmentTabElectronicSign.searchText;
            searchNoMore = false;
            searchResults.clear();
        }
        // Outside a pull refresh the results are cleared at once; during a refresh they stay until
        // applySearchList receives the first page.
        if (refreshing == false) {
            searchResults.clear();
        }
        noDataText.setVisibility(View.GONE);
        searchOffset = 0;

        // A new adapter over searchResults replaces the current one, so the rows shown switch to
        // the search list; loadDocumentData switches back with setItems.
        adapter = new DocumentSignAdapter(activity, searchResults, this, false, false, 7);
        adapter.setWithSecretary(true);

        pullToRefreshList.setAdapter(adapter);

        requestDocuments(searchOffset, modeSearch, 0);
    }

    private void loadDocumentData() {
        // Outside a pull refresh the rows are dropped immediately; during a refresh they remain
        // until the first page replaces them.
        if (refreshing == false) {
            documentList.clear();
        }
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, documentList, this, false, false, 7);
            adapter.setWithSecretary(true);
            pullToRefreshList.setAdapter(adapter);
        } else
            adapter.setItems(documentList);
        noDataText.setVisibility(View.GONE);
        listOffset = 0;
        // Under status filter 3 a count request is sent alongside the first page, so two requests
        // run in parallel.
        if (FragmentTabElectronicSign.statusFilter == 3) {
            requestDocuments(listOffset, 1, 1);
        }
        requestDocuments(listOffset, 0, 0);
    }

    public void onPageChanged(int position) {

    }

    /**
     * Sends one request: a page of documents or search results when count is 0, or a total count
     * when count is 1, with mode becoming the request id that onServiceResponse switches on.
     */
    public void requestDocuments(int offset, int mode, int count) {

        // Offline, no request is sent. The connection dialog is offered and every loading
        // indicator is reset, so the next scroll or pull can try again.
        if (!Utils.isNetworkAvailable(activity)) {
            if (count == 1)
                listOffset = 0;
            showConnectPopup(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                // The pull-to-refresh header is closed after a 500 ms delay instead of at once.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pullToRefreshList.onRefreshComplete();
                    }
                }, 500);
            }
            loading = false;
            return;
        }
        requestId = Utils.nowFormatted();
        requestTag = Utils.nowFormatted();
        ActionEvent event = new ActionEvent();
        event.actionType = mode;

        DocumentSignRequest request = new DocumentSignRequest();
        try {
            // Count requests always use an empty keyword and status 3, while page requests use the
            // current keyword and the tab's status filter.
            Map params = (count == 1) ? request.buildSearchParams("", pageSize + "", offset + "", 3, count) : request.buildSearchParams(searchKeyword, pageSize + "", offset + "", FragmentTabElectronicSign.statusFilter, count);
            // Starting a new page request silences the previous one's callback, so an older page
            // arriving late cannot be appended after a newer one.
            if (listTask != null && count == 0)
                listTask.setCallbackSuppressed(true);
            if (count == 1) {

                // Count and page requests are held in separate fields, so starting one never
                // silences the other.
                countTask = new ServerRequest();
                countTask.setRequestId(mode);

                countTask.executeParallel(activity, params, "textAction.searchText", EnactFragmentSign.this);
            } else {

                listTask = new ServerRequest();
                listTask.setRequestId(mode);
                listTask.executeParallel(activity, params, "textAction.searchText", EnactFragmentSign.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FunctionCommon.showErrorMessage(201, "", activity);
        }
    }

    @Override
    public void onServiceResponse(int actionType, ServiceResponse response) {

        switch (actionType) {
            case 0:
            case 2: {
                // Each page or search response notifies the home screen and the sign tab through
                // the "enableCountHome" and "enableCountTabSign" broadcasts before the data is
                // applied.
                Intent homeCountIntent = new Intent("enableCountHome");
                activity.sendBroadcast(homeCountIntent);
                Intent intent = new Intent("enableCountTabSign");
                activity.sendBroadcast(intent);
                handleResponse(response, actionType);
                break;
            }
            case 1:
                // A failed count request only shows the dialog; the loading flag is left alone
                // because page requests manage it.
                if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    showConnectPopup((connectFailCount < 2) ? activity.getString(R.string.error_connect1) : activity.getString(R.string.error_connect2));
                    loadingMore = false;
                    return;
                }
                connectFailCount = 0;
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {

                    try {
                        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0) {
                            try {
                                // A reply that is not an integer leaves the previous total in
                                // place, and that total is still reported.
                                searchCount = Integer.parseInt(response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            listener.onPositionChanged(searchCount, 10);
                        } else {
                            try {
                                documentCount = Integer.parseInt(response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            listener.onPositionChanged(documentCount, 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onSigned(int type, String message, boolean reload, boolean snack) {

    }

    @Override
    public void onSignedWithCode(int type, String message, boolean closePopup, boolean snack, int pos) {
        if (snack) {
            Popup_AlertDialog.showContextMessage(activity, message);
        }
        if (!closePopup) {
            return;
        }
        // The position is clamped to the last row; with 5 rows and pos 7 the search starts at
        // index 4.
        if (pos >= adapter.getItems().size()) {
            pos = adapter.getItems().size() - 1;
        }
        // Walks back from the position and removes the first row whose getUnitName equals
        // Utils.getSignId(); if none matches, nothing is removed.
        for (int i = pos; i >= 0; i--) {
            if (((DocumentSignObj) adapter.getItems().get(i)).getUnitName().equals(Utils.getSignId())) {
                adapter.getItems().remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();

        // In search mode the search total is lowered only while it is above zero; a zero total
        // falls through to the plain branch, which then returns early because a keyword is set.
        if (searchKeyword != null && searchKeyword.length() > 0 && searchCount != 0) {
            searchCount -= 1;
            listener.onPositionChanged(searchCount, 10);
        } else {
            // Returning here keeps the count from going negative, and keeps a search from
            // lowering the plain count, but it also skips onCountChanged.
            if (documentCount == 0 || (searchKeyword != null && searchKeyword.length() > 0)) return;
            documentCount -= 1;
            listener.onPositionChanged(documentCount, 10);
            activity.updateTabBadge(documentCount, "tab_sign");
        }
        listener.onCountChanged(10, type);
    }

    @Override
    public void onSignCompleted() {

    }

    /**
     * Turns a page response into document objects and hands them to the list matching actionType.
     * Any failure resets the loading flags so paging can be retried.
     */
    void handleResponse(ServiceResponse response, int actionType) {
        // The dialog text depends on failures so far; the first two failures show error_connect1
        // and the third shows error_connect2.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            showConnectPopup((connectFailCount < 2) ? activity.getString(R.string.error_connect1) : activity.getString(R.string.error_connect2));
            loading = false;
            refreshing = false;
            pullToRefreshList.onRefreshComplete();
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // Any OK response resets the failure count, so the escalation to logout needs consecutive
        // failures.
        connectFailCount = 0;
        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(response.getData());

            DocumentSignObj obj = new DocumentSignObj();

            if (actionType == modeSearch) {
                List serverReturnList = obj.fromJsonArray(jsonArray);

                if (jsonArray.length() > 0) {
                    // The logged size is taken before the new page is appended, so it reflects the
                    // rows held before this page.
                    String contentDetail = activity.getResources().getString(R.string.tab_ky_7) + ": " + searchResults.size();
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.enable_list_data_ky), contentDetail, "", "", Utils.nowFormatted());
                }
                applySearchList(serverReturnList);
                return;
            } else {
                List serverReturnList = obj.fromJsonArray(jsonArray);
                if (jsonArray.length() > 0) {
                    String contentDetail = activity.getResources().getString(R.string.tab_ky_7) + ": " + documentList.size();
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.enable_list_data_ky), contentDetail, "", "", Utils.nowFormatted());
                }
                applyDocumentList(serverReturnList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            refreshing = false;
            pullToRefreshList.onRefreshComplete();
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holding the activity as VOfficeActivity gives access to updateTabBadge; attaching to any
        // other activity type throws a ClassCastException.
        this.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_sign_list, container,
                false);
        initViews(view);

        viewCreated = true;
        // If a load is already running, for example when the view is rebuilt mid-request, no
        // second load starts; only the spinner is shown again.
        if (loading == false) {
            loading = true;
            loadInitialData();
        } else {
            if (refreshing == false) {
                if (Utils.isNetworkAvailable(activity)) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }


        try {
            // The receiver is registered once per view. onDestroyView unregisters it and nulls the
            // field, so the next onCreateView registers it again.
            if (reloadReceiver == null) {
                IntentFilter filter = new IntentFilter("reload_enact_sign");
                reloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A broadcast that arrives while the fragment is detached is ignored.
                        if (getActivity() == null)
                            return;
                        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0) {
                            // Removes the row at the adapter's current position from whichever
                            // list is active and lowers that total, keeping it at zero or above.
                            int pos = adapter.getPosition();
                            if (searchResults.size() > pos) {
                                searchResults.remove(pos);
                            }
                            if (searchCount >= 1) {
                                searchCount -= 1;
                            }
                            listener.onPositionChanged(searchCount, 10);
                        } else {
                            int pos = adapter.getPosition();
                            if (documentList.size() > pos) {
                                documentList.remove(pos);
                            }
                            if (documentCount >= 1) {
                                documentCount -= 1;
                            }
                            listener.onPositionChanged(documentCount, 10);
                        }
                        adapter.notifyDataSetChanged();
                    }
                };
                activity.registerReceiver(reloadReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (reloadReceiver != null) {
            activity.unregisterReceiver(reloadReceiver);
            reloadReceiver = null;
        }

        super.onDestroyView();
    }

    /**
     * Shows at most one blocking dialog at a time, and only while the page is visible. Each call
     * raises connectFailCount first, so the third consecutive failure shows the logout icon.
     */
    public void showConnectPopup(String message) {
        if (connectPopupShown == false) {
            if (userVisible == false) {
                return;
            }
            connectFailCount++;
            reloadReady = false;
            // Retry taps are ignored for 800 ms after the dialog appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadReady = true;
                }
            }, 800);
            connectPopupShown = true;

            View dialogView = LayoutInflater.from(activity).inflate(R.layout.popup_connect_confirm, null);
            final Dialog customDialog = new Dialog(activity, R.style.MyDialogTheme);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// Set style khong co titile cho dialog

            customDialog.setContentView(dialogView);
            customDialog.setCancelable(false);
            WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The dialog takes half the screen width in landscape and 90 percent in portrait; a
            // 1080-pixel-wide portrait screen gives 972.
            if (dm.widthPixels > dm.heightPixels)
                lpWindow.width = 50 * dm.widthPixels / 100;
            else
                lpWindow.width = 90 * dm.widthPixels / 100;
            lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
            customDialog.getWindow().setLayout(lpWindow.width, lpWindow.height);
            customDialog.show();

            TextView tvtitle = (TextView) dialogView.findViewById(R.id.tile);
            tvtitle.setText(message);
            ImageView imgRefresh = (ImageView) dialogView.findViewById(R.id.img_refresh);
            Drawable backgroundd;
            // Below three failures the button shows a refresh icon; at three or more it shows a
            // logout icon, matching the click branch below.
            if (connectFailCount < 3) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    backgroundd = getResources().getDrawable(R.drawable.refresh);
                } else {
                    backgroundd = activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    backgroundd = getResources().getDrawable(R.drawable.ic_logout);
                } else {
                    backgroundd = activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
                }
            }
            imgRefresh.setImageDrawable(backgroundd);
            LinearLayout llRetry = (LinearLayout) dialogView.findViewById(R.id.ll_refresh);
            llRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reloadReady == false)
                        return;
                    customDialog.dismiss();
                    if (connectFailCount < 3) {
                        connectPopupShown = false;
                        // Before retrying, a missing plain-list total is requested again, using
                        // the same condition as the scroll handler.
                        if ((searchKeyword == null || searchKeyword.length() == 0) && documentCount == 0 && documentList.size() > 0) {
                            requestDocuments(listOffset, 1, 1);
                        }
                        Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.title_reload), "", "", "", Utils.nowFormatted());
                        // With no pages loaded, retry goes through setRefreshing(). Otherwise it repeats the
                        // load-more step for whichever list is active.
                        if (listOffset == 0) {
                            pullToRefreshList.setRefreshing();
                        } else {

                            if (searchKeyword != null && searchKeyword.length() > 0) {
                                // Retrying a later page uses the same guards as scroll paging, so
                                // a request already in flight or an exhausted list makes the tap
                                // only close the dialog.
                                if (searchResults == null || searchNoMore == true || loading == true || searchResults.size() <= 0) {
                                    return;
                                }

                                loadingMore = true;
                                loading = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                searchOffset = searchResults.size();
                                requestDocuments(searchOffset, EnactFragmentSign.this.modeSearch, 0);
                                Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchResults.size() + "", "", "", Utils.nowFormatted());
                            } else {
                                if (noMoreDocuments || documentList == null || loading == true || documentList.size() <= 0) {
                                    return;
                                }
                                loadingMore = true;
                                loading = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                listOffset = documentList.size();
                                requestDocuments(listOffset, 0, 0);
                                Utils.writeActionLog(activity, Utils.lastText, Utils.lastTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), documentList.size() + "", "", "", Utils.nowFormatted());
                            }

                        }
                    } else {
                        // At three or more failures the tap clears the login state and opens the
                        // login screen; connectPopupShown stays true on this path.
                        Bundle args = new Bundle();
                        Utils.setLoginState(activity, false);
                        GotoOtherActivity.gotoLogin(activity, args);
                    }
                }
            });
        }
    }

    /**
     * Reloads the active list from the first page with the spinner shown, bypassing the loading
     * guard used by reloadList.
     */
    public void refreshData() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() != 0)
            loadSearchData();
        else {
            searchKeyword = "";
            // When search mode is left, old results are dropped so a later search does not show
            // them.
            if (searchResults != null)
                searchResults.clear();
            loadDocumentData();
        }
    }

    /**
     * The sign tab's mode (0 sign, 1 finance); the enact list is the same in both.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Stores a total supplied from outside into the search or plain counter, depending on whether
     * a keyword is active.
     */
    public void setCount(int count) {
        if (searchKeyword != null && searchKeyword.length() > 0)
            searchCount = count;
        else
            documentCount = count;
    }

    /**
     * Clears the active list at once, then reloads it unless a load is already running, in which
     * case only the spinner is shown.
     */
    public void reloadList() {
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0)
            searchResults.clear();
        else {
            documentList.clear();
        }
        adapter.notifyDataSetChanged();

        if (loading == false) {
            loading = true;
            loadInitialData();
        } else {
            if (refreshing == false)
                progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reload waits for the view, because loadInitialData touches the progress bar and
        // list.
        if (resumeLoad && viewCreated) {
            resumeLoad = false;
            loadInitialData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Callbacks are suppressed below, so a load in flight would never clear the loading flag;
        // resumeLoad makes onStart load again.
        if (loading) {
            resumeLoad = true;
        }
        if (listTask != null) {
            listTask.setCallbackSuppressed(true);
        }
        if (countTask != null) {
            countTask.setCallbackSuppressed(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Becoming visible triggers a load, but only once the view exists and no load is running.
        if (isVisibleToUser && viewCreated) {
            if (loading == false) {
                loading = true;
                loadInitialData();
            } else {
                if (refreshing == false) {
                    if (Utils.isNetworkAvailable(activity)) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Copies the tab's search text without loading, so paging and the count logic follow the new
     * mode until the next load.
     */
    public void syncSearchKeyword() {
        searchKeyword = FragmentTabElectronicSign.searchText;
    }
}
