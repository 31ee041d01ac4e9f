/*
 * Shows a dialog where the user picks departments as document recipients, each tagged with a mode
 * string: "1" comes from the to button or an expandable row, and "2" from the cc button or a
 * pinned row. The choose button hands the selection to a ChooseToCCListener. showPopup inflates
 * the views and runs bindViews, which fixes currentOrgId, then calls loadDepartTree. The server
 * reply comes back through onServiceResponse to onTreeLoaded, which runs parseDepartments and
 * fills displayList through showChildren. Row events reaching onEvent either change the selection
 * through onDepartSelected or fetch a row's children and insert them with toggleChildren. The
 * selection lives in index-aligned lists that refreshList, refreshIcons and refreshHeader turn
 * back into row flags and header icons.
 */
package com.jalrolix.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

import com.jalrolix.adapter.DepartmentFullAdapterSendDocToCC;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentListObj;
import com.jalrolix.object.DepartmentToCCObj;
import com.jalrolix.voffice.listnener.ChooseToCCListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.LongClickDepartSendToCC;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own dialog-cancel, click, service-response and event listener, so every callback
 * lands in one object that holds all the state; view fields stay null until showPopup has run.
 */
public class PopupGetListDepartSendDocToCC implements
		DialogInterface.OnCancelListener, View.OnClickListener,
		ConnectServiceListener, OnEventListener {

	/**
	 * bindViews copies this into the all-departments checkbox, so setAllChecked only shows if
	 * called before showPopup; showPopup then calls resetState, which sets it back to false.
	 */
	public Boolean allChecked = false;
	// danh sach moi nhat khi chon trong cay phong ban
	public List selectedIds;
	/**
	 * Names of the chosen departments. They sit at the same index as selectedIds, selectedModes
	 * and selectedParentIds, because refreshList, refreshIcons and refreshHeader read
	 * selectedModes at the index where the id was found.
	 */
	public List selectedNames;
	/**
	 * Selections made with the header buttons store -1 here; row selections store the row's parent
	 * id.
	 */
	public List selectedParentIds;// danh sach id cua cac bo phan cha khi chon
									// to truong
	public List selectedObjects;// doi cac phong ban tu selected Id
	/**
	 * One mode string per selection: "1" is written by the to button, the parent-name tap and
	 * expandable rows; "2" by the cc button and pinned rows.
	 */
	public List selectedModes;
	public List spareList;
	public List spareList2;
	/**
	 * Id of the row that refreshList marks checkable. 0 means none and is restored by resetState
	 * and when that row is deselected.
	 */
	public Integer focusedOrgId = 0;
	public int initialValue = 0;
	public ChooseToCCListener chooseListener;
	/**
	 * Held as a decimal string. It is compared with the root org id to drive the header, passed to
	 * showChildren as the parent to match, and parsed with Integer.parseInt by refreshHeader and
	 * the click handlers.
	 */
	public String currentOrgId = "";// id to chuc cha cua cap tiep theo
	public DepartmentListObj departmentList;
	private TextView noDataView;
	public ImageButton toButton;
	public ImageButton ccButton;
	/**
	 * Each initAdapter call replaces it, together with a fresh displayList, and every showChildren
	 * call runs initAdapter.
	 */
	public DepartmentFullAdapterSendDocToCC adapter;
	public List tempDepartList = new ArrayList();
	public List tempIdList = new ArrayList();
	public List tempNameList = new ArrayList();
	/**
	 * Created in showPopup and null until then, which is why hideDialog, updateDialogSize,
	 * setSelection and reopenPopup check it.
	 */
	public Dialog dialog;
	public TextView parentNameView;
	public String focusedOrgName = "";
	LongClickDepartSendToCC longClickListener;
	/**
	 * Set after an expand request so that onTreeLoaded inserts the fetched children under
	 * pendingDepart instead of replacing the whole list. Both exits of onTreeLoaded clear it, and
	 * so does the offline path of loadDepartTree.
	 */
	private Boolean awaitingSelection = false;
	/**
	 * Serves only as a counter: uncheckChildren adds one entry for each descendant it unchecks,
	 * and toggleChildren then removes that many rows below the parent.
	 */
	public List removeMarks;
	LinearLayout chooseTreeLayout;
	public TextView chooseTreeText;
	public ImageButton chooseTreeButton;
	private String defaultOrgId = "";// them de truyen vao orgId mac dinh
	private boolean hasDefaultOrg = false;// check xem co set defaultOrgId khong
	/**
	 * Shown in the header and stored as the selection name while hasDefaultOrg is set.
	 * setDefaultOrg must run before showPopup, because bindViews reads these fields to pick the
	 * starting org.
	 */
	private String defaultOrgName;
	private TextView chooseButton;
	private TextView cancelButton;
	private TextView sendDocLabel;
	private ListView departListView;
	String popupTitle;
	/**
	 * Set together with showing the sendDoc label when the current org appears in preselectedIds.
	 */
	public Boolean hasPreselectedParent = false;
	/**
	 * The last list parsed while the current org was the root. The tree toggle reuses it instead
	 * of fetching again.
	 */
	private ArrayList rootDepartList;
	/**
	 * The last list parsed for a non-root org. The tree toggle and setSelection reuse it instead
	 * of fetching again.
	 */
	private ArrayList childDepartList;
	/**
	 * Flat list of every known department for the current view. uncheckChildren walks it and
	 * toggleChildren appends fetched entries to it. It can be the same object as one of the two
	 * caches above, and appends then grow that cache too.
	 */
	private ArrayList fullList;
	/**
	 * Rows the adapter shows, in screen order. Expanded children are inserted directly below their
	 * parent row.
	 */
	private ArrayList displayList;
	public CheckBox allDepartCheck;
	/**
	 * When true, each row tap in onDepartSelected first clears the earlier selection and header
	 * icons, so row picks keep a single department.
	 */
	private boolean resetOnSelect;
	/**
	 * Ids whose parsed entries get the expandable flag on load and on reopen. When the current org
	 * is one of them, the sendDoc label is shown.
	 */
	public List preselectedIds;
	public Boolean enabledFlag = false;
	public Boolean changedFlag = false;
	Context context;
	Activity activity;
	/**
	 * True while the tree starts at the root org; refreshHeader then hides the to and cc buttons.
	 */
	Boolean showFullTree;
	View.OnClickListener clickListener;
	String currentDisplayName = "";
	LinearLayout topBarLayout;
	LinearLayout menuParentLayout;
	/**
	 * The row whose children are being fetched; onTreeLoaded passes it to toggleChildren.
	 */
	DepartmentToCCObj pendingDepart = new DepartmentToCCObj();

	/**
	 * Stores the collaborators and creates empty selection lists; no view exists yet. Methods that
	 * touch views depend on showPopup having run bindViews first.
	 */
	public PopupGetListDepartSendDocToCC(Context context, Activity activity,
			View.OnClickListener clickListener, Boolean showFullTree,
			LongClickDepartSendToCC longClickListener,
			ChooseToCCListener chooseListener, boolean allDepartCheck) {
		this.preselectedIds = new ArrayList();
		selectedIds = new ArrayList();
		this.selectedNames = new ArrayList();
		selectedParentIds = new ArrayList();
		this.selectedModes = new ArrayList();
		this.removeMarks = new ArrayList();
		this.spareList = new ArrayList();
		this.spareList2 = new ArrayList();
		this.selectedObjects = new ArrayList();
		this.context = context;
		this.activity = activity;
		this.showFullTree = showFullTree;
		this.clickListener = clickListener;
		this.chooseListener = chooseListener;
		this.longClickListener = longClickListener;
	}

	/**
	 * Wires every header and footer widget to this object's onClick, which tells them apart by
	 * view id.
	 */
	private void setClickListeners(View.OnClickListener listener) {
		toButton.setOnClickListener(this);
		ccButton.setOnClickListener(this);
		parentNameView.setOnClickListener(this);
		chooseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		chooseTreeButton.setOnClickListener(this);
		chooseTreeText.setOnClickListener(this);
	}

	/**
	 * Looks up the widgets and picks the starting org. In full-tree mode that is the root org;
	 * otherwise it is the default org when setDefaultOrg was called, else the user's org.
	 * loadDepartTree later fetches currentOrgId, so this must run before it.
	 */
	private void bindViews(View view) {

		this.departListView = (ListView) view
				.findViewById(R.id.lv_Depart);
		this.toButton = (ImageButton) view
				.findViewById(R.id.imbt_checkparent_to);
		this.ccButton = (ImageButton) view
				.findViewById(R.id.imbt_checkparent_cc);
		this.parentNameView = (TextView) view
				.findViewById(R.id.departparentname);
		this.noDataView = (TextView) view.findViewById(R.id.tv_nodata);
		this.sendDocLabel = (TextView) view.findViewById(R.id.tv_sendDoc);

		if (this.showFullTree) {
			String orgName;
            if(GlobalInfo.rootGroup != null) {
                parentNameView.setText(GlobalInfo.rootGroup.getOrgName());
                this.currentOrgId = GlobalInfo.rootGroup.getOrgId();
                orgName = GlobalInfo.rootGroup.getOrgName();
            } else {
                parentNameView.setText(this.activity.getResources().getString(R.string.title_viettel_group));
                this.currentOrgId = GlobalInfo.rootOrgId;
                orgName = this.activity.getResources().getString(R.string.title_viettel_group);
            }
			this.currentDisplayName = orgName;
			this.parentNameView.setGravity(Gravity.CENTER);
		} else {
			if (this.hasDefaultOrg) {
				this.parentNameView.setText(this.defaultOrgName);
			} else {
				this.parentNameView.setText(GlobalInfo.orgName);
				this.currentDisplayName = GlobalInfo.orgName;
			}

			this.parentNameView.setGravity(Gravity.CENTER_VERTICAL);
			if (this.hasDefaultOrg) {
				this.currentOrgId = this.defaultOrgId;
			} else {
				this.currentOrgId = GlobalInfo.orgId;
				this.currentDisplayName = GlobalInfo.orgName;
			}
		}

		this.chooseButton = (TextView) view
				.findViewById(R.id.popupdepartlist_btn_chose);
		this.cancelButton = (TextView) view
				.findViewById(R.id.popupdepartlist_btn_cancel);

		this.allDepartCheck = (CheckBox) view
				.findViewById(R.id.popupcheck_alldepartvoffice);

		this.chooseTreeLayout = (LinearLayout) view
				.findViewById(R.id.ll_choosetree);
		String rootId;
        // The root id is resolved the same way everywhere in this class: the root group's id when
        // GlobalInfo.rootGroup is set, otherwise GlobalInfo.rootOrgId.
        if (GlobalInfo.rootGroup != null) {
            rootId = GlobalInfo.rootGroup.getOrgId();
        } else {
            rootId = GlobalInfo.rootOrgId;
        }
		// The switch-tree row is hidden when the starting org is already the
		// root.
		if ((!this.hasDefaultOrg && this.currentOrgId.equals(rootId))
				|| (this.hasDefaultOrg && this.defaultOrgId.equals(rootId)))
			this.chooseTreeLayout.setVisibility(View.GONE);

		this.chooseTreeButton = (ImageButton) view
				.findViewById(R.id.imbt_choosetree);
		this.chooseTreeText = (TextView) view
				.findViewById(R.id.tv_choosetree);

        TextView textView;
        Resources resources;
        int id;
        // The toggle label depends only on whether a root group is configured.
        if (GlobalInfo.rootGroup != null) {
            textView = this.chooseTreeText;
            resources = this.activity.getResources();
            id = R.string.popup_title_choosetree_no_group;
        } else {
            textView = this.chooseTreeText;
            resources = this.activity.getResources();
            id = R.string.popup_title_choosetree;
        }
        textView.setText(resources.getString(id));

		// Copies a preset set through setAllChecked onto the checkbox.
		if (this.allChecked) {
			this.allDepartCheck.setChecked(true);
		}
		this.topBarLayout = (LinearLayout) view
				.findViewById(R.id.ll_topbardepart);
		this.menuParentLayout = (LinearLayout) view
				.findViewById(R.id.ll_menuparent);

	}

	/**
	 * Sets the to and cc icons for the current org from its entry in the selection. Nothing
	 * changes while the current org is the root.
	 */
	private void refreshIcons() {

		int parentOrg, i;
		Boolean found = false;
		// A non-numeric id falls back to 0, which only matches a selected id of 0.
		try {
			parentOrg = Integer.parseInt(this.currentOrgId);
		} catch (Exception e) {
			e.printStackTrace();
			parentOrg = 0;
		}
		// The break leaves i on the match, and that index is reused to read selectedModes.
		for (i = 0; i < this.selectedIds.size(); i++) {
			if (parentOrg == ((Integer) this.selectedIds.get(i)).intValue()) {
				found = true;
				break;
			}
		}
		String rootId;
		// Example: ids [12, 34], modes ["1", "2"], currentOrgId "34" gives i = 1 and mode "2", so
		// to stays plain and cc is checked. Mode "1" checks to and falls through to reset cc.
		if (found) {
            if (GlobalInfo.rootGroup != null) {
                rootId = GlobalInfo.rootGroup.getOrgId();
            } else {
                rootId = GlobalInfo.rootOrgId;
            }
            if (this.currentOrgId.equals(rootId)) {
                return;
            }
            if (!((String) this.selectedModes.get(i)).equalsIgnoreCase("1")) {
                this.toButton.setImageResource(R.drawable.ic_to);
                this.ccButton.setImageResource(R.drawable.ic_check);
                return;
            } else {
                this.toButton.setImageResource(R.drawable.ic_check);
            }
        } else {
            // The current org is not selected, so both icons go back to plain unless the view is
            // at the root.
            String rootId2;
            if (GlobalInfo.rootGroup != null) {
                rootId2 = GlobalInfo.rootGroup.getOrgId();
            } else {
                rootId2 = GlobalInfo.rootOrgId;
            }
            if (this.currentOrgId.equals(rootId2)) {
                return;
            }
            this.toButton.setImageResource(R.drawable.ic_to);
        }
        this.ccButton.setImageResource(R.drawable.ic_cc);
	}

	/**
	 * Parses the departments returned by the server.
	 * 
	 * @param responseArr
	 *            JSON array of departments
	 * @exception JSONException
	 *                Thrown if there is a problem parsing the JSON
	 */

	public ArrayList parseDepartments(JSONArray responseArr)
			throws JSONException {
		// Entries come back in array order, one DepartmentToCCObj each, and the caller's catch
		// handles any JSONException.
		ArrayList l = new ArrayList();
		int i = 0;
		while (i < responseArr.length()) {
			JSONObject obj = responseArr.getJSONObject(i);
			DepartmentToCCObj dep = new DepartmentToCCObj();
			// A missing orgId or orgParentId defaults to 0; a value that is present but not
			// numeric makes getInt throw.
			if (obj.has("orgId")) {
				dep.setGroupId(obj.getInt("orgId"));
			} else {
				dep.setGroupId(0);
			}

			if (obj.has("orgParentId")) {
				dep.setParentId(obj.getInt("orgParentId"));
			} else {
				dep.setParentId(0);
			}

			// A name equal to StringUtil.NULL_STRING becomes an empty string.
			dep.setName((obj.has("orgName") && !obj.getString("orgName").equals(
					StringUtil.NULL_STRING)) ? obj.getString("orgName") : "");

			// Leaf is false only when isLeaf exists and is not "0"; a missing key or "0" gives
			// true. Example: {"isLeaf":"1"} yields leaf false.
			dep.setLeaf((obj.has("isLeaf") && !obj.getString("isLeaf").equals(
					"0")) ? Boolean.valueOf(false) : Boolean.valueOf(true));
			l.add(dep);
			i++;
		}
		return l;
	}

	/**
	 * Cancelling the dialog changes no state.
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface) {
	}

	/**
	 * hide keeps the dialog and its views alive, so setSelection and reopenPopup can show them
	 * again.
	 */
	public void hideDialog() {
		if (this.dialog != null) {
			this.dialog.hide();
		}
	}

	@Override
	public void onServiceResponse(int taskId, ServiceResponse response) {
        // Only responses tagged with the request id that loadDepartTree sets are handled; others
        // are ignored.
        switch (taskId) {

            case 18995805 :
		        onTreeLoaded(response);
                break;
            default: break;
        }
	}

	@Override
	public void onEvent(int action, Object event) {
		// 158111112 goes to onDepartSelected; 158111113 stores the row and either fetches its
		// children or passes it back to toggleChildren.
		switch (action) {

		case 158111112 :
				onDepartSelected((DepartmentToCCObj) event);
			break;

		case 158111113 :
				DepartmentToCCObj dep = (DepartmentToCCObj) event;
				this.currentDisplayName = dep.getDisplayName();
				this.pendingDepart = dep;
				// Marked rows are ignored. toggleChildren disables every row it handles, so a row
				// already handled goes back through it with isExpand false over fullList. Any
				// other row fetches its children, and the flag makes onTreeLoaded insert them
				// under it.
				if (!dep.getMarked()) {
					if (dep.getDisabled()) {
						toggleChildren(dep, this.fullList, Boolean.valueOf(false));
					} else {
						loadDepartTree(String.valueOf(dep.getGroupId()), this.context);
						// The flag is set after the call. In the offline path, loadDepartTree's
						// delayed runnable clears it 200 ms later.
						this.awaitingSelection = true;
					}
				}
			break;
		}
	}

	/**
	 * Does nothing until showPopup has created the dialog.
	 */
	public void updateDialogSize(Context ctx) {
		if (this.dialog != null) {
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			// A narrow screen (width below height) gets 90% of its width, any other 50%; height is
			// always 90%. Multiplying before dividing keeps integer precision. Example: 1080x1920
			// gives 972x1728, and 1920x1080 gives 960x972.
			int width = (dm.widthPixels < dm.heightPixels ? dm.widthPixels * 90
					: dm.widthPixels * 50) / 100;
			int height = (dm.heightPixels * 90) / 100;
			this.dialog.getWindow().setLayout(width, height);
		}
	}

	/**
	 * Starts an empty displayList and binds a new adapter to it, so rows shown before are dropped;
	 * the adapter also receives this object and the long-click listener.
	 */
	public void initAdapter(Context mContext, Boolean multiChoice) {
		this.displayList = new ArrayList();
		this.adapter = new DepartmentFullAdapterSendDocToCC(mContext,
				this, this.displayList, multiChoice,
				this.longClickListener);
		this.departListView.setAdapter(this.adapter);
	}

	public void uncheckChildren(DepartmentToCCObj dep) {
		int i = 0;
		while (i < this.fullList.size()) {
			DepartmentToCCObj parent = (DepartmentToCCObj) this.fullList.get(i);
			// Only checked children count, and each is unchecked before the recursion, so a loop
			// in the parent ids ends. Example: A's checked children B and C, plus B's checked
			// child D, add three entries.
			if (parent.getParentId() == dep.getGroupId() && parent.getChecked()) {
				this.removeMarks.add(1);
				parent.setChecked(Boolean.valueOf(false));
				uncheckChildren(parent);
			}
			i++;
		}
	}

	/**
	 * Disables dep first, then either inserts its direct children from departs below it or removes
	 * the rows counted by uncheckChildren. Which one happens depends on isExpand and dep's visible
	 * flag.
	 */
	public void toggleChildren(DepartmentToCCObj dep, ArrayList departs,
			Boolean isExpand) {
		DepartmentToCCObj child;
		int i = 0;
		int curPos = dep.getOrder();
		int removePos;
		// Because dep is disabled here, the next 158111113 event for this row takes the disabled
		// branch in onEvent.
		dep.setDisabled(Boolean.valueOf(true));
		if (isExpand.booleanValue()) {
			if (dep.getVisible()) {
				// Every fetched entry is appended to fullList. Direct children of dep are also
				// inserted one after another, starting just below the position given by
				// dep.getOrder(), one rank deeper, checked and enabled.
				for (i = 0; i < departs.size(); i++) {
					child = (DepartmentToCCObj) departs.get(i);
					if (isExpand.booleanValue()) {
						this.fullList.add(child);
					}
					if (child.getParentId() == dep.getGroupId()) {
						child.setGroupId(child.getGroupId());
						child.setName(child.getName());
						child.setExpandable(child.getExpandable());
						child.setHasChildren(child.getHasChildren());
						child.setParentId(child.getParentId());
						child.setVisible(Boolean.valueOf(false));
						child.setChecked(Boolean.valueOf(true));
						child.setRank(dep.getRank() + 1);
						child.setDisabled(Boolean.valueOf(false));
						this.displayList.add(curPos + 1, child);
						curPos++;
					}
				}
			} else {
				this.removeMarks.clear();
				uncheckChildren(dep);

				// the unchecked children follow the parent row, remove them one by one
				removePos = curPos + 1;
				for (i = 0; i < this.removeMarks.size(); i++) {
					if (this.displayList.size() > removePos) {
						this.displayList.remove(removePos);
					}
				}
			}
		} else if (dep.getVisible()) {
			this.removeMarks.clear();
			uncheckChildren(dep);

			// Same counted removal as above, for a visible row on the isExpand false path.
			removePos = curPos + 1;
			for (i = 0; i < this.removeMarks.size(); i++) {
				if (this.displayList.size() > removePos) {
					this.displayList.remove(removePos);
				}
			}
		} else {
			// Same insertion as the expand path, but with isExpand false nothing is appended to
			// fullList.
			for (i = 0; i < departs.size(); i++) {
				child = (DepartmentToCCObj) departs.get(i);
				if (isExpand.booleanValue()) {
					this.fullList.add(child);
				}
				if (child.getParentId() == dep.getGroupId()) {
					child.setGroupId(child.getGroupId());
					child.setName(child.getName());
					child.setExpandable(child.getExpandable());
					child.setHasChildren(child.getHasChildren());
					child.setParentId(child.getParentId());
					child.setVisible(Boolean.valueOf(false));
					child.setChecked(Boolean.valueOf(true));
					child.setRank(dep.getRank() + 1);
					child.setDisabled(Boolean.valueOf(false));
					this.displayList.add(curPos + 1, child);
					curPos++;
				}
			}
		}
		// refreshList re-applies the selection flags to the rows that were just placed.
		this.adapter.notifyDataSetChanged();
		refreshList();

	}

	/**
	 * A non-OK status shows an error, and a parse failure is caught and printed. Every path clears
	 * awaitingSelection and dismisses the progress dialog.
	 */
	void onTreeLoaded(ServiceResponse response) {
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), "",context);
		} else {
			JSONArray responseArr;
			ArrayList departs = new ArrayList();
			try {
				responseArr = new JSONArray(response.getData());
				departs = parseDepartments(responseArr);
				this.chooseTreeButton.setVisibility(View.VISIBLE);
				// Preselected ids set expandable on the parsed entries; showChildren copies that
				// flag onto the rows.
				if (this.preselectedIds != null && this.preselectedIds.size() > 0) {
					for (int k = 0; k < departs.size(); k++) {
						int departValue = ((DepartmentToCCObj) departs.get(k)).getGroupId();
						if (this.preselectedIds.contains(Integer.valueOf(departValue))) {
							((DepartmentToCCObj) departs.get(k)).setExpandable(Boolean.valueOf(true));
						}
					}

				}
				// Only shows the empty view. The next loadDepartTree hides it
				// again.
				if (departs.size() <= 0) {
					this.noDataView.setVisibility(View.VISIBLE);
				}
				// An expand request inserts the children under pendingDepart and leaves the caches
				// and fullList as they were.
				if (this.awaitingSelection.booleanValue()) {
					toggleChildren(this.pendingDepart, departs, Boolean.valueOf(true));
				} else {
					boolean isRoot;
                    if(GlobalInfo.rootGroup != null) {
                        isRoot = this.currentOrgId.equals(GlobalInfo.rootGroup.getOrgId());
                    } else {
                        isRoot = this.currentOrgId.equals(GlobalInfo.rootOrgId);
                    }
                    // Otherwise the list goes into the cache that matches the current org and
                    // becomes fullList, and the rows are rebuilt from entries whose parent is
                    // currentOrgId.
                    if (isRoot) {
						this.rootDepartList = departs;
					} else {
						this.childDepartList = departs;
					}
					this.fullList = departs;
					showChildren(departs, this.context, Boolean.valueOf(false),
							this.currentOrgId);
					refreshList();
				}
				this.awaitingSelection = false;
                // The early return skips the repeated cleanup below.
                FunctionCommon.dismissProgressDialog();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on a non-OK status or after an exception.
		this.awaitingSelection = false;
        FunctionCommon.dismissProgressDialog();

	}

	public void setChooseListener(ChooseToCCListener listener) {
		this.chooseListener = listener;
	}

	public void setAllChecked(Boolean checked) {
		this.allChecked = checked;
	}

	public void setPopupTitle(String title) {
		this.popupTitle = title;
	}

	/**
	 * Shows a progress dialog, then either sends the tree request or, without a network, reports
	 * an error after 200 ms.
	 */
	public void loadDepartTree(String departId, final Context context) {
		FunctionCommon.showProgressDialog(context.getString(R.string.EXECUTING),context, this);
		if (Utils.isNetworkAvailable(activity)) {
			this.noDataView.setVisibility(View.GONE);
			ServerRequest send = new ServerRequest();
			// onServiceResponse matches this id.
			send.setRequestId(18995805);
			PopupUtilRequest req = new PopupUtilRequest();
			// A JSONException while building the parameters returns early.
			try {
				send.executeParallel(this.activity, req.buildDepartmentParams(departId), "DocumentService.getTreeDepartSign",
						this);
			} catch (JSONException ex) {
				ex.printStackTrace();
				return;
			}

		} else {
			// new Handler() binds to the looper of the calling thread, so the runnable runs there.
			new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
                        awaitingSelection = false;
                        // -1 is passed as the error code when there is no network.
                        FunctionCommon.showErrorMessage(-1, "", activity);
                        FunctionCommon.dismissProgressDialog();
					}
				}, 200L);
		}

	}

	/**
	 * Must be called before showPopup, because bindViews reads these fields to choose the starting
	 * org and its header name.
	 */
	public void setDefaultOrg(String orgId, String orgName) {
		this.defaultOrgId = orgId;
		this.hasDefaultOrg = true;
		this.defaultOrgName = orgName;
	}

	/**
	 * Rebuilds displayList from allChildren, keeping only direct children of parentId. Parent ids
	 * are compared as strings, so parentId must be in plain decimal form. Example: parentId "500"
	 * keeps an entry whose parent is 500 and drops one whose parent is 501.
	 */
	public void showChildren(ArrayList allChildren, Context mContext,
			Boolean multiChoice, String parentId) {
		initAdapter(mContext, multiChoice);
		for (int i = 0; i < allChildren.size(); i++) {
			DepartmentToCCObj child = (DepartmentToCCObj) allChildren.get(i);
			if (String.valueOf(child.getParentId()).equals(parentId)
					&& child.getGroupId() != 73090
					&& child.getGroupId() != 116940) {
				// Each row is a new object, so flags later set on displayList rows do not reach
				// the fullList entries.
				DepartmentToCCObj row = new DepartmentToCCObj();
				row.setGroupId(child.getGroupId());
				row.setName(child.getName());
				row.setParentId(child.getParentId());
				row.setExpandable(Boolean.valueOf(false));
				row.setPinned(Boolean.valueOf(false));
				// This overrides the false set two lines above, so a preselected mark carries
				// over.
				row.setExpandable(child.getExpandable());
				row.setLeaf(child.getLeaf());
				row.setHasChildren(child.getHasChildren());
				row.setVisible(Boolean.valueOf(false));
				row.setDisabled(Boolean.valueOf(false));
				row.setDisplayName(child.getDisplayName());
				row.setChecked(Boolean.valueOf(true));
				// Rows built here have rank 1; toggleChildren gives children their parent's rank
				// plus one.
				row.setRank(1);
				this.displayList.add(row);
			}
		}

		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the selection with the given lists. Names and modes are only replaced when ids is
	 * non-null, and modes only when modeList is also non-null.
	 */
	public void setSelection(List ids, List names, List modeList) {
		String rootId;
		this.selectedIds = new ArrayList();
		this.selectedObjects = new ArrayList();
		if (ids != null) {
			this.selectedIds.addAll(ids);
			this.selectedNames = new ArrayList();
			if (names != null) {
				this.selectedNames.addAll(names);
			}
			if (modeList != null) {
				this.selectedModes = new ArrayList();
				this.selectedModes.addAll(modeList);
			}
		}
        if(GlobalInfo.rootGroup != null) {
            rootId = GlobalInfo.rootGroup.getOrgId();
        } else {
            rootId = GlobalInfo.rootOrgId;
        }
		// If the user's org is the root or anything is selected, the current rows are re-marked
		// and the dialog is shown. Otherwise the view is reset to the user's or default org.
		if (GlobalInfo.orgId.equals(rootId)
				|| this.selectedIds.size() != 0) {
			refreshIcons();
			if (this.displayList != null && this.displayList.size() > 0) {

				for (int i = 0; i < this.displayList.size(); i++) {
					if (ids == null || ids.size() == 0) {
						((DepartmentToCCObj) this.displayList.get(i))
								.setExpandable(Boolean.valueOf(false));
						((DepartmentToCCObj) this.displayList.get(i))
								.setPinned(Boolean.valueOf(false));
					} else {
						DepartmentToCCObj dep = (DepartmentToCCObj) this.displayList
								.get(i);
						((DepartmentToCCObj) this.displayList.get(i))
								.setExpandable(Boolean.valueOf(false));
						((DepartmentToCCObj) this.displayList.get(i))
								.setPinned(Boolean.valueOf(false));
						((DepartmentToCCObj) this.displayList.get(i))
								.setHidden(Boolean.valueOf(false));
						// Expandable was cleared just above, so a matching row takes the pinned
						// branch; each match is also added to selectedObjects.
						for (int j = 0; j < ids.size(); j++) {
							if (((Integer) ids.get(j)).intValue() == dep
									.getGroupId()) {
								if (((DepartmentToCCObj) this.displayList
										.get(i)).getExpandable()) {
									((DepartmentToCCObj) this.displayList
											.get(i))
											.setExpandable(Boolean.valueOf(true));
								} else {
									((DepartmentToCCObj) this.displayList
											.get(i))
											.setPinned(Boolean.valueOf(true));
								}
								this.selectedObjects.add(this.displayList
										.get(i));
								break;
							}
						}
					}
				}
				this.adapter.notifyDataSetChanged();
			}
			if (this.dialog != null) {
				this.dialog.show();
				return;
			}
			return;
		}
		// Leaves full-tree mode. parentNameView must already exist, so showPopup must have run.
		this.showFullTree = Boolean.valueOf(false);
		if (this.hasDefaultOrg) {
			this.parentNameView.setText(this.defaultOrgName);
		} else {
			this.parentNameView.setText(GlobalInfo.orgName);
		}
		this.parentNameView.setGravity(Gravity.CENTER_VERTICAL);
		if (this.hasDefaultOrg) {
			this.currentOrgId = this.defaultOrgId;
		} else {
			this.currentOrgId = GlobalInfo.orgId;
		}
		this.chooseTreeButton.setImageResource(R.drawable.ic_uncheck);
		if (this.dialog != null) {
			this.dialog.show();
		}
		// Reuses the cached non-root list when it has entries, otherwise fetches it.
		if (this.childDepartList != null && this.childDepartList.size() > 0) {
			this.fullList = this.childDepartList;
			showChildren(this.fullList, this.context, Boolean.valueOf(false),
					this.currentOrgId);

			refreshList();
		} else {
			loadDepartTree(this.currentOrgId, this.context);
		}
	}

	
	/**
	 * names and parentIds are not read. ids and modes must be non-null, and modes is read at each
	 * matching index of ids. Every row's marks are cleared first; then mode "1" sets expandable
	 * and any other mode sets pinned.
	 */
	public void refreshCheckStates(List ids, List names, List parentIds,
			List modes) {
		if (this.displayList != null && this.displayList.size() > 0) {

			for (int i = 0; i < this.displayList.size(); i++) {
				DepartmentToCCObj dep = (DepartmentToCCObj) this.displayList
						.get(i);
				((DepartmentToCCObj) this.displayList.get(i))
						.setExpandable(Boolean.valueOf(false));
				((DepartmentToCCObj) this.displayList.get(i))
						.setPinned(Boolean.valueOf(false));
				((DepartmentToCCObj) this.displayList.get(i))
						.setHidden(Boolean.valueOf(false));
				for (int j = 0; j < ids.size(); j++) {
					if (((Integer) ids.get(j)).intValue() == dep.getGroupId()) {
						if (((String) modes.get(j)).equals("1")) {
							((DepartmentToCCObj) this.displayList.get(i))
									.setExpandable(Boolean.valueOf(true));
						} else {
							((DepartmentToCCObj) this.displayList.get(i))
									.setPinned(Boolean.valueOf(true));
						}

					}
				}
			}

			this.adapter.notifyDataSetChanged();
		}

	}

	public void showPopup(List ids, List names, List parentIds,
			List preselected, List modes) {
		// Order matters: bindViews sets currentOrgId before loadDepartTree uses it, and resetState
		// runs after bindViews has read allChecked.
		View view = LayoutInflater.from(this.activity).inflate(
					R.layout.popup_depart_send_doc_to_cc, null);
		this.dialog = new Dialog(this.activity, R.style.MyDialogTheme);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(view);
		updateDialogSize(this.activity);
		this.dialog.show();
		this.dialog.getWindow().setGravity(Gravity.CENTER);
		// New empty caches mean this popup fetches both tree views again.
		this.rootDepartList = new ArrayList();
		this.childDepartList = new ArrayList();
		bindViews(view);
		setClickListeners(this.clickListener);
		resetState();
		// preselected is copied after resetState.
		this.preselectedIds = new ArrayList();
		if (preselected != null) {
			this.preselectedIds.addAll(preselected);
		}
		loadDepartTree(this.currentOrgId, this.context);
		// size() >= 0 holds for any list, so any non-null ids are copied. names and modes must
		// then be non-null, because addAll rejects null.
		if (ids != null && ids.size() >= 0) {
			this.selectedIds.clear();
			this.selectedNames.clear();
			this.selectedParentIds.clear();
			this.selectedModes.clear();
			this.selectedIds.addAll(ids);
			this.selectedNames.addAll(names);
			this.selectedModes.addAll(modes);
			if (parentIds != null) {
				this.selectedParentIds.addAll(parentIds);
			}
			// refreshCheckStates does nothing while displayList is null or empty.
			refreshCheckStates(ids, names, parentIds, modes);
		}
		// refreshHeader parses currentOrgId, so a non-numeric org id throws here.
		refreshHeader();
	}

	public void setResetOnSelect(boolean reset) {
		this.resetOnSelect = reset;
	}

	/**
	 * Assigns new lists instead of clearing the old ones, so lists handed out earlier keep their
	 * contents. preselectedIds, the caches and every flag except allChecked are left as they are.
	 */
	public void resetState() {
		this.selectedParentIds = new ArrayList();
		this.selectedIds = new ArrayList();
		this.selectedNames = new ArrayList();
		this.selectedModes = new ArrayList();
		this.tempDepartList = new ArrayList();
		this.tempNameList = new ArrayList();
		this.tempIdList = new ArrayList();
		this.selectedObjects = new ArrayList();
		this.allChecked = Boolean.valueOf(false);
		this.focusedOrgId = Integer.valueOf(0);
		this.focusedOrgName = "";
	}

	@SuppressLint({ "UseValueOf" })
	public void onDepartSelected(DepartmentToCCObj dep) {
		int i;
		int j;
		if (!dep.getExpandable()) {
			if (dep.getPinned()) {
				if (this.resetOnSelect) {
					this.selectedIds.clear();
					this.selectedNames.clear();
					this.selectedModes.clear();
					this.selectedParentIds.clear();
					this.selectedObjects.clear();
					this.toButton.setImageResource(R.drawable.ic_to);
					this.ccButton.setImageResource(R.drawable.ic_cc);
				}
				j = 0;
				i = 0;
				// After the loop i is one past the match, so i-- gives its index. Example: ids [7,
				// 9] and row 9 stop with i = 2, which becomes 1. With no match, i-- gives size-1,
				// which the add branch does not use.
				while (i < this.selectedIds.size() && j == 0) {
					if (((Integer) this.selectedIds.get(i)).intValue() == dep
							.getGroupId()) {
						j = 1;
					}
					i++;
				}
				i--;
				if (j == 0) {
					// New entries are appended to all four parallel lists and to selectedObjects.
					this.selectedIds.add(Integer.valueOf(dep.getGroupId()));
					this.selectedNames.add(dep.getName());
					this.selectedModes.add("2");
					this.selectedParentIds
							.add(Integer.valueOf(dep.getParentId()));
					this.selectedObjects.add(dep);
				} else {
					this.selectedModes.set(i, "2");
				}
			} else {
				// Removes the row's entry at the same index from every parallel list, checking
				// each list's size first, and drops its object from selectedObjects.
				for (i = 0; i < this.selectedIds.size(); i++) {
					if (((Integer) this.selectedIds.get(i)).intValue() == dep
							.getGroupId()) {
						this.selectedIds.remove(i);
						if (this.selectedNames.size() > i) {
							this.selectedNames.remove(i);
						}
						if (this.selectedModes.size() > i) {
							this.selectedModes.remove(i);
						}
						if (this.selectedParentIds.size() > i) {
							this.selectedParentIds.remove(i);
						}
						if (this.selectedObjects != null) {
							for (j = 0; j < this.selectedObjects.size(); j++) {
								if (((DepartmentToCCObj) this.selectedObjects
										.get(j)).getGroupId() == dep.getGroupId()) {
									this.selectedObjects.remove(j);
									break;
								}
							}
						}
						// Focus is cleared when the removed row is checkable or is the focused
						// one.
						if (dep.getCheckable()
								|| this.focusedOrgId.intValue() == dep
										.getGroupId()) {
							this.focusedOrgId = Integer.valueOf(0);
							this.focusedOrgName = "";
						}
					}
				}
			}
		} else {
			if (this.resetOnSelect) {
				this.selectedIds.clear();
				this.selectedNames.clear();
				this.selectedModes.clear();
				this.selectedParentIds.clear();
				this.selectedObjects.clear();
				this.toButton.setImageResource(R.drawable.ic_to);
				this.ccButton.setImageResource(R.drawable.ic_cc);
			}
			j = 0;
			i = 0;
			while (i < this.selectedIds.size() && j == 0) {
				if (((Integer) this.selectedIds.get(i)).intValue() == dep
						.getGroupId()) {
					j = 1;
				}
				i++;
			}
			i--;
			if (j != 0) {
				this.selectedModes.set(i, "1");
			} else {
				this.selectedIds.add(Integer.valueOf(dep.getGroupId()));
				this.selectedNames.add(dep.getName());
				this.selectedModes.add("1");
				this.selectedParentIds.add(Integer.valueOf(dep.getParentId()));
				this.selectedObjects.add(dep);
			}
		}

		refreshList();
	}

	/**
	 * Shows an existing dialog and applies the given selection to the rows already loaded, without
	 * fetching. With no dialog, only refreshIcons runs.
	 */
	public void reopenPopup(List ids, List names, List parentIds, List preselected,
			List modes) {
		if (this.dialog != null) {
			this.dialog.show();
			// As in showPopup, any non-null ids are copied, and names and modes must be non-null.
			if (ids != null && ids.size() >= 0) {
				this.selectedIds.clear();
				this.selectedNames.clear();
				this.selectedParentIds.clear();
				this.selectedModes.clear();
				this.selectedIds.addAll(ids);
				this.selectedNames.addAll(names);
				this.selectedModes.addAll(modes);
				if (this.preselectedIds == null) {
					this.preselectedIds = new ArrayList();
				} else {
					this.preselectedIds.clear();
				}
				if (preselected != null) {
					this.preselectedIds.addAll(preselected);
				}
				if (this.preselectedIds != null
						&& this.preselectedIds.size() > 0) {
					// Marks preselected rows expandable on the current displayList.
					for (int i = 0; i < this.displayList.size(); i++) {
						int departValue = ((DepartmentToCCObj) this.displayList
								.get(i)).getGroupId();
						if (this.preselectedIds.contains(Integer
								.valueOf(departValue))) {
							((DepartmentToCCObj) this.displayList.get(i))
									.setExpandable(Boolean.valueOf(true));
						}
					}
				}
				if (parentIds != null) {
					this.selectedParentIds.addAll(parentIds);
				}

				// Clears every row's marks, then sets them again from ids and modes.
				refreshCheckStates(ids, names, parentIds, modes);
			}
		}
		refreshIcons();
	}

	/**
	 * For each row, searches selectedIds. A match in mode "1" sets expandable only, any other mode
	 * sets pinned only, and no match clears both. Only the focused id is checkable. When
	 * displayList is null, it loads the tree instead.
	 */
	public void refreshList() {
		int j;
		int i;
		boolean found = false;
		if (this.displayList != null) {
			for (i = 0; i < this.displayList.size(); i++) {
				found = false;
				j = 0;
				while (j < this.selectedIds.size() && !found) {
					if (((Integer) this.selectedIds.get(j)).intValue() == ((DepartmentToCCObj) this.displayList
							.get(i)).getGroupId()) {
						found = true;
					} else {
						j++;
					}
				}
				// Example: selectedIds [5] with modes ["2"] leaves row 5 pinned and clears the
				// marks on all other rows.
				if (found) {
					if (((String) this.selectedModes.get(j)).equals("1")) {
						((DepartmentToCCObj) this.displayList.get(i))
								.setExpandable(Boolean.valueOf(true));
						((DepartmentToCCObj) this.displayList.get(i))
								.setPinned(Boolean.valueOf(false));
					} else {
						((DepartmentToCCObj) this.displayList.get(i))
								.setPinned(Boolean.valueOf(true));
						((DepartmentToCCObj) this.displayList.get(i))
								.setExpandable(Boolean.valueOf(false));
					}
				} else {
					((DepartmentToCCObj) this.displayList.get(i))
							.setExpandable(Boolean.valueOf(false));
					((DepartmentToCCObj) this.displayList.get(i))
							.setPinned(Boolean.valueOf(false));
				}
				// A focusedOrgId of 0 also matches rows parsed without an orgId, which were given
				// id 0.
				if (((DepartmentToCCObj) this.displayList.get(i)).getGroupId() == this.focusedOrgId
						.intValue()) {
					((DepartmentToCCObj) this.displayList.get(i))
							.setCheckable(Boolean.valueOf(true));
				} else {
					((DepartmentToCCObj) this.displayList.get(i))
							.setCheckable(Boolean.valueOf(false));
				}
			}

			this.adapter.notifyDataSetChanged();
			return;
		}

        loadDepartTree(this.currentOrgId, this.context);

	}

	/**
	 * Sets the header buttons, title, icons and sendDoc label for the current org. The second
	 * visibility block overrides the first: to and cc are hidden in full-tree mode and shown
	 * otherwise.
	 */
	public void refreshHeader() {
		this.sendDocLabel.setVisibility(View.GONE);
		String rootId;
        if(GlobalInfo.rootGroup != null) {
            rootId = GlobalInfo.rootGroup.getOrgId();
        } else {
            rootId = GlobalInfo.rootOrgId;
        }
		if (this.currentOrgId.equals(rootId)) {
			this.toButton.setVisibility(View.GONE);
			this.ccButton.setVisibility(View.GONE);
		} else {
			this.toButton.setVisibility(View.VISIBLE);
			this.ccButton.setVisibility(View.VISIBLE);
		}

		if (this.showFullTree) {// bo phan goc(Full tree)
			this.toButton.setVisibility(View.GONE);
			this.ccButton.setVisibility(View.GONE);
		} else {// di den bo phan khong la goc, se co icon de
				// nguoi dung tuy chon
			this.toButton.setVisibility(View.VISIBLE);
			this.ccButton.setVisibility(View.VISIBLE);
		}

		// currentOrgId is expected to be numeric here
		this.preselectedIds.contains(Integer
				.valueOf(Integer.parseInt(this.currentOrgId)));
		// The title is the user's org or the default org; in full-tree mode it is left as it is.
		if (!this.showFullTree && !this.hasDefaultOrg) {
			this.parentNameView.setText(GlobalInfo.orgName);
		} else if (!this.showFullTree) {
			this.parentNameView.setText(this.defaultOrgName);
		}

		// The icons follow the current org's mode, compared as strings through Integer.toString.
		// An org absent from the selection keeps whatever icons were set before.
		for (int i = 0; i < this.selectedIds.size(); i++) {
			if (this.selectedIds.get(i).toString().equals(this.currentOrgId)) {
				if (this.selectedModes.get(i).equals("1")) {
					this.toButton.setImageResource(R.drawable.ic_check);
					this.ccButton.setImageResource(R.drawable.ic_cc);
				} else if (this.selectedModes.get(i).equals("2")) {
					this.toButton.setImageResource(R.drawable.ic_to);
					this.ccButton.setImageResource(R.drawable.ic_check);
				}
			}
		}
		// Integer.parseInt is autoboxed, so contains compares Integer values.
		if (this.preselectedIds != null && this.preselectedIds.size() > 0) {
			if (this.preselectedIds.contains(Integer
					.parseInt(this.currentOrgId))) {
				this.hasPreselectedParent = true;
				this.sendDocLabel.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int i;
		int selectedIndex;
		boolean notFound = true;
		int groupModeId;
		String rootId;
		String currentOrgName;
		switch (v.getId()) {
		// cc toggles the current org in mode "2". If it is unselected or selected with "1", the
		// whole selection becomes this one org with parent -1, and the action is logged. If it is
		// already "2", its entry is removed. The root org is ignored.
		case R.id.imbt_checkparent_cc:
			// check tung to chuc trong selectedIds
			try {
                if(GlobalInfo.rootGroup != null) {
                    rootId = GlobalInfo.rootGroup.getOrgId();
                } else {
                    rootId = GlobalInfo.rootOrgId;
                }
				if (!this.currentOrgId.equals(rootId)) {
					try {
						groupModeId = Integer.parseInt(this.currentOrgId);
					} catch (Exception e) {
						e.printStackTrace();
						groupModeId = 0;
					}
					selectedIndex = 0;
					// The last match wins, and selectedIndex stays 0 when nothing matches.
					for (i = 0; i < this.selectedIds.size(); i = i + 1) {
						if (groupModeId == ((Integer) this.selectedIds
								.get(i)).intValue()) {
							selectedIndex = i;
							notFound = false;
						}
					}
					if (notFound) { // CHUA CO TRONG DANH SACH
						this.selectedIds.clear();
						this.selectedIds.add(groupModeId);
						this.selectedNames.clear();
						if (!this.hasDefaultOrg) {
							this.selectedNames.add(GlobalInfo.orgName);
						} else {
							this.selectedNames.add(this.defaultOrgName);
						}
						
						this.selectedModes.clear();
						this.selectedModes.add("2");
						this.selectedParentIds.clear();
						this.selectedParentIds.add(Integer.valueOf(-1));
						if (this.resetOnSelect) {
							refreshList();
						}
						this.ccButton.setImageResource(R.drawable.ic_check);
						this.toButton.setImageResource(R.drawable.ic_to);
						// The log text is Utils.lastDetailText, " - " and the select-department
						// string, with the org id as a separate value.
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(Utils.lastDetailText);
						stringBuilder.append(" - ");
						stringBuilder.append(this.activity.getResources()
								.getString(
										R.string.action_click_select_depart));
						Utils.writeActionLog(this.activity, Utils.lastText, stringBuilder.toString(),
								"" + groupModeId, "", "", Utils.nowFormatted());
					} else {

						if (((String) this.selectedModes.get(selectedIndex)).equals("1")) {
							this.selectedIds.clear();
							this.selectedParentIds.clear();
							this.selectedIds.add(groupModeId);
							this.selectedNames.clear();
							if (!this.hasDefaultOrg) {
								this.selectedNames.add(GlobalInfo.orgName);
							} else {
								this.selectedNames.add(this.defaultOrgName);
							}
							this.selectedModes.clear();
							this.selectedModes.add("2");
							this.selectedParentIds.add(Integer.valueOf(-1));
							if (this.resetOnSelect) {
								refreshList();
							}
							this.ccButton.setImageResource(R.drawable.ic_check);
							this.toButton.setImageResource(R.drawable.ic_to);
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append(Utils.lastDetailText);
							stringBuilder.append(" - ");
							stringBuilder.append(this.activity.getResources()
									.getString(
											R.string.action_click_select_depart));
							Utils.writeActionLog(this.activity, Utils.lastText, stringBuilder.toString(),
									"" + groupModeId, "", "", Utils.nowFormatted());
						} else {
							// Removes the current org's entry at the same index from the parallel
							// lists and resets both icons.
							for (selectedIndex = 0; selectedIndex < this.selectedIds.size(); selectedIndex++) {
								if (((Integer) this.selectedIds.get(selectedIndex))
										.toString().equals(this.currentOrgId)) {
									this.selectedIds.remove(selectedIndex);
									this.selectedNames.remove(selectedIndex);
									this.selectedModes.remove(selectedIndex);
									if (this.selectedParentIds.size() > selectedIndex) {
										this.selectedParentIds.remove(selectedIndex);
									}
									this.toButton.setImageResource(R.drawable.ic_to);
									this.ccButton.setImageResource(R.drawable.ic_cc);
								}
							}

						}
					}
				}
				// refreshList runs whether or not anything changed; any exception in this case is
				// printed and swallowed.
				refreshList();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// Mirror of the cc case with mode "1": an unselected org or one in mode "2" becomes the
		// only selection in mode "1", and one already in mode "1" is removed.
		case R.id.imbt_checkparent_to:
			// check tung to chuc trong selectedIds
			try {
                if(GlobalInfo.rootGroup != null) {
                    rootId = GlobalInfo.rootGroup.getOrgId();
                } else {
                    rootId = GlobalInfo.rootOrgId;
                }
				if (!this.currentOrgId.equals(rootId)) {
					// notFound is reset here, while the cc and parent-name cases rely on its
					// initial true; a single click reaches only one case.
					notFound = true;
					try {
						groupModeId = Integer.parseInt(this.currentOrgId);
					} catch (Exception e) {
						e.printStackTrace();
						groupModeId = 0;
					}
					selectedIndex = 0;
					for (i = 0; i < this.selectedIds.size(); i = i + 1) {
						if (groupModeId == ((Integer) this.selectedIds
								.get(i)).intValue()) {
							selectedIndex = i;
							notFound = false;
						}
					}
					if (notFound) { // CHUA CO TRONG DANH SACH
						this.selectedIds.clear();
						this.selectedIds.add(groupModeId);
						this.selectedNames.clear();
						if (!this.hasDefaultOrg) {
							this.selectedNames.add(GlobalInfo.orgName);
						} else {
							this.selectedNames.add(this.defaultOrgName);
						}
						this.selectedModes.clear();
						this.selectedModes.add("1");
						this.selectedParentIds.clear();
						this.selectedParentIds.add(Integer.valueOf(-1));
						if (this.resetOnSelect) {
							refreshList();
						}
						this.toButton.setImageResource(R.drawable.ic_check);
						this.ccButton.setImageResource(R.drawable.ic_cc);
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(Utils.lastDetailText);
						stringBuilder.append(" - ");
						stringBuilder.append(this.activity.getResources()
								.getString(
										R.string.action_click_select_depart));
						Utils.writeActionLog(this.activity, Utils.lastText, stringBuilder.toString(),
								"" + groupModeId, "", "", Utils.nowFormatted());
					} else {

						// A mode other than "2" means the org is already in mode "1", so its entry
						// is removed.
						if (!((String) this.selectedModes.get(selectedIndex))
								.equals("2")) {
							for (i = 0; i < this.selectedIds.size(); i++) {
								if (((Integer) this.selectedIds.get(i))
										.toString().equals(this.currentOrgId)) {
									this.selectedIds.remove(i);
									this.selectedNames.remove(i);
									this.selectedModes.remove(i);
									if (this.selectedParentIds.size() > i) {
										this.selectedParentIds.remove(i);
									}
									this.toButton.setImageResource(R.drawable.ic_to);
									this.ccButton.setImageResource(R.drawable.ic_cc);
								}
							}
						} else {
							this.selectedIds.clear();
							this.selectedParentIds.clear();
							this.selectedIds.add(groupModeId);
							this.selectedNames.clear();
							if (!this.hasDefaultOrg) {
								this.selectedNames.add(GlobalInfo.orgName);
							} else {
								this.selectedNames.add(this.defaultOrgName);
							}
							this.selectedModes.clear();
							this.selectedModes.add("1");
							this.selectedParentIds.add(Integer.valueOf(-1));
							if (this.resetOnSelect) {
								refreshList();
							}
							this.toButton.setImageResource(R.drawable.ic_check);
							this.ccButton.setImageResource(R.drawable.ic_cc);
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append(Utils.lastDetailText);
							stringBuilder.append(" - ");
							stringBuilder.append(this.activity.getResources()
									.getString(
											R.string.action_click_select_depart));
							Utils.writeActionLog(this.activity, Utils.lastText, stringBuilder.toString(),
									"" + groupModeId, "", "", Utils.nowFormatted());
						}
					}
				}
				refreshList();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// Drops the selection by assigning new lists, without calling the listener, and hides the
		// dialog.
		case R.id.popupdepartlist_btn_cancel:
			this.selectedIds = new ArrayList();
			this.selectedNames = new ArrayList();
			this.selectedModes = new ArrayList();
			this.selectedParentIds = new ArrayList();
			this.selectedObjects = new ArrayList();
			hideDialog();
			break;
		// Behaves like the to button: the tapped org name toggles the current org in mode "1".
		case R.id.departparentname:
			// check tung to chuc trong selectedIds
			try {
                if(GlobalInfo.rootGroup != null) {
                    rootId = GlobalInfo.rootGroup.getOrgId();
                } else {
                    rootId = GlobalInfo.rootOrgId;
                }
				if (!this.currentOrgId.equals(rootId)) {
					try {
						groupModeId = Integer.parseInt(this.currentOrgId);
					} catch (Exception e) {
						e.printStackTrace();
						groupModeId = 0;
					}
					selectedIndex = 0;
					for (i = 0; i < this.selectedIds.size(); i = i + 1) {
						if (groupModeId == ((Integer) this.selectedIds
								.get(i)).intValue()) {
							selectedIndex = i;
							notFound = false;
						}
					}
					if (notFound) { // CHUA CO TRONG DANH SACH
						this.selectedIds.clear();
						this.selectedIds.add(groupModeId);
						this.selectedNames.clear();
						if (!this.hasDefaultOrg) {
							this.selectedNames.add(GlobalInfo.orgName);
						} else {
							this.selectedNames.add(this.defaultOrgName);
						}
						this.selectedModes.clear();
						this.selectedModes.add("1");
						this.selectedParentIds.clear();
						this.selectedParentIds.add(Integer.valueOf(-1));
						if (this.resetOnSelect) {
							refreshList();
						}

						this.toButton.setImageResource(R.drawable.ic_check);
						this.ccButton.setImageResource(R.drawable.ic_cc);
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(Utils.lastDetailText);
						stringBuilder.append(" - ");
						stringBuilder.append(this.activity.getResources()
								.getString(
										R.string.action_click_select_depart));
						Utils.writeActionLog(this.activity, Utils.lastText, stringBuilder.toString(),
								"" + groupModeId, "", "", Utils.nowFormatted());
					} else {
						// Mode "2" switches to a single selection in mode "1"; any other mode
						// removes the entry.
						if (((String) this.selectedModes.get(selectedIndex)).equals("2")) {
							this.selectedIds.clear();
							this.selectedParentIds.clear();
							this.selectedIds.add(groupModeId);
							this.selectedNames.clear();
							if (!this.hasDefaultOrg) {
								this.selectedNames.add(GlobalInfo.orgName);
							} else {
								this.selectedNames.add(this.defaultOrgName);
							}
							this.selectedModes.clear();
							this.selectedModes.add("1");
							this.selectedParentIds.add(Integer.valueOf(-1));
							if (this.resetOnSelect) {
								refreshList();
							}
							this.toButton.setImageResource(R.drawable.ic_check);
							this.ccButton.setImageResource(R.drawable.ic_cc);
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append(Utils.lastDetailText);
							stringBuilder.append(" - ");
							stringBuilder.append(this.activity.getResources()
									.getString(
											R.string.action_click_select_depart));
							Utils.writeActionLog(this.activity, Utils.lastText, stringBuilder.toString(),
									"" + groupModeId, "", "", Utils.nowFormatted());
						} else {
							for (selectedIndex = 0; selectedIndex < this.selectedIds.size(); selectedIndex++) {
								if (((Integer) this.selectedIds.get(selectedIndex))
										.toString().equals(this.currentOrgId)) {
									this.selectedIds.remove(selectedIndex);
									this.selectedNames.remove(selectedIndex);
									this.selectedModes.remove(selectedIndex);
									if (this.selectedParentIds.size() > selectedIndex) {
										this.selectedParentIds.remove(selectedIndex);
									}
									this.toButton.setImageResource(R.drawable.ic_to);
									this.ccButton.setImageResource(R.drawable.ic_cc);
								}
							}

						}
					}
				}
				refreshList();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case R.id.popupdepartlist_btn_chose:

			// singleChoice takes the leaf flag of the selected row only when exactly one id and
			// one row object are selected; otherwise it is false. Example: a header-button
			// selection has no row object, so it stays false.
			Boolean singleChoice = Boolean.valueOf(false);
			if (this.selectedIds != null && this.selectedIds.size() == 1
					&& this.selectedObjects != null
					&& this.selectedObjects.size() == 1
					&& this.selectedObjects != null
					&& this.selectedObjects.size() > 0) {
				singleChoice = Boolean.valueOf(
						((DepartmentToCCObj) this.selectedObjects.get(0))
								.getLeaf());
			}
			// The listener is called even when nothing is selected.
			this.chooseListener.onContactToCCChosen(null, this.selectedIds,
					this.selectedNames, this.selectedParentIds,
					this.selectedModes, false, singleChoice);
			// An empty selection leaves the dialog open.
			if (this.selectedIds == null || this.selectedIds.size() <= 0) {
				return;
			}
			// selectedIds is replaced after the call, so the listener keeps the list it received;
			// names, modes and parent ids are not reset here.
			this.selectedIds = new ArrayList();
			this.selectedObjects.clear();
			hideDialog();
			break;
		case R.id.imbt_choosetree:
		case R.id.tv_choosetree:
			// Clears the rows and both icons, then switches between the full tree from the root
			// org and the user's or default org.
			this.displayList = new ArrayList();
			this.fullList = new ArrayList();
			this.ccButton.setImageResource(R.drawable.ic_cc);
			this.toButton.setImageResource(R.drawable.ic_to);
			if (!this.showFullTree) {
				this.sendDocLabel.setVisibility(View.GONE);
				this.chooseTreeButton.setImageResource(R.drawable.ic_check);
				this.showFullTree = Boolean.valueOf(true);
                if(GlobalInfo.rootGroup != null) {
                    this.parentNameView.setText(GlobalInfo.rootGroup.getOrgName());
                    this.parentNameView.setGravity(Gravity.CENTER);
                    this.ccButton.setVisibility(View.GONE);
                    this.toButton.setVisibility(View.GONE);
                    this.currentOrgId = GlobalInfo.rootGroup.getOrgId();
                    currentOrgName = GlobalInfo.rootGroup.getOrgName();
                } else {
                    this.parentNameView.setText(this.context.getResources()
                            .getString(R.string.title_viettel_group));
                    this.parentNameView.setGravity(Gravity.CENTER);
                    this.ccButton.setVisibility(View.GONE);
                    this.toButton.setVisibility(View.GONE);
                    this.currentOrgId = GlobalInfo.rootOrgId;
                    currentOrgName = context.getResources()
                            .getString(R.string.title_viettel_group);

                }
                this.currentDisplayName = currentOrgName;
				// fullList then shares the cached list object, so later toggleChildren appends
				// also grow the cache.
				if (this.rootDepartList != null
						&& this.rootDepartList.size() > 0) {
					this.fullList = this.rootDepartList;
					showChildren(this.fullList, this.context,
							Boolean.valueOf(false), this.currentOrgId);
					refreshList();
				} else {
					loadDepartTree(this.currentOrgId, this.context);
				}
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(Utils.lastDetailText);
				stringBuilder.append(" - ");
				stringBuilder.append(this.activity.getResources()
						.getString(R.string.action_click_full_depart));
				Utils.writeActionLog(this.activity, Utils.lastText, stringBuilder.toString(), "", "", "",
						Utils.nowFormatted());
				// The full-tree path breaks here and skips refreshIcons and the preselected check
				// below.
				break;
			} else {
				this.chooseTreeButton.setImageResource(R.drawable.ic_uncheck);
				this.showFullTree = Boolean.valueOf(false);
				this.currentDisplayName = GlobalInfo.orgName;
				this.parentNameView.setGravity(Gravity.CENTER_VERTICAL);
				this.toButton.setVisibility(View.VISIBLE);
				this.ccButton.setVisibility(View.VISIBLE);
				if (this.hasDefaultOrg) {
					this.currentOrgId = this.defaultOrgId;
				} else {
					this.currentOrgId = GlobalInfo.orgId;
				}
				// The buttons are hidden when the org is preselected. parseInt throws for a
				// non-numeric id, and the exception is not caught in this case.
				if (this.preselectedIds.contains(Integer
						.valueOf(Integer.parseInt(this.currentOrgId)))) {
					this.toButton.setVisibility(View.GONE);
					this.ccButton.setVisibility(View.GONE);
					if (!this.hasDefaultOrg) {
						this.parentNameView.setText(GlobalInfo.orgName);
					} else {
						this.parentNameView.setText(this.defaultOrgName);
					}
				} else {
					if (!this.hasDefaultOrg) {
						this.parentNameView.setText(GlobalInfo.orgName);
					} else {
						this.parentNameView.setText(this.defaultOrgName);
					}
				}
				// Reuses the cached non-root list when it has entries, otherwise fetches it.
				if (this.childDepartList != null
						&& this.childDepartList.size() > 0) {
					this.fullList = this.childDepartList;
					showChildren(this.fullList, this.context,
							Boolean.valueOf(false), this.currentOrgId);
					refreshList();
				} else {
					loadDepartTree(this.currentOrgId, this.context);
				}
			}

			// After switching back, the icons and the sendDoc label are set again for the user's
			// or default org.
			refreshIcons();
			if (this.preselectedIds != null
					&& this.preselectedIds.size() > 0
					&& this.preselectedIds.contains(
							Integer.parseInt(this.currentOrgId))) {
					this.hasPreselectedParent = true;
					this.sendDocLabel.setVisibility(View.VISIBLE);

			}
			
			break;
		default:
			break;
		}
	}

}
