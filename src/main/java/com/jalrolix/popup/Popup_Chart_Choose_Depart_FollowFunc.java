/*
 * Shows a large dialog that lists departments as a flattened tree in a ListView, building and
 * changing the displayed list through shared static state. showDepartDialog loads the top-level
 * rows (region level "0"), expands the branch leading to the current selection, then expands every
 * root. toggleChildren inserts rows under a row whose hasChildren flag is set, or removes the rows
 * counted by expandChildren. A source item counts as a child of a row when its shortName equals
 * that row's parentCode. Every change ends with notifyDataSetChanged on the adapter, which is
 * built over displayedDeparts' item list.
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

import com.jalrolix.adapter.ChartDepartAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Chart_DepartListObj;
import com.jalrolix.object.Chart_DepartObj;
import com.jalrolix.voffice.listnener.OnEventListener;

import java.util.ArrayList;
import java.util.List;

public class Popup_Chart_Choose_Depart_FollowFunc {
	public static Dialog dialog;
	public static ChartDepartAdapter adapter;
	/**
	 * sourceDeparts is the caller's list, and its items are also inserted directly as child rows.
	 * displayedDeparts backs the adapter. selectedDeparts is reset by initAdapter and read by
	 * insertSelectedChildren.
	 */
	static Chart_DepartListObj selectedDeparts, displayedDeparts,
			sourceDeparts;
	static TextView closeButton;
	public static TextView titleView;
	static ListView departListView;
	static LinearLayout listLayout;
	/**
	 * This position counter is reset in loadDepartsByParent and increased by toggleChildren.
	 */
	public static int insertIndex;
	public static OnEventListener eventListener;
	/**
	 * Only the size of this list matters: expandChildren adds one entry per visible descendant,
	 * and toggleChildren removes that many rows.
	 */
	public static List pendingRemovals = new ArrayList();
	/**
	 * This holds the parent chain of the current selection, outermost first, because
	 * addParentChain inserts each entry at index 0.
	 */
	public static List checkedDeparts = new ArrayList();
	/**
	 * When this is nonzero, the list scrolls to the row just before it; showDepartDialog resets it
	 * to 0.
	 */
	public static int scrollPosition = 0;
	public static void hideDialog() {
		if (Popup_Chart_Choose_Depart_FollowFunc.dialog != null) {
			// hide() keeps the dialog and its list, so showDialog can bring it back unchanged.
			Popup_Chart_Choose_Depart_FollowFunc.dialog.hide();
		}
	}

	/**
	 * departListView must already be found, so this can only run after showDepartDialog has
	 * inflated the layout. It creates new lists, so earlier rows are dropped.
	 */
	public static void initAdapter(Context context) {
		selectedDeparts = new Chart_DepartListObj();
		displayedDeparts = new Chart_DepartListObj();
		adapter = new ChartDepartAdapter(context,
				displayedDeparts.getItems(), eventListener);
		departListView.setAdapter(adapter);
	}

	/**
	 * 
	 * @param context
	 * @param departs : List department truyen vao
	 * @param selectedDepart : Department dang duoc chon
	 * @param onClickListener
	 */
	public static void showDepartDialog(Context context, Activity activity,
			Chart_DepartListObj departs, Chart_DepartObj selectedDepart,
			View.OnClickListener onClickListener, OnEventListener eventListener) {
		Popup_Chart_Choose_Depart_FollowFunc.eventListener = eventListener;
		scrollPosition = 0;
		Popup_Chart_Choose_Depart_FollowFunc.sourceDeparts = departs;
		DisplayMetrics displaymetrics = context.getResources()
				.getDisplayMetrics();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.popup_choose_depart_map, null);
		int width = displaymetrics.widthPixels * 90 / 100;
		int height = displaymetrics.heightPixels * 90 / 100;

		// Any previous dialog is dismissed first, so only one department dialog exists at a time.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.show();
		// Example: a 1080 x 1920 screen gives a 972 x 1728 window, because both sides are 90%.
		dialog.getWindow().setLayout(width, height);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		closeButton = (TextView) layout.findViewById(R.id.btn_closepopup);
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		departListView = (ListView) layout.findViewById(R.id.lv_depart_map);

		closeButton.setOnClickListener(onClickListener);
		// Rows whose region level is "0" form the top level of the tree.
		loadDepartsByParent(context, departs, "0");
		checkedDeparts.clear();
		addParentChain(selectedDepart);
		// checkedDeparts is cleared above, so only the current selection's parent chain is in it.
		for(int i=0;i<checkedDeparts.size();i++)
		{
			for(int j=0;j<displayedDeparts.getItems().size();j++)
			{
				Chart_DepartObj item = displayedDeparts.getItems().get(j);
				// For each entry in the chain, only the first displayed row with the same
				// parentCode is expanded. Setting hasChildren to true forces toggleChildren down
				// its insert branch.
				if(item.getParentCode().equals(((Chart_DepartObj) checkedDeparts.get(i)).getParentCode()))
				{
					item.setHasChildren(true);
					toggleChildren(item,true);
					break;
				}
			}
		}
		
		if(scrollPosition!=0)
			departListView.setSelection(scrollPosition-1);
		else
			departListView.setSelection(scrollPosition);
		departListView.requestFocus();
		// This runs on the source items rather than the displayed copies, so each root's insert
		// position comes from the depth stored on the source item.
		checkRootDeparts(departs);
	}

	/**
	 * Load tree list departs tu cha xuong con
	 * 
	 * @param context
	 * @param departs
	 * @param parentId
	 */
	private static void loadDepartsByParent(Context context,
			Chart_DepartListObj departs, String parentId) {
		initAdapter(context);
		// insertIndex starts at 0 and is only increased when it is already above 0, so inside this
		// loop every match is inserted at index 0. As a result, roots A, B and C in source order
		// are displayed as C, B, A, each with depth 0.
		insertIndex = 0;
		for (int i = 0; i < departs.getItems().size(); i++) {
			Chart_DepartObj depart = departs.getItems().get(i);
			if (depart.getRegionLevel().equals(parentId)) {
				// Each root is copied, so flags later set on the displayed row do not change the
				// source item.
				Chart_DepartObj dep = new Chart_DepartObj();
				dep.setChartCode(depart.getChartCode());
				dep.setExtraText(depart.getExtraText());
				dep.setCode(depart.getCode());
				dep.setRemark(depart.getRemark());
				dep.setRegionLevel(depart.getRegionLevel());
				dep.setFullName(depart.getFullName());
				dep.setShortName(depart.getShortName());
				dep.setParentCode(depart.getParentCode());
				dep.setDisplayName(depart.getDisplayName());
				dep.setDepth(insertIndex);
				dep.setHasChildren(true);
				dep.setSendTo(true);
				dep.setSendCc(false);
				displayedDeparts.getItems().add(insertIndex, dep);
				adapter.notifyDataSetChanged();
				if (insertIndex > 0) {
					insertIndex++;
				}
				selectedDeparts.getItems().remove(dep);
			}

		}
		clearSelectionFlags();
	}

	/**
	 * Marks each depart with region level "0" as having children and
	 * inserts its children into the displayed list.
	 * 
	 * @param departs
	 */
	private static void checkRootDeparts(Chart_DepartListObj departs) {
		for (int i = 0; i < departs.getItems().size(); i++) {
			Chart_DepartObj depart = departs.getItems().get(i);
			if (depart.getRegionLevel().equals("0")) {
				depart.setHasChildren(true);
				toggleChildren(depart, false);
			}
		}
		clearSelectionFlags();
	}

	/**
	 * Xóa dan danh sach danh sach con
	 * 
	 * @param depart
	 */
	public static void expandChildren(Chart_DepartObj depart) {
		// Walks recursively down the visible rows under depart whose sendTo is true, clearing
		// sendTo so each row is counted only once. Example: a row with two visible children, one
		// of which has a visible child of its own, adds 3 entries.
		for (int i = 0; i < sourceDeparts.getItems().size(); i++) {
			Chart_DepartObj dep = sourceDeparts.getItems().get(i);
			if (dep.getShortName().equals(depart.getParentCode())
					&& dep.getSendTo()) {
				pendingRemovals.add(1);
				dep.setSendTo(false);
				expandChildren(dep);
			}
		}
	}

	/**
	 * 
	 * @param department
	 *            : Đơn vị bị ẩn
	 * @param isSelected
	 */
	public static void toggleChildren(Chart_DepartObj department,
			Boolean isSelected) {
		int depth = department.getDepth();
		if (department.getHasChildren()) {
			// level starts at the row's depth, and each matching source item goes at the next
			// index in source order. Example: a row with depth 2 and two children inserts them at
			// indices 3 and 4, with depths 3 and 4.
			for (int i = 0, level = depth; i < sourceDeparts.getItems().size(); i++) {
				Chart_DepartObj dep = sourceDeparts.getItems().get(i);
				if (dep.getShortName().equals(department.getParentCode())) {
					level++;
					insertIndex++;
					dep.setDepth(level);
					// sendTo true lets expandChildren count the row later, and hasChildren false
					// makes the next toggle on that child take the remove branch.
					dep.setSendTo(true);
					dep.setHasChildren(false);
					dep.setSendCc(false);
					displayedDeparts.getItems().add(level, dep);
					adapter.notifyDataSetChanged();
				}
			}
			clearSelectionFlags();
		} else {
			pendingRemovals.clear();
			expandChildren(department);
			for (int x = 0; x < pendingRemovals.size(); x++) {
				// Removing at depth + 1 repeatedly takes away the rows directly after the toggled
				// row, which here treats depth as the row's list position.
				displayedDeparts.getItems().remove(depth + 1);
				adapter.notifyDataSetChanged();
			}
		}
		// The list scrolls back to the toggled row after its children change.
		departListView.setSelection(depth);
		departListView.requestFocus();
		clearSelectionFlags();
	}

	public static void showDialog() {
		if (Popup_Chart_Choose_Depart_FollowFunc.dialog != null) {
			Popup_Chart_Choose_Depart_FollowFunc.dialog.show();
			if(scrollPosition!=0)
				departListView.setSelection(scrollPosition-1);
			else
				departListView.setSelection(scrollPosition);
			departListView.requestFocus();
		}
	}

	public static void resizeDialog(Context context) {
		if (dialog != null) {
			DisplayMetrics displaymetrics = context.getResources()
					.getDisplayMetrics();
			int width = displaymetrics.widthPixels * 90 / 100;
			int height = displaymetrics.heightPixels * 90 / 100;
			dialog.getWindow().setLayout(width, height);
		}
	}

	/**
	 * Finds the first source item whose parentCode equals depart's shortName, prepends it, and
	 * repeats from that item until none matches. Example: if P's parentCode equals S's shortName
	 * and G's parentCode equals P's shortName, the list becomes [G, P].
	 */
	public static void addParentChain(Chart_DepartObj depart) {
		for (int i = 0; i < sourceDeparts.getItems().size(); i++) {
			Chart_DepartObj dep = sourceDeparts.getItems().get(i);
			if (depart.getShortName().equals(dep.getParentCode())) {
				checkedDeparts.add(0, dep);
				addParentChain(dep);
				break;
			}
		}
		
	}

	public static void insertSelectedChildren() {
		int index = 0;
		for (int i = 0; i < selectedDeparts.getItems().size(); i++) {
			Chart_DepartObj department = selectedDeparts.getItems().get(i);
			// index counts rows already inserted by earlier items, so later items' positions shift
			// down by that amount. Example: if the first item adds 2 rows, a second item at depth
			// 5 inserts from index 8.
			int level = department.getDepth() + index;
			if (department.getHasChildren()) {
				for (int j = 0; j < sourceDeparts.getItems().size(); j++) {
					Chart_DepartObj dep = sourceDeparts.getItems().get(j);
					if (dep.getShortName().equals(department.getParentCode())) {
						index++;
						level++;
						dep.setSendTo(Boolean.valueOf(true));
						dep.setHasChildren(Boolean.valueOf(true));
						dep.setDepth(level);
						displayedDeparts.getItems().add(level, dep);
						adapter.notifyDataSetChanged();
					}
				}

			}
			clearSelectionFlags();
		}
	}

	/**
	 * This runs after each change, so no displayed row keeps sendCc set.
	 */
	public static void clearSelectionFlags() {
		for (int i = 0; i < displayedDeparts.getItems().size(); i++) {
			displayedDeparts.getItems().get(i)
					.setSendCc(false);
		}
	}

	/**
	 * Unlike clearSelectionFlags, this tolerates null lists and a null adapter, and it also clears
	 * the flags on the source items.
	 */
	public static void refreshAdapter() {
		if (sourceDeparts != null && sourceDeparts.getItems() != null) {
			for (int i = 0; i < sourceDeparts.getItems().size(); i++) {
				sourceDeparts.getItems().get(i).setSendCc(Boolean.valueOf(false));
			}
		}
		if (displayedDeparts != null && displayedDeparts.getItems() != null) {
			for (int i = 0; i < displayedDeparts.getItems().size(); i++) {
				displayedDeparts.getItems().get(i).setSendCc(Boolean.valueOf(false));
			}
		} 
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

}
