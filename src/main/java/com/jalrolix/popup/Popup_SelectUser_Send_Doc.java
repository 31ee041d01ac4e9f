package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own listener for every callback it uses: view clicks (onClick), HTTP callbacks
 * (onMessage, onResponse), service replies (onServiceResponse) and row events from the adapter
 * (onEvent).
 */
public class Popup_SelectUser_Send_Doc implements DialogInterface.OnCancelListener, View.OnClickListener, HTTPListenner,
        ConnectServiceListener, OnEventListener {

	/* Danh sách người dùng để gửi đến */
	public static List<Integer> listUserIds = new ArrayList<Integer>();
	/**
	 * This list runs parallel to listUserIds: the email at index i belongs to the user at index i,
	 * and removals take the same index from both. It holds no preselected users' emails when the
	 * popup is shown with a null email list, so removals from it, as from listPositions, which
	 * follows the same order, are guarded by its size.
	 */
	public static List<String> listEmails = new ArrayList<String>();
	// List Chuc vu
	public static List<Integer> listPositions = new ArrayList<Integer>();
	/*
	 * Các biến ở trong doucment sign
	 */
	private List listUserToContains;
	/**
	 * These three lists, set only by the second constructor, are compared as strings against
	 * String.valueOf(employeeId), so entries must be String ids; an Integer entry never matches.
	 */
	private List listUserCCContains;
	private List listUserToConsultContains;
	/**
	 * Static fields are shared across all instances, so creating and showing a second popup
	 * replaces the dialog, adapter and rows the first one used.
	 */
	static Activity sActivity;
	static Context sContext;
	static SelectUserAdapter adapter;
	static ContactListObj contactList;
	static PullToRefreshListView listView;
	public static Dialog dialog = null;
	public static final int DEFAULT_TYPE = 1;
	static RelativeLayout rlPopup;
	/**
	 * When true, check-all may be shown. The first constructor reads it from the "isLeafGroup"
	 * preference (any nonzero value gives true); handlers set it back to false when check-all
	 * cannot apply.
	 */
	static Boolean isLeafGroup = false;
	static Boolean isCheckAll = false;
	/**
	 * Counts loaded rows that check-all cannot select because they hold a role or are excluded. It
	 * is reset when a fresh page or a search replaces the rows.
	 */
	public static int disabledCount = 0;
	/**
	 * Counts selected rows among those loaded. Check-all shows as checked when it equals the row
	 * count minus disabledCount.
	 */
	static int checkedCount = 0;
	static ImageView imgSearchGroup, imgClearSearch, imvCheckDepart;
	static TextView tvNoData;
	static TextView btnDelete, tvCheckDepart, btnSelect;
	static EditText editSearch;
	static LinearLayout llChoose;
	/**
	 * Department pickers are kept so the search-group icon can reuse one whose dialog is still
	 * open rather than building a new one.
	 */
	Popup_Get_List_Depart_BGD popupDepartBgd;
	Popup_Get_List_Depart popupDepart;
	ProgressBar progress_loadding;
	private ProgressBar prBar;
	/**
	 * Organisations picked in the department popup, kept so they can be handed back to a reused
	 * picker and cleared when the filter is removed.
	 */
	List selectedOrgIds;
	List selectedOrgNames;
	String keyword = "";
	String groupId = "";
	/**
	 * Paging position sent with each request. Every handled page adds its row count to it, so with
	 * pageSize 20 the second request asks from offset 20.
	 */
	int offset = 0;
	Boolean isLoadMore = false;
	/**
	 * Set by loadUsers and cleared by the response handlers. The scroll and pull-down listeners
	 * check it so that only one page is requested at a time.
	 */
	Boolean isLoading = false;
	/**
	 * Set when a reply holds fewer rows than pageSize, which stops scroll paging.
	 */
	Boolean isLastPage = false;
	/**
	 * While true, scroll paging is blocked, so a search shows only the first page of matches.
	 */
	Boolean isSearch = false;
	private int pageSize = GlobalInfo.pageSize;
	/**
	 * Row count of the last reply, used for isLastPage, for advancing offset and by the pull-down
	 * guard.
	 */
	private int resultCount = 0;
	/**
	 * Sent in the request only when type is 2.
	 */
	String extraParam = "0";

	Activity activity;
	public static List listResult = new ArrayList<>();
	public static ImageView imvCheckAll;
	public static TextView tvCheckAll;
	String departName = "";
	private String alertMessage = "";
	int selectedOrgId = 0;
	/**
	 * Type 2 changes the request parameters, uses the adapter's single selected contact for
	 * Select, loads the organisation name and hides check-all.
	 */
	int type = 0;
	String parentGroupId = "";
	/**
	 * Group id that type 2 loads users from; showPopup copies it into groupId.
	 */
	String userChart = "";
	private String labelChart = "";
	String chartFlag = "1";
	/**
	 * When this is "0" and type is 2, group search is hidden in showPopup and ignored in onClick.
	 */
	private String parentChartCode = "0";
	boolean singleSelect = false;
	/** The document filter's person picker: rows already in the filter are labelled as such. */
	boolean fillterMode = false;

	/**
	 * initList reads this flag, so it takes effect only if set before showPopup.
	 */
	public void setFillterMode(boolean fillterMode) {
		this.fillterMode = fillterMode;
	}
	private String groupCode = "";
	boolean isClaim = false;
	/**
	 * Ids shown starred and counted in disabledCount. showPopup and reshowPopup rebuild it from
	 * their fourth argument.
	 */
	public static List<Integer> listExcludedIds;

	// request id of the organization info request
	private final int orgInfoRequestId = 11110;

	/**
	 * Receives the selection when Select is pressed with a valid choice.
	 */
	public ChooseListener chooseListener;


	/**
	 * initViews, initList, showPopup and the response handlers all read type, so set it before
	 * showPopup.
	 */
	public void setType(int code) {
		type = code;
	}

	/**
	 * Writes to the static label created in initViews, so it works only after showPopup; a null
	 * name throws on length().
	 */
	public void setDepartName(String categoryName) {
		if (categoryName.length() >= 0) {
			tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " " + categoryName);
		}
	}

	/**
	 * Order matters here. The dialog is shown before it is sized, because the sizing helper works
	 * on the live window. The views are bound before listeners and the adapter are attached, and
	 * groupId is set before the first request is sent.
	 */
	public void showPopup(List contacts, List emails, List positions, List groupName) {
		// Also records the activity in the static sActivity.
		View view = LayoutInflater.from(sActivity = activity).inflate(R.layout.popuplistuser,
				null);
		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(view);
		dialog.show();
		setDialogSizeByOrientation(activity);
		dialog.getWindow().setGravity(Gravity.CENTER);
		initViews(view);
		setListeners();
		initList(sContext);
		keyword = "";
		offset = 0;
		// Type 2 loads from the chart group in userChart; every other type loads from
		// GlobalInfo.orgId.
		groupId = type == 2 ? userChart : (isClaim ? GlobalInfo.orgId : GlobalInfo.orgId);
		// Clears any selection left in the static lists by an earlier popup before the preselected
		// contacts are copied in.
		resetSelection();
		if (type == 2) {
			loadOrgInfo();
		}
		loadUsers();
		// A new list on each show, so exclusions from a previous popup do not carry over.
		listExcludedIds = new ArrayList<Integer>();
		if (groupName != null) {
			listExcludedIds.addAll(groupName);
		}
		// Fresh lists are built from the arguments. A null emails or positions argument leaves
		// that list empty while listUserIds is filled, which is why later removals check those
		// lists' sizes.
		if (contacts != null && contacts.size() >= 0) {
			listUserIds = new ArrayList<Integer>();
			listEmails = new ArrayList<String>();
			listUserIds.addAll(contacts);
			listPositions = new ArrayList<Integer>();
			if (positions != null) {
				listPositions.addAll(positions);
			}
			if (emails != null) {
				listEmails.addAll(emails);
			}

			// Touches only rows already in contactList. Rows that load later get their selected
			// flag from listUserIds in the response handler.
			updateSelected(contacts, emails);
		}

		// A touch on the outer area closes the popup unless a department picker is open, as seen
		// from that picker's static dialog being non-null. Returning true consumes the touch.
		view.findViewById(R.id.lnRootlistUser).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Popup_Get_List_Depart.dialog == null
						&& Popup_Get_List_Depart_BGD.dialog == null) {
					dismiss();
				}
				return true;
			}
		});

		// Matches the early return for group search in onClick.
		if (type == 2 && Utils.equalsIgnoreCase2(parentChartCode, "0")) {
			imgSearchGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * The group code is sent with every request whose type is not 2. parentGroupId is kept as the
	 * org to return to when a department filter is removed. checkedCount is static, so it is reset
	 * here.
	 */
	public Popup_SelectUser_Send_Doc(Context context, Activity aty,
			String group_code, List groupName, ChooseListener chooseFlow,
			boolean isClaim) {
		sContext = context;
		groupCode = group_code;
		parentGroupId = GlobalInfo.orgId;
		activity = aty;
		chooseListener = chooseFlow;
		groupCode = group_code;
		this.isClaim = isClaim;
		alertMessage = aty.getResources().getString(R.string.documentsendoc_alert_emty);
		// Any nonzero stored value enables check-all.
		isLeafGroup = Utils.getIntPref(aty, "isLeafGroup", 0) == 0 ? false : true;

		checkedCount = 0;
	}

	/**
	 * The role lists mark rows as To, Cc or Consult in the response handlers. isLeafGroup is
	 * forced false, so check-all stays hidden, and parentGroupId is left empty.
	 */
	public Popup_SelectUser_Send_Doc(Context context, Activity aty,
			List listUserToContains, List listUserCCContains,
			List listUserToConsultConstanins, ChooseListener chooseFlow,
			boolean isClaim) {
		sContext = context;
		groupCode = "0";
		activity = aty;
		chooseListener = chooseFlow;

		this.listUserToContains = listUserToContains;
		this.listUserCCContains = listUserCCContains;
		this.listUserToConsultContains = listUserToConsultConstanins;

		alertMessage = aty.getResources().getString(
				R.string.document_sign_arlert_choose_user);
		isLeafGroup = false;
		checkedCount = 0;
		this.isClaim = isClaim;

	}

	/**
	 * Empties the shared selection without touching the rows' selected flags; resetSelection also
	 * redraws the rows.
	 */
	public static void clearSelection() {
		if (listUserIds != null) {
			listUserIds.clear();
			listEmails.clear();
			listEmails.clear();
			listPositions.clear();
		}
	}

	/**
	 * Hides the dialog but keeps it, so show, showWithRoles and reshowPopup can reopen it with its
	 * rows.
	 */
	public static void dismiss() {// Dong popup
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void show() {// Mo popup
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Reopens an existing dialog and flags roles on the rows it already holds. It does nothing if
	 * no dialog was created.
	 */
	public static void showWithRoles(List listTo, List listCc, List listConsult) {
		if (dialog != null) {
			dialog.show();
			markRoles(listTo, listCc, listConsult);
		}
	}

	/**
	 * Each row gets at most one role, tried in the order To, then Consult, then Cc. Ids are
	 * compared as strings, so the lists must hold String entries. Flags already set are not
	 * cleared and disabledCount is not changed.
	 */
	public static void markRoles(List listTo, List listCc, List listConsult) {
		if (contactList != null && contactList.getContacts().size() > 0) {
			for (int i = 0; i < contactList.getContacts().size(); i++) {
				ContactObj model = (ContactObj) contactList.getContacts().get(i);
				Boolean ischeckToAccept = false;
				Boolean ischeckToConsultd = false;
				if (listTo != null && listTo.size() > 0) {
					for (int p = 0; p < listTo.size(); p++) {
						if (String.valueOf(model.getEmployeeId()).equals(listTo.get(p))) {
							((ContactObj) contactList.getContacts().get(i)).setEnabled(true);
							ischeckToAccept = true;
							break;
						}
					}
				}
				if (!ischeckToAccept && listConsult != null && listConsult.size() > 0) {
					for (int p = 0; p < listConsult.size(); p++) {
						if (String.valueOf(model.getEmployeeId()).equals(listConsult.get(p))) {
							((ContactObj) contactList.getContacts().get(i)).setExpanded(true);
							ischeckToConsultd = true;
							break;
						}
					}
				}
				if (!ischeckToAccept && !ischeckToConsultd && listCc != null && listCc.size() > 0) {
					for (int p = 0; p < listCc.size(); p++) {
						if (String.valueOf(model.getEmployeeId()).equals(listCc.get(p))) {
							((ContactObj) contactList.getContacts().get(i)).setVisible(true);
							break;
						}
					}
				}
			}
			// adapter is created together with contactList in initList, so it exists whenever this
			// branch runs.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Portrait gives 90% of the width and landscape 50%, with 90% of the height in both cases.
	 * Example: 1080x1920 gives 972x1728, and 1920x1080 gives 960x972. Multiplying before dividing
	 * keeps the integer result from dropping to 0.
	 */
	public static void setDialogSizeByOrientation(Context context) {
		if (dialog != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = 90 * dm.widthPixels / 100;
			if (dm.widthPixels < dm.heightPixels) {
				width = 90 * dm.widthPixels / 100;
			} else {
				width = 50 * dm.widthPixels / 100;
			}
			int height = 90 * dm.heightPixels / 100;
			dialog.getWindow().setLayout(width, height);
		}
	}

	/**
	 * Same as setDialogSizeByOrientation but always 90% of the width, whatever the orientation.
	 */
	public static void setDialogSize(Context context) {// set kich thuoc
		if (dialog != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = 90 * dm.widthPixels / 100;

			int height = 90 * dm.heightPixels / 100;
			dialog.getWindow().setLayout(width, height);
		}
	}

	/**
	 * Binds views into static fields that setListeners, initList and many static helpers read, so
	 * this must run first.
	 */
	private void initViews(View v) {
		llChoose = (LinearLayout) v.findViewById(R.id.popuplistuse_ll_choseclick);
		btnDelete = (TextView) v.findViewById(R.id.popuplistuser_btn_delete);
		btnSelect = (TextView) v.findViewById(R.id.popuplistuser_btn_select);
		prBar = (ProgressBar) v.findViewById(R.id.prBar);
		progress_loadding = (ProgressBar) v.findViewById(R.id.progress_loadding);
		rlPopup = (RelativeLayout) v.findViewById(R.id.rl_popuplistuser);

		// Touching the popup body hides the keyboard. Returning false lets the touch still reach
		// the child views.
		rlPopup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				return false;
			}
		});

		editSearch = (EditText) v.findViewById(R.id.editSearch);
		editSearch.setHint(sContext.getResources().getString(R.string.hint_cardassign));
		// Enter starts a search from offset 0. Plain spaces are removed entirely, so "ab cd" is
		// sent as "abcd". An empty keyword only shows a toast and sends nothing.
		editSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					isSearch = true;
					offset = 0;
					keyword = editSearch.getText().toString().replace(" ", "").trim();
					keyword = keyword.replaceAll("\\s+", " ");
					if (TextUtils.isEmpty(keyword)) {
						Toast.makeText(sContext,
								R.string.plz_fill_in_information_for_searching_1,
								Toast.LENGTH_SHORT).show();
					} else {
						loadUsers();
					}
					return true;
				}
				return false;
			}
		});

		// Typing also searches, after a 500 ms delay; see mTextWatcher.
		editSearch.addTextChangedListener(mTextWatcher);

		imgSearchGroup = (ImageView) v.findViewById(R.id.img_popupchoseuser_searchgroup);
		imgClearSearch = (ImageView) v.findViewById(R.id.imgClearSearch);
		tvNoData = (TextView) v.findViewById(R.id.tv_nodata);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_user);
		// Keeps the keyboard closed when the popup opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imvCheckDepart = (ImageView) v.findViewById(R.id.imv_check_depart);
		tvCheckDepart = (TextView) v.findViewById(R.id.tv_check_depart);
		imvCheckAll = (ImageView) v.findViewById(R.id.imv_checkall);
		tvCheckAll = (TextView) v.findViewById(R.id.tv_checkall);
		// A non-empty departName means a department filter is active. Being an instance field, it
		// survives reshows, so the label and the remove icon are restored.
		if (!departName.equals("")) {
			tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " " + departName);
			imvCheckDepart.setImageResource(R.drawable.ic_remove);
			imvCheckDepart.setVisibility(View.VISIBLE);
		} else {
			if (type == 2) {
				tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " " + labelChart);
			} else if (isClaim) {
				tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " "
						+ GlobalInfo.orgName);
			} else {
				tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " "
						+ GlobalInfo.orgName);
			}

			imvCheckDepart.setVisibility(View.GONE);
		}
		// Check-all is never offered for type 2 or single selection.
		if (type == 2 || singleSelect) {
			imvCheckAll.setVisibility(View.GONE);
		}
	}

	private void setListeners() {

		btnDelete.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
		imgSearchGroup.setOnClickListener(this);
		imgClearSearch.setOnClickListener(this);
		imvCheckDepart.setOnClickListener(this);
		tvCheckDepart.setOnClickListener(this);
		imvCheckAll.setOnClickListener(this);
		tvCheckAll.setOnClickListener(this);
	}

	/**
	 * Each show creates a new, empty contact list and an adapter bound to it, and passes this
	 * class as the adapter's listener so row taps reach onEvent. The adapter mode follows
	 * singleSelect first, then type.
	 */
	private void initList(final Context context) {
		// List person
		contactList = new ContactListObj();
		adapter = new SelectUserAdapter(context, contactList.getContacts(), true, this);
		adapter.setCheckboxVisible(fillterMode);
		if (singleSelect)
			adapter.setMode(SelectUserAdapter.MODE_SINGLE);
		else if (type == 2) {
			adapter.setMode(2);
		} else {
			adapter.setMode(1);
		}
		listView.setAdapter(adapter);

		listView.setOnScrollListener(scrollListener);

		// Pull-down sets offset to pageSize before loading, so the request starts after the first
		// page and its rows are appended. It is refused while a load-more or search is active, or
		// while loading unless the last reply was empty; a refusal just ends the indicator and
		// clears the flags.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isLoadMore && (!isLoading || resultCount == 0) && !isSearch) {
					isLoadMore = true;
					offset = pageSize;
					loadUsers();
				} else {
					listView.onRefreshComplete();
					isLoadMore = false;
					isLoading = false;
					prBar.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});

	}

	/**
	 * Reaching the last row of a non-empty list requests the next page, unless a load is running,
	 * the last page was reached or a search is active.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount != 0) {
				if (!isLoadMore && !isLoading && !isLastPage && !isSearch) {
					isLoadMore = true;
					loadUsers();
				}
			}
		}
	};

	/**
	 * Every row's selected flag is rebuilt from persons. The inner loop does not break, so an id
	 * listed twice counts twice in checkedCount. Stars are set or cleared from listExcludedIds.
	 * Example: 10 rows, 3 disabled and 7 checked shows check-all as checked.
	 */
	public void updateSelected(List persons, List emails) {
		checkedCount = 0;
		if (contactList != null && contactList.getContacts().size() > 0) {
			for (int i = 0; i < contactList.getContacts().size(); i++) {
				((ContactObj) contactList.getContacts().get(i)).setSelected(false);
				for (int j = 0; j < persons.size(); j++) {
					if ((Integer) persons.get(j) == ((ContactObj) contactList.getContacts().get(i)).getEmployeeId()) {
						((ContactObj) contactList.getContacts().get(i)).setSelected(true);
						checkedCount++;
					}
				}

				if (listExcludedIds != null
						&& listExcludedIds.size() > 0
						&& listExcludedIds.contains(((ContactObj) contactList.getContacts().get(i)).getEmployeeId())) {
					((ContactObj) contactList.getContacts().get(i)).setStarred(true);
				} else {
					((ContactObj) contactList.getContacts().get(i)).setStarred(false);
				}
			}
			adapter.notifyDataSetChanged();
			// If every row is disabled, check-all is hidden and isLeafGroup turned off, since
			// nothing is left to select.
			if ((disabledCount != contactList.getContacts().size()) && contactList.getContacts().size() > 0) {
				if (checkedCount != (contactList.getContacts().size() - disabledCount)) {
					imvCheckAll.setImageResource(R.drawable.ic_uncheck);
				} else {
					imvCheckAll.setImageResource(R.drawable.ic_check);
				}
			} else {
				imvCheckAll.setImageResource(R.drawable.ic_uncheck);
				imvCheckAll.setVisibility(View.GONE);
				isLeafGroup = false;
			}
		}

		if (type == 2) {
			imvCheckAll.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the existing dialog and rows. The exclusions and the three selection lists are
	 * cleared and refilled in place, and contacts must not be null because it is passed to addAll.
	 * The exclusions are replaced even when no dialog exists; the selection is not.
	 */
	public void reshowPopup(List contacts, List emails, List positions, List groupName) {
		if (listExcludedIds == null) {
			listExcludedIds = new ArrayList<Integer>();
		} else {
			listExcludedIds.clear();
		}
		if (groupName != null) {
			listExcludedIds.addAll(groupName);
		}
		if (dialog != null) {
			dialog.show();
			if (listUserIds != null && listUserIds.size() >= 0) {
				listUserIds.clear();
				listEmails.clear();
				listPositions.clear();
				listUserIds.addAll(contacts);
				if (positions != null) {
					listPositions.addAll(positions);
				}
				if (emails != null) {
					listEmails.addAll(emails);
				}
				updateSelected(contacts, emails);
			}
		}
	}

	/**
	 * Always shows an error. The result code -1 is passed on as -1, 500 as 500 and any other code
	 * as 404. The spinners and loading flags are then cleared so paging can resume.
	 */
	@Override
	public void onResponse(HTTPResponse response) {
		int devcode = 500;
		if (response.getResultCode() == -1) {
			devcode = -1;
		} else if (response.getResultCode() != 500) {
			devcode = 404;
		}
		if (activity != null) {
			FunctionCommon.showErrorMessage(devcode, "", activity);
		}

		prBar.setVisibility(View.GONE);
		progress_loadding.setVisibility(View.GONE);
		isLoading = false;
		if (listView != null) {
			listView.onRefreshComplete();
		}
		isLoadMore = false;
	}

	
	/**
	 * Every row takes at most one role, with the same To, Consult, Cc precedence. Each role or
	 * exclusion adds to disabledCount, the number of rows check-all cannot select. Outside search
	 * mode the first page (offset 0) replaces the list and later pages are added to it. In search
	 * mode rows are appended and checkedCount is not reset.
	 */
	private void handleContactEvent(ModelEvent result) {
		// The payload is cast directly to ContactListObj, so the event must carry one.
		progress_loadding.setVisibility(View.GONE);
		ContactListObj data = (ContactListObj) result.getPayload();
		resultCount = data.getContacts().size();

		if (!isSearch) {
			if (data != null && data.getContacts().size() > 0) {
				tvNoData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Offset 0 means a fresh load after show, a department change or a cleared search,
				// so the old rows and counters are dropped.
				if (offset == 0) {
					disabledCount = 0;
					contactList.getContacts().clear();
					checkedCount = 0;
				}

				for (int k = 0; k < data.getContacts().size(); k++) {
					ContactObj model = (ContactObj) data.getContacts().get(k);
					Boolean ischeckToAccept = false;
					Boolean ischeckToConsultd = false;

					if (listUserToContains != null && listUserToContains.size() > 0) {
						for (int p = 0; p < listUserToContains.size(); p++) {
							if (String.valueOf(model.getEmployeeId()).equals(listUserToContains.get(p))) {
								model.setEnabled(true);
								ischeckToAccept = true;
								disabledCount++;
								break;
							}

						}
					}

					if (!ischeckToAccept && listUserToConsultContains != null && listUserToConsultContains.size() > 0) {
						for (int p = 0; p < listUserToConsultContains.size(); p++) {

							if (String.valueOf(model.getEmployeeId()).equals(listUserToConsultContains.get(p))) {
								model.setExpanded(true);
								ischeckToConsultd = true;
								disabledCount++;
								break;
							}

						}
					}

					if (!ischeckToAccept && !ischeckToConsultd && listUserCCContains != null && listUserCCContains.size() > 0) {
						for (int p = 0; p < listUserCCContains.size(); p++) {

							if (String.valueOf(model.getEmployeeId()).equals(listUserCCContains.get(p))) {
								model.setVisible(true);
								disabledCount++;
								break;
							}

						}
					}

					// The exclusion check is not tied to the role checks, so a row that holds a
					// role and is also excluded adds two to disabledCount.
					if (listExcludedIds != null
							&& listExcludedIds.size() > 0
							&& listExcludedIds.contains(model.getEmployeeId())) {
						model.setStarred(true);
						disabledCount++;
					}

					// Rows already picked come back selected, so paging keeps earlier choices
					// visible.
					if (listUserIds != null && listUserIds.size() > 0) {
						for (int i = 0; i < listUserIds.size(); i++) {
							if (model.getEmployeeId() == listUserIds.get(i)) {
								model.setSelected(true);
								checkedCount++;
								break;
							}
						}
					} 
					contactList.getContacts().add(model);
				}

			} else if (offset == 0) {
				tvNoData.setVisibility(View.VISIBLE);
				contactList.getContacts().clear();
			}
		} else {
			if (data != null && data.getContacts().size() > 0) {
				disabledCount = 0;
				for (int k = 0; k < data.getContacts().size(); k++) {
					ContactObj model = (ContactObj) data.getContacts().get(k);
					Boolean ischeckToAccept = false;
					Boolean ischeckToConsultd = false;

					if (listUserToContains != null && listUserToContains.size() > 0) {
						for (int p = 0; p < listUserToContains.size(); p++) {

							if (String.valueOf(model.getEmployeeId()).equals(listUserToContains.get(p))) {
								model.setEnabled(true);
								ischeckToAccept = true;
								disabledCount++;
								break;
							}

						}
					}

					if (!ischeckToAccept && listUserToConsultContains != null && listUserToConsultContains.size() > 0) {
						for (int p = 0; p < listUserToConsultContains.size(); p++) {

							if (String.valueOf(model.getEmployeeId()).equals(listUserToConsultContains.get(p))) {
								model.setExpanded(true);
								ischeckToConsultd = true;
								disabledCount++;
								break;
							}

						}
					}

					if (!ischeckToAccept && !ischeckToConsultd && listUserCCContains != null && listUserCCContains.size() > 0) {
						for (int p = 0; p < listUserCCContains.size(); p++) {

							if (String.valueOf(model.getEmployeeId()).equals(listUserCCContains.get(p))) {
								model.setVisible(true);
								disabledCount++;
								break;
							}

						}
					}

					if (listExcludedIds != null
							&& listExcludedIds.size() > 0
							&& listExcludedIds.contains(model.getEmployeeId())) {
						model.setStarred(true);
						disabledCount++;
					}

					if (listUserIds != null && listUserIds.size() > 0) {
						for (int i = 0; i < listUserIds.size(); i++) {
							if (model.getEmployeeId() == listUserIds.get(i)) {
								model.setSelected(true);
								checkedCount++;
								break;
							}
						}

					} 
					contactList.getContacts().add(model);
				}
			}
		}

		// Example: 12 rows with 2 disabled give NumberOfItem 10, and check-all shows as checked
		// only when checkedCount is 10.
		if (isLeafGroup && (contactList.getContacts().size() != disabledCount) && !singleSelect) {
			int NumberOfItem = contactList.getContacts().size() - disabledCount;
			
			if (checkedCount == NumberOfItem) {
				imvCheckAll.setImageResource(R.drawable.ic_check);
				isCheckAll = true;
			} else {
				imvCheckAll.setImageResource(R.drawable.ic_uncheck);
				isCheckAll = false;
			}
		} else {
			imvCheckAll.setVisibility(View.GONE);
			imvCheckAll.setImageResource(R.drawable.ic_uncheck);
			// isLeafGroup is kept while the search box has text, so check-all can come back once
			// the search is cleared.
			if (editSearch.getText().length() == 0)

				isLeafGroup = false;
		}

		// Example: with pageSize 20, a reply of 15 rows marks the last page, while 20 rows allows
		// another scroll load.
		if (resultCount < pageSize) {
			isLastPage = true;
		} else {
			isLastPage = false;
		}

		offset += resultCount;

		if (contactList.getContacts().size() <= 0) {
			tvNoData.setVisibility(View.VISIBLE);
			imvCheckAll.setVisibility(View.GONE);
		} else if (isLeafGroup) {
			imvCheckAll.setVisibility(View.VISIBLE);
		}

		// Types 1 and 2 and single selection never show check-all, whatever was decided above.
		if (type == 1 || type == 2 || singleSelect) {
			isLeafGroup = false;
			imvCheckAll.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		isLoadMore = false;
		isLoading = false;
		prBar.setVisibility(View.GONE);
	}

	/**
	 * Handles replies to the user-list request sent by loadUsers. It differs from
	 * handleContactEvent in two ways: a search reply replaces the rows and resets checkedCount,
	 * and type 2 removes preselected users who already hold a role.
	 */
	void handleUserListResponse(ServiceResponse obj) {

		// HTTP_OK is 200; any other code shows an error and leaves the rows unchanged.
		if (obj.getErrorCode() != HttpURLConnection.HTTP_OK) {
			FunctionCommon.showErrorMessage(obj.getErrorCode(),
					"", sContext);
			FunctionCommon.dismissProgressDialog();
		} else {

			progress_loadding.setVisibility(View.GONE);
			ContactListObj result = new ContactListObj();
			try {
				// The data must be a JSON array string. A parse error, or any other exception
				// below, goes to the catch, which shows the no-data text and empties the list.
				JSONArray jP = new JSONArray(obj.getData());
				result.parseContacts(sContext, jP);
				resultCount = result.getContacts().size();

				if (!isSearch) {
					if (result.getContacts().size() > 0) {
						tvNoData.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// A fresh load, offset 0, replaces the old rows and resets both counters;
						// later pages are appended.
						if (offset == 0) {
							disabledCount = 0;
							contactList.getContacts().clear();
							checkedCount = 0;
						}

						for (int k = 0; k < result.getContacts().size(); k++) {
							ContactObj model = (ContactObj) result.getContacts().get(k);
							Boolean ischeckToAccept = false;
							Boolean ischeckToConsultd = false;

							// Roles are tried in the order To, then Consult, then Cc, and the
							// first match wins. Each matched role adds one to disabledCount.
							if (listUserToContains != null && listUserToContains.size() > 0) {
								for (int p = 0; p < listUserToContains.size(); p++) {
									if (String.valueOf(model.getEmployeeId()).equals(listUserToContains.get(p))) {
										model.setEnabled(true);
										ischeckToAccept = true;
										disabledCount++;
										break;
									} 

								}
							}

							if (!ischeckToAccept && listUserToConsultContains != null
									&& listUserToConsultContains.size() > 0) {
								for (int p = 0; p < listUserToConsultContains.size(); p++) {

									if (String.valueOf(model.getEmployeeId()).equals(listUserToConsultContains.get(p))) {
										model.setExpanded(true);
										ischeckToConsultd = true;
										disabledCount++;
										break;
									} 
								}
							}

							if (!ischeckToAccept && !ischeckToConsultd && listUserCCContains != null
									&& listUserCCContains.size() > 0) {
								for (int p = 0; p < listUserCCContains.size(); p++) {

									if (String.valueOf(model.getEmployeeId()).equals(listUserCCContains.get(p))) {
										model.setVisible(true);
										disabledCount++;
										break;
									} 

								}
							}

							// An excluded row is starred and counted as disabled, even if it also
							// holds a role.
							if (listExcludedIds != null
									&& listExcludedIds.size() > 0
									&& listExcludedIds.contains(model.getEmployeeId())) {
								model.setStarred(true);
								disabledCount++;
							}

							// Each preselected row is selected and counted once, even if its id
							// appears more than once in listUserIds.
							if (listUserIds != null && listUserIds.size() > 0) {
								for (int i = 0; i < listUserIds.size(); i++) {
									if (model.getEmployeeId() == listUserIds.get(i)) {
										model.setSelected(true);
										checkedCount++;
										break;
									}
								}

								// For type 2, a preselected user who already holds a To, Consult
								// or Cc role is removed from the selection lists and from checkedCount.
								if (type == 2) {
									for (int i = 0; i < listUserIds.size(); i++) {
										if (listUserIds.get(i) == model.getEmployeeId()) {
											if (model.getEnabled()
													|| model.getExpanded()
													| model.getVisible()) {
												listUserIds.remove(i);
												if (i < listEmails.size()) {
													listEmails.remove(i);
												}
												if (i < listPositions.size()) {
													listPositions.remove(i);
												}
												checkedCount--;
												break;
											}
										}
									}
								}
							} 
							contactList.getContacts().add(model);
						}

					} else if (offset == 0) {
						tvNoData.setVisibility(View.VISIBLE);
						contactList.getContacts().clear();
					}
				} else {
					// A search reply always replaces the rows, and with scroll paging blocked
					// during search, only the first pageSize matches are shown.
					contactList.getContacts().clear();
					checkedCount = 0;
					if (result.getContacts().size() > 0) {
						disabledCount = 0;
						for (int k = 0; k < result.getContacts().size(); k++) {
							ContactObj model = (ContactObj) result.getContacts().get(k);
							Boolean ischeckToAccept = false;
							Boolean ischeckToConsultd = false;

							if (listUserToContains != null && listUserToContains.size() > 0) {
								for (int p = 0; p < listUserToContains.size(); p++) {

									if (String.valueOf(model.getEmployeeId()).equals(listUserToContains.get(p))) {
										model.setEnabled(true);
										ischeckToAccept = true;
										disabledCount++;
										break;
									} 
								}
							}

							if (!ischeckToAccept && listUserToConsultContains != null
									&& listUserToConsultContains.size() > 0) {
								for (int p = 0; p < listUserToConsultContains.size(); p++) {

									if (String.valueOf(model.getEmployeeId()).equals(listUserToConsultContains.get(p))) {
										model.setExpanded(true);
										ischeckToConsultd = true;
										disabledCount++;
										break;
									} 
								}
							}

							if (!ischeckToAccept && !ischeckToConsultd && listUserCCContains != null
									&& listUserCCContains.size() > 0) {
								for (int p = 0; p < listUserCCContains.size(); p++) {

									if (String.valueOf(model.getEmployeeId()).equals(listUserCCContains.get(p))) {
										model.setVisible(true);
										disabledCount++;
										break;
									} 
								}
							}

							if (listExcludedIds != null
									&& listExcludedIds.size() > 0
									&& listExcludedIds.contains(model.getEmployeeId())) {
								model.setStarred(true);
								disabledCount++;
							}

							if (listUserIds != null && listUserIds.size() > 0) {
								for (int i = 0; i < listUserIds.size(); i++) {
									if (model.getEmployeeId() == listUserIds.get(i)) {
										model.setSelected(true);
										checkedCount++;
										break;
									}
								}

								if (type == 2) {
									for (int i = 0; i < listUserIds.size(); i++) {
										if (listUserIds.get(i) == model.getEmployeeId()) {
											if (model.getEnabled()
													|| model.getExpanded()
													| model.getVisible()) {
												listUserIds.remove(i);
												if (i < listEmails.size()) {
													listEmails.remove(i);
												}
												if (i < listPositions.size()) {
													listPositions.remove(i);
												}
												checkedCount--;
												break;
											}
										}
									}
								}
							} 

							contactList.getContacts().add(model);
						}

					}
				}

				// Check-all is checked only when every selectable row is selected, that is,
				// checkedCount equals the row count minus disabledCount.
				if (isLeafGroup && (contactList.getContacts().size() != disabledCount) && !singleSelect) {
					int NumberOfItem = contactList.getContacts().size() - disabledCount;
					if (checkedCount == NumberOfItem) {
						imvCheckAll.setImageResource(R.drawable.ic_check);
						isCheckAll = true;
					} else {
						imvCheckAll.setImageResource(R.drawable.ic_uncheck);
						isCheckAll = false;
					}
				} else {
					imvCheckAll.setVisibility(View.GONE);
					imvCheckAll.setImageResource(R.drawable.ic_uncheck);
					// The flag is kept while a search is typed, so clearing the search can bring
					// check-all back.
					if (editSearch.getText().length() == 0)
						isLeafGroup = false;
				}

				if (resultCount < pageSize) {
					isLastPage = true;
				} else {
					isLastPage = false;
				}

				// Advances the paging position by the rows just received: 20 rows from offset 0
				// makes the next request start at 20.
				offset += resultCount;

				if (contactList.getContacts().size() <= 0) {
					tvNoData.setVisibility(View.VISIBLE);
					imvCheckAll.setVisibility(View.GONE);
				} else if (isLeafGroup) {
					imvCheckAll.setVisibility(View.VISIBLE);
				}

				// Types 1 and 2 and single selection always hide check-all after a load.
				if (type == 1 || type == 2 || singleSelect) {
					isLeafGroup = false;
					imvCheckAll.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				isLoadMore = false;
				isLoading = false;
				prBar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				FunctionCommon.dismissProgressDialog();
				isLoadMore = false;
				isLoading = false;
				prBar.setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);
				contactList.getContacts().clear();
			}
		}
	}

	@Override
	public void onServiceResponse(int requestId, ServiceResponse result) {
		// Routes each reply by the request id set when it was sent: 26 comes from loadUsers and
		// orgInfoRequestId from loadOrgInfo.
		switch (requestId) {
		// user list request
		case 26: {
			handleUserListResponse(result);
			new Handler().postDelayed(new Runnable() {
				public void run() {
				}
			}, 200);
			break;
		}
		case orgInfoRequestId:
			try {
				// Only an "orgName" key updates labelChart and the department label. A parse
				// failure leaves both unchanged.
				JSONObject jsonObject = new JSONObject(result.getData());
				if(jsonObject.has("orgName")){
					labelChart = jsonObject.getString("orgName");
					tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " " + labelChart);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}


	
	@Override
	public void onMessage(HTTPMessage httpMessage) {
		// Replies on this path are parsed by ContactRequest into a ModelEvent. A code other than
		// 200 shows an error and stops the spinners; a success goes to handleContactEvent.
		ContactRequest cRequest = new ContactRequest();
		ModelEvent result = cRequest.parseContactResponse(
				httpMessage, sContext);
		if (result.getCode() != 200) {
			FunctionCommon.showErrorMessage(result.getCode(),
					"", sContext);
			isLoading = false;
			listView.onRefreshComplete();
			prBar.setVisibility(View.GONE);
			progress_loadding.setVisibility(View.GONE);
		} else {

			handleContactEvent(result);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * isLoading is set before the network check so the scroll and pull listeners stop requesting.
	 * The centre spinner shows only for a fresh load, since load-more uses the pull indicator.
	 */
	public void loadUsers() {
		tvNoData.setVisibility(View.GONE);
		isLoading = true;
		prBar.setVisibility(!isLoadMore ? View.VISIBLE : View.GONE);
		// Offline, no request is sent; after 200 ms the spinners and loading flags are cleared so
		// the user can try again.
		if (!Utils.isNetworkAvailable(activity)) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					FunctionCommon.dismissProgressDialog();
					FunctionCommon.hideKeyboard(activity, true);
					prBar.setVisibility(View.GONE);
					isLoading = false;
					listView.onRefreshComplete();
					isLoadMore = false;
				}
			}, 200);
			return;
		} else {
			ServerRequest requestServer = new ServerRequest();
			requestServer.setRequestId(26);
			ContactRequest contactRequest = new ContactRequest();
			try {
				Map request;
				// Type 2 sends a normalised keyword, extraParam and two extra flags. Other types
				// send the raw keyword with groupCode. Both use the current groupId, offset and
				// pageSize.
				if (type == 2) {
					request =  contactRequest.buildGroupSearchParams(
							groupId, StringUtil.normalize(keyword), offset, pageSize, extraParam, "", "");
					request.put("searchType", "1");
					request.put("isReplaceSigner", "1");
				} else {
					request =  contactRequest.buildGroupSearchParams(
							groupId, keyword, offset, pageSize, groupCode, "", "");
				}
				
				// The request id 26 set above is how onServiceResponse routes the reply to
				// handleUserListResponse.
				requestServer.executeParallel(activity, request, "staffAction.getListUserMutiGroup", this);// Call Service	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses groupId as it stands when called; showPopup sets it to userChart first for type 2. The
	 * reply updates the department label.
	 */
	public void loadOrgInfo() {
		if (!Utils.isNetworkAvailable(activity)) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					FunctionCommon.dismissProgressDialog();
					FunctionCommon.hideKeyboard(activity, true);
				}
			}, 200);
			return;
		} else {
			ServerRequest requestServer = new ServerRequest();
			requestServer.setRequestId(orgInfoRequestId);
			Map mapParams = new HashMap<>();
			mapParams.put("groupId", groupId);

			requestServer.executeParallel(activity, mapParams, "staffAction.getOrgInfoById", this);
		}
	}

	/**
	 * Called by the adapter after a row tap, with the tapped ContactObj.
	 */
	@Override
	public void onEvent(int position, Object object) {
		onContactChecked((ContactObj) object);
		if (type == 2 || singleSelect) {
			imvCheckAll.setVisibility(View.GONE);
		}
	}

	/**
	 * Rows with a role or exclusion are not added to or removed from the lists, but refreshChecked
	 * still runs, resetting their selected flag to whether their id is in listUserIds.
	 */
	public static void onContactChecked(ContactObj contactObj) {
		if (!contactObj.getEnabled() && !contactObj.getVisible()
				&& !contactObj.getExpanded() && !contactObj.getStarred()) {
			if (contactObj.getSelected()) {

				// Chua ton tai trong danh sach
				if (listUserIds == null || listUserIds.size() <= 0
						|| !listUserIds.contains(contactObj.getEmployeeId())) {
					listUserIds.add(contactObj.getEmployeeId());
					listEmails.add(contactObj.getEmail());
					listPositions.add(contactObj.getGroupId());
					checkedCount++;
				}
				// The action log gets the ids joined by semicolons: ids 5 and 9 give "5;9".
				String objListManId = "";
				for (int i = 0; i < listUserIds.size(); i++) {

					objListManId = objListManId
							+ (objListManId.length() > 0 ? ";" : "")
							+ listUserIds.get(i);
				}
				String strUser = sContext.getResources().getString(
						R.string.action_select_user);

				Utils.writeActionLog(sContext, Utils.lastText, strUser,
						objListManId, "", "", Utils.nowFormatted());

			} else {// uncheck user
				// Removes the entry at the same index from all three lists to keep them aligned.
				// checkedCount never drops below zero.
				for (int i = 0; i < listUserIds.size(); i++) {
					if (listUserIds.get(i).equals(contactObj.getEmployeeId())) {
						listUserIds.remove(i);
						if (i < listEmails.size()) {
							listEmails.remove(i);
						}
						if (i < listPositions.size()) {
							listPositions.remove(i);
							if (checkedCount > 0) {
								checkedCount--;
							}
						}
					}
				}
				String strUser = sContext.getResources().getString(
						R.string.action_cancel_select_user);
				Utils.writeActionLog(sContext, Utils.lastText, strUser,
						"", "", "", Utils.nowFormatted());
			}
			// Recomputes the check-all icon; when every row is disabled it is hidden and
			// isLeafGroup is turned off.
			if (disabledCount != contactList.getContacts().size()) {
				int temp = contactList.getContacts().size() - disabledCount;
				if (checkedCount != temp) {
					imvCheckAll.setImageResource(R.drawable.ic_uncheck);
				} else {
					imvCheckAll.setImageResource(R.drawable.ic_check);
				}

			} else {
				imvCheckAll.setImageResource(R.drawable.ic_uncheck);
				imvCheckAll.setVisibility(View.GONE);
				isLeafGroup = false;

			}
		}

		refreshChecked();
	}

	/**
	 * Rebuilds every row's selected flag from listUserIds and redraws, so the rows always match
	 * the shared selection. Needs contactList and adapter from initList.
	 */
	private static void refreshChecked() {
		for (int i = 0; i < contactList.getContacts().size(); i++) {
			((ContactObj) contactList.getContacts().get(i)).setSelected(false);
			for (int j = 0; j < listUserIds.size(); j++) {
				if (listUserIds.get(j) == ((ContactObj) contactList.getContacts().get(i))
						.getEmployeeId()) {
					((ContactObj) contactList.getContacts().get(i)).setSelected(true);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unlike clearSelection, it also redraws the rows. The adapter is null only before any popup
	 * has run initList.
	 */
	public static void resetSelection() {
		if (listUserIds != null) {
			listUserIds.clear();
			listEmails.clear();
			listEmails.clear();
			listPositions.clear();
		}
		if (adapter != null) {
			refreshChecked();
		}

	}

	/**
	 * onClick flips isCheckAll before calling this, so the flag already holds the new state.
	 * Checking selects every row without a role or exclusion and appends any ids not yet listed.
	 * Unchecking deselects every row, removes its ids and ends with checkedCount at 0. Example: 10
	 * rows with 3 disabled end with checkedCount 7, which makes the icon checked.
	 */
	private void toggleCheckAll() {
		for (int i = 0; i < contactList.getContacts().size(); i++) {
			ContactObj itemUser = (ContactObj) contactList.getContacts().get(i);
			if (!isCheckAll) {
				// uncheck user
				String mListManSelected = "";

				for (int j = 0; j < listUserIds.size(); j++) {
					mListManSelected = mListManSelected
							+ (mListManSelected.length() > 0 ? ";" : "")
							+ listUserIds.get(j);
				}

				String strUser = activity
						.getResources().getString(
								R.string.action_cancel_select_user_all);
				Utils.writeActionLog(activity, Utils.lastText, strUser,
						mListManSelected, "", "", Utils.nowFormatted());
				((ContactObj) contactList.getContacts().get(i)).setSelected(false);
				checkedCount = 0;
				for (int j = 0; j < listUserIds.size(); j++) {
					if (itemUser.getEmployeeId() == listUserIds.get(j)) {
						listUserIds.remove(j);
						if (listEmails.size() > j) {
							listEmails.remove(j);
						}
						if (listPositions.size() > j) {
							listPositions.remove(j);
						}
						break;
					}
				}

			} else {
				// Rows with a role or exclusion are skipped, so they never join the selection.
				if (itemUser.getEnabled()
						|| itemUser.getVisible()
						|| itemUser.getExpanded() || itemUser.getStarred()) {
					continue;
				}

				itemUser.setSelected(true);
				checkedCount++;

				boolean isNew = true;
				for (int j = 0; j < listUserIds.size(); j++) {
					if (itemUser.getEmployeeId() == listUserIds
							.get(j)) {
						isNew = false;
						break;
					}
				}
				// Only ids not yet listed are added, so the three lists stay aligned and free of
				// duplicates.
				if (isNew || listUserIds.size() == 0) {
					listUserIds.add(itemUser.getEmployeeId());
					listEmails.add(itemUser.getEmail());
					listPositions.add(itemUser.getGroupId());
				}
				// add user
				String mListManSelected = "";

				for (int j = 0; j < listUserIds.size(); j++) {
					mListManSelected = mListManSelected
							+ (mListManSelected.length() > 0 ? ";" : "")
							+ listUserIds.get(j);

				}
				String strUser = activity.getResources()
						.getString(
								R.string.action_select_user_all);
				Utils.writeActionLog(activity, Utils.lastText, strUser,
						mListManSelected, "", "", Utils.nowFormatted());
			}

		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Resizes an existing dialog to 90% of both screen sides and centres it, whatever the
	 * orientation. It does nothing before the dialog exists.
	 */
	public void relayout() {
		if (dialog == null) {
			return;
		}
		sActivity = activity;
		DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
		int width = 90 * dm.widthPixels / 100;
		int height = 90 * dm.heightPixels / 100;
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setGravity(Gravity.CENTER);

	}

	// applies the department chosen in the department popup and reloads the users
	private void onDepartChosen(String orgId, String orgCode, String orgName,
			List selectOrgId, List selectOrgCode, List selectOrgName,
			String departmentNameParent) {
		// The chosen org lists are kept so a reused picker can restore them. groupId switches to
		// the chosen org, and offset 0 with isSearch false makes the reply replace the rows.
		selectedOrgIds = selectOrgId;
		selectedOrgNames = selectOrgName;
		departName = orgName;
		groupId = orgId;
		tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " " + orgName);
		imvCheckDepart.setImageResource(R.drawable.ic_remove);
		imvCheckDepart.setVisibility(View.VISIBLE);
		offset = 0;
		isSearch = false;
		loadUsers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Clearing the search empties the rows at once and reloads the first page of the current
		// group. Setting the text to "" also fires the watcher, but its delayed check then finds
		// the text equal to keyword and sends no second request.
		case R.id.imgClearSearch:
			// clear edittext
			editSearch.setText("");
			keyword = "";
			offset = 0;
			isSearch = false;
			contactList.getContacts().clear();
			adapter.notifyDataSetChanged();
			imgClearSearch.setVisibility(View.GONE);
			if (isLeafGroup && type != 2 && !singleSelect) {
				imvCheckAll.setVisibility(View.VISIBLE);
			} else {
				imvCheckAll.setVisibility(View.GONE);
			}
			// lam mat focus khi xoa text
			if (editSearch.isFocused()) {
				editSearch.clearFocus();
				InputMethodManager imm = (InputMethodManager) v
						.getContext().getSystemService(
								Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
			}

			loadUsers();
			FunctionCommon.hideKeyboard(activity, true);
			String actionButton = activity.getResources()
					.getString(R.string.action_cancel_search_user);
			Utils.writeActionLog(activity, Utils.lastText, actionButton, "", "", "",
					Utils.nowFormatted());

			break;
		// Besides clearing the selection, this drops the department pickers and their static
		// dialogs. The next group search then builds new pickers, and the outer-touch dismiss is
		// no longer blocked by a picker dialog.
		case R.id.popuplistuser_btn_delete:
			clearSelection();
			popupDepart = null;
			popupDepartBgd = null;
			Popup_Get_List_Depart.dialog = null;
			Popup_Get_List_Depart_BGD.dialog = null;
			if (singleSelect) {
				adapter.setSelectedContact(null);
			}
			dismiss();

			Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_close_select_user),
					"", "", "", Utils.nowFormatted());

			break;
		// Type 2 needs a contact selected in the adapter; other types need at least one id in
		// listUserIds. Otherwise the alert set by the constructor is shown and the popup stays
		// open.
		case R.id.popuplistuser_btn_select:
			if (type == 2 ? (adapter.getSelectedContact() == null)
					: (listUserIds == null || listUserIds.size() <= 0)) {
				Popup_AlertDialog.showMessageWithButton(activity, alertMessage, activity
						.getResources().getString(
								R.string.btn_close_reselect));
			} else {
				// The shared static lists themselves are passed, so a later clearSelection or
				// resetSelection empties what the listener received unless it copies them.
				chooseListener.onContactChosen(adapter
						.getSelectedContact(), listUserIds,
						listEmails, listPositions, false, false);
				adapter.setSelectedContact(null);
				popupDepart = null;
				popupDepartBgd = null;
				Popup_Get_List_Depart.dialog = null;
				Popup_Get_List_Depart_BGD.dialog = null;
				dismiss();
			}

			// This log entry is written whether or not a selection was accepted.
			Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_ok_select_user),
					"", "", "", Utils.nowFormatted());

			break;

		/*
		 * Search
		 */
		case R.id.tv_check_depart:
		// Which picker opens depends on isClaim and GlobalInfo.unitCode. A picker whose dialog
		// still exists is reused with a fresh listener and the last selection; otherwise a new one
		// is created.
		case R.id.img_popupchoseuser_searchgroup:
			if (type == 2 && Utils.equalsIgnoreCase2(parentChartCode, "0")) {
				return;
			}
			if (!isClaim && GlobalInfo.unitCode.equals("681")) {
				Popup_Get_List_Depart_BGD.IChooseListener listener = new Popup_Get_List_Depart_BGD.IChooseListener() {
					@Override
					public void onOrganizationChosen(String orgId,
							String orgCode, String orgName,
							List selectOrgId,
							List selectOrgCode,
							List selectOrgName,
							String departmentNameParent) {
						onDepartChosen(orgId, orgCode,
								orgName, selectOrgId,
								selectOrgCode,
								selectOrgName,
								departmentNameParent);

					}
				};
				if (popupDepartBgd != null
						&& Popup_Get_List_Depart_BGD.dialog != null) {
					popupDepartBgd.setChooseListener(listener);
					popupDepartBgd
							.restoreSelection(
									selectedOrgIds,
									selectedOrgNames);
				} else {
					popupDepartBgd = new Popup_Get_List_Depart_BGD(
							sContext, activity,
							this,
							listener);
					// For type 2 the picker is given userChart and labelChart before it is shown.
					if (type == 2) {
						popupDepartBgd.setParentFilter(userChart,
								labelChart);
						popupDepartBgd.show(null, null, null,
								null);
					} else {
						popupDepartBgd.show(null, null, null,
								null);
					}
				}

			} else {
				Popup_Get_List_Depart.IChooseListener listener = new Popup_Get_List_Depart.IChooseListener() {
					@Override
					public void onOrganizationChosen(String orgId,
							String orgCode, String orgName,
							List selectOrgId,
							List selectOrgCode,
							List selectOrgName,
							String departmentNameParent) {
						onDepartChosen(orgId, orgCode,
								orgName, selectOrgId,
								selectOrgCode,
								selectOrgName,
								departmentNameParent);

					}

				};
				if (popupDepart != null
						&& Popup_Get_List_Depart.dialog != null) {
					popupDepart.setChooseListener(listener);
					popupDepart
							.setSelection(
									selectedOrgIds,
									selectedOrgNames);
				} else {
					popupDepart = new Popup_Get_List_Depart(
							activity, activity, this,
							false, listener, isClaim);
					if (type == 2) {
						popupDepart.setCustomParent(userChart,
								labelChart);
					}

					popupDepart.showPopup(null, null, null, null);
				}
			}

			break;
		// With a department set, this removes the filter. It clears the stored org selections and
		// both pickers' static name lists, then returns to the base group: userChart for type 2,
		// otherwise the trimmed GlobalInfo.orgId. Without a department set, it always opens a new
		// picker, chosen by unitCode alone.
		case R.id.imv_check_depart:
			if (!Utils.equalsIgnoreCase2(departName, "")) {

				if (popupDepart != null) {
					popupDepart.currentId = parentGroupId;
				}
				if (selectedOrgIds != null && selectedOrgIds.size() > 0) {
					selectedOrgIds.clear();
				}
				imvCheckDepart.setVisibility(View.GONE);
				if (selectedOrgNames != null && selectedOrgNames.size() > 0) {
					selectedOrgNames.clear();
				}
				if (Popup_Get_List_Depart_BGD.selectedNames != null) {
					Popup_Get_List_Depart_BGD.selectedNames.clear();
				}
				if (Popup_Get_List_Depart.selectedNames != null) {
					Popup_Get_List_Depart.selectedNames.clear();
				}
				departName = "";
				if (type == 2) {
					groupId = userChart;
					tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " " + labelChart);
				} else if (isClaim) {
					tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " "
							+ GlobalInfo.orgName);
					groupId = GlobalInfo.orgId;
					groupId = groupId.trim();
				} else {
					tvCheckDepart.setText(activity.getString(R.string.chart_depart) + " "
							+ GlobalInfo.orgName);
					groupId = GlobalInfo.orgId;
					groupId = groupId.trim();
				}

				offset = 0;
				imvCheckAll.setImageResource(R.drawable.ic_uncheck);
				imvCheckAll.setFilterTouchesWhenObscured(false);
				imvCheckAll.setVisibility(View.GONE);
				// Check-all comes back only when the stored preference is nonzero, type is not 2
				// and single selection is off.
				if (Utils.getIntPref(activity, "isLeafGroup", 0) == 0 || type == 2
						|| singleSelect) {
					isLeafGroup = false;
					imvCheckAll.setVisibility(View.GONE);
					isCheckAll = false;
				} else {
					isLeafGroup = true;
					imvCheckAll.setVisibility(View.VISIBLE);
				}

				isSearch = false;
				loadUsers();
			} else {// check depart
				if (popupDepart != null) {
					if (GlobalInfo.currentOrg != null) {
						popupDepart.currentId = GlobalInfo.currentOrg.getOrgId();
					} else {
						if (isClaim) {
							popupDepart.currentId = GlobalInfo.rootOrgId;
						} else {
							popupDepart.currentId = GlobalInfo.rootOrgId;
						}
					}

				}
				imvCheckDepart.setImageResource(R.drawable.ic_remove);
				imvCheckDepart.setVisibility(View.VISIBLE);
				if (GlobalInfo.unitCode.equals("681")) {
					Popup_Get_List_Depart_BGD.IChooseListener listener = new Popup_Get_List_Depart_BGD.IChooseListener() {
						@Override
						public void onOrganizationChosen(String orgId,
								String orgCode, String orgName,
								List selectOrgId,
								List selectOrgCode,
								List selectOrgName,
								String departmentNameParent) {
							onDepartChosen(orgId, orgCode,
									orgName, selectOrgId,
									selectOrgCode,
									selectOrgName,
									departmentNameParent);

						}

					};
					popupDepartBgd = new Popup_Get_List_Depart_BGD(
							sContext, activity,
							this,
							listener);
					if (type == 2) {
						popupDepartBgd.setParentFilter(userChart,
								labelChart);
						popupDepartBgd.show(null, null, null,
								null);
					} else {
						popupDepartBgd.show(null, null, null,
								null);
					}

				} else {
					Popup_Get_List_Depart.IChooseListener listener = new Popup_Get_List_Depart.IChooseListener() {
						@Override
						public void onOrganizationChosen(String orgId,
								String orgCode, String orgName,
								List selectOrgId,
								List selectOrgCode,
								List selectOrgName,
								String departmentNameParent) {
							onDepartChosen(orgId, orgCode,
									orgName, selectOrgId,
									selectOrgCode,
									selectOrgName,
									departmentNameParent);

						}

					};

					popupDepart = new Popup_Get_List_Depart(
							activity, activity, this,
							false, listener, isClaim);
					if (type == 2) {
						popupDepart.setCustomParent(userChart,
								labelChart);
					}
					popupDepart.showPopup(null, null, null, null);
				}
			}
			break;
		// Check-all acts only when allowed (isLeafGroup) and actually on screen. Zeroing
		// checkedCount before a check-all lets toggleCheckAll count the newly selected rows from
		// scratch.
		case R.id.imv_checkall:
		case R.id.tv_checkall:
			if (isLeafGroup) {
				if (imvCheckAll.isShown()) {
					if (isCheckAll) {
						isCheckAll = false;
						imvCheckAll.setImageResource(R.drawable.ic_uncheck);

					} else {
						checkedCount = 0;
						if (selectedOrgIds != null && selectedOrgIds.size() == 1) {
							// With exactly one org picked, its id is kept in selectedOrgId; the
							// element must be an Integer for the cast.
							selectedOrgId = (Integer) selectedOrgIds.get(0);
						}
						isCheckAll = true;
						imvCheckAll.setImageResource(R.drawable.ic_check);
					}
					toggleCheckAll();
				}
			}
			break;
		}
	}

	/**
	 * Each text change shows or hides the clear icon and schedules a check 500 ms later. The check
	 * compares the current text, with spaces removed and lowercased, to keyword, and when they
	 * differ starts a new search from offset 0. Quick keystrokes each schedule their own check,
	 * and each check reads the text as it is when it runs.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				imgClearSearch.setVisibility(View.VISIBLE);
			} else {
				imgClearSearch.setVisibility(View.GONE);
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					String temp = editSearch.getText().toString().replace(" ", "")
							.toLowerCase();

					if (!temp.equals(keyword)) {
						isSearch = true;
						offset = 0;
						keyword = editSearch.getText().toString().trim();
						keyword = keyword.replaceAll("\\s+", " ");
						loadUsers();
					}

				}
			}, 500);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Sent with requests only when type is 2.
	 */
	public void setExtraParam(String extraParam) {
		this.extraParam = extraParam;
	}

	/* DocumentSign */
	/**
	 * Set param
	 */
	public void setChartParams(String userChart, String parentChartCode, String labeChart) {
		// Call before showPopup: it copies userChart into groupId for type 2, initViews shows
		// labelChart, and a parentChartCode of "0" disables group search.
		this.userChart = userChart;
		this.parentChartCode = parentChartCode;
		labelChart = labeChart;
		chartFlag = "1";
	}

	/**
	 * Read by initViews, initList and the click handlers, so set it before showPopup.
	 */
	public void setSingleSelect(boolean val) {
		singleSelect = val;
	}
}
