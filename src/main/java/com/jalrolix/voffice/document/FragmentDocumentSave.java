/*
 * Shows a paged list of documents fetched from a server, with pull-down reload, more pages loaded
 * as the user scrolls near the end, a sender filter and a separate count request. Becoming visible
 * or creating the view runs updateFilterState and then refreshList, which starts searchDocuments
 * and countDocuments. Replies come back through onServiceResponse, and a search reply goes to
 * handleSearchResponse and then to handleDocumentList, which fills listView; the adapter shows
 * that same list. The flags searchInProgress, isLoading, loadingMore and endReached decide whether
 * a reply replaces or extends the list and whether another page may be asked for. The static
 * activity is set in onAttach, and almost every method reads it, so the fragment must be attached
 * before any of them run.
 */
package com.jalrolix.voffice.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentDocumentSave extends Fragment implements ConnectServiceListener, View.OnClickListener, DocListener {
    /**
     * Shared by all instances and set only in onAttach, so it always points at the activity most
     * recently attached.
     */
    public static VOfficeActivity activity;
    static Context appContext;
    static Activity appActivity;
    /**
     * Passed to the adapter and to AdapterListener.onPositionChanged so the listener can tell
     * which list a count belongs to.
     */
    public static final int documentType = 3;
    public static int selectedTab = 0;
    /**
     * The previous scroll position, which onScroll compares with the new one to set scrollingUp.
     */
    int firstVisibleItem = 0;
    boolean scrollingUp = false;
    /**
     * Set by handleDocumentList when a reply returns fewer than pageSize items; while true,
     * scrolling asks for no further pages.
     */
    Boolean endReached = false;
    /**
     * False means the next search reply replaces the list; true means it is appended as another
     * page.
     */
    protected Boolean isLoading = false;
    /**
     * Running number given to each loaded document through setLimit; reloads reset it to 0, so the
     * first document of a fresh list gets 1.
     */
    int itemCounter = 0;
    /**
     * Total reported to adapterListener; it stays 0 until a count is known, and onScroll and the
     * retry button send a count request while it is 0 and documents exist.
     */
    int totalCount = 0;
    private boolean visibleToUser = false;
    private DocumentAdapter documentAdapter;
    private TextView emptyText;
    private ProgressBar progressBar;
    private AdapterListener adapterListener;
    private boolean viewCreated = false;
    /**
     * Set by a pull-down reload; refreshList then hides the centre spinner because the pull
     * indicator already shows progress.
     */
    boolean reloadRequested = false;
    /**
     * The FragmentTabDocument.searchFilter value used for the loaded list; refreshList reloads
     * when the shared value differs from it.
     */
    private String lastTabKey = "";
    /**
     * Comma-separated ids of the selected filter entries, or empty when the filter is off or set
     * to all.
     */
    String filterIds = "";
    String filterLabel = "";
    /**
     * Number shown in brackets after filterLabel, taken from the first document of each non-empty
     * search reply.
     */
    int documentCount = 0;
    /**
     * Holds the document list that the adapter displays, so changes made here show up after
     * notifyDataSetChanged.
     */
    ListDocumentDTOView listView;
    DocumentDTOView documentView;

    PullToRefreshListView pullRefreshList;
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Position of the next page; it is set to the list size after each reply, so with 20 loaded
     * the next request starts at 20.
     */
    protected int pageOffset = 0;
    /**
     * Kept so onStop can mute its callback.
     */
    ServerRequest searchCall;
    ServerRequest countCall;

    LinearLayout loadingLayout;
    Boolean loadingMore = false;
    /**
     * Request ids let onServiceResponse tell search replies from count replies.
     */
    private final int searchRequestCode = 10;
    private final int countRequestCode = 11;

    /**
     * Sent as the document type in every search request.
     */
    public static String docTypeCode = "6";
    /**
     * Passed to countDocuments by most callers.
     */
    public static String savedDocKey = "docSaved";

    LinearLayout filterLayout;
    private int filterType = 0;
    String searchText = "";
    int startPosition = 0;
    int endPosition = 0;
    /**
     * This field is not read by any method.
     */
    boolean dataChanged = false;

    /**
     * Binds the layout views, sets up pull-down reload and scroll paging, creates the list and
     * adapter only once so loaded data survives a new view, and fills the filter bar.
     * updateFilterState should run first, because the label and count shown here come from it.
     */
    private void bindViews(View view) {
        emptyText = (TextView) view.findViewById(R.id.tvNodata);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageOffset = 0;
                reloadRequested = true;
                countDocuments(savedDocKey);
                refreshList();
                Utils.writeActionLog(FragmentDocumentSave.activity, Utils.lastText, Utils.lastSubTabText + " - " + FragmentDocumentSave.activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });

        pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrollingUp becomes true only when the first visible index grows; this method
                // never reads it again.
                if (firstVisibleItem > FragmentDocumentSave.this.firstVisibleItem)
                    FragmentDocumentSave.this.scrollingUp = true;
                else {
                    FragmentDocumentSave.this.scrollingUp = false;
                }
                FragmentDocumentSave.this.firstVisibleItem = firstVisibleItem;

                // load the next page when the list is scrolled close to its end
                if ((FragmentDocumentSave.this.pullRefreshList.isRefreshing()) ||
                        (view.getLastVisiblePosition() < totalItemCount - 2)) {
                    return;
                }

                // A count reply may have failed earlier; asking again here lets the total fill in
                // once documents are shown.
                if ((totalCount == 0) && (listView.getDocuments().size() > 0)) {
                    countDocuments(savedDocKey);
                }

                if (endReached || loadingMore) {
                    return;
                }
                // isLoading true makes handleDocumentList append the reply. loadingMore blocks
                // further page requests until the reply is handled or onStop mutes it.
                isLoading = true;
                loadingMore = true;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                // The next page starts at the number of documents already loaded, so the server
                // offset follows the list and not the stored pageOffset.
                pageOffset = listView.getDocuments().size();
                searchDocuments(pageOffset, docTypeCode);
                Utils.writeActionLog(FragmentDocumentSave.activity, Utils.lastText, Utils.lastSubTabText + " - " + FragmentDocumentSave.activity.getResources().getString(R.string.action_load_list_more), listView.getDocuments().size() + "", "", "", Utils.nowFormatted());
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

        });

        // Only the first call creates these; later calls keep the existing list and adapter, so a
        // recreated view shows the documents already loaded.
        if (listView == null) {
            listView = new ListDocumentDTOView();
        }
        if (documentAdapter == null) {
            documentAdapter = new DocumentAdapter(getActivity(), listView.getDocuments(), this, documentType, false);
        }
        // When the filter preference is off, the label comes from filterType: 0, 1 and any other
        // value each pick their own string.
        if (!(GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? Utils.getBooleanPrefFrom(activity, GlobalInfo.userId + "fillterDoc", false) : Utils.getBooleanPrefFrom(activity, GlobalInfo.defaultUserId + "fillterDoc", false))) {
            if (filterType == 0) {
                filterLabel = activity.getResources().getString(R.string.documetReviewSign_nemu_all);
            } else if (filterType == 1) {
                filterLabel = activity.getResources().getString(R.string.select_DocumentTo);
            } else {
                filterLabel = activity.getResources().getString(R.string.select_DocumentCC);
            }
        }
        pullRefreshList.setAdapter(documentAdapter);
        filterLayout = (LinearLayout) view.findViewById(R.id.lnFillter);
        filterLabelView = (TextView) view.findViewById(R.id.tvFillter);
        // The label reads like "name (n)", and handleDocumentList updates n after each reply.
        filterLabelView.setText(filterLabel + " (" + documentCount + ")");
        filterLayout.setVisibility(View.VISIBLE);
        filterIcon = (ImageView) view.findViewById(R.id.imgFillter);
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the host activity with request code 3030, so the result goes to
                // that activity and not to this fragment.
                Intent intent = new Intent(activity, FillterDocActivity.class);
                activity.startActivityForResult(intent, 3030);
            }
        });
    }

    public static FragmentDocumentSave newInstance(int docType) {
        return new FragmentDocumentSave();
    }

    /**
     * Sends the count request with id countRequestCode; its reply is handled in onServiceResponse.
     * When offline it shows the retry dialog, hides both progress views and, if a pull-down reload
     * was running, ends the pull indicator after 500 ms.
     */
    private void countDocuments(String docType) {
        if (!Utils.isNetworkAvailable(activity)) {
            showRetryDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (reloadRequested) {
                reloadRequested = false;
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        pullRefreshList.onRefreshComplete();
                    }
                };

                // The indicator is ended after a delay and not at once, so the refresh state it
                // set has already begun when it is closed.
                handler.postDelayed(r, 500);
            }
            return;
        }
        countCall = new ServerRequest();
        countCall.setRequestId(countRequestCode);
        Map<String, String> rawParams;
        DocumentRequest documentRequest = new DocumentRequest();
        rawParams = null;
        try {
            rawParams = documentRequest.buildCountTypeParams();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back tagged with countRequestCode, which onServiceResponse uses to send
        // it to the count branch.
        countCall.executeParallel(activity, rawParams, "DocumentAction.countDocument", this);
    }

    // request server to list document
    final void searchDocuments(int offset, String docType) {
        // Only one search runs at a time, and later calls are dropped rather than queued. The flag
        // is cleared in onServiceResponse, in onStop or on the offline exit below.
        if (searchInProgress) {
            return;
        }

        searchInProgress = true;
        // The empty text is hidden while a request runs; handleDocumentList shows it again if the
        // reply is empty.
        emptyText.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(activity)) {
            searchInProgress = false;
            showRetryDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (reloadRequested) {
                reloadRequested = false;

                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        pullRefreshList.onRefreshComplete();
                    }
                };

                handler.postDelayed(r, 500);
            }
            return;
        }
        // The start time is kept for the logVipAction call made when the reply arrives.
        requestTime = Utils.nowFormatted();
        searchCall = new ServerRequest();
        searchCall.setRequestId(searchRequestCode);
        DocumentRequest documentRequest = new DocumentRequest();
        Map<String, String> rawParams = null;
        // "1" is sent when the filter is off and an empty string when it is on.
        String sizeString = filterEnabled ? "" : "1";
        try {
            // The search text is FragmentTabDocument.searchFilter, which is shared and can be
            // changed outside this fragment. Offset and pageSize choose the page.
            rawParams = documentRequest.buildSearchParams(docType, FragmentTabDocument.searchFilter, String.valueOf(offset), String.valueOf(pageSize), filterIds, sizeString, filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchCall.executeParallel(activity, rawParams, "DocumentAction.search", this);
    }

    /**
     * Works like searchDocuments, but refetches from position 0 with the page size set to offset,
     * so the number of rows already loaded is fetched again in one request. Example: with 35
     * documents loaded it asks for start 0 and size 35, and handleEventCode sets isLoading false
     * first so the reply replaces the list.
     */
    private void searchDocumentsAt(int offset, String docType) {
        if (searchInProgress) {
            return;
        }
        searchInProgress = true;
        emptyText.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(activity)) {
            searchInProgress = false;
            showRetryDialog(activity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (reloadRequested) {
                reloadRequested = false;

                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        pullRefreshList.onRefreshComplete();
                    }
                };

                handler.postDelayed(r, 500);
            }
            return;
        }
        requestTime = Utils.nowFormatted();
        searchCall = new ServerRequest();
        searchCall.setRequestId(searchRequestCode);
        DocumentRequest documentRequest = new DocumentRequest();
        Map<String, String> rawParams = null;
        String sizeString = filterEnabled ? "" : "1";
        try {
            // The start is fixed at "0" and the given offset is used as the page size.
            rawParams = documentRequest.buildSearchParams(docType, FragmentTabDocument.searchFilter, "0", String.valueOf(offset), filterIds, sizeString, filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchCall.executeParallel(activity, rawParams, "DocumentAction.search", this);
    }

    /**
     * True while a search is running; searchDocuments and searchDocumentsAt return without doing
     * anything while it is set.
     */
    private boolean searchInProgress = false;
    String requestTime;

    /**
     * Chooses between a full reload and a redraw. An empty list or a pending pull-down reload
     * always reloads from offset 0. A non-empty list reloads only if the shared search text
     * changed since the last load. Otherwise the adapter is only redrawn.
     */
    final void refreshList() {
        // Cleared first so that the reply to any search started here replaces the list rather than
        // extending it.
        isLoading = false;
        if (reloadRequested || ((listView == null ||
                listView.getDocuments().size() <= 0))) {
            // Here the list is empty and no pull is running, so the centre spinner shows the load.
            if (!reloadRequested) {
                progressBar.setVisibility(View.VISIBLE);
                pullRefreshList.onRefreshComplete();
                listView.getDocuments().clear();
                documentAdapter.notifyDataSetChanged();
            } else {
                progressBar.setVisibility(View.GONE);
            }
            itemCounter = 0;

            lastTabKey = FragmentTabDocument.searchFilter;
            pageOffset = 0;
            searchDocuments(pageOffset, docTypeCode);
            countDocuments(savedDocKey);
            reloadRequested = false;
        } else {
            progressBar.setVisibility(View.GONE);
            // The list is not empty, but its search text no longer matches
            // FragmentTabDocument.searchFilter, so it is cleared and fetched again.
            if (!lastTabKey.equals(FragmentTabDocument.searchFilter)) {
                lastTabKey = FragmentTabDocument.searchFilter;
                if (!reloadRequested) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                itemCounter = 0;
                listView.getDocuments().clear();
                documentAdapter.notifyDataSetChanged();
                countDocuments(savedDocKey);

                pageOffset = 0;
                searchDocuments(pageOffset, docTypeCode);
                reloadRequested = false;
            } else {
                documentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Read from the user's filter preference by updateFilterState; it also chooses the size
     * argument of each search.
     */
    boolean filterEnabled;
    TextView filterLabelView;
    ImageView filterIcon;

    /**
     * The loaded documents are cleared whenever the filter is off, or its ids or type changed.
     * refreshList treats an empty list as a reason to reload from offset 0, so this clearing is
     * what makes a new filter take effect. Preferences are read for GlobalInfo.userId, or for
     * GlobalInfo.defaultUserId when that is null or empty.
     */
    private void updateFilterState() {
        int oldFilterType = filterType;
        String oldFilterId = filterIds;
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            filterEnabled = Utils.getBooleanPrefFrom(activity, GlobalInfo.userId + "fillterDoc", false);
            filterType = Utils.getIntPref(activity, "type_fillter_document" + GlobalInfo.userId, 0);
        } else {
            filterEnabled = Utils.getBooleanPrefFrom(activity, GlobalInfo.defaultUserId + "fillterDoc", false);
            filterType = Utils.getIntPref(activity, "type_fillter_document" + GlobalInfo.defaultUserId, 0);
        }
        if (!filterEnabled) {
            filterIds = "";
            if (listView != null) {
                listView.getDocuments().clear();
            }
            // Rebuilds the label from filterType, because an inactive filter shows the type name
            // and no sender names.
            if (!(GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? Utils.getBooleanPrefFrom(activity, GlobalInfo.userId + "fillterDoc", false) : Utils.getBooleanPrefFrom(activity, GlobalInfo.defaultUserId + "fillterDoc", false))) {
                if (filterType == 0) {
                    filterLabel = activity.getResources().getString(R.string.documetReviewSign_nemu_all);
                } else if (filterType == 1) {
                    filterLabel = activity.getResources().getString(R.string.select_DocumentTo);
                } else {
                    filterLabel = activity.getResources().getString(R.string.select_DocumentCC);
                }
            }
            if (filterLabelView != null) {
                filterLabelView.setText(filterLabel + " (" + documentCount + ")");
            }
        } else {
            // The all-senders preference: no ids are sent and the label shows only the type name.
            if ((GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? Utils.getBooleanPrefFrom(activity, "fillter_all_doc" + GlobalInfo.userId, false) : Utils.getBooleanPrefFrom(activity, "fillter_all_doc" + GlobalInfo.defaultUserId, false))) {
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
                // build the id list and the label from the selected filter entries
                List<FillterUser> selectedFillter = Utils.loadUserSendDoc(activity);
                StringBuffer fillterIds = new StringBuffer();
                StringBuffer sbfilterLabel = new StringBuffer();
                // Example: entries 5 "An" and 9 "Binh", both selected, give "5,9," and "An; Binh;
                // ", which the lines below trim to "5,9" and "An; Binh".
                if (selectedFillter != null && selectedFillter.size() > 0) {
                    for (int idx = 0; idx < selectedFillter.size(); idx++) {
                        if (selectedFillter.get(idx).isSelected()) {
                            fillterIds.append(selectedFillter.get(idx).getId());
                            fillterIds.append(',');
                            sbfilterLabel.append(selectedFillter.get(idx).getName());
                            sbfilterLabel.append("; ");
                        }
                    }
                }

                filterIds = fillterIds.length() > 0 ? fillterIds.substring(0, fillterIds.length() - 1) : "";
                // If no entry is selected the ids stay empty and the label falls back to the type
                // name.
                filterLabel = sbfilterLabel.length() > 0 ? sbfilterLabel.substring(0, sbfilterLabel.length() - 2) : getResources().getString(R.string.documetReviewSign_nemu_all);
                if (sbfilterLabel.length() <= 0) {
                    if (filterType == 0) {
                        filterLabel = activity.getResources().getString(R.string.documetReviewSign_nemu_all);
                    } else if (filterType == 1) {
                        filterLabel = activity.getResources().getString(R.string.select_DocumentTo);
                    } else {
                        filterLabel = activity.getResources().getString(R.string.select_DocumentCC);
                    }
                }
                // A label of 41 characters or more keeps its first 40 and gets "..." added, so the
                // filter bar stays short.
                if (filterLabel.length() > 40) {
                    filterLabel = filterLabel.substring(0, 40) + "...";
                }
            }
            // Clearing the list here makes the next refreshList reload from offset 0 with the new
            // ids or type.
            if (!oldFilterId.equals(filterIds)) {
                if (listView != null) {
                    listView.getDocuments().clear();
                }
            }
            if (oldFilterType != filterType) {
                if (listView != null) {
                    listView.getDocuments().clear();
                }
            }
        }
    }

    /**
     * True for 300 ms after a refreshData call; refreshData calls in that time return at once.
     */
    boolean refreshThrottled = false;

    /**
     * Clears the list and fetches page 0 and the count again, with the spinner shown. Unlike
     * refreshList it does not check the search text or reloadRequested.
     */
    public void refreshData() {
        if (refreshThrottled) {
            return;
        }
        // ignore further refresh calls for a short time
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                refreshThrottled = false;
            }
        };
        handler.postDelayed(r, 300);
        lastTabKey = FragmentTabDocument.searchFilter;
        isLoading = false;
        pageOffset = 0;
        refreshThrottled = true;
        progressBar.setVisibility(View.VISIBLE);
        // The list is cleared before the search is sent, and isLoading is already false, so the
        // reply fills an empty list.
        listView.getDocuments().clear();
        documentAdapter.notifyDataSetChanged();
        countDocuments(docTypeCode);
        searchDocuments(pageOffset, docTypeCode);
    }

    /**
     * Sends each reply to its branch by request id. A search reply is handled first, and only then
     * is searchInProgress cleared, so no new search can start while the list is being updated. On
     * a count failure errorCount is kept and the retry dialog is shown; a successful count resets
     * errorCount and passes the reply and adapterListener to DocumentRequest.updateCounts.
     */
    @Override
    public void onServiceResponse(int taskCode, ServiceResponse respone) {
        switch (taskCode) {
            case searchRequestCode:
                // Both broadcasts are sent for every search reply, whether it succeeded or failed.
                Intent enableCountIntent = new Intent("enableCountHome");
                activity.sendBroadcast(enableCountIntent);
                Intent enableCountTabDocIntent = new Intent("enableCountTabDoc");
                activity.sendBroadcast(enableCountTabDocIntent);
                handleSearchResponse(respone);
                Utils.logVipAction(activity, "DocumentAction.search", requestTime, Utils.nowFormatted(), "", respone.getErrorCode() + "");
                searchInProgress = false;
                break;
            case countRequestCode:
                if (respone.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    // errorCount counts the dialogs shown so far. With 0 or 1 the first message is
                    // used; from 2 on the second one is used.
                    int errorStrId = errorCount < 2 ? R.string.error_connect1 : R.string.error_connect2;
                    showRetryDialog(activity.getString(errorStrId));
                    // isLoading stays true while a page is still loading, so that page is still
                    // appended when it arrives.
                    if (!loadingMore) {
                        isLoading = false;
                    }
                    return;
                }
                errorCount = 0;
                DocumentRequest request = new DocumentRequest();
                request.updateCounts(respone, adapterListener, FragmentDocumentSave.activity);

                break;
        }
    }

    /**
     * Handles event codes sent from elsewhere. The first three refetch the rows already loaded in
     * one request and refresh the count. The fourth stars documents by status, or does a full
     * reload when it has nothing to mark or the fragment is hidden.
     */
    public void handleEventCode(int eventCode, String data) {
        int selected;
        switch (eventCode) {
            case 20451801:
            case 20451802:
            case 20451803:
                isLoading = false;
                itemCounter = 0;
                // Uses the current list size as the page size, so the rows already shown are
                // fetched again from the start.
                searchDocumentsAt(listView.getDocuments().size(), docTypeCode);
                countDocuments(savedDocKey);
                break;
            case 20451804:
                selected = documentAdapter.getSelectedPosition();
                // A non-empty data string marks every document whose status, as text, matches it
                // with case ignored. Example: data "2" stars each document with status 2.
                if (visibleToUser && (data.length() > 0) && documentAdapter.getDocuments().size() > 0) {
                    for (int idx = 0; idx < documentAdapter.getDocuments().size(); idx++) {
                        if (data.equalsIgnoreCase((documentAdapter.getDocuments().get(idx).getStatus()) + "")) {
                            documentAdapter.getDocuments().get(idx).setStarred(true);
                        }
                    }
                } else if (visibleToUser && selected >= 0 && documentAdapter.getDocuments().size() > 0) {
                    documentAdapter.getDocuments().get(selected).setStarred(true);
                    for (int idx = 0; idx < documentAdapter.getDocuments().size(); idx++) {
                        if (documentAdapter.getDocuments().get(idx).getStatus() == documentAdapter.getDocuments().get(selected).getStatus()) {
                            documentAdapter.getDocuments().get(idx).setStarred(true);
                        }
                    }
                } else {
                    // nothing to mark here: reload the whole list instead
                    if (listView != null) {
                        pageOffset = 0;
                        // A new adapter is set on the emptied list before refreshList runs.
                        // reloadRequested hides the spinner, and loadingMore stops scroll paging
                        // until the reply arrives.
                        reloadRequested = true;
                        loadingMore = true;
                        listView.getDocuments().clear();
                        documentAdapter = new DocumentAdapter(FragmentDocumentSave.activity, listView.getDocuments(), FragmentDocumentSave.this, documentType, false);
                        pullRefreshList.setAdapter(documentAdapter);
                        refreshList();
                    }
                    break;
                }
                documentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Hides the loading footer in every case. On failure it clears loadingMore so scrolling can
     * ask again, hides the spinner, ends any pull and shows the retry dialog. On success it resets
     * errorCount and passes the reply on.
     */
    void handleSearchResponse(ServiceResponse response) {
        loadingLayout.setVisibility(View.GONE);
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            loadingMore = false;
            progressBar.setVisibility(View.GONE);
            if (pullRefreshList.isRefreshing()) {
                pullRefreshList.onRefreshComplete();
            }
            int errorStrId = errorCount < 2 ? R.string.error_connect1 : R.string.error_connect2;
            showRetryDialog(activity.getString(errorStrId));
        } else {
            errorCount = 0;
            handleDocumentList(response);
        }
    }

    /**
     * Takes out the row at the adapter's selected position, not the given document, and reports a
     * total one lower.
     */
    @Override
    public void onDocumentSelected(DocumentDTOView document) {
        documentAdapter.getDocuments().remove(documentAdapter.getSelectedPosition());
        totalCount--;
        adapterListener.onPositionChanged(totalCount, documentType);
        documentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDocumentOpened() {
    }

    @Override
    public void onDocumentDeleted() {
    }

    @Override
    public void onDocumentUpdated() {
    }

    @Override
    public void onLoadFinished() {
    }

    /**
     * Passes the failure on to the listener, so setAdapterListener must have been called first.
     */
    @Override
    public void onActionFailed(int resultCode, String requestAction) {
        adapterListener.onResult(resultCode, requestAction);
    }

    /**
     * True while a retry dialog is open; no second dialog opens until a retry click clears it.
     */
    boolean connectDialogShown = false;
    /**
     * Set 800 ms after a dialog opens; clicks on the retry row before that are ignored.
     */
    boolean retryEnabled = false;
    /**
     * Raised once per dialog shown and reset by any successful reply. It picks the message, the
     * icon and whether the button retries or logs out.
     */
    int errorCount = 0;

    /**
     * Must be called before replies come in: handleDocumentList and onDocumentSelected call the
     * listener without checking it for null.
     */
    public void setAdapterListener(AdapterListener listenerin) {
        adapterListener = listenerin;
    }

    public void showRetryDialog(String message) {
        // A hidden fragment shows no dialog and leaves errorCount unchanged.
        if (!connectDialogShown && visibleToUser) {
            errorCount++;
            // the retry button only reacts after a short delay
            retryEnabled = false;
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    retryEnabled = true;
                }
            };

            handler.postDelayed(r, 800);

            connectDialogShown = true;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.popup_connect_confirm, null);
            final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCancelable(false);

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Half the screen width in landscape, 90% in portrait. Example: 1080 px wide in
            // portrait gives 972 px.
            int dialogWidth = metrics.widthPixels > metrics.heightPixels
                    ?
                    (50 * metrics.widthPixels) / 100
                    :
                    (90 * metrics.widthPixels) / 100;

            dialog.getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.show();
            TextView tile = (TextView) dialogView.findViewById(R.id.tile);
            tile.setText(message);

            Drawable dra = null;

            ImageView imgRefresh = (ImageView) dialogView.findViewById(R.id.img_refresh);

            // after repeated failures the button leads to logout instead of retry
            if (errorCount < 3) {
                if (Build.VERSION.SDK_INT < 21) {
                    dra = getResources().getDrawable(R.drawable.refresh);
                } else {
                    dra = activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
                }
            } else {
                if (Build.VERSION.SDK_INT < 21) {
                    dra = getResources().getDrawable(R.drawable.ic_logout);
                } else {
                    dra = activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
                }
            }

            imgRefresh.setImageDrawable(dra);

            LinearLayout lnRefresh = (LinearLayout) dialogView.findViewById(R.id.ll_refresh);
            lnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!retryEnabled) {
                        return;
                    }
                    dialog.dismiss();

                    // Below three errors the dialog is closed for good and the load resumes: at
                    // offset 0 the list goes into its refreshing state, and otherwise the next
                    // page is asked for as in onScroll.
                    if (errorCount < 3) {
                        connectDialogShown = false;
                        if ((totalCount == 0) && (listView.getDocuments().size() > 0)) {
                            countDocuments(savedDocKey);
                        }
                        Utils.writeActionLog(FragmentDocumentSave.activity, Utils.lastText, Utils.lastSubTabText + " - " + FragmentDocumentSave.activity.getResources().getString(R.string.title_reload), "", "", "", Utils.nowFormatted());
                        if (pageOffset == 0) {
                            pullRefreshList.setRefreshing();
                        } else {
                            if (endReached) {
                                return;
                            }
                            isLoading = true;
                            loadingMore = true;
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                            pageOffset = listView.getDocuments().size();
                            searchDocuments(pageOffset, docTypeCode);
                            Utils.writeActionLog(FragmentDocumentSave.activity, Utils.lastText, Utils.lastSubTabText + " - " + FragmentDocumentSave.activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
                        }
                    } else {
                        // At three or more errors the login state is cleared and the login screen
                        // is opened. connectDialogShown stays true, so this fragment shows no more
                        // dialogs.
                        Bundle b = new Bundle();
                        Utils.setLoginState(activity, false);
                        GotoOtherActivity.gotoLogin(activity, b);
                    }
                }
            });
        }
    }

    /**
     * Applies a new filter selection. An index of -1, or the "is_edit" preference, rereads the
     * filter and stores whether it means all senders. It then requests the count and page 0, and
     * clears the list so the spinner shows until the reply arrives. Any other index only redraws
     * the adapter.
     */
    public void reloadAfterFilter(int index) {
        documentAdapter.loadFillters();
        boolean perRole = Utils.getBooleanPrefFrom(activity, "is_edit" + (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId), false);
        if ((index == -1) || perRole) {
            updateFilterState();
            // No ids selected is stored as the all-senders preference, which updateFilterState
            // reads on its next run.
            if (filterIds.length() == 0) {
                Utils.putBooleanPref(activity, "fillter_all_doc" + (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId), true);
            } else {
                Utils.putBooleanPref(activity, "fillter_all_doc" + (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId), false);
            }
            countDocuments(savedDocKey);
            pageOffset = 0;
            searchDocuments(pageOffset, docTypeCode);
            reloadRequested = false;
            listView.getDocuments().clear();
            documentAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            documentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored in the static field that every method uses for resources, preferences and
        // requests.
        FragmentDocumentSave.activity = (VOfficeActivity) (activity);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the app's language setting again after a configuration change.
        Utils.applyLanguage(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.document_doc_list, container, false);
        // Runs before bindViews so that the filter fields and label are current when the views are
        // bound.
        updateFilterState();
        bindViews(rootView);
        // Covers the case where the fragment became visible before its view existed;
        // setUserVisibleHint skips refreshing in that case.
        if (visibleToUser) {
            refreshList();
        }
        viewCreated = true;
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Mutes both callbacks so replies arriving after the stop change nothing. It also clears the
     * search flags so the next search can start, because a muted reply will not clear them.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (searchCall != null) {
            searchCall.setCallbackSuppressed(true);
            searchInProgress = false;
            loadingMore = false;
        }
        if (countCall != null) {
            countCall.setCallbackSuppressed(true);
        }
    }


    /**
     * The visibility flag controls retry dialogs and event handling. Refreshing needs the view, so
     * it happens here only after onCreateView has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if ((!isVisibleToUser) || (!viewCreated)) {
            return;
        }
        updateFilterState();
        refreshList();
    }

    /**
     * Parses the reply into a separate list, then replaces listView's contents when isLoading is
     * false or appends them when it is true. It then works out endReached and pageOffset, reports
     * totals and clears the progress views.
     */
    void handleDocumentList(ServiceResponse respone) {
        ListDocumentDTOView results = new ListDocumentDTOView();
        int length, count;
        try {
            // A reply that fails to parse is logged, and the empty result is then treated as an
            // empty page.
            JSONArray object = new JSONArray(respone.getData());
            results.parseDocumentArray(object);
            length = object.length();
            if (length > 0) {
                // The logged count is the list size before this page is added.
                count = listView.getDocuments().size();
                String label = activity.getResources().getString(R.string.tab_congvan_3) + ": " + count;
                Utils.writeActionLog(FragmentDocumentSave.activity, Utils.lastText, Utils.lastSubTabText + " - " + FragmentDocumentSave.activity.getResources().getString(R.string.enable_list_data_congvan), label, "", "", Utils.nowFormatted());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        if (results.getDocuments().size() > 0) {
            // The count shown comes from the first returned document's getSelectedIndex.
            int empty = results.getDocuments().get(0).getSelectedIndex();
            documentCount = empty;
            filterLabelView.setText(filterLabel + " (" + documentCount + ")");
            // This count becomes the reported total only with no ids, the filter on, an empty
            // search text and type 0.
            if ((filterIds.length() == 0) && filterEnabled && lastTabKey.length() == 0 && filterType == 0) {
                totalCount = documentCount;
                adapterListener.onPositionChanged(totalCount, documentType);
            }
        } else if (!isLoading || listView.getDocuments().size() == 0) {
            documentCount = 0;
            filterLabelView.setText(filterLabel + " (" + documentCount + ")");
        }

        int i = 0;
        if (!isLoading) {
            if (results.getDocuments().size() > 0) {
                emptyText.setVisibility(View.GONE);
                listView.getDocuments().clear();
                for (i = 0; i < results.getDocuments().size(); i++) {
                    itemCounter++;
                    listView.getDocuments().add(results.getDocuments().get(i));
                    // Example: a fresh reply of 3 after a reset gives the documents numbers 1, 2
                    // and 3.
                    listView.getDocuments().get(i).setLimit(itemCounter);
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
                listView.getDocuments().clear();
            }
        } else {
            for (i = 0; i < results.getDocuments().size(); i++) {
                itemCounter++;
                listView.getDocuments().add(results.getDocuments().get(i));
                results.getDocuments().get(i).setLimit(itemCounter);
            }
        }

        // a page smaller than the page size means there is nothing more to load
        if (results.getDocuments().size() < pageSize) {
            endReached = true;
            pageOffset = listView.getDocuments().size();
            totalCount = listView.getDocuments().size();
            adapterListener.onPositionChanged(totalCount, documentType);
        } else {
            endReached = false;
            pageOffset = listView.getDocuments().size();
        }
        // Cleared here so scrolling can ask for the next page once this one is shown.
        loadingMore = false;
        documentAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        if (pullRefreshList.isRefreshing()) {
            pullRefreshList.onRefreshComplete();
        }
    }
}
