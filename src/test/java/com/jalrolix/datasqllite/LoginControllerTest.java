/*
 * Checks that LoginController persists the last saved login, so a fresh controller over the same
 * application reads it back.
 */
package com.jalrolix.datasqllite;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalrolix.hoaphat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

    @Test
    public void theLastLoginIsKeptAndItsNameReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms the test runs against the app's own resources before touching stored data.
        assertEquals("VOffice", app.getString(R.string.app_name));
        LoginController controller = new LoginController(app);
        controller.saveLogin("lan", "Lan", "", "7", "", "", "", "", "", "", "", "", "");
        // The second save replaces the first, so only the later account is read back.
        controller.saveLogin("minh", "Minh", "", "9", "", "", "", "", "", "", "", "", "");
        assertEquals("minh", new LoginController(app).getAccount());
        assertEquals("9", new LoginController(app).getUsername());
    }

    @Test
    public void theSavedFullNameIsReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Reading through a new controller shows the value comes from storage, not from the saving
        // instance.
        new LoginController(app).saveLogin("minh", "Minh", "", "9", "3", "", "", "", "", "", "", "", "");
        assertEquals("Minh", new LoginController(app).getFullName());
    }
}
