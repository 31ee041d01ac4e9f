/*
 * Checks the per-member monthly statistics screen against a stub server: the list of refused
 * signing texts for a month, the empty state, changing the month through the picker, the chart
 * popup and the read-only detail screen. setUp starts the server and logs in through a plain
 * Activity. refuseFirstSign edits the first stored signing text so that it is refused in the month
 * monthIntent asks for, and monthIntent builds the extras the screen reads. Each test builds the
 * screen with those extras and calls server.settle so the screen's requests are answered before
 * its views are checked.
 */
package com.jalrolix.voffice.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.keys.ApiKeys2;
import com.jalrolix.popup.Popup_DatePicker_Month_Year;
import com.jalrolix.popup.Popup_Zoom_Image;
import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.utils.GlobalInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A staff member's monthly statistics: the texts the member refused in the chosen month. */
@RunWith(RobolectricTestRunner.class)
public class StatisticUserDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A login is needed before the screen's requests are answered and so that
        // GlobalInfo.fullName, which the expected texts use, is set.
        ServerTestSupport.login(server, host, "minh", "Minh@2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Minh refused one of his signing texts in December 2026 (as textAction.rejectSignDocument records it). */
    private JSONObject refuseFirstSign() throws Exception {
        // Changes the row in the server's store itself, so every later request is answered with
        // the refused state.
        JSONObject sign = server.store.table("signs").getJSONObject(0);
        // rejectUserId 9 matches the staff id that monthIntent sends, which is what puts this text
        // in that member's list.
        sign.put("status", "refused").put("rejectNote", "Sai số liệu").put("rejectDate", "16/12/2026").put("rejectUserId", 9);
        return sign;
    }

    private static Intent monthIntent() {
        // The staff name comes from GlobalInfo, so the title asserted below follows whatever the
        // login set.
        return new Intent().putExtra(ApiKeys2.KEY_MONTH_YEAR, "12/2026").putExtra(ApiKeys2.KEY_STAFF_ID, "9")
                .putExtra("empId", "").putExtra(ApiKeys2.KEY_STAFF_NAME, GlobalInfo.fullName);
    }

    @Test
    public void refusedTextsOfTheMonthAreListed() throws Exception {
        refuseFirstSign();
        Intent intent = monthIntent();
        StatisticUserDetail_Activity screen = Robolectric.buildActivity(StatisticUserDetail_Activity.class, intent).setup().get();
        server.settle();

        ListView list = (ListView) screen.findViewById(R.id.lv_statistic);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rejected on: 16/12/2026",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_date)).getText().toString());
        // The title ends with the number of listed texts, here (1).
        assertEquals("Texts refused by " + GlobalInfo.fullName + " refused (1)",
                ((TextView) screen.findViewById(R.id.tv_list_title)).getText().toString());
        assertEquals("December 2026",
                ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());

        // Another month has none.
        Intent november = new Intent(intent).putExtra(ApiKeys2.KEY_MONTH_YEAR, "11/2026");
        StatisticUserDetail_Activity other = Robolectric.buildActivity(StatisticUserDetail_Activity.class, november).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, other.findViewById(R.id.textnodata).getVisibility());
    }

    @Test
    public void theChartButtonComesBackWhenTheUserPicksAMonthWithRefusedTexts() throws Exception {
        refuseFirstSign();
        Intent november = monthIntent().putExtra(ApiKeys2.KEY_MONTH_YEAR, "11/2026");
        StatisticUserDetail_Activity screen = Robolectric.buildActivity(StatisticUserDetail_Activity.class, november).setup().get();
        server.settle();
        // Without refused texts in the month, the chart button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.imv_general_chart).getVisibility());

        // The user moves the picker on to December, which has a refused text.
        Popup_DatePicker_Month_Year.dialog = null;
        screen.findViewById(R.id.tv_date).performClick();
        // Moves the picker one month forward from the screen's month, to the month that holds the
        // refused text.
        Popup_DatePicker_Month_Year.dialog.findViewById(R.id.ll_month_up).performClick();
        Popup_DatePicker_Month_Year.dialog.findViewById(R.id.tv_confirm).performClick();
        server.settle();

        ListView list = (ListView) screen.findViewById(R.id.lv_statistic);
        assertEquals(1, list.getAdapter().getCount());
        // Choosing a month reloads the list, and the chart button is shown again because the new
        // month has a refused text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imv_general_chart).getVisibility());
    }

    @Test
    public void chartOfTheMonthAndARefusedTextsReadOnlyDetail() throws Exception {
        JSONObject sign = refuseFirstSign();
        StatisticUserDetail_Activity screen = Robolectric.buildActivity(StatisticUserDetail_Activity.class, monthIntent()).setup().get();
        server.settle();

        // The chart button fetches the month's chart list, then the chart image itself.
        screen.findViewById(R.id.imv_general_chart).performClick();
        server.settle();
        assertTrue(Popup_Zoom_Image.dialog.isShowing());
        // A hidden progress bar shows that both requests, the chart list and then the image, have
        // finished.
        assertEquals(View.GONE, Popup_Zoom_Image.progressBar.getVisibility());
        assertEquals(GlobalInfo.fullName.toUpperCase(), Popup_Zoom_Image.title2Text.getText().toString());
        // Closes the popup through its static helper so the next steps work on the screen
        // underneath.
        Popup_Zoom_Image.dismiss();

        // A refused text opens its read-only detail.
        ListView list = (ListView) screen.findViewById(R.id.lv_statistic);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_statistic_item).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(StatistisDocDetail_Activity.class.getName(), open.getComponent().getClassName());
        // The detail screen is built from the very intent the list started, so it gets the same
        // extras the tap put in.
        StatistisDocDetail_Activity detail = Robolectric.buildActivity(StatistisDocDetail_Activity.class, open).setup().get();
        server.settle();
        String info = ((TextView) detail.findViewById(R.id.tv_inforSign)).getText().toString();
        assertTrue(info, info.contains(sign.getString("title")));
        // The detail text must contain both the text's title from the server store and the date on
        // which it was refused.
        assertTrue(info, info.contains("16/12/2026"));
    }
}
