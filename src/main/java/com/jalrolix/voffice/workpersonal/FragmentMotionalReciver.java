package com.jalrolix.voffice.workpersonal;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.document.libsearch.ValueObject;
import com.jalrolix.voffice.document.libsearch.ValueObjectAdapter;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.TaskRefreshUpdateAffterTranferLitener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.work.request.detail.CreateNewRequest;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMotionalReciver extends Fragment implements View.OnClickListener, ConnectServiceListener, TaskRefreshUpdateAffterTranferLitener {

    /**
     * Picks the branch taken by the delete receiver; being public and static, it is shared by
     * every instance of this fragment.
     */
    public static String callType = "TYPE_CALL";
    /**
     * Set by updateLayoutForScreen to 38 in landscape and 60 otherwise, then turned into pixels
     * for the list's top padding.
     */
    private int paddingTopDp = 0;
    PullToRefreshListView listView;
    TextView emptyText;
    ProgressBar progressBar;
    LinearLayout loadingLayout;
    private TextView dateRangeText;
    private TextView statusText;
    private ImageView refreshButton;
    /**
     * Compared with zero in both offline paths to decide whether the empty-list text appears.
     */
    int totalCount = 0;
    private RelativeLayout searchLayout;
    /**
     * Mirrors the empty text's visibility so that initViews can restore it when the view is
     * created again.
     */
    private boolean emptyVisible = false;
    boolean searchPending = false;
    boolean searchHidden = false;
    boolean backPressed = false;
    /**
     * Guards the create button: set on the first tap and cleared one second later, so taps in
     * between are ignored.
     */
    boolean createClicked = false;
    /**
     * Item offsets sent as the page argument of the next request; after each successful page they
     * become the list size, e.g. 40 after two full pages of 20.
     */
    private int defaultOffset = 0;
    private int searchOffset = 0;
    /**
     * True while a list request is outstanding; loadNextPage and the scroll listener will not
     * start another page while it is set.
     */
    boolean loading;
    /**
     * Marks a full reload; the response handlers then clear the active list before adding rows and
     * close the pull-to-refresh header.
     */
    boolean refreshing = false;
    protected Boolean loadingMore = false;
    /**
     * Set at the end of onCreateView; when the view is created again it only re-attaches the
     * existing adapter instead of loading.
     */
    private boolean initialized = false;
    boolean headerShown = false;
    /**
     * The number shown in parentheses after the status label, filled from the first row's id (the
     * server's totalRows field); "0" means not filled yet. defaultStatusCode is used when there is
     * no search text, currentStatusCode when there is.
     */
    String defaultStatusCode = "0";
    private String currentStatusCode = "0";

    /**
     * Index into statusItems, not the status value: because loadStatusList skips array entry 1,
     * index 1 holds the array's entry 2 with value "2".
     */
    int selectedStatusIndex = 1;
    /**
     * Passed both to MotionalAdapter and to the request parameters.
     */
    private int listType = 1;
    ValueObjectAdapter statusAdapter;
    Dialog statusDialog;
    String toDate = "";
    String fromDate = "";
    Activity activity;
    private ArrayList statusItems;
    ImageView createRequestButton;

    public static int typeCallCode = 11;

    /**
     * The latest list request; before a new one starts, the old one has its callback suppressed so
     * a late answer cannot change the list.
     */
    private ServerRequest requestTask;
    MotionalAdapter adapter;
    List defaultItems;
    List searchItems;
    /**
     * Request ids routed by onServiceResponse: actionList to the list handler, actionStatus to the
     * count handler.
     */
    private final int actionList = 1;
    private final int actionStatus = 2;

    /**
     * Non-empty means the search list, its offset and its end flag are in use; otherwise the
     * default ones are.
     */
    private String keyword = "";
    /**
     * Set when a page comes back shorter than pageSize or with code 404 or 806; loadNextPage stops
     * asking for that list once set.
     */
    private boolean defaultListEnded = false;
    private boolean searchListEnded = false;

    /**
     * The calendar currently open, dismissed before another one is shown.
     */
    CalendarGridCustom calendarGrid;

    int lastTotal;
    /**
     * Index just past the last visible row, recomputed on every scroll and compared with the row
     * count to trigger paging.
     */
    int lastVisibleOffset;
    /**
     * A page holding fewer rows than this marks its list as ended.
     */
    protected int pageSize = 20;
    private FragmentMotionalReciver.BroasCastUpdateAfterDelete deleteReceiver;

    /**
     * Listens for the "fragmentMotional_broadsast_delete" broadcast and drops the adapter's
     * selected row, which is the row last tapped to open a detail screen.
     */
    private class BroasCastUpdateAfterDelete extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a requestId are ignored; the id itself is not used to find the
            // row, only the adapter's selected position is.
            String requestId = intent.getStringExtra("requestId");
            MotionalAdapter adapter;
            if (!StringUtil.isNullOrEmpty(requestId)) {
                // Both known callType values run the same removal; any other value leaves the list
                // as it is.
                switch (callType) {
                    case "TYPE_CALL":
                        if (listView != null) {
                            adapter = FragmentMotionalReciver.this.adapter;
                            if (adapter != null) {
                                adapter.updateDeleteItemByPosition(adapter.getSelectedPosition());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case "TYPE_ACTION":
                        if (listView != null) {
                            adapter = FragmentMotionalReciver.this.adapter;
                            if (adapter != null) {
                                adapter.updateDeleteItemByPosition(adapter.getSelectedPosition());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        }

        public BroasCastUpdateAfterDelete() {
            super();
        }

    }

    public static FragmentMotionalReciver newInstance() {
        return new FragmentMotionalReciver();
    }

    /**
     * Finds the views and sets the first status and date texts; loadStatusList must run first
     * because showStatusText reads statusItems at selectedStatusIndex.
     */
    private void initViews(View view) {
        loadStatusList();

        emptyText = (TextView) view.findViewById(R.id.tvNodata);
        // Shows the empty text again if it was showing before the view was recreated.
        if (emptyVisible) {
            emptyText.setVisibility(View.VISIBLE);
        }

        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        // With search text the search count is shown, otherwise the default count; both start as
        // "0".
        String initialStatus = FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? currentStatusCode : defaultStatusCode;
        showStatusText(initialStatus);

        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // A tapped row opens the request's detail (the list's first row is the pull header). The
        // row is kept for the delete broadcast.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position - 1);
                Bundle data = new Bundle();
                // The key is read from getTitle, which parseRequests fills from the server's
                // requestId field.
                data.putString("KEY_REQUEST_ID", ((MotionalObj) adapter.getItem(position - 1)).getTitle());
                data.putBoolean("viewHistory", true);
                Intent intent = new Intent(activity, NewRequestActivity.class);
                intent.putExtra("KEY_REQUEST_BUNDEL", data);
                startActivity(intent);
            }
        });
        // Stays hidden until the runnable posted in setupListView makes it visible after layout.
        listView.setVisibility(View.INVISIBLE);
        dateRangeText = (TextView) view.findViewById(R.id.tvTime);
        refreshButton = (ImageView) view.findViewById(R.id.img_refresh);

        // Default range runs from today to ten days after today in dd/MM/yyyy; each end is set
        // only when still empty, so dates picked earlier survive a recreated view.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.DATE, 10);
        Date dateTimeNow = currentDate.getTime();

        if (toDate.length() <= 0) {
            toDate = df.format(dateTimeNow);
        }

        Calendar lastMonth = Calendar.getInstance();
        // Adding zero days keeps this at today, so fromDate defaults to the current date.
        lastMonth.add(Calendar.DATE, 0);
        Date lastDate = lastMonth.getTime();

        if (fromDate.length() <= 0) {
            fromDate = df.format(lastDate);
        }

        showDateRange();
        searchLayout = (RelativeLayout) view.findViewById(R.id.rlTopSearch);
        // The view is an ImageButton held in an ImageView field; it is shown here and opens the
        // create screen through onClick.
        createRequestButton = (ImageButton) view.findViewById(R.id.imgBtnCreateRequest);
        createRequestButton.setVisibility(View.VISIBLE);
    }

    private void setupListView() {
        // Posting waits for the list to be laid out before showing it and resizing the status
        // dialog.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                adjustDialogSize();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-to-refresh resets the active list's offset and reloads it from the start.
                resetAndReload();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Example: firstVisibleItem 15 and visibleItemCount 6 give 21; with totalItemCount 22,
            // 21 >= 22 - 1, so the next page is asked for unless a request is already loading.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleOffset = firstVisibleItem + visibleItemCount;
                int range = 1;
                // Hides the loading footer when the user scrolls back away from the end while a
                // page-load flag is still set but no request is running.
                if (lastVisibleOffset < totalItemCount - range && !loading
                        && loadingMore.booleanValue()) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (lastVisibleOffset >= totalItemCount - range && !loading) {
                    loadNextPage();
                }
            }
        });
        // A second trigger for paging; loadNextPage's own checks stop it from sending a duplicate
        // request.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            public void onLastItemVisible() {
                loadNextPage();
            }
        });
    }

    /**
     * Resets the active list's offset to 0, clears both status counts and sets refreshing, so the
     * response handler clears the old rows before adding the new ones; the rows stay on screen
     * until the answer arrives.
     */
    final void resetAndReload() {
        refreshing = true;
        loading = true;
        emptyVisible = false;
        loadingMore = false;
        currentStatusCode = "0";
        defaultStatusCode = "0";
        String key;
        int offset;
        if (keyword != null && keyword.length() > 0) {
            searchOffset = 0;
            key = keyword;
            offset = searchOffset;
        } else {
            defaultOffset = 0;
            key = "";
            offset = defaultOffset;
        }
        // The default list also goes through requestSearchList, just with an empty keyword.
        requestSearchList(key, offset);
    }

    /**
     * Unlike resetAndReload, this keeps the current offset and builds its parameters with
     * buildStatusTaskParams.
     */
    final void reloadWithCurrentOffset() {
        refreshing = true;
        loading = true;
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyVisible = false;
        loadingMore = false;
        currentStatusCode = "0";
        defaultStatusCode = "0";
        // Keyword and offset follow the same choice as in resetAndReload, but the active offset is
        // not reset to 0.
        String key = keyword != null && keyword.length() > 0 ? keyword : "";
        int offset = keyword != null && keyword.length() > 0 ? searchOffset : defaultOffset;
        requestDefaultList(key, offset);
    }

    /**
     * Asks for the next page of the active list only if that list has at least one row, has not
     * ended and no request is loading.
     */
    final void loadNextPage() {
        if (keyword != null && keyword.length() > 0) {
            if (!searchListEnded && searchItems.size() > 0 && !loading) {
                loadingMore = true;
                loading = true;
                loadingLayout.setVisibility(View.VISIBLE);
                requestSearchList(keyword, searchOffset);
            }
        } else {
            if (!defaultListEnded && !loading && defaultItems.size() > 0) {
                // On the default list the request is sent before the flags below are set; the
                // offline path of requestSearchList clears them only after its 200 ms delay, so
                // they still end up cleared.
                requestSearchList("", defaultOffset);
                loadingMore = true;
                loading = true;
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lays out the header for the current orientation: in landscape (type 2) the date text sits to
     * the right of the status text and the refresh button shows, otherwise the date goes below the
     * status and the button is hidden.
     */
    private void updateLayoutForScreen() {
        int widthDp = getScreenLayoutType();
        if (widthDp == 2) {
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            statusParams.addRule(RelativeLayout.CENTER_VERTICAL);
            statusText.setLayoutParams(statusParams);

            RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dateParams.addRule(RelativeLayout.CENTER_VERTICAL);
            dateParams.addRule(RelativeLayout.RIGHT_OF, statusText.getId());
            dateRangeText.setLayoutParams(dateParams);

            refreshButton.setVisibility(View.VISIBLE);
            paddingTopDp = 38;
        } else {
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            statusParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            statusText.setLayoutParams(statusParams);

            RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dateParams.addRule(RelativeLayout.BELOW, statusText.getId());
            dateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            dateRangeText.setLayoutParams(dateParams);

            refreshButton.setVisibility(View.GONE);
            paddingTopDp = 60;
        }
        // Padding is applied to the inner ListView so its rows start that far down; for example 60
        // dp becomes 180 px at density 3.
        listView.getRefreshableView().setPadding(0, dpToPx(paddingTopDp), 0, 0);
    }

    /**
     * Width is 90% of the screen in portrait and 50% in landscape, e.g. 972 px on a 1080 px wide
     * portrait screen; the layout is set after show() and replaces the size from
     * createStatusDialog, with the height wrapping its content.
     */
    final void showStatusDialog() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dialogWidth = metrics.widthPixels < metrics.heightPixels ? (metrics.widthPixels * 90) / 100 : (metrics.widthPixels * 50) / 100;
        statusDialog.show();
        statusDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        statusDialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds "<from-word> fromDate <to-word> toDate" and makes each date open a calendar for that
     * end of the range.
     */
    final void showDateRange() {
        String rangePrefix = activity.getResources().getString(R.string.text_from);
        SpannableStringBuilder buf = new SpannableStringBuilder(rangePrefix + " " + fromDate + " " + activity.getResources().getString(R.string.text_to) + " " + toDate);

        ClickableSpan fromSpan = new ClickableSpan() {
            public void onClick(View view) {
                showCalendarDialog(fromDate, true);
            }
        };

        ClickableSpan toSpan = new ClickableSpan() {
            public void onClick(View view) {
                showCalendarDialog(toDate, false);
            }
        };

        String fromText = rangePrefix + " " + fromDate + " " + activity.getResources().getString(R.string.text_to);
        // Example: if the from-word has 4 characters, the from date starts at 5 and, being 10
        // characters long, ends at 15; the to span starts right after the to-word, so it covers
        // the space before toDate and toDate itself.
        int fromStart = rangePrefix.length() + 1;
        int fromEnd = fromStart + fromDate.length();
        buf.setSpan(fromSpan, fromStart, fromEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        buf.setSpan(toSpan, fromText.length(), buf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the clickable spans receive taps.
        dateRangeText.setMovementMethod(LinkMovementMethod.getInstance());
        dateRangeText.setHighlightColor(Color.BLACK);
        dateRangeText.setText(buf);
    }

    private void setClickListeners() {
        refreshButton.setOnClickListener(this);
        createRequestButton.setOnClickListener(this);
    }

    /**
     * Built only once; later calls return at once and the same dialog is reused for the fragment's
     * lifetime.
     */
    private void createStatusDialog() {
        if (statusDialog != null) {
            return;
        }
        DisplayMetrics metrics = activity.getBaseContext().getResources().getDisplayMetrics();
        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        // Portrait: 90% width with wrapped height; landscape: 50% width and 70% of the screen
        // height.
        if (metrics.widthPixels < metrics.heightPixels) {
            width = (metrics.widthPixels * 90) / 100;
        } else {
            width = (metrics.widthPixels * 50) / 100;
            height = (metrics.heightPixels * 70) / 100;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.popup_choose_status, null);
        statusDialog = new Dialog(activity, R.style.MyDialogTheme);
        statusDialog.requestWindowFeature(1);
        statusDialog.setContentView(dialogView);
        statusDialog.getWindow().setLayout(width, height);

        statusDialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Redraws the status rows whenever the dialog closes, whether by a pick, cancel or
                // a touch outside.
                statusAdapter.notifyDataSetChanged();
            }
        });

        statusDialog.setCanceledOnTouchOutside(true);

        ListView statusList = (ListView) dialogView.findViewById(R.id.lv_chooseStatus);
        // The adapter receives the selected index once, at creation.
        statusAdapter = new ValueObjectAdapter(activity, selectedStatusIndex, statusItems);
        statusList.setAdapter(statusAdapter);

        statusList.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick stores the new index and reloads the list at once with the new status
                // filter.
                selectedStatusIndex = position;
                statusDialog.dismiss();
                refreshList();
            }
        });

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                statusDialog.dismiss();
            }
        });

    }

    /**
     * Runs only from the first onCreateView; it picks the search or default list according to the
     * search text.
     */
    private void loadInitialData() {
        loadingMore = false;
        // The centre spinner is skipped during a pull refresh, since the pull header already shows
        // progress.
        if (!refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() > 0) {
            setupSearchAdapter();
        } else {
            keyword = "";
            setupDefaultAdapter();
        }
    }

    /**
     * Always wraps the same defaultItems list in a new adapter, so rows loaded earlier survive;
     * the first page is requested only when refreshing or when the list is empty.
     */
    private void setupDefaultAdapter() {
        if (defaultItems == null) {
            defaultItems = new ArrayList();
        }

        adapter = new MotionalAdapter(defaultItems, activity, listType);
        listView.setAdapter(adapter);

        emptyText.setVisibility(View.GONE);
        emptyVisible = false;

        if (refreshing || defaultItems == null || defaultItems.size() <= 0) {
            defaultOffset = 0;
            requestSearchList("", defaultOffset);
        } else {
            progressBar.setVisibility(View.GONE);
            loading = false;
            // With rows already present, no request is made and the stored default count is shown.
            showStatusText(defaultStatusCode);
        }
    }

    /**
     * Uses the search list; when the search text differs from the stored keyword, the old results
     * are cleared and the end flag reset before any request.
     */
    private void setupSearchAdapter() {
        if (searchItems == null) {
            searchItems = new ArrayList();
        }

        if (!keyword.equals(FragmentTabWorkPersonal.searchText)) {
            keyword = FragmentTabWorkPersonal.searchText;
            searchListEnded = false;
            searchItems.clear();
        }

        emptyText.setVisibility(View.GONE);
        emptyVisible = false;

        // Existing results are kept without a request unless a refresh is in progress.
        if (!refreshing && searchItems != null && searchItems.size() > 0) {
            progressBar.setVisibility(View.GONE);
            loading = false;
        } else {
            searchOffset = 0;
            // A new search starts at offset 0 with a fresh adapter over searchItems.
            adapter = new MotionalAdapter(searchItems, activity, listType);
            listView.setAdapter(adapter);
            requestSearchList(keyword, searchOffset);
        }
    }

    /**
     * Reloads the list from scratch after a status pick; the centre spinner shows while loading.
     */
    public void refreshList() {
        currentStatusCode = "0";
        refreshing = true;
        progressBar.setVisibility(View.VISIBLE);
        loading = true;

        if (FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0) {
            setupSearchAdapter();
        } else {
            // Going back to the default list clears search results and any status count, and
            // suppresses the pending request so its answer is dropped.
            keyword = "";
            defaultStatusCode = "0";
            if (searchItems != null) {
                searchItems.clear();
            }
            if (requestTask != null) {
                requestTask.setCallbackSuppressed(true);
                requestTask = null;
            }
            setupDefaultAdapter();
        }
    }

    /**
     * Fills statusItems from the string array, skipping entry 1; each item's value is its index in
     * the array, e.g. entries 0, 2 and 3 get values "0", "2" and "3".
     */
    private void loadStatusList() {
        statusItems = new ArrayList();
        String[] statusArray = this.getResources().getStringArray(
                R.array.array_status_motional);
        for (int i = 0; i < statusArray.length; i++) {
            if (i != 1) {
                ValueObject vo = new ValueObject();
                vo.setLabel(statusArray[i]);
                vo.setValue(i + "");
                statusItems.add(vo);
            }
        }
    }

    /**
     * Shows "<status-word> <status label> (count)" as one clickable span that opens the status
     * dialog; a value that is not a number, such as an empty string or null, drops the count and
     * prints a stack trace.
     */
    private void showStatusText(String statusValue) {
        String count = "";
        try {
            // Example: "37" gives " (37)"; "0" gives " (0)".
            count = " (" + Integer.parseInt(statusValue) + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String statusLabel = activity.getResources().getString(R.string.text_status);
        SpannableStringBuilder statusBuilder = new SpannableStringBuilder(statusLabel + " " + ((ValueObject) statusItems.get(selectedStatusIndex)).getLabel() + count);

        ClickableSpan statusSpan = new ClickableSpan() {
            public void onClick(View view) {
                showStatusDialog();
            }
        };

        // The span starts right after the status word, so it covers the space, the status label
        // and the count.
        int spanStart = statusLabel.length();
        int spanEnd = statusBuilder.length();
        statusBuilder.setSpan(statusSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setHighlightColor(Color.BLACK);
        statusText.setText(statusBuilder);
    }

    /**
     * Sends one page request for the given keyword, starting at the given item offset; the current
     * status value and date range go with it.
     */
    private void requestSearchList(String searchKeyword, int page) {
        // Only the most recent request may update the list; the previous one is told to drop its
        // callback.
        if (requestTask != null) {
            requestTask.setCallbackSuppressed(true);
        }

        // Offline: after 200 ms the indicators are reset, the empty text shows if totalCount is
        // not above zero, the count text is redrawn and an error message with code -200 is shown.
        if (!Utils.isNetworkAvailable(activity)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    refreshing = false;
                    progressBar.setVisibility(View.GONE);
                    loading = false;
                    listView.onRefreshComplete();

                    if (totalCount <= 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    }

                    String status = FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? currentStatusCode : defaultStatusCode;
                    showStatusText(status);
                    FunctionCommon.showErrorMessage(-200, "", activity);
                }
            }, 200L);
        } else {
            requestTask = new ServerRequest();
            requestTask.setRequestId(actionList);
            // The value is the chosen status item's value, not selectedStatusIndex itself.
            Map requestParams = new WorkRequest().buildTaskStatusParams(searchKeyword, listType, ((ValueObject) statusItems.get(selectedStatusIndex)).getValue(), fromDate, toDate, page);
            requestTask.executeParallel(activity, requestParams, "requestAction.getListRequestAdvance", FragmentMotionalReciver.this);
        }
    }

    /**
     * Same flow as requestSearchList, but the parameters come from buildStatusTaskParams; in this
     * class only reloadWithCurrentOffset calls it.
     */
    private void requestDefaultList(String keyword, int page) {
        if (requestTask != null) {
            requestTask.setCallbackSuppressed(true);
        }

        if (!Utils.isNetworkAvailable(activity)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    refreshing = false;
                    progressBar.setVisibility(View.GONE);
                    loading = false;

                    if (totalCount <= 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    }

                    listView.onRefreshComplete();
                    String status = FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? currentStatusCode : defaultStatusCode;
                    showStatusText(status);
                    FunctionCommon.showErrorMessage(-200, "", activity);
                }
            }, 200L);
        } else {
            requestTask = new ServerRequest();
            requestTask.setRequestId(actionList);
            Map params = new WorkRequest().buildStatusTaskParams(keyword, listType, ((ValueObject) statusItems.get(selectedStatusIndex)).getValue(), fromDate, toDate, page);
            requestTask.executeParallel(activity, params, "requestAction.getListRequestAdvance", FragmentMotionalReciver.this);
        }
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Any other request id is ignored.
        switch (requestId) {
            case actionList:
                handleListResponse(response);
                break;
            case actionStatus:
                handleStatusResponse(response);
                break;
        }
    }

    /**
     * Slides the search header back to its resting position over 300 ms; the end of the animation
     * clears headerShown, which onConfigurationChanged sets to true right after calling this, so
     * the flag stays true only while the animation runs.
     */
    @SuppressLint("NewApi")
    public void showSearchHeader() {
        searchLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(searchLayout, View.TRANSLATION_Y, new float[]{0.0F}));
        animatorSet.setDuration(300L);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headerShown = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public void onTaskUpdated(String msisdn) {
        // Hands the updated value to the row last tapped, using the adapter's selected position.
        adapter.refreshList(adapter.getSelectedPosition(), msisdn);
    }

    /**
     * Slides the search header up by twice its height over 300 ms, e.g. to -240 px for a 120 px
     * header, and then removes it from layout.
     */
    @SuppressLint("NewApi")
    public void hideSearchHeader() {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(searchLayout, View.TRANSLATION_Y, new float[]{-(searchLayout.getHeight() * 2)})
        });
        animatorSet.setDuration(300L);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListener() {
            public void onAnimationCancel(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                searchLayout.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * The returned value is stored as the count whatever the result code, and the default count is
     * updated only when there is no search text; the label is redrawn only for code 200 with a
     * non-empty value.
     */
    private void handleStatusResponse(ServiceResponse response) {
        int code = response.getErrorCode();
        String result = response.getData();

        currentStatusCode = result;
        if (FragmentTabWorkPersonal.searchText == null || FragmentTabWorkPersonal.searchText.length() == 0) {
            defaultStatusCode = result;
        }

        if (code == 200 && result != null && result.length() > 0) {
            showStatusText(result);
        }
    }

    /**
     * Parses the body as a JSON array; if parsing fails the array stays null and parseRequests
     * yields an empty list.
     */
    private void handleListResponse(ServiceResponse response) {
        int code = response.getErrorCode();
        String message = response.getMessage();
        String resultJson = response.getData();
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray(resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a refresh, 404 and 806 mean no rows remain, so the active list is emptied first.
        if (refreshing && (code == 806 || code == 404)) {
            List activeItems = keyword != null && keyword.length() > 0 ? searchItems : defaultItems;
            if (activeItems != null) {
                activeItems.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // 200 appends rows to the active list; 404 and 806 mark that list as ended and show the
        // empty text only when it has no rows; any other code shows the server message, or a
        // generic error when there is none.
        switch (code) {
            case 200:
                if (keyword != null && keyword.length() > 0) {
                    onSearchLoaded(dataArray);
                } else {
                    onDefaultLoaded(dataArray);
                }
                break;
            case 404:
                if (keyword != null && keyword.length() > 0) {
                    searchListEnded = true;
                    if (searchItems.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    } else {
                        emptyText.setVisibility(View.GONE);
                        emptyVisible = false;
                    }
                } else {
                    defaultListEnded = true;
                    if (defaultItems.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    } else {
                        emptyText.setVisibility(View.GONE);
                        emptyVisible = false;
                    }
                }

                loadingLayout.setVisibility(View.GONE);
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                loading = false;
                listView.onRefreshComplete();
                break;
            case 806:
                if (keyword != null && keyword.length() > 0) {
                    searchListEnded = true;
                    if (searchItems.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    } else {
                        emptyText.setVisibility(View.GONE);
                        emptyVisible = false;
                    }
                } else {
                    defaultListEnded = true;
                    if (defaultItems.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    } else {
                        emptyText.setVisibility(View.GONE);
                        emptyVisible = false;
                    }
                }

                loadingLayout.setVisibility(View.GONE);
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                loading = false;
                listView.onRefreshComplete();
                break;
            default:
                loadingLayout.setVisibility(View.GONE);
                refreshing = false;
                progressBar.setVisibility(View.GONE);
                loading = false;
                listView.onRefreshComplete();

                if (message != null && message.length() > 0) {
                    // The fragment may have been detached from its activity by the time the answer
                    // arrives, so no message is shown then.
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, message, getActivity());
                    }
                } else {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                }
                break;
        }
    }

    /**
     * Adds one page to the search results; a refresh clears the old rows first so the page
     * replaces them.
     */
    private void onSearchLoaded(JSONArray dataArray) {
        loadingLayout.setVisibility(View.GONE);

        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (searchItems != null) {
                searchItems.clear();
            }
        }

        List<MotionalObj> requests = parseRequests(dataArray);
        // The first row's id carries the server's totalRows value, which becomes the count in the
        // status label; with no rows it stays "0".
        String firstId = "0";
        if (requests.size() > 0) {
            firstId = requests.get(0).getId();
        }

        // Only a count still at "0" is filled in, so later pages do not overwrite the count from
        // the first page.
        if (Utils.equalsIgnoreCase2(currentStatusCode, "0")) {
            currentStatusCode = firstId;
        }

        if (Utils.equalsIgnoreCase2(defaultStatusCode, "0") &&
                (FragmentTabWorkPersonal.searchText == null || FragmentTabWorkPersonal.searchText.length() == 0)) {
            defaultStatusCode = firstId;
        }

        String status = FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? currentStatusCode : defaultStatusCode;
        showStatusText(status);

        if (requests != null) {
            searchItems.addAll(requests);
        }

        // Example: a first page of 20 rows gives offset 20 and more to load; a next page of 7
        // gives offset 27 and ends the list.
        if (requests != null) {
            if (requests.size() >= pageSize) {
                searchOffset = searchItems.size();
                searchListEnded = false;
            } else {
                searchOffset = searchItems.size();
                searchListEnded = true;
            }
        } else {
            searchListEnded = true;
        }

        adapter.notifyDataSetChanged();
        if (searchItems.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyVisible = true;
        } else {
            emptyText.setVisibility(View.GONE);
            emptyVisible = false;
        }

        // Clearing both flags lets the scroll listener ask for the next page.
        loading = false;
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Same steps as onSearchLoaded for the default list, except that loadingMore is left as it
     * was.
     */
    private void onDefaultLoaded(JSONArray dataArray) {
        loadingLayout.setVisibility(View.GONE);
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
            if (defaultItems != null) {
                defaultItems.clear();
            }
        }

        List<MotionalObj> requests = parseRequests(dataArray);
        String firstId = "0";
        if (requests.size() > 0) {
            firstId = requests.get(0).getId();
        }

        if (Utils.equalsIgnoreCase2(currentStatusCode, "0")) {
            currentStatusCode = firstId;
        }

        if (Utils.equalsIgnoreCase2(defaultStatusCode, "0") &&
                (FragmentTabWorkPersonal.searchText == null || FragmentTabWorkPersonal.searchText.length() == 0)) {
            defaultStatusCode = firstId;
        }

        String status = FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? currentStatusCode : defaultStatusCode;
        showStatusText(status);
        if (requests != null) {
            defaultItems.addAll(requests);
        }

        // Example: pages of 20 and then 12 rows leave the offset at 32 with the list ended.
        if (requests != null) {
            if (requests.size() >= pageSize) {
                defaultOffset = defaultItems.size();
                defaultListEnded = false;
            } else {
                defaultOffset = defaultItems.size();
                defaultListEnded = true;
            }
        } else {
            defaultListEnded = true;
        }

        adapter.notifyDataSetChanged();

        if (defaultItems.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyVisible = true;
        } else {
            emptyText.setVisibility(View.GONE);
            emptyVisible = false;
        }

        loading = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Turns each JSON object into a MotionalObj; fields go to setters whose names differ from the
     * server names, e.g. requestId to title (read back as the detail key) and totalRows to id
     * (read back as the count).
     */
    private List<MotionalObj> parseRequests(JSONArray dataArray) {
        List<MotionalObj> requests = new ArrayList();
        if ((dataArray != null) && (dataArray.length() > 0)) {
            for (int i = 0; i < dataArray.length(); i++) {
                MotionalObj request = new MotionalObj();
                JSONObject obj;
                try {
                    obj = dataArray.getJSONObject(i);
                    // Missing fields are skipped and leave the object's default in place.
                    if (obj.has("totalRows")) {
                        request.setId(obj.getString("totalRows"));
                    }
                    if (obj.has("requestId")) {
                        request.setTitle(obj.getString("requestId"));
                    }
                    if (obj.has("title")) {
                        request.setAssigneeName(obj.getString("title"));
                    }

                    if (obj.has("content")) {
                        request.setContent(obj.getString("content"));
                    }
                    if (obj.has("effectiveDate")) {
                        request.setStatus(obj.getString("effectiveDate"));
                    }

                    if (obj.has("expiredDate")) {
                        request.setExpiredDate(obj.getString("expiredDate"));
                    }
                    if (obj.has("requestLevel")) {
                        request.setCreatedDate(obj.getString("requestLevel"));
                    }
                    if (obj.has("status")) {
                        request.setPriority(obj.getString("status"));
                    }
                    if (obj.has("createdBy")) {
                        request.setSenderName(obj.getString("createdBy"));
                    }
                    if (obj.has("cFullname")) {
                        request.setReceiverName(obj.getString("cFullname"));
                    }
                    if (obj.has("cEmail")) {
                        request.setCode(obj.getString("cEmail"));
                    }
                    if (obj.has("cEmployeeCode")) {
                        request.setFileCount(obj.getString("cEmployeeCode"));
                    }
                    if (obj.has("curRecipientId")) {
                        request.setType(obj.getString("curRecipientId"));
                    }
                    if (obj.has("curRecipientFullname")) {
                        request.setSendDate(obj.getString("curRecipientFullname"));
                    }
                    if (obj.has("curRecipientEmail")) {
                        request.setDeadline(obj.getString("curRecipientEmail"));
                    }
                    if (obj.has("curRecipientCode")) {
                        request.setLocation(obj.getString("curRecipientCode"));
                    }
                    if (obj.has("curRecipientId2")) {
                        request.setNote(obj.getString("curRecipientId2"));
                    }
                    if (obj.has("curRecipientFullname2")) {
                        request.setReference(obj.getString("curRecipientFullname2"));
                    }
                    if (obj.has("curRecipientEmail2")) {
                        request.setAttachment(obj.getString("curRecipientEmail2"));
                    }
                    if (obj.has("curRecipientCode2")) {
                        request.setSigner(obj.getString("curRecipientCode2"));
                    }
                    if (obj.has("cOrgName")) {
                        request.setDepartment(obj.getString("cOrgName"));
                    }
                    if (obj.has("numSolved")) {
                        request.setComment(obj.getString("numSolved"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                requests.add(request);
            }
        }
        return requests;
    }

    // 1 = portrait, 2 = landscape, 3 = square
    public int getScreenLayoutType() {
        // Equal width and height count as square, a narrower width as portrait, anything else as
        // landscape.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        if (display.getWidth() == display.getHeight()) {
            return Configuration.ORIENTATION_SQUARE;
        } else if (display.getWidth() < display.getHeight()) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for every resource, dialog and receiver call; the fragment lifecycle sets it before
        // onCreateView runs.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_refresh:
                // Shows the pull header programmatically, which runs the refresh listener set in
                // setupListView and so reloads the list from the start.
                this.listView.setRefreshing();
                break;
            case R.id.imgBtnCreateRequest:
                // Taps within one second of an accepted tap return here without opening a second
                // create screen.
                if (!this.createClicked) {
                    createClicked = true;
                } else {
                    return;
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        createClicked = false;
                    }
                }, 1000L);

                Bundle bundle = new Bundle();
                bundle.putString("TYPEDATA", "CREATE");
                Intent intent = new Intent();
                intent.setClass(this.activity, CreateNewRequest.class);
                intent.putExtra("INTENTDATA", bundle);
                this.startActivity(intent);
                break;
        }
    }

    /**
     * Resizes the status dialog after layout or rotation: 90% of the width in portrait, and in
     * landscape 50% of the width with 90% of the height.
     */
    public void adjustDialogSize() {
        if (statusDialog != null) {
            DisplayMetrics metrics = activity.getBaseContext().getResources().getDisplayMetrics();
            int width = LayoutParams.WRAP_CONTENT;
            int height = LayoutParams.WRAP_CONTENT;
            if (metrics.widthPixels < metrics.heightPixels) {
                width = (metrics.widthPixels * 90) / 100;
            } else {
                width = (metrics.widthPixels * 50) / 100;
                height = (metrics.heightPixels * 90) / 100;
            }
            statusDialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Reapplies the app language and then resizes the dialog and header for the new screen shape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
        adjustDialogSize();
        updateLayoutForScreen();
        if (searchLayout == null) {
            return;
        }

        // The search header is slid back in unless searchHidden is set.
        headerShown = false;
        if (!searchHidden) {
            showSearchHeader();
            headerShown = true;
        }
    }

    /**
     * Opens a calendar at the current value of one end of the range; after a pick the date is
     * written as dd/MM/yyyy and the other end is moved if needed so that from never falls after
     * to, and only the range text is redrawn, not the list.
     */
    private void showCalendarDialog(String currentDate, final boolean isFromDate) {
        if (calendarGrid != null) {
            calendarGrid.dismiss();
        }

        calendarGrid = new CalendarGridCustom();
        Date dateValue = DateConvert.parseDate(currentDate, activity);
        calendarGrid.show(activity, GlobalInfo.calendarType, dateValue, new OnEventListener() {

            public void onEvent(int eventCode, Object data) {
                Date date = (Date) data;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                if (isFromDate) {
                    fromDate = dateFormat.format(date);

                    // Example: picking a from date later than toDate also sets toDate to that day,
                    // so the range becomes a single day.
                    if (fromDate.length() >= 10) {
                        Date fromDateValue = DateConvert.parseDate(fromDate, activity);
                        Date toDateValue = DateConvert.parseDate(toDate, activity);
                        if (fromDateValue.after(toDateValue)) {
                            toDate = fromDate;
                        }
                    }
                } else {
                    toDate = dateFormat.format(date);
                    if (toDate.length() >= 10) {
                        Date toDateValue = DateConvert.parseDate(toDate, activity);
                        Date fromDateValue = DateConvert.parseDate(fromDate, activity);
                        if (toDateValue.before(fromDateValue)) {
                            fromDate = toDate;
                        }
                    }
                }
                showDateRange();
            }
        });

        // Clears headerShown one second after the calendar opens.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FragmentMotionalReciver.this.headerShown = false;
            }
        }, 1000);
    }

    /**
     * The order matters: initViews finds the views and loads statusItems, setupListView needs
     * listView, updateLayoutForScreen needs the header views, and createStatusDialog builds its
     * adapter from statusItems before any data loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_work_personal_layouts, container, false);
        initViews(rootView);
        setupListView();
        updateLayoutForScreen();
        setClickListeners();
        createStatusDialog();

        if (!initialized) {
            loadInitialData();
        } else {
            // A recreated view only re-attaches the adapter that already holds the loaded rows.
            listView.setAdapter(adapter);
        }

        try {
            // The receiver is registered once on the activity and kept until onDestroy, even when
            // the view is recreated.
            if (deleteReceiver == null) {
                IntentFilter filter = new IntentFilter("fragmentMotional_broadsast_delete");
                deleteReceiver = new FragmentMotionalReciver.BroasCastUpdateAfterDelete();
                activity.registerReceiver(deleteReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initialized = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters from the same activity the receiver was registered on; clearing the
            // field pairs with the null check in onCreateView.
            if (deleteReceiver != null) {
                activity.unregisterReceiver(deleteReceiver);
                deleteReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by the density relative to 160 dpi and rounds, e.g. 300 px at 480 dpi gives 100 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.densityDpi / 160f));
        return dp;
    }

    /**
     * Uses the display density, e.g. 38 dp at density 2 gives 76 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }
}
