/*
 * Supplies the day cells of one month to a calendar GridView and turns a tapped cell into a Date.
 * The constructor records today's date and the selected date, then buildCells fills cells with
 * strings of the form day-COLOR-month-year. These are grey days from the previous month up to the
 * first weekday, the month's own days marked as selected, today or plain, and grey days of the
 * next month until the last row is full. getView splits each string to set text, colour and marker
 * and tags the view with day-month-year. onClick parses that tag, plus any time text set through
 * setTimeText, and passes the Date to the listener.
 */
package com.jalrolix.voffice.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.FunctionCommon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class CalendarSelectCustomAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;

    /**
     * Cell strings such as "5-WHITE-3-2024"; the month part is the 1-based number text from
     * monthNumbers.
     */
    private final List cells;
    private final HashMap eventCounts;

    private final String[] weekdayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private final String[] monthNumbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * February is stored as 28; buildCells adds the leap day.
     */
    private final int[] monthLengths = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private int daysInMonth, todayDay, todayMonth, todayYear;
    private int todayWeekday;
    /**
     * The selected month is 0-based like Calendar.MONTH; with no date the day stays 0, so no cell
     * matches and none is marked selected.
     */
    private int selectedDay = 0, selectedMonth = 0, selectedYear = 0;
    private static final int defaultValue = 1;

    private TextView dayLabel;
    private TextView eventCountLabel;
    private ImageView markerImage;

    OnEventListener listener;

    /**
     * Parsing reads numeric fields whatever their digit count, so a tag such as "5-3-2024" parses
     * with these patterns.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private String timeText = "";


    /*
        String[0]: day of month
        String[1]: color
        String[2]: month sign
        String[3]: year
    */


    public CalendarSelectCustomAdapter(Context context, int textViewResourceId,
                                       int month, int year, Date date, OnEventListener listener) {
        // month is 1-based and year is the full year; the today fields and the selection are
        // filled from the clock and the given date before the cells are built.
        this.listener = listener;

        this.context = context;
        cells = new ArrayList();

        Calendar cal = Calendar.getInstance();

        // todayMonth is 0-based, matching the startMonth it is compared with in buildCells.
        setTodayDay(cal.get(Calendar.DAY_OF_MONTH));
        setTodayMonth(cal.get(Calendar.MONTH));
        setTodayWeekday(cal.get(Calendar.DAY_OF_WEEK));
        setTodayYear(cal.get(Calendar.YEAR));

        if (date != null) {
            cal = Calendar.getInstance();
            cal.setTime(date);
            selectedDay = cal.get(Calendar.DAY_OF_MONTH);
            selectedMonth = cal.get(Calendar.MONTH);
            selectedYear = cal.get(Calendar.YEAR);
        }

        buildCells(month, year);

        eventCounts = createEventCounts(year, month);
    }


    private void buildCells(int month, int year) {

        // month is 1-based, so month - 1 indexes monthLengths and the other 0-based tables.
        daysInMonth = getMonthLength(month - 1);

        int startMonth = month - 1;
        int previousMonth = startMonth == 0 ? 11 : startMonth - 1;
        int nextMonth = startMonth == 11 ? 0 : startMonth + 1;
        int previousYear, nextYear;

        GregorianCalendar gc = new GregorianCalendar(year, startMonth, 1);
        int previousMonthLength = 0;

        // December: the previous month is November of the same year, the next is January of the
        // following year.
        if (startMonth == 11) {
            previousMonth = startMonth - 1;
            previousMonthLength = getMonthLength(previousMonth);
            nextYear = year + 1;
            nextMonth = 0;
            previousYear = year;

        } else if (startMonth == 0) {
            // January: the previous month is December of the previous year.
            previousMonth = 11;
            previousMonthLength = getMonthLength(previousMonth);
            nextYear = year;
            previousYear = year - 1;
            nextMonth = 1;
        } else {
            // Other months keep nextMonth from above and have both neighbours in the same year.
            previousMonth = startMonth - 1;
            previousMonthLength = getMonthLength(previousMonth);
            nextYear = year;
            previousYear = year;
        }

        // Number of leading cells, Sunday giving 0 and Saturday 6 for a Sunday-first grid; 1 March
        // 2024 is a Friday, so 5.
        int currentWeekDay = gc.get(Calendar.DAY_OF_WEEK) - 1;
        // In a leap year February gets 29 days, and when March is shown the leading February days
        // count back from 29.
        if (gc.isLeapYear(gc.get(Calendar.YEAR))) {
            if (month == 2) {
                ++daysInMonth;
            } else if (month == 3) {
                ++previousMonthLength;
            }
        }
        // Fills the days just before the 1st: for March 2024 the previous length is 29 and the
        // offset 5, giving 25 to 29.
        for (int i = 0; i < currentWeekDay; i++) {
            cells.add(String.valueOf((i + previousMonthLength - currentWeekDay + 1))
                    + "-GREY-" + getMonthName(previousMonth)
                    + "-" + previousYear);
        }

        for (int i = 1; i <= daysInMonth; i++) {
            // The selected day becomes RED, or REDBLUE when it also matches today's day and month;
            // other days are BLUE when they are today and WHITE otherwise.
            if (selectedDay == i && selectedMonth == startMonth && selectedYear == year)
                cells.add((i == getTodayDay() && startMonth == getTodayMonth()) ?
                        String.valueOf(i) + "-REDBLUE-" +
                                getMonthName(startMonth) + "-" + year :
                        String.valueOf(i) + "-RED-" + getMonthName(startMonth)
                                + "-" + year);
            else
                cells.add((i == getTodayDay() && startMonth == getTodayMonth()
                        && year == getTodayYear()) ?
                        String.valueOf(i) + "-BLUE-" +
                                getMonthName(startMonth) + "-" + year :
                        String.valueOf(i) + "-WHITE-" + getMonthName(startMonth)
                                + "-" + year);
        }

        // The bound is re-read as cells grow, so the loop pads to a full week: March 2024 has 36
        // cells and six next-month days bring it to 42, while a count already divisible by 7 adds
        // none.
        for (int j = 0; j < (cells.size() % 7); j++) {
            cells.add(String.valueOf(j + 1) + "-GREY-" + getMonthName(nextMonth) + "-" + nextYear);
        }
    }


    private HashMap createEventCounts(int year, int month) {
        HashMap eventCounts = new HashMap();

        return eventCounts;
    }


    /**
     * Takes a 0-based month and returns its 1-based text, so 11 gives "12".
     */
    private String getMonthName(int i) {
        return monthNumbers[i];
    }

    private String getWeekdayName(int i) {
        return weekdayNames[i];
    }

    private int getMonthLength(int i) {
        return monthLengths[i];
    }

    private void setTodayDay(int i) {
        todayDay = i;
    }

    public int getTodayYear() {
        return todayYear;
    }

    public String getCell(int i) {
        return (String) cells.get(i);
    }

    /**
     * Redraws the grid; an empty text makes onClick parse the date without a time.
     */
    public void setTimeText(String txt) {
        timeText = txt;
        notifyDataSetChanged();
    }

    public int getTodayMonth() {
        return todayMonth;
    }

    public void setTodayYear(int i) {
        todayYear = i;
    }

    public int getTodayDay() {
        return todayDay;
    }


    public void setTodayMonth(int i) {
        todayMonth = i;
    }


    public int getTodayWeekday() {
        return todayWeekday;
    }


    public void setTodayWeekday(int i) {
        todayWeekday = i;
    }

    public String getTimeText() {
        return timeText;
    }

    public int getCount() {
        return cells.size();
    }


    public Object getItem(int i) {
        return getCell(i);
    }


    public long getItemId(int position) {
        return position;
    }


    /**
     * Views are recycled, so every call rebinds the day text and marker and resets their colour
     * and visibility before applying the cell's own state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.itemcalendar_gridcell, parent, false);
        }

        dayLabel = (TextView) v.findViewById(R.id.calendar_day_gridcell);
        markerImage = (ImageView) v.findViewById(R.id.imv_day_gridcell);
        // Both the number and the marker report taps to this adapter's onClick.
        dayLabel.setOnClickListener(this);
        markerImage.setOnClickListener(this);

        // Yields day, colour, month number and year in that order.
        String[] info = ((String) cells.get(position)).split("-");

        String day = info[0];
        String owner = info[2];
        String year = info[3];

        if (!eventCounts.isEmpty() && eventCounts != null && eventCounts.containsKey(info[0])) {
            eventCountLabel = (TextView) v.findViewById(R.id.num_events_per_day);
            Integer numEvents = (Integer) eventCounts.get(info[0]);
            eventCountLabel.setText(numEvents.toString());
        }

        dayLabel.setText(day);
        // The tag leaves out the colour and is what onClick parses.
        dayLabel.setTag(day + "-" + owner + "-" + year);
        markerImage.setVisibility(View.INVISIBLE);
        dayLabel.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
        if (info[1].equals("GREY"))
            dayLabel.setTextColor(context.getResources().getColor(R.color.GREY));
        if (info[1].equals("WHITE"))
            dayLabel.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
        // BLUE marks today with its background; RED and REDBLUE mark the selected day, with white
        // text for REDBLUE.
        if (info[1].equals("BLUE")) {
            dayLabel.setTextColor(context.getResources().getColor(R.color.WHITE_COLOR));
            markerImage.setVisibility(View.VISIBLE);
            markerImage.setImageResource(R.drawable.ic_bg_ngaychon_03);
        }
        if (info[1].equals("RED") || info[1].equals("REDBLUE")) {
            if (info[1].equals("REDBLUE")) {
                dayLabel.setTextColor(context.getResources().getColor(R.color.WHITE_COLOR));
            }
            markerImage.setVisibility(View.VISIBLE);
            markerImage.setImageResource(R.drawable.ic_bg_ngayhientai_03);
        }

        return v;

    }


    /**
     * Builds "day-month-year time", such as "5-3-2024 09:05", and parses it with the date-time
     * pattern, or with the date-only pattern when no time is set, which leaves the trailing space
     * unread. The Date goes to the listener with this fixed event code; a parse failure goes to
     * FunctionCommon.handleException and no event is sent.
     */
    @Override
    public void onClick(View view) {
        String date_month_year = (String) view.getTag();
        try {
            Date parsedDate;
            if (timeText == null || timeText.length() == 0) {
                parsedDate = dateFormat.parse(date_month_year + " " + timeText);
            } else {
                parsedDate = dateTimeFormat.parse(date_month_year + " " + timeText);
            }
            listener.onEvent(158111109, parsedDate);
        } catch (ParseException ex) {
            FunctionCommon.handleException(context, ex);
        }
    }

}
