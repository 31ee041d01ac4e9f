/*
 * Fragment that searches documents by keyword through a remote search service and shows the hits
 * in a pull-to-refresh list, with a filter dialog and a total-count line. Text edits, filter picks
 * and pull-to-refresh go through scheduleSearch and performSearch, which send a page request and a
 * count request together. Both replies come back through onServiceResponse, routed by request id:
 * pages go through handleSearchResponse, showResults and parseSearchResults, and counts go to
 * updateSearchCount. The flags loading, refreshing, searchInProgress, endOfList and userVisible,
 * plus page and totalCount, are shared by all these paths and decide whether a new request may
 * start. onAttach must supply the activity and setupFilter must fill filterItems before any
 * request, because every request reads the selected filter value.
 */
package com.jalrolix.voffice.document.libsearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ConclusionRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends Fragment implements View.OnClickListener,ConnectServiceListener{

	/**
	 * Filter choices built by loadFilterItems; the entry at index selectedFilter supplies the
	 * filter value sent with every search and count request.
	 */
	private ArrayList filterItems;
	private ImageView backButton;
	private View rootView;
	
	// Data
	List searchResults;
	/**
	 * Number of rows asked for per request; a reply with at least this many rows means another
	 * page may exist.
	 */
	protected int pageSize = GlobalInfo.pageSize;
	/**
	 * Start index for the next page request, not a page number: showResults sets it to the count
	 * of loaded rows, so with a page size of 20 it becomes 20 after the first full page.
	 */
	int page = 0;
	/**
	 * True during a pull-to-refresh; showResults then drops the old rows before adding the new
	 * ones.
	 */
	boolean refreshing = false;
	/**
	 * Trimmed query of the current result set; load-more requests reuse it rather than the live
	 * text, so later pages match the rows already shown.
	 */
	String keyword = "";
	// Use this to determine auto-search on start
	boolean loading = true;
	// flag to indicate that there are no more pages to load
	boolean endOfList = true;
	// Determine if this has been displayed to user
	boolean userVisible = false;
	
	/**
	 * Set true when a page request is sent and false when results are shown, when a new search
	 * starts or when the text is cleared.
	 */
	protected Boolean searchInProgress = false;
	/**
	 * Total reported by the count request; it is also sent with each page request, and an empty
	 * string means no count is known yet.
	 */
	String totalCount = "";
	
	/**
	 * Request ids that onServiceResponse matches to pick the handler for each reply.
	 */
	private final int searchRequestType = 1;
	private final int countRequestType = 2;
	private final int initRequestType = 3;
	
	// Views
	PullToRefreshListView listView;
	SearchAdapter searchAdapter;
	LinearLayout loadingLayout;
	ProgressBar progressBar;
	TextView noDataText;
	TextView searchCountText;
	EditText searchEditText;
	ImageView clearSearchButton;
	/**
	 * The latest requests are kept so a newer request can suppress the older one's callback, which
	 * leaves only the newest reply able to change the list.
	 */
	ServerRequest searchTask;
	ServerRequest countTask;
	private TextWatcher textWatcher;
	/**
	 * Index into filterItems; it starts at 0, so the first filter entry is the default.
	 */
	public int selectedFilter;
	LinearLayout filterLayout;
	TextView filterTextView;
	/**
	 * Built once by createFilterDialog and reused for every later show.
	 */
	Dialog filterDialog;
	ValueObjectAdapter statusAdapter;
	
	// Activity
	VOfficeActivity activity;

	/**
	 * Read only in initViews, so it must be set before the view is created to take effect.
	 */
	private boolean topBarHidden = false;
	/**
	 * False until the first onCreateView finishes; later view creations reuse the existing adapter
	 * and results instead of starting a search.
	 */
	private boolean viewsCreated ;
	
	public static FragmentSearch newInstance() {
		FragmentSearch fragment = new FragmentSearch();
		return fragment;
	}

	/**
	 * The text watcher is built here so it exists before initViews attaches it; it reads views
	 * that initViews sets, so it must only fire after the view is created.
	 */
	public FragmentSearch() {
		selectedFilter = 0;
		viewsCreated = false;
		textWatcher = new TextWatcher() {

			// Runs on every edit with no delay. Empty text switches the button to the info icon
			// with 8 dp padding and cancels any running search or refresh. Non-empty text switches
			// to the cancel icon with 10 dp padding and searches at once. Both paths search only
			// while userVisible is true.
			@Override
			public void afterTextChanged(Editable s) {
				if (searchEditText.getText().toString().trim().length() == 0) {
					clearSearchButton.setImageResource(0);
					clearSearchButton.setImageResource(R.drawable.icon_info);
					int padding = Utils.dpToPx(8, activity);
					clearSearchButton.setPadding(padding, padding, padding,
							padding);
					keyword = "";
					if (loading) {
						loading = false;
					}
					if (searchInProgress) {
						if (searchTask != null) {
							// Suppressing the callback keeps a late reply for the old query from
							// refilling the list that was just cleared.
							searchTask.setCallbackSuppressed(true);
						}
						searchInProgress = false;
					}
					if (refreshing) {
						refreshing = false;
						listView.onRefreshComplete();
					}

					// performSearch sees empty text, clears the results and sets userVisible to
					// false.
					if (userVisible) {
						performSearch();
					}

				} else {
					clearSearchButton.setImageResource(0);
					clearSearchButton.setImageResource(R.drawable.ic_cancel_03);
					int padding = Utils.dpToPx(10, activity);
					clearSearchButton.setPadding(padding, padding, padding,
							padding);
					if (userVisible) {
						scheduleSearch();
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		};
	}
	
	/**
	 * Turns each array element into one SearchObject and returns them in order; a null or empty
	 * array gives an empty list, never null. A JSONException on an element stops reading that
	 * element but still adds it, partly filled, so the row count always matches the array length.
	 */
	private List parseSearchResults(JSONArray arrayJSON){
		
		List list = new ArrayList();
		if(arrayJSON != null && arrayJSON.length() > 0){
		for(int i = 0; i < arrayJSON.length(); i++){
			SearchObject searchObject = new SearchObject();
			try{
				JSONObject json = arrayJSON.getJSONObject(i);
				
				// The document id is stored as the object's keyword.
				if(json.has("documentId")){
					searchObject.setKeyword(json.getString("documentId"));
				}
				if(json.has("documentTypeName")){
					searchObject.setType(json.getString("documentTypeName"));
				}
				if(json.has("briefContent")){
					searchObject.setTitle(json.getString("briefContent"));
				}
				if(json.has("executionRequirement")){
					searchObject.setDescription(json.getString("executionRequirement"));
				}
				if(json.has("announceDate")){
					searchObject.setDate(json.getString("announceDate"));
				}
				if(json.has("documentCode")){
					searchObject.setCode(json.getString("documentCode"));
				}
				if(json.has("registrationNumber")){
					searchObject.setSortKey(json.getString("registrationNumber"));
				}
				// A missing or empty signer or sender is shown as the placeholder string
				// text_EmptyValue instead of being left unset.
				if(json.has("signer") && json.getString("signer").length() > 0){
					searchObject.setAuthor(json.getString("signer"));
				} else {
					searchObject.setAuthor(getResources().getString(R.string.text_EmptyValue));
				}
				if(json.has("sender") && json.getString("sender").length() > 0){
					searchObject.setDepartment(json.getString("sender"));
				} else{
					searchObject.setDepartment(getResources().getString(R.string.text_EmptyValue));
				}

				// Each highlight key maps to a JSON array of strings that is copied into its own
				// list; absent keys leave that list unset. Failures are caught here so the file
				// list and status below are still read.
				if(json.has("highlightTable")){
					
					try{
						JSONObject jsonHighlight = json.getJSONObject("highlightTable");
						HighlightTableObject highlightTableObject = new HighlightTableObject();
						ArrayList highlights;
						JSONArray jsonArray;
						
						if(jsonHighlight.has("attr_briefcontent")){
						
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_briefcontent");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrBriefContent(highlights);
						}
						
						if(jsonHighlight.has("attr_executionrequirement")){
							
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_executionrequirement");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrExecutionRequirement(highlights);
						}		
						
						if(jsonHighlight.has("attr_document")){
							
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_document");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrDocument(highlights);
						}
						
						if(jsonHighlight.has("attr_type")){
							
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_type");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrType(highlights);
						}
						
						if(jsonHighlight.has("attr_typename")){
							
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_typename");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrTypeName(highlights);
						}
						
						if(jsonHighlight.has("id")){
							
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("id");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setId(highlights);
						}
						
						if(jsonHighlight.has("attr_filepath")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_filepath");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrFilePath(highlights);
						}
						
						if(jsonHighlight.has("attr_filename")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_filename");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrFileName(highlights);
						}
						
						if(jsonHighlight.has("content")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("content");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setContent(highlights);
						}
						
						if(jsonHighlight.has("attr_directioncontent")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_directioncontent");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrDirectionContent(highlights);
						}
						
						if(jsonHighlight.has("attr_announcedate")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_announcedate");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrAnnounceDate(highlights);
						}
						
						if(jsonHighlight.has("attr_documentcode")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_documentcode");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrDocumentCode(highlights);
						}
						
						if(jsonHighlight.has("attr_registrationnumber")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_registrationnumber");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrRegistrationNumber(highlights);
						}

						if(jsonHighlight.has("attr_signer")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_signer");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrSigner(highlights);
						}
						
						if(jsonHighlight.has("attr_sender")){
					
							highlights = new ArrayList();
							jsonArray = jsonHighlight.getJSONArray("attr_sender");
							for(int j = 0; j < jsonArray.length(); j++){
								highlights.add(jsonArray.getString(j));
							}
							highlightTableObject.setAttrSender(highlights);
						}
						
						searchObject.setHighlightTable(highlightTableObject);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				// Each file entry gets its own fields and highlight table; an error in any entry
				// drops the whole file list for this item, because setResults is only reached
				// after the loop ends.
				if (json.has("listFileInfo")) {
					try {
						ArrayList fileInfos = new ArrayList();
						JSONArray jsonArray = json.getJSONArray("listFileInfo");

						for (int j = 0; j < jsonArray.length(); j++) {

							JSONObject jsonObject = jsonArray.getJSONObject(j);

							FileInfoObject fileInfoObject = new FileInfoObject();

							if (jsonObject.has("fileId")) {
								fileInfoObject.setFileId(jsonObject.getString("fileId"));
							}
							if (jsonObject.has("fileName")) {
								fileInfoObject.setFileName(jsonObject.getString("fileName"));
							}
							if (jsonObject.has("filePath")) {
								fileInfoObject.setFilePath(jsonObject.getString("filePath"));
							}
							if (jsonObject.has("fileSize")) {
								fileInfoObject.setFileSize(jsonObject.getString("fileSize"));
							}
							if (jsonObject.has("pages")) {
								fileInfoObject.setPages(jsonObject.getString("pages"));
							}
							if(jsonObject.has("highlightTable")){
								
								HighlightTableObject highlightTableObject = new HighlightTableObject();
								JSONObject jsonHighlight = jsonObject.getJSONObject("highlightTable");
								ArrayList highlights;
								JSONArray jsonArray2;
								
								if(jsonHighlight.has("attr_briefcontent")){
								
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_briefcontent");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrBriefContent(highlights);
								}
								
								if(jsonHighlight.has("attr_executionrequirement")){
									
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_executionrequirement");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrExecutionRequirement(highlights);
								}		
								
								if(jsonHighlight.has("attr_document")){
									
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_document");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrDocument(highlights);
								}
								
								if(jsonHighlight.has("attr_type")){
									
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_type");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrType(highlights);
								}
								
								if(jsonHighlight.has("attr_typename")){
									
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_typename");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrTypeName(highlights);
								}
								
								if(jsonHighlight.has("id")){
									
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("id");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setId(highlights);
								}
								
								if(jsonHighlight.has("attr_filepath")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_filepath");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrFilePath(highlights);
								}
								
								if(jsonHighlight.has("attr_filename")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_filename");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrFileName(highlights);
								}
								
								if(jsonHighlight.has("content")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("content");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setContent(highlights);
								}
								
								if(jsonHighlight.has("attr_directioncontent")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_directioncontent");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrDirectionContent(highlights);
								}
								
								if(jsonHighlight.has("attr_announcedate")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_announcedate");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrAnnounceDate(highlights);
								}
								
								if(jsonHighlight.has("attr_documentcode")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_documentcode");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrDocumentCode(highlights);
								}
								
								if(jsonHighlight.has("attr_registrationnumber")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_registrationnumber");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrRegistrationNumber(highlights);
								}

								if(jsonHighlight.has("attr_signer")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_signer");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrSigner(highlights);
								}
								
								if(jsonHighlight.has("attr_sender")){
							
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_sender");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrSender(highlights);
								}

								if(jsonHighlight.has("attr_filename")){
									
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_filename");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrFileName(highlights);
								}

								if(jsonHighlight.has("attr_filename")){
									
									highlights = new ArrayList();
									jsonArray2 = jsonHighlight.getJSONArray("attr_filename");
									for(int k = 0; k < jsonArray2.length(); k++){
										highlights.add(jsonArray2.getString(k));
									}
									highlightTableObject.setAttrFileName(highlights);
								}
								
								fileInfoObject.setHighlightTable(highlightTableObject);
							}
							fileInfos.add(fileInfoObject);
						}
						searchObject.setResults(fileInfos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (json.has("isRead"))
					searchObject.setPageIndex(json.getString("isRead"));
				if (json.has("status"))
					searchObject.setStatus(json.getString("status"));
			} catch (JSONException e){
				e.printStackTrace();
			}
			
			list.add(searchObject);
		}
		}
		
		return list;
	}
	
	/**
	 * Starts one page request from startIndex. Suppressing the previous task first means only the
	 * newest reply reaches handleSearchResponse. With no network it shows an error and resets
	 * every loading flag and indicator, so pull-to-refresh and load-more can start again later.
	 */
	private void requestSearch(int startIndex, String keyword){
		
		if(searchTask != null)
			searchTask.setCallbackSuppressed(true);
		
		if(!Utils.isNetworkAvailable(activity)){
			FunctionCommon.showErrorMessage(-1, "", activity);
			searchInProgress = false;
			loading = false;
			refreshing = false;
			listView.onRefreshComplete();
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			return;
		}
		
		searchTask = new ServerRequest();
		searchInProgress = true;
		searchTask.setRequestId(searchRequestType);
		// The parameters combine start index, page size, query, the selected filter's value and
		// the last known total.
		Map mapParameter = new ConclusionRequest().buildSolrSearchParams(startIndex, pageSize, keyword, ((ValueObject)this.filterItems.get(selectedFilter)).getValue(), totalCount);
		searchTask.executeParallel(activity, mapParameter, "solrSearch.getListItem", this);
	
	}

	
	/**
	 * Handles a page reply. On code 200 the body is parsed as a JSON array and shown. Codes 404
	 * and 806 mark the end of the list; the no-data text appears only when nothing is loaded, so a
	 * load-more past the last page keeps the existing rows. Any other code ends loading and shows
	 * an error.
	 */
	private void handleSearchResponse(ServiceResponse msg){

		int result = msg.getErrorCode();

		switch (result){
		// If the body does not parse as a JSON array, the exception is printed and the loading,
		// refreshing and progress state is ended.
		case 200:
			try {
				showResults(new JSONArray(msg.getData()));
			} catch (Exception e) {
				e.printStackTrace();
				refreshing = false;
				progressBar.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				loading = false;
				listView.onRefreshComplete();
			}
			break;
		case 404:
			endOfList = true;
			loadingLayout.setVisibility(View.GONE);
			if (searchResults.size() != 0)
				noDataText.setVisibility(View.GONE);
			else
				noDataText.setVisibility(View.VISIBLE);
			refreshing = false;
			progressBar.setVisibility(View.GONE);
			loading = false;
			listView.onRefreshComplete();
			break;
		case 806:
			endOfList = true;
			loadingLayout.setVisibility(View.GONE);
			if (searchResults.size() != 0)
				noDataText.setVisibility(View.GONE);
			else
				noDataText.setVisibility(View.VISIBLE);
			refreshing = false;
			progressBar.setVisibility(View.GONE);
			loading = false;
			listView.onRefreshComplete();
			break;
		// getActivity is checked because the reply can arrive after the fragment has been
		// detached.
		default:
			refreshing = false;
			progressBar.setVisibility(View.GONE);
			loading = false;
			listView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
			// codes 803-805 never show the server message
			if(msg.getMessage() == null || msg.getMessage().length() <= 0 || msg.getErrorCode() == 803 || msg.getErrorCode() == 804 || msg.getErrorCode() == 805) {
				if (getActivity() != null) {
					FunctionCommon.showErrorMessage(404,
							"", getActivity());
				}
			} else{
				if(getActivity() != null) {
					FunctionCommon.showErrorMessage(-100, msg.getMessage(), getActivity());
				}
			}
			break;
		}
	}
	
	/**
	 * Stores the total for later page requests and formats it as HTML through the
	 * search_count_title string. The line is shown only when both the count and the loaded results
	 * are non-empty.
	 */
	private void updateSearchCount(String count){
		if(count.length() > 0 && searchResults.size() > 0)
			searchCountText.setVisibility(View.VISIBLE);
		else
			searchCountText.setVisibility(View.GONE);	
		totalCount = count;
		searchCountText.setText(Html.fromHtml(
				activity.getResources().getString(
						R.string.search_count_title, totalCount)));
	}
	
	private void showKeyboard(View view){

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		view.requestFocus();
		imm.showSoftInput(view, 0);
	}
	
	/**
	 * Count replies go to updateSearchCount, which also updates the totalCount sent with later
	 * page requests.
	 */
	private void handleCountResponse(ServiceResponse msg){
		updateSearchCount(msg.getData());
	}
	
	/**
	 * Unlike requestSearch it does not check the network, and it sends only the query and filter
	 * value; only the newest count reply gets through.
	 */
	private void requestCount(String keyword){

		if(countTask != null)
			countTask.setCallbackSuppressed(true);

		countTask = new ServerRequest();
		countTask.setRequestId(countRequestType);

		Map mapParameter = new ConclusionRequest().buildKeywordTypeParams(keyword, ((ValueObject)this.filterItems.get(selectedFilter)).getValue());
		countTask.executeParallel(activity, mapParameter, "solrSearch.getCountItem", this);
	}
	
	/**
	 * Shows a reply. A refresh clears the old rows first so the new first page replaces them,
	 * while load-more appends. Example with a page size of 20: a first reply of 20 rows sets page
	 * to 20 and endOfList false; a next reply of 7 sets page to 27 and endOfList true, which stops
	 * onLastItemVisible.
	 */
	private void showResults(JSONArray arrayJSON){

		loadingLayout.setVisibility(View.GONE);
		if(refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
			if(searchResults != null)
				searchResults.clear();
		}
		List list = parseSearchResults(arrayJSON);
		if(list != null)
			searchResults.addAll(list);

		if (list != null) {
			if (list.size() >= pageSize) {
				page = searchResults.size();
				endOfList = false;
			} else {
				page = searchResults.size();
				endOfList = true;
			}

		} else
			endOfList = true;

		searchAdapter.notifyDataSetChanged();
		
		if(searchResults.size() == 0){
			noDataText.setVisibility(View.VISIBLE);
		} else
			noDataText.setVisibility(View.GONE);
			
		loading = false;
		searchInProgress = false;
		progressBar.setVisibility(View.GONE);
		
		// A total of "0" keeps the count line visible even when the list is empty.
		if(searchResults.size() > 0 || totalCount.equals("0")){			
				searchCountText.setVisibility(View.VISIBLE);
		} else
			searchCountText.setVisibility(View.GONE);
			
		return;
	}
	
	/**
	 * Needs rootView and activity; it runs from onCreateView and again after the init reply, when
	 * createFilterDialog returns early because the dialog already exists.
	 */
	private void setupFilter() {
		
		loadFilterItems();
		filterLayout = (LinearLayout) rootView.findViewById(R.id.layout_filter);
		filterTextView = (TextView) rootView.findViewById(R.id.tv_filter);

		filterLayout.setOnClickListener(this);
		
		createFilterDialog();
		updateFilterText();
	}
	
	/**
	 * Despite its name it does not wait: non-empty text searches at once. Empty text hides all
	 * indicators, clears userVisible so the text watcher stops starting searches, and shows the
	 * keyboard after 250 ms. The progress bar is shown only when not refreshing, because a refresh
	 * has its own indicator.
	 */
	final void scheduleSearch() {
		searchInProgress = false;
		if (!refreshing) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		}
		if (searchEditText.getText().toString().trim().length() == 0) {
			searchCountText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			loading = false;
			userVisible = false;

			new Handler().postDelayed(new Runnable() {

				public void run() {
					showKeyboard(searchEditText);
				}

			}, 250);
		} else {
			performSearch();
		}

	}
	
	/**
	 * Starts a fresh search from index 0 for the trimmed text. The adapter is created once over
	 * searchResults, and the list is changed only in place, so that list instance must never be
	 * replaced once the adapter exists. Page and count requests are sent together.
	 */
	private void performSearch() {

		if (searchResults == null)
			searchResults = new ArrayList();

		if (searchEditText.getText().toString().trim().length() == 0) {
			searchCountText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			loading = false;
			userVisible = false;
			searchResults.clear();
			listView.onRefreshComplete();
			return;
		}
		keyword = searchEditText.getText().toString().trim();
		searchResults.clear();
		noDataText.setVisibility(View.GONE);
		if (!refreshing && searchResults != null && searchResults.size() > 0) {
			progressBar.setVisibility(View.GONE);
			loading = false;
			return;
		}
		page = 0;
		// Resetting the total keeps the new first page request from carrying the previous query's
		// count.
		totalCount = "";
		if (searchAdapter == null)
			searchAdapter = new SearchAdapter(activity, searchResults);
		listView.setAdapter(searchAdapter);
		// Without network, retryLater polls and calls performSearch again once the network is
		// back.
		if(!Utils.isNetworkAvailable(activity)){	
			retryLater();
			return;
		}
		requestSearch(page, keyword);
		requestCount(keyword);
	}
	
	/**
	 * The static loginScreenActive flag keeps several callers from each opening a login screen.
	 * The clear-task and new-task flags replace the whole task, and finishing this activity
	 * removes it too.
	 */
	private void redirectToLogin(){
		if (!LoginActivity2.loginScreenActive) {
			LoginActivity2.loginScreenActive = true;
			Intent loginIntent = new Intent(activity, LoginActivity2.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			loginIntent.putExtra(GlobalInfo.ACTION_LOGIN, -1);
			activity.startActivity(loginIntent);
			activity.finish();
		}
	}
	
	/**
	 * Polls every 200 ms while the network is unavailable and searches again once it returns.
	 */
	final void retryLater() {

		if (!Utils.isNetworkAvailable(activity)) {
			new Handler().postDelayed(new Runnable() {

				public void run() {
					retryLater();
				}
			}, 200);
		} else {
			performSearch();
		}
	}
	/**
	 * Pairs labels and values by index; the loop runs over the value array, so the label array
	 * must have at least as many entries.
	 */
	private void loadFilterItems(){
		
		filterItems = new ArrayList();
		String[] arrNameFilterItems = activity.getResources().getStringArray(R.array.array_filter_search);
		String[] arrValueFilterItems = activity.getResources().getStringArray(R.array.array_filter_search_value);
		
		for(int i = 0; i < arrValueFilterItems.length; i++){
			ValueObject filterItem = new ValueObject();
			filterItem.setLabel(arrNameFilterItems[i]);
			filterItem.setValue(arrValueFilterItems[i]);
			
			filterItems.add(filterItem);
		}
	}
	
	/**
	 * Shows the label of the selected filter; filterItems must already be loaded.
	 */
	final void updateFilterText(){
		filterTextView.setText(((ValueObject)this.filterItems.get(selectedFilter)).getLabel());
	}
	
	/**
	 * Width is worked out again on each show so a rotation after the dialog was built still
	 * applies; for example, a portrait screen 1080 px wide gives 972 px.
	 */
	private void showFilterDialog() {
		DisplayMetrics displaymetrics = activity.getBaseContext().getResources().getDisplayMetrics();
		// 90% of the width in portrait, 50% in landscape
		int width = (displaymetrics.widthPixels < displaymetrics.heightPixels ? displaymetrics.widthPixels * 90
				: displaymetrics.widthPixels * 50) / 100;
		filterDialog.show();
		filterDialog.getWindow().setGravity(Gravity.CENTER);
		filterDialog.getWindow().setLayout(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Built once; in portrait it is 90% of the width and wraps its content, in landscape 50% of
	 * the width and 70% of the height. Picking an item stores the index, marks it in the adapter,
	 * updates the label and searches again only when the box holds text.
	 */
	private void createFilterDialog() {
		if (filterDialog != null)
			return;

		DisplayMetrics displaymetrics = activity.getBaseContext().getResources().getDisplayMetrics();
		int width;
		int height;
		if (displaymetrics.widthPixels < displaymetrics.heightPixels) {
			width = displaymetrics.widthPixels * 90 / 100;
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			width = displaymetrics.widthPixels * 50 / 100;
			height = displaymetrics.heightPixels * 70 / 100;
		}

		LayoutInflater mInflater = LayoutInflater.from(activity);
		View popup = mInflater.inflate(R.layout.popup_choose_status, null);

		filterDialog = new Dialog(activity, R.style.MyDialogTheme);
		filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		filterDialog.setContentView(popup);
		filterDialog.getWindow().setLayout(width, height);
		filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		filterDialog.setCanceledOnTouchOutside(true);

		ListView lvChooseStatus = (ListView) popup
				.findViewById(R.id.lv_chooseStatus);
		statusAdapter = new ValueObjectAdapter(activity, selectedFilter, filterItems);

		lvChooseStatus.setAdapter(statusAdapter);

		lvChooseStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedFilter = position;
				statusAdapter.setSelectedIndex(position);
				updateFilterText();
				filterDialog.dismiss();
				if (searchEditText.getText().toString().trim().length() != 0)
					scheduleSearch();
			}
		});

		TextView tvCancel = (TextView) popup.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterDialog.dismiss();
			}
		});
	}
	
	/**
	 * Routes each reply by the id given when the request was created. An init reply stores its
	 * data in GlobalInfo.initData and runs setupFilter again.
	 */
	@Override
	public void onServiceResponse(int requestType, ServiceResponse serviceResponse) {
		switch(requestType){
		case searchRequestType:
			handleSearchResponse(serviceResponse);
			break;
		case countRequestType:
			handleCountResponse(serviceResponse);
			break;
		case initRequestType:
			if(serviceResponse.getData().toString() != null){
				GlobalInfo.initData = serviceResponse.getData().toString();
			}
			setupFilter();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds the views and restores the last query. setText runs before the text watcher is added,
	 * so restoring the keyword does not start a search. An empty box shows the info icon, which
	 * shows a tip when tapped; a non-empty box shows the cancel icon, which clears the text. The
	 * padding matches what the text watcher uses.
	 */
	void initViews(View v) {
		searchEditText = (EditText) v.findViewById(R.id.editSearch);
		searchEditText.setHint(activity.getResources().getString(R.string.hint_searchsolr));
		clearSearchButton = (ImageView) v.findViewById(R.id.imgClearSearch);
		backButton = (ImageView) v.findViewById(R.id.imv_back);

		searchEditText.setText(keyword);
		if (searchEditText.getText().toString().length() == 0) {
			clearSearchButton.setVisibility(View.VISIBLE);
			clearSearchButton.setImageResource(R.drawable.icon_info);
		} else {
			clearSearchButton.setVisibility(View.VISIBLE);
			clearSearchButton.setImageResource(R.drawable.ic_cancel_03);
		}

		int padding;
		if(searchEditText.getText().toString().length() == 0){
			padding = Utils.dpToPx(8, activity);
		} else {
			padding =  Utils.dpToPx(10, activity);
		}
		clearSearchButton.setPadding(padding, padding, padding, padding);

		if (topBarHidden) {
			v.findViewById(R.id.rl_tab_work_topbar).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.rl_tab_work_topbar).setVisibility(View.VISIBLE);
		}

		noDataText = (TextView) v.findViewById(R.id.tvNodata);
		searchCountText = (TextView) v.findViewById(R.id.tvSearchCount);
		progressBar = (ProgressBar) v.findViewById(R.id.prBar);
		progressBar.setVisibility(View.GONE);
		loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading);
		listView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		// Enter only hides the keyboard; the search already runs from the text watcher.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					// Perform action on Enter key press
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchEditText.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(textWatcher);

		// The box becomes focusable only when touched, so the keyboard does not open on its own
		// when the view appears; touching the root view hides the keyboard and turns focusability
		// off again.
		searchEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchEditText.setFocusableInTouchMode(true);
				return false;
			}
		});
		searchEditText.setFocusableInTouchMode(false);

		backButton.setOnClickListener(this);
		clearSearchButton.setOnClickListener(this);
		v.findViewById(R.id.lnRootDocument).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
						searchEditText.setFocusableInTouchMode(false);
						// Returning true consumes the touch on the root view.
						return true;
					}
				});
	}
	
	public void setTopBarHidden(boolean hidden) {
		topBarHidden = hidden;
	}
	
	/**
	 * Pull-to-refresh sets refreshing so showResults replaces rows rather than appending. Reaching
	 * the last item loads the next page from index page, only when no other load or refresh is
	 * running and more pages may exist; loading stays true until the reply or an error clears it.
	 */
	void setupListView() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// This check trims like scheduleSearch, so whitespace-only text only completes
				// the refresh.
				if (searchEditText.getText().toString().trim().length() != 0) {
					refreshing = true;
					scheduleSearch();
				} else {
					listView.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
				}
			}

		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) // this begin when the
														// user use finger to
														// fly the listview
				{
					View v = activity.getCurrentFocus();
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				if (endOfList || loading || refreshing)
					return;

				loading = true;
				loadingLayout.setVisibility(View.VISIBLE);
				requestSearch(page, keyword);
			}
		});
		// onCreateView reads this value right after this call.
		loading = false;
	}
	
	/**
	 * Searches again with the current text from outside the fragment, dropping the old total and
	 * showing the progress bar first.
	 */
	public void refreshSearch(){

		totalCount = "";
		listView.onRefreshComplete();
		progressBar.setVisibility(View.VISIBLE);
		loading = true;
		performSearch();
	}
	
	/**
	 * The host must be a VOfficeActivity or this cast fails; almost every method here uses this
	 * field.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (VOfficeActivity) activity;
	}

	/**
	 * The clear button shows a tip when the box is empty. Otherwise setText("") first runs the
	 * text watcher's empty branch, then the results, indicators and total are reset here;
	 * userVisible ends false, so typed text does not search until setUserVisibleHint sets it
	 * again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			activity.onBackPressed();
			hideKeyboard();
			break;
		case R.id.layout_filter:
			showFilterDialog();
			break;
		case R.id.imgClearSearch:
			// text khong co gia tri
			if (searchEditText.getText().toString().length() == 0) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.info_solt_doc),
						Toast.LENGTH_LONG).show();
			} else {// text co gia tri
				searchEditText.setText("");
				keyword = "";

				if (searchResults != null)
					searchResults.clear();
				if (searchAdapter != null)
					searchAdapter.notifyDataSetChanged();

				noDataText.setVisibility(View.GONE);
				searchCountText.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loading = false;
				userVisible = false;
				totalCount = "";

			}
			break;
		default:
			break;
		}
	}
	
	final void hideKeyboard() {
		if (activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		}
	}
	
	/**
	 * Applies the app's language setting again after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(activity);
	}

	/**
	 * Builds the view, list and filter, then picks between a first start and a rebuild using
	 * viewsCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		hideKeyboard();
		Utils.applyLanguage(activity);
		rootView = inflater.inflate(R.layout.fragment_search_layout,
				container, false);
		loading = true;
		initViews(rootView);
		setupListView();
		setupFilter();

		// setupListView has just reset loading to false, so a first creation takes this branch. It
		// marks the fragment visible and calls scheduleSearch, which, with the empty keyword,
		// shows the keyboard after 250 ms.
		if (!viewsCreated) {
			updateSearchCount(totalCount);
			if (!loading) {
				loading = true;
				userVisible = true;
				scheduleSearch();
			} else {
				if (!refreshing)
					progressBar.setVisibility(View.VISIBLE);
			}
		} else {

			updateSearchCount(totalCount);
			// On a rebuild the existing adapter and results are put back without a new request; an
			// empty query also hides the indicators and stops automatic searches.
			listView.setAdapter(searchAdapter);
			if (keyword.trim().length() == 0) {
				searchCountText.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loading = false;
				userVisible = false;
			}
		}

		viewsCreated = true;
		return rootView;
	}

	/**
	 * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
	 * null through reflection; if the field is missing or access is refused, the error is rethrown
	 * as a RuntimeException.
	 */
	@Override
	public void onDetach(){

		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Records whether the page is shown to the user. Once the views exist, becoming visible starts
	 * a search when nothing is loading, or shows the progress bar for one that is already running
	 * unless a refresh has its own indicator. Before the views exist only the flag is stored.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;

		if (userVisible && viewsCreated) {
			if (!loading) {
				loading = true;
				scheduleSearch();
			} else {
				if (!refreshing) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

		}
	}
}
