/*
 * Shows a pull-to-refresh, paged list of DocumentSignObj rows and reports a running total through
 * AdapterListener.onCountChanged with tab index 3. There are two parallel sets of state: the full
 * list (listItems, listOffset, noMoreData, listPagingKey, searchCount) and the search list
 * (searchResults, searchOffset, searchNoMore, searchPagingKey, searchResultCount). A non-empty
 * searchText selects the search set. Requests start from refreshData, reloadFromStart,
 * loadSearchResults, reloadList or the scroll listener, and go out through loadList or loadCount.
 * Replies come back in onServiceResponse, or in onMessage and onResponse, keyed by REQUEST_LIST or
 * REQUEST_COUNT. The flags loading, refreshing, appending and loadingMore stop loads from
 * overlapping, and each response handler clears them at its end.
 */
package com.jalrolix.voffice.document.review;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentDocumentReviewed extends Fragment implements HTTPListenner, ConnectServiceListener, SignListener {
	/**
	 * Holds the list request in flight. Before it is replaced or dropped, it is marked with
	 * setCallbackSuppressed(true).
	 */
	ServerRequest listRequest;
	private AdapterListener listener;

	/**
	 * Holds the rows shown while searchText is non-empty. It is created lazily in
	 * loadSearchResults, so it is null until a search has run.
	 */
	List searchResults;
	private ProgressBar progressBar;
	PullToRefreshListView listView;
	LinearLayout loadingLayout;
	FragmentDocumentReviewed$BroasCastReLoadList receiver;

	int scrollPosition = 0;
	boolean scrollingUp = false;
	protected int pageSize = GlobalInfo.pageSize;
	/**
	 * Holds the number of full-list rows already paged in. It is 0 before the first page, and the
	 * reconnect dialog treats 0 as "reload from the top".
	 */
	protected int listOffset = 0;
	List listItems;

	/**
	 * Once set, this stops scroll-triggered paging of the full list until a non-empty page clears
	 * it again.
	 */
	Boolean noMoreData = false;
	/**
	 * Set when a list request is sent, and passed with the response time to Utils.logVipAction in
	 * onServiceResponse.
	 */
	String requestTime;
	protected Boolean loadingMore = false;
	private DocumentReviewAdapter adapter;
	ServerRequest countRequest;

	/**
	 * Local copy of the search text, compared with FragmentTabDocumentReview.searchText in
	 * loadSearchResults. The empty string means full-list mode for every handler.
	 */
	String searchText = "";
	/**
	 * Holds the total for the full list. The value 0 is treated as unknown, and then the scroll
	 * listener and the retry button call loadCount.
	 */
	int searchCount = 0;

	private TextView noDataView;

	/**
	 * Set once initViews has run. setUserVisibleHint and onStart start no load before this.
	 */
	private boolean viewCreated = false;

	boolean refreshing = false;
	boolean loading = false;

	VOfficeActivity activity;

	/**
	 * Mirrors setUserVisibleHint. While false, showConnectDialog does nothing and onResponse shows
	 * no error message.
	 */
	private boolean visibleToUser = false;
	/**
	 * Set by startLoadMore. While it is true, list responses are spliced into the current rows by
	 * replaceListItems instead of being appended or cleared.
	 */
	private boolean appending = false;
	/**
	 * Records in onStop whether a load was running, so that onStart can run it again.
	 */
	private boolean loadInterrupted = false;

	/**
	 * Both fields are captured from the adapter in startLoadMore. selectedSignId is matched
	 * against getUnitName in replaceListItems, and appendOffset replaces the request offset in
	 * loadList.
	 */
	private String selectedSignId = "";
	private int appendOffset = 0;

	/**
	 * These ids are set on each ServerRequest and are also compared against HTTPMessage and
	 * HTTPResponse codes to route replies.
	 */
	private final int REQUEST_LIST = 10;
	private final int REQUEST_COUNT = 11;

	public static FragmentDocumentReviewed newInstance() {
        FragmentDocumentReviewed fragment = new FragmentDocumentReviewed();
        return fragment;
    }
	/**
	 * Dispatches a parsed ModelEvent from onMessage. List events go to the search handler or the
	 * list handler according to searchText, and count events go to handleSearchCount. Exceptions
	 * are printed and not rethrown. The method always returns null.
	 */
	private ModelEvent handleEvent(ModelEvent modelEvent) {
		switch (modelEvent.getAction().actionType) {
			case REQUEST_LIST:
				try {
					if (searchText != null && searchText.length() > 0) {
						handleSearchEvent(modelEvent);
					} else {
						handleListEvent(modelEvent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_COUNT:
				try {
					handleSearchCount(modelEvent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		}
		return null;
	}

	/**
	 * Binds the layout views and installs the refresh and scroll listeners. listItems and adapter
	 * are reused when they already exist, so a re-created view shows the rows that were already
	 * loaded.
	 */
	private void initViews(View rootView) {

		loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		progressBar = (ProgressBar) rootView.findViewById(R.id.prBar);
		noDataView = (TextView) rootView.findViewById(R.id.tvNodata);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Setting refreshing before refreshData keeps the progress bar hidden and makes
				// the handlers clear the old rows only when the response arrives. Setting loading
				// blocks scroll paging until then.
				refreshing = true;
				loading = true;
				loadingLayout.setVisibility(View.GONE);
				refreshData();

				Utils.writeActionLog(activity,
						Utils.lastText,
						Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh),
						"",
						"", "",
						Utils.nowFormatted());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// A larger first visible index than last time counts as scrolling toward later
				// rows. scrollPosition is then updated for the next call.
				if (firstVisibleItem > scrollPosition) {
					scrollingUp = true;
				} else {
					scrollingUp = false;
				}
				scrollPosition = firstVisibleItem;
				// Load-more fires when the last visible row is within two of the end. Example: 20
				// rows with row 18 visible. It is skipped while listView.isRefreshing() is true.
				if (!listView.isRefreshing()) {
					if (view.getLastVisiblePosition() >= (totalItemCount - 2)) {

						// In search mode the next page starts at the number of rows held. For
						// example, with 20 search rows the request uses offset 20.
						if (searchText != null && searchText.length() > 0) {
							if (searchResults != null && !searchNoMore && searchResults.size() > 0 && !loading) {
								loadingMore = true;
								loading = true;
								loadingLayout.setVisibility(View.VISIBLE);
								searchOffset = searchResults.size();
								loadList(searchOffset);

								Utils.writeActionLog(activity,
										Utils.lastText,
										Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more),
										searchResults.size() + "",
										"", "",
										Utils.nowFormatted());
							}
						} else {
							// A count of 0 means no total is known yet, so it is fetched once rows
							// exist, alongside the next page.
							if (searchCount == 0) {
								if (listItems != null && listItems.size() > 0) {
									loadCount();
								}
							}
							// The guard requires at least one loaded row, so an empty list never
							// triggers paging from scrolling.
							if (!noMoreData && listItems != null && !loading && listItems.size() > 0) {
								loadingMore = true;
								loading = true;
								loadingLayout.setVisibility(View.VISIBLE);

								Utils.writeActionLog(activity,
										Utils.lastText,
										Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more),
										listItems.size() + "",
										"", "",
										Utils.nowFormatted());

								listOffset = listItems.size();
								loadList(listOffset);
							}
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});

		// tao du lieu
		if (listItems == null) {
			listItems = new ArrayList();
		}

		// tao custom adapter
		if (adapter == null) {
			adapter = new DocumentReviewAdapter(activity, listItems, this, false, false, 1);
		}
		listView.setAdapter(adapter);

	}

	/**
	 * Applies a REST list response to listItems. It hides the indicators, clears the old rows on a
	 * refresh unless appending, and stops with a dialog on any non-200 code. Otherwise it converts
	 * the JSON through fromJsonArrayFiltered with listPagingKey and stores getProcessedIds back as
	 * the key for the next page. Finally it appends the rows, or splices them in when appending,
	 * and updates the empty view and the count.
	 */
	private void handleListResponse(ServiceResponse modelEvent) {

		loadingLayout.setVisibility(View.GONE);
		loading = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		if (refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
			if (listItems != null) {
				if (!appending) listItems.clear();
			}
		}

		if (modelEvent.getErrorCode() != 200) {
			// connectErrors is incremented inside showConnectDialog. The first two dialogs
			// therefore use error_connect1, and from the third failure in a row (connectErrors 2)
			// error_connect2 is used.
			showConnectDialog(connectErrors < 2 ? activity.getString(R.string.error_connect1)
					: activity.getString(R.string.error_connect2));
			loadingMore = false;
			appending = false;
			adapter.notifyDataSetChanged();
			return;
		}
		connectErrors = 0;
		JSONArray listProvinces = null;
		try {
			// If the data is not a JSON array, listProvinces stays null. That null is then passed
			// to fromJsonArrayFiltered, and if the call throws, result stays the empty list
			// created below.
			listProvinces = new JSONArray(modelEvent.getData());
			if (listProvinces.length() > 0) {

				//- Ghi log quan trong xuong device
				String title_type_xetduyet = activity.getResources().getString(R.string.title_type_xetduyet);
				String title_enable_list_data_ky = activity.getResources().getString(R.string.enable_list_data_ky);
				String title_activity_review = activity.getResources().getString(R.string.tab_revew_1) + ": " + listItems.size();
				Utils.writeActionLog(
						activity,
						title_type_xetduyet,
						title_enable_list_data_ky,
						title_activity_review,
						"",
						"",
						Utils.nowFormatted());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<DocumentSignObj> result = new ArrayList<>();
		try {
			DocumentSignObj documentSignObj = new DocumentSignObj();
			result = documentSignObj.fromJsonArrayFiltered(listProvinces, listPagingKey);
			listPagingKey = documentSignObj.getProcessedIds();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty page marks the end of the data and takes the rows held as the total. For
		// example, 45 rows followed by an empty page reports 45 to the listener.
		if (!appending) {
			if (result != null) listItems.addAll(result);
			if (result != null && result.size() != 0) {
				// This adds the page size here. The scroll listener and the retry button overwrite
				// listOffset with listItems.size() before the next page.
				listOffset += result.size();
				noMoreData = false;
			} else {
				noMoreData = true;
				try {
					searchCount = Integer.valueOf(listItems.size());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				listener.onCountChanged(searchCount, 3);
			}
		} else {
			replaceListItems(listItems, result);
		}

		adapter.notifyDataSetChanged();
		if (listItems.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}

		loading = false;
		loadingMore = false;
		appending = false;
		progressBar.setVisibility(View.GONE);

		// Once the end is reached, the reported total is forced to match the rows actually held,
		// even if loadCount returned a different number.
		if (noMoreData) {
			if (searchCount != listItems.size()) {
				searchCount = listItems.size();
				listener.onCountChanged(searchCount, 3);
			}
		}
	}

	/**
	 * Finds the first row whose getUnitName equals selectedSignId at index i. It removes indices i
	 * + result.size() down to i, then inserts result at i. For example, i = 5 with 3 new rows
	 * removes rows 8 to 5 (four rows) and inserts 3. With a null or empty result only row 5 is
	 * removed. It then broadcasts "broadCastUpdateDocSignDetail" with isCloseMethod false when
	 * result contains a row with that unit name, and true otherwise, including when no row
	 * matched.
	 */
	private void replaceListItems(List listItems, List result) {
		for (int i = 0; i < listItems.size(); i++) {
			DocumentSignObj itemObj = (DocumentSignObj) listItems.get(i);
			if (itemObj.getUnitName().equals(selectedSignId)) {
				int replaceEndIndex = i;
				if (result != null && result.size() != 0) replaceEndIndex = i + result.size();
				// Removing from the highest index down keeps the lower indices still to be removed
				// valid.
				for (int j = replaceEndIndex; j >= i; j--) {
					try {
						// Indices past the end throw IndexOutOfBoundsException, which is caught so
						// that the lower indices are still removed.
						listItems.remove(j);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (result != null) listItems.addAll(i, result);
				break;
			}
		}
		Intent intent = new Intent("broadCastUpdateDocSignDetail");
		if (!(result == null || result.size() == 0 || listItems == null || listItems.size() == 0)) {
			boolean containsAllSelected = false;
			for (int j = 0; j < result.size(); j++) {
				DocumentSignObj tempItem = (DocumentSignObj) result.get(j);
				if (tempItem.getUnitName().equals(selectedSignId)) {
					containsAllSelected = true;
					break;
				}
			}
			if (containsAllSelected == true) {
				intent.putExtra("isCloseMethod", false);
				activity.sendBroadcast(intent);
				return;
			}
		}
		intent.putExtra("isCloseMethod", true);
		activity.sendBroadcast(intent);
	}

	/**
	 * Parses an HTTPMessage into a ModelEvent according to its code. A failed list parse also
	 * clears appending. Any other code, or a failed parse, returns the fresh ModelEvent created
	 * here.
	 */
	private ModelEvent buildEvent(HTTPMessage msg) {
		DocumentReviewRequest request = new DocumentReviewRequest();
		ModelEvent ev = new ModelEvent();
		switch (msg.getCode()) {
			case REQUEST_LIST:
				try {
					ev = request.parseDocumentList(msg, activity);
				} catch (Exception ex) {
					ex.printStackTrace();
					appending = false;
				}
				break;
			case REQUEST_COUNT:
				try {
					ev = request.parseIntField(msg, activity, FieldDocumentSign.TOTAL);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
		}
		return ev;
	}

	/**
	 * Sends one list request starting at offset, after suppressing the previous one. Without a
	 * network it shows the no-internet dialog, hides the indicators, clears loading and returns.
	 * When appending, the offset becomes appendOffset and the third filter value is pageSize +
	 * offset, capped to the rows held minus offset. For example, with pageSize 20 and appendOffset
	 * 5: 50 rows held gives 25, but 12 rows held gives 7.
	 */
	private void loadList(int offset) {

		if (listRequest != null) {
			listRequest.setCallbackSuppressed(true);
			listRequest = null;
		}
		if (Utils.isNetworkAvailable(activity) == false) {
			showConnectDialog(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			// During a pull refresh, onRefreshComplete is posted 500 ms later rather than called
			// directly.
			if (refreshing) {
				refreshing = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();

					}
				}, 500);
			}
			loading = false;

			return;
		}
		requestTime = Utils.nowFormatted();
		DocumentReviewRequest request = new DocumentReviewRequest();
		listRequest = new ServerRequest();
		listRequest.setRequestId(REQUEST_LIST);
		String idx2 = "";
		if (appending) {
			offset = appendOffset;
			int lastItemIndex = GlobalInfo.pageSize + offset;
			if (searchText != null && searchText.length() != 0) {
				if (searchResults.size() <= lastItemIndex) {
					lastItemIndex = searchResults.size() - offset;
				}
			} else {
				if (listItems.size() <= lastItemIndex) {
					lastItemIndex = listItems.size() - offset;
				}
			}
			idx2 = "" + lastItemIndex;
		} else {
			pageSize = GlobalInfo.pageSize;
			idx2 = "" + pageSize;
		}
		// The count request in loadCount uses the same first two arguments, with empty paging
		// values and "1" in the last position.
		Map<String, String> action = request.buildFilterParams("3", searchText, idx2, offset + "", "0");
		// The REQUEST_LIST id set above is what onServiceResponse switches on when this fragment
		// gets the reply.
		listRequest.executeParallel(activity, action, "textAction.searchText", this);
	}

	/**
	 * Applies a list response to searchResults in the same way as handleListResponse. The
	 * differences: searchOffset is set to the row count instead of being incremented, the total is
	 * reported only while searchText is non-empty, and there is no final reconciliation of the
	 * count.
	 */
	private void handleSearchResponse(ServiceResponse modelEvent) {

		loadingLayout.setVisibility(View.GONE);
		loading = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		if (refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
			if (searchResults != null) {
				if (!appending) searchResults.clear();
			}
		}

		if (modelEvent.getErrorCode() != 200) {
			showConnectDialog(connectErrors < 2 ? activity.getString(R.string.error_connect1)
					: activity.getString(R.string.error_connect2));
			loadingMore = false;
			appending = false;
			adapter.notifyDataSetChanged();
			return;
		}
		connectErrors = 0;
		JSONArray listProvinces = null;
		try {
			listProvinces = new JSONArray(modelEvent.getData());
			if (listProvinces.length() > 0) {

				//- Ghi log quan trong xuong device
				String title_type_xetduyet = activity.getResources().getString(R.string.title_type_xetduyet);
				String title_enable_list_data_ky = activity.getResources().getString(R.string.enable_list_data_ky);
				String title_activity_review = activity.getResources().getString(R.string.tab_revew_1) + ": " + searchResults.size();
				Utils.writeActionLog(
						activity,
						title_type_xetduyet,
						title_enable_list_data_ky,
						title_activity_review,
						"",
						"",
						Utils.nowFormatted());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<DocumentSignObj> result = new ArrayList<>();
		try {
			DocumentSignObj documentSignObj = new DocumentSignObj();
			result = documentSignObj.fromJsonArrayFiltered(listProvinces, searchPagingKey);
			searchPagingKey = documentSignObj.getProcessedIds();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!appending) {
			if (result != null) searchResults.addAll(result);
			if (result != null && result.size() != 0) {
				searchOffset = searchResults.size();
				searchNoMore = false;
			} else {
				searchNoMore = true;
				if (searchText != null && searchText.length() > 0) {
					try {
						searchResultCount = Integer.valueOf(searchResults.size());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					listener.onCountChanged(searchResultCount, 3);
				}
			}
		} else {
			replaceListItems(searchResults, result);
		}
		adapter.notifyDataSetChanged();
		if (searchResults.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		loading = false;
		loadingMore = false;
		appending = false;
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Stores a count from the ModelEvent path in searchResultCount or searchCount according to
	 * mode, and reports it. A payload that is not numeric makes Integer.valueOf throw, and
	 * handleEvent catches that.
	 */
	private void handleSearchCount(ModelEvent ev) {
		String searchCount;
		searchCount = ev.getPayload().toString().trim();
		if (ev.getPayload() != null && searchCount.length() > 0) {
			if (searchText != null && searchText.length() > 0) {
				searchResultCount = Integer.valueOf(searchCount);
				listener.onCountChanged(searchResultCount, 3);
			} else {
				this.searchCount = Integer.valueOf(searchCount);
				listener.onCountChanged(this.searchCount, 3);
			}
		}
	}

	/**
	 * Applies a ModelEvent list page to listItems. Unlike the REST path, a page shorter than
	 * pageSize ends paging. For example, with pageSize 20, a page of 13 rows sets noMoreData. This
	 * path does not change the count.
	 */
	private void handleListEvent(ModelEvent modelEvent) {

		loadingLayout.setVisibility(View.GONE);
		if (refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
			if (listItems != null) {
				if (!appending) listItems.clear();
			}
		}
		List ketQuaTraVe = (List) modelEvent.getPayload();
		if (!appending) {
			if (ketQuaTraVe != null) listItems.addAll(ketQuaTraVe);
			if (ketQuaTraVe != null) {
				if (ketQuaTraVe.size() >= pageSize) {
					listOffset = listItems.size();
					noMoreData = false;
				} else {
					listOffset = listItems.size();
					noMoreData = true;
				}
			} else {
				noMoreData = true;
			}
		} else {
			replaceListItems(listItems, ketQuaTraVe);
		}
		adapter.notifyDataSetChanged();
		if (listItems.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		loading = false;
		loadingMore = false;
		appending = false;
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Search-mode counterpart of handleListEvent. It uses searchResults, searchOffset and
	 * searchNoMore with the same page-size rule.
	 */
	private void handleSearchEvent(ModelEvent modelEvent) {

		loadingLayout.setVisibility(View.GONE);
		// As in handleListEvent, a refresh here keeps searchResults when appending.
		if (refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
			if (searchResults != null && !appending) searchResults.clear();
		}

		List ketQuaTraVe = (List) modelEvent.getPayload();
		if (!appending) {
			if (ketQuaTraVe != null) searchResults.addAll(ketQuaTraVe);
			if (ketQuaTraVe != null) {
				if (ketQuaTraVe.size() >= pageSize) {
					searchOffset = searchResults.size();
					searchNoMore = false;
				} else {
					searchOffset = searchResults.size();
					searchNoMore = true;
				}
			} else {
				searchNoMore = true;
			}
		} else {
			replaceListItems(searchResults, ketQuaTraVe);
		}
		adapter.notifyDataSetChanged();
		if (searchResults.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		loading = false;
		loadingMore = false;
		appending = false;
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Chooses search or full list from the shared FragmentTabDocumentReview.searchText, not
	 * from searchText. The progress bar is hidden during a pull refresh.
	 */
	final void refreshData() {
		loadingMore = false;

		if (refreshing == false) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);

		}
		if (FragmentTabDocumentReview.searchText != null && FragmentTabDocumentReview.searchText.length() > 0) {
			loadSearchResults();
		} else {
			// Clearing searchText before reloadFromStart makes the later responses take the
			// full-list branches.
			searchText = "";
			reloadFromStart();
		}
	}

	/**
	 * Copies the tab's search text. When the text changed, it resets searchNoMore and the rows. It
	 * then resets searchOffset and searchPagingKey and requests the first search page.
	 */
	private void loadSearchResults() {
		if (searchResults == null) {
			searchResults = new ArrayList();
		}

		if (!searchText.equals(FragmentTabDocumentReview.searchText)) {
			searchText = FragmentTabDocumentReview.searchText;
			searchNoMore = false;
			searchResults.clear();
		}
		if (!refreshing) searchResults.clear();

		noDataView.setVisibility(View.GONE);
		if (refreshing == false && searchResults != null && searchResults.size() > 0) {
			progressBar.setVisibility(View.GONE);
			if (searchCount == 0) {
				loadCount();
			} else {
				listener.onCountChanged(searchCount, 3);
			}
			loading = false;
			return;
		}
		searchOffset = 0;
		if (!appending && !refreshing) {
			searchResults.clear();
			// Outside refresh and append, the list view is rebound to a new adapter over
			// searchResults. reloadFromStart later points the adapter back at listItems through
			// updateItems.
			adapter = new DocumentReviewAdapter(activity, searchResults, this, false, false, 1);
			listView.setAdapter(adapter);
		}
		searchPagingKey = ",";
		loadList(searchOffset);
	}

	/**
	 * Restarts the full list at offset 0 and sends the count request and the first page request.
	 * During a refresh or an append the old rows stay visible, and the response handlers clear
	 * them.
	 */
	private void reloadFromStart() {
		if (!appending && !refreshing) {
			listItems.clear();
			if (adapter == null) {
				adapter = new DocumentReviewAdapter(activity, listItems, this, false, false, 1);
				listView.setAdapter(adapter);
			} else {
				adapter.updateItems(listItems);
				adapter.notifyDataSetChanged();
			}
		}
		noDataView.setVisibility(View.GONE);

		listOffset = 0;
		loadCount();
		// The paging key is reset to its starting value so that the filtering of the first page
		// does not carry ids from the previous listing.
		listPagingKey = ",";
		loadList(listOffset);
	}

	/**
	 * Requests the total for the current searchText. The reply is handled in the REQUEST_COUNT
	 * branch of onServiceResponse, or through handleSearchCount on the ModelEvent path.
	 */
	final void loadCount() {
		if (Utils.isNetworkAvailable(activity) == false) {
			// Resetting listOffset makes the connect dialog's reload take the listView.setRefreshing() path.
			listOffset = 0;
			showConnectDialog(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			if (refreshing) {
				refreshing = false;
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
		DocumentReviewRequest request = new DocumentReviewRequest();
		// countRequest is replaced without suppressing an earlier count request. onStop suppresses
		// only the latest one.
		countRequest = new ServerRequest();
		countRequest.setRequestId(REQUEST_COUNT);
		Map<String, String> action = request.buildFilterParams("3", searchText, "", "", "1");
		countRequest.executeParallel(activity, action, "textAction.searchText", this);

	}

	/**
	 * Re-fetches from offset 0 with a limit equal to the rows held now, so the loaded depth is
	 * kept. For example, with 40 rows shown, one request asks for 40 rows from 0. The rows are
	 * cleared and the adapter is notified before the request, so the list is empty until the reply
	 * arrives.
	 */
	final void reloadList() {
		searchPagingKey = ",";
		listPagingKey = ",";
		int offset = 0;

		if (listRequest != null) {
			listRequest.setCallbackSuppressed(true);
			listRequest = null;
		}

		if (Utils.isNetworkAvailable(activity) == false) {
			showConnectDialog(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			if (refreshing) {
				refreshing = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();

					}
				}, 500);
			}
			loading = false;

			return;
		}

		loadCount();
		requestTime = Utils.nowFormatted();
		offset = 0;
		DocumentReviewRequest request = new DocumentReviewRequest();
		listRequest = new ServerRequest();
		listRequest.setRequestId(REQUEST_LIST);
		int limit;
		if (searchText != null && searchText.length() > 0) {
			limit = searchResults.size();
			searchResults.clear();
		} else {
			limit = listItems.size();
			listItems.clear();
		}
		adapter.notifyDataSetChanged();
		Map<String, String> action = request.buildFilterParams("3", searchText, limit + "", offset + "", "0");
		listRequest.executeParallel(activity, action, "textAction.searchText", this);
	}

	/**
	 * Sets the total for whichever mode is active, without notifying the listener.
	 */
	public void setCurrentCount(int count) {
		if (searchText != null && searchText.length() > 0) {
			searchResultCount = count;
		} else {
			searchCount = count;
		}
	}

	/**
	 * Handles replies from ServerRequest. A list reply first sends the "enableCountHome" and
	 * "enableCountTabReview" broadcasts, then goes to the search handler or the list handler, then
	 * is logged with requestTime. A count reply that is not HTTP 200 shows the connect dialog.
	 * Otherwise the body is parsed as the total for the active mode.
	 */
	@Override
	public void onServiceResponse(int id, ServiceResponse response) {
		switch (id) {
			case REQUEST_LIST:
				Intent intent = new Intent("enableCountHome");
				activity.sendBroadcast(intent);

				Intent intentReview = new Intent("enableCountTabReview");
				activity.sendBroadcast(intentReview);

				if (searchText != null && searchText.length() > 0) {
					handleSearchResponse(response);
				} else {
					handleListResponse(response);
				}
				Utils.logVipAction(activity, "textAction.searchText", requestTime, Utils.nowFormatted(), "", response.getErrorCode() + "");
				break;
			case REQUEST_COUNT:
				if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
					showConnectDialog(connectErrors < 2 ? activity.getString(R.string.error_connect1)
							: activity.getString(R.string.error_connect2));
					loadingMore = false;
					return;
				}
				connectErrors = 0;
				// If the text is not a number, the exception is printed and the previous total is
				// still reported to the listener.
				String searchCount = response.getData().toString().trim();
				if (searchCount != null && searchCount.length() > 0) {
					if (searchText != null && searchText.length() > 0) {
						try {
							searchResultCount = Integer.valueOf(searchCount);
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.onCountChanged(searchResultCount, 3);
					} else {
						try {
							this.searchCount = Integer.valueOf(searchCount);
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.onCountChanged(this.searchCount, 3);
					}
				}
				break;
		}
	}

	@Override
	public void onSigned(int taskID, String jsonResult, boolean success, boolean orgSignEnable) {

	}

	/**
	 * After a successful sign, removes one row and lowers the active total by one. The search
	 * starts at replyType, capped to the last index, and walks toward index 0 for the first row
	 * whose getUnitName equals Utils.getSignId(). For example, with 10 rows and replyType 15 it
	 * starts at 9. An empty list gives -1, and no row is removed.
	 */
	@Override
	public void onSignedWithCode(int code, String error, boolean success, boolean orgSignEnable, int replyType) {
		if (orgSignEnable) Popup_AlertDialog.showContextMessage(activity, error);
		if (!success) return;
		if (replyType >= adapter.getItems().size()) replyType = adapter.getItems().size() - 1;
		for (int i = replyType; i >= 0; i--) {
			DocumentSignObj obj = (DocumentSignObj) adapter.getItems().get(i);
			if (obj.getUnitName().equals(Utils.getSignId())) {
				adapter.getItems().remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		// The count drops only while it is above zero. When the count in use is zero the method
		// returns before onDocumentSigned is called.
		if (searchText != null && searchText.length() > 0 && searchResultCount != 0) {
			searchResultCount = searchResultCount - 1;
			listener.onCountChanged(searchResultCount, 3);
		} else if ((searchText == null || searchText.length() == 0) && searchCount != 0) {
			searchCount = searchCount - 1;
			listener.onCountChanged(searchCount, 3);
		} else {
			return;
		}
		// Runs only after the count was lowered, and passes the sign code on with tab index 3.
		listener.onPositionChanged(3, code);
	}

	@Override
	public void onSignCompleted() {

	}


	/**
	 * Callback for HTTPMessage replies. A non-200 ModelEvent shows an error and resets the load
	 * flags and indicators, except for count replies, which are ignored when they fail. Successful
	 * events go to handleEvent.
	 */
	@Override
	public void onMessage(HTTPMessage msg) {
		ModelEvent modelEvent = buildEvent(msg);
		if (modelEvent.getCode() != 200) {
			if (getActivity() != null && msg.getCode() != REQUEST_COUNT) {
				FunctionCommon.showErrorMessage(modelEvent.getCode(), modelEvent.getMessage(), activity);
				loading = false;
				refreshing = false;
				appending = false;
				listView.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			}
		} else {
			modelEvent = handleEvent(modelEvent);
		}
	}

	/**
	 * Failure callback for HTTPResponse. Count failures return at once. Otherwise the load flags
	 * are cleared and the result code is mapped: -1 and 500 stay as they are, and every other code
	 * is shown as 404. For example, 403 is shown as 404.
	 */
	@Override
	public void onResponse(HTTPResponse response) {
		if (response.getCode() == REQUEST_COUNT) return;

		loading = false;
		refreshing = false;
		appending = false;
		int errorCode = -1;
		if (response.getResultCode() == -1) {
			errorCode = -1;
		} else if (response.getResultCode() == 500) {
			errorCode = 500;
		} else {
			errorCode = 404;
		}
		if (getActivity() != null && visibleToUser) {
			FunctionCommon.showErrorMessage(errorCode, "", activity);

		}
		progressBar.setVisibility(View.GONE);
		listView.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
	}

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}


	/**
	 * Counts connection failures in a row. It is reset to 0 by every successful list or count
	 * response, and at 3 the retry button logs out instead.
	 */
	int connectErrors = 0;
	/**
	 * Stops dialogs from stacking. Only a retry click with connectErrors below 3 clears it again.
	 */
	boolean dialogShown = false;

	/**
	 * Shows a modal, non-cancelable connection-error dialog with a retry button. It returns
	 * without counting when a dialog is already up or the fragment is not visible. Clicks are
	 * ignored for the first 800 ms through reconnectAllowed.
	 */
	public void showConnectDialog(String message) {
		if (dialogShown || !visibleToUser) return;
		connectErrors++;
		reconnectAllowed = false;

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				reconnectAllowed = true;

			}
		}, 800);
		dialogShown = true;
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.popup_connect_confirm, null);
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();

		// The dialog takes 50% of the width in landscape and 90% in portrait. For example, a
		// 1920x1080 screen gives 960 px and a 1080x1920 screen gives 972 px.
		int dialogWidth = dm.widthPixels > dm.heightPixels ? (dm.widthPixels * 50) / 100 : (dm.widthPixels * 90) / 100;
		dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		TextView tv = (TextView) view.findViewById(R.id.tile);
		tv.setText(message);

		// xu ly su kien
		ImageView imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);
		// Before Lollipop the theme-free getDrawable overload is used. The icon is refresh while
		// connectErrors is below 3 and ic_logout from the third failure on, matching what the
		// click does.
		Drawable img = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? (connectErrors < 3 ? getResources().getDrawable(R.drawable.refresh) : getResources().getDrawable(R.drawable.ic_logout))
				: (connectErrors < 3 ? activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme()) : activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme())));
		imgRefresh.setImageDrawable(img);
		LinearLayout linearTaiLai = (LinearLayout) view.findViewById(R.id.ll_refresh);
		linearTaiLai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				if (!reconnectAllowed) return;
				dialog.dismiss();
				// Below three failures the button retries. From the third failure on it clears the
				// login state and opens the login screen.
				if (connectErrors < 3) {
					dialogShown = false;

					if (searchCount == 0) {
						if (listItems != null && listItems.size() > 0) {
							loadCount();
						}
					}

					Utils.writeActionLog(activity,
							Utils.lastText,
							Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload),
							"",
							"", "",
							Utils.nowFormatted());

					// listOffset is 0 when nothing has been paged in, or after loadCount ran
					// offline. Then listView.setRefreshing() is called instead of loading another page.
					if (listOffset == 0) {
						listView.setRefreshing();

					} else {
						if (searchText != null && searchText.length() > 0) {
							// The retry repeats the scroll listener's load-more guard, so it does
							// nothing when a load is running or the active list is exhausted or
							// empty.
							if (searchResults != null && !searchNoMore && searchResults.size() > 0 && !loading) {
								loadingMore = true;
								loading = true;
								loadingLayout.setVisibility(View.VISIBLE);
								searchOffset = searchResults.size();
								loadList(searchOffset);

								Utils.writeActionLog(activity,
										Utils.lastText,
										Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more),
										"" + searchResults.size(),
										"", "",
										Utils.nowFormatted());

							}
						} else {
							if (!noMoreData && listItems != null && !loading && listItems.size() > 0) {
								loadingMore = true;
								loading = true;
								loadingLayout.setVisibility(View.VISIBLE);
								listOffset = listItems.size();
								loadList(listOffset);
								Utils.writeActionLog(activity,
										Utils.lastText,
										Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more),
										"" + listItems.size(),
										"", "",
										Utils.nowFormatted());
							}
						}
					}
				} else {
					Bundle b = new Bundle();
					Utils.setLoginState(activity, false);
					GotoOtherActivity.gotoLogin(activity, b);
				}
			}
		});

	}

	/**
	 * searchResultCount is the search-mode total, searchOffset the number of search rows paged in,
	 * and searchNoMore the search-mode counterpart of noMoreData.
	 */
	int searchResultCount = 0;
	int searchOffset = 0;
	boolean searchNoMore = false;
	/**
	 * Set to false by showConnectDialog and back to true 800 ms later. It gates the retry click.
	 */
	boolean reconnectAllowed = false;

	/**
	 * Each key is passed into fromJsonArrayFiltered and replaced by getProcessedIds after every
	 * page. reloadFromStart, loadSearchResults and reloadList reset them.
	 */
	private String searchPagingKey = ",";
	private String listPagingKey = ",";

	/**
	 * Public entry with the same effect as a pull-down refresh, without writing the action log.
	 */
	public void startRefresh() {
		refreshing = true;
		loading = true;
		loadingLayout.setVisibility(View.GONE);
		refreshData();
	}


	/**
	 * Shows the progress bar and marks a load as running. With search text it loads search
	 * results. Otherwise it drops the search rows, suppresses any list request in flight and
	 * restarts the full list.
	 */
	public void onTabChanged() {
		progressBar.setVisibility(View.VISIBLE);
		loading = true;
		if (FragmentTabDocumentReview.searchText != null && FragmentTabDocumentReview.searchText.length() != 0) {
			loadSearchResults();
			return;
		}
		searchText = "";
		if (searchResults != null) searchResults.clear();
		if (listRequest != null) {
			listRequest.setCallbackSuppressed(true);
			listRequest = null;
		}
		reloadFromStart();
	}

	/**
	 * Re-fetches the page around the adapter's selected row. appending makes the handlers splice
	 * the result in with replaceListItems, and refreshing keeps the current rows and hides the
	 * progress bar.
	 */
	public void startLoadMore() {
		refreshing = true;
		appending = true;
		appendOffset = adapter.getSelectedPosition();
		selectedSignId = adapter.getSelectedTitle();
		refreshData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a VOfficeActivity, or this cast throws ClassCastException.
		this.activity = (VOfficeActivity) activity;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.document_sign_list, container, false);
		initViews(rootView);
		viewCreated = true;
		try {
			// Registration happens once per view. onDestroyView unregisters the receiver and nulls
			// it, so the next view registers it again.
			if (receiver == null) {
				receiver = new FragmentDocumentReviewed$BroasCastReLoadList(this);
				IntentFilter filter = new IntentFilter("Reload_List_Sign");
				activity.registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Responses arriving after stop are dropped. A load cut off here starts again in onStart.
		if (listRequest != null) listRequest.setCallbackSuppressed(true);
		if (countRequest != null) countRequest.setCallbackSuppressed(true);
		// A load running at stop time is remembered, and loading is cleared, so the fragment does
		// not stay blocked in the loading state.
		loadInterrupted = loading;
		loading = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The interrupted load restarts only when the views exist, and it uses whichever mode the
		// tab's search text selects.
		if (loadInterrupted && viewCreated) {
			loadInterrupted = false;
			loading = true;
			refreshData();
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;

		// On becoming visible with views ready, a new load starts unless one is already running.
		// In that case the progress bar is shown, but not during a pull refresh and not without a
		// network.
		if (visibleToUser && viewCreated == true) {

			if (!loading) {
				loading = true;
				refreshData();

			} else {
				if (refreshing == false) {
					// kiem tra ket noi mang
					if (Utils.isNetworkAvailable(activity)) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
