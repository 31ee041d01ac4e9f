/*
 * Loads document rows page by page from the textAction.searchText service into a pull-to-refresh
 * list and asks the same service separately for the total count, keeping one list for the
 * unfiltered view and one for the text-filtered view. loadData picks the mode and calls
 * loadFiltered or loadUnfiltered, which start loadPage and, for the unfiltered list, loadCount.
 * Results come back through onServiceResponse or onMessage, and the handlers append or replace
 * rows and report totals through AdapterListener.onPositionChanged. The shared flags busy,
 * refreshing and searching decide whether a response clears, appends or replaces rows, and whether
 * scrolling or the retry dialog may ask for the next page. setUserVisibleHint starts the first
 * load, onStop suppresses callbacks and onStart restarts a load that onStop cut off.
 */
package com.jalrolix.voffice.document.review;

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
import android.view.ViewGroup.LayoutParams;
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
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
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

/**
 * Shows the refused documents in two modes chosen by filterText. Unfiltered mode uses items,
 * loadedCount, endReached, totalCount and listPagingKey; filtered mode uses filteredItems,
 * filteredOffset, filteredEndReached, filteredTotal and filteredPagingKey. List results arrive
 * either through onServiceResponse or through onMessage.
 */
public class FragmentDocumentRefused extends Fragment implements HTTPListenner, ConnectServiceListener, SignListener {
    VOfficeActivity activity;
    PullToRefreshListView listView;
    private DocumentReviewAdapter adapter;
    List items;
    List filteredItems;
    /**
     * The page request in flight. loadPage suppresses the previous one's callback before replacing
     * it, so only the newest page response is handled.
     */
    ServerRequest requestTask;
    /**
     * The latest total-count request. onStop suppresses its callback.
     */
    ServerRequest countTask;
    LinearLayout loadingLayout;
    int scrollPosition = 0;
    boolean scrolledDown = false;

    protected int pageSize = GlobalInfo.pageSize;
    protected int loadedCount = 0; //tong so da load ve
    Boolean endReached = false;
    protected Boolean loading = false;
    String filterText = "";
    int totalCount = 0;
    private boolean viewCreated = false;

    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * refreshing makes the next list response clear the old rows before adding the new ones. busy
     * blocks further scroll and retry loads until a response, an error or onStop releases it.
     */
    boolean refreshing = false, busy = false;
    private boolean visibleToUser = false;

    private AdapterListener listener;
    /**
     * Set by searchByText. The next list response then goes through replaceItem instead of being
     * appended, and the paging key is left unchanged.
     */
    private boolean searching = false;
    /**
     * Records in onStop whether a load was cut off, so that onStart can run loadData again.
     */
    private boolean loadInterrupted = false;
    /**
     * The adapter's selected title and position when searchByText ran. replaceItem matches rows
     * against the title, and loadPage uses the position as the offset.
     */
    private String selectedId = "";
    private int selectedIndex = 0;

    /**
     * Request ids that route results in onServiceResponse, buildEvent and handleEvent. The count
     * id is also used to keep count failures from showing errors in onMessage and onResponse.
     */
    private final int listRequestCode = 10;
    private final int countRequestCode = 11;

    String requestTime;

    /**
     * Paging keys start as "," after a full reload. Each page response hands its key to the parser
     * and stores the key the parser returns, and the next page uses that key.
     */
    private String listPagingKey = ",";
    private String filteredPagingKey = ",";


	public FragmentDocumentRefused() {
	}
	
	public static FragmentDocumentRefused newInstance() {
		FragmentDocumentRefused fragmentFirst = new FragmentDocumentRefused();
	    return fragmentFirst;
	}
	
	/**
	 * Dispatches a parsed event by action type. Each branch catches and prints its own exceptions,
	 * so a malformed count or list does not reach the caller.
	 */
	private ModelEvent handleEvent(ModelEvent data) {
		ModelEvent ev = null; 
		
		switch (data.getAction().actionType) {
		   // reload from the current offset
		   case 18995830:
			   try{
				   if (filterText != null && filterText.length() > 0) {
					   loadPage(filteredOffset);
				   } else {
					   loadPage(loadedCount);
				   }
	    		} catch (Exception E) {
	    			E.printStackTrace();
	    		}
		    	break;
		   // The count payload can arrive here through onMessage as well as through
		   // onServiceResponse.
		   case countRequestCode:
		       try{
		    	   handleCountEvent(data);
	    		} catch (Exception E) {
	    			E.printStackTrace();
	    		}
		    	break;
		    
		    // Picks the filtered or unfiltered handler from filterText at the moment the response
		    // arrives.
		    case listRequestCode:
		        try{
		        	if(filterText != null && filterText.length() > 0){
		        		handleFilteredListEvent(data);
		        	} else {
		        		handleListEvent(data);
		        	}
	    		} catch (Exception E) {
	    			E.printStackTrace();
	    		}
		    	break;
		}
		
		return ev;
	}

	/**
	 * Wires the pull-down refresh and the scroll paging. It creates items and the adapter only on
	 * the first call, so a recreated view reuses the loaded rows.
	 */
	private void bindViews(View view) {
		loadingLayout = view.findViewById(R.id.ll_loading);
		listView = view.findViewById(R.id.pull_refresh_list);
		progressBar = view.findViewById(R.id.prBar);
		emptyView = view.findViewById(R.id.tvNodata);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
				// A pull-down sets refreshing so the response replaces the rows. It sets busy so
				// scrolling cannot start a second load at the same time.
				refreshing = true;
				busy = true;

				loadingLayout.setVisibility(View.GONE);
				loadData();
				Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						   @Override
						   public void onScrollStateChanged(AbsListView view, int scrollState) {

						   }

						   @Override
						   public void onScroll(AbsListView view, int firstVisibleItem,
												int visibleItemCount, int totalItemCount) {
							   if (firstVisibleItem > scrollPosition) {
								   scrolledDown = true;
							   } else {
								   scrolledDown = false;
							   }

							   scrollPosition = firstVisibleItem;
							   // Loads more when the last visible row is within two of the end.
							   // For example, with 22 rows, reaching position 20 triggers a load,
							   // unless a refresh is already running.
							   if (!listView.isRefreshing() && view.getLastVisiblePosition() >= totalItemCount - 2) {

								   if (filterText != null && filterText.length() > 0) {// neu dang o trang loc text thi load them
									   if (filteredItems != null && !filteredEndReached && filteredItems.size() > 0 && !busy) {
										   loading = true;
										   busy = true;
										   loadingLayout.setVisibility(View.VISIBLE);

										   // The next filtered page starts after the rows already
										   // shown. For example, 20 filtered rows give offset 20.
										   filteredOffset = filteredItems.size();
										   loadPage(filteredOffset);
										   Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), filteredItems.size() + "", "", "", Utils.nowFormatted());
									   }

								   } else { // neu khong thi load binh thuong
									   // The count is asked for again only while no total is known
									   // but rows exist, such as after an earlier count request
									   // failed.
									   if (totalCount == 0 && items != null && items.size() > 0) {
										   loadCount();
									   }

									   if (!endReached && items != null && !busy && items.size() > 0) {


										   loading = true;
										   busy = true;
										   loadingLayout.setVisibility(View.VISIBLE);

										   Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), items.size() + "", "", "", Utils.nowFormatted());
										   // loadedCount is reset to the row count before the
										   // request. The response then adds the page size to it:
										   // 20 rows plus a page of 20 gives 40.
										   loadedCount = items.size();
										   loadPage(loadedCount);
									   }

								   }
							   }

						   }
					   }
		);

		if (items == null) {
			items = new ArrayList();
		}
		if (adapter == null) {
			// The adapter is created against items. loadFiltered swaps in a new adapter over
			// filteredItems, and loadUnfiltered points it back to items.
			adapter = new DocumentReviewAdapter(activity, items, this, false, false, 2);
		}

		listView.setAdapter(adapter);
	}

	/**
	 * Handles a list response from the ServerRequest path in unfiltered mode. The searching flag
	 * is read once and cleared at the start, so everything later in this method uses wasSearching.
	 */
	private void handleListResponse(ServiceResponse response) {
		loadingLayout.setVisibility(View.GONE);
		busy = false;
		boolean wasSearching = searching;
		searching = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);

		// Refresh clears the rows only when the response arrives, so the old list stays on screen
		// until then. Only a successful response clears them.
		if(refreshing){
			refreshing = false;
			listView.onRefreshComplete();

			if(items!=null && !wasSearching && response.getErrorCode() == HttpURLConnection.HTTP_OK)
				items.clear();
		}

		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			// A successful response resets the failure counter that showConnectDialog uses to
			// choose its message and icon.
			errorCount = 0;

			JSONArray arr = null;

			try {
				arr = new JSONArray(response.getData());

				if (arr.length() > 0) {
					String tab_size = activity.getResources().getString(R.string.tab_revew_2) + ": " + items.size() ;
					Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_xetduyet), activity.getResources().getString(R.string.enable_list_data_ky), tab_size, "", "", Utils.nowFormatted());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			List listTmp = new ArrayList();
			try {
				DocumentSignObj gob = new DocumentSignObj();
				// A search reload parses with the reset key "," and leaves listPagingKey
				// unchanged, so normal paging carries on where it was.
				listTmp = gob.fromJsonArrayFiltered(arr, wasSearching ? "," : listPagingKey);
				if (!wasSearching) listPagingKey = gob.getProcessedIds();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A search reload replaces the rows around the selected document. A normal page is
			// appended.
			if (wasSearching) replaceItem(items, listTmp);
			else if (listTmp != null) items.addAll(listTmp);
			// An empty normal page marks the end, and the number of rows held becomes the total
			// shown through the listener.
			if (!wasSearching && (listTmp == null || listTmp.size() == 0)) {
				endReached = true;

				try{
					totalCount = Integer.valueOf(items.size());
				} catch(Exception ex){
					ex.printStackTrace();
				}

				listener.onPositionChanged(totalCount, 1);

			} else if (!wasSearching) {
				// For example, a loadedCount of 40 and a page of 20 rows give 60.
				loadedCount += listTmp.size();
				endReached = false;
			}

			adapter.notifyDataSetChanged();

			if (items.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			busy = false;
			loading = false;

			progressBar.setVisibility(View.GONE);

			// Once the end is reached, the total is forced to the number of rows held. For
			// example, a server count of 25 with 23 rows held shows 23.
			if(endReached && totalCount != items.size()){
				totalCount = items.size();
				listener.onPositionChanged(totalCount, 1);
			}
		} else {
			// errorCount is checked before showConnectDialog raises it. The first two failures get
			// the first message, and later ones get the second.
			if (errorCount < 2)
				showConnectDialog(activity.getString(R.string.error_connect1));
			else
				showConnectDialog(activity.getString(R.string.error_connect2));

			loading = false;
		}
	}


	/**
	 * Finds the first row whose unit name equals selectedId and replaces it and the following rows
	 * with listUpdate. It then broadcasts whether the selected document is still in the new rows,
	 * so a detail screen can decide to close.
	 */
	private void replaceItem(List itemSrc, List listUpdate) {
		for (int i = 0; i < itemSrc.size(); i++) {
			if (((DocumentSignObj) itemSrc.get(i)).getUnitName().equals(selectedId)) {

				if (listUpdate != null && listUpdate.size() != 0) {
					// Removes from the highest index down, so the indices still to be removed do
					// not shift. For example, i = 2 with 3 new rows removes indices 5, 4, 3 and 2,
					// and an index past the end is printed and skipped.
					for (int j = (listUpdate.size() + i); j >= i; j--) {
						try{
							itemSrc.remove(j);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}

				} else {
					// With no new rows, only the matched row is removed.
					for (int j = i; j >= i; j--) {
						try{
							itemSrc.remove(j);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
				if (listUpdate != null) itemSrc.addAll(i, listUpdate);

				break;
			}
		}


		// isCloseMethod is true when the update or the list is empty, or when no new row carries
		// selectedId.
		Intent intent = new Intent("broadCastUpdateDocSignDetail");

		if (listUpdate == null || listUpdate.size() == 0 || itemSrc == null || itemSrc.size() == 0) {
			intent.putExtra("isCloseMethod", true);
			activity.sendBroadcast(intent);
		} else {
			boolean flgExists = false;
			for (int i = 0; i < listUpdate.size(); i++) {
				if (((DocumentSignObj) listUpdate.get(i)).getUnitName().equals(selectedId)) {
					flgExists = true;
					break;
				}
			}
			if (flgExists == true) {
				intent.putExtra("isCloseMethod", false);
				activity.sendBroadcast(intent);
			} else {
				intent.putExtra("isCloseMethod", true);
				activity.sendBroadcast(intent);
			}
		}
	}



	/**
	 * Parses an HTTPMessage into a ModelEvent by request code. A code other than the two request
	 * ids returns a new, empty ModelEvent.
	 */
	private ModelEvent buildEvent(HTTPMessage msg) {
		DocumentReviewRequest rq = new DocumentReviewRequest();
		ModelEvent data = new ModelEvent();

		switch (msg.getCode()) {
		case countRequestCode:
			try {
				data = rq.parseIntField(msg, activity, FieldDocumentSign.fileSignItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case listRequestCode:
			try {
				data = rq.parseDocumentList(msg, activity);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed list parse clears searching, so the next response is appended instead
				// of going through replaceItem.
				searching = false;
			}
			break;
		}
		return data;
	}
	
	/**
	 * Starts the list request for the current mode at the given offset. It is the only place that
	 * creates requestTask.
	 */
	private void loadPage(int offset) {
		// Suppressing the old task keeps its late response from being added after the new one.
		if (this.requestTask != null) {
			this.requestTask.setCallbackSuppressed(true);
			this.requestTask = null;
		}
		if (!Utils.isNetworkAvailable(activity)) {
			showConnectDialog(activity.getResources().getString(R.string.no_internet));

			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);

			// Without a network, a running pull-to-refresh is ended half a second later through a
			// Handler, and busy is released so that scrolling can try again.
			if (refreshing) {
				refreshing = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}

			busy = false;
			return;
		}
		// The request start time, which onServiceResponse logs together with the response time.
		requestTime = Utils.nowFormatted();

		DocumentReviewRequest rq = new DocumentReviewRequest();
		this.requestTask = new ServerRequest();
		this.requestTask.setRequestId(listRequestCode);

		Map params;

		// A search reload asks again for the rows from the selected position onward, capped at the
		// rows held. For example, pageSize 20, selectedIndex 5 and 12 rows give a limit of 12 − 5
		// = 7, and 40 rows keep a limit of 25.
		if(searching){
			offset = selectedIndex;
			int limit = (offset + GlobalInfo.pageSize);

			if (filterText != null && filterText.length() != 0) {
				if (filteredItems.size() <= limit)
					limit = filteredItems.size() - offset;

			} else {
				if (items.size() <= limit) limit = items.size() - offset;
			}
			params = rq.buildFilterParams("1", filterText, "" + limit, "" + (offset), "0");
		} else {
			// Normal pages use the current GlobalInfo.pageSize. The last parameter "0" sets this
			// call apart from the count call in loadCount, which passes "1".
			pageSize = GlobalInfo.pageSize;
			params = rq.buildFilterParams("1", filterText, "" + pageSize, offset + "", "0");
		}

		this.requestTask.executeParallel(activity, params, "textAction.searchText", this);
	}
	
	int errorCount = 0;
	/**
	 * Works like handleListResponse but on filteredItems and filteredPagingKey. The next offset is
	 * the filtered row count, not a running sum, and the total is only changed when the end is
	 * reached.
	 */
	private void handleFilteredResponse(ServiceResponse response) {
		loadingLayout.setVisibility(View.GONE);
		busy = false;
		boolean wasSearching = searching;
		searching = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		
		if(refreshing){
			refreshing = false;
			listView.onRefreshComplete();
			
			if(filteredItems != null && !wasSearching && response.getErrorCode() == HttpURLConnection.HTTP_OK)
				filteredItems.clear();
		}

		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			errorCount = 0;

			JSONArray arr = null;

			try {
				arr = new JSONArray(response.getData());

				if (arr.length() > 0) {
					String tab_size = activity.getResources().getString(R.string.tab_revew_2) + ": " + filteredItems.size() ;
					Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_xetduyet), activity.getResources().getString(R.string.enable_list_data_ky), tab_size, "", "", Utils.nowFormatted());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			List listTmp = new ArrayList();
			try {
				DocumentSignObj gob = new DocumentSignObj();
				listTmp = gob.fromJsonArrayFiltered(arr, wasSearching ? "," : filteredPagingKey);
				if (!wasSearching) filteredPagingKey = gob.getProcessedIds();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (wasSearching) replaceItem(filteredItems, listTmp);
			else if (listTmp != null) filteredItems.addAll(listTmp);

			if (!wasSearching && (listTmp == null || listTmp.size() == 0)) {
				filteredEndReached = true;

				// The filtered total is set from the rows only while a filter is still active.
				if (filterText != null && filterText.length() > 0) {
					try{
						filteredTotal = Integer.valueOf(filteredItems.size());
					} catch(Exception ex){
						ex.printStackTrace();
					}
					listener.onPositionChanged(filteredTotal, 1);
				}
			} else if (!wasSearching) {
				filteredOffset = filteredItems.size();
				filteredEndReached = false;
			}

			adapter.notifyDataSetChanged();

			if(filteredItems.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			busy = false;
			loading = false;

			progressBar.setVisibility(View.GONE);
		} else {
			if (errorCount < 2)
				showConnectDialog(activity.getString(R.string.error_connect1));
			else
				showConnectDialog(activity.getString(R.string.error_connect2));

			loading = false;
		}
	}
	
	/**
	 * Sets the count parsed from the event's source id for the current mode and reports it. A
	 * non-numeric value throws here and is caught in handleEvent.
	 */
	private void handleCountEvent(ModelEvent data) {
		if (data.getSourceId() != null && data.getSourceId().toString().trim().length() > 0) {
			// Update total count
			
			if (filterText != null && filterText.length() > 0) {
				filteredTotal = Integer.valueOf(data.getSourceId().toString().trim());
				listener.onPositionChanged(filteredTotal, 1);
			} else {
				totalCount = Integer.valueOf(data.getSourceId().toString().trim());
				listener.onPositionChanged(totalCount, 1);
			}
		}
	}
	
	/**
	 * Handles a list event from the onMessage path. Here the end is detected by a short page
	 * instead of an empty one.
	 */
	private void handleListEvent(ModelEvent data) {
		loadingLayout.setVisibility(View.GONE);
		
		if(refreshing){
			refreshing = false;
			listView.onRefreshComplete();
			if(items!=null && !searching)
				items.clear();
		} 
		
		List listTmp = (List) data.getPayload();
		if(!searching){
			if (listTmp != null) items.addAll(listTmp);
			if (listTmp == null) {
				endReached = true;
			} else if (listTmp.size() < pageSize) {
				loadedCount = items.size();
				endReached = true;
			} else {
				loadedCount = items.size();
				endReached = false;
			}
		} else {
			replaceItem(items, listTmp);
		}
		
		adapter.notifyDataSetChanged();

		if(items.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		
		busy = false;
		searching = false;
		loading = false;
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * The filtered counterpart of handleListEvent, working on filteredItems and filteredOffset.
	 */
	private void handleFilteredListEvent(ModelEvent data) {
		loadingLayout.setVisibility(View.GONE);
		
		if(refreshing){
			refreshing = false;
			listView.onRefreshComplete();
			
			if(filteredItems!=null && !searching)
				filteredItems.clear();
		}
		
		List listTmp = (List) data.getPayload();
		
		if(!searching){
			if (listTmp != null) filteredItems.addAll(listTmp);
			if (listTmp == null) {
				filteredEndReached = true;
			} else if (listTmp.size() < pageSize) {
				filteredOffset = filteredItems.size();
				filteredEndReached = true;
			} else {
				filteredOffset = filteredItems.size();
				filteredEndReached = false;
			}
		} else {
			replaceItem(filteredItems, listTmp);
		}
		
		adapter.notifyDataSetChanged();
		
		if(filteredItems.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		
		busy = false;
		loading = false;
		searching = false;
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the progress bar unless a pull-down refresh is showing its own indicator. It then
	 * reloads from the start in the mode set by the tab's search text.
	 */
	final void loadData() {
		loading = false;

		if (!refreshing)
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);

		// The mode comes from the static search text in FragmentTabDocumentReview, not from
		// filterText, which is then brought into line with it.
		if (FragmentTabDocumentReview.searchText != null && FragmentTabDocumentReview.searchText.length() > 0) {
			loadFiltered();
		} else {
			filterText = "";
			loadUnfiltered();
		}
	}
	
	int filteredTotal = 0;
	int filteredOffset = 0;
	boolean filteredEndReached = false;
	/**
	 * Resets the filtered state and loads the first filtered page. Unless a refresh is running,
	 * old filtered rows are cleared before the request.
	 */
	private void loadFiltered(){
		if (filteredItems == null)
			filteredItems = new ArrayList();
		
		// A new search text resets the end flag and drops the rows of the previous filter.
		if (!filterText.equals(FragmentTabDocumentReview.searchText)) {
			filterText = FragmentTabDocumentReview.searchText;
			filteredEndReached = false;
			filteredItems.clear();
		}
		
		if(!refreshing)
			filteredItems.clear();
		
		emptyView.setVisibility(View.GONE);

		if(!refreshing && filteredItems != null && filteredItems.size() > 0){
			progressBar.setVisibility(View.GONE);
			
			if(totalCount == 0)
				loadCount();
			else {
				listener.onPositionChanged(totalCount, 1);
			}
			
			busy = false;
			return;
		}
		
		// Filtered loading always starts from offset 0 here. Later pages come from the scroll and
		// retry handlers.
		filteredOffset = 0;
		
		if(!searching && !refreshing){
			filteredItems.clear();
			// Binds a new adapter over filteredItems, so the list shows the filtered rows in place
			// of items.
			adapter = new DocumentReviewAdapter(activity, filteredItems, this, false, false, 2);
			listView.setAdapter(adapter);
		}
		
		//reset phan trang
		filteredPagingKey = ",";
		
		loadPage(filteredOffset);
	}
	
	/**
	 * Restarts unfiltered paging from offset 0 and asks for the total count. Unless a search
	 * reload or refresh is running, the rows are cleared at once.
	 */
	private void loadUnfiltered() {
		if(!searching && !refreshing){
			items.clear();
			if(adapter == null){
				adapter = new DocumentReviewAdapter(activity, items, this, false, false, 2);
				listView.setAdapter(adapter);
			} else {
				// Points the shared adapter back at items after it may have been showing
				// filteredItems.
				adapter.updateItems(items);
				adapter.notifyDataSetChanged();
			}
		}
		
		emptyView.setVisibility(View.GONE);
		loadedCount = 0;
		
		// The count request runs alongside the page request, and each reports back on its own.
		loadCount();
		
		//reset phan trang
		listPagingKey = ",";
		
		loadPage(loadedCount);
	}
	
	/**
	 * Asks the service for the total in the current mode. The reply arrives under
	 * countRequestCode.
	 */
	final void loadCount(){
		if (!Utils.isNetworkAvailable(activity)) {
			// Resetting loadedCount makes a retry from the connect dialog take the full-refresh
			// path.
			loadedCount = 0;
			showConnectDialog(activity.getResources().getString(R.string.no_internet));

			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);

			if (refreshing) {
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
		
		DocumentReviewRequest rq = new DocumentReviewRequest();
		
		countTask = new ServerRequest();
		countTask.setRequestId(countRequestCode);
		
		// Empty limit and offset together with "1" as the last value turn the same service call
		// into a count request.
		Map params = rq.buildFilterParams("1", filterText, "", "", "1");
		countTask.executeParallel(activity, params, "textAction.searchText", this);
	}
	
	/**
	 * Stores a total for the current mode without notifying the listener.
	 */
	public void setTotal(int total){
		if(filterText != null && filterText.length() > 0){
			filteredTotal = total;
		} else {
			totalCount = total;
		}
	}

	@Override
	public void onServiceResponse(int taskId, ServiceResponse response) {
		switch (taskId) {
			case listRequestCode:
				Intent intentCount = new Intent("enableCountHome");
				activity.sendBroadcast(intentCount);

				Intent intentEnableTabCount = new Intent("enableCountTabReview");
				activity.sendBroadcast(intentEnableTabCount);


				if (filterText != null && filterText.length() > 0) {
					handleFilteredResponse(response);
				} else {
					handleListResponse(response);
				}

				// Logs the service name, the start time taken in loadPage, the end time and the
				// status code.
				Utils.logVipAction(activity, "textAction.searchText", requestTime, Utils.nowFormatted(), "", response.getErrorCode() + "");
				break;


			case countRequestCode:
				if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
					errorCount = 0;

					// The count reply is the trimmed body text.
					String total = response.getData().toString().trim();

					if (total != null && total.length() > 0) {

						if (filterText != null && filterText.length() > 0) {
							try{
								// If the number cannot be parsed, the previous total is kept and
								// still reported.
								filteredTotal = Integer.valueOf(total);
							} catch(Exception ex){
								ex.printStackTrace();
							}
							listener.onPositionChanged(filteredTotal, 1);
						} else {
							try{
								totalCount = Integer.valueOf(total);
							} catch(Exception ex){
								ex.printStackTrace();
							}
							listener.onPositionChanged(totalCount, 1);
						}
					}
				} else {
					if (errorCount < 2)
						showConnectDialog(activity.getString(R.string.error_connect1));
					else
						showConnectDialog(activity.getString(R.string.error_connect2));

					loading = false;
				}
				break;
		}
	}
	
	@Override
	public void onSigned(int typeRequest, String message, boolean isSuccessful, boolean isShowMessage) {}
	
	@Override
	public void onSignedWithCode(int typeRequest, String message, boolean isSuccessful, boolean isShowMessage, int positionSign) {
		if (isShowMessage) {
			Popup_AlertDialog.showContextMessage(activity, message);
		}

		if (isSuccessful == false) {
			return;
		}

		int posLast = positionSign;
		
		// The start is clamped to the last row. For example, positionSign 7 with 5 rows starts at
		// index 4.
		if(posLast >= adapter.getItems().size()) posLast = (adapter.getItems().size() - 1);
		
		for (int idx = posLast; idx >= 0; idx--) {
			if (((DocumentSignObj) adapter.getItems().get(idx)).getUnitName().equals(Utils.getSignId())) {
				adapter.getItems().remove(idx);
				break;
			}
		}

		adapter.notifyDataSetChanged();

		// The total is lowered only when it is non-zero, so it cannot go below 0.
		if (filterText != null && filterText.length() > 0 && filteredTotal != 0) {
			filteredTotal = (filteredTotal - 1);
			listener.onPositionChanged(filteredTotal, 1);
		} else if((filterText == null || filterText.length() == 0) && totalCount != 0){
			totalCount = (totalCount - 1);
			listener.onPositionChanged(totalCount, 1);
		}
	}

	@Override
	public void onSignCompleted() {}

	@Override
	public void onMessage(HTTPMessage httpMessage) {
		ModelEvent data = buildEvent(httpMessage);

		if (data.getCode() != 200) {
			// Count failures are silent, and the error message needs the fragment to be attached.
			if (getActivity() != null && httpMessage.getCode() != countRequestCode) {
				FunctionCommon.showErrorMessage(data.getCode(), data.getMessage(), activity);

				busy = false;
				refreshing = false;
				searching = false;
				listView.onRefreshComplete();
				progressBar.setVisibility(View.GONE);

				loadingLayout.setVisibility(View.GONE);
			}

		} else {
			handleEvent(data);
		}
	}

	@Override
	public void onResponse(HTTPResponse resp) {
		if(resp.getCode() == countRequestCode) return;
		busy = false;
		refreshing = false;
		searching = false;

		// Maps the result code to the error shown: −1 stays −1, 500 stays 500 and any other code
		// becomes 404.
		int errorCode = (resp.getResultCode() == -1) ? -1 : (resp.getResultCode() == 500) ? 500 : 404;
		if (getActivity() != null) {
			if(visibleToUser) {
				FunctionCommon.showErrorMessage(errorCode, "", activity);
			}
		}

		progressBar.setVisibility(View.GONE);
		listView.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
	}

	boolean popupShown = false, retryReady = false;

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}
	/**
	 * Shows at most one retry popup at a time, and only while the fragment is visible to the user.
	 * Each popup raises errorCount, which chooses retry or logout.
	 */
	public void showConnectDialog(String text) {
		if (!popupShown && visibleToUser) {
			errorCount++;

			retryReady = false;
			Handler reload = new Handler();
			// A click on refresh is ignored for the first 800 ms after the popup opens.
			reload.postDelayed(new Runnable() {
				@Override
				public void run() {
					retryReady = true;
				}
			}, 800);

			popupShown = true;

			View viewNotify = LayoutInflater.from(activity).inflate(R.layout.popup_connect_confirm, null);
			final Dialog dialog = new Dialog(activity,R.style.MyDialogTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(viewNotify);
			dialog.setCancelable(false);
			DisplayMetrics size = activity.getResources().getDisplayMetrics();
			// The popup takes half the width in landscape and 90% in portrait. For example,
			// 1920×1080 gives 960 px.
			int widthPopUp = (size.widthPixels > size.heightPixels) ? size.widthPixels * 50 / 100 : size.widthPixels * 90 / 100;

			dialog.getWindow().setLayout(widthPopUp, LayoutParams.WRAP_CONTENT);
			dialog.show();

			TextView tvMessage = (TextView) viewNotify.findViewById(R.id.tile);
			tvMessage.setText(text);

			ImageView imgRefresh = (ImageView) viewNotify.findViewById(R.id.img_refresh);

			Drawable dReload = null;
			// The first two popups offer reload. From the third on, errorCount is 3 or more and
			// the icon and click switch to logout.
			if (errorCount < 3) {
				dReload = (Build.VERSION.SDK_INT < 21 ) ? getResources().getDrawable(R.drawable.refresh) : activity.getResources().getDrawable(R.drawable.refresh, activity.getApplicationContext().getTheme());
			} else {
				dReload = (Build.VERSION.SDK_INT < 21 ) ? getResources().getDrawable(R.drawable.ic_logout) : activity.getResources().getDrawable(R.drawable.ic_logout, activity.getApplicationContext().getTheme());
			}

			imgRefresh.setImageDrawable(dReload);

			LinearLayout llRef = (LinearLayout) viewNotify.findViewById(R.id.ll_refresh);

			llRef.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!retryReady)
						return;

					dialog.dismiss();
					if (errorCount < 3) {
						// popupShown is cleared only on this retry path, so later failures can
						// show a popup again.
						popupShown = false;

						Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.title_reload), "", "", "" , Utils.nowFormatted());

						if (totalCount == 0 && items != null && items.size() > 0)
							loadCount();

						// With nothing loaded yet, the list is put into its pull-to-refresh state
						// instead of loading a further page.
						if (loadedCount == 0 ) {
							listView.setRefreshing();

						} else if (filterText != null && filterText.length() > 0) {// neu dang o trang loc text thi load them
							if (filteredItems != null && !filteredEndReached && filteredItems.size() > 0 && !busy) {
								loading = true;
								busy = true;
								loadingLayout.setVisibility(View.VISIBLE);

								filteredOffset = filteredItems.size();
								loadPage(filteredOffset);
								Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), filteredItems.size() + "", "", "", Utils.nowFormatted());
							}

						} else { // neu khong thi load binh thuong

							if (!endReached && items != null && !busy && items.size() > 0) {

								loading = true;
								busy = true;
								loadingLayout.setVisibility(View.VISIBLE);

								loadedCount = items.size();
								loadPage(loadedCount);

								Utils.writeActionLog(activity, Utils.lastText, Utils.lastSubTabText + " - " + activity.getResources().getString(R.string.action_load_list_more), items.size() + "", "", "", Utils.nowFormatted());
							}
						}
					} else {
						// After repeated failures the login state is cleared and the login screen
						// is opened.
						Bundle data = new Bundle();
						Utils.setLoginState(activity, false);
						GotoOtherActivity.gotoLogin(activity, data);
					}
				}
			});
		}
	}

	/**
	 * Runs a full reload that keeps the current rows on screen until the response arrives. Callers
	 * outside the fragment use it instead of a pull-down.
	 */
	public void refresh(){
		refreshing = true;
		busy = true;
		loadingLayout.setVisibility(View.GONE);
		loadData();
	}
	
	/**
	 * Reloads when the tab asks for it. In unfiltered mode it drops the filtered rows and the
	 * pending page request before loading again.
	 */
	public void reloadFromTab(){
		progressBar.setVisibility(View.VISIBLE);
		busy = true;
		
		if (FragmentTabDocumentReview.searchText != null && FragmentTabDocumentReview.searchText.length() != 0) {
			loadFiltered();
		} else {
			filterText = "";
			
			if(filteredItems != null)
				filteredItems.clear();
			
			if(requestTask != null) {
				requestTask.setCallbackSuppressed(true);
				requestTask = null;
			}

			loadUnfiltered();
		}
	}
	
	/**
	 * Reloads around the adapter's selected row. refreshing and searching make the response go
	 * through replaceItem, which leaves the rest of the list in place.
	 */
	public void searchByText(){
		refreshing = true;
		searching = true;
		
		selectedIndex = adapter.getSelectedPosition();
		selectedId = adapter.getSelectedTitle();
		
		loadData();
	}
			
			
	// ///////////////////////////////////////////////
	// CORE FRAGMENT LIFECYCLE METHOD //
	// ///////////////////////////////////////////////

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a VOfficeActivity, or this cast throws.
		this.activity = (VOfficeActivity) activity;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the app's language setting again after a configuration change.
		Utils.applyLanguage(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.document_sign_list, container, false);
		// viewCreated lets setUserVisibleHint and onStart load only once the views exist.
		this.bindViews(view);
		this.viewCreated = true;
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Suppresses callbacks and releases the busy state of a suppressed page load; onStart
		// starts that load again.
		if (requestTask != null) {
			requestTask.setCallbackSuppressed(true);
			// A load counts as interrupted only if it was still busy when the fragment stopped.
			loadInterrupted = busy;
			busy = false;
			loading = false;
			refreshing = false;
			listView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		if (countTask != null) {
			countTask.setCallbackSuppressed(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A stop before the view existed leaves the flag set until the view is created and a later
		// start comes.
		if (loadInterrupted && viewCreated) {
			loadInterrupted = false;
			busy = true;
			loadData();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;

		// Becoming visible starts a load unless one is already running. In that case only the
		// progress bar is shown again, and only while the network is up.
		if (isVisibleToUser && viewCreated) {
			if (!busy) {
				busy = true;
				loadData();
			} else {
				if (!refreshing) {
					if(Utils.isNetworkAvailable(activity)){
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

}
