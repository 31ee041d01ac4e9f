/*
 * Shows a dialog for picking organisational units, either as a flat list loaded from
 * TaskService.getListCommander or as a tree loaded level by level from
 * TaskService.getTreeEnforcement. The constructor chosen sets the mode: the three-argument one
 * builds the list dialog and fetches at once, and the four-argument one builds the tree dialog and
 * fetches the top level through updateSelectedUnits. Server replies arrive in onServiceResponse
 * and pass to handleUnitResponse, which refills the shared units list and then refreshes the list
 * adapter or adds tree nodes under the clicked node. The confirmed units go back through
 * ChooseUnitListener.onUnitsSelected.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.treeview.adapter.NodeData;
import com.jalrolix.treeview.adapter.ProfileHeaderNode;
import com.jalrolix.treeview.model.NodeClickListener;
import com.jalrolix.treeview.model.NodeFilter;
import com.jalrolix.treeview.model.TreeNode;
import com.jalrolix.treeview.view.TreeView;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.UnitObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupDepart implements DialogInterface.OnCancelListener, View.OnClickListener, ConnectServiceListener {
    private Context context;
    private Dialog dialog;
    private ChooseUnitListener chooseListener;
    /**
     * Private copy of the caller's earlier choice, so clearing it or removing matched entries
     * never changes the caller's list.
     */
    private List selectedUnits;
    /**
     * UnitObj items from the latest server reply; shared by list mode (backing the adapter) and
     * tree mode (source for new nodes).
     */
    List units;

    private TextView noDataView;
    private ProgressBar progressBar;
    private ListView listView;
    private AdapterOfListDepart adapter;
    private TextView btnChoose, btnCancel;

    private TreeView treeView;

    private TreeNode rootNode;
    private ViewGroup container;

    private final int modeFlat = 0;
    private final int modeTree = 1;
    /**
     * Read by handleUnitResponse and onClick to choose between list and tree behaviour; each
     * constructor sets it after building its dialog.
     */
    int mode = modeFlat;
    /**
     * Passed unchanged into every tree query built by requestTree.
     */
    String unitId = "";

    /**
     * Code, type and id of the last clicked tree node, written by updateSelection and sent with
     * the next tree query; before any click they are "0", "" and "".
     */
    String selectedUnitCode = "0";
    String selectedUnitType = "";
    String selectedUnitId = "";
    /**
     * Node whose children the next tree reply fills; while null, replies are added under rootNode.
     */
    TreeNode selectedNode;

    /**
     * Ignores nodes whose expand flag is "0". A node with no children yet is remembered and its
     * children are fetched, so each node is loaded lazily on its first click. A node that already
     * has children is left to the tree view's auto toggle.
     */
    private NodeClickListener nodeListener = new NodeClickListener() {
        @Override
        public void onClick(TreeNode treeNode, Object viewHolder) {
            if (treeNode.getValue().getExpandFlag().equals("0")) {
                return;
            }
            if (treeNode.getChildCount() <= 0) {
                selectedNode = treeNode;
                updateSelection(treeNode.getValue());
                requestTree();
            }
        }
    };

    String searchText = "";
    /**
     * Accepts every node, so the tree view shows all nodes unfiltered.
     */
    private NodeFilter selectionFilter = new NodeFilter() {
        @Override
        public boolean accept(TreeNode node, Object data) {
            return true;
        }
    };

    /**
     * The selected-units list is copied before showListDialog runs, because initListViews may
     * start a request whose reply uses it. units is still null here, which is what makes
     * initListViews create the list and the adapter.
     */
    public PopupDepart(Context context, List selectedUnits, ChooseUnitListener listener) {
        this.context = context;
        this.chooseListener = listener;
        this.selectedUnits = new ArrayList<>();
        this.selectedUnits.addAll(selectedUnits);
        showListDialog();
        mode = modeFlat;
    }

    /**
     * units is created before showTreeDialog, since the tree path never creates it. Passing null
     * to updateSelectedUnits keeps the copied selection, shows the dialog and, with units empty,
     * calls requestTree to load the top level.
     */
    public PopupDepart(Context context, List selectedUnits, ChooseUnitListener listener, String unitId) {
        this.context = context;
        this.chooseListener = listener;
        this.selectedUnits = new ArrayList<>();
        this.selectedUnits.addAll(selectedUnits);
        units = new ArrayList<>();
        this.unitId = unitId;

        showTreeDialog();
        mode = modeTree;
        updateSelectedUnits((ArrayList) null);
    }

    /**
     * Builds one UnitObj per array element, copying only the keys that are present as strings;
     * missing keys leave that UnitObj's defaults. If reading an element throws, the partly filled
     * object is still added, so the result always has as many items as the array. A null or empty
     * array gives an empty list.
     */
    private List parseUnits(JSONArray jsonList) {
        List listUnit = new ArrayList<>();
        if (jsonList != null && jsonList.length() > 0) {
            for (int i = 0; i < jsonList.length(); i++) {
                UnitObj dvObj = new UnitObj();
                try {
                    final JSONObject object = jsonList.getJSONObject(i);
                    if (object.has("type")) {
                        dvObj.setType(object.getString("type"));
                    }
                    if (object.has("path")) {
                        dvObj.setUnitPath(object.getString("path"));
                    }
                    if (object.has("orgParentId")) {
                        dvObj.setParentId(object.getString("orgParentId"));
                    }
                    if (object.has("orgLevel")) {
                        dvObj.setOrgLevel(object.getString("orgLevel"));
                    }
                    if (object.has("isRoot")) {
                        dvObj.setIsRoot(object.getString("isRoot"));
                    }
                    if (object.has("isLeaf")) {
                        dvObj.setIsLeaf(object.getString("isLeaf"));
                    }
                    if (object.has("orgId")) {
                        dvObj.setUnitId(object.getString("orgId"));
                    }
                    if (object.has("orgCode")) {
                        dvObj.setUnitCode(object.getString("orgCode"));
                    }
                    if (object.has("orgName")) {
                        dvObj.setUnitName(object.getString("orgName"));
                    }
                    if (object.has("roleId")) {
                        dvObj.setRoleId(object.getString("roleId"));
                    }
                    if (object.has("orgLead")) {
                        dvObj.setOrgLead(object.getString("orgLead"));
                    }
                    if (object.has("isConfig")) {
                        dvObj.setIsConfig(object.getString("isConfig"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listUnit.add(dvObj);
            }
        }
        return listUnit;
    }

    /**
     * Sets up the tree dialog: an empty root node attached to a TreeView inside the container,
     * with the shared click listener and filter, plus the tree layout's choose and cancel buttons.
     * noDataView and progressBar are not set here, so both stay null in tree mode.
     */
    private void initViews(View rootView) {
        container = (ViewGroup) rootView.findViewById(R.id.container);

        rootNode = TreeNode.root();
        treeView = new TreeView(context, rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setAutoToggle(true);

        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);

        treeView.setDefaultNodeClickListener(nodeListener);
        treeView.setDefaultNodeFilter(selectionFilter);

        container.addView(treeView.getView());

        btnChoose = (TextView) rootView.findViewById(R.id.popup_unit_btn_chose);
        btnCancel = (TextView) rootView.findViewById(R.id.popup_unit_btn_cancel);

        btnChoose.setOnClickListener(PopupDepart.this);
        btnCancel.setOnClickListener(PopupDepart.this);
    }

    /**
     * Adds one child under the given node for each unit of the latest reply; each child carries
     * its UnitObj as value and a ProfileHeaderNode as view holder.
     */
    private void loadNodes(TreeNode root) {
        //generate data
        for (int i = 0; i < units.size(); i++) {
            root.addChild(new TreeNode(new NodeData(((UnitObj) units.get(i)).getUnitName()), (UnitObj) units.get(i))
                    .setViewHolder(new ProfileHeaderNode(context, treeView, (UnitObj) units.get(i))));
        }

        // Only top-level nodes of rootNode are checked against the earlier choice. A match is
        // removed from selectedUnits, so each earlier unit selects at most one node and later
        // loads do not select it again.
        if (treeView != null && selectedUnits != null && selectedUnits.size() > 0) {
            // check nhung thang da chon
            boolean found = false;
            for (int i = 0; i < treeView.getChildNodes(rootNode).size(); i++) {
                TreeNode node = (TreeNode) treeView.getChildNodes(rootNode).get(i);
                found = false;
                UnitObj unitObj = null;
                for (int y = 0; y < selectedUnits.size(); y++) {
                    unitObj = (UnitObj) selectedUnits.get(y);
                    if (node.getValue().getUnitId().equals(unitObj.getUnitId())) {
                        selectedUnits.remove(y);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    treeView.selectNode(node, true);
                }
            }
        }

        // Expands the node only if it is already expanded, so the new children show without
        // opening a collapsed node.
        if (!root.isExpanded())
            return;

        treeView.expandNode(root);
    }

    /**
     * On a non-200 code, shows the server's message when it is non-empty and the code is not 803,
     * 804 or 805; otherwise shows the generic message for code 404. Example: code 500 with message
     * "x" shows "x", while code 803 with message "x" shows the generic text.
     */
    private void handleUnitResponse(ServiceResponse response) {
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (response.getMessage() != null && response.getMessage().length() > 0 && response.getErrorCode() != 803 && response.getErrorCode() != 804 && response.getErrorCode() != 805) {
                // Show luon message loi tu server tra ve
                FunctionCommon.showErrorMessage(-100, response.getMessage(), context);
            } else {
                // Show ban dich message ve loi khong xac dinh
                FunctionCommon.showErrorMessage(404, "", context);
            }
        } else {
            try {
                // If the body has no "listOrg" array, the exception is thrown and units is
                // cleared in the handler, so no previous units are shown again.
                JSONObject jsonObject = new JSONObject(response.getData());
                JSONArray listData = jsonObject.getJSONArray("listOrg");

                // The old units are dropped before the new ones are added, so units never mixes
                // two replies; in tree mode the earlier nodes stay in the tree even though their
                // units are gone from this list.
                if (units != null && units.size() > 0) {
                    units.clear();
                }

                units.addAll(parseUnits(listData));
            } catch (JSONException ex) {
                ex.printStackTrace();
                if (units != null) {
                    units.clear();
                }
            }
            // noDataView exists only in the list layout, so the null checks keep tree mode from
            // failing here.
            if (units == null || units.size() == 0) {
                if (noDataView != null)
                    noDataView.setVisibility(View.VISIBLE);
            } else {
                if (noDataView != null)
                    noDataView.setVisibility(View.GONE);
            }

            // In list mode the adapter shares the units list, so refreshing it is enough;
            // syncSelection also marks the earlier choices first. In tree mode the reply is added
            // under the clicked node, or under the root for the first load.
            if (mode == modeFlat) {
                if (selectedUnits != null && selectedUnits.size() > 0) {
                    syncSelection();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (selectedNode != null) {
                    loadNodes(selectedNode);
                } else {
                    loadNodes(rootNode);
                }
            }
        }
    }

    /**
     * Works out the values sent with the next tree query. The node's own unit type is used when
     * set. Otherwise, for a parent id equal to one of the two listed values, the type is the
     * unit's own id when its type matches the don_vi_type string, or "1" if not; any other parent
     * gives "0". Example: empty unit type, parent "336952", matching type string, unit id "77"
     * gives selectedUnitType "77".
     */
    private void updateSelection(UnitObj unitObj) {
        if (unitObj.getUnitId().equals("orgParentId")) return;

        selectedUnitType = unitObj.getUnitType();

        if (selectedUnitType == null || selectedUnitType.length() == 0) {

            if (unitObj.getParentId().equals("336952") || unitObj.getParentId().equals("336953")) {
                if (unitObj.getType().equals(context.getResources().getString(R.string.don_vi_type))) {
                    selectedUnitType = unitObj.getUnitId();
                } else {
                    selectedUnitType = "1";
                }
            } else {
                selectedUnitType = "0";
            }
        }
        selectedUnitId = unitObj.getUnitId();
        selectedUnitCode = unitObj.getUnitCode();
    }

    /**
     * Wires the list layout. The adapter is created only together with a new units list, so it
     * always wraps the same list object that handleUnitResponse later refills. The first load asks
     * for level 1 with no units.
     */
    private void initListViews(View rootView) {
        noDataView = (TextView) rootView.findViewById(R.id.tv_nodata);
        progressBar = (ProgressBar) rootView.findViewById(R.id.prBar);
        listView = (ListView) rootView.findViewById(R.id.lvDepart);
        btnChoose = (TextView) rootView.findViewById(R.id.tvOk);
        btnCancel = (TextView) rootView.findViewById(R.id.tvCancel);

        btnChoose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if (units == null) {
            units = new ArrayList<>();

            adapter = new AdapterOfListDepart(units, context);
        }

        listView.setAdapter(adapter);

        if (units == null || units.size() == 0) {
            requestCommanders(null, 1);
        }
    }

    /**
     * Marks each loaded unit selected when its id matches any earlier choice. The unselect call
     * runs for every non-matching entry before a match, so the last write decides. Example:
     * choices [A, B] and unit B: j=0 sets false, j=1 sets true. With no choices the inner loop
     * never runs and the flags stay as they were.
     */
    private void syncSelection() {
        for (int i = 0; i < units.size(); i++) {
            String code = ((UnitObj) units.get(i)).getUnitId();
            for (int j = 0; j < selectedUnits.size(); j++) {
                if (code.equals(((UnitObj) selectedUnits.get(j)).getUnitId())) {
                    ((UnitObj) units.get(i)).setSelected(true);
                    break;
                }
                ((UnitObj) units.get(i)).setSelected(false);
            }
        }
        // Needed because the flags were changed on the adapter's own items.
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the units flagged selected in list mode. With none it shows the no-unit alert and
     * keeps the dialog open; otherwise it reports them with the value 1 and closes the dialog.
     */
    private void confirmSelection() {
        List selected = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            if (((UnitObj) units.get(i)).isSelected()) {
                selected.add(units.get(i));
            }
        }
        if (selected.size() == 0) {
            // chua chon gi
            Popup_AlertDialog.showMessageWithButton(context, context.getResources().getString(R.string.no_unit), context.getResources().getString(R.string.btn_close));
        } else {
            chooseListener.onUnitsSelected(1, selected);
            dismissDialog();
        }
    }

    /**
     * Offline, it shows the -1 error and closes any progress dialog. Online, it shows a progress
     * dialog with this object as its cancel listener and sends the tree query built from unitId
     * and the current selection values; the reply comes back through onServiceResponse.
     */
    final void requestTree() {
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            FunctionCommon.dismissProgressDialog();
        } else {
            FunctionCommon.showProgressDialog(context.getString(R.string.EXECUTING), context, this);

            ServerRequest request = new ServerRequest();
            request.setRequestId(0);
            request.executeParallel((Activity) context, new CreateOrEditWorkRequest().buildCommanderQuery(1, unitId, selectedUnitCode, selectedUnitType, 0, 10000, selectedUnitId, null, null),
                    "TaskService.getTreeEnforcement", this);
        }
    }

    /**
     * Wraps the given id as the only entry, under the key parentId.
     */
    public Map buildParams(String uid) {
        Map params = new HashMap<>();
        params.put("parentId", uid);
        return params;
    }

    /**
     * Sizes the window from the screen: half the width in landscape, 90% of it in portrait, and
     * 90% of the height. Example: 1080x1920 gives 972x1728; 1920x1080 gives 960x972. setLayout is
     * applied after show so the size holds for the shown window.
     */
    public void showTreeDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_unit_coordination, null);

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int w = (displaymetrics.widthPixels * 90) / 100;

        w = displaymetrics.widthPixels > displaymetrics.heightPixels ? (displaymetrics.widthPixels * 50) / 100 : (displaymetrics.widthPixels * 90) / 100;
        int h = (displaymetrics.heightPixels * 90) / 100;

        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(w, h);
        dialog.getWindow().setGravity(Gravity.CENTER);

        initViews(dialogView);
        mode = modeTree;
    }

    /**
     * Both request kinds use id 0, so the id is ignored and every reply goes through the same
     * handling. Hiding both the list progress bar and the shared progress dialog covers whichever
     * mode made the request.
     */
    @Override
    public void onServiceResponse(int idRequest, ServiceResponse object) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        FunctionCommon.dismissProgressDialog();

        handleUnitResponse(object);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    /**
     * The choose and cancel buttons with popup_unit ids come from the tree layout; tvOk and
     * tvCancel come from the list layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_unit_btn_chose: {
                if (treeView == null) {
                    dismissDialog();
                    return;
                }
                if (mode == modeFlat) {
                    confirmSelection();
                    return;
                }
                // The result joins the earlier choices that did not match a top-level node
                // (matched ones were removed from selectedUnits) with the values of the nodes
                // selected now. It is rejected unless at least one tree node is selected, even
                // when earlier choices remain.
                List selected = new ArrayList<>();
                if (selectedUnits != null) {
                    selected.addAll(selectedUnits);
                }
                for (int i = 0; i < treeView.getSelected().size(); i++) {
                    selected.add(treeView.getSelected().get(i).getValue());
                }
                if (selected.size() <= 0 || treeView.getSelected().size() == 0) {
                    Popup_AlertDialog.showMessageWithButton(context, context.getResources().getString(R.string.no_unit), context.getResources().getString(R.string.btn_close));
                    return;
                }
                // No break follows, so after reporting the units, control falls into the cancel
                // case.
                chooseListener.onUnitsSelected(1, selected);
                // the dialog is closed by the cancel branch below
            }
            case R.id.popup_unit_btn_cancel:
            case R.id.tvCancel:
                dismissDialog();
                break;

            case R.id.tvOk:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same sizing rule as the show methods to the current window; it does nothing
     * before a dialog exists.
     */
    public void resizeDialog(Context context) {
        if (dialog != null) {
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            int w = (displaymetrics.widthPixels * 90) / 100;

            w = displaymetrics.widthPixels > displaymetrics.heightPixels ? (displaymetrics.widthPixels * 50) / 100 : (displaymetrics.widthPixels * 90) / 100;
            int h = (displaymetrics.heightPixels * 90) / 100;
            dialog.getWindow().setLayout(w, h);
        }
    }

    /**
     * A null argument keeps the current selection; any other list replaces it. Without loaded
     * units this only requests the top level, and the reply selects nodes through loadNodes.
     */
    public void updateSelectedUnits(ArrayList selectedUnits) {
        // selectedUnits la danh sach don vi da chon. Dau vao la danh sach don chon truoc do m moi chon
        if (selectedUnits != null) {
            if (this.selectedUnits != null) {
                this.selectedUnits.clear();
            } else {
                this.selectedUnits = new ArrayList<>();
            }
            this.selectedUnits.addAll(selectedUnits);
        }
        if (dialog != null) {
            dialog.show();
        }

        if (units == null || units.size() == 0) {
            requestTree();
        } else if (selectedUnits != null && treeView != null) {
            treeView.deselectAll();
            if (selectedUnits.size() > 0) {
                // check nhung thang da chon
                boolean found = false;
                for (int i = 0; i < treeView.getChildNodes(rootNode).size(); i++) {
                    TreeNode node = (TreeNode) treeView.getChildNodes(rootNode).get(i);
                    found = false;
                    UnitObj unitObj = null;
                    for (int y = 0; y < this.selectedUnits.size(); y++) {
                        unitObj = (UnitObj) this.selectedUnits.get(y);
                        if (node.getValue().getUnitId().equals(unitObj.getUnitId())) {
                            this.selectedUnits.remove(y);
                            found = true;
                            break;
                        }
                    }
                    treeView.selectNode(node, found);
                }
            } else {
                treeView.deselectAll();
            }
        }
    }

    /**
     * Shows the list progress bar until the reply, or hides it again at once when offline. The
     * units and level are passed unchanged into the commander request.
     */
    void requestCommanders(List selectedUnits, int level) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            FunctionCommon.dismissProgressDialog();
        } else {
            ServerRequest request = new ServerRequest();
            request.setRequestId(0);
            request.executeParallel((Activity) context, new CreateOrEditWorkRequest().buildParentRoleParams(selectedUnits, level),
                    "TaskService.getListCommander", this);
        }
    }

    /**
     * Builds and sizes the list dialog the same way showTreeDialog does, but with the list layout,
     * and then starts the first load through initListViews.
     */
    public void showListDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_popup_list_depart, null);

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int w = (displaymetrics.widthPixels * 90) / 100;

        w = displaymetrics.widthPixels > displaymetrics.heightPixels ? (displaymetrics.widthPixels * 50) / 100 : (displaymetrics.widthPixels * 90) / 100;
        int h = (displaymetrics.heightPixels * 90) / 100;

        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(w, h);
        dialog.getWindow().setGravity(Gravity.CENTER);

        initListViews(dialogView);
        mode = modeFlat;
    }

    /**
     * The argument must not be null, because it is copied before any check. With no units loaded,
     * it only requests them and syncSelection runs when the reply arrives. Otherwise it marks the
     * choices at once, or clears every mark for an empty list, and shows the dialog again.
     */
    public void setSelectedUnits(ArrayList selectedUnits) {
        if (this.selectedUnits != null) {
            this.selectedUnits.clear();
        } else {
            this.selectedUnits = new ArrayList<>();
        }
        this.selectedUnits.addAll(selectedUnits);
        if (units == null || units.size() == 0) {
            requestCommanders(null, 1);
        } else {
            if (selectedUnits != null && selectedUnits.size() > 0) {
                syncSelection();
            } else {
                adapter.clearSelection();
            }
            if (dialog != null) {
                dialog.show();
            }
        }

    }

    /**
     * Sends the same commander request as requestCommanders but leaves the progress bar unchanged.
     */
    void requestCommandersByList(List listDepart, int level) {
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            FunctionCommon.dismissProgressDialog();
        } else {
            ServerRequest request = new ServerRequest();
            request.setRequestId(0);
            request.executeParallel((Activity) context, new CreateOrEditWorkRequest().buildParentRoleParams(listDepart, level),
                    "TaskService.getListCommander", this);
        }
    }

    /**
     * Safe to call before any dialog exists; it only hides the dialog, and updateSelectedUnits or
     * setSelectedUnits can show it again.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
