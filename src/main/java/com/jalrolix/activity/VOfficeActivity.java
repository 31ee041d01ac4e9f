/*
 * Runs the home screen: the main tabs are fragments in one content frame, under a bottom bar of
 * five slots. The bar is built from an order that depends on the user's roles. Tab taps swap
 * fragments through showTabFragment, and the shared currentTab string picks both the shown
 * fragment and the highlighted tab. onCreate fires parallel server requests, and their replies
 * reach onServiceResponse by request id. The replies set badges, cached favourites, document
 * filters and certificate state. The class also checks fingerprint login through Spass and the
 * Android keystore, and can fetch files to sign for background download.
 */
package com.jalrolix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.jalrolix.hoaphat.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalrolix.introduction.IntroPagerAdapter;
import com.jalrolix.popup.PopupImageContact;
import com.jalrolix.popup.Popup_Alert_Cert_Dialog;
import com.jalrolix.popup.Popup_onBackPressed;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.calendar.FragmentTabCalendar;
import com.jalrolix.voffice.contact.FragmentTabContact;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.FragmentTabDocument;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.document.libsearch.FragmentSearch;
import com.jalrolix.voffice.document.review.FragmentTabDocumentReview;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.documentsign.FragmentTabElectronicSign;
import com.jalrolix.voffice.downloadbackground.BackgroundDownloader;
import com.jalrolix.voffice.downloadbackground.DownloadItem;
import com.jalrolix.voffice.downloadbackground.DownloadListener;
import com.jalrolix.voffice.downloadbackground.NetworkStateReceiver;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPRequest;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.more.FragmentTabShowMore;
import com.jalrolix.voffice.more.PopupChangePassDismissListener;
import com.jalrolix.voffice.more.SettingListActivity;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.FragmentTabWork;
import com.jalrolix.voffice.workpersonal.FragmentTabWorkPersonal;
import com.jalrolix.voffice.workpersonal.TypeObj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.net.HttpURLConnection;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener interface is served by this activity itself. onCancel watches the progress dialog.
 * onClick handles taps on the tab slots. startOrResumeDownload and pauseDownload come from
 * DownloadListener and are driven by broadcasts and NetworkStateReceiver. onMessage belongs to the
 * HTTPMessage path, and onServiceResponse to the ServerRequest path. onPopupDismissed starts the
 * fingerprint prompt.
 */
public class VOfficeActivity extends FragmentActivity implements
		DialogInterface.OnCancelListener, View.OnClickListener, DownloadListener,
		HTTPListenner, ConnectServiceListener, PopupChangePassDismissListener {
	/**
	 * Holds the same string that onSaveInstanceState and onRestoreInstanceState write literally,
	 * so a change here must also be made there.
	 */
	private static final String SLIDER_ANIMATION_STATE_KEY = "SliderAnimationSavingState";
	public static final int REQUEST_CODE_MAIN = 5555;
	private RelativeLayout reviewTabLayout;
	private TextView reviewTitle, reviewBadge;
	private ImageView reviewIcon;
	RelativeLayout signTab, documentTab;
	private RelativeLayout moreTab, contactTab, calendarTab, workTab,
			workPersonalTab, searchTab;
	private LinearLayout tabContainer1, tabContainer2, tabContainer3,
			tabContainer4, tabContainer5;
	private TextView signTitle, moreTitle, documentTitle, contactTitle,
			calendarTitle, workTitle, workPersonalTitle, searchTitle;
	private TextView signBadge, documentBadge;
	private ImageView signIcon, documentIcon, contactIcon, calendarIcon,
			moreIcon, workIcon, workPersonalIcon, searchIcon;
	private LinearLayout titleBar;
	KeyStore keyStore;
	private SpassFingerprint fingerprint;
	private Spass spass;
	/**
	 * The favourite employee ids that syncUserFavorites last sent. handleFavoriteUsers needs the
	 * reply to have exactly this many entries, and it matches each staffid in the reply against
	 * these ids.
	 */
	private List favoriteUserIds;
	List keyAliases;
	private List favoriteDepartIds;
	/**
	 * Use counts for favoriteUserIds, reversed so they line up with the ids by index.
	 * handleFavoriteUsers copies the count at the matching index into the user's order.
	 */
	private List favoriteUserNumericIds;
	private List favoriteDepartNumericIds;
	/**
	 * Saved favourite users loaded by syncFavoriteUsers. handleFavoriteUsersRefresh removes each
	 * entry it matches, so this list shrinks as a reply is read.
	 */
	private ArrayList favoriteUsers;
	private ArrayList favoriteDeparts;
	private final String touchIdAlias = "VOffice_TouchID";
	private final String keystoreUnlockAction = "android.credentials.UNLOCK";
	private final String legacyKeystoreUnlockAction = "com.android.credentials.UNLOCK";
	private ServerRequest searchRequest;
	/**
	 * The HTTPRequest objects that are stopped and cleared when the user cancels the progress
	 * dialog.
	 */
	private ArrayList pendingRequests;
	/**
	 * True while a detail fragment pushed by pushFragment covers the tabs. onBackPressed then pops
	 * it instead of asking to exit.
	 */
	private boolean fragmentOnStack = false;
	private BroasCastResumeDownload resumeDownloadReceiver;
	private BroasCastPauseDownload pauseDownloadReceiver;
	private NetworkStateReceiver networkReceiver;
	BackgroundDownloader downloadManager;
	private boolean fingerprintEnabled;
	/**
	 * The last review count shown. onActivityResult reapplies it to the new badge after the tab
	 * bar is rebuilt.
	 */
	int reviewCount;
	JSONObject countJson;
	private int signCount;
	int documentCount;
	private ServerRequest supportInfoRequest;
	private String customerSupportPhone;
	/**
	 * Set by addTabView to the first id in tabOrder, and read by onCreate to choose the first tab
	 * shown, so it is only valid after buildTabs.
	 */
	private int firstTab;
	/**
	 * Request ids passed to setRequestId. onServiceResponse switches on the same values, so each
	 * id must stay unique among the requests this activity sends.
	 */
	private final int TASK_SYNC_EMPLOYEE_FAV = 1;
	private final int TASK_SYNC_ORG_FAV = 2;
	private final int TASK_SYNC_FILTER_DOC = 15;
	private final int TASK_MISSION_ORG_SPECIALIZED = 4;
	private final int TASK_SYNC_USER_FAV_LIST = 5;
	private final int TASK_SYNC_ORG_FAV_LIST = 6;
	private final int TASK_COUNT_HOME = 10;
	private final int TASK_FILE_SIGN_MAIN = 12;
	private final int TASK_FILE_SIGN_OTHER = 13;
	private final int TASK_FUNCTION_LIST = 16;
	private final int TASK_CERT_STATUS = 20;
	private final int TASK_VIP_USERS = 11;
	public FragmentTabElectronicSign signTabFragment;
	public FragmentTabContact contactFragment;
	public FragmentTabDocument documentFragment;
	public FragmentTabCalendar calendarFragment;
	public FragmentTabShowMore moreFragment;
	public FragmentTabDocumentReview reviewFragment;
	public FragmentTabWork workFragment;
	public FragmentSearch searchFragment;
	public FragmentTabWorkPersonal workPersonalFragment;
	/**
	 * Tab ids for the bar, as returned by Utils for the user's roles. Entries 0 to 3 fill
	 * containers 1 to 4, and each id picks a case in addTabView and in showTab.
	 */
	private int[] tabOrder;
	private ProgressDialog progressDialog;
	boolean fingerprintRegistered;
	/**
	 * Copied once, when the activity is constructed, from static fields of SettingListActivity.
	 * cipherPassword and cipherSeed are the password and salt passed to RequestEncryptor.decrypt
	 * when keystore alias names are read.
	 */
	String cipherPassword = SettingListActivity.cipherPassword;
	String cipherSeed = SettingListActivity.cipherSalt;
	/**
	 * Counts the file-list replies received before the downloader starts. The first reply raises
	 * it from 0 to 1, and the second reply, finding 1, starts the download.
	 */
	private int pendingFetchCount = 0;
	private IntroPagerAdapter introAdapter;
	ViewPager introPager;
	Dialog touchIdDialog;
	/**
	 * Download items gathered from both file-list replies. startOrResumeDownload clears it before
	 * the two lists are fetched again.
	 */
	private ArrayList fileSignItems;
	/**
	 * The tag of the tab now shown, such as "tab_sign". It stays empty until the first tab is
	 * shown. showTabFragment compares against it to ignore repeat taps, and refreshTabColors reads
	 * it to pick the highlighted tab.
	 */
	String currentTab;
	/**
	 * Maps tab tags and pushed-fragment tags to their fragments. Each showTabFragment,
	 * replaceTabFragment and pushFragment call overwrites the entry for its tag.
	 */
	private Map fragmentMap;
	/**
	 * Off until an "enableCountHome" broadcast arrives. Until then handleCountResponse drops the
	 * counts it receives.
	 */
	boolean countsEnabled;
	private BroasCastReloadData reloadReceiver;
	/**
	 * Saved across recreation in the instance state. When true, the intro pager's fade and slide
	 * effects are skipped.
	 */
	private boolean skipSliderAnimation;
	/**
	 * A static field, so it is shared by all instances. onStart sets it and onStop clears it.
	 */
	static boolean isInForeground;
	/**
	 * The password passed in the launching intent. After the certificate-status reply it is handed
	 * to Utils.checkPasswordChange.
	 */
	String password;
	ImageView avatarView;

	/**
	 * Field initialisers run before this body, so some of these assignments repeat them. The body
	 * also builds countHomeReceiver, which onCreate registers and onDestroy unregisters.
	 */
	public VOfficeActivity() {
		currentTab = "";
		fragmentMap = new HashMap();
		pendingRequests = new ArrayList();
		fingerprintEnabled = false;
		fingerprintRegistered = false;
		pendingFetchCount = 0;
		fileSignItems = new ArrayList();
		countsEnabled = false;
		skipSliderAnimation = false;
		countHomeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// A list that loaded enables the home count: the three badges are cleared and the
					// count is asked again, whose reply then sets them.
					countsEnabled = true;
					// Clears all three badges before the new count request, so stale numbers are
					// not shown while it runs.
					updateTabBadge(0, "tab_sign");
					updateTabBadge(0, "tab_document");
					updateTabBadge(0, "tab_review");
					requestCountHome();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The static filterType fields of both fragments outlive this activity, so they are reset to
	 * -1 before finishing. Otherwise a later instance would start filtered.
	 */
	@Override
	public void finish() {
		overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
		FragmentTabElectronicSign.filterType = -1;
		FragmentTabDocumentReview.filterType = -1;
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// picked contact
			if (resultCode == RESULT_OK) {
				// managedQuery ties the cursor to this activity's lifecycle. Only the first row's
				// "_id" column is passed to PopupImageContact.
				Uri contact = data.getData();
				Cursor cursor = managedQuery(contact, null, null, null, null);
				if (cursor.moveToFirst()) {
					String id = cursor.getString(cursor
							.getColumnIndexOrThrow("_id"));
					PopupImageContact.setContactId(id);
				}
			}
			break;
		case 3030:
			// If the document fragment cannot handle the result, a fresh one that reloads its data
			// takes its place. replaceTabFragment is used because showTabFragment would ignore the
			// request, since currentTab already equals "tab_document".
			if (currentTab == "tab_document") {
				try {
					documentFragment.handleResult(resultCode);
				} catch (Exception e) {
					e.printStackTrace();
					documentFragment = FragmentTabDocument.newInstance(true);
					documentFragment.setReloadData(true);
					replaceTabFragment("tab_document", documentFragment);
				}
			}
			break;
		case 1110:
			// The containers are emptied first because addTabView appends to them. The badge views
			// that are then built are new, so the last known counts are set on them again and the
			// more-tab menu is refreshed.
			tabContainer1.removeAllViews();
			tabContainer2.removeAllViews();
			tabContainer3.removeAllViews();
			tabContainer4.removeAllViews();
			tabContainer5.removeAllViews();
			buildTabs();
			refreshTabColors();
			updateTabBadge(reviewCount, "tab_review");
			updateTabBadge(signCount, "tab_sign");
			updateTabBadge(documentCount, "tab_document");
			if (moreFragment != null) {
				moreFragment.refreshMenu();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On the review tab the review fragment decides. On any other tab the sign fragment decides
	 * for the given page position, if it exists. Otherwise leaving is always allowed.
	 */
	public boolean canLeaveTab(int position) {
		if (currentTab.equals("tab_review")) {
			if (reviewFragment != null) {
				return reviewFragment.isDataReady();
			}
		} else if (signTabFragment != null) {
			return signTabFragment.isDataReady(position);
		}
		return true;
	}

	public void hideKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so the call
		// is skipped.
		if (this.getCurrentFocus() != null) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
	}

	public void hideTabBar() {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only a cancel of the progress dialog stops the pending requests. Other dialogs that use
		// this listener are ignored.
		if (dialog == progressDialog) {
			cancelRequests(pendingRequests);
		}
	}

	@Override
	public void onClick(View view) {
		hideKeyboard();

		// Calendar and contact get a new fragment on every tap; review, sign and document only when
		// another tab is shown; work, personal work, search and more reuse the existing one. A tap
		// on the tab already shown is ignored by showTabFragment, but the action log is still written.
		switch (view.getId()) {
		case R.id.rlTabWorkPersonal:
			Utils.lastText = getResources().getString(
					R.string.title_type_work);
			if (workPersonalFragment == null) {
				workPersonalFragment = FragmentTabWorkPersonal.newInstance();
			}
			workPersonalFragment.setTopBarHidden(true);
			showTabFragment("tab_work_personal", workPersonalFragment);
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_work),
					"", "", Utils.nowFormatted());
			return;
		// The review and sign taps write two action-log entries: a plain menu click under the tab
		// name, and a menu-above entry. The other tabs write only the second kind.
		case R.id.rlTabReview:
			Utils.lastText = getResources().getString(
					R.string.title_type_xetduyet);
			if (!currentTab.equalsIgnoreCase("tab_review")) {
				reviewFragment = FragmentTabDocumentReview.newInstance(true);
			}
			showTabFragment("tab_review", reviewFragment);

			Utils.writeActionLog(VOfficeActivity.this,
					getResources().getString(
							R.string.title_type_xetduyet),
					getResources().getString(R.string.aciton_click_menu), "",
					"", "", Utils.nowFormatted());
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_xetduyet),
					"", "", Utils.nowFormatted());
			return;
		case R.id.rlTabSign:
			Utils.lastText = getResources().getString(R.string.title_type_ky);
			if (!currentTab.equalsIgnoreCase("tab_sign")) {
				signTabFragment = FragmentTabElectronicSign.newInstance(true);
			}
			showTabFragment("tab_sign", signTabFragment);

			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(R.string.aciton_click_menu), "",
					"", "", Utils.nowFormatted());
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_ky), "", "",
					Utils.nowFormatted());
			return;
		case R.id.rlTabDocument:
			Utils.lastText = getResources().getString(
					R.string.title_type_congvan);
			if (!currentTab.equalsIgnoreCase("tab_document")) {
				documentFragment = FragmentTabDocument.newInstance(true);
			}
			showTabFragment("tab_document", documentFragment);
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_congvan),
					"", "", Utils.nowFormatted());
			return;
		case R.id.rlTabCalendar:
			Utils.lastText = getResources().getString(
					R.string.title_type_lichhop);
			calendarFragment = FragmentTabCalendar.newInstance(true);
			showTabFragment("tab_calendar", calendarFragment);
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_lichhop),
					"", "", Utils.nowFormatted());
			return;
		case R.id.rlTabContact:
			Utils.lastText = getResources().getString(
					R.string.title_type_danhba);
			contactFragment = FragmentTabContact.newInstance(true);
			showTabFragment("tab_contact", contactFragment);
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_danhba), "",
					"", Utils.nowFormatted());
			return;
		case R.id.rlTabMore:
			Utils.lastText = getResources().getString(R.string.title_type_more);
			if (moreFragment == null) {
				moreFragment = FragmentTabShowMore.newInstance();
			}
			showTabFragment("tab_more", moreFragment);
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_more), "",
					"", Utils.nowFormatted());
			return;
		case R.id.rlTabWork:
			Utils.lastText = getResources().getString(R.string.title_type_mission);
			if (workFragment == null) {
				workFragment = FragmentTabWork.newInstance();
			}
			workFragment.setTopBarHidden(true);
			showTabFragment("tab_work", workFragment);
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_mission), "",
					"", Utils.nowFormatted());
			return;
		case R.id.rlTabSearch:
			Utils.lastText = getResources().getString(R.string.title_type_search);
			if (searchFragment == null) {
				searchFragment = FragmentSearch.newInstance();
			}
			searchFragment.setTopBarHidden(true);
			showTabFragment("tab_search", searchFragment);
			Utils.writeActionLog(VOfficeActivity.this,
					Utils.lastText,
					getResources().getString(
							R.string.action_click_menu_above),
					getResources().getString(R.string.title_type_search), "",
					"", Utils.nowFormatted());
			return;
		}
		return;
	}

	/**
	 * Reapplies the chosen language to the new configuration, and sizes the fingerprint dialog and
	 * the contact popup for the new screen.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(this);
		resizeTouchIdDialog();
		PopupImageContact.updateLayout(this);
	}

	/**
	 * The order of steps matters here. The keystore aliases must load before
	 * checkTouchIdFingerprint reads them. bindTabViews sets firstTab and the tab views that
	 * showTab and refreshTabColors use. The count request is sent before the "enableCountHome"
	 * receiver exists, so its reply is dropped unless countsEnabled is already on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		Utils.applyLanguage(this);

		// Fills keyAliases, which the fingerprint checks later in this method depend on.
		initKeyStore();
		Intent intent = getIntent();
		password = intent.getStringExtra("password");

		setContentView(R.layout.layout_voffice_activity);

		// Shows a toast only when the network name equals the roaming text resource; the
		// comparison ignores case.
		if (Utils.getNetworkName(VOfficeActivity.this).equalsIgnoreCase(
				getString(R.string.roaming_text))) {
			Utils.showToast(this,
					getResources().getString(R.string.roaming_toast));
		}
		// Each of these requests returns early when there is no network, except where noted.
		// requestSupportInfo still sets the default support phone first.
		requestVipUsers();
		requestCertStatus();
		requestSupportInfo();
		bindTabViews();
		showTab(firstTab);
		// A deep link the launcher kept (LoginActivity.hasDeepLink/deepLinkTarget/deepLinkItem) opens its tab once the bar exists.
		new Handler().post(new VOfficeActivity$7(this));
		requestCountHome();
		try {
			if (reloadReceiver == null) {
				IntentFilter intentFilter = new IntentFilter("broadCastReload");
				reloadReceiver = new BroasCastReloadData();
				registerReceiver(reloadReceiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		syncUserFavorites();
		syncDepartFavorites();
		checkTouchIdFingerprint();
		requestSpecializedOrgs();
		// The timestamps and the flag are stored per user id. A missing timestamp reads as 0, and
		// a missing flag reads as false.
		long faVouserMillis = Utils.getLongPref(this, "timeFaVoUser" + GlobalInfo.userId, 0L);
		long faVodepartMillis = Utils.getLongPref(this, "timeFaVoDepart" + GlobalInfo.userId, 0L);
		long syncFillerdoc = Utils.getLongPref(this, "sync_fillter_doc" + GlobalInfo.userId, 0L);
		boolean isSyncFillerdoc = Utils.getBooleanPrefFrom(this, GlobalInfo.userId + "is_sync_fillter_doc", false);
		// The first document-filter sync uses type 0. Once synced, type 1 repeats it when 4 or
		// more days have passed. For example, a last sync 5 days ago triggers syncDocFilters(1).
		if (!isSyncFillerdoc) {
			syncDocFilters(0);
		}
		// The favourite users and departments are refreshed at most about every 4 days. Their
		// reply handlers reset these timestamps.
		if (Utils.daysSince(faVouserMillis) >= 4) {
			syncFavoriteUsers();
		}
		if (Utils.daysSince(faVodepartMillis) >= 4) {
			syncFavoriteDeparts();
		}
		if (isSyncFillerdoc) {
			if (Utils.daysSince(syncFillerdoc) >= 4) {
				syncDocFilters(1);
			}
		}
		// The download receivers are registered only when background download is switched on.
		if (Utils.backgroundDownloadEnabled) {
			registerReceivers();
		}
		try {
			IntentFilter intentFilter = new IntentFilter(
					"enableCountHome");
			registerReceiver(countHomeReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Groups stored under the older key are moved into the favourite groups once, and then the
		// old list is cleared.
		ArrayList list = Utils.getGroups(VOfficeActivity.this);
		if (!CommonUtils.isEmpty(list)) {
			Utils.saveFavoriteGroups(VOfficeActivity.this, list, true);
			Utils.clearGroupList(VOfficeActivity.this);
		}
		syncFavouriteList();
		noOpInit();
		Utils.uploadActivityLog(VOfficeActivity.this);
	}

	/**
	 * Sends the send-to users and the favourite users, departments and groups to the server. For
	 * each favourites list, a "Sys_..._firl" flag set by handleFunctionList selects the "Change"
	 * loader instead of the plain one. The reply reaches handleFunctionList through
	 * TASK_FUNCTION_LIST.
	 */
	public void syncFavouriteList() {
		List sendToList = Utils.loadUserSendDoc(VOfficeActivity.this);
		ArrayList favoriteUserList = Utils.getBooleanPrefFrom(this, "Sys_favorite_user_firl", false) ? Utils.loadFavoriteUsersChange(this) : Utils.loadFavoriteUsers(VOfficeActivity.this);
		ArrayList favoriteDepartList = Utils.getBooleanPrefFrom(this, "Sys_favorite_depart_firl", false) ? Utils.loadFavoriteDepartsChange(this) : Utils.loadFavoriteDeparts(VOfficeActivity.this);
		ArrayList favoriteGroupList = Utils.getBooleanPrefFrom(this, "Sys_favorite_group_firl", false) ? Utils.loadFavoriteGroupUsersChange(this) : Utils.loadFavoriteGroupUsers(VOfficeActivity.this);
		DocumentSignRequest documentSignRequest = new DocumentSignRequest();
		ServerRequest request = new ServerRequest();
		request.setRequestId(TASK_FUNCTION_LIST);
		request.executeParallel(VOfficeActivity.this, documentSignRequest.buildAdditionalFavouriteMap(sendToList, favoriteUserList, favoriteDepartList, favoriteGroupList),
				"Authenticate.SyncFavouriteList", this);
	}

	private void noOpInit() {
	}

	/**
	 * Opens the system screen that unlocks the credential store; the intent action depends on the
	 * SDK level. When no activity handles the intent, a short toast is shown. Any other failure is
	 * only logged.
	 */
	final void openKeystoreUnlock() {
		try {
			Intent intent = null;
			try {
				if (Build.VERSION.SDK_INT < 11) {
					intent = new Intent(this.keystoreUnlockAction);
				} else {
					intent = new Intent(this.legacyKeystoreUnlockAction);
				}

				VOfficeActivity.this.startActivity(intent);
			} catch (ActivityNotFoundException e) {

				Toast.makeText(VOfficeActivity.this,
						"No keystore unlock activity found.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles replies on the HTTPMessage path. A non-200 code shows an error. A count reply sets
	 * the badges without checking countsEnabled, unlike handleCountResponse.
	 */
	@Override
	public void onMessage(HTTPMessage message) throws JSONException {
		ModelEvent modelEvent = this.toModelEvent(message);
		if (modelEvent.getCode() != 200) {
			FunctionCommon.showErrorMessage(modelEvent.getCode(),
					modelEvent.getMessage(), this);
		} else if (modelEvent.getAction().actionType == TASK_COUNT_HOME) {
			String json = modelEvent.getPayload().toString().trim();
			// This local countJson hides the field of the same name, so this path leaves the field
			// unchanged.
			JSONObject countJson = new JSONObject(json);
			// A missing, empty or non-numeric count leaves 0. For example, "3" for signing and ""
			// for the money count puts 3 on the sign badge.
			int countVanBanChoKy = 0;
			if (countJson.has("countTextWaitSign")) {
				String countTextWaitSign = countJson
						.getString("countTextWaitSign");
				if (countTextWaitSign.length() > 0) {
					try {
						countVanBanChoKy = Integer.parseInt(countTextWaitSign);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			int countVanBanChoKeMail = 0;
			if (countJson.has("countTextWaitSignMoney")) {
				String countTextWaitSignMoney = countJson
						.getString("countTextWaitSignMoney");
				if (countTextWaitSignMoney.length() > 0) {
					try {
						countVanBanChoKeMail = Integer
								.parseInt(countTextWaitSignMoney);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			updateTabBadge(countVanBanChoKy + countVanBanChoKeMail, "tab_sign");

			if (countJson.has("docProcessing")) {
				String docProcessing = countJson.getString("docProcessing");
				if (docProcessing.length() > 0) {
					try {
						documentCount = Integer.parseInt(docProcessing);
						updateTabBadge(documentCount, "tab_document");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (countJson.has("countTextSecretaryWaitSign")) {
				String countTextSecretaryWaitSign = countJson
						.getString("countTextSecretaryWaitSign");
				if (countTextSecretaryWaitSign.length() > 0) {
					try {
						reviewCount = Integer
								.parseInt(countTextSecretaryWaitSign);
						updateTabBadge(reviewCount, "tab_review");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only a message whose code equals TASK_COUNT_HOME is parsed. Any other message returns a
	 * fresh ModelEvent with its default fields, and a parse exception is only logged.
	 */
	private ModelEvent toModelEvent(HTTPMessage message) {
		ModelEvent event = new ModelEvent();
		if (message.getCode() == TASK_COUNT_HOME) {
			try {
				event = parseModelEvent(message, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return event;
	}

	/**
	 * Adds the day offset with Calendar field 6, DAY_OF_YEAR, which rolls over months and years.
	 * It prints fields 5, 2 and 1, day of month, month and year, as day/month/year. The month is
	 * made 1-based by adding 1, and no field is zero-padded.
	 */
	String formatDateOffset(Date date, int days) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(date);
		calendar.add(6, days);
		return String.valueOf(calendar.get(5)) + "/"
				+ String.valueOf(calendar.get(2) + 1) + "/"
				+ String.valueOf(calendar.get(1));
	}

	@Override
	public void onResponse(HTTPResponse response) {
	}

	/**
	 * Called when a tab fragment changes its page. The review tab reloads and then re-filters. The
	 * sign tab asks for both sub-list counts before re-filtering. Other tabs do nothing.
	 */
	public void onTabPageChanged(int position, String tab, int filterType, int sortType) {

		if (tab.equals("tab_review") && (reviewFragment != null)) {
			reviewFragment.reloadData();
			reviewFragment.refreshAdapterItem(filterType, sortType, position);

		} else if (tab.equals("tab_sign")) {
			if (signTabFragment != null) {
				// Asks for the counts of sub-lists 0 and 1, each under its own numeric request id.
				// The two totals are what updateSignCount adds together.
				signTabFragment.requestCountTextSign(0, 1740000);
				signTabFragment.requestCountTextSign(1, 1740001);
				signTabFragment.refreshAdapterItem(filterType, sortType, position);
			}
		}

	}

	/**
	 * Once the change-password popup closes, the fingerprint prompt is shown or the stored
	 * fingerprint user is checked.
	 */
	@Override
	public void onPopupDismissed(boolean checkUser) {
		showTouchIdPrompt(checkUser);
	}

	/**
	 * Parses the text returned by getUrl() as JSON and reads result.errorCode and result.response.
	 * The response text becomes the payload only when the code is 200.
	 */
	public ModelEvent parseModelEvent(HTTPMessage message, Context context) {
		ModelEvent modelEvent = new ModelEvent();
		modelEvent.setAction((ActionEvent) message.getTag());
		try {
			JSONObject result = new JSONObject(message.getUrl())
					.getJSONObject("result");
			JSONObject response = result.getJSONObject("response");
			int errorCode = result.getInt("errorCode");
			modelEvent.setCode(errorCode);

			if (errorCode == 200) {
				modelEvent.setPayload(response.toString());
			} else {
				modelEvent.setCode(errorCode);
			}
		} catch (Exception e) {

			// Any parse failure becomes code 201, with the exception message as the payload.
			// Callers then treat it as an error through the non-200 branch.
			modelEvent.setCode(201);

			modelEvent.setPayload(e.getMessage());
		}
		return modelEvent;
	}

	/**
	 * Puts a detail screen over the current tab and adds it to the back stack under its tag. The
	 * tab bar is hidden, and fragmentOnStack tells onBackPressed to pop it.
	 */
	public void pushFragment(String tag, Fragment fragment) {
		fragmentMap.put(tag, fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame_home, fragment);
		fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.commit();
		hideTabBar();
		fragmentOnStack = true;
	}

	/**
	 * Only drops the map entry. The fragment transaction and the back stack are left as they are.
	 */
	public void removeFragment(String tag) {
		fragmentMap.remove(tag);
	}

	/**
	 * Works like showTabFragment but without the check for the same tab. This lets the tab already
	 * shown be swapped for a new fragment.
	 */
	public void replaceTabFragment(String tab, Fragment tagfragment) {
		String backStateName = tagfragment.getClass().getName();
		currentTab = tab;
		fragmentMap.put(tab, tagfragment);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// With flag 0, this pops every back-stack entry above the newest entry named after the
		// fragment's class, and keeps that entry. It returns false when no entry has that name.
		boolean fragmentPopped = fragmentManager.popBackStackImmediate(
				backStateName, 0);

		if (!fragmentPopped) { // fragment not in back stack, create it.
			FragmentTransaction ftab = fragmentManager.beginTransaction()
					.replace(R.id.content_frame_home, tagfragment);
			ftab.addToBackStack(tab);
			ftab.commit();
		} else {
			FragmentTransaction ftab = fragmentManager.beginTransaction()
					.replace(R.id.content_frame_home, tagfragment);
			ftab.commit();
		}
		refreshTabColors();
	}

	/**
	 * Reloads the review list or asks for both sign sub-list counts. resetTab is not read.
	 */
	public void resetTabFragment(int resetTab, String tab) {
		if (tab.equals("tab_review") && reviewFragment != null) {
			reviewFragment.reloadData();
		} else if (tab.equals("tab_sign") && signTabFragment != null) {
			signTabFragment.requestCountTextSign(0, 1740000);
			signTabFragment.requestCountTextSign(1, 1740001);
		}
	}

	/**
	 * Every tab that was built is first set to its grey icon and common text colour. Then only the
	 * current tab is highlighted. Without the reset, the tab left behind would stay highlighted.
	 */
	private void refreshTabColors() {
		int i;
		if (reviewTabLayout != null) {
			reviewIcon.setImageResource(R.drawable.ic_kyvanban);
			reviewTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (signTab != null) {
			signIcon.setImageResource(R.drawable.ic_kyvanban);
			signTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (documentTab != null) {
			documentIcon.setImageResource(R.drawable.ic_congvan);
			documentTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (contactTab != null) {
			contactIcon.setImageResource(R.drawable.ic_danhba);
			contactTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (calendarTab != null) {
			calendarIcon.setImageResource(R.drawable.ic_lichhop);
			calendarTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (moreTab != null) {
			moreIcon.setImageResource(R.drawable.ic_xemthem);
			moreTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (workTab != null) {
			workIcon.setImageResource(R.drawable.ic_folder);
			workTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (workPersonalTab != null) {
			workPersonalIcon.setImageResource(R.drawable.ic_congvieccanhan_gray);
			workPersonalTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		if (searchTab != null) {
			searchIcon.setImageResource(R.drawable.ic_search_gray);
			searchTitle.setTextColor(getResources().getColor(
					R.color.TextColorCommon));
		}
		// Each tab is highlighted only if it exists in the bar, since tabs not in the bar keep
		// null views.
		i = R.color.COLOR_BUTTON;
		if (currentTab.equals("tab_review") && reviewTabLayout != null) {
			reviewIcon.setImageResource(R.drawable.ic_kyvanban_blue_selsect);
			reviewTitle.setTextColor(getResources().getColor(i));
		} else if (currentTab.equals("tab_sign") && signTab != null) {
			signIcon.setImageResource(R.drawable.ic_kyvanban_blue_selsect);
			signTitle.setTextColor(getResources().getColor(i));
		} else if (currentTab.equals("tab_document") && documentTab != null) {
			documentIcon.setImageResource(R.drawable.ic_congvan_selsect);
			documentTitle.setTextColor(getResources().getColor(i));
		} else if (currentTab.equals("tab_contact") && contactTab != null) {
			contactIcon.setImageResource(R.drawable.ic_danhba_selsect);
			contactTitle.setTextColor(getResources().getColor(i));
		} else if (currentTab.equals("tab_calendar") && calendarTab != null) {
			calendarIcon.setImageResource(R.drawable.ic_lichhop_selsect);
			calendarTitle.setTextColor(getResources().getColor(i));
		} else if (currentTab.equals("tab_work") && workTab != null) {
			workIcon.setImageResource(R.drawable.ic_folder_select);
			workTitle.setTextColor(getResources().getColor(i));
		} else if (currentTab.equals("tab_work_personal") && workPersonalTab != null) {
			workPersonalIcon.setImageResource(R.drawable.ic_congvieccanhan_blue);
			workPersonalTitle.setTextColor(getResources().getColor(i));
		} else if (currentTab.equals("tab_search") && searchTab != null) {
			searchIcon.setImageResource(R.drawable.ic_search_blue);
			searchTitle.setTextColor(getResources().getColor(i));
		} else {
			// The more tab is highlighted for "tab_more" and for any tag not matched above, which
			// includes the empty tag before a first tab is shown.
			moreIcon.setImageResource(R.drawable.ic_xemthem_blue_selsect);
			moreTitle.setTextColor(getResources().getColor(i));
		}
	}

	/**
	 * Focus is requested before showSoftInput because the input method shows the keyboard for a
	 * focused view.
	 */
	public void showKeyboard(View view) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
		view.requestFocus();
		inputManager.showSoftInput(view, 0);
	}

	/**
	 * A dialog already showing is dismissed first, so only one is tracked. ProgressDialog.show
	 * creates it as cancelable, then isCancelEnbled overrides that. Touches outside never cancel
	 * it, and a cancel calls onCancel.
	 */
	public void showProgressDialog(String messageText, boolean isCancelEnbled) {
		try {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.dismissProgress();
			}
			this.progressDialog = ProgressDialog.show(VOfficeActivity.this,
					"", messageText, true, true);
			if (this.progressDialog != null) {
				this.progressDialog.setCancelable(isCancelEnbled);
				this.progressDialog.setCanceledOnTouchOutside(false);
				this.progressDialog.setOnCancelListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the tab for an id from tabOrder. The review, document, contact, calendar, work,
	 * personal work and search tabs always get new fragments here. The sign fragment is reused if
	 * it exists. An unknown id changes nothing but the colours.
	 */
	private void showTab(int id) {
		switch (id) {
		case 0:
			Utils.lastText = getResources().getString(
					R.string.title_type_xetduyet);
			this.reviewFragment = FragmentTabDocumentReview.newInstance(true);
			showTabFragment("tab_review", reviewFragment);
			break;
		case 1:
			Utils.lastText = getResources().getString(R.string.title_type_ky);
			if (signTabFragment == null) {
				signTabFragment = FragmentTabElectronicSign.newInstance(true);
			}
			showTabFragment("tab_sign", signTabFragment);
			break;
		case 2:
			Utils.lastText = getResources().getString(
					R.string.title_type_congvan);
			this.documentFragment = FragmentTabDocument.newInstance(true);
			showTabFragment("tab_document", documentFragment);
			break;
		case 3:
			Utils.lastText = getResources().getString(
					R.string.title_type_danhba);
			contactFragment = FragmentTabContact.newInstance(true);
			showTabFragment("tab_contact", contactFragment);
			break;
		case 4:
			Utils.lastText = getResources().getString(
					R.string.title_type_lichhop);
			calendarFragment = FragmentTabCalendar.newInstance(true);
			showTabFragment("tab_calendar", calendarFragment);
			break;
		case 5:
			Utils.lastText = getResources().getString(
					R.string.title_type_mission);
			workFragment = FragmentTabWork.newInstance();
			workFragment.setTopBarHidden(true);
			showTabFragment("tab_work", workFragment);
			break;
		case 6:
			Utils.lastText = getResources()
					.getString(R.string.title_type_work);
			workPersonalFragment = FragmentTabWorkPersonal.newInstance();
			workPersonalFragment.setTopBarHidden(true);
			showTabFragment("tab_work_personal", workPersonalFragment);
			break;
		case 7:
			Utils.lastText = getResources().getString(
					R.string.title_type_search);
			searchFragment = FragmentSearch.newInstance();
			searchFragment.setTopBarHidden(true);
			showTabFragment("tab_search", searchFragment);
			break;
		default:
			break;
		}
		refreshTabColors();
	}

	public void showTabBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns at once when the tab is already current; the comparison ignores case. Otherwise it
	 * records the tab, tries to pop back to an earlier instance of the fragment's class, and
	 * replaces the content frame.
	 */
	public void showTabFragment(String tab, Fragment tagfragment) {
		if (currentTab.equalsIgnoreCase(tab)) {
			return;
		}
		String backStateName = tagfragment.getClass().getName();
		currentTab = tab;
		fragmentMap.put(tab, tagfragment);

		FragmentManager fragmentManager = getSupportFragmentManager();
		boolean fragmentPopped = fragmentManager.popBackStackImmediate(
				backStateName, 0);

		if (!fragmentPopped) { // fragment not in back stack, create it.
			// When nothing was popped, the replacement is added to the back stack under the tab
			// tag. When something was popped, it is committed without a back-stack entry.
			FragmentTransaction ftab = fragmentManager.beginTransaction()
					.replace(R.id.content_frame_home, tagfragment);
			ftab.addToBackStack(tab);
			ftab.commit();
		} else {
			FragmentTransaction ftab = fragmentManager.beginTransaction()
					.replace(R.id.content_frame_home, tagfragment);
			ftab.commit();
		}
		refreshTabColors();
	}

	/**
	 * Returns a new 256-bit AES key, or null when no AES key generator is available.
	 */
	public SecretKey generateSecretKey() {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			keyGen.init(256);
			SecretKey key = keyGen.generateKey();
			return key;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Stores the count for the matching tab and shows it on that tab's badge. Counts of 0 or less
	 * hide the badge. Each call also writes an action-log entry with the tab name and the count.
	 * Tabs without badge views are skipped.
	 */
	public void updateTabBadge(int count, String tabTag) {

		if (reviewBadge != null && tabTag.equals("tab_review")) {
			reviewCount = count;
			if (reviewCount > 0) {
				reviewBadge.setVisibility(View.VISIBLE);
				// For example, 150 shows as "99+", 42 shows as "42", and 0 hides the badge.
				if (count > 99) {
					reviewBadge.setText("99+");
				} else {
					reviewBadge.setText(Integer.toString(count));
				}
			} else {
				reviewBadge.setVisibility(View.GONE);
			}
			String noidungghinhan = getResources().getString(
					R.string.title_type_xetduyet)
					+ ": " + reviewCount;
			Utils.writeActionLog(this, getResources()
					.getString(R.string.title_type_xetduyet), getResources()
					.getString(R.string.enable_count_tab_above), noidungghinhan,
					"", "", Utils.nowFormatted());
		}
		if (signBadge != null && tabTag.equals("tab_sign")) {
			signCount = count;
			if (signCount > 0) {
				signBadge.setVisibility(View.VISIBLE);
				if (count > 99) {
					signBadge.setText("99+");
				} else {
					signBadge.setText(Integer.toString(count));
				}
			} else {
				signBadge.setVisibility(View.GONE);
			}
			String noidungghinhan = getResources().getString(
					R.string.title_type_ky)
					+ ": " + signCount;
			Utils.writeActionLog(this,
					getResources().getString(R.string.title_type_ky),
					getResources().getString(R.string.enable_count_tab_above),
					noidungghinhan, "", "", Utils.nowFormatted());
		}
		if (documentBadge != null && tabTag.equals("tab_document")) {
			documentCount = count;
			if (documentCount > 0) {
				documentBadge.setVisibility(View.VISIBLE);
				if (count > 99) {
					documentBadge.setText("99+");
				} else {
					documentBadge.setText(Integer.toString(count));
				}
			} else {
				documentBadge.setVisibility(View.GONE);

			}
			String noidungghinhan = getResources().getString(
					R.string.title_type_congvan)
					+ ": " + documentCount;
			Utils.writeActionLog(this, getResources().getString(
					R.string.title_type_congvan), getResources().getString(
					R.string.enable_count_tab_above), noidungghinhan, "", "",
					Utils.nowFormatted());
		}

	}

	/**
	 * Combines the two sign sub-list totals kept by the sign fragment. For example, taskType 0
	 * with count 3, when the second total is 4, stores 3 as the first total and shows 7. Negative
	 * counts are ignored.
	 */
	public void updateSignCount(int count, int taskType) {
		int signTotalCount = 0;
		if (signTabFragment == null) {
			return;
		}
		if (count < 0) {
			return;
		}
		if (taskType == 0) {
			signTabFragment.setFirstTabTotal(count);
			// While the sign fragment has search text, the sub-total is still stored but the badge
			// is not changed.
			if (FragmentTabElectronicSign.searchText.length() != 0) {
				return;
			}
			signTotalCount = signTabFragment.getSecondTabTotal()
					+ count;
		} else {
			signTabFragment.setSecondTabTotal(count);
			if (FragmentTabElectronicSign.searchText.length() != 0) {
				return;
			}
			signTotalCount = signTabFragment.getFirstTabTotal()
					+ count;
		}
		updateTabBadge(signTotalCount, "tab_sign");
	}

	@Override
	protected void onDestroy() {

		// Each receiver is set to null after it is unregistered. If one call throws, the receivers
		// after it in this block are skipped.
		try {
			if (reloadReceiver != null) {
				unregisterReceiver(reloadReceiver);
				reloadReceiver = null;
			}
			if (pauseDownloadReceiver != null) {
				unregisterReceiver(pauseDownloadReceiver);
				pauseDownloadReceiver = null;
			}
			if (resumeDownloadReceiver != null) {
				unregisterReceiver(resumeDownloadReceiver);
				resumeDownloadReceiver = null;
			}
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Kept in its own try, so this receiver is still unregistered when the block above fails.
		try {
			if (countHomeReceiver != null) {
				unregisterReceiver(countHomeReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With no detail fragment pushed, Back asks whether to exit. The dialog opens only if none
		// is already open.
		if (!fragmentOnStack) {
			if (Popup_onBackPressed.backDialog == null) {
				Popup_onBackPressed.showBackDialog(VOfficeActivity.this);
			}
		} else {
			// Pops one entry, which is the pushed detail fragment, and shows the tab bar again.
			getSupportFragmentManager().popBackStack();
			showTabBar();
			fragmentOnStack = false;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			this.skipSliderAnimation = savedInstanceState.getBoolean(
					"SliderAnimationSavingState", false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putBoolean("SliderAnimationSavingState",
					this.skipSliderAnimation);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Refreshes the fingerprint state each time the activity resumes. Nothing is checked when
	 * fingerprint login is already on, when the device is rooted, or when Build.MANUFACTURER does
	 * not match the maker string checked.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		postDelayedLoad();
		try {
			final boolean touchIdEnabled = Utils.getBooleanPrefFrom(this,
					"useTouchId", false);
			final String manu = Build.MANUFACTURER;
			if (touchIdEnabled || Utils.isRooted()
					|| !Utils.equalsIgnoreCase2(manu, "samsung")) {
				return;
			}
			spass = new Spass();
			try {
				// Initialisation errors are only logged. If the SDK is unusable, a later call can
				// throw instead, and the outer catch logs that.
				spass.initialize(this);
			} catch (SsdkUnsupportedException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
			fingerprintEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
			if (fingerprintEnabled) {
				this.fingerprint = new SpassFingerprint(this);
				fingerprintRegistered = fingerprint.hasRegisteredFinger();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the fingerprint intro once per user name. The saved login is set to the user name, so
	 * later calls skip to the user check. The dialog appears only when Spass reports a registered
	 * finger.
	 */
	private void showTouchIdPrompt(boolean checkUser) {
		try {
			String savedLogin = Utils.getStringPref(this, "login_" + GlobalInfo.userName, "");
			boolean touchIdEnabled = Utils.getBooleanPrefFrom(this, "useTouchId", false);
			// The "login_" preference holds the user name once the prompt has been offered. Until
			// then the prompt branch runs; after that, the user check runs only when checkUser is
			// true.
			if (!savedLogin.equalsIgnoreCase(GlobalInfo.userName)) {
				String manu = Build.MANUFACTURER;
				if (!touchIdEnabled && !Utils.isRooted() && Utils.equalsIgnoreCase2(manu, "samsung")) {
					spass = new Spass();
					try {
						spass.initialize(this);
					} catch (SsdkUnsupportedException e) {
						e.printStackTrace();
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
					fingerprintEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
					if (fingerprintEnabled) {
						fingerprint = new SpassFingerprint(this);
						fingerprintRegistered = fingerprint.hasRegisteredFinger();
						if (fingerprintRegistered) {
							Utils.putStringPref(this, "login_" + GlobalInfo.userName, GlobalInfo.userName);
							DisplayMetrics displayMetrics = getBaseContext().getResources().getDisplayMetrics();
							// Width is 90% of the screen in portrait and 50% in landscape, and
							// height is always 90%. On a 1080x1920 portrait screen the dialog is
							// 972x1728.
							int width = displayMetrics.widthPixels < displayMetrics.heightPixels
									? displayMetrics.widthPixels * 90 / 100 : displayMetrics.widthPixels * 50 / 100;
							int height = displayMetrics.heightPixels * 90 / 100;
							View view = LayoutInflater.from(this).inflate(R.layout.popup_confirm_touchid, null);
							// A dialog left over from an earlier call is dismissed before a new
							// one is built, so only one is open at a time.
							if (touchIdDialog != null) {
								touchIdDialog.dismiss();
								touchIdDialog = null;
							}
							touchIdDialog = new Dialog(this, R.style.MyDialogTheme2);
							// Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested
							// before setContentView.
							touchIdDialog.requestWindowFeature(1);
							touchIdDialog.setContentView(view);
							touchIdDialog.getWindow().setLayout(width, height);
							touchIdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									hideKeyboard();
								}
							});
							touchIdDialog.setCanceledOnTouchOutside(true);
							int iconsRes;
							// The icon array follows the English-language preference. The same
							// array is passed for all three of the adapter's array parameters.
							if (Utils.getBooleanPrefFrom(this, getResources().getString(R.string.english_text), false)) {
								iconsRes = R.array.icons_en;
							} else {
								iconsRes = R.array.icons;
							}
							introPager = (ViewPager) view.findViewById(R.id.pager);
							introAdapter = new IntroPagerAdapter(this, iconsRes, iconsRes, iconsRes);
							introPager.setAdapter(introAdapter);
							((CirclePageIndicator) view.findViewById(R.id.indicator)).setViewPager(introPager);
							introPager.setPageTransformer(true, new CustomPageTransformer());
							((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									touchIdDialog.dismiss();
								}
							});
							((TextView) view.findViewById(R.id.tv_ok)).setOnClickListener(new VOfficeActivity$3(this));
							touchIdDialog.show();
						}
					}
				}
			} else if (checkUser) {
				// Reached only when the prompt was offered before and the caller asks for the user
				// check.
				checkTouchIdUser();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the keystore task again when the user name stored in the keystore aliases equals the
	 * current login. The loop stops at the first alias whose decrypted text holds the user marker.
	 */
	private void checkTouchIdUser() {
		try {
			if (Utils.equalsIgnoreCase2(Build.MANUFACTURER, "samsung")) {
				Spass samsungPass = new Spass();
				try {
					samsungPass.initialize(this);
				} catch (SsdkUnsupportedException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				// At least two aliases are needed, and a finger must be registered. With fewer
				// aliases nothing is decrypted.
				if (samsungPass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT) && new SpassFingerprint(this).hasRegisteredFinger()
						&& keyAliases.size() > 1) {
					try {
						String userName = "";
						for (int i = 0; i < keyAliases.size(); i++) {
							String decrypted = new RequestEncryptor().decrypt((String) keyAliases.get(i),
									cipherPassword, cipherSeed);
							if (decrypted.contains("VOffice_TouchIDUSER")) {
								// Keeps the text after the first 19 characters, the length of the
								// marker. This relies on the marker starting the decrypted string.
								userName = decrypted.substring(19, decrypted.length());
								break;
							}
						}
						if (userName.equalsIgnoreCase(GlobalInfo.userName)) {
							runTouchIdUnlock();
						}
						// Returns whether or not the names matched. A decrypt exception on any
						// alias ends the loop, and the unlock does not run.
						return;
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (InvalidAlgorithmParameterException e) {
						e.printStackTrace();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (NoSuchPaddingException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the open fingerprint dialog by the new orientation: 50% wide when the screen is wider
	 * than tall, 90% otherwise, and 90% high. The pager adapter rebuilds its pages 500 ms later.
	 */
	private void resizeTouchIdDialog() {
		if (touchIdDialog != null) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int portraitWidth = displayMetrics.widthPixels * 90 / 100;
			int width = (displayMetrics.widthPixels > displayMetrics.heightPixels
					? displayMetrics.widthPixels * 50 : displayMetrics.widthPixels * 90) / 100;
			int height = displayMetrics.heightPixels * 90 / 100;
			touchIdDialog.getWindow().setLayout(width, height);
			if (introPager != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						introAdapter.notifyDataSetChanged();
					}
				}, 500L);
			}
		}
	}

	private void setViewAlpha(View view, float alpha) {
		// Below API 11 views have no alpha or translation properties. The effect is also skipped
		// while skipSliderAnimation is set.
		if (Build.VERSION.SDK_INT >= 11 && !skipSliderAnimation) {
			view.setAlpha(alpha);
		}
	}

	private void setViewTranslationX(View view, float translationX) {
		if (Build.VERSION.SDK_INT >= 11 && !skipSliderAnimation) {
			view.setTranslationX(translationX);
		}
	}

	/**
	 * Makes intro pages cross-fade in place instead of sliding. Pages at or beyond one full page
	 * away become invisible.
	 */
	class CustomPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			if (position <= -1f || position >= 1f) {
				setViewAlpha(page, 0f);
			} else {
				// Shifting by -position times the width cancels the pager's own scroll. For
				// example, at position 0.25 a 400-pixel page moves -100 pixels and has alpha 0.75.
				setViewTranslationX(page, page.getWidth() * -position);
				setViewAlpha(page, 1f - Math.abs(position));
			}
		}
	}

	/**
	 * Pauses the downloader when the "pauseDownload" extra is true. An intent without extras
	 * throws inside the try and is only logged.
	 */
	class BroasCastPauseDownload extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				boolean pauseDownload = intent.getExtras().getBoolean(
						"pauseDownload", false);
				if (pauseDownload) {
					pauseDownload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Starts or resumes the download when the "shouldDownload" extra is true. Missing extras are
	 * only logged.
	 */
	class BroasCastResumeDownload extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				boolean needResume = intent.getExtras().getBoolean("shouldDownload", false);
				if (needResume) {
					startOrResumeDownload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Its reply refills GlobalInfo.specializedOrgs through handleOrganizationTypes.
	 */
	private void requestSpecializedOrgs() {
		ServerRequest request = new ServerRequest();
		request.setRequestId(TASK_MISSION_ORG_SPECIALIZED);
		Map params = new HashMap();
		params.put("type", 3);
		request.executeParallel(this, params,
				"missionAction.getListOrgSpecialized", this);

	}

	/**
	 * Loads the Android keystore with no load parameter, then reads its alias names. If loading
	 * fails, the alias read fails too and leaves an empty list.
	 */
	private void initKeyStore() {
		try {
			this.keyStore = KeyStore.getInstance("AndroidKeyStore");
			this.keyStore.load(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadKeyAliases();
	}

	private void loadKeyAliases() {

		try {
			// The empty list is assigned before the enumeration, so keyAliases is never null
			// afterwards. The size checks in the fingerprint methods then see zero entries instead
			// of failing.
			this.keyAliases = new ArrayList();
			Enumeration aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {

				this.keyAliases.add(aliases.nextElement());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stored fingerprint user and password from the decrypted alias names. The loop
	 * covers every alias, so the last alias with each marker wins. Nothing is read on rooted
	 * devices, when the manufacturer does not match, or when fewer than two aliases exist.
	 */
	private void checkTouchIdFingerprint() {
		try {

			final String manu = Build.MANUFACTURER;
			if (Utils.isRooted() || !Utils.equalsIgnoreCase2(manu, "samsung")) {
				return;
			}
			spass = new Spass();
			try {
				spass.initialize(this);
			} catch (SsdkUnsupportedException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
			fingerprintEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
			if (fingerprintEnabled) {
				this.fingerprint = new SpassFingerprint(this);
				fingerprintRegistered = fingerprint.hasRegisteredFinger();
				if (fingerprintRegistered && keyAliases.size() > 1) {
					int i = 0;
					String data = "";
					String userName = "";
					try {
						RequestEncryptor encryptor = new RequestEncryptor();

						for (i = 0; i < keyAliases.size(); i++) {

							String alias = (String) keyAliases.get(i);
							String decrypted = encryptor.decrypt(alias,
									cipherPassword, cipherSeed);

							if (decrypted.contains("VOffice_TouchIDPASS")) {

								data = decrypted.substring(19, decrypted.length());
								// An alias holding the password marker is not checked for the user
								// marker.
								continue;
							} else if (decrypted.contains("VOffice_TouchIDUSER")) {

								userName = decrypted.substring(19, decrypted.length());

							}

						}
						// The keys are stored again only when the stored user name equals the
						// current login and the stored password differs from the current one.
						if (userName.equalsIgnoreCase(GlobalInfo.userName)) {
							if (!data.equalsIgnoreCase(GlobalInfo.password)) {
								runTouchIdUnlock();
							}
						}
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (InvalidAlgorithmParameterException e) {
						e.printStackTrace();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (NoSuchPaddingException e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only starts the task. Failing to start it is logged and never reaches the callers.
	 */
	final void runTouchIdUnlock() {
		try {
			// the keystore task stores the user's keys and turns fingerprint login on
			new VOfficeActivity$4(this).execute(new Void[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends no parameters. The reply goes to handleCountResponse under TASK_COUNT_HOME.
	 */
	private void requestCountHome() {
		ServerRequest request = new ServerRequest();

		request.setRequestId(TASK_COUNT_HOME);

		request.executeParallel(this, null, "textAction.getCountHome",
				this);
	}

	/**
	 * The user's certificates (SIM and soft CA). handleCertStatus stores their state in GlobalInfo,
	 * which the signing screens check before signing.
	 */
	private void requestCertStatus() {
		if (!Utils.isNetworkAvailable(this)) {
			return;
		}
		ServerRequest request = new ServerRequest();
		request.setRequestId(TASK_CERT_STATUS);
		request.executeParallel(VOfficeActivity.this, new HashMap(), com.jalrolix.keys.TextParams.getCertStatusAction, this);
	}

	/**
	 * Its reply, handled by handleVipUsers, stores the VIP login names in preferences.
	 */
	private void requestVipUsers() {
		if (!Utils.isNetworkAvailable(this)) {
			return;
		}
		ServerRequest request = new ServerRequest();

		request.setRequestId(TASK_VIP_USERS);

		HashMap params = new HashMap();

		request.executeParallel(VOfficeActivity.this, params,
				"staffAction.getLstUserVip", this);

	}

	/**
	 * Set to null after dismissing, so showProgressDialog and repeated calls see no open dialog.
	 */
	private void dismissProgress() {
		if (this.progressDialog != null) {

			try {
				this.progressDialog.dismiss();
				this.progressDialog = null;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The default support phone is set first, so a skipped or failed request keeps it. Callbacks
	 * from an earlier request are suppressed before a new one is sent.
	 */
	private void requestSupportInfo() {
		this.customerSupportPhone = getResources().getString(
				R.string.supportCustomerInfoDefaut);

		if (this.supportInfoRequest != null) {
			this.supportInfoRequest.setCallbackSuppressed(true);
		}
		if (!Utils.isNetworkAvailable(this)) {
			return;
		}
		this.supportInfoRequest = new ServerRequest();
		// Uses id 1, but its replies go to the anonymous listener and not to this activity's
		// onServiceResponse. So they never reach the TASK_SYNC_EMPLOYEE_FAV case.
		this.supportInfoRequest.setRequestId(1);
		HashMap params = new HashMap();
		this.supportInfoRequest.executeParallel(this, params,
				"commonAction.getSupportCustomerInfo", new ConnectServiceListener() {
					@Override
					public void onServiceResponse(int taskId, ServiceResponse response) {
						String body = null;
						if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
							body = response.getData().toString().trim();
							JSONObject supportInfo = null;
							try {
								supportInfo = new JSONObject(body);
								saveSupportInfo(supportInfo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Both numbers default to the built-in support string. The preference chooses which one is
	 * kept, and it is saved as "CustomerInfo".
	 */
	private void saveSupportInfo(JSONObject supportInfo) {
		String strVn = getResources().getString(R.string.supportCustomerInfoDefaut);
		String strEn = getResources().getString(R.string.supportCustomerInfoDefaut);
		try {
			if (supportInfo.has("support_phone_vn"))
				strVn = supportInfo.getString("support_phone_vn");
			if (supportInfo.has("support_phone_en"))
				strEn = supportInfo.getString("support_phone_en");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Utils.getBooleanPrefFrom(this,
				getResources().getString(R.string.english_text), false)) {
			customerSupportPhone = strEn;
		} else
			customerSupportPhone = strVn;
		Utils.putStringPref(this, "CustomerInfo", customerSupportPhone);

	}

	/**
	 * Sends the saved send-to users' ids with the given type. handleDocFilters then replaces the
	 * saved list with the server's copy.
	 */
	private void syncDocFilters(int type) {
		ServerRequest httpRequest = null;
		List list = Utils.loadUserSendDoc(this);
		// With nothing saved there is nothing to sync. The sync is marked done with the current
		// time, so onCreate waits four days before trying type 1.
		if (list.size() <= 0) {
			Utils.putLongPref(VOfficeActivity.this,
					"sync_fillter_doc" + GlobalInfo.userId, System.currentTimeMillis());
			Utils.putBooleanPref(VOfficeActivity.this,
					GlobalInfo.userId + "is_sync_fillter_doc", true);
			return;
		}
		httpRequest = new ServerRequest();
		httpRequest.setRequestId(TASK_SYNC_FILTER_DOC);

		Map params = new HashMap();

		JSONArray ids = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			ids.put(((FillterUser) list.get(i)).getId());
		}
		params.put("listEmployeeIdSync", ids);

		params.put("type", type);
		httpRequest.executeParallel(VOfficeActivity.this, params,
				"syncFavAction.syncEmployeeFav", this);
	}

	/**
	 * Sends the stored favourite employee ids. The use counts are loaded and reversed even when
	 * the method then returns, and handleFavoriteUsers reads both lists.
	 */
	private void syncUserFavorites() {
		favoriteUserIds = Utils.getUserIds(VOfficeActivity.this);
		favoriteUserNumericIds = Utils.getSortedUserCounts(VOfficeActivity.this);
		Collections.reverse(favoriteUserNumericIds);
		// Nothing is sent when no ids are stored. The use counts, highest first as the ids are, are
		// read alongside because handleFavoriteUsers pairs both lists by index.
		if (favoriteUserIds.size() <= 0) {
			return;
		}
		ServerRequest httpRequest = new ServerRequest();
		httpRequest.setRequestId(TASK_SYNC_EMPLOYEE_FAV);

		Map params = new HashMap();
		JSONArray ids = new JSONArray();
		for (int i = 0; i < favoriteUserIds.size(); i++) {
			ids.put(favoriteUserIds.get(i));
		}
		params.put("listEmployeeIdSync", ids);
		httpRequest.executeParallel(VOfficeActivity.this, params,
				"syncFavAction.syncEmployeeFav", VOfficeActivity.this);
	}

	/**
	 * Sends the stored favourite department ids. handleFavoriteDeparts later matches the reply's
	 * groupIdVof1 values against them.
	 */
	private void syncDepartFavorites() {
		favoriteDepartIds = Utils.getDepartIds(VOfficeActivity.this);
		favoriteDepartNumericIds = Utils.getSortedDepartCounts(VOfficeActivity.this);
		Collections.reverse(favoriteDepartNumericIds);
		// handleFavoriteDeparts pairs favoriteDepartIds with favoriteDepartNumericIds (the use
		// counts, highest first as the ids are) by index, so both are loaded here together.
		if (favoriteDepartIds.size() <= 0) {
			return;
		}
		ServerRequest httpRequest = new ServerRequest();
		httpRequest.setRequestId(TASK_SYNC_ORG_FAV);

		Map params = new HashMap();
		JSONArray ids = new JSONArray();
		for (int i = 0; i < favoriteDepartIds.size(); i++) {
			ids.put(favoriteDepartIds.get(i));
		}
		params.put("listGroupIdSync", ids);
		httpRequest.executeParallel(VOfficeActivity.this, params,
				"syncFavAction.syncOrganizationFav", VOfficeActivity.this);
	}

	/**
	 * Re-sends the saved favourite users with type 1. Their ids are kept in the userStatus field,
	 * as handleFunctionList stores them. handleFavoriteUsersRefresh needs the same number of
	 * entries back.
	 */
	private void syncFavoriteUsers() {
		favoriteUsers = Utils.loadFavoriteUsers(VOfficeActivity.this);
		if (favoriteUsers.size() <= 0) {
			return;
		}
		ServerRequest httpRequest = new ServerRequest();
		httpRequest.setRequestId(TASK_SYNC_USER_FAV_LIST);

		Map params = new HashMap();
		JSONArray ids = new JSONArray();
		for (int i = 0; i < favoriteUsers.size(); i++) {
			ids.put(((FavoriteUserObjV2) favoriteUsers.get(i)).getUserStatus());
		}
		params.put("listEmployeeIdSync", ids);
		params.put("type", 1);
		httpRequest.executeParallel(VOfficeActivity.this, params,
				"syncFavAction.syncEmployeeFav", VOfficeActivity.this);
	}

	/**
	 * Re-sends the saved favourite departments with type 1. Their org ids are kept in the
	 * departPhone field, as handleFunctionList stores them.
	 */
	private void syncFavoriteDeparts() {
		favoriteDeparts = Utils.loadFavoriteDeparts(VOfficeActivity.this);
		if (favoriteDeparts.size() <= 0) {
			return;
		}
		ServerRequest httpRequest = new ServerRequest();
		httpRequest.setRequestId(TASK_SYNC_ORG_FAV_LIST);

		Map params = new HashMap();
		JSONArray ids = new JSONArray();
		for (int i = 0; i < favoriteDeparts.size(); i++) {
			ids.put(((FavoriteDepartObjV2) favoriteDeparts.get(i)).getDepartPhone());
		}
		params.put("listGroupIdSync", ids);
		params.put("type", 1);
		httpRequest.executeParallel(VOfficeActivity.this, params,
				"syncFavAction.syncOrganizationFav", VOfficeActivity.this);
	}

	/**
	 * Each receiver is registered only while its field is null, so calling this twice does not
	 * register twice. onDestroy unregisters them and clears the fields.
	 */
	private void registerReceivers() {

		try {
			if (this.networkReceiver == null) {
				this.networkReceiver = new NetworkStateReceiver();
				this.networkReceiver.setListener(VOfficeActivity.this);
				VOfficeActivity.this.registerReceiver(this.networkReceiver,
						new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

			}
			if (pauseDownloadReceiver == null) {
				IntentFilter intentFilter = new IntentFilter(
						"pausedownloadbackground");
				pauseDownloadReceiver = new BroasCastPauseDownload();
				registerReceiver(pauseDownloadReceiver, intentFilter);
			}
			if (resumeDownloadReceiver == null) {
				IntentFilter intentFilter = new IntentFilter(
						"resumedownloadbackground");
				resumeDownloadReceiver = new BroasCastResumeDownload();
				registerReceiver(resumeDownloadReceiver, intentFilter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void postDelayedLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 200);
	}

	/**
	 * Runs only when the user's "downloadfile" preference is on and Utils reports enough storage.
	 * The first run fetches both file lists and builds the downloader; later runs resume it.
	 */
	@Override
	public void startOrResumeDownload() {
		boolean downloadAllow = Utils.getBooleanPrefFrom(
				VOfficeActivity.this,
				(GlobalInfo.userId != null && GlobalInfo.userId
						.length() > 0 ? GlobalInfo.userId : GlobalInfo.userId)
						+ "downloadfile", false);
		if (downloadAllow && Utils.hasEnoughStorage()) {
			if (this.downloadManager == null) {
				// The list is cleared before the two fetches, which fill it again. Each fetch
				// hands its list to handleFileSignList.
				fileSignItems.clear();
				searchText(TASK_FILE_SIGN_MAIN, 0);
				searchText(TASK_FILE_SIGN_OTHER, 1);
			} else {
				this.downloadManager.resume();
			}

		}

	}

	/**
	 * Pauses only when the user allows downloads and a downloader exists.
	 */
	@Override
	public void pauseDownload() {

		boolean downloadAllow = Utils.getBooleanPrefFrom(
				VOfficeActivity.this,
				(GlobalInfo.userId != null && GlobalInfo.userId
						.length() > 0 ? GlobalInfo.userId : GlobalInfo.userId)
						+ "downloadfile", false);
		if (downloadAllow && this.downloadManager != null) {
			this.downloadManager.pause();
		}

	}

	/**
	 * Each request is told to stop, and then the list is emptied so it is not stopped twice.
	 */
	private void cancelRequests(ArrayList list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			((HTTPRequest) list.get(i)).setRunning(false);
		}
		list.clear();
	}

	/**
	 * Each element may hold "listFileSignMain" and "listFileSignOther", each a JSON array stored
	 * as a string. Every file in both becomes a DownloadItem appended to fileSignItems, with only
	 * the keys present copied.
	 */
	public void saveFileSignList(JSONArray arrs) throws JSONException {
		for (int i = 0; i < arrs.length(); i++) {
			JSONObject tempJSON = arrs.getJSONObject(i);

			// save main files to download
			if (tempJSON.has("listFileSignMain")) {
				JSONArray tempArrs = new JSONArray(
						tempJSON.getString("listFileSignMain"));
				for (int j = 0; j < tempArrs.length(); j++) {
					DownloadItem item = new DownloadItem();
					JSONObject file = tempArrs.getJSONObject(j);

					if (file.has("fileAttachmentId")) {
						item.setFileAttachmentId(file.getString("fileAttachmentId"));
					}
					if (file.has("fileName")) {
						item.setFileName(file.getString("fileName"));
					}
					if (file.has("filePath")) {
						item.setFilePath(file.getString("filePath"));
					}
					if (file.has("documentId")) {
						item.setDocumentId(file.getString("documentId"));
					}
					if (file.has("storage")) {
						item.setStorage(file.getString("storage"));
					}
					fileSignItems.add(item);
				}
			}

			// save other files to download
			if (tempJSON.has("listFileSignOther")) {
				JSONArray tempArrs = new JSONArray(
						tempJSON.getString("listFileSignOther"));
				for (int j = 0; j < tempArrs.length(); j++) {
					DownloadItem item = new DownloadItem();
					JSONObject file = tempArrs.getJSONObject(j);

					if (file.has("fileAttachmentId")) {
						item.setFileAttachmentId(file.getString("fileAttachmentId"));
					}
					if (file.has("fileName")) {
						item.setFileName(file.getString("fileName"));
					}
					if (file.has("filePath")) {
						item.setFilePath(file.getString("filePath"));
					}
					if (file.has("documentId")) {
						item.setDocumentId(file.getString("documentId"));
					}
					if (file.has("storage")) {
						item.setStorage(file.getString("storage"));
					}
					fileSignItems.add(item);
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		isInForeground = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isInForeground = false;
	}

	/**
	 * Fetches one page of documents to sign for the given list, main or other, and stores the
	 * request in searchRequest. The page size comes from the user's "optiondownloadfile"
	 * preference, which defaults to 20.
	 */
	private void searchText(int taskId, int dirIndex) {

		DocumentSignRequest signRequest = new DocumentSignRequest();

		searchRequest = new ServerRequest();
		searchRequest.setRequestId(taskId);

		int pageSize = Utils.getIntPref(VOfficeActivity.this,
				(GlobalInfo.userId != null && GlobalInfo.userId
						.length() > 0 ? GlobalInfo.userId : GlobalInfo.userId)
						+ "optiondownloadfile", 20);

		searchRequest.executeParallel(VOfficeActivity.this, signRequest
				.buildFinancialSearchParams("0", "" + dirIndex, "",
						"" + GlobalInfo.searchOwnerId, "" + pageSize, "" + 0, 1 + "",
						"", "" + 0), "textAction.searchText",
				VOfficeActivity.this);

	}

	/**
	 * Sends each reply to its handler by the request id it was sent with. Ids not listed here are
	 * ignored.
	 */
	@Override
	public void onServiceResponse(int taskId, ServiceResponse response) {

		switch (taskId) {
		case TASK_SYNC_EMPLOYEE_FAV:
			handleFavoriteUsers(response);
			break;
		case TASK_SYNC_ORG_FAV:
			handleFavoriteDeparts(response);
			break;
		case TASK_COUNT_HOME:
			handleCountResponse(response);
			break;
		case TASK_SYNC_FILTER_DOC:
			handleDocFilters(response);
			break;
		case TASK_FILE_SIGN_OTHER:
		case TASK_FILE_SIGN_MAIN:
			handleFileSignList(response);
			break;
		case TASK_SYNC_USER_FAV_LIST:
			handleFavoriteUsersRefresh(response);
			break;
		case TASK_SYNC_ORG_FAV_LIST:
			handleFavoriteDepartsRefresh(response);
			break;
		case TASK_MISSION_ORG_SPECIALIZED:
			handleOrganizationTypes(response);
			break;
		case TASK_FUNCTION_LIST:
			handleFunctionList(response);
			break;
		case TASK_CERT_STATUS:
			handleCertStatus(response);
			// The password check runs only after the certificate state has been stored.
			Utils.checkPasswordChange(this, password, this);
			break;
		case TASK_VIP_USERS:
			handleVipUsers(response);
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the "loginName" of each entry with commas, skipping entries without one. For example,
	 * entries "a" and "b" save "a,b". A parse failure keeps the earlier preference value.
	 */
	private void handleVipUsers(ServiceResponse response) {
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			String vipNames = "";
			try {
				JSONArray sourceArray = new JSONArray(response.getData());
				for (int i = 0; i < sourceArray.length(); i++) {
					JSONObject source = sourceArray.getJSONObject(i);
					if (source.has("loginName"))
						if (vipNames.length() <= 0)
							vipNames = source.getString("loginName");
						else
							vipNames = vipNames + "," + source.getString("loginName");
				}
				Utils.putStringPref(VOfficeActivity.this, "VOffice_User_Vip",
						vipNames);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads each certificate entry. The SIM certificate is used when the "DIGITALCA_" preference
	 * is off, and the soft certificate when it is on. Each can show a reminder when 0 to 10 days
	 * remain, and a single expiry dialog once it has lapsed.
	 */
	private void handleCertStatus(ServiceResponse response) {
		if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
			return;
		}
		GlobalInfo.certMessage = response.getMessage();

		try {
			JSONArray localJSONArray = new JSONArray(response.getData());
			for (int i = 0; i < localJSONArray.length(); i++) {
				JSONObject localJSONObject = localJSONArray.getJSONObject(i);
				// A missing isCertInSim falls into the branch for values other than 1, where
				// anything but 2 is skipped.
				int isCerInsim;
				if (localJSONObject.has("isCertInSim")) {
					isCerInsim = localJSONObject.getInt("isCertInSim");
				} else {
					isCerInsim = 10;
				}

				// A SIM certificate that is not trusted leaves this branch and resets
				// simCertTrusted to "0" at the bottom of the loop.
				if (isCerInsim == 1) {
					if (localJSONObject.has("crtTrusted")
							&& localJSONObject.getString("crtTrusted").equals("1")) {
						GlobalInfo.simCertTrusted = localJSONObject
								.getString("crtTrusted");
						int daysOfcert;
						if (localJSONObject.has("daysOfCertActive")) {
							daysOfcert = localJSONObject.getInt("daysOfCertActive");
							GlobalInfo.simCertDaysActive = daysOfcert;
						} else {
							GlobalInfo.simCertDaysActive = 0;
							daysOfcert = 0;
						}
						String phoneNumber = "";
						if (localJSONObject.has("mobile")) {
							phoneNumber = localJSONObject.getString("mobile");
							GlobalInfo.simCertMobile = phoneNumber;
						}
						String expirationDate = "";
						if (localJSONObject.has("validTo")) {
							expirationDate = localJSONObject.getString("validTo");
						}

						// For example, 7 days remaining shows the reminder, if shouldShowCertAlert
						// allows it. The reminder is not marked as shown, so it can return on a
						// later check.
						if (daysOfcert <= 10 && daysOfcert >= 0) {
							if (!Utils.getBooleanPrefFrom(this, "DIGITALCA_"
									+ GlobalInfo.userId, false)
									&& shouldShowCertAlert("SIM_CA")) {
								Popup_Alert_Cert_Dialog.showCertOkDialog(this,
										getResources().getString(R.string.btn_close),
										phoneNumber, expirationDate, "SIM_CA");
								// Sets both keys that shouldShowCertAlert reads back to their
								// empty defaults: an empty time and hour 0.
								Utils.putStringPref(VOfficeActivity.this,
										GlobalInfo.userName + "alert_certSIM_CA", "");
								Utils.putIntPref(VOfficeActivity.this,
										GlobalInfo.userName + "alert_certSIM_CAhour", 0);
							}
							continue;
						}
						// A lapsed SIM certificate shows the expiry dialog once per user name. The
						// "SIM_CA_HETHAN" flag is set so it is not shown again.
						if (daysOfcert < 0
								&& !Utils.getBooleanPrefFrom(this, "DIGITALCA_"
										+ GlobalInfo.userId, false)
								&& !Utils.getBooleanPrefFrom(this,
										GlobalInfo.userName + "SIM_CA_HETHAN", false)) {
							Popup_Alert_Cert_Dialog.showCertExpiryDialog(this,
									getResources().getString(R.string.btn_close),
									phoneNumber, "SIM_CA_HETHAN");
							Utils.putBooleanPref(VOfficeActivity.this,
									GlobalInfo.userName + "SIM_CA_HETHAN", true);
						}
						continue;
					}
				} else {
					if (isCerInsim != 2) {
						continue;
					}
					if (localJSONObject.has("status")) {
						if (!localJSONObject.getString("status").equals("2")) {
							if (!Utils.equalsIgnoreCase2(localJSONObject.getString("status"), "3")
									&& !Utils.equalsIgnoreCase2(localJSONObject.getString("status"), "4")) {
								// every status other than 2 is stored as inactive
							}
							GlobalInfo.softCertStatus = "0";
							continue;
						}
						// Only status "2" records its value and goes on to check the days
						// remaining.
						GlobalInfo.softCertStatus = localJSONObject.getString("status");
						int daysOfcert;
						if (localJSONObject.has("daysOfCertActive")) {
							daysOfcert = localJSONObject.getInt("daysOfCertActive");
							GlobalInfo.softCertDaysActive = daysOfcert;
						} else {
							GlobalInfo.softCertDaysActive = 0;
							daysOfcert = 0;
						}
						String expirationDate = "";
						if (localJSONObject.has("validTo")) {
							expirationDate = localJSONObject.getString("validTo");
						}
						// The same 0 to 10 day window as for the SIM certificate, but it needs the
						// "DIGITALCA_" preference on.
						if (daysOfcert <= 10 && daysOfcert >= 0) {
							if (Utils.getBooleanPrefFrom(this, "DIGITALCA_"
									+ GlobalInfo.userId, false)
									&& shouldShowCertAlert("CERT_SOFT")) {
								String alertMessage = getResources().getString(
										R.string.title_valid_to_cert,
										expirationDate);
								Popup_Alert_Cert_Dialog.showCertReminderDialog(
										this,
										alertMessage,
										"CERT_SOFT",
										true,
										getResources().getString(R.string.btn_close));
								Utils.putStringPref(VOfficeActivity.this,
										GlobalInfo.userName + "alert_certCERT_SOFT", "");
								Utils.putIntPref(VOfficeActivity.this,
										GlobalInfo.userName + "alert_certCERT_SOFThour", 0);
							}
							continue;
						}
						// A lapsed soft certificate is reported once per user name through the
						// "CERT_SOFT_HETHAN" flag.
						if (daysOfcert < 0
								&& Utils.getBooleanPrefFrom(this, "DIGITALCA_"
										+ GlobalInfo.userId, false)
								&& !Utils.getBooleanPrefFrom(this,
										GlobalInfo.userName + "CERT_SOFT_HETHAN", false)) {
							String alertMessage = getResources().getString(
									R.string.title_valid_to_cert_1);
							Popup_Alert_Cert_Dialog.showCertReminderDialog(
									this,
									alertMessage,
									"CERT_SOFT_HETHAN",
									false,
									getResources().getString(R.string.btn_close));
							Utils.putBooleanPref(VOfficeActivity.this,
									GlobalInfo.userName + "CERT_SOFT_HETHAN", true);
						}
						continue;
					}
				}

				// Reached by a SIM entry that is not trusted, or by an entry with value 2 that has
				// no status.
				GlobalInfo.simCertTrusted = "0";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Allows the alert when no time is stored, or when the stored time cannot be parsed. Otherwise
	 * it needs the current time to be after the stored time and the hour of day to have reached
	 * the stored hour.
	 */
	private boolean shouldShowCertAlert(String certType) {

		int alertHour = Utils.getIntPref(VOfficeActivity.this,
				GlobalInfo.userName + "alert_cert" + certType + "hour", 0);
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		Date current = new Date();
		String lastShownString = Utils.getStringPref(VOfficeActivity.this,
				GlobalInfo.userName + "alert_cert" + certType, "");
		Date lastShown = null;
		try {
			if (lastShownString.length() > 0)
				lastShown = DateConvert.parseFlexibleDate(lastShownString);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// For example, with a stored hour of 8 and a stored time in the past, the alert is allowed
		// at 9:00 but not at 7:00.
		if (lastShown == null || (current.after(lastShown) && hour >= alertHour))
			return true;
		else
			return false;

	}

	/**
	 * Appends one file list per reply. The downloader is created and started only on the second
	 * successful reply. A non-200 reply is not counted.
	 */
	private void handleFileSignList(ServiceResponse response) {

		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			try {
				saveFileSignList(new JSONArray(response.getData()));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// start downloading once both file lists have arrived
			if (pendingFetchCount == 1) {
				Utils.hasEnoughStorage();
				downloadManager = new BackgroundDownloader(VOfficeActivity.this,
						fileSignItems);
				downloadManager.start();
			} else {
				pendingFetchCount++;
			}

		}

	}

	/**
	 * Rebuilds the send-to users and the favourite users, departments and groups from one function
	 * list. functionType "3" entries are send-to users, and functionType "1" entries are
	 * favourites. Each non-empty favourites list is saved and its flag set.
	 */
	private void handleFunctionList(ServiceResponse response) {

		boolean isExisted = false;
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {

			try {
				ArrayList favoriteUserList = new ArrayList();
				ArrayList favoriteDepartList = new ArrayList();
				List favoriteGroupList = new ArrayList();
				JSONArray sourceArray = new JSONArray(response.getData());
				for (int i = 0; i < sourceArray.length(); i++) {
					JSONObject source = (JSONObject) sourceArray.get(i);
					if (source.has("functionType")) {
						if (source.getString("functionType").equals("3")) {

							FillterUser sendDocUser = new FillterUser();
							if (source.has("employeeFullName"))
								sendDocUser.setName(source.getString("employeeFullName"));
							if (source.has("employeeId"))
								sendDocUser.setId(source.getInt("employeeId"));
							if (source.has("count")) {
								// A negative count marks the user as not selected. The count,
								// whatever its sign, also picks the user's colour through
								// Utils.getColorForIndex.
								if (source.getInt("count") < 0) {
									sendDocUser.setSelected(false);
								} else {
									sendDocUser.setSelected(true);
								}
								sendDocUser.setColor(Utils.getColorForIndex(source
										.getInt("count")));
							}
							// Here true means the id is new. It turns false when
							// GlobalInfo.sendDocUsers already has a user with the same id, and
							// only new users are added.
							isExisted = true;
							for (int j = 0; j < GlobalInfo.sendDocUsers.size(); j++) {
								if (((FillterUser) GlobalInfo.sendDocUsers.get(j))
										.getId() == sendDocUser.getId()) {
									isExisted = false;
								}
							}
							if (isExisted) {
								GlobalInfo.sendDocUsers.add(sendDocUser);
							}

						}
						if (source.getString("functionType").equals("1")) {
							if (source.has("orgId")) {
								if (source.has("employeeId")) {
									// The setters receive the fields as shown. employeeId goes to
									// userStatus, employeeFullName to userPhone, mobile to
									// userAvatar and orgId to userCode. The sync and refresh
									// methods read them back under the same names.
									FavoriteUserObjV2 favoriteUser = new FavoriteUserObjV2();
									favoriteUser.setUserStatus(source
											.getString("employeeId"));
									if (source.has("employeeCode"))
										favoriteUser.setUserGroup(source
												.getString("employeeCode"));
									if (source.has("employeeFullName"))
										favoriteUser.setUserPhone(source
												.getString("employeeFullName"));
									if (source.has("employeeMobilePhone"))
										favoriteUser.setUserAvatar(source
												.getString("employeeMobilePhone"));
									if (source.has("employeeEmail"))
										favoriteUser.setUserEmail(source
												.getString("employeeEmail"));
									if (source.has("employeePositionName"))
										favoriteUser.setUserDepart(source
												.getString("employeePositionName"));
									favoriteUser.setUserCode(source.getString("orgId"));
									if (source.has("orgPathName"))
										favoriteUser.setUserName(source
												.getString("orgPathName"));
									if (source.has("count")) {
										favoriteUser.setUserOrder(source
												.getInt("count"));
									}
									// Favourite users are deduplicated by employee id, compared
									// without regard to case.
									isExisted = true;
									for (int j = 0; j < favoriteUserList.size(); j++) {
										if (favoriteUser.getUserStatus()
												.equalsIgnoreCase(
														((FavoriteUserObjV2) favoriteUserList
																.get(j))
																.getUserStatus())) {
											isExisted = false;
										}
									}
									if (isExisted) {

										favoriteUserList.add(favoriteUser);
									}
								} else {

									// An orgId entry without an employeeId becomes a favourite
									// department. Departments are not deduplicated.
									FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
									favoriteDepart.setDepartPhone(source
											.getString("orgId"));
									if (source.has("orgPathName"))
										favoriteDepart.setDepartEmail(source
												.getString("orgPathName"));
									if (source.has("count")) {
										favoriteDepart.setDepartOrder(source
												.getInt("count"));
									}
									if (source.has("orgLevel")) {
										favoriteDepart.setDepartPath(source
												.getString("orgLevel"));
									}
									favoriteDepartList.add(favoriteDepart);
								}

							}
							if (source.has("cvGroupId")) {
								ItemGroupUserSendDocToCC favoriteGroup = new ItemGroupUserSendDocToCC();

								favoriteGroup.setUserCode(source.getString("cvGroupId"));

								if (source.has("cvGroupName"))
									favoriteGroup.setGroupCode(source
											.getString("cvGroupName"));

								if (source.has("cvGroupIsPublic")) {
									favoriteGroup.setGroupName(source
											.getString("cvGroupIsPublic"));
								}
								if (source.has("count")) {
									favoriteGroup.setSortIndex(source.getInt("count"));
								}

								// Groups without both a name and an id are dropped.
								if (favoriteGroup.getGroupCode().length() > 0
										&& favoriteGroup.getUserCode().length() > 0) {
									favoriteGroupList.add(favoriteGroup);
								}

							}

						}
					}

				}
				// The send-to users are saved even when no functionType "3" entry arrived, so the
				// current GlobalInfo list is written back.
				Utils.saveUserSendDoc(GlobalInfo.sendDocUsers,
						VOfficeActivity.this);

				if (favoriteUserList.size() > 0) {
					Utils.saveFavoriteUsers(VOfficeActivity.this,
							favoriteUserList, true);
					// This flag makes syncFavouriteList load users from the "Change" store next
					// time. The department and group flags below work the same way.
					Utils.putBooleanPref(this, "Sys_favorite_user_firl", true);
				}
				if (favoriteDepartList.size() > 0) {
					Utils.saveFavoriteDeparts(VOfficeActivity.this,
							favoriteDepartList, true);
					Utils.putBooleanPref(this, "Sys_favorite_depart_firl", true);
				}
				if (favoriteGroupList.size() > 0) {
					Utils.saveFavoriteGroups(VOfficeActivity.this,
							favoriteGroupList, true);
					Utils.putBooleanPref(this, "Sys_favorite_group_firl", true);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A 200 reply replaces GlobalInfo.specializedOrgs with the returned orgs, and any other code
	 * empties it. Every org gets the description "0".
	 */
	private void handleOrganizationTypes(ServiceResponse event) {
		boolean successful = false;

		if (event.getErrorCode() == 200) {
			successful = true;
		} else {
			successful = false;
		}

		if (successful == true) {
			JSONArray jArray = null;
			try {
				jArray = new JSONArray(event.getData());
				GlobalInfo.specializedOrgs.clear();
				if (jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						TypeObj emp = new TypeObj();
						try {
							JSONObject jsonObject = jArray.getJSONObject(i);
							if (jsonObject.has("orgId")) {
								emp.setKind(jsonObject.getInt("orgId"));
							}
							if (jsonObject.has("orgName")) {
								emp.setName(jsonObject.getString("orgName"));
							}
							emp.setDescription("0");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// An entry that fails to parse partway is still added, with only the
						// fields read before the error.
						GlobalInfo.specializedOrgs.add(emp);
					}

				}

			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		} else {
			GlobalInfo.specializedOrgs.clear();
		}

	}

	/**
	 * Replaces the saved send-to users with the server's current records. Each record keeps the
	 * colour and selection of the saved user whose id equals its staffid.
	 */
	private void handleDocFilters(ServiceResponse response) {

		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			ArrayList filterUsers = new ArrayList();
			List sendUserList = Utils.loadUserSendDoc(VOfficeActivity.this);

			try {

				JSONArray arrays = new JSONArray(response.getData());
				// Records are used only when the reply has as many entries as the saved list. On a
				// length mismatch or a parse failure, filterUsers stays empty and that empty list
				// is saved below.
				if (arrays.length() == sendUserList.size()) {
					for (int i = 0; i < arrays.length(); i++) {

						FillterUser item = new FillterUser();
						JSONObject data = (JSONObject) arrays.get(i);
						String employeeId = "";
						String orderId = "";
						if (data.has("fullName"))
							item.setName(data.getString("fullName"));
						if (data.has("employeeId"))
							employeeId = data.getString("employeeId");

						if (!Utils.equalsIgnoreCase2(employeeId, "")) {
							if (data.has("staffid")) {
								orderId = data.getString("staffid");

								for (int j = 0; j < sendUserList.size(); j++) {
									if (orderId
											.equals(""
													+ ((FillterUser) sendUserList
															.get(j)).getId())) {
										try {
											// The record takes its new id from employeeId. A
											// non-numeric employeeId leaves the id unset, though
											// the colour and selection are still copied.
											item.setId(Integer
													.parseInt(employeeId));
										} catch (Exception e) {
											e.printStackTrace();

										}
										item.setColor(((FillterUser) sendUserList
												.get(j)).getColor());
										item
												.setSelected(((FillterUser) sendUserList
														.get(j)).isSelected());
										break;

									}
								}
							}
						}
						String userStatus = "0";
						if (data.has("isActive"))
							userStatus = data.getString("isActive");
						// Together with the check below, a record is kept when isActive is "1" or
						// its employeeId is not empty. A record with neither is dropped.
						if (!(userStatus.equalsIgnoreCase("1") == false && employeeId
								.equals("") == true)) {
							if ((userStatus.equalsIgnoreCase("1") == true || employeeId != null == true)) {
								filterUsers.add(item);
							}
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any 200 reply marks the sync done with the current time, whether or not records were
			// kept.
			Utils.putLongPref(VOfficeActivity.this,
					"sync_fillter_doc" + GlobalInfo.userId, System.currentTimeMillis());
			Utils.putBooleanPref(VOfficeActivity.this,
					GlobalInfo.userId + "is_sync_fillter_doc", true);

			Utils.saveUserSendDoc(filterUsers, VOfficeActivity.this);

		}

	}

	/**
	 * Parses the counts into the countJson field; a reply that is not JSON is only logged. The
	 * badges change only after countsEnabled is set.
	 */
	private void handleCountResponse(ServiceResponse response) {
		countJson = null;
		String countData = response.getData().toString().trim();
		try {
			countJson = new JSONObject(countData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (countJson == null) {
			return;
		}

		// Counts are applied only after an "enableCountHome" broadcast has turned countsEnabled on.
		if (countsEnabled) {
			int countVanBanChoKy = 0;
			if (countJson.has("countTextWaitSign")) {
				try {
					String countTextWaitSign = countJson
							.getString("countTextWaitSign");
					if (countTextWaitSign.length() > 0) {
						try {
							countVanBanChoKy = Integer
									.parseInt(countTextWaitSign);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			int countVanBanChoKeMail = 0;
			if (countJson.has("countTextWaitSignMoney")) {
				try {
					String countTextWaitSignMoney = countJson
							.getString("countTextWaitSignMoney");
					if (countTextWaitSignMoney.length() > 0) {
						try {
							countVanBanChoKeMail = Integer
									.parseInt(countTextWaitSignMoney);
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The sign badge shows the sum of the waiting-to-sign and money counts, each 0 when
			// missing, empty or not numeric.
			updateTabBadge(countVanBanChoKy + countVanBanChoKeMail, "tab_sign");
			if (countJson.has("docProcessing")) {
				try {
					String docProcessing = countJson
							.getString("docProcessing");
					if (docProcessing.length() > 0) {
						try {
							documentCount = Integer.parseInt(docProcessing);
							updateTabBadge(documentCount, "tab_document");
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (countJson.has("countTextSecretaryWaitSign")) {
				try {
					String countTextSecretaryWaitSign = countJson
							.getString("countTextSecretaryWaitSign");
					if (countTextSecretaryWaitSign.length() > 0) {
						try {
							reviewCount = Integer
									.parseInt(countTextSecretaryWaitSign);
							updateTabBadge(reviewCount, "tab_review");
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Rebuilds the saved favourite departments from a type 1 reply. Each department keeps the
	 * order of the saved department with the same org id.
	 */
	private void handleFavoriteDepartsRefresh(ServiceResponse response) {

		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			ArrayList temp = new ArrayList();
			FavoriteDepartObjV2 depart = null;
			try {
				JSONArray jArray = new JSONArray(response.getData());
				// Accepted only when the reply has as many entries as were sent, so a short or
				// long reply changes nothing.
				if (jArray.length() == favoriteDeparts.size()) {
					for (int i = 0; i < jArray.length(); i++) {
						depart = new FavoriteDepartObjV2();
						JSONObject source = (JSONObject) jArray.get(i);
						if (source.has("path")) {
							depart.setDepartCode(source.getString("path"));
						}
						if (source.has("orgParentId")) {
							depart.setDepartName(source.getString("orgParentId"));
						}
						if (source.has("orgLevel")) {
							depart.setDepartPath(source.getString("orgLevel"));
						}
						if (source.has("orgId")) {
							depart.setDepartPhone(source.getString("orgId"));
							String orgId = source.getString("orgId");
							for (int j = 0; j < favoriteDeparts.size(); j++) {
								if (orgId.equals(""
										+ ((FavoriteDepartObjV2) favoriteDeparts
												.get(j)).getDepartPhone())) {
									depart.setDepartOrder(((FavoriteDepartObjV2) favoriteDeparts
											.get(j)).getDepartOrder());
									break;
								}
							}

						}

						if (source.has("orgName")) {
							depart.setDepartEmail(source.getString("orgName"));
						}
						if (source.has("groupIdVof1")) {
							depart.setDepartAddress(source
									.getString("groupIdVof1"));
						}
						if (source.has("isActive")) {
							depart.setDepartNote(source.getString("isActive"));
						}
						if (source.has("orgLevelManage")) {
							depart.setDepartStatus(source
									.getString("orgLevelManage"));
						}
						// Only active departments, with isActive "1", are saved. The timestamp is
						// reset and the department counts are cleared before saving.
						if (depart.getDepartNote().equalsIgnoreCase("1")) {
							temp.add(depart);
						}
					}
					Utils.putLongPref(this,
							"timeFaVoDepart" + GlobalInfo.userId, System.currentTimeMillis());

					Utils.clearDepartCounts(VOfficeActivity.this);

					Utils.saveFavoriteDeparts(VOfficeActivity.this, temp, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Rebuilds the saved favourite users from a type 1 reply. Each user keeps the order of the
	 * saved user with the same employee id.
	 */
	private void handleFavoriteUsersRefresh(ServiceResponse response) {
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			ArrayList temp = new ArrayList();
			FavoriteUserObjV2 user = null;
			String employeeId;
			try {
				JSONArray jArray = new JSONArray(response.getData());
				if (jArray.length() == favoriteUsers.size()) {
					for (int i = 0; i < jArray.length(); i++) {
						user = new FavoriteUserObjV2();
						JSONObject source = (JSONObject) jArray.get(i);
						if (source.has("groupId")) {
							user.setUserCode(source.getString("groupId"));
						}
						if (source.has("groupName")) {
							user.setUserName(source.getString("groupName"));
						}
						if (source.has("email")) {
							user.setUserEmail(source.getString("email"));
						}
						if (source.has("fullName")) {
							user.setUserPhone(source.getString("fullName"));
						}
						if (source.has("jobTitle")) {
							user.setUserDepart(source.getString("jobTitle"));
						}
						if (source.has("mobile")) {
							user.setUserAvatar(source.getString("mobile"));
						}
						if (source.has("staffid")) {
							user.setUserNote(source.getString("staffid"));
						}
						if (source.has("employeeId")) {
							user.setUserStatus(source.getString("employeeId"));
							employeeId = source.getString("employeeId");
							for (int j = 0; j < favoriteUsers.size(); j++) {
								if (employeeId
										.equals(((FavoriteUserObjV2) favoriteUsers
												.get(j)).getUserStatus())) {
									user
											.setUserOrder(((FavoriteUserObjV2) favoriteUsers
													.get(j)).getUserOrder());
									// The matched entry is removed, so when two reply entries
									// share an id they take the orders of two different saved
									// users.
									favoriteUsers.remove(j);
									break;
								}
							}

						}
						if (source.has("employeeCode")) {
							user.setUserGroup(source.getString("employeeCode"));
						}
						if (source.has("isActive")) {
							user.setUserTitle(source.getString("isActive"));
						}
						if (user.getUserTitle().equalsIgnoreCase("1")) {
							temp.add(user);
						}

					}
					Utils.putLongPref(this,
							"timeFaVoUser" + GlobalInfo.userId, System.currentTimeMillis());

					Utils.clearUserCounts(VOfficeActivity.this);

					Utils.saveFavoriteUsers(VOfficeActivity.this, temp, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Rebuilds the favourite departments from the id-based sync. groupIdVof1 is matched to
	 * favoriteDepartIds, and the use count at the same index becomes the department's order.
	 */
	private void handleFavoriteDeparts(ServiceResponse response) {
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			ArrayList temp = new ArrayList();
			FavoriteDepartObjV2 depart = null;
			try {
				JSONArray jArray = new JSONArray(response.getData());
				if (jArray.length() == favoriteDepartIds.size()) {
					for (int i = 0; i < jArray.length(); i++) {
						depart = new FavoriteDepartObjV2();
						JSONObject source = (JSONObject) jArray.get(i);
						if (source.has("path")) {
							depart.setDepartCode(source.getString("path"));
						}
						if (source.has("orgParentId")) {
							depart.setDepartName(source.getString("orgParentId"));
						}
						if (source.has("orgLevel")) {
							depart.setDepartPath(source.getString("orgLevel"));
						}
						if (source.has("orgId")) {
							depart.setDepartPhone(source.getString("orgId"));
						}
						if (source.has("orgName")) {
							depart.setDepartEmail(source.getString("orgName"));
						}
						if (source.has("groupIdVof1")) {
							depart.setDepartAddress(source
									.getString("groupIdVof1"));
							// For example, if groupIdVof1 equals the second stored id, the second
							// reversed count becomes the order. With no match, the order is left
							// unset.
							String orgId = source.getString("groupIdVof1");
							for (int j = 0; j < favoriteDepartIds.size(); j++) {
								if (orgId
										.equals(""
												+ favoriteDepartIds.get(j))) {
									depart
											.setDepartOrder((Integer) favoriteDepartNumericIds
													.get(j));
									break;
								}
							}

						}
						if (source.has("isActive")) {
							depart.setDepartNote(source.getString("isActive"));
						}
						if (source.has("orgLevelManage")) {
							depart.setDepartStatus(source
									.getString("orgLevelManage"));
						}
						if (depart.getDepartNote().equalsIgnoreCase("1")) {
							temp.add(depart);
						}

					}
					Utils.putLongPref(this,
							"timeFaVoDepart" + GlobalInfo.userId, System.currentTimeMillis());

					Utils.clearDepartCounts(VOfficeActivity.this);

					Utils.saveFavoriteDeparts(VOfficeActivity.this, temp, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Rebuilds the favourite users from the id-based sync, keeping only active users. The count
	 * paired with a stored id becomes that user's order.
	 */
	private void handleFavoriteUsers(ServiceResponse response) {
		if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
			ArrayList temp = new ArrayList();
			FavoriteUserObjV2 user = null;
			String employeeId;
			try {
				JSONArray jArray = new JSONArray(response.getData());
				if (jArray.length() == favoriteUserIds.size()) {
					for (int i = 0; i < jArray.length(); i++) {
						user = new FavoriteUserObjV2();
						JSONObject source = (JSONObject) jArray.get(i);
						if (source.has("groupId")) {
							user.setUserCode(source.getString("groupId"));
						}
						if (source.has("groupName")) {
							user.setUserName(source.getString("groupName"));
						}
						if (source.has("email")) {
							user.setUserEmail(source.getString("email"));
						}
						if (source.has("fullName")) {
							user.setUserPhone(source.getString("fullName"));
						}
						if (source.has("jobTitle")) {
							user.setUserDepart(source.getString("jobTitle"));
						}
						if (source.has("mobile")) {
							user.setUserAvatar(source.getString("mobile"));
						}
						if (source.has("staffid")) {
							// The reply's staffid is compared with the stored ids as text, so an
							// id stored as a number matches its decimal string.
							employeeId = source.getString("staffid");
							user.setUserNote(employeeId);
							for (int j = 0; j < favoriteUserIds.size(); j++) {
								if (employeeId
										.equals(""
												+ favoriteUserIds.get(j))) {
									user
											.setUserOrder((Integer) favoriteUserNumericIds
													.get(j));
									break;
								}
							}

						}
						if (source.has("employeeId")) {
							user.setUserStatus(source.getString("employeeId"));
						}
						if (source.has("employeeCode")) {
							user.setUserGroup(source.getString("employeeCode"));
						}
						if (source.has("isActive")) {
							user.setUserTitle(source.getString("isActive"));
						}
						if (user.getUserTitle().equalsIgnoreCase("1")) {
							temp.add(user);
						}

					}
					Utils.putLongPref(this,
							"timeFaVoUser" + GlobalInfo.userId, System.currentTimeMillis());

					Utils.clearUserCounts(VOfficeActivity.this);

					Utils.saveFavoriteUsers(VOfficeActivity.this, temp, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void buildTabs() {
		// The tab order depends on whether the user manages or assists units (the missions tab)
		// and is a secretary (the review tab). The first
		// four ids fill containers 1 to 4, and container 5 always holds the more tab, so tabOrder
		// needs at least four entries.
		if (GlobalInfo.managementOrgs.size() > 0 || GlobalInfo.assistantVhrOrgs.size() > 0) {
			if (GlobalInfo.isSecretary == 1) {
				tabOrder = Utils.getTabIdsEight(this);
			} else {
				tabOrder = Utils.getTabIds(this);
			}
		} else {
			if (GlobalInfo.isSecretary == 1) {
				tabOrder = Utils.getTaskTabIdsSeven(this);
			} else {
				tabOrder = Utils.getTaskTabIdsSix(this);
			}
		}
		for (int i = 0; i < 4; i++) {
			addTabView(i);
		}
		// The more tab is always put in container 5, apart from the role-based order.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View tabView = inflater.inflate(R.layout.layout_tab_more, null);
		tabContainer5.addView(tabView);
		moreTab = (RelativeLayout) findViewById(R.id.rlTabMore);
		moreTitle = (TextView) findViewById(R.id.tv_title_more);
		moreIcon = (ImageView) findViewById(R.id.imv_more);
		moreTab.setOnClickListener(this);

	}

	/**
	 * Binds the five containers and the title bar, then builds the tabs. Everything that reads tab
	 * views or firstTab must run after this.
	 */
	private void bindTabViews() {
		tabContainer1 = (LinearLayout) findViewById(R.id.ll_tab1);
		tabContainer2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tabContainer3 = (LinearLayout) findViewById(R.id.ll_tab3);
		tabContainer4 = (LinearLayout) findViewById(R.id.ll_tab4);
		tabContainer5 = (LinearLayout) findViewById(R.id.ll_tab5);
		titleBar = (LinearLayout) findViewById(R.id.lnTitleBar);
		buildTabs();
	}

	/**
	 * Inflates the tab for the id at this position, keeps its views in fields, and listens for its
	 * taps. The view goes into container 1 to 4 by position; positions past 3 are not added.
	 */
	private void addTabView(int index) {
		LinearLayout container;
		RelativeLayout tab = null;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		int task = tabOrder[index];
		// Set on every call. It always ends up as the first id in the order.
		firstTab = tabOrder[0];
		View tabView = null;
		switch (task) {
		// The ids are 0 for review, 1 for sign, 2 for document, 3 for contact, 4 for calendar, 5
		// for work, 6 for personal work and 7 for search, the same numbering as in showTab.
		case 0: {
			tabView = inflater.inflate(R.layout.layout_tab_reiview, null);
			reviewTabLayout = (RelativeLayout) tabView
					.findViewById(R.id.rlTabReview);
			reviewTitle = (TextView) tabView
					.findViewById(R.id.tv_title_review);
			reviewBadge = (TextView) tabView
					.findViewById(R.id.tv_noti_review);
			reviewIcon = (ImageView) tabView.findViewById(R.id.imv_review);
			tab = reviewTabLayout;
		}
			break;
		case 1: {
			tabView = inflater.inflate(R.layout.layout_tab_sign, null);
			signTab = (RelativeLayout) tabView.findViewById(R.id.rlTabSign);
			signTitle = (TextView) tabView.findViewById(R.id.tv_title_sign);
			signBadge = (TextView) tabView.findViewById(R.id.tv_noti_sign);
			signIcon = (ImageView) tabView.findViewById(R.id.imv_sign);

			tab = signTab;
			break;
		}
		case 2:
			tabView = inflater.inflate(R.layout.layout_tab_document, null);
			documentTab = (RelativeLayout) tabView
					.findViewById(R.id.rlTabDocument);
			documentTitle = (TextView) tabView
					.findViewById(R.id.tv_title_document);
			documentBadge = (TextView) tabView
					.findViewById(R.id.tv_noti_document);
			documentIcon = (ImageView) tabView.findViewById(R.id.imv_doc);
			tab = documentTab;

			break;
		case 3:
			tabView = inflater.inflate(R.layout.layout_tab_contact, null);
			contactTab = (RelativeLayout) tabView
					.findViewById(R.id.rlTabContact);
			contactTitle = (TextView) tabView
					.findViewById(R.id.tv_title_contact);
			contactIcon = (ImageView) tabView.findViewById(R.id.imv_contact);
			tab = contactTab;

			break;
		case 4:
			tabView = inflater.inflate(R.layout.layout_tab_calendar, null);
			calendarTab = (RelativeLayout) tabView
					.findViewById(R.id.rlTabCalendar);
			calendarTitle = (TextView) tabView
					.findViewById(R.id.tv_title_calendar);
			calendarIcon = (ImageView) tabView
					.findViewById(R.id.imv_calendar);
			tab = calendarTab;
			break;
		case 5:
			tabView = inflater.inflate(R.layout.layout_tab_work, null);
			workTab = (RelativeLayout) tabView.findViewById(R.id.rlTabWork);
			workIcon = (ImageView) tabView.findViewById(R.id.imvTabWork);
			workTitle = (TextView) tabView.findViewById(R.id.tv_title_work);
			tab = workTab;
			break;
		case 6:
			tabView = inflater.inflate(R.layout.layout_tab_work_personal,
					null);
			workPersonalTab = (RelativeLayout) tabView
					.findViewById(R.id.rlTabWorkPersonal);
			workPersonalIcon = (ImageView) tabView
					.findViewById(R.id.imvTabWorkPersonal);
			workPersonalTitle = (TextView) tabView
					.findViewById(R.id.tv_title_work_personal);
			tab = workPersonalTab;
			break;
		case 7:
			tabView = inflater.inflate(R.layout.layout_tab_search, null);
			searchTab = (RelativeLayout) tabView.findViewById(R.id.rlTabSearch);
			searchIcon = (ImageView) tabView.findViewById(R.id.imvTabSearch);
			searchTitle = (TextView) tabView.findViewById(R.id.tv_title_search);
			tab = searchTab;
			break;
		default:
			break;

		}
		if (tab != null) {
			tab.setOnClickListener(this);
		}
		switch (index) {
		case 0:
			container = tabContainer1;
			break;
		case 1:
			container = tabContainer2;
			break;
		case 2:
			container = tabContainer3;
			break;
		case 3:
			container = tabContainer4;
			break;
		default:
			return;
		}
		container.addView(tabView);
	}

	/**
	 * Rebuilds the tab bar for the current roles and requests the counts, favourites and
	 * specialized orgs again. The new badges stay hidden until a count reply is applied.
	 */
	class BroasCastReloadData extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			tabContainer1.removeAllViews();
			tabContainer2.removeAllViews();
			tabContainer3.removeAllViews();
			tabContainer4.removeAllViews();
			tabContainer5.removeAllViews();
			buildTabs();
			refreshTabColors();

			// The count reply updates the new badges only when countsEnabled is already on.
			requestCountHome();
			syncUserFavorites();
			syncDepartFavorites();
			requestSpecializedOrgs();
		}
	}

	/**
	 * It has no initialiser, so the value the constructor assigns stays, even though the field is
	 * declared after the constructor.
	 */
	BroadcastReceiver countHomeReceiver;

}
