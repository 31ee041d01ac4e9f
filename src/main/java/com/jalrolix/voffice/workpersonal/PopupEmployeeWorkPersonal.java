/*
 * Shows a centred dialog that pages through staff returned by the TaskService.getTreeEnforcement
 * call and lets the user pick employees, optionally filtered by units, a search keyword and
 * commanderId. The constructor builds the dialog and starts the first fetch. Scrolling,
 * pull-to-refresh, search, unit changes and the remove-unit button all reset or extend the list
 * through loadEmployees. Responses come back to onServiceResponse, which hands them to
 * handleResponse and parseEmployees. The flags loading, refreshing and endOfList, plus the shared
 * lists employees and selectedUsers, tie these paths together. The Select button reports the
 * chosen employees to the listener with action 1.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.UnitObj;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkRequest;
import com.jalrolix.voffice.workpersonal.createoredit.EmployeeAdapter;
import com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupEmployeeWorkPersonal implements DialogInterface.OnCancelListener, View.OnClickListener, ChooseUnitListener, ConnectServiceListener {

    private Activity activity;
    EmployeeAdapter adapter;
    EditText searchQueryEditText;
    private TextView selectButton, deleteButton, viewAllTextView;
    private Dialog dialog;
    private PullToRefreshListView listView;
    private LinearLayout loadingLayout;
    TextView noDataTextView;
    private TextView departTextView;
    private ProgressBar progressBar;
    private ImageView removeUnitBtn;
    ImageView clearSearchButton;
    private ChooseUnitListener listener;
    List<EmployeeObj> employees;
    List<EmployeeObj> selectedUsers;
    private LinearLayout chooseDepartLayout;
    private ArrayList<UnitObj> selectedUnits;
    private UnitObj currentUnit;
    private PopupDepartWorkPersonal popupDepartWorkPersonal;
    /**
     * Latest paging request; before a new one is sent, the previous task's callback is suppressed
     * so its late response cannot add rows to the new list.
     */
    private ServerRequest serviceTask;

    // searching/paging
    final int pageLimit = 4;
    private String orgId = "";
    /**
     * loading blocks scroll-triggered fetches while a request is pending; endOfList stops paging
     * once a short page arrives.
     */
    boolean loading = false, endOfList = false;
    int pageSize = 10;
    /**
     * Set by pull-to-refresh so the request uses offset 0 and handleResponse clears the old rows
     * only when new data arrives.
     */
    boolean refreshing = false;
    //end
    private List<EmployeeObj> allEmployees;
    boolean singleSelect = false;
    String searchKeyword = "";
    List<EmployeeObj> originalUsers;
    private String strSelectedDepart = "";
    private boolean selectedFirstItem = false;
    /** Assigner whose processors are listed (the task form's processor picker); null lists all staff. */
    protected String commanderId;

    /**
     * selectedUsers must exist before initDialog runs, because initViews passes it to the adapter
     * and the first parsed page adds its preselected row to it; building the dialog also starts
     * the first fetch, since employees is still empty.
     */
    public PopupEmployeeWorkPersonal(Activity activity, ChooseUnitListener listener, boolean singleSelect) {
        this.activity = activity;
        this.employees = new ArrayList<>();
        this.selectedUnits = new ArrayList<>();
        this.currentUnit = new UnitObj();
        this.allEmployees = new ArrayList<>();
        this.listener = listener;
        this.singleSelect = singleSelect;

        initDialog();
    }

    private void initViews(View v) {
        listView = v.findViewById(R.id.pullLvUser);
        this.loadingLayout = v.findViewById(R.id.ll_loading);
        this.noDataTextView = v.findViewById(R.id.tv_nodata);
        this.departTextView = v.findViewById(R.id.tv_check_depart);
        this.progressBar = v.findViewById(R.id.prBar);
        this.removeUnitBtn = v.findViewById(R.id.imgRemove);
        this.clearSearchButton = v.findViewById(R.id.imgClearSearch);
        this.searchQueryEditText = v.findViewById(R.id.editSearch);
        this.chooseDepartLayout = v.findViewById(R.id.lnChooseDepart);
        this.deleteButton = v.findViewById(R.id.popuplistuser_btn_delete);
        this.viewAllTextView = v.findViewById(R.id.tv_view_all);
        this.viewAllTextView.setVisibility(View.VISIBLE);
        this.selectButton = v.findViewById(R.id.popuplistuser_btn_select);
        // On Enter key-down the keyboard is hidden and a new search starts from offset 0, because
        // employees is cleared first; an unchanged keyword does nothing. Returning false lets the
        // EditText handle the key as usual.
        searchQueryEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (searchQueryEditText.isFocused()) {
                            searchQueryEditText.clearFocus();
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        if (searchKeyword.equals(searchQueryEditText.getText().toString().trim())) {
                            return false;
                        }
                        searchKeyword = searchQueryEditText.getText().toString().trim();
                        endOfList = false;
                        employees.clear();
                        adapter.notifyDataSetChanged();
                        loadEmployees();
                    }
                }
                return false;
            }
        });

        // Typing only toggles the clear button; the search itself runs on Enter.
        searchQueryEditText.addTextChangedListener(textWatcher);

        if (selectedUnits != null && selectedUnits.size() > 0) {
            departTextView.setText(strSelectedDepart);
            removeUnitBtn.setVisibility(View.VISIBLE);
        } else if (currentUnit != null && currentUnit.getUnitName() != null) {
            String strDepart =  activity.getResources().getString(R.string.chart_depart);
            departTextView.setText(strDepart + currentUnit.getUnitName());
            removeUnitBtn.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new EmployeeAdapter(employees, activity, 1);
        }
        // Only the first build fetches; later calls reuse the rows already loaded.
        if (employees.size() == 0) {
            loadEmployees();
        }
        adapter.setSelectedItems(selectedUsers);
        if (singleSelect) {
            adapter.setSingleSelect(true);
        } else {
            adapter.setSingleSelect(false);
        }

        listView.setAdapter(adapter);
    }

    /**
     * Any non-OK code clears both loading flags and shows one error. A non-empty message is shown
     * as is, unless the code is 803, 804 or 805; those codes, and an empty message, give the
     * generic 404 error instead.
     */
    private void handleResponse(ServiceResponse output) {
        if (output.getErrorCode() != HttpURLConnection.HTTP_OK) {
            loading = false;
            refreshing = false;
            if (output.getMessage() != null && output.getMessage().length() > 0) {
                if (output.getErrorCode() == 803 || output.getErrorCode() == 804
                        || output.getErrorCode() == 805) {

                } else {
                    FunctionCommon.showErrorMessage(-100, output.getMessage(), activity);
                    return;
                }
            }
            FunctionCommon.showErrorMessage(404, "", activity);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(output.getData());
            JSONArray listCommander = jsonObject.getJSONArray("listCommander");
            // Clearing here, not when the refresh starts, keeps the old rows on screen until the
            // replacement page is parsed.
            if (refreshing) {
                employees.clear();
                refreshing = false;
            }
            parseEmployees(listCommander);

            String curOrgId = jsonObject.getString("curOrgId");
            String curOrgName = jsonObject.getString("curOrgName");
            // && binds tighter than ||, so the unit is taken from the response when currentUnit is
            // null or has a missing or empty display name, and only when curOrgId is non-empty.
            if (currentUnit == null && curOrgId != null
                    && curOrgId.length() > 0
                    || (currentUnit.getUnitName() == null || currentUnit.getUnitName().length() == 0)
                    && curOrgId != null && curOrgId.length() > 0) {
                currentUnit = new UnitObj();
                currentUnit.setUnitId(curOrgId);
                currentUnit.setUnitName(curOrgName);
                String strDepart =  activity.getResources().getString(R.string.chart_depart);
                departTextView.setText(strDepart + currentUnit.getUnitName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FunctionCommon.showErrorMessage(404, "", activity);
        }
    }

    /**
     * Each response key goes into the EmployeeObj setter shown: sysOrganizationId to phone,
     * displayName to email, employeeId to code, position to position, email to department. An
     * entry whose JSON fails is still added to allEmployees but not to employees.
     */
    private void parseEmployees(JSONArray listCommander) {
        loading = false;
        for (int i = 0; i < listCommander.length(); i++) {
            EmployeeObj object = new EmployeeObj();
            try {
                JSONObject jsonObject = listCommander.getJSONObject(i);
                if (jsonObject.has("sysOrganizationId"))
                    object.setPhone(jsonObject.getString("sysOrganizationId"));
                if (jsonObject.has("displayName"))
                    object.setEmail(jsonObject.getString("displayName"));
                if (jsonObject.has("employeeId")) {
                    object.setCode(jsonObject.getString("employeeId"));
                }
                if (jsonObject.has("position"))
                    object.setPosition(jsonObject.getString("position"));
                if (jsonObject.has("email"))
                    object.setDepartment(jsonObject.getString("email"));

                // the first employee of the first page is preselected once
                if (i == 0 && !selectedFirstItem) {
                    selectedFirstItem = true;
                    object.setSelected(true);
                    selectedUsers.add(object);
                }

                employees.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            allEmployees.add(object);
        }
        // Re-applies earlier selections to the rows just added, matched by employee code.
        if (selectedUsers != null && selectedUsers.size() > 0) {
            markSelectedEmployees();
        }
        adapter.notifyDataSetChanged();

        if (employees.size() == 0) {
            noDataTextView.setVisibility(View.VISIBLE);
        } else
            noDataTextView.setVisibility(View.GONE);

        // A page shorter than GlobalInfo.pageSize ends paging; scrolling no longer loads
        // until a refresh, a unit change or a cleared search resets endOfList.
        if (listCommander != null && listCommander.length() >= GlobalInfo.pageSize) {
        } else
            endOfList = true;

    }

    /**
     * Width and height are 90% of the screen, e.g. 1080x1920 pixels gives 972x1728.
     */
    private void initDialog() {
        if (selectedUsers == null)
            selectedUsers = new ArrayList<EmployeeObj>();

        final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        final int width = 90 * metrics.widthPixels / 100;
        final int height = 90 * metrics.heightPixels / 100;

        LayoutInflater inflater = LayoutInflater.from(activity);
        if (dialog == null) {
            View v = inflater.inflate(R.layout.pop_up_select_user_work_persional, null);
            dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            EditText searchEditText = (EditText) v.findViewById(R.id.editSearch);
            searchEditText.setHint(activity.getResources().getString(R.string.popupSearch_titleSearch_staff));
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);

            initViews(v);
            setListeners();

            // The remove-unit button shows only for several units, or one unit whose name differs
            // from currentUnit. At construction selectedUnits is still empty, so the button starts
            // hidden.
            if (selectedUnits.size() > 1
                    || selectedUnits.size() == 1 && !selectedUnits.get(0).getUnitName().equals(currentUnit.getUnitName())) {
                removeUnitBtn.setVisibility(View.VISIBLE);
            } else {
                removeUnitBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For each employee the selected list is searched by code. A match sets the flag and stops the
     * search; otherwise the last comparison leaves it false. A null code throws inside the try,
     * which is caught, so that pair is skipped.
     */
    private void markSelectedEmployees() {
        for (int i = 0; i < employees.size(); i++) {
            String code = employees.get(i).getCode();
            for (int j = 0; j < selectedUsers.size(); j++) {
                try {
                    if (code.equals(selectedUsers.get(j).getCode())) {
                        employees.get(i).setSelected(true);
                        break;
                    } else {
                        employees.get(i).setSelected(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void setListeners() {
        chooseDepartLayout.setOnClickListener(this);
        removeUnitBtn.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        viewAllTextView.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracting 1 skips the header row that the pull-to-refresh list counts at
                // position 0. In multi-select mode a click changes nothing here; the selection is
                // read from the adapter when Select is pressed.
                EmployeeObj employeeObj = (EmployeeObj) adapter.getItems().get(position - 1);
                if (singleSelect) {
                    for (int i = 0; i < employees.size(); i++) {
                        // While a search is active, the pre-search list at the same index is
                        // updated too, so the choice survives clearing the search.
                        if (searchKeyword.length() != 0 && originalUsers != null && originalUsers.size() > i) {
                            if (originalUsers.get(i).getCode().equals(employeeObj.getCode())) {
                                originalUsers.get(i).setSelected(true);
                            } else
                                originalUsers.get(i).setSelected(false);
                        }
                        if (employees.get(i).getCode().equals(employeeObj.getCode())) {
                            employees.get(i).setSelected(true);
                        } else {
                            employees.get(i).setSelected(false);
                        }
                    }

                    // Single select keeps exactly one entry: the clicked one.
                    selectedUsers.clear();
                    selectedUsers.add(employeeObj);
                    adapter.setSelectedItems(selectedUsers);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (employees.size() == 0) {
                    return;
                }
                // Loads the next page when the last visible row is within two of the end, e.g. 12
                // rows total and row 10 visible; the flags stop duplicate or useless requests.
                if (view.getLastVisiblePosition() >= totalItemCount - 2 && !loading && !endOfList) {
                    loadEmployees();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignores a second pull while a refresh is still pending.
                if (refreshing) {
                    return;
                }
                refreshing = true;
                endOfList = false;
                loadEmployees();
            }
        });
    }

    /**
     * With no network, the flags and the refresh spinner are reset so that later scrolls or pulls
     * can retry.
     */
    final void loadEmployees() {
        loading = true;
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", activity);
            FunctionCommon.dismissProgressDialog();
            loading = false;
            refreshing = false;
            listView.onRefreshComplete();
            return;
        }
        noDataTextView.setVisibility(View.GONE);
        int offset = 0;
        // A refresh restarts at offset 0. Otherwise the offset is the number of rows already
        // loaded, so the next page follows on; a spinner shows for an empty list, a footer loader
        // for a non-empty one.
        if (refreshing) {
            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            if (employees.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            offset = employees.size();
        }

        CreateOrEditWorkRequest exRequest = new CreateOrEditWorkRequest();
        Map data = exRequest.buildPagedQuery(2, offset,
                GlobalInfo.pageSize, selectedUnits, searchKeyword);
        // Adds the assigner filter only when one is set; with null, the request carries no
        // commanderId.
        if (commanderId != null) {
            data.put("commanderId", commanderId);
        }

        // request data
        if (serviceTask != null)
            serviceTask.setCallbackSuppressed(true);
        serviceTask = new ServerRequest();
        serviceTask.setRequestId(4);
        serviceTask.executeParallel(activity, data, "TaskService.getTreeEnforcement", this);
    }

    /**
     * Portrait uses 90% of the width and landscape 50%, e.g. 1920x1080 gives 960x972; the height
     * is always 90%. Also resizes the unit picker if it exists.
     */
    public void resizeDialog() {
        if (dialog != null) {
            final DisplayMetrics metrics = activity.getBaseContext().getResources().getDisplayMetrics();
            int width;
            if (metrics.widthPixels < metrics.heightPixels) {
                width = (90 * metrics.widthPixels) / 100;
            } else {
                width = (50 * metrics.widthPixels) / 100;
            }
            final int height = (90 * metrics.heightPixels) / 100;
            dialog.getWindow().setLayout(width, height);
        }
        if (popupDepartWorkPersonal != null) {
            popupDepartWorkPersonal.updateDialogSize(activity);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The unit picker opens with the chosen units, or with currentUnit when none are
            // chosen. It is created once and reused after that.
            case R.id.lnChooseDepart:
                ArrayList<UnitObj> units = new ArrayList<>();
                if (selectedUnits.size() == 0) {
                    units.add(currentUnit);
                } else {
                    units.addAll(selectedUnits);
                }
                if (popupDepartWorkPersonal == null) {
                    popupDepartWorkPersonal = new PopupDepartWorkPersonal(activity, units, this);
                } else
                    popupDepartWorkPersonal.setSelectedUnits(units);
                break;
            case R.id.popuplistuser_btn_select:
                // An empty selection shows an alert and keeps the dialog open; otherwise the
                // listener gets the selection and the case falls through to dismiss.
                selectedUsers = adapter.getSelectedItems();
                if (selectedUsers.size() == 0) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.user_process_empty), activity.getResources().getString(R.string.btn_close));
                    return;
                }
                listener.onUnitsDeselected(1, selectedUsers);
                // falls through: the dialog is closed after a selection
            case R.id.popuplistuser_btn_delete:
                dialog.dismiss();
                break;
            // Clears every selection and reports the empty list to the listener with action 1.
            case R.id.tv_view_all:
                selectedUsers.clear();
                adapter.setSelectedItems(selectedUsers);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                listener.onUnitsDeselected(1, selectedUsers);
                break;
            // Drops the unit filter and the keyword (the search box text stays) and reloads from
            // offset 0. The list was just cleared, so the no-data label ends hidden until the
            // response arrives.
            case R.id.imgRemove:
                selectedUnits.clear();
                removeUnitBtn.setVisibility(View.GONE);
                employees.clear();
                adapter.notifyDataSetChanged();
                departTextView.setText(currentUnit.getUnitName());
                searchKeyword = "";
                endOfList = false;
                if (employees.size() > 0) {
                    noDataTextView.setVisibility(View.VISIBLE);
                } else
                    noDataTextView.setVisibility(View.GONE);
                loadEmployees();
                break;
            case R.id.imgClearSearch:
                // Emptying the text fires the text watcher, which reloads the full list if a
                // keyword was active.
                searchQueryEditText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse output) {
        // Indicators stop before parsing, so error responses also end the spinner and the
        // pull-to-refresh state.
        progressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        listView.onRefreshComplete();

        handleResponse(output);
    }

    /**
     * The cast requires the picker to return an ArrayList. The label is the chart_depart prefix
     * plus the names joined by "; ", e.g. units A and B give prefix + "A; B". A last name that is
     * null or empty also gets "; ".
     */
    @Override
    public void onUnitsSelected(int action, List units) {
        selectedUnits = (ArrayList) units;
        employees.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        endOfList = false;
        strSelectedDepart = activity.getResources().getString(R.string.chart_depart);
        for (int i = 0; i < selectedUnits.size(); i++) {
            if (i == selectedUnits.size() - 1 && selectedUnits.get(i).getUnitName() != null && selectedUnits.get(i).getUnitName().length() > 0) {
                strSelectedDepart += selectedUnits.get(i).getUnitName();
            } else
                strSelectedDepart += selectedUnits.get(i).getUnitName() + "; ";
            // orgId ends up as the id of the last unit.
            orgId = selectedUnits.get(i).getUnitId();
            // For a unit without an id, the type is set from its code and label. Either listed
            // code with the don_vi_type label stores the unit name; those codes otherwise store
            // "1", and any other code "0".
            if (orgId == null || orgId.length() == 0) {
                if (selectedUnits.get(i).getTypeCode().equals("336952") || selectedUnits.get(i).getTypeCode().equals("336953")) {
                    if (selectedUnits.get(i).getTypeLabel().equals(activity.getResources().getString(R.string.don_vi_type)))
                        selectedUnits.get(i).setUnitType(selectedUnits.get(i).getUnitName());
                    else
                        selectedUnits.get(i).setUnitType("1");
                } else {
                    selectedUnits.get(i).setUnitType("0");
                }
            }
        }
        departTextView.setText(strSelectedDepart);

        if (selectedUnits.size() > 1
                || selectedUnits.size() == 1 && !selectedUnits.get(0).getUnitName().equals(currentUnit.getUnitName())) {
            removeUnitBtn.setVisibility(View.VISIBLE);
        } else {
            removeUnitBtn.setVisibility(View.GONE);
        }
        loadEmployees();
    }

    @Override
    public void onUnitsDeselected(int action, List units) {

    }

    /**
     * Replaces the contents of the same selectedUsers list rather than assigning a new one. It
     * fetches only if nothing is loaded yet, re-marks the rows already loaded, then shows the
     * dialog.
     */
    public void showWithSelected(List users) {
        selectedUsers.clear();
        selectedUsers.addAll(users);
        if (employees.size() == 0) {
            loadEmployees();
        }
        if (selectedUsers != null && selectedUsers.size() > 0) {
            markSelectedEmployees();
        } else {
            adapter.clearSelection();
        }
        dialog.show();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying the box while a keyword is active resets paging and reloads the unfiltered
            // list; if no keyword was active, nothing is reloaded.
            if (searchQueryEditText.getText().toString().length() == 0) {
                clearSearchButton.setVisibility(View.GONE);
                if (searchKeyword.length() == 0)
                    return;
                searchKeyword = "";
                if (employees.size() > 0) {
                    noDataTextView.setVisibility(View.GONE);
                } else
                    noDataTextView.setVisibility(View.VISIBLE);
                employees.clear();
                endOfList = false;
                adapter.notifyDataSetChanged();
                noDataTextView.setVisibility(View.GONE);
                loadEmployees();
            } else
                clearSearchButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
