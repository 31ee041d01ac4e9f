/*
 * Shows the employees of a chosen management unit so they can be rated for a chosen period,
 * filtered by a search phrase and by signed state. onCreateView builds the views and dialogs, then
 * starts three parallel server requests: the employee list (id 3), the period config (id 1, sent
 * by loadTasks) and the ratio config (id 6). onServiceResponse routes each reply by id. The
 * employee and config replies both bump loadCount, and the screen is drawn only once it reaches 2.
 * The list widget reads filteredEmployees, which is rebuilt from allEmployees by filterEmployees
 * whenever the unit, status, period or search text changes. A broadcast receiver reloads the list
 * after a rating is signed elsewhere.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.OrgObj;
import com.jalrolix.popup.PopupDatePickerMonthYear;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.libsearch.ValueObject;
import com.jalrolix.voffice.document.libsearch.ValueObjectAdapter;
import com.jalrolix.voffice.listnener.ChoosePeriodListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.detail.DetailPersionTaskRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRating extends Fragment implements View.OnClickListener, ConnectServiceListener {
	/**
	 * Set in onAttach and used for resources, network calls, dialogs and receiver registration, so
	 * onAttach must run before onCreateView.
	 */
	Activity activity;
	PullToRefreshListView pullRefreshList;
	ProgressBar progressBar;
	private RelativeLayout filterLayout;
	private TextView filterText;
	TextView periodText;
	private TextView statusText;
	private TextView notificationText;
	/**
	 * Index into GlobalInfo.managementOrgs. It must stay in range wherever the org is looked up.
	 */
	int selectedUnitIndex = 0;
	ChooseUnitAdapter unitAdapter;
	EmployeePersonalAdapter employeeAdapter;
	/**
	 * Full list parsed from the last employee reply; filterEmployees copies a subset of it into
	 * filteredEmployees.
	 */
	private ArrayList allEmployees;
	/**
	 * Backing list of employeeAdapter, which is built with this instance. It is only changed in
	 * place (clear/add) so the adapter keeps seeing it.
	 */
	ArrayList filteredEmployees;
	LinearLayout loadingLayout;
	TextView noDataText;
	/**
	 * Becomes true at the end of the first onCreateView; setUserVisibleHint does nothing until
	 * then, and initViews uses it to restore the empty-state text.
	 */
	private boolean viewCreated = false;
	boolean refreshing = false;
	boolean noData = false;
	/**
	 * Read from "isAssessPeriod" by parseConfig, or set to 10 when the reply lacks that key.
	 */
	private int assessPeriodFlag = 0;
	private final int assessModeAll = 3;
	private final int assessModeOwn = 1;
	/**
	 * Period in year-then-month form as received from the server or built by the picker. It is
	 * sent with employee requests and passed to the rating screen.
	 */
	String period = "";
	String periodLabel = "";
	private String assessTime = "";
	/**
	 * Set from the picker's isPast flag; gates the status link's click and chooses its color.
	 */
	boolean canRate = true;
	/**
	 * Keeps a second unit or status dialog from opening while one is shown; both dismiss listeners
	 * clear it.
	 */
	boolean popupOpen = false;
	Dialog unitDialog;
	Dialog statusDialog;
	ValueObjectAdapter statusAdapter;
	private ArrayList statusList;
	/**
	 * Latest request of each kind. Starting a new one suppresses the callback of the one it
	 * replaces, so a stale reply cannot overwrite newer data.
	 */
	ServerRequest taskRequest;
	ServerRequest employeeRequest;
	ServerRequest ratioRequest;
	/**
	 * Must equal the id set in loadRatioConfig so onServiceResponse routes that reply to
	 * handleRatioResponse.
	 */
	private final int ratingRequestId = 6;
	public static final String callType = "TYPE_CALL";
	/**
	 * Raw data string of the last successful ratio reply, forwarded unchanged to
	 * RatingWorkActivity; loadRatioConfig clears it before each request.
	 */
	String ratioConfig = "";
	protected Boolean loading = false;
	/**
	 * Counts employee and config replies since creation. Drawing starts at 2 and the count is
	 * never lowered below 1, so once both first replies have arrived, every later reply redraws on
	 * its own.
	 */
	int loadCount = 0;
	/**
	 * Guards against starting the initial batch of loads twice. Any single reply clears it, as
	 * does the offline path.
	 */
	boolean loadingInProgress = false;
	/**
	 * Selected status: 0 shows everyone, 1 shows isSigned "0", 2 shows isSigned "1". It also
	 * indexes statusList, and only at 2 is the period text clickable.
	 */
	int statusIndex = 0;
	String periodKey = "period";
	boolean pendingFlag = false;
	private PopupDatePickerMonthYear periodPicker;
	private FragmentRating.BroasCastSignRating signRatingReceiver;
	public static final int ratingRequestCode = 11;

	/**
	 * Turns a value whose first four characters are the year into "month/year", e.g. "YYYYMM"
	 * becomes "MM/YYYY". The value must have at least four characters, or substring throws.
	 */
	private String formatPeriod(String periodValue) {
		String month = periodValue.substring(4, periodValue.length());
		String year = periodValue.substring(0, 4);
		return month + "/" + year;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the app language to the activity so text loaded afterwards follows it.
		Utils.applyLanguage(activity);
	}

	/**
	 * Khoi tao active
	 */

	public static FragmentRating newInstance() {
		FragmentRating fragment = new FragmentRating();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the host for later use; see the field.
		this.activity = activity;

	}

	private void initViews(View view) {
		noDataText = (TextView) view.findViewById(R.id.tvNodata);
		notificationText = (TextView) view.findViewById(R.id.tvNotification);
		// Lists are created only once, so a recreated view reuses the same data and the adapter's
		// reference stays valid.
		if (allEmployees == null) {
			allEmployees = new ArrayList();
			filteredEmployees = new ArrayList();
		}

		progressBar = (ProgressBar) view.findViewById(R.id.prBar);
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
		pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// The adapter is also kept across view recreation and only reattached to the new list
		// widget.
		if (employeeAdapter == null) {
			employeeAdapter = new EmployeePersonalAdapter(activity, filteredEmployees, true);
		}
		pullRefreshList.setAdapter(employeeAdapter);
		// Brings back the empty-state text when the view is rebuilt after an earlier load found
		// nothing.
		if (noData && viewCreated) {
			noDataText.setVisibility(View.VISIBLE);
		}
		filterLayout = (RelativeLayout) view.findViewById(R.id.layout_filter);
		filterLayout.setOnClickListener(this);
		filterText = (TextView) view.findViewById(R.id.tv_filter);
		periodText = (TextView) view.findViewById(R.id.tv_period);
		periodText.setOnClickListener(this);

		// setOnClickListener just above makes the view clickable, so setClickable must come after
		// it for the false case to hold.
		if (statusIndex == 2) {
			periodText.setClickable(true);
			periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title, periodLabel)));
		} else {
			periodText.setClickable(false);
			periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title_black, periodLabel)));
		}

		// Must run before buildStatusDialog and updateStatusLabel, which read statusList.
		loadStatusList();
		statusText = (TextView) view.findViewById(R.id.tvStatus);
		buildStatusDialog();
		updateStatusLabel();

		ImageButton imbtInfo = (ImageButton) view.findViewById(R.id.imbt_text_mark_sync_info);
		imbtInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, activity.getResources().getString(R.string.info_rating), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * A body that is not a JSON array leaves array null. With a 200 code this still reaches
	 * onEmployeesLoaded, which then shows an empty list.
	 */
	private void handleEmployeeListResponse(ServiceResponse response) {
		int statusCode = response.getErrorCode();
		String response_text = response.getMessage();
		JSONArray array = null;

		String responseJSON = response.getData();
		try {
			array = new JSONArray(responseJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Errors do not advance loadCount. The server message is shown with code -100 when
		// present, otherwise code 404 with an empty message; nothing is shown once detached.
		if (statusCode != 200) {
			loadingLayout.setVisibility(View.GONE);
			this.refreshing = false;
			progressBar.setVisibility(View.GONE);
			pullRefreshList.onRefreshComplete();
			if (response_text != null && response_text.length() > 0) {
				if (getActivity() != null) {
					FunctionCommon.showErrorMessage(-100, response_text, getActivity());
				}
			} else {
				if (getActivity() != null) {
					FunctionCommon.showErrorMessage(404, "", getActivity());
				}
			}
		} else {
			onEmployeesLoaded(array);
		}

	}

	/**
	 * A phrase matches when its normalized upper-case form occurs in the normalized full name,
	 * email, mobile phone or position. Later fields are checked only until one matches. The status
	 * filter from kind is applied afterwards. Example: phrase "an" against position "Manager"
	 * gives "MANAGER" contains "AN", so the employee is included under kind 0. Under kind 1 it is
	 * dropped if isSigned is "1".
	 */
	private void filterEmployees(String phrase, int kind) {
		filteredEmployees.clear();
		if (!Utils.equalsIgnoreCase2(phrase, "")) {
			for (int j = 0; j < allEmployees.size(); j++) {
				EmployeePersonalObject e = (EmployeePersonalObject) allEmployees.get(j);
				boolean include = false;
				if (StringUtil.normalize(e.getFullName().toUpperCase())
						.contains(StringUtil.normalize(phrase.toUpperCase()))) {
					include = true;
				}
				if (!include
						&& StringUtil.normalize(e.getEmail().toUpperCase())
						.contains(StringUtil.normalize(phrase.toUpperCase()))) {
					include = true;
				}
				if (!include
						&& StringUtil.normalize(e.getMobilePhone().toUpperCase())
						.contains(StringUtil.normalize(phrase.toUpperCase()))) {
					include = true;
				}

				if (!include
						&& StringUtil.normalize(e.getPosition().toUpperCase())
						.contains(StringUtil.normalize(phrase.toUpperCase()))) {
					include = true;
				}
				if (include) {
					if (kind == 0) {
						include = true;
					} else if (kind == 1) {
						if (e.getIsSigned().equalsIgnoreCase("0")) {
							include = true;
						} else {
							include = false;
						}
					} else if (kind == 2) {
						if (e.getIsSigned().equalsIgnoreCase("1")) {
							include = true;
						} else {
							include = false;
						}
					}
				}
				if (include) {
					filteredEmployees.add(e);
				}
			}
		} else {
			// With no phrase, kind 0 copies everything; otherwise only the signed-state test
			// decides.
			if (kind == 0) {
				filteredEmployees.addAll(allEmployees);
			} else {
				for (int j = 0; j < allEmployees.size(); j++) {
					EmployeePersonalObject e = (EmployeePersonalObject) allEmployees.get(j);
					boolean include = false;
					if (kind == 1) {
						if (e.getIsSigned().equalsIgnoreCase("0")) {
							include = true;
						} else {
							include = false;
						}
					} else if (kind == 2) {
						if (e.getIsSigned().equalsIgnoreCase("1")) {
							include = true;
						} else {
							include = false;
						}
					}
					if (include) {
						filteredEmployees.add(e);
					}
				}
			}

		}

		// Only the empty text is toggled here; the list widget's own visibility is left to the
		// callers.
		if (filteredEmployees.size() <= 0) {// Empty notification
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
		if (employeeAdapter != null) {
			employeeAdapter.notifyDataSetChanged();
		}

	}

	private void onEmployeesLoaded(JSONArray array) {
		// Clearing first makes each reply replace the list rather than append to it.
		allEmployees.clear();
		filteredEmployees.clear();
		loadingLayout.setVisibility(View.GONE);
		if (refreshing) {
			refreshing = false;
			pullRefreshList.onRefreshComplete();

		}
		// parseEmployees returns an empty list for a null array, so a failed parse leaves both
		// lists empty.
		List result = parseEmployees(array);
		if (result != null) {
			allEmployees.addAll(result);
		}
		loadCount++;
		// Example: on the first load, the employee reply takes the count to 1 and waits; the
		// config reply takes it to 2 and draws. After reloadEmployees sets it to 1, one employee
		// reply is enough to draw.
		if (loadCount >= 2) {
			// Both the list and the period config have arrived
			if (statusIndex == 2) {
				periodText.setClickable(true);
				periodText.setText(Html.fromHtml(this.activity.getResources().getString(R.string.text_time_card_assign_title,
						periodLabel)));
			} else {
				periodText.setClickable(false);
				periodText.setText(Html.fromHtml(this.activity.getResources().getString(R.string.text_time_card_assign_title_black,
						periodLabel)));
			}
			periodText.setVisibility(View.VISIBLE);
			filterEmployees(FragmentTabWorkPersonal.searchText, statusIndex);
			notificationText.setVisibility(View.GONE);

			if (filteredEmployees.size() == 0) {
				noDataText.setVisibility(View.VISIBLE);
				// An empty result hides the list with INVISIBLE on this path and with GONE on the
				// config path.
				pullRefreshList.setVisibility(View.INVISIBLE);
				noData = true;
			} else {
				noDataText.setVisibility(View.GONE);
				noData = false;
				pullRefreshList.setVisibility(View.VISIBLE);
			}

			if (employeeAdapter != null) {
				employeeAdapter.notifyDataSetChanged();
			}
			loading = false;
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * The same drawing step as onEmployeesLoaded, so drawing happens whichever of the two replies
	 * comes second.
	 */
	private void onPeriodConfigLoaded(JSONObject result) {
		loadingLayout.setVisibility(View.GONE);
		if (refreshing) {
			refreshing = false;
			pullRefreshList.onRefreshComplete();

		}
		// Null when the body was not a JSON object; the previous period values are then kept,
		// while the count still advances.
		if (result != null) {
			parseConfig(result);
		}
		loadCount++;
		if (loadCount >= 2) {
			// Both the list and the period config have arrived
			if (statusIndex == 2) {
				periodText.setClickable(true);
				periodText.setText(Html.fromHtml(this.activity.getResources().getString(R.string.text_time_card_assign_title,
						periodLabel)));
			} else {
				periodText.setClickable(false);
				periodText.setText(Html.fromHtml(this.activity.getResources().getString(R.string.text_time_card_assign_title_black,
						periodLabel)));
			}
			periodText.setVisibility(View.VISIBLE);
			filterEmployees(FragmentTabWorkPersonal.searchText, statusIndex);
			notificationText.setVisibility(View.GONE);

			if (filteredEmployees.size() == 0) {
				noDataText.setVisibility(View.VISIBLE);
				pullRefreshList.setVisibility(View.GONE);
				noData = true;
			} else {
				noDataText.setVisibility(View.GONE);
				noData = false;
				pullRefreshList.setVisibility(View.VISIBLE);
			}
			if (employeeAdapter != null) {
				employeeAdapter.notifyDataSetChanged();
			}
			loading = false;
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Splits the value on "-" and fills R.string.signTime only when there are exactly two parts.
	 * Example: "a-b" gives signTime(a, b). "a-b-c" or an empty value gives "".
	 */
	private String formatSignTime(String assessValue) {
		String assess_time_label = "";
		if (assessValue.length() > 0) {
			String[] assess_time_cut = assessValue.split("-");
			if (assess_time_cut.length == 2) {
				assess_time_label = this.activity
						.getResources()
						.getString(R.string.signTime, assess_time_cut[0],
								assess_time_cut[1]);
			}
		}
		return assess_time_label;

	}

	private List parseEmployees(JSONArray array) {
		List lstItem = new ArrayList();
		if (array != null && array.length() > 0) {
			// Each array element yields one item even when a JSONException cuts it short. Fields
			// set before the failure are kept and later ones are left unset.
			for (int i = 0; i < array.length(); i++) {
				EmployeePersonalObject item = new EmployeePersonalObject();
				JSONObject json;
				try {
					json = array.getJSONObject(i);
					if (json.has("employeeId")) {
						item.setEmployeeId(json.getString("employeeId"));
					}
					if (json.has("fullName")) {
						item.setFullName(json.getString("fullName"));
					}
					if (json.has("employeeCode")) {
						item.setEmployeeCode(json.getString("employeeCode"));
					}
					if (json.has("mobilePhone")) {
						item.setMobilePhone(json.getString("mobilePhone"));
					}
					if (json.has("email")) {
						item.setEmail(json.getString("email"));
					}

					if (json.has("labourContractTypeId")) {
						item.setLabourContractTypeId(json.getString("labourContractTypeId"));
					}
					if (json.has("isSigned")) {
						item.setIsSigned(json.getString("isSigned"));
					}

					if (json.has("totalTask")) {
						item.setTotalTask(json.getString("totalTask"));
					}
					if (json.has("position")) {
						item.setPosition(json.getString("position"));
					}

					// Records the element's position in the server array.
					item.setIndex(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				lstItem.add(item);
			}
		}
		return lstItem;
	}

	/**
	 * A non-200 reply does not advance loadCount. It hides the loading indicators and shows the
	 * error.
	 */
	private void handleConfigResponse(ServiceResponse response) {
		int statusCode = response.getErrorCode();
		JSONObject result = null;
		try {
			// A body that is not a JSON object leaves result null; see onPeriodConfigLoaded.
			result = new JSONObject(response.getData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (statusCode == 200) {
			onPeriodConfigLoaded(result);
		} else {
			loadingLayout.setVisibility(View.GONE);
			this.refreshing = false;
			progressBar.setVisibility(View.GONE);
			pullRefreshList.onRefreshComplete();
			String response_text = response.getMessage();
			if (getActivity() != null) {
				if (response_text != null && response_text.length() > 0) {
					FunctionCommon.showErrorMessage(-100, response_text, getActivity());
				} else {
					FunctionCommon.showErrorMessage(404, "", getActivity());
				}
			}
		}
	}

	/**
	 * Each key is optional. An absent "period" or "assessTime" keeps the previous value, and a
	 * value of the wrong type is only logged.
	 */
	private void parseConfig(JSONObject json) {
		if (json.has("isAssessPeriod")) {
			try {
				assessPeriodFlag = json.getInt("isAssessPeriod");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			assessPeriodFlag = 10;
		}
		if (json.has("period")) {
			try {
				// periodKey holds "period", the same key tested just above.
				period = json.getString(periodKey);
				periodLabel = formatPeriod(period);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (json.has("assessTime")) {
			try {
				String time = json.getString("assessTime");
				assessTime = formatSignTime(time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServiceResponse(int requestId, ServiceResponse response) {
		// Any other id is ignored and leaves loadingInProgress unchanged. Each handled reply
		// clears that flag even while the other two requests are still out.
		switch (requestId) {
			case 3:
				loadingInProgress = false;
				handleEmployeeListResponse(response);
				break;
			case 1:
				loadingInProgress = false;
				handleConfigResponse(response);
				break;
			case ratingRequestId:
				loadingInProgress = false;
				handleRatioResponse(response);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rating_layout, container, false);
		initViews(v);
		setupListeners();

		// Must run before the loads below, because it moves selectedUnitIndex to the entry
		// matching GlobalInfo.orgId and the requests use that index.
		buildUnitDialog();
		updateUnitLabel();

		// If a batch is already pending when the view is recreated, no new requests start and the
		// list is just shown; the pending replies will fill it.
		if (!loadingInProgress) {
			loadingInProgress = true;
			progressBar.setVisibility(View.VISIBLE);
			loadEmployees();
			loadTasks();
			// GlobalInfo.managementOrgs must be non-empty here, or get() throws.
			loadRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgId());
		} else {

			pullRefreshList.setVisibility(View.VISIBLE);
		}
		viewCreated = true;
		try {
			// The receiver is registered once per instance; onDestroy unregisters it and resets
			// the field, so the null check pairs with that cleanup.
			if (signRatingReceiver == null) {
				IntentFilter intentFilter = new IntentFilter(
						"broadcast_sign_rating_done");
				signRatingReceiver = new FragmentRating.BroasCastSignRating();
				activity.registerReceiver(signRatingReceiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the receiver would stay registered on the activity after the fragment is
		// gone.
		if (signRatingReceiver != null) {
			activity.unregisterReceiver(signRatingReceiver);
			signRatingReceiver = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager to null by reflection; if
			// the field is absent or not accessible, the error is only logged.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void setupListeners() {


		// Runs after the current UI work and blocks the main thread for 30 ms before showing the
		// list.
		pullRefreshList.post(new Runnable() {
			public void run() {
				try {
					Thread.sleep(30);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pullRefreshList.setVisibility(View.VISIBLE);

			}
		});

		// Pull-down reloads only the employee list, not the period or ratio config. Pull-up does
		// nothing.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				reloadEmployees();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				Intent intent = new Intent(activity, RatingWorkActivity.class);
				// The pull-to-refresh list counts its header row in position, so one is subtracted
				// to index filteredEmployees.
				final EmployeePersonalObject item = (EmployeePersonalObject) filteredEmployees.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_DATA_ITEM_TASK", item);
				// The selected unit, the current ratio config string and the period go with the
				// employee to the rating screen.
				bundle.putString("id_depart", ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgId());
				bundle.putString("name_depart", ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgName());
				bundle.putString("arrayListRatioConfig", ratioConfig);
				bundle.putString("period", period);

				intent.putExtras(bundle);

				activity.startActivity(intent);

			}
		});
	}

	/**
	 * On failure ratioConfig stays at the value loadRatioConfig set, so the rating screen then
	 * receives it empty.
	 */
	private void handleRatioResponse(ServiceResponse response) {
		int statusCode = response.getErrorCode();
		if (statusCode == 200) {
			ratioConfig = response.getData();
		}
	}

	/**
	 * Offline, the error shows at once and no request is made. The two list loads instead show it
	 * after a 200 ms delay.
	 */
	private void loadRatioConfig(String org) {
		ratioConfig = "";
		if (ratioRequest != null) {
			ratioRequest.setCallbackSuppressed(true);
			ratioRequest = null;
		}
		if (!Utils.isNetworkAvailable((Context) activity)) {
			FunctionCommon.showErrorMessage(-1, "", activity);
			return;
		}
		ServerRequest req = new ServerRequest();
		ratioRequest = req;
		// Same id as ratingRequestId. The request is kept so a later load can suppress it like the
		// others.
		req.setRequestId(6);
		DetailPersionTaskRequest detailobj = new DetailPersionTaskRequest();
		Map values = detailobj.orgParams(org);
		req.executeParallel(activity, values, "taskAction.getListRatioConfigByOrg", this);
	}

	final void loadEmployees() {
		// Offline, the error and the reset of every loading flag and indicator are posted 200 ms
		// later, and no request is sent.
		if (!Utils.isNetworkAvailable((Context) activity)) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					FunctionCommon.showErrorMessage(-1, "", activity);
					loading = false;
					refreshing = false;
					loadingInProgress = false;
					progressBar.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					pullRefreshList.onRefreshComplete();
				}
			}, 200);
			return;
		}
		// Covers a call made before initViews created the adapter.
		if (employeeAdapter == null) {
			employeeAdapter = new EmployeePersonalAdapter(activity, filteredEmployees, true);
			pullRefreshList.setAdapter(employeeAdapter);
		}

		if (employeeRequest != null) {
			employeeRequest.setCallbackSuppressed(true);
			employeeRequest = null;
		}
		employeeRequest = new ServerRequest();
		employeeRequest.setRequestId(3);
		Map values = new HashMap<>();
		values.put(FieldDocumentSign.ORG_ID, ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgId());
		// Sends whatever period currently holds. On the first load the config reply has not
		// arrived yet, so this is still the field's initial value.
		values.put(periodKey, period);
		employeeRequest.executeParallel(activity, values, "taskAction.GetEmployeeListToAssess", this);
	}

	/**
	 * Sets loadCount to 1 so this single employee reply draws the list. Setting loadingInProgress
	 * keeps setUserVisibleHint from starting another batch meanwhile.
	 */
	final void reloadEmployees() {
		refreshing = true;
		noData = false;
		loading = false;
		loadingInProgress = true;
		loadCount = 1;
		loadEmployees();

	}

	/**
	 * Built once. Portrait gets 90% of the width and wrapped height; landscape gets 50% width and
	 * 70% height. Example: 1080x1920 gives 972 px wide; 1920x1080 gives 960 x 756.
	 */
	private void buildUnitDialog() {
		if (unitDialog != null) {
			return;
		}

		int dialogWidth;
		int dialogHeight;
		DisplayMetrics metrics = activity.getBaseContext().getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			dialogWidth = metrics.widthPixels * 90 / 100;
			dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			dialogWidth = metrics.widthPixels * 50 / 100;
			dialogHeight = metrics.heightPixels * 70 / 100;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.popup_choose_status, null);
		unitDialog = new Dialog(activity, R.style.MyDialogTheme);
		unitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		unitDialog.setContentView(view);
		unitDialog.getWindow().setLayout(dialogWidth, dialogHeight);
		unitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				popupOpen = false;
			}
		});
		unitDialog.setCanceledOnTouchOutside(true);

		// Title
		TextView title = (TextView) view.findViewById(R.id.tv_title_popup);
		title.setText(activity.getResources().getString(R.string.title_choose_unit));

		// List
		ListView listView = (ListView) view.findViewById(R.id.lv_chooseStatus);

		// If no org matches GlobalInfo.orgId, the previous index is kept.
		for (int i = 0; i < GlobalInfo.managementOrgs.size(); i++) {
			if (GlobalInfo.orgId.equals(((OrgObj) GlobalInfo.managementOrgs.get(i)).getOrgId())) {
				selectedUnitIndex = i;
				break;
			}
		}


		unitAdapter = new ChooseUnitAdapter(activity, selectedUnitIndex, GlobalInfo.managementOrgs);
		listView.setAdapter(unitAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				unitAdapter.setPosition(position);
				unitAdapter.notifyDataSetChanged();

				// Choosing a unit reloads the employees and the ratio config for it. The period
				// config is not refetched, so the current period stays.
				selectedUnitIndex = position;
				unitDialog.dismiss();
				if (employeeAdapter != null) {
					employeeAdapter.notifyDataSetChanged();
				}
				updateUnitLabel();
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				noData = false;
				loading = false;
				loadEmployees();
				loadRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgId());
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unitDialog.dismiss();
			}
		});
	}

	/**
	 * Size is recomputed on each show because the orientation may have changed since the build.
	 * Height is always wrapped here, replacing the landscape 70% set at build time.
	 */
	private void showUnitDialog() {
		int dialogWidth;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			dialogWidth = metrics.widthPixels * 90 / 100;
		} else {
			dialogWidth = metrics.widthPixels * 50 / 100;
		}
		unitDialog.show();
		unitDialog.getWindow().setGravity(Gravity.CENTER);
		unitDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	final void updateUnitLabel() {
		// With no units there is nothing to label; this return avoids indexing an empty list.
		if (GlobalInfo.managementOrgs.size() <= 0) {
			return;
		}
		String positionLabel = activity.getResources().getString(
				R.string.contacts_donvilabel);
		filterText.setText(positionLabel + " " + ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgName());
	}

	/**
	 * Its reply, routed as id 1, is read as the period config (isAssessPeriod, period, assessTime)
	 * rather than as a task list.
	 */
	private void loadTasks() {
		if (!Utils.isNetworkAvailable((Context) activity)) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					FunctionCommon.showErrorMessage(-1, "", activity);
					loading = false;
					refreshing = false;
					loadingInProgress = false;
					progressBar.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					pullRefreshList.onRefreshComplete();
				}
			}, 200);
			return;
		}
		if (taskRequest != null) {
			taskRequest.setCallbackSuppressed(true);
			taskRequest = null;
		}
		taskRequest = new ServerRequest();
		taskRequest.setRequestId(1);
		WorkRequest listtaskobj = new WorkRequest();
		// Only the selected unit's org id varies; the other arguments are fixed.
		Map values = listtaskobj.buildTaskPagedParams(1, "0", ((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgId(), "", 0, 1);

		taskRequest.executeParallel(activity, values, "taskAction.getListTaskToAssess", this);
	}

	/**
	 * Shares the unit dialog's layout and sizing rules and is also built only once.
	 */
	private void buildStatusDialog() {
		if (statusDialog != null) {
			return;
		}

		int dialogWidth;
		int dialogHeight;
		DisplayMetrics metrics = activity.getBaseContext().getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			dialogWidth = metrics.widthPixels * 90 / 100;
			dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			dialogWidth = metrics.widthPixels * 50 / 100;
			dialogHeight = metrics.heightPixels * 70 / 100;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.popup_choose_status, null);
		statusDialog = new Dialog(activity, R.style.MyDialogTheme);
		statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		statusDialog.setContentView(view);
		statusDialog.getWindow().setLayout(dialogWidth,
				dialogHeight);
		statusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				popupOpen = false;
			}
		});
		statusDialog.setCanceledOnTouchOutside(true);

		// List
		ListView listView = (ListView) view.findViewById(R.id.lv_chooseStatus);

		statusAdapter = new ValueObjectAdapter(activity, statusIndex, statusList);
		listView.setAdapter(statusAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				statusAdapter.setSelectedIndex(position);
				statusAdapter.notifyDataSetChanged();

				// Changing status filters the loaded list locally; no request is made.
				statusIndex = position;
				statusDialog.dismiss();
				if (employeeAdapter != null) {
					employeeAdapter.notifyDataSetChanged();
				}
				updateStatusLabel();
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				filterEmployees(FragmentTabWorkPersonal.searchText, statusIndex);

			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statusDialog.dismiss();
			}
		});
	}

	final void updateStatusLabel() {
		if (statusIndex == 2) {
			periodText.setClickable(true);
			periodText.setText(Html.fromHtml(this.activity.getResources().getString(R.string.text_time_card_assign_title,
					periodLabel)));
		} else {
			periodText.setClickable(false);
			periodText.setText(Html.fromHtml(this.activity.getResources().getString(R.string.text_time_card_assign_title_black,
					periodLabel)));
		}
		String positionLabel = activity.getResources().getString(R.string.text_status);
		// statusIndex must be a valid index into statusList, which loadStatusList fills before
		// this runs.
		SpannableStringBuilder ssb = new SpannableStringBuilder(positionLabel + " " + ((ValueObject) statusList.get(statusIndex)).getLabel());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The link opens the status dialog only when no dialog is open and rating is
				// allowed for the period.
				if (!popupOpen && canRate) {
					popupOpen = true;
					showStatusDialog();

				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(canRate ? activity.getResources().getColor(R.color.BLUE_COLOR) : activity.getResources().getColor(R.color.BLACK_COLOR));
			}
		};
		// The span runs from the end of the label text to the end, so the separating space and the
		// chosen status are tappable, while the label itself is not.
		ssb.setSpan(clickableSpan, positionLabel.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// ClickableSpan receives taps only with LinkMovementMethod set on the TextView.
		statusText.setMovementMethod(LinkMovementMethod.getInstance());
		statusText.setHighlightColor(Color.BLACK);
		statusText.setText(ssb);
	}

	final void showStatusDialog() {
		int dialogWidth;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			dialogWidth = metrics.widthPixels * 90 / 100;
		} else {
			dialogWidth = metrics.widthPixels * 50 / 100;
		}
		statusDialog.show();
		statusDialog.getWindow().setGravity(Gravity.CENTER);
		statusDialog.getWindow().setLayout(dialogWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void loadStatusList() {
		statusList = new ArrayList();
		String[] arrayValues = getResources().getStringArray(R.array.array_status_card_assign);
		for (int i = 0; i < arrayValues.length; i++) {
			ValueObject obj = new ValueObject();
			obj.setLabel(arrayValues[i]);
			// Each value is its own index as text, so list position, value and statusIndex agree.
			obj.setValue("" + (i));
			statusList.add(obj);
		}

	}

	private void showPeriodPicker() {
		// The picker and its listener are created once, and periodLabel is handed over only then.
		// Later calls just reopen the dialog.
		if (periodPicker == null) {
			periodPicker = new PopupDatePickerMonthYear();
			periodPicker.showPicker(activity, periodLabel, new ChoosePeriodListener() {

				@Override
				public void onPeriodChosen(String month, String year, boolean isPast) {
					// Pads single-digit months, e.g. month "7" becomes "07", so period is year +
					// "07" and formatPeriod shows "07/" followed by the year. month must be
					// numeric, or parseInt throws.
					if (Integer.parseInt(month) < 10) {
						month = "0" + month;
					}
					period = year + month;
					periodLabel = formatPeriod(period);
					canRate = isPast;
					// Choosing a period always switches to status 2, so the first branch below is
					// the one taken.
					statusIndex = 2;
					if (statusIndex == 2) {
						periodText.setClickable(true);
						periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title,
								periodLabel)));
					} else {
						periodText.setClickable(false);
						periodText.setText(Html.fromHtml(activity.getResources().getString(R.string.text_time_card_assign_title_black,
								periodLabel)));
					}
					statusAdapter.setSelectedIndex(statusIndex);
					statusAdapter.notifyDataSetChanged();
					updateStatusLabel();
					// The visible list is emptied at once; only the employee list is refetched for
					// the new period.
					filteredEmployees.clear();
					employeeAdapter.notifyDataSetChanged();
					noDataText.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					loadEmployees();
				}
			});
		}
		periodPicker.showDialog();
	}

	/**
	 * Public entry for reapplying FragmentTabWorkPersonal.searchText; it does nothing until some
	 * employees are loaded.
	 */
	public void filterBySearch() {
		if (allEmployees != null && allEmployees.size() > 0) {
			filterEmployees(FragmentTabWorkPersonal.searchText, statusIndex);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_filter:
				if (!popupOpen) {
					popupOpen = true;
					showUnitDialog();
				}
				break;
			case R.id.tv_period:
				// No popupOpen guard here; the view only takes taps while statusIndex is 2.
				showPeriodPicker();
				break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the tab becomes visible with the view built and nothing pending, a non-empty list
		// with no refresh running is kept as it is. Otherwise all three loads start.
		if (isVisibleToUser) {
			if (viewCreated) {
				if (!loadingInProgress) {
					loadingInProgress = true;
					progressBar.setVisibility(View.VISIBLE);
					if (!refreshing && (allEmployees != null && allEmployees.size() > 0)) {
						progressBar.setVisibility(View.GONE);
						loadingInProgress = false;
						return;
					}
					loadEmployees();
					loadTasks();
					loadRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgId());
				} else {
					// While loads are pending the bar is shown again, except during a pull
					// refresh, which has its own indicator.
					if (!refreshing) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Registered in onCreateView for "broadcast_sign_rating_done". It empties the visible list,
	 * then reloads the employees and the ratio config for the current unit.
	 */
	class BroasCastSignRating extends BroadcastReceiver {

		public BroasCastSignRating() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			filteredEmployees.clear();
			if (employeeAdapter != null) {
				employeeAdapter.notifyDataSetChanged();
			}
			loadingLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			noData = false;
			loading = false;
			loadEmployees();
			loadRatioConfig(((OrgObj) GlobalInfo.managementOrgs.get(selectedUnitIndex)).getOrgId());

		}
	}
}
