/*
 * Shows a list of departments as a tree inside a centred dialog that takes 90% of each screen
 * side, with all state held in static fields, so only one such popup's state exists at a time.
 * showPopup stores the full list in sourceList and builds the dialog. loadTopLevelDeparts then
 * sorts that list in place, copies each level "0" item into displayList and expands it through
 * toggleExpand. toggleExpand inserts or removes rows right below an item in displayList, which
 * backs the adapter, and then renumbers every row so each item's position equals its row index.
 * listView and listener must be set before setupAdapter runs, and hideDialog keeps the state so
 * restoreDialog can show the same list again.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.adapter.SLKD_DepartAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SLKD_DepartListObj;
import com.jalrolix.object.SLKD_DepartObj;
import com.jalrolix.voffice.listnener.OnEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Popup_Choose_Depart_SLDH {
    
    static TextView closeButton;
    public static TextView titleView;
    static LinearLayout container;
    /**
     * Created in showPopup and null until then; hideDialog, restoreDialog and updateDialogSize
     * check for null before touching it.
     */
    public static Dialog dialog;
    /**
     * Bound to the backing list of displayList, so every insert or remove there needs a following
     * notifyDataSetChanged for the ListView to match.
     */
    public static SLKD_DepartAdapter adapter;
    static ListView listView;
    /**
     * Holds items whose stored positions expandPending reads; setupAdapter replaces it with a new
     * empty list.
     */
    static SLKD_DepartListObj pendingList;
    /**
     * Rows shown in the ListView, in display order; each item's position is kept equal to its
     * index here.
     */
    static SLKD_DepartListObj displayList;
    /**
     * The full department list passed to showPopup, searched by parent id for children; it is the
     * same list object that loadTopLevelDeparts sorts, so children are inserted in that sorted
     * order.
     */
    static SLKD_DepartListObj sourceList;
    /**
     * Row index where loadTopLevelDeparts puts the next top-level item; toggleExpand adds one per
     * inserted child, so the next top-level item lands below them.
     */
    public static int insertCount = 0;
    /**
     * Only its size is read: collapseDescendants adds one entry per hidden descendant, which gives
     * the number of rows to remove.
     */
    public static List collapsedMarks;
    /**
     * Row that showPopup and restoreDialog scroll to; when it is above 0 the row before it goes to
     * the top, so the target shows second.
     */
    public static int selectedIndex;
    public static OnEventListener listener;
    
    static {
        Popup_Choose_Depart_SLDH.collapsedMarks = new ArrayList();
    }
    
    /**
     * Uses hide() rather than dismiss(), so the dialog and its rows survive for restoreDialog.
     */
    public static void hideDialog() {
        if (Popup_Choose_Depart_SLDH.dialog != null) {
            Popup_Choose_Depart_SLDH.dialog.hide();
        }
    }
    
    /**
     * Starts each load with new, empty pending and display lists and a new adapter over the
     * display list; it reads listView and listener, so both must already be set.
     */
    public static void setupAdapter(final Context context) {
        pendingList = new SLKD_DepartListObj();
        displayList = new SLKD_DepartListObj();
        adapter = new SLKD_DepartAdapter(context, displayList.getList(), Popup_Choose_Depart_SLDH.listener);
        listView.setAdapter(adapter);
    }
    
    /**
     * Order matters here: listener is stored before setupAdapter hands it to the adapter, and
     * listView is looked up before loadTopLevelDeparts calls setupAdapter.
     */
    public static void showPopup(final Context context, final Activity activity, final SLKD_DepartListObj listObj, final View.OnClickListener onClickListener, final OnEventListener listener) {
        Popup_Choose_Depart_SLDH.listener = listener;
        Popup_Choose_Depart_SLDH.selectedIndex = 0;
        sourceList = listObj;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose_depart_map, null);
        // Integer math gives 90% of each side, e.g. 1080 by 1920 pixels becomes 972 by 1728.
        final int width = 90 * displayMetrics.widthPixels / 100;
        final int height = 90 * displayMetrics.heightPixels / 100;
        (Popup_Choose_Depart_SLDH.dialog = new Dialog(context, R.style.MyDialogTheme)).requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature runs just before this. Android rejects window
        // features requested after content is set.
        Popup_Choose_Depart_SLDH.dialog.setContentView(view);
        Popup_Choose_Depart_SLDH.dialog.show();
        // Applied after show().
        Popup_Choose_Depart_SLDH.dialog.getWindow().setLayout(width, height);
        Popup_Choose_Depart_SLDH.dialog.getWindow().setGravity(Gravity.CENTER);
        Popup_Choose_Depart_SLDH.closeButton = (TextView) view.findViewById(R.id.btn_closepopup);
        Popup_Choose_Depart_SLDH.titleView = (TextView) view.findViewById(R.id.tv_title);
        Popup_Choose_Depart_SLDH.listView = (ListView) view.findViewById(R.id.lv_depart_map);
        Popup_Choose_Depart_SLDH.closeButton.setOnClickListener(onClickListener);
        // Level "0" marks the items listed first, and every one of them comes up already expanded.
        loadTopLevelDeparts(context, listObj, "0");
        // With an index of, say, 5, row 4 goes to the top so row 5 shows just below it; 0 has no
        // row above and is used as is.
        if (Popup_Choose_Depart_SLDH.selectedIndex != 0) {
            Popup_Choose_Depart_SLDH.listView.setSelection(Popup_Choose_Depart_SLDH.selectedIndex - 1);
        }
        else {
            Popup_Choose_Depart_SLDH.listView.setSelection(Popup_Choose_Depart_SLDH.selectedIndex);
        }
        Popup_Choose_Depart_SLDH.listView.requestFocus();
    }
    
    private static void loadTopLevelDeparts(final Context context, final SLKD_DepartListObj list, final String level) {
        setupAdapter(context);
        Popup_Choose_Depart_SLDH.insertCount = 0;
        // Sorting changes the caller's list, which is also sourceList, so it fixes the order of
        // both top-level rows and children.
        if (list.getList().size() > 1) {
            Collections.sort(list.getList(), new SLKD_DepartObj.CompFullName());
        }
        // Copy each item of the given level into the shown list and expand it right away
        for (int i = 0; i < list.getList().size(); ++i) {
            final SLKD_DepartObj source = (SLKD_DepartObj) list.getList().get(i);
            if (source.getLevel().equals(level)) {
                // The top-level row is a new copy, not the source item, so flags set on it leave
                // sourceList unchanged; the children inserted later are the source objects
                // themselves.
                final SLKD_DepartObj topLevel = new SLKD_DepartObj();
                topLevel.setDepartName(source.getDepartName());
                topLevel.setLevel(source.getLevel());
                topLevel.setDepartCode(source.getDepartCode());
                topLevel.setParentId(source.getParentId());
                topLevel.setDepartId(source.getDepartId());
                topLevel.setFullName(source.getFullName());
                topLevel.setShortName(source.getShortName());
                topLevel.setPosition(Popup_Choose_Depart_SLDH.insertCount);
                topLevel.setExpanded(true);
                topLevel.setShown(true);
                topLevel.setSelected(false);
                displayList.getList().add(Popup_Choose_Depart_SLDH.insertCount, topLevel);
                adapter.notifyDataSetChanged();
                // Example: the first top-level item goes in at row 0; if it has three children,
                // this call raises insertCount to 3 and the increment below to 4, so the second
                // top-level item is inserted at row 4.
                toggleExpand(topLevel, true);
                Popup_Choose_Depart_SLDH.insertCount++;
                pendingList.getList().remove(topLevel);
            }
        }
        clearExpandedFlags();
    }
    
    // Marks every shown descendant as hidden and counts them in collapsedMarks
    public static void collapseDescendants(final SLKD_DepartObj depart) {
        for (int i = 0; i < Popup_Choose_Depart_SLDH.sourceList.getList().size(); ++i) {
            final SLKD_DepartObj child = (SLKD_DepartObj) Popup_Choose_Depart_SLDH.sourceList.getList().get(i);
            // The child is hidden before recursing, so each node is counted at most once; rows
            // already hidden are neither counted nor descended into.
            if (child.getParentId().equals(depart.getDepartId()) && child.isShown()) {
                Popup_Choose_Depart_SLDH.collapsedMarks.add(1);
                child.setShown(false);
                collapseDescendants(child);
            }
        }
    }
    
    /**
     * The item's own expanded flag picks the branch, so it must be set before the call, as
     * loadTopLevelDeparts does: true inserts its direct children below it, false removes all its
     * shown descendants.
     */
    public static void toggleExpand(final SLKD_DepartObj depart, final Boolean expand) {
        final int position = depart.getPosition();
        if (depart.isExpanded()) {
            // Insert the children right below the item
            int childPosition = position;
            for (int i = 0; i < Popup_Choose_Depart_SLDH.sourceList.getList().size(); ++i) {
                final SLKD_DepartObj child = (SLKD_DepartObj) Popup_Choose_Depart_SLDH.sourceList.getList().get(i);
                // Only children whose numeric level is at least the parent's are taken; a level
                // that is not an integer makes parseInt throw NumberFormatException.
                if (child.getParentId().equals(depart.getDepartId()) && Integer.parseInt(child.getLevel()) >= Integer.parseInt(depart.getLevel())) {
                    // Children go in at position+1, position+2 and so on, in sourceList order,
                    // each reset to shown, unselected and collapsed.
                    childPosition++;
                    Popup_Choose_Depart_SLDH.insertCount += 1;
                    child.setPosition(childPosition);
                    child.setShown(true);
                    child.setSelected(false);
                    child.setExpanded(false);
                    displayList.getList().add(childPosition, child);
                }
                adapter.notifyDataSetChanged();
            }
        }
        else {
            // Remove all shown descendants below the item
            Popup_Choose_Depart_SLDH.collapsedMarks.clear();
            collapseDescendants(depart);
            // This relies on the shown descendants being exactly the rows directly below the item:
            // an item at row 2 with two shown children, one of which shows a grandchild, gives 3
            // marks, and row 3 is removed three times.
            for (int size = Popup_Choose_Depart_SLDH.collapsedMarks.size(), k = 0; k < size; ++k) {
                displayList.getList().remove(position + 1);
            }
            adapter.notifyDataSetChanged();
        }
        // Renumbering keeps each position equal to its row index, which later toggleExpand calls
        // use as the insert or remove point.
        for (int i = 0; i < displayList.getList().size(); ++i) {
            ((SLKD_DepartObj) displayList.getList().get(i)).setPosition(i);
        }
        Popup_Choose_Depart_SLDH.listView.setSelection(position);
        Popup_Choose_Depart_SLDH.listView.requestFocus();
        clearExpandedFlags();
    }
    
    /**
     * Brings back a dialog hidden by hideDialog and scrolls to selectedIndex the same way
     * showPopup does; before the first showPopup it does nothing.
     */
    public static void restoreDialog() {
        if (Popup_Choose_Depart_SLDH.dialog != null) {
            if (Popup_Choose_Depart_SLDH.selectedIndex != 0) {
                Popup_Choose_Depart_SLDH.listView.setSelection(Popup_Choose_Depart_SLDH.selectedIndex - 1);
            }
            else {
                Popup_Choose_Depart_SLDH.listView.setSelection(Popup_Choose_Depart_SLDH.selectedIndex);
            }
            Popup_Choose_Depart_SLDH.listView.requestFocus();
            Popup_Choose_Depart_SLDH.dialog.show();
        }
    }
    
    /**
     * Recomputes the 90% size from the current display metrics, so a change in screen size, such
     * as a rotation, is picked up when this is called.
     */
    public static void updateDialogSize(final Context context) {
        if (Popup_Choose_Depart_SLDH.dialog != null) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            final int width = 90 * displayMetrics.widthPixels / 100;
            final int height = 90 * displayMetrics.heightPixels / 100;
            Popup_Choose_Depart_SLDH.dialog.getWindow().setLayout(width, height);
        }
    }
    
    /**
     * Inserts the children of each expanded item in pendingList, with offset holding the rows
     * already added so later stored positions shift down. If the first item at row 2 gains two
     * children, a later item stored at row 5 is treated as row 7, so pending items must be in
     * ascending row order.
     */
    public static void expandPending() {
        int offset = 0;
        for (int i = 0; i < pendingList.getList().size(); ++i) {
            final SLKD_DepartObj depart = (SLKD_DepartObj) pendingList.getList().get(i);
            int position = depart.getPosition() + offset;
            if (depart.isExpanded()) {
                for (int j = 0; j < Popup_Choose_Depart_SLDH.sourceList.getList().size(); ++j) {
                    final SLKD_DepartObj child = (SLKD_DepartObj) Popup_Choose_Depart_SLDH.sourceList.getList().get(j);
                    // Unlike toggleExpand, children are taken here without a level or shown check
                    // and are marked expanded, but their own children are not inserted.
                    if (child.getParentId().equals(depart.getDepartId())) {
                        position++;
                        offset++;
                        child.setShown(true);
                        child.setExpanded(true);
                        child.setPosition(position);
                        displayList.getList().add(position, child);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    
    /**
     * Resets only the selected flag of every row in displayList; expanded and shown flags are left
     * as they are.
     */
    public static void clearExpandedFlags() {
        for (int i = 0; i < displayList.getList().size(); ++i) {
            ((SLKD_DepartObj) displayList.getList().get(i)).setSelected(false);
        }
    }
}
