/*
 * Checks that a task row from a server JSON reply fills the task's id, name and enforcement name.
 * It first confirms the test runs against the app's own resources.
 */
package com.jalrolix.object;

import static org.junit.Assert.assertEquals;

import com.jalrolix.hoaphat.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskFromMissObjTest {

    @Test
    public void aTaskRowOfTheServerReplyIsLoaded() throws Exception {
        // The app name must resolve, which shows the Robolectric run is wired to the app's
        // resources before any parsing is checked.
        assertEquals("VOffice", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        TaskFromMissObj task = new TaskFromMissObj();
        // Every field in the reply is a string, including the id. The status field is parsed but
        // never asserted.
        task.loadFromJson(new JSONObject("{\"taskId\":\"12\",\"taskName\":\"Report\",\"status\":\"1\",\"enforcementName\":\"Lan\"}"));
        assertEquals("12", task.getTaskId());
        assertEquals("Report", task.getTaskName());
        assertEquals("Lan", task.getEnforcementName());
    }
}
