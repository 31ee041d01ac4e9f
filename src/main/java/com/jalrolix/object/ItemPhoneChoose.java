/*
 * A TextView that shows one phone number and listens for its own taps. The number given to
 * showPhoneNumber is shown as given, and is passed through Utils.formatPhoneNumber only when the
 * view is tapped.
 */
package com.jalrolix.object;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.voffice.utils.Utils;

/**
 * One number of the phone chooser (Utils.showPhoneChooser): tapping it dials it (mode 0) or opens
 * an SMS to it (mode 1).
 */
public class ItemPhoneChoose extends TextView implements View.OnClickListener {
    private final Activity activity;
    private final int mode;
    private String phone = "";

    public ItemPhoneChoose(Activity activity, int mode) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        // 12 dp is converted to pixels for the screen's density, and then applied on every side.
        int pad = Utils.dpToPx(12, activity);
        setPadding(pad, pad, pad, pad);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setOnClickListener(this);
    }

    public void showPhoneNumber(String phone) {
        this.phone = phone;
        setText(phone);
    }

    @Override
    public void onClick(View v) {
        String number = Utils.formatPhoneNumber(phone);
        // Any mode other than 1 dials.
        Intent intent = mode == 1
                ? new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null))
                : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call.
        activity.startActivity(intent);
    }
}
