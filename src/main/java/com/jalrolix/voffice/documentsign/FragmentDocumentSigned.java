/*
 * Shows a paged, pull-to-refresh list of documents, either the full sign list or the results for
 * the search text held in FragmentTabElectronicSign.searchText. Page loads go through requestList,
 * which sends a ServerRequest with id WGS_SEARCH. A separate count request with id 15811176
 * fetches a total, and both answers return through onServiceResponse. That method routes page
 * results to handleSignResponse or handleSearchResponse depending on searchValue at answer time.
 * Scrolling near the end, pulling down, becoming visible, onStart and the retry dialog all start
 * loads, and the isBusy flag holds back scroll and visibility loads while one runs. Both lists
 * share one adapter, switched with setItems, and totals reach the AdapterListener through
 * onPositionChanged with the constant 4.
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

public class FragmentDocumentSigned extends Fragment implements
        ConnectServiceListener, SignListener {

    /**
     * List view with a pull-to-refresh header; its refresh listener and its scroll listener both
     * start page loads.
     */
    PullToRefreshListView pullRefreshList;
    /**
     * Host activity, set by cast in onAttach; used as the Context for resources, network checks,
     * dialogs, logs and broadcasts.
     */
    VOfficeActivity activity;
    private ProgressBar progressBar;
    /**
     * Receives totals through onPositionChanged(count, 4). It is set from outside with setListener
     * and called without a null check, so it must be set before a list ends or a count answer
     * arrives.
     */
    private AdapterListener listener;
    /**
     * Bottom indicator shown while a further page loads; every response handler hides it, and so
     * does refresh.
     */
    LinearLayout loadingLayout;
    /**
     * Danh sach dau viec cho duyet
     */
    List<DocumentSignObj> signList;

    /**
     * Ket qua tim kiem
     */
    List<DocumentSignObj> searchList;

    /**
     * Adapter danh sach dau viec cho ky
     */
    private DocumentSignAdapter adapter;
    /**
     * Item dau tien trong view
     */
    int firstVisibleItem = 0;

    /**
     * co phai la trang cuon xuong khong
     */
    boolean isScrollingDown = false;

    /**
     * so luong item tren moi trang khi load tren server
     */
    protected int PAGE_SIZE = GlobalInfo.pageSize;

    /**
     * offset hien tai
     */
    protected int signOffset = 0;

    /**
     * Het du lieu
     */
    Boolean signListEnded = false;

    /**
     * Dang load du lieu them
     */
    protected Boolean isLoading = false;
    /**
     * Bien chay request
     */
    ServerRequest requestSearch;

    /**
     * Bien chay request
     */
    ServerRequest requestReload;
    /**
     * Shown when the active list is still empty after an answer, and hidden again when a new load
     * starts.
     */
    private TextView tvNodata;
    /**
     * Local filter set through setFilterType; requestList sends the tab's static filterType only
     * when this is 0.
     */
    private int filterType = 0;
    /**
     * Search text in effect. A non-empty value means search mode, and the scroll listener, the
     * response router, the count handling and the retry dialog all branch on it.
     */
    String searchValue = "";
    /**
     * Stamped just before each page request and logged with the answer time in onServiceResponse.
     */
    String requestTime;

    /**
     * tong so record dang o trang thai cho tren server
     */
    int signCount = 0;

    /**
     * Becomes true once onCreateView has run; setUserVisibleHint and onStart only load after that,
     * because loads touch the views bound in initViews.
     */
    private boolean onCreated = false;

    /**
     * Dang refresh
     */
    private boolean isRefresh = false;

    /**
     * Dang co request dang chay khong
     */
    boolean isBusy = false;
    /**
     * Set in onStop to whether a page load was still running, so that onStart can start it again.
     */
    private boolean loadInterrupted = false;

    /**
     * co dang hien thi tren man hinh khong
     */
    private boolean isFrontGround = false;

    /**
     * Request id for page loads; onServiceResponse switches on it to route the answer.
     */
    private final int WGS_SEARCH = 12;
    /**
     * Comma-seeded string passed to fromJsonArrayFiltered with each sign page and replaced by that
     * object's getProcessedIds afterwards, so the filter state carries from page to page;
     * loadSignList resets it to ",".
     */
    private String processedSignID = ",";
    /**
     * Same filter state for search pages, reset to "," in loadSearchList.
     */
    private String processedSearchID = ",";
    /**
     * True while the connection dialog is open, so a later failure does not open a second one; the
     * retry path with countConnect below 3 clears it.
     */
    boolean isDialogShow = false;
    /**
     * Keeps the retry button inactive until 800 ms after the dialog opens.
     */
    boolean isEnableRefesh = false;
    /**
     * Number of connection dialogs shown since the last OK answer. It picks the message, the icon,
     * and whether the button retries or leads to login; any OK answer resets it to 0.
     */
    int countConnect = 0;
    boolean isStart = false;
    int count = 0;
    float imageAlpha = 0;
    String valueseach = "";
    /**
     * Total for the search results, reported to the listener while a search is active.
     */
    int searchCount = 0;
    /**
     * Offset of the next search page, kept equal to the number of results held.
     */
    int searchOffset = 0;
    /**
     * Set when a search page comes back empty, which stops scroll loads. It clears when a later
     * search page returns items or the search text changes.
     */
    boolean searchEnded = false;

    /**
     * Builds the fragment with no arguments, so all state starts from the field defaults.
     */
    public static FragmentDocumentSigned newInstance() {
        FragmentDocumentSigned f = new FragmentDocumentSigned();
        return f;
    }

    /**
     * Binds the views, wires the pull and scroll listeners, and attaches the adapter to the list
     * view.
     */
    private void initViews(final View view) {
        /* UI */
        loadingLayout = view.findViewById(R.id.ll_loading);
        this.pullRefreshList = view.findViewById(R.id.pull_refresh_list);
        this.progressBar = view.findViewById(R.id.prBar);
        // no data
        tvNodata = view.findViewById(R.id.tvNodata);
        /* Event listeners */

        // set handler for refresh event
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // A pull-down restarts the active list from offset 0 through refresh, then logs the
            // action.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
                Utils.writeActionLog(
                        activity,
                        Utils.lastText,
                        Utils.lastSubTabText
                                + " - "
                                + activity.getResources().getString(
                                R.string.action_refesh), "", "", "",
                        Utils.nowFormatted());

            }

            // Pulling up does nothing; further pages load from onScroll.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // set scroll listener
        pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Direction is found by comparing with the first visible position from the
                // previous callback, e.g. 5 after 3 means scrolling down.
                if (firstVisibleItem > FragmentDocumentSigned.this.firstVisibleItem) {
                    isScrollingDown = true;
                } else {
                    isScrollingDown = false;
                }
                FragmentDocumentSigned.this.firstVisibleItem = firstVisibleItem;
                // No page is requested while the pull-to-refresh runs, since that load replaces
                // the list anyway.
                if (!pullRefreshList.isRefreshing()) {
                    // A page is requested once the last visible row is within two of the end: with
                    // 20 rows, it fires when position 18 or 19 is visible.
                    if (view.getLastVisiblePosition() >= (totalItemCount - 2)) {
                        if (searchValue != null && searchValue.length() > 0) {
                            // dang trong tim kiem , view more
                            if (searchList != null && !searchEnded && searchList.size() > 0 && !isBusy) {
                                isLoading = true;
                                isBusy = true;
                                loadingLayout.setVisibility(View.VISIBLE);

                                // The next offset is the number of results already held, so 20
                                // results request offset 20.
                                searchOffset = searchList.size();
                                requestList(searchOffset);

                                Utils.writeActionLog(
                                        activity,
                                        Utils.lastText,
                                        Utils.lastSubTabText
                                                + " - "
                                                + activity.getResources()
                                                .getString(
                                                        R.string.action_load_list_more),
                                        "" + searchList.size(), "", "",
                                        Utils.nowFormatted());
                            }
                        } else {
                            // When rows are shown but no total is known yet, the total is asked
                            // for with a separate count request.
                            if (signCount == 0 && signList != null && signList.size() > 0) {
                                requestCount();
                            }

                            // Same guards as the search branch, applied to signList and
                            // signListEnded.
                            if (!signListEnded &&
                                    signList != null && !isBusy && signList.size() > 0) {
                                isLoading = true;
                                isBusy = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                Utils.writeActionLog(
                                        activity,
                                        Utils.lastText,
                                        Utils.lastSubTabText
                                                + " - "
                                                + activity.getResources()
                                                .getString(
                                                        R.string.action_load_list_more),
                                        "" + signList.size(), "", "",
                                        Utils.nowFormatted());
                                signOffset = signList.size();
                                requestList(signOffset);
                            }

                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        // Created only when null, so after the view is recreated the same list and adapter are
        // reattached to the newly inflated list view.
        if (signList == null) {
            signList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, signList, this,
                    false, false, 2);
        }
        pullRefreshList.setAdapter(adapter);

    }

    /**
     * Applies a sign-list page answer. The indicators stop first so they end even on error. A
     * refresh empties signList only now, so the old rows stay visible until the answer arrives.
     */
    private void handleSignResponse(ServiceResponse response) {
        // Stop loading
        loadingLayout.setVisibility(View.GONE);
        isBusy = false;
        pullRefreshList.onRefreshComplete();;
        progressBar.setVisibility(View.GONE);

        if (isRefresh) {
            isRefresh = false;
            pullRefreshList.onRefreshComplete();;
            if (signList != null) {
                signList.clear();
            }
        }
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            // countConnect is read before showConnectDialog raises it, so the first two failures
            // show error_connect1 and the third shows error_connect2.
            if (countConnect < 2) {

                showConnectDialog(activity
                        .getString(R.string.error_connect1));
            } else {
                showConnectDialog(activity
                        .getString(R.string.error_connect2));
            }

            // Stop loading
            isLoading = false;
            adapter.notifyDataSetChanged();

            // An error answer leaves the list, offset and ended flag as they were.
            return;
        }

        // Any OK answer resets the failure count, so the next failure starts again at the retry
        // dialog.
        countConnect = 0;
        JSONArray jsonArray = null;
        try {
            // If the data does not parse, jsonArray stays null and the log step is skipped.
            jsonArray = new JSONArray(response.getData());
            // Log event + result
            if (jsonArray.length() > 0) {
                // The logged size is taken before this page's items are added.
                String txtEnable = activity.getResources().getString(
                        R.string.tab_ky_2)
                        + ": " + signList.size();
                Utils.writeActionLog(
                        activity,
                        activity.getResources().getString(
                                R.string.title_type_ky),
                        activity.getResources()
                                .getString(R.string.enable_list_data_ky),
                        txtEnable, "", "", Utils.nowFormatted());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // lst starts as an empty list, so if the filtered parse throws, the page counts as empty
        // and the list is marked ended.
        List<DocumentSignObj> lst = new ArrayList<>();
            try {
                DocumentSignObj obj = new DocumentSignObj();
                lst = obj.fromJsonArrayFiltered(jsonArray, processedSignID);
                processedSignID = obj.getProcessedIds();
            } catch (Exception e) {
                e.printStackTrace();
            }

        if (lst != null && signList != null) {
            signList.addAll(lst);
        }
        // A non-empty page keeps paging open. An empty one ends it and takes the rows held as the
        // total, e.g. 37 rows after the last page give a total of 37.
        if (lst != null && lst.size() != 0) {
            signOffset += lst.size();
            signListEnded = false;
        } else {
            // list ended
            signListEnded = true;
            try {
                signCount = Integer.valueOf((signList.size()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            listener.onPositionChanged(signCount, 4);
        }
        adapter.notifyDataSetChanged();

        // Set no data text view visible

        if (signList != null) {
            // The no-data text follows the list size after the page is added.
            if (signList.size() == 0) {
                tvNodata.setVisibility(View.VISIBLE);
            } else {
                tvNodata.setVisibility(View.GONE);
            }
        }

        isBusy = false;
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        if (signList != null && signListEnded
                && signCount != signList.size()) {
            if (FragmentTabElectronicSign.filterType == -1) {
                signCount = signList.size();
                listener.onPositionChanged(signCount, 4);
            }

        }
    }

    /**
     * Applies a search page answer in the same steps as handleSignResponse, but on searchList,
     * processedSearchID, searchOffset, searchEnded and searchCount.
     */
    private void handleSearchResponse(ServiceResponse response) {
        // Stop loading
        loadingLayout.setVisibility(View.GONE);
        isBusy = false;
        pullRefreshList.onRefreshComplete();;
        progressBar.setVisibility(View.GONE);

        if (isRefresh) {
            isRefresh = false;
            pullRefreshList.onRefreshComplete();;
            if (searchList != null) {
                searchList.clear();
            }
        }
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (countConnect < 2) {

                showConnectDialog(activity
                        .getString(R.string.error_connect1));
            } else {
                showConnectDialog(activity
                        .getString(R.string.error_connect2));
            }

            // Stop loading
            isLoading = false;
            adapter.notifyDataSetChanged();

            return;
        }

        countConnect = 0;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response.getData());
            // Log event + result
            if (jsonArray.length() > 0) {
                String txtEnable = activity.getResources().getString(
                        R.string.tab_ky_2)
                        + ": " + searchList.size();
                Utils.writeActionLog(
                        activity,
                        activity.getResources().getString(
                                R.string.title_type_ky),
                        activity.getResources()
                                .getString(R.string.enable_list_data_ky),
                        txtEnable, "", "", Utils.nowFormatted());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<DocumentSignObj> lst = new ArrayList<>();
            try {
                DocumentSignObj obj = new DocumentSignObj();

                lst = obj.fromJsonArrayFiltered(jsonArray, processedSearchID);
                processedSearchID = obj.getProcessedIds();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lst != null && searchList != null){
                searchList.addAll(lst);

            }

            // searchOffset follows the list size, so 20 held results make the next offset 20.
            if (lst != null && lst.size() != 0) {
                if (searchList != null) {
                    searchOffset = searchList.size();
                    searchEnded = false;
                }
            } else {
                // list ended
                searchEnded = true;

                // The search total is only reported while search text is still active.
                if (searchValue != null && searchValue.length() > 0) {
                    try {
                        searchCount = Integer.valueOf((searchList.size()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    listener.onPositionChanged(searchCount, 4);
                }

            }
            adapter.notifyDataSetChanged();

            // Set no data text view visible

            if (searchList != null) {
                if (searchList.size() == 0) {
                    tvNodata.setVisibility(View.VISIBLE);
                } else {
                    tvNodata.setVisibility(View.GONE);
                }
            }

            isBusy = false;
            isLoading = false;
            progressBar.setVisibility(View.GONE);

    }

    /**
     * Load danh sach dau viec
     */
    private void loadList() {
        // isLoading is cleared here; the load routines below set up the rest of the state.
        isLoading = false;
        // During a refresh the pull-to-refresh header already shows progress, so the central
        // progress bar stays hidden.
        if (!isRefresh) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // The mode comes from the tab's static search text. Leaving search clears searchValue, so
        // answers and scroll loads are then treated as the sign list.
        if (FragmentTabElectronicSign.searchText != null
                && FragmentTabElectronicSign.searchText.length() > 0) {
            loadSearchList();
        } else {
            searchValue = "";
            loadSignList();
        }

    }

    /**
     * Sends one page request starting at offset. The previous page request's callback is
     * suppressed first, so an older answer is not applied over the newest. Without a network
     * nothing is sent: the no-internet dialog shows, both indicators hide, a pending refresh ends
     * after 500 ms, and isBusy is cleared.
     */
    final void requestList(int offset) {

        // Reset request search
        if (requestSearch != null) {
            requestSearch.setCallbackSuppressed(true);

        }

        // Neu khong co ket noi
        if (!Utils.isNetworkAvailable(activity)) {
            showConnectDialog(activity.getResources().getString(
                    R.string.no_internet));

            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (isRefresh) {
                isRefresh = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshList.onRefreshComplete();;
                    }
                }, 500);
            }
            isBusy = false;

            return;
        }

        // get request time
        this.requestTime = Utils.nowFormatted();

        ActionEvent ev = new ActionEvent();
        ev.actionType = WGS_SEARCH;

        // Build params
        DocumentSignRequest builder = new DocumentSignRequest();


        // The request is kept in requestSearch so that the next page request, reload and onStop
        // can suppress its answer.
        requestSearch = new ServerRequest();
        requestSearch.setRequestId(WGS_SEARCH);
        Map<String, String> params;
        // When filterType is 0 the tab's static filterType is sent as well; otherwise that value
        // goes out empty. The search text, user id, page size and offset are sent as strings.
        if (filterType == 0) {
            params = builder.buildFinancialSearchParams(
                    "4", filterType + "", searchValue,
                    GlobalInfo.userId + "", PAGE_SIZE + "", offset + "", 1 + "",
                    FragmentTabElectronicSign.filterType + "", "0");
        } else {
            params = builder.buildFinancialSearchParams(
                    "4", filterType + "", searchValue,
                    GlobalInfo.userId + "", PAGE_SIZE + "", offset + "", 1 + "",
                    "", "0");
        }

        // run request
        requestSearch.executeParallel(activity, params,
                "textAction.searchText", this);

    }

    /**
     * Starts a search from offset 0 and points the shared adapter at searchList.
     */
    private void loadSearchList() {
        if (searchList == null) {
            searchList = new ArrayList<>();

        }
        // A changed search text is adopted, and the old results and ended flag are dropped.
        if (!searchValue.equals(FragmentTabElectronicSign.searchText)) {
            searchValue = FragmentTabElectronicSign.searchText;
            searchEnded = false;
            searchList.clear();

        }

        // Outside a refresh the results are cleared at once. A refresh keeps them until
        // handleSearchResponse clears them on the answer.
        if (!isRefresh) {
            searchList.clear();
        }
        // hide no data
        tvNodata.setVisibility(View.GONE);

        searchOffset = 0;
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, searchList,
                    this, false, false, 2);
            pullRefreshList.setAdapter(adapter);
        } else {
            adapter.setItems(searchList);
        }
        processedSearchID = ",";
        // A pending count answer is suppressed so it cannot report a total for the previous mode.
        if (requestReload != null) requestReload.setCallbackSuppressed(true);
        requestList(searchOffset);
    }

    /**
     * load danh sach cho ky
     */
    private void loadSignList() {
        // Same steps as loadSearchList on signList. signList must already exist, since initViews
        // creates it and it is not null-checked here.
        if (!isRefresh) {
            signList.clear();
        }
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, signList,
                    this, false, false, 2);
            pullRefreshList.setAdapter(adapter);
        } else {
            adapter.setItems(signList);
        }

        // hide no data
        tvNodata.setVisibility(View.GONE);
        signOffset = 0;
        // The total is only requested when the tab's filterType is -1.
        if (FragmentTabElectronicSign.filterType == -1) {
            requestCount();
        }
        processedSignID = ",";
        requestList(signOffset);
    }

    /**
     * ham tinh lai tong so record tren server do dang no data
     */
    final void requestCount() {


        // Without a network nothing is sent. signOffset drops to 0, so the retry dialog then calls
        // pullRefreshList.setRefreshing; the indicators hide and a pending refresh ends after 500
        // ms.
        if (!Utils.isNetworkAvailable(activity)) {
            signOffset = 0;
            showConnectDialog(activity.getResources().getString(
                    R.string.no_internet));

            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

            if (isRefresh) {
                isRefresh = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pullRefreshList.onRefreshComplete();;
                    }
                }, 500);

            }

            return;
        }

        ActionEvent ev = new ActionEvent();
        ev.actionType = 15811176;


        // Build params
        DocumentSignRequest builder = new DocumentSignRequest();

        // Kept in requestReload so that loadSearchList and onStop can suppress its answer.
        requestReload = new ServerRequest();
        requestReload
                .setRequestId(15811176);
        // The search text, page size and offset go out empty and the last two values are fixed at
        // "-1" and "1". The answer data is read as a plain number in onServiceResponse.
        Map<String, String> params = builder.buildFinancialSearchParams(
                "4", filterType + "", "",
                GlobalInfo.userId + "", "", "", "", "-1", "1");

        // run request
        requestReload.executeParallel(activity, params,
                "textAction.searchText", this);
    }

    /**
     * The new filter only takes effect when requestList next builds its parameters.
     */
    public void setFilterType(int type) {
        filterType = type;
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse responseObj) {
        // Both request ids share one callback and are told apart here.
        switch (requestCode) {
            case WGS_SEARCH:

                // de thong bao cho home xu ly hien thi notify counter
                Intent homeCountIntent = new Intent("enableCountHome");
                // Both broadcasts go out for every page answer, error or not, before the answer is
                // handled.
                activity.sendBroadcast(homeCountIntent);
                Intent tabCountIntent = new Intent("enableCountTabSign");
                activity.sendBroadcast(tabCountIntent);

                // Routing uses searchValue at answer time, so an answer that arrives after the
                // mode changed goes to the current list.
                if (searchValue != null && searchValue.length() > 0) {
                    handleSearchResponse(responseObj);
                } else {
                    handleSignResponse(responseObj);
                }

                //Write log
                Utils.logVipAction(activity,
                        "textAction.searchText",
                        requestTime,
                        Utils.nowFormatted(), "",
                        responseObj.getErrorCode() + "");
                break;
            case 15811176:
                // Tra ve ket qua tinh lai tong so sau khi loi
                if (responseObj.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    if (countConnect < 2) {
                        showConnectDialog(activity
                                .getString(R.string.error_connect1));
                    } else {
                        showConnectDialog(activity
                                .getString(R.string.error_connect2));
                    }
                    // Stop loading
                    isLoading = false;
                    return;
                }
                countConnect = 0;
                // The data is trimmed and parsed as an integer. If parsing fails, the old total is
                // kept but still reported.
                String res = responseObj.getData().toString().trim();
                if (res != null && res.length() > 0) {
                    // The number is stored as the search total or the sign total, by the mode in
                    // effect when the answer arrives.
                    if (searchValue != null && searchValue.length() > 0) {
                        try {
                            searchCount = Integer.valueOf((res));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        listener.onPositionChanged(searchCount, 4);
                    } else {

                        try {
                            signCount = Integer.valueOf((res));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.onPositionChanged(signCount, 4);
                    }
                }


            default:
                break;
        }

    }

    /**
     * Does nothing; signing results are handled in onSignedWithCode.
     */
    @Override
    public void onSigned(int code, String message, boolean success, boolean removeRow) {
    }

    /**
     * Handles a signing result for the row at position. The message shows only when removeRow is
     * set, and a failed result stops there.
     */
    @Override
    public void onSignedWithCode(int code, String message, boolean success, boolean removeRow, int position) {
        if (removeRow) {
            Popup_AlertDialog.showContextMessage(activity, message);
        }

        if (!success) {
            return;
        }
        // position is clamped to the last index, e.g. 12 with 10 items becomes 9. With no items it
        // becomes -1, and the loop below does not run.
        if (position >= adapter.getItems().size()) {
            position = adapter.getItems().size() - 1;
        }

        // Walks backwards from position and removes the first item whose getUnitName equals
        // Utils.getSignId(); if none matches, nothing is removed.
        for (int i = position; i >= 0; i--) {
            DocumentSignObj obj = (DocumentSignObj) adapter.getItems().get(i);
            if (obj.getUnitName().equals(Utils.getSignId())) {
                adapter.getItems().remove(i);
                break;
            }
        }

        // notify adapter
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

        // The counts are lowered by one locally instead of being asked for again. signCount never
        // goes below 0. With a search active and searchCount 0, neither count changes.
        if (searchValue != null && searchValue.length() > 0 && searchCount != 0) {
            searchCount--;
            listener.onPositionChanged(searchCount, 4);

        } else {
            if (signCount == 0 || (searchValue != null && searchValue.length() > 0)) {
                return;
            }
            signCount--;
            listener.onPositionChanged(signCount, 4);
        }
    }

    /**
     * Co map listener khong
     *
     * @param listener
     */
    public void setListener(AdapterListener listener) {
        // Must be called before the first list end or count answer, since the listener is used
        // without a null check.
        this.listener = listener;

    }

    // Event for fragment
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a VOfficeActivity, or this cast throws ClassCastException.
        this.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change.
        Utils.applyLanguage(activity);
    }

    /**
     * Inflates document_sign_list and binds it through initViews. It sets onCreated last, so
     * visibility and start callbacks can then load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater
                .inflate(R.layout.document_sign_list, container, false);


        this.initViews(view);
        this.onCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        // A load restarts here only if onStop cut one off and the view has been created.
        super.onStart();

        isStart = true;
        if (loadInterrupted && onCreated) {
            loadInterrupted = false;
            loadList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStart = false;
        // Pending requests are suppressed when the fragment stops, so their results are not
        // applied to a stopped screen. A page load cut off here starts again in onStart.
        if (requestSearch != null) {
            requestSearch.setCallbackSuppressed(true);
            loadInterrupted = isBusy;

        }
        if (requestReload != null) {
            requestReload.setCallbackSuppressed(true);
        }
    }

    /**
     * Starts a load when the fragment becomes visible, its view exists and no request is running.
     * If one is running, only the progress bar shows, outside a refresh and with a network.
     * isFrontGround also decides whether showConnectDialog does anything.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFrontGround = isVisibleToUser;
        if (isFrontGround) {
            if (onCreated) {
                if (!isBusy) {
                    isBusy = true;
                    loadList();

                } else {
                    if (!isRefresh) {
                        if (Utils.isNetworkAvailable(activity))
                            progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


    }

    /**
     * Shows the connection dialog, one at a time and only while the fragment is visible. When the
     * fragment is not visible, the failure is not counted.
     */
    public void showConnectDialog(String title) {
        if (isDialogShow) {
            return;
        }
        if (isFrontGround) {
            countConnect++;
            isEnableRefesh = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isEnableRefesh = true;
                }
            }, 800);
            isDialogShow = true;

            LayoutInflater inflater = LayoutInflater.from(activity);

            View view = inflater.inflate(R.layout.popup_connect_confirm, null);
            final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Landscape uses half the screen width and portrait 90 percent: 1920x1080 gives 960
            // pixels, 1080x1920 gives 972.
            int dialogWindowWidth = (width > height ? width * 50
                    : width * 90) / 100;

            dialog.getWindow().setLayout(dialogWindowWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            TextView tile = view.findViewById(R.id.tile);
            tile.setText(title);
            ImageView img = view.findViewById(R.id.img_refresh);
            Drawable drawable;
            // For the first two dialogs the button shows the refresh icon and retries. From the
            // third on, it shows ic_logout and leads to login.
            if (countConnect < 3) {
                // The getDrawable overload that takes a theme exists from API 21, so older devices
                // use the single-argument form.
                if (Build.VERSION.SDK_INT < 21) {
                    drawable = getResources().getDrawable(
                            R.drawable.refresh);
                } else {
                    drawable = activity.getResources().getDrawable(
                            R.drawable.refresh,
                            activity.getApplicationContext().getTheme());
                }
            } else {
                if (Build.VERSION.SDK_INT < 21) {
                    drawable = getResources().getDrawable(
                            R.drawable.ic_logout);
                } else {
                    drawable = activity.getResources().getDrawable(
                            R.drawable.ic_logout,
                            activity.getApplicationContext().getTheme());
                }
            }
            img.setImageDrawable(drawable);
            LinearLayout btnRefresh = view.findViewById(R.id.ll_refresh);
            btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps during the first 800 ms are ignored, and the dialog stays open.
                    if (!isEnableRefesh) {
                        return;
                    }

                    dialog.dismiss();
                    // countConnect was raised when this dialog opened, so the first two dialogs
                    // retry and the third logs out.
                    if (countConnect < 3) {
                        isDialogShow = false;

                        // In sign mode with rows shown but no total, the total is fetched again.
                        if ((searchValue == null || searchValue.length() == 0) && signCount == 0 && signList != null && signList.size() > 0) {
                            requestCount();
                        }
                        Utils.writeActionLog(
                                activity,
                                Utils.lastText,
                                Utils.lastSubTabText
                                        + " - "
                                        + activity.getResources().getString(
                                        R.string.title_reload), "", "",
                                "", Utils.nowFormatted());
                        // Repeats the onScroll page logic, except that offset 0 goes to
                        // pullRefreshList.setRefreshing() instead.
                        if (signOffset == 0) {
                            pullRefreshList.setRefreshing();
                        } else {

                            if (searchValue != null && searchValue.length() > 0) {
                                // dang trong tim kiem , view more
                                if (searchList != null && !searchEnded && searchList.size() > 0 && !isBusy) {
                                    isLoading = true;
                                    isBusy = true;

                                    loadingLayout.setVisibility(View.VISIBLE);

                                    searchOffset = searchList.size();
                                    requestList(searchOffset);

                                    Utils.writeActionLog(
                                            activity,
                                            Utils.lastText,
                                            Utils.lastSubTabText
                                                    + " - "
                                                    + activity.getResources()
                                                    .getString(
                                                            R.string.action_load_list_more),
                                            "" + searchList.size(), "", "",
                                            Utils.nowFormatted());
                                }
                            } else {
                                if (!signListEnded && signList != null && !isBusy && signList.size() > 0) {
                                    isLoading = true;
                                    isBusy = true;
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    signOffset = signList.size();
                                    requestList(signOffset);
                                    Utils.writeActionLog(
                                            activity,
                                            Utils.lastText,
                                            Utils.lastSubTabText
                                                    + " - "
                                                    + activity.getResources()
                                                    .getString(
                                                            R.string.action_load_list_more),
                                            "" + signList.size(), "", "",
                                            Utils.nowFormatted());
                                }
                            }
                        }
                    } else {
                        // Clears the saved login state and opens the login screen with an empty
                        // bundle.
                        Bundle b = new Bundle();
                        Utils.setLoginState(activity, false);
                        GotoOtherActivity.gotoLogin(activity, b);
                    }
                }
            });
        }
    }


    /**
     * Marks a refresh so the next answer replaces the active list instead of extending it. It sets
     * isBusy so scroll and visibility loads wait, and reloads from offset 0.
     */
    public void refresh() {
        isRefresh = true;
        isBusy = true;
        loadingLayout.setVisibility(View.GONE);
        loadList();
    }


    /**
     * Stores a total supplied from outside: the search total during a search, the sign total
     * otherwise. The listener is not called.
     */
    public void setSignCount(int count) {
        if (searchValue != null && searchValue.length() > 0) {
            searchCount = count;
        } else {
            signCount = count;
        }
    }


    /**
     * Reloads the active list from offset 0 with the central progress bar showing.
     */
    public void reload() {
        progressBar.setVisibility(View.VISIBLE);
        isBusy = true;
        // With no tab search text, search state is dropped first: results are cleared, and the
        // pending search request is suppressed and released before the sign list loads.
        if ((FragmentTabElectronicSign.searchText == null || FragmentTabElectronicSign.searchText
                .length() == 0)) {
            searchValue = "";
            if (searchList != null) {
                searchList.clear();
            }
            if (requestSearch != null) {
                requestSearch.setCallbackSuppressed(true);

                requestSearch = null;
            }
            loadSignList();
        } else {
            loadSearchList();
        }
    }

    /**
     * load list
     *
     * @param value
     */
    public void refreshSignList(int value) {

        // xoa danh sach hien tai
        signList.clear();
        // Empties signList and redraws at once, even in search mode. It then loads the active list
        // if nothing is running, or otherwise shows the progress bar unless refreshing.
        adapter.notifyDataSetChanged();

        // neu dang bi busy thi hien thi loading
        if (!isBusy) {
            // dua ve trang thai dang load
            isBusy = true;
            loadList();
        } else {
            if (!isRefresh) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sign completion needs no action in this list.
     */
    @Override
    public void onSignCompleted() {

    }
}
