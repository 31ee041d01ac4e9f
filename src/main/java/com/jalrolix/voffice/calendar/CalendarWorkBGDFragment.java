/*
 * Shows one list of calendar entries grouped by person, for the selected user (when one is set) or
 * else the signed-in user, from date "0" up to today. A load starts through reloadIfEmpty once the
 * fragment both has its view and is visible to the user, whichever comes second. fetchWeekData
 * sends through ServerRequest and answers arrive in onServiceResponse. loadWorkMeetingBgd and
 * loadMeetingList send through HttpAsyncTask and answer in onMessage, or in onResponse on
 * transport failure. Both success paths refill weekItems in place, because the adapter holds that
 * list, and then set dataLoaded so pull-to-refresh can start the next request.
 */
package com.jalrolix.voffice.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPRequest;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.lib.network.http.HttpAsyncTask;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class CalendarWorkBGDFragment extends Fragment implements View.OnClickListener, HTTPListenner,
		ConnectServiceListener {

	/**
	 * Key under which contentText is written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String contentKey = "TestFragment:Content";
	/**
	 * Static, so one value is shared by every instance; onAttach sets it, and the callbacks use it
	 * to show errors, start the login screen and finish the host.
	 */
	public static VOfficeActivity activity;
	private ServerRequest requestSender;
	/**
	 * Static list that bindViews creates only when it is still null, so it outlives any single
	 * view of this fragment.
	 */
	public static ArrayList sharedItems;
	/**
	 * weekItems is the list given to the adapter, so it must be cleared and refilled rather than
	 * reassigned, or the adapter keeps drawing the old list; meetingList holds the ungrouped
	 * entries of the last load and is replaced on each success.
	 */
	ArrayList meetingList, weekItems, filteredItems, pendingItems;
	int weekStartIndex, weekEndIndex, selectedDayIndex;
	/**
	 * hasError is set by onResponse and cleared on every 200 answer; isRefreshing marks a load
	 * started by a pull so the separate progress bar stays hidden.
	 */
	boolean hasError = false, isRefreshing = false;
	private String contentText = "???";
	List itemsList;
	String currentDate;
	Context context;

	PullToRefreshListView pullToRefreshList;
	CalendarBGDAdapter adapter;
	TextView tvNoCalendar, tvNoDataHint, tvSelectedDate;
	TextView tvDayOfWeek2, tvDayOfWeek3, tvDayOfWeek4,
			tvDayOfWeek5, tvDayOfWeek6, tvDayOfWeek7, tvDayOfWeekCn;
	/**
	 * Cac view vi tri
	 */
	LinearLayout layoutDate, layoutDayOfWeek2, layoutDayOfWeek3, layoutDayOfWeek4, layoutDayOfWeek5, layoutDayOfWeek6,
			layoutDayOfWeek7, layoutDayOfWeekCn;
	/**
	 * Cac view ngay trong tuan
	 */
	TextView tvDayOfWeek2Date, tvDayOfWeek3Date, tvDayOfWeek4Date, tvDayOfWeek5Date,
			tvDayOfWeek6Date, tvDayOfWeek7Date, tvDayOfWeekCnDate;
	/**
	 * View chua background
	 */
	ImageView imgBgDayOfWeek2, imgBgDayOfWeek3, imgBgDayOfWeek4, imgBgDayOfWeek5,
			imgBgDayOfWeek6, imgBgDayOfWeek7, imgBgDayOfWeekCn;
	/**
	 * View chua  background ngay hien tai
	 */
	ImageView imgBgDayOfWeek2Today, imgBgDayOfWeek3Today, imgBgDayOfWeek4Today, imgBgDayOfWeek5Today,
			imgBgDayOfWeek6Today, imgBgDayOfWeek7Today, imgBgDayOfWeekCnToday;
	TextView btnCalendarWork, btnCalendarMeeting;
	ProgressBar progressBar;
	ImageView imgMeetingDayOfWeek2, imgMeetingDayOfWeek3, imgMeetingDayOfWeek4,
			imgMeetingDayOfWeek5, imgMeetingDayOfWeek6, imgMeetingDayOfWeek7, imgMeetingDayOfWeekCn;

	public static CalendarWorkBGDFragment newInstance(int num) {
		return new CalendarWorkBGDFragment();
	}

	/**
	 * Builds one ItemCalenderLeader per distinct trimmed full name, in first-seen order, each
	 * holding every entry with that trimmed name; for names "A", "B ", "A" the result is [A:
	 * entries 1 and 3] then [B: entry 2]. Every element must be a CalendarDTOView with a non-null
	 * full name, or the cast or trim throws.
	 */
	private ArrayList groupByLeader(ArrayList list) {
		ArrayList groups = new ArrayList();
		for (int i = 0; i < distinctLeaders(list).size(); i++) {
			ArrayList leaderItems = new ArrayList();
			for (int j = 0; j < list.size(); j++) {
				if (((CalendarDTOView) list.get(j)).getUserFullName().trim().equals(distinctLeaders(list).get(i))) {
					leaderItems.add(list.get(j));
				}
			}
			groups.add(new ItemCalenderLeader(leaderItems, true));
		}
		return groups;
	}

	// No filtering is applied; the list is returned unchanged.
	private ArrayList filterList(ArrayList param, String rawId) {
		new ArrayList<>();
		return param;
	}

	/**
	 * Returns trimmed full names in order of first appearance with no repeats; contains uses
	 * String.equals, so names that differ only in case become separate groups.
	 */
	private List distinctLeaders(List param) {
		int size = param.size();
		List distinct = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			CalendarDTOView dto = (CalendarDTOView) param.get(i);
			if (distinct.size() <= 0 || !distinct.contains(dto.getUserFullName().trim())) {
				distinct.add(dto.getUserFullName().trim());
			}
		}
		return distinct;
	}

	/**
	 * Fetches only when weekItems is null or empty, so returning to an already loaded tab keeps
	 * its list; dataLoaded is reset first so a pull during the fetch is closed instead of starting
	 * a second request.
	 */
	private void reloadIfEmpty() {
		isRefreshing = false;
		if (weekItems == null || weekItems.size() <= 0) {
			if (weekItems != null) {
				weekItems.clear();
				adapter.notifyDataSetChanged();
			}
			dataLoaded = false;
			isRefreshing = false;
			fetchWeekData();
		}
	}

	/**
	 * A null typeface makes TextView use its default typeface.
	 */
	private void styleText(Typeface typeface, int color, TextView textView) {
		textView.setTypeface(typeface);
		textView.setTextColor(color);
	}

	/**
	 * context must already be set, because the styleText calls read colours from it; onCreateView
	 * assigns it before calling here.
	 */
	private void bindViews(View view) {
		tvNoDataHint = (TextView) view.findViewById(R.id.tv_show_comander_when_no_data);
		tvNoDataHint.setVisibility(View.GONE);
		tvNoCalendar = (TextView) view.findViewById(R.id.tv_not_calendar);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvNoCalendar);

		layoutDate = (LinearLayout) view.findViewById(R.id.layout_date);
		layoutDate.setVisibility(View.VISIBLE);

		btnCalendarWork = (TextView) view.findViewById(R.id.btn_Calendar_woork);
		btnCalendarMeeting = (TextView) view.findViewById(R.id.btn_Calendar_meeting);
		btnCalendarMeeting.setOnClickListener(this);
		btnCalendarWork.setOnClickListener(this);

		tvSelectedDate = (TextView) view.findViewById(R.id.tv_date_ngay_chon);
		styleText(null, context.getResources().getColor(R.color.BLACK_COLOR), tvSelectedDate);

		tvDayOfWeek2Date = (TextView) view.findViewById(R.id.tv_thu2);
		tvDayOfWeek3Date = (TextView) view.findViewById(R.id.tv_thu3);
		tvDayOfWeek4Date = (TextView) view.findViewById(R.id.tv_thu4);
		tvDayOfWeek5Date = (TextView) view.findViewById(R.id.tv_thu5);
		tvDayOfWeek6Date = (TextView) view.findViewById(R.id.tv_thu6);
		tvDayOfWeek7Date = (TextView) view.findViewById(R.id.tv_thu7);
		tvDayOfWeekCnDate = (TextView) view.findViewById(R.id.tv_thuCn);

		tvDayOfWeek2 = (TextView) view.findViewById(R.id.tv_dayOfWeek2);
		tvDayOfWeek3 = (TextView) view.findViewById(R.id.tv_dayOfWeek3);
		tvDayOfWeek4 = (TextView) view.findViewById(R.id.tv_dayOfWeek4);
		tvDayOfWeek5 = (TextView) view.findViewById(R.id.tv_dayOfWeek5);
		tvDayOfWeek6 = (TextView) view.findViewById(R.id.tv_dayOfWeek6);
		tvDayOfWeek7 = (TextView) view.findViewById(R.id.tv_dayOfWeek7);
		tvDayOfWeekCn = (TextView) view.findViewById(R.id.tv_dayOfWeekCn);

		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvDayOfWeek2);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvDayOfWeek3);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvDayOfWeek4);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvDayOfWeek5);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvDayOfWeek6);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvDayOfWeek7);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), tvDayOfWeekCn);

		layoutDayOfWeek2 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek2);
		layoutDayOfWeek3 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek3);
		layoutDayOfWeek4 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek4);
		layoutDayOfWeek5 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek5);
		layoutDayOfWeek6 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek6);
		layoutDayOfWeek7 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek7);
		layoutDayOfWeekCn = (LinearLayout) view.findViewById(R.id.layout_dayOfWeekCn);

		layoutDayOfWeek2.setOnClickListener(this);
		layoutDayOfWeek2.setOnClickListener(this);
		layoutDayOfWeek3.setOnClickListener(this);
		layoutDayOfWeek4.setOnClickListener(this);
		layoutDayOfWeek5.setOnClickListener(this);
		layoutDayOfWeek6.setOnClickListener(this);
		layoutDayOfWeek7.setOnClickListener(this);
		layoutDayOfWeekCn.setOnClickListener(this);

		imgBgDayOfWeek2 = (ImageView) view.findViewById(R.id.img_bg_thu2);
		imgBgDayOfWeek3 = (ImageView) view.findViewById(R.id.img_bg_thu3);
		imgBgDayOfWeek4 = (ImageView) view.findViewById(R.id.img_bg_thu4);
		imgBgDayOfWeek5 = (ImageView) view.findViewById(R.id.img_bg_thu5);
		imgBgDayOfWeek6 = (ImageView) view.findViewById(R.id.img_bg_thu6);
		imgBgDayOfWeek7 = (ImageView) view.findViewById(R.id.img_bg_thu7);
		imgBgDayOfWeekCn = (ImageView) view.findViewById(R.id.img_bg_thuCn);

		imgMeetingDayOfWeek2 = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu2);
		imgMeetingDayOfWeek3 = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu3);
		imgMeetingDayOfWeek4 = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu4);
		imgMeetingDayOfWeek5 = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu5);
		imgMeetingDayOfWeek6 = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu6);
		imgMeetingDayOfWeek7 = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu7);
		imgMeetingDayOfWeekCn = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thuCn);

		imgMeetingDayOfWeek2.setVisibility(View.INVISIBLE);
		imgMeetingDayOfWeek3.setVisibility(View.INVISIBLE);
		imgMeetingDayOfWeek4.setVisibility(View.INVISIBLE);
		imgMeetingDayOfWeek5.setVisibility(View.INVISIBLE);
		imgMeetingDayOfWeek6.setVisibility(View.INVISIBLE);
		imgMeetingDayOfWeek7.setVisibility(View.INVISIBLE);
		imgMeetingDayOfWeekCn.setVisibility(View.INVISIBLE);

		imgBgDayOfWeek2Today = (ImageView) view.findViewById(R.id.img_bg_thu2_today);
		imgBgDayOfWeek3Today = (ImageView) view.findViewById(R.id.img_bg_thu3_today);
		imgBgDayOfWeek4Today = (ImageView) view.findViewById(R.id.img_bg_thu4_today);
		imgBgDayOfWeek5Today = (ImageView) view.findViewById(R.id.img_bg_thu5_today);
		imgBgDayOfWeek6Today = (ImageView) view.findViewById(R.id.img_bg_thu6_today);
		imgBgDayOfWeek7Today = (ImageView) view.findViewById(R.id.img_bg_thu7_today);
		imgBgDayOfWeekCnToday = (ImageView) view.findViewById(R.id.img_bg_thuCn_today);
		progressBar = (ProgressBar) view.findViewById(R.id.prBarLoading);
		pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_lich_hop);
		// Runs on each pull; without network the error and the end of the refresh are posted 200
		// ms later, and nothing is requested.
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				if (!Utils.isNetworkAvailable(context)) {
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							FunctionCommon.showErrorMessage(-1, "", activity);
							pullToRefreshList.onRefreshComplete();
						}
					}, 200L);
					return;
				}
				isRefreshing = true;
				// dataLoaded false means a request is still outstanding, so the pull is closed
				// rather than sending another one.
				if (dataLoaded) {
					dataLoaded = false;
					fetchWeekData();
				} else {
					pullToRefreshList.onRefreshComplete();
				}
			}
		});
		// Lists and adapter are created only when null, so a recreated view shows the data already
		// held and reuses the same adapter.
		if (weekItems == null) {
			weekItems = new ArrayList();
		}
		if (meetingList == null) {
			meetingList = new ArrayList();
		}
		if (sharedItems == null) {
			sharedItems = new ArrayList();
		}
		if (adapter == null) {
			adapter = new CalendarBGDAdapter(getActivity(), 0, weekItems, true);
		}
		pullToRefreshList.setAdapter(adapter);
	}

	/**
	 * Picks a parser by message code: 158111723 and 2045181 go to parseCalendarResponse, 2045183
	 * to parseCommanderResponse. Any other code, or a parser exception, returns the new ModelEvent
	 * created above.
	 */
	private ModelEvent buildModelEvent(HTTPMessage message) {
		CalendarRequest request = new CalendarRequest();
		ModelEvent model = new ModelEvent();
		int code = message.getCode();
		if (code != 158111723) {
			if (code != 2045183) {
				if (code == 2045181) {
					try {
						model = request.parseCalendarResponse(message, activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					model = request.parseCommanderResponse(message, activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				model = request.parseCalendarResponse(message, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * A load needs both viewCreated and visibleToUser; dataLoaded is true when no request is
	 * outstanding, including after a failure, so a later pull can retry.
	 */
	boolean viewCreated = false, dataLoaded = false, visibleToUser = false;


	/**
	 * With no network it shows the error and sets dataLoaded so a later pull can retry. Otherwise
	 * it sends request id 2045181, which onServiceResponse matches to parse the answer.
	 */
	final void fetchWeekData() {
		tvNoCalendar.setVisibility(View.GONE);
		if (!Utils.isNetworkAvailable(context)) {
			FunctionCommon.showErrorMessage(-1, "", context);
			dataLoaded = true;
			return;
		}
		requestSender = new ServerRequest();
		requestSender.setRequestId(2045181);
		CalendarRequest request;
		String userName, departId, startDate, endDate;
		Map fieldParams;
		// A non-empty selected user name takes priority over the signed-in user; both branches use
		// the same department, start "0" and today's date as end.
		if (GlobalInfo.selectedUserName != null && GlobalInfo.selectedUserName.length() > 0) {
			request = new CalendarRequest();
			userName = GlobalInfo.selectedUserName;
			departId = GlobalInfo.departmentId;
			startDate = "0";
			endDate = DateConvert.getDateCurrent();
			fieldParams = request.buildFiveFieldParams(userName, departId, startDate, endDate, "0");
		} else {
			request = new CalendarRequest();
			userName = GlobalInfo.userName;
			departId = GlobalInfo.departmentId;
			startDate = "0";
			endDate = DateConvert.getDateCurrent();
			fieldParams = request.buildFiveFieldParams(userName, departId, startDate, endDate, "0");
		}

		requestSender.executeParallel(activity, fieldParams, "MettingWeek.getWorkMeetingDirector", this);
		// A pull already shows its own indicator, so the progress bar appears only for loads not
		// started by a pull.
		if (!isRefreshing) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null list is treated as empty. The old meetingList is cleared before being replaced,
	 * weekItems is regrouped in place for the adapter, and filteredItems receives the same groups.
	 * For three entries under two names, weekItems ends with two groups. The method then closes
	 * any pull, hides the progress bar and marks the load finished.
	 */
	private void applyItems(List items) {
		List safeItems = (items == null) ? new ArrayList() : items;
		meetingList.clear();
		meetingList = (ArrayList) safeItems;
		weekItems.clear();
		if (meetingList != null) {
			weekItems.addAll(groupByLeader(filterList(meetingList, String.valueOf(FragmentTabCalendar.selectedDepartmentId))));
		}
		if (filteredItems == null) {
			filteredItems = new ArrayList();
		}
		filteredItems.clear();
		filteredItems.addAll(weekItems);
		adapter.notifyDataSetChanged();
		updateEmptyView();
		if (pullToRefreshList.isRefreshing()) {
			pullToRefreshList.onRefreshComplete();
		}
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		dataLoaded = true;
	}

	/**
	 * Counts adapter.items; when it is empty the message appears only if hasError is not set, so a
	 * transport failure shows its error instead of a "no calendar" text.
	 */
	private void updateEmptyView() {
		tvNoCalendar.setText(this.getResources().getString(R.string.not_calendar_work));
		if (adapter.items.size() > 0) {
			tvNoCalendar.setVisibility(View.GONE);
		} else if (!hasError) {
			tvNoCalendar.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * The static loginScreenActive flag stops several failing responses from each opening a login
	 * screen; the new task replaces the existing back stack.
	 */
	private void redirectToLogin() {
		if (!LoginActivity2.loginScreenActive) {
			LoginActivity2.loginScreenActive = true;
			Intent intent = new Intent(activity, LoginActivity2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra(GlobalInfo.ACTION_LOGIN, -1);
			startActivity(intent);
			activity.finish();
		}
	}


	/**
	 * The body is parsed as a JSONArray first; if that fails, array stays null and is still passed
	 * on. On code 200 only request id 2045181 is handled; any other id does nothing here.
	 */
	@Override
	public void onServiceResponse(int requestId, ServiceResponse response) {
		JSONArray array = null;
		try {
			array = new JSONArray(response.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int code = response.getErrorCode();
		if (code == 200) {
			hasError = false;
			if (requestId == 2045181) {
				CalendarDTOView item = new CalendarDTOView();
				// Both parse failures end the load the same way, so the progress bar is hidden and
				// a later pull can retry.
				try {
					applyItems(item.parseMeetingArray(array));
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					dataLoaded = true;
					pullToRefreshList.onRefreshComplete();
				} catch (ParseException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					dataLoaded = true;
					pullToRefreshList.onRefreshComplete();
				}
			}
		} else {
			// Code 806 shows a toast, ends the load and returns. Codes 404, 801 and 802 fall through to the
			// login redirect. Every other code ends the load and shows the server message.
			if (code != 404) {
				if (code != 806) {
					if (code != 801 && code != 802) {
						progressBar.setVisibility(View.GONE);
						dataLoaded = true;
						pullToRefreshList.onRefreshComplete();
						if (getActivity() != null) {
							FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), activity);
						}
						return;
					}
				} else {
					Toast.makeText(context,
							getResources().getString(R.string.str_task_not_access), Toast.LENGTH_SHORT)
							.show();
					progressBar.setVisibility(View.GONE);
					dataLoaded = true;
					pullToRefreshList.onRefreshComplete();
					return;
				}
			}
			// Reached for 404, 801 and 802; the activity is finished even when the login screen
			// was already open and redirectToLogin did nothing.
			redirectToLogin();
			activity.finish();
		}
	}


	/**
	 * Answer path for the HttpAsyncTask requests. A model code other than 200 ends the load and
	 * shows the model's code and message. A 200 model goes to applyModelEvent, which acts only
	 * when the action type is 2045181.
	 */
	@Override
	public void onMessage(HTTPMessage httpMessage) {
		ModelEvent modelEvent = buildModelEvent(httpMessage);
		if (modelEvent.getCode() != 200) {
			progressBar.setVisibility(View.GONE);
			dataLoaded = true;
			pullToRefreshList.onRefreshComplete();
			if (getActivity() != null) {
				FunctionCommon.showErrorMessage(modelEvent.getCode(), modelEvent.getMessage(), activity);
			}
		} else {
			hasError = false;
			applyModelEvent(modelEvent);
		}
	}


	/**
	 * Transport failure: result codes -1 and 500 are shown as they are and any other becomes 404,
	 * so 403 is shown as 404. The message appears only while the tab is visible, but the load is
	 * always ended.
	 */
	@Override
	public void onResponse(HTTPResponse httpResponse) {
		hasError = true;
		int code;
		if (httpResponse.getResultCode() == -1) {
			code = -1;
		} else if (httpResponse.getResultCode() == 500) {
			code = 500;
		} else {
			code = 404;
		}
		if (getActivity() != null && visibleToUser) {
			FunctionCommon.showErrorMessage(code, "", activity);
		}
		progressBar.setVisibility(View.GONE);
		dataLoaded = true;
		pullToRefreshList.onRefreshComplete();
	}


	/**
	 * The host must be a VOfficeActivity, or this cast throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity hostActivity) {
		super.onAttach(hostActivity);
		activity = (VOfficeActivity) hostActivity;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// Applies the app language again after a configuration change.
		super.onConfigurationChanged(configuration);
		Utils.applyLanguage(activity);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Restores contentText only when the saved bundle holds the key.
		if (bundle != null && bundle.containsKey(contentKey)) {
			contentText = bundle.getString(contentKey);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_lich_tuan_bgd, container, false);
		context = getActivity();
		bindViews(view);
		// bindViews made this layout visible; it is hidden again for this page.
		layoutDate.setVisibility(View.GONE);
		// This page lists this week's work only: the shared layout's week bar, week label and
		// meeting/work toggle are neither filled nor handled here.
		((View) view.findViewById(R.id.img_pre_week).getParent()).setVisibility(View.GONE);
		((View) btnCalendarWork.getParent()).setVisibility(View.GONE);
		tvSelectedDate.setVisibility(View.GONE);
		// Covers the case where the fragment became visible before its view existed; both operands
		// are booleans, so & gives the same result as &&.
		if (visibleToUser & !viewCreated) {
			reloadIfEmpty();
		}
		// Marks the view as built, so setUserVisibleHint will load from now on.
		viewCreated = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(contentKey, contentText);
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The assignment records visibility every time, even when the view does not exist yet; the
		// load runs only when both flags hold.
		if ((visibleToUser = isVisibleToUser) && viewCreated) {
			reloadIfEmpty();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	int[] dayHasMeetings = new int[7];
	boolean pendingFlag = false;
	String[] dayDates = new String[7];

	/**
	 * Same steps as applyItems, but the list comes from the model's payload, and nothing happens
	 * for any action type other than 2045181.
	 */
	public void applyModelEvent(ModelEvent modelEvent) {
		if (modelEvent.getAction().actionType == 2045181) {
			meetingList.clear();
			meetingList = (ArrayList) modelEvent.getPayload();
			weekItems.clear();
			if (meetingList != null) {
				weekItems.addAll(groupByLeader(filterList(meetingList, String.valueOf(FragmentTabCalendar.selectedDepartmentId))));
			}
			if (filteredItems == null) {
				filteredItems = new ArrayList();
			}
			filteredItems.clear();
			filteredItems.addAll(weekItems);
			adapter.notifyDataSetChanged();
			updateEmptyView();
			if (pullToRefreshList.isRefreshing()) {
				pullToRefreshList.onRefreshComplete();
			}
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			dataLoaded = true;
		}
	}

	/**
	 * mode values "2" to "5" select action types 158111722 to 158111725. Any other value leaves the
	 * ActionEvent's default action type.
	 */
	public void loadMeetingList(String mode) {
		tvNoCalendar.setVisibility(View.GONE);
		// The action event carries the context and action type chosen below.
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.actionTarget = context;
		String requestUrl = "";
		if (Utils.equalsIgnoreCase2(mode, "2")) {
			actionEvent.actionType = 158111722;

		}
		if (Utils.equalsIgnoreCase2(mode, "3")) {
			actionEvent.actionType = 158111723;

		}
		if (Utils.equalsIgnoreCase2(mode, "4")) {
			actionEvent.actionType = 158111724;

		}
		if (Utils.equalsIgnoreCase2(mode, "5")) {
			actionEvent.actionType = 158111725;

		}
		try {
			CalendarRequest calendarRequest = new CalendarRequest();
			HTTPRequest httpRequest;
			String username, departId;
			// A non-empty selected user name takes priority; the mode is sent as the third field
			// of the JSON body.
			if (GlobalInfo.selectedUserName != null && GlobalInfo.selectedUserName.length() > 0) {
				username = GlobalInfo.selectedUserName;
				departId = GlobalInfo.departmentId;
				httpRequest = calendarRequest.buildRpcRequest("myMeeting.getList", calendarRequest.buildThreeFieldJson(username, departId, mode), actionEvent, activity, requestUrl, this);
			} else {
				username = GlobalInfo.userName;
				departId = GlobalInfo.departmentId;
				httpRequest = calendarRequest.buildRpcRequest("myMeeting.getList", calendarRequest.buildThreeFieldJson(username, departId, mode), actionEvent, activity, requestUrl, this);
			}
			HttpAsyncTask task = new HttpAsyncTask(httpRequest, 30000, activity);
			// On API 11 and above the task runs on the thread pool executor, so it does not wait
			// behind other AsyncTasks on the serial default executor.
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				task.execute(new Void[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			FunctionCommon.showErrorMessage(201, "", activity);
		}
		if (!isRefreshing) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the same user, department, start "0" and today's end date as fetchWeekData, but as a
	 * JSON body through HttpAsyncTask. Its action type is 2045181, so applyModelEvent accepts the
	 * answer that onMessage passes on.
	 */
	public void loadWorkMeetingBgd(String mode) {
		tvNoCalendar.setVisibility(View.GONE);
		String requestUrl = "";
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.actionTarget = context;
		actionEvent.actionType = 2045181;
		try {
			CalendarRequest calendarRequest = new CalendarRequest();
			HTTPRequest httpRequest;
			String username, departId, startDate, endDate;
			if (GlobalInfo.selectedUserName != null && GlobalInfo.selectedUserName.length() > 0) {
				username = GlobalInfo.selectedUserName;
				departId = GlobalInfo.departmentId;
				startDate = "0";
				endDate = DateConvert.getDateCurrent();
				httpRequest = calendarRequest.buildRpcRequest("myMeeting.getWorkMeetingBGD", calendarRequest.buildFiveFieldJson(username, departId, startDate, endDate, "0"), actionEvent, activity, requestUrl, this);
			} else {
				username = GlobalInfo.userName;
				departId = GlobalInfo.departmentId;
				startDate = "0";
				endDate = DateConvert.getDateCurrent();
				httpRequest = calendarRequest.buildRpcRequest("myMeeting.getWorkMeetingBGD", calendarRequest.buildFiveFieldJson(username, departId, startDate, endDate, "0"), actionEvent, activity, requestUrl, this);
			}
			HttpAsyncTask task = new HttpAsyncTask(httpRequest, 30000, activity);
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				task.execute(new Void[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			FunctionCommon.showErrorMessage(201, "", activity);
		}
		if (!isRefreshing) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {

	}
}
