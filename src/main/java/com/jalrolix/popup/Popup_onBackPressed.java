/*
 * Shows a confirmation dialog held in static fields. Its close text only dismisses it, and its
 * confirm text finishes the activity's affinity group and clears the shared session data. Both
 * click handlers close the dialog through dismissBackDialog, which nulls backDialog so that later
 * calls do nothing.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;

public class Popup_onBackPressed {
    public static Dialog backDialog;
    public static TextView titleText;
    public static TextView closeText;
    public static TextView confirmText;

    public static void dismissBackDialog() {
        if (backDialog != null) {
            backDialog.dismiss();
            backDialog = null;
        }
    }

    public static void showBackDialog(Activity activity) {

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_onback, null);

        backDialog = new Dialog(activity, R.style.MyDialogTheme);
        backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backDialog.setContentView(view);
        // Not cancelable, so the back key and outside touches leave it open; only the two text
        // views close it.
        backDialog.setCancelable(false);
        backDialog.show();

        titleText = view.findViewById(R.id.tv_title);
        closeText = view.findViewById(R.id.tv_close);
        confirmText = view.findViewById(R.id.tv_confirm);

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBackDialog();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity; the session data is then reset to an empty string.
                activity.finishAffinity();
                dismissBackDialog();
                GlobalInfo.sessionData = "";
            }
        });
    }
}
