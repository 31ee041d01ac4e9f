package com.jalrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalrolix.voffice.utils.ServerPath;

/**
 * Change password from the login screen (expired or locked password, before any session): opens
 * the single-sign-on change-password page.
 */
public class ChangePass extends Activity {
    /** Intent extra (boolean): a password (true) or a PIN (false) must be changed. */
    public static final String CHANGE_PASS_NEED = "changePassNeed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerPath.changePasswordUrl)));
        finish();
    }
}
