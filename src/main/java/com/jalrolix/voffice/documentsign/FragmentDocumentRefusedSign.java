/*
 * Shows a paged, pull-to-refresh list of documents for one tab type: either the full list or the
 * results for the search text held in FragmentTabElectronicSign, plus a document count reported
 * through AdapterListener. Loads start in reloadData, which picks searchDocuments or loadItems.
 * Both reset the offset and the processed-id string and call fetchDocuments, and scrolling near
 * the end calls fetchDocuments again with the current list size as the offset. All server replies
 * come back to onServiceResponse, which sends list pages to handleSearchResponse or
 * handleItemsResponse depending on whether searchKeyword is set, and sends count replies to the
 * count fields. The loading, refreshing and loadInterrupted flags are shared by the scroll
 * listener, lifecycle callbacks and the retry dialog; they stop a second page load from starting
 * while one is pending and restart an interrupted one in onStart.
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

/**
 * Receives server replies as a ConnectServiceListener and sign results from adapter rows as a
 * SignListener; the adapter is built with this fragment as its listener.
 */
public class FragmentDocumentRefusedSign extends Fragment implements ConnectServiceListener, SignListener {
    public static int refusedCount = 0;

    /**
     * Marks page requests so onServiceResponse can tell them apart from the count request, which
     * uses 15811179.
     */
    final private int listRequestId = 12;
    List items;
    PullToRefreshListView listView;
    private DocumentSignAdapter adapter;
    /**
     * Handed to fromJsonArrayFiltered with each page and replaced by the value the object reports
     * afterwards, so each page is filtered with what earlier pages left; loadItems resets it to
     * ",".
     */
    private String processedIds = ",";
    /**
     * Last first-visible position seen by onScroll, compared with the new one to set
     * scrollingDown.
     */
    int firstVisibleItem = 0;
    boolean scrollingDown = false;
    protected int pageSize = GlobalInfo.pageSize;
    protected int itemOffset = 0;
    /**
     * Set when a page adds no rows; while true, onScroll and the retry dialog start no further
     * full-list loads.
     */
    Boolean itemsExhausted = false;
    protected Boolean loadingMore = false;
    private int tabType = 0;
    private ProgressBar progressBar;
    private TextView emptyView;
    LinearLayout loadingLayout;
    /**
     * Empty means full-list mode. Any other value routes page replies, count replies and sign
     * decrements to the search fields; it is copied from FragmentTabElectronicSign.searchText in
     * searchDocuments.
     */
    String searchKeyword = "";
    List searchItems;
    private String searchProcessedIds = ",";
    /**
     * Full-list count sent through onPositionChanged(…, 2); 0 means unknown, so onScroll and the
     * retry dialog ask requestCount again once rows exist.
     */
    int totalCount = 0;
    private AdapterListener adapterListener;
    VOfficeActivity activity;
    private boolean viewCreated = false;
    private boolean refreshing = false;
    boolean loading = false;
    /**
     * Set in onStop when a page request was pending and loading was true, so onStart can run
     * reloadData again.
     */
    private boolean loadInterrupted = false;
    /**
     * Mirrors setUserVisibleHint; showConnectDialog shows nothing while it is false.
     */
    private boolean visibleToUser = false;
    /**
     * Kept so fetchDocuments, resetAndLoad and onStop can suppress its callback before it is
     * replaced or abandoned.
     */
    ServerRequest searchRequest;
    ServerRequest countRequest;
    /**
     * Start time of the latest page request, passed with the finish time to logVipAction.
     */
    String requestTimestamp;

    /**
     * True while the connect dialog is up, so repeated failures do not stack dialogs.
     */
    boolean connectDialogShowing = false;
    boolean retryReady = false;
    /**
     * Counts dialogs shown since the last OK reply. Trace: first failure at 0 shows error_connect1
     * and becomes 1; second shows error_connect1 and becomes 2; third shows error_connect2,
     * becomes 3 and switches the dialog to logout.
     */
    int connectFailCount = 0;
    String extraText = "";
    int searchCount = 0;
    int searchOffset = 0;
    boolean searchExhausted = false;

    public static FragmentDocumentRefusedSign newInstance() {
        return new FragmentDocumentRefusedSign();
    }

    /**
     * Wires the pull-down and scroll listeners and attaches the adapter. items is created here if
     * null, so the adapter and later loads share the same list object.
     */
    private void initViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        listView =  (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        emptyView = (TextView) view.findViewById(R.id.tvNodata);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                refreshList();
                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh), "", "",
                        "", Utils.nowFormatted());
            }

            // Does nothing; loading more is driven by onScroll instead.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase base) {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > FragmentDocumentRefusedSign.this.firstVisibleItem) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }
                FragmentDocumentRefusedSign.this.firstVisibleItem = firstVisibleItem;

                // Fires when the last visible row is within two of the end. With totalItemCount
                // 20, the load starts once position 18 is visible. The check for a running pull
                // refresh keeps a refresh and a page load from overlapping.
                if (!listView.isRefreshing() && absListView.getLastVisiblePosition() >= totalItemCount - 2) {
                    if (searchKeyword != null && searchKeyword.length() > 0) {
                        // Needs rows already present, because the first page comes from
                        // reloadData. loading is set at once so further onScroll calls in the same
                        // fling do not start a second request.
                        if (searchItems != null && !searchExhausted && searchItems.size() > 0 && !loading) {
                            loadingMore = true;
                            loading = true;
                            loadingLayout.setVisibility(View.VISIBLE);
                            // The next page starts at the current size, so with 20 rows loaded the
                            // request asks from index 20.
                            searchOffset = searchItems.size();
                            fetchDocuments(searchOffset);
                            Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchItems.size() + "", "",
                                    "", Utils.nowFormatted());
                        }
                    } else {
                        // A zero count with rows present means the count is still unknown, for
                        // example after a failed count request, so it is asked for again.
                        if(totalCount == 0 && items != null && items.size()>0){
                            requestCount();
                        }
                        if (itemsExhausted == false && items != null && !loading && items.size() > 0) {
                            loadingMore = true;
                            loading = true;
                            loadingLayout.setVisibility(View.VISIBLE);
                            Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), items.size() + "", "",
                                    "", Utils.nowFormatted());
                            itemOffset = items.size();
                            fetchDocuments(itemOffset);
                        }
                    }
                }
            }
        });
        if (items == null) items = new ArrayList();
        // Created only once; searchDocuments and loadItems later swap its list with setItems
        // instead of building a new adapter.
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, items, this, false, false,4);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Applies one full-list page. The first steps hide every indicator. On a refresh, the old rows
     * are cleared only now, because loadItems keeps them while refreshing. This happens even when
     * the reply is an error, so a failed refresh leaves an empty list.
     */
    private void handleItemsResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        loading = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (items != null) {
                items.clear();
            }
        }
        // On error it returns before touching itemsExhausted or itemOffset, so a retry from the
        // dialog can ask for the same offset again.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if(connectFailCount < 2 ){
                showConnectDialog(activity.getString(R.string.error_connect1));
            }else {
                showConnectDialog(activity.getString(R.string.error_connect2));
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            return;
        }
        connectFailCount = 0;
        JSONArray arr = null;
        try {
            // If parsing fails, arr stays null and goes on to the filter step. Any exception there
            // leaves subs as the empty list made above, which is then treated as the end of the
            // list.
            arr = new JSONArray(response.getData());
            if (arr.length() > 0) {
                // The logged size is taken before the new page is added.
                String param = activity.getResources().getString(R.string.tab_ky_4) + ": " + items.size();
                Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.enable_list_data_ky), param, "",
                        "", Utils.nowFormatted());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List subs = new ArrayList();
        try {
            DocumentSignObj obj = new DocumentSignObj();
            subs = obj.fromJsonArrayFiltered(arr, processedIds);
            processedIds = obj.getProcessedIds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (subs != null && items != null) items.addAll(subs);
        // An empty page ends paging and makes the loaded size the count. With 47 rows loaded and
        // an empty page arriving, totalCount becomes 47 and is reported.
        if(subs == null || subs.size() == 0){
            itemsExhausted = true;
            try {
                totalCount = (Integer.valueOf(items.size()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            adapterListener.onPositionChanged(totalCount,2);
        } else {
            // Moves the offset past the new rows; onScroll still resets it to items.size() before
            // the next request.
            itemOffset += subs.size();
            itemsExhausted = false;
        }
        adapter.notifyDataSetChanged();
        if (items != null) {
            // Shows the empty text only once the reply has been applied; loadItems and
            // searchDocuments hide it when a load starts.
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
        if(items != null && itemsExhausted == true && totalCount != items.size() && FragmentTabElectronicSign.filterType == -1) {
            totalCount = items.size();
            adapterListener.onPositionChanged(totalCount,2);
        }
    }

    /**
     * Search counterpart of handleItemsResponse using searchItems, searchProcessedIds and
     * searchCount. The count is reported on exhaustion only while a keyword is set, and
     * searchOffset is set to the list size rather than incremented.
     */
    private void handleSearchResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        loading = false;
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (searchItems != null) {
                searchItems.clear();
            }
        }
        // Same failure handling as the full list: the offset and exhaustion flag are kept for a
        // retry.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if(connectFailCount < 2 ){
                showConnectDialog(activity.getString(R.string.error_connect1));
            }else {
                showConnectDialog(activity.getString(R.string.error_connect2));
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            return;
        }
        connectFailCount = 0;
        JSONArray arr = null;
        try {
            arr = new JSONArray(response.getData());
            if (arr.length() > 0) {
                String param = activity.getResources().getString(R.string.tab_ky_4) + ": " + searchItems.size();
                Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity.getResources().getString(R.string.enable_list_data_ky), param, "",
                        "", Utils.nowFormatted());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List subs = new ArrayList();
        try {
            DocumentSignObj obj = new DocumentSignObj();
            subs = obj.fromJsonArrayFiltered(arr, searchProcessedIds);
            searchProcessedIds = obj.getProcessedIds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (subs != null && searchItems != null) searchItems.addAll(subs);
        if (subs == null || subs.size() == 0) {
            searchExhausted = true;
            if (searchKeyword != null && searchKeyword.length() > 0) {
                try {
                    searchCount = Integer.valueOf(searchItems.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                adapterListener.onPositionChanged(searchCount, 2);
            }
        } else {
            if (searchItems != null) {
                searchOffset = searchItems.size();
                searchExhausted = false;
            }
        }
        adapter.notifyDataSetChanged();
        if (searchItems != null) {
            if (searchItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Chooses the mode from the shared FragmentTabElectronicSign.searchText, not from
     * searchKeyword. Clearing searchKeyword before loadItems makes the reply go to
     * handleItemsResponse. The spinner is hidden during a refresh because the pull indicator is
     * already showing.
     */
    private void reloadData() {
        loadingMore = false;
        if (refreshing != true) {
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0) {
            searchDocuments();
        } else {
            searchKeyword = "";
            loadItems();
        }
    }

    /**
     * Issues one page request from fromIndex in whichever mode searchKeyword selects. The previous
     * page request is suppressed first, so only the newest request stays live.
     */
    final void fetchDocuments(int fromIndex) {
        if (searchRequest != null) {
            searchRequest.setCallbackSuppressed(true);
            searchRequest = null;
        }

        // Without a network it shows the dialog, hides indicators and clears loading so a later
        // scroll or visibility change can try again. The pull indicator is closed after 500 ms
        // rather than at once.
        if (!Utils.isNetworkAvailable(activity)) {
            showConnectDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                // When refreshing, the call to listView.onRefreshComplete() is deferred by 500 ms.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            loading = false;
            return;
        }
        requestTimestamp = Utils.nowFormatted();
        ActionEvent action = new ActionEvent();
        action.actionType = listRequestId;
        DocumentSignRequest pRequest = new DocumentSignRequest();
        searchRequest = new ServerRequest();
        searchRequest.setRequestId(listRequestId);
        // The keyword is empty in full-list mode. The page size, offset and
        // FragmentTabElectronicSign.filterType are sent as strings; the other literal arguments
        // are passed through unchanged.
        Map temp = pRequest.buildFinancialSearchParams("2", "" + tabType, searchKeyword, "" + GlobalInfo.userId, "" + pageSize,
                "" + fromIndex, 1 + "", FragmentTabElectronicSign.filterType + "","0");
        searchRequest.executeParallel(activity, temp, "textAction.searchText", this);
    }

    /**
     * A new keyword clears the results and exhaustion flag. Otherwise results are cleared only
     * when not refreshing, so a refresh keeps old rows until handleSearchResponse clears them. A
     * pending count request is suppressed because search counts come from the exhausted page
     * instead.
     */
    private void searchDocuments() {
        if (searchItems == null) {
            searchItems = new ArrayList();
        }
        if (!searchKeyword.equals(FragmentTabElectronicSign.searchText)) {
            searchExhausted = false;
            searchKeyword = FragmentTabElectronicSign.searchText;
            searchItems.clear();
        }
        if (!refreshing) {
            searchItems.clear();
        }
        emptyView.setVisibility(View.GONE);

        searchOffset = 0;
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, searchItems, this, false, false,4);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(searchItems);
        }
        searchProcessedIds = ",";
        if (countRequest != null) {
            countRequest.setCallbackSuppressed(true);
            countRequest = null;
        }
        fetchDocuments(searchOffset);
    }

    /**
     * Full-list start: the offset and processed ids are reset, and rows are kept during a refresh
     * for handleItemsResponse to clear. A separate count is requested only when filterType is -1;
     * other filters get their count when paging ends.
     */
    private void loadItems() {
        if (!refreshing) {
            items.clear();
        }
        if (adapter == null) {
            adapter = new DocumentSignAdapter(activity, items, this, false, false,4);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
        emptyView.setVisibility(View.GONE);

        itemOffset = 0;
        if(FragmentTabElectronicSign.filterType ==-1) {
            requestCount();
        }
        processedIds = ",";
        fetchDocuments(itemOffset);
    }

    /**
     * Asks the same service for a count, with blank keyword and paging fields; the reply is
     * applied in onServiceResponse to whichever mode is current when it arrives.
     */
    final void requestCount() {
        if (!Utils.isNetworkAvailable(activity)) {
            // Resetting the offset makes a retry tap in the dialog take the setRefreshing path,
            // which reloads from the start.
            itemOffset = 0;
            showConnectDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (refreshing) {
                refreshing = false;
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            return;
        }
        ActionEvent action = new ActionEvent();
        action.actionType = 15811179;
        DocumentSignRequest pRequest = new DocumentSignRequest();
        countRequest = new ServerRequest();
        countRequest.setRequestId(15811179);
        Map temp = pRequest.buildFinancialSearchParams("2", "" + tabType, "", "" + GlobalInfo.userId, "", "",
                "", "-1","1");

        countRequest.executeParallel(activity, temp, "textAction.searchText", this);
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Both page and count requests report here, told apart by request id.
     */
    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        if (requestId == listRequestId) {
            // Both broadcasts go out for every page reply, including failed ones, before the reply
            // is handled.
            Intent myIntent = new Intent("enableCountHome");
            activity.sendBroadcast(myIntent);
            Intent tabCountIntent = new Intent("enableCountTabSign");
            activity.sendBroadcast(tabCountIntent);
            // Routing uses searchKeyword as it stands when the reply arrives.
            if (searchKeyword != null && searchKeyword.length() > 0) {
                handleSearchResponse(response);
            } else {
                handleItemsResponse(response);
            }
            Utils.logVipAction(activity, "textAction.searchText", requestTimestamp, Utils.nowFormatted(), "", response.getErrorCode() + "");
        } else if (requestId == 15811179) {
            // A failed count shows the same dialog but leaves the list and the adapter untouched.
            if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
                if(connectFailCount < 2 ){
                    showConnectDialog(activity.getString(R.string.error_connect1));
                }else {
                    showConnectDialog(activity.getString(R.string.error_connect2));
                }
                loadingMore = false;
                return;
            }
            connectFailCount = 0;
            // The body is trimmed before parsing. A non-numeric body is only printed, and the
            // previous count is reported again.
            String body = response.getData().toString().trim();
            if (body == null || body.length() <= 0) return;
            if (searchKeyword != null && searchKeyword.length() > 0) {
                try {
                    searchCount = (Integer.valueOf(body));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                adapterListener.onPositionChanged(searchCount,2);
            } else {
                try {
                    totalCount = (Integer.valueOf(body));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                adapterListener.onPositionChanged(totalCount,2);
            }
        }
    }

    @Override
    public void onSigned(int code, String mess, boolean showMess, boolean isOK) {

    }

    /**
     * On success it removes one row: the search starts at position, clamped to the last index, and
     * walks backward to the first row whose getUnitName equals Utils.getSignId(). For position 5
     * in a three-row list the search starts at index 2. The count is decremented after the loop
     * whether or not a row matched.
     */
    @Override
    public void onSignedWithCode(int code, String mess, boolean isOK, boolean showMess, int position) {
        if (showMess)
            Popup_AlertDialog.showContextMessage(activity, mess);
        if (!isOK) return;
        int index;
        if (position >=adapter.getItems().size()) {
            index = adapter.getItems().size() -1;
        } else {
            index = position;
        }
        for (; index >= 0; index--) {
            if (((DocumentSignObj) adapter.getItems().get(index)).getUnitName().equals(Utils.getSignId())) {
                adapter.getItems().remove(index);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

        // If searchCount is already 0, neither count changes. Neither count goes below 0.
        if (searchKeyword != null && searchKeyword.length() > 0 && searchCount!=0) {
            searchCount--;
            adapterListener.onPositionChanged(searchCount, 2);
        } else {
            // In search mode with searchCount already 0 it returns here; in full-list mode it
            // returns when totalCount is 0.
            if(totalCount == 0 || (searchKeyword != null && searchKeyword.length() > 0)) return;
            totalCount--;
            adapterListener.onPositionChanged(totalCount, 2);
        }
    }

    @Override
    public void onSignCompleted() {

    }

    public void setAdapterListener(AdapterListener lis) {
        adapterListener = lis;
    }

    /**
     * Returns without counting when a dialog is already up or the fragment is hidden, so
     * connectFailCount only counts dialogs actually shown. Taps are ignored for the first 800 ms
     * after it opens.
     */
    public void showConnectDialog(String string) {
        if (connectDialogShowing == true || visibleToUser == false) return;
        connectFailCount ++;
        retryReady = false;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryReady = true;
            }
        }, 800);
        connectDialogShowing = true;
        final LayoutInflater li = LayoutInflater.from(activity);
        final View promptsView = li.inflate(R.layout.popup_connect_confirm, null);

        final Dialog alertDialog = new Dialog(activity, R.style.MyDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(promptsView);
        alertDialog.setCancelable(false);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Landscape uses half the width, portrait 90%; a 1080×1920 portrait screen gives a 972 px
        // dialog.
        if (screenWidth > screenHeight) {
            screenWidth = screenWidth * 50 / 100;
        } else {
            screenWidth = screenWidth * 90 / 100;
        }
        alertDialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        TextView textView = promptsView.findViewById(R.id.tile);
        textView.setText(string);
        ImageView img = promptsView.findViewById(R.id.img_refresh);
        Drawable mDrawable;
        // The first two dialogs show the refresh icon; from the third on, the icon is logout,
        // matching the tap branch below.
        if(connectFailCount < 3 ) {
            if (Build.VERSION.SDK_INT < 21) {
                mDrawable = getResources().getDrawable(R.drawable.refresh);
            } else {
                mDrawable = activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
            }
        }else{
            if (Build.VERSION.SDK_INT < 21) {
                mDrawable = getResources().getDrawable(R.drawable.ic_logout);
            } else {
                mDrawable = activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
            }
        }

        img.setImageDrawable(mDrawable);
        LinearLayout onClick = promptsView.findViewById(R.id.ll_refresh);
        onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the 800 ms delay ends does nothing and leaves the dialog open.
                if(retryReady == false) return;
                alertDialog.dismiss();
                if(connectFailCount < 3 ) {
                    connectDialogShowing = false;
                    if((searchKeyword == null || searchKeyword.length() == 0) && totalCount == 0 && items != null && items.size()>0){
                        requestCount();
                    }
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload), "", "",
                            "", Utils.nowFormatted());
                    // An offset of 0 means the first page failed, so the pull-to-refresh path
                    // reloads from the start; otherwise the tap repeats the load-more step from
                    // onScroll with the same guards.
                    if (itemOffset == 0) {
                        listView.setRefreshing();
                    } else {
                        if (searchKeyword != null && searchKeyword.length() > 0) {
                            if (searchItems != null && !searchExhausted && searchItems.size() > 0 && !loading) {
                                loadingMore = true;
                                loading = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                searchOffset = searchItems.size();
                                fetchDocuments(searchOffset);
                                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), searchItems.size() + "", "",
                                        "", Utils.nowFormatted());
                            }
                        } else {
                            if (itemsExhausted == false && items != null && !loading && items.size() > 0) {
                                loadingMore = true;
                                loading = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                itemOffset = items.size();
                                fetchDocuments(itemOffset);
                                Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), items.size() + "", "",
                                        "", Utils.nowFormatted());
                            }
                        }
                    }
                }else {
                    Bundle bundle = new Bundle();
                    Utils.setLoginState(activity, false);
                    GotoOtherActivity.gotoLogin(activity, bundle);
                }
            }
        });
    }

    /**
     * refreshing is set before reloadData so loadItems and searchDocuments keep the old rows until
     * the reply replaces them, and loading blocks scroll loads meanwhile.
     */
    public void refreshList() {
        refreshing = true;
        loading = true;
        loadingLayout.setVisibility(View.GONE);
        reloadData();
    }

    /**
     * Stores the count for the current mode without reporting it to adapterListener.
     */
    public void setPendingCount(int pendingCount) {
        if (searchKeyword != null && searchKeyword.length() > 0) {
            searchCount = pendingCount;
        } else {
            totalCount = pendingCount;
        }
    }

    /**
     * Unlike reloadData, leaving search mode here also empties the search results and suppresses
     * the pending page request before loading the full list.
     */
    public void resetAndLoad() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() != 0) {
            searchDocuments();
        } else {
            searchKeyword = "";
            if (searchItems != null) {
                searchItems.clear();
            }
            if (searchRequest != null) {
                searchRequest.setCallbackSuppressed(true);
                searchRequest = null;
            }
            loadItems();
        }
    }

    /**
     * Empties the list at once. If a load is already running it only shows the spinner and starts
     * no new request.
     */
    public void reloadItems(int tabindex) {
        items.clear();
        adapter.notifyDataSetChanged();
        if (loading == false) {
            loading = true;
            reloadData();
        } else {
            if (refreshing != true) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The host must be a VOfficeActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (VOfficeActivity) activity;
    }

    /**
     * Reapplies the app language after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_sign_list, container, false);
        initViews(view);
        // setUserVisibleHint and onStart start loads only after this is set, because the views
        // they use exist only from here on.
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Restarts a page load that onStop cut off, once the view exists again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (loadInterrupted && viewCreated) {
            loadInterrupted = false;
            loading = true;
            reloadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This uses the same mute that fetchDocuments applies to superseded requests, and it
        // covers the count request too. A page load cut off here starts again in onStart.
        if (searchRequest != null) {
            searchRequest.setCallbackSuppressed(true);
            // loadInterrupted is only updated when a page request exists; with none, it keeps its
            // earlier value.
            loadInterrupted = loading;
        }
        if (countRequest != null) countRequest.setCallbackSuppressed(true);
        if (refreshing) listView.onRefreshComplete();
        loading = false;
        loadingMore = false;
        refreshing = false;
    }

    /**
     * Each time the fragment becomes visible with a view, the list reloads unless a load is
     * running; in that case only the spinner is shown, and only when a network is available.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (visibleToUser && viewCreated) {
            if (loading == false) {
                loading = true;
                reloadData();
            } else {
                if (refreshing != true) {
                    if (Utils.isNetworkAvailable(activity)) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
