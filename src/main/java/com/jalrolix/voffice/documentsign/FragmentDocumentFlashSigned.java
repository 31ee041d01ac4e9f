/*
 * Shows a paged, pull-to-refresh list of documents to sign, in a plain mode and a search mode
 * chosen by whether FragmentTabElectronicSign.searchText is non-empty. Loads start from
 * setUserVisibleHint, onStart, pull-down, scrolling near the end, resetAndLoad and the retry
 * dialog; all go through loadPage or requestList, which posts request 12, while loadCount posts
 * request 15811178 for a total. onServiceResponse routes request 12 to handleSignList or
 * handleSearchList by the local searchText, and reports totals through
 * listener.onPositionChanged(count, 45). The loading, refreshing and retry flags are shared by all
 * these paths and keep requests from overlapping.
 */
package com.jalrolix.voffice.documentsign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentDocumentFlashSigned extends Fragment implements ConnectServiceListener, SignListener {

	/**
	 * Receives every total through onPositionChanged(count, 45); it must be set with setListener
	 * before any response arrives, since the handlers call it without a null check.
	 */
	private AdapterListener listener;
	VOfficeActivity activity;
	PullToRefreshListView listView;
	LinearLayout loadingView;
	private ProgressBar progressBar;
	/**
	 * Last first-visible position seen by onScroll, compared with the next one to tell the scroll
	 * direction.
	 */
	int firstVisibleItem = 0;
	boolean scrolledDown = false;
	
	/**
	 * Rows asked for per page; each request sends it with the current offset.
	 */
	protected int pageSize = GlobalInfo.pageSize;
	
	/**
	 * Offset of the next plain page; the retry dialog treats zero as "restart with a
	 * pull-to-refresh" rather than "load more".
	 */
	protected int signOffset = 0;
	/**
	 * Set once a plain page brings no new rows, which stops further load-more requests from
	 * scrolling or retry.
	 */
	Boolean noMoreSign = false;
	List signList;
	protected Boolean loadingMore = false;
	/**
	 * Zero makes requestList send the tab's filterType; any other value sends an empty filter.
	 */
	private int signType = 0;
	private final int actionCode = 12;
	/**
	 * Local copy of the tab's search text; when non-empty, scrolling, responses, counts and
	 * removals all act on the search list.
	 */
	String searchText = "";
	/**
	 * Start time of the current page request, logged with its end time in onServiceResponse.
	 */
	String requestTime;
	/**
	 * Total for the plain list; zero means unknown, which makes scrolling and retry fetch it
	 * through loadCount.
	 */
	int signCount = 0;
	
	private TextView emptyView;
	private boolean viewCreated = false;
	/**
	 * Set by onStop when a page load was cut off, so that onStart runs loadPage again.
	 */
	private boolean loadInterrupted = false;
	/**
	 * True during a pull or programmatic refresh; the handlers then clear the list when the
	 * response arrives, so old rows stay visible until new ones come.
	 */
	private boolean refreshing = false;
	/**
	 * Guards against overlapping page requests; set before a request and cleared by the handlers
	 * or on a network failure.
	 */
	boolean loading = false;
	/**
	 * Error dialogs are shown only while this is true.
	 */
	private boolean userVisible = false;
	/**
	 * The single in-flight page request; requestList suppresses and replaces it, so only the
	 * newest response reaches the handlers.
	 */
	ServerRequest searchTask;
	ServerRequest countTask;
	List searchList;
	private DocumentSignAdapter adapter;
	/**
	 * Comma-delimited string handed to fromJsonArrayFiltered and replaced by getProcessedIds after
	 * each plain page; loadSignList resets it to "," for page one.
	 */
	private String signIds = ",";
	private String searchIds = ",";
	/**
	 * Blocks a second error dialog; cleared only when the user chooses retry.
	 */
	boolean popupShowing;
	/**
	 * Stays false for 800 ms after a dialog opens, so early taps on retry are ignored.
	 */
	boolean retryReady;
	/**
	 * Errors shown since the last successful response; at 3 the dialog switches from retry to
	 * logout.
	 */
	int retryCount;
	String lastText;
	
	int searchCount;
	int searchOffset;
	boolean noMoreSearch;
		
	public static FragmentDocumentFlashSigned newInstance(){
        FragmentDocumentFlashSigned f = new FragmentDocumentFlashSigned();
        return f;
    }
	
	public FragmentDocumentFlashSigned() {
		popupShowing = false;
		retryReady = false;
		retryCount = 0;
		lastText = "";
		
		searchCount = 0;
		searchOffset = 0;
		noMoreSearch = false;
	}
	
	/**
	 * Called from onCreateView; wires pull-down and scroll listeners, and reuses the existing list
	 * and adapter when the view is recreated, so loaded rows survive.
	 */
	private void bindViews(View vRoot) {
		
		loadingView = (LinearLayout) vRoot.findViewById(R.id.ll_loading);
		listView = (PullToRefreshListView) vRoot.findViewById(R.id.pull_refresh_list);
		progressBar = (ProgressBar) vRoot.findViewById(R.id.prBar);
		
		emptyView = (TextView) vRoot.findViewById(R.id.tvNodata);
        
		// Only pull-down acts; it restarts the current mode from page one through refreshList.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshList();
				Utils.writeActionLog(activity, Utils.lastText
						, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh)
						, "", "", "", Utils.nowFormatted());
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {				
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem
					, int visibleItemCount, int totalItemCount) {
				// Records the direction: any increase of the first visible position counts as
				// scrolling down.
				if (firstVisibleItem > FragmentDocumentFlashSigned.this.firstVisibleItem) {
					scrolledDown = true;
				} else {
					scrolledDown = false;
				}
				FragmentDocumentFlashSigned.this.firstVisibleItem = firstVisibleItem;
				
				//Load them
				if(!listView.isRefreshing()){
					// Loading more starts once the last visible row is at or past the
					// second-to-last item. With 22 items, it fires when position 20 or later is
					// the last one shown.
					if (view.getLastVisiblePosition() >= totalItemCount - 2){
						// Search mode: load more only after the first search load has created the
						// list and while pages are still coming.
						if (searchText != null && searchText.length() > 0){
							if(searchList == null || noMoreSearch){
								return;
							}
							
							// The loading flag keeps repeated scroll events from asking for the
							// same offset twice; the offset is the row count, so 20 shown rows
							// request offset 20.
							if(searchList.size() > 0 && !loading){
								loadingMore = true;
								loading = true;
								loadingView.setVisibility(View.VISIBLE);
								searchOffset = searchList.size();
								requestList(searchOffset);
								Utils.writeActionLog(activity, Utils.lastText
										, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more)
										, searchList.size() + "", "", "", Utils.nowFormatted());
							}
						}else{
							// A missing plain total is fetched lazily once rows exist.
							if(signCount == 0 && signList != null && signList.size() > 0){
								loadCount();
							}
							
							if(noMoreSign || signList == null){
								return;
							}
							
							if(!loading && signList.size() > 0){
								loadingMore = true;
								loading = true;
								loadingView.setVisibility(View.VISIBLE);
								Utils.writeActionLog(activity, Utils.lastText
										, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more)
										, signList.size() + "", "", "", Utils.nowFormatted());
								signOffset = signList.size();
								requestList(signOffset);
							}
						}
					}
				}
			}
		});
		
		// Kept across view recreation; the adapter built here points at this same list until
		// setItems swaps it.
		if (signList == null) {
			signList = new ArrayList();
		}
		
		 if (adapter == null){
			 adapter = new DocumentSignAdapter(activity, signList, this, false, false, 3);
		 }
		 listView.setAdapter(adapter);
	}

	public void setSignType(int signType) {
		this.signType = signType;
	}
	
	/**
	 * Applies a page response in plain mode: clears for a refresh, appends the new rows, decides
	 * whether more pages exist, and updates the empty view and total.
	 */
	private void handleSignList(ServiceResponse response) {
		loadingView.setVisibility(View.GONE);
		loading = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		
		// Clearing here rather than at request time keeps the old rows on screen during a refresh.
		if(refreshing){
			refreshing = false;
			listView.onRefreshComplete();
			if(signList != null){
				signList.clear();
			}
		}
		
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			retryCount = 0;
			
			JSONArray arr = null;
			try {
				// If parsing fails, arr stays null; if fromJsonArrayFiltered then throws, newList
				// stays empty and the page counts as the end of data.
				arr = new JSONArray(response.getData());
				if(arr.length() > 0){
					// The logged size is taken before the new rows are appended.
					String msg = activity.getResources().getString(R.string.tab_ky_3) + ": " + signList.size();
					Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky)
							, activity.getResources().getString(R.string.enable_list_data_ky)
							, msg, "", "", Utils.nowFormatted());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			List<DocumentSignObj> newList = new ArrayList();
			try {
				DocumentSignObj secRes = new DocumentSignObj();
				newList = secRes.fromJsonArrayFiltered(arr, signIds);
				signIds = secRes.getProcessedIds();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(newList != null && signList != null){
				signList.addAll(newList);
			}
			
			// An empty page ends paging and makes the held row count the total; with 37 rows
			// loaded, 37 is reported.
			if(newList == null || newList.size() == 0){
				noMoreSign = true;
				try{
					signCount = Integer.valueOf(signList.size());
				}catch (Exception e) {	
					e.printStackTrace();
				}
				
				listener.onPositionChanged(signCount, 45);
			}else{
				// The scroll and retry paths overwrite this offset with the list size before their
				// next request.
				signOffset += newList.size();
				noMoreSign = false;
			}
		} else {
			// retryCount is read before showErrorDialog raises it: the first two failures show
			// error_connect1, the third shows error_connect2 and a logout icon.
			if(retryCount < 2){
				showErrorDialog(activity.getString(R.string.error_connect1));
			}else{
				showErrorDialog(activity.getString(R.string.error_connect2));
			}
			
			loadingMore = false;
			adapter.notifyDataSetChanged();
			// On failure the empty view and the noMoreSign flag keep their previous state.
			return;
		}
		
		adapter.notifyDataSetChanged();
		if(signList != null){
			if(signList.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}
		loading = false;
		loadingMore = false;
		progressBar.setVisibility(View.GONE);
		
		//Reset count if necessary		
		if(signList != null && noMoreSign && signCount != signList.size() && FragmentTabElectronicSign.filterType == -1){
			signCount = signList.size();
			listener.onPositionChanged(signCount, 45);
		}
	}
	
	/**
	 * Search-mode twin of handleSignList; it keeps its own id string and offset, and reports a
	 * total only while search text is still set.
	 */
	private void handleSearchList(ServiceResponse response) {
		loadingView.setVisibility(View.GONE);
		loading = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		
		if(refreshing){
			refreshing = false;
			listView.onRefreshComplete();
			if(searchList != null){
				searchList.clear();
			}
		}
		
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			retryCount = 0;
			
			JSONArray arr = null;
			try {
				arr = new JSONArray(response.getData());
				if(arr.length() > 0){
					String msg = activity.getResources().getString(R.string.tab_ky_3) + ": " + searchList.size();
					Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky)
							, activity.getResources().getString(R.string.enable_list_data_ky)
							, msg, "", "", Utils.nowFormatted());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			List<DocumentSignObj> newList = new ArrayList();
			try {
				DocumentSignObj secRes = new DocumentSignObj();
				newList = secRes.fromJsonArrayFiltered(arr, searchIds);
				searchIds = secRes.getProcessedIds();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(newList != null && searchList != null){
				searchList.addAll(newList);
			}
			
			if(newList == null || newList.size() == 0){
				noMoreSearch = true;
				
				if (searchText != null && searchText.length() > 0){
					try{
						searchCount = Integer.valueOf(searchList.size());
					}catch (Exception e) {	
						e.printStackTrace();
					}
					
					listener.onPositionChanged(searchCount, 45);
				}
			}else{
				if(searchList != null){
					// The next offset is the number of rows held, not a running sum of page sizes.
					searchOffset = searchList.size();
					noMoreSearch = false;
				}
			}
		} else {
			if(retryCount < 2){
				showErrorDialog(activity.getString(R.string.error_connect1));
			}else{
				showErrorDialog(activity.getString(R.string.error_connect2));
			}
			
			loadingMore = false;
			adapter.notifyDataSetChanged();
			return;
		}
		
		adapter.notifyDataSetChanged();
		if(searchList != null){
			if(searchList.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}
		loading = false;
		loadingMore = false;
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Chooses the mode from the tab's static search text; the progress bar is hidden during a
	 * refresh because the list shows its own indicator.
	 */
	private void loadPage() {
		loadingMore = false;
		if(!refreshing){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
		
		if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() > 0){
			loadSearchList();
		}else{
			// Clearing the local text puts scrolling, responses and removals back in plain mode.
			searchText = "";
			loadSignList();
		}
	}
	
	/**
	 * Issues one page request at the given offset for the current mode; the previous request is
	 * suppressed first, so a stale page cannot be appended.
	 */
	final void requestList(int offset) {
		if (searchTask != null) {
			searchTask.setCallbackSuppressed(true);
			searchTask = null;
		}
		
		// Without a network it reports the error, hides both indicators, closes any pull indicator
		// after 500 ms and clears loading so a later attempt can run.
		if (!Utils.isNetworkAvailable((Context) activity)){
			showErrorDialog(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			if(refreshing){
				refreshing = false;
				new Handler().postDelayed(new Runnable() {
					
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
		ActionEvent e = new ActionEvent();
		e.actionType = actionCode;
		
		DocumentSignRequest rq = new DocumentSignRequest();

		searchTask = new ServerRequest();
		// Request id 12 routes the response to the list handlers in onServiceResponse.
		searchTask.setRequestId(12);
		Map<String, String> map;
		
		// Only sign type 0 sends the tab filter; the final "0" asks for rows, whereas loadCount
		// sends "1".
		if(signType == 0){
			map = rq.buildFinancialSearchParams("45", signType + "", searchText, GlobalInfo.userId + ""
					, pageSize + "", offset + "", 1 + "", FragmentTabElectronicSign.filterType + "", "0");
		}else{
			map = rq.buildFinancialSearchParams("45", signType + "", searchText, GlobalInfo.userId + ""
					, pageSize + "", offset + "", 1 + "", "", "0");	
		}	
		
		searchTask.executeParallel(activity, map, "textAction.searchText", this);
	}

	/**
	 * Starts search mode from page one; the list is cleared, except when a refresh runs with
	 * unchanged text, in which case handleSearchList clears it on arrival.
	 */
	private void loadSearchList(){
		if(searchList == null){
			searchList = new ArrayList();
		}
		
		boolean needReload = false;
		if(!searchText.equals(FragmentTabElectronicSign.searchText)){
			searchText = FragmentTabElectronicSign.searchText;
			needReload = true;
			noMoreSearch = false;
			searchList.clear();
		}
		
		if(!needReload && refreshing == false){
			searchList.clear();
		}
		
		emptyView.setVisibility(View.GONE);
		searchOffset = 0;
	
		if (adapter == null){
			adapter = new DocumentSignAdapter(activity, searchList, this, false, false, 3);
			listView.setAdapter(adapter);
		}else{
			// The shared adapter is pointed at the search list, so onSignedWithCode then removes
			// from this list.
			adapter.setItems(searchList);
		}
		
		// Page one starts with a fresh processed-id string.
		searchIds = ",";
		// A pending total request is suppressed so it cannot overwrite the search total.
		if (countTask != null) countTask.setCallbackSuppressed(true);
		requestList(searchOffset);
	}
	
	/**
	 * Starts plain mode from page one, clearing now unless refreshing, and asks for a server total
	 * only when the tab filter is -1.
	 */
	private void loadSignList(){
		if(refreshing == false){
			signList.clear();
		}
		
		if (adapter == null){
			adapter = new DocumentSignAdapter(activity, signList, this, false, false, 3);
			listView.setAdapter(adapter);
		}else{
			adapter.setItems(signList);
		}
		emptyView.setVisibility(View.GONE);
		signOffset = 0;
		
		if(FragmentTabElectronicSign.filterType == -1){
			loadCount();
		}
		
		signIds = ",";
		requestList(signOffset);
	}
	
	/**
	 * Posts the total request (id 15811178) with no search text, no paging and filter -1; the
	 * result lands in onServiceResponse.
	 */
	final void loadCount() {
		if (!Utils.isNetworkAvailable((Context) activity)){
			// Resetting the offset here makes a later retry take the pull-to-refresh path.
			signOffset = 0;
			showErrorDialog(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			if(refreshing){
				refreshing = false;
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			return;
		}
		
		DocumentSignRequest rq = new DocumentSignRequest();

		countTask = new ServerRequest();
		countTask.setRequestId(15811178);
		Map<String, String> map = rq.buildFinancialSearchParams("45", signType + "", "", GlobalInfo.userId + ""
				, "", "", "", "-1", "1");			
		
		countTask.executeParallel(activity, map, "textAction.searchText", this);
	}

	/**
	 * Dispatches both request types; the mode is decided by the local searchText at the time the
	 * response arrives, not when it was sent.
	 */
	@Override
	public void onServiceResponse(int requestCode, ServiceResponse response) {
		switch (requestCode) {
		case 12:
			// Both broadcasts go out on every page response, successful or not.
			Intent it = new Intent("enableCountHome");
			activity.sendBroadcast(it);
			
			Intent tabCountIntent = new Intent("enableCountTabSign");
			activity.sendBroadcast(tabCountIntent);
			
			if (searchText != null && searchText.length() > 0){
				handleSearchList(response);
			}else{
				handleSignList(response);
			}
			
			Utils.logVipAction(activity, "textAction.searchText", requestTime, Utils.nowFormatted()
					, "", "" + response.getErrorCode());
			break;
		case 15811178:
			if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
				retryCount = 0;
				String result = response.getData().toString().trim();
	
				if (result == null)
					return;
				if (result.length() > 0) {
					if (searchText != null && searchText.length() > 0){
						try {
							// A result that does not parse as an integer leaves the previous
							// total, which is still reported.
							searchCount = Integer.valueOf(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.onPositionChanged(searchCount, 45);
					}else{
						try {
							signCount = Integer.valueOf(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.onPositionChanged(signCount, 45);
					}
				}
			} else {
				if(retryCount < 2){
					showErrorDialog(activity.getString(R.string.error_connect1));
				}else{
					showErrorDialog(activity.getString(R.string.error_connect2));
				}
				
				loadingMore = false;
				return;
			}
			break;
		}
	}

	@Override
	public void onSigned(int error, String message, boolean doOtherAction, boolean showAlert) {
	}

	/**
	 * After a sign action, removes one row from whichever list the adapter holds and lowers the
	 * matching total; a sign reports nothing unless doOtherAction is true.
	 */
	@Override
	public void onSignedWithCode(int error, String message, boolean doOtherAction, boolean showAlert
			, int pos) {
		if (showAlert){
			Popup_AlertDialog.showContextMessage((Context) activity, message);
		}
		
		if (!doOtherAction)
			return;
 
		// Clamps the start index: pos 5 with 3 rows starts at 2; with no rows it becomes -1 and
		// the loop does nothing.
		if(pos >= adapter.getItems().size()){
			pos = adapter.getItems().size() - 1;
		}
		
		// Walks backward from pos and removes only the nearest row whose getUnitName equals
		// Utils.getSignId().
		for (int i = pos; i >= 0; i--) {
			if (((DocumentSignObj) adapter.getItems().get(i)).getUnitName().equals(Utils.getSignId())){
				adapter.getItems().remove(i);
				break;
			}
		}

		adapter.notifyDataSetChanged();
		// Counters are only decremented while above zero, so they never go below zero. A zero
		// search count leaves the sign count as it is.
		if(searchText != null && searchText.length() > 0 && searchCount != 0){
			--searchCount;
			listener.onPositionChanged(searchCount, 45);
		}else{
			if(signCount == 0 || (searchText != null && searchText.length() > 0)) return;
			--signCount;
			listener.onPositionChanged(signCount, 45);
		}
	}
	
	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Shows one non-cancelable connection-error dialog at a time, only while visible; retry is
	 * accepted after 800 ms, and from the third error on the button logs the user out instead.
	 */
	public void showErrorDialog(String message) {
		if(popupShowing == true || userVisible == false){
			return;
		}
		retryCount++;
		retryReady = false;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				retryReady = true;
			}
		}, 800);
		popupShowing = true;
		
		LayoutInflater inflaterC = LayoutInflater.from(activity);
		View view = inflaterC.inflate(R.layout.popup_connect_confirm, null);
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		
		DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
		int width = 0;
		// The dialog takes half the width in landscape and 90% in portrait; a 1080-pixel-wide
		// portrait screen gives 972.
		if(displaymetrics.widthPixels > displaymetrics.heightPixels){
			width = displaymetrics.widthPixels*50/100;
		}else{
			width = displaymetrics.widthPixels*90/100;
		}
		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		dialog.show();
		
		TextView tvMsg = (TextView) view.findViewById(R.id.tile);
		tvMsg.setText(message);
		
		ImageView imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);
		Drawable img = null;
		
		if (retryCount < 3){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				img = getResources().getDrawable(R.drawable.refresh);
			}else{
				img = activity.getResources().getDrawable(R.drawable.refresh
						, activity.getApplicationContext().getTheme() );
			}
		}else{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				img = getResources().getDrawable(R.drawable.ic_logout);
			}else{
				img = activity.getResources().getDrawable(R.drawable.ic_logout
						, activity.getApplicationContext().getTheme() );
			}
		}
		
		imgRefresh.setImageDrawable(img);
		
		final LinearLayout lrRefresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
		lrRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(retryReady == false){
					return;
				}
				dialog.dismiss();
				if(retryCount < 3){
					popupShowing = false;
					
					// Retry also fetches the plain total when it is still missing and rows are
					// shown.
					if((searchText == null || searchText.length() == 0) && signCount == 0 && signList != null && signList.size() > 0){
						loadCount();
					}
					
					Utils.writeActionLog(activity, Utils.lastText
							, Utils.lastTabText + " - " + activity.getResources().getString(R.string.title_reload)
							, "", "", "", Utils.nowFormatted());
					
					// With no offset, retry restarts through the list's refresh indicator;
					// otherwise it repeats the same load-more step as scrolling.
					if(signOffset == 0){
						listView.setRefreshing();
					}else{
						if (searchText != null && searchText.length() > 0){
							if(searchList == null || noMoreSearch){
								return;
							}
							
							if(searchList.size() > 0 && !loading){
								loadingMore = true;
								loading = true;
								loadingView.setVisibility(View.VISIBLE);
								searchOffset = searchList.size();
								requestList(searchOffset);
								Utils.writeActionLog(activity, Utils.lastText
										, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more)
										, searchList.size() + "", "", "", Utils.nowFormatted());
							}
						}else{
							if(noMoreSign || signList == null){
								return;
							}
							
							if(!loading && signList.size() > 0){
								loadingMore = true;
								loading = true;
								loadingView.setVisibility(View.VISIBLE);
								signOffset = signList.size();
								requestList(signOffset);
								Utils.writeActionLog(activity, Utils.lastText
										, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more)
										, signList.size() + "", "", "", Utils.nowFormatted());
							}
						}
					}
				}else{
					Bundle extras = new Bundle();
					// The logged-in state is cleared before opening login.
					Utils.setLoginState(activity, false);
					GotoOtherActivity.gotoLogin(activity, extras);
				}
			}
		});
	}
	
	/**
	 * Sets refreshing before loadPage so the handlers clear the list on arrival, and sets loading
	 * so scrolling cannot start a second request.
	 */
	public void refreshList() {
		refreshing = true;
		loading = true;
		loadingView.setVisibility(View.GONE);
		
		loadPage();
	}
	
	/**
	 * Stores an externally supplied total into whichever mode is current.
	 */
	public void setTotalCount(int totalCount){
		if (searchText != null && searchText.length() > 0){
			searchCount = totalCount;
		}else{
			signCount = totalCount;
		}
	}
	
	/**
	 * In plain mode, drops the search rows and suppresses any pending search page before loading;
	 * otherwise it restarts the search.
	 */
	public void resetAndLoad(){
		progressBar.setVisibility(View.VISIBLE);
		loading = true;
		if(FragmentTabElectronicSign.searchText == null 
				|| FragmentTabElectronicSign.searchText.length() == 0){
			searchText = "";
			if(searchList != null){
				searchList.clear();
			}
			
			if (searchTask != null) {
				searchTask.setCallbackSuppressed(true);
				searchTask = null;
			}
			
			loadSignList();
		}else{
			loadSearchList();
		}
	}
	
	/**
	 * Clears the plain rows at once; if a load is already running it only shows the progress bar
	 * and lets that load fill the list.
	 */
	public void reloadSignList(int count) {
		signList.clear();
		adapter.notifyDataSetChanged();
		
		if(!loading){
			loading = true;
			loadPage();
		}else{
			if(!refreshing){
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onSignCompleted() {
		
	}
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		this.activity = (VOfficeActivity) act;
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vRoot = inflater.inflate(R.layout.document_sign_list, container, false);
		bindViews(vRoot);
		// Set after bindViews, so loads from setUserVisibleHint and onStart only run once the
		// views exist.
		viewCreated = true;
		
		return vRoot;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes a load that onStop cut off.
		if (loadInterrupted && viewCreated) {
			loadInterrupted = false;
			loadPage();
		}
	}

	/**
	 * Pending responses after stop are suppressed so they do not touch views. The tasks are not
	 * nulled here; a load cut off here starts again in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if(searchTask != null){
			searchTask.setCallbackSuppressed(true);
			// Marked as interrupted only when a page load was actually in flight.
			loadInterrupted = loading;
		}
		if(countTask != null){
			countTask.setCallbackSuppressed(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		
		if(isVisibleToUser && viewCreated){
			if(!loading){
				loading = true;
				loadPage();
			}else{
				if(!refreshing){
					if (Utils.isNetworkAvailable((Context) activity)){
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
