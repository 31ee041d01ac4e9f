/*
 * Hosts the More tab fragment in a bare FragmentActivity and checks its menu: the tabs left out of
 * the bottom bar, followed by fixed items for statistics, settings, support, product information
 * and log-out. setUp clears the preferences, sets the GlobalInfo user fields the menu reads,
 * commits the fragment synchronously and idles the main looper before taking the ListView. title
 * and click both build rows through the adapter's getView, so they reach a row by its position
 * whether or not the list has laid it out. The tests address the first items from the start and
 * the support, product and log-out items from the end.
 */
package com.jalrolix.voffice.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.hoaphat.R;
import com.jalrolix.keys.ApiKeys2;
import com.jalrolix.popup.Popup_Info_Product;
import com.jalrolix.popup.Popup_Logout;
import com.jalrolix.popup.Popup_Support;
import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The More tab: the tabs left out of the bottom bar, then the screens only this menu opens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabShowMoreTest {
    private FragmentActivity host;
    private FragmentTabShowMore more;
    private ListView menu;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshPrefs();
        // The statistics screen is started with this id as its staff id, as the test below checks.
        GlobalInfo.userId = "9";
        GlobalInfo.fullName = "Trần Văn Minh";
        GlobalInfo.isSecretary = 0;
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        more = FragmentTabShowMore.newInstance();
        // commitNow adds the fragment at once, so getView() is not null on the next lines; the
        // idle runs work the fragment posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        menu = (ListView) more.getView().findViewById(R.id.lv_more_menu);
    }

    private String title(int position) {
        // Builds a fresh row view for this position and reads its label, without depending on the
        // rows the list has drawn.
        return ((TextView) menu.getAdapter().getView(position, null, menu).findViewById(R.id.tv_more_item)).getText().toString();
    }

    private void click(int position) {
        // The adapter's view stands in for the tapped row, with the position passed as both
        // position and id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    @Test
    public void menuListsTheHiddenTabsAndOpensSettingsAndStatistics() {
        // Default order {1,2,3,4,6,7}: the bar shows the first four, the menu the last two.
        assertEquals(host.getString(R.string.work_personal_title), title(0));
        assertEquals(host.getString(R.string.search_title), title(1));
        assertEquals(host.getString(R.string.more_statistic), title(2));
        assertEquals(host.getString(R.string.more_settings), title(3));

        click(3);
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SettingListActivity.class.getName(), settings.intent.getComponent().getClassName());
        // 1110 is the request code under which the main screen later receives the settings'
        // result.
        assertEquals(1110, settings.requestCode);

        click(2);
        Intent statistic = shadowOf(host).getNextStartedActivity();
        assertEquals(StatisticUserDetail_Activity.class.getName(), statistic.getComponent().getClassName());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added, and no leading zero is written: a month
        // index of 2 gives "3/" followed by the four-digit year.
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR), statistic.getStringExtra(ApiKeys2.KEY_MONTH_YEAR));
        assertEquals("9", statistic.getStringExtra(ApiKeys2.KEY_STAFF_ID));

        // After the tabs were reordered, the menu follows the saved order.
        Utils.saveTaskTabIds(host, new int[]{1, 2, 6, 7, 3, 4});
        // With {1, 2, 6, 7, 3, 4} saved, ids 3 and 4 come last and so move into the menu in that
        // order; refreshMenu rebuilds the items from the saved ids.
        more.refreshMenu();
        assertEquals(host.getString(R.string.lable_danhba), title(0));
        assertEquals(host.getString(R.string.lable_lich), title(1));
    }

    @Test
    public void logOutAsksThenReturnsToTheLoginScreen() {
        // Marked logged in first so the final check shows that log-out cleared the state.
        Utils.setLoginState(host, true);
        // Log-out is the last item of the menu.
        click(menu.getAdapter().getCount() - 1);
        assertTrue(Popup_Logout.dialog.isShowing());
        Popup_Logout.confirmText.performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), login.getComponent().getClassName());
        assertTrue(host.isFinishing());
        assertFalse(Utils.isLoggedIn(host));
    }

    @Test
    public void supportCallsTheStoredLineAndProductInformationShowsTheVersion() {
        // The support line as the main screen stores it from commonAction.getSupportCustomerInfo.
        Utils.putStringPref(host, "CustomerInfo", "0241234567");
        int count = menu.getAdapter().getCount();
        assertEquals(host.getString(R.string.more_support), title(count - 3));
        click(count - 3);
        assertTrue(Popup_Support.dialog.isShowing());
        Popup_Support.phoneLayout.performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The check requires only the "tel:" prefix and the trailing digits, leaving room for the
        // start of the stored number to be reformatted.
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:") && dial.getDataString().endsWith("241234567"));
        // Tapping the phone line closes the popup, which also clears its static dialog field.
        assertEquals(null, Popup_Support.dialog);

        click(count - 2);
        assertTrue(Popup_Info_Product.dialog.isShowing());
        // The product popup shows the app's version, the same value the update check compares
        // with.
        assertEquals("1.0.3", ((TextView) Popup_Info_Product.dialog.findViewById(R.id.document_sign_documenttitle)).getText().toString());
        Popup_Info_Product.dialog.findViewById(R.id.btn_close_version).performClick();
        assertEquals(null, Popup_Info_Product.dialog);
    }
}
