/*
 * Shows chart indicators as an expandable tree in a centred dialog sized to 90% of the screen,
 * opened with the given indicator's branch already unfolded. All state is static. showPopup
 * dismisses any earlier dialog and stores the full list in sourceList. loadTopLevelIndicators then
 * lists only the root-level items, selectAncestors collects the given indicator's ancestors root
 * first, and each ancestor row is expanded in turn through toggleExpand. toggleExpand inserts or
 * removes rows below an item in displayList, which backs the adapter, and renumbers rows so
 * positions match indices; the dialog reuses the department map layout and its list and button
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.adapter.ChartIndicatorAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Chart_IndicatorListObj;
import com.jalrolix.object.Chart_IndicatorObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Popup_Choose_Indicator {
    
    /**
     * Ancestor chain of the indicator passed to showPopup, root first; setupAdapter replaces it
     * with an empty list, so it must be filled after the load.
     */
    public static List selectedItems;
    static LinearLayout container;
    public static Dialog dialog;
    public static TextView titleView;
    /**
     * Only its size matters: collapseDescendants adds one entry per descendant it hides.
     */
    public static List collapsedMarks;
    /**
     * Row of the deepest ancestor expanded by showPopup; it stays 0 when the indicator has no
     * ancestors.
     */
    public static int selectedIndex;
    /**
     * Full indicator list from showPopup; children are found here by parent id and inserted as
     * these same objects.
     */
    static Chart_IndicatorListObj sourceList;
    static TextView closeButton;
    /**
     * Rows shown in the ListView; each item's position is kept equal to its index.
     */
    static Chart_IndicatorListObj displayList;
    public static OnEventListener listener;
    static ListView listView;
    public static ChartIndicatorAdapter adapter;
    
    static {
        Popup_Choose_Indicator.collapsedMarks = new ArrayList();
        Popup_Choose_Indicator.selectedItems = new ArrayList();
    }
    
    /**
     * Hides without dismissing, so restoreDialog can show the same dialog and rows again.
     */
    public static void hideDialog() {
        if (Popup_Choose_Indicator.dialog != null) {
            Popup_Choose_Indicator.dialog.hide();
        }
    }
    
    /**
     * Reads listView and listener, so showPopup must have set both before the load calls this.
     */
    public static void setupAdapter(final Context context) {
        displayList = new Chart_IndicatorListObj();
        Popup_Choose_Indicator.selectedItems = new ArrayList();
        adapter = new ChartIndicatorAdapter(context, displayList.getIndicators(), Popup_Choose_Indicator.listener);
        listView.setAdapter(adapter);
    }
    
    public static void showPopup(final Context context, final Activity activity, final Chart_IndicatorListObj listObj, final Chart_IndicatorObj indicator, final View.OnClickListener onClickListener, final OnEventListener listener) {
        Popup_Choose_Indicator.listener = listener;
        Popup_Choose_Indicator.selectedIndex = 0;
        Popup_Choose_Indicator.sourceList = listObj;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose_depart_map, null);
        final int width = 90 * displayMetrics.widthPixels / 100;
        final int height = 90 * displayMetrics.heightPixels / 100;
        // The previous dialog is dismissed first because the static field is about to point at a
        // new one.
        if (Popup_Choose_Indicator.dialog != null) {
            Popup_Choose_Indicator.dialog.dismiss();
        }
        (Popup_Choose_Indicator.dialog = new Dialog(context, R.style.MyDialogTheme)).requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Choose_Indicator.dialog.setContentView(view);
        Popup_Choose_Indicator.dialog.show();
        Popup_Choose_Indicator.dialog.getWindow().setLayout(width, height);
        Popup_Choose_Indicator.dialog.getWindow().setGravity(Gravity.CENTER);
        (Popup_Choose_Indicator.closeButton = (TextView) view.findViewById(R.id.btn_closepopup)).setOnClickListener(onClickListener);
        Popup_Choose_Indicator.listView = (ListView) view.findViewById(R.id.lv_depart_map);
        Popup_Choose_Indicator.titleView = (TextView) view.findViewById(R.id.tv_title);
        // The load resets selectedItems, so selectAncestors has to run after it.
        loadTopLevelIndicators(context, listObj);
        selectAncestors(indicator);
        // Expand the path from the root down to the given indicator
        for (int i = 0; i < Popup_Choose_Indicator.selectedItems.size(); ++i) {
            for (int j = 0; j < displayList.getIndicators().size(); ++j) {
                final Chart_IndicatorObj item = (Chart_IndicatorObj) displayList.getIndicators().get(j);
                // Rows are matched by id, not by reference, because the root row is a copy of the
                // source item while deeper rows are the source objects themselves.
                if (item.getIndicatorId().equals(((Chart_IndicatorObj) Popup_Choose_Indicator.selectedItems.get(i)).getIndicatorId())) {
                    item.setExpanded(true);
                    // Expanding one ancestor inserts its children, which include the next
                    // ancestor, so the next pass of the outer loop finds it there.
                    toggleExpand(item);
                    Popup_Choose_Indicator.selectedIndex = item.getPosition();
                    break;
                }
            }
        }
        // Example: the root at row 0 expands, so the next ancestor sits at, say, row 3; once that
        // one expands, selectedIndex is 3 and row 2 goes to the top, keeping the indicator's
        // parent in view with its children just below.
        if (Popup_Choose_Indicator.selectedIndex != 0) {
            Popup_Choose_Indicator.listView.setSelection(Popup_Choose_Indicator.selectedIndex - 1);
        }
        else {
            Popup_Choose_Indicator.listView.setSelection(Popup_Choose_Indicator.selectedIndex);
        }
        Popup_Choose_Indicator.listView.requestFocus();
    }
    
    private static void loadTopLevelIndicators(final Context context, final Chart_IndicatorListObj list) {
        setupAdapter(context);
        int insertCount = 0;
        for (int i = 0; i < list.getIndicators().size(); ++i) {
            final Chart_IndicatorObj source = (Chart_IndicatorObj) list.getIndicators().get(i);
            // Every source item is first marked hidden, so shown flags left from an earlier popup
            // do not make collapseDescendants count rows that are not on screen.
            source.setShown(false);
            // Only root-level items become rows, each as a copy that starts collapsed; the branch
            // to the given indicator is opened afterwards in showPopup.
            if (source.getLevel().equals(StringUtil.ROOT_LEVEL)) {
                final Chart_IndicatorObj topLevel = new Chart_IndicatorObj();
                topLevel.setIndicatorId(source.getIndicatorId());
                topLevel.setIndicatorName(source.getIndicatorName());
                topLevel.setLevel(source.getLevel());
                topLevel.setUnit(source.getUnit());
                topLevel.setDescription(source.getDescription());
                topLevel.setIndicatorCode(source.getIndicatorCode());
                topLevel.setPosition(insertCount);
                topLevel.setExpanded(false);
                topLevel.setShown(true);
                topLevel.setParentId(source.getParentId());
                topLevel.setChartType(source.getChartType());
                topLevel.setValue(source.getValue());
                topLevel.setColor(source.getColor());
                displayList.getIndicators().add(insertCount, topLevel);
                adapter.notifyDataSetChanged();
                ++insertCount;
            }
        }
        clearExpandedFlags();
    }
    
    /**
     * The item's expanded flag picks the branch: true inserts every child, in sourceList order,
     * directly below it, and false removes all its shown descendants; unlike the department popup,
     * children are matched by parent id alone.
     */
    public static void toggleExpand(final Chart_IndicatorObj indicator) {
        final int position = indicator.getPosition();
        if (indicator.isExpanded()) {
            // Insert the children right below the item
            int childPosition = position;
            for (int i = 0; i < Popup_Choose_Indicator.sourceList.getIndicators().size(); ++i) {
                final Chart_IndicatorObj child = (Chart_IndicatorObj) Popup_Choose_Indicator.sourceList.getIndicators().get(i);
                if (child.getParentId().equals(indicator.getIndicatorId())) {
                    childPosition++;
                    child.setShown(true);
                    child.setExpanded(false);
                    child.setPosition(childPosition);
                    Popup_Choose_Indicator.displayList.getIndicators().add(childPosition, child);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else {
            // Remove all shown descendants below the item
            Popup_Choose_Indicator.collapsedMarks.clear();
            collapseDescendants(indicator);
            // Relies on the shown descendants being the rows right under the item; with 4 marks,
            // row position+1 is removed four times.
            for (int size = Popup_Choose_Indicator.collapsedMarks.size(), j = 0; j < size; ++j) {
                Popup_Choose_Indicator.displayList.getIndicators().remove(position + 1);
                adapter.notifyDataSetChanged();
            }
        }
        // Keeps position equal to row index; the next toggleExpand uses it as its insert or remove
        // point, and showPopup copies it into selectedIndex.
        for (int k = 0; k < Popup_Choose_Indicator.displayList.getIndicators().size(); ++k) {
            ((Chart_IndicatorObj) Popup_Choose_Indicator.displayList.getIndicators().get(k)).setPosition(k);
        }
        Popup_Choose_Indicator.listView.setSelection(position);
        Popup_Choose_Indicator.listView.requestFocus();
        clearExpandedFlags();
    }
    
    /**
     * Shows the dialog before scrolling, and puts the row before selectedIndex at the top when the
     * index is above 0, as showPopup does.
     */
    public static void restoreDialog() {
        if (Popup_Choose_Indicator.dialog != null) {
            Popup_Choose_Indicator.dialog.show();
            if (Popup_Choose_Indicator.selectedIndex != 0) {
                Popup_Choose_Indicator.listView.setSelection(Popup_Choose_Indicator.selectedIndex - 1);
            }
            else {
                Popup_Choose_Indicator.listView.setSelection(Popup_Choose_Indicator.selectedIndex);
            }
            Popup_Choose_Indicator.listView.requestFocus();
        }
    }
    
    /**
     * Recomputes the 90% size from current metrics, e.g. 720 by 1280 pixels gives 648 by 1152.
     */
    public static void updateDialogSize(final Context context) {
        if (Popup_Choose_Indicator.dialog != null) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            final int width = 90 * displayMetrics.widthPixels / 100;
            final int height = 90 * displayMetrics.heightPixels / 100;
            Popup_Choose_Indicator.dialog.getWindow().setLayout(width, height);
        }
    }
    
    // Marks every shown descendant as hidden and counts them in collapsedMarks
    public static void collapseDescendants(final Chart_IndicatorObj indicator) {
        for (int i = 0; i < Popup_Choose_Indicator.sourceList.getIndicators().size(); ++i) {
            final Chart_IndicatorObj child = (Chart_IndicatorObj) Popup_Choose_Indicator.sourceList.getIndicators().get(i);
            // The child is hidden before recursing, so only rows still shown are counted, each
            // once.
            if (child.getParentId().equals(indicator.getIndicatorId()) && child.isShown()) {
                Popup_Choose_Indicator.collapsedMarks.add(1);
                child.setShown(false);
                collapseDescendants(child);
            }
        }
    }
    
    /**
     * Resets only the selected flag of each shown row; expanded and shown flags are untouched.
     */
    public static void clearExpandedFlags() {
        for (int i = 0; i < displayList.getIndicators().size(); ++i) {
            ((Chart_IndicatorObj) displayList.getIndicators().get(i)).setSelected(false);
        }
    }
    
    // Collects the ancestors of the given indicator, root first
    public static void selectAncestors(final Chart_IndicatorObj indicator) {
        for (int i = 0; i < Popup_Choose_Indicator.sourceList.getIndicators().size(); ++i) {
            final Chart_IndicatorObj parent = (Chart_IndicatorObj) Popup_Choose_Indicator.sourceList.getIndicators().get(i);
            // The walk stops at an indicator whose parent id is empty or matches no indicator;
            // inserting at index 0 on the way up puts the root first, e.g. for C under B under A
            // the list ends as A, B.
            if (indicator.getParentId().length() > 0 && indicator.getParentId().equals(parent.getIndicatorId())) {
                Popup_Choose_Indicator.selectedItems.add(0, parent);
                selectAncestors(parent);
                break;
            }
        }
    }
}
