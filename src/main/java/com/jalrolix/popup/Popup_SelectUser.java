/*
 * Shows a dialog listing staff that are fetched from the server one page at a time, lets the user
 * tick staff, and hands the ticked ids and names to a ChooseListener. createDialog inflates the
 * layout and calls initViews, setClickListeners and initAdapter, then loadUsers. loadUsers sends
 * request 26 with the current filter, keyword, offset and page size. Its reply comes back through
 * onServiceResponse/handleResponse or through onMessage/handleContactEvent; both flag each contact
 * against the preselected, department, visible and selected id lists and append it to contactList.
 * Selection lives in static lists shared with the adapter callback and the static show/mark
 * helpers, so those helpers need createDialog to have run first. Scrolling to the end,
 * pull-to-refresh, typing a search and picking a department each reset or advance offset and call
 * loadUsers again.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.adapter.SelectUserAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactListObj;
import com.jalrolix.object.ContactObj;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.contact.ContactRequest;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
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

/*
 * Popup for picking staff members from the contact list, optionally
 * filtered by department.
 */
public class Popup_SelectUser implements DialogInterface.OnCancelListener,
		View.OnClickListener, HTTPListenner, ConnectServiceListener,
		OnEventListener {

	// activity, context
	static Activity inflaterActivity;
	/**
	 * Host activity, used for resources, network checks, action logs and the department choosers.
	 */
	Activity activity;
	/**
	 * Static, yet every constructor assigns it, so the static toggleContactSelection logs through
	 * whichever instance was built last.
	 */
	static Context appContext;

	// views
	static SelectUserAdapter userAdapter;
	// popup_get_list_depart
	Popup_Get_List_Depart departPopup;
	Popup_Get_List_Depart_BGD bgdDepartPopup;

	/**
	 * These static views are assigned in initViews and read by the static helpers, so a later
	 * createDialog replaces them for every caller.
	 */
	static PullToRefreshListView listView;
	static RelativeLayout rootLayout;
	static ImageView searchGroupIcon, clearSearchIcon, departCheckIcon;
	static LinearLayout chooseClickLayout;
	static TextView deleteButton, departText, selectButton;

	/**
	 * Label of the check-all control; onClick toggles selection through it only while
	 * checkAllEnabled is true.
	 */
	public static TextView checkAllText;

	private TextView noDataText;
	/**
	 * Search box; searchWatcher is attached in initViews and detached for a moment while the clear
	 * icon empties the text.
	 */
	static EditText searchEditText;
	/**
	 * progressBar shows while a request runs. loadingBar is hidden once any reply arrives.
	 */
	ProgressBar progressBar, loadingBar;

	// list
	public static List selectedIds = new ArrayList();
	/**
	 * selectedNames and selectedOrders hold the display name and group id for the employee id at
	 * the same index in selectedIds, so removals must use the same index in all three.
	 */
	public static List selectedNames = new ArrayList();
	public static List selectedOrders = new ArrayList();

	/**
	 * departIds and departList are both set to the same list given by the department chooser, then
	 * passed back to it by setSelection.
	 */
	List departIds;
	/**
	 * Static copy of the last chosen department ids, cleared when the department filter is
	 * removed.
	 */
	static List departList;
	/**
	 * Ids that get the starred flag. Looked up with contains on the int employee id, so the
	 * entries must be Integers.
	 */
	public static List preselectedIds;
	/**
	 * Ids that get the enabled flag. Matched against String.valueOf(employee id), so the entries
	 * must be Strings.
	 */
	private List preselectedUserIds;
	/**
	 * Ids that get the visible flag, matched as Strings, and only for rows not already enabled or
	 * expanded.
	 */
	private List visibleIds;
	/**
	 * Ids that get the expanded flag, matched as Strings, and only for rows that
	 * preselectedUserIds did not flag.
	 */
	private List preselectedDepartIds;

	// DATA
	static public ContactListObj contactList;
	/**
	 * The one dialog all static show/hide/mark helpers act on. It stays null until createDialog
	 * runs, and the helpers check for that.
	 */
	public static Dialog dialog = null;

	// select popup
	private static Boolean checkAllSelected = false;
	/**
	 * Gates the check-all click: while false, tapping it does nothing but reset selectedCount. The
	 * constructor sets it to false.
	 */
	static Boolean checkAllEnabled = false;

	public static final int MODE_MULTIPLE = 1;
	public ChooseListener chooseListener;
	public static List pendingIds = new ArrayList();

	/**
	 * Rows in the latest page that carry a preselect flag, reset for each non-empty page. A row
	 * that is both enabled and starred counts twice.
	 */
	public static int matchedCount = 0;
	/**
	 * Count of selected rows. The merge step recounts it over the current page, and the selection
	 * handlers raise or lower it.
	 */
	static int selectedCount = 0;

	// search
	String searchKeyword = "";
	/**
	 * Server-side filter: the org id by default, the org id plus ";" while searching, one
	 * department id, or a ";"-joined list after a BGD choice.
	 */
	String userFilter = "";
	/**
	 * Name of the chosen department. When it is non-empty a filter is active, and that decides
	 * which branch the imv_check_depart click takes.
	 */
	String departCode = "";
	String departFilterName = "";

	// paging
	private int pageSize = GlobalInfo.pageSize;
	/**
	 * Start index of the next page: reset to 0 for a fresh list, and raised by each reply's size.
	 */
	int offset = 0;
	/**
	 * Size of the last page received, used to derive hasMore and advance offset.
	 */
	private int lastPageSize = 0;

	// requests
	Boolean loading = false;
	/**
	 * loading stops the scroll listener from firing a second request while one is pending. hasMore
	 * is false once a short page arrives. searching picks the merge branch that never clears the
	 * list.
	 */
	Boolean refreshing = false;
	Boolean hasMore = false;
	Boolean searching = false;

	// / MARK: - Constructors

	public Popup_SelectUser(Context context, Activity activity,
			List preselectedUserIds, List visibleIds, List preselectedDepartIds,
			ChooseListener listener) {

		// A static field assigned through the instance: the newest popup's context becomes the one
		// the static methods use.
		this.appContext = context;
		this.activity = activity;
		this.chooseListener = listener;
		// The id lists are stored as given, not copied, so later changes by the caller show up in
		// the flagging of later pages.
		this.preselectedUserIds = preselectedUserIds;
		this.visibleIds = visibleIds;
		this.preselectedDepartIds = preselectedDepartIds;
		this.checkAllEnabled = false;

		// Resets the shared counter for the new popup, though the static selection lists
		// themselves are left for createDialog to clear.
		this.selectedCount = 0;
	}

	// / MARK: - User Selection

	static public void clearSelection() {

		// Empties the shared selection lists. The adapter refresh runs only once initAdapter has
		// created userAdapter, because refreshAdapter reads contactList and userAdapter without
		// null checks.
		if (selectedIds != null) {
			selectedIds.clear();
			selectedNames.clear();
			selectedNames.clear();
			selectedOrders.clear();
		}

		if (userAdapter != null) {
			refreshAdapter();
		}
	}

	/**
	 * Portrait uses 90% of the width and landscape 50%, with 90% of the height either way.
	 * Examples: 1080x1920 gives 972x1728; 1920x1080 gives 960x972.
	 */
	public static void resizeDialog(Context context) {
		if (dialog == null)
			return;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth;
		if (metrics.widthPixels < metrics.heightPixels) {
			screenWidth = (metrics.widthPixels * 90) / 100;
		} else
			screenWidth = (metrics.widthPixels * 50) / 100;
		int screenHeight = (metrics.heightPixels * 90) / 100;
		dialog.getWindow().setLayout(screenWidth, screenHeight);
	}

	/**
	 * Binds the views held in fields and wires the search-key and outside-touch handlers. It must
	 * run on freshly inflated content before setClickListeners and initAdapter, which use these
	 * fields.
	 */
	private void initViews(View view) {

		chooseClickLayout = view
				.findViewById(R.id.popuplistuse_ll_choseclick);
		deleteButton = view.findViewById(R.id.popuplistuser_btn_delete);
		selectButton = view.findViewById(R.id.popuplistuser_btn_select);

		progressBar = view.findViewById(R.id.prBar);
		loadingBar = view.findViewById(R.id.progress_loadding);
		searchEditText = view.findViewById(R.id.editSearch);
		searchEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter (key down) with non-empty text restarts from offset 0. The request uses
				// the searchKeyword that searchWatcher already normalized, not the raw text.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!searchEditText.getText().toString()
							.equalsIgnoreCase("")) {
						noDataText.setVisibility(View.GONE);
						Utils.writeLogForButton(searchEditText.getText()
								.toString());
						offset = 0;
						// Cleared first because the non-search merge only clears at offset 0, and
						// the search merge never clears; without this the old rows would stay
						// above the new results.
						contactList.getContacts().clear();
						userAdapter.notifyDataSetChanged();
						loadUsers();
						Utils.writeActionLog(
								activity,
								Utils.lastText,
								activity.getResources().getString(
										R.string.action_search),
								searchEditText.getText().toString(), "", "",
								Utils.nowFormatted());
					} else {
						Popup_AlertDialog.showMessageWithButton(
								activity,
								activity.getResources().getString(
										R.string.search_key_is_null),
								activity.getResources().getString(
										R.string.close));
					}
				}
				// Returns false so the key event still reaches the EditText.
				return false;
			}
		});
		searchEditText.addTextChangedListener(searchWatcher);
		searchGroupIcon = view
				.findViewById(R.id.img_popupchoseuser_searchgroup);
		clearSearchIcon = view.findViewById(R.id.imgClearSearch);
		noDataText = view.findViewById(R.id.tv_nodata);
		rootLayout = view.findViewById(R.id.rl_popuplistuser);
		// A touch on the root layout empties the search and hides the keyboard. setText("") runs
		// with searchWatcher attached, so it can start a new load.
		rootLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearSearchIcon.setVisibility(View.GONE);
				if (!Utils.equalsIgnoreCase2(searchEditText.getText()
						.toString(), "")) {
					searchEditText.setText("");
					FunctionCommon.hideKeyboard(view);
				} else {
					FunctionCommon.hideKeyboard(view);
				}
				// Returns false so the touch still reaches child views.
				return false;
			}
		});

		listView = view.findViewById(R.id.lv_user);
		// Keeps the soft keyboard hidden when the dialog appears.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		departCheckIcon = view.findViewById(R.id.imv_check_depart);
		departText = view.findViewById(R.id.tv_check_depart);
		checkAllText = view.findViewById(R.id.tv_checkall);

		// A fresh instance has an empty departCode, so the label shows the org name. A department
		// chosen earlier on this instance is shown with the remove icon instead.
		if (!departCode.equals("")) {
			departText.setText(activity.getString(R.string.chart_depart) + " "
					+ departCode);
			departCheckIcon.setImageResource(R.drawable.ic_remove);
			departCheckIcon.setVisibility(View.VISIBLE);
		} else {
			departText.setText(activity.getString(R.string.chart_depart) + " "
					+ GlobalInfo.orgName);
			departCheckIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * Adapter callback path (via onEvent). Rows flagged enabled, visible, expanded or starred are
	 * locked: nothing changes and nothing is logged. Otherwise the contact's selected flag decides
	 * whether its id is added or removed. refreshAdapter then rebuilds every row's flag from
	 * selectedIds.
	 */
	static public void toggleContactSelection(ContactObj contactObj) {

		if (contactObj.getEnabled() || contactObj.getVisible()
				|| contactObj.getExpanded() || contactObj.getStarred()) {

		} else if (contactObj.getSelected()) {
			// select
			if (selectedIds == null || selectedIds.size() <= 0
					|| !selectedIds.contains(contactObj.getEmployeeId())) {
				selectedIds.add(contactObj.getEmployeeId());
				selectedNames.add(contactObj.getDisplayName());
				selectedOrders.add(contactObj.getGroupId());
				selectedCount++;
			}
			Utils.writeActionLog(
					appContext,
					Utils.lastText,
					appContext.getResources().getString(
							R.string.action_select_user), "", "", "",
					Utils.nowFormatted());
		} else {
			// unselect
			for (int i = 0; i < selectedIds.size(); i++) {
				if (selectedIds.get(i).equals(contactObj.getEmployeeId())) {
					selectedIds.remove(i);
					selectedNames.remove(i);
					if (i < selectedOrders.size()) {
						selectedOrders.remove(i);
						if (selectedCount > 0)
							selectedCount--;
					}
				}
			}
			Utils.writeActionLog(appContext, Utils.lastText, appContext
					.getResources().getString(R.string.action_cancel_select_user),
					"", "", "", Utils.nowFormatted());
		}
		refreshAdapter();
	}

	/**
	 * Merges a page that arrived through onMessage. It mirrors handleResponse's merge, but the
	 * payload is already parsed.
	 */
	private void handleContactEvent(ModelEvent response) {
		loadingBar.setVisibility(View.GONE);
		// Model Event
		ContactListObj contactListObj = (ContactListObj) response.getPayload();
		// The page size drives hasMore and offset at the end of this method.
		lastPageSize = contactListObj.getContacts().size();
		// Outside search mode the first page (offset 0) replaces the shown list and later pages are
		// added to the end. In search mode
		// the page is added to the end. selectedCount is reset only in the replacing branch.
		if (searching == false) {
			if (contactListObj != null && contactListObj.getContacts().size() > 0) {
				matchedCount = 0;

				noDataText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				// Only the first page replaces the list. Later pages are appended to what is
				// already shown.
				if (offset == 0)
					contactList.getContacts().clear();

				// Recounted over this page's rows only, so after several pages it holds the
				// selected rows of the last page.
				selectedCount = 0;

				for (int i = 0; i < contactListObj.getContacts().size(); i++) {

					ContactObj employee = (ContactObj) contactListObj.getContacts().get(i);
					Boolean found = false;

					// Flag priority: a preselected user becomes enabled; otherwise a department
					// match becomes expanded; otherwise a visible-id match becomes visible.
					// Starred and selected are checked on their own. Example: id 42 with
					// preselectedUserIds ["42"] and 42 in preselectedIds gets enabled and starred,
					// and matchedCount rises by 2.
					if (preselectedUserIds != null
							&& preselectedUserIds.size() > 0) {
						for (int j = 0; j < preselectedUserIds.size(); j++) {
							if (String.valueOf(employee.getEmployeeId())
									.equals(preselectedUserIds.get(j))) {
								employee.setEnabled(true);
								found = true;
								matchedCount++;
								break;
							}
						}
					}

					Boolean departMatch = false;

					if (!found && preselectedDepartIds != null
							&& preselectedDepartIds.size() > 0) {
						for (int j = 0; j < preselectedDepartIds.size(); j++) {
							if (String.valueOf(employee.getEmployeeId()).equals(
									preselectedDepartIds.get(j))) {
								employee.setExpanded(true);
								departMatch = true;
								matchedCount++;
								break;
							}
						}
					}

					if (!found && !departMatch && visibleIds != null
							&& visibleIds.size() > 0) {
						for (int j = 0; j < visibleIds.size(); j++) {
							if (String.valueOf(employee.getEmployeeId()).equals(
									visibleIds.get(j))) {
								employee.setVisible(true);
								matchedCount++;
								break;
							}
						}
					}

					if (preselectedIds != null && preselectedIds.size() > 0
							&& preselectedIds.contains(employee.getEmployeeId())) {
						employee.setStarred(true);
						matchedCount++;
					}

					// selectedIds entries are cast to int, so they must be Integers. A row
					// selected in an earlier page or search comes back ticked.
					if (selectedIds != null && selectedIds.size() > 0) {
						for (int j = 0; j < selectedIds.size(); j++) {
							if (employee.getEmployeeId() == (int) selectedIds
									.get(j)) {
								employee.setSelected(true);
								selectedCount++;
								break;
							}
						}
					}

					contactList.getContacts().add(employee);
				}

			} else if (offset == 0) {
				noDataText.setVisibility(View.VISIBLE);
				contactList.getContacts().clear();
			}
		} else {
			// Search results are only appended. afterTextChanged already emptied the list and
			// reset offset before the request.
			if (contactListObj != null && contactListObj.getContacts().size() > 0) {
				matchedCount = 0;

				for (int i = 0; i < contactListObj.getContacts().size(); i++) {

					ContactObj employee = (ContactObj) contactListObj.getContacts().get(i);
					Boolean found = false;

					if (preselectedUserIds != null
							&& preselectedUserIds.size() > 0) {
						for (int j = 0; j < preselectedUserIds.size(); j++) {
							if (String.valueOf(employee.getEmployeeId())
									.equals(preselectedUserIds.get(j))) {
								employee.setEnabled(true);
								found = true;
								matchedCount++;
								break;
							}
						}
					}

					Boolean departMatch = false;

					if (!found && preselectedDepartIds != null
							&& preselectedDepartIds.size() > 0) {
						for (int j = 0; j < preselectedDepartIds.size(); j++) {
							if (String.valueOf(employee.getEmployeeId()).equals(
									preselectedDepartIds.get(j))) {
								employee.setExpanded(true);
								departMatch = true;
								matchedCount++;
								break;
							}
						}
					}

					if (!found && !departMatch && visibleIds != null
							&& visibleIds.size() > 0) {
						for (int j = 0; j < visibleIds.size(); j++) {
							if (String.valueOf(employee.getEmployeeId()).equals(
									visibleIds.get(j))) {
								employee.setVisible(true);
								matchedCount++;
								break;
							}
						}
					}

					if (preselectedIds != null && preselectedIds.size() > 0
							&& preselectedIds.contains(employee.getEmployeeId())) {
						employee.setStarred(true);
						matchedCount++;
					}

					if (selectedIds != null && selectedIds.size() > 0) {
						for (int j = 0; j < selectedIds.size(); j++) {
							if (employee.getEmployeeId() == (int) selectedIds
									.get(j)) {
								employee.setSelected(true);
								selectedCount++;
								break;
							}
						}
					}

					contactList.getContacts().add(employee);
				}
			}
		}
		// Example with pageSize 20: a page of 20 keeps hasMore true and moves offset to 20; a
		// following page of 7 sets hasMore false and offset to 27.
		hasMore = lastPageSize < pageSize ? false : true;
		offset += lastPageSize;
		userAdapter.notifyDataSetChanged();
		// Ends any pull-to-refresh animation and clears both request flags so scrolling can load
		// again.
		listView.onRefreshComplete();
		loading = false;
		refreshing = false;
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds every row's selected flag from ids, whose entries are cast to int. It only works on
	 * rows already loaded.
	 */
	static public void markSelected(List ids, List names) {

		if (contactList != null && contactList.getContacts().size() > 0) {
			for (int i = 0; i < contactList.getContacts().size(); i++) {
				((ContactObj) contactList.getContacts().get(i)).setSelected(false);
				for (int j = 0; j < ids.size(); j++) {
					if ((int) ids.get(j) == ((ContactObj) contactList.getContacts().get(i))
							.getEmployeeId()) {
						((ContactObj) contactList.getContacts().get(i)).setSelected(true);
					}
				}
			}
			userAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Same list clearing as clearSelection, but the row flags keep their old state until the
	 * adapter is next refreshed.
	 */
	static public void resetSelection() {
		if (selectedIds != null) {
			selectedIds.clear();
			selectedNames.clear();
			selectedNames.clear();
			selectedOrders.clear();
		}
	}

	/**
	 * Starts from an empty contactList. Everything after this edits contactList.getContacts() and
	 * then calls notifyDataSetChanged on this adapter, which is given that list and this instance
	 * as its callback.
	 */
	private void initAdapter(Context context) {
		contactList = new ContactListObj();
		userAdapter = new SelectUserAdapter(context, contactList.getContacts(),
				true, this);
		listView.setAdapter(userAdapter);

		listView.setOnScrollListener(scrollListener);

		// Pull-to-refresh reloads from offset 0 with no keyword when online. Offline it only ends
		// the refresh animation.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(Utils.isNetworkAvailable(activity)){
					offset = 0;
					searchKeyword = "";
					contactList.getContacts().clear();
					loadUsers();
				}else{
					listView.onRefreshComplete();
				}
				
			}
		});

	}

	/**
	 * Re-shows the existing dialog and flags loaded rows. The three lists are matched as Strings
	 * in markListItems.
	 */
	static public void showWithSelection(List ids, List exceptIds,
			List introIds) {
		if (dialog != null) {
			dialog.show();
			markListItems(ids, exceptIds, introIds);
		}
	}

	/**
	 * Hides the dialog rather than dismissing it, so the views, rows and selection stay for
	 * showDialog or showWithSelection.
	 */
	public static void hideDialog() {

		if (dialog != null) {
			dialog.hide();
		}
	}

	/**
	 * Re-shows the dialog, replaces ids and names with the given lists, and re-derives the row
	 * flags from ids.
	 */
	static public void restoreSelection(List ids, List names, List types) {
		if (dialog != null) {
			dialog.show();

			if (selectedIds == null || selectedIds.size() < 0) {
				return;
			}

			selectedIds.clear();
			selectedNames.clear();

			selectedIds.addAll(ids);
			selectedNames.addAll(names);

			markSelected(ids, names);
		}
	}

	static public void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Applies the same priority as the reply merge (enabled, else expanded, else visible) to rows
	 * already loaded. Flags are only set here, never cleared.
	 */
	static public void markListItems(List selectIds, List listDepartIds,
			List listIntroIds) {

		if (contactList != null && contactList.getContacts().size() > 0) {
			for (int i = 0; i < contactList.getContacts().size(); i++) {
				ContactObj item = (ContactObj) contactList.getContacts().get(i);

				Boolean isSelected = false;
				Boolean isContain = false;

				if (selectIds != null && selectIds.size() > 0) {

					for (int j = 0; j < selectIds.size(); j++) {
						if (String.valueOf(item.getEmployeeId()).equals(
								selectIds.get(j))) {
							((ContactObj) contactList.getContacts().get(i)).setEnabled(true);
							isSelected = true;
							break;
						}
					}
				}

				if (!isSelected && listDepartIds != null
						&& listDepartIds.size() > 0) {

					for (int j = 0; j < listDepartIds.size(); j++) {
						if (String.valueOf(item.getEmployeeId()).equals(
								listDepartIds.get(j))) {
							((ContactObj) contactList.getContacts().get(i)).setExpanded(true);
							isContain = true;
							break;
						}
					}
				}

				if (!isSelected && !isContain && listIntroIds != null
						&& listIntroIds.size() > 0) {

					for (int j = 0; j < listIntroIds.size(); j++) {
						if (String.valueOf(item.getEmployeeId()).equals(
								listIntroIds.get(j))) {
							((ContactObj) contactList.getContacts().get(i)).setVisible(true);
							break;
						}
					}
				}
			}

			userAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets then re-derives each row's selected flag from selectedIds. It needs contactList and
	 * userAdapter to exist.
	 */
	static private void refreshAdapter() {

		for (int i = 0; i < contactList.getContacts().size(); i++) {
			((ContactObj) contactList.getContacts().get(i)).setSelected(false);
			for (int j = 0; j < selectedIds.size(); j++) {
				if ((int) selectedIds.get(j) == ((ContactObj) contactList.getContacts().get(i))
						.getEmployeeId()) {
					((ContactObj) contactList.getContacts().get(i)).setSelected(true);
				}
			}
		}
		userAdapter.notifyDataSetChanged();

	}

	private void setClickListeners() {
		deleteButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		searchGroupIcon.setOnClickListener(this);
		clearSearchIcon.setOnClickListener(this);
		departCheckIcon.setOnClickListener(this);
		departText.setOnClickListener(this);
		checkAllText.setOnClickListener(this);
	}

	/**
	 * With checkAllSelected true, every unlocked row is ticked and its id is added if missing.
	 * With it false, every row is unticked, locked rows included, and its first matching id is
	 * removed.
	 */
	private void toggleSelectAll() {

		for (int i = 0; i < contactList.getContacts().size(); i++) {
			ContactObj item = (ContactObj) contactList.getContacts().get(i);

			if (checkAllSelected) {
				if (item.getEnabled() || item.getVisible()
						|| item.getExpanded() || item.getStarred()) {

				} else {
					item.setSelected(true);
					selectedCount++;
					// key counts the ids scanned before a match. Example: selectedIds [3,5] with
					// row 7 ends with key 2 == size, so 7 is added; row 5 breaks at key 1, so it
					// is not added again.
					int key = 0;
					for (int j = 0; j < selectedIds.size(); j++) {
						if (item.getEmployeeId() == (int) selectedIds.get(j))
							break;
						key++;
					}
					if (key == selectedIds.size() || selectedIds.size() == 0) {
						selectedIds.add(item.getEmployeeId());
						selectedNames.add(item.getDisplayName());
						selectedOrders.add(item.getGroupId());
					}
					// Joins all selected ids with ";" for the log, e.g. "3;5;7". One log entry is
					// written per unlocked row.
					String temp = "";
					for (int j = 0; j < selectedIds.size(); j++) {
						temp = temp + (temp.length() > 0 ? ";" : "")
								+ selectedIds.get(j);
					}
					Utils.writeActionLog(activity, Utils.lastText, activity
							.getResources().getString(R.string.action_select_user_all),
							temp, "", "", Utils.nowFormatted());
				}
			} else {
				// Logs the ids held before this row is removed, once for every row in the list.
				String temp = "";
				for (int j = 0; j < selectedIds.size(); j++) {
					temp = temp + (temp.length() > 0 ? ";" : "")
							+ selectedIds.get(j);
				}
				Utils.writeActionLog(activity, Utils.lastText, activity
						.getResources()
						.getString(R.string.action_cancel_select_user_all),
						temp, "", "", Utils.nowFormatted());
				item.setSelected(false);
				selectedCount--;
				for (int j = 0; j < selectedIds.size(); j++) {
					if (item.getEmployeeId() == (int) selectedIds.get(j)) {
						selectedIds.remove(j);
						selectedNames.remove(j);
						if (selectedOrders.size() > j)
							selectedOrders.remove(j);
						break;
					}
				}
			}

		}

		userAdapter.notifyDataSetChanged();

	}

	// MARK: - Requests

	@Override
	public void onEvent(int eventType, Object data) {
		// Every event type from the adapter is treated as a tap on the contact passed as data.
		toggleContactSelection((ContactObj) data);
	}

	/**
	 * Only reply 26 (sent by loadUsers) is handled; other request ids are ignored.
	 */
	@Override
	public void onServiceResponse(int reqId, ServiceResponse serviceResponse) {

		// 26: request code of the multi-group user list
		if (reqId == 26) {
			handleResponse(serviceResponse);
		}
	}

	/**
	 * On a non-200 reply it shows an error and clears loading. Otherwise it parses a JSON array
	 * into contacts and runs the same merge as handleContactEvent.
	 */
	void handleResponse(ServiceResponse serviceResponse) {

		if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
			FunctionCommon.showErrorMessage(serviceResponse.getErrorCode(), "", appContext);
			FunctionCommon.dismissProgressDialog();
			loading = false;
		} else {
			loadingBar.setVisibility(View.GONE);
			// Model Event
			ContactListObj contactListObj = new ContactListObj();

			try {
				JSONArray jsonConversationArray = new JSONArray(
						serviceResponse.getData());
				contactListObj.parseContacts(appContext, jsonConversationArray);
				// Taken right after parsing; it drives hasMore and offset below.
				lastPageSize = contactListObj.getContacts().size();
				if (searching == false) {
					if (contactListObj != null
							&& contactListObj.getContacts().size() > 0) {
						matchedCount = 0;

						noDataText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);

						if (offset == 0)
							contactList.getContacts().clear();

						// Reset before the loop, so it ends up counting the selected rows of this
						// page only.
						selectedCount = 0;

						for (int i = 0; i < contactListObj.getContacts().size(); i++) {

							ContactObj employee = (ContactObj) contactListObj.getContacts()
									.get(i);
							Boolean found = false;

							// Same flag priority as in handleContactEvent: enabled, else expanded,
							// else visible, with starred and selected checked on their own.
							if (preselectedUserIds != null
									&& preselectedUserIds.size() > 0) {
								for (int j = 0; j < preselectedUserIds.size(); j++) {
									if (String.valueOf(employee.getEmployeeId())
											.equals(preselectedUserIds.get(j))) {
										employee.setEnabled(true);
										found = true;
										matchedCount++;
										break;
									}
								}
							}

							Boolean departMatch = false;

							if (!found && preselectedDepartIds != null
									&& preselectedDepartIds.size() > 0) {
								for (int j = 0; j < preselectedDepartIds.size(); j++) {
									if (String.valueOf(employee.getEmployeeId())
											.equals(preselectedDepartIds.get(j))) {
										employee.setExpanded(true);
										departMatch = true;
										matchedCount++;
										break;
									}
								}
							}

							if (!found && !departMatch && visibleIds != null
									&& visibleIds.size() > 0) {
								for (int j = 0; j < visibleIds.size(); j++) {
									if (String.valueOf(employee.getEmployeeId())
											.equals(visibleIds.get(j))) {
										employee.setVisible(true);
										matchedCount++;
										break;
									}
								}
							}

							if (preselectedIds != null
									&& preselectedIds.size() > 0
									&& preselectedIds.contains(employee
											.getEmployeeId())) {
								employee.setStarred(true);
								matchedCount++;
							}

							if (selectedIds != null && selectedIds.size() > 0) {
								for (int j = 0; j < selectedIds.size(); j++) {
									if (employee.getEmployeeId() == (int) selectedIds
											.get(j)) {
										employee.setSelected(true);
										selectedCount++;
										break;
									}
								}
							}

							contactList.getContacts().add(employee);
						}

					} else if (offset == 0) {
						noDataText.setVisibility(View.VISIBLE);
						contactList.getContacts().clear();
					}
				} else {
					// Search replies are appended without clearing, since afterTextChanged cleared
					// the list before sending.
					if (contactListObj != null
							&& contactListObj.getContacts().size() > 0) {
						matchedCount = 0;

						for (int i = 0; i < contactListObj.getContacts().size(); i++) {

							ContactObj employee = (ContactObj) contactListObj.getContacts()
									.get(i);
							Boolean found = false;

							if (preselectedUserIds != null
									&& preselectedUserIds.size() > 0) {
								for (int j = 0; j < preselectedUserIds.size(); j++) {
									if (String.valueOf(employee.getEmployeeId())
											.equals(preselectedUserIds.get(j))) {
										employee.setEnabled(true);
										found = true;
										matchedCount++;
										break;
									}
								}
							}

							Boolean departMatch = false;

							if (!found && preselectedDepartIds != null
									&& preselectedDepartIds.size() > 0) {
								for (int j = 0; j < preselectedDepartIds.size(); j++) {
									if (String.valueOf(employee.getEmployeeId())
											.equals(preselectedDepartIds.get(j))) {
										employee.setExpanded(true);
										departMatch = true;
										matchedCount++;
										break;
									}
								}
							}

							if (!found && !departMatch && visibleIds != null
									&& visibleIds.size() > 0) {
								for (int j = 0; j < visibleIds.size(); j++) {
									if (String.valueOf(employee.getEmployeeId())
											.equals(visibleIds.get(j))) {
										employee.setVisible(true);
										matchedCount++;
										break;
									}
								}
							}

							if (preselectedIds != null
									&& preselectedIds.size() > 0
									&& preselectedIds.contains(employee
											.getEmployeeId())) {
								employee.setStarred(true);
								matchedCount++;
							}

							if (selectedIds != null && selectedIds.size() > 0) {
								for (int j = 0; j < selectedIds.size(); j++) {
									if (employee.getEmployeeId() == (int) selectedIds
											.get(j)) {
										employee.setSelected(true);
										selectedCount++;
										break;
									}
								}
							}

							contactList.getContacts().add(employee);
						}
					}
				}
				// A full page keeps paging on. Example: pageSize 20 and 20 rows give hasMore true,
				// and offset moves by 20.
				hasMore = lastPageSize < pageSize ? false : true;
				offset += lastPageSize;
				userAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				loading = false;
				refreshing = false;
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				// Any parse or merge failure stops both flags, hides the progress bar and empties
				// the list so only the no-data label shows.
				e.printStackTrace();
				FunctionCommon.dismissProgressDialog();
				loading = false;
				refreshing = false;
				progressBar.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
				contactList.getContacts().clear();
			}

			// After success or failure, asks the list to re-measure 50 ms later on the looper of
			// the thread running this code.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (listView != null) {
						listView.requestLayout();
					}
				}
			}, 50);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Dispatches on view id. Every click view set in setClickListeners lands here, plus
	 * imv_checkall if wired elsewhere.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Clears the shared selection and hides the dialog without calling chooseListener.
		case R.id.popuplistuser_btn_delete:

			resetSelection();
			hideDialog();
			Utils.writeActionLog(activity, Utils.lastText, activity
					.getResources().getString(R.string.action_close_select_user_change_sign),
					"", "", "", Utils.nowFormatted());
			break;
		// Passes the static lists themselves, not copies, so the listener sees later changes to
		// them. With nothing ticked, a prompt is shown instead. The log is written either way.
		case R.id.popuplistuser_btn_select:
			if (selectedIds != null && selectedIds.size() > 0) {

				chooseListener.onContactChosen(null, selectedIds,
						selectedNames, null, false, false);

				hideDialog();

			} else {
				Popup_AlertDialog.showMessageWithButton(
						activity,
						activity.getResources()
								.getString(R.string.document_sign_arlert_choose_user_flash_sign),
						activity.getResources().getString(
								R.string.btn_close_reselect));
			}
			Utils.writeActionLog(activity, Utils.lastText, activity
					.getResources().getString(R.string.action_ok_select_user), "",
					"", "", Utils.nowFormatted());
			break;

		case R.id.img_popupchoseuser_searchgroup:
		case R.id.tv_check_depart:

			// Builds the department chooser once and reuses it while its static dialog is alive.
			// Otherwise it restores the previous department choice in the existing chooser.
			if (departPopup == null
					|| Popup_Get_List_Depart.dialog == null) {

				departPopup = new Popup_Get_List_Depart(activity, activity,
						this, false, new ChooseListener() {

							@Override
							public void onContactChosen(ContactObj contactObj, List depart_id,
									List depart_name, List depart_parrentId,
									Boolean isShowToast, Boolean hasSelectAll) {

								FunctionCommon.hideKeyboard(activity, false);

								departList = depart_id;
								departIds = depart_id;
								String namePro = "";

								String nameDep = "";

								// Each branch takes the last entry of depart_name as the label
								// shown and stored in departCode.
								if (hasSelectAll == true) {
									namePro = depart_name.get(depart_name.size() - 1)
											.toString();
								} else if (depart_name != null
										&& depart_name.size() > 1) {
									nameDep = depart_name.get(depart_name.size() - 1)
											.toString();
									namePro = nameDep;
								} else if (depart_name != null
										&& depart_name.size() >= 0) {
									namePro = depart_name.get(depart_name.size() - 1)
											.toString();
								}

								// Logs the chosen department ids joined with ";", e.g. [4,9] gives
								// "4;9".
								if (depart_id != null && depart_id.size() > 0) {
									String temp = "";
									for (int i = 0; i < depart_id.size(); i++) {
										temp = temp
												+ (temp.length() > 0 ? ";" : "")
												+ depart_id.get(i);
									}
									Utils.writeActionLog(activity, Utils.lastText,
											activity
											.getResources()
											.getString(
													R.string.action_select_department_for_send_document),
													temp, "", "", Utils.nowFormatted());
								}

								setDepartText(namePro);
								departCode = namePro;

								// Only the first chosen department id filters the list in this
								// chooser.
								userFilter = String.valueOf(depart_id.get(0));
								loadUsers();
							}
						}, true);

				departPopup.showPopup((List) null, (List) null, (List) null, (List) null);
			} else {
				departPopup.setSelection(departList, departIds);
			}
			break;

		case R.id.imv_check_depart:

			// With a department filter active, the tap removes it: it clears this popup's and both
			// choosers' department selections, restores the org label and filter, and reloads from
			// offset 0.
			if (!Utils.equalsIgnoreCase2(departCode, "")) {
				if (departPopup != null)
					departPopup.setSearchKey(departFilterName);

				departCheckIcon.setVisibility(View.GONE);
				if (departList != null && departList.size() > 0)
					departList.clear();

				if (departIds != null && departIds.size() > 0)
					departIds.clear();
				if (Popup_Get_List_Depart_BGD.selectedNames != null)
					Popup_Get_List_Depart_BGD.selectedNames.clear();
				if (Popup_Get_List_Depart.selectedIds != null)
					Popup_Get_List_Depart.selectedIds.clear();

				departText.setText(activity.getString(R.string.chart_depart)
						+ " " + GlobalInfo.orgName);
				departCode = "";
				userFilter = GlobalInfo.orgId;
				searching = false;
				offset = 0;

				loadUsers();
			} else {

				// With no filter active, the tap closes this user dialog and opens a department
				// chooser, seeding its search with the profile department or the org name.
				if (dialog != null)
					dialog.dismiss();

				if (departPopup != null) {
					if (GlobalInfo.profileDepart != null)
						departPopup.setSearchKey(GlobalInfo.profileDepart.getName());
					else
						departPopup.setSearchKey(GlobalInfo.orgName);
				}

				departCheckIcon.setImageResource(R.drawable.ic_remove);
				departCheckIcon.setVisibility(View.VISIBLE);

				// When GlobalInfo.unitCode is "681" the BGD chooser is used; otherwise the regular
				// one is.
				if (GlobalInfo.unitCode.equals("681")) {
					new Popup_Get_List_Depart_BGD(appContext,
							activity, this, new ChooseListener() {
						@Override
							public void onContactChosen(ContactObj contactObj, List depart_id,
									List depart_name, List depart_parrentId,
									Boolean isShowToast, Boolean hasSelectAll) {

								FunctionCommon.hideKeyboard(activity, false);

								departList = depart_id;
								departIds = depart_id;
								String namePro = "";

								String nameDep = "";

								if (hasSelectAll == true) {
									namePro = depart_name
											.get(depart_name.size() - 1)
											.toString();
								} else if (depart_name != null
										&& depart_name.size() > 1) {
									nameDep = depart_name.get(
											depart_name.size() - 1).toString();
									namePro = nameDep;
								} else if (depart_name != null
										&& depart_name.size() >= 0) {
									namePro = depart_name.get(
											depart_name.size() - 1).toString();
								}

								if (depart_id != null && depart_id.size() > 0) {
									String temp = "";
									for (int i = 0; i < depart_id.size(); i++) {
										temp = temp
												+ (temp.length() > 0 ? ";" : "")
												+ depart_id.get(i);
									}
									Utils.writeActionLog(
											activity,
											Utils.lastText,
											activity.getResources()
													.getString(
															R.string.action_select_department_for_send_document),
											temp, "", "", Utils.nowFormatted());
								}

								setDepartText(namePro);
								departCode = namePro;

								// Appends every chosen id to the existing filter. Example:
								// userFilter "10" with ids [4,9] becomes "10;4;9".
								for (int i = 0; i < depart_id.size(); i++) {
									userFilter += ";"
											+ String.valueOf(depart_id.get(i));
								}

								loadUsers();
							}
						}).show(null, null, null, null);
				} else {
					new Popup_Get_List_Depart(activity, activity,
							this, false, new ChooseListener() {

								@Override
								public void onContactChosen(ContactObj contactObj, List depart_id,
									List depart_name, List depart_parrentId,
									Boolean isShowToast, Boolean hasSelectAll) {

									FunctionCommon.hideKeyboard(activity, false);

									departList = depart_id;
									departIds = depart_id;
									String namePro = "";

									String nameDep = "";

									if (hasSelectAll == true) {
										namePro = depart_name
												.get(depart_name.size() - 1)
												.toString();
									} else if (depart_name != null
											&& depart_name.size() > 1) {
										nameDep = depart_name.get(
												depart_name.size() - 1)
												.toString();
										namePro = nameDep;
									} else if (depart_name != null
											&& depart_name.size() >= 0) {
										namePro = depart_name.get(
												depart_name.size() - 1)
												.toString();
									}

									if (depart_id != null
											&& depart_id.size() > 0) {
										String temp = "";
										for (int i = 0; i < depart_id.size(); i++) {
											temp = temp
													+ (temp.length() > 0 ? ";"
															: "")
													+ depart_id.get(i);
										}
										Utils.writeActionLog(
												activity,
												Utils.lastText,
												activity.getResources()
														.getString(
																R.string.action_select_department_for_send_document),
												temp, "", "",
												Utils.nowFormatted());
									}

									setDepartText(namePro);
									departCode = namePro;

									// The regular chooser filters by the first chosen id only, as
									// in the searchgroup branch.
									userFilter = String.valueOf(depart_id
											.get(0));
									loadUsers();
								}
							}, false).showPopup((List) null, (List) null, (List) null, (List) null);
				}
			}
			break;
		// searchWatcher is detached while setText("") runs, so only the load below starts, with
		// searching false and userFilter back to the user's own department.
		case R.id.imgClearSearch:
			offset = 0;
			searchEditText.removeTextChangedListener(searchWatcher);
			searchEditText.setText("");
			searchEditText.addTextChangedListener(searchWatcher);
			searchKeyword = "";
			userFilter = GlobalInfo.orgId;
			searching = false;
			// The list is emptied so the new first page at offset 0 starts clean.
			contactList.getContacts().clear();
			userAdapter.notifyDataSetChanged();
			clearSearchIcon.setVisibility(View.GONE);

			// The keyboard is hidden only if the search box still has focus.
			if (searchEditText.isFocused()) {
				searchEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}

			loadUsers();

			FunctionCommon.hideKeyboard(activity, true);
			Utils.writeActionLog(
					activity,
					Utils.lastText,
					activity.getResources().getString(
							R.string.action_cancel_search_user), "", "", "",
					Utils.nowFormatted());
			break;
		// selectedCount is reset before the toggle, so toggleSelectAll counts from zero. Turning
		// check-all off also logs here, and then once more per row inside toggleSelectAll.
		case R.id.imv_checkall:
		case R.id.tv_checkall:
			selectedCount = 0;
			if (checkAllEnabled) {
				if (checkAllSelected) {
					checkAllSelected = false;
					Utils.writeActionLog(
							activity,
							Utils.lastText,
							activity.getResources().getString(
									R.string.action_cancel_select_user_all),
							"", "", "", Utils.nowFormatted());
				} else
					checkAllSelected = true;

				toggleSelectAll();
			}
			break;
		default:
			// Do nothing
		}

	}

	/**
	 * Prefixes the department label string to the given name.
	 */
	public void setDepartText(String name) {
		if (name.length() >= 0)
			departText.setText(activity.getString(R.string.chart_depart) + " "
					+ name);
	}

	// / MARK: - Dialog

	public void createDialog(List selectedIds, List selectedNames,
			List listPreSelectedId) {

		// Inflates the layout into a new static dialog and shows it, then sizes it. The views are
		// bound only after that.
		inflaterActivity = activity;
		LayoutInflater inflater = LayoutInflater.from(activity);
		View content = inflater.inflate(R.layout.popuplistuser, null);

		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);

		EditText edt = (EditText) content.findViewById(R.id.editSearch);
		edt.setHint(appContext.getResources().getString(R.string.popupSearch_titleSearch_staff));

		dialog.show();

		resizeDialog(activity);
		dialog.getWindow().setGravity(Gravity.CENTER);

		// Order matters: listeners and the adapter use the views bound by initViews, and loadUsers
		// needs contactList and userAdapter from initAdapter.
		initViews(content);
		setClickListeners();
		initAdapter(appContext);
		offset = 0;
		searchKeyword = "";
		userFilter = GlobalInfo.orgId;
		// Empties the shared selection lists before the parameters are copied in below.
		clearSelection();

		// The request is sent through executeParallel. The merge that runs on its reply reads
		// preselectedIds and selectedIds, which are set below.
		loadUsers();

		// Replaced on every createDialog, so stars from an earlier popup do not carry over.
		preselectedIds = new ArrayList();

		if (listPreSelectedId != null) {
			preselectedIds.addAll(listPreSelectedId);
		}

		// Assigns new static lists through this, copying the given ids and names. selectedOrders
		// stays empty from clearSelection.
		if (selectedIds != null && selectedIds.size() >= 0) {
			this.selectedIds = new ArrayList();

			this.selectedNames = new ArrayList();

			this.selectedIds.addAll(selectedIds);
			this.selectedNames.addAll(selectedNames);

			markSelected(selectedIds, selectedNames);
		}

		// A touch on the root drops focus from the search box and hides the keyboard and the clear
		// icon, without changing the search.
		content.findViewById(R.id.lnRootlistUser).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (searchEditText.isFocused()) {
							searchEditText.clearFocus();
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							clearSearchIcon.setVisibility(View.GONE);
						}
						return false;
					}
				});
	}

	// Resizes the shown dialog to 90% of the screen in both directions.
	public void updateDialogSize() {
		if (dialog == null)
			return;

		inflaterActivity = activity;
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		// Unlike resizeDialog, both orientations use 90%. Example: 1920x1080 gives 1728x972.
		int screenWidth = (metrics.widthPixels * 90) / 100;
		int screenHeight = (metrics.heightPixels * 90) / 100;
		dialog.getWindow().setLayout(screenWidth, screenHeight);
		dialog.getWindow().setGravity(Gravity.CENTER);
	}

	// / MARK: - Requests

	public void loadUsers() {

		// Sends one page request with the current filter, keyword, offset and pageSize. The reply
		// comes back through onServiceResponse.
		noDataText.setVisibility(View.GONE);

		refreshing = true;

		// Offline: only the pull-to-refresh animation is ended after 200 ms. loading stays as it
		// was and nothing is sent.
		if (!Utils.isNetworkAvailable(activity)) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 200);
			return;
		}

		// The progress bar shows only when no load is already marked as running.
		if (!loading) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		// Set before sending so the scroll listener will not start a second page while this one is
		// pending.
		loading = true;

		ServerRequest serverRequest = new ServerRequest();
		serverRequest.setRequestId(26);
		ContactRequest contactRequest = new ContactRequest();
		try {
			// The arguments are the filter, the keyword, offset and pageSize, plus fixed values
			// passed as given. Request id 26 routes the reply to handleResponse.
			Map params = contactRequest
					.buildGroupSearchParams(Popup_SelectUser.this.userFilter, this.searchKeyword,
							this.offset, this.pageSize, "3", "", "");
			serverRequest.executeParallel(activity, params,
					"staffAction.getListUserMutiGroup", this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onMessage(HTTPMessage msg) {
		// Second reply path: ContactRequest parses the HTTP message. A non-200 code resets the UI
		// flags; otherwise handleContactEvent merges the page.
		ModelEvent response = new ContactRequest().parseContactResponse(msg,
				appContext);
		if (response.getCode() != 200) {
			FunctionCommon.showErrorMessage(response.getCode(), "", appContext);
			refreshing = false;
			loading = false;
			listView.onRefreshComplete();
			progressBar.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			return;
		}
		handleContactEvent(response);
	}

	@Override
	public void onResponse(HTTPResponse response) {

		// Maps the result code: -1 and 500 pass through, and anything else is shown as 404.
		int statuscode = -1;
		if (response.getResultCode() == -1)
			statuscode = -1;
		else if (response.getResultCode() == 500)
			statuscode = 500;
		else
			statuscode = 404;

		// handle request fail
		if (activity != null)
			FunctionCommon.showErrorMessage(statuscode, "", activity);
		progressBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		refreshing = false;
		if (listView != null)
			listView.onRefreshComplete();
		loading = false;
	}

	// / MARK: - Scroll Listener

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Loads the next page when the last row is visible. Example: first 10, visible 10,
			// total 20 gives 20 >= 20, so a load starts if none is pending and hasMore is true.
			if (firstVisibleItem + visibleItemCount >= totalItemCount
					&& totalItemCount > 0 && !loading && hasMore) {
				loadUsers();
			}
		}
	};

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// A search starts only when nameValidate returns "" or "0" for the text. Any other
			// result only shows the clear icon. Every qualifying keystroke sends a new request.
			if (Utils.equalsIgnoreCase2(Utils.nameValidate(s.toString()), "")
					|| Utils.equalsIgnoreCase2(Utils.nameValidate(s
							.toString()), "0")) {

				offset = 0;
				searching = true;

				// Searching filters on the org id followed by ";".
				userFilter = GlobalInfo.orgId + ";";
				// The normalized text is what loadUsers sends as the keyword.
				searchKeyword = Utils.normalizeName(s.toString());
				Utils.writeActionLog(activity, Utils.lastText, activity
						.getResources().getString(R.string.action_search_user),
						searchKeyword, "", "", Utils.nowFormatted());
				// Emptied before the request because the search merge appends without clearing.
				contactList.getContacts().clear();
				userAdapter.notifyDataSetChanged();
				clearSearchIcon.setVisibility(View.GONE);

				loadUsers();
			} else {

				clearSearchIcon.setVisibility(View.VISIBLE);

			}
		}
	};

}
