/*
 * Shows a dialog with a month calendar grid, and optionally a time row, for picking a date. show
 * or showWithTime records the starting date, listener and type, works out the 1-based month and
 * year, builds the dialog and binds its views once, then gives the grid a
 * CalendarSelectCustomAdapter and fills the header. The previous and next arrows change the shared
 * month and year fields and rebuild the adapter through updateGrid. The time picker writes hour
 * and minute back and pushes the formatted time into the current adapter, which handles day taps
 * and reports the chosen date to the listener.
 */
package com.jalrolix.voffice.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.GlobalInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarGridCustom {

    /**
     * Static, so the type passed to the latest show or showWithTime call is seen by every
     * instance; updateHeader compares it with GlobalInfo.TYPE_END_DATE.
     */
    public static String currentType = "";

    private final String monthFormat = "MMMM yyyy";
    /**
     * 0 hides the time row and 1 shows it; show resets it to 0 and showWithTime sets it to
     * timeVisibleValue.
     */
    private int timeVisible = 0;
    private final int timeVisibleValue = 1;
    private Calendar calendar;
    private TextView monthLabel;
    private GridView gridView;
    private ImageView prevButton, nextButton;
    private LinearLayout timeLayout;
    Context context;
    /**
     * month runs 1 to 12, one more than Calendar.MONTH. hour -1 means no hour is known yet, which
     * updateHeader then replaces with a time of its own choosing.
     */
    int year, month, hour = -1, minute = 0;
    private Date currentDate;
    private OnEventListener currentListener;
    Dialog dialog;
    CalendarSelectCustomAdapter adapter;
    TextView timeText;
    /** The hint row above the grid; callers may hide it once the picker is shown. */
    public View alertView;

    public void show(final Context context, String currentType, final Date date,
                     final OnEventListener listener) {
        timeVisible = 0;
        CalendarGridCustom.this.currentType = currentType;
        this.currentDate = date;
        this.currentListener = listener;
        this.context = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Defaults to now and is replaced by the given date's calendar below; updateGrid moves it
        // to the shown month, and updateHeader takes the time from it when no hour is known.
        calendar = Calendar.getInstance(Locale.getDefault());

        if (date != null) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(date);
            // Converts the 0-based Calendar.MONTH to the 1-based field, so a March date gives 3.
            month = cal.get(Calendar.MONTH) + 1;
            year = cal.get(Calendar.YEAR);
            hour = cal.get(Calendar.HOUR_OF_DAY);

            calendar = cal;
        } else {
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);

        }


        View layout = LayoutInflater.from(context).inflate(R.layout.popupcalendarcustom, null);

        // The dialog and its views are built and bound only on the first call and reused
        // afterwards; the click handlers read the month, year, currentDate and currentListener
        // fields, so they pick up each call's values.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            bindViews(context, layout, date, listener);
        }

        // A fresh adapter for the chosen month and year is built on every show, carrying the date
        // to mark and the listener that receives day taps.
        adapter = new CalendarSelectCustomAdapter(context, R.id.calendar_day_gridcell, month, year, date,
                listener);


        gridView.setAdapter(adapter);

        // Must run after the adapter is set, because in time mode it pushes the time text into
        // this adapter.
        updateHeader(date);

        dialog.show();

        // Landscape screens get 70% of the width and 80% of the height, portrait 90% and 50%; a
        // 1080 by 1920 portrait screen gives a 972 by 960 dialog.
        if (width > height)
            dialog.getWindow().setLayout(70 * width / 100, 80 * height / 100);
        else
            dialog.getWindow().setLayout(90 * width / 100, 50 * height / 100);
    }

    public void showWithTime(final Context context, String currentType, final Date date,
                             final OnEventListener listener, int timeMode) {
        this.timeVisible = timeVisibleValue;
        CalendarGridCustom.this.currentType = currentType;
        this.currentDate = date;
        this.currentListener = listener;
        // Kept for updateHeader, where mode 1 allows the 17:30 default for end dates.
        this.timeMode = timeMode;
        this.context = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        calendar = Calendar.getInstance(Locale.getDefault());

        if (date != null) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(date);
            month = cal.get(Calendar.MONTH) + 1;
            year = cal.get(Calendar.YEAR);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);

            calendar = cal;
        } else {
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
            // Signals updateHeader to pick the time itself.
            hour = -1;
        }


        View layout = LayoutInflater.from(context).inflate(R.layout.popupcalendarcustom, null);

        if (dialog == null) {
            dialog = new Dialog(context, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            bindViews(context, layout, date, listener);
        }

        adapter = new CalendarSelectCustomAdapter(context, R.id.calendar_day_gridcell, month, year, date,
                listener);

        gridView.setAdapter(adapter);

        updateHeader(date);

        dialog.show();

        if (width > height)
            dialog.getWindow().setLayout(70 * width / 100, 80 * height / 100);
        else
            dialog.getWindow().setLayout(90 * width / 100, 50 * height / 100);

    }

    /**
     * Reapplies the same size rules with the current screen metrics, for example after rotation;
     * does nothing before the first show.
     */
    public void resizeDialog(Context context) {
        if (dialog == null) return;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width > height)
            dialog.getWindow().setLayout(70 * width / 100, 80 * height / 100);
        else
            dialog.getWindow().setLayout(90 * width / 100, 50 * height / 100);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void bindViews(final Context context, View rootView, final Date date, final OnEventListener listener) {
        prevButton = (ImageView) rootView.findViewById(R.id.prevMonth);
        monthLabel = (TextView) rootView.findViewById(R.id.currentMonth);
        nextButton = (ImageView) rootView.findViewById(R.id.nextMonth);
        gridView = (GridView) rootView.findViewById(R.id.calendar);
        alertView = rootView.findViewById(R.id.tv_calendar_alert);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back from January wraps to December of the previous year, so 1/2024
                // becomes 12/2023.
                if (month <= 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }

                updateGrid(context, month, year, currentDate, currentListener);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping forward from December wraps to January of the next year, so 12/2024
                // becomes 1/2025.
                if (month > 11) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }

                updateGrid(context, month, year, currentDate, currentListener);
            }
        });


        //datetime
        this.timeLayout = (LinearLayout) rootView.findViewById(R.id.lnTime);
        this.timeText = (TextView) rootView.findViewById(R.id.tvTime);

        (timeText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (timeMode == 1) {
                    // result is not used
                    currentType.equals(GlobalInfo.TYPE_END_DATE);
                }


                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(CalendarGridCustom.this.context, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Stored so the next picker opens at the chosen time.
                        hour = selectedHour;
                        minute = selectedMinute;
                        // Zero-pads both parts, so 9 and 5 give "09:05" while 14 and 30 give
                        // "14:30".
                        StringBuffer minTimeStr = new StringBuffer();
                        if (selectedHour < 10) {
                            minTimeStr.append('0');
                        }
                        minTimeStr.append(selectedHour);
                        if (selectedMinute < 10) {
                            minTimeStr.append(":0");
                        } else {
                            minTimeStr.append(':');
                        }
                        minTimeStr.append(selectedMinute);
                        timeText.setText(minTimeStr);
                        // The adapter appends this text to a tapped day, so the reported date
                        // includes the time.
                        adapter.setTimeText(minTimeStr.toString());
                    }
                }, hour, minute, DateFormat.is24HourFormat(CalendarGridCustom.this.context));
                mTimePicker.show();
            }
        });


    }

    /**
     * Replaces the adapter with one for the new month and updates the month label; the time row
     * text is copied into the new adapter only when the time row is shown.
     */
    private void updateGrid(final Context context, int month, int year, final Date date, final OnEventListener listener) {
        adapter = new CalendarSelectCustomAdapter(context, R.id.calendar_day_gridcell, month, year, date,
                listener);

        if (timeVisible != 0) {
            adapter.setTimeText(timeText.getText().toString());
        }

        // Calendar months are 0-based, hence month - 1. The day is set to the 1st.
        calendar.set(year, month - 1, 1);
        // The month name follows the default locale and is upper-cased, for example "MARCH 2024"
        // in English.
        monthLabel.setText(android.text.format.DateFormat.format(monthFormat, calendar.getTime()).toString().toUpperCase());

        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    /**
     * Sets the month label from the date, or from calendar when there is none, then shows or hides
     * the time row and puts its text into both the view and the adapter.
     */
    private void updateHeader(Date date) {

        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            monthLabel.setText(android.text.format.DateFormat.format(monthFormat,
                    cal.getTime()).toString().toUpperCase());
        } else {
            monthLabel.setText(android.text.format.DateFormat.format(monthFormat,
                    calendar.getTime()).toString().toUpperCase());
        }
        if (timeVisible == 0) {
            this.timeLayout.setVisibility(View.GONE);
        } else {
            //reset time
            this.timeLayout.setVisibility(View.VISIBLE);
            // Falls back to 17:30 only when no hour is known, timeMode is 1 and currentType
            // equals GlobalInfo.TYPE_END_DATE. Otherwise it shows hour:minute zero-padded, taking
            // the time from calendar when no hour is known.
            if (hour != -1 || timeMode != 1 || !currentType.equals(GlobalInfo.TYPE_END_DATE)) {
                if (hour == -1) {
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                }
                StringBuffer minTimeStr = new StringBuffer();
                if (hour < 10) {
                    minTimeStr.append('0');
                }
                minTimeStr.append(hour);
                if (minute < 10) {
                    minTimeStr.append(":0");
                } else {
                    minTimeStr.append(':');
                }
                minTimeStr.append(minute);
                this.timeText.setText(minTimeStr);
                adapter.setTimeText(minTimeStr.toString());
            } else {
                // Also stored in hour and minute so the time picker opens at 17:30.
                hour = 17;
                minute = 30;
                this.timeText.setText("17:30");
                adapter.setTimeText("17:30");
            }

        }
    }

    /**
     * Set only by showWithTime; read by updateHeader and by the time row click handler.
     */
    int timeMode = 0;
}
