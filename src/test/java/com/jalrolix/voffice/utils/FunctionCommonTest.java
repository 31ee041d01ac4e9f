/*
 * Checks how FunctionCommon.showErrorMessage picks the text of its alert dialog, and which colours
 * Utils.getColorForIndex returns for two indexes.
 */
package com.jalrolix.voffice.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Which text a failed call shows: the server's message first, else the text for the code. */
@RunWith(RobolectricTestRunner.class)
public class FunctionCommonTest {

    /**
     * A new activity is built for each test, since JUnit makes a fresh instance for every test
     * method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the message view of the most recent AlertDialog, which is where showErrorMessage's
     * text is expected.
     */
    private String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theServerMessageWinsOverTheCode() {
        // With code 806 and a non-empty message, the message is shown exactly as given.
        FunctionCommon.showErrorMessage(806, "No access to this module", activity);
        assertEquals("No access to this module", shownMessage());
    }

    @Test
    public void withoutAMessageTheCodeChoosesTheText() {
        FunctionCommon.showErrorMessage(FunctionCommon.CODE_NO_CONNECTION, "", activity);
        assertEquals(activity.getString(R.string.TEXT_ERROR_NO_CONNECTION), shownMessage());
        // A null message counts like an empty one, and code 404 falls back to ERROR_COMMON.
        FunctionCommon.showErrorMessage(404, null, activity);
        assertEquals(activity.getString(R.string.ERROR_COMMON), shownMessage());
    }

    /** Utils.getColorForIndex colours a filter user by the count the server keeps for it. */
    @Test
    public void aFilterUserWithCountZeroGetsTheFirstColour() {
        // Index 0 gives #ff724c and index 2 gives #2196f3; index 1 is not checked.
        assertEquals(Color.parseColor("#ff724c"), Utils.getColorForIndex(0));
        assertEquals(Color.parseColor("#2196f3"), Utils.getColorForIndex(2));
    }
}
