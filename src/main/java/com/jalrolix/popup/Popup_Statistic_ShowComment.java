/*
 * Shows a comment in a dialog that spans the full screen width and 90% of its height, with a close
 * button and back-key dismissal. Each show first dismisses any dialog already held, so only one
 * comment dialog is open and the static fields point to it.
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
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

public class Popup_Statistic_ShowComment {
    public static Dialog dialog;
    public static TextView commentText;
    public static TextView closeButton;

    /**
     * Nulling the field makes later calls, from the close button, the back key or the next show,
     * find no dialog and do nothing.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Uses 90% of the width, unlike show's full width, so a resize makes the dialog narrower;
     * 1080x1920 gives 972x1728.
     */
    public static void resizePopup(Context context) {
        if (dialog != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(((displayMetrics.widthPixels * 90) / 100), ((displayMetrics.heightPixels * 90) / 100));
        }
    }

    public static void show(Context context, Activity activity, View.OnClickListener onClickListener, String comment) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_statistic_show_comment, null);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The full screen width is used here; only the height is reduced to 90%.
        int width = displayMetrics.widthPixels;
        int height = (displayMetrics.heightPixels * 90) / 100;
        // Closes the previous comment dialog before the field is overwritten, since the old one
        // would otherwise stay open with no reference left to dismiss it.
        dismissDialog();
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        // It is requested before setContentView as required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.show();
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.CENTER);
        commentText = (TextView) contentView.findViewById(R.id.tv_comment);
        closeButton = (TextView) contentView.findViewById(R.id.btn_close_popup_info);
        commentText.setText(comment);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Popup_Statistic_ShowComment.dismissDialog();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Press and release both arrive; the second finds
                // dialog null. Returning true consumes every key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Popup_Statistic_ShowComment.dismissDialog();
                }
                return true;
            }
        });
    }
}
