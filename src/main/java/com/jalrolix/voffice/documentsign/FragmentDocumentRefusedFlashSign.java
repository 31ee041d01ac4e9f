/*
 * Shows a paged, pull-to-refresh list of signing documents fetched from the server, with a plain
 * list mode and a search mode chosen by the query shared through
 * FragmentTabElectronicSign.searchText. Full reloads go through loadData, which resets the active
 * list and calls requestSignList. Answers come back through onServiceResponse, keyed by request id
 * 12 for pages and 15811180 for the total count. They are merged into signList or searchResults,
 * and totals are reported to the AdapterListener. Scrolling near the end asks for the next page at
 * an offset equal to the rows already held. The scroll, visibility, retry and refreshList paths
 * check the shared isBusy flag before starting a load, and failures go through showConnectDialog,
 * where a tap on the third error dialog in a row logs the user out.
 */
package com.jalrolix.voffice.documentsign;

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
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as its own network callback, since every ServerRequest here is given this. It is also the
 * SignListener handed to each DocumentSignAdapter it builds, so sign results from rows come back
 * to onSignedWithCode.
 */
public class FragmentDocumentRefusedFlashSign extends Fragment implements ConnectServiceListener, SignListener {
    /**
     * Request id for page loads; onServiceResponse compares the callback id with it to tell a page
     * answer from a count answer, which uses 15811180.
     */
    private final int requestCode = 12;
    VOfficeActivity activity;
    PullToRefreshListView listView;
    LinearLayout loadingLayout;
    int scrollPosition = 0;
    boolean scrolledDown = false;
    /**
     * Page size sent with each page request; offsets come from the number of rows already held,
     * not from page numbers.
     */
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Offset counter for list mode: loadList resets it to 0, each non-empty page adds to it, and
     * it is set to signList.size() before the next page. RetryClickListener reads 0 as nothing
     * loaded yet, in both modes.
     */
    protected int loadedCount = 0;
    /**
     * Set when a list page comes back empty; the scroll and retry paths stop asking for list pages
     * until a non-empty page clears it.
     */
    Boolean isEndOfList = false;
    protected Boolean isLoadingMore = false;
    /**
     * With 0, page requests carry FragmentTabElectronicSign.filterType; any other value sends an
     * empty filter instead.
     */
    private int searchType = 0;
    /**
     * Local copy of the query; non-empty means search mode. onServiceResponse, the scroll listener
     * and the sign handler branch on this copy, not on the shared
     * FragmentTabElectronicSign.searchText.
     */
    String searchText = "";
    /**
     * List-mode total reported to the adapter listener; it is filled from the count answer or, at
     * the end of the list, from signList.size().
     */
    int totalCount = 0;
    /**
     * Set once onCreateView has bound the views; onStart and setUserVisibleHint skip loading
     * before then because every load path touches those views.
     */
    private boolean viewCreated = false;
    /**
     * True between a pull-down and its answer; while set, a failed answer leaves the old rows in
     * place and the center spinner stays hidden.
     */
    private boolean isRefreshing = false;
    /**
     * Set before a page request is sent, and cleared when an answer is handled, when there is no
     * network, or in onStop.
     */
    boolean isBusy = false;
    /**
     * Set in onStop when a page load was pending, so onStart can run it again.
     */
    private boolean loadInterrupted = false;
    /**
     * Mirrors the last setUserVisibleHint value; showConnectDialog does nothing while it is false.
     */
    private boolean isVisibleToUser = false;
    List signList;
    private DocumentSignAdapter adapter;
    /**
     * Pending page request for either mode; kept so a newer request or onStop can suppress its
     * callback.
     */
    ServerRequest searchCall;
    /**
     * Pending total-count request; loadSearchResults and onStop suppress its callback.
     */
    ServerRequest countCall;
    /**
     * Start time of the last page request, logged with the end time in onServiceResponse.
     */
    String requestTime;
    List searchResults;
    private TextView noDataText;
    private ProgressBar progressBar;
    private AdapterListener adapterListener;
    /**
     * Search-mode counterpart of nextIds, reset to "," by loadSearchResults.
     */
    private String nextSearchIds = ",";
    /**
     * Filter state handed to fromJsonArrayFiltered with each list page and then replaced by the
     * ids it reports as processed, so it carries across pages; loadList sets it back to ",".
     */
    private String nextIds = ",";
    private List cachedList;
    /**
     * Blocks a second connection dialog while one is open; only the retry branch of
     * RetryClickListener clears it.
     */
    boolean dialogShown = false;
    /**
     * False for 800 ms after a dialog opens, so an early tap on retry is ignored.
     */
    boolean retryEnabled = false;
    /**
     * Counts dialogs shown since the last successful answer, and success resets it to 0. It picks
     * the message (below 2), the icon (below 3) and whether retry logs out (3 or more).
     */
    int errorCount = 0;
    String pageToken = "";
    /**
     * Search-mode counterparts of totalCount, loadedCount and isEndOfList.
     */
    int searchTotal = 0;
    int searchOffset = 0;
    boolean searchEnded = false;

    public FragmentDocumentRefusedFlashSign() {
    }

    public static FragmentDocumentRefusedFlashSign newInstance() {
        return new FragmentDocumentRefusedFlashSign();
    }

    /**
     * signList and the adapter are created only while still null, so a recreated view reuses rows
     * already loaded; the adapter starts on signList.
     */
    private void initViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        noDataText = (TextView) view.findViewById(R.id.tvNodata);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnScrollListener(new PageScrollListener(this));
        if (signList == null) signList = new ArrayList();
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, signList, this, false, false, 5);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Handles a list page answer; the spinners and pull indicator are stopped first, whatever the
     * outcome.
     */
    private void handleListResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        isBusy = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        // On a pull refresh the old rows are cleared only on success, just before the new page is
        // appended; a failed refresh keeps what was shown.
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            if (signList != null && response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                signList.clear();
            }
        }
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            errorCount = 0;
            JSONArray objs = null;
            try {
                objs = new JSONArray(response.getData());
                if (objs.length() > 0) {
                    // The logged count is signList.size() before this page is added, so for the
                    // first page after a clear it is 0.
                    String act = activity.getResources().getString(R.string.tab_ky_5) + ": " + signList.size();
                    Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.enable_list_data_ky), act, "", "", Utils.nowFormatted());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If parsing failed, objs stays null and any exception from the filter is caught,
            // leaving items as this empty list, which is then handled as the end of the list.
            List items = new ArrayList();
            try {
                DocumentSignObj base = new DocumentSignObj();
                items = base.fromJsonArrayFiltered(objs, nextIds);
                nextIds = base.getProcessedIds();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (items != null) signList.addAll(items);

            // An empty page ends the list and the total becomes the rows held: after pages of 20
            // and 17, then an empty one, 37 is reported.
            if (items == null || items.size() == 0) {
                isEndOfList = true;
                try {
                    totalCount = Integer.valueOf(signList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapterListener.onPositionChanged(totalCount, 25);
            } else {
                // Grows by the rows actually received, which can be fewer than pageSize after
                // filtering.
                loadedCount += items.size();
                isEndOfList = false;
            }
            adapter.notifyDataSetChanged();

            if (signList.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
            isBusy = false;
            isLoadingMore = false;
            progressBar.setVisibility(View.GONE);
            if (isEndOfList && (totalCount != signList.size()) && FragmentTabElectronicSign.filterType == -1) {
                totalCount = signList.size();
                adapterListener.onPositionChanged(totalCount, 25);
            }
        } else {
            // showConnectDialog raises errorCount itself, so with no success in between the first
            // two failures show the first message and the third shows the second. isBusy was
            // already cleared above, so a retry can start.
            if (errorCount < 2) {
                showConnectDialog(activity.getString(R.string.error_connect1));
            } else {
                showConnectDialog(activity.getString(R.string.error_connect2));
            }
            isLoadingMore = false;
        }
    }

    /**
     * Search counterpart of handleListResponse, writing to searchResults, nextSearchIds,
     * searchOffset and searchEnded.
     */
    private void handleSearchResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        isBusy = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            // Same rule as list mode: old search rows go only once a good answer arrives.
            if (searchResults != null && response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                searchResults.clear();
            }
        }
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            errorCount = 0;
            JSONArray objs = null;
            try {
                objs = new JSONArray(response.getData());
                if (objs.length() > 0) {
                    String act = activity.getResources().getString(R.string.tab_ky_5) + ": " + searchResults.size();
                    Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.enable_list_data_ky), act, "", "", Utils.nowFormatted());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List items = new ArrayList();
            try {
                DocumentSignObj base = new DocumentSignObj();
                items = base.fromJsonArrayFiltered(objs, nextSearchIds);
                nextSearchIds = base.getProcessedIds();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (items != null) searchResults.addAll(items);
            // The end-of-search total equals the rows held and is reported only while a query is
            // set.
            if (items == null || items.size() == 0) {
                searchEnded = true;
                if (searchText != null && searchText.length() > 0) {
                    try {
                        searchTotal = Integer.valueOf(searchResults.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapterListener.onPositionChanged(searchTotal, 25);
                }
            } else {
                // The next search page starts at the number of rows now held.
                searchOffset = searchResults.size();
                searchEnded = false;
            }
            adapter.notifyDataSetChanged();
            if (searchResults.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
            isBusy = false;
            isLoadingMore = false;
            progressBar.setVisibility(View.GONE);
        } else {
            if (errorCount < 2) {
                showConnectDialog(activity.getString(R.string.error_connect1));
            } else {
                showConnectDialog(activity.getString(R.string.error_connect2));
            }
            isLoadingMore = false;
        }
    }

    /**
     * Full reload. The mode comes from the shared query; list mode also blanks the local
     * searchText, so the answer is routed to handleListResponse.
     */
    private void loadData() {
        isLoadingMore = false;
        // During a pull refresh the pull header shows progress, so the center spinner is kept
        // hidden.
        if (!isRefreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0) {
            loadSearchResults();
        } else {
            searchText = "";
            loadList();
        }
    }

    /**
     * Sends one page request starting at offset, in whichever mode searchText selects; the
     * activity must be attached and the views bound.
     */
    final void requestSignList(int offset) {
        // Only the newest page call is kept: the previous one has its callback suppressed before a
        // new call is built.
        if (searchCall != null) {
            searchCall.setCallbackSuppressed(true);
            searchCall = null;
        }
        // Offline: dialog, spinners off, and isBusy cleared so the next trigger can try again. A
        // pull refresh is ended 500 ms later through PageRefreshCompleteTask.
        if (!Utils.isNetworkAvailable(activity)) {
            showConnectDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (isRefreshing) {
                isRefreshing = false;
                new Handler().postDelayed(new PageRefreshCompleteTask(this), 500);
            }
            isBusy = false;
            return;
        }
        requestTime = Utils.nowFormatted();
        ActionEvent event = new ActionEvent();
        event.actionType = requestCode;
        DocumentSignRequest request = new DocumentSignRequest();
        searchCall = new ServerRequest();
        searchCall.setRequestId(requestCode);
        Map params = null;
        // Page size and offset go as strings. Both branches end with "0", where the count request
        // in requestCount passes "1".
        if (searchType == 0) {
            params = request.buildFinancialSearchParams("25", searchType + "", searchText, GlobalInfo.userId + "", pageSize + "", offset + "", 1 + "", FragmentTabElectronicSign.filterType + "", "0");
        } else {
            params = request.buildFinancialSearchParams("25", searchType + "", searchText, GlobalInfo.userId + "", pageSize + "", offset + "", 1 + "", "", "0");
        }
        // Runs in parallel with any count request; the answer comes back to onServiceResponse with
        // id 12.
        searchCall.executeParallel(activity, params, "textAction.searchText", this);
    }

    /**
     * Starts search mode from offset 0. A new query resets searchEnded and the rows. An unchanged
     * query keeps its rows only during a pull refresh, where handleSearchResponse clears them once
     * a good answer arrives.
     */
    private void loadSearchResults() {
        if (searchResults == null) searchResults = new ArrayList();
        if (!searchText.equals(FragmentTabElectronicSign.searchText)) {
            searchText = FragmentTabElectronicSign.searchText;
            searchEnded = false;
            searchResults.clear();
        }
        if (!isRefreshing) {
            searchResults.clear();
        }
        noDataText.setVisibility(View.GONE);
        searchOffset = 0;
        searchTotal = 0;
        // The adapter is pointed at searchResults, so the list shows search rows from here on.
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, searchResults, this, false, false, 5);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(searchResults);
        }
        nextSearchIds = ",";
        // A pending count answer is suppressed because onServiceResponse stores a count in
        // searchTotal whenever searchText is set.
        if (countCall != null) countCall.setCallbackSuppressed(true);
        requestSignList(searchOffset);
    }

    /**
     * List counterpart of loadSearchResults: rows are cleared unless pulling, the adapter is
     * pointed at signList, offsets, total and nextIds are reset, then the first page is requested.
     */
    private void loadList() {
        if (!isRefreshing) {
            signList.clear();
        }
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, signList, this, false, false, 5);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(signList);
        }
        noDataText.setVisibility(View.GONE);
        loadedCount = 0;
        totalCount = 0;
        // The total is asked for only with no filter (-1). With a filter, totalCount stays 0 until
        // handleListResponse sets it from the rows held at the end of the list.
        if (FragmentTabElectronicSign.filterType == -1) {
            requestCount();
        }
        nextIds = ",";
        requestSignList(loadedCount);
    }

    // Requests the total number of documents; the answer arrives with request id 15811180
    final void requestCount() {
        if (!Utils.isNetworkAvailable(activity)) {
            // With loadedCount at 0, a retry from the dialog goes through listView.setRefreshing() rather than
            // asking for the next page.
            loadedCount = 0;
            showConnectDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (isRefreshing) {
                isRefreshing = false;
                new Handler().postDelayed(new CountRefreshCompleteTask(this), 500);
            }
            return;
        }
        ActionEvent event = new ActionEvent();
        event.actionType = 15811180;
        DocumentSignRequest request = new DocumentSignRequest();
        countCall = new ServerRequest();
        countCall.setRequestId(15811180);
        // Count parameters: an empty query and empty page fields, filter "-1", and "1" as the last
        // argument against "0" in page requests.
        Map params = request.buildFinancialSearchParams("25", searchType + "", "", GlobalInfo.userId + "", "", "", "", "-1", "1");
        countCall.executeParallel(activity, params, "textAction.searchText", this);
    }

    /**
     * Read at the next request, where it decides whether filterType is sent.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onServiceResponse(int callbackId, ServiceResponse response) {
        // Page answer: two broadcasts go out first, whatever the error code, then the handler for
        // the current mode runs, and the call is logged with its error code.
        if (callbackId == requestCode) {
            Intent intent = new Intent("enableCountHome");
            activity.sendBroadcast(intent);
            Intent sendF = new Intent("enableCountTabSign");
            activity.sendBroadcast(sendF);
            if (searchText != null && searchText.length() > 0) {
                handleSearchResponse(response);
            } else {
                handleListResponse(response);
            }
            Utils.logVipAction(activity, "textAction.searchText", requestTime, Utils.nowFormatted(), "", "" + response.getErrorCode());
        } else if (callbackId == 15811180) {
            if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                errorCount = 0;
                // The count comes as text; " 42 " trims to "42" and becomes 42. A parse failure
                // keeps the previous total, which is still reported.
                String result = response.getData().toString().trim();
                if (result != null && result.length() > 0) {
                    if (searchText != null && searchText.length() > 0) {
                        try {
                            searchTotal = Integer.valueOf(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapterListener.onPositionChanged(searchTotal, 25);
                    } else {
                        try {
                            totalCount = Integer.valueOf(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapterListener.onPositionChanged(totalCount, 25);
                    }
                }
            } else {
                // Same message thresholds as for page answers.
                if (errorCount < 2) {
                    showConnectDialog(activity.getString(R.string.error_connect1));
                } else {
                    showConnectDialog(activity.getString(R.string.error_connect2));
                }
                isLoadingMore = false;
            }
        }
    }

    @Override
    public void onSigned(int requestCode, String msg, boolean success, boolean show) {
    }

    @Override
    public void onSignedWithCode(int requestCode, String msg, boolean success, boolean show, int position) {
        if (show) {
            Popup_AlertDialog.showContextMessage(activity, msg);
        }
        if (!success) return;

        // Clamp to the last row: with 10 rows and position 12 the search starts at 9. With no
        // rows, position becomes -1 and the loop is skipped.
        if (position >= adapter.getItems().size()) {
            position = adapter.getItems().size() - 1;
        }
        // Walks back from position and removes the first row whose getUnitName() equals
        // Utils.getSignId(); at most one row goes.
        for (int i = position; i >= 0; i--) {
            String fromStaffId = ((DocumentSignObj) adapter.getItems().get(i)).getUnitName();
            if (fromStaffId.equals(Utils.getSignId())) {
                adapter.getItems().remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();

        // On each success the total of the current mode drops by one, whether or not a row was
        // removed, and it is never taken below 0.
        if (searchText != null && searchText.length() > 0) {
            if (searchTotal != 0) {
                searchTotal = searchTotal - 1;
                adapterListener.onPositionChanged(searchTotal, 25);
            }
        } else if (totalCount != 0) {
            totalCount = totalCount - 1;
            adapterListener.onPositionChanged(totalCount, 25);
        }
    }

    @Override
    public void onSignCompleted() {
    }

    public void setListener(AdapterListener listener) {
        adapterListener = listener;
    }

    /**
     * While a dialog is open or the tab is hidden this returns at once, and errorCount is not
     * raised.
     */
    public void showConnectDialog(String msg) {
        if (dialogShown || !isVisibleToUser) return;
        errorCount++;
        retryEnabled = false;
        // Taps before RetryEnableTask runs, 800 ms from now, are ignored by RetryClickListener.
        new Handler().postDelayed(new RetryEnableTask(this), 800L);
        dialogShown = true;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_connect_confirm, null);
        final Dialog mBottomSheetDialog = new Dialog(activity, R.style.MyDialogTheme);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(view);
        // Not cancelable, so the retry row is the only way to close it.
        mBottomSheetDialog.setCancelable(false);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Landscape uses half the width and portrait 90%: 1920x1080 gives 960 px, 1080x1920 gives
        // 972 px.
        int maxWith = width > height ? width * 50 / 100 : width * 90 / 100;
        mBottomSheetDialog.getWindow().setLayout(maxWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.show();

        TextView title = (TextView) view.findViewById(R.id.tile);
        title.setText(msg);

        ImageView img = (ImageView) view.findViewById(R.id.img_refresh);
        Drawable bg;
        // errorCount was already raised above, so the first two dialogs show the refresh icon and
        // the third the logout icon, matching what a tap then does.
        if (errorCount < 3) {
            // The getDrawable overload that takes a theme exists only from Lollipop, so older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bg = getResources().getDrawable(R.drawable.refresh);
            } else {
                bg = activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bg = getResources().getDrawable(R.drawable.ic_logout);
            } else {
                bg = activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
            }
        }
        img.setImageDrawable(bg);
        LinearLayout ll_refresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
        ll_refresh.setOnClickListener(new RetryClickListener(this, mBottomSheetDialog));
    }

    /**
     * Pull-down entry: isBusy is set without being checked, so a pull starts a reload even while
     * another load is pending.
     */
    public void onPullRefresh() {
        isRefreshing = true;
        isBusy = true;
        loadingLayout.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Writes the total of the current mode only; nothing is reported to the listener here.
     */
    public void setTotalCount(int total) {
        String query = searchText;
        if (query != null && query.length() > 0) {
            searchTotal = total;
        } else {
            totalCount = total;
        }
    }

    /**
     * Called when the shared query may have changed. With it empty, search mode is left: search
     * rows cleared, the pending page call suppressed and dropped, and the list reloaded. Otherwise
     * search mode reloads.
     */
    public void resetSearch() {
        progressBar.setVisibility(View.VISIBLE);
        isBusy = true;
        String st = FragmentTabElectronicSign.searchText;
        if (st == null || st.length() == 0) {
            searchText = "";
            if (searchResults != null) {
                searchResults.clear();
            }
            if (searchCall != null) {
                searchCall.setCallbackSuppressed(true);
                searchCall = null;
            }
            loadList();
        } else {
            loadSearchResults();
        }
    }

    /**
     * List rows are cleared at once. A reload starts only if none is pending; otherwise just the
     * spinner shows, unless a pull is in progress.
     */
    public void refreshList(int position) {
        signList.clear();
        adapter.notifyDataSetChanged();
        if (!isBusy) {
            isBusy = true;
            loadData();
        } else {
            if (!isRefreshing) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The host must be a VOfficeActivity or this cast throws; it serves resources, network
        // checks, broadcasts and dialogs.
        this.activity = (VOfficeActivity) a;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change.
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_sign_list, container, false);
        initViews(view);
        // Set only after initViews, so the load paths gated on it never run against unbound views.
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Suppressed callbacks stop answers that arrive after onStop from touching the views. A load
     * cut off here starts again in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (searchCall != null) {
            searchCall.setCallbackSuppressed(true);
            // loadInterrupted takes isBusy only when a page call exists; isBusy is cleared so the
            // restarted load is not blocked.
            loadInterrupted = isBusy;
            isBusy = false;
        }
        if (countCall != null) {
            countCall.setCallbackSuppressed(true);
        }
    }

    @Override
    public void onStart() {
        // The restart waits for a created view and sets isBusy, so the scroll and visibility paths
        // do not start a second load.
        super.onStart();
        if (loadInterrupted && viewCreated) {
            loadInterrupted = false;
            isBusy = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView. Then only the flag is stored, and the first load
        // waits for a later visible call.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && viewCreated) {
            if (!isBusy) {
                isBusy = true;
                loadData();
            } else {
                // While a load is pending, the spinner is shown again only when not pulling and
                // offline.
                if (!isRefreshing && !Utils.isNetworkAvailable(activity))
                    progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pull-down reloads through onPullRefresh and logs the action; pull-up does nothing.
     */
    static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        final FragmentDocumentRefusedFlashSign fragment;

        PullRefreshListener(FragmentDocumentRefusedFlashSign fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fragment.onPullRefresh();
            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastSubTabText + " - "
                    + fragment.activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    }

    /**
     * Drives paging from scroll events.
     */
    static class PageScrollListener implements AbsListView.OnScrollListener {
        final FragmentDocumentRefusedFlashSign fragment;

        PageScrollListener(FragmentDocumentRefusedFlashSign fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * scrolledDown records the scroll direction. The next page is asked for when the last visible
         * row is within 2 of the end; for example, with 20 rows, reaching index 18 triggers it.
         * Nothing loads while listView.isRefreshing() is true. isBusy blocks a second request until the first
         * returns.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(firstVisibleItem > fragment.scrollPosition) {
                fragment.scrolledDown = true;
            } else {
                fragment.scrolledDown = false;
            }
            fragment.scrollPosition = firstVisibleItem;
            if(!fragment.listView.isRefreshing()) {
                if(view.getLastVisiblePosition() >= totalItemCount - 2) {
                    if(fragment.searchText != null && fragment.searchText.length() > 0) {
                        if(fragment.searchResults != null && !fragment.searchEnded && fragment.searchResults.size() > 0 && !fragment.isBusy) {
                            fragment.isLoadingMore = true;
                            fragment.isBusy = true;
                            fragment.loadingLayout.setVisibility(View.VISIBLE);
                            fragment.searchOffset = fragment.searchResults.size();
                            fragment.requestSignList(fragment.searchOffset);
                            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastSubTabText + " - " + fragment.activity.getResources()
                                    .getString(R.string.action_load_list_more), "" + fragment.searchResults.size(), "", "", Utils.nowFormatted());
                        }
                    } else {
                        // In list mode a missing total is asked for again. This has no isBusy
                        // guard, so it can repeat on each scroll callback near the end while the
                        // total is still 0.
                        if(fragment.totalCount == 0 && fragment.signList != null && fragment.signList.size() > 0) {
                            fragment.requestCount();
                        }
                        if(!fragment.isEndOfList && fragment.signList != null && !fragment.isBusy && fragment.signList.size() > 0) {
                            fragment.isLoadingMore = true;
                            fragment.isBusy = true;
                            fragment.loadingLayout.setVisibility(View.VISIBLE);
                            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastSubTabText + " - " + fragment.activity.getResources()
                                    .getString(R.string.action_load_list_more), "" + fragment.signList.size(), "", "", Utils.nowFormatted());
                            // The offset is the rows held: with 40 rows, the next page starts at
                            // 40.
                            fragment.loadedCount = fragment.signList.size();
                            fragment.requestSignList(fragment.loadedCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation; posted 500 ms after requestSignList finds no network.
     */
    static class PageRefreshCompleteTask implements Runnable {
        final FragmentDocumentRefusedFlashSign fragment;

        PageRefreshCompleteTask(FragmentDocumentRefusedFlashSign fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.listView.onRefreshComplete();
        }
    }

    /**
     * Same effect, posted from the offline path of requestCount.
     */
    static class CountRefreshCompleteTask implements Runnable {
        final FragmentDocumentRefusedFlashSign fragment;

        CountRefreshCompleteTask(FragmentDocumentRefusedFlashSign fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.listView.onRefreshComplete();
        }
    }

    /**
     * Reopens the dialog's retry row to taps once its delay has passed.
     */
    static class RetryEnableTask implements Runnable {
        final FragmentDocumentRefusedFlashSign fragment;

        RetryEnableTask(FragmentDocumentRefusedFlashSign fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.retryEnabled = true;
        }
    }

    /**
     * Retry handler for one dialog, holding that dialog so it can dismiss it.
     */
    static class RetryClickListener implements View.OnClickListener {
        final FragmentDocumentRefusedFlashSign fragment;
        final Dialog dialog;

        RetryClickListener(FragmentDocumentRefusedFlashSign fragment, Dialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if(!fragment.retryEnabled) {
                return;
            }
            dialog.dismiss();
            // Below three errors: later dialogs are allowed again, a missing total is asked for
            // again, then the list reloads or the next page is fetched.
            if(fragment.errorCount < 3) {
                fragment.dialogShown = false;
                if(fragment.totalCount == 0 && fragment.signList != null && fragment.signList.size() > 0) {
                    fragment.requestCount();
                }
                Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastTabText + " - " + fragment.activity.getResources()
                        .getString(R.string.title_reload), "", "", "", Utils.nowFormatted());
                // With nothing loaded yet, the retry goes to listView.setRefreshing() instead of asking for a
                // page.
                if(fragment.loadedCount == 0) {
                    fragment.listView.setRefreshing();
                } else {
                    // Same next-page guards as the scroll listener, so nothing is sent at the end
                    // of the list or while a load is pending.
                    if(fragment.searchText != null && fragment.searchText.length() > 0) {
                        if(fragment.searchResults != null && !fragment.searchEnded && fragment.searchResults.size() > 0 && !fragment.isBusy) {
                            fragment.isLoadingMore = true;
                            fragment.isBusy = true;
                            fragment.loadingLayout.setVisibility(View.VISIBLE);
                            fragment.searchOffset = fragment.searchResults.size();
                            fragment.requestSignList(fragment.searchOffset);
                            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastSubTabText + " - " + fragment.activity.getResources()
                                    .getString(R.string.action_load_list_more), "" + fragment.searchResults.size(), "", "", Utils.nowFormatted());
                        }
                    } else {
                        if(!fragment.isEndOfList && fragment.signList != null && !fragment.isBusy && fragment.signList.size() > 0) {
                            fragment.isLoadingMore = true;
                            fragment.isBusy = true;
                            fragment.loadingLayout.setVisibility(View.VISIBLE);
                            fragment.loadedCount = fragment.signList.size();
                            fragment.requestSignList(fragment.loadedCount);
                            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastSubTabText + " - " + fragment.activity.getResources()
                                    .getString(R.string.action_load_list_more), "" + fragment.signList.size(), "", "", Utils.nowFormatted());
                        }
                    }
                }
            } else {
                // After the third error dialog the login state is cleared and the login screen
                // opens with an empty bundle; dialogShown stays true.
                Bundle bundle = new Bundle();
                Utils.setLoginState(fragment.activity, false);
                GotoOtherActivity.gotoLogin(fragment.activity, bundle);
            }
        }
    }
}
