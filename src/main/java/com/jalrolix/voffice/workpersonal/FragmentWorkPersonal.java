/*
 * Shows the user's work tasks in a pull-to-refresh list and lets them filter it by task type,
 * status, a date range, one chosen employee, and the keyword in the static
 * FragmentTabWorkPersonal.searchText. Two row lists are kept. personalTasks is used when tabFilter
 * is empty and tabTasks when it holds a keyword, and nearly every handler checks tabFilter to pick
 * one. Each load sends two ServerRequests to the same action with this fragment as listener.
 * Request id 1 carries a page of rows and id 2 carries a count, and onServiceResponse routes each
 * reply to its handler. Shared flags (isLoading, isRefreshing, the offsets and the ended flags)
 * decide whether a reply replaces or extends the list and whether scrolling may fetch more.
 * onAttach must store the activity before onCreateView, which builds the views, the dialogs and
 * the popup before the first load.
 */
package com.jalrolix.voffice.workpersonal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.TaskRefreshUpdateAffterTranferLitener;
import com.jalrolix.voffice.listnener.TaskUpdateProcessCombinaListener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ConclusionRequest;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;
import com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj;
import com.jalrolix.voffice.workpersonal.detail.LitenerRemoveTaskPersionOk;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own callback for several parties: the employee popup (ChooseUnitListener),
 * ServerRequest replies (ConnectServiceListener), the detail screen's delete notice
 * (LitenerRemoveTaskPersionOk) and the task-update listeners.
 */
public class FragmentWorkPersonal extends Fragment implements View.OnClickListener, ChooseUnitListener,
        ConnectServiceListener, TaskRefreshUpdateAffterTranferLitener, TaskUpdateProcessCombinaListener, LitenerRemoveTaskPersionOk {

    // Intent key for the call type
    public static String callTypeKey = "TYPE_CALL";
    public static int requestCode = 11;

    /**
     * Rebuilt by loadPersonalTasks and loadTabTasks over whichever list is active. onRemove,
     * onTaskUpdated and the row click all act through whatever adapter is current.
     */
    WorkPersonalAdapter adapter;
    PullToRefreshListView listView;
    /**
     * Rows shown when no keyword is set. It is created lazily in loadPersonalTasks and kept across
     * view re-creation, so cached rows can be shown again without a request.
     */
    List personalTasks;
    /**
     * Rows for the keyword tab. loadTabTasks clears it whenever the keyword differs from
     * tabFilter, so it never mixes results from two keywords.
     */
    List tabTasks;
    TextView emptyView;
    ProgressBar progressBar;
    LinearLayout loadingLayout;
    private TextView personalLabel;
    private TextView typeLabel;
    private TextView statusLabel;
    private TextView timeLabel;
    private ImageView refreshButton;
    /**
     * At most one picker is kept. showCalendarPicker dismisses the previous one before creating
     * another.
     */
    CalendarGridCustom calendarGrid;
    Activity activity;
    /**
     * Snapshot taken in loadTypeItems of whether GlobalInfo.employeeList had entries. It decides
     * whether typeItems holds the full type array, and, together with typeIndex 0, whether the
     * employee label and its extra layout row appear.
     */
    boolean hasEmployeeList;
    /**
     * Both dialogs are built once in onCreateView and then only shown, dismissed or resized.
     * showStatusPopup and showTypePopup assume they already exist.
     */
    Dialog statusDialog;
    Dialog typeDialog;
    private PopupEmployeeWorkPersonal employeePopup;
    /**
     * Holds at most one EmployeeObj, because onUnitsDeselected keeps only the first pick. It stays
     * null until the first initViews and survives later view re-creation.
     */
    private List selectedEmployees;

    ImageView createButton;
    private RelativeLayout topSearchLayout;

    ChooseTypeAdapter statusAdapter;
    ChooseTypeAdapter typeAdapter;

    /**
     * Position in statusItems and not a server value; the server value is read through getKind().
     * It starts at 1, the second entry of the loaded status array.
     */
    int statusIndex = 1;
    /**
     * Position in typeItems. loadTypeItems forces it to 0 when it builds the short list, and
     * showTypePopup shifts it by one when the full list replaces the short one.
     */
    int typeIndex = 1;

    int totalCount;
    int loadedCount;

    /**
     * Either the whole type_work_array resource or only its inner entries (see loadTypeItems). Any
     * index into it must be rechecked after it is rebuilt.
     */
    private ArrayList typeItems = new ArrayList();

    /**
     * Filled by loadStatusOptions and shared by reference with statusAdapter, so a rebuild shows
     * up in the dialog after notifyDataSetChanged.
     */
    private ArrayList statusItems = new ArrayList();

    /**
     * Date range filter — default: last 30 days
     */
    String toDate = "";
    /**
     * Both dates use the dd/MM/yyyy form that initViews and the calendar picker produce. An empty
     * string means "not chosen yet", and initViews then fills in the default.
     */
    String fromDate = "";

    /**
     * Selected employee id filter
     */
    private String employeeId = "";

    private final int tabOneId = 1;
    private final int tabTwoId = 2;

    /**
     * Current tab filter — empty means personal/all tasks
     */
    private String tabFilter = "";

    /**
     * Each flag is set once a page comes back shorter than pageSize or the server answers 404/806.
     * While it is set, loadMore sends nothing for that list until a refresh or a keyword change
     * clears it.
     */
    private boolean personalListEnded = false;
    private boolean tabListEnded = false;

    /**
     * Activity is refreshing data
     */
    boolean isRefreshing = false;

    /**
     * Page size used to tell a full page (more may follow) from a short one (end of list).
     */
    protected int pageSize = GlobalInfo.pageSize;
    /**
     * After each page this equals the number of rows held in the matching list. It is sent as the
     * start of the next page, reset to 0 on refresh, and decremented by onRemove.
     */
    private int personalOffset = 0;
    private int tabOffset = 0;

    /**
     * A boxed Boolean; every assignment in this class is a plain true or false.
     */
    protected Boolean isLoadingMore = false;

    /**
     * Set at the end of onCreateView. setUserVisibleHint ignores visibility changes until then,
     * because startLoad needs the views.
     */
    private boolean viewCreated = false;

    boolean slideShown = false;
    /**
     * Kept as the raw string from the count reply and parsed only when shown. A non-numeric value
     * makes the label drop its "(n)" suffix, and onRemove resets such a value to "0".
     */
    String personalCount = "0";
    private String tabCount = "0";
    int itemCount = 0;
    /**
     * Value in dp, chosen by updateLayoutForOrientation. onCreateView applies it again after
     * converting it with dpToPx.
     */
    private int listTopPadding = 0;
    /**
     * Mirrors the empty-text visibility so that initViews can restore it when the view is created
     * again.
     */
    boolean emptyVisible = false;
    boolean pendingReload = false;
    /**
     * Set by hideTopSearch and never cleared in this class. Once it is set, onConfigurationChanged
     * stops re-showing the search bar.
     */
    boolean isTopHidden = false;
    /**
     * Row index from the list view, which counts the pull-to-refresh header. The matching list
     * index is therefore selectedPosition - 1, as onRemove uses it.
     */
    int selectedPosition = 0;

    /**
     * Active API call in progress
     */
    private ServerRequest apiTask;

    // A request is in progress
    boolean isLoading = false;

    private final int maxRetries = 3;
    /**
     * Set for one second after the create button is tapped, so repeated taps in that window open
     * only one create screen.
     */
    boolean isCreating = false;

    /**
     * Registered at most once, in onCreateView, and unregistered in onDestroy. The null checks
     * keep repeated view creation from registering a second receiver.
     */
    private FragmentWorkPersonal.BroasCastUpdate updateReceiver;

    /**
     * Receives the work update broadcast
     */
    private class BroasCastUpdate extends android.content.BroadcastReceiver {
        FragmentWorkPersonal fragment;

        public BroasCastUpdate(FragmentWorkPersonal fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this one action reloads the list. The refresh runs on the outer fragment
            // directly; the stored fragment field is not used.
            if (intent.getAction().equals("broadsact_work_update")) {
                refreshTasks();
            }
        }
    }

    /**
     * Updates label to show person name with tap-to-filter ability.
     * If no employee selected, shows default "Document list".
     */
    private void updateEmployeeLabel() {
        String label = activity.getResources().getString(R.string.task_received_progress_task_title_ex_person);
        SpannableStringBuilder ssb;
        // An empty selection shows the documentlist text after the prefix. Otherwise the first
        // employee's email is shown, since the list never holds more than one.
        if (selectedEmployees.size() <= 0) {
            ssb = new SpannableStringBuilder(label + activity.getResources().getString(R.string.documentlist));
        } else {
            ssb = new SpannableStringBuilder(label + ((EmployeeObj) selectedEmployees.get(0)).getEmail());
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                refreshEmployeePopup();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // The span starts at the end of the prefix, so only the employee part is tappable. For
        // example, with a 12-character prefix the span runs from 12 to the end of the text.
        ssb.setSpan(clickableSpan, label.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod. Without
        // this line the label would show the underline but never open the popup.
        personalLabel.setMovementMethod(LinkMovementMethod.getInstance());
        personalLabel.setHighlightColor(Color.BLACK);
        personalLabel.setText(ssb);
    }

    /**
     * Converts dp to pixels with the current density and truncates the result. For example, 35 dp
     * at density 2.0 gives 70 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     * newInstance only wraps it.
     */
    public FragmentWorkPersonal() {
    }

    public static FragmentWorkPersonal newInstance() {
        return new FragmentWorkPersonal();
    }

    /**
     * Finds and initializes all view references from the inflated layout.
     * Also sets up initial date range, labels, and visibility states.
     */
    private void initViews(View v) {
        // This must run before updateTypeLabel below, which reads typeItems.get(typeIndex).
        loadTypeItems();

        // No data indicator
        emptyView = (TextView) v.findViewById(R.id.tvNodata);
        // Brings back the empty text from before the view was recreated; the layout's own default
        // covers the other case.
        if (emptyVisible) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Employee picker label
        personalLabel = (TextView) v.findViewById(R.id.tvPersonal);
        // The list is initialised only once, so a chosen employee survives view re-creation.
        // updateEmployeeLabel needs personalLabel, which is found just above.
        if (selectedEmployees == null) {
            selectedEmployees = new ArrayList();
            updateEmployeeLabel();
        }

        // Loading indicators
        progressBar = (ProgressBar) v.findViewById(R.id.prBar);
        loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading);

        // Filter labels — status/type/date
        typeLabel = (TextView) v.findViewById(R.id.tvType);
        statusLabel = (TextView) v.findViewById(R.id.tvStatus);
        // Builds the status list from resource set 1. It also calls showStatusLabel, so
        // statusLabel must already be found; it is, on the line above.
        loadStatusOptions(1);
        // Besides drawing the type text, this shows or hides personalLabel according to typeIndex
        // and hasEmployeeList.
        updateTypeLabel();

        // Task list
        listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        // A tapped row opens the task's detail (the list's first row is the pull header). The row
        // is kept for onRemove, which the detail screen calls after a delete.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                TaskPersionDetaiActivity.removeTaskListener = FragmentWorkPersonal.this;
                // Position - 1 turns the list row (which counts the header) into the adapter index
                // that the adapter's detail listener expects. The parent is passed as null.
                new WorkPersonalAdapter.OpenDetailClickListener(adapter).onItemClick(null, view, position - 1, id);
            }
        });
        // It stays hidden until setupListListeners posts the runnable that makes it visible.
        listView.setVisibility(View.INVISIBLE);

        // Date range label
        timeLabel = (TextView) v.findViewById(R.id.tvTime);
        refreshButton = (ImageView) v.findViewById(R.id.img_refresh);

        // Default date range: today → today minus 30 days
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);
        Date resultToday = c.getTime();
        // The default is applied only to an empty field, so a date the user picked is not
        // overwritten when the view is rebuilt.
        if (toDate.length() <= 0) {
            toDate = sdf.format(resultToday);
        }

        Calendar monthAgo = Calendar.getInstance();
        // Goes 30 calendar days back from now, so the default range covers the last 30 days up to
        // today.
        monthAgo.add(Calendar.DATE, -30);
        Date resultOneM = monthAgo.getTime();
        if (fromDate.length() <= 0) {
            fromDate = sdf.format(resultOneM);
        }
        // The label needs both dates, so it is built only after both defaults are set.
        updateDateLabel();

        topSearchLayout = (RelativeLayout) v.findViewById(R.id.rlTopSearch);
    }

    /**
     * Process response on Fragment Work (for list of tasks)
     */
    private void handleTasksResponse(ServiceResponse response) {
        // Every list reply, whether from a first load, a refresh or a load-more, arrives here via
        // onServiceResponse with request id 1.
        int errorCode = response.getErrorCode();
        String errorDesc = response.getMessage();
        JSONArray dataArr = null;
        try {
            // If the data cannot be read as a JSON array, dataArr stays null. parseTasks then
            // returns an empty page, which marks the list as ended.
            dataArr = new JSONArray(response.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a refresh, 404 and 806 mean no rows remain, so the current list is emptied first.
        if (isRefreshing && (errorCode == 806 || errorCode == 404)) {
            // The list emptied is chosen the same way as everywhere else: tabTasks when tabFilter
            // holds a keyword, otherwise personalTasks.
            List currentTasks = tabFilter != null && tabFilter.length() > 0 ? tabTasks : personalTasks;
            if (currentTasks != null) {
                currentTasks.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // 200 appends or replaces rows. 404 and 806 both end paging and show the empty text only
        // when no rows are held; 806 also puts the server message into that text. Any other code
        // resets the loading state and shows an error.
        switch (errorCode) {
            case 200:
                if (tabFilter != null && tabFilter.length() > 0) {
                    handleTabTasks(dataArr);
                } else {
                    handlePersonalTasks(dataArr);
                }
                break;
            case 404:
                if (tabFilter != null && tabFilter.length() > 0) {
                    tabListEnded = true;
                    if (tabTasks.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyVisible = false;
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    }
                } else {
                    personalListEnded = true;
                    if (personalTasks.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyVisible = false;
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    }
                }
                // This stops the footer spinner, the progress bar and the pull-to-refresh
                // animation, and clears the flags, so the next refresh or load-more is allowed.
                loadingLayout.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                listView.onRefreshComplete();
                break;
            case 806:
                if (tabFilter != null && tabFilter.length() > 0) {
                    tabListEnded = true;
                    if (tabTasks.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyVisible = false;
                    } else {
                        emptyView.setText(errorDesc);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    }

                } else {
                    personalListEnded = true;
                    if (personalTasks.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyVisible = false;
                    } else {
                        emptyView.setText(errorDesc);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyVisible = true;
                    }

                }
                loadingLayout.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                listView.onRefreshComplete();
                break;
            default:
                loadingLayout.setVisibility(View.GONE);
                isRefreshing = false;
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                listView.onRefreshComplete();
                // The server's message is shown with code -100 when one came back. Otherwise code
                // 404 is passed with an empty text and FunctionCommon decides what to show. Both
                // paths are skipped when the fragment is detached.
                if (errorDesc != null && errorDesc.length() > 0) {
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(-100, errorDesc, getActivity());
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
     * Builds and sends the main task list request with employee filter.
     * Cancels any existing in-flight request before starting a new one.
     */
    private void requestTasksWithEmployee(String statusFilter, int currentOffset) {
        // The older request gets setCallbackSuppressed(true) before apiTask is replaced, so only
        // the newest list request is held by the fragment.
        if (this.apiTask != null) {
            this.apiTask.setCallbackSuppressed(true);
        }

        // When offline, no request is made. The loading state is cleared 200 ms later on the main
        // thread, which also ends a pull-to-refresh that started this call.
        if (!Utils.isNetworkAvailable((Context) activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    isRefreshing = false;
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    listView.onRefreshComplete();
                }
            }, 200);
            return;
        }

        // Request id 1 sends the reply to handleTasksResponse. The count request uses id 2 against
        // the same action name.
        this.apiTask = new ServerRequest();
        this.apiTask.setRequestId(1);

        ConclusionRequest request = new ConclusionRequest();
        // The first argument is "0" here and "1" in requestCounts. Type and status are sent as the
        // getKind() values of the selected entries, together with the date strings, the row offset
        // and the employee id ("" when none is chosen).
        Map param = request.buildMissionListParams(
                "0", statusFilter,
                ((TypeObj) typeItems.get(typeIndex)).getKind(),
                ((TypeObj) statusItems.get(statusIndex)).getKind(),
                fromDate, toDate,
                currentOffset, employeeId);
        this.apiTask.executeParallel(activity, param, "taskAction.getListTask", this);


    }

    /**
     * Shows the calendar popup for selecting from-date or to-date.
     */
    private void showCalendarPicker(final String currentDate, final boolean selectingFromDate) {
        // Only one picker is kept. A picker left open from a previous tap is dismissed before the
        // new one is shown.
        if (calendarGrid != null) {
            calendarGrid.dismiss();
        }
        calendarGrid = new CalendarGridCustom();
        // The picker opens on the date currently in the field that was tapped, which DateConvert
        // reads from its dd/MM/yyyy text.
        Date resultDate = DateConvert.parseDate(currentDate, activity);
        calendarGrid.show(activity, GlobalInfo.calendarType, resultDate, new OnEventListener() {
            @Override
            public void onEvent(int eventCode, Object data) {
                Date date = (Date) data;
                // A null result leaves the dates, the flags and the list unchanged.
                if (date == null) {
                    return;
                }
                // These flags are set before refreshTasks, so the reply is treated as a refresh
                // and replaces the list instead of extending it.
                progressBar.setVisibility(View.VISIBLE);
                isRefreshing = true;
                isLoadingMore = false;
                isLoading = true;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String strdate = sdf.format(date);

                if (selectingFromDate) {
                    // Date picker opened for the "from" field
                    fromDate = strdate;
                } else {
                    // Date picker opened for the "to" field
                    toDate = strdate;
                }
                // The label is redrawn first, so the new date is on screen while the reload runs.
                updateDateLabel();
                refreshTasks();
            }
        });
        // One second after showing the picker, its Saturday and Sunday buttons are looked up in
        // the activity's views and disabled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //disable select calendar saturday
                activity.findViewById(R.id.imgBTNSAT).setEnabled(false);
                //disable select calendar sunday
                activity.findViewById(R.id.imgBTNSUN).setEnabled(false);
            }
        }, 1000);
    }

    /**
     * Process server response when loading TabTasks (Tab Content)
     * Param: json_tasks_list tasks list
     */
    private void handleTabTasks(JSONArray jsonTasks) {
        // Reached only for a 200 reply while a keyword is set.
        loadingLayout.setVisibility(View.GONE);
        // On a refresh the old rows are dropped first, so the new page replaces the list rather
        // than being added to it.
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            if (tabTasks != null) {
                tabTasks.clear();
            }
        }
        // Parse newly fetched items, then append to the accumulator list
        List<WorkPersonalObj> newDocs = parseTasks(jsonTasks);
        if (newDocs != null) {
            tabTasks.addAll(newDocs);
        }

        // If new page count less than the global page size, there is no more data
        if (newDocs != null) {
            // For example, with pageSize 20, a page of 20 rows leaves the list open and sets the
            // offset to the rows held, say 40. A page of 7 rows sets the offset but marks the list
            // ended.
            if (newDocs.size() >= pageSize) {
                tabOffset = tabTasks.size();
                tabListEnded = false;
            } else {
                tabOffset = tabTasks.size();
                tabListEnded = true;
            }
        } else {
            tabListEnded = true;
        }

        // Refresh adapter view
        adapter.notifyDataSetChanged();

        // The empty text follows the rows held after this page, not the size of the page.
        if (tabTasks.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyVisible = true;
        } else {
            emptyView.setVisibility(View.GONE);
            emptyVisible = false;
        }

        isLoading = false;
        isLoadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Load Status data
     */
    private void loadStatusOptions(int handleId) {
        // The list is cleared and refilled in place, so statusAdapter, which shares it, sees the
        // new entries.
        statusItems.clear();

        String[] labels = null;
        int[] values = null;

        // Only ids 1, 2 and 4 select a resource pair. Each pair is a label array and a value array
        // matched by position.
        switch (handleId) {
            case 1:
                labels = activity.getResources().getStringArray(R.array.array_status_word_personal1);
                values = activity.getResources().getIntArray(R.array.array_value_word_personal1);
                break;
            case 2:
                labels = activity.getResources().getStringArray(R.array.array_status_word_personal2);
                values = activity.getResources().getIntArray(R.array.array_value_word_personal2);
                break;
            case 4:
                labels = activity.getResources().getStringArray(R.array.array_status_word_personal4);
                values = activity.getResources().getIntArray(R.array.array_value_word_personal4);
                break;
            default:
                break;
        }

        // Add data to list
        for (int i = 0; i < labels.length; i++) {
            TypeObj obj = new TypeObj();
            obj.setName(labels[i]);
            obj.setKind(values[i]);
            statusItems.add(obj);
        }
        // Set current index selected cho lan hien dialog ke tiep
        if (statusAdapter != null) {
            // Keeps the dialog's highlighted row on statusIndex after the rebuild.
            statusAdapter.setPosition(statusIndex);
            statusAdapter.notifyDataSetChanged();
        }
        // Whether a keyword is set decides whose count is shown, the tab's or the personal list's.
        showStatusLabel(FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0 ? tabCount : personalCount);
    }

    /**
     * Process count number beside status label
     */
    private void handleCountResponse(ServiceResponse response) {
        // Reached for request id 2. The data string is the count itself.
        int errorCode = response.getErrorCode();

        // The data is stored even when the reply is not 200. showStatusLabel later drops the
        // suffix if the stored string is not a number.
        String strTotal = response.getData();
        if (FragmentTabWorkPersonal.searchText == null || FragmentTabWorkPersonal.searchText.length() == 0) {
            personalCount = strTotal;
        } else {
            tabCount = strTotal;
        }
        // The label is redrawn only for a 200 reply with non-empty data. This is also when a
        // status chosen in the dialog first shows up in the label.
        if (errorCode == 200) {
            if (strTotal != null && strTotal.length() > 0) {
                showStatusLabel(strTotal);
            }
        }
    }

    /**
     * Send API Request to Server data of Tasks
     */
    private void requestTasks(String statusFilter, int currentOffset) {
        // Same flow as requestTasksWithEmployee, but built with buildCountMissionParams and
        // without the employee id. It still uses id 1, so the reply goes to handleTasksResponse.
        // In this class only loadMoreTasks calls it.
        if (this.apiTask != null) {
            this.apiTask.setCallbackSuppressed(true);
        }

        if (!Utils.isNetworkAvailable((Context) activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    isRefreshing = false;
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    listView.onRefreshComplete();
                }
            }, 200);
            return;
        }

        this.apiTask = new ServerRequest();
        this.apiTask.setRequestId(1);

        ConclusionRequest request = new ConclusionRequest();
        Map param = request.buildCountMissionParams(
                "0", statusFilter,
                ((TypeObj) typeItems.get(typeIndex)).getKind(),
                ((TypeObj) statusItems.get(statusIndex)).getKind(),
                fromDate, toDate,
                currentOffset);

        // Sent to the same action name as the other requests; the request id alone tells the
        // replies apart.
        this.apiTask.executeParallel(activity, param, "taskAction.getListTask", this);
    }

    /**
     * Process server response when loading personal/all tasks (All Tasks)
     */
    private void handlePersonalTasks(JSONArray jsonTasks) {
        // Reached only for a 200 reply while no keyword is set. It mirrors handleTabTasks for
        // personalTasks, but leaves isLoadingMore as it is.
        loadingLayout.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            listView.onRefreshComplete();
            if (personalTasks != null) {
                personalTasks.clear();
            }
        }

        // Parse newly fetched items, then append to the accumulator list
        List<WorkPersonalObj> newDocs = parseTasks(jsonTasks);
        if (newDocs != null) {
            personalTasks.addAll(newDocs);
        }
        // If new page count less than the global page size, there is no more data
        if (newDocs != null) {
            // For example, with pageSize 20, a page of 20 rows keeps paging open; a page of 5 rows
            // sets personalOffset to the new total and stops paging.
            if (newDocs.size() >= pageSize) {
                personalOffset = personalTasks.size();
                personalListEnded = false;
            } else {
                personalOffset = personalTasks.size();
                personalListEnded = true;
            }
        } else {
            personalListEnded = true;
        }

        // Refresh adapter view
        adapter.notifyDataSetChanged();

        // The empty text is shown only when the whole list, not just this page, has no rows.
        if (personalTasks.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyVisible = true;
        } else {
            emptyView.setVisibility(View.GONE);
            emptyVisible = false;
        }

        isLoading = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Parses the JSON task array into a list of task objects
     */
    private List parseTasks(JSONArray dataArr) {
        // Always returns a list, empty when the array is null or has no elements, so the callers'
        // null checks never see null.
        List<WorkPersonalObj> docs = new ArrayList<WorkPersonalObj>();
        if (dataArr != null && dataArr.length() > 0) {
            for (int i = 0; i < dataArr.length(); i++) {
                WorkPersonalObj docObj = new WorkPersonalObj();
                JSONObject itemObj;
                // A bad element stops filling its own object at the failing key. That object, with
                // the fields set so far, is still added.
                try {
                    itemObj = dataArr.getJSONObject(i);
                    if (itemObj.has("taskName")) {
                        // The taskName key is stored with setRecipientName, and the other keys
                        // likewise go to setters with different names (commanderName to creator,
                        // enforcementName to summary, delayTime to deadline).
                        docObj.setRecipientName(itemObj.getString("taskName"));
                    }
                    if (itemObj.has("startTime")) {
                        docObj.setStartTime(itemObj.getString("startTime"));
                    }
                    if (itemObj.has("endTime")) {
                        docObj.setEndTime(itemObj.getString("endTime"));
                    }
                    if (itemObj.has("commanderId")) {
                        docObj.setCommanderId(itemObj.getString("commanderId"));
                    }
                    // Creator and summary fall back to the text_notext string when their keys are
                    // absent. The other fields are left as they are in a new WorkPersonalObj.
                    docObj.setCreator(itemObj.has("commanderName") ? itemObj.getString("commanderName") : activity.getResources().getString(R.string.text_notext));
                    if (itemObj.has("enforcementId")) {
                        docObj.setEnforcementId(itemObj.getString("enforcementId"));
                    }
                    docObj.setSummary(itemObj.has("enforcementName") ? itemObj.getString("enforcementName") : activity.getResources().getString(R.string.text_notext));
                    if (itemObj.has("completedPercent")) {
                        // Read with getInt, so a value that is not a number throws here and ends
                        // the filling of this object.
                        docObj.setProgress(itemObj.getInt("completedPercent"));
                    }
                    if (itemObj.has("isMajor")) {
                        docObj.setLevel(itemObj.getInt("isMajor"));
                    }
                    if (itemObj.has("taskId")) {
                        docObj.setTaskId(itemObj.getString("taskId"));
                    }
                    if (itemObj.has("status")) {
                        docObj.setStatus(itemObj.getInt("status"));
                    }
                    if (itemObj.has("delayTime")) {
                        docObj.setDeadline(itemObj.getString("delayTime"));
                    }
                    if (itemObj.has("commanderMobilePhone")) {
                        docObj.setCommanderMobilePhone(itemObj.getString("commanderMobilePhone"));
                    }
                    if (itemObj.has("commanderEmail")) {
                        docObj.setCommanderEmail(itemObj.getString("commanderEmail"));
                    }
                    if (itemObj.has("enforcementEmail")) {
                        docObj.setEnforcementEmail(itemObj.getString("enforcementEmail"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                docs.add(docObj);
            }
        }
        return docs;
    }

    /**
     * Applies clickable status label showing selected status name and optional count.
     */
    private void showStatusLabel(String strTotal) {
        // A null or non-numeric total leaves the suffix empty. For example, "12" gives " (12)".
        String totalSuffix = "";
        try {
            int total = Integer.parseInt(strTotal);
            totalSuffix = " (" + total + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String label = activity.getResources().getString(R.string.text_status);

        // The text is the label, a space, the selected status name and the optional count.
        SpannableStringBuilder ssb = new SpannableStringBuilder(label + " " + ((TypeObj) statusItems.get(statusIndex)).getName() + totalSuffix);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showStatusPopup();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // The span starts at the label's end, so the space, the status name and the count all open
        // the status dialog.
        ssb.setSpan(clickableSpan, label.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusLabel.setMovementMethod(LinkMovementMethod.getInstance());
        statusLabel.setHighlightColor(Color.BLACK);
        statusLabel.setText(ssb);
    }

    /**
     * Thiet lap cac su kien cuon
     */
    private void setupListListeners() {
        // Visibility is set in a posted runnable, so the list appears only after the current
        // layout pass.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
            }
        });

        // A pull gesture reloads from offset 0 through refreshTasks.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshTasks();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row asks loadMore for the next page. The progress bar is shown
                // when an earlier load is still running, and loadMore itself then sends nothing.
                isLoadingMore = false;
                if (isRefreshing || isLoading) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                loadMore();
            }
        });

        /**
         * Scroll listener
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
            }

        });
    }

    /**
     * Refresh all data (call when refresh list or combine process)
     */
    final void refreshTasks() {
        // isRefreshing makes the reply clear the active list before adding the first page. The
        // rows stay on screen until that reply arrives.
        isRefreshing = true;
        emptyVisible = false;
        isLoadingMore = false;
        isLoading = true;
        // The count is requested alongside the rows and comes back separately as request id 2.
        requestCounts();
        String trimmedFilter;
        int offsetValue;
        // Only the active list's offset is reset to 0. The other list's offset and rows are left
        // alone.
        if (tabFilter != null && tabFilter.length() > 0) {
            tabOffset = 0;
            trimmedFilter = tabFilter;
            offsetValue = tabOffset;
        } else {
            personalOffset = 0;
            trimmedFilter = "";
            offsetValue = personalOffset;
        }
        requestTasksWithEmployee(trimmedFilter, offsetValue);
    }

    /**
     * Refresh and reload document
     */
    final void loadMoreTasks() {
        // Like refreshTasks, this sets isRefreshing, so the reply replaces the active list with
        // the page found at the chosen offset.
        isRefreshing = true;
        isLoading = true;
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyVisible = false;
        isLoadingMore = false;
        requestCounts();
        String trimmedFilter;
        int startFrom;
        if (tabFilter != null && tabFilter.length() > 0) {
            // The offset is raised to at least 20. For example, 12 becomes 20 and 40 stays 40. The
            // same rule applies to personalOffset below.
            if (tabOffset <= 20) {
                tabOffset = 20;
            }
            trimmedFilter = tabFilter;
            startFrom = tabOffset;
        } else {
            if (personalOffset <= 20) {
                personalOffset = 20;
            }
            trimmedFilter = "";
            startFrom = personalOffset;
        }

        // Uses requestTasks, which builds the count-mission parameters without the employee id.
        requestTasks(trimmedFilter, startFrom);
    }

    /**
     * Load data when listview scoll to bottom
     */
    final void loadMore() {
        // A keyword tab fetches more only when it has not ended, already has rows and has no load
        // running. It returns either way, so the personal branch never runs for a tab.
        if (tabFilter != null && tabFilter.length() > 0) {
            if (!tabListEnded && tabTasks.size() > 0 && !isLoading) {

                isLoadingMore = true;
                isLoading = true;
                loadingLayout.setVisibility(View.VISIBLE);
                requestTasksWithEmployee(tabFilter, tabOffset);
            }
            return;
        }

        // An empty personal list never pages; its first page comes only from startLoad or a
        // refresh.
        if (!personalListEnded && !isLoading) {
            if (personalTasks.size() > 0) {
                // The next page starts at personalOffset, which equals the rows already held after
                // the last full page.
                requestTasksWithEmployee("", personalOffset);
                isLoadingMore = true;
                isLoading = true;
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Update task type label
     */
    final void updateTypeLabel() {
        // The span covers the space and the type name after the label, so tapping there opens the
        // type dialog.
        String label = activity.getResources().getString(R.string.text_type);

        SpannableStringBuilder ssb = new SpannableStringBuilder(label + " " + ((TypeObj) typeItems.get(typeIndex)).getName());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showTypePopup();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        ssb.setSpan(clickableSpan, label.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        typeLabel.setMovementMethod(LinkMovementMethod.getInstance());
        typeLabel.setHighlightColor(Color.BLACK);
        typeLabel.setText(ssb);
        // The staff filter label shows only with "Việc của cán bộ" (index 0 of the full list).
        personalLabel.setVisibility(typeIndex == 0 && hasEmployeeList ? View.VISIBLE : View.GONE);
    }

    /**
     * Update date label for both from-date and to-date fields
     */
    final void updateDateLabel() {
        // The text reads label, from-date, the to-word and to-date. Each date carries its own
        // span, which opens the picker for that field.
        String label = activity.getResources().getString(R.string.text_from);

        SpannableStringBuilder ssb = new SpannableStringBuilder(label + " " + fromDate + " " + activity.getResources().getString(R.string.text_to)
                + " " + toDate);

        ClickableSpan fromDateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showCalendarPicker(fromDate, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan toDateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showCalendarPicker(toDate, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // fromfull is the text up to and including the to-word, so its length is where the to-date
        // span begins.
        String fromfull = label + " " + fromDate + " " + activity.getResources().getString(R.string.text_to);
        // For example, with a 4-character label and a 10-character date, the from span runs from 5
        // to 15, skipping the space after the label.
        ssb.setSpan(fromDateSpan, label.length() + 1, label.length() + fromDate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The to span starts at fromfull's length. It includes the space before toDate and runs to
        // the end.
        ssb.setSpan(toDateSpan, fromfull.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeLabel.setMovementMethod(LinkMovementMethod.getInstance());
        timeLabel.setHighlightColor(Color.BLACK);
        timeLabel.setText(ssb);

    }

    /**
     * Assigment onclick Event
     */
    private void setClickListeners() {
        // createButton is assigned in onCreateView just before this is called, so the call order
        // there matters.
        refreshButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

    }

    /**
     * Show menu of task statuses
     */
    final void showStatusPopup() {

        //set window width
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // A portrait screen gets 90% of its width, and any other gets 50%. For example, a 1080 px
        // wide portrait screen gives 972 px.
        int maxWidth = (displayMetrics.widthPixels < displayMetrics.heightPixels) ? displayMetrics.widthPixels * 90 / 100 : displayMetrics.widthPixels * 50 / 100;

        // statusDialog is created in onCreateView. Before that it is null and this call would
        // fail.
        statusDialog.show();
        statusDialog.getWindow().setGravity(Gravity.CENTER);
        statusDialog.getWindow().setLayout(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Show menu of task types
     */
    final void showTypePopup() {
        //set window width
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int maxWidth = (displayMetrics.widthPixels < displayMetrics.heightPixels) ? displayMetrics.widthPixels * 90 / 100 : displayMetrics.widthPixels * 50 / 100;

        // The staff list (FragmentCardAssignWork) comes after the menu was built without it: the
        // menu is built again with all four types, on the same type (one place further down).
        if (!hasEmployeeList && GlobalInfo.employeeList.size() > 0) {
            typeIndex++;
            // This rebuild also sets hasEmployeeList to true, so the shift happens only once. The
            // adapter shares typeItems and only needs notifying.
            loadTypeItems();
            typeAdapter.setPosition(typeIndex);
            typeAdapter.notifyDataSetChanged();
        }
        typeDialog.show();
        typeDialog.getWindow().setGravity(Gravity.CENTER);
        typeDialog.getWindow().setLayout(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Creates the status selection dialog with a list of status options.
     * Only created once - guarded by null check.
     */
    private void createStatusDialog() {
        // The dialog is built only once; later calls keep the existing one, even with a new view.
        if (statusDialog != null) {
            return;
        }

        //set window width
        int maxWidth;
        int maxHeight;
        // In landscape the height is capped at 70% of the screen. In portrait the dialog wraps its
        // content.
        DisplayMetrics displayMetrics = activity.getBaseContext().getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            maxWidth = displayMetrics.widthPixels * 90 / 100;
            maxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            maxWidth = displayMetrics.widthPixels * 50 / 100;
            maxHeight = displayMetrics.heightPixels * 70 / 100;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        //inflate layout
        View dialogLayout = inflater.inflate(R.layout.popup_choose_status, null);


        this.statusDialog = new Dialog(activity, R.style.MyDialogTheme);
        this.statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.statusDialog.setContentView(dialogLayout);
        this.statusDialog.getWindow().setLayout(maxWidth, maxHeight);
        this.statusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        this.statusDialog.setCanceledOnTouchOutside(true);

        //set adapter
        ListView lv = (ListView) dialogLayout.findViewById(R.id.lv_chooseStatus);
        // The adapter shares statusItems, so loadStatusOptions can refill it without a new
        // adapter.
        statusAdapter = new ChooseTypeAdapter(activity, statusIndex, statusItems);
        lv.setAdapter(statusAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectedPosition, long id) {
                // The label is not redrawn here. It picks up the new status when the count reply
                // calls showStatusLabel.
                statusIndex = selectedPosition;
                isLoading = true;
                isLoadingMore = false;
                refreshTasks();
                progressBar.setVisibility(View.VISIBLE);
                statusDialog.dismiss();

            }
        });

        /**
         * Process click button
         */
        TextView tvCancel = (TextView) dialogLayout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Cancel only closes the dialog; statusIndex and the list stay unchanged.
                statusDialog.dismiss();
            }
        });
    }

    /**
     * Create type selection popup
     */
    private void createTypeDialog() {
        // Built once, from the same layout as the status dialog, with its own title and adapter.
        if (typeDialog != null) {
            return;
        }

        //set window width
        int maxWidth;
        int maxHeight;
        DisplayMetrics displayMetrics = activity.getBaseContext().getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            maxWidth = displayMetrics.widthPixels * 90 / 100;
            maxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            maxWidth = displayMetrics.widthPixels * 50 / 100;
            maxHeight = displayMetrics.heightPixels * 70 / 100;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        //inflate layout
        final View dialogLayout = inflater.inflate(R.layout.popup_choose_status, null);


        this.typeDialog = new Dialog(activity, R.style.MyDialogTheme);
        this.typeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.typeDialog.setContentView(dialogLayout);
        this.typeDialog.getWindow().setLayout(maxWidth, maxHeight);
        this.typeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        this.typeDialog.setCanceledOnTouchOutside(true);

        //set title
        TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tv_title_popup);
        // The title is set here because the shared layout's default title belongs to the status
        // dialog.
        tvTitle.setText(activity.getResources().getString(R.string.title_choose_type));

        //set adapter
        ListView lv = (ListView) dialogLayout.findViewById(R.id.lv_chooseStatus);
        // The adapter shares typeItems, which is why showTypePopup can rebuild the list and just
        // notify.
        typeAdapter = new ChooseTypeAdapter(activity, typeIndex, typeItems);
        lv.setAdapter(typeAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectedPosition, long id) {
                //change currently selected index to new index
                typeIndex = selectedPosition;
                updateDateLabel();
                // refreshTasks reads typeIndex, so the new type's kind is in the request it sends.
                refreshTasks();
                // These repeat what refreshTasks has already set; the progress bar is also shown
                // here.
                isLoading = true;
                isLoadingMore = false;
                progressBar.setVisibility(View.VISIBLE);
                // Besides the text, this shows personalLabel only for type 0 with employees. The
                // orientation layout is not recalculated here.
                updateTypeLabel();
                typeDialog.dismiss();
            }
        });

        /**
         * Process click button
         */
        TextView tvCancel = (TextView) dialogLayout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                typeDialog.dismiss();
            }
        });

    }

    /**
     * Load default tasks info
     */
    private void startLoad() {
        // The choice of list comes from the static search text, not from tabFilter, which
        // loadTabTasks then brings into line.
        isLoadingMore = false;
        if (!isRefreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() > 0) {
            loadTabTasks();
            return;
        } else {
            // Clearing tabFilter makes refreshTasks, loadMore and the reply handlers treat
            // personalTasks as the active list.
            tabFilter = "";
            loadPersonalTasks();
        }

    }

    /**
     * Loads personal/all tasks, reusing the cached list when not refreshing
     */
    private void loadPersonalTasks() {
        if (personalTasks == null) {
            personalTasks = new ArrayList<WorkPersonalObj>();
        }
        // A new adapter is bound each time, but over the same list object, so the cached rows
        // appear at once.
        adapter = new WorkPersonalAdapter(personalTasks, activity);
        listView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
        emptyVisible = false;
        // When rows are cached and no refresh is pending, they are shown with the stored count and
        // no request is sent.
        if (!isRefreshing && personalTasks != null && personalTasks.size() > 0) {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            showStatusLabel(personalCount);
            return;
        }
        // Otherwise paging starts again at 0 with one count request and one list request.
        personalOffset = 0;
        requestCounts();
        requestTasksWithEmployee("", personalOffset);
    }

    /**
     * (Tabbed content)
     * Loads tasks data when selecting tabbar for processing
     */
    private void loadTabTasks() {
        if (tabTasks == null) {
            tabTasks = new ArrayList<WorkPersonalObj>();
        }

        // tabFilter mirrors the static FragmentTabWorkPersonal.searchText. When the tab changes,
        // the cached rows and the end flag belong to the old tab and are reset.
        if (!tabFilter.equals(FragmentTabWorkPersonal.searchText)) {
            // tabFilter now equals searchText, so the next call with the same keyword keeps the
            // cached rows.
            tabFilter = FragmentTabWorkPersonal.searchText;
            tabListEnded = false;
            tabTasks.clear();
        }

        // Show tab list without re-requesting if already cached
        emptyView.setVisibility(View.GONE);
        emptyVisible = false;
        String keyword;
        int offset;
        // With cached rows and no refresh pending, this returns before the adapter is rebound or
        // any request is sent.
        if (!isRefreshing && tabTasks != null && tabTasks.size() > 0) {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            return;

        } else {
            tabOffset = 0;
            keyword = tabFilter;
            offset = tabOffset;
        }

        adapter = new WorkPersonalAdapter(tabTasks, activity);
        listView.setAdapter(adapter);
        requestCounts();

        requestTasksWithEmployee(keyword, offset);
    }

    /**
     * Requests the task count shown beside the status label
     */
    private void requestCounts() {
        // When offline the count is skipped silently; the list request handles the offline state
        // on its own.
        if (!Utils.isNetworkAvailable((Context) activity)) {
            return;
        }

        // A local request, not stored in apiTask, so a newer list request never suppresses it.
        ServerRequest apiTask = new ServerRequest();
        apiTask.setRequestId(2);

        ConclusionRequest request = new ConclusionRequest();

        // Uses flag "1", offset 0 and the current tabFilter, with the same type, status, dates and
        // employee as the list request.
        Map param = request.buildMissionListParams("1", tabFilter,
                ((TypeObj) typeItems.get(typeIndex)).getKind(),
                ((TypeObj) statusItems.get(statusIndex)).getKind(),
                fromDate, toDate, 0, employeeId);

        apiTask.executeParallel(activity, param, "taskAction.getListTask", this);

    }

    /**
     * Updates all layout positions based on current orientation.
     * Landscape: labels side-by-side; Portrait: labels stacked.
     */
    final void updateLayoutForOrientation() {
        // Only ORIENTATION_LANDSCAPE takes the side-by-side layout. A square display falls through
        // to the stacked one.
        int layoutMode = getLayoutMode();

        if (layoutMode == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params;

            // Type label: left-aligned
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            typeLabel.setLayoutParams(params);

            // Status label: to the right of type label
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, typeLabel.getId());
            statusLabel.setLayoutParams(params);

            // With the employee label shown: time label below type label, employee label beside it
            if (typeIndex == 0 && hasEmployeeList) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.BELOW, typeLabel.getId());
                timeLabel.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, timeLabel.getId());
                params.addRule(RelativeLayout.BELOW, statusLabel.getId());
                personalLabel.setLayoutParams(params);

                // Two label rows need 55 dp of list padding and one row needs 35 dp, so the first
                // rows are not hidden behind the labels.
                listTopPadding = 55;
            } else {
                // Time label to the right of status label
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, statusLabel.getId());
                timeLabel.setLayoutParams(params);
                listTopPadding = 35;
            }

            // The padding goes on the inner ListView, inside the pull-to-refresh wrapper.
            listView.getRefreshableView().setPadding(0, dpToPx(listTopPadding), 0, 0);
            refreshButton.setVisibility(View.VISIBLE);

        } else {
            // Portrait or square: stack labels vertically
            RelativeLayout.LayoutParams params;

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            typeLabel.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, typeLabel.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            statusLabel.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, statusLabel.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeLabel.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.BELOW, timeLabel.getId());
            personalLabel.setLayoutParams(params);

            // Four stacked rows get 105 dp and three get 85 dp, because the employee label takes a
            // row only with type 0 and employees.
            listTopPadding = (typeIndex == 0 && hasEmployeeList) ? 105 : 85;
            listView.getRefreshableView().setPadding(0, dpToPx(listTopPadding), 0, 0);
            // Portrait hides the refresh button; pulling the list still refreshes.
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Load data type
     */
    private void loadTypeItems() {
        // Read again on every call, so a later call can switch from the short list to the full
        // list.
        hasEmployeeList = GlobalInfo.employeeList.size() > 0;

        typeItems.clear();
        String[] labels = activity.getResources().getStringArray(R.array.type_work_array);
        int[] values = activity.getResources().getIntArray(R.array.type_work_array_value);

        for (int i = 0; i < labels.length; i++) {
            if (hasEmployeeList) {
                TypeObj obj = new TypeObj();
                obj.setName(labels[i]);
                obj.setKind(values[i]);
                typeItems.add(obj);
            } else {
                // Without employees, only the entries strictly between the first and the last are
                // kept. For example, four entries keep resource indexes 1 and 2, and typeIndex 0
                // then means resource index 1.
                if (i > 0 && i < labels.length - 1) {
                    TypeObj obj = new TypeObj();
                    obj.setName(labels[i]);
                    obj.setKind(values[i]);
                    typeItems.add(obj);
                    // Each kept entry resets typeIndex to 0, so with the short list the selection
                    // is always its first entry.
                    typeIndex = 0;
                }
            }
        }
    }

    /**
     * Creates and pre-configures the employee selection popup (single-select mode).
     */
    private void createEmployeePopup() {
        // The fragment is passed as the listener, so onUnitsDeselected receives the popup's
        // result.
        employeePopup = new PopupEmployeeWorkPersonal(activity, this, true);
    }

    /**
     * Shows the employee popup with the currently selected employees.
     */
    final void refreshEmployeePopup() {
        // The popup opens with the current selection, which is empty or holds one employee.
        if (employeePopup != null) {
            employeePopup.showWithSelected(selectedEmployees);
        }
    }

    /**
     * Main service response dispatcher for this fragment.
     *
     * Request IDs:
     * - 1: Task list (personal or tab)
     * - 2: Count (beside status label)
     */
    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        // Both replies clear isLoading, so a count reply that arrives first clears it while the
        // list reply is still pending.
        switch (requestCode) {
            case 1:
                isLoading = false;
                handleTasksResponse(response);
                break;
            case 2:
                isLoading = false;
                handleCountResponse(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUnitsSelected(int i, List list) {

    }

    /**
     * Applies the first chosen employee as filter, or clears the filter if none;
     * refreshes the list when the first type is active.
     */
    @Override
    public void onUnitsDeselected(int i, List list) {
        // Lấy người chủ ở dị, nếu có thì tiếp tục lọc, còn ko lấy trả ra all
        if (list.size() > 0) {
            // Only the first picked employee is used, and its code becomes the employeeId sent
            // with each list and count request.
            EmployeeObj obj = (EmployeeObj) list.get(0);
            selectedEmployees.clear();
            selectedEmployees.add(obj);
            updateEmployeeLabel();
            employeeId = obj.getCode();
            // The list reloads at once only for type 0. For other types the stored id is simply
            // sent with the next request.
            if (typeIndex == 0) {
                refreshTasks();
            }
        } else {
            selectedEmployees.clear();
            updateEmployeeLabel();
            employeeId = "";
            if (typeIndex == 0) {
                refreshTasks();
            }
        }
    }

    /**
     * Called when user deletes a task.
     * Updates adapter list, decrements counts, and refreshes count display.
     */
    @Override
    public void onRemove(String id) {
        // Works only when a list is bound. The success message appears before the row is removed.
        if (adapter != null) {
            FunctionCommon.showErrorMessage(-100, this.activity.getResources().getString(R.string.delete_task_success), this.activity);
            List workList;
            if (FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() > 0) {
                if (tabTasks.size() > 0) {
                    workList = tabTasks;
                    // Removes the row last tapped, shifted by one for the pull header. An empty
                    // list skips the removal.
                    workList.remove(selectedPosition - 1);
                }
            } else {
                if (personalTasks.size() > 0) {
                    workList = personalTasks;
                    workList.remove(selectedPosition - 1);
                }
            }
            adapter.notifyDataSetChanged();
            String count;
            if (FragmentTabWorkPersonal.searchText != null && FragmentTabWorkPersonal.searchText.length() != 0) {
                int totalCount;
                try {
                    // The shown count drops by one. For example, "15" becomes "14", and a
                    // non-numeric count becomes "0".
                    totalCount = Integer.parseInt(tabCount) - 1;
                    tabCount = "" + totalCount;
                } catch (Exception e) {
                    e.printStackTrace();
                    tabCount = "0";
                }
                // The offset drops by one, so it again equals the rows held. For example, 20
                // becomes 19.
                tabOffset--;
                count = tabCount;
            } else {
                int totalCount;
                try {
                    totalCount = Integer.parseInt(personalCount) - 1;
                    personalCount = "" + totalCount;
                } catch (Exception e) {
                    e.printStackTrace();
                    personalCount = "0";
                }
                personalOffset--;
                count = personalCount;
            }
            showStatusLabel(count);
        }
    }

    @Override
    public void onProcessCombined() {
    }

    /**
     * Updates the current list item after a task is edited.
     */
    @Override
    public void onTaskUpdated(String id) {
        // The adapter refreshes the item at its own current position using the updated task id.
        adapter.validateItems(adapter.getPosition(), id);
    }

    /**
     * Slides the top search bar down with animation.
     * Used when the configuration changes.
     */
    @SuppressLint("NewApi")
    public void showTopSearch() {
        // The bar is made visible, then slides back to translationY 0 over 300 ms.
        topSearchLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator transY1 = ObjectAnimator.ofFloat(topSearchLayout, View.TRANSLATION_Y, new float[]{0.0F});
        animatorSet.playTogether(transY1);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {

            }
        });
    }

    /**
     * Slides the top search bar up and off-screen.
     */
    @SuppressLint("NewApi")
    public void hideTopSearch() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The bar slides up by twice its height. For example, a height of 60 px moves it to -120.
        ObjectAnimator transY1 = ObjectAnimator.ofFloat(topSearchLayout, View.TRANSLATION_Y, new float[]{-topSearchLayout.getHeight() * 2});
        animatorSet.playTogether(transY1);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                isTopHidden = true;
            }
        });
    }

    /**
     * Resets list state and reloads data.
     * In personal mode, clears the tab list and cancels the in-flight request first.
     */
    public void resetAndReload() {
        // Called from outside this class. It shows the spinner and marks a load before picking the
        // list.
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        String reloadTrigger = FragmentTabWorkPersonal.searchText;

        // When a keyword is set, loadTabTasks decides whether the cached rows are enough.
        if (reloadTrigger != null && reloadTrigger.length() != 0) {
            loadTabTasks();
            return;
        }
        // Going back to the personal list clears tabFilter and the tab rows. The next keyword
        // therefore starts from an empty tab list.
        tabFilter = "";

        if (tabTasks != null) {
            tabTasks.clear();
        }

        // The pending list request is suppressed and dropped, so a stale tab reply is not kept as
        // apiTask.
        if (this.apiTask != null) {
            this.apiTask.setCallbackSuppressed(true);
            this.apiTask = null;
        }
        // Reuses any cached personal rows; a request is sent only when there are none or a refresh
        // is pending.
        loadPersonalTasks();
    }

    /**
     * Resizes the status selection dialog to match current orientation.
     * Only resizes if the dialog exists.
     */
    public void resizeStatusDialog() {
        if (statusDialog != null) {
            int maxWidth;
            int maxHeight;
            DisplayMetrics displayMetrics = activity.getBaseContext().getResources().getDisplayMetrics();
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                maxWidth = displayMetrics.widthPixels * 90 / 100;
                maxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                maxWidth = displayMetrics.widthPixels * 50 / 100;
                // The landscape height cap here is 90%, not the 70% used when the dialog is first
                // built.
                maxHeight = displayMetrics.heightPixels * 90 / 100;
            }
            statusDialog.getWindow().setLayout(maxWidth, maxHeight);
        }
    }

    /**
     * Detects current orientation by comparing display dimensions.
     * @return Configuration.ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE, or ORIENTATION_SQUARE
     */
    public int getLayoutMode() {
        // Compares the display's width and height in pixels rather than reading the configuration.
        // Equal sides count as square.
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display.getWidth() == display.getHeight()) {
            return Configuration.ORIENTATION_SQUARE;
        }
        if (display.getWidth() < display.getHeight()) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every resource lookup, dialog, popup and request in this class uses this activity, so it
        // has to be set before onCreateView.
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_refresh:
                // Puts the list into its refreshing state from code, the same state a pull gesture
                // starts.
                listView.setRefreshing();
                break;
            case R.id.imgBtnCreateRequest:
                // Guard against double-tap on create button
                // Flag resets after a delay
                if (isCreating) {
                    return;
                }
                isCreating = true;
                Handler handler = new Handler();
                // The flag clears one second later, so a second tap within that window is ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCreating = false;
                    }
                }, 1000);
                // The extras open CreateOrEditWorkActivity in create mode with an empty source
                // name and source type 100.
                Intent intent = new Intent(activity, CreateOrEditWorkActivity.class);
                intent.putExtra("sourceName", "");
                intent.putExtra("sourceType", 100);
                intent.putExtra("KEY_CREATE", 1);
                this.activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Language, the status dialog size, the label layout and the popup size are all recomputed
        // for the new configuration.
        Utils.applyLanguage(activity);
        resizeStatusDialog();
        updateLayoutForOrientation();
        if (employeePopup != null) {
            this.employeePopup.resizeDialog();
        }

        // Show the top search bar again unless it is hidden
        if (topSearchLayout != null) {
            // The search bar is animated back into place after the change unless it was hidden.
            slideShown = false;
            if (!isTopHidden) {
                showTopSearch();
                this.slideShown = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_personal_layout, container, false);

        // initViews must come first, because the listeners, the layout, the dialogs and the popup
        // all use the views and lists it sets up.
        initViews(view);
        setupListListeners();
        updateLayoutForOrientation();
        createStatusDialog();
        createTypeDialog();
        createEmployeePopup();

        // A fresh view with no load running starts one. If a load is already running, the existing
        // adapter is only bound to the new list view.
        if (!isLoading) {
            isLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            startLoad();
            updateEmployeeLabel();
        } else {
            listView.setAdapter(adapter);
        }

        try {
            // The receiver is registered once per fragment, not once per view.
            if (updateReceiver == null) {
                IntentFilter filter = new IntentFilter("broadsact_work_update");
                updateReceiver = new BroasCastUpdate(this);
                activity.registerReceiver(updateReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewCreated = true;
        // The top padding chosen by the orientation layout is applied again here.
        this.listView.getRefreshableView().setPadding(0, dpToPx(listTopPadding), 0, 0);
        // The layout's button is cast to ImageButton and stored in an ImageView field;
        // setClickListeners needs it set first.
        createButton = (ImageButton) view.findViewById(R.id.imgBtnCreateRequest);
        createButton.setVisibility(View.VISIBLE);
        setClickListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is the reverse of the registration in onCreateView, and the field is
            // cleared so a later view could register again.
            if (updateReceiver != null) {
                activity.unregisterReceiver(updateReceiver);
                updateReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment becomes visible after its view exists, it loads if no load is running.
        // Otherwise it shows the spinner for a load that is not a refresh.
        if (isVisibleToUser && viewCreated) {
            if (!isLoading) {
                isLoading = true;
                startLoad();
            } else if (!isRefreshing) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
