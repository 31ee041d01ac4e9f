/*
 * Shows a dialog for picking departments from a tree loaded from a server, and hands the picked
 * ids, names and parent ids to a ChooseListener. showPopup builds the views, then loadDepartments
 * sends a request. Its reply reaches handleDepartResponse or onMessage, which either fills the
 * shown list with one department's children or inserts them under a clicked row. The picks live in
 * static lists shared by all instances, and refreshChecks copies them onto each row's expanded
 * flag. A header toggle switches between the organisation root and a single department, caching
 * each loaded list. Choose reports the picks and Cancel drops them.
 */
package com.jalrolix.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.adapter.DepartmentFullAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentListObj;
import com.jalrolix.object.DepartmentObj;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.LongClickDepart;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click, HTTP, service and adapter-event listener, so every callback lands in this
 * one object and reads the same fields.
 */
public class Popup_Get_List_Depart
        implements DialogInterface.OnCancelListener, View.OnClickListener, HTTPListenner, ConnectServiceListener, OnEventListener {
    /**
     * Rows the adapter shows. The adapter is built over this object's department list, so inserts
     * and removals appear after notifyDataSetChanged. Each initAdapter call replaces it.
     */
    public static DepartmentListObj departmentList;
    public static DepartmentListObj departmentCache;
    public static DepartmentFullAdapter adapter;
    public static Dialog dialog;
    /**
     * The last loaded list, with fetched rows appended by toggleExpand; collapseChildren walks it
     * to find which shown rows descend from a parent.
     */
    public static DepartmentListObj currentList;
    /**
     * Restores the select-all checkbox when initViews runs; being static, it carries over to the
     * next popup.
     */
    public static Boolean allChecked = false;
    /**
     * Entry i of parentIds and selectedNames belongs to entry i of selectedIds, which is why
     * removals use the same index in all three. All selection lists are static and shared by every
     * instance.
     */
    public static List parentIds = new ArrayList<>();
    public static List selectedIds = new ArrayList<>();
    public static List selectedObjs = new ArrayList<>();
    public static List selectedNames = new ArrayList<>();
    /**
     * collapseChildren adds one entry for each row it unchecks; only the size is read, as the
     * count of rows to remove.
     */
    public static List removeCounter = new ArrayList<>();
    public static List pendingList = new ArrayList<>();
    public static List extraList = new ArrayList<>();
    /**
     * Id of the focused row; refreshChecks marks only the matching row checkable, and 0 means
     * none.
     */
    public static Integer focusedId = 0;
    public static String focusedName = "";
    public static List tempIds = new ArrayList<>();
    public static List tempNames = new ArrayList<>();
    public static List tempObjs = new ArrayList<>();
    /**
     * Cached lists for the root (group mode) and for the department header, so switching modes can
     * reuse an earlier load; showPopup resets both.
     */
    public DepartmentListObj rootList;
    public DepartmentListObj treeList;
    String searchKey;
    private ListView listView;
    private TextView sendDocText;
    private TextView chooseButton;
    private TextView cancelButton;
    public TextView parentNameView;
    private String customParentName;
    private TextView noDataView;
    public CheckBox allCheckBox;
    LinearLayout topBarLayout;
    LinearLayout chooseTreeLayout;
    LinearLayout menuParentLayout;
    public ImageButton chooseTreeButton;
    public TextView chooseTreeText;
    public ImageButton checkParentButton;
    public Boolean stateFlag = false;
    public Boolean searchMatched = false;
    /**
     * Ids whose rows are forced to report children, and whose match with currentId shows the
     * send-doc text in updateHeader.
     */
    public List keepIds = new ArrayList<>();
    public int position = 0;
    /**
     * Id of the department named in the header, held as a string; it is compared with string ids
     * and parsed to int when it joins the selection.
     */
    public String currentId = "";
    public Boolean extraFlag = false;
    /**
     * Set after an expand click starts a load, so the reply is inserted under clickedDepart
     * instead of replacing the shown list.
     */
    private Boolean expandPending = false;
    DepartmentObj clickedDepart = new DepartmentObj();
    /**
     * The mode Cancel returns to; Choose updates it to the mode then in force.
     */
    boolean initialGroup = false;
    private String customParentId = "";
    private boolean hasCustomParent = false;
    /**
     * When true, each new pick clears the earlier ones first.
     */
    private boolean singleSelect = false;
    String currentTitle = "";
    Context context;
    Activity activity;
    Boolean groupMode;
    View.OnClickListener clickListener;
    public ChooseListener chooseListener;
    LongClickDepart longClickListener;

    /**
     * initialGroupMode sets both the current mode and the mode cancel restores.
     */
    public Popup_Get_List_Depart(Context ctx, Activity act, View.OnClickListener cl, Boolean initialGroupMode, ChooseListener chooseListener, boolean dummy) {
        // Only stores references. No view exists until showPopup runs, so methods that touch views
        // need that call first.
        context = ctx;
        activity = act;
        groupMode = initialGroupMode;
        initialGroup = initialGroupMode;
        clickListener = cl;
        this.chooseListener = chooseListener;
    }

    public Popup_Get_List_Depart(Context ctx, Activity act, View.OnClickListener cl, Boolean initialGroupMode, LongClickDepart longClickListener,
            ChooseListener chooseListener, boolean dummy) {
        context = ctx;
        activity = act;
        groupMode = initialGroupMode;
        initialGroup = initialGroupMode;
        clickListener = cl;
        this.chooseListener = chooseListener;
        // Handed to every adapter that initAdapter creates.
        this.longClickListener = longClickListener;
    }

    public Popup_Get_List_Depart(Context ctx, Activity act, View.OnClickListener cl, Boolean initialGroupMode, IChooseListener listener, boolean dummy) {
        // Starts with a null ChooseListener, then replaces it with one that forwards to the
        // IChooseListener.
        this(ctx, act, cl, initialGroupMode, (ChooseListener) null, dummy);
        setChooseListener(listener);
    }

    public Popup_Get_List_Depart(Context ctx, Activity act, View.OnClickListener cl, Boolean initialGroupMode, onDepartChooseListener listener, boolean dummy) {
        // Same pattern, forwarding to an onDepartChooseListener.
        this(ctx, act, cl, initialGroupMode, (ChooseListener) null, dummy);
        setOnDepartChooseListener(listener);
    }

    /** The enact form's department picker: the pick is reported as onEvent(0, first picked name). */
    public Popup_Get_List_Depart(Context ctx, Activity act, View.OnClickListener cl, Boolean initialGroupMode, LongClickDepart longClickListener,
            OnEventListener eventListener, boolean dummy) {
        this(ctx, act, cl, initialGroupMode, longClickListener, (ChooseListener) null, dummy);
        setOnEventListener(eventListener);
    }

    public void setOnEventListener(final OnEventListener eventListener) {
        // When the name list is null or empty, the event listener is not called at all.
        this.chooseListener = (contact, ids, names, parents, cancelled, leaf) -> {
            if (names != null && names.size() > 0) eventListener.onEvent(0, names.get(0));
        };
    }

    public void reloadList(List ids, List names, List parents, List keepList) {
        // Delegates to setSelection with ids and names. The dialog must already be built by
        // showPopup, since setSelection may use header views and treeList.
        setSelection(ids, names);
    }

    public void showList(List ids, List names, List parents, List keepList) {
        // Builds a new dialog on each call and replaces the static dialog reference.
        showPopup(ids, names, parents, keepList);
    }

    public static void hideDialog() {
        // hide keeps the dialog and its views, so showExisting and setSelection can show it again.
        if (dialog != null) {
            dialog.hide();
        }
    }

    public static void resizeDialog(Context ctx) {
        if (dialog != null) {
            // Portrait screens get 90% of the width, and landscape or square ones get 50%; height
            // is always 90%. For 1080x1920 this gives 972x1728, and for 1920x1080 it gives
            // 960x972. Integer division rounds down.
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            int width;
            if (dm.widthPixels < dm.heightPixels) {
                width = dm.widthPixels * 90 / 100;
            } else {
                width = dm.widthPixels * 50 / 100;
            }

            int height = dm.heightPixels * 90 / 100;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void setClickListeners(View.OnClickListener cl) {
        // Every header and button view routes to this object's onClick, which dispatches on view
        // id.
        checkParentButton.setOnClickListener(this);
        parentNameView.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        chooseTreeButton.setOnClickListener(this);
        chooseTreeText.setOnClickListener(this);
    }

    private void initViews(View v) {
        listView = (ListView) v.findViewById(R.id.lv_Depart);
        checkParentButton = (ImageButton) v.findViewById(R.id.imbt_checkparent);
        parentNameView = (TextView) v.findViewById(R.id.departparentname);
        noDataView = (TextView) v.findViewById(R.id.tv_nodata);
        sendDocText = (TextView) v.findViewById(R.id.tv_sendDoc);

        // Group mode starts at the organisation root. That is the current org when one is set,
        // otherwise the root org id with the group title string, centred.
        if (groupMode) {
            if (GlobalInfo.currentOrg != null) {
                parentNameView.setText(GlobalInfo.currentOrg.getOrgName());
                currentId = GlobalInfo.currentOrg.getOrgId();
                currentTitle = GlobalInfo.currentOrg.getOrgName();
            } else {
                parentNameView.setText(activity.getResources().getString(R.string.title_viettel_group));
                currentId = GlobalInfo.rootOrgId;
                currentTitle = activity.getResources().getString(R.string.title_viettel_group);
            }
            parentNameView.setGravity(Gravity.CENTER);
        } else {
            // The header shows the custom parent when setCustomParent was called, else
            // GlobalInfo's org. setCustomParent must run before showPopup to take effect here.
            if (hasCustomParent) {
                parentNameView.setText(customParentName);
            } else {
                parentNameView.setText(GlobalInfo.orgName);
                currentTitle = GlobalInfo.orgName;
            }
            parentNameView.setGravity(Gravity.CENTER_VERTICAL);
            if (hasCustomParent) {
                currentId = customParentId;
            } else {
                currentId = GlobalInfo.orgId;
                currentTitle = GlobalInfo.orgName;
            }
        }

        chooseButton = (TextView) v.findViewById(R.id.popupdepartlist_btn_chose);
        cancelButton = (TextView) v.findViewById(R.id.popupdepartlist_btn_cancel);
        allCheckBox = (CheckBox) v.findViewById(R.id.popupcheck_alldepartvoffice);
        chooseTreeLayout = (LinearLayout) v.findViewById(R.id.ll_choosetree);

        // The tree-toggle row is hidden when the starting department is the root. In group mode
        // without a custom parent, currentId always equals rootId, so the row is hidden there.
        String rootId = GlobalInfo.currentOrg != null ? GlobalInfo.currentOrg.getOrgId() : GlobalInfo.rootOrgId;
        if ((!hasCustomParent && currentId.equals(rootId)) || (hasCustomParent && customParentId.equals(rootId))) {
            chooseTreeLayout.setVisibility(View.GONE);
        }

        chooseTreeButton = (ImageButton) v.findViewById(R.id.imbt_choosetree);
        chooseTreeText = (TextView) v.findViewById(R.id.tv_choosetree);
        // The toggle's label depends only on whether a current org is set.
        if (GlobalInfo.currentOrg != null) {
            chooseTreeText.setText(activity.getResources().getString(R.string.popup_title_choosetree_no_group));
        } else {
            chooseTreeText.setText(activity.getResources().getString(R.string.popup_title_choosetree));
        }

        if (allChecked) {
            allCheckBox.setChecked(true);
        }

        topBarLayout = (LinearLayout) v.findViewById(R.id.ll_topbardepart);
        menuParentLayout = (LinearLayout) v.findViewById(R.id.ll_menuparent);
    }

    // Unchecks every shown descendant of the parent, counting each one in removeCounter
    public static void collapseChildren(DepartmentObj parent) {
        // Works depth-first: each checked direct child is counted, unchecked, and then its own
        // subtree is walked. Checked marks a row that is currently inserted, since addChildrenOf
        // and toggleExpand set it on every row they add. Example: a parent with two shown
        // children, one of which has one shown child, leaves 3 entries in removeCounter.
        // currentList must be non-null.
        for (int j = 0; j < currentList.getDepartments().size(); j++) {
            DepartmentObj child = (DepartmentObj) currentList.getDepartments().get(j);
            // Ids are compared as ints. A child that is already unchecked is skipped together with
            // its subtree.
            if (child.getParentId() == parent.getGroupId() && child.getChecked()) {
                removeCounter.add(1);
                child.setChecked(false);
                collapseChildren(child);
            }
        }
    }

    public static void setAllChecked(Boolean checked) {
        allChecked = checked;
    }

    public static void markCheckedDepartments(List allIds, List names, List parents) {
        // Clears expanded and hidden on every row, then sets expanded on rows whose id is in
        // allIds. The id is boxed to Integer, so allIds must hold Integers to match. adapter must
        // exist whenever departmentList has rows.
        if (departmentList != null && departmentList.getDepartments().size() > 0) {
            for (int x = 0; x < departmentList.getDepartments().size(); x++) {
                DepartmentObj info = (DepartmentObj) departmentList.getDepartments().get(x);
                ((DepartmentObj) departmentList.getDepartments().get(x)).setExpanded(false);
                ((DepartmentObj) departmentList.getDepartments().get(x)).setHidden(false);
                if (allIds.contains(info.getGroupId())) {
                    ((DepartmentObj) departmentList.getDepartments().get(x)).setExpanded(true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public static void clearSelection() {
        // New lists are assigned rather than cleared, so any list already handed to a listener
        // keeps its entries. Focus and select-all are reset too; removeCounter and the pending and
        // extra lists are left as they are.
        parentIds = new ArrayList<>();
        selectedIds = new ArrayList<>();
        selectedNames = new ArrayList<>();
        tempIds = new ArrayList<>();
        tempObjs = new ArrayList<>();
        tempNames = new ArrayList<>();
        selectedObjs = new ArrayList<>();
        allChecked = false;
        focusedId = 0;
        focusedName = "";
    }

    private void updateChooseIcon() {
        // A currentId that doesn't parse leaves id 0. Example: currentId "1234" with selectedIds
        // [1234] sets ic_check. The icon is left alone when the header is the root.
        int id = 0;
        try {
            id = Integer.parseInt(currentId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (selectedIds.contains(id)) {
            if (GlobalInfo.currentOrg != null) {
                if (!currentId.equals(GlobalInfo.currentOrg.getOrgId())) {
                    checkParentButton.setImageResource(R.drawable.ic_check);
                }
            } else {
                if (!currentId.equals(GlobalInfo.rootOrgId)) {
                    checkParentButton.setImageResource(R.drawable.ic_check);
                }
            }
        } else {
            if (GlobalInfo.currentOrg != null) {
                if (!currentId.equals(GlobalInfo.currentOrg.getOrgId())) {
                    checkParentButton.setImageResource(R.drawable.ic_uncheck);
                }
            } else {
                if (!currentId.equals(GlobalInfo.rootOrgId)) {
                    checkParentButton.setImageResource(R.drawable.ic_uncheck);
                }
            }
        }
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Only the request id set in loadDepartments is handled; replies with other ids are
        // ignored.
        if (requestId == 18995805) {
            handleDepartResponse(response);
        }
    }

    @Override
    public void onEvent(int requestId, Object payload) {
        // Both handled codes cast the payload to DepartmentObj; any other code does nothing.
        switch (requestId) {
            // 158111112 carries a row whose selection changed; onDepartSelected reads its expanded
            // flag as the new state.
            case 158111112:
                onDepartSelected((DepartmentObj) payload);
                break;
            // 158111113 is an expand click, and marked rows do nothing. A row already fetched once
            // is opened or closed from currentList without a request; toggleExpand sets disabled
            // to mark such rows. Otherwise its children are requested.
            case 158111113:
                DepartmentObj dep = (DepartmentObj) payload;
                currentTitle = dep.getDisplayName();
                clickedDepart = dep;
                if (dep.getMarked()) {
                    break;
                }
                if (dep.getDisabled()) {
                    toggleExpand(dep, currentList, false);
                    break;
                }
                loadDepartments(String.valueOf(dep.getGroupId()), context);
                // This is set after the call returns. The no-network path clears it again in its
                // runnable 200 ms later, so that case leaves no pending expand.
                expandPending = true;
                break;
        }
    }

    public void initAdapter(Context con, Boolean multi) {
        // Each call replaces the static departmentList and adapter and binds the adapter to the
        // new, empty list, dropping all shown rows.
        departmentList = new DepartmentListObj();
        adapter = new DepartmentFullAdapter(con, this, departmentList.getDepartments(), multi, longClickListener);
        listView.setAdapter(adapter);
    }

    public void addChildrenOf(DepartmentListObj obj, Context con, Boolean multi, String parentId) {
        // Shows only the direct children of parentId, compared as strings: parentId "10" matches a
        // row whose parent id is 10. Each child is copied into a new object, so later flag changes
        // on shown rows leave the cached rootList or treeList rows untouched.
        initAdapter(con, multi);
        for (int i = 0; i < obj.getDepartments().size(); i++) {
            DepartmentObj o = (DepartmentObj) obj.getDepartments().get(i);
            if (String.valueOf(o.getParentId()).equals(parentId)) {
                // These two group ids are left out of this top-level list.
                if (o.getGroupId() == 73090 || o.getGroupId() == 116940) {
                    continue;
                }
                DepartmentObj tmp = new DepartmentObj();
                tmp.setGroupId(o.getGroupId());
                tmp.setName(o.getName());
                tmp.setParentId(o.getParentId());
                tmp.setExpanded(false);
                tmp.setHasChildren(o.getHasChildren());
                tmp.setLeaf(o.getLeaf());
                tmp.setEnabled(o.getEnabled());
                tmp.setVisible(false);
                tmp.setDisabled(false);
                tmp.setDisplayName(o.getDisplayName());
                // checked marks the row as inserted, which collapseChildren relies on, and rank 1
                // is the top level. visible starts false and decides which branch toggleExpand
                // takes.
                tmp.setChecked(true);
                tmp.setRank(1);
                departmentList.getDepartments().add(tmp);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void toggleExpand(DepartmentObj parent, DepartmentListObj newData, Boolean open) {
        // parent.getOrder() is taken as the parent's row index in departmentList. Children are
        // inserted right after it, with pos advancing so they keep newData's order. Setting
        // disabled marks the parent as fetched, so the next expand click toggles it locally.
        int pos = parent.getOrder();
        parent.setDisabled(true);

        // open is true for a fresh server reply and false for a local toggle. In both cases the
        // parent's visible flag picks between inserting and collapsing.
        if (open) {
            if (parent.getVisible()) {
                // Every fetched row is appended to currentList so collapseChildren can find it
                // later. Only the parent's direct children are inserted, one rank deeper. Example:
                // a parent at index 3 with rank 1 and two children gives rows at 4 and 5 with rank
                // 2.
                for (int k = 0; k < newData.getDepartments().size(); k++) {
                    DepartmentObj o = (DepartmentObj) newData.getDepartments().get(k);
                    currentList.getDepartments().add(o);
                    if (o.getParentId() == parent.getGroupId()) {
                        o.setGroupId(o.getGroupId());
                        o.setName(o.getName());
                        o.setHasChildren(o.getHasChildren());
                        o.setEnabled(o.getEnabled());
                        o.setParentId(o.getParentId());
                        o.setVisible(false);
                        o.setChecked(true);
                        o.setRank(parent.getRank() + 1);
                        o.setDisabled(false);
                        departmentList.getDepartments().add(pos + 1, o);
                        pos++;
                    }
                }
            } else {
                // Descendant rows follow the parent in one block, so removing index pos + 1 as
                // many times as rows were counted drops the whole subtree. The size check stops at
                // the end of the list.
                removeCounter.clear();
                collapseChildren(parent);
                for (int r = 0; r < removeCounter.size(); r++) {
                    if (departmentList.getDepartments().size() > pos + 1) {
                        departmentList.getDepartments().remove(pos + 1);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (parent.getVisible()) {
                removeCounter.clear();
                collapseChildren(parent);
                for (int r = 0; r < removeCounter.size(); r++) {
                    if (departmentList.getDepartments().size() > pos + 1) {
                        departmentList.getDepartments().remove(pos + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Re-inserts the parent's direct children from currentList, where the first fetch
                // appended them.
                for (int j = 0; j < newData.getDepartments().size(); j++) {
                    DepartmentObj o = (DepartmentObj) newData.getDepartments().get(j);
                    if (o.getParentId() == parent.getGroupId()) {
                        o.setGroupId(o.getGroupId());
                        o.setName(o.getName());
                        o.setHasChildren(o.getHasChildren());
                        o.setEnabled(o.getEnabled());
                        o.setParentId(o.getParentId());
                        o.setVisible(false);
                        o.setChecked(true);
                        o.setRank(parent.getRank() + 1);
                        o.setDisabled(false);
                        departmentList.getDepartments().add(pos + 1, o);
                        pos++;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Resyncs every row's selection and focus flags after the rows changed.
        refreshChecks();
    }

    void handleDepartResponse(ServiceResponse resp) {
        // Any code other than 200 only shows an error. On success the body is parsed as a JSON
        // array; a parse failure falls through to the shared cleanup and nothing new is shown.
        if (resp.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(resp.getErrorCode(), "", context);
        } else {
            DepartmentListObj obj = new DepartmentListObj();
            obj.setParentName(currentTitle);
            try {
                JSONArray array = new JSONArray(resp.getData());
                obj.loadFromJsonArray(array);
                // Outside group mode with no current org, this leaves the check-parent button's
                // visibility unchanged.
                chooseTreeButton.setVisibility(View.VISIBLE);
                if (groupMode) {
                    checkParentButton.setVisibility(View.GONE);
                } else if (GlobalInfo.currentOrg != null) {
                    if (!currentId.equals(GlobalInfo.currentOrg.getOrgId())) {
                        checkParentButton.setVisibility(View.VISIBLE);
                    } else {
                        checkParentButton.setVisibility(View.GONE);
                    }
                }
                // keepIds forces hasChildren on matching rows. The ids are boxed ints, so keepIds
                // must hold Integers to match.
                if (keepIds != null && keepIds.size() > 0) {
                    for (int i = 0; i < obj.getDepartments().size(); i++) {
                        int id = ((DepartmentObj) obj.getDepartments().get(i)).getGroupId();
                        if (keepIds.contains(id)) {
                            ((DepartmentObj) obj.getDepartments().get(i)).setHasChildren(true);
                        }
                    }
                }
                // An empty reply shows the no-data label, or a toast when a custom parent is set.
                // The empty list is still processed below.
                if (obj.getDepartments().size() <= 0) {
                    if (!hasCustomParent) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.TEXT_NO_DATA), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                // A pending expand inserts the reply under clickedDepart. Otherwise the reply
                // replaces the shown list and is cached as rootList when currentId is the root,
                // else as treeList.
                if (expandPending) {
                    toggleExpand(clickedDepart, obj, true);
                } else {
                    String rootId = GlobalInfo.currentOrg != null ? GlobalInfo.currentOrg.getOrgId() : GlobalInfo.rootOrgId;
                    if (currentId.equals(rootId)) {
                        rootList = obj;
                    } else {
                        treeList = obj;
                    }
                    currentList = obj;
                    addChildrenOf(currentList, context, false, currentId);
                    refreshChecks();
                }
                // Success returns here, so the cleanup below runs once per reply.
                expandPending = false;
                FunctionCommon.dismissProgressDialog();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        expandPending = false;
        FunctionCommon.dismissProgressDialog();
    }

    @Override
    public void onMessage(HTTPMessage msg) {
        // Handles a reply on the HTTP listener path with the same steps as handleDepartResponse,
        // with three differences. The parsed list comes from parseDepartmentList. The check-parent
        // button is shown whenever group mode is off. Empty replies get no notice.
        ModelEvent res = new PopupUtilRequest().parseDepartmentList(msg);
        if (res.getCode() != 200) {
            FunctionCommon.showErrorMessage(res.getCode(), "", context);
        } else {
            DepartmentListObj obj = (DepartmentListObj) res.getPayload();
            chooseTreeButton.setVisibility(View.VISIBLE);
            if (groupMode) {
                checkParentButton.setVisibility(View.GONE);
            } else {
                checkParentButton.setVisibility(View.VISIBLE);
            }
            if (keepIds != null && keepIds.size() > 0) {
                for (int i = 0; i < obj.getDepartments().size(); i++) {
                    int id = ((DepartmentObj) obj.getDepartments().get(i)).getGroupId();
                    if (keepIds.contains(id)) {
                        ((DepartmentObj) obj.getDepartments().get(i)).setHasChildren(true);
                    }
                }
            }
            if (expandPending) {
                toggleExpand(clickedDepart, obj, true);
            } else {
                String rootId = GlobalInfo.currentOrg != null ? GlobalInfo.currentOrg.getOrgId() : GlobalInfo.rootOrgId;
                if (currentId.equals(rootId)) {
                    rootList = obj;
                } else {
                    treeList = obj;
                }
                currentList = obj;
                addChildrenOf(currentList, context, false, currentId);
                refreshChecks();
            }
            expandPending = false;
        }
        expandPending = false;
        FunctionCommon.dismissProgressDialog();
    }

    @Override
    public void onResponse(HTTPResponse res) {
        expandPending = false;
        chooseTreeButton.setVisibility(View.GONE);
        checkParentButton.setVisibility(View.GONE);
        // Any result code other than -1 or 500 is reported as 404, so 403 becomes 404. Both header
        // buttons are hidden on this failure path.
        int code = (res.getResultCode() == -1) ? -1 : (res.getResultCode() == 500 ? 500 : 404);
        FunctionCommon.showErrorMessage(code, "", context);
        FunctionCommon.dismissProgressDialog();
    }

    public void setChooseListener(ChooseListener lis) {
        chooseListener = lis;
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }

    public void loadDepartments(String ids, Context con) {
        // The progress dialog is dismissed by whichever callback ends the request. Without a
        // network, the error and the dismissal are posted 200 ms later.
        FunctionCommon.showProgressDialog(con.getString(R.string.EXECUTING), con, this);
        if (!Utils.isNetworkAvailable(activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandPending = false;
                    FunctionCommon.showErrorMessage(-1, "", activity);
                    FunctionCommon.dismissProgressDialog();
                }
            }, 200);
            return;
        }

        noDataView.setVisibility(View.GONE);
        ServerRequest request = new ServerRequest();
        // Must match the id onServiceResponse checks, or the reply is ignored.
        request.setRequestId(18995805);
        PopupUtilRequest ut = new PopupUtilRequest();
        try {
            // ids names the parent whose children are requested.
            Map params = ut.buildDepartmentParams(ids);
            request.executeParallel(activity, params, "DocumentService.getTreeDepartSign", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCustomParent(String id, String name) {
        // Read by initViews, the header paths and the mode switches. Call it before showPopup so
        // the first header and load use it.
        customParentId = id;
        hasCustomParent = true;
        customParentName = name;
    }

    public void setSelection(List ids, List names) {
        // selectedObjs is rebuilt from the shown rows below. Names are replaced only when ids is
        // non-null.
        selectedIds = new ArrayList<>();
        selectedObjs = new ArrayList<>();
        if (ids != null) {
            selectedIds.addAll(ids);
            selectedNames = new ArrayList<>();
            if (names != null) {
                selectedNames.addAll(names);
            }
        }

        String rootId = GlobalInfo.currentOrg != null ? GlobalInfo.currentOrg.getOrgId() : GlobalInfo.rootOrgId;
        // This branch runs when no current org is set, when the current org is the root org, or
        // when any id was passed. Every shown row's expanded flag is set from ids, and matching
        // rows rebuild selectedObjs; ids [7] marks only row 7. ids entries must be Integers for
        // the cast.
        if (GlobalInfo.rootOrgId.equals(rootId) || selectedIds.size() != 0) {
            updateChooseIcon();
            if (departmentList != null && departmentList.getDepartments().size() > 0) {
                for (int x = 0; x < departmentList.getDepartments().size(); x++) {
                    if (ids != null && ids.size() != 0) {
                        DepartmentObj info = (DepartmentObj) departmentList.getDepartments().get(x);
                        ((DepartmentObj) departmentList.getDepartments().get(x)).setExpanded(false);
                        ((DepartmentObj) departmentList.getDepartments().get(x)).setHidden(false);
                        for (int m = 0; m < ids.size(); m++) {
                            int eid = ((Integer) ids.get(m)).intValue();
                            if (eid == info.getGroupId()) {
                                ((DepartmentObj) departmentList.getDepartments().get(x)).setExpanded(true);
                                selectedObjs.add(departmentList.getDepartments().get(x));
                                break;
                            }
                        }
                    } else {
                        ((DepartmentObj) departmentList.getDepartments().get(x)).setExpanded(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (dialog != null) {
                dialog.show();
            }
        } else {
            // Otherwise the popup drops to department mode under the custom parent or GlobalInfo's
            // org, reusing treeList when it is cached. treeList is set in showPopup, which must
            // have run.
            groupMode = false;
            if (hasCustomParent) {
                parentNameView.setText(customParentName);
            } else {
                parentNameView.setText(GlobalInfo.orgName);
            }
            parentNameView.setGravity(Gravity.CENTER_VERTICAL);
            if (hasCustomParent) {
                currentId = customParentId;
            } else {
                currentId = GlobalInfo.orgId;
            }
            chooseTreeButton.setBackgroundResource(R.drawable.ic_uncheck);
            if (dialog != null) {
                dialog.show();
            }
            if (treeList.getDepartments() != null && treeList.getDepartments().size() > 0) {
                currentList = treeList;
                addChildrenOf(currentList, context, false, currentId);
                refreshChecks();
            } else {
                loadDepartments(currentId, context);
            }
        }
    }

    public void showPopup(List copyIds, List copyNames, List copyParents, List keepList) {
        // The dialog is shown before its views are filled so its window can be sized; resizeDialog
        // needs the static dialog, which is set just above.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.popup_depart_taskchose, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        resizeDialog(activity);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Both caches start empty, so the first header load always goes to the server.
        rootList = new DepartmentListObj();
        treeList = new DepartmentListObj();
        // initViews must run before loadDepartments, which reads currentId and hides noDataView.
        // clearSelection runs before the passed selection is copied in.
        initViews(v);
        setClickListeners(clickListener);
        clearSelection();

        keepIds = new ArrayList<>();
        if (keepList != null)
            keepIds.addAll(keepList);

        // The reply arrives later. markCheckedDepartments below only marks rows already in
        // departmentList, and the reply's refreshChecks marks the new rows from selectedIds.
        loadDepartments(currentId, context);
        updateHeader();

        // A null copyIds keeps the cleared selection. Otherwise copyNames must be non-null,
        // because addAll throws on null.
        if (copyIds == null || copyIds.size() < 0) {
            return;
        }
        selectedIds.clear();
        selectedNames.clear();
        parentIds.clear();
        selectedIds.addAll(copyIds);
        selectedNames.addAll(copyNames);
        if (copyParents != null)
            parentIds.addAll(copyParents);
        markCheckedDepartments(copyIds, copyNames, copyParents);
    }

    public void setSingleSelect(boolean val) {
        singleSelect = val;
    }

    @SuppressLint("UseValueOf")
    public void onDepartSelected(DepartmentObj info) {
        // The row's expanded flag is its new state: true adds it and false removes it. An id
        // already picked isn't added twice.
        if (info.getExpanded()) {
            // Single-select drops earlier picks, including a picked header, whose icon is reset.
            if (singleSelect) {
                selectedIds.clear();
                selectedNames.clear();
                parentIds.clear();
                selectedObjs.clear();
                checkParentButton.setImageResource(R.drawable.ic_uncheck);
            }
            if (!selectedIds.contains(info.getGroupId())) {
                selectedIds.add(info.getGroupId());
                selectedNames.add(info.getDisplayName());
                parentIds.add(info.getParentId());
                selectedObjs.add(info);
            }
        } else if (!info.getExpanded()) {
            // Removal uses one index across ids, names and parents, while selectedObjs is searched
            // by id instead. Example: with selectedIds [5, 8, 9], unchecking 8 removes index 1
            // from all three, leaving [5, 9].
            for (int i = 0; i < selectedIds.size(); i++) {
                int eid = ((Integer) selectedIds.get(i)).intValue();
                if (eid == info.getGroupId()) {
                    selectedIds.remove(i);
                    if (selectedNames.size() > i) {
                        selectedNames.remove(i);
                    }
                    if (parentIds.size() > i) {
                        parentIds.remove(i);
                    }
                    if (selectedObjs != null) {
                        for (int p = 0; p < selectedObjs.size(); p++) {
                            DepartmentObj dt = (DepartmentObj) selectedObjs.get(p);
                            if (dt.getGroupId() == info.getGroupId()) {
                                selectedObjs.remove(p);
                                break;
                            }
                        }
                    }
                    // Unchecking a checkable or focused row clears the focus.
                    if (info.getCheckable() || focusedId == info.getGroupId()) {
                        focusedId = 0;
                        focusedName = "";
                    }
                }
            }
        }
        refreshChecks();
    }

    public void showExisting(List copyIds, List copyNames, List copyParents, List keepList) {
        // Reshows the built dialog with the given selection without a new load. copyNames must be
        // non-null whenever copyIds is.
        if (dialog != null) {
            dialog.show();
            if (copyIds != null && copyIds.size() >= 0) {
                selectedIds.clear();
                selectedNames.clear();
                parentIds.clear();
                selectedIds.addAll(copyIds);
                selectedNames.addAll(copyNames);
                if (copyParents != null)
                    parentIds.addAll(copyParents);
                markCheckedDepartments(copyIds, copyNames, copyParents);
            }
        }
        // Runs even with no dialog. It needs checkParentButton, so showPopup must have run on this
        // instance.
        updateChooseIcon();
    }

    public void refreshChecks() {
        // With no shown list, a load is started instead, and its reply calls back here.
        if (departmentList == null) {
            loadDepartments(currentId, context);
        } else {
            for (int n = 0; n < departmentList.getDepartments().size(); n++) {
                DepartmentObj info = (DepartmentObj) departmentList.getDepartments().get(n);
                // Rows in the selection get expanded true and show as picked, and only the row
                // matching focusedId is checkable. Example: selectedIds [3] with focusedId 0
                // leaves every row uncheckable and only row 3 picked.
                if (selectedIds.contains(info.getGroupId())) {
                    ((DepartmentObj) departmentList.getDepartments().get(n)).setExpanded(true);
                } else {
                    ((DepartmentObj) departmentList.getDepartments().get(n)).setExpanded(false);
                }
                if (info.getGroupId() == focusedId) {
                    ((DepartmentObj) departmentList.getDepartments().get(n)).setCheckable(true);
                } else {
                    ((DepartmentObj) departmentList.getDepartments().get(n)).setCheckable(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void updateHeader() {
        // The send-doc text is hidden first and shown again only when currentId is in keepIds.
        sendDocText.setVisibility(View.GONE);
        String selfId = GlobalInfo.currentOrg != null ? GlobalInfo.currentOrg.getOrgId() : GlobalInfo.rootOrgId;
        // The header department can't be picked at the root, so its button is hidden there.
        if (currentId.equals(selfId)) {
            checkParentButton.setVisibility(View.GONE);
        } else {
            checkParentButton.setVisibility(View.VISIBLE);
        }

        for (int n = 0; n < selectedIds.size(); n++) {
            // Ids are compared as strings to currentId, so Integer and String entries both match.
            if (selectedIds.get(n).toString().equals(currentId)) {
                checkParentButton.setBackgroundResource(R.drawable.ic_check);
            }
        }

        // keepIds entries are compared as strings with currentId.
        if (keepIds != null && keepIds.size() > 0) {
            for (Object keep : keepIds) {
                if (String.valueOf(keep).equals(currentId)) {
                    searchMatched = true;
                    sendDocText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Cancelling the dialog runs no cleanup here; the Cancel button is handled in onClick.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The check-parent button and the header name run the same steps.
        switch (v.getId()) {
            case R.id.imbt_checkparent:
                // Toggles the header department in the selection, and returns at the root. If the
                // header is already selected, it is removed at the index whose id string equals
                // currentId, and the handler returns without logging. If it isn't, it replaces all
                // picks. Exceptions are printed and swallowed.
                try {
                    if (GlobalInfo.currentOrg != null) {
                        if (currentId.equals(GlobalInfo.currentOrg.getOrgId())) {
                            return;
                        }
                        int id = 0;
                        try {
                            id = Integer.parseInt(currentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (selectedIds.contains(id)) {
                            for (int n = 0; n < selectedIds.size(); n++) {
                                if (selectedIds.get(n).toString().equals(currentId)) {
                                    selectedIds.remove(n);
                                    selectedNames.remove(n);
                                    if (parentIds.size() > n) {
                                        parentIds.remove(n);
                                    }
                                    checkParentButton.setImageResource(R.drawable.ic_uncheck);
                                }
                            }
                            return;
                        } else {
                            // Picking the header department drops the other picks (ids, names,
                            // parents and objects). Its name and the -1 parent are added.
                            selectedIds.clear();
                            selectedNames.clear();
                            parentIds.clear();
                            selectedObjs.clear();
                            selectedIds.add(id);
                            if (hasCustomParent) {
                                selectedNames.add(customParentName);
                            } else {
                                selectedNames.add(GlobalInfo.orgName);
                            }
                            parentIds.add(-1);
                            if (singleSelect) {
                                refreshChecks();
                            }
                            checkParentButton.setImageResource(R.drawable.ic_check);
                        }
                        // Only a new pick is logged; a removal returns before this point.
                        Utils.writeActionLog(activity, Utils.lastText,
                                Utils.lastDetailText + " - "
                                        + activity.getResources().getString(R.string.action_click_select_depart),
                                id + "", "", "", Utils.nowFormatted());
                    } else {
                        if (currentId.equals(GlobalInfo.rootOrgId)) {
                            return;
                        }
                        int id = 0;
                        try {
                            id = Integer.parseInt(currentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Same toggle when no current org is set; only the root id it compares
                        // against differs.
                        if (selectedIds.contains(id)) {
                            for (int n = 0; n < selectedIds.size(); n++) {
                                if (selectedIds.get(n).toString().equals(currentId)) {
                                    selectedIds.remove(n);
                                    selectedNames.remove(n);
                                    if (parentIds.size() > n) {
                                        parentIds.remove(n);
                                    }
                                    checkParentButton.setImageResource(R.drawable.ic_uncheck);
                                }
                            }
                            return;
                        } else {
                            selectedIds.clear();
                            selectedNames.clear();
                            parentIds.clear();
                            selectedObjs.clear();
                            selectedIds.add(id);
                            if (hasCustomParent) {
                                selectedNames.add(customParentName);
                            } else {
                                selectedNames.add(GlobalInfo.orgName);
                            }
                            parentIds.add(-1);
                            if (singleSelect) {
                                refreshChecks();
                            }
                            checkParentButton.setImageResource(R.drawable.ic_check);
                        }
                        Utils.writeActionLog(activity, Utils.lastText,
                                Utils.lastDetailText + " - "
                                        + activity.getResources().getString(R.string.action_click_select_depart),
                                id + "", "", "", Utils.nowFormatted());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.departparentname:
                // The header name behaves exactly as the check-parent button does.
                try {
                    if (GlobalInfo.currentOrg != null) {
                        if (currentId.equals(GlobalInfo.currentOrg.getOrgId())) {
                            return;
                        }
                        int id = 0;
                        try {
                            id = Integer.parseInt(currentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (selectedIds.contains(id)) {
                            for (int n = 0; n < selectedIds.size(); n++) {
                                if (selectedIds.get(n).toString().equals(currentId)) {
                                    selectedIds.remove(n);
                                    selectedNames.remove(n);
                                    if (parentIds.size() > n) {
                                        parentIds.remove(n);
                                    }
                                    checkParentButton.setImageResource(R.drawable.ic_uncheck);
                                }
                            }
                            return;
                        } else {
                            selectedIds.clear();
                            selectedNames.clear();
                            parentIds.clear();
                            selectedObjs.clear();
                            selectedIds.add(id);
                            if (hasCustomParent) {
                                selectedNames.add(customParentName);
                            } else {
                                selectedNames.add(GlobalInfo.orgName);
                            }
                            parentIds.add(-1);
                            if (singleSelect) {
                                refreshChecks();
                            }
                            checkParentButton.setImageResource(R.drawable.ic_check);
                        }
                        Utils.writeActionLog(activity, Utils.lastText,
                                Utils.lastDetailText + " - "
                                        + activity.getResources().getString(R.string.action_click_select_depart),
                                id + "", "", "", Utils.nowFormatted());
                    } else {
                        if (currentId.equals(GlobalInfo.rootOrgId)) {
                            return;
                        }
                        int id = 0;
                        try {
                            id = Integer.parseInt(currentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (selectedIds.contains(id)) {
                            for (int n = 0; n < selectedIds.size(); n++) {
                                if (selectedIds.get(n).toString().equals(currentId)) {
                                    selectedIds.remove(n);
                                    selectedNames.remove(n);
                                    if (parentIds.size() > n) {
                                        parentIds.remove(n);
                                    }
                                    checkParentButton.setImageResource(R.drawable.ic_uncheck);
                                }
                            }
                            return;
                        } else {
                            selectedIds.clear();
                            selectedNames.clear();
                            parentIds.clear();
                            selectedObjs.clear();
                            selectedIds.add(id);
                            if (hasCustomParent) {
                                selectedNames.add(customParentName);
                            } else {
                                selectedNames.add(GlobalInfo.orgName);
                            }
                            parentIds.add(-1);
                            if (singleSelect) {
                                refreshChecks();
                            }
                            checkParentButton.setImageResource(R.drawable.ic_check);
                        }
                        Utils.writeActionLog(activity, Utils.lastText,
                                Utils.lastDetailText + " - "
                                        + activity.getResources().getString(R.string.action_click_select_depart),
                                id + "", "", "", Utils.nowFormatted());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imbt_choosetree:
            case R.id.tv_choosetree:
                // Switching mode drops the shown rows and resets the header pick icon, but the
                // selection lists are kept.
                departmentList = new DepartmentListObj();
                currentList = new DepartmentListObj();

                checkParentButton.setImageResource(R.drawable.ic_uncheck);

                // From group mode to department mode: the header shows the custom parent or
                // GlobalInfo's org, and treeList is reused when it holds rows, else it is loaded.
                if (groupMode) {
                    chooseTreeButton.setBackgroundResource(R.drawable.ic_uncheck);
                    groupMode = false;
                    if (hasCustomParent) {
                        parentNameView.setText(customParentName);
                    } else {
                        parentNameView.setText(GlobalInfo.orgName);
                    }
                    departmentList.setParentName(GlobalInfo.orgName);
                    currentTitle = GlobalInfo.orgName;
                    parentNameView.setGravity(Gravity.CENTER_VERTICAL);
                    checkParentButton.setVisibility(View.VISIBLE);
                    if (hasCustomParent) {
                        currentId = customParentId;
                    } else {
                        currentId = GlobalInfo.orgId;
                    }
                    if (treeList.getDepartments() != null && treeList.getDepartments().size() > 0) {
                        currentList = treeList;
                        addChildrenOf(currentList, context, false, currentId);
                        refreshChecks();
                    } else {
                        loadDepartments(currentId, context);
                    }
                } else {
                    // From department mode to group mode, rooted at the current org or the root
                    // org id. rootList is reused when cached, and only this direction is logged.
                    chooseTreeButton.setBackgroundResource(R.drawable.ic_check);
                    groupMode = true;
                    if (GlobalInfo.currentOrg != null) {
                        parentNameView.setText(GlobalInfo.currentOrg.getOrgName());
                        parentNameView.setGravity(Gravity.CENTER);
                        checkParentButton.setVisibility(View.GONE);
                        currentId = GlobalInfo.currentOrg.getOrgId();
                    } else {
                        parentNameView.setText(context.getResources().getString(R.string.title_viettel_group));
                        parentNameView.setGravity(Gravity.CENTER);
                        checkParentButton.setVisibility(View.GONE);
                        currentId = GlobalInfo.rootOrgId;
                    }
                    departmentList.setParentName(context.getString(R.string.title_viettel_group));
                    currentTitle = context.getString(R.string.title_viettel_group);
                    if (rootList.getDepartments() != null && rootList.getDepartments().size() > 0) {
                        currentList = rootList;
                        addChildrenOf(currentList, context, false, currentId);
                        refreshChecks();
                    } else {
                        loadDepartments(currentId, context);
                    }
                    Utils.writeActionLog(activity, Utils.lastText,
                            Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_click_full_depart), "", "",
                            "", Utils.nowFormatted());
                }
                break;

            case R.id.popupdepartlist_btn_chose:
                boolean isLeaf = false;
                // isLeaf is true only for a single pick whose object is a leaf. Two picks, or a
                // header pick (which leaves selectedObjs empty), give false.
                if (selectedIds != null && selectedIds.size() == 1 && selectedObjs != null && selectedObjs.size() == 1
                        && selectedObjs != null && selectedObjs.size() > 0
                        && ((DepartmentObj) selectedObjs.get(0)).getLeaf() == true) {
                    isLeaf = true;
                }
                // chooseListener must be set. It is called even with no picks, and in that case
                // the dialog stays open.
                chooseListener.onContactChosen(null, selectedIds, selectedNames, parentIds, false, isLeaf);
                if (selectedIds != null && selectedIds.size() > 0) {
                    // New lists are assigned instead of clearing, so the lists just passed to the
                    // listener keep their entries.
                    selectedIds = new ArrayList<>();
                    selectedNames = new ArrayList<>();
                    parentIds = new ArrayList<>();
                    // selectedObjs is cleared in place, unlike the other three lists.
                    selectedObjs.clear();
                    hideDialog();
                }
                // Cancel will restore the mode in force at this choice.
                initialGroup = groupMode;
                break;

            case R.id.popupdepartlist_btn_cancel:
                // Cancel drops the picks, restores the mode saved by construction or the last
                // Choose, and rebuilds the header. Cached lists are reused, but nothing is loaded
                // when the cache is empty.
                selectedIds = new ArrayList<>();
                selectedNames = new ArrayList<>();
                parentIds = new ArrayList<>();
                selectedObjs = new ArrayList<>();
                hideDialog();
                groupMode = initialGroup;
                if (groupMode) {
                    chooseTreeButton.setBackgroundResource(R.drawable.ic_check);
                    if (GlobalInfo.currentOrg != null) {
                        parentNameView.setText(GlobalInfo.currentOrg.getOrgName());
                        parentNameView.setGravity(Gravity.CENTER);
                        checkParentButton.setVisibility(View.GONE);
                        currentId = GlobalInfo.currentOrg.getOrgId();
                    } else {
                        parentNameView.setText(context.getResources().getString(R.string.title_viettel_group));
                        parentNameView.setGravity(Gravity.CENTER);
                        checkParentButton.setVisibility(View.GONE);
                        currentId = GlobalInfo.rootOrgId;
                    }
                    // departmentList may still be null if no load has run.
                    if (departmentList != null) {
                        departmentList.setParentName(context.getString(R.string.title_viettel_group));
                    }
                    currentTitle = context.getString(R.string.title_viettel_group);
                    if (rootList.getDepartments() != null && rootList.getDepartments().size() > 0) {
                        currentList = rootList;
                        addChildrenOf(currentList, context, false, currentId);
                        refreshChecks();
                    }
                } else {
                    chooseTreeButton.setBackgroundResource(R.drawable.ic_uncheck);
                    if (hasCustomParent) {
                        parentNameView.setText(customParentName);
                    } else {
                        parentNameView.setText(GlobalInfo.orgName);
                    }
                    if (departmentList != null) {
                        departmentList.setParentName(GlobalInfo.orgName);
                    }
                    currentTitle = GlobalInfo.orgName;
                    parentNameView.setGravity(Gravity.CENTER_VERTICAL);
                    checkParentButton.setVisibility(View.VISIBLE);
                    if (hasCustomParent) {
                        currentId = customParentId;
                    } else {
                        currentId = GlobalInfo.orgId;
                    }
                    if (treeList.getDepartments() != null && treeList.getDepartments().size() > 0) {
                        currentList = treeList;
                        addChildrenOf(currentList, context, false, currentId);
                        refreshChecks();
                    }
                }
                break;
        }
    }


    /**
     * The pick as an organisation: the first picked department (id, code = id, name), all picked
     * ids / codes (= ids) / names, and the parent's name ("" when not known).
     */
    public interface IChooseListener {
        void onOrganizationChosen(String orgId, String orgCode, String orgName, List selectOrgId,
                                  List selectOrgCode, List selectOrgName, String departmentNameParent);
    }

    /** Reports picks to an IChooseListener through the popup's ChooseListener. */
    public void setChooseListener(final IChooseListener listener) {
        this.chooseListener = (contact, ids, names, parents, showToast, search) -> {
            // Empty strings stand for no pick.
            String id = ids != null && ids.size() > 0 ? String.valueOf(ids.get(0)) : "";
            String name = names != null && names.size() > 0 ? String.valueOf(names.get(0)) : "";
            listener.onOrganizationChosen(id, id, name, ids, ids, names, "");
        };
    }

    /** Reports picks to an onDepartChooseListener (first picked department, its level unknown: ""). */
    public void setOnDepartChooseListener(final onDepartChooseListener listener) {
        this.chooseListener = (contact, ids, names, parents, showToast, leaf) -> {
            // onStart runs before onDepartChoose on every choice, even with no picks. leaf comes
            // from the Choose button's single-leaf check.
            listener.onStart();
            String id = ids != null && ids.size() > 0 ? String.valueOf(ids.get(0)) : "";
            String name = names != null && names.size() > 0 ? String.valueOf(names.get(0)) : "";
            listener.onDepartChoose(name, id, "", leaf);
        };
    }
}
