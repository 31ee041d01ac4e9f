/*
 * Shows a paged, pull-to-refresh list of documents waiting for signature, and runs a
 * multi-document signing flow over that list. A load starts in onData, which picks search mode or
 * normal mode from the parent tab's static search text; requestData then sends request 12.
 * onServiceResponse routes the reply to handleSearch or handleResult using the fragment's own
 * searchText copy, and the handler appends a page to signList or needSignItems behind one shared
 * adapter. Signing runs showConfirmAfterSign, signHash (task 2), handleHashResponse, the PIN
 * dialog, signAttachFiles (task 1) and handleMultiSignResponse, which removes signed rows and
 * lowers count. The busy flag keeps list loads from overlapping, and errorCount drives the
 * connection dialog until it offers logout.
 */
package com.jalrolix.voffice.documentsign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.MultiSignListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists documents waiting to be signed, with multi-select signing. A non-empty
 * FragmentTabElectronicSign.searchText switches between the normal list (needSignItems) and search
 * results (signList). Both share one adapter and the selection list wFlashItems.
 */
public class FragmentDocumentWaitFlashSign extends Fragment implements
		View.OnClickListener, View.OnLongClickListener, ConnectServiceListener,
		SignListener {
	/**
	 * Host activity, cast in onAttach. Resources, preferences, dialogs and broadcasts all go
	 * through it, so most methods assume the fragment is attached.
	 */
	VOfficeActivity activity;
	private ImageView imgSign;
	public static boolean signEnabled = false;
	/** Cleared by the pager and the sign tab when the list is (re)built. */
	public static boolean dataLoaded, isRefresh;
	PullToRefreshListView listView;
	DocumentSignAdapter adapter;
	private TextView noDataTV;
	private ProgressBar prBar;
	int selectedCount = 0;
	LinearLayout loadingLayout;
	boolean loadedInitial = false;
	/**
	 * Page length sent with each list request. handleResult's end-of-list test compares against a
	 * fixed 20, not against this value.
	 */
	protected int pageSize = GlobalInfo.pageSize;
	/**
	 * Offset of the next normal-mode page. A fresh load resets it to 0, and handleResult advances
	 * it by the size of each full page.
	 */
	protected int index = 0;
	/**
	 * Set by handleResult when a page is empty or the list holds fewer than 20 rows. While it is
	 * true, reaching the last row loads nothing more in normal mode.
	 */
	Boolean noMoreData = false;
	protected Boolean requesting = false;
	/**
	 * loadingDialog is built once and shown during the attach-sign request. pinDialog is rebuilt
	 * on every showPinDialog call.
	 */
	Dialog loadingDialog, pinDialog;
	EditText pinEditText;
	private ServerRequest signRequest;
	/**
	 * Last PIN accepted from the dialog. After a sign with at least one success, it is copied into
	 * GlobalInfo.savedPass when the save option is on.
	 */
	private String pin;
	/**
	 * Rows of the normal list. The adapter shows them while the parent's search text is empty.
	 */
	List needSignItems;
	/**
	 * Must be set through setMultiSignListener before onCreateView, because initViews hands the
	 * field's current value to the adapter when it creates it.
	 */
	private MultiSignListener multiSignLisntener;
	/**
	 * Start time of the latest list or sign request, passed to Utils.logVipAction when its reply
	 * arrives.
	 */
	String requestTime;
	/**
	 * Registered for the "aftersign" action in onCreateView and unregistered in onDestroyView.
	 */
	BroadcastReceiver signBroadcastReceiver;
	/**
	 * The fragment's own copy of the search text. loadSearchData sets it, and onData and
	 * refreshList empty it for normal mode. onServiceResponse and setCount read it to decide which
	 * list and which counter a reply belongs to.
	 */
	String searchText = "";
	/**
	 * serverRequest carries list pages (id 12). countSignRequest carries the total-count query (id
	 * 15811177).
	 */
	ServerRequest serverRequest, countSignRequest;
	/**
	 * Search-result rows, created on first use in loadSearchData.
	 */
	List signList;
	/**
	 * Tab filter set by setFilterType and sent as the type parameter of list and count requests.
	 * Tab 0 also sends the parent's filterType.
	 */
	private int selectedTab = 0;

	public static FragmentDocumentWaitFlashSign addNew() {
		FragmentDocumentWaitFlashSign fragment = new FragmentDocumentWaitFlashSign();
		return fragment;
	}

	public void setFilterType(int filterType) {
		this.selectedTab = filterType;
	}

	/**
	 * Set at the end of onCreateView. setUserVisibleHint and onStart start no load before then,
	 * because the views they touch do not exist yet.
	 */
	private boolean isCreated = false;
	/**
	 * True while a pull-to-refresh load is in flight. Such a load keeps the current rows, and the
	 * reply handler clears them before adding the new page.
	 */
	boolean pullToRefresh = false;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the views and registers the sign receiver but sends no list request itself. The
		// first load comes from setUserVisibleHint, refreshList, resetData or onStart.
		View v = inflater.inflate(R.layout.document_sign_list, container, false);
		// Support contact text inserted into the CA status and sign error messages, read with the
		// bundled string as the default.
		customerInfo = Utils.getStringPref(activity, "CustomerInfo",
				activity.getResources().getString(
						R.string.supportCustomerInfoDefaut));
		// canDrawOverlays keeps its default of true below API 23. From API 23 on it mirrors the
		// overlay permission, which decides whether results appear as an overlay popup or as an
		// in-activity dialog.
		if (Build.VERSION.SDK_INT >= 23)
			canDrawOverlays = Settings.canDrawOverlays(activity);

		prepareLoadingDialog();

		initViews(v);
		isCreated = true;

		try {
			// The null check keeps one registration per view lifetime. onDestroyView unregisters
			// the receiver and nulls the field, so the next onCreateView registers again.
			if (signBroadcastReceiver == null) {
				signBroadcastReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(final Context context, Intent intent) {
						Handler handler = new Handler();

						// After a sign done elsewhere, waits 900 ms, then asks the home and
						// sign-tab counters to update and reloads this list through refreshList.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(
										"enableCountHome");
								activity.sendBroadcast(intent);
								Intent tabCountIntent = new Intent(
										"enableCountTabSign");
								activity.sendBroadcast(tabCountIntent);
								FragmentDocumentWaitFlashSign.this.refreshList();

							}
						}, 900);
					}
				};
				IntentFilter signIntentFilter = new IntentFilter("aftersign");

				activity.registerReceiver(signBroadcastReceiver,
						signIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;

	}

	public String resolveLabel(String localValue, String defaultValue) {
		return "";
	}

	private void initViews(View v) {
		loadingLayout = (LinearLayout) v
				.findViewById(R.id.ll_loading);
		imgSign = (ImageView) v.findViewById(R.id.img_ky);
		imgSign.setOnClickListener(this);
		imgSign.setOnLongClickListener(this);

		closeImage = (ImageView) v.findViewById(R.id.img_close);
		closeImage.setOnClickListener(this);
		closeImage.setOnLongClickListener(this);

		listView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		prBar = (ProgressBar) v.findViewById(R.id.prBar);
		noDataTV = (TextView) v.findViewById(R.id.tvNodata);
		// Infinite scroll: when the last row becomes visible and no load is running, fetches the
		// next page of the active mode.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (busy) {
					return;
				}
				if (FragmentTabElectronicSign.searchText != null
						&& FragmentTabElectronicSign.searchText.length() > 0) {
					if (!isSearchEnd) {
						busy = true;
						loadingLayout.setVisibility(View.VISIBLE);
						// Search paging continues from filterIndex, the result count set by
						// handleSearch. It bypasses onData, so the loaded results are not cleared.
						requestData(filterIndex);
					}
				} else if (!noMoreData) {
					busy = true;
					loadingLayout.setVisibility(View.VISIBLE);
					// loadingMore is true only for this synchronous onData call. loadNormalData
					// reads it to keep the loaded rows and the current index and to skip the count
					// request.
					loadingMore = true;
					onData();
					loadingMore = false;
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The flag is set even while a load is running. That load's reply is then handled
				// as the refresh and clears the list before adding its page.
				pullToRefresh = true;
				if (!busy) {
					busy = true;
					onData();
				}

			}
		});

		if (needSignItems == null) {
			needSignItems = new ArrayList();
		}

		// The adapter is created once and kept across view recreation. loadSearchData and
		// loadNormalData later switch its items between signList and needSignItems, while
		// wFlashItems stays its selection list.
		if (adapter == null) {
			adapter = new DocumentSignAdapter(activity, needSignItems,
					wFlashItems, this, false, true, 2, multiSignLisntener,
					false, 1);
		}
		listView.setAdapter(adapter);
		// Adds 70 dp of top padding inside the list, for example 140 px at density 2.0.
		listView.getRefreshableView().setPadding(0, dpToPx(70), 0, 0);

	}

	/**
	 * Converts dp to pixels with the current display density: 70 dp at density 3.0 gives 210 px.
	 */
	private int dpToPx(int valueInDp) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				valueInDp, metrics);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			if (!isCreated) {
				return;
			}
			if (!busy) {
				busy = true;
				onData();
			} else {
				if (!pullToRefresh && Utils.isNetworkAvailable(activity)) {
					prBar.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Rows selected for multi-sign, shared with the adapter. removeSelected and isSelected match
	 * entries by getUnitName.
	 */
	private List wFlashItems = new ArrayList();

	/**
	 * Applies a normal-mode page reply. It clears the loading indicators and reports failures
	 * through showConnectError; otherwise it parses the JSON array into DocumentSignObj rows,
	 * appends them to needSignItems and updates the paging state and the reported total.
	 */
	private void handleResult(ServiceResponse response) {
		loadingLayout.setVisibility(View.GONE);
		busy = false;
		listView.onRefreshComplete();
		prBar.setVisibility(View.GONE);
		// During a pull the old rows stay visible until this point. They are dropped here so the
		// reply replaces them rather than being appended to them.
		if (pullToRefresh) {
			pullToRefresh = false;
			listView.onRefreshComplete();
			if (needSignItems != null)
				needSignItems.clear();
		}
		// A failed reply leaves the list, index and noMoreData unchanged. With 0 or 1 earlier
		// failures, errorCount selects error_connect1; from 2 on it selects error_connect2.
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			if (errorCount < 2) {
				showConnectError(activity
						.getString(
								R.string.error_connect1));
			} else {
				showConnectError(activity.getString(
								R.string.error_connect2));
			}
			requesting = false;
			adapter.notifyDataSetChanged();
			return;
		}
		errorCount = 0;
		boolean allChecked = false;
		int finishedItem = 0;
		// Read before the new page is appended. allChecked is true only when the loaded list is
		// non-empty and every row carries the finished flag, as after a select-all.
		allChecked = allSelected();
		finishedItem = countSelected();
		JSONArray body = null;
		try {
			body = new JSONArray(response.getData());
			if (body.length() > 0) {
				// The logged count is the list size before this page is added.
				String content = activity.getResources().getString(
								R.string.tab_ky_1) + ": " + needSignItems.size();
				Utils.writeActionLog(
								activity,
								activity.getResources().getString(
										R.string.title_type_ky),
								activity.getResources().getString(
										R.string.enable_list_data_ky), content,
								"", "", Utils.nowFormatted());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		List items = new ArrayList();
		try {
			DocumentSignObj obj = new DocumentSignObj();
			// Passes the id string, which loadNormalData resets to "," before each request, and
			// keeps the processed ids the parser returns. If parsing failed, the exception is
			// caught and items stays empty, so the page counts as the end of data.
			items = obj.fromJsonArrayFiltered(body, selectedIds);
			selectedIds = obj.getProcessedIds();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (allChecked) {
			// Extends a select-all to the new rows while keeping at most 50 flagged. With 30 rows
			// already flagged and 25 new rows, only the first 20 new rows are flagged.
			int available = 50 - finishedItem;
			for (int i = 0; i < items.size(); i++) {
				if (i < available)
					((DocumentSignObj) items.get(i)).setFinished(true);
			}
		}
		if (items != null) {
			needSignItems.addAll(items);
		}

		// An empty page, or fewer than 20 rows in total, marks the end of data and makes the list
		// size the reported total. A first page of 15 rows sets count to 15. A full second page of
		// 20, on a list that now holds 40, moves index from 20 to 40.
		if (items == null || items.size() == 0 || needSignItems.size() < 20) {
			noMoreData = true;

			try {
				count = Integer.valueOf(needSignItems.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code 5 accompanies every total this fragment reports through adapterListener.
			adapterListener.onPositionChanged(count, 5);
		} else {
			index += items.size();
			noMoreData = false;

		}
		adapter.notifyDataSetChanged();
		// Here noDataTV is shown only when the list ended up empty.
		if (needSignItems.size() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		} else {
			noDataTV.setVisibility(View.GONE);
		}
		busy = false;
		this.requesting = false;
		prBar.setVisibility(View.GONE);
		if (this.noMoreData && this.count != this.needSignItems.size()
				&& FragmentTabElectronicSign.filterType == -1) {
			this.count = this.needSignItems.size();
			adapterListener.onPositionChanged(count, 5);
		}
	}

	/**
	 * Total shown in search mode. It comes from the count reply, or from the result size once
	 * handleSearch reaches the end.
	 */
	int filterCount = 0;
	/**
	 * Processed-id strings for the two parsers: selectedIds for normal pages and selectedIdsOther
	 * for search pages. Each starts as ",".
	 */
	private String selectedIds = ",";
	private String selectedIdsOther = ",";

	/**
	 * Sends one list-page request starting at offset i, using searchText (empty in normal mode)
	 * and the tab filters. The reply reaches onServiceResponse with task id 12.
	 */
	private void requestData(final int i) {
		if (serverRequest != null) {
			serverRequest.setCallbackSuppressed(true);
		}
		// Offline, hides both spinners, ends a pending pull after 500 ms and clears busy, so a
		// later trigger can retry.
		if (!Utils.isNetworkAvailable(activity)) {
			showConnectError(activity.getResources().getString(
							R.string.no_internet));
			prBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			if (pullToRefresh) {
				pullToRefresh = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			this.busy = false;
			return;
		}
		requestTime = Utils.nowFormatted();
		ActionEvent event = new ActionEvent();
		event.actionType = 12;
		DocumentSignRequest searchRequest = new DocumentSignRequest();
		this.serverRequest = new ServerRequest();
		serverRequest.setRequestId(12);
		String typeQuery = selectedTab + "";
		// only the first tab sends the filter type of the parent tab
		String filterQuery = selectedTab == 0 ? "" + FragmentTabElectronicSign.filterType : "";
		// pageSize is the page length and i the starting offset. The other fixed strings are sent
		// unchanged with every list request.
		Map requestMap = searchRequest.buildFinancialSearchParams("5",
				typeQuery, searchText, GlobalInfo.userId + "", pageSize + "", i + "",
				1 + "", filterQuery, "0");

		// Task id 12 equals searchStartCode, which routes the reply.
		serverRequest.executeParallel(activity, requestMap, "textAction.searchText", this);
	}

	/**
	 * Search-mode counterpart of handleResult, working on signList, with two differences. The end
	 * is reached only on an empty page, with no 20-row threshold, and the next offset is the
	 * current result count rather than a running index.
	 */
	private void handleSearch(ServiceResponse response) {
		loadingLayout.setVisibility(View.GONE);
		busy = false;
		listView.onRefreshComplete();
		prBar.setVisibility(View.GONE);
		if (pullToRefresh) {
			pullToRefresh = false;
			listView.onRefreshComplete();
			if (signList != null)
				signList.clear();
		}
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			if (errorCount < 2) {
				showConnectError(activity
						.getString(
								R.string.error_connect1));
			} else {
				showConnectError(activity.getString(
								R.string.error_connect2));
			}
			requesting = false;
			adapter.notifyDataSetChanged();
			return;
		}
		errorCount = 0;
		boolean allChecked = false;
		int finishedItem = 0;
		allChecked = allSelected();
		finishedItem = countSelected();
		JSONArray body = null;
		try {
			body = new JSONArray(response.getData());
			if (body.length() > 0) {
				String content = activity.getResources().getString(
								R.string.tab_ky_1) + ": " + signList.size();
				Utils.writeActionLog(
								activity,
								activity.getResources().getString(
										R.string.title_type_ky),
								activity.getResources().getString(
										R.string.enable_list_data_ky), content,
								"", "", Utils.nowFormatted());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		List items = new ArrayList();
		try {
			DocumentSignObj obj = new DocumentSignObj();
			items = obj.fromJsonArrayFiltered(body,
					selectedIdsOther);
			selectedIdsOther = obj.getProcessedIds();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (allChecked) {
			int available = 50 - finishedItem;
			for (int i = 0; i < items.size(); i++) {
				if (i < available)
					((DocumentSignObj) items.get(i)).setFinished(true);
			}
		}
		if (items != null) {
			signList.addAll(items);
		}

		// At the end of the results, the number of rows found becomes filterCount and is reported.
		// For example, after pages of 20 and 7 rows and then an empty page, 27 is reported.
		if (items == null || items.size() == 0) {
			isSearchEnd = true;
			if (searchText != null && searchText.length() > 0) {
				try {
					filterCount = Integer.valueOf(signList.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapterListener.onPositionChanged(filterCount, 5);
			}
		} else {
			// Offset of the next search request. After two pages of 20 rows, filterIndex is 40.
			filterIndex = signList.size();
			isSearchEnd = false;

		}
		adapter.notifyDataSetChanged();
		if (signList.size() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		} else {
			noDataTV.setVisibility(View.GONE);

		}
		busy = false;
		this.requesting = false;
		prBar.setVisibility(View.GONE);
	}

	/**
	 * Entry point for a fresh load. It shows the progress bar unless a pull is running, then
	 * dispatches on the parent tab's static search text.
	 */
	final void onData() {
		requesting = false;
		if (!pullToRefresh)
			prBar.setVisibility(View.VISIBLE);
		else
			prBar.setVisibility(View.GONE);

		if (FragmentTabElectronicSign.searchText != null
				&& FragmentTabElectronicSign.searchText.length() > 0) {
			loadSearchData();
			return;
		}
		// Emptying the fragment's copy makes onServiceResponse route the reply to handleResult.
		searchText = "";
		loadNormalData();
	}

	private void loadSearchData() {
		if (signList == null) {
			signList = new ArrayList();
		}
		// A changed search text restarts the result set: the new text is stored, isSearchEnd is
		// cleared and the old results are dropped.
		if (!searchText.equals(FragmentTabElectronicSign.searchText)) {
			searchText = FragmentTabElectronicSign.searchText;
			isSearchEnd = false;
			signList.clear();
		}
		// Without a pull, rows are cleared now. During a pull, handleSearch clears them when the
		// reply arrives.
		if (!pullToRefresh) {
			signList.clear();
		}
		noDataTV.setVisibility(View.GONE);
		// Every call restarts at offset 0, so a refresh in search mode fetches the results from
		// the first page.
		filterIndex = 0;
		if (adapter == null) {
			adapter = new DocumentSignAdapter(activity, signList,
					wFlashItems, this, false, true, 2, multiSignLisntener,
					false, 1);
			listView.setAdapter(adapter);
		} else {
			// Points the shared adapter at the search list. The selection list wFlashItems is left
			// as it is.
			adapter.setItems(signList);
		}
		selectedIdsOther = ",";
		// Search mode takes its total from handleSearch at the end of the results, and the pending
		// count request is marked suppressed.
		if (countSignRequest != null) countSignRequest.setCallbackSuppressed(true);
		requestData(filterIndex);
	}

	/**
	 * Normal-mode load. A fresh load clears the rows (a pull keeps them until the reply), resets
	 * the offset, and with parent filterType -1 also asks for the total. A load-more keeps the
	 * rows and sends the current index.
	 */
	private void loadNormalData() {
		if (!pullToRefresh && !loadingMore) {
			needSignItems.clear();
		}
		if (adapter == null) {
			adapter = new DocumentSignAdapter(activity, needSignItems,
					wFlashItems, this, false, true, 2, multiSignLisntener,
					false, 1);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(needSignItems);
		}
		noDataTV.setVisibility(View.GONE);
		if (!loadingMore) {
			index = 0;
		}
		if (FragmentTabElectronicSign.filterType == -1 && !loadingMore) {
			requestCount();
		}
		selectedIds = ",";
		requestData(index);
	}

	/**
	 * Queries the total number of waiting documents for this tab, with task id 15811177.
	 * onServiceResponse parses the trimmed reply as an integer into count or filterCount.
	 */
	final void requestCount() {
		// Offline, busy is left as it is. The requestData call that follows in loadNormalData
		// repeats the check and clears busy. If the first showConnectError opened a dialog, the
		// second returns early because flgShowDialog is set.
		if (!Utils.isNetworkAvailable(activity)) {
			index = 0;
			showConnectError(activity.getResources().getString(
							R.string.no_internet));
			prBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			if (pullToRefresh) {
				pullToRefresh = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			return;
		}

		ActionEvent event = new ActionEvent();
		event.actionType = 15811177;
		DocumentSignRequest searchRequest = new DocumentSignRequest();
		this.countSignRequest = new ServerRequest();
		countSignRequest.setRequestId(15811177);
		Map requestMap = searchRequest.buildFinancialSearchParams("5", selectedTab
				+ "", "", GlobalInfo.userId + "", "", "", "", "-1", "1");

		countSignRequest.executeParallel(activity, requestMap, "textAction.searchText", this);
	}

	/**
	 * Removes a signed document by matching getUnitName against the id from the sign reply, in
	 * whichever list the parent's search text selects, then drops that id from the selection.
	 */
	private void removeFromAllList(String id) {
		if (FragmentTabElectronicSign.searchText != null
				&& FragmentTabElectronicSign.searchText.length() != 0) {
			for (int i = 0; i < signList.size(); i++) {
				if (((DocumentSignObj) signList.get(i)).getUnitName().equals(id)) {
					signList.remove(i);
				}
			}
		} else {
			for (int i = 0; i < needSignItems.size(); i++) {
				if (((DocumentSignObj) needSignItems.get(i)).getUnitName().equals(id)) {
					needSignItems.remove(i);
				}
			}
		}
		removeSelected(id);
	}

	/**
	 * Shows the enabled message only when the CA setting is not disabled and the per-user
	 * DIGITALCA_ preference is true. Every other case shows the not-set-up message. Both messages
	 * insert customerInfo.
	 */
	private void showCaStatus() {
		if (!Utils.isCaSettingDisabled()
				? Utils.getBooleanPrefFrom(activity, "DIGITALCA_" + GlobalInfo.userId, false)
				: false) {
			Toast.makeText(activity, activity.getResources().getString(
					R.string.cf_state_0, customerInfo), Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(activity, activity.getResources().getString(
				R.string.message_cf_no_setting_sf, customerInfo), Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the loading dialog once and reuses it for each attach-sign request. It cannot be
	 * cancelled, and the key listener consumes Back.
	 */
	private void prepareLoadingDialog() {
		if (loadingDialog != null) {
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.loading_view, null);
		loadingDialog = new Dialog(activity, R.style.MyDialogTheme);
		// Window.FEATURE_NO_TITLE, used for every dialog here.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(view);
		((TextView) view.findViewById(R.id.title_progress))
				.setText(getResources().getString(R.string.TEXT_LOADING));
		loadingDialog.setCancelable(false);
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// If the dialog is ever cancelled, the running sign request is marked suppressed
				// and forgotten.
				if (signRequest != null) {
					signRequest.setCallbackSuppressed(true);
					signRequest = null;
				}
			}
		});
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Rebuilds the PIN dialog on each call. Confirming a non-empty PIN stores it in pin, shows the
	 * loading dialog and sends the collected signObjList through signAttachFiles.
	 */
	private void showPinDialog() {
		if (pinDialog != null) {
			pinDialog = null;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_enter_pass_ca_sign_multi, null);
		pinDialog = new Dialog(activity, R.style.MyDialogTheme);
		pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pinDialog.setContentView(view);
		pinDialog.setCanceledOnTouchOutside(true);
		pinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard for the PIN field whenever the dialog closes, whatever
				// closed it.
				imm.hideSoftInputFromWindow(pinEditText.getWindowToken(), 0);
			}
		});
		pinEditText = (EditText) view.findViewById(R.id.edit_enter_otp);
		// The saved PIN is prefilled only while Utils.isRecent accepts its timestamp.
		// Otherwise both the PIN and its time are wiped.
		if (Utils.isRecent(GlobalInfo.savedPassTime)) {
			pinEditText.setText(GlobalInfo.savedPass);
		} else {
			GlobalInfo.savedPassTime = 0L;
			GlobalInfo.savedPass = "";
		}
		pinEditText.setSelection(pinEditText.getText().toString().length());
		((LinearLayout) view.findViewById(R.id.parent_view))
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(pinEditText.getWindowToken(), 0);
						return false;
					}
				});
		((TextView) view.findViewById(R.id.tv_otp_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pinDialog.dismiss();
					}
				});
		((TextView) view.findViewById(R.id.tv_otp_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String password = pinEditText.getText().toString();
						// An empty PIN leaves the dialog open and shows the wrong-password notice
						// over it.
						if (password.length() == 0) {
							onPinInvalid();
							return;
						}
						pin = password;
						pinDialog.dismiss();
						loadingDialog.show();
						signAttachFiles(signObjList);
					}
				});
		final ImageView savePassImage = (ImageView) view.findViewById(R.id.cb_save_pass_ca);
		savePassImage.setImageResource(Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)
				? R.drawable.ic_check : R.drawable.ic_uncheck);
		((LinearLayout) view.findViewById(R.id.ln_save_pass_ca))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the per-user SAVEPASS_ preference at once. The PIN itself is
						// stored only after a sign with at least one success.
						boolean savePass = !Utils.getBooleanPrefFrom(activity,
								"SAVEPASS_" + GlobalInfo.userId, false);
						Utils.putBooleanPref(activity, "SAVEPASS_" + GlobalInfo.userId, savePass);
						savePassImage.setImageResource(savePass ? R.drawable.ic_check
								: R.drawable.ic_uncheck);
					}
				});
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// 90% of the width in portrait and 50% in landscape: 1080 x 1920 gives 972 px, and 1920 x
		// 1080 gives 960 px.
		int dialogWidth = (metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels * 90
				: metrics.widthPixels * 50) / 100;
		pinDialog.show();
		pinDialog.getWindow().setGravity(Gravity.CENTER);
		// The width is applied after show.
		pinDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Used for an empty PIN: keeps the entered text, closes any loading dialog and shows the
	 * password-failure notice.
	 */
	final void onPinInvalid() {
		pin = pinEditText.getText().toString();
		dismissLoading();
		showOtpConfirm(activity.getResources().getString(R.string.sign_ca_pw_fail));
	}

	/**
	 * True only when the active list exists, is non-empty and every row has the finished flag. An
	 * empty or null list returns false.
	 */
	private boolean allSelected() {
		List items;
		if (FragmentTabElectronicSign.searchText != null
				&& FragmentTabElectronicSign.searchText.length() != 0) {
			items = this.signList;
		} else {
			items = this.needSignItems;
		}
		if (items == null || items.size() == 0) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (!((DocumentSignObj) items.get(i)).isFinishedFlag()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts flagged rows in the active list, returning 0 when that list is null. The page
	 * handlers use the count to cap a select-all at 50.
	 */
	private int countSelected() {
		int selected = 0;
		if (FragmentTabElectronicSign.searchText != null
				&& FragmentTabElectronicSign.searchText.length() != 0) {
			if (this.signList != null) {
				for (int i = 0; i < this.signList.size(); i++) {
					if (((DocumentSignObj) this.signList.get(i))
							.isFinishedFlag()) {
						selected++;
					}
				}
				return selected;
			}
		} else if (this.needSignItems != null) {
			for (int i = 0; i < this.needSignItems.size(); i++) {
				if (((DocumentSignObj) this.needSignItems.get(i))
						.isFinishedFlag()) {
					selected++;
				}
			}
			return selected;
		}
		return 0;
	}

	@Override
	public void onSigned(int signType, String unitName, boolean isPdf,
			boolean success) {

	}

	/**
	 * Shows the message when asked. When a reload is requested and the fragment is still attached,
	 * asks the sign tab to refresh its counter.
	 */
	@Override
	public void onSignedWithCode(int signType, String message, boolean reload,
			boolean showMessage, int position) {
		if (showMessage) {
			Popup_AlertDialog.showContextMessage((Context) activity, message);
		}
		if (!reload) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		activity.sendBroadcast(new Intent("enableCountTabSign"));
	}

	@Override
	public void onSignCompleted() {
	}

	/**
	 * Resumes a load that onStop cut off. onData is called directly because busy may still be true
	 * from the suppressed request.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isStarted = true;
		if (loadInterrupted && isCreated) {
			loadInterrupted = false;
			onData();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isStarted = false;
		if (serverRequest != null) {
			serverRequest.setCallbackSuppressed(true);
			// loadInterrupted records whether a list load was running when its callback was
			// suppressed.
			loadInterrupted = busy;
		}
		if (countSignRequest != null) {
			countSignRequest.setCallbackSuppressed(true);
		}

	}

	@Override
	public void onDestroyView() {
		// Unregistering here matches the registration in onCreateView.
		if (signBroadcastReceiver != null) {
			activity.unregisterReceiver(signBroadcastReceiver);
			signBroadcastReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(activity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a VOfficeActivity; otherwise the cast throws ClassCastException.
		this.activity = (VOfficeActivity) activity;
	}

	private String customerInfo;

	@Override
	public void onClick(View v) {
		// A click on img_ky reports the CA setup state. A click on img_close ends multi-sign mode
		// through the multi-sign listener.
		switch (v.getId()) {
		case R.id.img_ky:
			showCaStatus();
			break;
		case R.id.img_close:
			this.multiSignLisntener.onSignFinished();
			break;
		}

	}

	/**
	 * Request ids of the two sign calls, reused as task codes in onServiceResponse: 1 for
	 * attach-sign and 2 for the hash request.
	 */
	private final int attachSignType = 1;
	private final int hashSignType = 2;
	/**
	 * Documents the hash step returned with both an id and a hash. The list is cleared when the
	 * hash reply arrives and then sent by signAttachFiles.
	 */
	private List signObjList = new ArrayList();
	/**
	 * Offset of the next search page, equal to the number of search rows loaded.
	 */
	int filterIndex = 0;

	/**
	 * Second step of multi-sign. It turns the hash reply into signObjList and opens the PIN dialog
	 * if any entry is usable; otherwise, or on an error code, it shows a message.
	 */
	private void handleHashResponse(ServiceResponse response) {
		int httpCode = response.getErrorCode();
		String resultMsg = response.getData();
		String message = "";

		switch (httpCode) {
		case 200:
			try {
				JSONArray array = new JSONArray(resultMsg);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = (JSONObject) array.get(i);
					SignMultiObj obj = new SignMultiObj();
					obj.setId(jsonObject.has("id") ? jsonObject
							.getString("id") : "");
					obj.setHash(jsonObject.has("hash") ? jsonObject
							.getString("hash") : "");
					// An entry with no "id" or no "hash" counts as failed and is not sent for
					// signing.
					if (obj.getId().equals("")
							|| obj.getHash().equals("")) {
						failCount++;
					} else
						this.signObjList.add(obj);
				}

				if (this.signObjList.size() > 0) {
					showPinDialog();
				} else {
					message = activity.getResources().getString(
							R.string.sign_multi_fail);
					// Results go to an overlay popup when overlays are allowed. Otherwise they go
					// to an activity dialog, and only while the fragment is started. Every result
					// message in this method follows the same rule.
					if (canDrawOverlays) {
						Popup_AlertWindown.showPopup(
								activity.getApplicationContext(), message);
					} else if (isStarted) {
						Popup_AlertDialog.showMessageWithButton(activity,
								message, activity.getResources().getString(
										R.string.btn_close));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not JSON is treated as an error code: quotes are stripped and
				// Utils.getSignErrorMessage turns it into text.
				String finalMsg = resultMsg.replace("\"", "");
				message = Utils.getSignErrorMessage(activity, finalMsg,
						customerInfo);
				if (canDrawOverlays) {
					Popup_AlertWindown.showPopup(
							activity.getApplicationContext(), message);
				} else if (isStarted) {
					Popup_AlertDialog.showMessageWithButton(activity, message,
							activity.getResources().getString(
									R.string.btn_close));
				}
			}
			break;
		case 1002:
			// Code 1002 is turned into text through the same error lookup.
			message = Utils.getSignErrorMessage(activity, "" + response.getErrorCode(), customerInfo);
			if (canDrawOverlays) {
				Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
			} else {
				if (!isStarted) return;
				Popup_AlertDialog.showMessageWithButton(activity, message, activity.getResources().getString(R.string.btn_close));
			}
			break;
		case 815:
		case 816:
			if (canDrawOverlays) {
				// Codes 815 and 816 show the popup with an empty message.
				Popup_AlertWindown.showPopup(activity.getApplicationContext(), "");
			} else if (isStarted) {
				Popup_AlertDialog.showMessageWithButton(activity, "", activity.getResources().getString(R.string.btn_close));
			}
			break;
		default:
			// Any other code shows the generic error for code -1 when offline, and for 404
			// otherwise.
			if (!Utils.isNetworkAvailable(activity))
				FunctionCommon.showErrorMessage(-1, "", activity);
			else
				FunctionCommon.showErrorMessage(404, "", activity);
			break;
		}
	}

	/**
	 * Third step: sends the collected documents to Sign.SignSoftAttachMutiFile. The reply, with
	 * task id 1, goes to handleMultiSignResponse.
	 */
	private void signAttachFiles(List body) {
		if (!Utils.isNetworkAvailable(activity)) {
			// Offline, the loading dialog opened from the PIN dialog is closed after 200 ms and
			// the no-internet message is shown.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					Popup_AlertDialog.showContextMessage(activity,
							activity.getString(R.string.no_internet));
				}
			}, 200);
			return;
		}
		// Any earlier sign request is suppressed and replaced, so one is tracked at a time.
		if (this.signRequest != null) {
			signRequest.setCallbackSuppressed(true);
			this.signRequest = null;
		}
		requestTime = Utils.nowFormatted();
		signRequest = new ServerRequest();
		signRequest.setRequestId(attachSignType);
		// A timeout of 120000 ms, two minutes, for this request.
		signRequest.setTimeout(120000);
		WorkRequest request = new WorkRequest();
		Map params = request.buildSignaturesParams(body);
		signRequest.executeParallel(activity, params, "Sign.SignSoftAttachMutiFile", this);
	}

	/**
	 * First step after confirmation: resets both counters and requests hashes for typeFile. The
	 * reply, with task id 2, goes to handleHashResponse.
	 */
	private void signHash(String typeFile) {
		if (!Utils.isNetworkAvailable(activity)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					Popup_AlertDialog.showContextMessage(activity,
							activity.getString(R.string.no_internet));
				}
			}, 200);
			return;
		}
		if (this.signRequest != null) {
			signRequest.setCallbackSuppressed(true);
			this.signRequest = null;
		}
		requestTime = Utils.nowFormatted();
		// The counters are reset only here, so the entries that handleHashResponse dropped stay in
		// failCount for the final tally.
		successCount = 0;
		failCount = 0;
		signRequest = new ServerRequest();
		signRequest.setRequestId(hashSignType);
		Map params = new WorkRequest().buildSignDocumentParams(typeFile, 1, "");
		signRequest.executeParallel(activity, params, "Sign.SignSoftHashMutiFile", this);
	}

	/**
	 * Tally of one multi-sign run, kept from signHash through handleMultiSignResponse.
	 */
	int successCount = 0;
	int failCount = 0;

	/**
	 * Last step: tallies each result entry and reports success, failure or a mix.
	 */
	private void handleMultiSignResponse(ServiceResponse response) {
		int httpCode = response.getErrorCode();
		String resultMsg = response.getData();
		String message = "";

		switch (httpCode) {
		case 200:
			try {
				JSONArray array = new JSONArray(resultMsg);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = (JSONObject) array.get(i);

					// An entry counts as signed only when its "error" field equals "1" under
					// Utils.equalsIgnoreCase2; it is then removed from the rows and from the
					// selection. Entries with no "error" field count as failures.
					if (jsonObject.has("error")) {
						if (Utils.equalsIgnoreCase2(jsonObject.getString("error"), "1")) {
							if (jsonObject.has("id")) {
								removeFromAllList(jsonObject.getString("id"));
							}

							++this.successCount;
						} else {
							++this.failCount;
						}
					} else {
						this.failCount++;
					}
				}
				adapter.notifyDataSetChanged();
				// resetTabFragment is called after any parsed reply, even one with zero successes.
				activity.resetTabFragment(this.selectedTab, "tab_sign");
				// There are three outcomes. No failures ends multi-sign mode. No successes shows
				// the failure message and leaves count, the saved PIN and the mode as they were. A
				// mix shows both numbers: for example, 5 hashes with one missing and 4 documents
				// signed gives failCount 1 and successCount 4.
				if (this.failCount == 0) {
					this.multiSignLisntener.onSignFinished();
					message = activity.getResources().getString(R.string.sign_multi_success_1,
							this.successCount);
					if (canDrawOverlays) {
						Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
					} else if (isStarted) {
						Popup_AlertDialog.showMessageWithButton(activity,
										message, activity.getResources()
										.getString(R.string.btn_close));
					}

					// With the save option on, the PIN and the current time are stored, and
					// showPinDialog prefills the PIN while Utils.isRecent accepts that time.
					if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_"+GlobalInfo.userId, false)) {
						GlobalInfo.savedPassTime = System.currentTimeMillis();
						GlobalInfo.savedPass = this.pin;
					}

					// The total drops by the number of documents signed: with 12 waiting and 4
					// signed, 8 is reported.
					this.count = (this.count - this.successCount);
					adapterListener.onPositionChanged(this.count, 5);
					adapterListener.onCountChanged(5, -1);
					activity.updateSignCount(this.count, this.selectedTab);
				} else if (this.successCount == 0) {
					message = activity.getResources().getString(
							R.string.sign_multi_unsuccess, this.successCount);
					if (canDrawOverlays) {
						Popup_AlertWindown.showPopup(
								activity.getApplicationContext(), message);
					} else if (isStarted) {
						Popup_AlertDialog.showMessageWithButton(activity,
								message, activity.getResources().getString(
										R.string.btn_close));
					}
				} else {
					message = activity.getResources().getString(
							R.string.sign_multi_success_2, this.successCount,
							this.failCount);
					if (canDrawOverlays) {
						Popup_AlertWindown.showPopup(
								activity.getApplicationContext(), message);
					} else if (isStarted) {
						Popup_AlertDialog.showMessageWithButton(activity,
								message, activity.getResources().getString(
										R.string.btn_close));
					}
					if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_"+GlobalInfo.userId, false)) {
						GlobalInfo.savedPassTime = System.currentTimeMillis();
						GlobalInfo.savedPass = this.pin;
					}

					this.count -= this.successCount;
					adapterListener.onPositionChanged(this.count, 5);
					adapterListener.onCountChanged(5, -1);
					activity.updateSignCount(this.count, this.selectedTab);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String finalMsg = resultMsg.replace("\"", "");
				message = Utils.getSignErrorMessage(activity, finalMsg,
						customerInfo);
				if (canDrawOverlays) {
					Popup_AlertWindown.showPopup(
							activity.getApplicationContext(), message);
				} else if (isStarted) {
					Popup_AlertDialog.showMessageWithButton(activity, message,
							activity.getResources().getString(
									R.string.btn_close));
				}
			}
			break;
		case 1002:
			message = Utils.getSignErrorMessage(activity, "" + response.getErrorCode(), customerInfo);
			if (canDrawOverlays) {
				Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
			} else {
				if (!isStarted) return;
				Popup_AlertDialog.showMessageWithButton(activity, message, activity.getResources().getString(R.string.btn_close));
			}
			break;
		case 815:
		case 816:
			if (canDrawOverlays) {
				Popup_AlertWindown.showPopup(activity.getApplicationContext(), "");
			} else if (isStarted) {
				Popup_AlertDialog.showMessageWithButton(activity, "", activity.getResources().getString(R.string.btn_close));
			}
			break;
		default:
			if (!Utils.isNetworkAvailable(activity))
				FunctionCommon.showErrorMessage(-1, "", activity);
			else
				FunctionCommon.showErrorMessage(404, "", activity);
			break;
		}
	}

	/**
	 * Task id of list-page requests.
	 */
	private final int searchStartCode = 12;
	String searchKeyword = "";

	boolean loadingMore = false;
	/**
	 * True from the start of a list load until its reply is handled or it fails offline. Scroll,
	 * pull, visibility and resetData loads check it before starting.
	 */
	boolean busy = false;
	/**
	 * Set in onStop and consumed in onStart.
	 */
	private boolean loadInterrupted = false;
	/**
	 * Last value passed to setUserVisibleHint. While it is false, showConnectError shows nothing.
	 */
	private boolean visibleToUser = false;

	/**
	 * Dispatches replies by the task id each request was created with: 12 for list pages, 15811177
	 * for the total count, 1 for attach-sign and 2 for hashes. Any other id is ignored.
	 */
	@Override
	public void onServiceResponse(int taskCode, ServiceResponse response) {

		switch (taskCode) {
		case searchStartCode: {
			Intent intent = new Intent("enableCountHome");
			activity.sendBroadcast(intent);
			Intent tabCountIntent = new Intent("enableCountTabSign");
			activity.sendBroadcast(tabCountIntent);
			// Routing uses the fragment's own searchText copy, which loadSearchData or onData set
			// before the request, not the parent's current text.
			if (this.searchText != null && this.searchText.length() > 0) {
				handleSearch(response);
			} else {
				handleResult(response);
			}
			Utils.logVipAction(activity, "textAction.searchText",
					this.requestTime, Utils.nowFormatted(), "",
					"" + response.getErrorCode());
			break;
		}
		case 15811177: {
			// A failed count reply follows the same errorCount rule as list failures and leaves
			// both totals unchanged.
			if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
				if (errorCount < 2) {
					showConnectError(activity.getString(
									R.string.error_connect1));
				} else {
					showConnectError(activity.getString(
									R.string.error_connect2));
				}
				requesting = false;
				return;
			}
			errorCount = 0;
			// An empty body leaves both totals unchanged. A value that is not a number is caught,
			// and the old total is reported again.
			String count = response.getData().toString().trim();
			if (count != null && count.length() > 0) {
				if (this.searchText != null
						&& this.searchText.length() > 0) {
					try {
						filterCount = Integer.valueOf(count);
					} catch (Exception e) {
						e.printStackTrace();
					}

					adapterListener.onPositionChanged(filterCount, 5);
				} else {
					try {
						this.count = Integer.valueOf(count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapterListener.onPositionChanged(this.count, 5);
				}
			}
			break;
		}
		case attachSignType: {
			// The finished request is detached first, so signRequest is null while the reply is
			// handled and the next sign call starts a new request.
			signRequest.setCallbackSuppressed(true);
			signRequest = null;
			dismissLoading();
			handleMultiSignResponse(response);
			Utils.logVipAction(activity, "Sign.SignSoftAttachMutiFile",
					this.requestTime, Utils.nowFormatted(), "", "" + response.getErrorCode());
			break;
		}
		case hashSignType: {
			// Cleared before handleHashResponse fills it, so documents from an earlier run are not
			// sent again.
			this.signObjList.clear();
			signRequest.setCallbackSuppressed(true);
			signRequest = null;
			dismissLoading();
			handleHashResponse(response);
			Utils.logVipAction(activity, "Sign.SignSoftHashMutiFile",
					this.requestTime, Utils.nowFormatted(), "", "" + response.getErrorCode());
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Total of waiting documents in normal mode. It is reported to adapterListener with code 5 and
	 * lowered after successful signs.
	 */
	int count = 0;

	public void setMultiSignListener(MultiSignListener listener) {
		this.multiSignLisntener = listener;
	}

	/**
	 * Must be set before any list, count or sign reply arrives, because the handlers call it
	 * without a null check.
	 */
	AdapterListener adapterListener;
	/**
	 * Connection errors since the last successful reply. showConnectError raises it, and at 3 the
	 * retry button turns into logout.
	 */
	int errorCount = 0;
	private ImageView closeImage;

	public void setAdapterListener(AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	/**
	 * Entry point of multi-sign. It asks for confirmation and, on confirm, starts the hash step
	 * for typeFile; closing the dialog does nothing further.
	 */
	public void showConfirmAfterSign(final String typeFile) {
		View popupView = LayoutInflater.from(activity).inflate(
				R.layout.popup_confirm_after_sign_multi, null);
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(popupView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView tv_close = (TextView) popupView.findViewById(R.id.tv_close);
		TextView tv_confirm = (TextView) popupView
				.findViewById(R.id.tv_confirm);

		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				signHash(typeFile);
			}
		});

	}

	/**
	 * Selects or clears every row through the adapter.
	 */
	public void setSelectable(boolean check) {
		adapter.selectAll(check);
	}

	/**
	 * Reloads the active mode from the start and sets busy itself. In normal mode it also drops
	 * the search results and suppresses the running list request before loading.
	 */
	public void refreshList() {
		prBar.setVisibility(View.VISIBLE);
		this.busy = true;
		if (FragmentTabElectronicSign.searchText != null
				&& FragmentTabElectronicSign.searchText.length() != 0) {
			loadSearchData();
			return;
		}
		searchText = "";
		if (signList != null) {
			signList.clear();
		}
		if (serverRequest != null) {
			serverRequest.setCallbackSuppressed(true);
			serverRequest = null;
		}
		loadNormalData();
	}

	/**
	 * Stores a total supplied from outside in the counter of the current mode.
	 */
	public void setCount(int count) {
		if (this.searchText != null && this.searchText.length() > 0) {
			this.filterCount = count;
		} else {
			this.count = count;
		}
	}

	/**
	 * Set when a search page comes back empty. It stops further search paging until the search
	 * text changes.
	 */
	boolean isSearchEnd = false;

	/**
	 * Empties the normal list at once and reloads it unless a load is running. In that case it
	 * only shows the progress bar, and not during a pull.
	 */
	public void resetData(int position) {
		needSignItems.clear();
		adapter.notifyDataSetChanged();
		if (!busy) {
			busy = true;
			onData();
		} else if (!pullToRefresh) {
			prBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the selection entries whose getUnitName matches id.
	 */
	public void removeSelected(String id) {
		for (int i = 0; i < wFlashItems.size(); i++) {
			if (((DocumentSignObj) wFlashItems.get(i)).getUnitName().equals(id)) {
				wFlashItems.remove(i);
			}
		}
	}

	/**
	 * This scans backwards from position to index 0 and removes the first item whose id matches
	 * Utils.getSignId(). Positions past the end are skipped.
	 */
	public void removeSignedItem(int position) {
		for (; position >= 0; position--) {
			if (adapter.getItems().size() > position
					&& ((DocumentSignObj) adapter.getItems().get(position)).getUnitName()
							.equals(Utils.getSignId())) {
				adapter.getItems().remove(position);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Linear search of the selection by getUnitName.
	 */
	public boolean isSelected(String id) {
		boolean selected = false;
		for (int i = 0; i < wFlashItems.size(); i++) {
			if (((DocumentSignObj) wFlashItems.get(i)).getUnitName().equals(id)) {
				selected = true;
				break;
			}
		}
		return selected;
	}

	/**
	 * Hiding the sign buttons also clears the adapter's selection.
	 */
	public void setSignButtonsVisible(boolean isSign) {
		if (isSign) {
			// nếu được chọn thì hiển thị button
			imgSign.setVisibility(View.VISIBLE);
			closeImage.setVisibility(View.VISIBLE);
		} else {
			adapter.clearSelection();
			imgSign.setVisibility(View.GONE);
			closeImage.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.img_ky:
			Utils.showToastAbove(activity,
					getResources().getString(R.string.title_multi_sign), v);
			break;
		case R.id.img_close:
			Utils.showToastAbove(activity,
					getResources().getString(R.string.title_unmulti_sign), v);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Shows msg in a dialog that cannot be cancelled and closes only through its confirm button.
	 */
	public void showOtpConfirm(String msg) {
		final View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_setting_otp_confirm, null);
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(popupView);
		dialog.setCancelable(false);
		dialog.show();
		TextView tv_confirm = (TextView) popupView.findViewById(R.id.tv_confirm);
		TextView tile = (TextView) popupView.findViewById(R.id.tile);
		tile.setText(msg);

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * True between onStart and onStop. When overlays are not allowed, result dialogs are shown
	 * only in this state.
	 */
	boolean isStarted = false;
	boolean canDrawOverlays = true;
	/**
	 * True while a connection dialog is open; its button clears the flag.
	 */
	boolean flgShowDialog = false;

	/**
	 * Shows at most one connection dialog at a time, and none while the page is hidden; errors
	 * held back this way do not raise errorCount. On a first failure, errorCount 0 selects
	 * error_connect1, rises to 1, and the button retries. On a third failure, errorCount 2 selects
	 * error_connect2, rises to 3, shows the logout icon, and the button opens login.
	 */
	public void showConnectError(String message) {
		if (flgShowDialog || !visibleToUser)
			return;
		errorCount += 1;
		// reconnect becomes false now and true again 800 ms later.
		reconnect = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reconnect = true;
			}
		}, 800);
		flgShowDialog = true;
		@SuppressLint("InflateParams") final View popupView = LayoutInflater
				.from(activity).inflate(R.layout.popup_connect_confirm, null);
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(popupView);
		dialog.setCancelable(false);
		Drawable d;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Same width rule as the PIN dialog: 50% in landscape and 90% in portrait.
		int dialogWidth = width > height ? (width * 50) / 100
				: (width * 90) / 100;

		dialog.getWindow().setLayout(dialogWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		TextView tv_content = (TextView) popupView.findViewById(R.id.tile);
		tv_content.setText(message);
		ImageView imgRefresh = (ImageView) popupView
				.findViewById(R.id.img_refresh);
		if (errorCount < 3) {
			if (Build.VERSION.SDK_INT < 21)
				d = getResources().getDrawable(R.drawable.refresh);
			else
				d = activity.getResources().getDrawable(R.drawable.refresh,
						activity.getApplicationContext().getTheme());
		} else {
			if (Build.VERSION.SDK_INT < 21)
				d = getResources().getDrawable(R.drawable.ic_logout);
			else
				d = activity.getResources().getDrawable(R.drawable.ic_logout,
						activity.getApplicationContext().getTheme());
		}
		imgRefresh.setImageDrawable(d);
		final LinearLayout btnRefresh = (LinearLayout) popupView
				.findViewById(R.id.ll_refresh);

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				flgShowDialog = false;
				reconnect = false;
				// A retry calls onData directly, without checking busy.
				if (errorCount < 3) {
					onData();
				} else {
					GotoOtherActivity.gotoLogin(activity, new Bundle());
				}
			}
		});
	}

	boolean reconnect = false;

}
