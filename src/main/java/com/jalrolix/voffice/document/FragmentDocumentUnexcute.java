/*
 * Shows a paged, pull-to-refresh list of documents fetched from a server, with a filter bar that
 * shows the active filter label and a total count. Each reload sends a search request and a
 * parallel count request through ServerRequest. Both answers return to onServiceResponse, which
 * passes search data through handleSearchResponse to bindDocuments and count data to
 * DocumentRequest.updateCounts. Filter state is read from shared preferences in applyFilter, and
 * scrolling near the end appends pages at an offset equal to the loaded count until a short page
 * marks the end. Network failures open a retry dialog, and from the third error on its button
 * sends the user to login.
 */
package com.jalrolix.voffice.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.doc.fillter.FillterDocActivity;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Passes itself to DocumentAdapter and to every ServerRequest it starts, so adapter events and
 * server answers both come back into this instance.
 */
public class FragmentDocumentUnexcute extends Fragment implements
		View.OnClickListener, ConnectServiceListener, DocListener {
	/**
	 * Request code for FillterDocActivity; it is started through the host activity, so the result
	 * is delivered to that activity.
	 */
	public static final int REQUEST_FILTER = 3030;
	/**
	 * typeCode used when the no-arg constructor builds the fragment; newInstance overwrites it.
	 */
	public static final int DEFAULT_TYPE = 1;
	/**
	 * These fields are static, so every instance shares the host activity, loadState and the
	 * docType label; the search tag and the type code are each page's own.
	 */
	static Activity hostActivity;
	static Context appContext;
	public static VOfficeActivity activity;
	public static int currentType;
	/**
	 * Filter type read from the "type_fillter_document" preference: 0 selects the "all" label, 1
	 * the "To" label, any other value the "CC" label; it is also sent with every search.
	 */
	private int filterType;
	/**
	 * Request ids matched in onServiceResponse; they can be case labels because they are final
	 * fields with constant initializers, and searchCode equals the literal 10 given to search
	 * requests.
	 */
	private final int searchCode = 10;
	private final int countCode = 12;
	private boolean requesting = false;
	private AdapterListener listener;
	/**
	 * Last total stored by bindDocuments; while it is 0 and rows exist, scrolling near the end
	 * also re-requests the count.
	 */
	public static int loadState = 0;
	/**
	 * Passed as the type argument of buildSearchParams on every search.
	 */
	public String searchTag = "1";
	protected int typeCode = DEFAULT_TYPE;
	public static String docType = "docNew";
	ListDocumentDTOView documentList;
	DocumentDTOView documentView;
	ServerRequest searchTask;
	ServerRequest countTask;
	PullToRefreshListView listView;
	LinearLayout loadingLayout;
	LinearLayout filterLayout;
	ImageView filterIcon;
	TextView filterText;
	private TextView emptyText;
	private ProgressBar progressBar;
	private DocumentAdapter adapter;
	/**
	 * Running 1-based position stamped onto each loaded document with setLimit.
	 */
	private int itemIndex = 0;
	int firstVisibleItem = 0;
	/**
	 * Set by onScroll to true when the first visible index grew since the previous callback.
	 */
	boolean scrollingUp = false;
	/**
	 * Set when a page returns fewer rows than pageSize; scroll and retry paging stop while it is
	 * true.
	 */
	Boolean listEnd = false;
	Boolean pendingReload = false;
	Boolean pendingFlag = false;
	/**
	 * Blocks scroll-triggered page loads while a search is pending; cleared in onServiceResponse,
	 * bindDocuments and onStop.
	 */
	boolean loadingMore = false;
	/**
	 * Together with viewCreated this makes the first load run once, from whichever of onCreateView
	 * and setUserVisibleHint comes second.
	 */
	private boolean visibleToUser = false;
	private boolean viewCreated = false;
	/**
	 * Marks a pull-down or deletion reload: reloadDocuments keeps the old rows until the response
	 * replaces them, and offline paths use it to end the refresh indicator.
	 */
	boolean forceReload = false;
	/**
	 * searchFilter value the current rows were loaded with; reloadDocuments compares against it to
	 * decide whether a full reset is needed.
	 */
	String lastFilterKey = "";
	/**
	 * Comma-separated ids of the selected senders, or empty when no sender filter applies.
	 */
	String filterIds = "";
	String filterLabel = "";
	/**
	 * Total shown in brackets after the filter label; taken from the first result's
	 * getSelectedIndex.
	 */
	int documentCount = 0;
	public static FragmentDocumentUnexcute newInstance(int type) {
		FragmentDocumentUnexcute f = new FragmentDocumentUnexcute();
		f.typeCode = type;
		return f;
	}

	/**
	 * A fragment rebuilt by the system through this constructor keeps typeCode at DEFAULT_TYPE,
	 * because newInstance sets a field and not arguments.
	 */
	public FragmentDocumentUnexcute() {

	}

	/**
	 * documentList and adapter are reused if they survive from an earlier view, so loaded rows
	 * persist across view recreation.
	 */
	private void initViews(View v) {
		emptyText = (TextView) v.findViewById(R.id.tvNodata);
		loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading);
		listView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		progressBar = (ProgressBar) v.findViewById(R.id.prBar);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting the offset and setting forceReload sends reloadDocuments down its
				// refresh branch, which keeps current rows visible until the first page replaces
				// them.
				pageOffset = 0;
				forceReload = true;
				loadDocumentCount(docType);
				reloadDocuments();
				Utils.writeActionLog(
						activity,
						Utils.lastText,
						Utils.lastSubTabText
								+ " - "
								+ activity.getResources().getString(
										R.string.action_refesh), "", "", "",
						Utils.nowFormatted());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > FragmentDocumentUnexcute.this.firstVisibleItem) {
					scrollingUp = true;
				} else {
					scrollingUp = false;
				}
				FragmentDocumentUnexcute.this.firstVisibleItem = firstVisibleItem;
				// Loads more when the last visible row is within two of the end: with 20 rows,
				// position 18 satisfies 18 >= 18.
				if (!listView.isRefreshing()
						&& view.getLastVisiblePosition() >= totalItemCount - 2) {

					if (loadState == 0 && documentList.getDocuments().size() > 0) {
						loadDocumentCount(docType);
					}

					if (listEnd)
						return;
					if (!loadingMore) {
						// refreshing true makes bindDocuments append the next page instead of
						// replacing the list.
						refreshing = true;
						loadingMore = true;
						if (loadingLayout != null) {
							loadingLayout.setVisibility(View.VISIBLE);
						}
						// The next page starts at the loaded count: with 20 rows loaded, the
						// request asks for offset 20.
						pageOffset = documentList.getDocuments().size();
						searchDocuments(pageOffset, searchTag);
						Utils.writeActionLog(
								activity,
								Utils.lastText,
								Utils.lastSubTabText
										+ " - "
										+ activity
												.getResources()
												.getString(
														R.string.action_load_list_more),
								"" + documentList.getDocuments().size(), "",
								"", Utils.nowFormatted());
					}
				}

			}
		});
		if (documentList == null)
			documentList = new ListDocumentDTOView();
		if (adapter == null)
			adapter = new DocumentAdapter(getActivity(),
					documentList.getDocuments(), FragmentDocumentUnexcute.this,
					1, true);
		// The label is derived from filterType only when the "fillterDoc" preference is off;
		// otherwise it keeps the sender names set by applyFilter, which onCreateView runs first.
		if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
			if (!Utils.getBooleanPrefFrom(activity, GlobalInfo.userId
					+ "fillterDoc", false))
				filterLabel = filterType == 0 ? activity.getResources()
						.getString(R.string.documetReviewSign_nemu_all)
						: (filterType == 1 ? activity.getResources().getString(
								R.string.select_DocumentTo) : activity
								.getResources().getString(
										R.string.select_DocumentCC));

		} else {
			if (!Utils.getBooleanPrefFrom(activity, GlobalInfo.userId
					+ "fillterDoc", false))
				filterLabel = filterType == 0 ? activity.getResources()
						.getString(R.string.documetReviewSign_nemu_all)
						: (filterType == 1 ? activity.getResources().getString(
								R.string.select_DocumentTo) : activity
								.getResources().getString(
										R.string.select_DocumentCC));

		}
		listView.setAdapter(adapter);
		filterLayout = (LinearLayout) v.findViewById(R.id.lnFillter);
		filterText = (TextView) v.findViewById(R.id.tvFillter);
		filterText.setText(filterLabel + "(" + documentCount + ")");
		filterLayout.setVisibility(View.VISIBLE);
		filterIcon = (ImageView) v.findViewById(R.id.imgFillter);
		// Opens the filter screen; its outcome reaches this fragment only through resetAndReload.
		filterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, FillterDocActivity.class);
				activity.startActivityForResult(i, REQUEST_FILTER);
			}
		});
	}

	/**
	 * false means the next search result replaces the list, true means it is appended.
	 */
	protected Boolean refreshing = false;

	/**
	 * A page shorter than this value marks the end of the list in bindDocuments.
	 */
	protected int pageSize = GlobalInfo.pageSize;
	protected int pageOffset = 0;

	/**
	 * When offline this clears forceReload, so a reloadDocuments call right after it, as in the
	 * pull-down handler, proceeds as a non-forced reload.
	 */
	private void loadDocumentCount(String cnt) {
		if (!Utils.isNetworkAvailable(activity)) {
			showConnectDialog(activity.getResources().getString(
					R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);

			if (forceReload) {
				forceReload = false;
				// Ends the pull-to-refresh indicator 500 ms after the offline dialog appears.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			return;
		}
		countTask = new ServerRequest();
		countTask.setRequestId(countCode);
		DocumentRequest dr = new DocumentRequest();
		Map<String, Object> params = null;
		try {
			// If building the parameters throws, params stays null and the request is still sent.
			params = dr.buildCountTypeParams();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The answer arrives in onServiceResponse under countCode.
		countTask.executeParallel(activity, params,
				"DocumentAction.countDocument", FragmentDocumentUnexcute.this);
	}

	/**
	 * Start time of the current search, logged with its finish time in onServiceResponse.
	 */
	String requestTime;

	/**
	 * The requesting flag allows one search in flight. It is cleared on the offline path, in
	 * onServiceResponse and in onStop, so every early return after it is set must clear it too.
	 */
	final void searchDocuments(final int offset, String type) {
		if (requesting)
			return;
		requesting = true;
		emptyText.setVisibility(View.GONE);
		if (!Utils.isNetworkAvailable(activity)) {

			requesting = false;

			showConnectDialog(activity.getResources().getString(
					R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);

			if (forceReload) {
				forceReload = false;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			return;
		}

		// Set here as well, so scroll callbacks arriving before the response cannot start a second
		// page load.
		loadingMore = true;
		requestTime = Utils.nowFormatted();
		searchTask = new ServerRequest();
		searchTask.setRequestId(10);
		DocumentRequest dr = new DocumentRequest();
		Map<String, Object> params = null;
		try {
			String Fillter = FragmentTabDocument.searchFilter;
			// Sort is sent empty while the sender-filter preference is on and "1" otherwise.
			String sort = filterChanged ? "" : "1";
			params = dr.buildSearchParams(type, Fillter, String.valueOf(offset),
					String.valueOf(pageSize), filterIds, sort, filterType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		searchTask.executeParallel(activity, params, "DocumentAction.search",
				FragmentDocumentUnexcute.this);
	}

	/**
	 * Same flow as searchDocuments, but always from offset 0 with a caller-chosen page size, so it
	 * can refetch everything loaded so far in one request: with 45 rows loaded it asks for offset
	 * 0, size 45.
	 */
	private void searchDocumentsOfType(int pageSize, String pageType) {
		if (requesting)
			return;
		requesting = true;
		emptyText.setVisibility(View.GONE);
		if (!Utils.isNetworkAvailable(activity)) {

			requesting = false;

			showConnectDialog(activity.getResources().getString(
					R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);

			if (forceReload) {
				forceReload = false;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			return;
		}
		loadingMore = true;
		requestTime = Utils.nowFormatted();
		searchTask = new ServerRequest();
		searchTask.setRequestId(10);
		DocumentRequest dr = new DocumentRequest();
		Map<String, Object> params = null;
		try {
			String Fillter = FragmentTabDocument.searchFilter;
			String sort = filterChanged ? "" : "1";
			params = dr.buildSearchParams(
					pageType, Fillter, "0", String.valueOf(pageSize),
					filterIds, sort, filterType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		searchTask.executeParallel(activity, params, "DocumentAction.search",
				FragmentDocumentUnexcute.this);
	}

	/**
	 * Three outcomes: rows exist and the filter text is unchanged, so the view is only redrawn;
	 * rows exist and the filter text changed, so the list is reset and refetched; otherwise the
	 * list is refetched from offset 0.
	 */
	final void reloadDocuments() {
		refreshing = false;
		if (!forceReload) {
			if (documentList != null && documentList.getDocuments().size() > 0) {
				progressBar.setVisibility(View.GONE);
				// The != test compares String references, so the reset runs whenever searchFilter
				// holds a different object than the one stored last.
				if (lastFilterKey != FragmentTabDocument.searchFilter) {
					lastFilterKey = FragmentTabDocument.searchFilter;
					if (!forceReload)
						progressBar.setVisibility(View.VISIBLE);
					else
						progressBar.setVisibility(View.GONE);
					itemIndex = 0;
					documentList.getDocuments().clear();
					adapter.notifyDataSetChanged();
					loadDocumentCount(docType);
					pageOffset = 0;
					searchDocuments(pageOffset, searchTag);
					forceReload = false;
				} else {
					// Same filter text: rows are kept and only redrawn, with no request.
					adapter.notifyDataSetChanged();
				}
				return;
			}
		}
		// A non-forced reload clears rows and shows the spinner; a forced one keeps rows and hides
		// it, since the pull-down indicator is already visible.
		if (!forceReload) {
			progressBar.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
			documentList.getDocuments().clear();
			adapter.notifyDataSetChanged();
		} else {
			progressBar.setVisibility(View.GONE);
		}
		itemIndex = 0;
		lastFilterKey = FragmentTabDocument.searchFilter;
		loadDocumentCount(docType);
		prepareListView();
		pageOffset = 0;
		searchDocuments(pageOffset, searchTag);
		forceReload = false;
	}

	private void prepareListView() {
	}

	// filter
	String lastType = "";
	int lastOffset = 0;
	int lastCount = 0;
	/**
	 * Mirrors the "fillterDoc" preference; true means a sender filter is active, and it also
	 * selects the empty sort value in searches.
	 */
	boolean filterChanged;

	/**
	 * Reads filter preferences, rebuilds filterIds and filterLabel, and clears loaded rows when
	 * the type or sender ids differ from before, so the next reload fetches from scratch.
	 */
	private void applyFilter() {
		int tempType = filterType;
		String tempFilter = filterIds;
		if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
			filterChanged = Utils.getBooleanPrefFrom(activity, GlobalInfo.userId
					+ "fillterDoc", false);
			filterType = Utils.getIntPref(activity, "type_fillter_document"
					+ GlobalInfo.userId, 0);
		} else {
			filterChanged = Utils.getBooleanPrefFrom(activity, GlobalInfo.userId
					+ "fillterDoc", false);
			filterType = Utils.getIntPref(activity, "type_fillter_document"
					+ GlobalInfo.userId, 0);
		}
		// With the sender filter off, ids are dropped, rows cleared, the label taken from
		// filterType and shown at once, and the method returns early.
		if (!filterChanged) {
			filterIds = "";
			if (documentList != null)
				documentList.getDocuments().clear();
			if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
				if (!Utils.getBooleanPrefFrom(activity, GlobalInfo.userId
						+ "fillterDoc", false))
					filterLabel = filterType == 0 ? activity.getResources()
							.getString(R.string.documetReviewSign_nemu_all)
							: (filterType == 1 ? activity.getResources()
									.getString(R.string.select_DocumentTo)
									: activity
											.getResources()
											.getString(
													R.string.select_DocumentCC));

			} else {
				if (!Utils.getBooleanPrefFrom(activity, GlobalInfo.userId
						+ "fillterDoc", false))
					filterLabel = filterType == 0 ? activity.getResources()
							.getString(R.string.documetReviewSign_nemu_all)
							: (filterType == 1 ? activity.getResources()
									.getString(R.string.select_DocumentTo)
									: activity
											.getResources()
											.getString(
													R.string.select_DocumentCC));

			}
			if (filterText != null)
				filterText.setText(filterLabel + " (" + documentCount + ")");
			return;
		}
		boolean isAll = false;
		if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
			isAll = Utils.getBooleanPrefFrom(activity, "fillter_all_doc"
					+ GlobalInfo.userId, false);
		} else {
			isAll = Utils.getBooleanPrefFrom(activity, "fillter_all_doc"
					+ GlobalInfo.userId, false);
		}
		// The "fillter_all_doc" preference means all senders: no ids, and a label from filterType.
		if (isAll) {
			filterIds = "";
			filterLabel = getResources().getString(
					R.string.documetReviewSign_nemu_all);
			filterLabel = filterType == 0 ? activity.getResources().getString(
					R.string.documetReviewSign_nemu_all) : (filterType == 1 ?
					activity.getResources().getString(
							R.string.select_DocumentTo)
					: activity.getResources().getString(
							R.string.select_DocumentCC));

		} else {
			List<FillterUser> fillterUsers = Utils
					.loadUserSendDoc(activity);
			StringBuffer buff = new StringBuffer();
			StringBuffer buffShow = new StringBuffer();
			// Only selected users count. Ids 7 and 9 with names A and B give "7,9," and "A; B; ",
			// trimmed below to "7,9" and "A; B".
			if (fillterUsers != null && fillterUsers.size() > 0) {
				for (int i = 0; i < fillterUsers.size(); i++) {
					if (fillterUsers.get(i).isSelected()) {
						buff.append(fillterUsers.get(i).getId());
						buff.append(',');
						buffShow.append(fillterUsers.get(i).getName());
						buffShow.append("; ");
					}
				}
			}
			if (buff.length() > 0)
				filterIds = buff.substring(0, buff.length() - 1);
			else
				filterIds = "";
			if (buffShow.length() > 0)
				filterLabel = buffShow.substring(0, buffShow.length() - 2);
			else {
				filterLabel = getResources().getString(
						R.string.documetReviewSign_nemu_all);
				filterLabel = filterType == 0 ? activity.getResources()
						.getString(R.string.documetReviewSign_nemu_all)
						: (filterType == 1 ? activity.getResources()
								.getString(R.string.select_DocumentTo)
								: activity.getResources().getString(
										R.string.select_DocumentCC));
			}
			// Long name lists are cut to 40 characters followed by "...".
			if (filterLabel.length() > 40)
				filterLabel = filterLabel.substring(0, 40) + "...";

		}
		// A change of sender ids or type invalidates loaded rows, since they were fetched under
		// the old filter.
		if (!tempFilter.equals(filterIds) && (documentList != null)) {
			documentList.getDocuments().clear();
		}
		if (tempType != filterType && (documentList != null))
			documentList.getDocuments().clear();
	}

	public void onClick(View v) {
	}

	boolean retryScheduled;
	boolean retryReady;
	int errorCount;

	@Override
	public void onDocumentUpdated() {
	}

	public void setAdapterListener(AdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * At most one dialog is open, since retryScheduled stays true until a retry tap, and none is
	 * shown while the page is hidden. Each shown dialog raises errorCount, and taps within 800 ms
	 * of opening are ignored.
	 */
	public void showConnectDialog(String msg) {
		if (retryScheduled)
			return;
		if (!visibleToUser)
			return;
		errorCount++;
		retryReady = false;
		// disable dialog for a short interval
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				retryReady = true;
			}
		}, 800);
		retryScheduled = true;

		LayoutInflater inflater = LayoutInflater.from(activity);
		View dialogView = inflater.inflate(R.layout.popup_connect_confirm,
				null);
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.setCancelable(false);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Dialog width is 90% of the screen in portrait and 50% in landscape: 1080 px gives 972,
		// and 1920 x 1080 gives 960.
		int dialogWidth = width * 90 / 100;
		if (width > height)
			dialogWidth = width * 50 / 100;
		dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tile);
		tvTitle.setText(msg);
		ImageView ivIcon = (ImageView) dialogView
				.findViewById(R.id.img_refresh);
		// errorCount was already raised, so the first two dialogs show the refresh icon and the
		// third onward the logout icon, matching what the button does.
		if (errorCount < 3) {
			if (android.os.Build.VERSION.SDK_INT < 21)
				ivIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.refresh));
			else
				ivIcon.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.refresh, activity.getApplicationContext()
								.getTheme()));
		} else {
			if (android.os.Build.VERSION.SDK_INT < 21)
				ivIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_logout));
			else
				ivIcon.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.ic_logout, activity.getApplicationContext()
								.getTheme()));
		}
		LinearLayout ll_refresh = (LinearLayout) dialogView
				.findViewById(R.id.ll_refresh);
		ll_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!retryReady)
					return;
				dialog.dismiss();
				if (errorCount < 3) {
					retryScheduled = false;
					// Retry mirrors the scroll handler: recount if no total is known yet, then
					// reload.
					if (loadState == 0 && documentList.getDocuments().size() > 0) {
						loadDocumentCount(docType);
					}
					Utils.writeActionLog(
							activity,
							Utils.lastText,
							Utils.lastSubTabText
									+ " - "
									+ activity.getResources().getString(
											R.string.title_reload), "", "", "",
							Utils.nowFormatted());
					// On the first page the list is put into its refreshing state; on later pages
					// the next page is requested from the loaded count unless the end was reached.
					if (pageOffset == 0)
						listView.setRefreshing();
					else {
						if (listEnd)
							return;
						refreshing = true;
						loadingMore = true;
						if (loadingLayout != null) {
							loadingLayout.setVisibility(View.VISIBLE);
						}
						pageOffset = documentList.getDocuments().size();
						searchDocuments(pageOffset, searchTag);
						Utils.writeActionLog(
								activity,
								Utils.lastText,
								Utils.lastSubTabText
										+ " - "
										+ activity.getResources().getString(
												R.string.action_refesh), "",
								"", "", Utils.nowFormatted());
					}
				} else {
					// From the third error on, the tap clears the login state and opens login;
					// retryScheduled stays true, so no further dialog appears from this instance.
					Bundle bundle = new Bundle();
					Utils.setLoginState(activity, false);
					GotoOtherActivity.gotoLogin(activity, bundle);
				}

			}
		});
	}

	/**
	 * Suppresses callbacks of pending requests and clears the in-flight flags, so a search started
	 * after returning is not blocked by the abandoned one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (searchTask != null) {
			searchTask.setCallbackSuppressed(true);
			requesting = false;
			loadingMore = false;
		}
		if (countTask != null)
			countTask.setCallbackSuppressed(true);
	}

	/**
	 * errorCount is read before showConnectDialog raises it, so the first two failures show
	 * error_connect1 and later ones error_connect2; a success resets the count to zero.
	 */
	void handleSearchResponse(ServiceResponse response) {
		loadingLayout.setVisibility(View.GONE);
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			progressBar.setVisibility(View.GONE);
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			showConnectDialog(errorCount < 2 ? activity
					.getString(R.string.error_connect1) : activity
					.getString(R.string.error_connect2));
		} else {
			errorCount = 0;
			bindDocuments(response);
		}
	}

	@Override
	public void onLoadFinished() {

	}

	@Override
	public void onDocumentSelected(DocumentDTOView data) {

	}

	/**
	 * The total comes from the first parsed item. With refreshing false the page replaces the
	 * list; with true it is appended, and itemIndex stamps positions in both cases.
	 */
	void bindDocuments(ServiceResponse response) {
		ListDocumentDTOView reslist = new ListDocumentDTOView();
		try {
			JSONArray jsonarray = new JSONArray(response.getData());
			if (jsonarray.length() > 0) {
				String extra = activity.getResources().getString(
						R.string.tab_congvan_0)
						+ ": " + documentList.getDocuments().size();
				Utils.writeActionLog(
						activity,
						Utils.lastText,
						Utils.lastSubTabText
								+ " - "
								+ activity
										.getResources()
										.getString(
												R.string.enable_list_data_congvan),
						extra, "", "", Utils.nowFormatted());
			}
			reslist.parseDocumentArray(jsonarray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reslist.getDocuments().size() > 0) {
			documentCount = reslist.getDocuments().get(0).getSelectedIndex();
			filterText.setText(filterLabel + " (" + documentCount + ")");
			// loadState and the listener are updated here only when no sender ids, no search text
			// and type 0 apply while the sender-filter preference is on.
			if (filterIds.length() == 0 && filterChanged && (lastFilterKey.length() == 0)
					&& filterType == 0) {
				loadState = documentCount;
				listener.onPositionChanged(loadState, typeCode);
			}
		} else if (!refreshing || documentList.getDocuments().size() == 0) {
			documentCount = 0;
			filterText.setText(filterLabel + " (" + documentCount + ")");

		}
		if (!refreshing) {
			if (reslist.getDocuments().size() > 0) {
				emptyText.setVisibility(View.GONE);
				documentList.getDocuments().clear();
				for (int i = 0; i < reslist.getDocuments().size(); i++) {
					// itemIndex keeps counting across appended pages and is reset to 0 in
					// reloadDocuments, restartLoading and onActionEvent.
					itemIndex++;
					documentList.getDocuments().add(reslist.getDocuments().get(i));
					// Index i matches the list position because the list was cleared just before.
					documentList.getDocuments().get(i).setLimit(itemIndex);
				}
			} else {
				emptyText.setVisibility(View.VISIBLE);
				documentList.getDocuments().clear();
			}
		} else {
			for (int i = 0; i < reslist.getDocuments().size(); i++) {
				itemIndex++;
				documentList.getDocuments().add(reslist.getDocuments().get(i));
				// Appended rows are stamped at the list's last position, since i counts only
				// within this page.
				documentList.getDocuments().get(documentList.getDocuments().size() - 1).setLimit(itemIndex);
			}
		}
		// A short page ends paging: with pageSize 20 and 7 rows returned, listEnd is set and the
		// loaded total is reported as loadState.
		if (reslist.getDocuments().size() < pageSize) {
			listEnd = true;
			pageOffset = documentList.getDocuments().size();
			loadState = documentList.getDocuments().size();
			listener.onPositionChanged(loadState, typeCode);
		} else {
			listEnd = false;
			pageOffset = documentList.getDocuments().size();
		}
		loadingMore = false;
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onDocumentDeleted() {
		// The deleted item's position is unknown, so the list is refetched from offset 0.
		// The loaded count must be copied before pageOffset is zeroed.
		forceReload = true;
		// fetch everything loaded so far again as a single page
		int loaded = pageOffset;
		pageOffset = 0;
		// Rows are cleared and the adapter redrawn before the refetch, so stale rows are not shown
		// while it runs.
		if (documentList.getDocuments() != null) {
			documentList.getDocuments().clear();
			adapter.notifyDataSetChanged();
		}
		loadDocumentCount(docType);
		searchDocumentsOfType(loaded, searchTag);
	}

	/**
	 * The first three ids refetch the currently loaded row count from offset 0 with refreshing
	 * false, so the response replaces the list with renumbered rows.
	 */
	public void onActionEvent(final int actionId, String data) {

		switch (actionId) {
			case 20451801:
			case 20451802:
			case 20451803:
				refreshing = false;
				itemIndex = 0;
				searchDocumentsOfType(documentList.getDocuments().size(), searchTag);
				loadDocumentCount(docType);
				return;
			case 20451804:
				// Marks documents as starred: by matching status against data, else at the
				// adapter's selected position; if the page is hidden or empty, the list is rebuilt
				// with a new adapter and reloaded.
				int position = adapter.getSelectedPosition();
				if (visibleToUser && data.length() > 0 && adapter.getDocuments().size() > 0) {
					for (int i = 0; i < adapter.getDocuments().size(); i++) {
						if (data.equalsIgnoreCase("" + adapter
								.getDocuments().get(i).getStatus())) {
							adapter.getDocuments().get(i)
									.setStarred(true);
						}
					}
				} else if (visibleToUser && position >= 0
						&& adapter.getDocuments().size() > 0) {
					adapter.getDocuments().get(position)
							.setStarred(true);
				} else {
					if (documentList != null) {
						pageOffset = 0;
						forceReload = true;
						loadingMore = true;
						documentList.getDocuments().clear();
						adapter = new DocumentAdapter(activity, documentList.getDocuments(),
								FragmentDocumentUnexcute.this,0,true);
						listView.setAdapter(adapter);
						reloadDocuments();
					}
					return;
				}
				adapter.notifyDataSetChanged();
				return;
			default:

		}

	}

	/**
	 * For searches, two broadcasts are sent before the result is handled, and requesting is
	 * cleared only after handling and logging.
	 */
	@Override
	public void onServiceResponse(int requestId, ServiceResponse response) {
		switch (requestId) {
			case searchCode:
				Intent intent = new Intent("enableCountHome");
				activity.sendBroadcast(intent);
				Intent i = new Intent("enableCountTabDoc");
				activity.sendBroadcast(i);
				loadingMore = false;
				handleSearchResponse(response);
				Utils.logVipAction(activity, "DocumentAction.search",
						requestTime,
						Utils.nowFormatted(),
						"", response.getErrorCode() + "");
				requesting = false;
				return;
			case countCode:
				// A count failure opens the same retry dialog as a search failure and switches the
				// next search result back to replacing the list.
				if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
					showConnectDialog(errorCount < 2 ? activity
							.getString(R.string.error_connect1) : activity
							.getString(R.string.error_connect2));
					refreshing = false;
				} else {
					errorCount = 0;
					DocumentRequest req = new DocumentRequest();
					// Counts are passed to the listener through DocumentRequest;
					// setAdapterListener must run before any response arrives.
					req.updateCounts(response, listener, activity);
				}
				return;
			default:
		}

	}

	/**
	 * Forwards to the listener, which must be set beforehand.
	 */
	@Override
	public void onActionFailed(int actionId, String msg) {
		listener.onResult(actionId, msg);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * applyFilter runs before initViews so the filter bar starts with the current label; the first
	 * load happens here only if the page is already visible.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle args) {

		View rootView = inflater.inflate(R.layout.document_doc_list,
				container, false);
		applyFilter();
		initViews(rootView);
		if (visibleToUser && !viewCreated)
			reloadDocuments();
		viewCreated = true;
		return rootView;
	}

	@Override
	public void onDocumentOpened() {

	}

	/**
	 * Reapplies the app language on the shared activity after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(activity);
	}

	/**
	 * The activity is kept in a static field, so every instance and its callbacks use the most
	 * recently attached activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FragmentDocumentUnexcute.activity = (VOfficeActivity) activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Calls within 300 ms of a previous restart are ignored through the removing flag; otherwise
	 * rows are cleared and both requests start again from offset 0.
	 */
	public void restartLoading() {
		if (removing)
			return;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				removing = false;
			}
		}, 300);
		lastFilterKey = FragmentTabDocument.searchFilter;
		refreshing = false;
		removing = true;
		pageOffset = 0;
		itemIndex = 0;
		progressBar.setVisibility(View.VISIBLE);
		documentList.getDocuments().clear();
		adapter.notifyDataSetChanged();
		loadDocumentCount(docType);
		searchDocuments(pageOffset, searchTag);
	}

	boolean visibleFirst = false;
	boolean removing = false;

	/**
	 * Without RESULT_OK and without the "is_edit" preference, only the adapter is refreshed.
	 * Otherwise the filter is reapplied, "fillter_all_doc" saved as true exactly when no sender
	 * ids remain, and the list refetched from offset 0; rows are cleared right after the request
	 * is sent, and the response fills the list again.
	 */
	public void resetAndReload(int resultCode) {
		adapter.loadFillters();
		boolean editFillter = Utils.getBooleanPrefFrom(
				activity, GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? "is_edit"
						+ GlobalInfo.userId : "is_edit" + GlobalInfo.userId, false);
		if (resultCode != Activity.RESULT_OK
				&& !editFillter) {
			adapter.notifyDataSetChanged();
			return;
		}
		applyFilter();
		if (filterIds.length() == 0) {
			Utils.putBooleanPref(
					activity,
					GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? "fillter_all_doc"
							+ GlobalInfo.userId : "fillter_all_doc" + GlobalInfo.userId,
					true);
		} else {
			Utils.putBooleanPref(
					activity,
					GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? "fillter_all_doc"
							+ GlobalInfo.userId : "fillter_all_doc" + GlobalInfo.userId, false);
		}
		loadDocumentCount(docType);
		pageOffset = 0;
		searchDocuments(pageOffset, searchTag);
		forceReload = false;
		documentList.getDocuments().clear();
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Each time the page becomes visible after its view exists, filter preferences are reread and
	 * the list reloaded.
	 */
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		this.visibleToUser = visible;

		if (visible && viewCreated) {
			applyFilter();
			reloadDocuments();
		}
	}
}
