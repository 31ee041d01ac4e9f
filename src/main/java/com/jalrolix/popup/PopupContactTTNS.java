/*
 * Keeps a department picker as static, process-wide state: allDepartments is a flat store of every
 * department loaded so far, and departmentList is the visible, tree-ordered view of it behind the
 * adapter on the dialog's ListView. The expected order is resetState, then showDialog (which finds
 * the ListView), then applyDepartmentChange with a null parent to load the top level. Later calls
 * with a parent expand or collapse that department. Apart from its early return,
 * applyDepartmentChange ends in rebuildVisibleList, as does onDepartmentChecked; checks also
 * update the parallel selectedIds and selectedNames lists, which restoreSelection can refill from
 * ids.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.adapter.DepartAdapterTTNS;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentListTTNSObj;
import com.jalrolix.object.DepartmentTTNSObj;

import java.util.ArrayList;
import java.util.List;

public class PopupContactTTNS {

    public static TextView cancelButton;
    public static TextView chooseButton;

    public static ProgressBar progressBar;

    public static Dialog dialog;
    public static DepartmentListTTNSObj allDepartments;
    public static DepartmentListTTNSObj departmentList;
    /**
     * Kept parallel to selectedIds: the name at index i belongs to the id at index i, which the
     * removal loop in onDepartmentChecked relies on.
     */
    public static List selectedNames = new ArrayList();
    public static List selectedIds = new ArrayList();
    public static DepartAdapterTTNS departAdapter;

    public static ListView departList;

    /**
     * Shared cursor for rebuildVisibleList and addChildDepartments: the index in departmentList of
     * the last row inserted, so children land directly after their parent.
     */
    static int insertPosition = 0;

    static List removedDepartments = new ArrayList();

    /**
     * Hides rather than dismisses, keeping dialog non-null so the next showDialog just reshows the
     * same dialog and views.
     */
    public static void hideDialog() {
        if (dialog != null) dialog.hide();
    }

    /**
     * Replaces departmentList with a fresh list and binds a new adapter to it; departList is set
     * only by showDialog, so that must have built the dialog first.
     */
    public static void initAdapter(Context context) {
        departmentList = new DepartmentListTTNSObj();
        departAdapter = new DepartAdapterTTNS(context, departmentList.getDepartments());
        departList.setAdapter(departAdapter);
    }

    public static void showDialog(final Context context, Activity activity, View.OnClickListener listener,
                                  final DepartmentListTTNSObj listChildren, int size, Boolean isMonitor, DepartmentTTNSObj parent) {
        // An existing dialog is reshown as it is; the listener passed now is not attached, since
        // buttons are wired only when the dialog is first built.
        if (dialog != null) {
            dialog.show();
        } else {
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            // Ninety percent of each screen dimension in integer pixels, e.g. a width of 1080
            // gives 1080*90/100 = 972.
            int width = displaymetrics.widthPixels * 90 / 100;
            int height = displaymetrics.heightPixels * 90 / 100;
            LayoutInflater inflater = LayoutInflater.from(context);
            View viewRoot;
            viewRoot = inflater.inflate(R.layout.popup_depart_chosesingle, null);

            dialog = new Dialog(context, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(viewRoot);
            dialog.show();
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);
            departList = (ListView) viewRoot.findViewById(R.id.lv_Depart);

            chooseButton = (TextView) viewRoot.findViewById(R.id.popupdepartlist_btn_chose);
            chooseButton.setOnClickListener(listener);
            cancelButton = (TextView) viewRoot.findViewById(R.id.popupdepartlist_btn_cancel);
            progressBar = (ProgressBar) viewRoot.findViewById(R.id.prBarPopup);
            // Both buttons share one listener, which has to tell them apart by the clicked view.
            cancelButton.setOnClickListener(listener);
        }
    }

    public static void applyDepartmentChange(Context context, DepartmentTTNSObj parent, DepartmentListTTNSObj listChildren) {
        if (parent == null) {
            // A null parent loads the top level only when departmentList exists and is empty, so a
            // repeat load while rows are showing is ignored; resetState creates that empty list.
            if (departmentList == null || departmentList.getDepartments().size() > 0) return;
            initAdapter(context);
            // Top-level rows get rank 1, which is where rebuildVisibleList starts, and a display
            // name of just their group id, the root of the '&'-joined path built for children.
            for (int i = 0; i < listChildren.getDepartments().size(); i++) {
                DepartmentTTNSObj temp = listChildren.getDepartments().get(i);
                temp.setRank(1);
                temp.setDisplayName(temp.getGroupId() + "");
                allDepartments.getDepartments().add(temp);
            }
        } else {
            // Children are appended only when both the parent's visible and checked flags are
            // unset; setting checked below records that its children are now in allDepartments, so
            // a later call for the same parent does not add them twice.
            if (!parent.getVisible() && !parent.getChecked()) {
                for (int i = 0; i < allDepartments.getDepartments().size(); i++) {
                    if (allDepartments.getDepartments().get(i).getGroupId() == parent.getGroupId()) {
                        allDepartments.getDepartments().get(i).setChecked(true);
                        allDepartments.getDepartments().get(i).setVisible(parent.getVisible());
                    }
                }
                for (int i = 0; i < listChildren.getDepartments().size(); i++) {
                    DepartmentTTNSObj temp = listChildren.getDepartments().get(i);
                    // A child's display name extends the parent's path, e.g. parent '5' and child
                    // group 7 give '5&7', and its rank goes one deeper; visible is set true, so
                    // the child starts collapsed.
                    temp.setDisplayName(parent.getDisplayName() + "&" + temp.getGroupId());
                    temp.setRank(parent.getRank() + 1);
                    temp.setVisible(true);
                    allDepartments.getDepartments().add(temp);
                }
            }

            // In both branches each entry matching the parent's group id takes the parent's
            // visible flag, which decides in rebuildVisibleList whether its children are listed.
            if (parent.getVisible()) {
                for (int i = 0; i < allDepartments.getDepartments().size(); i++) {
                    if (allDepartments.getDepartments().get(i).getGroupId() == parent.getGroupId()) {
                        allDepartments.getDepartments().get(i).setVisible(parent.getVisible());
                    }
                }
            } else {
                for (int i = 0; i < allDepartments.getDepartments().size(); i++) {
                    if (allDepartments.getDepartments().get(i).getGroupId() == parent.getGroupId()) {
                        allDepartments.getDepartments().get(i).setVisible(parent.getVisible());
                    }
                }
            }
        }
        rebuildVisibleList();
    }

    public static void onDepartmentChecked(DepartmentTTNSObj depart) {
        // A marked department is appended to both lists; nothing here stops the same id being
        // added twice.
        if (depart.getMarked()) {
            selectedNames.add(depart.getName());
            selectedIds.add(depart.getGroupId());
        } else {

            removedDepartments.add(depart);

            // Walks backwards so removing index i does not shift entries still to be checked, and
            // removes the name at the same index to keep the lists aligned; every copy of the id
            // goes. The cast needs the stored ids to be Strings.
            for (int i = selectedIds.size() - 1; i >= 0; i--) {
                if (((String) selectedIds.get(i)).equals(depart.getGroupId())) {
                    selectedIds.remove(i);
                    selectedNames.remove(i);
                }
            }
        }
        rebuildVisibleList();
    }


    // Inserts the children of the given group after it, descending into groups whose flag is not set.
    private static void addChildDepartments(String groupId) {
        // Scans all of allDepartments for each parent, so children appear in stored order and an
        // expanded child's own children follow it depth-first, before its next sibling.
        for (int j = 0; j < allDepartments.getDepartments().size(); j++) {
            if (allDepartments.getDepartments().get(j).getParentId().equals(groupId)) {
                insertPosition++;
                departmentList.getDepartments().add(insertPosition, allDepartments.getDepartments().get(j));
                if (!allDepartments.getDepartments().get(j).getVisible()) {
                    addChildDepartments(allDepartments.getDepartments().get(j).getGroupId());
                }
            }
        }
    }


    public static void restoreSelection(List itemSelecteds) {
        // Only the two lists are reset; departments marked earlier keep their marked flag.
        if (selectedIds != null) selectedIds.clear();
        if (selectedNames != null) selectedNames.clear();
        for (int i = 0; i < itemSelecteds.size(); i++) {
            for (int j = 0; j < allDepartments.getDepartments().size(); j++) {
                // Ids with no matching department are skipped, and break takes only the first
                // match, so each requested id adds at most one entry.
                if (allDepartments.getDepartments().get(j).getGroupId().equals(itemSelecteds.get(i))) {
                    allDepartments.getDepartments().get(j).setMarked(true);
                    selectedIds.add(itemSelecteds.get(i));
                    selectedNames.add(allDepartments.getDepartments().get(j).getName());
                    break;
                }
            }
        }
        departAdapter.notifyDataSetChanged();
        if (dialog != null)dialog.show();
    }

    public static void clearDepartments() {
        if (departmentList != null) {
            // Empties only the visible list; allDepartments keeps its data, so rebuildVisibleList
            // can restore the rows.
            departmentList.getDepartments().clear();
        }
        if (departAdapter != null) {
            departAdapter.notifyDataSetChanged();
        }
    }

    public static void resizeDialog(Context context) {
        if (dialog != null) {
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels * 90 / 100;
            int height = displaymetrics.heightPixels * 90 / 100;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Drops the reference without dismissing, so the next showDialog builds a new dialog and new
     * views.
     */
    public static void releaseDialog() {
        dialog = null;
    }

    public static void resetState() {
        if (dialog != null) {
            // Dismisses but keeps the reference, so a later showDialog reshows this same dialog
            // instead of building one.
            dialog.dismiss();
        }
        allDepartments = new DepartmentListTTNSObj();
        selectedIds = new ArrayList();
        selectedNames = new ArrayList();
        if (departmentList == null) {
            departmentList = new DepartmentListTTNSObj();
        } else {
            // Cleared in place rather than replaced because the adapter was built on this list
            // object and must keep seeing the same list.
            departmentList.getDepartments().clear();
            if (departAdapter != null) {
                departAdapter.notifyDataSetChanged();
            }
        }
    }

    public static void rebuildVisibleList() {
        departmentList.getDepartments().clear();
        insertPosition = 0;
        for (int i = 0; i < allDepartments.getDepartments().size(); i++) {
            // Only rank-1 entries start the walk; deeper ones appear only beneath an ancestor
            // whose visible flag is unset.
            if (allDepartments.getDepartments().get(i).getRank() == 1) {
                departmentList.getDepartments().add(insertPosition, allDepartments.getDepartments().get(i));
                if (!allDepartments.getDepartments().get(i).getVisible()) {
                    addChildDepartments(allDepartments.getDepartments().get(i).getGroupId());
                }
                // Advances past the root and any children inserted after it, e.g. a root at 0 with
                // two children at 1 and 2 leaves the cursor at 2, and this step moves it to 3 for
                // the next root.
                insertPosition++;
            }
        }
        // Needs departAdapter, so initAdapter must have run before any rebuild.
        departAdapter.notifyDataSetChanged();
    }
}
