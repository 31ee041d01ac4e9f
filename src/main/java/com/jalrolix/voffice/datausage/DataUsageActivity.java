/*
 * Shows Wi-Fi, non-Wi-Fi and roaming data per day and per month, for the current month and the
 * previous one, using values read through Utils preference lookups. onCreate applies the language
 * and sets the layout. It then calls initViews, whose buildUsageRows calls build both row lists
 * and fill the six running totals shown in the summary text views. Each list gets a UsageAdapter
 * and a fixed height from setListHeight so it fits inside the scroll view. Last, setListeners
 * attaches the two toggle listeners, which change the arrow images through the package-visible
 * ImageView fields.
 */
package com.jalrolix.voffice.datausage;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataUsageActivity extends Activity {
    /**
     * Running totals start at zero and only buildUsageRows adds to them, so each month must be
     * built once per instance or its totals count twice.
     */
    private long currentWifiUsage = 0, current3gUsage = 0, currentRoamingUsage = 0;
    private long lastWifiUsage = 0, last3gUsage = 0, lastRoamingUsage = 0;
    private List currentMonthRows, lastMonthRows;
    private UsageAdapter currentMonthAdapter, lastMonthAdapter;
    private ListView currentMonthList, lastMonthList;
    private ExpandableLayout currentMonthLayout, lastMonthLayout;
    private TextView currentMonthWifiText, currentMonth3gText, currentMonthRoamingText;
    private TextView lastMonthWifiText, lastMonth3gText, lastMonthRoamingText, lastMonthLabel;
    /**
     * One-based month number, where 1 is January, used only for the previous-month label.
     */
    private int currentMonth = 0;
    /**
     * These are package-visible so the two toggle listeners can set their images directly.
     */
    ImageView lastMonthArrow, currentMonthArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Runs before initViews; the preference keys are built from string resources, so they use
        // whatever language is active at that point.
        Utils.applyLanguage(this);
        setContentView(R.layout.data_usage_layout);
        initViews();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Utils.applyLanguage(this);
    }

    /**
     * Builds one table for the month monthOffset months from now (0 for current, -1 for previous),
     * with the newest day first and a header row on top. Example: offset 0 on the 3rd gives
     * [header, 03, 02, 01].
     */
    private List buildUsageRows(int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        // Only the month shifts, but for offset -1 the day count and the year in the keys follow
        // it; in January, for instance, the keys use December of the previous year.
        calendar.add(Calendar.MONTH, monthOffset);
        int month = calendar.get(Calendar.MONTH) + 1;
        List usageRows = new ArrayList();
        long threeGUsage, wifiUsage, roamingUsage;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= daysInMonth; day++) {
            // The current month stops at today, while the previous month covers every one of its
            // days.
            if (monthOffset == 0 && day > currentDay) {
                break;
            }
            threeGUsage = 0;
            wifiUsage = 0;
            roamingUsage = 0;
            // A missing or non-numeric value makes Long.valueOf throw; the stack trace is printed
            // and that figure stays 0, so the remaining days still load.
            try {
                // Key is label + day/month/year. For example, 5 March 2025 reads
                // label + "5/3/2025".
                threeGUsage = Long.valueOf(Utils.getStringPrefOrZero(getString(R.string.not_wifi_text) + day + "/" + month + "/" + calendar.get(Calendar.YEAR)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                wifiUsage = Long.valueOf(Utils.getStringPrefOrZero(getString(R.string.wifi_text) + day + "/" + month + "/" + calendar.get(Calendar.YEAR)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                roamingUsage = Long.valueOf(Utils.getStringPrefOrZero(getString(R.string.roaming_text) + day + "/" + month + "/" + calendar.get(Calendar.YEAR)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any non-zero offset is counted into the previous-month totals.
            if (monthOffset == 0) {
                currentWifiUsage += wifiUsage;
                current3gUsage += threeGUsage;
                currentRoamingUsage += roamingUsage;
            } else {
                lastWifiUsage += wifiUsage;
                last3gUsage += threeGUsage;
                lastRoamingUsage += roamingUsage;
            }
            // Days below 10 get a leading zero, so day 7 shows as "07".
            UsageRow row = day < 10 ? new UsageRow("0" + day, Utils.bytesToMegabytes(wifiUsage) + " MB", Utils.bytesToMegabytes(threeGUsage) + " MB", Utils.bytesToMegabytes(roamingUsage) + " MB")
                    : new UsageRow(day + "", Utils.bytesToMegabytes(wifiUsage) + " MB", Utils.bytesToMegabytes(threeGUsage) + " MB", Utils.bytesToMegabytes(roamingUsage) + " MB");
            // Inserting at index 0 reverses the loop order, so the latest day comes first.
            usageRows.add(0, row);
        }
        UsageRow tableHead = new UsageRow(getString(R.string.date), getString(R.string.wifi_text),
                getString(R.string.not_wifi_text), getString(R.string.roaming_text));
        // The header is added last, at index 0, so it sits above every day row and the list is
        // never empty.
        usageRows.add(0, tableHead);
        return usageRows;
    }

    /**
     * Must run after setContentView. Both lists are built before any total is displayed, because
     * building them is what fills the totals.
     */
    private void initViews() {
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentMonthRows = buildUsageRows(0);
        lastMonthRows = buildUsageRows(-1);

        currentMonthLayout = (ExpandableLayout) findViewById(R.id.lvExpanCurrentMonth);
        currentMonthList = (ListView) findViewById(R.id.lvDataCurrMonth);
        currentMonthWifiText = (TextView) findViewById(R.id.tv_current_month_wifi);
        currentMonth3gText = (TextView) findViewById(R.id.tv_current_month_3g);
        currentMonthRoamingText = (TextView) findViewById(R.id.tv_current_month_roaming);
        currentMonthArrow = (ImageView) findViewById(R.id.img_state_header_current_month);
        currentMonthWifiText.setText(getString(R.string.wifi, Utils.bytesToMegabytes(currentWifiUsage)));
        currentMonth3gText.setText(getString(R.string.not_wifi, Utils.bytesToMegabytes(current3gUsage)));
        currentMonth3gText.setText(getString(R.string.not_wifi, Utils.bytesToMegabytes(current3gUsage)));
        currentMonthRoamingText.setText(getString(R.string.roaming, Utils.bytesToMegabytes(currentRoamingUsage)));

        lastMonthLayout = (ExpandableLayout) findViewById(R.id.lvExpanLastMonth);
        lastMonthList = (ListView) findViewById(R.id.lvDataLastMonth);
        lastMonthLabel = (TextView) findViewById(R.id.tv_last_month);
        lastMonthWifiText = (TextView) findViewById(R.id.tv_last_month_wifi);
        lastMonth3gText = (TextView) findViewById(R.id.tv_last_month_3g);
        lastMonthRoamingText = (TextView) findViewById(R.id.tv_last_month_roaming);
        lastMonthArrow = (ImageView) findViewById(R.id.img_state_header_last_month);
        // January gives 12; any other month gives the month before it, e.g. 5 gives 4.
        lastMonthLabel.setText(getString(R.string.month, currentMonth == 1 ? 12 : currentMonth - 1));
        lastMonthWifiText.setText(getString(R.string.wifi, Utils.bytesToMegabytes(lastWifiUsage)));
        lastMonth3gText.setText(getString(R.string.not_wifi, Utils.bytesToMegabytes(last3gUsage)));
        lastMonthRoamingText.setText(getString(R.string.roaming, Utils.bytesToMegabytes(lastRoamingUsage)));
        // khong co thong tin data luu truoc day
        if (last3gUsage == 0 && lastWifiUsage == 0 && lastRoamingUsage == 0) {
            // Hides the previous-month section only when all three of its totals are zero.
            lastMonthLayout.setVisibility(View.GONE);
        }
        currentMonthAdapter = new UsageAdapter(currentMonthRows, this);
        currentMonthList.setAdapter(currentMonthAdapter);
        setListHeight(currentMonthList, currentMonthAdapter);
        lastMonthAdapter = new UsageAdapter(lastMonthRows, this);
        lastMonthList.setAdapter(lastMonthAdapter);
        setListHeight(lastMonthList, lastMonthAdapter);
        com.andexert.expandablelayout.library.m.show(currentMonthLayout);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollDataUsage);
        scrollView.scrollTo(0, 0);
    }

    // Gives the list a fixed height from its row height so it fits inside the scroll view
    private void setListHeight(ListView currentList, UsageAdapter currentAdapter) {
        // Measures position 0, the header row, with no size limit and uses that height for every
        // row; for example, 5 elements with 40 px rows give (5 + 2) × 40 = 280 px.
        View item = currentAdapter.getView(0, null, currentList);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemHeight = item.getMeasuredHeight();
        currentList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((currentAdapter.getCount() + 2) * itemHeight)));
    }

    /**
     * Must follow initViews, which assigns the layout fields used here.
     */
    private void setListeners() {
        com.andexert.expandablelayout.library.m.listen(currentMonthLayout, new CurrentMonthToggleListener(this));
        com.andexert.expandablelayout.library.m.listen(lastMonthLayout, new LastMonthToggleListener(this));
        findViewById(R.id.imgDataUsageBack).setOnClickListener(new BackClickListener(this));
    }
}
