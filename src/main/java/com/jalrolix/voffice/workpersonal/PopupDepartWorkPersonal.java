/*
 * Shows a dialog with an organisation-unit tree that loads level by level from the
 * TaskService.getTreeEnforcement service, lets the user tick units, and passes the chosen units to
 * a ChooseUnitListener. The constructor copies the caller's selection and calls showDialog, which
 * builds the TreeView and then calls setSelectedUnits(null); because no units are loaded yet, that
 * starts the first fetch. Each reply arrives in onServiceResponse, is parsed into the shared
 * unitList by handleResponse, and is attached by populateNodes under selectedNode, or under the
 * root while selectedNode is null. Clicking an expandable node with no children stores the query
 * parameters from that node and fetches its children. The context must be an Activity, because
 * every request casts it to one.
 */
package com.jalrolix.voffice.workpersonal;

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
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.UnitObj;
import com.jalrolix.voffice.workpersonal.createoredit.AdapterOfListDepart;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupDepartWorkPersonal implements DialogInterface.OnCancelListener, View.OnClickListener, ConnectServiceListener {
    private Dialog dialog;
    private ChooseUnitListener chooseUnitListener;
    private Context context;
    private TextView emptyText;
    private ProgressBar progressBar;
    /**
     * Holds only the units from the most recent successful reply; handleResponse empties and
     * refills it each time, and populateNodes copies it into tree nodes. It is also the list given
     * to the adapter.
     */
    private List unitList;
    /**
     * Working copy of the caller's selection. Matching against root children removes each matched
     * entry, so afterwards it holds only units not found among the root's children.
     */
    private List selectedUnits;
    /**
     * keyword, parentId, unitPath and unitId are the query values fetchTreeData sends. The first
     * fetch uses these defaults; updateSelection overwrites the last three from the clicked node.
     */
    private String keyword = "";
    private String parentId = "0";
    private String unitPath = "";
    private TextView btnChose, btnCancel;
    private ViewGroup container;
    private TreeView treeView;
    /**
     * Node that the next reply is attached under; while it is null, replies go to the root.
     */
    TreeNode selectedNode;
    private TreeNode rootNode;
    private String unitId = "";
    private AdapterOfListDepart adapter;
    /**
     * selectedNode is set after the early returns, so a later response attaches its units under
     * the last node that started a fetch. Children are fetched only when expandFlag is not "0" and the node has
     * none yet, so a node is loaded once.
     */
    private NodeClickListener nodeClickListener = new NodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object o) {
            UnitObj parentData = node.getValue();
            if (parentData.getExpandFlag().equals("0")) {
                return;
            }
            int childCount = node.getChildCount();
            // children are loaded only for a node that has none yet
            if (childCount > 0) {
                return;
            }
            selectedNode = node;
            updateSelection(node.getValue());
            fetchTreeData();
        }
    };
    /**
     * Accepts every node, so no node is filtered out of the tree.
     */
    private NodeFilter nodeSelectListener = new NodeFilter() {
        @Override
        public boolean accept(TreeNode node, Object o) {
            return true;
        }
    };

    /**
     * The selection is copied, so removals during matching leave the caller's list untouched. A
     * null list throws at addAll. showDialog runs last, so the first request is already under way
     * when the constructor returns.
     */
    public PopupDepartWorkPersonal(Context context, List selectedUnits, ChooseUnitListener chooseUnitListener) {
        this.context = context;
        this.chooseUnitListener = chooseUnitListener;
        this.selectedUnits = new ArrayList();
        this.selectedUnits.addAll(selectedUnits);
        this.unitList = new ArrayList();
        this.adapter = new AdapterOfListDepart(unitList, context);
        showDialog();
    }

    /**
     * Turns each array element into one UnitObj and keeps the array order. A missing key leaves
     * that property at the UnitObj default. If an element cannot be read as an object, the
     * JSONException is printed and the object is still added with defaults. A null or empty array
     * gives an empty list.
     */
    private List parseUnits(JSONArray listUnits) {
        List list = new ArrayList();
        if (listUnits != null && listUnits.length() > 0) {
            for (int i = 0; i < listUnits.length(); i++) {
                UnitObj obj = new UnitObj();
                try {
                    JSONObject item = listUnits.getJSONObject(i);
                    if (item.has("type")) {
                        obj.setType(item.getString("type"));
                    }
                    if (item.has("path")) {
                        obj.setUnitPath(item.getString("path"));
                    }
                    if (item.has("orgParentId")) {
                        obj.setParentId(item.getString("orgParentId"));
                    }
                    if (item.has("orgLevel")) {
                        obj.setOrgLevel(item.getString("orgLevel"));
                    }
                    if (item.has("isRoot")) {
                        obj.setIsRoot(item.getString("isRoot"));
                    }
                    if (item.has("isLeaf")) {
                        obj.setIsLeaf(item.getString("isLeaf"));
                    }
                    if (item.has("orgId")) {
                        obj.setUnitId(item.getString("orgId"));
                    }
                    if (item.has("orgCode")) {
                        obj.setUnitCode(item.getString("orgCode"));
                    }
                    if (item.has("orgName")) {
                        obj.setUnitName(item.getString("orgName"));
                    }
                    if (item.has("roleId")) {
                        obj.setRoleId(item.getString("roleId"));
                    }
                    if (item.has("orgLead")) {
                        obj.setOrgLead(item.getString("orgLead"));
                    }
                    if (item.has("isConfig")) {
                        obj.setIsConfig(item.getString("isConfig"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(obj);
            }
        }
        return list;
    }

    private void loadTreeData(int commandType) {
        // The null check is needed because progressBar has no assignment anywhere in this class.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // When offline, an error is shown and no request is sent, so no reply arrives to hide the
        // indicators.
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            FunctionCommon.dismissProgressDialog();
            return;
        }
        ServerRequest getTreeRequest = new ServerRequest();
        getTreeRequest.setRequestId(0);
        // The context must be an Activity or this cast throws. Both requests use id 0, so
        // onServiceResponse handles their replies the same way.
        getTreeRequest.executeParallel((Activity) context,
                new CreateOrEditWorkRequest().buildPagedQuery(1, 0, GlobalInfo.pageSize, null, ""),
                "TaskService.getTreeEnforcement", this);
    }

    /**
     * Must run before any reply is handled, since populateNodes and handleResponse use rootNode
     * and treeView. Selection mode is enabled so that getSelected returns the ticked nodes when
     * Chose is pressed.
     */
    private void initTreeView(View view) {
        container = (ViewGroup) view.findViewById(R.id.container);

        rootNode = TreeNode.root();
        treeView = new TreeView(context, rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setSelectionModeEnabled(true);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setDefaultNodeFilter(nodeSelectListener);
        container.addView(treeView.getView());

        btnChose = (TextView) view.findViewById(R.id.popup_unit_btn_chose);
        btnCancel = (TextView) view.findViewById(R.id.popup_unit_btn_cancel);
        btnChose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Adds one child per unit, calling addChild from the last unit to the first. Each node carries
     * a NodeData with the unit name, the UnitObj as its value, and a ProfileHeaderNode view.
     */
    private void populateNodes(TreeNode node) {
        for (int i = unitList.size() - 1; i >= 0; i--) {
            TreeNode newNode = new TreeNode(new NodeData(((UnitObj) unitList.get(i)).getUnitName()), (UnitObj) unitList.get(i));
            TreeNode nodeWithHolder = newNode.setViewHolder(new ProfileHeaderNode(
                    context,
                    treeView,
                    (UnitObj) unitList.get(i)
            ));
            node.addChild(nodeWithHolder);
        }
        // Pre-selection is applied only to root children. For each child, the first selected unit
        // with the same id is removed and the child is ticked; otherwise the child is unticked.
        // Example: selection [A, C] and children A, B, C gives A ticked (selection now [C]), B
        // unticked, then C ticked (selection now []).
        if (node == rootNode && treeView != null && selectedUnits != null && selectedUnits.size() > 0) {
            for (int i = 0; i < treeView.getChildNodes(rootNode).size(); i++) {
                boolean thisNodeInSelection = false;
                TreeNode childNode = (TreeNode) treeView.getChildNodes(rootNode).get(i);
                for (int j = 0; j < selectedUnits.size(); j++) {
                    UnitObj selectedUnit = (UnitObj) selectedUnits.get(j);
                    if (childNode.getValue().getUnitId().equals(selectedUnit.getUnitId())) {
                        selectedUnits.remove(j);
                        thisNodeInSelection = true;
                        break;
                    }
                }
                treeView.selectNode(childNode, thisNodeInSelection);
            }
        }
        // Only a node that is already expanded gets expandNode, so the new children become
        // visible.
        if (!node.isExpanded()) return;
        treeView.expandNode(node);
    }

    private void handleResponse(ServiceResponse response) {
        // Any code other than 200 is a failure. The server message is shown if it is non-empty and
        // the code is not 803, 804 or 805; otherwise a generic error is shown. Example: 500 with
        // "Timeout" shows "Timeout", while 804 with a message shows the generic error.
        if (200 != response.getErrorCode()) {
            if (null != response.getMessage() &&
                    0 < response.getMessage().length() &&
                    response.getErrorCode() != 803 &&
                    response.getErrorCode() != 804 &&
                    response.getErrorCode() != 805) {
                FunctionCommon.showErrorMessage(-100, response.getMessage(), context);
            } else {
                FunctionCommon.showErrorMessage(404, "", context);
            }

        } else {
            try {
                // A body that is not JSON also lands in the catch block, shows the generic error
                // and changes nothing.
                JSONObject responseObj = new JSONObject(response.getData());
                JSONArray listUnits = responseObj.getJSONArray("listOrg");
                // The old list is cleared only after "listOrg" has been read. A body without it
                // shows the error and attaches nothing.
                if (this.unitList != null && this.unitList.size() > 0)
                    this.unitList.clear();
                List list = parseUnits(listUnits);
                this.unitList.addAll(list);
            } catch (JSONException e) {
                e.printStackTrace();
                FunctionCommon.showErrorMessage(404, "", context);
                return;
            }
            // emptyText can be null here for the same reason as progressBar, so each use is
            // guarded.
            if (unitList != null && unitList.size() != 0) {
                if (emptyText != null) {
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                if (emptyText != null) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
            // Child replies go under the node whose click started the fetch; the first reply fills
            // the root.
            if (selectedNode != null) {
                populateNodes(selectedNode);
            } else {
                populateNodes(rootNode);
            }
        }
    }

    /**
     * Copies the clicked unit's path, id and parent id into the fields that fetchTreeData sends.
     */
    private void updateSelection(UnitObj unitObj) {
        if (unitObj.getUnitId().equals("orgParentId")) {
            return;
        }
        unitPath = unitObj.getUnitPath();
        // An empty or null path is replaced. For the two listed root ids, the path becomes the
        // unit id when the unit type equals the don_vi_type string, and "1" otherwise. For any
        // other root id it becomes "0".
        if (null == unitPath || 0 == unitPath.length()) {
            if (unitObj.getRootId().equals("336952") || unitObj.getRootId().equals("336953")) {
                unitPath = unitObj.getUnitType().equals(context.getResources().getString(R.string.don_vi_type)) ? unitObj.getUnitId() : "1";
            } else {
                unitPath = "0";
            }
        }
        unitId = unitObj.getUnitId();
        parentId = unitObj.getParentId();
    }

    /**
     * Sets the selected flag on each loaded unit by comparing its id with every selected id. A
     * match sets true and stops the inner loop; each earlier mismatch sets false. With an empty
     * selection the inner loop never runs and the flags stay as they were, which is why
     * refreshSelection calls clearSelection in that case.
     */
    private void markSelectedUnits() {
        for (int i = 0; i < unitList.size(); i++) {
            String unitCode = ((UnitObj) unitList.get(i)).getUnitId();
            for (int j = 0; j < selectedUnits.size(); j++) {
                String selectionCode = ((UnitObj) selectedUnits.get(j)).getUnitId();
                if (unitCode.equals(selectionCode)) {
                    ((UnitObj) unitList.get(i)).setSelected(true);
                    break;
                } else {
                    ((UnitObj) unitList.get(i)).setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the child-level query built from the current keyword, parentId, unitPath and unitId,
     * so updateSelection must run first for a clicked node. When offline, nothing is sent.
     */
    final void fetchTreeData() {
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            FunctionCommon.dismissProgressDialog();
            return;
        }
        FunctionCommon.showProgressDialog(context.getString(R.string.EXECUTING), context, this);
        ServerRequest getTreeRequest = new ServerRequest();
        getTreeRequest.setRequestId(0);

        getTreeRequest.executeParallel((Activity) context,
                new CreateOrEditWorkRequest().buildCommanderQuery(1,
                        keyword,
                        parentId,
                        unitPath,
                        0,
                        10000,
                        unitId, null, null), "TaskService.getTreeEnforcement", this);
    }

    /**
     * Returns a map with the single key "parentId" set to the given value.
     */
    public Map buildParentParams(String value) {
        HashMap params = new HashMap();
        params.put("parentId", value);
        return params;
    }

    /**
     * The dialog is 90% of the screen in both directions, except in landscape, where the width is
     * 50%. Example: on a 1080x2340 screen it is 972x2106; on a 2340x1080 screen it is 1170x972.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_unit_coordination, null);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightPopup = metrics.heightPixels * 90 / 100;
        int widthPopup = metrics.widthPixels * 90 / 100;
        if (metrics.widthPixels > metrics.heightPixels) {
            widthPopup = metrics.widthPixels * 50 / 100;
        }

        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(widthPopup, heightPopup);
        dialog.getWindow().setGravity(Gravity.CENTER);

        initTreeView(view);
        // Passing null keeps the constructor's selection; since unitList is still empty, this call
        // starts the first fetch.
        setSelectedUnits((ArrayList) null);
    }

    /**
     * commandId is not examined, because both request types are handled by the same parsing path.
     */
    @Override
    public void onServiceResponse(int commandId, ServiceResponse response) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        FunctionCommon.dismissProgressDialog();
        handleResponse(response);
    }

    /**
     * Reapplies the size rule from showDialog using metrics from the given context, for example
     * after a rotation. It does nothing before the dialog exists.
     */
    public void updateDialogSize(Context context) {
        if (dialog != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int heightPopup = metrics.heightPixels * 90 / 100;
            int widthPopup = metrics.widthPixels * 90 / 100;
            if (metrics.widthPixels > metrics.heightPixels) {
                widthPopup = metrics.widthPixels * 50 / 100;
            }
            dialog.getWindow().setLayout(widthPopup, heightPopup);
        }
    }

    /**
     * A null argument keeps the current selection and only re-shows the dialog. When units are
     * loaded and a list is given, all ticks are cleared and root children are re-ticked by the
     * same consuming match that populateNodes uses. When nothing is loaded yet, this fetches
     * instead of ticking, and the ticks are applied when the root reply arrives.
     */
    public void setSelectedUnits(ArrayList selectedObjs) {
        if (selectedObjs != null) {
            if (this.selectedUnits != null)
                this.selectedUnits.clear();
            else
                this.selectedUnits = new ArrayList();

            this.selectedUnits.addAll(selectedObjs);
        }

        if (dialog != null) {
            dialog.show();
        }
        if (unitList != null && unitList.size() != 0) {
            if (selectedObjs != null && treeView != null) {
                treeView.deselectAll();

                if (selectedObjs.size() > 0) {
                    for (int i = 0; i < treeView.getChildNodes(rootNode).size(); i++) {
                        boolean thisNodeInSelection = false;
                        TreeNode node = (TreeNode) treeView.getChildNodes(rootNode).get(i);
                        for (int j = 0; j < selectedUnits.size(); j++) {
                            UnitObj selectedUnit = (UnitObj) selectedUnits.get(j);
                            if (node.getValue().getUnitId().equals(selectedUnit.getUnitId())) {
                                selectedUnits.remove(j);
                                thisNodeInSelection = true;
                                break;
                            }
                        }
                        treeView.selectNode(node, thisNodeInSelection);
                    }
                } else
                    treeView.deselectAll();
            }
        } else {
            fetchTreeData();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Unlike setSelectedUnits, this updates the adapter's selected flags rather than the tree.
     * With no loaded units it calls loadTreeData. A null argument throws at addAll.
     */
    public void refreshSelection(ArrayList selectedObjs) {
        if (this.selectedUnits != null)
            this.selectedUnits.clear();
        else
            this.selectedUnits = new ArrayList();

        this.selectedUnits.addAll(selectedObjs);

        if (unitList != null && unitList.size() != 0) {
            if (this.selectedUnits != null && this.selectedUnits.size() > 0) {
                markSelectedUnits();
            } else {
                adapter.clearSelection();
            }
            if (dialog != null) {
                dialog.show();
            }
        } else {
            loadTreeData(1);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    @Override
    public void onClick(View view) {
        // Chose merges the selection entries left after matching, meaning units not found among
        // root children, with the values of the ticked tree nodes. Example: caller passed [A, X]
        // and A is a root child, so X is left over; ticking A and B yields [X, A, B].
        switch (view.getId()) {
            case R.id.popup_unit_btn_chose:
                if (treeView == null) {
                    dismissDialog();
                    return;
                }
                ArrayList selectedUnits = new ArrayList();
                if (this.selectedUnits != null) {
                    selectedUnits.addAll(this.selectedUnits);
                }
                List<TreeNode> nodes = treeView.getSelected();
                for (int i = 0; i < nodes.size(); i++) {
                    UnitObj unit = nodes.get(i).getValue();
                    selectedUnits.add(unit);
                }
                // The alert appears whenever no tree node is ticked, even when leftover units
                // exist, and the dialog stays open.
                if (selectedUnits.size() <= 0 || treeView.getSelected().size() == 0) {
                    Popup_AlertDialog.showMessageWithButton(context, context.getResources().getString(R.string.no_unit), context.getResources().getString(R.string.btn_close));
                    return;
                }
                chooseUnitListener.onUnitsSelected(1, selectedUnits);
                dismissDialog();
                break;
            // Cancel closes the dialog without calling the listener.
            case R.id.popup_unit_btn_cancel:
                dismissDialog();
                break;
        }
    }

}
