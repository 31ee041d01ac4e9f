/*
 * Shows one week of leaders' meetings, grouped per leader and filtered to a chosen weekday, plus a
 * second tab with a work list, and lets the user step between weeks. refreshWeek recomputes the
 * seven dates for weekOffset, redraws the day strip and calls reloadData, which fires two
 * ServerRequest calls: the week's meetings and the week's commanders. Their JSON answers come back
 * through onServiceResponse into updateWeekList and updateCommanders, while the work tab sends an
 * HttpAsyncTask whose result arrives through onMessage and handleModelEvent, or through onResponse
 * when it fails. The raw week list is kept in weekItems and copied into allItems, and items holds
 * the grouped rows the adapter draws. The chosen weekday lives in the static
 * FragmentTabCalendar.selectedDay, numbered like java.util.Calendar (1 Sunday, 2 Monday up to 7
 * Saturday), and dataLoaded keeps the tab buttons and pull-to-refresh idle until the pending week
 * or work answer has been handled.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPRequest;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.lib.network.http.HttpAsyncTask;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/** This fragment represents the Leader Calendar tab. It manages data loading and display. */
public final class CalendarTGDFragment extends Fragment implements View.OnClickListener,
		HTTPListenner, ConnectServiceListener {

	/**
	 * Bundle key for savedContent; onCreate and onSaveInstanceState spell the same string inline
	 * rather than reading this constant.
	 */
	private static final String stateKey = "TestFragment:Content";

	/**
	 * Set in onAttach and static, so every instance of this fragment shares the last attached
	 * host; requests, error dialogs and the login redirect all go through it.
	 */
	public static VOfficeActivity voActivity;

	/**
	 * Tap targets for the seven day cells; onClick maps each one to selectDay and a selectedDay
	 * value.
	 */
	LinearLayout layoutDay7, layoutDay6, layoutDay5, layoutDay4, layoutDay3, layoutDay2,
			layoutDayCn;
	TextView noCalendarTV;
	TextView commanderTV;
	public String commanderNames;
	TextView currentWeekButton;
	TextView workButton;
	TextView meetingButton;

	TextView dateText;
	ImageView prevWeekButton;
	ImageView nextWeekButton;
	LinearLayout layoutDateCalendar;

	TextView headerDay2;
	TextView headerDay3;
	TextView headerDay4;
	TextView headerDay5;
	TextView headerDay6;
	TextView headerDay7;
	TextView headerDayCn;

	TextView textDay2;
	TextView textDay3;
	TextView textDay4;
	TextView textDay5;
	TextView textDay6;
	TextView textDay7;
	TextView textDayCn;

	/**
	 * Selection backgrounds; one is shown for the chosen day only when that day is not today,
	 * because today's cell already has its own background.
	 */
	ImageView bgDay2;
	ImageView bgDay3;
	ImageView bgDay4;
	ImageView bgDay5;
	ImageView bgDay6;
	ImageView bgDay7;
	ImageView bgDayCn;

	/**
	 * Dots marking days that have at least one entry in weekItems; the chosen or current day's dot
	 * is drawn with the white image instead of the normal one.
	 */
	ImageView meetingDot2;
	ImageView meetingDot3;
	ImageView meetingDot4;
	ImageView meetingDot5;
	ImageView meetingDot6;
	ImageView meetingDot7;
	ImageView meetingDotCn;

	/**
	 * Today backgrounds; refreshWeek hides them all and only highlightToday shows one, so one is
	 * visible only while weekOffset is 0, and several methods test their visibility to find today.
	 */
	ImageView todayBg2;
	ImageView todayBg3;
	ImageView todayBg4;
	ImageView todayBg5;
	ImageView todayBg6;
	ImageView todayBg7;
	ImageView todayBgCn;

	/**
	 * Shown for first loads and week changes; when a pull-to-refresh started the load it stays
	 * hidden because refreshing is true.
	 */
	ProgressBar loadingBar;

	// Items to be displayed in the calendar
	ArrayList<Object> items;
	ArrayList<Object> spareItems;
	/**
	 * Copy of the last meeting list for the week, so the meeting tab button can rebuild items
	 * without a new request after the work tab has replaced them.
	 */
	ArrayList<Object> allItems;

	// Current week's items
	ArrayList<Object> weekItems;

	// Commanders
	public static ArrayList<Object> commanders;

	List cachedList;

	// Calendar adapter
	CalendarBGDAdapter adapter;
	/**
	 * Backed by adapter, which reads items directly, so every change to items must be followed by
	 * notifyDataSetChanged.
	 */
	PullToRefreshListView listView;
	
	// Date variables
	int currentMonth, currentYear, currentDay;
	/**
	 * Type sent with the week-meeting request; with "5" requestWeekMeetings tags the call with the
	 * request id that onServiceResponse routes to updateWeekList.
	 */
	String currentType = "5";

	Context context;

	/**
	 * Set by onResponse and cleared by successful answers; updateEmptyState uses it to keep the
	 * no-calendar text hidden after a failed call while still allowing the commander line.
	 */
	boolean failed = false;

	/**
	 * Type passed to requestWorkList; "1" tags the call as action 2045182, whose answer
	 * handleModelEvent shows grouped by leader but not filtered by day.
	 */
	String pendingType = "1";
	private String savedContent = "???";

	/**
	 * True when a pull-to-refresh started the load; the request methods then leave loadingBar
	 * hidden because the list shows its own indicator. reloadData, selectWorkTab and the tab
	 * buttons reset it to false.
	 */
	boolean refreshing = false; // reloading timetable
	/**
	 * 1 shows the meeting tab with day filtering, 2 the work tab set by the work button;
	 * filterByType and updateEmptyState branch on this value.
	 */
	int viewMode = 1; // meeting tab

	/**
	 * Kept in fields so onDestroy can suppress the callbacks of the week-meeting and commander
	 * requests.
	 */
	private ServerRequest workCaller;
	private ServerRequest meetingCaller;

	/**
	 * Both arrays are indexed 0 for Monday through 6 for Sunday; dayNumbers holds day-of-month
	 * values for the cell labels and dayDates dd/MM/yyyy strings, of which the first and last go
	 * into the title.
	 */
	int[] dayNumbers = new int[7];
	String[] dayDates = new String[7];

	boolean ready = false;
	/**
	 * Set after the first onCreateView so setUserVisibleHint only calls selectWorkTab once the
	 * views it touches exist.
	 */
	boolean viewCreated = false;
	/**
	 * False while a week or work request is outstanding; the tab buttons and pull-to-refresh do
	 * nothing until an answer or an error path sets it back, and updateEmptyState shows its texts
	 * only when it is true.
	 */
	boolean dataLoaded = false;
	/**
	 * Last value given to setUserVisibleHint; it gates error dialogs in onResponse and the first
	 * selectWorkTab call in onCreateView.
	 */
	boolean userVisible = false;

	/** Factory method */
	public static CalendarTGDFragment newInstance(int num) {
		return new CalendarTGDFragment();
	}

	/**
	 * Builds one ItemCalenderLeader per distinct trimmed user full name, in order of first
	 * appearance, each holding that leader's entries in list order. Example: entries for A, B, A
	 * give two groups, A with two entries and B with one. An empty list gives an empty result, and
	 * every element must be a CalendarDTOView or the cast throws ClassCastException.
	 */
	private ArrayList groupByLeader(ArrayList list) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < collectLeaderNames(list).size(); i++) {
			ArrayList<Object> dto = new ArrayList<Object>();
			for (int j = 0; j < list.size(); j++) {
				// Names are trimmed here as in collectLeaderNames, so entries for "A " and "A"
				// land in the same group.
				if (((CalendarDTOView) list.get(j)).getUserFullName().trim().equals(
						collectLeaderNames(list).get(i))) {
					dto.add(list.get(j));
				}
			}
			ItemCalenderLeader itemCalenderLeader = new ItemCalenderLeader(dto, true);
			result.add(itemCalenderLeader);
		}
		return result;
	}

	/**
	 * In meeting mode returns a new list with only the entries whose dayOfWeek string equals
	 * dateOfWeek; for example "3" keeps Tuesday's entries under selectedDay numbering, and a null
	 * or empty input gives an empty list. In any other mode the input list object itself is
	 * returned unchanged.
	 */
	private ArrayList filterByType(ArrayList list, String dateOfWeek) {
		ArrayList dto = new ArrayList();
		if (viewMode == 1) {
			if (list != null & list.size() > 0) {
				for (int j = 0; j < list.size(); j++) {
					if (((CalendarDTOView) list.get(j)).getDayOfWeek().equals(dateOfWeek)) {
						dto.add(list.get(j));
					}
				}
			}
			return dto;
		}
		return list;
	}

	/**
	 * Returns the distinct trimmed full names in the order they first appear; for entries A, B, A,
	 * C it gives A, B, C. groupByLeader depends on this order for the order of its groups.
	 */
	private List collectLeaderNames(List list) {
		int sizeList = list.size();

		List<String> leaderNames = new ArrayList<String>();
		for (int i = 0; i < sizeList; i++) {
			if (leaderNames.size() > 0
					& leaderNames.contains(((CalendarDTOView) list.get(i)).getUserFullName().trim())) {
				continue;
			}
			leaderNames.add(((CalendarDTOView) list.get(i)).getUserFullName().trim());
		}
		return leaderNames;
	}

	/**
	 * Runs when the fragment becomes visible. If the meeting tab already shows items nothing
	 * changes; otherwise the buttons take the meeting-tab look, the list is emptied, commanders
	 * and week meetings are requested again, and the mode ends as 1.
	 */
	private void selectWorkTab() {
		refreshing = false;
		if (viewMode == 1 && items != null && items.size() > 0) {
		} else {
			FragmentTabCalendar.needRefresh = false;
			meetingButton.setBackgroundResource(R.drawable.chart_bg_left_focus);
			meetingButton.setTextColor(context.getResources().getColor(
					R.color.WHITE_COLOR));
			workButton.setBackgroundResource(R.drawable.chart_bg_right_default);
			workButton.setTextColor(context.getResources().getColor(
					R.color.COLOR_BUTTON));
			items.clear();
			adapter.notifyDataSetChanged();
			loadCommanders();
			requestWeekMeetings(currentType);
			viewMode = 1;
		}
	}

	/**
	 * The label is assembled from localized resource words; weekday 8 stands for Sunday and is
	 * written "CN" instead of a number, matching todayWeekday's numbering.
	 */
	private void formatDateLabel(int date, int day, int month, int year) {
		String buff;
		if (date != 8) {
			buff = getResources().getString(R.string.lable_thu) + " " + date + " "
					+ getResources().getString(R.string.lable_ngay) + " " + day + " "
					+ getResources().getString(R.string.lable_thang) + " " + month + " "
					+ getResources().getString(R.string.lable_nam) + " " + year;
		} else {
			buff = getResources().getString(R.string.lable_thu) + " " + "CN" + " "
					+ getResources().getString(R.string.lable_ngay) + " " + day + " "
					+ getResources().getString(R.string.lable_thang) + " " + month + " "
					+ getResources().getString(R.string.lable_nam) + " " + year;
		}
	}

	private void styleText(Typeface fontFace, int color, TextView textView) {
		textView.setTypeface(fontFace);
		textView.setTextColor(color);
	}

	/**
	 * Looks up every view and wires the listeners; onCreateView must set context first, since
	 * colors are read through it, and must call this before refreshWeek, which touches the day
	 * views. items, weekItems, commanders and adapter are created only when null, so when the view
	 * is recreated for the same fragment instance the earlier lists and adapter are reused and an
	 * existing weekItems has its dots redrawn at once.
	 */
	private void bindViews(View rootView) {
		commanderTV = (TextView) rootView
				.findViewById(R.id.tv_show_comander_when_no_data);
		noCalendarTV = (TextView) rootView.findViewById(R.id.tv_not_calendar);
		styleText(null, context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New),
				noCalendarTV);
		layoutDateCalendar = (LinearLayout) rootView.findViewById(R.id.layout_date);
		layoutDateCalendar.setVisibility(View.VISIBLE);
		workButton = (TextView) rootView.findViewById(R.id.btn_Calendar_woork);
		meetingButton = (TextView) rootView.findViewById(R.id.btn_Calendar_meeting);
		meetingButton.setOnClickListener(this);
		workButton.setOnClickListener(this);
		dateText = (TextView) rootView.findViewById(R.id.tv_date_ngay_chon);
		styleText(null, context.getResources().getColor(R.color.BLACK_COLOR),
				dateText);
		textDay2 = (TextView) rootView.findViewById(R.id.tv_thu2);
		textDay3 = (TextView) rootView.findViewById(R.id.tv_thu3);
		textDay4 = (TextView) rootView.findViewById(R.id.tv_thu4);
		textDay5 = (TextView) rootView.findViewById(R.id.tv_thu5);
		textDay6 = (TextView) rootView.findViewById(R.id.tv_thu6);
		textDay7 = (TextView) rootView.findViewById(R.id.tv_thu7);
		textDayCn = (TextView) rootView.findViewById(R.id.tv_thuCn);

		headerDay2 = (TextView) rootView.findViewById(R.id.tv_dayOfWeek2);
		headerDay3 = (TextView) rootView.findViewById(R.id.tv_dayOfWeek3);
		headerDay4 = (TextView) rootView.findViewById(R.id.tv_dayOfWeek4);
		headerDay5 = (TextView) rootView.findViewById(R.id.tv_dayOfWeek5);
		headerDay6 = (TextView) rootView.findViewById(R.id.tv_dayOfWeek6);
		headerDay7 = (TextView) rootView.findViewById(R.id.tv_dayOfWeek7);
		headerDayCn = (TextView) rootView.findViewById(R.id.tv_dayOfWeekCn);

		styleText(null, context.getResources().getColor(
				R.color.TextColorTitleCommon_Gray_New), headerDay2);
		styleText(null, context.getResources().getColor(
				R.color.TextColorTitleCommon_Gray_New), headerDay3);
		styleText(null, context.getResources().getColor(
				R.color.TextColorTitleCommon_Gray_New), headerDay4);
		styleText(null, context.getResources().getColor(
				R.color.TextColorTitleCommon_Gray_New), headerDay5);
		styleText(null, context.getResources().getColor(
				R.color.TextColorTitleCommon_Gray_New), headerDay6);
		styleText(null, context.getResources().getColor(
				R.color.TextColorTitleCommon_Gray_New), headerDay7);
		styleText(null, context.getResources().getColor(
				R.color.TextColorTitleCommon_Gray_New), headerDayCn);

		layoutDay2 = (LinearLayout) rootView.findViewById(R.id.layout_dayOfWeek2);
		layoutDay3 = (LinearLayout) rootView.findViewById(R.id.layout_dayOfWeek3);
		layoutDay4 = (LinearLayout) rootView.findViewById(R.id.layout_dayOfWeek4);
		layoutDay5 = (LinearLayout) rootView.findViewById(R.id.layout_dayOfWeek5);
		layoutDay6 = (LinearLayout) rootView.findViewById(R.id.layout_dayOfWeek6);
		layoutDay7 = (LinearLayout) rootView.findViewById(R.id.layout_dayOfWeek7);
		layoutDayCn = (LinearLayout) rootView.findViewById(R.id.layout_dayOfWeekCn);

		layoutDay2.setOnClickListener(this);
		layoutDay2.setOnClickListener(this);
		layoutDay3.setOnClickListener(this);
		layoutDay4.setOnClickListener(this);
		layoutDay5.setOnClickListener(this);
		layoutDay6.setOnClickListener(this);
		layoutDay7.setOnClickListener(this);
		layoutDayCn.setOnClickListener(this);

		bgDay2 = (ImageView) rootView.findViewById(R.id.img_bg_thu2);
		bgDay3 = (ImageView) rootView.findViewById(R.id.img_bg_thu3);
		bgDay4 = (ImageView) rootView.findViewById(R.id.img_bg_thu4);
		bgDay5 = (ImageView) rootView.findViewById(R.id.img_bg_thu5);
		bgDay6 = (ImageView) rootView.findViewById(R.id.img_bg_thu6);
		bgDay7 = (ImageView) rootView.findViewById(R.id.img_bg_thu7);
		bgDayCn = (ImageView) rootView.findViewById(R.id.img_bg_thuCn);

		meetingDot2 = (ImageView) rootView
				.findViewById(R.id.img_is_metting_on_day_thu2);
		meetingDot3 = (ImageView) rootView
				.findViewById(R.id.img_is_metting_on_day_thu3);
		meetingDot4 = (ImageView) rootView
				.findViewById(R.id.img_is_metting_on_day_thu4);
		meetingDot5 = (ImageView) rootView
				.findViewById(R.id.img_is_metting_on_day_thu5);
		meetingDot6 = (ImageView) rootView
				.findViewById(R.id.img_is_metting_on_day_thu6);
		meetingDot7 = (ImageView) rootView
				.findViewById(R.id.img_is_metting_on_day_thu7);
		meetingDotCn = (ImageView) rootView
				.findViewById(R.id.img_is_metting_on_day_thuCn);

		// Dots start hidden; showMeetingMarkers reveals them once week data has arrived.
		meetingDot2.setVisibility(View.INVISIBLE);
		meetingDot3.setVisibility(View.INVISIBLE);
		meetingDot4.setVisibility(View.INVISIBLE);
		meetingDot5.setVisibility(View.INVISIBLE);
		meetingDot6.setVisibility(View.INVISIBLE);
		meetingDot7.setVisibility(View.INVISIBLE);
		meetingDotCn.setVisibility(View.INVISIBLE);

		todayBg2 = (ImageView) rootView.findViewById(R.id.img_bg_thu2_today);
		todayBg3 = (ImageView) rootView.findViewById(R.id.img_bg_thu3_today);
		todayBg4 = (ImageView) rootView.findViewById(R.id.img_bg_thu4_today);
		todayBg5 = (ImageView) rootView.findViewById(R.id.img_bg_thu5_today);
		todayBg6 = (ImageView) rootView.findViewById(R.id.img_bg_thu6_today);
		todayBg7 = (ImageView) rootView.findViewById(R.id.img_bg_thu7_today);
		todayBgCn = (ImageView) rootView.findViewById(R.id.img_bg_thuCn_today);

		loadingBar = (ProgressBar) rootView.findViewById(R.id.prBarLoading);

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list_lich_hop);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Without network the error and onRefreshComplete are posted through a Handler 200
				// ms later instead of running inside the refresh callback.
				if (!Utils.isNetworkAvailable(context)) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							FunctionCommon.showErrorMessage(-1, "", voActivity);
							listView.onRefreshComplete();
						}
					}, 200);
				} else {
					refreshing = true;
					// A reload starts only when the previous answer has been handled; otherwise
					// the pull indicator keeps spinning until that answer's handler completes the
					// refresh.
					if (dataLoaded) {
						dataLoaded = false;
						// Meeting mode reloads both the week list and the commanders; work mode
						// reloads only the work list with pendingType.
						if (viewMode == 1) {
							requestWeekMeetings(currentType);
							loadCommanders();
						} else {

							requestWorkList(pendingType);
						}
					}
				}
			}
		});

		if (items == null) {
			items = new ArrayList<Object>();
		}

		// Weekly items
		if (weekItems == null) {
			weekItems = new ArrayList<Object>();
		} else {
			showMeetingMarkers();
		}

		// Commanders
		if (commanders == null) {
			commanders = new ArrayList<Object>();
		}

		if (adapter == null) {
			adapter = new CalendarBGDAdapter(getActivity(), 0, items, false);
		}

		listView.setAdapter(adapter);

		prevWeekButton = (ImageView) rootView.findViewById(R.id.img_pre_week);
		prevWeekButton.setOnClickListener(this);
		nextWeekButton = (ImageView) rootView.findViewById(R.id.img_next_week);
		nextWeekButton.setOnClickListener(this);
		currentWeekButton = (TextView) rootView
				.findViewById(R.id.tv_rever_curent_week);
		currentWeekButton.setOnClickListener(this);
	}

	/**
	 * Maps selectedDay numbering to dots: 1 is Sunday and 3 to 7 are Tuesday to Saturday; any
	 * other value, including 2 and an unset 0, falls to Monday's dot.
	 */
	private ImageView markerForDay(int day) {
		switch (day) {
			case 1:
				return meetingDotCn;
			case 3:
				return meetingDot3;
			case 4:
				return meetingDot4;
			case 5:
				return meetingDot5;
			case 6:
				return meetingDot6;
			case 7:
				return meetingDot7;
			default:
				return meetingDot2;
		}
	}

	/**
	 * Resets all seven dots to the normal image and draws only the given one white; visibility is
	 * not touched, so a hidden dot stays hidden.
	 */
	private void highlightMarker(ImageView marker) {
		meetingDot2.setImageResource(R.drawable.img_circel_smail);
		meetingDot3.setImageResource(R.drawable.img_circel_smail);
		meetingDot4.setImageResource(R.drawable.img_circel_smail);
		meetingDot5.setImageResource(R.drawable.img_circel_smail);
		meetingDot6.setImageResource(R.drawable.img_circel_smail);
		meetingDot7.setImageResource(R.drawable.img_circel_smail);
		meetingDotCn.setImageResource(R.drawable.img_circel_smail);

		marker.setImageResource(R.drawable.img_circel_smail_white);
	}

	/**
	 * Every day number is set to black first, so after the call only the given number is white;
	 * highlightSelectedDay can then whiten today's number again.
	 */
	private void highlightDayText(TextView dayText) {
		textDay2.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		textDay3.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		textDay4.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		textDay5.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		textDay6.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		textDay7.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		textDayCn.setTextColor(getResources().getColor(R.color.BLACK_COLOR));

		dayText.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
	}

	/**
	 * Calendar.DAY_OF_WEEK for the device's current date, 1 for Sunday through 7 for Saturday, the
	 * same numbering selectedDay uses.
	 */
	private int getDayOfWeek() {
		Calendar calendar = Calendar.getInstance();
		int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		return currentDayOfWeek;
	}

	/**
	 * Routes an HTTP message by its code: 158111725 and 2045182 are parsed as calendar lists and
	 * 2045183 as commanders. Any other code, or an exception while parsing, returns the freshly
	 * constructed ModelEvent instead, which onMessage then judges by its code.
	 */
	private ModelEvent parseEvent(HTTPMessage message) {
		ModelEvent modelEvent;
		CalendarRequest calendarRequest = new CalendarRequest();
		modelEvent = new ModelEvent();
		switch (message.getCode()) {
			case 158111725:
				try {
					return calendarRequest.parseCalendarResponse(message, voActivity);
				} catch (Exception ex) {
					ex.printStackTrace();
					return modelEvent;
				}
			case 2045182:
				try {
					return calendarRequest.parseCalendarResponse(message, voActivity);
				} catch (Exception ex) {
					ex.printStackTrace();
					return modelEvent;
				}
			case 2045183:
				try {
					return calendarRequest.parseCommanderResponse(message, voActivity);
				} catch (Exception ex) {
					ex.printStackTrace();
					return modelEvent;
				}
			default:
				return modelEvent;
		}
	}

	/**
	 * Takes a day-number view id, not a layout id, as its selector. If the chosen day is today its
	 * today background already marks it, so the selection backgrounds are only hidden; otherwise
	 * that day's selection background fades in. Any other id returns without touching text colors,
	 * and selectedDay is left for the caller to set.
	 */
	private void selectDay(int whichDay) {
		TextView clickedText;
		switch (whichDay) {
			case R.id.tv_thu2:
				if (todayBg2.getVisibility() == View.INVISIBLE) {
					animateDayBackground(bgDay2);
				} else {
					hideDayBackgrounds();

				}
				clickedText = textDay2;
				break;
			case R.id.tv_thu3:
				if (todayBg3.getVisibility() == View.INVISIBLE) {
					animateDayBackground(bgDay3);
				} else {
					hideDayBackgrounds();

				}
				clickedText = textDay3;
				break;
			case R.id.tv_thu4:
				if (todayBg4.getVisibility() == View.INVISIBLE) {
					animateDayBackground(bgDay4);
				} else {
					hideDayBackgrounds();

				}
				clickedText = textDay4;
				break;
			case R.id.tv_thu5:
				if (todayBg5.getVisibility() == View.INVISIBLE) {
					animateDayBackground(bgDay5);
				} else {
					hideDayBackgrounds();

				}
				clickedText = textDay5;
				break;
			case R.id.tv_thu6:
				if (todayBg6.getVisibility() == View.INVISIBLE) {
					animateDayBackground(bgDay6);

				} else {
					hideDayBackgrounds();

				}
				clickedText = textDay6;
				break;
			case R.id.tv_thu7:
				if (todayBg7.getVisibility() == View.INVISIBLE) {
					animateDayBackground(bgDay7);
				} else {
					hideDayBackgrounds();

				}
				clickedText = textDay7;
				break;
			case R.id.tv_thuCn:
				if (todayBgCn.getVisibility() == View.INVISIBLE) {
					animateDayBackground(bgDayCn);
				} else {
					hideDayBackgrounds();

				}
				clickedText = textDayCn;
				break;
			default:
				return;
		}
		highlightDayText(clickedText);
	}

	/**
	 * Does nothing when the background is already visible, so tapping the chosen day again does
	 * not restart the animation; otherwise the other backgrounds are hidden first so at most one
	 * selection background shows.
	 */
	private void animateDayBackground(View dayBg) {
		if (dayBg.getVisibility() == View.INVISIBLE) {
			hideDayBackgrounds();
			dayBg.setVisibility(View.VISIBLE);
			Animation fadeInAnimation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_image_out);
			dayBg.startAnimation(fadeInAnimation);
		}

	}

	/**
	 * Sends the week-meeting call for the current weekOffset; the JSON answer returns through
	 * onServiceResponse, which passes it to updateWeekList. Without network it shows an error and
	 * sets dataLoaded so the buttons and pull-to-refresh work again.
	 */
	private void requestWeekMeetings(String type) {
		noCalendarTV.setVisibility(View.GONE);
		if (Utils.isNetworkAvailable(context)) {
			workCaller = new ServerRequest();
			// Only type "5" sets the request id; onServiceResponse matches that id to route the
			// answer to updateWeekList.
			if (Utils.equalsIgnoreCase2(type, "5")) {
				workCaller.setRequestId(158111725);
			}
			Map listParams = new CalendarRequest().buildListParams(type, weekOffset);
			workCaller.executeParallel(voActivity, listParams,
					"MettingWeek.getLstMeetingWeek", this);
			if (!refreshing) {
				loadingBar.setVisibility(View.VISIBLE);
			}
		} else {
			FunctionCommon.showErrorMessage(-1, "", context);
			dataLoaded = true;
		}
	}

	/**
	 * Replaces the shared commanders list with the parsed one, leaving it emptied when the list is
	 * null, and rebuilds commanderNames from entries with groupLevel "0" whose staff name is
	 * neither empty nor the text "null", joined by ", ". Example: levels "0", "1", "0" with names
	 * A, B, C give "A, C". The label text is set here, but updateEmptyState decides whether it is
	 * shown.
	 */
	private void updateCommanders(List list) {
		commanders.clear();
		if (list != null)
			commanders = (ArrayList) list;

		// get name of commaders
		commanderNames = "";
		if (commanders != null && commanders.size() > 0) {
			for (int i = 0; i < commanders.size(); i++) {
				if (((ItemCalendarComander) commanders.get(i)).getGroupLevel() != null &&
						((ItemCalendarComander) commanders.get(i)).getGroupLevel().equals("0")
						) {
					if (((ItemCalendarComander) commanders.get(i)).getStaffName().length() > 0
							&& !((ItemCalendarComander) commanders.get(i)).getStaffName().trim()
									.equals("null")) {
						if (commanderNames.length() != 0) {
							commanderNames = commanderNames + ", ";
						}
						commanderNames = commanderNames
								+ ((ItemCalendarComander) commanders.get(i)).getStaffName();
					}
				}
			}
		}
		if (commanderNames.length() > 0) {
			commanderTV.setText(Html.fromHtml(getResources().getString(R.string.str_commander, commanderNames)));
		} else {
			commanderTV.setText("");
		}

		adapter.notifyDataSetChanged();
		updateEmptyState();
	}

	/**
	 * Used only for weekOffset 0. The first switch clears all backgrounds, shows today's
	 * background and, when no day has been chosen yet (selectedDay 0), makes today the chosen day.
	 * The second switch shows the selection background for selectedDay unless that cell is today,
	 * and whitens its number. Example: on a Wednesday with selectedDay 0, selectedDay becomes 4,
	 * todayBg4 shows, no selection background appears and textDay4 turns white.
	 */
	private void highlightToday() {
		TextView todayText = textDay2;
		bgDay2.setVisibility(View.INVISIBLE);
		bgDay3.setVisibility(View.INVISIBLE);
		bgDay4.setVisibility(View.INVISIBLE);
		bgDay5.setVisibility(View.INVISIBLE);
		bgDay6.setVisibility(View.INVISIBLE);
		bgDay7.setVisibility(View.INVISIBLE);
		bgDayCn.setVisibility(View.INVISIBLE);
		todayBg2.setVisibility(View.INVISIBLE);
		todayBg3.setVisibility(View.INVISIBLE);
		todayBg4.setVisibility(View.INVISIBLE);
		todayBg5.setVisibility(View.INVISIBLE);
		todayBg6.setVisibility(View.INVISIBLE);
		todayBg7.setVisibility(View.INVISIBLE);
		todayBgCn.setVisibility(View.INVISIBLE);
		switch (getDayOfWeek()) {
			case Calendar.SUNDAY:
				todayText = textDayCn;
				// todayWeekday uses 8 for Sunday while selectedDay uses 1, so the two numberings
				// differ only on Sunday.
				todayWeekday = 8;
				todayBgCn.setVisibility(View.VISIBLE);
				todayBgCn.setImageResource(R.drawable.ic_bg_ngayhientai_03);

				if (FragmentTabCalendar.selectedDay == 0) {
					formatDateLabel(8, currentDay, currentMonth, currentYear);
					FragmentTabCalendar.selectedDay = 1;
				}

				break;
			case Calendar.MONDAY:
				todayText = textDay2;
				todayWeekday = 2;
				todayBg2.setImageResource(R.drawable.ic_bg_ngayhientai_03);
				todayBg2.setVisibility(View.VISIBLE);
				if (FragmentTabCalendar.selectedDay == 0) {
					FragmentTabCalendar.selectedDay = 2;

				}

				break;
			case Calendar.TUESDAY:
				todayText = textDay3;
				todayWeekday = 3;
				todayBg3.setVisibility(View.VISIBLE);
				todayBg3.setImageResource(R.drawable.ic_bg_ngayhientai_03);

				if (FragmentTabCalendar.selectedDay == 0) {
					formatDateLabel(3, currentDay, currentMonth, currentYear);
					FragmentTabCalendar.selectedDay = 3;
				}

				break;
			case Calendar.WEDNESDAY:
				todayText = textDay4;
				todayWeekday = 4;
				todayBg4.setVisibility(View.VISIBLE);
				todayBg4.setImageResource(R.drawable.ic_bg_ngayhientai_03);

				formatDateLabel(4, currentDay, currentMonth, currentYear);
				if (FragmentTabCalendar.selectedDay == 0) {
					FragmentTabCalendar.selectedDay = 4;
				}

				break;
			case Calendar.THURSDAY:
				todayText = textDay5;
				todayWeekday = 5;
				todayBg5.setVisibility(View.VISIBLE);
				todayBg5.setImageResource(R.drawable.ic_bg_ngayhientai_03);

				if (FragmentTabCalendar.selectedDay == 0) {
					FragmentTabCalendar.selectedDay = 5;
				}

				break;
			case Calendar.FRIDAY:
				todayText = textDay6;
				todayWeekday = 6;
				todayBg6.setVisibility(View.VISIBLE);
				todayBg6.setImageResource(R.drawable.ic_bg_ngayhientai_03);

				if (FragmentTabCalendar.selectedDay == 0) {
					FragmentTabCalendar.selectedDay = 6;
				}

				break;
			case Calendar.SATURDAY:
				todayText = textDay7;
				todayWeekday = 7;
				todayBg7.setVisibility(View.VISIBLE);
				todayBg7.setImageResource(R.drawable.ic_bg_ngayhientai_03);

				if (FragmentTabCalendar.selectedDay == 0) {
					FragmentTabCalendar.selectedDay = 7;
				}
				break;
		}

		switch (FragmentTabCalendar.selectedDay) {
			case 1:
				todayText = textDayCn;
				if (todayBgCn.getVisibility() == View.INVISIBLE) {
					bgDayCn.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				todayText = textDay2;
				if (todayBg2.getVisibility() == View.INVISIBLE) {
					bgDay2.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				todayText = textDay3;
				if (todayBg3.getVisibility() == View.INVISIBLE) {
					bgDay3.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				todayText = textDay4;
				if (todayBg4.getVisibility() == View.INVISIBLE) {
					bgDay4.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				todayText = textDay5;
				if (todayBg5.getVisibility() == View.INVISIBLE) {
					bgDay5.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				todayText = textDay6;
				if (todayBg6.getVisibility() == View.INVISIBLE) {
					bgDay6.setVisibility(View.VISIBLE);
				}
				break;
			case 7:
				todayText = textDay7;
				if (todayBg7.getVisibility() == View.INVISIBLE) {
					bgDay7.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
		}

		highlightDayText(todayText);

	}

	/**
	 * Handles the week answer: keeps the raw list in weekItems, rebuilds items from the selected
	 * day's entries grouped by leader, redraws the dots, keeps a copy in allItems and then ends
	 * both the pull refresh and the loading bar. With a null list weekItems stays cleared and the
	 * list shows empty.
	 */
	private void updateWeekList(List list) {
		dataLoaded = true;
		layoutDateCalendar.setVisibility(View.VISIBLE);
		weekItems.clear();
		// weekItems becomes the parsed list object itself, which is why allItems below receives
		// its own copy of the entries.
		if (list != null)
			weekItems = (ArrayList) list;

		items.clear();
		if (weekItems != null) {
			items.addAll(groupByLeader(filterByType(weekItems, String
					.valueOf(FragmentTabCalendar.selectedDay))));
			showMeetingMarkers();
		}

		if (allItems == null) {
			allItems = new ArrayList<Object>();
		}
		allItems.clear();
		allItems.addAll(weekItems);

		adapter.notifyDataSetChanged();
		updateEmptyState();

		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Pads single-digit days with a leading zero, so 7 shows as "07" and 15 as "15"; index 0 goes
	 * to Monday's cell and 6 to Sunday's.
	 */
	private void updateDayNumbers() {
		if (String.valueOf(dayNumbers[0]).length() == 1) {
			textDay2.setText("0" + dayNumbers[0] + "");
		} else {
			textDay2.setText(dayNumbers[0] + "");
		}
		if (String.valueOf(dayNumbers[1]).length() == 1) {
			textDay3.setText("0" + dayNumbers[1] + "");
		} else {
			textDay3.setText(dayNumbers[1] + "");
		}
		if (String.valueOf(dayNumbers[2]).length() == 1) {
			textDay4.setText("0" + dayNumbers[2] + "");
		} else {
			textDay4.setText(dayNumbers[2] + "");
		}
		if (String.valueOf(dayNumbers[3]).length() == 1) {
			textDay5.setText("0" + dayNumbers[3] + "");
		} else {
			textDay5.setText(dayNumbers[3] + "");
		}
		if (String.valueOf(dayNumbers[4]).length() == 1) {
			textDay6.setText("0" + dayNumbers[4] + "");
		} else {
			textDay6.setText(dayNumbers[4] + "");
		}
		if (String.valueOf(dayNumbers[5]).length() == 1) {
			textDay7.setText("0" + dayNumbers[5] + "");
		} else {
			textDay7.setText(dayNumbers[5] + "");
		}
		if (String.valueOf(dayNumbers[6]).length() == 1) {
			textDayCn.setText("0" + dayNumbers[6] + "");
		} else {
			textDayCn.setText(dayNumbers[6] + "");
		}
	}

	private void hideDayBackgrounds() {
		bgDay2.setVisibility(View.INVISIBLE);
		bgDay3.setVisibility(View.INVISIBLE);
		bgDay4.setVisibility(View.INVISIBLE);
		bgDay5.setVisibility(View.INVISIBLE);
		bgDay6.setVisibility(View.INVISIBLE);
		bgDay7.setVisibility(View.INVISIBLE);
		bgDayCn.setVisibility(View.INVISIBLE);
	}

	private void hideMarkers() {
		meetingDot2.setVisibility(View.INVISIBLE);
		meetingDot3.setVisibility(View.INVISIBLE);
		meetingDot4.setVisibility(View.INVISIBLE);
		meetingDot5.setVisibility(View.INVISIBLE);
		meetingDot6.setVisibility(View.INVISIBLE);
		meetingDot7.setVisibility(View.INVISIBLE);
		meetingDotCn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides all dots, then shows one for each entry's dayOfWeek, 1 meaning Sunday and 2 to 7
	 * Monday to Saturday; values outside 1 to 7 are skipped, and several entries on one day just
	 * show the same dot. A non-numeric dayOfWeek makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private void showMeetingMarkers() {
		hideMarkers();
		for (int i = 0; i < weekItems.size(); i++) {
			int day = Integer
					.valueOf(((CalendarDTOView) weekItems.get(i)).getDayOfWeek());
			ImageView marker = null;
			switch (day) {
				case 1:
					marker = meetingDotCn;
					break;
				case 2:
					marker = meetingDot2;
					break;
				case 3:
					marker = meetingDot3;
					break;
				case 4:
					marker = meetingDot4;
					break;
				case 5:
					marker = meetingDot5;
					break;
				case 6:
					marker = meetingDot6;
					break;
				case 7:
					marker = meetingDot7;
					break;
				default:
					continue;
			}
			marker.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Finds the cell whose today background is visible, which only happens in the current week,
	 * and whitens its number and dot so today stays marked after other cells' colors were reset.
	 * In other weeks no today background is visible and it returns without changes.
	 */
	private void highlightSelectedDay() {
		ImageView marker;
		if (todayBg2.getVisibility() == View.VISIBLE) {
			textDay2.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
			marker = meetingDot2;
		} else if (todayBg3.getVisibility() == View.VISIBLE) {
			textDay3.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
			marker = meetingDot3;
		} else if (todayBg4.getVisibility() == View.VISIBLE) {
			textDay4.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
			marker = meetingDot4;
		} else if (todayBg5.getVisibility() == View.VISIBLE) {
			textDay5.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
			marker = meetingDot5;
		} else if (todayBg6.getVisibility() == View.VISIBLE) {
			textDay6.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
			marker = meetingDot6;
		} else if (todayBg7.getVisibility() == View.VISIBLE) {
			textDay7.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
			marker = meetingDot7;
		} else if (todayBgCn.getVisibility() == View.VISIBLE) {
			textDayCn.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
			marker = meetingDotCn;
		} else {
			return;
		}
		marker.setImageResource(R.drawable.img_circel_smail_white);
	}

	/**
	 * Requests the commanders for the user's room and weekOffset; the answer is routed by id
	 * 2045183 to updateCommanders. The commander line stays hidden until updateEmptyState decides
	 * to show it, and unlike requestWeekMeetings the no-network branch leaves dataLoaded
	 * unchanged.
	 */
	final void loadCommanders() {
		commanderTV.setVisibility(View.GONE);
		if (Utils.isNetworkAvailable(context)) {
			meetingCaller = new ServerRequest();
			meetingCaller
					.setRequestId(2045183);
			Map listParams = new CalendarRequest().buildWeekParams(GlobalInfo.USER_ROOM_ID, weekOffset);
			meetingCaller.executeParallel(voActivity, listParams,
					"MettingWeek.getMeetingComanderResult", this);

		} else {
			FunctionCommon.showErrorMessage(-1, "", context);
		}
	}

	/**
	 * The static loginScreenActive flag keeps several failing answers from each opening a login
	 * screen; the intent flags start the login activity in a cleared task, and the host activity
	 * is finished.
	 */
	private void redirectToLogin() {
		if (!LoginActivity2.loginScreenActive) {
			LoginActivity2.loginScreenActive = true;
			final Intent loginActivityIntent = new Intent(voActivity, LoginActivity2.class);
			loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			loginActivityIntent.putExtra(GlobalInfo.ACTION_LOGIN, -1);
			startActivity(loginActivityIntent);
			voActivity.finish();
		}
	}

	/**
	 * Picks the empty text by mode. With an empty list after a successful answer it shows the
	 * no-calendar text once dataLoaded is set and, when commander names exist, the commander line
	 * too; after a failure only the commander line can appear. A non-empty list hides the empty
	 * text, and every path that does not show commander names hides the commander line.
	 */
	private void updateEmptyState() {
		if (viewMode == 1) {
			noCalendarTV.setText(getResources().getString(
					R.string.not_calendar_meeting));
		} else {
			noCalendarTV.setText(getResources().getString(R.string.not_calendar_work));
		}
		if (items.size() <= 0) {
			if (!failed) {
				if (dataLoaded) {
					noCalendarTV.setVisibility(View.VISIBLE);
				}
				if (commanderNames != null && commanderNames.length() > 0) {
					commanderTV.setText(Html.fromHtml(getResources().getString(
							R.string.str_commander, commanderNames)));
					if (dataLoaded) {
						commanderTV.setVisibility(View.VISIBLE);
					}
					return;
				}
			} else {

				if (commanderNames != null && commanderNames.length() > 0) {
					commanderTV.setText(Html.fromHtml(getResources().getString(
							R.string.str_commander, commanderNames)));
					if (dataLoaded) {
						commanderTV.setVisibility(View.VISIBLE);
					}
					return;
				}
			}
		} else {
			noCalendarTV.setVisibility(View.GONE);
		}
		commanderTV.setVisibility(View.GONE);
	}

	/**
	 * Redraws the day strip for weekOffset and reloads. The next-week arrow is greyed and made
	 * unclickable from offset 4, matching the cap in onClick, while earlier weeks have no limit.
	 * In the current week highlightToday picks the cell; in other weeks the stored selectedDay is
	 * selected again and its dot highlighted. It then recomputes the dates and title and calls
	 * reloadData, so every week change clears the list and fires both requests.
	 */
	private void refreshWeek() {
		if (weekOffset >= 4) {
			nextWeekButton.setImageResource(R.drawable.ic_choose_gray);
			nextWeekButton.setClickable(false);
		} else {
			nextWeekButton.setImageResource(R.drawable.ic_choose);
			nextWeekButton.setClickable(true);
		}
		todayBg2.setVisibility(View.INVISIBLE);
		todayBg3.setVisibility(View.INVISIBLE);
		todayBg4.setVisibility(View.INVISIBLE);
		todayBg5.setVisibility(View.INVISIBLE);
		todayBg6.setVisibility(View.INVISIBLE);
		todayBg7.setVisibility(View.INVISIBLE);
		todayBgCn.setVisibility(View.INVISIBLE);
		if (weekOffset == 0) {
			highlightToday();
		} else {
			TextView clickedText = null;
			if (FragmentTabCalendar.selectedDay == 1) {
				selectDay(R.id.tv_thuCn);
				clickedText = textDayCn;
			} else if (FragmentTabCalendar.selectedDay == 2) {
				selectDay(R.id.tv_thu2);
				clickedText = textDay2;
			} else if (FragmentTabCalendar.selectedDay == 3) {
				selectDay(R.id.tv_thu3);
				clickedText = textDay3;
			} else if (FragmentTabCalendar.selectedDay == 4) {
				selectDay(R.id.tv_thu4);
				clickedText = textDay4;
			} else if (FragmentTabCalendar.selectedDay == 5) {
				selectDay(R.id.tv_thu5);
				clickedText = textDay5;
			} else if (FragmentTabCalendar.selectedDay == 6) {
				selectDay(R.id.tv_thu6);
				clickedText = textDay6;
			} else if (FragmentTabCalendar.selectedDay == 7) {
				selectDay(R.id.tv_thu7);
				clickedText = textDay7;
			}

			if (clickedText != null) {
				highlightDayText(clickedText);
			}
			highlightMarker(markerForDay(FragmentTabCalendar.selectedDay));
		}
		highlightSelectedDay();

		// Takes today, moves weekOffset weeks through WEEK_OF_MONTH (the lenient calendar carries
		// overflow into the next or previous month), then moves to that week's Monday with Monday
		// as first day. Example: offset 1 on Wednesday the 10th gives Monday the 15th through
		// Sunday the 21st.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance(Locale.UK);
		cal.set(Calendar.WEEK_OF_MONTH, cal.get(Calendar.WEEK_OF_MONTH) + weekOffset);
		cal.setFirstDayOfWeek((Calendar.MONDAY));
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		for (int i = 0; i < 7; i++) {
			dayDates[i] = dateFormat.format(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}

		// Day numbers of the week
		Calendar calendar = Calendar.getInstance(Locale.UK);
		// Same week computed again for the day numbers; after its loop this calendar sits on the
		// following Monday, which the week-number step below relies on.
		calendar.setFirstDayOfWeek((Calendar.MONDAY));
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		calendar
				.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) + weekOffset);
		for (int i = 0; i < 7; i++) {
			dayNumbers[i] = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.add(Calendar.DATE, 1);
		}
		updateDayNumbers();
		// After the loop the calendar sits on the Monday after the shown Sunday, so one is
		// subtracted to get the shown week's number. For example, ending on a week-11 Monday gives
		// week 10. A result of 0, where that Monday falls in week 1, is replaced by the week of
		// the Sunday before (52 or 53).
		int week = calendar.get(Calendar.WEEK_OF_YEAR) - 1;
		if (week == 0) {
			calendar.add(Calendar.DATE, -1);
			week = calendar.get(Calendar.WEEK_OF_YEAR);
		}
		dateText.setText(getResources().getString(R.string.title_calendar, week,
				dayDates[0], dayDates[6]));

		// reloadData fires the requests only after the dates and strip are drawn, so the answers
		// are filtered against the new selectedDay.
		reloadData();
	}

	/**
	 * Weeks away from the current one: 0 is this week, negative values are earlier weeks and
	 * onClick allows at most 4 later.
	 */
	private int weekOffset = 0;
	/**
	 * Set by highlightToday to 2 to 7 for Monday to Saturday and 8 for Sunday.
	 */
	private int todayWeekday = 0;

	/**
	 * Empties the list, shows the loading bar, clears the shared commanders, marks data as not
	 * loaded and fires both week requests; refreshing is cleared first so the bar is not
	 * suppressed.
	 */
	private void reloadData() {
		refreshing = false;

		if (items != null) {
			items.clear();
			loadingBar.setVisibility(View.VISIBLE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		dataLoaded = false;
		commanders.clear();
		requestWeekMeetings(currentType);
		loadCommanders();
	}

	/**
	 * Common close-out for error answers: hides the progress, ends any pull refresh and sets
	 * dataLoaded so the user can try again.
	 */
	private void endLoading() {
		loadingBar.setVisibility(View.GONE);
		listView.onRefreshComplete();
		dataLoaded = true;
	}

	/**
	 * Callback for both ServerRequest calls. The data is parsed as a JSON array first; if that
	 * fails jsonArr stays null and is still handed to the parsers. Code 200 routes by request id,
	 * 158111725 to updateWeekList and 2045183 to updateCommanders; 801 and 802 leave for the login
	 * screen; 404 and 806 only end loading, 806 with a toast; any other code ends loading and
	 * shows the server's message.
	 */
	@Override
	public void onServiceResponse(int actionTypeTask, ServiceResponse serviceResponse) {
		JSONArray jsonArr = null;
		try {
			jsonArr = new JSONArray(serviceResponse.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (serviceResponse.getErrorCode()) {
			case 200:
				failed = false;

				switch (actionTypeTask) {
					case 158111725:
						try {
							CalendarDTOView mettingPrivateDTO = new CalendarDTOView();
							updateWeekList(mettingPrivateDTO.parseMeetingArray(jsonArr));
						} catch (JSONException e) {
							e.printStackTrace();
							endLoading();
							if (getActivity() != null)
								FunctionCommon.showErrorMessage(201, "", voActivity);
						} catch (ParseException e) {
							e.printStackTrace();
							endLoading();
							if (getActivity() != null)
								FunctionCommon.showErrorMessage(201, "", voActivity);
						}
						break;
					case 2045183:
						// A parse error in the commander answer is only logged; the loading state
						// set by the week request is left as it is.
						try {
							ItemCalendarComander calenderComander = new ItemCalendarComander();
							updateCommanders(calenderComander.parseFromArray(jsonArr));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
				break;

			case 801: // login failed
			case 802: // token invalid
				// Redirect to login screen
				redirectToLogin();
				voActivity.finish();
				break;

			case 404:
				endLoading();
				break;

			case 806: // not access module
				Toast.makeText(context, getResources().getString(R.string.str_task_not_access),
						Toast.LENGTH_SHORT).show();
				endLoading();
				break;

			default:
				loadingBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				dataLoaded = true;
				if (getActivity() != null)
					FunctionCommon.showErrorMessage(serviceResponse.getErrorCode(),
							serviceResponse.getMessage(), voActivity);
				break;
		}
	}

	/**
	 * Callback of the HTTP task started by requestWorkList. A code other than 200 from parseEvent
	 * ends loading and shows its error; 200 clears failed and hands the event to handleModelEvent.
	 */
	@Override
	public void onMessage(HTTPMessage message) {
		ModelEvent modelEvent = parseEvent(message);
		if (modelEvent.getCode() != 200) {
			loadingBar.setVisibility(View.GONE);

			listView.onRefreshComplete();
			dataLoaded = true;
			if (getActivity() != null)
				FunctionCommon.showErrorMessage(modelEvent.getCode(), modelEvent.getMessage(),
						voActivity);
		} else {
			failed = false;
			handleModelEvent(modelEvent);
		}
	}

	/**
	 * Treats the call as failed and maps the result for the error dialog: -1 stays -1, 500 stays
	 * 500 and every other code becomes 404, so 503 is reported as 404. The dialog shows only while
	 * the fragment is visible to the user, and with an empty list the commander line stays visible
	 * if names are known.
	 */
	@Override
	public void onResponse(HTTPResponse response) {
		failed = true;
		int code;
		if (response.getResultCode() == -1) {
			code = -1;
		} else if (response.getResultCode() == 500) {
			code = 500;
		} else {
			code = 404;
		}
		if (getActivity() != null && userVisible) {
			FunctionCommon.showErrorMessage(code, "", voActivity);
		}
		loadingBar.setVisibility(View.GONE);
		dataLoaded = true;
		listView.onRefreshComplete();
		if (items.size() <= 0) {
			if (commanderNames != null && commanderNames.length() > 0) {
				commanderTV.setText(Html.fromHtml(getResources().getString(R.string.str_commander, commanderNames)));
				commanderTV.setVisibility(View.VISIBLE);

			} else {
				commanderTV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Applies a parsed event by action type: 158111725 does what updateWeekList does, 2045182
	 * fills items with the work entries grouped by leader without day filtering, and 2045183 does
	 * what updateCommanders does. Any other type changes nothing.
	 */
	public void handleModelEvent(ModelEvent modelEvent) {
		int i = 0;
		switch (modelEvent.getAction().actionType) {
			case 158111725:
				dataLoaded = true;
				layoutDateCalendar.setVisibility(View.VISIBLE);
				weekItems.clear();
				weekItems = (ArrayList) modelEvent.getPayload();

				items.clear();
				if (weekItems != null) {
					items.addAll(groupByLeader(filterByType(weekItems,
							String.valueOf(FragmentTabCalendar.selectedDay))));
					showMeetingMarkers();

				}

				if (allItems == null) {
					allItems = new ArrayList<Object>();
				}
				allItems.clear();
				allItems.addAll(weekItems);

				adapter.notifyDataSetChanged();
				updateEmptyState();
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				if (loadingBar.getVisibility() == View.VISIBLE) {
					loadingBar.setVisibility(View.GONE);
				}
				break;
			case 2045182:
				dataLoaded = true;
				items.clear();
				if (modelEvent.getPayload() != null) {
					items.addAll(groupByLeader((ArrayList) modelEvent.getPayload()));
				}
				adapter.notifyDataSetChanged();
				updateEmptyState();
				listView.onRefreshComplete();
				loadingBar.setVisibility(View.GONE);
				break;
			case 2045183:
				commanders.clear();
				commanders = (ArrayList) modelEvent.getPayload();

				// get name of commaders
				commanderNames = "";
				if (commanders != null && commanders.size() > 0) {
					for (i = 0; i < commanders.size(); i++) {
						if (((ItemCalendarComander) commanders.get(i)).getGroupLevel() != null &&
								((ItemCalendarComander) commanders.get(i)).getGroupLevel().equals("0")
								) {
							if (((ItemCalendarComander) commanders.get(i)).getStaffName().length() > 0
									&& !((ItemCalendarComander) commanders.get(i)).getStaffName().trim()
											.equals("null")) {
								if (commanderNames.length() != 0) {
									commanderNames = commanderNames + ", ";
								}
								commanderNames = commanderNames
										+ ((ItemCalendarComander) commanders.get(i)).getStaffName();
							}
						}
					}
				}
				if (commanderNames.length() > 0) {
					commanderTV.setText(Html.fromHtml(getResources().getString(R.string.str_commander, commanderNames)));
				} else {
					commanderTV.setText("");
				}

				adapter.notifyDataSetChanged();
				updateEmptyState();
				break;
		}
	}

	/**
	 * Type "0" tags the action as 2045181 and "1" as 2045182; the answer returns through onMessage
	 * or onResponse. The mobile assistant login data is used when it is non-empty, otherwise the
	 * normal login data. A JSON error while building the body shows error 201 and sends no
	 * request.
	 */
	public void requestWorkList(String type) {
		noCalendarTV.setVisibility(View.GONE);
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.actionResult = context;
		if (Utils.equalsIgnoreCase2(type, "0")) {
			actionEvent.actionType = 2045181;
		}
		if (Utils.equalsIgnoreCase2(type, "1")) {
			actionEvent.actionType = 2045182;
		}

		CalendarRequest calendarRequest = new CalendarRequest();
		try {
			String loginData;
			if (GlobalInfo.MOBILE_ASSISTANT_DATA_RESPONSE != null
					&& GlobalInfo.MOBILE_ASSISTANT_DATA_RESPONSE.length() > 0) {
				loginData = GlobalInfo.MOBILE_ASSISTANT_DATA_RESPONSE;
			} else {
				loginData = GlobalInfo.LOGIN_DATA_RESPONSE;
			}

			HTTPRequest request = calendarRequest.buildRpcRequest(
					"myMeeting.getWorkMeetingBGD",
					calendarRequest.buildFiveFieldJson(loginData,
							GlobalInfo.USER_SIGNED_DATA_RESPONSE, type,
							DateConvert.getDateTimeCurrent(), "0"),
					actionEvent, voActivity, "", this);
			HttpAsyncTask asyncTask = new HttpAsyncTask(request, 30 * 1000, voActivity);
			// From Honeycomb on, AsyncTask.execute runs tasks one after another on a single serial
			// executor, so the thread pool executor is used to let this request run alongside
			// other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asyncTask.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			FunctionCommon.showErrorMessage(201, "", voActivity);
		}
		if (!refreshing) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The cast throws ClassCastException when the host is not a VOfficeActivity.
	 */
	@Override
	public void onAttach(Activity hostActivity) {
		super.onAttach(hostActivity);
		voActivity = (VOfficeActivity) hostActivity;
	}

	/**
	 * The first switch handles the tab buttons, the week arrows and the current-week link and
	 * returns; the second handles the day cells. A day tap records selectedDay (1 for Sunday, 2 to
	 * 7 for Monday to Saturday) and refilters weekItems locally without a network call.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_Calendar_meeting:
				// Ignored while a request is pending. When allItems holds the week's data the
				// meeting list is rebuilt locally; otherwise the dots are hidden and the week is
				// requested again.
				if (dataLoaded) {
					FragmentTabCalendar.needRefresh = false;
					if (allItems != null && allItems.size() > 0) {
						weekItems.clear();
						weekItems.addAll(allItems);

						viewMode = 1;
						items.clear();
						items.addAll(groupByLeader(filterByType(allItems,
								String.valueOf(FragmentTabCalendar.selectedDay))));
						adapter.notifyDataSetChanged();
						meetingButton
								.setBackgroundResource(R.drawable.chart_bg_left_focus);
						meetingButton.setTextColor(context.getResources().getColor(
								R.color.WHITE_COLOR));
						workButton
								.setBackgroundResource(R.drawable.chart_bg_right_default);
						workButton.setTextColor(context.getResources().getColor(
								R.color.COLOR_BUTTON));
						layoutDateCalendar.setVisibility(View.VISIBLE);
						updateEmptyState();
					} else {
						items.clear();
						adapter.notifyDataSetChanged();

						hideMarkers();
						meetingButton
								.setBackgroundResource(R.drawable.chart_bg_left_focus);
						meetingButton.setTextColor(context.getResources().getColor(
								R.color.WHITE_COLOR));
						workButton
								.setBackgroundResource(R.drawable.chart_bg_right_default);
						workButton.setTextColor(context.getResources().getColor(
								R.color.COLOR_BUTTON));
						layoutDateCalendar.setVisibility(View.VISIBLE);
						refreshing = false;
						dataLoaded = false;
						requestWeekMeetings(currentType);

						viewMode = 1;

					}
				}
				return;
			case R.id.btn_Calendar_woork:
				// The director's work of this week, not filtered by day; the answer (id
				// 2045182) is handled in handleModelEvent.
				if (dataLoaded) {
					// dataLoaded is cleared after the request is sent, so further tab taps are
					// ignored until the work answer arrives.
					items.clear();
					adapter.notifyDataSetChanged();
					meetingButton.setBackgroundResource(R.drawable.bg_sign_doc_default);
					meetingButton.setTextColor(context.getResources().getColor(R.color.COLOR_BUTTON));
					workButton.setBackgroundResource(R.drawable.bg_sign_tran_money_forcus);
					workButton.setTextColor(context.getResources().getColor(R.color.WHITE_COLOR));
					layoutDateCalendar.setVisibility(View.GONE);
					viewMode = 2;
					refreshing = false;
					requestWorkList(pendingType);
					dataLoaded = false;
				}
				return;
			case R.id.img_pre_week:
				weekOffset--;
				refreshWeek();
				return;
			case R.id.img_next_week:
				if (weekOffset >= 4) {
					return;
				}
				weekOffset++;
				refreshWeek();
				return;

			case R.id.tv_rever_curent_week:
				// Resetting selectedDay to 0 makes highlightToday choose today again.
				FragmentTabCalendar.selectedDay = 0;
				weekOffset = 0;
				refreshWeek();
				return;
		}
		switch (v.getId()) {
			case R.id.layout_dayOfWeek2:
				selectDay(R.id.tv_thu2);
				FragmentTabCalendar.selectedDay = 2;
				break;

			case R.id.layout_dayOfWeek3:
				selectDay(R.id.tv_thu3);
				FragmentTabCalendar.selectedDay = 3;
				break;

			case R.id.layout_dayOfWeek4:
				selectDay(R.id.tv_thu4);
				FragmentTabCalendar.selectedDay = 4;
				break;

			case R.id.layout_dayOfWeek5:
				selectDay(R.id.tv_thu5);
				FragmentTabCalendar.selectedDay = 5;
				break;

			case R.id.layout_dayOfWeek6:
				selectDay(R.id.tv_thu6);
				FragmentTabCalendar.selectedDay = 6;
				break;

			case R.id.layout_dayOfWeek7:
				selectDay(R.id.tv_thu7);
				FragmentTabCalendar.selectedDay = 7;
				break;

			case R.id.layout_dayOfWeekCn:
				selectDay(R.id.tv_thuCn);
				FragmentTabCalendar.selectedDay = 1;
				break;
			default:
				return;
		}

		// Rebuilds the list for the newly chosen day from the cached weekItems.
		items.clear();
		items.addAll(groupByLeader(filterByType(weekItems, String
				.valueOf(FragmentTabCalendar.selectedDay))));
		adapter.notifyDataSetChanged();
		updateEmptyState();
		// Whitens today's number and dot again, since selectDay has just turned every other number
		// black.
		highlightSelectedDay();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the app's language to the host after a configuration change.
		Utils.applyLanguage(voActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey("TestFragment:Content")) {
			savedContent = savedInstanceState.getString("TestFragment:Content");
		}
	}

	/**
	 * Sets context before bindViews, which reads colors through it, then refreshWeek draws the
	 * strip and starts the first loads. selectWorkTab runs here only when the visible hint arrived
	 * before this first view creation; later visibility changes reach it through
	 * setUserVisibleHint.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.layout_fragment_lich_tuan_bgd, container, false);
		context = getActivity();		
		bindViews(rootView);

		hideDayBackgrounds();

		refreshWeek();
		if ((userVisible & !viewCreated)) {
			selectWorkTab();
		}
		viewCreated = true;

		return rootView;
	}

	/**
	 * Only the two ServerRequest callers are flagged; the HttpAsyncTask started by requestWorkList
	 * is not kept in a field.
	 */
	@Override
	public void onDestroy() {
		if (workCaller != null) {
			workCaller.setCallbackSuppressed(true);
		}
		if (meetingCaller != null) {
			meetingCaller.setCallbackSuppressed(true);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("TestFragment:Content", savedContent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Called by the host pager as the tab becomes shown or hidden. needRefresh is cleared whenever
	 * the tab is visible, and once the views exist selectWorkTab runs, which reloads only when the
	 * meeting list is empty.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.userVisible = isVisibleToUser;
		if (this.userVisible == true) {
			FragmentTabCalendar.needRefresh = false;
		}
		if ((userVisible & viewCreated)) {
			
			selectWorkTab();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
}
