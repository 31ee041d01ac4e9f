/*
 * Presents indicators as an expandable tree inside a dialog, flattened into one ListView.
 * sourceList holds every indicator, while listObj holds only the visible rows, and each visible
 * row's depth value is kept equal to its row index. show lists the root rows, collects the
 * selected indicator's ancestors, and expands them root first so the selected item becomes
 * visible. toggleItem inserts children or removes visible descendants, and relies on every visible
 * descendant sitting directly below its parent. All state is static and shared between calls.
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

import com.jalrolix.adapter.SLKDIndicatorAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SLKD_IndicatorListObj;
import com.jalrolix.object.SLKD_IndicatorObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Popup_SLKD_Indicator {
    public static Dialog dialog;
    static ListView listView;
    public static TextView titleText;
    static TextView closeButton;
    public static SLKDIndicatorAdapter adapter;
    static SLKD_IndicatorListObj listObj;
    static SLKD_IndicatorListObj sourceList;
    /**
     * Ancestors of the selected indicator, root first; filled by expandParents and cleared by
     * loadAdapter.
     */
    public static List expandedItems = new ArrayList();
    public static int selectedPosition;
    /**
     * Used only as a counter: collapseChildren adds one entry for each visible descendant to
     * remove.
     */
    public static List collapsedItems = new ArrayList();
    static LinearLayout layout;
    public static OnEventListener eventListener;

    public static void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Needs listView already looked up, as show does before calling insertRootItems. It starts a
     * fresh visible list and adapter and empties expandedItems, which is why expandParents must
     * run after it.
     */
    public static void loadAdapter(Context context) {
        expandedItems = new ArrayList();
        listObj = new SLKD_IndicatorListObj();
        adapter = new SLKDIndicatorAdapter(context, listObj.getIndicators(), eventListener);
        listView.setAdapter(adapter);
    }

    public static void show(Context context, Activity activity, SLKD_IndicatorListObj indicatorList, SLKD_IndicatorObj selectedIndicator, View.OnClickListener onClickListener, OnEventListener onEventListener) {
        eventListener = onEventListener;
        selectedPosition = 0;
        sourceList = indicatorList;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_choose_depart_map, null);
        int width = (displayMetrics.widthPixels * 90) / 100;
        int height = (displayMetrics.heightPixels * 90) / 100;
        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.show();
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.CENTER);
        closeButton = (TextView) contentView.findViewById(R.id.btn_closepopup);
        closeButton.setOnClickListener(onClickListener);
        listView = (ListView) contentView.findViewById(R.id.lv_depart_map);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        insertRootItems(context, indicatorList);
        expandParents(selectedIndicator);
        // Ancestors are expanded root first, because expanding one inserts its children and so
        // makes the next ancestor a visible row. For A > B > selected C, A is expanded, then B,
        // which reveals C. An ancestor with no matching visible row is skipped.
        for (int expandedIndex = 0; expandedIndex < expandedItems.size(); expandedIndex++) {
            for (int rowIndex = 0; rowIndex < listObj.getIndicators().size(); rowIndex++) {
                SLKD_IndicatorObj row = (SLKD_IndicatorObj) listObj.getIndicators().get(rowIndex);
                if (row.getIdNumber().equals(((SLKD_IndicatorObj) expandedItems.get(expandedIndex)).getIdNumber())) {
                    // Setting hasChildren to true makes toggleItem take its expand branch.
                    row.setHasChildren(Boolean.valueOf(true));
                    toggleItem(row);
                    break;
                }
            }
        }
        // A nonzero selectedPosition selects the row just above it so that row stays in view; zero
        // selects the first row.
        if (selectedPosition != 0) {
            listView.setSelection(selectedPosition - 1);
        } else {
            listView.setSelection(selectedPosition);
        }
        listView.requestFocus();
    }

    /**
     * Root rows are added as new copies of the source objects, in source order, at rows 0, 1, 2
     * and so on, each collapsed with hasChildren false. Child rows added later are the source
     * objects themselves.
     */
    private static void insertRootItems(Context context, SLKD_IndicatorListObj indicatorList) {
        loadAdapter(context);
        int nextFreeIndex = 0;
        for (int i = 0; i < indicatorList.getIndicators().size(); i++) {
            SLKD_IndicatorObj indicator = (SLKD_IndicatorObj) indicatorList.getIndicators().get(i);
            if (indicator.getLevelIndicator().equals(StringUtil.ROOT_LEVEL)) {
                SLKD_IndicatorObj root = new SLKD_IndicatorObj();
                root.setCode(indicator.getCode());
                root.setSecondaryInfo(indicator.getSecondaryInfo());
                root.setLeafFlag(indicator.getLeafFlag());
                root.setLevelIndicator(indicator.getLevelIndicator());
                root.setName(indicator.getName());
                root.setIdNumber(indicator.getIdNumber());
                root.setParentId(indicator.getParentId());
                root.setDepth(nextFreeIndex);
                root.setHasChildren(Boolean.valueOf(false));
                root.setCollapsed(Boolean.valueOf(true));
                listObj.getIndicators().add(nextFreeIndex, root);
                nextFreeIndex++;
                adapter.notifyDataSetChanged();
            }
        }
        resetFlags();
    }

    /**
     * hasChildren decides the direction: true inserts the item's direct children below it, and
     * false removes all of its visible descendants.
     */
    public static void toggleItem(SLKD_IndicatorObj item) {
        int depth = item.getDepth();
        int removedCount = 0;
        if (item.hasChildren()) {
            int insertIndex = depth;
            for (int j = 0; j < sourceList.getIndicators().size(); j++) {
                SLKD_IndicatorObj child = (SLKD_IndicatorObj) sourceList.getIndicators().get(j);
                // Children are inserted in source order at rows depth+1, depth+2 and so on, so an
                // item at row 3 with two children puts them at rows 4 and 5. A child whose id is
                // "125" is never inserted.
                if (child.getParentId().equals(item.getIdNumber()) && !child.getIdNumber().equals("125")) {
                    insertIndex++;
                    // Inserted children get collapsed set to true, the flag collapseChildren uses
                    // to recognise a row that is currently shown.
                    child.setCollapsed(Boolean.valueOf(true));
                    child.setHasChildren(Boolean.valueOf(false));
                    child.setDepth(insertIndex);
                    listObj.getIndicators().add(insertIndex, child);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            collapsedItems.clear();
            collapseChildren(item);
            // remove every visible descendant directly below the item
            int size = collapsedItems.size();
            // Each removal uses index depth+1 because every remove shifts the next descendant up;
            // with 3 descendants, row depth+1 is removed three times.
            while (removedCount < size) {
                listObj.getIndicators().remove(depth + 1);
                adapter.notifyDataSetChanged();
                removedCount++;
            }
        }
        // Renumbers every visible row so its depth matches its row again.
        for (int j = 0; j < listObj.getIndicators().size(); j++) {
            ((SLKD_IndicatorObj) listObj.getIndicators().get(j)).setDepth(j);
        }
        // Scrolls back to the toggled row, whose index is unchanged because rows were only added
        // or removed below it.
        listView.setSelection(depth);
        listView.requestFocus();
        resetFlags();
    }

    /**
     * Shows again the same dialog that hideDialog hid, with its list intact, and restores the
     * selection.
     */
    public static void showDialog() {
        if (dialog != null) {
            if (selectedPosition != 0) {
                listView.setSelection(selectedPosition - 1);
            } else {
                listView.setSelection(selectedPosition);
            }
            listView.requestFocus();
            dialog.show();
        }
    }

    public static void resizePopup(Context context) {
        if (dialog != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(((displayMetrics.widthPixels * 90) / 100), ((displayMetrics.heightPixels * 90) / 100));
        }
    }

    /**
     * Counts visible descendants recursively. Each source child with collapsed set to true adds
     * one entry, is set to false so it is not counted again, and then its own children are
     * checked. An item with two shown children, one of which has one shown child, yields 3
     * entries.
     */
    public static void collapseChildren(SLKD_IndicatorObj parent) {
        for (int i = 0; i < sourceList.getIndicators().size(); i++) {
            SLKD_IndicatorObj child = (SLKD_IndicatorObj) sourceList.getIndicators().get(i);
            if (child.getParentId().equals(parent.getIdNumber()) && child.isCollapsed()) {
                collapsedItems.add(Integer.valueOf(1));
                child.setCollapsed(Boolean.valueOf(false));
                collapseChildren(child);
            }
        }
    }

    /**
     * Clears the checked flag on every visible row after the list changes.
     */
    public static void resetFlags() {
        for (int i = 0; i < listObj.getIndicators().size(); i++) {
            ((SLKD_IndicatorObj) listObj.getIndicators().get(i)).setChecked(Boolean.valueOf(false));
        }
    }

    /**
     * Finds the item's parent in sourceList, puts it at the front of expandedItems and recurses
     * from it, stopping at the first match. An item with no parent in the list adds nothing.
     */
    public static void expandParents(SLKD_IndicatorObj item) {
        for (int i = 0; i < sourceList.getIndicators().size(); i++) {
            SLKD_IndicatorObj parent = (SLKD_IndicatorObj) sourceList.getIndicators().get(i);
            if (item.getParentId().equals(parent.getIdNumber())) {
                expandedItems.add(0, parent);
                expandParents(parent);
                return;
            }
        }
    }
}
