/*
 * Shows a support dialog that cannot be cancelled, with close, email, phone and hdsd entries that
 * all report to one click listener passed in by the caller. Its width depends on orientation: 90%
 * of the screen in portrait and 50% in landscape. dismissDialog clears the static dialog field, so
 * once the dialog is gone, resizePopup and repeated dismiss calls do nothing.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

public class Popup_Support {
    public static Dialog dialog;
    public static TextView closeVersionButton;
    public static LinearLayout emailLayout;
    public static LinearLayout phoneLayout;
    public static LinearLayout hdsdLayout;

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * When the width is below the height, the dialog gets 90% of the width and 50% of the height;
     * otherwise it gets 50% of the width and 90% of the height. A 1080x1920 screen gives 972x960,
     * and 1920x1080 gives 960x972. A square screen takes the second branch.
     */
    public static void resizePopup(Context context) {
        if (dialog != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                dialog.getWindow().setLayout((displayMetrics.widthPixels * 90) / 100, (displayMetrics.heightPixels * 50) / 100);
            } else {
                dialog.getWindow().setLayout((displayMetrics.widthPixels * 50) / 100, (displayMetrics.heightPixels * 90) / 100);
            }
        }
    }

    public static void show(Context context, Activity activity, View.OnClickListener onClickListener) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_support, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Because it cannot be cancelled, back does not close it by default; the key listener
        // below dismisses it instead.
        dialog.setCancelable(false);
        dialog.show();
        // Width follows the same orientation rule as resizePopup, but height is WRAP_CONTENT;
        // after a resize the height becomes fixed.
        dialog.getWindow().setLayout(displayMetrics.widthPixels < displayMetrics.heightPixels ? (displayMetrics.widthPixels * 90) / 100 : (displayMetrics.widthPixels * 50) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        closeVersionButton = (TextView) contentView.findViewById(R.id.btn_close_version);
        emailLayout = (LinearLayout) contentView.findViewById(R.id.ll_email);
        phoneLayout = (LinearLayout) contentView.findViewById(R.id.ll_phone);
        hdsdLayout = (LinearLayout) contentView.findViewById(R.id.ll_hdsd);
        // One listener serves all four views, so the caller must branch on the clicked view. The
        // close button closes nothing by itself here; the caller's listener has to call
        // dismissDialog.
        closeVersionButton.setOnClickListener(onClickListener);
        emailLayout.setOnClickListener(onClickListener);
        phoneLayout.setOnClickListener(onClickListener);
        hdsdLayout.setOnClickListener(onClickListener);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The release after the press finds dialog null.
                // Returning true consumes all keys.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Popup_Support.dismissDialog();
                }
                return true;
            }
        });
    }
}
