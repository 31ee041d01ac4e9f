/*
 * Lists the employees of a chosen management unit for card assignment in one period, lets the user
 * narrow them by search text and signing status, and opens CardAssignActivity for a tapped
 * employee. On first display three parallel ServerRequests go out: the employee list, the period
 * information and the unit's ratio configuration. All three replies come back through
 * onServiceResponse, keyed by request id. The employee and period handlers each increment
 * loadCount, and the list, period title and notice are redrawn only once both have arrived. Unit,
 * period and status are chosen through dialogs and a month-year picker that share the filterOpen
 * guard, and a sign-done broadcast triggers a reload.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.OrgObj;
import com.jalrolix.popup.PopupDatePickerMonthYear;
import com.jalrolix.voffice.document.libsearch.ValueObject;
import com.jalrolix.voffice.document.libsearch.ValueObjectAdapter;
import com.jalrolix.voffice.listnener.ChoosePeriodListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.detail.DetailPersionTaskRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the period title and unit filter, and as the
 * ConnectServiceListener for every request it starts. Most state lives in fields that outlive the
 * view, so a recreated view reuses the existing lists, adapter and dialogs.
 */
public class FragmentCardAssignWork extends Fragment implements OnClickListener, ConnectServiceListener {
    /**
     * Request ids given to setRequestId and matched in onServiceResponse; the REQUEST_TASKS reply
     * is read as period information, not as a task list.
     */
    private static final int REQUEST_TASKS = 1;
    private static final int REQUEST_EMPLOYEES = 3;
    private static final int REQUEST_RATIO_CONFIG = 6;

    public static final String TYPE_CALL_KEY = "TYPE_CALL";
    public static final int PAGE_SIZE = 11;

    Activity activity;
    TextView noDataText;
    ProgressBar progressBar;
    LinearLayout loadingLayout;
    private RelativeLayout filterLayout;

    TextView periodText;
    private PopupDatePickerMonthYear monthYearPicker;
    private TextView statusText;

    /**
     * Used both as the parameter name sent with the employee request and as the key read from the
     * period response.
     */
    String periodKey = "period";
    PullToRefreshListView listView;

    /**
     * Subset of allEmployees currently shown and the employee adapter's backing list, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList filteredEmployees;

    boolean refreshing = false;
    ServerRequest employeeRequest;
    ServerRequest taskRequest;
    ServerRequest ratioRequest;
    /**
     * Every employee from the last successful response; GlobalInfo.employeeList is assigned this
     * same list object, so clearing it here also empties that reference.
     */
    ArrayList allEmployees;
    Dialog statusDialog;
    Dialog unitDialog;

    protected Boolean loading = false;
    ChooseUnitAdapter unitAdapter;
    private boolean viewCreated = false;
    /**
     * Remembered so that a recreated view can show the empty-data text again.
     */
    boolean noDataShown = false;
    /**
     * Raw data of the last successful ratio-config reply, handed to CardAssignActivity; emptied
     * whenever a new ratio request starts.
     */
    String ratioConfig;
    /**
     * Index into GlobalInfo.managementOrgs; every request, the unit label and the item extras read
     * the org at this index.
     */
    int selectedUnit = 0;
    /**
     * Zero means the period is not open for assessment, so the list is hidden and the assess-time
     * notice is shown; any other value shows the list.
     */
    private int isAssessPeriod = 0;
    String periodLabel = "";
    private String assessTimeText = "";
    ValueObjectAdapter statusAdapter;
    private BroasCastSignCardAssign signDoneReceiver;
    private TextView notificationText;
    /**
     * Shared guard for the unit and status dialogs: set when one opens and cleared by either
     * dialog's dismiss listener, so only one of them opens at a time.
     */
    boolean filterOpen = false;
    EmployeePersonalAdapter employeeAdapter;
    /**
     * Whether the last completed redraw left the list visible; onCreateView reads it to restore
     * visibility without reloading.
     */
    private boolean hasData = false;
    private TextView filterText;
    /**
     * Counts employee and period responses; the redraw in loadEmployees and applyPeriodInfo runs
     * only once it reaches 2.
     */
    int loadCount = 0;
    /**
     * Set when a load starts and cleared by any response; it keeps onCreateView and
     * setUserVisibleHint from starting a second load.
     */
    boolean requesting = false;
    /**
     * Index into statusList: 0 keeps all employees, 1 only those with isSigned "0", 2 only those
     * with isSigned "1". Status 2 also makes the period title clickable.
     */
    int selectedStatus;
    private ArrayList statusList;
    /**
     * Period in the six-character year-then-month form sent to the server; periodLabel holds its
     * display form.
     */
    String period = "";

    /**
     * Taken from the picker's status flag; while false the status value is drawn black and tapping
     * it does not open the status dialog.
     */
    boolean highlightPeriod = true;
    boolean pending = false;


    public FragmentCardAssignWork() {
        super();
        selectedStatus = 0;
        ratioConfig = "";
    }

    public static FragmentCardAssignWork newInstance() {
        FragmentCardAssignWork fragment = new FragmentCardAssignWork();
        return fragment;
    }

    /**
     * Moves the first four characters after a slash, so a "YYYYMM" value becomes "MM/YYYY". The
     * input must be at least four characters long, or substring throws.
     */
    private String formatPeriod(String dateStr) {
        return dateStr.substring(4, dateStr.length()) + "/" + dateStr.substring(0, 4);
    }

    /**
     * Binds the views and reattaches state kept in fields, so it can run on every onCreateView:
     * the lists and adapter are created only while null. It must follow onAttach, since the
     * adapter and resources come from activity.
     */
    private void initViews(View view) {
        noDataText = (TextView) view.findViewById(R.id.tvNodata);
        notificationText = (TextView) view.findViewById(R.id.tvNotification);
        if (allEmployees == null) {
            allEmployees = new ArrayList();
        }

        if (filteredEmployees == null) {
            filteredEmployees = new ArrayList();
        }
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        if (employeeAdapter == null) {
            employeeAdapter = new EmployeePersonalAdapter(activity, filteredEmployees, true);
        }
        listView.setAdapter(employeeAdapter);
        // The empty-data text is restored only for a rebuilt view; on the first creation
        // viewCreated is still false.
        if (noDataShown && viewCreated) {
            noDataText.setVisibility(View.VISIBLE);
        }

        filterLayout = (RelativeLayout) view.findViewById(R.id.layout_filter);
        filterLayout.setOnClickListener(this);
        filterText = (TextView) view.findViewById(R.id.tv_filter);
        periodText = (TextView) view.findViewById(R.id.tv_period);
        periodText.setOnClickListener(this);
        // Status 2 gets the clickable title variant, and every other status gets the non-clickable
        // black variant. The same switch is repeated wherever periodLabel or selectedStatus
        // changes.
        if (selectedStatus == 2) {
            periodText.setClickable(true);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title, periodLabel)));
        } else {
            periodText.setClickable(false);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title_black, periodLabel)));
        }

        // statusList must be filled before buildStatusDialog builds its adapter and before
        // updateStatusLabel indexes it by selectedStatus.
        loadStatusList();
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        buildStatusDialog();
        updateStatusLabel();
        try {
            // Registered once per fragment instance; onDestroy unregisters it and sets the field
            // back to null.
            if (signDoneReceiver == null) {
                IntentFilter filter = new IntentFilter("broadcast_sign_card_assign_done");
                signDoneReceiver = new BroasCastSignCardAssign();
                activity.registerReceiver(signDoneReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.imbt_text_mark_sync_info);
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, activity.getResources().getString(R.string.info_card_assign), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On code 200 the data is parsed as a JSON array and passed to loadEmployees. Otherwise the
     * loading indicators and the pull-to-refresh state are reset and an error is shown. A
     * non-empty server message is shown with code -100, and anything else as code 404 with an
     * empty message. The dialog is skipped once the fragment has no activity.
     */
    private void handleEmployeeResponse(ServiceResponse serviceResponse) {
        int statusCode = serviceResponse.getErrorCode();
        String errorMessage = serviceResponse.getMessage();

        if (statusCode == 200) {
            try {
                JSONArray employees = new JSONArray(serviceResponse.getData());
                loadEmployees(employees);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            refreshing = false;
            progressBar.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (errorMessage != null && errorMessage.length() > 0) {
                if (getActivity() != null) {
                    FunctionCommon.showErrorMessage(-100, errorMessage, getActivity());
                }
            } else {
                if (getActivity() != null) {
                    FunctionCommon.showErrorMessage(404, "", getActivity());
                }
            }
        }
    }

    /**
     * Rebuilds filteredEmployees from allEmployees. With search text, an employee passes when the
     * normalized, uppercased text occurs in the name, email, mobile phone or employee code, tried
     * in that order until one matches; the status test applies after that. For example, status 1
     * with search text keeps a matching employee only when its isSigned is "0". Without search
     * text only the status test runs.
     */
    private void filterEmployees(String filterStr, int status) {
        filteredEmployees.clear();
        if (!Utils.equalsIgnoreCase2(filterStr, "")) {
            for (int k = 0; k < allEmployees.size(); k++) {
                EmployeePersonalObject employee = (EmployeePersonalObject) allEmployees.get(k);
                boolean keep = false;
                if (StringUtil.normalize(employee.getFullName().toUpperCase()).contains(StringUtil.normalize(filterStr.toUpperCase()))) {
                    keep = true;
                }
                if (!keep && StringUtil.normalize(employee.getEmail().toUpperCase()).contains(StringUtil.normalize(filterStr.toUpperCase()))) {
                    keep = true;
                }
                if (!keep && StringUtil.normalize(employee.getMobilePhone().toUpperCase()).contains(StringUtil.normalize(filterStr.toUpperCase()))) {
                    keep = true;
                }
                if (!keep && StringUtil.normalize(employee.getEmployeeCode().toUpperCase()).contains(StringUtil.normalize(filterStr.toUpperCase()))) {
                    keep = true;
                }
                if (keep) {
                    if (status == 0) {
                        keep = true;
                    } else {
                        if (status == 1) {
                            if (!employee.getIsSigned().equalsIgnoreCase("0")) {
                                keep = false;
                            } else {
                                keep = true;
                            }
                        } else if (status == 2) {
                            if (!employee.getIsSigned().equalsIgnoreCase("1")) {
                                keep = false;
                            } else {
                                keep = true;
                            }
                        }
                    }
                }
                if (keep) {
                    filteredEmployees.add(employee);
                }
            }
        } else {
            for (int k = 0; k < allEmployees.size(); k++) {
                EmployeePersonalObject employee = (EmployeePersonalObject) allEmployees.get(k);
                boolean keep = false;
                if (status == 0) {
                    keep = true;
                } else {
                    if (status == 1) {
                        if (employee.getIsSigned().equalsIgnoreCase("0")) {
                            keep = true;
                        } else {
                            keep = false;
                        }
                    } else if (status == 2) {
                        if (employee.getIsSigned().equalsIgnoreCase("1")) {
                            keep = true;
                        } else {
                            keep = false;
                        }
                    }
                }
                if (keep) {
                    filteredEmployees.add(employee);
                }
            }
        }

        // The empty-data text follows the filtered result, not allEmployees, so a search with no
        // hits shows it even when employees are loaded.
        if (CommonUtils.isEmpty(filteredEmployees)) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

        if (employeeAdapter != null)
            employeeAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces both lists with the parsed response, then checks loadCount before redrawing. After
     * refreshData sets loadCount to 1, this one response is enough to redraw. Later loads start
     * with loadCount at 2 or more, so every employee response after the first redraw redraws at
     * once.
     */
    private void loadEmployees(JSONArray response) {
        allEmployees.clear();
        filteredEmployees.clear();
        loadingLayout.setVisibility(View.GONE);
        boolean shouldRefresh = false;
        List items = parseEmployees(response);
        if (items != null) {
            allEmployees.addAll(items);
        }
        // The unit's staff are also the personal task list's staff filter ("Việc của cán bộ").
        GlobalInfo.employeeList = allEmployees;
        loadCount++;
        // The screen is updated only once the employee and period responses have both arrived
        if (loadCount < 2) {
            return;
        }
        if (selectedStatus == 2) {
            periodText.setClickable(true);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title, periodLabel)));
        } else {
            periodText.setClickable(false);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title_black, periodLabel)));
        }
        periodText.setVisibility(View.VISIBLE);


        // The shared search text from FragmentTabWorkPersonal is applied, so the list matches what
        // the tab's search box holds at this moment.
        filterEmployees(FragmentTabWorkPersonal.searchText, selectedStatus);
        // With isAssessPeriod 0 the notification replaces both the list and the empty-data text,
        // overriding the visibility that filterEmployees just set.
        if (isAssessPeriod == 0) {
            notificationText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            shouldRefresh = false;
            hasData = shouldRefresh;
        } else {
            if (isAssessPeriod != 0) {
                shouldRefresh = true;
                hasData = shouldRefresh;
                notificationText.setVisibility(View.GONE);
                if (CommonUtils.isEmpty(filteredEmployees)) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataShown = true;
                } else {
                    noDataText.setVisibility(View.GONE);
                    noDataShown = false;
                }
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
            }
        }

        // The hasData value set above is what onCreateView later reads to restore list visibility.
        loading = false;
        progressBar.setVisibility(View.GONE);
        if (shouldRefresh) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }
        // Only refreshData sets refreshing, so only a pull-to-refresh load closes the refresh
        // header here.
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();

        }


    }

    /**
     * Counterpart of loadEmployees for the period response: stores the period fields through
     * parsePeriodInfo, counts the response, and runs the same redraw once loadCount reaches 2.
     * Whichever of the two responses arrives second performs the redraw.
     */
    private void applyPeriodInfo(JSONObject response) {
        boolean shouldRefresh = false;
        loadingLayout.setVisibility(View.GONE);
        parsePeriodInfo(response);

        loadCount++;
        // The screen is updated only once the employee and period responses have both arrived
        if (loadCount < 2) {
            return;
        }
        if (selectedStatus == 2) {
            periodText.setClickable(true);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title, periodLabel)));
        } else {
            periodText.setClickable(false);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title_black, periodLabel)));
        }
        periodText.setVisibility(View.VISIBLE);




        filterEmployees(FragmentTabWorkPersonal.searchText, selectedStatus);
        if (isAssessPeriod == 0) {
            notificationText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            shouldRefresh = false;
            hasData = shouldRefresh;
        } else {
            if (isAssessPeriod != 0) {
                shouldRefresh = true;
                hasData = shouldRefresh;
                notificationText.setVisibility(View.GONE);
                if (CommonUtils.isEmpty(filteredEmployees)) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataShown = true;
                } else {
                    noDataText.setVisibility(View.GONE);
                    noDataShown = false;
                }
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
            }
        }

        loading = false;
        progressBar.setVisibility(View.GONE);
        if (shouldRefresh) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }


        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();

        }
    }

    /**
     * Splits a "start-end" string on '-' and formats the two halves into the signTime resource.
     * Any string that does not split into exactly two parts, including empty input, yields an
     * empty string, which then blanks the notification text.
     */
    private String formatSignTime(String str) {
        String answer = "";
        if (str.length() > 0) {
            String[] array = str.split("-");
            if (array.length == 2) {
                String startTime = array[0];
                String endTime = array[1];
                answer = activity.getResources().getString(R.string.signTime, startTime, endTime);
            }
        }
        return answer;
    }

    /**
     * Builds one EmployeePersonalObject per array element, copying only the keys that are present.
     * When reading an element throws, the partly filled object is still added, so the result has
     * as many items as the array; setIndex records the element's array position. A null or empty
     * array gives an empty list.
     */
    private List parseEmployees(JSONArray response) {
        List items = new ArrayList();
        if (response != null && response.length() > 0) {
            int i = 0;
            while (i < response.length()) {
                EmployeePersonalObject employee = new EmployeePersonalObject();
                try {
                    JSONObject obj = response.getJSONObject(i);
                    if (obj.has("employeeId")) {
                        employee.setEmployeeId(obj.getString("employeeId"));
                    }

                    if (obj.has("fullName")) {
                        employee.setFullName(obj.getString("fullName"));
                    }

                    if (obj.has("employeeCode")) {
                        employee.setEmployeeCode(obj.getString("employeeCode"));
                    }

                    if (obj.has("mobilePhone")) {
                        employee.setMobilePhone(obj.getString("mobilePhone"));
                    }

                    if (obj.has("email")) {
                        employee.setEmail(obj.getString("email"));
                    }

                    if (obj.has("labourContractTypeId")) {
                        employee.setLabourContractTypeId(obj.getString("labourContractTypeId"));
                    }

                    if (obj.has("isSigned")) {
                        employee.setIsSigned(obj.getString("isSigned"));
                    }

                    if (obj.has("totalTask")) {
                        employee.setTotalTask(obj.getString("totalTask"));
                    }

                    if (obj.has("position")) {
                        employee.setPosition(obj.getString("position"));
                    }

                    employee.setIndex(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(employee);
                i++;
            }
        }
        return items;
    }


    /**
     * Only a 200 response is applied. Any other code, or a body that does not parse, leaves
     * loadCount unchanged, hides the loading indicators and shows the error.
     */
    private void handlePeriodResponse(ServiceResponse serviceResponse) {
        if (serviceResponse.getErrorCode() == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject response = new JSONObject(serviceResponse.getData());

                applyPeriodInfo(response);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loadingLayout.setVisibility(View.GONE);
        refreshing = false;
        progressBar.setVisibility(View.GONE);
        listView.onRefreshComplete();
        if (getActivity() != null) {
            String errorMessage = serviceResponse.getMessage();
            if (errorMessage != null && errorMessage.length() > 0) {
                FunctionCommon.showErrorMessage(-100, errorMessage, getActivity());
            } else {
                FunctionCommon.showErrorMessage(404, "", getActivity());
            }
        }
    }

    /**
     * A missing isAssessPeriod key sets 10, which counts as an open period; a value that cannot be
     * read as an int keeps the previous one. The period and its label change only when the period
     * key is present. The notification text is filled here, though its visibility is decided later
     * by the redraw.
     */
    private void parsePeriodInfo(JSONObject response) {
        if (response.has("isAssessPeriod")) {
            try {
                isAssessPeriod = response.getInt("isAssessPeriod");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            isAssessPeriod = 10;
        }

        if (response.has(periodKey)) {
            try {
                period = response.getString(periodKey);
                periodLabel = formatPeriod(period);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("assessTime")) {
            try {
                assessTimeText = formatSignTime(response.getString("assessTime"));
                notificationText.setText(assessTimeText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires pull-down refresh and row taps; the pull-up callback is empty, so pulling up does
     * nothing.
     */
    private void setupListView() {
        // The list is made visible from a runnable queued on the list's thread rather than at
        // once; the runnable waits 30 ms on that thread first.
        listView.post(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(30);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                listView.setVisibility(View.VISIBLE);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                // The central indicators are hidden because the refresh header shows progress
                // during a pull; the pull then reloads the employees only.
                loadingLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(activity, CardAssignActivity.class);
                // Position 0 of the pull-to-refresh list is its header row, so the tapped row maps
                // to filteredEmployees at position - 1.
                EmployeePersonalObject employee = (EmployeePersonalObject) filteredEmployees.get(position - 1);

                // The activity receives the employee, the unit index, the raw ratio-config data
                // and the current period. ratioConfig can still be empty when its reply has not
                // arrived yet.
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_DATA_ITEM_TASK", employee);
                bundle.putInt("indexUnit", selectedUnit);
                bundle.putString("arrayListRatioConfig", ratioConfig);
                bundle.putString("period", period);
                intent.putExtras(bundle);
                activity.startActivity(intent);

            }
        });
    }

    /**
     * Clears ratioConfig first, so a failed or pending request leaves it empty rather than holding
     * the previous unit's data. An earlier request is marked with setCallbackSuppressed(true) and
     * dropped before the new one is built. Without a network connection only error -1 is shown.
     */
    private void requestRatioConfig(String code) {
        ratioConfig = "";
        if (ratioRequest != null) {
            ratioRequest.setCallbackSuppressed(true);
            ratioRequest = null;
        }
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", activity);
        } else {
            ratioRequest = new ServerRequest();
            ratioRequest.setRequestId(REQUEST_RATIO_CONFIG);
            Map map = new DetailPersionTaskRequest().orgParams(code);
            ratioRequest.executeParallel(activity, map, "taskAction.getListRatioConfigByOrg", this);
        }

    }

    /**
     * Checks and sets filterOpen so that repeated taps do not show the unit dialog twice; the
     * dialog's dismiss listener clears the flag.
     */
    private void openUnitDialog() {
        if (filterOpen) {
            return;
        }
        filterOpen = true;
        showUnitDialog();
    }

    /**
     * The picker and its listener are created on the first call only, so later calls reuse that
     * listener and the label passed at that time.
     */
    private void showPeriodPicker() {
        if (monthYearPicker == null) {
            monthYearPicker = new PopupDatePickerMonthYear();
            monthYearPicker.showPicker(activity, periodLabel, new ChoosePeriodListener() {
                @Override
                public void onPeriodChosen(String month, String year, boolean status) {
                    // Builds the year-then-month period string, padding single-digit months: month
                    // "3" with year "YYYY" gives "YYYY03", and month "11" gives "YYYY11".
                    String newPeriod = year;
                    if (Integer.parseInt(month) < 10) {
                        newPeriod += "0";
                    }
                    newPeriod += month;
                    period = newPeriod;
                    periodLabel = formatPeriod(period);
                    highlightPeriod = status;
                    // Choosing a period forces status 2, then syncs the status dialog's selection
                    // and the status label to it before employees are reloaded for the new period.
                    selectedStatus = 2;
                    if (selectedStatus == 2) {
                        periodText.setClickable(true);
                        periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title, periodLabel)));
                    } else {
                        periodText.setClickable(false);
                        periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title_black, periodLabel)));
                    }
                    statusAdapter.setSelectedIndex(selectedStatus);
                    statusAdapter.notifyDataSetChanged();
                    updateStatusLabel();
                    // The old rows are cleared at once so that they are not shown against the new
                    // period while the request runs.
                    filteredEmployees.clear();
                    employeeAdapter.notifyDataSetChanged();
                    noDataText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    requestEmployees();
                }
            });
        }

        monthYearPicker.showDialog();
    }


    /**
     * Loads employees for the selected unit and current period. GlobalInfo.managementOrgs must hold an
     * entry at selectedUnit.
     */
    final void requestEmployees() {
        // Without a network connection the error and the flag resets are posted 200 ms later
        // through a Handler bound to the calling thread's Looper.
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                public void run() {
                    FunctionCommon.showErrorMessage(-1, "", activity);
                    loading = false;
                    refreshing = false;
                    requesting = false;
                    progressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }
            }, 200);

            return;
        } else {
            if (employeeRequest != null) {
                employeeRequest.setCallbackSuppressed(true);
                employeeRequest = null;
            }
            employeeRequest = new ServerRequest();
            employeeRequest.setRequestId(REQUEST_EMPLOYEES);
            Map map = new HashMap<>();
            // Sends the selected unit's org id and the current period. On the first load period is
            // still empty, because this request goes out alongside the period request that fills
            // it.
            map.put(FieldDocumentSign.ORG_ID, ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnit)).getOrgId());
            map.put(periodKey, period);
            employeeRequest.executeParallel(activity, map, "taskAction.GetEmployeeListToAssign", this);

            return;
        }
    }

    /**
     * Reloads the employees only. Setting loadCount to 1 lets the employee response alone pass the
     * two-response check, since the period information is kept from before. The refreshing flag
     * makes that response close the pull-to-refresh header.
     */
    final void refreshData() {
        refreshing = true;
        noDataShown = false;
        loading = false;
        requesting = true;
        loadCount = 1;

        requestEmployees();
    }

    /**
     * Creates the unit dialog once, and a later call returns at once. In portrait it is 90% of the
     * screen width with wrapped height; in landscape it is 50% of the width by 70% of the height.
     * For a 1080 by 1920 portrait screen the width is 972 pixels.
     */
    private void buildUnitDialog() {

        if (unitDialog != null) {
            return;
        }

        int dialogWidth = 0;
        int dialogHeight = 0;
        DisplayMetrics dm = activity.getBaseContext().getResources().getDisplayMetrics();
        if (dm.widthPixels < dm.heightPixels) {
            dialogWidth = 90 * dm.widthPixels / 100;
            dialogHeight = LayoutParams.WRAP_CONTENT;

        } else {
            dialogWidth = 50 * dm.widthPixels / 100;
            dialogHeight = 70 * dm.heightPixels / 100;

        }
        LayoutInflater inflater =
                LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.popup_choose_status, null);

        unitDialog = new Dialog(activity, R.style.MyDialogTheme);


        unitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unitDialog.setContentView(layout);
        unitDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        unitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                filterOpen = false;
            }

        });
        unitDialog.setCanceledOnTouchOutside(true);
        TextView titleTextView = (TextView) layout.findViewById(R.id.tv_title_popup);
        titleTextView.setText(activity.getResources().getString(R.string.title_choose_unit));
        ListView listChooseUnit = (ListView) layout.findViewById(R.id.lv_chooseStatus);
        // Preselect the unit that matches the user's own organisation
        for (int j = 0; j < GlobalInfo.managementOrgs.size(); j++) {
            if (GlobalInfo.orgId.equals(((OrgObj) GlobalInfo.managementOrgs.get(j)).getOrgId())) {
                selectedUnit = j;
                break;
            }
        }
        // If no org matches, selectedUnit keeps its previous value, which is 0 on a fresh
        // fragment. The adapter is given the GlobalInfo.managementOrgs list itself.
        unitAdapter = new ChooseUnitAdapter(activity, selectedUnit, GlobalInfo.managementOrgs);
        listChooseUnit.setAdapter(unitAdapter);
        listChooseUnit.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Choosing a unit clears the rows, updates the label and reloads both the
                // employees and the ratio configuration for the new org. The period information is
                // not requested again.
                unitAdapter.setPosition(position);
                unitAdapter.notifyDataSetChanged();
                selectedUnit = position;
                unitDialog.dismiss();

                filteredEmployees.clear();
                if (employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();
                updateUnitLabel();
                loadingLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                noDataShown = false;
                loading = false;
                requestEmployees();
                requestRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnit)).getOrgId());

            }
        });
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                unitDialog.dismiss();
            }
        });
    }

    /**
     * Recomputes the width on every show, so a rotation since creation is honoured. The height
     * here is always wrap-content, replacing the 70% landscape height set at build time.
     * buildUnitDialog must have run first, since unitDialog is used directly.
     */
    private void showUnitDialog() {
        int dialogWidth = 0;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm.widthPixels < dm.heightPixels) {
            dialogWidth = 90 * dm.widthPixels / 100;
        } else {
            dialogWidth = 50 * dm.widthPixels / 100;
        }
        unitDialog.show();
        unitDialog.getWindow().setGravity(Gravity.CENTER);
        unitDialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the unit label resource followed by the selected org's name; with no orgs the label is
     * left unchanged.
     */
    final void updateUnitLabel() {
        if (CommonUtils.isEmpty(GlobalInfo.managementOrgs)) {
            return;
        }
        String title = activity.getResources().getString(R.string.contacts_donvilabel);
        filterText.setText(title + " " + ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnit)).getOrgName());
    }

    /**
     * Requests the period information for the selected unit through taskAction.getListTaskToAssign
     * with fixed paging arguments, and its reply goes to handlePeriodResponse. Without a network
     * connection it behaves like requestEmployees.
     */
    private void requestTasks() {
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    FunctionCommon.showErrorMessage(-1, "", activity);
                    loading = false;
                    refreshing = false;
                    requesting = false;
                    progressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }
            }, 200);

            return;
        }
        if (taskRequest != null) {
            taskRequest.setCallbackSuppressed(true);
            taskRequest = null;
        }
        taskRequest = new ServerRequest();
        taskRequest.setRequestId(REQUEST_TASKS);
        Map map = new WorkRequest().buildTaskPagedParams(1, "0", ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnit)).getOrgId(), "", 0, 1);
        taskRequest.executeParallel(activity, map, "taskAction.getListTaskToAssign", this);
    }

    /**
     * Built once, with the same layout and sizing as the unit dialog. statusList must already be
     * filled, and the adapter starts on selectedStatus.
     */
    private void buildStatusDialog() {

        if (statusDialog != null) {
            return;
        }

        int dialogWidth = 0;
        int dialogHeight = 0;
        DisplayMetrics dm = activity.getBaseContext().getResources().getDisplayMetrics();
        if (dm.widthPixels < dm.heightPixels) {
            dialogWidth = 90 * dm.widthPixels / 100;
            dialogHeight = LayoutParams.WRAP_CONTENT;

        } else {
            dialogWidth = 50 * dm.widthPixels / 100;
            dialogHeight = 70 * dm.heightPixels / 100;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_choose_status, null);
        statusDialog = new Dialog(activity, R.style.MyDialogTheme);

        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(view);
        statusDialog.getWindow().setLayout(dialogWidth, dialogHeight);

        statusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                filterOpen = false;
            }

        });
        statusDialog.setCanceledOnTouchOutside(true);

        ListView statusListView = (ListView) view.findViewById(R.id.lv_chooseStatus);


        statusAdapter = new ValueObjectAdapter(activity, selectedStatus, statusList);
        statusListView.setAdapter(statusAdapter);
        statusListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new status only refilters the employees already loaded, without a request.
                // Before any employees have loaded only the label changes, and the next load
                // applies the chosen status.
                statusAdapter.setSelectedIndex(position);
                statusAdapter.notifyDataSetChanged();
                selectedStatus = position;
                statusDialog.dismiss();
                if (employeeAdapter != null)
                    employeeAdapter.notifyDataSetChanged();
                updateStatusLabel();
                if (!CommonUtils.isEmpty(allEmployees)) {
                    loadingLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    filterEmployees(FragmentTabWorkPersonal.searchText, selectedStatus);
                }
            }
        });

        TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                statusDialog.dismiss();
            }
        });
    }

    /**
     * Rewrites both the period title and the status line. The status line is the text_status
     * label, a space and the selected status label, so selectedStatus must lie within the resource
     * array's length.
     */
    final void updateStatusLabel() {
        if (selectedStatus == 2) {
            periodText.setClickable(true);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title, periodLabel)));
        } else {
            periodText.setClickable(false);
            periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title_black, periodLabel)));
        }

        String textStatus = activity.getResources().getString(R.string.text_status);
        SpannableStringBuilder span = new SpannableStringBuilder(
                textStatus + " " + ((ValueObject) statusList.get(selectedStatus)).getLabel());

        // The status value after the label opens the status dialog when tapped
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!filterOpen && highlightPeriod) {
                    filterOpen = true;
                    showStatusDialog();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // The colour follows highlightPeriod, so the status value looks tappable only
                // while tapping it works.
                if (highlightPeriod) {
                    ds.setColor(activity.getResources().getColor(R.color.BLUE_COLOR));
                } else {
                    ds.setColor(activity.getResources().getColor(R.color.BLACK_COLOR));
                }

            }
        }, textStatus.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the highlight colour is
        // the colour shown while the span is pressed.
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setHighlightColor(Color.BLACK);
        statusText.setText(span);


    }

    /**
     * Like showUnitDialog, it sizes the dialog to the current orientation on every show, and it
     * needs buildStatusDialog to have run first.
     */
    final void showStatusDialog() {
        int width = 0;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            width = 90 * displayMetrics.widthPixels / 100;
        } else {
            width = 50 * displayMetrics.widthPixels / 100;
        }
        statusDialog.show();
        statusDialog.getWindow().setGravity(Gravity.CENTER);
        statusDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds one ValueObject per entry of array_status_card_assign, with the entry's index as its
     * value. A row's position therefore equals the selectedStatus code that filterEmployees tests.
     */
    private void loadStatusList() {
        statusList = new ArrayList();

        String[] arrayOfString = getResources().getStringArray(R.array.array_status_card_assign);

        for (int i = 0; i < arrayOfString.length; i++) {
            ValueObject valueObject = new ValueObject();
            valueObject.setLabel(arrayOfString[i]);
            valueObject.setValue(Integer.toString(i));
            statusList.add(valueObject);
        }
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse serviceResponse) {
        switch (requestCode) {
            case REQUEST_EMPLOYEES: {
                requesting = false;
                this.handleEmployeeResponse(serviceResponse);
            }
            break;
            case REQUEST_TASKS: {
                requesting = false;
                this.handlePeriodResponse(serviceResponse);
            }
            break;
            case REQUEST_RATIO_CONFIG: {
                requesting = false;
                this.handleRatioResponse(serviceResponse);
            }
            break;
        }
    }

    /**
     * Only a 200 reply is stored; any other reply leaves ratioConfig empty, since
     * requestRatioConfig already cleared it.
     */
    private void handleRatioResponse(ServiceResponse serviceResponse) {
        if (serviceResponse.getErrorCode() == HttpURLConnection.HTTP_OK) {
            ratioConfig = serviceResponse.getData();
        }
    }

    /**
     * Reapplies the current search text and status to the employees already loaded, without a
     * request; with nothing loaded it does nothing.
     */
    public void reloadIfLoaded() {
        if (allEmployees != null && !CommonUtils.isEmpty(allEmployees))
            filterEmployees(FragmentTabWorkPersonal.searchText, selectedStatus);
    }


    @Override
    public void onAttach(Activity activity) {
        // Keeps the host activity, which the views, dialogs, requests and receiver registration
        // all rely on.
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_period:
                showPeriodPicker();
                break;
            case R.id.layout_filter:
                openUnitDialog();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language to the activity after the configuration changes.
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_card_assign_layout, container, false);
        initViews(result);
        setupListView();

        buildUnitDialog();
        updateUnitLabel();

        if (!requesting) {
            requesting = true;
            progressBar.setVisibility(View.VISIBLE);
            this.requestEmployees();
            this.requestTasks();
            // GlobalInfo.managementOrgs must hold an entry at selectedUnit here, as the org is
            // read by index without a check.
            requestRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnit)).getOrgId());
        } else {
            if (hasData) {
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(employeeAdapter);
            } else {
                listView.setVisibility(View.INVISIBLE);
                notificationText.setVisibility(View.VISIBLE);
                notificationText.setText(assessTimeText);
            }
        }

        viewCreated = true;
        return result;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from the same activity it was registered on in initViews.
        super.onDestroy();
        if (signDoneReceiver != null) {
            activity.unregisterReceiver(signDoneReceiver);
            signDoneReceiver = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager so it is recreated on the next attach
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only once a view exists. When no load is running, it reloads all three requests if
        // refreshing is still set or no employees are loaded, and otherwise just hides the
        // progress bar. While a load runs it shows the progress bar, unless a pull-to-refresh is
        // already showing its own.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && viewCreated) {
            if (!requesting) {
                requesting = true;
                progressBar.setVisibility(View.VISIBLE);
                boolean shouldRefresh = refreshing;
                if (!shouldRefresh) {
                    if (allEmployees != null && !CommonUtils.isEmpty(allEmployees)) {
                        shouldRefresh = false;
                    } else {
                        shouldRefresh = true;
                    }
                }

                if (shouldRefresh) {
                    requestEmployees();
                    requestTasks();
                    requestRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnit)).getOrgId());
                } else {
                    progressBar.setVisibility(View.GONE);
                    requesting = false;
                }
            } else {
                if (!refreshing) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Registered for broadcast_sign_card_assign_done. On receipt it drops the shown rows and
     * reloads the employees and ratio configuration for the current unit and period, so updated
     * signing state reaches the list.
     */
    class BroasCastSignCardAssign extends BroadcastReceiver {
        BroasCastSignCardAssign() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            filteredEmployees.clear();
            if (employeeAdapter != null)
                employeeAdapter.notifyDataSetChanged();
            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            noDataShown = false;
            loading = false;
            requestEmployees();
            requestRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnit)).getOrgId());
        }
    }

}
