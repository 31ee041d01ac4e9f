/*
 * Tests DataUsageActivity under Robolectric against per-day byte counters in the app's
 * preferences, each keyed by a network label followed by day/month/year. One test writes the
 * counters directly. One lets a stub-server login record them. One puts a counter under a
 * day-and-month key without the year beside the one DownloadFileVer2.saveDailyBytes writes. Each
 * test builds the screen after its counters exist, then reads the month's text views and today's
 * row of the month's list.
 */
package com.jalrolix.voffice.datausage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.utils.DownloadFileVer2;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Data usage by day and network, read from the byte counters the network layer and the downloads record. */
@RunWith(RobolectricTestRunner.class)
public class DataUsageActivityTest {

    /**
     * Advances the main looper's clock by one second and runs what was posted in that time, so the
     * section's animation and posted work finish before the next check.
     */
    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void todaysBytesShowByNetworkInThisMonthsSection() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalInfo.userId = "9";
        Calendar now = Calendar.getInstance();
        // No zero padding, and Calendar months count from zero, hence the +1: day 5 of month index
        // 2 in year Y gives "5/3/Y".
        String today = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        // As the downloads record them (DowloadFileV2.saveDataUsage): network label + day/month/year.
        Utils.getStringPref(host, "", ""); // opens the preference store that putPref writes to
        // 3 MiB on Wi-Fi and 1 MiB on the other label, stored as decimal strings; the differing
        // amounts show that each lands in its own column.
        Utils.putPref(host.getString(R.string.wifi_text) + today, String.valueOf(3 * 1024 * 1024));
        Utils.putPref(host.getString(R.string.not_wifi_text) + today, String.valueOf(1024 * 1024));

        // Built after the counters are written so that its setup can read them.
        DataUsageActivity screen = Robolectric.buildActivity(DataUsageActivity.class).setup().get();

        assertEquals(screen.getString(R.string.wifi, Utils.bytesToMegabytes(3 * 1024 * 1024)),
                ((TextView) screen.findViewById(R.id.tv_current_month_wifi)).getText().toString());
        assertEquals(screen.getString(R.string.not_wifi, Utils.bytesToMegabytes(1024 * 1024)),
                ((TextView) screen.findViewById(R.id.tv_current_month_3g)).getText().toString());
        ListView rows = (ListView) screen.findViewById(R.id.lvDataCurrMonth);
        // Row 0 is the table head, row 1 today (the newest day first), one row per day so far.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + 1, rows.getAdapter().getCount());
        // With a null convertView the adapter builds a fresh row view for today.
        View todayRow = rows.getAdapter().getView(1, null, rows);
        assertEquals(Utils.bytesToMegabytes(3 * 1024 * 1024) + " MB",
                ((TextView) todayRow.findViewById(R.id.tvDataWifi)).getText().toString());
        // This month's section is open; a tap on its header closes it and flips its icon.
        ExpandableLayout section = (ExpandableLayout) screen.findViewById(R.id.lvExpanCurrentMonth);
        assertEquals(View.VISIBLE, section.getContentLayout().getVisibility());
        // Lets the opening settle first, so the click acts on a fully opened section.
        settle();
        section.getHeaderLayout().performClick();
        // Lets the closing run to its end before the visibility is read.
        settle();
        assertEquals(View.GONE, section.getContentLayout().getVisibility());
        ImageView arrow = (ImageView) screen.findViewById(R.id.img_state_header_current_month);
        // getCreatedFromResId gives the drawable resource the arrow was last set from.
        assertEquals(R.drawable.ic_cong_black_03, Shadows.shadowOf(arrow.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.imgDataUsageBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void todaysServerCallsAreCountedOnTheirNetwork() throws Exception {
        // Stopped in finally, so a failed assertion still shuts the stub server down.
        StubServer server = ServerTestSupport.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Utils.getStringPref(host, "", ""); // opens the preference store the counters go to, as the app's first screens do
            ServerTestSupport.login(server, host, "minh", "Minh@2024");
            Calendar now = Calendar.getInstance();
            // The network Robolectric reports decides both the counter key and which column is
            // checked below.
            String network = Utils.getNetworkName(host);
            long counted = Long.parseLong(Utils.getStringPrefOrZero(network + now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR)));
            // A positive count shows that the login's requests were recorded under today's key for
            // this network.
            assertTrue(counted > 0);

            DataUsageActivity screen = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
            ListView rows = (ListView) screen.findViewById(R.id.lvDataCurrMonth);
            View todayRow = rows.getAdapter().getView(1, null, rows);
            // The Wi-Fi label maps to the Wi-Fi column and the roaming label to the roaming
            // column; any other label maps to the 3G column.
            int column = network.equals(screen.getString(R.string.wifi_text)) ? R.id.tvDataWifi
                    : network.equals(screen.getString(R.string.roaming_text)) ? R.id.tvDataRoaming : R.id.tvData3G;
            assertEquals(Utils.bytesToMegabytes(counted) + " MB", ((TextView) todayRow.findViewById(column)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCountLeftUnderThisDayAndMonthOfAnotherYearIsNotAddedToToday() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.getStringPref(host, "", "");
        Calendar now = Calendar.getInstance();
        String network = Utils.getNetworkName(host);
        // day and month alone once named this date in every year (and 1 December and 11 February alike)
        Utils.putPref(network + now.get(Calendar.DAY_OF_MONTH) + (now.get(Calendar.MONTH) + 1), String.valueOf(5 * 1024 * 1024));
        // Records 1 MiB under today's full key for the current network.
        new DownloadFileVer2(host, "", "a.pdf", "", "").saveDailyBytes(1024 * 1024);

        DataUsageActivity screen = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        ListView rows = (ListView) screen.findViewById(R.id.lvDataCurrMonth);
        View todayRow = rows.getAdapter().getView(1, null, rows);
        int column = network.equals(screen.getString(R.string.wifi_text)) ? R.id.tvDataWifi
                : network.equals(screen.getString(R.string.roaming_text)) ? R.id.tvDataRoaming : R.id.tvData3G;
        // Today shows only the 1 MiB, so the 5 MiB under the old key was not added.
        assertEquals(Utils.bytesToMegabytes(1024 * 1024) + " MB", ((TextView) todayRow.findViewById(column)).getText().toString());
    }
}
