/*
 * Drives the login screen through a Device: each test starts from a fresh launch with the intro
 * skipped, types a user name and password, clicks login, and checks which activity is in front,
 * what GlobalInfo holds or what a view shows. Tests that relaunch reuse the same Device, so what
 * an earlier login saved, such as the last user name, is there on the next launch. Server-side
 * conditions are set before the action, either by editing device.server's store or by expiring its
 * sessions.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupChangePassword;
import com.jalrolix.voffice.utils.GlobalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's login jobs, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Created in setUp and closed in tearDown, so each test gets its own Device; every helper and
     * step acts through it.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // A null link launches the app plainly, with no deep link to follow after login.
        device.launch(null);
        device.click("tv_skip"); // the new-features intro covers the login screen
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Reads the shown text of the view with this id; the view must be a TextView or the cast
     * throws.
     */
    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /**
     * Fills both fields and clicks login but asserts nothing, so the failure tests can use it and
     * check for themselves where the app landed.
     */
    private void logIn(String user, String password) throws Exception {
        device.type("editTextUser", user);
        device.type("editTextPassword", password);
        device.click("buttonLogin");
    }

    @Test
    public void theLoginScreenOpensWithTheLastUserName() throws Exception {
        assertEquals(LoginActivity2.class, device.current().getClass());
        // On a first launch no user name has been saved, so the field starts empty.
        assertEquals("", text("editTextUser"));
        logIn("lan", "Lan@2024");

        // Relaunching on the same Device after lan's login shows lan's name in the field.
        device.launch(null);
        assertEquals(LoginActivity2.class, device.current().getClass());
        assertEquals("lan", text("editTextUser"));
    }

    @Test
    public void loggingInReachesTheMainScreen() throws Exception {
        logIn("minh", "Minh@2024");
        assertEquals(VOfficeActivity.class, device.current().getClass());
        assertEquals("minh", GlobalInfo.userName);
        assertTrue(GlobalInfo.sessionId.length() > 0);
    }

    @Test
    public void afterARestartWithASavedVipListTheLoginGoesThrough() throws Exception {
        logIn("lan", "Lan@2024"); // the main screen saves the server's VIP list
        GlobalInfo.userName = null; // the app restarts: no login is kept in memory
        device.launch(null);
        logIn("minh", "Minh@2024");
        assertEquals(VOfficeActivity.class, device.current().getClass());
    }

    @Test
    public void aPasswordOnTheServersBlacklistIsToBeChangedAtLogin() throws Exception {
        // Puts lan's password into the comma-separated blackListPass of the first server row, so
        // this login must end in the change-password popup.
        device.server.store.table("server").getJSONObject(0).put("blackListPass", "123456,Lan@2024");
        logIn("lan", "Lan@2024");
        assertTrue(device.dialog() instanceof PopupChangePassword);
    }

    @Test
    public void anEmptyFieldShowsItsMessage() throws Exception {
        // Only the name is typed: the empty password keeps the app on the login screen, with
        // TEXT_FAIL_LOGIN in textViewResult.
        device.type("editTextUser", "lan");
        device.click("buttonLogin");
        assertEquals(LoginActivity2.class, device.current().getClass());
        assertEquals(device.current().getString(R.string.TEXT_FAIL_LOGIN), text("textViewResult"));
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        logIn("lan", "Lan@2025");
        assertEquals(LoginActivity2.class, device.current().getClass());
        // The error view, with id "tile", shows the server's error code in brackets ahead of its
        // message.
        assertEquals("[12] Sai tên đăng nhập hoặc mật khẩu", text("tile"));
    }

    @Test
    public void aSecondTryAfterAWrongPasswordLogsIn() throws Exception {
        logIn("lan", "Lan@2024");
        // The relaunch returns to the login screen after a good login, then the wrong try's dialog
        // is closed with tv_close before the right password is tried again.
        device.launch(null);
        logIn("lan", "Lan@2025");
        assertEquals("[12] Sai tên đăng nhập hoặc mật khẩu", text("tile"));
        device.click("tv_close");
        logIn("lan", "Lan@2024");
        assertEquals(VOfficeActivity.class, device.current().getClass());
    }

    @Test
    public void anExpiredSessionBringsTheUserBackToLogin() throws Exception {
        logIn("lan", "Lan@2024");
        // Expiring the sessions and then broadcasting "broadCastReload" makes the main screen's
        // next request fail, and the app goes back to LoginActivity2; the find of the
        // timeoutrequest text is the check that its message is shown.
        device.server.expireSessions();
        device.app.sendBroadcast(new Intent("broadCastReload"));
        device.settle();
        assertEquals(LoginActivity2.class, device.current().getClass());
        device.find(device.current().getString(R.string.timeoutrequest));
    }

    @Test
    public void theTypedNameAndPasswordStayWhenThePhoneTurns() throws Exception {
        device.type("editTextUser", "lan");
        device.type("editTextPassword", "Lan@2024");
        // Calls onConfigurationChanged directly with the current configuration, so the same
        // activity stays in front and must keep its typed fields.
        device.current().onConfigurationChanged(device.current().getResources().getConfiguration());
        assertEquals("lan", text("editTextUser"));
        assertEquals("Lan@2024", text("editTextPassword"));
    }

    @Test
    public void theLanguageSwitchesBetweenVietnameseAndEnglish() throws Exception {
        // The language links switch the screen's texts in place; both the button label and the
        // field hints are checked after each switch.
        device.click("tvEnglish");
        assertEquals("Log in", text("buttonLogin"));
        assertEquals("User name", ((TextView) device.find("editTextUser")).getHint().toString());
        device.click("tvVietNam");
        assertEquals("Đăng nhập", text("buttonLogin"));
        assertEquals("Mật khẩu", ((TextView) device.find("editTextPassword")).getHint().toString());
    }
}
