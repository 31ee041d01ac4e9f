/*
 * Shows the meetings of one week, Monday to Sunday, in a strip of seven day cells and a
 * pull-to-refresh list that is filtered to the chosen day. onCreateView binds the views and calls
 * updateWeekView, which works out the dates for the current weekOffset and starts two server
 * requests: one for the week's meetings and one for its commanders. Their answers come back
 * through onServiceResponse, or through onMessage and onResponse on the HTTP path, and rebuild the
 * adapter, the day markers and the commander line. The chosen day lives in the static
 * FragmentTabCalendar.selectedDay, and the commander data lives in static fields, so both outlive
 * any one fragment instance. The flags dataReady, refreshing and loadFailed tie the loading bar,
 * the pull gesture and the empty-state text to the request that is in flight.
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
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one week of meetings from Monday to Sunday: a day strip with a marker on each day that has
 * meetings, and a list filtered to the selected day. The week shown is weekOffset weeks away from
 * the current one. The selected day is stored in the static FragmentTabCalendar.selectedDay
 * as a Calendar constant (SUNDAY=1 to SATURDAY=7), where 0 means no day is chosen.
 */
public final class CalendarWeekCurentFragment extends Fragment implements
        View.OnClickListener, HTTPListenner, ConnectServiceListener {
    // requests
    private ServerRequest weekRequest;
    /**
     * Both requests are kept in fields so that onDestroy can reach them. Each new load replaces
     * the object left by the previous one.
     */
    private ServerRequest commanderRequest;
    // day views
    LinearLayout layoutMon, layoutTue, layoutWed, layoutThu, layoutFri, layoutSat, layoutSun;
    /**
     * These are the selection backgrounds, one per day cell. The selected day's background is
     * shown unless that day's today background is already visible.
     */
    ImageView bgMon, bgTue, bgWed, bgThu, bgFri, bgSat, bgSun;
    /**
     * These are made visible only by resetWeekStyles, and only in mode "2". showDayBackgroundById
     * and highlightSelectedText check them to decide whether a day is today.
     */
    ImageView todayBgMon, todayBgTue, todayBgWed, todayBgThu, todayBgFri, todayBgSat, todayBgSun;
    /**
     * A marker is visible on each day that has at least one meeting. The white circle image marks
     * the day that is highlighted.
     */
    ImageView markerMon, markerTue, markerWed, markerThu, markerFri, markerSat, markerSun;
    /**
     * In mode "2", setDayNumbers writes the two-digit day of the month into these labels.
     * highlightDayLabel and highlightSelectedText switch their colour between black and white.
     */
    TextView labelMon, labelTue, labelWed, labelThu, labelFri, labelSat, labelSun;
    TextView dateMon, dateTue, dateWed, dateThu, dateFri, dateSat, dateSun;
    /**
     * Shows the title built in updateWeekView from the week number and the Monday and Sunday
     * dates.
     */
    TextView selectedDateView;
    // models
    ArrayList meetings;
    /**
     * Holds the whole list from the last meeting load. meetings is the list handed to the adapter
     * for day filtering, and markMeetingDays reads this copy instead.
     */
    ArrayList allMeetings;
    /**
     * A new adapter is built on each successful meeting load. filter takes a Calendar day-of-week
     * constant as a string, for example "4" for Wednesday.
     */
    CalendarAdapter adapter;
    /**
     * Static, so it is shared by every instance. loadCommanders clears it before a request, and
     * each commander response replaces it.
     */
    public static ArrayList commanders;
    /**
     * A comma-separated list of the staff names whose group level is not "0". It is empty when no
     * name qualifies, and the commander line stays hidden while it is null or empty.
     */
    public static String commanderSummary;
    // views
    TextView commanderText;
    /**
     * Shown only when the filtered list is empty, no transport failure was recorded, and dataReady
     * is true.
     */
    TextView emptyView;
    ProgressBar loadingBar;
    TextView backToCurrentWeek;
    PullToRefreshListView listView;
    // state
    boolean loadFailed = false;
    /**
     * Set to true by the pull-to-refresh handler. The load methods then skip the loading bar,
     * because the list shows its own refresh indicator.
     */
    boolean refreshing = false;
    int weekStartDay, weekEndDay, currentDay;
    // week
    int[] markedDays = new int[7];
    /**
     * Holds the day of the month for Monday through Sunday of the week on screen.
     */
    int[] dayNumbers = new int[7];
    /**
     * Holds the dates in dd/MM/yyyy form. Index 0 (Monday) and index 6 (Sunday) go into the title.
     */
    String[] dateLabels = new String[7];
    // config
    boolean visibleToUser = false;
    /**
     * Becomes true at the end of onCreateView. setUserVisibleHint checks it so that refreshIfStale
     * never touches views that are not bound yet.
     */
    boolean viewCreated = false;
    /**
     * False while a meeting load is in flight. Pull-to-refresh does nothing until it is true
     * again, and the empty text and commander line wait for it.
     */
    boolean dataReady = false;
    /**
     * Counts weeks from the current one. The previous-week button has no lower limit, and the
     * next-week button stops at 4.
     */
    private int weekOffset = 0;
    /**
     * resetWeekStyles sets this to today's weekday in mode "2". It is separate from the static
     * FragmentTabCalendar.selectedDay that drives the filtering.
     */
    private int selectedDay = 0;
    /**
     * The mode is sent to the server and picks the request id. Mode "2" turns on the marking of
     * today and keeps the stored day selection across loads.
     */
    String mode;
    // external
    VOfficeActivity activity;
    /**
     * Set from getActivity in onCreateView. Network checks and resource lookups use it.
     */
    Context context;
    /**
     * Shown grey and made unclickable once weekOffset reaches 4.
     */
    private ImageView nextWeekButton;
    private ImageView prevWeekButton;

    /**
     * A value of 0 gives mode "2" and a value of 2 gives mode "4". Any other value leaves mode
     * null.
     */
    public static CalendarWeekCurentFragment newInstance(int value) {
        CalendarWeekCurentFragment fragment = new CalendarWeekCurentFragment();
        switch (value) {
            case 0:
                fragment.mode = "2";
                break;
            case 2:
                fragment.mode = "4";
                break;
        }
        return fragment;
    }

    /**
     * Runs when the fragment is visible and its view exists. refreshing is cleared first, so the
     * reload depends only on whether meetings is null or empty. When there is nothing to reload,
     * only the loading bar is hidden.
     */
    private void refreshIfStale() {
        refreshing = false;
        if (refreshing || meetings == null || meetings.size() <= 0) {
            loadCommanders();
            dataReady = false;
            loadWeekMeetings(mode);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Every caller in this class passes null for the typeface and changes only the colour.
     */
    private void applyTextStyle(Typeface typeface, int textColor, TextView target) {
        target.setTypeface(typeface);
        target.setTextColor(textColor);
    }

    /**
     * Needs context to be set already, because it reads colours through context.getResources(). It
     * must run before updateWeekView or any other method that touches the day views. The lists and
     * the adapter are created only when they are null, so a re-created view reuses data that was
     * already loaded.
     */
    private void bindViews(View root) {
        commanderText = root.findViewById(R.id.tv_show_comander_when_no_data);
        emptyView = root.findViewById(R.id.tv_not_calendar);
        // Stays hidden until a load finishes and leaves the filtered list empty.
        emptyView.setVisibility(View.GONE);
        int grayColor = context.getResources().getColor(
                R.color.TextColorTitleCommon_Gray_New);
        applyTextStyle(null, grayColor, emptyView);

        selectedDateView = root.findViewById(R.id.tv_date_ngay_chon);
        applyTextStyle(null,
                context.getResources().getColor(R.color.BLACK_COLOR),
                selectedDateView);

        labelMon = root.findViewById(R.id.tv_thu2);
        labelTue = root.findViewById(R.id.tv_thu3);
        labelWed = root.findViewById(R.id.tv_thu4);
        labelThu = root.findViewById(R.id.tv_thu5);
        labelFri = root.findViewById(R.id.tv_thu6);
        labelSat = root.findViewById(R.id.tv_thu7);
        labelSun = root.findViewById(R.id.tv_thuCn);

        dateMon = root.findViewById(R.id.tv_dayOfWeek2);
        dateTue = root.findViewById(R.id.tv_dayOfWeek3);
        dateWed = root.findViewById(R.id.tv_dayOfWeek4);
        dateThu = root.findViewById(R.id.tv_dayOfWeek5);
        dateFri = root.findViewById(R.id.tv_dayOfWeek6);
        dateSat = root.findViewById(R.id.tv_dayOfWeek7);
        dateSun = root.findViewById(R.id.tv_dayOfWeekCn);

        applyTextStyle(null, grayColor, dateMon);
        applyTextStyle(null, grayColor, dateTue);
        applyTextStyle(null, grayColor, dateWed);
        applyTextStyle(null, grayColor, dateThu);
        applyTextStyle(null, grayColor, dateFri);
        applyTextStyle(null, grayColor, dateSat);
        applyTextStyle(null, grayColor, dateSun);

        layoutMon = root.findViewById(R.id.layout_dayOfWeek2);
        layoutTue = root.findViewById(R.id.layout_dayOfWeek3);
        layoutWed = root.findViewById(R.id.layout_dayOfWeek4);
        layoutThu = root.findViewById(R.id.layout_dayOfWeek5);
        layoutFri = root.findViewById(R.id.layout_dayOfWeek6);
        layoutSat = root.findViewById(R.id.layout_dayOfWeek7);
        layoutSun = root.findViewById(R.id.layout_dayOfWeekCn);

        layoutMon.setOnClickListener(this);
        layoutMon.setOnClickListener(this);
        layoutTue.setOnClickListener(this);
        layoutWed.setOnClickListener(this);
        layoutThu.setOnClickListener(this);
        layoutFri.setOnClickListener(this);
        layoutSat.setOnClickListener(this);
        layoutSun.setOnClickListener(this);

        bgMon = root.findViewById(R.id.img_bg_thu2);
        bgTue = root.findViewById(R.id.img_bg_thu3);
        bgWed = root.findViewById(R.id.img_bg_thu4);
        bgThu = root.findViewById(R.id.img_bg_thu5);
        bgFri = root.findViewById(R.id.img_bg_thu6);
        bgSat = root.findViewById(R.id.img_bg_thu7);
        bgSun = root.findViewById(R.id.img_bg_thuCn);

        markerMon = root.findViewById(R.id.img_is_metting_on_day_thu2);
        markerTue = root.findViewById(R.id.img_is_metting_on_day_thu3);
        markerWed = root.findViewById(R.id.img_is_metting_on_day_thu4);
        markerThu = root.findViewById(R.id.img_is_metting_on_day_thu5);
        markerFri = root.findViewById(R.id.img_is_metting_on_day_thu6);
        markerSat = root.findViewById(R.id.img_is_metting_on_day_thu7);
        markerSun = root.findViewById(R.id.img_is_metting_on_day_thuCn);

        // All markers start hidden. markMeetingDays reveals the days that have meetings once data
        // exists.
        markerMon.setVisibility(View.INVISIBLE);
        markerTue.setVisibility(View.INVISIBLE);
        markerWed.setVisibility(View.INVISIBLE);
        markerThu.setVisibility(View.INVISIBLE);
        markerFri.setVisibility(View.INVISIBLE);
        markerSat.setVisibility(View.INVISIBLE);
        markerSun.setVisibility(View.INVISIBLE);

        // today backgrounds
        todayBgMon = root.findViewById(R.id.img_bg_thu2_today);
        todayBgTue = root.findViewById(R.id.img_bg_thu3_today);
        todayBgWed = root.findViewById(R.id.img_bg_thu4_today);
        todayBgThu = root.findViewById(R.id.img_bg_thu5_today);
        todayBgFri = root.findViewById(R.id.img_bg_thu6_today);
        todayBgSat = root.findViewById(R.id.img_bg_thu7_today);
        todayBgSun = root.findViewById(R.id.img_bg_thuCn_today);

        loadingBar = root.findViewById(R.id.prBarLoading);
        // pull-to-refresh list
        listView = root
                .findViewById(R.id.pull_refresh_list_lich_hop);
        // A pull while offline shows the network error and ends the gesture after 200 ms. A pull
        // while dataReady is true reloads both requests. A pull during an unfinished load just
        // ends the gesture.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            private final CalendarWeekCurentFragment fragment = CalendarWeekCurentFragment.this;

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                if (!Utils.isNetworkAvailable(fragment.context)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunctionCommon.showErrorMessage(-1, "", fragment.activity);
                            fragment.listView.onRefreshComplete();
                        }
                    }, 200);
                } else if (fragment.dataReady) {
                    // Setting refreshing to true first keeps loadWeekMeetings from showing the
                    // loading bar under the list's own indicator.
                    fragment.refreshing = true;
                    fragment.loadCommanders();
                    fragment.loadWeekMeetings(fragment.mode);
                    // dataReady is cleared once both requests are out. Any further pull before a
                    // response arrives lands in the else branch below and ends at once.
                    fragment.dataReady = false;
                } else {
                    fragment.listView.onRefreshComplete();
                }
            }
        });

        // Kept when they already exist, so meetings loaded before the view was re-created stay
        // available to markMeetingDays in onCreateView.
        if (meetings == null) {
            meetings = new ArrayList();
        }
        if (allMeetings == null) {
            allMeetings = new ArrayList();
        }
        if (commanders == null) {
            commanders = new ArrayList();
        }

        if (adapter == null) {
            // Wraps the meetings list with no day filter. selectDay or the load handlers apply the
            // filter later.
            adapter = new CalendarAdapter(getActivity(), 0, meetings, true);
        }

        listView.setAdapter(adapter);

        prevWeekButton = root
                .findViewById(R.id.img_pre_week);
        prevWeekButton.setOnClickListener(this);
        nextWeekButton = root
                .findViewById(R.id.img_next_week);
        nextWeekButton.setOnClickListener(this);
        backToCurrentWeek = root
                .findViewById(R.id.tv_rever_curent_week);
        backToCurrentWeek.setOnClickListener(this);
    }

    /**
     * Resets all seven markers to the plain circle, then whitens the given one. The argument is
     * one of the seven, so the reset has to come first.
     */
    private void highlightMarker(ImageView active) {
        markerMon.setImageResource(R.drawable.img_circel_smail);
        markerTue.setImageResource(R.drawable.img_circel_smail);
        markerWed.setImageResource(R.drawable.img_circel_smail);
        markerThu.setImageResource(R.drawable.img_circel_smail);
        markerFri.setImageResource(R.drawable.img_circel_smail);
        markerSat.setImageResource(R.drawable.img_circel_smail);
        markerSun.setImageResource(R.drawable.img_circel_smail);
        active.setImageResource(R.drawable.img_circel_smail_white);
    }

    /**
     * Resets all seven labels to black, then whites out the given one. The order matters for the
     * same reason as in highlightMarker.
     */
    private void highlightDayLabel(TextView active) {
        labelMon.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelTue.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelWed.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelThu.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelFri.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelSat.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelSun.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        active.setTextColor(getResources()
                .getColor(R.color.WHITE_COLOR));
    }

    /**
     * Called from onServiceResponse for both meeting request ids, and returns early when the
     * fragment is detached. The items are copied into a fresh meetings list and mirrored into
     * allMeetings. The markers are then redrawn, the adapter is rebuilt, and a day is chosen for
     * the filter.
     */
    private void onMeetingsLoaded(List items) {
        if (getActivity() == null) {
            return;
        }
        dataReady = true;
        // items must be an ArrayList or null. Any other List type fails this cast.
        ArrayList tempList = (ArrayList) items;
        meetings = new ArrayList();
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                meetings.add(i, tempList.get(i));
            }
        }
        allMeetings.clear();
        allMeetings.addAll(meetings);
        hideAllMarkers();
        for (int i = 0; i < markedDays.length; i++) {
            markedDays[i] = 0;
        }
        if (meetings != null) {
            markMeetingDays();
            adapter = new CalendarAdapter(getActivity(), 0,
                    meetings, true);
            // Outside mode "2", the first marked day from Monday onward is selected. For example,
            // meetings on Thursday and Sunday give markedDays {0,0,0,5,0,0,1}, so selectDay(5)
            // picks Thursday. When no day is marked, nothing is selected.
            if (!Utils.equalsIgnoreCase2(mode, "2")) {
                for (int i = 0; i < markedDays.length; i++) {
                    if (markedDays[i] != 0) {
                        selectDay(markedDays[i]);
                        break;
                    }
                }
            } else {
                // In mode "2" with no stored day, the adapter filter gets "0", the no-day value,
                // and then the empty state is refreshed. A stored day is selected again instead.
                if (FragmentTabCalendar.selectedDay == 0) {
                    adapter.filter(String
                            .valueOf(FragmentTabCalendar.selectedDay));
                    updateEmptyState();
                } else {
                    selectDay(FragmentTabCalendar.selectedDay);
                }
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Ends a pull-to-refresh gesture and hides the loading bar, whichever of the two started
        // this load.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the CalendarRequest parser by the message code. A code matching neither case, or a
     * parser that throws, leaves the plain new ModelEvent as the result, and onMessage then judges
     * it by its getCode.
     */
    private ModelEvent parseModelEvent(HTTPMessage message) {
        CalendarRequest helper = new CalendarRequest();
        ModelEvent event = new ModelEvent();
        switch (message.getCode()) {
            // current week meetings
            case 158111722:
                try {
                    event = helper
                            .parseCalendarResponse(
                                    message, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // commanders
            case 2045183:
                try {
                    event = helper
                            .parseCommanderResponse(
                                    message, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return event;
    }

    private void hideAllMarkers() {
        markerMon.setVisibility(View.INVISIBLE);
        markerTue.setVisibility(View.INVISIBLE);
        markerWed.setVisibility(View.INVISIBLE);
        markerThu.setVisibility(View.INVISIBLE);
        markerFri.setVisibility(View.INVISIBLE);
        markerSat.setVisibility(View.INVISIBLE);
        markerSun.setVisibility(View.INVISIBLE);
    }

    /**
     * dayOfWeek is a Calendar constant from SUNDAY (1) to SATURDAY (7). Nothing happens while
     * adapter is null. Each case shows the day's background, filters the adapter to that day,
     * stores the day in the static field, and whitens the label and marker. For example,
     * selectDay(4) filters on "4" and highlights Wednesday.
     */
    private void selectDay(int dayOfWeek) {
        if (adapter == null) {
            return;
        }
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                showDayBackgroundById(R.id.tv_thuCn);
                adapter.filter(String.valueOf(dayOfWeek));
                FragmentTabCalendar.selectedDay = dayOfWeek;
                highlightDayLabel(labelSun);
                highlightMarker(markerSun);
                break;
            case Calendar.MONDAY:
                showDayBackgroundById(R.id.tv_thu2);
                adapter.filter(String.valueOf(dayOfWeek));
                FragmentTabCalendar.selectedDay = dayOfWeek;
                highlightDayLabel(labelMon);
                highlightMarker(markerMon);
                break;
            case Calendar.TUESDAY:
                showDayBackgroundById(R.id.tv_thu3);
                adapter.filter(String.valueOf(dayOfWeek));
                FragmentTabCalendar.selectedDay = dayOfWeek;
                highlightDayLabel(labelTue);
                highlightMarker(markerTue);
                break;
            case Calendar.WEDNESDAY:
                showDayBackgroundById(R.id.tv_thu4);
                adapter.filter(String.valueOf(dayOfWeek));
                FragmentTabCalendar.selectedDay = dayOfWeek;
                highlightDayLabel(labelWed);
                highlightMarker(markerWed);
                break;
            case Calendar.THURSDAY:
                showDayBackgroundById(R.id.tv_thu5);
                adapter.filter(String.valueOf(dayOfWeek));
                FragmentTabCalendar.selectedDay = dayOfWeek;
                highlightDayLabel(labelThu);
                highlightMarker(markerThu);
                break;
            case Calendar.FRIDAY:
                showDayBackgroundById(R.id.tv_thu6);
                adapter.filter(String.valueOf(dayOfWeek));
                FragmentTabCalendar.selectedDay = dayOfWeek;
                highlightDayLabel(labelFri);
                highlightMarker(markerFri);
                break;
            case Calendar.SATURDAY:
                showDayBackgroundById(R.id.tv_thu7);
                adapter.filter(String.valueOf(dayOfWeek));
                FragmentTabCalendar.selectedDay = dayOfWeek;
                highlightDayLabel(labelSat);
                highlightMarker(markerSat);
                break;
        }
        // highlightSelectedText runs after the chosen day's highlight, so today's label and marker
        // are whitened again and stay white even when another day is chosen.
        updateEmptyState();
        highlightSelectedText();
    }

    /**
     * Acts only when the background is hidden, so tapping the day that is already selected changes
     * nothing. All selection backgrounds are hidden first so that only one remains visible, and
     * then the view plays alpha_image_out.
     */
    private void showDayHighlight(View dayHighlight) {
        if (dayHighlight.getVisibility() == View.INVISIBLE) {
            hideDayBackgrounds();
            dayHighlight.setVisibility(View.VISIBLE);
            dayHighlight.startAnimation(AnimationUtils
                    .loadAnimation(context,
                            R.anim.alpha_image_out));
        }
    }

    /**
     * Offline, it shows the error and sets dataReady to true so that a later pull can retry.
     * Online, the request id comes from mode, and modes "3" and "5" share one id. The parameters
     * come from buildListParams(mode, weekOffset), and the answer arrives in onServiceResponse
     * because this fragment is the listener.
     */
    private void loadWeekMeetings(String mode) {
        emptyView.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            dataReady = true;
        } else {
            weekRequest = new ServerRequest();
            if (Utils.equalsIgnoreCase2(mode, "2")) {
                weekRequest.setRequestId(158111722);
            }
            if (Utils.equalsIgnoreCase2(mode, "3")) {
                weekRequest.setRequestId(15811172);
            }
            if (Utils.equalsIgnoreCase2(mode, "4")) {
                weekRequest.setRequestId(158111724);
            }
            if (Utils.equalsIgnoreCase2(mode, "5")) {
                weekRequest.setRequestId(15811172);
            }
            CalendarRequest calendarRequest = new CalendarRequest();
            Map map = calendarRequest.buildListParams(mode,
                    weekOffset);
            weekRequest.executeParallel(activity, map,
                    "MettingWeek.getLstMeetingWeek", this);
            // The loading bar appears only for loads that did not start from a pull gesture.
            if (!refreshing) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from onServiceResponse with the parsed commander list. It builds the summary from
     * entries whose group level is not "0" and whose name is neither empty nor "null". For
     * example, A at level 1, B at level 0 and C at level 2 give "A, C".
     */
    private void updateCommanders(List list) {
        commanders.clear();
        if (list != null) {
            // The old shared list is cleared, and then the static field is pointed at the parsed
            // list itself. A null list leaves the cleared old list in place.
            commanders = (ArrayList) list;
        }
        commanderSummary = "";
        if (commanders != null && commanders.size() > 0) {
            for (int i = 0; i < commanders.size(); i++) {
                // A null group level or staff name throws here, because equals and length are
                // called on them directly.
                if (!((ItemCalendarComander) commanders.get(i))
                        .getGroupLevel().equals("0")) {
                    if (((ItemCalendarComander) commanders.get(i))
                            .getStaffName().length() > 0
                            && !((ItemCalendarComander) commanders.get(i))
                            .getStaffName().trim().equals("null")) {
                        if (commanderSummary.length() != 0) {
                            commanderSummary += ", ";
                        }
                        commanderSummary += ((ItemCalendarComander) commanders
                                .get(i)).getStaffName();
                    }
                }
            }
        }
        if (commanderSummary.length() > 0) {
            commanderText.setText(Html.fromHtml(getResources().getString(R.string.str_commander, commanderSummary)));
        } else {
            commanderText.setText("");
        }

        // Refreshing the empty state after the summary changes lets the commander line appear when
        // the selected day has no meetings.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Uses the default Calendar, so Sunday is 1 and Saturday is 7.
     */
    private int getTodayWeekday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The argument is a day label id. When that day's today background is not visible, its
     * selection background is shown. When it is visible, the switch falls through to hide every
     * selection background, so none is drawn over the today image. An unknown id changes nothing.
     */
    private void showDayBackgroundById(int id) {
        switch (id) {
            case R.id.tv_thu2:
                if (todayBgMon.getVisibility() == View.INVISIBLE) {
                    showDayHighlight(bgMon);
                    return;
                }
                break;
            case R.id.tv_thu3:
                if (todayBgTue.getVisibility() == View.INVISIBLE) {
                    showDayHighlight(bgTue);
                    return;
                }
                break;
            case R.id.tv_thu4:
                if (todayBgWed.getVisibility() == View.INVISIBLE) {
                    showDayHighlight(bgWed);
                    return;
                }
                break;
            case R.id.tv_thu5:
                if (todayBgThu.getVisibility() == View.INVISIBLE) {
                    showDayHighlight(bgThu);
                    return;
                }
                break;
            case R.id.tv_thu6:
                if (todayBgFri.getVisibility() == View.INVISIBLE) {
                    showDayHighlight(bgFri);
                    return;
                }
                break;
            case R.id.tv_thu7:
                if (todayBgSat.getVisibility() == View.INVISIBLE) {
                    showDayHighlight(bgSat);
                    return;
                }
                break;
            case R.id.tv_thuCn:
                if (todayBgSun.getVisibility() == View.INVISIBLE) {
                    showDayHighlight(bgSun);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only when the chosen day is today.
        hideDayBackgrounds();
    }

    /**
     * Fills dayNumbers for the current week only, starting from Monday in UK week rules. For a
     * Monday on the 29th of a 31-day month, it fills 29, 30, 31, 1, 2, 3, 4.
     */
    private void computeWeekDates() {
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 0; i < 7; i++) {
            dayNumbers[i] = cal.get(Calendar.DATE);
            cal.add(Calendar.DATE, 1);
        }
    }

    /**
     * Each meeting's getDayOfWeek string is parsed as an integer. The matching marker is shown and
     * its slot in markedDays is set. Values outside 1 to 7 are skipped, and a non-numeric string
     * makes Integer.valueOf throw NumberFormatException.
     */
    private void markMeetingDays() {
        if (allMeetings.size() > 0 && allMeetings != null) {
            for (int i = 0; i < allMeetings.size(); i++) {
                switch (Integer
                        .valueOf(((CalendarDTOView) allMeetings
                                .get(i)).getDayOfWeek())
                        .intValue()) {
                    case Calendar.SUNDAY:
                        markerSun.setVisibility(View.VISIBLE);
                        markedDays[6] = 1;
                        break;
                    case Calendar.MONDAY:
                        markedDays[0] = 2;
                        markerMon.setVisibility(View.VISIBLE);
                        break;
                    case Calendar.TUESDAY:
                        markerTue.setVisibility(View.VISIBLE);
                        markedDays[1] = 3;
                        break;
                    case Calendar.WEDNESDAY:
                        markerWed.setVisibility(View.VISIBLE);
                        markedDays[2] = 4;
                        break;
                    case Calendar.THURSDAY:
                        markerThu.setVisibility(View.VISIBLE);
                        markedDays[3] = 5;
                        break;
                    case Calendar.FRIDAY:
                        markerFri.setVisibility(View.VISIBLE);
                        markedDays[4] = 6;
                        break;
                    case Calendar.SATURDAY:
                        markerSat.setVisibility(View.VISIBLE);
                        markedDays[5] = 7;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Called by updateWeekView only when weekOffset is 0. It returns all labels, markers and
     * backgrounds to their plain state, and in mode "2" it then marks today. Finally it shows the
     * selection background for the stored day, unless that day is today.
     */
    private void resetWeekStyles() {
        labelMon.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelTue.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelWed.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelThu.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelFri.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelSat.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        labelSun.setTextColor(getResources()
                .getColor(R.color.BLACK_COLOR));
        markerMon.setImageResource(R.drawable.img_circel_smail);
        markerTue.setImageResource(R.drawable.img_circel_smail);
        markerWed.setImageResource(R.drawable.img_circel_smail);
        markerThu.setImageResource(R.drawable.img_circel_smail);
        markerFri.setImageResource(R.drawable.img_circel_smail);
        markerSat.setImageResource(R.drawable.img_circel_smail);
        markerSun.setImageResource(R.drawable.img_circel_smail);
        bgMon.setVisibility(View.INVISIBLE);
        bgTue.setVisibility(View.INVISIBLE);
        bgWed.setVisibility(View.INVISIBLE);
        bgThu.setVisibility(View.INVISIBLE);
        bgFri.setVisibility(View.INVISIBLE);
        bgSat.setVisibility(View.INVISIBLE);
        bgSun.setVisibility(View.INVISIBLE);

        todayBgMon.setVisibility(View.INVISIBLE);
        todayBgTue.setVisibility(View.INVISIBLE);
        todayBgWed.setVisibility(View.INVISIBLE);
        todayBgThu.setVisibility(View.INVISIBLE);
        todayBgFri.setVisibility(View.INVISIBLE);
        todayBgSat.setVisibility(View.INVISIBLE);
        todayBgSun.setVisibility(View.INVISIBLE);
        // Today's background is drawn only in mode "2". In other modes, the final switch alone
        // decides which background appears.
        if (Utils.equalsIgnoreCase2(mode, "2")) {
            // mark today in the current week
            switch (getTodayWeekday()) {
                case Calendar.MONDAY:
                    todayBgMon.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                    todayBgMon.setVisibility(View.VISIBLE);
                    // A stored day is filled in only when none was chosen, so a day picked earlier
                    // survives a reset. selectDay and the back-to-current-week button are the
                    // other writers of this value.
                    if (FragmentTabCalendar.selectedDay == 0) {
                        FragmentTabCalendar.selectedDay = Calendar.MONDAY;
                    }
                    selectedDay = Calendar.MONDAY;
                    break;
                case Calendar.TUESDAY:
                    todayBgTue.setVisibility(View.VISIBLE);
                    todayBgTue.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                    if (FragmentTabCalendar.selectedDay == 0) {
                        FragmentTabCalendar.selectedDay = Calendar.TUESDAY;
                    }
                    selectedDay = Calendar.TUESDAY;
                    break;
                case Calendar.WEDNESDAY:
                    todayBgWed.setVisibility(View.VISIBLE);
                    todayBgWed.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                    if (FragmentTabCalendar.selectedDay == 0) {
                        FragmentTabCalendar.selectedDay = Calendar.WEDNESDAY;
                    }
                    selectedDay = Calendar.WEDNESDAY;
                    break;
                case Calendar.THURSDAY:
                    todayBgThu.setVisibility(View.VISIBLE);
                    todayBgThu.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                    if (FragmentTabCalendar.selectedDay == 0) {
                        FragmentTabCalendar.selectedDay = Calendar.THURSDAY;
                    }
                    selectedDay = Calendar.THURSDAY;
                    break;
                case Calendar.FRIDAY:
                    todayBgFri.setVisibility(View.VISIBLE);
                    todayBgFri.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                    if (FragmentTabCalendar.selectedDay == 0) {
                        FragmentTabCalendar.selectedDay = Calendar.FRIDAY;
                    }
                    selectedDay = Calendar.FRIDAY;
                    break;
                case Calendar.SATURDAY:
                    todayBgSat.setVisibility(View.VISIBLE);
                    todayBgSat.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                    if (FragmentTabCalendar.selectedDay == 0) {
                        FragmentTabCalendar.selectedDay = Calendar.SATURDAY;
                    }
                    selectedDay = Calendar.SATURDAY;
                    break;
                case Calendar.SUNDAY:
                    todayBgSun.setVisibility(View.VISIBLE);
                    todayBgSun.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                    if (FragmentTabCalendar.selectedDay == 0) {
                        FragmentTabCalendar.selectedDay = Calendar.SUNDAY;
                    }
                    selectedDay = Calendar.SUNDAY;
                    break;
            }
        }
        // The literal cases 1 to 7 match Calendar.SUNDAY to SATURDAY. Each case returns, and a
        // stored value of 0 shows no selection background.
        switch (FragmentTabCalendar.selectedDay) {
            case 2:
                if (todayBgMon.getVisibility() == View.INVISIBLE) {
                    bgMon.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 3:
                if (todayBgTue.getVisibility() == View.INVISIBLE) {
                    bgTue.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 4:
                if (todayBgWed.getVisibility() == View.INVISIBLE) {
                    bgWed.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 5:
                if (todayBgThu.getVisibility() == View.INVISIBLE) {
                    bgThu.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 6:
                if (todayBgFri.getVisibility() == View.INVISIBLE) {
                    bgFri.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 7:
                if (todayBgSat.getVisibility() == View.INVISIBLE) {
                    bgSat.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 1:
                if (todayBgSun.getVisibility() == View.INVISIBLE) {
                    bgSun.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Only mode "2" writes the numbers. In other modes the labels are left unchanged.
     */
    private void setDayNumbers() {
        if (Utils.equalsIgnoreCase2(mode, "2")) {
            // A single-digit day gets a leading zero, so 5 becomes "05" while 12 stays "12". The
            // trailing append("") does not change the text.
            if (String.valueOf(dayNumbers[0]).length() == 1) {
                labelMon.setText(new StringBuilder("0")
                        .append(dayNumbers[0]).append("").toString());
            } else {
                labelMon.setText(new StringBuilder()
                        .append(dayNumbers[0]).append("").toString());
            }
            if (String.valueOf(dayNumbers[1]).length() == 1) {
                labelTue.setText(new StringBuilder("0")
                        .append(dayNumbers[1]).append("").toString());
            } else {
                labelTue.setText(new StringBuilder()
                        .append(dayNumbers[1]).append("").toString());
            }
            if (String.valueOf(dayNumbers[2]).length() == 1) {
                labelWed.setText(new StringBuilder("0")
                        .append(dayNumbers[2]).append("").toString());
            } else {
                labelWed.setText(new StringBuilder()
                        .append(dayNumbers[2]).append("").toString());
            }
            if (String.valueOf(dayNumbers[3]).length() == 1) {
                labelThu.setText(new StringBuilder("0")
                        .append(dayNumbers[3]).append("").toString());
            } else {
                labelThu.setText(new StringBuilder()
                        .append(dayNumbers[3]).append("").toString());
            }
            if (String.valueOf(dayNumbers[4]).length() == 1) {
                labelFri.setText(new StringBuilder("0")
                        .append(dayNumbers[4]).append("").toString());
            } else {
                labelFri.setText(new StringBuilder()
                        .append(dayNumbers[4]).append("").toString());
            }
            if (String.valueOf(dayNumbers[5]).length() == 1) {
                labelSat.setText(new StringBuilder("0")
                        .append(dayNumbers[5]).append("").toString());
            } else {
                labelSat.setText(new StringBuilder()
                        .append(dayNumbers[5]).append("").toString());
            }
            if (String.valueOf(dayNumbers[6]).length() == 1) {
                labelSun.setText(new StringBuilder("0")
                        .append(dayNumbers[6]).append("").toString());
            } else {
                labelSun.setText(new StringBuilder()
                        .append(dayNumbers[6]).append("").toString());
            }
        }
    }

    /**
     * Hides only the selection backgrounds. The today backgrounds are left as they are.
     */
    private void hideDayBackgrounds() {
        bgMon.setVisibility(View.INVISIBLE);
        bgTue.setVisibility(View.INVISIBLE);
        bgWed.setVisibility(View.INVISIBLE);
        bgThu.setVisibility(View.INVISIBLE);
        bgFri.setVisibility(View.INVISIBLE);
        bgSat.setVisibility(View.INVISIBLE);
        bgSun.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks the today backgrounds from Monday to Sunday and whitens the label and marker of the
     * first visible one. When none is visible, as on other weeks or outside mode "2", it returns
     * without a change.
     */
    private void highlightSelectedText() {
        ImageView imagem = null;
        if (todayBgMon.getVisibility() == View.VISIBLE) {
            labelMon.setTextColor(getResources()
                    .getColor(R.color.WHITE_COLOR));
            imagem = markerMon;
        } else if (todayBgTue.getVisibility() == View.VISIBLE) {
            labelTue.setTextColor(getResources()
                    .getColor(R.color.WHITE_COLOR));
            imagem = markerTue;
        } else if (todayBgWed.getVisibility() == View.VISIBLE) {
            labelWed.setTextColor(getResources()
                    .getColor(R.color.WHITE_COLOR));
            imagem = markerWed;
        } else if (todayBgThu.getVisibility() == View.VISIBLE) {
            labelThu.setTextColor(getResources()
                    .getColor(R.color.WHITE_COLOR));
            imagem = markerThu;
        } else if (todayBgFri.getVisibility() == View.VISIBLE) {
            labelFri.setTextColor(getResources()
                    .getColor(R.color.WHITE_COLOR));
            imagem = markerFri;
        } else if (todayBgSat.getVisibility() == View.VISIBLE) {
            labelSat.setTextColor(getResources()
                    .getColor(R.color.WHITE_COLOR));
            imagem = markerSat;
        } else if (todayBgSun.getVisibility() == View.VISIBLE) {
            labelSun.setTextColor(getResources()
                    .getColor(R.color.WHITE_COLOR));
            imagem = markerSun;
        } else {
            return;
        }
        imagem.setImageResource(R.drawable.img_circel_smail_white);
    }

    /**
     * Reads adapter.items, so adapter must be set before this runs. When the filtered list has
     * items, both the empty text and the commander line are hidden.
     */
    private void updateEmptyState() {
        // When the list is empty and no transport failure was recorded, the empty text appears
        // once dataReady is true. After a failure, only the commander line is updated, using the
        // same rule as below.
        if (adapter.items.size() <= 0) {
            if (!loadFailed) {
                if (dataReady) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (commanderSummary == null
                        || commanderSummary.length() <= 0) {
                    commanderText.setVisibility(View.GONE);
                } else {
                    String string = getResources()
                            .getString(
                                    R.string.str_commander,
                                    commanderSummary);
                    commanderText.setText(Html.fromHtml(string));
                    if (dataReady) {
                        commanderText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (commanderSummary == null
                    || commanderSummary.length() <= 0) {
                commanderText.setVisibility(View.GONE);
            } else {
                String string = getResources().getString(
                        R.string.str_commander, commanderSummary);
                commanderText.setText(Html.fromHtml(string));
                if (dataReady) {
                    commanderText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            emptyView.setVisibility(View.GONE);
            commanderText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the commander line and empties the shared list before asking again, so names from the
     * previous week are not shown while loading. The request uses GlobalInfo.orgId and
     * weekOffset.
     */
    final void loadCommanders() {
        commanderText.setVisibility(View.GONE);
        commanders.clear();
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
        } else {
            commanderRequest = new ServerRequest();
            commanderRequest.setRequestId(2045183);
            CalendarRequest calendarRequest = new CalendarRequest();
            Map map = calendarRequest.buildWeekParams(GlobalInfo.orgId,
                    weekOffset);
            // The answer arrives in onServiceResponse under id 2045183 and goes on to
            // updateCommanders.
            commanderRequest.executeParallel(activity, map,
                    "MettingWeek.getMeetingComanderResult", this);
        }
    }

    /**
     * The static flag lets only the first session-expired response open the login screen. Later
     * calls in the same window do nothing. The clear-task flags replace the whole task with the
     * login activity.
     */
    private void redirectToLogin() {
        if (!LoginActivity2.loginScreenActive) {
            LoginActivity2.loginScreenActive = true;
            Intent intent = new Intent(activity,
                    LoginActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(GlobalInfo.ACTION_LOGIN, -1);
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Called from onCreateView and from each week-navigation click. It sets the state of the
     * next-week button, restyles the day strip, computes the dates for weekOffset, writes the
     * title, and then reloads both requests.
     */
    private void updateWeekView() {
        // disable next-week control at 4-week ahead
        if (weekOffset >= 4) {
            nextWeekButton.setImageResource(R.drawable.ic_choose_gray);
            nextWeekButton.setClickable(false);
        } else {
            nextWeekButton.setImageResource(R.drawable.ic_choose);
            nextWeekButton.setClickable(true);
        }
        // current week markers are handled by resetWeekStyles
        todayBgMon.setVisibility(View.INVISIBLE);
        todayBgTue.setVisibility(View.INVISIBLE);
        todayBgWed.setVisibility(View.INVISIBLE);
        todayBgThu.setVisibility(View.INVISIBLE);
        todayBgFri.setVisibility(View.INVISIBLE);
        todayBgSat.setVisibility(View.INVISIBLE);
        todayBgSun.setVisibility(View.INVISIBLE);
        // The current week gets the full reset, including today's marker. Any other week only
        // resets the markers and whitens Monday's.
        if (weekOffset == 0) {
            resetWeekStyles();
        } else {
            highlightMarker(markerMon);
        }
        highlightSelectedText();
        // Formats with the default locale as dd/MM/yyyy, the form used in the title.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance(Locale.UK);
        // The offset is applied by moving WEEK_OF_MONTH, which the lenient Calendar spills into
        // the next or previous month. For example, week 1 minus one week becomes week 0 and lands
        // in the previous month.
        cal.set(Calendar.WEEK_OF_MONTH,
                cal.get(Calendar.WEEK_OF_MONTH) + weekOffset);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 0; i < 7; i++) {
            dateLabels[i] = sdf.format(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        // The second pass sets Monday before shifting the week, and it fills dayNumbers rather
        // than dateLabels.
        cal = Calendar.getInstance(Locale.UK);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.WEEK_OF_MONTH,
                cal.get(Calendar.WEEK_OF_MONTH) + weekOffset);
        for (int i = 0; i < 7; i++) {
            dayNumbers[i] = cal.get(Calendar.DATE);
            cal.add(Calendar.DATE, 1);
        }
        setDayNumbers();
        // After the loop, cal has moved past Sunday to the following Monday. Subtracting one from
        // that day's WEEK_OF_YEAR gives the number of the week on screen, and a result of 0 is
        // replaced by the WEEK_OF_YEAR of the Sunday before.
        int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR) - 1;
        if (weekOfYear == 0) {
            cal.add(Calendar.DATE, -1);
            weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
        }
        // The title_calendar string gets three values: the week number, Monday's date and Sunday's
        // date.
        selectedDateView.setText(getResources().getString(
                R.string.title_calendar, weekOfYear, dateLabels[0],
                dateLabels[6]));
        // The reload runs last, so the strip is already styled for the new week when the loading
        // bar appears.
        reloadWeek();
    }

    /**
     * Empties the shown meetings, shows the loading bar, and clears dataReady so that pulls are
     * ignored until an answer arrives. It then starts the meeting and commander requests.
     */
    private void reloadWeek() {
        refreshing = false;
        if (meetings != null) {
            meetings.clear();
            loadingBar.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dataReady = false;
        loadWeekMeetings(mode);
        loadCommanders();
    }

    // ConnectServiceListener
    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // A body that is not a JSON array is only logged. result then stays null, and the parsers
        // below receive null.
        JSONArray result = null;
        try {
            result = new JSONArray(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 200 dispatches by request id. 404 ends a meeting load. 806 shows a no-access message.
        // 801 and 802 go to login. Any other code shows a generic error. The loading bar is hidden
        // after every branch.
        switch (response.getErrorCode()) {
            case 200:
                loadFailed = false;
                switch (requestId) {
                    // commanders
                    case 2045183:
                        ItemCalendarComander calendarComander = new ItemCalendarComander();
                        try {
                            updateCommanders(calendarComander
                                    .parseFromArray(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // current week meetings
                    case 158111722:
                    case 158111724:
                        // dataReady is set before parsing, so it stays true even when a parser
                        // throws and onMeetingsLoaded never runs.
                        dataReady = true;
                        CalendarDTOView calendarDTOView = new CalendarDTOView();
                        try {
                            onMeetingsLoaded(calendarDTOView
                                    .parseMeetingArray(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing failed, so the pull gesture never stays stuck.
                        listView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
                break;
            case 404:
                // A 404 on the commander request only hides the loading bar, through the line
                // after the switch.
                if (requestId == 158111722 || requestId == 158111724) {
                    dataReady = true;
                    listView.onRefreshComplete();
                }
                break;
            // Setting dataReady to true lets the user pull again after the no-access message.
            case 806:
                dataReady = true;
                Toast.makeText(context,
                        getResources().getString(
                                R.string.str_task_not_access),
                        Toast.LENGTH_SHORT).show();
                break;
            case 801:
            case 802:
                // finish runs here even when redirectToLogin skipped the redirect because the
                // login screen was already active.
                redirectToLogin();
                activity.finish();
                break;
            default:
                // An unknown code ends any refresh and hides the empty text, then shows the error
                // for code 404.
                loadingBar.setVisibility(View.GONE);
                listView.onRefreshComplete();
                emptyView.setVisibility(View.GONE);
                dataReady = true;
                FunctionCommon.showErrorMessage(404, "", context);
                break;
        }
        // This hide runs after every branch, including a successful 200.
        loadingBar.setVisibility(View.GONE);
    }

    // HTTPListenner - calendar list
    @Override
    public void onMessage(HTTPMessage message) {
        // This is the HTTP path started by loadMeetingList. parseModelEvent turns the message into
        // an event. A code other than 200 ends the load and shows the server's message, but only
        // while the fragment is attached.
        ModelEvent event = parseModelEvent(message);
        // A successful event clears loadFailed before handleModelEvent acts on it by action type.
        if (event.getCode() != 200) {
            loadingBar.setVisibility(View.GONE);
            listView.onRefreshComplete();
            emptyView.setVisibility(View.GONE);
            dataReady = true;
            if (getActivity() != null) {
                FunctionCommon.showErrorMessage(event.getCode(),
                        event.getMessage(), activity);
            }
        } else {
            loadFailed = false;
            handleModelEvent(event);
        }
    }

    @Override
    public void onResponse(HTTPResponse response) {
        // Called when the HTTP exchange fails. It records the failure so that updateEmptyState
        // will not show the empty text.
        loadFailed = true;
        // Result code -1 keeps -1 and 500 keeps 500. Any other code is reported as 404.
        int code = 500;
        if (response.getResultCode() == -1) {
            code = -1;
        } else if (response.getResultCode() != 500) {
            code = 404;
        }
        // The error appears only when the fragment is attached and visible, so a tab in the
        // background stays silent.
        if (getActivity() != null && visibleToUser) {
            FunctionCommon.showErrorMessage(code, "", activity);
        }
        loadingBar.setVisibility(View.GONE);
        dataReady = true;
        emptyView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        // Even after a failure, a summary left from an earlier commander load is shown when the
        // list is empty.
        if (commanderSummary != null
                && commanderSummary.length() > 0
                && adapter.items.size() <= 0) {
            String string = getResources().getString(
                    R.string.str_commander, commanderSummary);
            commanderText.setText(Html.fromHtml(string));
            commanderText.setVisibility(View.VISIBLE);
        } else {
            commanderText.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the action type that loadMeetingList set on the ActionEvent. The first case
     * matches onMeetingsLoaded, and the commander case builds the summary the same way as
     * updateCommanders.
     */
    public void handleModelEvent(ModelEvent event) {
        switch (event.getAction().actionType) {
            // load calendar
            case 158111722:
                dataReady = true;
                ArrayList loadedMeetings = (ArrayList) event.getPayload();
                meetings = new ArrayList();
                if (loadedMeetings != null) {
                    for (int i = 0; i < loadedMeetings.size(); i++) {
                        meetings.add(i, loadedMeetings.get(i));
                    }
                }
                allMeetings.clear();
                allMeetings.addAll(meetings);
                hideAllMarkers();
                for (int i = 0; i < markedDays.length; i++) {
                    markedDays[i] = 0;
                }
                if (meetings != null) {
                    markMeetingDays();
                    adapter = new CalendarAdapter(
                            getActivity(), 0, meetings, true);
                    if (!Utils.equalsIgnoreCase2(mode, "2")) {
                        for (int i = 0; i < markedDays.length; i++) {
                            if (markedDays[i] != 0) {
                                selectDay(markedDays[i]);
                                break;
                            }
                        }
                    } else {
                        if (FragmentTabCalendar.selectedDay == 0) {
                            adapter.filter(String
                                    .valueOf(FragmentTabCalendar.selectedDay));
                            updateEmptyState();
                        } else {
                            selectDay(FragmentTabCalendar.selectedDay);
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    loadingBar.setVisibility(View.GONE);
                    break;
                }
                break;
            // load comander
            case 2045183:
                // The payload becomes the shared list without a copy, and the summary is then
                // rebuilt from scratch.
                commanders = (ArrayList) event.getPayload();
                commanderSummary = "";
                if (commanders != null && commanders.size() > 0) {
                    for (int i = 0; i < commanders.size(); i++) {
                        if (!((ItemCalendarComander) commanders
                                .get(i)).getGroupLevel().equals("0")) {
                            if (((ItemCalendarComander) commanders
                                    .get(i)).getStaffName().length() > 0
                                    && !((ItemCalendarComander) commanders
                                    .get(i)).getStaffName()
                                    .trim().equals("null")) {
                                if (commanderSummary.length() != 0) {
                                    commanderSummary += ", ";
                                }
                                commanderSummary += ((ItemCalendarComander) commanders
                                        .get(i)).getStaffName();
                            }
                        }
                    }
                }
                if (commanderSummary.length() > 0) {
                    commanderText.setText(Html.fromHtml(
                            getResources().getString(
                                    R.string.str_commander, commanderSummary)));
                } else {
                    commanderText.setText("");
                }
                adapter.notifyDataSetChanged();
                updateEmptyState();
                break;
            case 158111724:
                // This branch leaves allMeetings as it was, so markMeetingDays marks the days from
                // the list kept there. In mode "2", it filters on the stored day without
                // re-selecting it.
                ArrayList tempList = (ArrayList) event.getPayload();
                meetings = new ArrayList();
                if (tempList != null) {
                    for (int i = 0; i < tempList.size(); i++) {
                        meetings.add(i, tempList.get(i));
                    }
                }
                hideAllMarkers();
                for (int i = 0; i < markedDays.length; i++) {
                    markedDays[i] = 0;
                }
                if (meetings != null & meetings.size() > 0) {
                    markMeetingDays();
                    adapter = new CalendarAdapter(
                            getActivity(), 0, meetings, true);
                    if (!Utils.equalsIgnoreCase2(mode, "2")) {
                        for (int i = 0; i < markedDays.length; i++) {
                            if (markedDays[i] != 0) {
                                selectDay(markedDays[i]);
                                break;
                            }
                        }
                    } else {
                        adapter.filter(String
                                .valueOf(FragmentTabCalendar.selectedDay));
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    if (loadingBar.getVisibility() == View.VISIBLE) {
                        loadingBar.setVisibility(View.GONE);
                        break;
                    }
                    break;
                }
                // Reached when the payload is empty. The adapter, the refresh gesture and the
                // loading bar all stay as they were.
                return;
            default:
                break;
        }
    }

    /**
     * Sends the meeting-list call over HTTPRequest and HttpAsyncTask instead of ServerRequest, so
     * the answer comes back through onMessage or onResponse. The action type follows mode the same
     * way loadWeekMeetings picks its request id.
     */
    public void loadMeetingList(String mode) {
        emptyView.setVisibility(View.GONE);
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.actionResult = context;
        if (Utils.equalsIgnoreCase2(mode, "2")) {
            actionEvent.actionType = 158111722;
        }
        if (Utils.equalsIgnoreCase2(mode, "3")) {
            actionEvent.actionType = 15811172;
        }
        if (Utils.equalsIgnoreCase2(mode, "4")) {
            actionEvent.actionType = 158111724;
        }
        if (Utils.equalsIgnoreCase2(mode, "5")) {
            actionEvent.actionType = 15811172;
        }
        CalendarRequest calendarRequest = new CalendarRequest();
        try {
            String accName;
            // A non-empty selectedUserName is used in place of the logged-in userName, and it
            // travels with the session id and the mode.
            if (GlobalInfo.selectedUserName != null && GlobalInfo.selectedUserName.length() > 0) {
                accName = GlobalInfo.selectedUserName;
            } else {
                accName = GlobalInfo.userName;
            }
            HTTPRequest httpRequest = calendarRequest
                    .buildRpcRequest("myMeeting.getList",
                            calendarRequest.buildThreeFieldJson(
                                    accName, GlobalInfo.sessionId,
                                    mode), actionEvent,
                            activity, "", this);
            // 30000 is the timeout argument that HttpAsyncTask takes, next to the request and the
            // activity.
            HttpAsyncTask asyncTask = new HttpAsyncTask(
                    httpRequest, 30000, activity);
            // executeOnExecutor exists from API 11 on. Using the thread pool lets this task run in
            // parallel instead of queueing behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                asyncTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new Void[]{});
            } else {
                asyncTask.execute(new Void[]{});
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to build the JSON body shows error code 201, and no request is sent.
            FunctionCommon.showErrorMessage(201, "", activity);
        }
        if (!refreshing) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a VOfficeActivity, or this cast throws. The app language is applied as
        // soon as the fragment attaches.
        this.activity = (VOfficeActivity) activity;
        Utils.applyLanguage(this.activity);
    }

    @Override
    public void onClick(View v) {
        // Week buttons change weekOffset and redraw through updateWeekView. Day cells map to
        // Calendar constants and go to selectDay.
        int id = v.getId();
        if (id == R.id.img_pre_week) {
            // There is no lower bound, so the user can step back any number of weeks.
            weekOffset -= 1;
            updateWeekView();
        } else if (id == R.id.img_next_week) {
            // This guard matches the greyed next-week button at offset 4.
            if (weekOffset >= 4) {
                return;
            }
            weekOffset += 1;
            updateWeekView();
        } else if (id == R.id.tv_rever_curent_week) {
            // Clearing the stored day lets resetWeekStyles pick today again in mode "2".
            weekOffset = 0;
            FragmentTabCalendar.selectedDay = 0;
            updateWeekView();
        } else if (id == R.id.layout_dayOfWeek2) {
            selectDay(Calendar.MONDAY);
        } else if (id == R.id.layout_dayOfWeek3) {
            selectDay(Calendar.TUESDAY);
        } else if (id == R.id.layout_dayOfWeek4) {
            selectDay(Calendar.WEDNESDAY);
        } else if (id == R.id.layout_dayOfWeek5) {
            selectDay(Calendar.THURSDAY);
        } else if (id == R.id.layout_dayOfWeek6) {
            selectDay(Calendar.FRIDAY);
        } else if (id == R.id.layout_dayOfWeek7) {
            selectDay(Calendar.SATURDAY);
        } else if (id == R.id.layout_dayOfWeekCn) {
            selectDay(Calendar.SUNDAY);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the language again, so a configuration change does not bring back the system
        // language.
        Utils.applyLanguage(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: context must be set before bindViews, and bindViews must run before
        // updateWeekView, which also starts a load.
        View view = inflater.inflate(R.layout.layout_fragment_lich_tuan_hien_tai,
                container, false);
        context = getActivity();
        bindViews(view);
        updateWeekView();
        // Runs only on the first creation, and only if the fragment was already visible.
        // setUserVisibleHint covers the case where it becomes visible later.
        if (!viewCreated && visibleToUser) {
            refreshIfStale();
        }
        // All selection backgrounds are hidden first, because showDayHighlight acts only on hidden
        // views. Without this, selectDay could not redraw the stored day.
        if (FragmentTabCalendar.selectedDay != 0) {
            bgMon.setVisibility(View.INVISIBLE);
            bgTue.setVisibility(View.INVISIBLE);
            bgWed.setVisibility(View.INVISIBLE);
            bgThu.setVisibility(View.INVISIBLE);
            bgFri.setVisibility(View.INVISIBLE);
            bgSat.setVisibility(View.INVISIBLE);
            bgSun.setVisibility(View.INVISIBLE);
            selectDay(FragmentTabCalendar.selectedDay);
        }
        // Redraws the markers from allMeetings, which survives re-created views. It must run after
        // bindViews has found the marker views.
        markMeetingDays();
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroy() {
        // Marks both requests with setCallbackSuppressed(true) before the fragment is torn down.
        if (weekRequest != null) {
            weekRequest.setCallbackSuppressed(true);
        }
        if (commanderRequest != null) {
            commanderRequest.setCallbackSuppressed(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView. viewCreated keeps refreshIfStale away from views
        // that are not bound yet.
        visibleToUser = isVisibleToUser;
        if (visibleToUser && viewCreated) {
            refreshIfStale();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
