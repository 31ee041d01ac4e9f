/*
 * Shows a paged, pull-to-refresh list of documents for one tab, fetches pages and a total count
 * from the server, and keeps a filter label with the count in sync. onCreateView runs
 * updateFilterState and then initViews. After that, reloadList restarts from offset 0 when the tab
 * becomes visible, when the shared FragmentTabDocument.searchFilter changes, or on a pull down,
 * while scrolling near the end asks searchDocuments for the next page. Replies come back through
 * onServiceResponse: search pages go through handleSearchResponse to handleSearchResult, which
 * replaces or appends items according to loadingMore, and counts go to
 * DocumentRequest.updateCounts. The fields loading, loadingMore, offset, noMoreData and rowNumber
 * are paging state shared by the request, reply and error paths, and each path has to set them in
 * step.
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
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.mobiledeeplinking.android.LoginActivity;

// Fragment tab "all"
public class FragmentDocumentAll extends Fragment
        implements android.view.View.OnClickListener, ConnectServiceListener, DocListener {
    static Context context;
    static Activity activity;
    /**
     * Sent as the first search parameter on every search this fragment issues, through both
     * searchDocuments and searchDocumentsRange.
     */
    public static String defaultKeyword = "0";
    public static int tabCount;
    public static final int TYPE_ALL = 0;
    public static String docAllKey = "docAll";
    /**
     * The filter screen is started from the hosting activity, so its result reaches that
     * activity's result handler, which can tell it apart by this code.
     */
    public static final int REQUEST_CODE_FILTER = 3030;
    /**
     * The returned fragment starts with filterType TYPE_ALL; updateFilterState later replaces that
     * with the value stored in preferences.
     */
    public static FragmentDocumentAll newInstance(int filterType) {
        FragmentDocumentAll f = new FragmentDocumentAll();
        return f;
    }

    LinearLayout filterLayout;
    private AdapterListener adapterListener;
    ListDocumentDTOView documents;
    DocumentAdapter adapter;
    TextView emptyText, filterText;
    PullToRefreshListView listView;
    ProgressBar progressBar;
    LinearLayout loadingLayout;
    ImageView filterImage;
    VOfficeActivity voActivity;
    /**
     * First visible position from the previous onScroll call, compared with the new one to tell
     * whether the list is moving down.
     */
    int firstVisibleItem = 0;
    boolean filterEnabled;
    boolean scrollingDown = false;
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * Start index of the next page to request. After each handled result it becomes the number of
     * loaded rows, so it stays equal to the list size.
     */
    protected int offset = 0;
    int totalCount = 0;
    /**
     * Set when a page comes back with fewer than pageSize items. It stops onScroll and the retry
     * button from asking for further pages until a full page arrives again.
     */
    Boolean noMoreData = false;
    /**
     * True while the pending search is a next page, so its result is appended. When false, the
     * result replaces the whole list.
     */
    protected Boolean loadingMore = false;
    /**
     * Running 1-based row number written into each document via setLimit. It keeps counting across
     * appended pages and restarts only where code sets it back to 0.
     */
    int rowNumber = 0;
    Boolean countLoaded = false;
    /**
     * Last count pushed to adapterListener.onPositionChanged. While it is 0 and rows exist,
     * onScroll and the retry button ask for a count again.
     */
    int countValue = 0;
    Boolean countReceived = false;
    /**
     * A reload needs both visibleToUser and viewCreated. onCreateView and setUserVisibleHint each
     * check the other flag, because either can happen first.
     */
    boolean visibleToUser = false, initialized = true, viewCreated = false, refreshing = false, reloading = false;
    private ServerRequest searchTask;
    ServerRequest countTask;
    /**
     * The value of FragmentTabDocument.searchFilter that the current rows were loaded for. A
     * mismatch makes reloadList and reloadIfTabChanged start over.
     */
    String lastFilterKey = "", lastRequestTime;
    /**
     * Request ids set on each ServerRequest and matched by the switch in onServiceResponse.
     */
    private final int searchActionCode = 10, countActionCode = 11;
    private final int reloadActionCode = 11;
    private int filterType = TYPE_ALL;
    /**
     * Comma-separated ids of the users selected in the filter. An empty string adds no user
     * restriction to the search.
     */
    String filterIds = "";
    String filterLabel = "";

    /**
     * Only one error dialog is shown at a time. retryEnabled ignores taps on its button for the
     * first 800 ms after it appears.
     */
    boolean errorDialogShowing = false, retryEnabled = false;
    /**
     * Counts error dialogs actually shown, and is reset to 0 by any successful search or count
     * reply. It picks the message text, and at 3 or more it turns the dialog's button into a
     * logout.
     */
    int errorCount = 0;
    /**
     * Guards against duplicate next-page requests. It is cleared by every search reply, by offline
     * failures, and in onStop.
     */
    Boolean loading = false;

    public FragmentDocumentAll() {
    }

    /**
     * Binds the views and listeners for a new view hierarchy. The document list and adapter are
     * created only when null, so already loaded rows survive the view being recreated.
     */
    private void initViews(View rootView) {
        emptyText = (TextView) rootView.findViewById(R.id.tvNodata);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);

        progressBar = (ProgressBar) rootView.findViewById(R.id.prBar);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull down starts again from row 0. Setting reloading makes reloadList take its
                // first branch, which keeps the list visible and hides the central progress bar
                // because the pull header already shows progress.
                offset = 0;
                reloading = true;
                countDocuments(docAllKey);
                reloadList();
                // Records the refresh action in the user action log under the current tab and
                // sub-tab text.
                Utils.writeActionLog(voActivity, Utils.lastText, Utils.lastSubTabText + " - " + voActivity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares against the previous first visible position to record the scroll
                // direction in scrollingDown.
                if (firstVisibleItem > FragmentDocumentAll.this.firstVisibleItem) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }
                // Qualified with the outer class because the onScroll parameter has the same name.
                FragmentDocumentAll.this.firstVisibleItem = firstVisibleItem;

                // Paging is skipped while a pull-to-refresh is running, so a next-page request
                // cannot mix its rows into a list being reloaded from zero.
                if (!listView.isRefreshing()) {
                    // reached last item of the list
                    if (view.getLastVisiblePosition() >= totalItemCount - 2) {
                        // load more data if required
                        if (countValue == 0 && documents.getDocuments().size() > 0)
                            countDocuments(docAllKey);
                        // onScroll fires many times near the end. loading is set here and cleared
                        // when a response or offline failure arrives, or in onStop, so at most one
                        // next-page request is sent.
                        if (!noMoreData && !loading) {
                            // loadingMore makes the reply append. For example, with 20 rows loaded
                            // the request starts at offset 20, and its rows are numbered 21
                            // onward.
                            loadingMore = true;
                            loading = true;
                            offset = documents.getDocuments().size();

                            // Shows the footer spinner for the next-page request.
                            // handleSearchResponse and onModelEvent hide it again when the reply
                            // arrives.
                            if (loadingLayout != null)
                                loadingLayout.setVisibility(View.VISIBLE);
                            // get more data
                            searchDocuments(offset, defaultKeyword);
                            // Logs the load-more action together with the number of rows already
                            // shown.
                            Utils.writeActionLog(voActivity, Utils.lastText, Utils.lastSubTabText + " - " + voActivity.getResources().getString(R.string.action_load_list_more), documents.getDocuments().size() + "", "", "", Utils.nowFormatted());
                        }
                    }
                }
            }
        });

        // init array for document list
        if (documents == null)
            documents = new ListDocumentDTOView();


        // init adapter
        if (adapter == null)
            adapter = new DocumentAdapter(getActivity(), documents.getDocuments(), this, 4, false);

        // get filter text
        if (Utils.getBooleanPrefFrom(voActivity, (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId) + "fillterDoc", false)) {

        } else {
            // Reached only when the filter preference is off. When it is on, filterLabel keeps the
            // text updateFilterState built from the selected users. filterType 0, 1 and any other
            // value each pick a different label string.
            if (filterType == 0)
                filterLabel = voActivity.getResources().getString(R.string.documetReviewSign_nemu_all);
            else if (filterType == 1)
                filterLabel = voActivity.getResources().getString(R.string.select_DocumentTo);
            else
                filterLabel = voActivity.getResources().getString(R.string.select_DocumentCC);
        }

        // set adapter into list
        listView.setAdapter(adapter);

        filterLayout = (LinearLayout) rootView.findViewById(R.id.lnFillter);
        filterText = (TextView) rootView.findViewById(R.id.tvFillter);

        // Before any reply arrives, totalCount is 0, so the label reads as the filter text
        // followed by " (0)".
        filterText.setText(filterLabel + " (" + totalCount + ")");
        filterLayout.setVisibility(View.VISIBLE);

        filterImage = (ImageView) rootView.findViewById(R.id.imgFillter);

        filterImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(voActivity, FillterDocActivity.class);
                // Opens the filter screen. onFilterChanged applies whatever the user chose once it
                // is called with the result.
                voActivity.startActivityForResult(intent, REQUEST_CODE_FILTER);
            }
        });
    }

    // load count numbers
    private void countDocuments(String type) {
        // The offline path matches the one in the search methods. It clears loading so scrolling
        // can try again, shows the error dialog, hides both spinners, and closes a running pull
        // refresh 500 ms later.
        if (!Utils.isNetworkAvailable(voActivity)) {
            loading = false;
            showConnectError(voActivity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (reloading) {
                reloading = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            return;
        }
        countTask = new ServerRequest();
        countTask.setRequestId(countActionCode);
        DocumentRequest workRequest = new DocumentRequest();
        Map requestData = null;
        try {
            requestData = workRequest.buildCountTypeParams();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply reaches onServiceResponse under countActionCode. Its numbers are applied by
        // DocumentRequest.updateCounts and passed on to adapterListener.
        countTask.executeParallel(voActivity, requestData, "DocumentAction.countDocument", this);
    }

    // search documents
    final void searchDocuments(int start, String filterType) {
        // The empty text is hidden while a request is pending. handleSearchResult shows it again
        // only if the new first page is empty.
        emptyText.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(voActivity)) {
            loading = false;
            showConnectError(voActivity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (reloading) {
                reloading = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            return;
        }
        // Mutes the callback of any earlier search, so only the newest search can change the list.
        // A late first-page reply therefore cannot overwrite a page requested after it.
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
            searchTask = null;
        }
        // Start time of this request, logged with the reply time by Utils.logVipAction in
        // onServiceResponse.
        lastRequestTime = Utils.nowFormatted();
        searchTask = new ServerRequest();
        searchTask.setRequestId(searchActionCode);
        DocumentRequest workRequest = new DocumentRequest();
        Map requestData = null;
        String filterEnddeadLines = FragmentTabDocument.searchFilter;
        String status = "";
        // The status parameter is empty while the filter preference is on and "1" while it is off.
        if (filterEnabled)
            status = "";
        else {
            status = "1";
        }
        try {
            // The parameter filterType here is the keyword argument. The tab's own type is passed
            // separately as this.filterType, together with start, pageSize and filterIds.
            requestData = workRequest.buildSearchParams(filterType, filterEnddeadLines, String.valueOf(start),
                    String.valueOf(pageSize), filterIds, status, this.filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchTask.executeParallel(voActivity, requestData, "DocumentAction.search", this);
    }
    /**
     * Same request as searchDocuments, but it always starts at 0 and asks for range rows.
     * handleAction uses it to fetch every loaded row in one reply, for example 45 rows when 45 are
     * shown.
     */
    private void searchDocumentsRange(int range, String filterType) {
        emptyText.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(voActivity)) {
            loading = false;
            showConnectError(voActivity.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (reloading) {
                reloading = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }
            return;
        }
        // As in searchDocuments, the earlier search is muted so its reply cannot land after this
        // one.
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
            searchTask = null;
        }
        lastRequestTime = Utils.nowFormatted();
        searchTask = new ServerRequest();
        searchTask.setRequestId(searchActionCode);
        DocumentRequest workRequest = new DocumentRequest();
        Map requestData = null;
        String filterEnddeadLines = FragmentTabDocument.searchFilter;
        String status = "";
        if (filterEnabled)
            status = "";
        else {
            status = "1";
        }
        try {
            // Offset "0" and a size equal to the rows already shown mean the reply replaces the
            // list without changing how many rows are loaded.
            requestData = workRequest.buildSearchParams(filterType, filterEnddeadLines, "0",
                    String.valueOf(range), filterIds, status, this.filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchTask.executeParallel(voActivity, requestData, "DocumentAction.search", this);
    }

    // reload list after update or selecting filter
    final void reloadList() {
        // Clearing loadingMore makes the reply replace the list instead of appending to it.
        loadingMore = false;
        // Full reload when pulling, when no rows are loaded, or when there is no adapter.
        // Otherwise the list is refetched only if the shared search filter changed.
        if (reloading || this.documents == null || this.documents.getDocuments().size() == 0 || adapter == null) {
            // During a pull the header already shows progress. Otherwise the central bar is shown
            // and the rows are cleared first.
            if (reloading)
                progressBar.setVisibility(View.GONE);
            else {
                progressBar.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
                this.documents.getDocuments().clear();
                adapter.notifyDataSetChanged();
            }
            // Numbering restarts at 1 and lastFilterKey records the filter this load is for, so a
            // later call with the same filter takes the cheap branch.
            rowNumber = 0;
            lastFilterKey = FragmentTabDocument.searchFilter;
            offset = 0;
            searchDocuments(offset, defaultKeyword);
            countDocuments(docAllKey);
            reloading = false;
        } else {
            progressBar.setVisibility(View.GONE);
            // Rows are already loaded, so they are refetched only when
            // FragmentTabDocument.searchFilter differs from the value they were loaded for.
            if (!lastFilterKey.equals(FragmentTabDocument.searchFilter)) {
                lastFilterKey = FragmentTabDocument.searchFilter;
                if (!reloading)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.GONE);

                // The rows are cleared before the new requests go out, so the old filter's rows
                // are not shown while the new ones load.
                rowNumber = 0;
                this.documents.getDocuments().clear();
                adapter.notifyDataSetChanged();
                countDocuments(docAllKey);
                offset = 0;
                searchDocuments(offset, defaultKeyword);
                reloading = false;
            } else {
                // Nothing changed, so the existing rows are only redrawn.
                adapter.notifyDataSetChanged();
            }
        }
    }

    // refresh filter params
    private void updateFilterState() {
        // Reads the filter settings saved by the filter screen. Keys combine a fixed prefix with
        // the user id, or with GlobalInfo.defaultUserId when no user id is set. The old type and
        // ids are kept to detect a change.
        int oldType = filterType;
        String oldFilterIds = filterIds;

        // get status filter from file
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            // A true "fillterDoc" preference means the user filter is on, and the search then
            // sends an empty status.
            filterEnabled = Utils.getBooleanPrefFrom(voActivity, GlobalInfo.userId + "fillterDoc", false); //status
            filterType = Utils.getIntPref(voActivity, "type_fillter_document" + GlobalInfo.userId, TYPE_ALL);
        } else {
            filterEnabled = Utils.getBooleanPrefFrom(voActivity, GlobalInfo.defaultUserId + "fillterDoc", false); //status
            filterType = Utils.getIntPref(voActivity, "type_fillter_document" + GlobalInfo.defaultUserId, TYPE_ALL);
        }
        // With the filter on, the ids and label come either from the "select all" flag or from the
        // stored list of selected users.
        if (filterEnabled) {

            // get filterIds from file
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                // A true "fillter_all_doc" preference means every user is selected, so no ids are
                // sent and the label falls back to the text for the tab type.
                boolean feeds = Utils.getBooleanPrefFrom(voActivity, "fillter_all_doc" + GlobalInfo.userId, false);
                if (feeds) {
                    // all users selected
                    filterIds = "";
                    filterLabel = getResources().getString(R.string.documetReviewSign_nemu_all);
                    if (filterType == 0)
                        filterLabel = this.voActivity.getResources().getString(R.string.documetReviewSign_nemu_all);
                    else if (filterType == 1)
                        filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentTo);
                    else
                        filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentCC);
                } else {
                    // selected users
                    List<FillterUser> listUserSend = Utils.loadUserSendDoc(voActivity);
                    // Collects the selected users. For example, ids 5 and 9 named A and B give
                    // "5,9," and "A; B; ", which are then trimmed to "5,9" and "A; B".
                    StringBuffer ids = new StringBuffer();
                    StringBuffer labels = new StringBuffer();
                    if (listUserSend != null && listUserSend.size() > 0) {
                        for (int i = 0; i < listUserSend.size(); i++) {
                            if (listUserSend.get(i).isSelected()) {
                                ids.append(listUserSend.get(i).getId());
                                ids.append(',');
                                labels.append(listUserSend.get(i).getName());
                                labels.append("; ");
                            }
                        }
                    }
                    // update filterIds
                    filterIds = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";

                    // update filterLabel
                    if (labels.length() > 0) {
                        // Removes the trailing "; " pair of characters. When nobody is selected,
                        // the label falls back to the text for the tab type.
                        filterLabel = labels.substring(0, labels.length() - 2);
                    } else {
                        filterLabel = getResources().getString(R.string.documetReviewSign_nemu_all);
                        if (filterType == 0)
                            filterLabel = this.voActivity.getResources().getString(R.string.documetReviewSign_nemu_all);
                        else if (filterType == 1)
                            filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentTo);
                        else
                            filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentCC);
                    }
                    // Keeps the label short: a 50-character label becomes its first 40 characters
                    // followed by "...", 43 in total.
                    if (filterLabel.length() > 40) {
                        filterLabel = filterLabel.substring(0, 40) + "...";
                    }
                }
            } else {
                // Same logic as above, keyed by GlobalInfo.defaultUserId because there is no
                // current user id.
                boolean feeds = Utils.getBooleanPrefFrom(voActivity, "fillter_all_doc" + GlobalInfo.defaultUserId, false);
                if (feeds) {
                    filterIds = "";
                    filterLabel = getResources().getString(R.string.documetReviewSign_nemu_all);
                    if (filterType == 0)
                        filterLabel = this.voActivity.getResources().getString(R.string.documetReviewSign_nemu_all);
                    else if (filterType == 1)
                        filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentTo);
                    else
                        filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentCC);
                } else {
                    List<FillterUser> listUserSend = Utils.loadUserSendDoc(voActivity);
                    StringBuffer ids = new StringBuffer();
                    StringBuffer labels = new StringBuffer();
                    if (listUserSend != null && listUserSend.size() > 0) {
                        for (int i = 0; i < listUserSend.size(); i++) {
                            if (listUserSend.get(i).isSelected()) {
                                ids.append(listUserSend.get(i).getId());
                                ids.append(',');
                                labels.append(listUserSend.get(i).getName());
                                labels.append("; ");
                            }
                        }
                    }
                    filterIds = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";

                    if (labels.length() > 0) {
                        filterLabel = labels.substring(0, labels.length() - 2);
                    } else {
                        filterLabel = getResources().getString(R.string.documetReviewSign_nemu_all);
                        if (filterType == 0)
                            filterLabel = this.voActivity.getResources().getString(R.string.documetReviewSign_nemu_all);
                        else if (filterType == 1)
                            filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentTo);
                        else
                            filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentCC);
                    }
                    if (filterLabel.length() > 40) {
                        filterLabel = filterLabel.substring(0, 40) + "...";
                    }
                }
            }
        } else {
            // With the filter off, the ids are cleared along with the rows, so the next reloadList
            // finds an empty list and fetches from zero.
            filterIds = "";
            if (documents != null)
                documents.getDocuments().clear();
            // update filterLabel
            if (!Utils.getBooleanPrefFrom(voActivity, (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId) + "fillterDoc", false)) {
                // Label by tab type: 0, 1 and any other value each pick their own string.
                if (filterType == 0)
                    filterLabel = this.voActivity.getResources().getString(R.string.documetReviewSign_nemu_all);
                else if (filterType == 1)
                    filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentTo);
                else
                    filterLabel = this.voActivity.getResources().getString(R.string.select_DocumentCC);
            }
            // filterText is still null on the call from onCreateView, because initViews has not
            // run yet. The early return skips the change checks below.
            if (filterText != null)
                filterText.setText(filterLabel + " (" + totalCount + ")");
            return;
        }

        // A different selection or tab type clears the rows. reloadList then sees an empty list
        // and fetches again from offset 0.
        if (!oldFilterIds.equals(filterIds))
            if (documents != null)
                documents.getDocuments().clear();
        if (oldType != filterType)
            if (documents != null)
                documents.getDocuments().clear();
    }

    /**
     * Handles a pending deep link whose target matches the value this tab checks. It opens the
     * first loaded document whose status text matches the link's item.
     */
    private void openPendingDocument() {
        if (LoginActivity.hasDeepLink && Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "vb")) {
            // The flag is cleared before searching, so the link is handled once even when no
            // loaded row matches.
            LoginActivity.hasDeepLink = false;
            for (int i = 0; i < documents.getDocuments().size(); i++) {
                if (Utils.equalsIgnoreCase2(LoginActivity.deepLinkItem, documents.getDocuments().get(i).getStatus() + "")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("oject", documents.getDocuments().get(i));
                    adapter.setSelectedPosition(i);
                    // Registers this fragment as the detail screen's listener, so callbacks such
                    // as onDocumentOpened come back here.
                    DocumentDetailActivity.setDocListener(this);
                    Intent intent = new Intent(voActivity,
                            DocumentDetailActivity.class);
                    // NEW_TASK is added to the intent before it is started from the hosting
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    voActivity.startActivity(intent);
                    break;
                }
            }
            // The target and item are cleared after the search, whether or not a document was
            // opened.
            LoginActivity.deepLinkItem = "";
            LoginActivity.deepLinkTarget = "";
        }
    }

    /**
     * Public entry point for an outside caller. It restarts from the first page only when the
     * shared searchFilter changed since the last load.
     */
    public void reloadIfTabChanged() {
        if (!lastFilterKey.equals(FragmentTabDocument.searchFilter)) {
            lastFilterKey = FragmentTabDocument.searchFilter;
            loadingMore = false;
            offset = 0;
            // query for the first data page
            progressBar.setVisibility(View.VISIBLE);
            this.documents.getDocuments().clear();
            adapter.notifyDataSetChanged();
            countDocuments(docAllKey);
            searchDocuments(offset, defaultKeyword);
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a VOfficeActivity, otherwise this cast throws ClassCastException.
        voActivity = (VOfficeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.document_doc_list, container, false);
        // update parameters of filter
        updateFilterState();

        initViews(rootView);

        // Loads only if the tab is already visible. Otherwise setUserVisibleHint loads once
        // viewCreated is true.
        if (visibleToUser)
            reloadList();
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the app's language setting again after a configuration change.
        Utils.applyLanguage(voActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Mutes pending replies so they cannot update this fragment's views after it stops.
        super.onStop();
        if (searchTask != null) {
            searchTask.setCallbackSuppressed(true);
            // The muted page never arrives, so scrolling may ask for it again after return.
            loading = false;
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.GONE);
        }
        if (countTask != null)
            countTask.setCallbackSuppressed(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab is shown with a view present, the filter is reread and reloadList
        // decides whether to refetch or just redraw.
        visibleToUser = isVisibleToUser;
        if (visibleToUser && viewCreated) {
            updateFilterState();
            reloadList();
        }
    }

    @Override
    public void onServiceResponse(int actionCode, ServiceResponse response) {
        // Dispatches by the request id set on each ServerRequest.
        switch (actionCode) {
            // nhận kết quả
            case searchActionCode: {

                // add sự kiện là tab all đã có dữ liệu => enable count
                Intent mIntent = new Intent("enableCountHome");
                // Both broadcasts are sent on every search reply, whether it succeeded or failed,
                // before the reply is handled.
                voActivity.sendBroadcast(mIntent);

                Intent mIntent1 = new Intent("enableCountTabDoc");
                voActivity.sendBroadcast(mIntent1);

                handleSearchResponse(response);
                // Logs the request and reply times with the HTTP code of the search reply.
                Utils.logVipAction(voActivity, "DocumentAction.search", lastRequestTime, Utils.nowFormatted(), "", response.getErrorCode()
                        + "");
                break;
            }
            // nhận kết quả về load count
            case countActionCode: {
                // On success the error counter resets and DocumentRequest.updateCounts applies the
                // count reply through adapterListener.
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                    errorCount = 0;
                    // update count numbers
                    new DocumentRequest().updateCounts(response, adapterListener, voActivity);
                } else {
                    // errorCount is read before showConnectError increments it, so the first two
                    // failures show one message and later failures show the other.
                    if (errorCount < 2)
                        showConnectError(voActivity.getString(R.string.error_connect1));
                    else
                        showConnectError(voActivity.getString(R.string.error_connect2));

                    // A pending next-page search keeps its own append state.
                    if (!loading)
                        loadingMore = false;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The first three action codes refetch every loaded row and the count. The fourth marks
     * documents as starred, either in place or by rebuilding the list.
     */
    public void handleAction(int actionCode, String result) {
        switch (actionCode) {
            case 20451801:
            case 20451802:
            case 20451803: {
                // rowNumber is reset because the refetch replaces the list starting from row 1.
                loadingMore = false;
                rowNumber = 0;
                // Uses the current row count as the range, so the list is refreshed without
                // shrinking to one page.
                searchDocumentsRange(documents.getDocuments().size(), defaultKeyword);
                countDocuments(docAllKey);
                break;
            }
            case 20451804: {
                // Index of the row last opened, as recorded by the adapter. openPendingDocument
                // also sets it.
                int position = adapter.getSelectedPosition();
                // With a non-empty result, every row whose status text equals result is starred.
                if (visibleToUser && result.length() > 0 && adapter.getDocuments().size() > 0) {
                    for (int i = 0; i < adapter.getDocuments().size(); i++) {
                        if (result.equalsIgnoreCase(adapter.getDocuments().get(i).getStatus() + ""))
                            adapter.getDocuments().get(i).setStarred(true);
                    }
                } else {
                    // Otherwise the selected row and every row sharing its status value are
                    // starred.
                    if (visibleToUser && position >= 0 && adapter.getDocuments().size() > 0) {
                        adapter.getDocuments().get(position).setStarred(true);
                        for (int i = 0; i < adapter.getDocuments().size(); i++) {
                            if (adapter.getDocuments().get(i).getStatus() == adapter.getDocuments().get(position).getStatus()) {
                                adapter.getDocuments().get(i).setStarred(true);
                            }
                        }
                    } else {
                        // launch a new query
                        offset = 0;
                        // Used when the tab is hidden or no row can be matched. reloading makes
                        // reloadList fetch from zero, and a new adapter is bound to the cleared
                        // list.
                        reloading = true;
                        loading = true;
                        if (documents != null) {
                            documents.getDocuments().clear();
                            adapter = new DocumentAdapter(voActivity, documents.getDocuments(), this, 0, false);
                            listView.setAdapter(adapter);
                            reloadList();
                        }
                        // Leaves the case before the notify below, because the new adapter was
                        // just set on the list.
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    void handleSearchResponse(ServiceResponse response) {
        // loading is cleared on every outcome, so a failed next page can be requested again by
        // scrolling or by the retry button.
        loading = false;
        loadingLayout.setVisibility(View.GONE);
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            errorCount = 0;
            handleSearchResult(response);
        } else {
            // On failure both progress indicators are stopped before the error dialog appears.
            progressBar.setVisibility(View.GONE);
            if (listView.isRefreshing())
                listView.onRefreshComplete();
            if (errorCount < 2)
                showConnectError(voActivity.getString(R.string.error_connect1));
            else
                showConnectError(voActivity.getString(R.string.error_connect2));
        }
    }

    @Override
    public void onDocumentSelected(DocumentDTOView uoWork) {
    }

    @Override
    public void onDocumentUpdated() {
    }

    @Override
    public void onDocumentDeleted() {
    }

    @Override
    public void onLoadFinished() {
    }

    /**
     * Receives count and position updates, via onPositionChanged and onResult, from this fragment.
     */
    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * A second route for results as model events. Type 10 carries a document list and type 11 a
     * count as text in the source id.
     */
    public void onModelEvent(ModelEvent modelEvent) {
        switch (modelEvent.getAction().actionType) {
            // xử lý kết quả search
            case 10: {
                loadingLayout.setVisibility(View.GONE);
                ListDocumentDTOView array = (ListDocumentDTOView) modelEvent.getPayload();
                // Same replace-or-append rule as handleSearchResult, driven by loadingMore.
                if (!loadingMore) {
                    if (array != null && array.getDocuments().size() > 0) {
                        emptyText.setVisibility(View.GONE);
                        documents.getDocuments().clear();
                        // duyệt qua tất cả mọi văn bản và thêm vào giao diện
                        for (int i = 0; i < array.getDocuments().size(); i++) {
                            // rowNumber keeps counting across pages and is reset when reloadList
                            // or handleAction starts from offset 0.
                            rowNumber++;
                            documents.getDocuments().add(array.getDocuments().get(i));
                            // The list was cleared first, so index i in documents is the item just
                            // added from the reply.
                            documents.getDocuments().get(i).setLimit(rowNumber);
                        }
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        documents.getDocuments().clear();
                    }
                } else if (array != null) {
                    for (int i = 0; i < array.getDocuments().size(); i++) {
                        rowNumber++;
                        documents.getDocuments().add(array.getDocuments().get(i));
                        // Sets the number on the reply item, which is the same object just
                        // appended to documents.
                        array.getDocuments().get(i).setLimit(rowNumber);
                    }
                }
                // set no more data
                noMoreData = array == null || array.getDocuments().size() < pageSize ? true : false;
                if (array != null)
                    offset = offset + array.getDocuments().size();
                loading = false;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                if (listView.isRefreshing())
                    listView.onRefreshComplete();
                break;
            }
            case 11: {
                int count = 0;
                // The count is parsed from the trimmed source id text. A value that is not a
                // number is caught and leaves the count at 0.
                String strCount = modelEvent.getSourceId() == null ? "" : modelEvent.getSourceId().toString().trim();
                if (modelEvent.getSourceId() != null && strCount.length() > 0) {
                    try {
                        count = Integer.valueOf(strCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    countReceived = true;
                }
                totalCount = count;
                filterText.setText(filterLabel + " (" + count + ")");
                countLoaded = true;
                // Only an unfiltered count is stored in countValue and passed to adapterListener.
                if (filterIds.length() == 0) {
                    countValue = count;
                    adapterListener.onPositionChanged(countValue, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    public void showConnectError(String error) {
        // Returns without counting when a dialog is already open or the tab is hidden, so
        // background failures do not raise errorCount.
        if (errorDialogShowing || !visibleToUser)
            return;
        errorCount++;
        retryEnabled = false;
        // simply prevent sending message too quickly when the error message has
        // been shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryEnabled = true;
            }
        }, 800);
        // Stays true until the retry branch of the button clears it. The logout branch does not
        // clear it.
        errorDialogShowing = true;
        final View view = LayoutInflater.from(voActivity).inflate(R.layout.popup_connect_confirm, null);
        final Dialog dialog = new Dialog(voActivity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        DisplayMetrics metrics = voActivity.getResources().getDisplayMetrics();
        // The dialog takes half the width in landscape and 90% in portrait. For example, 1920x1080
        // gives 960 px, and 1080x1920 gives 972 px.
        int width = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels * 50 : metrics.widthPixels * 90;
        width = width / 100;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView tile = (TextView) view.findViewById(R.id.tile);
        tile.setText(error);

        ImageView imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);

        Drawable drawable = null;

        // Below 3 errors the button shows a refresh icon. From 3 on it shows a logout icon,
        // matching the branch in its click handler.
        if (errorCount < 3) {

            // The two-argument getDrawable with a theme exists only from API 21, so older versions
            // use the one-argument form.
            if (Build.VERSION.SDK_INT < 21) {
                drawable = getResources().getDrawable(R.drawable.refresh);
            } else
                drawable = voActivity.getResources().getDrawable(R.drawable.refresh,
                        voActivity.getApplicationContext().getTheme());

        } else {

            if (Build.VERSION.SDK_INT < 21) {
                drawable = getResources().getDrawable(R.drawable.ic_logout);
            } else
                drawable = voActivity.getResources().getDrawable(R.drawable.ic_logout,
                        voActivity.getApplicationContext().getTheme());

        }

        imgRefresh.setImageDrawable(drawable);
        LinearLayout btnRefresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps within 800 ms of the dialog appearing are ignored.
                if (!retryEnabled)
                    return;
                dialog.dismiss();
                // Retry path. It clears the dialog flag, asks for the count again if none was
                // stored yet, and then reloads the first page or the next page.
                if (errorCount < 3) {
                    errorDialogShowing = false;
                    if (countValue == 0 && documents.getDocuments().size() > 0)
                        countDocuments(docAllKey);
                    Utils.writeActionLog(voActivity, Utils.lastText, Utils.lastSubTabText + " - " + voActivity.getResources().getString(R.string.title_reload), "", "", "", Utils.nowFormatted());
                    // retry the call
                    if (offset == 0) {
                        // If no page beyond the first has been loaded, the list is put into its
                        // refreshing state instead of requesting a next page.
                        listView.setRefreshing();
                    } else {
                        // Retries the next page the same way onScroll does, unless paging already
                        // ended.
                        if (!noMoreData) {
                            loadingMore = true;
                            loading = true;
                            offset = documents.getDocuments().size();
                            if (loadingLayout != null)
                                loadingLayout.setVisibility(View.VISIBLE);

                            // get more data
                            searchDocuments(offset, defaultKeyword);
                            Utils.writeActionLog(voActivity, Utils.lastText, Utils.lastSubTabText + " - " + voActivity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
                        }
                    }

                } else {
                    // After three or more errors the button clears the saved login state and opens
                    // the login screen.
                    Bundle bundle = new Bundle();
                    Utils.setLoginState(voActivity, false);
                    GotoOtherActivity.gotoLogin(voActivity, bundle);
                }
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        // Only stores the flag; no other code in this class reads it.
        this.refreshing = refreshing;
    }

    @Override
    public void onDocumentOpened() {

        // Marks the row at the adapter's selected position as starred. That position has to be a
        // valid index in the adapter's list.
        if (!adapter.getDocuments().get(adapter.getSelectedPosition()).starred) {
            adapter.getDocuments().get(adapter.getSelectedPosition()).starred = true;
        }

        adapter.notifyDataSetChanged();
    }

    public void onFilterChanged(int resultCode) {
        // Reloads the adapter's filter settings before the new filter is applied.
        adapter.loadFillters();
        // check edit
        boolean isEdit = Utils.getBooleanPrefFrom(voActivity, "is_edit" + (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId), false);

        // The filter is applied when the filter screen returned RESULT_OK or the user's "is_edit"
        // preference is set. Otherwise the rows are only redrawn.
        if (resultCode == Activity.RESULT_OK || isEdit) {
            // update fillter on screen
            updateFilterState();

            // Saves the "select all" flag from the result: empty ids store true, and any ids store
            // false.
            if (filterIds.length() != 0) {
                Utils.putBooleanPref(voActivity, "fillter_all_doc" + (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId), false);
            } else {
                Utils.putBooleanPref(voActivity, "fillter_all_doc" + (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId), true);
            }

            // The reload is skipped while a deep link is pending.
            if (!LoginActivity.hasDeepLink) {
                offset = 0;
                searchDocuments(offset, defaultKeyword);

                // clear view list
                reloading = false;
                // The rows are cleared and the central bar is shown while the new first page
                // loads.
                documents.getDocuments().clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onActionFailed(int actionCode, String res) {
        // Failures reported to this fragment are passed straight to adapterListener.onResult.
        adapterListener.onResult(actionCode, res);
    }

    /**
     * Builds the page from the reply's JSON array. A parse error is caught and leaves the page
     * empty, so it is handled like an empty reply.
     */
    void handleSearchResult(ServiceResponse response) {

        // Parse JSON
        ListDocumentDTOView array = new ListDocumentDTOView();
        try {
            JSONArray arrays = new JSONArray(response.getData());
            array.parseDocumentArray(arrays);

            if (arrays.length() > 0) {
                // Logs the number of rows shown before this page is added.
                String enableListData = voActivity.getResources().getString(R.string.tab_ky_8) + ": "
                        + documents.getDocuments().size();

                // ghi log đang xem danh sách văn bản công văn
                Utils.writeActionLog(voActivity, Utils.lastText,
                        Utils.lastSubTabText + " - " + voActivity.getResources().getString(R.string.enable_list_data_congvan), enableListData, "", "", Utils.nowFormatted());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array.getDocuments().size() > 0) {
            // The total count is taken from the first item's getSelectedIndex, and the label is
            // updated with it.
            totalCount = array.getDocuments().get(0).getSelectedIndex();
            filterText.setText(filterLabel + " (" + totalCount + ")");
            // The total is passed on to adapterListener only when no users are picked, the filter
            // preference is on, there is no search key and the tab type is 0.
            if (filterIds.length() == 0 && filterEnabled && lastFilterKey.length() == 0 && filterType == 0) {
                countValue = totalCount;
                adapterListener.onPositionChanged(countValue, 0);
            }
        } else {
            // An empty page resets the count only when no rows are loaded, so an empty next page
            // keeps the total already shown.
            if (documents.getDocuments().size() == 0) {
                totalCount = 0;
                filterText.setText(filterLabel + " (0)");
            }
        }

        // add result array to list
        if (!loadingMore) {
            // A first page replaces the list, and an empty first page shows the empty text
            // instead.
            if (array.getDocuments().size() > 0) {

                emptyText.setVisibility(View.GONE);
                documents.getDocuments().clear();
                // loop all data and add
                for (int i = 0; i < array.getDocuments().size(); i++) {
                    rowNumber++;
                    documents.getDocuments().add(array.getDocuments().get(i));
                    documents.getDocuments().get(i).setLimit(rowNumber);
                }

            } else {
                emptyText.setVisibility(View.VISIBLE);
                documents.getDocuments().clear();
            }

        } else {
            // append to the current list
            for (int i = 0; i < array.getDocuments().size(); i++) {
                // Appended rows continue numbering from the last page, for example 21 to 40 after
                // a first page of 20.
                rowNumber++;
                documents.getDocuments().add(array.getDocuments().get(i));
                array.getDocuments().get(i).setLimit(rowNumber);
            }
        }
        // when number of result is smaller than the request page
        // size, the list is set to no more data
        if (array.getDocuments().size() < pageSize) {
            // A short page ends paging and reports the final row count. For example, pages of 20,
            // 20 and 7 with pageSize 20 report 47.
            noMoreData = true;
            offset = documents.getDocuments().size();
            countValue = documents.getDocuments().size();
            adapterListener.onPositionChanged(countValue, 0);

        } else {
            // A full page keeps paging on, and offset becomes the list size for the next request.
            noMoreData = false;
            // for later queries
            offset = documents.getDocuments().size();
        }
        // Cleared again here, because this method is reached only through handleSearchResponse.
        loading = false;
        // notify adapter of data change
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        if (listView.isRefreshing())
            listView.onRefreshComplete();
        // Runs after the rows are in place, so a pending deep link can match a row from this page.
        openPendingDocument();
    }
}
