/*
 * Shows one week of a board calendar in two modes: meetings of a chosen weekday (viewMode 1) and
 * work rows per leader (viewMode 2), plus a banner naming the week's commanders. onCreateView
 * binds views and calls updateWeekView, which derives the shown week from weekOffset, redraws the
 * day strip and calls reloadData to start the server requests. Each answer returns through
 * onServiceResponse, keyed by request id, and fills rawItems, meetingItems, workItems or the
 * static commanderItems. Rows reach the list only through displayedItems, after filterByType and
 * groupByLeader. FragmentTabCalendar.selectedDay, numbered like Calendar.DAY_OF_WEEK (1 Sunday to
 * 7 Saturday), holds the shared day selection.
 */
package com.jalrolix.voffice.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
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

public final class CalendarBGDFragment extends Fragment implements View.OnClickListener, ConnectServiceListener {

    /**
     * Bundle key under which savedContent is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String SAVED_CONTENT_KEY = "TestFragment:Content";
    /**
     * Set from getActivity() in onCreateView, before bindViews reads colors through it; used for
     * network checks, resources, toasts and error messages, so it is null until the view exists.
     */
    Context hostContext;
    /**
     * Host activity, cast in onAttach; passed to every ServerRequest and finished on the login
     * redirect.
     */
    public VOfficeActivity activity;
    /**
     * Bound crosswise in bindViews: workButton is the view with id btn_Calendar_meeting, whose tap
     * shows meetings, and meetingButton is btn_Calendar_woork, whose tap shows work rows.
     */
    TextView workButton, meetingButton;
    TextView currentWeekButton;
    /**
     * Built once from displayedItems; after that the code only changes displayedItems in place
     * with clear and addAll and never reassigns it.
     */
    CalendarBGDAdapter adapter;
    PullToRefreshListView meetingList;
    /**
     * Rows the list shows, ItemCalenderLeader groups in both modes; rebuilt from rawItems for the
     * selected day, or copied from workItems.
     */
    ArrayList displayedItems;
    /**
     * Meeting rows (CalendarDTOView) of the shown week for all days; the source of the day dots
     * and of each day filter. onMeetingsLoaded replaces it with the parsed list.
     */
    ArrayList rawItems;
    /**
     * Copy of the last loaded meeting rows, put back into rawItems when the meeting toggle is
     * tapped, so that tap needs no new request while rows exist.
     */
    ArrayList meetingItems;
    /**
     * Work rows already grouped by leader; null until a work answer arrives and set back to null
     * by reloadData, so the work toggle requests them again for a new week.
     */
    ArrayList workItems;
    /**
     * Static, so every instance shares it; holds the last commander list (ItemCalendarComander)
     * and is cleared by reloadData and onCommandersLoaded.
     */
    public static ArrayList commanderItems;
    TextView selectedDateText;
    TextView emptyMessageText;
    /**
     * Banner that shows the commander names; updateEmptyState leaves it visible only while the
     * list is empty.
     */
    TextView commanderEmptyText;

    /**
     * Staff names joined with ", " by onCommandersLoaded; empty when no entry qualifies.
     */
    public String commanderText;
    /**
     * Read by updateEmptyState and reset to false on every 200 response.
     */
    boolean commanderFailed = false;
    ProgressBar loadingBar;
    /**
     * Filled by captureToday; currentMonth is zero-based, as Calendar.MONTH returns it.
     */
    int currentDay, currentMonth, currentYear;
    /**
     * One live request of each kind: a request that is replaced, or pending when the fragment is
     * destroyed, has its callback suppressed so its late answer is ignored.
     */
    private ServerRequest meetingRequest, commanderRequest, workRequest;
    List pendingItems;
    TextView mondayText;
    TextView tuesdayText;
    TextView wednesdayText;
    TextView thursdayText;
    TextView fridayText;
    TextView saturdayText;
    TextView sundayText;
    TextView mondayHeader;
    TextView tuesdayHeader;
    TextView wednesdayHeader;
    TextView thursdayHeader;
    TextView fridayHeader;
    TextView saturdayHeader;
    TextView sundayHeader;
    /**
     * The weekday strip; visible in meeting mode and hidden in work mode, which also keeps the day
     * taps out of reach there.
     */
    LinearLayout dateLayout;
    LinearLayout layoutDayOfWeek2;
    LinearLayout layoutDayOfWeek3;
    LinearLayout layoutDayOfWeek4;
    LinearLayout layoutDayOfWeek5;
    LinearLayout layoutDayOfWeek6;
    LinearLayout layoutDayOfWeek7;
    LinearLayout layoutDayOfWeekCn;
    /**
     * Passed to loadMeetingWeek, which maps "2" to "5" to request ids; onServiceResponse parses
     * meeting rows under the id used for "3", this default.
     */
    String selectedType = "3";
    private String savedContent = "???";
    /**
     * True while a pull-to-refresh load runs, so loadMeetingWeek does not also show the progress
     * bar; set back to false by refreshMeetingView, reloadData and the mode toggles.
     */
    boolean isLoading = false;
    /**
     * 1 shows meetings of the selected day, 2 shows work rows per leader; filterByType,
     * updateEmptyState and the response handlers branch on it.
     */
    int viewMode = 1;

    /**
     * Selection background for a chosen day that is not today; showDayIcon hides the others before
     * showing one.
     */
    ImageView mondayBg;
    ImageView tuesdayBg;
    ImageView wednesdayBg;
    ImageView thursdayBg;
    ImageView fridayBg;
    ImageView saturdayBg;
    ImageView sundayBg;
    /**
     * Today's marker; resetDayViews shows one, and updateWeekView hides all of them first, so one
     * appears only when weekOffset is 0.
     */
    ImageView mondayTodayBg;
    ImageView tuesdayTodayBg;
    ImageView wednesdayTodayBg;
    ImageView thursdayTodayBg;
    ImageView fridayTodayBg;
    ImageView saturdayTodayBg;
    ImageView sundayTodayBg;
    /**
     * Shown by showMeetingDots for each weekday that has a meeting row; the selected or current
     * day's dot switches to the white image.
     */
    ImageView mondayMeetingDot;
    ImageView tuesdayMeetingDot;
    ImageView wednesdayMeetingDot;
    ImageView thursdayMeetingDot;
    ImageView fridayMeetingDot;
    ImageView saturdayMeetingDot;
    ImageView sundayMeetingDot;
    /**
     * Day-of-month numbers of the shown week, index 0 Monday to index 6 Sunday.
     */
    int[] weekDayNumbers = new int[7];
    /**
     * Dates of the shown week, Monday first; updateWeekView writes them as dd/MM/yyyy,
     * computeWeekLabels as weekday name plus dd/MM/yyyy.
     */
    String[] weekDateLabels = new String[7];
    private ImageView previousWeekButton;
    private ImageView nextWeekButton;

    boolean unusedFlag = false;

    /**
     * Set once the first onCreateView finishes; together with userVisible it decides whether
     * onCreateView or setUserVisibleHint calls refreshMeetingView.
     */
    boolean viewCreated = false;
    /**
     * False while a load started by reloadData or a toggle is pending; both mode toggles ignore
     * taps until a response or a no-network exit sets it again.
     */
    boolean dataLoaded = false;
    /**
     * Last value passed to setUserVisibleHint.
     */
    boolean userVisible = false;
    /**
     * Capped at 4 by the next-week tap and by the button state set in updateWeekView; the
     * previous-week tap lowers it with no bound, and the current-week tap resets it to 0.
     */
    private int weekOffset = 0; // 0 = current week, -1 = previous, 1 = next
    /**
     * Today's weekday in Calendar numbering (1 Sunday to 7 Saturday), recorded by resetDayViews.
     */
    private int todayIndex = 0;

    /**
     * Returns a fresh fragment with default state: meeting mode, current week and type "3".
     */
    public static CalendarBGDFragment newInstance(int num) {
        return new CalendarBGDFragment();
    }

    /**
     * Builds a day heading: the localized name for dayIndex (0 Monday to 6 Sunday) followed by the
     * date read from the last space-separated token of dateText, which must be dd/MM/yyyy. With
     * the English preference the name loses its last character and gets ", Month DDsuffix YYYY";
     * otherwise the Vietnamese day, month and year labels are each put before their field. A token
     * with fewer than three '/' fields throws, and so does a non-numeric month in the English
     * branch.
     */
    private String formatDayLabel(String dateText, int dayIndex) {
        String dayName = "";
        switch (dayIndex) {
            case 0:
                dayName = getResources().getString(R.string.strDay2);
                break;
            case 1:
                dayName = getResources().getString(R.string.strDay3);
                break;
            case 2:
                dayName = getResources().getString(R.string.strDay4);
                break;
            case 3:
                dayName = getResources().getString(R.string.strDay5);
                break;
            case 4:
                dayName = getResources().getString(R.string.strDay6);
                break;
            case 5:
                dayName = getResources().getString(R.string.strDay7);
                break;
            case 6:
                dayName = getResources().getString(R.string.strDaycn);
        }
        StringBuffer sb = new StringBuffer();
        String datePart;
        if (Utils.getBooleanPrefFrom(activity, getResources().getString(R.string.english_text), false)) {
            dayName = dayName.substring(0, dayName.length() - 1);
            String monthName = "";
            // The month field minus one picks the name, so "03" gives index 2; a value outside 01
            // to 12 matches no case and leaves the month name empty.
            switch (Integer.parseInt(dateText.split(" ")[dateText.split(" ").length - 1].split("/")[1]) - 1) {
                case 0:
                    monthName = "January";
                    break;
                case 1:
                    monthName = "February";
                    break;
                case 2:
                    monthName = "March";
                    break;
                case 3:
                    monthName = "April";
                    break;
                case 4:
                    monthName = "May";
                    break;
                case 5:
                    monthName = "June";
                    break;
                case 6:
                    monthName = "July";
                    break;
                case 7:
                    monthName = "August";
                    break;
                case 8:
                    monthName = "September";
                    break;
                case 9:
                    monthName = "Octobor";
                    break;
                case 10:
                    monthName = "November";
                    break;
                case 11:
                    monthName = "December";
            }
            // The day field alone picks the suffix: "02" gives "02nd", "03" gives "03rd", and any
            // other value, "01" included, takes "th", as in "15th".
            String day = dateText.split(" ")[dateText.split(" ").length - 1].split("/")[0].equals("01") ? "01th" : dateText.split(" ")[dateText.split(" ").length - 1].split("/")[0].equals("02") ? "02nd" : dateText.split(" ")[dateText.split(" ").length - 1].split("/")[0].equals("03") ? "03rd" : dateText.split(" ")[dateText.split(" ").length - 1].split("/")[0] + "th";
            String year = dateText.split(" ")[dateText.split(" ").length - 1].split("/")[2];
            datePart = ", " + monthName + " " + day + " " + year;
        } else {
            String day = getResources().getString(R.string.lable_ngayVN) + dateText.split(" ")[dateText.split(" ").length - 1].split("/")[0];
            String month = getResources().getString(R.string.lable_thangVN) + dateText.split(" ")[dateText.split(" ").length - 1].split("/")[1];
            String year = getResources().getString(R.string.lable_namVN) + dateText.split(" ")[dateText.split(" ").length - 1].split("/")[2];
            datePart = day + month + year;
        }
        // sb is fresh and empty here, so this appends datePart to dayName once.
        dayName = dayName + sb.append(datePart);
        return dayName;
    }

    /**
     * Rows are grouped by user full name. One group (flagged true) is made per
     * distinct trimmed name, in order of first appearance. Empty input gives an empty list.
     */
    private ArrayList groupByLeader(ArrayList items) {
        ArrayList groups = new ArrayList();
        for (int i = 0; i < distinctLeaders((List) items).size(); ++i) {
            ArrayList leaderItems = new ArrayList();
            for (int j = 0; j < items.size(); ++j) {
                // Names are compared after trim, so "X " and "X" fall into one group; every row
                // needs a non-null full name, since trim is called on it.
                if (!((CalendarDTOView) items.get(j)).getUserFullName().trim().equals(this.distinctLeaders((List) items).get(i)))
                    continue;
                leaderItems.add(items.get(j));
            }
            groups.add(new ItemCalenderLeader(leaderItems, true));
        }
        return groups;
    }

    /**
     * In meeting mode returns a new list of the rows whose day field equals type exactly, e.g.
     * type "4" keeps the Wednesday rows, and an empty input gives an empty list. In work mode it
     * returns the input list itself, unfiltered.
     */
    private ArrayList filterByType(ArrayList items, String type) {
        ArrayList filtered = new ArrayList();
        if (this.viewMode == 1) {
            if (items != null
                    & items.size() > 0) {
                for (int i = 0; i < items.size(); ++i) {
                    if (!((CalendarDTOView) items.get(i)).getDayOfWeek().equals(type))
                        continue;
                    filtered.add(items.get(i));
                }
            }
            return filtered;
        }
        return items;
    }

    /**
     * Returns each trimmed full name once, in order of first appearance: rows named "X ", "Y", "X"
     * give ["X", "Y"].
     */
    private List distinctLeaders(List items) {
        int size = items.size();
        List leaders = new ArrayList();
        for (int i = 0; i < size; ++i) {
            CalendarDTOView item = (CalendarDTOView) items.get(i);
            if (leaders.size() > 0) {
                if (leaders.contains(item.getUserFullName().trim())) continue;
            }
            leaders.add(item.getUserFullName().trim());
        }
        return leaders;
    }

    /**
     * Runs when the fragment becomes visible with its view built. In meeting mode with rows on
     * screen it returns at once; otherwise it empties the list, styles the toggles for meeting
     * mode, requests commanders and meetings for the current weekOffset and leaves the fragment in
     * meeting mode.
     */
    private void refreshMeetingView() {
        this.isLoading = false;
        if (this.viewMode == 1) {
            if (this.displayedItems != null && this.displayedItems.size() > 0) {
                return;
            }
        }
        if (this.displayedItems != null) {
            this.displayedItems.clear();
            this.adapter.notifyDataSetChanged();
        }
        // Meeting-mode look: the focus drawable goes on workButton, which is the
        // btn_Calendar_meeting view.
        this.workButton.setBackgroundResource(R.drawable.chart_bg_left_focus);
        this.workButton.setTextColor(this.hostContext.getResources().getColor(R.color.WHITE_COLOR));
        this.meetingButton.setBackgroundResource(R.drawable.chart_bg_right_default);
        this.meetingButton.setTextColor(this.hostContext.getResources().getColor(R.color.COLOR_BUTTON));
        this.loadCommanders();
        this.loadMeetingWeek(this.selectedType);
        this.viewMode = 1;
    }

    /**
     * Passing a null typeface leaves the text in the default face; only the color differs between
     * callers.
     */
    private void styleText(Typeface font, int color, TextView textView) {
        textView.setTypeface(font);
        textView.setTextColor(color);
    }

    /**
     * Finds every view, styles texts and wires clicks; hostContext must be set first. The lists
     * and adapter are created only when null, so a view rebuilt for the same instance keeps its
     * rows.
     */
    private void bindViews(View view) {
        int notToolBarColor;
        this.commanderEmptyText = (TextView) view.findViewById(R.id.tv_show_comander_when_no_data);
        this.emptyMessageText = (TextView) view.findViewById(R.id.tv_not_calendar);
        notToolBarColor = this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New);
        this.styleText(null, notToolBarColor, this.emptyMessageText);

        this.dateLayout = (LinearLayout) view.findViewById(R.id.layout_date);
        this.dateLayout.setVisibility(View.VISIBLE);

        this.meetingButton = (TextView) view.findViewById(R.id.btn_Calendar_woork);
        this.workButton = (TextView) view.findViewById(R.id.btn_Calendar_meeting);
        this.workButton.setOnClickListener(this);
        this.meetingButton.setOnClickListener(this);

        this.selectedDateText = (TextView) view.findViewById(R.id.tv_date_ngay_chon);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.BLACK_COLOR), this.selectedDateText);
        this.mondayText = (TextView) view.findViewById(R.id.tv_thu2);
        this.tuesdayText = (TextView) view.findViewById(R.id.tv_thu3);
        this.wednesdayText = (TextView) view.findViewById(R.id.tv_thu4);
        this.thursdayText = (TextView) view.findViewById(R.id.tv_thu5);
        this.fridayText = (TextView) view.findViewById(R.id.tv_thu6);
        this.saturdayText = (TextView) view.findViewById(R.id.tv_thu7);
        this.sundayText = (TextView) view.findViewById(R.id.tv_thuCn);

        this.mondayHeader = (TextView) view.findViewById(R.id.tv_dayOfWeek2);
        this.tuesdayHeader = (TextView) view.findViewById(R.id.tv_dayOfWeek3);
        this.wednesdayHeader = (TextView) view.findViewById(R.id.tv_dayOfWeek4);
        this.thursdayHeader = (TextView) view.findViewById(R.id.tv_dayOfWeek5);
        this.fridayHeader = (TextView) view.findViewById(R.id.tv_dayOfWeek6);
        this.saturdayHeader = (TextView) view.findViewById(R.id.tv_dayOfWeek7);
        this.sundayHeader = (TextView) view.findViewById(R.id.tv_dayOfWeekCn);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), this.mondayHeader);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), this.tuesdayHeader);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), this.wednesdayHeader);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), this.thursdayHeader);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), this.fridayHeader);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), this.saturdayHeader);
        this.styleText(null, this.hostContext.getResources().getColor(R.color.TextColorTitleCommon_Gray_New), this.sundayHeader);

        this.layoutDayOfWeek2 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek2);
        this.layoutDayOfWeek3 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek3);
        this.layoutDayOfWeek4 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek4);
        this.layoutDayOfWeek5 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek5);
        this.layoutDayOfWeek6 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek6);
        this.layoutDayOfWeek7 = (LinearLayout) view.findViewById(R.id.layout_dayOfWeek7);
        this.layoutDayOfWeekCn = (LinearLayout) view.findViewById(R.id.layout_dayOfWeekCn);
        this.layoutDayOfWeek2.setOnClickListener(this);
        this.layoutDayOfWeek2.setOnClickListener(this);
        this.layoutDayOfWeek3.setOnClickListener(this);
        this.layoutDayOfWeek4.setOnClickListener(this);
        this.layoutDayOfWeek5.setOnClickListener(this);
        this.layoutDayOfWeek6.setOnClickListener(this);
        this.layoutDayOfWeek7.setOnClickListener(this);
        this.layoutDayOfWeekCn.setOnClickListener(this);
        this.mondayBg = (ImageView) view.findViewById(R.id.img_bg_thu2);
        this.tuesdayBg = (ImageView) view.findViewById(R.id.img_bg_thu3);
        this.wednesdayBg = (ImageView) view.findViewById(R.id.img_bg_thu4);
        this.thursdayBg = (ImageView) view.findViewById(R.id.img_bg_thu5);
        this.fridayBg = (ImageView) view.findViewById(R.id.img_bg_thu6);
        this.saturdayBg = (ImageView) view.findViewById(R.id.img_bg_thu7);
        this.sundayBg = (ImageView) view.findViewById(R.id.img_bg_thuCn);
        this.mondayMeetingDot = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu2);
        this.tuesdayMeetingDot = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu3);
        this.wednesdayMeetingDot = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu4);
        this.thursdayMeetingDot = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu5);
        this.fridayMeetingDot = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu6);
        this.saturdayMeetingDot = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thu7);
        this.sundayMeetingDot = (ImageView) view.findViewById(R.id.img_is_metting_on_day_thuCn);
        // Dots start hidden; showMeetingDots reveals them from rawItems.
        this.mondayMeetingDot.setVisibility(View.INVISIBLE);
        this.tuesdayMeetingDot.setVisibility(View.INVISIBLE);
        this.wednesdayMeetingDot.setVisibility(View.INVISIBLE);
        this.thursdayMeetingDot.setVisibility(View.INVISIBLE);
        this.fridayMeetingDot.setVisibility(View.INVISIBLE);
        this.saturdayMeetingDot.setVisibility(View.INVISIBLE);
        this.sundayMeetingDot.setVisibility(View.INVISIBLE);

        this.mondayTodayBg = (ImageView) view.findViewById(R.id.img_bg_thu2_today);
        this.tuesdayTodayBg = (ImageView) view.findViewById(R.id.img_bg_thu3_today);
        this.wednesdayTodayBg = (ImageView) view.findViewById(R.id.img_bg_thu4_today);
        this.thursdayTodayBg = (ImageView) view.findViewById(R.id.img_bg_thu5_today);
        this.fridayTodayBg = (ImageView) view.findViewById(R.id.img_bg_thu6_today);
        this.saturdayTodayBg = (ImageView) view.findViewById(R.id.img_bg_thu7_today);
        this.sundayTodayBg = (ImageView) view.findViewById(R.id.img_bg_thuCn_today);

        this.loadingBar = (ProgressBar) view.findViewById(R.id.prBarLoading);
        this.meetingList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_lich_hop);
        // Pull-to-refresh goes to CalendarBGDFragment$1, which reads hostContext, dataLoaded,
        // viewMode and selectedType from this fragment.
        this.meetingList.setOnRefreshListener(new CalendarBGDFragment$1(this));

        if (this.displayedItems == null) {
            this.displayedItems = new ArrayList();
        }
        // On the first build rawItems is new and empty; on a rebuild the kept rows redraw their
        // day dots at once.
        if (this.rawItems == null) {
            this.rawItems = new ArrayList();
        } else {
            this.showMeetingDots();
        }
        if (commanderItems == null) {
            commanderItems = new ArrayList();
        }
        if (this.adapter == null) {
            // Created once over displayedItems, so later changes to that list only need
            // notifyDataSetChanged.
            this.adapter = new CalendarBGDAdapter(this.getActivity(), 0, this.displayedItems, true);
        }
        this.meetingList.setAdapter(this.adapter);
        this.previousWeekButton = (ImageView) view.findViewById(R.id.img_pre_week);
        this.previousWeekButton.setOnClickListener(this);
        this.nextWeekButton = (ImageView) view.findViewById(R.id.img_next_week);
        this.nextWeekButton.setOnClickListener(this);
        this.currentWeekButton = (TextView) view.findViewById(R.id.tv_rever_curent_week);
        this.currentWeekButton.setOnClickListener(this);
    }

    /**
     * Puts the normal dot image on all seven days and the white one on the given dot, leaving
     * visibility as it was; the white dot sits on a selected background.
     */
    private void highlightDayIcon(ImageView imageView) {
        this.mondayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.tuesdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.wednesdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.thursdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.fridayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.saturdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.sundayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        imageView.setImageResource(R.drawable.img_circel_smail_white);
    }

    /**
     * Turns all seven day numbers black, then the given one white so it stands out on its
     * selection or today background; day taps then call highlightToday to whiten today again.
     */
    private void highlightDayText(TextView textView) {
        this.mondayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.tuesdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.wednesdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.thursdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.fridayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.saturdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.sundayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        textView.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
    }

    // Lets the pull-to-refresh listener start a meeting load on the given fragment.
    static void startMeetingWeekLoad(CalendarBGDFragment fragment, String type) {
        fragment.loadMeetingWeek(type);
    }

    /**
     * Requests the meeting rows of the shown week for the given type. Without network it shows the
     * error, sets dataLoaded so the toggles work again, and starts no request.
     */
    private void loadMeetingWeek(String selectedType) {
        this.emptyMessageText.setVisibility(View.GONE);

        if (!Utils.isNetworkAvailable(this.hostContext)) {
            FunctionCommon.showErrorMessage(-1, "", this.hostContext);
            this.dataLoaded = true;
            return;
        }
        // Suppresses the previous request's callback so an answer for an earlier week or type
        // cannot overwrite this one.
        if (this.meetingRequest != null) {
            this.meetingRequest.setCallbackSuppressed(true);
            this.meetingRequest = null;
        }
        this.meetingRequest = new ServerRequest();
        // Types "2" to "5" each set their own request id; any other type leaves setRequestId
        // uncalled.
        if (Utils.equalsIgnoreCase2(selectedType, "2")) {
            this.meetingRequest.setRequestId(158111722);
        }
        if (Utils.equalsIgnoreCase2(selectedType, "3")) {
            this.meetingRequest.setRequestId(158111723);
        }
        if (Utils.equalsIgnoreCase2(selectedType, "4")) {
            this.meetingRequest.setRequestId(158111724);
        }
        if (Utils.equalsIgnoreCase2(selectedType, "5")) {
            this.meetingRequest.setRequestId(158111725);
        }
        // The params carry the type and weekOffset, so the week is chosen by offset here, not by
        // weekDateLabels.
        Map params = new CalendarRequest().buildListParams(selectedType, this.weekOffset);
        this.meetingRequest.executeParallel(this.activity, params, "MettingWeek.getLstMeetingWeek", this);
        // During a pull-to-refresh the list shows its own indicator, so the progress bar stays
        // hidden.
        if (!this.isLoading) {
            this.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calendar numbering: 1 Sunday, 2 Monday up to 7 Saturday, the same as selectedDay and the
     * rows' day field.
     */
    private int getTodayWeekday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Takes the id of a day's number text. If that day is not today (its today marker invisible)
     * its selection background fades in; if it is today, all selection backgrounds are hidden
     * because the marker already shows it. The day's number then turns white; other ids do
     * nothing.
     */
    private void selectDay(int viewId) {
        switch (viewId) {
            case R.id.tv_thu2:
                if (this.mondayTodayBg.getVisibility() == View.INVISIBLE) {
                    this.showDayIcon(this.mondayBg);
                } else {
                    this.hideDayBackgrounds();
                }
                this.highlightDayText(this.mondayText);
                break;
            case R.id.tv_thu3:
                if (this.tuesdayTodayBg.getVisibility() == View.INVISIBLE) {
                    this.showDayIcon(this.tuesdayBg);
                } else {
                    this.hideDayBackgrounds();
                }
                this.highlightDayText(this.tuesdayText);
                break;
            case R.id.tv_thu4:
                if (this.wednesdayTodayBg.getVisibility() == View.INVISIBLE) {
                    this.showDayIcon(this.wednesdayBg);
                } else {
                    this.hideDayBackgrounds();
                }
                this.highlightDayText(this.wednesdayText);
                break;
            case R.id.tv_thu5:
                if (this.thursdayTodayBg.getVisibility() == View.INVISIBLE) {
                    this.showDayIcon(this.thursdayBg);
                } else {
                    this.hideDayBackgrounds();
                }
                this.highlightDayText(this.thursdayText);
                break;
            case R.id.tv_thu6:
                if (this.fridayTodayBg.getVisibility() == View.INVISIBLE) {
                    this.showDayIcon(this.fridayBg);
                } else {
                    this.hideDayBackgrounds();
                }
                this.highlightDayText(this.fridayText);
                break;
            case R.id.tv_thu7:
                if (this.saturdayTodayBg.getVisibility() == View.INVISIBLE) {
                    this.showDayIcon(this.saturdayBg);
                } else {
                    this.hideDayBackgrounds();
                }
                this.highlightDayText(this.saturdayText);
                break;
            case R.id.tv_thuCn:
                if (this.sundayTodayBg.getVisibility() == View.INVISIBLE) {
                    this.showDayIcon(this.sundayBg);
                } else {
                    this.hideDayBackgrounds();
                }
                this.highlightDayText(this.sundayText);
        }
    }

    /**
     * Acts only when the background is hidden, so tapping the already selected day does not replay
     * the fade; hiding all others first leaves one selection visible.
     */
    private void showDayIcon(View imageView) {
        if (imageView.getVisibility() == View.INVISIBLE) {
            this.hideDayBackgrounds();
            imageView.setVisibility(View.VISIBLE);
            imageView.startAnimation(AnimationUtils.loadAnimation(this.hostContext, R.anim.alpha_image_out));
        }
    }

    /**
     * Handles a parsed meeting list. A null list leaves rawItems empty, because the old list is
     * cleared first. In work mode the rows are only kept for the meeting toggle, and the shown
     * work rows stay.
     */
    private void onMeetingsLoaded(List data) {
        this.dataLoaded = true;
        this.rawItems.clear();
        if (data != null) {
            // rawItems now refers to the parsed list object itself.
            this.rawItems = (ArrayList) data;
        }
        if (this.viewMode == 1) {
            this.dateLayout.setVisibility(View.VISIBLE);
            this.displayedItems.clear();
            // Keeps the rows of FragmentTabCalendar.selectedDay and groups them, e.g. selectedDay
            // 2 shows the Monday rows per leader.
            this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
        }
        if (this.rawItems != null) {
            this.showMeetingDots();
        }
        if (this.meetingItems == null) {
            this.meetingItems = new ArrayList();
        }
        // meetingItems gets its own copy, so the meeting toggle can restore rawItems from it
        // later.
        this.meetingItems.clear();
        this.meetingItems.addAll(this.rawItems);
        this.adapter.notifyDataSetChanged();
        this.updateEmptyState();
        // Ends the pull animation when this load came from a pull-to-refresh.
        if (this.meetingList.isRefreshing()) {
            this.meetingList.onRefreshComplete();
        }
        if (this.loadingBar.getVisibility() == View.VISIBLE) {
            this.loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores today's day of month, zero-based month and year in the current fields.
     */
    private void captureToday() {
        Calendar c = Calendar.getInstance();
        this.currentDay = c.get(Calendar.DAY_OF_MONTH);
        this.currentMonth = c.get(Calendar.MONTH);
        this.currentYear = c.get(Calendar.YEAR);
    }

    /**
     * Replaces the static commander list with the parsed one, a null result leaving it empty, and
     * joins the names to show. Entries with a null or "0" group level, or a staff name that is
     * empty or reads "null" after trim, are skipped: names A, B, C with levels "1", "0", "2" give
     * "A, C".
     */
    private void onCommandersLoaded(List data) {
        commanderItems.clear();
        if (data != null) {
            commanderItems = (ArrayList) data;
        }
        this.commanderText = "";
        if (commanderItems != null && commanderItems.size() > 0) {
            for (int i = 0; i < commanderItems.size(); ++i) {
                if (((ItemCalendarComander) commanderItems.get(i)).getGroupLevel() == null
                        || ((ItemCalendarComander) commanderItems.get(i)).getGroupLevel().equals("0"))
                    continue;
                if (((ItemCalendarComander) commanderItems.get(i)).getStaffName().length() <= 0
                        || ((ItemCalendarComander) commanderItems.get(i)).getStaffName().trim().equals("null"))
                    continue;
                if (this.commanderText.length() != 0) {
                    this.commanderText = this.commanderText + ", ";
                }
                this.commanderText = this.commanderText + ((ItemCalendarComander) commanderItems.get(i)).getStaffName();
            }
        }
        if (this.commanderText.length() > 0) {
            // The str_commander resource is formatted with the names and read as HTML; the
            // updateEmptyState call below hides the banner again when the list has rows.
            this.commanderEmptyText.setText(Html.fromHtml(this.getResources().getString(R.string.str_commander, new Object[]{this.commanderText})));
            this.commanderEmptyText.setVisibility(View.VISIBLE);
        } else {
            this.commanderEmptyText.setText("");
            this.commanderEmptyText.setVisibility(View.GONE);
        }
        this.adapter.notifyDataSetChanged();
        this.updateEmptyState();
    }

    /**
     * Fills weekDayNumbers for the current week, Monday first under UK rules, ignoring weekOffset;
     * updateWeekView writes the same array with the offset applied.
     */
    private void computeWeekDates() {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 0; i < 7; ++i) {
            this.weekDayNumbers[i] = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DATE, 1);
        }
        return;
    }

    /**
     * Writes weekday name plus dd/MM/yyyy for each day of the current week, Monday first, in the
     * default locale; the last token is the form formatDayLabel reads.
     */
    private void computeWeekLabels() {
        DateFormat dateFormat = new SimpleDateFormat("EEEE dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 0; i < 7; ++i) {
            this.weekDateLabels[i] = dateFormat.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Restores the day strip for the current week: numbers black, dots normal, backgrounds hidden,
     * then today's marker shown. If no day is selected (selectedDay 0) today becomes the
     * selection. The selected day then gets its plain background unless it is today, and a white
     * number. E.g. on a Wednesday with selectedDay 0, selectedDay and todayIndex become 4, only
     * the Wednesday marker shows and Wednesday's number turns white.
     */
    private void resetDayViews() {
        this.mondayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.tuesdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.wednesdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.thursdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.fridayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.saturdayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.sundayText.setTextColor(this.getResources().getColor(R.color.BLACK_COLOR));
        this.mondayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.tuesdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.wednesdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.thursdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.fridayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.saturdayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.sundayMeetingDot.setImageResource(R.drawable.img_circel_smail);
        this.mondayBg.setVisibility(View.INVISIBLE);
        this.tuesdayBg.setVisibility(View.INVISIBLE);
        this.wednesdayBg.setVisibility(View.INVISIBLE);
        this.thursdayBg.setVisibility(View.INVISIBLE);
        this.fridayBg.setVisibility(View.INVISIBLE);
        this.saturdayBg.setVisibility(View.INVISIBLE);
        this.sundayBg.setVisibility(View.INVISIBLE);
        this.mondayTodayBg.setVisibility(View.INVISIBLE);
        this.tuesdayTodayBg.setVisibility(View.INVISIBLE);
        this.wednesdayTodayBg.setVisibility(View.INVISIBLE);
        this.thursdayTodayBg.setVisibility(View.INVISIBLE);
        this.fridayTodayBg.setVisibility(View.INVISIBLE);
        this.saturdayTodayBg.setVisibility(View.INVISIBLE);
        this.sundayTodayBg.setVisibility(View.INVISIBLE);

        // Only a selectedDay of 0 is replaced, so a day picked before the view was rebuilt stays
        // selected.
        switch (this.getTodayWeekday()) {
            case 2:
                this.mondayTodayBg.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                this.mondayTodayBg.setVisibility(View.VISIBLE);
                if (FragmentTabCalendar.selectedDay == 0) {
                    FragmentTabCalendar.selectedDay = 2;
                }
                todayIndex = 2;
                break;
            case 3:
                this.tuesdayTodayBg.setVisibility(View.VISIBLE);
                this.tuesdayTodayBg.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                if (FragmentTabCalendar.selectedDay == 0) {
                    FragmentTabCalendar.selectedDay = 3;
                }
                todayIndex = 3;
                break;
            case 4:
                this.wednesdayTodayBg.setVisibility(View.VISIBLE);
                this.wednesdayTodayBg.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                if (FragmentTabCalendar.selectedDay == 0) {
                    FragmentTabCalendar.selectedDay = 4;
                }
                todayIndex = 4;
                break;
            case 5:
                this.thursdayTodayBg.setVisibility(View.VISIBLE);
                this.thursdayTodayBg.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                if (FragmentTabCalendar.selectedDay == 0) {
                    FragmentTabCalendar.selectedDay = 5;
                }
                todayIndex = 5;
                break;
            case 6:
                this.fridayTodayBg.setVisibility(View.VISIBLE);
                this.fridayTodayBg.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                if (FragmentTabCalendar.selectedDay == 0) {
                    FragmentTabCalendar.selectedDay = 6;
                }
                todayIndex = 6;
                break;
            case 7:
                this.saturdayTodayBg.setVisibility(View.VISIBLE);
                this.saturdayTodayBg.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                if (FragmentTabCalendar.selectedDay == 0) {
                    FragmentTabCalendar.selectedDay = 7;
                }
                todayIndex = 7;
                break;
            case 1:
                this.sundayTodayBg.setVisibility(View.VISIBLE);
                this.sundayTodayBg.setImageResource(R.drawable.ic_bg_ngayhientai_03);
                if (FragmentTabCalendar.selectedDay == 0) {
                    FragmentTabCalendar.selectedDay = 1;
                }
                todayIndex = 1;
                break;
        }
        if (FragmentTabCalendar.selectedDay != 0) {
            switch (FragmentTabCalendar.selectedDay) {
                case 1: {
                    if (this.sundayTodayBg.getVisibility() == View.INVISIBLE) {
                        this.sundayBg.setVisibility(View.VISIBLE);
                    }
                    this.highlightDayText(this.sundayText);
                    return;
                }
                case 2: {
                    if (this.mondayTodayBg.getVisibility() == View.INVISIBLE) {
                        this.mondayBg.setVisibility(View.VISIBLE);
                    }
                    this.highlightDayText(this.mondayText);
                    return;
                }
                case 3: {
                    if (this.tuesdayTodayBg.getVisibility() == View.INVISIBLE) {
                        this.tuesdayBg.setVisibility(View.VISIBLE);
                    }
                    this.highlightDayText(this.tuesdayText);
                    return;
                }
                case 4: {
                    if (this.wednesdayTodayBg.getVisibility() == View.INVISIBLE) {
                        this.wednesdayBg.setVisibility(View.VISIBLE);
                    }
                    this.highlightDayText(this.wednesdayText);
                    return;
                }
                case 5: {
                    if (this.thursdayTodayBg.getVisibility() == View.INVISIBLE) {
                        this.thursdayBg.setVisibility(View.VISIBLE);
                    }
                    this.highlightDayText(this.thursdayText);
                    return;
                }
                case 6: {
                    if (this.fridayTodayBg.getVisibility() == View.INVISIBLE) {
                        this.fridayBg.setVisibility(View.VISIBLE);
                    }
                    this.highlightDayText(this.fridayText);
                    return;
                }
                case 7: {
                    if (this.saturdayTodayBg.getVisibility() == View.INVISIBLE) {
                        this.saturdayBg.setVisibility(View.VISIBLE);
                    }
                    this.highlightDayText(this.saturdayText);
                    return;
                }
            }
            return;
        }
    }

    /**
     * Pads one-digit numbers with a leading zero: 5 shows as "05", 12 as "12".
     */
    private void updateDayNumbers() {
        this.mondayText.setText(String.valueOf(this.weekDayNumbers[0]).length() == 1 ? "0" + this.weekDayNumbers[0] + "" : this.weekDayNumbers[0] + "");
        this.tuesdayText.setText(String.valueOf(this.weekDayNumbers[1]).length() == 1 ? "0" + this.weekDayNumbers[1] + "" : this.weekDayNumbers[1] + "");
        this.wednesdayText.setText(String.valueOf(this.weekDayNumbers[2]).length() == 1 ? "0" + this.weekDayNumbers[2] + "" : this.weekDayNumbers[2] + "");
        this.thursdayText.setText(String.valueOf(this.weekDayNumbers[3]).length() == 1 ? "0" + this.weekDayNumbers[3] + "" : this.weekDayNumbers[3] + "");
        this.fridayText.setText(String.valueOf(this.weekDayNumbers[4]).length() == 1 ? "0" + this.weekDayNumbers[4] + "" : this.weekDayNumbers[4] + "");
        this.saturdayText.setText(String.valueOf(this.weekDayNumbers[5]).length() == 1 ? "0" + this.weekDayNumbers[5] + "" : this.weekDayNumbers[5] + "");
        this.sundayText.setText(String.valueOf(this.weekDayNumbers[6]).length() == 1 ? "0" + this.weekDayNumbers[6] + "" : this.weekDayNumbers[6] + "");
    }

    private void hideDayBackgrounds() {
        this.mondayBg.setVisibility(View.INVISIBLE);
        this.tuesdayBg.setVisibility(View.INVISIBLE);
        this.wednesdayBg.setVisibility(View.INVISIBLE);
        this.thursdayBg.setVisibility(View.INVISIBLE);
        this.fridayBg.setVisibility(View.INVISIBLE);
        this.saturdayBg.setVisibility(View.INVISIBLE);
        this.sundayBg.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides every dot, then shows the dot of each row's day field; several rows on one day show
     * that dot once, and numbers outside 1 to 7 show none. Each day field must be an integer
     * string, since Integer.valueOf parses it.
     */
    private void showMeetingDots() {
        ImageView targetImageView;
        this.hideMeetingDots();
        for (int i = 0; i < this.rawItems.size(); ++i) {
            targetImageView = null;
            switch (Integer.valueOf(((CalendarDTOView) this.rawItems.get(i)).getDayOfWeek())) {
                case 2:
                    targetImageView = this.mondayMeetingDot;
                    break;
                case 3:
                    targetImageView = this.tuesdayMeetingDot;
                    break;
                case 4:
                    targetImageView = this.wednesdayMeetingDot;
                    break;
                case 5:
                    targetImageView = this.thursdayMeetingDot;
                    break;
                case 6:
                    targetImageView = this.fridayMeetingDot;
                    break;
                case 7:
                    targetImageView = this.saturdayMeetingDot;
                    break;
                case 1:
                    targetImageView = this.sundayMeetingDot;
            }
            if (targetImageView == null) continue;
            targetImageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideMeetingDots() {
        this.mondayMeetingDot.setVisibility(View.INVISIBLE);
        this.tuesdayMeetingDot.setVisibility(View.INVISIBLE);
        this.wednesdayMeetingDot.setVisibility(View.INVISIBLE);
        this.thursdayMeetingDot.setVisibility(View.INVISIBLE);
        this.fridayMeetingDot.setVisibility(View.INVISIBLE);
        this.saturdayMeetingDot.setVisibility(View.INVISIBLE);
        this.sundayMeetingDot.setVisibility(View.INVISIBLE);
    }

    /**
     * Finds the visible today marker, checking Monday first, and gives that day a white number and
     * white dot; when the shown week is not the current one no marker is visible and nothing
     * changes.
     */
    private void highlightToday() {
        if (this.mondayTodayBg.getVisibility() == View.VISIBLE) {
            this.mondayText.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
            this.mondayMeetingDot.setImageResource(R.drawable.img_circel_smail_white);
        } else if (this.tuesdayTodayBg.getVisibility() == View.VISIBLE) {
            this.tuesdayText.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
            this.tuesdayMeetingDot.setImageResource(R.drawable.img_circel_smail_white);
        } else if (this.wednesdayTodayBg.getVisibility() == View.VISIBLE) {
            this.wednesdayText.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
            this.wednesdayMeetingDot.setImageResource(R.drawable.img_circel_smail_white);
        } else if (this.thursdayTodayBg.getVisibility() == View.VISIBLE) {
            this.thursdayText.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
            this.thursdayMeetingDot.setImageResource(R.drawable.img_circel_smail_white);
        } else if (this.fridayTodayBg.getVisibility() == View.VISIBLE) {
            this.fridayText.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
            this.fridayMeetingDot.setImageResource(R.drawable.img_circel_smail_white);
        } else if (this.saturdayTodayBg.getVisibility() == View.VISIBLE) {
            this.saturdayText.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
            this.saturdayMeetingDot.setImageResource(R.drawable.img_circel_smail_white);
        } else if (this.sundayTodayBg.getVisibility() == View.VISIBLE) {
            this.sundayText.setTextColor(this.getResources().getColor(R.color.WHITE_COLOR));
            this.sundayMeetingDot.setImageResource(R.drawable.img_circel_smail_white);
        }
        return;
    }

    /**
     * Sets the empty message for the mode, then decides visibility. With rows shown, the message
     * and the commander banner are hidden. With no rows and commanderFailed false, the message
     * shows once dataLoaded is set, and the banner shows the names when there are any and
     * dataLoaded is set, or is hidden when there are none. Before dataLoaded the banner text is
     * set but its visibility is left as it was.
     */
    private void updateEmptyState() {
        if (this.viewMode == 1) {
            this.emptyMessageText.setText(this.getResources().getString(R.string.not_calendar_meeting));
        } else {
            this.emptyMessageText.setText(this.getResources().getString(R.string.not_calendar_work));
        }
        if (this.displayedItems.size() <= 0) {
            if (!this.commanderFailed) {
                if (this.dataLoaded) {
                    this.emptyMessageText.setVisibility(View.VISIBLE);
                }
                if (this.commanderText != null && this.commanderText.length() > 0) {
                    this.commanderEmptyText.setText(Html.fromHtml(this.getResources().getString(R.string.str_commander, new Object[]{this.commanderText})));
                    if (!this.dataLoaded) return;
                    this.commanderEmptyText.setVisibility(View.VISIBLE);
                    return;
                }

            } else if (this.commanderText != null && this.commanderText.length() > 0) {
                this.commanderEmptyText.setText(Html.fromHtml(this.getResources().getString(R.string.str_commander, new Object[]{this.commanderText})));
                if (!this.dataLoaded) return;
                this.commanderEmptyText.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            this.emptyMessageText.setVisibility(View.GONE);
        }
        this.commanderEmptyText.setVisibility(View.GONE);
    }

    /**
     * Opens the login screen once: the static loginScreenActive flag stops a second start when
     * several requests return a session error. NEW_TASK with CLEAR_TASK drops the current back
     * stack before the host activity finishes.
     */
    private void redirectToLogin() {
        if (!LoginActivity2.loginScreenActive) {
            LoginActivity2.loginScreenActive = true;
            Intent output = new Intent(this.activity, LoginActivity2.class);
            output.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            output.putExtra(GlobalInfo.ACTION_LOGIN, -1);
            this.startActivity(output);
            this.activity.finish();
        }
    }

    /**
     * Redraws the strip for weekOffset and reloads its data: next-week button state, today
     * markers, selection, dates, day numbers and the title, then reloadData.
     */
    private void updateWeekView() {
        // At offset 4 the next button greys out and stops taking clicks.
        if (this.weekOffset >= 4) {
            this.nextWeekButton.setImageResource(R.drawable.ic_choose_gray);
            this.nextWeekButton.setClickable(false);
        } else {
            this.nextWeekButton.setImageResource(R.drawable.ic_choose);
            this.nextWeekButton.setClickable(true);
        }

        // All today markers are hidden first; resetDayViews, run only for offset 0, shows one
        // again, so other weeks have none.
        this.mondayTodayBg.setVisibility(View.INVISIBLE);
        this.tuesdayTodayBg.setVisibility(View.INVISIBLE);
        this.wednesdayTodayBg.setVisibility(View.INVISIBLE);
        this.thursdayTodayBg.setVisibility(View.INVISIBLE);
        this.fridayTodayBg.setVisibility(View.INVISIBLE);
        this.saturdayTodayBg.setVisibility(View.INVISIBLE);
        this.sundayTodayBg.setVisibility(View.INVISIBLE);

        if (this.weekOffset == 0) {
            this.resetDayViews();
        } else {
            // In other weeks no today marker is visible, so selectDay shows the plain background
            // of the selected day and whitens its number.
            if (FragmentTabCalendar.selectedDay == 1) {
                this.selectDay(R.id.tv_thuCn);
                this.highlightDayText(this.sundayText);
            } else if (FragmentTabCalendar.selectedDay == 2) {
                this.selectDay(R.id.tv_thu2);
                this.highlightDayText(this.mondayText);
            } else if (FragmentTabCalendar.selectedDay == 3) {
                this.selectDay(R.id.tv_thu3);
                this.highlightDayText(this.tuesdayText);
            } else if (FragmentTabCalendar.selectedDay == 4) {
                this.selectDay(R.id.tv_thu4);
                this.highlightDayText(this.wednesdayText);
            } else if (FragmentTabCalendar.selectedDay == 5) {
                this.selectDay(R.id.tv_thu5);
                this.highlightDayText(this.thursdayText);
            } else if (FragmentTabCalendar.selectedDay == 6) {
                this.selectDay(R.id.tv_thu6);
                this.highlightDayText(this.fridayText);
            } else if (FragmentTabCalendar.selectedDay == 7) {
                this.selectDay(R.id.tv_thu7);
                this.highlightDayText(this.saturdayText);
            }
            // The dot of the selected day turns white; selectedDay 2 and any value outside 1 to 7
            // fall through to the Monday dot.
            this.highlightDayIcon(FragmentTabCalendar.selectedDay == 1 ? this.sundayMeetingDot : FragmentTabCalendar.selectedDay == 3 ? this.tuesdayMeetingDot : FragmentTabCalendar.selectedDay == 4 ? this.wednesdayMeetingDot : FragmentTabCalendar.selectedDay == 5 ? this.thursdayMeetingDot : FragmentTabCalendar.selectedDay == 6 ? this.fridayMeetingDot : FragmentTabCalendar.selectedDay == 7 ? this.saturdayMeetingDot : this.mondayMeetingDot);
        }
        this.highlightToday();

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar weekDay = Calendar.getInstance(Locale.UK);
        // Moves WEEK_OF_MONTH by weekOffset; the lenient Calendar carries the change across month
        // and year ends, and the date then moves to that week's Monday.
        weekDay.set(Calendar.WEEK_OF_MONTH, weekDay.get(Calendar.WEEK_OF_MONTH) + this.weekOffset);
        weekDay.setFirstDayOfWeek(Calendar.MONDAY);
        weekDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Each label is dd/MM/yyyy, so weekDateLabels[0] is the shown Monday that loadWorkWeek
        // sends.
        for (int i = 0; i < 7; ++i) {
            this.weekDateLabels[i] = dateFormat.format(weekDay.getTime());
            weekDay.add(Calendar.DATE, 1);
        }

        Calendar c = Calendar.getInstance(Locale.UK);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.WEEK_OF_MONTH, c.get(Calendar.WEEK_OF_MONTH) + this.weekOffset);
        // Day numbers wrap at month end: a shown week starting on the 30th of a 31-day month gives
        // 30, 31, 1, 2, 3, 4, 5, shown later as "01" and so on.
        for (int i = 0; i < 7; ++i) {
            this.weekDayNumbers[i] = c.get(Calendar.DAY_OF_MONTH);
            c.add(Calendar.DATE, 1);
        }

        this.updateDayNumbers();

        // After the loop c sits on the Monday after the shown week, so subtracting 1 gives the
        // shown week's number under UK (Monday-first) week rules. A result of 0 means that Monday
        // starts week 1, and the week of the Sunday before (52 or 53) is shown instead.
        int weekOfYear = c.get(Calendar.WEEK_OF_YEAR) - 1;
        if (weekOfYear == 0) {
            c.add(Calendar.DATE, -1);
            weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        }
        // The title_calendar string gets the week number and the first and last dates, Monday and
        // Sunday.
        this.selectedDateText.setText(this.getResources().getString(R.string.title_calendar,  weekOfYear, this.weekDateLabels[0], this.weekDateLabels[6]));
        this.reloadData();
    }

    /**
     * Clears shown rows and marks data as not loaded, which disables the toggles until a response
     * arrives. It then starts both requests for the current weekOffset, and in work mode the work
     * request too; the work rows of another week are dropped, so the work toggle asks again.
     */
    private void reloadData() {
        this.isLoading = false;

        if (this.displayedItems != null) {
            this.displayedItems.clear();
            // The progress bar shows for the whole reload and hides on the next response.
            this.loadingBar.setVisibility(View.VISIBLE);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.dataLoaded = false;
        commanderItems.clear();
        this.workItems = null;
        // The meeting request runs on every reload; the work request only in work mode, where its
        // rows are on screen.
        this.loadMeetingWeek(this.selectedType);
        if (this.viewMode == 2) {
            this.loadWorkWeek();
        }
        this.loadCommanders();
    }

    /**
     * Requests the week's commanders; package access lets the pull-to-refresh listener call it.
     * The banner stays hidden until the answer, and without network it only shows the error,
     * leaving dataLoaded as it was.
     */
    final void loadCommanders() {
        this.commanderEmptyText.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(this.hostContext)) {
            FunctionCommon.showErrorMessage(-1, "", this.hostContext);
            return;
        }
        // Suppresses the pending commander request so only the newest answer fills the banner.
        if (this.commanderRequest != null) {
            this.commanderRequest.setCallbackSuppressed(true);
            this.commanderRequest = null;
        }
        this.commanderRequest = new ServerRequest();
        // onServiceResponse sends id 2045183 to onCommandersLoaded; the params carry
        // GlobalInfo.userId and weekOffset, so the commanders follow the shown week.
        this.commanderRequest.setRequestId(2045183);
        Map params = new CalendarRequest().buildWeekParams(GlobalInfo.userId, this.weekOffset);
        this.commanderRequest.executeParallel(this.activity, params, "MettingWeek.getMeetingComanderResult", this);
    }

    /**
     * Starts the request for the board's work in the shown week (a date of that week, its Monday),
     * as the work page sends it. Its answer (id 2045181) fills workItems, grouped by leader, which
     * the work toggle shows.
     */
    private void loadWorkWeek() {
        if (this.workRequest != null) {
            // A pending work answer is suppressed before the new request replaces it.
            this.workRequest.setCallbackSuppressed(true);
        }
        this.workRequest = new ServerRequest();
        this.workRequest.setRequestId(2045181);
        Map params = new CalendarRequest().buildFiveFieldParams(GlobalInfo.userName, GlobalInfo.orgId, "0", this.weekDateLabels[0], "0");
        this.workRequest.executeParallel(this.activity, params, "MettingWeek.getWorkMeetingDirector", this);
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Receives every request's answer, with the request id in output.
     */
    @Override
    public void onServiceResponse(int output, ServiceResponse serviceResponse) {
        // The body is parsed once for all ids; a parse failure is only printed and leaves jsArray
        // null for the parsers below.
        JSONArray jsArray = null;
        try {
            jsArray = new JSONArray(serviceResponse.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Codes: 200 parses by request id; 806 shows no access; 801/802 go to login; 404 on the
        // meeting or work request ends loading; anything else shows an error.
        int statusCode = serviceResponse.getErrorCode();
        switch (statusCode) {
            case 200: {
                this.commanderFailed = false;
                try {
                    switch (output) {
                        case 2045183: {
                            ItemCalendarComander ccm = new ItemCalendarComander();
                            // ItemCalendarComander.parseFromArray builds the list;
                            // onCommandersLoaded also updates the empty state.
                            this.onCommandersLoaded(ccm.parseFromArray(jsArray));
                            break;
                        }
                        case 2045181: {
                            this.dataLoaded = true;
                            // Work rows are grouped per leader at once and cached; they go on
                            // screen only if the fragment is still in work mode, and otherwise the
                            // work toggle shows them later.
                            this.workItems = this.groupByLeader((ArrayList) new CalendarDTOView().parseMeetingArray(jsArray));
                            if (this.viewMode == 2) {
                                this.displayedItems.clear();
                                this.displayedItems.addAll(this.workItems);
                                this.adapter.notifyDataSetChanged();
                                this.updateEmptyState();
                            }
                            break;
                        }
                        // Meeting rows are parsed only under this id, the one loadMeetingWeek sets
                        // for type "3".
                        case 158111723: {
                            this.dataLoaded = true;
                            CalendarDTOView mdto = new CalendarDTOView();
                            this.onMeetingsLoaded(mdto.parseMeetingArray(jsArray));
                        }
                    }
                    break;
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
                break;
            }
            case 806: {
                // dataLoaded is set so the toggles respond again after the no-access message.
                this.dataLoaded = true;
                Toast.makeText(this.hostContext, this.getResources().getString(R.string.str_task_not_access), Toast.LENGTH_SHORT).show();
                break;
            }
            case 801:
            case 802: {
                this.redirectToLogin();
                this.activity.finish();
                break;
            }
            case 404: {
                // Only a 404 on the meeting or work request unlocks the toggles; a commander 404
                // leaves dataLoaded as it was.
                if (output == 158111723 || output == 2045181) {
                    this.dataLoaded = true;
                }
                break;
            }
            default: {
                // Any other code ends loading and pull-to-refresh, hides the empty message and
                // unlocks the toggles before the error shows.
                this.loadingBar.setVisibility(View.GONE);

                this.meetingList.onRefreshComplete();
                this.emptyMessageText.setVisibility(View.GONE);
                this.dataLoaded = true;

                FunctionCommon.showErrorMessage(404, "", this.hostContext);
            }
        }
        // The progress bar hides after each response, whichever request it answers.
        this.loadingBar.setVisibility(View.GONE);
    }

    /**
     * The host must be a VOfficeActivity; the cast throws ClassCastException otherwise.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.activity = (VOfficeActivity) act;
    }

    /**
     * Handles the two mode toggles, the seven day cells and the three week buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_Calendar_meeting is the view held in workButton.
            case R.id.btn_Calendar_meeting:
                if (!this.dataLoaded) break;
                FragmentTabCalendar.isWorkTab = false;
                // With cached meeting rows the meeting view is rebuilt locally for the selected
                // day and no request is sent.
                if (this.meetingItems != null
                        && this.meetingItems.size() > 0) {
                    this.rawItems.clear();
                    this.rawItems.addAll(this.meetingItems);
                    this.viewMode = 1;
                    this.displayedItems.clear();
                    // meetingItems is filtered directly; rawItems now holds the same rows for
                    // later day taps.
                    this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.meetingItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                    this.adapter.notifyDataSetChanged();
                    this.workButton.setBackgroundResource(R.drawable.chart_bg_left_focus);
                    this.workButton.setTextColor(this.hostContext.getResources().getColor(R.color.WHITE_COLOR));
                    this.meetingButton.setBackgroundResource(R.drawable.chart_bg_right_default);
                    this.meetingButton.setTextColor(this.hostContext.getResources().getColor(R.color.COLOR_BUTTON));
                    this.dateLayout.setVisibility(View.VISIBLE);
                    this.updateEmptyState();
                    break;
                } else {
                    // With no cached rows the list and dots are cleared and the code goes on to
                    // request the rows again.
                    this.displayedItems.clear();
                    this.adapter.notifyDataSetChanged();
                    this.hideMeetingDots();
                    this.workButton.setBackgroundResource(R.drawable.chart_bg_left_focus);
                    this.workButton.setTextColor(this.hostContext.getResources().getColor(R.color.WHITE_COLOR));
                    this.meetingButton.setBackgroundResource(R.drawable.chart_bg_right_default);
                    this.meetingButton.setTextColor(this.hostContext.getResources().getColor(R.color.COLOR_BUTTON));
                    this.dateLayout.setVisibility(View.VISIBLE);
                }
                this.isLoading = false;
                this.viewMode = 1;
                // With no cached rows, dataLoaded is cleared here and the meeting rows are
                // requested again; both toggles stay inert until that response sets it again.
                this.dataLoaded = false;
                this.loadMeetingWeek(this.selectedType);
                break;
            // btn_Calendar_woork is the view held in meetingButton; its tap switches to work mode.
            case R.id.btn_Calendar_woork:
                if (!this.dataLoaded) break;
                FragmentTabCalendar.isWorkTab = true;
                // Cached work rows are shown at once and the day strip hides, since work rows are
                // not split by day.
                if (this.workItems != null
                        && this.workItems.size() > 0) {
                    this.displayedItems.clear();
                    this.displayedItems.addAll(this.workItems);
                    this.adapter.notifyDataSetChanged();
                    this.workButton.setBackgroundResource(R.drawable.bg_sign_doc_default);
                    this.workButton.setTextColor(this.hostContext.getResources().getColor(R.color.COLOR_BUTTON));
                    this.meetingButton.setBackgroundResource(R.drawable.bg_sign_tran_money_forcus);
                    this.meetingButton.setTextColor(this.hostContext.getResources().getColor(R.color.WHITE_COLOR));
                    this.dateLayout.setVisibility(View.GONE);
                    this.viewMode = 2;
                    this.updateEmptyState();
                    break;
                } else {
                    this.displayedItems.clear();
                    this.adapter.notifyDataSetChanged();
                    this.workButton.setBackgroundResource(R.drawable.bg_sign_doc_default);
                    this.workButton.setTextColor(this.hostContext.getResources().getColor(R.color.COLOR_BUTTON));
                    this.meetingButton.setBackgroundResource(R.drawable.bg_sign_tran_money_forcus);
                    this.meetingButton.setTextColor(this.hostContext.getResources().getColor(R.color.WHITE_COLOR));
                    this.dateLayout.setVisibility(View.GONE);
                }
                // Without cached work rows the toggles lock until the work answer sets dataLoaded
                // again.
                this.dataLoaded = false;
                this.isLoading = false;
                this.viewMode = 2;
                this.loadWorkWeek();
                break;
            // Day cells run only in meeting mode, as the strip is hidden in work mode. Each tap
            // selects the day, stores it in FragmentTabCalendar.selectedDay, filters rawItems for
            // it, and whitens today's number again after highlightDayText turned it black.
            case R.id.layout_dayOfWeek2:
                this.selectDay(R.id.tv_thu2);
                FragmentTabCalendar.selectedDay = 2;
                this.displayedItems.clear();
                this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                this.adapter.notifyDataSetChanged();
                this.updateEmptyState();
                this.highlightToday();
                break;
            case R.id.layout_dayOfWeek3:
                this.selectDay(R.id.tv_thu3);
                FragmentTabCalendar.selectedDay = 3;
                this.displayedItems.clear();
                this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                this.adapter.notifyDataSetChanged();
                this.updateEmptyState();
                this.highlightToday();
                break;
            case R.id.layout_dayOfWeek4:
                this.selectDay(R.id.tv_thu4);
                FragmentTabCalendar.selectedDay = 4;
                this.displayedItems.clear();
                this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                this.adapter.notifyDataSetChanged();
                this.updateEmptyState();
                this.highlightToday();
                break;
            case R.id.layout_dayOfWeek5:
                this.selectDay(R.id.tv_thu5);
                FragmentTabCalendar.selectedDay = 5;
                this.displayedItems.clear();
                this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                this.adapter.notifyDataSetChanged();
                this.updateEmptyState();
                this.highlightToday();
                break;
            case R.id.layout_dayOfWeek6:
                this.selectDay(R.id.tv_thu6);
                FragmentTabCalendar.selectedDay = 6;
                this.displayedItems.clear();
                this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                this.adapter.notifyDataSetChanged();
                this.updateEmptyState();
                this.highlightToday();
                break;
            case R.id.layout_dayOfWeek7:
                this.selectDay(R.id.tv_thu7);
                FragmentTabCalendar.selectedDay = 7;
                this.displayedItems.clear();
                this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                this.adapter.notifyDataSetChanged();
                this.updateEmptyState();
                this.highlightToday();
                break;
            case R.id.layout_dayOfWeekCn:
                this.selectDay(R.id.tv_thuCn);
                // Sunday is stored as 1, matching Calendar.SUNDAY.
                FragmentTabCalendar.selectedDay = 1;
                this.displayedItems.clear();
                this.displayedItems.addAll(this.groupByLeader(this.filterByType(this.rawItems, String.valueOf(FragmentTabCalendar.selectedDay))));
                this.adapter.notifyDataSetChanged();
                this.updateEmptyState();
                this.highlightToday();
                break;
            case R.id.img_pre_week:
                // Each step back redraws the strip and reloads all data for the new offset.
                this.weekOffset--;
                this.updateWeekView();
                break;
            case R.id.img_next_week:
                // Also guarded here, next to the greyed button state that updateWeekView sets.
                if (this.weekOffset >= 4)
                    break;
                ++this.weekOffset;
                this.updateWeekView();
                break;
            case R.id.tv_rever_curent_week:
                // selectedDay 0 lets resetDayViews select today again.
                FragmentTabCalendar.selectedDay = 0;
                this.weekOffset = 0;
                this.updateWeekView();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this.activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedContent survives only through the saved-state bundle; a missing key leaves the
        // default.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_CONTENT_KEY)) {
            this.savedContent = savedInstanceState.getString(SAVED_CONTENT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fragment_lich_tuan_bgd, container, false);
        // hostContext must exist before bindViews, which reads colors through it.
        this.hostContext = this.getActivity();

        this.bindViews(v);
        this.hideDayBackgrounds();
        // Each view creation computes the week and starts the requests through reloadData.
        this.updateWeekView();
        // If the fragment was already visible before its first view, the refresh runs here; later
        // visibility changes go through setUserVisibleHint.
        if (this.userVisible & !this.viewCreated) {
            this.refreshMeetingView();
        }
        this.viewCreated = true;
        return v;
    }

    @Override
    public void onDestroy() {
        // Suppressing all three callbacks keeps late answers from reaching the views of a
        // destroyed fragment.
        if (this.meetingRequest != null) {
            this.meetingRequest.setCallbackSuppressed(true);
        }
        if (this.commanderRequest != null) {
            this.commanderRequest.setCallbackSuppressed(true);
        }
        if (this.workRequest != null) {
            this.workRequest.setCallbackSuppressed(true);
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
        outState.putString(SAVED_CONTENT_KEY, this.savedContent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Records visibility and refreshes the meeting view when the fragment becomes visible with a
     * view built; before the first view, onCreateView does it instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        if (this.userVisible & this.viewCreated) {
            this.refreshMeetingView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
