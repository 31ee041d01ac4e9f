/*
 * Shows a logout confirmation dialog that cannot be cancelled, with a warning message, a close
 * action and a confirm action. Confirming clears the login state and opens the login screen. The
 * dialog and its views live in static fields. dismissDialog nulls the dialog, so after the first
 * call any further dismiss from a button or key does nothing.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

public class Popup_Logout {
    public final String broadcastAction = "com.jalrolix.voffice.BROADCAST";
    public static Dialog dialog;
    public static TextView messageText;
    public static TextView closeText;
    public static TextView confirmText;
    public static LinearLayout logoutLayout;

    /**
     * Does nothing when no dialog is held, so it can be called from several listeners in any
     * order.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(final Activity activity, View.OnClickListener onClickListener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_logout, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Because it cannot be cancelled, the back key does not close it by default; the key
        // listener below closes it instead.
        dialog.setCancelable(false);
        dialog.show();
        messageText = (TextView) contentView.findViewById(R.id.tv_message);
        logoutLayout = (LinearLayout) contentView.findViewById(R.id.ll_logout);
        closeText = (TextView) contentView.findViewById(R.id.tv_close);
        confirmText = (TextView) contentView.findViewById(R.id.tv_confirm);
        messageText.setText(activity.getString(R.string.TEXT_WARNING_LOGOUT));
        logoutLayout.setVisibility(View.VISIBLE);
        closeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Popup_Logout.dismissDialog();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The login state is cleared before navigating, so the login screen opens in a
                // logged-out state; the dialog is dismissed last.
                Utils.setLoginState(activity, false);
                GotoOtherActivity.gotoLogin(activity, bundle);
                Popup_Logout.dismissDialog();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Press and release both arrive here; the first nulls
                // dialog, so the second does nothing. Returning true consumes every key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Popup_Logout.dismissDialog();
                }
                return true;
            }
        });
    }
}
