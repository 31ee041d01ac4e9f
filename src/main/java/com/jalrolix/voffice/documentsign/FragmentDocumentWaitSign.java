/*
 * Shows the documents waiting for the user's signature as a paged pull-to-refresh list, fetched
 * from the server page by page, or as a separate keyword result list when the sign tab holds a
 * search text. Every list reply arrives in onServiceResponse under listRequestCode and goes to
 * handleListResponse or handleSearchResponse, depending on whether searchKeyword is set.
 * requestCount asks for the plain total under its own id. Signing several documents runs in this
 * order: confirm dialog, sendHashRequest, handleHashResponse, password dialog, onOtpConfirmed,
 * sendMultiSignRequest, then handleSignResponse, which removes signed rows and lowers the counts.
 * The fetching, loading and refreshing flags keep requests from overlapping across lifecycle,
 * visibility and scroll callbacks.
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
import android.content.res.Resources;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.VOfficeActivity;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mobiledeeplinking.android.LoginActivity;

/**
 * Acts as the click and long-click handler of its sign and close buttons, as the callback of every
 * ServerRequest it starts, and as the SignListener handed to its adapter.
 */
public class FragmentDocumentWaitSign extends Fragment implements View.OnClickListener, View.OnLongClickListener, ConnectServiceListener, SignListener {

	/**
	 * onDetach clears this flag.
	 */
	public static boolean active = false;
	/** Cleared by the pager and the sign tab when the list is (re)built. */
	public static boolean dataLoaded, isRefresh;
	/**
	 * The inner ListView of this widget gets a 70 dp top padding in initViews.
	 */
	PullToRefreshListView listView;
	private ProgressBar progressBar;
	private TextView noDataView;
	VOfficeActivity activity;
	LinearLayout loadingLayout;
	private ImageView signImage;
	private ImageView closeImage;
	int currentIndex = 0;
	boolean initialized = false;
	/**
	 * Row count asked for by requestList for each page, read from GlobalInfo when the fragment is
	 * constructed.
	 */
	protected int pageSize = GlobalInfo.pageSize;
	// Offset of the page data
	protected int pageOffset = 0;
	// If present value is the lastest list in the server
	Boolean listExhausted = false;
	// While requesting the server processing. Prevent the ask before responding
	protected Boolean loading = false;
	/**
	 * Tab 0 sends the user id and the tab's filter type in list requests. Any other value sends
	 * GlobalInfo.unitId and an empty filter.
	 */
	int tabType = 0;
	/**
	 * Receives totals through onPositionChanged and onCountChanged. It is set by
	 * setAdapterListener and may still be null when a reply lands, which is why some callers test
	 * it first.
	 */
	AdapterListener adapterListener;
	// Search keywords
	String searchKeyword = "";
	Dialog loadingDialog;
	/**
	 * The running hash or signature request. Each new one suppresses the callback of the previous
	 * one, so at most one of them reports back.
	 */
	private ServerRequest requestTask;
	private MultiSignListener multiSignListener;

	/**
	 * Registered for the "Reload_List_Sign" broadcast in onCreateView and unregistered in
	 * onDestroyView.
	 */
	FragmentDocumentWaitSign.BroasCastReLoadList reloadReceiver;

	/**
	 * Read from preferences in onCreateView, with a resource default, and passed to
	 * Utils.getSignErrorMessage to build sign error texts.
	 */
	private String customerInfo;

	/**
	 * Listens for the "aftersign" broadcast and calls reloadAfterSign.
	 */
	BroadcastReceiver afterSignReceiver;
	/**
	 * Plain-list total. It is set from the count reply, from the row count once the last page
	 * arrives, and through setPendingCount, and it is lowered by the number of documents signed in
	 * handleSignResponse.
	 */
	public int pendingTotal = 0;
	/**
	 * Set at the end of onCreateView. setUserVisibleHint and onStart only start a load once it is
	 * true, because the list views do not exist before that.
	 */
	private boolean viewCreated = false;

	Date lastRequestTime;
	Date lastSearchTime;
	/**
	 * The running list request. Its callback is suppressed before each new list request, in onStop
	 * and in reloadAfterSign, so only the newest reply updates the rows.
	 */
	ServerRequest signRequestTask;
	/**
	 * Holds the count request started by requestCount. loadSearchResults and onStop suppress its
	 * callback.
	 */
	ServerRequest searchRequestTask;
	/**
	 * True during a pull-to-refresh. The reply handlers then clear the old rows just before adding
	 * the new ones, and refreshList keeps the progress bar hidden because the pull header already
	 * shows progress.
	 */
	boolean refreshing = false;
	/**
	 * True from the start of a load until a list reply or an offline exit. onCreateView,
	 * setUserVisibleHint and resetAndReload start a new load only while it is false.
	 */
	boolean fetching = false;
	/**
	 * Set in onStop to whether a fetch was running. onStart reloads the list when it is set and
	 * then clears it.
	 */
	private boolean loadInterrupted = false;
	/**
	 * Plain rows, as DocumentSignObj items, shown by the adapter while no search text is active.
	 */
	List documentList;
	/**
	 * Tracks the visibility hint. showConnectError returns at once while it is false, so hidden
	 * tabs raise no error dialog.
	 */
	private boolean visibleToUser = false;
	/**
	 * Request id of the final signatures request from sendMultiSignRequest. Its reply goes to
	 * handleSignResponse.
	 */
	private final int modeSingle = 1;
	/**
	 * Request id of the hash request from sendHashRequest. Its reply goes to handleHashResponse.
	 */
	private final int modeMulti = 2;
	/**
	 * SignMultiObj entries, each with an id and a hash, built from the hash reply and then signed
	 * in onOtpConfirmed. The list is cleared each time a hash reply arrives.
	 */
	private List pendingSignList = new ArrayList();
	/**
	 * Both counters are reset when a hash reply arrives. failCount first counts hash entries
	 * missing an id or a hash, so the final report adds those to the signatures that failed. For
	 * example, 1 bad hash entry plus 2 failed signatures gives failCount 3.
	 */
	int successCount = 0;
	int failCount = 0;
	/**
	 * Created once and then pointed at documentList or searchResultList through setItems,
	 * depending on the mode.
	 */
	DocumentSignAdapter adapter;

	/**
	 * Rows ticked for multi-sign. They are shared with the adapter and matched by getUnitName in
	 * removeFromSelected and isSelected.
	 */
	private List selectedList = new ArrayList();
	private final int listRequestCode = 12;
	/**
	 * Delimited strings of ids already shown. Each is handed to fromJsonArrayFiltered and replaced
	 * by getProcessedIds after every reply, and reset to "," whenever its list starts over.
	 */
	private String idList = ",";
	private String searchIdList = ",";
	/**
	 * When true, loadSignList keeps the current rows and pageOffset instead of starting from the
	 * first page.
	 */
	private boolean keepListOnRefresh = false;
	/** The list was asked for while a link's filter was on (its answer keeps the linked text alone). */
	private boolean readUnderLink = false;
	/**
	 * True between onStart and onStop. Dialog-style messages are only shown while it is set.
	 */
	boolean started = false;
	/**
	 * On API 23 and later it is set from Settings.canDrawOverlays. When true, messages go through
	 * Popup_AlertWindown with the application context; otherwise they go through
	 * Popup_AlertDialog.
	 */
	boolean useOverlayPopup = true;
	/**
	 * Keeps a single connection error dialog on screen. The dialog's refresh button clears it.
	 */
	boolean connectErrorShown = false;
	/**
	 * Set to false when an error dialog appears and to true 800 ms later.
	 */
	boolean retryPending = false;
	/**
	 * Counts connection error dialogs since the last successful reply. It selects the message, the
	 * icon and what the refresh button does in showConnectError.
	 */
	int connectRetryCount = 0;
	/**
	 * Search-mode total, taken from the count reply or from the result count once the search list
	 * runs out.
	 */
	int filteredCount = 0;
	EditText otpEdit;
	private String otpValue;
	Dialog otpDialog;
	List searchResultList;

	/**
	 * Offset of the next search page. After each non-empty reply it equals the number of result
	 * rows.
	 */
	int filteredOffset = 0;

	/**
	 * Set when a search page comes back empty. onLastItemVisible then stops asking for more search
	 * pages.
	 */
	boolean filteredExhausted = false;

	/**
	 * Start time of the last request. It is logged together with the reply code by
	 * Utils.logVipAction.
	 */
	String requestTimestamp;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public FragmentDocumentWaitSign() {
	}

	public static FragmentDocumentWaitSign newInstance() {
		FragmentDocumentWaitSign signFragment = new FragmentDocumentWaitSign();

		return signFragment;
	}

	// initialize
	private void initViews(View view) {

		// Spinner layout shown over the list. The list reply handlers and the offline paths hide
		// it.
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
		// multi sign button
		signImage = (ImageView) view.findViewById(R.id.img_ky);
		signImage.setOnClickListener(this);
		signImage.setOnLongClickListener(this);
		// display image close
		closeImage = (ImageView) view.findViewById(R.id.img_close);
		closeImage.setOnClickListener(this);
		closeImage.setOnLongClickListener(this);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		progressBar = (ProgressBar) view.findViewById(R.id.prBar);
		noDataView = (TextView) view.findViewById(R.id.tvNodata);
		// A pull marks refreshing before reloadList, so the reply handler clears the old rows only
		// when the new ones arrive.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;
				reloadList();
			}
		});

		// Skipped while a page is loading. In search mode the next page starts at filteredOffset
		// until filteredExhausted is set; otherwise it starts at pageOffset until listExhausted is
		// set.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (loading) {
					return;
				}
				if (searchKeyword != null && searchKeyword.length() > 0) {
					if (!filteredExhausted) {
						loading = true;
						requestList(filteredOffset);
					}
				} else if (!listExhausted) {
					loading = true;
					requestList(pageOffset);
				}
			}
		});

		// Rows already held survive a recreated view, because the list is only created when
		// missing.
		if (documentList == null) {
			documentList = new ArrayList();
		}

		// The adapter is built once. A recreated view reuses it along with its rows and selection.
		if (adapter == null) {
			adapter = new DocumentSignAdapter(activity, documentList, selectedList, this, true, true, 1, multiSignListener, true, 0);
		}
		listView.setAdapter(adapter);

		// Leaves 70 dp of space above the first row; at a density of 3 that is 210 px.
		listView.getRefreshableView().setPadding(0, dipToPx(70), 0, 0);
	}

	/**
	 * Handles the hash reply. On code 200 each array entry that has both an id and a hash becomes
	 * a SignMultiObj in pendingSignList, and any other entry counts as a failure. The password
	 * dialog opens if at least one entry is usable; otherwise the multi-sign failure message is
	 * shown. Code 1002 and any body that is not a JSON array are mapped to a message by
	 * Utils.getSignErrorMessage, and other codes show a generic error.
	 */
	private void handleHashResponse(ServiceResponse serviceResponse) {

		int resultCode = serviceResponse.getErrorCode();

		String content = serviceResponse.getData();

		String msgHash;
		switch (resultCode) {
		case 200:
			try {
				JSONArray jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject object = (JSONObject) jsonArray.get(i);
					SignMultiObj signObj = new SignMultiObj();
					String id = "";
					if (object.has("id")) {
						id = object.getString("id");
					}
					signObj.setId(id);
					String hash = "";
					if (object.has("hash")) {

						hash = object.getString("hash");
					}
					signObj.setHash(hash);

					String url = "";
					if (object.has("strUrl")) {
						url = object.getString("strUrl");
					}
					signObj.setStrUrl(url);
					// For example, an entry with id "7" but an empty hash is not signed and raises
					// failCount by one.
					if (!signObj.getId().equals("") && !signObj.getHash().equals("")) {
						pendingSignList.add(signObj);
					} else {
						failCount = failCount + 1;
					}
				}

				if (pendingSignList.size() > 0) {
					showOtpDialog();
				} else {
					String message = activity.getResources().getString(R.string.sign_multi_fail);
					if (useOverlayPopup) {
						Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
					} else {
						// In dialog mode the message is only shown while the fragment is started;
						// otherwise nothing is shown.
						if (started) {
							Popup_AlertDialog.showMessageWithButton(activity, message,
									activity.getResources().getString(R.string.btn_close));
						}
					}
				}

				return;
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not a JSON array has its double quotes stripped before it is
				// mapped to a message.
				String stringIfNotJSON = content.replace("\"", "");
				msgHash = Utils.getSignErrorMessage(activity, stringIfNotJSON, customerInfo);
				if (!useOverlayPopup) {

					Popup_AlertDialog.showMessageWithButton(activity, msgHash, activity.getResources().getString(R.string.btn_close));
				} else {

					Popup_AlertWindown.showPopup(activity.getApplicationContext(), msgHash);
				}

			}
			return;

		case 1002:

			msgHash = Utils.getSignErrorMessage(activity, "" + serviceResponse.getErrorCode(), customerInfo);

			if (useOverlayPopup) {
				Popup_AlertWindown.showPopup(activity.getApplicationContext(), msgHash);
			} else {
				if (started) {
					Popup_AlertDialog.showMessageWithButton(activity, msgHash, activity.getResources().getString(R.string.btn_close));
				}
			}
			break;

		default:

			// Offline errors are reported with code -1; any other unexpected code is reported as
			// 404.
			if (!Utils.isNetworkAvailable(activity)) {
				FunctionCommon.showErrorMessage(-1, "", activity);
				return;
			} else {
				FunctionCommon.showErrorMessage(404, "", activity);
			}
			break;
		}
	}

	@Override
	public void onServiceResponse(int requestCode, ServiceResponse serviceResponse) {
		// Routes each reply by the request id given to its ServerRequest.
		switch (requestCode) {
		// Count reply from requestCount. A failure shows the connection error and releases
		// loading; an empty body changes nothing.
		case 15811175:
			if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
				if (connectRetryCount < 2) {

					showConnectError(activity.getString(R.string.error_connect1));
				} else {
					showConnectError(activity.getString(R.string.error_connect2));
				}
				loading = false;
				return;
			}
			connectRetryCount = 0;
			String countContent = serviceResponse.getData().toString().trim();

			// The trimmed body is parsed as an integer. If parsing fails, the previous total stays
			// and is still reported.
			if (countContent == null || countContent.length() <= 0) {
				return;
			} else {
				// With a keyword active the number is stored as filteredCount; otherwise it is
				// stored as pendingTotal.
				if (searchKeyword != null && searchKeyword.length() > 0) {
					try {

						filteredCount = Integer.valueOf(countContent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapterListener.onPositionChanged(filteredCount, 0);
				} else {
					try {

						pendingTotal = Integer.valueOf(countContent);
					} catch (Exception e) {
						e.printStackTrace();

					}

					if (adapterListener == null) {
						return;
					}
					adapterListener.onPositionChanged(pendingTotal, 0);
				}

			}
			return;

		// List reply. The two "enableCount" broadcasts go out before the rows are handled, whether
		// the request succeeded or not.
		case listRequestCode:
			Intent loadCompleted = new Intent("enableCountHome");
			activity.sendBroadcast(loadCompleted);
			Intent loadTabSignCompleted = new Intent("enableCountTabSign");
			activity.sendBroadcast(loadTabSignCompleted);
			// The keyword held now, not the one at request time, decides which list the reply
			// fills.
			if (searchKeyword != null && searchKeyword.length() > 0) {
				handleSearchResponse(serviceResponse);
			} else {
				handleListResponse(serviceResponse);
			}
			Utils.logVipAction(
					activity,
					"textAction.searchText",
					this.requestTimestamp,
					Utils.nowFormatted(),
					"",
					"" + serviceResponse.getErrorCode());
			break;

		// Reply to the signatures request. The task is dropped first so the next sign round starts
		// without a stale one.
		case modeSingle:
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			hideLoadingDialog();
			handleSignResponse(serviceResponse);
			Utils.logVipAction(
					activity,
					"Sign.SignSoftAttachMutiFile",
					this.requestTimestamp,
					Utils.nowFormatted(),
					"",
					"" + serviceResponse.getErrorCode());
			break;

		// Reply to the hash request. The pending list and both counters are reset before parsing,
		// so each sign round counts from zero.
		case modeMulti:

			pendingSignList.clear();
			successCount = 0;
			failCount = 0;
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
			hideLoadingDialog();
			handleHashResponse(serviceResponse);
			Utils.logVipAction(
					activity,
					"Sign.SignSoftHashMutiFile",
					this.requestTimestamp,
					Utils.nowFormatted(),
					"",
					"" + serviceResponse.getErrorCode());

			break;

		default:
			break;

		}

	}

	/**
	 * Handles a plain-list page. It hides the spinners, adds the parsed rows to documentList,
	 * advances pageOffset or marks the list exhausted, and reports the total to the listener and
	 * the host activity.
	 */
	private void handleListResponse(ServiceResponse serviceResponse) {
		loadingLayout.setVisibility(View.GONE);
		fetching = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		// On failure the rows stay as they were and loading is released, so a scroll or the error
		// dialog's refresh button can try again.
		if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
			if (connectRetryCount < 2) {

				showConnectError(activity.getString(R.string.error_connect1));
			} else {
				showConnectError(activity.getString(R.string.error_connect2));
			}

			loading = false;
			return;
		}
		connectRetryCount = 0;
		// A pull-to-refresh clears the old rows only now, so they stay visible while the request
		// is running.
		if (refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
			if (documentList != null) {
				documentList.clear();
			}
		}
		// Both values describe the rows shown before this page is added.
		boolean withAllChecked = areAllChecked();
		int checkedCount = countChecked();

		JSONArray jsonArray = null;

		try {
			jsonArray = new JSONArray(serviceResponse.getData());
			if (jsonArray.length() > 0) {
				// Writes an action log with the row count as it was before this page is added.
				String counpt = activity.getResources().getString(R.string.tab_ky_0) + ": " + documentList.size();
				Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity
						.getResources().getString(R.string.enable_list_data_ky), counpt, "", "", Utils
						.nowFormatted());
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		// If the body cannot be parsed or filtering throws, listSign stays the empty list and the
		// page counts as empty.
		List listSign = new ArrayList();
		try {
			DocumentSignObj obj = new DocumentSignObj();
			listSign = obj.fromJsonArrayFiltered(jsonArray, idList);
			idList = obj.getProcessedIds();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// When every shown row is ticked, new rows are ticked as well, up to 50 ticked rows in
		// all. For example, with 45 ticked only the first 5 new rows are ticked.
		if (withAllChecked) {
			int max = 50 - checkedCount;

			for (int i = 0; i < listSign.size(); i++) {
				if (i < max) {
					((DocumentSignObj) listSign.get(i)).setFinished(Boolean.valueOf(true));
				}
			}
		}
		if (listSign != null) {
			documentList.addAll(listSign);
		}
		// The list is exhausted when a page is empty or the whole list holds fewer than 20 rows;
		// the total then becomes the row count. Otherwise pageOffset grows by the page length, for
		// example from 20 to 40.
		if (listSign == null || listSign.size() == 0 || documentList.size() < 20) {
			listExhausted = true;
			try {
				pendingTotal = Integer.valueOf(documentList.size());
			} catch (Exception e) {
				e.printStackTrace();

			}
			if (adapterListener != null) {
				adapterListener.onPositionChanged(pendingTotal, 0);
			}
			// The host activity's sign count is only updated while the sign tab has no search
			// text.
			if (FragmentTabElectronicSign.searchText.length() == 0) {
				activity.updateSignCount(pendingTotal, tabType);
			}
		} else {
			pageOffset += listSign.size();
			listExhausted = false;
		}

		adapter.notifyDataSetChanged();

		// The no-data text appears only when the list is empty after the reply.
		if (documentList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		fetching = false;
		loading = false;
		progressBar.setVisibility(View.GONE);

		if (listExhausted == true && pendingTotal != documentList.size()) {
			if (FragmentTabElectronicSign.filterType == -1) {
				pendingTotal = documentList.size();
				adapterListener.onPositionChanged(pendingTotal, 0);
				activity.updateSignCount(pendingTotal, tabType);
			}
			
		}

	}

	/**
	 * Starts the search list over from offset 0. It takes the tab's search text as the keyword and
	 * points the adapter at searchResultList.
	 */
	private void loadSearchResults() {

		if (searchResultList == null) {
			searchResultList = new ArrayList();
		}

		// A changed keyword clears the old results and allows paging again.
		if (!searchKeyword.equals(FragmentTabElectronicSign.searchText)) {
			searchKeyword = FragmentTabElectronicSign.searchText;
			filteredExhausted = false;
			searchResultList.clear();
		}

		// Outside a refresh the results are cleared now; during a refresh they stay until the
		// reply arrives.
		if (!refreshing) {
			searchResultList.clear();
		}

		noDataView.setVisibility(View.GONE);
		filteredOffset = 0;
		if (adapter == null) {
			adapter = new DocumentSignAdapter(activity, searchResultList, selectedList, this, true, true,
					1, multiSignListener, true, 0);

			listView.setAdapter(adapter);
		} else {
			adapter.setItems(searchResultList);
		}

		// Resets the set of seen ids, so the first page is not filtered against an earlier search.
		searchIdList = ",";
		// The count request carries no keyword, so its reply would otherwise land in filteredCount
		// while a keyword is set.
		if (searchRequestTask != null) searchRequestTask.setCallbackSuppressed(true);

		requestList(filteredOffset);
	}

	/**
	 * Handles a search page in the same way as handleListResponse, but on searchResultList. It
	 * marks the end only on an empty page, sets the offset to the row count, and does not touch
	 * the host activity's count.
	 */
	private void handleSearchResponse(ServiceResponse serviceResponse) {
		loadingLayout.setVisibility(View.GONE);
		fetching = false;
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
			if (connectRetryCount < 2) {
				showConnectError(activity.getString(R.string.error_connect1));
			} else {
				showConnectError(activity.getString(R.string.error_connect2));
			}
			loading = false;
			return;
		}
		connectRetryCount = 0;
		if (refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
			if (searchResultList != null) {
				searchResultList.clear();
			}
		}
		boolean withAllChecked = areAllChecked();
		int checkedCount = countChecked();

		JSONArray jsonArray = null;

		try {
			jsonArray = new JSONArray(serviceResponse.getData());
			if (jsonArray.length() > 0) {
				String counpt = activity.getResources().getString(R.string.tab_ky_0) + ": "
						+ searchResultList.size();
				Utils.writeActionLog(activity, activity.getResources().getString(R.string.title_type_ky), activity
						.getResources().getString(R.string.enable_list_data_ky), counpt, "", "", Utils
						.nowFormatted());
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// If the body cannot be parsed or filtering throws, listSign stays empty and the search
		// list is marked exhausted.
		List listSign = new ArrayList();
		try {
			DocumentSignObj obj = new DocumentSignObj();
			listSign = obj.fromJsonArrayFiltered(jsonArray, searchIdList);
			searchIdList = obj.getProcessedIds();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// The same carry-over of a select-all as in the plain list: at most 50 rows end up ticked.
		if (withAllChecked) {
			int max = 50 - checkedCount;

			for (int i = 0; i < listSign.size(); i++) {
				if (i < max) {
					((DocumentSignObj) listSign.get(i)).setFinished(Boolean.valueOf(true));
				}
			}
		}
		if (listSign != null) {
			searchResultList.addAll(listSign);
		}

		if (listSign == null || listSign.size() == 0) {

			filteredExhausted = true;
			try {
				filteredCount = Integer.valueOf(searchResultList.size());
			} catch (Exception e) {
				e.printStackTrace();

			}
			if (adapterListener != null) {
				adapterListener.onPositionChanged(filteredCount, 0);
			}

		} else {
			// The offset is the total row count, not a sum of page sizes. For example, after pages
			// of 20 and 15 rows it is 35.
			filteredOffset = searchResultList.size();
			filteredExhausted = false;
		}

		adapter.notifyDataSetChanged();
		if (searchResultList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		fetching = false;
		loading = false;
		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Starts the plain list from its first page, unless keepListOnRefresh keeps the current rows
	 * and offset.
	 */
	private void loadSignList() {
		// During a refresh the old rows stay until the reply handler clears them.
		if (!refreshing && !keepListOnRefresh) {
			documentList.clear();
		}
		if (adapter == null) {
			adapter = new DocumentSignAdapter(activity, documentList, selectedList, this, true, true,
					1, multiSignListener, true, 0);

			listView.setAdapter(adapter);
		} else {
			adapter.setItems(documentList);
		}

		noDataView.setVisibility(View.GONE);

		if (!keepListOnRefresh) {
			pageOffset = 0;
		}

		// On a refresh without a filter (filterType -1), the host activity resets the sign tab
		// first.
		if (refreshing) {
			if (FragmentTabElectronicSign.filterType == -1) {
				activity.resetTabFragment(tabType, "tab_sign");
			}
		}
		// Clears the seen ids so the first page is not filtered out by ids from the earlier list.
		idList = ",";
		requestList(pageOffset);
	}

	/**
	 * Requests a page of the list
	 */
	private void requestList(int tag) {
		lastRequestTime = new Date();
		// Records whether a deep link was active, so onStart can reload the full list once the
		// link is gone.
		readUnderLink = LoginActivity.hasDeepLink;

		// Only the newest list request may deliver rows; the previous one's callback is muted.
		if (signRequestTask != null) {
			signRequestTask.setCallbackSuppressed(true);
		}

		// Without a network, the error is shown and the spinners are hidden. listView.onRefreshComplete() is
		// called after 500 ms if a pull-to-refresh was running, and fetching and loading are released so a
		// later attempt can start.
		if (!Utils.isNetworkAvailable(activity)) {
			loading = false;
			showConnectError(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(8);
			loadingLayout.setVisibility(8);
			if (refreshing) {
				refreshing = false;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			fetching = false;

			return;
		}
		// Saved so the reply can be logged with its start time.
		this.requestTimestamp = Utils.nowFormatted();

		DocumentSignRequest request = new DocumentSignRequest();

		signRequestTask = new ServerRequest();
		signRequestTask.setRequestId(listRequestCode);

		Map params;
		// Tab 0 sends the user id, the page size, the offset in tag and the tab's filter type.
		// Other tabs send the unit id and an empty filter. The last argument is "0" here and "1"
		// in the count request.
		if (tabType == 0) {
			params = request.buildFinancialSearchParams("0", "" + tabType, searchKeyword, "" + GlobalInfo.userId, "" + pageSize,
					"" + tag, "1" + "", "" + FragmentTabElectronicSign.filterType, "0");
		} else {
			params = request.buildFinancialSearchParams("0", "" + tabType, searchKeyword,
					GlobalInfo.unitId, "" + pageSize, "" + tag, "1" + "", "", "0");
		}
		signRequestTask.executeParallel(activity, params, "textAction.searchText", this);
	}

	/**
	 * Removes the rows whose getUnitName equals docId from the list that matches the tab's current
	 * search text, then drops the document from the selection.
	 */
	private void removeSignedItem(String docId) {
		if (FragmentTabElectronicSign.searchText == null || FragmentTabElectronicSign.searchText.length() == 0) {
			for (int i = 0; i < documentList.size(); i++) {
				if (((DocumentSignObj) documentList.get(i)).getUnitName().equals(docId)) {
					documentList.remove(i);
				}
			}
		} else {
			for (int i = 0; i < searchResultList.size(); i++) {
				if (((DocumentSignObj) searchResultList.get(i)).getUnitName().equals(docId)) {
					searchResultList.remove(i);
				}
			}
		}

		removeFromSelected(docId);
	}

	/**
	 * Must be called before the first load, because requestList and reloadList choose their
	 * parameters by this value.
	 */
	public void setTabType(int type) {
		tabType = type;
	}

	/**
	 * An inner class, so onReceive reloads through the enclosing fragment. The constructor
	 * argument is not used.
	 */
	private class BroasCastReLoadList extends BroadcastReceiver {
		public BroasCastReLoadList(FragmentDocumentWaitSign fragmentDocumentWaitSign) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			reloadList();
		}
	}

	/**
	 * Returns an empty string for every column and value.
	 */
	public String formatValue(String columnName, String value) {
		return "";
	}

	@Override
	public void onAttach(Activity activityParent) {
		super.onAttach(activityParent);
		activity = (VOfficeActivity) activityParent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_close) {
			// return to list data
			multiSignListener.onSignFinished();
		} else if (v.getId() == R.id.img_ky) {
			// sign the selected documents at once
			showConfirmDialog(activity.getResources().getString(R.string.title_multi_sign));
		}

	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates. For example, 70 dp
	 * at density 2.5 gives 175 px.
	 */
	private int dipToPx(int i) {
		Resources resources = activity.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, resources.getDisplayMetrics());
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Utils.applyLanguage(activity);
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.document_sign_list, container, false);
		customerInfo = Utils.getStringPref(activity, "CustomerInfo",
				activity.getResources().getString(R.string.supportCustomerInfoDefaut));
		if (Build.VERSION.SDK_INT >= 23) {
			useOverlayPopup = Settings.canDrawOverlays(activity);
		}
		showLoadingDialog();
		initViews(view);
		try {
			// The null checks keep each receiver from being registered twice. onDestroyView
			// unregisters them and sets them back to null.
			if (afterSignReceiver == null) {
				afterSignReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						reloadAfterSign();
					}
				};
				IntentFilter filter = new IntentFilter("aftersign");
				activity.registerReceiver(afterSignReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (reloadReceiver == null) {
				reloadReceiver = new BroasCastReLoadList(this);
				IntentFilter filter = new IntentFilter("Reload_List_Sign");
				activity.registerReceiver(reloadReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewCreated = true;
		// If a load is already running, only the progress bar is shown, and only when online and
		// not refreshing.
		if (!fetching) {
			fetching = true;
			visibleToUser = true;
			refreshList();
		} else if (!refreshing && Utils.isNetworkAvailable(activity)) {
			progressBar.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (afterSignReceiver != null) {
			activity.unregisterReceiver(afterSignReceiver);
			afterSignReceiver = null;
		}
		if (reloadReceiver != null) {
			activity.unregisterReceiver(reloadReceiver);
			reloadReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		active = false;
		super.onDetach();
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.img_close) {
			Utils.showToastAbove(activity, getResources().getString(R.string.title_unmulti_sign), v);
		} else if (v.getId() == R.id.img_ky) {
			Utils.showToastAbove(activity, getResources().getString(R.string.title_multi_sign), v);
		}
		return true;
	}

	// show list datamodel
	public void reloadList() {
		searchIdList = ",";
		idList = ",";

		lastRequestTime = new Date();

		if (signRequestTask != null) {
			signRequestTask.setCallbackSuppressed(true);
		}

		// Without a network the rows stay, the error is shown, and any pull animation ends after
		// 500 ms.
		if (!Utils.isNetworkAvailable(activity)) {
			showConnectError(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(8);
			loadingLayout.setVisibility(8);
			if (refreshing) {
				refreshing = false;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 500);
			}
			fetching = false;

			return;
		}

		// The count carries no keyword, so it is asked for only for the plain list.
		if (searchKeyword == null || searchKeyword.length() == 0)
			requestCount();

		this.requestTimestamp = Utils.nowFormatted();

		DocumentSignRequest request = new DocumentSignRequest();

		signRequestTask = new ServerRequest();
		signRequestTask.setRequestId(listRequestCode);

		Map params;
		// The previous row count is used as the page size, so the reload brings back as many rows
		// as were visible.
		int recordCount = 0;
		if (searchKeyword != null && searchKeyword.length() > 0) {
			recordCount = searchResultList.size();
			searchResultList.clear();

		} else {
			recordCount = documentList.size();
			documentList.clear();
			pageOffset = 0;
		}
		adapter.notifyDataSetChanged();

		if (tabType == 0) {
			params = request.buildFinancialSearchParams("0", "" + tabType, searchKeyword, "" + GlobalInfo.userId, ""
					+ recordCount, "0", 1 + "", "" + FragmentTabElectronicSign.filterType, "0");
		} else {
			params = request.buildFinancialSearchParams("0", "" + tabType, searchKeyword,
					GlobalInfo.unitId, "" + recordCount, "0", 1 + "", "", "0");
		}
		signRequestTask.executeParallel(activity, params, "textAction.searchText", this);
	}

	@Override
	public void onSignCompleted() {
	}

	
	@Override
	public void onStart() {
		super.onStart();
		started = true;
		// Back from the linked text, with the link's filter gone: the list is asked for whole again.
		if (readUnderLink && !LoginActivity.hasDeepLink) {
			fetching = true;
			refreshList();
		} else if (loadInterrupted && viewCreated) {
			// A page load cut off by onStop starts again.
			loadInterrupted = false;
			refreshList();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		started = false;
		if (signRequestTask != null) {
			signRequestTask.setCallbackSuppressed(true);
			loadInterrupted = fetching;
		}

		if (searchRequestTask != null) {
			searchRequestTask.setCallbackSuppressed(true);
		}

	}

	
	@Override
	public void onSigned(int requestCode, String text, boolean showAlertAndProcess, boolean finished) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;

		if (isVisibleToUser) {
			if (viewCreated) {
				if (!fetching) {
					fetching = true;
					refreshList();
				} else {
					if (!refreshing) {
						if (Utils.isNetworkAvailable(activity)) {
							progressBar.setVisibility(0);
						}
					}
				}
			}
		}
	}

	/**
	 * Asks the server for the plain total. The reply arrives in onServiceResponse under the same
	 * id and sets pendingTotal, or filteredCount if a keyword is set by then.
	 */
	final void requestCount() {

		// Offline, it resets pageOffset and ends any pull animation after 500 ms, but does not
		// clear fetching.
		if (!Utils.isNetworkAvailable(activity)) {
			pageOffset = 0;
			showConnectError(activity.getResources().getString(R.string.no_internet));
			progressBar.setVisibility(8);
			loadingLayout.setVisibility(8);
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

		lastSearchTime = new Date();
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.actionType = 15811175;

		DocumentSignRequest request = new DocumentSignRequest();

		searchRequestTask = new ServerRequest();
		searchRequestTask.setRequestId(15811175);

		// Sends an empty keyword, empty paging values, filter "-1" and a last argument of "1", so
		// the total does not depend on the search text or the tab filter.
		Map params = request.buildFinancialSearchParams("0", "" + tabType, "",
				"" + GlobalInfo.userId, "", "", "", "-1", "1");
		searchRequestTask.executeParallel(activity, params, "textAction.searchText", this);

	}

	/**
	 * Builds the loading dialog once; the null check makes later calls do nothing. It cannot be
	 * cancelled by back or by touching outside it. The search key's first press is swallowed.
	 */
	private void showLoadingDialog() {
		if (loadingDialog != null) return;
		View layout = LayoutInflater.from(activity).inflate(R.layout.loading_view, null);

		loadingDialog = new Dialog(activity, R.style.MyDialogTheme);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(layout);
		TextView titlePg = (TextView) layout.findViewById(R.id.title_progress);
		titlePg.setText(getResources().getString(R.string.TEXT_LOADING));
		loadingDialog.setCancelable(false);

		loadingDialog.getWindow().setGravity(Gravity.CENTER);

		// If the dialog is cancelled, the callback of the running sign request is muted before the
		// dialog closes.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (requestTask != null) {
					requestTask.setCallbackSuppressed(true);
				}

				hideLoadingDialog();
			}

		});

		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true; // Pretend we processed it
				}
				return false; // Any other keys are still processed as normal
			}
		});
	}

	/**
	 * Dismisses the dialog but keeps the field, so showLoadingDialog will not build a second one.
	 */
	final void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Builds a new password dialog on each call. It fills in the saved password while
	 * Utils.isRecent accepts its time, lets the user toggle saving the password, and starts
	 * signing when OK is tapped.
	 */
	private void showOtpDialog() {
		if (otpDialog != null) {
			otpDialog = null;
		}
		View layout = LayoutInflater.from(activity).inflate(R.layout.popup_enter_pass_ca_sign_multi, null);
		otpDialog = new Dialog(activity, R.style.MyDialogTheme);
		otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		otpDialog.setContentView(layout);
		otpDialog.setCanceledOnTouchOutside(true);
		otpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		otpEdit = (EditText) layout.findViewById(R.id.edit_enter_otp);
				
		// A saved password that is no longer recent is cleared along with its time.
		boolean reuseOtp = Utils.isRecent(GlobalInfo.savedPassTime);
		if (reuseOtp) {
			otpEdit.setText(GlobalInfo.savedPass);
		} else {
			GlobalInfo.savedPassTime = 0L;
			GlobalInfo.savedPass = "";
		}
		
		// Puts the cursor after any prefilled text.
		otpEdit.setSelection(otpEdit.getText().toString().length());
		LinearLayout lnContain = (LinearLayout) layout.findViewById(R.id.parent_view);

		// Touching the dialog background hides the keyboard. Returning false lets the touch go on
		// to the views.
		lnContain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});

		TextView btnCancel = (TextView) layout.findViewById(R.id.tv_otp_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (otpDialog != null) {
					otpDialog.cancel();
				}
			}
		});
		TextView btnOk = (TextView) layout.findViewById(R.id.tv_otp_ok);

		// OK closes the dialog first and then signs with the text that was entered.
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (otpDialog != null) {
					otpDialog.cancel();
				}
				onOtpConfirmed();

			}
		});

		final ImageView checkbox = (ImageView) layout.findViewById(R.id.cb_save_pass_ca);
		// The checkbox shows the stored per-user SAVEPASS flag.
		if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
			checkbox.setImageResource(R.drawable.ic_check);
		} else {
			checkbox.setImageResource(R.drawable.ic_uncheck);
		}

		LinearLayout lnSavePassCa = (LinearLayout) layout.findViewById(R.id.ln_save_pass_ca);
		lnSavePassCa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The SAVEPASS flag is stored per user id and toggled on every tap.
				if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
					Utils.putBooleanPref(activity, "SAVEPASS_" + GlobalInfo.userId, false);
					checkbox.setImageResource(R.drawable.ic_uncheck);
				} else {
					Utils.putBooleanPref(activity, "SAVEPASS_" + GlobalInfo.userId, true);
					checkbox.setImageResource(R.drawable.ic_check);
				}
			}
		});

		// The width is 90% of the screen in portrait and 50% in landscape. For example, a 1080 px
		// wide portrait screen gives 972 px.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width;
		if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
			width = (displayMetrics.widthPixels * 90) / 100;
		} else {
			width = (displayMetrics.widthPixels * 50) / 100;
		}

		otpDialog.show();
		otpDialog.getWindow().setGravity(Gravity.CENTER);
		otpDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Reads the entered password and signs every pending hash with it through
	 * SignMultiObj.signHash. The results are sent together in one request.
	 */
	final void onOtpConfirmed() {
		otpValue = otpEdit.getText().toString();
		hideLoadingDialog();
		// Each hash is signed with the entered password and the signatures are sent together.
		for (int i = 0; i < pendingSignList.size(); i++) {
			SignMultiObj signObj = (SignMultiObj) pendingSignList.get(i);
			signObj.setSignType(SignMultiObj.signHash(otpValue, signObj.getHash()));
		}
		sendMultiSignRequest(pendingSignList);
	}

	/**
	 * Returns false for an empty or missing list. Otherwise it returns true only if every row of
	 * the list chosen by the tab's search text has isFinishedFlag set.
	 */
	private boolean areAllChecked() {

		boolean output = true;
		if (FragmentTabElectronicSign.searchText == null || FragmentTabElectronicSign.searchText.length() == 0) {

			if (documentList != null && documentList.size() > 0) {
				for (int i = 0; i < documentList.size(); i++) {
					if (((DocumentSignObj) documentList.get(i)).isFinishedFlag() == false) {
						return false;
					}

				}
			} else {
				return false;
			}
		} else {

			if (searchResultList != null && searchResultList.size() > 0) {
				for (int i = 0; i < searchResultList.size(); i++) {
					if (((DocumentSignObj) searchResultList.get(i)).isFinishedFlag() == false) {
						return false;
					}

				}
			} else {
				return false;
			}
		}

		return output;
	}

	/**
	 * Counts the rows with isFinishedFlag set in the list chosen by the tab's search text; a
	 * missing list counts as 0.
	 */
	private int countChecked() {
		int output = 0;
		if (FragmentTabElectronicSign.searchText == null || FragmentTabElectronicSign.searchText.length() == 0) {

			if (documentList != null) {
				for (int i = 0; i < documentList.size(); i++) {
					if (((DocumentSignObj) documentList.get(i)).isFinishedFlag()) {
						output++;
					}
				}
			}

		} else {

			if (searchResultList != null) {
				for (int i = 0; i < searchResultList.size(); i++) {
					if (((DocumentSignObj) searchResultList.get(i)).isFinishedFlag()) {
						output++;
					}
				}
			}
		}

		return output;
	}

	public void setAdapterListener(AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	/**
	 * Shows a message with one button. The dialog cannot be cancelled, so only that button closes
	 * it.
	 */
	public void showMessageDialog(String message) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.popup_setting_otp_confirm, null);
		final Dialog confirmDialog = new Dialog(activity, R.style.MyDialogTheme);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(layout);
		confirmDialog.setCancelable(false);

		confirmDialog.show();
		TextView btnClose = (TextView) layout.findViewById(R.id.tv_confirm);
		TextView tile = (TextView) layout.findViewById(R.id.tile);
		tile.setText(message);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Stores the value as the search total while a keyword is set, and as the plain total
	 * otherwise.
	 */
	public void setPendingCount(int i) {
		if (searchKeyword != null && searchKeyword.length() > 0) {
			filteredCount = i;
		} else {
			pendingTotal = i;
		}

	}

	/**
	 * Shows or hides the sign and close buttons together. Hiding them also clears the adapter's
	 * selection.
	 */
	public void setSignVisible(boolean bVisible) {
		int status = View.GONE;
		if (bVisible) {
			status = View.VISIBLE;

		} else {
			adapter.clearSelection();
		}
		signImage.setVisibility(status);
		closeImage.setVisibility(status);
	}

	/**
	 * Searches backward from primaryIndex for the row whose getUnitName equals Utils.getSignId()
	 * and removes the first match. An index past the end counts as no match; for example, index 5
	 * with 3 rows checks 5 and 4, then 2. The listener is told the unchanged pendingTotal, unless
	 * that total is 0.
	 */
	public void removeSignedAt(int primaryIndex) {
		String objId = Utils.getSignId();
		while (primaryIndex >= 0) {

			String itemId = "";
			if (adapter.getItems().size() > primaryIndex) {
				itemId = ((DocumentSignObj) adapter.getItems().get(primaryIndex)).getUnitName();
			}

			if (!itemId.equals(objId)) {
				primaryIndex--;
				continue;
			}
			adapter.getItems().remove(primaryIndex);
			adapter.notifyDataSetChanged();

			if (pendingTotal == 0) return;

			adapterListener.onPositionChanged(pendingTotal, 0);

			break;
		}
	}

	/**
	 * Removes the selected entries whose getUnitName equals objId.
	 */
	public void removeFromSelected(String objId) {

		for (int i = 0; i < selectedList.size(); i++) {
			if (((DocumentSignObj) selectedList.get(i)).getUnitName().equals(objId)) {
				selectedList.remove(i);
			}
		}
	}

	/**
	 * Confirmation dialog for multi-sign. Touching outside or Close dismisses it; Confirm
	 * dismisses it and sends the hash request.
	 */
	public void showConfirmDialog(String message) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.popup_confirm_after_sign_multi, null);
		final Dialog confirmDialog = new Dialog(activity, R.style.MyDialogTheme);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(layout);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
		TextView btnClose = (TextView) layout.findViewById(R.id.tv_close);
		TextView btnConfirm = (TextView) layout.findViewById(R.id.tv_confirm);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
			}
		});

		final Dialog finalDialog = confirmDialog;
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalDialog != null) {
					finalDialog.dismiss();
				}
				sendHashRequest();
			}
		});
	}

	/**
	 * Asks for the hashes of the selected documents (reply: modeMulti, handleHashResponse). Like
	 * sendMultiSignRequest, nothing is sent without a network.
	 */
	private void sendHashRequest() {
		if (!Utils.isNetworkAvailable(activity)) {
			showConnectError(activity.getResources().getString(R.string.no_internet));
			return;
		}
		// The selected ids are joined with ";". For example, three documents give "a;b;c".
		String documents = "";
		for (int i = 0; i < selectedList.size(); i++) {
			documents += (i > 0 ? ";" : "") + ((DocumentSignObj) selectedList.get(i)).getUnitName();
		}
		// Mutes any earlier sign request, so only this reply reaches onServiceResponse.
		if (requestTask != null) {
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
		}
		this.requestTimestamp = Utils.nowFormatted();
		requestTask = new ServerRequest();
		requestTask.setRequestId(modeMulti);
		requestTask.executeParallel(activity, new WorkRequest().buildSignDocumentParams(documents, 1, ""),
				"Sign.SignSoftHashMutiFile", this);
	}

	/**
	 * Sends the signed hashes with a longer timeout of 120000. Offline, the error appears after
	 * 200 ms and nothing is sent.
	 */
	private void sendMultiSignRequest(List signList) {
		if (!Utils.isNetworkAvailable(activity)) {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showConnectError(activity.getResources().getString(R.string.no_internet));

				}
			}, 200);
			return;
		}
		if (requestTask != null) {
			requestTask.setCallbackSuppressed(true);
			requestTask = null;
		}

		this.requestTimestamp = Utils.nowFormatted();

		requestTask = new ServerRequest();

		requestTask.setRequestId(modeSingle);
		requestTask.setTimeout(120000);
		WorkRequest request = new WorkRequest();

		Map signParams = request.buildSignaturesParams(signList);
		requestTask.executeParallel(activity, signParams, "Sign.SignSoftAttachMutiFile", this);
	}

	/**
	 * Handles the signatures reply. On code 200 each array entry is counted as a success or a
	 * failure, signed rows are removed, and the sign tab is reset. A message then reports the
	 * outcome, and the totals are lowered by the number of successes. Codes 815, 816 and 1002, and
	 * any body that is not JSON, only show a message.
	 */
	private void handleSignResponse(ServiceResponse serviceResponse) {

		int resultCode = serviceResponse.getErrorCode();

		String content = serviceResponse.getData();

		String msgHash;
		switch (resultCode) {
		case 200:
			try {
				JSONArray jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject object = (JSONObject) jsonArray.get(i);

					// An entry counts as a success only when Utils.equalsIgnoreCase2 matches its
					// "error" value with "1". Its "id", if present, removes the row. Every other
					// entry raises failCount.
					if (object.has("error")) {
						if (Utils.equalsIgnoreCase2(object.getString("error"), "1")) {
							if (object.has("id")) {
								removeSignedItem(object.getString("id"));
							}
							successCount = successCount + 1;
							continue;
						}
					}
					failCount = failCount + 1;
				}

				// reload current list
				adapter.notifyDataSetChanged();
				activity.resetTabFragment(tabType, "tab_sign");
				// Full success ends multi-sign mode, may save the password for reuse when the
				// per-user SAVEPASS flag is on, and lowers the totals. For example, a pendingTotal
				// of 30 with 4 signed becomes 26.
				if (failCount == 0) {
					multiSignListener.onSignFinished();
					// finishing sign sequence
					if (useOverlayPopup) {
						Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources()
								.getString(R.string.sign_multi_success_1, Integer.valueOf(successCount)));
					} else {
						if (started) {
							Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(
									R.string.sign_multi_success_1, Integer.valueOf(successCount)),
									activity.getResources().getString(R.string.btn_close));
						}
					}

					if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
						GlobalInfo.savedPassTime = System.currentTimeMillis();
						GlobalInfo.savedPass = otpValue;
					}

					pendingTotal = pendingTotal - successCount;
					adapterListener.onPositionChanged(pendingTotal, 0);
					adapterListener.onCountChanged(0, -1);
					activity.updateSignCount(pendingTotal, tabType);

				} else {
					// When nothing was signed, only the message is shown; the counts and
					// multi-sign mode stay as they were.
					if (successCount == 0) {
						if (useOverlayPopup) {
							Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources()
									.getString(R.string.sign_multi_unsuccess, Integer.valueOf(successCount)));
						} else {
							if (started) {
								Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(
										R.string.sign_multi_unsuccess, Integer.valueOf(successCount)),
										activity.getResources().getString(R.string.btn_close));
							}
						}
						return;
					}
					// finishing signing sequence with mixed results

					if (useOverlayPopup) {
						Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources()
								.getString(R.string.sign_multi_success_2, Integer.valueOf(successCount),
										Integer.valueOf(failCount)));
					} else {
						if (started) {
							Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(
									R.string.sign_multi_success_2, Integer.valueOf(successCount),
									Integer.valueOf(failCount)), activity
									.getResources().getString(R.string.btn_close));
						}
					}

					if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
						GlobalInfo.savedPassTime = System.currentTimeMillis();
						GlobalInfo.savedPass = otpValue;
					}

					pendingTotal = pendingTotal - successCount;
					adapterListener.onPositionChanged(pendingTotal, 0);
					adapterListener.onCountChanged(0, -1);
					activity.updateSignCount(pendingTotal, tabType);

				}

				return;
			} catch (JSONException e) {
				e.printStackTrace();
				String stringIfNotJSON = content.replace("\"", "");
				msgHash = Utils.getSignErrorMessage(activity, stringIfNotJSON, customerInfo);
				if (!useOverlayPopup) {

					if (started) {
						Popup_AlertDialog.showMessageWithButton(activity, msgHash,
								activity.getResources().getString(R.string.btn_close));
					}
				} else {

					Popup_AlertWindown.showPopup(activity.getApplicationContext(), msgHash);
				}
				return;

			}

		// Both codes show a popup with an empty message.
		case 815:
		case 816:

			if (useOverlayPopup) {
				Popup_AlertWindown.showPopup(activity.getApplicationContext(), "");
			} else {

				if (started) {
					Popup_AlertDialog.showMessageWithButton(activity, "", activity.getResources().getString(R.string.btn_close));
				}
			}
			break;
		case 1002:

			msgHash = Utils.getSignErrorMessage(activity, "" + serviceResponse.getErrorCode(), customerInfo);

			if (useOverlayPopup) {
				Popup_AlertWindown.showPopup(activity.getApplicationContext(), msgHash);
			} else {
				if (started) {
					Popup_AlertDialog.showMessageWithButton(activity, msgHash, activity.getResources().getString(R.string.btn_close));
				}
			}

			break;

		default:

			if (!Utils.isNetworkAvailable(activity)) {
				FunctionCommon.showErrorMessage(-1, "", activity);
				return;
			} else {
				FunctionCommon.showErrorMessage(404, "", activity);
			}
			break;
		}
	}

	@Override
	public void onSignedWithCode(int requestCode, String text, boolean showAlertAndProcess, boolean finished, int resultCode) {

		if (finished) {
			Popup_AlertDialog.showContextMessage(activity, text);
		}
		if (getActivity() == null) return;

		if (!showAlertAndProcess) return;

		activity.onTabPageChanged(tabType, "tab_sign", 0, resultCode);
	}

	/**
	 * The adapter is built with the listener held at that moment, so a listener set later is only
	 * passed on if the adapter still has none.
	 */
	public void setMultiSignListener(MultiSignListener listener) {
		multiSignListener = listener;
		if (adapter != null && adapter.getMultiSignListener() == null) {
			adapter.setMultiSignListener(multiSignListener);
		}
	}

	/**
	 * Ticks or unticks every row through the adapter.
	 */
	public void setSelectionMode(boolean mode) {

		adapter.selectAll(mode);
	}

	/**
	 * After a sign, reloads the search results if the tab has a search text. Otherwise it drops
	 * the keyword, the search rows and the running list request, then loads the plain list from
	 * its first page.
	 */
	public void reloadAfterSign() {
		progressBar.setVisibility(0);
		fetching = true;
		if (FragmentTabElectronicSign.searchText != null && FragmentTabElectronicSign.searchText.length() != 0) {
			loadSearchResults();
			return;
		}
		searchKeyword = "";
		if (searchResultList != null) {
			searchResultList.clear();
		}
		if (signRequestTask != null) {
			signRequestTask.setCallbackSuppressed(true);
			signRequestTask = null;
		}

		loadSignList();

	}

	/**
	 * Releases loading and chooses the plain or the search list by the tab's search text. The
	 * progress bar stays hidden during a pull-to-refresh.
	 */
	final void refreshList() {

		loading = false;
		if (!refreshing) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		if (FragmentTabElectronicSign.searchText == null || FragmentTabElectronicSign.searchText.length() == 0) {
			searchKeyword = "";
			loadSignList();
		} else {
			loadSearchResults();
		}
	}

	/**
	 * Empties the plain rows at once, then reloads unless a load is already running.
	 */
	public void resetAndReload(int filter) {

		documentList.clear();
		adapter.notifyDataSetChanged();
		if (!fetching) {
			fetching = true;
			refreshList();
		} else {
			if (!refreshing) {
				progressBar.setVisibility(0);
			}
		}
	}

	/**
	 * Returns true if any selected entry has getUnitName equal to objId.
	 */
	public boolean isSelected(String objId) {
		boolean output = false;
		for (int i = 0; i < selectedList.size(); i++) {
			if (((DocumentSignObj) selectedList.get(i)).getUnitName().equals(objId)) {
				output = true;
				break;
			}
		}

		return output;
	}

	/**
	 * The divisor densityDpi / 160 is computed in floating point. At 480 dpi it is 3, so 300 px gives
	 * 100 dp.
	 */
	public int pxToDp(int px) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The result is rounded: 301 px at 480 dpi is 100.33, which gives 100 dp.
		int dp = Math.round(px / (displayMetrics.densityDpi / 160f));
		return dp;
	}

	/**
	 * Shows at most one connection error dialog, and only while the tab is visible. Each dialog
	 * raises connectRetryCount. Since callers pick error_connect1 while the count is below 2, the
	 * third failure in a row shows error_connect2 together with the logout icon.
	 */
	public void showConnectError(String message) {
		if (connectErrorShown || !visibleToUser) return;

		connectRetryCount++;
		retryPending = false;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				retryPending = true;
			}
		}, 800);

		connectErrorShown = true;

		// display connection outage topic
		View layout = LayoutInflater.from(activity).inflate(R.layout.popup_connect_confirm, null);
		final Dialog confirmDialog = new Dialog(activity, R.style.MyDialogTheme);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(layout);
		confirmDialog.setCancelable(false);

		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

		// center width
		int width;
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
			width = (displayMetrics.widthPixels * 50) / 100;
		} else {
			width = (displayMetrics.widthPixels * 90) / 100;
		}

		confirmDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		confirmDialog.show();
		TextView tile = (TextView) layout.findViewById(R.id.tile);
		tile.setText(message);
		ImageView refreshImage = (ImageView) layout.findViewById(R.id.img_refresh);
		Drawable drawable = null;

		// A count below 3 shows the refresh icon; 3 or more shows the logout icon.
		if (connectRetryCount < 3) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// Before Lollipop, the getDrawable overload without a theme is the one available.
				drawable = getResources().getDrawable(R.drawable.refresh);
			} else {
				drawable = activity.getResources().getDrawable(R.drawable.refresh,
						activity.getApplicationContext().getTheme());
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				drawable = getResources().getDrawable(R.drawable.ic_logout);
			} else {
				drawable = activity.getResources().getDrawable(R.drawable.ic_logout,
						activity.getApplicationContext().getTheme());
			}
		}

		refreshImage.setImageDrawable(drawable);

		LinearLayout btnRefresh = (LinearLayout) layout.findViewById(R.id.ll_refresh);

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
					connectErrorShown = false;
				}

				// Below 3 a tap reloads the list. Otherwise it only resets the count to 0, and the
				// next error starts from the first message again.
				if (connectRetryCount < 3) {
					refreshList();
				} else {
					connectRetryCount = 0;
				}

			}
		});

	}

}
