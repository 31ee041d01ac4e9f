package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.jalrolix.activity.UpdateVesionActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start's version check tells of a newer version (not an older one); its screen downloads the package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void aNewerVersionIsToldAndItsPackageDownloaded() throws Exception {
        StrictMode.enableDeathOnFileUriExposure(); // as the platform does for an app that targets Android 7 or later
        device.launch(null);
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        device.open(shadowOf(notice.contentIntent).getSavedIntent());

        assertEquals(UpdateVesionActivity.class, device.current().getClass());
        assertTrue(((TextView) device.find("textViewNewVersion")).getText().toString().contains("1.0.4"));
        device.find("buttonUpdate").performClick();
        device.server.settle();
        File apk = new File(device.app.getFilesDir(), "VOffice.apk");
        assertTrue(apk.length() > 0);
        // the installer is handed the private file through a link that it may read, not refused with an error
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(device.app).getNextStartedActivity();
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor shared = device.app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(apk.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void anOlderServerVersionIsNotTold() throws Exception {
        device.server.store.table("server").getJSONObject(0).put("version", "1.0.2"); // the app is 1.0.3
        device.launch(null);
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
