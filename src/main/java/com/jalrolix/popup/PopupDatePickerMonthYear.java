/*
 * Shows a month/year picker dialog and reports the chosen period to a ChoosePeriodListener.
 * showPicker builds the dialog, parses the 'MM/yyyy' period into currentMonth and currentYear, and
 * wires every arrow, close, confirm and reset view to this object's onClick. The arrows work on
 * the numbers shown in the month and year text views, and after each move updateButtonStates hides
 * whichever arrows would leave the allowed range. An accepted confirm and reset hide the dialog
 * and call the listener; close only hides it, and showDialog can bring it back with its current
 * text.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ChoosePeriodListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Month/year picker bounded by January of minYear and the period passed to showPicker. currentMonth and
 * currentYear hold that period, not the device date.
 */
public class PopupDatePickerMonthYear implements View.OnClickListener {
    Dialog dialog;
    TextView monthText;
    TextView yearText;
    TextView closeView;
    TextView confirmView;
    TextView resetView;
    ImageButton monthUpButton;
    ImageButton yearUpButton;
    ImageButton monthDownButton;
    ImageButton yearDownButton;
    LinearLayout monthUpLayout;
    LinearLayout yearUpLayout;
    LinearLayout monthDownLayout;
    LinearLayout yearDownLayout;
    int currentMonth;
    int currentYear;
    View resetDivider;
    /**
     * Lower bound for the down arrows: year-down hides at minYear, and month-down hides at January
     * of minYear.
     */
    int minYear = 2015;
    ChoosePeriodListener periodListener;
    Activity activity;

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Each arrow is hidden and made unclickable together with its surrounding layout, since both
     * are click targets.
     */
    private void updateButtonStates(int month, int year) {
        // Year-up hides at the period's year, so the arrows never take the year text past
        // currentYear.
        if (year >= currentYear) {
            yearUpButton.setVisibility(View.INVISIBLE);
            yearUpButton.setClickable(false);
            yearUpLayout.setVisibility(View.INVISIBLE);
            yearUpLayout.setClickable(false);
        } else {
            yearUpButton.setVisibility(View.VISIBLE);
            yearUpButton.setClickable(true);
            yearUpLayout.setVisibility(View.VISIBLE);
            yearUpLayout.setClickable(true);
        }
        if (year <= minYear) {
            yearDownButton.setVisibility(View.INVISIBLE);
            yearDownButton.setClickable(false);
            yearDownLayout.setVisibility(View.INVISIBLE);
            yearDownLayout.setClickable(false);
        } else {
            yearDownButton.setVisibility(View.VISIBLE);
            yearDownButton.setClickable(true);
            yearDownLayout.setVisibility(View.VISIBLE);
            yearDownLayout.setClickable(true);
        }
        // Month-up stays available in the period's year until December, so later months can be
        // reached; e.g. with period 07/2020, it is visible at 7/2020 and hides only at 12/2020,
        // leaving confirmSelection to refuse those months.
        if (year >= currentYear && month >= 12) {
            monthUpButton.setVisibility(View.INVISIBLE);
            monthUpButton.setClickable(false);
            monthUpLayout.setVisibility(View.INVISIBLE);
            monthUpLayout.setClickable(false);
        } else {
            monthUpButton.setVisibility(View.VISIBLE);
            monthUpButton.setClickable(true);
            monthUpLayout.setVisibility(View.VISIBLE);
            monthUpLayout.setClickable(true);
        }
        if (year <= minYear && month <= 1) {
            monthDownButton.setVisibility(View.INVISIBLE);
            monthDownButton.setClickable(false);
            monthDownLayout.setVisibility(View.INVISIBLE);
            monthDownLayout.setClickable(false);
        } else {
            monthDownButton.setVisibility(View.VISIBLE);
            monthDownButton.setClickable(true);
            monthDownLayout.setVisibility(View.VISIBLE);
            monthDownLayout.setClickable(true);
        }
    }

    private void confirmSelection() {
        // Requires showPicker to have parsed the period. A blank field makes parseInt throw
        // NumberFormatException.
        int m = Integer.parseInt(monthText.getText().toString());
        int y = Integer.parseInt(yearText.getText().toString());
        // E.g. period 07/2020 with 9/2020 shown: the toast appears and the dialog stays open for
        // another choice.
        if (y == currentYear && m > currentMonth) {
            Toast.makeText(activity, activity.getResources().getString(R.string.title_cf_period), Toast.LENGTH_LONG).show();
        } else {
            hideDialog();
            // isPre is false for any month before the period, including earlier years.
            boolean isPre = true;
            if (y < currentYear || (y == currentYear && m < currentMonth)) {
                isPre = false;
            }
            if (periodListener != null) {
                // Text is passed as displayed: "07" straight after showPicker, but "7" after any arrow
                // press.
                periodListener.onPeriodChosen(monthText.getText().toString(), yearText.getText().toString(), isPre);
            }
        }
    }

    /**
     * Jumps back to the period given to showPicker and reports it with flag true, unpadded, e.g. "7".
     */
    private void resetToCurrent() {
        hideDialog();
        monthText.setText(String.valueOf(currentMonth));
        yearText.setText(String.valueOf(currentYear));
        updateButtonStates(currentMonth, currentYear);
        if (periodListener != null) {
            periodListener.onPeriodChosen(Integer.toString(currentMonth), Integer.toString(currentYear), true);
        }
    }

    private void nextMonth() {
        int m = Integer.parseInt(monthText.getText().toString());
        int y = Integer.parseInt(yearText.getText().toString());
        m += 1;
        // Month 13 wraps to January of the next year, e.g. 12/2019 becomes 1/2020.
        if (m == 13) {
            m = 1;
            y += 1;
        }
        // Button states use the new values passed in, so it does not matter that the text is set
        // afterwards.
        updateButtonStates(m, y);
        monthText.setText(String.valueOf(m));
        yearText.setText(String.valueOf(y));
    }

    private void previousMonth() {
        int m = Integer.parseInt(monthText.getText().toString());
        int y = Integer.parseInt(yearText.getText().toString());
        m -= 1;
        // Month 0 wraps to December of the year before, e.g. 1/2016 becomes 12/2015.
        if (m == 0) {
            m = 12;
            y -= 1;
        }
        updateButtonStates(m, y);
        monthText.setText(String.valueOf(m));
        yearText.setText(String.valueOf(y));
    }

    private void nextYear() {
        int m = Integer.parseInt(monthText.getText().toString());
        int y = Integer.parseInt(yearText.getText().toString());
        // The month is kept as it is, so going up from 9/2019 to 9/2020 with period 07/2020 shows
        // a month that confirm will refuse.
        y += 1;
        yearText.setText(String.valueOf(y));
        updateButtonStates(m, y);
    }

    private void previousYear() {
        int m = Integer.parseInt(monthText.getText().toString());
        int y = Integer.parseInt(yearText.getText().toString());
        y -= 1;
        yearText.setText(String.valueOf(y));
        updateButtonStates(m, y);
    }

    /**
     * Reapplies wrap-content sizing to an existing dialog; does nothing before showPicker.
     */
    public void configureWindow() {
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public void showPicker(Activity activity, String timePeriod, ChoosePeriodListener listener) {
        this.periodListener = listener;
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View viewRoot = inflater.inflate(R.layout.datepicker_month_year, null);
        // Each call builds a fresh dialog and view set and repoints every field at them.
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewRoot);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        monthUpButton = (ImageButton) viewRoot.findViewById(R.id.imtb_month_up);
        yearUpButton = (ImageButton) viewRoot.findViewById(R.id.imtb_year_up);
        monthDownButton = (ImageButton) viewRoot.findViewById(R.id.imtb_month_down);
        yearDownButton = (ImageButton) viewRoot.findViewById(R.id.imtb_year_down);
        monthUpLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_month_up);
        yearUpLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_year_up);
        monthDownLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_month_down);
        yearDownLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_year_down);
        monthText = (TextView) viewRoot.findViewById(R.id.tv_month);
        yearText = (TextView) viewRoot.findViewById(R.id.tv_year);
        closeView = (TextView) viewRoot.findViewById(R.id.tv_close);
        confirmView = (TextView) viewRoot.findViewById(R.id.tv_confirm);
        resetView = (TextView) viewRoot.findViewById(R.id.tv_reset);
        // The reset option and its divider are made visible on every call, whatever the layout's
        // default.
        resetView.setVisibility(View.VISIBLE);
        resetDivider = viewRoot.findViewById(R.id.v_reset);
        resetDivider.setVisibility(View.VISIBLE);
        monthUpButton.setOnClickListener(this);
        yearUpButton.setOnClickListener(this);
        monthDownButton.setOnClickListener(this);
        yearDownButton.setOnClickListener(this);
        monthUpLayout.setOnClickListener(this);
        yearUpLayout.setOnClickListener(this);
        monthDownLayout.setOnClickListener(this);
        yearDownLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        // Parsing uses the English locale and the default lenient mode: '07/2020' gives month text
        // '07' and year '2020', while an out-of-range month rolls over, e.g. '13/2020' becomes
        // January 2021.
        SimpleDateFormat spf = new SimpleDateFormat("MM/yyyy", Locale.ENGLISH);
        String currentMonthText;
        String currentYearText;
        try {
            Date newDate = spf.parse(timePeriod);
            spf = new SimpleDateFormat("MM");
            currentMonthText = spf.format(newDate);
            spf = new SimpleDateFormat("yyyy");
            currentYearText = spf.format(newDate);
            currentYear = Integer.parseInt(currentYearText);
            currentMonth = Integer.parseInt(currentMonthText);
            monthText.setText(currentMonthText);
            yearText.setText(currentYearText);
            updateButtonStates(currentMonth, currentYear);
        } catch (Exception e) {
            // After a failed parse, currentMonth and currentYear keep their previous values (0
            // before any good parse), and the arrows keep whatever state they had.
            e.printStackTrace();
            monthText.setText("");
            yearText.setText("");
        }
        this.periodListener = listener;
        this.activity = activity;
    }

    /**
     * Hides rather than dismisses, so showDialog can bring back the same dialog with its current
     * month and year.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Each arrow has two ids, the image button and its layout, and both are routed to the same
        // move.
        switch (v.getId()) {
            case R.id.ll_month_up:
            case R.id.imtb_month_up:
                nextMonth();
                break;
            case R.id.ll_year_up:
            case R.id.imtb_year_up:
                nextYear();
                break;
            case R.id.ll_month_down:
            case R.id.imtb_month_down:
                previousMonth();
                break;
            case R.id.imtb_year_down:
            case R.id.ll_year_down:
                previousYear();
                break;
            case R.id.tv_close:
                // Close hides the dialog without calling the listener.
                hideDialog();
                break;
            case R.id.tv_confirm:
                confirmSelection();
                break;
            case R.id.tv_reset:
                resetToCurrent();
                break;

        }
    }
}
