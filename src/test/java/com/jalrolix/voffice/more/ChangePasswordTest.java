/*
 * Drives the change-password popup from the settings list against a stub server, checking the
 * on-screen password rules, the change made on the server and what is kept afterwards. Before each
 * test the stub server starts, the settings activity is built and a user logs in, so the stored
 * user row and the GlobalInfo fields start from the login's values. openPopup taps the settings
 * row and takes the latest dialog. submit fills the three fields, lets the server and the main
 * looper run, then reads and closes the alert, so several submits can follow one another on the
 * same popup. storedPassword reads what the stub server holds, which shows whether a change
 * reached it.
 */
package com.jalrolix.voffice.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupChangePassword;
import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.Utils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Change password from the settings: the dialog's rules, then Authenticate.changePass. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * Started fresh for each test and stopped in tearDown; its store holds the user row that
     * storedPassword reads back.
     */
    private StubServer server;
    private SettingListActivity settings;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        ServerTestSupport.login(server, settings, "lan", "Lan@2024");
        // Forces the path where the popup changes the password itself; the single-sign-on test
        // sets "1" instead.
        GlobalInfo.loginBySso = "0";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * clickRow matches the row by the start of its label, and the popup is taken as whatever
     * dialog was shown last, so the row's click must be what opened it.
     */
    private Dialog openPopup() {
        SettingsJobsTest.clickRow((ListView) settings.findViewById(R.id.setting_litview),
                settings.getString(R.string.setting_changepass_title));
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the three fields, submits, and returns the alert's text (closing the alert). */
    private String submit(Dialog popup, String old, String changed, String confirm) throws Exception {
        ((EditText) popup.findViewById(R.id.ed_oldpass)).setText(old);
        ((EditText) popup.findViewById(R.id.ed_newpass)).setText(changed);
        ((EditText) popup.findViewById(R.id.ed_confirmpass)).setText(confirm);
        popup.findViewById(R.id.task_btn_write).performClick();
        // The click only starts the request: settle lets the stub server answer, and advancing the
        // main looper by 400 ms runs tasks posted with a delay up to that long before the alert is
        // read.
        server.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog alert = ShadowDialog.getLatestDialog();
        String text = ((TextView) alert.findViewById(R.id.tv_message)).getText().toString();
        // Closing the alert here lets the next submit on the same popup show and read its own
        // alert.
        alert.findViewById(R.id.tv_OK).performClick();
        return text;
    }

    private String storedPassword() throws Exception {
        // Reads the password of the user row as the server keeps it, which is separate from the
        // app's copy in GlobalInfo.password.
        return server.store.find("users", "loginName", "lan").getString("password");
    }

    @Test
    public void newPasswordIsSentAndKept() throws Exception {
        Dialog popup = openPopup();
        assertTrue(popup instanceof PopupChangePassword);
        // Asked for by the user: no weak-password heading.
        assertFalse(popup.findViewById(R.id.tvDetail).isShown());

        // A valid new password typed twice gets the success text, after which the popup is closed
        // and both the server row and GlobalInfo hold the new value.
        assertEquals(settings.getString(R.string.setting_changepass_alertsucess), submit(popup, "Lan@2024", "Lan#2025x", "Lan#2025x"));
        assertFalse(popup.isShowing());
        assertEquals("Lan#2025x", storedPassword());
        assertEquals("Lan#2025x", GlobalInfo.password);
    }

    @Test
    public void weakReusedOrBlacklistedPasswordsAreRefusedOnTheScreen() throws Exception {
        // The server's blacklist, as the login stores it.
        Utils.putStringPref(settings, "BLACK_LIST", "123456,Abc@1234,password");
        Dialog popup = openPopup();

        // The inputs in order: a 4-character password, one with no special character, a
        // confirmation that differs, the old password again, and an entry of the blacklist stored
        // above.
        assertEquals(settings.getString(R.string.setting_changepass_minlenght8), submit(popup, "Lan@2024", "La@1", "La@1"));
        assertEquals(settings.getString(R.string.setting_changepass_alertnewpasslengerr), submit(popup, "Lan@2024", "Lan20255", "Lan20255"));
        assertEquals(settings.getString(R.string.setting_changepass_alertnotaspass), submit(popup, "Lan@2024", "Lan#2025x", "Lan#2025y"));
        assertEquals(settings.getString(R.string.setting_changepass_alertduplicatepass), submit(popup, "Lan@2024", "Lan@2024", "Lan@2024"));
        assertEquals(settings.getString(R.string.mat_khau_chua_manh), submit(popup, "Lan@2024", "Abc@1234", "Abc@1234"));
        // A wrong old password is refused by the server.
        assertEquals(settings.getString(R.string.setting_changepass_unsuccess), submit(popup, "Lan@2000", "Lan#2025x", "Lan#2025x"));

        // After all six refusals the popup stays open and the server still holds the login
        // password.
        assertTrue(popup.isShowing());
        assertEquals("Lan@2024", storedPassword());
    }

    @Test
    public void withoutANetworkTheChangeIsReportedAsFailed() throws Exception {
        Dialog popup = openPopup();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) settings.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        }
        // Both network types are marked disconnected and no network is active, so the app sees no
        // connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(settings.getString(R.string.setting_changepass_alertnotsucess), submit(popup, "Lan@2024", "Lan#2025x", "Lan#2025x"));
        assertEquals("Lan@2024", storedPassword());
    }

    @Test
    public void singleSignOnAccountIsSentToTheSsoPage() throws Exception {
        GlobalInfo.loginBySso = "1";
        openPopup().findViewById(R.id.tv_confirm).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // With the sign-on flag "1" the confirm button changes nothing itself and starts an
        // ACTION_VIEW intent for ServerPath.changePasswordUrl.
        assertEquals(ServerPath.changePasswordUrl, page.getDataString());
    }

    @Test
    public void anExpiredPasswordCanBeRemindedOfLater() throws Exception {
        // The login marks the password as expired; the main screen asks for a change.
        GlobalInfo.passwordState = "0";
        GlobalInfo.passwordAlertState = -1;
        // A one-element array lets the lambda write the result; starting it at true means a false
        // afterwards shows the callback ran and reported no change.
        final boolean[] changed = {true};
        Utils.checkPasswordChange(settings, "lan", changedPass -> changed[0] = changedPass);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupChangePassword);
        // "Remind me in 3 days" closes it without a change.
        popup.findViewById(R.id.ln3Day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertFalse(changed[0]);

        // Asked again before that day: no popup.
        changed[0] = true;
        // Within the reminder period no new dialog appears (the latest is still the old popup),
        // yet the callback is still called with false.
        Utils.checkPasswordChange(settings, "lan", changedPass -> changed[0] = changedPass);
        assertTrue(ShadowDialog.getLatestDialog() == popup);
        assertFalse(changed[0]);
    }
}
