/*
 * Shows a paged, pull-to-refresh list of review documents, kept as two lists: signList for the
 * default view and tabSignList while FragmentTabDocumentReview.searchText is non-empty. loadData
 * picks loadDefaultList or loadSearchList, which call requestList; the server answers through
 * onServiceResponse, where request ids 0 and 2 carry a JSON page that handleResponse appends via
 * showSignList or showEnactList, and id 1 carries a total count passed to the AdapterListener. The
 * isBusy flag keeps page loads from overlapping: it is set before a load starts and cleared by the
 * show methods or the error paths. Scrolling near the end asks for the next page from the current
 * list size, onStop suppresses pending callbacks, and onStart resumes a load that stop
 * interrupted.
 */
package com.jalrolix.voffice.document.review;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EnactReviewFragment extends Fragment implements ConnectServiceListener, SignListener {

	PullToRefreshListView listView;
	/**
	 * Set in onAttach; the host activity must be a VOfficeActivity or that cast fails.
	 */
	VOfficeActivity activity;

	/**
	 * Page requests (getEnact 0) go through requestTask; count requests (getEnact 1) go through
	 * newRequestTask, so a count request never replaces or suppresses the page task.
	 */
	ServerRequest requestTask;
	ServerRequest newRequestTask;
	DocumentReviewAdapter adapter;
	/**
	 * signList backs the adapter in default mode; tabSignList backs a separate adapter created by
	 * loadSearchList in search mode.
	 */
	List signList;
	List tabSignList;
	LinearLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView noDataText;

	AdapterListener listener;

	/**
	 * isRefreshing marks a pull-down refresh: the old rows stay on screen until the first page
	 * arrives, and then showSignList or showEnactList clears them before appending.
	 */
	boolean isRefreshing = false;
	boolean isBusy = false;
	/**
	 * Set when a page comes back null or empty; it stops onScroll from asking for further default
	 * pages until a non-empty page arrives.
	 */
	Boolean hasNoMore = false;
	boolean dialogShowing = false;
	/**
	 * Search text of the rows currently held; empty means default mode, and onScroll,
	 * setCurrentCount and onSignedWithCode branch on it.
	 */
	String lastSearchText = "";

	int firstVisibleItem = 0;
	/**
	 * True when the first visible row index grew since the previous onScroll call.
	 */
	boolean scrolledDown = false;

	final int MODE_INITIAL = 0;
	final int MODE_REFRESH = 1;
	final int MODE_LOAD_MORE = 2;
	/**
	 * Registered once in onCreateView and unregistered in onDestroy.
	 */
	BroadcastReceiver reloadReceiver;

	public static EnactReviewFragment newInstance() {
		EnactReviewFragment f = new EnactReviewFragment();
		return f;
	}

	/**
	 * Mirrors setUserVisibleHint; showErrorDialog only shows a dialog while this is true.
	 */
	boolean visibleToUser = false;

	protected int pageSize = GlobalInfo.pageSize;
	/**
	 * Offset of the next default page; requestList sends it together with pageSize.
	 */
	protected int listOffset = 0;
	protected Boolean isLoadingMore = false;
	/**
	 * Get the list items count
	 */
	int signCount = 0;
	/**
	 * View create status
	 */
	private boolean viewCreated = false;

	/**
	 * False for the first 800 ms after an error dialog appears, so taps on its refresh button are
	 * ignored during that window.
	 */
	boolean canRetry = false;

	/**
	 * Set by onStop when a load was in flight, so onStart can start it again.
	 */
	boolean loadInterrupted = false;

	/**
	 * Incremented for each error dialog shown and reset to 0 on any HTTP OK response; from 3
	 * upward the dialog offers logout instead of retry.
	 */
	int retryCount = 0;

	String pendingKeyword = "";
	
	/**
	 * Search-mode counterparts of hasNoMore, signCount and listOffset.
	 */
	boolean tabHasNoMore;
	int tabCount = 0;
	int tabOffset = 0;

	/**
	 * Looks up the views, wires pull-down refresh and scroll-based paging, and binds the adapter;
	 * the adapter is created over signList only when none exists yet.
	 */
	private void bindViews(View view) {
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		progressBar = (ProgressBar) view.findViewById(R.id.prBar);
		noDataText = (TextView) view.findViewById(R.id.tvNodata);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// isRefreshing makes the show methods clear the old rows, and isBusy blocks scroll
				// paging until the refreshed page lands; the bottom loader is hidden because the
				// pull indicator already shows progress.
				isRefreshing = true;
				isBusy = true;
				loadingLayout.setVisibility(View.GONE);

				loadData();

				Utils.writeActionLog(activity, Utils.lastText,
						Utils.lastSubTabText + " - "
								+ activity.getResources().getString(R.string.action_refesh), "", "", "",
						Utils.nowFormatted());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Compares with the previous callback's value to record scroll direction.
				if (firstVisibleItem > EnactReviewFragment.this.firstVisibleItem) {
					scrolledDown = true;
				} else {
					scrolledDown = false;
				}
				EnactReviewFragment.this.firstVisibleItem = firstVisibleItem;

				// No paging while a pull refresh is in progress.
				if (!listView.isRefreshing()) {
					// Fires when the last visible row is within two rows of the end, e.g. with 20
					// rows, last visible position 18 triggers it.
					if (view.getLastVisiblePosition() >= totalItemCount - 2) {
						if (lastSearchText == null
								|| lastSearchText.length() <= 0) {
							// A count of 0 with rows already loaded means the count request failed
							// or was never made, so it is asked for again.
							if (signCount == 0) {
								if (signList != null && signList.size() > 0) {
									requestList(listOffset, 1, 1);
								}
							}
							
							// A next page is requested only if the previous page was non-empty,
							// rows exist and no other load is running.
							if (!hasNoMore && signList != null && !isBusy
									&& signList.size() > 0) {

								isLoadingMore = true;
								/**
								 * Set default busy state to TRUE
								 */
								isBusy = true;

								/**
								 * Display loader at the bottom
								 */
								loadingLayout.setVisibility(View.VISIBLE);
								Utils.writeActionLog(activity, Utils.lastText,
										Utils.lastSubTabText
												+ " - "
												+ activity
														.getResources()
														.getString(R.string.action_load_list_more),
										signList.size() + "", "", "",
										Utils.nowFormatted());
								// The offset is the number of rows held, e.g. 20 rows loaded asks
								// for rows from offset 20.
								listOffset = signList.size();
								requestList(listOffset, 0, 0);
							}
						} else {

								// Search mode pages through tabSignList with request id 2, guarded
								// the same way by tabHasNoMore and isBusy.
								if (tabSignList != null && !tabHasNoMore
										&& tabSignList.size() > 0 && !isBusy) {

									isLoadingMore = true;
									/**
									 * Set default busy state to TRUE
									 */
									isBusy = true;

									loadingLayout.setVisibility(View.VISIBLE);
									tabOffset = tabSignList.size();
									requestList(tabOffset, 2,
											0);
									Utils.writeActionLog(activity,
											Utils.lastText, Utils.lastSubTabText
													+ " - "
													+ activity
															.getResources()
															.getString(
																	R.string.action_load_list_more),
											tabSignList.size() + "", "", "",
											Utils.nowFormatted());

							}

						}
					}
				}
			}				
		});

		if (signList == null)
			signList = new ArrayList<>();
		if (adapter == null) {
			adapter = new DocumentReviewAdapter(activity, signList, this, false,false,3);
			adapter.setShowAll(true);
		}
		listView.setAdapter(adapter);

	}
	
	/**
	 * Appends one default page; a null or empty page ends paging and reports the row count as the
	 * total, while a non-empty page advances listOffset.
	 */
	private void showSignList(List items) {

		loadingLayout.setVisibility(View.GONE);

		if (isRefreshing) {
			isRefreshing = false;
			listView.onRefreshComplete();

			if (signList != null)
				signList.clear();
		}

		// A null page adds nothing, but it still counts as the end of the list below.
		if (items != null)
			signList.addAll(items);

		if (items == null || items.size() == 0) {
			hasNoMore = true;
			
			try {
				// When the server has no more rows, the rows held are taken as the total count.
				signCount = signList.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onPositionChanged(signCount,
					10);
			
		}else {
			// Advances by the page length, e.g. offset 20 plus a 20-row page gives 40.
			listOffset = listOffset+items.size();
			hasNoMore = false;
		}	

		adapter.notifyDataSetChanged();

		if (signList.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}

		// Clearing isBusy here lets the next scroll near the end ask for another page.
		isBusy = false;
		isLoadingMore = false;/**
		 * Hide loading more indicator
		 */
		progressBar.setVisibility(View.GONE);

		/**
		 * Update signCount if invalid or no more data
		 */
		if (hasNoMore) {
			/**
			 * Compare total and send update if changed
			 */
			if(signCount != signList.size() && FragmentTabDocumentReview.tabType == 3){
				signCount = signList.size();

				listener.onPositionChanged(signCount,
						10);
			}
		}		
	}

	/**
	 * Search-mode twin of showSignList; tabOffset is set to the list size rather than incremented,
	 * and the count is only reported while the shared search text is still non-empty.
	 */
	private void showEnactList(List items) {
		loadingLayout.setVisibility(View.GONE);

		if (isRefreshing) {
			isRefreshing = false;
			listView.onRefreshComplete();
			
			if (tabSignList != null)
				tabSignList.clear();
		}
		
		if (items != null)
			tabSignList.addAll(items);

		if (items == null || items.size() == 0) {
			tabHasNoMore = true;

			if (FragmentTabDocumentReview.searchText != null
					&& FragmentTabDocumentReview.searchText.length() > 0) {

				try {
					tabCount = tabSignList.size();
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onPositionChanged(tabCount,
						10);
				
			}
		} else {
			tabOffset = tabSignList.size();
			tabHasNoMore = false;

		}

		adapter.notifyDataSetChanged();

		if (tabSignList.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
		
		isBusy = false;
		isLoadingMore = false;/**
		 * Hide loading more indicator
		 */
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Load data calling task
	 */
	final void loadData() {
		// Decides the load path from the static FragmentTabDocumentReview.searchText, which the
		// tab container owns and this fragment only reads.
		isLoadingMore = false;
		/**
		 * Hide loading indicator if refresh is called
		 */
		if (!isRefreshing) {
			// During a pull refresh the pull indicator is already visible, so the centre progress
			// bar stays hidden.
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		if (FragmentTabDocumentReview.searchText != null
				&& FragmentTabDocumentReview.searchText.length() > 0) {
			loadSearchList();
		} else {
			// Clearing lastSearchText switches onScroll, setCurrentCount and onSignedWithCode back
			// to default mode.
			lastSearchText = "";
			loadDefaultList();
		}
	}

	private void loadSearchList() {
		if(tabSignList == null)
			tabSignList = new ArrayList<Object>();
		/**
		 * Reset list if search text changed
		 */
		if (!lastSearchText.equals(FragmentTabDocumentReview.searchText)) {
			lastSearchText = FragmentTabDocumentReview.searchText;
			/**
			 * Default is still has more
			 */
			tabHasNoMore = false;
			tabSignList.clear();
		}		

		if(!isRefreshing)
			tabSignList.clear();
		
		noDataText.setVisibility(View.GONE);
		if(isRefreshing || tabSignList == null || tabSignList.size() <= 0){
			// Starts the search at offset 0 with a new adapter over tabSignList, replacing the
			// adapter field; loadDefaultList later points that adapter back at signList through
			// updateItems.
			tabOffset = 0;
			adapter = new DocumentReviewAdapter(activity, tabSignList, this,false,false,3);
			adapter.setShowAll(true);
			listView.setAdapter(adapter);
			requestList(tabOffset, 2, 0);
		}else{
			progressBar.setVisibility(View.GONE);
			if(signCount == 0){
				requestList(listOffset, 1, 1);
			}else
				listener.onPositionChanged(signCount,
						10);
			isBusy = false;
		} 
	}

	/**
	 * Empties signList unless a pull refresh is running, in which case showSignList clears it when
	 * the first page arrives.
	 */
	private void loadDefaultList() {
		if (!isRefreshing) {
			signList.clear();
			
		}
		
		
		if(adapter == null){
			adapter = new DocumentReviewAdapter(activity, signList,this, false,false, 3);
			adapter.setShowAll(true);
			listView.setAdapter(adapter);
		}else
			adapter.updateItems(signList);

		noDataText.setVisibility(View.GONE);
		
		
		if (isRefreshing || signList == null || signList.size() <= 0) {
			listOffset = 0;
	// For tab type 3 the total count is requested in parallel with the first page; it travels
	// through newRequestTask, so the page request that follows does not suppress it.
	if(FragmentTabDocumentReview.tabType == 3)
				requestList(listOffset, 1, 1);

			requestList(listOffset, 0, 0);
		} else {
			progressBar.setVisibility(View.GONE);
			if (signCount == 0)
				requestList(listOffset, 1, 1);
			else
				listener.onPositionChanged(signCount,
						10);
			isBusy = false;
		}
	}

	/**
	 * Stores an externally supplied total into tabCount in search mode, otherwise into signCount.
	 */
	public void setCurrentCount(int count){
		if (lastSearchText != null
				&& lastSearchText.length() > 0) {
			tabCount = count;
		} else
			signCount = count;
	}
	
	/**
	 * Builds and sends one request. Action is the request id that onServiceResponse switches on: 0 is
	 * a page of the default list, 2 a page of the search list, 1 the count. getEnact 1 marks a
	 * count request; callers always pair it with action 1.
	 */
	public void requestList(int offset, int action, int getEnact) {
		// Offline: show the error, hide both loaders and clear isBusy so a later scroll, retry or
		// visibility change can try again.
		if (!Utils.isNetworkAvailable((Context) activity)) {

			if (getEnact == 1) {
				// A failed count request also resets the default offset to 0.
				listOffset = 0;
			}
			showErrorDialog(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			if (isRefreshing) {
				isRefreshing = false;
				// The pull indicator is closed after a 500 ms delay through a Handler on this
				// thread's looper.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			isBusy = false;
			return;
		}

		ActionEvent event = new ActionEvent();
		event.actionType = action;

		DocumentSignRequest json = new DocumentSignRequest();
		try {
			Map para = null;
			// Count requests always use empty search text and tab type 3; page requests use
			// lastSearchText and the shared tabType.
			if(getEnact == 1){
				 para = json.buildSearchParams("", ""+pageSize,
							""+offset, 3, getEnact);
			}else{
				 para = json.buildSearchParams(lastSearchText, ""+pageSize,
							""+offset, FragmentTabDocumentReview.tabType, getEnact);
			}
			// Starting a new page request suppresses the callback of the previous page task, so an
			// older page cannot be appended after a newer one starts.
			if (requestTask != null) {
				if (getEnact == 0)
					requestTask.setCallbackSuppressed(true);
			}

			if (getEnact == 1) {
				newRequestTask = new ServerRequest();
				newRequestTask.setRequestId(action);
				newRequestTask.executeParallel(activity, para,
						"textAction.searchText", this);
			} else {
				// requestTime is recorded for page requests only.
				requestTime = Utils.nowFormatted();
				requestTask = new ServerRequest();
				requestTask.setRequestId(action);
				requestTask.executeParallel(activity, para,
						"textAction.searchText", this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FunctionCommon.showErrorMessage(201, "",
					activity);
		}

	}

	String requestTime;

	@Override
	public void onServiceResponse(int requestCode, ServiceResponse response) {
		switch (requestCode) {
		// Both page ids broadcast the same two count-enable intents before handling the page.
		case 0:
			Intent intent = new Intent("enableCountHome");
			activity.sendBroadcast(intent);

			Intent intentReview = new Intent(
					"enableCountTabReview");
			activity.sendBroadcast(intentReview);
            
            handleResponse(response, requestCode);
			break;
		case 2:
			Intent intentCount = new Intent("enableCountHome");
			activity.sendBroadcast(intentCount);

			Intent intentListReview = new Intent(
					"enableCountTabReview");
			activity.sendBroadcast(intentListReview);
			
			handleResponse(response, requestCode);
			break;
		// Count response: its data is the total as a plain integer string.
		case 1:
			
			
            // The first two failures show error_connect1 and later ones error_connect2, since
            // showErrorDialog increments retryCount after this check.
            if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
				
				if(retryCount < 2) {
					showErrorDialog(activity.getString(R.string.error_connect1));
				} else {
					showErrorDialog(activity.getString(R.string.error_connect2));
				}				
				
				isLoadingMore = false;
				return;
			}
			
			if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
				retryCount = 0;
				
				try {
					
						// The count goes to tabCount while searching, otherwise to signCount; a
						// parse failure keeps the old value but still reports it.
						if (FragmentTabDocumentReview.searchText != null
								&& FragmentTabDocumentReview.searchText
										.length() > 0) {
							
							try {
								tabCount = Integer.parseInt(response.getData());
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							listener.onPositionChanged(tabCount,
									10);
						} else {
							try {
								signCount = Integer.parseInt(response.getData());
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							listener.onPositionChanged(signCount,
									10);
						}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onSigned(int requestCode, String message, boolean status,
			boolean showMess) {

	}

	@Override
	public void onSignedWithCode(int requestCode, String message,
			boolean status, boolean showMess, int position) {

		// The message is shown even when signing failed; only a successful result removes a row.
		if (showMess)
			Popup_AlertDialog.showContextMessage((Context) activity, message);
		if (status == false)
			return;

		/**
		 * Find the object from list to remove
		 */
		String userName = Utils.getSignId();

		// Clamps the position to the last index, e.g. 5 rows and position 7 gives 4; an empty list
		// gives -1, so the loop below does nothing.
		if (position >= adapter.getItems().size())
			position = adapter.getItems().size() - 1;

		// Scans backwards from the position to 0 and removes only the first row whose unit name
		// equals Utils.getSignId().
		for (int i = position; i >= 0; i--) {

			if (((DocumentSignObj) adapter.getItems().get(i)).getUnitName()
					.equals(userName)) {
				adapter.getItems().remove(i);

				break;
			}
		}
		adapter.notifyDataSetChanged();
		// In search mode the search count drops by one, never below 0.
		if (lastSearchText != null && lastSearchText.length() > 0 && tabCount != 0) {
			tabCount--;
			listener.onPositionChanged(tabCount,
					10);
		} else {
			// At a default count of 0, or while searching, the method returns before
			// onCountChanged is called.
			if (signCount == 0 || (lastSearchText != null && lastSearchText.length() > 0))
				return;
			signCount--;
			listener.onPositionChanged(signCount,
					10);
			
			// Only the default branch updates the tab_sign badge on the activity.
			activity.updateTabBadge(signCount,
					"tab_sign");
		}
		
		listener.onCountChanged(10, requestCode);
	}

	/**
	 * Turns a page response into rows; any failure resets the busy, refresh and loader state so
	 * paging can resume later.
	 */
	void handleResponse(ServiceResponse response,
			int requestCode) {
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			if(retryCount < 2) {
				showErrorDialog(activity.getString(R.string.error_connect1));
			} else {
				showErrorDialog(activity.getString(R.string.error_connect2));
			}
			isBusy = false;
			isRefreshing = false;
			listView.onRefreshComplete();
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			return;
		}
		// Any successful response resets the failure streak used by the error dialog.
		retryCount = 0;
		try {
			// A body that is not a JSON array goes to the catch below, which resets state without
			// showing a dialog.
			JSONArray items = new JSONArray(response.getData());

			DocumentSignObj item = new DocumentSignObj();

			// Request id 2 feeds the search list; every other id reaching here feeds the default
			// list.
			if (requestCode == 2) {
				List result = item.fromJsonArray(items);
				if (items.length() > 0) {
					// The logged size is taken before the new page is appended.
					String note = activity.getResources().getString(R.string.tab_ky_7) + ": "
							+ tabSignList.size();
					Utils.writeActionLog(
							activity,
							activity.getResources().getString(R.string.title_type_xetduyet),
							activity.getResources().getString(
									R.string.enable_list_data_ky), note, "", "",
							Utils.nowFormatted());

				}
				showEnactList(result);
			} else {

				List result = item.fromJsonArray(items);
				if (items.length() > 0) {
					String note = activity.getResources().getString(R.string.tab_ky_7) + ": "
							+ signList.size();
					Utils.writeActionLog(
							activity,
							activity.getResources().getString(R.string.title_type_xetduyet),
							activity.getResources().getString(
									R.string.enable_list_data_ky), note, "", "",
							Utils.nowFormatted());

				}
				showSignList(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
			isBusy = false;
			isRefreshing = false;
			listView.onRefreshComplete();
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The show methods and the receiver call this listener without a null check, so it has to be
	 * set before the first response or broadcast.
	 */
	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	public void showErrorDialog(String text) {
		// Only one dialog at a time, and only while visible; otherwise the error is dropped and
		// retryCount does not grow.
		if (!dialogShowing && visibleToUser) {
			
			retryCount = retryCount + 1;
			
			canRetry = false;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					canRetry = true;
				}
			}, 800);
			
			dialogShowing = true;
			LayoutInflater inflater = LayoutInflater.from(activity);
			View change_fragment_layout = inflater.inflate(
					R.layout.popup_connect_confirm, null);

			// Not cancelable, so the back key cannot dismiss it.
			final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(change_fragment_layout);
			dialog.setCancelable(false);

			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

			int width;

			// Landscape uses half the screen width and portrait 90%, e.g. 1080 px portrait gives
			// 972 px.
			if (metrics.widthPixels > metrics.heightPixels) {
				width = 50 * metrics.widthPixels / 100;
			} else {
				width = 90 * metrics.widthPixels / 100;
			}

			dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

			dialog.show();

			TextView tv = (TextView) change_fragment_layout
					.findViewById(R.id.tile);
			tv.setText(text);

			ImageView imgMenu = (ImageView) change_fragment_layout.findViewById(R.id.img_refresh);

			Drawable drawMenu;
			// The icon matches the click action below: refresh while retryCount is under 3, logout
			// from 3 on.
			if(retryCount < 3) {
				// The theme-aware getDrawable overload exists only from Lollipop on.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					drawMenu = getResources().getDrawable(R.drawable.refresh);
				} else {
					drawMenu = activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
				}
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					drawMenu = getResources().getDrawable(R.drawable.ic_logout);
				} else {
					drawMenu = activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
				}
			}			

			imgMenu.setImageDrawable(drawMenu);
			
			LinearLayout ll_refresh = (LinearLayout) change_fragment_layout.findViewById(R.id.ll_refresh);
			
			ll_refresh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Taps in the first 800 ms are ignored.
					if(!canRetry) {
						return;
					}
					
					dialog.dismiss();
					
					if(retryCount < 3) {
						// Clearing dialogShowing lets the next failure open a new dialog; the
						// logout branch leaves it set.
						dialogShowing = false;
						
						if (signCount == 0) {
							if (signList != null && signList.size() > 0) {
								requestList(listOffset, 1, 1);
							}
						}
						Utils.writeActionLog(activity, Utils.lastText,
								Utils.lastSubTabText 
										+ " - "
										+ activity
												.getResources()
												.getString(R.string.title_reload),
								"", "", "",
								Utils.nowFormatted());
						
						// With nothing loaded yet the retry goes through the pull indicator;
						// otherwise it asks for the next page of the current mode exactly as
						// onScroll does.
						if (listOffset == 0) {
							listView.setRefreshing();
						} else {
							if (lastSearchText == null
									|| lastSearchText.length() <= 0) {
								if (!hasNoMore && signList != null && !isBusy
										&& signList.size() > 0) {

									isLoadingMore = true;
									//Set default busy state to TRUE
									isBusy = true;
									loadingLayout.setVisibility(View.VISIBLE);
									listOffset = signList.size();
									requestList(listOffset, 0, 0);
									
									Utils.writeActionLog(activity, Utils.lastText,
											Utils.lastSubTabText
													+ " - "
													+ activity
															.getResources()
															.getString(R.string.action_load_list_more),
											signList.size() + "", "", "",
											Utils.nowFormatted());									
								}
							} else {
								if (tabSignList != null && !tabHasNoMore
										&& tabSignList.size() > 0 && !isBusy) {

									isLoadingMore = true;
									/**
									 * Set default busy state to TRUE
									 */
									isBusy = true;

									loadingLayout.setVisibility(View.VISIBLE);
									tabOffset = tabSignList.size();
									requestList(tabOffset, 2,
											0);
									Utils.writeActionLog(activity,
											Utils.lastText, Utils.lastSubTabText
													+ " - "
													+ activity
															.getResources()
															.getString(
																	R.string.action_load_list_more),
											tabSignList.size() + "", "", "",
											Utils.nowFormatted());									
								}
							}					
						}											
					} else {
						// Too many failed retries: log out and leave
						Bundle bPushNotif = new Bundle();
						Utils.setLoginState(activity, false);
						GotoOtherActivity.gotoLogin(activity, bPushNotif);
					}
				}
			});
		}
	}

	/**
	 * Forces isBusy and runs the current mode's load without isRefreshing, so the list is emptied
	 * first; default mode also empties tabSignList.
	 */
	public void reload() {
		progressBar.setVisibility(View.VISIBLE);
		isBusy = true;
		if (FragmentTabDocumentReview.searchText != null
				&& FragmentTabDocumentReview.searchText.length() != 0) {
			loadSearchList();
		} else {
			lastSearchText = "";
			
			if(tabSignList != null)
				tabSignList.clear();
			loadDefaultList();
		}
	}

	/**
	 * Refresh started from code: rows stay visible until the first page replaces them; isBusy is
	 * not checked here.
	 */
	public void pullRefresh() {
		isRefreshing = true;
		loadData();
	}


	/**
	 * Empties the current mode's list at once; a new load starts only when idle, otherwise just
	 * the progress bar is shown.
	 */
	public void clearAndReload() {
		if (FragmentTabDocumentReview.searchText != null
				&& FragmentTabDocumentReview.searchText.length() > 0) {
			tabSignList.clear();
		} else {			
			signList.clear();
		}
		adapter.notifyDataSetChanged();
		if (!isBusy) {
			isBusy = true;
			loadData();
		} else if (!isRefreshing) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSignCompleted() {
	}

	/**
	 * Synchronize search text
	 */
	public void syncSearchText() {
		// Copies the shared search text so mode checks follow it before the next load.
		lastSearchText = FragmentTabDocumentReview.searchText;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (VOfficeActivity) activity;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the app language after a configuration change.
		Utils.applyLanguage(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.document_sign_list, container, false);

		bindViews(v);

		viewCreated = true;

		// First load when idle; if a load is already running, only the progress bar is shown, and
		// only when online.
		if (!isBusy) {
			isBusy = true;
			loadData();
		} else if (!isRefreshing
				&& Utils.isNetworkAvailable((Context) activity)) {
			progressBar.setVisibility(View.VISIBLE);
		}

		IntentFilter filter = new IntentFilter("reload_enact_sign");
		try {
			// The receiver is registered once per instance on the activity and removed in
			// onDestroy.
			if (reloadReceiver == null) {
				reloadReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						if (getActivity() != null) {
							if (FragmentTabDocumentReview.searchText != null
									&& FragmentTabDocumentReview.searchText
											.length() > 0) {
								// A reload_enact_sign broadcast drops the adapter's selected row
								// from the current mode's list and lowers that mode's count, not
								// below 0.
								int i = adapter.getSelectedPosition();
								if(tabSignList.size() > i)
									tabSignList.remove(i);
								
								if (tabCount >= 1)
									tabCount = tabCount - 1;

								listener.onPositionChanged(tabCount,
										10);
							} else {
								int i = adapter.getSelectedPosition();
								
								if(signList.size() > i)
									signList.remove(i);
								
								if (signCount >= 1)
									signCount = signCount - 1;

								listener.onPositionChanged(signCount,
										10);
							}
							adapter.notifyDataSetChanged();
						}
					}
				};
				activity.registerReceiver(reloadReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onDestroy() {
		if (reloadReceiver != null) {
			activity.unregisterReceiver(reloadReceiver);
			reloadReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Suppressing both tasks means responses arriving after stop are dropped, so an
		// interrupted load must be restarted.
		if (requestTask != null)
			requestTask.setCallbackSuppressed(true);
		if (newRequestTask != null) {
			newRequestTask.setCallbackSuppressed(true);
		}
		// A load that was running is marked interrupted and its flags and indicators are reset, so
		// onStart can restart it cleanly.
		if (isBusy || isRefreshing) {
			loadInterrupted = true;
			isBusy = false;
			isRefreshing = false;
			isLoadingMore = false;
			listView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads only if stop interrupted a load and the views exist.
		if (loadInterrupted && viewCreated) {
			loadInterrupted = false;
			if (!isBusy) {
				isBusy = true;
				loadData();
			}
		}
	}

	/**
	 * Set visibility of the document list fragment to user When visible -> call
	 * calling API to fetch data
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		visibleToUser = isVisibleToUser;

		// Each time the page becomes visible with its view created and nothing running, the list
		// is loaded again.
		if (isVisibleToUser) {
			if (viewCreated) {
				if (!isBusy) {
					isBusy = true;
					loadData();
				} else if (!isRefreshing
						&& Utils.isNetworkAvailable((Context) activity)) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
