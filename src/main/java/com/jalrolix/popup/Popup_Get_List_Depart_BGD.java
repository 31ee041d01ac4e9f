/*
 * Shows a modal list of departments for picking one or more of them and reports the pick to a
 * ChooseListener. show() opens the dialog, clears the static selection and starts an asynchronous
 * staffGroup.getTreeGroup request; onMessage stores the whole tree and fills the list with
 * first-level rows. Adapter events routed through onEvent either toggle a row's selection or
 * insert and remove its children beneath it. Selection lives in static parallel lists (ids, names,
 * parent ids, objects) shared by every instance, and a row's expanded flag mirrors whether its id
 * is in selectedIds. The choose button hands the lists to the listener and, when something was
 * picked, closes the dialog.
 */
package com.jalrolix.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentListObj;
import com.jalrolix.object.DepartmentObj;
import com.jalrolix.adapter.DepartmentFullAdapter;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPRequest;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.lib.network.http.HttpAsyncTask;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.LongClickDepart;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the dialog cancel, button click, HTTP result and list-event callbacks itself, so one
 * object receives every callback of a popup it opens.
 */
@SuppressWarnings("rawtypes")
public class Popup_Get_List_Depart_BGD implements DialogInterface.OnCancelListener,
		View.OnClickListener, HTTPListenner, OnEventListener {

	// thong tin giam doc

	private static ListView listView;
	/**
	 * Static, so dismissDialog, resizeDialog and showAgain act on the most recently shown dialog
	 * of any instance; null until show() runs.
	 */
	public static Dialog dialog;
	private static TextView chooseButton, cancelButton;
	private static ImageButton checkParentButton;
	private LinearLayout treeLayout;

	/**
	 * Full tree from the last successful response, deeper levels included; expandChildren searches
	 * it for children by parent id.
	 */
	private DepartmentListObj departmentTree;
	/**
	 * Rows shown in the list and the same list the adapter was built on, so every add or remove
	 * here is followed by notifyDataSetChanged.
	 */
	static DepartmentListObj departmentList;
	static DepartmentFullAdapter adapter;
	private Context context;
	private Activity activity;
	private View.OnClickListener clickListener;
	/**
	 * Static and assigned by every constructor, so creating another popup replaces the listener
	 * that an already open one reports to.
	 */
	public static ChooseListener chooseListener;

	/**
	 * Set together with hasParentFilter and parentName by setParentFilter; when the flag is on,
	 * the header shows parentName and the tree is loaded for parentId instead of GlobalInfo.orgId.
	 */
	private String parentId = "";
	private boolean hasParentFilter = false;
	private static TextView parentNameText;

	// ds Id cha ket qua tra ve

	public static List selectedParentIds = new ArrayList<>();

	/**
	 * selectedIds, selectedNames, selectedParentIds and selectedDepartments are kept
	 * index-aligned: adds append to all four, removals take the same index out of each.
	 * selectedIds must hold Integers, as the removal loops cast each element.
	 */
	public static List selectedIds = new ArrayList<>();

	public static List pendingIds = new ArrayList<>();

	public static List selectedNames = new ArrayList<>();

	public static List pendingNames = new ArrayList<>();

	public static List pendingParents = new ArrayList<>();
	
	public static List selectedDepartments = new ArrayList<>();

	/**
	 * Id of the single row that refreshChecks marks checkable; 0 together with an empty
	 * currentName means no such row.
	 */
	public static Integer currentId = 0;
	public static String currentName = "";

	/**
	 * Ids copied from show()'s corrList; onMessage marks their tree rows as having children.
	 */
	public static List presetIds = new ArrayList<>();

	 RelativeLayout popupLayout;
			private String parentName;
			
	LongClickDepart longClickListener;

	public Popup_Get_List_Depart_BGD(Context context, Activity activity,
			View.OnClickListener clickListener, ChooseListener chooseListener) {
		this.context = context;
		this.activity = activity;
		this.clickListener = clickListener;
		Popup_Get_List_Depart_BGD.chooseListener = chooseListener;
	}

	/**
	 * Delegates with a null ChooseListener and then replaces the shared listener with one that
	 * forwards to the given onDepartChooseListener.
	 */
	public Popup_Get_List_Depart_BGD(Context context, Activity activity,
			View.OnClickListener clickListener, onDepartChooseListener listener) {
		this(context, activity, clickListener, (ChooseListener) null);
		setOnDepartChooseListener(listener);
	}

	public Popup_Get_List_Depart_BGD(Context context, Activity activity,
			View.OnClickListener clickListener, IChooseListener listener) {
		this(context, activity, clickListener, (ChooseListener) null);
		setChooseListener(listener);
	}

	public Popup_Get_List_Depart_BGD(Context context, Activity activity,
			View.OnClickListener clickListener, LongClickDepart longClickListener,
			ChooseListener chooseListener) {
		this.context = context;
		this.activity = activity;
		this.clickListener = clickListener;
		Popup_Get_List_Depart_BGD.chooseListener = chooseListener;
		this.longClickListener = longClickListener;
	}

	/**
	 * Keeps the reference after dismissing, so showAgain and restoreSelection can show the same
	 * dialog again.
	 */
	public static void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
		}	
		
	}

	// Resize popup
	public static void resizeDialog(Context context) {
		// Portrait screens get 90% of the width, landscape ones 50%, both 90% of the height:
		// 1080x1920 gives 972x1728, 1920x1080 gives 960x972.
		if(dialog != null) {
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			int height = dm.heightPixels;
			int width = dm.widthPixels;
			int dialogWidth = (width < height) ? (width * 90 / 100)
					: (width * 50 / 100);
			int dialogeHeight = (height * 90 / 100);
			dialog.getWindow().setLayout(dialogWidth, dialogeHeight);
		}
	
	}

	// Set listener cho cac button
	private void setClickListeners(View.OnClickListener listener) {

		chooseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	private void bindViews(View convertView) {

		listView = (ListView) convertView.findViewById(R.id.lv_Depart);
	

		parentNameText = (TextView) convertView
				.findViewById(R.id.departparentname);
		
		// The header shows the filter's parent name when setParentFilter was called, otherwise the
		// organisation name.
		if (hasParentFilter) {
			parentNameText.setText(parentName);
		} else {
			parentNameText.setText(GlobalInfo.orgName);
		}
		chooseButton = (TextView) convertView
				.findViewById(R.id.popupdepartlist_btn_chose);
		cancelButton = (TextView) convertView
				.findViewById(R.id.popupdepartlist_btn_cancel);
		
		
		checkParentButton = (ImageButton) convertView
				.findViewById(R.id.imbt_checkparent);
		// The parent-check button and the tree-choice row are always hidden in this popup.
		checkParentButton.setVisibility(View.GONE);
		treeLayout = (LinearLayout) convertView.findViewById(R.id.ll_choosetree);
		treeLayout.setVisibility(View.GONE);
		
		parentNameText.setGravity(Gravity.CENTER);
		
	}

	/**
	 * Rebuilds the adapter, then keeps only first-level rows whose parent id, compared as a
	 * string, equals the filter id or GlobalInfo.orgId. Kept rows are new objects with rank
	 * 1, added in sorted name order.
	 */
	private void populateDepartments(DepartmentListObj result, Context context,Boolean multipleChoose) {
		DepartmentObj departmentNew = null;
		initAdapter(context, multipleChoose);
		// sap xep departments theo ten
		if (result.getDepartments().size() > 1) {
			Collections.sort(result.getDepartments(), new DepartmentObj.CompFullName());
		}

		int j = 0;
		// Walks result.getCount() entries of the sorted list; j appends each kept row at the end,
		// so departmentList starts as the filtered first level in name order.
		for (int i = 0; i < result.getCount(); i++) {
			DepartmentObj departmentData = (DepartmentObj) result.getDepartments().get(i);
			// chỉ lấy departments ở tầng 1
			if (hasParentFilter
					&& String.valueOf(departmentData.getParentId()).equals(
							parentId)) {
				departmentNew = new DepartmentObj();
			} else if (String.valueOf(departmentData.getParentId()).equals(
					GlobalInfo.orgId)) {
				departmentNew = new DepartmentObj();
			} else {
				continue;
			}
			departmentNew.setGroupId(departmentData.getGroupId());
			departmentNew.setName(departmentData.getName());
			departmentNew.setParentId(departmentData.getParentId());
			departmentNew.setExpanded(false);
			departmentNew.setHasChildren(departmentData.getHasChildren());
			departmentNew.setEnabled(departmentData.getEnabled());
			departmentNew.setVisible(true);
			departmentNew.setRank(1); // rank=1->ở tầng 1; rank=2->ở tầng 2
			departmentList.getDepartments().add(j, departmentNew);
			j++;
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Handles event 158111108; department.getVisible() true means open, otherwise close. Opening
	 * inserts every tree row whose parent id equals the department's group id right after it, from
	 * getOrder()+1 on, in tree order; closing removes the row at getOrder()+1 once per such child,
	 * so it relies on the children still sitting directly below. Example: a parent at order 3 with
	 * two children inserts them at 4 and 5, and closing removes index 4 twice.
	 */
	private void expandChildren(DepartmentObj department) {
		int index = department.getOrder(); // lấy thứ tự trong DepartmentList
		if (department.getVisible()) { // nếu đang mở cây ra

			for (int i = 0; i < departmentTree.getDepartments().size(); i++) {
				DepartmentObj child = (DepartmentObj) departmentTree.getDepartments().get(i);
				if (child.getParentId() == department.getGroupId()) { // tìm con dựa vô quan hệ
					// nếu có con thì xuất con
					child.setGroupId(child.getGroupId());
					child.setName(child.getName());
					child.setHasChildren(child.getHasChildren());
					child.setEnabled(child.getEnabled());
					// Children follow the parent's check: a checked parent checks each unchecked
					// child and adds it to the four lists; an unchecked parent unchecks each
					// checked child and removes it at its index from each list.
					if (department.getExpanded()) {
						if (!child.getExpanded()) {
							child.setExpanded(department.getExpanded());
							if (!selectedIds.contains(child.getGroupId())) {
								selectedIds.add(child.getGroupId());
								selectedNames.add(child.getName());
								selectedParentIds.add(child.getParentId());
								selectedDepartments.add(child);
							}
						}
					} else {
						if (child.getExpanded()) {
							child.setExpanded(false);
							for (int k = 0; k < selectedIds.size(); k++) {
								if (((Integer) selectedIds.get(k)).intValue() == child.getGroupId()) {
									selectedIds.remove(k);
									if (selectedNames.size() > k) {
										selectedNames.remove(k);
									}
									if (selectedParentIds.size() > k) {
										selectedParentIds.remove(k);
									}
									if (selectedDepartments.size() > k) {
										selectedDepartments.remove(k);
									}
									break;
								}
							}
						}
					}
					child.setParentId(child.getParentId());
					child.setVisible(true);
					child.setRank(2);
					index++;
					// The inserted row is the tree's own object, not a copy, so its check flag and
					// rank stay in departmentTree after the row is removed again.
					departmentList.getDepartments().add(index, child);
					adapter.notifyDataSetChanged();

				}
			}
		} else { // nếu đang thu cây lại
			for (int i = 0; i < departmentTree.getDepartments().size(); i++) {
				DepartmentObj child = (DepartmentObj) departmentTree.getDepartments().get(i);
				if (child.getParentId() == department.getGroupId()) { // những thằng nào là con thì remove nó đi
					departmentList.getDepartments().remove(index + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Re-derives every row's check and checkable flags from selectedIds and currentId after
		// the list changed.
		refreshChecks();
	}

	/**
	 * Clears every row's check and hidden flags, then checks rows whose id is in selectIds; does
	 * nothing while no rows are loaded.
	 */
	public static void markSelected(List selectIds, List selectNames, List selectParents) {
		if (departmentList != null
				&& departmentList.getDepartments().size() > 0) {
			for (int y = 0; y < departmentList.getDepartments().size(); y++) {
				DepartmentObj itemCheck = (DepartmentObj) departmentList.getDepartments().get(y);
				// uncheck all truoc cua cac emp
				((DepartmentObj) departmentList.getDepartments().get(y)).setExpanded(false);
				// day la department
				((DepartmentObj) departmentList.getDepartments().get(y)).setHidden(false);
				// mark neu trong danh sach selectedIds

				if (selectIds.contains(itemCheck.getGroupId())) {
					((DepartmentObj) departmentList.getDepartments().get(y)).setExpanded(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the lists with new, empty ones rather than clearing them, so a list a caller
	 * received earlier keeps its contents; pendingNames, pendingParents and presetIds are left as
	 * they are.
	 */
	public static void resetSelection() {
		selectedParentIds = new ArrayList<Integer>();
		selectedIds = new ArrayList<Integer>();
		pendingIds = new ArrayList<Integer>();
		selectedNames = new ArrayList<String>();
		selectedDepartments = new ArrayList<DepartmentObj>();
		currentId = 0;
		currentName = "";
	}

	/**
	 * Hien popup load cay phong ban
	 * 
	 * @param selectIds
	 *            : danh sach ID cha da chon (de mark)
	 * @param selectNames
	 *            : danh sach ten cha da chon (de mark)
	 */
	public void show(List selectIds, List selectNames,List selectParents,List corrList) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View convertView = inflater.inflate(
				R.layout.popup_depart_taskchose, null);

		// The new dialog goes into the static field before resizeDialog, which acts only on that
		// field.
		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(convertView);
		dialog.show();
		resizeDialog(activity);
		dialog.getWindow().setGravity(Gravity.CENTER);

		bindViews(convertView);

		// set actionlisteners
		setClickListeners(clickListener);
		// Runs after bindViews and before the request so the incoming selection below starts from
		// empty lists.
		resetSelection();
		presetIds.clear();
		
		if (corrList != null && corrList.size()>0) {
			presetIds.addAll(corrList);
		}

		String departmentId = (hasParentFilter)?parentId:GlobalInfo.orgId;

		// The request is asynchronous: rows arrive later in onMessage, so markSelected below only
		// sees rows already in departmentList at this point.
		loadDepartmentTree(departmentId, activity);

		// Any non-null selectIds replaces the current selection; selectNames and selectParents
		// must then be non-null as well, since addAll is called on them.
		if (selectIds != null && selectIds.size() >= 0) {
			
				 selectedIds.clear();
				 selectedNames.clear();
				 selectedParentIds.clear();
				
				selectedIds.addAll(selectIds);
				selectedNames.addAll(selectNames);
				selectedParentIds.addAll(selectParents);
				markSelected(selectIds,selectNames,selectParents);
			
		}
		popupLayout = (RelativeLayout) convertView.findViewById(R.id.popup);
		 Handler handler = new Handler();
			// After 200 ms the popup's root layout is invalidated and laid out again.
			handler.postDelayed(new Runnable() {
				 public void run() {
					 popupLayout.invalidate();		
					 popupLayout.requestLayout();
				 }
			}, 200);
	}
	
	
	/**
	 * Re-shows the existing dialog without a new request and reapplies the given selection to the
	 * rows already loaded; does nothing when no dialog exists.
	 */
	public void showAgain(List selectIds, List selectNames,List selectParents,List corrList) {
		if(dialog != null) {
			dialog.show();
		
			if (selectIds != null && selectIds.size() >= 0) {
				
					 selectedIds.clear();
					 selectedNames.clear();
					 selectedParentIds.clear();
				
				selectedIds.addAll(selectIds);
				selectedNames.addAll(selectNames);
				selectedParentIds.addAll(selectParents);
				markSelected(selectIds,selectNames,selectParents);
			
			}
		}
	
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {

	}

	@SuppressLint("UseValueOf")
	private void updateSelection(DepartmentObj department) {

		if (department.getExpanded() == true) {
			if (!selectedIds.contains(department.getGroupId())) {
				selectedIds.add(department.getGroupId());
				selectedNames.add(department.getName());
				selectedParentIds.add(department.getParentId());
				selectedDepartments.add(department);
			}
		} else {
			if (department.getExpanded() == false) {
				for (int i = 0; i < selectedIds.size(); i++) {

					if (((Integer) selectedIds.get(i)).intValue() == department.getGroupId()) {
						selectedIds.remove(i);
						if (selectedNames.size() > i) {
							selectedNames.remove(i);
						}
						if (selectedParentIds.size() > i) {
							selectedParentIds.remove(i);

						}
						if (selectedDepartments.size() > i) {

							selectedDepartments
									.remove(i);

						}

						// Removing the checkable row, or the row whose id equals currentId, clears
						// currentId and currentName.
						if (department.getCheckable()) {
							currentId = 0;
							currentName = "";

						} else if (currentId == department.getGroupId()) {
							currentId = 0;
							currentName = "";

						}

					}
				}
			}
		}
		refreshChecks();
	}

	/**
	 * Static and depends on departmentList and adapter having been built by initAdapter; before
	 * that both are null.
	 */
	private static void refreshChecks() {
		for (int i = 0; i < departmentList.getDepartments().size(); i++) {
			DepartmentObj departmentCheck = (DepartmentObj) departmentList.getDepartments().get(i);
			if (selectedIds.contains(departmentCheck.getGroupId())) {
				((DepartmentObj) departmentList.getDepartments().get(i)).setExpanded(true);
			} else {
				((DepartmentObj) departmentList.getDepartments().get(i)).setExpanded(false);
			}

			// Only the row whose id equals currentId becomes checkable, so with currentId 0 only a
			// department with group id 0 could be.
			if (departmentCheck.getGroupId() == currentId) {
				((DepartmentObj) departmentList.getDepartments().get(i)).setCheckable(true);
			} else {
				((DepartmentObj) departmentList.getDepartments().get(i)).setCheckable(false);
			}

		}

		adapter.notifyDataSetChanged();
	}

	public void setChooseListener(ChooseListener chooseListener) {
		Popup_Get_List_Depart_BGD.chooseListener = chooseListener;
	}

	@Override
	public void onEvent(int id, Object object) {
		// 158111101 toggles a row's selection and 158111108 opens or closes its children; any
		// other id is ignored.
		switch (id) {
		case 158111101: {
			DepartmentObj department = (DepartmentObj) object;
			updateSelection(department);
			break;
		}
		case 158111108: {

			DepartmentObj department = (DepartmentObj) object;
			expandChildren(department);

			break;

		}
		}

	}

	/**
	 * Each call starts a new empty departmentList and an adapter bound to that same list object,
	 * so later inserts and removals on it show up after notifyDataSetChanged.
	 */
	public void initAdapter(Context context,Boolean multipleChoose) {
		departmentList = new DepartmentListObj();
		adapter = new DepartmentFullAdapter(context, this,
				departmentList.getDepartments(),multipleChoose,longClickListener);
	
		listView.setAdapter(adapter);
	}

	@Override
	public void onMessage(HTTPMessage message) {
		// Any code other than 200 only shows an error; otherwise preset ids are marked as having
		// children before the tree is stored and the first level is filled. The progress dialog is
		// dismissed in both cases.
		PopupUtilRequest request = new PopupUtilRequest();
		ModelEvent modelEvent = request.parseDepartmentTree(message);
		if (modelEvent.getCode() != 200) {
			FunctionCommon.showErrorMessage(modelEvent.getCode(),
					"", context);
		} else {
			DepartmentListObj treeObj = (DepartmentListObj) modelEvent
					.getPayload();
			
			if(presetIds != null && presetIds.size()>0){
				for (int i = 0; i < treeObj.getDepartments().size(); i++) {
					int idRef = ((DepartmentObj) treeObj.getDepartments().get(i)).getGroupId();
					if (presetIds.contains(idRef)) 
						((DepartmentObj) treeObj.getDepartments().get(i)).setHasChildren(true);
				}
			}
			departmentTree = treeObj;
			populateDepartments(treeObj, context,true);
			refreshChecks();
		}
		
		FunctionCommon.dismissProgressDialog();
	}

	@Override
	public void onResponse(HTTPResponse response) {
		// -1 and 500 pass through as error codes and any other result becomes 404, e.g. 403 is
		// shown as 404.
		int code = 500;
		if (response.getResultCode() == -1)
			code = -1;
		else if (response.getResultCode() == 500)
			code = 500;
		else
			code = 404;
		FunctionCommon.showErrorMessage(code, "", context);
		FunctionCommon.dismissProgressDialog();
	}

	/**
	 * Tai danh sach phong ban
	 * 
	 * @param parentId
	 * @param context
	 */
	public void loadDepartmentTree(String parentId, Context context) {
		// Shows a progress dialog that onMessage or onResponse dismisses when the request ends.
		FunctionCommon.showProgressDialog(context.getString(R.string.EXECUTING),
				context, this);
		ActionEvent event = new ActionEvent();
		event.actionType = 18995805;
		PopupUtilRequest obj = new PopupUtilRequest(); 
		try {
			
			// Builds an RPC call to staffGroup.getTreeGroup whose JSON carries parentId, with this
			// popup as the listener that receives onMessage or onResponse.
			HTTPRequest request = obj.buildRpcRequest("staffGroup.getTreeGroup",
					obj.buildParentIdJson(parentId),
					event, context, "", this);
			HttpAsyncTask task = new HttpAsyncTask(
					request, 30000, context);
			// From Honeycomb on, execute() runs tasks one after another, so THREAD_POOL_EXECUTOR
			// lets this request run alongside other AsyncTasks.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect only if called before show, since bindViews and show read these fields there.
	 */
	public void setParentFilter(String parentId,String parentName) {
		this.parentId = parentId;
		this.hasParentFilter = true;
		this.parentName = parentName;
		
	}
	
	/**
	 * Rebuilds selectedIds from selectIds and selectedDepartments from the rows whose ids match,
	 * checking those rows and unchecking the rest, then shows the existing dialog. selectedNames
	 * is replaced only when selectIds is non-null, and selectedParentIds is left unchanged.
	 */
	public void restoreSelection(List selectIds,List selectNames) {
		selectedIds = new ArrayList<Integer>();
		selectedDepartments = new ArrayList<DepartmentObj>();
		if (selectIds != null) {
			selectedIds.addAll(selectIds);
			selectedNames = new ArrayList<String>();
			if (selectNames!=null) 
				selectedNames.addAll(selectNames);
		} 
	
		if (departmentList != null
				&& departmentList.getDepartments().size() > 0) {
			for (int y = 0; y < departmentList.getDepartments().size(); y++) {
				if(selectIds == null || selectIds.size() == 0) {
					((DepartmentObj) departmentList.getDepartments().get(y)).setExpanded(false);
				} else {
					DepartmentObj itemCheck = (DepartmentObj) departmentList.getDepartments().get(y);
					// uncheck all truoc cua cac emp
					((DepartmentObj) departmentList.getDepartments().get(y)).setExpanded(false);
					// day la department
					((DepartmentObj) departmentList.getDepartments().get(y)).setHidden(false);
					// mark neu trong danh sach selectedIds
					for (int i = 0; i < selectIds.size(); i++) {
						// The cast needs Integer elements; any other element type throws here.
						if(((int)selectIds.get(i)) == itemCheck.getGroupId()) {
							((DepartmentObj) departmentList.getDepartments().get(y)).setExpanded(true);
							selectedDepartments.add(departmentList.getDepartments().get(y));
							break;
						}
					}
				}
				
			}
			adapter.notifyDataSetChanged();
		}
		if(dialog != null) {
			dialog.show();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// nút chọn
		case R.id.popupdepartlist_btn_chose: {
			// True only when exactly one id and one department are selected and that department is
			// the checkable row.
			Boolean isDirectSelect = false;
			if(selectedIds != null && selectedIds.size()==1) {
				if(selectedDepartments != null && selectedDepartments.size()==1) {
					if(selectedDepartments != null && selectedDepartments.size()>0 && ((DepartmentObj) selectedDepartments.get(0)).getCheckable()) {
						isDirectSelect=true;
					}
				}
			}
			chooseListener.onContactChosen(null, selectedIds, selectedNames, selectedParentIds,false,isDirectSelect);
			// With an empty selection the listener is still called but the dialog stays open;
			// otherwise selectedIds is replaced and selectedDepartments cleared, while names and
			// parent ids keep their contents.
			if(selectedIds != null && selectedIds.size()>0) {
				selectedIds = new ArrayList();
				selectedDepartments.clear();
			}
			else {
				return;
			}
			
			dismissDialog();
			break;
		}
		case R.id.popupdepartlist_btn_cancel: {
			
			// Cancel discards ids, names and parent ids and closes without calling the listener.
			selectedIds = new ArrayList();
			selectedNames = new ArrayList();
			selectedParentIds = new ArrayList();
			dismissDialog();
			break;
		}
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
        // The lambda's last argument is onClick's isDirectSelect. Example: ids [12, 40] and names
        // [A, B] give onOrganizationChosen("12", "12", "A", ids, ids, names, ""); an empty pick
        // gives "" for both id and name.
        Popup_Get_List_Depart_BGD.chooseListener = (contact, ids, names, parents, showToast, search) -> {
            String id = ids != null && ids.size() > 0 ? String.valueOf(ids.get(0)) : "";
            String name = names != null && names.size() > 0 ? String.valueOf(names.get(0)) : "";
            listener.onOrganizationChosen(id, id, name, ids, ids, names, "");
        };
    }

    /** Reports picks to an onDepartChooseListener (first picked department, its level unknown: ""). */
    public void setOnDepartChooseListener(final onDepartChooseListener listener) {
        // onStart runs before onDepartChoose, which gets only the first name and id and receives
        // onClick's isDirectSelect as its last argument.
        Popup_Get_List_Depart_BGD.chooseListener = (contact, ids, names, parents, showToast, leaf) -> {
            listener.onStart();
            String id = ids != null && ids.size() > 0 ? String.valueOf(ids.get(0)) : "";
            String name = names != null && names.size() > 0 ? String.valueOf(names.get(0)) : "";
            listener.onDepartChoose(name, id, "", leaf);
        };
    }
}
