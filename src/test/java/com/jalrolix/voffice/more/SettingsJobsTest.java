/*
 * Exercises SettingListActivity's rows and the screens reached from them against a stub server:
 * which activity each row starts, the version check, the download-progress toggle, the language
 * choice, per-user switches and turning fingerprint login on and then off. The server starts
 * before and stops after each test, with GlobalInfo.userId set to "9" so that per-user preference
 * keys carry that prefix. clickRow and row find a row by the start of its label and build each row
 * through the adapter; ChangePasswordTest uses clickRow as well. The assertions read back what the
 * app stored, meaning the preferences, the SettingController table or the Android keystore, rather
 * than what the screens show.
 */
package com.jalrolix.voffice.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.activity.UpdateVesionActivity;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.datasqllite.SettingController;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.datausage.DataUsageActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.security.KeyStore;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The settings list and the settings screens the More tab opens: language, download progress. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        GlobalInfo.userId = "9";
        // Keeps settings paths that branch on single sign-on on the ordinary login.
        GlobalInfo.loginBySso = "0";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the settings row with this text. */
    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = (TextView) row.findViewById(R.id.setting_text);
            // A prefix match also finds rows whose label has a value appended, such as the
            // download unit row; the first matching row wins.
            if (label.getText().toString().startsWith(text)) {
                // The click goes to the row's inner layout, which holds the listener, rather than
                // through the list's item click.
                row.findViewById(R.id.ll_setting_item).performClick();
                return;
            }
        }
        // Reaching the end of the list without a match fails the test with the text that was
        // sought.
        throw new AssertionError("no settings row " + text);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndTheVersionCheck() throws Exception {
        SettingListActivity settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.setting_litview);

        clickRow(list, settings.getString(R.string.setting_custom_tab));
        assertEquals(CustomTabActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        clickRow(list, settings.getString(R.string.data_usage_text));
        assertEquals(DataUsageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The server's version is newer than the app's 1.0.3 (by number, not by text): the dialog offers the update.
        server.store.table("server").getJSONObject(0).put("version", "1.0.10");
        clickRow(list, settings.getString(R.string.setting_check_version_update));
        // The version check is a server request, so the dialog is read only after the server has
        // answered.
        server.settle();
        TextView info = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_infor);
        assertEquals(settings.getString(R.string.txt_new_version_update), info.getText().toString());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(UpdateVesionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadProgressToggleIsKeptInTheSettingsTable() {
        Setting_ChangeProgress_Activity screen = Robolectric.buildActivity(Setting_ChangeProgress_Activity.class).setup().get();
        View toggle = screen.findViewById(R.id.btnChangeProgress);
        // A new SettingController is made for each read so the value comes from the stored table,
        // first "1" after one tap and then "0" after the second.
        toggle.performClick();
        assertEquals("1", new SettingController(screen).getSettingValue("CONFIGDOWNLOAD"));
        toggle.performClick();
        assertEquals("0", new SettingController(screen).getSettingValue("CONFIGDOWNLOAD"));
        // Back returns to a rebuilt main screen.
        screen.findViewById(R.id.imv_back).performClick();
        assertEquals(VOfficeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLanguageIsKeptForTheRebuiltMainScreen() {
        Setting_Change_Language_Activity screen = Robolectric.buildActivity(Setting_Change_Language_Activity.class).setup().get();
        screen.findViewById(R.id.ll_english).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(VOfficeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The main screen applies the stored choice when it is built again.
        Utils.applyLanguage(screen);
        assertEquals("en", Locale.getDefault().getLanguage());

        // A second screen is built because the first has finished after its choice.
        Setting_Change_Language_Activity again = Robolectric.buildActivity(Setting_Change_Language_Activity.class).setup().get();
        again.findViewById(R.id.ll_vietnamese).performClick();
        Utils.applyLanguage(again);
        assertEquals("vi", Locale.getDefault().getLanguage());
        // Runs whatever the language screens posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row with this text (its view, built by the list's adapter). */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.setting_text)).getText().toString().startsWith(text)) {
                return row;
            }
        }
        throw new AssertionError("no settings row " + text);
    }

    @Test
    public void switchesAndDownloadUnitAreKeptForTheUser() {
        SettingListActivity settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.setting_litview);

        // The document filter switch, as the document lists read it.
        row(list, settings.getString(R.string.title_fillter_doc)).findViewById(R.id.sb_touch_id).performClick();
        // The key is the user id followed by the setting name, which is why setUp fixes userId to
        // "9".
        assertTrue(Utils.getBooleanPrefFrom(settings, "9fillterDoc", false));
        row(list, settings.getString(R.string.title_fillter_doc)).findViewById(R.id.sb_touch_id).performClick();
        // The default of true on this read means a false result can only come from a stored false.
        assertEquals(false, Utils.getBooleanPrefFrom(settings, "9fillterDoc", true));

        // The speed unit the download progress shows.
        clickRow(list, settings.getString(R.string.data_dv_download, "Mbps"));
        ListView units = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chooseStatus);
        // The second entry of the unit list is taken, and "MB/s" is what it stores.
        units.performItemClick(units.getAdapter().getView(1, null, units), 1, 1);
        assertEquals("MB/s", Utils.getStringPref(settings, "9unit_download", "Mbps"));
        assertTrue(((TextView) row(list, settings.getString(R.string.data_dv_download, "MB/s")).findViewById(R.id.setting_text))
                .getText().toString().contains("MB/s"));

        // The rows take taps again once the list has been redrawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        clickRow(list, settings.getString(R.string.setting_custom_tab));
        assertEquals(CustomTabActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintLoginTurnedOffInTheSameVisitLeavesNoKeys() throws Exception {
        // The manufacturer is set before the activity is built, and the keystore provider is
        // installed so "AndroidKeyStore" resolves when the tests run on the JVM.
        ShadowBuild.setManufacturer("samsung");
        device.AndroidKeyStoreProvider.install();
        // The fingerprint setup works with these stored credentials.
        GlobalInfo.userName = "minh";
        GlobalInfo.password = "Minh@2024";
        SettingListActivity settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.setting_litview);
        View toggle = row(list, settings.getString(R.string.touch_id_setting_title)).findViewById(R.id.sb_touch_id);
        toggle.performClick();
        // Each tap may start server work, so the server is settled after each before the next tap.
        server.settle();
        toggle.performClick();
        server.settle();
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        // Turning the switch off again in the same visit must leave no key behind in the keystore.
        assertEquals(0, keys.size());
    }
}
