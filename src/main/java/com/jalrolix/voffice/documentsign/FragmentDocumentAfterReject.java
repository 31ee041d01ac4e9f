/*
 * Shows a pull-to-refresh list of signing documents, loaded from the server one page at a time, in
 * one of two modes chosen by the shared search text of FragmentTabElectronicSign: the plain
 * document list or search results. Each mode keeps its own list, offset, paging key, end flag and
 * total count. reload and refreshList pick the mode, loadDocuments or loadSearchResults restart
 * it, and requestDocumentList sends the page request with id 12. onServiceResponse routes id 12
 * replies to handleDocumentResponse or handleSearchResponse, and routes id 1749571 replies from
 * requestDocumentCount into the count fields, which are reported through
 * AdapterListener.onPositionChanged with 7. The loading and refreshing flags, shared by these
 * paths, keep scrolling, retries and visibility changes from starting a second page load, and
 * failed or offline requests go through showConnectError.
 */
package com.jalrolix.voffice.documentsign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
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

public class FragmentDocumentAfterReject extends Fragment implements ConnectServiceListener, SignListener {
    /**
     * Top row position seen by the previous onScroll call; it is compared with the new one to set
     * scrolledDown.
     */
    int firstVisibleItem = 0;
    boolean scrolledDown = false;
    /**
     * Number of rows asked for in each page request, sent as the page size parameter by
     * requestDocumentList.
     */
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Row offset of the next document page. loadDocuments resets it to 0, and the retry dialog
     * treats 0 as a reason to refresh the whole list rather than load more.
     */
    protected int documentOffset = 0;
    /**
     * Set when a document page comes back empty, which stops further load-more requests until a
     * full reload.
     */
    Boolean documentsEnded = false;
    /**
     * True while a next page is being fetched; both response handlers clear it, and so does the
     * offline path.
     */
    protected Boolean loadingMore = false;
    ServerRequest searchTask;
    ServerRequest countTask;
    /**
     * Rows of the current search. The list is created only when null and is cleared when the
     * search text changes or a non-pull reload starts.
     */
    List searchResults;
    /**
     * Rows of the unfiltered list, shown when no search text is set.
     */
    List documents;
    VOfficeActivity activity;
    LinearLayout loadingLayout;
    private int type = 0;
    /**
     * Local copy of the search text the current lists belong to. Empty means document mode, and
     * onServiceResponse uses it to route replies.
     */
    String searchText = "";
    /**
     * Total document count reported to the listener. 0 means unknown, which makes scrolling and
     * retry ask the server for it.
     */
    int documentCount = 0;
    private boolean viewCreated = false;
    /**
     * True during a pull-to-refresh. The old rows stay on screen until the response handler clears
     * them, and the full-screen progress bar stays hidden.
     */
    boolean refreshing = false;
    /**
     * True while a list request is in flight; it guards against a second page load at the same
     * time.
     */
    boolean loading = false;
    /**
     * Mirrors setUserVisibleHint; the connection error dialog only opens while this is true.
     */
    private boolean userVisible = false;
    /**
     * Set in onStop when a list request was still loading, so that onStart can reload it.
     */
    private boolean requestStopped = false;
    /**
     * Request id for list pages. onServiceResponse compares replies against it, while the count
     * request uses 1749571.
     */
    private final int requestCode = 12;
    private TextView emptyView;
    private AdapterListener listener;
    private DocumentSignAdapter adapter;
    /**
     * Paging key passed to DocumentSignObj.fromJsonArrayFiltered with each document page and then
     * replaced by its getProcessedIds result; it is reset to a single comma whenever the list
     * restarts.
     */
    private String documentsPagingKey = ",";
    private String searchPagingKey = ",";
    PullToRefreshListView listView;
    /**
     * True while a connection error dialog is open, so further failures don't stack more dialogs.
     */
    boolean reconnecting = false;
    /**
     * Stays false for 800 ms after the error dialog opens, so an immediate tap doesn't trigger a
     * retry.
     */
    boolean retryEnabled = false;
    /**
     * Failures counted each time the error dialog opens, reset by any OK reply. It picks the
     * message text, and at 3 it switches the dialog to logout.
     */
    int connectFailures = 0;
    String statusText = "";
    String requestTime;
    private ProgressBar progressBar;
    int searchCount = 0;
    int searchOffset = 0;
    boolean searchEnded = false;

    public FragmentDocumentAfterReject() {
    }

    public static FragmentDocumentAfterReject newInstance() {
        FragmentDocumentAfterReject fragment = new FragmentDocumentAfterReject();
        return fragment;
    }

    /**
     * Looks up the views, wires pull-down refresh and scroll-driven paging, and attaches the
     * adapter; onCreateView calls it once per view.
     */
    private void bindViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        emptyView = (TextView) view.findViewById(R.id.tvNodata);

        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // These flags are set before reload so that it hides the full-screen spinner and
                // the response handler replaces the old rows instead of appending to them.
                refreshing = true;
                loading = true;
                loadingLayout.setVisibility(View.GONE);
                reload();
                Utils.writeActionLog(activity, Utils.lastText
                                , Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                ;
            }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records whether the list moved down since the previous scroll callback.
                if (firstVisibleItem > FragmentDocumentAfterReject.this
                        .firstVisibleItem) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
                FragmentDocumentAfterReject.this.firstVisibleItem = firstVisibleItem;

                // load the next page once the end of the list is near
                if (listView.isRefreshing()
                        || view.getLastVisiblePosition() < totalItemCount - 2) {
                    // Leaves early during a pull refresh, or while more than two rows remain below
                    // the last visible one. With 20 rows, a last visible position of 17 returns
                    // here, and 18 goes on to load.
                    return;
                }

                // Document mode applies when no search text is set; each mode pages with its own
                // list, offset and end flag.
                if (searchText == null || searchText.length() <= 0) {
                    // Rows are loaded but no total is known, so the count request has not
                    // succeeded yet and is sent again here.
                    if (documentCount == 0 && documents != null && documents.size() > 0) {
                        requestDocumentCount();
                    }
                    if (! documentsEnded && documents != null && !loading &&
                            documents.size() > 0) {
                        loadingMore = true;
                        loading = true;
                        loadingLayout.setVisibility(View.VISIBLE);
                        Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), "" + documents.size(), "", "", Utils.nowFormatted());
                        // The next page starts after the rows already held; for example, 40 loaded
                        // rows give offset 40.
                        documentOffset = documents.size();
                        requestDocumentList(documentOffset);
                    }
                } else {
                    if (searchResults != null && ! searchEnded && searchResults.size() > 0 && !loading) {
                        loadingMore = true;
                        loading = true;
                        loadingLayout.setVisibility(View.VISIBLE);
                        // Search paging likewise starts after the results already held, keeping
                        // the search offset apart from the document offset.
                        searchOffset = searchResults.size();
                        requestDocumentList(searchOffset);
                        Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " +  activity.getResources().getString(R.string.action_load_list_more), "" + searchResults.size(), "", "", Utils.nowFormatted());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        if (documents == null) {
            documents = new ArrayList<>();
        }

        if (adapter == null) {
            // loadDocuments and loadSearchResults later point this adapter at documents or
            // searchResults through setItems.
            adapter = new DocumentSignAdapter(activity, searchResults, this, false, false, 6);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Applies one list page reply in document mode. It ends the spinners and the refresh, clears
     * the old rows if this was a pull refresh, appends the parsed page, and updates the end flag,
     * the count and the empty view.
     */
    private void handleDocumentResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        loading = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        // Old rows are cleared only now, when the refresh reply arrives, so the list isn't blank
        // while waiting.
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (documents != null){
                documents.clear();
            }
        }
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            connectFailures = 0;
            JSONArray jArr = null;
            try {
                // If parsing fails, jArr stays null. The parse call below has its own try, and if
                // it throws, objs stays an empty list, which ends paging.
                jArr = new JSONArray(response.getData());
                if (jArr.length() > 0) {
                    // The logged figure is the row count before this page is added.
                    String user = activity.getResources().getString(R.string.tab_ky_6) + ": " + documents.size();
                    Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.enable_list_data_ky), user, "", "", Utils.nowFormatted());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            List objs = new ArrayList();
            try {
                DocumentSignObj signObj = new DocumentSignObj();
                // The key built from earlier pages goes in and the updated key comes back, so each
                // page is parsed with the key of the pages before it.
                objs = signObj.fromJsonArrayFiltered(jArr, documentsPagingKey);
                documentsPagingKey = signObj.getProcessedIds();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (objs != null && documents != null) {
                documents.addAll(objs);
            }

            // An empty page, including one that failed to parse, marks the end, and the loaded row
            // count then becomes the total. For example, three pages of 20 followed by an empty
            // page give 60.
            if (objs == null || objs.size() == 0) {
                documentsEnded = true;
                try {
                    documentCount = Integer.valueOf(documents.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onPositionChanged(documentCount, 7);
            } else {
                // The scroll handler sets documentOffset to documents.size() before each
                // load-more, so this running sum only matters until then.
                documentOffset += objs.size();
                documentsEnded = false;
            }
            adapter.notifyDataSetChanged();
            if (documents != null) {
                if (documents.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            loading = false;
            loadingMore = false;
            progressBar.setVisibility(View.GONE);
            // Only in the unfiltered view, where filterType is -1, is the loaded row count taken
            // as the total once the list has ended.
            if (documents != null && documentsEnded && documentCount != documents.size()
                    && FragmentTabElectronicSign.filterType == -1) {
                documentCount = documents.size();
                listener.onPositionChanged(documentCount, 7);
            }
        } else {
            // The first two counted failures use the first message and later ones use the second;
            // connectFailures only grows when the dialog actually opens.
            showConnectError(connectFailures < 2
                    ? activity.getString(R.string.error_connect1)
                    : activity.getString(R.string.error_connect2));
            loadingMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Search counterpart of handleDocumentResponse, working on searchResults, searchPagingKey and
     * searchCount. Here the count is only reported while search text is set, and there is no
     * filterType check.
     */
    private void handleSearchResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        loading = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (searchResults != null) {
                searchResults.clear();
            }
        }
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            connectFailures = 0;
            JSONArray jArr = null;
            try {
                jArr = new JSONArray(response.getData());
                if (jArr.length() > 0) {
                    String user = activity.getResources().getString(R.string.tab_ky_6) + ": " + searchResults.size();
                    Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.enable_list_data_ky), user, "", "", Utils.nowFormatted());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            List objs = new ArrayList();
            try {
                DocumentSignObj signObj = new DocumentSignObj();
                objs = signObj.fromJsonArrayFiltered(jArr, searchPagingKey);
                searchPagingKey = signObj.getProcessedIds();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (objs != null) {
                if (searchResults != null) {
                    searchResults.addAll(objs);
                }
            }

            if (objs == null || objs.size() == 0) {
                searchEnded = true;
                if (searchText != null && searchText.length() > 0) {
                    try {
                        searchCount = Integer.valueOf(searchResults.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    listener.onPositionChanged(searchCount, 7);
                }
            } else {
                if (searchResults != null) {
                    // The search offset follows the list size instead of adding the page length.
                    searchOffset = searchResults.size();
                    searchEnded = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (searchResults != null) {
                if (searchResults.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            loading = false;
            loadingMore = false;
            progressBar.setVisibility(View.GONE);
        } else {
            showConnectError(connectFailures < 2
                    ? activity.getString(R.string.error_connect1)
                    : activity.getString(R.string.error_connect2));
            loadingMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a fresh first-page load in whichever mode the shared tab search text selects; each
     * caller in this class sets loading before calling it.
     */
    final void reload() {
        loadingMore = false;
        // During a pull refresh the list is already in its refreshing state, so the full-screen
        // bar stays hidden.
        if (!refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0) {
            loadSearchResults();
        } else {
            // Clearing the local copy puts onServiceResponse into document mode for the reply.
            searchText = "";
            loadDocuments();
        }
    }

    /**
     * Restarts search paging at offset 0 with a fresh paging key, resetting the list when the
     * search text has changed.
     */
    private void loadSearchResults() {
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        // A new search term resets the end flag and drops the previous term's results, even during
        // a pull refresh.
        if (! searchText.equals(FragmentTabElectronicSign.searchText)) {
            searchText = FragmentTabElectronicSign.searchText;
            searchEnded = false;
            searchResults.clear();
        }
        if (!refreshing) {
            searchResults.clear();
        }
        emptyView.setVisibility(View.GONE);
        searchOffset = 0;
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, searchResults, this, false, false, 6);
            listView.setAdapter(adapter);
        } else {
            // The existing adapter is switched to the search list rather than replaced.
            adapter.setItems(searchResults);
        }
        searchPagingKey = ",";
        requestDocumentList(searchOffset);
    }

    /**
     * Sends one page request with id 12 for the current mode at the given offset. The parameter
     * shadows the field, so callers pass documentOffset or searchOffset.
     */
    final void requestDocumentList(int documentOffset) {
        // Any earlier list request has its callback suppressed and is dropped before a new one is
        // created.
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
            searchTask = null;
        }
        // Offline, every loading flag is reset so a later scroll can try again, and a pull refresh
        // is finished after 500 ms.
        if (!Utils.isNetworkAvailable(activity)) {
            showConnectError(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loading = false;
            loadingMore = false;
            if (refreshing) {
                refreshing = false;
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            return;
        }

        // requestTime is logged together with the reply in onServiceResponse.
        requestTime = Utils.nowFormatted();
        ActionEvent e = new ActionEvent();
        e.actionType = requestCode;

        DocumentSignRequest loginRequest = new DocumentSignRequest();
        searchTask = new ServerRequest();
        searchTask.setRequestId(requestCode);
        Map data = null;
        // Type 0 sends the tab's filterType; other types send an empty filter.
        if (type == 0) {
            data = loginRequest.buildFinancialSearchParams("7",
                    "" + type, searchText, "" + GlobalInfo.userId, ""
                            + pageSize, "" + documentOffset, 1 + "",
                    "" + FragmentTabElectronicSign.filterType, "0");
        } else {
            data = loginRequest.buildFinancialSearchParams("7",
                    "" + type, searchText, GlobalInfo.userId, ""
                            + pageSize, "" + documentOffset, 1 + "",
                    "", "0");
        }

        searchTask.executeParallel(activity, data,
                "textAction.searchText", this);
    }

    /**
     * Restarts document paging at offset 0. While refreshing, the old rows stay until
     * handleDocumentResponse clears them.
     */
    private void loadDocuments() {
        if (!refreshing) {
            documents.clear();
        }
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, documents, this, false, false, 6);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(documents);
        }

        emptyView.setVisibility(View.GONE);
        documentOffset = 0;
        // The total is only requested for the unfiltered view.
        if (FragmentTabElectronicSign.filterType == -1) {
            requestDocumentCount();
        }
        documentsPagingKey = ",";
        requestDocumentList(documentOffset);
    }

    /**
     * Asks the server for the total with id 1749571: no search text, page size or offset, filter
     * -1, and a final flag of 1 instead of the list request's 0.
     */
    final void requestDocumentCount() {
        if (!Utils.isNetworkAvailable(activity)) {
            // Offline, the offset goes back to 0, so a retry from the error dialog refreshes the
            // list rather than loading more.
            documentOffset = 0;
            showConnectError(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            loading = false;
            return;
        }

        ActionEvent e = new ActionEvent();
        e.actionType = 1749571;

        DocumentSignRequest loginRequest = new DocumentSignRequest();
        countTask = new ServerRequest();
        countTask.setRequestId(1749571);
        Map data = loginRequest.buildFinancialSearchParams("7",
                "" + type, "", "" + GlobalInfo.userId, "",
                "", "",
                "-1", "1");

        countTask.executeParallel(activity, data,
                "textAction.searchText", this);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        if (requestCode == this.requestCode) {
            Intent eventCount = new Intent("enableCountHome");
            activity.sendBroadcast(eventCount);
            Intent eventCountKy = new Intent("enableCountTabSign");
            activity.sendBroadcast(eventCountKy);
            if (searchText != null && searchText.length() > 0) {
                handleSearchResponse(response);
            } else {
                handleDocumentResponse(response);
            }
            Utils.logVipAction(activity, "textAction.searchText", requestTime, Utils.nowFormatted(), "", "" + response.getErrorCode());
        } else if (requestCode == 1749571) {
            if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                connectFailures = 0;
                // The count reply is plain text. A value that fails to parse leaves the old count
                // in place, and that old count is still reported.
                String countStr = response.getData().toString().trim();
                if (countStr != null && countStr.length() > 0) {
                    if (searchText != null && searchText.length() > 0) {
                        try {
                            searchCount = Integer.valueOf(countStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        listener.onPositionChanged(searchCount, 7);
                    } else {
                        try {
                            documentCount = Integer.valueOf(countStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        listener.onPositionChanged(documentCount, 7);
                    }
                }
            } else {
                showConnectError(connectFailures < 2
                        ? activity.getString(R.string.error_connect1)
                        : activity.getString(R.string.error_connect2));
                loadingMore = false;
            }
        }
    }

    @Override
    public void onSigned(int position, String status, boolean isSuccess, boolean show) {

    }

    @Override
    public void onSignedWithCode(int position, String status, boolean isSuccess, boolean show, int code) {
        if (show) {
            Popup_AlertDialog.showContextMessage((Context) activity, status);
        }
        if (isSuccess) {
            int size = adapter.getItems().size();
            // code is a starting index clamped to the last row; for example, 5 rows and code 7
            // start at 4. With no rows it becomes -1 and the loop is skipped.
            if (code >= size) {
                code = adapter.getItems().size() - 1;
            }
            // Walks back toward the top and removes the first row whose getUnitName equals
            // Utils.getSignId(). If none matches, no row is removed, but the count below still
            // drops.
            for (int i = code; i >= 0; i--) {
                DocumentSignObj item = (DocumentSignObj) adapter.getItems().get(i);
                if (item.getUnitName().equals(Utils.getSignId())) {
                    adapter.getItems().remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();

            if (searchText != null && searchText.length() > 0) { // neu la cap nhat so luong trong listener thi no se giam 1
                // A count already at 0 stays 0, and the listener is not called.
                if (searchCount == 0) {
                    return;
                }
                searchCount -= 1;
                listener.onPositionChanged(searchCount, 7);
            } else {
                if (documentCount == 0) {
                    return;
                }
                documentCount -= 1;
                listener.onPositionChanged(documentCount, 7);
            }
        }
    }

    @Override
    public void onSignCompleted() {
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a non-cancelable retry dialog unless one is already open or the fragment isn't visible
     * to the user. In those cases the error is dropped and connectFailures is unchanged.
     */
    public void showConnectError(String error) {
        if (!reconnecting && userVisible) {
            connectFailures += 1;
            retryEnabled = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryEnabled = true;
                }
            }, 800);
            reconnecting = true;
            @SuppressLint("InflateParams") View layout = LayoutInflater.from(activity).inflate(
                    R.layout.popup_connect_confirm, null);
            final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // The dialog is half the screen width in landscape and 90% in portrait; for example,
            // 1080 by 1920 gives 972 px.
            int dialogWidth = (width > height) ? (width * 50) / 100 : (width * 90) / 100;
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();

            TextView tvTitle = (TextView) layout.findViewById(R.id.tile);
            tvTitle.setText(error);

            ImageView ic_refresh = (ImageView) layout.findViewById(R.id.img_refresh);

            // Up to two counted failures show a retry icon; from the third, both the icon and the
            // tap action switch to logout.
            if (connectFailures < 3) {
                if (Build.VERSION.SDK_INT < 21) {
                    ic_refresh.setImageDrawable(getResources().getDrawable(R.drawable.refresh));
                } else {
                    ic_refresh.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.refresh, activity.getApplicationContext().getTheme()));
                }
            } else {
                if (Build.VERSION.SDK_INT < 21) {
                    ic_refresh.setImageDrawable(getResources().getDrawable(R.drawable.ic_logout));
                } else {
                    ic_refresh.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.ic_logout, activity.getApplicationContext().getTheme()));
                }
            }
            LinearLayout refreshLayout = (LinearLayout) layout.findViewById(R.id.ll_refresh);
            refreshLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps within the first 800 ms are ignored.
                    if (!retryEnabled)
                        return;

                    dialog.dismiss();
                    // reconnecting is cleared only on this retry path, which lets a later error
                    // open a new dialog.
                    if (connectFailures < 3) {
                        reconnecting = false;
                        // The count is missing even though rows exist, so it is requested again.
                        if ((searchText == null || searchText.length() == 0) && documentCount == 0 && documents != null && documents.size() > 0) {
                            requestDocumentCount();
                        }
                        Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload), "", "", "", Utils.nowFormatted());
                        // Offset 0 restarts the list through its refreshing state; otherwise the
                        // next page of the current mode is requested, the same way the scroll
                        // handler does it.
                        if (documentOffset == 0) {
                            listView.setRefreshing();
                        } else {
                            if (searchText != null && searchText.length() > 0) {
                                if (searchResults != null && ! searchEnded && searchResults.size() > 0 && !loading) {
                                    loadingMore = true;
                                    loading = true;
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    searchOffset = searchResults.size();
                                    requestDocumentList(searchOffset);
                                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " +  activity.getResources().getString(R.string.action_load_list_more), "" + documents.size(), "", "", Utils.nowFormatted());
                                } else {
                                    return;
                                }
                            } else {
                                if (!documentsEnded && documents != null && !loading && documents.size() > 0) {
                                    loadingMore = true;
                                    loading = true;
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    documentOffset = documents.size();
                                    requestDocumentList(documentOffset);
                                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), "" + documents.size(), "", "", Utils.nowFormatted());
                                } else {
                                    return;
                                }
                            }
                        }
                    } else {
                        // Clears the stored login state before opening the login screen.
                        Bundle logoutState = new Bundle();
                        Utils.setLoginState(activity, false);
                        GotoOtherActivity.gotoLogin(activity, logoutState);
                    }
                }
            });
        }
    }

    /**
     * Reloads from the first page in the mode the shared tab search text selects, showing the
     * full-screen spinner. Leaving search mode also drops the search results and the pending list
     * request.
     */
    public void refreshList() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() != 0) {
            loadSearchResults();
        } else {
            searchText = "";
            if (searchResults != null) {
                searchResults.clear();
            }
            if (searchTask != null) {
                searchTask.setCallbackSuppressed(true);
                searchTask = null;
            }
            loadDocuments();
        }
    }

    /**
     * Stores a total supplied by another caller in the count of the current mode.
     */
    public void setDocumentCount(int count) {
        if (searchText != null && searchText.length() > 0) {
            searchCount = count;
        } else {
            documentCount = count;
        }
    }

    /**
     * Empties the document list at once and reloads unless a load is already running; in that case
     * only the spinner is shown, and not during a pull refresh.
     */
    public void resetDocuments(int count) {
        documents.clear();
        adapter.notifyDataSetChanged();
        if (!loading) {
            loading = true;
            reload();
        } else if (!refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a VOfficeActivity; this reference is used for
        // resources, requests and dialogs.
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
        View v = inflater.inflate(R.layout.document_sign_list, container, false);

        bindViews(v);

        // Tells setUserVisibleHint that the views exist, so it may start a load.
        viewCreated = true;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads when onStop interrupted a load, finishing any half-done pull refresh first.
        if (requestStopped) {
            requestStopped = false;
            refreshing = false;
            listView.onRefreshComplete();
            loadingLayout.setVisibility(View.GONE);
            loading = true;
            reload();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Suppresses pending callbacks while stopped; requestStopped only records the loading
        // state when a list request exists.
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
            requestStopped = loading;
        }
        if (countTask != null) {
            countTask.setCallbackSuppressed(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible with the views ready starts a load if nothing is loading. Otherwise
        // only the spinner is shown, and only when the network is available.
        userVisible = isVisibleToUser;
        if (isVisibleToUser && viewCreated) {
            if (!loading) {
                loading = true;
                reload();
            } else if (!refreshing) {
                if (Utils.isNetworkAvailable(activity)) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
