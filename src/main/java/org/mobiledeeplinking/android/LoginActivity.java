package org.mobiledeeplinking.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalrolix.activity.LoginActivity2;

/**
 * The launcher (and home-screen shortcut target): keeps the deep-link state the main screen and the
 * lists read, then hands over to the login screen.
 */
public class LoginActivity extends Activity {
    /** Opened from a link not yet consumed. */
    public static boolean hasDeepLink = false;
    /** What the link opens: "vb" document; "ky", "bh_c", "bh_d", "kyct", "ctbh_c", "ctbh_d" to sign; "xd", "xdbh_c", "xdbh_d" to review. */
    public static String deepLinkTarget = "";
    /** The linked item's id or status. */
    public static String deepLinkItem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (link != null && link.getHost() != null) {
            hasDeepLink = true;
            deepLinkTarget = link.getHost();
            deepLinkItem = link.getLastPathSegment() == null ? "" : link.getLastPathSegment();
        }
        startActivity(new Intent(this, LoginActivity2.class));
        finish();
    }
}
