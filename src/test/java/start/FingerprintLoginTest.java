package start;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.more.SettingListActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.samsung.android.sdk.pass.SpassFingerprint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** Fingerprint login on a Samsung phone: turned on in the settings or by accepting the main screen's offer, then the finger alone logs the user in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FingerprintLoginTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setTags("release-keys");
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** A row of the More tab's menu (a list item: its click goes through the list). */
    private void openMenuItem(int title) throws Exception {
        device.click("rlTabMore");
        ListView menu = (ListView) device.find("lv_more_menu");
        View row = device.find(device.current().getString(title));
        while (row.getParent() != menu) row = (View) row.getParent();
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        device.settle();
    }

    private void logIn(String user, String password) throws Exception {
        device.launch(null);
        device.click("tv_skip"); // the new-features intro covers the login screen
        device.type("editTextUser", user);
        device.type("editTextPassword", password);
        device.click("buttonLogin");
        device.find(device.current().getString(R.string.touchid_offer)); // the main screen offers it first
    }

    private void logOutAndTouchTheSensor() throws Exception {
        openMenuItem(R.string.more_logout);
        device.click("tv_confirm");
        assertEquals(LoginActivity2.class, device.current().getClass());
        device.click(SpassFingerprint.TOUCH_SENSOR); // the login screen asks for the finger at once
    }

    @Test
    public void theUserTurnsFingerprintLoginOnLogsOutAndLogsInWithTheFingerAlone() throws Exception {
        logIn("hoa", "Hoa@2024");
        device.click("tv_cancel");
        openMenuItem(R.string.more_settings);
        assertEquals(SettingListActivity.class, device.current().getClass());
        View row = (View) device.find(device.current().getString(R.string.touch_id_setting_title)).getParent();
        row.findViewById(R.id.sb_touch_id).performClick();
        device.settle();
        device.back();
        logOutAndTouchTheSensor();
        assertEquals(VOfficeActivity.class, device.current().getClass());
        assertEquals("hoa", GlobalInfo.userName);
    }

    @Test
    public void acceptingTheMainScreensOfferTurnsFingerprintLoginOn() throws Exception {
        logIn("minh", "Minh@2024");
        device.click("tv_ok"); // "Đồng ý": the keys are stored as the login reads them
        logOutAndTouchTheSensor();
        assertEquals(VOfficeActivity.class, device.current().getClass());
        assertEquals("minh", GlobalInfo.userName);
    }
}
